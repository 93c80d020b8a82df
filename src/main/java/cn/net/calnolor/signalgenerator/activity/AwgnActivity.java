/*
 * Edits noise settings on a working copy of the shared AWGN control and writes the copy back only
 * when the confirm menu is pressed. initData clones the control and builds one titled group of
 * rows keyed by the ids below. setAdapter shows that group in a list, and setListener maps each
 * row id to a dialog. The mode row uses a single-choice dialog, and the numeric rows use a spinner
 * dialog whose result is parsed, stored in the copy and shown back in the row. The base onCreate
 * calls these hooks in that order, so the list and adapter exist before their users.
 */
package cn.net.calnolor.signalgenerator.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.global.AwgnControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;
import cn.net.calnolor.signalgenerator.view.SimpleDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class AwgnActivity extends BaseActivity {

    /**
     * Row ids given to the adapter and matched in the click handler's switch.
     */
    private static final int MODE = 1;
    private static final int CINR = 2;
    private static final int NOISE_BANDWIDTH = 3;
    private static final int NOISE_POWER = 4;
    private static final int CARRIER_BANDWIDTH = 5;

    @BindView(R.id.recycler_view) RecyclerView mRecycler;

    private String[] mAwgnModes;

    private List<Item> mList = new ArrayList<>();
    private RVAdapter2 mAdapter;
    private AwgnControl mControl;

    @Override
    protected int layoutId() {
        return R.layout.activity_awgn;
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle(getString(R.string.awgn));
        setBackBtnEnabled();

        setHasMenu(true);
        mAwgnModes = mConstantsArray.getAwgnMode();
        // The clone means edits touch only this copy; leaving with the back arrow calls finish and
        // leaves the shared control unchanged.
        mControl = (AwgnControl) mConstants.getAwgnControl().clone();
        ItemTitle item = new ItemTitle(getString(R.string.awgn_settings_title), 0);
        item.addItem(new ItemText(getString(R.string.awgn_mode), MODE,
                mAwgnModes[mControl.getAwgnModeIndex()]));
        // The last argument ties the CINR and carrier bandwidth rows to mode index 1, the same
        // condition the mode dialog reapplies through setItemEnable.
        item.addItem(new ItemText(getString(R.string.awgn_cinr), CINR,
                mControl.getCinr() + getString(R.string.units_db), true,
                mControl.getAwgnModeIndex() == 1));
        // Each value row shows the number as Java prints a double followed by the units string,
        // for example 5.0 then the MHz text.
        item.addItem(new ItemText(getString(R.string.awgn_noise_bw), NOISE_BANDWIDTH,
                mControl.getNoiseBandwidth() + getString(R.string.units_mhz)));
        item.addItem(new ItemText(getString(R.string.awgn_carrier_bw), CARRIER_BANDWIDTH,
                mControl.getCarrierBandwidth() + getString(R.string.units_mhz), true,
                mControl.getAwgnModeIndex() == 1));
        mList.add(item);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // Runs after initData, so mList already holds the group when the adapter is built.
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RVAdapter2(mContext, mList);
        mRecycler.setAdapter(mAdapter);
        enableItemDecoration(mRecycler);
    }

    private void enableItemDecoration(RecyclerView view) {
        view.addItemDecoration(new SimpleDividerDecoration(mContext));
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Runs after setAdapter, so mAdapter is non-null here.
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, final int id) {
                // Both builders are made on every click, titled with the clicked row's label,
                // though at most one is shown; ids with no case below open nothing.
                final CustomSingleDialog.Builder builder = new CustomSingleDialog.Builder(mContext)
                        .setTitle(mAdapter.getKeyById(id));
                final CustomSpinnerDialog.Builder builder1 = new CustomSpinnerDialog.Builder(mContext)
                        .setTitle(mAdapter.getKeyById(id));
                switch (id) {
                    case MODE:
                        // Preselects the current mode; a choice updates the copy and the row text,
                        // enables CINR and carrier bandwidth only for index 1, then closes the
                        // dialog.
                        builder.setSingleChoiceItems(mAwgnModes, mControl.getAwgnModeIndex(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mControl.setAwgnModeIndex(which);
                                mAdapter.setItemValue(id, mAwgnModes[mControl.getAwgnModeIndex()]);
                                mAdapter.setItemEnable(which == 1, CINR, CARRIER_BANDWIDTH);
                                dialog.dismiss();
                            }
                        }).create().show();
                        break;
                    case CINR:
                        // Starts from the current value as text, limited to -30 to 40 dB with a
                        // sign allowed; a confirmed "-5.5" is parsed to -5.5 and the row shows
                        // -5.5 plus the dB units.
                        builder1.setValue(mControl.getCinr() + "")
                                .setMin(-30)
                                .setMax(40)
                                .setUnits(getString(R.string.units_db))
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        mControl.setCinr(Double.parseDouble(value));
                                        mAdapter.setItemValue(id, mControl.getCinr() + getString(R.string.units_db));
                                    }
                                })
                                .create().show();
                        break;
                    case NOISE_BANDWIDTH:
                        // Unsigned entry limited to 0.1 to 100 in MHz; the parsed value goes into
                        // the copy and the row.
                        builder1.setValue(mControl.getNoiseBandwidth() + "")
                                .setMin(0.1)
                                .setMax(100)
                                .setUnits(getString(R.string.units_mhz))
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        mControl.setNoiseBandwidth(Double.parseDouble(value));
                                        mAdapter.setItemValue(id, mControl.getNoiseBandwidth() + getString(R.string.units_mhz));
                                    }
                                })
                                .create().show();
                        break;
                    case CARRIER_BANDWIDTH:
                        // Same 0.1 to 100 MHz range as the noise bandwidth, stored in the carrier
                        // bandwidth field.
                        builder1.setValue(mControl.getCarrierBandwidth() + "")
                                .setMin(0.1)
                                .setMax(100)
                                .setUnits(getString(R.string.units_mhz))
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        mControl.setCarrierBandwidth(Double.parseDouble(value));
                                        mAdapter.setItemValue(id, mControl.getCarrierBandwidth() + getString(R.string.units_mhz));
                                    }
                                })
                                .create().show();
                        break;
                }
            }
        });
    }

    @Override
    protected void setMenuCheckAction() {
        super.setMenuCheckAction();
        // Commits the working copy to the shared Constants and reports RESULT_OK to the launching
        // activity before closing.
        mConstants.setAwgnControl(mControl);
        setResult(RESULT_OK);
        finish();
    }
}
