/*
 * Shows the about screen: after the base setup it enables the back arrow, sets the title and fills
 * the version view with the installed package's version name.
 */
package cn.net.calnolor.signalgenerator.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.version_text) TextView version;
    @BindView(R.id.tv_copyright) TextView copyRightTV;

    private int clickCount = 0;

    @Override
    protected int layoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        super.initView();
        setBackBtnEnabled();
        setToolbarTitle(getString(R.string.title_about));
        // If the package lookup fails, the empty string stays, so the version view is left blank
        // instead of the screen failing.
        String str = "";
        try {
            str = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version.setText(str);
    }

}
