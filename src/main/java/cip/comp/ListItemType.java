/*
 * Integer codes for list row layouts, entry classifications and list filter options, held as plain
 * constants with no behaviour. ListItemModel stores a layout code in its type field and sends it
 * as "type" in its JSON, so changing a number changes what the view receives. ListItemModel also
 * compares against these codes, for example leaving value text out of voice over for TYPE_APPMENU.
 */
package cip.comp;

public class ListItemType {
    /**
     * TYPE_NORMAL is 0, the type used by the ListItemModel constructor that takes no type and also
     * the default an unset int field holds.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_MENU = 1;
    public static final int TYPE_TEXTFILED = 2;
    public static final int TYPE_TOGGLE = 3;
    public static final int TYPE_LINE_ITEM = 4;
    public static final int TYPE_IPV4_ADDR = 4;
    public static final int TYPE_IPV6_ADDR = 5;
    public static final int TYPE_VALUE = 6;
    /**
     * In ListItemModel.getSummaryTextVF's default branch, TYPE_APPMENU rows speak only their
     * label.
     */
    public static final int TYPE_APPMENU = 7;
    public static final int TYPE_BLANK = 8;
    public static final int TYPE_VALUEMENU = 9;
    public static final int TYPE_CALLHISTORY = 10;
    public static final int TYPE_TRUSTINFO = 11;
    public static final int TYPE_CALLDETAIL = 12;
    public static final int TYPE_SESSIONITEM = 13;
    public static final int TYPE_ICONITEM = 14;
    public static final int TYPE_ICONMENUITEM = 15;
    public static final int TYPE_XSIMENU = 16;
    /**
     * Set by PrefixInputItemModel for its prefixed text input rows.
     */
    public static final int TYPE_TEXTFILED_WITHPREFIX = 17;
    public static final int TYPE_ICONTOGGLEITEM = 18;// Icon item with a toggle in
    // the right
    public static final int TYPE_VVM_MSG = 19; // Used for the tri-state voicemail
    // messages indicator
    public static final int TYPE_NOTEITEM = 20;
    public static final int TYPE_BLFITEM = 21;
    public static final int TYPE_SEGMENTAL_INPUT = 22;
    public static final int TYPE_WLAN_SSID_ITEM = 23;
    public static final int TYPE_BADGEITEM = 24;
    public static final int TYPE_FAVORITE = 25;
    public static final int TYPE_CUSTOM = 26;
    public static final int TYPE_SPEEDDIALITEM = 27;
    public static final int TYPE_CONTACTS_DETAILS = 28;
    public static final int TYPE_SUBSECTION = 30;
    public static final int TYPE_TREENODE = 31;
    /**
     * This layout code is separate from ListItemTypeAccessibility.TYPE_RADIOBUTTON, which is the
     * value the voice over wording checks.
     */
    public static final int TYPE_RADIOBUTTON = 32;
    public static final int TYPE_CALENDAR = 33;
    public static final int TYPE_ICONINFO = 34;
    public static final int TYPE_DROPDOWN = 35;
    public static final int TYPE_SLIDER = 36;
    public static final int TYPE_PHONEBOOK = 37;
    public static final int TYPE_DESCRIPTION = 38;
    public static final int TYPE_NEWCALLDN = 39;
    public static final int TYPE_MENUSOFTKEYITEM = 40;
    public static final int TYPE_TOUCHAREAITEM = 44;

    /**
     * Use this as a classificaton if you don't have one.
     */
    public static final int CLASSIFY_DEFAULT = -1;

    // Classification types. Only the model knows what the actual classification means.
    public static final int SDA_ENTRY_HISTORY = 0;
    /**
     * These classification codes start at 0, which keeps them apart from CLASSIFY_DEFAULT at -1.
     */
    public static final int SDA_ENTRY_CONTACT = 1;
    public static final int SDA_ENTRY_FAVORITE = 2;
    public static final int SDA_ACTIVE_CALL = 3;

    /**
     * Used to support list filtered options, such as provided
     * by the Contacts application
     */
    public static final int FILTER_NONE = -1;
    public static final int FILTER_CONTACT_FAVORITE = 0;
    public static final int FILTER_CONTACT_DIRECTORY = 1;
    public static final int FILTER_CONTACT_SEARCH = 2;
    public static final int FILTER_CONTACT_CUSTOM = 3;
}
