/*
 * Draws a horizontal divider below RecyclerView items in the skin-aware title1Bg color, with a
 * height taken from dimen divider_height. getItemOffsets reserves that height under each visible
 * child, and onDraw fills the reserved gap across the list's width inside its padding. Children
 * that are GONE get neither the space nor the line.
 */
package cn.net.calnolor.signalgenerator.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.calnolor.signalgenerator.R;

import skin.support.content.res.SkinCompatResources;

public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private int dividerHeight;

    public SimpleDividerDecoration(Context context) {
        this.dividerPaint = new Paint();
        int dividerColor = SkinCompatResources.getColor(context, R.color.title1Bg);
        dividerPaint.setColor(dividerColor);
        Resources resources = context.getResources();
        dividerHeight = resources.getDimensionPixelSize(R.dimen.divider_height);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A GONE child gets no bottom gap, so a hidden row leaves no empty divider space behind
        // it.
        int state1 = view.getVisibility();
        if (state1 == View.GONE) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = dividerHeight;
        }
    }


    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        Log.e("qwer", "onDraw: " + parent.isAnimating());
        // No dividers are drawn in any frame drawn while item animations run, since child
        // positions are moving then.
        if (parent.isAnimating()) {
            return;
        }
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The last attached child gets no line, though its offset is still reserved. With 4
        // children, lines are drawn under indices 0, 1 and 2.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            float bottom = child.getBottom() + dividerHeight;
            int state1 = child.getVisibility();
            if (state1 != View.GONE) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
