/*
 * Binds DJXDrama items to drama list cards with cover, favorite count, status, title and a
 * recent-item label, and a tap opens DjPlayActivity for that drama.
 */
package com.evrevia.zbdj.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bytedance.sdk.djx.model.DJXDrama
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppAdapter
import com.evrevia.zbdj.ui.activity.DjPlayActivity
import com.evrevia.zbdj.widget.RoundImageView
import com.hjq.shape.view.ShapeTextView

class DjListAdapter(mContext: Context) : AppAdapter<DJXDrama>(mContext) {

    /**
     * Kept as a property so the inner view holder can pass it to Glide and DjPlayActivity.
     */
    val hostContext: Context = mContext

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_dj) {

        private val thumbnail: RoundImageView? by lazy { findViewById(R.id.dj_thumb) }
        private val label: ShapeTextView? by lazy { findViewById(R.id.label_name) }
        private val status: TextView? by lazy { findViewById(R.id.textView3) }
        private val name: TextView? by lazy { findViewById(R.id.textView5) }
        private val playNum: TextView? by lazy { findViewById(R.id.play_num) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            thumbnail?.let {
                Glide.with(hostContext)
                    .load(item.coverImage)
                    .into(it)
            }
            playNum?.text = item.favoriteCount.toString()
            // Treats createTime as epoch seconds. A drama created 100000 s ago shows the label,
            // and one created 300000 s ago does not.
            val ageSecs = System.currentTimeMillis() / 1000 - item.createTime
            // The label shows only while the drama is at most three days old (259200 s).
            label?.visibility = if (ageSecs > 3 * 24 * 60 * 60) View.GONE else View.VISIBLE
            // Status 0 selects the first text, and any other value selects the second.
            status?.text = if (item.status == 0) "已完结" else "连载中"
            name?.text = item.title
            // The listener is replaced on every bind, so a recycled row opens the drama it now
            // shows.
            getItemView().setOnClickListener { _ ->
                DjPlayActivity.start(hostContext, item.id)
            }
        }
    }
}
