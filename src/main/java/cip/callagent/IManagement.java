/*
 * Carries line-management notifications from a caller to one implementation by way of messages:
 * service state, reset requests, line, speed-dial, feature and URI configuration, forwarding,
 * message-waiting counts, capability flags, mobile-device status and subscription requests. Proxy
 * turns each method call into a ParamMessage tagged with FAMILY and a method ID, boxing the
 * primitives. Dispatcher wraps the real implementation, checks the family, switches on the ID and
 * unboxes the parameters by position into the same method. newLineNotify needs twelve values, so
 * it uses ParamMessage12, whose five extra values Dispatcher reads as fields. ResetType and
 * CallForwardType are fixed sets of named constants that are placed directly into the messages.
 */
package cip.callagent;

import cip.app.State;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.StringEnum;

/**
 * Line management notifications. Calls are delivered as messages of this interface's family.
 */

public interface IManagement extends Interface
{
    /**
     * Message family for IManagement.
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            // Dispatcher tests only this number to accept a message. A second family that also
            // returned 0x10b would have its messages unpacked here as management calls with
            // unrelated parameters.
            return 0x10b; // definitely make sure this number is unique in the enclosing message router
        }

        // Gives a caller an IManagement whose every call becomes a message to the sink. A
        // Dispatcher around the real implementation must sit on the receiving end for the call to
        // take effect.
        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    /**
     * Subscribe to management events.
     */
    void subscribe(ManagementListenerIF listener);

    /**
     * Carried as message ID 12, with the listener object itself as the only parameter. subscribe
     * uses ID 11 in the same way.
     */
    void unsubscribe(ManagementListenerIF listener);

    /**
     * Notification that the client is in service.
     */
    void inService();

    /**
     * This overload has its own message ID 2, separate from ID 1 of the no-argument form, so
     * Dispatcher tells the two apart by ID alone. num and maxCalls are boxed as params one and
     * two.
     */
    void inService(int num, int maxCalls);

    /**
     * Notification that the client is out of service.
     */
    void outOfService();

    /**
     * The private constructor means the six constants below are the only instances. Proxy sends
     * the chosen one as param1, and Dispatcher casts it back and passes it straight to
     * resetRequest.
     */
    final class ResetType extends StringEnum
    {
        private ResetType(String resetType)
        {
            super(resetType);
        }

        public final static ResetType HARD_RESET = new ResetType("Hard Reset");
        public final static ResetType SOFT_RESET = new ResetType("Soft Reset");
        public final static ResetType REBOOT_RESET = new ResetType("Reboot Reset");
        public final static ResetType PRIMARY_SOCKET_CLOSED = new ResetType("Socket Closed");
        public final static ResetType IPV4_STACK_FAILURE_ON_DUAL_PHONE =
                new ResetType("IPv4 stack failure on DUAL phone");
        public final static ResetType IPV6_STACK_FAILURE_ON_DUAL_PHONE =
                new ResetType("IPv6 stack failure on DUAL phone");
    }

    /**
     * Notification of a reset request.
     */
    void resetRequest(ResetType resetReason);

    /**
     * Distributes the configuration of a line.
     */
    void newLineNotify(int prosLineInstance, int rxtxPpi, String displayName, String lineLabel, String lineNumber,
                       String lineRegion, boolean twoLineDisplay, boolean partialDigitsDisplay, boolean visibleLabel,
                       boolean bridgedCallsPickUp, boolean hlDisplay, int prioritySignaling);

    /**
     * Carried as message ID 26 in a plain ParamMessage with six values: two boxed ints, the three
     * strings as they are, then maxAllowedCalls boxed last.
     */
    void updateLineNotify(int prosLineInstance, int rxtxPpi, String displayName, String lineLabel, String lineNumber,
                          int maxAllowedCalls);

    /**
     * ID 14: lineId and enabled are boxed as params one and two.
     */
    void changeLineNotify(int lineId, boolean enabled);

    /**
     * ID 15, with the boxed lineId as the sole parameter.
     */
    void removeLineNotify(int lineId);

    /**
     * Distributes a speed dial entry.
     */
    void newSpeedNotify(int prosLineInstance, int effectiveBlf, String name, String label, int rxtxSdu);

    /**
     * Distributes a feature and its state.
     */
    void newFeatureStatNotify(int prosLineInstance, int rxtxPpi, String rxtxFeature, int maxCalls, int callAppear,
                              State effectiveState, int bcaIcon, int featureState, int featureIndex);

    /**
     * ID 20: the three ints, boxed, and the State travel as params one to four in declaration
     * order.
     */
    void newLocalFeatureNotify(int prosLineInstance, int prosFeatureCaps, int rxtxPpi, State effectiveState);

    /**
     * Distributes URI-based information.
     */
    void newUriStatNotify(int prosLineInstance, int prosFlags, String vnetLocation, String caid);

    /**
     * The private constructor limits instances to the three constants below. lineForwardNotify
     * sends the chosen one as param2, between the boxed line value and the redirect number.
     */
    final class CallForwardType extends StringEnum
    {
        private CallForwardType(String callForwardType)
        {
            super(callForwardType);
        }

        public final static CallForwardType CALL_FORWARD_ALL = new CallForwardType("CF_ALL");
        public final static CallForwardType CALL_FORWARD_BUSY = new CallForwardType("CF_BUSY");
        public final static CallForwardType CALL_FORWARD_NO_ANSWER = new CallForwardType("CF_NO_ANS");
    }

    /**
     * Notification of the call forwarding state of a line.
     */
    void lineForwardNotify(int lineInstance, CallForwardType forwardNoticeType, String redirectNumber);

    /**
     * This setter and the next two each send a single boxed boolean as param1, under IDs 17, 18
     * and 19 in that order.
     */
    void supportsAbbreviatedDial(boolean on);

    void supportsUnicode(boolean on);

    void useSpeakerConfiguration(boolean on);

    /**
     * ID 10: all three ints are boxed, as params one to three.
     */
    void lineMessageNotify(int rxtxPpi, int numNewMessages, int msgsWaitingAppearance);

    /**
     * ID 13. Proxy names the flag busy, but it travels as param1 like every other single boolean.
     */
    void remoteInUseBusy(boolean on);

    /**
     * Notification that a mobile device has ended a connection with the phone.
     */
    void mobileDisconnected(int profileID, int phoneIPPI);

    /**
     * Notification that a mobile device has begun a connection with the phone.
     */
    void mobileConnected(int profileID, int phoneIPPI);

    /**
     * Notification that the battery level of a mobile device has changed.
     */
    void mobileBatteryStatus(int profileID, int phoneIPPI, int batStrength);

    /**
     * Notification that the signal level of a mobile device has changed.
     */
    void mobileSignalStatus(int profileID, int phoneIPPI, int sigStrength);

    /**
     * Notification of the service status of a mobile device.
     */
    void mobileServiceStatus(int profileID, int phoneIPPI, boolean inService);

    /**
     * ID 16: both strings are passed as they are, as params one and two.
     */
    void callControlProtocol(String controlProtocol, String controlProtocolVersion);

    /**
     * Receiving end: holds one implementation and replays each message of this family onto it as a
     * direct method call.
     */
    final class Dispatcher implements MessageSink
    {
        private final IManagement listener;

        public Dispatcher(IManagement listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        /**
         * Messages of another family, and IDs with no case here, are ignored without error. A
         * message that is not a ParamMessage throws ClassCastException at the first cast. Case 5
         * also casts to ParamMessage12, so an ID 5 message built as a plain ParamMessage throws
         * ClassCastException there. A null where a boxed primitive is expected throws
         * NullPointerException on unboxing.
         */
        private static void sinkMessage(IManagement listener, Message message)
        {
            if (message.getFamily().getID() == IManagement.FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;

                switch (message.getID())
                {
                    // IDs 1 and 2 both reach inService; the ID alone selects the overload, since
                    // the first carries no parameters.
                    case 1:
                    {
                        listener.inService();
                        break;
                    }

                    case 2:
                    {
                        listener.inService(((Integer)(pm.getParam1())).intValue(), ((Integer)(pm.getParam2())).intValue());
                        break;
                    }

                    case 3:
                    {
                        listener.outOfService();
                        break;
                    }

                    case 4:
                    {
                        // The ResetType object arrives as param1 and is cast back; any other type
                        // in that slot throws ClassCastException.
                        listener.resetRequest((IManagement.ResetType)(pm.getParam1()));
                        break;
                    }

                    case 5:
                    {
                        // ID 5 is the only case that needs the twelve-value subclass. Params one
                        // to seven come from the base getters, and eight to twelve come from its
                        // fields, which are readable here because the class is nested in this same
                        // interface.
                        ParamMessage12 pm12 = (ParamMessage12)pm;
                        listener.newLineNotify(((Integer)(pm12.getParam1())).intValue(),
                                               ((Integer)(pm12.getParam2())).intValue(), (String)(pm12.getParam3()),
                                               (String)(pm12.getParam4()), (String)(pm12.getParam5()),
                                               (String)(pm12.getParam6()), ((Boolean)(pm12.getParam7())).booleanValue(),
                                               ((Boolean)(pm12.param8)).booleanValue(),
                                               ((Boolean)(pm12.param9)).booleanValue(),
                                               ((Boolean)(pm12.param10)).booleanValue(),
                                               ((Boolean)(pm12.param11)).booleanValue(),
                                               ((Integer)(pm12.param12)).intValue());
                        break;
                    }

                    case 6:
                    {
                        listener.newSpeedNotify(((Integer)(pm.getParam1())).intValue(),
                                                ((Integer)(pm.getParam2())).intValue(), (String)(pm.getParam3()),
                                                (String)(pm.getParam4()), ((Integer)(pm.getParam5())).intValue());
                        break;
                    }

                    case 7:
                    {
                        // Reads nine values in the order Proxy packs them: two ints, the feature
                        // string, two more ints, the State, then three ints ending with
                        // featureIndex.
                        listener.newFeatureStatNotify(((Integer)(pm.getParam1())).intValue(),
                                                      ((Integer)(pm.getParam2())).intValue(), (String)(pm.getParam3()),
                                                      ((Integer)(pm.getParam4())).intValue(),
                                                      ((Integer)(pm.getParam5())).intValue(),
                                                      ((State)(pm.getParam6())), ((Integer)(pm.getParam7())).intValue(),
                                                      ((Integer)(pm.getParam8())).intValue(),
                                                      ((Integer)(pm.getParam9())).intValue());
                        break;
                    }

                    case 8:
                    {
                        // Values map by position only, so whatever Proxy put first arrives as
                        // prosLineInstance and whatever it put second arrives as prosFlags,
                        // whatever the Proxy parameter names say.
                        listener.newUriStatNotify(((Integer)(pm.getParam1())).intValue(),
                                                  ((Integer)(pm.getParam2())).intValue(), (String)(pm.getParam3()),
                                                  (String)(pm.getParam4()));
                        break;
                    }

                    case 9:
                    {
                        // The CallForwardType is cast back from param2, so the redirect number
                        // must be the third parameter.
                        listener.lineForwardNotify(((Integer)(pm.getParam1())).intValue(),
                                                   (IManagement.CallForwardType)(pm.getParam2()), (String)(pm.getParam3()));
                        break;
                    }

                    case 10:
                    {
                        listener.lineMessageNotify(((Integer)(pm.getParam1())).intValue(),
                                                   ((Integer)(pm.getParam2())).intValue(),
                                                   ((Integer)(pm.getParam3())).intValue());
                        break;
                    }

                    case 11:
                    {
                        // Subscription requests ride the same message path as notifications,
                        // delivering the listener object itself to the implementation.
                        listener.subscribe((ManagementListenerIF)(pm.getParam1()));
                        break;
                    }

                    case 12:
                    {
                        listener.unsubscribe((ManagementListenerIF)(pm.getParam1()));
                        break;
                    }

                    case 13:
                    {
                        listener.remoteInUseBusy(((Boolean)(pm.getParam1())).booleanValue());
                        break;
                    }

                    case 14:
                    {
                        // The boolean is param2 here, after lineId, unlike the single-boolean
                        // cases, which read param1.
                        listener.changeLineNotify(((Integer)(pm.getParam1())).intValue(),
                                                  ((Boolean)(pm.getParam2())).booleanValue());
                        break;
                    }

                    case 15:
                    {
                        listener.removeLineNotify(((Integer)(pm.getParam1())).intValue());
                        break;
                    }

                    case 16:
                    {
                        listener.callControlProtocol((String)(pm.getParam1()), (String)(pm.getParam2()));
                        break;
                    }

                    case 17:
                    {
                        listener.supportsAbbreviatedDial(((Boolean)(pm.getParam1())).booleanValue());
                        break;
                    }

                    case 18:
                    {
                        listener.supportsUnicode(((Boolean)(pm.getParam1())).booleanValue());
                        break;
                    }

                    case 19:
                    {
                        listener.useSpeakerConfiguration(((Boolean)(pm.getParam1())).booleanValue());
                        break;
                    }

                    case 20:
                    {
                        listener.newLocalFeatureNotify(((Integer)(pm.getParam1())).intValue(),
                                                       ((Integer)(pm.getParam2())).intValue(),
                                                       ((Integer)(pm.getParam3())).intValue(),
                                                       ((State)(pm.getParam4())));
                        break;
                    }

                    case 21:
                    {
                        // ID 21 is connect and ID 22 is disconnect, the reverse of the order in
                        // which the interface declares them. The handler is picked by ID, not by
                        // declaration order.
                        listener.mobileConnected(((Integer)(pm.getParam1())).intValue(),
                                                 ((Integer)(pm.getParam2())).intValue());
                        break;
                    }

                    case 22:
                    {
                        listener.mobileDisconnected(((Integer)(pm.getParam1())).intValue(),
                                                    ((Integer)(pm.getParam2())).intValue());
                        break;
                    }

                    case 23:
                    {
                        listener.mobileBatteryStatus(((Integer)(pm.getParam1())).intValue(),
                                                     ((Integer)(pm.getParam2())).intValue(),
                                                     ((Integer)(pm.getParam3())).intValue());
                        break;
                    }

                    case 24:
                    {
                        listener.mobileSignalStatus(((Integer)(pm.getParam1())).intValue(),
                                                    ((Integer)(pm.getParam2())).intValue(),
                                                    ((Integer)(pm.getParam3())).intValue());
                        break;
                    }

                    case 25:
                    {
                        // The third value is unboxed as a Boolean here, while the battery and
                        // signal cases unbox an Integer from the same slot.
                        listener.mobileServiceStatus(((Integer)(pm.getParam1())).intValue(),
                                                     ((Integer)(pm.getParam2())).intValue(),
                                                     ((Boolean)(pm.getParam3())).booleanValue());
                        break;
                    }

                    case 26:
                    {
                        // ID 26 reads six values: two ints, three strings, then maxAllowedCalls.
                        listener.updateLineNotify(((Integer)(pm.getParam1())).intValue(),
                                                  ((Integer)(pm.getParam2())).intValue(), (String)(pm.getParam3()),
                                                  (String)(pm.getParam4()), (String)(pm.getParam5()),
                                                  ((Integer)(pm.getParam6())).intValue());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sending end: each method boxes its primitive arguments, builds a ParamMessage stamped with
     * FAMILY, this proxy as sender and the method's ID, and passes it to the sink held by
     * InterfaceProxy.
     */
    final class Proxy extends InterfaceProxy implements IManagement
    {
        /**
         * Each value must equal the literal case label that Dispatcher uses for the same method.
         * Renumbering one side alone routes the message to the wrong callback or drops it.
         */
        private static final short ID_IN_SERVICE = 1;
        private static final short ID_IN_SERVICE_2 = 2;
        private static final short ID_OUT_OF_SERVICE = 3;
        private static final short ID_RESET_REQUEST = 4;
        private static final short ID_NEW_LINE_NOTIFY = 5;
        private static final short ID_NEW_SPEED_NOTIFY = 6;
        private static final short ID_NEW_FEATURE_STAT_NOTIFY = 7;
        private static final short ID_NEW_URI_NOTIFY = 8;
        private static final short ID_LINE_FORWARD_NOTIFY = 9;

        private static final short ID_LINE_MESSAGE_NOTIFY = 10;

        private static final short ID_SUBSCRIBE = 11;
        private static final short ID_UNSUBSCRIBE = 12;
        private static final short ID_REMOTE_IN_USE_BUSY = 13;
        private static final short ID_CHANGE_LINE_NOTIFY = 14;
        private static final short ID_REMOVE_LINE_NOTIFY = 15;
        private static final short ID_PROTOCOL = 16;

        private static final short ID_SUPPORTS_ABBREVIATED_DIAL = 17;
        private static final short ID_SUPPORTS_UNICODE = 18;
        private static final short ID_USE_SPEAKER_CONFIGURATION = 19;
        private static final short ID_NEW_LOCAL_FEATURE_NOTIFY = 20;
        private static final short ID_MOBILE_CONNECTED = 21;
        private static final short ID_MOBILE_DISCONNECTED = 22;
        private static final short ID_MOBILE_BATTERY = 23;
        private static final short ID_MOBILE_SIGNAL = 24;
        private static final short ID_MOBILE_SERVICE = 25;
        private static final short ID_UPDATE_LINEDN = 26;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        /**
         * Puts the listener object itself in param1, so the implementation behind the Dispatcher
         * receives this exact reference to register.
         */
        public void subscribe(ManagementListenerIF listener)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_SUBSCRIBE, listener));
        }

        public void unsubscribe(ManagementListenerIF listener)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_UNSUBSCRIBE, listener));
        }

        public void inService()
        {
            // No parameters, only the ID. Dispatcher's case 1 reads nothing from the message.
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_IN_SERVICE));
        }

        public void inService(int num, int maxCalls)
        {
            // Uses ID_IN_SERVICE_2 so the receiver calls the two-argument overload rather than the
            // plain one.
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_IN_SERVICE_2, new Integer(num),
                                                   new Integer(maxCalls)));
        }

        public void outOfService()
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_OUT_OF_SERVICE));
        }

        public void resetRequest(IManagement.ResetType resetReason)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_RESET_REQUEST, resetReason));
        }

        public void newLineNotify(int prosLineInstance, int rxtxPpi, String displayName, String lineLabel,
                                  String lineNumber, String lineRegion, boolean twoLineDisplay,
                                  boolean partialDigitsDisplay, boolean visibleLabel, boolean bridgedCallsPickUp,
                                  boolean hlDisplay, int prioritySignaling)
        {
            // Twelve values are more than the nine used elsewhere in this file, so the flags and
            // the priority value beyond the seventh go into ParamMessage12's extra fields. Params
            // one to seven fill the base message.
            getSink().sinkMessage(new ParamMessage12(IManagement.FAMILY, this, ID_NEW_LINE_NOTIFY, new Integer(
                    prosLineInstance), new Integer(rxtxPpi), displayName, lineLabel, lineNumber, lineRegion,
                                                     new Boolean(twoLineDisplay), new Boolean(partialDigitsDisplay),
                                                     new Boolean(visibleLabel), new Boolean(bridgedCallsPickUp),
                                                     new Boolean(hlDisplay), new Integer(prioritySignaling)));
        }

        public void updateLineNotify(int prosLineInstance, int rxtxPpi, String displayName, String lineLabel,
                                     String lineNumber, int maxAllowedCalls)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_UPDATE_LINEDN, new Integer(
                    prosLineInstance), new Integer(rxtxPpi), displayName, lineLabel, lineNumber,
                                                   new Integer(maxAllowedCalls)));
        }

        public void newSpeedNotify(int prosBlfSlot, int effectiveBlf, String name, String label, int rxtxSdu)
        {
            // prosBlfSlot is only the local name. It fills param1, which Dispatcher hands back as
            // the first int, prosLineInstance.
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_NEW_SPEED_NOTIFY, new Integer(prosBlfSlot),
                                                   new Integer(effectiveBlf), name, label, new Integer(rxtxSdu)));
        }

        public void newFeatureStatNotify(int prosLineInstance, int rxtxPpi, String rxtxFeature, int maxCalls,
                                         int callAppear, State effectiveState, int bcaIcon, int featureState,
                                         int featureIndex)
        {
            // effectiveState goes in param6 as the object itself, between the boxed ints, and
            // Dispatcher casts it back to State.
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_NEW_FEATURE_STAT_NOTIFY, new Integer(
                    prosLineInstance), new Integer(rxtxPpi), rxtxFeature, new Integer(maxCalls), new Integer(callAppear),
                                                   effectiveState, new Integer(bcaIcon), new Integer(featureState),
                                                   new Integer(featureIndex)));
        }

        public void newLocalFeatureNotify(int prosBlfSlot, int prosFeatureCaps, int rxtxPpi, State effectiveState)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_NEW_LOCAL_FEATURE_NOTIFY,
                                                   new Integer(prosBlfSlot), new Integer(prosFeatureCaps),
                                                   new Integer(rxtxPpi), effectiveState));
        }

        public void newUriStatNotify(int prosFlags, int prosBlfSlot, String vnetLocation, String caid)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_NEW_URI_NOTIFY, new Integer(prosFlags),
                                                   new Integer(prosBlfSlot), vnetLocation, caid));
        }

        public void lineForwardNotify(int rxtxPpi, CallForwardType forwardNoticeType, String redirectNumber)
        {
            // forwardNoticeType is placed as param2 without boxing, ahead of redirectNumber as
            // param3, matching the casts in case 9.
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_LINE_FORWARD_NOTIFY, new Integer(rxtxPpi),
                                                   forwardNoticeType, redirectNumber));
        }

        public void lineMessageNotify(int rxtxPpi, int numNewMessages, int msgsWaitingAppearance)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_LINE_MESSAGE_NOTIFY, new Integer(rxtxPpi),
                                                   new Integer(numNewMessages), new Integer(msgsWaitingAppearance)));
        }

        public void remoteInUseBusy(boolean busy)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_REMOTE_IN_USE_BUSY, new Boolean(busy)));
        }

        public void changeLineNotify(int lineId, boolean enabled)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_CHANGE_LINE_NOTIFY, new Integer(lineId),
                                                   new Boolean(enabled)));
        }

        public void removeLineNotify(int lineId)
        {
            // A single boxed lineId; Dispatcher case 15 unboxes it and calls removeLineNotify.
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_REMOVE_LINE_NOTIFY, new Integer(lineId)));
        }

        public void callControlProtocol(String controlProtocol, String controlProtocolVersion)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_PROTOCOL, controlProtocol,
                                                   controlProtocolVersion));
        }

        public void supportsAbbreviatedDial(boolean on)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_SUPPORTS_ABBREVIATED_DIAL,
                                                   new Boolean(on)));
        }

        public void supportsUnicode(boolean on)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_SUPPORTS_UNICODE, new Boolean(on)));
        }

        public void useSpeakerConfiguration(boolean on)
        {
            // ID 19 with one boxed boolean, replayed by case 19 as useSpeakerConfiguration.
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_USE_SPEAKER_CONFIGURATION, new Boolean(on)));
        }

        public void mobileBatteryStatus(int profileID, int phoneIPPI, int batStrength)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_MOBILE_BATTERY, new Integer(profileID),
                                                   new Integer(phoneIPPI), new Integer(batStrength)));
        }

        public void mobileSignalStatus(int profileID, int phoneIPPI, int sigStrength)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_MOBILE_SIGNAL, new Integer(profileID),
                                                   new Integer(phoneIPPI), new Integer(sigStrength)));
        }

        public void mobileServiceStatus(int profileID, int phoneIPPI, boolean inService)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_MOBILE_SERVICE, new Integer(profileID),
                                                   new Integer(phoneIPPI), new Boolean(inService)));
        }

        public void mobileConnected(int profileID, int phoneIPPI)
        {
            // profileID and phoneIPPI are boxed as params one and two; disconnect below uses the
            // same layout under ID 22.
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_MOBILE_CONNECTED, new Integer(profileID),
                                                   new Integer(phoneIPPI)));
        }

        public void mobileDisconnected(int profileID, int phoneIPPI)
        {
            getSink().sinkMessage(new ParamMessage(IManagement.FAMILY, this, ID_MOBILE_DISCONNECTED, new Integer(profileID),
                                                   new Integer(phoneIPPI)));
        }
    }

    // ParamMessage carrying five parameters beyond the seven of the base class
    final class ParamMessage12 extends ParamMessage
    {
        /**
         * Package-private so that Dispatcher, nested in the same interface, reads them directly in
         * case 5.
         */
        final Object param8;
        final Object param9;
        final Object param10;
        final Object param11;
        final Object param12;

        /**
         * Hands the first seven values to the ParamMessage constructor and stores the other five.
         * Dispatcher unboxes params 8 to 12, so a null in any of those slots throws
         * NullPointerException on delivery.
         */
        public ParamMessage12(MessageFamily family, Object sender, short msgID, Object p1, Object p2, Object p3,
                              Object p4, Object p5, Object p6, Object p7, Object p8, Object p9, Object p10,
                              Object p11, Object p12)
        {
            super(family, sender, msgID, p1, p2, p3, p4, p5, p6, p7);

            this.param8 = p8;
            this.param9 = p9;
            this.param10 = p10;
            this.param11 = p11;
            this.param12 = p12;
        }
    }
}
