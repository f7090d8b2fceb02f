/*
 * A menu page that shows the ringer volume as one list item and lets the left and right arrow
 * features step it between 0 and 15, playing the ring after each step. initialize registers queue
 * proxies and property listeners, builds the list and hides the volume toast, and dispose undoes
 * all of this and allows the toast again. activate requests a ringer resource reservation before
 * opening the page. Each arrow press creates a file-player session for the cached ring if none
 * exists and starts it. A failed start or session event 300 closes that session, so the next press
 * builds a new one.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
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
import cip.ui.DeviceUI;

import com.cisco.sessionapi.SessionEvent;

/**
 * Of the three listener roles, only property changes and session events do work; every resource
 * callback is empty.
 */
public class RingtoneVolumeModel extends SLMenuModel implements IResourceListener,IPropertyListener,ISessionListener	{

    final static String pageId = "RingToneVolume";
    private IntegerProperty ringerVolumeProperty = null;
    private BooleanProperty showVolumeToastProperty = null;
    private FilePlayerSession ringerSession = null;
    RingListProperty ringListProp = null;
    private LineRingProperty theLineRingProperty = null;
    /**
     * Queue-manager proxy that wraps this page as a property listener; property notifications
     * reach propertyChanged through it. It is created in initialize and removed in dispose.
     */
    private IPropertyListener.Proxy propertyProxy;
    private ResourceReservation ringerReservation = null;
    private ISessionListener sessionProxy;
    private IResourceListener.Proxy reservationProxy = null;
    private int ringerIndex;
    /**
     * These bounds decide both whether adjustRingerVolume applies a step and which arrow
     * getFeatures disables.
     */
    private int ringerVolumeMaxValue = 15;
    private int ringerVolumeMinValue = 0;

    public RingtoneVolumeModel() {
        super(pageId);
    }

    protected void initialize() {
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
                .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        ringListProp = (RingListProperty) Property.getProperty(RingListProperty.PROPERTY_NAME);
        theLineRingProperty= (LineRingProperty) Property.getProperty(LineRingProperty.PROPERTY_NAME);

        // The same volume property is fetched again in createRingerSession, where this page is
        // also added as a direct listener.
        ringerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.ringervolumelevel");
        ringerVolumeProperty.addListener(propertyProxy);
        ringListProp.addListener(propertyProxy);
        theLineRingProperty.addListener(propertyProxy);
        showVolumeToastProperty = (BooleanProperty) Property
                .getProperty("device.settings.mediamanager.ringervolumetoastallow");

        setTitle(PhraseTags.getPhraseText(8352));
        sessionProxy = (ISessionListener) getApplicationProxy().subscribe(ISessionListener.FAMILY, new ISessionListener.Dispatcher(this));
        reservationProxy = (IResourceListener.Proxy) getApplicationProxy().subscribe(IResourceListener.FAMILY,new IResourceListener.Dispatcher(this));
        theList=getList();
        updateList();
        // The toast stays off while this page is up; dispose sets the property back to true.
        showVolumeToastProperty.setValue(false);
        setDynamicFeatures(getFeatures());
        // createPrimaryRingerSession uses this index, so it must be set before any arrow press
        // plays a ring.
        ringerIndex=theLineRingProperty.get(1);
    }

    private void updateList()
    {
        // The value is read fresh on each call; a level of 7 becomes the label text "7".
        int ringerVolumeValue = ((IntegerProperty) Property
                .getProperty("device.settings.mediamanager.ringervolumelevel")).getValue();

        IconListItemModel maiElt1 = new IconListItemModel(36, "",
                0, PhraseTags.getPhraseText(5293),
                "" + ringerVolumeValue, null, "ringerVolumeLevel", false, "",String.valueOf(2));
        // Clearing and then adding keeps exactly one item in the list, and propertyChanged relies
        // on it being at index 0.
        removeAllElements();
        theList.addLast(maiElt1);

        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    protected void dispose() {
        removeAllElements();
        showVolumeToastProperty.setValue(true);
        closeRingerSession();

        // A granted reservation is yielded before it is disposed; one that was never granted is
        // only disposed. The field is then cleared.
        if (ringerReservation != null) {
            if (ringerReservation.isGranted()) {
                ringerReservation.yield();
                ringerReservation.dispose();
            } else {
                ringerReservation.dispose();
            }
            ringerReservation = null;
        }

        // Each subscription and listener set up in initialize or createRingerSession is released
        // here, including the direct listener on the volume property.
        getApplicationProxy().unsubscribe(reservationProxy);
        reservationProxy = null;
        getApplicationProxy().unsubscribe((InterfaceProxy) sessionProxy);
        sessionProxy = null;
        theLineRingProperty.removeListener(propertyProxy);
        ringListProp.removeListener(propertyProxy);
        ringerVolumeProperty.removeListener(propertyProxy);
        ringerVolumeProperty.removeListener(this);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        propertyProxy = null;
        theLineRingProperty = null;
        ringListProp = null;
        ringerSession = null;
        super.dispose();
    }

    protected void activate(int topHistoryIndex) {
        // The page activates only while the inherited opened flag is false.
        if (!opened) {
            activate();
        }
    }

    protected void activate() {
        // The reservation is requested before the page opens, so arrow presses come after it is
        // asked for.
        createRingerReservation();
        openMe();
    }
    
    protected void deactivated() 
    {
        // The single item is removed here, so getListItem(0) returns null until the list is
        // rebuilt.
        removeAllElements();
        super.deactivated();
    }

    public Feature[] getFeatures() {
        // The Feature objects of the shared arrows-back set are changed in place. At level 0,
        // element 1 is disabled and element 2 enabled; at 15 the reverse; otherwise both are
        // enabled.
        Feature[] features = MenuFeatureSets.arrowsBackSet;
        if (ringerVolumeProperty.getValue() == ringerVolumeMinValue) {
            features[1].setEnabled(false);
            features[2].setEnabled(true);
        } else if (ringerVolumeProperty.getValue() == ringerVolumeMaxValue) {
            features[2].setEnabled(false);
            features[1].setEnabled(true);
        } else {
            features[1].setEnabled(true);
            features[2].setEnabled(true);
        }
        return features;
    }

    protected void featureInvoked(Feature feature, int section_index) {
        // Left lowers the level and right raises it, each followed by playback. Every feature
        // invocation ends with the arrow states recomputed.
        if (feature.getData().equals(Features.ARROW_LEFT)) {
            adjustRingerVolume(false);
            requestPlayRinger();
        } else if (feature.getData().equals(Features.ARROW_RIGHT)) {
            adjustRingerVolume(true);
            requestPlayRinger();
        } else if (feature.getData().equals(Features.BACK)) {
            // removeMe runs exit first, which releases the reservation and closes any ringer
            // session.
            removeMe();
        } else {
            super.featureInvoked(feature, section_index);
        }
        setDynamicFeatures(getFeatures());
    }

    protected void removeMe() {
        exit();
        super.removeMe();
    }

    private void exit() {
        // Same release rule as in dispose, but ringerReservation keeps its reference here.
        if (ringerReservation != null) {
            if (ringerReservation.isGranted()) {
                ringerReservation.yield();
                ringerReservation.dispose();
            } else {
                ringerReservation.dispose();
            }
        }
        closeRingerSession();
    }

    /*
     * Create a reservation for the ringer resource.
     */
    private void createRingerReservation() {
        Resource resource = SystemManager.getResource("mediamanager.ringer.resource");
        // reservationProxy receives the reservation callbacks, so initialize must have subscribed
        // it before activate runs.
        ringerReservation = new RingerReservation(resource, reservationProxy,
                31);
        if (ringerReservation != null)
        {
            ringerReservation.setRequested(true);
        }
    }

    // / creates a ringer session if none exists and plays it
    private void requestPlayRinger() {
        // createRingerSession does nothing when a session already exists, so repeated presses
        // restart the same session.
        createPrimaryRingerSession();
        playRinger();
    }

    public void playRinger() {
        if (ringerSession != null) {
            if (TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.traceInterface.notice(getClass().getName(), "prefs.playRinger", "Ringer session start is called sid="
                        + ringerSession.getSid());
            // A negative return code closes the session; the next press then creates a new one.
            int rc = ringerSession.start();
            TraceDefaults.traceInterface.notice(getClass().getName(), "playRinger", "ringerSession.start= " + rc);
            if (rc< 0) {
                closeRingerSession();
            }
        }
    }

    public void closeRingerSession() {
        if (ringerSession != null) {
            if (TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.traceInterface.notice(getClass().getName(), "prefs.closeRingerSession", "Close Ringer Session URI sid="
                        + ringerSession.getSid());
            // The listener is detached before the close so this page gets no events from a session
            // it is discarding. The session is also removed from the session provider and the
            // field is cleared.
            ringerSession.removeListener(sessionProxy);
            ringerSession.close();
            SessionManagerImpl.getInstance().getSessionProvider().removeSession(ringerSession);
            ringerSession = null;
        }
    }

    public void sessionUpdate(SessionEvent ev) {
        int event_id = ev.getID();

        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice(getClass().getName(), "prefs.sessionUpdate", "Received session update ev="
                    + ev.getID());

        // Only event id 300 is acted on; it closes the ringer session. Every other id is traced
        // and ignored.
        switch (event_id) {
        case 300:
            closeRingerSession();
            break;
        default:
            break;
        }
    }

    private void createPrimaryRingerSession() {
        // The same ring entry is looked up three times; ringerIndex is the ring index cached for
        // line 1.
        String ringFilename = ringListProp.getValue(ringerIndex).getFilename();
        String ringDisplayName = ringListProp.getValue(ringerIndex)
                .getDisplayName();
        int theType = ringListProp.getValue(ringerIndex).getRingtoneType();
        // Admin ringtones get the cache filesystem prefix; other types use the stored filename
        // unchanged.
        if (theType == RingListProperty.ADMIN_RINGTONE) {
            ringFilename = FileSystem.CACHE_FILESYSTEM + ringFilename;
        }

        createRingerSession(ringFilename, theType, ringDisplayName);
    }

    public void createRingerSession(String ringFilename, int ringerType, String displayName) {
        // An existing session is reused, so the ring chosen at creation stays in use until the
        // session is closed.
        if (ringerSession == null) {
            ringerSession = ((FilePlayerSession) SessionManagerImpl.getInstance().createSessionInternal(
                    getRingUri(ringFilename, ringerType, displayName)));
            ringerSession.addListener(sessionProxy);
            if (TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.traceInterface.notice(getClass().getName(), "prefs.createRingerSession",
                        "Created Ringer Session URI sid=" + ringerSession.getSid() + " uri="
                                + getRingUri(ringFilename, ringerType, displayName));
            // Besides the proxy listener, this page is added directly to the volume property;
            // dispose removes that direct listener as well.
            ringerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.mediamanager.ringervolumelevel");
            ringerVolumeProperty.addListener(this);
        }
    }

    private String getRingUri(String filename, int type, String displayName) {
        // Note the argument order the ring list expects: display name, then filename, then type.
        return ringListProp.getRingUri(displayName, filename, type);
    }

    private void adjustRingerVolume(boolean increase) {
        int thevalue = 0;
        // A step is applied only when the result stays within 0..15, but commit runs either way.
        // For example, at 15 an increase tries 16, leaves the value at 15 and still commits.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.ringervolumelevel")) {
            int value = ringerVolumeProperty.getValue();
            if (increase) {
                if ((value + 1) <= ringerVolumeMaxValue && (value + 1) >= ringerVolumeMinValue)
                    ringerVolumeProperty.setValue(value + 1);
            } else {
                if ((value - 1) >= ringerVolumeMinValue && (value - 1) <= ringerVolumeMaxValue)
                    ringerVolumeProperty.setValue(value - 1);
            }
            ringerVolumeProperty.commit();
        }
    }

    /**
     * IPropertyListener method
     * 
     * @param theProperty
     *            The Property which changed
     */
   
    public final void propertyChanged(Property theProperty) {
        // Only non-modern layouts react. The item's label takes the new value, the row at the
        // selected index is redrawn and the arrows are re-evaluated. A null item, as after
        // deactivated, skips all of this.
        if (!DeviceUI.isModernUILayout()) {
            String propertyName=theProperty.getName();
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "PropertyChanged enter theProperty= " + propertyName);
            if (propertyName.equals("device.settings.mediamanager.ringervolumelevel")) {
                int value = ((IntegerProperty) theProperty).getValue();
                IconListItemModel item = (IconListItemModel) getListItem(0);

                if (item != null) {
                    item.setLabelValue(String.valueOf(value));
                    updateListItem(getSelectedIndex());
                    setDynamicFeatures(getFeatures());
                }
            }
        }
    }

    /**
     * The page acts on no reservation outcome; playback is attempted whether or not the ringer was
     * granted.
     */
    @Override
    public void reservationGranted(ResourceReservation reservation, Resource resource) 
    {
        
    }

    @Override
    public void reservationRevoked(ResourceReservation reservation,
            Resource resource, boolean isByParent) 
    {   
    } 

    @Override
    public void resourceAdded(ResourceReservation reservation,
            Resource resource) 
    {
    }

    @Override
    public void resourceRemoved(ResourceReservation reservation,
            Resource resource) 
    {   
    } 
    
    /**
     * Added or removed properties are ignored.
     */
    @Override
    public void propertyAdded(Property property) 
    {  
    }
    
    @Override
    public void propertyRemoved(Property property)
    {   
    }    
}
