/*
 * Shows the GSM uplink burst settings as a list and lets the user pick the training sequence and
 * the three channel data sources. initData copies the shared uplink control into mUlControl and
 * builds the rows from it. setAdapter creates mAdapter, and setListener dereferences it, so
 * setAdapter has to run first. Each dialog choice edits only the copy and refreshes its row, and
 * saveParameter hands the copy to the shared constants. Rows not named by a constant hold fixed
 * text and open no dialog.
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
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;

import java.util.ArrayList;
import java.util.List;

public class GsmULSettingsFragment extends BaseBandFragment {

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Top-level rows in display order; the three ItemTitle entries hold their own child rows.
     * mAdapter is built over this same list.
     */
    private List<Item> mDataList = new ArrayList<>();
    private RVAdapter2 mAdapter;

    /**
     * Working copy that the dialogs edit. It reaches the shared GSM/EDGE control only through
     * saveParameter.
     */
    private GsmEdgeControl.UpLinkControl mUlControl;

    /**
     * Row ids that open a dialog: the click handler switches on them, and setItemValue is called
     * with them. Ids 0 to 14 go one per row, titles included, so each constant names exactly one
     * row.
     */
    private static final int TSC = 2;
    private static final int TCHFS_PN = 5;
    private static final int FACCH_PN = 9;
    private static final int SACCH_PN = 13;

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

        // Edits go to this clone, and the shared control is replaced with it only in
        // saveParameter. The cast is needed because clone returns a wider type.
        mUlControl = (GsmEdgeControl.UpLinkControl) mConstants.getGsmEdgeControl().getUpLinkControl().clone();

        // Header patterns, tail bits and guard bits are literal values. Their ids have no case in
        // the click handler, so tapping them does nothing here.
        mDataList.add(new ItemText(getString(R.string.gsm_hl_pattern), 0, "11111111", true, false));
        mDataList.add(new ItemText(getString(R.string.gsm_hu_pattern), 1, "11111111", true, false));
        mDataList.add(new ItemText(getString(R.string.gsm_seq_tsc), TSC, mUlControl.getTscUl()));

        // Each of the three channel sections nests tail bits, data source and guard under one
        // title row. Only the data source row is editable.
        ItemTitle itemTitle = new ItemTitle(getString(R.string.gsm_tchfs_settings), 3);
        itemTitle.addItem(new ItemText(getString(R.string.gsm_tail_bits), 4, "000", true, false));
        itemTitle.addItem(new ItemText(getString(R.string.gsm_data_source), TCHFS_PN, mUlControl.getTchfsPn()));
        itemTitle.addItem(new ItemText(getString(R.string.gsm_guard), 6, "1111 1111", true, false));
        mDataList.add(itemTitle);

        itemTitle = new ItemTitle(getString(R.string.gsm_facch_settings), 7);
        itemTitle.addItem(new ItemText(getString(R.string.gsm_tail_bits), 8, "000", true, false));
        itemTitle.addItem(new ItemText(getString(R.string.gsm_data_source), FACCH_PN, mUlControl.getFacchPn()));
        itemTitle.addItem(new ItemText(getString(R.string.gsm_guard), 10, "1111 1111", true, false));
        mDataList.add(itemTitle);

        itemTitle = new ItemTitle(getString(R.string.gsm_sacch_settings), 11);
        itemTitle.addItem(new ItemText(getString(R.string.gsm_tail_bits), 12, "000", true, false));
        itemTitle.addItem(new ItemText(getString(R.string.gsm_data_source), SACCH_PN, mUlControl.getSacchPn()));
        itemTitle.addItem(new ItemText(getString(R.string.gsm_guard), 14, "1111 1111", true, false));
        mDataList.add(itemTitle);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // mAdapter only exists from here on, which is why setListener must come after this method.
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
            public void onItemClick(View v, final int position, final int id) {
                // Each case shows its list with the current index preselected and stores the
                // picked index in mUlControl. It then reads the text back through the control's
                // getter, so the row shows what the control now holds.
                switch (id) {
                    case TSC:
                        new CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.gsm_seq_tsc)
                            .setSingleChoiceItems(mUlControl.tsc, mUlControl.getTscUlIndex(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mUlControl.setTscUlIndex(which);

                                    mAdapter.setItemValue(id, mUlControl.getTscUl());
                                    // Dismissing inside the handler makes one tap both choose and
                                    // close.
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                        break;

                    // The three data source rows share the same pn list but keep separate indexes.
                    // For example, picking entry 2 for this row leaves the FACCH and SACCH indexes
                    // unchanged.
                    case TCHFS_PN:
                        new CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.data_source)
                            .setSingleChoiceItems(mUlControl.pn, mUlControl.getTchfsPnIndex(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mUlControl.setTchfsPnIndex(which);

                                    mAdapter.setItemValue(id, mUlControl.getTchfsPn());
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                        break;

                    case FACCH_PN:
                        new CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.data_source)
                            .setSingleChoiceItems(mUlControl.pn, mUlControl.getFacchPnIndex(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mUlControl.setFacchPnIndex(which);

                                    mAdapter.setItemValue(id, mUlControl.getFacchPn());
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                        break;

                    case SACCH_PN:
                        new CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.data_source)
                            .setSingleChoiceItems(mUlControl.pn, mUlControl.getSacchPnIndex(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mUlControl.setSacchPnIndex(which);

                                    mAdapter.setItemValue(id, mUlControl.getSacchPn());
                                    dialog.dismiss();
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
        // Hands the working copy to the shared GSM/EDGE control without any validation and always
        // reports success.
        mConstants.getGsmEdgeControl().setUpLinkControl(mUlControl);
        return true;
    }
}
