/*
 * Wraps a list or grid created from the same layout attributes in a vertical layout, with a hidden
 * loading row placed below it. dispatchTouchEvent watches every gesture before the inner view
 * does. In PULL_FROM_END mode, an upward drag of more than the touch slop, measured from where the
 * list's end came into view, shows the row, sets mRefreshing and calls onRefresh once.
 * onRefreshComplete, setMode(DISABLED) or any data change reported by the adapter passed to
 * setAdapter clears mRefreshing and hides the row again.
 */
package com.college.courier.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.college.courier.R;

/**
 * A list (or grid) with a loading row below it. In PULL_FROM_END a drag upward while the last
 * item is fully shown shows the row and calls onRefresh once; onRefreshComplete, or new data in
 * the adapter, hides it again.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /**
     * DISABLED turns off pull detection in dispatchTouchEvent; setMode(DISABLED) also ends any
     * refresh in progress.
     */
    public enum Mode {
        DISABLED, PULL_FROM_END
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase<?> refreshView);
    }

    private T mRefreshableView;
    private View mLoadingRow;
    private Mode mMode = Mode.PULL_FROM_END;
    private OnRefreshListener mOnRefreshListener;
    /**
     * True from a pull until onRefreshComplete; it blocks a second onRefresh and, unless scrolling
     * while refreshing is enabled, makes dispatchTouchEvent swallow every touch.
     */
    private boolean mRefreshing;
    private boolean mScrollingWhileRefreshing;
    private ListAdapter mAdapter;
    /**
     * Baseline for the pull distance; reset on ACTION_DOWN and moved along with the finger while
     * the list can still scroll.
     */
    private float mStartY;
    /**
     * Limits each gesture to one refresh; cleared only by the next ACTION_DOWN.
     */
    private boolean mPulled;
    private final int mTouchSlop;

    /**
     * Registered only through setAdapter, so an adapter set directly on getRefreshableView() never
     * ends a refresh this way.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // rows loaded by the pull have arrived
            if (mRefreshing) {
                onRefreshComplete();
            }
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // the layout's list attributes (divider, numColumns ...) go to the inner view
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(android.R.id.list);
        mRefreshableView.setVisibility(VISIBLE);
        // The outer layout was also built from attrs, so clearing the inner padding keeps layout
        // padding from being applied twice.
        mRefreshableView.setPadding(0, 0, 0, 0);
        // Height 0 with weight 1 lets the list take all the space left over by the loading row
        // below it.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Inflated with attachToRoot false so that this layout's LayoutParams are used, then added
        // as the last child below the list.
        mLoadingRow = LayoutInflater.from(context).inflate(R.layout.pull_loading_row, this, false);
        mLoadingRow.setVisibility(GONE);
        addView(mLoadingRow);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        if (mode == Mode.DISABLED) {
            onRefreshComplete();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        mScrollingWhileRefreshing = enabled;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first keeps an old adapter from ending refreshes after it has been
        // replaced; a null adapter only clears.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mLoadingRow.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events are read here, before the children see them, so a pull is noticed even while the
        // list itself is handling the drag.
        if (mMode == Mode.PULL_FROM_END) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mStartY = ev.getY();
                    mPulled = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isLastItemVisible()) {
                        // the list still scrolls: the pull starts where its end comes into view
                        mStartY = ev.getY();
                    } else if (!mPulled && !mRefreshing && mStartY - ev.getY() > mTouchSlop) {
                        mPulled = true;
                        mRefreshing = true;
                        mLoadingRow.setVisibility(VISIBLE);
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh(this);
                        }
                    }
                    break;
            }
        }
        // While refreshing without scroll support, all events are consumed here and the list
        // receives no scrolls or item clicks.
        if (mRefreshing && !mScrollingWhileRefreshing) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isLastItemVisible() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        int childCount = mRefreshableView.getChildCount();
        // An empty or unlaid-out list counts as showing its end, so a pull on it still triggers a
        // refresh.
        if (adapter == null || adapter.isEmpty() || childCount == 0) {
            return true;
        }
        if (mRefreshableView.getLastVisiblePosition() < adapter.getCount() - 1) {
            return false;
        }
        View last = mRefreshableView.getChildAt(childCount - 1);
        // The last child must end inside the content area; a row that is only partly visible above
        // the bottom padding does not count.
        return last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }
}
