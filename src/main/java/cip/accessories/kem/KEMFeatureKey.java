package cip.accessories.kem;

import cip.logger.Level;

/**
 * Defines the Key Expansion Module FeatureKey
 */
public class KEMFeatureKey {

    /**
     * Label flag values
     */
    public static final int DN            = 1;
    /**
     * labelFlag stores one of these; the five-argument constructor and the two-argument setLabel
     * both pass LABEL.
     */
    public static final int LABEL         = 2;

    /**
     * Configured instance
     */
    private int     instance        = -1;

    /**
     * Configured Feature ID
     */
    private int     featureId       = -1;

    /**
     * Primary Label to display on KEM FeatureKey
     */
    private String  label           = "";

    /**
     * Secondary Label to display on KEM FeatureKey
     */
    private String  secondaryLabel  = "";

    /**
     * Primary Label Flag
     *
     * 1=DN, 2=Label
     */
    private int     labelFlag       = -1;

    /**
     * FeatureKeyManager State
     */
    private int     featureState    = -1;

    /**
     * KEMFeatureKey notification
     */
    private int     featureNotification   = 0;

    /**
     * Selection State
     */
    private int     selected            = 0;

    // Animation priority; 2 keeps missed calls from overriding message waiting on LKEM
    private int     animationPry        = 0;
    /**
     * Set only by detectAnimation; KEMFeatureKeyList.determineAnimating is run right after every
     * change.
     */
    private boolean isAnimating         = false;

    /**
     * Call Forward All Active
     */
    private boolean callForwardAllActive = false;

    /**
     * Call Forward All DN
     */
    private String  callForwardAllNumber = "";

    /**
     * Messages Waiting Active
     */
    private boolean messagesWaiting     = false;

    /**
     * Missed Call Count
     */
    private int     missedCallsCount    = 0;

    /**
     * Messages Waiting Count
     */
    private int     messagesWaitingCount    = 0;

    /**
     * Current Notification Counter
     */
    private int     currentCount = 0;

    /**
     * Active KEMFeatureKey is Intercom?
     */
    private boolean isIntercom        = false;

    // Notification types passed to processNotification
    final private int   TYPE_NOTIFY_NONE        = 0;
    /**
     * These select the WKEM branch in updateWKEMNotification; the LKEM path ignores the type and
     * recomputes from all stored state.
     */
    final private int   TYPE_NOTIFY_MISSCALL    = 1;
    final private int   TYPE_NOTIFY_MWI         = 2;
    final private int   TYPE_NOTIFY_CFWA        = 3;
    final private int   TYPE_NOTIFY_CALLCOUNT   = 4;

    /**
     * One listener shared by every key, so every UI update goes through the same display object.
     */
    private static KEMFeatureKeyListener listener = new KEMFeatureKeyDisplay();

    /**
     * Constructor
     *
     * @param instance
     * @param fid
     * @param label
     * @param secondaryLabel
     * @param featureState
     */
    public KEMFeatureKey(int instance, int fid, String label, String secondaryLabel, int featureState) {
        // A key built without a flag shows its label as text rather than as a DN.
        this(instance, fid, label, secondaryLabel, LABEL, featureState);
    }

    /**
     * Constructor including labelFlag
     *
     * @param instance
     * @param fid
     * @param label
     * @param secondaryLabel
     * @param labelFlag
     * @param featureState
     */
    public KEMFeatureKey(int instance, int fid, String label, String secondaryLabel, int labelFlag, int featureState) {
        // Instance and feature ID must be set before setLabel and setFeatureState, because both
        // report this.instance to the listener.
        this.instance           = instance;
        this.featureId          = fid;
        // Fields start as "" and -1, so the no-change check in setLabel cannot match on first use
        // unless the label is "" with flag -1; a null label is stored as "".
        setLabel(label, secondaryLabel, labelFlag);
        // The UI receives a state update here while selected and featureNotification are still at
        // their initial zero.
        setFeatureState(featureState);

        // initialize state and notification
        selected                    = 0;
        featureNotification         = 0;

        // An empty or null label means the slot is unused; setLabel has already reported it
        // removed.
        if (label == null || label.equals("")) {
            // No label: the creation is not reported to the UI
            return;
        } else {
            // KEMFeatureKey was created, update the UI
            listener.featureKeyCreated(this);
        }
    }

    /**
     * Set Secure Intercom State
     *
     * @param secureIntercom
     */
    public void setSecureIntercom(boolean secureIntercom) {
        // Only feature ID 23 responds; for any other key the call does nothing, not even a UI
        // update.
        if (featureId == 23) {
            debug("Set instance=" + instance + " secureIntercom =" + secureIntercom);

            if (secureIntercom == true) {
                // Value 5 is the secure intercom notification; false clears any notification,
                // including one set by missed calls or message waiting.
                featureNotification = 5;
            } else {
                featureNotification = 0;
            }

            // Update the display of the feature key
            listener.stateUpdated(instance, featureState, selected, featureNotification, currentCount);
        }
    }

    /**
     * Get isAnimating flag
     *
     * @return  this.isAnimating
     */
    public boolean isAnimating() {
        return this.isAnimating;
    }

    /**
     * Set Animation Priority
     *
     * @param animationPry
     */
    public void setAnimationPry(int animationPry) {
        this.animationPry = animationPry;
    }

    /**
     * Get Instance
     *
     * @return  this.instance
     */
    public int getInstance() {
        return this.instance;
    }

    /**
     * Get feature ID
     *
     * @return  this.featureId
     */
    public int getfeatureId() {
        return this.featureId;
    }

    /**
     * Get label
     *
     * @return  this.label
     */
    public String getFeatureLabel() {
        return this.label;
    }

    /**
     * get secondary Label
     *
     * @return  this.secondaryLabel
     */
    public String getSecondaryLabel() {
        return this.secondaryLabel;
    }

    /**
     * Get Label Flag
     *
     * @return  this.labelFlag
     */
    public int getLabelFlag() {
        return this.labelFlag;
    }

    /**
     * Get this.featureState
     *
     * @return  this.featureState
     */
    public int getFeatureState() {
        return this.featureState;
    }

    /**
     * Get selection state
     *
     * @return  this.selected
     */
    public int getFilterState() {
        return this.selected;
    }

    /**
     *
     * @return  featureNotification
     */
    public int getFeatureNotification() {
        return this.featureNotification;
    }

    /**
     *
     * @return  callForwardAllActive
     */
    public boolean isCallForwardAllActive() {
        return this.callForwardAllActive;
    }

    /**
     *
     * @return  callForwardAllNumber
     */
    public String getCallForwardAllNumber() {
        return this.callForwardAllNumber;
    }

    /**
     *
     * @return  messagesWaiting
     */
    public boolean getMessagesWaiting() {
        return this.messagesWaiting;
    }

    /**
     * Get notification
     *
     * @return  this.featureNotification
     */
    public int getNotification() {
        return this.featureNotification;
    }

    /**
     * processNotification()
     *
     * Calculate aggregated notification based on priority and then set to feature key
     * This only sets for feature key and then updates the device (like phone or lkem)
     *
     */
    public void processNotification() {
        processNotification(TYPE_NOTIFY_NONE);
    }

    /**
     * The order matters: animation is decided first from the stored counts, then the notification
     * and count are recomputed, and only then is the UI sent the new values.
     */
    public void processNotification(int type) {
        detectAnimation(false);
        // The LKEM path ignores type and works out the notification from all flags by priority;
        // the WKEM path shows only the given type.
        if (KEMCapabilities.isLagniappe()) {
            updateLKEMNotification();
        } else {
            updateWKEMNotification(type);
        }

        debug(  "notification {" + this.featureNotification + "}, " +
                "missedCallsCount {" + this.missedCallsCount + "}, " +
                "messagesWaiting {" + this.messagesWaiting + "}, " +
                "messagesWaitingCount {" + this.messagesWaitingCount + "}, " +
                "count {" + this.currentCount + "}"
        );

        listener.stateUpdated(this.instance, this.featureState, this.selected, this.featureNotification, this.currentCount);
    }

    /**
     * Detect this feature key whether or not it needs to animate
     *
     * Notify each affected feature key object whether or not it needs to animate.
     *
     * When Lagniappe is not connected
     *   - animate the KEMFeatureKey when there is an active call
     *
     * In any case,
     *   - animate the KEMFeatureKey when there is a missed call + message waiting notification
     *
     * @param   activeAnimating flag when there is an active call
     */
    private void detectAnimation(boolean activeAnimating) {
        // Active-call animation only applies without Lagniappe; missed calls together with message
        // waiting animate in either case.
        if (activeAnimating && !KEMCapabilities.isLagniappe()) {
            this.isAnimating = true;
        } else if (missedCallsCount > 0 && messagesWaiting) {
            this.isAnimating = true;
        } else {
            this.isAnimating = false;
        }

        // Detect Animations of all affected KEMFeatureKeys
        KEMFeatureKeyList.determineAnimating();
    }

    /**
     * upData Notification for WKEM
     *
     * @param   type the type to report notification
     *
     *  As a WKEM, the notification and count follow the reported type:
     *  1. Missed call             MSCALL (3),
     *  2. Message waiting         MWI (2),
     *  3. CallFowardAll           CFWALL (1), or CFWALL + MWI (4) when messages are waiting
     *  Any other type clears the notification and count.
     */
    public void updateWKEMNotification(int type) {
        // Starts at none with count 0, so TYPE_NOTIFY_NONE or an unknown type clears the WKEM
        // display.
        int notificationType = 0;
        int count = 0;

        switch (type) {
            case TYPE_NOTIFY_MISSCALL:
                notificationType = 3;
                count = missedCallsCount;
                break;

            case TYPE_NOTIFY_MWI:
                notificationType = 2;
                count = messagesWaitingCount;
                break;

            case TYPE_NOTIFY_CFWA:
                notificationType = 1;
                // Message waiting turns the CFWA notification into the combined value 4, but the
                // count still reflects forwarding only: 1 when active, else 0.
                if (messagesWaiting) {
                    notificationType = 4;
                }
                count = (callForwardAllActive) ? 1 : 0;
                break;

            default:
                break;
        }

        featureNotification = notificationType;
        currentCount = count;
    }

    /**
     * upData Notification for LKEM
     *
     *  As a LKEM, Notification by priority, highest first:
     *  1. Call Forward All + MWI         (4),
     *  2. Call Forward All               (1),
     *  3. Missed call                    (3),
     *  4. Message waiting                (2)
     *
     *  animationPry is used to determine whether or not missed calls override message waiting
     */
    public void updateLKEMNotification() {
        int notificationType = 0;
        int count = 0;

        // Later checks overwrite earlier ones, so the last match wins: MWI, then missed calls,
        // then CFWA, then CFWA plus MWI.
        if (messagesWaiting) {
            notificationType = 2;
            count = messagesWaitingCount;
        }
        // When animationPry is 2, missed calls never replace message waiting; with no messages
        // waiting the missed calls are shown.
        if (missedCallsCount > 0 && (animationPry != 2 || !messagesWaiting)) {
            notificationType = 3;
            count = missedCallsCount;
        }
        // CFWA keeps the count from the earlier checks; for example 5 missed calls with forwarding
        // active gives notification 1 and count 5.
        if (callForwardAllActive) {
            notificationType = 1;
        }
        if (messagesWaiting && callForwardAllActive) {
            notificationType = 4;
        }

        if (featureNotification != notificationType) {
            debug("update notification from {" +
                  KEMLineStates.getNotificationStr(featureNotification) + "} to {" + KEMLineStates.getNotificationStr(notificationType) + "}");
            featureNotification = notificationType;
        }

        // Counts above 99 become 100 for missed calls and MWI only; for example 250 missed calls
        // shows 100. Counts under CFWA are left as they are.
        if ((notificationType == 3 || notificationType == 2) &&
            count > 0 && count > 99) {
                count = 100;
        }
        currentCount = count;
        return;
    }

    /**
     * Set Label
     *
     * @param   label the string to set
     * @param   secondaryLabel the string to set
     */
    public void setLabel(String label, String secondaryLabel) {
        setLabel(label, secondaryLabel, LABEL);
    }

    /**
     * Set Label including labelFlag
     *
     * @param label Unicode or "-", depending on labelFlag
     * @param secondaryLabel Unicode
     * @param labelFlag DN or LABEL
     */
    public void setLabel(String label, String secondaryLabel, int labelFlag) {

        // Repeating the same label, secondary label and flag sends no UI update.
        if (this.label.equals(label) && this.secondaryLabel.equals(secondaryLabel) && this.labelFlag == labelFlag) {
            debug("no change on label {" + label + "}, ignore it");
            return;
        }

        this.label = (label != null) ? label : "";

        // A secondary label equal to the primary is stored as "" so the same text is not shown
        // twice.
        if (!this.label.equals(secondaryLabel)) {
            this.secondaryLabel = secondaryLabel;
        } else {
            this.secondaryLabel = "";
        }

        this.labelFlag = labelFlag;
        // An empty or null label removes the key from the UI instead of updating its text; fields
        // are still stored.
        if (label != null && !label.equals("")) {
            // KEMFeatureKey Label was updated, update the UI
            listener.labelUpdated(this.instance, this.label, this.secondaryLabel);
        } else {
            // KEMFeatureKey was deleted, remove it from the UI
            listener.featureKeyRemoved(this.instance);
        }
    }

    /**
     * Set KEMFeatureKey PressedState
     *
     * @param selected - one of KEMLineStates:
     *                   STATE_NORMAL, STATE_FILTER, STATE_FILTER_REQUESTED, STATE_FILTER_INPROGRESS,
     *                   STATE_ALERT_INPROGRESS, STATE_ALERT_REQUESTED, STATE_CONNECTION_INPROGRESS,
     *                   STATE_CONNECTION_REQUESTED
     */
    public void setPressedState(int selected){
        // Only a real change reaches the UI, so repeated presses with the same state send nothing.
        if (this.selected != selected) {
            debug("update pressed state: " + selected);
            this.selected = selected;
            listener.stateUpdated(this.instance, this.featureState, this.selected, this.featureNotification, this.currentCount);
        } else {
            debug("No state changed {" + selected + "}, ingore setPressedState on instance {" + this.instance +"}");
        }
    }

    /**
     * Set featureState
     *
     * @param featureState - one of STATE_DISABLED & STATE_ENABLED
     */
    public void setFeatureState(int featureState){
        // Unlike setPressedState, every call updates the UI even if the state is the same.
        this.featureState = featureState;
        debug("set feature state: " + this.featureState);
        listener.stateUpdated(this.instance, this.featureState, this.selected, this.featureNotification, this.currentCount);
    }

    /**
     *
     * @param instance
     * @param callState - one of ST_CALL_STATE_IDLE, ST_CALL_STATE_CONNECT, ST_CALL_STATE_HELD,
     *                        ST_CALL_STATE_ALERTING, ST_CALL_STATE_OFFERING, ST_CALL_STATE_ANNOUNCE, ST_CALL_STATE_USER_ALERT
     * @param name String
     * @param number String
     * @param callCount caller count
     * @param callId Call Id
     * @param isEncrypted boolean of encrypted
     * @param otherVisible if my current view is other view
     * @param activeAnimating Whether or not this is animating when there is an active call
     */
    public void setCallState(int instance, int callState, String name, String number, int callCount, int callId, boolean isEncrypted, boolean otherVisible, boolean activeAnimating) {
        debug("setCallState: instance-" + instance
                + ", callState-" + callState
                + ", callCount-" + callCount
                + ", callId-" + callId
                + ", isActiveAnimating-" + activeAnimating
                );

        // when it is 99+ send 99
        if(callCount > 99){
            callCount = 99;
        }

        // Call-state changes re-evaluate animation but leave the notification and count as they
        // are.
        detectAnimation(activeAnimating);

        listener.callStateUpdated(instance, callState, name, number, callCount, callId, isEncrypted, this.selected, otherVisible);
    }

    /**
     * Set CallforWard Active
     *
     * @param callForwardAllActive
     */
    public void setCallForward(boolean callForwardAllActive) {
        this.callForwardAllActive = callForwardAllActive;
        // Always triggers a notification update, even if the value did not change.
        processNotification(TYPE_NOTIFY_CFWA);
    }

    /**
     * Set CallforWard DN
     *
     * @param callForwardAllNumber
     */
    public void setCallForwardAllNumber(String callForwardAllNumber) {
        // Stores the number only; no UI update.
        this.callForwardAllNumber = callForwardAllNumber;
    }

    /**
     * Set MessageWaiting
     *
     * @param messagesWaiting - Turn messageWaiting on or off
     * @param messagesWaitingCount - number of waiting messages
     */
    public void setMessageWaiting(boolean messagesWaiting, int messagesWaitingCount) {
        // The flag and the count must both match to be ignored, so a count change alone still
        // triggers an update.
        if (this.messagesWaiting == messagesWaiting
                && this.messagesWaitingCount == messagesWaitingCount) {
            debug("no change on messagewaiting flag {" + messagesWaiting + "}, count {" + messagesWaitingCount + "} for instance {" + this.instance + "}, ignore it");
            return;
        }

        this.messagesWaiting = messagesWaiting;
        this.messagesWaitingCount = messagesWaitingCount;
        processNotification(TYPE_NOTIFY_MWI);
    }

    /**
     * Set Intercom flag
     *
     * @param isIntercom
     */
    public void setIntercom(boolean isIntercom) {
        this.isIntercom = isIntercom;
    }

    /**
     * Get Intercom flag
     *
     * @return  this.isIntercom
     */
    public boolean isIntercom() {
        return this.isIntercom;
    }

    /**
     * Get messages waiting count
     *
     * @return  this.messagesWaitingCount
     */
    public int getMessagesWaitingCount() {
        return this.messagesWaitingCount;
    }

    /**
     * Get missed calls
     *
     * @return  this.missedCallsCount
     */
    public int getMissedCallsCount() {
        return this.missedCallsCount;
    }

    /**
     * Set missed calls
     *
     * @param missedCallsCount
     */
    public void setMissedCallsCount(int missedCallsCount) {
        // A repeated count is ignored, so no update or animation check is run.
        if (this.missedCallsCount != missedCallsCount) {
            this.missedCallsCount = missedCallsCount;
            processNotification(TYPE_NOTIFY_MISSCALL);
        } else {
            debug("no change on missedCallsCount {" + this.missedCallsCount + "}, ignore it");
        }
    }

    /**
     * Get current count
     *
     * @return  the current count
     */
    public int getCurrentCount() {
        return this.currentCount;
    }

    /**
     * Set feature notification
     *
     * @param notification
     */
    public void setFeatureNotification(int notification) {
        // Sets the value only; the UI sees it on the next stateUpdated.
        this.featureNotification = notification;
    }

    /**
     * Set Current count
     *
     * @param currentCount
     */
    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    /**
     * Clear KEMFeatureKey Notification
     */
    public void clearNotification() {
        // Resets stored values only: missedCallsCount stays, and nothing is sent to the UI or used
        // to redo animation.
        this.featureNotification    = 0;
        this.callForwardAllActive   = false;
        this.callForwardAllNumber   = "";
        this.messagesWaiting        = false;
        this.messagesWaitingCount   = 0;
        this.currentCount           = 0;
    }

    private static void debug(String message) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(KEMFeatureKey.class.getName(), "?", message);
            }
    }
}
