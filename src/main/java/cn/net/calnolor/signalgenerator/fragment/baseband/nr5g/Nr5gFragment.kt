/*
 * Shows the 5G NR waveform setup as a list of grouped, clickable rows and edits a detached copy of
 * the control's parameters. The lazy `params` builds that copy, initData publishes it through
 * NR5gSharedInstance, and the parameter dialogs read and write the shared object rather than
 * mControl.params. The carrier-count choice is written straight to mControl. The three setting
 * rows open NR5gSettingActivity with a type of 0, 1 or 2. Edits to the shared parameters reach the
 * control only when saveParameter assigns the shared object back to mControl.params.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g

import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.activity.basebandsetting.NR5gSettingActivity
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2
import cn.net.calnolor.signalgenerator.bean.item.Item
import cn.net.calnolor.signalgenerator.bean.item.ItemArrow
import cn.net.calnolor.signalgenerator.bean.item.ItemText
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.BwpSettingControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.Nr5gControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.getKryo
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import java.io.ByteArrayOutputStream

class Nr5gFragment : BaseBandFragment() {

    /**
     * Row keys given to ItemText and ItemArrow. The adapter hands the key back on click, and
     * setItemValue or setItemKey use it to find a row, so keys must be unique within mDataList.
     */
    private val ID_NUMBER_OF_RADIO_FRAMES = 45
    private val ID_SUBFRAME_OFFSET = 46
    private val ID_NUMBER_OF_SUBFrames = 47
    private val ID_TOTAL_NUMBER_OF_ANTENNAS = 48
    private val ID_TOTAL_NUMBER_OF_CARRIERS = 49
    private val ID_NO_OF_CARRIERS = 50

    private val ID_GENERAL_SETTING = 51
    private val ID_BWP_SETTING = 52
    private val ID_CHANNEL_SETTING = 53
    /**
     * Also a row key. It belongs to the link-direction row in the carriers group.
     */
    private val ID_LINK_DIRECTION = 9

    private lateinit var mRecycler: RecyclerView

    /**
     * Filled by initData and passed by reference to RVAdapter2. Rows are only appended here, never
     * cleared.
     */
    private val mDataList = ArrayList<Item>()
    private lateinit var mAdapter: RVAdapter2

    /**
     * Resolved from mConstants on first access and reused after that.
     */
    private val mControl: Nr5gControl by lazy {
        mConstants.getNr5gControl()
    }

    // Deep copy of the control's parameters via a Kryo round trip
    private val params: NR5GParas by lazy {
        val controlParams = mControl.params
        val t1 = System.currentTimeMillis()
        val byteStream = ByteArrayOutputStream()
        val output = Output(byteStream)
        // The object is serialized into an in-memory buffer and then read back, so the copy shares
        // no mutable state with mControl.params.
        getKryo().writeObject(output, controlParams)
        output.close()

        // Output buffers internally. close() flushes that buffer into byteStream, so toByteArray
        // is only complete after the close above.
        val input = Input(byteStream.toByteArray())
        // readObject is given the runtime class of controlParams, so the copy has the same
        // concrete type as the source.
        val obj = getKryo().readObject(input, controlParams::class.java)
        input.close()
        // Logs how many milliseconds the copy took.
        Log.e("xxxx333", "time: ${System.currentTimeMillis() - t1}")
        // Being lazy, the copy is made once per fragment instance on first access. Later changes
        // to mControl.params are not picked up.
        obj

    }

    override fun layoutId(): Int {
        return R.layout.fragment_recycler_view
    }

    override fun initData() {
        // Reading params here triggers the copy. The click handlers fetch parameters from
        // NR5gSharedInstance, so this must happen before any row is clicked.
        NR5gSharedInstance.setSharedParams(params)

        val nr3gppVer = ItemTitle(getString(R.string.wave_setup_5g_nr), 0).apply {
            // Key -1 matches no branch in setListener, so clicking the version row does nothing.
            addItem(ItemText(getString(R.string.nr_3gpp_version), -1, getString(R.string.nr_3gpp_ver_value), true, false))
            addItem(ItemText(getString(R.string.number_of_radio_frames), ID_NUMBER_OF_RADIO_FRAMES, "${params.n5GFrames}", true, false))
            addItem(ItemText(getString(R.string.subframe_offset), ID_SUBFRAME_OFFSET, "${params.n5GSubframeOffset}", true, false))
            addItem(ItemText(getString(R.string.number_of_subframes), ID_NUMBER_OF_SUBFrames, "${params.n5GSubframe}", true, false))
            // Shows a literal 1 instead of a parameter. No click branch handles this key, so the
            // row is display only.
            addItem(ItemText(getString(R.string.total_number_of_antennas), ID_TOTAL_NUMBER_OF_ANTENNAS, "1", true, false))
            addItem(ItemText(getString(R.string.total_number_of_carriers), ID_TOTAL_NUMBER_OF_CARRIERS, "${params.MAX_CARRIER}", true, false))
        }
        mDataList.add(nr3gppVer)

        // Label prefix for the carrier rows and setting rows. The ID_NO_OF_CARRIERS handler
        // rebuilds these labels when the choice changes.
        val noOfCarriersStr = mControl.getNoOfCarriersStr()
        val carriers = ItemTitle(getString(R.string.carriers), 6).apply {
            val carrierType = params.nCarrierType
            addItem(ItemText(getString(R.string.no_of_carriers), ID_NO_OF_CARRIERS, noOfCarriersStr, true, false))
            // nCarrierType is used as an index into n5GLinkDirectionArr. A value outside the
            // array's range throws here.
            addItem(ItemText("$noOfCarriersStr ${getString(R.string.link_direction)}", ID_LINK_DIRECTION, mControl.n5GLinkDirectionArr[carrierType], true, true))

        }

        mDataList.add(carriers)

        val setting = ItemTitle(getString(R.string.setting), 10).apply {
            // The carrier string is a format argument of each string resource, so the three labels
            // change with the carrier choice.
            addItem(ItemArrow(getString(R.string.general_settings, noOfCarriersStr), ID_GENERAL_SETTING))
            addItem(ItemArrow(getString(R.string.bwp_setting, noOfCarriersStr), ID_BWP_SETTING))
            addItem(ItemArrow(getString(R.string.channel_setting, noOfCarriersStr), ID_CHANNEL_SETTING))
        }
        mDataList.add(setting)

    }

    override fun initView() {
        super.initView()
        // Throws if the inflated layout has no view with id recycler.
        mRecycler = getmView().findViewById(R.id.recycler)!!
    }

    override fun setAdapter() {
        super.setAdapter()
        mRecycler.layoutManager = LinearLayoutManager(mContext)
        // The adapter keeps mDataList. Later updates change rows in place by key instead of
        // rebuilding the list.
        mAdapter = RVAdapter2(mContext, mDataList)
        mRecycler.adapter = mAdapter
        enableItemDecoration(mRecycler)
    }

    override fun setListener() {
        super.setListener()
        // mAdapter is lateinit, so setAdapter must have run before this. The third lambda argument
        // is the clicked row's key.
        mAdapter.setOnItemClickListener { _, _, key ->
            val sharedParams = NR5gSharedInstance.getSharedParams()
            when (key) {
                ID_NUMBER_OF_RADIO_FRAMES -> {
                    CustomSpinnerDialog.Builder(mContext)
                        .setTitle(R.string.number_of_radio_frames)
                        .setValue("${sharedParams.n5GFrames}")
                        .setMin(1.0)
                        .setMax(1.0)
                        .setHasSigned(false)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value: String, _: Int ->
                            sharedParams.n5GFrames = value.toInt()
                            // The control's update runs after the new frame count is stored. The
                            // subframe row is then refreshed from the shared params, so it shows
                            // whatever value that update left behind.
                            mControl.updateSubFramesWithFrames()
                            mAdapter.setItemValue(key, value)
                            mAdapter.setItemValue(ID_NUMBER_OF_SUBFrames, "${sharedParams.n5GSubframe}")
                        }
                        .create()
                        .show()
                }

                ID_SUBFRAME_OFFSET -> {
                    CustomSpinnerDialog.Builder(mContext)
                        .setTitle(R.string.subframe_offset)
                        .setValue("${sharedParams.n5GSubframeOffset}")
                        .setMin(0.0)
                        .setMax(0.0)
                        .setHasSigned(false)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value: String, _: Int ->

                            if (sharedParams.n5GSubframe > sharedParams.n5GFrames * 10 - sharedParams.n5GSubframeOffset) {
                                // Caps the subframe count at frames × 10 minus the stored offset.
                                // For example, 2 frames with offset 3 allow at most 17 subframes.
                                sharedParams.n5GSubframe = sharedParams.n5GFrames * 10 - sharedParams.n5GSubframeOffset
                            }
                            // The new offset is stored after that check.
                            sharedParams.n5GSubframeOffset = value.toInt()
                            mAdapter.setItemValue(key, value)
                        }
                        .create()
                        .show()
                }

                ID_NUMBER_OF_SUBFrames -> {
                    // Upper bound for the subframe count. For example, 4 frames with offset 5 give
                    // 40 − 5 = 35.
                    val max = sharedParams.n5GFrames * 10.0 - sharedParams.n5GSubframeOffset
                    CustomSpinnerDialog.Builder(context)
                        .setTitle(R.string.number_of_subframes)
                        .setValue("${sharedParams.n5GSubframe}")
                        .setMin(10.0)
                        .setMax(max)
                        .setHasSigned(false)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value: String, _: Int ->
                            sharedParams.n5GSubframe = value.toInt()
                            mAdapter.setItemValue(key, value)
                        }
                        .create()
                        .show()
                }

                // The dialog's maximum is the current MAX_CARRIER, so an accepted value can keep
                // that count or lower it.
                ID_TOTAL_NUMBER_OF_CARRIERS -> {
                    CustomSpinnerDialog.Builder(mContext)
                        .setTitle(R.string.total_number_of_carriers)
                        .setValue("${sharedParams.MAX_CARRIER}")
                        .setMin(1.0)
                        .setMax(sharedParams.MAX_CARRIER.toDouble())
                        .setHasSigned(false)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value: String, _: Int ->
                            sharedParams.MAX_CARRIER = value.toInt()
                            mAdapter.setItemValue(key, value)
                        }
                        .create()
                        .show()
                }

                ID_NO_OF_CARRIERS -> {
                    // The choices come from the control, and the current choice is preselected by
                    // noOfCarriersIndex.
                    val ss = mControl.getNoOfCarriersArr().toTypedArray()
                    val dialog = CustomSingleDialog.Builder(mContext)
                        .setTitle(R.string.no_of_carriers)
                        .setSingleChoiceItems(ss, mControl.noOfCarriersIndex) { di: DialogInterface, which: Int ->
                            mControl.noOfCarriersIndex = which
                            // The index lives on mControl, not in the shared params, so it takes
                            // effect without saveParameter. Every row whose label embeds the
                            // carrier string is relabelled below.
                            val noOfCarriersStr = mControl.getNoOfCarriersStr()
                            mAdapter.setItemValue(key, noOfCarriersStr)
                            mAdapter.setItemKey(ID_LINK_DIRECTION, "$noOfCarriersStr ${getString(R.string.link_direction)}")
                            mAdapter.setItemKey(ID_GENERAL_SETTING, getString(R.string.general_settings, noOfCarriersStr))
                            mAdapter.setItemKey(ID_BWP_SETTING, getString(R.string.bwp_setting, noOfCarriersStr))
                            mAdapter.setItemKey(ID_CHANNEL_SETTING, getString(R.string.channel_setting, noOfCarriersStr))
                            // Selecting an entry dismisses the dialog straight away, with no
                            // separate confirm step.
                            di.dismiss()
                        }
                        .create()
                    dialog.show()
                }

                ID_GENERAL_SETTING -> {
                    // setting_type tells NR5gSettingActivity which page to build: 0 for general, 1
                    // for BWP, 2 for channel. The title repeats the row's label.
                    val intent = Intent(mContext, NR5gSettingActivity::class.java).apply {
                        putExtra("setting_title", getString(R.string.general_settings, mControl.getNoOfCarriersStr()))
                        putExtra("setting_type", 0)
                    }
                    // Each setting page has its own request code from the companion object.
                    startActivityForResult(intent, GENERAL_SETTING_REQUEST_CODE)
                }

                ID_BWP_SETTING -> {
                    val intent = Intent(mContext, NR5gSettingActivity::class.java).apply {
                        putExtra("setting_title", getString(R.string.bwp_setting, mControl.getNoOfCarriersStr()))
                        putExtra("setting_type", 1)
                    }
                    startActivityForResult(intent, BWP_SETTING_REQUEST_CODE)
                }

                ID_CHANNEL_SETTING -> {
                    val intent = Intent(mContext, NR5gSettingActivity::class.java).apply {
                        putExtra("setting_title", getString(R.string.channel_setting, mControl.getNoOfCarriersStr()))
                        putExtra("setting_type", 2)
                    }

                    startActivityForResult(intent, CHANNEL_SETTING_REQUEST_CODE)
                }

                ID_LINK_DIRECTION -> {
                    // The same array supplies the dialog entries and the row's display value, so
                    // index `which` is valid for both.
                    val n5GLinkDirectionArr = mControl.n5GLinkDirectionArr
                    val dialog = CustomSingleDialog.Builder(mContext)
                        .setTitle(R.string.link_direction)
                        .setSingleChoiceItems(n5GLinkDirectionArr, sharedParams.n5GLinkDirection) { di: DialogInterface, which: Int ->
                            di.dismiss()
                            // Link direction and carrier type are set to the same index. That is
                            // why initData can label the link-direction row by indexing the
                            // direction names with nCarrierType.
                            sharedParams.n5GLinkDirection = which
                            sharedParams.nCarrierType = which
                            // The row shows the name for the chosen index.
                            mAdapter.setItemValue(key, mControl.n5GLinkDirectionArr[which])
                            // Type 0 enables SRS, ULSCH and UCI. Any other type enables CSI-RS,
                            // DCI and SSB, turns ULSCH off, and enables one DLSCH entry. Flags
                            // that a branch does not set keep their earlier values.
                            if (sharedParams.nCarrierType == 0) {
                                sharedParams.SRSEnable = 1
                                sharedParams.ULSCHEnable = 1
                                sharedParams.UCIEnable = 1
                            } else {
                                sharedParams.CSIRSEnable = 1
                                // Only the DLSCH entry at NR5gSharedInstance.nDLSCH is
                                // enabled. The other entries keep their flags.
                                sharedParams.DLSCH[NR5gSharedInstance.nDLSCH].Enable = 1
                                sharedParams.DCIEnable = 1
                                sharedParams.SSBEnable = 1
                                sharedParams.ULSCHEnable = 0
                                // Called after all the flags above are set, with the updated
                                // shared params.
                                BwpSettingControl.PUSCH_RB_Get(sharedParams)
                            }
                        }
                        .create()
                    dialog.show()
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun saveParameter(): Boolean {
        // Assigns the shared object itself, not a copy. After this, mControl.params and
        // NR5gSharedInstance refer to the same object. The method always reports success.
        mControl.params = NR5gSharedInstance.getSharedParams()
        return true
    }

    private fun refreshCouplingView() {

    }

    companion object {
        /**
         * Request codes for the three NR5gSettingActivity pages, passed to startActivityForResult.
         */
        const val GENERAL_SETTING_REQUEST_CODE = 69
        const val BWP_SETTING_REQUEST_CODE = 70
        const val CHANNEL_SETTING_REQUEST_CODE = 71
    }
}
