/*
 * Builds and edits the CSI-RS channel settings page of the NR 5G baseband. initData fills
 * mDataList with two titled groups of ItemText rows, and each row is tagged with one of the id
 * constants. setListener maps a click on an id to a dialog. That dialog's callback writes the
 * shared NR5GParas object taken from mControl.paras and then pushes new text back into the adapter
 * through setItemValue, setItemVisible or setItemEnable. Several display strings and limits come
 * from mControl. Editing the row index makes mControl recompute the dependent location fields, and
 * the fragment then refreshes every affected row. saveParameter hands the edited params to
 * NR5gSharedInstance.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment

import android.app.Dialog
import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.bean.item.ItemText
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.CsiRsControl
import cn.net.calnolor.signalgenerator.view.CustomActiveIndicesEditTextDialog
import cn.net.calnolor.signalgenerator.view.CustomBinaryDialog
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog

/**
 * CSI-RS channel settings
 */
class CsiRsSettingFragment(private val mControl: CsiRsControl) : Nr5gBaseFragment() {
    /**
     * This is the same object as mControl.paras, so values written here and values written inside
     * mControl (for example by ParasUpdateForRowIndex) are seen by both sides without copying.
     */
    private val params: NR5GParas

    /**
     * Row ids run from 40 to 56 and must stay distinct, because setListener dispatches on them and
     * setItemValue/setItemVisible locate rows by them; the name row uses id 1, which no branch in
     * setListener handles, so it is not editable.
     */
    private val ID_ENABLED = 40
    private val ID_POWER_BOOSTING = 41
    private val ID_ANTENNA_PORTS_GENERATED = 42
    private val ID_N_ID = 43
    private val ID_ZERO_POWER = 44
    private val ID_ALLOCATED_SLOTS = 45
    private val ID_BANDWIDTH_PART = 46
    private val ID_RB_OFFSET = 47
    private val ID_RB_NUMBER = 48
    private val ID_ROW_INDEX_OF_CSI_RS_LOCATION_TABLE = 49
    private val ID_FIRST_SYMBOL = 50
    private val ID_FREQUENCY_DOMAIN_BITMAP = 51
    private val ID_NUMBER_OF_ANTENNA_PORTS = 52
    private val ID_DENSITY = 53
    private val ID_CDM_TYPE = 54
    private val ID_FIRST_SYMBOL2 = 55
    private val ID_PRB_ALLOCATION_FOR_DENSITY_DOT5 = 56

    /**
     * params is a val with no initializer, so it is assigned here from the constructor's control
     * before any method can read it.
     */
    init {
        this.params = mControl.paras
    }

    override fun initData() {
        // The control is initialised first so that the getters and params values read while
        // building the rows below reflect its prepared state.
        mControl.initData()
        val itemTitle = ItemTitle(getString(R.string.general_settings2), 1)
        // The name is a fixed label "CSI-RS1" and is not stored in params.
        itemTitle.addItem(ItemText(getString(R.string.name), 1, "CSI-RS1"))
        itemTitle.addItem(ItemText(getString(R.string.enabled), ID_ENABLED, mControl.getEnabledStr()))
        itemTitle.addItem(ItemText(getString(R.string.power_boosting), ID_POWER_BOOSTING, mControl.getPowerBoostingStr()))
        itemTitle.addItem(ItemText(getString(R.string.antenna_ports_generated), ID_ANTENNA_PORTS_GENERATED, mControl.getAntennaPortGeneratedStr()))
        itemTitle.addItem(ItemText(getString(R.string.n_id), ID_N_ID, params.CSIRSNid.toString()))
        itemTitle.addItem(ItemText(getString(R.string.zero_power), ID_ZERO_POWER, mControl.getZeroPowerStr()))
        mDataList.add(itemTitle)

        val itemTitle2 = ItemTitle(getString(R.string.resource_allocation), 2)
        itemTitle2.addItem(ItemText(getString(R.string.allocated_slots), ID_ALLOCATED_SLOTS, params.CSIRSSlotIndexStr))
        itemTitle2.addItem(ItemText(getString(R.string.bandwidth_part), ID_BANDWIDTH_PART, mControl.getBandwidthPartStr()))
        itemTitle2.addItem(ItemText(getString(R.string.rb_offset), ID_RB_OFFSET, params.CSIRSRBOffset.toString()))
        itemTitle2.addItem(ItemText(getString(R.string.rb_number), ID_RB_NUMBER, params.CSIRSRBNumber.toString()))
        itemTitle2.addItem(
            ItemText(
                getString(R.string.row_index_of_csi_rs_location_table),
                ID_ROW_INDEX_OF_CSI_RS_LOCATION_TABLE,
                params.CSIRSRowIndexLocalTable.toString()
            )
        )
        itemTitle2.addItem(ItemText(getString(R.string.first_symbol1), ID_FIRST_SYMBOL, params.CSIRSFirstSymbol1.toString()))
        // The fifth argument takes mControl.isFirstSymbol2Visible, so this row starts hidden or
        // shown according to the control; only the row index callback changes that later.
        itemTitle2.addItem(
            ItemText(
                getString(R.string.first_symbol2),
                ID_FIRST_SYMBOL2,
                params.CSIRSFirstSymbol2.toString(),
                mControl.isFirstSymbol2Visible
            )
        )
        itemTitle2.addItem(ItemText(getString(R.string.frequency_domain_bitmap), ID_FREQUENCY_DOMAIN_BITMAP, params.CSIRSFreqDomainBitmap))
        // Number of antenna ports and CDM type have no branch in setListener, so their values
        // change only when the row index is edited and ParasUpdateForRowIndex rewrites them.
        itemTitle2.addItem(
            ItemText(
                getString(R.string.number_of_antenna_ports),
                ID_NUMBER_OF_ANTENNA_PORTS,
                params.CSIRSNumAntennaPorts.toString(),
                true,
                false
            )
        )
        itemTitle2.addItem(ItemText(getString(R.string.density), ID_DENSITY, mControl.getCSIRSDensityStr(), true, false))
        itemTitle2.addItem(ItemText(getString(R.string.cdm_type), ID_CDM_TYPE, params.nCSIRSCDMType, true, false))

        // Visibility follows mControl.isPrbDot5Visible, which the density dialog sets when index 1
        // is chosen and the row index callback re-applies.
        itemTitle2.addItem(
            ItemText(
                getString(R.string.prb_allocation_for_density_dot5), ID_PRB_ALLOCATION_FOR_DENSITY_DOT5, mControl.getPrbAlloctionDot5Str(), mControl.isPrbDot5Visible
            )
        )
        mDataList.add(itemTitle2)
    }

    override fun setListener() {
        // Each branch builds a dialog seeded with the current params value and shows it; nothing
        // changes unless the user confirms or picks an item, and each callback updates params
        // before refreshing the clicked row.
        mAdapter.setOnItemClickListener { _, _, id ->
            if (id == ID_ENABLED) {
                // Unlike most choices, the enable selection is routed through
                // mControl.OnCbnSelchangeComboCsirsEnable rather than written to params directly,
                // and the row text is then re-read with getEnabledStr.
                val switchArr = mControl.switchArr
                val dialog = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.enabled)
                    .setSingleChoiceItems(
                        switchArr, params.CSIRSEnable
                    ) { d, which ->
                        mControl.OnCbnSelchangeComboCsirsEnable(which)
                        mAdapter.setItemValue(id, mControl.getEnabledStr())
                        d.dismiss()
                    }
                    .create()
                dialog.show()
            } else if (id == ID_POWER_BOOSTING) {
                // Power boosting accepts a signed value from -40 to 40, stored as a Double and
                // shown through the control's formatter rather than as the raw typed text.
                val dialog = CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.power_boosting)
                    .setValue(params.CSIRSPowboosting.toString())
                    .setMin(-40.0)
                    .setMax(40.0)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value, _ ->
                        params.CSIRSPowboosting = value.toDouble()
                        mAdapter.setItemValue(id, mControl.getPowerBoostingStr())
                    }
                    .create()
                dialog.show()
            } else if (id == ID_ANTENNA_PORTS_GENERATED) {
                val antennaPortGeneratedArr = mControl.antennaPortGeneratedArr
                val dialog = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.antenna_ports_generated)
                    .setSingleChoiceItems(
                        antennaPortGeneratedArr,
                        params.CSIRSAntenanaPortGenerated
                    ) { d, which ->
                        d.dismiss()
                        // The chosen index is stored as is; the row text comes from
                        // getAntennaPortGeneratedStr, which the row index callback also refreshes.
                        params.CSIRSAntenanaPortGenerated = which
                        mAdapter.setItemValue(id, mControl.getAntennaPortGeneratedStr())
                    }
                    .create()
                dialog.show()
            } else if (id == ID_N_ID) {
                // N_ID is an integer from 0 to 65535; the row shows the dialog's string exactly as
                // entered rather than a reformatted number.
                val dialog = CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.n_id)
                    .setValue(params.CSIRSNid.toString())
                    .setMin(0.0)
                    .setMax(65535.0)
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        params.CSIRSNid = value.toInt()
                        mAdapter.setItemValue(id, value)
                    }
                    .create()
                dialog.show()
            } else if (id == ID_ZERO_POWER) {
                val zeroPowerArr = mControl.zeroPowerArr
                val dialog = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.zero_power)
                    .setSingleChoiceItems(zeroPowerArr, params.CSIRSZeroPower)
                    { d, which ->
                        params.CSIRSZeroPower = which
                        mAdapter.setItemValue(id, mControl.getZeroPowerStr())
                        d.dismiss()
                    }
                    .create()
                dialog.show()
            } else if (id == ID_ALLOCATED_SLOTS) {
                val dialog = CustomActiveIndicesEditTextDialog.Builder(mContext)
                    .setTitle(R.string.allocated_slots)
                    .setValue(params.CSIRSSlotIndexStr)
                    .setOnPositiveClickListener(object : CustomActiveIndicesEditTextDialog.OnPositiveClickListener {
                        override fun onPositiveClick(value: String, unitIndex: Int, dialog: Dialog) {
                            dialog.dismiss()
                            // The slot string is kept only when EditControlgForAllocatedSlots
                            // accepts it against n5GSlotsforFrame; on rejection the dialog is
                            // still dismissed, and both CSIRSSlotIndexStr and the row keep their
                            // old text.
                            if (NR5gSharedInstance.EditControlgForAllocatedSlots(value, params, params.n5GSlotsforFrame)) {
                                params.CSIRSSlotIndexStr = value
                                mAdapter.setItemValue(id, params.CSIRSSlotIndexStr)
                            }
                        }
                    })
                    .create()
                dialog.show()
            } else if (id == ID_BANDWIDTH_PART) {
                val bandwidthPartArr = mControl.bandwidthPartArr
                val dialog = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.bandwidth_part)
                    .setSingleChoiceItems(
                        bandwidthPartArr,
                        params.CSIRSBandwidthPart
                    ) { d, which ->
                        params.CSIRSBandwidthPart = which
                        // The new bandwidth part also changes which BWP entry the RB offset and RB
                        // number dialogs read their limits from, but their current values are not
                        // rechecked here.
                        mAdapter.setItemValue(id, mControl.getBandwidthPartStr())
                        d.dismiss()
                    }
                    .create()
                dialog.show()

            } else if (id == ID_RB_OFFSET) {
                // The BWP is indexed by CSIRSBandwidthPart, and the upper limit is that part's
                // offset plus its size minus 4; for example nRBoffset 0 and nRBNumber 52 give a
                // maximum of 48.
                val bwp = params.BWP[params.CSIRSBandwidthPart]
                val max = bwp.nRBoffset + bwp.nRBNumber -4
                val dialog = CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.rb_offset)
                    .setValue(params.CSIRSRBOffset.toString())
                    .setMin(0.0)
                    .setMax(max.toDouble())
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        val value2 = value.toInt()
                        // Round down to a multiple of 4
                        params.CSIRSRBOffset = value2 / 4 * 4
                        // The row shows the rounded value, not the typed one; entering 47 stores
                        // and displays 44, and 3 becomes 0.
                        mAdapter.setItemValue(id, params.CSIRSRBOffset.toString())
                    }
                    .create()
                dialog.show()
            } else if (id == ID_RB_NUMBER) {
                val bwp = params.BWP[params.CSIRSBandwidthPart]
                // RB number ranges from 4 to the selected part's nRBNumber and is rounded down the
                // same way, so 7 becomes 4 and 53 becomes 52; offset and number are limited
                // separately, not against each other.
                val max = bwp.nRBNumber
                val dialog = CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.rb_number)
                    .setValue(params.CSIRSRBNumber.toString())
                    .setMin(4.0)
                    .setMax(max.toDouble())
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        val value2 = value.toInt()
                        // Round down to a multiple of 4
                        params.CSIRSRBNumber = value2 / 4 * 4
                        mAdapter.setItemValue(id, params.CSIRSRBNumber.toString())
                    }
                    .create()
                dialog.show()
            } else if (id == ID_ROW_INDEX_OF_CSI_RS_LOCATION_TABLE) {
                // Row index is an integer from 1 to 18; storing it first matters because
                // ParasUpdateForRowIndex reads it.
                val dialog = CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.row_index_of_csi_rs_location_table)
                    .setValue(params.CSIRSRowIndexLocalTable.toString())
                    .setMin(1.0)
                    .setMax(18.0)
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        params.CSIRSRowIndexLocalTable = value.toInt()
                        mAdapter.setItemValue(id, value)

                        // The row index determines the dependent location parameters
                        mControl.ParasUpdateForRowIndex()
                        // These refreshes must follow ParasUpdateForRowIndex, since each one reads
                        // params or control values that the call has just recomputed; skipping one
                        // would leave that row showing a stale value.
                        mAdapter.setItemValue(ID_FREQUENCY_DOMAIN_BITMAP, params.CSIRSFreqDomainBitmap)
                        mAdapter.setItemValue(ID_NUMBER_OF_ANTENNA_PORTS, params.CSIRSNumAntennaPorts.toString())
                        mAdapter.setItemValue(ID_CDM_TYPE, params.nCSIRSCDMType)
                        mAdapter.setItemValue(ID_DENSITY, mControl.getCSIRSDensityStr())
                        // Density may become editable or not depending on the new row index, so
                        // its enabled state is reset along with its text.
                        mAdapter.setItemEnable(mControl.isDensityEnable, ID_DENSITY)
                        mAdapter.setItemValue(ID_ANTENNA_PORTS_GENERATED, mControl.getAntennaPortGeneratedStr())
                        mAdapter.setItemVisible(mControl.isFirstSymbol2Visible, ID_FIRST_SYMBOL2)
                        mAdapter.setItemValue(ID_FIRST_SYMBOL, params.CSIRSFirstSymbol1.toString())
                        mAdapter.setItemValue(ID_FIRST_SYMBOL2, params.CSIRSFirstSymbol2.toString())
                        // PRB allocation visibility is re-applied from the control, overriding
                        // whatever the density dialog last set.
                        mAdapter.setItemVisible(mControl.isPrbDot5Visible, ID_PRB_ALLOCATION_FOR_DENSITY_DOT5)
                    }
                    .create()
                dialog.show()
            } else if (id == ID_FIRST_SYMBOL) {
                // The first symbol maximum is fetched from the control at click time, so it
                // follows the current row index.
                val max = mControl.getCSIRSFirstSymbolMax()
                val dialog = CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.first_symbol1)
                    .setValue(params.CSIRSFirstSymbol1.toString())
                    .setMin(0.0)
                    .setMax(max.toDouble())
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        params.CSIRSFirstSymbol1 = value.toInt()
                        mAdapter.setItemValue(id, value)
                    }
                    .create()
                dialog.show()

            } else if (id == ID_FIRST_SYMBOL2) {
                val max = mControl.getCSIRSFirstSymbolMax()
                // The second first symbol shares that maximum but starts at 2 instead of 0.
                val dialog = CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.first_symbol2)
                    .setValue(params.CSIRSFirstSymbol2.toString())
                    .setMin(2.0)
                    .setMax(max.toDouble())
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        params.CSIRSFirstSymbol2 = value.toInt()
                        mAdapter.setItemValue(id, value)
                    }
                    .create()
                dialog.show()
            } else if (id == ID_FREQUENCY_DOMAIN_BITMAP) {
                // The bitmap dialog's length comes from mControl.bitMapLen. The confirmed string
                // goes to EditControlgForDCISetting, and the row then shows the entered string
                // unconditionally.
                val dialog = CustomBinaryDialog.Builder(mContext)
                    .setN(mControl.bitMapLen)
                    .setTitle(R.string.frequency_domain_bitmap)
                    .setValue(params.CSIRSFreqDomainBitmap)
                    .setOnPositiveClickListener(object : CustomBinaryDialog.OnPositiveClickListener {
                        override fun onPositiveClick(value: String, unitIndex: Int) {
                            mControl.EditControlgForDCISetting(value)
                            mAdapter.setItemValue(id, value)
                        }
                    })
                    .create()
                dialog.show()
            } else if (id == ID_DENSITY) {
                val csirsDensityArr = mControl.cSIRSDensityArr
                val dialog = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.density)
                    .setSingleChoiceItems(
                        csirsDensityArr,
                        mControl.cSIRSDensityIndex
                    ) { d, which ->
                        d.dismiss()
                        // The density index is stored both in the control, which seeds this
                        // dialog's selection next time, and in params.CSIRSDensity, so the two
                        // stay equal after every pick.
                        mControl.cSIRSDensityIndex = which
                        params.CSIRSDensity = which
                        mAdapter.setItemValue(id, mControl.getCSIRSDensityStr())

                        // Only index 1 shows the PRB allocation row; any other density choice
                        // hides it, and the stored CSISPrbAlloctionDot5 value is kept either way.
                        mControl.isPrbDot5Visible = (which == 1)
                        mAdapter.setItemVisible(mControl.isPrbDot5Visible, ID_PRB_ALLOCATION_FOR_DENSITY_DOT5)
                    }
                    .create()
                dialog.show()
            } else if (id == ID_PRB_ALLOCATION_FOR_DENSITY_DOT5) {
                val prbAlloctionDot5Arr = mControl.prbAlloctionDot5Arr
                val dialog = CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.prb_allocation_for_density_dot5)
                    .setSingleChoiceItems(
                        prbAlloctionDot5Arr,
                        params.CSISPrbAlloctionDot5
                    ) { d, which ->
                        d.dismiss()
                        // The chosen index is stored directly, and the row text is re-read through
                        // getPrbAlloctionDot5Str.
                        params.CSISPrbAlloctionDot5 = which
                        mAdapter.setItemValue(id, mControl.getPrbAlloctionDot5Str())
                    }
                    .create()
                dialog.show()
            }
        }

    }

    override fun saveParameter(): Boolean {
        // The edited params are published through setSharedParams, and the method always returns
        // true because no validation is done at save time.
        NR5gSharedInstance.setSharedParams(params)
        return true
    }
}
