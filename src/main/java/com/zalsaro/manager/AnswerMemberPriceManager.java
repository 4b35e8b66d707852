package com.zalsaro.manager;

import com.zalsaro.network.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the membership price chosen on the answer-card purchase page. Only one price is
 * selected at a time, keyed by its list position.
 */
public class AnswerMemberPriceManager {

    private static AnswerMemberPriceManager instance;
    private Map<Integer, JsonObject> selectedMap = new HashMap<>();
    private JsonObject selectedPrice;

    private AnswerMemberPriceManager() {
    }

    public static synchronized AnswerMemberPriceManager getInstance() {
        if (instance == null) {
            instance = new AnswerMemberPriceManager();
        }
        return instance;
    }

    public void select(int position, JsonObject price) {
        selectedMap.clear();
        selectedMap.put(position, price);
        selectedPrice = price;
    }

    public Map<Integer, JsonObject> getSelectedMap() {
        return selectedMap;
    }

    public JsonObject getSelectedPrice() {
        return selectedPrice;
    }
}
