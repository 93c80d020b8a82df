/*
 * Shows one editable dB field per SSB index in a four-column grid, prefilled from the builder's
 * array. Tapping or focusing a field opens a CustomSpinnerDialog limited to -40 to 40 dB, and the
 * chosen value is written back with a " dB" suffix. Two preset buttons set every field to 0.00 or
 * -3.00 dB. OK strips the suffix from each field, parses the values into a DoubleArray of length
 * n, hands it to the positive listener and dismisses, while Cancel only dismisses. All settings
 * come from Builder, so callers build through create() and then call show().
 */
package cn.net.calnolor.signalgenerator.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.util.Utility2

/**
 * The constructor is private, so create() on Builder is the only way to make the dialog, and every
 * setting is read from that builder.
 */
class CustomPowerBoostingSSBlockDialog private constructor(val builder: Builder) : Dialog(builder.context,R.style.DialogTheme) {

    private val mTitle = builder.title
    private val mContext = builder.context
    /**
     * May be shorter than n, and only the first n entries are ever shown.
     */
    private val mOriginValue = builder.value
    private val mPositiveListener = builder.positiveListener
    private val interception = builder.interceptionListener

    // The first focus change comes from the dialog opening, not from the user
    private var isFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_pwower_boosting)

        val gridlayout = findViewById<GridLayout>(R.id.gridLayout)!!

        val n = builder.n
        // Ceiling of n divided by four, so n = 8 gives 2 rows and n = 9 gives 3.
        val rows = (n + 3) / 4

        gridlayout.columnCount = 4
        gridlayout.rowCount = rows

        val listEditText = mutableListOf<EditText>()



        // Cell i goes to column i % 4 and row i / 4, so i = 5 lands at column 1, row 1. A width of
        // 0 with weight 1f shares the row width evenly between the columns.
        for (i in 0 until n) {
            val linLayout = LinearLayout(context)
            val params = GridLayout.LayoutParams()
            params.width = 0
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.columnSpec = GridLayout.spec(i % 4,1f)
            params.rowSpec = GridLayout.spec(i / 4,1f)
            linLayout.layoutParams = params
            linLayout.orientation = LinearLayout.VERTICAL

            val color = context.resources.getColor(R.color.white)
            val tv = TextView(context)
            tv.text = "SSB $i"
            tv.setTextColor(color)
            tv.textSize = 16f
            tv.gravity = Gravity.CENTER
            tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
            val params2 =  FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            params2.setMargins(8,10,8,5)
            tv.layoutParams = params2

            val et = EditText(context)
            // An input type of 0 brings up no soft keyboard, so values are changed through the
            // spinner dialog.
            et.inputType = 0
            et.setTextColor(color)
            et.textSize = 14f
            // Fields past the end of the given array start at 0 dB, as the allZero preset sets them,
            // so OK can parse every field.
            if (i < mOriginValue.size) {
                et.setText("${Utility2.doubleformat(mOriginValue[i],2)} dB")
            } else {
                et.setText("0.00 dB")
            }

            et.gravity = Gravity.CENTER
            val params3 = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            params3.setMargins(8,5,8,10)
            et.layoutParams = params3


            // isFirst is shared by all fields and is cleared on any focus change, gain or loss.
            // After that, each gain of focus opens the spinner.
            et.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus && !isFirst) {
                    if (v is TextView) {
                        val valueStr = getValueString(v.text.toString())
                        CustomSpinnerDialog.Builder(mContext)
                            .setTitle("SSB $i")
                            .setValue(valueStr)
                            .setUnits("dB")
                            .setMin(-40.0)
                            .setMax(40.0)
                            .setHasSigned(true)
                            .setOnPositiveClickListener(object : CustomSpinnerDialog.OnPositiveClickListener{
                                override fun onPositiveClick(value: String, index: Int) {
                                    // The " dB" suffix is kept so that getValueString strips it
                                    // the same way at OK.
                                    v.text = "$value dB"
                                }
                            }).create().show()
                    }
                }
                isFirst = false
            }

            // A tap on a field that already holds focus causes no focus change, so the click
            // listener opens the same spinner.
            et.setOnClickListener {
                if (it is TextView) {
                    val valueStr = getValueString(it.text.toString())
                    CustomSpinnerDialog.Builder(mContext)
                        .setTitle("SSB $i")
                        .setValue(valueStr)
                        .setUnits("dB")
                        .setMin(-40.00)
                        .setMax(40.00)
                        .setHasSigned(true)
                        .setOnPositiveClickListener(object : CustomSpinnerDialog.OnPositiveClickListener{
                            override fun onPositiveClick(value: String, index: Int) {
                                it.text = "$value dB"
                            }
                        }).create().show()
                }
            }

            linLayout.addView(tv)
            linLayout.addView(et)
            // The position in this list matches the SSB index i, which the OK handler relies on.
            listEditText.add(et)


            gridlayout.addView(linLayout)
        }

        // The presets write the same suffixed format that OK later parses.
        val allZero = findViewById<Button>(R.id.btn_0_db)!!
        allZero.setOnClickListener {
            for (et in listEditText) {
                et.setText("0.00 dB")
            }
        }
        val allInterference = findViewById<Button>(R.id.btn_3_db)!!
        allInterference.setOnClickListener {
            for (et in listEditText) {
                et.setText("-3.00 dB")
            }
        }

        val cancelBtn = findViewById<TextView>(R.id.cancel_btn)!!
        val okBtn = findViewById<TextView>(R.id.ok_btn)!!
        val tvTitle = findViewById<TextView>(R.id.title)!!

        tvTitle.text = mTitle

        cancelBtn.setOnClickListener {
            dismiss()
        }

        okBtn.setOnClickListener {
            // Holds exactly n values even when the builder's array had a different length.
            val resultSSBPB = DoubleArray(n)
            for (i in 0 until n) {
                resultSSBPB[i] =  getValueString(listEditText[i].text.toString()).toDouble()
            }
            // The unit index passed is 0 on every call.
            mPositiveListener?.onPositiveClick(resultSSBPB,0)
            dismiss()
        }



    }

    private fun getValueString(originStr: String) : String {
        // Removes every space and every "dB", so "12.50 dB" becomes "12.50".
        return originStr.replace(" ", "").replace("dB","")
    }


    class Builder(val context: Context) {
        var title: String? = null
        var positiveListener: OnPositiveClickListener? = null
        var interceptionListener : OnValueErrorListener? = null
        /**
         * The defaults give one field, with a single value of 0.0.
         */
        var n: Int = 1
        var value = DoubleArray(1)


        fun setN(n: Int): Builder {
            this.n = n
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setTitle(resId: Int): Builder {
            this.title = context.getString(resId)
            return this
        }

        /**
         * The array reference is stored as given, and the dialog only reads it.
         */
        fun setValue(valueArr : DoubleArray) : Builder {
            this.value = valueArr
            return this
        }

        fun setOnPositiveClickListener(listener: OnPositiveClickListener?) : Builder {
            this.positiveListener = listener
            return this
        }

        fun setInterceptionListener(interceptionListener: OnValueErrorListener?) : Builder {
            this.interceptionListener = interceptionListener
            return this
        }

        fun create(): CustomPowerBoostingSSBlockDialog {
            return CustomPowerBoostingSSBlockDialog(this)
        }
    }

    interface OnPositiveClickListener {
        /**
         * valueArr holds one dB value per field, in SSB index order.
         */
        fun onPositiveClick(valueArr: DoubleArray, unitIndex: Int)
    }

    interface OnValueErrorListener {
        fun showErrorMsg(value: String): String
    }
}
