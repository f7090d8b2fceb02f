package cip.callagent;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.StringEnum;

/**
 * Listener for the result of a call placed through ICti. Events are delivered as messages of
 * this interface's family.
 */
public interface ICtiListener extends Interface
{
    /**
     * Message family for ICtiListener.
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            // Dispatcher accepts a message on this ID alone, so a clash would push another
            // family's messages into the casts below.
            return 0x109; // definitely make sure this number is unique in the enclosing message router
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    /**
     * Fixed set of call results. The private constructor means only the constants below can
     * exist.
     */
    final class CtiResultCodes extends StringEnum
    {
        private CtiResultCodes(String resultCode)
        {
            super(resultCode);
        }

        public final static CtiResultCodes OK = new CtiResultCodes("OK");
        public final static CtiResultCodes BUSY = new CtiResultCodes("BUSY");
        public final static CtiResultCodes ERROR = new CtiResultCodes("ERROR");
        public final static CtiResultCodes ERROR_WHISPER = new CtiResultCodes("ERROR_WHISPER");
    }

    /**
     * Reports the result of a call request, with the call involved (or CallInfo.NULL_CALL_INFO),
     * its state and the DN of its line.
     */
    void callStatus(CtiResultCodes result, CallInfo callInfo, CallControlState state, String dn);

    /**
     * Receiving side of the family.
     */
    final class Dispatcher implements MessageSink
    {
        private final ICtiListener listener;

        public Dispatcher(ICtiListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        private static void sinkMessage(ICtiListener listener, Message message)
        {
            // Messages of other families, and IDs this family does not know, are dropped without
            // any error.
            if (message.getFamily().getID() == ICtiListener.FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;

                switch (message.getID())
                {
                    case Proxy.ID_CALL_STATUS:
                        // The parameter order must match the order Proxy.callStatus packs them in;
                        // a mismatch fails here with ClassCastException.
                        listener.callStatus((CtiResultCodes)(pm.getParam1()), (CallInfo)(pm.getParam2()),
                                            (CallControlState)(pm.getParam3()), (String)(pm.getParam4()));
                        break;
                }
            }
        }
    }

    /**
     * Sending side of the family.
     */
    final class Proxy extends InterfaceProxy implements ICtiListener
    {
        /**
         * Dispatcher switches on this ID, so it must stay distinct from any ID added to this
         * family later.
         */
        private static final short ID_CALL_STATUS = 1;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void callStatus(CtiResultCodes result, CallInfo callInfo, CallControlState state, String dn)
        {
            // The proxy itself is the message source; result, call, state and DN become param1 to
            // param4, in the order Dispatcher reads them.
            getSink().sinkMessage(new ParamMessage(ICtiListener.FAMILY, this, ID_CALL_STATUS, result, callInfo, state, dn));
        }
    }
}
