/*
 * Holds one list-sweep point as a value and unit, with a lazily built label, a conversion through
 * Utility2.getHz and a selection flag.
 */
package cn.net.calnolor.signalgenerator.listsweep.model

import cn.net.calnolor.signalgenerator.util.Utility2

data class ListSweepBean(val value: Double, val freqUnit: String) {
    val title by lazy {
        "$value$freqUnit"
    }
    val valueForHz by lazy {
        Utility2.getHz(value.toString(), freqUnit)
    }
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy.
     */
    var isSelected: Boolean = false
}
