package com.zalsaro.event;

/**
 * Posted after all downloads were started (true) or paused (false).
 */
public class AllDownLoadEvent {

    private boolean allStarted;

    public AllDownLoadEvent(boolean allStarted) {
        this.allStarted = allStarted;
    }

    public boolean isAllStarted() {
        return allStarted;
    }
}
