/*
 * Shows one modulation group holding a single selectable row whose value comes from a cloned
 * LoraControl. Tapping that row opens a single-choice dialog over sfModeArray, stores the picked
 * index and rewrites the row text from getSfModeArray(). saveParameter copies the edited clone
 * back into mConstants, so edits stay local until it is called.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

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
import cn.net.calnolor.signalgenerator.global.LoraControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;

import java.util.ArrayList;
import java.util.List;

public class LoraFragment extends BaseBandFragment {

    /**
     * Id of the only selectable row. The ItemTitle header uses 0, so the two ids never collide in
     * the adapter.
     */
    private static final int SF_MODE    = 1;

    private LoraControl mModuControl;
    private RVAdapter2 mAdapter;
    private List<Item> mDataList = new ArrayList<>();

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Edits go to this clone; mConstants sees them only once saveParameter stores it.
        mModuControl = (LoraControl) mConstants.getLoraControl().clone();

        ItemTitle iTitle1 = new ItemTitle(getString(R.string.modulation), 0);
        iTitle1.addItem(new ItemText(getString(R.string.side_link_lteType), SF_MODE, mModuControl.getSfModeArray()));
        mDataList.add(iTitle1);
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
        // This needs mAdapter from setAdapter. Taps on any id other than SF_MODE fall through the
        // switch with no effect.
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {

                switch (id) {
                    case SF_MODE:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_transMode)
                                .setSingleChoiceItems(mModuControl.sfModeArray, mModuControl.getSfModeIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which is the position picked in sfModeArray. The row
                                        // text is read back from the control after the index is
                                        // set, so this order matters.
                                        mModuControl.setSfModeIndex(which);
                                        mAdapter.setItemValue(id, mModuControl.getSfModeArray());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                }
            }
        });
    }

    @Override
    public boolean saveParameter() {
        // Returns false when initData has not yet created the working copy, leaving mConstants
        // untouched.
        if(mModuControl == null) {
            return false;
        }
        mConstants.setLoraControl(mModuControl);
        return true;
    }
}
