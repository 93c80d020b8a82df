/*
 * Sizes a ViewPager to the height of its current page's view instead of filling the available
 * height; it works only with a FragmentPagerAdapter, which onMeasure casts to.
 */
package cn.net.calnolor.signalgenerator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写让viewpager高度自适应
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The current fragment's view is measured with unspecified height to get its natural size,
        // and that height is then forced exactly. With no adapter, or before the view exists, the
        // pager measures 0 tall.
        int height = 0;
        if (getAdapter() != null) {
            int item = getCurrentItem();
            View child = ((FragmentPagerAdapter) getAdapter()).getItem(item).getView();
            if (child != null) {
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = child.getMeasuredHeight();
            }
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //根据测量模式计算高度
    private int measureHeight(int measureSpec, View view) {
        // EXACTLY returns the spec size, AT_MOST caps the view's measured height at the spec size,
        // and UNSPECIFIED returns that height; a null view yields 0 except in EXACTLY mode.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (view != null) {
                result = view.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

}
