/*
 * Carries call events from call control to a listener as messages instead of direct calls. Proxy
 * turns each listener method into a ParamMessage of FAMILY with its own message id, the call
 * handle as first parameter and any further argument boxed, and hands it to its sink. Dispatcher
 * is the sink on the receiving side: it checks the family, switches on the id, unboxes the
 * parameters and calls the same method on the real listener. The two sides share only the FAMILY
 * id, the ID_ constants and the parameter positions, so a change to any of these on one side must
 * be made on the other.
 */
package cip.callagent;

import cip.app.Feature;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener for the events of one call. Events are delivered as messages of this interface's
 * family.
 */
public interface ICallListener extends Interface
{
    /**
     * Message family for ICallListener.
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 0x104; // definitely make sure this number is unique in the enclosing message router
        }

        // Lets the message framework build a sending proxy for this family around any sink.
        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    /**
     * Reports a changed call feature (the call's state and information).
     */
    void featureChanged(CallNumberHandle handle, Feature feature);

    /**
     * Reports the softkey set of the call.
     */
    void selectFeatureSet(CallNumberHandle handle, Feature[] featureSet);

    /**
     * Reports a list of features to choose from, e.g. the precedence levels.
     */
    void selectFeatureList(CallNumberHandle handle, CallControlFeatureList featureList);

    /**
     * Asks the user for an authorization (MLPP, FAC or CMC).
     */
    void presentAuthorizationRequest(CallNumberHandle handle, AuthorizationFeature feature);

    /**
     * Reports a status text with no timeout given; it travels under its own message id, so the
     * receiver knows no third parameter is present.
     */
    void callStatus(CallNumberHandle handle, String status);

    /**
     * Reports a status text shown for the given timeout; 0 means the default timeout.
     */
    void callStatus(CallNumberHandle handle, String status, int timeout);

    /**
     * Notification that the call has become active; userInvoked tells whether the user caused it.
     */
    void activate(CallNumberHandle handle, boolean userInvoked);

    void startDigitIntercept(CallNumberHandle handle);

    void stopDigitIntercept(CallNumberHandle handle);

    /**
     * Appends one dialed character; it is sent boxed as a Character and unboxed by Dispatcher.
     */
    void addDialCharacter(CallNumberHandle handle, char character);

    void addDialString(CallNumberHandle handle, String dialString);

    /**
     * Carries only the call handle, with no further parameter.
     */
    void removeDialCharacter(CallNumberHandle handle);

    /**
     * Receiving side of the family: wrap a listener in it and use it as the sink of a Proxy, and
     * each message becomes a direct call on that listener.
     */
    final class Dispatcher implements MessageSink
    {
        private final ICallListener listener;

        public Dispatcher(ICallListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            // Delegates to the static form, which needs no state besides the listener.
            sinkMessage(listener, message);
        }

        private static void sinkMessage(ICallListener listener, Message message)
        {
            // Messages of other families are ignored, so this sink can be offered messages not
            // meant for it without failing.
            if (message.getFamily().getID() == ICallListener.FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;
                // Every message of this family carries the call handle as its first parameter, so
                // it is read once before the switch.
                CallNumberHandle handle = (CallNumberHandle)(pm.getParam1());

                // There is no default branch: an id not listed here is dropped silently, so a new
                // Proxy id needs a case here as well.
                switch (message.getID())
                {
                    case Proxy.ID_FEATURE_CHANGED:
                        listener.featureChanged(handle, (Feature)(pm.getParam2()));
                        break;
                    case Proxy.ID_SELECT_FEATURE_SET:
                        listener.selectFeatureSet(handle, (Feature[])(pm.getParam2()));
                        break;
                    case Proxy.ID_SELECT_FEATURE_LIST:
                        listener.selectFeatureList(handle, (CallControlFeatureList)(pm.getParam2()));
                        break;
                    case Proxy.ID_AUTHORIZATION_REQUEST:
                        listener.presentAuthorizationRequest(handle, (AuthorizationFeature)(pm.getParam2()));
                        break;
                    case Proxy.ID_CALL_STATUS:
                        listener.callStatus(handle, (String)(pm.getParam2()));
                        break;
                    case Proxy.ID_CALL_STATUS_TIMEOUT:
                        // The timeout is unboxed from the Integer that the Proxy stored as third
                        // parameter; a message with another type there would fail with a
                        // ClassCastException.
                        listener.callStatus(handle, (String)(pm.getParam2()), ((Integer)(pm.getParam3())).intValue());
                        break;
                    case Proxy.ID_ACTIVATE:
                        listener.activate(handle, ((Boolean)(pm.getParam2())).booleanValue());
                        break;
                    case Proxy.ID_START_DIGIT_INTERCEPT:
                        listener.startDigitIntercept(handle);
                        break;
                    case Proxy.ID_STOP_DIGIT_INTERCEPT:
                        listener.stopDigitIntercept(handle);
                        break;
                    case Proxy.ID_ADD_DIAL_CHARACTER:
                        listener.addDialCharacter(handle, ((Character)(pm.getParam2())).charValue());
                        break;
                    case Proxy.ID_ADD_DIAL_STRING:
                        listener.addDialString(handle, (String)(pm.getParam2()));
                        break;
                    case Proxy.ID_REMOVE_DIAL_CHARACTER:
                        listener.removeDialCharacter(handle);
                        break;
                }
            }
        }
    }

    /**
     * Sending side of the family; the call handle always travels as the first parameter.
     */
    final class Proxy extends InterfaceProxy implements ICallListener
    {
        /**
         * Message ids need only be unique within this family, since the family id separates them
         * from other interfaces. Dispatcher reads these private constants directly, which the
         * language allows because both classes are nested in the same interface.
         */
        private static final short ID_FEATURE_CHANGED = 1;
        private static final short ID_SELECT_FEATURE_SET = 2;
        private static final short ID_SELECT_FEATURE_LIST = 3;
        private static final short ID_AUTHORIZATION_REQUEST = 4;
        private static final short ID_CALL_STATUS = 5;
        /**
         * A separate id from ID_CALL_STATUS lets Dispatcher tell the two callStatus overloads
         * apart, as only this one has a third parameter.
         */
        private static final short ID_CALL_STATUS_TIMEOUT = 6;
        private static final short ID_ACTIVATE = 7;
        private static final short ID_START_DIGIT_INTERCEPT = 8;
        private static final short ID_STOP_DIGIT_INTERCEPT = 9;
        private static final short ID_ADD_DIAL_CHARACTER = 10;
        private static final short ID_ADD_DIAL_STRING = 11;
        private static final short ID_REMOVE_DIAL_CHARACTER = 12;

        /**
         * Every method below only builds a message and passes it to this sink, which decides when
         * and where the listener runs.
         */
        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void featureChanged(CallNumberHandle handle, Feature feature)
        {
            // A copy is sent, so later changes of the caller's feature do not reach the listener.
            getSink().sinkMessage(new ParamMessage(ICallListener.FAMILY, this, ID_FEATURE_CHANGED, handle, feature.copy()));
        }

        /**
         * Unlike featureChanged, the feature array is passed on as given, with no copy made here.
         */
        public void selectFeatureSet(CallNumberHandle handle, Feature[] featureSet)
        {
            getSink().sinkMessage(new ParamMessage(ICallListener.FAMILY, this, ID_SELECT_FEATURE_SET, handle, featureSet));
        }

        public void selectFeatureList(CallNumberHandle handle, CallControlFeatureList featureList)
        {
            getSink().sinkMessage(new ParamMessage(ICallListener.FAMILY, this, ID_SELECT_FEATURE_LIST, handle, featureList));
        }

        public void presentAuthorizationRequest(CallNumberHandle handle, AuthorizationFeature feature)
        {
            getSink().sinkMessage(new ParamMessage(ICallListener.FAMILY, this, ID_AUTHORIZATION_REQUEST, handle, feature));
        }

        public void callStatus(CallNumberHandle handle, String status)
        {
            getSink().sinkMessage(new ParamMessage(ICallListener.FAMILY, this, ID_CALL_STATUS, handle, status));
        }

        public void callStatus(CallNumberHandle handle, String status, int timeout)
        {
            getSink().sinkMessage(new ParamMessage(ICallListener.FAMILY, this, ID_CALL_STATUS_TIMEOUT, handle, status,
                                                   new Integer(timeout)));
        }

        /**
         * The flag is boxed into a Boolean as second parameter; Dispatcher unboxes it with
         * booleanValue.
         */
        public void activate(CallNumberHandle handle, boolean userInvoked)
        {
            getSink().sinkMessage(new ParamMessage(ICallListener.FAMILY, this, ID_ACTIVATE, handle, new Boolean(userInvoked)));
        }

        public void startDigitIntercept(CallNumberHandle handle)
        {
            // Both digit intercept messages carry only the call handle.
            getSink().sinkMessage(new ParamMessage(ICallListener.FAMILY, this, ID_START_DIGIT_INTERCEPT, handle));
        }

        public void stopDigitIntercept(CallNumberHandle handle)
        {
            getSink().sinkMessage(new ParamMessage(ICallListener.FAMILY, this, ID_STOP_DIGIT_INTERCEPT, handle));
        }

        public void addDialCharacter(CallNumberHandle handle, char character)
        {
            getSink().sinkMessage(new ParamMessage(ICallListener.FAMILY, this, ID_ADD_DIAL_CHARACTER, handle,
                                                   new Character(character)));
        }

        public void addDialString(CallNumberHandle handle, String dialString)
        {
            getSink().sinkMessage(new ParamMessage(ICallListener.FAMILY, this, ID_ADD_DIAL_STRING, handle, dialString));
        }

        public void removeDialCharacter(CallNumberHandle handle)
        {
            getSink().sinkMessage(new ParamMessage(ICallListener.FAMILY, this, ID_REMOVE_DIAL_CHARACTER, handle));
        }
    }
}
