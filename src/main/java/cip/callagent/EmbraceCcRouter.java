/*
 * Routes call control and management traffic between two downstream proxies and two client sides,
 * a SIP side and an embrace side. Outward, clients get ICallControl and IManagement objects from
 * the getter methods; SIPUIListener and EmbraceUIListener each pass a different subset of calls on
 * to ccProxy and mgmtProxy, and DummyUIListener absorbs every call when the device lacks Bluetooth
 * HFP support. Inward, the one CCListener subscribed to both proxies receives listener events and
 * hands each to the SIP or the embrace client listener, chosen per call or line through
 * isEmbraceLine. The client listeners sit in shared fields filled by the subscribe methods of the
 * UI listener classes. init must run before any forwarding so that both proxies are set.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.State;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.sys.Interface;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * Serves both as the CallControlServiceIF handed to clients and as a Service found through
 * getInterface. All routing state lives in the fields below and is shared by the inner classes.
 */
public class EmbraceCcRouter
    implements CallControlServiceIF, Service
{
    /**
     * Downstream call control endpoint, where every forwarding ICallControl method of the SIP and
     * embrace UI listeners ends. Set by init and cleared by shutdown.
     */
    private ICallControl            ccProxy;


    /**
     * Downstream management endpoint, used for the IManagement methods the same way ccProxy is
     * used for call control.
     */
    private IManagement             mgmtProxy;

    /**
     * Call control listener registered through SIPUIListener.subscribe. CCListener sends it every
     * call event that isEmbraceLine does not claim, and every event that has no handle. It is null
     * until subscribed and again after unsubscribe.
     */
    private CallControlListenerIF   sipCcApi;

    private CallControlListenerIF   embraceCcApi;

    /**
     * Management listener from SIPUIListener.subscribe. CCListener delivers every management event
     * here, whatever the line.
     */
    private ManagementListenerIF    sipMgmtApi;

    private ManagementListenerIF    embraceMgmtApi;

    private Vector                  sipCcLineList           = new Vector();

    /**
     * A single instance is handed out by both getCallControlServiceApi and getManagmentApi, so one
     * object serves the SIP side for both call control and management.
     */
    private SIPUIListener           sipUIListener           = new SIPUIListener();

    /**
     * Handed to embrace clients only when the device reports Bluetooth HFP support.
     */
    private EmbraceUIListener       embraceUIListener       = new EmbraceUIListener();

    /**
     * Returned to embrace clients on devices without HFP support. Its methods are all empty, so
     * calls and subscriptions from that side are discarded and embraceCcApi is not set through it.
     */
    private final DummyUIListener   dummyUIListener         = new DummyUIListener();

    /**
     * The only listener subscribed to the proxies. It implements both listener interfaces, so this
     * one object takes both call control and management events.
     */
    private CCListener              myCcListener            = new CCListener();

    /**
     * Used only to pass transport registrations on in registerDevice2ServerTransport.
     */
    private CallAgent               callAgent;

    /**
     * Must be called before any client uses the UI listeners, because their forwarding methods
     * read ccProxy and mgmtProxy.
     */
    public void init(CallAgent callAgent, ICallControl ccProxy, IManagement mgmtProxy)
    {
        this.callAgent = callAgent;
        this.ccProxy = ccProxy;
        this.mgmtProxy = mgmtProxy;

        // Route all call control and management events through this router.
        this.ccProxy.subscribe(myCcListener);
        this.mgmtProxy.subscribe(myCcListener);
    }

    /**
     * Undoes the subscriptions made by init. The null checks make a second call, or a call before
     * init, do nothing. The client listener fields are left as they are. Forwarding through the UI
     * listeners needs init to run again afterwards, since both proxies are null.
     */
    public void shutdown()
    {
        if (ccProxy != null)
        {
            ccProxy.unsubscribe(myCcListener);
            ccProxy = null;
        }

        if (mgmtProxy != null)
        {
            mgmtProxy.unsubscribe(myCcListener);
            mgmtProxy = null;
        }
    }

    /**
     * Returns this router when c is CallControlServiceIF or a subtype of it, and null otherwise.
     * For example, getInterface(CallControlServiceIF.class) yields this, while
     * getInterface(Service.class) yields null because Service is not assignable to
     * CallControlServiceIF.
     */
    public Interface getInterface(Class c)
    {
        if (CallControlServiceIF.class.isAssignableFrom(c))
        {
            return this;
        }

        return null;
    }

    // *********************** CallControlServiceIF Methods *************************
    public ICallControl getCallControlServiceApi()
    {
        // SIP clients get this same SIPUIListener for call control here and for management in
        // getManagmentApi. Subscribing through it fills sipCcApi or sipMgmtApi.
        return sipUIListener;
    }

    public IManagement getManagmentApi()
    {
        return sipUIListener;
    }

    /**
     * Checks HFP support on each call, so the result follows DeviceOtherCapabilities at the moment
     * of the call. Example: without HFP the caller gets dummyUIListener, whose subscribe does
     * nothing, so embraceCcApi is not set through it. isEmbraceLine also returns false there, so
     * no event is sent down the embrace branch.
     */
    public ICallControl getEmbraceCCApi()
    {
        if (DeviceOtherCapabilities.supportsBtHFP())
        {
            return embraceUIListener;
        }
        else
        {
            return dummyUIListener;
        }
    }

    /**
     * Makes the same capability choice as getEmbraceCCApi and returns the same objects, typed as
     * IManagement.
     */
    public IManagement getEmbraceMgmtApi()
    {
        if (DeviceOtherCapabilities.supportsBtHFP())
        {
            return embraceUIListener;
        }
        else
        {
            return dummyUIListener;
        }

    }

    /**
     * Passes the transport straight to the CallAgent stored by init, so init must have run first.
     */
    public void registerDevice2ServerTransport(Device2ServerTransportIF dstif)
    {
        callAgent.registerDevice2ServerTransport(dstif);
    }

    /**
     * Implements both interfaces with empty bodies. Nothing is forwarded to the proxies and no
     * listener field is touched.
     */
    private final class DummyUIListener
        implements ICallControl, IManagement
    {
        public void subscribe(ManagementListenerIF mlif)
        {
        }

        public void unsubscribe(ManagementListenerIF mlif)
        {
        }

        public void inService()
        {
        }

        public void inService(int hostId, int phoneId)
        {
        }

        public void outOfService()
        {
        }

        public void resetRequest(ResetType resetParam)
        {
        }

        public void newLineNotify(int lineId, int lineType, String name, String uri, String sip,
                String displayRegistered, boolean registered, boolean up, boolean broadSoft,
                boolean sca, boolean mainExt, int priority)
        {
        }

        public void changeLineNotify(int lineId, boolean up)
        {
        }

        public void removeLineNotify(int lineId)
        {
        }

        public void newSpeedNotify(int index, int lineId, String label, String number, int speedType)
        {
        }

        public void newFeatureStatNotify(int lineType, int lineId, String featureName, int featureStatus,
                int fwdSelCall, State state, int blind, int relayUrl, int afterTransfer)
        {
        }

        public void newLocalFeatureNotify(int lineType, int lineId, int status, State state)
        {
        }

        public void newUriStatNotify(int linetype, int lineId, String uri, String displayType)
        {
        }

        public void lineForwardNotify(int lineType, CallForwardType typeForward, String destination)
        {
        }

        public void lineMessageNotify(int lineId, int lineType, int messageWaiting)
        {
        }

        public void remoteInUseBusy(boolean enabled)
        {
        }

        public void callControlProtocol(String protocol, String featureServer)
        {
        }

        public void supportsAbbreviatedDial(boolean supported)
        {
        }

        public void supportsUnicode(boolean unicode)
        {
        }

        public void useSpeakerConfiguration(boolean configuration)
        {
        }

        public void mobileConnected(int lineType, int index)
        {
        }

        public void mobileDisconnected(int lineType, int index)
        {
        }

        public void mobileBatteryStatus(int batteryStatus, int lineType, int index)
        {
        }

        public void mobileSignalStatus(int signalStatus, int lineType, int index)
        {
        }

        public void mobileServiceStatus(int lineType, int index, boolean serviceStatus)
        {
        }

        /**
         * Ignoring the listener here means an embrace client on a non-HFP device never becomes
         * embraceCcApi.
         */
        public void subscribe(CallControlListenerIF cclif)
        {
        }

        public void unsubscribe(CallControlListenerIF cclif)
        {
        }

        public void callState(CallHandle callHandle, CallControlState callState,
                              PrivacySetting invokingPrivacySetting, CallPrecedence callPrecedence)
        {
        }

        public void callInfo(CallHandle callHandle, CallType callType, CallPartyId invokingCallPartyId,
                             CallPartyId thirdPartyCallPartyId, CallPartyId redirectedFromCallPartyId,
                             CallPartyId divertedToCallPartyId, CallPartyId lastRedirectedCallPartyId, CallId callId, CallSecurity callSecurity,
                             String callsFeatures, boolean callHistoryPresent)
        {
        }

        public void callHistoryInfo(CallHandle callHandle, int entries)
        {
        }

        public void callHistoryData(CallHandle callHandle, int entry, int direction, int count)
        {
        }

        public void callDialedNumber(CallHandle callHandle, String dialedNumber, String callerName)
        {
        }

        public void updatePlacedCallInfo(CallHandle callHandle, String placedCallInfo, String flags)
        {
        }

        public void callStatus(CallHandle callHandle, String extraDetails)
        {
        }

        public void callStatus(CallHandle callHandle, String extraDetails, int value)
        {
        }

        public void updateGCID(CallHandle callHandle, String gcid)
        {
        }

        public void updateUUID(CallHandle callHandle, String hexUUID, String gcid)
        {
        }

        public void selectFeatureSet(CallHandle callHandle, ApplicationFeature[] features)
        {
        }

        public void selectFeatureSet(ApplicationFeature[] features)
        {
        }

        public void selectFeatureList(CallHandle callHandle, CallControlFeatureList callControlFeatureList)
        {
        }

        public void authorizationRequest(CallHandle callHandle, AuthorizationFeature authorizationFeature)
        {
        }

        public void removeDialCharacter(CallHandle callHandle)
        {
        }

        public void addDialCharacter(CallHandle callHandle, char digit)
        {
        }

        public void addDialString(CallHandle callHandle, String digits)
        {
        }

        public void notifyDisplay(String textLabel, int lineId)
        {
        }

        public void notifyDisplay(String number, int major, int minor)
        {
        }

        public void notifyDisplay(String number, int major, int minor, int displayContext)
        {
        }

        public void notifyDisplay(String number, int major, int minor, int displayContext, int call)
        {
        }

        public void notifyClear(int lineId)
        {
        }

        public void callSelected(CallHandle handle, boolean selected)
        {
        }

        public void callEndToEndSecurity(CallHandle callHandle, CallSecurity callSecurity)
        {
        }

        public void callMediaInfo(CallHandle callHandle, int media)
        {
        }

        public void setRecordEnabled(CallHandle call, boolean enabled)
        {
        }

        public void setRecordInvoker(CallHandle call, int mreInstance)
        {
        }

        public void updateLineNotify(int lineId, int lineType, String name, String uri, String sip, int priority)
        {
        }
    }

    /**
     * Passes SIP client requests on unchanged: management calls go to mgmtProxy and call control
     * calls go to ccProxy. The mobile status methods and updateLineNotify are empty, so those
     * never reach mgmtProxy from the SIP side.
     */
    public class SIPUIListener
        implements ICallControl, IManagement
    {
        /**
         * Holds a single slot, so a later subscribe replaces any earlier SIP management listener.
         */
        public void subscribe(ManagementListenerIF mlif)
        {
            sipMgmtApi = mlif;
        }

        /**
         * Clears the field whatever listener is passed, so unsubscribing any listener removes the
         * current one.
         */
        public void unsubscribe(ManagementListenerIF mlif)
        {
            sipMgmtApi = null;
        }

        /**
         * Needs mgmtProxy to have been set by init; every forwarding method in this class has the
         * same precondition for its proxy.
         */
        public void inService()
        {
            mgmtProxy.inService();
        }

        public void inService(int hostId, int phoneId)
        {
            mgmtProxy.inService(hostId, phoneId);
        }

        public void outOfService()
        {
            mgmtProxy.outOfService();
        }

        public void resetRequest(ResetType resetParam)
        {
            mgmtProxy.resetRequest(resetParam);
        }

        public void newLineNotify(int lineId, int lineType, String name, String uri, String sip,
                String displayRegistered, boolean registered, boolean up, boolean broadSoft,
                boolean sca, boolean mainExt, int priority)
        {
            mgmtProxy.newLineNotify(lineId, lineType, name, uri, sip, displayRegistered,
                registered, up, broadSoft, sca, mainExt, priority);
        }

        public void changeLineNotify(int lineId, boolean up)
        {
            mgmtProxy.changeLineNotify(lineId, up);
        }

        public void removeLineNotify(int lineId)
        {
            mgmtProxy.removeLineNotify(lineId);
        }

        /**
         * Empty on the SIP side, whereas EmbraceUIListener passes line updates on to mgmtProxy.
         */
        public void updateLineNotify(int lineId, int lineType, String name, String uri, String sip, int priority)
        {
        }

        public void newSpeedNotify(int index, int lineId, String label, String number, int speedType)
        {
            mgmtProxy.newSpeedNotify(index, lineId, label, number, speedType);
        }

        public void newFeatureStatNotify(int lineType, int lineId, String featureName, int featureStatus,
                int fwdSelCall, State state, int blind, int relayUrl, int afterTransfer)
        {
            mgmtProxy.newFeatureStatNotify(lineType, lineId, featureName, featureStatus, fwdSelCall,
                state, blind, relayUrl, afterTransfer);
        }

        public void newLocalFeatureNotify(int lineType, int lineId, int status, State state)
        {
            mgmtProxy.newLocalFeatureNotify(lineType, lineId, status, state);
        }

        public void newUriStatNotify(int linetype, int lineId, String uri, String displayType)
        {
            mgmtProxy.newUriStatNotify(linetype, lineId, uri, displayType);
        }

        public void lineForwardNotify(int lineType, CallForwardType typeForward, String destination)
        {
            mgmtProxy.lineForwardNotify(lineType, typeForward, destination);
        }

        public void lineMessageNotify(int lineId, int lineType, int messageWaiting)
        {
            mgmtProxy.lineMessageNotify(lineId, lineType, messageWaiting);
        }

        public void remoteInUseBusy(boolean enabled)
        {
            mgmtProxy.remoteInUseBusy(enabled);
        }

        public void callControlProtocol(String protocol, String featureServer)
        {
            mgmtProxy.callControlProtocol(protocol, featureServer);
        }

        public void supportsAbbreviatedDial(boolean supported)
        {
            mgmtProxy.supportsAbbreviatedDial(supported);
        }

        public void supportsUnicode(boolean unicode)
        {
            mgmtProxy.supportsUnicode(unicode);
        }

        public void useSpeakerConfiguration(boolean configuration)
        {
            mgmtProxy.useSpeakerConfiguration(configuration);
        }

        /**
         * The five mobile status methods are empty for SIP clients; mobile device status reaches
         * mgmtProxy only through EmbraceUIListener.
         */
        public void mobileConnected(int lineType, int index)
        {
        }

        public void mobileDisconnected(int lineType, int index)
        {
        }

        public void mobileBatteryStatus(int batteryStatus, int lineType, int index)
        {
        }

        public void mobileSignalStatus(int signalStatus, int lineType, int index)
        {
        }

        public void mobileServiceStatus(int lineType, int index, boolean serviceStatus)
        {
        }

        /**
         * Holds a single slot: a second subscribe replaces the first listener rather than adding
         * to it.
         */
        public void subscribe(CallControlListenerIF cclif)
        {
            sipCcApi = cclif;
        }

        public void unsubscribe(CallControlListenerIF cclif)
        {
            sipCcApi = null;
        }

        /**
         * From here on, each call control method hands its arguments unchanged to ccProxy without
         * checking the line. Per-line routing applies only to events coming back through
         * CCListener.
         */
        public void callState(CallHandle callHandle, CallControlState callState,
                              PrivacySetting invokingPrivacySetting, CallPrecedence callPrecedence)
        {
            ccProxy.callState(callHandle, callState, invokingPrivacySetting, callPrecedence);
        }

        public void callInfo(CallHandle callHandle, CallType callType, CallPartyId invokingCallPartyId,
                             CallPartyId thirdPartyCallPartyId, CallPartyId redirectedFromCallPartyId,
                             CallPartyId divertedToCallPartyId, CallPartyId lastRedirectedCallPartyId, CallId callId, CallSecurity callSecurity,
                             String callsFeatures, boolean callHistoryPresent)
        {
            ccProxy.callInfo(callHandle, callType, invokingCallPartyId, thirdPartyCallPartyId,
                redirectedFromCallPartyId, divertedToCallPartyId, lastRedirectedCallPartyId,
                callId, callSecurity, callsFeatures, callHistoryPresent);
        }

        public void callHistoryInfo(CallHandle callHandle, int entries)
        {
            ccProxy.callHistoryInfo(callHandle, entries);
        }

        public void callHistoryData(CallHandle callHandle, int entry, int direction, int count)
        {
            ccProxy.callHistoryData(callHandle, entry, direction, count);
        }

        public void callDialedNumber(CallHandle callHandle, String dialedNumber, String callerName)
        {
            ccProxy.callDialedNumber(callHandle, dialedNumber, callerName);
        }

        public void updatePlacedCallInfo(CallHandle callHandle, String placedCallInfo, String flags)
        {
            ccProxy.updatePlacedCallInfo(callHandle, placedCallInfo, flags);
        }

        public void callStatus(CallHandle callHandle, String extraDetails)
        {
            ccProxy.callStatus(callHandle, extraDetails);
        }

        public void callStatus(CallHandle callHandle, String extraDetails, int value)
        {
            ccProxy.callStatus(callHandle, extraDetails, value);
        }

        public void updateGCID(CallHandle callHandle, String gcid)
        {
            ccProxy.updateGCID(callHandle, gcid);
        }

        public void updateUUID(CallHandle callHandle, String hexUUID, String gcid)
        {
            ccProxy.updateUUID(callHandle, hexUUID, gcid);
        }

        public void selectFeatureSet(CallHandle callHandle, ApplicationFeature[] features)
        {
            ccProxy.selectFeatureSet(callHandle, features);
        }

        public void selectFeatureSet(ApplicationFeature[] features)
        {
            ccProxy.selectFeatureSet(features);
        }

        public void selectFeatureList(CallHandle callHandle, CallControlFeatureList callControlFeatureList)
        {
            ccProxy.selectFeatureList(callHandle, callControlFeatureList);
        }

        public void authorizationRequest(CallHandle callHandle, AuthorizationFeature authorizationFeature)
        {
            ccProxy.authorizationRequest(callHandle, authorizationFeature);
        }

        public void removeDialCharacter(CallHandle callHandle)
        {
            ccProxy.removeDialCharacter(callHandle);
        }

        public void addDialCharacter(CallHandle callHandle, char digit)
        {
            ccProxy.addDialCharacter(callHandle, digit);
        }

        public void addDialString(CallHandle callHandle, String digits)
        {
            ccProxy.addDialString(callHandle, digits);
        }

        public void notifyDisplay(String textLabel, int lineId)
        {
            ccProxy.notifyDisplay(textLabel, lineId);
        }

        public void notifyDisplay(String number, int major, int minor)
        {
            ccProxy.notifyDisplay(number, major, minor);
        }

        public void notifyDisplay(String number, int major, int minor, int displayContext)
        {
            ccProxy.notifyDisplay(number, major, minor, displayContext);
        }

        public void notifyDisplay(String number, int major, int minor, int displayContext, int call)
        {
            ccProxy.notifyDisplay(number, major, minor, displayContext, call);
        }

        public void notifyClear(int lineId)
        {
            ccProxy.notifyClear(lineId);
        }

        public void callSelected(CallHandle callHandle, boolean selected)
        {
            ccProxy.callSelected(callHandle, selected);
        }

        public void callEndToEndSecurity(CallHandle callHandle, CallSecurity callSecurity)
        {
            ccProxy.callEndToEndSecurity(callHandle, callSecurity);
        }

        public void callMediaInfo(CallHandle callHandle, int media)
        {
            ccProxy.callMediaInfo(callHandle, media);
        }

        public void setRecordEnabled(CallHandle call, boolean enabled)
        {
            ccProxy.setRecordEnabled(call, enabled);
        }

        public void setRecordInvoker(CallHandle call, int mreInstance)
        {
            ccProxy.setRecordInvoker(call, mreInstance);
        }
    }

    /**
     * Forwards a narrower set than SIPUIListener. Of the management calls, only line add, remove
     * and update and the mobile status calls reach mgmtProxy. Of the call control calls, all
     * except setRecordEnabled and setRecordInvoker reach ccProxy.
     */
    public class EmbraceUIListener
        implements ICallControl, IManagement
    {
        public void subscribe(ManagementListenerIF mlif)
        {
            embraceMgmtApi = mlif;
        }

        public void unsubscribe(ManagementListenerIF mlif)
        {
            embraceMgmtApi = null;
        }

        /**
         * Service state changes and reset requests from the embrace side are dropped; only the SIP
         * side sends them to mgmtProxy.
         */
        public void inService()
        {
        }

        public void inService(int hostId, int phoneId)
        {
        }

        public void outOfService()
        {
        }

        public void resetRequest(ResetType resetParam)
        {
        }

        /**
         * Line creation and removal are forwarded, while changeLineNotify and the other line
         * status notifications below are dropped.
         */
        public void newLineNotify(int lineId, int lineType, String name, String uri, String sip,
                String displayRegistered, boolean registered, boolean up, boolean broadSoft,
                boolean sca, boolean mainExt, int priority)
        {
            mgmtProxy.newLineNotify(lineId, lineType, name, uri, sip, displayRegistered,
                registered, up, broadSoft, sca, mainExt, priority);
        }

        public void changeLineNotify(int lineId, boolean up)
        {
        }

        public void removeLineNotify(int lineId)
        {
            mgmtProxy.removeLineNotify(lineId);
        }

        public void newSpeedNotify(int index, int lineId, String label, String number, int speedType)
        {
        }

        public void newFeatureStatNotify(int lineType, int lineId, String featureName, int featureStatus,
                int fwdSelCall, State state, int blind, int relayUrl, int afterTransfer)
        {
        }

        public void newLocalFeatureNotify(int lineType, int lineId, int status, State state)
        {
        }

        public void newUriStatNotify(int linetype, int lineId, String uri, String displayType)
        {
        }

        public void lineForwardNotify(int lineType, CallForwardType typeForward, String destination)
        {
        }

        public void lineMessageNotify(int lineId, int lineType, int messageWaiting)
        {
        }

        public void remoteInUseBusy(boolean enabled)
        {
        }

        public void callControlProtocol(String protocol, String featureServer)
        {
        }

        public void supportsAbbreviatedDial(boolean supported)
        {
        }

        public void supportsUnicode(boolean unicode)
        {
        }

        public void useSpeakerConfiguration(boolean configuration)
        {
        }

        /**
         * Mobile connection, battery, signal and service status reach mgmtProxy only through these
         * methods.
         */
        public void mobileConnected(int lineType, int index)
        {
            mgmtProxy.mobileConnected(lineType, index);
        }

        public void mobileDisconnected(int lineType, int index)
        {
            mgmtProxy.mobileDisconnected(lineType, index);
        }

        public void mobileBatteryStatus(int batteryStatus, int lineType, int index)
        {
            mgmtProxy.mobileBatteryStatus(batteryStatus, lineType, index);
        }

        public void mobileSignalStatus(int signalStatus, int lineType, int index)
        {
            mgmtProxy.mobileSignalStatus(signalStatus, lineType, index);
        }

        public void mobileServiceStatus(int lineType, int index, boolean serviceStatus)
        {
            mgmtProxy.mobileServiceStatus(lineType, index, serviceStatus);
        }

        /**
         * Fills the slot that CCListener reads for embrace-line events. The embrace branches there
         * need this listener to be set before such events arrive.
         */
        public void subscribe(CallControlListenerIF cclif)
        {
            embraceCcApi = cclif;
        }

        public void unsubscribe(CallControlListenerIF cclif)
        {
        	embraceCcApi = null;
        }

        /**
         * Call control is passed on unchanged, the same way as on the SIP side.
         */
        public void callState(CallHandle callHandle, CallControlState callState,
                              PrivacySetting invokingPrivacySetting, CallPrecedence callPrecedence)
        {
            ccProxy.callState(callHandle, callState, invokingPrivacySetting, callPrecedence);
        }

        public void callInfo(CallHandle callHandle, CallType callType, CallPartyId invokingCallPartyId,
                             CallPartyId thirdPartyCallPartyId, CallPartyId redirectedFromCallPartyId,
                             CallPartyId divertedToCallPartyId, CallPartyId lastRedirectedCallPartyId, CallId callId, CallSecurity callSecurity,
                             String callsFeatures, boolean callHistoryPresent)
        {
            ccProxy.callInfo(callHandle, callType, invokingCallPartyId, thirdPartyCallPartyId,
                redirectedFromCallPartyId, divertedToCallPartyId, lastRedirectedCallPartyId,
                callId, callSecurity, callsFeatures, callHistoryPresent);
        }

        public void callHistoryInfo(CallHandle callHandle, int entries)
        {
            ccProxy.callHistoryInfo(callHandle, entries);
        }

        public void callHistoryData(CallHandle callHandle, int entry, int direction, int count)
        {
            ccProxy.callHistoryData(callHandle, entry, direction, count);
        }

        public void callDialedNumber(CallHandle callHandle, String dialedNumber, String callerName)
        {
            ccProxy.callDialedNumber(callHandle, dialedNumber, callerName);
        }

        public void updatePlacedCallInfo(CallHandle callHandle, String placedCallInfo, String flags)
        {
            ccProxy.updatePlacedCallInfo(callHandle, placedCallInfo, flags);
        }

        public void callStatus(CallHandle callHandle, String extraDetails)
        {
            ccProxy.callStatus(callHandle, extraDetails);
        }

        public void callStatus(CallHandle callHandle, String extraDetails, int value)
        {
            ccProxy.callStatus(callHandle, extraDetails, value);
        }

        public void updateGCID(CallHandle callHandle, String gcid)
        {
            ccProxy.updateGCID(callHandle, gcid);
        }

        public void updateUUID(CallHandle callHandle, String hexUUID, String gcid)
        {
            ccProxy.updateUUID(callHandle, hexUUID, gcid);
        }

        public void selectFeatureSet(CallHandle callHandle, ApplicationFeature[] features)
        {
            ccProxy.selectFeatureSet(callHandle, features);
        }

        public void selectFeatureSet(ApplicationFeature[] features)
        {
            ccProxy.selectFeatureSet(features);
        }

        public void selectFeatureList(CallHandle callHandle, CallControlFeatureList callControlFeatureList)
        {
            ccProxy.selectFeatureList(callHandle, callControlFeatureList);
        }

        public void authorizationRequest(CallHandle callHandle, AuthorizationFeature authorizationFeature)
        {
            ccProxy.authorizationRequest(callHandle, authorizationFeature);
        }

        public void removeDialCharacter(CallHandle callHandle)
        {
            ccProxy.removeDialCharacter(callHandle);
        }

        public void addDialCharacter(CallHandle callHandle, char digit)
        {
            ccProxy.addDialCharacter(callHandle, digit);
        }

        public void addDialString(CallHandle callHandle, String digits)
        {
            ccProxy.addDialString(callHandle, digits);
        }

        public void notifyDisplay(String textLabel, int lineId)
        {
            ccProxy.notifyDisplay(textLabel, lineId);
        }

        public void notifyDisplay(String number, int major, int minor)
        {
            ccProxy.notifyDisplay(number, major, minor);
        }

        public void notifyDisplay(String number, int major, int minor, int displayContext)
        {
            ccProxy.notifyDisplay(number, major, minor, displayContext);
        }

        public void notifyDisplay(String number, int major, int minor, int displayContext, int call)
        {
            ccProxy.notifyDisplay(number, major, minor, displayContext, call);
        }

        public void notifyClear(int lineId)
        {
            ccProxy.notifyClear(lineId);
        }

        public void callSelected(CallHandle callHandle, boolean selected)
        {
            ccProxy.callSelected(callHandle, selected);
        }

        public void callEndToEndSecurity(CallHandle callHandle, CallSecurity callSecurity)
        {
            ccProxy.callEndToEndSecurity(callHandle, callSecurity);
        }

        public void callMediaInfo(CallHandle callHandle, int media)
        {
            ccProxy.callMediaInfo(callHandle, media);
        }

        /**
         * Recording requests from the embrace side are dropped instead of being sent to ccProxy.
         */
        public void setRecordEnabled(CallHandle call, boolean enabled)
        {
        }

        public void setRecordInvoker(CallHandle call, int mreInstance)
        {
        }

		/**
		 * This is the only path by which line updates reach mgmtProxy.
		 */
		public void updateLineNotify(int lineId, int lineType, String name, String uri, String sip, int priority)
		{
            mgmtProxy.updateLineNotify(lineId, lineType, name, uri, sip, priority);
		}
    }

    public class CCListener
        implements ManagementListenerIF, CallControlListenerIF
    {
        /**
         * The embrace branch is taken only on HFP devices where the call sits on a line of type 3,
         * and embraceCcApi must be subscribed by then.
         */
        public void dial(CallHandle callHandle, char digit)
        {
        	if (isEmbraceLine(callHandle))
        	{
        		embraceCcApi.dial(callHandle, digit);
        	}
        	else
            {
                sipCcApi.dial(callHandle, digit);
            }
        }

        /**
         * Routes on the invoking call handle; callId plays no part in the choice.
         */
        public void dial(String callId, ICtiListener listener, CallHandle invokingCallHandle,
                         CallControlState invokingCallState)
        {
        	if (isEmbraceLine(invokingCallHandle))
            {
                embraceCcApi.dial(callId, listener, invokingCallHandle, invokingCallState);
            }
        	else
            {
                sipCcApi.dial(callId, listener, invokingCallHandle, invokingCallState);
            }
        }

        /**
         * There is no handle to route on, so this event always goes to SIP.
         */
        public void dial(String callId, ICtiListener listener)
        {
            sipCcApi.dial(callId, listener);
        }

        public void dialEnbloc(String callId, ICtiListener listener, CallHandle invokingCallHandle,
                               CallControlState invokingCallState)
        {
        	if (isEmbraceLine(invokingCallHandle))
            {
                embraceCcApi.dialEnbloc(callId, listener, invokingCallHandle, invokingCallState);
            }
        	else
            {
                sipCcApi.dialEnbloc(callId, listener, invokingCallHandle, invokingCallState);
            }

        }

        public void dialEnbloc(String callId, ICtiListener listener)
        {
            sipCcApi.dialEnbloc(callId, listener);
        }

        /**
         * Dial strings carry no handle, so they go only to the SIP listener.
         */
        public void dialString(String digits, int displayOffset)
        {
            sipCcApi.dialString(digits, displayOffset);
        }

        public void featureInvoked(CallControlFeature callControlFeature)
        {
            sipCcApi.featureInvoked(callControlFeature);
        }

        /**
         * Example: ONHOOK with NO_CALL_HANDLE on an HFP device goes first to embraceCcApi and then
         * to sipCcApi; without HFP, only sipCcApi gets it. Any other feature with NO_CALL_HANDLE,
         * and any feature with a real handle, goes through isEmbraceLine to exactly one side.
         */
        public void featureInvoked(CallHandle callHandle, CallControlFeature callControlFeature)
        {
            // An onhook/end without a call handle goes to both the SIP and the embrace side
            if (callHandle.equals(CallHandle.NO_CALL_HANDLE)
                    && (callControlFeature == CallControlFeature.ONHOOK || callControlFeature == CallControlFeature.END))
            {
                // On devices without HFP, getEmbraceCCApi hands out the no-op listener, so
                // embraceCcApi is not set through it. This check keeps the embrace call off that
                // path.
                if (DeviceOtherCapabilities.supportsBtHFP())
                {
                    if (TraceDefaults.checkLevel(Level.NOTICE))
                    {
                        TraceDefaults.traceInterface.notice(getClass().getName(), 
                                                                    " ", 
                                                                    "send onhook event on null handle to both sip and embrace");
                    }
                    embraceCcApi.featureInvoked(callHandle,  callControlFeature);
                }
                // Runs in both cases, and after the embrace side when that side is notified.
                sipCcApi.featureInvoked(callHandle, callControlFeature);
            }
            else if (isEmbraceLine(callHandle))
            {
                embraceCcApi.featureInvoked(callHandle, callControlFeature);
            }
            else
            {
                sipCcApi.featureInvoked(callHandle, callControlFeature);
            }
        }

        /**
         * No line handle, only a line id, so there is nothing for isEmbraceLine to check and this
         * event goes to SIP.
         */
        public void featureInvoked(Feature feature, int lineId)
        {
            sipCcApi.featureInvoked(feature, lineId);
        }

        /**
         * Routes by the line handle through isEmbraceLine. lineId is passed along but plays no
         * part in the choice.
         */
        public void featureInvoked(LineHandle lineHandle, Feature feature, int lineId)
        {
            if (isEmbraceLine(lineHandle))
            {
                embraceCcApi.featureInvoked(lineHandle, feature, lineId);
            }
            else
            {
                sipCcApi.featureInvoked(lineHandle, feature, lineId);
            }

        }

        public void authorizationResponse(CallHandle callHandle, AuthorizationFeature authorizationFeature)
        {
        	if (isEmbraceLine(callHandle))
            {
                embraceCcApi.authorizationResponse(callHandle, authorizationFeature);
            }
            else
            {
                sipCcApi.authorizationResponse(callHandle, authorizationFeature);
            }
        }

        /**
         * Application info and the audible feedback getter and setter methods are served by the
         * SIP listener alone, so the values returned come only from it.
         */
        public void setExternalAppInfo(String appId, int appState, int audibleFeedback)
        {
            sipCcApi.setExternalAppInfo(appId, appState, audibleFeedback);
        }

        public String getCurrentAppId()
        {
            return sipCcApi.getCurrentAppId();
        }

        public int getAudibleFeedback()
        {
            return sipCcApi.getAudibleFeedback();
        }

        public void setAudibleFeedbackInfo(int audibleFeedback)
        {
            sipCcApi.setAudibleFeedbackInfo(audibleFeedback);
        }

        public void setExternalAppSourceForDialer(int source)
        {
            sipCcApi.setExternalAppSourceForDialer(source);
        }

        /**
         * Headset, hook switch, speaker, line count and call preservation events go only to the
         * SIP management listener.
         */
        public void headSetStatus(boolean connected)
        {
            sipMgmtApi.headSetStatus(connected);
        }

        public void hookSwitchStatus(int status)
        {
            sipMgmtApi.hookSwitchStatus(status);
        }

        public void speakerEnableStatus(boolean enable)
        {
            sipMgmtApi.speakerEnableStatus(enable);
        }

        public void speakerStatus(boolean desired)
        {
            sipMgmtApi.speakerStatus(desired);
        }

        public void availableLines(int availableLines)
        {
            sipMgmtApi.availableLines(availableLines);
        }

        public void callPreservationActive(boolean inCallPreservation)
        {
            sipMgmtApi.callPreservationActive(inCallPreservation);
        }

        /**
         * Compares lineId directly instead of calling isEmbraceLine, so there is no HFP check
         * here. Any other lineId is dropped, and the SIP listener never receives dialOnLine.
         */
        public void dialOnLine(String number, ICtiListener callback, int lineId)
        {
            // 3 is the embrace line
            if (lineId == 3)
            {
                embraceCcApi.dialOnLine(number, callback, lineId);
            }
        }
    }

    /**
     * Makes the routing choice for CCListener. It returns false on devices without HFP. Otherwise
     * it looks up the LineProperty named for the handle's line instance and reports whether that
     * line's type is 3. callHandle must be non-null, since the trace and the lookup both read it.
     */
    private boolean isEmbraceLine(CallHandle callHandle)
    {
        // The message is built only when INFO tracing is enabled, so the extra capability call and
        // string concatenation are skipped otherwise.
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), 
                    " ", 
                    "isEmbraceLine, supportsBtHfp: " + DeviceOtherCapabilities.supportsBtHFP() + ", callHandle: " + callHandle.getValue() + ", line: " + callHandle.getLineInstance());
        if (!DeviceOtherCapabilities.supportsBtHFP())
        {
            return false;
        }

        // Any exception during the lookup, such as a null in the call chain or a property that is
        // not a LineProperty, yields false, which routes the event to the SIP side.
        try
        {
            // Line type 3 marks an embrace line
            return ((LineProperty)SystemManager.getPropertyManager()
                                               .getProperty(LineProperty.createPropertyName(callHandle.getLineInstance()))).getLineFeature()
                                               .getLineType() == 3;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
}
