/*
 * Edits the GSM/EDGE downlink settings as a list: fixed bit-pattern rows, plus rows for BSIC,
 * downlink TSC and the BCCH, SCH and CCCH data sources. initData clones the shared downlink
 * control and builds the rows, and setAdapter attaches them. Each editable row opens a dialog, and
 * the chosen value is stored in the clone and then read back from it to refresh that row, which is
 * found by its item id. Nothing reaches the shared settings until saveParameter puts the clone
 * into the shared GsmEdgeControl.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.gsm;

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
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.GsmEdgeControl;
import cn.net.calnolor.signalgenerator.view.BsicDialog;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * GsmEdge 下行设置
 */
public class GsmDLSettingsFragment extends BaseBandFragment {

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    private List<Item> mDataList = new ArrayList<>();//RVAdapter2数据源
    private RVAdapter2 mAdapter;

    //RVAdapter的条目的编号
    private static final int BSIC = 0;//基站识别码
    /**
     * These are item ids, not list positions; the click callback and setItemValue both use the id,
     * so the numbers here must match the ids given to the rows in initData.
     */
    private static final int TSC = 3;//Tsc下行选项 (3)
    private static final int BCCH_PN = 6;//BCCH 数据源条目
    private static final int SCH_PN = 10;//SCH 数据源条目
    private static final int CCCH_PN = 14;//CCCH 数据源条目

    //下行控制栏数据结构
    private GsmEdgeControl.DownLinkControl mDlControl;

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // Dialog choices change only this clone until saveParameter runs.
        mDlControl = (GsmEdgeControl.DownLinkControl) mConstants.getGsmEdgeControl().getDownLinkControl().clone();
        mDataList.add(new ItemText(getString(R.string.gsm_bsic), BSIC, mDlControl.getBsicOct()));
        // The pattern, tail-bit and guard rows show fixed text, and their ids have no case in the
        // click switch, so clicking them does nothing.
        mDataList.add(new ItemText(getString(R.string.gsm_hl_pattern), 1, "1111", true, false));
        mDataList.add(new ItemText(getString(R.string.gsm_hu_pattern), 2, "1111", true, false));
        mDataList.add(new ItemText(getString(R.string.gsm_seq_tsc), TSC, mDlControl.getTscDl()));

        // Each group title carries its own id and holds its child rows, so the BCCH, SCH and CCCH
        // rows are added through the groups rather than straight to mDataList.
        ItemTitle bcch = new ItemTitle(getString(R.string.gsm_bcch_settings), 4);
        bcch.addItem(new ItemText(getString(R.string.gsm_tail_bits), 5, "000", true, false));
        bcch.addItem(new ItemText(getString(R.string.gsm_data_source), BCCH_PN, mDlControl.getBcchPn()));
        bcch.addItem(new ItemText(getString(R.string.gsm_guard), 7, "1111 1111", true, false));
        mDataList.add(bcch);

        ItemTitle sch = new ItemTitle(getString(R.string.gsm_sch_settings), 8);
        sch.addItem(new ItemText(getString(R.string.gsm_tail_bits), 9, "000", true, false));
        sch.addItem(new ItemText(getString(R.string.gsm_data_source), SCH_PN, mDlControl.getSchPn()));
        sch.addItem(new ItemText(getString(R.string.gsm_guard), 11, "1111 1111", true, false));
        mDataList.add(sch);

        ItemTitle ccch = new ItemTitle(getString(R.string.gsm_ccch_settings), 12);
        ccch.addItem(new ItemText(getString(R.string.gsm_tail_bits), 9, "000", true, false));
        ccch.addItem(new ItemText(getString(R.string.gsm_data_source), CCCH_PN, mDlControl.getCcchPn()));
        ccch.addItem(new ItemText(getString(R.string.gsm_guard), 11, "1111 1111", true, false));
        mDataList.add(ccch);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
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
                // Dispatches on the item id passed by RVAdapter2 rather than on the position.
                switch (id) {
                    case BSIC://基站识别码弹窗
                        BsicDialog dialog = new BsicDialog(mContext,
                                getString(R.string.gsm_bsic), mDlControl.getBsicOct());
                        dialog.setOnDialogItemClickListener(new BsicDialog.OnDialogItemClickListener() {
                            @Override
                            public void onItemClick(int which, String value) {
                                // The row is then refreshed from getBsicOct instead of the raw
                                // dialog value, so it shows whatever the control holds after
                                // setting.
                                mDlControl.setBsicOct(value);
                                mAdapter.setItemValue(id, mDlControl.getBsicOct());
                            }
                        });
                        dialog.show();
                        break;
                    case TSC://下行Tsc单选弹窗
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.gsm_seq_tsc)
                                .setSingleChoiceItems(mDlControl.tsc, mDlControl.getTscDlIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDlControl.setTscDlIndex(which);
                                        mAdapter.setItemValue(id, mDlControl.getTscDl());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case BCCH_PN://Bcch Pn单选弹窗
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.data_source)
                                .setSingleChoiceItems(mDlControl.pn, mDlControl.getBcchPnIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDlControl.setBcchPnIndex(which);
                                        mAdapter.setItemValue(id, mDlControl.getBcchPn());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case SCH_PN://Sch Pn单选弹窗
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.data_source)
                                .setSingleChoiceItems(mDlControl.pn, mDlControl.getSchPnIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDlControl.setSchPnIndex(which);
                                        mAdapter.setItemValue(id, mDlControl.getSchPn());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case CCCH_PN://Ccch Pn单选弹窗
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.data_source)
                                .setSingleChoiceItems(mDlControl.pn, mDlControl.getCcchPnIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDlControl.setCcchPnIndex(which);
                                        mAdapter.setItemValue(id, mDlControl.getCcchPn());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                }
            }
        });

    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public boolean saveParameter() {
        // Always succeeds: it hands the edited clone to the shared GSM/EDGE control.
        mConstants.getGsmEdgeControl().setDownLinkControl(mDlControl);
        return true;
    }
}
