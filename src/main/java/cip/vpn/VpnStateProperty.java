/*
 * Integer property that holds the VPN state machine's current state, with one constant per state
 * from unknown (-1) through connected (5). States are rendered two ways: toString gives a
 * localized connected or not-connected phrase, and getStateStr gives lowercase state names. Static
 * helpers read the shared device.vpn.state property and fall back to unknown when the device lacks
 * VPN support or the property is absent. createDefaultProperty registers that property at idle.
 */
package cip.vpn;

import cip.cfg.DeviceNetworkCapabilities;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;

public final class VpnStateProperty extends IntegerProperty {
	private static final int PROPERTY_VERSION = 1;

	public final static int VPN_STATE_UNKNOWN = -1;
    public static final int VPN_STATE_IDLE = 0;
    public static final int VPN_STATE_AUTO_DETECT = 1;
    public static final int VPN_STATE_ENABLED = 2;
    public static final int VPN_STATE_COLLECTING_AUTH_CREDENTIALS = 3;
    public static final int VPN_STATE_CONNECTING = 4;
    public static final int VPN_STATE_CONNECTED = 5;

    public VpnStateProperty(int value) {
        this.setValue(value);
    }

    public int getClassVersion() {
    	return PROPERTY_VERSION;
    }
    
    public String toString() {
        String retStr;
        // Every state except connected collapses into the same phrase.
        switch (getValue()) {
        case VPN_STATE_CONNECTED:
            retStr = PhraseTags.getPhraseText(1138);
            break;
        default:
        	retStr = PhraseTags.getPhraseText(1139);
        }
        return retStr;
    }

    public String getStateStr() {
        return getStateStr(getValue());
    }

    public static String getStateStr(int stateValue) {
        String stateStr;
        switch (stateValue) {
        case VPN_STATE_IDLE:
            stateStr = "idle";
            break;
        case VPN_STATE_AUTO_DETECT:
        	stateStr = "auto-detecting";
        	break;
        case VPN_STATE_ENABLED:
            stateStr = "enabled";
            break;
        case VPN_STATE_COLLECTING_AUTH_CREDENTIALS:
        	stateStr = "collecting-authentication-credentials";
        	break;
        case VPN_STATE_CONNECTING:
        	stateStr = "connecting";
        	break;
        case VPN_STATE_CONNECTED:
            stateStr = "connected";
            break;
        // Values outside 0 to 5, including VPN_STATE_UNKNOWN, map to "unknown".
        default:
            stateStr = "unknown";
            break;
        }
        return stateStr;
    }
    
	public static boolean isVpnConnected() {
		return (getVpnState() == VpnStateProperty.VPN_STATE_CONNECTED);
	}

	public static boolean isVpnConnecting() {
		return (getVpnState() == VpnStateProperty.VPN_STATE_CONNECTING);
	}
	
	public static int getVpnState() {
		int state = VPN_STATE_UNKNOWN;
		// VPN support is checked first, so on devices without it the property is not read and
		// VPN_STATE_UNKNOWN is returned.
		if(DeviceNetworkCapabilities.supportVpn() && Property.propertyExists("device.vpn.state")){
			state = ((VpnStateProperty)Property.getProperty("device.vpn.state")).getValue();
		}
		return state;
	}
    
    /**
     * Create the single instance of the Property
     */
    public static void createDefaultProperty(){
		//create a VpnStateProperty property if doesn't already exist
		if (!Property.propertyExists("device.vpn.state")) {
			// An existing property keeps its current state; only a missing one is created,
			// starting at idle.
			Property prop = new VpnStateProperty(VpnStateProperty.VPN_STATE_IDLE);
			Property.addProperty("device.vpn.state", prop, false);
		}
    }
}
