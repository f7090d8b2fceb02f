package cip.callui;

import cip.accessibility.VF_Service;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallControlFeature;
import cip.callagent.LineFeature;
import cip.callagent.SpeedDialFeature;
import cip.cfg.DeviceLines;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.ui.DeviceUI;
import cip.userio.ILineKeyListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;

/**
 * The LineKeyManager handles line key processing on the device.
 *
 */

public final class LineKeyManager implements ILineKeyListener, IFeatureListener,
        IPropertyListener, IUriListener, ILineResourceManagerDelegate {

    /**
     * This is the Line LineResource
     */
    private LineResource lineResource;

    /**
     * This is the Speed Dial LineResource
     */
    private LineResource speedDialResource;

    /**
     * This is the dynamic feature LineResource
     */
    private LineResource dynamicFeatureResource;

    /**
     * This is the line LineResource listener.
     */
    private IFeatureListener lineResourceListener;

    /**
     * This is the speed dial LineResource listener.
     */
    private IFeatureListener speedResourceListener;

    /**
     * This is the generic purpose InputManager.
     */
    private InputManager inputManager;

    /**
     * This is the ILineKeyListener for InputManager
     */
    private ILineKeyListener lineKeyListener;

    /**
     * There is a push URI for each top line
     */
    private UriRegistryEntry[] lineUris = new UriRegistryEntry[DeviceLines.getMaxLineCount()];

    /**
     * Feature URIs for each line.
     */
    private UriRegistryEntry[] featureUris = new UriRegistryEntry[DeviceLines.getMaxLineCount()];

    /**
     * These are the URIs for the session keys
     */
    private UriRegistryEntry[] sessionUris = new UriRegistryEntry[0];

    /**
     * Entry for the Key:Release URI, created in initialize and disposed in dispose.
     */
    private UriRegistryEntry releaseUri;

    /**
     * This is a boolean for indicating the initialization state of the object
     */
    private boolean initialized = false;

    /**
     * This is the single LineKeyManager instance
     */
    private static LineKeyManager instance = null;

    /**
     * CallUiModel instance
     */
    private CallUiModel callUiModel = null;


    /**
     * line key Handler for x lines mode
     */
    AbstractLineKeyHandler lineKeyHandler;

    /**
     * enhanced line key Handler
     */
    AbstractLineKeyHandler enhancedLineKeyHandler;

    /**
     * dynamic line key Handler
     * such as: SERVICELINK, VOICEMAIL ...
     */
    AbstractLineKeyHandler dynamicKeyHandler;

    /**
     * default line key Handler
     */
    AbstractLineKeyHandler defaultKeyHandler;

    /**
     * speed dial key Handler
     */
    AbstractLineKeyHandler speedDialKeyHandler;

    /**
     * URI key Handler
     */
    AbstractLineKeyHandler uriKeyHandler;

    /**
     * local speed dial key Handler
     */
    AbstractLineKeyHandler localSpeedDialKeyHandler;

    /**
     * Linemode property read on every key and URI event to decide between line and session
     * handling; it stays null until initialize runs.
     */
    private BooleanProperty lineModeProperty;

    /**
     * Property listener.
     */
    private IPropertyListener.Proxy propertyListener;

    /**
     * Constructor which initializes member variables to default state.
     *
     */
    private LineKeyManager(MessageQueueManager queueManager, CallUiModel callUiModel) {
        // Resources and handlers are built here but not registered; initialize does the
        // registration.
        this.callUiModel = callUiModel;
        lineResource = new LineResource("resource.line", false, this, new int[0]);
        speedDialResource = new LineResource("resource.speed", false, this, new int[0]);
        dynamicFeatureResource = new LineResource("resource.dynamicfeature", false, this, new int[0]);

        // create all handlers
        lineKeyHandler = new LineKeyHandler(callUiModel);
        enhancedLineKeyHandler = new EnhancedLineKeyHandler(callUiModel);
        dynamicKeyHandler = new DynamicKeyHandler(callUiModel);
        defaultKeyHandler = new DefaultKeyHandler(callUiModel);
        speedDialKeyHandler = new SpeedDialKeyHandler(callUiModel);
        uriKeyHandler = new UriKeyHandler(callUiModel);
        localSpeedDialKeyHandler = new LocalSpeedDialKeyHandler(callUiModel);
    }

    /**
     * Get the instance
     */
    public static LineKeyManager getInstance() {
        return instance;
    }


    /**
     * Create the LineKeyManager instance
     */
    public static LineKeyManager createInstance(MessageQueueManager queueManager,
                                                CallUiModel callUiModel) {
        if (instance == null) {
            // The first call fixes the model. Later calls return the existing instance and ignore
            // their arguments, and the queueManager argument is never stored.
            instance = new LineKeyManager(queueManager, callUiModel);
        }

        return instance;
    }

    /**
     * Initialize the object.
     *
     * This method will register the Line, Speed Dial and dynamic feature LineResources with the
     * SystemManager. It will also obtain the InputManager and register an ILineKeyListener
     * with it. This listener is used to receive line key events.
     */
    public void initialize() {
        // The flag makes repeated calls no-ops until dispose clears it.
        if (!initialized) {
            initialized = true;

            // Register the line LineResource
            SystemManager.registerResource(lineResource);
            // Each resource is registered before it is marked available, and dispose reverses this
            // order.
            lineResource.setAvailable(true);

            // Register the speed dial LineResource
            SystemManager.registerResource(speedDialResource);
            speedDialResource.setAvailable(true);

            // Register the dynamic feature LineResource
            SystemManager.registerResource(dynamicFeatureResource);
            dynamicFeatureResource.setAvailable(true);

            // listen to property events to handle linemode changes.
            MessageQueueManager queueManager = callUiModel.getApplicationProxy().getQueueManager();

            IPropertyListener.Dispatcher d = new IPropertyListener.Dispatcher(this);
            // Property and line key events go through queue proxies, so these callbacks run on the
            // application queue rather than on the caller's thread.
            propertyListener = (IPropertyListener.Proxy)queueManager.createProxy(d,
                    IPropertyListener.FAMILY);

            // Obtain a sub interface to the InputManager from the Input Layer.
            // The InputManager is used to listen to line key events from the
            // application.
            ILineKeyListener.Dispatcher dispatcher = new ILineKeyListener.Dispatcher(this);
            lineKeyListener = (ILineKeyListener) queueManager.createProxy(
                    dispatcher, ILineKeyListener.FAMILY);
            inputManager = (InputManager)SystemManager.getService(InputManager.class)
                    .getInterface(InputManager.class);
            inputManager.addListener(lineKeyListener, ILineKeyListener.class);

            // create more natural property access
            lineModeProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.linemode");
            // The listener is added here, but dispose never removes it.
            lineModeProperty.addListener(propertyListener);

            // create line and feature uri proclaims.
            int lineCount = DeviceLines.getEffectiveLineFeatureCount();
            // The array length is the maximum line count, so this assumes the effective feature
            // count never exceeds it. Example: with 8 features, Key:Line1 to Key:Line8 are created
            // in slots 0 to 7.
            for (int i = 0; i < lineCount; i++)
                lineUris[i] = new UriRegistryEntry(this, "Key:Line" + (i + 1));

            for (int i = 0; i < lineCount; i++)
                featureUris[i] = new UriRegistryEntry(this, "Key:Feature" + (i + 1));

            // session uris are only needed if linemode is not enabled
            if (DeviceLines.supportSessionLineMode() && !lineModeProperty.getValue()) {

                // The session array has length 0 and this loop never runs, so no session URIs are
                // created.
                for(int i = 0; i < 0; i++) {
                    sessionUris[i] = new UriRegistryEntry(this, "Key:Session" + (i + 1));
                }
            } else
                // initialize the linemode row.
                ((EnhancedLineKeyHandler)enhancedLineKeyHandler).initialize();

            // The release URI is created whatever the line mode.
            releaseUri = new UriRegistryEntry(this, "Key:Release");
        }
    }

    /**
     * Reset the object.
     *
     * This method will unregister the Line, Speed Dial and dynamic feature LineResources.
     * It will also remove the line key listener from the InputManager and dispose the URIs.
     */
    public void dispose() {
        if (initialized) {
            initialized = false;

            ((EnhancedLineKeyHandler)enhancedLineKeyHandler).dispose();
            ((AbstractLongShortPressingKeyHandler)localSpeedDialKeyHandler).dispose();
            ((AbstractLongShortPressingKeyHandler)speedDialKeyHandler).dispose();

            // Unregister the Line LineResource
            lineResource.setAvailable(false);
            // The resource is marked unavailable before it is unregistered, so it is not seen as
            // available after unregistering.
            SystemManager.unregisterResource(lineResource);

            // Unregister the speed dial LineResource
            speedDialResource.setAvailable(false);
            SystemManager.unregisterResource(speedDialResource);

            // Unregister the dynamic feature LineResource
            dynamicFeatureResource.setAvailable(false);
            SystemManager.unregisterResource(dynamicFeatureResource);

            // Remove the line key listener from the InputManager
            inputManager.removeListener(lineKeyListener);

            // The arrays are cleared to null so a later initialize can fill them again.
            disposeUris(lineUris);
            disposeUris(featureUris);
            disposeUris(sessionUris);

            disposeUri(releaseUri);
        }
    }

    /**
     * Slots never filled or already cleared stay null, so null is skipped.
     */
    private void disposeUri(UriRegistryEntry uri) {
        if (uri != null)
            uri.dispose();
    }

    /**
     * This method disposes all of the UriRegistry Entries from the array provided
     * and sets the array to all null values.
     */
    private void disposeUris(UriRegistryEntry[] uris) {
        for (int i = 0; i < uris.length; i++) {
            disposeUri(uris[i]);
            uris[i] = null;
        }
    }

    // ----------------------------------------------------------------------
    // ILineResourceManagerDelegate methods

    @Override
    public void subscribe(IFeatureListener listener, LineResource resource,
                          int[] restoreInstanceIDs) {

        // Only a LineResource named resource.line sets the listener. Speed dial and dynamic
        // subscriptions are ignored, so speedResourceListener stays null.
        if (resource.getClass() == lineResource.getClass()) {
            if (resource.getName().equals("resource.line"))
                lineResourceListener = listener;
        }
    }

    @Override
    public void unsubscribe(LineResource resource) {
        // Like subscribe, only the LineResource named resource.line clears the line listener.
        if (resource.getClass() == lineResource.getClass()) {
            if (resource.getName().equals("resource.line"))
                lineResourceListener = null;
        }
    }

    /**
     * Set a LineFeature on line 'instanceID' of the LineResource.
     *
     * @param feature to set for the line.
     * @param resource which should set the given feature on its instance.
     */
    @Override
    public void setFeature(Feature feature, LineResource resource) {
        // nothing to do
    }

    // ----------------------------------------------------------------------
    // IPropertyListener

    @Override
    public void propertyAdded(Property property) {}
    @Override
    public void propertyRemoved(Property property) {}
    @Override
    public void propertyChanged(Property property) {

        // The manager is registered only on the linemode property, but the name check guards
        // against other notifications.
        if(property.getName().equals("device.settings.config.vendorconfig.linemode")) {

            CallUiHelper.debug(this.getClass().getName(), "propertyChanged",
                    "lineMode: " + lineModeProperty.getValue());

            // check for removal of lines.
            int lineCount = DeviceLines.getEffectiveLineFeatureCount();

            // The arrays are not resized. Entries above the current count are disposed, and
            // missing entries below the current count are recreated.
            updateUriRegistries(lineCount, lineUris, "Key:Line");
            updateUriRegistries(lineCount, featureUris, "Key:Feature");

            // The session count is 0 in both modes, so all session URIs are removed.
            int sessionCount = 0;
            if (lineModeProperty.getValue())
                sessionCount = 0;

            updateUriRegistries(sessionCount, sessionUris, "Key:Session");

            // Turning linemode on reinitializes the enhanced handler. Turning it off does not
            // dispose it.
            if (lineModeProperty.getValue())
            ((EnhancedLineKeyHandler)enhancedLineKeyHandler).initialize();
        }
    }

    /**
     * Below the array length, entries from minCount upward are disposed, walking down from the
     * end, and null slots below minCount are refilled. At exactly the length, null trailing slots
     * are refilled until the first existing entry. A count above the length changes nothing.
     * Example: length 8, minCount 5 disposes slots 7 to 5.
     */
    private void updateUriRegistries(int minCount, UriRegistryEntry[] registries,
                                       String uriPrefix) {
        int totCount = registries.length;
        // remove old non-null ones
        if (minCount < totCount ) {
            // URI numbers are one-based, so slot i carries uriPrefix + (i + 1).
            for (int i = totCount - 1; i >= minCount; i--) {
                if (registries[i] != null) {
                    registries[i].dispose();
                    registries[i] = null;
                }
            }
            for (int i = 0; i < minCount; i++) {
                if (registries[i] == null)
                    registries[i] = new UriRegistryEntry(this, uriPrefix + (i + 1));
            }
        } else if (minCount == totCount) {

            // add new ones from the end until an existing entry is found
            for (int i = totCount - 1; i >= 0; i--) {
                if (registries[i] == null) {
                    registries[i] = new UriRegistryEntry(this, uriPrefix + (i + 1));
                } else
                    break;
            }
        }
    }

    // ----------------------------------------------------------------------
    // IUriListener methods

    @Override
    public void uriFired(String uri, PendingElement element) {

        CallUiHelper.debug(this.getClass().getName(), "uriFired", "uri=" + uri);

        if (uri.startsWith("Key:Line")) {
            String lineNumber = uri.substring("Key:Line".length(), uri.length());
            // Line and feature URIs both go to the same line key path. A non-numeric suffix throws
            // NumberFormatException before the success response is added.
            uriFireLineKey(Integer.parseInt(lineNumber));
            element.addUriResponse(uri, "Success", 0);
        } else if (uri.startsWith("Key:Feature")) {
            String lineNumber = uri.substring("Key:Feature".length(), uri.length());
            uriFireLineKey(Integer.parseInt(lineNumber));
            element.addUriResponse(uri, "Success", 0);
        } else if (uri.startsWith("Key:Session")) {
            String sessionNumber = uri.substring("Key:Session".length(), uri.length());
            int sessionIndex = Integer.parseInt(sessionNumber);
            // somebody wants to 'select' a session - just fire a down and up
            // - which get translated internally to perform the right actions.
            processSessionKey(sessionIndex, KeyAction.DOWN);
            processSessionKey(sessionIndex, KeyAction.UP);
            element.addUriResponse(uri, "Success", 0);
        } else if (uri.startsWith("Key:Release")) {
            LineListModel linelistModel = CallUi.getCallUIModel().getLineListModel();
            SessionItemModel sessionItemModel = linelistModel.getActiveSession();
            if (sessionItemModel != null) {
                //if vendor.dialToneFromReleaseKey is true, cp false, SessionItemModel->providDialtonefromReleaseKey false,
                // call the function
                BooleanProperty prop = (BooleanProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.config.vendorconfig.dialToneFromReleaseKey");
                BooleanProperty cpProp = (BooleanProperty)SystemManager.getPropertyManager().
                        getProperty("device.callagent.callpreservationisactive");
                // The dial tone flag is set at most once per session, and only while call
                // preservation is inactive.
                if (prop.getValue() && !cpProp.getValue()
                        && !sessionItemModel.isProvidDialTonefromReleaseKey()) {
                    sessionItemModel.setProvidDialTonefromReleaseKey(true);
                }
                // invoke the feature to end call
                sessionItemModel.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
            }

            // Success is reported even when there is no active session and nothing was ended.
            element.addUriResponse(uri, "Success", 0);
        }
    }

    private void uriFireLineKey(int lineNumber) {

        // we're in line mode active and doing a line key fire on top line -
        // fire it as a session key.
        if (lineModeProperty.getValue() && lineNumber > 0 && lineNumber <= DeviceLines.getLineCount()) {

            // uriFire to do a key down and key up
            int sessionNumber = lineNumber - 0;

            processSessionKey(sessionNumber, KeyAction.DOWN);
            processSessionKey(sessionNumber, KeyAction.UP);
        } else {

            // uriFire to do a key down and key up
            processLineKeyInternal(lineNumber, KeyAction.DOWN);
            processLineKeyInternal(lineNumber, KeyAction.UP);
        }
    }

    /**
     * This is the URI interface listener handler. This is used to handle
     * events from the RegistryEntries.
     *
     * @param uri the URI which was fired.
     * @param callID the callID identifying this event if any.
     * @param element the pending element for this URIS response.
     */
    @Override
    public void uriFired(String uri, int callID, PendingElement element) {
        // The call ID is ignored; both overloads behave the same.
        uriFired(uri, element);
    }

    // ----------------------------------------------------------------------
    // IFeatureListener methods

    /**
     * This method processes the LineFeature invoke event and forwards the event to the correct
     * listener.
     *
     * Only LineFeature and SpeedDialFeature invocations are forwarded.
     *
     * @param feature a feature
     * @param invokeType a feature invocation type
     */
    @Override
    public void featureInvoked(Feature feature, int invokeType) {
        IFeatureListener listener = null;

        // The check uses the exact class, so subclasses of LineFeature or SpeedDialFeature are not
        // forwarded.
        if (feature.getClass() == LineFeature.class)
            listener = lineResourceListener;
        else if (feature.getClass() == SpeedDialFeature.class)
            listener = speedResourceListener;

        if ((listener != null) && (feature.wantsInvocation(invokeType))) {
            listener.featureInvoked(feature, invokeType);
        }
    }

    public void crossLineFeature(LineFeature feature, int invokeType) {
        LineItemModel lineItemModel = callUiModel.getLine(feature.getInstance());

        int sessionCountOfLine = lineItemModel.getSessionCount();

        int ledState = lineItemModel.getLedState();

        CallUiHelper.debug("LineKeyManager",
                "crossLineFeature",
                "ledState=" + ledState + ", sessionCountOfLine =" + sessionCountOfLine);

        // A && binds tighter than ||, so state 6 needs zero sessions while state 20 does not, and
        // both need enhanced line mode.
        if((ledState == 20 || 
            ledState == 6  && sessionCountOfLine == 0)
            		&& callUiModel.isEnhancedLineMode()) {
            ((EnhancedLineKeyHandler)enhancedLineKeyHandler).featureInvoked(feature, invokeType);
        }
    }

    /**
     * Mapping Line type to a line key handler.
     * If special line key type is find, call special line key handler
     * otherwise, find the line type for generic purpose
     */
    public AbstractLineKeyHandler mapLineKeyHandler(int lineKeyType, int lineType) {

        // Key type 1 is a line key, and its handler depends on enhanced line mode. Key types 2 and
        // 3 pick a handler by line type. Anything unmapped falls back to the default handler.
        switch (lineKeyType) {
            case 1:
                if(callUiModel.isEnhancedLineMode()) {
                    return enhancedLineKeyHandler;
                }
                return lineKeyHandler;
            case 2:
                switch(lineType) {
                    case 0:
                        return speedDialKeyHandler;
                    case 1:
                        return localSpeedDialKeyHandler;
                    case 2:
                        return dynamicKeyHandler;
                    default:
                        return defaultKeyHandler;
                }
            case 3:
                switch (lineType) {
                    case 0:
                        return dynamicKeyHandler;
                    case 1:
                        return uriKeyHandler;
                    default:
                        return defaultKeyHandler;
                }
            default:
                return defaultKeyHandler;
        }
    }

    /*
     * dispatch line key to proper handler
     */
    public void doLineKey(int i, KeyAction keyAction) {
        AbstractLineKeyHandler handler = null;
        LineItemModel lineItem = callUiModel.getLine(i);

        if (lineItem == null) {
            // With no model for the instance, the local speed dial handler is used.
            handler = mapLineKeyHandler(2, 1);
        } else {
            boolean isRegistered = true;
            if (lineItem.getFeature() instanceof LineFeature) {
                isRegistered = ((LineFeature) lineItem.getFeature()).isRegistered();
            }

            boolean canPreserveCall = false;
            // A preserved call on a top line is handled even when the
            // call features are unavailable or the line is not registered.
            if (callUiModel.callUiHelper.isCallPreservation() &&
                lineItem.getLineKeyType() == 1 &&
                lineItem.getTopSession() != null && lineItem.getTopSession().isPreservedCall()) {
                canPreserveCall = true;
            }
            // A && binds tighter than ||: a preserved call is enough; otherwise call features must
            // be available and the line registered.
            if (canPreserveCall || !CallUi.callFeaturesUnavailable() && isRegistered) {
                handler = mapLineKeyHandler(lineItem.getLineKeyType(), lineItem.getLineType());
            }
        }

        if (handler != null && handler.isValidKeyAction(keyAction)) {
            // Voice feedback is checked on key down only. If it consumes the key, the handler is
            // skipped.
            if (VF_Service.isEnabled() && keyAction.equals(KeyAction.DOWN)) {
                String text = null;
                if (lineItem != null) {
                    // This assumes every line item has a feature; a null feature would throw here.
                    text = lineItem.getFeature().getLabel();
                    if ((text == null || text.equals("")) && lineItem.getFeature() instanceof LineFeature) {
                        text = ((LineFeature) (lineItem.getFeature())).getDn();
                    }
                    // Without a line item, null text is passed to voice feedback.
                    if (text == null) {
                        text = "";
                    }
                }

                if (VF_Service.check_key_voice_feedback(text)) {
                    return;
                }
            }
            handler.processLineKeyEvent(i, keyAction);
        }
    }

    /**
     * This method processes the line key event.
     *
     * The line key is passed to the currently active LineMode.
     *
     * @param lineInstance on which the line key event has occurred.
     * @param keyAction the line key event that was received.
     */
    @Override
    public void processLineKey(int lineInstance, KeyAction keyAction) {
        // The offset is 0, so the instance is never changed.
        if (lineModeProperty.getValue() && lineInstance > 0)
            lineInstance += 0;

        processLineKeyInternal(lineInstance, keyAction);
    }


    private void processLineKeyInternal(int lineInstance, KeyAction keyAction) {
        // In RTL, instances up to 0 are handled as session keys, while processSessionKey below
        // sends RTL session keys to the line path.
        if (DeviceUI.isRTL() && lineInstance <= 0)
            callUiModel.getLineMode().processSessionKey(lineInstance, keyAction) ;
        else
            callUiModel.getLineMode().processLineKey(lineInstance, keyAction);
    }

    /**
     * This method processes the session key event.
     *
     * The session key is passed to the currently active LineMode.
     *
     * @param sessionInstance on which the session key event has occurred.
     * @param keyAction the session key event that was received.
     */
    @Override
    public void processSessionKey(int sessionInstance, KeyAction keyAction) {
        // For RTL, use Line Key Action to ensure exchange direction
        // even when the line is not PLAR
        if (DeviceUI.isRTL()) {
            callUiModel.getLineMode().processLineKey(sessionInstance, keyAction) ;
        } else {
            callUiModel.getLineMode().processSessionKey(sessionInstance, keyAction);
        }
    }

    /**
     * For lines where we have more options.
     */
    @Override
    public void processLineMoreKey(int lineInstance, KeyAction keyAction) {
        callUiModel.openLineContextMenu(lineInstance);
    }
}
