package cip.comp;

import cip.accessibility.SLComponentTypeAccessibility;
import cip.accessibility.VF_Params;
import cip.accessibility.VF_Service;
import cip.app.AppSoftkeyFeature;
import cip.app.Feature;
import cip.app.GestureFeature;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.KateInputFeature;
import cip.app.KeypadFeature;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.app.Status;
import cip.app.TextInputFeature;
import cip.app.TouchFeature;
import cip.callhist.CallHistoryItemModel;
import cip.callui.CallDetailItemModel;
import cip.callui.CallUi;
import cip.callui.LineListMenuModel;
import cip.cfg.DeviceInputCapabilities;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.util.List;
import cip.util.ListIterator;
import cip.util.ListValue;
import cip.util.TimeFormat;
import cip.video.CameraControl;
import cip.video.VideoPreviewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

abstract public class SLComponentModel implements SLControllerIF, InputWatcher {

    // /////////////////////////////////////////////////////////////////
    // Public static constants
    // /////////////////////////////////////////////////////////////////
    public static final int FIELD_LABEL          = 1;
    public static final int FIELD_TITLE          = 2;
    public static final int FIELD_SUB_TITLE      = 3;
    public static final int FIELD_PROMPT         = 4;
    public static final int FIELD_INPUT_TEXT     = 5;
    public static final int FIELD_STATE          = 6;
    public static final int FIELD_SELECTED_INDEX = 7;
    public static final int FIELD_LIST           = 8;
    public static final int FIELD_REPLACE_LIST   = 9;
    public static final int FIELD_SOFTKEY        = 11;
    public static final int FIELD_CORNER_KEY     = 12;
    public static final int FIELD_PAGE_INFO      = 13;
    public static final int FIELD_DURATION       = 14;
    public static final int FIELD_LISTITEM_SOFTKEY = 15;
    public static final int FIELD_ERROR_HINT     = 16;
    public static final int FIELD_DYNAMIC_LABEL  = 17; 
    public static final int FIELD_IGNORED_SESSIONS = 18;
    public static final int FIELD_ALERTING_INDEX = 19; 
    public static final int FIELD_DATA_TYPE      = 20;
    public static final int MAX_FIELD            = 21;

    private static final int ALL_FEATURES_DISABLED = 0;
    private static final int ALL_FEATURES_ENABLED = -1;

    
    protected Feature[] dynamicFeatureSet = new Feature[0];
    protected Feature[] copyDynamicFeatureSet = new Feature[0];
    protected Status theStatus;
    private String name = null;

    private IFeatureListener featureListener; 
    
    protected boolean        highlited     = false;
    protected boolean        opened        = false;

    protected String highlitedName = null;

    private boolean          isInitialized = false;
    private boolean isInputEditingBeforePause = false;
    
    private String title = null;
    private String subTitle = null;
    private String prompt = null;
    private String plainTextPrompt = null;
    private String reservedField = null;
    private String errorHint = null;
    private String dynamicLabel = null;
    private int state = -1;
    private int alertType = -1;
    private boolean isLocked = false;

    protected ListValue theList = null;
    private int selectedIndex = 0;
    private int selectedTabIndex = 0;
    
    protected InputItemModel inputField = null;

    protected SLTaskModel.ApplicationProxy proxy;

    private SLComponentView view = null;

    // controls whether or not this SLController is receiving feature
    // events from the soft keys
    private boolean isReceivingFeatureEvents = true; 

    // controls whether or not this SLController is actually receiving
    // keyboard and numeric input data for display
    protected boolean isModelReceivingKeypad = false;

    // this SLController is receiving numeric data from the KBD /
    // NumInput application
    protected boolean isReceivingKeypad = true;
    protected boolean isReceivingNavigation = true;

    private SLComponentModel _parent = null;
    private LinkedHashMap _children = null;

    //
    // UI element, have focus
    //
    protected String focusElement = LIST;
    public static final String INPUT_FIELD = "INPUT_FIELD";
    public static final String FILTER_TAB = "FILTER_TAB";
    public static final String LIST = "LIST";
    
    private IPropertyListener propertyListener = null;
    
    private boolean showIndex = true;
    private boolean isFullscreen = true;
    private boolean isTransparent = false;
    
    BooleanProperty cameraShutterStateProp = null;
    private boolean isUserInteraction = false;
    
    private int type_accessibility = SLComponentTypeAccessibility.TYPE_DEFAULT;

    protected PageLabel pageLabel = null;
    protected PageTabs pageTabs = null;
    protected PageInfo pageInfo = null;
    protected CornerKeyModel cornerKey = null;
    protected int dataType = -1;
    protected String customizedName = null;
    protected String customizedValue = null;

    public boolean isShowIndex() {
        return showIndex;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public void setFullscreen(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    public boolean isTransparent() {
        return isTransparent;
    }

    public void setTransparent(boolean isTransparent) {
        this.isTransparent = isTransparent;
    }
    
    public IPropertyListener getPropertyListener() {
		return propertyListener;
	}

	// Constructors
    public SLComponentModel(String name) {
        this(name, SLComponentTypeAccessibility.TYPE_DEFAULT);
    }
    
    public SLComponentModel(String name, Feature focusFeature) {
        this(name, focusFeature, SLComponentTypeAccessibility.TYPE_DEFAULT);
    }

    public SLComponentModel(String name, int type_accessibility) {
        this(name, new ComponentFeature("", false, 0, null), 
                type_accessibility);
    }

    public SLComponentModel(String name, Feature focusFeature, 
            int type_accessibility) {
        this.type_accessibility = type_accessibility;  
        featureListener = new IFeatureListener() {
            public void featureInvoked(Feature feature, int reason) {
                // check Voice Feedback Service
                if (VF_Service.isEnabled() && isVFAnnouncementSupported()) {
                    if (feature instanceof KateInputFeature) {
                        // disable check keyPress for TextInputFrame
                        SLComponentModel.this.featureInvoked(feature, reason);
                    } else if (VF_Service.check_key_voice_feedback(feature) == true) {
                        // key handled by voice feedback, do nothing
                    } else {
                        SLComponentModel.this.featureInvoked(feature, reason);
                    }
                } else {
                    SLComponentModel.this.featureInvoked(feature, reason);
                }
            }
        };
        // refreshes the list item whose property changed
        propertyListener = new IPropertyListener() {
        	
        	public void propertyAdded(Property property) {

        	}
        	// Only the first list item bound to a property with the changed name is refreshed.
        	// Softkeys are recomputed only when that item is the current selection, because the
        	// features depend on it.
        	public void propertyChanged(Property property) {
        		cip.util.List list = null;
        		ListItemModel item = null; 
        		if(property != null && SLComponentModel.this.theList != null) {
            		list = SLComponentModel.this.theList.get(); 
            		for( ListIterator listItr = list.listIterator(); listItr.hasNext();) {
            			Object obj = null;
            			ListItemModel local_item = null;
            			obj = listItr.next();
            			if(!(obj instanceof ListItemModel))
            				continue;
            			local_item =(ListItemModel) obj;
            			if((local_item.getProperty() != null) 
                				&& (local_item.getProperty().getName().equals(property.getName()))) {
            				item = local_item;
                			break;
                		}
					}
            		if(item != null) {

                		TraceDefaults.debug(getClass().getName(), "propertyChanged", property.getName() + ", to update the view");
                		item.setData(item.getPropertyValue());
                		SLComponentModel.this.updateListItem(item.getIndex()); 
                		// The cast assumes the selected entry is a ListItemModel or null; any
                		// other list object here throws ClassCastException.
                		ListItemModel currentSelected = (ListItemModel) getSelectedEntry(); 
                    	if(item == currentSelected) {
                    		SLComponentModel.this.setDynamicFeatures(getFeatures());
                    	}
            		}
        		}
        	}
        	public void propertyRemoved(Property property) {

        	}
        	
        };
        
        // The cast and the lookup run once per component, so invokeVideoPreview later reads this
        // shared property without looking it up again. If the property is absent, this field may
        // be null.
        cameraShutterStateProp = 
            (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.prefs.camerashutterstate");
        this.name = name;
    }

    // /////////////////////////////////////////////////////////////////
    // Public SLController API
    // /////////////////////////////////////////////////////////////////

    /**
     * Returns the name of this SLController
     * 
     * @return The name of this SLController
     */
    public final String getName() {
        return name;
    }

    /**
     * Set the name of this SLController
     * 
     * @param name
     *            The new name
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Retrieves the Customized Name of this SLController.
     */
    public final String getCustomizedName() {
        return customizedName;
    }

    /**
     * Retrieves the Customized Value of this SLController.
     */
    public final String getCustomizedValue() {
        return customizedValue;
    }

    /**
     * Sets the Customized Name and Value for this SLController.
     */
    public final void setCustomizedInfo(String name, String value) {
        customizedName = name;
        customizedValue = value;
    }

    /**
     * Return an array of Feature
     * 
     * @return an array of Feature
     */
    public final Feature[] getDynamicFeatures() {
        return dynamicFeatureSet;
    }

    public final Status getStatus() {
        return theStatus;
    }

    /**
     * for the next section, model get one view
     */
    public SLComponentView getView() {
        return view;
    }

    public void setView(SLComponentView view) {
        this.view = view;
    }

    public void clearDataChangeMask() {
        cip.util.List list = getList().get();
        for (int i = 0; i< list.size(); i++) {
            if(list.get(i) instanceof ListItemModel) {
                ((ListItemModel)list.get(i)).clearChangeMask();
            }
        }
    }

    /**
     * Activates or deactivates this SLController to receive feature events
     * from the feature keys coming from SLControllerView.
     * 
     * @param status
     *            Activate or deactivate this SLController
     */
    public final void receiveNavigationEvents(boolean status) {
        isReceivingNavigation = status;
    }

    /**
     * Activates or deactivates this SLController to receive numeric input
     * data from the KeyApplication.
     * 
     * @param status
     *            Activate or deactivate this SLController
     */
    public final void receiveKeypadEvents(boolean status) {
        isReceivingKeypad = status;
    }

    /**
     * Activates or deactivates this SLController to receive feature events
     * from the feature keys.
     * 
     * @param status
     *            Activate or deactivate this SLController
     */
    public final void receiveFeatureEvents(boolean status) {
        isReceivingFeatureEvents = status;
    }

    private INotifier getNotifierService() {
        return (INotifier)SystemManager.getService(INotifier.class).getInterface(
                                 INotifier.class);
    }
    
    /**
     * Use this function to consume an IPhid message as a feature event.
     * 
     * @param Message
     *            The message to be sinked
     */
    public final void inputEvent(final Message message) {

        // Only feature-family messages are decoded here, and each message gets a new
        // MyFeatureListener. Any other family is handed to the parent, which must exist or this
        // line throws.
        if(message.getFamily().getID() ==  IFeatureListener.FAMILY.getID()){
            MyFeatureListener.Dispatcher featureDispatcher = 
                (new MyFeatureListener()).dispatcher;
            featureDispatcher.sinkMessage(message);
        } else {
            getParent().inputEvent(message);
        }
    }
    
    // send Keyboard press events to Flipphone keyboard
    protected void invokeKeyPadFeature(Feature feature, int reason) {
        switch (reason) {
        // Keypad features arrive with reasons 2, 4 and 8; any other reason is ignored.
        case 2:
            processKeyDown(((KeypadFeature) feature).getKey());
            break;
        case 4 :
            processKeyUp(((KeypadFeature) feature).getKey());
            break;
        case 8 :
            processKeyRepeat(((KeypadFeature) feature).getKey());
            break;
        }
    }

    protected void invokeNavigationFeature(Feature feature, int reason) {
        NavigationKey nav_key = ((NavigationFeature)feature).getKey(); 
        // select key pressed in the call UI
        if((nav_key == NavigationKey.SELECT) && (reason == 4) 
                && (getClass().getName().equals("cip.callui.CallUiModel"))
                && (VF_Service.isLocaleSupported())){
            TraceDefaults.notice(getClass().getName(),
                    "invokeNavigationFeature",
                    "key is NavigationKey.SELECT for CallUiModel reason - "
                            + reason);
            VF_Service.check_selectkey_threepress();
        }
        // BACK acts only on key up (reason 4); see invokeNavBack.
        if (nav_key == NavigationKey.BACK) {
            invokeNavBack(reason);
        } else {
            // consume the feature event if InputHandler is editing this
            // field
            SLInputProxy instance = SLInputProxy.getInstance(getApplicationProxy()
                    .getAppName());
            
            // An editing input proxy gets the key first, but only while it is watching this model.
            // If the proxy returns false, the key still reaches the view.
            if (isModelReceivingKeypad
                    && instance != null
                    && instance.isEditing()
                    && (instance.getInputWatcher() == this)) {
                if(instance.processNavigationKey(nav_key))    
                    return;
            }
            view.processNavigationKey(nav_key);
        }
    }

    private void invokeNavBack(int reason) {
        // Only key up (4) triggers back, so holding or repeating the key does not fire BACK more
        // than once. The app BACK feature is passed to featureInvoked with reason 0.
        if (reason == 4) {
            announceBack();  // speak back for vf
            featureInvoked(Features.createApplicationFeature(Features.BACK), 0);
        }
    }

    protected void invokeBuiltinAppFeature(Feature feature, int reason) {
        // perform the method of the built-in feature app
        AppSoftkeyFeature appFeature = (AppSoftkeyFeature) feature;
        appFeature.invokeApp();
    }

    protected void invokeTouchFeature(TouchFeature feature, int reason) {
        int target = feature.getTouchEvent().getTarget();
        int index = feature.getTouchEvent().getIndex();
        int widgetType = feature.getTouchEvent().getWidgetType();
        String name = "";
        TraceDefaults.debug(getClass().getName(), "invokeTouchFeature", 
               " target: " + target + " widgetType:" +  widgetType + " index:" + index);
        // Touch targets: 1 is a list row, 2 a named button, 5 a popup request and 6 a change of
        // input focus. Any other target is ignored.
        switch (target) {
        case 1:
            // switch focus to LIST to display user selected entry
            if (index != getSelectedIndex() && index < getSize()) {
                SLInputProxy instance = SLInputProxy.getInstance(getApplicationProxy()
                        .getAppName());
                // The input proxy is not null-checked here, unlike in processKeyDown, so a missing
                // proxy throws.
                if(view.getModel().isModelReceivingKeypad
                   && instance.isEditing()
                   && (instance.getInputWatcher() == this)){
                    instance.stopInput(true);
                }
                setSelectedIndex(index);
            }
            performDefaultAction();
            break;
        case 2:
            name = feature.getTouchEvent().getName();

            if ("back".equals(name)) {
                invokeNavBack(4);
            } else if ("headset".equals(name)) {
                invokeAudioPathList();
            } else if ("preview".equals(name)){
                invokeVideoPreview();
            } else if ("lineList".equals(name)){
                 openLineListMenu();
            } else if ("more".equals(name)) { 
                openMoreSoftkeyMenu();
            } else if ("dnd".equals(name)) { 
                invokeDNDMenu();
            } else if ("srst".equals(name)) {
                invokeSRSTMenu();
            }
            
            break;
        case 5:
            int type = feature.getTouchEvent().getEventType();
            String prompt = feature.getTouchEvent().getPrompt();
            displayPopupAlert("", prompt, type);
            break;
        case 6:
            // manage input focus by select/enter input into desired input field 
            updateFocusElement(widgetType, index);
            break;
        }
    }
    
    protected void invokeGestureFeature(Feature feature, int reason) {        
        GestureFeature gestureFeature = (GestureFeature) feature;
        gestureFeature.invokeGesture();
        
    }

    protected void invokeTextInputFeature(TextInputFeature feature, int reason) {
        // forward text input to the input proxy if it is editing this model
        SLInputProxy proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        if(isModelReceivingKeypad
               && proxy != null
               && proxy.isEditing()
               && (proxy.getInputWatcher() == this)){
            switch (feature.getTextInputEvent().getTarget()) {
            case 3:
                proxy
                    .changeText(feature.getTextInputEvent().getChangedText(),
                            feature.getTextInputEvent().getCursorPosition());
                break;
            case 1:
                proxy.backspace();
                break;
            case 4:
                proxy.updateCursor(feature.getTextInputEvent()
                        .getCursorPosition());
                break;
            }
        }
        
    }

    protected void invokeAudioPathList() {
        
        boolean isHeadsetAvailable = PropertyHelper.getBooleanPropertyValue("device.settings.config.vendorconfig.headsetenable");
        boolean isSpeakerAvailable = PropertyHelper.getBooleanPropertyValue("device.settings.config.vendorconfig.speakerenable");
        
        // With neither a headset nor a speaker enabled there is no path to choose from, so a toast
        // is shown instead of the menu.
        if(!isHeadsetAvailable && !isSpeakerAvailable) {
            SLNotification item = new SLNotification(
                                                     1, 
                                                     2000,
                                                     PhraseTags.getPhraseText(4390),
                                                     "",
                                                     2);
            getNotifierService().startToastNotification(item);
        } else {            
            SLAudioPathListModel context = new SLAudioPathListModel();
            new SLContextMenuView(context, new SLContextMenuFullDisplay());
            
            addChild(context);
            openChild(context.getName());
        }
    }
    
    protected void invokeVideoPreview() {
        
        BooleanProperty cameraAPresence = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.prefs.cameraavail");
        
        boolean cameraAPresenceValue = cameraAPresence.getValue();
        
        // The camera availability check comes first, so an unavailable camera never reaches the
        // shutter-state check.
        if (!cameraAPresenceValue) {
            String cameraUnavailable = "";
            if(CameraControl.isCameraUpgrading()) {
                cameraUnavailable = PhraseTags.getPhraseText(5073);
            }
            else {
                cameraUnavailable = PhraseTags.getPhraseText(5074);
            }
            SLNotification item = new SLNotification(
                                                    1, 
                                                    2000,
                                                    cameraUnavailable,
                                                    "",
                                                    2);
            getNotifierService().startToastNotification(item);
            
        } else if(!cameraShutterStateProp.getValue()) {
            SLNotification item = new SLNotification(
                    1, 
                    2000,
                    PhraseTags.getPhraseText(5062),
                    "",
                    2);
            getNotifierService().startToastNotification(item);
        }
        else { 
            VideoPreviewModel context = new VideoPreviewModel();
            new SLContextMenuView(context, new SLContextMenuFullDisplay());
            
            addChild(context);
            openChild(context.getName());
        }
    }

    private void openMoreSoftkeyMenu() {
        SLContextMenuModel context = new SLContextMenuModel(true);
        new SLContextMenuView(context, new SLContextMenuFullDisplay());
        
        addChild(context);
        openChild(context.getName());
    }    
    
    private void invokeDNDMenu() {
         SLContextMenuModel context = new SLContextMenuModel();
        
        BooleanProperty dndon = 
            (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.sipprofile.sipcallfeatures.dndreject");
        
        String featureStatus;
        boolean value_dnd = dndon.getValue();
        if(value_dnd){
            featureStatus = PhraseTags.getPhraseText(8247);
        } else {
            featureStatus = PhraseTags.getPhraseText(8248);
        }
        ListItemModel item =       
                new ListItemModel(
                        0,
                        "",
                        0,
                        PhraseTags.getPhraseText(8246),
                        featureStatus,
                        null, // The feature
                        false,
                        false,
                        null, 
                        0,
                        false);
        
        context.getList().addLast( item );
        
        new SLContextMenuView(context, new SLContextMenuFullDisplay());
        
        addChild(context);
        openChild(context.getName());
    }    


    private void invokeSRSTMenu() {
        String phrase = "";
        SLContextMenuModel context = new SLContextMenuModel();
        
        if(SystemManager.getPropertyManager().propertyExists("device.callagent.idleprompt")){
            phrase = ((StringProperty) SystemManager.
                     getPropertyManager().getProperty("device.callagent.idleprompt")).getValue();
        }
 
        ListItemModel item =       
                new ListItemModel(
                        0,
                        "",
                        0,
                        PhraseTags.getPhraseText(8263),
                        phrase,
                        null, // The feature
                        false,
                        false,
                        null, 
                        0,
                        false);
        
        context.getList().addLast( item );
        
        new SLContextMenuView(context, new SLContextMenuFullDisplay());
        
        addChild(context);
        openChild(context.getName());
        
    }
    
    public void closeContextMenu() {
        // turn off the context menu
        BooleanProperty contextMenuState  = 
            (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.contextmenu.active");
        contextMenuState.setValue(false);
    }
    
    /**
     * While editing with this model as the watcher, the key goes to the input proxy. Otherwise it
     * goes to the view, but only when keypad capture is off and useNumeric() is true. With capture
     * on, processKeyDownEvent also always runs after the proxy.
     */
    public void processKeyDown(KeypadKey key) {            
        SLInputProxy instance = SLInputProxy.getInstance(getApplicationProxy().getAppName());  
        if (isModelReceivingKeypad
                && instance!=null
                && instance.isEditing() 
                && (instance.getInputWatcher() == this)){
            instance.processKeyDownEvent(key);
        } else if(!isModelReceivingKeypad &&useNumeric()) {
            processKeyByView(key, 2);
        }  
        
        if(isModelReceivingKeypad)
            processKeyDownEvent(key);
        // else ignore
    }

    public void processKeyUp(KeypadKey key) {
        SLInputProxy instance = SLInputProxy.getInstance(getApplicationProxy().getAppName());  
        if (isModelReceivingKeypad
                && instance!=null
                && instance.isEditing() 
                && (instance.getInputWatcher() == this)) {
            instance.processKeyUpEvent(key);
        } else if(!isModelReceivingKeypad &&useNumeric()) {
            processKeyByView(key, 4);
        }
        if(isModelReceivingKeypad)
            processKeyUpEvent(key);
        // else ignore
    }

    /**
     * Repeats go only to the view; the input proxy never sees repeat events.
     */
    public void processKeyRepeat(KeypadKey key) {
        if(!isModelReceivingKeypad &&useNumeric()) {
            processKeyByView(key, 8);
        }
        // else ignore
    }

    /**
     * dispatch the key event to the current View.
     */
    public final void processKeyByView(KeypadKey key, int operation) {
        switch (operation) {
        case 2:
            view.processKeyDown(key);
            break;
        case 4:
            view.processKeyUp(key);
            break;
        case 8:
            view.processKeyRepeat(key);
            break;
        }
    }

    protected boolean useNumeric() {
        return true;
    }
    
    protected void setDynamicFeatures(Feature[] set) {
        setDynamicFeatures(set, false);
    }

    /**
     * Softkeys are compared with the stored copies rather than the live array, so changes made in
     * place to features that were already set are still detected. forceSet skips this comparison.
     */
    protected void setDynamicFeatures(Feature[] set, boolean forceSet) {
        boolean isSameSK = isSameSkSet(set);
        TraceDefaults.debug(getClass().getName(), "setDynamicFeatures", "forceRefresh:" + forceSet + ",isSameSkSet:" + isSameSK);
        if(forceSet || !isSameSK) {
            dynamicFeatureSet = set;
            copyFeatures(set);
            notifyUpdateToView(FIELD_SOFTKEY);
            // The proxy is updated only while this component is highlighted; otherwise the set is
            // applied on the next activate or highlite.
            if (highlited) {
                proxy.controlDynamicFeatures(set, this);
            }
        }
    }
    
    protected void clearCopyDynamicFeatures() {
        copyDynamicFeatureSet = new Feature[0];
    }
    
    
    /**
     * Copies are kept so that isSameSkSet can compare them with the next set. A feature that
     * cannot be copied aborts the whole update: the exception is rethrown after the features array
     * has already been replaced.
     */
    private void copyFeatures(Feature[] set) {
        
        if(set == null){
            copyDynamicFeatureSet = new Feature[0];
            return;
        }
        
        copyDynamicFeatureSet = new Feature[set.length];
        
        for (int i = 0; i < set.length; i++) {
            try{
                // A null array entry is kept as null in the copy.
                copyDynamicFeatureSet[i] = (set[i] == null) ? null : set[i].copy();
            }catch(cip.util.UnsupportedOperationException e){
                TraceDefaults.warn(getClass().getName(), "copyFeatures", "feature not support copy: " 
                        + set[i].getClass().getName());
                throw e;
            }
        }
    }
 
    private boolean isSameSkSet(Feature[] set) {
        
        // A null set is never "the same", so passing null always triggers an update.
        if (set == null
                || copyDynamicFeatureSet.length != set.length){
            return false;
        }
        
        for(int i = 0; i < copyDynamicFeatureSet.length; i++){
           if(!Feature.skEquals(copyDynamicFeatureSet[i],set[i]))
               return false;
        }
        return true;
    }
    
    protected final void showSoftkeyBar(boolean vis) {
        if (highlited) {
            proxy.showSoftkeyBar(vis);
        }
    }
    
    public void setStatus(Status s) {
        
        theStatus = s;
        if (highlited) {
            // controls the displaying of status in the status bar
            proxy.controlStatus(s);
        }
    }

    protected final Status createStatus(String msg) {
        return proxy.createStatus(msg);
    }

    /**
     * For the periodical SLComponent, when an user
     * invoked an feature on the Component.
     *  
     */
    protected void userInteraction() {
    }
    
    /**
     * For the SLStaticMenuModel, when an user
     * invoked an feature on the StaticMenu.
     * @param changeList whether the list changed
     */
    protected void userInteraction(boolean changeList) {
    }
    
    protected void processUserinteraction(boolean changeList) {
        
        if(!changeList) {
            userInteraction();
        } else {
            userInteraction(true);
        }
    }

    /**
     * Search for the SLController child with given name.
     * 
     * @param childName
     *            the name of the child to search for
     * @return SLController named 'name'
     */
    public final SLComponentModel getChild(String childName) {
        Object[] children = getChildrenObjects();
        for (int i = 0; i < children.length; i++) {
            SLComponentModel child = (SLComponentModel) children[i];
            if (child.getName().equals(childName))
                return child;
        }
        return null;
    }

    /**
     * Follows the last-inserted child at each level (LinkedHashMap keeps insertion order) down to
     * a leaf. Returns this component when it has no children.
     */
    public final SLComponentModel getLastChildInHierarchy() {
        if (hasChildren()) {
            Object[] children = getChildrenObjects();
            return ((SLComponentModel)children[children.length - 1]).getLastChildInHierarchy();
        }
        
        return this;
    }

    /**
     * Determine if this SLController has children SLController's
     * 
     * @return true if this SLController has one or more chidren, false if no
     *         children
     */
    public final boolean hasChildren() {
        if (_children == null)
            return false;
        else
            return _children.size() > 0;
    }

    /**
     * Returns the ApplicationProxy instance
     * 
     * @return the ApplicationProxy instance
     */
    public final SLTaskModel.ApplicationProxy getApplicationProxy() {
        return proxy;
    }

    public final void setApplicationProxy(SLTaskModel.ApplicationProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Notify the parent to send the feature to child, the parent may feel the
     * event and process it
     * 
     * @param feature
     *            the Feature of the AppChrome's subcomponent
     * @param reason
     *            the reason for the notification
     */
    protected final void deferFeature(Feature feature, int reason) {
        if (hasParent() == true) {
            getParent().featureInvoked(feature, reason);
        }
    }
    
    /**
	 * Notify the parent to user interaction from child. the parent may feel the
	 * event and process it
	 */
    protected final void deferUserInteraction() {
        if (hasParent() == true) {
            getParent().processUserinteraction(false);
        }
    }
    
    /**
     * Asks the view to close this component.
     */
    protected final void closeMe() {
        getView().processClose();
    }

    /**
     * This method notifies the View that it is open and commands the View to
     * highlite the Child.
     *  
     */
    public final void openChild(String childName) {
        TraceDefaults
                .debug(getClass().getName(), "openChild", "open child "
                        + childName + " enter");
        // Cleared before the child activates so that this parent stops pushing softkeys and status
        // while the child owns them.
        highlited = false;
        
        SLInputProxy instance = SLInputProxy.getInstance(getApplicationProxy().getAppName());  
        if (instance.isEditing() && instance.getInputWatcher() == this) {
            // escape input model before opening a child
            instance.escapeInputMode();
        }
        
        // Throws NullPointerException if no child has that name.
        SLComponentModel child = getChild(childName);
        child.activate();
        TraceDefaults
                .debug(getClass().getName(), "openChild", "open child "
                        + childName + " exit");
    }

    protected final void closeChild(String childName) {
        TraceDefaults.debug(getClass().getName(), "closeChild", "close child "
                + childName + " enter");
        SLComponentModel child = getChild(childName);
        child.getView().processClose();
        TraceDefaults.debug(getClass().getName(), "closeChild", "close child "
                + childName + " exit");
    }
    
    protected void openMe() {
        TraceDefaults.debug(getClass().getName(), "openMe", "openMe enter");

        // Opening any view other than a context menu turns off the global context-menu flag.
        if (!(getView() instanceof SLContextMenuView)) {
            closeContextMenu();            
        }
        SLComponentView v = getView();
        v.processOpen();
        if (hasParent()) {
            getParent().getView().processChildOpened(isFullscreen);
            getParent().childOpened(getName());
        }

        TraceDefaults.debug(getClass().getName(), "openMe", "openMe exit");
    }

    public final void backspace() {
        // consume the feature event if InputHandler is editing this field
        SLInputProxy instance = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        if (instance.isEditing() && (instance.getInputWatcher() == this)) {
            instance.backspace();
        } 
    }

    protected final void addCharacter(String chr) {
        getView().processAddChar(chr);
    }

    protected final void forward() {
        getView().processForward();
    }

    protected final void backward() {
        getView().processBackward();
    }

    protected final void deleteCharacter() {
        getView().processDeleteChar();
    }

    /**
     * Notify the View to process the update of data.
     *  
     */
    public final void notifyUpdateToView() {
        
        getView().update(this);
    } 
    
    /**
     * Notify the View to process the update of given type data.
     *  
     */
    public final void notifyUpdateToView(int infoType) {
        
        getView().update(this, infoType);
    } 

    protected final void notifyChildUpdate() {
    }

    /**
     * remove myself from my parent.
     */
    protected void removeMe() {
        if (hasParent() == true) {
            getParent().removeChild(this);
        }
    }

    /**
     * start the submission of key events with keyboard controller
     *  
     */
    public final void startKeyEvents() {
        isModelReceivingKeypad = true;
    }

    /**
     * stop the submission of key events with keyboard controller
     *  
     */
    public final void stopKeyEvents() {
        isModelReceivingKeypad = false;
    }

    protected final void notifyHighliteThisToView(String name) {
        getView().processSelectThis(name);
    }

    protected final void notifyScrollToHomeToView() {
        getView().scrollControlToHome();
    }
    
    protected final void hideApp() {
        getView().hideApp();
    }

    protected final void showApp() {
        getView().showApp();
    }

    // ///////////////////////////////////////////////////////////////////////
    // Private classes and API
    // ///////////////////////////////////////////////////////////////////////
    protected boolean hasParent() {
        return getParent() != null;
    }

    /**
     * add a child into this SLController
     * 
     * @param ctrl
     *            the child to add
     */
    public final void addChild(SLComponentModel ctrl) {
        processAddChild(ctrl);
    }

    protected final void addChildren(SLComponentModel[] ctrls) {
        processAddChildren(ctrls);
    }

    /**
     * Order: the child must have its proxy and parent before initializeControl, because
     * initialization can use both. Adding a child under an existing name replaces that entry.
     */
    private void processAddChild(SLComponentModel ctrl) {
        String childName = ctrl.getName();
        if (_children == null) 
            _children = new LinkedHashMap();
        _children.put(childName, ctrl);
        ctrl.setApplicationProxy(proxy);
        ctrl.setParent(this);
        ctrl.initializeControl();
        updateMe();
    }

    /**
     * add an array of children into this SLController
     * 
     * @param controllers
     *            Array of SLControllers to add
     */
    private void processAddChildren(SLComponentModel[] controllers) {
        // This uses the name-keyed addChild, which sets the parent and proxy but does not call
        // updateMe. Only the first controller gets notifyChildUpdate.
        for (int i = 0; i < controllers.length; i++) {
            addChild(controllers[i].getName(), controllers[i]);
            controllers[i].initializeControl();
        }
        if (controllers.length>0)
            controllers[0].notifyChildUpdate();
    }

    private void processRemoveChild(String childName, boolean notifyUpdate) {
        if (isChild(childName)) {
            SLComponentModel ctrl = getChild(childName);
            if (_children != null) {
                ctrl = (SLComponentModel) _children.remove(childName);
                if (ctrl!=null)
                    ctrl.setParent(null);
            }
            
            if (notifyUpdate) {
                this.childRemovedNotifyAccessibility(childName);
            }
        }
    }
    
    /**
     * Remove all children from the parent
     */
    protected final void removeAllChildren() {
        Object[] keys;

        if (_children != null) {
            // iterate over a copy, removing a child changes the map
            keys = _children.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                removeChild((SLComponentModel) _children.get(keys[i]));
            }
        }
    }
    
    /**
     * Remove the child from the parent
     * @param child
     */
    public final void removeChild(SLComponentModel child) {
        if (child != null) {
            // Order: the pre-remove hook runs first, then the child's subtree is disposed, then
            // the child is unlinked from the map and this parent reactivates.
            preChildRemoved(child, true);
            child.disposeHierarchyControl();
            processRemoveChild(child.getName(), true);
        }
    }
    
    public final void removeChild(SLComponentModel child, boolean notifyUpdate) {
    	if (child != null) {
            preChildRemoved(child, notifyUpdate);
            child.disposeHierarchyControl();
            processRemoveChild(child.getName(), notifyUpdate);
        }
    }
    
    /**
     * Removes the child and disposes only the child itself, not its own
     * children.
     * @param child
     */
    public final void removeChildOnly(SLComponentModel child) {
        if (child != null) {
            preChildRemoved(child, false);
            child.disposeMeControl();
            processRemoveChild(child.getName(), false);
        }
    }
    
    /**
     * Notify the SLController that a child has been removed from it's
     * hierarchy
     * 
     * @param name
     *            The name of the child that has been removed.
     */
    public void childRemoved(String name) {
        TraceDefaults.debug(getClass().getName(), "childRemoved",
                "childRemoved child:" + name);
        activate();
    }
    
    /**
     * Notify the SLController that a child has been removed from it's
     * hierarchy and announce the window information
     * 
     * @param name
     *            The name of the child that has been removed.
     */
	protected void childRemovedNotifyAccessibility(String name) {
		this.childRemoved(name);
		this.announceWindowInformation();
	}
        

    // ///////////////////////////////////////////////////////////////////////
    // Package methods
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Notify the SLController that a child has opened out of focus.
     * 
     * @param name
     *            The name of the child
     */
    protected void childOpened(String name) {
        TraceDefaults.debug(getClass().getName(), "childOpened",
                "childOpened child:" + name);
    }

    protected final boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Get an array of childen objects
     * 
     * @return Array of children objects
     */
    public Object[] getChildrenObjects() {
        Object[] retval;
        // An empty result is typed SLComponentModel[], so callers may cast its elements freely.
        if (_children == null || _children.size()<=0) {
            retval = new SLComponentModel[0];
        }else {
            retval = _children.values().toArray();
        }
        return retval;
    }

    /**
     * Check for the existence of a child
     * 
     * @param name
     *            Name of the child
     * @return true if child exists, false if child does not exist
     */
    public boolean isChild(String name) {
        if (_children != null && _children.get(name) != null)
            return true;
        else
            return false;
    }

    /**
     * Check for the existence of a child
     * 
     * @param child
     *            The child controller to check for
     * @return true if child exists, false if child does not exist
     */
    public boolean isChild(SLComponentModel child) {
        if (_children != null && _children.containsValue(child))
            return true;
        else
            return false;
    }

    /**
     * Add a child into the SLController hierarchy
     * 
     * @param name
     *            The name of the child
     * @param ctrl
     *            The child SLControler
     */
    
    public void addChild(String name, SLComponentModel ctrl) {
        if (_children == null)
            _children = new LinkedHashMap();
        _children.put(name, ctrl);
        TraceDefaults.debug(getClass().getName(), "addChild",
                "Adding child " + name + " to parent " + this.name);
        ctrl.setParent(this);
        ctrl.setApplicationProxy(this.proxy);
    }

    /**
     * Sets the parent SLController
     * 
     * @param ctrl
     *            the new parent controller
     */
    
    public void setParent(SLComponentModel ctrl) {
        _parent = ctrl;
    }
    
    /**
     * Retrieve the parent of this SLController
     * 
     * @return the parent of this SLController
     */
    
    public SLComponentModel getParent() {
        return _parent;
    }

    /**
     * Removes the rows start through end inclusive and renumbers the rows after them. Example:
     * with rows 0..5, calling deleteRows(1,2) removes two items and rows 3..5 are renumbered 1..3.
     * If start is greater than end, nothing happens. Every element is cast to ListItemModel.
     */
    public final void deleteRows(int start, int end) {
        if(start>end){
            return;
        }
        int index = 0;
        int number = end+1-start;
        for( ListIterator itr = 
                    theList.look().listIterator(); itr.hasNext(); ) {
            ListItemModel item = (ListItemModel) itr.next();
            if(item != null && index >= start){
                if(number>0){
                    theList.look().remove(item);
                    number --;
                    continue;
                }
                item.setIndex(index);
            }
            index ++;
        }
    }
        
    /**
     * delete a row in the list.
     */
    protected final void deleteRow(ListItemModel item) {
        if(item == null){
            return;
        }
        int tmp = item.getIndex();
        int size = getSize();
        theList.get().remove(item);
        // Removing the last row needs no renumbering. size is read before the removal, so size-1
        // is the old last index.
        if(tmp >= size-1)
            return;
        int index=0;
        for( ListIterator itr = 
                    theList.look().listIterator(); 
                itr.hasNext(); index++) {
            ListItemModel oItem = (ListItemModel) itr.next();
            if(index >= tmp&&oItem != null){
                    oItem.setIndex(index);
            }
        }
    }
    
    protected final void removeListItem(ListItemModel item, boolean isNotify) {
        removeListItem(item, isNotify, -1);
    }
    
    protected final void removeListItem(ListItemModel item, boolean isNotify, int selectIndex) {
        if(item == null){
            return;
        }
        int tmp = item.getIndex();
        deleteRow(item);
        if(isNotify){
            view.deleteListItem(tmp);
            int size = getSize();
            int selected = selectedIndex;
            if(size>0){            
                if(selectIndex>=0){
                    if(selectIndex<size){
                        setSelectedIndex(selectIndex);
                    }else{
                        setSelectedIndex(getSize()-1);
                    }
                }else if(selected>=(size-1)){
                    setSelectedIndex(size-1);
                }else{
                    setDynamicFeatures(getFeatures());
                }
            }else{
                setDynamicFeatures(getFeatures());
            }
        }
    }
    
    

    /**
     * Removes all elements in the list
     *  
     */
    protected final void removeAllElements() {
        if (theList == null || theList.get() == null)
            theList = new ListValue();
        theList.get().clear();
    }

    public final Object getListItem(String model_id) {
        for (ListIterator li = getList().look().listIterator(); li.hasNext();) {
            Object obj = li.next();
            if (obj instanceof ListItemModel) {
                ListItemModel item = (ListItemModel) obj;
                if (item.getId().equals(model_id)) {
                    return item;
                }
            }
        } 
        return null;
    }

    public final Object getListItemByLabel(String label) {
        for (ListIterator listItr = getList().look().listIterator(); listItr.hasNext();) {
            Object obj = listItr.next();
            if (obj instanceof ListItemModel) {
                ListItemModel item = (ListItemModel) obj;
                if (item.getLabel().equals(label)) {
                    return item;
                }
            }
        }
        return null;
    }
    
    public final Object getListItemByData(Object data) {
        for (ListIterator listItr = getList().look().listIterator(); listItr.hasNext();) {
            Object obj = listItr.next();
            if (obj instanceof ListItemModel) {
                ListItemModel item = (ListItemModel) obj;
                if (item.getData() == data) {
                    return item;
                }
            }
        }
        return null;
    }
    
    public final void setLabelValue(String label, String data) {
        for (ListIterator listItr = getList().look().listIterator(); listItr.hasNext();) {
            Object obj = listItr.next();
            if (obj instanceof ListItemModel) {
                ListItemModel item = (ListItemModel) obj;
                if (item.getLabel().equals(label)) {
                    item.setLabelValue(data);
                }
            }
        }
    }
    
    public final Object getListItemEnabled() {
        for (ListIterator listItr = getList().look().listIterator(); listItr.hasNext();) {
            Object obj = listItr.next();
            if (obj instanceof ListItemModel) {
                ListItemModel item = (ListItemModel) obj;
                if (item.isEnabled()) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public final Object getListItem(int model_index) {
        try {            
            return getList().get().get(model_index);
        } catch (java.lang.IndexOutOfBoundsException ioobe) {
            return null;
        }
    }

    /**
     * Get the list of data that is used by this screen, creating it if
     * needed.
     * 
     * @return List of data
     */
    public final ListValue getList() {
        if (theList == null)
            theList = new ListValue();
        return theList;
    }

    
    public final int getSize() {
        return getList().get().size();  
    }
    
    protected final int getListItemNumber(String id) {
        int i = 0;
        for( ListIterator itr = 
                    getList().look().listIterator(); itr.hasNext(); ) {
            Object obj = itr.next();
            if(obj instanceof ListItemModel){
                if(((ListItemModel)obj).getId().equals(id)){
                    return i;
                }
            }
            i++;
        }
        return -1;
    }
    
    /**
     * Replaces the entire contents of the list with the input data. 
     * 
     */
    protected final void setList(cip.util.List list, boolean notifyUpdate) {
        if(theList == null)
            theList = new ListValue();
        
        theList.set(list);
        for( ListIterator listItr = list.listIterator(); listItr.hasNext();) {
            Object obj = listItr.next();
            if (obj instanceof ListItemModel) {
                ListItemModel item =(ListItemModel) obj;
                if(item.getProperty() != null){
                    item.getProperty().addListener(
                            propertyListener);             
                }
            }
        }
        if (notifyUpdate)
            notifyUpdateToView(FIELD_LIST);
    }

    protected final void setList(cip.util.List list) {
        // Before initialization the view is not notified and the selection is not reset.
        if (isInitialized) {
            setList(list, true);
            if(list.size()>0)
                setSelectedIndex(0);
        } else {
            setList(list, false);
        }
    }
        
    public final void insertRow(ListItemModel item, int position) {
        // Appending needs no renumbering. An insert in the middle renumbers only the rows after
        // position, so the caller must set the index of the inserted item itself.
        if(position == getSize()){
            getList().get().add(item);
        }else {
            theList.get().add(position,item);
            int index=0;
            for( ListIterator itr = theList.look().listIterator(); itr.hasNext(); index++ ) {               
                ListItemModel oItem = (ListItemModel) itr.next();
                if(index > position && oItem != null){
                    oItem.setIndex(index);
                }
            }
        }
    }

    /**
     * Add a list item to the list.
     */
    protected final void addListItem(ListItemModel item) {
        cip.util.List list = getList().get();
        list.add(item);    
        if(item.getProperty() != null){
            item.getProperty().addListener(propertyListener);
        }
        view.addListItem(item);
        // The index is set after the view has already received the item.
        int index = getSize()-1;
        item.setIndex(index);
    }

    protected final void addListItem(ListItemModel item, int index) {
        insertRow(item, index);
        if(item.getProperty() != null){
            item.getProperty().addListener(propertyListener);
        }
        view.addListItem(item, index);
    }

    protected final void setListItem(int modelIndex, ListItemModel newItem) {
        ListItemModel item = (ListItemModel) getListItem(modelIndex);
        if (item != null) {
            copyItem(newItem, item);
            view.updateEntry(modelIndex);
        }
    }

    /**
     * Notifies the view that an item on the list has changed and needs to be
     * updated. If the item on the list has changed, then the changes will not
     * be seen until you call this method.
     * 
     * @param modelIndex
     *            Index of item to update
     */
    protected void updateListItem(int modelIndex) {
        view.updateItem(modelIndex);
    }
    
    protected void updateListItemNoJason(int modelIndex) {
        view.updateEntry(modelIndex);
    }
    

    /**
     * Notifies the view that a list of items on the list has changed and need to be
     * updated. If the item on the list has changed, then the changes will not
     * be seen until you call this method.
     *  
     */
    protected void updateListItems(int modelIndexStart, int modelIndexEnd) {
        view.updateListItems(modelIndexStart, modelIndexEnd);
    }
    
    /**
     * Notifies the view that a list of items on the list has changed and need to be
     * updated. If the item on the list has changed, then the changes will not
     * be seen until you call this method.
     *  
     */
    protected void updateListItems() {
        view.updateListItems();
    }

    /**
     * Copy the oldItem to newItem
     * 
     * @param oldItem
     *            ListItemModel to copy from
     * @param newItem
     *            ListItemModel to copy to
     */
    private void copyItem(ListItemModel oldItem, ListItemModel newItem) {
        newItem.setId(oldItem.getId());
        newItem.setIndex(oldItem.getIndex());
        newItem.setLabel(oldItem.getLabel());
        newItem.setLabelValue(oldItem.getLabelValue());
        newItem.setEditable(oldItem.isEditable());
        newItem.setEnabled(oldItem.isEnabled());
        newItem.setProperty(oldItem.getProperty());
    }

    /**
     * Retrieves the data from the actual data model. (override in subclasses if
     * necessary)
     *  
     */
    protected void getModelData() {
    }

    public final IFeatureListener getFeatureListener() {
        return featureListener;
    }

    // /////////////////////////////////////////////////////////////////
    // Protected SLController API
    // /////////////////////////////////////////////////////////////////

    /**
     * Initializes the SLComponent once and announces it.
     *  
     */
    protected final void processInitialize() {
        // Guard against running twice: initialize() runs only once until disposal clears the flag.
        if (!isInitialized) {
                        
            initialize();
            notifyChildUpdate();
            isInitialized = true;
            // announce the title of the component if vocalFeedback is configured
            // ANNOUNCE WINDOW INFO
            announceWindowInformation();
        }
    }

    /**
     * Retrieves this SLController's label
     * 
     * @return This SLController's label
     */
    public final String getLabel() {
        if(pageLabel 
           == null)
            return null;
        return pageLabel.getLabel();
    }
    
    /**
     * Retrieves this SLController's title
     * 
     * @return This SLController's title
     */
    public final String getTitle() {
        return title;
    }
    
    /**
     * Retrieves this SLController's subtitle
     * 
     * @return This SLController's subtitle
     */
    public final String getSubTitle() {
        return subTitle;
    }
    
    /**
     * Retrieves this SLController's error hint
     * 
     * @return This SLController's error hint
     */
    public final String getErrorHint() {
        return errorHint;
    }

    /**
     * Retrieves this SLController's prompt
     * 
     * @return This SLController's prompt
     */
    public final String getPrompt() {
        return prompt;
    }
    
    public final int getAlertType() {
        return alertType;
    }


    public final String getReservedField() {
        return reservedField;
    }

    /**
     * Retrieves this SLController's state
     * 
     * @return This SLController's state
     */
    public final int getState() {
        return state;
    }

    /**
     * Returns whether or not the List is Enabled to be selected.
     * @return true if the list can be selected
     */
    protected boolean getListEnabled(){
        return true;
    }

    // retrieve data for page label    
    public PageLabel getPageLabel() {
        return pageLabel;
    }

    // retrieve data for page tab    
    protected PageTabs getPageTabs() {
        return pageTabs;
    }

    // retrieve page info
    protected PageInfo getPageInfo() {
        return pageInfo;
    }
    
    // retrieve page data type
    protected int getPageDataType() {
        return dataType;
    }
    
    /**
     * Set this SLController label WITHOUT notifying the view
     *  
     */
    public final void setLabel( String label ){
        setLabel(label, false);
    }
    
    /**
     * Set this SLController title WITHOUT notifying the view
     *  
     */
    public final void setTitle(String title) {
        setTitle(title, false);
    }
    
    /**
     * Set this SLController sub title WITHOUT notifying the view
     *  
     */
    public final void setSubTitle(String subTitle) {
        setSubTitle(subTitle, false);
    }
    
    /**
     * Set this SLController prompt WITHOUT notifying the view
     *  
     */
    public final void setPrompt(String prompt) {
        setPrompt(prompt, false);
    }
    
    /**
     * Set this SLController prompt and alert type WITHOUT notifying the view
     *  
     */
    public final void setPrompt(String prompt, int alertType) {
        setPrompt(prompt, alertType, false);
    }  
    
    /**
     * Set this SLController error hint and notifying the view
     *  
     */
    public final void setErrorHint(String erroHint) {
        this.errorHint = erroHint;
        notifyUpdateToView(FIELD_ERROR_HINT);
    }  

    /**
     * Get dynamic lable from sub-class
     */
    public String getDynamicLabel() {
        return dynamicLabel;
    }

    /**
     * Set dynamic label for this SLController
     */
    public void setDynamicLabel(String label) {
        setDynamicLabel( label, false );
    }
    
    /**
     * Set dynamic label for this SLController
     */
    public void setDynamicLabel(String label, boolean isNotify) {
        dynamicLabel = label;
        if(isNotify){
            notifyUpdateToView(FIELD_DYNAMIC_LABEL);
        }
    }
    
    public final void setReservedField( String reservedField ){
        setReservedField( reservedField, false );
    }

    
    /**
     * Set this SLController state WITHOUT notifying the view
     *  
     */
    public final void setState( int state){
        setState(state, false);
    }
    
    /**
     * Set this SLController label and (optionally) notify the view
     * 
     * @param label
     *            Label for this SLController
     * @param isNotify
     *            true to notify the view, false to not notify the view
     */
    public final void setLabel( String label, boolean isNotify ) {
        if (pageLabel == null) {
            pageLabel = new PageLabel("default", label, false, 0, this);
        } else {
            pageLabel.setLabel(label);
        }
            // Before initialization the view is not notified, even when isNotify is true.
            if (isInitialized && isNotify)
                notifyUpdateToView(FIELD_LABEL);
    }
    
    /**
     * Set this SLController title and (optionally) notify the view
     * 
     * @param title
     *            Title for this SLController
     * @param isNotify
     *            true to notify the view, false to not notify the view
     */
    public final void setTitle(String title, boolean isNotify) {
        this.title = title;
        if(isInitialized && isNotify) {
            notifyUpdateToView(FIELD_TITLE); 
        }
    }
    
    /**
     * Set this SLController sub title and (optionally) notify the view
     * 
     * @param subTitle
     *            Sub title for this SLController
     * @param isNotify
     *            true to notify the view, false to not notify the view
     */
    public final void setSubTitle(String subTitle, boolean isNotify) {
        this.subTitle = subTitle;
        if(isInitialized && isNotify) {
            notifyUpdateToView(FIELD_SUB_TITLE);
        }
    }
    
    /**
     * Set this SLController prompt and notify the view
     * 
     * @param prompt
     *            Prompt for this SLController
     * @param isNotify
     *            true to notify the view, false to not notify the view
     */
    public final void setPrompt( String prompt, boolean isNotify  ){
        this.prompt = prompt;
        if(isInitialized ){
            if( isNotify )
                notifyUpdateToView( FIELD_PROMPT );
        }
    }
    
    /**
     * Set this SLController prompt and notify the view
     * 
     * @param prompt
     *            Prompt for this SLController
     * @param isNotify
     *            true to notify the view, false to not notify the view
     */
    public final void setPrompt( String prompt, int type, boolean isNotify ){
        this.prompt = prompt;
        this.alertType = type;
        if(isInitialized ){
            if( isNotify )
                notifyUpdateToView( FIELD_PROMPT );
        }
    }
    
    
    public final void setReservedField( String reservedField, boolean isNotify ){
    }

    /**
     * Set this SLController state and (optionally) notify the view
     * 
     * @param state
     *            State of this SLController
     * @param isNotify
     *            true to notify the view, false to not notify the view
     */
    protected final void setState( int state, boolean isNotify ){
        this.state = state;
        
        if(isInitialized ) {
            if( isNotify )
                notifyUpdateToView( FIELD_STATE );
        }
    }
    
    
    /**
     * Clear the error hint field -- Sub class will override this.
     */
    public void clearErrorHint() {        
        // Uses reference comparison with "", so only the interned empty literal is skipped; any
        // other empty string still triggers setErrorHint.
        if (errorHint != null  && errorHint !="" ) { 
            setErrorHint("");
        }        
    }  


    /**
     * Helper method to set the Stat to throbber
     */
    
    protected void startThrobber() {
        // State 3 is the throbber; stopThrobber restores 1 when locked and 0 otherwise.
        setState(3,true);
    }

    /**
     * Helper method to set stat to normal.
     */
    protected void stopThrobber() {
        setState(isLocked ? 1 : 0,true);
    }
    
    public void setLockState(boolean isLocked) {
        this.isLocked = isLocked;
        setState(this.isLocked ? 1 : 0,false);
        view.setLockState(isLocked);
    }

    public final void setCornerKey(CornerKeyModel cornerKey) {
        this.cornerKey = cornerKey;
        notifyUpdateToView(FIELD_CORNER_KEY);
    }

    public final void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
        notifyUpdateToView(FIELD_PAGE_INFO);
    }
    

    /**
     * Allows the SLController to respond the deactivation event. Override this
     * to implement custom responses. The default is to mark the SLController as
     * not highlited.
     *  
     */
    protected void deactivated() {
        TraceDefaults.debug(getClass().getName(), "SLComponent.deactivated()", getName());
        highlited = false;
        opened = false;
    }

    /**
     * Allows the SLController to respond to the activation event. Override this
     * to implement custom responses. The default is to mark the SLController as
     * highlited and to control status and softkeys.
     * 
     * @param mode
     *            Reserved for future use
     */
    
    protected void activated(int mode) {
        TraceDefaults.debug(getClass().getName(), "activated",
                "activated entry:" + mode + " enter");
        highlited = true;
        proxy.controlStatus(theStatus);
        proxy.controlDynamicFeatures(dynamicFeatureSet, this);

        opened = true;
        TraceDefaults.debug(getClass().getName(), "activated",
                "activated entry:" + mode + " exit");
    }

    /**
     * Pseudo-event to handle the highliting of a particular entry. Controls
     * status and softkeys and marks the SLController as being highlited.
     * 
     * @param name
     *            the name of the highlited entry
     */
    protected void highlite(String name) {
        highlited = true;
        proxy.controlStatus(theStatus);
        proxy.controlDynamicFeatures(dynamicFeatureSet, this);
        highlitedName = name;
    }

    /**
     * Pseudo-event to handle the unhighliting of a particular entry. This will
     * also mark the SLController as being not highlited.
     * 
     * @param name
     *            the name of the unhighlited entry
     */
    protected void unhighlite(String name) {
        highlited = false;
        highlitedName = "";
    }

    /**
     * Activates this SLController. Triggers events so that the SLController
     * will know if it is highlited and what softkeys/status will be displayed
     * in it's place.
     * 
     * @param entry
     *            Reserved for future use.
     */
    protected void activate( int entry) {
        activate();
    }

    /*
     * Override this method to implement custom activation.
     * 
     */
    protected void activate() {
        TraceDefaults.debug(getClass().getName(), "activate", "activate enter");
        proxy.showSoftkeyBar(true);
        proxy.controlStatus(theStatus);
        proxy.controlDynamicFeatures(dynamicFeatureSet, this);

        openMe();
        TraceDefaults.debug(getClass().getName(), "activate", "activate exit");
    }

    public void childUpdate() {
    }

    public void updateMe() {
    }

    public void performKeyPadAclrAction() {
        performDefaultAction();
    }

    /**
     * Default action for the selected entry: enter input mode for an input
     * item, otherwise open the child model created for the item.
     */
    public void performDefaultAction() {
        TraceDefaults.debug(getClass().getName(), "performDefaultAction", "enter");
        int index = getSelectedIndex();
        // Index -1 means focus is off the list, for example on the input field or tabs. An input
        // item enters input mode only when the proxy is not already editing; otherwise it is
        // treated as a plain list item.
        if (getList().get().size() != 0 && index != -1) {
            Object listItem = getListItem(index);
            SLInputProxy instance = SLInputProxy.getInstance(getApplicationProxy().getAppName());
            if (listItem instanceof InputItemModel && !instance.isEditing()) {
                instance.enterInputMode((InputItemModel) listItem, this, getApplicationProxy());
            } else if (listItem instanceof ListItemModel) {
                SLComponentModel child = createChildModel((ListItemModel) listItem);
                if (child != null) {
                    addChild(child);
                    openChild(child.getName());
                }
            }
            TraceDefaults.debug(getClass().getName(), "performDefaultAction", "exit");
        }
    }

    public void handleNavKeyAction(KeypadKey key) {
        TraceDefaults.debug(getClass().getName(), "handleNavKeyAction", "exit");
    }

    public void performOneTapDefaultAction() {
        TraceDefaults.debug(getClass().getName(), "performOneTapDefaultAction", "exit");
    }

    public Object getSelectedEntry() {
        // On touch devices the selection is returned whatever the focus element is; on other
        // devices it is returned only while the list has focus.
        if (DeviceInputCapabilities.supportsTouch()) {
            return getListItem(getSelectedIndex());
        }
        if (LIST.equals(getFocusElement())) {
            return getListItem(getSelectedIndex());
        }
        return null;
    }

    /**
     * Initialize this SLController. Subclass should override this method to
     * supply custom initialization.
     *  
     */
    protected abstract void initialize();

    /**
     * Dispose this SLController. Subclass should override this method to
     * supply custom disposal.
     */
    protected void dispose() {
        deactivated();
        if(theList != null) {
        	for( ListIterator listItr = theList.get().listIterator(); listItr.hasNext();) {
        		Object obj = listItr.next();
        		if (obj instanceof ListItemModel) {
        			ListItemModel item =(ListItemModel) obj;
        			if(item.getProperty() != null){
        				item.getProperty().removeListener(propertyListener); 
        			}            
        		}
        	}
        }
        removeAllElements();
        
        clearCopyDynamicFeatures();

        if(pageTabs != null) {
            pageTabs.tabs.clear();
        }
    }
    
    public int getSelectedIndex(){
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        setSelectedIndex(index, false);
    }

    public void setSelectedIndex(int index, boolean invoke) {
        updateSelectedIndex(index, invoke, true);
    }

    /**
     * The index is stored even when it is out of range. Side effects such as the default action,
     * announcements and softkeys happen only for a valid row. Selecting an input item always
     * enters input mode.
     */
    public void updateSelectedIndex(int index, boolean invoke, boolean notifyView) {
        selectedIndex = index;
        TraceDefaults.debug(getClass().getName(), "updateSelectedIndex",
                "index:" + index + " invoke:" + invoke + " notifyView:" + notifyView);
        if (index >= 0 && index < getList().get().size()) {
            ListItemModel selectedEntry = (ListItemModel) getSelectedEntry();
            if (invoke && selectedEntry != null && canInvokeBySelect(selectedEntry)) {
                performDefaultAction();
            } else if (selectedEntry instanceof InputItemModel) {
                performDefaultAction();
            } else if (isInitialized && !invoke && selectedEntry != null && VF_Service.isEnabled()) {
                onSetSelectedIndexVF(selectedEntry);
            }
            onItemSelected(selectedEntry);
            setDynamicFeatures(getFeatures(), true);
        }
        if (notifyView && isInitialized) {
            notifyUpdateToView(FIELD_SELECTED_INDEX);
        }
    }

    /**
     * Moves the focus to the touched widget: 0 is the list, 7 the filter
     * tabs and 8 the input field.
     */
    protected void updateFocusElement(int widgetType, int index) {
        SLInputProxy instance = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        // Input is stopped unless the touch lands again on the input field that already has focus.
        if ((!focusElement.equals(INPUT_FIELD) || widgetType != 8)
                && view.getModel().isModelReceivingKeypad
                && instance.isEditing() && instance.getInputWatcher() == this) {
            instance.stopInput(true);
        }
        switch (widgetType) {
        case 0:
            focusElement = LIST;
            clearErrorHint();
            updateSelectedIndex(index, false, false);
            break;
        case 7:
            focusElement = FILTER_TAB;
            onTabSelected(index);
            setDynamicFeatures(getFeatures());
            break;
        case 8:
            focusElement = INPUT_FIELD;
            // -1 marks that the list has no selection while the input field has focus.
            selectedIndex = -1;
            if (inputField != null) {
                instance.enterInputMode(inputField, this, getApplicationProxy());
            }
            setDynamicFeatures(getFeatures());
            break;
        }
    }

    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    public void setSelectedTabIndex(int tabIndex) {
        selectedIndex = -1;
        selectedTabIndex = tabIndex;
    }

    public int getFirstVisibleIndex() {
        return view.getFirstVisibleIndex();
    }
    
    protected void processFullyOpened() {}
    protected void processKeyUpEvent(KeypadKey key) {}
    protected void processKeyDownEvent(KeypadKey key) {}
    protected void processAddCharEvent(String messageText) {}

    public void incrementVal() {}

    public void decrementVal() {}

    /**
     * processInitialize also sets the flag. The view must be initialized before the model.
     */
    public final void initializeControl() {
        TraceDefaults.debug(getClass().getName(), "initializeControl", "isInitialized:" + isInitialized);
        if (!isInitialized) {
            getView().initialize(name);
            processInitialize();
            isInitialized = true;
        }
    }

    /**
     * Unlike disposeHierarchyControl, the children are only unlinked here, not disposed. The flag
     * is cleared before dispose(), so any re-entrant dispose call does nothing.
     */
    public final void disposeMeControl() {
        if (isInitialized) {
            SLInputProxy instance = SLInputProxy.getInstance(getApplicationProxy().getAppName());
            if (instance.isEditing() && instance.getInputWatcher() == this) {
                instance.escapeInputMode();
            }
            isInitialized = false;
            Object[] children = getChildrenObjects();
            for (int i = 0; i < children.length; i++) {
                processRemoveChild(((SLComponentModel) children[i]).getName(), false);
            }
            dispose();
            getView().dispose();
        }
    }

    /**
     * Disposes this component only; the parent's childRemoved then reactivates the parent.
     */
    public final void disposeControl() {
        if (isInitialized) {
            disposeMeControl();
            if (hasParent()) {
                getParent().childRemoved(getName());
            }
            isInitialized = false;
        }
    }

    /**
     * Hides each child's display before removing it, so that children disappear without animation.
     */
    public final void disposeHierarchyControl() {
        if (isInitialized) {
            SLInputProxy instance = SLInputProxy.getInstance(getApplicationProxy().getAppName());
            if (instance.isEditing() && instance.getInputWatcher() == this) {
                instance.escapeInputMode();
            }
            isInitialized = false;
            Object[] children = getChildrenObjects();
            for (int i = 0; i < children.length; i++) {
                SLComponentModel child = (SLComponentModel) children[i];
                child.getView().getFullDisplay().setVisible(false);
                removeChild(child, false);
            }
            dispose();
            getView().dispose();
        }
    }

    public String getFocusElement() {
        return focusElement;
    }

    public void setFocusElement(String focusElement) {
        TraceDefaults.debug(getClass().getName(), "setFocusElement", "notify update focus, field=" + focusElement);
        this.focusElement = focusElement;
    }

    // leave input mode while paused and remember it for resumeMe()
    protected void pauseMe() {
        SLInputProxy instance = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        if (instance.isEditing() && instance.getInputWatcher() == this) {
            // Recorded only when this model was the one editing; resumeMe uses it to enter input
            // mode again.
            isInputEditingBeforePause = instance.isEditing();
            instance.escapeInputMode();
        }
    }

    protected void resumeMe() {
        if (isInputEditingBeforePause) {
            InputItemModel field = getInputField();
            // An input item selected in the list takes precedence over the model's own input
            // field.
            if (getFocusElement().equals(LIST)) {
                int index = getSelectedIndex();
                if (index < getList().get().size()) {
                    ListItemModel item = (ListItemModel) getListItem(index);
                    if (item instanceof InputItemModel) {
                        field = (InputItemModel) item;
                    }
                }
            }
            if (field != null) {
                SLInputProxy.getInstance(getApplicationProxy().getAppName())
                        .enterInputMode(field, this, getApplicationProxy());
            }
            // The flag stays set when the field is disabled or missing, so a later resume tries
            // again.
            if (field != null && field.enabled) {
                isInputEditingBeforePause = false;
            }
        }
    }
    
    /**
     * Handle feature invokation. Subclass should override this method to
     * supply custom feature invocation processing.
     * 
     * @param feature
     *            The feature invoked
     * @param reason
     *            The reason for the invokation
     */
    protected abstract void featureInvoked(Feature feature, int reason);

    /**
     * child model for list item model
     */
    protected abstract SLComponentModel createChildModel(ListItemModel item);

    /**
     * Retrieve the set of Feature's to support this SLController
     * 
     * @return Feature's to be used to support this SLController
     */
    protected abstract Feature[] getFeatures();

    // /////////////////////////////////////////////////////////////////
    // More SLController GUI
    // /////////////////////////////////////////////////////////////////
    
    public InputItemModel getInputField() {
        return inputField;
    }
    
    public void inputTextChanged( String text) {
    }

    public void inputStateChanged(boolean inInput) {
            
        if(inInput){
            startKeyEvents();
        } else {
            stopKeyEvents();
        }   
        onInputStateChanged(inInput);
    }

    public void onInputStateChanged(boolean isInInputMode) {
    }

    public void notifyInputUpdate() {
        TraceDefaults.debug(getClass().getName(), "notifyInputUpdate", "notify Input update, field=" + getFocusElement());
        if(!getFocusElement().equals(INPUT_FIELD)) {// the input field is at LIST
            if(getFocusElement().equals(LIST))
                updateListItem(getSelectedIndex());
        }
    }

    /**
     * Should this item be invoked if selected. Override in children if items can be invoked by 
     * selecting the items without first pressing enter
     * @param item 
     * @return
     */
    protected boolean canInvokeBySelect(ListItemModel item) {
        // Item types 1, 7, 9, 15 and 18 act as soon as they are selected, without a separate
        // confirm.
        switch (item.getType()) {
        case 1:
        case 7:
        case 9:
        case 15:
        case 18:
            return true;
        }
        return false;
    }

    protected void onItemSelected(ListItemModel selectedEntry) {
        
    }
    
    protected void onTabSelected(int tabIndex) {
        setSelectedTabIndex(tabIndex);
    }
    
    protected String getTitleText() {
        return getTitle();
    }
    
    protected String getPromptText() {
        if(inputField != null)
            return inputField.getDisplayValue();
        else if (plainTextPrompt != null)
            return plainTextPrompt;
        else 
            return getPrompt();
    }

    /**
     * Sets the prompt as plain text, for a prompt that is shown styled.
     */
    public final void setPlainTextPrompt(String prompt) {
        plainTextPrompt = prompt;
    }
    
    /**
     * Fills the mode information with title, prompt and list data.
     * 
     * @param modeInfo
     *  
     */
    public void getModeInfo(ModeInfoIF modeInfo) {

        String title = getTitleText();
        String prompt = getPromptText();
        TraceDefaults.debug(getClass().getName(), "getModeInfo" , "tittle=" + title + " prompt=" + prompt);
        // All items are sent as a single page: start 0, with count and total both equal to the
        // length.
        ModeInfoIF.ModeInfoItemData data[] = getModeInfoData();
        if(data != null && data.length >0) 
            modeInfo.modeInfoRequest(title, prompt, 0, data.length, data.length, data);
        else
            modeInfo.modeInfoRequest(title, prompt, 0, 0, 0, null);
	}
    
    public cip.util.List getListItems() {
        if (theList != null) {
            return theList.get();
        }
        return null;
    }

    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {        
        ModeInfoIF.ModeInfoItemData data[] = null;
        List itemSet = getListItems();
        if(itemSet == null) 
            return null;
        int size =  itemSet.size();
            // An element that is neither a list item nor mode info data leaves an empty
            // ModeInfoItemData in its slot.
            if(itemSet != null && size > 0) {
                data = new ModeInfoIF.ModeInfoItemData[size];                
                for(int i=0; i< size ;i++) {
                    data[i] = new ModeInfoIF.ModeInfoItemData();
                    Object obj = itemSet.get(i);
                    if(obj instanceof ListItemModel) {
                        ListItemModel item = (ListItemModel)obj;
                        data[i].helpIndex = "0";
                        data[i].name = item.getDisplayName();
                        data[i].value = item.getDisplayValue();
                        data[i].type = item.getType();
                        //add for CallHistoryItemModel
				        if(obj instanceof CallHistoryItemModel) {
					        CallHistoryItemModel cm = (CallHistoryItemModel) obj;
					        data[i].name = cm.getName() + cm.getCombinedCallCount();
					        String date = TimeFormat.formatRelativeDateString(cm.getCallTime().getTime(), 
		                                                                     true, true);
					        data[i].value = cm.getDn() + ", " + date;
	                    }
                        //add for CallDetailItemModel
                        else if(obj instanceof CallDetailItemModel) {
                            CallDetailItemModel cdm = (CallDetailItemModel) obj;
                            data[i].name = cdm.getDescription();
                            data[i].value = cdm.getCallDuration() + ", " + cdm.getFormatedDateString();
                        }
                    } 
                    else if(obj instanceof ModeInfoIF.ModeInfoItemData) {
                        data[i] = (ModeInfoIF.ModeInfoItemData) obj;
                    } 
                    else {  // we should not have this case
                        if(obj != null) {
                            TraceDefaults.debug(getClass().getName(), "getModeInfoData" , "obj==null");
                        }
                    }
                }
            }
        return data;
    }
     
    public void announceWindowInformation() {
        // Precondition: VF_Service and VF_Feature service available
		if (!(VF_Service.isEnabled()))
			return;
		
        Collection annText = getTitleVF();
        if (annText ==null) {
            annText = new ArrayList();
        }
        Collection summaryText = getInitializeSummaryVF();
        if (summaryText !=null) {
        	if (!summaryText.isEmpty()) {
        		annText.addAll(summaryText);
        	}
        }
        
        // Nothing is spoken when both the title and the summary are empty.
        if (annText.size()>0) {
        	VF_Service.vf_doTTS(
        		(String[])annText.toArray(new String[annText.size()]), 
        		getParamsVF(1),
        		getTypeVF(1),
        		getFlagsVF(1),
        		getVFStringParams());
        }
    }
    
    public void announceTitle() {
        if (!(VF_Service.isEnabled()))
            return;

        Collection annText = getTitleVF();
        if((annText != null) && (annText.size() > 0)) {
                VF_Service.vf_doTTS((String[]) annText.toArray(new String[annText.size()]), 0, 0, 0, getVFStringParams());
        }
    }
    
    public void onSetSelectedIndexVF(ListItemModel selectedItem) {
        // Precondition: VF_Service is available
        ArrayList annText = new ArrayList();
        VF_Params overriddenParams = new VF_Params();
        if (selectedItem !=null) {
	        Collection summaryText = selectedItem.getSummaryTextVF(2);
	        if (summaryText !=null) {
	        	if (!summaryText.isEmpty()) {
	        		annText.addAll(summaryText);
	        	}
	        }
	        overriddenParams = selectedItem.getVFStringParams();
        }    
        
        if (annText!=null && annText.size()>0) {
        	VF_Service.vf_doTTS(
        		(String[])annText.toArray(new String[annText.size()]), 
        		getParamsVF(2),
        		getTypeVF(2),
        		getFlagsVF(2),
        		overriddenParams);
        }
    }  
    
    public void onNavSelectVF() {
        // Precondition: VF_Service is available
        if (!(VF_Service.isEnabled()))
            return;
        
        Collection annText = view.getModel().getDefaultActionLabelVF();
        
        VF_Params overridenParams = view.getModel().getVFStringParams();
        if (annText!=null) {
	        if (!annText.isEmpty()) {
	            VF_Service.vf_doTTS(
	                    (String[])annText.toArray(new String[annText.size()]), 
	                    getParamsVF(3),
	                    getTypeVF(3),
	                    getFlagsVF(3),
	                    overridenParams);
	        }
    	}
    }
    protected int getParamsVF(int stage) {
    	return 0; //override in subclass
    }
    protected int getTypeVF(int stage) {
    	return 0; //override in subclass
    }
    /**
     * Stage numbers: 1 is the window announcement, 2 is selection and 3 is the default action.
     */
    protected int getFlagsVF(int stage) {
    	int flags = 0;
    	switch(stage) {
    	case 2 :
    		// navigation: flag 1 unless caused by user interaction
    		flags = (isUserInteraction())? 0:1;
    		break;
    	default :
    		break;
    	}
    	return flags;
    }
    // combination of title + dynamicTitles
    protected Collection getTitleVF() {
    	ArrayList annText = new ArrayList();
    	// if component is of TYPE_SELECTION, announce "Select"
    	if (this.getTypeAccessibility()==SLComponentTypeAccessibility.TYPE_SELECTION) {
    		annText.add(PhraseTags.getPhraseText(683));
    	}
    	
    	String title = getTitle();
    	if (title !=null) 
    		annText.add(title);
    	
    	return annText;
    }
    protected Collection getInitializeSummaryVF() {
    	return null;
    }
    protected Collection getDefaultActionLabelVF() {
    	return null;
    }
    
    /**
     * Accessibility type of this component
     */ 
	public int getTypeAccessibility() {
		return type_accessibility;
	}
    public void setTypeAccessibility(int type_accessibility) {
    	this.type_accessibility = type_accessibility;
    }
    
    public void announceBack() {}

	protected boolean isUserInteraction() {
		return this.isUserInteraction;
	}

    public void handleDbusSignal(int signal)    {};
    
	protected boolean isVFAnnouncementSupported() {
		// override to manage SLComponent announcements differently
		return true;
	}
    
    public VF_Params getVFStringParams() {
    	// default parameters
    	return new VF_Params();
    }
    
    public void createCornerKeys() {
        cornerKey = new CornerKeyModel(name);
    }

    public String getCornerkey() {
        if(cornerKey == null) {
            createCornerKeys();
        }
        return cornerKey.makeCornerKeyJson();
    }
    
    public void openLineListMenu()
    {
        
        if(CallUi.getCallUIModel().isOffHookDisplaying()) {
            SLNotification item = new SLNotification(
                    1, 
                    2000,
                    PhraseTags.getPhraseText(8364),
                    "",
                    2,
                    3);
            getNotifierService().startToastNotification(item);
        } else {
            LineListMenuModel context = new LineListMenuModel(pageLabel);
            new SLContextMenuView(context, new SLContextMenuFullDisplay());
            
            addChild(context);
            openChild(context.getName());
        }
    }

    public void displayPopupAlert(final String title, String prompt, int type) {
        // The "StringLengthOver" marker is replaced by its localized text; any other prompt is
        // shown unchanged. A null prompt throws here.
        if(prompt.equals("StringLengthOver")){
            prompt = PhraseTags.getPhraseText(8232);
        }
        
        SLAlertModel alertModel = new SLAlertModel(title, prompt, type){
            protected Feature[] getFeatures() {
                return MenuFeatureSets.okFeatureSet;
            }
            protected void featureInvoked(Feature feature, int reason) {
                // Only OK closes the alert; the default action also closes it.
                if(feature.getData().equals(Features.OK))
                    removeMe();
            }
            
            public void performDefaultAction() {
                removeMe();
            }            
        };
        
        SLFullDisplay popup = new SLFullDisplay("");
        new SLComponentView(alertModel, popup);
        
        addChild(alertModel);
        openChild(alertModel.getName());
        
    }
    
    protected void preChildRemoved(SLComponentModel child, boolean isAnimated){
    }
    
    protected void localFilterChanged(int localFilterIndex) {}
    
	private final class MyFeatureListener implements IFeatureListener, MessageSink {

        final IFeatureListener.Dispatcher dispatcher = 
            new IFeatureListener.Dispatcher(this);

        private final IFeatureListener.Proxy proxy =
            new IFeatureListener.Proxy(this);

        public MyFeatureListener() {
        }

        /**
         * Dispatch is by exact runtime class (getClass() ==), not instanceof, so a subclass of
         * KeypadFeature, NavigationFeature and the others falls through to the data checks at the
         * end. The order also matters: typed features are matched before LINE and CLOSE, and
         * anything left over is treated as a generic event.
         */
        public void featureInvoked(Feature feature, int reason) {

            // true when this component consumed the feature
            boolean sink = false;

            Object data = feature.getData();

            // check feature for any particular features to handle or not
            // to handle
            if (feature.getClass() == KeypadFeature.class) {
                if(isReceivingKeypad == true) {
                    sink = true;
                    invokeKeyPadFeature(feature, reason);
                }
            } else if (feature.getClass() == NavigationFeature.class ) {
                if (isReceivingNavigation) {
                    sink = true;
                    // The flag is raised only around the navigation call, so getFlagsVF(2) sees
                    // user interaction only while a navigation key is being handled. Any selection
                    // made from another path announces with flag 1.
                    isUserInteraction = true;
                    invokeNavigationFeature(feature, reason);
                    isUserInteraction = false;
                }
            }  else if (feature.getClass() == AppSoftkeyFeature.class) {
                if (isReceivingFeatureEvents == true) {
                    sink = true;
                    invokeBuiltinAppFeature(feature, reason);
                }
            } else if (feature.getClass() == TouchFeature.class) {
                // Touch and text input events are always consumed, even when the page id does not
                // match this view's display. Such events are dropped here and never reach the
                // proxy.
                sink = true;
                TouchFeature touchFeature = (TouchFeature)feature;
                if(SLComponentModel.this.view.getFullDisplay() != null && SLComponentModel.this.view.getFullDisplay().getPageId().equals(touchFeature.getPageId())) {
                    invokeTouchFeature((TouchFeature)feature, reason);
                }
            } else if (feature.getClass() == GestureFeature.class) {
                sink = true;
                invokeGestureFeature(feature, reason);
            } else if (feature.getClass() == TextInputFeature.class) {
                sink = true;
                TextInputFeature InputFeature = (TextInputFeature)feature;

                if(SLComponentModel.this.view.getFullDisplay() != null && SLComponentModel.this.view.getFullDisplay().getPageId().equals(InputFeature.getPageId())) {
                    invokeTextInputFeature((TextInputFeature)feature, reason);
                }
            } else if (feature.getData().equals(Features.LINE)) {
                sink = true; 
                openLineListMenu();
            } else if (feature.getData().equals(Features.CLOSE)) {
                sink = true;
                removeMe();
            } else {
                //treat Feature as an event
                boolean isNotReceivingEvent = data.equals(Features.UNDEFINED);

                if (isReceivingFeatureEvents == true && !isNotReceivingEvent) {
                    sink = true;
                    featureListener.featureInvoked(feature, reason);
                }
            }

            // features not consumed here are passed on to the proxy,
            // consumed ones count as user interaction
            if (sink == false) {
                // Unconsumed features go on to the proxy. Consumed features count as user
                // interaction with changeList false, which calls userInteraction().
                proxy.featureInvoked(feature, reason);
            } else {
                processUserinteraction(false);
            }
        }

        public void sinkMessage(Message msg) {
            // Every message this sink receives is passed up to the parent, so a component with no
            // parent throws NullPointerException here.
            getParent().inputEvent(msg);
        }
	}


}
