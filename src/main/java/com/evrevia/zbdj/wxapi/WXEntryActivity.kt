package com.evrevia.zbdj.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

//微信回调页
class WXEntryActivity : WXCallbackActivity() {
}
