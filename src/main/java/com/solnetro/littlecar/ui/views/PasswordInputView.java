/*
 * An EditText limited to six numeric characters that draws its own look. It shows a gray outline
 * split into six cells and one dark dot per entered digit, with the cursor hidden. onDraw never
 * calls super, so the digits themselves are not shown. When the text reaches six characters,
 * onTextChanged notifies the listener, and getOriginText returns the typed digits.
 */
package com.solnetro.littlecar.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit password field: draws six boxes with a dot per typed digit and reports when all six are typed.
 */
public class PasswordInputView extends EditText {
    private static final int MAX_LENGTH = 6;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnFinishListener mOnFinishListener;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell is a sixth of the width. Example: at 600 px wide the cells are 100 px, so the
        // third dot is centered at x 250 with radius min(100, h)/8.
        float w = getWidth() / (float) MAX_LENGTH;
        float h = getHeight();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xFFCCCCCC);
        // Inset by 1 so the 2 px stroke is not clipped at the view's edges.
        canvas.drawRect(1, 1, getWidth() - 1, h - 1, mPaint);
        // Five dividers at w, 2w up to 5w split the outline into six cells.
        for (int i = 1; i < MAX_LENGTH; i++) {
            canvas.drawLine(w * i, 0, w * i, h, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF333333);
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(w * i + w / 2, h / 2, Math.min(w, h) / 8, mPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires on every change that leaves six characters; for example, replacing the text with
        // another six digits fires it again.
        if (mOnFinishListener != null && text.length() == MAX_LENGTH) {
            mOnFinishListener.setOnPasswordFinished();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public int getMaxPasswordLength() {
        return MAX_LENGTH;
    }

    /** The typed digits as plain text. */
    public String getOriginText() {
        return getText().toString();
    }

    public interface OnFinishListener {
        void setOnPasswordFinished();
    }
}
