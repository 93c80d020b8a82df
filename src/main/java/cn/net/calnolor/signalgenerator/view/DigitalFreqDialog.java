/*
 * Shows a frequency entry dialog that takes digits only from its own on-screen KeyboardView, with
 * the system soft keyboard turned off for the value field. Keys edit the value text at the cursor
 * or change the unit text. Enter checks the value, converts it with the unit through
 * Utility2.getHz and compares it with the frequency limits from Constants. Accepted input goes to
 * the caller's Handler as a Message with what 90 and a Bundle holding the "value" and "unit"
 * strings, and then the dialog closes.
 */
package cn.net.calnolor.signalgenerator.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.global.Constants;
import cn.net.calnolor.signalgenerator.util.CommonUtil2;
import cn.net.calnolor.signalgenerator.util.Utility2;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class DigitalFreqDialog extends Dialog {
    private final static String TAG_KEYBOARD = "Keyboard";

    private Context context;
    private Handler handler;
    private EditText value;
    private EditText size;
    private String title;
    private double paraValue;
    private String paraSize;
    /**
     * When true, the value text is wiped and focused each time the dialog is shown, instead of
     * keeping paraValue.
     */
    private boolean isNeedClearWhenShow;

    public void setNeedClearWhenShow(boolean needClearWhenShow) {
        isNeedClearWhenShow = needClearWhenShow;
    }

    public DigitalFreqDialog(Context context, Handler handler, String title, double paraValue, String paraSize) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.title = title;
        this.paraValue = paraValue;
        this.paraSize = paraSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frequency_input_dialog);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView freqTitle = (TextView) findViewById(R.id.freqTitle);
        value = (EditText) findViewById(R.id.freqValue);
        // Stops the system keyboard from opening, so only the KeyboardView edits this field.
        value.setShowSoftInputOnFocus(false);
        size = (EditText) findViewById(R.id.freqSize);

        freqTitle.setText(title);
        // The starting value is formatted with the "0.###" pattern, and the cursor is placed at
        // its end.
        value.setText(CommonUtil2.dataFormat(paraValue, "0.###"));
        value.setCursorVisible(true);
        value.setTextIsSelectable(true);
        value.setSelectAllOnFocus(true);
        value.setSelection(value.getText().length());
        size.setText(paraSize);

        Keyboard keyboard = new Keyboard(context, R.layout.parameter_input_keyboard);
        KeyboardView keyboardView = (KeyboardView) findViewById(R.id.freq_keyboard_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);

        Button cancelButton = (Button) findViewById(R.id.freqCancel);
        Button enterButton = (Button) findViewById(R.id.freqEnter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty, not numeric, contains a minus sign, then converted
                // range. Each failure shows a toast and leaves the dialog open.
                String valueStr = value.getText().toString().trim();
                String sizeStr = size.getText().toString().trim();
                if (valueStr.equals("")) {
                    Utility2.ts(context, context.getString(R.string.toast_please_set_the_value));
                    return;
                }
                if (!isNumeric(valueStr)) {
                    Utility2.ts(context, context.getString(R.string.out_of_bound));
                    return;
                }
                // isNumeric accepts a leading minus, so negative entries are filtered out here.
                if(valueStr.contains("-")) {  //不接受负值
                    Utility2.ts(context, context.getString(R.string.out_of_bound));
                    return;
                }
                // The bounds come from index 3 of the Constants max and min arrays and are
                // compared with the converted value, so the unit text changes the result, not just
                // the digits.
                double frequency = Utility2.getHz(valueStr, sizeStr);
                double max = Constants.getInstance().getFreqMax()[3];
                double min1 = Constants.getInstance().getFreqMin()[3];
                if (frequency > max || frequency < min1) {
                    Utility2.ts(context, context.getString(R.string.out_of_bound));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("value", valueStr);
                bundle.putString("unit", sizeStr);
                Message msg = new Message();
                msg.what = 90;
                msg.setData(bundle);
                handler.sendMessage(msg);
                dismiss();
            }
        });

        // Clearing is done in the show listener so it applies on every show, not only when
        // onCreate first runs.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(isNeedClearWhenShow) {
                    value.setText("");
                    value.requestFocus();
                }
            }
        });
    }

    /**
     * Interprets key codes from the KeyboardView. Every edit uses the value field's current
     * selection, so a highlighted range is replaced or deleted rather than kept.
     */
    KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = value.getText();
            int start = value.getSelectionStart();
            int end = value.getSelectionEnd();
            // -5 deletes the selection, or one character before the cursor; at position 0 nothing
            // happens.
            if(primaryCode == -5) {
                if(editable != null && editable.length() > 0) {
                    if(start != end) {
                        editable.delete(start, end);
                    } else if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if(primaryCode == -6) {
                if(editable != null && editable.length() > 0) {
                    if(start != end) {
                        editable.delete(start, end);
                    } else if(start < editable.length()) {
                        editable.delete(start, start + 1);
                    }

                }
            } else if(primaryCode == 57419) { // LEFT
                if (start > 0)
                    value.setSelection(start -1);
                else
                    value.setSelection(0);
            } else if(primaryCode == 57421) { //RIGHT
                if (end < value.length())
                    value.setSelection(end +1);
                else
                    value.setSelection(end);
            } else if(primaryCode == 58000) {
                size.setText(context.getString(R.string.FrequencySize_GHz));
            } else if(primaryCode == 58001) {
                size.setText(context.getString(R.string.FrequencySize_MHz));
            }else if(primaryCode == 58002) {
                size.setText(context.getString(R.string.FrequencySize_KHz));
            }else if(primaryCode == 58003) {
                size.setText(context.getString(R.string.FrequencySize_Hz));
            }else if(primaryCode == 58200) { //切换正负号
                if(editable.toString().isEmpty() || editable.charAt(0) != '-') { //当前不是以负号开头
                    editable.insert(0, "-"); //在开头插入负号
                } else { //当前以负号开头
                    if(editable.toString().length() == end - start) { //当前是负号选中状态
                        editable.delete(0, editable.length());
                        editable.insert(0, "-");
                    } else {
                        editable.delete(0, 1);
                    }
                }
                title.equals(context.getString(R.string.marker_relative_frequency));
            } else {
                // A '.' is inserted only when none exists yet, and it does not replace a
                // selection. Other keys replace the selection and insert their code as a character
                // at its start.
                if(primaryCode == '.') { //只能有一个小数点
                    if(!editable.toString().contains(".")) {
                        String text = Character.toString((char) primaryCode);
                        editable.insert(start, text);
                    }
                } else {
                    if(start != end) {
                        editable.delete(start, end);
                    }
                    String text = Character.toString((char) primaryCode);
                    editable.insert(start, text);
                }
            }
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * A string passes only if BigDecimal can parse it and its BigDecimal.toString() matches
     * optional-sign digits with an optional fraction. For example ".5" becomes "0.5" and passes,
     * while "1e3" becomes "1E+3" and fails.
     */
    private static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        try {
            BigDecimal bigDecimal = new BigDecimal(str);
            str = bigDecimal.toString();
        } catch (Exception e) {
            return false;
        }
        if(!pattern.matcher(str).matches()){
            return false;
        }
        return true;
    }
}
