/*
 * Stand-in for the template's base module BaseDialog (not served): a dialog that tells its dismiss listeners.
 */
package com.hjq.base;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BaseDialog extends Dialog {

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    private final List<OnDismissListener> dismissListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context);
        setOnDismissListener(dialog -> {
            for (OnDismissListener listener : new ArrayList<>(dismissListeners)) {
                listener.onDismiss(this);
            }
        });
    }

    public void addOnDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }
}
