/*
 * Holds the two image views of a thumbnail item, looked up by id once when the holder is created
 * so a RecyclerView adapter can fill them on reuse.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valsadex.godness.R;

public class ThumbViewHolder extends RecyclerView.ViewHolder {
    public ImageView iv;
    public ImageView ivBig;

    public ThumbViewHolder(View itemView) {
        super(itemView);
        iv = itemView.findViewById(R.id.photo_preview_thumb);
        ivBig = itemView.findViewById(R.id.photo_preview_thumb_big);
    }
}
