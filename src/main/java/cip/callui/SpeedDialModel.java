/*
 * Models a dialing page that collects a speed dial number into a telephone input field and passes
 * keys and call-control softkeys to a call command proxy. Softkeys are the set sent by
 * selectFeatureSet once dialing has started, or a lone cancel softkey before that, and are masked
 * against the current input. Call-state events for the tracked call close the page, and a call
 * with no number yet adopts the first ringing session. Ending the call only queues the close,
 * which sessionListFiltered carries out.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.ICall;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;

public class SpeedDialModel extends SLComponentModel
    implements CallUiChildIF {

    private static final String pageId = "SpeedDial";
    private String dialString = null;
    /**
     * 0 means no call is tracked yet; callFeatureChanged adopts the first ringing session in that
     * case.
     */
    private int callNumber;               // from the call reference index or manual registration
    protected ICall callCommandProxy = null;
    /**
     * Stays null until selectFeatureSet is accepted while dialing; getFeatures returns the default
     * set until then.
     */
    private Feature[] featureSet = null; 
    private Feature[] defeaultSet = null;
    /**
     * Set by the first key press forwarded to the proxy; selectFeatureSet ignores feature sets
     * until then.
     */
    private boolean isDialing = false;
    /**
     * Set when the page ends its call; it is never cleared, so every later sessionListFiltered
     * removes the page.
     */
    private boolean closeOnNextRefilter = false;

    public SpeedDialModel(Feature feature, ICall callProxy, int callInstance) {
        super(pageId, feature);
        this.callCommandProxy = callProxy;
        this.callNumber = callInstance;
        isDialing = false;
        dialString = "";

        inputField =
            new InputItemModel(
                "SpeedDialField",
                0,
                KateProperty.KATE_TELEPHONE,
                null);
    }

    /**
     * Title, focus and navigation are set once here; the input contents are restored on each
     * activation instead.
     */
    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(698));
        setFocusElement("INPUT_FIELD");
        setSelectedIndex(-1); // to focus on TextField
        inputField.enableLeftRightNavigation(false);
    }

    protected void activated(int viewId) {
           super.activated(viewId);
        // Restores the last known dial string and moves the cursor to the start each time the page
        // is activated.
        inputField.setData(dialString);
        inputField.setCursorPosition(0);
        SLInputProxy
            .getInstance(getApplicationProxy().getAppName())
            .enterInputMode(inputField, this, getApplicationProxy());
    }

    protected void featureInvoked(Feature feature, int refIndx) {

        // Cancel, exit and back end the call instead of only closing; the page goes away on the
        // next session list filtering.
        if (feature.getData().equals(Features.CANCEL)
            || feature.getData().equals(Features.EXIT)
            || feature.getData().equals(Features.BACK)) {
            closeFeature(true, false);
            return;
        }

        if (feature.getClass() == CallControlFeature.class) {
            // Backspace edits the local field and is also forwarded to the proxy like every other
            // call-control feature.
            if (feature.equals(CallControlFeature.BACKSPACE)) {
                backspace();
            }
            callCommandProxy.featureInvoked(
                feature,
                refIndx);
        } else {
            // this is not permissible
            TraceDefaults.traceInterface.error(
                getClass().getName(),
                "?",
                feature.toString());
        }
    }

    /**
     * @see cip.comp.SLComponentModel#createChildModel(ListItemModel)
     */
    protected SLComponentModel createChildModel(ListItemModel listItem) {
        return null;
    }

    protected Feature[] getFeatures() {

        if (null != featureSet) {
            return featureSet;
        } else {
            // The default cancel-only set is built once and reused.
            if (null == defeaultSet){
                defeaultSet = new Feature[1];
                defeaultSet[0] =
                    Features.createApplicationFeature(Features.CANCEL, 0);
            }
            
            return defeaultSet;
        }
    }

    protected void processKeyUpEvent(KeypadKey key) {
        //ignored
    }

    protected void processKeyDownEvent(KeypadKey key) {
        if (null != callCommandProxy) {
            // A key down is forwarded as a full press and release, which is why key up events are
            // ignored.
            callCommandProxy.keyPressed(key);
            callCommandProxy.keyReleased(key);
            isDialing = true;
        }
    }

    public void inputTextChanged(String newText) {
        this.dialString = newText;
        // Softkey enabled states depend on the text, so they are re-masked on every change.
        setDynamicFeatures(maskSoftkeys(getFeatures()));
    }

    /**
     * Masks in place: the array passed in, which may be the stored featureSet or default set, is
     * changed, so entries set to null here stay null for later calls. A null array is returned as
     * is.
     */
    private Feature[] maskSoftkeys(Feature[] features) {
        String ds = inputField.getDataString();

        if (null == features) 
           return features;
        
        for (int i = 0; i < features.length; i++) {        
            if (features[i] == null)
                continue;

            if (features[i].equals(CallControlFeature.ABBRDIAL)) {
                // Example: with empty input backspace is disabled and abbreviated dial is enabled
                // only if the empty string passes isAbbrDialStringValid.
                features[i].setEnabled(DialStringHandler.isAbbrDialStringValid(ds));
            } else if (features[i].equals(CallControlFeature.BACKSPACE)) {
                features[i].setEnabled(ds.length() > 0);
            } else if (features[i].getData().equals(Features.URI_DIAL)) {
                features[i] = null;                
            } else if ( (features[i].getData() instanceof Integer) &&
                        (((Integer)features[i].getData()).intValue() == 100) )
            {                  
                features[i] = null;
            }
        }
        return features;
    }

    public void callFeatureChanged(int sessionId, CallFeature feature) {
        int callState = feature.getState();

        // Each handled state closes the page at once, but only for the tracked call; off-hook
        // closes only when it reports reorder.
        if (callState == CallControlState.INACTIVE.getId()) {
            // need to close the dialog
            if (sessionId == callNumber) // is the call instance want to close
                closeFeature(false, true);
        } else if (callState == CallControlState.RINGOUT.getId()) {
            // the automatic registration
            if (callNumber == 0) {
                // Because the adopted number now equals sessionId, the check below closes the page
                // on this same event.
                callNumber = sessionId; // auto-register the call instance
            }

            // detect the same call instance
            if (sessionId == callNumber) {
                closeFeature(false, true);
            }
        } else if (callState == CallControlState.CONNECTED.getId()){
            if (sessionId == callNumber) {
                closeFeature(false, true);
            }
        } else if (callState == CallControlState.OFFHOOK.getId()){
            if ((sessionId == callNumber) && (feature.isReorder()))
                closeFeature(false, true);
        }
    }

    public void selectFeatureSet(int callId, Feature[] features) {
        if (callId == callNumber && isDialing) {
            // The incoming array is stored and then masked in place.
            featureSet = features;
            setDynamicFeatures(maskSoftkeys(getFeatures()));
        }
    }

    /* (non-Javadoc)
     * @see cip.callui.CallUiChildIF#closeFeature(boolean)
     */
    public void closeFeature(boolean endCall) {
        // Closes without the immediate flag, so false does nothing and true ends the call.
        closeFeature(endCall, false);
    }

    protected void closeFeature(boolean endCall, boolean now) {
        // Ending the call defers removal to sessionListFiltered; without endCall the page is
        // removed only when now is true.
        if (endCall) {
            closeOnNextRefilter = true;

            if (null != callCommandProxy) {
                callCommandProxy.featureInvoked(CallControlFeature.END, 0);
            }
        } else {
            if (now) {
                removeMe();
            }
        }
    }

    public void sessionListFiltered(int s) {
        // The select argument is ignored.
        if (closeOnNextRefilter)
            closeFeature(false, true);
    }
    
    public boolean sessionKeyEvent(int index, int key) {
        return false;
    }
    
    public boolean callControlKeyEvent(int kid) {
        return false;
    }

    public void oneSecondTick() {
        //nothing to update in this page
    }

    public void alertShowing(boolean show) {
        // The highlight is the inverse of whether an alert is showing.
        if (show)
            highlited = false;
        else
            highlited = true;
    }
}
