/*
 * Lists ShapeListBean entries as key/value rows, the value text being the bean's value followed by
 * its unit. Clickable entries get the normal value style and report taps with their position;
 * others get the disabled style and have their click listener removed, because a recycled row may
 * still carry one from an earlier bind.
 */
package cn.net.calnolor.signalgenerator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.bean.ShapeListBean;
import cn.net.calnolor.signalgenerator.listener.OnItemClickListener;

import java.util.List;

public class ShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeRecyclerAdapter.ViewHolder> {
    private List<ShapeListBean> mData;
    private Context mContext;
    /**
     * Holds only the most recently inflated row; each holder keeps its own views.
     */
    private View mView;
    private OnItemClickListener mOnItemClickListener;

    public ShapeRecyclerAdapter(List<ShapeListBean> list, Context context){
        mData = list;
        mContext = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_item1,parent,false);
        ViewHolder holder = new ViewHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.mText.setText(mData.get(position).getTitle());
        // Value and unit are joined as text, e.g. value 1.5 with unit V shows 1.5V.
        holder.mDesc.setText(mData.get(position).getValue() + mData.get(position).getUnit());

        if (mData.get(position).isClickable()){
            holder.mDesc.setEnabled(true);
            holder.mDesc.setTextAppearance(mContext,R.style.NormalSecondTextAppearance);
            // A listener is attached only if one was set before this row was bound; setting one
            // later affects rows bound afterwards.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured when the row was bound.
                        mOnItemClickListener.onItemClick(v,position);
                    }
                });
            }
        }else {
            holder.itemView.setOnClickListener(null);
            holder.mDesc.setEnabled(false);
            holder.mDesc.setTextAppearance(mContext,R.style.DisabledSecondTextAppearance);
        }


    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mText, mDesc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.key_tv);
            mDesc = itemView.findViewById(R.id.value_tv);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
