package com.welsavio.move51.pageindicator;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Same signatures as PagerAdapter's, so a PagerAdapter subclass satisfies these two.
     */
    int getCount();
    CharSequence getPageTitle(int position);
}
