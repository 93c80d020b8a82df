/*
 * Lets the user view and edit, field by field, the DCI bit layout stored in NR5GParas, and writes
 * the result back. On creation, initData picks one DCIValue array by paras.DCIFormat (and, for
 * format 2, by whether DCI_1_0_Normal[1].valueD is 65535) and copies it into mList as
 * DCIFieldsBean rows with localized names. MyAdapter shows one row per bean; tapping a value opens
 * a number or binary picker that rewrites both forms and calls updateBitsText to highlight that
 * field's bits. OK concatenates every field into paras.DCIBits, rebuilds a DCIValue array from
 * mList, stores it in the slot picked by the same rule, then calls okCallback; Cancel only
 * dismisses.
 */
package cn.net.calnolor.signalgenerator.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.DCIValue
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment.beas.DCIFieldsBean
import cn.net.calnolor.signalgenerator.listener.OnItemClickListener
import cn.net.calnolor.signalgenerator.util.Utils

import kotlin.math.pow

/**
 * okCallback runs only from the OK button, after paras has already been updated, so the caller can
 * read the new values inside it.
 */
class CustomDCIFieldsDialog(
        private val mContext: Context,
        private val mTitle: String,
        private val paras: NR5GParas,
        private val okCallback: () -> Unit
) : Dialog(mContext, R.style.DialogTheme) {

    private var mListener: OnItemClickListener? = null
    /**
     * Assigned in onCreate before the adapter exists, so every highlight callback finds it set.
     */
    private lateinit var bitsTV: TextView

    /**
     * Rows in bit order; each field's offset in the concatenated string is the sum of the widths
     * of the rows before it, so the list must not be reordered.
     */
    private val mList by lazy {
        mutableListOf<DCIFieldsBean>()
    }

    /**
     * Names for format 0; initData copies all 10, position i naming DCI_0_0[i].
     */
    private val listDCI0_0 by lazy {
        arrayOf(mContext.getString(R.string.identifier_for_dci_format),
                mContext.getString(R.string.frequency_domain_resource_assignment),
                mContext.getString(R.string.time_domain_resource_assignment),
                mContext.getString(R.string.frequency_hopping_flag),
                mContext.getString(R.string.modulation_and_coding_scheme),
                mContext.getString(R.string.new_data_indicator2),
                mContext.getString(R.string.redundancy_version),
                mContext.getString(R.string.harq_process_number2),
                mContext.getString(R.string.tpc_command_for_scheduled_pusch),
                mContext.getString(R.string.ul_sul_indicator))
    }

    /**
     * Names for format 1; initData copies the first 24, position i naming DCI_0_1[i].
     */
    private val listDCI0_1 by lazy {
        arrayOf(mContext.getString(R.string.identifier_for_dci_format),
                mContext.getString(R.string.carrier_indicator),
                mContext.getString(R.string.ul_sul_indicator),
                mContext.getString(R.string.bandwidth_part_indicator),
                mContext.getString(R.string.frequency_domain_resource_assignment),
                mContext.getString(R.string.time_domain_resource_assignment),
                mContext.getString(R.string.frequency_hopping_flag),
                mContext.getString(R.string.modulation_and_coding_scheme),
                mContext.getString(R.string.new_data_indicator2),
                mContext.getString(R.string.redundancy_version),
                mContext.getString(R.string.harq_process_number2),
                mContext.getString(R.string.st_downlink_assignment_index),
                mContext.getString(R.string.nd_downlink_assignment_index),
                mContext.getString(R.string.tpc_command_for_scheduled_pusch),
                mContext.getString(R.string.srs_resource_indicator),
                mContext.getString(R.string.precoding_information_and_number_of_layers),
                mContext.getString(R.string.antenna_ports),
                mContext.getString(R.string.srs_request),
                mContext.getString(R.string.csi_request),
                mContext.getString(R.string.cbg_flushing_out_information_cbgfi),
                mContext.getString(R.string.ptrs_dmrs_association),
                mContext.getString(R.string.beta_offset_indicator),
                mContext.getString(R.string.dmrs_sequence_initialization),
                mContext.getString(R.string.ul_sch_indicator),
                mContext.getString(R.string.padding_bits))
    }

    /**
     * Names for format 2 when field 1 of DCI_1_0_Normal is not 65535; initData copies the first
     * 12.
     */
    private val listDCI1_0_a by lazy {
        arrayOf(mContext.getString(R.string.identifier_for_dci_format),
                mContext.getString(R.string.frequency_domain_resource_assignment),
                mContext.getString(R.string.time_domain_resource_assignment),
                mContext.getString(R.string.vrb_to_prb_mapping),
                mContext.getString(R.string.modulation_and_coding_scheme),
                mContext.getString(R.string.new_data_indicator2),
                mContext.getString(R.string.redundancy_version),
                mContext.getString(R.string.harq_process_number2),
                mContext.getString(R.string.downlink_assignment_index),
                mContext.getString(R.string.tpc_command_for_scheduled_pucch),
                mContext.getString(R.string.pucch_resource_indicator),
                mContext.getString(R.string.pdsch_to_harq_feedback_timing_indicator),
                mContext.getString(R.string.padding_bits))
    }

    /**
     * Names for format 2 when field 1 of DCI_1_0_Normal equals 65535; all 7 are copied, naming
     * DCI_1_0_65535.
     */
    private val listDCI1_0_b by lazy {
        arrayOf(mContext.getString(R.string.identifier_for_dci_format),
                mContext.getString(R.string.frequency_domain_resource_assignment),
                mContext.getString(R.string.random_access_preamble_index),
                mContext.getString(R.string.ul_sul_indicator),
                mContext.getString(R.string.ss_pbch_index),
                mContext.getString(R.string.prach_mask_index),
                mContext.getString(R.string.reserved_bits))
    }

    /**
     * Names for format 3; initData copies the first 23, naming DCI_1_1.
     */
    private val listDCI1_1 by lazy {
        arrayOf(mContext.getString(R.string.identifier_for_dci_format),
                mContext.getString(R.string.carrier_indicator),
                mContext.getString(R.string.bandwidth_part_indicator),
                mContext.getString(R.string.frequency_domain_resource_assignment),
                mContext.getString(R.string.time_domain_resource_assignment),
                mContext.getString(R.string.vrb_to_prb_mapping),
                mContext.getString(R.string.prb_bundling_size_indicator),
                mContext.getString(R.string.rate_matching_indicator),
                mContext.getString(R.string.zp_csi_rs_trigger),
                mContext.getString(R.string.modulation_and_coding_scheme),
                mContext.getString(R.string.new_data_indicator2),
                mContext.getString(R.string.redundancy_version),
                mContext.getString(R.string.harq_process_number2),
                mContext.getString(R.string.downlink_assignment_index),
                mContext.getString(R.string.tpc_command_for_scheduled_pucch),
                mContext.getString(R.string.pucch_resource_indicator),
                mContext.getString(R.string.pdsch_to_harq_feedback_timing_indicator),
                mContext.getString(R.string.antenna_ports),
                mContext.getString(R.string.transmission_configuration_indication),
                mContext.getString(R.string.srs_request),
                mContext.getString(R.string.cbg_transmission_information_cbgti),
                mContext.getString(R.string.cbg_flushing_out_information_cbgfi),
                mContext.getString(R.string.dmrs_sequence_initialization),
                mContext.getString(R.string.padding_bits))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_dci_field)

        findViewById<TextView>(R.id.title)!!.text = mTitle

        val tvTitleBits = findViewById<TextView>(R.id.tv_title_bits)!!
        bitsTV = findViewById(R.id.tv_bits)!!

        // Must run before the adapter is attached, because getItemCount and every bind read mList.
        initData()

        // The count comes from the stored DCIBits string, not from the sum of the loaded field
        // widths.
        tvTitleBits.text = "DCI Bits (" + paras.DCIBits.length + " bits)"

        val recyclerView = findViewById<CustomRecyclerView>(R.id.recycler)!!
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // The adapter reports the focused or edited row index, which updateBitsText turns into a
        // highlighted bit range.
        recyclerView.adapter = MyAdapter {
            updateBitsText(it)
        }

        val cancelBtn = findViewById<TextView>(R.id.cancel_btn)!!
        val okBtn = findViewById<TextView>(R.id.ok_btn)!!
        cancelBtn.setOnClickListener {
            dismiss()
        }
        okBtn.setOnClickListener {
            dismiss()

            // Field strings are joined in row order, so DCIBits is exactly the layout shown in the
            // list.
            paras.DCIBits = getBinaryStr()

            val dciValues = mutableListOf<DCIValue>()
            // Each row becomes a fresh DCIValue with width, binary and decimal forms, keeping the
            // row order of the array that was loaded.
            mList.forEach { bean: DCIFieldsBean ->
                DCIValue().apply {
                    nBit = bean.numberOfBits
                    valueB = bean.valueBinaryStr
                    valueD = bean.valueDecimal
                }.let {
                    dciValues.add(it)
                }
            }

            // Uses the same selection as initData so the edited array returns to the slot it came
            // from; for any other format nothing is stored here, though DCIBits is still set and
            // okCallback still runs.
            when (paras.DCIFormat) {
                0 -> {
                    paras.DCI_0_0 = dciValues.toTypedArray()
                }

                1 -> {
                    paras.DCI_0_1 = dciValues.toTypedArray()
                }

                2 -> {
                    // The check reads the Normal array as it was before this save, so editing
                    // field 1 of the Normal layout to 65535 stores into DCI_1_0_Normal and only
                    // the next open switches to the 65535 layout.
                    if (paras.DCI_1_0_Normal[1].valueD == 65535) {
                        paras.DCI_1_0_65535 = dciValues.toTypedArray()
                    } else {
                        paras.DCI_1_0_Normal = dciValues.toTypedArray()
                    }
                }

                3 -> {
                    paras.DCI_1_1 = dciValues.toTypedArray()
                }
            }

            okCallback.invoke()
        }
    }

    /**
     * Highlights the bits of row int: start adds up the widths of all earlier rows. Example:
     * widths 1, 16, 4 and int = 2 give start 17 and end 21, so characters 17 to 20 turn yellow.
     * This needs every valueBinaryStr to be exactly numberOfBits long; a shorter string makes end
     * pass the text length, and setSpan then throws.
     */
    fun updateBitsText(int: Int) {
        val bean = mList[int]
        var start = 0
        for (i in 0 until int) {
            start += mList[i].numberOfBits
        }
        val total = getBinaryStr()
        val end = start + bean.numberOfBits
        SpannableString(total).apply {
            setSpan(ForegroundColorSpan(Color.YELLOW), start, end, 0)
        }.let { bitsTV.setText(it, TextView.BufferType.SPANNABLE) }
    }

    /**
     * Rebuilt from mList on every call, so it always reflects the latest edits.
     */
    private fun getBinaryStr(): String {
        val sb = StringBuilder()
        mList.forEach {
            sb.append(it.valueBinaryStr)
        }
        return sb.toString()
    }

    /**
     * Fills mList from the array chosen by format; values must hold at least count entries or
     * indexing fails. An unknown format leaves mList empty and the list shows no rows.
     */
    private fun initData() {
        var values = paras.DCI_0_0
        var count = 10
        // Sized for the longest name list so any of the chosen counts fits.
        val name: Array<String> = Array(25) { "" }
        when (paras.DCIFormat) {
            0 -> {
                values = paras.DCI_0_0
                count = 10
                for (i in 0 until count) {
                    name[i] = listDCI0_0[i]
                }
            }

            1 -> {
                values = paras.DCI_0_1
                count = 24
                for (i in 0 until count) {
                    name[i] = listDCI0_1[i]
                }
            }

            2 -> {
                // Field 1 here is the frequency domain resource assignment in the Normal layout;
                // 65535 in it selects the seven-field layout.
                if (paras.DCI_1_0_Normal[1].valueD == 65535) {
                    values = paras.DCI_1_0_65535
                    count = 7
                    for (i in 0 until count) {
                        name[i] = listDCI1_0_b[i]
                    }
                } else {
                    values = paras.DCI_1_0_Normal
                    count = 12
                    for (i in 0 until count) {
                        name[i] = listDCI1_0_a[i]
                    }
                }
            }

            3 -> {
                values = paras.DCI_1_1
                count = 23
                for (i in 0 until count) {
                    name[i] = listDCI1_1[i]
                }
            }

            else -> {
                count = 0
            }
        }
        // Copies values into new beans, so edits touch only mList until OK writes them back.
        for (i in 0 until count) {
            DCIFieldsBean(name[i], values[i].nBit, values[i].valueD, values[i].valueB).let {
                mList.add(it)
            }
        }
    }

    /**
     * Attributes are changed after super.show, once the window exists; the width is 5/6 of the
     * screen in integer math, e.g. 1080 gives 900.
     */
    override fun show() {
        super.show()
        val attributes = window!!.attributes
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.width = Utils.getScreenWidth(mContext) * 5 / 6
        window!!.attributes = attributes
    }

    /**
     * Binds mList rows and routes each value edit through a picker dialog, reporting the row to
     * itemSelectedCallback.
     */
    inner class MyAdapter(val itemSelectedCallback: (Int) -> Unit) : RecyclerView.Adapter<MyAdapter.ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_dci_fields_list, parent, false)
            return ViewHolder(v)
        }

        // return 包含几个item子项的list集合
        override fun getItemCount() = mList.size

        // 跟据返回值，显示子项内容，int参数为position
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            // Focusing either value box highlights that row's bits without changing anything.
            holder.valueDecimalET.onFocusChangeListener =
                    View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) itemSelectedCallback(position) }
            holder.valueBinaryET.onFocusChangeListener =
                    View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) itemSelectedCallback(position) }

            val bean = mList[position]
            holder.updateWithModel(bean)

            // bean is the row captured at bind time; the picker limits input to unsigned integers
            // from 0 to 2^bits - 1.
            holder.valueDecimalET.setOnClickListener {
                val adapterPosition = holder.adapterPosition
                // Example: 4 bits give 2^4 - 1 = 15.
                val maxValue: Int = (2.0.pow(bean.numberOfBits.toDouble()).toInt() - 1)
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle(R.string.value_decimal)
                        .setValue(bean.valueDecimal.toString())
                        .setMin(0.0)
                        .setMax(maxValue.toDouble())
                        .setHasSigned(false)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value: String, _: Int ->
                            val iValue = value.toInt()
                            // An unchanged value skips the rebind and the highlight.
                            if (bean.valueDecimal != iValue) {
                                bean.valueDecimal = iValue
                                // Keeps the binary form at the field width, e.g. 5 with 4 bits
                                // becomes "0101", which updateBitsText relies on.
                                bean.valueBinaryStr = iValue.toString(2).padStart(bean.numberOfBits, '0')
                                notifyItemChanged(adapterPosition)
                                updateBitsText(adapterPosition)
                            }
                        }
                        .create().show()
            }

            holder.valueBinaryET.setOnClickListener {
                // Read at click time so the refresh targets the row's current position.
                val adapterPosition = holder.adapterPosition
                val numberOfBits = bean.numberOfBits
                // The binary picker gets the field width through setN, and the value it returns is
                // taken as the new binary string.
                CustomBinaryDialog.Builder(mContext).setN(
                        numberOfBits
                ).setTitle(R.string.value_binary).setValue(
                        bean.valueBinaryStr
                ).setOnPositiveClickListener(object : CustomBinaryDialog.OnPositiveClickListener {
                    override fun onPositiveClick(value: String, unitIndex: Int) {
                        bean.valueBinaryStr = value
                        // Parsed as base 2, e.g. "0101" gives 5, keeping the decimal form in step.
                        bean.valueDecimal = value.toInt(2)
                        notifyItemChanged(adapterPosition)
                        updateBitsText(adapterPosition)
                    }
                }).create().show()
            }
        }

        /**
         * Holds one row's views; the two value boxes act only as tap targets for the pickers.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameTV = itemView.findViewById<TextView>(R.id.tv_name)!!
            val numberTV = itemView.findViewById<TextView>(R.id.tv_number_of_bits)!!
            val valueDecimalET = itemView.findViewById<EditText>(R.id.et_value_decimal)!!
            val valueBinaryET = itemView.findViewById<EditText>(R.id.et_value_binary)!!

            init {
                // TYPE_NULL stops the keyboard from opening, so the only way to change values is
                // through the picker dialogs.
                valueDecimalET.inputType = InputType.TYPE_NULL
                valueBinaryET.inputType = InputType.TYPE_NULL
            }

            /**
             * Shows the bean as it is now; called on every bind, including the rebinds from
             * notifyItemChanged after an edit.
             */
            fun updateWithModel(bean: DCIFieldsBean) {
                nameTV.text = bean.fieldName
                numberTV.text = bean.numberOfBits.toString()
                valueDecimalET.setText(bean.valueDecimal.toString())
                valueBinaryET.setText(bean.valueBinaryStr)
            }
        }
    }


}
