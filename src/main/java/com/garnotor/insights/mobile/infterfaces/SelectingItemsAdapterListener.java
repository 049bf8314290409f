package com.garnotor.insights.mobile.infterfaces;

/**
 * Interface for mode select items
 */
public interface SelectingItemsAdapterListener {
    /**
     * deselect items
     * @param isCloseAnimate - animate flag
     */
    void unselectItems(boolean isCloseAnimate);
}
