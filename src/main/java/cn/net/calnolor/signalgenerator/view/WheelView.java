/*
 * A generic vertical picker wheel. It keeps its own copy of the rows and measures itself to
 * VISIBLE_ITEMS rows of mItemHeight. It draws each row shifted by mScrollOffset, so the row
 * nearest the centre is highlighted. A drag changes mScrollOffset directly. On release, the
 * Scroller either flings or glides to the nearest row, computeScroll moves the offset each frame,
 * and settle snaps it to a row and reports a changed selection. mSelectedPosition, not the raw
 * offset, is the lasting state: computeItemHeight and setSelectedItemPosition rebuild the offset
 * from it.
 */
package cn.net.calnolor.signalgenerator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the rows that fit its height (VISIBLE_ITEMS when it wraps its
 * content), the middle one being the selection.
 * Dragging or flinging scrolls it; it always comes to rest on a row, and the listener is told when
 * the row at rest differs from the previous selection. Setting the position from code does not
 * call the listener.
 */
public class WheelView<T> extends View {
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Divider types: across the whole width, or just around the widest text.
     */
    private static final int DIVIDER_TYPE_FILL = 0;
    private static final int DIVIDER_TYPE_WRAP = 1;

    /**
     * setData copies the caller's rows into this list, so later changes to the caller's list show
     * only after another setData call.
     */
    private final List<T> mData = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * ARGB defaults, opaque grey for the other rows and opaque black for the middle row.
     */
    private int mNormalTextColor = 0xFF888888;
    private int mSelectedTextColor = 0xFF000000;
    private float mLineSpacing;
    private boolean mShowDivider;
    private int mDividerType = DIVIDER_TYPE_FILL;

    /**
     * Text height (descent minus ascent) plus mLineSpacing, truncated to whole px and at least 1.
     * onDraw, snapOffset and settle divide by it, so it is never zero.
     */
    private int mItemHeight;
    /**
     * Scroll offset in px; row i sits in the middle when it equals i * mItemHeight.
     */
    private int mScrollOffset;
    /**
     * Last row the wheel settled on or was set to. settle compares against it to decide whether to
     * call the listener.
     */
    private int mSelectedPosition;
    private OnItemSelectedListener<T> mListener;

    private final Scroller mScroller;
    /**
     * Obtained on the first touch event of a gesture, then recycled and set to null on up or
     * cancel.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Both limits come from ViewConfiguration, scaled for the screen density, in px per second.
     */
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mLastY;
    /**
     * True from ACTION_DOWN until up or cancel. settle does nothing while it is set.
     */
    private boolean mDragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(applyDimension(TypedValue.COMPLEX_UNIT_SP, 15));
        mLineSpacing = applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2);
        mDividerPaint.setColor(0xFF000000);
        mDividerPaint.setStrokeWidth(applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1));
        // Runs last because the row height depends on the text size and line spacing set just
        // above. mSelectedPosition is still 0 here, so the offset starts at 0.
        computeItemHeight();
    }

    private float applyDimension(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    /**
     * Replaces the rows. The selection is kept if still in range, otherwise moved to the last row.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Stops a running fling first, so computeScroll cannot move the offset across the new
        // rows.
        mScroller.forceFinished(true);
        // Re-clamps the old index against the new size, without calling the listener. For example,
        // index 7 with 5 new rows becomes 4, and with no rows it becomes 0.
        setSelectedItemPosition(mSelectedPosition);
        // Needed because the measured width follows the widest row text.
        requestLayout();
    }

    public void setSelectedItemPosition(int position) {
        mScroller.forceFinished(true);
        // Clamping keeps the index inside the rows, so -3 becomes 0. Storing it here means a later
        // settle on the same row does not notify the listener.
        mSelectedPosition = clampPosition(position);
        mScrollOffset = mSelectedPosition * mItemHeight;
        invalidate();
    }

    /**
     * isSp: the size is in sp; otherwise in px.
     */
    public void setTextSize(float textSize, boolean isSp) {
        mTextPaint.setTextSize(isSp ? applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize) : textSize);
        computeItemHeight();
    }

    /**
     * Extra space between rows; isDp: the value is in dp, otherwise in px.
     */
    public void setLineSpacing(float lineSpacing, boolean isDp) {
        mLineSpacing = isDp ? applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineSpacing) : lineSpacing;
        computeItemHeight();
    }

    public void setNormalItemTextColorRes(int colorRes) {
        mNormalTextColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setSelectedItemTextColorRes(int colorRes) {
        mSelectedTextColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /**
     * Lines above and below the middle row.
     */
    public void setShowDivider(boolean showDivider) {
        mShowDivider = showDivider;
        invalidate();
    }

    public void setDividerColorRes(int colorRes) {
        mDividerPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    /**
     * 0: the dividers span the whole width; 1: they span the widest text only.
     */
    public void setDividerType(int dividerType) {
        // onDraw checks only for DIVIDER_TYPE_WRAP, so any value other than 1 draws like the
        // full-width type.
        mDividerType = dividerType;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        mListener = listener;
    }

    private void computeItemHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Example: with ascent -28, descent 7 and spacing 4, the row is 39 px.
        mItemHeight = Math.max(1, (int) (fm.descent - fm.ascent + mLineSpacing));
        // The offset is rebuilt from the selected index, so the same row stays centred when the
        // row height changes.
        mScrollOffset = mSelectedPosition * mItemHeight;
        requestLayout();
        invalidate();
    }

    private int clampPosition(int position) {
        if (mData.isEmpty()) {
            // With no rows, 0 is returned even though it is not a valid index. Position 0 and
            // offset 0 then stand for both the first row and no rows.
            return 0;
        }
        return Math.max(0, Math.min(position, mData.size() - 1));
    }

    private int getMaxScrollOffset() {
        // Offset that centres the last row. With 10 rows of 40 px it is 360, and with 0 or 1 row
        // it is 0.
        return Math.max(0, mData.size() - 1) * mItemHeight;
    }

    private float getMaxTextWidth() {
        float max = 0;
        for (T item : mData) {
            // Rows are measured through String.valueOf, so a null row counts as the text "null".
            // This runs over every row on each call.
            max = Math.max(max, mTextPaint.measureText(String.valueOf(item)));
        }
        return max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) getMaxTextWidth() + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps these wrap-content sizes only where the parent's spec allows them.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float centerX = (left + right) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Offset from a row's centre to its text baseline.
        float baselineShift = -(fm.ascent + fm.descent) / 2;

        if (mShowDivider) {
            float dividerLeft = left;
            float dividerRight = right;
            if (mDividerType == DIVIDER_TYPE_WRAP) {
                // Half the widest text plus the line spacing, kept inside the padded area.
                float half = getMaxTextWidth() / 2 + mLineSpacing;
                dividerLeft = Math.max(left, centerX - half);
                dividerRight = Math.min(right, centerX + half);
            }
            float top = centerY - mItemHeight / 2f;
            float bottom = centerY + mItemHeight / 2f;
            canvas.drawLine(dividerLeft, top, dividerRight, top, mDividerPaint);
            canvas.drawLine(dividerLeft, bottom, dividerRight, bottom, mDividerPaint);
        }

        if (mData.isEmpty()) {
            return;
        }
        // Nearest row to the centre. With 40 px rows, offset 50 gives 1.25, which rounds to 1, and
        // offset 60 gives 1.5, which rounds to 2.
        int middle = Math.round((float) mScrollOffset / mItemHeight);
        // Rows that fit in half the height, plus one partly shown.
        int half = getHeight() / mItemHeight / 2 + 1;
        // Example: height 200 and 40 px rows give 200 / 40 / 2 + 1 = 3, so rows middle-3 to
        // middle+3 are tried. Those outside the data are skipped.
        for (int i = middle - half; i <= middle + half; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            // Row i is placed relative to the scroll. With offset 50 and 40 px rows, row 1 is
            // centred 10 px above centerY.
            float rowCenter = centerY + i * mItemHeight - mScrollOffset;
            mTextPaint.setColor(i == middle ? mSelectedTextColor : mNormalTextColor);
            canvas.drawText(String.valueOf(mData.get(i)), centerX, rowCenter + baselineShift, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            // Returning false on an empty or disabled wheel leaves the gesture to the parent, and
            // no tracker is obtained.
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event is added before the switch, so the up event also counts toward the release
        // velocity.
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the dialog or a scrolling parent from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Stopping the scroller here also stops computeScroll from settling, because
                // computeScrollOffset returns false once it is finished.
                mScroller.forceFinished(true);
                mDragging = true;
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Moving the finger up (y falling) raises the offset and brings later rows into
                // the middle. The result is clamped between the first and last row.
                mScrollOffset = Math.max(0, Math.min(getMaxScrollOffset(), mScrollOffset + (int) (mLastY - y)));
                mLastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A unit of 1000 gives px per second, capped at the system maximum.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // Velocity is negated because the offset moves opposite to the finger. The
                    // fling is bounded to the first and last row.
                    mScroller.fling(0, mScrollOffset, 0, -velocity, 0, 0, 0, getMaxScrollOffset());
                    // End the fling exactly on a row.
                    mScroller.setFinalY(snapOffset(mScroller.getFinalY()));
                } else {
                    // Without a fast enough release, the wheel glides to the nearest row. The
                    // distance is 0 when it is already on one.
                    mScroller.startScroll(0, mScrollOffset, 0, snapOffset(mScrollOffset) - mScrollOffset);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                invalidate();
                // computeScroll settles only while computeScrollOffset returns true, so a scroller
                // that is already finished is settled here.
                if (mScroller.isFinished()) {
                    settle();
                }
                break;
        }
        // Returning true claims the whole gesture, so the MOVE and UP events arrive here.
        return true;
    }

    private int snapOffset(int offset) {
        // Example: offset 130 with 40 px rows is 3.25, so row 3 and offset 120. Clamping keeps the
        // target on an existing row.
        int position = clampPosition(Math.round((float) offset / mItemHeight));
        return position * mItemHeight;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset also returns true on the frame where the animation reaches its end,
        // and that is when isFinished turns true and settle runs.
        if (mScroller.computeScrollOffset()) {
            mScrollOffset = mScroller.getCurrY();
            invalidate();
            if (mScroller.isFinished()) {
                settle();
            }
        }
    }

    /**
     * Called when the wheel comes to rest: takes the middle row as the selection.
     */
    private void settle() {
        // No selection is taken while the finger is still on the wheel.
        if (mDragging) {
            return;
        }
        // Rounds to the nearest row and snaps the offset exactly onto it. That removes any pixel
        // left over from the drag.
        int position = clampPosition(Math.round((float) mScrollOffset / mItemHeight));
        mScrollOffset = position * mItemHeight;
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            if (mListener != null) {
                mListener.onItemSelected(this, mData.get(position), position);
            }
        }
        invalidate();
    }

    public interface OnItemSelectedListener<T> {
        /**
         * Called only from settle, after a drag or fling ends on a row other than the previous
         * selection.
         */
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }
}
