/*
 * Lets a picker wheel count its items, fetch one by index and find an item's index.
 */
package com.college.courier.pickerview.adapter;

public interface WheelAdapter<T> {
	
	int getItemsCount();
	

	T getItem(int index);

	int indexOf(T o);
}
