package cip.sec;

import cip.l10n.PhraseTags;

/**
 * This class serves as a storage class for device authentication states. It
 * provides information as to whether device authentication is required or not,
 * and whether authentication has taken place or not.
 */
public class DeviceAuthStateObject {
    
    /**
     * Unique name of the port that this object lives on.
     */
    private final String deviceId;

    /**
     * Device authentication status.
     */
    private final int status;
    
    /**
     * Device authentication state.
     */
    private final int state;

    /**
     * Device authentication mode.
     */
    private final int mode;

    /**
     * Device authentication secret length. The secret length used to
     * authenticate.
     */
    private final int secretLength;

    /**
     * Device authentication EAP type. The EAP type of the last/present
     * authentication.
     */
    private final int eapAuth;
    
    /**
     * EAP authentication mode names.
     */
    private final String eapStr[] = { "NONE", "EAP-MD5", "EAP-TLS", "EAP-FAST" };
    
    /**
     * Device authentication disabled.
     */
    public static final int MODE_DISABLED = 1;

    /**
     * Device authentication enabled.
     */
    public static final int MODE_ENABLED = 2;

    /**
     * Constructor which creates a new object based on the passed in parameters.
     * 
     * @param deviceId
     *            Unique name of the device that this object lives on.
     * @param state
     *            EAP state of the device.
     * @param mode
     *            Authentication mode of the device.
     * @param secretLength
     *            Secret length used in the last/present authentication.
     * @param eapAuth
     *            EAP type for the last/present authentication.
     */
    public DeviceAuthStateObject(String deviceId, int state, int mode,
            int secretLength, int eapAuth) {
    	// Status defaults to 0, so state 7 always reads as authenticated, never as timed out.
    	this (deviceId, 0, state, mode, secretLength, eapAuth);
    }

    /**
     * Constructor which creates a new object based on the passed in parameters.
     * 
     * @param deviceId
     *            Unique name of the device that this object lives on.
     * @param status
     *            Device authentication status.
     * @param state
     *            EAP state of the device.
     * @param mode
     *            Authentication mode of the device.
     * @param secretLength
     *            Secret length used in the last/present authentication.
     * @param eapAuth
     *            EAP type for the last/present authentication.
     */
    public DeviceAuthStateObject(String deviceId, int status, int state, int mode,
            int secretLength, int eapAuth) {
        this.deviceId = deviceId;
        this.status = status;
        this.state = state;
        this.mode = mode;
        this.secretLength = secretLength;
        this.eapAuth = eapAuth;
    }


	/**
	 * Status is raw; toString only checks it in state 7, where 3 means timed out.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Returns the mode of the device authorization state.
	 * @return the authentication mode.
	 */
	public int getMode() {
		return mode;
	}

	/**
     * Returns a string representation of the state of the object.
     * 
     * @return A string containing the state of the device as a string.
     */
    public String toString() {
        return toString (true);
    }
    
    /**
     * Retrieve device authentication state as code or readable text.
     * 
     * @param localized
     *            determines translation of result
     * @return the authentication state of the related device.
     */
     public String toString(boolean localized) {
        // States 1..7 map to fixed phrases. Any other value, including 0, returns the "None" text
        // straight from the default case.
        String DevAuthState;

        switch (state) {
            case 1: {
                DevAuthState = localized ? PhraseTags
								.getPhraseText (773)
							: "Disabled";
            	break;
            }
            case 2: {
                DevAuthState = localized ? PhraseTags
								.getPhraseText (900)
							: "Disconnected";
            	break;
            }
            case 3: {
                DevAuthState = localized ? PhraseTags
								.getPhraseText (720)
							: "Connecting...";
            	break;
            }			  
            case 4: {
                DevAuthState = localized ? PhraseTags
								.getPhraseText (901)
							: "Acquired";
            	break;
            }
            case 5: {
                DevAuthState = localized ? PhraseTags
								.getPhraseText (917)
							: "Authenticating";
            	break;
            }

            case 6: {
                DevAuthState = localized ? PhraseTags
								.getPhraseText (921)
							: "Held";
            	break;
            }

            case 7: {
            	// State 7 is the only case whose text depends on status. With status 3 it shows
            	// the timeout text, with any other status it shows authenticated.
            	if (status == 3) { // timed out
		            DevAuthState = localized ? PhraseTags
										.getPhraseText (723)
									: "Timeout";
            	} else {
		            DevAuthState = localized ? PhraseTags
										.getPhraseText (731)
									: "Authenticated";
            	}
                break;
            }

            default: {
            		return localized
							? PhraseTags
									.getPhraseText (862)
							: "None";
            }
        }

        return DevAuthState;
    }

    /**
     * Returns a String representing the deviceId associated with this object,
     * which lives on the port with deviceId.
     * 
     * @return The unique name of this port.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the secret length associated with the device authentication process. 
     * 
     * @return The integer value of the secret length of the device authentication process.
     */
    public int getSecretLength() {
        return secretLength;
    }

    /**
     * returns the EAP type last used for device authentication.
     * 
     * @return The localized string of the EAP type used for device authentication.
     */
    public String getEapAuthentication() {
        return getEapAuthentication (true);
    }
    
    /**
     * returns the EAP type last used for device authentication.
     * 
     * @param localized
     *            determines translation of result
     * @return The string of the EAP type used for device authentication.
     */
    public String getEapAuthentication (boolean localized) {
    	// An eapAuth of 0 uses the localized "None" phrase, the same one as the unknown state.
    	// Values 1..3 index eapStr and are never translated. Values below 0 or above 3 throw
    	// ArrayIndexOutOfBoundsException.
    	return (eapAuth == 0) ? (localized ? PhraseTags
								.getPhraseText (862)
							: "None")
						: eapStr[eapAuth];
	}
}
