/*
 * Runs ImageSelectActivity under Robolectric against a registered MediaStore provider that returns
 * two image paths, with a bare BaseActivity as the host that starts the picker. Each test opens
 * the picker through ImageSelectActivity.start and builds the started intent into a real activity.
 * It then waits for the list to fill and lays it out so its rows exist as children. Taps and title
 * bar clicks set the picker's result, and hostReceives feeds that result back to the host. The
 * listener then records either the chosen paths or the word cancel in answers, which the tests
 * compare.
 */
package com.evrevia.zbdj.ui.activity

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evrevia.zbdj.R
import com.hjq.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectActivityTest {

    /** The device's media store, holding two images. */
    class Media : ContentProvider() {
        override fun onCreate() = true

        /**
         * Only the external images URI gets rows; any other URI gets an empty cursor with the
         * asked projection. MatrixCursor.addRow needs one value per column, so the query must
         * project exactly one column or this throws.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
                cursor.addRow(arrayOf("/sdcard/DCIM/a.jpg"))
                cursor.addRow(arrayOf("/sdcard/DCIM/b.jpg"))
            }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    class Host : BaseActivity() {
        /**
         * The host only starts the picker and takes its result back, so it needs no layout of its
         * own.
         */
        override fun getLayoutId() = 0
    }

    private val host = Robolectric.buildActivity(Host::class.java).setup().get()
    /**
     * Collects every listener call in order, a path list for onSelected and the string cancel for
     * onCancel, so one assertEquals checks both what came and how many calls there were.
     */
    private val answers = ArrayList<Any>()
    private val listener = object : ImageSelectActivity.ImageSelectListener {
        override fun onSelected(data: List<String>) {
            answers.add(data)
        }

        override fun onCancel() {
            answers.add("cancel")
        }
    }

    @Before
    fun setUp() {
        // Registered under the MediaStore authority before each test, so the picker's queries on
        // the images URI reach Media.
        Robolectric.buildContentProvider(Media::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })
    }

    /** Starts the picker as BrowserView does, and waits until it lists the store's images. */
    private fun openPicker(max: Int): Pair<ImageSelectActivity, RecyclerView> {
        ImageSelectActivity.start(host, max, listener)
        // The started intent is built into the picker activity by hand, since Robolectric only
        // records startActivity and launches nothing.
        val picker = Robolectric.buildActivity(ImageSelectActivity::class.java, shadowOf(host).peekNextStartedActivity()).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rv_image_select_list)!!
        val deadline = System.currentTimeMillis() + 5000
        // Images load off the main thread: poll every 10 ms, running posted main looper tasks,
        // until both rows are there or 5 s pass.
        while (list.adapter!!.itemCount < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Without an exact measure and layout the RecyclerView creates no children, and getChildAt
        // in the tests would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        return picker to list
    }

    private fun hostReceives(picker: ImageSelectActivity) {
        val started = shadowOf(host).nextStartedActivityForResult
        // Delivers the picker's result code and intent to the host as the answer to the request it
        // started; that delivery is what calls the listener.
        shadowOf(host).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun confirmHandsTheTappedImagesToTheListenerUpToMax() {
        // With max 1, the second tap, on the first image, is not added, so only b.jpg, the one
        // tapped first, is handed over.
        val (picker, list) = openPicker(1)
        assertEquals(2, list.childCount)
        list.getChildAt(1).performClick()
        list.getChildAt(0).performClick()
        picker.findViewById<View>(R.id.title_bar_right)!!.performClick()
        hostReceives(picker)
        assertEquals(listOf(listOf("/sdcard/DCIM/b.jpg")), answers)
    }

    @Test
    fun backCancels() {
        val (picker, _) = openPicker(2)
        picker.findViewById<View>(R.id.title_bar_left)!!.performClick()
        hostReceives(picker)
        assertEquals(listOf("cancel"), answers)
    }
}
