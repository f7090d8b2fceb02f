/*
 * Keeps one capture session from the session manager and drives its lifecycle.
 * createCaptureSession obtains or creates the session, then realizes and allocates it. The other
 * methods start, pause, close, reconfigure or add listeners to that same session. All state lives
 * in the captureSession field, so the create call must come before the others. Until then, and
 * after a close, they only log and, where they return a value, return 0. Sink changes of type 2
 * skip the session and go straight to the native API with the session id the caller passes.
 */
package cip.video;

import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.CaptureSession;
import cip.sessionmgr.impl.SessionManagerImpl;

public class CaptureSessionHelper
{
   /**
    * Shared instance handed out by getInstance. The public constructor overwrites it, so the
    * newest object built is the one returned.
    */
   private static CaptureSessionHelper instance = null;
   private CaptureSession captureSession = null;

   public CaptureSessionHelper()
   {
      instance = this;
   }

   public static CaptureSessionHelper getInstance()
   {
      if (instance == null)
      {
         instance = new CaptureSessionHelper();
      }
      return instance;
   }

   /**
    * Sink types other than 2 are dropped without notice when no session exists, and sid is only
    * used on the native path.
    */
   public void modifyVideoSink(int sid, int type, int x, int y, int width,
                               int height, int pipLoc)
   {
      if (type == 2)
      {
         // Sink type 2 is modified directly through the native API,
         // other types through the capture session.
         JniNativeMsApi.videoSinkModify(sid, type, x, y, width, height, pipLoc);
      }
      else if (captureSession != null)
      {
         captureSession.modifySink(type, x, y, width, height, pipLoc);
      }
   }

   public int startCaptureSession()
   {
      int result = 0;
      TraceDefaults.debug(getClass().getName(), "modifyVideoSink", "Entering startCaptureSession()");
      if (captureSession != null)
      {
         result = captureSession.start();
         TraceDefaults.debug(getClass().getName(), "modifyVideoSink", "captureSession.start() returned [" + result + "]");
      }
      else
      {
         TraceDefaults.debug(getClass().getName(), "modifyVideoSink", "startCaptureSession:captureSession=null!");
      }
      return result;
   }

   /**
    * Unlike start and close, pause logs nothing when the session is missing and just returns 0.
    */
   public int pauseCaptureSession()
   {
      int result = 0;
      TraceDefaults.debug(getClass().getName(), "pauseCaptureSession", "Entering pauseCaptureSession()");
      if (captureSession != null)
      {
         result = captureSession.pause();
         TraceDefaults.debug(getClass().getName(), "pauseCaptureSession", "captureSession.pause() returned [" + result + "]");
      }
      return result;
   }

   public int closeCaptureSession()
   {
      int result = 0;
      TraceDefaults.debug(getClass().getName(), "closeCaptureSession", "Entering closeCaptureSession()");
      if (captureSession != null)
      {
         result = captureSession.close();
         TraceDefaults.debug(getClass().getName(), "closeCaptureSession", "captureSession.close() returned [" + result + "]");
         // Clearing the field after close makes later calls no-ops and lets createCaptureSession
         // ask for a new session.
         captureSession = null;
      }
      else
      {
         TraceDefaults.debug(getClass().getName(), "closeCaptureSession", "closeCaptureSession:captureSession=null!");
      }
      return result;
   }

   public void createCaptureSession()
   {
      TraceDefaults.debug(getClass().getName(), "createCaptureSession", "Entering createCaptureSession()");
      captureSession = (CaptureSession)SessionManagerImpl.getInstance().getCaptureSession();
      if (captureSession != null)
      {
         // Close an existing capture session and start a fresh one.
         TraceDefaults.info(getClass().getName(), "createCaptureSession", "existing captureSesion found, closing");
         closeCaptureSession();
         createCaptureSession();
      }
      else
      {
         TraceDefaults.info(getClass().getName(), "createCaptureSession", "captureSession is NULL trying to get one from sessionmanager.");
         // Each new session is realized before it is allocated.
         captureSession = (CaptureSession)SessionManagerImpl.getInstance().createSession("capture:video");
         if (captureSession != null)
         {
            realizeCaptureSession();
            final int err = captureSession.allocate();
            // A non-zero allocate result counts as failure. The session is closed, one replacement
            // is created and put through realize and allocate again, and a second failure is not
            // retried.
            if (err != 0)
            {
               TraceDefaults.info(getClass().getName(), "createCaptureSession", "CaptureSession allocation failed, closing capture session");
               closeCaptureSession();
               captureSession = null;
               TraceDefaults.info(getClass().getName(), "createCaptureSession", "Creating capture session");
               captureSession = (CaptureSession)SessionManagerImpl.getInstance().createSession("capture:video");
               realizeCaptureSession();
               allocateCaptureSession();
            }
         }
      }
   }

   /**
    * Realize and allocate are private, so only createCaptureSession drives them, realize first in
    * both places it calls them.
    */
   private int realizeCaptureSession()
   {
      int result = 0;
      TraceDefaults.debug(getClass().getName(), "realizeCaptureSession", "Entering realizeCaptureSession()");
      if (captureSession != null)
      {
         result = captureSession.realize();
         TraceDefaults.debug(getClass().getName(), "realizeCaptureSession", "captureSession.realize() returned [" + result + "]");
      }
      else
      {
         TraceDefaults.debug(getClass().getName(), "realizeCaptureSession", "realizeCaptureSession:captureSession=null!");
      }
      return result;
   }

   private int allocateCaptureSession()
   {
      int result = 0;
      TraceDefaults.debug(getClass().getName(), "allocateCaptureSession", "Entering allocateCaptureSession()");
      if (captureSession != null)
      {
         result = captureSession.allocate();
         TraceDefaults.debug(getClass().getName(), "allocateCaptureSession", "captureSession.allocate() returned [" + result + "]");
      }
      else
      {
         TraceDefaults.debug(getClass().getName(), "allocateCaptureSession", "allocateCaptureSession:captureSession=null!");
      }
      return result;
   }

   /**
    * Listeners go to the current session only. One added before createCaptureSession is logged and
    * dropped, and closing the session leaves no record here to add them again.
    */
   public void addListener(ISessionListener captureSessionListener)
   {
      TraceDefaults.debug(getClass().getName(), "addListener", "Entering addListener()");
      if (captureSession != null)
      {
         captureSession.addListener(captureSessionListener);
      }
      else
      {
         TraceDefaults.debug(getClass().getName(), "addListener", "addListener:captureSession=null!");
      }
   }

   public void removeListener(ISessionListener captureSessionListener)
   {
      TraceDefaults.debug(getClass().getName(), "removeListener", "Entering removeListener()");
      if (captureSession != null)
      {
         captureSession.removeListener(captureSessionListener);
      }
      else
      {
         TraceDefaults.debug(getClass().getName(), "removeListener", "removeListener:captureSession=null!");
      }
   }
}
