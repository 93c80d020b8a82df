/*
 * Shows the 5G downlink parameters as one titled list and lets each row be edited in a dialog,
 * working on a copy of the shared downlink control until saveParameter writes it back. initData
 * builds the rows from the copy, setAdapter wraps them in an RVAdapter2, and setListener routes a
 * row click by its item id to a numeric spinner dialog or a single-choice dialog. Each dialog
 * callback updates both the copy and the row text, so the list mirrors the copy. setListener uses
 * mAdapter, so setAdapter has to run before it.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.pilot5g;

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
import cn.net.calnolor.signalgenerator.global.Pilot5gControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

public class Pilot5gDLSettingsFragment extends BaseBandFragment {
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Item ids that the click switch dispatches on; the CP row uses the literal id 4, which has no
     * case, so clicking it opens nothing.
     */
    private static final int PCI = 1;
    private static final int RB = 2;
    private static final int SCS_TYPE = 3;
    private static final int BW_SUB = 5;
    private static final int K_SSB = 6;

    /**
     * Object returned by clone(); the shared control in mConstants is replaced by it only in
     * saveParameter, so leaving without saving keeps the shared settings unchanged.
     */
    private Pilot5gControl.DownLinkControl mDlControl;

    private List<Item> mDataList = new ArrayList<>();
    private RVAdapter2 mAdapter;

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // Copy first, so the rows show the same values the dialogs later edit.
        mDlControl = (Pilot5gControl.DownLinkControl) mConstants.getPilot5GControl().getDownLinkControl().clone();
        ItemTitle itemTitle = new ItemTitle(getString(R.string.configuration), 0);
        // Numeric fields become row text by appending an empty string, so a cell id of 0 shows as
        // "0".
        itemTitle.addItem(new ItemText(getString(R.string.nr_5g_dl_cell_id), PCI, mDlControl.getnCellId() + ""));
        itemTitle.addItem(new ItemText(getString(R.string.nr_5g_dl_rb), RB, mDlControl.getRb() + ""));
        itemTitle.addItem(new ItemText(getString(R.string.nr_5g_dl_ss_block_pattern), SCS_TYPE, mDlControl.getScsCaseType()));
        // The CP row always shows the normal string, and no code here changes it.
        itemTitle.addItem(new ItemText(getString(R.string.nr_5g_dl_cp), 4, getString(R.string.normal), true, false));
        itemTitle.addItem(new ItemText(getString(R.string.nr_5g_dl_numerology), BW_SUB, mDlControl.getNumerology()));
        itemTitle.addItem(new ItemText(getString(R.string.nr_5g_dl_k_ssb), K_SSB, mDlControl.getkSsb() + ""));
        mDataList.add(itemTitle);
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
                switch (id) {
                    case PCI:
                        // Offers an unsigned integer from 0 to 1007, starting at the current
                        // value; on confirm the text is parsed and written to both the row and the
                        // copy.
                        CustomSpinnerDialog.Builder builder1 = new CustomSpinnerDialog.Builder(mContext);
                        builder1.setTitle(R.string.nr_5g_dl_cell_id)
                                .setValue(mDlControl.getnCellId() + "")
                                .setMin(0)
                                .setMax(1007)
                                .setHasSigned(false)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int editTextId) {
                                        // Integer.parseInt throws NumberFormatException for text
                                        // that is not a decimal integer, so the dialog has to hand
                                        // back one.
                                        int val = Integer.parseInt(value);
                                        mAdapter.setItemValue(id, val + "");
                                        mDlControl.setnCellId(val);
                                    }
                                })
                                .create().show();
                        break;
                    case RB:
                        // Same parse-then-update sequence as the cell id, with the range 20 to
                        // 275.
                        CustomSpinnerDialog.Builder builder2 = new CustomSpinnerDialog.Builder(mContext);
                        builder2.setTitle(R.string.nr_5g_dl_rb)
                                .setValue(mDlControl.getRb() + "")
                                .setMin(20)
                                .setMax(275)
                                .setHasSigned(false)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int editTextId) {
                                        int val = Integer.parseInt(value);
                                        mAdapter.setItemValue(id, val + "");
                                        mDlControl.setRb(val);
                                    }
                                })
                                .create().show();
                        break;
                    case SCS_TYPE:
                        CustomSingleDialog.Builder builder3 = new CustomSingleDialog.Builder(mContext);
                        // Preselects the current index; a pick stores the index, then shows the
                        // text getScsCaseType now returns and closes the dialog, so the row text
                        // comes from the control rather than from the clicked label.
                        builder3.setTitle(R.string.nr_5g_dl_ss_block_pattern)
                                .setSingleChoiceItems(mDlControl.scs_case_type,
                                        mDlControl.getScsCaseIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                mDlControl.setScsCaseIndex(which);
                                                mAdapter.setItemValue(id, mDlControl.getScsCaseType());
                                                dialogInterface.dismiss();
                                            }
                                        }).create().show();
                        break;
                    case BW_SUB:
                        CustomSingleDialog.Builder builder5 = new CustomSingleDialog.Builder(mContext);
                        builder5.setTitle(R.string.nr_5g_dl_numerology)
                                .setSingleChoiceItems(mDlControl.numerology_type,
                                        mDlControl.getuNrIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                // The index is set first because the three rows
                                                // below are then refreshed from the control, so
                                                // k_SSB and the SS block pattern show what the
                                                // control reports after the change instead of their
                                                // old text.
                                                mDlControl.setuNrIndex(which);
                                                mAdapter.setItemValue(id, mDlControl.getNumerology());
                                                mAdapter.setItemValue(K_SSB, mDlControl.getkSsb() + "");
                                                mAdapter.setItemValue(SCS_TYPE, mDlControl.getScsCaseType());
                                                dialogInterface.dismiss();
                                            }
                                        }).create().show();
                        break;
                    case K_SSB:
                        CustomSpinnerDialog.Builder builder6 = new CustomSpinnerDialog.Builder(mContext);
                        builder6.setTitle(R.string.nr_5g_dl_k_ssb)
                                .setValue(mDlControl.getkSsb() + "")
                                .setMin(0)
                                .setMax(mDlControl.getkSsbMax())
                                .setHasSigned(false)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int editTextId) {
                                        int val = Integer.parseInt(value);
                                        // numerology index 1 only allows even k_SSB values
                                        if (mDlControl.getuNrIndex() == 1 && val % 2 != 0) {
                                            val--;
                                        }
                                        // Row and control both get the adjusted value, so the list
                                        // never shows an odd value under index 1.
                                        mAdapter.setItemValue(id, val + "");
                                        mDlControl.setkSsb(val);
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
        // Hands the edited copy to the shared Pilot5gControl and always reports success; the only
        // range limits are the ones the dialogs enforce.
        mConstants.getPilot5GControl().setDownLinkControl(mDlControl);
        return true;
    }

    @Override
    protected int layoutId() {
        // This layout has to contain a RecyclerView with id recycler, because the view binding
        // looks it up as required.
        return R.layout.fragment_recycler_view;
    }
}
