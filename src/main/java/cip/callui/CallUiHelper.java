package cip.callui;

import cip.cfg.DeviceLines;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.WlanConnectState;
import cip.sys.SystemManager;
import cip.wlan.WlanUtil;

/**
 * Provides helper functionality for the Call UI. Simplifies subscribing/unsubscribing to properties and
 * retrieving property values.
 */
public final class CallUiHelper {

    /**
     * an object of <code>PropertyManagerServices</code> class;
     */
    private PropertyManagerServices propertyManager = null;

    /**
     * Constructor
     */
    public CallUiHelper()
    {
        // The manager is read once here, so later calls keep using whatever this returned, even
        // null; the add and remove helpers check for null, but the typed getters and setters do
        // not.
        this.propertyManager = SystemManager.getPropertyManager();
    }

    

    /**
     * Helper method to send a debug message to the tracer.
     * 
     * @param className
     *            the convenience ID of the current object.
     * @param method
     *            the method name from which the trace is called.
     * @param message
     *            the message to show in the trace.
     */
    protected static void debug(String className, String method, String message)
    {
        // Each trace helper tests the level first, so a call below the active level does nothing
        // and never reaches the trace interface.
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(className, method, message);
    }

    /**
     * Helper method to send a notice message to the tracer.
     * 
     * @param className
     *            the convenience ID of the current object.
     * @param method
     *            the method name from which the trace is called.
     * @param message
     *            the message to show in the trace.
     */
    protected static void notice(String className, String method, String message)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice(className, method, message);
    }

    /**
     * Helper method to send a warn message to the tracer.
     * 
     * @param className
     *            the convenience ID of the current object.
     * @param method
     *            the method name from which the trace is called.
     * @param message
     *            the message to show in the trace.
     */
    protected static void warn(String className, String method, String message)
    {
        if (TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn(className, method, message);
    }

    /**
     * Helper method to send a error message to the tracer.
     * 
     * @param className
     *            the convenience ID of the current object.
     * @param method
     *            the method name from which the trace is called.
     * @param message
     *            the message to show in the trace.
     */
    protected static void error(String className, String method, String message)
    {
        if (TraceDefaults.checkLevel(Level.ERROR))
            TraceDefaults.traceInterface.error(className, method, message);
    }

    /**
     * Adds the listener to the list of domain object properties.
     * 
     * @param listener
     *            a proxy of an IPropertyListener.
     * @param propertiesName
     *            String[] An string array of properties names.
     */
    protected void subscribeProperties(IPropertyListener.Proxy listener, String[] propertiesName)
    {
        addListenerForProperties(listener, propertiesName);
    }

    /**
     * Removes the listener from the list of domain object properties.
     * 
     * @param listener
     *            a proxy of an IPropertyListener.
     * @param propertiesName
     *            String[] An string array of properties names.
     */
    protected void unsubscribeProperties(IPropertyListener.Proxy listener, String[] propertiesName)
    {
        removeListenerForProperties(listener, propertiesName);
    }

    /**
     * Adds the listener to the list of domain object properties.
     * 
     * @param listener
     *            an object implementing the IPropertyListener interface
     * @param propertiesName
     *            String[] An string array of properties names.
     */
    protected void addListenerForProperties(IPropertyListener listener, String[] propertiesName)
    {
        // General name of the current method
        String methodName = "addListenerForProperties";

        // Check if property management service is available
        if (this.propertyManager != null)
        {
            // A null or empty name array is ignored without any trace, so a caller gets no error
            // for passing nothing to subscribe.
            if ((propertiesName != null) && (propertiesName.length > 0))
            {
                debug(this.getClass().getName(), methodName, "propertiesName len=" + propertiesName.length);
                // Names are registered one at a time in array order; a duplicate name is passed to
                // the manager again, and what happens then is up to the manager.
                for (int i = 0; i < propertiesName.length; i++)
                    this.propertyManager.addListener(listener, propertiesName[i]);
            }
        } else
            error(this.getClass().getName(), methodName, "no propertyManager service support!!!");
    }

    /**
     * Removes the listener from the list of domain object properties.
     * 
     * @param listener
     *            an object implementing the <code>IPropertyListener</code> interface.
     * @param propertiesName
     *            String[] An string array of properties names.
     */
    protected void removeListenerForProperties(IPropertyListener listener, String[] propertiesName)
    {
        String methodName = "removeListenerForProperties";

        // Check if property management service is available
        if (this.propertyManager != null)
        {
            // Same guard as when adding: a null or empty array removes nothing and logs nothing.
            if ((propertiesName != null) && (propertiesName.length > 0))
            {
                debug(this.getClass().getName(), methodName, "propertiesName len=" + propertiesName.length);
                for (int i = 0; i < propertiesName.length; i++)
                    this.propertyManager.removeListener(listener, propertiesName[i]);
            }
        } else
            error(this.getClass().getName(), methodName, "no propertyManager service support!!!");
    }

    /*
     * Retrieves the value of the property as an integer type.
     * 
     * @param propertyName
     *            and String the name of the property.
     * @return the value, or -1 if the property does not exist or is not an
     *            <code>IntegerProperty<code> if the property is of another type.
     */
    private int getIntegerPropertyValue(String propertyName)
    {
        // The -1 fallback is returned both when the property is missing and when it holds another
        // type, so callers cannot tell those cases from a stored -1.
        int value = -1;

        // This calls the manager without a null check, so a helper built when no manager was
        // available fails here instead of returning -1.
        if (this.propertyManager.propertyExists(propertyName))
        {
            try
            {
                // A property of the wrong type throws ClassCastException on this cast; it is
                // caught and logged, and the default is kept.
                IntegerProperty property = (IntegerProperty) this.propertyManager.getProperty(propertyName);
                value = property.getValue();
            } catch (ClassCastException cce)
            {
                error(this.getClass().getName(), "getIntegerPropertyValue", "invalid class type cast");
            }
        }

        return value;
    }

    /*
     * Sets the value of the property as an integer type.
     * 
     * @param propertyName
     *            and String the name of the property.
     * @param value
     *            int an integer to be set to the property.
     */
    private void setIntegerPropertyValue(String propertyName, int value)
    {
        // A missing property is skipped without a trace, so writing to an unknown name does
        // nothing and creates nothing.
        if (this.propertyManager.propertyExists(propertyName))
        {
            try
            {
                IntegerProperty property = (IntegerProperty) this.propertyManager.getProperty(propertyName);
                property.setValue(value);
            } catch (ClassCastException cce)
            {
                error(this.getClass().getName(), "setIntegerPropertyValue", "invalid class type cast");
            }
        }
    }

    /*
     * Retrieves the value of the property as a boolean type.
     * 
     * @param propertyName
     *            and String the name of the property.
     * @return the value, or false if the property does not exist or is not a
     *            <code>BooleanProperty<code> if the property is of another type.
     */
    private boolean getBooleanPropertyValue(String propertyName)
    {
        // False is returned both for an absent property and for a wrong-typed one, the same as for
        // a stored false.
        boolean value = false;

        if (this.propertyManager.propertyExists(propertyName))
        {
            try
            {
                BooleanProperty property = (BooleanProperty) this.propertyManager.getProperty(propertyName);
                value = property.getValue();
            } catch (ClassCastException cce)
            {
                error(this.getClass().getName(), "getBooleanPropertyValue", "invalid class type cast");
            }
        }

        return value;
    }

    /*
     * Sets the value of the property as a <type>boolean</type> type.
     * 
     * @param propertyName
     *            and String the name of the property.
     * @param value
     *            a <type>boolean</type> to be set to the property.
     */
    private void setBooleanPropertyValue(String propertyName, boolean value)
    {
        // As with the integer setter, nothing is written and nothing is logged when the property
        // does not exist.
        if (this.propertyManager.propertyExists(propertyName))
        {
            try
            {
                BooleanProperty property = (BooleanProperty) this.propertyManager.getProperty(propertyName);
                property.setValue(value);
            } catch (ClassCastException cce)
            {
                error(this.getClass().getName(), "setBooleanPropertyValue", "invalid class type cast");
            }
        }
    }

    /*
     * Gets the value of the property as a <code>String</code> type.
     * 
     * @param propertyName
     *            and String the name of the property.
     * @return the value, or an empty string if the property does not exist or is not a
     *            <code>StringProperty<code> if the property is of another type.
     */
    private String getStringPropertyValue(String propertyName)
    {
        // The empty-string fallback covers both a missing property and a wrong-typed one; a stored
        // empty string looks the same to callers.
        String value = "";

        if (this.propertyManager.propertyExists(propertyName))
        {
            try
            {
                StringProperty property = (StringProperty) this.propertyManager.getProperty(propertyName);
                value = property.getValue();
            } catch (ClassCastException cce)
            {
                error(this.getClass().getName(), "getStringPropertyValue", "invalid class type cast");
            }
        }

        return value;
    }

    /**
     * Returns the filter type currently applied to the Session List.
     * 
     * @return an <code>int</code> value that represent the type of Session filter.
     */
    public int getActiveFilter()
    {
        return getIntegerPropertyValue("device.sessionui.activefilter");
    }

    /**
     * Sets the active filter type for the Session List.
     * 
     * @param filterType
     *            an <code>int</code> value that represent the type of Session filter.
     */
    public void setActiveFilter(int filterType)
    {
        setIntegerPropertyValue("device.sessionui.activefilter", filterType);
    }

    /**
     * Returns <code>true</code> if the active filter is the primary line filter; otherwise <code>false</code>.
     * 
     * @return a <code>boolean</code> value.
     */
    public boolean isActiveFilterPrimaryLine()
    {
        // Filter value 1 is taken to mean the primary line; when the property is missing, -1 never
        // matches, so this returns false.
        return getActiveFilter() == 1;
    }

    /**
     * Gets the number of active Sessions.
     * 
     * @return an <code>int</code> value that represent the number of Session that "are stored" in the Session List
     *         model.
     */
    public int getActiveCallCount()
    {
        return getIntegerPropertyValue("device.callagent.callcount");
    }

    /**
     * Returns the time to exceeded the medium time.
     * 
     * @return an <code>int</code> value.
     */
    public int getWlanExceededMediumTime()
    {
        return getIntegerPropertyValue("device.settings.wlan.exceededmediumtime");
    }

    /**
     * Sets the time to exceeded the medium time.
     * 
     * @param value
     *            an <code>int</code> value.
     */
    public void setWlanExceededMediumTime(int value)
    {
        setIntegerPropertyValue("device.settings.wlan.exceededmediumtime", value);
    }

    /**
     * Returns an <code>int</code> representing the type of general alert to notify about an event.
     * 
     * @return an <code>int</code> value representing the type of general alert to notify.
     */
    public int getWlanGeneralNotify()
    {
        return getIntegerPropertyValue("device.settings.wlan.generalnotify");
    }

    /**
     * Sets the type of general alert to notify about an event.
     * 
     * @param value
     *            an <code>int</code> value representing the type of general alert to notify.
     */
    public void setWlanGeneralNotify(int value)
    {
        setIntegerPropertyValue("device.settings.wlan.generalnotify", value);
    }

    /**
     * Returns the name of the current locale.
     * 
     * @return a <code>String</code> containing the name of the Java locale.
     */
    public String getUserLocaleName()
    {
        return getStringPropertyValue("device.settings.config.localization.userlocale.name");
    }

    /**
     * Checks whether the phone is fully registered.
     * 
     * @return <code>boolean</code> value true indicates the phone is registered
     */
    public boolean isFullRegistered()
    {
        return getBooleanPropertyValue("device.settings.fullyregistered");
    }


	
    /**
     * Checks whether the current state of call preservation.
     * 
     * @return a <code>boolean</code> value; <code>true</code> if call preservation is pending; otherwise
     *         <code>false</code>.
     */
    public boolean isCallPreservation()
    {
        return getBooleanPropertyValue("device.callagent.callpreservationisactive");
    }

    /**
     * Checks whether all calls are placed on the primary line.
     * 
     * @return a <code>boolean</code> value; <code>true</code> if all calls on primary is enabled; otherwise
     *         <code>false</code>.
     */
    public boolean isAllCallsOnPrimaryLine()
    {
        // Line mode excludes this setting.
        if (getBooleanPropertyValue("device.settings.config.vendorconfig.linemode"))
        {
            return false;
        }

        return getBooleanPropertyValue("device.settings.config.vendorconfig.allcallsonprimary");
    }

    /**
     * Checks whether to revert to All Call current status.
     * 
     * @return a <code>boolean</code> value; <code>true</code> if logic revert to All Calls is pending; otherwise
     *         <code>false</code>.
     */
    public boolean isReverToAllCalls()
    {
        return getBooleanPropertyValue("device.settings.reverttoallcalls");
    }

  
    /**
     * Checks whether the <code>Prompt For Barge</code> feature is enabled.
     * 
     * @return a <code>boolean</code> value; <code>true</code> if <code>Prompt For Barge</code> feature is enabled;
     *         otherwise <code>false</code>.
     */
    public boolean isPrompt4Barge()
    {
        return getBooleanPropertyValue("device.settings.config.promptForBarge");
    }

    /**
     * Checks whether the simplifiedNewCall is turned on in the cfg file Also this checks that if user has specified
     * LineMode and he has created a line more than the number of configure lines then do not show New Call option in
     * Call List.
     * 
     * @return a <code>boolean</code> value; <code>true</code> if simplifiedNewCall is turn on; otherwise
     *         <code>false</code>.
     */
    public boolean isSimplifiedNewCallEnabled()
    {

        // In line mode, an active filter above the configured line count means a line beyond those
        // configured is in view, and New Call is then hidden.
        if (getBooleanPropertyValue("device.settings.config.vendorconfig.linemode"))
        {
            // A missing filter property gives -1, which is never above the line count, so the
            // check passes on to the setting below.
            if (getIntegerPropertyValue("device.sessionui.activefilter") > DeviceLines.getLineCount())
            {
                return false;
            }
        }
        return getBooleanPropertyValue("device.settings.config.vendorconfig.simplifiednewcall");
    }

    /**
     * Checks whether the current UI is Symphony
     * 
     * @return a <code>boolean</code> value; <code>true</code> if UI is symphony; otherwise <code>false</code>.
     */
    public boolean isSymphonyUI()
    {
        return getBooleanPropertyValue("device.settings.config.vendorconfig.symphony");
    }

    /**
     * Checks whether Logging As Hunt Group is enabled.
     * 
     * @return a <code>boolean</code> value; <code>true</code> if Logging As Hunt Group is enabled; otherwise
     *         <code>false</code>.
     */
    public boolean isHlog()
    {
        return getBooleanPropertyValue("device.settings.config.sipprofile.sipcallfeatures.hlog");
    }

    /**
     * Checks whether the headset default audio mode is on or off
     * 
     * @return a <code>boolean</code> value; <code>true</code> if it is on; otherwise <code>false</code>.
     */
    public boolean isHeadsetMode()
    {
        return getBooleanPropertyValue("device.settings.isheadsetdefaultaudio");
    }

    /**
     * Checks whether the Always Use Prime Line configuration is enabled or not
     * 
     * @return a <code>boolean</code> value; <code>true</code> if it is on; otherwise <code>false</code>.
     */
    public boolean isUsePrimeLine()
    {
        return getBooleanPropertyValue("device.settings.config.sipprofile.alwaysuseprimeline");
    }

	public boolean isLowestAlertingLineState()
    {
		return getBooleanPropertyValue("device.settings.config.vendorconfig.lowAlertState");
    }
    public String getRegStatePromptByWlanState(String prompt)
    {
        int statusFlag;
        // A missing state property gives -1, which falls to the default branch below.
        statusFlag = getIntegerPropertyValue("device.settings.wlan.state");
        switch (statusFlag)
        {
        case WlanConnectState.WLAN_STATE_DISCONNECTED:
            // In state 0, the prompt is replaced only if it is not already one of these three
            // phrases and the WLAN password was not cleared on boot; otherwise the caller's prompt
            // is returned unchanged.
            if (!prompt.equalsIgnoreCase(PhraseTags.getPhraseText(4226))
                    && !prompt.equalsIgnoreCase(PhraseTags.getPhraseText(4227))
                    && !prompt.equalsIgnoreCase(PhraseTags.getPhraseText(4225))
                    && !WlanUtil.isWlanPasswordClearedOnBoot())
            {
                prompt = PhraseTags.getPhraseText(1403);
            }
            break;
        case WlanConnectState.WLAN_STATE_SCANNING:
        case WlanConnectState.WLAN_STATE_ASSOCIATING:
            prompt = PhraseTags.getPhraseText(4225);
            break;
        case WlanConnectState.WLAN_STATE_ASSOCIATED:
            prompt = PhraseTags.getPhraseText(4226);
            // State 6 also writes -1 to the connection-fail property each time it is handled, so
            // calling this has a side effect besides building the prompt.
            setIntegerPropertyValue("device.settings.wlan.connectionfail", -1);
            break;
        case WlanConnectState.WLAN_STATE_4WAY_HANDSHAKE:
            prompt = PhraseTags.getPhraseText(4226);
            break;
        case WlanConnectState.WLAN_STATE_CONNECTED:
            prompt = PhraseTags.getPhraseText(1401);
            break;
        default:
            // For any other state, including the -1 fallback, the prompt is replaced unless the
            // WLAN password was cleared on boot.
            if (!WlanUtil.isWlanPasswordClearedOnBoot())
            {
                prompt = PhraseTags.getPhraseText(1403);
            }
            break;
        }
        return prompt;
    }

    public boolean isWlanThrobber()
    {
        int wlanState = getIntegerPropertyValue("device.settings.wlan.state");

        // These are the same states that get their own prompts in getRegStatePromptByWlanState;
        // states 0 and all unlisted values show no throbber.
        if ((wlanState == WlanConnectState.WLAN_STATE_CONNECTED) || (wlanState == WlanConnectState.WLAN_STATE_SCANNING)
                || (wlanState == WlanConnectState.WLAN_STATE_ASSOCIATING)
                || (wlanState == WlanConnectState.WLAN_STATE_ASSOCIATED) || (wlanState == WlanConnectState.WLAN_STATE_4WAY_HANDSHAKE))
        {
            return true;
        }
        return false;
    }

    public boolean isWlanStateDisconnected()
    {
        // Only state 0 counts as disconnected; a missing property gives -1 and so returns false.
        if (getIntegerPropertyValue("device.settings.wlan.state") == WlanConnectState.WLAN_STATE_DISCONNECTED)
        {
            return true;
        }
        return false;
    }

    /**
     * To display registration UI according to ip addressing states
     * 
     * @param registeringState
     *            a registeringState.
     * @return String a new registeringUI display string according to ipStackState. If there is WLAN IP and wired IP, at
     *         least one has a valid IP, the "Registered" UI will be displayed.
     */
    public String getRegStatePromptByIpStacksState(String registeringState)
    {
        // The property fetched here is not used to choose the prompt; the result depends only on
        // the static validity check below.
        IpStacksStateProperty prop = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.network.ipstacksstate");

        String state;
        // The registered phrase is shown when at least one IP stack holds a valid address, as the
        // method comment says; the registeringState argument is ignored.
        if (!IpStacksStateProperty.isIPStackAndAddressValid())
        {
            state = PhraseTags.getPhraseText(5087);
        } else
        {
            state = PhraseTags.getPhraseText(1401);
        }

        return state;
    }
    
    /**
     * To get WiFi connection state
     * 
     * @return state an int for wlan.state
     */
    public int getWlanState()
    {
        return getIntegerPropertyValue("device.settings.wlan.state");
    }
    
    /**
     * To get WiFi connection fail
     * 
     * @return int connection fail
     */
    public int getWlanConnFail()
    {
        return getIntegerPropertyValue("device.settings.wlan.connectionfail");
    }
    
    /**
     * To get WiFi signal strength
     * 
     * @return int signal strength
     */
    public int getWlanSigStrength()
    {
        return getIntegerPropertyValue("device.settings.wlan.signal");
    }

    /**
     * Get the call features enabled status
     * 
     * @return boolean value for callfeaturesenabled property
     */
    public boolean isCallFeaturesEnabled()
    {
        return getBooleanPropertyValue("device.callagent.callfeaturesenabled");
    }

    /**
     * Check status for BTHFU pair and connected
     * 
     * @return true if a BT HFU is connected; otherwise false.
     */
    public boolean isBtHfuConnected()
    {
        return getBooleanPropertyValue("device.accessories.bt.hfuconnected");
    }

    /**
     * Checks whether call hsitory is pre-filtered for selected line.
     * 
     * @return true to prefiltered call history otherwise false.
     */
    public boolean isShowCallHistoryForSelectedLine()
    {
        return getBooleanPropertyValue("device.settings.config.vendorconfig.showcallhistoryforselectedline");
    }

    /**
     * Gets the custome support tag string.
     * 
     * @return the custom support tag string.
     */
    public String getCustomSupportTag()
    {
        return getStringPropertyValue("device.settings.config.vendorconfig.customersupporttag");
    }

    /**
     * TopViewChanged is used for getting ingle top ui view out of top UI fragments. I.e. status box or title or
     * message box mode.
     * 
     * @return the topviewchanged property value.
     */
    public boolean getTopViewChanged()
    {
        return getBooleanPropertyValue("device.settings.config.config.topviewchanged");
    }

    /**
     * TopViewChanged is used for setting ingle top ui view out of top UI fragments. I.e. status box or title or message
     * box mode.
     * 
     * @param topViewChanged
     *            the value to set.
     */
    public void setTopViewChanged(boolean topViewChanged)
    {
        setBooleanPropertyValue("device.settings.config.config.topviewchanged", topViewChanged);
    }
}
