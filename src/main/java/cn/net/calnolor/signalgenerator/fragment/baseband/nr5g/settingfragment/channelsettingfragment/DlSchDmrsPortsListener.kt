package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment

import android.app.Dialog

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.view.CustomActiveIndicesEditTextDialog

class DlSchDmrsPortsListener(private val fragment: DlSchSettingFragment, private val id: Int) :
    CustomActiveIndicesEditTextDialog.OnPositiveClickListener {
    override fun onPositiveClick(value: String, unitIndex: Int, dialog: Dialog) {
        // The dialog is dismissed first, so it closes whatever the port parse does.
        dialog.dismiss()
        fragment.mControl.EditControlgForDmrsPorts(value)
        // The CCE offset recalculation runs after the port parse and before any row refresh, so
        // every row below reflects both steps.
        NR5gSharedInstance.CalculateCCEOffsetPara(fragment.params)
        fragment.mAdapter.setItemValue(id, fragment.mControl.dmrsPort)
        // Layers, antenna ports, CDM groups without data, DMRS power boosting and PT-RS ports are
        // all read back from mControl after the port edit, so each of these rows is refreshed here.
        fragment.mAdapter.setItemValue(fragment.ID_NUMBER_OF_LAYERS, fragment.mControl.numberOfLayers)
        fragment.mAdapter.setItemValue(fragment.ID_NUMBER_OF_ANTENNA_PORTS, fragment.mControl.numberOfAntennaPorts)
        fragment.mAdapter.setItemValue(fragment.ID_ANTENNA_PORTS_GENERATED, fragment.mControl.antennaPortGeneratedStr)
        fragment.mAdapter.setItemValue(
            fragment.ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
            fragment.mControl.numberOfDmrsCdmGroupsWithoutData.toString()
        )
        fragment.mAdapter.setItemValue(fragment.ID_DMRS_POWER_BOOSTING, fragment.mControl.dmrsPowerBoostingStr)
        fragment.mAdapter.setItemValue(fragment.ID_PTRS_PORTS, fragment.mControl.ptrsPorts.toString())
    }
}
