/*
 * Firmware status codes passed to updateStatus: 0 latest, 1 upgrading, 2 upgraded, -1 download
 * error.
 */
package cip.headset;

interface IHeadsetStatus {
    public static final int FIRMWARE_IS_LATEST = 0;
    public static final int FIRMWARE_IS_UPGRADING = 1;
    public static final int FIRMWARE_IS_UPGRADED = 2;
    public static final int FILE_DOWNLOAD_ERROR = -1;
    void updateStatus(int param);
}
