/*
 * Holds one DCI field's name, bit width, value as decimal and binary string, and selection flag.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment.beas

data class DCIFieldsBean(
        val fieldName:String,
        var numberOfBits:Int,
        var valueDecimal:Int,
        var valueBinaryStr:String,
        var isSelected:Boolean = false
)
