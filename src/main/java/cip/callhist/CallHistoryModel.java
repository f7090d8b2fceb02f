/*
 * Lazily creates and returns one shared CallHistoryModel; the private constructor also records
 * itself as that instance.
 */
package cip.callhist;

public class CallHistoryModel extends AbstractCallHistoryModel {

    private static CallHistoryModel instance = null;

    private CallHistoryModel() {
        instance = this;
    }

    public static CallHistoryModel getInstance() {

        if (instance == null) {
            instance = new CallHistoryModel();
        }

        return instance;
    }

}
