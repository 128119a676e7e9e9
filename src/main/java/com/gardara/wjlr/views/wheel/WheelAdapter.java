package com.gardara.wjlr.views.wheel;

/**
 * Supplies the wheel's items by index, from 0 to getItemsCount() minus one, plus their maximum
 * length.
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
     * @return the wheel item text or null
	 */
    String getItem(int index);
	
	/**
	 * Gets maximum length of wheel items.
	 * @return the maximum length of wheel items
	 */
    int getMaximumLength();
}
