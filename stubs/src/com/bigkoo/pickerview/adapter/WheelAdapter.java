// Stand-in for Android-PickerView 3.2.x (com.bigkoo.pickerview), which no registry serves:
// the items of a WheelView. Short names as the app implements them:
// a() = getItemsCount, a(int) = getItem, a(T) = indexOf.
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {
    int a();

    T a(int index);

    int a(T o);
}
