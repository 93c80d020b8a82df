/*
 * Draws a battery icon sized to the view: an outlined rounded body, a filled terminal nub on the
 * right, an inner background track, and a fill bar whose width follows the percentage. Geometry is
 * recomputed from getWidth() and getHeight() in every onDraw, so the icon scales with whatever
 * size layout gives it. setPercent and setCharge store state and call invalidate(), and the next
 * onDraw reads it. When charging, a bitmap replaces the percentage text. Paints, rectangles and
 * the bitmap are made once in init() and reused on each draw.
 */
package cn.net.calnolor.signalgenerator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.net.calnolor.signalgenerator.R;

/**
 * 说明：自定义电池充电画图
 */
public class BatteryView  extends View {
    /**
     * Last measured size, overwritten at the start of every onDraw.
     */
    private int mWidth;
    private int mHeight;
    private Paint mBodyPaint;
    private Paint mHeadPaint;
    private Paint mRectPaint;
    private Paint mElectricPaint;
    private Paint mTextPaint;

    private RectF mBodyRectF;
    private RectF mHeadRectF;
    private RectF mInnerRectF;
    private RectF mElectricRectF;
    private Bitmap mChargeBitmap;

    private Rect mBitmapDstRect; // 位图显示的区域
    private Rect mBitmapSrcRect; // 位图在坐标系中的矩形区域

    /**
     * Expected on a 0–100 scale. onDraw divides it by 100 for the bar width and truncates it to an
     * int for the label, so the default of 1.0f set in init() draws 1%.
     */
    private float mPercent; // 百分比
    /**
     * In pixels, applied on all four sides of both the inner track and the fill bar, so the fill
     * sits inset from the body outline.
     */
    private float mInnerPadding; // 电量外界的间隔
    /**
     * Derived in onDraw as one tenth of the width; the body takes the remaining nine tenths.
     */
    private int mHeadWidth;
    private boolean mIsCharge = false;
    /**
     * Captured once in init() from the text paint at size 20. If the text size changes later,
     * these metrics must be re-read or the label will no longer be centred.
     */
    private Paint.FontMetrics fontMetrics;   //获取字体的度量

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPercent = 1.0f;
        mInnerPadding = 6;
        mBodyPaint = new Paint();
        mBodyPaint.setColor(Color.WHITE);
        mBodyPaint.setAntiAlias(true);
        mBodyPaint.setStyle(Paint.Style.STROKE);
        mBodyPaint.setStrokeWidth(3);
        mBodyPaint.setAntiAlias(true);  // 抗锯齿
        mBodyPaint.setStrokeJoin(Paint.Join.ROUND);  // 设置圆角
        mHeadPaint = new Paint();
        mHeadPaint.setColor(Color.WHITE);
        mHeadPaint.setAntiAlias(true);
        mHeadPaint.setStyle(Paint.Style.FILL);
        mRectPaint = new Paint();
        mRectPaint.setColor(ContextCompat.getColor(getContext(), R.color.electric_back));
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setAntiAlias(true);
        mElectricPaint = new Paint();
        mElectricPaint.setColor(Color.WHITE);
        mElectricPaint.setStyle(Paint.Style.FILL);
        mElectricPaint.setAntiAlias(true);
        mTextPaint = new Paint();
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.battery_text));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(20);
        mTextPaint.setStrokeWidth(2);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = mTextPaint.getFontMetrics();
        mBodyRectF = new RectF();
        mHeadRectF = new RectF();
        mInnerRectF = new RectF();
        mElectricRectF = new RectF();
        // Decoded once here and kept for the life of the view. onDraw scales it into
        // mBitmapDstRect rather than drawing it at its natural size.
        mChargeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_charge);
        mBitmapDstRect = new Rect();
        mBitmapSrcRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        mHeight = getHeight();
        // Example: a 200×100 view gives mHeadWidth 20 and bodyWidth 180. The head then spans x
        // 180–200 and the middle third of the height, about y 33.3–66.7.
        mHeadWidth = mWidth / 10;
        float bodyWidth = mWidth - mHeadWidth;
        float halfHeight = mHeight;

        //画身体部分
        mBodyRectF.left = 0;
        mBodyRectF.top = 0;
        mBodyRectF.right = bodyWidth;
        mBodyRectF.bottom = mHeight;
        // 四个角的弧度均为 1/5
        canvas.drawRoundRect(mBodyRectF, halfHeight * 1.0f / 5, halfHeight * 1.0f / 5, mBodyPaint);

        // 画头部分
        mHeadRectF.left = bodyWidth;
        mHeadRectF.top = mHeight * 1.0f / 3;
        mHeadRectF.right = mWidth;
        mHeadRectF.bottom = mHeight * 2.0f / 3;
        canvas.drawRoundRect(mHeadRectF, halfHeight * 1.0f / 15, halfHeight * 1.0f / 15, mHeadPaint);

        // 内矩形
        mInnerRectF.left = mInnerPadding;
        mInnerRectF.top = mInnerPadding;
        mInnerRectF.right = bodyWidth - mInnerPadding;
        mInnerRectF.bottom = mHeight - mInnerPadding;
        // 四个角的弧度均为 1/8
        canvas.drawRoundRect(mInnerRectF, halfHeight * 1.0f / 8, halfHeight * 1.0f / 8, mRectPaint);

        float electricWidth = bodyWidth - mInnerPadding * 2;
        // The colour switches at 30 on the 0–100 scale, so 29.9 draws red and 30 draws green. The
        // colour is re-resolved on every draw.
        if (mPercent < 30) {
            mElectricPaint.setColor(ContextCompat.getColor(getContext(), R.color.battery_red));
        } else {
            mElectricPaint.setColor(ContextCompat.getColor(getContext(), R.color.battery_green));
        }
        // 电量矩形
        mElectricRectF.left = mInnerPadding;
        mElectricRectF.top = mInnerPadding;
        // With the 200×100 example and padding 6, electricWidth is 180 − 12 = 168. At 50% the
        // right edge is 168 × 50 / 100 + 6 = 90, and at 0% it equals the left edge, so the bar has
        // no width.
        mElectricRectF.right = electricWidth * mPercent / 100 + mInnerPadding;
        mElectricRectF.bottom = mHeight - mInnerPadding;
        canvas.drawRoundRect(mElectricRectF, halfHeight * 1.0f / 15, halfHeight * 1.0f / 15, mElectricPaint);

        //绘制文本
        if (!mIsCharge) {
            // Centres the glyph box on the track. Moving up half the font height from centerY
            // gives the box top, and subtracting fontMetrics.top, which is negative, moves down to
            // the baseline.
            float baseline = mInnerRectF.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;
            // The label is centred horizontally on the body, not the whole view, because the text
            // paint uses Align.CENTER.
            canvas.drawText(((int)mPercent)+"%", bodyWidth/2, baseline, mTextPaint);
        } else {
            // With the 200×100 example the icon is drawn into x 40–140, y 25–75. The body width,
            // not the full width, bounds the right edge, so the icon stays clear of the head.
            mBitmapDstRect.left = mWidth/5;
            mBitmapDstRect.top = mHeight/4;
            mBitmapDstRect.right = (int) (bodyWidth -mWidth/5);
            mBitmapDstRect.bottom = mHeight*3/4;

            mBitmapSrcRect.left = 0;
            mBitmapSrcRect.top = 0;
            mBitmapSrcRect.right = mChargeBitmap.getWidth();
            mBitmapSrcRect.bottom = mChargeBitmap.getHeight();
            // 将位图区域mBitmapSrcRect画到mBitmapDstRect上
            canvas.drawBitmap(mChargeBitmap, mBitmapSrcRect, mBitmapDstRect, mTextPaint);
        }
    }

    /**
     * 设置百分比(取值范围为0~100)
     *
     * @param percent
     */
    public void setPercent(float percent) {
        // Takes effect on the next draw, where both the bar colour and the label come from this
        // value.
        mPercent = percent;
        // 刷新onDraw
        invalidate();
    }

    /**
     * 是否正在充电
     *
     * @param isCharge
     */
    public void setCharge(boolean isCharge) {
        // When true, onDraw draws the charge bitmap instead of the percentage text. The fill bar
        // is drawn in either case.
        mIsCharge = isCharge;
        // 刷新onDraw
        invalidate();
    }
}
