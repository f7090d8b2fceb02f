package cip.accessories.kem;

import cip.app.Feature;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallAgent;
import cip.callagent.ICallAgentListener;
import cip.callagent.ILine;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callagent.MessageProperty;
import cip.callagent.SpeedDialFeature;
import cip.callagent.UriFeature;
import cip.callhist.ICallHistory;
import cip.callhist.ICallHistoryListener;
import cip.cfg.DeviceLines;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.prefs.AllCallsFilterManager;
import cip.prefs.AllCallsFilterProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.IFeatureKeyListener;
import cip.userio.InputManager;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

public final class KEMSessionUI extends Module implements IKeyExpansionModule
{
    /**
     * Defines the maximum number of KEM.
     */
    public static final int MAX_KEM = KEMCapabilities.getMaxCount();

    /**
     * Defines the proxy of IKeyExpansionModule.
     */
    private static IKeyExpansionModule.Proxy kemProxy;

    /**
     * Defines the proxy of ICallHistoryListener.
     */
    private static ICallHistoryListener.Proxy callHistLsnrProxy;

    /**
     * Defines the proxy of IResetListener, used for factory reset.
     */
    private IResetListener.Proxy resetProxy;

    /**
     * Defines the interface of IReset, used for factory reset.
     */
    private IReset resetService;

    /**
     * Defines the feature key listener proxy.
     */
    private static IFeatureKeyListener.Proxy kemFeatureKeyListener;

    /**
     * Defines the property listener that handles the event of changes in
     * property.
     */
    private static IPropertyListener kemPropertiesListener;

    /**
     * Defines session manager listener to process the event they receive from
     * SessionManagerImpl
     */
    private static SessionManagerListener kemSessionManagerListener;

    /**
     * Defines missed call update listener to process the event their receive
     * from ICallHistory
     */
    private static ICallHistoryListener kemMissedCallEventListener;

    /**
     * Defines the ICAllAgentListener to listener the call agent event
     */
    private static KEMCallAgentListener kemCallAgentListener;

    /**
     * Defines the KEMCallAgentListener's proxy
     */
    private static ICallAgentListener.Proxy callAgentProxy;

    /**
     * Defines input manager interface to add key event listener
     */
    private static InputManager inputManagerInterface;

    /**
     * Defines the variable used to save the KEMs' status
     */
    private static boolean isInService = false;

    private static int inServiceKEM = 0;

    /**
     * Defines the variable used to save the last display status that was set
     */
    private static boolean preDisplayStatus = false;

    /**
     * Defines the variable used for remember phone mode changed to REGISTERED
     */
    private static volatile boolean FULLY_REGISTERED = false;

    /**
     * Defines the variable used for KEM one column
     */
    public static boolean isOneColumn = false;

    /**
     * Defines the font adjustment loaded by phone
     */
    private static int fontAdjustment = 0;

    /**
     * Array of KEM brightness
     */
    private KEMBrightnessProperty kemBrightness[] = new KEMBrightnessProperty[MAX_KEM];

    /**
     * Defines the array of kem property
     */
    private KEMProperty kemProperties[] = new KEMProperty[MAX_KEM];

    /**
     * Defines a auxiliary array to keep the 3 call attributes
     */
    private static boolean callAttr[] = new boolean[3];

    /**
     * On a factory reset the brightness properties created by onPreload are removed. The finally
     * block makes sure factoryResetComplete is always reported, even when a removal throws
     * something other than PropertyException.
     */
    private IResetListener resetListener = new IResetListener()
                                         {
                                             public void statusChanged(ResetService.ResetStatusData data)
                                             {
                                                 if (data.isFactoryResetRequested())
                                                 {
                                                     try
                                                     {
                                                         // Slots stay null where the brightness property
                                                         // already existed at preload, and those slots are
                                                         // skipped here.
                                                         for (int i = 0; i < kemBrightness.length; i++)
                                                         {
                                                             if (kemBrightness[i] != null)
                                                             {
                                                                 try
                                                                 {
                                                                     SystemManager.getPropertyManager().removeProperty(
                                                                         kemBrightness[i]);
                                                                 }
                                                                 catch (PropertyException e)
                                                                 {
                                                                     warn("kemsessui.sessui.reset", "Clean KEM {"
                                                                         + (i + 1) + "} brightness level failed: "
                                                                         + e.getMessage());
                                                                 }
                                                             }
                                                         }
                                                     }
                                                     finally
                                                     {
                                                         notice("statusChanged", "KEM: performed factory-reset");

                                                         resetService.factoryResetComplete(resetProxy);
                                                     }
                                                 }
                                             }
                                         };

    protected boolean onPreload()
    {
        if (super.onPreload())
        {
            TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

            // init proxy
            kemProxy = (IKeyExpansionModule.Proxy) this.getQueueManager().createProxy(
                new IKeyExpansionModule.Dispatcher(this), IKeyExpansionModule.FAMILY);
            // The service is registered before the brightness properties exist, so a caller can
            // reach it while they are still being created.
            SystemManager.registerService(IKeyExpansionModule.class, this);

            // init kem properties and create property for KEM brightness level
            for (int i = 0; i < MAX_KEM; i++)
            {
                kemProperties[i] = KEMProperty.getInstance(i);
                // A brightness property is created only when none exists yet, so an existing one
                // and its stored level are kept.
                if (!SystemManager.getPropertyManager()
                    .propertyExists(KEMBrightnessProperty.createPropertyName(i)))
                {
                    kemBrightness[i] = new KEMBrightnessProperty(i);
                    SystemManager.getPropertyManager().addProperty(kemBrightness[i],
                        KEMBrightnessProperty.createPropertyName(i), true);
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Initializes the native KEM API and subscribes the listeners.
     * 
     * @return boolean true if no errors propagate out of the method, false
     *         otherwise.
     */
    protected boolean onLoad()
    {
        if (super.onLoad())
        {
            // The native API is set up before the listeners in onInitialize subscribe, because
            // those listeners call into it.
            JniNativeKEMApi.init(MAX_KEM);
            resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
            resetProxy = (IResetListener.Proxy) this.getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener),
                IResetListener.FAMILY);
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.notice(getClass().getName(), "onLoad",
                    "[KEM] to subscribe factory-reset listener");
            }
            // onInitialize runs only after the reset listener has subscribed.
            resetService.subscribe(resetProxy, true);
            onInitialize();

            return true;
        }

        return false;
    }

    /**
     * Performs setting of the all the listeners in the module.
     */
    private void onInitialize()
    {
        String LOG_TAG = "kemsessui.oninitialize";
        kemPropertiesListener = (IPropertyListener.Proxy) this.getQueueManager().createProxy(
            new IPropertyListener.Dispatcher(new KEMPropertiesListener()),
            IPropertyListener.FAMILY);
        SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.sessionui.activefilter");
        SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.prefs.lcdenabled");
        SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.settings.config.addon.kem.cfg.count");
        SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.settings.fullyregistered");
        SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.settings.config.vendorconfig.kemonecolumn");
        SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.settings.config.addon.kem.devicetype.0");
        SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.callagent.messages.*");
        SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.callagent.forward.*");
        SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.preferences.fontsize");
        SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.prefs.linefilter.selectedindex");
        // Both the exact selected-index name and the "device.prefs.linefilter*" pattern are
        // registered. propertyChanged tests the exact name first, so that one name is not handled
        // by the pattern branch.
        SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.prefs.linefilter*");
        SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.preferences.wallpaper");
        kemSessionManagerListener = new KEMSessionManagerListener();
        SessionManagerImpl.getInstance().addListener("EVENT_STATUS_CHANGE",
            kemSessionManagerListener);
        Service temp = SystemManager.getService(ICallHistory.class);
        // Without the call history service the module runs on without missed-call counts on the
        // KEM.
        if (temp != null)
        {
            ICallHistory callHistory = (ICallHistory) temp.getInterface(ICallHistory.class);
            kemMissedCallEventListener = new KEMMissedCallEventListener();
            callHistLsnrProxy = (ICallHistoryListener.Proxy) this.getQueueManager().createProxy(
                new ICallHistoryListener.Dispatcher(kemMissedCallEventListener),
                ICallHistoryListener.FAMILY);
            callHistory.addCallHistoryListener(callHistLsnrProxy);
        }
        else
        {
            warn(LOG_TAG, "ICallHistory is null, skip setting KEMMissedCallEventListener");
        }
        temp = SystemManager.getService(ICallAgent.class);
        if (temp != null)
        {
            ICallAgent callAgent = (ICallAgent) temp.getInterface(ICallAgent.class);
            kemCallAgentListener = new KEMCallAgentListener();
            callAgentProxy = (ICallAgentListener.Proxy) this.getQueueManager().createProxy(
                new ICallAgentListener.Dispatcher(kemCallAgentListener),
                ICallAgentListener.FAMILY);
            callAgent.subscribe(callAgentProxy);
        }

        inputManagerInterface = (InputManager) SystemManager.getService(InputManager.class).getInterface(
            InputManager.class);
        // The module itself is registered with the input manager. The service is not checked for
        // null here, unlike call history and call agent.
        inputManagerInterface.addListener(this);

        debug("KemSessionUI, onInitialize, call KEMStatusManager.inservice");
        // Listeners are in place before the in-service step, so events caused by it are not lost.
        KEMStatusManager.inService(this);
    }

    /**
     * Do some unload action.
     */
    protected void onUnload()
    {
        String LOG_TAG = "kemsessui.onunload";
        debug(LOG_TAG + ":   after call  JniNativeKEMApi.outOfService()");
        // State and flags are cleared first, then the native layer is shut down, and the listeners
        // are removed last.
        isInService = false;
        inServiceKEM = 0;
        // Clear all flags
        KEMLineDisplayUtility.resetLineFlags();
        KEMLineDisplayUtility.resetNumFlags();
        KEMStatusManager.outOfService();
        JniNativeKEMApi.shutDown();
        SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
            "device.sessionui.activefilter");
        SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
            "device.settings.config.addon.kem.cfg.count");
        SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
            "device.settings.fullyregistered");
        SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
            "device.settings.config.vendorconfig.kemonecolumn");
        SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
            "device.settings.config.addon.kem.devicetype.0");
        SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
            "device.prefs.lcdenabled");
        SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
            "device.callagent.messages.*");
        SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
            "device.callagent.forward.*");
        SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
            "device.preferences.fontsize");
        SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
            "device.prefs.linefilter.selectedindex");
        SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
            "device.prefs.linefilter*");
        SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
            "device.preferences.wallpaper");
        SessionManagerImpl.getInstance().removeListener(kemSessionManagerListener);
        Service temp = SystemManager.getService(ICallHistory.class);
        if (temp != null)
        {
            ICallHistory callHistory = (ICallHistory) temp.getInterface(ICallHistory.class);
            callHistory.removeCallHistoryListener(callHistLsnrProxy);
        }
        else
        {
            warn(LOG_TAG, "ICallHistory service is null, skip removing KEMMissedCallEventListener");
        }
        temp = SystemManager.getService(ICallAgent.class);
        if (temp != null)
        {
            ICallAgent callAgent = (ICallAgent) temp.getInterface(ICallAgent.class);
            callAgent.unsubscribe(callAgentProxy);
        }
        else
        {
            warn(LOG_TAG, "ICallAgent service is null, skip removing KEMCallAgentListenr");
        }

        resetService.unsubscribe(resetProxy);

        SystemManager.unregisterService(IKeyExpansionModule.class);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        super.onUnload();
    }

    /**
     * do the bulkregister
     * 
     * @param kemLines
     *            The number of lines of kem to register.
     */
    public static void bulkRegister(int kemLines)
    {
        // The native layer and DeviceLines both receive the total of phone lines plus KEM lines,
        // not the KEM count alone. For example, 10 phone lines and 36 KEM lines set 46 available
        // lines.
        int line = kemLines + DeviceLines.getLineCount();
        debug("kemsessui.bulkRegister: "+"bulkregister lines:" + kemLines);
        NativeCCAPIDeviceJni.CCAPIDevicesetAvailableLines(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(),
            line);
        DeviceLines.setAvailableLines(line);
    }

    /**
     * Get the type of kem according to all capabilities
     */
    private int getKemDeviceType()
    {
        if (KEMCapabilities.isLagniappe())
            return 1;
        if (KEMCapabilities.isWhiteHarbor())
            return 2;
        if (KEMCapabilities.isEKEM())
            return 3;

        return 0;
    }

    /**
     * KEM is in service.
     */
    public void inService()
    {
        String LOG_TAG = "KEMSessionUI.inservice :";
        int cfgCount = 0;
        int registerLines = 0;

        if (Property.propertyExists("device.settings.config.addon.kem.cfg.count"))
        {
            cfgCount = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.addon.kem.cfg.count")).getValue();
        }
        if (Property.propertyExists("device.settings.config.vendorconfig.kemonecolumn"))
        {
            isOneColumn = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.kemonecolumn")).getValue();
        }
        if (Property.propertyExists("device.preferences.fontsize"))
        {
            fontAdjustment = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.preferences.fontsize")).getValue();
        }
        debug(LOG_TAG + "{" + cfgCount + "} KEMs are in service");
        // This call runs before isInService is set, and the property listener only forwards count
        // changes to updateCfgCount while isInService is true.
        JniNativeKEMApi.inService(getKemDeviceType(), 0, "", cfgCount);

        isInService = true;
        inServiceKEM = cfgCount;

        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "kemsessui.sessui.inService:",
                "{" + cfgCount + "} KEMs are in service");
        }
        for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++)
        {
            debug(LOG_TAG +"{" + i + "} th kem's status:"
                + KEMProperty.getInstance(i).getStatus());
            // status 3: out of service, status 5: online but not registered
            if (KEMProperty.getInstance(i).getStatus() == 3)
            {
                debug(LOG_TAG + "{" + i + "} th kem is outof service, make it online_not_reg");
                registerLines += getKEMAvailableLines();
                KEMStatusManager.setDeviceStatus(i, 5);
            }
        }
        debug(LOG_TAG +"{" + registerLines + "} lines to register");
        // Nothing is registered when no KEM was out of service, which keeps the available line
        // count unchanged.
        if (registerLines != 0)
        {
            debug(LOG_TAG +"registrerline != 0, bulkRegister");
            bulkRegister(registerLines);
        }
    }

    /**
     * KEM is out of service.
     */
    public void outOfService()
    {
        String LOG_TAG = "kemsessui.sessui.outOfService";
        debug("kem is out of service");
        JniNativeKEMApi.outOfService();
        // set the online kems' status to out of service
        for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++)
        {
            debug(LOG_TAG + "the " + i + "th kem status:"
                + KEMProperty.getInstance(i).getStatus());
            // Only KEMs in status 1 move to status 3. KEMs in any other status keep their status.
            if (KEMProperty.getInstance(i).getStatus() == 1)
            {
                KEMStatusManager.setDeviceStatus(i, 3);
            }
        }

        isInService = false;
        inServiceKEM = 0;
    }

    /**
     * Set text at KEM.
     * 
     * @param instance
     *            The instance, it is the line instance.
     * @param primaryText
     *            The primary text.
     * @param secondaryText
     *            The secondary text.
     */
    public void setText(int instance, String primaryText, String secondaryText)
    {
        String LOG_TAG = "kemsessui.sessui.settext";
        int linkId = getLinkId(instance);
        int index = getIndex(instance);
        if (linkId < 0)
        {
            warn(LOG_TAG, "incorrect link id {" + linkId + "} for instance {" + instance
                + "}. ignore set text!");
            return;
        }
        if (index < 0)
        {
            warn(LOG_TAG, "incorrect index id {" + index + "} for instance {" + instance
                + "}. ignore set text!");
            return;
        }
        if (!isOnline(linkId))
        {
            debug("kem {" + linkId + "} is not online, ignore set text {"
                + "***} for instance {" + instance + "/" + index + "}");
            return;
        }
        // An empty secondary text sends the primary text alone in mode 1. Otherwise the two texts
        // go in modes 2 and 3. A null secondary text takes the two-text branch.
        if ("".equals(secondaryText))
            KEMLineDisplayUtility.setLineText(linkId, index, primaryText, 1);
        else
        {
            KEMLineDisplayUtility.setLineText(linkId, index, primaryText, 2);
            KEMLineDisplayUtility.setLineText(linkId, index, secondaryText, 3);
        }

        // The KEM backlight follows "device.prefs.lcdenabled" here as well, but is switched only
        // when the value differs from the last one that was set.
        boolean displayStatus = ((BooleanProperty) Property.getProperty("device.prefs.lcdenabled")).getValue();
        if (preDisplayStatus != displayStatus)
        {
            info("Display changed, set display to " + displayStatus);
            if (displayStatus)
            {
                displayOn();
            }
            else
            {
                displayOff();
            }
        }
    }

    /**
     * Set a line state.
     * 
     * @param instance
     *            The feature key number.
     * @param lineState
     *            The line state, as defined in ILine.
     * @param callState
     *            The line call state, as defined in ICall.
     * @param callCount
     *            The number of call.
     * @param dataType
     *            one of the IDisplay.DISPLAY_DATA_NULL_TYPE,
     *            IDisplay.DISPLAY_DATA_PRIME_STATUS_TYPE,
     *            IDisplay.DISPLAY_DATA_PRIMARY_VOICEMAIL_TYPE,
     *            IDisplay.DISPLAY_DATA_MESSAGE_STATUS_TYPE for Metastatus C,
     *            D, IDisplay.DISPLAY_DATA_FORWARD STATUS_TYPE, for Metastatus
     *            E, data contains both forwarding and message counts.
     *            IDisplay.DISPLAY_DATA_DND_STATUS_TYPE.
     */
    public void setState(int instance, int lineState, int callState, int callCount, int dataType)
    {
        String LOG_TAG = "kemsessui.sessui.setstate";
        int linkId = getLinkId(instance);
        int index = getIndex(instance);
        if (linkId < 0)
        {
            warn(LOG_TAG, "incorrect link id {" + linkId + "} for instance {" + instance
                + "}. ignore set state!");
            return;
        }
        if (index < 0)
        {
            warn(LOG_TAG, "incorrect index id {" + index + "} for instance {" + instance
                + "}. ignore set state!");
            return;
        }
        if (!isOnline(linkId))
        {
            debug("kem {" + linkId + "} is not online, ignore set state {" + lineState
                + "} for instance {" + instance + "/" + index + "}");
            return;
        }
        KEMFeatureKey kemFeatureKey = KEMFeatureKeyList.getKEMFeatureKey(instance);
        if (kemFeatureKey != null)
        {
            // A known feature key supplies its own feature and filter state, which replace the
            // states the caller passed in.
            lineState = kemFeatureKey.getFeatureState();
            callState = kemFeatureKey.getFilterState();
        }
        // With the all-calls filter on, the line state is remapped after the feature key has
        // replaced it, so the filter sees the key's state.
        if (AllCallsFilterManager.getInstance().isFilterEnabled())
        {
            lineState = getLineFilterState(instance, lineState);
        }
        KEMLineDisplayUtility.setLineState(linkId, index, instance, lineState, callState, callCount,
            dataType);
    }

    /**
     * Set line's call state. Now it is only available for WH KEM.
     * 
     * @param instance
     *            Line instance.
     * @param state
     *            One of ICall's states, such as CALL_STATE_REMOTE_INACTIVE.
     *            Refer to the "Call States" in ICall.java
     * @param primaryLabel
     *            The primary label of the call.
     * @param lineLabel
     *            The line label.
     * @param callCount
     *            The number of calls.
     * @param callReferenceId
     *            The call reference id.
     * @param attr0
     *            Whether the call is recording.
     * @param attr1Count
     *            Is any caller privacy in effect? If the number is not 0,
     *            caller privacy is in effect.
     * @param attr2
     *            Whether the call is secured.
     */
    public void setCallState(int instance, int state, String primaryLabel, String lineLabel,
                             int callCount, int callReferenceId, boolean attr0, int attr1Count,
                             boolean attr2)
    {
        String LOG_TAG = "kemsessui.sessui.setCallState";
        int linkId = getLinkId(instance);
        int index = getIndex(instance);
        int kemAttr = 0;
        // Only WH KEM supports the APIs of setTimer/setCallAttribute. So ignore
        // it for other KEMs.
        if (!KEMCapabilities.isWhiteHarbor())
        {
            debug("KEM is not WhiteHarbor");
            return;
        }
        if (linkId < 0)
        {
            warn(LOG_TAG, "incorrect link id {" + linkId + "} for instance {" + instance
                + "}. ignore set state!");
            return;
        }
        if (index < 0)
        {
            warn(LOG_TAG, "incorrect index id {" + index + "} for instance {" + instance
                + "}. ignore set state!");
            return;
        }
        if (!isOnline(linkId))
        {
            debug("kem {" + linkId + "} is not online, ignore set state {" + state
                + "} for instance {" + instance + "/" + index + "}");
            return;
        }

        //
        // Set a new value for this auxiliary array
        //
        callAttr[0] = attr0;
        // Any positive privacy count sets the attribute. Zero and negative counts clear it.
        callAttr[1] = (attr1Count > 0);
        callAttr[2] = attr2;
        //
        // Mapping call attributes into kemAttr and set call timer.
        //
        kemAttr = KEMLineStates.setCallAttr(callAttr);

        debug("KEMSessionUI:setCallState: instance:" + instance + ", callState:" + state
            + ", primaryLabel:" + primaryLabel + ", lineLabel:" + lineLabel
            + ", callCount:" + callCount + ",callReferenceId:" + callReferenceId + ", attr:"
            + kemAttr);
        KEMLineDisplayUtility.setCallState(linkId, index, state, primaryLabel,
            lineLabel, callCount, callReferenceId, kemAttr);
    }

    private int getLineFilterState(int instance, int lineState)
    {
        int filterState = lineState;
        PropertyManagerServices propertyManager=SystemManager.getPropertyManager();

        // An instance without a LineProperty keeps its state unchanged.
        if (propertyManager.propertyExists(LineProperty.createPropertyName(instance)))
        {
            info("set instance=" + instance + " from state = " + filterState
                + "to filter state");
            LineProperty line_current = (LineProperty) propertyManager
                .getProperty(LineProperty.createPropertyName(instance));
            // The filter state applies only when the filter is enabled and this line's DN is among
            // the selected ones.
            filterState = KEMLineStates.mapInFilterState(lineState, AllCallsFilterManager.getInstance()
                .isFilterEnabled()
                && AllCallsFilterManager.getInstance().isDNSelected(line_current.getDn()));
        }
        return filterState;
    }

    /**
     * Set brightness level of KEM
     * 
     * @param level
     *            The brightness level.
     */
    public void setBrightness(int linkId, int level)
    {
        // The native side takes the level inverted, so level MAX_VALUE is sent as 0 and level 0 as
        // MAX_VALUE.
        JniNativeKEMApi.adjustBrightness(linkId, KEMBrightnessProperty.MAX_VALUE - level);
        info("set brightness, linkId {" + linkId + "}, level {" + level + "}");
    }

    /**
     * Set aligned type at KEM
     * 
     * @param alignedType
     *            Refer to IDisplay.java
     */
    public void setAlignedType(int linkId, int alignedType)
    {
        JniNativeKEMApi.setAlignedType(linkId, alignedType);
        info("set alignedType, linkId {" + linkId + "}, alignedType {" + alignedType + "}");
    }

    /**
     * Turn on backlit of KEM.
     */
    public void displayOn()
    {
        debug("turn on kem backlit");
        JniNativeKEMApi.displayOn(true);
        preDisplayStatus = true;
    }

    /**
     * Turn off backlit of KEM.
     */
    public void displayOff()
    {
        debug("turn off kem backlit");
        JniNativeKEMApi.displayOn(false);
        preDisplayStatus = false;
    }

    /**
     * Turn on/off KEM's backlit, according to "device.prefs.lcdenabled"
     * property.
     */
    public void checkDisplay()
    {
        boolean displayStatus = ((BooleanProperty) Property.getProperty("device.prefs.lcdenabled")).getValue();
        info("Display changed, set display to " + displayStatus);
        if (displayStatus)
        {
            displayOn();
        }
        else
        {
            displayOff();
        }

    }

    /**
     * Press page button at KEM.
     * 
     * @param linkId
     *            the kem link Id.
     * @param pageIndex
     *            the pageIndex.
     */
    public void pressPageKey(int linkId, int pageIndex)
    {
        String LOG_TAG = "kemsessui.sessui.presspagekey";
        if (linkId < 0 || linkId > DeviceLines.getMaxKEMSupported() - 1)
        {
            warn(LOG_TAG, "Invalided linkId {" + linkId + "}, ignore pressPageKey");
            return;
        }
        // pageIndex equal to getMaxPages() is still accepted, because the upper test uses > rather
        // than >=.
        if (pageIndex < 0 || pageIndex > KEMCapabilities.getMaxPages())
        {
            warn(LOG_TAG, "Invalided page {" + pageIndex + "}, ignore pressPageKey");
            return;
        }
        // Page indexes count from 1 here, so page 1 maps onto getFirstPageKey(). A pageIndex of 0
        // passes the range check and gives the key before the first page key, and pressKey drops
        // it only when that key falls outside getFirstKey()..getLastKey().
        pressKey(linkId, KEMCapabilities.getFirstPageKey() + pageIndex - 1);
    }

    /**
     * Update KEM config count.
     * 
     * @param cfgCount
     *            Kem config count.
     */
    public void updateCfgCount(int cfgCount)
    {
        JniNativeKEMApi.inService(getKemDeviceType(), 0, "", cfgCount);
    }

    /**
     * Press the line key of the given instance
     * 
     * @param instance
     *            kem instance
     */
    public void pressFeatureKey(int instance)
    {
        String LOG_TAG = "kemsessui.sessui.pressfeaturekey";
        // Instances up to the phone's line count belong to the phone itself and are never sent
        // to a KEM.
        if (instance <= DeviceLines.getLineCount())
        {
            warn(LOG_TAG, "Invalided instance {" + instance + "}, ignore pressFeatureKey");
            return;
        }
        int linkId = getLinkId(instance);
        int index = getIndex(instance);
        // index is 0-based, so the instance's first KEM position presses getFirstLineKey() itself.
        pressKey(linkId, KEMCapabilities.getFirstLineKey() + index);
    }

    /**
     * Set KEM one column
     */
    public void setColumnType(int linkId, int type)
    {
        String LOG_TAG = "kemsessui.sessui.setColumnType";
        debug(LOG_TAG+" linkId="+linkId+" type="+type);
        // White Harbor KEMs always take column type 1, whatever the caller passed.
        if(KEMCapabilities.isWhiteHarbor())
            type=1; // WH always uses type 1
        int status = JniNativeKEMApi.setColumnType(linkId, type);
        if (status != 0)
        {
            warn(LOG_TAG, "kem {" + linkId + "} return error code {" + status + "}");
        }
    }

    /**
     * Press some key at KEM.
     * 
     * @param linkId
     *            The linkId of KEM to register.
     * @param key
     *            The key number in KEM (1~N.)
     */
    private void pressKey(int linkId, int key)
    {
        String LOG_TAG = "kemsessui.sessui.presskey";
        if (!isOnline(linkId))
        {
            debug("kem {" + linkId + "} is not online, ignore press key {" + key + "}");
            return;
        }
        // Keys outside getFirstKey()..getLastKey() are dropped, and only logged at debug level.
        if (key < KEMCapabilities.getFirstKey() || key > KEMCapabilities.getLastKey())
        {
            debug("Invalided key index, kem {" + linkId + "}, key index {" + key + "}");
            return;
        }
        debug("kem {" + linkId + "}, press key {" + key + "}");
        int status = JniNativeKEMApi.pressKey(linkId, key);
        if (status != 0)
        {
            warn(LOG_TAG, "kem {" + linkId + "}, press key {" + key + "} return error code {"
                + status + "}");
        }
    }

    /**
     * Judge whehter the kem is online.
     * 
     * @param linkId
     *            The linkId of KEM to test.
     * @return true if the kem is online, false otherwise.
     */
    private boolean isOnline(int linkId)
    {
        String LOG_TAG = "kemsessui.sessui.isonline";
        // A linkId outside the array counts as offline, so the negative link ids from getLinkId
        // are also caught here.
        if (linkId < 0 || linkId >= kemProperties.length)
        {
            warn(LOG_TAG, "Invalid linkId {" + linkId + "}, return false by default");
            return false;
        }
        return kemProperties[linkId].isOnline();
    }

    /**
     * Get phone font size.
     * 
     * @return The phone font size.
     */
    public static int getFontAdjustment()
    {
        return fontAdjustment;
    }

    /**
     * Get the link id of KEM.
     * 
     * @param instance
     *            The feature key number.
     * @return The kem link id.
     */
    private static int getLinkId(int instance)
    {
        // Instances above the phone's own lines are numbered from 1 across the KEMs, so
        // subtracting the line count and 1 and dividing by lines per KEM gives the 0-based KEM.
        // For example, with 10 phone lines and 18 lines per KEM, instance 29 gives (29 - 10 - 1) /
        // 18 = 1, the second KEM. An instance at or below the line count gives 0 or a negative
        // quotient, and the callers check it again through getIndex.
        int linkId = (instance - DeviceLines.getLineCount() - 1) / getKEMAvailableLines();
        debug("getLinkId: , instance=" + instance + "linkId=" + linkId);
        return linkId;
    }

    /**
     * Get the number of line key the KEM have
     * 
     * @return the number of line key.
     */
    public static int getKEMAvailableLines()
    {
        if (isOneColumn)
            return KEMCapabilities.getMaxLinesOneColumn();
        else
            return KEMCapabilities.getMaxLines();
    }

    /**
     * Get the 1-based position of feature key in its KEM
     */
    private static int getPosition(int instance)
    {
        // The position is the instance's offset past the phone lines, less the whole KEMs before
        // it, so it runs from 1 to getKEMAvailableLines(). For example, with 10 phone lines and 18
        // lines per KEM, instance 29 gives 29 - 10 - 1 * 18 = 1, the first key of the second KEM.
        // The result depends on isOneColumn, so a change of column mode moves every instance to a
        // new key.
        int position = instance - DeviceLines.getLineCount() - getLinkId(instance)
            * getKEMAvailableLines();
        debug("getposition: instance=" + instance + " positon=" + position);
        return position;
    }

    /**
     * Get the 0-based index of feature key in one kem
     */
    private static int getIndex(int instance)
    {
        // A 0-based index of -1 or less marks an instance that is not on any KEM, which setText,
        // setState and setCallState reject.
        return getPosition(instance) - 1;
    }

    /**
     * Get the interface
     * 
     * @param c
     *            class of the interface to be retrieved.
     * @return The interface of specified class, or null if the class is not
     *         supported.
     */
    public Interface getInterface(Class c)
    {
        // This local shadows the static kemProxy. Any class other than IKeyExpansionModule returns
        // null.
        IKeyExpansionModule.Proxy kemProxy = null;

        if (c.equals(IKeyExpansionModule.class))
        {
            kemProxy = KEMSessionUI.kemProxy;
        }
        return kemProxy;
    }

    /**
     * Check the key is KEM key or not.
     * 
     * @param instance
     *            The feature key number.
     * @return true if the instance is beyond the phone's own lines.
     */
    private static boolean isKEMInstance(int instance)
    {
        // Instance numbers at or below the phone's line count belong to the phone's own keys.
        return instance - DeviceLines.getLineCount() > 0;
    }

    private static void debug(String msg)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(KEMSessionUI.class.getName(), "?", msg);
        }

        // Every debug message also goes to standard output, whatever the trace level.
        System.out.println(msg);
    }

    private static void info(String msg)
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(KEMSessionUI.class.getName(), "?", msg);
        }
    }

    private static void warn(String methodName, String msg)
    {
        if (TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn(KEMSessionUI.class.getName(), methodName, msg);
        }
    }

    /**
     * Logs a notice with the specified source and details.
     * 
     * @param sourceMethod
     *            the source method that the notification is from.
     * @param eventInfo
     *            the notification details.
     */
    private static void notice(String sourceMethod, String eventInfo)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.notice(KEMSessionUI.class.getName(), "" + sourceMethod,
                "" + eventInfo);
        }
    }

    /**
     * Reacts to the property changes relevant to the KEM.
     */
    private final static class KEMPropertiesListener implements IPropertyListener
    {
        /**
         * Reacts to the addition of a new property.
         * 
         * @param property
         *            The new property that been added.
         */
        public void propertyAdded(Property property)
        {
        }

        /**
         * Reacts to the removal of an existing property.
         * 
         * @param property
         *            The existing property that been removed.
         */
        public void propertyRemoved(Property property)
        {
        }

        /**
         * Reacts to the change of an existing property.
         * 
         * @param property
         *            The existing property that been changed.
         */
        public void propertyChanged(Property property)
        {
            if (property.getName().equals("device.sessionui.activefilter"))
            {
                int pressedInstance = ((IntegerProperty) property).getValue();
                // Negative values are treated as instance 0, which means no KEM key is pressed.
                if (pressedInstance < 0) pressedInstance = 0;
                int prePressedInstance = KEMFeatureKeyList.getPrePressedIndex();
                // A repeat of the same instance changes nothing.
                if (pressedInstance == prePressedInstance)
                {
                    return;
                }
                KEMFeatureKey key;
                // The earlier key is released only when it was on a KEM.
                if (KEMFeatureKeyList.hasSelected()
                    && prePressedInstance > DeviceLines.getLineCount())
                {
                    key = KEMFeatureKeyList.getKEMFeatureKey(prePressedInstance);
                    if (key != null)
                    {
                        key.setPressedState(0);
                    }
                    else
                    {
                        debug("pre pressed key instance: " + prePressedInstance + " is null");
                    }
                }
                if (pressedInstance > DeviceLines.getLineCount())
                {
                    key = KEMFeatureKeyList.getKEMFeatureKey(pressedInstance);
                    if (key == null)
                    {
                        debug("pressed key instance: " + pressedInstance + " is null");
                        // When the new key is missing, the pressed index is not stored and stays
                        // at the earlier value.
                        return;
                    }
                    key.setPressedState(1);
                }
                KEMFeatureKeyList.setPressedIndex(pressedInstance);
            }
            else if (property.getName().equals("device.prefs.lcdenabled"))
            {
                // Display work goes through the proxy, so it runs on the module's own queue.
                kemProxy.checkDisplay();
            }
            else if (property.getName().equals("device.settings.config.addon.kem.cfg.count"))
            {
                int cfgcount = ((IntegerProperty) property).getValue();
                info("Update KEM configure count to " + cfgcount);
                // Out of service, the new count is not sent now. inService reads the current count
                // later anyway.
                if (isInService) kemProxy.updateCfgCount(cfgcount);
            }
            else if (property.getName().equals("device.settings.fullyregistered"))
            {
                boolean fullyRegisted = ((BooleanProperty) property).getValue();
                debug("  KEMSessionUI property FULLY_REGISTERED changed: " + FULLY_REGISTERED);
                // Only a real change of registration state is acted on. The log shows the old
                // value, because it is written before the update.
                if (fullyRegisted != FULLY_REGISTERED)
                {
                    FULLY_REGISTERED = fullyRegisted;
                    if (!FULLY_REGISTERED)
                    {
                        for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++)
                        {
                            debug("  KEMSessionUI property changed,call kemproxy.outOfService()");
                            debug("  KEMSessionUI property changed,current status:"
                                + KEMProperty.getInstance(i).getStatus());
                            // kemProxy.outOfService() handles every KEM, yet it is queued once for
                            // each KEM found in status 1.
                            if (KEMProperty.getInstance(i).getStatus() == 1)
                            {
                                kemProxy.outOfService();
                            }
                        }
                    }
                    else
                    {
                        for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++)
                        {
                            debug("  KEMSessionUI property changed,call kemproxy.inservice() ");
                            debug("  KEMSessionUI property changed,current status:"
                                + KEMProperty.getInstance(i).getStatus());
                            // In the same way, inService is queued once for each KEM in status 3
                            // or 0.
                            if (KEMProperty.getInstance(i).getStatus() == 3
                                || KEMProperty.getInstance(i).getStatus() == 0)
                                kemProxy.inService();
                        }
                    }

                }
            }
            else if (property.getName().equals("device.settings.config.vendorconfig.kemonecolumn"))
            {
                // A change of column mode changes the number of lines per KEM and the mapping of
                // every instance. Each online KEM has its flags cleared and is set back to status
                // 5 so it redraws from scratch.
                isOneColumn = ((BooleanProperty) property).getValue();
                debug("  KEMSessionUI property KEM_ONE_COLUMN_ENABLE changed: " + isOneColumn);
                for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++)
                {
                    if (KEMProperty.getInstance(i).getStatus() == 1)
                    {
                        KEMLineDisplayUtility.resetLineFlags(i);
                        KEMLineDisplayUtility.resetNumFlags(i);
                        KEMStatusManager.setDeviceStatus(i, 5);
                    }
                }
            }
            else if (property.getName().equals("device.settings.config.addon.kem.devicetype.0"))
            {
                KEMFeatureKeyList.updateKEMSpecialLineState();
            }
            else if (property.getName().equals("device.preferences.fontsize"))
            {
                // A change of font size redraws online KEMs in the same way as a change of column
                // mode.
                fontAdjustment = ((IntegerProperty) property).getValue();
                debug("  KEMSessionUI property font size hast changed: adjustment ="
                    + fontAdjustment);
                for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++)
                {
                    if (KEMProperty.getInstance(i).getStatus() == 1)
                    {
                        KEMLineDisplayUtility.resetLineFlags(i);
                        KEMLineDisplayUtility.resetNumFlags(i);
                        KEMStatusManager.setDeviceStatus(i, 5);
                    }
                }
            }
            else if (property.getName().startsWith("device.callagent.messages"))
            {
                int newMessageCount = ((MessageProperty) property).getMessageFeature().getMessageCount();
                debug("  KEMSessionUI messageproperty changed: newMsgcount =" + newMessageCount);
                KEMFeatureKeyList.updateMessage((MessageProperty) property);
            }
            else if (property.getName().startsWith("device.callagent.forward"))
            {
                ForwardProperty fwdProp = (ForwardProperty) property;
                int instance = fwdProp.getInstance();
                debug("  KEMSessionUI forward changed: line instance= " + instance);

                // Only forward properties for instances from 0 to the maximum line count update
                // the KEM.
                if (instance <= DeviceLines.getMaxLineCount() && instance >= 0)
                {
                    KEMFeatureKeyList.updateFowardAll(fwdProp);
                }
            }
            else if (property.getName().equals("device.prefs.linefilter.selectedindex"))
            {
                for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++)
                {
                    if (KEMProperty.getInstance(i).getStatus() == 1)
                    {
                        KEMStatusManager.setDeviceStatus(i, 5);
                    }
                }
            }
            else if (property.getName().startsWith("device.prefs.linefilter"))
            {
                AllCallsFilterProperty filter = (AllCallsFilterProperty) property;
                // A filter change redraws the KEMs only when it is the currently selected filter.
                if (filter.getFilterIndex() == ((LongProperty) SystemManager.getPropertyManager()
                    .getProperty("device.prefs.linefilter.selectedindex")).getValue())
                    for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++)
                    {
                        if (KEMProperty.getInstance(i).getStatus() == 1)
                        {
                            KEMStatusManager.setDeviceStatus(i, 5);
                        }
                    }
            }
            else if (property.getName().equals("device.preferences.wallpaper"))
            {
                KEMLineDisplayUtility.setWallpaper(999);
            }
        }
    }

    /**
     * KEMCallAgentLister is used to listen the callAgentEvent, such as
     * createLine,disposeLine,createDynamicFeature etc.
     */
    private final static class KEMCallAgentListener implements ICallAgentListener
    {

        /**
         * Create a line key
         * 
         * @param position
         *            The position of a speed dial feature key.
         * @param lineFeature
         *            The line feature.
         * @param messageFeature
         *            The message feature of the line.
         * @param lineProperty
         *            The line property.
         */
        public void createLine(int position, LineFeature lineFeature, Feature messageFeature,
            ILine lineProperty)
        {
            String LOG_TAG = "KEMSessionUI.KEMCallAgentListener.createLine :";
            if (isKEMInstance(lineFeature.getInstance()))
            {
                KEMFeatureKeyList.createKEMFeatureKey(lineFeature);
            }
            else
            {
                System.out.println(LOG_TAG + "   : addKemLine, not kem instance");
            }

        }

        /**
         * Remove a line key
         * 
         * @param lineFeature
         *            The line feature.
         */
        public void disposeLine(LineFeature lineFeature)
        {
            String LOG_TAG = "KEMSessionUI.KEMCallAgentListener.disposeLine";
            int instance = lineFeature.getInstance();
            if (isKEMInstance(instance))
            {
                debug(LOG_TAG + "Line key removed {instance:" + instance + "}");
                KEMFeatureKeyList.removeKEMFeatureKey(instance);
            }
        }

        /**
         * Create a speed dial feature key.
         * 
         * @param position
         *            The position of a speed dial feature key.
         * @param feature
         *            The SpeedDialFeature.
         */
        public void createSpeed(int position, SpeedDialFeature feature)
        {
            String LOG_TAG = "KEMSessionUI.KEMCallAgentListener.createSpeed";
            if (isKEMInstance(feature.getInstance()))
            {
                debug(LOG_TAG + "   : addKemSpeed, position=" + position
                    + " label=" + "***" + " dest address=" + "***");
                debug(LOG_TAG + "   :  KEMFeatureKeyList:createKemFeatureKey");
                KEMFeatureKeyList.createKEMFeatureKey(feature);
            }
            else
                debug(getClass().getName() + "   : addKemSpeed, not kem instance :");
        }

        /**
         * Remove a speed dial feature key.
         * 
         * @param feature
         *            The SpeedDialFeature.
         */
        public void disposeSpeed(SpeedDialFeature feature)
        {
            int instance = feature.getInstance();
            if (isKEMInstance(instance))
            {
                System.out.println("SpeedDialFeature key removed {instance:" + instance + "}");
                KEMFeatureKeyList.removeKEMFeatureKey(instance);
            }
        }

        /**
         * Set the instance and autoDial specified by SpeedDialFeature.
         * 
         * @param feature
         *            The SpeedDialFeature.
         */
        public void setSpeedFeature(SpeedDialFeature feature)
        {
            debug("SpeedDialFeature key update {instance:" + feature.getInstance() + "}");
            // The position is given as instance - 1, the same as a feature key's 0-based position.
            createSpeed(feature.getInstance() - 1, feature);
        }

        /**
         * Create a dynamic feature.
         * 
         * @param position
         *            The feature position in the dynamic feature key pad.
         * @param feature
         *            The dynamic feature.
         */
        public void createDynamicFeature(int position, Feature feature)
        {
            if (feature instanceof UriFeature)
            {
                createUriFeature(position, (UriFeature) feature);
            }
            else
            {
                String LOG_TAG = "KEMSessionUI.KEMCallAgentListener.createDynamicFeature :";
                if (!(feature instanceof DynamicFeature))
                {
                    return;
                }
                DynamicFeature dynFeature = (DynamicFeature) feature;
                if (isKEMInstance(dynFeature.getInstance()))
                {
                    // button stimulus 19 gets a localized label
                    if (dynFeature.getButtonStimulusId() == 19)
                        dynFeature.setLabel(PhraseTags.getPhraseText(4229));
                    debug(LOG_TAG + " position=" + position + " label="
                        + dynFeature.getLabel() + " state=" + dynFeature.getState());
                    KEMFeatureKeyList.createKEMFeatureKey(dynFeature);
                }
                else
                {
                    debug(getClass().getName() + "   : create dynamic feature,not kem instance");
                }
            }
        }

        /**
         * Remove the dynamic feature.
         * 
         * @param feature
         *            The dynamic feature.
         */
        public void disposeDynamicFeature(Feature feature)
        {
            int instance = 0;
            if (feature instanceof UriFeature)
            {
                instance = ((UriFeature) feature).getInstance();
            }
            else
            {
                // Every feature that is not a UriFeature is cast to DynamicFeature. Any other type
                // throws ClassCastException.
                instance = ((DynamicFeature) feature).getInstance();
            }
            if (isKEMInstance(instance))
            {
                debug("SpeedDialFeature key removed {instance:" + instance + "}");
                KEMFeatureKeyList.removeKEMFeatureKey(instance);
            }
        }

        /**
         * Set the dynamic feature.
         * 
         * @param feature
         *            the dynamic feature.
         */
        public void setDynamicFeature(Feature feature)
        {
            if (feature instanceof UriFeature)
            {
                setUriFeature((UriFeature) feature);
            }
            else
            {
                String LOG_TAG = "KEMSessionUI.KEMCallAgentListener.setDynamicFeature :";
                // Unlike createDynamicFeature, this cast has no instanceof check beforehand.
                DynamicFeature dynFeature = (DynamicFeature) feature;

                if (isKEMInstance(dynFeature.getInstance()))
                {
                    debug(LOG_TAG + ": setDynamicFeature, position=" + dynFeature.getPosition()
                        + " label=" + dynFeature.getLabel() + " featureid=" + dynFeature.getFeatureId());
                    if (dynFeature.getButtonStimulusId() == 19)
                        dynFeature.setLabel(PhraseTags.getPhraseText(4229));
                    // Updates rebuild the key through createKEMFeatureKey rather than a separate
                    // update path.
                    KEMFeatureKeyList.createKEMFeatureKey(dynFeature);
                }
            }
        }

        /**
         * Create a UriFeature.
         * 
         * @param position
         *            The feature position in the dynamic feature key pad.
         * @param feature
         *            The UriFeature.
         */
        protected void createUriFeature(int position, UriFeature feature)
        {
            int instance = feature.getInstance();
            debug("createUriFeature instance=" + instance + ",label=" + feature.getLabel()
                + ",uri=" + feature.getUri());
            if (isKEMInstance(instance))
            {
                KEMFeatureKeyList.createKEMFeatureKey(feature);
            }
        }

        /**
         * Set the UriFeature.
         * 
         * @param feature
         *            the UriFeature.
         */
        protected void setUriFeature(UriFeature feature)
        {
            if (isKEMInstance(feature.getInstance()))
                KEMFeatureKeyList.createKEMFeatureKey(feature);
        }

    }

    /**
     * KEMMissedCallEventListener is used to get MissedCallEvent from the
     * ICallHistory service
     */
    private final static class KEMMissedCallEventListener implements ICallHistoryListener
    {

        /**
         * Check and update the missed call status.
         * 
         * @param instance
         *            The line instance, count the missed call of line key.
         */
        public void missedCallUpdate(int instance, int missedCount)
        {
            KEMFeatureKey key = KEMFeatureKeyList.getKEMFeatureKey(instance);
            // A missed-call count for an instance with no KEM key is ignored.
            if (key != null) key.setMissedCallsCount(missedCount);
        }

    }

    /**
     * Used to receive a session manager module event
     */
    private final static class KEMSessionManagerListener implements SessionManagerListener
    {

        /**
         * Reacts to events arising from a call-control entity communicating
         * with a service.
         * 
         * @param e
         *            SessionManager event.
         */
        public void sessionManagerUpdate(SessionManagerEvent e)
        {
            // event id 1: status change; status 1: in service, 2: out of service
            if (e.getID() == 1)
            {
                // The event data must be an Integer. Anything else throws ClassCastException.
                int status = ((Integer) e.getData()).intValue();
                switch (status)
                {
                    case 1:
                        debug("  KEMSessionUI sesseion event = cc_inservice");
                        kemProxy.inService();
                        break;
                    case 2:
                        debug("  KEMSessionUI sesseion event = cc_outofservice");
                        kemProxy.outOfService();
                        break;
                    default:
                        debug("ignore session manager event: "
                            + SessionManagerEvent.getEventName(e.getID()));
                }
            }
        }

    }

}
