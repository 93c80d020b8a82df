package com.calnolor.commonibrary.timelimit.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calnolor.commonibrary.R;
import com.calnolor.commonibrary.timelimit.LimitDateManager;
import com.calnolor.commonibrary.timelimit.model.OutOfDateDismissEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown when the time limit has run out. It opens the password dialog once on start and again from
 * its button, and closes only when a successful reset posts OutOfDateDismissEvent.
 */
public class OutOfDateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in code: a message and one button, centred.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);

        TextView textView = new TextView(this);
        textView.setText(R.string.out_of_date);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        root.addView(textView);

        Button button = new Button(this);
        button.setText(R.string.input_password);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LimitDateManager.getInstance().showPasswordInputDialog(OutOfDateActivity.this);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        root.addView(button, params);
        setContentView(root);

        EventBus.getDefault().register(this);
        LimitDateManager.getInstance().showPasswordInputDialog(this);
    }

    /**
     * Back does nothing: the screen stays until the time is reset.
     */
    @Override
    public void onBackPressed() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOutOfDateDismiss(OutOfDateDismissEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
