/*
 * An EditText for a row of one-character code boxes, where focus follows typing and deleting. A
 * TextWatcher trims extra input to one character and then moves focus right, optionally wrapping
 * to the leftmost box. A key listener sends a delete at the start of a box to the box on the left
 * and replaces the content with any digit key pressed. Neighbours are found with focusSearch, so
 * the order comes from the layout's focus rules.
 */
package com.calnolor.commonibrary.weigit;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.calnolor.commonibrary.R;

public class SegmentEditText extends AppCompatEditText {

    /**
     * Set by the TextWatcher to record whether the current change should move focus on.
     */
    private boolean isNeedFindNextFocus;

    /**
     * When true, filling the rightmost box jumps to the leftmost one instead of staying put. Read
     * from the circular_focus attribute, default false.
     */
    private boolean isFocusCircular;

    public SegmentEditText(Context context) {
        this(context, null);
    }

    public SegmentEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public SegmentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SegmentEditText);
        isFocusCircular = ta.getBoolean(R.styleable.SegmentEditText_circular_focus, false);
        // Recycling returns the TypedArray to its pool, so it must come after the value is read.
        ta.recycle();

        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int txtLength = s.length();
                // Empty text comes from a deletion, which leaves focus where it is.
                if (txtLength > 0) {
                    if (txtLength > 1) {
                        isNeedFindNextFocus = false;
                        int selectionStart = getSelectionStart();
                        // Cursor at 1 means the new character went in front of the old one, so the
                        // first is kept; at 2 it went after, so the last is kept. Example: box
                        // holds "5", "7" is typed at the end, text is "57", cursor 2,
                        // setText("7"). Other cursor positions leave the text unchanged.
                        if (selectionStart == 1) {
                            // setText fires this listener again with one character, and that
                            // nested call moves the focus.
                            setText(s.subSequence(0, 1));
                        } else if (selectionStart == 2) {
                            setText(s.subSequence(txtLength - 1, txtLength));
                        }
                    } else {
                        isNeedFindNextFocus = true;
                    }
                } else {
                    return;
                }

                if (isNeedFindNextFocus) {

                    View rightView = focusSearch(View.FOCUS_RIGHT);
                    EditText nextFocus = rightView instanceof EditText ? (EditText) rightView : null;
                    if (nextFocus != null) {
                        nextFocus.requestFocus();
                        // Putting the cursor after an existing character makes the next keystroke
                        // land after it, so the trimming keeps the new character.
                        if (nextFocus.getText() != null && nextFocus.getText().length() == 1) {
                            nextFocus.setSelection(1);
                        }
                    } else {
                        if (isFocusCircular) {
                            // Wrap around to the leftmost segment
                            EditText findEditTxt = SegmentEditText.this;
                            EditText lastFindEditTxt = null;
                            // Steps left until focusSearch returns no EditText; the last one found
                            // is the leftmost box. The loop ends only when a leftward search stops
                            // returning an EditText.
                            while (true) {
                                View leftView = findEditTxt.focusSearch(FOCUS_LEFT);
                                findEditTxt = leftView instanceof EditText ? (EditText) leftView : null;
                                if (findEditTxt == null) {
                                    break;
                                }
                                lastFindEditTxt = findEditTxt;
                            }

                            if (lastFindEditTxt != null) {
                                lastFindEditTxt.requestFocus();
                                if (lastFindEditTxt.getText().length() > 0) {
                                    lastFindEditTxt.setSelection(1);
                                }
                            }
                        } else {
                            // With no right neighbour and no wrapping, the cursor stays after this
                            // box's character, so the next key replaces it through the trimming
                            // rule.
                            setSelection(1);
                        }

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        int selectionStart = getSelectionStart();
                        // Cursor at 0 means there is nothing in front of it to delete, so the key
                        // moves focus to the left box instead; that box's character is not deleted
                        // by this press.
                        if (selectionStart == 0) {
                            View leftView = focusSearch(View.FOCUS_LEFT);
                            EditText preFocus = leftView instanceof EditText ? (EditText) leftView : null;
                            if (preFocus != null) {
                                preFocus.requestFocus();
                                if (preFocus.getText().length() == 1) {
                                    preFocus.setSelection(1);
                                }

                            }

                            // The key is consumed even when there is no left box, so a delete at
                            // position 0 then does nothing.
                            return true;
                        }
                    } else {
                        if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) {
                            // Replaces the whole content with the digit rather than inserting it;
                            // the TextWatcher then sees one character and moves focus right.
                            setText(String.valueOf(event.getNumber()));
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void setSelection(int start) {
        super.setSelection(start);
    }

    public void setFocusCircular(boolean focusCircular) {
        // Overrides the XML attribute and takes effect from the next typed character.
        isFocusCircular = focusCircular;
    }
}
