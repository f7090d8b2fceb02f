package cip.sec;

import cip.l10n.PhraseTags;
import cip.logger.Level;

import java.util.Vector;

/**
 * Object that holds the ctl list information
 */
public class CtlInfoObject {
    /**
     * Vector containing CTL information
     */
    private static Vector ctlItems = new Vector();
    /**
     * Vector containing ITL information
     */
    private static Vector itlItems = new Vector();
    /**
     * Vector containing CNF information
     */
    private static Vector cnfItems = new Vector();

    /**
     * Defines a trust list role
     */
    public class TLRole {
        /**
         * INVALID type
         */
        public static final int ROLE_INVALID = -1;
        /**
         * SAST server
         */
        public static final int ROLE_SAST = 0;
        /**
         * CUCM Entry
         */
        public static final int ROLE_CCM = 1;
        /**
         * TFTP with CCM
         */
        public static final int ROLE_CCM_TFTP = 2;
        /**
         * Stand alone TFTP
         */
        public static final int ROLE_TFTP = 3;
        /**
         * CAPF server
         */
        public static final int ROLE_CAPF = 4;
        /**
         * SRST server
         */
        public static final int ROLE_SRST = 5;
        /**
         * APP server
         */
        public static final int ROLE_APPSERVER = 7;
        /**
         * TVS Server
         */
        public static final int ROLE_TVS = 21;

        /**
         * keeps track of role
         */
        private int role = ROLE_INVALID;

        /**
         * Constuctor
         * @param inRole Role of the type of passed in item.
         */
        TLRole(int inRole) {
            role = inRole;
        }

        /**
         * Gets integer value for the role type
         * @return integer that represents the role type.
         */
        int getRole() {
            return role;
        }

        /**
         * Displays the localized role string for UI.
         * @return localized string for display
         */
        public String toString() {
            return toString(true);
        }

        /**
         * Displays the role as string
         * @param inLocalize flag whether it should be localized.
         * @return string that displays the roles.
         */
        public String toString(boolean inLocalize) {
            String returnStr;
            String returnStrLocalized;

            // In both forms, SAST, SRST and INVALID are returned as fixed, unlocalized text.
            switch (role) {
            case ROLE_INVALID:
                returnStr = "INVALID";
                returnStrLocalized = "INVALID";
                break;
            case ROLE_SAST:
                returnStr = "SAST";
                returnStrLocalized = "SAST";
                break;
            case ROLE_CCM:
                returnStrLocalized = PhraseTags.getPhraseText(777);
                returnStr = "CucmServer";
                break;
            case ROLE_CCM_TFTP:
                // CCM plus TFTP joins the two localized phrases with " / ".
                returnStrLocalized = PhraseTags.getPhraseText(777) +
                    " / " + PhraseTags.getPhraseText(776);
                returnStr = "CucmTftpServer";
                break;
            case ROLE_TFTP:
                returnStrLocalized = PhraseTags.getPhraseText(776);
                returnStr = "TftpServer";
                break;
            case ROLE_CAPF:
                returnStrLocalized = PhraseTags.getPhraseText(775);
                returnStr = "CapfServer";
                break;
            case ROLE_SRST:
                returnStr = "SRST";
                returnStrLocalized = "SRST";
                break;
            case ROLE_APPSERVER:
                returnStrLocalized = PhraseTags.getPhraseText(1103);
                returnStr = "AppServer";
                break;
            case ROLE_TVS:
                returnStrLocalized = PhraseTags.getPhraseText(1162);
                returnStr = "Tvs";
                break;
            default:
                returnStr = "";
                returnStrLocalized = "";
                break;
            }

            return (inLocalize)?returnStrLocalized:returnStr;
        }
    }

    /**
     * Inner class. Defines which item the trust list item represents.
     */
    class TLItem {
        /**
         * Role object
         */
        private TLRole itemRole;
        /**
         * Flag if there is a cetificate.
         */
        private boolean hasCert;
        /**
         * The subject name of the item.
         */
        private String  subjectName;

        /**
         * Constructor.
         * @param inRole property setting that identifies the item.
         * @param inSubjectName SubjectName of this item.
         * @param inHasCert True if there is a cetificate.
         */
        TLItem(int inRole, String inSubjectName, boolean inHasCert) {
            subjectName  = inSubjectName;
            itemRole     = new TLRole(inRole);
            hasCert      = inHasCert;
        }

        /**
         * Accessor to role.
         */
        String getLocalizedRole() {
            return itemRole.toString();
        }

        /**
         * Accessor to un-localized role.
         */
        String getUnLocalizedRole() {
            return itemRole.toString(false);
        }


        /**
         * Accessor to role.
         */
        TLRole getRole() {
            return this.itemRole;
        }

        /**
         * Accessor to certificate status.
         */
        boolean hasCert() {
            return hasCert;
        }

        /**
         * Accessor to Subject name.
         */
        String getSubjectName() {
            return subjectName;
        }

        /**
         * Used for trace display.
         * @return String The values that the Object holds.
         */
        public String toString() {
            StringBuffer theStr = new StringBuffer();
            theStr.append("Role: "        + itemRole      + " " );
            theStr.append("subjectName: " + subjectName   + " ");
            theStr.append("HasCert: "     + hasCert       + " ");

            return theStr.toString();
        }
    }

    /**
     * Adds an entry to the CTL list
     * @param inVersion file version
     * @param inSeq sequence number
     * @param inType type of the entry
     * @param inHasCert does this entry have a certificate
     * @param inSubjectName name of the subject
     */
    public void setCtlItem(int inVersion, int inSeq, int inType,
            		int inHasCert, String inSubjectName) {
        // Only 1 counts as having a certificate; any other value is false. The version and
        // sequence arguments are not stored, so entries stay in the order they were added, and
        // duplicates are kept.
        ctlItems.addElement(new TLItem(inType, inSubjectName, (inHasCert==1)));
		if ( TraceDefaults.checkLevel( Level.DEBUG)) {
			// At DEBUG level the whole list is rebuilt on every add, so tracing a list of n
			// entries while adding costs O(n²).
			TraceDefaults.traceInterface.debug( getClass().getName(), "?", "CTL added\n" + toStringCtl() );
		}

    }
    /**
     * Adds an entry to the ITL list
     */
    public void setItlItem(int inVersion, int inSeq, int inType,
    		int inHasCert, String inSubjectName) {
        itlItems.addElement(new TLItem(inType, inSubjectName, (inHasCert==1)));
		if ( TraceDefaults.checkLevel( Level.DEBUG)) {
			TraceDefaults.traceInterface.debug( getClass().getName(), "?", "ITL added\n" + toStringItl() );
		}
    }
    /**
     * Adds an entry to the CNF list
     */
    public void setCnfItem(int inVersion, int inSeq, int inType,
    		int inHasCert, String inSubjectName) {
        cnfItems.addElement(new TLItem(inType, inSubjectName, (inHasCert==1)));
		if ( TraceDefaults.checkLevel( Level.DEBUG)) {
			TraceDefaults.traceInterface.debug( getClass().getName(), "?", "CNF added\n" + toStringCnf() );
		}
    }

    /**
     * remove stored information
     */
    public void dispose() {
        // Clearing the lists has no other effect on this object. New items can be added
        // afterwards.
        ctlItems.removeAllElements();
        itlItems.removeAllElements();
        cnfItems.removeAllElements();
    }

    /**
     * Used to print out the ctl list items.
     * @return String The items in the list in string form.
     */
    public String toStringCtl() {
        // Each entry prints its role in localized form, because TLRole.toString localizes by
        // default.
        StringBuffer theStr = new StringBuffer("\nCtlInfo:\n");
        for (int i = 0;i < getCtlCount();i++) {
            theStr.append(getCtlItem(i) + "\n");
        }

        return theStr.toString();
    }

    /**
     * Used to print out the itl list items.
     * @return String The items in the list in string form.
     */
    public String toStringItl() {
        StringBuffer theStr = new StringBuffer("\nItlInfo:\n");
        for (int i = 0;i < getItlCount();i++) {
            theStr.append(getItlItem(i) + "\n");
        }

        return theStr.toString();
    }

    /**
     * Used to print out the cnf list items.
     * @return String The items in the list in string form.
     */
    public String toStringCnf() {
        StringBuffer theStr = new StringBuffer("\nCnfInfo:\n");
        for (int i = 0;i < getCnfCount();i++) {
            theStr.append(getCnfItem(i) + "\n");
        }

        return theStr.toString();
    }

    /**
     * Accessor to the number of items in the ctl list.
     * @return Integer the number of items in the list.
     */
    int getCtlCount() {
        return ctlItems.size();
    }

    /**
     * Accessor to the number of items in the itl list.
     * @return Integer the number of items in the list.
     */
    int getItlCount() {
        return itlItems.size();
    }

    /**
     * Accessor to the number of items in the cnf list.
     * @return Integer the number of items in the list.
     */
    int getCnfCount() {
        return cnfItems.size();
    }

    /**
     * Returns the ctl entry.
     * @param inIndex An index to the item that is to be returned.
     */
    TLItem getCtlItem(int inIndex) {
        /* check for invalid index to return object instead of exception*/
        TLItem returnItem;
        // An index past the end yields an invalid placeholder item rather than an exception. A
        // negative index is not caught by this check, so elementAt throws.
        if (inIndex < ctlItems.size()){
            returnItem = (TLItem)ctlItems.elementAt(inIndex);
        } else {
            // The placeholder has an empty subject name and no certificate. It is not added to the
            // list.
            returnItem =  new TLItem( TLRole.ROLE_INVALID, "", false);
			if ( TraceDefaults.checkLevel( Level.INFO)) {
				TraceDefaults.traceInterface.info( getClass().getName(), "?", "Trying to get a CTL item that doesn't exist." );
			}
        }
        return returnItem;
    }

    /**
     * Returns the itl entry.
     * @param inIndex An index to the item that is to be returned.
     * @return TLItem The item at the specified index.
     */
    TLItem getItlItem(int inIndex) {
        /* check for invalid index to return object instead of exception*/
        TLItem returnItem;
        // Same rule as for CTL: an index past the end gives a placeholder, and a negative index
        // still throws.
        if (inIndex < itlItems.size()){
            returnItem = (TLItem)itlItems.elementAt(inIndex);
        } else {
            returnItem =  new TLItem( TLRole.ROLE_INVALID, "", false);
			if ( TraceDefaults.checkLevel( Level.INFO)) {
				TraceDefaults.traceInterface.info( getClass().getName(), "?", "Trying to get an ITL item that doesn't exist." );
			}
        }
        return returnItem;
    }

    /**
     * Returns the cnf entry.
     * @param inIndex An index to the item that is to be returned.
     * @return TLItem The item at the specified index.
     */
    TLItem getCnfItem(int inIndex) {
        /* check for invalid index to return object instead of exception*/
        TLItem returnItem;
        // Same rule as for CTL: an index past the end gives a placeholder, and a negative index
        // still throws.
        if (inIndex < cnfItems.size()){
            returnItem = (TLItem)cnfItems.elementAt(inIndex);
        } else {
            returnItem =  new TLItem( TLRole.ROLE_INVALID, "", false);
			if ( TraceDefaults.checkLevel( Level.INFO)) {
				TraceDefaults.traceInterface.info( getClass().getName(), "?", "Trying to get an CNF item that doesn't exist." );
			}
        }
        return returnItem;
    }
}
