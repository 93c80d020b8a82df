/*
 * Top-level NB-IoT screen: a list with fixed duplexing and sequence rows, an editable link
 * direction, and arrow rows that open the down-link or up-link settings activity. initData clones
 * the shared NbIotControl into mControl, and the link-direction dialog edits that copy and shows
 * only the matching arrow row. After a settings activity returns, the edited sub-control is pulled
 * back from the shared store. saveParameter then replaces the shared control with mControl.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nbiot;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.NbIotSettingsActivity;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemArrow;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.NbIotControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;

import java.util.ArrayList;
import java.util.List;

public class NbIotFragment extends BaseBandFragment {

    /**
     * Row ids matched in onItemClick; 1, 3 and 4 belong to the fixed rows and the second title.
     */
    private static final int LINK_DIRECTION = 2;
    private static final int DL_SETTING = 5;
    private static final int UL_SETTING = 6;

    private static final int DL_SETTING_REQUEST_CODE = 1234;
    private static final int UL_SETTING_REQUEST_CODE = 1235;

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    private RVAdapter2 mAdapter;

    private List<Item> mDataList;
    private String[] mLinkDirections;

    private NbIotControl mControl;

    public NbIotFragment() {
        mDataList = new ArrayList<>();
    }

    @Override
    protected void initData() {
        // Row texts index this array with the stored link direction, so that index must stay
        // within its length.
        mLinkDirections = mConstantsArray.getLteLinkDirection();
        mControl = (NbIotControl) mConstants.getNbIotControl().clone();

        ItemTitle title1 = new ItemTitle(getString(R.string.nb_iot), 0);
        title1.addItem(new ItemText(getString(R.string.nb_iot_duplexing), 1, getString(R.string.nb_iot_fdd), true, false));
        title1.addItem(new ItemText(getString(R.string.link_direction), LINK_DIRECTION, mLinkDirections[mControl.getLinkDirectionIndex()]));
        title1.addItem(new ItemText(getString(R.string.nb_iot_sequence_length), 3, "1 Frames", true, false));
        mDataList.add(title1);

        ItemTitle title2 = new ItemTitle(getString(R.string.configuration), 4);
        // The flag follows the same rule as the setItemVisible calls in the link-direction dialog:
        // index 0 picks the DL row, 1 the UL row, and any other index neither.
        title2.addItem(new ItemArrow(getString(R.string.lte_general_dl_setting), DL_SETTING, mControl.getLinkDirectionIndex() == 0));
        title2.addItem(new ItemArrow(getString(R.string.lte_general_ul_setting), UL_SETTING, mControl.getLinkDirectionIndex() == 1));
        mDataList.add(title2);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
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
            public void onItemClick(View v, int pos, final int id) {
                CustomSingleDialog.Builder mBuilder;
                // Built on every click, though only the DL and UL cases launch it; the current
                // direction travels in the link_direction extra.
                Intent i = new Intent(mContext, NbIotSettingsActivity.class);

                i.putExtra("link_direction", mControl.getLinkDirectionIndex());
                switch (id) {
                    case LINK_DIRECTION:
                        mBuilder = new CustomSingleDialog.Builder(mContext);
                        mBuilder.setTitle(R.string.link_direction)
                                .setSingleChoiceItems(mLinkDirections, mControl.getLinkDirectionIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the local copy changes; the shared control keeps
                                        // the old direction until saveParameter.
                                        mControl.setLinkDirectionIndex(which);
                                        mAdapter.setItemValue(id, mLinkDirections[mControl.getLinkDirectionIndex()]);
                                        mAdapter.setItemVisible(which == 0, DL_SETTING);
                                        mAdapter.setItemVisible(which == 1, UL_SETTING);

                                        // Dismisses right after a choice, so one tap both applies
                                        // the value and closes the dialog.
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case DL_SETTING:
                        i.putExtra("title", getString(R.string.wcdma_dl_title));
                        startActivityForResult(i, DL_SETTING_REQUEST_CODE);
                        break;
                    case UL_SETTING:
                        i.putExtra("title", getString(R.string.wcdma_ul_title));
                        startActivityForResult(i, UL_SETTING_REQUEST_CODE);
                        break;
                }
            }
        });
    }

    @Override
    public boolean saveParameter() {
        // Replaces the shared control with the whole local copy, which is why onActivityResult
        // must first refresh the sub-controls in mControl.
        mConstants.setNbIotControl(mControl);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results keep mControl's existing sub-controls.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DL_SETTING_REQUEST_CODE:
                    // The down-link editor in NbIotDLSettingsFragment saves into the shared
                    // control, not into mControl. Without copying its result in here,
                    // saveParameter would put back the down-link settings cloned earlier and
                    // discard the edits.
                    mControl.setDownLinkControl(mConstants.getNbIotControl().getDownLinkControl());
                    break;
                case UL_SETTING_REQUEST_CODE:
                    // Same refresh for the up-link sub-control.
                    mControl.setUpLinkControl(mConstants.getNbIotControl().getUpLinkControl());
                    break;
            }
        }
    }
}
