/*
 * Builds and edits the settings list for one NR 5G DCI channel, reading and writing the NR5GParas
 * taken from the DciControl passed in. initData fills mDataList with three titled groups of
 * ItemText rows, each row tagged with one of the numeric ids declared below. setListener sends
 * each row click to a dialog. On confirm, the dialog writes a field of paras or calls a DciControl
 * handler, then refreshes the row text through mAdapter.setItemValue using the control's
 * formatting getters. Edits that affect the CCE offset call mControl.CalculateCCEOffset before
 * reading getCceOffset, so that read-only row follows them. saveParameter passes paras to
 * NR5gSharedInstance.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment

import android.app.Dialog
import android.content.DialogInterface
import android.widget.Toast

import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.bean.item.ItemText
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GBwp
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.DciControl
import cn.net.calnolor.signalgenerator.view.CustomActiveIndicesEditTextDialog
import cn.net.calnolor.signalgenerator.view.CustomDCIFieldsDialog
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog

/**
 * The constructor takes the DciControl that supplies the parameter object, the option arrays and
 * the display strings. The fragment relies on Nr5gBaseFragment for mDataList, mAdapter and
 * mContext.
 */
class DciSettingFragment(private val mControl:DciControl) : Nr5gBaseFragment() {

    /**
     * Row ids from 40 to 62 are given to ItemText and matched again in the click listener.
     * mAdapter's setItemValue, setItemVisible and setItemEnable also find rows by these ids, so
     * every id must stay unique. The fixed Name row uses id 1, which is outside this range.
     */
    private val ID_ENABLED = 40
    private val ID_POWER_BOOSTING = 41
    private val ID_DMRS_POWER_BOOSTING = 42
    private val ID_SCRAMBLING = 43
    private val ID_PDCCH_DMRS_SCRAMBLING_ID = 44
    private val ID_RNTI = 45
    private val ID_C_RNTI = 46
    private val ID_CORESET_ID = 47
    private val ID_ALLOCATED_SLOTS = 48
    private val ID_FIRST_SYMBOL = 49
    private val ID_SEARCH_SPACE = 50
    private val ID_AGGREGATION_LEVEL = 51
    private val ID_NUMBER_OF_PDCCH_CANDIDATES = 52
    private val ID_CANDIDATE_INDEX = 53
    private val ID_CHANNEL_CODING = 54
    private val ID_AUTO_DCI = 55
    private val ID_PAYLOAD_DATA = 56
    private val ID_PAYLOAD_SIZE = 57
    private val ID_DCI_FORMAT = 58
    private val ID_RNTI_TYPE = 59
    private val ID_DL_SCH_COUPLINGS = 60
    private val ID_DCI_BITS = 61
    private val ID_CCE_OFFSET = 62

    /**
     * This reference is read from mControl once, when the fragment is constructed. Every dialog
     * below reads and writes through it.
     */
    private val paras: NR5GParas = mControl.paras

    /**
     * Calls mControl.initData before any row is built, because the getters used below format their
     * text from the control's state. Groups are added in order: General Settings, Resource
     * Allocation, then DCI Payload Data.
     */
    override fun initData() {
        mControl.initData()

        //General Settings
        var title = ItemTitle(getString(R.string.general_settings2),0)
        // The Name row shows the fixed text "DCI1" and passes the same trailing flags as the CCE
        // offset row. The click listener has no branch for id 1.
        title.addItem(ItemText(getString(R.string.name),1,"DCI1", true, false))
        var bwp: NR5GBwp = paras.BWP[paras.nBWPShow]

        // The fourth argument is true, matching the other rows, and the fifth comes from
        // isDciEnable.
        title.addItem(
            ItemText(
                getString(R.string.enabled),
                ID_ENABLED,
                mControl.getEnabledStr(),
                true,
                (paras.isDciEnable)
            )
        )
        title.addItem(
            ItemText(
                getString(R.string.power_boosting),
                ID_POWER_BOOSTING,
                mControl.getPowerBoostingStr()
            )
        )
        title.addItem(
            ItemText(
                getString(R.string.dmrs_power_boosting),
                ID_DMRS_POWER_BOOSTING,
                mControl.getDmrsPowBoostingStr()
            )
        )
        title.addItem(
            ItemText(
                getString(R.string.scrambling),
                ID_SCRAMBLING,
                mControl.getScramblingStr()
            )
        )
        // The control formats this value. The edit dialog below shows -1 as "Not Configured".
        title.addItem(ItemText(getString(R.string.pdcch_dmrs_scrambling_id),
                ID_PDCCH_DMRS_SCRAMBLING_ID,mControl.getPdcchScramblingID()))

        // RNTI and C-RNTI rows show the raw integers. Only a C-RNTI change feeds the CCE offset.
        title.addItem(ItemText(getString(R.string.rnti),ID_RNTI,paras.DCIRnti.toString()))
        title.addItem(ItemText(getString(R.string.c_rnti),ID_C_RNTI,paras.DCICRnti.toString()))

        mDataList.add(title)



        //Resource Allocation
        title = ItemTitle(getString(R.string.resource_allocation),5)
        // Allocated slots is kept as a string and displayed unchanged. The other rows here are
        // index or number fields formatted by the control.
        title.addItem(ItemText(getString(R.string.coreset_id),ID_CORESET_ID,mControl.getCoresetIdStr()))
        title.addItem(ItemText(getString(R.string.allocated_slots),ID_ALLOCATED_SLOTS,paras.DCIAllocatedSlots))
        title.addItem(ItemText(getString(R.string.first_symbol),ID_FIRST_SYMBOL,paras.DCIFirstSymbol.toString()))
        title.addItem(ItemText(getString(R.string.search_space),ID_SEARCH_SPACE,mControl.getSearchSpaceStr()))
        title.addItem(ItemText(getString(R.string.aggregation_level),ID_AGGREGATION_LEVEL,mControl.getAggregationLevelStr()))
        title.addItem(ItemText(getString(R.string.number_of_pdcch_candidates),ID_NUMBER_OF_PDCCH_CANDIDATES,mControl.getNumberOfPdcchCandidatesStr()))
        title.addItem(ItemText(getString(R.string.candidate_index),ID_CANDIDATE_INDEX,paras.DCICandicateIndex.toString()))
        // The CCE offset has no click branch and uses the same trailing flags as the Name row. It
        // changes only when another branch recomputes it. Those branches are C-RNTI, allocated
        // slots, search space, number of candidates and candidate index; the aggregation-level
        // branch only refreshes the row.
        title.addItem(ItemText(getString(R.string.cce_offset),ID_CCE_OFFSET,mControl.getCceOffset(), true, false))
        mDataList.add(title)


        //dci payload data
        title = ItemTitle(getString(R.string.dci_payload_data),10)
        // Channel coding and Auto DCI are always listed. The rows after them fall into two sets
        // that depend on the Auto DCI setting.
        title.addItem(ItemText(getString(R.string.channel_coding),ID_CHANNEL_CODING,mControl.getChannelCodingStr()))
        title.addItem(ItemText(getString(R.string.auto_dci2),ID_AUTO_DCI,mControl.getAutoDciStr()))
        // EditState is true when Auto DCI is at index 0. Payload data and size get !EditState, and
        // the four format rows get EditState. This is the same split that the Auto DCI dialog
        // applies later with setItemVisible. For example, with DCIAutoDCI = 0 the payload rows get
        // false and the format, RNTI type, DL-SCH couplings and DCI bits rows get true.
        var EditState = if(paras.DCIAutoDCI==0) true else false
        title.addItem(ItemText(getString(R.string.payload_data),ID_PAYLOAD_DATA,mControl.getPayloadDataStr(),!EditState))
        title.addItem(ItemText(getString(R.string.payload_size),ID_PAYLOAD_SIZE,paras.DCIPayloadSize.toString(),!EditState))
        title.addItem(ItemText(getString(R.string.dci_format2),ID_DCI_FORMAT,mControl.getFormatStr(),EditState))
        title.addItem(ItemText(getString(R.string.rnti_type),ID_RNTI_TYPE,mControl.getRntiTypeStr(),EditState))
        // The last argument comes from mControl.getLschCouplingsEnable. It matches the
        // setItemEnable calls the DCI format branch makes on this row.
        title.addItem(ItemText(getString(R.string.dl_sch_couplings),ID_DL_SCH_COUPLINGS,mControl.getDlSchCouplingsStr(),EditState,mControl.getLschCouplingsEnable()))
        title.addItem(ItemText(getString(R.string.dci_bits),ID_DCI_BITS,mControl.getDciBits(),EditState))
        mDataList.add(title)
    }

    /**
     * One click listener handles every row by matching its id. Each branch builds a dialog preset
     * with the current value and shows it. The confirm callback updates paras or the control, then
     * refreshes the affected rows.
     */
    override fun setListener() {

        mAdapter.setOnItemClickListener{_,_,id->
            if (id == ID_ENABLED){
                // The list index written back through OnCbnSelchangeComboDciEnable lines up with
                // paras.DCIEnable, which preselects the current choice.
                val switch = mControl.getSwitchArr()
                // The preselected entry is paras.DCIEnable. The row is refreshed only when the
                // control handler returns true. When it returns false, a toast appears and the row
                // keeps its old text.
                val dlg = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.enabled)
                    .setSingleChoiceItems(switch, paras.DCIEnable) { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                        if (mControl.OnCbnSelchangeComboDciEnable(which)){
                            mAdapter.setItemValue(id,mControl.getEnabledStr())
                        }else{
                            Toast.makeText(mContext,"When modulation is enabled, it is not allowed to turn off all channel enable switches.",Toast.LENGTH_SHORT).show()
                        }
                    }
                    .create()
                dlg.show()
            }else if(id == ID_POWER_BOOSTING){
                val dlg = CustomSpinnerDialog.Builder(mContext).setTitle(R.string.power_boosting)
                    .setValue(paras.DCIPowBoosting.toString())
                    .setUnits("dB")
                    .setMin(-40.0)
                    .setMax(40.0)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value: String, _: Int ->
                        paras.DCIPowBoosting = value.toDouble()
                        mAdapter.setItemValue(id, mControl.getPowerBoostingStr())
                    }
                    .create()
                dlg.show()
            }else if (id == ID_DMRS_POWER_BOOSTING){
                // DMRS power boosting uses the same -40 to 40 dB signed range and the same
                // parse-store-reformat steps.
                val dlg = CustomSpinnerDialog.Builder(mContext).setTitle(R.string.dmrs_power_boosting)
                    .setValue(paras.DCIDmrsPowBoosting.toString())
                    .setUnits("dB")
                    .setMin(-40.0)
                    .setMax(40.0)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value: String, _: Int ->
                        paras.DCIDmrsPowBoosting = value.toDouble()
                        mAdapter.setItemValue(id, mControl.getDmrsPowBoostingStr())
                    }
                    .create()
                dlg.show()
            }else if (id == ID_SCRAMBLING){
                val switch = mControl.getSwitchArr()
                // The selected switch index is stored directly as DCIScrambling. The row text
                // comes back from the control.
                val dlg = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.scrambling)
                    .setSingleChoiceItems(switch, paras.DCIScrambling) { dialog: DialogInterface, which: Int ->

                        paras.DCIScrambling = which
                        mAdapter.setItemValue(id,mControl.getScramblingStr())
                        dialog.dismiss()
                    }
                    .create()
                dlg.show()
            }else if (id == ID_PDCCH_DMRS_SCRAMBLING_ID){
                // The integer range is -1 to 65535. Any value is stored as an Int. When it is -1
                // the row shows "Not Configured" in place of the number: entering -1 shows that
                // text, while 1000 shows "1000".
                val dlg = CustomSpinnerDialog.Builder(mContext).setTitle(R.string.pdcch_dmrs_scrambling_id)
                    .setValue(paras.DCIPDCCHDmrsScramblingID.toString())
                    .setMin(-1.0)
                    .setMax(65535.0)
                    .setHasSigned(true)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value: String, _: Int ->
                        val intValue = value.toInt()
                        paras.DCIPDCCHDmrsScramblingID = intValue
                        if (intValue == -1){
                            mAdapter.setItemValue(id,"Not Configured")
                        }else{
                            mAdapter.setItemValue(id,value)
                        }
                    }
                    .create()
                dlg.show()
            }
            else if (id == ID_RNTI){
                // RNTI is an unsigned integer from 0 to 65535. The dialog string is shown as
                // entered, and nothing else is recalculated.
                val dlg = CustomSpinnerDialog.Builder(mContext).setTitle(R.string.rnti)
                    .setValue(paras.DCIRnti.toString())
                    .setMin(0.0)
                    .setMax(65535.0)
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value: String, _: Int ->
                        paras.DCIRnti = value.toInt()
                        mAdapter.setItemValue(id,value)

                    }
                    .create()
                dlg.show()
            }
            else if (id == ID_C_RNTI){
                // C-RNTI has the same 0 to 65535 range as RNTI. It is also an input to the CCE
                // offset.
                val dlg = CustomSpinnerDialog.Builder(mContext).setTitle(R.string.c_rnti)
                    .setValue(paras.DCICRnti.toString())
                    .setMin(0.0)
                    .setMax(65535.0)
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value: String, _: Int ->
                        paras.DCICRnti = value.toInt()
                        mAdapter.setItemValue(id,value)
                        // CalculateCCEOffset must run before getCceOffset is read, or the CCE
                        // offset row would show the value from before this change.
                        mControl.CalculateCCEOffset()
                        mAdapter.setItemValue(ID_CCE_OFFSET,mControl.getCceOffset())

                    }
                    .create()
                dlg.show()
            }else if (id == ID_CORESET_ID){
                val coresetIdArr = mControl.getCoresetIdArr()
                // The CORESET choice is stored as its list index, and the same index preselects
                // the dialog.
                val dlg = CustomSingleDialog.Builder(mContext).setTitle(R.string.coreset_id)
                    .setSingleChoiceItems(coresetIdArr,paras.DCIcoresetID) { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                        paras.DCIcoresetID = which
                        mAdapter.setItemValue(id,mControl.getCoresetIdStr())
                    }
                    .create()
                dlg.show()
            }else if (id == ID_ALLOCATED_SLOTS){
                // The confirm callback dismisses first and then validates the text against
                // paras.n5GSlotsforFrame through NR5gSharedInstance.EditControlgForAllocatedSlots.
                // Text is stored and shown only when that check returns true.
                val dlg = CustomActiveIndicesEditTextDialog.Builder(mContext).setTitle(R.string.active_indeices)
                    .setValue(paras.DCIAllocatedSlots)
                    .setOnPositiveClickListener(object: CustomActiveIndicesEditTextDialog.OnPositiveClickListener {
                        override fun onPositiveClick(value: String, unitIndex: Int, dialog: Dialog) {

                            dialog.dismiss()

                            if (NR5gSharedInstance.EditControlgForAllocatedSlots(value, paras, paras.n5GSlotsforFrame)) {
                                paras.DCIAllocatedSlots=value
                                mAdapter.setItemValue(id, paras.DCIAllocatedSlots)
                            }
                            // The CCE offset is recomputed and refreshed even when the slot text
                            // was rejected.
                            mControl.CalculateCCEOffset()
                            mAdapter.setItemValue(ID_CCE_OFFSET,mControl.getCceOffset())
                        }
                    })
                    .create()
                dlg.show()
            }else if (id == ID_FIRST_SYMBOL){
                // First symbol is stored as the parsed integer and shown as entered.
                val dlg = CustomSpinnerDialog.Builder(mContext).setTitle(R.string.first_symbol)
                    .setValue(paras.DCIFirstSymbol.toString())
                    .setMin(0.0)
                    .setMax(0.0)
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value: String, _: Int ->
                        paras.DCIFirstSymbol = value.toInt()
                        mAdapter.setItemValue(id,value)
                    }
                    .create()
                dlg.show()
            }else if (id  == ID_SEARCH_SPACE){
                val searchSpaceArr = mControl.getSearchSpaceArr()
                // The search space index is stored directly. Because the CCE offset depends on it,
                // it is recomputed and refreshed afterwards.
                val dlg = CustomSingleDialog.Builder(mContext).setTitle(R.string.search_space)
                    .setSingleChoiceItems(searchSpaceArr,paras.DCISearchSpace) { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                        paras.DCISearchSpace = which
                        mAdapter.setItemValue(id,mControl.getSearchSpaceStr())
                        mControl.CalculateCCEOffset()
                        mAdapter.setItemValue(ID_CCE_OFFSET,mControl.getCceOffset())
                    }
                    .create()
                dlg.show()
            }else if(id == ID_AGGREGATION_LEVEL){
                val aggregatinLevelArr = mControl.getAggregatinLevelArr()
                // The preselected entry comes from mControl.getAggregationLevelIndex, not from a
                // paras field. The choice goes to the control handler. This branch does not call
                // CalculateCCEOffset itself; it refreshes the payload size and CCE offset rows
                // afterwards, so any change the handler made to them is shown.
                val dlg = CustomSingleDialog.Builder(mContext).setTitle(R.string.aggregation_level)
                    .setSingleChoiceItems(aggregatinLevelArr,mControl.getAggregationLevelIndex()) { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                        mControl.OnCbnSelchangeComboDciAggregateLevel(which)
                        mAdapter.setItemValue(id,mControl.getAggregationLevelStr())
                        mAdapter.setItemValue(ID_PAYLOAD_SIZE,paras.DCIPayloadSize.toString())
                        mAdapter.setItemValue(ID_CCE_OFFSET,mControl.getCceOffset())
                    }
                    .create()
                dlg.show()
            }else if(id == ID_NUMBER_OF_PDCCH_CANDIDATES){
                // The list index and the candidate count are not the same number, so the index is
                // saved in the control and paras gets the converted count.
                val numberOfPdcchCandidatesArr = mControl.getNumberOfPdcchCandidatesArr()
                val dlg = CustomSingleDialog.Builder(mContext).setTitle(R.string.number_of_pdcch_candidates)
                    .setSingleChoiceItems(numberOfPdcchCandidatesArr,mControl.getNumberOfPdcchCandidatesIndex()) { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                        mControl.setNumberOfPdcchCandidatesIndex(which)
                        // Indices 0 to 5 map to counts 1 to 6, and higher indices add 2, so index
                        // 6 gives 8 and index 7 gives 9. The candidate index is then clamped to
                        // the new count minus one. For example, index 5 with a new count of 3
                        // becomes 2, and that row is refreshed.
                        if(which < 6){
                            paras.DCINumPDCCHCandidates = which + 1
                        }else{
                            paras.DCINumPDCCHCandidates = which + 2
                        }
                        //check candidate index valid
                        if(paras.DCICandicateIndex > (paras.DCINumPDCCHCandidates - 1)){
                            paras.DCICandicateIndex = paras.DCINumPDCCHCandidates - 1
                            mAdapter.setItemValue(ID_CANDIDATE_INDEX,paras.DCICandicateIndex.toString())
                        }
                        mAdapter.setItemValue(id,mControl.getNumberOfPdcchCandidatesStr())
                        // The CCE offset is recomputed after the count and any clamped candidate
                        // index are final.
                        mControl.CalculateCCEOffset()
                        mAdapter.setItemValue(ID_CCE_OFFSET,mControl.getCceOffset())
                    }
                    .create()
                dlg.show()
            }else if(id == ID_CANDIDATE_INDEX){
                // The upper bound, DCINumPDCCHCandidates - 1, is read when the dialog opens. A
                // count of 4 allows 0 to 3.
                val dlg = CustomSpinnerDialog.Builder(mContext).setTitle(R.string.candidate_index)
                    .setValue(paras.DCICandicateIndex.toString())
                    .setMin(0.0)
                    .setMax((paras.DCINumPDCCHCandidates - 1).toDouble())
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value: String, _: Int ->
                        paras.DCICandicateIndex = value.toInt()
                        mAdapter.setItemValue(id,value)
                        // The candidate index feeds the CCE offset. The dialog limits it to
                        // 0..DCINumPDCCHCandidates-1.
                        mControl.CalculateCCEOffset()
                        mAdapter.setItemValue(ID_CCE_OFFSET,mControl.getCceOffset())
                    }
                    .create()
                dlg.show()
            }else if (id == ID_CHANNEL_CODING){
                val switch = mControl.getSwitchArr()
                // The channel coding switch index is stored directly. The dialog is dismissed
                // after the row is refreshed.
                val dlg = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.channel_coding)
                    .setSingleChoiceItems(switch, paras.DCIChannelCoding) { dialog: DialogInterface, which: Int ->

                        paras.DCIChannelCoding = which
                        mAdapter.setItemValue(id,mControl.getChannelCodingStr())
                        dialog.dismiss()
                    }
                    .create()
                dlg.show()
            }else if(id == ID_AUTO_DCI){
                val switch = mControl.getSwitchArr()
                // Stores the switch index, then swaps which rows are shown. Index 0 shows DCI
                // format, RNTI type, DL-SCH couplings and DCI bits, and hides payload data and
                // size. Any other index does the reverse.
                val dlg = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.auto_dci2)
                    .setSingleChoiceItems(switch, paras.DCIAutoDCI) { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                        paras.DCIAutoDCI = which
                        mAdapter.setItemValue(id,mControl.getAutoDciStr())
                        mAdapter.setItemVisible(which != 0, ID_PAYLOAD_DATA, ID_PAYLOAD_SIZE)
                        mAdapter.setItemVisible(which == 0, ID_DCI_FORMAT, ID_RNTI_TYPE, ID_DL_SCH_COUPLINGS, ID_DCI_BITS)
                    }
                    .create()
                dlg.show()
            }else if (id == ID_PAYLOAD_DATA){
                val payloadDataArr = mControl.getPayloadDataArr()
                // The payload data choice is stored as its list index, and the control formats the
                // row text.
                val dlg = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.payload_data)
                    .setSingleChoiceItems(payloadDataArr, paras.DCIPayloadData) { dialog: DialogInterface, which: Int ->
                        paras.DCIPayloadData = which
                        mAdapter.setItemValue(id,mControl.getPayloadDataStr())
                        dialog.dismiss()
                    }
                    .create()
                dlg.show()
            }
            else if (id == ID_PAYLOAD_SIZE){
                // Worked numbers: DCIAggregateLevel 1 gives 1*108-24 = 84, 4 gives 408, and 8
                // gives 840, which the 488 cap cuts down.
                val maxPayloadSize = Math.min(488,(paras.DCIAggregateLevel * 108 - 24))  //108=36*3,24=16+8;
                // The 1 to maxPayloadSize range is fixed when the dialog opens, so it follows the
                // aggregation level at that moment. The confirmed integer is stored and shown as
                // entered.
                val dlg = CustomSpinnerDialog.Builder(mContext).setTitle(R.string.payload_size)
                    .setValue(paras.DCIPayloadSize.toString())
                    .setMin(1.0)
                    .setMax(maxPayloadSize.toDouble())
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value: String, _: Int ->
                        paras.DCIPayloadSize = value.toInt()
                        mAdapter.setItemValue(id,value)
                    }
                    .create()
                dlg.show()
            }
            else if (id == ID_DCI_FORMAT){
                // The DCI format index is stored through the control handler, after the DL-SCH
                // couplings row has been adjusted.
                val formatArr = mControl.getFormatArr()
                val dlg = CustomSingleDialog.Builder(mContext).setTitle(R.string.dci_format2)
                    .setSingleChoiceItems(formatArr,paras.DCIFormat) { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                        // Format indices 0 and 1 force DCIDlschCouplings to 0, refreshing that row
                        // only if it changed, and disable the row. Other indices enable it again.
                        if(which <= 1){
                            if(paras.DCIDlschCouplings != 0){
                                paras.DCIDlschCouplings = 0
                                mAdapter.setItemValue(ID_DL_SCH_COUPLINGS,mControl.getDlSchCouplingsStr())
                            }
                            mAdapter.setItemEnable(false,ID_DL_SCH_COUPLINGS)
                        }else{

                            mAdapter.setItemEnable(true,ID_DL_SCH_COUPLINGS)
                        }
                        mControl.OnSelchangeComboDciFormat(which)
                        mAdapter.setItemValue(id,mControl.getFormatStr())
                        // The DCI bits row is refreshed after the format handler runs, because its
                        // text comes from the control after that change.
                        mAdapter.setItemValue(ID_DCI_BITS,mControl.getDciBits())
                    }
                    .create()
                dlg.show()
            }

            else if (id == ID_RNTI_TYPE){
                val rntiTypeArr = mControl.getRntiTypeArr()
                // The RNTI type index is stored directly, and the row text is formatted by the
                // control.
                val dlg = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.rnti_type)
                    .setSingleChoiceItems(rntiTypeArr, paras.DCIRntiType) { dialog: DialogInterface, which: Int ->
                        paras.DCIRntiType = which
                        mAdapter.setItemValue(id,mControl.getRntiTypeStr())
                        dialog.dismiss()
                    }
                    .create()
                dlg.show()
            }

            else if (id == ID_DL_SCH_COUPLINGS){
                val dlSchCouplingsArr = mControl.getDlSchCouplingsArr()
                // The DL-SCH couplings index is stored directly. The format branch above can reset
                // it to 0 and disable this row.
                val dlg = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.dl_sch_couplings)
                    .setSingleChoiceItems(dlSchCouplingsArr, paras.DCIDlschCouplings) { dialog: DialogInterface, which: Int ->
                        paras.DCIDlschCouplings = which
                        mAdapter.setItemValue(id,mControl.getDlSchCouplingsStr())
                        dialog.dismiss()
                    }
                    .create()
                dlg.show()
            }
            else if (id == ID_DCI_BITS){

                // The DCI fields dialog works on paras directly. Its callback only refreshes the
                // DCI bits row from the control.
                val dlg = CustomDCIFieldsDialog(mContext,
                    getString(R.string.dci_field),
                    paras) {
                    mAdapter.setItemValue(ID_DCI_BITS,mControl.getDciBits())
                }
                dlg.show()
            }
        }
    }

    /**
     * Hands paras to NR5gSharedInstance.setSharedParams and always returns true, so no check here
     * can stop a save.
     */
    override fun saveParameter(): Boolean {
        NR5gSharedInstance.setSharedParams(paras)
        return true
    }

}
