package com.cisco.sessionapi;

/**
 * Video sink and video mute of a session.
 */
public interface VideoControl extends Control {
}
