/* Stand-in for the template widget library's NestedScrollWebView (com.hjq.widget is not served): a WebView that
   offers each vertical drag to its nested-scrolling parent first, and hands it the part the page cannot scroll. */
package com.hjq.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView {

    private final int[] consumed = new int[2];
    private int lastY;

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = lastY - y;
                lastY = y;
                if (dispatchNestedPreScroll(0, dy, consumed, null)) {
                    dy -= consumed[1];
                }
                boolean handled = super.onTouchEvent(event);
                if (dy != 0 && !canScrollVertically(dy)) {
                    dispatchNestedScroll(0, 0, 0, dy, null);
                }
                return handled;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
