/*
 * Renders the UCI and PUCCH fields of an NR5GParas object as display labels. Each property
 * recomputes its text on read from the current paras values. It does this in one of three ways:
 * mapping an index through a label array, formatting a power value with Utility2.doubleformat plus
 * " dB", or building text such as a one-based "BWP" name. All on/off fields share switchArr, where
 * index 0 means "On" and 1 means "Off".
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.util.Utility2

class UCIControl(paras:NR5GParas) {
    val paras = paras
    val switchArr by lazy {
        arrayOf("On","Off")
    }

    val enabledStr:String
        get(){
            return switchArr[paras.UCIEnable]
        }

    val powerBoostingStr:String
        get(){
            return Utility2.doubleformat(paras.UCIPowBoosting,2) +" dB"
        }

    val PUCCH_FORMATArr = arrayOf("Format 0","Format 1","Format 2","Format 3","Format 4")
    val PUCCH_FORMATStr:String
        get() {
            return PUCCH_FORMATArr[paras.UCIPUCCHFormat]
        }

    /**
     * PUCCHGroupHopping picks one of these three labels by index 0 to 2.
     */
    val PUCCH_GroupHoppingArr = arrayOf("Neither","Enabled","Disabled")
    val SR_ConfigurationArr = arrayOf("Negative","Positive")
    val PUCCH_GroupHoppingStr:String
        get() {
            return PUCCH_GroupHoppingArr[paras.PUCCHGroupHopping]
        }
    val SR_ConfigurationStr:String
        get() {
            return SR_ConfigurationArr[paras.PUCCHSrConfig]
        }
    val bandwidthPart:String
        get() {
            // UCIBandwidthPart is zero-based, so 0 is shown as "BWP1".
            return "BWP${paras.UCIBandwidthPart+1}"
        }
    // -1 means the cell ID is used
    val PUCCHNID0Str:String
        get() {
            // Any value other than -1 is printed as its number, so 5 shows "5".
            return if (paras.PUCCHNID0 == -1) "Cell ID" else "${paras.PUCCHNID0}"
        }
    val PUCCHOccLengthArr = arrayOf("2","4")
    val additionalDmrsStr:String
        get() {
            return switchArr[paras.PUCCHAddDmrs]
        }
    val dmrsPowerBoostingStr:String
        get() = Utility2.doubleformat(paras.PUCCHDmrsPowBoosting,2)+" dB"

    // OCC length 2 or 4 maps to index 0 or 1
    val PUCCHOccLengthStr:String
        get() = PUCCHOccLengthArr[paras.PUCCHOccLength/2-1]

    fun Init5GNRUCIConfigPara(){

    }
    val pucchContentsScramblingStr:String
        get() {
            return switchArr[paras.PUCCHScrambling]
        }
    val channelCodingStr:String
        get() = switchArr[paras.PUCCHChannelCoding]

    /**
     * Created on first access through payloadDataStr; PUCCHPayloadData 0 to 2 selects PN9, PN15 or
     * PN23.
     */
    val payloadDataArr by lazy {
        arrayOf("PN9","PN15","PN23")
    }
    val payloadDataStr:String
        get() = payloadDataArr[paras.PUCCHPayloadData]

    val intraSlotFrequencyHoppingStr:String
        get() = switchArr[paras.PUCCHIntraSlotFreqHop]

    val pi2BpskEnabledStr:String
    get() = switchArr[paras.PUCCHPi2BpskEnable]

}
