// Small replacement of the unavailable android.support.core library.
package android.support.core.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Asks its listener for the next page (numbered from 1) when the list is scrolled to its end or
 * onLoadMore() is called, unless a page is loading or the last page came back short.
 * Written in Java so that both setLoading(x) and loading = x work from Kotlin.
 */
public abstract class PageRecyclerAdapter<T> extends RecyclerAdapter<T> {
    public interface OnLoadMoreListener {
        void onLoadMore(int page, int pageSize);
    }

    private final int mPageSize;
    private boolean mLoading;
    private boolean mHasMore = true;
    private OnLoadMoreListener mOnLoadMoreListener;

    public PageRecyclerAdapter(@NonNull RecyclerView view, int pageSize) {
        super(view);
        mPageSize = pageSize;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) onLoadMore();
            }
        });
    }

    public boolean getLoading() {
        return mLoading;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void onLoadMore() {
        if (mLoading || !mHasMore || mOnLoadMoreListener == null) return;
        mLoading = true;
        mOnLoadMoreListener.onLoadMore(getItemCount() / mPageSize + 1, mPageSize);
    }

    @Override
    public void submit(@Nullable List<? extends T> list) {
        mHasMore = list != null && list.size() >= mPageSize;
        mLoading = false;
        super.submit(list);
    }

    @Override
    public void clear() {
        mHasMore = true;
        super.clear();
    }
}
