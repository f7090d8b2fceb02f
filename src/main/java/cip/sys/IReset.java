/*
 * Carries reset-service requests across a message queue. Each Proxy method packs a ParamMessage
 * tagged with FAMILY and its own short id, puts any arguments in param1 and param2 (ints and
 * booleans boxed), and hands it to the proxy's sink. Dispatcher, on the service's side, matches
 * the family id, switches on the message id, unboxes the params and calls the same method on the
 * real IReset. The id constants in Proxy and the cases in Dispatcher must stay in step, so a new
 * method needs an id, a Proxy method and a case.
 */
package cip.sys;

/**
 * Interface of the reset service: requests for resets, reboots, power-down
 * and re-DHCP, the user's answers to the reset prompts, and subscription of
 * IResetListeners to the reset status.
 */
public interface IReset extends Interface
{
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            // Differs from IModule's 0x0602; Dispatcher drops any message whose family id is not
            // this one.
            return (0x0604);
        }

        // Builds the Proxy that sends this family's messages into the given sink.
        public InterfaceProxy createProxy(MessageSink sink)
        {
            return (new IReset.Proxy(sink));
        }
    };

    /**
     * The user's answer to a load-update or memory-leak reboot prompt.
     */
    final class ResetDialogActions extends cip.util.IntEnum
    {
        /**
         * The private constructor makes these three the only instances; the proxy sends one as
         * param1 and the dispatcher casts it back.
         */
        public static final ResetDialogActions RESETDIALOGACTION_NOW = new ResetDialogActions(0, "NOW");
        public static final ResetDialogActions RESETDIALOGACTION_DEFER = new ResetDialogActions(1, "DEFER");
        public static final ResetDialogActions RESETDIALOGACTION_TIMER_EXPIRED = new ResetDialogActions(2, "TIMER_EXPIRED");

        private final String name;

        private ResetDialogActions(int id, String name)
        {
            super(id);
            this.name = name;
        }

        /**
         * Gives the name, such as "DEFER", rather than the numeric id.
         */
        public String toString()
        {
            return name;
        }
    }

    /**
     * Requests with no argument go out as bare messages; only dualStackPhoneResetRequest,
     * dhcpRequest, the two done answers and the listener methods carry params.
     */
    void loadUpdateResetRequest();
    void memoryLeakRebootRequest();
    void rebootRequest();
    void factoryResetRequest();
    void hardResetRequest();
    void softResetRequest();
    void powerDownResetRequest();
    /**
     * deadIpStack travels boxed as an Integer in param1.
     */
    void dualStackPhoneResetRequest(int deadIpStack);
    void pauseRegistration();
    void stopRegistration();
    void dhcpRequest(ResetService.DhcpOptions dhcpOption);
    /**
     * Both take a ResetDialogActions, sent as param1: NOW, DEFER or TIMER_EXPIRED.
     */
    void resetDialogDone(ResetDialogActions answer);
    void resetMemoryDone(ResetDialogActions answer);
    void cancelResetDialog();
    void resetReady();
    void noReset();
    /**
     * The two subscribe overloads use separate ids, 17 and 18, so the dispatcher knows whether
     * param2 holds the factoryReset flag.
     */
    void subscribe(IResetListener listener);
    void subscribe(IResetListener listener, boolean factoryReset);
    void unsubscribe(IResetListener listener);
    /**
     * Passes a listener as param1, like the subscribe calls.
     */
    void factoryResetComplete(IResetListener listener);

    final class Proxy extends InterfaceProxy implements IReset
    {
        /**
         * Ids 1 to 20, one per interface method; each must be unique within the family because
         * Dispatcher switches on the id alone.
         */
        private static final short ID_LOAD_UPDATE_RESET_REQUEST = 1;
        private static final short ID_MEMORY_LEAK_REBOOT_REQUEST = 2;
        private static final short ID_REBOOT_REQUEST = 3;
        private static final short ID_FACTORY_RESET_REQUEST = 4;
        private static final short ID_HARD_RESET_REQUEST = 5;
        private static final short ID_SOFT_RESET_REQUEST = 6;
        private static final short ID_POWER_DOWN_RESET_REQUEST = 7;
        private static final short ID_DUAL_STACK_PHONE_RESET_REQUEST = 8;
        private static final short ID_PAUSE_REGISTRATION = 9;
        private static final short ID_STOP_REGISTRATION = 10;
        private static final short ID_DHCP_REQUEST = 11;
        private static final short ID_RESET_DIALOG_DONE = 12;
        private static final short ID_RESET_MEMORY_DONE = 13;
        private static final short ID_CANCEL_RESET_DIALOG = 14;
        private static final short ID_RESET_READY = 15;
        private static final short ID_NO_RESET = 16;
        private static final short ID_SUBSCRIBE = 17;
        private static final short ID_SUBSCRIBE_FACTORY = 18;
        private static final short ID_UNSUBSCRIBE = 19;
        /**
         * This is the highest id; a new one must not reuse any of these values.
         */
        private static final short ID_FACTORY_RESET_COMPLETE = 20;

        /**
         * Every message this proxy builds goes to this sink.
         */
        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void loadUpdateResetRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_LOAD_UPDATE_RESET_REQUEST));
        }

        public void memoryLeakRebootRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MEMORY_LEAK_REBOOT_REQUEST));
        }

        public void rebootRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REBOOT_REQUEST));
        }

        public void factoryResetRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FACTORY_RESET_REQUEST));
        }

        public void hardResetRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HARD_RESET_REQUEST));
        }

        public void softResetRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SOFT_RESET_REQUEST));
        }

        public void powerDownResetRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_POWER_DOWN_RESET_REQUEST));
        }

        public void dualStackPhoneResetRequest(int deadIpStack)
        {
            // Boxed because message params are objects; Dispatcher reads it back with intValue, so
            // the type sent here and the cast there must match.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DUAL_STACK_PHONE_RESET_REQUEST, new Integer(deadIpStack)));
        }

        public void pauseRegistration()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PAUSE_REGISTRATION));
        }

        public void stopRegistration()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_REGISTRATION));
        }

        public void dhcpRequest(ResetService.DhcpOptions dhcpOption)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DHCP_REQUEST, dhcpOption));
        }

        public void resetDialogDone(ResetDialogActions answer)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESET_DIALOG_DONE, answer));
        }

        public void resetMemoryDone(ResetDialogActions answer)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESET_MEMORY_DONE, answer));
        }

        /**
         * Carries no answer, unlike resetDialogDone and resetMemoryDone.
         */
        public void cancelResetDialog()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CANCEL_RESET_DIALOG));
        }

        public void resetReady()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESET_READY));
        }

        public void noReset()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NO_RESET));
        }

        public void subscribe(IResetListener listener)
        {
            // The listener is sent as param1 and cast back to IResetListener by the dispatcher.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
        }

        public void subscribe(IResetListener listener, boolean factoryReset)
        {
            // The listener goes in param1 and the flag, boxed as a Boolean, in param2, read back
            // with booleanValue.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE_FACTORY, listener, new Boolean(factoryReset)));
        }

        public void unsubscribe(IResetListener listener)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
        }

        public void factoryResetComplete(IResetListener listener)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FACTORY_RESET_COMPLETE, listener));
        }
    }

    final class Dispatcher implements MessageSink
    {
        private final IReset listener;

        /**
         * Wraps the real reset service; every decoded call goes to it.
         */
        public Dispatcher(IReset listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            // Forwards to the static form with the listener given at construction.
            sinkMessage(listener, message);
        }

        /**
         * Static so the same decoding can run against any IReset without a Dispatcher instance.
         */
        public static void sinkMessage(IReset listener, Message message)
        {
            // The family is checked before the cast to ParamMessage, so messages of other families
            // pass through without effect.
            if(message.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;
                switch(pm.getID())
                {
                    case Proxy.ID_LOAD_UPDATE_RESET_REQUEST:
                        listener.loadUpdateResetRequest();
                        break;
                    case Proxy.ID_MEMORY_LEAK_REBOOT_REQUEST:
                        listener.memoryLeakRebootRequest();
                        break;
                    case Proxy.ID_REBOOT_REQUEST:
                        listener.rebootRequest();
                        break;
                    case Proxy.ID_FACTORY_RESET_REQUEST:
                        listener.factoryResetRequest();
                        break;
                    case Proxy.ID_HARD_RESET_REQUEST:
                        listener.hardResetRequest();
                        break;
                    case Proxy.ID_SOFT_RESET_REQUEST:
                        listener.softResetRequest();
                        break;
                    case Proxy.ID_POWER_DOWN_RESET_REQUEST:
                        listener.powerDownResetRequest();
                        break;
                    case Proxy.ID_DUAL_STACK_PHONE_RESET_REQUEST:
                        // Unboxes the Integer the proxy put in param1.
                        listener.dualStackPhoneResetRequest(((Integer)pm.getParam1()).intValue());
                        break;
                    case Proxy.ID_PAUSE_REGISTRATION:
                        listener.pauseRegistration();
                        break;
                    case Proxy.ID_STOP_REGISTRATION:
                        listener.stopRegistration();
                        break;
                    case Proxy.ID_DHCP_REQUEST:
                        // Casts param1 back to DhcpOptions, the type dhcpRequest sent.
                        listener.dhcpRequest((ResetService.DhcpOptions)pm.getParam1());
                        break;
                    case Proxy.ID_RESET_DIALOG_DONE:
                        // resetDialogDone and resetMemoryDone carry the same answer type but keep
                        // their own ids, 12 and 13, so the answers to the two prompts stay apart.
                        listener.resetDialogDone((ResetDialogActions)pm.getParam1());
                        break;
                    case Proxy.ID_RESET_MEMORY_DONE:
                        listener.resetMemoryDone((ResetDialogActions)pm.getParam1());
                        break;
                    case Proxy.ID_CANCEL_RESET_DIALOG:
                        listener.cancelResetDialog();
                        break;
                    case Proxy.ID_RESET_READY:
                        listener.resetReady();
                        break;
                    case Proxy.ID_NO_RESET:
                        listener.noReset();
                        break;
                    case Proxy.ID_SUBSCRIBE:
                        listener.subscribe((IResetListener)pm.getParam1());
                        break;
                    case Proxy.ID_SUBSCRIBE_FACTORY:
                        // Only this case reads param2.
                        listener.subscribe((IResetListener)pm.getParam1(), ((Boolean)pm.getParam2()).booleanValue());
                        break;
                    case Proxy.ID_UNSUBSCRIBE:
                        listener.unsubscribe((IResetListener)pm.getParam1());
                        break;
                    case Proxy.ID_FACTORY_RESET_COMPLETE:
                        listener.factoryResetComplete((IResetListener)pm.getParam1());
                        break;
                    // Unknown ids are dropped silently, so a case missing here shows up only as a
                    // request that does nothing.
                    default:
                        break;
                }
            }
        }
    }
}
