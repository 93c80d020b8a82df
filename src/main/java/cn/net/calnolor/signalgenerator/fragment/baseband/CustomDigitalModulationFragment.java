/*
 * Builds the editing screen for custom digital modulation settings as four titled groups of rows,
 * shown by RVAdapter2 in the RecyclerView. Edits go to a clone of the CustomDigitalModuControl
 * held by mConstants. Each row tap opens a spinner, single-choice or list dialog. The handler
 * writes the picked value into that copy, rewrites the row text, and shows or hides the rows that
 * apply only to certain choices. The copy reaches mConstants only through saveParameter.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.TypeAndValue;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTextCheckBox;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.ConstantsArray;
import cn.net.calnolor.signalgenerator.global.CustomDigitalModuControl;
import cn.net.calnolor.signalgenerator.listener.OnItemClickListener;
import cn.net.calnolor.signalgenerator.util.Utils;
import cn.net.calnolor.signalgenerator.view.CustomListDialog;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomDigitalModulationFragment extends BaseBandFragment {
    private static final String TAG = "CustomDigitalModulation";

    /**
     * Row ids that the adapter uses to find a row in setItemValue and setItemVisible. They skip 0,
     * 2, 6 and 10, the numbers given to the four ItemTitle headers, so every id in the list is
     * distinct. Each case in the click switch matches one of these ids.
     */
    private static final int SEQUENCE_LENGTH = 1;
    private static final int DATA_SOURCE    = 3;
    private static final int PRBS_TYPE      = 4;
    private static final int SYMBOL_RATE    = 5;
    private static final int MODULATION_TYPE= 7;
    private static final int ASK_DEPTH      = 8;
    private static final int FSK_DEVIATION  = 9;
    private static final int FILTER         = 11;
    private static final int IMPULSE_LENGTH = 12;
    private static final int ROLL_OFF_FACTOR= 13;
    private static final int B_T            = 14;

    /**
     * Working copy that every dialog edits; it is null until initData assigns it.
     */
    private CustomDigitalModuControl mModuControl;
    private RVAdapter2 mAdapter;
    /**
     * Filled once by initData and passed to the adapter. Later changes to values and visibility go
     * through the adapter by row id, not through this list.
     */
    private List<Item> mDataList = new ArrayList<>();

    /**
     * Modulation type entries, loaded once when the class is initialised and shared by all
     * instances. The stored type index is looked up here both for the row text and for deciding
     * which rows are visible.
     */
    private static final List<TypeAndValue> MODU_TYPES = ConstantsArray.getCDMType();

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Dialog edits touch only this clone, so the object in mConstants keeps its values until
        // saveParameter stores the copy. The cast assumes clone() returns a
        // CustomDigitalModuControl.
        mModuControl = (CustomDigitalModuControl) mConstants.getCustomDigitalModuControl().clone();

        ItemTitle iTitle0 = new ItemTitle(getString(R.string.seq_length), 0);
        // Row text is the number followed by the symbols unit string; refreshCouplingView rebuilds
        // it the same way.
        iTitle0.addItem(new ItemText(getString(R.string.sequence_length), SEQUENCE_LENGTH, mModuControl.getSequenceLength() + getString(R.string.units_symbols)));
        mDataList.add(iTitle0);

        ItemTitle iTitle1 = new ItemTitle(getString(R.string.data_source), 2);
        iTitle1.addItem(new ItemText(getString(R.string.data_source), DATA_SOURCE, mModuControl.getDataSource()));
        // The trailing flag matches the condition later passed to setItemVisible, so the PRBS type
        // row starts shown only when the data source index is 2.
        iTitle1.addItem(new ItemText(getString(R.string.prbs_type), PRBS_TYPE, mModuControl.getPrbsType(), (mModuControl.getDataSourceIndex() == 2)));
        iTitle1.addItem(new ItemText(getString(R.string.symbol_rate), SYMBOL_RATE, mModuControl.getSymbolRate()+ mModuControl.getSymbolRateUnit()));
        mDataList.add(iTitle1);

        ItemTitle iTitle2 = new ItemTitle(getString(R.string.modulation), 6);
        // Display text is the value of the MODU_TYPES entry at the stored index; an index outside
        // that list would throw IndexOutOfBoundsException here.
        iTitle2.addItem(new ItemText(getString(R.string.modulation_type), MODULATION_TYPE, MODU_TYPES.get(mModuControl.getModuTypeIndex()).getValue()));
        iTitle2.addItem(new ItemText(getString(R.string.ask_depth), ASK_DEPTH, mModuControl.getAskDepth() + getString(R.string.units_percent), (mModuControl.getModuTypeIndex() == 0)));
        // FSK deviation applies to the last three entries of MODU_TYPES. With ten entries, indexes
        // 7, 8 and 9 show it, while index 0 shows ASK depth instead. The MODULATION_TYPE handler
        // repeats the same tests, so both places must change together if the type list changes.
        iTitle2.addItem(new ItemText(getString(R.string.fsk_deviation), FSK_DEVIATION, mModuControl.getFskDeviation()+ mModuControl.getFskDeviationUnit(), (mModuControl.getModuTypeIndex() == MODU_TYPES.size() -1 || mModuControl.getModuTypeIndex() == MODU_TYPES.size() -2 || mModuControl.getModuTypeIndex() == MODU_TYPES.size() -3)));
        mDataList.add(iTitle2);

        ItemTitle iTitle3 = new ItemTitle(getString(R.string.filter), 10);
        iTitle3.addItem(new ItemText(getString(R.string.filter), FILTER, mModuControl.getFilter()));
        // The checkbox row receives the auto flag twice, once negated and once as is, along with
        // the auto label. Its checked state is later updated through setItemChecked by the child
        // click listener.
        iTitle3.addItem(new ItemTextCheckBox(getString(R.string.impulse_length), IMPULSE_LENGTH, mModuControl.getImpulseLength()+"", !mModuControl.isImpulseLengthAuto(),mModuControl.isImpulseLengthAuto() ,getString(R.string.auto)));
        // Roll-off factor starts visible for filter indexes 0 and 1, and BT for index 2. Any other
        // filter index hides both, and the FILTER handler applies the same tests.
        iTitle3.addItem(new ItemText(getString(R.string.roll_off_factor), ROLL_OFF_FACTOR, mModuControl.getRollOffFactor()+"", (mModuControl.getFilterIndex() == 0 || mModuControl.getFilterIndex() == 1)));
        iTitle3.addItem(new ItemText(getString(R.string.b_t), B_T, mModuControl.getBt()+"", (mModuControl.getFilterIndex() == 2)));
        mDataList.add(iTitle3);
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
        // This uses mAdapter, so setAdapter must already have run. Each tap arrives with the row
        // id, and ids without a case fall through the switch with no effect.
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {

                switch (id) {
                    case SEQUENCE_LENGTH:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.sequence_length)
                                .setValue(mModuControl.getSequenceLength() +"")
                                .setUnits(getString(R.string.units_symbols))
                                .setMin(mModuControl.getSequenceLengthMin())
                                .setMax(mModuControl.getSequenceLengthMax())
                                .setHasSigned(false)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int units) {
                                        // The dialog returns text, which is parsed as a double and
                                        // turned into an int by Utils.double2Int before storing.
                                        // Text that is not a number makes parseDouble throw
                                        // NumberFormatException.
                                        int round = Utils.double2Int(Double.parseDouble(value));
                                        mModuControl.setSequenceLength(round);
                                        // Both the sequence length and symbol rate rows are
                                        // re-read from the control rather than echoing the entered
                                        // text, so they show what the control holds after this
                                        // setter.
                                        refreshCouplingView();
                                    }
                                }).create().show();
                        break;

                    case DATA_SOURCE:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.data_source)
                                .setSingleChoiceItems(mModuControl.data_source, mModuControl.getDataSourceIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mModuControl.setDataSourceIndex(which);
                                        mAdapter.setItemValue(id, mModuControl.getDataSource());

                                        // Only index 2 reveals the PRBS type row; picking any
                                        // other source hides it again.
                                        mAdapter.setItemVisible((which == 2),PRBS_TYPE );
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;

                    case PRBS_TYPE:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.prbs_type)
                                .setSingleChoiceItems(mModuControl.prbs_type, mModuControl.getPrbsTypeIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mModuControl.setPrbsTypeIndex(which);
                                        mAdapter.setItemValue(id, mModuControl.getPrbsType());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;

                    case SYMBOL_RATE:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.symbol_rate)
                                .setValue(mModuControl.getSymbolRate() +"")
                                .setUnits(mModuControl.symbol_rate_units)
                                .setSelected(mModuControl.getSymbolRateUnitIndex())
                                .setMin(mModuControl.getSymbolRateMin())
                                .setMax(mModuControl.getSymbolRateMax())
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int units) {
                                        // The value is rounded with Utils.round4HalfUp. The unit
                                        // index from the dialog is stored as well, so
                                        // getSymbolRateUnit() already reflects the new unit when
                                        // refreshCouplingView rebuilds the text.
                                        double round = Utils.round4HalfUp(Double.parseDouble(value));
                                        mModuControl.setSymbolRate(round);
                                        mModuControl.setSymbolRateUnitIndex(units);
                                        refreshCouplingView();
                                    }
                                }).create().show();
                        break;

                    case MODULATION_TYPE:
                        // Unlike the other choices, this uses a list dialog over MODU_TYPES, and
                        // the clicked position indexes that list directly.
                        CustomListDialog dialog = new CustomListDialog(mContext, getString(R.string.modulation_type), MODU_TYPES);
                        dialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                mModuControl.setModuTypeIndex(position);
                                mAdapter.setItemValue(id, MODU_TYPES.get(position).getValue());
                                // ASK depth shows only for position 0 and FSK deviation only for
                                // the last three positions. If the list has one to three entries,
                                // position 0 meets both tests.
                                mAdapter.setItemVisible((position == 0), ASK_DEPTH);
                                mAdapter.setItemVisible((position == MODU_TYPES.size() -1 || position == MODU_TYPES.size() -2 || position == MODU_TYPES.size() -3), FSK_DEVIATION);
                            }
                        });
                        dialog.show();
                        break;

                    case ASK_DEPTH:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.ask_depth)
                                .setValue(mModuControl.getAskDepth() +"")
                                .setUnits(getString(R.string.units_percent))
                                .setMin(0).setMax(100).setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int units) {
                                        double round = Double.parseDouble(value);
                                        mModuControl.setAskDepth(round);
                                        // Double concatenation gives text such as 50.0 followed by
                                        // the percent string when 50 is entered.
                                        mAdapter.setItemValue(id, round + getString(R.string.units_percent));
                                    }
                                }).create().show();
                        break;

                    case FSK_DEVIATION:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.fsk_deviation)
                                .setValue(mModuControl.getFskDeviation() +"")
                                .setUnits(mModuControl.fsk_deviation_units)
                                .setSelected(mModuControl.getFskDeviationUnitIndex())
                                .setMin(mModuControl.getFSKDevMin(mModuControl.getSymbolRate(), mModuControl.getSymbolRateUnitIndex()))
                                .setMax(mModuControl.getFSKDevMax(mModuControl.getSymbolRate(), mModuControl.getSymbolRateUnitIndex()))
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int units) {
                                        double round = Double.parseDouble(value);
                                        mModuControl.setFskDeviation(round);
                                        mModuControl.setFskDeviationUnitIndex(units);
                                        // The unit is read back from the control after
                                        // setFskDeviationUnitIndex, so that call must come first
                                        // for the row to show the newly picked unit.
                                        mAdapter.setItemValue(id, round+mModuControl.getFskDeviationUnit());
                                    }
                                }).create().show();
                        break;

                    case FILTER:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.filter)
                                .setSingleChoiceItems(mModuControl.filters, mModuControl.getFilterIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mModuControl.setFilterIndex(which);
                                        mAdapter.setItemValue(id, mModuControl.getFilter());
                                        // The two rows are toggled independently: indexes 0 and 1
                                        // show roll-off factor, 2 shows BT, and any other index
                                        // hides both.
                                        mAdapter.setItemVisible((which == 0 || which == 1), ROLL_OFF_FACTOR );
                                        mAdapter.setItemVisible((which == 2), B_T );
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;


                    case IMPULSE_LENGTH:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.impulse_length)
                                .setValue(mModuControl.getImpulseLength() +"")
                                .setMin(1).setMax(128).setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int units) {
                                        int round = Utils.double2Int(Double.parseDouble(value));
                                        mModuControl.setImpulseLength(round);
                                        mAdapter.setItemValue(id, round+"");
                                    }
                                }).create().show();
                        break;

                    case ROLL_OFF_FACTOR:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.roll_off_factor)
                                .setValue(mModuControl.getRollOffFactor() +"")
                                .setMin(0.05).setMax(1d).setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int units) {
                                        double round = Utils.round2HalfUp(Double.parseDouble(value));
                                        mModuControl.setRollOffFactor(round);
                                        mAdapter.setItemValue(id, round+"");
                                    }
                                }).create().show();
                        break;

                    case B_T:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.b_t)
                                .setValue(mModuControl.getBt() +"")
                                .setMin(0.15).setMax(2.5).setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int units) {
                                        double round = Utils.round2HalfUp(Double.parseDouble(value));
                                        mModuControl.setBt(round);
                                        mAdapter.setItemValue(id, round+"");
                                    }
                                }).create().show();
                        break;
                }
            }
        });

        // Child clicks carry the row id and a child id. Only the impulse length checkbox is
        // handled here; any other child click is ignored.
        mAdapter.setOnChildItemClickListener(new RVAdapter2.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(View view, int id, int childId) {
                if(childId == IMPULSE_LENGTH && view instanceof CheckBox) {
                    // The state read from the box is stored in the control and also set on the
                    // adapter's item, so the item data agrees with what the view shows.
                    boolean checked = ((CheckBox) view).isChecked();
                    mModuControl.setImpulseLengthAuto(checked);
                    mAdapter.setItemChecked(childId, checked);
                }
            }
        });
    }

    /**
     * Rewrites the sequence length and symbol rate rows from the control. It is called after
     * either of those two values is edited, so both rows are refreshed together.
     */
    private void refreshCouplingView() {
        mAdapter.setItemValue(SEQUENCE_LENGTH, mModuControl.getSequenceLength() + getString(R.string.units_symbols));
        mAdapter.setItemValue(SYMBOL_RATE, mModuControl.getSymbolRate() + mModuControl.getSymbolRateUnit());
    }

    @Override
    public boolean saveParameter() {
        // Replaces the control in mConstants with the working copy and reports success on every
        // call.
        mConstants.setCustomDigitalModuControl(mModuControl);
        return true;
    }
}
