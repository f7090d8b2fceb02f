package com.cisco.sessionapi;

/**
 * Selects the audio path of a session.
 */
public interface AudioPathControl extends Control {
}
