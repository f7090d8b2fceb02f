/*
 * Shows a menu of the phone's primary and shared lines (line types 1 and 3), sorted by instance,
 * and opens a RingListModel child for the chosen line so its ring tone can be picked. On touch
 * devices with more than one such line, a ringer volume slider and a subtitle sit above the lines;
 * moving the slider writes and commits the volume property and can preview the default line's tone
 * through a file player session. Playback needs the ringer reservation taken in activate(), and
 * the session is closed on completion, revocation or dispose. Property, KEM and session manager
 * callbacks rebuild or trim the list when lines or sidecar modules change. initialize() must run
 * before dispose(), which undoes each registration it made.
 */
package cip.prefs;

import cip.accessories.kem.KEMCapabilities;
import cip.accessories.kem.KEMProperty;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.TouchFeature;
import cip.callagent.LineProperty;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;

import com.cisco.sessionapi.SessionEvent;
import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public final class RingMenuModel extends SLMenuModel implements SessionManagerListener,
        ISessionListener, IResourceListener, IPropertyListener {

    /**
     * Page identifier handed to the SLMenuModel constructor.
     */
    final static String pageId = "RingToneLinelist";

    /**
     * Tone catalogue, used to turn a ring index into a display name, file name and tone type;
     * looked up in initialize() and nulled in dispose().
     */
    RingListProperty theRingsProperty;

    /**
     * Per-line ring index, read with get(lineInstance); shared with each RingListModel child
     * through the ring number passed at creation.
     */
    LineRingProperty theLineRingProperty;

    /**
     * Ringer volume level, written by the slider, applied to the active ringer session and shown
     * as the slider's label value.
     */
    private IntegerProperty ringerVolumeProperty = null;

    /**
     * Set to false while this menu is shown on a multi-line touch device, and back to true on
     * pause and dispose.
     */
    private BooleanProperty showVolumeToastProperty = null;

    /**
     * When this turns false while the menu is opened, the menu shows an unavailable toast and
     * removes itself; childRemoved() also checks it.
     */
    BooleanProperty fullyRegisteredProperty;

    /**
     * One queue proxy shared by the four property listeners, so their callbacks arrive on the
     * application queue rather than the caller's thread.
     */
    private IPropertyListener.Proxy propertyProxy;

    private SessionManagerImpl sessionMgr = null;

    private PropertyManagerServices propertyManager;

    /**
     * Queue proxy around a MyKEMStateListener, registered on the device.accessories.kem wildcard
     * and removed with the same pattern in dispose().
     */
    private InterfaceProxy KEMStateListener;

    /**
     * Ring list file name stored in every RingMenuData item.
     */
    private final String ringFile = "Ringlist-wb.xml";

    /**
     * True when at least two lines are present; set in the constructor from the type 1 and 3 count
     * and reset in updateRingMenu() from the count of all lines.
     */
    private boolean moreThanOneLine = false;

    /**
     * Value of getMaxLineNum() taken at pause; resumeMe() compares it with the current value to
     * detect a KEM change.
     */
    private int preMaxLineNum = 0;

    /**
     * Set by updateRingMenu() so the next activated() call rebuilds the list, then cleared there.
     */
    private boolean updateRingMenu = false;

    private int selectedIndex = 0;

    /**
     * Directory number of the line last opened through activate(int); updateRingMenu() looks for
     * it to decide whether the open child is stale.
     */
    private String directoryNumber = null;

    /**
     * Orders line properties by ascending instance for buildRingMenu().
     */
    public static Comparator lineComp = new LineComparator();

    /**
     * At most one preview session exists; created lazily by createRingerSession() and nulled only
     * by closeRingerSession().
     */
    private FilePlayerSession ringerSession = null;

    /**
     * Subscribed queue proxy passed to the ringer session as its listener, so sessionUpdate() runs
     * on the application queue.
     */
    private ISessionListener sessionProxy;

    /**
     * Passed to each RingerReservation so grant and revoke callbacks reach this model.
     */
    private IResourceListener.Proxy reservationProxy;

    private FileInputStream theFileInputStream = null;

    /**
     * Ringer reservation created on each activate(); play is allowed only while it is granted.
     */
    private ResourceReservation ringerReservation;

    /**
     * Gate for slider previews: cleared when a preview starts and recomputed from the reservation
     * on grant, completion or a failed start.
     */
    private boolean allowPlay = true;

    /**
     * Instance of the lowest-numbered line, whose tone the slider previews.
     */
    private int defaultPlayLineNumber = 0;

    /**
     * Cleared by a slider touch so the resulting volume change does not rewrite the slider label;
     * processPropertyChanged() sets it back after each volume change.
     */
    private boolean allowUpdateSlider = true;

    private int ringerVolumeMaxValue = 15;

    private int ringerVolumeMinValue = 0;

    /**
     * Running item index for the list; buildRingMenu() resets it to 0 before adding items.
     */
    private int itemIndex = 0;

    public RingMenuModel() {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(8004));
        // Computed here so buildRingMenu() in initialize() already knows whether to add the
        // slider.
        this.moreThanOneLine = hasMoreThanOneLine();
    }

    protected void initialize() {
        // Property listeners are registered before the list is built, and theList must be fetched
        // before buildRingMenu() because the builder appends to it.
        setDynamicFeatures(getFeatures());
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        theRingsProperty = (RingListProperty) Property.getProperty(RingListProperty.PROPERTY_NAME);
        theLineRingProperty = (LineRingProperty) Property.getProperty(LineRingProperty.PROPERTY_NAME);
        ringerVolumeProperty = (IntegerProperty) Property
                .getProperty("device.settings.mediamanager.ringervolumelevel");
        showVolumeToastProperty = (BooleanProperty) Property
                .getProperty("device.settings.mediamanager.ringervolumetoastallow");
        fullyRegisteredProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
        ringerVolumeProperty.addListener(propertyProxy);
        theRingsProperty.addListener(propertyProxy);
        theLineRingProperty.addListener(propertyProxy);
        fullyRegisteredProperty.addListener(propertyProxy);
        
        theList = getList();
        buildRingMenu();
        // Session manager status changes reach sessionManagerUpdate(), which may mark the menu for
        // rebuild.
        sessionMgr = SessionManagerImpl.getInstance();
        sessionMgr.addListener("EVENT_STATUS_CHANGE", this);
        sessionProxy = (ISessionListener) getApplicationProxy().subscribe(ISessionListener.FAMILY,
                new ISessionListener.Dispatcher(this));
        reservationProxy = (IResourceListener.Proxy) getApplicationProxy().subscribe(
                IResourceListener.FAMILY, new IResourceListener.Dispatcher(this));
               
        propertyManager = SystemManager.getPropertyManager();
        KEMStateListener = getApplicationProxy().getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(new MyKEMStateListener()), IPropertyListener.FAMILY);
        // Any property under the KEM prefix triggers processKemStateChanged() through
        // MyKEMStateListener.
        propertyManager.addListener((IPropertyListener) KEMStateListener, "device.accessories.kem.*");
    }

    protected void dispose() {
        // The ringer session is closed and the reservation released before the session proxy is
        // unsubscribed, because closing removes that proxy from the session.
        closeRingerSession();
        disposeRingerReservation();
        // Restores the toast flag that activate() and resumeMe() may have cleared.
        showVolumeToastProperty.setValue(true);
        removeAllElements();
        theRingsProperty.removeListener(propertyProxy);
        theLineRingProperty.removeListener(propertyProxy);
        ringerVolumeProperty.removeListener(propertyProxy);
        fullyRegisteredProperty.removeListener(propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        propertyProxy = null;
        theLineRingProperty = null;
        theRingsProperty = null;
        ringerVolumeProperty = null;
        fullyRegisteredProperty = null;
        sessionMgr.removeListener(this);
        sessionMgr = null;
        getApplicationProxy().unsubscribe((InterfaceProxy) sessionProxy);
        sessionProxy = null;
        getApplicationProxy().unsubscribe(reservationProxy);
        reservationProxy = null;
        propertyManager.removeListener((IPropertyListener) KEMStateListener, "device.accessories.kem.*");
        // Guarded because the queue manager is read through the application proxy, which may
        // already be gone.
        if (getApplicationProxy() != null && getApplicationProxy().getQueueManager() != null) {
            getApplicationProxy().getQueueManager().removeProxy(KEMStateListener);
        }
        propertyManager = null;
        KEMStateListener = null;
        super.dispose();
    }

    // create the RingListModel for the selected line
    protected SLComponentModel createChildModel(ListItemModel theListItem) {
        // Builds the child for an opened line: it rereads the current ring index from
        // theLineRingProperty, copies it into the item data when they differ, and creates a
        // RingListModel with the line instance, ring index, ring file and the item's label.
        RingMenuData theData = (RingMenuData) theListItem.getData();
        int ringNum = theLineRingProperty.get(theData.getLineNumber());

        // if a different tone has been changed but not updated, set it now
        if (theData.getRingNumber() != theLineRingProperty.get(theData.getLineNumber())) {
            theData.setRingNumber(ringNum);
        }
        String labelStr = ((RingMenuListItemModel) theListItem).getLabel();
        RingListModel theModel = new RingListModel(theData.getLineNumber(), ringNum, theData
                .getFileName(), labelStr);
        // The view is built for its link to the model and is not kept here.
        new SLComponentView(theModel, new SLMenuFullDisplay(""));
        return theModel;
    }

    /**
     * Slider item (type 36, tag ringerVolumeLevel) with the current volume as its label value; it
     * goes first so processPropertyChanged() can find it at index 0.
     */
    protected void addVolumeSlider() {
        int ringerVolume = ((IntegerProperty) Property
                .getProperty("device.settings.mediamanager.ringervolumelevel")).getValue();
        String maxVolume = String.valueOf(2);
        IconListItemModel theRingerVolumeModel = new IconListItemModel(
                36, "", itemIndex++, PhraseTags
                        .getPhraseText(5293),
        // label
                String.valueOf(ringerVolume),
                // labelValue
                null,
                // icon
                "ringerVolumeLevel", false, "", maxVolume);
        theList.addFirst(theRingerVolumeModel);
    }

    private void addSubTitle() {
        // Non-hierarchical subtitle item placed just after the volume slider.
        ListItemModel model = new ListItemModel(
                30,
                // itemType
                "", // icon
                itemIndex++, // itemIndex
                PhraseTags.getPhraseText(3884),
                // label
                "",
                // labelValue
                null,
                // markingType
                true, // subTitle
                false); // hierachical
        theList.addLast(model);
    }

    private void buildRingMenu() {
        // Rebuilds the list from scratch: optional slider and subtitle, then one item per type 1
        // or 3 line whose instance fits getMaxLineNum(). Example: 2 device lines plus one KEM with
        // status 1 and a max of 18 lines gives 20, so a line with instance 25 gets no item.
        removeAllElements();
        int lineCount = 0;
        itemIndex = 0;

        // Slider and subtitle exist only for multi-line touch devices; other code reads index 0 as
        // the slider under the same condition.
        if (moreThanOneLine && DeviceInputCapabilities.supportsTouch()) {
            addVolumeSlider();
            addSubTitle();
        }

        Enumeration enumerator;

        try {
            enumerator = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        } catch (PropertyException e) {
            enumerator = null;
        }

        List sortedLines = new ArrayList();
        int instance = 0;
        int position = 0;

        try {
            // This second read replaces the first; if it throws, the enumerator from the first
            // read is used.
            enumerator = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        } catch (PropertyException e) {
            // ignore
        }

        if (enumerator != null) {
            while (enumerator.hasMoreElements()) {
                LineProperty theLine = (LineProperty) enumerator.nextElement();
                if (theLine.getLineType() == 1
                        || theLine.getLineType() == 3) {
                    sortedLines.add(theLine);
                }
            }
        }
        // LineComparator gives 0 for equal instances, and Collections.sort is stable, so such
        // lines keep the enumeration order.
        Collections.sort(sortedLines, lineComp);
        // Lines are sorted by instance, so the default line whose ring tone the volume slider
        // previews is the lowest-numbered primary or shared line. An empty list leaves the
        // previous default in place.
        if (!sortedLines.isEmpty()) {
            defaultPlayLineNumber =  ((LineProperty)sortedLines.get(0)).getInstance();
        }
        // Make the ringtone list
        int sortedLineIndex = 0;
        for (; sortedLineIndex < sortedLines.size(); sortedLineIndex++) {
            LineProperty theLine = (LineProperty) sortedLines.get(sortedLineIndex);

            instance = theLine.getInstance();
            position = theLine.getPosition();

            if (theLineRingProperty != null && instance <= getMaxLineNum()) {
                int ringNum = theLineRingProperty.get(instance);
                String labelStr = theLine.getLabel();
                String dIndexStr = theLine.getDn();

                // A line with an empty label is shown by its directory number.
                if (labelStr.equals("")) {
                    labelStr = dIndexStr;
                }

                // Tags count only added lines (line0, line1, …), while itemIndex continues after
                // the slider and subtitle, so with both present the first line gets index 2.
                RingMenuListItemModel theListItem = new RingMenuListItemModel("line" + lineCount++, itemIndex++,
                // model
                // tag
                        labelStr, // label
                        new RingMenuData(instance, ringNum, ringFile), // data
                        dIndexStr, // fullyQualifiedDn
                        position); // position
                theList.addLast(theListItem);

            }
        }

        // Keeps the selection inside the rebuilt list. Example: selected index 5 with 4 items
        // moves to 3; with an empty list the old index is kept.
        int size = getSize();
        int index = getSelectedIndex();
        if (index > size - 1 && size != 0) {
            // setSelectedIndex to last item in list if size of list has changed
            setSelectedIndex(size - 1);
        } else {
            setSelectedIndex(index);
        }
    }

    public static boolean hasMoreThanOneLine() {
        // Counts the primary and shared lines, whatever the KEM state
        Integer theLineProp = new Integer(1);

        Enumeration enumerator;

        try {
            // Enumeration is only for counting, so only the number of type 1 and 3 lines matters;
            // two or more gives true.
            enumerator = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        } catch (PropertyException e) {
            enumerator = null;
        }

        // the enumerator is not sorted; it is only used to count the lines

        Vector availableLines = new Vector();
        if (enumerator != null) {
            while (enumerator.hasMoreElements()) {
                LineProperty theLine = (LineProperty) enumerator.nextElement();
                if (theLine.getLineType() == 1
                        || theLine.getLineType() == 3) {
                    availableLines.add(theLineProp);
                }
            }
        }
        return (availableLines.size() > 1);
    }

    static int getMaxLineNum() {
        // Device line count plus the max KEM line count for each KEM slot whose status is 1.
        // Example: 4 device lines and two such KEMs of 18 lines each give 40.
        int lineNum = DeviceLines.getLineCount();

        for (int i = 0; i < KEMCapabilities.getMaxCount(); i++) {
            if (1 == (KEMProperty.getInstance(i)).getStatus()) {
                lineNum += KEMCapabilities.getMaxLines();
            }
        }
        return lineNum;
    }

    protected void resumeMe() {
        // On resume, a KEM change since pause may have dropped the selected line's instance above
        // the new maximum; that item's child is closed (not highlighted) or the item itself
        // removed (highlighted) before the rebuild.
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                " resumeMe isKEMStateChange= " + isKEMStateChange());
        super.resumeMe();
        // Volume toasts stay off while a multi-line menu is shown; pauseMe() turns them back on.
        if (moreThanOneLine) {
            showVolumeToastProperty.setValue(false);
        }
        if (isKEMStateChange()) {
            if (isSelectedItemOutOfBound(getSelectedIndex())) {
                if (highlited ==  false) {
                    removeChildInClose(getSelectedIndex());
                } else {
                    disposeSelectedItem(getSelectedIndex());
                }
            }
            rebuildRingMenuForKEMChange();
        }
    }

    protected void pauseMe() {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                " pauseMe preMaxLineNum= " + preMaxLineNum + " getMaxLineNum()= "
                        + getMaxLineNum());
        super.pauseMe();
        showVolumeToastProperty.setValue(true);
        // Snapshot for isKEMStateChange() on the next resume.
        preMaxLineNum = getMaxLineNum();
    }

    protected void removeChildInClose(int index) {
        // Closes each RingListModel child whose line number matches the item's line instance; the
        // list item itself stays until the rebuild.
        ListItemModel theLineItemModel = (ListItemModel) getListItem(index);
        if (theLineItemModel != null) {
            Object[] childObjects = getChildrenObjects();
            for (int i = 0; i < childObjects.length; i++) {
                SLComponentModel theChildModel = (SLComponentModel) childObjects[i];
                if (theChildModel instanceof RingListModel) {
                    if (((RingListModel) theChildModel).getLineNum() == ((RingMenuData) theLineItemModel
                            .getData()).getLineNumber()) {
                        ((RingListModel) theChildModel).removeModel();
                    }
                }
            }
        }
    }

    private boolean isKEMStateChange() {
        // A changed total means a KEM was attached, detached or changed status while paused.
        if (getMaxLineNum() != preMaxLineNum) {
            return true;
        }
        return false;
    }

    protected boolean isSelectedItemOutOfBound(int index) {
        // Items without RingMenuData, such as the slider and subtitle, and a missing item give
        // false.
        ListItemModel theLineItemModel = (ListItemModel) getListItem(index);
        if (theLineItemModel == null) {
            return false;
        }

        Object myDataObject = theLineItemModel.getData();

        if ((myDataObject instanceof RingMenuData)
                && (((RingMenuData) myDataObject).getLineNumber()) > getMaxLineNum()) {
            return true;
        }
        return false;
    }

    protected void removeSelectedItem(int index) {
        // Same child removal as removeChildInClose(), then the list item is removed with the flag
        // true.
        ListItemModel theLineItemModel = (ListItemModel) getListItem(index);
        if (theLineItemModel != null) {
            Object[] childObjects = getChildrenObjects();
            for (int i = 0; i < childObjects.length; i++) {
                SLComponentModel theChildModel = (SLComponentModel) childObjects[i];
                if (theChildModel instanceof RingListModel) {
                    if (((RingListModel) theChildModel).getLineNum() == ((RingMenuData) theLineItemModel
                            .getData()).getLineNumber()) {
                        ((RingListModel) theChildModel).removeModel();
                    }
                }
            }
        }
        removeListItem((ListItemModel) getListItem(index), true);
    }

    protected void disposeSelectedItem(int index) {
        // Removes only the list item, with the flag false, leaving children in place.
        removeListItem((ListItemModel) getListItem(index), false);
    }

    protected void rebuildRingMenuForKEMChange() {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                "rebuildRingMenuForKEMChange getSize= " + getSize());
        // The list is rebuilt and the view told to replace it whole, since positions may have
        // shifted.
        buildRingMenu();
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    protected boolean isInFocus() {
        return proxy.isAppInFocus();
    }

    private INotifier getNotifier() {
        return ((INotifier) SystemManager.getService(INotifier.class)
                .getInterface(INotifier.class));
    }

    private void popUnavailableToast() {
        // Toast shown just before the menu closes itself for loss of registration.
        getNotifier().startToastNotification(
                new SLNotification(1, 5000, PhraseTags
                        .getPhraseText(5085), "", 2));
    }

    public void propertyChanged(Property property) {
        // Reached through propertyProxy, so it runs on the application queue.
        processPropertyChanged(property);
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    public void processPropertyChanged(Property property) {
        // Three cases: volume changes feed the live session and slider label; loss of full
        // registration while opened closes the menu; any other change refreshes the list only if
        // opened and the ring list's last modification source is 2.
        String theProperty = property.getName();
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                "processPropertyChanged enter opened= " + opened + " theProperty= "
                        + theProperty);
        if (theProperty.equals("device.settings.mediamanager.ringervolumelevel")) {
            int value = ((IntegerProperty) property).getValue();
            // in case of an active ringer session - update on the fly
            if (ringerSession != null) {                
                ringerSession.setLevel(value);
            }
            // Same condition under which buildRingMenu() placed the slider at index 0, so the cast
            // holds; a touch-driven change skips the label update once.
            if (opened && allowUpdateSlider && moreThanOneLine
                    && DeviceInputCapabilities.supportsTouch()) {
                IconListItemModel theRingerVolumeModel = (IconListItemModel) getListItem(0);
                theRingerVolumeModel.setLabelValue(String.valueOf(value));
                updateListItem(0);
            }
            allowUpdateSlider = true;
        } else if (theProperty.equals("device.settings.fullyregistered")) {  
            if(opened && !((BooleanProperty) property).getValue()) {
                popUnavailableToast();
                removeMe();
            }
        } else if (opened == true && theRingsProperty.getLastModifiedSource() == 2) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                    "processPropertyChanged update the ringtone for all lines");
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
    }

    /**
     * Performs default action on a item.
     */
    public void performDefaultAction() {
        // Drops the ringer reservation before opening a line so previews stop; only list items are
        // activated.
        disposeRingerReservation();
        int index = getSelectedIndex();
        Object theListItem = getListItem(index);

        if (theListItem != null && theListItem instanceof ListItemModel) {
            activate(index);
        }
    }

    public void processKemStateChanged() {
        // Acts only while the app has focus; otherwise the change is caught in resumeMe() through
        // preMaxLineNum. Unlike resumeMe(), the non-highlighted case removes the list item as well
        // as its child.
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                "processKemStateChanged enter isInFocus()= " + isInFocus());
        if (isInFocus() == true) {
            if (isSelectedItemOutOfBound(getSelectedIndex())) {
                if (highlited == false) {
                    removeSelectedItem(getSelectedIndex());
                } else {
                    disposeSelectedItem(getSelectedIndex());
                }
            }
            rebuildRingMenuForKEMChange();
        }
    }

    protected void featureInvoked(Feature theFeature, int index) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                " featureInvoked getSelectedIndex()= " + getSelectedIndex() + " theFeature= "
                        + theFeature.getData());
        // SELECT maps to the default action; BACK and other features go to the superclass.
        if (theFeature.getData().equals(Features.SELECT)) {
            performDefaultAction();
        } else {
            super.featureInvoked(theFeature, index);
        }
    }

    private void updateAllowPlay() {
        // Play is allowed only when a reservation exists and is currently granted.
        setAllowPlay(ringerReservation != null && ringerReservation.isGranted());
    }

    protected void invokeTouchFeature(TouchFeature theTouchFeature, int index) {
        // Touch events with target 3 are handled here as the volume slider; all others go to the
        // superclass.
        if (theTouchFeature.getTouchEvent().getTarget() == 3) {
            allowUpdateSlider = false;
            if (theTouchFeature.getTouchEvent().getSliderControl() == 2) {
                // The value is written and committed on every such event, and the tone plays each
                // time allowPlay permits.
                int volumeValue = theTouchFeature.getTouchEvent().getValue();
                // play the ring whether or not the volume changed
                ringerVolumeProperty.setValue(volumeValue);
                ringerVolumeProperty.commit();
                if (allowPlay) {
                    // Cleared first so further touches cannot start overlapping previews;
                    // completion, a grant or a failed start recomputes it.
                    setAllowPlay(false);
                    createPrimaryRingerSession();
                    playRinger();
                }
            }
        } else {
            super.invokeTouchFeature(theTouchFeature, index);
        }
    }

    private void createPrimaryRingerSession() {
        // Create the primary ringer session
        String theUserText = theRingsProperty.getValue(
                theLineRingProperty.get(defaultPlayLineNumber)).getDisplayName();
        String theUri = theRingsProperty.getValue(theLineRingProperty.get(defaultPlayLineNumber))
                .getFilename();
        int theFileType = theRingsProperty.getValue(theLineRingProperty.get(defaultPlayLineNumber))
                .getRingtoneType();
        // for ringtone type 0 prepend the cache filesystem directory
        // to filename
        if (theFileType == RingListProperty.ADMIN_RINGTONE)
            theUri = FileSystem.CACHE_FILESYSTEM + theUri;
        createRingerSession(theUri, theFileType, theUserText);
    }

    private void setAllowPlay(boolean allowPlay) {
        this.allowPlay = allowPlay;
    }

    private void createRingerReservation() {
        // Reservation at priority 31 on the ringer resource; play starts allowed only if the
        // currently granted reservation is null or has priority at least ours, and ours reports
        // granted.
        Resource ringerResource = SystemManager.getResource("mediamanager.ringer.resource");
        ringerReservation = new RingerReservation(ringerResource, reservationProxy,
                31);
        ResourceReservation granted = ringerReservation.getResource().getGrantedReservation();
        boolean grant = (granted == null || granted.getPriority() >= ringerReservation
                .getPriority())
                && ringerReservation.isGranted();
        setAllowPlay(grant);
        // Marked as requested after the initial check, so later grant or revoke callbacks set
        // allowPlay.
        ringerReservation.setRequested(true);

    }

    private void disposeRingerReservation() {
        // A granted reservation first goes through onReservationRevoked(true), which closes the
        // session but leaves allowPlay, then is yielded and disposed; an ungranted one is only
        // disposed.
        if (ringerReservation != null) {
            if (ringerReservation.isGranted()) {
                onReservationRevoked(true);
                ringerReservation.yield();
                ringerReservation.dispose();
            } else {
                ringerReservation.dispose();
            }
        }
    }

    public void createRingerSession(String theUri, int theFileType, String theUserText) {

        // Only one session is created; while one exists, a call with a different URI reuses the
        // existing session unchanged.
        if (ringerSession == null) {
            ringerSession = (FilePlayerSession) SessionManagerImpl.getInstance()
                    .createSessionInternal(
                            theRingsProperty.getRingUri(theUserText, theUri, theFileType));
            // Listener added so the completion event (300) reaches sessionUpdate() and closes the
            // session.
            ringerSession.addListener(sessionProxy);
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(),
                        "prefs.createRingerSession", "Created Ringer Session URI sid="
                                + ringerSession.getSid() + " uri="
                                + theRingsProperty.getRingUri(theUserText, theUri, theFileType));
            }
        }
    }

    private void playRinger() {
        if (ringerSession != null) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(),
                        "prefs.playRinger", "Ringer session start is called sid="
                                + ringerSession.getSid());
            }
            // The current volume is applied before start so the preview matches the slider.
            int theVolume = ringerVolumeProperty.getValue();
            ringerSession.setLevel(theVolume);
            int rc = ringerSession.start();
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "playRinger", "ringerSession.start= " + rc);
            // A negative start result closes the session and recomputes allowPlay from the
            // reservation, so the next touch can try again.
            if (rc < 0) {
                // Something failed - close the ringer session and update allow play
                closeRingerSession();
                updateAllowPlay();
            }
        }
    }

    protected void activate() {
        // Volume toasts are off only where the slider is shown; a new ringer reservation is
        // requested on every activation.
        if (moreThanOneLine && DeviceInputCapabilities.supportsTouch()) {
            showVolumeToastProperty.setValue(false);
        } else {
            showVolumeToastProperty.setValue(true);
        }
        createRingerReservation();
        super.activate();
    }

    public void childRemoved(String theChildName) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                " childRemoved moreThanOneLine= " + moreThanOneLine);
        // A single-line menu or a lost registration has no list to return to, so closing the child
        // closes this menu too.
        if (moreThanOneLine && fullyRegisteredProperty.getValue()) {
            super.childRemoved(theChildName);
        } else {
            removeMe();
        }
    }

    protected void activate(int index) {
        // The index must point at a line item, since it is cast to RingMenuListItemModel for its
        // directory number.
        selectedIndex = index;
        directoryNumber = ((RingMenuListItemModel) getListItem(selectedIndex)).getFullyQualifiedDn();
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                " activate selectedIndex= " + selectedIndex + " index= " + index + " opened= "
                        + opened);
        // A multi-line menu opens its own list first; otherwise the superclass default action
        // opens the line's child directly.
        if (opened == false && moreThanOneLine) {
            openMe();
        } else {
            super.performDefaultAction();
        }
    }

    protected void activated(int index) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "", " activated enter updateRingMenu= " + updateRingMenu);
        super.activated(index);
        // With one line the list is skipped: the reservation is dropped and the only line at index
        // 0 opens straight away.
        if (!moreThanOneLine) {
            disposeRingerReservation();
            activate(0);
        }
        if (getPrompt() == "") {
            setPrompt(PhraseTags.RINGTONE_FOR.toString("..."), true);
        }
        // Applies a rebuild deferred by updateRingMenu().
        if (updateRingMenu) {
            buildRingMenu();
            notifyUpdateToView(FIELD_REPLACE_LIST);
            updateRingMenu = false;
        }
    }

    public Feature[] getFeatures() {
        return PreferencesFeatureSets.selectBackSet;
    }

    public void sessionManagerUpdate(SessionManagerEvent event) {
        // Event id 1 whose data is 1 triggers updateRingMenu().
        if (event.getID() == 1) {
            if (((Integer) event.getData()).intValue() == 1) {
                updateRingMenu();
            }
        }
    }

    public void updateRingMenu() {
        // isChanged stays true unless a type 1 or 3 line has the directory number last opened;
        // equalsIgnoreCase(null) is false, so with nothing opened it stays true. numLines counts
        // every line, whatever its type.
        boolean isChanged = true;
        int numLines = 0;
        Enumeration enumerator;

        try {
            enumerator = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        } catch (PropertyException e) {
            enumerator = null;
        }

        if (enumerator != null) {
            while (enumerator.hasMoreElements()) {
                LineProperty theLine = (LineProperty) enumerator.nextElement();
                if ((theLine.getLineType() == 1 || theLine.getLineType() == 3)
                        && theLine.getDn().equalsIgnoreCase(directoryNumber)) {
                    isChanged = false;
                }
                numLines++;
            }
            TraceDefaults.traceInterface.debug(this.getClass().getName(), " updateRingMenu",
                    " isChildStale= " + isChanged + " lineCount= " + numLines);
            // moreThanOneLine changes only when the enumeration could be read.
            if (numLines < 2) {
                moreThanOneLine = false;
            } else {
                moreThanOneLine = true;
            }
        }

        // When highlighted, a multi-line menu rebuilds at once and a single-line one backs out;
        // otherwise a stale child for the selected line is closed.
        if (moreThanOneLine == true && highlited == true) {
            buildRingMenu();
            notifyUpdateToView(FIELD_REPLACE_LIST);
        } else if (moreThanOneLine == false && highlited == true) {
            Feature theFeature = Features.createApplicationFeature(Features.BACK);
            featureInvoked(theFeature, 0);
        } else if (isChanged) {
            RingMenuListItemModel theListItem = (RingMenuListItemModel) getSelectedEntry();
            if (theListItem != null) {
                Object[] childObjects = getChildrenObjects();
                for (int i = 0; i < childObjects.length; i++) {
                    SLComponentModel theChildModel = (SLComponentModel) childObjects[i];
                    if (theChildModel instanceof RingListModel) {                        
                        if (((RingListModel) theChildModel).getLineNum() == ((RingMenuData) theListItem
                                .getData()).getLineNumber()) {
                            ((RingListModel) theChildModel).removeModel();
                        }
                    }
                }
            }
        }
        // Set in every case, so the next activated() call rebuilds the list as well.
        updateRingMenu = true;
    }

    public void closeRingerSession() {
        // Listener removed first so no completion event arrives for a session being torn down; the
        // session is also dropped from the provider before the field is cleared.
        if (ringerSession != null) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(),
                        "prefs.closeRingerSession",
                        "Close Ringer Session URI sid=" + ringerSession.getSid());
            }

            // remove the listener before closing the session
            ringerSession.removeListener(sessionProxy);
            ringerSession.close();
            SessionManagerImpl.getInstance().getSessionProvider().removeSession(
                    ringerSession);
            ringerSession = null;
        }
    }

    /**
     * Closes the input stream if it is not null.
     */
    private void closestream(InputStream stream) {
        // A failure to close is logged at CRIT level and not rethrown.
        try {
            if (stream != null)
                stream.close();
        } catch (IOException ioe) {
            if (TraceDefaults.checkLevel(Level.CRIT))
                TraceDefaults.traceInterface.crit(this.getClass().getName(),
                        "prefs.RingListFileCloseException", "Ring List File Close exception!");
        }
    }

    /**
     * Processes the session completed event.
     */
    public void handleRingerCompletedEvent() {
        // allowPlay is recomputed before the session closes, so a still granted reservation allows
        // the next slider touch to start a fresh session.
        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice(this.getClass().getName(),
                    "prefs.handleRingerCompletedEvent", "Ringer completed event recevied");
        closestream(theFileInputStream);
        updateAllowPlay();

        // close the session
        closeRingerSession();
    }

    private void onReservationRevoked(boolean yielded) {
        // yielded is true from disposeRingerReservation(), and reservationRevoked() passes
        // wasGranted, so allowPlay is cleared only for a revocation of a reservation that was not
        // granted; the session closes in every case.
        if (yielded == false)
            setAllowPlay(false);

        // release the session
        closeRingerSession();
    }

    public void reservationRevoked(ResourceReservation reservation, Resource resource,
            boolean wasGranted) {
        onReservationRevoked(wasGranted);
    }

    public void reservationGranted(ResourceReservation reservation, Resource resource) {
        // A new grant enables previews again.
        updateAllowPlay();
    }

    public void resourceAdded(ResourceReservation reservation, Resource resource) {
    }

    public void resourceRemoved(ResourceReservation reservation, Resource resource) {
    }

    public void sessionUpdate(SessionEvent event) {
        // Process the session event.
        int ev = event.getID();
        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "prefs.sessionUpdate",
                    "Received session update ev=" + event.getID());

        switch (ev) {

        /*
         * On Session completion, perform the corresponding actions.
         */
        case 300:
            handleRingerCompletedEvent();
            break;

        default:
            break;

        }
    }

    /**
     * Delivered through the KEMStateListener queue proxy; any changed property under the KEM
     * prefix triggers processKemStateChanged().
     */
    private final class MyKEMStateListener implements IPropertyListener {
        public void propertyChanged(Property property) {
            if (property.getName().startsWith("device.accessories.kem")) {
                processKemStateChanged();
            }
        }

        public void propertyAdded(Property property) {
        }

        public void propertyRemoved(Property property) {
        }
    }

    // Comparator class to sort the line properties
    public static class LineComparator implements Comparator {
        /**
         * Orders line properties by ascending instance; equal instances compare as 0.
         */
        public int compare(Object o1, Object o2) {
            int compare = 0;

            LineProperty l1 = (LineProperty) o1;
            LineProperty l2 = (LineProperty) o2;

            if (l1.getInstance() < l2.getInstance()) {
                compare = -1;
            } else if (l1.getInstance() == l2.getInstance()) {
                compare = 0;
            } else {
                compare = 1;
            }

            return compare;
        }

    }

}
