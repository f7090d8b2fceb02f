/*
 * Lists the call sessions of one line so the user can pick one. initialize copies the line's
 * filtered sessions, leaving out dialing sessions and freshly off-hook sessions that are not
 * waiting for digits, then sorts them and sets the title and line label. callFeatureChanged keeps
 * the list in step with call events: it adds newly visible sessions and removes private or
 * inactive ones. When a removal leaves one session and this window is on top, transform opens that
 * call and closes the list. On non-touch devices the softkeys come from the selected session,
 * masked by the call UI model.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.LineFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.PageLabel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CallListModel extends SLMenuModel implements CallUiChildIF{

    public static final String pageId = "SessionList";		

    private LineItemModel lineItem = null;
    /**
     * True only while transform is opening a call, so resumeMe does not start a second transform
     * during that window.
     */
    private boolean isTransforming = false;

    public CallListModel(LineItemModel lineItem) {
        super(pageId);

        this.lineItem = lineItem;

    }


    protected void initialize() {

        String lineLabel = "";

        setTitle(PhraseTags.getPhraseText(4033));

        List list = new ArrayList();
        if (lineItem != null) {

            LineFeature lineFeature = (LineFeature) lineItem.getFeature();

            if (lineFeature != null) {
                lineLabel = lineFeature.getLabel();
                // A null or empty line label falls back to the line's directory number.
                if(lineLabel == null || lineLabel.length() == 0)
                    lineLabel = lineFeature.getDn();

            } 


            pageLabel = new PageLabel ("lineList", "", false, 0, this);
            Map sessions = lineItem.getFilteredSessionsMap();

            // Touch devices show only the line label; other devices also show the size of the
            // filtered session map, which counts sessions that are skipped below.
            if (DeviceInputCapabilities.supportsTouch()) {
                pageLabel.setLabel(PhraseTags.LINE_COLON.toString(lineLabel));
            } else {
                pageLabel.setLabel(PhraseTags.LINE_COLON_NUM.toString(lineLabel,String.valueOf(sessions.size())));
            }

            // Holds the map's monitor while iterating, so any writer that also synchronizes on the
            // map waits until the copy is done.
            synchronized(sessions) {

                Iterator   iterator = sessions.values().iterator();


                SessionItemModel sessionItem;

                while (iterator.hasNext()) {
                    sessionItem = (SessionItemModel) iterator.next();
                    int callState  = sessionItem.getCallState(); 
                    // Skip sessions that just went off-hook and are not
                    // waiting for digits, and sessions that are dialing
                    boolean dontAddCallSession = 
                        (sessionItem.getPrevCallState() != CallControlState.OFFHOOK.getId()) 
                        && (callState == CallControlState.OFFHOOK.getId()) && 
                        !sessionItem.isWaitingForDigits();
                    // Dialing sessions are always skipped, while a session whose previous state
                    // was already OFFHOOK stays listed.
                    dontAddCallSession = dontAddCallSession || 
                        (callState == CallControlState.DIALING.getId());  
                    if (!dontAddCallSession) {			    
                        list.add(sessionItem);
                    }
                }   
            }

            // sort the list
            Collections.sort(list);
        }
        else
            error("initialize","lineItem is not set");


        // Sorted items are appended after any entries already in the model's list.
        for (int i=0; i < list.size(); i++) {
            getList().addLast(list.get(i));
        }

    }

    /**
     * Returns the index of the first entry with the given call number, or -1 when none matches.
     */
    private int lookForSession(int callNumber) {

        SessionItemModel itemModel = null;
        int result = -1;

        for (int i=0; i < getSize(); i++) {
            itemModel = (SessionItemModel) getListItem(i);
            if (callNumber == itemModel.getCallNumber()) {
                result = i;
                break;
            }
        }

        return result;
    }

    private void removeSession(int sessionIndex) {

        SessionItemModel sessionItem = null;
        // A negative index, as returned by lookForSession on a miss, removes nothing.
        if (sessionIndex < 0)
            return;
        sessionItem = (SessionItemModel) getListItem(sessionIndex);

        removeListItem(sessionItem,true);

        // An empty list closes the page. When one session is left, it is opened only if this
        // window is on top; otherwise the single entry stays listed.
        if (getSize() == 0) {
            closeFeature(false);
        } else { 
            notifyUpdateToView(FIELD_REPLACE_LIST);

            if (getSize() == 1) {
                if (!CallUi.getCallUIModel().callUiChildManager.isWindowOnTop(this))
                    return;
                transform();
            }
        }



    }


    protected Feature[] getFeatures() {

        // Touch devices always use the superclass feature set.
        if (DeviceInputCapabilities.supportsTouch())
            return super.getFeatures();

        Feature[] rawFeatureSet;
        SessionItemModel selected = (SessionItemModel)getSelectedEntry();


        if (selected == null)
            return super.getFeatures();

        rawFeatureSet = selected.getFeatures();


        Feature[] maskedFeatures = CallUi.getCallUIModel().maskSoftKeys(rawFeatureSet);


        // An off-hook session whose softkeys are all masked away still gets an End Call key.
        if((selected.getCallState() == CallControlState.OFFHOOK.getId()) && (maskedFeatures.length < 1)){
            Feature[] endFeature = new Feature[1];
            endFeature[0] = Features.createApplicationFeature(Features.ENDCALL);
            return endFeature;
        }

        return maskedFeatures;
    }


    protected void featureInvoked(Feature feature, int index) {


        if (feature.getData().equals(Features.BACK) || feature.getData().equals(Features.EXIT)) {

            // Before closing, Back or Exit reopens the selected session's call window if one
            // already exists.
            SessionItemModel sessionItem = CallUi.getCallUIModel().getSelectedSession();

            if (sessionItem != null) {

                if (CallUi.getCallUIModel().getCallUiChildManager().isCallSessionWindowExists(sessionItem))
                    CallUi.getCallUIModel().openCall(sessionItem,false);

            }

            closeFeature(true);

        } else  if (feature.getData().equals(Features.HOME)) {
            CallUi.getCallUIModel().backToHomePage(); 

        } else if (feature.getClass() == CallControlFeature.class) {

            SessionItemModel selected = (SessionItemModel)getSelectedEntry();

            if (selected == null)
                return;

            // transfer and conference are deferred
            if (feature.equals(CallControlFeature.TRANSFER) || feature.equals(CallControlFeature.CONFERENCE)) {
                // Transfer and conference are deferred rather than passed to the session handler.
                deferFeature(feature, index);   
                return;
            } 

            CallUi.getCallUIModel().getSessionHandler().invokeSessionFeature(feature, index, selected);

        } else {
            super.featureInvoked(feature,index);
        }

        return;
    }


    public void performDefaultAction() {

        int index = getSelectedIndex();
        SessionItemModel sessionItem = null;

        // An empty list or no selection does nothing.
        if ((getList().get().size() == 0) || (index == -1)) 
            return;

        sessionItem = (SessionItemModel) getListItem(index);

        CallUi.getCallUIModel().openCall(sessionItem,true);

        // the list stays open for an alerting call
        if (!sessionItem.isAlerting()) {
            closeFeature(true); 
        }
    }

    public boolean transform ()	  {

        if (getSize()==1) {
            SessionItemModel selectedSession = (SessionItemModel) getListItem(0);

            // a ringing call is not opened
            if (selectedSession.getCallState() != CallControlState.RINGIN.getId())
            {
                // keeps resumeMe from transforming again while the call opens
                isTransforming = true;
                CallUi.getCallUIModel().openCall(selectedSession,false);
                isTransforming = false;
            }

            closeFeature(false); 

            // Always returns true. With a size other than one, the list simply closes.
            return true;
        }

        closeFeature(false); 

        return true;
    }

    protected void resumeMe() {
        if (isTransforming) {
            return;
        } else if (getSize() < 2) {
            transform();
        } else {
            super.resumeMe();
        }
    }

    protected void activated(int changedSlot) {
        super.activated(changedSlot);
        // Key events start once the page is activated; key up and down events are forwarded to the
        // call UI model.
        startKeyEvents();
    }
    protected void processKeyUpEvent(KeypadKey keyCode) {
        CallUi.getCallUIModel().processKeyUpEvent(keyCode);
    }
    protected void processKeyDownEvent(KeypadKey keyCode) {
        CallUi.getCallUIModel().processKeyDownEvent(keyCode);
    }

    public void callFeatureChanged(int callNumber, CallFeature callFeature) {

        SessionItemModel sessionItem = CallUi.getCallUIModel().getSession(callNumber);

        // The line check compares the one-based line instance with the zero-based line index plus
        // one, so line index 0 holds sessions with line instance 1.
        int callState = callFeature.getState();

        //if the call is not on the line, return
        if ((sessionItem.getLineInstance() != (lineItem.getIndex()+1)))
            return; 

        // -1 means the call is not yet in the list.
        int sessionIndex =   lookForSession(callNumber); 

        // if there was a previous call reference
        if (sessionIndex >= 0) {

            /**
             * now if the new call feature has changed to a hidden state
             * or the call has been torn down remove the call from the list.
             */

            if (callFeature.callHasPrivacy() || (callState == CallControlState.INACTIVE.getId())) {
                // removeSession may close the page or turn it into the remaining call.
                removeSession(sessionIndex);
            } else {
                // just tell the view to refresh
                notifyUpdateToView();
            }
        }
        // else, no previous session item exists for this...
        else {
            /**
             * add the session to the list unless it is private,
             * inactive, off-hook or dialing
             */
            if ((callFeature.callHasPrivacy()) || (callState == CallControlState.INACTIVE.getId())  ||
                    (callState == CallControlState.OFFHOOK.getId()) || 
                    (callState == CallControlState.DIALING.getId()))	   {
	
                   return;	
               }	

            // New sessions are appended at the end without re-sorting, unlike the sorted order
            // built in initialize.
            getList().addLast(sessionItem);
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }    



    }

    public void selectFeatureSet(int callNumber, Feature[] newFeatures) {
    }

    public void closeFeature(boolean backEffect) { 
        removeMe();
    }

    public void sessionListFiltered(int lineInstance) {}

    public boolean sessionKeyEvent(int sessionNumber, int keyEvent) {
        // This list does not claim session keys.
        return false;
    }


    public boolean callControlKeyEvent(int keyEvent) {
        // Call-control keys are likewise left unhandled here.
        return false;
    }

    public void oneSecondTick() {  
        // Each tick only asks the view to refresh the duration field.
        notifyUpdateToView(FIELD_DURATION);
    }

    public void alertShowing(boolean alertShowing) {
        if (alertShowing) {
            highlited = false;
        } else {  
            highlited = true;
        }
    }

    private void error(String contextId, String message) {

        // The message is traced only when the error level is enabled.
        if (TraceDefaults.checkLevel(Level.ERROR))
            TraceDefaults.traceInterface.error(this.getClass().getName(),contextId,message);

    }

    private void debug(String contextId, String message) {

        // The message is traced only when the debug level is enabled.
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(this.getClass().getName(),contextId,message);
    }

}
