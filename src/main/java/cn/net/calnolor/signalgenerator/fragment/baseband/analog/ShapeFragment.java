/*
 * Shows the settings of one analog modulation waveform as a list, lets each row be edited in a
 * numeric dialog, and writes the result back to the shared settings. initData clones the shared
 * analog control, reads which waveform to show from the "index" argument, caches that clone's
 * per-waveform controls and builds the rows. setAdapter binds the rows to the recycler, and
 * setListener opens a dialog per row. On confirm, refreshRangeAndData updates the clone,
 * refreshData rebuilds the rows from it, the clone is stored back in mConstants and the list is
 * redrawn. Any frequency change also clamps the FM deviation to between 0.1 and 10 times that
 * frequency and posts an AnalogModulationEvent.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.analog;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.adapter.ShapeRecyclerAdapter;
import cn.net.calnolor.signalgenerator.bean.ShapeListBean;
import cn.net.calnolor.signalgenerator.event.AnalogModulationEvent;
import cn.net.calnolor.signalgenerator.fragment.BaseFragment;
import cn.net.calnolor.signalgenerator.global.AnalogModuControl;
import cn.net.calnolor.signalgenerator.listener.OnItemClickListener;
import cn.net.calnolor.signalgenerator.view.CustomRecyclerView;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;
import cn.net.calnolor.signalgenerator.view.SimpleDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 形状
 */
public class ShapeFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    /**
     * Selects the waveform: 0 sine, 1 square, 2 triangle, 3 rectangle, 4 ramp up, 5 ramp down. Any
     * other value leaves the list empty and makes edits do nothing.
     */
    private int mIndex = 0;//选中集合中的第几个
    /**
     * Row order is the contract with refreshRangeAndData, where a row's position is its index
     * (rectangle: 0 frequency, 1 duty cycle). The adapter and getResult hold this same instance,
     * so refreshData clears and refills it instead of replacing it.
     */
    private List<ShapeListBean> mList = new ArrayList<>();
    private ShapeRecyclerAdapter mAdapter;

    private AnalogModuControl moduControl;
    private AnalogModuControl.SineControl mSineControl;
    private AnalogModuControl.SquareControl mSquareControl;
    private AnalogModuControl.TriangleControl mTriangleControl;
    private AnalogModuControl.RectangleControl mRectangleControl;
    private AnalogModuControl.RampUpControl mRampUpControl;
    private AnalogModuControl.RampDownControl mRampDownControl;

    @Override
    protected void initData() {
        super.initData();
        // Edits go to this clone and reach the shared settings only when onPositiveClick passes it
        // to setAnalogModuControl.
        moduControl = (AnalogModuControl) mConstants.getAnalogModuControl().clone();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so with no "index" argument the sine
            // waveform is shown.
            mIndex = bundle.getInt("index");
        }
        mSineControl = moduControl.getSineControl();
        mSquareControl = moduControl.getSquareControl();
        mTriangleControl = moduControl.getTriangleControl();
        mRectangleControl = moduControl.getRectangleControl();
        mRampUpControl = moduControl.getRampUpControl();
        mRampDownControl = moduControl.getRampDownControl();
        // Must run after the sub-controls above are cached, because refreshData reads its values
        // from them.
        refreshData();
    }

    /**
     * Rebuilds the rows from the current control values. Each row holds a title, value, unit,
     * minimum and maximum, so frequency rows allow 1 to 10000 kHz and the rectangle duty cycle row
     * allows 1 to 100 %.
     */
    private void refreshData() {
        mList.clear();
        switch (mIndex) {
            case 0:
                mList.add(new ShapeListBean(getString(R.string.frequency),
                        mSineControl.getSineFreq(), getString(R.string.units_khz),
                        1, 10000, true));
                break;
            case 1:
                mList.add(new ShapeListBean(getString(R.string.frequency),
                        mSquareControl.getSquareFreq(), getString(R.string.units_khz),
                        1, 10000, true));
                break;
            case 2:
                mList.add(new ShapeListBean(getString(R.string.frequency),
                        mTriangleControl.getTriangleFreq(), getString(R.string.units_khz),
                        1, 10000, true));
                break;
            case 3:
                mList.add(new ShapeListBean(getString(R.string.frequency),
                        mRectangleControl.getRectangleFreq(), getString(R.string.units_khz),
                        1, 10000, true));
                mList.add(new ShapeListBean(getString(R.string.pulse_duty_cycle),
                        mRectangleControl.getDutyCycle(), getString(R.string.units_percent),
                        1, 100, true));
                break;
            case 4:
                mList.add(new ShapeListBean(getString(R.string.frequency),
                        mRampUpControl.getRampUpFreq(), getString(R.string.units_khz),
                        1, 10000, true));
                break;
            case 5:
                mList.add(new ShapeListBean(getString(R.string.frequency),
                        mRampDownControl.getRampDownFreq(), getString(R.string.units_khz),
                        1, 10000, true));
                break;
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_shape;
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        mAdapter = new ShapeRecyclerAdapter(mList, mContext);
        mRecyclerView.setNestedScrollingEnabled(false);//关闭recyclerview的自滑动
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);//别忘了设置适配器
        enableItemDecoration(mRecyclerView);
    }

    /**
     * 设置默认屏幕的分割线
     */
    private void enableItemDecoration(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new SimpleDividerDecoration(mContext));
    }

    @Override
    protected void setListener() {
        super.setListener();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The dialog is prefilled from the clicked row, including its title, current value
                // as text, unit and the min/max range that refreshData gave it.
                new CustomSpinnerDialog.Builder(mContext)
                        .setTitle(mList.get(position).getTitle())
                        .setValue(mList.get(position).getValue() + "")
                        .setUnits(mList.get(position).getUnit())
                        .setMin(mList.get(position).getMin())
                        .setMax(mList.get(position).getMax())
                        .setHasSigned(false)
                        .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(String value, int index) {
                                // The order matters: the model is updated first, then refreshData
                                // rebuilds rows from it, then the clone is published and the
                                // adapter is told to redraw. A value that is not numeric makes
                                // Double.parseDouble throw NumberFormatException.
                                refreshRangeAndData(position, Double.parseDouble(value));
                                refreshData();
                                mConstants.setAnalogModuControl(moduControl);
                                mAdapter.notifyDataSetChanged();
                            }
                        }).create().show();
            }
        });

    }

    /**
     * 刷新调频频偏范围
     */
    private void refreshFmDeviation(double fmFreq) {
        // Clamps the stored deviation to [0.1·f, 10·f]. For example, with f = 100, a deviation of
        // 2000 becomes 1000, a deviation of 5 becomes 10, and 500 is kept. The local copy follows
        // each clamp so the event carries the final value.
        double fmDeviation = moduControl.getFmDeviation();
        if (fmDeviation >= fmFreq * 10) {
            moduControl.setFmDeviation(fmFreq * 10);
            fmDeviation = fmFreq * 10;
        }

        if (fmDeviation < fmFreq * 0.1) {
            moduControl.setFmDeviation(fmFreq * 0.1);
            fmDeviation = fmFreq * 0.1;
        }
        // The deviation range is reset from the new frequency whether or not the deviation itself
        // was clamped.
        moduControl.setFmDeviationRange(fmFreq);

        EventBus.getDefault().post(new AnalogModulationEvent(fmDeviation));
    }

    /**
     * mIndex picks the waveform and index is the row position. Only a frequency row (position 0)
     * triggers refreshFmDeviation, so changing the rectangle duty cycle at position 1 leaves the
     * FM deviation alone.
     */
    private void refreshRangeAndData(int index, double value) {
        switch (mIndex) {
            case 0:
                if (index == 0) {
                    mSineControl.setSineFreq(value);

                    refreshFmDeviation(value);
                }
                break;
            case 1:
                if (index == 0) {
                    mSquareControl.setSquareFreq(value);

                    refreshFmDeviation(value);
                }
                break;
            case 2:
                if (index == 0) {
                    mTriangleControl.setTriangleFreq(value);

                    refreshFmDeviation(value);
                }
                break;
            case 3:
                if (index == 0) {
                    mRectangleControl.setRectangleFreq(value);

                    refreshFmDeviation(value);
                }
                if (index == 1) {
                    mRectangleControl.setDutyCycle(value);
                }
                break;
            case 4:
                if (index == 0) {
                    mRampUpControl.setRampUpFreq(value);

                    refreshFmDeviation(value);
                }
                break;
            case 5:
                if (index == 0) {
                    mRampDownControl.setRampDownFreq(value);

                    refreshFmDeviation(value);
                }
                break;
        }
    }

    /**
     * Returns the live row list rather than a copy, so it reflects later edits.
     */
    public List<ShapeListBean> getResult() {
        return mList;
    }
}
