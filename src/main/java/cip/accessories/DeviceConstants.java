package cip.accessories;

/**
 * Readable forms of the device status codes the accessory list reports.
 */
final class DeviceConstants
{
    private DeviceConstants() {}

    /**
     * @return the name of a Bluetooth status (see BTDevData.update), else the code as a number.
     */
    static String statusToString(int status)
    {
        switch (status)
        {
        // Only the Bluetooth codes have names. Every other status, such as the USB ones, falls
        // back to its number.
        case 8:
            return "DM_BT_DEVICE_ATTACHED";
        case 9:
            return "DM_BT_DEVICE_DETTACHED";
        case 10:
            return "DM_BT_DEVICE_ATTACHED_FAILED";
        case 11:
            return "DM_BT_DEVICE_DETTACHED_FAILED";
        default:
            return String.valueOf(status);
        }
    }
}
