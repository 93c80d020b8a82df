/*
 * A scrollable single-choice dialog built through Builder, which collects the title, item labels,
 * initially checked index, optional per-item enable flags and a DialogInterface click listener;
 * create() builds the dialog from it. onCreate lists the items through an inner adapter and
 * scrolls toward the checked index. Each row reports its position to the listener when the row is
 * tapped or its radio button becomes checked. A scroll listener maintains mIsScrolling so that
 * these reports are dropped while the list is moving. The dialog does not dismiss itself on a
 * choice.
 */
package cn.net.calnolor.signalgenerator.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.util.Utils;

/**
 * 弹出Dialog，可以滚动，只用于单选项，点击每一项都会有回调
 */
public class CustomSingleDialog extends Dialog {
    private Builder mBuilder;
    /**
     * Written by the scroll listener and read by the row callbacks, which use it to ignore touches
     * that arrive during scrolling.
     */
    private boolean mIsScrolling = false;

    private CustomSingleDialog(Builder builder) {
        super(builder.context, R.style.DialogTheme);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_custom_single);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mBuilder.title);

        recyclerView.setLayoutManager(new LinearLayoutManager(mBuilder.context));
        recyclerView.setAdapter(new MyAdapter());
        // Animates toward the initially checked row so it comes into view when the list is long.
        recyclerView.smoothScrollToPosition(mBuilder.checkedItem);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mIsScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Re-evaluated on every scroll step: a vertical step of 5 pixels or more marks
                // scrolling and a smaller one clears it, so dy −8 gives true and dy 3 gives false.
                // Reaching the idle state also clears it.
                mIsScrolling = (Math.abs(dy) >= 5);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Four fifths of the screen width, set after super.show() so it applies to the showing
        // window.
        params.width = Utils.getScreenWidth(mBuilder.context) * 4 / 5;
        getWindow().setAttributes(params);
    }

    public static class Builder {
        private String title;
        private CharSequence[] items;
        private DialogInterface.OnClickListener listener;
        /**
         * Index into items. A value that matches no position leaves every radio button unchecked.
         */
        private int checkedItem;
        private Context context;
        /**
         * Optional. When set, it needs at least as many entries as items, since the adapter
         * indexes it by row.
         */
        private boolean[] enableStatus;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int id) {
            // Resolves a string resource id through the builder's context.
            this.title = context.getString(id);
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.listener = listener;
            return this;
        }

        /**
         * enableStatus 控制每项的图标是否显示
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            boolean[] enableStatus, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.enableStatus = enableStatus;
            this.listener = listener;
            return this;
        }

        /**
         * Converts each number to its decimal text, so {10, 20} becomes "10" and "20".
         * enableStatus is not touched, so any value set earlier is kept.
         */
        public Builder setSingleChoiceItems(int[] items, int checkedItem,
                                            DialogInterface.OnClickListener listener) {
            String[] itemArray = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                itemArray[i] = "" + items[i];
            }
            this.items = itemArray;
            this.checkedItem = checkedItem;
            this.listener = listener;
            return this;
        }

        /**
         * Items must be set before the dialog is shown, since the adapter reads their length.
         */
        public CustomSingleDialog create() {
            return new CustomSingleDialog(this);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mBuilder.context).inflate(R.layout.item_radio_btn, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textView.setText(mBuilder.items[position]);
            // The old listener is removed first because the holder may be recycled from another
            // row. Setting the checked state with it still attached would report that other row's
            // position.
            holder.radioButton.setOnCheckedChangeListener(null);
            // The checked state comes only from the builder's checkedItem, so each rebind shows
            // the initial choice.
            holder.radioButton.setChecked(position == mBuilder.checkedItem);

            // When enableStatus is null, the icon keeps whatever visibility the row layout gives
            // it. Otherwise true shows it and false removes it from the layout.
            if (mBuilder.enableStatus != null) {
                if (mBuilder.enableStatus[position]) {
                    holder.enableImg.setVisibility(View.VISIBLE);
                } else {
                    holder.enableImg.setVisibility(View.GONE);
                }
            }

            holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Fires only when the button turns checked, not when it is cleared, and not
                    // during a scroll.
                    if (mBuilder.listener != null && isChecked && !mIsScrolling) {
                        mBuilder.listener.onClick(CustomSingleDialog.this, position);
                    }
                }
            });
            // Tapping the row area reports the same position as checking the radio button, so
            // either gesture selects the item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBuilder.listener != null && !mIsScrolling) {
                        mBuilder.listener.onClick(CustomSingleDialog.this, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mBuilder.items.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RadioButton radioButton;
            TextView textView;
            ImageView enableImg;

            public ViewHolder(View itemView) {
                super(itemView);
                radioButton = (RadioButton) itemView.findViewById(R.id.radio_btn);
                textView = (TextView) itemView.findViewById(R.id.text_view);
                enableImg = (ImageView) itemView.findViewById(R.id.enable_img);
            }
        }
    }
}
