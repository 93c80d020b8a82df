/*
 * Keeps the CSI-RS settings in a shared NR5GParas consistent with the chosen row of the CSI-RS
 * location table (CSIRSRowIndexLocalTable, 1 to 18), and supplies the option lists and labels a
 * settings screen shows. initData builds per-row tables of antenna-port counts and CDM types, then
 * calls ParasUpdateForRowIndex. That method resizes the frequency-domain bitmap, sets the port
 * count, CDM type, density choices and visibility flags, and clamps the port and first-symbol
 * selections. initData must run first, since the starting one-element tables only cover row 1.
 * Each get...Str method indexes an option array with a stored index, so those indices must stay in
 * range.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.util.Utility2

/**
 * paras is changed in place. The row-indexed methods read CSIRSRowIndexLocalTable as 1-based, so
 * it must be 1 to 18.
 */
class CsiRsControl(val paras:NR5GParas){

    val switchArr : Array<String> by lazy { arrayOf("On","Off") }
    var antennaPortGeneratedArr : Array<String> = arrayOf("p0","p1","p2","p3","none")
    val zeroPowerArr : Array<String> by lazy { arrayOf("TRUE","FALSE") }
    val bandwidthPartArr : Array<String> by lazy { arrayOf("BWP1") }
    /**
     * Replaced per row by ParasUpdateForRowIndex; cSIRSDensityIndex selects from it.
     */
    var cSIRSDensityArr : Array<String> = arrayOf("1","0.5")
    /**
     * Along with CDMTypeStr, initData fills this with 18 entries, where entry i belongs to row
     * i+1.
     */
    var NumberOfAntennaPorts : IntArray = intArrayOf(0)
    var CDMTypeStr : Array<String>  = Array(1){""}
    val prbAlloctionDot5Arr : Array<String> by lazy { arrayOf("Even PRBs","Odd PRBs") }
    /**
     * Bit count of the frequency-domain bitmap for the current row: 4 for row 1, 12 for row 2, 3
     * for row 4, otherwise 6.
     */
    var bitMapLen = 0

    var cSIRSDensityIndex : Int = 0
    var isPrbDot5Visible : Boolean = false
    var isDensityEnable : Boolean = false
    var isFirstSymbol2Visible : Boolean = false

    fun getEnabledStr() : String{return switchArr[paras.CSIRSEnable]}
    fun getPowerBoostingStr() : String{return Utility2.doubleformat(paras.CSIRSPowboosting,2)+ " dB"}
    /**
     * The last entry of antennaPortGeneratedArr means no port is generated.
     */
    fun getAntennaPortGeneratedStr() : String{return antennaPortGeneratedArr[paras.CSIRSAntenanaPortGenerated]}
    fun getZeroPowerStr() : String{return zeroPowerArr[paras.CSIRSZeroPower]}
    fun getBandwidthPartStr() : String{return bandwidthPartArr[paras.CSIRSBandwidthPart]}
    fun getCSIRSDensityStr() : String{return cSIRSDensityArr[cSIRSDensityIndex]}
    fun getPrbAlloctionDot5Str() : String{return prbAlloctionDot5Arr[paras.CSISPrbAlloctionDot5]}

    /**
     * CSIRSRowIndexLocalTable is 1-based here, and each entry is that row's symbol count. Example:
     * row 15 spans 4 symbols, so the max first symbol is 14-4=10, or 12-4=8 when nCPType is 1.
     */
    fun getCSIRSFirstSymbolMax() : Int {
        var cISAvailableSymbols = intArrayOf(1, 1, 1, 1, 1, 1, 1, 2, 1, 2, 1, 2, 1, 2, 4, 1, 2, 4)
        var maxSymbol = 14-cISAvailableSymbols[paras.CSIRSRowIndexLocalTable - 1]
        if(paras.nCPType == 1){
            maxSymbol = 12-cISAvailableSymbols[paras.CSIRSRowIndexLocalTable - 1]
        }
        return maxSymbol
    }

    fun initData(){
        val density = intArrayOf(0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 3, 0, 1, 3)
        val density1 = density.copyOf(18)
        when(paras.CSIRSRowIndexLocalTable){
            1->{
                bitMapLen = 4
            }
            2->{
                bitMapLen = 12
            }
            4->{
                bitMapLen = 3
            }
            else->bitMapLen = 6
        }

        // Example: row 15 reads index 14 and gets 24 ports.
        val numAntennaVector = intArrayOf(1, 1, 2, 4, 4, 8, 8, 8, 12, 12, 16, 16, 24, 24, 24, 32, 32, 32)

        val numAntennaVector1 = numAntennaVector.copyOf(18)
        NumberOfAntennaPorts = numAntennaVector1

        val CDMVector = Array(18){""}
        // Rows 1-2 have no CDM, rows 8, 10, 12, 14 and 17 use CDM4, and rows 15 and 18 fall to
        // CDM8.
        for(i in 0..17){
            CDMVector[i] = when(i){
                in 0..1 -> {
                    "No CDM"
                }
                in 2..6,8, 10, 12, 15 -> {
                    "FD-CDM2"
                }
                7,9, 11, 13, 16 -> {
                    "CDM4 (FD2,TD2)"
                }
                else->{
                    "CDM8 (FD2,TD4)"
                }
            }
        }
        CDMTypeStr = CDMVector

        // Runs last so that it reads the tables just built.
        ParasUpdateForRowIndex()
    }

    /**
     * Stores a user-typed bitmap in paras.CSIRSFreqDomainBitmap, replacing it when it has fewer 1s
     * than the row's table value.
     */
    fun EditControlgForDCISetting(bitmapStr: String){
        var csirsFreqStr = bitmapStr
        val csiRsSum = csirsFreqStr.length
        // A bitmap with no 1 gets its last bit forced to 1. An empty bitmap becomes "1".
        if (!csirsFreqStr.contains("1")) {
            csirsFreqStr = csirsFreqStr.dropLast(1)
            csirsFreqStr = "${csirsFreqStr}1"
        }
        //check for number of 1's
        val MAX_CSIRS_FREQ_DOMAIN_BITMAP_LENGTH = intArrayOf(1, 1, 1, 1, 1, 4, 2, 2, 6, 3, 4, 4, 3, 3, 3, 4, 4, 4)
        var numOfOnes = 0
        for (char in csirsFreqStr) {
            if (char == '1') {
                numOfOnes++
            }
        }
        if (numOfOnes < MAX_CSIRS_FREQ_DOMAIN_BITMAP_LENGTH[paras.CSIRSRowIndexLocalTable - 1]) { //rows are 1-based; indexing by the row itself read the next row and ran past the table at row 18
            // Example: row 6 (value 4, bitMapLen 6) with "000100" typed has one 1, so it becomes 2
            // zeros plus 4 ones, "001111".
            var newString = ""
            val remainingZeros = csiRsSum - MAX_CSIRS_FREQ_DOMAIN_BITMAP_LENGTH[paras.CSIRSRowIndexLocalTable - 1]
            for (i in 0 until remainingZeros) {
                newString += "0"
            }
            val begin =
                bitMapLen - MAX_CSIRS_FREQ_DOMAIN_BITMAP_LENGTH[paras.CSIRSRowIndexLocalTable - 1]
            for (i in begin until bitMapLen) {
                newString += "1"
            }
            csirsFreqStr = newString
        }

        paras.CSIRSFreqDomainBitmap = csirsFreqStr
    }

    fun ParasUpdateForRowIndex(){
        when(paras.CSIRSRowIndexLocalTable){
            1->{
                bitMapLen = 4
            }
            2->{
                bitMapLen = 12
            }
            4->{
                bitMapLen = 3
            }
            else->bitMapLen = 6
        }

        // Keeps the rightmost bitMapLen bits and left-pads with zeros, e.g. "101" for row 2
        // becomes "000000000101"; a longer stored bitmap loses its leftmost bits.
        var csirsFreqStr = paras.CSIRSFreqDomainBitmap.takeLast(bitMapLen)
        csirsFreqStr = "000000000000".substring(0, bitMapLen - csirsFreqStr.length) + csirsFreqStr

        //check for number of 1's
        val MAX_CSIRS_FREQ_DOMAIN_BITMAP_LENGTH = intArrayOf(1, 1, 1, 1, 1, 4, 2, 2, 6, 3, 4, 4, 3, 3, 3, 4, 4, 4)
        var numOfOnes = 0
        for (c in csirsFreqStr) {
            if (c == '1') numOfOnes++
        }
        if (numOfOnes < MAX_CSIRS_FREQ_DOMAIN_BITMAP_LENGTH[paras.CSIRSRowIndexLocalTable - 1]) { //rows are 1-based; indexing by the row itself read the next row and ran past the table at row 18
            // Example: row 9 (value 6, length 6) turns "000011" into "111111".
            var newString = ""
            val remainingZeros = bitMapLen - MAX_CSIRS_FREQ_DOMAIN_BITMAP_LENGTH[paras.CSIRSRowIndexLocalTable - 1]
            for (i in 0..remainingZeros - 1) newString += "0"
            val begin = bitMapLen - MAX_CSIRS_FREQ_DOMAIN_BITMAP_LENGTH[paras.CSIRSRowIndexLocalTable - 1]
            for (i in begin until bitMapLen) newString += "1"
            csirsFreqStr = newString
        }
        paras.CSIRSFreqDomainBitmap = csirsFreqStr

        // Both values come from the initData tables at index row-1.
        val csirsAntennaPorts = CDMTypeStr[paras.CSIRSRowIndexLocalTable-1]
        paras.CSIRSNumAntennaPorts = NumberOfAntennaPorts[paras.CSIRSRowIndexLocalTable-1]
        paras.nCSIRSCDMType = csirsAntennaPorts

        isDensityEnable = false
        // Row 1 allows only density 3 (stored as 2). Rows 4 to 10 allow only density 1. Every
        // other row offers 1 and 0.5.
        when (paras.CSIRSRowIndexLocalTable) {
            1 -> {
                cSIRSDensityArr= arrayOf("3")
                paras.CSIRSDensity = 2
                cSIRSDensityIndex = 0
            }
            in 4..10 -> {
                cSIRSDensityArr= arrayOf("1")
                paras.CSIRSDensity = 0
                cSIRSDensityIndex = 0
            }
            else -> {
                isDensityEnable = true
                cSIRSDensityArr= arrayOf("1","0.5")
                // Value 2 only fits row 1's single "3" entry, so it falls back to 0 here to stay
                // within the two-entry list.
                if (paras.CSIRSDensity == 2) paras.CSIRSDensity = 0
                cSIRSDensityIndex = paras.CSIRSDensity

            }
        }

        // The even/odd PRB choice only applies to density 0.5.
        isPrbDot5Visible = paras.CSIRSDensity == 1

        // Example: row 3 has 2 ports, giving "p0", "p1", "None".
        antennaPortGeneratedArr = Array(paras.CSIRSNumAntennaPorts +1){number ->
            if(number < paras.CSIRSNumAntennaPorts){
                "p$number"
            }else{
                "None"
            }
        }

        when {
            // An index equal to the port count selects "None" and is kept; only larger ones reset
            // to p0.
            paras.CSIRSAntenanaPortGenerated > paras.CSIRSNumAntennaPorts -> {
                paras.CSIRSAntenanaPortGenerated = 0
            }
            else -> {
            }
        }

        // Only these rows use a second first-symbol setting.
        isFirstSymbol2Visible = when(paras.CSIRSRowIndexLocalTable){
            13,14,16,17->true
            else->false
        }

        val csirsFirstSymbolMax = getCSIRSFirstSymbolMax()

        // Both first symbols are clamped so the row's symbols still fit in the slot.
        if(paras.CSIRSFirstSymbol1 > csirsFirstSymbolMax){
            paras.CSIRSFirstSymbol1 = csirsFirstSymbolMax
        }

        if(paras.CSIRSFirstSymbol2 > csirsFirstSymbolMax){
            paras.CSIRSFirstSymbol2 = csirsFirstSymbolMax
        }

    }

    /**
     * Index 0 is "On" in switchArr. Turning CSI-RS on sets DCIEnable and the Enable of the DLSCH
     * entry at NR5gSharedInstance.nDLSCH from 0 to 1.
     */
    fun OnCbnSelchangeComboCsirsEnable(index: Int) { //enable csirs
        paras.CSIRSEnable = index
        val PDSCH = paras.DLSCH[NR5gSharedInstance.nDLSCH]

        if(index == 0){
            if (paras.DCIEnable == 0) {
                paras.DCIEnable = 1
            }
            if (PDSCH.Enable == 0) {
                PDSCH.Enable = 1
            }
        }else{
            // Any other index is undone, leaving CSIRSEnable at 0, when DCIEnable, that PDSCH
            // Enable and SSBEnable are all 1.
            if (paras.DCIEnable == 1 && PDSCH.Enable == 1 && paras.SSBEnable == 1) {
                paras.CSIRSEnable = 0
            }
        }
    }
}
