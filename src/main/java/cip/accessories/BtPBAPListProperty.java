package cip.accessories;

/**
 * State of the phone book (PBAP) download from the connected mobile phone: 1 when no download
 * runs, 3 while one is in progress.
 */
public final class BtPBAPListProperty
{
    /**
     * The field is static and writable from any class, and its one value is shared by all of them.
     */
    public static int PBAPSyncing = 1;

    private BtPBAPListProperty() {}
}
