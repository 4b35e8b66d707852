package com.zalsaro.event;

import com.zalsaro.network.JsonObject;

/**
 * Posted by MessageReceiver with the "content" object of an ad push message.
 */
public class AdEvent {

    private JsonObject content;

    public AdEvent(JsonObject content) {
        this.content = content;
    }
}
