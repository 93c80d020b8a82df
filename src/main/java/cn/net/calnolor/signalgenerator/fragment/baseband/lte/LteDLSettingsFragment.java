/*
 * Lets the user edit LTE downlink parameters as a scrolling list of titled groups. initData copies
 * the shared downlink parameter object and builds the group and row items from that copy.
 * setAdapter hands the list to a RecyclerView, and setListener opens a choice or numeric dialog
 * for each row id, writes the result into the copy and refreshes the shown values. Nothing reaches
 * the shared control until saveParameter stores the copy back. The list, the adapter updates and
 * the dialogs all address rows by the integer ids declared at the top of the class.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.lte;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.EutraLteControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

public class LteDLSettingsFragment extends BaseBandFragment {

    /**
     * Row ids passed to ItemText and matched in onItemClick. They skip 0, 2, 5 and 7, which
     * initData gives to the group titles, so title ids and row ids never collide within this list.
     */
    private final static int CHANNEL_BANDWIDTH = 1;
    private final static int UL_DL_CONFIG = 3;
    private final static int CONFIG_OF_SPECIAL_SUNFRAME = 4;
    private final static int PDSCH_SCHEDULING = 6;
    private final static int CELL_ID = 8;
    private final static int CELL_ID_GROUP = 9;
    private final static int LAYER_ID = 10;
    private final static int CYCLIC_PREFIX = 11;
    private final static int PHICH_DURING = 12;
    private final static int PHICH_N_G = 13;
    private final static int RA_RNTI = 14;

    /**
     * Read from the "type" argument, where 0 means TDD. It stays 0 when no arguments are supplied,
     * so the fragment defaults to TDD.
     */
    private int mLteType;
    /**
     * Working copy of the shared downlink parameters. Every dialog edits this object, and only
     * saveParameter publishes it.
     */
    private EutraLteControl.DownlinkLTEParas mDlParas;

    private List<Item> mDataList = new ArrayList<>();
    private RVAdapter2 mAdapter;

    /**
     * Label arrays indexed by the parameter object's stored indexes. Each stored index must stay
     * within its array's bounds, or building or refreshing a row throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] mNormalExtendeds;
    private String[] mPdschSchedulings;

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * The layout holds the RecyclerView that is bound to mRecycler.
     */
    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();

        // These arrays are loaded before any row is built, because the PDSCH, cyclic prefix and
        // PHICH duration rows look up their labels in them.
        mNormalExtendeds = mConstantsArray.getNormalExtended();
        mPdschSchedulings = mConstantsArray.getPdschScheduling();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mLteType = bundle.getInt("type", 0);
        }
        // Cloning keeps edits local: changes affect only mDlParas, and the control keeps its
        // previous parameters unless saveParameter runs.
        mDlParas = (EutraLteControl.DownlinkLTEParas) mConstants.getEutraLteControl().getDownlinkLTEParas().clone();

        // 物理参数设置
        ItemTitle physicalSettings = new ItemTitle(getString(R.string.lte_physical_settings), 0);
        // The bandwidth row shows getChannelBW rather than the stored index, the same getter the
        // dialog uses after a change, so the initial and updated texts match.
        physicalSettings.addItem(new ItemText(getString(R.string.lte_channel_bandwidth), CHANNEL_BANDWIDTH, mDlParas.getChannelBW()));
        mDataList.add(physicalSettings);

        // 帧结构
        ItemTitle frameStructure = new ItemTitle(getString(R.string.lte_tdd_frame_structure), 2, isTddType());
        frameStructure.addItem(new ItemText(getString(R.string.lte_ul_dl_config), UL_DL_CONFIG,
                "" + mDlParas.getUlDlConfig(), isTddType()));
        frameStructure.addItem(new ItemText(getString(R.string.lte_config_of_special_subframe), CONFIG_OF_SPECIAL_SUNFRAME,
                "" + mDlParas.getSpecialSubFrame(), isTddType()));
        mDataList.add(frameStructure);

        // PDSCH配置
        ItemTitle pdschConfig = new ItemTitle(getString(R.string.lte_pdsch_config), 5);
        pdschConfig.addItem(new ItemText(getString(R.string.lte_pdsch_scheduling), PDSCH_SCHEDULING,
                mPdschSchedulings[mDlParas.getPdschSchedulingIndex()]));
        mDataList.add(pdschConfig);

        // 小区特定设置
        ItemTitle cellSpecificSettings = new ItemTitle(getString(R.string.lte_cell_specific_settings), 7);
        // The cell ID, group and layer rows are edited separately but are related. In LTE, cell ID
        // = 3 × group + layer, and the dialog limits of 503, 167 and 2 fit this (3 × 167 + 2 =
        // 503).
        cellSpecificSettings.addItem(new ItemText(getString(R.string.lte_cell_id), CELL_ID,
                "" + mDlParas.getCellId()));
        cellSpecificSettings.addItem(new ItemText(getString(R.string.lte_physical_cell_id_group), CELL_ID_GROUP,
                "" + mDlParas.getCellIdGroup()));
        cellSpecificSettings.addItem(new ItemText(getString(R.string.lte_physical_layer_id), LAYER_ID,
                "" + mDlParas.getLayerId()));
        cellSpecificSettings.addItem(new ItemText(getString(R.string.lte_cyclic_prefix), CYCLIC_PREFIX,
                mNormalExtendeds[mDlParas.getPrefixIndex()]));
        cellSpecificSettings.addItem(new ItemText(getString(R.string.lte_phich_during), PHICH_DURING,
                mNormalExtendeds[mDlParas.getPhichDuringIndex()]));
        cellSpecificSettings.addItem(new ItemText(getString(R.string.lte_phich_n_g), PHICH_N_G,
                mDlParas.getPhichNg()));
        cellSpecificSettings.addItem(new ItemText(getString(R.string.lte_ra_rnti), RA_RNTI,
                "" + mDlParas.getRaRNTI()));
        mDataList.add(cellSpecificSettings);
    }

    // type 0 is TDD
    private boolean isTddType() {
        return mLteType == 0;
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // mAdapter is created here and shares mDataList with the fragment. setListener must run
        // after this method, or mAdapter would be null.
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RVAdapter2(mContext, mDataList);
        mRecycler.setAdapter(mAdapter);
        enableItemDecoration(mRecycler);

    }

    @Override
    protected void setListener() {
        super.setListener();
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {
                // The switch uses the row id from the constants above, not the position, so rows
                // match the same way whatever their order. A click on an id with no case, such as
                // a title id, does nothing.
                switch (id) {
                    case CHANNEL_BANDWIDTH:
                        // Each single-choice dialog works the same way: it preselects the stored
                        // index, stores the picked index, then re-reads the display value from
                        // mDlParas. The row therefore shows what the parameter object reports
                        // rather than the raw choice.
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.lte_channel_bandwidth)
                                .setSingleChoiceItems(mDlParas.channel_bw, mDlParas.getChannelBwIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDlParas.setChannelBwIndex(which);
                                                mAdapter.setItemValue(id, mDlParas.getChannelBW());
                                                // The dialog closes on the first pick, so one tap
                                                // both selects and confirms.
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                        break;
                    case UL_DL_CONFIG:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.lte_ul_dl_config)
                                .setSingleChoiceItems(mDlParas.ul_dl_config, mDlParas.getUlDlConfigIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDlParas.setUlDlConfigIndex(which);
                                                // Concatenating with an empty string turns the
                                                // numeric configuration into the row's text.
                                                mAdapter.setItemValue(id, "" + mDlParas.getUlDlConfig());
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                        break;
                    case CONFIG_OF_SPECIAL_SUNFRAME:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.lte_config_of_special_subframe)
                                .setSingleChoiceItems(mDlParas.special_subframe, mDlParas.getSpecialSubframeIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDlParas.setSpecialSubframeIndex(which);
                                                mAdapter.setItemValue(id, "" + mDlParas.getSpecialSubFrame());
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                        break;
                    case PDSCH_SCHEDULING:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.lte_pdsch_scheduling)
                                .setSingleChoiceItems(mPdschSchedulings, mDlParas.getPdschSchedulingIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDlParas.setPdschSchedulingIndex(which);
                                                // The label is looked up after the setter, so the
                                                // row reflects the index that mDlParas actually
                                                // holds.
                                                mAdapter.setItemValue(id, mPdschSchedulings[mDlParas.getPdschSchedulingIndex()]);
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                        break;
                    case CELL_ID:
                        // Each spinner dialog limits input to an integer range and starts from the
                        // current value. The confirmed text is parsed with Integer.parseInt, which
                        // throws NumberFormatException on anything that is not an integer.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.lte_cell_id)
                                .setValue("" + mDlParas.getCellId())
                                .setMin(0).setMax(503).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int minByte) {
                                        int val = Integer.parseInt(value);
                                        mDlParas.setCellId(val);
                                        mAdapter.setItemValue(id, "" + val);
                                        // After the cell ID is set, the group and layer rows are
                                        // re-read from mDlParas so they show whatever values the
                                        // setter leaves there. Under the LTE relation, cell ID 32
                                        // corresponds to group 10 and layer 2.
                                        mAdapter.setItemValue(CELL_ID_GROUP, "" + mDlParas.getCellIdGroup());
                                        mAdapter.setItemValue(LAYER_ID, "" + mDlParas.getLayerId());
                                    }
                                }).create().show();
                        break;
                    case CELL_ID_GROUP:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.lte_physical_cell_id_group)
                                .setValue("" + mDlParas.getCellIdGroup())
                                .setMin(0).setMax(167).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int minByte) {
                                        int val = Integer.parseInt(value);
                                        mDlParas.setCellIdGroup(val);
                                        mAdapter.setItemValue(id, "" + val);
                                        // Only the cell ID row is refreshed here, because a new
                                        // group changes the combined ID but not the layer.
                                        mAdapter.setItemValue(CELL_ID, "" + mDlParas.getCellId());
                                    }
                                }).create().show();
                        break;
                    case LAYER_ID:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.lte_physical_layer_id)
                                .setValue("" + mDlParas.getLayerId())
                                .setMin(0).setMax(2).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int minByte) {
                                        int val = Integer.parseInt(value);
                                        mDlParas.setLayerId(val);
                                        mAdapter.setItemValue(id, "" + val);
                                        // A new layer refreshes only the cell ID row, and the
                                        // group row keeps its text.
                                        mAdapter.setItemValue(CELL_ID, "" + mDlParas.getCellId());
                                    }
                                }).create().show();
                        break;
                    case CYCLIC_PREFIX:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.lte_cyclic_prefix)
                                .setSingleChoiceItems(mNormalExtendeds, mDlParas.getPrefixIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cyclic prefix and PHICH duration share the
                                                // mNormalExtendeds labels, so each stores its own
                                                // index into the same array.
                                                mDlParas.setPrefixIndex(which);
                                                mAdapter.setItemValue(id, mNormalExtendeds[mDlParas.getPrefixIndex()]);
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                        break;
                    case PHICH_DURING:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.lte_phich_during)
                                .setSingleChoiceItems(mNormalExtendeds, mDlParas.getPhichDuringIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDlParas.setPhichDuringIndex(which);
                                                mAdapter.setItemValue(id, mNormalExtendeds[mDlParas.getPhichDuringIndex()]);
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                        break;
                    case PHICH_N_G:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.lte_phich_n_g)
                                .setSingleChoiceItems(mDlParas.phich_ng, mDlParas.getPhichNgIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDlParas.setPhichNgIndex(which);
                                                // The PHICH Ng value is re-read after the index is
                                                // stored, the same way the bandwidth row is
                                                // refreshed.
                                                mAdapter.setItemValue(id, "" + mDlParas.getPhichNg());
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                        break;
                    case RA_RNTI:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.lte_ra_rnti)
                                .setValue("" + mDlParas.getRaRNTI())
                                .setMin(1).setMax(60).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int minByte) {
                                        int val = Integer.parseInt(value);
                                        mDlParas.setRaRNTI(val);
                                        mAdapter.setItemValue(id, "" + val);
                                    }
                                }).create().show();
                        break;
                }
            }
        });
    }

    @Override
    public boolean saveParameter() {
        // Publishes the edited copy to the shared control and always returns true, so callers
        // never see a failure from this method.
        mConstants.getEutraLteControl().setDownlinkLTEParas(mDlParas);
        return true;
    }
}
