/*
 * Shows a list of FunctionBean rows, each with a name and an icon, and highlights exactly the row
 * whose index equals checkedPos. onBindViewHolder picks the checked or unchecked background by
 * comparing the bound position with checkedPos, and forwards clicks and long clicks to listeners
 * that may be set at any time after construction. setCheckedPos moves the highlight by rebinding
 * every row.
 */
package cn.net.calnolor.signalgenerator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.bean.FunctionBean;
import cn.net.calnolor.signalgenerator.listener.OnItemClickListener;
import cn.net.calnolor.signalgenerator.listener.OnItemLongClickListener;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.ViewHolder> {
    /**
     * Held as the caller's own list; getItemCount reads its size on every call, so outside changes
     * show only after a notify call.
     */
    private List<FunctionBean> mList;
    private Context mContext;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted before
     * setCheckedPos is ever called, and a value outside 0..size-1 highlights no row.
     */
    private int checkedPos = 0;

    public FunctionAdapter(Context context, List<FunctionBean> lists) {
        mContext = context;
        mList = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_demo, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItemTv.setText(mList.get(position).getName());
        holder.mItemImg.setImageResource(mList.get(position).getSelectedRes());

        if (checkedPos == position) {
            holder.mItemLinear.setBackgroundResource(R.drawable.item_check_bg);
        } else {
            holder.mItemLinear.setBackgroundResource(R.drawable.item_unchecked_bg);
        }
        holder.mItemLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    // getAdapterPosition is read at click time instead of the bound position, so
                    // the index stays right after rows move; the name TextView is passed as the
                    // view argument.
                    mClickListener.onItemClick(holder.mItemTv, holder.getAdapterPosition());
                }
            }
        });

        holder.mItemLinear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mLongClickListener != null) {
                    mLongClickListener.onItemLongClick(holder.mItemTv, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for it.
                return true;
            }
        });

    }

    public void setCheckedPos(int pos) {
        checkedPos = pos;
        // A full rebind both clears the old highlight and draws the new one; e.g. moving from 2 to
        // 5 redraws rows 2 and 5 along with all the others.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mItemLinear;
        ImageView mItemImg;
        TextView mItemTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemLinear = itemView.findViewById(R.id.item_linear);
            mItemImg = itemView.findViewById(R.id.item_img);
            mItemTv = itemView.findViewById(R.id.item_tv);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mLongClickListener = listener;
    }
}
