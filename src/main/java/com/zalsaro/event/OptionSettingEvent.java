package com.zalsaro.event;

/**
 * Posted when the word option settings change, with the comma-joined keys of the options left
 * out.
 */
public class OptionSettingEvent {

    private String exceptOptions;

    public OptionSettingEvent(String exceptOptions) {
        this.exceptOptions = exceptOptions;
    }

    public String getExceptOptions() {
        return exceptOptions;
    }
}
