package cip.sys;

import cip.logger.Level;
import cip.util.BlockingQueue;
import cip.util.PoolableObject;
import cip.util.ThrowableHandler;

import java.util.Vector;

/**
 * The message queue processing thread handles the delivery of
 * messages sent to message sinks.
 */
public final class MessageQueueThread extends SystemThread
{
    /*-----------------------------------------------------------------*
     * Element - contents of the queue.
     *-----------------------------------------------------------------*/

    /**
     * Message queue element.
     */
    public final static class Element extends PoolableObject
    {
        /**
         * The queue is kept rather than its sink so that delivery uses the sink current at that
         * moment and skips disposed queues.
         */
        private MessageQueue queue;
        private Message message;

        /* @override */
        public String identify()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("MessageQueueThread Element: ");
            if(queue != null)
            {
                sb.append(" Queue Priority=");
                sb.append(queue.getThread().getPriority());
                sb.append(" Name=");
                sb.append(queue.getThread().getName());
            }
            else
                sb.append(" Queue is null");
            sb.append("\r\n  Message=");
            sb.append(message == null ? "null" : message.identify());
            return(sb.toString());
        }
    }

    private final BlockingQueue queue;

    /**
     * Vector of message queues
     */
    private final Vector messageQueues;

    /** Initial number of queues. */
    private final static int INITIAL_NUM_QUEUES = 20;

    private final boolean autoShutdown;

    /**
     * Creates a new message queue processing thread.
     * @param mod The module that owns these queue operations.
     * @param name The name for this thread.
     * @param length The initial length of the queue.
     * @param priority The priority of this thread.
     * @param resizable Whether this queue can grow to 4x its initial length.
     * @param autoShutdown Should the managed thread shutdown, when all
     * of the MessageQueues associated with this thread exit.
     */
    public MessageQueueThread(Module mod, String name, int length, int priority, boolean resizable, boolean autoShutdown)
    {
        super(mod, name + " MQThread");
        // A resizable queue grows to at most four times its initial length, for example 10
        // becoming 40.
        queue = new BlockingQueue(name + "BQ", length, (resizable ? length * 4 : length), this);
        messageQueues = new Vector(INITIAL_NUM_QUEUES);
        this.autoShutdown = autoShutdown;
        setPriority(priority);
    }

    /**
     * Creates a new message queue processing thread.
     * @param mod The module that owns these queue operations.
     * @param name The name for this thread.
     * @param length The initial length of the queue.
     * @param priority The priority of this thread.
     * @param resizable Whether this queue can grow to 4x its initial length.
     */
    public MessageQueueThread(Module mod, String name, int length, int priority, boolean resizable)
    {
        this(mod, name, length, priority, resizable, true);
    }

    /**
     * Associates the specified message queue with this thread queue.
     * @param mq The message queue to associate with this thread.
     */
    public void associate(MessageQueue mq)
    {
        synchronized(messageQueues)
        {
            messageQueues.addElement(mq);
        }
    }

    /**
     * Removes the association between the specified message queue
     * and this thread queue.
     * @param mq The message queue to remove from the association list.
     */
    public void disassociate(MessageQueue mq)
    {
        synchronized(messageQueues)
        {
            messageQueues.removeElement(mq);
        }
        /* Shutdown the thread if all the queues have been disassociated. */
        if(autoShutdown && messageQueues.isEmpty())
        {
            shutDown();
        }
    }

    /**
     * Adds a new component onto the specified queue,
     * which will vector its results to the specified sink.
     * @param queue The source message queue.
     * @param message The message to be dispatched to its associated sink.
     */
    public void put(MessageQueue queue, Message message)
    {
        // After shutdown begins, messages are dropped without notice and are not released.
        if(!this.queue.interrupted())
        {
            Element element = new Element();
            element.queue = queue;
            element.message = message;
            try
            {
                // An interrupted put also drops the message without notice.
                this.queue.put(element);
            }
            catch(InterruptedException e)
            {
            }
        }
    }

    /**
     * Provokes the shutdown of the system thread.
     */
    protected void provokeShutDown()
    {
        queue.interrupt();
    }

    /**
     * Carries out any operations for this thread.
     */
    protected void onRun()
    {
        for(;;)
        {
            // Checks the running flag each pass; an interrupt from provokeShutDown wakes take so
            // the flag is read again.
            if(!isRunning()) break;

            Object result = null;
            Element element;

            try
            {
                result = queue.take();
                element = (Element)result;
            }
            catch(InterruptedException e)
            {
                // An interrupt does not by itself stop the loop; it only ends once isRunning turns
                // false.
                continue;
            }
            catch(Throwable t)
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "internal error while waiting for messages " + t);
                    TraceDefaults.traceInterface.printStackTrace(t);
                }
                ThrowableHandler.check(t, toString());
                // Any other failure while waiting ends the thread for good, and every queue it
                // serves stops delivering.
                break;
            }

            // Exceptions thrown by a sink are caught and logged, so one faulty handler does not
            // stop delivery to other queues.
            Throwable t = sendElement(element);
            if(t != null)
            {
                if(TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "error sending message " + element.message + " " + t);
                if(TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(t);
            }
        }
    }

    /**
     * Delivers each element in order through sendElement, logging failures and carrying on.
     */
    private void sendAllElements(Object[] elements)
    {
        for(int i = 0; i < elements.length; i++)
        {
            Element e = (Element)elements[i];
            Throwable t = sendElement(e);
            if(t != null)
            {
                if(TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "error sending message " + e.message + " " + t);
                if(TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(t);
            }
        }
    }

    /**
     * Returns the Throwable from the sink, or null; a null sink means the queue was disposed, and
     * the message is skipped.
     */
    private Throwable sendElement(Element e)
    {
        Throwable t2 = null;
        try
        {
            MessageSink sink = e.queue.getSink();
            if(sink != null)
            {
                sink.sinkMessage(e.message);
            }
        }
        catch(Throwable t)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(t);
            ThrowableHandler.check(t, toString());
            t2 = t;
        }
        return(t2);
    }
}
