package com.cisco.sessionapi;

/**
 * A control a session offers, looked up by name through Session.getControl.
 */
public interface Control {
}
