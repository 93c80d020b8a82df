/*
 * Shows the settings screen for one baseband type and returns the outcome to the caller. initData
 * reads the "type" extra and titles the toolbar from the matching entry of the baseband list. It
 * then fills an array of fragments indexed by that same position, and initView shows the fragment
 * at the chosen index. When the menu check fires and that fragment's saveParameter succeeds, the
 * activity sets RESULT_OK and finishes; otherwise it stays open.
 */
package cn.net.calnolor.signalgenerator.activity.basebandsetting;

import android.app.Activity;
import android.content.Intent;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.BaseActivity;
import cn.net.calnolor.signalgenerator.bean.TypeAndValue;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.ArbFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.CustomDigitalModulationFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.GnssInterferenceFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.LinearFrequencyModulationFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.LoraFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.PulseModulationFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.SideLinkFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.TwoToneModulationFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.analog.AnalogModulationFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.gsm.GsmEdgeFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.lte.EutraLteFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.nbiot.NbIotFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.pilot5g.Pilot5gFragment;
import cn.net.calnolor.signalgenerator.fragment.baseband.wcdma.WcdmaFragment;

import java.util.List;

public class BaseBandActivity extends BaseActivity {

    /**
     * Slot i holds the form for baseband list entry i, so list order and array slots must agree.
     */
    private BaseBandFragment[] mFragments;
    private List<TypeAndValue> mList;
    private int mBaseBandType;

    @Override
    protected void initData() {
        super.initData();
        mList = mConstantsArray.getBaseBand();
        // The type is a position in the baseband list and picks both the title and the fragment;
        // it defaults to 0 when the extra is absent.
        mBaseBandType = getIntent().getIntExtra("type", 0);
        setToolbarTitle(mList.get(mBaseBandType).getValue());
        setBackBtnEnabled();
        setHasMenu(true);
        // Sized to the list, but the assignments below write slots 1 to 15, so the list must hold
        // at least 16 entries or an index exception is thrown.
        mFragments = new BaseBandFragment[mList.size()];
        mFragments[6] = new GsmEdgeFragment();
        mFragments[7] = new WcdmaFragment();
        mFragments[8] = new EutraLteFragment();
        mFragments[5] = new CustomDigitalModulationFragment();
        mFragments[15] = new Pilot5gFragment();
        mFragments[12] = new ArbFragment();
        mFragments[1] = new PulseModulationFragment();
        mFragments[3] = new AnalogModulationFragment();
        mFragments[4] = new TwoToneModulationFragment();
        mFragments[2] = new LinearFrequencyModulationFragment();
        mFragments[10] = new NbIotFragment();
        mFragments[11] = new LoraFragment();
        mFragments[13] = new GnssInterferenceFragment();
        mFragments[14] = new SideLinkFragment();
        mFragments[9] = new Nr5gFragment();
    }

    @Override
    protected void initView() {
        super.initView();
        // Depends on initData having filled mFragments and set mBaseBandType before this runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container_frame, mFragments[mBaseBandType]).commit();
    }

    @Override
    protected void setMenuCheckAction() {
        super.setMenuCheckAction();
        // A false result from saveParameter keeps the screen open with no result set.
        if (mFragments[mBaseBandType].saveParameter()) {
            Intent intent = new Intent();
            // Type 1 returns RESULT_OK with no data; any other type also returns the list entry's
            // value under "baseband". For example, type 8 returns mList.get(8).getValue().
            if (mBaseBandType != 1) {
                intent.putExtra("baseband", mList.get(mBaseBandType).getValue());
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_base_band;
    }
}
