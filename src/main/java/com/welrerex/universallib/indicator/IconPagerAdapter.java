package com.welrerex.universallib.indicator;

/**
 * Supplies one icon resource per page for an indicator.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
