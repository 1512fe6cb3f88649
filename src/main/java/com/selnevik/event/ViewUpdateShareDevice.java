package com.selnevik.event;

/**
 * Posted when a device has been shared, so the share list is fetched again.
 */
public class ViewUpdateShareDevice {
}
