/*
 * Hosts one of five LTE configuration forms, chosen by the title passed in the "title" extra.
 * initData builds all five fragments. It gives the two settings fragments a bundle that carries
 * the "lte_type" extra under the key "type". initView and setMenuCheckAction both call getIndex to
 * map the title back to an array slot. Confirming saves that fragment and returns RESULT_OK
 * without checking the save result.
 */
package cn.net.calnolor.signalgenerator.activity.basebandsetting;

import android.app.Activity;
import android.os.Bundle;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.BaseActivity;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.lte.LteDLEnhancedConfigFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.lte.LteDLFrameConfigFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.lte.LteDLSettingsFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.lte.LteULFrameConfigFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.lte.LteULSettingsFragment;

public class LteSettingsActivity extends BaseActivity {

    private BaseBandFragment[] mFragments;
    private int mLteType;
    private String mTitle;

    @Override
    protected void initData() {
        super.initData();
        mTitle = getIntent().getStringExtra("title");
        mLteType = getIntent().getIntExtra("lte_type", 0);
        setToolbarTitle(mTitle);
        setBackBtnEnabled();
        setHasMenu(true);
        // One shared bundle goes to both settings fragments; the frame and enhanced config
        // fragments get no arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("type", mLteType);
        mFragments = new BaseBandFragment[5];
        mFragments[0] = new LteDLSettingsFragment();
        mFragments[0].setArguments(bundle);
        mFragments[1] = new LteULSettingsFragment();
        mFragments[1].setArguments(bundle);
        mFragments[2] = new LteDLFrameConfigFragment();
        mFragments[3] = new LteULFrameConfigFragment();
        mFragments[4] = new LteDLEnhancedConfigFragment();
    }

    @Override
    protected void initView() {
        super.initView();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container_frame, mFragments[getIndex()]).commit();
    }

    /**
     * Tries the five known titles in order; for example, the uplink frame config string gives 3. A
     * title matching none of them falls back to 0, the downlink settings form.
     */
    private int getIndex() {
        int i = 0;
        // Comparison uses the app's own string resources, so callers must pass the title from
        // those same resources for a form other than slot 0 to be chosen.
        if (mTitle.equals(getString(R.string.lte_dl_settings))) {
            i = 0;
        } else if (mTitle.equals(getString(R.string.lte_ul_settings))) {
            i = 1;
        } else if (mTitle.equals(getString(R.string.lte_dl_frame_config))) {
            i = 2;
        } else if (mTitle.equals(getString(R.string.lte_ul_frame_config))) {
            i = 3;
        } else if (mTitle.equals(getString(R.string.enhanced_channel_config))) {
            i = 4;
        }
        return i;
    }

    @Override
    protected void setMenuCheckAction() {
        super.setMenuCheckAction();
        // getIndex is recomputed from the title here, so it selects the same fragment that
        // initView showed.
        mFragments[getIndex()].saveParameter();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_config_settings;
    }
}
