/*
 * Listener for the upgrade-WeChat dialog; confirming does nothing, and cancelling only runs the
 * interface's own onCancel.
 */
package com.evrevia.zbdj.ui.activity

import com.hjq.base.BaseDialog
import dialog.MessageDialog

class OutdatedWeChatListener: MessageDialog.MessageDialogListener {

    override fun onConfirm(dialog: BaseDialog?) {
        // 空实现
    }

    override fun onCancel(dialog: BaseDialog?) {
        super.onCancel(dialog)
    }
}
