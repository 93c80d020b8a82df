package cn.net.calnolor.signalgenerator.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.net.calnolor.signalgenerator.R;

/**
 * Modal spinner shown while a baseband is loaded. It cannot be cancelled by the user; whoever
 * showed it must call dismiss(). The view is built in code, so it needs no layout.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 24 dp of padding around the spinner.
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(getContext());
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(getContext()));
        setContentView(root);
    }
}
