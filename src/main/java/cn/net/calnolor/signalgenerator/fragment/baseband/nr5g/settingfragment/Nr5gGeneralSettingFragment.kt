/*
 * Builds the NR5G general-settings list and edits it through dialogs. initData prepares
 * GeneralSettingControl, then fills three titled sections with rows keyed by integer IDs. Their
 * values come from control formatters or straight from the NR5GParas fields. setListener maps a
 * clicked ID to a numeric spinner or a single-choice dialog; confirming stores into params or a
 * control index, may call a control recompute method, and rewrites the affected rows by ID.
 * Bandwidth, numerology, max RB and K0 are coupled, so changing any of them refreshes the
 * configured-bandwidth and point A rows, and saveParameter hands params to NR5gSharedInstance.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment

import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.bean.item.ItemText
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.GeneralSettingControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog

/**
 * Each row in the list is found by an integer ID. The click handler and every later setItemValue
 * or setItemKey call look rows up by these IDs, so each must stay distinct from the others. They
 * must also differ from the 0 to 3 given to the section titles and the Enabled row in initData.
 */
class Nr5gGeneralSettingFragment(val mControl: GeneralSettingControl) : Nr5gBaseFragment() {
    private val ID_FREQENCY_OFFSET = 40
    private val ID_TIMING_OFFSET = 41
    private val ID_POWER_BOOTSTING = 42
    private val ID_INITIAL_PHASE = 43
    private val ID_DC_PUNCTURED = 44
    private val ID_WINDOW_BETA = 45
    private val ID_WINDOW_METHOD = 46
    private val ID_BASEBAND_FILTER = 47
    private val ID_CARRIER_TYPE = 48
    private val ID_CELL_ID = 49
    private val ID_NUMEROLOGY_MODE = 50
    private val ID_BANDWIDTH = 51
    private val ID_NUMEROLOGY = 52
    private val ID_MAX_RB = 53
    private val ID_K0 = 54
    private val ID_CONFIGURED_BANDWIDTH = 55
    private val ID_FREQUENCY_OFFSET_OF_POINT_A = 56

    /**
     * Read once when the fragment is constructed. A later reassignment of mControl.paras is not
     * seen here, while every dialog below writes into this captured object.
     */
    private val params : NR5GParas = mControl.paras

    /**
     * mControl.initData runs before any getter below, so each formatted string reflects the state
     * the control has just set up.
     */
    override fun initData() {
        mControl.initData()
        val itemTitle = ItemTitle("General Settings", 0)
        // ID 1 has no branch in the click handler, so tapping Enabled does nothing. The same holds
        // for the carrier type, configured bandwidth and point A rows, which change only when
        // other handlers rewrite them.
        var itemText = ItemText(getString(R.string.enabled), 1, "On", true, false)
        itemTitle.addItem(itemText)
        itemText = ItemText(getString(R.string.frequency_offset), ID_FREQENCY_OFFSET, mControl.getFrequencyOffsetStr())
        itemTitle.addItem(itemText)
        itemText = ItemText(getString(R.string.timing_offset), ID_TIMING_OFFSET, mControl.getTimingOffsetStr())
        itemTitle.addItem(itemText)
        itemText = ItemText(getString(R.string.power_boosting), ID_POWER_BOOTSTING, mControl.getPowerBoostingStr())
        itemTitle.addItem(itemText)
        itemText = ItemText(getString(R.string.initial_phase), ID_INITIAL_PHASE, mControl.getInitialPhaseStr())
        itemTitle.addItem(itemText)

        val itemTitle1 = ItemTitle(getString(R.string.spectrum_control), 2)
        itemText = ItemText(getString(R.string.dc_punctured), ID_DC_PUNCTURED, mControl.getDcPuncturedStr())
        itemTitle1.addItem(itemText)
        // Window beta is shown with the field's plain toString, not a control formatter, so 0.1
        // displays as "0.1". Its dialog handler below keeps the same raw form.
        itemText = ItemText(getString(R.string.window_beta), ID_WINDOW_BETA, params.nWidowBeta.toString())
        itemTitle1.addItem(itemText)
        itemText = ItemText(getString(R.string.window_method), ID_WINDOW_METHOD, mControl.getWindowMethodStr())
        itemTitle1.addItem(itemText)
        itemText = ItemText(getString(R.string.baseband_filter), ID_BASEBAND_FILTER, mControl.getBaseBandFilterStr())
        itemTitle1.addItem(itemText)

        val itemTitle2 = ItemTitle(getString(R.string.cell_specific_settings), 3)
        // Only 0 maps to Downlink; any other value, not just 1, displays as Uplink.
        val str = if (params.nCarrierType == 0) "Downlink" else "Uplink"
        itemText = ItemText(getString(R.string.carrier_type), ID_CARRIER_TYPE, str, true, false)
        itemTitle2.addItem(itemText)
        itemText = ItemText(getString(R.string.cell_id), ID_CELL_ID, params.nCellID.toString())
        itemTitle2.addItem(itemText)
        itemText = ItemText(getString(R.string.numerology_mode), ID_NUMEROLOGY_MODE, mControl.getNumerologyModeStr())
        itemTitle2.addItem(itemText)
        itemText = ItemText(getString(R.string.bandwidth), ID_BANDWIDTH, mControl.getBandWidthStr())
        itemTitle2.addItem(itemText)
        itemText = ItemText(getString(R.string.numerology), ID_NUMEROLOGY, mControl.getNumerologyStr())
        itemTitle2.addItem(itemText)
        // The label embeds numerologyValue, so the bandwidth and numerology handlers must rebuild
        // it with setItemKey; setting the value alone would leave a stale kHz label. The K0 label
        // below follows the same rule.
        itemText = ItemText(getString(R.string.max_rb_for_khz, mControl.numerologyValue.toString()), ID_MAX_RB, params.nMaxRB.toString())
        itemTitle2.addItem(itemText)
        itemText = ItemText(getString(R.string.k0_for_khz, mControl.numerologyValue.toString()), ID_K0, mControl.getK0ValueStr().toString())
        itemTitle2.addItem(itemText)
        itemText = ItemText(getString(R.string.configured_bandwidth), ID_CONFIGURED_BANDWIDTH,mControl.getConfiguredBandWidthStr(),true,false)
        itemTitle2.addItem(itemText)
        itemText = ItemText(getString(R.string.frequency_offset_of_point_a), ID_FREQUENCY_OFFSET_OF_POINT_A,mControl.getFrequencyOffsetOfPointAStr(),true,false)
        itemTitle2.addItem(itemText)

        // Insertion order fixes the on-screen order: general, spectrum control, then cell-specific
        // settings.
        mDataList.add(itemTitle)
        mDataList.add(itemTitle1)
        mDataList.add(itemTitle2)
    }

    override fun setListener() {
        super.setListener()
        // The third argument is the clicked row's ID. Each dialog callback captures it, so
        // setItemValue(id, ...) updates exactly that row.
        mAdapter.setOnItemClickListener { _, _, id ->
            when(id){
                ID_FREQENCY_OFFSET -> {
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.frequency_offset)
                            .setValue(params.nFreqOffset.toString())
                            .setMin(-50000.0)
                            .setMax(50000.0)
                            .setHasSigned(true)
                            .setOnPositiveClickListener { value, _ ->
                                params.nFreqOffset = value.toDouble()
                                mAdapter.setItemValue(id,mControl.getFrequencyOffsetStr())
                            }
                            .create()
                            .show()
                }
                // Unsigned and limited to 0 to 10000, so negative timing offsets cannot be entered
                // here.
                ID_TIMING_OFFSET -> {
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.timing_offset)
                            .setValue(params.nTimingOffset.toString())
                            .setMin(0.0)
                            .setMax(10000.0)
                            .setHasSigned(false)
                            .setOnPositiveClickListener { value, _ ->
                                params.nTimingOffset = value.toDouble()
                                mAdapter.setItemValue(id,mControl.getTimingOffsetStr())
                            }
                            .create()
                            .show()
                }
                ID_POWER_BOOTSTING -> {
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.power_boosting)
                            .setValue(params.nPowerBoosting.toString())
                            .setMin(-40.0)
                            .setMax(40.0)
                            .setHasSigned(true)
                            .setOnPositiveClickListener { value, _ ->
                                params.nPowerBoosting = value.toDouble()
                                mAdapter.setItemValue(id,mControl.getPowerBoostingStr())
                            }
                            .create()
                            .show()
                }
                // Integer mode is set because the handler parses with toInt, which accepts only
                // whole-number text. The range is 0 to 360.
                ID_INITIAL_PHASE -> {
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.initial_phase)
                            .setValue(params.nInitialPhase.toString())
                            .setMin(0.0)
                            .setMax(360.0)
                            .setHasSigned(false)
                            .setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                params.nInitialPhase = value.toInt()
                                mAdapter.setItemValue(id,mControl.getInitialPhaseStr())
                            }
                            .create()
                            .show()
                }
                ID_DC_PUNCTURED ->{
                    // The control's array is cast to the element type setSingleChoiceItems
                    // accepts. The control's current index preselects the matching entry.
                    val dcPuncturedArr = mControl.dcPuncturedArr as Array<out CharSequence>
                    val dialog = CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.dc_punctured)
                            .setSingleChoiceItems(dcPuncturedArr,mControl.dcPuncturedIndex){dialog,which ->
                                mControl.dcPuncturedIndex = which
                                // The stored flag is the inverse of the chosen position: picking
                                // entry 0 stores 1, and picking entry 1 stores 0.
                                params.nDCPunctured =  1 - which;
                                mAdapter.setItemValue(id,mControl.getDcPuncturedStr())
                                dialog.dismiss()
                            }
                            .create()
                    dialog.show()
                }
                ID_WINDOW_BETA ->{
                    CustomSpinnerDialog.Builder(mContext)
                        .setTitle(R.string.window_beta)
                        .setValue(params.nWidowBeta.toString())
                        .setMin(0.0)
                        .setMax(0.5)
                        .setHasSigned(false)
                        .setOnPositiveClickListener { value, _ ->
                            params.nWidowBeta = value.toDouble()
                            // The confirmed text is written to the row unformatted, which matches
                            // the raw toString used in initData.
                            mAdapter.setItemValue(id,value)
                        }
                        .create()
                        .show()
                }
                ID_WINDOW_METHOD ->{
                    val windowMethodArr = mControl.windowMethodArr as Array<out CharSequence>
                    val dialog = CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.window_method)
                            .setSingleChoiceItems(windowMethodArr,mControl.windowMethodIndex){dialog,which ->
                                mControl.windowMethodIndex = which
                                // Stored as well: the control reads nWidowMethod, and the choice
                                // was lost on save without this.
                                params.nWidowMethod = which
                                // Both the control index and nWidowMethod are set before this
                                // read, so the formatter sees the new choice.
                                mAdapter.setItemValue(id,mControl.getWindowMethodStr())
                                dialog.dismiss()
                            }
                            .create()
                    dialog.show()
                }
                ID_BASEBAND_FILTER ->{
                    val baseBandFilterArr = mControl.baseBandFilterArr as Array<out CharSequence>
                    val dialog = CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.baseband_filter)
                            .setSingleChoiceItems(baseBandFilterArr,params.nBasebandFilter){dialog,which ->
                                params.nBasebandFilter = which
                                mAdapter.setItemValue(id,mControl.getBaseBandFilterStr())
                                dialog.dismiss()
                            }
                            .create()
                    dialog.show()
                }
                // Integer-only, 0 to 1007. The confirmed text is written back to the row as
                // entered.
                ID_CELL_ID ->{
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.cell_id)
                            .setValue(params.nCellID.toString())
                            .setMin(0.0)
                            .setMax(1007.0)
                            .setHasSigned(false)
                            .setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                params.nCellID = value.toInt()
                                mAdapter.setItemValue(id,value)
                            }
                            .create()
                            .show()
                }
                ID_NUMEROLOGY_MODE ->{
                    val numerologyModeArr = mControl.numerologyModeArr as Array<out CharSequence>
                    val dialog = CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.numerology_mode)
                            .setSingleChoiceItems(numerologyModeArr,mControl.numerologyModeIndex){dialog,which ->
                                mControl.numerologyModeIndex= which
                                mAdapter.setItemValue(id,mControl.getNumerologyModeStr())
                                dialog.dismiss()
                            }
                            .create()
                    dialog.show()
                }
                ID_BANDWIDTH ->{
                    val bandWidthArr = mControl.bandWidthArr as Array<out CharSequence>
                    val dialog = CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.bandwidth)
                            .setSingleChoiceItems(bandWidthArr,mControl.bandWidthIndex){dialog,which ->
                                mControl.bandWidthIndex = which
                                // The recompute must run after bandwidthIndex is set and before
                                // any row is re-read. A bandwidth change can alter numerology, max
                                // RB and the derived rows, which is why all of them are rewritten
                                // below.
                                mControl.OnCbnSelchangeComboGeneralBandwidth()
                                mAdapter.setItemValue(id,mControl.getBandWidthStr())
                                mAdapter.setItemValue(ID_NUMEROLOGY,mControl.getNumerologyStr())

                                //重新设置key的值
                                var str = getString(R.string.max_rb_for_khz,mControl.numerologyValue.toString())
                                // setItemKey replaces the row's label, not its value. Because the
                                // label carries the kHz figure, it is rebuilt from the freshly
                                // recomputed numerologyValue.
                                mAdapter.setItemKey(ID_MAX_RB,str)

                                str = getString(R.string.k0_for_khz,mControl.numerologyValue.toString())
                                mAdapter.setItemKey(ID_K0,str)

                                //重新设置Value的值
                                mAdapter.setItemValue(ID_MAX_RB,params.nMaxRB.toString())
                                // Configured bandwidth and point A depend on the new bandwidth and
                                // max RB, so they are re-read only after the recompute above.
                                mAdapter.setItemValue(ID_CONFIGURED_BANDWIDTH,mControl.getConfiguredBandWidthStr())
                                mAdapter.setItemValue(ID_FREQUENCY_OFFSET_OF_POINT_A,mControl.getFrequencyOffsetOfPointAStr())

                                dialog.dismiss()
                            }
                            .create()
                    dialog.show()
                }
                ID_NUMEROLOGY ->{
                    val numerologyArr = mControl.numerologyArr as Array<out CharSequence>
                    val dialog = CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.numerology)
                            .setSingleChoiceItems(numerologyArr,mControl.numerologyIndex){dialog,which ->
                                mControl.numerologyIndex = which
                                // The numerology recompute runs after numerologyIndex is set. It
                                // updates numerologyValue and nMaxRB, which feed the label keys
                                // and the max RB row below.
                                mControl.OnCbnSelchangeComboGeneralNumberology()
                                mAdapter.setItemValue(id,mControl.getNumerologyStr())

                                //重新设置Value的值
                                mAdapter.setItemValue(ID_MAX_RB,params.nMaxRB.toString())

                                //重新设置key的值
                                var str = getString(R.string.max_rb_for_khz,mControl.numerologyValue.toString())
                                mAdapter.setItemKey(ID_MAX_RB,str)

                                str = getString(R.string.k0_for_khz,mControl.numerologyValue.toString())
                                mAdapter.setItemKey(ID_K0,str)

                                dialog.dismiss()

                                // These run after dismiss but still inside the same callback, so
                                // the derived rows are updated even though the dialog has already
                                // closed.
                                mAdapter.setItemValue(ID_CONFIGURED_BANDWIDTH,mControl.getConfiguredBandWidthStr())
                                mAdapter.setItemValue(ID_FREQUENCY_OFFSET_OF_POINT_A,mControl.getFrequencyOffsetOfPointAStr())
                                
                            }
                            .create()
                    dialog.show()
                }
                ID_MAX_RB ->{
                    // The title carries the current numerology in kHz, matching the row's label.
                    val str = getString(R.string.max_rb_for_khz,mControl.numerologyValue.toString())
                    // The upper bound is read from params.nLimitMaxRB each time the dialog opens,
                    // so it follows the latest bandwidth and numerology. For example, with a limit
                    // of 100, only whole numbers from 6 to 100 are accepted.
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(str)
                            .setValue(params.nMaxRB.toString())
                            .setMin(6.0)
                            .setMax(params.nLimitMaxRB.toDouble())
                            .setHasSigned(false)
                            .setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                params.nMaxRB = value.toInt()
                                // MaxRBEditControl runs after nMaxRB is stored, so it works from
                                // the new value. The two derived rows are re-read only after it
                                // returns.
                                mControl.MaxRBEditControl()
                                mAdapter.setItemValue(id,value)
                                mAdapter.setItemValue(ID_CONFIGURED_BANDWIDTH,mControl.getConfiguredBandWidthStr())
                                mAdapter.setItemValue(ID_FREQUENCY_OFFSET_OF_POINT_A,mControl.getFrequencyOffsetOfPointAStr())
                            }
                            .create()
                            .show()
                }
                ID_K0 ->{
                    // The K0 choices come from the control. The title's kHz figure comes from
                    // numerologyValue at the moment the dialog opens.
                    val nk0RBArr = mControl.nK0RBArr as Array<out CharSequence>
                    val str = getString(R.string.k0_for_khz,mControl.numerologyValue.toString())
                    val dialog = CustomSingleDialog.Builder(mContext)
                            .setTitle(str)
                            .setSingleChoiceItems(nk0RBArr,mControl.k0Index){dialog,which ->
                                mControl.k0Index = which
                                // getK0Value is called after k0Index is updated, so it returns the
                                // newly chosen entry. MaxRBEditControl then runs with the new
                                // nK0RB before the derived rows are read.
                                params.nK0RB = mControl.getK0Value()
                                mControl.MaxRBEditControl()
                                mAdapter.setItemValue(id,mControl.getK0ValueStr())
                                mAdapter.setItemValue(ID_CONFIGURED_BANDWIDTH,mControl.getConfiguredBandWidthStr())
                                mAdapter.setItemValue(ID_FREQUENCY_OFFSET_OF_POINT_A,mControl.getFrequencyOffsetOfPointAStr())
                                dialog.dismiss()
                            }
                            .create()
                    dialog.show()
                }
            }


        }
    }

    /**
     * Passes params to the shared instance and always reports success, so the caller is never told
     * the save failed.
     */
    override fun saveParameter(): Boolean {
        NR5gSharedInstance.setSharedParams(params)
        return true
    }

}
