/*
 * Builds and maintains the phone's preferences list from device properties, while subclasses
 * decide through the abstract support hooks which optional entries exist. initialize must run
 * first: it reads the properties into fields, registers this model as a listener, builds the items
 * with createMenuItems and selects the first entry. After that, propertyChanged adds, removes,
 * relabels or enables entries as properties change. featureInvoked sends selection soft keys to
 * performDefaultAction, which toggles a property in place, asks for confirmation, shows a denial
 * alert, or lets the superclass open a child built by createChildModel. dispose removes the
 * listeners that initialize registered and clears the list.
 */
package cip.prefs;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.base.HeadsetHelper;
import cip.callagent.LineProperty;
import cip.callui.TraceDefaults;
import cip.cfg.DeviceLocaleCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.setg.AdminConfigurableRingerProperty;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.SystemManager;

import java.util.Enumeration;

/**
 * The model for the Preferences Menu.
 * It provides access to the other preference menu objects.
 */
public abstract class AbstractPrefsMenuModel extends SLMenuModel implements IPropertyListener
{
    /**
     ****************************************************************************************************
     * Name of this menu page
     ****************************************************************************************************
     */
    protected static final String pageId = "PreferenceMenu";

    /**
     ****************************************************************************************************
     * to hold property for active settings info
     ****************************************************************************************************
     */
    private IntegerProperty theActiProperty = null;

    /**
     ****************************************************************************************************
     * to hold property for line ring property info 
     ****************************************************************************************************
     */
    private LineRingProperty lineRingProp=null;

    /**
     ****************************************************************************************************
     * to hold property for ring list property info 
     ****************************************************************************************************
     */
    private RingListProperty ringListProp=null;

    /**
     ****************************************************************************************************
     *  to hold property for Headset Sidetone Setting
     ****************************************************************************************************
     */
    private IntegerProperty headsidetoneProperty = null;
    
    /**
     ****************************************************************************************************
     * to hold property for Headset Ringer Setting
     ****************************************************************************************************
     */
    private IntegerProperty headsetRingerProperty = null;

    /**
     ****************************************************************************************************
     * to hold property for Aux Headset
     ****************************************************************************************************
     */
    private BooleanProperty auxHeadsetProp = null;

    /**
     ****************************************************************************************************
     * for barge alert property
     ****************************************************************************************************
     */
    private BooleanProperty bargeAlert = null;
    
    /**
     ****************************************************************************************************
     * to hold property for Power Save/Nav led 
     ****************************************************************************************************
     */    
    private BooleanProperty navLed = null;
    
    /**
     ****************************************************************************************************
     *  for noise alert property
     ****************************************************************************************************
     */
    private BooleanProperty noiseAlert = null;

    /**
     ****************************************************************************************************
     * for call filter property
     ****************************************************************************************************
     */
    private LongProperty selectedFilterProperty = null;
    
    /**
     ****************************************************************************************************
     * for ring locale - ringlist for JP
     ****************************************************************************************************
     */
    private IntegerProperty ringLocale = null;
    
    /**
     ****************************************************************************************************
     *  to hold property to support all ringtones restriction
     ****************************************************************************************************
     */
    private AdminConfigurableRingerProperty adminConfigRingerProp = null;
    
    /**
     ****************************************************************************************************
     * Indicates whether lower your voice alert is allowed or not.
     ****************************************************************************************************
     */
    private BooleanProperty isNoiseAlertAllowed = null;
     
    /**
     ****************************************************************************************************
     * Property to indicate if mark spam call FPI is allowed or not
     ****************************************************************************************************
     */
    private BooleanProperty isMarkSpamAllowed = null;
    
    /**
     ****************************************************************************************************
     * RingLocale - default/JP
     ****************************************************************************************************
     */
    public static final int RINGLOCALE_DEFAULT = 0;
    /**
     * Compared against the ringLocale property. createMenuItems shows the ringtone entry only when
     * the value equals RINGLOCALE_DEFAULT. propertyChanged removes it only when the value equals
     * RINGLOCALE_JAPAN and adds it for any other value.
     */
    public static final int RINGLOCALE_JAPAN = 1;
    
    /**
     ****************************************************************************************************
     *  ringlist filename
     ****************************************************************************************************
     */
    private final String ringFile = "Ringlist-wb.xml";
   
    /** Constructor */
    public AbstractPrefsMenuModel ()
    {
        // Only the page id is handed to the superclass here. Properties, listeners and list items
        // are not set up until initialize runs.
        super( pageId );
    }
    
    /**
     * For devices that support wallpaper and background images
     */
    protected abstract boolean supportWallPaper();

    /**
     * For devices that support font size selection
     */
    protected abstract boolean supportFontSize();

    /**
     * For devices that support a phone name
     */
    protected abstract boolean supportPhoneName();

    /**
     * For devices that support a call notification
     */
    protected abstract boolean supportCallNotification();
    
    /**
     * For devices that support headset side tone
     */
    protected abstract boolean supportHeadsetSideTone();

    /**
     * For devices that support barge alert
     */
    protected abstract boolean supportBargeAlert();
    
    /**
     * For devices that support Nav led
     */
    protected abstract boolean supportNavLed();

    /**
     * For devices that support flag calls feature
     */
    protected abstract boolean supportFlagCalls();

    /**
     * For devices that support noise alert
     */
    protected abstract boolean supportNoiseAlert();
    
    /** Reads the properties, registers the listeners and builds the menu. */
    public void initialize()
    {
        // The title depends only on this locale capability. The menu is titled with one of two
        // phrases.
        if ( DeviceLocaleCapabilities.usePreferencesInsteadOfSettings() )
        {
            setTitle( PhraseTags.getPhraseText( 640 ) );
        } 
        else 
        {
            setTitle( PhraseTags.getPhraseText( 3894 ) );
        }
        
        // get the line info        
        theActiProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter");
        // The line ring and ring list properties are fetched through Property.getProperty, not
        // through the property manager. Together with theActiProperty they turn the active value
        // into a ringtone display name.
        lineRingProp = (LineRingProperty)Property.getProperty( LineRingProperty.PROPERTY_NAME );        
        ringListProp = (RingListProperty)Property.getProperty( RingListProperty.PROPERTY_NAME );        
        
        // headset sidetone
        headsidetoneProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.headsetsidetone");
        
        // headset ringer property
        headsetRingerProperty = ( IntegerProperty ) SystemManager.getPropertyManager().getProperty( "device.preferences.headsetringer" );
               
        // barge alert
        bargeAlert = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.promptForBarge");
        
        // navigation led
        navLed = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.navigationled");
        
        // get ring locale
        ringLocale = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.ringlocale");
        
     
        // get selected index for filter
        selectedFilterProperty = (LongProperty)SystemManager.getPropertyManager().getProperty("device.prefs.linefilter.selectedindex");
        
        // Check for localized phone name in published device properties, then default to model number
        String phoneName = "";
        // The Bluetooth phone name property is created only when it is missing and a model number
        // exists. It is then seeded with the model number, so the phone name entry has a property
        // to show. If neither property exists, nothing is added.
        if ( !SystemManager.getPropertyManager().propertyExists( "device.accessories.bt.phonename" ) )
        {
            if ( SystemManager.getPropertyManager().propertyExists( "device.settings.modelnumber" ) )
            {
                phoneName = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
                SystemManager.getPropertyManager().addProperty( new StringProperty( phoneName ), 
                        "device.accessories.bt.phonename", true);
            }
        }

        // Listen to property changes, so the menu can be dynamically updated
        
        // device.settings.config.backgroundimageaccess
        SystemManager.getPropertyManager().addListener(this, "device.settings.config.backgroundimageaccess");
        
        // setup a property change listener for the current line data
        SystemManager.getPropertyManager().addListener(this, "device.sessionui.activefilter");
        // Each listener added in this block has a matching removeListener call in dispose. Keep
        // the two lists in step when adding properties.
        SystemManager.getPropertyManager().addListener(this, "device.settings.mediamanager.headsetsidetone");
        SystemManager.getPropertyManager().addListener(this, "device.settings.config.promptForBarge");
        SystemManager.getPropertyManager().addListener(this, "device.settings.config.vendorconfig.ringlocale");
        SystemManager.getPropertyManager().addListener(this, "device.prefs.linefilter.selectedindex");
        // The wildcard pattern covers every line filter property, so a change to any one filter
        // reaches propertyChanged. The selectedindex name also matches this pattern.
        SystemManager.getPropertyManager().addListener(this, "device.prefs.linefilter*");
        SystemManager.getPropertyManager().addListener(this, LineRingProperty.PROPERTY_NAME);
        
        //propertychange listener for brightness and contrast
        SystemManager.getPropertyManager().addListener(this, "device.preferences.brightnessproperty");
        // Brightness and contrast listeners only refresh the value text of their entries. They
        // never add or remove entries.
        SystemManager.getPropertyManager().addListener(this, "device.preferences.contrastproperty");
        
        // setup a property change listener for Nav led property
        SystemManager.getPropertyManager().addListener(this, "device.settings.config.navigationled");
        
        
        // The noise alert properties are read and watched only when the subclass supports noise
        // alert. Otherwise both fields stay null, and every later use checks supportNoiseAlert
        // first.
        if (supportNoiseAlert())
        {
            noiseAlert = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.noisealert");
            SystemManager.getPropertyManager().addListener(this, "device.settings.mediamanager.noisealert");

            isNoiseAlertAllowed = ( BooleanProperty )SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.loweryourvoicealert" );
            SystemManager.getPropertyManager().addListener(this, "device.settings.config.vendorconfig.loweryourvoicealert");
        }
        
        // The admin ringer restriction is optional. When the property is absent, the field stays
        // null and isRingtoneMenuEnabled treats the ringtone entry as unrestricted.
        if ( SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.adminringer") )
        {
            adminConfigRingerProp = ( AdminConfigurableRingerProperty ) SystemManager.getPropertyManager()
                    .getProperty( "device.settings.config.vendorconfig.adminringer" );
            SystemManager.getPropertyManager().addListener( this, "device.settings.config.vendorconfig.adminringer" );
        }

        // When there is no aux headset property, auxHeadsetProp stays null. The sidetone entry
        // then stays enabled and selectable.
        if ( SystemManager.getPropertyManager().propertyExists("device.accessories.aux.headsetconnected") )
        {
            auxHeadsetProp = ( BooleanProperty ) SystemManager.getPropertyManager()
                .getProperty( "device.accessories.aux.headsetconnected" );
            SystemManager.getPropertyManager().addListener( this, "device.accessories.aux.headsetconnected" );
        }
        
        // isMarkSpamAllowed is fetched only for devices that support flagged calls.
        // createMenuItems and dispose test supportFlagCalls before using or clearing it.
        if ( supportFlagCalls() )
        {
            isMarkSpamAllowed = ( BooleanProperty ) SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.markspamcall" );
            SystemManager.getPropertyManager().addListener( this, "device.settings.config.vendorconfig.markspamcall" );
        }
        
        // create list and populate
        theList = getList();
        // Clearing first means a repeated initialize rebuilds the list instead of appending
        // duplicates.
        removeAllElements();
        createMenuItems();
        // Index 0 always exists because createMenuItems adds the brightness entry unconditionally.
        // getFeatures, called next, reads the selected entry without a null check.
        setSelectedIndex( 0 );

        // set features
        setDynamicFeatures( getFeatures() );
    }
    
    /** Unregisters the listeners and releases the properties. */
    protected void dispose()
    {
        // remove property listener for the background image support
        SystemManager.getPropertyManager().removeListener(this, "device.settings.config.backgroundimageaccess"); 
        // remove call data listener
        SystemManager.getPropertyManager().removeListener(this, "device.sessionui.activefilter");
        // remove headsidetone listener
        SystemManager.getPropertyManager().removeListener(this, "device.settings.mediamanager.headsetsidetone");
        // remove bargealert data listener
        SystemManager.getPropertyManager().removeListener(this, "device.settings.config.promptForBarge");
         // remove navigation led data listener
        SystemManager.getPropertyManager().removeListener(this, "device.settings.config.navigationled");
        // remove call data listener
        SystemManager.getPropertyManager().removeListener(this, "device.prefs.linefilter.selectedindex");
        // The wildcard is removed with the same pattern string it was registered with.
        SystemManager.getPropertyManager().removeListener(this, "device.prefs.linefilter*");
        SystemManager.getPropertyManager().removeListener(this, "device.settings.config.vendorconfig.ringlocale");
        SystemManager.getPropertyManager().removeListener(this, LineRingProperty.PROPERTY_NAME);
        SystemManager.getPropertyManager().removeListener(this, "device.preferences.brightnessproperty");
        SystemManager.getPropertyManager().removeListener(this, "device.preferences.contrastproperty");

        // This uses the same condition as registration in initialize, so only listeners that were
        // actually added are removed here.
        if (supportNoiseAlert())
        {
            SystemManager.getPropertyManager().removeListener(this, "device.settings.mediamanager.noisealert");
            noiseAlert = null;
            // Remove listener for CDL.
            SystemManager.getPropertyManager().removeListener(this, "device.settings.config.vendorconfig.loweryourvoicealert");
            isNoiseAlertAllowed = null;
        }

        if (supportFlagCalls())
        {
            SystemManager.getPropertyManager().removeListener( this, "device.settings.config.vendorconfig.markspamcall" );
            isMarkSpamAllowed = null;
        }
        
        // These fields are cleared without any guard because initialize always assigns them. Any
        // use after dispose would need initialize to run again.
        theActiProperty = null;
        lineRingProp = null;
        ringListProp = null;
        headsidetoneProperty = null;
        bargeAlert = null;
        navLed = null;
        selectedFilterProperty = null;
        ringLocale = null;
        // The admin ringer listener was registered only when its property existed, and a non-null
        // field records that it was.
        if ( adminConfigRingerProp != null )
        {
            SystemManager.getPropertyManager().removeListener( this, "device.settings.config.vendorconfig.adminringer" );
            adminConfigRingerProp = null;
        }
        // The aux headset listener follows the same pattern: a non-null field shows that
        // initialize registered it.
        if ( auxHeadsetProp != null )
        {
            SystemManager.getPropertyManager().removeListener( this, "device.accessories.aux.headsetconnected" );
            auxHeadsetProp = null;
        }
        
        // Dropping all entries leaves the menu empty until the next initialize.
        removeAllElements();

    }
    
    /**
     * Nothing happens on pause. Listeners stay registered, so entry labels keep tracking property
     * changes while the page is paused.
     */
    protected void pauseMe() { }
    
    /**
     * Nothing needs restoring on resume, because the listeners were never removed.
     */
    protected void resumeMe() { }
    
    /**
     * Create the menu items
     *
     */
    protected void createMenuItems()
    {
        // Each added entry takes the next value, so stored indexes match list positions. Example:
        // with no wallpaper and the default ring locale, ringtone gets 0 and brightness gets 1.
        int listIx = 0;

        // wallpaper
        if ( supportWallPaper() )
        {
            // Wallpaper access is read fresh here rather than kept in a field. The entry is added,
            // first in the list, only while the value is true.
            BooleanProperty wallpaperAccess = (BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.backgroundimageaccess" );

            // check to see if wallpaper access is enabled
            if (wallpaperAccess.getValue()) 
            {
                // Wallpaper is placed first. propertyChanged relies on this when it reinserts the
                // entry at position 0.
                IconListItemModel listItem = new IconListItemModel ( 15,
                        "wallpaper",
                        listIx++, 
                        PhraseTags.getPhraseText(3896), 
                        "", 
                        null, 
                        "");
        
                theList.addLast (listItem);
            }
        }
        
        // ringtone
        if ( ( ringLocale != null ) && ( ringLocale.getValue() == RINGLOCALE_DEFAULT ) )
        {
            // The label stays empty when the active value is negative. Otherwise the active value
            // picks a ring index from the line ring property, and that index picks the ring list
            // entry whose display name is shown.
            String lineRingName = "";
            if ( theActiProperty.getValue() >= 0 )
            {
                lineRingName = ringListProp.getValue(lineRingProp.get( theActiProperty.getValue() )).getDisplayName(); }
            IconListItemModel listItem = new IconListItemModel ( 15,
                    "ringtone",
                    listIx++, 
                    PhraseTags.getPhraseText( 3884 ), 
                    lineRingName,
                    null, 
                    "");
                    
            // Check for restrictions
            listItem.setEnabled( isRingtoneMenuEnabled() );
            
            // The ringtone entry is added even when the admin restriction disables it.
            // performDefaultAction then checks the restriction again on selection.
            theList.addLast( listItem );
        }
        
        // brightness and contrast menu item creation
        IconListItemModel listItem = new IconListItemModel(15,
                "brightness",
                listIx++,
                PhraseTags.getPhraseText(664),
                "",
                null,
                "");
        // Brightness is the one entry added on every device, and its value text is the property's
        // string form.
        listItem.setLabelValueVF(PropertyHelper.getPropertyValueToString("device.preferences.brightnessproperty"));
        theList.addLast(listItem);
        
        // Contrast is offered only on displays that do not support color.
        if (!DeviceOtherCapabilities.supportsColor())
        {
            listItem = new IconListItemModel(15,
                    "contrast",
                    listIx++,
                    PhraseTags.getPhraseText(778),
                    "",
                    null,
                    "");
            listItem.setLabelValueVF(PropertyHelper.getPropertyValueToString("device.preferences.contrastproperty"));
            theList.addLast(listItem);
        }

        // A video settings entry is added only when the device supports native video.
        if( cip.cfg.DeviceOtherCapabilities.supportsNativeVideo() )
        {
            listItem = new IconListItemModel(15,
                    "video",
                    listIx++,
                    PhraseTags.getPhraseText(5072),
                    "",
                    null,
                    "");
            theList.addLast(listItem);
        
        }
        // font
        if ( supportFontSize() )
        {
            // Font size passes the property itself to the entry instead of a label string.
            listItem = new IconListItemModel ( 15,
                    "font",
                    listIx++, 
                    PhraseTags.getPhraseText( 3897 ), 
                    "", 
                    getProperty( "device.preferences.fontsize" ), 
                    "");
        
            theList.addLast( listItem );
        }
        
        // phone name
        if ( supportPhoneName() )
        {
            // This reads the phone name property that initialize may have seeded from the model
            // number.
            listItem = new IconListItemModel ( 15,
                    "phonename",
                    listIx++, 
                    PhraseTags.getPhraseText( 3904 ), 
                    "", 
                    getProperty( "device.accessories.bt.phonename" ), 
                    "");            
            theList.addLast( listItem );
        }

        // call notification
        if ( supportCallNotification() )
        {
            // The value text comes from getFilterName, which returns an empty string when no
            // filter can be resolved.
            listItem = new IconListItemModel ( 15,
                    "call_notification",
                    listIx++, 
                    PhraseTags.getPhraseText( 4440 ), 
                    getFilterName(), 
                    null, 
                    "");
            theList.addLast ( listItem );
        }

        // headset sidetone
        if ( supportHeadsetSideTone() )
        {
            // The label is mapped from the raw sidetone number by getSideToneByValue.
            listItem = new IconListItemModel ( 15,
                    "headsetsidetone",
                    listIx++, 
                    PhraseTags.getPhraseText( 1452 ), 
                    getSideToneByValue(headsidetoneProperty.getValue()), 
                    null, 
                    "");
            
            // The entry is disabled only while an aux headset property exists and reports true.
            listItem.setEnabled( auxHeadsetProp == null || !auxHeadsetProp.getValue() );   
            
            theList.addLast( listItem );
            
            // The headset ringer entry shares the sidetone support check, so these two entries are
            // added together and in this order.
            listItem = new IconListItemModel( 15,
                    "headsetringer",
                    listIx++,
                    PhraseTags.getPhraseText( 5512 ),
                    "",
                    headsetRingerProperty,
                    "" );
            theList.addLast( listItem );
        }
       
        
        // Barge alert uses the eight-argument constructor with a toggle accessibility type and is
        // bound to the bargeAlert property. Selecting it flips the value in place instead of
        // opening a child.
        if ( supportBargeAlert() ) 
        {
            // barge in
            listItem = new  IconListItemModel(18,
                        "bargeAlert",
                        listIx++, 
                        PhraseTags.getPhraseText( 4422 ), 
                        "", 
                        bargeAlert, 
                        "",
                        ListItemTypeAccessibility.TYPE_TOGGLE);       
            theList.addLast(listItem);               
        }
        
        // For NavigationLED label creation
        if ( supportNavLed() ) 
        {
            // Nav led
            listItem = new  IconListItemModel(15, 
                                                        "navLed", 
                                                        listIx++, 
                                                        PhraseTags.getPhraseText( 5488 ),
                                                        getNavLedLabelValue(), 
                                                        null, 
                                                        "");       
            // The label shows one of two phrases depending on the current navLed value.
            theList.addLast(listItem);            
        }
        
        // The && short-circuits, so isMarkSpamAllowed, which is null when flag calls are
        // unsupported, is never read in that case.
        if( supportFlagCalls() && isMarkSpamAllowed.getValue() )
        {
            // flag call updates
            listItem = new  IconListItemModel( 15,
                                                        "flagcallupdate",
                                                        listIx++,
                                                        PhraseTags.getPhraseText( 5485 ),
                                                        "",
                                                        null,
                                                        "" );
            theList.addLast( listItem );
        }
        
        // lower your voice
        if (supportNoiseAlert() && isNoiseAlertAllowed.getValue() ) 
        {
            // Noise alert
            listItem = new  IconListItemModel(18,
                    "noiseAlert",
                    listIx++, 
                    PhraseTags.getPhraseText( 5490 ), 
                    "", 
                    noiseAlert, 
                    "",
                    ListItemTypeAccessibility.TYPE_TOGGLE);       
            // Noise alert is the last entry built. propertyChanged keeps it last by inserting the
            // flag call entry one slot before it.
            theList.addLast(listItem);
        }    
    }    
    
    /**
     * Get appropriate value for power save ON/OFF for navigation led
     * @return String
     */
    private String getNavLedLabelValue() 
    {
         // The phrase chosen depends only on the current boolean. It is trimmed before use as the
         // value text.
         return navLed.getValue() 
                ? PhraseTags.getPhraseText( 772 ).trim() 
                : PhraseTags.getPhraseText( 773 ).trim(); 
    }
    
    /**
     * Returns the name of the selected call filter
     */
    public String getFilterName() 
    {
        // An empty string is returned when the selected index property is missing or no filter
        // property name exists for its value. Indexes -1 and 0 map to fixed phrases. Any other
        // index reads the name from the filter property registered under that index.
        if (selectedFilterProperty != null && AllCallsFilterProperty.getPropertyName(selectedFilterProperty.getValue()) != null)
        {   
            if (selectedFilterProperty.getValue() == -1)
            {
                return PhraseTags.getPhraseText(3426);
            }
            else if (selectedFilterProperty.getValue() == 0)
            {                
                return PhraseTags.getPhraseText(4770);
            }
            else
            {
                AllCallsFilterProperty prop = (AllCallsFilterProperty)getProperty(AllCallsFilterProperty.getPropertyName(selectedFilterProperty.getValue()));
                return prop.getFilterName();
            }
        }
        return "";
    }
    
    /**
     * Returns a String describing which sidetone is active.
     *
     */
    private String getSideToneByValue(int value) 
    {
        // Values 0, 1 and 4 have their own phrases. Value 3 and every unlisted value share one
        // phrase. Example: 2 and 5 both produce the same text as 3.
        String sideToneString;
        switch (value) 
        {
            case 0 : sideToneString = PhraseTags.getPhraseText(4364);break;
            case 1 : sideToneString = PhraseTags.getPhraseText(4363);break;
            case 3 : sideToneString = PhraseTags.getPhraseText(4365);break;
            case 4 : sideToneString = PhraseTags.getPhraseText(4367);break;
            default: sideToneString = PhraseTags.getPhraseText(4365);
        }
        return sideToneString;
    }
    
    /** Handles the soft key features of the menu. */
    protected void featureInvoked(Feature theFeature, int index)
    {
        // A debug trace records the selected index and the feature data for each soft key press.
        TraceDefaults.traceInterface.debug( getClass().getName(), "featureInvoked", " getSelectedIndex()= " + getSelectedIndex() + " theFeature= " + theFeature.getData());
        ListItemModel selectedItem = (ListItemModel)getSelectedEntry();
        
        // Select, On, Off, Enable and Disable all lead to performDefaultAction. A toggle entry's
        // soft key and plain selection therefore follow the same path.
        if (theFeature.getData().equals(Features.SELECT) || theFeature.getData().equals(Features.ON) ||
            theFeature.getData().equals(Features.OFF) || theFeature.getData().equals(Features.ENABLE) || 
            theFeature.getData().equals(Features.DISABLE))
        {
            // The default action runs only when an entry is selected.
            if ( selectedItem != null && selectedItem instanceof ListItemModel )
            {
                performDefaultAction();
            }
        } 
        else if (theFeature.getData().equals(Features.EXIT) || theFeature.getData().equals(Features.BACK))
        {
            // close the application on exit or back
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } 
        else 
        {
            // Soft keys other than selection and exit are passed on through deferFeature.
            deferFeature(theFeature, index);
        }
    }
    
    /** @see cip.comp.SLMenuModel#createChildModel(cip.comp.ListItemModel) */
    protected SLComponentModel createChildModel(ListItemModel selected)
    {        
        // Returns null for any id without a branch, such as the three toggle entries, which
        // performDefaultAction handles itself. Each branch constructs a view with the child and a
        // display; the view is not kept here.
        SLMenuModel child = null;
        
        if (selected.getId().equals("wallpaper")) 
        {
            // wallpaper
            child = new WallpaperMenuModel();
            // The wallpaper child gets its own full display type rather than a generic menu
            // display.
            new SLComponentView(child, new WallpaperFullDisplay( "", 3, 4 ));
        }
        else if (selected.getId().equals("ringtone")) 
        {
            // ringtone
            if ( RingMenuModel.hasMoreThanOneLine() )
            {
                // more than one line, ringtone menu goes to line select
                child = new RingMenuModel();
                // With several lines, a line picker menu opens first.
                new SLComponentView(child, new SLMenuFullDisplay(""));
            } 
            else 
            {
                // only 1 line, ringtone menu goes straight to ringlist
                // for that line
                int ringIx = ((LineRingProperty)SystemManager.getPropertyManager().getProperty(LineRingProperty.PROPERTY_NAME)).get(1); // always line 1 here
                child = new RingListModel(1, ringIx, ringFile );
                new SLComponentView(child, new SLMenuFullDisplay(""));
            }
        }
        else if (selected.getId().equals("brightness")) 
        {
        	// Brightness opens a menu when the KEM check passes. Otherwise it opens an alert that
        	// edits the brightness property directly.
        	if (BrightnessMenuModel.hasKEMOnline()) 
        	{
	            // brightness on online kems
	            child = new BrightnessMenuModel();
	            new SLComponentView(child, new SLMenuFullDisplay(""));
        	} 
        	else 
        	{
        	    // The title and property name here must match those used in createMenuItems and
        	    // propertyChanged, so the edited value matches the label shown.
        	    String title = PhraseTags.getPhraseText(664);
        	    String propName = "device.preferences.brightnessproperty";
        	    child = new BrightnessAlertModel(title, propName);
        	    new SLComponentView(child, new BrightnessAlertFullDisplay(propName));
        	}
        }
        else if (selected.getId().equals("contrast"))
        {
            // contrast
            String title = PhraseTags.getPhraseText(778);
            // Contrast always opens an alert-style editor bound to the contrast property.
            String propName = "device.preferences.contrastproperty";
            child = new ContrastAlertModel(title, propName);
            new SLComponentView(child, new ContrastAlertFullDisplay(propName));
        }
	    else if (selected.getId().equals("video"))
	    {
	        // video
	        child = new VideoSettingModel();
	        // Video, font, sidetone, headset ringer and phone name children use a plain full
	        // display. Ringtone and call notification use a menu display.
	        new SLComponentView(child, new SLFullDisplay(""));
	    }
        else if (selected.getId().equals("font"))
        {
            // font
            child = new FontSizeMenuModel();
            new SLComponentView(child, new SLFullDisplay(""));
        }
        else if (selected.getId().equals("headsetsidetone")) 
        {
            // headset sidetone
            child = new HeadsetSidetoneDataModel();
            new SLComponentView(child, new SLFullDisplay(""));
        }
        else if (selected.getId().equals("headsetringer")) 
        {
            // headset ringer
            child = new HeadsetRingerModel();
            new SLComponentView(child, new SLFullDisplay(""));
        }
        else if (selected.getId().equals("call_notification")) 
        {
            // call notification
            child = new CallsFilterMenuModel();
            new SLComponentView(child, new SLMenuFullDisplay(""));
        }
        else if (selected.getId().equals("phonename")) 
        {
            // phone name
            child = new PhoneName();
            new SLComponentView(child, new SLFullDisplay(""));
        }
        else if( selected.getId().equals("flagcallupdate") )
        {
            // The flag call child exists only when mark spam is allowed, because the entry is
            // otherwise absent.
            child = new FlagCallsUpdateMenuModel();
            new SLComponentView(child, new SLFullDisplay( "" ));
        }
        
        // May be null when the selected id has no branch above.
        return child;
    }

    /**
     * @see cip.comp.SLMenuModel#performDefaultAction()
     */
    public void performDefaultAction()
    {
        // Without a selected entry there is nothing to act on, so the method returns early.
        ListItemModel li = (ListItemModel)getSelectedEntry();
        if (li == null)
        {
            return;
        }
        
        if (li.getId().equals("ringtone")) 
        {
        	// The admin restriction is checked before line validation, so a restricted ringtone
        	// entry does nothing and shows no denial alert.
        	if (!isRingtoneMenuEnabled()) 
        	{
        	    return;
        	}
            // allowLineEditMenu shows its own denial alert when it returns false. The superclass
            // opens the child only when it returns true.
            if (allowLineEditMenu())
            {
                super.performDefaultAction();
            }     
        }
        else if (li.getId().equals("headsetsidetone"))
        {
            // Selecting the sidetone entry is ignored while the aux headset reports connected,
            // which mirrors its disabled state.
            if ( auxHeadsetProp != null && auxHeadsetProp.getValue() )
            {
                return;
            }
            if (allowLineEditMenu())
            {
                super.performDefaultAction();
            }    
        }
        else if ( li.getId().equals( "call_notification" ) )
        {
            // Call notification needs the same line and registration checks as the ringtone entry.
            if ( allowLineEditMenu() )
            {
                super.performDefaultAction();
            }
        }
        else if (li.getId().equals("bargeAlert"))
        {
           // The value is flipped and committed, and the soft keys are rebuilt because getFeatures
           // picks the set from the new value. The label is then updated from the persistent value
           // and the row redrawn.
           bargeAlert.setValue(!bargeAlert.getValue());
           bargeAlert.commit();
           setDynamicFeatures(getFeatures());
           li.setLabelValue(bargeAlert.getPersistentValue()+"");
           updateListItem(li.getIndex());
        }
        else if (li.getId().equals("navLed"))
        {
            // Only a change from false to true is applied at once. A change from true to false
            // first shows a confirmation alert that flips the property on OK. propertyChanged's
            // branch for this property updates the label and soft keys.
            if(!navLed.getValue())
            {
                //Turning on power save doesn't require an alert
                navLed.setValue(!navLed.getValue());
                navLed.commit();
            }
            else
            {
                // The alert is added as a child and then opened by name. Both steps are needed to
                // show it.
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Display the alert of power save indicator changed");
                String info = PhraseTags.getPhraseText( 5489 );
                ToggledPrefChangeAlert changePrefsAlert = new ToggledPrefChangeAlert("", info, navLed);
                new SLComponentView(changePrefsAlert, new SLFullDisplay(""));
                addChild(changePrefsAlert);
                openChild(changePrefsAlert.getName());
            }
        }
        else if (li.getId().equals("noiseAlert"))
        {
            // This follows the same asymmetry as navLed. Turning the alert on from false is
            // immediate, while turning it off needs confirmation.
            if(!noiseAlert.getValue())
            {
                //Turning on alert doesn't require an alert
                noiseAlert.setValue(!noiseAlert.getValue());
                noiseAlert.commit();
            }
            else
            {
                String info = PhraseTags.getPhraseText( 5491 );
                ToggledPrefChangeAlert changePrefsAlert = new ToggledPrefChangeAlert("", info, noiseAlert);
                new SLComponentView(changePrefsAlert, new SLFullDisplay(""));
                addChild(changePrefsAlert);
                openChild(changePrefsAlert.getName());
            }        
        }
        else 
        {
            // Any other entry, such as wallpaper, brightness or font, goes to the superclass,
            // which opens the model from createChildModel.
            super.performDefaultAction();	
        }
    }

    /**
     * Checks with other device modules to ensure validity of edit line menu. 
     */
    private boolean allowLineEditMenu()
    {
        // Both checks must pass. A line of type 1 must exist, and the fully registered flag must
        // be true.
        boolean phoneExists = false;
        Enumeration lineEnum = null;
        boolean isFullyRegistered = true;
        try
        {
            // If the line lookup throws, the enumeration stays null, no phone line is found and
            // the denial alert follows.
            lineEnum = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        } 
        catch (PropertyException ex)
        {
            lineEnum = null;
        }      
        
        try
        {
            // If the registration property cannot be read, the device is treated as not fully
            // registered.
            isFullyRegistered =  ( (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered") ).getValue();
        }
        catch (PropertyException ex)
        {
            isFullyRegistered = false;
            ex.printStackTrace();
        }
        
        // look for a phone line
        if (lineEnum != null)
        {
            // The loop stops at the first line whose type is 1. Other line types are skipped.
            while (lineEnum.hasMoreElements())
            {
                // check the line type
                if ( ((LineProperty)lineEnum.nextElement()).getLineType() == 1 ) 
                { 
                	phoneExists = true;
                	break;
                }
            }
        }
        
        // Example: one type 1 line exists but registration is false. The alert is shown as a child
        // and false is returned, so the caller does not open the editor.
        if (!phoneExists || !isFullyRegistered)
         {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Display the alert cause no line exist");
            String title = PhraseTags.getPhraseText( 4230 );
            String body = PhraseTags.getPhraseText( 4322 );
                    
            // The denial alert closes itself on OK. See EditDeniedAlertModel below.
            EditDeniedAlertModel sonPreferenceAlert = new EditDeniedAlertModel(title, body);
            new SLComponentView(sonPreferenceAlert, new SLFullDisplay(""));
            addChild(sonPreferenceAlert);
            openChild(sonPreferenceAlert.getName());
            
            return false;
        }
       return true;
    }
    
    /**
     * Checks if ringtone menu item enabled.
     */
    private boolean isRingtoneMenuEnabled()
    {
        // Check the CDL admin ringer restriction mode
        if( adminConfigRingerProp != null 
        	&& (adminConfigRingerProp.getValue() == 2 
        			|| adminConfigRingerProp.getValue() == 3
        			|| adminConfigRingerProp.getValue() == 1 )) 
        {
	    	// Admin ringer values 1, 2 and 3 disable the entry. Any other value, or a missing
	    	// property, leaves it enabled.
	    	return false;
        }
        
        return true;
    }
    
    /**
     * Provides access to the current set of soft key features associated with this model.  
     *
     */
    public Feature[] getFeatures()
    {
        // This assumes an entry is selected. initialize selects index 0 before its first call, and
        // the brightness entry guarantees that index exists.
        ListItemModel li = (ListItemModel)getSelectedEntry();
        if (li.getId().equals("bargeAlert")) 
        {
            if (bargeAlert.getValue())
            {
                // The set offers the opposite of the current state. A true value gets the off set
                // and false gets the on set.
                return PreferencesFeatureSets.bargeAlertOffSet;
            }
            return PreferencesFeatureSets.bargeAlertOnSet;
        } 
        else if (li.getId().equals("navLed")) 
        {
            if (navLed.getValue())
            {
                // The navigation LED follows the same rule with its own pair of sets.
                return PreferencesFeatureSets.navLedOffSet;
            }
            return PreferencesFeatureSets.navLedOnSet;
        }
        else if (li.getId().equals("noiseAlert")) 
        {
            if (noiseAlert.getValue())
            {
                // Noise alert reuses the barge alert soft key sets, with the same opposite-state
                // rule.
                return PreferencesFeatureSets.bargeAlertOffSet;
            }
            return PreferencesFeatureSets.bargeAlertOnSet;
        }
        else
        {
            // Entries that are not toggles share the exit set.
            return PreferencesFeatureSets.exitSet;
        }
    }

    /**
     * Branches are matched by property name in order. The first match wins, so specific names must
     * stay ahead of the linefilter prefix test.
     */
    public void propertyChanged(Property p)
    {
        String propName = p.getName();

        // A false value removes the wallpaper entry. A true value reinserts it at position 0,
        // where createMenuItems places it. The whole list is then pushed to the view, and the
        // first entry is reselected while the page is highlighted.
        if (propName.equals( "device.settings.config.backgroundimageaccess" )) 
        {
            if(!((BooleanProperty)p).getValue())
            {
                // remove the wallpaper list item
                ListItemModel li = (ListItemModel) getListItem("wallpaper");
                removeListItem(li, true);
            } 
            else
            {
                // add the wallpaper list item to the top of the list
                IconListItemModel listItem = new IconListItemModel ( 15,
                        "wallpaper",
                        0,
                        PhraseTags.getPhraseText(3896), 
                        "", 
                        null, 
                        "");
                addListItem(listItem, 0);
            }
            notifyUpdateToView(FIELD_REPLACE_LIST);
            if(highlited)
            {                
                setSelectedIndex(0);            
            }
        } 
        else if (propName.equals( "device.settings.config.vendorconfig.ringlocale" ))
        {
            // The new value is read from the ringLocale field, not from p.
            if (ringLocale.getValue() == RINGLOCALE_JAPAN)
            {
                // remove the ringtone list item
                ListItemModel li = (ListItemModel) getListItem("ringtone");
                removeListItem(li, true);
            } 
            else
            {
                // add the ringtone list item
                String lineRingName = "";
                // The ringtone label is rebuilt the same way as in createMenuItems: an empty
                // string for a negative active value, otherwise a display name looked up through
                // the line ring and ring list properties.
                if ( theActiProperty.getValue() >= 0 )
                {
                    lineRingName = ringListProp.getValue(lineRingProp.get( theActiProperty.getValue() )).getDisplayName(); 
                }
                
                // place it after the wallpaper item when wallpaper access is enabled
                int itemIndex = 0;
                BooleanProperty filprop = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess");
                if (filprop.getValue() )
                {
                    // The ringtone entry goes after wallpaper when wallpaper access is on.
                    // Example: with access true, it is inserted at 1; with access false, at 0.
                    itemIndex = 1;
                }
                IconListItemModel listItem = new IconListItemModel ( 15,
                        "ringtone",
                        itemIndex,
                        PhraseTags.getPhraseText(3884),
                        lineRingName,
                        null, 
                        "");
                addListItem(listItem, itemIndex);
            }
            // Both add and remove end with a full list replacement and a reset of the highlighted
            // selection.
            notifyUpdateToView(FIELD_REPLACE_LIST);
            if(highlited)
            {                
                setSelectedIndex(0);            
            }
        }       
        else if ( propName.equals( "device.settings.config.vendorconfig.adminringer" ) )
        {
        	// Without a ringtone entry, for example under the Japan ring locale, there is nothing
        	// to restrict.
        	ListItemModel li = (ListItemModel) getListItem( "ringtone" );
        	
        	if( li == null )
        	{
        		return;
        	}
        	
        	// The enabled state is recalculated, and a non-null ring name for the restriction
        	// value replaces the label.
        	li.setEnabled( isRingtoneMenuEnabled() );
            String restrictedRingMessage = adminConfigRingerProp
                    .getRingName( adminConfigRingerProp.getValue() );
            if( restrictedRingMessage != null )
            {
                li.setLabelValue( restrictedRingMessage );                
            }

            notifyUpdateToView( FIELD_REPLACE_LIST );
        }
        else if ((propName.equals("device.sessionui.activefilter")))
        {
            // A change of active value only relabels the ringtone entry when one exists.
            ListItemModel li = (ListItemModel) getListItem("ringtone");
            if ( li != null )
            {
                String lineRingName = "";
                if ( theActiProperty.getValue() >= 0 )
                {
                    lineRingName = ringListProp.getValue(lineRingProp.get( theActiProperty.getValue() )).getDisplayName(); 
                }
                li.setLabelValue(lineRingName);
            }
        } 
        else if (propName.equals("device.settings.mediamanager.headsetsidetone"))
        {
            ListItemModel li = (ListItemModel) getListItem("headsetsidetone");
            if ( li != null )
            {
                int value = 0;
                // A provisional value, if present, wins over the persistent one, so the label
                // follows an edit that is not yet committed. Example: persistent 0 with
                // provisional 4 shows the phrase for 4.
                if (p.getProvisionalIF().hasProvisionalValue()) 
                {
                    value = (Integer)p.getProvisionalIF().getProvisionalValue();
                } 
                else 
                {
                    value = (Integer)p.getPersistentValue();
                }
                li.setLabelValue(getSideToneByValue(value));
            }                
        }
        else if ( propName.equals("device.accessories.aux.headsetconnected"))
        {
            // Enable state follows the headset only when HeadsetHelper's aux headset check passes.
            // Connected disables the sidetone entry and disconnected enables it.
            if ( HeadsetHelper.isCiscoAuxHeadset() )
            {
                ListItemModel li = (ListItemModel) getListItem("headsetsidetone");
                if (li != null)
                {
                    li.setEnabled( !((BooleanProperty)p).getValue() );
                    notifyUpdateToView(FIELD_LIST);                   
                }
            }
        }
        else if ((propName.equals("device.prefs.linefilter.selectedindex")))
        {
            // This branch must stay ahead of the linefilter prefix test. The selected index name
            // also starts with that prefix, and the later branch casts to AllCallsFilterProperty.
            ListItemModel li = (ListItemModel) getListItem("call_notification");
            if (li != null)
            {
                li.setLabelValue(getFilterName());
            }
        }
        else if (propName.startsWith("device.prefs.linefilter"))
        {
            // this may be a property other than what is being
            // tracked.
            if (((AllCallsFilterProperty)p).getFilterIndex() == selectedFilterProperty.getValue())
            {
                // we have a change in the line filter
                String filterName = ((AllCallsFilterProperty)p).getFilterName();
                // Only a change to the filter whose index equals the selected index updates the
                // label. Changes to other filters are ignored.
                ListItemModel li = (ListItemModel) getListItem("call_notification");
                if (li != null)
                {
                    li.setLabelValue(filterName);
                }
            }
        }
        else if (propName.equals(LineRingProperty.PROPERTY_NAME ))
        {
            // The ringtone label is recomputed only while an entry exists and the active value is
            // not negative.
            ListItemModel li = (ListItemModel) getListItem("ringtone");
            if ( li != null && theActiProperty.getValue() >= 0 ) 
            {
                String tempRingtone = ringListProp.getValue(lineRingProp.get( theActiProperty.getValue() )).getDisplayName();
                if (tempRingtone != li.getLabelValue())
                {
                    li.setLabelValue(tempRingtone); 
                }
            }
        }
        else if ("device.preferences.brightnessproperty".equals(propName))
        {
            // Brightness and contrast labels are rebuilt from the persistent value as text.
            IconListItemModel li = (IconListItemModel) getListItem("brightness");
            if (li != null)
            {
                li.setLabelValueVF(""+p.getPersistentValue());
            }
        }
        else if ("device.preferences.contrastproperty".equals(propName))
        {
            IconListItemModel li = (IconListItemModel) getListItem("contrast");
            if (li != null)
            {
                li.setLabelValueVF(""+p.getPersistentValue());
            }
        }
        else if ("device.settings.config.navigationled".equals(propName))
        {
            // The soft keys are rebuilt first so they match the new value. The label is then
            // replaced and the row redrawn.
            setDynamicFeatures(getFeatures());
            IconListItemModel li = (IconListItemModel) getListItem("navLed");
            if (li != null)
            {
                li.setLabelValue(getNavLedLabelValue());
                updateListItem(li.getIndex());
            }
        }
        else if ("device.settings.mediamanager.noisealert".equals(propName))
        {
            // Noise alert uses the same two-step update. Its label shows the persistent boolean as
            // text.
            setDynamicFeatures(getFeatures());
            IconListItemModel li = (IconListItemModel) getListItem("noiseAlert");
            if (li != null)
            {
                li.setLabelValue(noiseAlert.getPersistentValue()+"");
                updateListItem(li.getIndex());
            }
        }
        else if ("device.settings.config.vendorconfig.markspamcall".equals( propName ) )
        {
            if( isMarkSpamAllowed.getValue() )
            {
                // The flag call entry goes at the end, or one slot earlier when noise alert
                // exists, so noise alert stays last. Example: six entries ending in noiseAlert
                // give insert index 5. A selection at 5 or later moves to 6.
                int listIx = theList.get().size();
                if ( getListItem( "noiseAlert" ) != null )
                {
                    listIx-- ;
                }
                IconListItemModel listItem = new IconListItemModel( 15,
                                                                    "flagcallupdate",
                                                                    listIx,
                                                                    PhraseTags.getPhraseText( 5485 ),
                                                                    "",
                                                                    null,
                                                                    "" );
                addListItem( listItem, listIx );

                if( getSelectedIndex() >= listIx )
                {
                    setSelectedIndex( listIx + 1 );
                }
            }
            else
            {
                // Turning the permission off removes the flag call entry.
                ListItemModel li = (ListItemModel) getListItem( "flagcallupdate" );
                removeListItem( li, true );
            }
        }
        else if (propName.equals("device.settings.config.vendorconfig.loweryourvoicealert"))
        {
            if (isNoiseAlertAllowed.getValue())
            {
                // The entry is appended with its index set to the current list size, matching the
                // last position it had in createMenuItems.
                int listIx = theList.get().size();
                
                IconListItemModel listItem = new  IconListItemModel(18,
                        "noiseAlert",
                        listIx, 
                        PhraseTags.getPhraseText(5490), 
                        "", 
                        noiseAlert, 
                        "",
                        ListItemTypeAccessibility.TYPE_TOGGLE);
                addListItem(listItem);
            }
            else
            {
                // Disallowing the alert removes the entry. An open confirmation alert also closes
                // itself, as ToggledPrefChangeAlert shows.
                ListItemModel li = (ListItemModel) getListItem("noiseAlert");
                removeListItem(li, true);
            }
        }
    }

    /**
     * Additions and removals of properties are not tracked. Only value changes update the menu.
     */
    public void propertyAdded(Property p) { }
    
    public void propertyRemoved(Property p) { }
    
    /**
     * Confirmation alert bound to one BooleanProperty. OK flips and commits that property, and
     * Cancel just closes the alert. It watches the lower-your-voice permission and closes itself
     * when that is turned off, whichever property it is toggling.
     */
    class ToggledPrefChangeAlert extends SLAlertModel implements IPropertyListener
    {
        /**
         * This is the property that OK flips. It is set once in the constructor.
         */
        BooleanProperty toggler = null;
        Feature[] featureSet = null;
        
        ToggledPrefChangeAlert(String label, String info, BooleanProperty toggler)
        {
            super(label, info);
            // The listener registered here is removed in dispose, before the superclass cleanup.
            this.toggler = toggler;
            //Register for property changes
            SystemManager.getPropertyManager().addListener(this, "device.settings.config.vendorconfig.loweryourvoicealert");
        }
        
        protected void dispose()
        {
            // The listener is removed first, so a closed alert no longer reacts to permission
            // changes.
            SystemManager.getPropertyManager().removeListener(this, "device.settings.config.vendorconfig.loweryourvoicealert");
            super.dispose();
        }
        
        protected void featureInvoked(Feature theFeature, int index)
        {
            if (theFeature.getData().equals(Features.OK))
            {
                // The flip is based on the value at the moment OK is pressed. Commit follows
                // immediately, so the owner's listener sees the change.
                toggler.setValue(!toggler.getValue());
                toggler.commit();
                removeMe();
            } 
            else if (theFeature.getData().equals(Features.CANCEL))
            {
                // Cancel closes the alert and leaves the property unchanged.
                removeMe();
            }
        }
        
        public void performDefaultAction()
        {
            // Plain selection does nothing here. Only the OK and Cancel soft keys act.
            return;
        }
        
        protected Feature[] getFeatures()
        {
            if(featureSet==null)
            {
                // The soft key array is built once and reused. Slot 0 is left null, OK is in slot
                // 1 and Cancel in slot 2.
                featureSet = new Feature[3];
                featureSet[0] = null;
                featureSet[1] = Features.createApplicationFeature(Features.OK);
                featureSet[2] = Features.createApplicationFeature(Features.CANCEL);
                
            }
            return featureSet;
        }
        
        public void propertyChanged(Property p)
        {
            if(p.getName().equals("device.settings.config.vendorconfig.loweryourvoicealert"))
            {
                // This reads the outer model's isNoiseAlertAllowed field, which is set only when
                // noise alert is supported.
                if (!isNoiseAlertAllowed.getValue())
                {
                    removeMe();
                }
            }
        }

        /**
         * Added and removed properties are ignored.
         */
        public void propertyAdded(Property p)
        {
        }

        public void propertyRemoved(Property p)
        {
        }
        
    }
    
    /**
     * Alert shown when line editing is refused. It has one OK soft key that closes it, and every
     * other feature is ignored.
     */
    class EditDeniedAlertModel extends SLAlertModel
    {
        Feature[] featureSet = null;
        
        EditDeniedAlertModel(String label, String info)
        {
            super(label, info);
        }
        
        protected void featureInvoked(Feature theFeature, int index)
        {
            if (theFeature.getData().equals(Features.OK))
            {
                // OK is the only feature that closes this alert.
                removeMe();
            } 
        }
        
        public void performDefaultAction()
        {
            // Plain selection does nothing. The alert closes only through OK.
            return;
        }
        
        protected Feature[] getFeatures()
        {
            if(featureSet==null)
            {
                // The two-slot array is built once. Slot 0 is left null and OK is in slot 1.
                featureSet = new Feature[2];
                featureSet[0] = null;
                featureSet[1] = Features.createApplicationFeature(Features.OK);
                // Mode 0 is set on the OK feature only, once, when the array is first built.
                featureSet[1].setMode(0);
            }
            return featureSet;
        }
    }
}
