/*
 * Shows a tree of Item objects as a flat, collapsible settings list. mList holds only the rows
 * currently shown, built by expand, which descends only into expanded groups, while sparseArray
 * indexes every item of the tree by id, built from sort, so an item can be found and changed
 * whether or not its group is open. Tapping a title row inserts or removes its children in mList
 * right after it and flips its expanded flag. The setters change an item by id and rebind its row
 * only when it is currently in mList, and leaf rows report clicks through two listener interfaces
 * with the position and the item id.
 */
package cn.net.calnolor.signalgenerator.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemArrow;
import cn.net.calnolor.signalgenerator.bean.item.ItemCheckBox;
import cn.net.calnolor.signalgenerator.bean.item.ItemGroup;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTextCheckBox;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;

import java.util.ArrayList;
import java.util.List;

public class RVAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Flat list of visible rows in display order; it changes on each expand and collapse, so
     * positions must be read from it at the moment they are used.
     */
    private List<Item> mList;
    private OnItemClickListener mItemListener;
    private OnChildItemClickListener mChildItemClickListener;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any other item class yields -1.
     */
    private final static int TYPE_TITLE = 0;
    private final static int TYPE_TEXT = 1;
    private final static int TYPE_ARROW = 2;
    private final static int TYPE_CHECKBOX = 3;
    private final static int TYPE_TEXT_CHECKBOX = 4;
    /**
     * Id index over the whole tree, including children of collapsed groups, filled only in the
     * constructor; when two items share an id, the one later in sort order wins.
     */
    private SparseArray<Item> sparseArray = new SparseArray<>();

    public RVAdapter2(Context context, List<Item> lists) {
        mContext = context;
        // Example: a closed group with three children adds one row here, an open one adds four.
        mList = expand(lists);
        // sort walks every branch whatever its expanded state, so children of closed groups are
        // still found by getItemById.
        for (Item item : sort(lists)) {
            sparseArray.put(item.id, item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item, parent, false);
            return new ItemTitleViewHolder(view);
        } else if (viewType == TYPE_TEXT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item1, parent, false);
            return new ItemTextViewHolder(view);
        } else if (viewType == TYPE_ARROW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item2, parent, false);
            return new ItemArrowViewHolder(view);
        } else if (viewType == TYPE_TEXT_CHECKBOX) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item3, parent, false);
            return new ItemTextCheckboxViewHolder(view);
        } else if (viewType == TYPE_CHECKBOX) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item4, parent, false);
            return new ItemCheckboxViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Binding branches on the same type codes onCreateViewHolder used, so each cast below
        // matches the holder created for that type.
        int type = getItemViewType(position);
        if (type == TYPE_TITLE) {
            final ItemTitleViewHolder viewHolder = (ItemTitleViewHolder) holder;
            final ItemTitle bean = (ItemTitle) mList.get(position);
            // Top-level titles get a 30 pixel top margin to separate sections and nested titles
            // get none; both branches set it because a recycled holder keeps the last margins.
            if (bean.getLevel() == 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear.getLayoutParams();
                params.setMargins(0, 30, 0, 0);
                viewHolder.linear.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                viewHolder.linear.setLayoutParams(params);
            }
            viewHolder.titleTv.setText(bean.keyText);
            // Hidden items stay in mList and keep their position; they only collapse to GONE on
            // both the inner layout and the row.
            viewHolder.linear.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
            viewHolder.itemView.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
            // Indent grows 30 pixels per level, e.g. level 2 gives 60.
            viewHolder.linear.setPadding(bean.getLevel() * 30, 0, 0, 0);
            // Set without animation so a recycled arrow snaps to the bound item's state instead of
            // spinning.
            setArrowSpin(viewHolder.img, bean.isExpanded(), false);
            viewHolder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Item> temp;
                    int addCount = 0;
                    // Expanding: expand also pulls in descendants of subgroups that are already
                    // open, and each row goes in directly after the title.
                    if (!bean.isExpanded()) {
                        temp = expand(bean.getChildList());
                        for (int i = 0; i < temp.size(); i++) {
                            Item item = temp.get(i);
                            // Example: a title at position 4 with two children inserts them at 5
                            // and 6, then announces a range starting at 5 with count 2.
                            mList.add(viewHolder.getAdapterPosition() + i + 1, item);
                        }
                        notifyItemRangeInserted(viewHolder.getAdapterPosition() + 1, temp.size());
                    } else {
                        //  再次点击收起展开
                        temp = sort(bean.getChildList());
                        // sort yields every descendant, shown or not; remove returns false for
                        // those not in mList, so addCount counts only rows really removed, which
                        // are the ones that were placed right after the title.
                        for (Item item : temp) {
                            if (mList.remove(item)) {
                                addCount++;
                            }
                        }
                        // The removed rows are announced as one block starting just after the
                        // title.
                        notifyItemRangeRemoved(viewHolder.getAdapterPosition() + 1, addCount);
                    }
                    //  更新组标题箭头方向
                    setArrowSpin(viewHolder.img, !bean.isExpanded(), true);
                    // The flag flips only after the list edits, so the branch above reads the
                    // state from before the click.
                    bean.setExpanded(!bean.isExpanded());
                }
            });
        } else if (getItemViewType(position) == TYPE_TEXT) {
            final ItemTextViewHolder viewHolder = (ItemTextViewHolder) holder;
            final ItemText bean = (ItemText) mList.get(position);
            // Level 0 is indented 30 pixels as well, so level 0 and level 1 rows line up.
            if (bean.getLevel() == 0) {
                viewHolder.linear.setPadding(30, 0, 0, 0);
            } else {
                viewHolder.linear.setPadding(bean.getLevel() * 30, 0, 0, 0);
            }

            // An empty value hides the value text; valueText must not be null here, since length
            // is called on it.
            if (bean.valueText.length() == 0) {
                viewHolder.valueTv.setVisibility(View.GONE);
            } else {
                viewHolder.valueTv.setVisibility(View.VISIBLE);
            }
            viewHolder.keyTv.setText(bean.keyText);
            viewHolder.valueTv.setText(bean.valueText);
            viewHolder.linear.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
            viewHolder.itemView.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
            // A disabled row does not fire its click listener, and setSecondTvEnable greys the
            // value text to match.
            viewHolder.linear.setEnabled(bean.valueIsEnable);
            setSecondTvEnable(viewHolder.valueTv, bean.valueIsEnable);
            viewHolder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemListener != null) {
                        mItemListener.onItemClick(view, viewHolder.getAdapterPosition(), bean.id);
                    }
                }
            });
        } else if (getItemViewType(position) == TYPE_ARROW) {
            final ItemArrowViewHolder viewHolder = (ItemArrowViewHolder) holder;
            final ItemArrow bean = (ItemArrow) mList.get(position);

            if (bean.getLevel() == 0) {
                viewHolder.linear.setPadding(30, 0, 0, 0);
            } else {
                viewHolder.linear.setPadding(bean.getLevel() * 30, 0, 0, 0);
            }
            viewHolder.keyTv.setText(bean.keyText);
            viewHolder.linear.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
            viewHolder.itemView.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
            // Arrow rows take clicks on the whole row rather than on the inner layout.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemListener != null) {
                        mItemListener.onItemClick(view, viewHolder.getAdapterPosition(), bean.id);
                    }
                }
            });
        } else if (getItemViewType(position) == TYPE_CHECKBOX) {
            final ItemCheckboxViewHolder viewHolder = (ItemCheckboxViewHolder) holder;
            final ItemCheckBox bean = (ItemCheckBox) mList.get(position);

            if (bean.getLevel() == 0) {
                viewHolder.linear.setPadding(30, 0, 0, 0);
            } else {
                viewHolder.linear.setPadding(bean.getLevel() * 30, 0, 0, 0);
            }
            viewHolder.keyTv.setText(bean.keyText);
            viewHolder.checkBox.setChecked(bean.isChecked);
            viewHolder.linear.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
            viewHolder.itemView.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
            viewHolder.checkBox.setEnabled(bean.isEnable);
            // CheckBox is a TextView, so setSecondTvEnable also restyles its label.
            setSecondTvEnable(viewHolder.checkBox, bean.isEnable);
            viewHolder.itemView.setEnabled(bean.isEnable);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row toggles the box by hand, then copies the new state into the
                    // bean so a later rebind shows it.
                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                    bean.isChecked = viewHolder.checkBox.isChecked();
                    if (mItemListener != null) {
                        mItemListener.onItemClick(viewHolder.checkBox, viewHolder.getAdapterPosition(), bean.id);
                    }
                }
            });
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the box itself has already toggled it, so only the state is copied
                    // before reporting.
                    bean.isChecked = viewHolder.checkBox.isChecked();
                    if (mItemListener != null) {
                        mItemListener.onItemClick(view, viewHolder.getAdapterPosition(), bean.id);
                    }
                }
            });
        } else if (getItemViewType(position) == TYPE_TEXT_CHECKBOX) {
            final ItemTextCheckboxViewHolder viewHolder = (ItemTextCheckboxViewHolder) holder;
            final ItemTextCheckBox bean = (ItemTextCheckBox) mList.get(position);

            if (bean.getLevel() == 0) {
                viewHolder.linear.setPadding(30, 0, 0, 0);
            } else {
                viewHolder.linear.setPadding(bean.getLevel() * 30, 0, 0, 0);
            }
            viewHolder.keyTv.setText(bean.keyText);
            viewHolder.valueTv.setText(bean.valueText);
            viewHolder.checkBox.setChecked(bean.isChecked);
            viewHolder.checkBox.setText(bean.checkboxText);
            viewHolder.linear.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
            viewHolder.itemView.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
            // The value text's enabled look follows isEnable, which setItemChecked sets to the
            // opposite of isChecked.
            setSecondTvEnable(viewHolder.valueTv, bean.isEnable);

            // Taps on the box go to the child listener, taps elsewhere on the row to the item
            // listener, so a caller can tell the two apart by listener.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mChildItemClickListener != null) {
                        mChildItemClickListener.onChildItemClick(view, viewHolder.getAdapterPosition(), bean.id);
                    }
                }
            });
            viewHolder.itemView.setEnabled(bean.isEnable);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemListener != null) {
                        mItemListener.onItemClick(view, viewHolder.getAdapterPosition(), bean.id);
                    }
                }
            });
        }
    }

    // 展开 / 收起 三角动画
    private void setArrowSpin(ImageView view, boolean isExpanded, boolean duration) {
        // Rotates 90 degrees for expanded and back to 0 for collapsed, over 200 ms when animated
        // or at once otherwise.
        ViewCompat.animate(view)
                .setDuration(duration ? 200 : 0)
                .setInterpolator(new DecelerateInterpolator())
                .rotation(isExpanded ? 90f : 0f)
                .start();
    }

    @Override
    public int getItemCount() {
        // An empty count is returned when no list is held.
        return mList == null ? 0 : mList.size();
    }

    class ItemTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private LinearLayout linear;
        private ImageView img;

        public ItemTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title_tv);
            linear = itemView.findViewById(R.id.linear);
            img = itemView.findViewById(R.id.img);
        }

    }

    class ItemTextViewHolder extends RecyclerView.ViewHolder {
        private TextView keyTv, valueTv;
        private LinearLayout linear;

        public ItemTextViewHolder(@NonNull View itemView) {
            super(itemView);
            keyTv = itemView.findViewById(R.id.key_tv);
            valueTv = itemView.findViewById(R.id.value_tv);
            linear = itemView.findViewById(R.id.linear);
        }
    }

    class ItemTextCheckboxViewHolder extends RecyclerView.ViewHolder {
        private TextView keyTv, valueTv;
        private CheckBox checkBox;
        private LinearLayout linear;

        public ItemTextCheckboxViewHolder(@NonNull View itemView) {
            super(itemView);
            keyTv = itemView.findViewById(R.id.key_tv);
            valueTv = itemView.findViewById(R.id.value_tv);
            checkBox = itemView.findViewById(R.id.check_box);
            linear = itemView.findViewById(R.id.linear);
        }
    }

    class ItemCheckboxViewHolder extends RecyclerView.ViewHolder {
        private TextView keyTv;
        private CheckBox checkBox;
        private LinearLayout linear;

        public ItemCheckboxViewHolder(@NonNull View itemView) {
            super(itemView);
            keyTv = itemView.findViewById(R.id.key_tv);
            checkBox = itemView.findViewById(R.id.check_box);
            linear = itemView.findViewById(R.id.linear);
        }
    }

    class ItemArrowViewHolder extends RecyclerView.ViewHolder {
        private TextView keyTv;
        private LinearLayout linear;

        public ItemArrowViewHolder(@NonNull View itemView) {
            super(itemView);
            keyTv = itemView.findViewById(R.id.key_tv);
            linear = itemView.findViewById(R.id.linear);
        }
    }

    /**
     * The null check lets holders whose layout lacks the view pass through untouched.
     */
    private void setSecondTvEnable(TextView textView, boolean enable) {
        if (textView != null) {
            textView.setEnabled(enable);
            textView.setTextAppearance(mContext, enable ? R.style.NormalSecondTextAppearance : R.style.DisabledSecondTextAppearance);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The order of the checks decides the type when an item is an instance of more than one
        // class; ItemTextCheckBox is tested before ItemCheckBox.
        if (mList.get(position) instanceof ItemTitle) {
            return TYPE_TITLE;
        } else if (mList.get(position) instanceof ItemText) {
            return TYPE_TEXT;
        } else if (mList.get(position) instanceof ItemArrow) {
            return TYPE_ARROW;
        } else if (mList.get(position) instanceof ItemTextCheckBox) {
            return TYPE_TEXT_CHECKBOX;
        } else if (mList.get(position) instanceof ItemCheckBox) {
            return TYPE_CHECKBOX;
        } else {
            return -1;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, int id);
    }

    public interface OnChildItemClickListener {
        void onChildItemClick(View view, int pos, int id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemListener = listener;
    }

    public void setOnChildItemClickListener(OnChildItemClickListener listener) {
        this.mChildItemClickListener = listener;
    }

    /**
     * The stored item changes even while hidden in a collapsed group; only a row in mList is
     * rebound, and a collapsed child shows the new text when its group opens.
     */
    public void setItemValue(int id, String key) {
        Item item = getItemById(id);
        item.valueText = key;
        int pos = mList.indexOf(item);
        if (mList.indexOf(item) != -1) {
            notifyItemChanged(pos);
        }
    }

    /**
     * Same flow as setItemValue, applied to the key text.
     */
    public void setItemKey(int id, String key) {
        Item item = getItemById(id);
        item.keyText = key;
        int pos = mList.indexOf(item);
        if (mList.indexOf(item) != -1) {
            notifyItemChanged(pos);
        }
    }

    //设置条目的显示与隐藏
    public void setItemVisible(boolean isVisible, int... id) {
        // Each id is handled in turn; an item is marked hidden or shown even when its row is not
        // in mList.
        for (int cur : id) {
            Item item = getItemById(cur);
            int pos = mList.indexOf(item);
            item.isVisible = isVisible;
            if (pos != -1) {
                notifyItemChanged(mList.indexOf(item));
            }
        }
    }

    //设置条目的状态
    public void setItemChecked(int id, boolean isChecked) {
        Item item = getItemById(id);
        // For text checkbox items, checking also disables the value text, e.g. checked true sets
        // isEnable false.
        if (item instanceof ItemTextCheckBox) {
            ((ItemTextCheckBox) item).isChecked = isChecked;
            ((ItemTextCheckBox) item).isEnable = !isChecked;
        } else if (item instanceof ItemCheckBox) {
            ((ItemCheckBox) item).isChecked = isChecked;
        }

        int pos = mList.indexOf(item);
        if (pos != -1) {
            notifyItemChanged(pos);
        }
    }

    //设置条目是否可点击
    public void setItemEnable(boolean isEnable, int... id) {
        for (int cur : id) {
            Item item = getItemById(cur);
            // For ItemText both key and value flags change, though binding reads only
            // valueIsEnable; other item classes are left unchanged but still rebound.
            if (item instanceof ItemText) {
                ((ItemText) item).keyIsEnable = isEnable;
                ((ItemText) item).valueIsEnable = isEnable;
            } else if (item instanceof ItemCheckBox) {
                ((ItemCheckBox) item).isEnable = isEnable;
            }
            if (mList.indexOf(item) != -1) {
                notifyItemChanged(mList.indexOf(item));
            }
        }
    }

    /**
     * Returns null for an id not in the index instead of failing.
     */
    public String getKeyById(int id) {
        Item item = getItemById(id);
        if (item == null) {
            return null;
        }
        return item.keyText;
    }

    /**
     * Removes the item from the visible rows and from the child list of every indexed group; its
     * id stays in sparseArray, so getItemById still returns it afterwards.
     */
    public void removeItem(int id) {
        Item item = getItemById(id);
        int pos = mList.indexOf(item);
        mList.remove(item);
        // Every indexed item is scanned because an item does not record its parent group.
        for (int i = 0; i < sparseArray.size(); i++) {
            if (sparseArray.valueAt(i) instanceof ItemGroup) {
                ((ItemGroup) sparseArray.valueAt(i)).getChildList().remove(item);
            }
        }
        if (pos != -1) {
            notifyItemRemoved(pos);
        }
        // For a group, its descendants also leave mList, and the whole list is rebound since they
        // may not form the single range already announced.
        if (item instanceof ItemGroup) {
            List<Item> items = sort(((ItemGroup) item).getChildList());
            mList.removeAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for any id not indexed in the constructor.
     */
    public Item getItemById(int id) {
        return sparseArray.get(id);
    }


    /**
     * Pre-order walk over the whole tree: each item is followed by all its descendants, e.g.
     * [A(group: B, C), D] gives A, B, C, D.
     */
    private List<Item> sort(List<Item> list) {
        List<Item> temp = new ArrayList<>();
        for (Item item : list) {
            temp.add(item);
            if (item instanceof ItemGroup) {
                temp.addAll(sort(((ItemGroup) item).getChildList()));
            }

        }
        return temp;
    }

    /**
     * Same pre-order walk but descends only into expanded groups; with A closed the example above
     * gives A, D.
     */
    private List<Item> expand(List<Item> list) {
        List<Item> temp = new ArrayList<>();
        for (Item item : list) {
            temp.add(item);
            if (item instanceof ItemGroup && ((ItemGroup) item).isExpanded()) {
                temp.addAll(expand(((ItemGroup) item).getChildList()));
            }
        }
        return temp;
    }

}
