package cip.callhist;

import cip.callagent.CallHistoryProperty;

/**
 * Checks of the numbers flagged as spam.
 */
public final class FlagCallUtility {

    private FlagCallUtility() {
    }

    /**
     * Checks the spam list with the same remote-party rule as FlagCallMenu.findDNtobeMarked: the
     * remote party of a record is whichever of calling and called number differs from its DN.
     *
     * @param number the number to look for; must not be null
     * @return true if a spam record has the number as its remote party
     */
    public static boolean checkSpamRecords(String number) {
        CallHistoryProperty.CallHistoryItem[] spamRecords =
            CallHistoryProperty.getCallHistoryProperty("device.calls.spam").getCalls();
        for (int i = 0; i < spamRecords.length; i++) {
            String dn = spamRecords[i].getDn();
            String callingPartyNumber = spamRecords[i].getCallingPartyNumber();
            String calledPartyNumber = spamRecords[i].getCalledPartyNumber();
            String spamNumber = null;
            // When the DN equals both numbers, spamNumber stays null and the record never matches.
            // For example, DN 100, calling 100 and called 555 give 555.
            if (!dn.equals(callingPartyNumber)) {
                spamNumber = callingPartyNumber;
            } else if (!dn.equals(calledPartyNumber)) {
                spamNumber = calledPartyNumber;
            }
            // The call is number.equals and not spamNumber.equals, so a null spamNumber is simply
            // a non-match; a null number would throw.
            if (number.equals(spamNumber)) {
                return true;
            }
        }
        return false;
    }
}
