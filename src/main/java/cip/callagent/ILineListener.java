/*
 * Defines the callbacks a phone line reports to a listener, and carries those callbacks between
 * components as messages. A caller holds a Proxy. Each Proxy method boxes its arguments into a
 * ParamMessage tagged with FAMILY and a per-method ID, then hands the message to a MessageSink. On
 * the receiving side, a Dispatcher checks the message's family, switches on its ID and unboxes the
 * parameters into the matching call on the real listener. The ID constants in Proxy and the case
 * labels in Dispatcher must stay in step, and each parameter must be read back at the position and
 * type it was packed with.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.FeatureManager;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener for phone voice line events. Events are delivered as messages of this interface's family.
 */

public interface ILineListener extends Interface, FeatureManager
{
    /**
     * Message family for ILineListener.
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        // Dispatcher compares only this number against an incoming message's family. Another
        // family that also returned 0x106 would have its messages unpacked here as line events.
        public short getID()
        {
            return 0x106; // definitely make sure this number is unique in the enclosing message router
        }

        // Gives a caller an ILineListener whose calls become messages posted to the sink. Pairing
        // it with a Dispatcher over the real listener, on the receiving side, completes the route.
        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    // Integer array wrapper used to compare the order of a list of calls element by element.
    public final static class CallOrderArray
    {
        /**
         * Holds the very array passed to the constructor, not a copy, so later changes to that
         * array show through equals and compares.
         */
        public final Integer[] callOrderArray;

        CallOrderArray(Integer[] callOrderArray)
        {
            this.callOrderArray = callOrderArray;
        }

        /**
         * Equal only to another CallOrderArray of the same length whose elements match pairwise by
         * Integer.equals, so order matters: {3,1,2} equals {3,1,2} but not {1,2,3}. A null
         * argument fails instanceof and yields false. A null element in this array throws
         * NullPointerException once the loop reaches it.
         */
        public boolean equals(Object o)
        {
            if (o instanceof CallOrderArray)
            {
                Integer[] argArray = ((CallOrderArray)o).callOrderArray;

                if (callOrderArray.length == argArray.length)
                {
                    for (int i = 0; i < callOrderArray.length; i++)
                    {
                        if (!callOrderArray[i].equals(argArray[i]))
                            return false;
                    }

                    return true;
                }
            }

            return false;
        }

        /**
         * Runs the same element-by-element test as equals, but against a bare array, and a null
         * argument returns false. For example, {4,7} compares true to {4,7} but false to {4,7,9},
         * which fails the length check before any element is read.
         */
        public boolean compares(Integer[] argArray)
        {
            if (argArray != null && callOrderArray.length == argArray.length)
            {
                for (int i = 0; i < callOrderArray.length; i++)
                {
                    if (!callOrderArray[i].equals(argArray[i]))
                        return false;
                }

                return true;
            }

            return false;
        }
    }

    /**
     * Reports the creation of a new call.
     */
    void callCreated(CallNumberHandle objectNumber, ICall newCall);

    /**
     * Reports the removal of a call object.
     */
    void callDisposed(CallNumberHandle objectNumber);

    /**
     * Reports that a call has begun.
     */
    void callBegin(CallNumberHandle objectNumber);

    /**
     * Proxy boxes reason and playTone as parameters two and three, after the handle, and
     * Dispatcher unboxes them in that order.
     */
    void callEnd(CallNumberHandle objectNumber, int reason, boolean playTone);

    /**
     * Proxy sends the CallOrderArray reference itself as the first parameter, with alerting boxed
     * as the second.
     */
    void callOrder(CallOrderArray objNumberArray, boolean alerting);

    /**
     * Notification that this line has become active.
     */
    void activate(boolean incall, int transferabilityAvailability, long lineFeatures);

    /**
     * Notification that this line has become inactive.
     */
    void deactivate();

    /**
     * Notification that this line has changed to an alternate state.
     */
    void alternate(int lineState, long features);

    /**
     * Travels with message ID 11, numbered after crossLineFeature even though it is declared
     * before it here.
     */
    void setLineWeight(int weight, long features);

    /**
     * Notification that a call feature has changed state.
     */
    void featureChanged(Feature newFeature);

    /**
     * Notification indicating that the cross-line state of this client has changed.
     */
    void crossLineFeature(boolean crossLine, int logicalLine);

    /**
     * Reports the name of the application that is in focus.
     */
    void notifyInFocusAppName(String appName);

    /**
     * Receiving end: wraps one listener and turns each incoming message of this family into the
     * matching method call on it.
     */
    final class Dispatcher implements MessageSink
    {
        private final ILineListener listener;

        public Dispatcher(ILineListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        /**
         * Messages of any other family, and IDs with no case here, are dropped without error. A
         * message of this family that is not a ParamMessage throws ClassCastException. A null
         * boxed parameter throws NullPointerException when it is unboxed.
         */
        private static void sinkMessage(ILineListener listener, Message message)
        {
            if (message.getFamily().getID() == ILineListener.FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;

                switch (message.getID())
                {
                    case 1:
                    {
                        listener.callCreated((CallNumberHandle)(pm.getParam1()), (ICall)(pm.getParam2()));
                        break;
                    }

                    case 2:
                    {
                        listener.callDisposed((CallNumberHandle)(pm.getParam1()));
                        break;
                    }

                    case 3:
                    {
                        listener.callBegin((CallNumberHandle)(pm.getParam1()));
                        break;
                    }

                    case 4:
                    {
                        listener.callEnd((CallNumberHandle)(pm.getParam1()), ((Integer)(pm.getParam2())).intValue(), ((Boolean)(pm.getParam3())).booleanValue());
                        break;
                    }

                    case 5:
                    {
                        listener.activate(((Boolean)(pm.getParam1())).booleanValue(), ((Integer)(pm.getParam2())).intValue(), ((Long)(pm.getParam3())).longValue());
                        break;
                    }

                    case 6:
                    {
                        listener.deactivate();
                        break;
                    }

                    case 7:
                    {
                        // param1 carries an unused placeholder
                        listener.alternate(((Integer)(pm.getParam2())).intValue(), ((Long)(pm.getParam3())).longValue());
                        break;
                    }

                    case 8:
                    {
                        listener.callOrder((CallOrderArray)(pm.getParam1()), ((Boolean)(pm.getParam2())).booleanValue());
                        break;
                    }

                    case 9:
                    {
                        listener.featureChanged((Feature)(pm.getParam1()));
                        break;
                    }

                    case 10:
                    {
                        listener.crossLineFeature(((Boolean)(pm.getParam1())).booleanValue(), ((Integer)(pm.getParam2())).intValue());
                        break;
                    }

                    case 11:
                    {
                        listener.setLineWeight(((Integer)(pm.getParam1())).intValue(), ((Long)(pm.getParam2())).longValue());
                        break;
                    }

                    case 12:
                    {
                        listener.notifyInFocusAppName((String)(pm.getParam1()));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sending end: each method packs its arguments, boxing primitives, into a ParamMessage stamped
     * with FAMILY, this proxy as sender and the method's ID. It then passes the message to the
     * sink kept by InterfaceProxy.
     */
    final class Proxy extends InterfaceProxy implements ILineListener
    {
        /**
         * These values must match the literal case labels in Dispatcher. Renumbering one side
         * alone would deliver messages to the wrong callback or drop them.
         */
        private static final short ID_CALL_CREATED = 1;
        private static final short ID_CALL_DISPOSED = 2;
        private static final short ID_CALL_BEGIN = 3;
        private static final short ID_CALL_END = 4;
        private static final short ID_ACTIVATE = 5;
        private static final short ID_DEACTIVATE = 6;
        private static final short ID_ALTERNATE = 7;
        private static final short ID_CALL_ORDER = 8;
        private static final short ID_FEATURE_CHANGED = 9;
        private static final short ID_CROSSLINE_FEATURE = 10;
        private static final short ID_SET_LINEWEIGHT = 11;
        private static final short ID_NOTIFY_APP_NAME = 12;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void callCreated(CallNumberHandle handle, ICall call)
        {
            getSink().sinkMessage(new ParamMessage(ILineListener.FAMILY, this, ID_CALL_CREATED, handle, call));
        }

        public void callDisposed(CallNumberHandle handle)
        {
            getSink().sinkMessage(new ParamMessage(ILineListener.FAMILY, this, ID_CALL_DISPOSED, handle));
        }

        public void callBegin(CallNumberHandle handle)
        {
            getSink().sinkMessage(new ParamMessage(ILineListener.FAMILY, this, ID_CALL_BEGIN, handle));
        }

        public void callEnd(CallNumberHandle handle, int reason, boolean playTone)
        {
            getSink().sinkMessage(new ParamMessage(ILineListener.FAMILY, this, ID_CALL_END, handle, new Integer(reason),
                                                   new Boolean(playTone)));
        }

        /**
         * The parameter names differ from the interface's, but values travel by position: the
         * boolean, int and long land in params one to three and come back out in that order.
         */
        public void activate(boolean callsPresent, int otherLineState, long lineFeatures)
        {
            getSink().sinkMessage(new ParamMessage(ILineListener.FAMILY, this, ID_ACTIVATE, new Boolean(callsPresent),
                                                   new Integer(otherLineState), new Long(lineFeatures)));
        }

        public void deactivate()
        {
            getSink().sinkMessage(new ParamMessage(ILineListener.FAMILY, this, ID_DEACTIVATE));
        }

        public void alternate(int lineState, long features)
        {
            // The Boolean false fills param1 so that lineState and features sit in params two and
            // three, which is where Dispatcher reads them.
            getSink().sinkMessage(new ParamMessage(ILineListener.FAMILY, this, ID_ALTERNATE,
                                                   new Boolean(false), new Integer(lineState), new Long(features)));
        }

        public void setLineWeight(int weight, long lineFeatures)
        {
            getSink().sinkMessage(new ParamMessage(ILineListener.FAMILY, this, ID_SET_LINEWEIGHT,
                                                   new Integer(weight), new Long(lineFeatures)));
        }

        public void callOrder(CallOrderArray objNumArray, boolean alerting)
        {
            getSink().sinkMessage(new ParamMessage(ILineListener.FAMILY, this, ID_CALL_ORDER, objNumArray,
                                                   new Boolean(alerting)));
        }

        public void featureChanged(Feature newFeature)
        {
            // Sends the object returned by copy() rather than newFeature itself. A null feature
            // throws NullPointerException here, before anything is sent.
            getSink().sinkMessage(new ParamMessage(ILineListener.FAMILY, this, ID_FEATURE_CHANGED, newFeature.copy()));
        }

        public void crossLineFeature(boolean crossLine, int logicalLine)
        {
            getSink().sinkMessage(new ParamMessage(ILineListener.FAMILY, this, ID_CROSSLINE_FEATURE,
                                                   new Boolean(crossLine), new Integer(logicalLine)));
        }

        public void notifyInFocusAppName(String appName)
        {
            // new String(appName) sends a distinct String object, and a null appName throws
            // NullPointerException before any message is built.
            getSink().sinkMessage(new ParamMessage(ILineListener.FAMILY, this, ID_NOTIFY_APP_NAME, new String(appName)));
        }
    }
}
