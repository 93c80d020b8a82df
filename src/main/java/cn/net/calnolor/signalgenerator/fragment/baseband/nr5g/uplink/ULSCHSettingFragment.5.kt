package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink

import android.content.DialogInterface
import android.widget.Toast
import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.BwpSettingControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GBwp
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.ULSchControl

// Settings list of the uplink shared channel. The callbacks below write edited
// values into the parameters and refresh the matching list items.
class ULSCHSettingFragment : Nr5gBaseFragment() {
    private val mControl: ULSchControl = ULSchControl(this)

    private val params: NR5GParas = NR5gSharedInstance.instance().params

    private val ID_LAST_SYMBOL: Int = mControl.GetID(params, R.string.last_symbol)
    private val ID_RB_NUMBER: Int = mControl.GetID(params, R.string.rb_number)
    private val ID_TRANSPORT_BLOCK_SIZE: Int = mControl.GetID(params, R.string.transport_block_size_tb_size)
    private val ID_DMRS_POWER_BOOSTING: Int = mControl.GetID(params, R.string.dmrs_power_boosting)

    private fun onPowBoostingSet(id: Int, value: String, index: Int) {
        params.ULSCHPowBoosting = value.toDouble()
        // The item shows the control's formatted string rather than the raw input. The Nid, nRAPID
        // and boosting handlers do the same.
        mAdapter.setItemValue(id, mControl.getPowBoostingStr())
    }

    private fun onRntiSet(id: Int, value: String, index: Int) {
        params.ULSCHRnti = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onNidSet(id: Int, value: String, index: Int) {
        params.ULSCHNid = value.toInt()
        mAdapter.setItemValue(id, mControl.getULSCHNidStr())
    }

    private fun onNRapidSet(id: Int, value: String, index: Int) {
        params.ULSCHnRAPID = value.toInt()
        mAdapter.setItemValue(id, mControl.getNRapidStr())
    }

    private fun onDmrsPortSet(value: String, index: Int) {
        // The port text is stored unparsed, and the DMRS port items are reloaded together instead
        // of refreshing one item by id.
        params.ULSCHDmrsPort = value
        EditControlgForDmrsPorts()
    }

    private fun onNumDmrsCdmGroupSet(id: Int, value: String, index: Int) {
        params.ULSCHNumDmrsCdmGroupNoData = value.toInt()
        mAdapter.setItemValue(id, value)
        // The DMRS power boosting follows the number of CDM groups without data
        when (params.ULSCHNumDmrsCdmGroupNoData) {
            1 -> params.ULSCHDmrsPowBoosting = 0.0
            2 -> params.ULSCHDmrsPowBoosting = 3.0
            else -> params.ULSCHDmrsPowBoosting = 4.77
        }
        mAdapter.setItemValue(ID_DMRS_POWER_BOOSTING, mControl.getDmrsPowerBoostingStr())
        // DMRS positions are re-derived after every change to the group count, symbols, additional
        // positions or RB allocation.
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    private fun onTpmiIndexSet(id: Int, value: String, index: Int) {
        params.ULSCHTpmiIndex = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onFirstSymbolSet(id: Int, value: String, index: Int) {
        params.ULSCHFirstSymbol = value.toInt()
        mAdapter.setItemValue(id, value)
        // The last symbol may not lie before the first one
        if (params.ULSCHLastSymbol < params.ULSCHFirstSymbol) {
            params.ULSCHLastSymbol = params.ULSCHFirstSymbol
            mAdapter.setItemValue(ID_LAST_SYMBOL, params.ULSCHLastSymbol.toString())
        }
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    private fun onLastSymbolSet(id: Int, value: String, index: Int) {
        params.ULSCHLastSymbol = value.toInt()
        mAdapter.setItemValue(id, value)
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    private fun onRbOffsetSet(id: Int, bwp: NR5GBwp, value: String, index: Int) {
        params.ULSCHRBOffset = value.toInt()
        mAdapter.setItemValue(id, value)
        // Shrink the RB number so that the allocation stays inside the BWP
        if (params.ULSCHRBNumber > bwp.NRBNumber - params.ULSCHRBOffset) {
            params.ULSCHRBNumber = bwp.NRBNumber - params.ULSCHRBOffset
            // Rounding to the table applies only while both the restriction and transform
            // precoding are 0.
            if (params.ULSCHRBNumberRestricition == 0 && params.ULSCHTransformPrecoding == 0) {
                // Round the RB number down to the nearest entry of the allowed table
                var tableIndex = 0
                // The scan stops at the first entry above the RB number, or after all 53 entries.
                // For example, if the entries were 48, 50, 54 and the RB number 52, it stops at
                // 54.
                while (tableIndex < 53 && params.ULSCHRBNumber >= params.ULSCHTPEnableRBNumber[tableIndex]) {
                    tableIndex++
                }
                // Stepping back picks the largest entry not above the RB number, 50 in that
                // example.
                tableIndex--
                params.ULSCHRBNumber = params.ULSCHTPEnableRBNumber[tableIndex]
                BwpSettingControl.PUSCH_RB_Get(params)
            }
            NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
            // The RB number item is refreshed only after rounding and recomputation, so it shows
            // the final value.
            mAdapter.setItemValue(ID_RB_NUMBER, params.ULSCHRBNumber.toString())
        }
    }

    private fun onRbNumberSet(id: Int, value: String, index: Int) {
        params.ULSCHRBNumber = value.toInt()
        // Same table rounding as on an offset change, but here it always runs before the item is
        // refreshed.
        if (params.ULSCHRBNumberRestricition == 0 && params.ULSCHTransformPrecoding == 0) {
            // Round the RB number down to the nearest entry of the allowed table
            var tableIndex = 0
            while (tableIndex < 53 && params.ULSCHRBNumber >= params.ULSCHTPEnableRBNumber[tableIndex]) {
                tableIndex++
            }
            tableIndex--
            params.ULSCHRBNumber = params.ULSCHTPEnableRBNumber[tableIndex]
        }
        mAdapter.setItemValue(id, params.ULSCHRBNumber.toString())
        // The recomputation runs before the transport block size item is refreshed, so that item
        // shows the value after both calls.
        BwpSettingControl.PUSCH_RB_Get(params)
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
        mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, params.ULSCHTransportBlockSize.toString())
    }

    private fun onRbSetStartSet(id: Int, value: String, index: Int) {
        params.ULSCHRBSetStart = value.toInt()
        mAdapter.setItemValue(id, value)
        BwpSettingControl.PUSCH_RB_Get(params)
    }

    private fun onRbSetNumberSet(id: Int, value: String, index: Int) {
        params.ULSCHRBSetNumber = value.toInt()
        mAdapter.setItemValue(id, value)
        BwpSettingControl.PUSCH_RB_Get(params)
    }

    private fun onRbOffsetFreqHopsSet(id: Int, value: String, index: Int) {
        params.ULSCHRBOffsetFreqHops = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onMcsSet(id: Int, value: String, index: Int) {
        params.ULSCHMcs = value.toInt()
        mAdapter.setItemValue(id, value)
        // The MCS table is queried only after the new MCS is stored.
        MCS_Table_Query()
    }

    private fun onRvIndexSet(id: Int, value: String, index: Int) {
        params.ULSCHRvIndex = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCrcErrorFlagSet(value: String, index: Int) {
        params.ULSCHCrcErrorFlag = value
        // The stored text drives a reload of the CRC error items instead of a single item refresh.
        LoadULSCHCrcErrorFlag()
    }

    private fun onNSCIDSet(id: Int, value: String, index: Int) {
        params.ULSCHnSCID = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onNid0Set(id: Int, value: String, index: Int) {
        params.ULSCHNid0 = value.toInt()
        mAdapter.setItemValue(id, mControl.getULSCHNid0Str())
    }

    private fun onNid1Set(id: Int, value: String, index: Int) {
        params.ULSCHNid1 = value.toInt()
        mAdapter.setItemValue(id, mControl.getULSCHNid1Str())
    }

    private fun onDmrsPowBoostingSet(id: Int, value: String, index: Int) {
        params.ULSCHDmrsPowBoosting = value.toDouble()
        mAdapter.setItemValue(id, mControl.getDmrsPowerBoostingStr())
    }

    private fun onDmrsAddPosSet(id: Int, value: String, index: Int) {
        params.ULSCHDmrsAddPos = value.toInt()
        mAdapter.setItemValue(id, value)
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    private fun onNIDRSSet(id: Int, value: String, index: Int) {
        params.ULSCHnIDRS = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onPtrsPowBoostingSet(id: Int, value: String, index: Int) {
        params.ULSCHPtrsPowBoosting = value.toDouble()
        mAdapter.setItemValue(id, mControl.getPtrsPowerBoostingStr())
    }

    private fun onPtrsNIDSet(id: Int, value: String, index: Int) {
        params.ULSCHPtrsNID = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onUciBetaOffsetIndexSet(id: Int, value: String, index: Int) {
        params.ULSCHUciBetaOffsetIndex = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCsi1BetaOffsetIndexSet(id: Int, value: String, index: Int) {
        params.ULSCHCSI1BetaOffsetIndex = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCsi2BetaOffsetIndexSet(id: Int, value: String, index: Int) {
        params.ULSCHCSI2BetaOffsetIndex = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCguciBetaOffsetIndexSet(id: Int, value: String, index: Int) {
        params.ULSCHCGUCIBetaOffsetIndex = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onHarqAckSizeSet(id: Int, value: String, index: Int) {
        params.ULSCHHARQACKSize = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCsi1SizeSet(id: Int, value: String, index: Int) {
        params.ULSCHCSI1Size = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCsi2SizeSet(id: Int, value: String, index: Int) {
        params.ULSCHCSI2Size = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCguciSizeSet(id: Int, value: String, index: Int) {
        params.ULSCHCGUCISize = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onEnableSet(id: Int, dialogInterface: DialogInterface, which: Int) {
        params.ULSCHEnable = which
        // 0 means on. Turning this channel on switches UCI and SRS off (1), and sets NDCPunctured
        // to 1 when transform precoding is 0.
        if (params.ULSCHEnable == 0) {
            params.UCIEnable = 1
            params.SRSEnable = 1
            if (params.ULSCHTransformPrecoding == 0) {
                params.NDCPunctured = 1
            }
        } else if (params.UCIEnable == 1 && params.SRSEnable == 1) {
            // At least one channel has to stay switched on
            params.ULSCHEnable = 0
            Toast.makeText(context, R.string.all_channel_enable_switches_cannot_be_turned_off, Toast.LENGTH_SHORT).show()
        }
        // The refresh runs in both branches, so a reverted switch shows as on again.
        mAdapter.setItemValue(id, mControl.getEnabledStr())
        dialogInterface.dismiss()
    }

    private fun onScramblingSet(id: Int, dialogInterface: DialogInterface, which: Int) {
        params.ULSCHScrambling = which
        mAdapter.setItemValue(id, mControl.getScramblingStr())
        dialogInterface.dismiss()
    }

    private fun onTransformPrecodingSet(id: Int, dialogInterface: DialogInterface, which: Int) {
        // Picking the current entry does nothing: the dialog stays open and the MCS table is kept.
        if (which != params.ULSCHTransformPrecoding) {
            // The MCS table resets to 0 and the new precoding is stored before the change handler
            // runs, so the handler sees both.
            params.ULSCHMcsTable = 0
            params.ULSCHTransformPrecoding = which
            mAdapter.setItemValue(id, mControl.getTransformPrecodingStr())
            dialogInterface.dismiss()
            OnCbnSelchangeComboUlschTransformPrecoding()
        }
    }
}
