/*
 * Turns the SRS fields of an NR5GParas object into display strings for the channel settings. Each
 * property is recomputed on every read: it either looks a paras index up in a fixed label array or
 * formats a value with a " dB" or "BWP" label. Index fields are used directly as array positions,
 * so they must stay within each array's range.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.util.Utility2

class SRSControl(paras: NR5GParas) {
   val paras = paras
        val switchArr by lazy {
        arrayOf("On","Off")
    }

    val enabledStr:String
    get(){
        // SRSEnable 0 shows "On" and 1 shows "Off".
        return switchArr[paras.SRSEnable]
    }

    val powBoostingStr:String
        get(){
            return  Utility2.doubleformat(paras.SRSPowBoosting,2)+" dB"
        }

    val numberOfAntennaPortsArr = arrayOf("1","2","4")
    // Maps the antenna port count (1, 2, otherwise 4) to its index in numberOfAntennaPortsArr
    private fun  getSRSNumberAntennaPortIndex():Int{
        return when(paras.SRSNumberAntennaPort){
            1->0
            2->1
            else->2
        }
    }

    val numberOfAntennaPortsStr:String
        get(){
            return numberOfAntennaPortsArr[getSRSNumberAntennaPortIndex()]
        }

    val antenaPortsGeneratedArr = arrayOf("p0")
    val antenaPortsGeneratedStr:String
        get(){
            // The array holds one label, so only SRSAntennaPortgennerated 0 is accepted.
            return antenaPortsGeneratedArr[paras.SRSAntennaPortgennerated]
        }

    /**
     * Built once when the object is created, so it keeps the part number seen then;
     * bandwidthPartStr recomputes it on each read, for example SRSBandwidthPart 0 gives "BWP1".
     */
    val bandwidthPartArr = arrayOf("BWP${paras.SRSBandwidthPart+1}")
    val bandwidthPartStr:String
        get() = "BWP${paras.SRSBandwidthPart+1}"

    val GroupSequenceHoppingArr = arrayOf("Neither","GroupHopping","SequenceHopping")
    val pUCCH_GroupHoppingStr:String
        get() {
            return GroupSequenceHoppingArr[paras.SRSGroupSequenceHopping]
        }


}
