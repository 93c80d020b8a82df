/*
 * A segmented single-choice control that draws a rounded background, a rounded button behind the
 * selected item and one centered title per item. onSizeChanged splits the width into itemCount
 * equal slots and stores one hit rectangle per slot, and onDraw paints from those rectangles and
 * the current button rectangle. A short tap on a slot calls select, which slides the button with a
 * 300 ms ValueAnimator whose updates move btnRectF; selectWithoutAnim moves it at once. Colors
 * come from XML attributes and are reloaded from the active skin in applySkin.
 */
package cn.net.calnolor.signalgenerator.view;

import android.annotation.SuppressLint;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.net.calnolor.signalgenerator.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * 单选切换按钮
 */
public class SingleSelectionView extends View implements ValueAnimator.AnimatorUpdateListener, SkinCompatSupportable {

    private Paint bgPaint;
    private int bgColor;
    /**
     * Resource id behind bgColor, or 0 when the attribute was absent or a literal color; applySkin
     * uses it to reload the color for the current skin, and the other ColorId fields work the same
     * way.
     */
    private int bgColorId;

    //背景圆角
    private float backgroundRadius;
    //按钮圆角
    private float buttonRadius;
    //整个背景距离SingleSelectionView边缘的距离
    private float bgMargin = 5f;
    /**
     * Background rectangle inset by bgMargin on every side; null until the first onSizeChanged.
     */
    private RectF bgRectF;

    private Paint btnPaint;
    private int btnColor;
    private int btnColorId;
    private float btnLeft;
    private float btnTop;
    private float btnRight;
    private float btnBottom;
    /**
     * Rectangle of the sliding button, created in onSizeChanged and then moved in place by
     * animation updates and selectWithoutAnim. It is null before layout, and select and
     * selectWithoutAnim check for that.
     */
    private RectF btnRectF;

    //下标
    private int itemSelectedIndex = 0;

    //每个item的rectF用于响应点击，以及取区域中心绘制文本
    private RectF[] rectFS;

    private float viewHeight;
    private float viewWidth;
    //每个按钮的宽度
    private float btnWidth;

    //按钮距离背景的距离
    private float innerPadding;

    private boolean isRadiusAdjustBounds;
    private int itemCount;

    private Paint textPaint;
    private int selectedTextColor;
    private int selectedTextColorId;
    private int unselectedTextColor;
    private int unselectedTextColorId;
    private float textSize;
    private ValueAnimator animator;
    private long pressTime;
    /**
     * onDraw reads titles[i] for every slot, so this array needs at least itemCount entries.
     */
    String[] titles = new String[]{"item1", "item2", "item3", "item4", "item5", "item6"};
    private float targetLeft;
    private float targetRight;
    /**
     * Start edges and travel distance of the slide, set by select and read by onAnimationUpdate on
     * each frame.
     */
    float currentLeft;
    float currentRight;
    float scrollWidth;

    public SingleSelectionView(Context context) {
        this(context, null);
    }

    public SingleSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SingleSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        //获得自定义属性，并且给定默认值
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleSelectionView);
        // The numbers are indices into the R.styleable.SingleSelectionView array, and the second
        // argument of each getter is the value used when the attribute is absent.
        bgColor = a.getColor(0, ContextCompat.getColor(getContext(), R.color.bg_color));
        btnColor = a.getColor(2, Color.WHITE);
        selectedTextColor = a.getColor(8, Color.BLACK);
        unselectedTextColor = a.getColor(10, ContextCompat.getColor(getContext(), R.color.text_color));
        textSize = a.getDimension(9, dp2px(15));
        backgroundRadius = a.getDimension(1, dp2px(10));
        buttonRadius = a.getDimension(3, dp2px(10));
        isRadiusAdjustBounds = a.getBoolean(5, false);
        // onSizeChanged indexes rectFS with this value, so it must lie in 0 to itemCount - 1.
        itemSelectedIndex = a.getInt(7, 0);
        itemCount = a.getInt(6, 3);
        innerPadding = a.getDimension(4, dp2px(2));

        // getResourceId gives 0 when the attribute is absent or a literal color, and applySkin
        // then leaves the color read above unchanged.
        bgColorId = a.getResourceId(0, 0);
        btnColorId = a.getResourceId(2, 0);
        selectedTextColorId = a.getResourceId(8, 0);
        unselectedTextColorId = a.getResourceId(10, 0);

        a.recycle();

        // 背景
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔颜色
        bgPaint.setColor(bgColor);

        // 按钮
        btnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (innerPadding != 0) {
            // The shadow is added only when innerPadding leaves room around the button. The
            // software layer set in the constructor lets it be drawn around a shape, which
            // hardware-accelerated canvases on older Android versions skip.
            btnPaint.setShadowLayer(3, 0, 0, 0xFF000000);
        }
        //设置画笔颜色
        btnPaint.setColor(btnColor);

        //文字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(5);
        textPaint.setTextSize(textSize);
        textPaint.setColor(selectedTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        //创建属性动画，及监听
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.setRepeatCount(0);
        animator.addUpdateListener(this);

        //每个 item 的区域
        rectFS = new RectF[itemCount];

        //初始化内边距
        setPadding(0, 0, 0, 0);

        // applySkin runs after the ids are stored, so skin colors replace the raw attribute colors
        // before the first draw.
        applySkin();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any mode other than EXACTLY, such as wrap_content, is replaced by a fixed 300 dp by 50
        // dp; at density 2 that is 600 by 100 px.
        int width = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec);

        super.onMeasure(
                //如果宽度不是固定值,设置300dp
                width != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(dp2pxInt(300), MeasureSpec.EXACTLY) : widthMeasureSpec,
                //如果高度不是固定值,设置50dp
                height != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(dp2pxInt(50), MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // viewWidth and viewHeight are the size of the background, the view minus bgMargin on both
        // sides. The button sits a further innerPadding inside it at the top and bottom.
        viewHeight = h - bgMargin * 2;
        viewWidth = w - bgMargin * 2;
        btnTop = bgMargin + innerPadding;
        btnBottom = h - bgMargin - innerPadding;


        bgRectF = new RectF(bgMargin, bgMargin, w - bgMargin, h - bgMargin);

        btnLeft = bgMargin + innerPadding;
        // For a 300 px wide view with 3 items and innerPadding 2, viewWidth is 290 and the slot
        // width 96.67, so btnLeft is 5 + 2 = 7 and btnRight is 96.67 - 2 + 5 = 99.67.
        btnRight = viewWidth * 1.0f / itemCount - innerPadding + bgMargin;
        btnWidth = btnRight - btnLeft;


        // With those numbers item 0 spans 7 to 99.67 and item 1 spans 103.67 to 196.33. Each item
        // is shifted by one slot width, viewWidth / itemCount.
        for (int i = 0; i < itemCount; i++) {
            rectFS[i] = new RectF(
                    btnLeft + viewWidth / itemCount * i,
                    btnTop,
                    btnRight + viewWidth / itemCount * i,
                    btnBottom);
        }
        //选中位置btn的背景，跟随动画移动矩形
        btnRectF = new RectF(rectFS[itemSelectedIndex]);

        // When enabled, each corner radius becomes half of its rectangle's height, which gives
        // pill shapes; a 40 px high background gets radius 20.
        if (isRadiusAdjustBounds) {
            backgroundRadius = viewHeight / 2;
            buttonRadius = btnRectF.height() / 2;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Colors are pushed into the paints on every draw because applySkin can change the color
        // fields at any time.
        bgPaint.setColor(bgColor);
        canvas.drawRoundRect(bgRectF, backgroundRadius, backgroundRadius, bgPaint);
        //绘制按钮背景
        btnPaint.setColor(btnColor);
        canvas.drawRoundRect(btnRectF, buttonRadius, buttonRadius, btnPaint);

        //绘制文本
        for (int i = 0; i < rectFS.length; i++) {
            if (i == itemSelectedIndex) {
                textPaint.setColor(selectedTextColor);
            } else {
                textPaint.setColor(unselectedTextColor);
            }

            // The baseline sits half the font height below the slot center, minus the descent,
            // which centers the glyph box vertically. With top -20 and bottom 5 the baseline is
            // centerY + 12.5 - 5 = centerY + 7.5, so the text spans centerY - 12.5 to centerY +
            // 12.5.
            canvas.drawText(titles[i], rectFS[i].centerX(),
                    rectFS[i].centerY() + (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top) / 2 - textPaint.getFontMetrics().bottom, textPaint);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event returns true so the view keeps receiving the gesture after ACTION_DOWN;
        // without that, ACTION_UP would never arrive here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //记录按下的时间
                pressTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Only a release within 300 ms of the press counts as a tap. A release outside
                // every slot gives -1, which select ignores.
                if ((System.currentTimeMillis() - pressTime) < 300) {
                    select(contain(event.getX(), event.getY()));
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        //属性动画执行过程所得到的值，都是根据开始和结束值，按照比例计算出的中间值
        float value = (float) animation.getAnimatedValue();
        // value goes from 0 to 1, so the button travels from the old slot to the new one. From
        // slot 0 to slot 2 with slot width 96.67, scrollWidth is 193.33, and at value 0.5 btnLeft
        // is 7 + 96.67 = 103.67.
        btnLeft = currentLeft + scrollWidth * value;
        btnRight = currentRight + scrollWidth * value;

        //动画执行的过程中不断的修改边缘，不断刷新界面
        btnRectF.set(btnLeft,
                btnTop,
                btnRight,
                btnBottom);
        invalidate();
    }

    /**
     * 判断位置是哪一个按钮，不在任何按钮内返回-1
     */
    private int contain(float x, float y) {
        // Each slot stops innerPadding short of its share, so the 2 * innerPadding gaps between
        // slots and the margins above and below them belong to no slot, and taps there give -1.
        for (int i = 0; i < itemCount; i++) {
            if (rectFS[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 设置选中的方法，有动画
     */
    public void select(int index) {
        //如果选中的位置没有变化，或者为-1，就不要进行动画
        if (itemSelectedIndex == index || index == -1) {
            return;
        }
        //尚未布局时只记录下标，onSizeChanged 会据此放置按钮
        if (btnRectF == null) {
            itemSelectedIndex = index;
            return;
        }
        // The slide starts from the resting slot of itemSelectedIndex. If select is called again
        // mid-animation, the animator restarts, and the button first jumps to the slot it was
        // heading for, then moves on.
        currentLeft = rectFS[itemSelectedIndex].left;
        currentRight = rectFS[itemSelectedIndex].right;

        targetLeft = rectFS[index].left;
        targetRight = rectFS[index].right;

        //滚动的宽度
        scrollWidth = targetLeft - currentLeft;

        // The index changes before the animation starts, so getSelectedIndex and the text colors
        // in onDraw switch to the new item at once.
        itemSelectedIndex = index;

        animator.start();
    }


    /**
     * 获得当前选中下标
     */
    public int getSelectedIndex() {
        return itemSelectedIndex;
    }

    /**
     * 选择的方法。没有动画
     */
    public void selectWithoutAnim(int index) {

        //如果选中的位置没有变化，或者为-1，就不处理
        if (itemSelectedIndex == index || index == -1) {
            return;
        }
        //尚未布局时只记录下标，onSizeChanged 会据此放置按钮
        if (btnRectF == null) {
            itemSelectedIndex = index;
            return;
        }
        // Same edge computation as select. Adding the whole scrollWidth lands exactly on the left
        // and right edges of rectFS[index].
        currentLeft = rectFS[itemSelectedIndex].left;
        currentRight = rectFS[itemSelectedIndex].right;

        targetLeft = rectFS[index].left;
        targetRight = rectFS[index].right;

        //滚动的宽度
        scrollWidth = targetLeft - currentLeft;

        itemSelectedIndex = index;

        //直接移动到目标位置并刷新界面
        btnLeft = currentLeft + scrollWidth;
        btnRight = currentRight + scrollWidth;

        btnRectF.set(btnLeft,
                btnTop,
                btnRight,
                btnBottom);
        invalidate();
    }


    /**
     * dp 2 px
     */
    private static float dp2px(float dp) {
        // Uses the system display metrics rather than the view's context, so the result follows
        // the device density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private static int dp2pxInt(float dpValue) {
        // The cast truncates; 50 dp at density 2.625 is 131.25 px and becomes 131.
        return (int) dp2px(dpValue);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setTitles(String[] titles) {
        // A null or empty array is ignored and the current titles stay. The given array is kept as
        // is, and the view is only redrawn, not laid out again.
        if (titles == null || titles.length == 0)
            return;
        this.titles = titles;
        invalidate();
    }

    @Override
    public void applySkin() {
        // The stored id is checked through the skin library, and an id of 0 keeps the color read
        // in init. The closing invalidate redraws with the new colors, since onDraw pushes them
        // into the paints.
        bgColorId = SkinCompatHelper.checkResourceId(bgColorId);
        if (bgColorId != 0) {
            bgColor = SkinCompatResources.getColor(getContext(), bgColorId);
        }

        btnColorId = SkinCompatHelper.checkResourceId(btnColorId);
        if (btnColorId != 0) {
            btnColor = SkinCompatResources.getColor(getContext(), btnColorId);
        }

        selectedTextColorId = SkinCompatHelper.checkResourceId(selectedTextColorId);
        if (selectedTextColorId != 0) {
            selectedTextColor = SkinCompatResources.getColor(getContext(), selectedTextColorId);
        }

        unselectedTextColorId = SkinCompatHelper.checkResourceId(unselectedTextColorId);
        if (unselectedTextColorId != 0) {
            unselectedTextColor = SkinCompatResources.getColor(getContext(), unselectedTextColorId);
        }

        invalidate();
    }
}
