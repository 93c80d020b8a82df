/*
 * Shows the WCDMA downlink or uplink settings form and saves it when the menu check is pressed.
 * The "link_direction" extra defaults to 0 and selects both the toolbar title and which of the two
 * fragments is shown. 0 gives the downlink form and 1 gives the uplink form.
 */
package cn.net.calnolor.signalgenerator.activity.basebandsetting;

import android.app.Activity;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.BaseActivity;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.wcdma.WcdmaDLSettingsFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.wcdma.WcdmaULSettingsFragment;

public class WcdmaSettingsActivity extends BaseActivity {

    private BaseBandFragment[] mFragments;
    private int mLinkDirection;

    @Override
    protected void initData() {
        super.initData();
        mLinkDirection = getIntent().getIntExtra("link_direction", 0);
        // Any non-zero direction gets the uplink title, while the array has fragments only at 0
        // and 1.
        setToolbarTitle(getString(mLinkDirection == 0 ? R.string.wcdma_dl_title : R.string.wcdma_ul_title));
        setBackBtnEnabled();
        setHasMenu(true);
        mFragments = new BaseBandFragment[2];
        mFragments[0] = new WcdmaDLSettingsFragment();
        mFragments[1] = new WcdmaULSettingsFragment();
    }

    @Override
    protected void initView() {
        super.initView();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container_frame, mFragments[mLinkDirection]).commit();
    }

    @Override
    protected void setMenuCheckAction() {
        super.setMenuCheckAction();
        // The save result is not checked, so RESULT_OK is returned whenever the check action runs.
        mFragments[mLinkDirection].saveParameter();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_config_settings;
    }
}
