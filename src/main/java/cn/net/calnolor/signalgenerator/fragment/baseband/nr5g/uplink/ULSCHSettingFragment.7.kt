package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink

import android.content.DialogInterface
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.ULSchControl

class ULSCHSettingFragment : Nr5gBaseFragment() {

    private val ID_DMRS_PORTS: Int
    private val ID_NUMBER_OF_LAYERS: Int
    private val ID_NUMBER_OF_ANTENNA_PORTS: Int
    private val ID_ANTENNA_PORTS_GENERATED: Int
    private val ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA: Int

    private val ID_CRC_ERROR_FLAG: Int
    private val ID_DMRS_POWER_BOOSTING: Int

    private val ID_TPMI_INDEX: Int

    private val ID_CSI2_BETA_OFFSET_INDEX: Int
    private val ID_CSI2_PAYLOAD_DATA: Int
    private val ID_CSI2_PAYLOAD_SIZE: Int
    private val ID_CG_UCI_BETA_OFFSET_INDEX: Int
    private val ID_CG_UCI_PAYLOAD_DATA: Int
    private val ID_CG_UCI_PAYLOAD_SIZE: Int

    private val mControl: ULSchControl
    val params: NR5GParas

    private fun LoadULSCHCrcErrorFlag() {
        var str = params.getULSCHCrcErrorFlag()
        var result = StringBuilder()
        var inputStr = Array(100) { "" }
        for (i in 0 until 100) {
            inputStr[i] = ""
        }
        var index = str.length
        // 字符串为空，直接返回
        if (index == 0) {
            return
        }
        for (i in 0 until index) {
            inputStr[i] = "" + str[i]

        }
        result.clear()
        // With CBG transmission equal to 1, only the first character is kept (0 stays 0, 1 stays
        // 1, anything else becomes 0), and the adapter is not updated here.
        if (params.getULSCHCBGTransmission() == 1)
        {
            if (inputStr[0] == "0" || inputStr[0] == "1")
            {
                params.setULSCHCrcErrorFlag(inputStr[0])
            }
            else
            {
                params.setULSCHCrcErrorFlag("0")
            }
        }
        else
        {
            // Without CBG transmission the flag is rebuilt to exactly getULSCHMaxCbgsPerTB()
            // characters. Extra characters are dropped, anything other than 0/1 becomes 0, and
            // short input is padded with 0. For example, with a maximum of 4, "1x" becomes "1000".
            if (index >= params.getULSCHMaxCbgsPerTB())
            {
                for (i in 0 until params.getULSCHMaxCbgsPerTB())
                {
                    if (inputStr[i] != "0" && inputStr[i] != "1")
                    {
                        inputStr[i] = "0"
                    }
                    result.append(inputStr[i])
                }
            }
            else
            {
                for (i in 0 until index)
                {
                    if (inputStr[i] != "0" && inputStr[i] != "1")
                    {
                        inputStr[i] = "0"
                    }
                    result.append(inputStr[i])
                }
                for (i in index until params.getULSCHMaxCbgsPerTB())
                {
                    result.append("0")
                }
            }

            params.setULSCHCrcErrorFlag(result.toString())
            getMAdapter().setItemValue(ID_CRC_ERROR_FLAG, params.getULSCHCrcErrorFlag())
        }
    }

    private fun EditControlgForDmrsPorts() {
        var NumTypeDMRS = 3
        var NumConflictDRS = 120
        var str: String
        var result_arr = arrayOfNulls<String>(5)
        var result_int: IntArray
        var result_tmp = IntArray(NumConflictDRS)
        var DMRSTypeBCDMPortArr1 = intArrayOf(0, 0, 1, 1, 0, 0, 1, 1)
        var DMRSTypeBCDMPortArr2 = intArrayOf(0, 0, 1, 1, 2, 2, 0, 0, 1, 1, 2, 2)
        var DMRSTypeBCDMPortArr = IntArray(12)
        var NumDMRSPort = 0;
        var DMRSAnalyzeResult : Pair<IntArray?, Int>
        for (i in 0 until NumConflictDRS) {
            result_tmp[i] = 0;
        }
        // The pair of DMRS configuration and duration picks the port limit handed to
        // StrRangeAmend: 0/0 gives 3, 0/1 gives 7, 1/0 gives 5 and 1/1 gives 11.
        if (params.getULSCHDmrsConfiguration() == 0) {
            if (params.getULSCHDmrsDuration() == 0) NumTypeDMRS = 3 else NumTypeDMRS = 7
        } else {
            if (params.getULSCHDmrsDuration() == 0) NumTypeDMRS = 5 else NumTypeDMRS = 11
        }
        str = NR5gSharedInstance.StrRangeAmend(
            params, params.getULSCHDmrsPort(), NumTypeDMRS
        )
        DMRSAnalyzeResult =
            NR5gSharedInstance.AllocatedSlotsExpand(str, result_tmp, NumConflictDRS)
        NumDMRSPort = DMRSAnalyzeResult.second!!
        // When no port survives expansion, the stored port string is shown again and layers,
        // antenna ports, PTRS and TPMI are left as they were.
        if (NumDMRSPort == 0) {
            getMAdapter().setItemValue(ID_DMRS_PORTS, params.getULSCHDmrsPort())
            return
        } else {
            // Only the first four expanded ports are kept. For example, a range expanding to
            // 0,1,2,3,4,5 is stored as "0,1,2,3", and the layer count becomes 4.
            NumDMRSPort = Math.min(NumDMRSPort, 4);
            result_int = IntArray(NumDMRSPort);
            for (i in 0 until NumDMRSPort) {
                result_int[i] = 0;
            }
            System.arraycopy(result_tmp, 0, result_int, 0, NumDMRSPort)
            params.setULSCHDmrsPort(result_int.joinToString(separator = ","))
        }
        getMAdapter().setItemValue(ID_DMRS_PORTS, params.getULSCHDmrsPort())

        params.setULSCHNumLayers(NumDMRSPort)
        getMAdapter().setItemValue(
            ID_NUMBER_OF_LAYERS,
            params.getULSCHNumLayers().toString()
        )
        if (params.getULSCHCodebookBaseTransmission() == 0){
            if (params.getULSCHNumLayers() == 1) {
                mControl.setULSCHNumAntennaPortArr(arrayOf("1", "2", "4"))
                getMAdapter().setItemValue(
                    ID_NUMBER_OF_ANTENNA_PORTS,
                    params.getULSCHNumAntennaPort().toString()
                )
                // With one layer the choices are 1, 2 and 4, so port count / 2 maps 1→0, 2→1 and
                // 4→2.
                mControl.setULSCHNumAntennaPortIndex(params.getULSCHNumAntennaPort() / 2)
            } else if (params.getULSCHNumLayers() == 2) {
                // With two layers a single antenna port is not offered. It is raised to 2, and
                // 2/2-1 selects index 0 of the list {2, 4}.
                if (params.getULSCHNumAntennaPort() == 1) {
                    params.setULSCHNumAntennaPort(2)
                    mControl.setULSCHNumAntennaPortArr(arrayOf("2", "4"))
                    getMAdapter().setItemValue(
                        ID_NUMBER_OF_ANTENNA_PORTS,
                        params.getULSCHNumAntennaPort().toString()
                    )
                    mControl.setULSCHNumAntennaPortIndex(
                        params.getULSCHNumAntennaPort() / 2 - 1
                    )
                }
            } else {
                // Three or more layers always force 4 antenna ports.
                params.setULSCHNumAntennaPort(4)
                getMAdapter().setItemValue(
                    ID_NUMBER_OF_ANTENNA_PORTS,
                    params.getULSCHNumAntennaPort().toString()
                )
                mControl.setULSCHNumAntennaPortIndex(0)
            }
        } else {
            // When codebook-based transmission is not 0, the antenna port count simply follows the
            // layer count.
            mControl.setULSCHNumAntennaPortIndex(0)
            params.setULSCHNumAntennaPort(params.getULSCHNumLayers())
        }

        var tempStringArrant = mutableListOf<String>()
        // One generated name per antenna port, e.g. 2 ports give "p0", "p1".
        for (i in 0 until params.getULSCHNumAntennaPort()) {
            tempStringArrant.add("p" + i)
        }
        mControl.setAntenaPortsGeneratedArr(tempStringArrant.toTypedArray())
        getMAdapter().setItemValue(
            ID_ANTENNA_PORTS_GENERATED, mControl.getAntenaPortsGeneratedStr()
        )


        if (params.getULSCHNumLayers() == 1) {
            // A single layer uses its DMRS ports as PTRS ports and needs only one CDM group
            // without data.
            params.setULSCHPtrsPorts(params.getULSCHDmrsPort())
            params.setULSCHNumDmrsCdmGroupNoDataMinlimit(1)
        } else {
            // 取出1-5个端口?
            var str_tmp = params.getULSCHDmrsPort()
            var result = str_tmp.split(",").toMutableList()
            var size = result_arr.size
            var tmp_index = 0
            for (i in result) {
            if (tmp_index < size) {
            result_arr[tmp_index] = i
            tmp_index++
            }
            }
            if (tmp_index>0)  {tmp_index -= 1}
            // With several layers, only the first listed DMRS port becomes the PTRS port.
            params.setULSCHPtrsPorts(result_arr[0] ?: "")
            // Configuration 0 copies the 8-entry CDM group table. Entries 8–11 then keep their
            // initial 0.
            if (params.getULSCHDmrsConfiguration() == 0) {
                System.arraycopy(DMRSTypeBCDMPortArr1, 0, DMRSTypeBCDMPortArr, 0, 8)
            } else {
                System.arraycopy(
                DMRSTypeBCDMPortArr2,
                0,
                DMRSTypeBCDMPortArr,
                0,
                12
                )
            }
            // The first port found in CDM group 1 raises the minimum to 2. A port in group 2 at or
            // after it then raises it to 3.
            for (i in 0 until tmp_index) {
                if (DMRSTypeBCDMPortArr[result_int[i]] == 1) {
                params.setULSCHNumDmrsCdmGroupNoDataMinlimit(2)
                    for (i1 in i until tmp_index) {
                        if (DMRSTypeBCDMPortArr[result_int[i1]] == 2) {
                        params.setULSCHNumDmrsCdmGroupNoDataMinlimit(3)
                        break
                        }
                    }
                    break
                }
            }
            // This runs after the scan, so codebook value 0 sets the minimum to 2 even when the
            // scan found 3.
            if (params.getULSCHCodebookBaseTransmission() == 0) {
            params.setULSCHNumDmrsCdmGroupNoDataMinlimit(2)
            }
            // Only when the stored group count is below the new minimum is it raised, and in that
            // case DMRS power boosting is reset to 3.0.
            if (params.getULSCHNumDmrsCdmGroupNoData() < params.getULSCHNumDmrsCdmGroupNoDataMinlimit()) {
            params.setULSCHNumDmrsCdmGroupNoData(params.getULSCHNumDmrsCdmGroupNoDataMinlimit())
            getMAdapter().setItemValue(
            ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
            params.getULSCHNumDmrsCdmGroupNoData().toString()
            )
            params.setULSCHDmrsPowBoosting(3.0)
            getMAdapter().setItemValue(
            ID_DMRS_POWER_BOOSTING, mControl.getDmrsPowerBoostingStr()
            )
            }
            }
        // The TPMI upper bound depends on antenna ports and layers. With 1 antenna port no branch
        // runs and the previous maximum stays.
        if (params.getULSCHNumAntennaPort() == 2){
            if (params.getULSCHNumLayers() == 1) {
                params.setULSCHTpmiIndexMax(5)
            } else {
                params.setULSCHTpmiIndexMax(2)
            }
        } else if (params.getULSCHNumAntennaPort() == 4) {
            if (params.getULSCHNumLayers() == 1) {
                params.setULSCHTpmiIndexMax(27)
            } else if (params.getULSCHNumLayers() == 2) {
                params.setULSCHTpmiIndexMax(21)
            } else if (params.getULSCHNumLayers() == 3) {
                params.setULSCHTpmiIndexMax(6)
            } else if (params.getULSCHNumLayers() == 4) {
                params.setULSCHTpmiIndexMax(4)
            }
        }
        if (params.getULSCHCodebookBaseTransmission() == 0 && (params.getULSCHNumAntennaPort() != 1 || params.getULSCHNumAntennaPort() == 2 && params.getULSCHNumLayers() < 3))
        {
            // When enabled, the stored TPMI index is clamped into 0..max. For example, 30 with 4
            // ports and 2 layers becomes 21.
            getMAdapter().setItemEnable(true, ID_TPMI_INDEX)
            if (params.getULSCHTpmiIndex() < 0)
            {
                params.setULSCHTpmiIndex(0)
            }
            else
            {
                if (params.getULSCHTpmiIndex() > params.getULSCHTpmiIndexMax())
                {
                    params.setULSCHTpmiIndex(params.getULSCHTpmiIndexMax())
                }
            }
        }
        else
        {
            getMAdapter().setItemEnable(false, ID_TPMI_INDEX)
            // -1 is stored while the TPMI item is disabled.
            params.setULSCHTpmiIndex(-1)
        }
        getMAdapter().setItemValue(ID_TPMI_INDEX, mControl.getULSCHTpmiStr())
    }

    private fun EditControlgForPTRSPorts() {
    }

    companion object {
        // 设置ULSCH CSI2 Enable对话框监听器
        private fun setCsi2EnableListener(
            fragment: ULSCHSettingFragment, position: Int, param: Array<String>,
            di: DialogInterface, which: Int
        ) {
            fragment.params.setULSCHCSI2Enable(which)
            fragment.getMAdapter().setItemValue(position, param[which])
            di.dismiss()
            // Choice index 0 enables the CSI2 beta offset, payload data and payload size rows, and
            // any other index disables them.
            fragment.getMAdapter().setItemEnable(
                which == 0,
                fragment.ID_CSI2_BETA_OFFSET_INDEX, fragment.ID_CSI2_PAYLOAD_DATA,
                fragment.ID_CSI2_PAYLOAD_SIZE
            )
        }

        // 设置ULSCH CG UCI Enable对话框监听器
        private fun setCgUciEnableListener(
            fragment: ULSCHSettingFragment, position: Int, param: Array<String>,
            di: DialogInterface, which: Int
        ) {
            fragment.params.setULSCHCGUCIEnable(which)
            fragment.getMAdapter().setItemValue(position, param[which])
            di.dismiss()
            // Choice index 0 enables the CG UCI beta offset, payload data and payload size rows,
            // and any other index disables them.
            fragment.getMAdapter().setItemEnable(
                which == 0,
                fragment.ID_CG_UCI_BETA_OFFSET_INDEX, fragment.ID_CG_UCI_PAYLOAD_DATA,
                fragment.ID_CG_UCI_PAYLOAD_SIZE
            )
        }

        // 设置ULSCH HARQ ACK Payload对话框监听器
        private fun setHarqAckPayloadListener(
            fragment: ULSCHSettingFragment, position: Int, param: Array<String>,
            di: DialogInterface, which: Int
        ) {
            fragment.params.setULSCHHARQ_ACK_Payload(which)
            fragment.getMAdapter().setItemValue(position, param[which])
            di.dismiss()
        }

        // 设置ULSCH CSI1 Payload对话框监听器
        private fun setCsi1PayloadListener(
            fragment: ULSCHSettingFragment, position: Int, param: Array<String>,
            di: DialogInterface, which: Int
        ) {
            fragment.params.setULSCHCSI1_Payload(which)
            fragment.getMAdapter().setItemValue(position, param[which])
            di.dismiss()
        }

        // 设置ULSCH CSI2 Payload对话框监听器
        private fun setCsi2PayloadListener(
            fragment: ULSCHSettingFragment, position: Int, param: Array<String>,
            di: DialogInterface, which: Int
        ) {
            fragment.params.setULSCHCSI2_Payload(which)
            fragment.getMAdapter().setItemValue(position, param[which])
            di.dismiss()
        }

        // 设置ULSCH CG UCI Payload对话框监听器
        private fun setCgUciPayloadListener(
            fragment: ULSCHSettingFragment, position: Int, param: Array<String>,
            di: DialogInterface, which: Int
        ) {
            fragment.params.setULSCHCG_UCI_Payload(which)
            fragment.getMAdapter().setItemValue(position, param[which])
            di.dismiss()
        }
    }

    override fun saveParameter(): Boolean {
        // Copies the current parameters to the shared instance and always reports success.
        NR5gSharedInstance.setSharedParams(params)
        return true
    }

}
