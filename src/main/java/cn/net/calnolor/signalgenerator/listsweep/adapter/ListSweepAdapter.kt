/*
 * Shows list sweep entries in a RecyclerView, with one CheckedTextView per ListSweepBean for its
 * title and selected state. Each holder gets a delete callback from the adapter. A long press
 * opens a confirmation dialog, and confirming removes that entry from the list passed to the
 * constructor. While a list sweep is running, the long press only shows a hint and nothing is
 * deleted.
 */
package cn.net.calnolor.signalgenerator.listsweep.adapter

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.listsweep.common.CrossingParams
import cn.net.calnolor.signalgenerator.listsweep.model.ListSweepBean
import cn.net.calnolor.signalgenerator.util.Utils

class ListSweepAdapter(private val dataList: MutableList<ListSweepBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Changes the caller's list itself, then reports a single-item removal so the RecyclerView
     * animates it instead of rebinding everything.
     */
    private val deleteCallback: (position: Int) -> Unit = {
        dataList.removeAt(it)
        notifyItemRangeRemoved(it, 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sweep_list, parent, false)
        return MyViewHolder(view, deleteCallback)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            holder.update(dataList[position])
        }
    }

    private class MyViewHolder(private val view: View, private val deleteCallback: (position: Int) -> Unit) : RecyclerView.ViewHolder(view) {
        private val titleBtn = view.findViewById<CheckedTextView>(R.id.btn_freq)!!

        init {
            titleBtn.setOnLongClickListener {
                if (CrossingParams.isListSweepRunning) {
                    Utils.t(view.context, R.string.tip_first_stop)
                    return@setOnLongClickListener true
                }
                // The position is captured when the dialog opens, so confirming later deletes the
                // item that was at that position at the time.
                val adapterPosition = adapterPosition
                val titleStr = view.context.getString(R.string.delete_this_freq, titleBtn.text)
                AlertDialog.Builder(view.context).setTitle(titleStr)
                        .setNegativeButton(R.string.btn_cancel, null)
                        .setPositiveButton(R.string.btn_ok) { _, _ ->
                            deleteCallback.invoke(adapterPosition)
                        }.show()
                // Returning true marks the long press as handled in both branches.
                true
            }
        }

        /**
         * Sets both text and checked state on every bind, because recycled views keep values from
         * earlier items.
         */
        fun update(data: ListSweepBean) {
            titleBtn.text = data.title
            titleBtn.isChecked = data.isSelected
        }

    }
}
