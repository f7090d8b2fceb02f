/*
 * Stores a DSCP setting as an integer property and renders it as a class name for display, with
 * keys and defaults for three kinds of traffic.
 */
package cip.io;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * Integer property holding a DSCP value.
 */
public final class DscpProperty extends IntegerProperty {

	/**
	 * Indicates, which version of the property format is used.
	 */
	private static final int PROPERTY_VERSION = 2;

	public static final String DSCP_HTTP = "device.config.io.dscp.services";
	public static final String DSCP_TFTP = "device.config.io.dscp.config";
	public static final String DSCP_CALL_CONTROL = "device.config.io.dscp.connections";

	/**
	 * Through toString, CALL_CONTROL_DEFAULT of 96 renders as CS3, and the TFTP and HTTP defaults
	 * of 0 render as the default label.
	 */
	public static final int CALL_CONTROL_DEFAULT = 96;
	public static final int TFTP_DEFAULT = 0;
	public static final int HTTP_DEFAULT = 0;

	public DscpProperty(int value) {
		super();
		setValue(value);
	}

	public DscpProperty() {
		super();
		setValue(0);
	}

	public int getClassVersion() {
		return PROPERTY_VERSION;
	}

	/**
	 * Uses the extended form, so a value of 0 shows the localized phrase rather than the plain
	 * word Default.
	 */
	public String toString() {
		return toString(true);
	}

	/**
	 * Returns a human readable format of the DiffServe Point.
	 *
	 * @param extended specifies whether the full human name should be returned
	 */
	public String toString(boolean extended) {

		String returnedString = "";

		// Only the listed values have names. Any other value, for example 100, falls to default
		// and yields an empty string.
		switch (getValue()) {
			case 0 :
				// Zero is the only case whose text depends on extended: phrase 627 from PhraseTags
				// when true, otherwise the fixed word Default.
				returnedString =
					extended ? PhraseTags.getPhraseText(627) : "Default";
				break;

			case 32 :
				returnedString = "CS1";
				break;

			case 40 :
				returnedString = "AF11";
				break;

			case 48 :
				returnedString = "AF12";
				break;

			case 56 :
				returnedString = "AF13";
				break;

			case 64 :
				returnedString = "CS2";
				break;

			case 72 :
				returnedString = "AF21";
				break;

			case 80 :
				returnedString = "AF22";
				break;

			case 88 :
				returnedString = "AF23";
				break;

			case 96 :
				returnedString = "CS3";
				break;

			case 104 :
				returnedString = "AF31";
				break;

			case 112 :
				returnedString = "AF32";
				break;

			case 120 :
				returnedString = "AF33";
				break;

			case 128 :
				returnedString = "CS4";
				break;

			case 136 :
				returnedString = "AF41";
				break;

			case 144 :
				returnedString = "AF42";
				break;

			case 152 :
				returnedString = "AF43";
				break;

			case 160 :
				returnedString = "CS5";
				break;

			case 184 :
				returnedString = "EF";
				break;

			case 192 :
				returnedString = "CS6";
				break;

			case 224 :
				returnedString = "CS7";
				break;

			default :
				break;
		}

		return returnedString;
	}
}
