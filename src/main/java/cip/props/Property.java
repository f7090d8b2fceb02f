package cip.props;

import cip.io.FileSystem;
import cip.l10n.DictionaryProperty;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.xml.XmlDocument;
import cip.xml.XmlNonXsiConstants;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Property class contains a value and an attached listener to be notified if the value changes.
 */
public abstract class Property implements IPropertyListener.Source, Persistable {
    /**
     * The description of the class.
     */
    private String name = null;

    /**
     * The cip.props.PropertyStore that is responsible for this property.
     */
    private PropertyStore thePropertyStore = null;

    /**
     * flag to determine if the property is stored in cip.props.PropertyStore
     */
    private boolean isPersisted = false;

    /**
     * flag to determine if an update needs to be done to the cip.props.PropertyStore
     */
    private boolean hasChanged = false;

    /**
     * The property id added by the cip.props.PropertyStore.
     */
    private Object propertyId = "";


    /**
     * The class version as stored in the PropertyStore.
     */
    private int version = -1;

    /**
     * The listener that commits after a time limit.
     */
    private ITimerListener theCommitTimerListener;

    /**
     * Facade for the ITimerListener interface
     */
    private ITimerListener.Dispatcher theCommitTimerDispatcher;

    /**
     * Proxy for the ITimerListener interface
     */
    private ITimerListener.Proxy theCommitTimerProxy;

    /**
     * Commit timer
     */
    private Timer theCommitTimer = null;

    /**
     * The listener that reverts after a time limit.
     */
    private ITimerListener theRevertTimerListener;

    /**
     * Facade for the ITimerListener interface
     */
    private ITimerListener.Dispatcher theRevertTimerDispatcher;

    /**
     * Proxy for the ITimerListener interface
     */
    private ITimerListener.Proxy theRevertTimerProxy;


    /**
     * revert timer
     */
    private Timer theRevertTimer = null;

    /**
     * Delegate the dealing with monitoring property values
     */
    protected ValidatorIF theValidator = NullValidator.theValidator;

    /**
     * Error message returned if there is problem with validation
     */
    private String validateError = "";

    /**
     * The value of the Property
     */
    private Object value;

    private MessageQueueManager queueManager;

    protected boolean notifyPropertyCopy = false;
    private final ListenerManager listenerManager = new ListenerManager(IPropertyListener.class);

    /**
     * Provisional interface for this instance.
     */
    private Provisional provisionalImpl = new ProvisionalImpl();

    /**
     * Defaultable interface for this instance.
     */
    private Defaultable defaultableImpl = null;

    private static final char ADDED = '0';
    private static final char REMOVED = '1';
    private static final char CHANGED = '2';

    /**
     * Property constructor which sets the value attributes.
     *
     * @param aValue         The value to keep for the Property.
     */
    protected Property(Object aValue) {
        this();
        value = aValue;
    }

    /**
     * Property constructor.
     */
    protected Property() {
        /*
        * The Property will commit the update at the end of the timer period
        */
        theCommitTimerListener = new ITimerListener() {
            // A repeating timer keeps its proxy between firings. The proxy is released and the
            // field cleared only when the timer has stopped running, so a new timer can then be
            // started.
            public void timerFired(Timer aTimer) {
                commit();
                // commit() runs before this check, so a one-shot timer commits exactly once and
                // then frees its slot.
                if (!aTimer.getIsRunning()) {
                    theCommitTimer = null;
                    queueManager.removeProxy(theCommitTimerProxy);
                }
            }

            // Cancelling clears the field, which lets startCommitTimer create a new timer
            // afterwards.
            public void timerCanceled(Timer aTimer) {
                theCommitTimer = null;
                queueManager.removeProxy(theCommitTimerProxy);
            }
        };
        theCommitTimerDispatcher = new ITimerListener.Dispatcher(theCommitTimerListener);

        /**
         * The Property will revert to the stored value at the end of the timer period
         */
        theRevertTimerListener = new ITimerListener() {
            // This mirrors the commit listener: a repeating revert timer keeps its proxy until it
            // stops running.
            public void timerFired(Timer timer) {
                revert();
                if (!timer.getIsRunning()) {
                    theRevertTimer = null;
                    queueManager.removeProxy(theRevertTimerProxy);
                }
            }

            public void timerCanceled(Timer timer) {
                theRevertTimer = null;
                queueManager.removeProxy(theRevertTimerProxy);
            }
        };
        theRevertTimerDispatcher = new ITimerListener.Dispatcher(theRevertTimerListener);
    }

    /**
     * Set the MessageQueueManager used to create the proxies for the commit and revert timers.
     *
     * @param queueManager The MessageQueueManager.
     */
    protected final void setQueueManager(MessageQueueManager queueManager) {
        this.queueManager = queueManager;
    }

    /**
     * Start a timer to commit changes after the given time period elapses. If this routine is called
     * subsequent requests are ignored until the CommitTimer fires. To cancel a pending commit,
     * call cancelCommitTimer()
     *
     * @param delay      The number milliseconds to delay before firing the Timer.
     * @param period     The number milliseconds period that the timer will occur.
     * @return true  if the timer was started
     */
    protected final boolean startCommitTimer(long delay, int period) {
        // Only one commit timer exists at a time. Later requests are ignored, returning false,
        // until the running timer is cleared by firing or cancel. queueManager must have been set
        // before this call, or the proxy cannot be created.
        if (theCommitTimer == null) {
            theCommitTimerProxy = (ITimerListener.Proxy) queueManager.createProxy(theCommitTimerDispatcher, ITimerListener.FAMILY);
            // A period of 0 selects a one-shot timer. Any other value makes the timer repeat.
            if (period != 0) {
                theCommitTimer = new Timer(theCommitTimerProxy, delay, period, "Property Commit Timer");
            } else {
                theCommitTimer = new Timer(theCommitTimerProxy, delay, "Property Commit Timer");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Start a timer to revert to the previously committed value after the given time period elapses.
     * If this routine is called subsequent requests are ignored until the RevertTimer fires.
     * To cancel a pending revert, call cancelRevertTimer()
     *
     * @param delay      The number milliseconds to delay before firing the Timer.
     * @param period     The number milliseconds to wait before rescheduling the timer.
     * @return true  if the timer was started
     */
    protected final boolean startRevertTimer(long delay, int period) {
        // Only one revert timer exists at a time, and queueManager must be set first, as for the
        // commit timer.
        if (theRevertTimer == null) {
            theRevertTimerProxy = (ITimerListener.Proxy) queueManager.createProxy(theRevertTimerDispatcher, ITimerListener.FAMILY);
            if (period != 0) {
                theRevertTimer = new Timer(theRevertTimerProxy, delay, period, "Property Revert Timer");
            } else {
                theRevertTimer = new Timer(theRevertTimerProxy, delay, "Property Revert Timer");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancel a pending commit.
     *
     * @return true if a pending commit existed
     */
    protected final boolean cancelCommitTimer() {
        // The field is not cleared here. It is cleared by the listener's timerCanceled callback
        // when that runs.
        if (theCommitTimer != null) {
            theCommitTimer.cancel();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancel a pending revert.
     *
     * @return true if a pending revert existed
     */
    protected final boolean cancelRevertTimer() {
        if (theRevertTimer != null) {
            theRevertTimer.cancel();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancel a pending commit and return the result
     *
     * @return true if a pending commit existed
     */
    protected final boolean isCommitPending() {
        // Despite its name, this cancels any pending commit and clears the field immediately. It
        // does not wait for the timerCanceled callback.
        if (theCommitTimer != null) {
            theCommitTimer.cancel();
            theCommitTimer = null;
            return true;
        }
        return false;
    }

    /**
     * Add an interface to the set of target Interfaces.
     *
     * @param listener The Interface to add.
     */
    public final void addListener(IPropertyListener listener) {
        listenerManager.add(listener, IPropertyListener.class);
    }

    /**
     * Remove an interface from the set of target Interfaces.
     *
     * @param listener The Interface to remove.
     */
    public final void removeListener(IPropertyListener listener) {
        listenerManager.remove(listener, IPropertyListener.class);
    }

    /**
     * Add the interface as a listener of the given visibility.  This implements a
     * cast-less version of addListener.  It is most useful for adding
     * generic/reflected listeners, such as Mock objects, without needing to
     * cast them to the proper type.  This method will throw
     * a ClassCastException if the listener cannot be cast to the given listenerClass.
     *
     * @param listener      The Interface to receive the update signal.
     * @param listenerClass The Class that defines the Visibility of the given listener.
     */
    public final void addListener(Interface listener, Class listenerClass) {
        // Listeners offered under any other class are silently ignored.
        if (listenerClass.equals(IPropertyListener.class)) {
            addListener((IPropertyListener) listener);
        }
    }

    /**
     * Remove the interface as a listener of the given visibility.  This implements a
     * cast-less version of removeListener.  It is most useful for removing
     * generic/reflected listeners, such as Mock objects, without needing to
     * cast them to the proper type.  This method will throw
     * a ClassCastException if the listener cannot be cast to the given listenerClass.
     *
     * @param listener      The Interface to stop receiving the update signal.
     * @param listenerClass The Class that defines the Visibility of the given listener.
     */
    public final void removeListener(Interface listener, Class listenerClass) {
        if (listenerClass.equals(IPropertyListener.class)) {
            removeListener((IPropertyListener) listener);
        }
    }

    /**
     * Get the property id.
     *
     * @return The property id as an Object.
     */
    public final Object getPropertyId() {
        return propertyId;
    }

    /**
     * Set the property id.
     *
     * @param propertyId The property id as an Object.
     */
    protected final void setPropertyId(Object propertyId) {
        this.propertyId = propertyId;
    }

    /**
     * Get the name of the Property.
     *
     * @return The name of the Property.
     */
    public final String getName() {
        return name;
    }

    /**
     * Set the description of the Property.
     *
     * @param desc The description of the Property.
     */
    protected void setName(String desc) {
        name = desc;
    }

    /**
     * Get the cip.props.PropertyStore that added this Property.
     *
     * @return The cip.props.PropertyStore that added this Property.
     */
    protected final PropertyStore getPropertyStore() {
        return thePropertyStore;
    }

    /**
     * Set the cip.props.PropertyStore that added this Property.
     *
     * @param ps The cip.props.PropertyStore that added this Property.
     */
    protected final void setPropertyStore(PropertyStore ps) {
        thePropertyStore = ps;
    }

    /**
     * This method gets the version specifically stored and does not fullfil the
     * validate contract method  of returning a version
     * where -1 indicates that the version was unreadable because it doesn't exist.
     *
     * @return The stored version.
     */
    private final int getStoredVersion() {
        return version;
    }

    /**
     * Returns the version of the Property minus the default version.
     *
     * @return The version of the Property.
     */
    protected final int getVersion() {
        // A stored version of -1 (never read or written) gives -2 with the default class version
        // of 1.
        return version - getDefaultClassVersion();
    }

    protected final void setVersion(int nVersion) {
        this.version = nVersion;
    }

    /**
     * Set the flag to determine if the Property will be stored in cip.props.PropertyStore.
     * This method should be called in the constructor or initialize method of the Property.
     *
     * @param pers True if the Property will be stored in the cip.props.PropertyStore, otherwise false.
     */
    protected final void setPersist(boolean pers) {
        isPersisted = pers;
    }

    /**
     * Get the flag to determine if the Property will be stored in the cip.props.PropertyStore.
     *
     * @return True if the Property will be stored in the cip.props.PropertyStore, otherwise false.
     */
    public final boolean isPersisted() {
        return isPersisted;
    }

    /**
     * Notify the listeners that this Property has been added.
     */
    protected final void notifyAdded() {
        notifyListeners(ADDED);
    }

    /**
     * Notify the listeners that this Property has been removed.
     */
    protected final void notifyRemoved() {
        notifyListeners(REMOVED);
    }

    /**
     * Notify the listeners that this Property has changed.
     */
    public final void notifyChanged() {
        notifyListeners(CHANGED);
    }

    /**
     * Notify the listeners, which can be an ADD, REMOVE, and a CHANGE.
     *
     * @param param The type of notification, can be an ADD, REMOVE, or a CHANGE.
     */
    private final void notifyListeners(char param) {
        Property pc;
        Interface[] ifs = listenerManager.getListeners(IPropertyListener.class);
        pc = this;
        // Listeners get a clone only when notifyPropertyCopy is set and there is at least one
        // listener. If clone is not supported, the live instance is passed instead.
        if (notifyPropertyCopy && ifs.length > 0) {
            try {
                pc = (Property) clone();
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "notifyListeners", "Property " + getName() + " has implemented Cloneable interface");
                }
            }
            catch (CloneNotSupportedException e) {
                pc = this;
            }
        }

        for (int i = 0; i < ifs.length; i++) {
            IPropertyListener ipl = (IPropertyListener) ifs[i];
            // Null entries returned by the listener manager are skipped.
            if (ipl != null) {
                if (param == ADDED) {
                    ipl.propertyAdded(pc);
                } else if (param == REMOVED) {
                    ipl.propertyRemoved(pc);
                } else {
                    ipl.propertyChanged(pc);
                }
            }
        }
    }

    /**
     * Start a timer to commit this Property to the cip.props.PropertyStore.
     *
     * @param delay      The delay in milliseconds.
     * @param period     The period in milliseconds if the timer should be repeated.
     */
    public final void commit(long delay, int period) {
        startCommitTimer(delay, period);
    }

    /**
     * Start a timer to commit this Property to the cip.props.PropertyStore.
     *
     * @param delay The delay in milliseconds.
     */
    public final void commit(long delay) {
        commit(delay, 0);
    }

    /**
     * Cancel a commit after a call to one of the commit methods.
     */
    public final void cancelCommit() {
        cancelCommitTimer();
    }

    /**
     * This method must be called to commit the Property changes to the cip.props.PropertyStore.
     */
    public boolean commit() {
        boolean flag = false;
        // The dirty flag is cleared even when the property is not persisted or has no store. Such
        // a commit discards the change marker and returns false.
        if (hasChanged) {
            if (isPersisted) {
                if (thePropertyStore != null) {
                    // The result of the store update is returned, so true means the store accepted
                    // the write.
                    flag = thePropertyStore.updatePropertyStorage(getPropertyId(), this);
                }
            }
            hasChanged = false;
        }
        return flag;
    }

    /**
     * Commits property and notifies listeners.
     * Do not call this method if you are notifying Listeners in a different way.
     */
    public final void commitPropertyAndNotify() {
        // This forces a store write and a change notification even when the value did not change.
        hasChanged = true;
        commit();
        notifyChanged();
    }

    /**
     * Start a timer to revert to the previously committed value after the given time period elapses.
     *
     * @param delay      The number milliseconds to delay before firing the Timer.
     * @param period     The number milliseconds to wait before rescheduling the timer.
     */
    public final void revert(long delay, int period) {
        startRevertTimer(delay, period);
    }

    /**
     * Start a timer to revert to the previously committed value after the given time period elapses.
     *
     * @param delay The delay in milliseconds.
     */
    public final void revert(long delay) {
        revert(delay, 0);
    }

    /**
     * Cancel a revert after a call to one of the revert methods.
     */
    public final void cancelRevert() {
        cancelRevertTimer();
    }

    /**
     * Calling this request will revert this cip.props.Property value to the one stored in
     * the cip.props.PropertyStore. Note that the stored Property may not validate for a particular
     * set of clients.
     */
    public final void revert() {
        // Unlike commit, hasChanged stays set when there is no store or the property is not
        // persisted, so a later revert can still act.
        if (hasChanged) {
            if (isPersisted) {
                if (thePropertyStore != null) {
                    // The store writes its saved value back into this object. The value is not
                    // validated here.
                    thePropertyStore.updatePropertyObject(getPropertyId(), this);
                    hasChanged = false;
                }
            }
        }
    }

    public final void setValidator(ValidatorIF aValidator) {
        theValidator = aValidator;
    }

    /**
     * Read the old version of the property. This method is generally
     * used only when reading the Property version fails.
     *
     * @param input The DataInput.
     * @return false.
     */
    public boolean readOldAttributes(DataInput input) {
        return false;
    }

    /**
     * This method reads this Property from a stream.
     *
     * @param input The DataInput.
     * @throws EOFException  If the end of file is reached.
     * @throws IOException   If an IO exception occurs.
     * @throws PropertyVersionException Thrown if the version does not match.
     */
    protected final void readProperty(DataInput input) throws EOFException, IOException, PropertyVersionException {
        setName(input.readUTF());
        setVersion(input.readInt());
        // Diagnostic trace, limited to dictionary properties.
        if ((this instanceof DictionaryProperty) && (TraceDefaults.checkLevel(Level.INFO))){
            int sv = getStoredVersion() ;
            int nv = getClassVersion() + getDefaultClassVersion();
            TraceDefaults.traceInterface.info("", "", "==! readProperty: " + getName()
                    + ", storedVersion = " + sv + ", newVersion=" + nv
                    + " storedVersion.equals(newVersion)=" + (sv==nv)
                    + "  storedVersion-newVersion=" + (sv -nv));
        }

        // A stored version that differs from getClassVersion() + getDefaultClassVersion() aborts
        // the read before any attributes are consumed, so the caller sees the stream positioned
        // just after the name and version. Subclasses that return false from
        // removeOnVersionMismatch() skip this check and read attributes of any stored version.
        if (removeOnVersionMismatch() && (getStoredVersion() != (getClassVersion() + getDefaultClassVersion()))) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error("", "", "==! " + name + " Versions do not match ");
            }
            // These three lines log at ERROR without checking the level, unlike the line above, so
            // they are emitted whenever a mismatch is found.
            TraceDefaults.traceInterface.error("", "", "==! " + this.getStoredVersion() + " stored version..");
            TraceDefaults.traceInterface.error("", "", "==! " + this.getClassVersion() + " get class version..");
            TraceDefaults.traceInterface.error("", "", "==! " + this.getDefaultClassVersion() + " get default class version..");
            throw new PropertyVersionException(name + " Versions do not match " + getStoredVersion() + " " + (getClassVersion() + getDefaultClassVersion()));
        }
        // Order must match writeProperty exactly: name, version int, class attributes, then a
        // boolean flag and an optional default value.
        readAttributes(input);
        // reading default value
        boolean defValue = input.readBoolean();
        if (defValue) {
            getDefaultableIF().readDefaultValue(input);
        }
    }

    /**
     * Save all the attributes of this instance to a data output target.
     * The Save is implemented by class specific code provided by implementing
     * the WriteAttributes method.  Analogously you
     * must also implement a ReadAttributes method for the data input target.
     *
     * @param output The DataOutput target.
     * @see #readProperty(DataInput)
     * @see Property#readAttributes(DataInput)
     * @see Property#writeAttributes(DataOutput)
     */
    protected final void writeProperty(DataOutput output) throws IOException {
        output.writeUTF(getName());
        // The stored version is overwritten on every write, so after a write getVersion() returns
        // getClassVersion(). Example: class version 3 with default 1 writes 4.
        setVersion(getClassVersion() + getDefaultClassVersion());
        output.writeInt(this.getStoredVersion());
        writeAttributes(output);
        // writing default value
        if (getDefaultableIF().equals(defaultableImpl) || (getDefaultableIF().getDefaultValue() == null)) {
            output.writeBoolean(false);
        } else {
            output.writeBoolean(true);
            getDefaultableIF().writeDefaultValue(output);
        }
    }

    /**
     * Write the class name of the property.
     *
     * @param output The DataOutput.
     * @throws IOException If a file exception occurs.
     */
    protected final void writeClass(DataOutput output) throws IOException {
        output.writeUTF(getClass().getName());
    }

    public final void setPropertyChanged() {
        hasChanged = true;
        notifyChanged();
    }

    public final void setPropertyChanged(boolean pc) {
        hasChanged = pc;
    }

    public final boolean hasChanged() {
        return hasChanged;
    }

    protected void initialize() {
    }

    protected void dispose() {
        // Proxies are removed here directly as well as in the listener callbacks, since the timer
        // may be cancelled without reaching them during disposal.
        if (theCommitTimer != null) {
            theCommitTimer.cancel();
            queueManager.removeProxy(theCommitTimerProxy);
        }
        if (theRevertTimer != null) {
            theRevertTimer.cancel();
            queueManager.removeProxy(theRevertTimerProxy);
        }
        // All property listeners are dropped, so no notifications follow disposal.
        listenerManager.removeListenerType(IPropertyListener.class);
    }

    /**
     * Set the property from its string form. Not supported by the base class.
     *
     * @param text The string text.
     * @throws PropertyFormatException if an error occurs.
     */
    public void fromString(String text) throws PropertyFormatException {
        throw new PropertyFormatException("fromString not supported");
    }

    /**
     * This is the provisional interface for this instance, which is handled by the base
     * Property class.
     *
     * @return The Provisional interface.
     */
    public Provisional getProvisionalIF() {
        return provisionalImpl;
    }

    /**
     * This is the defaultable interface for this instance, which is handled by the base
     * Property class.
     *
     * @return The Defaultable interface.
     */
    public Defaultable getDefaultableIF() {
        // Created lazily. writeProperty relies on this same instance being returned on every call.
        if (defaultableImpl == null) {
            defaultableImpl = new DefaultableImpl();
        }
        return defaultableImpl;
    }

    /**
     * Get the ValidateError string. This is using during validation of the
     * Persistent and Provisional values. A ValidateError should be set by
     * the Validator interface, or the derived Property class. This is
     * then passed back up the call stack. The default ValidateError is
     * "";
     *
     * @return The validate error, or "".
     */
    public final String getValidateError() {
        return validateError;
    }

    /**
     * Set the ValidateError string. This is using during validation of the
     * Persistent and Provisional values. A ValidateError should be set by
     * the Validator interface, or the derived Property class. This is
     * then passed back up the call stack. The default ValidateError is
     * "";
     *
     * @param error The validate error.
     */
    public final void setValidateError(String error) {
        validateError = error;
    }

    /**
     * Returns true if the property is in the database.
     *
     * @param key      The key used to get database.
     * @return true    if property exists.
     */
    public static boolean propertyExists(String key) {
        return SystemManager.getPropertyManager().propertyExists(key);
    }

    /**
     * Returns the property referred to by the key.
     *
     * @param key The key used to get database.
     * @return The property object.
     */
    public static Property getProperty(String key) {
        return SystemManager.getPropertyManager().getProperty(key);
    }

    /**
     * Adds the property to the database.
     * This is a convenience method that looks up the singleton PropertyManager using the SystemManager.
     *
     * @see SystemManager
     * @see PropertyManager
     */
    public static void addProperty(String key, Property property) {
        SystemManager.getPropertyManager().addProperty(property, key);
    }

    /**
     * Adds the property to the database.
     * This is a convenience method that looks up the singleton PropertyManager using the SystemManager.
     *
     * @see SystemManager
     * @see PropertyManager
     */
    public static void addProperty(String key, Property property, boolean persist) {
        SystemManager.getPropertyManager().addProperty(property, key, persist);
    }

    /**
     * Removes the property from the database.
     * This is a convenience method that looks up the singleton PropertyManager using the SystemManager.
     *
     * @see SystemManager
     * @see PropertyManager
     */
    public static void removeProperty(String key) {
        SystemManager.getPropertyManager().removeProperty(key);
    }

    /**
     * This method will return true if the persistent property value and the provisional valued differ
     * @param key The string name of the Property
     * @return if the persist value and the provisional values are different
     */
    public static boolean propertyChanged(String key) {
        // A null or empty key always yields false.
        if (key != null && key.length() != 0) {
            boolean flag = false;
            if (SystemManager.getPropertyManager().propertyExists(key)) {
                Object value2 = getProperty(key).getPersistentValue();
                // Changed means there is a provisional value, and a non-null persistent value that
                // differs from it. A null persistent value always reports unchanged.
                if (getProperty(key).getProvisionalIF().hasProvisionalValue()) {
                    Object value1 = getProperty(key).getProvisionalIF().getProvisionalValue();
                    if (value2 != null && !value2.equals(value1)) {
                        flag = true;
                    }
                }
            }
            return flag;
        }
        return false;
    }

    /**
     * A routine to parse a given file as a generic XML document
     * @param filePath
     * @return document
     */
    protected XmlDocument parseFile(String filePath) {
        XmlParser xmlParser = new XmlParser(XmlNonXsiConstants.SUPPORTED_OBJECTS);
        XmlDocument xmlDoc = null;
        FileInputStream inputStream = null;
        try {
            // The path is resolved through FileSystem before opening. The stream is not closed
            // here.
            inputStream = new FileInputStream(FileSystem.getActualPath(filePath));
            if (inputStream != null) {
                xmlDoc = xmlParser.parse(inputStream, true);
            }
        }
        catch (XmlParserException e) {
        }
        catch (FileNotFoundException e) {
            if (TraceDefaults.checkLevel(Level.CRIT)) {
                TraceDefaults.traceInterface.crit(getClass().getName(), "?", "Could not find file" + filePath);
            }
        }
        return xmlDoc;
    }

    /**
     * Set the value as the new persistent one. If the value is different
     * from the older one then it sets the property change
     *
     * @param value The new value of the property.
     * @return      true if the validation was passed.
     */
    public final boolean setPersistentValue(Object value) {
        return setPersistentValue(value, true);
    }

    final boolean setPersistentValue(Object aValue, boolean validate) {
        // With validate false, the validator is bypassed completely.
        if (!validate || theValidator.isValid(this, aValue)) {
            // Changed means "not equal by equals()", with null handled on both sides. Setting null
            // over null, or an equal object, is not a change and sends no notification.
            int changed = ((value == null) ? (aValue != null) : !value.equals(aValue)) ? 1 : 0;
            // The value is stored even when it equals the old one, so a distinct but equal object
            // replaces the previous reference.
            value = aValue;
            if (changed != 0) {
                // setPropertyChanged marks the property dirty and notifies listeners synchronously
                // before this method returns.
                setPropertyChanged();
            }
            return true;
        }
        return false;
    }

    /**
     * Set the value as the new persistent one.
     *
     * @param aValue the new Persistent Value of the Property.
     * @return true.
     */
    public final boolean setValue(Object aValue) {
        // This stores without validation, dirty marking or notification.
        value = aValue;
        return true;
    }

    /**
     * Get the persistent value of the Property.
     *
     * @return the value of the property.
     */
    public final Object getPersistentValue() {
        return value;
    }

    /**
     * This method is used to determine if a persistent value is equal to the provisional value.
     * The base class logs an error and returns false.
     */
    public boolean isEqual(Object other) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(getClass().getName(), "props.BaseClassIsEqualCalled", "Base class isEqual called.............");
        }
        return false;
    }

    /**
     * Gets the lowest version of the class.
     *
     * @return The lowest version of the class.
     */
    int getDefaultClassVersion() {
        return 1;
    }

    public boolean removeOnVersionMismatch() {
        return true;
    }

    /**
     * Default implementation of Defaultable interface.
     */
    public class DefaultableImpl implements Defaultable {
        private Object value = null;

        public final void setDefaultValue(Object defaultValue) {
            value = defaultValue;
        }

        public final void revertToDefault() {
            setPersistentValue(value);
        }

        public final Object getDefaultValue() {
            return value;
        }

        /**
         * This method is used to read the default value of this property from the datainput stream
         * @param dataInput
         * @throws java.io.IOException
         */
        public void readDefaultValue(DataInput dataInput) throws EOFException, IOException {
            // Subclasses that write defaults must override this. readProperty calls it whenever
            // the stored flag is true.
            throw new RuntimeException("Read Default Value Method Not Implemented " + getName());
        }

        /**
         * This method is used to write the default value of this property to the dataoutput stream
         * @param dataOutput
         * @throws java.io.IOException
         */
        public void writeDefaultValue(DataOutput dataOutput) throws IOException {
            throw new RuntimeException("Write Default Value Method Not Implemented " + getName());
        }
    }

    /**
     * Implementation of Provisional interface.
     */
    private final class ProvisionalImpl implements Provisional {
        private Object value;

        /**
         * Validates the value before storing it.
         */
        public final boolean setProvisionalValue(Object aValue) {
            return setProvisionalValue(aValue, true);
        }

        public final Object getProvisionalValue() {
            return value;
        }

        /**
         * The provisional value becomes the persistent value. The property is marked dirty before
         * commit() runs, so the store is updated, and listeners are notified afterwards.
         */
        public final void commitProvisionalValue() {
            Property.this.value = value;
            // Clearing the provisional value makes hasProvisionalValue false from now on.
            value = null;
            setPropertyChanged(true);
            commit();
            notifyChanged();
        }

        public final void revertProvisionalValue() {
            value = null;
        }

        /**
         * Stores the value, validating it first if requested.
         */
        public final boolean setProvisionalValue(Object aValue, boolean validate) {
            if (validate) {
                if (theValidator.isValid(Property.this, aValue)) {
                    value = aValue;
                    return true;
                } else {
                    return false;
                }
            } else {
                value = aValue;
                return true;
            }
        }

        public boolean hasProvisionalValue() {
            // null doubles as "no provisional value", so a provisional null cannot be told apart
            // from none.
            return value != null;
        }
    }

    /**
     * Validator that accepts every value.
     */
    private static class NullValidator implements ValidatorIF {
        /**
         * Shared stateless instance, used as the default so that theValidator is never null unless
         * setValidator is given null.
         */
        static NullValidator theValidator = new NullValidator();

        /**
         * Validation of a value for a Property
         *
         * @param property the Property for which the value is being set.
         * @param value the new Value of the Property.
         * @return true if the value was valid.
         */
        public boolean isValid(Property property, Object value) {
            return true;
        }

        /**
         * Whether the value can be committed for a Property
         *
         * @param property the Property for which the value is being set.
         * @param value the new Value of the Property.
         * @return true if the value can be committed.
         */
        public boolean canCommit(Property property, Object value) {
            return true;
        }
    }
}
