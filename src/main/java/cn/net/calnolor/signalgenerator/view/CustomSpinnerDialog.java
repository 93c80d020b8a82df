/*
 * Shows a modal numeric input dialog with an optional unit picker, a range hint and input checks,
 * configured through the nested Builder. The constructor copies the Builder fields. onCreate then
 * sets the keyboard input type from the signed and integer flags, shows no unit, a fixed unit
 * label or a unit spinner depending on the units array, and wires the buttons. mIndex is shared by
 * the spinner, refreshRange and the OK check, so one index picks both the unit label and the
 * min/max bounds. OK runs the empty, parse, range and listener checks in order, and reports to
 * OnPositiveClickListener only when all of them pass.
 */
package cn.net.calnolor.signalgenerator.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.util.Utils;

public class CustomSpinnerDialog extends Dialog{
    private Context mContext;
    private TextView mRangText;
    private EditText mEditText;
    private String mTitle;

    private OnPositiveClickListener mPositiveListener;
    private OnValueErrorListener interceptionListener;
    private String mOriginValue;
    /**
     * Selected unit position; it also indexes mMin and mMax, so those arrays need an entry for
     * every unit position that can be chosen.
     */
    private int mIndex;
    private String[] mUnit;
    private double[] mMin;
    private double[] mMax;
    private boolean mHasSigned;
    private boolean mIsInteger;

    private CustomSpinnerDialog(Builder builder){
        super(builder.context, R.style.DialogTheme);
        mTitle = builder.title;
        mPositiveListener = builder.positiveListener;
        interceptionListener = builder.interceptionListener;
        mOriginValue = builder.value;
        mIndex = builder.selected;
        mUnit = builder.units;
        mContext = builder.context;
        mMin = builder.min;
        mMax = builder.max;
        mHasSigned = builder.hasSigned;
        mIsInteger = builder.isInteger;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_custom_spinner);

        mEditText = (EditText) findViewById(R.id.edittext);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString();
            }
        });
        // The flags choose a numeric keyboard with or without a sign and a decimal point; the
        // typed text is still parsed and range-checked on OK.
        if (mHasSigned) {   //带符号
            if (mIsInteger) {
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);   //带符号的整数
            }
            else {
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL); //带符号的浮点数
            }
        }
        else {  //无符号
            if (mIsInteger) {
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);    //无符号的整数
            }
            else {
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);  //无符号的浮点数
            }
        }

        AppCompatSpinner spinner = (AppCompatSpinner) findViewById(R.id.unit_spinner);
        TextView cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        TextView okBtn = (TextView) findViewById(R.id.ok_btn);
        TextView title = (TextView) findViewById(R.id.title);
        mRangText = (TextView) findViewById(R.id.range);
        TextView unitText = (TextView) findViewById(R.id.unit_text);

        // A null array hides both unit views, a single unit is shown as fixed text, and two or
        // more units use the spinner.
        if (mUnit == null) {
            unitText.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
        }
        else if (mUnit.length == 1) {
            unitText.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            unitText.setText(mUnit[0]);
        }
        else {
            unitText.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_spinner, mUnit);
            adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
            spinner.setAdapter(adapter);
            // Preselects the Builder's index; later choices overwrite mIndex and redraw the range
            // text for the new unit.
            spinner.setSelection(mIndex);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mIndex = position;
                    refreshRange();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Needed for the null and single-unit cases, where no spinner callback ever calls
        // refreshRange.
        refreshRange();

        // mOriginValue must parse in the chosen mode: in integer mode "1.5" or null throws here.
        // In decimal mode "5" is shown as "5.0" because the value is parsed and turned back into a
        // string.
        if (mIsInteger) {
            mEditText.setText(Integer.parseInt(mOriginValue)+"");
        }
        else {
            mEditText.setText(Double.parseDouble(mOriginValue)+"");
        }
        mEditText.setSelectAllOnFocus(true);
        title.setText(mTitle);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = mEditText.getText().toString().trim();
                if (value.isEmpty()) {
                    Utils.t(mContext, R.string.toast_cannot_null);
                    return;
                }

                // Integer mode uses Integer.parseInt, so "2.5" or a value beyond int range fails
                // and shows the input-error toast rather than being truncated.
                double number;
                try {
                    if (mIsInteger) {
                        number = Integer.parseInt(value);
                    }
                    else
                        number = Double.parseDouble(value);
                }
                catch (Exception e) {
                    Utils.t(mContext, R.string.toast_input_error);
                    return;
                }

                // Bounds are inclusive, and each is skipped when its array is null; e.g. with min
                // {0, 0}, max {1000, 1} and mIndex 1, 1.5 is rejected and 1 is accepted.
                if (mMin != null) {
                    if (number < mMin[mIndex]) {
                        Utils.t(mContext, R.string.toast_out_of_range);
                        return;
                    }
                }
                if (mMax != null) {
                    if (number > mMax[mIndex]) {
                        Utils.t(mContext, R.string.toast_out_of_range);
                        return;
                    }
                }

                // The listener sees the trimmed raw text; a non-null, non-empty message is shown
                // as the field's error and keeps the dialog open.
                if (interceptionListener != null) {
                    String msg = interceptionListener.showErrorMsg(value);
                    if ((msg != null) && (!msg.isEmpty())) {
                        mEditText.setError(msg);
                        return;
                    }
                }

                // The value passed on is the trimmed string as typed, not the parsed number,
                // together with the unit index.
                if (mPositiveListener != null) {
                    mPositiveListener.onPositiveClick(value, mIndex);
                }

                dismiss();
            }
        });

        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the hint "(min~max unit)" from the bounds at mIndex; it does nothing before onCreate
     * has found mRangText, or when either bounds array is null.
     */
    private void refreshRange() {
        if (mRangText == null)
            return;

        if (mMin == null || mMax == null)
            return;

        if (mUnit == null)
        {
            if (mIsInteger) {
                // Integer mode casts the bounds to int, so 10.0 prints as "10"; otherwise
                // Utils.double2String formats them.
                mRangText.setText("(" + (int) mMin[mIndex] + "~" + (int) mMax[mIndex] + ")");
            }
            else
            {
                mRangText.setText("(" + Utils.double2String(mMin[mIndex]) + "~" + Utils.double2String(mMax[mIndex]) + ")");
            }
            return;
        }

        // A first unit of "rad" replaces the hint with a fixed 0 to 2π text, ignoring the min/max
        // values and the selected unit.
        if ("rad".equals(mUnit[0])) {
            mRangText.setText("(0~2\u03c0 rad)");
        }
        else {
            if (mIsInteger) {
                // e.g. min {0, 0}, max {1000, 1}, units {"Hz", "kHz"} and mIndex 1 in integer mode
                // give "(0~1 kHz)".
                mRangText.setText("(" + (int) mMin[mIndex] + "~" + (int) mMax[mIndex] + " " + mUnit[mIndex] + ")");
            }
            else
            {
                mRangText.setText("(" + Utils.double2String(mMin[mIndex]) + "~" + Utils.double2String(mMax[mIndex]) + " " + mUnit[mIndex] + ")");
            }
        }
    }

    /**
     * The window is resized after super.show(), which runs onCreate on the first show. Width is
     * five sixths of the screen, e.g. 1080 px gives 1080*5/6 = 900 px; multiplying before dividing
     * avoids integer loss.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = Utils.getScreenWidth(mContext) * 5 / 6;
        getWindow().setAttributes(params);

        // The keyboard request is posted 200 ms later, so it runs after the dialog window has been
        // shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(mContext, mEditText);
            }
        }, 200);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while the focused view still belongs to a showing window.
        Utils.hideSoftInput(mContext, getCurrentFocus());
        super.dismiss();
    }

    /**
     * Collects the dialog settings. The defaults are unit index 0, unsigned and non-integer.
     * create() checks nothing, so a parsable value must be set and min/max sized to the units
     * before the dialog is shown.
     */
    public static class Builder {
        private String title;
        private String value;
        private int selected = 0;
        private String[] units;
        private double[] min, max;
        private boolean hasSigned = false, isInteger = false;
        private OnPositiveClickListener positiveListener;
        private OnValueErrorListener interceptionListener;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;

        }
        /**
         * Resolves the string resource at once through the Builder's context.
         */
        public Builder setTitle(int titleRes) {
            this.title = context.getString(titleRes);
            return this;

        }
        public Builder setValue(String value) {
            this.value = value;
            return this;

        }

        public Builder setSelected(int index) {
            selected = index;
            return this;

        }

        public Builder setUnits(String... units) {
            this.units = units;
            return this;
        }

        /**
         * Varargs hold one bound per unit position, e.g. setMin(0, 0) for two units.
         */
        public Builder setMin(double... min) {
            this.min = min;
            return this;
        }

        public Builder setMax(double... max) {
            this.max = max;
            return this;
        }

        public Builder setHasSigned(boolean signed) {
            this.hasSigned = signed;
            return this;
        }

        public Builder setIsInteger(boolean integer) {
            this.isInteger = integer;
            return this;
        }

        public Builder setOnPositiveClickListener(OnPositiveClickListener listener)
        {
            this.positiveListener = listener;
            return this;
        }

        public Builder setInterceptionListener(OnValueErrorListener listener)
        {
            this.interceptionListener = listener;
            return this;
        }
        public CustomSpinnerDialog create()
        {
            CustomSpinnerDialog dialog = new CustomSpinnerDialog(this);
            return dialog;
        }
    }

    /**
     * Receives the accepted text and the selected unit position after every check has passed.
     */
    public interface OnPositiveClickListener{
        void onPositiveClick(String value, int unitIndex);
    }

    /**
     * Returns a message to block the value, or null or an empty string to accept it.
     */
    public interface OnValueErrorListener{
        String showErrorMsg(String value);
    }
}
