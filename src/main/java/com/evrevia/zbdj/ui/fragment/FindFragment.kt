/*
 * Hosts a drama feed widget, built by the DJX SDK factory, as a child fragment of this titled
 * fragment. initView builds a detail and unlock config and draw parameters from contentType,
 * channelType and hideInfo, creates the widget and places its fragment in fl_container. Tapping a
 * drama opens DjPlayActivity with that drama's id and index. The fragment also listens to a
 * SwitchButton and records its checked state in hideInfo.
 */
package com.evrevia.zbdj.ui.fragment

import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.TitleBarFragment
import com.evrevia.zbdj.ui.activity.DjPlayActivity
import com.evrevia.zbdj.ui.activity.HomeActivity
import widget.SwitchButton
import app.djx.AdListenerProxy
import app.djx.DramaListenerProxy
import app.djx.DrawListenerProxy
import app.djx.UnlockListenerProxy

class FindFragment : TitleBarFragment<HomeActivity>(),
    SwitchButton.CheckedChangeListener {

    companion object {

        fun createFragment(): FindFragment {
            return FindFragment()
        }
    }


    var isFirstShow = false
    var selectedIndex = -1
    var pendingIndex = -1
    var previousIndex = -1
    var currentIndex = -1
    private var hasLoaded = false

    private var contentType = 1

    /** 频道类型 */
    private var channelType = 3

    /**
     * Read only when initView builds the widget params, so a later switch change updates just this
     * field.
     */
    private var hideInfo = false


    override fun onCheckedChanged(button: SwitchButton, checkedState: Boolean) {
        hideInfo = checkedState
    }

    override fun getLayoutId(): Int {
        return R.layout.find_fragment
    }

    override fun initView() {
        val detailConfig = DJXDramaDetailConfig.obtain(
            DJXDramaUnlockAdMode.MODE_COMMON,
            5,
            UnlockListenerProxy(2, null)
        )
        detailConfig.listener(DramaListenerProxy(null))
        detailConfig.adListener(AdListenerProxy(null))
        val factory = DJXSdk.factory()
        val param = DJXWidgetDrawParams.obtain().apply {
            adOffset(0) //底部广告位偏移量
            drawContentType(contentType) //设置剧场加载的短剧数据类型
            drawChannelType(channelType) //剧场频道
            // channelType is 3 here, so this passes false and the channel name stays visible.
            hideChannelName(channelType == 1) //隐藏频道名
            hideDramaInfo(hideInfo) //隐藏短剧信息
            hideDramaEnter(hideInfo) //隐藏短剧支持参与的按钮
            hideClose(false, null) //回调返回关闭按钮点击事件
            listener(DrawListenerProxy(null)) //设置剧场监听
            adListener(AdListenerProxy(null)) //设置广告监听
            detailConfig(detailConfig)
            // The callback's own context and index arguments are not used; the drama's id and its
            // index go to DjPlayActivity.
            setEnterDelegate { context, drama, index -> //播放点击回调
                DjPlayActivity.start(requireContext(), drama.id, drama.index)
            }
        }

        val widgetDraw = factory.createDraw(param)
        val fragment: Fragment = widgetDraw.fragment
        childFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()

    }

    override fun initData() {
    }

    /**
     * Returns the opposite of whatever the TitleBarFragment base reports.
     */
    override fun isSwipeEnabled(): Boolean = !super.isSwipeEnabled()

}
