package cip.cfg;

/**
 * Device specific WLAN feature configuration, implemented per device and loaded by WlanFeatureConfig.
 */
public interface IDeviceWlanFeatureConfig
{
        /**
         * @return true when EAP-TLS is available on this device
         */
        public boolean isEapTlsEnabled();
}
