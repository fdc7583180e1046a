package com.zenrelio.widgets.pullrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView under a pull-to-refresh spinner. Pulling down reports onPullRefresh; scrolling
 * to the end of the list reports onLoadMore once, until stopLoadMore is called. An empty view,
 * when set, shows while the adapter has no items.
 */
public class PullRecyclerView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    public interface OnRecyclerRefreshListener {
        void onPullRefresh();

        void onLoadMore();
    }

    private final FrameLayout container;
    private final RecyclerView recyclerView;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private View emptyView;
    private BaseRecyclerAdapter<?> adapter;
    private OnRecyclerRefreshListener listener;
    private boolean loadMoreEnabled;
    private boolean loadingMore;

    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new XLinearLayoutManager(context));
        container.addView(recyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Reached the end while scrolling down: ask for the next page once.
                if (dy > 0 && loadMoreEnabled && !loadingMore && !isRefreshing()
                        && !rv.canScrollVertically(1)) {
                    loadingMore = true;
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            }
        });
    }

    /** The spinner only starts a pull when the list is already at its top. */
    @Override
    public boolean canChildScrollUp() {
        return recyclerView.canScrollVertically(-1);
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onPullRefresh();
        }
    }

    public void setOnRecyclerRefreshListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(BaseRecyclerAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(emptyObserver);
        }
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(emptyObserver);
        if (!headerViews.isEmpty() || !footerViews.isEmpty()) {
            adapter.setHeaderFooterViews(headerViews, footerViews);
        }
        recyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    public BaseRecyclerAdapter<?> getAdapter() {
        return adapter;
    }

    public RecyclerView getRecycler() {
        return recyclerView;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (adapter != null) {
            adapter.setHeaderFooterViews(headerViews, footerViews);
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (adapter != null) {
            adapter.setHeaderFooterViews(headerViews, footerViews);
        }
    }

    /** Inflates layoutId over the list; it shows while the adapter has no items. */
    public void setEmptyView(int layoutId) {
        if (emptyView != null) {
            container.removeView(emptyView);
        }
        emptyView = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
        container.addView(emptyView);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(adapter == null || adapter.getCount() == 0 ? VISIBLE : GONE);
        }
    }

    public void enablePullRefresh(boolean enabled) {
        setEnabled(enabled);
    }

    public void enableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Shows the spinner and reports a refresh as if the user had pulled. */
    public void autoRefresh() {
        setRefreshing(true);
        onRefresh();
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }
}
