package cip.go4;

import cip.app.ApplicationFeature;

/**
 * Feature that opens the number given as its data for editing before it is dialed (EditDial:
 * URI of services).
 */
public final class EditDialFeature extends ApplicationFeature {

    public EditDialFeature(String phoneNumber) {
        // The number to edit is the feature's data, a plain String.
        super("", true, 0, phoneNumber);
    }
}
