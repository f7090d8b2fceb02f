/*
 * Builds and runs a menu page that lists the ringtones one phone line can use and lets the user
 * apply or preview them. The list holds a fixed set of system ringtones, an optional personal
 * ringtone and admin ringtones read from an XML ring list file that is fetched over TFTP into the
 * cache. Applying an entry maps its label to a ring slot in the ring list property and assigns
 * that slot to the line through the line ring property. Previews run a file player session that is
 * allowed only while the ringer resource reservation is granted. TFTP replies, property changes,
 * session events and reservation events come in through proxies that initialize creates and
 * dispose releases.
 */
package cip.prefs;

import cip.accessibility.SLComponentTypeAccessibility;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.app.TouchFeature;
import cip.callagent.LineProperty;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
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
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.setg.XmlRingItemElement;
import cip.setg.XmlRingListObject;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.ListIterator;
import cip.util.ListValue;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import com.cisco.sessionapi.SessionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;

/**
 * RingListModel provides an interface between a UI and the list of ringer files stored in
 * the phone's cache.
 */
public class RingListModel extends SLMenuModel implements ISessionListener, IResourceListener,
        RingCallbackIF, IPropertyListener {

    /**
     * Component name passed to the superclass by both base constructors.
     */
    static final String pageId = "RingList";

    /**
     * Running index given to each list item as it is added. It is static, so every instance of
     * this page shares it. addBuiltIn and dispose reset it to zero, and processPropertyChanged
     * takes itemIndex - 1 as the index of the item added last.
     */
    private static int itemIndex = 0;
    /**
     * Counter that makes item names unique ("ringfile N" for regular items, "ringN" for the custom
     * item). addBuiltIn resets it together with itemIndex.
     */
    private static int ringtoneFileIndex = 0;

    /**
     * Queue proxy that delivers TFTP replies to processTftpResponse. It is also passed to
     * tftpCancel so the right request is cancelled.
     */
    private ITftpListener tftpListener;
    private ITftp tftpInterface;
    /**
     * Name of the ring list file on the server. tftpRunnable compares a reply's source name with
     * this field to tell a ring list download from a ringtone file download.
     */
    private String srcFilename;
    /**
     * Cache path of the downloaded ring list: srcFilename prefixed with the cache filesystem root.
     * parseRingFile reads it and removeAllElementsAndFiles deletes it.
     */
    private String destFilename;
    private int lineNumber;
    /**
     * Ring slot currently assigned to this line. Zero selects no ring. makeSelection and
     * processPropertyChanged update it.
     */
    private int ringNumber;
    /**
     * Stream opened on a ringtone file after its download succeeds. The next download or the
     * ringer completed event closes it.
     */
    private FileInputStream theFileInputStream = null;

    /**
     * Per-line table of ring slot numbers, read with get(line) and counted with
     * getNumberUsingRing.
     */
    private LineRingProperty theLineRingProperty = null;

    /**
     * Proxy that queues property change events onto the page before they reach propertyChanged.
     */
    private IPropertyListener.Proxy propertyProxy;

    // used when a request is in progress
    private boolean amRequesting = false;
    /**
     * Source and destination of the request that is currently outstanding. They are kept so
     * cancelRequest can pass the same pair to tftpCancel.
     */
    private String currentSrcRequest;
    private String currentDestRequest;

    // Indicates if this model is paused (backgrounded)
    private boolean paused = false;
    /**
     * Page-level permission to play. It follows the ringer reservation's granted state through
     * showPlay and setAllowPlay.
     */
    private boolean allowPlay = true;
    /**
     * True in the play state. setAllowPlay sets it and showPause clears it while a preview runs.
     */
    private boolean showPlay = false;
    RingListProperty ringListProp = null;
    /**
     * Last of PLAY or APPLY that the user invoked. A successful ringtone download starts playback
     * only when this is PLAY.
     */
    private Features invokedFeature = null;

    /**
     * At most one preview session exists at a time. createRingerSession reuses an existing one, so
     * it must be closed before another file can be played.
     */
    private FilePlayerSession ringerSession = null;
    private ResourceReservation ringerReservation;
    /**
     * When true, activated requests the ring list file. childRemoved clears it for one openMe call
     * so that returning from an alert does not download the list again.
     */
    private boolean downloadList = true;
    /**
     * True when more than one eligible line exists. When false, the loops that walk the list skip
     * its first two entries, and on touch devices the list starts with a volume slider and a
     * subtitle.
     */
    private boolean hasMoreLines = true;
    private ISessionListener sessionProxy;
    private IResourceListener.Proxy reservationProxy;
    /**
     * Ring slot held before the last selection. Alert code 4 restores ringNumber from it.
     */
    private int previousRingNumber;
    /**
     * Set while an alert child is open, so that revoking the reservation does not remove the page.
     */
    private boolean isChildOpened = false;
    private IntegerProperty ringerVolumeProperty = null;
    /**
     * Cleared while this page shows its own volume slider, and set back to true on pause, dispose
     * and multi-line layouts.
     */
    private BooleanProperty showVolumeToastProperty = null;
    /**
     * When this becomes false while the page is open, propertyChanged shows a toast and leaves the
     * page.
     */
    private BooleanProperty fullyRegisteredProperty;
    /**
     * Chosen by featureInvoked. removeModel uses it to decide between closing the whole
     * application and removing only this page.
     */
    private boolean isCloseApp = false;
    /**
     * Cleared for the volume change the slider itself makes, so the property event that follows
     * does not rewrite the slider. Every volume event resets it to true.
     */
    private boolean allowUpdateSlider = true;
    /**
     * Index of the item that matches the line's current ring, recorded by addItem. activate
     * selects it.
     */
    private int selectedRingToneIndex = 0;

    /**
     * Admin ringtone items collected by addItem. updateList adds them back after the built-in
     * items without parsing the file again.
     */
    private ListValue listItemCache = null;

    /**
     * Create a ring list page for the given line.
     * 
     * @param lineNumber the line number for which ring list is to be displayed
     * @param ringNumber the ring number for which ring list is to be displayed
     * @param srcFilename the source XML ring list file
     */
    public RingListModel(int lineNumber, int ringNumber, String srcFilename) {
        // Plays the selection role for accessibility. The title is the generic ringtone phrase
        // unless the labelled constructor replaces it.
        super(pageId, SLComponentTypeAccessibility.TYPE_SELECTION);
        this.ringNumber = ringNumber;
        this.srcFilename = srcFilename;
        // The cache root is prefixed so the download lands in the phone cache and not at the
        // server-relative name.
        destFilename = FileSystem.CACHE_FILESYSTEM + srcFilename;
        this.lineNumber = lineNumber;

        setTitle(PhraseTags.getPhraseText(8004));
        // Evaluated once per page. It decides both the prompt here and the slider layout later.
        hasMoreLines = hasMoreThanOneLine();

        // With several lines, the line's label and getDn value are read from its line property.
        // With a single line, the prompt is cleared.
        if (hasMoreLines) {
            LineProperty lineProperty = (LineProperty) Property
                    .getProperty(LineProperty.createPropertyName(this.lineNumber));
            String lineLabel = lineProperty.getLabel();
            String lineDN = lineProperty.getDn();

            if (lineLabel.equals("")) {
                String prompt = lineDN;
            }
        } else
            setPrompt("");
    }

    /**
     * Create a ring list page for the given line with the given title (usually the line label).
     * 
     * @param lineNumber the line number for which ring list is to be displayed
     * @param ringNumber the ring number for which ring list is to be displayed
     * @param srcFilename the source XML ring list file
     * @param lineLabel the label to display for this page
     */
    public RingListModel(int lineNumber, int ringNumber,
            String srcFilename, String lineLabel) {

        // Runs the base constructor first, then replaces its generic title with the RINGTONE_FOR
        // phrase formatted with the given label.
        this(lineNumber, ringNumber, srcFilename);
        setTitle((PhraseTags.RINGTONE_FOR.toString(lineLabel)));
    }

    /**
     * Create a ring list page for the first line when only a single line exists.
     */
    public RingListModel() {
        super(pageId, SLComponentTypeAccessibility.TYPE_SELECTION);
        // Line, ring slot and file names are not passed in here, so they are derived from the
        // first line property found.
        ConstructAsSingleLine();
    }

    /**
     * Takes the first line in the enumeration of "device.callagent.lines.*" properties and reads
     * that line's ring slot from the line ring property. It sets a fixed ring list file name. If
     * the lookup throws PropertyException, only a trace is written and the fields keep their
     * defaults.
     */
    private void ConstructAsSingleLine() {

        Enumeration nameenum = null;

        try {
            nameenum = SystemManager.getPropertyManager()
                    .getProperties("device.callagent.lines.*");
        }
        catch (PropertyException pe) {
            nameenum = null;
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(
                        this.getClass().getName(), "?",
                        "No registered line found.");
            }
        }

        if (nameenum != null) {
            LineProperty lineProp = (LineProperty) nameenum.nextElement();
            lineNumber = lineProp.getInstance();

            // Initial Ringnumber
            LineRingProperty ringInfo = (LineRingProperty) Property
                    .getProperty(LineRingProperty.PROPERTY_NAME);
            ringNumber = ringInfo.get(lineNumber);

            String lineLabel = lineProp.getLabel();
            srcFilename = "Ringlist-wb.xml";
            destFilename = FileSystem.CACHE_FILESYSTEM + srcFilename;
            // Forced false so this page uses the single-line layout (slider and subtitle on touch
            // devices) whatever the line count.
            hasMoreLines = false;

            // Touch devices get the generic title; others get the title formatted with the line
            // label.
            if (DeviceInputCapabilities.supportsTouch())
                setTitle(PhraseTags.getPhraseText(8004));
            else
                setTitle(PhraseTags.RINGTONE_FOR_LINE.toString(lineLabel));

        }

    }

    /**
     * Return the line number this page was created for.
     * 
     * @return line number
     */
    public int getLineNum() {
        return lineNumber;
    }

    /**
     * Initializes properties, listeners and proxies. This is a lifecycle callback.
     */
    @Override
    protected void initialize() {

        // The property proxy is created before any listener is added, because every property below
        // registers this proxy.
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        // Initialize ring list property
        ringListProp = (RingListProperty) Property.getProperty(RingListProperty.PROPERTY_NAME);
        // Setup listeners
        theLineRingProperty = (LineRingProperty) Property.getProperty(LineRingProperty.PROPERTY_NAME);
        showVolumeToastProperty = (BooleanProperty) Property
                .getProperty("device.settings.mediamanager.ringervolumetoastallow");
        ringerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.mediamanager.ringervolumelevel");
        // Volume, line ring, ring list and registration changes all reach propertyChanged through
        // the same proxy. dispose removes each of these four registrations.
        ringerVolumeProperty.addListener(propertyProxy);
        theLineRingProperty.addListener(propertyProxy);
        ringListProp.addListener(propertyProxy);
        fullyRegisteredProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.fullyregistered");
        fullyRegisteredProperty.addListener(propertyProxy);
        // Keeps the superclass list in theList, which the add methods use to append items.
        theList = getList();
        // Ringer list caching
        listItemCache = new ListValue();

        // The anonymous listener only forwards to processTftpResponse. Wrapping it in a queue
        // proxy places the reply on the page's own queue.
        tftpListener = (ITftpListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
                new ITftpListener.Dispatcher(new ITftpListener() {
                    public void tftpRequest(String srcFilename, String destFilename, int errorCode) {
                        processTftpResponse(srcFilename, destFilename, errorCode);
                    }
                }), ITftpListener.FAMILY);
        tftpInterface = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);

        // Session and reservation events are delivered through subscriptions. dispose removes
        // both.
        sessionProxy = (ISessionListener) getApplicationProxy().subscribe(ISessionListener.FAMILY,
                new ISessionListener.Dispatcher(this));

        reservationProxy = (IResourceListener.Proxy) getApplicationProxy().subscribe(
                IResourceListener.FAMILY, new IResourceListener.Dispatcher(this));
    }

    /**
     * Removes any additional listeners. This is a lifecycle callback.
     */
    @Override
    protected void dispose() {

        // The outstanding request is cancelled first so that no TFTP reply arrives for a page
        // being torn down.
        cancelRequest();
        closeRingerSession();
        // Gives the volume toast back to the system, since this page no longer shows its slider.
        showVolumeToastProperty.setValue(true);
        // A granted reservation is yielded before it is disposed. An ungranted one is only
        // disposed.
        if (ringerReservation != null) {
            if (ringerReservation.isGranted()) {
                ringerReservation.yield();
                ringerReservation.dispose();
            } else {
                ringerReservation.dispose();
            }
            ringerReservation = null;
        }

        // Needs ringListProp and theLineRingProperty, so it has to run before those fields are
        // cleared below.
        removeAllElementsAndFiles();

        getApplicationProxy().unsubscribe(reservationProxy);
        reservationProxy = null;
        getApplicationProxy().unsubscribe((InterfaceProxy) sessionProxy);
        sessionProxy = null;
        // Undoes each property registration made in initialize before the proxy itself is removed
        // from the queue manager.
        theLineRingProperty.removeListener(propertyProxy);
        ringListProp.removeListener(propertyProxy);
        fullyRegisteredProperty.removeListener(propertyProxy);
        ringerVolumeProperty.removeListener(propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        propertyProxy = null;
        theLineRingProperty = null;
        ringListProp = null;
        getApplicationProxy().getQueueManager().removeProxy((InterfaceProxy) tftpListener);
        tftpListener = null;
        tftpInterface = null;
        srcFilename = null;
        destFilename = null;
        theFileInputStream = null;
        currentSrcRequest = null;
        currentDestRequest = null;
        invokedFeature = null;
        ringerSession = null;
        // Static counter, reset so the next page instance starts numbering from zero.
        itemIndex = 0;
        super.dispose();
    }

    /**
     * Removes all existing ring list items and the cached files of those no longer used by any line.
     */
    public void removeAllElementsAndFiles() {
        // Walks the live list, deletes cached ringtone files that no line still needs, deletes the
        // ring list file, and then empties both the item cache and the view.
        ListIterator it = getList().look().listIterator();
        String label, fileName;
        File file;
        int ringNum;
        RingListItemModel item;
        RingItemData data;
        // for a single line, skip the two leading entries (volume slider and subtitle)
        if (!hasMoreLines) {
            it.next();
            it.next();
        }
        while (it.hasNext()) {
            item = (RingListItemModel) it.next();
            data = (RingItemData) item.getData();
            label = item.getLabel();
            fileName = data.getFileName();
            // Looks up the item's ring slot by its label in the ring list property.
            ringNum = ringListProp.getRingNumber(label);
            // System ringtone files are kept. Any other file is deleted only when no line uses its
            // slot; for example, a slot used by one line has count 1 and is kept.
            if (!data.isSystemRingtone() && (theLineRingProperty.getNumberUsingRing(ringNum) == 0)) {
                file = new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + fileName));
                if (file.exists())
                    file.delete();
            }
        }

        // The ring list file is downloaded again on each activation, so its cached copy is removed
        // as well.
        file = new File(FileSystem.getActualPath(destFilename));
        if (file.exists())
            file.delete();

        // The cache is cleared before the view so that both hold no items afterwards.
        clearListCache();
        // removing the elements from the view
        removeAllElements();
    }

    protected final void processTftpResponse(String srcFilename, String destFilename, int errorCode) {
        // The TFTP callback comes through the page's queue proxy, so the response is handled on
        // the page's own thread, like its key and property events, and needs no locking.
        tftpRunnable(srcFilename, destFilename, errorCode).run();
    }

    /**
     * Builds the handler for one TFTP reply. Replies for the ring list refill the list. Replies
     * for a ringtone file open the file and, after a PLAY request, start the preview.
     */
    private Runnable tftpRunnable(final String srcFilename, final String destFilename,
            final int errorCode) {
        return new Runnable() {
            public void run() {
                // cancelRequest clears amRequesting, so a reply that arrives after a cancel does
                // nothing.
                if (amRequesting) {
                    amRequesting = false;

                    if (srcFilename.equals(RingListModel.this.srcFilename)) {
                        // Both code 0 and code 18 are treated as a completed transfer. Any other
                        // code shows toast 2 and leaves the list as it is.
                        if (errorCode == 0 || errorCode == 18) {
                            parseRingFile();
                        } else {
                            // Error display message
                            displayRingtoneToast(2);
                        }
                        // Recomputes the play state from the reservation once the list request
                        // ends, whether it succeeded or not.
                        showPlay();
                    } else {
                        if (errorCode == 0 || errorCode == 18) {
                            try {
                                // The stream from an earlier download is closed before it is
                                // replaced, so at most one ringtone file stays open.
                                closestream(theFileInputStream);
                                theFileInputStream = new FileInputStream(
                                        FileSystem.getActualPath(destFilename));
                                if (invokedFeature != null && invokedFeature.equals(Features.PLAY))
                                    onPlayFeatureInvoked(destFilename);

                            } catch (IOException ioe) {
                                if (TraceDefaults.checkLevel(Level.INFO)) {
                                    TraceDefaults.traceInterface.info(
                                            this.getClass().getName(), "?",
                                            "Encountered IO Exception: " + ioe.toString());
                                }
                            }
                        } else {
                            // A failed ringtone download after PLAY shows alert 3, which also
                            // marks the selected item as not playable. The feature is then cleared
                            // and the play state restored.
                            if (invokedFeature != null && invokedFeature.equals(Features.PLAY)) {
                                displayRingtoneAlert(3);
                                invokedFeature = null;
                                showPlay();
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Handles changes of the line ring and ring list properties: moves the selection to the
     * personal ringtone when this line's ring number changed, and adds or updates the custom
     * ringtone entry when the ring list changed.
     * 
     * @param property Property that is associated with this push notification.
     */
    protected void processPropertyChanged(Property property) {
        // Only changes whose last-modified source is 2 are acted on. In the line ring branch the
        // source is reset to 0 afterwards, so the same change is not handled twice.
        ListItemModel item;
        RingListProperty.Ring customValue;
        RingListProperty itemProperty = (RingListProperty) getItemProperty();
        RingItemData customRingData;
        int oldRingNumber;
        if (property != null) {
            if (property instanceof LineRingProperty) {
                oldRingNumber = ringNumber;
                // Takes the line's new slot from the property before comparing. For example, a
                // change from slot 3 to slot 5 moves the selection.
                ringNumber = theLineRingProperty.get(lineNumber);
                if (itemProperty.getLastModifiedSource() == 2) {
                    if (oldRingNumber != ringNumber) {
                        moveSelectionToPersonalRingtone();
                    }
                    itemProperty.setLastModifiedSource(0);
                }
            } else if (property instanceof RingListProperty && opened) {
                if (itemProperty.getLastModifiedSource() == 2) {
                    customRingData = getCustomItem();
                    if (customRingData == null) {
                        // addCustomRing advances itemIndex only when it adds an item, and
                        // setListItem then rewrites the entry at itemIndex - 1 in the view.
                        addCustomRing();
                        item = (ListItemModel) getListItem(itemIndex - 1);
                        setListItem(itemIndex - 1, item);
                    } else {
                        customValue = itemProperty.getCustomRing();
                        // When there is no custom ring the display value becomes empty instead of
                        // null.
                        customRingData.setDisplayValue((customValue == null) ? "" : customValue
                                .getDisplayValue());
                    }
                    if (highlited) {
                        updateEditFeatures();
                    }
                }

            }
        }
    }

    /**
     * Scans every entry. The last personal ringtone becomes the new choice and the last other
     * enabled entry becomes the old one. The states are switched only when both are found.
     */
    private void moveSelectionToPersonalRingtone() {
        ListItemModel oldChosenItem = null;
        ListItemModel newChosenItem = null;
        ListItemModel item;
        for (int i = 0; i < getSize(); ++i) {
            item = (ListItemModel) getListItem(i);
            if (((RingItemData) item.getData()).isPersonalRingtone()) {
                newChosenItem = item;
            } else if (item.isEnabled()) {
                oldChosenItem = item;
            }
        }
        TraceDefaults.traceInterface.debug(getClass().getName(), "moveSelectionToPersonalRingtone",
                " oldChosenItem= " + oldChosenItem + " oldChosenItem=" + oldChosenItem);

        if (oldChosenItem != null && newChosenItem != null) {
            changeItemState(oldChosenItem, newChosenItem);
        }
    }

    /**
     * Returns the data of the first personal ringtone entry, or null. Entries without
     * RingItemData, such as the slider and subtitle, are skipped.
     */
    private RingItemData getCustomItem() {

        ListItemModel item;
        RingItemData data;
        for (int i = 0; i < getSize(); ++i) {
            item = (ListItemModel) getListItem(i);
            if (!(item.getData() instanceof RingItemData)) {
                continue;
            }
            data = ((RingItemData) item.getData());
            if (data.isPersonalRingtone()) {
                return data;
            }
        }
        return null;
    }

    /**
     * Returns the features for apply, play and back.
     * 
     * @return apply, play and back features.
     */
    protected Feature[] getFeatures() {
        // One fixed feature set. Play and pause changes are published by calling
        // setDynamicFeatures again with it.
        return PreferencesFeatureSets.applyPlayBackSet;
    }

    /**
     * Sets whether playing is allowed
     */
    private void setAllowPlay(boolean allowed) {
        // Setting the permission also returns the page to the play state, ending any pause state
        // shown by showPause.
        showPlay = true;
        allowPlay = allowed;
        updateEditFeatures();
    }

    /**
     * Disables the pause feature. Called when the ringer session is completed.
     */
    private void showPlay() {
        // Play is allowed only when a reservation exists and is granted; a null reservation gives
        // false.
        setAllowPlay((ringerReservation == null) ? false : ringerReservation.isGranted());
    }

    /**
     * Disables the play feature. Called when the ringer session is in progress.
     */
    private void showPause() {
        showPlay = false;
        updateEditFeatures();
    }

    /**
     * Whether the selected item allows the play feature to be shown.
     */
    private boolean allowPlay() {
        // Needs the page permission, a selected entry, and that entry's own permission. Any of
        // them false gives false.
        RingListItemModel selected = (RingListItemModel) getSelectedEntry();
        return allowPlay && (selected != null)
                && ((RingItemData) selected.getData()).isAllowPlay();
    }

    /**
     * Sets whether the selected item allows the play feature to be shown
     */
    private void setAllowPlayForRingItem(boolean allowed) {
        // Only the selected entry's data changes. Alert 3 uses this after its file could not be
        // downloaded.
        RingListItemModel selected = (RingListItemModel) getSelectedEntry();
        if (selected != null) {
            RingItemData item = (RingItemData) selected.getData();
            item.setAllowPlay(allowed);
        }
    }

    /*
     * Update menu features in accordance with play or pause state.
     */
    protected void updateEditFeatures() {
        setDynamicFeatures(getFeatures());
    }

    /**
     * Returns true if currently selected ringtone is active or from admin or system list. For
     * personal ringtone, it is active if more than one line use the same ringer. Used for play
     * button enablement.
     */
    public boolean isActiveOrSystemOrAdminRingtone() {
        // System and admin ringtones give true. For a personal ringtone: if it is this line's slot
        // and only one line uses it, the result is false; if some line uses it, true; otherwise
        // false. Example: slot 4 used by this line and one other gives count 2, so true.
        int selected = getSelectedIndex();
        if ((selected >= 0) && (getSize() > 0)) {
            ListItemModel selectedItem = (ListItemModel) getListItem(selected);
            RingItemData ringData = (RingItemData) selectedItem.getData();
            int ringNumber = ((RingListProperty) getItemProperty()).getRingNumber(selectedItem
                    .getLabel());
            // System and admin ringtones are always playable
            if (ringData.isSystemRingtone() || ringData.isAdminRingtone()) {
                return true;
            } else {
                // Personal ringtones are playable if selected and more than 1 line
                // stores the same ringtone
                int nusingRing = theLineRingProperty.getNumberUsingRing(ringNumber, true);
                // Personal ringers are only playable if other lines are using
                // the ringer
                if (ringNumber == this.ringNumber && nusingRing == 1) {
                    return false;
                } else if (nusingRing > 0)
                    return true;
            }

        }
        return false;
    }

    /**
     * Get the display name of the ring assigned to this line.
     * 
     * @return getValue Return the Property Value.
     */
    public String getValue() {
        // Takes the line's slot from the line ring property and returns the display name stored
        // for that slot.
        return ((RingListProperty) getItemProperty()).getValue(
                theLineRingProperty.get(lineNumber)).getDisplayName();
    }

    /**
     * Admin ringtones play from the cache when the file is already there; otherwise they are
     * downloaded to the same cache path, and tftpRunnable starts playback. Other types are played
     * with an empty file name, so the ring list property builds their URI from the name and type.
     */
    public void playOrStartRingtoneDownload() {
        RingListItemModel selectedItem = (RingListItemModel) getSelectedEntry();
        String fileName;
        if (selectedItem != null) {
            RingItemData ringData = (RingItemData) selectedItem.getData();
            fileName = ringData.getFileName();
            File f = new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + fileName));

            if (ringData.isAdminRingtone()) {
                if (f.exists()) {
                    onPlayFeatureInvoked(FileSystem.CACHE_FILESYSTEM + fileName);
                } else {
                    makeRequest(fileName, FileSystem.CACHE_FILESYSTEM + fileName,
                            PhraseTags.getPhraseText(370));
                }
            } else
                onPlayFeatureInvoked("");
        }
    }

    /**
     * Plays the ring assigned to the line, not the selected entry. The slider uses it to preview a
     * new volume. Admin files get the cache prefix because they live in the cache.
     */
    private void createPrimaryRingerSession() {
        String fileName = ringListProp.getValue(theLineRingProperty.get(lineNumber))
                .getFilename();
        String ringName = ringListProp.getValue(theLineRingProperty.get(lineNumber))
                .getDisplayName();
        int ringtoneType = ringListProp.getValue(theLineRingProperty.get(lineNumber))
                .getRingtoneType();
        if (ringtoneType == RingListProperty.ADMIN_RINGTONE) {
            fileName = FileSystem.CACHE_FILESYSTEM + fileName;
        }
        createRingerSession(fileName, ringtoneType, ringName);
    }

    public void createRingerSession(String fileName, int ringType, String ringName) {

        // When a session already exists it is reused and the given file is ignored, so callers
        // close the old session to change the ringtone.
        if (ringerSession == null) {
            ringerSession = (FilePlayerSession) SessionManagerImpl.getInstance().createSessionInternal(
                    getRingUri(fileName, ringType, ringName));
            ringerSession.addListener(sessionProxy);
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                // The URI is built a second time only for the trace message.
                String uri = getRingUri(fileName, ringType, ringName);
                TraceDefaults.traceInterface.notice(getClass().getName(),
                        "prefs.createRingerSession", "Created Ringer Session URI sid="
                                + ringerSession.getSid() + " uri=" + uri);
            }
            // The page itself is added as a volume listener for the life of the session, and
            // closeRingerSession removes it.
            ringerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.mediamanager.ringervolumelevel");
            ringerVolumeProperty.addListener(this);
        }
    }

    /**
     * The ring list property builds the player URI from the display name, file name and ringtone
     * type.
     */
    private String getRingUri(String fileName, int ringType, String ringName) {
        return ringListProp.getRingUri(ringName, fileName, ringType);
    }

    private void onReservationRevoked(boolean wasActive) {
        // Losing a reservation that was not active only disables play. The session is closed in
        // both cases.
        if (!wasActive) {
            setAllowPlay(false);
        }
        closeRingerSession();
        // the page is removed only when the reservation was active, the page is not
        // paused and no child page is open
        if (!paused && wasActive && !isChildOpened) {
            removeModel();
        }
    }

    public void closeRingerSession() {
        // Listeners are detached before the session is closed and removed from the provider.
        // Clearing the field lets createRingerSession build a new session.
        if (ringerSession != null) {

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(),
                        "prefs.closeRingerSession",
                        "Close Ringer Session URI sid=" + ringerSession.getSid());
            }
            ringerSession.removeListener(sessionProxy);
            ringerVolumeProperty.removeListener(this);
            ringerSession.close();
            SessionManagerImpl.getInstance().getSessionProvider().removeSession(ringerSession);
            ringerSession = null;
        }
    }

    /**
     * Pauses without closing, so the session object stays set and the next createRingerSession
     * call reuses it.
     */
    public void pauseRingerSession() {
        if (ringerSession != null) {

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(),
                        "prefs.pauseRingerSession",
                        "Pause Ringer Session URI sid=" + ringerSession.getSid());
            }
            ringerSession.pause();
        }
    }

    /**
     * The selected entry's label is the ring name and its data supplies the ringtone type. Nothing
     * happens when no entry is selected.
     */
    void onPlayFeatureInvoked(String fileName) {
        RingListItemModel selectedItem = (RingListItemModel) getSelectedEntry();
        String ringName;
        if (selectedItem != null) {
            ringName = selectedItem.getLabel();
            createRingerSession(fileName, ((RingItemData) selectedItem.getData()).getRingtoneType(),
                    ringName);
            playRinger();
        }
    }

    public void onDeleteRingtone() {
        // Ring number = 0 selects no ring
        int customRingIndex = ringListProp.getCustomRingIndex();
        if (ringNumber == customRingIndex) {
            ringNumber = 0;
            theLineRingProperty.set(lineNumber, ringNumber);
            theLineRingProperty.commitPropertyAndNotify();
        }
        ringListProp.deletePersonalRingtone();
        // Then the selected entry, which the delete alert acted on, is removed from the list.
        removeListItem((ListItemModel) getSelectedEntry(), true);

    }

    /**
     * Reached through sessionUpdate. It releases the file stream, restores the play state if the
     * page is open, and then closes the session.
     */
    public void handleRingerCompletedEvent() {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(),
                    "prefs.handleRingerCompletedEvent", "Ringer completed event recevied");
        }
        closestream(theFileInputStream);
        if (opened) {
            showPlay();
        }
        closeRingerSession();
    }

    /**
     * Plays the ringer session for the given ringer file/resource. Called when the play feature is
     * selected.
     */
    public void playRinger() {
        // The UI switches to pause first. The current volume is applied before start, so the
        // preview starts at that level.
        showPause();
        if (ringerSession != null) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(),
                        "prefs.playRinger", "Ringer session start is called sid="
                                + ringerSession.getSid());
            }
            int vol = ringerVolumeProperty.getValue();
            ringerSession.setLevel(vol);
            int ret = ringerSession.start();
            TraceDefaults.traceInterface.notice(getClass().getName(), "playRinger", "ringerSession.start= "+ret);
            // A negative start result is treated as failure: the session is closed and the play
            // state restored.
            if (ret < 0) {
                closeRingerSession();
                showPlay();
            }
        }
    }

    /**
     * Pause the currently playing ringer. Called when the pause feature is selected.
     */
    public void pauseRinger() {
        // Only pauses the session; it stays open for a later play.
        pauseRingerSession();
        showPlay();
    }

    /**
     * Handle events associated with the ringer session.
     * 
     * @param evt sessionevent corresponding to the ringer session.
     */
    public void sessionUpdate(SessionEvent evt) {
        int evtId = evt.getID();
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "prefs.sessionUpdate",
                    "Received session update ev=" + evt.getID());
        }
        // Only event 300 is handled. Other IDs are only traced.
        switch (evtId) {
            // ringer completed
            case 300:
                handleRingerCompletedEvent();
                break;
        }
    }

    /**
     * Handles when center navigation key is pressed. Called when the apply feature is selected.
     */
    @Override
    public void performDefaultAction() {
        // makeSelection commits the choice, and updateList rebuilds the list so the checkmark
        // moves. A session is closed when play is not allowed.
        makeSelection();
        updateList();
        if (!allowPlay()) {
            closeRingerSession();
        }
        // Play is disabled before the attempt. invokedFeature is set after makeSelection, because
        // makeSelection clears it, so a download that finishes later still starts playback.
        setAllowPlay(false);
        invokedFeature = Features.PLAY;
        playOrStartRingtoneDownload();
    }

    /**
     * Handles the play feature. Called when this feature is selected.
     */

    private void allowPlayRinger() {
        // Tests the page-level flag, not the selected entry. When play is off, any open session is
        // closed before a new attempt.
        if (!allowPlay) {
            closeRingerSession();
        }
        setAllowPlay(false);
        playOrStartRingtoneDownload();
    }

    protected void featureInvoked(Feature feature, int index) {
        // EXIT sets isCloseApp, so a later removeModel closes the whole application. BACK removes
        // only this page. Both go through the overridden removeMe and its cleanup.
        if (feature.getData().equals(Features.EXIT)) {
            isCloseApp = true;
            removeMe();
        } else if (feature.getData().equals(Features.BACK)) {
            isCloseApp = false;
            removeMe();
        } else if (feature.getData().equals(Features.APPLY)) {
            invokedFeature = Features.APPLY;
            performDefaultAction();
        } else if (feature.getData().equals(Features.PLAY)) {
            invokedFeature = Features.PLAY;
            allowPlayRinger();
        } else {
            super.featureInvoked(feature, index);
        }
    }

    /**
     * Handle touch events on the ringer slider.
     * 
     * @param feature the feature for the UI item
     * @param index the index for the UI item
     */
    protected void invokeTouchFeature(TouchFeature feature, int index) {
        // Only target 3 is handled here. A slider control of 2 carries the new volume, which is
        // committed to the property. Other touch targets go to the superclass.
        if (feature.getTouchEvent().getTarget() == 3) {
            // Stops propertyChanged from rewriting the slider for the change it is making itself.
            allowUpdateSlider = false;
            if (feature.getTouchEvent().getSliderControl() == 2) {
                int value = feature.getTouchEvent().getValue();
                ringerVolumeProperty.setValue(value);
                ringerVolumeProperty.commit();
                // If play is allowed, the line's current ringtone is previewed at the new volume.
                if (allowPlay) {
                    setAllowPlay(false);
                    createPrimaryRingerSession();
                    playRinger();
                }
            }
        } else {
            super.invokeTouchFeature(feature, index);
        }
    }

    /**
     * Whether to allow selection. If not, an event will be fired and invokeListFeature will not be
     * called.
     * 
     * @param item
     */
    protected boolean canInvokeBySelect(ListItemModel item) {
        // Every entry can be selected, so list selection always reaches the list feature.
        return true;
    }

    /**
     * Refresh the list items.
     */
    protected void updateList() {
        // Built-in items come first, then the cached admin items, so parsing is not repeated after
        // a selection.
        removeAllElements();
        addBuiltIn();
        addFromCache();
        notifyUpdateToView(FIELD_LIST);
    }

    /**
     * Add any pre existing Ring list items from Cache to the Ring List
     */
    private void addFromCache() {
        // Entries are re-marked against the line's current ring name. The match gets state 2 and
        // the checkmark; every other entry gets state 0 and no icon.
        ListIterator it = listItemCache.look().listIterator();
        RingListItemModel item;
        while (it.hasNext()) {
            item = (RingListItemModel) it.next();
            if (item.getDisplayName().equals(
                    ((RingListProperty) getItemProperty()).getValue(ringNumber).getDisplayName())) {
                item.setItemState(2);
                item.setIcon("checkmark");
            } else {
                item.setIcon("");
                item.setItemState(0);
            }
            theList.addLast(item);
        }
    }

    /**
     * Clear Ring list items from Cache
     */
    private void clearListCache() {
        // Empties the cached items in place and keeps the same ListValue.
        listItemCache.get().clear();
    }

    /**
     * Checks if Ringer item is already present in list.
     */
    private boolean ringerExists(String label) {
        // Compares labels with the existing entries so the parsed list adds no duplicates.
        ListIterator it = getList().look().listIterator();
        // for a single line, skip the two leading entries (volume slider and subtitle)
        if (!hasMoreLines) {
            // Same two-entry skip as in removeAllElementsAndFiles, because the loop casts each
            // entry to RingListItemModel.
            it.next();
            it.next();
        }
        while (it.hasNext()) {
            if (label.equals(((RingListItemModel) it.next()).getLabel())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Parses the downloaded ring list file and adds its entries that are not yet listed. Falls back
     * to the built-in items if the file cannot be read or parsed.
     */
    private void parseRingFile() {
        // The parser maps the ring list root element to XmlRingListObject. Any other document
        // type, parse failure or missing file rebuilds the built-in list and reselects the enabled
        // entry.
        XmlParserIF xpif = null;
        FileInputStream in = null;
        try {
            xpif = XmlParserFactory.createParser(new XmlDocumentFactory("CiscoIPPhoneRingList",
                    XmlRingListObject.class));
            in = new FileInputStream(FileSystem.getActualPath(destFilename));
            XmlDocument doc = xpif.parse(in, true);

            if (doc.getClass().equals(XmlRingListObject.class)) {
                XmlRingListObject wrapper = (XmlRingListObject) doc;
                XmlRingItemElement[] items = wrapper.getRingItems();

                int i, max = items.length;
                String displayName, displayValue, fileName;

                // The list obtained from the server is cached so that it can be easily
                // refreshed while navigating
                clearListCache();
                // Entries already listed by label are skipped. addItem caches those of the admin
                // type for updateList.
                for (i = 0; i < max; i++) {
                    displayName = items[i].getDisplayName();
                    displayValue = "";
                    fileName = items[i].getFileName();
                    if (!ringerExists(displayName))
                        addItem(displayName, displayValue, fileName, 0);
                }
                // The whole list is replaced in the view so that the appended entries appear.
                notifyUpdateToView(FIELD_REPLACE_LIST);

            } else {
                removeAllElements();
                addBuiltIn();
                ListItemModel selectedRing = (ListItemModel) getListItemEnabled();
                // The enabled entry is selected only when its index is still inside the rebuilt
                // list.
                if (selectedRing != null && selectedRing.getIndex() < getSize())
                    setSelectedIndex(selectedRing.getIndex());
                notifyUpdateToView(FIELD_SELECTED_INDEX);
            }

            // Frees the parser's caches once the document has been consumed.
            xpif.clearCaches();

        } catch (XmlParserException xpe) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", xpe.getMessage());
            }
            removeAllElements();
            addBuiltIn();
            ListItemModel selectedRing = (ListItemModel) getListItemEnabled();
            if (selectedRing != null && selectedRing.getIndex() < getSize())
                setSelectedIndex(selectedRing.getIndex());
            notifyUpdateToView(FIELD_SELECTED_INDEX);
        } catch (FileNotFoundException fnf) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", fnf.getMessage());
            }
            removeAllElements();
            addBuiltIn();
            ListItemModel selectedRing = (ListItemModel) getListItemEnabled();
            if (selectedRing != null && selectedRing.getIndex() < getSize())
                setSelectedIndex(selectedRing.getIndex());
            notifyUpdateToView(FIELD_SELECTED_INDEX);
        } finally {
            // Closes the stream on every path, including the exception paths.
            closestream(in);
        }
    }

    /**
     * Closing the Stream
     */
    private void closestream(InputStream in) {
        // A null stream is ignored. A failing close is only traced, so callers go on.
        try {
            if (in != null)
                in.close();
        } catch (IOException ioe) {
            if (TraceDefaults.checkLevel(Level.CRIT)) {
                TraceDefaults.traceInterface.crit(this.getClass().getName(),
                        "prefs.RingListFileCloseException",
                        "Ring List File Close exception!");
            }
        }
    }

    /**
     * Commits the ring list property and the line ring property.
     */
    public void onSetFeatureInvoked() {
        // The ring list is committed before the line ring table, which is flagged as changed and
        // then committed.
        getItemProperty().commit();
        theLineRingProperty.setPropertyChanged();
        theLineRingProperty.commit();
    }

    /**
     * Sets and unsets the ring when the apply feature is invoked
     */
    private void makeSelection() {
        // invokedFeature is cleared here. Callers that need PLAY set it again afterwards.
        invokedFeature = null;
        ListItemModel selectedItem = (ListItemModel) getSelectedEntry();
        // Assumes an entry is selected. The label gives the slot, or -1 when no stored slot has
        // that label.
        RingItemData data = (RingItemData) selectedItem.getData();
        String label = selectedItem.getLabel();
        String fileName = data.getFileName();
        int ringType = data.getRingtoneType();
        boolean newRingtoneSelected = false;
        int ringSlotToUse = 0;
        int newRingNumber = ((RingListProperty) getItemProperty()).getRingNumber(label);
        if (newRingNumber == ringNumber) {
            // the selected ring is already in use by this line
            return;
        }

        // Any preview stops before the assignment changes.
        closeRingerSession();
        showPlay();
        // Saved so that alert 4 can restore the line's slot after a failed download.
        previousRingNumber = ringNumber;
        // A new ringtone needs a slot. If the current slot is shared with other lines, a free slot
        // is taken, and alert 1 is shown when none is left. If only this line uses it, the slot is
        // overwritten. With no current slot (0), a free slot is taken.
        if (newRingNumber == -1) {
            if (ringNumber != 0) {
                if (theLineRingProperty.getNumberUsingRing(ringNumber, true) > 1) {
                    int emptyRing = ((RingListProperty) getItemProperty()).getEmptyRingSlot();
                    if (emptyRing == -1) {
                        displayRingtoneAlert(1);
                        return;
                    }
                    newRingNumber = emptyRing;
                    // A value of 1 means setRing was given this page as its callback, so the
                    // commit at the end is skipped here.
                    ringSlotToUse = 1;
                    // select a ring that is not used.
                    ringNumber = newRingNumber;
                    theLineRingProperty.set(lineNumber, newRingNumber);
                    ((RingListProperty) getItemProperty()).setRing(fileName, label, newRingNumber,
                            ringType, this);
                } else {
                    // ring is used only by one line. Overwrite slot with new ring.
                    ringSlotToUse = 1;
                    theLineRingProperty.set(lineNumber, ringNumber);
                    ((RingListProperty) getItemProperty()).setRing(fileName, label, ringNumber,
                            ringType, this);
                }

            } else {
                int emptyRing = ((RingListProperty) getItemProperty()).getEmptyRingSlot();
                if (emptyRing == -1) {
                    displayRingtoneAlert(1);
                    return;
                }
                newRingNumber = emptyRing;
                ringSlotToUse = 1;
                // select a ring that is not used.
                ringNumber = newRingNumber;
                theLineRingProperty.set(lineNumber, newRingNumber);
                ((RingListProperty) getItemProperty()).setRing(fileName, label, newRingNumber,
                        ringType, this);
            }
        } else {
            // get used ring and see if it is not used by other lines
            if (ringNumber != 0) {
                if (theLineRingProperty.getNumberUsingRing(ringNumber, true) > 1) {
                    // ring is used by other lines. Just select a new one
                    ringNumber = newRingNumber;
                } else {
                    // ring is not used and will be wiped out.
                    ((RingListProperty) getItemProperty()).clearRing(ringNumber);
                    ringNumber = newRingNumber;
                }
            } else {

                ringNumber = newRingNumber;
            }
        }
        // Only selections of an already stored ring are committed here.
        if (ringSlotToUse == 0) {
            // selected an already stored ring
            theLineRingProperty.set(lineNumber, ringNumber);
            onSetFeatureInvoked();
        }

    }

    /**
     * Builds the touch slider from the current ringer volume with a maximum label of "2". addFirst
     * puts it at index 0, where propertyChanged expects it.
     */
    private void addVolumeSlider() {
        IntegerProperty p = (IntegerProperty) Property
                .getProperty("device.settings.mediamanager.ringervolumelevel");
        int value = p.getValue();
        String max = String.valueOf(2);
        IconListItemModel item = new IconListItemModel(36, "",
                itemIndex++, PhraseTags.getPhraseText(5293), String.valueOf(value), null,
                "ringerVolumeLevel", false, "", max);
        theList.addFirst(item);
    }

    /**
     * Add all the BuiltIn items with a specific format to LIST.
     */
    private void addBuiltIn() {
        // Both counters are reset so item indexes match list positions from zero.
        itemIndex = 0;
        ringtoneFileIndex = 0;
        // On touch devices with one line, the page shows its own slider and subtitle and hides the
        // system volume toast. In every other case the toast is allowed.
        if (DeviceInputCapabilities.supportsTouch()) {
            if (hasMoreLines) {
                showVolumeToastProperty.setValue(true);
            } else {
                addVolumeSlider();
                addSubTitle();
                showVolumeToastProperty.setValue(false);
            }
        } else {
            showVolumeToastProperty.setValue(true);
        }
        // These twelve built-in ringtones use type 2 and no file name. addItem checks each one
        // against the line's current ring name.
        addItem("Sunrise", "", "", 2);
        addItem("Mischief", "", "", 2);
        addItem("Ripples", "", "", 2);
        addItem("Reflections", "", "", 2);
        addItem("Delight", "", "", 2);
        addItem("Evolve", "", "", 2);
        addItem("Playful", "", "", 2);
        addItem("Ascent", "", "", 2);
        addItem("Calculation", "", "", 2);
        addItem("Mellow", "", "", 2);
        addItem("Ringer", "", "", 2);
        addItem("Incoming_EQ", "", "", 2);

        // The personal ringtone, if any, comes after the built-in ones.
        if (hasCustomRing())
            addCustomRing();
    }

    private void addSubTitle() {
        // Header entry of type 30, added right after the slider and taking the next index.
        ListItemModel item = new ListItemModel(30, "", itemIndex++,
                PhraseTags.getPhraseText(3884), "", null, true, false);
        theList.addLast(item);
    }

    /**
     * Add the customized Ringer item to the Ring list.
     */
    private void addCustomRing() {
        RingListProperty.Ring customValue = ((RingListProperty) getItemProperty()).getCustomRing();
        // Added only when the custom ring exists and is of the personal type. It is marked enabled
        // when its name matches the line's current ring.
        if (customValue != null && customValue.getRingtoneType() == RingListProperty.PERSONAL_RINGTONE) {
            boolean enabled = false;
            String dispValue = customValue.getDisplayName();
            int ringOffset = 0;
            if (dispValue.equals(((RingListProperty) getItemProperty()).getValue(ringNumber)
                    .getDisplayName())) {
                enabled = true;
            }
            RingListItemModel item = new RingListItemModel("ring" + (ringtoneFileIndex++),
                    itemIndex++, dispValue, dispValue, enabled, new RingItemData(customValue
                            .getFilename(), 1, customValue.getDisplayValue()));
            theList.addLast(item);
        }
    }

    /**
     * Returns whether the customized Ringer item is present.
     */
    private boolean hasCustomRing() {
        return ((RingListProperty) getItemProperty()).hasCustomRing();
    }

    /**
     * Method to add a particular item to the Ring list.
     */
    private void addItem(String displayName, String displayValue, String fileName, int ringtoneType) {
        // The entry whose name equals the display name of the line's current slot gets state 2 and
        // the checkmark, and its index is remembered for activate.
        int sel = 0;
        if (displayName.equals(((RingListProperty) getItemProperty()).getValue(ringNumber)
                .getDisplayName())) {
            sel = 1;
            selectedRingToneIndex = itemIndex;
        }
        RingListItemModel item = new RingListItemModel("ringfile " + (ringtoneFileIndex++),
                itemIndex++, displayName, "", true, new RingItemData(fileName, ringtoneType,
                        displayValue));

        if (sel != 0) {
            item.setItemState(2);
            item.setIcon("checkmark");
        }
        theList.addLast(item);
        // Only admin ringtones are cached, because the built-in and custom ones are rebuilt by
        // addBuiltIn.
        if (ringtoneType == RingListProperty.ADMIN_RINGTONE) {
            listItemCache.addLast(item);
        }
    }

    /**
     * Closes the application when exiting was requested, otherwise removes this page.
     */
    public void removeModel() {
        // Set by featureInvoked: EXIT closes the application with the EXIT_INACTIVE cause, and
        // otherwise only this page is removed.
        if (isCloseApp) {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } else {
            super.removeMe();
        }
    }

    /**
     * Check if more than one line exixts
     * 
     * @return TRUE if more than one line exists
     */
    private boolean hasMoreThanOneLine() {
        // Counts lines whose type is 1 and whose instance is no greater than
        // RingMenuModel.getMaxLineNum(). Two such lines give true and one gives false. A
        // PropertyException also gives false.
        Enumeration nameenum = null;
        int size = 0;

        try {
            nameenum = SystemManager.getPropertyManager()
                    .getProperties("device.callagent.lines.*");
        }
        catch (PropertyException pe) {
            return false;
        }

        if (nameenum != null) {
            LineProperty lineProp;

            while (nameenum.hasMoreElements()) {
                lineProp = (LineProperty) nameenum.nextElement();
                if (lineProp.getLineType() == 1
                        && (lineProp.getInstance() <= RingMenuModel.getMaxLineNum()))
                    size = size + 1;
            }
            if (size > 1)
                return true;
            else
                return false;
        } else
            return false;

    }

    /**
     * Displays this page if it is not already open.
     */
    protected void activate(int flags) {
        // Ignored when the page is already open, so the list is not rebuilt a second time.
        if (!opened)
            activate();
    }

    protected void activate() {
        // The reservation is made first so the play state is known before the list is built and
        // the page opens.
        createRingerReservation();
        removeAllElements();
        addBuiltIn();
        // Selects the current ring's entry as recorded by addItem during addBuiltIn.
        setSelectedIndex(selectedRingToneIndex);
        openMe();
    }

    protected void activated(int id) {
        // A normal activation fetches the ring list with the phrase-370-style label argument; a
        // return from a child page only makes a new reservation.
        if (downloadList) {
            makeRequest(srcFilename, destFilename, PhraseTags.getPhraseText(367));
        } else
            createRingerReservation();
        super.activated(id);
    }

    protected void deactivated() {
        // The list is emptied whenever the page is deactivated. activate rebuilds it.
        removeAllElements();
        super.deactivated();
    }

    private void createRingerReservation() {
        // Reserves the ringer at priority 31. Play is allowed only when no reservation is granted,
        // or when the granted one's priority is at least 31, and then only if this reservation is
        // already granted. The request is always raised afterwards.
        Resource ringerResource = SystemManager.getResource("mediamanager.ringer.resource");
        ringerReservation = new RingerReservation(ringerResource, reservationProxy, 31);
        ResourceReservation rr = ringerReservation.getResource().getGrantedReservation();
        boolean canPlay = false;
        if (rr == null || (rr.getPriority() >= ringerReservation.getPriority())) {
            canPlay = ringerReservation.isGranted();
        }
        setAllowPlay(canPlay);
        ringerReservation.setRequested(true);
    }

    private void disposeRingerReservation() {
        // A granted reservation is first handled as an active revocation, which closes the session
        // and can remove the page unless a child is open. The field is not cleared here.
        if (ringerReservation != null) {
            if (ringerReservation.isGranted()) {
                onReservationRevoked(true);
                ringerReservation.yield();
                ringerReservation.dispose();
            } else
                ringerReservation.dispose();
        }

    }

    /**
     * Returns the first entry whose label matches, or null.
     */
    private ListItemModel getItem(String label) {
        ListIterator it = theList.look().listIterator();
        ListItemModel item;
        while (it.hasNext()) {
            item = (ListItemModel) it.next();
            if (item.getLabel().equals(label)) {
                return item;
            }
        }
        return null;
    }

    // Support Methods
    private void cancelRequest() {
        // The flag is cleared before cancelling, so a reply that still arrives is ignored by
        // tftpRunnable.
        if (amRequesting) {
            amRequesting = false;
            tftpInterface.tftpCancel(currentSrcRequest, currentDestRequest, tftpListener);
        }
    }

    /**
     * One request at a time: a new request replaces the stored pair, which cancelRequest later
     * uses.
     */
    private void makeRequest(String src, String dest, String label) {
        currentSrcRequest = src;
        currentDestRequest = dest;
        amRequesting = true;
        tftpInterface.tftpRequest(currentSrcRequest, currentDestRequest, tftpListener);
    }

    private INotifier getNotifier() {
        return (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
    }

    /**
     * Tells the user the feature is unavailable; used when registration is lost.
     */
    private void popUnavailableToast() {
        SLNotification message = new SLNotification(1, 5000,
                PhraseTags.getPhraseText(5085), "", 2);
        getNotifier().startToastNotification(message);
    }

    private void exit() {
        // A granted reservation is handled as an active revocation before it is yielded and
        // disposed. That can call removeModel, which closes the application when EXIT was chosen.
        if (ringerReservation.isGranted()) {
            onReservationRevoked(true);
            if (ringerReservation != null) {
                ringerReservation.yield();
                ringerReservation.dispose();
            }
        } else
            ringerReservation.dispose();
        cancelRequest();
        closeRingerSession();
    }

    protected void removeMe() {
        // Releases the reservation, cancels downloads and closes the session before the superclass
        // removes the page.
        exit();
        super.removeMe();
    }

    public void pauseMe() {
        // The volume toast goes back to the system while the page is in the background.
        if (!hasMoreLines) {
            showVolumeToastProperty.setValue(true);
        }
        // paused is set before the revocation, so onReservationRevoked does not remove the page.
        paused = true;
        cancelRequest();
        if (opened) {
            onReservationRevoked(true);
            ringerReservation.yield();
            ringerReservation.dispose();
        }
        closeRingerSession();
    }

    public void resumeMe() {
        // Hides the toast again only on touch devices with one line, where the page shows its own
        // slider.
        if (!hasMoreLines && DeviceInputCapabilities.supportsTouch()) {
            showVolumeToastProperty.setValue(false);
        }
        paused = false;
        updateEditFeatures(); // need to restore the features screen.
        // A new reservation is made for an open page. If another granted reservation has priority
        // at least equal to this one, the page leaves; otherwise play is requested.
        if (opened) {
            Resource ringerResource = SystemManager.getResource("mediamanager.ringer.resource");
            ringerReservation = new RingerReservation(ringerResource, this, 31);
            ResourceReservation rr = ringerReservation.getResource().getGrantedReservation();
            if ((rr != null) && rr.getPriority() >= ringerReservation.getPriority())
                removeModel();
            else
                ringerReservation.setRequested(true);
        }
    }

    /** Disable old item and enable new one */
    private void changeItemState(ListItemModel oldItem, ListItemModel newItem) {
        ((RingListProperty) getItemProperty()).setLastModifiedSource(1);
        // Marks the property change as source 1 before the enabled states are switched.
        if (oldItem != null) {
            oldItem.setEnabled(false);
        }
        newItem.setEnabled(true);
    }

    /**
     * Sets selected entry.
     */
    public void setSelectedIndex(int index, boolean updateView) {

        // closes an existing ringer session when the selected item is changed
        // after a ringer play is started
        if (getSelectedIndex() != index) {
            // When the selection changes, a running preview is stopped and play is recomputed
            // before the superclass moves the selection.
            closeRingerSession();
            showPlay();
        }
        super.setSelectedIndex(index, updateView);
    }

    public void childRemoved(String childName) {
        // The reservation is released first. downloadList is false only during openMe, so
        // activated recreates the reservation without fetching the list again.
        childUpdate();
        isChildOpened = false;
        downloadList = false;
        openMe();
        downloadList = true;
    }

    public void childUpdate() {
        // Sets isChildOpened before releasing, so the revocation it triggers does not remove the
        // page.
        isChildOpened = true;
        disposeRingerReservation();
    }

    /** Return a property important to this model. */
    public Property getItemProperty() {
        // The ring list property serves as the item property for every lookup in this page.
        return ringListProp;
    }

    /**
     * A resource has been added to the manager's list.
     * 
     * @param reservation needed to know who is calling.
     * @param resource just granted and owned exclusively.
     */
    public void resourceAdded(ResourceReservation reservation, Resource resource) {

    }

    /**
     * A resource has been removed from the manager's list.
     * 
     * @param reservation needed to know who is calling.
     * @param resource just freed.
     */
    public void resourceRemoved(ResourceReservation reservation, Resource resource) {

    }

    /**
     * A resource has been granted.
     * 
     * @param reservation which was granted.
     * @param resource which was granted.
     */
    public void reservationGranted(ResourceReservation reservation, Resource resource) {
        // A grant recomputes play from the reservation, which is now granted.
        showPlay();
    }

    /**
     * A resource has been revoked.
     * 
     * @param reservation which was revoked.
     * @param resource which was revoked.
     * @param wasActive whether reservation was granted when revoked.
     */
    public void reservationRevoked(ResourceReservation reservation, Resource resource,
            boolean wasActive) {
        // wasActive decides whether only play is disabled or the page may also be removed.
        onReservationRevoked(wasActive);
    }

    /**
     * Version of displayRingtoneToast used to invoke popup alerts
     */
    public void displayRingtoneAlert(int alertCode) {
        // Code 4 reverts both properties, publishes the reverted ring list and restores the line's
        // previous slot. Code 3 marks the selected entry as not playable. The alert itself is
        // shown only while the page is open and not paused.
        if (alertCode == 4) {
            theLineRingProperty.revert();
            ((RingListProperty) getItemProperty()).revert();
            ((RingListProperty) getItemProperty()).commitPropertyAndNotify();
            ringNumber = previousRingNumber;
        }
        if (alertCode == 3) {
            setAllowPlayForRingItem(false);
        }
        if (!paused && opened) {

            String title = getAlertTitle(alertCode);
            String message = getAlertMessage(alertCode);
            Feature[] features = getAlertFeatures(alertCode);
            RingerAlertModel alert = new RingerAlertModel(title, message, features,
                    alertCode);
            SLComponentView alertView = new SLComponentView(alert, new SLFullDisplay(""));
            // The alert becomes a child of this page, which is why isChildOpened and childRemoved
            // manage the reservation around it.
            addChild(alert);
            openChild(alert.getName());
        }

    }

    private String getAlertTitle(int alertCode) {
        String title = "";
        // Codes 1 and 4 share one title. Code 2 and any unknown code fall back to the default
        // phrase.
        switch (alertCode) {
            case 0:
                title = PhraseTags.getPhraseText(3895);
                break;
            case 1:
            case 4:
                title = PhraseTags.getPhraseText(3892);
                break;
            case 3:
                title = PhraseTags.getPhraseText(3893);
                break;
            default:
                title = PhraseTags.getPhraseText(3884);
                break;
        }
        return title;
    }

    private String getAlertMessage(int alertCode) {
        String message = "";
        switch (alertCode) {
            case 0:
                // Code 0 names the selected entry in the delete confirmation.
                ListItemModel item = (ListItemModel) getListItem(getSelectedIndex());
                message = (PhraseTags.DELETE_RING_TONE_ALERT.toString(item.getLabel()));
                break;
            case 1:
                // Code 1 uses a different message depending on whether a custom ring is already
                // stored.
                if (hasCustomRing())
                    message = PhraseTags.getPhraseText(3889);
                else
                    message = PhraseTags.getPhraseText(3888);
                break;

            case 3:
                message = PhraseTags.getPhraseText(3887);
                break;
            case 4:
                message = PhraseTags.getPhraseText(3886);
                break;
            default:
                message = "Add a mapping for this alert in getAlertMesage method";
                break;

        }
        return message;
    }

    private Feature[] getAlertFeatures(int alertCode) {
        Feature[] features = null;
        // Returns three soft key slots, with null for an empty slot. Code 0 offers Cancel and
        // Delete; codes 1, 3 and 4 offer only OK. Other codes get null.
        switch (alertCode) {
            case 0:
                features = new Feature[3];
                features[0] = null;
                features[1] = Features.createApplicationFeature(Features.CANCEL);
                features[1].setMode(0);
                features[2] = Features.createApplicationFeature(Features.DELETE);
                break;
            case 1:
            case 3:
            case 4:
                features = new Feature[3];
                features[0] = null;
                features[1] = null;

                features[2] = Features.createApplicationFeature(Features.OK);
                features[2].setMode(0);
                break;
        }
        return features;
    }

    /**
     * Display a toast for the given code.
     * 
     * @param toastCode Descriptive numbers for status.
     */
    public void displayRingtoneToast(int toastCode) {
        INotifier ravenService = (INotifier) SystemManager.getService(INotifier.class).getInterface(
                INotifier.class);
        SLNotification toast;

        // Only code 2, the failed ring list download, shows a toast. Other codes do nothing.
        switch (toastCode) {

            case 2:
                toast = new SLNotification(1, 5000, PhraseTags
                                .getPhraseText(3891), "", 2);
                ravenService.startToastNotification(toast);
                break;
        }

    }

    /**
     * Trigger response on ring file download
     */
    public void ringDownloadComplete() {
        // The commit runs on a new thread and not on the page's queue.
        Thread tftpThread = new Thread(ringDownloadRunnable());
        tftpThread.start();

    }

    public void processRingDownloadComplete() {
        this.onSetFeatureInvoked();
    }

    /**
     * Wraps processRingDownloadComplete so that ringDownloadComplete can run it on its own thread.
     */
    private Runnable ringDownloadRunnable() {
        return new Runnable() {
            public void run() {
                processRingDownloadComplete();
            }
        };
    }

    /**
     * Nothing to do here.
     */
    public void startDownload() {
    }

    public void propertyChanged(Property prop) {
        String name = prop.getName();
        // Volume changes reach any running session. The slider at index 0 is refreshed only when
        // the page is open, the change did not come from the slider, the layout is single-line and
        // the device supports touch.
        if (name.equals("device.settings.mediamanager.ringervolumelevel")) {
            IntegerProperty p = (IntegerProperty) prop;
            int value = p.getValue();
            if (ringerSession != null) {
                ringerSession.setLevel(value);
            }
            if (opened && allowUpdateSlider && !hasMoreLines) {
                if (DeviceInputCapabilities.supportsTouch()) {
                    IconListItemModel item = (IconListItemModel) getListItem(0);
                    item.setLabelValue(String.valueOf(value));
                    updateListItem(0);
                }
            }
            // Reset after every volume event, so only one event is skipped per slider touch.
            allowUpdateSlider = true;
        } else if (name.equals("device.settings.fullyregistered")) {
            // Losing full registration while open shows the unavailable toast and leaves the page.
            if (opened && !((BooleanProperty) prop).getValue()) {
                popUnavailableToast();
                removeMe();
            }
        } else
            this.processPropertyChanged(prop);

    }

    public void propertyAdded(Property prop) {
    }

    public void propertyRemoved(Property prop) {
    }

    protected Collection getDefaultActionLabelVF() {
        // No default action labels are supplied for this page.
        return null;
    }

    /**
     * Alert child that carries its code and a fixed soft key set. Its actions close the alert and
     * call back into the enclosing page.
     */
    class RingerAlertModel extends SLAlertModel {
        int alertType;
        Feature[] features = null;

        RingerAlertModel(String title, String message, Feature[] features, int alertType) {
            super(title, message);
            this.alertType = alertType;
            this.features = features;
        }

        /**
         * For the known codes the alert closes itself and the parent refreshes its features. Other
         * codes do nothing.
         */
        public void performDefaultAction() {
            switch (alertType) {
                case 0:
                case 1:
                case 3:
                case 4:
                    this.removeMe();
                    RingListModel.this.updateEditFeatures();
                    break;

            }

        }

        protected void featureInvoked(Feature feature, int index) {
            // EXIT is passed to the parent as a new EXIT feature, so the whole application closes.
            // BACK just dismisses the alert.
            if (feature.getData().equals(Features.EXIT)) {
                ((RingListModel) this.getParent()).featureInvoked(Features.createApplicationFeature(Features.EXIT), 0);
            } else if (feature.getData().equals(Features.BACK)) {
                this.performDefaultAction();
            } else {
                switch (alertType) {
                    case 0:
                        if (feature.getData().equals(Features.CANCEL)) {
                            this.performDefaultAction();
                        } else if (feature.getData().equals(Features.DELETE)) {
                            // The alert is closed before the deletion, so onDeleteRingtone removes
                            // the entry that was selected behind it.
                            this.removeMe();
                            RingListModel.this.onDeleteRingtone();
                        }
                        break;
                    case 1:
                    case 3:
                    case 4:
                        if (feature.getData().equals(Features.OK)) {
                            this.performDefaultAction();
                        }
                        break;

                }

            }
        }

        /**
         * Returns the soft keys chosen by getAlertFeatures for this code.
         */
        protected Feature[] getFeatures() {
            return features;
        }

    }
}
