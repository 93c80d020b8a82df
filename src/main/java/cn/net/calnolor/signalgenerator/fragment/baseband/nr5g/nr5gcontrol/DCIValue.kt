/*
 * Mutable holder of two integers and a string, defaulting to zero and empty.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol

class DCIValue {
    var valueD = 0
    var valueB = ""
    var nBit = 0
}
