/*
 * Shows the WCDMA downlink parameters as an expandable list and edits them through dialogs.
 * initData clones the shared downlink control from mConstants and builds a two-level tree of
 * titles, text rows and check boxes, each tagged with a numeric id. setAdapter hands that tree to
 * RVAdapter2. setListener sends each click, by the same id, to a spinner or single-choice dialog.
 * The dialog callbacks write to the copy and then refresh the row through setItemValue, setItemKey
 * or setItemVisible. Nothing reaches the shared settings until saveParameter stores the copy, and
 * any change to a row id must be made in initData, the click switch and showPowerDialog together.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.wcdma;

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
import cn.net.calnolor.signalgenerator.global.WcdmaControl;
import cn.net.calnolor.signalgenerator.util.Utils;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the BaseBandFragment hooks layoutId, initData, setAdapter, setListener and
 * saveParameter; mConstants, mContext and enableItemDecoration are supplied by that base class and
 * used here without being declared.
 */
public class WcdmaDLSettingsFragment extends BaseBandFragment{

    /**
     * Bound by ButterKnife from the R.id.recycler view of the layout returned by layoutId, and
     * read only in setAdapter, so it must be bound before that hook runs.
     */
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Created in setAdapter; setListener and every dialog callback dereference it, so setAdapter
     * has to run before setListener or the listener registration throws a NullPointerException.
     */
    private RVAdapter2 mAdapter;
    /**
     * Holds the two top-level titles, common settings and configuration, built in initData and
     * passed by reference to the adapter; initData appends without clearing, so each call adds
     * another pair of titles.
     */
    private List<Item> mDataList = new ArrayList<>();

    /**
     * Working copy of the downlink settings that every dialog reads from and writes to; it
     * replaces the shared control only when saveParameter runs.
     */
    private WcdmaControl.DownLinkControl mDlControl;

    private static final int BSIC = 0;
    private static final int TSC = 3;
    private static final int BCCH_PN = 6;
    private static final int SCH_PN = 10;
    private static final int CCCH_PN = 14;

    @Override
    protected int layoutId() {
        // The layout must contain the view with id R.id.recycler, because mRecycler is bound to it
        // and used directly in setAdapter.
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();

        // Cloning keeps dialog edits off the shared control until saveParameter, so leaving
        // without saving discards them; the cast narrows the result of clone to DownLinkControl.
        mDlControl = (WcdmaControl.DownLinkControl) mConstants.getWcdmaControl().getDownLinkControl().clone();
        // Title id 0 groups rows 1 to 4, which match cases 1 to 4 in setListener; numeric values
        // are turned into display strings by appending an empty string.
        ItemTitle itemCommon = new ItemTitle(getString(R.string.wcdma_common_settings),0);
        itemCommon.addItem(new ItemText(getString(R.string.wcdma_dl_pscram_id),1
        ,mDlControl.getpScramID()+""));
        itemCommon.addItem(new ItemText(getString(R.string.wcdma_dl_sscram_id),2
                ,mDlControl.getsScramID()+""));
        itemCommon.addItem(new ItemText(getString(R.string.wcdma_dl_page_indicators),3
                ,mDlControl.getPageIndicators()+""));
        itemCommon.addItem(new ItemText(getString(R.string.wcdma_dl_diversity),4
                ,mDlControl.getDiversity()));
        mDataList.add(itemCommon);
        // Title id 5 holds one sub-title per channel, and each channel's state check box always
        // has the id one above its sub-title, which the check box cases use when they call
        // setItemKey with id-1.
        ItemTitle itemChannel = new ItemTitle(getString(R.string.configuration),5);
        // pcpich
        ItemTitle itemPCPICH = new ItemTitle(getString(R.string.wcdma_dl_pcpich)+getStateStr(mDlControl.isPcpichEnable()),6);
        // Check box id 7 is handled by case 7, which stores the new state and rewrites the title
        // at id 6 with the same label plus getStateStr.
        itemPCPICH.addItem(new ItemCheckBox(getString(R.string.state),7,mDlControl.isPcpichEnable()));
        // Symbol rate is the fixed text "15", not read from mDlControl. Id 8 has no click case, so
        // this row never changes. The other "15" rows (13, 17, 21, 25, 46, 52) are built the
        // same way.
        itemPCPICH.addItem(new ItemText(getString(R.string.wcdma_dl_symbol_rate),8
                ,"15",true,false));
        // Power is shown as the stored number followed by the units_db string; case 9 opens
        // showPowerDialog, which rebuilds the text the same way after an edit.
        itemPCPICH.addItem(new ItemText(getString(R.string.wcdma_dl_power),9
                ,mDlControl.getPcpichPower()+getString(R.string.units_db)));
        // The PCPICH channel code is the fixed text "0", and id 10 has no click case, so it never
        // changes.
        itemPCPICH.addItem(new ItemText(getString(R.string.wcdma_dl_channel_code),10
                , "0", true, false));
        // Only the PCPICH group starts expanded; every other channel group is built with
        // setExpanded(false).
        itemPCPICH.setExpanded(true);
        itemChannel.addItem(itemPCPICH);
        // scpich
        ItemTitle itemSCPICH = new ItemTitle(getString(R.string.wcdma_dl_scpich)+getStateStr(mDlControl.isScpichEnable()),11);
        itemSCPICH.addItem(new ItemCheckBox(getString(R.string.state),12,mDlControl.isScpichEnable()));
        itemSCPICH.addItem(new ItemText(getString(R.string.wcdma_dl_symbol_rate),13,"15",true,false));
        itemSCPICH.addItem(new ItemText(getString(R.string.wcdma_dl_power),14
                ,mDlControl.getScpichPower()+getString(R.string.units_db)));
        itemSCPICH.setExpanded(false);
        itemChannel.addItem(itemSCPICH);
        // psch
        ItemTitle itemPSCH = new ItemTitle(getString(R.string.wcdma_dl_psch)+getStateStr(mDlControl.isPschEnable()),15);
        itemPSCH.addItem(new ItemCheckBox(getString(R.string.state),16,mDlControl.isPschEnable()));
        itemPSCH.addItem(new ItemText(getString(R.string.wcdma_dl_symbol_rate),17,"15",true,false));
        itemPSCH.addItem(new ItemText(getString(R.string.wcdma_dl_power),18
                ,mDlControl.getPschPower()+getString(R.string.units_db)));
        itemPSCH.setExpanded(false);
        itemChannel.addItem(itemPSCH);
        //ssch
        ItemTitle itemSSCH = new ItemTitle(getString(R.string.wcdma_dl_ssch)+getStateStr(mDlControl.isSschEnable()),19);
        itemSSCH.addItem(new ItemCheckBox(getString(R.string.state),20,mDlControl.isSschEnable()));
        itemSSCH.addItem(new ItemText(getString(R.string.wcdma_dl_symbol_rate),21,"15",true,false));
        itemSSCH.addItem(new ItemText(getString(R.string.wcdma_dl_power),22
                ,mDlControl.getSschPower()+getString(R.string.units_db)));
        itemSSCH.setExpanded(false);
        itemChannel.addItem(itemSSCH);
        // PCCPCH
        ItemTitle itemPCCPCH = new ItemTitle(getString(R.string.wcdma_dl_pccpch)+getStateStr(mDlControl.isPccpchEnable()),23);
        itemPCCPCH.addItem(new ItemCheckBox(getString(R.string.state),24,mDlControl.isPccpchEnable()));
        itemPCCPCH.addItem(new ItemText(getString(R.string.wcdma_dl_symbol_rate),25,"15",true,false));
        itemPCCPCH.addItem(new ItemText(getString(R.string.wcdma_dl_power),26
                ,mDlControl.getPccpchPower()+getString(R.string.units_db)));
        // The PCCPCH channel code comes from the control, but id 27 has no click case, so this row
        // is set once here and no action in this class changes it.
        itemPCCPCH.addItem(new ItemText(getString(R.string.wcdma_dl_channel_code),27,
                mDlControl.getPccpchChannelCode()+"",true,false));
        // Row 28 lists mDlControl.data_source in a single-choice dialog, case 28, which stores the
        // chosen index and shows getPccpchDataSource.
        itemPCCPCH.addItem(new ItemText(getString(R.string.data_source),28,mDlControl.getPccpchDataSource()));
        // Check box 29 holds the coding flag; case 29 uses it to show or hide rows 32 to 35.
        itemPCCPCH.addItem(new ItemCheckBox(getString(R.string.wcdma_dl_pccpch_channel_code_state)
        ,29,mDlControl.isPccpchCodingEnable()));
        // Check box 30 is built with fixed true and false flags instead of a control value, and id
        // 30 has no click case, so clicks on it change nothing here.
        itemPCCPCH.addItem(new ItemCheckBox(getString(R.string.wcdma_state1),30,true,false));
        itemPCCPCH.addItem(new ItemCheckBox(getString(R.string.wcdma_state2),31,mDlControl.isPccpchInter2Enable()));
        // Rows 32 to 35 receive isPccpchCodingEnable at build time, so their first state matches
        // what case 29 later applies through setItemVisible; row 32 always shows the fixed value
        // "1" and has no click case.
        itemPCCPCH.addItem(new ItemText(getString(R.string.wcdma_tb),32,"1",mDlControl.isPccpchCodingEnable(),false));
        itemPCCPCH.addItem(new ItemText(getString(R.string.wcdma_tb_size),33,mDlControl.getPccpchTbSize()
        +"",mDlControl.isPccpchCodingEnable()));
        itemPCCPCH.addItem(new ItemText(getString(R.string.wcdma_crc),34,mDlControl.getPccpchCrc()
                +"",mDlControl.isPccpchCodingEnable()));
        itemPCCPCH.addItem(new ItemText(getString(R.string.wcdma_error),35,mDlControl.getPccpchError()
                ,mDlControl.isPccpchCodingEnable(),false));
        itemPCCPCH.setExpanded(false);
        itemChannel.addItem(itemPCCPCH);
        //SCCPCH
        ItemTitle itemSCCPCH = new ItemTitle(getString(R.string.wcdma_dl_sccpch)+getStateStr(mDlControl.isSccpchEnable()),36);
        itemSCCPCH.addItem(new ItemCheckBox(getString(R.string.state),37,mDlControl.isSccpchEnable()));
        // Unlike the fixed "15" rows, the SCCPCH symbol rate is read from the control, and case 40
        // refreshes it after a slot format change.
        itemSCCPCH.addItem(new ItemText(getString(R.string.wcdma_dl_symbol_rate),38
                ,mDlControl.getSccpchSymbolRate()+"",true,false));
        itemSCCPCH.addItem(new ItemText(getString(R.string.wcdma_dl_power),39
                ,mDlControl.getSccpchPower()+getString(R.string.units_db)));
        // Slot format 40 and channel code 41 are linked: case 40 re-reads the channel code and
        // symbol rate after storing a new slot format.
        itemSCCPCH.addItem(new ItemText(getString(R.string.wcdma_dl_slot_format),40
                ,mDlControl.getSccpchSlotFormat()+""));
        itemSCCPCH.addItem(new ItemText(getString(R.string.wcdma_dl_channel_code),41
                ,mDlControl.getSccpchChannelCode()+""));
        itemSCCPCH.addItem(new ItemText(getString(R.string.data_source),42,mDlControl.getSccpchDataSource()));
        itemSCCPCH.addItem(new ItemText(getString(R.string.wcdma_dl_tfci),43,mDlControl.getSccpchTfci()+""));
        itemSCCPCH.setExpanded(false);
        itemChannel.addItem(itemSCCPCH);
        //PICH
        ItemTitle itemPICH = new ItemTitle(getString(R.string.wcdma_dl_pich)+getStateStr(mDlControl.isPichEnable()),44);
        itemPICH.addItem(new ItemCheckBox(getString(R.string.state),45,mDlControl.isPichEnable()));
        itemPICH.addItem(new ItemText(getString(R.string.wcdma_dl_symbol_rate),46
                ,"15",true,false));
        itemPICH.addItem(new ItemText(getString(R.string.wcdma_dl_power),47
                ,mDlControl.getPichPower()+getString(R.string.units_db)));
        itemPICH.addItem(new ItemText(getString(R.string.wcdma_dl_channel_code),48
                ,mDlControl.getPichChannelCode()+""));
        itemPICH.addItem(new ItemText(getString(R.string.data_source),49,mDlControl.getPichDataSource()));
        itemPICH.setExpanded(false);
        itemChannel.addItem(itemPICH);
        //AICH
        ItemTitle itemAICH = new ItemTitle(getString(R.string.wcdma_dl_aich)+getStateStr(mDlControl.isAichEnable()),50);
        itemAICH.addItem(new ItemCheckBox(getString(R.string.state),51,mDlControl.isAichEnable()));
        itemAICH.addItem(new ItemText(getString(R.string.wcdma_dl_symbol_rate),52,"15",true,false));
        itemAICH.addItem(new ItemText(getString(R.string.wcdma_dl_power),53
                ,mDlControl.getAichPower()+getString(R.string.units_db)));
        itemAICH.addItem(new ItemText(getString(R.string.wcdma_dl_channel_code),54,mDlControl.getAichChannelCode()+""));
        // The AICH signature pattern text comes from getAichStr, and id 55 has no click case, so
        // it is display-only in this class.
        itemAICH.addItem(new ItemText(getString(R.string.wcdma_dl_aich_signature_pattern),55,mDlControl.getAichStr(),false));
        itemAICH.setExpanded(false);
        itemChannel.addItem(itemAICH);
        //DPCH
        ItemTitle itemDPCH = new ItemTitle(getString(R.string.wcdma_dl_dpch)+getStateStr(mDlControl.isDpchEnable()),56);
        itemDPCH.addItem(new ItemCheckBox(getString(R.string.state),57,mDlControl.isDpchEnable()));
        // The DPCH symbol rate is read from the control, and case 60 refreshes it after a slot
        // format change.
        itemDPCH.addItem(new ItemText(getString(R.string.wcdma_dl_symbol_rate),58,mDlControl.getDpchSymbolRate()+"",true,false));
        itemDPCH.addItem(new ItemText(getString(R.string.wcdma_dl_power),59,mDlControl.getDpchPower()+
                getString(R.string.units_db)));
        itemDPCH.addItem(new ItemText(getString(R.string.wcdma_dl_slot_format),60,mDlControl.getDpchSlotFormat()+""));
        itemDPCH.addItem(new ItemText(getString(R.string.wcdma_dl_channel_code),61,mDlControl.getDpchChannelCode()+""));
        itemDPCH.addItem(new ItemText(getString(R.string.data_source),62,mDlControl.getDpchDataSource()));
        itemDPCH.addItem(new ItemText(getString(R.string.wcdma_dl_tfci),63,mDlControl.getDpchTfci()+""));
        // Row 64 picks from mDlControl.dpch_tpc_source in case 64; the DPDCH rows that follow stay
        // in the same DPCH group.
        itemDPCH.addItem(new ItemText(getString(R.string.wcdma_dpcch_tpc_source),64,mDlControl.getDpchTpcSource()));
        //DPDCH
        itemDPCH.addItem(new ItemCheckBox(getString(R.string.wcdma_state1),65,true,false));
        itemDPCH.addItem(new ItemCheckBox(getString(R.string.wcdma_state2),66,mDlControl.isDpchInter2Enable()));
        itemDPCH.addItem(new ItemText(getString(R.string.wcdma_tb),67,mDlControl.getDpchTb()+""));
        itemDPCH.addItem(new ItemText(getString(R.string.wcdma_tb_size),68,mDlControl.getDpchTbSize()+""));
        itemDPCH.addItem(new ItemText(getString(R.string.wcdma_crc),69,mDlControl.getDpchCrc()+""));
        itemDPCH.addItem(new ItemText(getString(R.string.wcdma_error),70,mDlControl.getDpchError()));
        itemDPCH.setExpanded(false);
        itemChannel.addItem(itemDPCH);

        // The configuration title is added to the list only after all its channel sub-titles are
        // attached, so mDataList ends with exactly the common and configuration titles.
        mDataList.add(itemChannel);
    }

    /**
     * @param state boolean
     * @return String
     * @function get configuration item's state string
     */
    public String getStateStr(boolean state) {
        return "  " + ((state) ? getString(R.string.check_icon) : "");
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();

        // The adapter receives mDataList as filled by initData, so initData must run first for the
        // list to have rows.
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RVAdapter2(mContext,mDataList);
        mRecycler.setAdapter(mAdapter);

        // enableItemDecoration is inherited from the base class and is applied after the adapter
        // is attached.
        enableItemDecoration(mRecycler);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Both builders are created on every click even though each case uses at most one of them;
        // ids with no case, such as the titles and rows 8, 10, 27, 30, 32, 55 and 65, leave the
        // switch without calling show, so nothing appears.
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, int position, final int id) {

                // Each dialog is titled with the clicked row's label, looked up by id through
                // getKeyById.
                CustomSingleDialog.Builder singleBuilder =
                        new CustomSingleDialog.Builder(mContext)
                        .setTitle(mAdapter.getKeyById(id));

                CustomSpinnerDialog.Builder spinnerBuilder =
                        new CustomSpinnerDialog.Builder(mContext)
                        .setTitle(mAdapter.getKeyById(id));

                // Case labels are the row ids assigned in initData, so adding or renumbering a row
                // means updating this switch as well.
                switch (id){
                    case 1: // p-scram id
                        // Case 1 allows integers 0 to 511; parseInt relies on the dialog returning
                        // an integer string, and the row is refreshed from the getter, so it shows
                        // what the control stored.
                        spinnerBuilder.setValue(mDlControl.getpScramID()+"")
                                .setMin(0)
                                .setMax(511)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setpScramID(idValue);
                                        mAdapter.setItemValue(id,mDlControl.getpScramID()+"");
                                    }
                                })
                                .create().show();
                        break;
                    case 2: // s-scram id
                        // Case 2 uses the same spinner pattern as case 1, limited to integers 0 to
                        // 15.
                        spinnerBuilder.setValue(mDlControl.getsScramID()+"")
                                .setMin(0)
                                .setMax(15)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setsScramID(idValue);
                                        mAdapter.setItemValue(id,mDlControl.getsScramID()+"");
                                    }
                                })
                                .create().show();
                        break;
                    case 3: // Page Indicators
                        // The single-choice cases all work the same way: the current index is
                        // preselected, the picked index is stored, the display string is read back
                        // from the matching getter, and the dialog closes on the first pick.
                        singleBuilder.setSingleChoiceItems(mDlControl.page_indicators
                                ,mDlControl.getPageIndicatorsIndex(),new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {

                                        mDlControl.setPageIndicatorsIndex(i);
                                        mAdapter.setItemValue(id,mDlControl.getPageIndicators()+"");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case 4: // Diversity
                        // The diversity_type list is indexed the same way as getDiversityIndex;
                        // the row shows getDiversity, not the index.
                        singleBuilder.setSingleChoiceItems(mDlControl.diversity_type
                                ,mDlControl.getDiversityIndex()
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        mDlControl.setDiversityIndex(which);
                                        mAdapter.setItemValue(id,mDlControl.getDiversity());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case 7: //check box
                        // The cast assumes the adapter passes the CheckBox itself as view for this
                        // id, or a ClassCastException is thrown; isChecked already holds the new
                        // state, and id-1 is the title, for example 7-1=6 for PCPICH.
                        mDlControl.setPcpichEnable(((CheckBox)view).isChecked());
                        mAdapter.setItemKey(id-1
                                ,getString(R.string.wcdma_dl_pcpich)+getStateStr(mDlControl.isPcpichEnable()));
                        break;
                    case 9: //power
                        // Power cases pass the current value and the already titled spinnerBuilder
                        // to showPowerDialog, which maps the id back to the right setter.
                        showPowerDialog(id,mDlControl.getPcpichPower(),spinnerBuilder);
                        break;
                    case 12:
                        // Same check box pattern for SCPICH: 12-1=11 is its title, and cases 16,
                        // 20, 24, 37, 45, 51 and 57 repeat it for their channels.
                        mDlControl.setScpichEnable(((CheckBox)view).isChecked());
                        mAdapter.setItemKey(id-1
                                ,getString(R.string.wcdma_dl_scpich)+getStateStr(mDlControl.isScpichEnable()));
                        break;
                    case 14:
                        showPowerDialog(id,mDlControl.getScpichPower(),spinnerBuilder);
                        break;
                    case 16:
                        mDlControl.setPschEnable(((CheckBox)view).isChecked());
                        mAdapter.setItemKey(id-1
                                ,getString(R.string.wcdma_dl_psch)+getStateStr(mDlControl.isPschEnable()));
                        break;
                    case 18:
                        showPowerDialog(id,mDlControl.getPschPower(),spinnerBuilder);
                        break;
                    case 20:
                        mDlControl.setSschEnable(((CheckBox)view).isChecked());
                        mAdapter.setItemKey(id-1
                                ,getString(R.string.wcdma_dl_ssch)+getStateStr(mDlControl.isSschEnable()));
                        break;
                    case 22:
                        showPowerDialog(id,mDlControl.getSschPower(),spinnerBuilder);
                        break;
                    case 24:
                        mDlControl.setPccpchEnable(((CheckBox)view).isChecked());
                        mAdapter.setItemKey(id-1
                                ,getString(R.string.wcdma_dl_pccpch)+getStateStr(mDlControl.isPccpchEnable()));
                        break;
                    case 26:
                        showPowerDialog(id,mDlControl.getPccpchPower(),spinnerBuilder);
                        break;
                    case 28:
                        singleBuilder.setSingleChoiceItems(mDlControl.data_source
                                , mDlControl.getPccpchDataSourceIndex()
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        mDlControl.setPccpchDataSourceIndex(which);
                                        mAdapter.setItemValue(id
                                                ,mDlControl.getPccpchDataSource()+"");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case 29:
                        // Case 29 stores the coding flag and shows rows 32 to 35 when it is
                        // checked and hides them when it is not; the PCCPCH title text is left
                        // unchanged.
                        boolean isChecked = ((CheckBox)view).isChecked();
                        mDlControl.setPccpchCodingEnable(isChecked);
                        mAdapter.setItemVisible(isChecked,32,33,34,35);
                        break;
                    case 31:
                        // Case 31 only stores the flag, since the check box already shows its own
                        // state and no other row depends on it.
                        mDlControl.setPccpchInter2Enable(((CheckBox)view).isChecked());
                        break;
                    case 33:
                        // Transport block size for PCCPCH accepts integers 1 to 4096; the row is
                        // refreshed from getPccpchTbSize.
                        spinnerBuilder.setValue(mDlControl.getPccpchTbSize()+"")
                                .setMin(1)
                                .setMax(4096)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setPccpchTbSize(idValue);
                                        mAdapter.setItemValue(id
                                                ,mDlControl.getPccpchTbSize()+"");
                                    }
                                }).create().show();
                        break;
                    case 34:
                        // size_of_crc is shared by this PCCPCH case and DPCH case 69, each keeping
                        // its own index in the control.
                        singleBuilder.setSingleChoiceItems(mDlControl.size_of_crc
                                , mDlControl.getPccpchCrcIndex()
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        mDlControl.setPccpchCrcIndex(which);
                                        mAdapter.setItemValue(id
                                                ,mDlControl.getPccpchCrc()+"");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case 37:
                        mDlControl.setSccpchEnable(((CheckBox)view).isChecked());
                        mAdapter.setItemKey(id-1
                                ,getString(R.string.wcdma_dl_sccpch)+getStateStr(mDlControl.isSccpchEnable()));
                        break;
                    case 39:
                        showPowerDialog(id,mDlControl.getSccpchPower(),spinnerBuilder);
                        break;
                    case 40:
                        // Slot format accepts 0 to 17; after storing it, rows 41 and 38 are
                        // re-read so they show whatever channel code and symbol rate the control
                        // holds after the change.
                        spinnerBuilder.setValue(mDlControl.getSccpchSlotFormat()+"")
                                .setMin(0)
                                .setMax(17)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setSccpchSlotFormat(idValue);
                                        mAdapter.setItemValue(id,mDlControl.getSccpchSlotFormat()+"");
                                        mAdapter.setItemValue(41,mDlControl.getSccpchChannelCode()+"");
                                        mAdapter.setItemValue(38,mDlControl.getSccpchSymbolRate()+"");
                                    }
                                }).create().show();
                        break;
                    case 41:
                        // The upper bound is queried from getSccpchChannelCodeMax each time the
                        // dialog opens instead of being a fixed number.
                        spinnerBuilder.setValue(mDlControl.getSccpchChannelCode()+"")
                                .setMin(0)
                                .setMax(mDlControl.getSccpchChannelCodeMax())
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setSccpchChannelCode(idValue);
                                        mAdapter.setItemValue(id,mDlControl.getSccpchChannelCode()+"");
                                    }
                                }).create().show();
                        break;
                    case 42:
                        singleBuilder.setSingleChoiceItems(mDlControl.data_source
                                , mDlControl.getSccpchDataSourceIndex()
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        mDlControl.setSccpchDataSourceIndex(which);
                                        mAdapter.setItemValue(id,mDlControl.getSccpchDataSource()+"");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case 43:
                        // TFCI accepts 0 to 1023, and the row shows the parsed input directly
                        // instead of reading it back from the control, as cases 43, 48, 54 and 60
                        // to 68 also do.
                        spinnerBuilder.setValue(mDlControl.getSccpchTfci()+"")
                                .setMin(0)
                                .setMax(1023)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setSccpchTfci(idValue);
                                        mAdapter.setItemValue(id,idValue+"");
                                    }
                                }).create().show();
                        break;
                    case 45:
                        mDlControl.setPichEnable(((CheckBox)view).isChecked());
                        mAdapter.setItemKey(id-1
                                ,getString(R.string.wcdma_dl_pich)+getStateStr(mDlControl.isPichEnable()));
                        break;
                    case 47:
                        showPowerDialog(id,mDlControl.getPichPower(),spinnerBuilder);
                        break;
                    case 48:
                        // PICH channel code accepts integers 0 to 255.
                        spinnerBuilder.setValue(mDlControl.getPichChannelCode()+"")
                                .setMin(0)
                                .setMax(255)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setPichChannelCode(idValue);
                                        mAdapter.setItemValue(id,idValue+"");
                                    }
                                }).create().show();
                        break;
                    case 49:
                        singleBuilder.setSingleChoiceItems(mDlControl.data_source
                                , mDlControl.getPichDataSourceIndex()
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        mDlControl.setPichDataSourceIndex(which);
                                        mAdapter.setItemValue(id,
                                                mDlControl.getPichDataSource()+"");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case 51:
                        mDlControl.setAichEnable(((CheckBox)view).isChecked());
                        mAdapter.setItemKey(id-1
                                ,getString(R.string.wcdma_dl_aich)+getStateStr(mDlControl.isAichEnable()));
                        break;
                    case 53:
                        showPowerDialog(id,mDlControl.getAichPower(),spinnerBuilder);
                        break;
                    case 54:
                        // AICH channel code accepts integers 0 to 255, the same range as the PICH
                        // code in case 48.
                        spinnerBuilder.setValue(mDlControl.getAichChannelCode()+"")
                                .setMin(0)
                                .setMax(255)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setAichChannelCode(idValue);
                                        mAdapter.setItemValue(id,idValue+"");
                                    }
                                }).create().show();
                        break;
                    case 57:
                        mDlControl.setDpchEnable(((CheckBox)view).isChecked());
                        mAdapter.setItemKey(id-1
                                ,getString(R.string.wcdma_dl_dpch)+getStateStr(mDlControl.isDpchEnable()));
                        break;
                    case 59:
                        showPowerDialog(id,mDlControl.getDpchPower(),spinnerBuilder);
                        break;
                    case 60:
                        // DPCH slot format accepts 0 to 16; rows 61 and 58 are refreshed
                        // afterwards so the channel code and symbol rate match the control.
                        spinnerBuilder.setValue(mDlControl.getDpchSlotFormat()+"")
                                .setMin(0)
                                .setMax(16)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setDpchSlotFormat(idValue);
                                        mAdapter.setItemValue(id,idValue+"");
                                        mAdapter.setItemValue(61,mDlControl.getDpchChannelCode()+"");
                                        mAdapter.setItemValue(58,mDlControl.getDpchSymbolRate()+"");
                                    }
                                }).create().show();
                        break;
                    case 61:
                        // As in case 41, the upper bound comes from the control each time the
                        // dialog opens.
                        spinnerBuilder.setValue(mDlControl.getDpchChannelCode()+"")
                                .setMin(0)
                                .setMax(mDlControl.getDpchChannelCodeMax())
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setDpchChannelCode(idValue);
                                        mAdapter.setItemValue(id,idValue+"");
                                    }
                                }).create().show();
                        break;
                    case 62:
                        singleBuilder.setSingleChoiceItems(mDlControl.data_source
                                , mDlControl.getDpchDataSourceIndex()
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        mDlControl.setDpchDataSourceIndex(which);
                                        mAdapter.setItemValue(id,
                                                mDlControl.getDpchDataSource()+"");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case 63:
                        spinnerBuilder.setValue(mDlControl.getDpchTfci()+"")
                                .setMin(0)
                                .setMax(1023)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setDpchTfci(idValue);
                                        mAdapter.setItemValue(id,idValue+"");
                                    }
                                }).create().show();
                        break;
                    case 64:
                        // The TPC source options come from mDlControl.dpch_tpc_source, and the row
                        // shows getDpchTpcSource.
                        singleBuilder.setSingleChoiceItems(mDlControl.dpch_tpc_source
                                , mDlControl.getDpchTpcSourceIndex()
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        mDlControl.setDpchTpcSourceIndex(which);
                                        mAdapter.setItemValue(id,
                                                mDlControl.getDpchTpcSource()+"");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case 66:
                        // Case 66, like 31, only stores the flag without touching any row text.
                        mDlControl.setDpchInter2Enable(((CheckBox)view).isChecked());
                        break;
                    case 67:
                        // DPCH transport block count accepts integers 1 to 24.
                        spinnerBuilder.setValue(mDlControl.getDpchTb()+"")
                                .setMin(1)
                                .setMax(24)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setDpchTb(idValue);
                                        mAdapter.setItemValue(id,idValue+"");
                                    }
                                }).create().show();
                        break;
                    case 68:
                        // DPCH transport block size accepts integers 1 to 4096, the same range as
                        // PCCPCH case 33.
                        spinnerBuilder.setValue(mDlControl.getDpchTbSize()+"")
                                .setMin(1)
                                .setMax(4096)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int length) {

                                        int idValue = Integer.parseInt(value);
                                        mDlControl.setDpchTbSize(idValue);
                                        mAdapter.setItemValue(id,idValue+"");
                                    }
                                }).create().show();
                        break;
                    case 69:
                        singleBuilder.setSingleChoiceItems(mDlControl.size_of_crc
                                , mDlControl.getDpchCrcIndex()
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        mDlControl.setDpchCrcIndex(which);
                                        mAdapter.setItemValue(id,
                                                mDlControl.getDpchCrc()+"");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case 70:
                        // Error protection options come from dpch_error_protection, and the row
                        // shows getDpchError.
                        singleBuilder.setSingleChoiceItems(mDlControl.dpch_error_protection
                                , mDlControl.getDpchErrorIndex()
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        mDlControl.setDpchErrorIndex(which);
                                        mAdapter.setItemValue(id,
                                                mDlControl.getDpchError()+"");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                }
            }
        });
    }

    /**
     * @function show the power settings dialog
     * @param id      itemText's id
     * @param defVal  double
     * @param builder spinner builder
     */
    private void showPowerDialog(final int id, double defVal, CustomSpinnerDialog.Builder builder) {
        // Power is limited to -80 to 0 in units_db with a sign allowed, and the current value
        // seeds the field as text, for example -10.0 becomes "-10.0"; the builder already carries
        // its title from the click handler.
        builder.setValue(defVal+"")
                .setUnits(getString(R.string.units_db))
                .setMin(-80)
                .setMax(0)
                .setHasSigned(true)
                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick(String value, int length) {
                        // The typed value is parsed and rounded with Utils.round2HalfUp, and the
                        // same rounded number is both stored and displayed, so row and control
                        // agree.
                        double valueD = Utils.round2HalfUp(Double.parseDouble(value));

                        // Maps the row id to its setter; all nine ids passed by the click handler
                        // (9, 14, 18, 22, 26, 39, 47, 53, 59) are listed, and an id missing here
                        // would update only the row text.
                        switch (id){
                            case 9:
                                mDlControl.setPcpichPower(valueD);
                                break;
                            case 14:
                                mDlControl.setScpichPower(valueD);
                                break;
                            case 18:
                                mDlControl.setPschPower(valueD);
                                break;
                            case 22:
                                mDlControl.setSschPower(valueD);
                                break;
                            case 26:
                                mDlControl.setPccpchPower(valueD);
                                break;
                            case 39:
                                mDlControl.setSccpchPower(valueD);
                                break;
                            case 47:
                                mDlControl.setPichPower(valueD);
                                break;
                            case 53:
                                mDlControl.setAichPower(valueD);
                                break;
                            case 59:
                                mDlControl.setDpchPower(valueD);
                                break;
                        }
                        // The row text is the rounded value plus the units string, built the same
                        // way as in initData, so -12.5 shows as "-12.5" followed by the units_db
                        // text.
                        mAdapter.setItemValue(id,valueD+getString(R.string.units_db));
                    }
                }).create().show();
    }

    @Override
    public boolean saveParameter() {

        // Stores the working copy itself, not a clone, so after this call the fragment and
        // mConstants share one object and later dialog edits reach the shared control without
        // another save; the method always returns true.
        mConstants.getWcdmaControl().setDownLinkControl(mDlControl);
        return true;
    }
}
