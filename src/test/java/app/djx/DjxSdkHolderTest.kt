/*
 * Runs DjxSdkHolder and UnlockListenerProxy under Robolectric and checks what they report back.
 * The tests cover the init callback and its toast, the listener events from the draw widget, an
 * item click in the drama home widget, and the order of calls in the unlock flow. Each widget is
 * shown by attaching its fragment to a fresh FragmentActivity.
 */
package app.djx

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDrama
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DjxSdkHolderTest {

    /**
     * Creates and resumes a new FragmentActivity, then adds the fragment to its content view.
     * commitNow makes the fragment's view exist at once, so requireView can return it.
     */
    private fun show(fragment: Fragment): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    /**
     * findViewsWithText matches by substring and ignores case, so the list is narrowed to the view
     * whose text equals the label exactly. first throws if no view does.
     */
    private fun click(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first { (it as TextView).text == text }.performClick()
    }

    @Test
    fun initReportsSuccessAfterStart() {
        var result: Boolean? = null
        // The assertion right after this call expects the callback to have run already, inside
        // init itself.
        DjxSdkHolder.init(RuntimeEnvironment.getApplication()) { result = it }
        assertEquals(true, result)
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun drawWidgetHandsItsListenersOnThroughTheProxies() {
        val events = ArrayList<String>()
        val widget = DjxSdkHolder.createDrawWidget(
            object : IDJXDramaListener() {
                override fun onDJXVideoPlay(map: MutableMap<String, Any>?) { events += "play ${map!!["title"]}" }
            },
            object : IDJXDrawListener() {
                override fun onDJXPageChange(position: Int, map: MutableMap<String, Any>?) { events += "page $position" }
            },
            object : IDJXAdListener() {
                override fun onDJXAdShow(map: MutableMap<String, Any>?) { events += "ad" }
            })
        val root = show(widget.fragment)
        repeat(3) { click(root, "下一个") }

        // The page 0 events come from showing the fragment, and the other three pages come from
        // the three clicks. Each of the first three pages reports its drama playing before its
        // page change, while page 3 reports an ad instead.
        assertEquals(listOf("play 归来仍是少年", "page 0", "play 长安月下", "page 1",
            "play 总裁的契约新娘", "page 2", "ad", "page 3"), events)
    }

    @Test
    fun dramaHomeWidgetHandsClicksOnThroughTheProxy() {
        var clicked: DJXDrama? = null
        val widget = DjxSdkHolder.createDramaHomeWidget(object : IDJXDramaHomeListener() {
            override fun onItemClick(drama: DJXDrama?, paramsMap: MutableMap<String, Any>?) { clicked = drama }
        })
        click(show(widget.fragment), "长安月下")

        assertEquals(1002L, clicked!!.id)
    }

    @Test
    fun unlockProxyConfirmsLockSetEpisodesBeforeItsDelegate() {
        val events = ArrayList<String>()
        val delegate = object : IDJXDramaUnlockListener {
            override fun unlockFlowStart(drama: DJXDrama, callback: IDJXDramaUnlockListener.UnlockCallback, map: Map<String, Any>?) {
                events += "delegate"
            }
            override fun unlockFlowEnd(drama: DJXDrama, status: IDJXDramaUnlockListener.UnlockErrorStatus?, map: Map<String, Any>?) {}
        }
        val drama = DJXDrama().apply { id = 1001 }
        // The lock set of 3 comes from the proxy's first constructor argument. The callback
        // records the dramaId and lockSet of what the proxy hands it.
        UnlockListenerProxy(3, delegate).unlockFlowStart(drama, { events += "confirm ${it.dramaId} ${it.lockSet}" }, null)

        // The confirm entry must come first: the proxy calls the callback before it passes the
        // start on to the delegate.
        assertEquals(listOf("confirm 1001 3", "delegate"), events)
    }
}
