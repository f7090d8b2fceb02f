package cip.comp;

import cip.props.Property;
import cip.util.StringEnum;

import org.json.simple.JSONObject;

/**
 * A List item model used for KATE.
 *
 * @see ListItemModel
 */
public class CHSInputItemModel extends InputItemModel {

	// keyboard (KATE) specific.
	/** Kate key set changed. */
	protected static final int FIELD_KATE_KEY_SET = 512;
	/** Kate character selectable state changed. */
	protected static final int FIELD_KATE_CHAR_SELECTABLE = 1024;
	/** Kate character page id changed. */
	protected static final int FIELD_KATE_CHAR_PAGE_ID = 2048;

	/** The maximum number characters can be presented in keypad */
	public static final int MAX_CHAR_NUMBER_PER_PAGE = 7;

	/** Page down type */
	public static final int CHAR_PAGE_DOWN = 0;
	/** Page up type */
	public static final int CHAR_PAGE_UP = 1;

	/** Kate Key Set */
	private String kateKeySet = "";
	/** Kate Char page id */
	private int kateCharPageId = CHAR_PAGE_DOWN;
	/** Kate Character selectable state */
	private boolean kateCharSelectable = false;

	/**
	 * Constructs a chinese text/string input item.
	 *
	 * @param value the original field value (not NULL)
	 * @param idx the associated index (should be unique)
	 * @param validator a string editor to be used with this input item (not NULL)
	 * @param increment an auxiliary property to be incremented on the
	 *        beginning of an edit session.
	*/
	public CHSInputItemModel(String value, int idx, StringEnum validator, Property increment) {
		// The last argument is passed as true to InputItemModel; its meaning is defined there.
		super(value, idx, validator, increment, true);
	}

	/**
	 * Return the current set of characters that can be typed.
	 *
	 * @return the set of characters that can be typed, or empty if there are
	 *	none.
	 */
	public String getKateCharSet() {
		// Sets of up to 7 characters are returned whole. Longer ones start at page offset
		// pageId*7; for example, 10 characters on page 1 return the last 3.
		if(kateCharSet.length() <= MAX_CHAR_NUMBER_PER_PAGE) {
			return kateCharSet;
		} else {
			return kateCharSet.substring(kateCharPageId * MAX_CHAR_NUMBER_PER_PAGE);
		}
	}

	/**
	 * Set list of characters that can be typed.
	 * Set page id to CHAR_PAGE_DOWN
	 * Set the character set change mask.
	 *
	 * @param chars set of characters that can be typed.
	 */
	public void setKateCharSet(String chars) {
		// The page is reset before the set is replaced, so the old offset can never point past a
		// shorter new set.
		kateCharPageId = CHAR_PAGE_DOWN;
		kateCharSet = chars;
		// 0x10 is the character set change bit, shared with the paging methods below.
		changeMask |= 0x10;
	}

	/**
	 * Set the current keys on keypad.
	 * This also sets the update mask indicating the set has changed.
	 *
	 * @param keySet
	 *  A string with the list of characters on keypad.
	 */
	public void setKateKeySet(String keySet) {
		kateKeySet = keySet;
		changeMask |= FIELD_KATE_KEY_SET;
	}

	/**
	 * Force Kate page to go down by one. This also set the update mask.
	 */
	public void kateCharPageDown() {
		// The page advances only while a next page start exists. Example: with 10 characters, page
		// 0 can move to page 1 because 7 < 10, but page 1 can go no further because 14 > 10.
		if ((kateCharPageId + 1) * MAX_CHAR_NUMBER_PER_PAGE < kateCharSet.length()) {
			kateCharPageId = kateCharPageId + 1;
			changeMask |= 0x10;
			changeMask |= FIELD_KATE_CHAR_PAGE_ID;
		}
	}

	/**

	 * Force Kate page to go up by one. This also sets the update mask.
	 */
	public void kateCharPageUp() {
		// Paging up needs more than one page and a page above 0; otherwise nothing changes and no
		// mask is set.
		if(kateCharSet.length() > MAX_CHAR_NUMBER_PER_PAGE && kateCharPageId > 0) {
			kateCharPageId = kateCharPageId - 1;
			changeMask |= 0x10;
			changeMask |= FIELD_KATE_CHAR_PAGE_ID;
		}
	}

	/**
	 * Return the current Kate Char Page Id.
	 * @return Kate Char Page Id.
	 */
	public int getKateCharPageId() {
		return kateCharPageId;
	}

	/**
	 * Sets the current Kate character selectable state.
	 *
	 * @param selectable true if characters can be selected.
	 */
	public void setKateCharSelectable(boolean selectable) {
		kateCharSelectable = selectable;
		changeMask |= FIELD_KATE_CHAR_SELECTABLE;
	}

	/**
	 * Returns the current Kate character selectable state.
	 *
	 * @return true if Kate character selectable.
	 */
	public boolean getKateCharSelectable() {
		return kateCharSelectable;
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputItemModel.makeJsonObject()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected JSONObject makeJsonObject() {
		JSONObject chsInputJsonItem = super.makeJsonObject();
		chsInputJsonItem.put("kateKeySet", kateKeySet);
		chsInputJsonItem.put("kateCharSelectable", kateCharSelectable);
		chsInputJsonItem.put("kateCharPageID", kateCharPageId);
		return chsInputJsonItem;
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputItemModel.makeChangedJsonObject()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected JSONObject makeChangedJsonObject() {

		JSONObject chsInputChangedJsonItem = super.makeChangedJsonObject();

		if ((changeMask & FIELD_KATE_KEY_SET) != 0) {
			chsInputChangedJsonItem.put("kateKeySet", kateKeySet);
		}

		if ((changeMask & FIELD_KATE_CHAR_SELECTABLE) != 0) {
			chsInputChangedJsonItem.put("kateCharSelectable", kateCharSelectable);
		}

		if ((changeMask & FIELD_KATE_CHAR_PAGE_ID) != 0) {
			chsInputChangedJsonItem.put("kateCharPageID", kateCharPageId);
		}

		return chsInputChangedJsonItem;
	}
}
