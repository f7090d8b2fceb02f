/*
 * Lets applications ask call control, through messages, to place calls and send DTMF digits,
 * choosing a line or what to do with the connected call first. Proxy packs each request into a
 * ParamMessage of FAMILY with its own id and the arguments in method order, ints boxed as Integer,
 * and hands it to its sink. Dispatcher unpacks the message on the receiving side and calls the
 * same method on the real ICti. Unlike ICallListener, no call handle leads the parameters. Both
 * sides rely on the same id for each overload and on the same parameter positions.
 */
package cip.callagent;

import cip.push.PendingElement;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.StringEnum;

/**
 * Computer telephony interface: lets applications place calls and send digits. The results go
 * to the registered ICtiListener. Requests are sent as messages of this interface's family.
 */
public interface ICti extends Interface
{
    /**
     * Message family for ICti.
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 0x108; // definitely make sure this number is unique in the enclosing message router
        }

        // Builds the sending proxy around a sink for the message framework.
        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    /**
     * What to do with a connected call before dialing. The private constructor means only the
     * constants below can exist.
     */
    final class CtiDispatchFeature extends StringEnum
    {
        private CtiDispatchFeature(String dispatchFeature)
        {
            super(dispatchFeature);
        }

        public final static CtiDispatchFeature CALL_DISPATCH_HOLD = new CtiDispatchFeature("HOLD");
        public final static CtiDispatchFeature CALL_DISPATCH_END = new CtiDispatchFeature("END");
        public final static CtiDispatchFeature CALL_DISPATCH_CONFRENCE = new CtiDispatchFeature("CONFERENCE");
        public final static CtiDispatchFeature CALL_DISPATCH_TRANSFER = new CtiDispatchFeature("TRANSFER");
    }

    /**
     * Registers the listener for call results; it replaces the one registered before.
     */
    void register(ICtiListener.Proxy listener);

    /**
     * Takes the same proxy type as register and sends it as the only parameter.
     */
    void unregister(ICtiListener.Proxy listener);

    /**
     * Calls destAddress on behalf of an external application from the given line.
     */
    void externalAppCall(String destAddress, int srcLineInstance, String externalAppId, int useExternalAppUI, int audibleFeedback);

    /**
     * Has the same parameters as externalAppCall but its own message id, so the receiver tells the
     * two requests apart only by id.
     */
    void externalAppQuickCall(String destAddress, int lineInstance, String externalAppId, int useExternalAppUI, int audibleFeedback);

    /**
     * Sends DTMF digits on the connected call on behalf of an external application.
     */
    void externalAppSendDigits(String dtmfSequence, String externalAppId, int audibleFeedback, String uri, PendingElement pending);

    /**
     * The three callEnbloc overloads and the two callEnblocOnLine overloads each get a separate
     * message id, since callEnbloc(int, String) and callEnblocOnLine(int, String) send the same
     * parameter types.
     */
    void callEnbloc(String destAddress, CtiDispatchFeature feature);

    void callEnbloc(int lineInstance, String destAddress);

    void callEnbloc(String lineDn, String destAddress, CtiDispatchFeature feature);

    void callEnblocOnLine(int lineInstance, String destAddress);

    void callEnblocOnLine(int lineInstance, String destAddress, CallControlFeature feature);

    /**
     * Receiving side of the family.
     */
    final class Dispatcher implements MessageSink
    {
        /**
         * The ICti implementation that receives the unpacked calls.
         */
        private final ICti listener;

        public Dispatcher(ICti listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        private static void sinkMessage(ICti listener, Message message)
        {
            // Messages of any other family are ignored.
            if (message.getFamily().getID() == ICti.FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;

                // An unknown id matches no case and the message is dropped with no error.
                switch (message.getID())
                {
                    case Proxy.ID_REGISTER:
                        // The ICtiListener.Proxy is passed on as sent, so the implementation gets
                        // a proxy to send results through rather than the listener itself.
                        listener.register((ICtiListener.Proxy)(pm.getParam1()));
                        break;
                    case Proxy.ID_UNREGISTER:
                        listener.unregister((ICtiListener.Proxy)(pm.getParam1()));
                        break;
                    case Proxy.ID_EXTERNAL_APP_CALL:
                        // Parameters are read in the order the Proxy packed them: address, line
                        // instance, application id, UI flag, feedback; a null or another type
                        // where an Integer is expected fails on unboxing.
                        listener.externalAppCall((String)(pm.getParam1()), ((Integer)(pm.getParam2())).intValue(),
                                                 (String)(pm.getParam3()), ((Integer)(pm.getParam4())).intValue(),
                                                 ((Integer)(pm.getParam5())).intValue());
                        break;
                    case Proxy.ID_EXTERNAL_APP_QUICK_CALL:
                        listener.externalAppQuickCall((String)(pm.getParam1()), ((Integer)(pm.getParam2())).intValue(),
                                                      (String)(pm.getParam3()), ((Integer)(pm.getParam4())).intValue(),
                                                      ((Integer)(pm.getParam5())).intValue());
                        break;
                    case Proxy.ID_EXTERNAL_APP_SEND_DIGITS:
                        // Here the boxed int is third, after the two strings, and the
                        // PendingElement comes last as given.
                        listener.externalAppSendDigits((String)(pm.getParam1()), (String)(pm.getParam2()),
                                                       ((Integer)(pm.getParam3())).intValue(), (String)(pm.getParam4()),
                                                       (PendingElement)(pm.getParam5()));
                        break;
                    case Proxy.ID_CALL_ENBLOC:
                        // The two String-first callEnbloc forms are chosen by id, not by parameter
                        // count: ID_CALL_ENBLOC has two parameters and ID_CALL_ENBLOC_LINE_DN has
                        // three.
                        listener.callEnbloc((String)(pm.getParam1()), (CtiDispatchFeature)(pm.getParam2()));
                        break;
                    case Proxy.ID_CALL_ENBLOC_LINE_INSTANCE:
                        listener.callEnbloc(((Integer)(pm.getParam1())).intValue(), (String)(pm.getParam2()));
                        break;
                    case Proxy.ID_CALL_ENBLOC_LINE_DN:
                        listener.callEnbloc((String)(pm.getParam1()), (String)(pm.getParam2()), (CtiDispatchFeature)(pm.getParam3()));
                        break;
                    case Proxy.ID_CALL_ENBLOC_ON_LINE:
                        // Has the same parameter shape as ID_CALL_ENBLOC_LINE_INSTANCE but goes to
                        // callEnblocOnLine; only the id keeps the two requests apart.
                        listener.callEnblocOnLine(((Integer)(pm.getParam1())).intValue(), (String)(pm.getParam2()));
                        break;
                    case Proxy.ID_CALL_ENBLOC_ON_LINE_FEATURE:
                        listener.callEnblocOnLine(((Integer)(pm.getParam1())).intValue(), (String)(pm.getParam2()),
                                                  (CallControlFeature)(pm.getParam3()));
                        break;
                }
            }
        }
    }

    /**
     * Sending side of the family; primitives travel boxed.
     */
    final class Proxy extends InterfaceProxy implements ICti
    {
        /**
         * Each overload has its own id so that Dispatcher can pick the matching method.
         */
        private static final short ID_REGISTER = 1;
        private static final short ID_UNREGISTER = 2;
        private static final short ID_EXTERNAL_APP_CALL = 3;
        private static final short ID_EXTERNAL_APP_QUICK_CALL = 4;
        private static final short ID_EXTERNAL_APP_SEND_DIGITS = 5;
        private static final short ID_CALL_ENBLOC = 6;
        private static final short ID_CALL_ENBLOC_LINE_INSTANCE = 7;
        private static final short ID_CALL_ENBLOC_LINE_DN = 8;
        private static final short ID_CALL_ENBLOC_ON_LINE = 9;
        private static final short ID_CALL_ENBLOC_ON_LINE_FEATURE = 10;

        /**
         * Each method below only packs its arguments and passes the message to this sink.
         */
        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void register(ICtiListener.Proxy listener)
        {
            getSink().sinkMessage(new ParamMessage(ICti.FAMILY, this, ID_REGISTER, listener));
        }

        public void unregister(ICtiListener.Proxy listener)
        {
            getSink().sinkMessage(new ParamMessage(ICti.FAMILY, this, ID_UNREGISTER, listener));
        }

        public void externalAppCall(String destAddress, int srcLineInstance, String externalAppId, int useExternalAppUI, int audibleFeedback)
        {
            // Ints are boxed with new Integer so that they fit ParamMessage's object parameters;
            // the order here must match the reads in Dispatcher.
            getSink().sinkMessage(new ParamMessage(ICti.FAMILY, this, ID_EXTERNAL_APP_CALL, destAddress, new Integer(srcLineInstance),
                                                   externalAppId, new Integer(useExternalAppUI), new Integer(audibleFeedback)));
        }

        public void externalAppQuickCall(String destAddress, int lineInstance, String externalAppId, int useExternalAppUI, int audibleFeedback)
        {
            getSink().sinkMessage(new ParamMessage(ICti.FAMILY, this, ID_EXTERNAL_APP_QUICK_CALL, destAddress, new Integer(lineInstance),
                                                   externalAppId, new Integer(useExternalAppUI), new Integer(audibleFeedback)));
        }

        public void externalAppSendDigits(String dtmfSequence, String externalAppId, int audibleFeedback, String uri, PendingElement pending)
        {
            getSink().sinkMessage(new ParamMessage(ICti.FAMILY, this, ID_EXTERNAL_APP_SEND_DIGITS, dtmfSequence, externalAppId,
                                                   new Integer(audibleFeedback), uri, pending));
        }

        public void callEnbloc(String destAddress, CtiDispatchFeature feature)
        {
            getSink().sinkMessage(new ParamMessage(ICti.FAMILY, this, ID_CALL_ENBLOC, destAddress, feature));
        }

        public void callEnbloc(int lineInstance, String destAddress)
        {
            // The line instance is boxed as first parameter, the same shape as
            // callEnblocOnLine(int, String), which differs only by id.
            getSink().sinkMessage(new ParamMessage(ICti.FAMILY, this, ID_CALL_ENBLOC_LINE_INSTANCE, new Integer(lineInstance), destAddress));
        }

        public void callEnbloc(String lineDn, String destAddress, CtiDispatchFeature feature)
        {
            getSink().sinkMessage(new ParamMessage(ICti.FAMILY, this, ID_CALL_ENBLOC_LINE_DN, lineDn, destAddress, feature));
        }

        public void callEnblocOnLine(int lineInstance, String destAddress)
        {
            getSink().sinkMessage(new ParamMessage(ICti.FAMILY, this, ID_CALL_ENBLOC_ON_LINE, new Integer(lineInstance), destAddress));
        }

        public void callEnblocOnLine(int lineInstance, String destAddress, CallControlFeature feature)
        {
            // Sends three parameters with the CallControlFeature last, matching the
            // ID_CALL_ENBLOC_ON_LINE_FEATURE case in Dispatcher.
            getSink().sinkMessage(new ParamMessage(ICti.FAMILY, this, ID_CALL_ENBLOC_ON_LINE_FEATURE, new Integer(lineInstance),
                                                   destAddress, feature));
        }
    }
}
