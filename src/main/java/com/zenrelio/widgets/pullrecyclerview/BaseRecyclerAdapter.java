package com.zenrelio.widgets.pullrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that inflates one row layout per item and lets a subclass bind it in convert. Header
 * and footer views added through {@link PullRecyclerView} sit before and after the items; click
 * positions count items only.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRecyclerItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -1001;

    protected Context mContext;
    private final int layoutId;
    private final List<T> datas;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private OnRecyclerItemClickListener itemClickListener;
    private OnRecyclerItemLongClickListener itemLongClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    protected void convert(BaseViewHolder holder, T item, int position) {
        convert(holder, item);
    }

    /** Number of data items, headers and footers left out. */
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.itemClickListener = onRecyclerItemClickListener;
    }

    public void setOnRecyclerItemLongClickListener(OnRecyclerItemLongClickListener onRecyclerItemLongClickListener) {
        this.itemLongClickListener = onRecyclerItemLongClickListener;
    }

    void setHeaderFooterViews(List<View> headers, List<View> footers) {
        headerViews.clear();
        headerViews.addAll(headers);
        footerViews.clear();
        footerViews.addAll(footers);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + getCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER - position;
        }
        int footer = position - headerViews.size() - getCount();
        return footer >= 0 ? TYPE_FOOTER - footer : TYPE_ITEM;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= TYPE_FOOTER) {
            return new BaseViewHolder(footerViews.get(TYPE_FOOTER - viewType));
        }
        if (viewType <= TYPE_HEADER) {
            return new BaseViewHolder(headerViews.get(TYPE_HEADER - viewType));
        }
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getBindingAdapterPosition() - headerViews.size();
                if (itemClickListener != null && position >= 0) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getBindingAdapterPosition() - headerViews.size();
                return itemLongClickListener != null && position >= 0
                        && itemLongClickListener.onItemLongClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            int index = position - headerViews.size();
            convert(holder, datas.get(index), index);
        }
    }
}
