package cip.sys;

/**
 * Status of a load download or upgrade, as sent to IUpgradeListeners.
 */
public interface UpgradeStatusIF
{
    /**
     * Names of the values returned by getStatus.
     */
    String[] UPGRADE_STATUS_STRING = { "DOWNLOAD_STARTED", "DOWNLOAD_COMPLETE", "FAILED", "UPGRADE_COMPLETE", "INACTIVE_LOAD_CHANGED" };

    String getLoadId();

    String getServer();

    int getMethod();

    String getActiveLoadId();

    String getInactiveLoadId();

    /**
     * An index into UPGRADE_STATUS_STRING: 0 is DOWNLOAD_STARTED and 4 is INACTIVE_LOAD_CHANGED.
     */
    int getStatus();

    int getError();
}
