/*
 * Builds a menu of held sessions (local hold, remote hold or hold reverted), leaving out the
 * target session and any line the join/direct-transfer property forbids, and sorts them. Choosing
 * an entry by the default action, a conference or transfer softkey, or the matching call-control
 * key sends COMPLETE_CONF or COMPLETE_TRSF to that entry's command proxy and then removes the
 * page. Call state events remove listed entries that leave hold, and close the page when the
 * target ends, a call connects, or another session goes offhook or starts dialing. The
 * targetFeature field picks conference or transfer behaviour throughout.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.JoinAndDirectXferProperty;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/********************************************************
 *
 *
 * A menu of held sessions offered as targets for
 * completing a conference or transfer.
 *
 ********************************************************/
public class ActiveCallListModel extends SLMenuModel implements CallUiChildIF {

   /**
    * Passed to the superclass constructor as the page identifier.
    */
   public static final String pageId = "SessionList";

   /**
    * The session whose conference or transfer is being completed: its call number is kept out of
    * the list, its line instance is the reference for isAllowedLine, and its going inactive closes
    * the page.
    */
   private SessionItemModel targetSession = null;

   /**
    * Compared with the CONFERENCE feature id; in getFeatures and handleConsultFeature any other
    * value takes the transfer path.
    */
   private int targetFeature = -1;

   // controls which lines may be used for JOIN/DIRECT_XFER
   private static JoinAndDirectXferProperty joinAndDXferPro = (JoinAndDirectXferProperty) SystemManager.getPropertyManager()
      .getProperty("device.settings.config.joinanddirecttransfer");

   protected static Feature[] confFeatures = new Feature[2];

   protected static Feature[] xferFeatures = new Feature[2];

   private final int DELAYED_REMOVE_INTERVAL = 1000;

   static {
      // Each array holds Cancel first, then an enabled copy of the call control feature.
      confFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
      confFeatures[1] = CallControlFeature.CONFERENCE.copy();
      confFeatures[1].setEnabled(true);

      xferFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
      xferFeatures[1] = CallControlFeature.TRANSFER.copy();
      xferFeatures[1].setEnabled(true);

   }

   private void info(String fn, String message) {

      // Traces only when the INFO level is enabled; the message string is still built by the
      // caller.
      if (TraceDefaults.checkLevel(Level.INFO))
         TraceDefaults.traceInterface.info(getClass().getName(), fn, message);

   }

   private void debug(String fn, String message) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
         TraceDefaults.traceInterface.debug(getClass().getName(), fn, message);

   }

   public ActiveCallListModel(SessionItemModel targetSession, int targetFeature) {

      super(pageId);

      setTitle(PhraseTags.getPhraseText(4512));
      setPrompt("");
      this.targetSession = targetSession;
      this.targetFeature = targetFeature;

   }

   /**
    * Filters every session from the line list model, sorts the survivors and appends them, then
    * refreshes the view and selects the first entry; with no line list model the list stays empty.
    */
   protected void initialize() {

      LineListModel lModel = CallUi.getCallUIModel().getLineListModel();
      List linkedList = new ArrayList();

      if (lModel != null) {
         List sessions = lModel.getAllSessions();

         for (int i = 0; i < sessions.size(); i++) {

            SessionItemModel model = (SessionItemModel) sessions.get(i);
            if (isAllowedState(model.getCallState()) && targetSession.getCallNumber() != model.getCallNumber()
               && isAllowedLine(model.getLineInstance(), targetSession.getLineInstance())) {
               linkedList.add(model);
            }

         }
      }

      // Relies on SessionItemModel's natural ordering; list elements that are not mutually
      // comparable would throw here.
      Collections.sort(linkedList);

      for (int i = 0; i < linkedList.size(); i++) {
         getList().addLast(linkedList.get(i));
      }

      this.notifyUpdateToView(FIELD_REPLACE_LIST);
      setSelectedIndex(0);

   }

   /**
    * Fetches the softkey set for the target feature and adjusts the returned features in place
    * before handing them back.
    */
   protected Feature[] getFeatures() {

      Feature[] tempFeatures = null;
      if (targetFeature == CallControlFeature.CONFERENCE.getFeatureId())
         tempFeatures = FeatureKeyHandler.getInstance().getFeatureSet("RINGOUTCONF");
      else
         tempFeatures = FeatureKeyHandler.getInstance().getFeatureSet("RINGOUTXFER");

      for (int i = 0; i < tempFeatures.length; i++) {
         if (tempFeatures[i] != null) {
            if (tempFeatures[i].equals(CallControlFeature.TRANSFER)) {
               tempFeatures[i].setMode(1);
            } else if (tempFeatures[i].equals(CallControlFeature.CONFERENCE)
               || (tempFeatures[i] instanceof CallControlFeature)
               && ((CallControlFeature) tempFeatures[i]).getFeatureId() == 104) {
               tempFeatures[i].setMode(1);
            } else if (tempFeatures[i].getData().equals(Features.CANCEL)
               || (tempFeatures[i] instanceof CallControlFeature)
               && ((CallControlFeature) tempFeatures[i]).getFeatureId() == 9) {
               // Relabelling and resetting the data to CANCEL lets featureInvoked treat this key
               // as a cancel.
               tempFeatures[i].setLabel(Features.CANCEL.getId());
               tempFeatures[i].setData(Features.CANCEL);
            }

            // Runs for every non-null feature, including ones none of the branches above changed.
            CallUiModel.updateSoftkeyLabel(tempFeatures[i]);

         }

      }

      return tempFeatures;
   }

   /**
    * Only the three hold states count, so a session that has left hold is dropped both when the
    * list is built and when it is selected.
    */
   private boolean isAllowedState(int state) {

      boolean result = false;
      if (state == CallControlState.LOCALHOLD.getId() || state == CallControlState.REMOTEHOLD.getId()
         || state == CallControlState.HOLDREVERTED.getId()) {
         result = true;
      }

      return result;
   }

   /**
    * Static so the property check can be used without an instance; line instance 2 of line type 3
    * is rejected before the property is read.
    */
   public static boolean isAllowedLine(int lineInstance, int targetLineInstance) {
      boolean resu = false;
      LineListModel lModel = CallUi.getCallUIModel().getLineListModel();
      if (lineInstance == 2 && lModel.getLine(lineInstance).getLineType() == 3) {
         return false;
      }

      // 2 allows no line, 1 allows only the target's own line, anything else allows all lines
      int prop = joinAndDXferPro.getValue();
      if (prop != 2 && (prop != 1 || lineInstance == targetLineInstance)) {
         resu = true;
      }
      return resu;
   }

   /**
    * Linear search by call number; returns -1 when the call is not listed.
    */
   private int lookForSession(int callNumber) {
      int result = -1;
      int size = this.getSize();
      for (int i = 0; i < size; i++) {
         SessionItemModel model = (SessionItemModel) this.getListItem(i);

         if (callNumber == model.getCallNumber()) {
            result = i;
            break;
         }

      }
      return result;
   }

   /**
    * A negative index is ignored; removing the last entry closes the whole page instead of leaving
    * an empty menu.
    */
   private void removedSession(int index) {
      if (index < 0) {
         return;
      }

      // if there is only one session in the list.. then close the list.
      if (this.getSize() == 1) {
         closeFeature(true);
      } else {
         final SessionItemModel sessionItemModel = (SessionItemModel) this.getListItem(index);
         removeListItem(sessionItemModel, true);
         notifyUpdateToView(FIELD_REPLACE_LIST);
      }
   }

   /**
    * Re-checks the hold state because the selected session may have changed since the list was
    * built; returns true only when a completion command was sent, so callers close the page only
    * then.
    */
   private boolean handleConsultFeature() {
      boolean result = false;

      // get the selected session
      int sIndex = this.getSelectedIndex();
      if (sIndex >= 0) {
         SessionItemModel p_sessionItemModel = (SessionItemModel) this.getSelectedEntry();
         if (isAllowedState(p_sessionItemModel.getCallState())) {
            if (targetFeature == CallControlFeature.CONFERENCE.getFeatureId())
               p_sessionItemModel.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_CONF, 0);
            else
               p_sessionItemModel.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_TRSF, 0);

            result = true;
         }
      }
      return result;
   }

   public void performDefaultAction() {
      if (handleConsultFeature()) {
         closeFeature(false);
      }
   }

   /**
    * The data check comes first, so any feature whose data is CANCEL or BACK closes the page even
    * if it is a CallControlFeature.
    */
   protected void featureInvoked(Feature feature, int parameter) {
      if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.BACK)) {
         // cancelled: close the list
         closeFeature(true);
      } else if (feature instanceof CallControlFeature) {
         if (feature.equals(CallControlFeature.CONFERENCE) || feature.equals(CallControlFeature.TRANSFER)) {
            if (handleConsultFeature()) {
               closeFeature(false);
            }
         } else if (feature.equals(CallControlFeature.END)) {
            closeFeature(true);
         } else if (feature.equals(CallControlFeature.CALLBACK)) {
            // CALLBACK is forwarded to the selected session and the page stays open.
            int sIndex = this.getSelectedIndex();
            if (sIndex >= 0) {
               SessionItemModel p_sessionItemModel = (SessionItemModel) this.getSelectedEntry();
               p_sessionItemModel.getCallCommandProxy().featureInvoked(CallControlFeature.CALLBACK, 0);
            }
         } else {
            deferFeature(feature, parameter);
         }
      } else {
         info("featureInvoked()", "featureInvoked():thefeature=" + feature.toString());
         deferFeature(feature, parameter);
      }

   }

   /**
    * Events for calls not in the list can still close the page; events for listed calls either
    * remove that entry or close the page.
    */
   public void callFeatureChanged(int callNumber, CallFeature callFeature) {

      int index = lookForSession(callNumber);

      int state = callFeature.getState();

      if (index < 0) {
         if (state == CallControlState.INACTIVE.getId()) {
            if (callNumber == targetSession.getCallNumber()) {
               closeFeature(true);
            }
         } else if (state == CallControlState.CONNECTED.getId()) {
            closeFeature(true);
         } else if (state == CallControlState.OFFHOOK.getId()) {
            // An offhook intercom session is the one exception that leaves the list open.
            SessionItemModel intercomSesstion = CallUi.getCallUIModel().getLineListModel().getIntercomSesstion();

            if (intercomSesstion != null) { // INTERCOM session
               if (callNumber == intercomSesstion.getCallNumber()) {
                  return; // do nothing. keep active session list open
               }
            }

            closeFeature(true); // other session in offhook state, close list
         } else {

            // For any other state the session is looked up; nothing happens if it is unknown.
            SessionItemModel sessionItemModel = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
            if (sessionItemModel != null) {

               // close the list when the session uses FAC/CMC or starts dialing out
               if (sessionItemModel.isFacCmcEnabled()
                  || state == CallControlState.DIALING.getId()
                  || state == CallControlState.RINGOUT.getId() || state == CallControlState.PROCEEDING.getId()) {
                  closeFeature(true);
               }

            }

         }
         return;
      }

      // A listed session going inactive, remote in use or remote connected can no longer be a
      // target, so only that entry is removed.
      if (state == CallControlState.INACTIVE.getId() || state == CallControlState.REMOTEINUSE.getId()
         || state == CallControlState.REMOTECONNECTED.getId()) {

         removedSession(index);
      } else if (state == CallControlState.CONNECTED.getId()) {
         closeFeature(true);
      }
   }

   public void selectFeatureSet(int fsID, Feature[] fs) {
      debug("selectFeatureSet()", "featureSet---" + (fs != null ? "setLength:" + fs.length : "null"));
   }

   /**
    * The cancel flag is ignored; every path simply removes the page.
    */
   public void closeFeature(boolean cancel) {
      removeMe();
   }

   public void sessionListFiltered(int filter) {

   }

   /**
    * Always returns false, so the key is still passed on after the page closes.
    */
   public boolean sessionKeyEvent(int key, int option) {
      if (key == 536870912) {
         closeFeature(true);
      }
      return false;
   }

   /**
    * Keys 0 and 1 are reported as handled even when they do not match the target feature; all
    * other keys return false.
    */
   public boolean callControlKeyEvent(int key) {
      if (((key == 0 && targetFeature == CallControlFeature.CONFERENCE.getFeatureId()) || (key == 1 && targetFeature == CallControlFeature.TRANSFER
         .getFeatureId()))) {
         if (handleConsultFeature()) {
            closeFeature(false);
         }
      }
      boolean result = false;
      if (key == 0 || key == 1) {
         result = true;
      }
      return result;
   }

   /**
    * Redraws the list each second so per-entry content is refreshed.
    */
   public void oneSecondTick() {
      this.notifyUpdateToView(FIELD_LIST);
   }

   /**
    * Highlighting is switched off while an alert is showing and restored when it goes away.
    */
   public void alertShowing(boolean showing) {

      if (showing) {
         highlited = false;
      } else {
         highlited = true;
      }

   }

}
