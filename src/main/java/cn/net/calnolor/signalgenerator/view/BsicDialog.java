/*
 * Shows a dialog with two wheels, each offering the digits 0 to 7, and returns the chosen pair as
 * a two-character string. The wheels start from the value passed in as currentItem. Their
 * selection listeners keep mLeftNum and mRightNum in step with the wheels, and the OK button hands
 * the concatenated string to the registered listener before dismissing. Cancel only dismisses.
 */
package cn.net.calnolor.signalgenerator.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义两数字轮盘弹框
 *
 */
public class BsicDialog extends Dialog {

    /**
     * Optional. When it is null, OK still dismisses but reports nothing.
     */
    private OnDialogItemClickListener mOnDialogItemClickListener;
    /**
     * Set only by the (title, currentItem) constructor. The other constructors leave the title and
     * starting value null, so both wheels start at 0.
     */
    private String mTitle;
    private String mCurrentItem;
    private String mLeftNum = "0";
    private String mRightNum = "0";

    public BsicDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BsicDialog(Context context, String title, String currentItem) {
        super(context, R.style.DialogTheme);
        mTitle = title;
        mCurrentItem = currentItem;
    }

    protected BsicDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bsic);
        // Builds the entries "0" through "7"; both wheels share this one list.
        List<String> data = new ArrayList<>();
        for (int i =0; i < 8; i++) {
            data.add(""+i);
        }
        TextView okBtn = (TextView) findViewById(R.id.ok_btn);
        TextView cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        TextView dialogTitle = (TextView) findViewById(R.id.title);
        dialogTitle.setText(mTitle);
        WheelView leftWheel = (WheelView) findViewById(R.id.left_wheel);
        WheelView rightWheel = (WheelView) findViewById(R.id.right_wheel);

        setupWheel(leftWheel);
        setupWheel(rightWheel);

        leftWheel.setData(data);
        rightWheel.setData(data);
        // When set, mCurrentItem needs at least two characters, each a digit; when null, both
        // wheels start at 0. Each digit is used directly as a wheel position, so only 0–7 match an
        // entry; "35" selects 3 on the left and 5 on the right.
        String current = mCurrentItem != null ? mCurrentItem : mLeftNum + mRightNum;
        Integer leftNum = Integer.valueOf(current.subSequence(0, 1).toString());
        Integer rightNum = Integer.valueOf(current.subSequence(1, 2).toString());
        leftWheel.setSelectedItemPosition(leftNum);
        rightWheel.setSelectedItemPosition(rightNum);
        // Written back here because the wheel listeners fire only when the user changes a
        // selection. Without this, pressing OK with currentItem "35" and untouched wheels would
        // return the old "00".
        mLeftNum = "" + leftNum;
        mRightNum = "" + rightNum;

        leftWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> wheelView, String item, int position) {
                mLeftNum = item;
            }
        });

        rightWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> wheelView, String item, int position) {
                mRightNum = item;
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDialogItemClickListener != null) {
                    // The position is always 0, and the value is the left digit followed by the
                    // right one; left 3 and right 5 give "35".
                    mOnDialogItemClickListener.onItemClick(0, mLeftNum + mRightNum);
                }
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Applies the same text size, colours, line spacing and divider styling to a wheel, so both
     * wheels look identical.
     */
    private void setupWheel(WheelView<String> wheel) {
        wheel.setTextSize(20, true);
        wheel.setNormalItemTextColorRes(R.color.wheelNormalTv);
        wheel.setSelectedItemTextColorRes(R.color.wheelSelectedTv);

        // LineSpacing
        wheel.setLineSpacing(10, true);
        // Divider
        wheel.setShowDivider(true);
        wheel.setDividerColorRes(R.color.wheelDivider);
        wheel.setDividerType(0);
    }

    @Override
    public void show() {
        super.show();
        // Attributes are set after super.show() so they apply to the window now on screen. The
        // width is five sixths of the screen width and the height wraps the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = Utils.getScreenWidth(getContext()) * 5 / 6;
        getWindow().setAttributes(params);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public BsicDialog setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        mOnDialogItemClickListener = listener;
        return this;
    }

    public interface OnDialogItemClickListener {
        void onItemClick(int pos, String newValue);
    }
}
