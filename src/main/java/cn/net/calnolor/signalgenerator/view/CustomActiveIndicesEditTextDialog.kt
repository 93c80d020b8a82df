/*
 * Collects one index-list string and hands it to a listener. Callers chain the Builder setters and
 * call create(); onCreate then reuses the spinner dialog layout, hides its unit text and unit
 * spinner, and fills in the title and starting text. Cancel closes the dialog without calling the
 * listener. OK passes the text, trimmed of surrounding whitespace, along with unit index 0 and the
 * dialog itself, so the listener decides when the dialog closes.
 */
package cn.net.calnolor.signalgenerator.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.net.calnolor.signalgenerator.R

/**
 * 索引列表输入对话框 (e.g. "0:3", "0,2,4" or "0:2:10"), laid out like CustomSpinnerDialog without
 * the unit. The text is handed over as typed; the listener checks it and dismisses the dialog.
 */
class CustomActiveIndicesEditTextDialog private constructor(val builder: Builder) :
    Dialog(builder.context, R.style.DialogTheme) {

    /**
     * These are copied from the builder once, at construction, so builder changes made after
     * create() do not reach this dialog.
     */
    private val mTitle = builder.title
    private val mOriginValue = builder.value
    private val mPositiveListener = builder.positiveListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_spinner)
        // The non-null assertions rely on dialog_custom_spinner having these ids; a layout without
        // them throws here.
        val editText = findViewById<EditText>(R.id.edittext)!!
        findViewById<View>(R.id.unit_text)!!.visibility = View.GONE
        findViewById<View>(R.id.unit_spinner)!!.visibility = View.GONE
        findViewById<TextView>(R.id.title)!!.text = mTitle
        editText.setText(mOriginValue)
        // Selecting all on focus lets the first keystroke replace the default list outright.
        editText.setSelectAllOnFocus(true)

        // 取消按钮点击事件
        findViewById<TextView>(R.id.cancel_btn)!!.setOnClickListener {
            // No listener call happens here, so nothing typed is stored.
            dismiss()
        }
        // OK按钮点击事件
        findViewById<TextView>(R.id.ok_btn)!!.setOnClickListener {
            // The unit index is always 0 here, and the dialog stays open until the listener
            // dismisses it.
            mPositiveListener?.onPositiveClick(editText.text.toString().trim(), 0, this)
        }
    }

    interface OnPositiveClickListener {
        /**
         * @param value 输入的索引列表
         */
        fun onPositiveClick(value: String, unitIndex: Int, dialog: Dialog)
    }

    class Builder(val context: Context) {

        var title: String? = null
        var positiveListener: OnPositiveClickListener? = null
        var value: String? = null

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setTitle(id: Int): Builder {
            // The string resource is resolved at once through the builder's context.
            this.title = context.getString(id)
            return this
        }

        /**
         * 默认索引列表
         */
        fun setValue(value: String?): Builder {
            this.value = value
            return this
        }

        fun setOnPositiveClickListener(listener: OnPositiveClickListener?): Builder {
            this.positiveListener = listener
            return this
        }

        fun create(): CustomActiveIndicesEditTextDialog {
            return CustomActiveIndicesEditTextDialog(this)
        }
    }
}
