package com.cisco.sessionapi;

/**
 * Marks session events that come from the media layer.
 */
public interface MediaEvent {
}
