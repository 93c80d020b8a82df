/*
 * Shows the downlink frame settings and lets the user edit them: a fixed count row, a row that
 * opens the enhanced channel page, and manual PDSCH rows. initData builds the rows from mDlParas,
 * a copy of the shared downlink parameters. setAdapter shows the rows, and setListener sends row
 * clicks, by id, to a check box toggle, to integer spinner dialogs or to the enhanced channel
 * activity. When that activity returns OK, onActivityResult rebuilds mDlParas from the newly
 * shared parameters plus this page's PDSCH values. saveParameter then writes mDlParas back to the
 * shared control.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.lte;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.LteSettingsActivity;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemArrow;
import cn.net.calnolor.signalgenerator.bean.item.ItemCheckBox;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.EutraLteControl;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

public class LteDLFrameConfigFragment extends BaseBandFragment {
  /**
   * Ids of rows with click cases. Titles and the fixed row use the plain ids 0, 1, 2 and 4, so
   * these must not reuse them.
   */
  private final static int ENHANCED_CHANNEL_CONFIG = 3;

  private final static int ENABLE_PDSCH = 5;
  private final static int MCS = 6;
  private final static int NUM_OF_RBS = 7;
  private final static int RB_OFFSET = 8;

  /**
   * Copy edited by this page. onActivityResult may replace it, and saveParameter saves whichever
   * copy is current.
   */
  private EutraLteControl.DownlinkLTEParas mDlParas;
  private List<Item> mDataList = new ArrayList<>();
  private RVAdapter2 mAdapter;
  @BindView(R.id.recycler)
  RecyclerView mRecycler;

  @Override
  protected void initData() {
    super.initData();

    mDlParas = (EutraLteControl.DownlinkLTEParas) mConstants.getEutraLteControl().getDownlinkLTEParas().clone();

    // The general frame group and its fixed configuration count row have no click case.
    ItemTitle itemTitle1 = new ItemTitle(getString(R.string.general_frame_config), 0, false);
    itemTitle1.addItem(new ItemText(getString(R.string.no_of_config), 1, "10", false, false));
    mDataList.add(itemTitle1);

    ItemTitle itemTitle2 = new ItemTitle(getString(R.string.subframe_config), 2);
    itemTitle2.addItem(new ItemArrow(getString(R.string.config_pcfich_phich_pdcch), ENHANCED_CHANNEL_CONFIG));
    mDataList.add(itemTitle2);

    ItemTitle itemTitle3 = new ItemTitle(getString(R.string.pdsch_manual), 4);
    itemTitle3.addItem(new ItemCheckBox(getString(R.string.enable_pdsch), ENABLE_PDSCH, mDlParas.isEnablePdsch()));
    itemTitle3.addItem(new ItemText(getString(R.string.mcs), MCS, mDlParas.getMcs() + ""));
    // The last flag is true only when the PDSCH scheduling index is 0. The RB offset row below
    // uses the same rule.
    ItemText itemText1 = new ItemText(getString(R.string.num_of_rbs), NUM_OF_RBS, mDlParas.getNumOfRbs() + "", true, mDlParas.getPdschSchedulingIndex()==0);
    itemTitle3.addItem(itemText1);
    ItemText itemText2 = new ItemText(getString(R.string.rb_offset), RB_OFFSET, mDlParas.getRbOffset() + "", true, mDlParas.getPdschSchedulingIndex()==0);
    itemTitle3.addItem(itemText2);
    mDataList.add(itemTitle3);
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
          case ENHANCED_CHANNEL_CONFIG:
            // Opens LteSettingsActivity with the enhanced channel page as its title. On OK,
            // onActivityResult takes that page's saved parameters into this page's clone.
            Intent intent = new Intent(mContext, LteSettingsActivity.class);
            intent.putExtra("title", getString(R.string.enhanced_channel_config));
            // 9876 is the request code that onActivityResult checks, so only this request's result
            // is merged.
            startActivityForResult(intent, 9876);
            break;
          case ENABLE_PDSCH:
            mDlParas.setEnablePdsch(((CheckBox)view).isChecked());
            break;
          case MCS:
            // The dialog limits MCS to integers 0..28 before it is parsed and stored.
            new CustomSpinnerDialog.Builder(mContext)
                .setTitle(getString(R.string.mcs))
                .setValue(mDlParas.getMcs() + "")
                .setMin(0)
                .setMax(28)
                .setIsInteger(true)
                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                  @Override
                  public void onPositiveClick(String value, int position) {
                    int mcs = Integer.parseInt(value);
                    mDlParas.setMcs(mcs);
                    mAdapter.setItemValue(id, mcs + "");
                  }
                })
                .create()
                .show();
            break;
          case NUM_OF_RBS:
            // The RB count is limited to 0..100. The RB offset limit below is computed from the
            // value stored here.
            new CustomSpinnerDialog.Builder(mContext)
                .setTitle(getString(R.string.num_of_rbs))
                .setValue(mDlParas.getNumOfRbs() + "")
                .setMin(0)
                .setMax(100)
                .setIsInteger(true)
                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                  @Override
                  public void onPositiveClick(String value, int position) {
                    int numOfRBs = Integer.parseInt(value);
                    mDlParas.setNumOfRbs(numOfRBs);
                    mAdapter.setItemValue(id, numOfRBs + "");
                  }
                })
                .create()
                .show();
            break;
          case RB_OFFSET:
            new CustomSpinnerDialog.Builder(mContext)
                .setTitle(getString(R.string.rb_offset))
                .setValue(mDlParas.getRbOffset() + "")
                .setMin(0)
                .setMax(Math.max(0, mDlParas.getBlockPerSlot() - mDlParas.getNumOfRbs()))
                .setIsInteger(true)
                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                  @Override
                  public void onPositiveClick(String value, int position) {
                    int rbOffset = Integer.parseInt(value);
                    mDlParas.setRbOffset(rbOffset);
                    mAdapter.setItemValue(id, rbOffset + "");
                  }
                })
                .create()
                .show();
            break;
        }
      }
    });
  }

  @Override
  public boolean saveParameter() {
    // Saves mDlParas as it is. If the enhanced page returned OK, this copy already holds that
    // page's settings together with this page's PDSCH values.
    mConstants.getEutraLteControl().setDownlinkLTEParas(mDlParas);
    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The enhanced page saved its clone into the shared parameters. This page's PDSCH values go
    // into a copy of it, so saving here keeps the edits of both pages.
    if (requestCode == 9876 && resultCode == Activity.RESULT_OK) {
      // Cloning again keeps this page's copy apart from the shared object that the enhanced page
      // has just set.
      EutraLteControl.DownlinkLTEParas enhanced = (EutraLteControl.DownlinkLTEParas) mConstants.getEutraLteControl().getDownlinkLTEParas().clone();
      enhanced.setEnablePdsch(mDlParas.isEnablePdsch());
      enhanced.setMcs(mDlParas.getMcs());
      enhanced.setNumOfRbs(mDlParas.getNumOfRbs());
      enhanced.setRbOffset(mDlParas.getRbOffset());
      // Later PDSCH edits on this page now go into the merged copy.
      mDlParas = enhanced;
    }
  }

  @Override
  protected int layoutId() {
    // Shared single-list layout whose R.id.recycler view is bound to mRecycler.
    return R.layout.fragment_recycler_view;
  }
}
