// Stand-in for Android-PickerView 3.2.x (com.bigkoo.pickerview), which no registry serves:
// the items of a WheelView.
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
