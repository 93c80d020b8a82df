package cn.net.calnolor.signalgenerator.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.calnolor.signalgenerator.listener.GroupListener;

/**
 * Group headers for a vertical list. Consecutive rows with the same group name form a group; a
 * header of groupHeight px is reserved above the first row of each group and the header of the
 * group at the top stays pinned until the next group's header pushes it out. Sizes are in px.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {
    /**
     * Left margin of the header text, in px, after the list's own left padding.
     */
    private static final int TEXT_LEFT_MARGIN = 10;

    private final GroupListener mGroupListener;
    private final int mGroupHeight;
    private final Paint mBackgroundPaint;
    private final Paint mTextPaint;

    private StickyDecoration(Builder builder) {
        mGroupListener = builder.groupListener;
        mGroupHeight = builder.groupHeight;
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(builder.groupBackground);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(builder.groupTextColor);
        mTextPaint.setTextSize(builder.groupTextSize);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = mGroupHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || getGroupName(position) == null) {
                continue;
            }
            // The top visible row always gets a header (the pinned one); other rows only when they
            // start a group.
            if (i != 0 && !isFirstInGroup(position)) {
                continue;
            }
            // Bottom edge of the header: pinned at the top, or right above the row.
            int bottom = Math.max(mGroupHeight, child.getTop());
            // The last row of a group pushes the pinned header up as it scrolls out.
            if (position + 1 < itemCount && isLastInGroup(position) && child.getBottom() < bottom) {
                bottom = child.getBottom();
            }
            drawHeader(c, getGroupName(position), left, right, bottom);
        }
    }

    private void drawHeader(Canvas c, String name, int left, int right, int bottom) {
        int top = bottom - mGroupHeight;
        c.drawRect(left, top, right, bottom, mBackgroundPaint);
        // Text centred vertically in the header.
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = top + (mGroupHeight - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        c.drawText(name, left + TEXT_LEFT_MARGIN, baseline, mTextPaint);
    }

    private String getGroupName(int position) {
        return mGroupListener == null ? null : mGroupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        return !TextUtils.equals(getGroupName(position - 1), getGroupName(position));
    }

    private boolean isLastInGroup(int position) {
        return !TextUtils.equals(getGroupName(position), getGroupName(position + 1));
    }

    public static class Builder {
        private GroupListener groupListener;
        private int groupHeight = 120;
        private int groupBackground = 0xFF48BDFF;
        private int groupTextColor = 0xFFFFFFFF;
        private int groupTextSize = 50;

        private Builder(GroupListener listener) {
            groupListener = listener;
        }

        public static Builder init(GroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int groupHeight) {
            this.groupHeight = groupHeight;
            return this;
        }

        public Builder setGroupBackground(int color) {
            this.groupBackground = color;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            this.groupTextColor = color;
            return this;
        }

        public Builder setGroupTextSize(int textSize) {
            this.groupTextSize = textSize;
            return this;
        }

        public StickyDecoration build() {
            return new StickyDecoration(this);
        }
    }
}
