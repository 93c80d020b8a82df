/*
 * Shows and edits NB-IoT down-link cell settings as a titled list in a RecyclerView. initData
 * clones the shared down-link control into mDlParas and builds the rows from it. setAdapter hands
 * the rows to RVAdapter2, and setListener opens a numeric dialog for each of the three editable
 * rows. Each accepted value is written into mDlParas and the affected rows are refreshed. The
 * shared control is only updated when saveParameter puts mDlParas back.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nbiot;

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
import cn.net.calnolor.signalgenerator.global.NbIotControl;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

public class NbIotDLSettingsFragment extends BaseBandFragment {

    /**
     * Row ids passed to ItemText and matched in onItemClick and setItemValue. The titles use 0 and
     * 2, so new ids must differ from those and from each other, or the switch in onItemClick
     * cannot tell rows apart.
     */
    private static final int CHANNEL_BANDWIDTH = 1;
    private static final int CELL_ID = 3;
    private static final int CELL_ID_GROUP = 4;
    private static final int LAYER_ID = 5;
    private static final int CYCLIC_PREFIX = 6;

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    private List<Item> mDataList;
    private RVAdapter2 mAdapter;
    /**
     * Working copy that every dialog below reads and writes; the shared control is not touched
     * until saveParameter.
     */
    private NbIotControl.DownLinkControl mDlParas;

    public NbIotDLSettingsFragment() {
        // The list is created once per fragment instance and initData only appends to it, so each
        // extra initData call adds another pair of sections.
        mDataList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // The dialogs only ever touch the object returned by clone(), never the one held by
        // mConstants.
        mDlParas = (NbIotControl.DownLinkControl) mConstants.getNbIotControl().getDownLinkControl().clone();

        ItemTitle title1 = new ItemTitle(getString(R.string.lte_physical_settings), 0);
        // Bandwidth and cyclic prefix show fixed strings and have no case in onItemClick, so
        // clicking them opens no dialog.
        title1.addItem(new ItemText(getString(R.string.lte_channel_bandwidth), CHANNEL_BANDWIDTH, "180kHz", true, false));
        mDataList.add(title1);

        ItemTitle title2 = new ItemTitle(getString(R.string.lte_cell_specific_settings), 2);
        // Numbers become row text by string concatenation; the dialogs parse them back with
        // Integer.parseInt.
        title2.addItem(new ItemText(getString(R.string.lte_cell_id), CELL_ID, mDlParas.getCellId() + ""));
        title2.addItem(new ItemText(getString(R.string.lte_physical_cell_id_group), CELL_ID_GROUP, mDlParas.getCellIdGroup() + ""));
        title2.addItem(new ItemText(getString(R.string.lte_physical_layer_id), LAYER_ID, mDlParas.getLayerId() + ""));
        title2.addItem(new ItemText(getString(R.string.lte_cyclic_prefix), CYCLIC_PREFIX, getString(R.string.normal), true, false));
        mDataList.add(title2);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // mAdapter is created here and used in setListener, so setAdapter must run before
        // setListener or the listener registration dereferences null.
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
                CustomSpinnerDialog.Builder mBuilder;
                // Only the three numeric ids have cases; any other id does nothing.
                switch (id) {
                    case CELL_ID:
                        mBuilder = new CustomSpinnerDialog.Builder(mContext);
                        mBuilder.setTitle(R.string.lte_cell_id)
                                .setValue(mDlParas.getCellId() + "")
                                .setMin(0)
                                .setMax(503)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String Value, int pos) {
                                        int cellIdGroup, cellId, layerId;
                                        // parseInt throws NumberFormatException on a non-integer
                                        // string; setIsInteger(true) asks the dialog for
                                        // whole-number input.
                                        cellId = Integer.parseInt(Value);
                                        mDlParas.setCellId(cellId);

                                        // Group and layer are read back after setCellId rather
                                        // than kept as shown, so if setCellId changes them the
                                        // rows stay in step with mDlParas.
                                        cellIdGroup = mDlParas.getCellIdGroup();
                                        layerId = mDlParas.getLayerId();

                                        // id is the click id captured by this callback and equals
                                        // CELL_ID in this branch.
                                        mAdapter.setItemValue(id, cellId + "");
                                        mAdapter.setItemValue(CELL_ID_GROUP, cellIdGroup + "");
                                        mAdapter.setItemValue(LAYER_ID, layerId + "");
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case CELL_ID_GROUP:
                        mBuilder = new CustomSpinnerDialog.Builder(mContext);
                        mBuilder.setTitle(R.string.lte_physical_cell_id_group)
                                .setValue(mDlParas.getCellIdGroup() + "")
                                .setMin(0)
                                .setMax(167)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String Value, int pos) {
                                        int cellIdGroup, cellId;
                                        cellIdGroup = Integer.parseInt(Value);
                                        mDlParas.setCellIdGroup(cellIdGroup);

                                        // The cell id is re-read and its row refreshed in case
                                        // setCellIdGroup changed it; the layer row is left alone
                                        // here.
                                        cellId = mDlParas.getCellId();

                                        mAdapter.setItemValue(id, cellIdGroup + "");
                                        mAdapter.setItemValue(CELL_ID, cellId + "");
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case LAYER_ID:
                        mBuilder = new CustomSpinnerDialog.Builder(mContext);
                        mBuilder.setTitle(R.string.lte_physical_layer_id)
                                .setValue(mDlParas.getLayerId() + "")
                                .setMin(0)
                                .setMax(2)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String Value, int pos) {
                                        int cellId, layerId;
                                        layerId = Integer.parseInt(Value);
                                        mDlParas.setLayerId(layerId);
                                        mAdapter.setItemValue(id, layerId + "");

                                        // Same pattern as the group branch: refresh the cell id
                                        // row in case setLayerId changed it.
                                        cellId = mDlParas.getCellId();
                                        mAdapter.setItemValue(CELL_ID, cellId + "");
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
        // Stores the working copy as the shared down-link control and always reports success,
        // without checking the values.
        mConstants.getNbIotControl().setDownLinkControl(mDlParas);

        return true;
    }

}
