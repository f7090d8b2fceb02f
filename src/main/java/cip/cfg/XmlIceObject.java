package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * ICE and TURN settings; the getter fallbacks differ from the factory defaults, as described on
 * each getter.
 */
public final class XmlIceObject extends XmlDocument {

	// ICE capability
	private static final String TAG_ICE_CAPABILITY = "iceCapability";

	// Default candidate type
	private static final String TAG_ICE_DEFAULT_CANDIDATE_TYPE = "defaultcandidatetype";

	// Server reflexive address
	private static final String TAG_ICE_SERVER_REFLEXIVE_ADDRESS = "serverreflexiveaddress";

	// Primary TURN server
	private static final String TAG_ICE_PRIMARY_TURN_SERVER = "primaryturnserver";

	// Secondary TURN server
	private static final String TAG_ICE_SECONDARY_TURN_SERVER = "secondaryturnserver";

	// TURN transport type
	private static final String TAG_ICE_TURN_TRANSPORT_TYPE = "turntransporttype";

	// TURN username
	private static final String TAG_ICE_TURN_USERNAME = "username";

	// TURN password
	private static final String TAG_ICE_TURN_PASSWORD = "password";

	@Override
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// Integer fields are limited to 0 to 255, and capability and server reflexive address
		// default to 1. The string defaults are empty, while the getters fall back to "NOT_RCVD".
		return XmlNodeFactory
				.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
						new IntegerValue.ElementFactory(
								TAG_ICE_CAPABILITY, false, 0, 255,
								1),
						new IntegerValue.ElementFactory(
								TAG_ICE_DEFAULT_CANDIDATE_TYPE, false, 0, 255,
								0),
						new IntegerValue.ElementFactory(
								TAG_ICE_SERVER_REFLEXIVE_ADDRESS, false, 0,
								255, 1),
						new StringValue.ElementFactory(
								TAG_ICE_PRIMARY_TURN_SERVER, false, 0, 255,
								""),
						new StringValue.ElementFactory(
								TAG_ICE_SECONDARY_TURN_SERVER, false, 0, 255,
								""),
						new IntegerValue.ElementFactory(
								TAG_ICE_TURN_TRANSPORT_TYPE, false, 0, 255,
								0),
						new StringValue.ElementFactory(
								TAG_ICE_TURN_USERNAME, false, 0, 255,
								""),
						new StringValue.ElementFactory(
								TAG_ICE_TURN_PASSWORD, false, 0, 255,
								""),});
	}

	/**
	 * ICE default Capability
	 * 
	 * @return Capability
	 */
	public final int getIceCapabilityEnabled() {
		try {
			// On failure this returns 255, not the factory default of 1, so callers can tell a
			// failed read from a configured value.
			return getIntegerElement(TAG_ICE_CAPABILITY);
		} catch (IllegalArgumentException e) {
			return 255;
		}
	}

	/**
	 * ICE default candidate type
	 * 
	 * @return Candidate Type
	 */
	public final int getIceDefaultCandidateType() {
		try {
			return getIntegerElement(TAG_ICE_DEFAULT_CANDIDATE_TYPE);
		} catch (IllegalArgumentException e) {
			// Returns 255, which differs from the factory default of 0.
			return 255;
		}
	}

	/**
	 * ICE Server Reflexive Address
	 * 
	 * @return Server Reflexive address
	 */
	public final int getIceServerReflexiveAddressEnabled() {
		try {
			return getIntegerElement(TAG_ICE_SERVER_REFLEXIVE_ADDRESS);
		} catch (IllegalArgumentException e) {
			// Returns 255 rather than 1 when the element cannot be read.
			return 255;
		}
	}

	/**
	 * Primary TURN server
	 * 
	 * @return Primary TURN server address
	 */
	public final String getIcePrimaryTurnServerAddress() {
		try {
			return getStringElement(TAG_ICE_PRIMARY_TURN_SERVER);
		} catch (IllegalArgumentException e) {
			// "NOT_RCVD" lets callers tell a failed read apart from a configured empty string.
			return "NOT_RCVD";
		}
	}

	/**
	 * Secondary TURN server
	 * 
	 * @return Secondary TURN server address
	 */
	public final String getIceSecondaryTurnServerAddress() {
		try {
			return getStringElement(TAG_ICE_SECONDARY_TURN_SERVER);
		} catch (IllegalArgumentException e) {
			return "NOT_RCVD";
		}
	}

	/**
	 * TURN transport type
	 * 
	 * @return TURN transport type
	 */
	public final int getIceTurnTransportType() {
		try {
			return getIntegerElement(TAG_ICE_TURN_TRANSPORT_TYPE);
		} catch (IllegalArgumentException e) {
			// 255 is the highest value the factory accepts and is also the failure result.
			return 255;
		}
	}

	/**
	 * TURN username
	 * 
	 * @return TURN username
	 */
	public final String getIceTurnUsername() {
		try {
			return getStringElement(TAG_ICE_TURN_USERNAME);
		} catch (IllegalArgumentException e) {
			// Returns "NOT_RCVD" rather than the empty default, as the other string getters here
			// do.
			return "NOT_RCVD";
		}
	}

	/**
	 * TURN password
	 * 
	 * @return TURN password
	 */
	public final String getIceTurnPassword() {
		try {
			return getStringElement(TAG_ICE_TURN_PASSWORD);
		} catch (IllegalArgumentException e) {
			// Returned as stored; this class does no decryption.
			return "NOT_RCVD";
		}
	}

	/**
	 * Creates ICE document using the given name.
	 * 
	 * @param name
	 *            ICE document name.
	 */
	public XmlIceObject(XmlPathName name) {
		super(name);
	}
}
