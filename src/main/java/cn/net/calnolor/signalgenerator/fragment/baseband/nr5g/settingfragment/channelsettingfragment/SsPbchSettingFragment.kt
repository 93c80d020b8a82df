/*
 * Builds the editable settings list for the SS/PBCH block of an NR 5G baseband signal and applies
 * each edit through a dialog. initData fills mDataList with three groups of rows, each keyed by an
 * integer id. Row values come from SsPbchControl and from the NR5GParas object it exposes.
 * setListener maps a clicked id to a dialog. The dialog's confirm handler writes the new value
 * into params or the control, then pushes fresh text to that row and to any row derived from it
 * through mAdapter.setItemValue. Because the fragment and the control share one params object,
 * saveParameter only has to hand that object to NR5gSharedInstance.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment

import android.app.Dialog
import android.content.DialogInterface
import android.view.View

import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.bean.item.ItemText
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.SsPbchControl
import cn.net.calnolor.signalgenerator.util.Utility2
import cn.net.calnolor.signalgenerator.util.Utils
import cn.net.calnolor.signalgenerator.view.CustomActiveIndicesEditTextDialog
import cn.net.calnolor.signalgenerator.view.CustomPowerBoostingSSBlockDialog
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog

import kotlin.math.pow

/**
 * The caller supplies the control, and params is taken from it. Apart from the row ids, the
 * fragment keeps no state of its own.
 */
class SsPbchSettingFragment(private val mControl: SsPbchControl) : Nr5gBaseFragment() {
    /**
     * Editable row ids start at 40 and count up by one: ENABLED is 40, RB_OFFSET_BY_SCS is 47 and
     * INTRA_FREQ_RESELECTION ends the run at 58. The fixed ids 59, 60 and 61 sit just after that
     * run. Inserting a row into the chained run shifts every later id by one, and a run reaching
     * 59 would collide with the fixed ids. The literal ids used in initData for titles and fixed
     * rows (0, 1, 2, 4, 5, 7, 15) all stay below 40.
     */
    private val ID_ENABLED = 40
    private val ID_SS_BLOCK_PARTTERN = ID_ENABLED + 1
    private val ID_PERIODICITY = ID_SS_BLOCK_PARTTERN + 1
    private val ID_LMAX = ID_PERIODICITY + 1
    private val ID_ACTIVE_INDEICES = ID_LMAX + 1
    val ID_POWER_BOOSTING_OF_EACH_SS_BLOCK = ID_ACTIVE_INDEICES + 1
    private val ID_PSS_POWER_BOOSTING = ID_POWER_BOOSTING_OF_EACH_SS_BLOCK + 1
    private val ID_RB_OFFSET_BY_SCS = ID_PSS_POWER_BOOSTING + 1
    private val ID_KSSB_BY_SCS = ID_RB_OFFSET_BY_SCS + 1
    // 59: 61 is ID_SSB_SUBCARRIER_OFFSET, and a shared id sent the delta frequency refresh to that row.
    private val ID_DELTA_FREQUENCY = 59
    /**
     * This id chains from ID_KSSB_BY_SCS (48), giving 49. It skips ID_DELTA_FREQUENCY because that
     * one is fixed.
     */
    private val ID_CHANNEL_CODING = ID_KSSB_BY_SCS + 1
    private val ID_SCRAMBLING_BEFORE_CHANNEL_CODING = ID_CHANNEL_CODING + 1
    private val ID_SCRAMBLING_AFTER_CHANNEL_CODING = ID_SCRAMBLING_BEFORE_CHANNEL_CODING + 1
    private val ID_ATUO_MIB = ID_SCRAMBLING_AFTER_CHANNEL_CODING + 1
    private val ID_PAYLOAD_DATA = ID_ATUO_MIB + 1
    private val ID_SFN_START = ID_PAYLOAD_DATA + 1
    /**
     * Fixed at 60 instead of chained. Eight handlers below re-read params.SSBMIB into this row:
     * kSSB, channel coding, auto MIB, SFN start, DMRS position, PDCCH configSIB1, cell barred and
     * intra-frequency reselection.
     */
    private val ID_MIB = 60
    /**
     * Chains from ID_SFN_START (54), giving 55. It skips ID_MIB, which is fixed.
     */
    private val ID_DMRS_TYPEA_POSITION = ID_SFN_START + 1
    private val ID_PDCCH_CONFIGSIB1 = ID_DMRS_TYPEA_POSITION + 1
    private val ID_CELL_BARRED = ID_PDCCH_CONFIGSIB1 + 1
    private val ID_INTRA_FREQ_RESELECTION = ID_CELL_BARRED + 1
    /**
     * Fixed at 61. This row is refreshed only by the RB offset and kSSB handlers, the same two
     * that refresh the delta frequency row.
     */
    private val ID_SSB_SUBCARRIER_OFFSET = 61

    /**
     * This is the same NR5GParas instance the control holds. After each control call, the handlers
     * below read params again to show what the call left there.
     */
    private val params: NR5GParas = mControl.paras

    /**
     * mControl.initData is called before any value is read, so every row is built from the state
     * that call leaves behind. Each group is an ItemTitle whose child rows carry a label, an id
     * and display text. The groups show in the list in the order they are added to mDataList.
     */
    override fun initData() {
        mControl.initData()
        var title: ItemTitle
        // Read once while the list is built. The subcarrier spacing common row shows
        // numerologyValue followed by " kHz", so a value of 30 appears as "30 kHz". No handler
        // below refreshes it.
        val nNumerologyStr = params.nNumerologyStr
        val numerologyValue = params.numerologyValue

        //SSB Block
        title = ItemTitle(getString(R.string.ss_pbch_block), 0)
        title.addItem(ItemText(getString(R.string.name), 1, getString(R.string.ss_pbch), true, false))
        title.addItem(ItemText(getString(R.string.enabled), ID_ENABLED, mControl.enabledStr))
        title.addItem(ItemText(getString(R.string.numerology), 2, nNumerologyStr, true, false))
        title.addItem(ItemText(getString(R.string.ss_block_parttern), ID_SS_BLOCK_PARTTERN, mControl.ssBlockPartternStr))
        title.addItem(ItemText(getString(R.string.periodicity), ID_PERIODICITY, mControl.periodicityStr))
        title.addItem(ItemText(getString(R.string.lmax), ID_LMAX, mControl.lmaxStr))
        title.addItem(ItemText(getString(R.string.active_indeices), ID_ACTIVE_INDEICES, params.SSBActiveIndices))
        mDataList.add(title)

        //Power Boosting of each SS Block
        title = ItemTitle(getString(R.string.power_boosting_of_each_ss_block), 15)
        // Row text comes from params.SSBPowBoostingEachSSBStr, the same property re-read after the
        // Lmax and power boosting edits.
        title.addItem(ItemText(getString(R.string.power_boosting_of_each_ss_block), ID_POWER_BOOSTING_OF_EACH_SS_BLOCK, params.SSBPowBoostingEachSSBStr))
        title.addItem(ItemText(getString(R.string.pss_power_boosting), ID_PSS_POWER_BOOSTING, mControl.pssPowerBoostingStr))
        // When nBandwidth is 12 or less, the RB offset label names 15 kHz spacing. Above that
        // it names 60 kHz and the kSSB label switches to subcarrierSpacingCommon. The stored
        // values are the same either way.
        if (params.nBandwidth <= 12) {
            title.addItem(ItemText(getString(R.string.rb_offset_by_khz_scs, 15), ID_RB_OFFSET_BY_SCS, params.SSBRBOffset.toString()))
            title.addItem(ItemText(getString(R.string.kssb_by_scs, 15), ID_KSSB_BY_SCS, params.SSBKssb.toString()))
        } else {
            title.addItem(ItemText(getString(R.string.rb_offset_by_khz_scs, 60), ID_RB_OFFSET_BY_SCS, params.SSBRBOffset.toString()))
            title.addItem(ItemText("kSSB by subcarrierSpacingCommon", ID_KSSB_BY_SCS, params.SSBKssb.toString()))
        }
        // The value and "MHz" are joined with no space, so 1.5 shows as "1.5MHz". The RB offset
        // and kSSB handlers build the same text when they refresh this row, so any change to the
        // format must be repeated there.
        title.addItem(ItemText(getString(R.string.delta_frequency_of_carrier_center), ID_DELTA_FREQUENCY, params.SSBDeltaFreq.toString() + "MHz", true, false))
        mDataList.add(title)

        //SSB NR-PBCH
        title = ItemTitle(getString(R.string.nr_pbch), 4)
        title.addItem(ItemText(getString(R.string.channel_coding), ID_CHANNEL_CODING, mControl.channelCodingStr))
        title.addItem(ItemText(getString(R.string.scrambling_before_channel_coding), ID_SCRAMBLING_BEFORE_CHANNEL_CODING, mControl.scramblinBeforeChannelCodingStr))
        title.addItem(ItemText(getString(R.string.scrambling_after_channel_coding), ID_SCRAMBLING_AFTER_CHANNEL_CODING, mControl.scramblingAfterChannelCodingStr))
        title.addItem(ItemText(getString(R.string.auto_mib), ID_ATUO_MIB, mControl.autoMibStr, true, false))
        title.addItem(ItemText(getString(R.string.payload_data), ID_PAYLOAD_DATA, mControl.payloadDataStr))
        // Fixed id 5. No handler below refreshes this row, so it keeps the length read here until
        // the list is rebuilt.
        title.addItem(ItemText(getString(R.string.payload_data_length), 5, params.SSBPlayloadLength.toString(), true, false))
        title.addItem(ItemText(getString(R.string.sfn_start), ID_SFN_START, params.SSBSFNStart.toString()))
        title.addItem(ItemText(getString(R.string.master_information_block), ID_MIB, params.SSBMIB))
        title.addItem(ItemText(getString(R.string.subscarrier_spacing_common), 7, "$numerologyValue kHz", true, false))
        title.addItem(ItemText(getString(R.string.ssb_subcarrier_offset), ID_SSB_SUBCARRIER_OFFSET, params.SSBSubcarrierOffset.toString(), true, false))
        title.addItem(ItemText(getString(R.string.dmrs_typea_pos), ID_DMRS_TYPEA_POSITION, mControl.dmrsTypeAPositionStr))
        // PDCCH configSIB1 is shown as its plain integer, and its handler limits it to 0 through
        // 255.
        title.addItem(ItemText(getString(R.string.pdcch_configsib1), ID_PDCCH_CONFIGSIB1, params.SSBConfigSIB1.toString()))
        title.addItem(ItemText(getString(R.string.cell_barred), ID_CELL_BARRED, mControl.cellBarredStr))
        title.addItem(ItemText(getString(R.string.intra_freq_reselection), ID_INTRA_FREQ_RESELECTION, mControl.intraFreqReselectionStr))
        mDataList.add(title)
    }

    /**
     * A single listener serves every row. It ignores the view and position and switches only on
     * the row id. Ids with no case do nothing on click: the titles, fixed rows 1, 2, 5 and 7,
     * delta frequency 59, MIB 60 and subcarrier offset 61.
     */
    override fun setListener() {
        mAdapter.setOnItemClickListener { _: View?, _: Int, id: Int ->
            when (id) {
                ID_ENABLED -> {
                    // Enabled, channel coding and both scrambling rows offer the same choices from
                    // mControl.switchArr.
                    val s1: Array<String> = mControl.switchArr
                    val builder1: CustomSingleDialog.Builder = CustomSingleDialog.Builder(mContext).setTitle(R.string.enabled)
                            .setSingleChoiceItems(s1, mControl.enabledIndex) { dialog: DialogInterface, which: Int ->
                                val index: Int = mControl.OnSelchangeComboSsPbchEnable(which)
                                // The index returned by OnSelchangeComboSsPbchEnable is stored,
                                // not the raw click position. The row therefore shows whatever
                                // index the control returned.
                                mControl.enabledIndex = index
                                mAdapter.setItemValue(id, mControl.enabledStr)
                                dialog.dismiss()
                            }
                    val dialog1: CustomSingleDialog = builder1.create()
                    dialog1.show()
                }
                ID_SS_BLOCK_PARTTERN -> {
                    val s2: Array<String> = mControl.ssBlockPartternArr
                    val builder2: CustomSingleDialog.Builder = CustomSingleDialog.Builder(mContext).setTitle(R.string.ss_block_parttern)
                            .setSingleChoiceItems(s2, mControl.ssBlockPartternIndex) { dialog: DialogInterface, which: Int ->
                                mControl.OnCbnSelchangeComboSsPbchSsBlockParttern(which)
                                mControl.ssBlockPartternIndex = which
                                mAdapter.setItemValue(id, mControl.ssBlockPartternStr)
                                dialog.dismiss()
                            }
                    val dialog2: CustomSingleDialog = builder2.create()
                    dialog2.show()
                }
                ID_PERIODICITY -> {
                    val s3: Array<String> = mControl.periodicityStrArr
                    val builder3: CustomSingleDialog.Builder = CustomSingleDialog.Builder(mContext).setTitle(R.string.periodicity)
                            .setSingleChoiceItems(s3, params.SSBPeriodicity) { dialog: DialogInterface, which: Int ->
                                params.SSBPeriodicity = which
                                mAdapter.setItemValue(id, mControl.periodicityStr)
                                dialog.dismiss()
                            }
                    val dialog3: CustomSingleDialog = builder3.create()
                    dialog3.show()
                }
                ID_LMAX -> {
                    val s4: Array<String> = mControl.lamxArr
                    val builder4: CustomSingleDialog.Builder = CustomSingleDialog.Builder(mContext).setTitle(R.string.lmax)
                            .setSingleChoiceItems(s4, mControl.lmaxIndex) { dialog: DialogInterface, which: Int ->
                                mControl.lmaxIndex = which
                                mControl.OnCbnSelchangeComboSsPbchLmax(which)
                                mAdapter.setItemValue(id, mControl.lmaxStr)
                                // Active indices and per-block power boosting are re-read from
                                // params after the Lmax call, so their rows show any change that
                                // call made to them.
                                mAdapter.setItemValue(ID_ACTIVE_INDEICES, params.SSBActiveIndices)
                                mAdapter.setItemValue(ID_POWER_BOOSTING_OF_EACH_SS_BLOCK, params.SSBPowBoostingEachSSBStr)
                                dialog.dismiss()
                            }
                    val dialog4: CustomSingleDialog = builder4.create()
                    dialog4.show()
                }
                ID_ACTIVE_INDEICES -> {
                    val dialog: CustomActiveIndicesEditTextDialog = CustomActiveIndicesEditTextDialog.Builder(mContext)
                            .setTitle(R.string.active_indeices)
                            .setValue(params.SSBActiveIndices)
                            .setOnPositiveClickListener(object : CustomActiveIndicesEditTextDialog.OnPositiveClickListener {
                                override fun onPositiveClick(value: String, unitIndex: Int, dialog: Dialog) {
                                    // Only a true result from EditControlgForActiveIndeices
                                    // updates the row and closes the dialog. On false, Utils.t
                                    // shows an error and the dialog stays open for another try.
                                    // The row shows the text as typed, not as re-read from params.
                                    if (mControl.EditControlgForActiveIndeices(value)) {
                                        mAdapter.setItemValue(id, value)
                                        dialog.dismiss()
                                    } else {
                                        Utils.t(mContext, "Error, invalid input!")
                                    }
                                }
                            })
                            .create()
                    dialog.show()
                }
                ID_POWER_BOOSTING_OF_EACH_SS_BLOCK -> {
                    // Only the first Lmax entries are copied into a separate array for the dialog,
                    // so edits reach params only on the positive click. System.arraycopy throws
                    // IndexOutOfBoundsException if the stored array is shorter than SSBLmax.
                    val defaultPowerBoosting: DoubleArray = params.SSBPowBoostingEachSSB
                    // nLeft is SSBLmax. It sets both the number of entries in the dialog and the
                    // number copied, so an Lmax of 8 gives eight editable values.
                    val nLeft = params.SSBLmax
                    val nTmp = DoubleArray(nLeft)
                    System.arraycopy(defaultPowerBoosting, 0, nTmp, 0, nLeft)
                    val dialog: CustomPowerBoostingSSBlockDialog = CustomPowerBoostingSSBlockDialog.Builder(mContext)
                            .setTitle("SS Block Power Boosting Configuration")
                            .setN(nLeft)
                            .setValue(nTmp)
                            .setOnPositiveClickListener(object : CustomPowerBoostingSSBlockDialog.OnPositiveClickListener {
                                override fun onPositiveClick(valueArr: DoubleArray, unitIndex: Int) {
                                    // Each edited value is written into the array returned by
                                    // SSBPowBoostingEachSSB. Entries at or beyond Lmax are
                                    // not touched.
                                    for (i in 0 until nLeft) {
                                        var sTmp: Double
                                        sTmp = valueArr[i]
                                        params.SSBPowBoostingEachSSB[i] = sTmp
                                        // Each dB value is turned into a linear amplitude ratio,
                                        // 10^(dB/20). For example, 20 dB gives 10.0 and -6 dB
                                        // gives about 0.5012. The ratio is stored as text in
                                        // SSBPowerLevelStrArr at the same index, through
                                        // Utility2.doubleformat with 4.
                                        sTmp = 10.0.pow(sTmp / 20)
                                        params.SSBPowerLevelStrArr[i] = Utility2.doubleformat(sTmp, 4)
                                    }
                                    // The control is notified once, after every entry is written.
                                    // Only then is the row text re-read.
                                    mControl.mEditPowerBoostingChange()
                                    mAdapter.setItemValue(ID_POWER_BOOSTING_OF_EACH_SS_BLOCK, params.SSBPowBoostingEachSSBStr)
                                }
                            }).create()
                    dialog.show()
                }
                ID_PSS_POWER_BOOSTING -> {
                    // The value is signed and limited to -40 through 40 dB. After it is parsed
                    // into params, the row text comes back through mControl.pssPowerBoostingStr
                    // rather than from the typed string.
                    val dialog: CustomSpinnerDialog = CustomSpinnerDialog.Builder(mContext).setTitle(R.string.pss_power_boosting)
                            .setValue(params.SSBPSSPowBoosting.toString())
                            .setMin(-40.0).setMax(40.0)
                            .setUnits("dB").setHasSigned(true)
                            .setOnPositiveClickListener { value: String, unitIndex: Int ->
                                params.SSBPSSPowBoosting = value.toDouble()
                                mAdapter.setItemValue(id, mControl.pssPowerBoostingStr)
                            }.create()
                    dialog.show()
                }
                ID_RB_OFFSET_BY_SCS -> {
                    // The upper limit, SSBRBOffsetMaxLimit, is read each time the row is clicked,
                    // so the allowed range follows the current params. Input is limited to
                    // non-negative integers.
                    val dialog: CustomSpinnerDialog = CustomSpinnerDialog.Builder(mContext).setTitle(getString(R.string.rb_offset_by_khz_scs, 15))
                            .setValue(params.SSBRBOffset.toString())
                            .setMin(0.0).setMax(params.SSBRBOffsetMaxLimit.toDouble())
                            .setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value: String, unitIndex: Int ->
                                params.SSBRBOffset = value.toInt()
                                //frenquency is refreshed in this function
                                mControl.RBOffsetEditControl()
                                // The row shows the typed value. The delta frequency and
                                // subcarrier offset rows are read only after RBOffsetEditControl
                                // has run.
                                mAdapter.setItemValue(id, value)
                                mAdapter.setItemValue(ID_DELTA_FREQUENCY, params.SSBDeltaFreq.toString() + "MHz")
                                mAdapter.setItemValue(ID_SSB_SUBCARRIER_OFFSET, params.SSBSubcarrierOffset.toString())
                            }.create()
                    dialog.show()
                }
                ID_KSSB_BY_SCS -> {
                    val dialog: CustomSpinnerDialog = CustomSpinnerDialog.Builder(mContext).setTitle(getString(R.string.kssb_by_scs, 15))
                            .setValue(params.SSBKssb.toString())
                            .setMin(params.SSBKssbMinLimit.toDouble()).setMax(params.SSBKssbMaxLimit.toDouble())
                            .setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value: String, unitIndex: Int ->
                                params.SSBKssb = value.toInt()
                                // The kSSB row is set from the typed value before kssbControl
                                // runs. The MIB, delta frequency and subcarrier offset rows are
                                // read after that call.
                                mAdapter.setItemValue(id, value)
                                mControl.kssbControl()
                                mAdapter.setItemValue(ID_MIB, params.SSBMIB)
                                mAdapter.setItemValue(ID_DELTA_FREQUENCY, params.SSBDeltaFreq.toString() + "MHz")
                                mAdapter.setItemValue(ID_SSB_SUBCARRIER_OFFSET, params.SSBSubcarrierOffset.toString())
                            }.create()
                    dialog.show()
                }
                ID_CHANNEL_CODING -> {
                    val s5: Array<String> = mControl.switchArr
                    val builder5: CustomSingleDialog.Builder = CustomSingleDialog.Builder(mContext).setTitle(R.string.channel_coding)
                            .setSingleChoiceItems(s5, params.SSBChannelCoding) { dialog: DialogInterface, which: Int ->
                                mControl.OnCbnSelchangeComboSsPbchChannelCoding(which)
                                mAdapter.setItemValue(id, mControl.channelCodingStr)
                                mAdapter.setItemValue(ID_SCRAMBLING_BEFORE_CHANNEL_CODING, mControl.scramblinBeforeChannelCodingStr)
                                mAdapter.setItemValue(ID_ATUO_MIB, mControl.autoMibStr)
                                mAdapter.setItemValue(ID_PAYLOAD_DATA, mControl.payloadDataStr)
                                mAdapter.setItemValue(ID_MIB, params.SSBMIB)
                                dialog.dismiss()
                            }
                    val dialog5: CustomSingleDialog = builder5.create()
                    dialog5.show()
                }
                ID_SCRAMBLING_BEFORE_CHANNEL_CODING -> {
                    val s6: Array<String> = mControl.switchArr
                    val builder6: CustomSingleDialog.Builder = CustomSingleDialog.Builder(mContext).setTitle(R.string.scrambling_before_channel_coding)
                            .setSingleChoiceItems(s6, mControl.scramblinBeforeChannelCodingIndex) { dialog: DialogInterface, which: Int ->
                                mControl.scramblinBeforeChannelCodingIndex = which
                                mAdapter.setItemValue(id, mControl.scramblinBeforeChannelCodingStr)
                                dialog.dismiss()
                            }
                    val dialog6: CustomSingleDialog = builder6.create()
                    dialog6.show()
                }
                ID_SCRAMBLING_AFTER_CHANNEL_CODING -> {
                    val s7: Array<String> = mControl.switchArr
                    val builder7: CustomSingleDialog.Builder = CustomSingleDialog.Builder(mContext).setTitle(R.string.scrambling_after_channel_coding)
                            .setSingleChoiceItems(s7, params.SSBAfterScrambling) { dialog: DialogInterface, which: Int ->
                                params.SSBAfterScrambling = which
                                mAdapter.setItemValue(id, mControl.scramblingAfterChannelCodingStr)
                                dialog.dismiss()
                            }
                    val dialog7: CustomSingleDialog = builder7.create()
                    dialog7.show()
                }
                ID_ATUO_MIB -> {
                    val s8: Array<String> = mControl.switchArr
                    val builder8: CustomSingleDialog.Builder = CustomSingleDialog.Builder(mContext).setTitle(R.string.auto_mib)
                            .setSingleChoiceItems(s8, mControl.autoMibIndex) { dialog: DialogInterface, which: Int ->
                                dialog.dismiss()
                                // The index is set first, then the control is called. Payload data
                                // and MIB are re-read after that because the payload mapping and
                                // the MIB refresh below both depend on SSBAutoMIB.
                                mControl.autoMibIndex = which
                                mControl.OnCbnSelchangeComboSsPbchAutoMib(which)
                                mAdapter.setItemValue(id, mControl.autoMibStr)
                                mAdapter.setItemValue(ID_PAYLOAD_DATA, mControl.payloadDataStr)
                                mAdapter.setItemValue(ID_MIB, params.SSBMIB)
                            }
                    val dialog8: CustomSingleDialog = builder8.create()
                    dialog8.show()
                }
                ID_PAYLOAD_DATA -> {
                    val s9: Array<String> = mControl.payloadDataArr
                    val builder9: CustomSingleDialog.Builder = CustomSingleDialog.Builder(mContext).setTitle(R.string.payload_data)
                            .setSingleChoiceItems(s9, mControl.payloadDataIndex) { dialog: DialogInterface, which: Int ->
                                mControl.payloadDataIndex = which
                                if (params.SSBAutoMIB == 0) {
                                    // The stored payload value depends on the auto MIB setting.
                                    // When SSBAutoMIB is 0 it is offset by 3, so selection 0
                                    // stores 3 and selection 1 stores 4. Otherwise the selection
                                    // index is stored as is.
                                    params.SSBPlayloadData = which + 3
                                } else {
                                    params.SSBPlayloadData = which
                                }
                                mAdapter.setItemValue(id, mControl.payloadDataStr)
                                dialog.dismiss()
                            }
                    val dialog9: CustomSingleDialog = builder9.create()
                    dialog9.show()
                }
                ID_SFN_START -> {
                    // SFN start is an unsigned integer from 0 through 1023.
                    val dialog: CustomSpinnerDialog = CustomSpinnerDialog.Builder(mContext).setTitle(R.string.sfn_start)
                            .setValue(params.SSBSFNStart.toString())
                            .setMin(0.0).setMax(1023.0)
                            .setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value: String, unitIndex: Int ->
                                params.SSBSFNStart = value.toInt()
                                mAdapter.setItemValue(id, value)
                                // The MIB is rebuilt and its row refreshed only while SSBAutoMIB
                                // is 0. Otherwise only the SFN row changes.
                                if (params.SSBAutoMIB == 0) {
                                    mControl.Show_SSBMIB_Data()
                                    mAdapter.setItemValue(ID_MIB, params.SSBMIB)
                                }
                            }.create()
                    dialog.show()
                }
                ID_DMRS_TYPEA_POSITION -> {
                    val s: Array<String> = mControl.dmrsTypeAPositionArr
                    val builder: CustomSingleDialog.Builder = CustomSingleDialog.Builder(mContext).setTitle(R.string.dmrs_typea_pos)
                            .setSingleChoiceItems(s, mControl.dmrsTypeAPositionIndex) { dialog: DialogInterface, which: Int ->
                                dialog.dismiss()
                                // The position is kept in the control's index for display, and
                                // params gets position plus 2. Selection 0 stores 2 and selection
                                // 1 stores 3. The row text is set from the index before params is
                                // updated.
                                mControl.dmrsTypeAPositionIndex = which
                                mAdapter.setItemValue(id, mControl.dmrsTypeAPositionStr)
                                params.SSBDMRSTypeAPosition = which + 2
                                // The MIB is regenerated and its row refreshed only while
                                // SSBAutoMIB is 0. This check repeats after every field
                                // edit that feeds the MIB.
                                if (params.SSBAutoMIB == 0) {
                                    mControl.Show_SSBMIB_Data()
                                    mAdapter.setItemValue(ID_MIB, params.SSBMIB)
                                }
                            }
                    val dialog: CustomSingleDialog = builder.create()
                    dialog.show()
                }
                ID_PDCCH_CONFIGSIB1 -> {
                    // An unsigned integer from 0 through 255. The MIB row follows the same
                    // SSBAutoMIB check as the SFN handler.
                    val dialog: CustomSpinnerDialog = CustomSpinnerDialog.Builder(mContext).setTitle(R.string.pdcch_configsib1)
                            .setValue(params.SSBConfigSIB1.toString())
                            .setMin(0.0).setMax(255.0)
                            .setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value: String, unitIndex: Int ->
                                params.SSBConfigSIB1 = value.toInt()
                                mAdapter.setItemValue(id, value)
                                if (params.SSBAutoMIB == 0) {
                                    mControl.Show_SSBMIB_Data()
                                    mAdapter.setItemValue(ID_MIB, params.SSBMIB)
                                }
                            }.create()
                    dialog.show()
                }
                ID_CELL_BARRED -> {
                    val s: Array<String> = mControl.cellBarredArr
                    val builder: CustomSingleDialog.Builder = CustomSingleDialog.Builder(mContext).setTitle(R.string.cell_barred)
                            .setSingleChoiceItems(s, params.SSBCellbarred) { dialog: DialogInterface, which: Int ->
                                dialog.dismiss()
                                params.SSBCellbarred = which
                                mAdapter.setItemValue(id, mControl.cellBarredStr)
                                if (params.SSBAutoMIB == 0) {
                                    mControl.Show_SSBMIB_Data()
                                    mAdapter.setItemValue(ID_MIB, params.SSBMIB)
                                }
                            }
                    val dialog: CustomSingleDialog = builder.create()
                    dialog.show()
                }
                ID_INTRA_FREQ_RESELECTION -> {
                    val s: Array<String> = mControl.intraFreqReselectionArr
                    val builder: CustomSingleDialog.Builder = CustomSingleDialog.Builder(mContext).setTitle(R.string.intra_freq_reselection)
                            .setSingleChoiceItems(s, params.SSBIntraFreqSelect) { dialog: DialogInterface, which: Int ->
                                dialog.dismiss()
                                params.SSBIntraFreqSelect = which
                                mAdapter.setItemValue(id, mControl.intraFreqReselectionStr)
                                if (params.SSBAutoMIB == 0) {
                                    mControl.Show_SSBMIB_Data()
                                    mAdapter.setItemValue(ID_MIB, params.SSBMIB)
                                }
                            }
                    val dialog: CustomSingleDialog = builder.create()
                    dialog.show()
                }
            }
        }
    }

    override fun saveParameter(): Boolean {
        // The shared params object is handed over as it stands, with no checks here, so this
        // method always returns true.
        NR5gSharedInstance.setSharedParams(params)
        return true
    }
}
