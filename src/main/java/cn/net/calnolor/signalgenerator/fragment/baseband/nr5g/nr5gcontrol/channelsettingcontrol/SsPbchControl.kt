/*
 * Keeps the SS/PBCH settings screen in step with a shared NR5GParas object. Each setting is a
 * value in paras plus a string array, and the ...Str getters turn the stored index into the text
 * shown. The handlers take a new selection, write it into paras and update the values that depend
 * on it: the allowed kssb range, SSBDeltaFreq, the MIB string, the payload choices, and the
 * per-block power and active-index arrays. enabledIndex, lmaxIndex, autoMibIndex and
 * dmrsTypeAPositionIndex are copied at construction. The pattern and payload lists match paras
 * only after initData or a handler has set them. In switchArr, 0 shows "On" and 1 shows "Off".
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.pow

class SsPbchControl(val paras: NR5GParas) {
    //store all string array
    val switchArr by lazy { arrayOf("On", "Off") }
     /**
      * Copied from paras.SSBEnable at construction. OnSelchangeComboSsPbchEnable compares the new
      * selection with it but writes only paras.SSBEnable.
      */
     var enabledIndex:Int = paras.SSBEnable
    val enabledStr: String
        get() = switchArr[enabledIndex]
    val ssBlockPartternStr: String
        get() = ssBlockPartternArr[ssBlockPartternIndex]
    /**
     * Position inside ssBlockPartternArr, not the absolute pattern held in paras.SSBBlockPattern.
     * initData converts one into the other.
     */
    var ssBlockPartternIndex = 0
     var ssBlockPartternArr = arrayOf("Case A")
    //periodicity values in ms: 5, 10, ...
    val periodicityValueArr by lazy { arrayOf(5, 10, 20, 40, 80, 160) }
    /**
     * Built from periodicityValueArr, so both arrays share indices. For example,
     * paras.SSBPeriodicity 2 gives 20 and "20 ms".
     */
    val periodicityStrArr by lazy { periodicityValueArr.map { "$it ms" }.toTypedArray() }
    val periodicityValue: Int
        get() = periodicityValueArr[paras.SSBPeriodicity]
    val periodicityStr: String
        get() = periodicityStrArr[paras.SSBPeriodicity]
    /**
     * Position inside lamxArr. Both are fixed in init from paras.SSBLmax.
     */
    var lmaxIndex:Int
    val lamxArr:Array<String>
    val lmaxStr:String
        get() =lamxArr[lmaxIndex]
    val pssPowerBoostingStr: String
        get() = paras.SSBPSSPowBoosting.toString() + " dB"
    //channel coding
    val channelCodingStr: String
        get() = switchArr[paras.SSBChannelCoding]
    //scrambling before channel coding
    var scramblinBeforeChannelCodingArr = switchArr
    /**
     * Starts at 0 and is set from paras only in OnCbnSelchangeComboSsPbchChannelCoding. While
     * coding is 1 the array shrinks to ["Off"] and this stays 0.
     */
    var scramblinBeforeChannelCodingIndex = 0
    val scramblinBeforeChannelCodingStr: String
        get() = scramblinBeforeChannelCodingArr[scramblinBeforeChannelCodingIndex]
    //scrambling after channel coding
    val scramblingAfterChannelCodingStr: String
        get() = switchArr[paras.SSBAfterScrambling]
    //auto configure init mib
    var autoMibArr = switchArr
    /**
     * When channel coding is 1 the combo holds only "Off", so the stored paras value is this index
     * plus one.
     */
    var autoMibIndex:Int = paras.SSBAutoMIB
    val autoMibStr:String
        get() = autoMibArr[autoMibIndex]
    /**
     * Holds one auto entry while auto MIB is 0. Otherwise it holds PN9, PN15 and PN23, indexed by
     * paras.SSBPlayloadData, which the handlers set to 3 for the auto case.
     */
    var payloadDataArr = arrayOf("Auto")
    var payloadDataIndex = 0
    val payloadDataStr:String
        get() = payloadDataArr[payloadDataIndex]
    val dmrsTypeAPositionArr by lazy { arrayOf("2", "3") }
    /**
     * Positions 2 and 3 map to indices 0 and 1.
     */
    var dmrsTypeAPositionIndex = paras.SSBDMRSTypeAPosition - 2
    val dmrsTypeAPositionStr:String
        get()  = dmrsTypeAPositionArr[dmrsTypeAPositionIndex]
    val cellBarredArr by lazy { arrayOf("barred", "not barred") }
    val cellBarredStr:String
        get() = cellBarredArr[paras.SSBCellbarred]
    val intraFreqReselectionArr by lazy { arrayOf("allowed", "not allowed") }
    val intraFreqReselectionStr:String
        get() =  intraFreqReselectionArr[paras.SSBIntraFreqSelect]

    init {
        if(paras.SSBLmax!=64){
            lamxArr = arrayOf("4","8")
            // Any Lmax other than 64 uses the 4/8 list: Lmax 4 gives 0 and Lmax 8 gives 1.
            lmaxIndex = paras.SSBLmax/4-1
        }else{
            lamxArr = arrayOf("64")
            // 64/64-1 is 0, the only entry.
            lmaxIndex = paras.SSBLmax/64-1
        }
    }

    /**
     * paras.SSBBlockPattern is absolute (0 Case A, 1 Case B, 2 Case C, 3 Case D, 4 Case E), so
     * each branch subtracts the first pattern of its list. For example, numerology 1 with pattern
     * 2 gives index 1, "Case C".
     */
    fun initData(){
        when (paras.nNumerology) {
            0 -> {
                ssBlockPartternIndex = paras.SSBBlockPattern
                ssBlockPartternArr = arrayOf("Case A")
            }
            1 -> {
                ssBlockPartternIndex = paras.SSBBlockPattern - 1
                ssBlockPartternArr = arrayOf("Case B", "Case C")
            }
            // Numerology 2 and 5 choose the list from prenNuberology instead, using the same
            // mapping as the outer branches.
            2, 5 -> when (paras.prenNuberology) {
                0 -> {
                    ssBlockPartternIndex = paras.SSBBlockPattern
                    ssBlockPartternArr = arrayOf("Case A")
                }
                1 -> {
                    ssBlockPartternIndex = paras.SSBBlockPattern - 1
                    ssBlockPartternArr = arrayOf("Case B", "Case C")
                }
                3 -> {
                    ssBlockPartternIndex = paras.SSBBlockPattern - 3
                    ssBlockPartternArr = arrayOf("Case D")
                }
                4 -> {
                    ssBlockPartternIndex = paras.SSBBlockPattern - 4
                    ssBlockPartternArr = arrayOf("Case E")
                }
                else -> {
                    ssBlockPartternIndex = paras.SSBBlockPattern - 1
                    ssBlockPartternArr = arrayOf("Case B", "Case C")
                }
            }
            3 -> {
                ssBlockPartternIndex = paras.SSBBlockPattern - 3
                ssBlockPartternArr = arrayOf("Case D")
            }
            4 -> {
                ssBlockPartternIndex = paras.SSBBlockPattern - 4
                ssBlockPartternArr = arrayOf("Case E")
            }
            else -> {
                ssBlockPartternIndex = paras.SSBBlockPattern - 1
                ssBlockPartternArr = arrayOf("Case B", "Case C")
            }
        }
        // Auto MIB 0 shows one auto entry at index 0. Otherwise paras.SSBPlayloadData picks the PN
        // sequence directly.
        if (paras.SSBAutoMIB == 0) {
            payloadDataArr = arrayOf("Auto")
            payloadDataIndex = 0
        } else {
            payloadDataArr=arrayOf("PN9", "PN15", "PN23")
            payloadDataIndex = paras.SSBPlayloadData

        }
    }

    //indices are comma separated; each entry is "n", "start:end" or "start:step:end"
    fun EditControlgForActiveIndeices(text:String):Boolean{
        // Returns false and leaves paras unchanged on any bad entry. Results go to local arrays
        // first and are copied into the paras arrays only after every entry has parsed. On success
        // the first lmax power and enable entries are replaced, and the text is stored as typed.
        var indices = text
        val lmax = paras.SSBLmax
        val pow_SSB_EachSSB = paras.SSBPowBoostingEachSSB
        val pPow_EachSSB =paras.SSBPowerLevelStrArr
        val bActive = paras.SSBActiveIndicesEnable
        val listIndex = Array(100){""}
        var indexNum = indices.indexOf(",")
        val length = indices.length
        val indicesBytes: CharArray = indices.toCharArray()
        // Sized for the largest Lmax of 64. Only the first lmax slots are copied back.
        val powerData = Array(64){"0"}
        val m_ActiveIndices= BooleanArray(64)
        var j = 0
        while (j < length) {
            // Only digits, ',' and ':' pass this check. Empty text or an empty entry such as
            // "1,,2" is refused where it is parsed below.
            if (indicesBytes[j] < '0' || indicesBytes[j] > '9') {
                if (indicesBytes[j] != ',' && indicesBytes[j] != ':') {
                    return false
                }
            }
            j++
        }
        var nIndex = 0
        // With no comma the whole text is one entry. Otherwise it is cut at each comma, and nIndex
        // ends on the last entry's slot. For example, "0,2:5" gives "0" and "2:5" with nIndex 1.
        if (indexNum == -1) {
            listIndex[0] = indices
        } else {
            while (indexNum != -1) {
                listIndex[nIndex] = indices.substring(0, indexNum)
                val sbIndex = indices.substring(indexNum + 1)
                indices = sbIndex
                indexNum = sbIndex.indexOf(",")
                nIndex++
            }
            listIndex[nIndex] = indices
        }
        j=0
        while (j < lmax) {
            powerData[j] = "0";m_ActiveIndices[j] = false;j++
        }
        j=0
        while (j <= nIndex) {
            val serialNum = listIndex[j].indexOf(":")
            if (serialNum == -1) {
                // A single index; an empty entry gives null and fails. The stored level is the
                // boosting in dB turned into linear amplitude, e.g. 3 dB gives 10^(3/20), written
                // as 1.4125.
                val iIndex = listIndex[j].toIntOrNull() ?: return false
                if (iIndex >= lmax) {
                    return false
                }
                val tempPow =
                    10.0.pow(pow_SSB_EachSSB[iIndex] / 20.0)
                powerData[iIndex] = "%.4f".format(tempPow)
                m_ActiveIndices[iIndex] = true
            } else {
                // "a:b" steps by 1 and "a:s:b" steps by s. With a third colon, the text after the
                // second colon is not a number, so parsing fails.
                val sbIndex = listIndex[j].substring(serialNum + 1)
                val stepNum = sbIndex.indexOf(":")
                var iSerial: Int
                val iEnd: Int
                val step: Int
                if (stepNum == -1) {
                    iSerial = listIndex[j].substring(0, serialNum).toIntOrNull() ?: return false
                    iEnd = sbIndex.toIntOrNull() ?: return false
                    step = 1
                } else {
                    iSerial = listIndex[j].substring(0, serialNum).toIntOrNull() ?: return false
                    step = sbIndex.substring(0, stepNum).toIntOrNull() ?: return false
                    iEnd = sbIndex.substring(stepNum + 1).toIntOrNull() ?: return false
                }
                // The range must lie within 0..lmax-1 and must not end before it starts. '-' was
                // already refused, so no value is negative. For example, "0:2:6" with lmax 8 marks
                // 0, 2, 4 and 6; the end is included only when a step lands on it.
                if (iEnd < iSerial || iEnd >= lmax || iSerial >= lmax || step < 1) {
                    return false
                }
                while (iSerial <= iEnd) {
                    val tempPow = 10.0.pow(pow_SSB_EachSSB[iSerial] / 20.0)
                    powerData[iSerial] = "%.4f".format(tempPow)
                    m_ActiveIndices[iSerial] = true
                    iSerial += step
                }
            }
            j++
        }
        j=0
        while(j<lmax) {
            pPow_EachSSB[j] =
                powerData[j]
            bActive[j] = m_ActiveIndices[j];j++
        }
        paras.SSBActiveIndices = text
        return true
    }

    /**
     * Does nothing when nMaxRB is below 20. Otherwise it recomputes SSBKssbMaxLimit for the
     * current RB offset, pulls SSBKssb and the subcarrier offset down into that limit, and
     * recomputes SSBDeltaFreq as kssbControl does.
     */
    fun RBOffsetEditControl(){
        var iKssbMaxLimit = 0;
        if(paras.nMaxRB>=20){

            //---- update allowed range of kssb
            //the allowed range of kssb depends on not only maxRB but also RB offset
            var actualSCSOfSSB = paras.nNumerology
            // Numerology 5 uses the exponent of numerology 2.
            if(paras.nNumerology==5) actualSCSOfSSB = 2
            if (paras.nNumerology == 0 || paras.nNumerology == 1) {
                //for SCS = 15K or 30K
                iKssbMaxLimit = ((((paras.nMaxRB * 12 * 0.015)* 2.0.pow(actualSCSOfSSB.toDouble())) - (paras.SSBRBOffset * 12 * 0.015) - (240 * 0.015 * 2.0.pow(actualSCSOfSSB.toDouble()))) / 0.015).toInt()
                if ( iKssbMaxLimit > 23) iKssbMaxLimit = 23
                paras.SSBKssbMaxLimit = iKssbMaxLimit
            } else if (paras.nNumerology == 3 || paras.nNumerology == 4) {
                //for SCS = 120K or 240K
                iKssbMaxLimit = ((((paras.nMaxRB * 12 * 0.06)* 2.0.pow((actualSCSOfSSB.toDouble()-2))) - (paras.SSBRBOffset * 12 * 0.06) - (240 * 0.06 * 2.0.pow((actualSCSOfSSB.toDouble()-2)))) / 0.06).toInt()
                if ( iKssbMaxLimit > 11) iKssbMaxLimit = 11
                paras.SSBKssbMaxLimit = iKssbMaxLimit
            } else {
                //for SCS = 60K
                iKssbMaxLimit = ((((paras.nMaxRB * 12 * 0.015)* 2.0.pow(actualSCSOfSSB.toDouble())) - (paras.SSBRBOffset * 12 * 0.015) - (240 * 0.015 * 2.0.pow(actualSCSOfSSB.toDouble()))) / 0.015).toInt()
                if ( iKssbMaxLimit > 11) iKssbMaxLimit = 11
                paras.SSBKssbMaxLimit = iKssbMaxLimit
            }
            //make sure: current kssb does not exceed allowed range (due to the change of RB offset)
            if (paras.SSBKssb > paras.SSBKssbMaxLimit) {

                // The subcarrier offset keeps kssb modulo 16, e.g. kssb 23 gives 7.
                paras.SSBKssb = paras.SSBKssbMaxLimit
                paras.SSBSubcarrierOffset = paras.SSBKssb % 16
            }
            if (paras.nNumerology == 3 || paras.nNumerology == 4) {
                // (RBOffset*12 + kssb)*0.06 + (nK0RB + 120 - nMaxRB*6)*0.06*2^(µ-2), rounded
                // half-up to 3 decimals through BigDecimal.
                paras.SSBDeltaFreq = (paras.SSBRBOffset * 12 + paras.SSBKssb) * 0.06 + ((paras.nK0RB+120 - (paras.nMaxRB * 12 / 2)) * 0.06 * 2.0.pow((actualSCSOfSSB.toDouble()-2)))
                paras.SSBDeltaFreq = BigDecimal(paras.SSBDeltaFreq).setScale(3, RoundingMode.HALF_UP).toDouble()
            } else {
                // For example, numerology 1 with RB offset 2, kssb 4, nK0RB 0 and nMaxRB 24:
                // 28*0.015 = 0.42, plus (120-144)*0.015*2 = -0.72, gives -0.3.
                paras.SSBDeltaFreq = (paras.SSBRBOffset * 12 + paras.SSBKssb) * 0.015 + ((paras.nK0RB+120 - (paras.nMaxRB * 12 / 2)) * 0.015 * 2.0.pow(actualSCSOfSSB.toDouble()))
                paras.SSBDeltaFreq = BigDecimal(paras.SSBDeltaFreq).setScale(3, RoundingMode.HALF_UP).toDouble()
            }
        }

    }

    /**
     * Call after SSBKssb changes. Uses the SSBDeltaFreq formula of RBOffsetEditControl, but
     * without the nMaxRB check or the clamping. The MIB string is regenerated only while auto MIB
     * is 0.
     */
    fun kssbControl(){
        var actualSCSOfSSB = paras.nNumerology
        if(paras.nNumerology==5) actualSCSOfSSB = 2
        if (paras.nNumerology == 3 || paras.nNumerology == 4) {
            paras.SSBDeltaFreq = (paras.SSBRBOffset * 12 + paras.SSBKssb) * 0.06 + ((paras.nK0RB+120 - (paras.nMaxRB * 12 / 2)) * 0.06 * 2.0.pow((actualSCSOfSSB.toDouble()-2)))
            paras.SSBDeltaFreq = BigDecimal(paras.SSBDeltaFreq).setScale(3, RoundingMode.HALF_UP).toDouble()
        } else {
            paras.SSBDeltaFreq = (paras.SSBRBOffset * 12 + paras.SSBKssb) * 0.015 + ((paras.nK0RB+120 - (paras.nMaxRB * 12 / 2)) * 0.015 * 2.0.pow(actualSCSOfSSB.toDouble()))
            paras.SSBDeltaFreq = BigDecimal(paras.SSBDeltaFreq).setScale(3, RoundingMode.HALF_UP).toDouble()
        }
        paras.SSBSubcarrierOffset = paras.SSBKssb % 16
        if(paras.SSBAutoMIB==0){
            Show_SSBMIB_Data()
        }

    }

    /**
     * Fills a zeroed 24-entry array through NR5gSharedInstance.Generate_SSBMIB_Data and stores the
     * entries joined with no separator, so [1,0,1,...] becomes "101...".
     */
    fun Show_SSBMIB_Data(){
        val iMIB = IntArray(24);for(i in 0..23)  iMIB[i] = 0
        NR5gSharedInstance.Generate_SSBMIB_Data(iMIB,paras)
        val sb = iMIB.joinToString ("")
        paras.SSBMIB = sb
    }

    /**
     * Returns the selection the combo should show, which may differ from nCurSel. Picking the
     * current enabledIndex changes nothing. With nMaxRB below 20, or numerology 2 or 5, the value
     * is forced to 1. A choice other than 0 is turned back to 0 when CSIRSEnable, DCIEnable and
     * the DLSCH entry at NR5gSharedInstance.nDLSCH all equal 1.
     */
    fun OnSelchangeComboSsPbchEnable(nCurSel:Int):Int{
        var retValue = nCurSel
        if (nCurSel == this.enabledIndex) {
            return retValue
        }
        if(this.paras.nMaxRB < 20 || this.paras.nNumerology == 2 || this.paras.nNumerology == 5) {
            retValue = 1
            this.paras.SSBEnable = retValue
            return retValue
        }

        this.paras.SSBEnable = nCurSel
        if (this.paras.SSBEnable == 0) {
            return retValue
        }

        if(this.paras.CSIRSEnable == 1 && this.paras.DCIEnable == 1 && this.paras.DLSCH[NR5gSharedInstance.nDLSCH].Enable == 1){
            this.paras.SSBEnable = 0
            retValue = 0
        }
        return retValue;
    }

    /**
     * The previous pattern is saved before the new value is written. The combo index becomes
     * absolute by adding 1 (numerology 1), 0 (numerology 0), 4 (numerology 4) or 3 otherwise.
     */
    fun OnCbnSelchangeComboSsPbchSsBlockParttern(nCurSel: Int) {
        this.paras.preSSBBlockPattern = this.paras.SSBBlockPattern
        if (this.paras.nNumerology == 1) {
            this.paras.SSBBlockPattern = nCurSel + 1
        } else if (this.paras.nNumerology == 0) {
            this.paras.SSBBlockPattern = nCurSel
        } else if (this.paras.nNumerology == 4) {
            this.paras.SSBBlockPattern = nCurSel + 4
        } else {
            this.paras.SSBBlockPattern = nCurSel + 3
        }
    }

    /**
     * Index 0 means Lmax 4 and index 1 means Lmax 8. Picking the index of the current Lmax returns
     * early. Dropping to 4 first trims the active indices and per-block levels to blocks 0..3, and
     * every change rebuilds the boosting summary.
     */
    fun OnCbnSelchangeComboSsPbchLmax(nCurSel: Int) {
        if (this.paras.SSBLmax / 4 - 1 != nCurSel) {
            this.paras.SSBLmax = 4 * (nCurSel + 1)
        } else {
            return
        }
        if (this.paras.SSBLmax == 4) {
            UpdatePowBoostingOfEachSSBlock()
        }

        mEditPowerBoostingChange()
    }

    /**
     * Clears entries 0..7 and resets boosting of blocks 4..7 to 0 dB. It then handles the stored
     * text as a comma list, a colon range or a single number, in that order of precedence.
     */
    private fun UpdatePowBoostingOfEachSSBlock() {
        val str_ActiveIndices = this.paras.SSBActiveIndices
        val bComma = str_ActiveIndices.contains (",")
        val bSerial = str_ActiveIndices.contains (":")

        for (i in 0..7) {
            this.paras.SSBPowerLevelStrArr[i] = "0"
            this.paras.SSBActiveIndicesEnable[i] = false
        }

        for (i in 4..7) {
            this.paras.SSBPowBoostingEachSSB[i] = 0.0
        }

        if (bComma) {
            val listIndex = arrayOfNulls<String>(9)
            var nCount = 0
            var nMax = 0
            for (l in str_ActiveIndices.split(",")) {

                listIndex[nCount] = l
                nCount++
            }
            // Only the first four entries are read. Entries that are not plain numbers, or that
            // exceed 3, are dropped; for example, "1,5,2,7,3" keeps "1,2". If none survive, the
            // text becomes empty.
            nMax = nCount - 1
            if (nMax < 4)
                nCount = nMax + 1
            else
                nCount = 4


            val lstTemp = Array(2){""}
            for (i in 0..1) lstTemp[i] = ""
            var curIndex = 0
            var nIndex = 0
            for (i in 0..nCount - 1) {
                if (listIndex[i]?.toIntOrNull()==null) continue
                curIndex = listIndex[i]!!.toInt()
                if (curIndex > 3) continue
                nIndex++
                lstTemp[0] = curIndex.toString()
                if (nIndex!=1) lstTemp[1] += ","
                lstTemp[1] += lstTemp[0]
                this.paras.SSBPowerLevelStrArr[curIndex] = "%.4f".format(10.0.pow(this.paras.SSBPowBoostingEachSSB[curIndex] / 20.0))
                this.paras.SSBActiveIndicesEnable[curIndex] = true
            }
            this.paras.SSBActiveIndices = lstTemp[1]
            return
        }
        if (bSerial) {
            // Reads position 0 as the start digit and position 2 as the end digit, so the text is
            // taken as "a:b" with one-digit values. A start above 3 resets to "0:3" and a start of
            // 3 gives "3". Otherwise the end is capped at 3: "2:6" becomes "2:3" and enables 2 and
            // 3, while "1:2" stays as it is.
            val str_ActiveIndex = str_ActiveIndices.toCharArray()
            var strTemp = str_ActiveIndex[0].toString()
            val tempIndex = strTemp.toIntOrNull()?:0
            if (tempIndex > 3) {
                this.paras.SSBActiveIndices = "0:3"
                for (i in 0..3) {
                    this.paras.SSBPowerLevelStrArr[i] = "%.4f".format(10.0.pow(this.paras.SSBPowBoostingEachSSB[i] / 20.0))
                    this.paras.SSBActiveIndicesEnable[i] = true
                }
            } else if (tempIndex == 3) {
                this.paras.SSBActiveIndices = "3"
                this.paras.SSBPowerLevelStrArr[3] = "%.4f".format(10.0.pow(this.paras.SSBPowBoostingEachSSB[3] / 20.0))
                this.paras.SSBActiveIndicesEnable[3] = true
            } else {
                strTemp = str_ActiveIndex[2].toString()
                val tempSerial = strTemp.toIntOrNull()?:0

                if (tempSerial > 3) {
                    this.paras.SSBActiveIndices = tempIndex.toString() + ":3"
                    for (i in tempIndex..3) {
                        this.paras.SSBPowerLevelStrArr[i] = "%.4f".format(10.0.pow(this.paras.SSBPowBoostingEachSSB[i] / 20.0))
                        this.paras.SSBActiveIndicesEnable[i] = true
                    }
                } else {
                    for (i in tempIndex..tempSerial) {
                        this.paras.SSBPowerLevelStrArr[i] = "%.4f".format(10.0.pow(this.paras.SSBPowBoostingEachSSB[i] / 20.0))
                        this.paras.SSBActiveIndicesEnable[i] = true
                    }
                }
            }
            return
        }

        // A single number above 3 is replaced by "3", which enables block 3 alone.
        str_ActiveIndices.toIntOrNull()?.let {
            if(it>3){
                this.paras.SSBActiveIndices = "3"
                this.paras.SSBPowerLevelStrArr[3] = "%.4f".format(10.0.pow(this.paras.SSBPowBoostingEachSSB[3] / 20.0))
                this.paras.SSBActiveIndicesEnable[3] = true
                return
            }
        }

    }

    /**
     * Compares the first Lmax values with the first one. If all match, the text reads e.g. "3.00
     * dB for all". Otherwise up to four values are listed, followed by "...[8 number Array]" when
     * Lmax exceeds 4, or with the trailing ", " removed, e.g. "0.00 dB, 1.00 dB, 2.00 dB, 3.00
     * dB".
     */
    fun mEditPowerBoostingChange() {
        val powBoostingEachSSBlock = this.paras.SSBPowBoostingEachSSB
        val nSSBCount = this.paras.SSBLmax

        var bFlag = false
        val fPowBoosting = powBoostingEachSSBlock[0]
        bFlag = true
        for (i in 0..nSSBCount - 1) {
            if (powBoostingEachSSBlock[i] != fPowBoosting) {
                bFlag = false
                break
            }

        }
        var strValue = ""
        if (bFlag) {
            strValue = "%.2f dB for all".format (fPowBoosting)
        } else {
            val stringBuilder = StringBuilder()
            val minLength = Math.min(4, nSSBCount)
            for (i in 0..minLength - 1) {
                val strTemp = "%.2f dB, ".format (powBoostingEachSSBlock[i])
                stringBuilder.append(strTemp)
            }
            if (nSSBCount > 4) {
                stringBuilder.append("...[" + nSSBCount + " number Array]")
            } else {
                if (stringBuilder.length > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
                }
            }
            strValue = stringBuilder.toString()
        }
        this.paras.SSBPowBoostingEachSSBStr = strValue
    }

    /**
     * Acts only when the value changes. Coding 1 forces scrambling before coding and auto MIB to 1
     * with single "Off" entries, and turns payload 3 into 0. Any other value restores the On/Off
     * lists with the stored values. Then auto MIB 0 sets payload 3 with an "AUTO" entry and
     * regenerates the MIB, while auto MIB 1 picks a PN sequence and clears SSBMIB.
     */
    fun OnCbnSelchangeComboSsPbchChannelCoding(nCurSel: Int) {
        if (this.paras.SSBChannelCoding != nCurSel) {
            this.paras.SSBChannelCoding = nCurSel
            if (this.paras.SSBChannelCoding == 1) {
                scramblinBeforeChannelCodingArr = arrayOf("Off")
                scramblinBeforeChannelCodingIndex = 0
                this.paras.SSBBeforeScrambling = 1
                autoMibArr = arrayOf("Off")
                autoMibIndex = 0
                this.paras.SSBAutoMIB = 1
                if (this.paras.SSBPlayloadData == 3) {
                    this.paras.SSBPlayloadData = 0
                }
                payloadDataArr = arrayOf("PN9", "PN15", "PN23")
                payloadDataIndex = this.paras.SSBPlayloadData
            } else {
                scramblinBeforeChannelCodingArr = switchArr
                scramblinBeforeChannelCodingIndex = this.paras.SSBBeforeScrambling
                autoMibArr = switchArr
                autoMibIndex = this.paras.SSBAutoMIB
                if (this.paras.SSBAutoMIB == 0) {
                    this.paras.SSBPlayloadData = 3
                    payloadDataArr = arrayOf("AUTO")
                    payloadDataIndex = 0
                    Show_SSBMIB_Data()
                } else {
                    if (this.paras.SSBPlayloadData == 3) {
                        this.paras.SSBPlayloadData = 0
                    }
                    payloadDataArr = arrayOf("PN9", "PN15", "PN23")
                    payloadDataIndex = this.paras.SSBPlayloadData
                    this.paras.SSBMIB = ""
                }
            }
        }
    }

    /**
     * While channel coding is 1 the combo lists only "Off", so index 0 maps to value 1. Value 1
     * picks a PN payload (3 becomes 0) and empties SSBMIB. Any other value sets payload 3 with a
     * single "AUTO" entry and regenerates the MIB string.
     */
    fun OnCbnSelchangeComboSsPbchAutoMib(nCurSel: Int) {
        if (this.paras.SSBChannelCoding == 1) {
            this.paras.SSBAutoMIB = nCurSel + 1
        } else {
            this.paras.SSBAutoMIB = nCurSel
        }
        if (this.paras.SSBAutoMIB == 1) {
            if (this.paras.SSBPlayloadData == 3) {
                this.paras.SSBPlayloadData = 0
            }
            payloadDataArr = arrayOf("PN9", "PN15", "PN23")
            payloadDataIndex = this.paras.SSBPlayloadData
            this.paras.SSBMIB = ""
        } else {
            this.paras.SSBPlayloadData = 3
            payloadDataArr = arrayOf("AUTO")
            payloadDataIndex = 0
            Show_SSBMIB_Data()

        }
    }
}
