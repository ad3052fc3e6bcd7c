package com.evrevia.zbdj.ui.activity

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.ui.adapter.VideoSelectAdapter
import com.hjq.base.BaseActivity
import java.io.Serializable

/**
 * Lists the device's videos (MediaStore) through VideoSelectAdapter. A tap checks or unchecks one, up to the count
 * the caller allows; the title bar's right button hands the checked videos to the caller's listener, going back
 * cancels.
 */
class VideoSelectActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_MAX_SELECT = "maxSelect"
        private const val INTENT_KEY_OUT_VIDEO_LIST = "videoList"

        fun start(activity: BaseActivity, maxSelect: Int, listener: VideoSelectListener) {
            val intent = Intent(activity, VideoSelectActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_MAX_SELECT, maxSelect)
            activity.startActivityForResult(intent, BaseActivity.OnActivityCallback { resultCode, data ->
                @Suppress("DEPRECATION", "UNCHECKED_CAST")
                val list = data?.getSerializableExtra(INTENT_KEY_OUT_VIDEO_LIST) as ArrayList<VideoItem>?
                if (resultCode == RESULT_OK && !list.isNullOrEmpty()) {
                    listener.onSelected(list)
                } else {
                    listener.onCancel()
                }
            })
        }
    }

    interface VideoSelectListener {
        fun onSelected(data: List<VideoItem>)

        fun onCancel() {}
    }

    /** One video of the device: its file, its duration in milliseconds and its size in bytes. */
    data class VideoItem(val path: String, val duration: Long, val size: Long) : Serializable {
        fun getVideoPath(): String = path
    }

    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_video_select_list) }
    private val selected = ArrayList<VideoItem>()
    private val adapter by lazy { VideoSelectAdapter(this, selected) }
    private var maxSelect = 1

    override fun getLayoutId(): Int {
        return R.layout.video_select_activity
    }

    override fun initView() {
        setTitle(R.string.video_select_title)
        maxSelect = getInt(INTENT_KEY_IN_MAX_SELECT)
        recyclerView?.adapter = adapter
        // The adapter's rows set no click listener: each row (and its check box) toggles its video here.
        recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val listener = View.OnClickListener {
                    recyclerView?.getChildAdapterPosition(view)?.takeIf { it != RecyclerView.NO_POSITION }?.let { toggle(it) }
                }
                view.setOnClickListener(listener)
                view.findViewById<View>(R.id.iv_video_select_check)?.setOnClickListener(listener)
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    @Suppress("DEPRECATION")
    override fun initData() {
        Thread {
            val videos = ArrayList<VideoItem>()
            contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE),
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    cursor.getString(0)?.let { videos.add(VideoItem(it, cursor.getLong(1), cursor.getLong(2))) }
                }
            }
            postAction { adapter.setData(videos) }
        }.start()
    }

    override fun onRightClick(view: View) {
        setResult(RESULT_OK, Intent().putExtra(INTENT_KEY_OUT_VIDEO_LIST, selected))
        finish()
    }

    private fun toggle(position: Int) {
        val video = adapter.getItem(position)
        if (!selected.remove(video)) {
            if (selected.size >= maxSelect) {
                toast(getString(R.string.select_max_hint, maxSelect))
            } else {
                selected.add(video)
            }
        }
        // Rebinding also undoes a check box's own toggle when the limit turned the tap down.
        adapter.notifyItemChanged(position)
    }
}
