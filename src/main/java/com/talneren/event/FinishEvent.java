/*
 * Event type with no fields or methods, so its class is the only information it carries.
 */
package com.talneren.event;

public class FinishEvent {
}
