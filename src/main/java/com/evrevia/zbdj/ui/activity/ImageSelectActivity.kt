/*
 * Lets the user pick up to a given number of device images and returns their file paths. start
 * launches the screen for a result and turns the reply into a listener call. initData reads image
 * paths on a background thread and posts them to the grid. Each tap goes through toggle, which
 * edits the shared selected list, and rebinding reads that list to check or clear the box. The
 * right button returns selected.
 */
package com.evrevia.zbdj.ui.activity

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.app.AppAdapter
import com.hjq.base.BaseActivity

/**
 * Lists the device's images (MediaStore) in a grid. A tap checks or unchecks one, up to the count the caller
 * allows; the title bar's right button hands the checked paths to the caller's listener, going back cancels.
 */
class ImageSelectActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_MAX_SELECT = "maxSelect"
        private const val INTENT_KEY_OUT_IMAGE_LIST = "imageList"

        /**
         * Only a RESULT_OK reply with at least one path reaches onSelected; going back, or
         * confirming with nothing checked, calls onCancel.
         */
        fun start(activity: BaseActivity, maxSelect: Int, listener: ImageSelectListener) {
            val intent = Intent(activity, ImageSelectActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_MAX_SELECT, maxSelect)
            activity.startActivityForResult(intent, BaseActivity.OnActivityCallback { resultCode, data ->
                val list = data?.getStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST)
                if (resultCode == RESULT_OK && !list.isNullOrEmpty()) {
                    listener.onSelected(list)
                } else {
                    listener.onCancel()
                }
            })
        }
    }

    interface ImageSelectListener {
        fun onSelected(data: List<String>)

        fun onCancel() {}
    }

    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_image_select_list) }
    private val adapter = ImageAdapter()
    private val selected = ArrayList<String>()
    /**
     * Replaced in initView by the intent's extra; a missing extra reads as 0, which leaves no
     * image checkable.
     */
    private var maxSelect = 1

    override fun getLayoutId(): Int {
        return R.layout.image_select_activity
    }

    override fun initView() {
        setTitle(R.string.image_select_title)
        maxSelect = getInt(INTENT_KEY_IN_MAX_SELECT)
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.adapter = adapter
    }

    @Suppress("DEPRECATION")
    override fun initData() {
        // The MediaStore query runs off the main thread, and the finished list is handed back
        // through postAction.
        Thread {
            val images = ArrayList<String>()
            // Sorted by modification date, newest first; rows with a null path are skipped.
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    cursor.getString(0)?.let { images.add(it) }
                }
            }
            postAction { adapter.setData(images) }
        }.start()
    }

    override fun onRightClick(view: View) {
        setResult(RESULT_OK, Intent().putStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST, selected))
        finish()
    }

    private fun toggle(position: Int) {
        val path = adapter.getItem(position)
        // When remove returns true, the path was checked and is now unchecked; otherwise the path
        // is added if room is left. Example: with maxSelect 2 and two images checked, a third tap
        // shows the limit hint and changes nothing.
        if (!selected.remove(path)) {
            if (selected.size >= maxSelect) {
                toast(getString(R.string.select_max_hint, maxSelect))
                return
            }
            selected.add(path)
        }
        // Rebinds just this cell so its box shows the new state.
        adapter.notifyItemChanged(position)
    }

    private inner class ImageAdapter : AppAdapter<String>(this@ImageSelectActivity) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.image_select_item) {

            private val imageView: ImageView? by lazy { findViewById(R.id.iv_image_select_image) }
            private val checkBox: CheckBox? by lazy { findViewById(R.id.cb_image_select_check) }

            init {
                getItemView().setOnClickListener {
                    // NO_POSITION means the holder is no longer tied to an adapter position, so
                    // the tap is ignored.
                    bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { toggle(it) }
                }
            }

            override fun onBindView(position: Int) {
                val path = getItem(position)
                imageView?.let { Glide.with(this@ImageSelectActivity).load(path).into(it) }
                // The checked state comes from selected, not from the recycled view, so reused
                // cells show the right box.
                checkBox?.isChecked = selected.contains(path)
            }
        }
    }
}
