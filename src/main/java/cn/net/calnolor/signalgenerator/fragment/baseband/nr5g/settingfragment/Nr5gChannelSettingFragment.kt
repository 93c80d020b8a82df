/*
 * Builds the NR 5G channel-setting menu as one titled group of arrow rows, and opens a settings
 * screen for whichever row is tapped. The constructor flag picks the rows once: four downlink
 * channels or three uplink channels. initData fills mDataList with that group before setListener
 * wires the adapter. Each click maps the row's item id to a title string and a numeric
 * setting_type, then starts NR5gSettingActivity for a result with request code 71. Nothing is held
 * locally, so saving always succeeds.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment

import android.content.Intent

import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.activity.basebandsetting.NR5gSettingActivity
import cn.net.calnolor.signalgenerator.bean.item.ItemArrow
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment

/**
 * isDownlink is fixed at construction, so a fragment built for one direction never shows the other
 * direction's rows.
 */
class Nr5gChannelSettingFragment(private val isDownlink: Boolean) : Nr5gBaseFragment() {

    /**
     * Downlink row ids 40 to 43 are kept apart from the uplink range starting at 50, so the single
     * when in setListener can tell every row apart by id alone.
     */
    private val ID_SS_PBCH_SETTING = 40
    private val ID_DCI_SETTING = 41
    private val ID_DL_SCH_SETTING = 42
    private val ID_CSI_RS_SETTING = 43

    private val ID_UCI_SETTING = 50
    private val ID_UL_SCH_SETTING = 51
    private val ID_SRS_SETTING = 52

    /**
     * Appends exactly one title group to mDataList, so a second call would add a duplicate group
     * rather than replace the first.
     */
    override fun initData() {
        val title = ItemTitle("Channel Setting", 0)
        if (isDownlink) {
            title.addItem(ItemArrow(getString(R.string.ss_pbch_setting), ID_SS_PBCH_SETTING))
            title.addItem(ItemArrow(getString(R.string.dci_setting), ID_DCI_SETTING))
            title.addItem(ItemArrow(getString(R.string.dl_sch_setting), ID_DL_SCH_SETTING))
            title.addItem(ItemArrow(getString(R.string.csi_rs_setting), ID_CSI_RS_SETTING))
        } else {
            title.addItem(ItemArrow(getString(R.string.uci_setting), ID_UCI_SETTING))
            title.addItem(ItemArrow(getString(R.string.ul_sch_setting), ID_UL_SCH_SETTING))
            title.addItem(ItemArrow(getString(R.string.srs_setting), ID_SRS_SETTING))
        }
        mDataList.add(title)
    }

    override fun setListener() {
        // Branches exist for all seven ids, but only the four or three rows added in initData can
        // be clicked, and any other id falls through with no action.
        mAdapter.setOnItemClickListener { view, position, itemId ->
            when (itemId) {
                ID_SS_PBCH_SETTING -> {
                    val i = Intent(mContext, NR5gSettingActivity::class.java)
                    i.putExtra("setting_title", getString(R.string.ss_pbch_setting))
                    // setting_type runs from 3 to 9 in row order across both directions: tapping
                    // DCI sends 4 and tapping SRS sends 9.
                    i.putExtra("setting_type", 3)
                    startActivityForResult(i, 71)
                }
                ID_DCI_SETTING -> {
                    val i = Intent(mContext, NR5gSettingActivity::class.java)
                    i.putExtra("setting_title", getString(R.string.dci_setting))
                    i.putExtra("setting_type", 4)
                    startActivityForResult(i, 71)
                }
                ID_DL_SCH_SETTING -> {
                    val i = Intent(mContext, NR5gSettingActivity::class.java)
                    i.putExtra("setting_title", getString(R.string.dl_sch_setting))
                    i.putExtra("setting_type", 5)
                    startActivityForResult(i, 71)
                }
                ID_CSI_RS_SETTING -> {
                    val i = Intent(mContext, NR5gSettingActivity::class.java)
                    i.putExtra("setting_title", getString(R.string.csi_rs_setting))
                    i.putExtra("setting_type", 6)
                    startActivityForResult(i, 71)
                }
                ID_UCI_SETTING -> {
                    val i = Intent(mContext, NR5gSettingActivity::class.java)
                    i.putExtra("setting_title", getString(R.string.uci_setting))
                    i.putExtra("setting_type", 7)
                    startActivityForResult(i, 71)
                }
                ID_UL_SCH_SETTING -> {
                    val i = Intent(mContext, NR5gSettingActivity::class.java)
                    i.putExtra("setting_title", getString(R.string.ul_sch_setting))
                    i.putExtra("setting_type", 8)
                    startActivityForResult(i, 71)
                }
                ID_SRS_SETTING -> {
                    val i = Intent(mContext, NR5gSettingActivity::class.java)
                    i.putExtra("setting_title", getString(R.string.srs_setting))
                    i.putExtra("setting_type", 9)
                    startActivityForResult(i, 71)
                }
            }
        }
    }

    /**
     * Returns true without storing anything, since these rows only navigate and carry no editable
     * value.
     */
    override fun saveParameter(): Boolean {
        return true
    }
}
