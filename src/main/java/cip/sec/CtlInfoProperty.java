package cip.sec;

import cip.logger.Alarmer;
import cip.logger.Level;
import cip.logger.TLInfoAlarm;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * This class keeps the CTL information for the device. It also listens for
 * BooleanProperty called "secvalid" under Network Settings. When the listener
 * hears that this property has been toggled, it will update itself.
 * 
 * @see ISecurity#getCtlInfo()
 */

public class CtlInfoProperty extends Property implements IPropertyListener {
	/**
	 * Name of the Property
	 */
	public static final String PROPERTY_NAME = "device.settings.security.ctlinfo";

	/**
	 * Used to obtain the certificate information for the device.
	 */
	private ISecurity security;

	/**
	 * Contains all CTL information for the device.
	 */
	private CtlInfoObject ctlInfo;

	/**
	 * Cached CTL hash.
	 */
	private String CTLHash = null;

	/**
	 * Cached ITL hash.
	 */
	private String ITLHash = null;

	/**
	 * Indicates if a TLInfoAlarm should be generated when the ctl
	 * information is updated.
	 */
	private static boolean needTLAlarm = false;

	/**
	 * Indicates the result of the last update.
	 */
	private static int updateResult = 0;

	/**
	 * Index of common name in subject name.
	 */
	public static final int SN_commonName_index = 0;

	/**
	 * Index of organization name in subject name.
	 */
	public static final int SN_organizationName_index = 1;

	/**
	 * Index of organization unit in subject name.
	 */
	public static final int SN_organizationalUnit_index = 2;
	
	/**
	 * Prefix for the common name in the subject name string.
	 */
	public static final String SN_commonName = "CN";
	
	/**
	 * Prefix for the organization name in the subject name string.
	 */
	public static final String SN_organizationName = "O";
	
	/**
	 * Prefix for the organization unit name in the subject name string.
	 */
	public static final String SN_organizationalUnitName = "OU";

	/**
	 * Normal and only constructor. Creates the empty CtlInfoObject.
	 */
	public CtlInfoProperty() {
		// Starts with an empty CtlInfoObject so the item getters and dispose() have an object to
		// call before the first update().
		ctlInfo = new CtlInfoObject();
	}

	/**
	 * Gets the ISecurity service and adds a listener to the valid/invalid
	 * network settings property.
	 */
	protected void initialize() {
		super.initialize();

		// The ISecurity service must exist by now; update() and the hash getters dereference
		// security without a null check.
		security = (ISecurity) SystemManager.getService(ISecurity.class)
				.getInterface(ISecurity.class);

		// A missing "secvalid" property is only traced, not rethrown, so initialization still
		// completes but this property will never refresh itself from that toggle.
		try {
			SystemManager.getPropertyManager().getProperty(
					"device.settings.network.secvalid").addListener(this);
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(this.getClass().getName(),
						"?", "Failed to add listener for: "
								+ "device.settings.network.secvalid");
		}
	}

	/**
	 * Unregister as listener. Disposes the CtlInfoObject. This way the native
	 * truster list object can be freed.
	 */
	protected void dispose() {
		super.dispose();
		try {
			SystemManager.getPropertyManager().getProperty(
					"device.settings.network.secvalid").removeListener(this);
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(this.getClass().getName(),
						"?", "Failed to remove listener for: "
								+ "device.settings.network.secvalid");
		}

		// Released after unregistering, so propertyChanged() cannot start an update() on an object
		// that is being torn down.
		ctlInfo.dispose();
	}

	/**
	 * This method implements the actual updating operation. It is also called
	 * by the propertyChanged method of the property listener.
	 * 
	 * @see cip.props.Property
	 */
	public void update() {
		// The previous object is disposed before being replaced, so native resources held by the
		// old list are freed on every refresh.
		if (ctlInfo != null) {
			ctlInfo.dispose();
		}

		ctlInfo = security.getCtlInfo();
		// When native lookup fails, an empty object is installed and both hashes are set to "", so
		// isCtlInstalled() and isItlInstalled() report false rather than querying security again.
		if (ctlInfo == null) {
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(this.getClass().getName(),
						"?", "Error getting CtlInfoObject from native");
			ctlInfo = new CtlInfoObject();
			CTLHash = "";
			ITLHash = "";
		} else {
			// The hashes are re-read together with the list so that the cached values match the
			// CtlInfoObject just installed.
			CTLHash = security.getCertHash(2); // CTL
			ITLHash = security.getCertHash(3); // ITL
		}

		// Listeners are notified only after ctlInfo and both hashes have been replaced, so they
		// never observe a half-updated state.
		setPropertyChanged();
		commit();
	}

	/**
	 * Returns a string representation of the ctl truster list information.
	 * 
	 * @return CTL truster list information
	 */
	public String toStringCtl() {
		return ctlInfo.toStringCtl();
	}

	/**
	 * Returns a string representation of the itl truster list information.
	 * 
	 * @return ITL truster list information
	 */
	public String toStringItl() {
		return ctlInfo.toStringItl();
	}

	/**
	 * Gets the number of truster list items in the CTL truster list.
	 * 
	 * @return integer value showing the number of truster list items in the CTL
	 *         truster list.
	 */
	public int getCtlCount() {
		return ctlInfo.getCtlCount();
	}

	/**
	 * Gets the number of truster list items in the ITL truster list.
	 * 
	 * @return integer value showing the number of truster list items in the ITL
	 *         truster list.
	 */
	public int getItlCount() {
		return ctlInfo.getItlCount();
	}

	/**
	 * Checks if the ctl is installed on the device.
	 * 
	 * @return true if the ctl is installed on the device, false otherwise.
	 */
	public boolean isCtlInstalled() {
		// A hash that is empty or only whitespace counts as not installed; a null from getCertHash
		// would throw here.
		if (!(getCtlHash().trim().equals(""))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if the itl is installed on the device.
	 * 
	 * @return true if the itl is installed on the device, false otherwise.
	 */
	public boolean isItlInstalled() {
		if (!(getItlHash().trim().equals(""))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clears out the cached hashes for CTL and ITL.
	 */
	public void clearTLHash() {
		// These are cleared to "" and not null, so the getters will not fetch again; the lists
		// stay marked as not installed until update() runs.
		CTLHash = "";
		ITLHash = "";
	}

	/**
	 * Gets the hash for the ctl truster list certificate.
	 * 
	 * @return String value showing the ctl truster list hash.
	 */
	public String getCtlHash() {
		// Lazy fetch: null means not yet read. Once a value is cached, including "", it is
		// returned until update() or clearTLHash() changes it.
		if (CTLHash == null) {
			CTLHash = security.getCertHash(2); // CTL
		}
		return CTLHash;
	}

	/**
	 * Gets the hash for the itl truster list certificate.
	 * 
	 * @return String value showing the itl truster list hash.
	 */
	public String getItlHash() {
		if (ITLHash == null) {
			ITLHash = security.getCertHash(3); // ITL
		}
		return ITLHash;
	}

	/**
	 * Method to get the subject of the specified ctl truster list item.
	 * 
	 * @param item
	 *            Zero-based index of the specific ctl item.
	 * @return subject name of the specified ctl item.
	 */
	public String getCtlItemName(int item) {
		// The item index is passed straight to CtlInfoObject; any range checking happens there.
		return ctlInfo.getCtlItem(item).getSubjectName();
	}

	/**
	 * Method to get the subject of the specified itl truster list item.
	 * 
	 * @param item
	 *            Zero-based index of the specific itl item.
	 * @return subject name of the specified itl item.
	 */
	public String getItlItemName(int item) {
		return ctlInfo.getItlItem(item).getSubjectName();
	}

	/**
	 * Method to get the subject name of the specified ctl truster list item.
	 * 
	 * @param item
	 *            Zero-based index of the specific ctl item.
	 * @return subject name of the specified ctl item.
	 * @pre item must be a valid ctl item
	 */
	public String getCtlSubjectName(int item) {
		return ctlInfo.getCtlItem(item).getSubjectName();
	}

	/**
	 * Method to get the subject name of the specified itl truster list item.
	 * 
	 * @param item
	 *            Zero-based index of the specific itl item.
	 * @return subject name of the specified itl item.
	 * @pre item must be a valid itl item
	 */
	public String getItlSubjectName(int item) {
		return ctlInfo.getItlItem(item).getSubjectName();
	}

	/**
	 * Method to get the localized role string of the specified ctl truster list
	 * item.
	 * 
	 * @param item
	 *            Zero-based index of the specific ctl item.
	 * @return A String that is the role of the specified ctl item.
	 */
	public String getLocalizedCtlItemRole(int item) {
		return ctlInfo.getCtlItem(item).getLocalizedRole();
	}

	/**
	 * Method to get the English role string of the specified ctl truster list
	 * item.
	 * 
	 * @param item
	 *            Zero-based index of the specific ctl item.
	 * @return A String that is the role of the specified ctl item.
	 */
	public String getUnLocalizedCtlItemRole(int item) {
		return ctlInfo.getCtlItem(item).getUnLocalizedRole();
	}

	/**
	 * Method to get the localized role string of the specified itl truster list
	 * item.
	 * 
	 * @param item
	 *            Zero-based index of the specific itl item.
	 * @return A String that is the role of the specified itl item.
	 */
	public String getLocalizedItlItemRole(int item) {
		return ctlInfo.getItlItem(item).getLocalizedRole();
	}

	/**
	 * Method to get the English role string of the specified itl truster list
	 * item.
	 * 
	 * @param item
	 *            Zero-based index of the specific itl item.
	 * @return A String that is the role of the specified itl item.
	 */
	public String getUnLocalizedItlItemRole(int item) {
		return ctlInfo.getItlItem(item).getUnLocalizedRole();
	}

	/**
	 * Method to get the role number of the specified ctl truster list item.
	 * 
	 * @param item
	 *            Zero-based index of the specific ctl item.
	 * @return the role number of the specified ctl item.
	 */
	public int getCtlItemRole(int item) {
		return ctlInfo.getCtlItem(item).getRole().getRole();
	}

	/**
	 * Method to get the role number of the specified itl truster list item.
	 * 
	 * @param item
	 *            Zero-based index of the specific itl item.
	 * @return the role number of the specified itl item.
	 */
	public int getItlItemRole(int item) {
		return ctlInfo.getItlItem(item).getRole().getRole();
	}

	/**
	 * Method to get the role string of the specified ctl truster list item.
	 * 
	 * @param item
	 *            Zero-based index of the specific ctl item.
	 * @param useLocalized
	 *            if true the localized variant is returned
	 * @return A String that is the role of the specified ctl item.
	 */
	public String getCtlItemRole(int item, boolean useLocalized) {
		return ctlInfo.getCtlItem(item).getRole().toString(useLocalized);
	}

	/**
	 * Method to get the role string of the specified itl truster list item.
	 * 
	 * @param item
	 *            Zero-based index of the specific itl item.
	 * @param useLocalized
	 *            if true the localized variant is returned
	 * @return A String that is the role of the specified itl item.
	 */
	public String getItlItemRole(int item, boolean useLocalized) {
		return ctlInfo.getItlItem(item).getRole().toString(useLocalized);
	}

	/**
	 * Method to get if the specified ctl item has a certificate available.
	 * 
	 * @param item
	 *            Zero-based index of the specific ctl item.
	 * @return True if certificate is available for this item, false otherwise.
	 */
	public boolean getCtlItemCert(int item) {
		return ctlInfo.getCtlItem(item).hasCert();
	}

	/**
	 * Method to get if the specified itl item has a certificate available.
	 * 
	 * @param item
	 *            Zero-based index of the specific itl item.
	 * @return True if certificate is available for this item, false otherwise.
	 */
	public boolean getItlItemCert(int item) {
		return ctlInfo.getItlItem(item).hasCert();
	}

	/**
	 * Used to read all attributes of the CtlProperty from a file or disk. There
	 * is no functionality to support this method since all information for the
	 * CtlInfoProperty is kept on the native side.
	 * 
	 * @param FilePTD
	 * @throws EOFException
	 * @throws IOException
	 */
	public void readAttributes(final DataInput FilePTD)
			throws EOFException, IOException {
	}

	/**
	 * Used to write all attributes in the CtlProperty to the file. There is no
	 * functionality to support this method since all information for the
	 * CtlProperty is kept on the native side.
	 * 
	 * @param FilePTD
	 *            DataOutput object to write data attributes of the object.
	 * @exception java.io.IOException
	 */
	public void writeAttributes(final DataOutput FilePTD)
			throws IOException {
	}

	/**
	 * Gets the attribute version of object.
	 * 
	 * @return Attribute version.
	 */
	public int getClassVersion() {
		// Reported even though readAttributes and writeAttributes persist nothing.
		return 3;
	}

	/**
	 * Not used by this class.
	 * 
	 * @param property
	 *            Property that was added.
	 */
	public void propertyAdded(final Property property) {
		// not used (must be included so PropertyListener interface is fulfilled)
	}

	/**
	 * Not used by this class.
	 * 
	 * @param property
	 *            Property that was removed.
	 */
	public void propertyRemoved(final Property property) {
		// not used (must be included so PropertyListener interface is fulfilled)
	}

	/**
	 * This method is triggered if a boolean property with listeners to this
	 * property is toggled. When this boolean property becomes true, the
	 * property values are updated for the truster lists, and the alarm is
	 * generated if needed.
	 * 
	 * @param property
	 *            Boolean property changed.
	 */
	public void propertyChanged(final Property property) {
		// Only an exact BooleanProperty, not a subclass, set to true triggers a refresh; a change
		// to false is ignored.
		if (property.getClass() == BooleanProperty.class
				&& ((BooleanProperty) property).getValue() == true) {
			update();
			if (needTLAlarm == true) {
				// The alarm carries the result stored by setTLAlarmInfo. The flag is reset after
				// one alarm, so each setTLAlarmInfo(true, ...) produces at most one alarm.
				Alarmer.alarm(new TLInfoAlarm(updateResult));
				setTLAlarmInfo(false, 0);
			}
		}
	}

	/**
	 * This helper method updates the alarm information to be used when the
	 * ctlInfo property is updated.
	 * 
	 * @param newNeedTLAlarm
	 *            Determines if an alarm should be generated when the ctlInfo
	 *            property is updated.
	 * @param newUpdateResult
	 *            The result of the ctlInfo update.
	 */
	public static void setTLAlarmInfo(boolean newNeedTLAlarm,
			int newUpdateResult) {
		// The fields are static, so this flag is shared by every instance; the first true toggle
		// that any instance sees consumes it.
		needTLAlarm = newNeedTLAlarm;
		updateResult = newUpdateResult;
	}

	/**
	 * Parse the subject name entry: a string of name=value assignments, each
	 * terminated by ";". Only the CN, O and OU components are extracted.
	 * 
	 * @param snString
	 *            the subject name entry as returned
	 * @return an array of the names
	 */
	public static String[] parseSNString(String snString) {
		/* Initialize the return value */
		String fields[] = new String[3]; // Only have three fields to return now
		fields[SN_commonName_index] = "";
		fields[SN_organizationName_index] = "";
		fields[SN_organizationalUnit_index] = "";

		// snString must not be null. A trailing segment without ";" is left in currentstr and
		// ignored whenever at least one ";" exists.
		String currentstr = new String(snString);
		Vector unparsed = new Vector();

		/*
		 * Break the entry into separate name=value pairs expressed as sub
		 * strings
		 */

		while (currentstr.indexOf(";") >= 0) {
			// Example: "CN=a;O=b;OU=c;" gives the pieces "CN=a", "O=b" and "OU=c".
			unparsed.add(currentstr.substring(0, currentstr.indexOf(";")));
			currentstr = currentstr.substring(currentstr.indexOf(";") + 1);
		}
		/* No ";"-terminated pairs found; accept a lone common name */
		if (unparsed.size() == 0) {
			// This fallback applies only when there is no ";" at all. For example, "CN=phone"
			// yields a CN of "phone", and any other single value yields all three fields as "".
			if (snString.startsWith("CN=")) { // Only have a common name value
				fields[SN_commonName_index] = snString.substring(snString
						.indexOf('=') + 1);
			}
		}
		/* Now parse each name=value pairs */
		for (int i = 0; i < unparsed.size(); i++) {
			String subName = (String) unparsed.elementAt(i);
			// Prefix matching is case-sensitive and must have no leading space; a repeated key
			// keeps its last value. "O=" cannot match "OU=x", so the order of these tests does not
			// matter.
			if (subName.startsWith("CN=")) {
				fields[SN_commonName_index] = subName.substring(subName
						.indexOf('=') + 1);
			} else if (subName.startsWith("O=")) {
				fields[SN_organizationName_index] = subName.substring(subName
						.indexOf('=') + 1);
			} else if (subName.startsWith("OU=")) {
				fields[SN_organizationalUnit_index] = subName.substring(subName
						.indexOf('=') + 1);
			}
		}
		return fields;
	}

	/** Returns the common name of the specified CTL or ITL entry. */
	public String getFirstTLSubjectName (boolean ctl, int ctlItem) {
		return getCommonTLSubjectName (ctl, ctlItem, SN_commonName_index);
	}

	/**
	 * helper method to retrieve standardized subject name values from common
	 * ctl/itl entry formats
	 * 
	 * @param ctl
	 *            true for CTL entry, false for ITL
	 * @param ctlItem
	 *            index of ctl entry
	 * @param SN_index
	 *            index of name field in TL entry (see parseSNString)
	 * @return requested attribute value
	 */
	public String getCommonTLSubjectName (boolean ctl, int ctlItem,
			int SN_index) {
		String subjectName;
		if (ctl) {
			subjectName = getCtlSubjectName(ctlItem);
		} else {
			subjectName = getItlSubjectName(ctlItem);
		}

		String commonNames[] = parseSNString(subjectName);
		// SN_index must be 0..2 (the SN_*_index constants), otherwise
		// ArrayIndexOutOfBoundsException is thrown.
		return commonNames[SN_index];
	}

}
