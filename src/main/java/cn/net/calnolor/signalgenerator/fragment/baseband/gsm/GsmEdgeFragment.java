/*
 * Top GSM/EDGE screen: it chooses the link direction and offers entries into downlink and uplink
 * settings. initData clones the shared GsmEdgeControl and builds two groups; only the settings
 * entry that matches the chosen direction is visible. Choosing a direction updates the clone and
 * toggles that visibility. Opening an entry starts GsmSettingsActivity with the current direction
 * and a title. When that activity returns RESULT_OK, the matching sub-control is copied from the
 * shared settings into the clone, and saveParameter later writes the whole clone back.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.gsm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.GsmSettingsActivity;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemArrow;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.GsmEdgeControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * GSM/EDGE
 */
public class GsmEdgeFragment extends BaseBandFragment {

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    private List<Item> mDataList = new ArrayList<>();//RVAdapter数据源
    private RVAdapter2 mAdapter;

    /**
     * The request code tells onActivityResult which sub-control, downlink or uplink, to pull back.
     */
    private static final int DL_SETTING_REQUEST_CODE = 1234;//下行设置
    private static final int UL_SETTING_REQUEST_CODE = 1235;//上行设置

    /**
     * Item ids. DL_SETTING and UL_SETTING also appear as the literals 3 and 4 in the
     * setItemVisible calls, so changing them means changing both places.
     */
    private static final int LINK_DIRECTION = 1;//链接方向
    private static final int DL_SETTING = 3;//下行设置
    private static final int UL_SETTING = 4;//上行设置

    private GsmEdgeControl mControl;//数据结构
    private String[] mLinkDirections;//链接方向单选字符串数组

    @Override
    protected void initData() {
        mLinkDirections = mConstantsArray.getLinkDirection();
        mControl = (GsmEdgeControl) mConstants.getGsmEdgeControl().clone();

        //第一组界面布局
        ItemTitle one = new ItemTitle(getString(R.string.gsm), 0);
        one.addItem(new ItemText(getString(R.string.link_direction),
                LINK_DIRECTION, mLinkDirections[mControl.getUpDownIndex()]));
        mDataList.add(one);

        //第二组界面布局
        ItemTitle two = new ItemTitle(getString(R.string.configuration), 2);
        // The flag is true only for the entry that matches the current direction, the same state
        // that setItemVisible later switches. For example, index 0 shows downlink and hides
        // uplink.
        two.addItem(new ItemArrow(getString(R.string.downlink),
                DL_SETTING, mControl.getUpDownIndex() == 0));

        two.addItem(new ItemArrow(getString(R.string.uplink),
                UL_SETTING, mControl.getUpDownIndex() == 1));
        mDataList.add(two);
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
                // The intent is built on every click, though only the two settings entries use it;
                // it carries the direction as it is at click time.
                Intent intent = new Intent(mContext, GsmSettingsActivity.class);
                intent.putExtra("link_direction", mControl.getUpDownIndex());
                switch (id) {
                    case LINK_DIRECTION://点击链接方向
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.link_direction)
                                .setSingleChoiceItems(mLinkDirections,
                                        mControl.getUpDownIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mControl.setUpDownIndex(which);
                                        mAdapter.setItemValue(id, mLinkDirections[which]);
                                        //链接方向为 下行 时显示下行选项
                                        if (which == 0) {
                                            mAdapter.setItemVisible(true, 3);
                                        } else {
                                            mAdapter.setItemVisible(false, 3);
                                        }
                                        //链接方向为 上行 时显示上行选项
                                        if (which == 1) {
                                            mAdapter.setItemVisible(true, 4);
                                        } else {
                                            mAdapter.setItemVisible(false, 4);
                                        }
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case DL_SETTING://点击下行设置
                        intent.putExtra("title", getString(R.string.gsm_dl_settings));
                        startActivityForResult(intent, DL_SETTING_REQUEST_CODE);
                        break;
                    case UL_SETTING://点击上行设置
                        intent.putExtra("title", getString(R.string.gsm_ul_settings));
                        startActivityForResult(intent, UL_SETTING_REQUEST_CODE);
                        break;
                }
            }
        });

    }

    @Override
    public boolean saveParameter() {
        mConstants.setGsmEdgeControl(mControl);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the working clone unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DL_SETTING_REQUEST_CODE://下行设置 返回
                    // Copies the downlink control now in the shared settings into the clone.
                    // Without this, saveParameter here would write back the clone's older downlink
                    // control.
                    mControl.setDownLinkControl(mConstants.getGsmEdgeControl().getDownLinkControl());
                    break;
                case UL_SETTING_REQUEST_CODE://上行设置 返回
                    mControl.setUpLinkControl(mConstants.getGsmEdgeControl().getUpLinkControl());
                    break;
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }
}
