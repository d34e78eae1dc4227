/*
 * Binds a caller-owned list to RecyclerView rows. Each row style is an RViewItem, and its view
 * type is its registration order. getItemViewType asks the styles in that order which one claims
 * an item. onCreateViewHolder builds the holder from the chosen style's layout id or its
 * ready-made view. onBindViewHolder lets the same style fill the holder and, if a listener is set,
 * wires the row click. The list reference is shared with the caller, so edits made to it appear
 * after a notify call.
 */
package com.obroto.baseRecycler.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.ItemListener;
import com.obroto.baseRecycler.inteface.RViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每种 item 样式是一个 RViewItem，按 isItemView 选出第一个匹配的样式。
 * 适配器直接持有调用方传入的 List 对象（可以为 null），调用方修改该 List 后再 notify 即可。
 */
public class RViewAdapter<T> extends RecyclerView.Adapter<RViewHolder> {

    private List<T> datas;
    /**
     * Keys are 0, 1, 2… in the order addItemStyles is called, so a key is also the view type; for
     * example, the second style added gets type 1.
     */
    private final SparseArray<RViewItem<T>> itemStyles = new SparseArray<>();
    private ItemListener<T> itemListener;

    public RViewAdapter(List<T> datas) {
        this.datas = datas;
    }

    public RViewAdapter(List<T> datas, RViewItem<T> item) {
        this(datas);
        addItemStyles(item);
    }

    public void addItemStyles(RViewItem<T> item) {
        // size() before the put is the next unused key, because keys are never removed here.
        itemStyles.put(itemStyles.size(), item);
    }

    public RViewItem<T> getItemView(int viewType) {
        return itemStyles.get(viewType);
    }

    public void setItemListener(ItemListener<T> itemListener) {
        this.itemListener = itemListener;
    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * 替换数据（持有传入的 List 对象本身）
     */
    public void updateDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addDatas(List<T> datas) {
        if (datas == null) {
            return;
        }
        // When no list is held, a new one is created and the adapter keeps it from then on, so
        // later appends go into that list rather than a caller's.
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With zero or one style the search is skipped and the default type 0 is returned, which
        // is the key of the first style. With several styles and no match, the same 0 also falls
        // back to the first style.
        if (itemStyles.size() > 1) {
            T t = datas.get(position);
            for (int i = 0; i < itemStyles.size(); i++) {
                if (itemStyles.valueAt(i).isItemView(t, position)) {
                    return itemStyles.keyAt(i);
                }
            }
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RViewItem<T> item = getItemView(viewType);
        // A layout id of 0 means the style supplies its own View instead of a layout to inflate.
        if (item.getItemLayout() == 0) {
            return new RViewHolder(item.getItemView());
        }
        return RViewHolder.createViewHolder(parent.getContext(), parent, item.getItemLayout());
    }

    @Override
    public void onBindViewHolder(@NonNull final RViewHolder holder, int position) {
        final T t = datas.get(position);
        // holder.getItemViewType() is the type picked in getItemViewType, so the style that fills
        // the holder is the same one that created it.
        getItemView(holder.getItemViewType()).convert(holder, t, position);
        if (itemListener != null) {
            holder.getmCurrentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so a row
                    // that moved since binding reports its current index. NO_POSITION means the
                    // row is being removed, and the click is dropped.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    itemListener.onItemClick(v, datas.get(pos), pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null shows no rows until
        // updateDatas or addDatas supplies data.
        return datas == null ? 0 : datas.size();
    }
}
