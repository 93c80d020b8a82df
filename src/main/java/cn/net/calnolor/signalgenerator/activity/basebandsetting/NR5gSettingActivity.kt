/*
 * Shows one NR 5G baseband settings page, chosen by an int extra, working on a deep copy of the
 * shared NR 5G parameters. initData reads the "setting_type" and "setting_title" extras and clones
 * the shared parameters through a Kryo write and read. It then wraps the clone in the control that
 * matches the type and builds the fragment for it. initView places that fragment in the container,
 * so initData must have set it first. Confirming through the menu asks the fragment to save its
 * parameters, returns RESULT_OK and closes the page.
 */
package cn.net.calnolor.signalgenerator.activity.basebandsetting

import android.app.Activity
import android.os.Bundle
import android.util.Log
import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.activity.BaseActivity
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.BwpSettingControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.GeneralSettingControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.CsiRsControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.DciControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.DlSchControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.SRSControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.SsPbchControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.UCIControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.ULSchControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.getKryo
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.Nr5gBwpSettingFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.Nr5gChannelSettingFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.Nr5gGeneralSettingFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment.CsiRsSettingFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment.DciSettingFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment.DlSchSettingFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment.SsPbchSettingFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink.SRSSettingFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink.UCISettingFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink.ULSCHSettingFragment
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import java.io.ByteArrayOutputStream

class NR5gSettingActivity : BaseActivity() {

    /**
     * Codes passed in the "setting_type" extra; each one selects exactly one branch of the when in
     * initData.
     */
    companion object {
        // 参数设置类型
        const val TYPE_GENERAL_SETTING = 0  // nr通用设置
        const val TYPE_BWP_SETTING = 1  // BWP设置
        const val TYPE_CHANEL_SETTING = 2 // 信道设置
        const val TYPE_SS_PBCH_SETTING = 3  // SSIB的PSS,SS,PBCH
        const val TYPE_DCI_SETTING = 4 // DCI
        const val TYPE_DL_SCH_SETTING = 5  // DL-SCH
        const val TYPE_CSI_RS_SETTING = 6 // CSI-RS设置

        // 上行设置
        const val TYPE_UCI_SETTING = 7 // UCI设置
        const val TYPE_UL_SCH_SETTING = 8 // UL-SCH
        const val TYPE_SRS_SETTING = 9 // SRS
    }

    /** 具体设置 */
    private lateinit var fragment: BaseBandFragment

    /**
     * initData builds the page again from the intent and the shared parameters on every create, so
     * the saved page is not restored: its fragment takes its control in the constructor and the
     * system could not re-create it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun layoutId(): Int {
        return R.layout.activity_config_settings
    }

    override fun initData() {
        super.initData()
        // A missing extra falls back to 0, which opens the general settings page.
        val settingType = intent.getIntExtra("setting_type", 0)
        val title = intent.getStringExtra("setting_title")
        // The channel page is the only type built without a control, and the only type that turns
        // the menu off.
        if (settingType == TYPE_CHANEL_SETTING) {
            setHasMenu(false)
        } else {
            setHasMenu(true)
        }

        // The shared parameters are only the source here; the page and its control work on the
        // copy made below.
        val source = NR5gSharedInstance.getSharedParams()
        val time = System.currentTimeMillis()
        val byteArrayOutputStream = ByteArrayOutputStream()
        val output = Output(byteArrayOutputStream)
        // 写一对象到输出流
        getKryo().writeObject(output, source)
        // Closing the Kryo Output flushes its buffer into the byte stream, so this must happen
        // before toByteArray is read.
        output.close()
        val input = Input(byteArrayOutputStream.toByteArray())
        // 读一对象
        val clone = getKryo().readObject(input, source.javaClass)
        input.close()
        // Logs how many milliseconds the write-and-read copy took.
        Log.e("xxxx333", "time: ${System.currentTimeMillis() - time}")

        val p = clone
        val selected: BaseBandFragment? = when (settingType) {
            TYPE_GENERAL_SETTING -> {
                Nr5gGeneralSettingFragment(GeneralSettingControl(p))
            }
            TYPE_BWP_SETTING -> {
                Nr5gBwpSettingFragment(BwpSettingControl(p))
            }
            TYPE_CHANEL_SETTING -> {
                // A direction of 0 is treated as downlink; every other value gives false, meaning
                // uplink.
                val isDownLink: Boolean = p.n5GLinkDirection == 0
                Nr5gChannelSettingFragment(isDownLink)
            }
            TYPE_SS_PBCH_SETTING -> { // SSIB的PSS,SS
                SsPbchSettingFragment(SsPbchControl(p))
            }
            TYPE_DCI_SETTING -> {
                DciSettingFragment(DciControl(p))
            }

            TYPE_DL_SCH_SETTING -> {
                DlSchSettingFragment(DlSchControl(p))
            }

            TYPE_CSI_RS_SETTING -> {
                CsiRsSettingFragment(CsiRsControl(p))
            }

            TYPE_UCI_SETTING -> { // UCI设置
                UCISettingFragment(UCIControl(p))
            }

            TYPE_UL_SCH_SETTING -> { // UL-SCH设置
                ULSCHSettingFragment(ULSchControl(p))

            }

            TYPE_SRS_SETTING -> { // SRS设置
                SRSSettingFragment(SRSControl(p))

            }

            else -> null
        }
        // A null from the else branch leaves the field unassigned rather than storing null.
        if (selected != null) {
            fragment = selected
        }
        setToolbarTitle(title)
        setBackBtnEnabled()
    }

    override fun initView() {
        super.initView()
        // replace drops anything already in the container, so it holds only the selected page.
        supportFragmentManager.beginTransaction().replace(R.id.content_container_frame, fragment).commit()
    }

    override fun setMenuCheckAction() {
        super.setMenuCheckAction()
        // Saving runs before RESULT_OK is set and before finish, so the caller gets the result
        // only after the fragment has handled its parameters.
        fragment.saveParameter()
        setResult(Activity.RESULT_OK)
        finish()
    }

}
