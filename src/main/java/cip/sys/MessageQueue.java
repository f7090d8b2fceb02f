package cip.sys;

/**
 * A message queue provides synchronized (serialized) access
 * to a sink.  Several message queues can be associated with a
 * single message queue processing thread, in order to better
 * handle system resources.
 */
public final class MessageQueue implements MessageSink
{
   /* Default initial queue length. */
   private static final int DEFAULT_LENGTH = 10;
   /**
    * Cleared by dispose; sinkMessage then drops new messages, and elements already queued are
    * skipped because the thread reads the sink again at delivery.
    */
   private MessageSink sink;
   private final MessageQueueThread thread;

   /**
    * Constructs a new message queue for the specified delivery
    * target sink.
    * For multiple queue processing, use MessageQueueManager.
    * @param mod The module associated with this queue.
    * @param name The descriptive name for this queue.
    * @param sink The sink which will be receiving all of the
    * messages enqueued through this queue.
    * @param length The initial maximum length of the queue.  If this
    * queue is resizable, this length may expand to 4x the original size.
    * If not resizable, the queue will only have this size.
    * @param priority The priority level of the thread processing
    * this queue.
    * Note:  The queue will be automatically associated with and
    * started on a new thread created by this queue.
    */
   public MessageQueue(Module mod, String name, MessageSink sink, int length, int priority, boolean resizable)
   {
	  this.sink = sink;
	  thread = new MessageQueueThread(mod, name, length, priority, resizable);
	  thread.associate(this);
	  // The queue creates and owns its thread; that thread shuts down by default once this queue
	  // is disassociated.
	  thread.start();
   }

   /** 
    * Associate this queue with the specified thread,
    * a specified sink.
    * For multiple queue processing, use MessageQueueManager.
    * @param sink The sink receiving all of the messages enqueued
    * through this queue.
    * @param thread The MessageQueueThread handling the receipt
    * of messages for this queue.
    */
   public MessageQueue(MessageSink sink, MessageQueueThread thread)
   {
	  this.sink = sink;
	  this.thread = thread;
	  // The thread is shared and started elsewhere; this queue only registers on it.
	  thread.associate(this);
   }

   /** 
    * Obtain the sink for this queue. 
    */
   public MessageSink getSink()
   {
        return(sink);
   }

   /** 
    * Retrieve the managed queue thread for this queue's messages.
    */
   public MessageQueueThread getThread()
   {
        return(thread);
   }

   /**
    * Receive delivery of any messages on this queue.  The messages
    * will be forwarded to the sink on the thread associated with
    * this queue.
    * @param message The received message.
    */
   public void sinkMessage(Message message)
   {
	  // Messages sent after dispose are dropped without being released.
	  if(sink != null)
         thread.put(this, message);
   }

   /**
    * Terminate processing for the queue.  No additional messages
    * will be accepted into the queue after this point.
    */
   public void dispose()
   {
      // Disassociating may shut down the thread once no queues remain, so dispose is a one-way
      // step.
      thread.disassociate(this);
      sink = null;
   }
}
