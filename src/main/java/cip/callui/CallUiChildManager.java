package cip.callui;

import cip.alert.AlertUI;
import cip.app.Feature;
import cip.app.SLApplicationManager;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.ICall;
import cip.callagent.LineProperty;
import cip.callagent.PrivacySetting;
import cip.callhist.FlagCallMenu;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.comp.MenuFeatureSets;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLListFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.prefs.AllCallsFilterManager;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.setg.ActionButtonAlertModel;
import cip.setg.BNRAlertModel;
import cip.setg.CMSUnMuteAlertModel;
import cip.setg.EmergencyButtonAlertModel;
import cip.sipcc.SipLineProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.ui.DeviceUI;
import cip.video.VideoFullScreenDisplay;
import cip.video.VideoFullScreenModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class manages the child windows of the CallUI window. These windows
 * include IncomingCallList, IncomingCall, SingleCall, FullScreenVideo,
 * CallList and SessionList.
 */
public class CallUiChildManager
{
    private CallUiModel callUiModel = null;
    private DialModel cachedDialModel = null;
    private DialFullDisplay cachedDialFullDisplay = null;
    private boolean isShowingAlert = false;
    private boolean tempRemovingAlert = false;
    private boolean isShowingFlag = false;
    private LinkedList queuedAlertSessions = new LinkedList();
    private ITimerListener.Proxy timerProxy = null;
    private int fipsAlertDisplayCount = 0;
    private Timer fipsAlertTimer = Timer.NULL_TIMER;
    private static final int FIPS_ALERT_INTERVAL = 5 * 1000;
    private static final String FIPS_ALERT_TIMER = "FipsAlertTimer";
    
    public static final String SECD_ERROR_ALERT_NAME = "SECD_ERROR_ALERT_NAME";
    
    private static final int ACTIONABLE_INCOMING_CALL_ALERT_DISABLE = 0;
    private static final int ACTIONABLE_INCOMING_CALL_ALERT_ALL = 1;
    
    // Flags for closing features of specific windows.
    public static final int IGNORE_FLAG_CONSULTATION = 0x01;
    public static final int IGNORE_FLAG_VIDEO = 0x02;
    public static final int IGNORE_FLAG_CALL_LIST = 0x04;
    public static final int IGNORE_FLAG_SINGLE_CALL = 0x08;
    
    private ITimerListener theTimerListener = new ITimerListener()
    {
        public void timerFired( Timer timer )
        {
            if ( timer.timerName.equals( FIPS_ALERT_TIMER ) )
            {
                createFipsFailedAlert();
            }
        }

        public void timerCanceled( Timer timer )
        {
        }
    };
    
    /**
     * Creates and returns a CallUiChildManager
     */
    public CallUiChildManager( CallUiModel callUiModel )
    {
        this.callUiModel = callUiModel;
        
        // This dial model and display are created once and shared by on-hook and off-hook dialing.
        // Each use switches its mode with setOnHookDialMode before opening it.
        this.cachedDialModel = new DialModel( true /*onHookCaching*/ );
        this.cachedDialFullDisplay = new DialFullDisplay( cachedDialModel );
    }
    
    protected void initialize()
    {
        // The subscription must exist before any FIPS timer is created, because the timers are
        // built on timerProxy.
        this.timerProxy =
                ( ITimerListener.Proxy )callUiModel.getApplicationProxy().subscribe(
                        ITimerListener.FAMILY,
                        new ITimerListener.Dispatcher( theTimerListener ) );
    }
    
    protected void dispose()
    {
        // The timer field is always non-null before this line, because it starts as NULL_TIMER and
        // is reset to it. After dispose it is null, so a later createFipsFailedAlert or default
        // action on the SECD alert would throw.
        fipsAlertTimer.cancel();
        fipsAlertTimer = null;
        
        timerProxy.dispose();
    }

    /*******************************************************************************************************************
     *  On-hook Dialing
     */

    protected void openOnHookDialing( String digits )
    {
        // On-hook digits are accepted only on the effective line. On any other line, the buffered
        // digits are thrown away so they are not replayed later.
        if ( !this.callUiModel.isEffectivelLine() )
        {
            callUiModel.clearOnHookDigits();
            return; // We are already on call provide no-on-hook dialing for line other than the EffLine
        }

        if ( callUiModel.getLineListModel().isAllLineReachMNC() )
        {
            // The "no path for a new call" alert shows only when no digits have been typed yet.
            // Later digits return quietly, so one attempt never stacks several alerts.
            if ( callUiModel.getOnHookDigits().length() == 0 )
            {
                // All call session are MNC session so there's no path to make a new call
                AlertUI.getInstance().showAlert( "", PhraseTags.getPhraseText( 8142 ), 2 );
            }
            return;
        }

        closeAlert();

        // If we have an assigned key for the line, or explicity line index, then do not sort list and always pick
        // the top line. If we do not have a line index nor assigned key then we can sort list 
        LineItemModel lineItemModel = null;
        // With an all-calls or alerting filter, index 0 is kept for the shared pool, so dialing
        // starts on line instance 1. Otherwise the active filter property holds the line index to
        // use.
        if ( callUiModel.isActiveFilterAllCalls() || callUiModel.isActiveFilterAlertingCalls() )
        {
            lineItemModel = callUiModel.getLine( 1 );        // Item 0 is reserved for a shared pool try the first line instance
        }
        else
        {
            // Line was selected, get line index reference to the top of the line. No assumption is made
            // as to which line has a key configured and where the ups-up position is
            IntegerProperty activeIntegerProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty( "device.sessionui.activefilter" );
            lineItemModel = callUiModel.getLine( activeIntegerProperty.getValue() );
        }

        // When no line or line feature is found, the digits are cleared and dialing stops. This
        // keeps stale digits from landing in a later dial window.
        if ( lineItemModel == null || lineItemModel.getFeature() == null )
        {
            notice( "openOnHookDialing", "Check lineItemModel " + lineItemModel + ", return");
            callUiModel.clearOnHookDigits();
            return;
        }

        String title = PhraseTags.getPhraseText( 1485 /*STR_TAG_ENTERFIELD*/ );
        if ( digits != null && digits.length() > 0 )
        {
            callUiModel.appendOnHookDigits( digits );
        }
        cachedDialModel.setOnHookDialMode( true );
        openDialing( cachedDialModel, cachedDialFullDisplay, title, null , false );
        
        callUiModel.setAppFocusTemporary( false /*appFocusTemporary*/ );
    }

    /*******************************************************************************************************************
     *  Off-hook Dialing
     */

    /**
     * Allows user to enter digits to call or to complete a consultative call (transfer, conference).
     */
    protected void launchOffhookDial( CallNumberHandle handle, int feature )
    {
        debug("launchOffhookDial()", "feature=" + feature);
        
        String title = null;
        boolean intercom = false;
        
        if ( !callUiModel.getApplicationProxy().isAppInFocus() )
        {
            callUiModel.getApplicationProxy().requestAppFocus();
        }

        LineItemModel item = callUiModel.getLine( handle.getLineInstance() );

        // For transfer and conference, the other children are closed but the all-calls list is
        // kept, because IGNORE_FLAG_CALL_LIST is passed. The dial model is also tagged with the
        // target feature so the dialed number finishes that feature.
        if ( handle.isTrsfConsulted() )
        {
            debug("launchOffhookDial()", "do Transfer");
            sendCloseFeatureToChildren( false, IGNORE_FLAG_CALL_LIST );

            title = PhraseTags.getPhraseText( 785 /*STR_SC_TRANSFER*/ );
            cachedDialModel.setTargetFeatureId( CallControlFeature.TRANSFER.getFeatureId() );
        }
        else if ( handle.isConfConsulted() )
        {
            debug("launchOffhookDial()", "do Conference");

            sendCloseFeatureToChildren( false, IGNORE_FLAG_CALL_LIST );
            title = PhraseTags.getPhraseText( 152 /*STR_SC_CONFERENCE*/ );
            cachedDialModel.setTargetFeatureId( CallControlFeature.CONFERENCE.getFeatureId() );
        }
        else if ( item.isIntercomLine() )
        {
            debug("launchOffhookDial()", "do Intercom");
            // Intercom closes every child window with no exceptions, because the filter passed is
            // 0.
            sendCloseFeatureToChildren( false );

            title = PhraseTags.getPhraseText( 4006 /*STR_INTERCOM*/ );
            intercom = true;
        }
        else if ( handle.isCallForwardAll() )
        {
            title = PhraseTags.getPhraseText( 4005 /*STR_TA_CFWDALL*/ );
        }
        else if ( handle.isMeetMeConference() )
        {
            title = PhraseTags.getPhraseText( 116 /*STR_FT_MEETME_CNFRNC*/ );
        }
        else if ( handle.isGroupPickup() )
        {
            title = PhraseTags.getPhraseText( 118 /*STR_FT_GROUP_PICKUP*/ );
        }
        else
        {
            title = PhraseTags.getPhraseText( 1485 /*STR_TAG_ENTERFIELD*/ );
        }

        /*
         * For PLAR line, user can't dial new call. Only intercom line
         * and consult call is allowed.
         */
        if ( item.isIntercomLine() || !LineProperty.isPlar( handle.getLineInstance() ) )
        {
            cachedDialModel.setOnHookDialMode( false );
            cachedDialModel.callCreated( handle.callNumber, callUiModel.getLineListModel().getSession( handle ).getCallCommandProxy() );
            openDialing( cachedDialModel, cachedDialFullDisplay, title, handle, intercom );
        }
        else
        {
            callUiModel.getLineMode().filterList(); // Force refresh for PLAR line.
        }
    }

    /**
     * The steps must run in this order: close the alert, attach the view, set the dial info, add
     * the child, select the feature set, then open the child. The opening has to come after the
     * child is registered and initialised. A null model does nothing.
     */
    private void openDialing( DialModel model, DialFullDisplay display, String title, CallNumberHandle handle, boolean isIntercom )
    {
        closeAlert();
        
        if ( model != null )
        {
            SLComponentView view = new SLComponentView( model, display );

            model.setDialInfo( title, isIntercom );

            callUiModel.addChild( model );

            if ( handle != null )
            {
                model.selectFeatureSet( handle.callNumber, callUiModel.getLineListModel().getSession( handle ).getFeatures() );
            }

            callUiModel.openChild( model.getName() ); // Must come after XGChildModel initialized
        }
    }

    protected boolean isOffHookSwitchToUriDialPending()
    {
        return cachedDialModel.isOffHookSwitchToUriDialPending();
    }

    protected void onhookCallCreated( int callNumber, ICall call )
    {
        cachedDialModel.callCreated( callNumber, call );
    }


    /*******************************************************************************************************************
     *  Show Active Call Details
     */

    protected void openShowDetail()
    {
        SessionItemModel session = callUiModel.getSelectedSession();

        // Calls on an embrace line never get a detail window. The window is also never opened
        // twice, because an existing CallDetail child is left as it is.
        if ( session == null || session.isInEmbraceLine() )
        {
            // don't do anything in embrace line
            return;
        }

        if ( session != null )
        {
            if ( callUiModel.getChild( "CallDetail" ) == null )
            {
                closeAlert();

                CallDetailModel detail = new CallDetailModel( session, callUiModel.getLineListModel() );

                new SLComponentView( detail, new CallDetailFullDisplay( "" ) );

                callUiModel.addChild( detail );
                callUiModel.openChild( detail.getName() ); // Must come after XGChildModel initialized
            }
        }
    }


    /*******************************************************************************************************************
     *
     *  Recent Calls List
     */

    protected void openCalls()
    {
        CallsPageModel calls = new CallsPageModel();

        SLComponentView view = new SLComponentView( calls, new SLListFullDisplay( "" ) );
        calls.setView( view );

        callUiModel.addChild( calls );
        callUiModel.openChild( calls.getName() ); // Must come after XGChildModel initialized
    }

    /**
     * Calls with full privacy never open a consultation window. A transfer or conference only
     * opens one when no SessionList child exists yet.
     */
    protected void checkForConsultationCall( CallNumberHandle callHandle, CallFeature callFeatureObject )
    {
        if ( callFeatureObject.getCallPrivacy() == PrivacySetting.PRIVACY_FULL )
        {
            // Don't show the consult call.
            return;
        }

        if ( callHandle.isTrsfConsulted() )
        {
            // The call is a transfer.
            if ( !childExists( "SessionList"  ))
            {
                closeAlert();

                TransferCompleteModel transferModel = new TransferCompleteModel();

                SessionListFullDisplay sessionListFullDisplay = new SessionListFullDisplay( "" );
                new SLComponentView( transferModel, sessionListFullDisplay );

                callUiModel.addChild( transferModel );
                callUiModel.openChild( transferModel.getName() ); // Must come after XGChildModel initialized
            }
        }
        else if ( callHandle.isConfConsulted() )
        {
            // The call is a conference.
            if ( !childExists( "SessionList"  ) )
            {
                closeAlert();

                ConferenceCompleteModel conferenceModel = new ConferenceCompleteModel();

                SessionListFullDisplay sessionListFullDisplay = new SessionListFullDisplay( "" );
                new SLComponentView( conferenceModel, sessionListFullDisplay );

                callUiModel.addChild( conferenceModel );
                callUiModel.openChild( conferenceModel.getName() ); // Must come after XGChildModel initialized
            }
        }
    }

    /**
     * The title uses the line label, or the directory number when the label is empty. Call states
     * other than RINGIN, HOLDREVERTED and PARKREVERTED give an empty title.
     */
    private String combineMultiLineTitle( SessionItemModel session, int callState )
    {
        String alertTitle = "";
        LineItemModel line = callUiModel.getLine( session.getLineInstance() );
        String lineLabel = line.getLabel();
        if ( lineLabel == null || lineLabel.equals( "" ) )
        {
            lineLabel = line.getDn();
        }

        if ( callState == CallControlState.RINGIN.getId() )
        {
            alertTitle = PhraseTags.INCOMING_CALL_ON.toString( lineLabel );
        }
        else if ( callState == CallControlState.HOLDREVERTED.getId() || callState == CallControlState.PARKREVERTED.getId() )
        {
            alertTitle = PhraseTags.REVERTING_CALL_ON.toString( lineLabel );
        }

        return alertTitle;
    }

    /**
     * Position is 1-based, so session index 2 with 4 sessions reads as position 3 of 4. The count
     * is added only when there is more than one session.
     */
    public String combineSingleLineTitle( SessionItemModel session, int callState )
    {
        String alertTitle = "";
        int position = session.getIndex() + 1;
        int totalCount = callUiModel.getSessions().size();
        if ( callState == CallControlState.RINGIN.getId() )
        {
            alertTitle = PhraseTags.getPhraseText( 4804 /*STR_INCOMING_CALL*/ );
            if ( totalCount > 1 )
            {
                alertTitle = combineTitleCount( alertTitle, position, totalCount );
            }
        }
        else if ( callState == CallControlState.HOLDREVERTED.getId() || callState == CallControlState.PARKREVERTED.getId() )
        {
            alertTitle = PhraseTags.getPhraseText( 4151 /*STR_REVERTING_CALL*/ );
            if ( totalCount > 1 )
            {
                alertTitle = combineTitleCount( alertTitle, position, totalCount );
            }
        }

        return alertTitle;
    }

    /**
     * In a right-to-left layout the "n/m" count goes in front of the title. Otherwise it follows
     * the title.
     */
    String combineTitleCount( String title, int position, int totalCount )
    {
        if ( DeviceUI.isRTL() )
        {
            return PhraseTags.NUMBER_D_D.toString( position, totalCount ) + " " + title;
        }
        return title + " " + PhraseTags.NUMBER_D_D.toString( position, totalCount );
    }

    protected void createIncomingCallWindow( SessionItemModel session, boolean checkForActive )
    {
        createIncomingCallWindow( session, checkForActive, true /*requestFocus*/ );
    }


    /**
     * An embrace line call can be presented before its caller info has arrived. In that case this
     * blocks for up to 2000 ms waiting for the info object, and then reads the labels again below.
     */
    protected void createIncomingCallWindow( SessionItemModel session, boolean checkForActive, boolean requestFocus )
    {
        if ( session.isInEmbraceLine() )
        {
            String labels[] = session.getSessionLabels( true );
            
            CallAgent.EmbraceCallInfoObject.clear();
            
            // REVISIT - BEGIN HACK - As long as CallAgent doesn't throw events when call is presented until call info
            // objects are updated, we will have to poll on these objects waiting for them to be delivered.  Bad, but it
            // does work.
            if ( labels[ 0 ].equals( "" ) )
            {
                CallAgent.EmbraceCallInfoObject.waitTrue( 2000 /*timeout*/ );
            }
            else
            // if display info is already there, clear it first for later use
            {
                CallAgent.EmbraceCallInfoObject.clear();
            }
            
        }
        String[] labels = session.getSessionLabels( true );

        ArrayList sessionStrings = new ArrayList();
        sessionStrings.add( labels[ 0 ] ); // First string in array is the Caller-id label.

        // Ringing and reverting calls show every non-null secondary label. A whisper call shows
        // labels[1] only when the call display text is empty and labels[1] is not.
        if ( session.getCallState() == CallControlState.RINGIN.getId() ||
                session.getCallState() == CallControlState.HOLDREVERTED.getId() ||
                session.getCallState() == CallControlState.PARKREVERTED.getId() )
        {
            for ( int i = 1 /*skip first element*/; i < labels.length; i++ )
            {
                if ( labels[ i ] != null )
                {
                    sessionStrings.add( labels[ i ] ); // Secondary strings are all other display labels.
                }
            }
        }
        else if ( session.getCallState() == CallControlState.WHISPER.getId() )
        {
            String calString = session.getCallFeature().getCalDisplayText();
            boolean calEmpty = ( calString == null || calString.equals( "" ) );
            boolean hasOutGroup = ( labels[ 1 ] != null && !labels[ 1 ].equals( "" ) );
            if ( calEmpty && hasOutGroup )
            {
                sessionStrings.add( labels[ 1 ] );
            }
        }

        // When focus had to be requested, it is marked temporary so it can be handed back once the
        // alert is gone.
        if ( requestFocus )
        {
            if ( !callUiModel.getApplicationProxy().isAppInFocus() )
            {
                callUiModel.getApplicationProxy().requestAppFocus();
                callUiModel.setAppFocusTemporary( true );
            }
        }

        if ( callUiModel.useAllCallsList() && DeviceInputCapabilities.supportsTouch() )
        {
            callUiModel.setActiveFilter( session.getLineInstance(), false );  // To make sure the color bar is on the right line
        }
        callUiModel.selectSessionItem( session );

        // An existing IncomingCall window is reused in place, unless checkForActive is set and the
        // window is not on top. In that case it is replaced so the new window opens on top.
        IncomingCallModel incomingCallModel = ( IncomingCallModel )callUiModel.getChild( "IncomingCall" );
        if ( incomingCallModel != null )
        {
            if ( !checkForActive || isWindowOnTop( incomingCallModel ) )
            {
                incomingCallModel.updateSession( session, ( String[] )sessionStrings.toArray( new String[ 0 ] ) );
                return;
            }
            callUiModel.removeChild( incomingCallModel );
        }

        incomingCallModel = new IncomingCallModel(
                "",
                ( String[] )sessionStrings.toArray( new String[ 0 ] ),
                session,
                checkForActive );
        new SLComponentView( incomingCallModel, new IncomingCallFullDisplay( "" ) );

        callUiModel.addChild( incomingCallModel );
        callUiModel.openChild( incomingCallModel.getName() ); // Must come after XGChildModel initialized
    }


    /**
     * This is the only overload that marks an alert as showing. Callers that use the two- or
     * three-argument form have to set isShowingAlert themselves.
     */
    protected void createIncomingCallWindow( SessionItemModel session )
    {
        createIncomingCallWindow( session, false /*checkForActive*/ );
        isShowingAlert = true;
    }


    /**
     * When actionable alerts are off, a toast is shown instead. When they are on, any alert that
     * cannot show yet goes into the queue: because the app lacks focus, or because another alert
     * is up. resumeQueuedNotifications replays the queue later.
     */
    protected void createNewCallNotification( SessionItemModel session, int callState )
    {
        IntegerProperty actionAlert = ( IntegerProperty )SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.actionableincomingcallalert" );       

        if ( actionAlert.getValue() != ACTIONABLE_INCOMING_CALL_ALERT_DISABLE )
        {
            // With children present, each CallUiChildIF child is told an alert is showing before
            // the incoming window opens.
            if ( callUiModel.getChildrenObjects().length > 0 )
            {
                Object[] currentChildren = callUiModel.getChildrenObjects();

                if ( !isShowingAlert )
                {
                    if ( !callUiModel.getApplicationProxy().isAppInFocus() )
                    {
                        // If the app doesn't have focus, don't allow the notification yet.
                        synchronized( queuedAlertSessions )
                        {
                            queuedAlertSessions.add( session );
                        }

                        callUiModel.getApplicationProxy().requestAppFocus();
                        return;
                    }

                    for ( int i = 0; i < currentChildren.length; i++ )
                    {
                        SLComponentModel child = (SLComponentModel)currentChildren[i];
                        if ( child instanceof CallUiChildIF )
                            ( ( CallUiChildIF )child ).alertShowing( true );
                    }
                    createIncomingCallWindow( session );
                }
                else
                {
                    notice( "createNewCallNotification", "There is already another alert displaying. Do not show new call alert now." );
                    synchronized( queuedAlertSessions )
                    {
                        queuedAlertSessions.add( session );
                    }
                }
            }
            else if ( !isShowingAlert )
            {
                if ( !callUiModel.getApplicationProxy().isAppInFocus() )
                {
                    // If the app doesn't have focus, don't allow the notification yet.
                    synchronized( queuedAlertSessions )
                    {
                        queuedAlertSessions.add( session );
                    }

                    callUiModel.getApplicationProxy().requestAppFocus();
                    callUiModel.setAppFocusTemporary( true );

                    debug( "createNewCallNotification", "requestAppFocus and set appFocusTemporary" );
                    return;
                }

                // No existing children and user does not need to select from a list of alerting calls.
                isShowingAlert = true;
                createIncomingCallWindow( session );


                notice( "createNewCallNotification", "Displaying new call alert." );
            }
        }
        else
        {
            createNewCallToast( session, callState );
        }
    }

    /**
     * No toast is shown when the timer property is 0. Intercom toasts exist only for the CONNECTED
     * and WHISPER states. Non-intercom toasts exist only for alerting sessions, and every other
     * case returns without a toast.
     */
    protected void createNewCallToast( SessionItemModel session, int callState )
    {        
        LineItemModel line = callUiModel.getLine( session.getLineInstance() );
        String type = "";
        String body = "";
        int category = 1;
        int boxType = 0;
        IntegerProperty toastTimer = ( IntegerProperty )SystemManager.
                getPropertyManager().
                getProperty( "device.settings.config.toast.incomingcalltoasttimer" );
        if ( toastTimer.getValue() == 0 )
        {
            // Don't show any toast if timer is zero.
            return;
        }
        LineProperty lineProperty = ( LineProperty )SystemManager.
                getPropertyManager().
                getProperty( LineProperty.createPropertyName( session.getLineInstance() ) );

        // Line type 3 is the embrace line
        if ( lineProperty.getLineFeature().getLineType() == 3 )
        {
            String[] labels = session.getSessionLabels( true );
            
            CallAgent.EmbraceCallInfoObject.clear();
            
            // REVISIT - BEGIN HACK - As long as CallAgent doesn't throw events when call is presented until call info
            // objects are updated, we will have to poll on these objects waiting for them to be delivered.  Bad, but it
            // does work.
            if ( labels[ 0 ].equals( "" ) )
            {
                CallAgent.EmbraceCallInfoObject.waitTrue( 2000 /*timeout*/ );
            }
            else
            // if display info is already there, clear it first for later use
            {
                CallAgent.EmbraceCallInfoObject.clear();
            }
        }

        // Show different title for intercom case
        boolean intercom = line.isIntercomLine();
        String title = "";
        if ( DeviceLines.getLineCount() == 1 ) 
        {
            // Only one line
            title = combineSingleLineTitle( session, callState );
        }
        else if ( intercom )
        {
            String lineLabel = line.getLabel();
            if ( lineLabel == null || lineLabel.equals( "" ) )
            {
                lineLabel = line.getDn();
            }
            title = PhraseTags.INTERCOM_COLON.toString( lineLabel );
        }
        else
        {
            // Multi-line
            title = combineMultiLineTitle( session, callState );
        }

        if ( intercom ) // audio intercom
        {
            if ( callState == CallControlState.CONNECTED.getId() )
            {
                boxType = 2;
                type = PhraseTags.getPhraseText( 3880 /*STR_TAG_INTERCOM_ANSWER_ON_SPEAKER*/ );
            }
            else if ( callState == CallControlState.WHISPER.getId() )
            {
                boxType = 2;
                if ( session.getCallFeature().getCallType() == CallType.OUTBOUND )
                {
                    type = PhraseTags.getPhraseText( 3881 /*STR_INTERCOM_WHISPER_CALL*/ );
                }
                else
                {
                    type = PhraseTags.getPhraseText( 3882 /*STR_INTERCOM_WHISPERING_CALLER*/ );
                }
            }
            else
            {
                // REVISIT - don't create intercom alert for other call states for now.  This could
                // change, depending on what is tested.
                return;
            }
        }
        else if ( session.isAlerting() )
        {
            // Alerting calls have no type line.
        }
        else
        {
            // No toast alert for other call states for now. This could
            // change, depending on what is tested.
            return;
        }

        //construct body derived from session
        String[] labels = session.getSessionLabels( true );

        // The body is built as lines joined by "<br/>". The first line is the type, when there is
        // one, followed by the caller-id label and then any non-empty extra labels. The call
        // display text is appended only for a connected or whispering intercom call.
        StringBuffer sb = new StringBuffer( type );
        if(type.length()!=0)
        {
            sb.append( "<br/>" );
        }
        sb.append( labels[ 0 ] ); // First string in array is the Caller-id label.
        if ( session.getCallState() == CallControlState.RINGIN.getId() )
        {
            for ( int i = 1 /*skip first element*/; i < labels.length; i++ )
            {
                if ( labels[ i ] != null && labels[ i ].length() > 0 )
                {
                    sb.append( "<br/>" );
                    sb.append( labels[ i ] ); // Secondary strings are all other display labels.
                }
            }
        }
        else if ( ( session.getCallState() == CallControlState.CONNECTED.getId() ||
                session.getCallState() == CallControlState.WHISPER.getId() ) && intercom )
        {
            String cal = session.getCallFeature().getCalDisplayText();
            if ( cal != null && cal.length() > 0 )
            {
                sb.append( "<br/>" );
                sb.append( cal );
            }
        }

        //start toast
        callUiModel.startToastNotification( session, title, category, boxType, toastTimer.getValue(), sb );
    }


    protected void createSingleCallWindow( SessionItemModel session )
    {
        SingleCallModel singleCall = new SingleCallModel( session );
        SingleCallFullDisplay display = new SingleCallFullDisplay( "" );
        SLComponentView view = new SLComponentView( singleCall, display );  // Sets model in view
        view.setModel( singleCall );

        callUiModel.selectSessionItem( session );

        callUiModel.addChild( singleCall );
        callUiModel.openChild( singleCall.getName() ); // Must come after XGChildModel initialized
    }

    /**
     * The SingleCall window is rebuilt only when ignoreRing is set or the current one is not on
     * top. An existing top window is left untouched.
     */
    protected void openSingleCall( SessionItemModel session, boolean ignoreRing )
    {
        if ( callUiModel.useAllCallsList() && DeviceInputCapabilities.supportsTouch() )
        {
            callUiModel.setActiveFilter( session.getLineInstance(), false );  // To make sure the color bar is on the right line
        }

        if ( ignoreRing || !isWindowOnTop( callUiModel.getChild( "SingleCall" ) ) )
        {
            removeCallUiChild( "SingleCall" );
            createSingleCallWindow( session );
        }
    }

    /**
     * Matching uses reference identity against the session item of a single-call or full-screen
     * video window.
     */
    protected boolean isCallSessionWindowExists( SessionItemModel session )
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        SLComponentModel slModel = null;
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            slModel = ( SLComponentModel )currentChildren[ i ];
            if ( slModel instanceof SingleCallModel )
            {
                if ( ( ( SingleCallModel )slModel ).getSessionItem() == session )
                {
                    return true;
                }
            }
            else if ( slModel instanceof VideoFullScreenModel )
            {
                if ( ( (VideoFullScreenModel)slModel ).getSessionItem() == session )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determines if the specified GUI child window is the one that is closest to
     * the user.
     * 
     * @param slComponentModel
     *            the model representing a child window that is a candidate to be
     *            nearest to the user.
     * 
     * @return <code>true</code> if the CallUiModel has focus and if the
     *         specified model represents a child GUI window that is closest to
     *         the user.
     */
    public boolean isWindowOnTop( SLComponentModel slComponentModel )
    {
        if ( slComponentModel == null )
        {
            return false;
        }

        if ( callUiModel.getApplicationProxy().isAppInFocus() )
        {
            Object[] currentChildren = callUiModel.getChildrenObjects();
            if ( currentChildren.length > 0 )
            {
                if ( slComponentModel == currentChildren[ currentChildren.length - 1 ] )
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Determines if the specified GUI child window is the one that is closest to
     * the user.
     * 
     * @param slComponentModel
     *            the model representing a child window that is a candidate to be
     *            nearest to the user.
     * 
     * @return <code>true</code> if the specified model represents a child GUI window that is closest to
     *         the user.
     */
    public boolean isWindowOnCallUiTop( SLComponentModel slComponentModel )
    {
        if ( slComponentModel == null )
        {
            return false;
        }            
        
        {
            Object[] currentChildren = callUiModel.getChildrenObjects();
            if ( currentChildren.length > 0 )
            {
                if ( slComponentModel == currentChildren[ currentChildren.length - 1 ] )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tells whether another call, with a different call number, shares this session's GCID. In
     * all-calls mode that call must also be on the same line. Otherwise only calls in incoming
     * call windows or alerting sessions are compared.
     */
    protected boolean isGlobalCallOpen( SessionItemModel session )
    {
        Object[] currentChildren;

        if ( callUiModel.useAllCallsList() )
        {
            Map sessions = callUiModel.getSessions();
            synchronized ( sessions )
            {
                SessionItemModel sessionItem = null;
                Iterator it = sessions.values().iterator();
                while ( it.hasNext() )
                {
                    sessionItem = ( SessionItemModel )it.next();
                    if ( sessionItem != null )
                    {
                        // Only check sessions that are not the given session
                        if ( sessionItem.getCallNumber() != session.getCallNumber() )
                        {
                            if ( sessionItem.getLineInstance() == session.getLineInstance() )
                            {
                                if ( sessionItem.getGCID().equals( session.getGCID() ) )
                                {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            currentChildren = callUiModel.getChildrenObjects();
            for ( int i = 0; i < currentChildren.length; i++ )
            {
                SLComponentModel model = ( SLComponentModel )currentChildren[ i ];
                if ( model instanceof IncomingCallModel )
                {
                    IncomingCallModel incModel = ( IncomingCallModel )model;
                    SessionItemModel incSession = incModel.getSession();
                    if ( incSession != null )
                    {
                        if ( incSession.getCallNumber() != session.getCallNumber() )
                        {
                            if ( incSession.getGCID().equals( session.getGCID() ) )
                            {
                                return true;
                            }
                        }
                    }
                }
                else if ( model instanceof IncomingCallListModel )
                {
                    List sessions = CallUi.getCallUIModel().getLineListModel().getAllSessions();
                    synchronized (  sessions )
                    {
                        SessionItemModel sessionItem = null;
                        Iterator<SessionItemModel> it = sessions.iterator();
                        while ( it.hasNext() )
                        {
                            sessionItem = it.next();
                            if ( sessionItem.isAlerting() )
                            {
                                // Only check sessions that are not the given session
                                if ( sessionItem.getCallNumber() != session.getCallNumber() )
                                {
                                    if ( sessionItem.getGCID().equals( session.getGCID() ) )
                                        return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * When more than one session is alerting and the all-calls list is not in use, the list window
     * replaces the single incoming window.
     */
    protected void processNewIncomingCall( SessionItemModel session )
    {
        IntegerProperty actionAlert =
                ( IntegerProperty )SystemManager.
                        getPropertyManager().
                        getProperty( "device.settings.config.vendorconfig.actionableincomingcallalert" );       

        if ( actionAlert.getValue() != ACTIONABLE_INCOMING_CALL_ALERT_DISABLE )
        {
            Object[] childrenObjects = callUiModel.getChildrenObjects();
            
            // The call is shown in a list, so all windows must be on the bottom.
            if ( childrenObjects.length > 0 )
            {
                for ( int i = 0; i < childrenObjects.length; i++ )
                {
                    SLComponentModel child = ( SLComponentModel )childrenObjects[ i ];
                    if ( child instanceof CallUiChildIF )
                    {
                        ( ( CallUiChildIF )child ).alertShowing( true );
                    }
                }
            }
            
            if ( callUiModel.getAlertingSessionCount() > 1 && !callUiModel.useAllCallsList() )
            {
                if ( !callUiModel.isChild( "IncomingCallList" ) )
                {
                    createIncomingCallList();
                }
            }
            else if ( !callUiModel.isChild( "IncomingCall" ) )
            {
                createIncomingCallWindow( session );
            }
        }
    }


    /*******************************************************************************************************************
     *
     *  Call List
     */

    protected void createCallList( LineItemModel lineItemModel )
    {
        if ( lineItemModel == null )
        {
            return;
        }
        
        CallListModel callList = new CallListModel( lineItemModel );
        SLComponentView view = new SLComponentView( callList, new CallListFullDisplay( "" ) );  // Sets model in view
        view.setModel( callList );

        callUiModel.addChild( callList );
        callUiModel.openChild( callList.getName() ); // Must come after XGChildModel initialized
    }


    /*******************************************************************************************************************
     *
     *  All Calls List
     */

    public void openAllCallsList( int lineInstance, SessionItemModel session )
    {
        // With exactly one session, the call view opens only if the session passed in has the same
        // GCID. With no sessions, nothing opens.
        int count = callUiModel.getAllSessionList().size();
        if ( count == 1 )
        {
            SessionItemModel onlySession = (SessionItemModel)callUiModel.getAllSessionList().get( 0 );
            if (session != null && session.getGCID().equals( onlySession.getGCID() ))
            {   
                // Single call on line, open single call view if session is same so alerting side remain the same.
                callUiModel.openCall( onlySession, false /*ignoreRing*/ );
            }
            
            return;
        }
        else if ( count == 0 )
        {
            return;
        }

        // Line instance 0 means all calls, not filtered by line
        boolean filterByLine = lineInstance != 0;

        AllCallsListModel allCalls = ( AllCallsListModel )callUiModel.getChild("AllCallsList");
        if (isWindowOnTop(allCalls))
        {   
            if (filterByLine)
            {
                if (allCalls.getLineInstance() != lineInstance)
                {
                    allCalls.updateLine( lineInstance );
                }
            }
            else
            {
                allCalls.showSession( session );
            }
        }
        else
        {
            boolean alreadyOpenedOnTop = false;
            // When the list is top of CallUi but the app lacks focus, the list is updated and
            // focus is requested, but no new list is created.
            if (isWindowOnCallUiTop(allCalls))
            {
                // Update existing AllCallsList instead of destroying. However, AllCallsList doesn't appear
                // on top, take it back to top instead.
                if (filterByLine)
                {
                    if (allCalls.getLineInstance() != lineInstance)
                    {
                        allCalls.updateLine( lineInstance );
                    }
                }
                else
                {
                    allCalls.showSession( session );
                }
                
                // Don't want to create new with the same parameters
                alreadyOpenedOnTop = true;
            }
            else
            {
                // No need to reset it on the line filter changed. Select item, when needed, will be
                // done later as needed.
                if (filterByLine)
                {
                    // When the list is rebuilt for the same line, its current selection is kept.
                    // For a new line, the highest-priority session on that line is selected.
                    if (allCalls != null && allCalls.getLineInstance() == lineInstance)
                    {
                        // Reuse current selected session.
                        session = allCalls.getSessionItem();
                    }
                    else
                    {
                        LineItemModel lineItemModel = callUiModel.getLine( lineInstance );
                        session = callUiModel.getLineMode().findHighestPrioritySessionForAllCallsList( lineItemModel );
                    }             
                }
                
                removeCallUiChild( "AllCallsList" );
            }
            
            if ( !callUiModel.getApplicationProxy().isAppInFocus() )
            {
                callUiModel.getApplicationProxy().requestAppFocus();
            }
            
            if (alreadyOpenedOnTop)
            {
                return;
            }

            if (session != null)
            {
                callUiModel.selectSessionItem( session );
            }

            allCalls = new AllCallsListModel( lineInstance, session, filterByLine );
            SLComponentView allCallsView = new SLComponentView( allCalls, new AllCallsListFullDisplay("") );

            callUiModel.addChild( allCalls );
            callUiModel.openChild( allCalls.getName() ); // Must come after XGChildModel initialized
        }
    }


    /*******************************************************************************************************************
     *
     *  Incoming Call List
     */

    protected void createIncomingCallList()
    {
        // isShowingAlert is set even when the list already exists.
        isShowingAlert = true;

        if ( callUiModel.isChild( "IncomingCallList" ) )
        {
            return;
        }
        else
        {
            if ( !callUiModel.getApplicationProxy().isAppInFocus() )
            {
                callUiModel.getApplicationProxy().requestAppFocus();
                callUiModel.setAppFocusTemporary( true );
            }
            IncomingCallListModel incomingCallList = new IncomingCallListModel();
            SLComponentView view = new SLComponentView( incomingCallList, new IncomingCallListFullDisplay( "" ) );  // Sets model in view

            callUiModel.addChild( incomingCallList );
            callUiModel.openChild( incomingCallList.getName() ); // Must come after XGChildModel initialized
        }
    }


    /*******************************************************************************************************************
     *
     *  Miscellaneous
     */

    /**
     * Determines if a new call notification needs to be shown for an alerting session.
     */
    protected boolean isNewCallNotificationNeeded( SessionItemModel session, boolean inActive, boolean viewingList )
    {
        if (!session.isAlerting())
        {
            //  Must be in alerting state to be shown
            return false;
        }
        else if ( session.isHidden() )
            return false;
        else if ( isRingSettingDisabled( session.getLineInstance() ) )
        { 
            notice( "isNewCallNotificationNeeded", "Ring setting is disabled, not displaying notification" );
            return false;   
        }
        else if ( viewingList )
        {
            return true;
        }
        else if ( !AllCallsFilterManager.getInstance().showAlertNotification( session.getLineInstance() ) )
        {
            // If the line is not in the filter list (allCallsFilter), then do not display
            // call notification
            notice( "isNewCallNotificationNeeded", "Line is not in filter, not displaying notification" );
            return false;   
        }
        else if ( !callUiModel.getApplicationProxy().isAppInFocus())
        {
            // No application focus, so bring up the notification.
            notice( "isNewCallNotificationNeeded", "CallUi is not in focus, poping up notification" );
            return true;
        }
        
        if ( callUiModel.getChildrenObjects().length > 0 )
        {
            Object[] children = callUiModel.getChildrenObjects();
            for ( int i = 0; i < children.length; i++ )
            {
                if ( !( ( SLComponentModel) children[ i ] instanceof SLAlertModel ) )
                {
                    notice( "isNewCallNotificationNeeded", "CallUi has child, poping up notification" );
                    return true;
                }
            }
        }
        else
        {
            if ( callUiModel.getApplicationProxy().isAppInFocus() )
            {
                notice( "isNewCallNotificationNeeded", "CallUi is in focus" );
            }
            
            if ( callUiModel.getChildrenObjects().length == 0 )
            {
                notice( "isNewCallNotificationNeeded", "CallUi has no children" );
            }
        }
        
        IntegerProperty actionAlert = ( IntegerProperty )SystemManager.
            getPropertyManager().
            getProperty( "device.settings.config.vendorconfig.actionableincomingcallalert" );       
        
        if ( actionAlert.getValue() == ACTIONABLE_INCOMING_CALL_ALERT_ALL )
        {
            notice( "isNewCallNotificationNeeded", "Actionable Incoming Call Alert configured as Show for all Incoming " +
                    "Call. poping up notification" );

            return true;
        }
        
        //otherwise should show the popup when it's not visible to the user.
        return !callUiModel.getLineMode().isSessionVisible( session, inActive );
    }

    protected boolean isSharedCallNeeded( SessionItemModel session )
    {
        if ( session.isPrivate() )
        {
            return false;
        }
        
        if ( !callUiModel.useAllCallsList() )
        {
            return false;
        }

        IncomingCallModel incomingCallModel = ( IncomingCallModel )callUiModel.getChild( "IncomingCall" );
        if ( incomingCallModel != null )
        {
            if ( session.getCallNumber() != incomingCallModel.getSession().getCallNumber() )
            {
                return true;
            }
        }
        else if ( childExists( "SingleCall" ) )
        {
            if ( DeviceInputCapabilities.supportsTouch() )
            {
                // There is only 1 call on this line and cf doesn't show up as a call so shared call shouldn't
                // be notified
                return false;
                
            }
            else
            {
                // ignore CF. Variable SharedLine is only true with the line does not have an active call.
                // Since we only open an AllCallsList if there are 2 or more calls on the line, we do not
                // need to check for how many calls are on this line
                return true; 
            }
        }

        return false;
    }

    /**
     * A value of 1 turns ringing off. The idle setting applies while there is no active session,
     * and the active setting applies otherwise.
     */
    protected boolean isRingSettingDisabled( int lineInstance )
    {           
        SipLineProperty sipLineProperty = SipLineProperty.getInstance( lineInstance );
        
        boolean  noActiveCall = callUiModel.getLineListModel().getActiveSession() == null;
        
        // The idle ring setting applies when there is no active call, the active ring setting otherwise.
        return ( ( noActiveCall && sipLineProperty.ringSettingIdle == 1 ) ||
                 ( !noActiveCall && sipLineProperty.ringSettingActive == 1 ) );
    }
    
    /**
     * Puts the session at the front of the queue, so it is the next to be replayed.
     */
    protected void insertNewCallAlert( SessionItemModel session )
    {
        queuedAlertSessions.add( 0, session );
        tempRemovingAlert = true;
    }

    /**
     * Closes at most one alert: the first SLAlertModel in the child array gets its default action
     * and the loop stops there. Any incoming call or incoming call list windows found before that
     * alert are asked to close, unforced. The return value is the alert's index, or -1 when there
     * was no alert.
     */
    protected int closeAlert()
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        int index = -1;
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel child = ( SLComponentModel) currentChildren[ i ];
            if ( child instanceof SLAlertModel )
            {
                debug( "closeAlert", "found alert +" + child.getName() + ", performDefaultAction" );

            	if( child.getView().getFullDisplay().getName().equals( SECD_ERROR_ALERT_NAME ) )
    	        {
                    // This balances the count that createFipsFailedAlert raises. Closing the SECD
                    // alert this way lowers the count, so a later FIPS failure event can show the
                    // alert again.
                    fipsAlertDisplayCount--;
    	        }
            	if( child instanceof CMSUnMuteAlertModel ) 
                {
                    // In case the user pressed the power button and the alert disappears, we need to reset the property
                    notice( "closeAlert", "found alert +" + child.getName() + ", set CMS_UNMUTE_ALERT false" );
                    saveBooleanProperty( "device.settings.mediamanager.cmsunmutealert", false, false );
                }
                
                // this code path will work for either the new call notification or the secd error alert
                child.performDefaultAction();
                index = i;
                break;
            }
            else if ( child instanceof IncomingCallModel )
            {
                ( ( IncomingCallModel )child ).closeFeature( false /*force*/ );
            }
            else if ( child instanceof IncomingCallListModel )
            {
                ( ( IncomingCallListModel )child ).closeFeature( false /*force*/ );
            }
        }

        return index;
    }
    
    protected void closeCMSUnmuteAlert()
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
            if( child instanceof CMSUnMuteAlertModel ) 
            {
                // In case the user pressed the power button and the alert disappears, we need to reset the property
                notice( "closeAlert", "found CMS unmute alert " + child.getName() + ", set CMS_UNMUTE_ALERT false" );

                saveBooleanProperty( "device.settings.mediamanager.cmsunmutealert", false, false );
                
                child.performDefaultAction();
                break;
            }
        }
    }

    /**
     * The queue is drained until one session still needs an alert. Only that one is shown, and the
     * rest stay queued for the next call. The argument viewingList=true skips the filter and focus
     * checks.
     */
    protected void resumeQueuedNotifications()
    {
        if ( !queuedAlertSessions.isEmpty() )
        {
            synchronized( queuedAlertSessions )
            {
                while( !queuedAlertSessions.isEmpty() )
                {
                    SessionItemModel session = ( SessionItemModel )queuedAlertSessions.remove( 0 );            
                    if ( isNewCallNotificationNeeded( session, false /*inactive*/, true /* viewingList */ ) )
                    {
                        createNewCallNotification( session, session.getCallState() );
                        break;
                    }
                }
            }
        }
    }

    protected void removeCallUiChild( String name )
    {
        Object[] currentChildren = CallUiChildManager.this.callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
            if ( child != null && child.getName().equals( name ) )
            {
                callUiModel.removeChild( child );
                break;
            }
        }
    }

    // This window is detected to have opened from local key press
    private boolean isOutgoingCall( String childName )
    {
        boolean isOutgoingCall = false;
        SLComponentModel child = callUiModel.getChild( childName );
        if ( child instanceof SingleCallModel )
        {
            SessionItemModel session = ( ( SingleCallModel )child ).getSessionItem();
            if ( session != null )
            {
                if ( session.getCallState() == CallControlState.DIALING.getId() ||
                     session.getCallState() == CallControlState.RINGOUT.getId() )
                {
                    return true;
                }
            }
        }

        return isOutgoingCall;
    }
    
    protected void closeActiveCall()
    {
        removeCallUiChild( "SingleCall" );
        removeCallUiChild( "VideoCallView" );
    }

    /**
     * Called after a child opens. It trims other windows that cannot coexist with the new one and
     * fixes their stacking order.
     */
    protected void childOpened( String childName )
    {
        if ( "SingleCall".equals( childName ) )
        {
            // Video should not be active anymore.
            removeCallUiChild( "VideoCallView" );
            removeCallUiChild( "SessionList" );
            
            DialModel dialModel =
                ( DialModel )callUiModel.getChild( "NewCall" );
            if ( dialModel != null )
            {
                // A call number of 0 means the dial page has no call yet. When the dial page's
                // session differs from the single call shown, the dial page is force-closed.
                if ( dialModel.callNumber != 0 )
                {
                    SessionItemModel dialSession =
                        callUiModel.getLineListModel().getSession( new Integer( dialModel.callNumber ) );
                    SingleCallModel singleCallModel =
                        ( SingleCallModel )callUiModel.getChild( "SingleCall" );
                    if ( singleCallModel != null )
                    {
                        if ( dialSession != singleCallModel.getSessionItem() )
                        {
                            // A new call has been sent up, so the dial page is not needed
                            // anymore.
                            dialModel.closeFeature( true /*force*/, false /*restart*/ );
                        }
                    }
                }
            }

            removeCallUiChild( "NewCall" ); // Remove DialModel again, in case a new popup was recently created
            // Need to handle the scenario where apps will aggressively take focus away from phone once the call
            // has been initiated.  If this occurs, we should put SIP app back into focus.  Applies to outgoing
            // calls only.
            if ( isOutgoingCall( childName ) )
            {
                if ( !callUiModel.getCallBar().isTapped() )
                {
                    ((SLApplicationManager)SystemManager.getApplicationManager()).closeAllOtherApplications();
                }
            }
            closeAlert(); // Close current alert to bring current call to surface
        }
        else if ( "AllCallsList".equals( childName ) )
        {
            IncomingCallModel icm = ( IncomingCallModel )callUiModel.getChild( "IncomingCall" );
            if ( icm != null )
            {
                if ( !icm.isIntercom() ) // If we are not Intercom then we don't showing IncomingCall model. close it
                {
                    removeCallUiChild( "IncomingCall" );
                }                    
            }
            removeCallUiChild( "SingleCall" );
            removeCallUiChild( "VideoCallView" );

            DialModel dialModel = ( DialModel )callUiModel.getChild( "NewCall" );
            if ( dialModel != null )
            {
                if ( dialModel.callNumber != 0 )
                {
                    AllCallsListModel allCallsList = ( AllCallsListModel ) callUiModel.getChild( "AllCallsList" );
                    if ( allCallsList != null )
                    {
                        if ( allCallsList.containsSession( dialModel.callNumber ) )
                        {                          
                            // A new call has been sent up and is shown in the list, so the dial page is not needed
                            // anymore.
                            removeCallUiChild( "NewCall" );
                        }
                    }
                }
            }
        }
        else if ( "VideoCallView".equals( childName ) )
        {
            // Move transfer/conf/sessionlist model below video window or vice versa
            SLComponentModel video = null;
            SLComponentModel consultation = null;
            Object[] currentChildren = callUiModel.getChildrenObjects();
            for ( int i = 0; i < currentChildren.length; i++ )
            {
                SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
                if ( child instanceof VideoFullScreenModel )
                {
                    video = child;
                }

                if ( child instanceof ConferenceCompleteModel ||
                        child instanceof TransferCompleteModel )
                {
                    consultation = child;
                }
            }
            
            // Selecting the consultation window after the video window puts the consultation
            // window last in the order.
            if ( video != null && consultation != null )
            {
                // If both are found, re-order them on the display to ensure the Video
                // comes up on top of the Consultation.
                video.getView().select( false, video.getName() );
                consultation.getView().select( true, consultation.getName() );
            }
                                    
            closeAlert(); // Close any current alerts to keep focus on VideoCallView
            removeCallUiChild( "SingleCall" );     // Remove SingleCallModel, no longer needed
            removeCallUiChild( "SessionList" ); // Remove SessionListModel for a shared call, no longer needed
        }
        else if ( "NewCall".equals( childName ) )
        {
            // Need to handle the scenario where apps will aggressively take focus away from phone once the call
            // has been initiated.  If this occurs, we should put SIP app back into focus.
            ((SLApplicationManager)SystemManager.getApplicationManager()).closeAllOtherApplications();
        }
        else if( "CallDetail".equals( childName ) )
        {
            Object[] currentChildren = callUiModel.getChildrenObjects();
            for ( int i = 0; i < currentChildren.length; i++ )
            {
                SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
                child.getView().select( "CallDetail".equals( child.getName() ), child.getName() );
            }
        }
        else if ( "FlagCall".equals( childName ) )
        {
            // Find the flag menu and the incoming call alert when exactly those two children are open
            SLComponentModel flagCallobj = null;
            SLComponentModel alertCallobj = null;
            Object[] currentChildren = callUiModel.getChildrenObjects();
            
            // The flag menu and incoming alert are reordered only when there are exactly two
            // children: the menu at index 0 and the alert at index 1.
            for ( int i = 0; currentChildren.length == 2 && i < currentChildren.length; i++ )
            {
                notice( "Spam detection:", "inside for loop" );
                SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
                notice( "Spam detection", "child name is-->" + child.getName() );
                if ( i == 0 && child instanceof FlagCallMenu )
                {
                    flagCallobj = child;
                    notice( "Spam detection", "flagChild:" + flagCallobj );
                }
                else if ( i == 1 && child instanceof IncomingCallModel )
                {
                    alertCallobj = child;
                    notice( "Spam detection", "alertChild:" + alertCallobj );
                }
            }
            
            if ( flagCallobj != null && alertCallobj != null )
            {
                // If both are found bring the alertCallobj on top
                notice( "Spam detection", "disable flag, enable alert" );
                flagCallobj.getView().select( false, flagCallobj.getName() );
                alertCallobj.getView().select( true, alertCallobj.getName() );
            }
        }
        else if ( "IncomingCallList".equals( childName ) )
        {
            removeCallUiChild( "IncomingCall" ); // They are mutually exclusice so close out IncomingCall if it exists
        }
        else if ( "IncomingCall".equals( childName ) )
        {
            removeCallUiChild( "AllCallsList" ); // IncomingCall overrides All Calls List
            removeCallUiChild( "SingleCall" );
        }
    }

    protected void closeDialModel()
    {
        if ( callUiModel.getCallBar().isTapped() )
        {
            // Do not destroy the DialModel if there is an active call that is sharing the
            // CallBar with DialModel.
            DialModel dialModel =
                ( DialModel )callUiModel.getChild( "NewCall" );
            if ( dialModel != null )
            {
                dialModel.closeFeature( true/*force*/, true/* resetLastUiType */ );
            }
        }
        else
        {
            removeCallUiChild( "NewCall" );
        }
    }
    
    /**
     * Returns true when removing an ignored alert opened another incoming window. While that
     * window is showing, isShowingAlert stays true.
     */
    protected boolean childRemoved( String childName )
    {
        if ( childName.equals( "IncomingCall" ) || childName.equals( "IncomingCallList" ) )
        {
            isShowingAlert = false;
            Object[] currentChildren = callUiModel.getChildrenObjects();

            // Notify CallUIWindow children that alert is no longer showing, if the IncomingCall or IncomingCallList
            // model is removed.
            // Get all the remaining children and notify.
            if ( currentChildren.length > 0 )
            {
                for ( int i = 0; i < currentChildren.length; i++ )
                {
                    SLComponentModel child = ( SLComponentModel) currentChildren[ i ];
                    if ( child instanceof CallUiChildIF )
                    {
                        ( ( CallUiChildIF ) child ).alertShowing( false );
                    }
                }
            }
        }
        if ( childName.startsWith( "AlertModel-" ) )
        {
            if ( openNonIgnoredIncomingCall() )
            {
                // return true if we created a new highlighted child in
                // response to the ignored action taken on the previous one.
                return true;
            }
            isShowingAlert = false; // Indicate that there are no more pending notifications
        }

        return false;
    }

    /**
     * Returns false and does nothing when an incoming window or list is already open. Otherwise it
     * opens one for the calls that are still not ignored: a single window for one call, or the
     * list for more.
     */
    public boolean openNonIgnoredIncomingCall()
    {
        // Make sure there is no highlighted child in the working stack before trying to
        // make an extra alert
        Object[] currentChildren = callUiModel.getChildrenObjects();
        if ( currentChildren.length > 0 )
        {
            for ( int i = 0; i < currentChildren.length; i++ )
            {
                SLComponentModel child = ( SLComponentModel )currentChildren[ i ];
                if ( child instanceof IncomingCallModel ||
                     child instanceof IncomingCallListModel )
                {
                    return false;
                }
            }
        }
        
        if ( callUiModel.useAllCallsList() )
        {
            if (callUiModel.getAllSessionList().size()==1)
            {
                SessionItemModel session = (SessionItemModel)callUiModel.getAllSessionList().get( 0 );

                if ( session.isAlerting() && !session.isIgnored() )
                {
                    createIncomingCallWindow( session );
                    return true;
                }
            }
        }
        else
        {
            List unignoredAlertingSessionList = callUiModel.getNonIgnoredAlertingSessions();
            if ( unignoredAlertingSessionList.size() == 1 )
            {
                // Only 1 call left that is not ignored so no point in showing
                // Incoming Call List
                createIncomingCallWindow( (SessionItemModel)unignoredAlertingSessionList.get( 0 ) );
                return true;
            }
            else if ( unignoredAlertingSessionList.size() > 1 )
            {
                // There are still calls that we can show but are not ignored so show Incoming Call List
                createIncomingCallList();
                return true;
            }
        }
        
        return false;
    }

    protected boolean isShowingAlert()
    {
        return isShowingAlert;
    }
    
    
    /* Method setFlagCallDisplay
     * set SpamCall feature set
     */
    protected void setFlagCallDisplay()
    {
        isShowingFlag = true;
        TraceDefaults.traceInterface.debug(this.getClass().getName(),  "Spam detection setFlagCallDisplay", ":"+isShowingFlag  );
    }
    
    
    /* Method clearFlagCallDisplay
     * clear SpamCall feature set
     */
    public void clearFlagCallDisplay()
    { 
        isShowingFlag =  false;
        TraceDefaults.traceInterface.debug(this.getClass().getName(),  "Spam detection clearFlagCallDisplay", ":"+isShowingFlag  );
    }
    
    /*Method isShowFlag
     * returns true if Flag Menu is on display
     */
    protected boolean isShowFlag()
    { 
        TraceDefaults.traceInterface.debug(this.getClass().getName(),  "Spam detection isShowFlag", ":"+isShowingFlag  );
        return isShowingFlag;
    }
    
    protected boolean hasActiveCallsWindow()
    {
        boolean activeCall = false;
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel slcomponentmodel =( SLComponentModel )currentChildren[ i ];
            if ( slcomponentmodel instanceof DialModel )
            {
                activeCall = ((DialModel) slcomponentmodel).isActiveCallsActive();
            }
        }
        return activeCall;
    }

    public void videoEscalation( SingleCallModel singleCallModel )
    {
        if ( singleCallModel != null )
        {
            CallUiHelper.debug( "CallUiChildManager", "videoEscalation", "" );
            showVideo( singleCallModel.getSessionItem() );
        }
    }
    
    public void videoDeescalation( VideoFullScreenModel videoFullScreenModel )
    {
        if ( videoFullScreenModel != null )
        {
            CallUiHelper.debug( "CallUiChildManager", "videoDeescalation", "" );        
            openSingleCall( videoFullScreenModel.getSessionItem(), false /*ignoreRing*/ );
        }
    }

    protected void showVideo( SessionItemModel session )
    {
        if ( callUiModel.useAllCallsList() && DeviceInputCapabilities.supportsTouch() )
        {
            callUiModel.setActiveFilter( session.getLineInstance(), false );  // To make sure the color bar is on the right line
        }

        callUiModel.selectSessionItem( session );

        VideoFullScreenModel fullScreenModel = ( VideoFullScreenModel )callUiModel.getChild( "VideoCallView" );
        if ( isWindowOnTop( fullScreenModel ) && 
             ( fullScreenModel.getSessionItem() == session ) )
        {
             return;
        }
        else
        {   
            if ( fullScreenModel != null )
            {
                fullScreenModel.closeFeature( true /*forcedclose */ );
            }

            session.setVideoHidden( false );
            openFullScreenVideo( session.getCallNumber(), CallSecurity.UNKNOWN_CALL_SECURITY );
        }
    }

    protected void openFullScreenVideo( int callNumber, CallSecurity callSecurity )
    {
        VideoFullScreenModel fullScreenModel = new VideoFullScreenModel( callNumber );
        fullScreenModel.setVideoSecured( callSecurity );
        new SLComponentView( fullScreenModel, new VideoFullScreenDisplay( "" ) );

        callUiModel.addChild( fullScreenModel );
        callUiModel.openChild( fullScreenModel.getName() ); // Must come after XGChildModel initialized
    }

    protected boolean videoOrConsultationChildExists()
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            if ( currentChildren[ i ] instanceof TransferCompleteModel ||
                    currentChildren[ i ] instanceof ConferenceCompleteModel ||
                    currentChildren[ i ] instanceof VideoFullScreenModel )
            {
                return true;
            }
        }

        return false;
    }

    protected boolean videoWindowExists()
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            if ( currentChildren[ i ] instanceof VideoFullScreenModel )
            {
                return true;
            }
        }
        return false;
    }
    
    protected boolean videoWindowHighlited()
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        if ( currentChildren.length == 1 && 
                currentChildren[ 0 ] instanceof VideoFullScreenModel )
        {
            return true;
        }
        return false;
    }

    protected void sendCallFeatureChangesToChildren( int info, CallFeature callFeature )
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        if ( currentChildren.length > 0 )
        {
            for ( int i = 0; i < currentChildren.length; i++ )
            {
                SLComponentModel slm = ( SLComponentModel)currentChildren[ i ];
                if ( slm instanceof CallUiChildIF )
                {
                    ((CallUiChildIF) slm).callFeatureChanged( info, callFeature );
                }
            }
        }
    }

    protected boolean sendSelectFeatureSetToChildren( int key, Feature[] features )
    {
        boolean doReportFeatures = false;
        Object[] currentChildren = callUiModel.getChildrenObjects();
        if ( currentChildren.length > 0 )
        {
            for ( int i = 0; i < currentChildren.length; i++ )
            {
                SLComponentModel slm = ( SLComponentModel)currentChildren[ i ];
                if ( slm instanceof CallUiChildIF )
                {
                    ((CallUiChildIF) slm).selectFeatureSet( key, features );
                }
            }

            // If we have children windows, let then handle the feature set, if there are no children windows, let the
            // CP when the GUI renders it.
            doReportFeatures = true;
        }
        return doReportFeatures;
    }
    
    protected boolean sendCloseFeatureToChildren( boolean isForced )
    {
        return sendCloseFeatureToChildren( isForced, 0 );
    }
    
    /**
     * filterList is a bit mask of IGNORE_FLAG_*. When closeOption > 0, barge and incoming windows
     * are force-closed with that option and the filter is ignored. Children that are not
     * CallUiChildIF are removed outright.
     */
    protected boolean sendCloseFeatureToChildren( boolean isForced, int filterList )
    {
        return sendCloseFeatureToChildren(isForced, filterList, -1 );        
    }
    
    protected boolean sendCloseFeatureToChildren( boolean isForced, int filterList, int closeOption )
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
            if ( child instanceof CallUiChildIF )
            {
                if ( child instanceof BargeAlertModel && closeOption > 0 )
                {
                    // deal with it 'special' -- if it exists under this feature, particularly if it is being brought
                    // down as part of a unified call, we want it to NOT send the 'RESUME_ALL' to the embedded sessionlist
                    // (which will not exist) and will not be expecting it. Internally, we'll set a member (fallIntoLocal)
                    // to TRUE. When the feature is closed the bRenavigate flag will tell re-navigate rather than send
                    // local or resumeall events.
                    ( (BargeAlertModel)child).closeFeature( true /*isForced*/, closeOption );
                }
                else if ( child instanceof IncomingCallModel && closeOption > 0 )
                {
                    ( (IncomingCallModel)child).closeFeature( true /*isForced*/, closeOption );
                }
                else
                {
                    if ( !inIgnoreList( child, filterList ) )
                    {
                        ((CallUiChildIF) child).closeFeature( isForced );
                    }
                }
            }
            else
            {
                CallUiHelper.debug( "CallUiChildManager", "sendCloseFeatureToChildren", "Directly remove child:" + child );
                if( child instanceof CMSUnMuteAlertModel ) 
                {
                    // In case the user pressed the power button and the alert disappears, we need to reset the property
                    notice( "close Alert", "found alert +" + child.getName() + ",  CMS_UNMUTE_ALERT" );
                    saveBooleanProperty( "device.settings.mediamanager.cmsunmutealert", false, false );
                    
                }
                
                callUiModel.removeChild( child );
            }
        }
        // The return value reports that children existed, not that any of them closed.
        return ( currentChildren.length > 0 );
    }
    
    private boolean inIgnoreList( SLComponentModel child, int filterList )
    {
        return ( ( ( filterList & IGNORE_FLAG_CONSULTATION ) != 0 ) && isConsultationChild( child ) ||
                 ( ( filterList & IGNORE_FLAG_VIDEO ) != 0 ) && ( child instanceof VideoFullScreenModel ) ||
                 ( ( filterList & IGNORE_FLAG_CALL_LIST ) != 0 ) && ( child instanceof AllCallsListModel ) ||
                 ( ( filterList & IGNORE_FLAG_SINGLE_CALL ) != 0 ) &&
                 ( ( child instanceof SingleCallModel ) || ( child instanceof IncomingCallModel ) ) );
    }
    
    protected void removeAllChildrenQuietly()
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
            
            if ( child instanceof DialModel )
            {
                ((DialModel) child).closeFeature( true, false ); // Notify DialModel too odd features must be closed
            }
            
            callUiModel.removeChild( child, false );
        }
    }

    protected boolean hasOnhookChild()
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
            if ( !( child instanceof CallUiChildIF ) )
            {
                continue;
            }
            if ( child instanceof DialModel )
            {
                // On hook or prepare for transfer
                if ( ( ( DialModel ) child ).isOnHookDialMode() ) 
                {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean hasConsultationChild()
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel child = ( SLComponentModel )currentChildren[ i ];
            if ( isConsultationChild( child ) )
            {
                return true;
            }
        }
        return false;
    }

    protected boolean isConsultationChild( SLComponentModel child )
    {
        return ( child instanceof TransferCompleteModel ) || ( child instanceof ConferenceCompleteModel );
    }
      

    protected void sendFilteredEventToChildren( int filter )
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
            if ( child instanceof CallUiChildIF )
            {
                ( ( CallUiChildIF )child ).sessionListFiltered( filter );
            }
        }
    }

    /**
     * Only the last CallUiChildIF child's result is kept, so a consumption by an earlier child is
     * lost.
     */
    protected boolean sendSessionKeyToChildren( int key, int modifiers )
    {
        boolean isConsumed = false;
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
            if ( child instanceof CallUiChildIF )
            {
                isConsumed = ( ( CallUiChildIF )child ).sessionKeyEvent( key, modifiers );
            }
        }
        return isConsumed;
    }

    protected boolean sendCallControlKeyToChildren( int keyCode )
    {
        boolean isConsumed = false;
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
            if ( child instanceof CallUiChildIF )
            {
                if ( ( ( CallUiChildIF )child ).callControlKeyEvent( keyCode ) )
                {
                    notice("sendCallControlKeyToChildren", "child consumed :" + child.getName());
                    isConsumed = true;
                }
            }
        }
        return isConsumed;
    }

    protected void sendOneSecondTickToChildren() 
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
            if ( child instanceof CallUiChildIF )
            {
                // Send one second tick to all the CallUiChild model.
                ( ( CallUiChildIF )child ).oneSecondTick();
            }
        }        
    }

    protected boolean childExists( String name )
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            SLComponentModel child = ( SLComponentModel)currentChildren[ i ];
            if ( child.getName().equals( name ) )
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Runs on each FIPS failure event and again when the retry timer fires. fipsAlertDisplayCount
     * gates the alert: at 0 it goes to 1 and the alert is shown. At 1 the alert waits for
     * registration. At 2 the timer is stopped and the count goes back to 0 without showing
     * anything.
     */
    protected void createFipsFailedAlert()
    {
        notice("displayFipsFailedAlert", "fipsAlertDisplayCount:" + fipsAlertDisplayCount);

        // Note that if certificate is unavailable, SECD might send FIPS fail event followed by SRTP endpoint down.
        // In this case 2nd alert won't be displayed
        // Make call license shares certificate, we can check the call license instead
        IntegerProperty callCountProperty = ( IntegerProperty ) SystemManager.getPropertyManager().getProperty( "device.callagent.callcount" );
        // When any call exists, the method returns before the counter is touched, so no FIPS alert
        // is shown while a call count is present.
        if ( callCountProperty.getValue() > 0 )
        {
            // First call already shows "fips unavailable", don't display 2nd alert
            return;
        }
        
        if (fipsAlertDisplayCount==0)
        {
            fipsAlertDisplayCount++;
        }
        else if (fipsAlertDisplayCount==1)
        {
            // When changed from FIPS failed to FIPS passed and then failed again, FipsFailedAlert
            // may be displayed twice
            // If not registered, wait till get a chance
            if (!callUiModel.isRegistered())
            {
                if (fipsAlertTimer==Timer.NULL_TIMER)
                {
                    // First time we get fips failed after app start; wait for 5 seconds in case this is repeat of
                    // the very 1st fips failed event. This is because we need to determine whether the 1st fips failed
                    // has been processed by VM (ex: it may be ignored if account is not configured). We use
                    // fipsAlertDisplayCount to track that statistic. After we know for sure the 1st requested fips event
                    // was processed, we set fipsAlertDisplayCount to 2 so a 2nd would be displayed if we got a 2nd event.
                    // Anything after that won't be seen
                    fipsAlertTimer = new Timer( timerProxy,
                                                FIPS_ALERT_INTERVAL,
                                                1,
                                                FIPS_ALERT_TIMER );
                }
                else
                {
                    fipsAlertTimer.setInterval( FIPS_ALERT_INTERVAL );
                }
                return;
            }
            // Now we are pretty sure 1st fips event has been processed. Show the 2nd
            fipsAlertDisplayCount++;
        }
        else if( fipsAlertDisplayCount == 2 )
        {
            // We have shown the 2nd alert already, need to shutdown timer
            fipsAlertTimer.cancel();
            // Setting the field back to NULL_TIMER lets the next failure cycle create a fresh
            // timer instead of reusing this cancelled one.
            fipsAlertTimer = Timer.NULL_TIMER;
            fipsAlertDisplayCount = 0;
            return;
        }
        
        if ( !callUiModel.getApplicationProxy().isAppInFocus() )
        {
            callUiModel.getApplicationProxy().requestAppFocus();
        }
        
        // close all active windows
        if( callUiModel.getChildrenObjects().length > 0)
        {
            Object[] childrenObjects = callUiModel.getChildrenObjects();
            for ( int i = 0; i < childrenObjects.length; i++ )
            {
                SLComponentModel child = ( SLComponentModel ) childrenObjects[ i ];
                if ( child instanceof CallUiChildIF )
                {
                    ( ( CallUiChildIF ) child ).closeFeature( true );
                }
            }
        }
        
        openSecdAlert();
    }
    
    private void openSecdAlert()
    {
        String tag = PhraseTags.getPhraseText( 1218 /*STR_ALERT*/ );
        String body = PhraseTags.getPhraseText( 8262 /*STR_SECD_CA_SRP_FAILED_REBOOT*/ );
        isShowingAlert = true;

        SLAlertModel alm = new SLAlertModel( tag, body ) {
            protected Feature[] getFeatures() 
            {
                Feature[] features = 
                {                    
                    null,
                    Features.createApplicationFeature( Features.RESTART),
                    null,
                    Features.createApplicationFeature( Features.IGNORE_WITH_CANCEL_ID )                    
                };
                return features;
            }
            
            protected void featureInvoked( Feature feature, int index ) 
            {
                if ( feature.getData().equals( Features.RESTART) )
                {                    
                    removeMe();
                    ( ( IReset )SystemManager.getService( IReset.class ).
                            getInterface( IReset.class ) ).rebootRequest();
                }
                else if ( feature.getData().equals (Features.IGNORE ) )
                {
                    // use default action to handle ignore features
                    performDefaultAction();
                }
            }
            
            // Ignore and the default action both dismiss the alert and re-arm the 5 s timer. This
            // means the alert comes back until the count reaches 2 or the device reboots.
            public void performDefaultAction()
            {
                // Remove the alert and restart the 5 sec timer to show it again
                removeMe();
                
                if (fipsAlertTimer==Timer.NULL_TIMER)
                {
                    fipsAlertTimer = new Timer( timerProxy,
                                                FIPS_ALERT_INTERVAL,
                                                1,
                                                FIPS_ALERT_TIMER );
                }
                else
                {
                    fipsAlertTimer.setInterval( FIPS_ALERT_INTERVAL );
                }
            }
        };
        // The display is named SECD_ERROR_ALERT_NAME because closeAlert uses that name to
        // recognise this alert and lower fipsAlertDisplayCount.
        SLFullDisplay fd = new SLFullDisplay( SECD_ERROR_ALERT_NAME );
        SLComponentView alv = new SLComponentView( alm, fd );
        alv.setModel( alm );
        callUiModel.addChild( alm );
        callUiModel.openChild( alm.getName() );
        
    }

    protected void openEmbraceCalls()
    {
        EmbraceMaxCalls call = new EmbraceMaxCalls( callUiModel.getSelectedSession() );
        call.setView( new SLComponentView( call, new SessionListFullDisplay( "" ) ) );

        callUiModel.addChild( call );
        callUiModel.openChild( call.getName() );

    }

    // This method is called when the call session has established the call loop, i.e. 
    // has gotten the Forced Listen Only, Unmasked Listen Only, or Allow features. It 
    // would bring either the Barge unmasked or the Barge masked alert window, depending
    // on the unmasked argument passed in.
    // If the callUIModel is not in focus, nothing is shown.
    protected void displayBargeAlert( SessionItemModel session, boolean unmasked )
    {
        if ( !session.isBargeAllowed() )
        {
            // it is no longer allowed to display Barge Alert
            // for example, the Force Listen Only Detect from CCE has been stopped.
            return;
        }

        if ( !callUiModel.getApplicationProxy().isAppInFocus() )
        {
            debug( "displayBargeAlert", "still have not got foucus, do nothing " );

            return;
        }

        debug( "displayBargeAlert", "got foucus and display Barge alert now" );
        debug( "displayBargeAlert", "open the barge window and clear delayBargeSession" );
        callUiModel.setBargeSession( null );

        isShowingAlert = true;

        String title = PhraseTags.getPhraseText( 167 /*STR_BARGE*/ );
        String body = PhraseTags.getPhraseText( 4424 /*STR_BARGE_NO_ANSWER*/ );

        if ( unmasked )
        {
            title = PhraseTags.getPhraseText( 4935 /*STR_SHOW_LISTEN_ONLY*/ );
            body = PhraseTags.getPhraseText( 4425 /* STR_MANDATORY_LISTEN_ONLY */ );
        }
        else
        {  
            notice( "displayBargeAlert", "Barge feature is masked, so should not be here" );
        }
        BargeAlertModel bargeAlert = new BargeAlertModel( session, title, body, unmasked );

        SLFullDisplay fd = new SLFullDisplay( "" );
        SLComponentView alv = new SLComponentView( bargeAlert, fd );
        callUiModel.addChild( bargeAlert );
        callUiModel.openChild( bargeAlert.getName() );

    }

    protected void displayBNRAlert()
    {
        if ( !callUiModel.getApplicationProxy().isAppInFocus() )
        {
            callUiModel.getApplicationProxy().requestAppFocus();
            callUiModel.setAppFocusTemporary( true );
        }
        BNRAlertModel alert = new BNRAlertModel();
        new SLComponentView( alert, new SLFullDisplay("")).setModel( alert );

        callUiModel.addChild( alert );
        callUiModel.openChild( alert.getName() );

    }

    protected void displayCMSUnMuteAlert()
    {   
        notice( "displayCMSUnMuteAlert", "unmute or mute");

        CMSUnMuteAlertModel alert = new CMSUnMuteAlertModel();
        new SLComponentView( alert, new SLFullDisplay("")).setModel( alert );

        callUiModel.addChild( alert );
        callUiModel.openChild( alert.getName() );
    }
    
    protected void displayEmergencyButtonUnconfigAlert()
    {
        notice("displayEmergencyButtonUnconfigAlert", "emergency button not configured");

        if ( !callUiModel.getApplicationProxy().isAppInFocus() )
        {
            callUiModel.getApplicationProxy().requestAppFocus();
        }
        
        EmergencyButtonAlertModel emergencybuttonAlert = new EmergencyButtonAlertModel();
        new SLComponentView( emergencybuttonAlert, new SLFullDisplay("") ).setModel( emergencybuttonAlert );

        callUiModel.addChild( emergencybuttonAlert );
        callUiModel.openChild( emergencybuttonAlert.getName() );                        
    }

    public void displayActionButtonAlert( int alertType )
    {
        notice( "displayActionButtonAlert", "alert type " + alertType );

        if ( !callUiModel.getApplicationProxy().isAppInFocus() )
        {
            callUiModel.getApplicationProxy().requestAppFocus();
        }

        // ActionButtonAlertModel.initialize reads its type from this property
        PropertyHelper.commitIntegerProperty( "device.settings.actionbutton.alert", alertType );
        ActionButtonAlertModel actionButtonAlert = new ActionButtonAlertModel();
        new SLComponentView( actionButtonAlert, new SLFullDisplay( "" ) ).setModel( actionButtonAlert );

        callUiModel.addChild( actionButtonAlert );
        callUiModel.openChild( actionButtonAlert.getName() );
    }

    public void closeActionButtonAlertsExceptCountdownAndFTE()
    {
        Object[] currentChildren = callUiModel.getChildrenObjects();
        for ( int i = 0; i < currentChildren.length; i++ )
        {
            if ( currentChildren[ i ] instanceof ActionButtonAlertModel
                    && !( ( ActionButtonAlertModel )currentChildren[ i ] ).shouldNotRemoveByHomeButton() )
            {
                callUiModel.removeChild( ( ActionButtonAlertModel )currentChildren[ i ] );
            }
        }
    }
    
    private void notice( String method, String message )
    {
        if ( TraceDefaults.checkLevel( Level.NOTICE ) )
        {
            TraceDefaults.traceInterface.notice( getClass().getName(), method, message );
        }
    }

    private void debug( String method, String message )
    {
        if ( TraceDefaults.checkLevel( Level.DEBUG ) )
        {
            TraceDefaults.traceInterface.debug( getClass().getName(), method, message );
        }
    }
    
    private void saveBooleanProperty( String propertyName, boolean value, boolean removeWhenStop )
    {
        PropertyManagerServices ps = SystemManager.getPropertyManager();
        if ( ps != null )
        {
            if ( ps.propertyExists( propertyName  ) )
            {
                BooleanProperty bp = ( BooleanProperty )ps.getProperty( propertyName );
                bp.setValue( value );
                bp.commit();
            }
            else
            {
                ps.addProperty( new BooleanProperty( value ), propertyName , removeWhenStop );
            }
        }
    }

    // Opens a simple OK alert unless an alert with the same title and prompt is already open.
    public void openAlert( final String tag, final String body )
    {
        Object[] childrenObjects = callUiModel.getChildrenObjects();

        for ( int i = 0; i < childrenObjects.length; ++i )
        {
            if ( childrenObjects[ i ] instanceof SLAlertModel )
            {
                SLAlertModel slAlertModel = ( SLAlertModel ) childrenObjects[ i ];

                if ( tag.equals( slAlertModel.getTitle() ) && body.equals( slAlertModel.getPrompt() ) )
                {
                    return;
                }
            }
        }

        SLAlertModel simpleAlert = new SLAlertModel( tag, body, 2 ) {
            protected Feature[] getFeatures()
            {
                return MenuFeatureSets.okFeatureSet;
            }

            protected void featureInvoked( Feature feature, int index )
            {
                if ( feature.getData().equals( Features.OK ) )
                {
                    removeMe();
                }

            }

            public void performDefaultAction()
            {
                removeMe();
            }
        };

        new SLComponentView( simpleAlert, new SLFullDisplay( "" ) ).setModel( simpleAlert );

        callUiModel.addChild( simpleAlert );
        callUiModel.openChild( simpleAlert.getName() );            
    }    
}
