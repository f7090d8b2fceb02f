package com.cisco.sessionapi;

/**
 * Volume of a session, in percent.
 */
public interface VolumeControl extends Control {
}
