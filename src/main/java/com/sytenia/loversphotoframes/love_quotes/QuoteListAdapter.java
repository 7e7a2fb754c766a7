/*
 * Shows a list of quote strings in a RecyclerView, with one bold TextView row per item. Each row
 * has replacement characters removed and is trimmed before display. A tap on a row's text calls
 * the caller's ItemClickCallback with that row's position. The constructor stores the caller's
 * list reference, and the count and binding read from it.
 */
package com.sytenia.loversphotoframes.love_quotes;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.ItemClickCallback;

import java.util.List;

public class QuoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Called from each row's text click with the position captured when that row was bound.
     */
    ItemClickCallback clickListener;
    boolean networkConnected;
    private final Activity activity;
    private final int screenWidth;
    private final int screenHeight;
    /**
     * Every element is cast to String in onBindViewHolder, so an element of another type throws
     * ClassCastException there.
     */
    private final List<Object> items;
    public QuoteListAdapter(final Activity activity, List<Object> items,boolean networkConnected, int screenWidth, int screenHeight, ItemClickCallback clickListener) {

        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.items = items;
        this.clickListener=clickListener;
        this.networkConnected=networkConnected;

        System.out.println("IM IN");
    }

    @Override
    public int getItemCount() {
        // The count follows the stored list, so the caller must notify the adapter after changing
        // that list.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to itself.
        View convertView = layoutInflater.inflate(R.layout.withcheck, parent, false);
        return new QuoteViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        System.out.println("ITEM..."+position+"..value"+items.get(position));

        // There is only one view type, and it always creates a QuoteViewHolder, so this cast
        // holds.
        final QuoteViewHolder quoteViewHolder = (QuoteViewHolder) holder;

        String quote=((String) items.get(position));
        quote=quote.replaceAll("\ufffd","");
        quote=quote.trim();

        quoteViewHolder.quoteText.setText(quote);
        quoteViewHolder.quoteText.setTypeface(null, Typeface.BOLD);

        // A new listener is set on every bind and replaces the old one, so a recycled row reports
        // its current position.
        quoteViewHolder.quoteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });

    }

    private class QuoteViewHolder extends RecyclerView.ViewHolder {

        TextView quoteText;

        QuoteViewHolder(View convertView) {
            super(convertView);
            quoteText = (TextView) convertView.findViewById(R.id.quotelist);
        }
    }

}
