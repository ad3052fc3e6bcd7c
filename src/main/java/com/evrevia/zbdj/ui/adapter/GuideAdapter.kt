/*
 * Shows guide pages whose items are drawable resource ids, each set on an image view.
 */
package com.evrevia.zbdj.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppAdapter

class GuideAdapter(context: Context) : AppAdapter<Int>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.guide_item) {

        /**
         * Uses the item view itself as the ImageView, so guide_item's root must be an ImageView or
         * the first bind throws ClassCastException.
         */
        private val imageView: ImageView by lazy { getItemView() as ImageView }

        override fun onBindView(position: Int) {
            imageView.setImageResource(getItem(position))
        }
    }
}
