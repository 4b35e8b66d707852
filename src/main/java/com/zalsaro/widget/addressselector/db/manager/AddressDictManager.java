/*
 * Supplies province, city and county lists for the address selector and finds the index of a
 * stored id within a loaded list. Each load method sends an asynchronous request through
 * HttpHelper, turns the returned JSON items into beans and hands the list to a GetRequestData
 * callback. A cached-result delivery hands over null instead. The constructor also opens
 * address.db through AssetsDatabaseManager.
 */
package com.zalsaro.widget.addressselector.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalsaro.HSApplication;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.addressselector.bean.City;
import com.zalsaro.widget.addressselector.bean.County;
import com.zalsaro.widget.addressselector.bean.Province;
import com.zalsaro.widget.addressselector.db.AssetsDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class AddressDictManager {
    private SQLiteDatabase database;

    /**
     * initManager must run before getManager so that the manager exists; the database is then
     * opened by name through it.
     */
    public AddressDictManager(Context context) {
        AssetsDatabaseManager.initManager(context);
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        database = mg.getDatabase("address.db");
    }

    /**
     * Returns at once; the callback fires later, when HttpHelper delivers, with a list built fresh
     * for this call.
     */
    public void loadProvinces(final GetRequestData<Province> callback) {
        final List<Province> provinces = new ArrayList<>();
        UrlHelper urlHelper = new UrlHelper("user/addressProvinces");
        HttpHelper httpHelper = new HttpHelper(HSApplication.getAppContext());
        httpHelper.request(urlHelper, new HttpHelper.HttpListener(){
            @Override
            public void onResult(JsonObject result, int errorCode) {
                // Each item needs a provinceId int and a value string; items become Provinces in
                // order, so the list keeps the server's order.
                List<JsonObject> list = result.getList();
                for(int i = 0; i < list.size(); i ++) {
                    JsonObject jsonObject = list.get(i);
                    Province province = new Province();

                    province.id = jsonObject.getInt("provinceId");
                    province.value = jsonObject.get("value");

                    provinces.add(province);
                }
                if(callback != null) {
                    callback.onDataLoaded(provinces);
                }
            }

            // A cache-backed delivery reports null rather than the cached items, so callbacks must
            // accept a null list.
            @Override
            public boolean onResultWithCache(JsonObject result, int errorCode, boolean isCache) {
                if(callback != null) {
                    callback.onDataLoaded(null);
                }
                return false;
            }

            @Override
            public boolean onFinished(int stateCode) {
                return false;
            }
        });
    }

    /**
     * Receives either the parsed list or null from onResultWithCache; an empty server list arrives
     * as an empty, non-null list.
     */
    public interface GetRequestData<T> {
        public void onDataLoaded(List<T> list);
    }

    /**
     * Uses the same path as loadProvinces with a provinceId parameter added, and reads cityId from
     * each item.
     */
    public void loadCities(int provinceId, final GetRequestData<City> callback) {
        final List<City> cities = new ArrayList<>();
        UrlHelper urlHelper = new UrlHelper("user/addressProvinces");
        urlHelper.putParam("provinceId", provinceId);
        HttpHelper httpHelper = new HttpHelper(HSApplication.getAppContext());
        httpHelper.request(urlHelper, new HttpHelper.HttpListener(){
            @Override
            public void onResult(JsonObject result, int errorCode) {
                List<JsonObject> list = result.getList();
                for(int i = 0; i < list.size(); i ++) {
                    JsonObject jsonObject = list.get(i);
                    City city = new City();

                    city.id = jsonObject.getInt("cityId");
                    city.value = jsonObject.get("value");

                    cities.add(city);
                }
                if(callback != null) {
                    callback.onDataLoaded(cities);

                }
            }

            @Override
            public boolean onResultWithCache(JsonObject result, int errorCode, boolean isCache) {
                if(callback != null) {
                    callback.onDataLoaded(null);
                }
                return false;
            }

            @Override
            public boolean onFinished(int stateCode) {
                return false;
            }
        });
    }

    /**
     * Same path again, filtered by cityId; each item must carry countyId and value.
     */
    public void loadCounties(int cityId, final GetRequestData<County> callback) {
        final List<County> counties = new ArrayList<>();
        UrlHelper urlHelper = new UrlHelper("user/addressProvinces");
        urlHelper.putParam("cityId", cityId);
        HttpHelper httpHelper = new HttpHelper(HSApplication.getAppContext());
        httpHelper.request(urlHelper, new HttpHelper.HttpListener(){
            @Override
            public void onResult(JsonObject result, int errorCode) {
                List<JsonObject> list = result.getList();
                for(int i = 0; i < list.size(); i ++) {
                    JsonObject jsonObject = list.get(i);
                    County county = new County();

                    county.id = jsonObject.getInt("countyId");
                    county.value = jsonObject.get("value");

                    counties.add(county);
                }
                if(callback != null) {
                    callback.onDataLoaded(counties);
                }

            }

            @Override
            public boolean onResultWithCache(JsonObject result, int errorCode, boolean isCache) {
                if(callback != null) {
                    callback.onDataLoaded(null);
                }
                return false;
            }

            @Override
            public boolean onFinished(int stateCode) {
                return false;
            }
        });
    }

    /**
     * 用于验证旧的保存的省的位置是否有效，返回查找到下标，如果未找到则为-1
     * @param provinceValue 旧的保存的省份
     */
    public int findProvincePosition(List<Province> provinces, int provinceValue) {
        // Linear scan by id that stops at the first match; null entries are skipped and a null
        // list gives -1. For ids 11, 12, 13, a provinceValue of 12 returns 1 and a provinceValue
        // of 14 returns -1.
        int index = -1;
        if(provinces != null) {
            for (int i = 0; i < provinces.size(); i++) {
                Province province = provinces.get(i);
                if(province != null) {
                    if(province.id == provinceValue) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * 用于验证旧的保存的城市的位置是否有效，返回查找到下标，如果未找到则为-1
     * @param cities 旧的保存的城市对应列表
     * @param cityValue 旧的保存的城市
     */
    public int findCityPosition(List<City> cities, int cityValue) {

        // Same rule as findProvincePosition, matching city.id against cityValue.
        int index = -1;
        if(cities != null) {
            for (int i = 0; i < cities.size(); i++) {
                City city = cities.get(i);
                if(city != null) {
                    if(city.id == cityValue) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * 用于验证旧的保存的区县的位置是否有效，返回查找到下标，如果未找到则为-1
     * @param counties 旧的保存的区县对应列表
     * @param countyValue 旧的保存的区县
     */
    public int findCountyPosition(List<County> counties, int countyValue) {

        // Same scan for counties; duplicate ids resolve to the earliest index.
        int index = -1;
        if(counties != null) {
            for (int i = 0; i < counties.size(); i++) {
                County county = counties.get(i);
                if(county != null) {
                    if(county.id == countyValue) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }
}
