/*
 * On confirm, builds a WeChat open-business-view request of type requestMerchantTransfer, with a
 * query holding the merchant id, the app id and the withdrawal response's URL-encoded "msg". It
 * sends the request through HomeActivity's shared API; if that API is null, nothing is sent.
 */
package com.evrevia.zbdj.ui.activity

import com.hjq.base.BaseDialog
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import dialog.MessageDialog
import org.json.JSONObject
import java.net.URLEncoder

class MerchantTransferListener(private val data: JSONObject): MessageDialog.MessageDialogListener {

    override fun onConfirm(dialog: BaseDialog?) {
        val mchId = "YOUR_MCH_ID"  // 替换为您的商户号
        val appId = "YOUR_WX_APP_ID"      // 替换为您的 AppID
        var query = "mchId=$mchId&appId=$appId&" +
                "package=" + URLEncoder.encode(data.getString("msg"), "UTF-8")
        val req = WXOpenBusinessView.Req().apply {
            businessType = "requestMerchantTransfer"  // 固定值
            this.query = query
        }
        HomeActivity.getWxApi()?.sendReq(req)
    }

    override fun onCancel(dialog: BaseDialog?) {
        super.onCancel(dialog)
    }
}
