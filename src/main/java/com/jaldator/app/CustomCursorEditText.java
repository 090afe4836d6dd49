/*
 * Draws its own blinking cursor on an edit text. The platform cursor is switched off, and onDraw
 * paints a filled rectangle at the selection start, but only while the view has focus and the
 * blink flag is on. A main-thread handler flips that flag and redraws on a repeating timer, which
 * attach starts and detach stops. The setters change the values onDraw reads and then redraw.
 */
package com.jaldator.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomCursorEditText extends AppCompatEditText {
    /**
     * Flipped by the blink runnable; onDraw paints the cursor only while this is true.
     */
    private boolean isCursorVisible = true;
    private int cursorWidth = 5; // 默认光标宽度
    /**
     * The fraction of the line height that the cursor fills, centred vertically on the line.
     */
    private float cursorHeightRatio = 0.65f; // 默认光标高度比例
    private int cursorColor = Color.RED; // 默认光标颜色
    private Paint cursorPaint;
    private Handler handler;
    private Runnable cursorBlinkRunnable;

    public CustomCursorEditText(Context context) {
        super(context);
        init(null);
    }

    public CustomCursorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomCursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Hides the platform cursor so that only the rectangle drawn in onDraw shows.
        setCursorVisible(false);
        cursorPaint = new Paint();
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setAntiAlias(true);

        // Bound to the main looper so that the toggle and invalidate run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        cursorBlinkRunnable = () -> {
            isCursorVisible = !isCursorVisible;
            invalidate();
            // Reposts itself, so visibility toggles every 500 ms until onDetachedFromWindow
            // removes the callback; onAttachedToWindow starts it again.
            handler.postDelayed(cursorBlinkRunnable, 500);
        };
        handler.post(cursorBlinkRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasFocus() && isCursorVisible) {
            int cursorPosition = getSelectionStart();
            // With no selection the start is -1, and nothing is drawn.
            if (cursorPosition >= 0) {
                Layout layout = getLayout();
                // The layout's x starts after the left padding, where super.onDraw draws the text.
                float cursorX = layout.getPrimaryHorizontal(cursorPosition) + getCompoundPaddingLeft();
                int line = layout.getLineForOffset(cursorPosition);
                int lineTop = layout.getLineTop(line);
                int lineHeight = layout.getLineBottom(line) - lineTop;
                int cursorHeight = (int) (lineHeight * cursorHeightRatio);
                // Example: a line height of 40 with ratio 0.65 gives a cursor height of 26, so the
                // top is lineTop + 7 + top padding, leaving 7 px above and below.
                int cursorTop = lineTop + (lineHeight - cursorHeight) / 2 + getPaddingTop();
                canvas.drawRect(cursorX, cursorTop, cursorX + cursorWidth, cursorTop + cursorHeight, cursorPaint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed first, so the post from init does not make two blinks.
        handler.removeCallbacks(cursorBlinkRunnable);
        handler.post(cursorBlinkRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(cursorBlinkRunnable);
    }

    public void setCursorWidth(int cursorWidth) {
        // Pixels, added directly to cursorX when drawing the rectangle.
        this.cursorWidth = cursorWidth;
        invalidate();
    }

    public void setCursorHeightRatio(float cursorHeightRatio) {
        this.cursorHeightRatio = cursorHeightRatio;
        invalidate();
    }

    public void setCursorColor(int cursorColor) {
        this.cursorColor = cursorColor;
        // The paint holds its own color, so it must be updated along with the field.
        cursorPaint.setColor(cursorColor);
        invalidate();
    }
}
