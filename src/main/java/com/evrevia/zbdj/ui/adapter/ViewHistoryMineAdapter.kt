/*
 * Binds a shorter watch-history row for DJX dramas with a cover, favorite count, type, title and a
 * new-release label. Tapping a row opens the player at the saved episode. It follows the same
 * binding logic as ViewHistoryAdapter but uses its own layout and label id, and it leaves out the
 * progress and status/episode-count text.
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

class ViewHistoryMineAdapter(val mContext: Context) : AppAdapter<DJXDrama>(mContext) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppAdapter<DJXDrama>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<DJXDrama>.AppViewHolder(R.layout.item_view_history_mine) {

        private val thumbView by lazy { findViewById<RoundImageView?>(R.id.dj_thumb) }

        private val labelView by lazy { findViewById<ShapeTextView?>(R.id.label_n) }

        private val typeView by lazy {
            findViewById<TextView?>(R.id.textView2)
        }

        private val titleView by lazy { findViewById<TextView?>(R.id.textView5) }
        private val playNumView by lazy { findViewById<TextView?>(R.id.play_num) }

        private fun startPlay(item: DJXDrama, view: View?) {
            // Resumes at item.index, the episode recorded for this drama.
            DjPlayActivity.start(mContext, item.id, item.index)
        }

        override fun onBindView(position: Int) {
            val item = getItem(position)

            thumbView?.run {
                Glide.with(mContext).load(item.coverImage).into(this)
            }

            playNumView?.run {
                text = item.favoriteCount.toString()
            }

            // The label is only shown for dramas created within the last three days
            val ageSecs = System.currentTimeMillis() / 1000 - item.createTime
            labelView?.run {
                // 259200 seconds is three days: an entry 100000 s old keeps its label, while one
                // 400000 s old loses it.
                visibility = if (ageSecs > 3 * 24 * 60 * 60) View.GONE else View.VISIBLE
            }

            typeView?.run {
                text = item.type
            }

            titleView?.run {
                text = item.title
            }

            // Reassigned on each bind so a recycled row never opens a stale drama.
            getItemView().setOnClickListener { startPlay(item, it) }
        }
    }
}
