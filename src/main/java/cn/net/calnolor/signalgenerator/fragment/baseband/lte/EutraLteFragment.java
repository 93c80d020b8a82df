/*
 * Shows the LTE baseband settings as a list. Duplexing, link direction and test model are picked
 * in dialogs, while the DL and UL setting and frame rows open LteSettingsActivity. initData clones
 * the shared LTE control into mControl and builds the rows, and setAdapter creates mAdapter, which
 * setListener then needs. Dialog choices change only mControl and toggle which configuration rows
 * are visible. Results from the settings activity are pulled from the shared constants into
 * mControl, and saveParameter puts mControl in place of the shared control.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.lte;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.LteSettingsActivity;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemArrow;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.EutraLteControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;

import java.util.ArrayList;
import java.util.List;

public class EutraLteFragment extends BaseBandFragment {

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    private List<Item> mDataList = new ArrayList<>();
    private RVAdapter2 mAdapter;
    private EutraLteControl mControl;

    /**
     * Labels for the link direction, indexed by the control's link direction index. The same array
     * fills the dialog, so its order must match the index values the control stores.
     */
    private String[] mLinkDirections;

    /**
     * Row ids: the click handler switches on them, and setItemValue and setItemVisible are called
     * with them. Ids 0 to 10 go one per row, titles included.
     */
    private static final int DUPLEXING  = 2;
    private static final int LINK_DIRECTION = 3;
    private static final int TEST_MODELS = 6;
    private static final int DL_SETTING = 7;
    private static final int UL_SETTING = 8;
    private static final int DL_FRAME_CONFIG = 9;
    private static final int UL_FRAME_CONFIG = 10;
    /**
     * Tell onActivityResult which settings screen returned. The DL codes are handled as one pair
     * and the UL codes as another.
     */
    private static final int DL_SETTING_REQUEST_CODE = 1234;
    private static final int UL_SETTING_REQUEST_CODE = 1235;
    private static final int DL_FRAME_REQUEST_CODE = 1236;
    private static final int UL_FRAME_REQUEST_CODE = 1237;

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initData() {

        // Read before the rows are built, since the link direction row indexes into it. A stored
        // index outside this array would throw.
        mLinkDirections = mConstantsArray.getLteLinkDirection();

        // Working copy for all edits here; the shared control is replaced with it only in
        // saveParameter.
        mControl = (EutraLteControl) mConstants.getEutraLteControl().clone();

        ItemTitle itemTitle = new ItemTitle(getString(R.string.lte), 0);
        // Version here and sequence length below are fixed text rows whose ids have no case in the
        // click handler.
        itemTitle.addItem(new ItemText(getString(R.string.lte_3gpp_version), 1, getString(R.string.lte_3gpp_ver_value), true, false));
        itemTitle.addItem(new ItemText(getString(R.string.lte_duplexing), DUPLEXING, mControl.getDuplexing()));
        itemTitle.addItem(new ItemText(getString(R.string.link_direction), LINK_DIRECTION, mLinkDirections[mControl.getLinkDirectionIndex()]));
        itemTitle.addItem(new ItemText(getString(R.string.lte_sequence_length), 4, "1 Frames", true, false));
        mDataList.add(itemTitle);

        itemTitle = new ItemTitle(getString(R.string.configuration), 5);
        // Visibility rule: direction 0 shows the test models, plus the DL setting and DL frame rows
        // when test model index is 0; direction 1 shows the UL rows. The LINK_DIRECTION handler
        // reapplies the same split and must stay in step with it.
        itemTitle.addItem(new ItemText(getString(R.string.lte_test_setups_models), TEST_MODELS, mControl.getTestModels(), mControl.getLinkDirectionIndex() == 0));
        // Example: with link direction 0 and test model 1, the test model row shows, but both DL
        // rows and both UL rows stay hidden.
        itemTitle.addItem(new ItemArrow(getString(R.string.lte_general_dl_setting), DL_SETTING, mControl.getLinkDirectionIndex() == 0 && mControl.getTestModelsIndex() == 0));
        itemTitle.addItem(new ItemArrow(getString(R.string.lte_general_ul_setting), UL_SETTING, mControl.getLinkDirectionIndex() == 1));
        itemTitle.addItem(new ItemArrow(getString(R.string.lte_frame_config), DL_FRAME_CONFIG, mControl.getLinkDirectionIndex() == 0 && mControl.getTestModelsIndex() == 0));
        itemTitle.addItem(new ItemArrow(getString(R.string.lte_frame_config), UL_FRAME_CONFIG, mControl.getLinkDirectionIndex() == 1));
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
            public void onItemClick(View v, final int position, final int id) {

                // Built on every click, even for dialog rows where it goes unused. It passes the
                // current duplexing index under lte_type.
                Intent intent = new Intent(mContext, LteSettingsActivity.class);
                intent.putExtra("lte_type", mControl.getDuplexingIndex());

                switch (id) {
                    case DUPLEXING:
                        new CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.lte_duplexing)
                            .setSingleChoiceItems(mControl.duplexing, mControl.getDuplexingIndex(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mControl.setDuplexingIndex(which);

                                    // The label comes straight from the control's array at the
                                    // picked index. Duplexing changes no visibility, but later
                                    // intents carry the new index.
                                    mAdapter.setItemValue(id, mControl.duplexing[which]);
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                        break;

                    case LINK_DIRECTION:
                        new CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.link_direction)
                            .setSingleChoiceItems(mLinkDirections, mControl.getLinkDirectionIndex(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mControl.setLinkDirectionIndex(which);

                                    mAdapter.setItemValue(id, mLinkDirections[which]);
                                    // Visibility is recomputed from the new direction and the
                                    // stored test model. Picking 1 hides the test model row and
                                    // both DL rows and shows both UL rows. Picking 0 with test
                                    // model 2 leaves only the test model row visible in this
                                    // section.
                                    mAdapter.setItemVisible(which == 0, TEST_MODELS);
                                    mAdapter.setItemVisible(which == 0 && mControl.getTestModelsIndex() == 0, DL_SETTING, DL_FRAME_CONFIG);
                                    mAdapter.setItemVisible(which == 1, UL_SETTING, UL_FRAME_CONFIG);
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                        break;

                    case TEST_MODELS:
                        new CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.lte_test_setups_models)
                            .setSingleChoiceItems(mControl.test_models, mControl.getTestModelsIndex(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mControl.setTestModelsIndex(which);

                                    mAdapter.setItemValue(id, mControl.test_models[which]);
                                    // The UL rows are not touched, since they follow the link
                                    // direction alone.
                                    mAdapter.setItemVisible(which == 0, DL_SETTING, DL_FRAME_CONFIG);
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                        break;

                    case DL_SETTING:
                        // The four arrow rows start the same activity and differ only in title
                        // extra and request code.
                        intent.putExtra("title", getString(R.string.lte_dl_settings));
                        startActivityForResult(intent, DL_SETTING_REQUEST_CODE);
                        break;

                    case UL_SETTING:
                        intent.putExtra("title", getString(R.string.lte_ul_settings));
                        startActivityForResult(intent, UL_SETTING_REQUEST_CODE);
                        break;

                    case DL_FRAME_CONFIG:
                        intent.putExtra("title", getString(R.string.lte_dl_frame_config));
                        startActivityForResult(intent, DL_FRAME_REQUEST_CODE);
                        break;

                    case UL_FRAME_CONFIG:
                        intent.putExtra("title", getString(R.string.lte_ul_frame_config));
                        startActivityForResult(intent, UL_FRAME_REQUEST_CODE);
                        break;
                }
            }
        });
    }

    @Override
    public boolean saveParameter() {
        // Puts the working copy in place of the shared LTE control and always reports success.
        mConstants.setEutraLteControl(mControl);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed return leaves mControl as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The returned Intent is not read. The parameters are fetched from the shared control into
        // mControl, so the later saveParameter does not write back the clone's older copy. The
        // setting and frame screens of one direction refresh the same parameter set.
        switch (requestCode) {
            case DL_SETTING_REQUEST_CODE:
            case DL_FRAME_REQUEST_CODE:
                mControl.setDownlinkLTEParas(mConstants.getEutraLteControl().getDownlinkLTEParas());
                break;
            case UL_SETTING_REQUEST_CODE:
            case UL_FRAME_REQUEST_CODE:
                mControl.setUplinkLTEParas(mConstants.getEutraLteControl().getUplinkLTEParas());
                break;
        }
    }
}
