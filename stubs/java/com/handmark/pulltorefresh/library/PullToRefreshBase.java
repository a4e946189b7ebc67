// Stand-in for the Android-PullToRefresh library: a vertical layout around a scrollable view; a pull past a threshold at its top or bottom calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mStartY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = createLabel(context);
        mFooter = createLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    /** Children given in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /** PULL_FROM_START or PULL_FROM_END: the end that the last refresh came from. */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
    }

    /**
     * The labels close at once here, while the library scrolls them back smoothly.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        setLabelHeight(mHeader, 0);
        setLabelHeight(mFooter, 0);
    }

    private boolean canPullFromStart() {
        return (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && !mRefreshableView.canScrollVertically(-1);
    }

    private boolean canPullFromEnd() {
        return (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mStartY;
                if (dy > mTouchSlop && canPullFromStart()) {
                    mCurrentMode = Mode.PULL_FROM_START;
                    mDragging = true;
                } else if (dy < -mTouchSlop && canPullFromEnd()) {
                    mCurrentMode = Mode.PULL_FROM_END;
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    onInterceptTouchEvent(event);
                }
                if (mDragging) {
                    // Half the finger travel, so the label follows the pull with some resistance.
                    int pulled = (int) Math.abs(event.getY() - mStartY) / 2;
                    boolean start = mCurrentMode == Mode.PULL_FROM_START;
                    TextView label = start ? mHeader : mFooter;
                    label.setText(pulled >= mThreshold ? "松开刷新" : start ? "下拉刷新" : "上拉加载更多");
                    setLabelHeight(label, pulled);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    TextView label = mCurrentMode == Mode.PULL_FROM_START ? mHeader : mFooter;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && label.getLayoutParams().height >= mThreshold) {
                        startRefresh(label);
                    } else {
                        setLabelHeight(label, 0);
                    }
                }
                return true;
        }
        return false;
    }

    private void startRefresh(TextView label) {
        mRefreshing = true;
        label.setText("正在加载...");
        setLabelHeight(label, mThreshold);
        // When both listeners are set, both are called here. In the library, each
        // setOnRefreshListener clears the other kind, so only the one set last is called.
        if (mListener != null) {
            mListener.onRefresh(this);
        }
        if (mListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static void setLabelHeight(View label, int height) {
        ViewGroup.LayoutParams params = label.getLayoutParams();
        params.height = height;
        label.setLayoutParams(params);
    }
}
