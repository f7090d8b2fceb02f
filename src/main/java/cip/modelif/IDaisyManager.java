/*
 * Carries calls to an IDaisyManager implementation as messages. Proxy turns each interface call
 * into a DaisyParamMessage that holds a method ID and a boxed argument, then hands it to a
 * MessageSink. Dispatcher takes such messages, checks that they belong to this family and calls
 * the matching method on the real implementation. FAMILY connects the two sides by building a
 * Proxy around a given queue processor. Every interface method returns void, so the proxied calls
 * return without a result.
 */
package cip.modelif;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

public interface IDaisyManager extends Interface {

    // These are the unique ID's for the messages supported by
    // this interface.
    public static final short MESSAGE_FAMILY_BASE = 6400;
    /**
     * Dispatcher accepts a message only when its family ID equals this value, 6400, so the value
     * has to stay unique among message families.
     */
    public static final short MESSAGE_FAMILY_DAISY_MANAGER =
            MESSAGE_FAMILY_BASE;

    /**
     * createProxy wraps the given sink in a Proxy, so the caller receives an IDaisyManager whose
     * calls become messages on that sink.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return MESSAGE_FAMILY_DAISY_MANAGER;
        }

        public InterfaceProxy createProxy(MessageSink queueProcessor) {
            return new Proxy(queueProcessor);
        }
    };

    void setLinkedModeRole(int role);

    void updateRegisterStatus(boolean hasRegistered);

    public void startVoice();

    public void stopVoice();

    public void setMute(int mute);

    void syncCallState(int state);

    void checkAndUpgradeSubordinate();

    void voiceStatusChanged(boolean voiceStatus);

    /**
     * param1 holds the boxed argument, or null for methods that take no argument; each message
     * gets its own InterfaceMethodResult.
     */
    public final static class DaisyParamMessage extends ParamMessage {
        public final InterfaceMethodResult result;

        public DaisyParamMessage(Object sender, short methodId, Object param1) {
            super(IDaisyManager.FAMILY, sender, methodId, param1);
            result = new InterfaceMethodResult();
        }

        public void setIntResult(int retVal) {
            result.setResult(new Integer(retVal));
        }

        /**
         * Blocks until the result completes and then returns the stored Integer. It returns -1
         * when waitComplete reports false or when the wait is canceled.
         */
        public int getIntResult() {
            try {
                if (result.waitComplete()) {
                    // This cast relies on the value having been stored through setIntResult.
                    return ((Integer) result.getResult()).intValue();
                } else {
                    return -1;
                }
            }
            catch (MethodCanceledException e) {
                return -1;
            }
        }
    }

    public final class Dispatcher implements MessageSink {
        private final IDaisyManager daisyMgr;

        public Dispatcher(IDaisyManager daisyMgr) {
            this.daisyMgr = daisyMgr;
        }

        public void sinkMessage(Message message) {
            Dispatcher.sinkMessage(daisyMgr, message);
        }

        /**
         * Messages from other families are ignored. Within this family the cast assumes the
         * message is a DaisyParamMessage, which is what Proxy sends.
         */
        public static void sinkMessage(IDaisyManager daisyMgrIf, Message message) {
            MessageFamily family = message.getFamily();
            if (family.getID() == IDaisyManager.FAMILY.getID()) {
                DaisyParamMessage pm = (DaisyParamMessage) message;
                // Each case unboxes param1 to the type that Proxy boxed for that ID: Integer for
                // IDs 1, 3 and 6, and Boolean for IDs 7 and 8. Any other type would throw a
                // ClassCastException.
                switch (pm.getID()) {
                    case Proxy.ID_SET_LINKED_MODE_ROLE:
                        daisyMgrIf.setLinkedModeRole(((Integer) (pm.getParam1())).intValue());
                        break;

                    case Proxy.ID_UPGRADE_SUBORDINATE:
                        daisyMgrIf.checkAndUpgradeSubordinate();
                        break;

                    case Proxy.ID_MUTE:
                        daisyMgrIf.setMute(((Integer) (pm.getParam1())).intValue());
                        break;

                    case Proxy.ID_START_VOICE:
                        daisyMgrIf.startVoice();
                        break;

                    case Proxy.ID_STOP_VOICE:
                        daisyMgrIf.stopVoice();
                        break;

                    case Proxy.ID_SYNC_CALL_STATE:
                        daisyMgrIf.syncCallState(((Integer) (pm.getParam1())).intValue());
                        break;

                    case Proxy.ID_VOICE_STATE_CHANGED:
                        daisyMgrIf.voiceStatusChanged(((Boolean) (pm.getParam1())).booleanValue());
                        break;

                    case Proxy.ID_NOTIFY_REGISTERED:
                        daisyMgrIf.updateRegisterStatus(((Boolean) (pm.getParam1())).booleanValue());
                        break;

                    // Any unknown ID is dropped here.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Proxy and Dispatcher read the same ID constants, so the two sides stay matched. Each ID has
     * to remain distinct within the family, or Dispatcher would route a call to the wrong method.
     */
    final class Proxy extends InterfaceProxy implements IDaisyManager {
        // These are the unique IDs for the methods in this interface.
        private static final short ID_SET_LINKED_MODE_ROLE = 1;
        private static final short ID_UPGRADE_SUBORDINATE = 2;
        private static final short ID_MUTE = 3;
        private static final short ID_START_VOICE = 4;
        private static final short ID_STOP_VOICE = 5;
        private static final short ID_SYNC_CALL_STATE = 6;
        private static final short ID_NOTIFY_REGISTERED = 7;
        private static final short ID_VOICE_STATE_CHANGED = 8;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void setLinkedModeRole(int role) {
            // The proxy never waits on the message's result. The call hands the message to the
            // sink and returns.
            DaisyParamMessage msg = new DaisyParamMessage(this, ID_SET_LINKED_MODE_ROLE, new Integer(role));
            getSink().sinkMessage(msg);
        }

        public void checkAndUpgradeSubordinate() {
            // Methods without an argument send null, and Dispatcher never reads param1 for these
            // IDs.
            DaisyParamMessage msg = new DaisyParamMessage(this, ID_UPGRADE_SUBORDINATE, null);
            getSink().sinkMessage(msg);
        }

        public void setMute(int muteState) {
            DaisyParamMessage msg = new DaisyParamMessage(this, ID_MUTE, new Integer(muteState));
            getSink().sinkMessage(msg);
        }

        public void startVoice() {
            DaisyParamMessage msg = new DaisyParamMessage(this, ID_START_VOICE, null);
            getSink().sinkMessage(msg);
        }

        public void stopVoice() {
            DaisyParamMessage msg = new DaisyParamMessage(this, ID_STOP_VOICE, null);
            getSink().sinkMessage(msg);
        }

        public void syncCallState(int callState) {
            DaisyParamMessage msg = new DaisyParamMessage(this, ID_SYNC_CALL_STATE, new Integer(callState));
            getSink().sinkMessage(msg);
        }

        public void updateRegisterStatus(boolean hasRegistered) {
            // The flag is boxed as a Boolean because Dispatcher casts param1 to Boolean for this
            // ID.
            DaisyParamMessage msg = new DaisyParamMessage(this, ID_NOTIFY_REGISTERED, new Boolean(hasRegistered));
            getSink().sinkMessage(msg);
        }

        public void voiceStatusChanged(boolean hasVoiceOn) {
            DaisyParamMessage msg = new DaisyParamMessage(this, ID_VOICE_STATE_CHANGED, new Boolean(hasVoiceOn));
            getSink().sinkMessage(msg);
        }

    }
}
