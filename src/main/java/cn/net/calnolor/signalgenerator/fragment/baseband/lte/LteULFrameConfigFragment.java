/*
 * Shows an editable list of LTE uplink frame settings in three sections (uplink channel, PUCCH and
 * PUSCH) and hands the edited values back to the shared EutraLteControl on save. initData takes a
 * clone of the stored uplink parameters into mUlParas and builds ItemTitle sections whose child
 * rows carry integer ids. setAdapter gives that list to an RVAdapter2, and setListener routes each
 * row click by its id. Most rows open a single-choice or numeric dialog that writes into mUlParas,
 * then refreshes the clicked row and any dependent rows through setItemValue, setItemEnable or
 * setItemKey. saveParameter passes mUlParas back to the control object.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.lte;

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
import cn.net.calnolor.signalgenerator.global.EutraLteControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LteULFrameConfigFragment
 * @Description: LTE上行帧配置界面.
 */
public class LteULFrameConfigFragment extends BaseBandFragment {

    /**
     * Created in setAdapter and used by setListener and every dialog callback, so setAdapter has
     * to run before setListener registers the click listener on it.
     */
    private RVAdapter2 mAdapter;
    /**
     * Rows handed to the adapter: one ItemTitle per section, with children added in display order.
     * The list is built once in initData and only its rows' values, keys and enabled state change
     * afterwards.
     */
    private List<Item> mDataList = new ArrayList<>();
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Working copy of the uplink parameters that every click handler reads and writes;
     * saveParameter is the only place that passes it to EutraLteControl.
     */
    private EutraLteControl.UplinkLTEParas mUlParas;

    //Id标识
    private static final int UL_CHANNEL_SELECTION = 1;
    private static final int UL_SUBFRAME_NO = 2;
    private static final int UL_CHANNEL_TYPE = 3;
    private static final int ONLY_SRS_CHANNEL = 4;
    /**
     * Ids 5 and 11 are left out of these constants because initData gives them, together with 0,
     * to the three ItemTitle headers. That keeps every row id distinct, so setItemValue and
     * setItemEnable calls keyed by id hit exactly one row.
     */
    private static final int PUCCH_FORMAT = 6;
    private static final int N1_N2_PUCCH = 7;
    private static final int ACK_NACK_DATA_SOURCE = 8;
    private static final int CQI_DATA_SOURCE = 9;
    private static final int SRS_PUCCH_CHANNEL = 10;
    private static final int N2_DMRS = 12;
    private static final int NUM_OF_RBS_FOR_PUSCH = 13;
    private static final int MCS = 14;
    private static final int FREQ_HOPPING = 15;
    private static final int FREQ_HOPPING_TYPE = 16;
    private static final int INFO_IN_HOPPING_BITS = 17;
    private static final int RB_OFFSET = 18;
    private static final int RV = 19;

    /**
     * The layout must contain a RecyclerView with id recycler, which the generated binding class
     * looks up for mRecycler.
     */
    @Override
    protected int layoutId() { return R.layout.fragment_recycler_view; }

    @Override
    protected void initData() {
        super.initData();
        // Uses the object returned by clone() of the stored uplink parameters rather than the
        // stored one itself, and saveParameter later sets this copy back on the control.
        mUlParas = (EutraLteControl.UplinkLTEParas) mConstants.getEutraLteControl().getUplinkLTEParas().clone();
        ItemTitle itemTitle;
        ItemText itemText;
        ItemCheckBox itemCheckBox;

        // First section: title id 0 with rows 1 to 4 (selection, subframe, channel type and the
        // only-SRS checkbox).
        itemTitle = new ItemTitle(getString(R.string.ul_channel_config), 0);
        itemText = new ItemText(getString(R.string.ul_channel_selection), UL_CHANNEL_SELECTION, mUlParas.getUlChannelSelection());
        itemTitle.addItem(itemText);
        // The last two flags are both "selection index == 0", the same condition the selection
        // dialog later passes to setItemEnable for the subframe and channel type rows. For
        // example, index 1 starts both rows in the state that which != 0 produces.
        itemText = new ItemText(getString(R.string.ul_subframe_no), UL_SUBFRAME_NO, mUlParas.getUlSubframeNo() + "", true, mUlParas.getUlChannelSelecIndex()==0, mUlParas.getUlChannelSelecIndex()==0);
        itemTitle.addItem(itemText);
        itemText = new ItemText(getString(R.string.ul_channel_type), UL_CHANNEL_TYPE, mUlParas.getUlChannelType(), true, mUlParas.getUlChannelSelecIndex()==0, mUlParas.getUlChannelSelecIndex()==0);
        itemTitle.addItem(itemText);
        itemCheckBox = new ItemCheckBox(getString(R.string.only_srs_channel), ONLY_SRS_CHANNEL, mUlParas.isEnableOnlySrsChannel());
        itemTitle.addItem(itemCheckBox);
        mDataList.add(itemTitle);

        itemTitle = new ItemTitle(getString(R.string.pucch_config), 5);
        itemText = new ItemText(getString(R.string.pucch_format), PUCCH_FORMAT, mUlParas.getPucchFormat());
        itemTitle.addItem(itemText);
        // The row label depends on the PUCCH format index: 0 to 2 show the n1 label and 3 or
        // higher show the n2 label. The PUCCH_FORMAT handler applies the same split via
        // setItemKey.
        itemText = new ItemText(mUlParas.getPucchFormatIndex() <= 2 ? getString(R.string.n1_pucch) : getString(R.string.n2_pucch), N1_N2_PUCCH, mUlParas.getN12Pucch() + "");
        itemTitle.addItem(itemText);
        itemText = new ItemText(getString(R.string.ack_nack_data_source), ACK_NACK_DATA_SOURCE, mUlParas.getAckDataSource());
        itemTitle.addItem(itemText);
        itemText = new ItemText(getString(R.string.cqi_data_source), CQI_DATA_SOURCE, mUlParas.getCqiDataSource());
        itemTitle.addItem(itemText);
        // The extra flag is "format index <= 2", matching the setItemEnable call in the
        // PUCCH_FORMAT handler, so this checkbox starts in the same state that picking that format
        // would give it.
        itemCheckBox = new ItemCheckBox(getString(R.string.srs_pucch_channel), SRS_PUCCH_CHANNEL, mUlParas.isEnableSrsPucchChannel(),mUlParas.getPucchFormatIndex() <= 2);
        itemTitle.addItem(itemCheckBox);
        mDataList.add(itemTitle);

        // Third section: title id 11 with PUSCH rows 12 to 19, in the order the constants list
        // them.
        itemTitle = new ItemTitle(getString(R.string.pusch_config), 11);
        itemText = new ItemText(getString(R.string.n2_dmrs), N2_DMRS, mUlParas.getN2Dmrs()+"");
        itemTitle.addItem(itemText);
        itemText = new ItemText(getString(R.string.num_of_rbs_for_pusch), NUM_OF_RBS_FOR_PUSCH, mUlParas.getNumOfRbsForPusch() + "");
        itemTitle.addItem(itemText);
        itemText = new ItemText(getString(R.string.mcs), MCS, mUlParas.getMcs() + "");
        itemTitle.addItem(itemText);
        itemCheckBox = new ItemCheckBox(getString(R.string.freq_hopping), FREQ_HOPPING, mUlParas.isEnableFreqHopping());
        itemTitle.addItem(itemCheckBox);
        itemText = new ItemText(getString(R.string.freq_hopping_type), FREQ_HOPPING_TYPE, mUlParas.getFreqHoppingType());
        itemTitle.addItem(itemText);
        itemText = new ItemText(getString(R.string.info_in_hopping_bits), INFO_IN_HOPPING_BITS, mUlParas.getInfoInHoppingBits() + "");
        itemTitle.addItem(itemText);
        itemText = new ItemText(getString(R.string.rb_offset), RB_OFFSET, mUlParas.getRbOffset() + "");
        itemTitle.addItem(itemText);
        itemText = new ItemText(getString(R.string.rv_index), RV, mUlParas.getRv() + "");
        itemTitle.addItem(itemText);
        mDataList.add(itemTitle);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // A vertical linear list; the adapter receives the same mDataList that initData filled.
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RVAdapter2(mContext, mDataList);
        mRecycler.setAdapter(mAdapter);
        enableItemDecoration(mRecycler);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Clicks on header rows (ids 0, 5 and 11) match no case and do nothing, and pos is never
        // read; only the row id selects the handler.
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, int id) {
                switch (id) {
                    case UL_CHANNEL_SELECTION:
                        // Single-choice pattern used below: the dialog opens with the model's
                        // current index preselected. On a pick it stores the index, writes the
                        // model's display string back into the clicked row, then dismisses.
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.ul_channel_selection)
                                .setSingleChoiceItems(mUlParas.ul_channel_selection, mUlParas.getUlChannelSelecIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setUlChannelSelecIndex(which);
                                        // The channel type row is re-read as well, so it shows
                                        // whatever the model now returns after the selection
                                        // change.
                                        mAdapter.setItemValue(id, mUlParas.getUlChannelSelection());
                                        mAdapter.setItemValue(UL_CHANNEL_TYPE, mUlParas.getUlChannelType());
                                        // Selection index 0 enables the subframe and channel type
                                        // rows; any other index disables both, matching the flags
                                        // set in initData.
                                        mAdapter.setItemEnable(which==0, UL_SUBFRAME_NO, UL_CHANNEL_TYPE);
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                        break;
                    case UL_SUBFRAME_NO:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.ul_subframe_no)
                                .setSingleChoiceItems(mUlParas.ul_subframe_no, mUlParas.getUlSubframeNoIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setUlSubframeNoIndex(which);
                                        mAdapter.setItemValue(id, mUlParas.getUlSubframeNo()+"");
                                        // Changing the subframe also refreshes the channel type
                                        // row from the model, so the two rows stay consistent.
                                        mAdapter.setItemValue(UL_CHANNEL_TYPE, mUlParas.getUlChannelType());
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                        break;
                    case UL_CHANNEL_TYPE:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.ul_channel_type)
                                .setSingleChoiceItems(mUlParas.ul_channel_type, mUlParas.getUlChannelTypeIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setUlChannelTypeIndex(which);
                                        mAdapter.setItemValue(id, mUlParas.getUlChannelType()+"");
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                        break;
                    case ONLY_SRS_CHANNEL:
                        // The handler reads the checkbox's state after the click and stores it; no
                        // other row depends on it.
                        mUlParas.setEnableOnlySrsChannel(((CheckBox) view).isChecked());
                        break;
                    case PUCCH_FORMAT:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.pucch_format)
                                .setSingleChoiceItems(mUlParas.pucch_format, mUlParas.getPucchFormatIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setPucchFormatIndex(which);
                                        mAdapter.setItemValue(id, mUlParas.getPucchFormat());
                                        // Formats 0 to 2 enable the SRS-on-PUCCH checkbox and
                                        // higher ones disable it. For example, which = 3 disables
                                        // it and relabels the next row as n2.
                                        mAdapter.setItemEnable(which <= 2, SRS_PUCCH_CHANNEL);
                                        // The value is refreshed before the label, so the row
                                        // shows whatever number the model now gives for the newly
                                        // chosen format.
                                        mAdapter.setItemValue(N1_N2_PUCCH, "" + mUlParas.getN12Pucch());
                                        mAdapter.setItemKey(N1_N2_PUCCH, which <= 2 ? getString(R.string.n1_pucch) : getString(R.string.n2_pucch));
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                        break;
                    case ACK_NACK_DATA_SOURCE:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.ack_nack_data_source)
                                .setSingleChoiceItems(mUlParas.data_source, mUlParas.getAckNackDataSourceIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setAckNackDataSourceIndex(which);
                                        mAdapter.setItemValue(id, mUlParas.getAckDataSource());
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                        break;
                    case CQI_DATA_SOURCE:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.cqi_data_source)
                                .setSingleChoiceItems(mUlParas.data_source, mUlParas.getCqiDataSourceIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setCqiDataSourceIndex(which);
                                        mAdapter.setItemValue(id, mUlParas.getCqiDataSource());
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                        break;
                    case SRS_PUCCH_CHANNEL:
                        mUlParas.setEnableSrsPucchChannel(((CheckBox) view).isChecked());
                        break;
                    case N1_N2_PUCCH:
                        // Numeric pattern: the title follows the current format (n1 or n2), and
                        // the upper bound comes from getN12PucchMax when the dialog opens, so it
                        // reflects the format chosen at that moment.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(mUlParas.getPucchFormatIndex() <= 2 ? getString(R.string.n1_pucch) : getString(R.string.n2_pucch))
                                .setValue(mUlParas.getN12Pucch() + "")
                                .setMin(0)
                                .setMax(mUlParas.getN12PucchMax())
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String text, int number_system) {
                                        // The text is parsed as a decimal integer, and
                                        // number_system is not used. The row shows the parsed
                                        // value directly rather than re-reading it from the model.
                                        int val = Integer.parseInt(text);
                                        mUlParas.setN12Pucch(val);
                                        mAdapter.setItemValue(id, val + "");
                                    }
                                })
                                .create().show();
                        break;
                    case N2_DMRS:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.n2_dmrs)
                                .setSingleChoiceItems(mUlParas.n2_dmrs, mUlParas.getN2DmrsIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setN2DmrsIndex(which);
                                        mAdapter.setItemValue(id, mUlParas.getN2Dmrs()+"");
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                        break;
                    case NUM_OF_RBS_FOR_PUSCH:
                        // The RB count has a lower bound of 1, while the upper bound is taken from
                        // the model each time the dialog opens.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.num_of_rbs_for_pusch)
                                .setValue(mUlParas.getNumOfRbsForPusch() + "")
                                .setMin(1)
                                .setMax(mUlParas.getNumOfPuschRbsMax())
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String text, int number_system) {
                                        int val = Integer.parseInt(text);
                                        mUlParas.setNumOfRbsForPusch(val);
                                        mAdapter.setItemValue(id, val + "");
                                        // The RB offset row is re-read after the RB count changes,
                                        // so it shows the offset the model now reports.
                                        mAdapter.setItemValue(RB_OFFSET, mUlParas.getRbOffset() + "");
                                    }
                                })
                                .create().show();
                        break;
                    case MCS:
                        // MCS is bounded to 0 to 28 by the dialog itself, not by a model getter.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.mcs)
                                .setValue(mUlParas.getMcs() + "")
                                .setMin(0)
                                .setMax(28)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String text, int number_system) {
                                        int val = Integer.parseInt(text);
                                        mUlParas.setMcs(val);
                                        mAdapter.setItemValue(id, val + "");
                                    }
                                })
                                .create().show();
                        break;
                    case FREQ_HOPPING:
                        // Toggling hopping re-reads both the RB count and RB offset rows from the
                        // model, so they show the model's current values for the new hopping
                        // state.
                        mUlParas.setEnableFreqHopping(((CheckBox) view).isChecked());
                        mAdapter.setItemValue(NUM_OF_RBS_FOR_PUSCH, mUlParas.getNumOfRbsForPusch() + "");
                        mAdapter.setItemValue(RB_OFFSET, mUlParas.getRbOffset() + "");
                        break;
                    case FREQ_HOPPING_TYPE:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.freq_hopping_type)
                                .setSingleChoiceItems(mUlParas.freq_hopping_type, mUlParas.getFreqHoppingTypeIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // After a new hopping type is chosen, the RB count and
                                        // hopping-bits rows are refreshed from the model along
                                        // with the type row.
                                        mUlParas.setFreqHoppingTypeIndex(which);
                                        mAdapter.setItemValue(id, mUlParas.getFreqHoppingType());
                                        mAdapter.setItemValue(NUM_OF_RBS_FOR_PUSCH, mUlParas.getNumOfRbsForPusch() + "");
                                        mAdapter.setItemValue(INFO_IN_HOPPING_BITS, mUlParas.getInfoInHoppingBits() + "");
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                        break;
                    case INFO_IN_HOPPING_BITS:
                        // Both bounds come from model getters evaluated when the dialog opens, so
                        // they follow the current hopping settings.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(getString(R.string.info_in_hopping_bits))
                                .setValue(mUlParas.getInfoInHoppingBits() + "")
                                .setMin(mUlParas.getHoppingBitsMin())
                                .setMax(mUlParas.getHoppingBitsMax())
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String text, int number_system) {
                                        int val = Integer.parseInt(text);
                                        mUlParas.setInfoInHoppingBits(val);
                                        mAdapter.setItemValue(id, val + "");
                                    }
                                })
                                .create().show();
                        break;
                    case RB_OFFSET:
                        // The offset bounds are read from the model at open time and depend on
                        // whatever RB count and hopping settings are current.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.rb_offset)
                                .setValue(mUlParas.getRbOffset() + "")
                                .setMin(mUlParas.getRbOffsetMin())
                                .setMax(mUlParas.getRbOffsetMax())
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String text, int number_system) {
                                        int val = Integer.parseInt(text);
                                        mUlParas.setRbOffset(val);
                                        mAdapter.setItemValue(id, val + "");
                                    }
                                })
                                .create().show();
                        break;
                    case RV:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.rv_index)
                                .setValue(mUlParas.getRv() + "")
                                .setMin(0)
                                .setMax(0)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String text, int number_system) {
                                        int val = Integer.parseInt(text);
                                        mUlParas.setRv(val);
                                        mAdapter.setItemValue(id, val + "");
                                    }
                                })
                                .create().show();
                        break;
                }
            }
        });
    }

    @Override
    public boolean saveParameter() {
        // Hands the edited copy back to the control object and always reports success.
        mConstants.getEutraLteControl().setUplinkLTEParas(mUlParas);
        return true;
    }

}
