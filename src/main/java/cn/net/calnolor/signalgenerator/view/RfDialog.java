/*
 * A dialog that uses the app's DialogTheme unless another theme is passed, hides the window title
 * and shows the dialog_rf layout. After every show it resizes its window to five sixths of the
 * screen width and the height of its content.
 */
package cn.net.calnolor.signalgenerator.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.util.Utils;

//放置频率等Dialog
public class RfDialog extends Dialog {
    private String mLeftNum = "0";
    private String mRightNum = "0";
    private String mCurrentItem;

    private String mTitle;

    public RfDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    public RfDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RfDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rf);
    }

    @Override
    public void show() {
        super.show();
        // The size is set after super.show() so it applies to the window now on screen. On a 1080
        // px wide screen the width becomes 1080 * 5 / 6 = 900 px, and integer division drops any
        // remainder.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        //设置显示宽高
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = Utils.getScreenWidth(getContext()) * 5 / 6;
        getWindow().setAttributes(params);
    }
}
