/*
 * Merges two kinds of rows into one RecyclerView: image cells, whose creation and binding are
 * delegated to a GridAdapter, and native ad rows that this class builds itself. The caller owns
 * three parallel lists, keys, items and types, all indexed by adapter position. types decides the
 * view type, keys gives the image index passed on to GridAdapter, and items holds the ad to show.
 * The count comes from items alone, so all three lists must stay the same length and change
 * together.
 */
package com.sytenia.loversphotoframes.recycler;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.sytenia.loversphotoframes.GridAdapter;
import com.sytenia.loversphotoframes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image cells (view type 0) mixed with full-width native ad rows (view type 1). An image row has
 * its image index as key and a null type; an ad row has type 200 while empty, 1 for a content ad
 * and 0 for an app install ad, with the ad as its item.
 */
public class AdMixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    /**
     * The lists are held as given, not copied, so changes the caller makes appear after the
     * RecyclerView is notified.
     */
    private final List<Object> keys;
    private final List<Object> items;
    private final List<Object> types;
    /** Draws the image cells, by image index. */
    private final GridAdapter images;

    /**
     * Builds the image delegate from drawable resource ids.
     */
    public AdMixedAdapter(Activity activity, List<Object> keys, List<Object> items, List<Object> types, int[] resIds) {
        this(activity, keys, items, types, new GridAdapter(activity, false, resIds));
    }

    /**
     * Builds the image delegate from image file paths.
     */
    public AdMixedAdapter(Activity activity, List<Object> keys, List<Object> items, List<Object> types, ArrayList<String> paths) {
        this(activity, keys, items, types, new GridAdapter(activity, paths, true));
    }

    private AdMixedAdapter(Activity activity, List<Object> keys, List<Object> items, List<Object> types, GridAdapter images) {
        this.activity = activity;
        this.keys = keys;
        this.items = items;
        this.types = types;
        this.images = images;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-null type, whether 200, 0 or 1, counts as an ad row, so an ad slot still waiting
        // for its ad also gets view type 1.
        return types.get(position) == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // items sets the count; keys and types are read at the same positions and must be at least
        // this long.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Reuses GridAdapter's own holder, so its bind method can fill it later.
            return images.onCreateViewHolder(parent, viewType);
        }
        // An ad row starts as an empty FrameLayout whose content is replaced on each bind; the
        // anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new FrameLayout(activity)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // Passes the stored image index rather than the position, because ad rows shift
            // positions; with an ad at position 2, position 3 may hold image index 2.
            images.onBindViewHolder((GridAdapter.ViewHolder) holder, (Integer) keys.get(position));
            return;
        }
        FrameLayout row = (FrameLayout) holder.itemView;
        // Clears whatever ad a recycled row showed before; when the item is neither ad type, as in
        // a slot still of type 200, the row is left blank.
        row.removeAllViews();
        Object item = items.get(position);
        if (item instanceof NativeContentAd) {
            NativeContentAd ad = (NativeContentAd) item;
            row.addView(adView(R.layout.ad_content, ad, R.id.contentad_headline, ad.getHeadline(),
                    R.id.contentad_body, ad.getBody(), R.id.contentad_call_to_action, ad.getCallToAction(), row));
        } else if (item instanceof NativeAppInstallAd) {
            NativeAppInstallAd ad = (NativeAppInstallAd) item;
            row.addView(adView(R.layout.ad_app_install, ad, R.id.appinstall_headline, ad.getHeadline(),
                    R.id.appinstall_body, ad.getBody(), R.id.appinstall_call_to_action, ad.getCallToAction(), row));
        }
    }

    /** Inflates an ad layout and shows the ad's headline, body and call to action in it. */
    private NativeAdView adView(int layout, NativeAd ad, int headlineId, CharSequence headline, int bodyId,
                                CharSequence body, int actionId, CharSequence action, ViewGroup row) {
        // Not attached to the row yet; the caller adds it once the ad is bound.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(layout, row, false);
        adView.setHeadlineView(adView.findViewById(headlineId));
        adView.setBodyView(adView.findViewById(bodyId));
        adView.setCallToActionView(adView.findViewById(actionId));
        ((TextView) adView.getHeadlineView()).setText(headline);
        ((TextView) adView.getBodyView()).setText(body);
        ((TextView) adView.getCallToActionView()).setText(action);
        // The ad is bound only after the headline, body and action views are registered, so the
        // SDK knows which views belong to it.
        adView.setNativeAd(ad);
        return adView;
    }
}
