package com.zalsaro.event;

/**
 * Posted on login (type 1) and logout (type 2).
 */
public class LoginEvent {

    private int type;

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
