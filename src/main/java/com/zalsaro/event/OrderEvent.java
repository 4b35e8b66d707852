package com.zalsaro.event;

/**
 * Posted when an order changed; order lists reload when it arrives.
 */
public class OrderEvent {
}
