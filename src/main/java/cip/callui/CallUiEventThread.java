package cip.callui;

import cip.logger.Level;
import cip.sys.Module;
import cip.sys.SystemThread;
import cip.util.BlockingQueue;

/**
 * The CallUiEventThread is created by the CallUi application.
 * It is used to sequence event handling that takes place in the CallUi.
 *
 */
public class CallUiEventThread extends SystemThread {
    /**
     * Events are executed one by one on this thread, which keeps them in order.
     */
    private BlockingQueue queue = new BlockingQueue("CallUiEventQueue", 5, 5, this);

    /**
     * Constructor for the CallUiEventThread class.
     * @param module is the reference to the CallUi application
     */
    public CallUiEventThread (Module module) {
        super(module, "CallUiEventThread");
    }

    /**
     * Implementation of onRun called by SystemThread.
     * Extracts Events from Queue, dispatching to appropriate handler.
     */
    protected void onRun()
    {
        Object element;
        while( isRunning() ) {
            try {
                // Wait for next event
                element = queue.take();

                // Only Runnables are executed; any other queued object is taken and dropped.
                if (element instanceof Runnable) {
                	handleElement((Runnable) element);
                }
            }
            catch (InterruptedException e) {
            }
            // Catch any runtime exception and log it; we don't want the
            // thread to die due to a bad event.
            catch (Exception ex) {
                if( TraceDefaults.checkLevel(Level.DEBUG) ) {
                	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", ex.toString());
                	TraceDefaults.traceInterface.printStackTrace(ex);
                }
            }
        }

        if( TraceDefaults.checkLevel(Level.DEBUG) )	{
        	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "exiting CallUiEventThread");
        }

    }

    /**
     * Interrupts the event queue so that the thread can stop.
     */
    protected void provokeShutDown() {
        // Interrupting the queue wakes a blocked take so the loop can see that the thread has
        // stopped.
        queue.interrupt();
    }

    /**
     * Enqueue a Runnable.
     *
     * @param element The message object.
     */
    protected void enqueue(Runnable element) {
        try {
            queue.put(element);
        } catch (InterruptedException ignored) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Error while inserting a message into the thread queue");
        }
    }

    private void handleElement(final Runnable element) {
        element.run();
    }
}
