/*
 * Dialog reached after a correct code; it shows the current expiry and can start a new period.
 * After an AlertDialog confirmation, SecretFile.createOrUpdateTime runs on a new worker thread.
 * Its result comes back to the UI thread through a Handler on the main looper. A positive result
 * updates the text, then after 1.5 s dismisses the dialog and posts OutOfDateDismissEvent. A
 * result of 0 shows a toast and leaves the dialog open.
 */
package com.calnolor.commonibrary.timelimit.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.calnolor.commonibrary.R;
import com.calnolor.commonibrary.timelimit.LimitDateManager;
import com.calnolor.commonibrary.timelimit.comon.SecretFile;
import com.calnolor.commonibrary.timelimit.model.OutOfDateDismissEvent;
import com.calnolor.commonibrary.utils.MyDateUtil;

import org.greenrobot.eventbus.EventBus;

public class UpdateEndTimeDialog extends Dialog {

    private TextView textView;
    private Button button;
    private SecretFile secretFile;
    /**
     * Bound to the main looper so the worker thread can hand view updates back to the UI thread.
     */
    private Handler mainHandler;

    public UpdateEndTimeDialog(@NonNull Context context) {
        super(context, R.style.Theme_MaterialComponents_DayNight_Dialog_Bridge);
    }

    public UpdateEndTimeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_time_limit);
        setCanceledOnTouchOutside(false);

        mainHandler = new Handler(Looper.getMainLooper());
        textView = findViewById(R.id.tv_end_time);
        button = findViewById(R.id.btn_update_time);

        // This is the same cached SecretFile the timer uses, so a reset here changes what the next
        // tick reads.
        secretFile = LimitDateManager.getInstance().getFileUtils();
        updateText(secretFile.getValidTime());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.reset_time)
                        .setIcon(R.drawable.baseline_date_range_24)
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The file writes in createOrUpdateTime run on this worker thread
                                // rather than the UI thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        long endTime = secretFile.createOrUpdateTime();
                                        // Views may be touched only on the main thread, so the
                                        // result is posted back through mainHandler.
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateText(endTime);
                                                if (endTime > 0)
                                                    mainHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismiss();
                                                            // Lets EventBus subscribers to OutOfDateDismissEvent
                                                            // react once a new period has been written.
                                                            EventBus.getDefault().post(new OutOfDateDismissEvent());
                                                        }
                                                    }, 1500L);
                                                else
                                                    Toast.makeText(getContext(), "Sorry, exception", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }
                                }).start();
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, null)
                        .show();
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
     * Uses the same rule as InputPasswordDialog: a positive value shows the date, and 0 or below
     * shows red out-of-date text.
     */
    private void updateText(long endTime) {
        if (endTime > 0L) {
            String endTimeStr = MyDateUtil.getDateStr(endTime);
            textView.setText(getContext().getString(R.string.validity_date, endTimeStr));
            textView.setTextColor(getContext().getResources().getColor(R.color.light_black));

        } else {
            textView.setText(R.string.out_of_date);
            textView.setTextColor(getContext().getResources().getColor(R.color.battery_red));
        }
    }
}
