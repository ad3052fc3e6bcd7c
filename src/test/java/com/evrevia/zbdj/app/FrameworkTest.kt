/*
 * Exercises shared UI and storage pieces inside a Robolectric FragmentActivity. It covers
 * AppAdapter's item list, FragmentPagerAdapter's lookup of a page by class, and StatusHost
 * switching a StatusLayout between empty, error and content. It also checks UserManager persisting
 * the user and order, and MessageDialog routing its two buttons to a listener. Each test builds
 * what it needs on the activity created for that test instance.
 */
package com.evrevia.zbdj.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evrevia.zbdj.http.model.UserData
import com.evrevia.zbdj.widget.StatusLayout
import com.google.gson.Gson
import com.hjq.base.BaseDialog
import com.hjq.base.FragmentPagerAdapter
import dialog.MessageDialog
import manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import status.StatusHost
import torrivel.TorriVelModel

@RunWith(RobolectricTestRunner::class)
class FrameworkTest {

    /**
     * setup() takes the activity through create, start and resume, so dialogs and fragments can
     * attach to it.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Two distinct Fragment subclasses, so the index lookup can tell the pages apart by class.
     */
    class PageA : Fragment()
    class PageB : Fragment()

    @Test
    fun adapterKeepsItsItems() {
        val adapter = object : AppAdapter<String>(activity) {
            // Only the data methods are used, so view holder creation is never reached.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = throw UnsupportedOperationException()
        }
        adapter.setData(mutableListOf("a", "b"))
        adapter.addData(mutableListOf("c"))
        assertEquals(3, adapter.itemCount)
        assertEquals("c", adapter.getItem(2))
        // setData replaces the list rather than appending, so only d remains, and getCount agrees
        // with itemCount.
        adapter.setData(mutableListOf("d"))
        assertEquals(listOf("d"), (0 until adapter.getCount()).map { adapter.getItem(it) })
        adapter.clearData()
        assertEquals(0, adapter.itemCount)
    }

    @Test
    fun pagerFindsTheIndexOfAPageClass() {
        val pager = FragmentPagerAdapter<Fragment>(activity)
        pager.addFragment(PageA())
        pager.addFragment(PageB(), "B")
        // The lookup matches the exact class: PageB is at 1 and PageA at 0, while the Fragment
        // base class gives -1 even though both pages extend it, and null gives -1 too.
        assertEquals(1, pager.getFragmentIndex(PageB::class.java))
        assertEquals(0, pager.getFragmentIndex(PageA::class.java))
        assertEquals(-1, pager.getFragmentIndex(Fragment::class.java))
        assertEquals(-1, pager.getFragmentIndex(null))
    }

    @Test
    fun statusHostShowsEmptyErrorAndContent() {
        val layout = StatusLayout(activity)
        val host = object : StatusHost {
            override fun getStatusLayout() = layout
        }
        // showEmpty makes the layout visible with its default empty hint.
        host.showEmpty()
        assertTrue(layout.isShow())
        assertEquals("暂无数据", layout.getHint().toString())

        var retries = 0
        host.showError { retries++ }
        (layout.getChildAt(0) as TextView).performClick()
        assertEquals(1, retries)

        host.showComplete()
        assertFalse(layout.isShow())
    }

    @Test
    fun userAndOrderAreKeptAcrossReads() {
        UserManager.saveUser(Gson().fromJson("{\"userId\":7,\"nickName\":\"小明\"}", UserData::class.java))
        // Clearing the in-memory user forces getUser to read back what saveUser stored, so the
        // values come from storage and not from the cached object.
        ReflectionHelpers.setField(UserManager, "user", null)
        assertEquals(7, UserManager.getUser()?.userId)
        assertEquals("小明", UserManager.getUser()?.nickName)

        val order = TorriVelModel(id = 3, advanceNo = "A1")
        UserManager.saveOrder(order)
        // saveOrder keeps the same object in torriVelModel, not a copy.
        assertSame(order, UserManager.torriVelModel)
    }

    @Test
    fun messageDialogCallsConfirmAndCancel() {
        val calls = mutableListOf<String>()
        val listener = object : MessageDialog.MessageDialogListener {
            override fun onConfirm(dialog: BaseDialog?) { calls.add("confirm") }
            override fun onCancel(dialog: BaseDialog?) { calls.add("cancel") }
        }
        // Each pass shows a new dialog and clicks one button by its text. The first click must
        // reach onConfirm and the second onCancel, and either click must dismiss its dialog.
        for (button in listOf("确定", "取消")) {
            val dialog = MessageDialog.MessageDialogBuilder(activity).setTitle("提示").setMessage("m").setListener(listener).show()
            assertSame(dialog, ShadowDialog.getLatestDialog())
            findText(dialog.window!!.decorView, button)!!.performClick()
            assertFalse(dialog.isShowing)
        }
        assertEquals(listOf("confirm", "cancel"), calls)
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; it returns
     * null when none matches.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
