package com.cisco.sessionapi;

/**
 * The video window the native media layer returns when a video sink is modified.
 */
public interface VideoWindow {
}
