/*
 * Holds the NR5GParas being edited and derives display values from it: a carrier label list
 * rebuilt from MAX_CARRIER, the label chosen by noOfCarriersIndex, and the subframe count from
 * frames minus offset.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol

class Nr5gControl {

    var params : NR5GParas = NR5GParas()
    var noOfCarriersIndex : Int = 0
    private val carriers : ArrayList<String> by lazy {
        ArrayList<String>()
    }

    val n5GLinkDirectionArr : Array<String> by lazy {
        arrayOf("Downlink","Uplink")
    }
    fun updateSubFramesWithFrames(){
        // Ten subframes per frame, e.g. 3 frames with offset 2 give 3*10-2=28.
        params.n5GSubframe = params.n5GFrames * 10 - params.n5GSubframeOffset
    }
    fun getNoOfCarriersArr() : ArrayList<String>{
        // The same list is cleared and refilled on each call, so a list returned earlier changes
        // too.
        carriers.clear()
        var MAX_CARRIER = params.MAX_CARRIER
        for(i in 0 until MAX_CARRIER){
            carriers.add("Carrier "+i)
        }
        return carriers
    }
    fun getNoOfCarriersStr() : String{
        // noOfCarriersIndex must be below MAX_CARRIER, or this index is out of range.
        return getNoOfCarriersArr()[noOfCarriersIndex]
    }
}
