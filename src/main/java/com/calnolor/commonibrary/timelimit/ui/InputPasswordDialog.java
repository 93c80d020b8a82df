/*
 * Dialog that shows the current expiry and takes a six-digit code, one digit per box.
 * DigitOnKeyListener moves focus forward on each digit and clears boxes on Delete. On confirm, the
 * joined digits are compared with GoogleAuthenticatorUtils.generatedDefaultCode(). A match opens
 * UpdateEndTimeDialog and closes this dialog, while a mismatch shows a toast. The expiry comes
 * from LimitDateManager's shared SecretFile, so initAppKey must already have run.
 */
package com.calnolor.commonibrary.timelimit.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.calnolor.commonibrary.R;
import com.calnolor.commonibrary.timelimit.LimitDateManager;
import com.calnolor.commonibrary.timelimit.comon.SecretFile;
import com.calnolor.commonibrary.utils.GoogleAuthenticatorUtils;
import com.calnolor.commonibrary.utils.MyDateUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class InputPasswordDialog extends Dialog {
    private TextView endTimeTV;
    private EditText editText1, editText2, editText3, editText4, editText5, editText6;

    public InputPasswordDialog(@NonNull Context context) {
        // Uses the MaterialComponents DayNight dialog bridge theme when no theme is given.
        super(context, R.style.Theme_MaterialComponents_DayNight_Dialog_Bridge);
    }

    public InputPasswordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_limit_date_password);
        // Touches outside the dialog do not dismiss it, so it closes only through its buttons.
        setCanceledOnTouchOutside(false);

        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        editText3 = findViewById(R.id.editText3);
        editText4 = findViewById(R.id.editText4);
        editText5 = findViewById(R.id.editText5);
        editText6 = findViewById(R.id.editText6);
        // A digit fills its box and moves on to the next one; the last box keeps the focus.
        editText1.setOnKeyListener(new DigitOnKeyListener(editText1, editText2));
        editText2.setOnKeyListener(new DigitOnKeyListener(editText2, editText3));
        editText3.setOnKeyListener(new DigitOnKeyListener(editText3, editText4));
        editText4.setOnKeyListener(new DigitOnKeyListener(editText4, editText5));
        editText5.setOnKeyListener(new DigitOnKeyListener(editText5, editText6));
        editText6.setOnKeyListener(new DigitOnKeyListener(editText6, editText6));
        editText1.setText("");

        endTimeTV = findViewById(R.id.tv_end_time);

        SecretFile fileUtils = LimitDateManager.getInstance().getFileUtils();
        // The file is read on the UI thread. A result of 0 means expired or no readable record.
        long endTime = fileUtils.getValidTime();
        updateText(endTime);


        // Posted so the focus request and keyboard run after onCreate returns and the box is
        // attached to the window.
        editText1.post(new Runnable() {
            @Override
            public void run() {
                editText1.setFocusable(true);
                editText1.setFocusableInTouchMode(true);
                editText1.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        Button ensureBtn = findViewById(R.id.btn_ensure);
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six boxes must be filled before any comparison is made; otherwise a prompt
                // toast is shown.
                if (editText1.getText().toString().length() == 0 ||
                        editText2.getText().toString().length() == 0 ||
                        editText3.getText().toString().length() == 0 ||
                        editText4.getText().toString().length() == 0 ||
                        editText5.getText().toString().length() == 0 ||
                        editText6.getText().toString().length() == 0) {
                    Toast.makeText(getContext(), R.string.input_password, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The digits are joined in box order, so boxes holding 1 through 6 give "123456".
                String inputCode = editText1.getText().toString() + editText2.getText().toString() + editText3.getText().toString()
                        + editText4.getText().toString() + editText5.getText().toString() + editText6.getText().toString();
                try {
                    String generatedDefaultCode = GoogleAuthenticatorUtils.generatedDefaultCode();
                    // This is an exact string comparison, so a code with leading zeros must be
                    // typed in full.
                    if (inputCode.equals(generatedDefaultCode)) {
                        UpdateEndTimeDialog endTimeDialog = new UpdateEndTimeDialog(getContext());
                        endTimeDialog.show();
                        // The new dialog is shown first and this one dismissed after; the two are
                        // separate windows.
                        dismiss();
                    } else {
                        Toast.makeText(getContext(), R.string.error_password, Toast.LENGTH_SHORT).show();
                    }

                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                }
            }
        });

        Button cancelBtn = findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A positive endTime shows the formatted date in the normal colour; 0 or a negative value
     * shows the out-of-date text in red.
     */
    private void updateText(long endTime) {
        if (endTime > 0L) {
            String endTimeStr = MyDateUtil.getDateStr(endTime);
            endTimeTV.setText(getContext().getString(R.string.validity_date, endTimeStr));
            endTimeTV.setTextColor(getContext().getResources().getColor(R.color.light_black));

        } else {
            endTimeTV.setText(R.string.out_of_date);
            endTimeTV.setTextColor(getContext().getResources().getColor(R.color.battery_red));
        }
    }

    /**
     * Handles keys for one box; nextEdit is the box that takes focus after a digit is entered.
     */
    class DigitOnKeyListener implements View.OnKeyListener {
        private EditText nextEdit;
        private EditText currentEdit;

        public DigitOnKeyListener(EditText currentEdit, EditText nextEdit) {
            this.currentEdit = currentEdit;
            this.nextEdit = nextEdit;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Delete on boxes 2 to 6 empties the current box and keeps focus there. Delete on box
            // 1 skips this branch and returns false, so the EditText handles it itself.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                // 删除
                if (currentEdit != editText1) {
                    currentEdit.setText("");
                    currentEdit.requestFocus();
                    return true;
                }

            } else if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9)) {
                // 输入
                currentEdit.setText(String.valueOf(event.getNumber()));
                // Keys 0 to 9 replace the box's text with that single digit, so a box never holds
                // two digits. Returning true stops the EditText from inserting the digit again.
                nextEdit.requestFocus();
                return true;
            }
            // Other keys, and Delete in box 1, fall through to the EditText's default handling.
            return false;
        }
    }
}
