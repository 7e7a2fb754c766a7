/*
 * A RecyclerView adapter that shows either a fixed array of drawable ids or a list of file paths,
 * one image per cell inflated from grid_cell. The constructor fixes the source: when paths is
 * null, resIds drives both the item count and the binding. Each bind decodes its file again.
 */
package com.sytenia.loversphotoframes;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A grid of image cells: drawable resources, or image files by path. The lists are kept, not
 * copied, so a caller that refills its list and calls notifyDataSetChanged shows the new files.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
    private final Context context;
    /** True crops each image to fill its cell; false shows the whole image. */
    private final boolean cropped;
    private int[] resIds;
    private ArrayList<String> paths;

    public GridAdapter(Context context, boolean cropped, int[] resIds) {
        this.context = context;
        this.cropped = cropped;
        this.resIds = resIds;
    }

    public GridAdapter(Context context, ArrayList<String> paths, boolean cropped) {
        this.context = context;
        this.cropped = cropped;
        this.paths = paths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast requires the root view of grid_cell to be an ImageView.
        ImageView image = (ImageView) holder.itemView;
        image.setScaleType(cropped ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        // A null paths list selects the resource array.
        if (paths == null) {
            image.setImageResource(resIds[position]);
        } else {
            // decodeFile returns null for a missing or unreadable file, which leaves that cell
            // empty.
            image.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        // The count must come from the same source that bind uses, because positions index that
        // array or list.
        return paths == null ? resIds.length : paths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
