/*
 * Pull-to-refresh ListView. A header row is added in the constructor and hidden by selecting row
 * 1. Scroll callbacks move refreshState from idle to pull while the header is partly shown, and to
 * release once it is fully shown. In release, touch moves pad the header by a third of the drag,
 * and lifting the finger in pull or release starts a HeaderResetThread. refreshState, the header
 * views, refreshData, refreshListener and handler are package-private; RefreshHandler and
 * HeaderResetThread receive this list.
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatia.duoxue.R;

public class YxRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private static final int SCROLL_STATE_IDLE = OnScrollListener.SCROLL_STATE_IDLE;
    private static final int SCROLL_STATE_TOUCH = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    private static final int SCROLL_STATE_FLING = OnScrollListener.SCROLL_STATE_FLING;
    private static final int SCROLL_STATE_SETTLING = 3;

    /**
     * Natural header height from measureHeader, measured before any layout; it is the threshold
     * between pull and release.
     */
    private int headerHeight;
    /**
     * Y position the header padding is measured from; it is set on touch down and moved to the
     * current finger position when release begins.
     */
    private float touchDownY;
    private float touchMoveY;

    int refreshState = STATE_IDLE;

    View headerView;
    TextView headerText;

    private View footerView;
    private TextView footerText;

    Object refreshData = null;

    RefreshListener refreshListener = null;

    Handler handler = new RefreshHandler(this);

    public static interface RefreshListener {
        public Object refreshing();
        public void refreshed(Object data);
        public void more();
    }

    /**
     * Last state from onScrollStateChanged; onScroll reads it to tell finger drags from flings.
     */
    private int scrollState;

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public YxRefreshListView(Context context) {
        this(context, null);
    }

    public YxRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    private void initHeader(final Context context) {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.segment_refresh_list_head, null);
        headerText = (TextView) headerView.findViewById(R.id.refresh_desc);

        // remember to add header before calling setAdapter
        addHeaderView(headerView, null, false);
        // Row 0 is the header, so selecting row 1 starts the list with the header scrolled out of
        // view.
        setSelection(1);
        setOnScrollListener(this);

        // Measure the real height of the header view
        measureHeader(headerView);
        headerHeight = headerView.getMeasuredHeight();
    }

    private void measureHeader(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Fixed heights are measured exactly; match or wrap params get an unspecified spec so the
        // header reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The header is partly visible during a drag: its bottom lies between 0 and its full
        // height.
        if (scrollState == SCROLL_STATE_TOUCH && firstVisibleItem == 0
                && headerView.getBottom() < headerHeight
                && headerView.getBottom() >= 0) {
            if (refreshState == STATE_IDLE) refreshState = STATE_PULL;
        } else if (scrollState == SCROLL_STATE_TOUCH && firstVisibleItem == 0
                && headerView.getBottom() >= headerHeight) {
            if (refreshState == STATE_PULL || refreshState == STATE_IDLE) {
                refreshState = STATE_RELEASE;
                // Resetting the start point here makes the header padding grow from zero at the
                // moment release is reached.
                touchDownY = touchMoveY;

                headerText.setText("松手刷新");
            }
        } else if (scrollState == SCROLL_STATE_TOUCH && firstVisibleItem != 0) {
            // Dragging away from the top cancels a pending pull.
            if (refreshState == STATE_PULL) refreshState = STATE_IDLE;
        } else if (scrollState == SCROLL_STATE_FLING && firstVisibleItem == 0) {
            if (refreshState == STATE_IDLE) {
                // A fling that reaches the top while idle snaps back to row 1, so a fling does not
                // reveal the header.
                setSelection(1);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshState == STATE_RELEASE || refreshState == STATE_PULL) {
                    // Only pull or release starts the thread; idle or refreshing touches leave the
                    // header alone.
                    new HeaderResetThread(this).start();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchMoveY = event.getY();
                if (refreshState == STATE_RELEASE) {
                    // Top padding is a third of the drag made since release began: moving 90 px
                    // further gives 30 px.
                    headerView.setPadding(
                            headerView.getPaddingLeft(),
                            (int) ((touchMoveY - touchDownY) / 3),
                            headerView.getPaddingRight(),
                            headerView.getPaddingBottom());
                }
                break;
        }
        // Every event is passed on, so the list keeps scrolling normally.
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Setting an adapter resets the position to the top, so the header is hidden again here.
        setSelection(1);
    }
}
