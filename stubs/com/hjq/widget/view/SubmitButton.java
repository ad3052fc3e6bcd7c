/* Stand-in for the template widget library's SubmitButton (com.hjq.widget is not served): a submit button that turns
   an arc while its request runs, then shows a tick on success or a cross on error, and goes back to its text. */
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class SubmitButton extends Button {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_PROGRESS = 1;
    private static final int STATE_SUCCEED = 2;
    private static final int STATE_ERROR = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable resetAction = this::reset;
    private int state = STATE_NORMAL;
    /** The text and enabled state of the normal state, given back by reset() */
    private CharSequence normalText;
    private boolean normalEnabled;
    private float angle;

    public SubmitButton(Context context) {
        this(context, null);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public SubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void showProgress() {
        if (state != STATE_PROGRESS) {
            enter(STATE_PROGRESS);
        }
    }

    public void showSucceed() {
        enter(STATE_SUCCEED);
    }

    /** Shows the error state, and the normal state again after delay milliseconds */
    public void showError(long delay) {
        enter(STATE_ERROR);
        postDelayed(resetAction, delay);
    }

    public void reset() {
        removeCallbacks(resetAction);
        if (state == STATE_NORMAL) {
            return;
        }
        state = STATE_NORMAL;
        setText(normalText);
        setEnabled(normalEnabled);
    }

    private void enter(int newState) {
        removeCallbacks(resetAction);
        if (state == STATE_NORMAL) {
            normalText = getText();
            normalEnabled = isEnabled();
        }
        state = newState;
        angle = 0;
        setText("");
        setEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == STATE_NORMAL) {
            return;
        }
        paint.setColor(getCurrentTextColor());
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 4f;
        if (state == STATE_PROGRESS) {
            canvas.drawArc(x - r, y - r, x + r, y + r, angle, 270, false, paint);
            angle = (angle + 8) % 360;
            postInvalidateOnAnimation();
        } else if (state == STATE_SUCCEED) {
            canvas.drawLine(x - r, y, x - r / 3, y + r * 2 / 3, paint);
            canvas.drawLine(x - r / 3, y + r * 2 / 3, x + r, y - r * 2 / 3, paint);
        } else {
            canvas.drawLine(x - r, y - r, x + r, y + r, paint);
            canvas.drawLine(x - r, y + r, x + r, y - r, paint);
        }
    }
}
