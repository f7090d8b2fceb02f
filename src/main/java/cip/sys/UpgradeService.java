package cip.sys;

import cip.app.Application;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.mic.NativeMicManager;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class that is responsible for managing the concept of code upgrade.
 * This means fetching new loads from the network and installing them on the local file system.
 *
 * In a dual partition system be sure to note the difference between the active and inactive loads.
 * The phone runs code off the active partition and therefore the active-load-id is returned.
 */
public final class UpgradeService extends Module implements IUpgradeService, Service
{
    /**
     * Private reference to the upgrade service interface.
     */
    private IUpgradeService upgradeInterface;

    /**
     * Property to hold the last upgrade time in milliseconds.
     */
    public static final String LAST_UPGRADE_TIME_PROPERTY = "device.settings.lastupgradetime";
    
    /**
     * RequestThread to do work.
     */
    private RequestThread currentRequest;
    
    /**
     * A reference to the current upgrade status.
     */
    private UpgradeStatusIF currentStatus;

    /**
     * Property for the active load ID.
     */
    private StringProperty currentActiveLoad;

    /**
     * Property for the inactive load ID.
     */
    private StringProperty currentInactiveLoad;

    /**
     * Load ID currently being downloaded, empty when no download is running.
     */
    private static String downloadingId = "";
    
    /**
     * Keeps track of whether we are upgrading the active partition
     * which can be different from downloadingId
     */
    private static boolean activeLoadUpgrading = false;
    
    /**
     * List to hold onto all the registered listener callbacks.
     */
    private final ListenerManager listenerManager = new ListenerManager(IUpgradeService.class);

    /**
     * Shorthand for a trace line with no detail list; the detail section then comes out empty.
     */
    private void trace(Level level, String msg) {
        trace(level, msg, null);
    }

    /**
     * Nothing is built when the level is filtered out. Otherwise each detail is wrapped in
     * brackets on a second line, so {"a=1","b=2"} gives "msg\n[a=1][b=2]". A null array gives an
     * empty second line.
     */
    private void trace(Level level, String msg, String details[]) {
        if (!TraceDefaults.checkLevel(level))
            return;
        String mydetails = "";
        for(int index = 0; details != null && index < details.length; index++) {
            mydetails = mydetails + "[" + details[index] + "]";
        }

        TraceDefaults.traceInterface.logMessage(level, "UpgradeService", "", msg + "\n" + mydetails,
                java.lang.Thread.currentThread().getName());
    }
    /**
     * Preload method.
     */
    public boolean onPreload()
    {
        // Construct our interfaces and add them into the property dispatchers.
        upgradeInterface = ( IUpgradeService ) getQueueManager().createProxy( new IUpgradeService.Dispatcher(
                this ), IUpgradeService.FAMILY );

        // Register the service.
        SystemManager.registerService (IUpgradeService.class, this);

        // Need to call native init before making calls that touch
        // the native side such as activeLoad() or InActiveLoad
        NativeUpgradeService.init();

        // update device.settings.lastupgradetime 
        long now = System.currentTimeMillis();
        // Stays 0 when the property does not exist yet, so on first boot the trace below compares
        // 0 with the stored time.
        long oldValue = 0;
        if(Property.propertyExists(UpgradeService.LAST_UPGRADE_TIME_PROPERTY))
        {
            LongProperty prop = ( LongProperty ) Property.getProperty( UpgradeService.LAST_UPGRADE_TIME_PROPERTY);
            oldValue = prop.getValue();
            trace(Level.NOTICE, "[UpgradeService.onPreload()] old upgrade time " + oldValue + ",new time:" + now);
        }
        // Created only after the old value has been read, so the old time is captured before this
        // call can touch it. The result is read back below rather than assumed to be now.
        PropertyHelper.createLongProperty(UpgradeService.LAST_UPGRADE_TIME_PROPERTY, now, false, true);
        
        // Starts as now, so the trace below is skipped when the property still cannot be found
        // after creation.
        long newValue = now;
        if(Property.propertyExists(UpgradeService.LAST_UPGRADE_TIME_PROPERTY))
        {
            LongProperty prop = ( LongProperty ) Property.getProperty( UpgradeService.LAST_UPGRADE_TIME_PROPERTY);
            newValue = prop.getValue();
        }
        // Logs only when the stored time differs from the old one. With old 0 and a new 1700 the
        // change is logged; a call that keeps the old value logs nothing.
        if(oldValue != newValue)
            trace(Level.NOTICE, "[UpgradeService.onPreload()] old upgrade time " + oldValue + " changed to new time:" + newValue);
        
        // Initialize the load ID properties from the native side.
        updateLoadIdProperties();
        // Both server properties are reset to a single space at every preload, before any request
        // runs.
        PropertyHelper.commitStringProperty("device.settings.activeserver", " ");
        PropertyHelper.commitStringProperty("device.settings.standbyserver", " ");

        // Needs updateLoadIdProperties() to have run first, because currentActiveLoad and
        // currentInactiveLoad are looked up there. Code 0 maps to status 1 in
        // UpgradeStatus.getStatus(), since this is not an upgrade request.
        currentStatus = new UpgradeStatus( "", 0,
                3, "", currentActiveLoad.getValue(),
                currentInactiveLoad.getValue(), false);
        return ( super.onPreload() );
    }

    public boolean onLoad()
    {
        return super.onLoad();
    }

    /**
     * Unload method.
     */
    public void onUnload()
    {
        // Stops a running worker before the proxy is removed and the native side is shut down, so
        // no fetch runs against a closed native service.
        if (currentRequest != null && currentRequest.isRunning())
            currentRequest.shutDown();

        SystemManager.unregisterService( IUpgradeService.class );
        getQueueManager().removeProxy( ( InterfaceProxy ) upgradeInterface );
        // Native shutdown comes after the service and proxy are gone, mirroring the order in
        // onPreload().
        NativeUpgradeService.shutdown();
        super.onUnload();
    }

    /**
     * Returns true if it uses a system queue.
     */
    protected boolean getUsesSystemQueue()
    {
        // This module does not run on the system queue.
        return false;
    }

    /**
     * Returns the interface.
     */
    public Interface getInterface( Class interfaceClass )
    {
        // Only IUpgradeService is served; any other class gets null.
        Interface iface = null;
        if ( interfaceClass.equals( IUpgradeService.class ) )
            iface = upgradeInterface;
        return ( iface );
    }

    /**
     * Adds a listener for file upgrade information.
     * 
     * @param callback The listener to add.
     */
    public void subscribe( IUpgradeListener callback )
    {
        trace(Level.DEBUG, callback + " subscribed.");
        // Listeners are stored under IUpgradeService.class, the same key notifyListeners() reads.
        listenerManager.add( callback, IUpgradeService.class );
    }

    /**
     * Removes a listener for file upgrade information.
     * 
     * @param callback The listener to remove.
     */
    public void unsubscribe( IUpgradeListener callback )
    {
        trace(Level.DEBUG, callback + " unsubscribed.");
        listenerManager.remove( callback, IUpgradeService.class );
    }

    /**
     * Take the latest information from the native code about the active and
     * inactive load Ids and update the device properties.
     */
    private void updateLoadIdProperties ()
    {
        // Native IDs are trimmed so later equals() checks against requested IDs are not thrown off
        // by padding.
        String active = NativeUpgradeService.activeLoad().trim();
        String inActive = NativeUpgradeService.inActiveLoad().trim();
        PropertyHelper.commitStringProperty( "device.settings.loadid", active );
        PropertyHelper.commitStringProperty( "device.settings.inactiveloadid", inActive );

        // Look up the properties once they have been committed.
        if (currentActiveLoad == null || currentInactiveLoad == null)
        {
            currentActiveLoad = (StringProperty) Property.getProperty ("device.settings.loadid");
            currentInactiveLoad = (StringProperty) Property.getProperty (
                                        "device.settings.inactiveloadid");
        }
        trace(Level.NOTICE, "updateLoadIdProperties() active=" + active + " inactive=" + inActive);
    }

    /**
     * Records the status before notifying, so getUpgradeStatus() already returns it while
     * listeners run. Listeners are called one by one on the caller's thread, here the request
     * thread.
     */
    private void notifyListeners(UpgradeStatusIF status)
    {
        currentStatus = status;

        Interface listeners[] = listenerManager.getListeners( IUpgradeService.class );
        trace(Level.NOTICE,"notifyListeners Notifying " + listeners.length + " listeners of status=" + status.getStatus());

        for (int x = 0 ; x < listeners.length; x++) {
          IUpgradeListener listener = (IUpgradeListener) listeners[x];
          trace(Level.NOTICE,"notifyListeners calling statusChanged on " + listener);
          listener.statusChanged(status);
        }
        trace(Level.NOTICE,"notifyListeners << leaving status="+status.getStatus());
    }

    private String getTruncLogServer( String s ) {
        if ( s.indexOf("@") > -1 ) {
            return s.substring( 0, s.indexOf("@") );
        }
        return s;
    }

    /**
     * Requests an image download from the given server.
     * 
     * @param loadServerV4 A network address of a server to download from.
     * @param loadServerV6 A network address of a server to download from.
     * @param activeLoad The load ID to download in to the upgrade-ready partition. Usually the latest image.
     * @param inActiveLoad The load ID to keep in the inactive partition. If empty, the current
     * inactive load is kept.
     * @param ppidEnabled true if we want to use the ppid tftp options, false otherwise
     * @param tftpLogServer The log server used for the PPID options; anything from '@' on is dropped.
     */
    public void request(String loadServerV4, String loadServerV6, String activeLoad,
            String inActiveLoad, boolean ppidEnabled, String tftpLogServer)
    {
        String loadServer = "";
        String loadServer6 = "";
        String ppidOptions = "";
        // Each server is used only when the addressing mode allows its stack and that stack is
        // valid. Otherwise it stays "", which RequestThread passes on as-is.
        IPAddressingModeProperty ipPref = ( IPAddressingModeProperty ) Property.getProperty( "device.settings.config.ipaddressingmode" );
        
        IpStacksStateProperty ipstackstate = 
        	(IpStacksStateProperty)SystemManager.getPropertyManager()
            	.getProperty("device.settings.network.ipstacksstate");
            
        if ( !ipPref.onlyOperateIpV4Mode() && ipstackstate.isIPv6Valid() )
            loadServer6 = loadServerV6;

        if ( !ipPref.onlyOperateIpV6Mode() && ipstackstate.isIPv4Valid() ){
            loadServer = loadServerV4;
            // The log server is only taken over together with the IPv4 server. In IPv6-only mode
            // the PPID option string stays empty.
            ppidOptions = getTruncLogServer(tftpLogServer);
        }

        // The caller's flag is kept for the trace so both the requested and effective values are
        // logged.
        boolean ppidEnabledActive = ppidEnabled;

        // TFTP PPID options are only supported for IPv4
        if ( !DeviceOtherCapabilities.supportPFS() || ipPref.onlyOperateIpV6Mode() ) {
            ppidEnabledActive = false;
        }

        trace(Level.NOTICE, "request => " + 
              "\nIPv4 Load Server:" + loadServerV4 + " -> " + loadServer +
              ", IPv6 Load Server:" + loadServerV6 + " -> " + loadServer6 +
              ", IPv4 Log Server:" +  ppidOptions + " -> " + ppidOptions +
        		  ", ip-addressing-mode:" + ipPref.getValue() + 
              ", ppid-enabled:" + ppidEnabled + " -> " + ppidEnabledActive +
              ", Downloading ID: " + downloadingId + 
              ", new activeLoadId: " + activeLoad + 
              ", current ActiveLoad: " + currentActiveLoad.getValue() +
              ", new inactiveLoadId: " + inActiveLoad + 
              ", current InActiveLoad: " + currentInactiveLoad.getValue());

        // While the upgrade-reboot screen has focus, every new request is dropped with no status
        // sent to listeners.
        Application inFocus = SystemManager.getApplicationManager().getApplicationInFocus();
        trace(Level.DEBUG, "ApplicationInFocus: " + inFocus.getShortName());
        if (inFocus.getShortName().equals("upgradereboot"))
        {
        	trace(Level.NOTICE,"upgrade reboot window in focus, ignore this upgrade request");
        	return;
        }
        	
        // Only one worker thread may run at a time. A request arriving during a run is dropped
        // here and not queued.
        if (currentRequest != null && currentRequest.isRunning())
        {
            trace(Level.WARN,"There is a upgrade thread running, ignore this upgrade request");
            return;
        }

        // The RequestThread is built with the filtered servers and the effective PPID flag, not
        // the raw arguments.
        RequestThread rt = new RequestThread(loadServer, loadServer6, activeLoad, inActiveLoad,
                ppidEnabledActive, ppidOptions);

        if (currentRequest != null && currentRequest.isRunning())
        {
            boolean requestModified = false;
            trace(Level.INFO,"There is a current thread running, need to check if we must modify or cancel it. ");
            
            // The parameters to load from the service all match so let the in-progress download effectively
            // have new parameters.
            if (currentRequest.optionsAreEqual(rt) && 
                (downloadingId.equals(activeLoad) || 
                (currentActiveLoad.getValue().equals(activeLoad) && downloadingId.equals(inActiveLoad))))
            {
                // Pass the new loads to the current thread instead of interrupting it.
                requestModified = currentRequest.modifyLoadIds(activeLoad, inActiveLoad);
            }
            trace(Level.INFO,"Was request modified: " + requestModified);
            
            if (!requestModified)
            {
                if ( currentStatus != null   && currentStatus.getStatus() == 1 &&
                     downloadingId.equals("")                       && activeLoad.equals(currentInactiveLoad.getValue())                              &&
                     activeLoadUpgrading)
                {
                    trace(Level.NOTICE,"do not re-download the same active image");
                    rt = null;
                }
                else if (!downloadingId.equals("")                 && !activeLoadUpgrading                             &&
                          currentActiveLoad.getValue().equals(activeLoad) && inActiveLoad.equals(".loads"))
                {
                    trace(Level.NOTICE,"let inactive-loads downloading to go");
                    rt = null;
                }
                else
                {
                    currentRequest.provokeShutDown();
                    currentRequest = rt;
                    currentRequest.start();
                }
            }
            else
            {
                rt = null;
                trace(Level.NOTICE,"continue with the old reqeust instead of starting new one");
            }
        }
        else
        {
            // Nothing is running, so the new worker becomes current and starts at once.
            currentRequest = rt;
            currentRequest.start();
        }
    }
    
    /**
     * Returns the image status reported by the native layer.
     * 
     * @return A list of information about downloaded load ids.
     */
    public List /* of String of IUpgradeService.Status */ getStatus ()
    {
        // Passes the native image status list through unchanged.
        return (List) NativeUpgradeService.getImageStatus();
    }
    
    /**
     * Returns the current upgrade status.
     */
    public UpgradeStatusIF getUpgradeStatus()
    {
        return currentStatus;
    }

    /**
     * Returns whether or not the phone is in the middle of downloading something.
     */
    @Override
    public Boolean downloadInProgress()
    {
        // Based only on downloadingId, so a partition switch with no download in progress reports
        // false.
        return new Boolean( downloadingId.length() > 0 );
    }

    /**
     * This class is responsible for taking a request to download a load and following
     * through by downloading it to the inactive partition and, for a new active load,
     * switching partitions once it is there.
     * If the desired loads are the same as the active and inactive then we should not download.
     */
    private class RequestThread extends SystemThread
    {
        /**
         * Servers and PPID settings are fixed for the life of the thread. The load IDs can be
         * replaced by modifyLoadIds() while a download runs.
         */
        private final String loadServer;
        private final String loadServer6;
        private final boolean ppidEnabled;
        private final String ppidOptions;
        private String newActive;
        private String newInActive;
        private boolean requestModified;

        /**
         * Constructor
         * 
         * @param loadServer The IPv4 server to download from.
         * @param loadServer6 The IPv6 server to download from.
         * @param newActiveLoadId The new load ID to be downloaded.
         * @param newInactiveLoadId The new inactive load ID to be downloaded.
         * @param ppidEnabled If true, we will use the tftp PPID options, if false we will not
         * @param ppidOptions String with the ppid option values
         */
        public RequestThread(String loadServer, String loadServer6, String newActiveLoadId,
                             String newInactiveLoadId, boolean ppidEnabled, String ppidOptions )
        {
            // IDs are trimmed here and again in modifyLoadIds(), so comparisons in onRun() never
            // see surrounding spaces.
            super( UpgradeService.this, "Seamless Upgrade Thread" );
            newActive = newActiveLoadId.trim();
            newInActive = newInactiveLoadId.trim();
            this.loadServer = loadServer;
            this.loadServer6 = loadServer6;
            this.ppidEnabled = ppidEnabled;
            this.ppidOptions = ppidOptions;
            // Set to true so the first pass of the onRun() loop always runs. onRun() sets it again
            // anyway.
            requestModified = true;
            String details[] = {"newActive=" + newActive, "newInActive=" + newInActive,
                                "loadServer=" + loadServer, "loadServer6=" + loadServer6,
                                "ppidEnabled=" + ppidEnabled, "ppidOptions=" + ppidOptions};
            trace(Level.INFO, "Created new RequestThread", details);
        }

        /**
         * Compares the options of this object to the options of another and returns whether they
         * are the same or not.
         * 
         * @param obj The object to compare options to.
         * @return true if the two <code>RequestThread</code> objects have all their
         * options equal, false otherwise.
         */
        public boolean optionsAreEqual (Object obj)
        {
            // Load IDs are left out, so two requests for different loads from the same servers
            // count as equal. Anything that is not a RequestThread is never equal.
            if (obj instanceof RequestThread)
            {
                RequestThread other = (RequestThread)obj;

                // Equivalent options need the same servers and the same PPID settings.
                boolean areEqual = 
                    getLoadServer().equals (other.getLoadServer()) && 
                    getLoadServer6().equals (other.getLoadServer6()) && 
                    getPpidEnabled() == other.getPpidEnabled() && 
                    getPpidOptions().equals (other.getPpidOptions());
                
                trace(Level.INFO, "Options equal:" + areEqual);
                return areEqual;
            }
            return false;
        }

        /**
         * Compares the loadId's of this object to the load Id's of another and returns whether they
         * are the same or not.
         * 
         * @param obj The object to compare load ID's to.
         * @return true if the two <code>RequestThread</code> objects have all their
         * load ID's equal, false otherwise.
         */
        public boolean loadsAreEqual (Object obj)
        {
            // Compares the trimmed, possibly suffix-expanded IDs held by each thread.
            if (obj instanceof RequestThread)
            {
                RequestThread other = (RequestThread)obj;

                return getActiveLoadId().equals (other.getActiveLoadId()) && 
                    getInActiveLoadId().equals (other.getInActiveLoadId());
            }
            return false;
        }

        /**
         * Returns the active load ID to be download associated with this request.
         * 
         * @return The new active load ID to be download.
         */
        public String getActiveLoadId()
        {
            return newActive;
        }

        /**
         * Returns the inactive load ID to be download associated with this request.
         * 
         * @return The new inactive load ID to be download.
         */
        public String getInActiveLoadId()
        {
            return newInActive;
        }

        /**
         * Returns the load server to be download from associated with this request.
         * 
         * @return The load server to be download from.
         */
        public String getLoadServer()
        {
            return loadServer;
        }

        /**
         * Returns the IPv6 load server to be download from associated with this request.
         * 
         * @return The IPv6 load server to be download from.
         */
        public String getLoadServer6()
        {
            return loadServer6;
        }

        /**
         * Returns whether or not the PPID options should be used.
         * 
         * @return true if the PPID options should be used, false otherwise.
         */
        public boolean getPpidEnabled()
        {
            return ppidEnabled;
        }

        /**
         * Returns the PPID TFTP options values to be used.
         * 
         * @return PPID TFTP option values as String.
         */
        public String getPpidOptions()
        {
            return ppidOptions;
        }

        /**
         * Downloads the given load ID.
         * First it notifies the downloading
         * Then it attempts to download
         * After the download is complete, it notifies listeners
         */
        private UpgradeStatus downloadAndNotify(String newLoadId)
        {
            // downloadingId is non-empty only for the span of the native fetch.
            // downloadInProgress() and modifyLoadIds() rely on this.
            downloadingId = newLoadId;

            // Code 255 (0xff) maps to status 0 and error 0 in UpgradeStatus. It tells listeners a
            // download has started.
            notifyListeners(new UpgradeStatus(newLoadId, 255, 3, "",
                            currentActiveLoad.getValue(), currentInactiveLoad.getValue(), false));

            // Blocks until the native download returns its result.
            trace(Level.NOTICE, "Calling the fetchLoad native call to initiate download of " + newLoadId);
            // Blocks until the native download returns. modifyLoadIds() can update the IDs from
            // another thread meanwhile.
            UpgradeStatus status = (UpgradeStatus)NativeUpgradeService.fetchLoad(loadServer, loadServer6,
                                                                                 newLoadId, ppidEnabled,
                                                                                 ppidOptions);

            // Properties are refreshed before downloadingId is cleared, so listeners get the new
            // partition contents.
            updateLoadIdProperties();   // Ensure they are up to date
            downloadingId = "";

            trace(Level.NOTICE, "downloadAndNotify, download complete for " + newLoadId + " staus=" + status.getStatus());
            notifyListeners( status );
            return status;
        }

        /**
         * Checks that the load ID starts with PHONEOS.
         * 
         * @param newLoadId The load ID to check.
         * @return true if the load ID is valid.
         */
        private Boolean validateLoadId(String newLoadId)
        {
            boolean valid = false;
            // A full match of "^PHONEOS.*" means the ID only has to start with PHONEOS. Any
            // suffix, including ".loads", is allowed.
            Pattern pNewLoadId = Pattern.compile("^PHONEOS.*");
            Matcher mNewLoadId = pNewLoadId.matcher(newLoadId);
            if(mNewLoadId.matches())
                valid = true;
            
            return valid;
        }
        
        /**
         * Switches partitions to the given load ID.
         * On success, it updates the load ID properties and the last upgrade time
         * and notifies listeners of the result.
         */
        private UpgradeStatus upgradeAndNotify(String newLoadId)
        {
            trace(Level.NOTICE,"Calling the upgradeLoad native call to initiate switch of partitions.");
            // The status is built with isUpgradeRequest true, so native codes 0 and 0x1e map to
            // status 3.
            int code = NativeUpgradeService.upgradeLoad(newLoadId);
            UpgradeStatus status = new UpgradeStatus(newLoadId, code,
                    3, "", currentActiveLoad.getValue(),
                    currentInactiveLoad.getValue(), true);
            
            trace(Level.NOTICE,"upgradeLoad result:" + status);

            // Properties, upgrade time and listeners are updated only on status 3. On any other
            // result, nothing is notified here and the caller only gets the returned status.
            if (status.getStatus() == 3)
            {
                updateLoadIdProperties();
                
                // get old value
                long oldUpgradeTime = 0;
                // The old time defaults to 0 when the property is absent, so the trace still has a
                // value to show.
                if(Property.propertyExists(UpgradeService.LAST_UPGRADE_TIME_PROPERTY))
                {
                    LongProperty prop = ( LongProperty ) Property.getProperty( UpgradeService.LAST_UPGRADE_TIME_PROPERTY);
                    oldUpgradeTime = prop.getValue();
                }
                // update and get new value
                PropertyHelper.commitLongProperty(UpgradeService.LAST_UPGRADE_TIME_PROPERTY, System.currentTimeMillis());
                // Read back after the commit so the trace shows the stored value, not the computed
                // one.
                LongProperty prop = ( LongProperty ) Property.getProperty( UpgradeService.LAST_UPGRADE_TIME_PROPERTY);
                long newUpgradeTime = prop.getValue();
                
                trace(Level.NOTICE,"upgradeAndNotify: calling notifyListeners loadid=" + newLoadId + " status=" + status.getStatus() + 
                        ",old-upgrade-time:" + oldUpgradeTime + ", new-upgrade-time:" + newUpgradeTime);
                notifyListeners( status);
            }
            
            return status;
        }

        /**
         * Modifies the load ids if possible.
         * 
         * @param active The new active load ID.
         * @param inactive The new inactive load ID.
         * @return true if the load id's have been modified, false if not.
         */
        protected boolean modifyLoadIds (String active, String inactive)
        {
            // Changes are accepted only while a native download is in progress. At any other point
            // the running thread might not recheck the new IDs, so false is returned and the
            // caller decides.
            if (downloadInProgress())
            {
                // Take the new loads over into the running thread; it rechecks them
                // once the current download returns.
                newActive = active.trim();
                newInActive = inactive.trim();
                // Makes the onRun() loop run one more pass with the new IDs once the current
                // download returns. It also skips the partition switch after that download.
                requestModified = true;
                trace(Level.INFO,"RequestThread modifying request: active=" + newActive + " inactive=" + newInActive);
                return true;
            }
            return false;
        }
    
        /**
         * Do the actual work of downloading and installing a load.
         */
        @Override
        protected void onRun()
        {
            // Runs at normal thread priority.
            setPriority(5);
            int count=0;

            // Forces at least one pass of the loop below.
            requestModified = true;

            // Each run starts from a clean state; the flag is set again only when a new active
            // load is downloaded.
            UpgradeService.activeLoadUpgrading = false;

            while (requestModified)
            {
                // Cleared at the start of each pass. Only modifyLoadIds() during a download can
                // set it again and cause another pass.
                requestModified = false;

                // Capture the old values for use in conditional statements later
                String oldActive = currentActiveLoad.getValue();
                String oldInActive = currentInactiveLoad.getValue();

                String details[] = {"newActive=" + newActive, "currentActive=" + oldActive,
                        "newInActive=" + newInActive, "currentInActive=" + oldInActive,
                        "loadServer=" + loadServer, "loadServer6=" + loadServer6,
                        "ppidEnabled=" + ppidEnabled, "ppidOptions=" + ppidOptions, 
                        "count= "+count++, "activeLoadUpgrading= " + activeLoadUpgrading};
                trace(Level.INFO,"Checking upgrade/download conditions.", details);

                // Requests may carry ".loads" or not, so both sides are compared in the suffixed
                // form. An empty current ID stays empty.
                String oldActiveWithSuffix = append_dot_loads_suffix(oldActive);
                String oldInActiveWithSuffix = append_dot_loads_suffix(oldInActive);

                // If the download is .loads then we change it to the current
                if( newActive.length() == 0 || newActive.equals(".loads") )
                    newActive = oldActiveWithSuffix;
                if( newInActive.length() == 0 || newInActive.equals(".loads") )
                    newInActive = oldInActiveWithSuffix;

                // An invalid active ID ends this pass with code 8. That maps to status 2 and error
                // 25 (default branch). Then continue hits the loop check and leaves unless the
                // request was modified.
                if (!validateLoadId(newActive))
                {
                    trace(Level.WARN,"Invalid load Id: " + newActive);
                    // loadServer is passed as the server only for this error status.
                    notifyListeners(new UpgradeStatus(newActive, 8,
                                3, loadServer, currentActiveLoad
                                        .getValue(), currentInactiveLoad.getValue(), false));
                    continue;
                }    	    	
                
                // Nothing to do when both loads are already in place
                if (newActive.equals(oldActiveWithSuffix) && newInActive.equals(oldInActiveWithSuffix))
                {
                    trace(Level.NOTICE,"Got request for (" + newActive + ") when we are already running (" +
                              oldActiveWithSuffix + ")");
                    trace(Level.NOTICE," and (" + newInActive + ") when we already have (" +
                                oldInActiveWithSuffix + "). Ignoring this request.");
                    notifyListeners(new UpgradeStatus("",
                                256, 3,
                                "", currentActiveLoad.getValue(), currentInactiveLoad
                                            .getValue(), false));
                    continue;
                }
                
                // The requested active load is already in the inactive partition: just switch partitions.
                // If the 8832 DECT is not enabled and newActive is older than the fixed load, do not upgrade
                if (newActive.equals(oldInActiveWithSuffix))
                {
                	trace(Level.NOTICE,"The newActive(" + newActive + ") is already in the the inactive parition. ");
                	
                	// Stays empty when the model property is absent, so the check below does not
                	// apply.
                	String modelnumber = "";
                	// Minimum load for 8832 phones with DECT disabled
                	final String FIXED_8832_AREA_15_LOAD = "sip8832.14-1-1-0002";
                	
                	if(Property.propertyExists("device.settings.modelnumber"))
                	{
                		StringProperty mIdProp = ( StringProperty ) Property.getProperty(
                			"device.settings.modelnumber" ); 
                		modelnumber = mIdProp.getValue();
                	}
                	
                	// Plain lexicographic string comparison against the fixed load name. It
                	// applies only when the model contains "8832" and the manufacturing region is
                	// 15.
                	if (modelnumber.indexOf("8832") != -1 && 
                		(NativeMicManager.getRegionFromMfgPartition () == 15) &&
                		newActive.compareTo(FIXED_8832_AREA_15_LOAD) < 0) 
                	{
                	    trace(Level.NOTICE, "DECT is disabled, Error upgrading to: " + newActive);
                		// A refused switch reports code 256, the same "nothing done" status as
                		// other skipped requests.
                		notifyListeners(new UpgradeStatus("",
                                    256, 3,
                                    "", currentActiveLoad.getValue(), currentInactiveLoad
                                                .getValue(), false));
                        continue;
                	}
                	
                	
                    upgradeAndNotify(newActive);
                    if (UpgradeService.activeLoadUpgrading)
                        UpgradeService.activeLoadUpgrading = false;
                }

                // New active load request: download it to the inactive partition,
                // then switch partitions unless the request was modified meanwhile.
                else if (!newActive.equals(oldActiveWithSuffix))
                {	    
                    // Download the new active to inactive partition
                    activeLoadUpgrading = true;
                    UpgradeStatus status = downloadAndNotify(newActive);
                    trace(Level.NOTICE,"After downloadAndNotify for new active-load, requestModified:" + requestModified);

                    // The switch happens only when the download ended with status 1 and no newer
                    // request arrived during it. If the request was modified, the loop runs again
                    // with the new IDs instead.
                    if (!requestModified && (status.getStatus() == 1))
                    {
                        // The status will be appropriately notified by this method.
                        UpgradeStatus ustatus = upgradeAndNotify(status.getLoadId());

                        // Cleared after the switch whatever its result, so a later request is not
                        // treated as an active upgrade.
                        activeLoadUpgrading = false;
                        if (ustatus.getStatus() != 3)
                        {
                            trace(Level.NOTICE,"Error upgrading to: " + status.getLoadId());
                            trace(Level.NOTICE,"Status: " + ustatus.toString());
                        }               
                    }
                }
                
                // Else, new inactive load request:
                // download the inactive load without switching partitions
                else if (!newInActive.equals(oldInActiveWithSuffix))
                {       
                    // The running load is never copied into the inactive partition. The inactive
                    // partition is kept, and code 256 is reported.
                    if(newInActive.equals(oldActiveWithSuffix))
                    {   
                        trace(Level.NOTICE,"Phone is running " + oldActiveWithSuffix + ".");
                        trace(Level.NOTICE,"Phone won't download " + newInActive + " to the inactive parition.");
                        trace(Level.NOTICE,"Leaving inactive partition as " + oldInActiveWithSuffix + ".");

                        notifyListeners(new UpgradeStatus("",
                                256, 3,
                                "", currentActiveLoad.getValue(), currentInactiveLoad
                                            .getValue(), false));
                    }
                    else
                    {
                        // Download
                        activeLoadUpgrading = false;
                        // An inactive-only download never switches partitions.
                        UpgradeStatus status = downloadAndNotify(newInActive);
                        // On success a follow-up status with code 256 (status 4) is sent for the
                        // same load. It comes after the completion status that downloadAndNotify()
                        // already sent.
                        if (status.getStatus() == 1)
                        {
                            notifyListeners(new UpgradeStatus(status.getLoadId(),
                                256, 
                                3, "", currentActiveLoad.getValue(), 
                                currentInactiveLoad.getValue(), false));
                        }
                    }
                }
            }
        }
    
        /**
         * Aborts the running native download.
         */
        protected void provokeShutDown()
        {
            // Only the native download is aborted. The thread then returns from fetchLoad() and
            // finishes its pass on its own.
            if (isRunning())
            {
                trace(Level.NOTICE,"Aborting the upgrade thread.");
                NativeUpgradeService.abort();
            }
        }
    }
    
    /**
     * Cuts at the first ".loads", so "PHONEOS1.loads" becomes "PHONEOS1". Anything after that
     * point is also dropped.
     */
    public static String remove_dot_loads_suffix(String loadId)
    {
        String newId = loadId;
        int index = loadId.indexOf(".loads");
        if (index != -1)
        {
            newId = loadId.substring(0, index);
        }
        return newId;
    }

    /**
     * Adds ".loads" only when it is absent and the ID is non-empty. "PHONEOS1" becomes
     * "PHONEOS1.loads", while "" stays "" so an empty partition never compares equal to ".loads".
     */
    public static String append_dot_loads_suffix(String loadId)
    {
        String newId = loadId;
        int index = loadId.indexOf(".loads");
        if (index == -1 && !loadId.equals(""))
        {
            newId = loadId + ".loads";
        }
        return newId;
    }
    
}
