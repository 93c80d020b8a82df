/*
 * Shows the NB-IoT uplink parameters as an editable, sectioned list and keeps every edit on a
 * private copy of the global uplink control until saveParameter writes that copy back. initData
 * clones the copy into mUlParas and fills mDataList. setAdapter then hands mDataList to the
 * adapter, and setListener attaches click handling to that adapter, so setAdapter must run before
 * setListener. Each click is dispatched on the item id. Check boxes copy their checked state into
 * the copy, and other items open a dialog whose confirm handler sets the value, then refreshes
 * that row and any rows read back from the copy.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nbiot;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemCheckBox;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.NbIotControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

public class NbIotULSettingsFragment extends BaseBandFragment {

    /**
     * Assigned by NbIotULSettingsFragment_ViewBinding from R.id.recycler, so it is non-null only
     * after binding and before unbind.
     */
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    // some constants to identify the item
    private static final int CHANNEL_BANDWIDTH = 1;
    /**
     * The gaps in this numbering (0, 2, 8, 12, 15, 19) are the ids given to the section titles in
     * initData, so titles and rows share one id space; a new row needs a value used by neither.
     */
    private static final int CELL_ID = 3;
    private static final int CELL_ID_GROUP = 4;
    private static final int LAYER_ID = 5;
    private static final int CYCLIC_PREFIX = 6;
    private static final int RNTI = 7;
    private static final int N_PUSCH_FORMAT = 9;
    private static final int I_RU = 10;
    private static final int N_RU = 11;
    private static final int I_SC = 13;
    private static final int N_RU_SC = 14;
    private static final int GROUP_HOPPING = 16;
    private static final int BASE_SEQ_SCHEDULING = 17;
    private static final int DELTA_SS = 18;
    private static final int PREAMBLE_FORMAT = 20;
    private static final int N_PRACH_PERIOD = 21;
    private static final int N_PRACH_START = 22;
    private static final int N_INIT = 23;

    /**
     * One ItemTitle per section, each holding its rows; the adapter receives this same list and
     * later edits rows in it by id.
     */
    private List<Item> mDataList = new ArrayList<>();
    private RVAdapter2 mAdapter;
    /**
     * Working copy of the global uplink control. Edits land here only, so nothing reaches the
     * global object unless saveParameter runs.
     */
    private NbIotControl.UpLinkControl mUlParas;
    /**
     * Display labels for the N-PUSCH formats, indexed by the copy's format index both when
     * building the list and in the format dialog.
     */
    private String[] formats;

    @Override
    protected void initData() {
        super.initData();
        // Must be loaded before the N-PUSCH format row below indexes into it.
        formats = mConstantsArray.getNPuschFormats();
        // Cloning keeps unsaved edits away from the global uplink control.
        mUlParas = (NbIotControl.UpLinkControl) mConstants.getNbIotControl().getUpLinkControl().clone();

        ItemTitle adapterItem = new ItemTitle(getString(R.string.lte_physical_settings), 0);
        // Fixed text rather than a value from mUlParas, and CHANNEL_BANDWIDTH has no case in
        // setListener, so this row is display-only; the cyclic prefix row below is handled the
        // same way.
        adapterItem.addItem(new ItemText(getString(R.string.lte_channel_bandwidth), CHANNEL_BANDWIDTH, "180kHz", true, false));
        mDataList.add(adapterItem);

        adapterItem = new ItemTitle(getString(R.string.lte_cell_specific_settings), 2);
        // Values are shown as strings built with "" + value, and every refresh in setListener uses
        // the same form.
        adapterItem.addItem(new ItemText(getString(R.string.lte_cell_id), CELL_ID, "" + mUlParas.getCellId()));
        adapterItem.addItem(new ItemText(getString(R.string.lte_physical_cell_id_group), CELL_ID_GROUP, "" + mUlParas.getCellIdGroup()));
        adapterItem.addItem(new ItemText(getString(R.string.lte_physical_layer_id), LAYER_ID, "" + mUlParas.getLayerId()));
        adapterItem.addItem(new ItemText(getString(R.string.lte_cyclic_prefix), CYCLIC_PREFIX, getString(R.string.normal), true, false));
        adapterItem.addItem(new ItemText(getString(R.string.lte_rnti), RNTI, "" + mUlParas.getRnti()));
        mDataList.add(adapterItem);

        adapterItem = new ItemTitle(getString(R.string.nb_iot_n_pusch), 8);
        // The stored format index must lie within formats, or this lookup throws
        // ArrayIndexOutOfBoundsException.
        adapterItem.addItem(new ItemText(getString(R.string.nb_iot_n_pusch_format), N_PUSCH_FORMAT, formats[mUlParas.getnPushFormatIndex()]));
        adapterItem.addItem(new ItemText(getString(R.string.nb_iot_i_ru), I_RU, "" + mUlParas.getiRu()));
        // N_RU has no click case; it is only re-read from mUlParas after the format or I_RU
        // changes.
        adapterItem.addItem(new ItemText(getString(R.string.nb_iot_n_ru), N_RU, "" + mUlParas.getnRu(), true, false));
        mDataList.add(adapterItem);

        adapterItem = new ItemTitle(getString(R.string.nb_iot_res_assignment), 12);
        adapterItem.addItem(new ItemText(getString(R.string.nb_iot_i_sc), I_SC, "" + mUlParas.getiSc()));
        // N_RU_SC has no click case either; it is re-read after the format, I_RU or I_SC changes.
        adapterItem.addItem(new ItemText(getString(R.string.nb_iot_n_ru_sc), N_RU_SC, "" + mUlParas.getnRuSc(), true, false));
        mDataList.add(adapterItem);

        adapterItem = new ItemTitle(getString(R.string.nb_iot_ul_reference_signals), 15);
        adapterItem.addItem(new ItemCheckBox(getString(R.string.lte_group_hopping), GROUP_HOPPING, mUlParas.isEnableGroupHopping()));
        // The last argument enables this box only while format index 0 is selected, and the format
        // dialog re-applies the same rule through setItemEnable.
        adapterItem.addItem(new ItemCheckBox(getString(R.string.nb_iot_base_seq_scheduling), BASE_SEQ_SCHEDULING,
                mUlParas.isEnableBaseSeqScheduling(),
                mUlParas.getnPushFormatIndex() == 0));
        adapterItem.addItem(new ItemText(getString(R.string.nb_iot_delta_ss), DELTA_SS, "" + mUlParas.getDeltaSs()));
        mDataList.add(adapterItem);

        adapterItem = new ItemTitle(getString(R.string.nb_iot_n_prach), 19);
        adapterItem.addItem(new ItemText(getString(R.string.nb_iot_preamble_format), PREAMBLE_FORMAT, "" + mUlParas.getPreambleFormat()));
        adapterItem.addItem(new ItemText(getString(R.string.nb_iot_n_prach_period), N_PRACH_PERIOD, "" + mUlParas.getnPrachPeriod()));
        adapterItem.addItem(new ItemText(getString(R.string.nb_iot_n_prach_start), N_PRACH_START, "" + mUlParas.getnPrachStart()));
        // Re-read after I_SC changes, and its dialog takes its upper bound from getNInitMax rather
        // than a constant.
        adapterItem.addItem(new ItemText(getString(R.string.nb_iot_n_init), N_INIT, "" + mUlParas.getnInit()));
        mDataList.add(adapterItem);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecycler.setLayoutManager(layoutManager);
        // The adapter shares mDataList, so setItemValue and setItemEnable calls in setListener
        // change rows of this list by their id.
        mAdapter = new RVAdapter2(mContext, mDataList);
        mRecycler.setAdapter(mAdapter);
        enableItemDecoration(mRecycler);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Needs mAdapter, which only setAdapter creates.
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, final int id) {
                // Ids with no case here, such as CHANNEL_BANDWIDTH, CYCLIC_PREFIX, N_RU, N_RU_SC
                // and the title ids, are ignored.
                switch (id) {
                    case N_PUSCH_FORMAT:
                        // Preselects the current format. A choice is applied at once, with no
                        // separate confirm step.
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.nb_iot_n_pusch_format)
                                .setSingleChoiceItems(formats, mUlParas.getnPushFormatIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The label is read back from the copy. The enable rule
                                        // matches initData. N_RU and N_RU_SC are re-read so they
                                        // show what the copy returns after the format change.
                                        mUlParas.setnPushFormatIndex(which);
                                        mAdapter.setItemValue(id, formats[mUlParas.getnPushFormatIndex()]);
                                        mAdapter.setItemEnable(which == 0, BASE_SEQ_SCHEDULING);
                                        mAdapter.setItemValue(N_RU, "" + mUlParas.getnRu());
                                        mAdapter.setItemValue(N_RU_SC, "" + mUlParas.getnRuSc());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;

                    case GROUP_HOPPING:
                        // The adapter must pass the CheckBox itself as v for this id, or the cast
                        // throws ClassCastException; the box's checked state at click time is
                        // stored.
                        mUlParas.setEnableGroupHopping(((CheckBox) v).isChecked());
                        break;

                    case BASE_SEQ_SCHEDULING:
                        mUlParas.setEnableBaseSeqScheduling(((CheckBox) v).isChecked());
                        break;

                    case CELL_ID:
                        // Upper bound 505 - 2 = 503, the same as 3 * 167 + 2 from the group and
                        // layer bounds used below.
                        CustomSpinnerDialog cellIdDialog = new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.lte_cell_id)
                                .setValue("" + mUlParas.getCellId())
                                .setMin(0).setMax(505 - 2)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int interact) {
                                        // parseInt throws NumberFormatException on non-integer
                                        // text. The dialog is set integer-only within these
                                        // bounds, and no other range check is made here.
                                        int v = Integer.parseInt(value);
                                        mUlParas.setCellId(v);
                                        mAdapter.setItemValue(id, "" + v);
                                        // The group and layer rows are re-read so they show what
                                        // the copy returns after the cell id changes.
                                        mAdapter.setItemValue(CELL_ID_GROUP, "" + mUlParas.getCellIdGroup());
                                        mAdapter.setItemValue(LAYER_ID, "" + mUlParas.getLayerId());
                                    }
                                }).create();
                        cellIdDialog.show();
                        break;

                    case CELL_ID_GROUP:
                        // Group range is 0 to 167.
                        CustomSpinnerDialog cellIdGroupDialog = new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.lte_physical_cell_id_group)
                                .setValue("" + mUlParas.getCellIdGroup())
                                .setMin(0).setMax(167)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int interact) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setCellIdGroup(v);
                                        mAdapter.setItemValue(id, "" + v);
                                        // Only the cell id row is re-read after a group change;
                                        // the layer row is left as shown.
                                        mAdapter.setItemValue(CELL_ID, "" + mUlParas.getCellId());
                                    }
                                }).create();
                        cellIdGroupDialog.show();
                        break;

                    case LAYER_ID:
                        // Layer range is 0 to 2; a change re-reads only the cell id row.
                        CustomSpinnerDialog layerIdDialog = new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.lte_physical_layer_id)
                                .setValue("" + mUlParas.getLayerId())
                                .setMin(0).setMax(2)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int interact) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setLayerId(v);
                                        mAdapter.setItemValue(id, "" + v);
                                        mAdapter.setItemValue(CELL_ID, "" + mUlParas.getCellId());
                                    }
                                }).create();
                        layerIdDialog.show();
                        break;

                    case RNTI:
                        // 0 to 65535 is the full unsigned 16-bit range.
                        CustomSpinnerDialog rntiDialog = new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.lte_rnti)
                                .setValue("" + mUlParas.getRnti())
                                .setMin(0).setMax(65535)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int interact) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setRnti(v);
                                        mAdapter.setItemValue(id, "" + v);
                                    }
                                }).create();
                        rntiDialog.show();
                        break;

                    case I_RU:
                        // I_RU spans 0 to 7; a change re-reads both N_RU and N_RU_SC from the
                        // copy.
                        CustomSpinnerDialog iRuDialog = new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.nb_iot_i_ru)
                                .setValue("" + mUlParas.getiRu())
                                .setMin(0).setMax(7)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int interact) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setiRu(v);
                                        mAdapter.setItemValue(id, "" + v);
                                        mAdapter.setItemValue(N_RU, "" + mUlParas.getnRu());
                                        mAdapter.setItemValue(N_RU_SC, "" + mUlParas.getnRuSc());
                                    }
                                }).create();
                        iRuDialog.show();
                        break;

                    case I_SC:
                        // I_SC spans 0 to 18; a change re-reads N_RU_SC and N_INIT from the copy.
                        CustomSpinnerDialog tScDialog = new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.nb_iot_i_sc)
                                .setValue("" + mUlParas.getiSc())
                                .setMin(0).setMax(18)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int interact) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setiSc(v);
                                        mAdapter.setItemValue(id, "" + v);
                                        mAdapter.setItemValue(N_RU_SC, "" + mUlParas.getnRuSc());
                                        mAdapter.setItemValue(N_INIT, "" + mUlParas.getnInit());
                                    }
                                }).create();
                        tScDialog.show();
                        break;

                    case DELTA_SS:
                        // Delta SS spans 0 to 29 and affects no other row.
                        CustomSpinnerDialog deltaSsDialog = new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.nb_iot_delta_ss)
                                .setValue("" + mUlParas.getDeltaSs())
                                .setMin(0).setMax(29)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int interact) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setDeltaSs(v);
                                        mAdapter.setItemValue(id, "" + v);
                                    }
                                }).create();
                        deltaSsDialog.show();
                        break;

                    case PREAMBLE_FORMAT:
                        // Preamble format is limited to 0 or 1.
                        CustomSpinnerDialog preambleFormatDialog = new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.nb_iot_preamble_format)
                                .setValue("" + mUlParas.getPreambleFormat())
                                .setMin(0).setMax(1)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int interact) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setPreambleFormat(v);
                                        mAdapter.setItemValue(id, "" + v);
                                    }
                                }).create();
                        preambleFormatDialog.show();
                        break;

                    case N_PRACH_PERIOD:
                        // 99999999 is below Integer.MAX_VALUE (2147483647), so parseInt accepts
                        // any value in this range.
                        CustomSpinnerDialog nPrachPeriodDialog = new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.nb_iot_n_prach_period)
                                .setValue("" + mUlParas.getnPrachPeriod())
                                .setMin(0).setMax(99999999)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int interact) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setnPrachPeriod(v);
                                        mAdapter.setItemValue(id, "" + v);
                                    }
                                }).create();
                        nPrachPeriodDialog.show();
                        break;

                    case N_PRACH_START:
                        // N_PRACH start spans 0 to 9.
                        CustomSpinnerDialog nPrachStartDialog = new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.nb_iot_n_prach_start)
                                .setValue("" + mUlParas.getnPrachStart())
                                .setMin(0).setMax(9)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int interact) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setnPrachStart(v);
                                        mAdapter.setItemValue(id, "" + v);
                                    }
                                }).create();
                        nPrachStartDialog.show();
                        break;

                    case N_INIT:
                        // getNInitMax is read each time this dialog is built, so the bound
                        // reflects the copy's state at that moment, for example after an I_SC
                        // change.
                        CustomSpinnerDialog nInitDialog = new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.nb_iot_n_init)
                                .setValue("" + mUlParas.getnInit())
                                .setMin(0).setMax(mUlParas.getNInitMax())
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int interact) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setnInit(v);
                                        mAdapter.setItemValue(id, "" + v);
                                    }
                                }).create();
                        nInitDialog.show();
                        break;
                }
            }
        });
    }

    @Override
    protected int layoutId() {
        // The layout must contain R.id.recycler, or the view binding fails.
        return R.layout.fragment_recycler_view;
    }

    @Override
    public boolean saveParameter() {
        mConstants.getNbIotControl().setUpLinkControl(mUlParas);
        return true;
    }
}
