/*
 * Carries feature events across a message sink. Proxy turns each listener call into a ParamMessage
 * and hands it to its sink, and Dispatcher unpacks such messages and calls the matching method on
 * a wrapped listener. Plain featureInvoked calls travel under the IFeatureListener family, while
 * appFeatureInvoked and appFeatureClosed travel under this interface's own family with their own
 * message IDs. The feature always goes in the first parameter, and the action, when present, is
 * boxed as an Integer in the second.
 */
package cip.app;

import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ISLAppFeatureListener extends IFeatureListener {
    /**
     * Family ID 0x0C0C tags the messages sent by appFeatureInvoked and appFeatureClosed, and
     * createProxy gives each sink a new Proxy.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 0x0C0C;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };
    
    void	appFeatureInvoked(
            Feature	feature,
            int	action);
            
    void    appFeatureClosed(
            Feature feature);
            
    final class Dispatcher implements MessageSink {

        public Dispatcher(
                ISLAppFeatureListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(
                Message message) {
            sinkMessage(listener, message);
        }
        
        private static void sinkMessage(
                ISLAppFeatureListener listener,
                Message message ) {
            
            // Any message of the IFeatureListener family is treated as featureInvoked without
            // looking at its message ID, so param2 must be an Integer or the cast throws
            // ClassCastException.
            if ( message.getFamily().getID() == IFeatureListener.FAMILY.getID() ) {
                ParamMessage pMsg = (ParamMessage)message;
                
                listener.featureInvoked(
                    (Feature)pMsg.getParam1(),
                    ((Integer)pMsg.getParam2()).intValue() );
            }
            else if ( message.getFamily().getID() == ISLAppFeatureListener.FAMILY.getID() ) {
                ParamMessage pMsg = (ParamMessage)message;
                Feature param1 = (Feature)pMsg.getParam1();
                // Only IDs 1 and 2 are acted on, and any other ID in this family is ignored
                // without a call.
                switch ( message.getID() ) {
                    case Proxy.ID_G4APP_FEATURE_INVOKED:
                        listener.appFeatureInvoked(
                                        param1,
                                        ((Integer)pMsg.getParam2()).intValue() );
                        break;
                        
                    case Proxy.ID_G4APP_FEATURE_CLOSED:
                        listener.appFeatureClosed(param1);
                        break;
                }
            }
        }
        
        private final ISLAppFeatureListener listener;
    }
    
    final class Proxy extends InterfaceProxy
                implements ISLAppFeatureListener {
        public Proxy(
                MessageSink sink) {
            super(sink);
        }

        public void featureInvoked(
                Feature feature,
                int     action ) {

            getSink().sinkMessage(
                new ParamMessage(
                    IFeatureListener.FAMILY,
                    Proxy.this,
                    ID_FEATURE_INVOKED,
                    feature,
                    new Integer(action) ));
        }
        
        public void	appFeatureInvoked(
                Feature	feature,
                int	action) {
                
            getSink().sinkMessage(
                new ParamMessage(
                    Proxy.this.FAMILY,
                    Proxy.this,
                    ID_G4APP_FEATURE_INVOKED,
                    feature,
                    new Integer(action) ));
        }
        
        public void	appFeatureClosed(
                Feature feature) {
                
            getSink().sinkMessage(
                new ParamMessage(
                    Proxy.this.FAMILY,
                    Proxy.this,
                    ID_G4APP_FEATURE_CLOSED,
                    feature));

                }

        /**
         * ID 0 is only sent under IFeatureListener.FAMILY, so it never reaches the switch in
         * Dispatcher. IDs 1 and 2 must match the Dispatcher cases.
         */
        private static final short ID_FEATURE_INVOKED = 0;
        private static final short ID_G4APP_FEATURE_INVOKED = 1;
        private static final short ID_G4APP_FEATURE_CLOSED = 2;
    }
}
