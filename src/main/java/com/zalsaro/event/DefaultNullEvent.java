package com.zalsaro.event;

/**
 * Event without content; subscribers reload when it arrives.
 */
public class DefaultNullEvent {
}
