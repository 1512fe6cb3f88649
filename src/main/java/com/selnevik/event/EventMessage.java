package com.selnevik.event;

/**
 * The general message every SelnevikBaseFragment receives over the event bus.
 */
public class EventMessage {
}
