/*
 * Sits between a ViewPager and an outside page listener. setViewPager registers this view as the
 * pager's listener and builds one equal-width tab per adapter page. Taps and page changes both
 * re-mark the tabs, and page events are passed on afterwards. Tabs are built only in
 * notifyDataSetChanged, so it must run again after the adapter's pages or titles change.
 */
package com.welsavio.move51.pageindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavio.move51.extensions.DensityUtil;

/**
 * A row of tabs, one per page of the ViewPager's adapter, with the page title and, for an
 * IconPagerAdapter, its icon. A tap selects the page; the selected tab is marked. Page changes
 * go on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicatorView extends LinearLayout implements PageIndicator {

    private static final int COLOR_SELECTED = Color.parseColor("#33B5E5");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicatorView(Context context) {
        this(context, null);
    }

    public TabPageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // This replaces any listener set directly on the pager, so an outside listener must be
        // given through setOnPageChangeListener to keep hearing page changes.
        viewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // The tabs already exist when the page is chosen, so the mark lands on a real tab.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // markTab is idempotent, so when onPageSelected also fires, marking the tab a second time
        // does no harm.
        markTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the tabs from the ViewPager's adapter.
     */
    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = DensityUtil.dip2px(getContext(), 10);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of i, so each click listener keeps its own page number.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            CharSequence title = adapter.getPageTitle(i);
            // PagerAdapter's getPageTitle returns null unless it is overridden; a null title is
            // shown as an empty tab.
            tab.setText(title == null ? "" : title);
            if (adapter instanceof IconPagerAdapter) {
                // The icon goes to the left of the title; 0 for the other sides means no drawable.
                tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the row equally: 3 pages on a 900 px row give tabs 300
            // px wide.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The rebuilt tabs start unmarked, so the pager's current page is marked again.
        markTab(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Marks the tab before passing the event on, so the outside listener already sees the new
        // tab state.
        markTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * The selected tab is drawn selected, in the accent colour.
     */
    private void markTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
