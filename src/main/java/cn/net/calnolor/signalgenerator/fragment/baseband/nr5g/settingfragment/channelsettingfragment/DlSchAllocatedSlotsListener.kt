/*
 * Handles confirmation of the allocated-slots dialog for the DL-SCH entry selected by
 * NR5gSharedInstance.nDLSCH. It dismisses the dialog first, then re-expands the entry's stored
 * slots into a 160-element buffer. After that it checks the typed text against n5GSlotsforFrame.
 * Only when that check passes is the text expanded and written to mControl and the
 * ID_ALLOCATED_SLOTS row.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment

import android.app.Dialog

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.view.CustomActiveIndicesEditTextDialog

class DlSchAllocatedSlotsListener(private val fragment: DlSchSettingFragment) :
    CustomActiveIndicesEditTextDialog.OnPositiveClickListener {
    override fun onPositiveClick(value: String, unitIndex: Int, dialog: Dialog) {
        dialog.dismiss()
        val gdlsch = fragment.params.DLSCH[NR5gSharedInstance.nDLSCH]
        val slots = IntArray(160)
        gdlsch.AllocatedSlots = NR5gSharedInstance.AllocatedSlotsExpand(gdlsch.AllocatedSlots, slots, 160).first
        if (NR5gSharedInstance.EditControlgForAllocatedSlots(value, fragment.params, fragment.params.n5GSlotsforFrame)
        ) {
            // Expands the accepted entry; the row refreshes only when the edit was accepted.
            val pair = NR5gSharedInstance.AllocatedSlotsExpand(value, slots, 160)
            fragment.mControl.allocatedSlots = pair.first
            fragment.mAdapter.setItemValue(fragment.ID_ALLOCATED_SLOTS, fragment.mControl.allocatedSlots)
        }
    }
}
