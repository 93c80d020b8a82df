/*
 * Backs the general-settings screen of an NR 5G signal configuration. It turns stored codes in a
 * shared NR5GParas into combo-box indices and labels, and writes selections back with all their
 * knock-on effects. Numerology codes 0–4 select μ directly, and code 5 means μ=2 with extended
 * cyclic prefix. Bandwidth indices 0–12 are FR1 and 13–16 are FR2; that split picks which
 * numerology list is offered. Each selection handler maps the UI index to a code and then rewrites
 * sample rate, symbol limits, slots per frame, maximum RB, configured bandwidth, SSB placement and
 * BWP ranges, delegating to NR5gSharedInstance and BwpSettingControl, which work on the same
 * paras. initData is meant to run after construction so the numerology list matches the current
 * bandwidth.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol

import cn.net.calnolor.signalgenerator.util.Utility2
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.ceil
import kotlin.math.pow

/**
 * The constructor argument is kept as a reference, so every setter below writes straight into the
 * caller's NR5GParas rather than into a private copy.
 */
class GeneralSettingControl (paras:NR5GParas){
    companion object{
        fun getNumerologyStr(pa:NR5GParas){
            if( pa.nBandwidth <= 12){
                val numerologyArr = arrayOf("μ= 0:15 kHz","μ= 1:30 kHz","μ= 2:60 kHz CP(N)","μ= 2:60 kHz CP(E)")
                var numerologyIndex = 0
                if( pa.nNumerology == 5){
                    numerologyIndex = 1
                }else{
                    numerologyIndex = pa.nNumerology
                }
            }else if( pa.nCarrierType == 2){
                val numerologyArr = arrayOf("μ= 2:60 kHz CP(N)","μ= 3: 120 kHz")
                var numerologyIndex = pa.nNumerology - 2
            }else{
                val numerologyArr = arrayOf("μ= 2:60 kHz CP(N)","μ= 2:60 kHz CP(E)","μ= 3:120 kHz","μ= 4:240 kHz")
                var numerologyIndex = 0
                when(pa.nNumerology){
                    2 -> {
                        numerologyIndex = 0
                    }
                    5 -> {
                        numerologyIndex = 1
                    }
                    else -> numerologyIndex = pa.nNumerology - 1
                }
            }
        }
    }
    var paras:NR5GParas = paras
    /**
     * Subcarrier spacing in kHz of the current numerology. It is taken from numerologyValueArr or
     * set per code in SelchangeComboGeneralNumberology, and the selection handler copies it into
     * paras.numerologyValue.
     */
    var numerologyValue = 0

    /*
    DC打孔 start
     */
    var dcPuncturedIndex = 0
    val dcPuncturedArr by lazy {
        arrayOf("Off", "On")
    }

    /*
    DC打孔 end
     */

    /*
    加窗方式 start
     */
    var windowMethodIndex = 0
    val windowMethodArr by lazy {
        arrayOf("Center at Symbol Boundary", "Start at Symbol Boundary")
    }


    /*
    加窗方式 end
     */
    val baseBandFilterArr by lazy {
        arrayOf("On","Off")
    }

    /*
    Numerology Mode start
     */
    var numerologyModeIndex = 0
    val numerologyModeArr by lazy {
        arrayOf("Single Numerology")
    }
    /**
     * Position in numerologyArr, not the numerology code itself; code 5 and the FR2 lists shift
     * the mapping (see updateNumerologyArr and its inverse in
     * OnCbnSelchangeComboGeneralNumberology).
     */
    var numerologyIndex = 0
    /**
     * Labels and matching spacings in kHz for the numerology combo. Both arrays are replaced
     * together, so numerologyIndex has to stay a valid index into each.
     */
    var numerologyArr : Array<String> = Array(0){
        ""
    }
    var numerologyValueArr : Array<Int> = Array(0){
        0
    }

    /*
   Numerology end
    */

    var prenNuberology = 0

    /*
    BANDWIDTH start
     */
    var bandWidthIndex = 0
    val bandWidthArr by lazy {
        arrayOf(
            "FR1 5MHz"
            ,"FR1 10MHz"
            ,"FR1 15MHz"
            ,"FR1 20MHz"
            ,"FR1 25MHz"
            ,"FR1 30MHz"
            ,"FR1 40MHz"
            ,"FR1 50MHz"
            ,"FR1 60MHz"
            ,"FR1 70MHz"
            ,"FR1 80MHz"
            ,"FR1 90MHz"
            ,"FR1 100MHz"
            ,"FR2 50MHz"
            ,"FR2 100MHz"
            ,"FR2 200MHz"
            ,"FR2 400MHz"
        )
    }

    /*
    BANDWIDTH end
     */

    /*
    K0 RB offset start
     */
    var k0Index = 0
    val nK0RBArr by lazy {
        arrayOf("-6", "0", "6")
    }

    /*
    K0 RB offset end
     */
    init {
        //加载dc打孔 start
        val ndcPunctured = paras.nDCPunctured
        // Inverts the stored flag: nDCPunctured 0 gives index 1 ("On") and 1 gives index 0
        // ("Off"); any other value would index outside dcPuncturedArr.
        dcPuncturedIndex = 1 - ndcPunctured
        //加载dc打孔 end
        windowMethodIndex = this.paras.nWidowMethod
        numerologyModeIndex = this.paras.nNumberologyMode
        numerologyIndex = this.paras.nNumerology
        // The four-entry list set here is provisional; initData rebuilds both arrays from the real
        // bandwidth through updateNumerologyArr.
        numerologyArr = arrayOf("μ= 2:60 kHz CP(N)","μ= 2:60 kHz CP(E)","μ= 3:120 kHz","μ= 4:240 kHz")
        numerologyValueArr = arrayOf(0,0,0,0)
        numerologyValueArr[0] = 15
        numerologyValueArr[1] = 30
        numerologyValueArr[2] = 60
        numerologyValueArr[3] = 60
        prenNuberology = this.paras.nNumerology
        bandWidthIndex = this.paras.nBandwidth
        // nK0RB -6 maps to 0 and 0 maps to 1; every other value, including 6, falls to index 2.
        k0Index = when(this.paras.nK0RB){
            -6 -> 0
            0 -> 1
            else -> 2
        }
    }

    fun getFrequencyOffsetStr(): String{
        return this.paras.nFreqOffset.toString() + " kHz"
    }

    fun getTimingOffsetStr(): String{
        return this.paras.nTimingOffset.toString() + "  μs"
    }

    fun getPowerBoostingStr(): String{
        return this.paras.nPowerBoosting.toString() + " dB"
    }

    fun getInitialPhaseStr(): String{
        return this.paras.nInitialPhase.toString() + "。"
    }

    fun getDcPuncturedStr(): String{
        return this.dcPuncturedArr[this.dcPuncturedIndex]
    }

    fun getWindowMethodStr(): String{
        return this.windowMethodArr[this.windowMethodIndex]
    }

    fun getBaseBandFilterStr():String{
        // nBasebandFilter is used directly as the index, so 0 reads "On" and 1 reads "Off".
        return this.baseBandFilterArr[this.paras.nBasebandFilter]
    }

    fun getNumerologyModeStr():String{
        return this.numerologyModeArr[this.numerologyModeIndex]
    }

    fun getNumerologyStr():String{
        return this.numerologyArr[this.numerologyIndex]
    }

    fun getBandWidthStr():String{
        return this.bandWidthArr[this.bandWidthIndex]
    }

    /**
     * Rebuilds the numerology list for the current bandwidth and carrier type and converts
     * paras.nNumerology into a list index. It does not touch paras, so it only resynchronises the
     * view.
     */
    fun updateNumerologyArr(){
        if( this.paras.nBandwidth <= 12){
            this.numerologyArr = arrayOf("μ= 0:15 kHz","μ= 1:30 kHz","μ= 2:60 kHz CP(N)","μ= 2:60 kHz CP(E)")
            if( this.paras.nNumerology != 5){
                this.numerologyIndex = this.paras.nNumerology
            }else{
                // Code 5 (60 kHz extended CP) is the fourth FR1 entry; codes 0–2 are their own
                // index.
                this.numerologyIndex = 3
            }
            this.numerologyValueArr = arrayOf(15,30,60,60)
        }else{
            if( this.paras.nCarrierType == 2){
                this.numerologyArr = arrayOf("μ= 2:60 kHz CP(N)","μ= 3: 120 kHz")
                // Carrier type 2 in FR2 offers only codes 2 and 3, so the index is code - 2; for
                // example, code 3 gives index 1 (120 kHz).
                this.numerologyIndex = this.paras.nNumerology - 2
                this.numerologyValueArr = arrayOf(60, 120)
            }else{
                this.numerologyArr = arrayOf("μ= 2:60 kHz CP(N)","μ= 2:60 kHz CP(E)","μ= 3:120 kHz","μ= 4:240 kHz")
                // Four-entry FR2 list: code 2 → 0, 5 → 1, 3 → 2 and 4 → 3. The else branch covers
                // codes outside that set.
                when(this.paras.nNumerology){
                    2 -> {
                        this.numerologyIndex = 0
                    }
                    3 -> {
                        this.numerologyIndex = 2
                    }
                    4 -> {
                        this.numerologyIndex = 3
                    }
                    5 -> {
                        this.numerologyIndex = 1
                    }
                    else -> this.numerologyIndex = this.paras.nNumerology - 1
                }
                this.numerologyValueArr = arrayOf(60, 60, 120, 240)
            }
        }
        // The spacing follows the chosen entry; for example, FR2 index 1 (code 5) yields 60.
        this.numerologyValue = this.numerologyValueArr[this.numerologyIndex]
    }


    /*
    Numerology start
     */
    fun OnCbnSelchangeComboGeneralNumberology(){
        // Handles a numerology selection by turning numerologyIndex back into a code with the
        // inverse of updateNumerologyArr's mapping. The cascade runs only when that code differs
        // from the stored one.
        val pre = this.paras.nNumerology
        var cur = this.numerologyIndex
        this.prenNuberology = this.paras.nNumerology
        if( this.paras.nBandwidth <= 12){
        // FR1 index 3 is the extended-CP entry, so it becomes code 5; indices 0–2 already equal
        // their codes.
        if( cur == 3) cur = 5
        }else{
            if( this.paras.nCarrierType == 2){
                cur += 2
            }else{
                // For example, index 1 → code 5 and index 3 → code 4; index 2 and index 3 are
                // shifted by one because the CP(E) entry sits between 60 and 120 kHz.
                if( cur == 0) cur = 2
                else if( cur == 1) cur = 5
                else if( cur == 2 || cur == 3) cur += 1
            }
        }
        // Dependent parameters are recomputed only on a real change, and PUSCH RBs are recomputed
        // after the new maximum RB is known.
        if( pre != cur){
            this.SelchangeComboGeneralNumberology(cur)
            BwpSettingControl.PUSCH_RB_Get(this.paras)
        }
        // The label and spacing are written back even when nothing changed, which keeps paras in
        // step with the list after a rebuild.
        this.paras.nNumerologyStr = getNumerologyStr()
        this.paras.numerologyValue = this.numerologyValue
    }

    fun SelchangeComboGeneralNumberology(curIndex: Int){
        // Stores the new code first, because every step below reads paras.nNumerology.
        this.paras.nNumerology = curIndex
        // For bandwidth indices 8–12 the sample rate depends on numerology: 61.44 for μ=0 and
        // 122.88 for μ=1; other codes leave the rate from the bandwidth table.
        if( 8 <= this.paras.nBandwidth && this.paras.nBandwidth < 13)
            when(this.paras.nNumerology){
                0 -> {
                    this.paras.nBasebandSampleRate = 61.44
                }
                1 -> {
                    this.paras.nBasebandSampleRate = 122.88
                }
                else -> {}
            }
        // Normal CP uses CP type 0 and lifts the SRS start symbol to at least 8. The else branch
        // handles code 5, which has 12 symbols per slot, and clamps every symbol setting into
        // indices 0–11.
        if( this.paras.nNumerology != 5){
            this.paras.nCPType = 0
            if( this.paras.SRSSymbolStart < 8)
                this.paras.SRSSymbolStart = 8
        }else{
            this.paras.nCPType = 1
            /*
            DCIFirstSymbol
             */
            if( this.paras.DCIFirstSymbol > 12 - this.paras.BWP[this.paras.DCIcoresetID].nCSymbolNumber)
                this.paras.DCIFirstSymbol = 12 - this.paras.BWP[this.paras.DCIcoresetID].nCSymbolNumber
            /*
            DLSCH FirstSymbol LastSymbol 限制,重新计算TBS
             */
            for( i in 0 until NR5gSharedInstance.nNumDLSCH) {
                // DLSCH start and end symbols are capped at 11, and the transport block size is
                // recomputed per channel because the symbol count changes.
                if( this.paras.DLSCH[i].FirstSymbol > 11)
                    this.paras.DLSCH[i].FirstSymbol = 11
                if ((this.paras.DLSCH[i].LastSymbol > 11))
                    this.paras.DLSCH[i].LastSymbol = 11
                NR5gSharedInstance.CalculateDLSCHTransportBlockSize(this.paras,i)
            }
            /*
            ULSCH 重新计算TBS
             */
            NR5gSharedInstance.CalculateULSCHTransportBlockSize(this.paras)
            /*
            UCI FirstSymbol LastSymbol 限制
             */
           when( this.paras.UCIPUCCHFormat){
                0 -> {
                    if( this.paras.UCIFirstSymbol > 11)
                        this.paras.UCIFirstSymbol = 11
                }
                2 -> {
                    if( this.paras.UCIFirstSymbol > 11)
                        this.paras.UCIFirstSymbol = 11
                }
                else -> {
                    if( this.paras.UCIFirstSymbol > 8)
                        this.paras.UCIFirstSymbol = 8
                }
            }
            if( this.paras.UCILastSymbol > 11)
                this.paras.UCILastSymbol = 11
            /*
            ULSCH
             */
            if( this.paras.ULSCHFirstSymbol > 11)
                this.paras.ULSCHFirstSymbol = 11
            if( this.paras.ULSCHLastSymbol > 11)
                this.paras.ULSCHLastSymbol = 11
            /*
            SRS
             */
            if( this.paras.SRSSymbolStart > 11 - this.paras.SRSNumbersymbols)
                this.paras.SRSSymbolStart = 11 - this.paras.SRSNumbersymbols
        }
        // DMRS symbol positions are recomputed for every DLSCH after the symbol clamps, for normal
        // and extended CP alike.
        for( i in 0 until NR5gSharedInstance.nNumDLSCH){
            BwpSettingControl.DMRS_Symbol_Calculate(this.paras,i)
        }
        // Defaults to 14 symbols per slot; only code 5 overrides it with 12 below.
        this.paras.n5GSymbolforSlot = 14
        // Slots per frame are 10·2^μ, for example 20 for μ=1 and 160 for μ=4. The SSB pattern and
        // spacing follow the same code, and the numerology value is the spacing in kHz.
        when(this.paras.nNumerology){
            0 -> {
                this.paras.SSBBlockPattern = 0
                this.paras.n5GSlotsforFrame = 10
                this.paras.SSBLmax = 4
                this.paras.SSBRMSISCS = 15
                this.numerologyValue = 15
            }
            1 -> {
                this.paras.SSBBlockPattern = 1
                this.paras.n5GSlotsforFrame = 20
                this.paras.SSBLmax = 4
                this.paras.SSBRMSISCS = 30
                this.numerologyValue = 30
            }
            2 -> {
                this.paras.SSBBlockPattern = 2
                this.paras.n5GSlotsforFrame = 40
                this.paras.SSBRMSISCS = 60
                this.numerologyValue = 60
            }
            3 -> {
                this.paras.SSBBlockPattern = 3
                this.paras.n5GSlotsforFrame = 80
                this.paras.SSBLmax = 64
                this.paras.SSBRMSISCS = 120
                this.numerologyValue = 120
            }
            4 -> {
                this.paras.SSBBlockPattern = 4
                this.paras.n5GSlotsforFrame = 160
                this.paras.SSBLmax = 64
                this.paras.SSBRMSISCS = 60
                this.numerologyValue = 240
            }
            5 -> {
                this.paras.SSBBlockPattern = 2
                this.paras.n5GSymbolforSlot = 12
                this.paras.n5GSlotsforFrame = 40
                this.paras.SSBRMSISCS = 60
                this.numerologyValue = 60
            }
            else -> {}
        }
        // Highest valid slot index, for example 19 for μ=1; every allocated-slot string is passed
        // to StrRangeAmend with this bound.
        val nslotsframe = this.paras.n5GSlotsforFrame - 1
        this.paras.DCIAllocatedSlots = NR5gSharedInstance.StrRangeAmend(paras,this.paras.DCIAllocatedSlots,nslotsframe)
        for( i in 0 until NR5gSharedInstance.nNumDLSCH){
            this.paras.DLSCH[i].AllocatedSlots = NR5gSharedInstance.StrRangeAmend(paras,this.paras.DLSCH[i].AllocatedSlots,nslotsframe)
        }
        this.paras.CSIRSSlotIndexStr = NR5gSharedInstance.StrRangeAmend(paras,this.paras.CSIRSSlotIndexStr,nslotsframe)
        this.paras.UCIAllocatedSlots = NR5gSharedInstance.StrRangeAmend(paras,this.paras.UCIAllocatedSlots,nslotsframe)
        this.paras.ULSCHAllocatedSlots = NR5gSharedInstance.StrRangeAmend(paras,this.paras.ULSCHAllocatedSlots,nslotsframe)
        this.paras.SRSAllocatedSlots = NR5gSharedInstance.StrRangeAmend(paras,this.paras.SRSAllocatedSlots,nslotsframe)
        // Code 5 is treated as μ=2 for the RB tables and the frequency arithmetic.
        val nNumerology = if( this.paras.nNumerology == 5) 2 else this.paras.nNumerology
        this.paras.miu = nNumerology
        // Must run before setBwpParas and updateConfigBandwidthAndFreqOffsetPointA, since both
        // read the nMaxRB it sets.
        SetRangeOfMaxRB(this.paras.nBandwidth,this.paras.miu)
        // Fewer than 20 RBs forces SSB on.
        if( this.paras.nMaxRB < 20)
            this.paras.SSBEnable = 1
        val str = this.paras.nMaxRB.toString()
        setBwpParas(this.paras)
        updateConfigBandwidthAndFreqOffsetPointA(nNumerology)
    }

    /*
    Numerology end
     */

    /*
    maxRB start
     */
    fun MaxRBEditControl(){
        /*
        限制资源块offset 不能大于 最大资源块数值
         */
        this.updateConfigBandwidthAndFreqOffsetPointA(if( this.paras.nNumerology == 5) 2 else this.paras.nNumerology)
        // Like the selection paths, this path maps code 5 to μ=2 before calling
        // updateConfigBandwidthAndFreqOffsetPointA.
        setBwpParas(this.paras)
    }

    /**
     * Looks up the RB limit, with the row chosen by μ and the column by bandwidth index. The FR1
     * table covers μ 0–2 and indices 0–12; the FR2 table covers μ 2–4 and indices 13–16. Values
     * outside those ranges throw ArrayIndexOutOfBounds.
     */
    private fun SetRangeOfMaxRB(Bandwidth:Int,Miu:Int){
        val maxRB:Array<Array<Int>> = arrayOf(
            arrayOf(25, 52, 79, 106, 133, 160, 216, 270, 275, 275, 275, 275, 275),
            arrayOf(11, 24, 38, 51, 65, 78, 106, 133, 162, 189, 217, 245, 273),
            arrayOf(6, 11, 18, 24, 31, 38, 51, 65, 79, 93, 107, 121, 135)
        )
        val minRB:Array<Array<Int>> = arrayOf(
            arrayOf(66, 132, 264, 275),
            arrayOf(32, 66, 132, 264),
            arrayOf(16, 32, 66, 132)
        )
        // Chooses the table from paras.nBandwidth, which every caller also passes as Bandwidth.
        if( this.paras.nBandwidth <= 12){
            this.paras.nLimitMaxRB = maxRB[Miu][Bandwidth]
        }else {
            // For example, FR2 100MHz (index 14) at μ=3 reads row 1, column 1, which is 66.
            this.paras.nLimitMaxRB = minRB[Miu - 2][Bandwidth - 13]
        }
        // The current maximum is reset to the table limit, so any manual nMaxRB edit is lost on
        // each bandwidth or numerology change.
        this.paras.nMaxRB = this.paras.nLimitMaxRB
    }

    /*
    maxRB end
     */

    /*
    配置带宽和频偏 start
     */
    private fun countChar( originStr:String, ch:Char):Int{
        // Counts the occurrences of ch; setBwpParas uses it to count the '1' bits of a CORESET
        // bitmap.
        var count = 0
        for(c in originStr.toCharArray()){
            if( c == ch) count++
        }
        return count
    }

    /**
     * Initial synchronisation after construction. It rebuilds the numerology list, runs the
     * bandwidth cascade, and then recomputes DLSCH and PUSCH RBs.
     */
    fun initData(){
        this.updateNumerologyArr()
        // Passing 13 as the previous index acts like an FR2 start. An FR1 bandwidth therefore
        // takes the FR2→FR1 branch and re-applies numerology, while an FR2 bandwidth skips
        // numerology and only refreshes the rate, RB limit and derived fields.
        SelchangeComboGeneralBandwidth(13,this.paras.nBandwidth)
        NR5gSharedInstance.CalculateDLSCHRBNumber(this.paras)
        BwpSettingControl.PUSCH_RB_Get(this.paras)
    }

    /**
     * Applies a bandwidth selection only when it differs from the stored one.
     */
    fun OnCbnSelchangeComboGeneralBandwidth(){
        val precur = this.paras.nBandwidth
        val curIndex = this.bandWidthIndex
        if( precur != curIndex){
            // Written before the cascade, because it and the numerology handler read
            // paras.nBandwidth to decide between FR1 and FR2.
            this.paras.nBandwidth = curIndex
            SelchangeComboGeneralBandwidth(precur,curIndex)
            NR5gSharedInstance.CalculateDLSCHRBNumber(this.paras)
            BwpSettingControl.PUSCH_RB_Get(this.paras)
        }
    }

    /**
     * Reacts to a bandwidth change. Crossing the FR1/FR2 boundary swaps the numerology list and
     * re-applies numerology. Then the sample rate, μ, RB limit, configured bandwidth, SSB fields
     * and BWP ranges are reset in that order.
     */
    private fun SelchangeComboGeneralBandwidth(precurIndex:Int,curIndex:Int){
        /*
        刷新Numerology start
         */
        if( precurIndex <= 12 && curIndex > 12){
            if( this.paras.nCarrierType == 2){
                this.numerologyArr = arrayOf("μ= 2: 60 kHz CP(N)","μ= 3: 120 kHz")
                this.numerologyValueArr = arrayOf(60, 120)
                // Carrier type 2 keeps 120 kHz only if it was already selected; otherwise it picks
                // 60 kHz.
                this.numerologyIndex = if( this.paras.nNumerology == 3) 1 else 0
            }else{
                this.numerologyArr = arrayOf("μ= 2: 60 kHz CP(N)","μ= 2: 60 kHz CP(E)","μ= 3: 120 kHz","μ= 4: 240 kHz")
                this.numerologyValueArr = arrayOf(60, 60, 120, 240)
                when( this.paras.nNumerology){
                    2 -> {
                        this.numerologyIndex = 0
                    }
                    3 -> {
                        this.numerologyIndex = 2
                    }
                    4 -> {
                        this.numerologyIndex = 3
                    }
                    5 -> {
                        this.numerologyIndex = 1
                    }
                    else -> {
                        this.numerologyIndex = 0
                    }
                }
            }
            // Converts the new index back to a code and runs the full numerology cascade if the
            // code changed.
            OnCbnSelchangeComboGeneralNumberology()
        }else if( precurIndex > 12 && curIndex <= 12){
            this.numerologyArr = arrayOf("μ= 0: 15 kHz","μ= 1: 30 kHz","μ= 2: 60 kHz CP(N)","μ= 2: 60 kHz CP(E)")
            this.numerologyValueArr = arrayOf(15, 30, 60, 60)
            // FR2→FR1: codes 3 and 4 are not available, so they fall back to index 0 (15 kHz),
            // while 60 kHz keeps its normal or extended CP entry.
            this.numerologyIndex = when(this.paras.nNumerology){
                1 -> 1
                2 -> 2
                5 -> 3
                else -> 0
            }
            OnCbnSelchangeComboGeneralNumberology()
        }
        // Refreshed even when no boundary was crossed, so the value matches the current list
        // entry.
        this.numerologyValue = this.numerologyValueArr[this.numerologyIndex]
        //Numerology end
        when(this.paras.nBandwidth){
            0 -> {
                this.paras.nBasebandSampleRate = 7.68
            }
            1 -> {
                this.paras.nBasebandSampleRate = 15.36
            }
            2 -> {
                this.paras.nBasebandSampleRate = 30.72
            }
            3 -> {
                this.paras.nBasebandSampleRate = 30.72
            }
            4 -> {
                this.paras.nBasebandSampleRate = 30.72
            }
            5 -> {
                this.paras.nBasebandSampleRate = 61.44
            }
            6 -> {
                this.paras.nBasebandSampleRate = 61.44
            }
            7 -> {
                this.paras.nBasebandSampleRate = 61.44
            }
            8 -> {
                this.paras.nBasebandSampleRate = 122.88
            }
            9 -> {
                this.paras.nBasebandSampleRate = 122.88
            }
            10 -> {
                this.paras.nBasebandSampleRate = 122.88
            }
            11 -> {
                this.paras.nBasebandSampleRate = 122.88
            }
            12 -> {
                this.paras.nBasebandSampleRate = 122.88
            }
            13 -> {
                this.paras.nBasebandSampleRate = 61.44
            }
            14 -> {
                this.paras.nBasebandSampleRate = 122.88
            }
            15 -> {
                this.paras.nBasebandSampleRate = 245.76
            }
            16 -> {
                this.paras.nBasebandSampleRate = 491.52
            }
        }
        // Same code-5-to-μ=2 mapping as the numerology path, feeding the RB table and the
        // frequency formulas.
        val nNumerology = if( this.paras.nNumerology == 5) 2 else this.paras.nNumerology
        this.paras.miu = nNumerology
        SetRangeOfMaxRB(this.paras.nBandwidth,this.paras.miu)
        updateConfigBandwidthAndFreqOffsetPointA(nNumerology)
        setBwpParas(this.paras)
    }

    /**
     * Derives the configured bandwidth and Point A offset in MHz from nMaxRB, K0 and μ, and then
     * places the SSB (RB offset, Kssb, its limits and the frequency delta). The caller passes μ
     * with code 5 already mapped to 2.
     */
    fun updateConfigBandwidthAndFreqOffsetPointA(nNumerology:Int){
        /*
        更新配置带宽 小区中心频率和载频指示点A的偏差
         */
        val maxRB = this.paras.nMaxRB
        // nK0RB is -6, 0 or 6, so k0 is -1, 0 or 1.
        val k0 = this.paras.nK0RB / 6
        // RBs × 12 subcarriers × 15 kHz·2^μ in MHz; for example, 106 RBs at μ=0 with k0=0 gives
        // 19.08 MHz.
        this.paras.nConfigBandwidth = (maxRB + Math.abs(k0)) * 12 * 0.015 * 2.0.pow(nNumerology.toDouble())
        // Half the span, taken negative; for example, 106 RBs at μ=0 gives -9.54 MHz.
        this.paras.nFreqOffsetPointA = (k0 + (maxRB * -1.0)) * 6 * 0.015 * 2.0.pow(nNumerology.toDouble())
        /*
        更新SSB rb offset max limit
         */
        when(this.paras.nNumerology){
            0 -> {
                this.paras.SSBRBOffsetMaxLimit = this.paras.nMaxRB - 20
            }
            1 -> {
                this.paras.SSBRBOffsetMaxLimit = (this.paras.nMaxRB - 20) * 2
            }
            3 ->{
                this.paras.SSBRBOffsetMaxLimit = (this.paras.nMaxRB - 20) * 2
            }
            4 ->{
                this.paras.SSBRBOffsetMaxLimit = (this.paras.nMaxRB - 20) * 4
            }
        }
        // The lower Kssb limit is fixed at 0 for every configuration.
        this.paras.SSBKssbMinLimit = 0
        // With fewer than 20 RBs the SSB placement fields are left unchanged and only SSB is
        // enabled.
        if(this.paras.nMaxRB < 20){
            /*
            最大资源块数 < 20自动打开SSB
             */
            if( this.paras.SSBEnable == 0)
                this.paras.SSBEnable = 1
        }else{
            /*
            更新SSB rb offset kssb 频点 SSB kssb max limit start
             */
            when( nNumerology){
                // For example, 106 RBs, K0=6 and μ=0 give 636-120-6=510; the RB offset is 510/12
                // truncated to 42, and Kssb is 510 % 12 = 6.
                0, 1 -> {
                    /*
                    15kHz / 30kHz
                     */
                    /*
                    更新ssb rb offset
                     */
                    this.paras.SSBRBOffset = (( this.paras.nMaxRB * 6 - 120 - this.paras.nK0RB) * 2.0.pow(nNumerology.toDouble()) / 12).toInt()
                    /*
                    更新ssb kssb
                     */
                    this.paras.SSBKssb = ( this.paras.nMaxRB * 6 - 120 - this.paras.nK0RB) * 2.0.pow(nNumerology.toInt()).toInt() % 12
                    /*
                    更新ssb kssb Max Limit
                     */
                    val kssb = ((paras.nMaxRB * 12 * 0.015 * 2.0.pow(nNumerology.toDouble()) - paras.SSBRBOffset * 12 * 0.015 - 2.0.pow(nNumerology.toDouble()) * 3.5999999999999996) / 0.015).toInt()
                    // For example, 106 RBs, RB offset 42 and μ=0 give a raw value of roughly 528,
                    // so the cap of 23 applies.
                    this.paras.SSBKssbMaxLimit = if( kssb > 23) 23 else kssb
                }
                // 120 and 240 kHz use a 60 kHz grid (0.06 MHz) with a scale factor of 2^(μ-2).
                3  -> {
                    /*
                    120kHz
                     */

                    /*
                    更新ssb rb offset
                     */
                    this.paras.SSBRBOffset = (( this.paras.nMaxRB * 6 - 120 - this.paras.nK0RB).toDouble() * 2.0.pow((nNumerology - 2).toDouble()) / 12).toInt()

                    /*
                    更新ssb kssb
                     */
                    this.paras.SSBKssb = ( this.paras.nMaxRB * 6 - 120 - this.paras.nK0RB) * 2.0.pow((nNumerology - 2).toDouble()).toInt() % 12

                    /*
                    更新ssb kssb Max Limit
                     */
                    val kssb = ((paras.nMaxRB * 12 * 0.06 * 2.0.pow((nNumerology - 2).toDouble()) - paras.SSBRBOffset * 12 * 0.06 - 2.0.pow((nNumerology - 2).toDouble()) * 14.399999999999999) / 0.06).toInt()
                    this.paras.SSBKssbMaxLimit = if ( kssb > 11) 11 else kssb
                }
                4 -> {
                    // Same formulas as the 120 kHz branch, with a scale factor of 4.
                    this.paras.SSBRBOffset = (( this.paras.nMaxRB * 6 - 120 - this.paras.nK0RB).toDouble() * 2.0.pow((nNumerology - 2).toDouble()) / 12).toInt()

                    this.paras.SSBKssb = ( this.paras.nMaxRB * 6 - 120 - this.paras.nK0RB) * 2.0.pow((nNumerology - 2).toDouble()).toInt() % 12

                    // Same limit computation as for 120 kHz, with the result capped at 11.
                    val kssb = ((paras.nMaxRB * 12 * 0.06 * 2.0.pow((nNumerology - 2).toDouble()) - paras.SSBRBOffset * 12 * 0.06 - 2.0.pow((nNumerology - 2).toDouble()) * 14.399999999999999) / 0.06).toInt()
                    this.paras.SSBKssbMaxLimit = if ( kssb > 11) 11 else kssb
                }
            }
            /*
            更新SSB subcarrier offset
             */
            this.paras.SSBSubcarrierOffset = paras.SSBKssb % 16
        }
        /*
        更新SSB deltafreq
         */
        when(nNumerology){
            // With the example above, (42·12+6)·0.015 = 7.65 and (6+120-636)·0.015 = -7.65, so the
            // delta is 0.000.
            0, 1 -> {
                //15kHz / 30kHz
                paras.SSBDeltaFreq = (paras.SSBRBOffset * 12 + paras.SSBKssb) * 0.015 + (paras.nK0RB + 120 - (paras.nMaxRB * 12 / 2)) * 0.015 * 2.0.pow(nNumerology.toDouble())
                // Rounded half-up to three decimals. Code 2 (μ=2) has no branch here, so its delta
                // is left unchanged.
                paras.SSBDeltaFreq = BigDecimal(paras.SSBDeltaFreq).setScale(3,RoundingMode.HALF_UP).toDouble()
            }
            3 -> {
                //120kHz
                paras.SSBDeltaFreq = (paras.SSBRBOffset * 12 + paras.SSBKssb) * 0.06 + (paras.nK0RB + 120 - (paras.nMaxRB * 12 / 2)) * 0.06 * 2.0.pow((nNumerology - 2).toDouble())
                paras.SSBDeltaFreq = BigDecimal(paras.SSBDeltaFreq).setScale(3,RoundingMode.HALF_UP).toDouble()
            }
            4 -> {
                //240kHz
                paras.SSBDeltaFreq = (paras.SSBRBOffset * 12 + paras.SSBKssb) * 0.06 + (paras.nK0RB + 120 - (paras.nMaxRB * 12 / 2)) * 0.06 * 2.0.pow((nNumerology - 2).toDouble())
                paras.SSBDeltaFreq = BigDecimal(paras.SSBDeltaFreq).setScale(3,RoundingMode.HALF_UP).toDouble()
            }
        }
        // 60 kHz, with either normal or extended CP, always turns SSB on.
        if(paras.nNumerology == 2 || paras.nNumerology == 5)
            if( paras.SSBEnable == 0)
                paras.SSBEnable = 1
    }

    fun getK0ValueStr():String{
        return nK0RBArr[this.k0Index]
    }

    /**
     * Parses the selected label, giving -6, 0 or 6.
     */
    fun getK0Value():Int{
        return getK0ValueStr().toInt()
    }

    /*
    k0rboffset end
     */

    fun getConfiguredBandWidthStr():String{
        // Two decimals from Utility2.doubleformat plus a MHz suffix; the value comes from
        // updateConfigBandwidthAndFreqOffsetPointA.
        return Utility2.doubleformat(this.paras.nConfigBandwidth,2) + " MHz"
    }

    fun getFrequencyOffsetOfPointAStr():String{
        return Utility2.doubleformat( this.paras.nFreqOffsetPointA,2) + " MHz"
    }

    /*
    配置带宽和频偏 end
     */

    /*
    bwp编辑时配置范围限制 start
     */
    private fun setBwpParas(paras:NR5GParas){
        // Clamps every BWP to the new nMaxRB and recomputes its CORESET bitmap length. It then
        // asks NR5gSharedInstance to re-limit the channels that reference a BWP.
        for(i in 0 until paras.nBWP){
            val bwp = paras.BWP[i]
            // An offset past the last RB resets to 0, not to the last RB.
            if( bwp.nRBoffset > paras.nMaxRB - 1)
                bwp.nRBoffset = 0
            // For example, nMaxRB=51 with offset 40 cuts 20 RBs to 11.
            if( bwp.nRBNumber >     paras.nMaxRB - bwp.nRBoffset)
                bwp.nRBNumber = paras.nMaxRB - bwp.nRBoffset
            val precoreset =  bwp.FreqDomainBitmapNumber
            if( bwp.nRBNumber >= 6){
                // Counts whole 6-RB groups from the first multiple of 6 at or after the offset,
                // minus the CORESET offset. For example, 11 RBs at offset 40 gives (11+40-42-0)/6
                // = 1.
                bwp.FreqDomainBitmapNumber = (bwp.nRBNumber + bwp.nRBoffset - (ceil(bwp.nRBoffset/ 6.0) * 6 ).toInt() - bwp.nCoresetRBOffset) / 6}
            else
                bwp.FreqDomainBitmapNumber = 0
                // Runs after both branches above. When the group count changes, the bitmap is cut
                // to that length (or filled with '1', as BwpSettingControl does; substring threw
                // when the count grew or fell to 0), at least one '1' is kept, and the CCE maximum
                // becomes the count of '1's.
                if( precoreset != bwp.FreqDomainBitmapNumber){
                    bwp.nFreqDomainBitmap = bwp.nFreqDomainBitmap.take(bwp.FreqDomainBitmapNumber).padEnd(bwp.FreqDomainBitmapNumber, '1')
                    if( bwp.nFreqDomainBitmap.isNotEmpty() && bwp.nFreqDomainBitmap.indexOf('1') == -1){
                        bwp.nFreqDomainBitmap = "1" + bwp.nFreqDomainBitmap.substring(1)
                    }
                    bwp.nCoresetCCEMaxNumber = countChar(bwp.nFreqDomainBitmap,'1')
                }
            if( bwp.nRBNumber >= 6){
                bwp.FreqDomainBitmapNumber = (bwp.nRBNumber + bwp.nRBoffset - (ceil(bwp.nRBoffset/ 6.0) * 6 ).toInt() - bwp.nCoresetRBOffset) / 6
            }else
                bwp.FreqDomainBitmapNumber = 0
        }
        // Runs after every BWP is clamped, so each channel is limited against the updated BWP
        // bounds.
        NR5gSharedInstance.updateDLSCHRB(paras)
        /*
        限制csi-rsrb
         */
        NR5gSharedInstance.updateCSIRSRB(paras, paras.BWP[paras.CSIRSBandwidthPart])
        // Each channel is checked against the BWP index it references, so those indices must be
        // below the BWP array size.
        NR5gSharedInstance.updateULSCHRB(paras, paras.BWP[paras.ULSCHBandwidthPart])
        NR5gSharedInstance.updateUCIRB(paras, paras.BWP[paras.UCIBandwidthPart])
        NR5gSharedInstance.updateSRS( paras,  paras.BWP[paras.SRSBandwidthPart])
        NR5gSharedInstance.updateUCISecondHopRB(paras, paras.BWP[paras.UCIBandwidthPart])
    }

    /*
    bwp编辑时配置范围限制 end
     */
}
