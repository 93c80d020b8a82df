/*
 * An EditText without the default background that draws its own underline, whose color follows
 * focus: the skin color dialogBtn while focused and normalTv otherwise. Focus changes and text
 * changes update the color field and request a redraw. onDraw then paints the line dp_8 above the
 * bottom edge.
 */
package cn.net.calnolor.signalgenerator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.net.calnolor.signalgenerator.R;

import java.lang.reflect.Field;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatEditText;

public class SkinEditText extends SkinCompatEditText {
    private Paint mPaint;
    private int mBottom;
    private int lineColor_click;
    private int lineColor_unClick;
    private int color;


    public SkinEditText(Context context) {
        super(context);
        init(context);
    }

    public SkinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mBottom = getResources().getDimensionPixelSize(R.dimen.dp_8);


        // Points the private TextView cursor-drawable field at edit_cursor by reflection. Any
        // failure, such as the field being absent on a platform version, is swallowed, and the
        // default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(this, R.drawable.edit_cursor);
        } catch (Exception e) {
        }

        lineColor_click = SkinCompatResources.getColor(context, R.color.dialogBtn);
        lineColor_unClick = getResources().getColor(R.color.normalTv);
        color = lineColor_unClick;

        mPaint = new Paint();
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_2));
        mPaint.setColor(lineColor_unClick);
        // Removing the background also removes the platform's own underline, so only the line
        // drawn in onDraw shows.
        setBackground(null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The color is chosen again from the current focus state each time the text changes.
        setDeleteIconVisible(hasFocus());

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setDeleteIconVisible(focused);
    }

    private void setDeleteIconVisible(boolean visible) {
        color = visible ? lineColor_click : lineColor_unClick;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(color);
        // The canvas is shifted by the horizontal scroll offset when the text scrolls. Adding
        // getScrollX keeps the right end of the line at the visible right edge.
        canvas.drawLine(0, getMeasuredHeight() - mBottom, getMeasuredWidth() + getScrollX(), getMeasuredHeight() - mBottom, mPaint);
    }
}
