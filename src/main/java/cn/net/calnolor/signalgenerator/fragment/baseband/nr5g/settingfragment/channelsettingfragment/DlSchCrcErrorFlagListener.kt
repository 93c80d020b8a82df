/*
 * Applies a confirmed binary-dialog value as the DL-SCH CRC error flag through mControl, then
 * shows mControl's resulting crcErrorFlag, not the raw text, in row id.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment

import cn.net.calnolor.signalgenerator.view.CustomBinaryDialog

class DlSchCrcErrorFlagListener(private val fragment: DlSchSettingFragment, private val id: Int) :
    CustomBinaryDialog.OnPositiveClickListener {
    override fun onPositiveClick(value: String, unitIndex: Int) {
        fragment.mControl.LoadDLSCHCrcErrorFlag(value)
        fragment.mAdapter.setItemValue(id, fragment.mControl.crcErrorFlag)
    }
}
