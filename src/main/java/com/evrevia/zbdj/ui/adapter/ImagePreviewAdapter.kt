/*
 * Shows each item as a zoomable PhotoView image loaded through Glide.
 */
package com.evrevia.zbdj.ui.adapter

import android.content.Context
import android.view.ViewGroup
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.bumptech.glide.Glide

/**
 * Items are image sources passed as strings to Glide.
 */
class ImagePreviewAdapter(context: Context) : AppAdapter<String>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.image_preview_item) {

        /**
         * Casts the item view itself, so image_preview_item's root must be a PhotoView.
         */
        val photoView: PhotoView by lazy { getItemView() as PhotoView }

        override fun onBindView(position: Int) {
            // Glide loads are tied to the adapter's context, and each bind loads the image for the
            // current position into the reused view.
            Glide.with(context)
                .load(getItem(position))
                .into(photoView)
        }
    }
}
