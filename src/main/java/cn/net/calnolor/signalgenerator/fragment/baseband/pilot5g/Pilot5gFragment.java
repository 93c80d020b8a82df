/*
 * Main 5G baseband screen: lists the link direction, fixed to downlink, and a downlink row that
 * opens Pilot5gSettingsActivity for a result. mControl is the Pilot5gControl taken from mConstants
 * in initData. When that activity returns RESULT_OK, its downlink control is read back from
 * mConstants into mControl, and saveParameter stores mControl in mConstants again.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.pilot5g;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.Pilot5gSettingsActivity;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemArrow;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.Pilot5gControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 5G基带 主界面 Fragment
 */
public class Pilot5gFragment extends BaseBandFragment {
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * The only item id with a click case; ids 0 to 2 belong to the titles and the fixed direction
     * row.
     */
    private static final int DL_SETTING = 3;

    /**
     * Has to match the case in onActivityResult, or returned results are ignored.
     */
    private static final int DL_SETTING_REQUEST_CODE = 1234;
    private List<Item> mDataList = new ArrayList<>();
    private RVAdapter2 mAdapter;
    private Pilot5gControl mControl;

    @Override
    protected void initData() {
        mControl = mConstants.getPilot5GControl();

        ItemTitle itemTitle = new ItemTitle(getString(R.string.nr_5g), 0);
        itemTitle.addItem(new ItemText(getString(R.string.link_direction), 1, getString(R.string.downlink), true, false));
        mDataList.add(itemTitle);

        itemTitle = new ItemTitle(getString(R.string.configuration), 2);
        itemTitle.addItem(new ItemArrow(getString(R.string.downlink), 3));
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
                Intent intent = new Intent(mContext, Pilot5gSettingsActivity.class);
                // The link direction is added on every click, before the switch picks the row.
                intent.putExtra("link_direction", mControl.getLinkDirection());
                switch (id) {
                    case DL_SETTING:
                        intent.putExtra("title", getString(R.string.downlink));
                        startActivityForResult(intent, DL_SETTING_REQUEST_CODE);
                        break;
                }
            }
        });
    }

    @Override
    public boolean saveParameter() {
        // Stores back the object taken in initData, including any downlink control copied in from
        // a result.
        mConstants.setPilot5GControl(mControl);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves mControl unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DL_SETTING_REQUEST_CODE:
                    // Reads the downlink control from mConstants, not from the returned Intent, so
                    // only changes stored there before the activity finished are picked up.
                    mControl.setDownLinkControl(mConstants.getPilot5GControl().getDownLinkControl());
                    break;
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }
}
