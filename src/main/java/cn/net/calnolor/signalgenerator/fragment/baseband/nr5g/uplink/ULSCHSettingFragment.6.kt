package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink

import android.content.DialogInterface
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.BwpSettingControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.ULSchControl
import kotlin.math.pow

/**
 * Each handler stores the picked index into params, redraws its row and dismisses the dialog. Then
 * it updates any rows and values that depend on that setting.
 */
class ULSCHSettingFragment : Nr5gBaseFragment() {

    private val mControl: ULSchControl

    internal val params: NR5GParas

    /**
     * 天线端口数量
     */
    private val ID_NUMBER_OF_ANTENNA_PORTS: Int
    /**
     * 天线端口产生
     */
    private val ID_ANTENNA_PORTS_GENERATED: Int
    private val ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA: Int
    private val ID_DMRS_POWER_BOOSTING: Int
    /**
     * RGB bitmap
     */
    private val ID_RBG_BITMAP: Int
    /**
     * 传输块字节数
     */
    private val ID_TRANSPORT_BLOCK_SIZE: Int
    /**
     * Base graph
     */
    private val ID_BASE_GRAPH: Int
    /**
     * 支持CBG数量
     */
    private val ID_MAX_CBGS_PER_TB: Int
    /**
     * 上行TPMI
     */
    private val ID_TPMI_INDEX: Int
    /**
     * HARQ-ACK beta offset参数索引
     */
    private val ID_HARQ_ACK_BETA_OFFSET_INDEX: Int
    /**
     * HARQ-ACK payload data
     */
    private val ID_HARQ_ACK_PAYLOAD_DATA: Int
    /**
     * HARQ-ACK payload size
     */
    private val ID_HARQ_ACK_PAYLOAD_SIZE: Int
    /**
     * CSI1 beta offset参数索引
     */
    private val ID_CSI1_BETA_OFFSET_INDEX: Int
    /**
     * CSI1 payload data
     */
    private val ID_CSI1_PAYLOAD_DATA: Int
    /**
     * CSI1 payload size
     */
    private val ID_CSI1_PAYLOAD_SIZE: Int

    /**
     * 上行码本传输
     */
    private fun onCodebookBaseTransmissionPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHCodebookBaseTransmission = which
        getMAdapter().setItemValue(itemIndex, mControl.codebookBasedTransmissionStr)
        dialog.dismiss()
        // In codebook mode 0 the port count must be at least the layer count, from 1, 2 or 4. With
        // more than two layers only 4 remains, so it is forced, along with ports p0 to p3.
        if (params.ULSCHCodebookBaseTransmission == 0) {
            getMAdapter().setItemEnable(true, ID_NUMBER_OF_ANTENNA_PORTS)
            if (params.ULSCHNumLayers == 1) {
                mControl.ULSCHNumAntennaPortArr = arrayOf("1", "2", "4")
            } else if (params.ULSCHNumLayers == 2) {
                mControl.ULSCHNumAntennaPortArr = arrayOf("2", "4")
            } else {
                mControl.ULSCHNumAntennaPortArr = arrayOf("4")
                params.ULSCHNumAntennaPort = 4
                mControl.antenaPortsGeneratedArr = arrayOf("p0", "p1", "p2", "p3")
                getMAdapter().setItemValue(ID_ANTENNA_PORTS_GENERATED, mControl.antenaPortsGeneratedStr)
            }
            // Reset the port choice, because the list of choices was just replaced.
            mControl.ULSCHNumAntennaPortIndex = 0
            getMAdapter().setItemValue(ID_NUMBER_OF_ANTENNA_PORTS, params.ULSCHNumAntennaPort.toString())
        } else {
            getMAdapter().setItemEnable(false, ID_NUMBER_OF_ANTENNA_PORTS)
            // In the other mode the port count follows the layer count and cannot be edited.
            params.ULSCHNumAntennaPort = params.ULSCHNumLayers
            getMAdapter().setItemValue(ID_NUMBER_OF_ANTENNA_PORTS, params.ULSCHNumAntennaPort.toString())

            // Port names run p0 to p(n-1). For example, 2 layers give p0 and p1.
            val arr = ArrayList<String>()
            for (i in 0 until params.ULSCHNumAntennaPort) {
                arr.add("p$i")
            }
            mControl.antenaPortsGeneratedArr = arr.toTypedArray()
            // Drop a generated-port choice that no longer exists in the shorter list.
            if (params.ULSCHAntennaPortGenerated > params.ULSCHNumAntennaPort - 1) {
                params.ULSCHAntennaPortGenerated = 0
            }
            getMAdapter().setItemValue(ID_ANTENNA_PORTS_GENERATED, mControl.antenaPortsGeneratedStr)
        }
        // TPMI is editable only in codebook mode 0 with a port count other than 1. Otherwise it is
        // stored as -1, and that marks it as not applicable.
        if (params.ULSCHCodebookBaseTransmission == 0 && (params.ULSCHNumAntennaPort != 1 || params.ULSCHNumAntennaPort == 2 && params.ULSCHNumLayers < 3)) {
            getMAdapter().setItemEnable(true, ID_TPMI_INDEX)
            // Clamp into [0, ULSCHTpmiIndexMax]. A -1 left from the disabled state becomes 0 when
            // TPMI is re-enabled.
            if (params.ULSCHTpmiIndex < 0) {
                params.ULSCHTpmiIndex = 0
            } else if (params.ULSCHTpmiIndex > params.ULSCHTpmiIndexMax) {
                params.ULSCHTpmiIndex = params.ULSCHTpmiIndexMax
            }
        } else {
            getMAdapter().setItemEnable(false, ID_TPMI_INDEX)
            params.ULSCHTpmiIndex = -1
        }
        getMAdapter().setItemValue(ID_TPMI_INDEX, mControl.ULSCHTpmiStr)
    }

    /**
     * 天线端口产生
     */
    private fun onAntennaPortGeneratedPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHAntennaPortGenerated = which
        getMAdapter().setItemValue(itemIndex, mControl.antenaPortsGeneratedStr)
        dialog.dismiss()
    }


    private fun onBandwidthPartPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHBandwidthPart = which
        getMAdapter().setItemValue(itemIndex, mControl.bandwidthPartStr)
        dialog.dismiss()
    }

    /**
     * RA类型
     */
    private fun onRaTypePicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHRaType = which
        getMAdapter().setItemValue(itemIndex, mControl.raTypeStr)
        dialog.dismiss()
        // Changing the RA type changes which RB rows apply, so they are refreshed here.
        updateRBItemWithRaType()
    }

    /**
     * RGB大小
     */
    private fun onRgbSizePicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // The stored RBG size is always 16, whatever is picked. Only the combo index follows the
        // selection.
        params.ULSCHRgbSize = 16
        params.ULSCHRgbSizeComboIdx = which
        getMAdapter().setItemValue(itemIndex, params.ULSCHRgbSize.toString())
        dialog.dismiss()
        // The bitmap depends on the RBG size, so it is rebuilt before it is shown.
        BwpSettingControl.UpdataULSCHRBG(params)
        getMAdapter().setItemValue(ID_RBG_BITMAP, params.ULSCHRgbBitMap)
    }

    /**
     * RB分配个数限制
     */
    private fun onRbNumberRestrictionPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        params.ULSCHRBNumberRestricition = which
        getMAdapter().setItemValue(itemIndex, mControl.rbNumberRestrictionString)
        // The snap applies only when both the restriction and transform precoding are at option 0.
        if (params.ULSCHRBNumberRestricition == 0 && params.ULSCHTransformPrecoding == 0) {
            //取不大于当前RB数的最大允许RB数
            var rbIdx = 0
            // Find the largest allowed RB count not above the current one. This relies on
            // ULSCHTPEnableRBNumber being ascending with at least 53 entries. For example, with
            // neighbouring entries 48 and 50, an RB number of 49 becomes 48. A value at or above
            // every entry takes entry 52.
            while (rbIdx < 53) {
                if (params.ULSCHRBNumber < params.ULSCHTPEnableRBNumber[rbIdx]) {
                    break
                }
                ++rbIdx
            }
            params.ULSCHRBNumber = params.ULSCHTPEnableRBNumber[rbIdx - 1]
        }
    }

    /**
     * 序列跳频设置
     */
    private fun onSequenceHoppingPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHSequenceHopping = which
        getMAdapter().setItemValue(itemIndex, mControl.ULSCHFreqHoppingModeStr)
        dialog.dismiss()
        // DMRS positions are recomputed after the hopping change, because they depend on it.
        changeItem()
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }


    /**
     * channel coding
     */
    private fun onChannelCodingPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHChannelCoding = which
        getMAdapter().setItemValue(itemIndex, mControl.channelCodingStr)
        dialog.dismiss()
    }

    /**
     * MCS表
     */
    private fun onMcsTablePicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHMcsTable = which
        // Query the MCS table before showing the value, so dependent fields match the new table.
        MCS_Table_Query()
        getMAdapter().setItemValue(itemIndex, mControl.mcsTableStr)
        dialog.dismiss()
    }

    /**
     * x-Overhead
     */
    private fun onXOverheadPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Recompute only when the choice actually changes. Options 0 to 3 map to overheads 0, 6,
        // 12 and 18.
        if (mControl.XOverheadIndex != which) {
            params.ULSCHxOverhead = which * 6
            getMAdapter().setItemValue(itemIndex, "${params.ULSCHxOverhead}")
            //传输块字节数重新计算
            NR5gSharedInstance.CalculateULSCHTransportBlockSize(params)
            getMAdapter().setItemValue(ID_BASE_GRAPH, "${params.ULSCHBaseGraph}")
            getMAdapter().setItemValue(ID_TRANSPORT_BLOCK_SIZE, "${params.ULSCHTransportBlockSize}")
        }
    }

    /**
     * 组跳频
     */
    private fun onGroupHoppingPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHGroupHopping = which
        getMAdapter().setItemValue(itemIndex, mControl.groupHopping)
        dialog.dismiss()
    }


    /**
     * 调制方式
     */
    private fun onModulationPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // Modulation is user-selectable only without transform precoding and with MCS table 0 or
        // 1. Otherwise it is pinned to combo index 2.
        if (params.ULSCHTransformPrecoding == 0 && (params.ULSCHMcsTable == 0 || params.ULSCHMcsTable == 1)) {
            params.ULSCHModulation_Combo = which
            MCS_Table_Query()
        } else {
            params.ULSCHModulation_Combo = 2
        }
        getMAdapter().setItemValue(itemIndex, mControl.modulationStr)
        dialog.dismiss()
    }

    /**
     * Lbrm
     */
    private fun onLbrmPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHLbrm = which
        getMAdapter().setItemValue(itemIndex, mControl.lbrmStr)
        dialog.dismiss()
    }

    /**
     * payload data
     */
    private fun onPayloadDataPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHPayloaddata = which
        getMAdapter().setItemValue(itemIndex, mControl.payloadDataStr)
        dialog.dismiss()
    }

    /**
     * 是否需要分CBG传输
     */
    private fun onCbgTransmissionPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHCBGTransmission = which
        getMAdapter().setItemValue(itemIndex, mControl.cbgTrasmissionStr)
        // Option 0 enables the CBG count row. Any other option disables it.
        if (params.ULSCHCBGTransmission == 0) {
            getMAdapter().setItemEnable(true, ID_MAX_CBGS_PER_TB)
        } else {
            getMAdapter().setItemEnable(false, ID_MAX_CBGS_PER_TB)
        }
        LoadULSCHCrcErrorFlag()
    }

    /**
     * 支持CBG数量
     */
    private fun onMaxCbgsPerTbPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Options 0 to 3 map to 2, 4, 6 or 8 CBGs per transport block.
        params.ULSCHMaxCbgsPerTB = (which + 1) * 2
        getMAdapter().setItemValue(itemIndex, mControl.maxmaxCbgsPerTBStr)

        // The transmission information holds one '1' per CBG. For example, 4 CBGs give "1111".
        params.ULSCHCbgTransmissionInformation = when (params.ULSCHMaxCbgsPerTB) {
            2 -> "11"
            4 -> "1111"
            6 -> "111111"
            8 -> "11111111"
            else -> "11"
        }
        // The CRC error flags depend on the CBG setup, so they are reloaded after every change.
        LoadULSCHCrcErrorFlag()
    }

    /**
     * 上行DMRS配置
     */
    private fun onDmrsConfigurationPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHDmrsConfiguration = which
        getMAdapter().setItemValue(itemIndex, mControl.dmrsConfigurationStr)
        dialog.dismiss()

        //Type 1:无数据的CDM组做多值限制 改为2值
        //Type 2:无数据的CDM组做多值限制 改为3值
        if (params.ULSCHDmrsConfiguration == 0) {
            params.ULSCHNumDmrsCdmGroupNoDataMaxlimit = 2
            // DMRS power boosting is reset to 3.0 only when the group count has to be cut back to
            // 2.
            if (params.ULSCHNumDmrsCdmGroupNoData > 2) {
                params.ULSCHNumDmrsCdmGroupNoData = 2
                getMAdapter().setItemValue(ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA, params.ULSCHNumDmrsCdmGroupNoData.toString())
                params.ULSCHDmrsPowBoosting = 3.0
                getMAdapter().setItemValue(ID_DMRS_POWER_BOOSTING, params.ULSCHDmrsPowBoosting.toString())
            }
        } else {
            params.ULSCHNumDmrsCdmGroupNoDataMaxlimit = 3
        }

        // DMRS ports are re-edited for the new configuration before DMRS positions are recomputed.
        EditControlgForDmrsPorts()
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    /**
     * 上行DMRS时域长度
     */
    private fun onDmrsDurationPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHDmrsDuration = which
        getMAdapter().setItemValue(itemIndex, mControl.dmrsDurationStr)
        dialog.dismiss()
        EditControlgForDmrsPorts()
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    /**
     * DMRS Type Pos
     */
    private fun onDmrsTypePosPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // Options 0 and 1 map to type A positions 2 and 3.
        params.ULSCHDmrsTypePos = which + 2
        // With position 3, additional positions are capped at 2.
        if (params.ULSCHDmrsTypePos == 3 && params.ULSCHDmrsAddPos > 2) {
            params.ULSCHDmrsAddPos = 2
        }
        getMAdapter().setItemValue(itemIndex, "${params.ULSCHDmrsTypePos}")
        dialog.dismiss()
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    /**
     * PUSCH映射类型
     */
    private fun onPdschMappingPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHPUSCHMaping = which
        getMAdapter().setItemValue(itemIndex, mControl.pdschMappingStr)
        dialog.dismiss()
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    /**
     * 上行PTRS使能
     */
    private fun onPtrsEnabledPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHDmrsPtrsEnabled = which
        getMAdapter().setItemValue(itemIndex, mControl.ptrsEnabledStr)
        dialog.dismiss()
    }

    /**
     * 上行PTRS的时间密度
     */
    private fun onTimeDensityPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // The time density is 2^which, so options 0, 1 and 2 give 1, 2 and 4.
        params.ULSCHTimeDensity = 2.0.pow(which).toInt()
        getMAdapter().setItemValue(itemIndex, params.ULSCHTimeDensity.toString())
        dialog.dismiss()
    }

    /**
     * 上行PTRS的频带密度
     */
    private fun onFreqDensityPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // Options 0 and 1 map to frequency densities 2 and 4.
        params.ULSCHFreqDensity = (which + 1) * 2
        getMAdapter().setItemValue(itemIndex, params.ULSCHFreqDensity.toString())
        dialog.dismiss()
    }

    /**
     * 上行PTRS的RE偏移
     */
    private fun onPtrsReOffsetPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHPtrsreOffset = which
        // The label comes from ptrsReOffsetArr, so which must index into it.
        getMAdapter().setItemValue(itemIndex, mControl.ptrsReOffsetArr[params.ULSCHPtrsreOffset])
        dialog.dismiss()
    }


    /****************************************
     *
     * UCI
     *
     ****************************************/
    /**
     *  UCI信息开关：Enable
     */
    private fun onUciEnablePicked(itemIndex: Int, arr: Array<String>, dialog: DialogInterface, which: Int) {
        params.ULSCHUCIEnable = which
        getMAdapter().setItemValue(itemIndex, arr[which])
        dialog.dismiss()
    }

    /**
     * UCI信息开关：Scaling factor
     */
    private fun onUciScalingPicked(itemIndex: Int, arr: Array<String>, dialog: DialogInterface, which: Int) {
        params.ULSCHUciScaling = which
        getMAdapter().setItemValue(itemIndex, arr[which])
        dialog.dismiss()
    }


    /**
     * HARQ-ACK信息开关
     */
    private fun onHarqAckEnablePicked(itemIndex: Int, arr: Array<String>, dialog: DialogInterface, which: Int) {
        params.ULSCHHARQACKEnable = which
        getMAdapter().setItemValue(itemIndex, arr[which])
        dialog.dismiss()
        // The beta offset, payload data and payload size rows are editable only while HARQ-ACK is
        // on.
        getMAdapter().setItemEnable(which == 0, ID_HARQ_ACK_BETA_OFFSET_INDEX, ID_HARQ_ACK_PAYLOAD_DATA, ID_HARQ_ACK_PAYLOAD_SIZE)
        // The cap applies only when HARQ-ACK and CG-UCI are both on, where 0 means on. For
        // example, a CG-UCI size of 6 limits the HARQ-ACK size to 1700.
        if (which == 0 && params.ULSCHCGUCIEnable == 0) {
            //HARQ-ACK与CG-UCI的载荷之和不超过1706
            val index = 1706 - params.ULSCHCGUCISize
            if (index < params.ULSCHHARQACKSize) {
                params.ULSCHHARQACKSize = index
                getMAdapter().setItemValue(ID_HARQ_ACK_PAYLOAD_SIZE, params.ULSCHHARQACKSize.toString())
            }
        }
    }

    /**
     * CSI1 信息开关
     */
    private fun onCsi1EnablePicked(itemIndex: Int, arr: Array<String>, dialog: DialogInterface, which: Int) {
        params.ULSCHCSI1Enable = which
        getMAdapter().setItemValue(itemIndex, arr[which])
        dialog.dismiss()
        // The CSI1 detail rows are editable only while CSI1 is on (0).
        getMAdapter().setItemEnable(which == 0, ID_CSI1_BETA_OFFSET_INDEX, ID_CSI1_PAYLOAD_DATA, ID_CSI1_PAYLOAD_SIZE)
    }
}
