/*
 * Holds one list entry for a transfer: the directory number, session instance, call duration, name
 * and disposition. Each is set once in a constructor and read through its getter.
 */
package cip.callui;

import cip.comp.ListItemModel;

/**
 * List item for a transfer entry.
 */
public class TransferItemModel extends ListItemModel {

    private final String dn;
    private final int disposition;
    int dispositionData = -1;
    private final int sessionInstance;
    private final String callDuration;
    private final String name;

    public TransferItemModel(int type, String name, String dn, int instance, String duration, int disposition) {
        super(name, type, "", "", null, true, false);
        // The type field is set to 13 after the superclass call, so the type argument only reaches
        // the superclass constructor.
        this.type = 13;
        this.dn = dn;
        this.callDuration = duration;
        this.sessionInstance = instance;
        this.name = name;
        this.disposition = disposition;
    }

    public TransferItemModel(int type, String name, String dn, int instance, String duration,
            int disposition, Object data) {

        super(name, type,
                "", "", null, true, false);
        this.type = 13;
        this.dn = dn;
        this.callDuration = duration;
        this.sessionInstance = instance;
        this.name = name;
        this.disposition = disposition;
        // The only difference from the first constructor is that the data object is also stored.
        this.data = data;
    }

    public String getDn() {
        return this.dn;
    }

    public int getSessionInstance() {
        return this.sessionInstance;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the disposition given to the constructor.
     */
    public int getDispositionData() {
        return this.disposition;
    }

}
