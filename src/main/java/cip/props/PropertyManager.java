package cip.props;

import cip.callagent.CallHistoryProperty;
import cip.io.NativeFile;
import cip.logger.Level;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

import javax.microedition.rms.RecordStoreException;

/**
 * Module which manages the storage of Properties types.  Properties provide several services including: mapping a name to
 * a value, name based change notification, automated  storage and retrieval through PropertyStore, true transaction processing
 * (commit, revert, commit timers, revert timers, etc...), some encryption services, data marshalling, ... Any object can register
 * for change notification through the addListener() method by supplying:  the name of the Property to
 * listen for and the object which will receive the IPropertyListener.notifyModified() when the value of the property  is
 * modified.  In this way PropertyManager implements the Observer design pattern.  Attach(observer) = addListener(IPropertyListener).
 * Detach(observer) = removeListener(IPropertyListener).<br>
 * <br>
 * PropertyName <b>*</b>
 * A note about the wild card operator.  It only supports the functionality which specifies a pattern before the "*"
 * ex: <br>carrier.ic_bt.localpathcost*<br>
 * carrier.ic_bt.*<br>
 * carrier.*<br>
 * device.settings.networking.service*<br>
 * carrier.ic_bt.localpathcost*<br>
 * In order to provide faster test functionality.  Revert and addListener process pattern based commands by iterating over a String Tree.
 * The iterator is initialized to the first value starting with the pattern.  If the value starting the pattern equals this pattern then
 * the involved code process it.  The iterator is then continually advanced until a non-matching value is encountered.  Since
 * it is in String order any other values starting with the pattern would not come after the non-matching one.  The objects meeting
 * the patern are collected together into a list which is then used by the command.
 *
 */
public final class PropertyManager extends Module implements PropertyManagerServices, ITimerListener {

    private TreeMap theTree = new TreeMap(); // Key=>PropertyName returns=>property obj

    private PropertyStore thePlatformPropertyStore = null; //The Property Store we will use
    private PropertyStore theNativePropertyStore = null; //The Property Store used by NativePropertyManager.

    private ITimerListener.Dispatcher theTimerDispatcher;
    private Timer theTimer;
    private ITimerListener.Proxy timerProxy;

    private static PropertyManager theApp = null;

    /**
     * The list of objects that implement IPropertyListener that have registered to listen to Properties whose name matches a
     * certain pattern.
     */
    private List patternPropertyListeners = new DoublyLinkedList();

    private class PatternListener {
        private Interface theListener;
        private String pattern;

        /**
         * Constructor.
         * @param _l the listener registering.
         * @param _pat the pattern.
         */
        private PatternListener(Interface _l, String _pat) {
            theListener = _l;
            // Patterns are lower-cased here to match the lower-cased tree keys.
            pattern = _pat.toLowerCase();
        }
        /**
         * @param _obj Object being compared.
         */
        public boolean equals(Object _obj) {
            // Both the class and the fields are compared. hashCode is not overridden, so equality
            // only holds for the linear remove of the list.
            if (_obj != null && _obj.getClass() == this.getClass()) {
                PatternListener pl = (PatternListener)_obj;
                // This will prevent the duplicate entries that get in the list
                if (pl.theListener.equals(this.theListener) && pl.pattern.equals(this.pattern)) {
                    return true;
                }
            }
            return false;
        }
    } // end private PatternListener

    private static final String PREFIX = "device.";
    
    private IResetListener.Proxy resetProxy;
    private ResetService.ResetStatusData resetData = null;
    private IReset resetService;
    
    private static boolean factoryResetTriggered = false;
    
    private static IResetListener resetListener = new IResetListener(){
        public void statusChanged( ResetService.ResetStatusData resetData)
        {
            // The static listener writes through theApp, so a PropertyManager must have been
            // constructed before any reset status arrives.
            theApp.resetData = resetData;
            if(theApp.resetData != null &&
                    (theApp.resetData.isFactoryResetRequested() || theApp.resetData.isFactoryResetPending() ))
            {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.traceInterface.notice( this.getClass().getName(), "?", "factoryReset statusChanged");
                // The flag is static and never cleared, so once it is set every later unload takes
                // the factory-reset path.
                factoryResetTriggered = true;
            }
        }
    };

    /**
     * Constructor.
     */
    public PropertyManager()
    {

        theApp = this;
    }

    protected boolean onPreload() {
        boolean result = super.onPreload();
        if (result) {
            try {
                // register trace handlers in case we fail
                // when we initialize below
                cip.midp.rms.TraceDefaults.register();

                TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
                TraceDefaults.traceManager.registerCmd(TraceDefaults.showLastUnreg, TraceDefaults.listener_lastunreg);
                TraceDefaults.traceManager.registerCmd(TraceDefaults.showProperty, TraceDefaults.listener_showproperty);
                TraceDefaults.traceManager.registerCmd(TraceDefaults.setProperty, TraceDefaults.listener_setproperty);

                // Register with CIP trace manager (used for simulating phone)
                TraceDefaults.traceManager.registerCmd(TraceDefaults.category_phonekey, TraceDefaults.dummylistener);

                // JNI Trace Category
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jniall, TraceDefaults.jniall_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jnimediatermination, TraceDefaults.jnimediatermination_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jnidaisymgr, TraceDefaults.jnidaisymgr_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_debugdcm, TraceDefaults.dummylistener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jnimic, TraceDefaults.jnimic_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jnifilesystem, TraceDefaults.jnifilesystem_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jnihttp, TraceDefaults.jnihttp_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jniio, TraceDefaults.jniio_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jnipropertymanager, TraceDefaults.jnipropertymanager_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jnir2d, TraceDefaults.jnir2d_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jnisecurity, TraceDefaults.jnisecurity_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jnitftpclient, TraceDefaults.jnitftpclient_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jnitracemanager,TraceDefaults.jnitracemanager_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jniupgradeservice, TraceDefaults.jniupgradeservice_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jnimetrics, TraceDefaults.jnimetrics_listener);
                TraceDefaults.traceManager.registerCmd(TraceDefaults.category_jnishowdebug, TraceDefaults.jnishowdebug_listener);

                // JNI SC Trace Category
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jniscmsg, TraceDefaults.jniscmsg_listener);
                TraceDefaults.traceManager.registerCategory(TraceDefaults.category_jniscdetail, TraceDefaults.jniscdetail_listener);

                SystemManager.setPropertyManager(this);
                notice("call to NativeProperty.init()");
                // NativePropertyManager must be initialised before buildTree, which enumerates the
                // native store.
                NativePropertyManager.init(); // Must be called before buildTree
                notice("return from NativeProperty.init()");

                // If building the tree fails, preload fails and the flush timer is never created.
                if (! buildTree()) { // Returns true if success, false if failure.
                    error("BUILD TREE FAILED! Can't load Module.");
                    result = false;
                }
                else {
                	// Initialize timer
                	theTimerDispatcher = new ITimerListener.Dispatcher(this);
                    timerProxy = (ITimerListener.Proxy)getQueueManager().createProxy(theTimerDispatcher, ITimerListener.FAMILY);
                    // The timer flushes the platform store through timerFired every 30000 ms (30
                    // s).
                    theTimer = new Timer(timerProxy, 30000L, "PropertyManager.onPreLoad");
                }
            } catch (RuntimeException re) {
                warn("a fatal error");
                re.printStackTrace();
                // in case Property creation fails, remove the RMS before rethrowing
                NativeFile.removeRMS();
                throw re;
            }

        }

        return result;
    } // onPreload

    protected boolean onLoad() {

        // Manifests are parsed in this order; target defaults come last.
        new ManifestParser("manifest.xml", true);
        new ManifestParser("callControlManifest.xml", true);
        new ManifestParser("targetManifest.xml", true); //parse target file for target dependent default values

        resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(
                new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
        // Reset status arrives through the queue proxy, so statusChanged runs on this module's
        // queue.
        resetService.subscribe(resetProxy);
        
        return true;
    }

    protected void debug(String _msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", _msg);
        }
    }

    protected void notice(String _msg) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", _msg);
        }
    }

    protected void warn(String _msg) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", _msg);
        }
    }

    protected void error(String _msg) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?", _msg);
        }
    }

    
    /**
     * delete properties on factory reset
     */
    protected void deletePropertiesOnFactoryReset(){
    	//delete device.calls.placed, device.calls.missed, device.calls.received, device.calls.spam, device.calls.telem
    	try{
    		debug("deletePropertiesOnFactoryReset] to delete callhistory properties");
    		SystemManager.getPropertyManager().removeProperty("device.calls.placed"); 
			SystemManager.getPropertyManager().removeProperty("device.calls.missed"); 
			SystemManager.getPropertyManager().removeProperty("device.calls.received"); 
			SystemManager.getPropertyManager().removeProperty("device.calls.spam"); 
			SystemManager.getPropertyManager().removeProperty("device.calls.telem"); 
		}catch ( PropertyException pe ) {
			notice(pe.toString());
		}
		
		try{
			debug("[deletePropertiesOnFactoryReset] to delete local speed dial properties");
  			// The wildcard form matches every property under the prefix. A missing match throws,
  			// is only logged, and does not stop the later steps.
  			SystemManager.getPropertyManager().removeProperties("device.callagent.localspeeddialpfk.*");
		}catch ( PropertyException pe ) {
			notice(pe.toString());
		}
		
		
		// remove status messages
		try {
			debug("[deletePropertiesOnFactoryReset] to delete status messages properties");
			// With no "*", this still matches every property whose name starts with the string.
			SystemManager.getPropertyManager().removeProperties("device.settings.status.messages");
		}
		catch ( PropertyException pe ) {
			notice(pe.toString());
		}
		
		// remove config properties
		try {
			debug("[deletePropertiesOnFactoryReset] to delete config properties");
			SystemManager.getPropertyManager().removeProperties("device.settings.config.*");
		}
		catch ( PropertyException pe ) {
			notice(pe.toString());
		}

        // Remove security mode property
        try {
            debug("[deletePropertiesOnFactoryReset] to delete security mode property");
            SystemManager.getPropertyManager().removeProperty("device.settings.security.securityMode2");
        }
        catch ( PropertyException pe ) {
            notice(pe.toString());
        }        

        // remove localization properties
        try {
            debug("[deletePropertiesOnFactoryReset] to delete localization properties");
            SystemManager.getPropertyManager().removeProperties("device.localization.*");
        }
        catch ( PropertyException pe ) {
            notice(pe.toString());
        }        

        // Remove device.settings.vvm 
        try{
            debug("[deletePropertiesOnFactoryReset] to delete VVN properties");
            SystemManager.getPropertyManager().removeProperties("device.settings.vvm.*");
        }catch ( PropertyException pe ) {
            notice(pe.toString());
        }

        // Remove device.settings.mediamanager.noisealert
        try{
            debug("[deletePropertiesOnFactoryReset] to delete noise alert property");
            SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.noisealert");
        }catch ( PropertyException pe ) {
        	notice(pe.toString());
        }	
    }

    /**
     * remove properties files
     */
    protected void removePropertyFiles(){

        // Only entries directly in this directory are deleted. listFiles returns null if the
        // directory is missing, and the catch below handles the resulting exception.
        String dir = "/usr/local/etc/prop/";
        try {
            // create file objects for each file in directory
            File fileList[] = new File(dir).listFiles();
            // remove each file
            for (int i = 0; i < fileList.length; i++) 
            {
                fileList[i].delete();
            }
        }catch ( Exception e) {
			TraceDefaults.traceInterface.error( "removePropertyFiles", "?", e.toString());
		}
    }

    protected void onUnload() {        
    	debug("==! shutdown NativePropertyManager!!");
        NativePropertyManager.shutdown();
        
	    // The timer proxy is removed before the properties are committed and disposed below, so no
	    // flush runs during teardown.
	    getQueueManager().removeProxy(timerProxy);

        //if the factory reset button has been pressed
        if(isFactoryResetting())
        {
        	// commit all the pending properties before deleting them
            Enumeration enumeration = getProperties("device.*");
            Property p;
            while (enumeration.hasMoreElements()) {
            	p = (Property) enumeration.nextElement();
                if(p.isPersisted() && p.isCommitPending()){
                	p.commit();
                }
                p.dispose();
            }
        	
        	debug("[PropertyManager.onUnload()]---- deleting properties");
        	deletePropertiesOnFactoryReset();
            // delete the contents of the previous property RMS files 
            removePropertyFiles();
        }// if the unload is during shutdown
    	else{
    		// when unloading PM, just commit the pending call history properties
    		try {
                Enumeration enumeration = getProperties("device.*");
                Property p;
                while (enumeration.hasMoreElements()) {
                	p = (Property) enumeration.nextElement();
                    if(p.isPersisted() && p.isCommitPending())
                    {
                    	 if ( p instanceof CallHistoryProperty )
                    	 {
                    		 p.commit();
                    	 }
                    	
                    }
                    p.dispose();
                }
        	} catch (PropertyException e) {
        		TraceDefaults.traceInterface.printStackTrace( e );
			}
        }

        // The store is closed only after the commits above have been written.
        if (thePlatformPropertyStore != null) {
            thePlatformPropertyStore.closePropertyStore();
        }
        
		TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.showLastUnreg);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.showProperty);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.setProperty);

		// unregister phone simulation trace handler
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_phonekey);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_debugdcm);

        //un register JNI debug trace category
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jniall);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jnidaisymgr);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jnifilesystem);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jnihttp);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jnimic);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jnimediatermination);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jnipropertymanager);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jnir2d);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jnisecurity);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jnitftpclient);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jnitracemanager);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jniupgradeservice);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_jnishowdebug);

        //un register JNI SC debug trace category
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jniscmsg);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_jniscdetail);

        super.onUnload();
    }


    /**
     * Method implements the ITimerListener interface.  Here the platform property store is flushed if it changed.
     * If flushing fails, the primary RMS is deleted and a hard reset is requested.
     * @param _timer the timer.
     */
    public void timerFired(Timer _timer) {

        if (thePlatformPropertyStore != null) {
            // Locking the store object serialises this flush with other users that lock it.
            synchronized(thePlatformPropertyStore) {
                // check if the property store has changed so that we don't flush the store unnecessarily
                if (thePlatformPropertyStore.propertyStoreChanged()) {
                    try {
                        thePlatformPropertyStore.flushStore();
                    } catch (RecordStoreException rse) {
                        error("Exception flushing RMS." + rse.toString() + "deleting primary RMS and requesting hardreset to load backup RMS.");
                        // On a flush error the primary RMS is deleted and a hard reset is
                        // requested, so the next start loads from the backup.
                        thePlatformPropertyStore.deletePropertyStore(false); //cause primary RMS to be deleted
                        resetService.hardResetRequest();
                    }
                }
            }
        }

    }

    /**
     * Method implements the ITimerListener interface.  Does nothing.
     *
     * @param _timer the timer.
     */
    public void timerCanceled(Timer _timer) {

    }


    /**
     * Builds up the TreeMap in memory, so the properties already exist and reside in memory.
     *
     * @return boolean True if it succeeded and returned the store enumeration.
     */
    protected boolean buildTree() {
        Enumeration platformEnumeration;

        // new never returns null, so these null checks cannot fail.
        if ((theNativePropertyStore = new NativePropertyStore()) == null) {
            warn("Could not create native property store");
            return false;
        }

        NativePropertyStore.myEnumeration nativeEnumeration = new NativePropertyStore.myEnumeration();
        if (nativeEnumeration == null) {
            warn("Could not create native property store enumeration.");
            return false;
        }
        // Native properties are loaded before the platform store is opened, so they enter the tree
        // first.
        retrieveProperties(nativeEnumeration, theNativePropertyStore);

        thePlatformPropertyStore = PropertyStoreFactory.createPropertyStore();

        // A failed open is retried once, since the first attempt may rebuild the store.
        if (! thePlatformPropertyStore.openPropertyStore()) {
            notice("Rebuilt RecordStore");
            if (! thePlatformPropertyStore.openPropertyStore()) {
                warn("Could not create property store");
                return false;
            }
        }
        if ((platformEnumeration = PropertyStoreFactory.createPropertyStoreEnum()) == null) {
            warn("Could not create property store enumeration");
            return false;
        }

        // A platform property with the same name as a native one replaces it in the tree.
        retrieveProperties(platformEnumeration,thePlatformPropertyStore);

        return true;
    }

    /**
     * Test to see if a Property exists.
     * @param _name name of the property.
     */
    public boolean propertyExists(String _name) {
        // This locks the class object, not theTree; getProperty still takes the tree lock inside.
        synchronized(PropertyManager.class) {
            boolean exists = false;
            try {
                getProperty(_name);
                exists = true;
            }
            catch (InvalidPropertyNameException _ipne) {}
            catch (NoSuchPropertyException _nspe) {}
            return exists;
        }
    }

    /**
     * Returns a Property for a given name.
     * @param _name name of the property.
     */
    public Property getProperty(String _name) throws InvalidPropertyNameException, NoSuchPropertyException {
        synchronized (theTree) {
            Property property = null;
            // A null or empty name is rejected before lower-casing, which would otherwise throw a
            // NullPointerException.
            if ((_name == null) || (_name.length() == 0)) {
                throw new InvalidPropertyNameException("Property name cannot be of 0 length");
            }
            // Names are stored lower-cased, so lookup is case-insensitive.
            String name = _name.toLowerCase();
            if ((property = (Property)theTree.get(name)) == null) {
                throw new NoSuchPropertyException("Property \"" + name + "\" does not exist");
            }
            return property;
        }
    }

    /**
     * Returns an Enumeration of properties.
     * @param _name String containing the name of a property or a
     * string with a wildcard '*' at the end of it. Passing the
     * String "*" or "device.*" will return all Properties in the store.
     * @return Enumeration of properties that match the name given.
     */
    public Enumeration getProperties(String _name) {
        synchronized (theTree) {
            if ((_name == null) || (_name.length() == 0)) {
                throw new InvalidPropertyNameException("Property name cannot be of 0 length");
            }
            // Only a single trailing "*" is stripped; a "*" anywhere else stays in the text and is
            // matched literally. "*" alone becomes the empty prefix and matches every key.
            if (_name.endsWith("*")) {
                _name = _name.substring(0, _name.length() - 1);
            }
            String name = _name.toLowerCase();

            // tailMap starts at the first key that is greater than or equal to the prefix, and
            // keys are sorted, so every match is contiguous from here. With the prefix
            // "device.calls." the scan stops at the first key that does not begin with it.
            Iterator iter = theTree.tailMap(name).values().iterator();
            List propList = new DoublyLinkedList();
            while (iter.hasNext()) {
                Property prop =  (Property)iter.next();
                if (prop.getName().startsWith(name)) {
                    propList.add(prop);
                } else {
                    // The list is sorted so any one not in the list will be > the pattern
                    break;
                }
            }
            // An empty match throws NoSuchPropertyException instead of returning an empty
            // enumeration. Every bulk caller below (commit, revert, removeProperties and others)
            // therefore throws when nothing matches.
            if (propList.size() == 0) {
                throw new NoSuchPropertyException("No Property matches \"" + name + "\"");
            }
            // The enumeration walks a list copied while holding the tree lock, so callers may
            // remove properties while iterating without touching theTree's iterator.
            return new PropertyEnumeration(propList.listIterator());
        }
    }

    class PropertyEnumeration implements Enumeration {
        private ListIterator iterator;

        public PropertyEnumeration(ListIterator _iterator) {
            iterator = _iterator;
        }

        public boolean hasMoreElements() {
            return iterator.hasNext();
        }

        public Object nextElement() {
            return iterator.next();
        }
    }

    /**
     * Adds a Property to the store.
     * @param _p The property to be added.
     * @param _name name of the property.
     * @param _value default value of the property.
     *
     */
    public void addProperty (Property _p, String _name, Object _value) {
        addProperty(_p, _name, false, _value);
    }


    /**
     * The first failed add is logged as a rebuild and retried once. If the retry also fails, the
     * property is still marked persisted, but with id -1.
     */
    private void addToPlatformRecordStore(Property _p) {
        Object id;
        if ((id = thePlatformPropertyStore.addProperty(_p)) != null) {
            _p.setPropertyId(id);
            _p.setPersist(true);
        }
        else {
            notice("Rebuilt RecordStore");

            if ((id = thePlatformPropertyStore.addProperty(_p)) != null) {
                _p.setPropertyId(id);
                _p.setPersist(true);
            }
            else {
                notice("ERROR ADDING " + _p + " After rebuilding the RMS");
                // A -1 id together with persist=true means later deletes and flushes pass -1 to
                // the store.
                _p.setPropertyId(new Integer(-1));
                _p.setPersist(true);
            }
        }
    } // end private addToPlatformRecordStore


    /**
     * Adds a Property to the store.<br>
     * <b>Note:</b>When using this method the default value of the Property should be set through <br>
     * Property::setDefaultValue().<br>
     * @param _p The property to be added.
     * @param _name name of the property.
     *
     */
    public void addProperty (Property _p, String _name) {
        addProperty(_p, _name, false);
    }


    /**
     * Adds a Property to the store.<br>
     * <b>Note:</b>When using this method the default value of the Property should be set through <br>
     * Property::setDefaultValue().<br>
     * @param _p The property to be added.
     * @param _name name of the property.
     * @param _persist boolean on whether to make persistant.
     */
    public void addProperty (Property _p, String _name, boolean _persist) {
        synchronized (theTree) {
            // The duplicate check uses the name as given, but the tree is keyed by the lower-cased
            // name. A mixed-case duplicate passes this check and then replaces the existing entry
            // at put.
            if (theTree.get(_name) != null) {
                throw new InvalidPropertyNameException("Property \"" + _name + "\" already exists");
            }
            // The prefix check is case-sensitive and runs before lower-casing, so "Device.x" is
            // rejected.
            if (! _name.startsWith(PREFIX)) {
                throw new InvalidPropertyNameException("Name must begin with \"" + PREFIX + "\"");
            }
            String name = _name.toLowerCase();
            _p.setName(name);
            // The stored version is the sum of the class version and the default class version.
            _p.setVersion(_p.getClassVersion() + _p.getDefaultClassVersion());
            _p.setPropertyStore(thePlatformPropertyStore);
            _p.setQueueManager(getQueueManager());

            _p.initialize();

            // The property goes into the tree before it is persisted or notified. Persistence,
            // listener hookup and notifyAdded run outside the tree lock.
            theTree.put(name, _p);
        }
        if (_persist) {
            addToPlatformRecordStore(_p);
        }
        // Attaches every pattern listener registered earlier whose prefix matches, so a listener
        // that registered for a pattern also hears about properties created afterwards.
        addPropertyListener(_p);
        _p.notifyAdded();
    }

    /**
     * Adds a Property to the store.
     * @param _p The property to be added.
     * @param _name name of the property.
     * @param _persist boolean on whether to make persistant.
     * @param _value default value of the property.
     */
    public void addProperty (Property _p, String _name, boolean _persist, Object _value) {
        _p.getDefaultableIF().setDefaultValue(_value);

        addProperty(_p, _name, _persist);
    }


    /**
     * This method removes the property from the TreeMap and the PropertyStore.
     * @param _name string of the name of the property.
     */
    public void removeProperty(String _name) {
        // getProperty throws instead of returning null, so the null check after it never triggers.
        Property prop = getProperty(_name);
        if (prop == null) {
            throw new NoSuchPropertyException("Property \"" + _name + "\" does not exist");
        }
        removeProperty(prop);
    }

    /**
     * This method removes a property from the TreeMap and the PropertyStore.    This only succeeds if
     * the propery belongs to the platform store.  If it is not, an unchecked exception
     * InvalidPropertyTypeException will be thrown.
     *
     * @param _p property object to be removed.
     */
    public void removeProperty (Property _p) {
        // Only properties that belong to the platform store can be removed; native-store
        // properties raise InvalidPropertyTypeException.
        if (_p.getPropertyStore().equals(thePlatformPropertyStore)) {
            synchronized (theTree) {
                theTree.remove(_p.getName());
            }
            // The tree entry is removed first, then the stored record. Listeners are notified
            // before dispose, so they can still read the property.
            if (_p.isPersisted()) {
                thePlatformPropertyStore.deleteProperty(_p.getPropertyId());
            }
            _p.notifyRemoved();
            _p.dispose();
        }
        else {
            throw new InvalidPropertyTypeException("Property \"" + _p.getName() +
					"\" is of a type that cannot be deleted");
        }
    }

    /**
     * Removes the Properties that match a certain name from the store.    Not all of these will be removed, as
     * only platform store properties can be removed.
     * @param _name String containing the name of a property or a string
     * with a wildcard '*' at the end of it. Passing the String "*" or
     * "device.*" will match all Properties in the store.
     *
     */
    public void removeProperties(String _name) {
        Enumeration e = getProperties(_name);
        while (e.hasMoreElements()) {
            Property prop = (Property)e.nextElement();
            try {
                removeProperty(prop);
            } catch (InvalidPropertyTypeException ipte) {
            }
        }
    }

    public void commit(String _name) {
        Enumeration e = getProperties(_name);
        while (e.hasMoreElements()) {
            ((Property)e.nextElement()).commit();
        }
    }

    public void commit(String _name, long _delay, int _mode) {
        Enumeration e = getProperties(_name);
        while (e.hasMoreElements()) {
            ((Property)e.nextElement()).startCommitTimer(_delay, _mode);
        }
    }

    public void commit(String _name, long _delay) {
        commit(_name, _delay, 0);
    }

    public void cancelCommit(String _name) {
        Enumeration e = getProperties(_name);
        while (e.hasMoreElements()) {
            ((Property)e.nextElement()).cancelCommitTimer();
        }
    }

	public void flushProperties()
	{
		// Runs the same flush the timer performs, on the caller's thread.
		timerFired( theTimer );
	}

    public void revert(String _name) {
        Enumeration e = getProperties(_name);
        while (e.hasMoreElements()) {
            ((Property)e.nextElement()).revert();
        }
    }

    public void revert(String _name, long _delay, int _mode) {
        Enumeration e = getProperties(_name);
        while (e.hasMoreElements()) {
            ((Property)e.nextElement()).startRevertTimer(_delay, _mode);
        }
    }

    public void revert(String _name, long _delay) {
        revert(_name, _delay, 0);
    }

    public void cancelRevert(String _name) {
        Enumeration e = getProperties(_name);
        while (e.hasMoreElements()) {
            ((Property)e.nextElement()).cancelRevertTimer();
        }
    }

    // Persistent methods

    public void setPersistProperty(String _name, boolean _persist) {
        Enumeration e = getProperties(_name);
        while (e.hasMoreElements()) {
            Property p = (Property)e.nextElement();
            // Each matching property is toggled only when its state differs from _persist, so
            // repeated calls change nothing. Turning persistence off clears the id to "".
            if (!p.isPersisted() && _persist) {
                addToPlatformRecordStore(p);
            }
            else if (p.isPersisted() && !_persist) {
                thePlatformPropertyStore.deleteProperty(p.getPropertyId());
                p.setPropertyId("");
                p.setPersist(false);
            }
        }
    }

    /**
     * Adds an IPropertyListener for every Property.
     *
     * @param _listener object that contains a notifyModified(Property) method.
     * @see IPropertyListener
     */
    public void addListener(IPropertyListener _listener) {
        addListener(_listener, PREFIX);
    }

    /**
     * Adds an IPropertyListener for every Property matching a given name.
     *
     * @param _listener object that contains a notifyModified(Property) method.
     * @param _name name of the property.
     * @see IPropertyListener
     */
    public void addListener(IPropertyListener _listener, String _name) {
        Property property = null;

        // For a wildcard the "*" is stripped before the pattern is saved, and getProperties
        // failures are only logged, so a listener can register before any matching property
        // exists.
        if (_name.endsWith("*")) {
            try {
                Enumeration e = getProperties(_name);
                while (e.hasMoreElements()) {
                    Property prop = (Property)e.nextElement();
                    prop.addListener(_listener);
                }
            }
            catch (PropertyException pe) {
                debug("Invalid Property Name: " + pe.toString());
            }
            // add the rest.
            String name = _name.substring(0, _name.length() - 1);
            PatternListener pl = new PatternListener(_listener, name);
            patternPropertyListeners.add(pl);
        }
        else {
            try {
                property = getProperty(_name);
                property.addListener(_listener);
            }
            catch (NoSuchPropertyException _nspe) {
                notice("Failed to get property: " + _name + " or add a corresponding listener");
            }

            // add the rest.
            PatternListener pl = new PatternListener(_listener, _name);
            patternPropertyListeners.add(pl);
        }
    }

    /**
     * @see IPropertyListener
     * @param _listener listener interested in all properties.
     */
    public void removeListener(IPropertyListener _listener) {
        // addListener(l) saves the pattern "device.", and this builds "device.*", which strips to
        // the same "device." that PatternListener.equals compares.
        removeListener(_listener, PREFIX + "*");
    }

    /**
     * @see IPropertyListener
     * @param _listener listener interested in some properties.
     * @param _name name of the properties being listened to.
     */
    public void removeListener(IPropertyListener _listener, String _name) {
        Property property = null;

        if (_name.endsWith("*")) {
            String name = _name.substring(0, _name.length() - 1);
            PatternListener pl = new PatternListener(_listener, name);
            // Removal relies on PatternListener.equals, which compares the listener and the
            // lower-cased pattern.
            patternPropertyListeners.remove(pl); // Will happen even if the Property is not around
            // cleanup any ones that exist.
            try {
                Enumeration e = getProperties(name);
                while (e.hasMoreElements()) {
                    Property prop = (Property)e.nextElement();
                    prop.removeListener(_listener);
                }
            }
            catch (PropertyException pe) {}
        }
        else {
            // For an exact name the pattern entry is dropped only if the property currently
            // exists; otherwise getProperty throws first and the entry stays.
            try {
                property = getProperty(_name);
                PatternListener pl = new PatternListener(_listener, _name);
                patternPropertyListeners.remove(pl);
                property.removeListener(_listener);
            }
            catch (PropertyException pe) {}
        }
    }

    /**
     * if the Listener adds a Property later, we'll add any interested listeners.
     * It is more efficient to do this (even if there is at least one instance below in the SLOWEST case for Property creation)
     * instead of notifying all Listeners
     * @param _p the Property being added to get the listeners.
     */
    private void addPropertyListener(Property _p) {
        ListIterator iter = patternPropertyListeners.listIterator();
        while (iter.hasNext()) {
            PatternListener pl = (PatternListener)iter.next();
            // Skips patterns longer than the name, so the substring below cannot throw; for
            // example the pattern "device.calls.placed" is never compared against the name
            // "device.calls".
            if (pl.pattern.length() <= _p.getName().length()) { // get rid of the case of "properties" "properties.area51"
                /* Every character of the pattern is compared, not just the starting characters. */
                if (_p.getName().substring(0,pl.pattern.length()).equals(pl.pattern)) {
                    _p.addListener((IPropertyListener)pl.theListener);
                }
            }
        }
    }

    /**
     * Takes a PropertyStore Enumeration and converts the property IDs to Properties.
     *
     * @param _enum Enumeration for the RecordStore.
     * @param _propS the property store.
     */
    private void retrieveProperties(Enumeration _enum, PropertyStore _propS) {

        Property property;
        Object id;

        while (_enum.hasMoreElements()) {
            property = null;
            id = _enum.nextElement();

            // An id with no matching object in the store is deleted from the store, so stale
            // records are purged during load.
            if ((property = _propS.updatePropertyObject(id,property)) != null) {
                property.setPropertyId(id);
                property.setPersist(true);
                property.setPropertyStore(_propS);
                property.setQueueManager(getQueueManager());
                property.initialize();
                // These entries are put without taking the tree lock or checking for duplicates;
                // this runs during preload.
                theTree.put(property.getName(), property);
                addPropertyListener(property);
            }
            else {
                // no property for this id in the store; clear it.
                _propS.deleteProperty(id);
            }
        }
    }

    private static boolean isFactoryResetting()
    {
    	return factoryResetTriggered;
	}
	
    protected int getQueuePriority()
    {
            // Queue priority 5 is the value this module reports to its module framework.
            return 5;
    }

} // PropertyManager
