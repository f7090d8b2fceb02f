package cip.l10n;

import cip.app.KeypadKey;
import cip.io.FileSystem;
import cip.props.PropertyFormatException;
import cip.util.StringEnum;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.simple.JSONArray;

/**
 * Provides access to the key onscreen lists property. This is different from
 * most other LocaleItemProperties in that it is never displayed to the user and
 * is strictly a communication vehicle between non-loadable localizable members
 * of the locale and the LcdMenuFrame.
 * </p>
 * This class is stored and retrieved in accordance with the LocalePropertyDesc
 * contract.
 *
 * 
 */
public final class KateProperty extends LocaleItemProperty {
	/**
	 * The name of this Property. This is used to uniquely identify this
	 * property.
	 */
	public static final String PROPERTY_NAME = "device.localization.kate";

	// -------------------------------------------------------------------------
	/** Default Kate keys available */
	// -------------------------------------------------------------------------
	public static final StringEnum KATE_PINYIN = new StringEnum("Pinyin");
	/**
	 * These ids are the list names used as kateData keys. getListFromKey compares DateExt, TimeExt
	 * and Hex by reference, so callers must pass these exact getId() strings for the built-in
	 * tables to be used.
	 */
	public static final StringEnum KATE_ALPHA = new StringEnum("Alpha");
	public static final StringEnum KATE_EQUATION = new StringEnum("Equation");
	public static final StringEnum KATE_UPPER = new StringEnum("Upper");
	public static final StringEnum KATE_LOWER = new StringEnum("Lower");
	public static final StringEnum KATE_SEARCH = new StringEnum("Search");
	public static final StringEnum KATE_NUMERIC = new StringEnum("Numeric");
	public static final StringEnum KATE_TELEPHONE = new StringEnum("Telephone");
	public static final StringEnum KATE_HEX = new StringEnum("Hex");
	public static final StringEnum KATE_DECIMAL = new StringEnum("Decimal");
	public static final StringEnum KATE_IPV4ADDR = new StringEnum("IPv4Addr");
	public static final StringEnum KATE_DATE = new StringEnum("Date");
	public static final StringEnum KATE_TIME = new StringEnum("Time");
	public static final StringEnum KATE_DATE_EXT = new StringEnum("DateExt");
	public static final StringEnum KATE_TIME_EXT = new StringEnum("TimeExt");
	/** kate type when no value exists for an id */
	public static final StringEnum KATE_UNDEFINED = new StringEnum("Undefined");

	// -------------------------------------------------------------------------
	/** Max number of kate keys */
	// -------------------------------------------------------------------------
	public static final int MAX_KATE_KEYS = 12;

	// -------------------------------------------------------------------------
	/** xml file name for this property */
	// -------------------------------------------------------------------------
	private static final String FILE_NAME = "gen-kate.utf8.xml";

	// -------------------------------------------------------------------------
	/** directory path for this property */
	// -------------------------------------------------------------------------
	private static final String FILE_PATH = "/resources/xml/";

	// -------------------------------------------------------------------------
	/** Kate uses a String[] table for each key */
	// -------------------------------------------------------------------------
	private Hashtable kateData = new Hashtable();
	// -------------------------------------------------------------------------
	/** List names */
	// -------------------------------------------------------------------------
	private Vector listNames = new Vector();

	// -------------------------------------------------------------------------
	/** Defaults to be used when the getListFromKey API is invoked for a key */
	// -------------------------------------------------------------------------
	private static final String[] hexList = { "0", "1", "2abc", "3def", "4",
			"5", "6", "7", "8", "9", ":", "" };

	/**
	 * Each built-in table has MAX_KATE_KEYS (12) entries, indexed 0-9 for digits, 10 for star and
	 * 11 for pound. The empty last entry means pound produces nothing.
	 */
	private static final String[] dateExtList = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "/", "" };
	private static final String[] timeExtList = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", ":", "" };

	/**
	 * Clear all kate data.
	 */
	public void clearValues() {
		// kateData and listNames must be cleared together. listNames holds the insertion order of
		// the keys in kateData.
		kateData.clear();
		listNames.removeAllElements();
	}

	/**
	 * Returns true only if two string arrays are exactly the same.
	 */
	private boolean equals(String[] arr1, String[] arr2) {
		// Both arrays must be non-null. A null element is equal only to a null element.
		if (arr1.length != arr2.length) {
			return false;
		}

		for (int i = 0; i < arr1.length; i++) {
			if (arr1[i] == null ? arr2[i] != null : !arr1[i].equals(arr2[i])) {
				return false;
			}
		}

		return true;
	}

	// -------------------------------------------------------------------------
	/**
	 * Sets the value for a particular kate key
	 * 
	 * @param key
	 *            is the name reference for the key to set
	 * @param list
	 *            is value to associate with the key
	 */
	// -------------------------------------------------------------------------
	public void setValue(String key, String[] list) {
		if (kateData.containsKey(key)) {
			// If the list is unchanged, the call returns here and the key keeps its position in
			// listNames.
			if (equals((String[]) kateData.get(key), list)) {
				return;
			}

			// A changed list is removed and re-added, so the key moves to the end of listNames.
			// That order is what writeAttributes persists.
			kateData.remove(key);
			listNames.removeElement(key);
		}

		// A private copy is stored, so callers may reuse their array afterwards. readAttributes
		// relies on this because it refills one shared buffer for every key.
		String[] temp = new String[list.length];
		System.arraycopy(list, 0, temp, 0, temp.length);

		kateData.put(key, temp);
		listNames.addElement(key);
	}

	// -------------------------------------------------------------------------
	/**
	 * Returns the available lists
	 * 
	 * @return list
	 */
	// -------------------------------------------------------------------------
	public String[] getListNames() {
		// The names come back in insertion order. A fresh array is built on every call.
		String[] list = new String[listNames.size()];
		for (int i = 0; i < listNames.size(); ++i) {
			list[i] = (String) listNames.elementAt(i);
		}
		return list;
	}

	// -------------------------------------------------------------------------
	/**
	 * Returns all values in the kate table.
	 * 
	 * @return a string of the table values
	 */
	// -------------------------------------------------------------------------
	public String getAllValues() {
		String[] nameList = getListNames();

		String[] strArr = new String[nameList.length];
		String innerStr = "";
		for (int i = 0; i < nameList.length; ++i) {
			// Each list is rendered with a trailing ", ". For example, Hex with {"0","1"} becomes
			// "Hex=0, 1, ".
			String[] vtemp = getLists(nameList[i]);
			for (int j = 0; j < vtemp.length; ++j) {
				innerStr += vtemp[j] + ", ";
			}
			strArr[i] = nameList[i] + "=" + innerStr;
			innerStr = "";
		}

		String returnStr = "";
		for (int i = 0; i < nameList.length; ++i) {
			returnStr += strArr[i] + "\n\n";
		}
		return returnStr;
	}

	// -------------------------------------------------------------------------
	/**
	 * Only returns available alpha characters from in a JSON format. This is
	 * JSONArray format.
	 * 
	 * @return alpha
	 */
	// -------------------------------------------------------------------------
	@SuppressWarnings("unchecked")
	public String getAlphaListInJson() {
		String[] listNames = getListNames();
		for (int i = 0; i < listNames.length; ++i) {
			// The match ignores case, unlike getCharFromKey, which looks up exactly "Alpha".
			if (listNames[i].equalsIgnoreCase("Alpha")) {
				return JSONArray.toJSONString(Arrays.asList(getLists(
						listNames[i])));
			}
		}

		// When there is no Alpha list, this returns "{}", an empty JSON object rather than an
		// empty array.
		return "{}";
	}

	// -------------------------------------------------------------------------
	/**
	 * Return the list for the requested key.
	 * 
	 * @param key
	 *            is the requested key
	 */
	// -------------------------------------------------------------------------
	public String[] getLists(String key) {
		// Returns the stored array itself, not a copy, or null for an unknown key.
		return (String[]) kateData.get(key);
	}

	// -------------------------------------------------------------------------
	/**
	 * Returns a list given a key name and key number. The key name reference
	 * constants are defined above. If the requested key number is not within
	 * the list an empty string is returned.
	 * 
	 * @param key
	 *            is the requested key name
	 * @param keyNum
	 *            is the requested key number
	 */
	// -------------------------------------------------------------------------
	public String getListFromKey(String key, int keyNum) {
		String[] ktemp = null;

		// Top priority for dateext
		if (key == KATE_DATE_EXT.getId()) {
			ktemp = dateExtList;
		} else if (key == KATE_TIME_EXT.getId()) {
			ktemp = timeExtList;
		} else if (key == KATE_HEX.getId()) {
			ktemp = hexList;
		} else {
			ktemp = (String[]) kateData.get(key);
		}

		// keyNum must be non-negative. An unknown key that is not built in gives a null ktemp, and
		// this line then throws NullPointerException.
		if (keyNum < ktemp.length) {
			return ktemp[keyNum];
		} else {
			return "";
		}
	}

	public String getListFromKey(String key, KeypadKey keypadkey) {
		// Keypad keys outside 0-9, star and pound keep MAX_KATE_KEYS (12), which is out of range
		// for every 12-entry table and so yields "".
		int keyNum = MAX_KATE_KEYS;

		if (keypadkey.equals(KeypadKey.ZERO)) {
			keyNum = 0;
		} else if (keypadkey.equals(KeypadKey.ONE)) {
			keyNum = 1;
		} else if (keypadkey.equals(KeypadKey.TWO)) {
			keyNum = 2;
		} else if (keypadkey.equals(KeypadKey.THREE)) {
			keyNum = 3;
		} else if (keypadkey.equals(KeypadKey.FOUR)) {
			keyNum = 4;
		} else if (keypadkey.equals(KeypadKey.FIVE)) {
			keyNum = 5;
		} else if (keypadkey.equals(KeypadKey.SIX)) {
			keyNum = 6;
		} else if (keypadkey.equals(KeypadKey.SEVEN)) {
			keyNum = 7;
		} else if (keypadkey.equals(KeypadKey.EIGHT)) {
			keyNum = 8;
		} else if (keypadkey.equals(KeypadKey.NINE)) {
			keyNum = 9;
		} else if (keypadkey.equals(KeypadKey.STAR)) {
			keyNum = 10;
		} else if (keypadkey.equals(KeypadKey.POUND)) {
			keyNum = 11;
		}

		return getListFromKey(key, keyNum);
	}

	public KeypadKey getKeyPadKey(String key, char chara) {
		String search = String.valueOf(chara);
		String[] ktemp = getLists(key);

		int i = 0;
		// If the character is in no entry, i ends at ktemp.length, and that index is what gets
		// passed to KeypadKey.getKey. With 12 lists, for example, it asks for "12".
		for (i = 0; i < ktemp.length; i++) {
			if (ktemp[i].indexOf(search) >= 0) {
				break;
			}
		}

		// Indices 10 and 11 are converted to the strings "10" and "11" here, not to star and pound
		// names.
		return KeypadKey.getKey(String.valueOf(i));
	}

	// -------------------------------------------------------------------------
	/**
	 * Returns a particular character given a pos. This method should be used to
	 * determine which character the user would like to use from one particular
	 * key. If pos is zero or the key has an empty list a space is returned.
	 * 
	 * @param keyNum
	 *            is the key number to interpret pos in context of
	 * @param pos
	 *            is the press of this key to return
	 */
	// -------------------------------------------------------------------------
	public char getAlphaKey(int keyNum, int pos) {
		return getCharFromKey("Alpha", keyNum, pos);
	}

	public char getEquationKey(int keyNum, int pos) {
		return getCharFromKey("Equation", keyNum, pos);
	}

	public char getUpperKey(int keyNum, int pos) {
		return getCharFromKey("Upper", keyNum, pos);
	}

	public char getLowerKey(int keyNum, int pos) {
		return getCharFromKey("Lower", keyNum, pos);
	}

	public char getHexKey(int keyNum, int pos) {
		return getCharFromKey("Hex", keyNum, pos);
	}

	private char getCharFromKey(String id, int keyNum, int pos) {
		// pos is 1-based. A negative pos makes index negative, and charAt then throws.
		int index = pos - 1; // pos should be 1 based, subtract here for easier to
		// read code below
		String list = getListFromKey(id, keyNum);
		if ((list == null) || (pos == 0) || (list.length() == 0)) {
			// If pos is zero then we did not press any key, otherwise
			// if we are here it means we were passed an empty list
			return ' ';
		}

		// If only one key default to it
		if (list.length() == 1) {
			// A one-character key always returns that character, however many times it is pressed.
			return list.charAt(0);
		}

		if (index < list.length()) {
			// Return the requested pos
			return list.charAt(index);
		} else {
			// Return the pos that is pos modulo list.length maps to
			return list.charAt(index % list.length());
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Read the Property in from a stream.
	 */
	// ------------------------------------------------------------------------
	public void readAttributes(DataInput istream) throws IOException {
		super.readAttributes(istream);
		// Data read from the stream replaces the current lists instead of merging into them.
		clearValues();
		// One buffer is reused for every key. Only its first numEntries slots are passed to
		// setValue.
		String key, list[] = new String[KateProperty.MAX_KATE_KEYS];
		int numKeys = istream.readInt();
		for (int i = 0; i < numKeys; ++i) {
			key = istream.readUTF();

			int numEntries = istream.readInt();
			// Entry counts are limited to 0..12, which also guards against a corrupt stream.
			if (numEntries < 0 || numEntries > list.length) {
				throw new IOException("Invalid kate list size " + numEntries
						+ " for key " + key);
			}
			for (int j = 0; j < numEntries; ++j) {
				list[j] = istream.readUTF();
			}
			String[] entries = new String[numEntries];
			System.arraycopy(list, 0, entries, 0, numEntries);
			setValue(key, entries);
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Write the Property out to a stream.
	 */
	// ------------------------------------------------------------------------
	public void writeAttributes(DataOutput ostream) throws IOException {
		super.writeAttributes(ostream);
		// The format is: key count, then for each key its name, its entry count and its entries in
		// UTF. readAttributes expects this exact order.
		int numKeys = listNames.size();
		String[] listnames = this.getListNames();
		ostream.writeInt(numKeys);
		for (int i = 0; i < numKeys; ++i) {
			ostream.writeUTF(listnames[i]);
			String[] temp = this.getLists(listnames[i]);
			ostream.writeInt(temp.length);

			for (int j = 0; j < temp.length; ++j) {
				// Null entries, such as unset slots from processFile, are written as "", and the
				// stored array is also changed in place.
				if (temp[j] == null) {
					temp[j] = "";
				}

				ostream.writeUTF(temp[j]);
			}
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Get the name of the xml file holding the kate lists.
	 * 
	 * @return Name of the kate xml file.
	 */
	// ------------------------------------------------------------------------
	protected String getFileName() {
		return FILE_NAME;
	}

	// ------------------------------------------------------------------------
	/**
	 * Get the name of the directory holding the kate xml file.
	 * 
	 * @return Name of the directory of the kate xml file.
	 */
	// ------------------------------------------------------------------------
	protected String getFilePath() {
		return FILE_PATH;
	}

	// ------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.l10n.LocaleItemProperty#processFile(java.lang.String)
	 */
	// ------------------------------------------------------------------------
	boolean processFile(String filePath) {
		XmlDocument xmlData = null;
		// Create parser
		FileInputStream fis = null;
		try {
			XmlParserIF xpif = XmlParserFactory
					.createParser(new XmlDocumentFactory("selectLists",
							XmlSelectListsObject.class));

			// Read the stream, passing it off to the parser for parsing
			fis = new FileInputStream(FileSystem.getActualPath(filePath));
			// An IOException other than FileNotFoundException is not caught here and propagates as
			// unchecked. If parsing succeeds, the stream is closed on line 548.
			xmlData = xpif.parse(fis, true);

			xpif.clearCaches();
			closestream(fis);
		} catch (FileNotFoundException ex) {
			// The stream was never opened, so there is nothing to close. xmlData stays null and
			// the method reports failure below.
			TraceDefaults.info(this.getClass().getName(), "processFile",
					"Could not find " + filePath + "tones");
		} catch (XmlParserException ex1) {
			closestream(fis);
		}
		// Process the data read
		if (xmlData != null && xmlData.getClass() == XmlSelectListsObject.class) {
			XmlSelectListsObject objs = (XmlSelectListsObject) xmlData;

			Iterator it = objs.getSelectListIter();
			while (it.hasNext()) {
				XmlSelectListElement obj = (XmlSelectListElement) it.next();

				// Slots are filled by the ATT_I index. Indices that are not present stay null, and
				// an index beyond the count throws.
				String[] vtemp = new String[obj.getKateListCount()];
				Iterator it2 = obj.getListIter();
				while (it2.hasNext()) {
					XmlListElement ele = (XmlListElement) it2.next();
					vtemp[ele.getATT_I()] = ele.getATT_L();
				}

				TraceDefaults.info(this.getClass().getName(), "processFile",
						"name: " + obj.getType() + ",list:" + vtemp);
				setValue(obj.getType(), vtemp);
			}

		} else {
			// Lists that were already set are not rolled back here. Reverting is left to the
			// caller.
			return true; // failure
		}

		// All is well
		this.setPropertyChanged();

		return false; // success
	}

	// ------------------------------------------------------------------------
	/**
	 * Close the stream passed in
	 * 
	 * @param fis
	 *            is the stream to close
	 */
	// ------------------------------------------------------------------------
	private void closestream(InputStream fis) {
		try {
			fis.close();
		} catch (IOException ex2) {
			TraceDefaults.error(this.getClass().getName(), "",
					"Font File Close exception!");
		}
	}

	// -------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.props.Property#fromString(java.lang.String)
	 */
	// -------------------------------------------------------------------------
	public void fromString(String text) throws PropertyFormatException {
		// Kate lists come only from XML or the binary stream.
		throw new PropertyFormatException("fromString not supported");
	}

}
