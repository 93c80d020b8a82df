/*
 * Mutable settings holder whose defaults describe one CORESET over 273 RBs starting at offset 0.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol

class NR5GBwp {
    var nBWPID = 1
    var BWPName = "BWP1"
    var nRBoffset = 0
    var nRBNumber = 273
    var nCoresetNumber = 1
    var nCoresetID = 1
    var nCSymbolNumber = 1
    var nCoresetRBOffset = 0
    /**
     * The default has 45 characters, matching FreqDomainBitmapNumber and nCoresetCCEMaxNumber.
     */
    var nFreqDomainBitmap = "111111111111111111111111111111111111111111111"
    var nCoresetCCEMaxNumber = 45
    var nCCEtoMapType = 0
    var FreqDomainBitmapNumber = 45
    var nRegbundleSize = 1
    var nInterleaverSize = 2
    var nShiftIndex = 0
    var nPrrecoderGranularity = 0

}
