/*
 * Shows a titled, scrollable list of TypeAndValue entries in a dialog. Each row shows its value,
 * and rows can be grouped under floating headers taken from their type. onCreate wires a
 * StickyDecoration, a linear layout manager and an inner adapter over the list passed to the
 * constructor. The adapter binds each row and reports a tap by position to the listener set with
 * setOnItemClickListener, then closes the dialog. show() fixes the dialog width to a share of the
 * screen.
 */
package cn.net.calnolor.signalgenerator.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.bean.TypeAndValue;
import cn.net.calnolor.signalgenerator.listener.GroupListener;
import cn.net.calnolor.signalgenerator.listener.OnItemClickListener;
import cn.net.calnolor.signalgenerator.util.Utils;
import cn.net.calnolor.signalgenerator.view.decoration.StickyDecoration;

import java.util.List;

/**
 * 自定义Dialog，显示列表
 * 可设置顶部悬浮菜单
 * 点击回调onItemClick()参数为点击的索引值
 */
public class CustomListDialog extends Dialog {
    private Context mContext;
    /**
     * Held by reference and read by both the adapter and the group header callback, so rows come
     * from its contents at the moment they are bound.
     */
    private List<TypeAndValue> mList;
    private OnItemClickListener mListener;
    private String mTitle;
    /**
     * Chosen at construction. When false, the sticky headers are built but never attached to the
     * list.
     */
    private boolean mShowFloating = true; // 默认显示悬浮菜单

    public CustomListDialog(Context context, String title, List<TypeAndValue> list) {
        this(context, title, list, true);
    }

    public CustomListDialog(Context context, String title, List<TypeAndValue> list, boolean showFloating) {
        super(context, R.style.DialogTheme);
        mTitle = title;
        mContext = context;
        mList = list;
        mShowFloating = showFloating;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_list);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mTitle);
        CustomRecyclerView recyclerView = (CustomRecyclerView) findViewById(R.id.recycler);
        StickyDecoration decoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // The header for a position is its entry's type, so adjacent entries with
                        // the same type share one floating header.
                        return mList.get(position).getType();
                    }
                })
                //设置顶部悬浮文字颜色
                .setGroupTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent))
                //设置顶部悬浮文字背景色,等同于不设置
                .setGroupBackground(Color.TRANSPARENT)
                //设置顶部悬浮文字大小
                .setGroupTextSize(23)
                //设置顶部悬浮栏高度
                .setGroupHeight(35)
                .build();
        if (mShowFloating) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new MyAdapter());
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Five sixths of the screen width, applied after super.show() so the showing window picks
        // it up.
        params.width = Utils.getScreenWidth(mContext) * 5 / 6;
        getWindow().setAttributes(params);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_digital_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.itemTv.setText(mList.get(position).getValue());
            // A disabled TextView does not dispatch clicks to its listener, so disabled entries
            // cannot be chosen even though a listener is attached below. The style swap gives them
            // a separate look.
            holder.itemTv.setEnabled(mList.get(position).isEnable());
            if (!mList.get(position).isEnable()) {
                holder.itemTv.setTextAppearance(mContext, R.style.DisabledSecondTextAppearance);
            } else {
                holder.itemTv.setTextAppearance(mContext, R.style.NormalSecondTextAppearance);
            }
            holder.itemTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes only when a listener is set. Without one, taps do nothing
                    // and the dialog stays open.
                    if (mListener != null) {
                        // Reports the adapter position captured at bind time, which is the index
                        // into mList.
                        mListener.onItemClick(v, position);
                        dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView itemTv;

            public ViewHolder(View itemView) {
                super(itemView);
                itemTv = (TextView) itemView.findViewById(R.id.text_view);
            }
        }
    }
}
