package cip.sys;

import java.util.Hashtable;

/**
 * The message queue manager class provides an object which
 * can multiplex its receipt of message queue traffic to one
 * or more subscriber sinks.
 */
public class MessageQueueManager
      implements MessageSink
{
   /* An estimate of the initial number of provided proxies. */
   private static final int INITIAL_NUM_PROXIES = 19;

   /**
    * Stays null for the no-argument constructor, as does queue; on such a manager createProxy
    * reaches a null queue.
    */
   private final String name;
   private final MessageQueue queue;

   /* Maps proxies to incoming subscribers and general event hubs.
    * Key/Value is (InterfaceProxy/MessageSink) */
   private final Hashtable proxyMap = new Hashtable(INITIAL_NUM_PROXIES);

   /**
    * Initializes the queue manager without a name or message queue.
    */
   public MessageQueueManager()
   {
      name = null;
      queue = null;
   }

   /**
    * Initializes the queue manager with a new message queue.
    * It is up to the specific subscription implementations as to
    * how data will be sent to the sinks on the notification queue.
    * @param mod The module that owns these queued messages.
    * @param name The name of this message queue manager.
    * @param length The initial length for the message queue.  If the
    * queue is to be resizable, the queue will be expandable
    * to 4x the initial size.  Otherwise, the initial size
    * is the only queue size allowed.
    * @param priority The priority that the notification thread
    * should execute at relative to other threads.
    */
   public MessageQueueManager(Module mod, String name, int length, int priority, boolean resizable)
   {
	  this.name = name + " MQManager";
	  queue = new MessageQueue(mod, name, this, length, priority, resizable);
   }

   /**
    * Initializes the queue manager with a message queue on a
    * shared system message queue thread.
    * It is up to the specific subscription implementations as to
    * how data will be sent to the sinks on the notification queue.
    * @param mod The module that owns these queued messages.
    * @param name The name of this message queue manager.
    * @param priority The priority that the notification thread
    * should execute at relative to other threads.
    */
   public MessageQueueManager(Module mod, String name, int priority)
   {
	  this.name = name + " MQManager";
	  queue = new MessageQueue(this, SystemManager.getMessageQueueThread(priority, name));
   }

   /**
    * Creates a new proxy of the specified family which sends its
    * messages through this manager's queue, and records the
    * specified sink as the receiver of those messages.
    * @param sink The sink that should receive the messages
    * sent through the created proxy.
    * @param family The family of messages handled by the proxy.
    */
   public InterfaceProxy createProxy(MessageSink sink, MessageFamily family)
   {
	  InterfaceProxy proxy = family.createProxy(queue);
	  // The proxy is the key: messages it sends carry it as their source, which findSubscriber
	  // uses to route them to this sink.
	  proxyMap.put(proxy, sink);
	  return(proxy);
   }

   /**
    * Removes the specified proxy from the manager.  Any pending notifications
    * already on the subscriber's message queue may still be received and
    * processed by the associated subscriber sink.
    * @param proxy The proxy to be removed from the list of active proxies.
    */
   public void removeProxy(InterfaceProxy proxy)
   {
      if(proxy != null)
	  {
	     // Messages already queued from this proxy will now find no subscriber and be released in
	     // sinkMessage.
	     proxyMap.remove(proxy);
         proxy.dispose();
	  }
   }

   /** 
    * Predicate method to find subscriber sink for a
    * given notification event. 
    */
   private MessageSink findSubscriber(Message event)
   {
	  // Lookup is by the message source, so a message whose source is not a proxy from createProxy
	  // is released.
	  return((MessageSink)proxyMap.get(event.getSource()));
   }

   /*=============================*
    * Methods from MessageSink *
    *=============================*/

   /**
    * Forwards a message to the subscriber sink registered for its
    * source proxy, or releases it if there is none.
    */
   public void sinkMessage(Message event)
   {
	  // Runs on the queue thread, so the subscriber's code executes there, one message at a time.
	  MessageSink subscriber = findSubscriber(event);
	  if(subscriber != null)
		 subscriber.sinkMessage(event);
	  else
         event.release();
   }

   /** Eliminate any internal bookkeeping structures, so that the
    * object may be reclaimed by system garbage collection. */
   public void dispose()
   {
	  proxyMap.clear();
      // Clearing the map first means any messages still queued are released rather than delivered.
      if(queue != null)
         queue.dispose();
   }
}
