/*
 * Defines a message-based interface for video capture requests. Callers use Proxy, which packs
 * each call into a ParamMessage tagged with this family and a request id. The receiving side feeds
 * messages to Dispatcher, which unpacks them and calls the real IVideoListener. Every method
 * returns void, so no result flows back to the caller along this path. The request ids and
 * parameter positions in Proxy and Dispatcher must stay in step.
 */
package cip.video;

import cip.sessionmgr.api.ISessionListener;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IVideoListener
{
   /**
    * The family id ties messages to this interface, and createProxy lets the messaging system
    * build a Proxy around any sink.
    */
   public static final MessageFamily FAMILY = new MessageFamily()
   {
      public short getID()
      {
         return PackageConstants.MESSAGE_FAMILY_VIDEO;
      }

      public InterfaceProxy createProxy(MessageSink dispatcher)
      {
         return new IVideoListener.Proxy(dispatcher);
      }
   };

   void modifyVideoSink(int sid, int type, int x, int y, int width, int height, int pipLoc);
   void createCaptureSession();
   void startCaptureSession();
   void pauseCaptureSession();
   void closeCaptureSession();
   void addListener(ISessionListener captureSessionListener);
   void removeListener(ISessionListener captureSessionListener);

   final class Proxy extends InterfaceProxy implements IVideoListener
   {
      /**
       * Request ids used as message ids. Dispatcher switches on the same constants, so a new
       * request needs an id here and a matching case there.
       */
      private static final short ID_CAPTURE_SESSION_CREATE_REQUEST = 1;
      private static final short ID_MODIFY_VIDEO_SINK_REQUEST = 2;
      private static final short ID_CAPTURE_SESSION_START_REQUEST = 3;
      private static final short ID_CAPTURE_SESSION_PAUSE_REQUEST = 4;
      private static final short ID_CAPTURE_SESSION_CLOSE_REQUEST = 5;
      private static final short ID_ADD_LISTENER_REQUEST = 6;
      private static final short ID_REMOVE_LISTENER_REQUEST = 7;

      public Proxy(MessageSink dispatcher)
      {
         super(dispatcher);
      }

      public void createCaptureSession()
      {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CAPTURE_SESSION_CREATE_REQUEST));
      }

      public void modifyVideoSink(int sid, int type, int x, int y, int width, int height, int pipLoc)
      {
         // The seven ints are boxed in argument order, so param1 is sid and param7 is pipLoc.
         // Dispatcher unboxes them in the same order.
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MODIFY_VIDEO_SINK_REQUEST, new Integer(sid), new Integer(type), new Integer(x), new Integer(y), new Integer(width), new Integer(height), new Integer(pipLoc)));
      }

      public void startCaptureSession()
      {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CAPTURE_SESSION_START_REQUEST));
      }

      public void pauseCaptureSession()
      {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CAPTURE_SESSION_PAUSE_REQUEST));
      }

      public void closeCaptureSession()
      {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CAPTURE_SESSION_CLOSE_REQUEST));
      }

      public void addListener(ISessionListener captureSessionListener)
      {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ADD_LISTENER_REQUEST, captureSessionListener));
      }

      public void removeListener(ISessionListener captureSessionListener)
      {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REMOVE_LISTENER_REQUEST, captureSessionListener));
      }
   }

   final class Dispatcher implements MessageSink
   {
      private final IVideoListener listener;

      public Dispatcher(IVideoListener listener)
      {
         this.listener = listener;
      }

      public void sinkMessage(Message msg)
      {
         sinkMessage(listener, msg);
      }

      /**
       * Static, so a sink can route a message to any listener without building a Dispatcher.
       * Messages from other families are ignored, and an unknown id in this family matches no case
       * and does nothing.
       */
      public static void sinkMessage(IVideoListener listener, Message msg)
      {
         if (msg.getFamily().getID() == IVideoListener.FAMILY.getID())
         {
            // The cast assumes every message in this family is a ParamMessage, which is what Proxy
            // sends.
            ParamMessage pmsg = (ParamMessage)msg;
            switch (pmsg.getID())
            {
               case Proxy.ID_CAPTURE_SESSION_CREATE_REQUEST:
                  listener.createCaptureSession();
                  break;
               case Proxy.ID_MODIFY_VIDEO_SINK_REQUEST:
                  listener.modifyVideoSink(((Integer)pmsg.getParam1()).intValue(), ((Integer)pmsg.getParam2()).intValue(), ((Integer)pmsg.getParam3()).intValue(), ((Integer)pmsg.getParam4()).intValue(), ((Integer)pmsg.getParam5()).intValue(), ((Integer)pmsg.getParam6()).intValue(), ((Integer)pmsg.getParam7()).intValue());
                  break;
               case Proxy.ID_CAPTURE_SESSION_START_REQUEST:
                  listener.startCaptureSession();
                  break;
               case Proxy.ID_CAPTURE_SESSION_PAUSE_REQUEST:
                  listener.pauseCaptureSession();
                  break;
               case Proxy.ID_CAPTURE_SESSION_CLOSE_REQUEST:
                  listener.closeCaptureSession();
                  break;
               case Proxy.ID_ADD_LISTENER_REQUEST:
                  // The listener travels as param1 and is cast back to ISessionListener here.
                  listener.addListener((ISessionListener)pmsg.getParam1());
                  break;
               case Proxy.ID_REMOVE_LISTENER_REQUEST:
                  listener.removeListener((ISessionListener)pmsg.getParam1());
                  break;
            }
         }
      }
   }
}
