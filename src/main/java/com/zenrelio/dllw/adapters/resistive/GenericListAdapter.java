/*
 * Generic base for BaseAdapter lists that owns the item list and the row recycling, while
 * subclasses build a row in createViewHolder and fill it in bindViewHolder. getView creates a
 * holder only when no row can be recycled, keeps it in the row's tag, records the current position
 * on it, then binds the item. Every mutator calls notifyDataSetChanged so the attached list
 * redraws.
 */
package com.zenrelio.dllw.adapters.resistive;

import androidx.annotation.IdRes;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericListAdapter<E, V extends GenericListAdapter.ViewHolder> extends BaseAdapter {
    private List<E> items = new ArrayList<>();
    private Context context;

    public static class ViewHolder {
        /**
         * Child views keyed by resource id and filled lazily by findView, so an id that was found
         * is not searched for again.
         */
        private SparseArray<View> views = new SparseArray<>();
        private View itemView;
        /**
         * Stays -1 until getView binds the holder, then holds the row's current position.
         */
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public <R> R findView(@IdRes int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: the caller's target type decides R, so asking for the wrong widget
            // type fails with ClassCastException at the call site.
            return (R) view;
        }

        public int getPosition() {
            return position;
        }

        public View getItemView() {
            return itemView;
        }

        void setPosition(int position) {
            this.position = position;
        }
    }

    public GenericListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 添加数据使用
     *
     * @param item
     */
    public void add(E item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    public void removeAt(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void remove(E item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void setItems(List<E> items) {
        updateItems(items, true);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V viewHolder;

        if (convertView == null) {
            viewHolder = createViewHolder(position, parent);
            // Subclasses must return a holder that wraps a non-null view; anything else stops here
            // with NullPointerException.
            if (viewHolder == null || viewHolder.getItemView() == null) {
                throw new NullPointerException("createViewHolder不能返回null或view为null的实例");
            }
            convertView = viewHolder.getItemView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (V) convertView.getTag();
        }

        // Set before binding so bindViewHolder and any listeners it installs can read the current
        // position through getPosition.
        viewHolder.setPosition(position);
        bindViewHolder(viewHolder, position, getItem(position));

        return convertView;
    }


    public void updateItems(List<E> items, boolean isInitData) {
        // An initial load replaces the current list; otherwise the new items are appended to it.
        if (isInitData) {
            // The caller's list itself is kept, so later add and remove calls change that same
            // list.
            this.items = items;
        } else {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * bindViewHolder
     *
     * @param holder
     * @param position
     * @param item
     */
    protected abstract void bindViewHolder(V holder, int position, E item);

    /**
     * createViewHolder
     *
     * @param position
     * @param parent
     * @return
     */
    protected abstract V createViewHolder(int position, ViewGroup parent);

}
