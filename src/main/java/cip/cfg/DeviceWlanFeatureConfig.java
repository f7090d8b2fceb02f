package cip.cfg;

/**
 * Device specific implementation of WLAN feature configuration interface. 
 * 
 *
 */
public class DeviceWlanFeatureConfig implements IDeviceWlanFeatureConfig 
{
        /**
         * @see cip.cfg.IDeviceWlanFeatureConfig#isEapTlsEnabled()
         */
        public boolean isEapTlsEnabled() 
        {
            // EAP-TLS availability follows WLAN support directly; there is no separate setting.
            if( DeviceNetworkCapabilities.supportsWlan() )
            {
                return true;
            }

            return false;
        }
}
