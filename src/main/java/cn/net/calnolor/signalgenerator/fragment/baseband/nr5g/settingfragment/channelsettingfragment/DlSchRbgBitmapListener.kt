/*
 * Stores a confirmed RBG bitmap string in mControl and shows it in row id, then recalculates the
 * DL-SCH resource-block figures from params. Base graph and transport block size are read back
 * afterwards, so the recalculation must run before those two rows refresh.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.view.CustomBinaryDialog

class DlSchRbgBitmapListener(private val fragment: DlSchSettingFragment, private val id: Int) :
    CustomBinaryDialog.OnPositiveClickListener {
    override fun onPositiveClick(value: String, unitIndex: Int) {
        fragment.mControl.rbgBitmap = value
        fragment.mAdapter.setItemValue(id, value)
        NR5gSharedInstance.CalculateDLSCHRBNumber(fragment.params)
        fragment.mAdapter.setItemValue(fragment.ID_BASE_GRAPH, fragment.mControl.baseGraph.toString())
        fragment.mAdapter.setItemValue(fragment.ID_TRANSPORT_BLOCK_SIZE, fragment.mControl.transportBlockSize.toString())
    }
}
