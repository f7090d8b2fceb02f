/*
 * Carries QR decode results as messages in a message family with id 1. Proxy turns a qrCodeDecoded
 * call into a ParamMessage with message id 1 and the code as its first parameter, and sends it to
 * its sink. Dispatcher does the reverse on the receiving side, calling the wrapped handler.
 */
package cip.edge;

import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IQrCodeHandler
{
    public static final short MESSAGE_FAMILY_QR_HANDLER = 1;
    public static final MessageFamily FAMILY = new MessageFamily() {
        @Override
        public short getID() {
            return 1;
        }
        
        @Override
        public InterfaceProxy createProxy(final MessageSink sink) {
            return new Proxy(sink);
        }
    };
    
    void qrCodeDecoded(final String code);
    
    public static final class Dispatcher implements MessageSink
    {
        private final IQrCodeHandler handler;
        
        public Dispatcher(final IQrCodeHandler h) {
            this.handler = h;
        }
        
        @Override
        public void sinkMessage(final Message msg) {
            Dispatcher.sinkMessage(this.handler, msg);
        }
        
        /**
         * Ignores messages from other families and any message id other than 1. The first
         * parameter is cast to String, so senders must put the code there.
         */
        public static void sinkMessage(final IQrCodeHandler handler, final Message msg) {
            if (msg.getFamily().getID() == IQrCodeHandler.FAMILY.getID()) {
                final ParamMessage paramMessage = (ParamMessage)msg;
                switch (paramMessage.getID()) {
                    case 1: {
                        handler.qrCodeDecoded((String)paramMessage.getParam1());
                        break;
                    }
                }
            }
        }
    }
    
    public static final class Proxy extends InterfaceProxy implements IQrCodeHandler
    {
        /**
         * Matches the literal 1 that qrCodeDecoded sends and that the Dispatcher switches on.
         */
        private static final short ID_QR_CODE_DECODED = 1;
        
        public Proxy(final MessageSink s) {
            super(s);
        }
        
        @Override
        public void qrCodeDecoded(final String code) {
            this.getSink().sinkMessage(new ParamMessage(IQrCodeHandler.FAMILY, this, (short)1, code));
        }
    }
}
