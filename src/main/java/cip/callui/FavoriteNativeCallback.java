package cip.callui;

import cip.callagent.CallHistoryProperty;
import cip.callhist.CallHistoryItemModel;
import cip.dir.FavoriteService;
import cip.l10n.PhraseTags;
import cip.snf.BLFSubscriptionData;

import java.util.Date;

public final class FavoriteNativeCallback {
    private static final String FAV_CALLBACK_CLS = "FavoriteNativeCallback";

    /**
     * These statics are shared by all callers; the search callback reads the model, line index and
     * DN set by the most recent request.
     */
    private static boolean _jniInitialized = false;
    private static DialModel _model = null;
    private static int _lineIndex = 0;
    private static String _lineDn = "";

    public static void setResultModel(DialModel model) {
        _model = model;
    }

    public static void setLineIndex(int lineIndex) {
        _lineIndex = lineIndex;
    }

    public static void setLineDn(String dn) {
        _lineDn = dn;
    }

    // initialize JNI for the favorites service once
    public static synchronized int init() {
        int retVal = 0;

        // The initialized flag is set only on success, so a failed init is retried on the next
        // call.
        if (!_jniInitialized) {
            debug("init calling initJniForFavorites");
            retVal = FavoriteService.initJNIForFavorites(); // returns 0 for success/failure code is non-zero
            if (retVal == 0) {
                _jniInitialized = true; // mark as initialized if everything is OK
            }
        }

        debug("favorites service init rc=" + retVal);
        return retVal;
    }

    /**
     * updateModelWithFavorites
     * sets up the model, line index and line DN used by the search callback
     * and requests the favorites from the favorites service.
     */
    public static int updateModelWithFavorites(DialModel model, int lineIndex, String lineDn,
            String qStr) {
        // Only the first 100 favorites from the start of the list are requested.
        int start = 0, count = 100; // get first 100 from beginning of list
        debug("updateModelWithFavorites");

        if (init() != 0) { // init the interface to the favorites service
            err("Failed to init FavoriteService");
            return -1;
        }

        // The model, index and DN must be set before getFavorites, since the results arrive
        // through searchCompletedCallback, which reads these statics.
        setResultModel(model);
        setLineIndex(lineIndex);
        setLineDn(lineDn);
        debug("updateModelWithFavorites: lineIndex=" + lineIndex);

        return FavoriteService.getFavorites(qStr, start, count);
    }

    /**
     * searchCompletedCallback
     * formats the results and adds them to the supplied model
     */
    public static int searchCompletedCallback(String qStr, int count, int itemsFound,
            int fieldsToParse, String[] entry) {
        // fetch the favorite data out of the array via a callback from the services layer
        boolean doRefresh = false;

        debug("searchCompletedCallback:  qStr:'" + qStr + "' found total:" + itemsFound + " out of "
                + count + ", entry length=" + entry.length);

        if (_model == null) {
            err("No model defined for callback");
            return -1;
        }

        // The loop assumes entry holds count records of fieldsToParse fields each, with at least
        // five fields per record; a shorter array throws.
        int i, secIndex = 0, callDisposition = 4;
        String name = "", dn = "", phonetic = "";
        String firstName = "", lastName = "", displayName = "", dialStr = "", primaryNumber = "";

        for (i = 0; i < count; i++) {
            debug("searchCompletedCallback: Looping thru favorites array: pos=" + i
                    + " fields start index=" + (i * fieldsToParse));

            // get all pertinent fields from data supplied
            firstName = entry[i * fieldsToParse];
            lastName = entry[(i * fieldsToParse) + 1];
            displayName = entry[(i * fieldsToParse) + 2];
            dialStr = entry[(i * fieldsToParse) + 3];
            primaryNumber = entry[(i * fieldsToParse) + 4];

            // make the corresponding objects from the data retrieved, catching zero length values
            if (!((firstName.equals("") || (firstName.length() == 0))
                    && (lastName.equals("") || (lastName.length() == 0)))) {
                // If only one of first and last name is set, the result has a leading or trailing
                // space.
                name = firstName + " " + lastName;
            } else if (!(displayName.equals("") || (displayName.length() == 0))) {
                debug("given and family names were empty, setting name to display name");
                name = displayName;
            } else if (!((dialStr.equals("")) || (dialStr.length() == 0))) {
                debug("given, family and display names were empty, setting name to dial string");
                name = dialStr;
            } else {
                err("no dialString, so set call name so it is not blank");
                name = PhraseTags.getPhraseText(3995);
            }

            // get the number
            if (!(dialStr.equals("") || (dialStr.length() == 0))) { // dialString is filled in
                debug("using dial string for Favorite number");
                dn = dialStr;
            } else if (!(primaryNumber.equals("") || (primaryNumber.length() == 0))) { // primaryNumber is filled in
                debug("no dial string, using primary number for Favorite number");
                dn = primaryNumber;
            } else { // neither field is valid for the DN that is to be shown to user
                err("No valid data for user visible DN in Favorites!");
                dn = "";
            }

            BLFSubscriptionData subscriptionData = new BLFSubscriptionData(dn, dn);

            // Add the new item to the model
            CallHistoryProperty.CallHistoryItem callHistoryItem = new CallHistoryProperty.CallHistoryItem();

            callHistoryItem.setCallDisposition(3);
            callHistoryItem.setCallHistoryName(name);
            callHistoryItem.setDn(dn);

            // Record i gets time minus i seconds, e.g. 0, -1000 and -2000 ms, so later records
            // look older and keep their order.
            Date aDate = new Date(i * -1000L); // descending timestamps keep the list ordered

            CallHistoryItemModel item = new CallHistoryItemModel(25, name, dn,
                    phonetic, callDisposition, aDate, secIndex, callHistoryItem, subscriptionData,
                    false);

            _model.appendItemToList(item, _lineIndex, _lineDn); // add the item to the model
            doRefresh = true;
        }

        // The list is refreshed only once and only if at least one item was added, so an empty
        // result leaves the list unchanged.
        if (doRefresh) { // 1 or more items were added to the model
            _model.refreshList(); // refresh the list of favorites in the application
        }

        return 0;
    }

    private static void debug(String s) {
        TraceDefaults.traceInterface.debug(FAV_CALLBACK_CLS, "?", s);
    }

    private static void err(String s) {
        TraceDefaults.traceInterface.error(FAV_CALLBACK_CLS, "?", s);
    }
}
