package com.zalsaro.widget.addressselector.widget;

import com.zalsaro.widget.addressselector.bean.City;
import com.zalsaro.widget.addressselector.bean.County;
import com.zalsaro.widget.addressselector.bean.Province;
import com.zalsaro.widget.addressselector.bean.Street;

/**
 * Told the chosen address once the last level is picked; levels below the last are null.
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
