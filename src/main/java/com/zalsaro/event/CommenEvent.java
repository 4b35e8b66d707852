package com.zalsaro.event;

/**
 * General event: type tells subscribers what happened, data is the optional payload, and
 * position an optional list index.
 */
public class CommenEvent<T> {

    private int type;
    private T data;
    private int position;

    public CommenEvent(int type) {
        this.type = type;
    }

    public CommenEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    /**
     * Same value as getType().
     */
    public int getCode() {
        return type;
    }

    public T getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
