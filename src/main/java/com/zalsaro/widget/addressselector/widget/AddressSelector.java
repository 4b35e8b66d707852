/*
 * Keeps four levels of state in arrays indexed PROVINCE to STREET: names holds each level's
 * display list, selected the picked index, and presetIds an id to restore. pick stores an index,
 * clears every lower level and starts loading the next one. Each load fills names and calls
 * onLevelLoaded, which shows the level, picks a preset, or ends the selection on an empty list.
 * showLevel redraws the tabs and the list from this state, and finish reports the picked indexes
 * and objects to the listeners.
 */
package com.zalsaro.widget.addressselector.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.util.Utils;
import com.zalsaro.widget.addressselector.bean.City;
import com.zalsaro.widget.addressselector.bean.County;
import com.zalsaro.widget.addressselector.bean.Province;
import com.zalsaro.widget.addressselector.bean.Street;
import com.zalsaro.widget.addressselector.db.AssetsDatabaseManager;
import com.zalsaro.widget.addressselector.db.manager.AddressDictManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an address level by level: province, city and county lists come from the server through
 * AddressDictManager, streets from the street table of address.db. A row of tabs shows the levels
 * picked so far (a tap goes back to that level) and the list below shows the current level. The
 * selection is complete when a level has nothing below it.
 */
public class AddressSelector implements AdapterView.OnItemClickListener {
    /**
     * Level indexes into tabs, names, selected and presetIds; their numeric order is the order in
     * which levels are picked.
     */
    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int COUNTY = 2;
    private static final int STREET = 3;

    private final AddressDictManager addressDictManager;
    private final View view;
    private final TextView[] tabs = new TextView[4];
    private final ArrayAdapter<String> adapter;
    // names of each level's list, and the index picked in it (-1 for none)
    private final List<List<String>> names = new ArrayList<>();
    private final int[] selected = {-1, -1, -1, -1};
    /**
     * The level whose list is shown. Only showLevel sets it, and list taps apply to it.
     */
    private int level;
    // ids to preselect when the lists arrive (setSelectedPositions)
    private int[] presetIds = {-1, -1, -1, -1};
    // true while preset levels are picked: running out of levels then does not end the selection
    private boolean restoring;

    /**
     * Loaded objects of each level, in the same order as names; the selected indexes point into
     * these lists.
     */
    private List<Province> provinces;
    private List<City> cities;
    private List<County> counties;
    private List<Street> streets;

    private OnAddressSelectedListener addressSelectedListener;
    private OnDialogCloseListener dialogCloseListener;
    private onSelectorAreaPositionListener areaPositionListener;

    public interface OnDialogCloseListener {
        void onDialogClose();
    }

    public interface onSelectorAreaPositionListener {
        void onSelectorAreaPosition(int provinceIndex, int cityIndex, int countyIndex, int streetIndex);
    }

    /**
     * Builds the layout, shows the empty province level and starts the province load.
     */
    public AddressSelector(Context context) {
        addressDictManager = new AddressDictManager(context);
        for (int i = 0; i < 4; i++) {
            names.add(new ArrayList<String>());
        }
        int padding = Utils.dpToPx(context, 12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < 4; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setPadding(padding, padding, padding, padding);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back to a level only shows it. The picks below it stay until a row is
                    // picked there.
                    showLevel(tabLevel);
                }
            });
            tabBar.addView(tabs[i]);
        }
        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextSize(20);
        closeView.setPadding(padding, 0, padding, 0);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCloseListener != null) {
                    dialogCloseListener.onDialogClose();
                }
            }
        });
        // Weight 1 gives the close mark the rest of the tab bar, and END gravity puts its text at
        // the right edge.
        tabBar.addView(closeView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        closeView.setGravity(Gravity.END);
        root.addView(tabBar);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Height 0 with weight 1 lets the list fill the space below the tabs.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        view = root;
        // The province level is shown before loading, so the tabs and the empty list are set up
        // until the provinces arrive.
        showLevel(PROVINCE);
        loadProvinces();
    }

    public View getView() {
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        addressSelectedListener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        dialogCloseListener = listener;
    }

    public void setOnSelectorAreaPositionListener(onSelectorAreaPositionListener listener) {
        areaPositionListener = listener;
    }

    /**
     * Preselects the levels whose ids are given (a level is restored only if the one above it
     * was); 0 or -1 leaves a level unpicked.
     */
    public void setSelectedPositions(int provinceId, int cityId, int countyId, int streetId) {
        presetIds = new int[]{provinceId, cityId, countyId, streetId};
        // When provinces are already loaded the preset is applied at once; otherwise
        // onProvincesLoaded applies it when the load returns.
        if (provinces != null) {
            onProvincesLoaded(provinces);
        }
    }

    private void loadProvinces() {
        addressDictManager.loadProvinces(new AddressDictManager.GetRequestData<Province>() {
            @Override
            public void onDataLoaded(List<Province> list) {
                // A null result leaves the province level as it is.
                if (list != null) {
                    onProvincesLoaded(list);
                }
            }
        });
    }

    private void onProvincesLoaded(List<Province> list) {
        provinces = list;
        List<String> levelNames = names.get(PROVINCE);
        levelNames.clear();
        for (Province province : list) {
            // The display name comes from value. name is overwritten so the rest of the class
            // reads name alone.
            province.name = province.value;
            levelNames.add(province.name);
        }
        int preset = addressDictManager.findProvincePosition(list, presetIds[PROVINCE]);
        // Each preset is used once; clearing it stops a later reload from selecting it again.
        presetIds[PROVINCE] = -1;
        if (preset >= 0) {
            // restoring stops an empty lower level from ending the selection while presets are
            // replayed.
            restoring = true;
            pick(PROVINCE, preset);
        } else {
            showLevel(PROVINCE);
        }
    }

    private void loadCities(final int provinceId) {
        addressDictManager.loadCities(provinceId, new AddressDictManager.GetRequestData<City>() {
            @Override
            public void onDataLoaded(List<City> list) {
                // Drops a stale reply. If the selection has moved to another province since the
                // request, the selected province's id no longer equals provinceId and the list is
                // ignored.
                if (list == null || selected[PROVINCE] < 0 || provinces.get(selected[PROVINCE]).id != provinceId) {
                    return;
                }
                cities = list;
                List<String> levelNames = names.get(CITY);
                levelNames.clear();
                for (City city : list) {
                    city.name = city.value;
                    levelNames.add(city.name);
                }
                onLevelLoaded(CITY, addressDictManager.findCityPosition(list, presetIds[CITY]));
            }
        });
    }

    private void loadCounties(final int cityId) {
        addressDictManager.loadCounties(cityId, new AddressDictManager.GetRequestData<County>() {
            @Override
            public void onDataLoaded(List<County> list) {
                // The same stale-reply check, made against the selected city.
                if (list == null || selected[CITY] < 0 || cities.get(selected[CITY]).id != cityId) {
                    return;
                }
                counties = list;
                List<String> levelNames = names.get(COUNTY);
                levelNames.clear();
                for (County county : list) {
                    county.name = county.value;
                    levelNames.add(county.name);
                }
                onLevelLoaded(COUNTY, addressDictManager.findCountyPosition(list, presetIds[COUNTY]));
            }
        });
    }

    private void loadStreets(int countyId) {
        streets = new ArrayList<>();
        List<String> levelNames = names.get(STREET);
        // AssetsDatabaseManager.initManager must have run first. The query is synchronous, so the
        // street level is settled before this method returns.
        SQLiteDatabase database = AssetsDatabaseManager.getManager().getDatabase("address.db");
        Cursor cursor = database.rawQuery("SELECT id, name FROM street WHERE county_id = ? ORDER BY id",
                new String[]{String.valueOf(countyId)});
        int preset = -1;
        while (cursor.moveToNext()) {
            Street street = new Street();
            street.id = cursor.getInt(0);
            street.name = cursor.getString(1);
            // The preset is matched by id, and that street's index in streets becomes the preset
            // position.
            if (street.id == presetIds[STREET]) {
                preset = streets.size();
            }
            streets.add(street);
            levelNames.add(street.name);
        }
        cursor.close();
        onLevelLoaded(STREET, preset);
    }

    /** An empty level ends the selection at the level above; otherwise it is shown or preset. */
    private void onLevelLoaded(int newLevel, int preset) {
        // Used once, like the province preset.
        presetIds[newLevel] = -1;
        // e.g. for a county with no streets the street list is empty. A user pick then finishes
        // with a street index of -1, while during a restore the county level is shown instead.
        if (names.get(newLevel).isEmpty()) {
            if (restoring) {
                showLevel(newLevel - 1);
            } else {
                finish();
            }
        } else if (preset >= 0) {
            pick(newLevel, preset);
        } else {
            showLevel(newLevel);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A user tap ends any restore, so an empty level after it finishes the selection.
        restoring = false;
        // Saved first because pick can change level: a county pick loads streets synchronously and
        // may already have shown the street level.
        int pickedLevel = level;
        pick(pickedLevel, position);
        // Streets have no level below them, so picking one ends the selection.
        if (pickedLevel == STREET) {
            finish();
        }
    }

    /** Picks the item at index of a level, clears the levels below and loads the next one. */
    private void pick(int pickLevel, int index) {
        selected[pickLevel] = index;
        // Lower levels are cleared so their tabs and choices from an earlier path disappear.
        for (int i = pickLevel + 1; i < 4; i++) {
            selected[i] = -1;
            names.get(i).clear();
        }
        switch (pickLevel) {
            case PROVINCE:
                loadCities(provinces.get(index).id);
                break;
            case CITY:
                loadCounties(cities.get(index).id);
                break;
            case COUNTY:
                loadStreets(counties.get(index).id);
                break;
            default:
                // A street pick has nothing to load, so the street level is shown again with its
                // tab updated.
                showLevel(STREET);
                break;
        }
    }

    private void showLevel(int showLevel) {
        level = showLevel;
        for (int i = 0; i < 4; i++) {
            // Tab i is shown when the level above has a pick and, after the first tab, its own
            // list is not empty.
            boolean reached = i == 0 || selected[i - 1] >= 0;
            tabs[i].setVisibility(reached && !(i > 0 && names.get(i).isEmpty()) ? View.VISIBLE : View.GONE);
            // A picked level shows its item's name; any other shows the placeholder text.
            tabs[i].setText(selected[i] >= 0 ? names.get(i).get(selected[i]) : "请选择");
            tabs[i].setTextColor(i == showLevel ? 0xff00ccff : Color.DKGRAY);
        }
        adapter.clear();
        // The list always shows the full list of the given level.
        adapter.addAll(names.get(showLevel));
    }

    private void finish() {
        // Redraws the tabs so the last pick is visible before the listeners run.
        showLevel(level);
        if (areaPositionListener != null) {
            // This listener gets list indexes, not ids; levels with no pick are -1.
            areaPositionListener.onSelectorAreaPosition(selected[PROVINCE], selected[CITY], selected[COUNTY], selected[STREET]);
        }
        if (addressSelectedListener != null) {
            // Levels with no pick are passed as null.
            addressSelectedListener.onAddressSelected(
                    selected[PROVINCE] >= 0 ? provinces.get(selected[PROVINCE]) : null,
                    selected[CITY] >= 0 ? cities.get(selected[CITY]) : null,
                    selected[COUNTY] >= 0 ? counties.get(selected[COUNTY]) : null,
                    selected[STREET] >= 0 ? streets.get(selected[STREET]) : null);
        }
    }
}
