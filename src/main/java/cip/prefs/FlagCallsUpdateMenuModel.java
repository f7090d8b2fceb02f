/*
 * Builds a selection menu of the other-party numbers found in two call-history properties,
 * "device.calls.spam" and "device.calls.telem". Each entry is tagged with a phrase that names its
 * source history. getInfo reads both histories through getSpamNumbers and getTeleNumbers, refills
 * the list and sets listsize, which decides whether Edit and Unflag are enabled. Edit and Unflag
 * both find the selected row's record again by matching its label through findDNtobeMarked. Edit
 * opens a FlagCallMenu child. Unflag opens a confirmation alert whose Delete runs
 * setOriginalIndex, deleteFlagRecord, updateInfo and refreshList in that order. A property
 * listener closes the menu when the markspamcall boolean turns false, and the static instance
 * points at the most recently constructed model.
 */
package cip.prefs;

import cip.accessibility.SLComponentTypeAccessibility;
import cip.app.Feature;
import cip.callagent.CallHistoryProperty;
import cip.callhist.CallHistoryExitIf;
import cip.callhist.FlagCallMenu;
import cip.comp.ComponentFeature;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.SystemManager;

import java.util.Vector;

public class FlagCallsUpdateMenuModel extends SLMenuModel implements IPropertyListener{

        /**
         * Page identifier handed to the superclass constructor.
         */
        static final String pageId = "FlagList";
        /**
         * Reused by every getFeatures call: slot 0 Exit, slot 1 Edit, slot 2 Unflag, so each call
         * overwrites and returns this same array.
         */
        private Feature[] myFeatureSet = new Feature[3];
        /**
         * Set by getInfo to true when either history vector had at least one record, even records
         * whose number came out null and were not listed.
         */
        boolean listsize = false;
        /**
         * Selection captured just before a delete, so refreshList can pick a neighbour after the
         * list is rebuilt; -2 until first set.
         */
        private int originalIndex = -2;
        /**
         * Index refreshList targets after a delete, always originalIndex minus one.
         */
        private int keepIndex = -2;
        /**
         * Written by the constructor and not reset in dispose, so it keeps the last model built.
         */
        private static FlagCallsUpdateMenuModel instance = null;

        /**
         * Sets the prompt, publishes this object as the shared instance and hides item index
         * numbers; the list itself is filled later in initialize.
         */
        public FlagCallsUpdateMenuModel() {
            super(pageId, SLComponentTypeAccessibility.TYPE_SELECTION);
            setPrompt(PhraseTags.getPhraseText
            (5486));
            instance = this;
            setShowIndex(false);
        }

        /**
         * Title first, then the list is filled and the view notified. The listener is registered
         * next, and finally the feature set is applied again, though getInfo has already applied
         * it once.
         */
        protected void initialize() {
            setTitle(PhraseTags.getPhraseText(5485));
            theList = getList();
            updateInfo();
            // Must be paired with the removeListener call in dispose, otherwise a disposed menu
            // would keep receiving changes.
            SystemManager.getPropertyManager().addListener(this,
                "device.settings.config.vendorconfig.markspamcall");
            setDynamicFeatures(getFeatures());
        }

        /**
         * Drops the property listener before the superclass teardown runs.
         */
        protected void dispose()    {
            SystemManager.getPropertyManager().removeListener(this,
                "device.settings.config.vendorconfig.markspamcall");
            super.dispose();
        }

        /**
         * Returns null when no model has been constructed yet; that case is only traced, so
         * callers must check for null.
         */
        public static FlagCallsUpdateMenuModel getInstance(){

           if(instance == null)
                TraceDefaults.traceInterface.debug("FlagCallsUpdateMenuModel:",
                    "Spam detection:","instance is null");

            return instance;
        }


        /**
         * Edit and Unflag are always created; listsize only switches them on or off. For example,
         * an empty history pair gives Exit plus two disabled features.
         */
        protected Feature[] getFeatures() {
            myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);

            if(listsize)
            {

                myFeatureSet[1] = Features.createApplicationFeature(Features.EDIT);
                myFeatureSet[2] = Features.createApplicationFeature(Features.UNFLAG_CALL);
                myFeatureSet[1].setEnabled(true);
                myFeatureSet[2].setEnabled(true);

            }
            else
            {
                myFeatureSet[1] = Features.createApplicationFeature(Features.EDIT);
                myFeatureSet[2] = Features.createApplicationFeature(Features.UNFLAG_CALL);

                myFeatureSet[1].setEnabled(false);
                myFeatureSet[2].setEnabled(false);


            }
            return myFeatureSet;
        }


        /**
         * Dispatches on the feature's data value: Exit or Back closes the menu, Edit opens the
         * flag window, Unflag asks for confirmation, and anything else is ignored.
         */
        protected void featureInvoked(Feature caller, int keycode) {

            if(caller.getData().equals(Features.EXIT) || caller.getData().equals(Features.BACK))
            {
                removeMe();

            }
            else if(caller.getData().equals(Features.EDIT))
            {
                openFlagWindow();

            }
            else if(caller.getData().equals(Features.UNFLAG_CALL))
            {

                openDeleteRecordAlert();

            }

        }

        /**
         * The view constructor binds the alert to a full-screen display; the alert is added as a
         * child before it is opened, because openChild looks it up by name.
         */
        private void openDeleteRecordAlert()
        {
            String promptText = PhraseTags.getPhraseText(5487);
            SLFullDisplay fullDisplay = new SLFullDisplay("");
            SLAlertModel dAlert = new DeleteSingleFlagRecordAlertModel(PhraseTags.getPhraseText(5484),promptText);
            new SLComponentView(dAlert, fullDisplay);
            addChild(dAlert);
            openChild(dAlert.getName());
        }


        /**
         * Reads the selected row's label (the listed number) and label value (the source-history
         * phrase), looks up the matching record in that history, and opens a FlagCallMenu for it.
         */
        public void openFlagWindow() {

            String tempVal = null;
            String valueofList = null;

            ListItemModel li = (ListItemModel)getSelectedEntry();
            CallHistoryProperty.CallHistoryItem callRecord=null;

            if(li != null)
            {
                tempVal = li.getLabel();
                valueofList = li.getLabelValue();
            }
            if(valueofList.equals(PhraseTags.getPhraseText(5479)))
            {
                callRecord = findSpamCallHistoryItem(tempVal);

            }
            else if(valueofList.equals(PhraseTags.getPhraseText(5481)))
            {
                callRecord = findTelemCallHistoryItem(tempVal);
            }

            ComponentFeature temp = new ComponentFeature(PhraseTags.getPhraseText(5483), true, 1, null);
            temp.setTitle(PhraseTags.getPhraseText(5483));

            String temp1 = callRecord.getCallingPartyNumber();
            String temp2 = callRecord.getCalledPartyNumber();
            String dnOfTheUser = callRecord.getDn();
            String numbertobemarked = null;
            // Picks the party that is not the user's DN. With DN 1000, calling 5551234 gives
            // 5551234. With calling 1000 and called 2000 it gives 2000. If both equal the DN, it
            // stays null.
            if(!dnOfTheUser.equals(temp1))
                numbertobemarked = temp1;
            else if(!dnOfTheUser.equals(temp2))
                numbertobemarked = temp2;

            FlagCallMenu fcm = new FlagCallMenu(callRecord, numbertobemarked, valueofList);
            SLFullDisplay fullDisplay = new SLFullDisplay("");
            SLComponentView flagMenu = new SLComponentView(fcm, fullDisplay);
            addChild(fcm);
            openChild(fcm.getName());

        }

        /**
         * Must run before deleteFlagRecord and updateInfo, because the rebuild replaces the list
         * and the old selection is lost.
         */
        public void setOriginalIndex() {
            originalIndex = getSelectedIndex();
        }

        /**
         * Runs after updateInfo has rebuilt the list and restores a usable selection.
         */
        public void refreshList() {
            ListItemModel li = (ListItemModel) getSelectedEntry();
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "refreshList:", "listitem" + li);
            int enableidx = 0;
            ListItemModel item;
            int total;

            // No selection after the rebuild. An empty list returns at once, one item selects
            // index 0, and n items select the last one; for example a total of 4 selects index 3.
            if(li == null) {

                total = getSize(); // Get total list items
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "refreshList:", "total:" + total);
                if(total > 1) {

                    enableidx = total-1;

                } else if(total == 0)
                {

                    return;
                }

                TraceDefaults.traceInterface.debug(this.getClass().getName(), "refreshList:", "enableidx" + enableidx);
                item = (ListItemModel) getListItem(enableidx);
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "refreshList:", "item" + item);
                item.setEnabled(true); // Enable selected index

                notifyUpdateToView(FIELD_REPLACE_LIST);
                setSelectedIndex(enableidx);

            } else {
                /* Select the entry just above the one that was selected
                 * before the delete
                 */
                keepIndex = originalIndex-1;
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "regular refresh:", "keepIndex:" + keepIndex);
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "regular refresh:", "originalIndex:" + originalIndex);
                // originalIndex 0 is skipped because keepIndex would be -1, leaving the current
                // selection as it is.
                if((originalIndex != 0) && (originalIndex != keepIndex)) {

                    item = (ListItemModel) getListItem(keepIndex);
                    item.setEnabled(true); // Enable the entry above the original index
                    notifyUpdateToView(FIELD_REPLACE_LIST);
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "regular refresh:", "setting index!");
                    setSelectedIndex(keepIndex);


                }
            }
        }

        /**
         * Uses the label value to choose which history to edit, and removes the record that the
         * label matches.
         */
        public void deleteFlagRecord() {

            String tempVal = null;
            String valueofList = null;
            CallHistoryProperty.CallHistoryItem callRecord=null;
            boolean check = false;
            ListItemModel li = (ListItemModel)getSelectedEntry();

            if(li != null)
            {
                tempVal = li.getLabel();
                valueofList = li.getLabelValue();
            }
            if(valueofList.equals(PhraseTags.getPhraseText(5479)))
            {
                callRecord = findSpamCallHistoryItem(tempVal);

                check = true;
                CallHistoryProperty spamHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.spam");
                // The record is removed, the property is flagged as changed, and then it is
                // committed so the removal is stored.
                spamHistory.removeCallFromHistory(callRecord, false);
                spamHistory.setPropertyChanged();
                spamHistory.commit();

            }
            else if(valueofList.equals(PhraseTags.getPhraseText(5481)))
            {
                callRecord = findTelemCallHistoryItem(tempVal);

                CallHistoryProperty telraHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
                telraHistory.removeCallFromHistory(callRecord, false);
                telraHistory.setPropertyChanged();
                telraHistory.commit();
            }

            // check is set only on the spam branch, so telemarketer deletions never touch the
            // native blocked-number list.
            if(check == true)
            {
                // The listed number, which is the row label, is passed to the native layer.
                JniNativeMsApi.removeBlockedNumber(tempVal);
            }
        }



        /**
         * Synchronized so a rebuild and its view notification run together for callers holding
         * this model's lock.
         */
        private synchronized void updateInfo()
        {
            getInfo();
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }

        /**
         * Clears the list, then appends spam numbers followed by telemarketer numbers.
         */
        public void getInfo()
        {
            Vector call_spam = getSpamNumbers();
            Vector call_telem = getTeleNumbers();


            theList = getList();
            removeAllElements();

            // The position counter runs across both histories, so 2 spam and 1 telemarketer entry
            // get keys "0", "1", "2". A null number is skipped without using up a position.
            int position = 0;
            String Spamphrase = null;
            String Telephrase = null;

            if(call_spam.size() >= 1)
            {

                for (int i = 0; i < call_spam.size(); i++)
                {
                    Spamphrase = (String) call_spam.get(i);

                    if(Spamphrase != null)
                    {

                        // The key and index are both the running position, the label is the number
                        // and the label value is the phrase naming the spam history;
                        // deleteFlagRecord and openFlagWindow rely on that label value.
                        ListItemModel item = new ListItemModel(6, Integer.toString(position),
                            position++, Spamphrase,
                            PhraseTags.getPhraseText(5479), null,
                            false, false);

                        theList.addLast(item);

                    }
                }
            }

            if(call_telem.size() >= 1)
            {

                for (int i = 0; i < call_telem.size(); i++)
                {
                    Telephrase = (String) call_telem.get(i);
                    if(Telephrase != null)
                    {

                        // Same layout as the spam rows, but the label value is the telemarketer
                        // phrase, which routes edits and deletes to the "device.calls.telem"
                        // history.
                        ListItemModel item = new ListItemModel(6, Integer.toString(position),
                            position++, Telephrase,
                            PhraseTags.getPhraseText(5481), null,
                            false, false);

                        theList.addLast(item);

                    }
                }
            }

            // Tests the raw vector sizes, so null numbers still count toward enabling Edit and
            // Unflag.
            if((call_spam.size() >= 1) || (call_telem.size()>= 1))
            {

                listsize = true;
            }
            else
            {
                listsize = false;
            }

            // Reapplies the features so their enabled state follows the new listsize.
            setDynamicFeatures(getFeatures());

        }

        /**
         * Copies the spam history into a vector and maps each record to its other-party number. It
         * keeps one entry per record in getCalls order, including null entries.
         */
        private Vector getSpamNumbers()
        {

            Vector spamNumberhistory = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);
            Vector spamNumberhistoryFiltered = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);
            CallHistoryProperty spamHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.spam");
            CallHistoryProperty.CallHistoryItem[] temphistory = spamHistory.getCalls();

            for(int i = 0; i<temphistory.length; i++)
            {
                spamNumberhistory.addElement(temphistory[i]);
            }

            if(spamNumberhistory.size() >=1)
            {

                String temp1 = null;
                String temp2 =null;
                String dnOfTheUser = null;
                CallHistoryProperty.CallHistoryItem callRecord=null;
                for(int i=0; i<spamNumberhistory.size(); i++)
                {

                    callRecord = (CallHistoryProperty.CallHistoryItem)spamNumberhistory.get(i);
                    temp1 = callRecord.getCallingPartyNumber();
                    temp2 = callRecord.getCalledPartyNumber();
                    dnOfTheUser = callRecord.getDn();
                    String numbertobemarked = null;

                    if(!dnOfTheUser.equals(temp1))
                        numbertobemarked = temp1;
                    else if(!dnOfTheUser.equals(temp2))
                        numbertobemarked = temp2;

                    // Null is added as well, keeping one entry per record; getInfo is what skips
                    // nulls.
                    spamNumberhistoryFiltered.add(numbertobemarked);
                }
            }

            return spamNumberhistoryFiltered;

        }

        /**
         * Same mapping as getSpamNumbers, applied to the telemarketer history.
         */
        private Vector getTeleNumbers()
        {

            Vector teleNumberhistory = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);
            Vector teleNumberhistoryFiltered = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);

            CallHistoryProperty TelemHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");

            CallHistoryProperty.CallHistoryItem[] temphistory = TelemHistory.getCalls();

            for(int i = 0; i<temphistory.length; i++)
            {
                teleNumberhistory.addElement(temphistory[i]);
            }

            if(teleNumberhistory.size() >=1)
            {

                String temp1 = null;
                String temp2 =null;
                String dnOfTheUser = null;
                CallHistoryProperty.CallHistoryItem callRecord=null;
                for(int j=0; j<teleNumberhistory.size(); j++)
                {


                    callRecord = (CallHistoryProperty.CallHistoryItem)teleNumberhistory.get(j);
                    temp1 = callRecord.getCallingPartyNumber();
                    temp2 = callRecord.getCalledPartyNumber();
                    dnOfTheUser = callRecord.getDn();
                    String numbertobemarked = null;

                    if(!dnOfTheUser.equals(temp1))
                        numbertobemarked = temp1;
                    else if(!dnOfTheUser.equals(temp2))
                        numbertobemarked = temp2;


                    teleNumberhistoryFiltered.add(numbertobemarked);
                }
            }

            return teleNumberhistoryFiltered;

        }

        /*
         * Returns the matching spam record, or the last record when none matches.
         */
        public CallHistoryProperty.CallHistoryItem findSpamCallHistoryItem(String dnToFind)
        {
            // Copies the spam history, then compares dnToFind with each record's other-party
            // number and stops at the first match. An empty history returns null.
            Vector spamNumberhistory = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);
            CallHistoryProperty spamHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.spam");
            CallHistoryProperty.CallHistoryItem temp = null;

            CallHistoryProperty.CallHistoryItem[] temphistory = spamHistory.getCalls();

            for(int i = 0; i<temphistory.length; i++)
            {
                spamNumberhistory.addElement(temphistory[i]);
            }

            if(spamNumberhistory.size() >=1)
            {


                for(int i=0; i<spamNumberhistory.size(); i++)
                {
                    temp = (CallHistoryProperty.CallHistoryItem)spamNumberhistory.get(i);
                    // equals is called on dnToFind, so a record whose other-party number is null
                    // simply does not match.
                    if(dnToFind.equals(findDNtobeMarked(temp)))
                    {

                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "findSpamCallHistoryItem:", "found callhistory spam item breaking!");
                        break;
                    }
                }

            }

            return temp;

        }

        /*
         * Returns the matching telemarketer record, or the last record when none matches.
         */
        public CallHistoryProperty.CallHistoryItem findTelemCallHistoryItem(String dnToFind)
        {
            // Same search as findSpamCallHistoryItem over the telemarketer history; an empty
            // history returns null.
            Vector TeleNumberhistory = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);
            CallHistoryProperty TelemHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
            CallHistoryProperty.CallHistoryItem temp = null;

            CallHistoryProperty.CallHistoryItem[] temphistory = TelemHistory.getCalls();

            for(int i = 0; i<temphistory.length; i++)
            {
                TeleNumberhistory.addElement(temphistory[i]);
            }

            if(TeleNumberhistory.size() >=1)
            {


                for(int i=0; i<TeleNumberhistory.size(); i++)
                {
                    temp = (CallHistoryProperty.CallHistoryItem)TeleNumberhistory.get(i);
                    if(dnToFind.equals(findDNtobeMarked(temp)))
                    {

                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "findTelemCallHistoryItem:", "found callhistory telemarketer item breaking!");
                        break;
                    }
                }

            }

            return temp;

        }

        /**
         * Reads the record's fields directly, using the first caller-id entry and DN, and applies
         * the same rule as openFlagWindow. With DN 1000, calling 1000 and called 2000, the result
         * is "2000".
         */
        public String findDNtobeMarked(CallHistoryProperty.CallHistoryItem temp)
        {
            String temp1 = temp.callerId[0].callingPartyNumber;
            String temp2 = temp.callerId[0].calledPartyNumber;
            String finalTemp = null;
            String dnOfTheUser = temp.DN;
            String numbertobemarked = null;

            if(!dnOfTheUser.equals(temp1))
                numbertobemarked = temp1;
            else if(!dnOfTheUser.equals(temp2))
                numbertobemarked = temp2;

            finalTemp = numbertobemarked;
            return finalTemp;
        }


        /**
         * Closes this menu through removeMe, which is all it does.
         */
        public void clearFlagUpdateMenu() {
            removeMe();


        }
    /**
     * Inner, non-static class, so its Delete handler can reach the enclosing menu's methods on
     * FlagCallsUpdateMenuModel.this.
     */
    private class DeleteSingleFlagRecordAlertModel extends SLAlertModel implements CallHistoryExitIf {
            public  DeleteSingleFlagRecordAlertModel(String prompt, String title)
            {
            super(prompt, title);
            }

            /**
             * Closes only the alert, leaving the list menu open.
             */
            public void performExitAction(){
            removeMe();
            }

            /**
             * Slot 0 is left null, slot 1 is Cancel and slot 2 is Delete, built with extra
             * arguments to createApplicationFeature.
             */
            protected Feature[] getFeatures() {
                Feature[] myFeatureSet = new Feature[3];

                myFeatureSet[0] = null;
                myFeatureSet[1] = Features.createApplicationFeature(Features.CANCEL);
                myFeatureSet[1].setMode(0);
                myFeatureSet[2] = Features.createApplicationFeature(Features.DELETE,
                    0,
                    2);
                return myFeatureSet;
            }

            protected void featureInvoked(Feature caller, int keycode) {

                if (caller.getData().equals(Features.CANCEL))   {

                    removeMe();

                } else if(caller.getData().equals(Features.DELETE)){
                    // The order matters: the index is captured and the record deleted while the
                    // old list still holds the row, the alert is closed, the list is rebuilt from
                    // the committed histories, and then a selection is chosen.
                    FlagCallsUpdateMenuModel.this.setOriginalIndex();
                    FlagCallsUpdateMenuModel.this.deleteFlagRecord();
                    removeMe();
                    FlagCallsUpdateMenuModel.this.updateInfo();
                    FlagCallsUpdateMenuModel.this.refreshList();

                }
           }



        }

        /**
         * Looks the boolean up again from the property manager rather than using the passed
         * object, and closes the menu when it reads false.
         */
        public void propertyChanged(Property property )
        {
            if(property.getName().equals("device.settings.config.vendorconfig.markspamcall"))
            {
                BooleanProperty spamproperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.markspamcall");
                if(spamproperty.getValue() != true)//if false getting out.
                {
                    removeMe();
                }
            }
        }

        /**
         * Additions and removals of properties need no handling; only value changes matter here.
         */
        public void propertyAdded(Property property)
    {

    }
    public void propertyRemoved(Property property)
    {

    }


}
