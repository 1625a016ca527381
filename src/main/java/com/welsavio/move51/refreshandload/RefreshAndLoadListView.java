/*
 * Stacks a hidden header above a ListView and adds a footer row to the list. A touch listener on
 * the list turns a downward drag made at the list's top into a pull: the header shows a pull or
 * release prompt, and a lift past the threshold calls showHeaderView. Tapping the footer goes
 * through startLoad. Two flags, refreshing and loading, gate every new refresh, load and pull.
 * Until the caller clears them with the notify methods, the list only scrolls.
 */
package com.welsavio.move51.refreshandload;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavio.move51.extensions.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a header above it that refreshes (pull down at the top of the list, or
 * showHeaderView) and a footer row that loads older rows when tapped. Only one refresh or load
 * runs at a time; notifyAfterRefresh and notifyAfterLoad end them.
 */
public class RefreshAndLoadListView extends LinearLayout {

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_LOAD = "点击加载更多";
    private static final String TEXT_LOADING = "正在加载...";

    private final ListView listView;
    private final LinearLayout headerView;
    private final TextView tvwHeaderState;
    private final TextView tvwHeaderTime;
    private final TextView tvwFooter;

    private IRefreshAndLoadListener refreshAndLoadListener;
    private Date lastRefreshTime;

    /**
     * Set by showHeaderView and startLoad and cleared only by the notify methods, so a listener
     * that never calls those methods blocks both actions for good.
     */
    private boolean refreshing = false;
    private boolean loading = false;

    /**
     * A pull counts from the raw y where the list was first seen at its top in this gesture.
     */
    private float pullStartY = -1;
    /**
     * True from the first downward move of a pull until the gesture ends or moves back above its
     * start.
     */
    private boolean pulling = false;
    /**
     * 60 dp in pixels: at density 2 a pull must travel 120 px.
     */
    private final int pullThreshold;

    public RefreshAndLoadListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        pullThreshold = DensityUtil.dip2px(context, 60);
        int padding = DensityUtil.dip2px(context, 10);

        headerView = new LinearLayout(context);
        headerView.setOrientation(VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(padding, padding, padding, padding);
        tvwHeaderState = new TextView(context);
        tvwHeaderState.setGravity(Gravity.CENTER);
        tvwHeaderTime = new TextView(context);
        tvwHeaderTime.setGravity(Gravity.CENTER);
        headerView.addView(tvwHeaderState);
        headerView.addView(tvwHeaderTime);
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        // Height 0 with weight 1 gives the list all the height the header leaves free.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        // The footer is a row of the list but not an item: its own click loads, and item clicks
        // never see its position.
        tvwFooter = new TextView(context);
        tvwFooter.setGravity(Gravity.CENTER);
        tvwFooter.setPadding(padding, padding, padding, padding);
        tvwFooter.setText(TEXT_LOAD);
        tvwFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
            }
        });
        // The footer is added here, before any adapter can be set through getListView, as older
        // Android versions require.
        listView.addFooterView(tvwFooter, null, false);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onListTouch(event);
            }
        });

        // Also fills the time line, which shows the never-refreshed text while lastRefreshTime is
        // null.
        setHeaderText(TEXT_PULL);
    }

    /**
     * A pager that takes this view out and adds it again leaves its list marked changed, so it
     * would ignore taps until laid out again: ask for that layout.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listView.requestLayout();
    }

    public ListView getListView() {
        return listView;
    }

    public void setRefreshAndLoadListener(IRefreshAndLoadListener refreshAndLoadListener) {
        this.refreshAndLoadListener = refreshAndLoadListener;
    }

    /**
     * Sets the time the header shows and returns it; null shows that no refresh has happened.
     */
    public Date setLastRefreshTime(Date lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
        if (lastRefreshTime == null) {
            tvwHeaderTime.setText("上次刷新：从未刷新");
        } else {
            tvwHeaderTime.setText("上次刷新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(lastRefreshTime));
        }
        return this.lastRefreshTime;
    }

    /**
     * Shows the header refreshing and calls onRefresh, unless a refresh or load is running.
     */
    public void showHeaderView() {
        if (refreshing || loading) {
            return;
        }
        // The flag is set before onRefresh, so a listener that finishes at once and calls
        // notifyAfterRefresh leaves the state consistent.
        refreshing = true;
        setHeaderText(TEXT_REFRESHING);
        headerView.setVisibility(VISIBLE);
        if (refreshAndLoadListener != null) {
            refreshAndLoadListener.onRefresh();
        }
    }

    public void notifyAfterRefresh() {
        refreshing = false;
        setHeaderText(TEXT_PULL);
        headerView.setVisibility(GONE);
    }

    public void notifyAfterLoad() {
        loading = false;
        tvwFooter.setText(TEXT_LOAD);
    }

    private void startLoad() {
        if (refreshing || loading) {
            return;
        }
        loading = true;
        tvwFooter.setText(TEXT_LOADING);
        if (refreshAndLoadListener != null) {
            refreshAndLoadListener.onLoad();
        }
    }

    private void setHeaderText(String state) {
        tvwHeaderState.setText(state);
        // Renders the time line again from the stored value, so each state change updates both
        // header lines.
        setLastRefreshTime(lastRefreshTime);
    }

    private boolean isListAtTop() {
        // No children means an empty list, or one not laid out yet, and counts as the top.
        // Otherwise the first row must be position 0 and not scrolled above the top padding.
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    /**
     * Pulling down while the list is at its top shows the header; letting go past the threshold
     * refreshes. The list gets the events of any other gesture.
     */
    private boolean onListTouch(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pulling = false;
            // -1 means no pull start. A gesture that begins mid-list can still gain one during
            // ACTION_MOVE once scrolling reaches the top.
            pullStartY = isListAtTop() ? event.getRawY() : -1;
            return false;
        case MotionEvent.ACTION_MOVE:
            // While a refresh or load runs, the list scrolls normally and no pull can start.
            if (refreshing || loading) {
                return false;
            }
            if (pullStartY < 0 && isListAtTop()) {
                pullStartY = event.getRawY();
            }
            // Only a drag below the start point counts: with a start at 500 and a move to 530,
            // that is a 30 px pull, and the list gets none of it.
            if (pullStartY >= 0 && event.getRawY() - pullStartY > 0) {
                if (!pulling) {
                    // The list got the down; it must not take this gesture for a tap.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                pulling = true;
                // With a 120 px threshold and a start at 500, y 530 shows the pull prompt and y
                // 620 the release prompt.
                setHeaderText(event.getRawY() - pullStartY >= pullThreshold ? TEXT_RELEASE : TEXT_PULL);
                headerView.setVisibility(VISIBLE);
                return true;
            }
            // Moving back above the start ends the pull and hides the header; from then on the
            // list takes the events.
            if (pulling) {
                pulling = false;
                headerView.setVisibility(GONE);
            }
            return false;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                // Only a real lift past the threshold refreshes; a cancel, or a lift short of the
                // threshold, only hides the header.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getRawY() - pullStartY >= pullThreshold) {
                    showHeaderView();
                } else {
                    headerView.setVisibility(GONE);
                }
                // The up event is consumed so the list does not treat the end of a pull as a
                // click.
                return true;
            }
            return false;
        default:
            return false;
        }
    }
}
