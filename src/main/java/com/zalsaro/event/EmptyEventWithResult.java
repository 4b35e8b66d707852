package com.zalsaro.event;

import com.zalsaro.network.JsonObject;

/**
 * Carries the result of a request made by EmptyActivity or ErrorDialogActivity, with the list
 * position it was made for.
 */
public class EmptyEventWithResult {

    private JsonObject result;
    private int position;

    public EmptyEventWithResult(JsonObject result) {
        this.result = result;
    }

    public JsonObject getResult() {
        return result;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
