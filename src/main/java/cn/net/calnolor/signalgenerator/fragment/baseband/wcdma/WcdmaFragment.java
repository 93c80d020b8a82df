/*
 * Shows the WCDMA baseband page as a list with a link-direction entry plus downlink and uplink
 * configuration entries, of which only the one matching the current direction is visible. initData
 * builds the items from a clone of the shared WCDMA control. setListener attaches to the adapter
 * that setAdapter creates, so it needs setAdapter to have run. A click opens either a
 * single-choice dialog or WcdmaSettingsActivity. That activity's results are read back from the
 * shared constants, and saveParameter stores the working copy into them.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.wcdma;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.WcdmaSettingsActivity;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemArrow;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.WcdmaControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;

import java.util.ArrayList;
import java.util.List;

public class WcdmaFragment extends BaseBandFragment {
    /**
     * Item ids given to each list entry and passed back as the id argument of onItemClick; the
     * section titles use 0 and 2, which no click case handles.
     */
    private static final int LINK_DIRECTION = 1;
    private static final int DL_SETTING = 3;
    private static final int UL_SETTING = 4;
    /**
     * Request codes that tell onActivityResult which link's settings came back from
     * WcdmaSettingsActivity.
     */
    private static final int DL_SETTING_REQUEST_CODE = 1234;
    private static final int UL_SETTING_REQUEST_CODE = 1235;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    private List<Item> mDataList = new ArrayList<>();
    private RVAdapter2 mAdapter;
    private WcdmaControl mControl;
    /**
     * Display names for the link directions, indexed by the control's up/down index.
     */
    private String[] mLinkDirections;

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initData() {
        mLinkDirections = mConstantsArray.getLinkDirection();
        // This page's edits go to a clone of the shared control and reach the shared constants
        // only through saveParameter; how deep the copy goes depends on WcdmaControl.clone.
        mControl = (WcdmaControl) mConstants.getWcdmaControl().clone();
        ItemTitle title = new ItemTitle(getString(R.string.wcdma), 0);  //创建项目的标题
        // The value text is the name at the current up/down index; for example, index 1 shows
        // mLinkDirections[1].
        title.addItem(new ItemText(getString(R.string.link_direction), LINK_DIRECTION, mLinkDirections[mControl.getUpDownIndex()]));  //在标题下创建第*项，左侧有对应名字，右侧有当前的值，点击可出现修改界面
        mDataList.add(title);

        title = new ItemTitle(getString(R.string.configuration), 2);  //创建项目的标题
        // Only the entry for the current direction starts visible: index 0 shows the downlink
        // entry and index 1 the uplink entry.
        title.addItem(new ItemArrow(getString(R.string.wcdma_dl), DL_SETTING, mControl.getUpDownIndex() == 0));  //在标题下创建第一项，左侧有对应名字，点击进入设置子界面
        title.addItem(new ItemArrow(getString(R.string.wcdma_ul), UL_SETTING, mControl.getUpDownIndex() == 1));  //在标题下创建第二项，左侧有对应名字，点击进入设置子界面
        mDataList.add(title);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));    //从上至下线性（纵向）排列
        mAdapter = new RVAdapter2(mContext, mDataList);                   //为Recycle View指定adapter，并传入数据集
        mRecycler.setAdapter(mAdapter);
        enableItemDecoration(mRecycler);                                    //添加间隔分割线
    }

    @Override
    protected void setListener() {
        super.setListener();
        // mAdapter comes from setAdapter, so this method depends on setAdapter having run first.
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {
                Intent intent = new Intent(mContext, WcdmaSettingsActivity.class);
                // The settings activity gets the current direction index under link_direction, and
                // a title naming the link is added below.
                intent.putExtra("link_direction", mControl.getUpDownIndex());
                switch (id) {
                    case LINK_DIRECTION:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.link_direction)
                                .setSingleChoiceItems(mLinkDirections, mControl.getUpDownIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Choosing which = 1, for example, stores index 1,
                                        // relabels the link-direction item with
                                        // mLinkDirections[1], hides the downlink entry and shows
                                        // the uplink entry.
                                        mControl.setUpDownIndex(which);
                                        mAdapter.setItemValue(id, mLinkDirections[mControl.getUpDownIndex()]);
                                        mAdapter.setItemVisible(which == 0, DL_SETTING);
                                        mAdapter.setItemVisible(which == 1, UL_SETTING);
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                        break;
                    case DL_SETTING:
                        intent.putExtra("title", getString(R.string.wcdma_dl_title));
                        startActivityForResult(intent, DL_SETTING_REQUEST_CODE);
                        break;
                    case UL_SETTING:
                        intent.putExtra("title", getString(R.string.wcdma_ul_title));
                        startActivityForResult(intent, UL_SETTING_REQUEST_CODE);
                        break;
                }
            }
        });
    }

    @Override
    public boolean saveParameter() {
        // Writes the working copy back into the shared constants and always reports success.
        mConstants.setWcdmaControl(mControl);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return is copied in; after a cancel the working copy keeps its values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DL_SETTING_REQUEST_CODE:
                    // The activity's changes are read from the shared constants, not from the
                    // result intent. Only the returned link's part is copied, so the working copy
                    // keeps its unsaved link-direction choice.
                    mControl.setDownLinkControl(mConstants.getWcdmaControl().getDownLinkControl());
                    break;
                case UL_SETTING_REQUEST_CODE:
                    mControl.setUpLinkControl(mConstants.getWcdmaControl().getUpLinkControl());
                    break;
                default:
                    break;
            }
        }
    }
}
