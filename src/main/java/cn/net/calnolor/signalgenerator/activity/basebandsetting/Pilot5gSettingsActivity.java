/*
 * Shows the 5G pilot downlink settings form and saves it when the menu check is pressed. The
 * "link_direction" extra defaults to 0 and is used both for the title and as the fragment index.
 * Only a downlink form exists, so 0 is the only index with a fragment.
 */
package cn.net.calnolor.signalgenerator.activity.basebandsetting;

import android.app.Activity;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.BaseActivity;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.pilot5g.Pilot5gDLSettingsFragment;

public class Pilot5gSettingsActivity extends BaseActivity {

    private BaseBandFragment[] mFragments;
    private int mLinkDirection;

    @Override
    protected void initData() {
        super.initData();
        mLinkDirection = getIntent().getIntExtra("link_direction", 0);
        // Direction 0 gets the downlink title; any other value leaves the title empty.
        setToolbarTitle(mLinkDirection == 0 ? getString(R.string.nr_5g_dl_settings) : "");
        setBackBtnEnabled();
        setHasMenu(true);
        // One slot, holding the downlink form at index 0.
        mFragments = new BaseBandFragment[1];
        mFragments[0] = new Pilot5gDLSettingsFragment();
    }

    @Override
    protected void initView() {
        super.initView();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container_frame, mFragments[mLinkDirection]).commit();
    }

    @Override
    protected void setMenuCheckAction() {
        super.setMenuCheckAction();
        // saveParameter's result is ignored; RESULT_OK is set and the activity finishes
        // regardless.
        mFragments[mLinkDirection].saveParameter();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_config_settings;
    }
}
