/*
 * Shows the downlink PCFICH, PHICH and PDCCH settings as titled groups of rows and lets the user
 * edit them. initData copies the shared downlink parameters into mDlParas and builds the rows from
 * that copy. setAdapter puts the rows into the RecyclerView, and setListener sends each row click,
 * by its id, either to a check box toggle or to a picker dialog. Each pick is written to mDlParas
 * and then shown in the row's text through the adapter. saveParameter hands mDlParas back to the
 * shared control, so choices reach it only when the page is saved.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.lte;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemCheckBox;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.EutraLteControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

public class LteDLEnhancedConfigFragment extends BaseBandFragment {
  /**
   * Row ids given to the adapter and matched in onItemClick. Each must differ from the others and
   * from the plain ids used for titles and fixed rows (1, 2, 3, 4, 7, 10).
   */
  private final static int ENHANCED_CHANNEL_STATE = 0;
  private final static int CONTROL_REGION_FOR_PDCCH = 6;
  private final static int SCRAMBLING_STATE = 5;
  private final static int USER_OF_NUMBER = 8;
  private final static int ACK_NACK_PATTERN = 9;
  private final static int DCI_FORMAT = 11;
  private final static int DCI_INFO_CONFIG = 12;
  private final static int PDCCH_FORMAT = 13;

  /**
   * Working copy that this page edits. Only saveParameter puts it into the shared control.
   */
  private EutraLteControl.DownlinkLTEParas mDlParas;
  /**
   * Rows in display order, filled by initData. The same list is handed to mAdapter.
   */
  private List<Item> mDataList = new ArrayList<>();
  private RVAdapter2 mAdapter;
  @BindView(R.id.recycler)
  RecyclerView mRecycler;

  @Override
  protected void initData() {
    super.initData();

    // Edits go to this clone rather than straight to the shared object. saveParameter later sets
    // the clone as the shared downlink parameters.
    mDlParas = (EutraLteControl.DownlinkLTEParas) mConstants.getEutraLteControl().getDownlinkLTEParas().clone();


    mDataList.add(new ItemCheckBox(getString(R.string.state), ENHANCED_CHANNEL_STATE, mDlParas.isEnableEnhancedChannel()));

    // The precoding rows carry fixed text, and no case in onItemClick handles their ids 2 and 3.
    ItemTitle itemTitle2 = new ItemTitle(getString(R.string.precording), 1);
    itemTitle2.addItem(
        new ItemText(
            getString(R.string.precording_scheme),
            2,
            getString(R.string.tx_diversity),
            true, false));
    itemTitle2.addItem(new ItemText(getString(R.string.num_of_layers), 3, "2", true, false));
    mDataList.add(itemTitle2);

    ItemTitle itemTitle3 = new ItemTitle(getString(R.string.pcfich), 4);
    itemTitle3.addItem(new ItemCheckBox(getString(R.string.scrambling_state), SCRAMBLING_STATE, mDlParas.isEnableScramblingState()));
    // The row shows the label for the current index. The matching dialog picks a new index in the
    // same parameter object.
    itemTitle3.addItem(new ItemText(getString(R.string.control_region_for_pdcch), CONTROL_REGION_FOR_PDCCH, mDlParas.getControlRegion4Pdcch()));
    mDataList.add(itemTitle3);

    ItemTitle itemTitle4 = new ItemTitle(getString(R.string.phich), 7);
    // Numbers are turned into text with + "" because rows hold strings. The click handlers do the
    // same when they refresh a row.
    itemTitle4.addItem(new ItemText(getString(R.string.user_of_num), USER_OF_NUMBER, mDlParas.getUserOfNum() + ""));
    itemTitle4.addItem(new ItemText(getString(R.string.ack_nack_pattern), ACK_NACK_PATTERN, mDlParas.getAckNackPattern()));
    mDataList.add(itemTitle4);

    ItemTitle itemTitle5 = new ItemTitle(getString(R.string.pdcch), 10);
    itemTitle5.addItem(new ItemText(getString(R.string.dci_format),DCI_FORMAT, mDlParas.getDciFormat()));
    itemTitle5.addItem(new ItemText(getString(R.string.dci_info_config), DCI_INFO_CONFIG, "Format 1"));
    itemTitle5.addItem(new ItemText(getString(R.string.pdcch_format), PDCCH_FORMAT, mDlParas.getPdcchFormat() + ""));
    mDataList.add(itemTitle5);
  }

  @Override
  protected void setAdapter() {
    super.setAdapter();
    mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
    // The adapter gets the prepared mDataList. setListener uses this mAdapter, so it relies on
    // setAdapter having run first.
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
        // Dispatch is by the row id set when the rows were built, not by position, so it works
        // however the groups are laid out.
        switch (id) {
          case ENHANCED_CHANNEL_STATE:
            // The cast assumes the adapter passes the CheckBox itself as view for check box rows.
            mDlParas.setEnableEnhancedChannel(((CheckBox) view).isChecked());
            break;
          case CONTROL_REGION_FOR_PDCCH:
            // Lists the choices held in mDlParas with the current index preselected. Picking one
            // stores the index, refreshes the row with the label for that index and closes the
            // dialog.
            new CustomSingleDialog.Builder(mContext)
                .setTitle(R.string.control_region_for_pdcch)
                .setSingleChoiceItems(mDlParas.control_region_for_pdcch, mDlParas.getControlRegion4PdcchIndex(), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    mDlParas.setControlRegion4PdcchIndex(which);
                    // id is the clicked row's id, so the same row is refreshed. The text comes
                    // from the getter, so it matches what was stored.
                    mAdapter.setItemValue(id, mDlParas.getControlRegion4Pdcch());
                    dialog.dismiss();
                  }
                })
                .create()
                .show();
            break;
          case SCRAMBLING_STATE:
            mDlParas.setEnableScramblingState(((CheckBox)view).isChecked());
            break;
          case USER_OF_NUMBER:
            // Same single-choice pattern, but the row shows the number itself as text rather than
            // the index.
            new CustomSingleDialog.Builder(mContext)
                .setTitle(R.string.user_of_num)
                .setSingleChoiceItems(mDlParas.user_of_number, mDlParas.getUserOfNumIndex(), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    mDlParas.setUserOfNumIndex(which);
                    mAdapter.setItemValue(id, mDlParas.getUserOfNum() + "");
                    dialog.dismiss();
                  }
                })
                .create()
                .show();
            break;
          case ACK_NACK_PATTERN:
            new CustomSingleDialog.Builder(mContext)
                .setTitle(R.string.ack_nack_pattern)
                .setSingleChoiceItems(mDlParas.ack_nack_pattern, mDlParas.getAckNackPatternIndex(), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    mDlParas.setAckNackPatternIndex(which);
                    mAdapter.setItemValue(id, mDlParas.getAckNackPattern());
                    dialog.dismiss();
                  }
                })
                .create()
                .show();
            break;
          case DCI_FORMAT:
            new CustomSingleDialog.Builder(mContext)
                .setTitle(R.string.dci_format)
                .setSingleChoiceItems(mDlParas.dci_format, mDlParas.getDciFormatIndex(), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    mDlParas.setDciFormatIndex(which);
                    mAdapter.setItemValue(id, mDlParas.getDciFormat());
                    dialog.dismiss();
                  }
                })
                .create()
                .show();
            break;
          case PDCCH_FORMAT:
            // Integer spinner bounded to 0..3. For example, entering 2 stores 2 and shows "2" in
            // the row.
            new CustomSpinnerDialog.Builder(mContext)
                .setTitle(getString(R.string.pdcch_format))
                .setValue(mDlParas.getPdcchFormat() + "")
                .setMin(0)
                .setMax(3)
                .setIsInteger(true)
                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                  @Override
                  public void onPositiveClick(String value, int position) {
                    // parseInt relies on the dialog returning an integer string, as
                    // setIsInteger(true) requests.
                    int pdcchFormat = Integer.parseInt(value);
                    mDlParas.setPdcchFormat(pdcchFormat);
                    mAdapter.setItemValue(id, pdcchFormat + "");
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
    // Stores the clone as the shared downlink parameters and always reports success, since nothing
    // is checked here.
    mConstants.getEutraLteControl().setDownlinkLTEParas(mDlParas);
    return true;
  }

  @Override
  protected int layoutId() {
    // Shared single-list layout whose R.id.recycler view is bound to mRecycler.
    return R.layout.fragment_recycler_view;
  }
}
