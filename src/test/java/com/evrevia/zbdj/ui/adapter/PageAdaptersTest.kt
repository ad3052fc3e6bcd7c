/*
 * Checks CopyActivity and three page adapters by showing each adapter in a RecyclerView that
 * becomes the activity's content, laid out at 1280 by 1280 px so its rows exist as children.
 * Native graphics mode gives bitmaps real pixels, so drawables can be compared and a decoded PNG's
 * colour read.
 */
package com.evrevia.zbdj.ui.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrevia.zbdj.R
import com.evrevia.zbdj.ui.activity.CopyActivity
import com.github.chrisbanes.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageAdaptersTest {

    /**
     * A fresh CopyActivity per test serves as the adapters' context and as the screen their lists
     * replace.
     */
    private val activity = Robolectric.buildActivity(CopyActivity::class.java).setup().get()

    /** Shows the adapter's rows in a list laid out on a 1280 px square. */
    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        // setContentView replaces the activity's own layout, so the first test reads the fragment
        // container before calling show.
        activity.setContentView(list)
        val size = MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY)
        list.measure(size, size)
        list.layout(0, 0, 1280, 1280)
        return list
    }

    private fun bitmapOf(view: ImageView) = (view.drawable as BitmapDrawable).bitmap

    @Test
    fun copyScreenShowsItsFragmentAndTheAdapterTenRows() {
        val copy = activity.getString(R.string.copy_text)
        assertEquals(copy, (activity.findViewById<ViewGroup>(R.id.fl_container)!!.getChildAt(0) as TextView).text.toString())
        val list = show(CopyAdapter(activity))
        // All ten rows fit in 1280 px, so childCount equals the adapter's count, and the last row
        // shows the same copy text.
        assertEquals(10, list.childCount)
        assertEquals(copy, (list.getChildAt(9) as TextView).text.toString())
    }

    @Test
    fun guideShowsItsDrawables() {
        val page = show(GuideAdapter(activity).apply { setData(mutableListOf(R.drawable.login_logo_ic)) }).getChildAt(0) as ImageView
        // sameAs compares pixels, so the page must show this drawable's bitmap, not just any
        // image.
        assertTrue(bitmapOf(page).sameAs((activity.getDrawable(R.drawable.login_logo_ic) as BitmapDrawable).bitmap))
    }

    @Test
    fun previewLoadsItsImagesIntoPhotoView() {
        val image = File(activity.cacheDir, "shot.png")
        // An 8 by 8 PNG filled with red; a red top-left pixel in the view proves the loader
        // decoded this file.
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val photo = show(ImagePreviewAdapter(activity).apply { setData(mutableListOf(image.path)) }).getChildAt(0) as PhotoView
        val deadline = System.currentTimeMillis() + 5000
        // The image loads asynchronously: poll every 20 ms, running main looper tasks, for up to 5
        // s.
        while (bitmapOf(photo).getPixel(0, 0) != Color.RED && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(Color.RED, bitmapOf(photo).getPixel(0, 0))
    }
}
