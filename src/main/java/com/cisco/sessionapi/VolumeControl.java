package com.cisco.sessionapi;

/**
 * Volume of a session, in percent.
 */
public interface VolumeControl extends Control {
    int setLevel(int percentage);

    int getLevel();

    void increase(int percentage);

    void decrease(int percentage);
}
