/*
 * Shows selectable videos as a two-column grid of cells, each with a thumbnail, formatted
 * duration, file size and a check box. The adapter keeps the very list object passed in as
 * checkedVideos, not a copy, so the caller adds or removes selections there. Check state is
 * rebuilt from that list on every bind rather than kept in the view, and a cell only reflects a
 * change once it is rebound.
 */
package com.evrevia.zbdj.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppAdapter
import com.evrevia.zbdj.ui.activity.VideoSelectActivity
import com.evrevia.zbdj.widget.PlayerView
import com.bumptech.glide.Glide
import util.FileSizeUtils

class VideoSelectAdapter(context: Context, checkedVideos: MutableList<VideoSelectActivity.VideoItem>) :
    AppAdapter<VideoSelectActivity.VideoItem>(context) {

    /**
     * Same reference as the constructor argument, so selections changed elsewhere show up only
     * after the affected cells are rebound.
     */
    private val videos = checkedVideos

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder()
    }

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 2)
    }

    inner class ViewHolder : AppAdapter<VideoSelectActivity.VideoItem>.AppViewHolder(R.layout.video_select_item) {

        private val imageView by lazy { findViewById<ImageView?>(R.id.iv_video_select_image) }
        private val checkBox by lazy { findViewById<CheckBox?>(R.id.iv_video_select_check) }
        private val durationView by lazy { findViewById<TextView?>(R.id.tv_video_select_duration) }
        private val sizeView by lazy { findViewById<TextView?>(R.id.tv_video_select_size) }

        override fun onBindView(position: Int) {
            val item = getItem(position)

            imageView?.run {
                Glide.with(this@VideoSelectAdapter.context).load(item.path).into(this)
            }

            checkBox?.run {
                // Uses the item's equals, so a cell is ticked whenever an equal item is in the
                // shared list.
                isChecked = videos.contains(getItem(position))
            }


            durationView?.run {
                val formattedTime = PlayerView.formatTime(item.duration.toInt())
                text = formattedTime
            }

            sizeView?.run {
                text = FileSizeUtils.formatSize(item.size)
            }
        }
    }
}
