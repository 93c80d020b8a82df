/*
 * Edits a working copy of the analog modulation settings: the copy is cloned from mConstants in
 * initData, changed by tab selection and list-item dialogs, and set back into mConstants only when
 * saveParameter succeeds. Six ShapeFragment pages, one per wave type, sit in a ViewPager that is
 * kept in step with a TabLayout, and both tab selection and page changes update mCurrentTab. The
 * list below shows the modulation pattern plus the depth or deviation row that belongs to it. An
 * EventBus subscription refreshes the FM deviation text while the screen is open. saveParameter
 * checks the FM deviation range, then copies the visible page's result into the matching wave
 * control.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.analog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnPageChange;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.adapter.ShapePagerAdapter;
import cn.net.calnolor.signalgenerator.bean.ShapeListBean;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.event.AnalogModulationEvent;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.AnalogModuControl;
import cn.net.calnolor.signalgenerator.util.Utils;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;
import cn.net.calnolor.signalgenerator.view.CustomViewPager;
import cn.net.calnolor.signalgenerator.view.tablayout.TabEntity;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnalogModulationFragment extends BaseBandFragment {
    private static final String TAG = "AnalogModulation";
    @BindView(R.id.title_tv)
    TextView mLfTitle;
    @BindView(R.id.viewpager)
    CustomViewPager mViewPager;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    private RVAdapter2 mAdapter;
    private final List<Item> mDataList = new ArrayList<>();
    private AnalogModuControl mModuControl;

    /**
     * One page per wave type, where the list position is the wave-type index used by the tabs, the
     * pager and the switch in saveParameter.
     */
    private List<ShapeFragment> mFragments;
    /**
     * Read in parallel with mWaveTypes by the loop in initData, so each icon array needs at least
     * as many entries as mWaveTypes.
     */
    private final int[] mIconUnselectIds = {
            R.drawable.ic_sine, R.drawable.ic_pulse, R.drawable.ic_triangle,
            R.drawable.ic_square, R.drawable.ic_ramp_up, R.drawable.ic_ramp_down
    };
    private final int[] mIconSelectIds = {
            R.drawable.ic_sine_selected, R.drawable.ic_pulse_selected, R.drawable.ic_triangle_selected,
            R.drawable.ic_square_selected, R.drawable.ic_ramp_up_selected, R.drawable.ic_ramp_down_selected
    };
    private final ArrayList<TabEntity> mTabEntities = new ArrayList<>();
    /**
     * Index of the visible wave page, set by onTabSelected and onShapeSelected; saveParameter uses
     * it to choose which page's result to read and which control to write.
     */
    private int mCurrentTab = 0;
    /**
     * This order (sine, square, triangle, rectangle, ramp up, ramp down) sets the tab titles and
     * must match the cases in saveParameter, where case 3 writes the rectangle control.
     */
    private final String[] mWaveTypes = new String[6];
    private final String[] mModuTypes = new String[3];

    private static final int PULSE_ENABLE = 1;      // 脉冲调制
    private static final int PULSE_PERIOD = 2;      // 脉冲周期
    private static final int PULSE_WIDTH = 3;      // 脉冲宽度

    /**
     * List-item ids given to RVAdapter2 and switched on in the click listener. The values 7, 8 and
     * 9 also appear as literals in the pattern dialog's setItemVisible calls, so both places must
     * change together.
     */
    private static final int MODULATION_PATTERN = 5;
    private static final int AM_DEPTH = 7;
    private static final int PM_DEVIATION = 8;
    private static final int FM_DEVIATION = 9;


    @Override
    protected int layoutId() {
        return R.layout.fragment_analog_modulation;
    }

    @Override
    protected void initData() {
        mWaveTypes[0] = getString(R.string.sine);
        mWaveTypes[1] = getString(R.string.square);
        mWaveTypes[2] = getString(R.string.triangle);
        mWaveTypes[3] = getString(R.string.rectangle);
        mWaveTypes[4] = getString(R.string.ramp_up);
        mWaveTypes[5] = getString(R.string.rampe_down);
        mModuTypes[0] = getString(R.string.am);
        mModuTypes[1] = getString(R.string.pm);
        mModuTypes[2] = getString(R.string.fm);
        // All dialog edits go to this clone, and the shared control is replaced by it only in
        // saveParameter.
        mModuControl = (AnalogModuControl) mConstants.getAnalogModuControl().clone();
        // Registered here and unregistered in saveParameter after the range check passes, or when
        // the view is destroyed.
        EventBus.getDefault().register(this);

        // Must run before initFragment, which creates one page per entry in mTabEntities.
        for (int i = 0; i < mWaveTypes.length; i++) {
            mTabEntities.add(new TabEntity(mWaveTypes[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        initFragment();
        ItemTitle title = new ItemTitle(getString(R.string.modulation), 4);
        title.addItem(new ItemText(getString(R.string.pattern), MODULATION_PATTERN, mModuTypes[mModuControl.getModuTypeIndex()]));
        // This row uses id PULSE_PERIOD, which has no case in the click switch, so tapping it does
        // nothing.
        title.addItem(new ItemText(getString(R.string.source), PULSE_PERIOD, getString(R.string.lf_generators), true, false));
        // The boolean follows the same rule the pattern dialog applies later: depth for index 0
        // (AM), PM deviation for index 1, FM deviation for index 2.
        title.addItem(new ItemText(getString(R.string.depth), AM_DEPTH,
                mModuControl.getAmDepth() + getString(R.string.units_percent),
                mModuControl.getModuTypeIndex() == 0));
        title.addItem(new ItemText(getString(R.string.deviation), PM_DEVIATION,
                mModuControl.getPmDeviation() + getString(R.string.units_rad),
                mModuControl.getModuTypeIndex() == 1));
        title.addItem(new ItemText(getString(R.string.deviation), FM_DEVIATION,
                mModuControl.getFmDeviation() + getString(R.string.units_khz),
                mModuControl.getModuTypeIndex() == 2));
        mDataList.add(title);
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        ShapeFragment fragment;
        Bundle bundle;
        for (int i = 0; i < mTabEntities.size(); i++) {
            fragment = new ShapeFragment();
            bundle = new Bundle();
            // Each page receives its own position as the "index" argument.
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mLfTitle.setText(getString(R.string.lf_generators));
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RVAdapter2(mContext, mDataList);
        mRecycler.setAdapter(mAdapter);
        enableItemDecoration(mRecycler);

        for (TabEntity entity : mTabEntities) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(entity.mTitle);
            tab.setIcon(entity.mUnSelectedIcon);
            mTabLayout.addTab(tab);
        }
        mViewPager.setAdapter(new ShapePagerAdapter(getChildFragmentManager(), mFragments, mWaveTypes));
        // Opens on the wave type saved in the control.
        mViewPager.setCurrentItem(mModuControl.getWaveTypeIndex());
        // The tab selection and its selected icon are applied in a Runnable that runs later on the
        // main thread. The icon is looked up through mCurrentTab, not the saved index, so it
        // relies on the selection or page callbacks having already set mCurrentTab to that index.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = mTabLayout.getTabAt(mModuControl.getWaveTypeIndex());
                mTabLayout.selectTab(tab);
                tab.setIcon(mTabEntities.get(mCurrentTab).mSelectedIcon);
            }
        });
    }

    @Override
    protected void setListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setIcon(mTabEntities.get(tab.getPosition()).mSelectedIcon);
                // This fires onShapeSelected, which selects the same tab again. TabLayout reports
                // that as onTabReselected, which is empty, so the two listeners do not loop.
                mViewPager.setCurrentItem(tab.getPosition());
                mCurrentTab = tab.getPosition();
                mModuControl.setWaveTypeIndex(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setIcon(mTabEntities.get(tab.getPosition()).mUnSelectedIcon);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, final int id) {
                // Ids without a case, such as the source row's, fall through and do nothing.
                switch (id) {
                    case MODULATION_PATTERN:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.pattern)
                                .setSingleChoiceItems(mModuTypes, mModuControl.getModuTypeIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Changing the pattern swaps which of rows 7, 8 and
                                                // 9 is visible, so only the depth or deviation for
                                                // the chosen type is shown.
                                                mModuControl.setModuTypeIndex(which);
                                                mAdapter.setItemValue(id, mModuTypes[mModuControl.getModuTypeIndex()]);
                                                mAdapter.setItemVisible(which == 0, 7);
                                                mAdapter.setItemVisible(which == 1, 8);
                                                mAdapter.setItemVisible(which == 2, 9);
                                                dialog.dismiss();
                                            }
                                        })
                                .create().show();
                        break;

                    case AM_DEPTH:
                        // The dialog limits AM depth to 1 through 100 percent. The accepted text
                        // is parsed as a double and passed through Utils.double2Int before it is
                        // stored, and the row then shows the stored value.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.depth)
                                .setValue(mModuControl.getAmDepth() + "")
                                .setUnits(getString(R.string.units_percent))
                                .setMin(1.0D)
                                .setMax(100.0D)
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String newValue, int unitIndex) {
                                        mModuControl.setAmDepth(Utils.double2Int(Double.parseDouble(newValue)));
                                        mAdapter.setItemValue(id, mModuControl.getAmDepth() + getString(R.string.units_percent));
                                    }
                                })
                                .create().show();
                        break;

                    case PM_DEVIATION:
                        // The PM deviation range is 0 to 2π radians.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.deviation)
                                .setValue(mModuControl.getPmDeviation() + "")
                                .setUnits(getString(R.string.units_rad))
                                .setMin(0.0D)
                                .setMax(6.283185307179586D)
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String newValue, int unitIndex) {
                                        mModuControl.setPmDeviation(Double.parseDouble(newValue));
                                        // The row shows the parsed input directly instead of
                                        // reading it back from the control.
                                        mAdapter.setItemValue(id, Double.parseDouble(newValue) + getString(R.string.units_rad));
                                    }
                                })
                                .create().show();
                        break;

                    case FM_DEVIATION:
                        // The FM range scales with the control's frequency. For freq 2.0 the range
                        // is 0.2 to 20, and both bounds go through Utils.round1HalfUp before
                        // reaching the dialog. saveParameter checks the same 0.1x and 10x bounds
                        // without rounding.
                        final double min = mModuControl.getFreq() * 0.1;
                        final double max = mModuControl.getFreq() * 10;

                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.deviation)
                                .setValue(mModuControl.getFmDeviation() + "")
                                .setUnits(getString(R.string.units_khz))
                                .setMin(Utils.round1HalfUp(min))
                                .setMax(Utils.round1HalfUp(max))
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String newValue, int unitIndex) {
                                        // The new value is written to mModuControl.
                                        mModuControl.setFmDeviation(Double.parseDouble(newValue));
                                        mAdapter.setItemValue(id, Double.parseDouble(newValue) + getString(R.string.units_khz));
                                    }
                                })
                                .create().show();
                        break;
                }
            }
        });
    }

    @OnPageChange(R.id.viewpager)
    public void onShapeSelected(int position) {
        // Pager-to-tab half of the sync, reached through the page-selected callback set up in the
        // binding class.
        mTabLayout.selectTab(mTabLayout.getTabAt(position));
        mCurrentTab = position;
    }

    @Subscribe
    public void onEventMainThread(AnalogModulationEvent event) {
        // Only the displayed FM deviation text changes; mModuControl keeps its value, so
        // saveParameter checks whatever was last set through the dialog.
        double freq = event.getFmDeviation();
        mAdapter.setItemValue(FM_DEVIATION, freq + getString(R.string.units_khz));
    }

    @Override
    public void onDestroyView() {
        // Guarded because saveParameter may already have unregistered this subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public boolean saveParameter() {
        // Returns false with a toast when initData has not created the working copy.
        if (mModuControl == null) {
            Utils.t(mContext, "Error!");
            return false;
        }

        // The range is checked only for FM (pattern index 2). With freq 5.0, deviations from 0.5
        // to 50 pass. A failure shows a toast and returns false, and the subscription stays
        // registered.
        if (mModuControl.getModuTypeIndex() == 2) {
            final double fmDeviation = mModuControl.getFmDeviation();
            final double freq = mModuControl.getFreq();
            if (fmDeviation < 0.1 * freq || fmDeviation > 10 * freq) {
                Utils.t(mContext, "Error, Deviation out of range!");
                return false;
            }
        }

        // No step after this returns false: the subscription is dropped, the visible page's result
        // is copied in and the control is published.
        EventBus.getDefault().unregister(this);
        ShapeFragment fragment = mFragments.get(mCurrentTab);
        // If this result is null or not the expected size (two values for rectangle, frequency
        // then duty cycle, and one otherwise), that wave's settings are left unchanged.
        List<ShapeListBean> beans = fragment.getResult();

        switch (mCurrentTab) {
            case 0:
                if (mFragments.get(0) != null && beans != null && beans.size() == 1) {
                    mModuControl.getSineControl().setSineFreq(beans.get(0).getValue());
                }
                break;

            case 1:
                if (mFragments.get(1) != null && beans != null && beans.size() == 1) {
                    mModuControl.getSquareControl().setSquareFreq(beans.get(0).getValue());
                }
                break;

            case 2:
                if (mFragments.get(2) != null && beans != null && beans.size() == 1) {
                    mModuControl.getTriangleControl().setTriangleFreq(beans.get(0).getValue());
                }
                break;

            case 3:
                if (mFragments.get(3) != null && beans != null && beans.size() == 2) {
                    mModuControl.getRectangleControl().setRectangleFreq(beans.get(0).getValue());
                    mModuControl.getRectangleControl().setDutyCycle(beans.get(1).getValue());
                }
                break;

            case 4:
                if (mFragments.get(4) != null && beans != null && beans.size() == 1) {
                    mModuControl.getRampUpControl().setRampUpFreq(beans.get(0).getValue());
                }
                break;

            case 5:
                if (mFragments.get(5) != null && beans != null && beans.size() == 1) {
                    mModuControl.getRampDownControl().setRampDownFreq(beans.get(0).getValue());
                }
                break;
        }
        // The wave type comes from the pager, which the tab listener keeps in step with the
        // selected tab.
        mModuControl.setWaveTypeIndex(mViewPager.getCurrentItem());
        // Publishes the edited copy, and the true return reports success.
        mConstants.setAnalogModuControl(mModuControl);
        return true;
    }
}
