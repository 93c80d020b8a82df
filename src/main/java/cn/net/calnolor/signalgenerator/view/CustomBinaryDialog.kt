/*
 * Shows a dialog of n one-character cells in a ten-column grid, each prefilled from a starting
 * string and toggled between 0 and 1 by tapping. The Builder collects settings, and create() hands
 * the builder itself to the private constructor. On OK the cell texts are joined into one string
 * and passed to the positive listener, then the dialog closes; Cancel only closes it.
 */
package cn.net.calnolor.signalgenerator.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView
import cn.net.calnolor.signalgenerator.R

/**
 * 自定义二进制对话框
 */
class CustomBinaryDialog private constructor(val builder: Builder) :
    Dialog(builder.context, R.style.DialogTheme) {

    /**
     * Title, context, starting value and listeners are copied from the builder at construction,
     * whereas n is read from builder in onCreate, so a setN call after create still takes effect.
     */
    private val mTitle = builder.title
    private val mContext = builder.context
    private val mOriginValue = builder.value
    private val mPositiveListener = builder.positiveListener
    private val interceptionListener = builder.interceptionListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_binary)
        val gridLayout = findViewById<GridLayout>(R.id.gridLayout)!!
        val n = builder.n
        // Ten cells per row; for example n = 16 gives 16 / 10 + 1 = 2 rows.
        val row = n / 10 + 1
        gridLayout.columnCount = 10
        gridLayout.rowCount = row
        val binaryEdits = mutableListOf<EditText>()
        for (i in 0 until n) {
            val binaryEdit = EditText(context).apply {
                // TYPE_NULL keeps the keyboard away, so cells change only through the click
                // handler below.
                inputType = InputType.TYPE_NULL//不能编辑
                setTextColor(resources.getColor(R.color.white))
                filters = arrayOf(InputFilter.LengthFilter(1))
                // Cell i takes character i of the starting value; cells past its length stay empty
                // and extra characters are ignored.
                if (mOriginValue != null) {
                    if (i < mOriginValue.length) {
                        setText(mOriginValue[i].toString())
                    }
                }
                gravity = Gravity.CENTER
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(8, 8, 8, 8)
                }
                // Tapping flips 0 and 1; any other text, including an empty cell, becomes 0.
                setOnClickListener {
                    if (text.toString() == "0") {
                        setText("1")
                    } else if (text.toString() == "1") {
                        setText("0")
                    }else{
                        setText("0")
                    }
                }
                binaryEdits.add(this)
            }
            gridLayout.addView(binaryEdit)
        }

        val cancelButton = findViewById<TextView>(R.id.cancel_btn)!!
        val okButton = findViewById<TextView>(R.id.ok_btn)!!
        val title = findViewById<TextView>(R.id.title)!!
        title.text = mTitle

        // 取消按钮点击事件
        cancelButton.setOnClickListener {
            dismiss()
        }
        // OK按钮点击事件
        okButton.setOnClickListener {
            // Cells are joined in grid order, so an empty cell adds nothing and the result can be
            // shorter than n.
            val value = binaryEdits.joinToString(separator = "") { it.text.toString() }
            // The unit index passed here is always 0.
            mPositiveListener?.onPositiveClick(value, 0)
            dismiss()
        }
    }

    interface OnPositiveClickListener {
        /**
         * @param value 选择的二进制值
         */
        fun onPositiveClick(value: String, unitIndex: Int)
    }

    interface OnValueErrorListener {
        /**
         * @param value 输入框当前值
         */
        fun showErrorMsg(value: String): String
    }

    class Builder(val context: Context) {

        var title: String? = null
        var positiveListener: OnPositiveClickListener? = null

        var value: String? = null
        var interceptionListener: OnValueErrorListener? = null
        /**
         * Defaults to a single bit when setN is never called.
         */
        var n: Int = 1

        /**
         * 二进制位数
         */
        fun setN(n: Int): Builder {
            this.n = n
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setTitle(id: Int): Builder {
            this.title = context.getString(id)
            return this
        }


        /**
         * 默认二进制值
         */
        fun setValue(value: String?): Builder {
            this.value = value
            return this
        }

        fun setOnPositiveClickListener(listener: OnPositiveClickListener?): Builder {
            this.positiveListener = listener
            return this
        }

        fun setInterceptionListener(interceptionListener: OnValueErrorListener?): Builder {
            this.interceptionListener = interceptionListener
            return this
        }

        fun create(): CustomBinaryDialog {
            return CustomBinaryDialog(this)
        }
    }
}
