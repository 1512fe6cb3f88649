package com.selnevik.event;

/**
 * Posted when a user's picture has been fetched and recorded in the cache.
 */
public class ViewUpdateHeadIconEvent {
}
