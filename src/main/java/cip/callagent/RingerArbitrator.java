package cip.callagent;

import cip.cfg.PropertyNames;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.IResourceListener;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

//
// Arbitrates the ring requests of the lines for the shared ringer resource
//
final class RingerArbitrator
   implements RingControlIF, IRingerArbitratorListener.Source
  {

  static final int ALL_LINES = 0;

    RingerArbitrator()
    {
      // All add, update, remove and scan steps lock this list, and the single shared iterator is
      // only reset and walked while that lock is held.
      ringReqList = new DoublyLinkedList();
      ringIterator = ringReqList.listIterator();
      thePropertyManager = SystemManager.getPropertyManager();


      thePropertyListener = new IPropertyListener()
      {
        public void propertyChanged(Property property)
        {
          String name = property.getName();
          if(name.equals(PropertyNames.RING_LINES) ||
            name.equals(PropertyNames.RING_INFO))
          {
            updateRingInfo();
          }
        }

        public void propertyRemoved(Property property)
        {
          // don't care about this here
        }

        public void propertyAdded(Property property)
        {
          // don't care about this here
        }
      };


      theRingerCompleteListener = new IMediaRingerRequestListener()
      {
        public void ringerCompleted(MediaRingerRequest ringerRequest)
        {

          if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(toString(),
                                               " ringerCompleted ",
                                               "thread=" + Thread.currentThread());

          // If we're not updating the request notify any listeners about
          // the ringerStop and kickstart another ringer - otherwise
          // do nothing
          if(updatingRequest == false)
          {
            // userData holds the line given to the request and listeners get it plus one, so line
            // 0 is reported as 1.
            notifyListeners(false, ringerRequest.userData + 1);

            // Ordinary completion removes the request, so the next queued line can get the ringer.
            stopRemoveAddUpdateRequestQueue(ringerRequest.userData);

            // If the completed ringer was the audible one, forget it

            if(audibleRingRequest != null &&
              audibleRingRequest.ringerRequest == ringerRequest)
              audibleRingRequest = null;

            // To get another in the queue started
            theRingArbitratorInterface.kickstartRinger();
          }
          else
          {
            // A stop made by an update or removal also calls back here; this consumes that one
            // callback, so nothing is removed or kickstarted twice.
            updatingRequest = false; // turn flag off callback after stop
          }

          if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(toString(),
                                               "ringerCompleted", "finished");
        } // ringerCompleted
      };



      reservationListener = new IResourceListener()
      {
        // Don't care about this stuff for this listener
        public void resourceAdded(ResourceReservation reservation,
                                  Resource resource)
        {
        }

        public void resourceRemoved(ResourceReservation reservation,
                                    Resource resource)
        {
        }

        public void reservationGranted(ResourceReservation reservation,
                                       Resource resource)
        {

          if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug("RingerArbitrator.IResourceListener",
                                               "reservationGranted",
                                               "enter");
          // Other reservations share this listener proxy, so only a grant for the ringer
          // reservation starts ringing.
          if(reservation.equals(ringerReservation))
            kickStartRing();

          if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug("RingerArbitrator.IResourceListener",
                                               "reservationGranted",
                                               "return");
        }

        public void reservationRevoked(ResourceReservation reservation,
                                       Resource resource,
                                       boolean forced)
        {
          if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug("RingerArbitrator.IResourceListener",
                                               "reservationRevoked", "enter");

          // If we have a valid ringer Reservation
          if(reservation.equals(ringerReservation))
          {
            // Yield on this resource
            RingRequest ringRequest = null;

            if(TraceDefaults.checkLevel(Level.DEBUG))
              TraceDefaults.traceInterface.debug("RingerArbitrator.IResourceListener",
                                                 "reservationRevoked", "before enter synchronized");

            synchronized(ringReqList)
            {
              if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug("RingerArbitrator.IResourceListener",
                                                   "reservationRevoked", "enter synchronized");

              // The head of the queue and any audible ringer from further down the queue are
              // stopped.
              ringRequest = (RingRequest)ringReqList.getFirst();

              // If we have a request and it is in progress - stop it
              if(ringRequest != null)
              {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                  TraceDefaults.traceInterface.debug("RingerArbitrator.IResourceListener",
                                                     "reservationRevoked", "ringRequest != null");

                if(ringRequest.ringerRequest.ringerActive == true)
                {
                  updatingRequest = true;
                  ringRequest.ringerRequest.stopRinger();
                }
              }

              // An audible ringer from further down the queue may be playing as well
              if(audibleRingRequest != null && audibleRingRequest != ringRequest &&
                 audibleRingRequest.ringerRequest.ringerActive == true)
              {
                updatingRequest = true;
                audibleRingRequest.ringerRequest.stopRinger();
              }
            }

            // The reservation is given up before kickStartRing asks for it again, which the head
            // request will need.
            ringerReservation.yield();
            kickStartRing();
          } // if(reservation.equals(ringerReservation))

          if(TraceDefaults.checkLevel(Level.DEBUG))
          {
            TraceDefaults.traceInterface.info("RingerArbitrator.IResourceListener",
                                              "reservationRevoked",
                                              "return synchronized");

            TraceDefaults.traceInterface.info("RingerArbitrator.IResourceListener",
                                              "reservationRevoked",
                                              "return");
          }
        }
      };
    } // RingerArbitrator

  // Sets up the proxies and property listeners used for ringer arbitration
  public void initialize(MessageQueueManager manager)
  {
    messageQueueManager = manager;

    // This dispatcher receives the ringer callbacks, e.g. a ring
    // has completed its play cycle

    reservationDispatcher = new IMediaRingerRequestListener.Dispatcher(theRingerCompleteListener);

    // The reservationProxy is handed to every MediaRingerRequest
    reservationProxy = (IMediaRingerRequestListener.Proxy)
      messageQueueManager.createProxy(reservationDispatcher,
                                      IMediaRingerRequestListener.FAMILY);

    // Create listener for reservations as well
    reservationListenerDispatcher = new IResourceListener.Dispatcher(reservationListener);

    // Grab the proxy to setup reservation
    reservationListenerProxy = (IResourceListener.Proxy)
      messageQueueManager.createProxy(reservationListenerDispatcher,
                                      IResourceListener.FAMILY);
    // Register property listener with the property manager
    try
    {
      SystemManager.getPropertyManager().addListener(thePropertyListener,
                                                     PropertyNames.RING_LINES);
      SystemManager.getPropertyManager().addListener(thePropertyListener,
                                                     PropertyNames.RING_INFO);
    }
    catch(PropertyException e)
    {
      if(TraceDefaults.checkLevel(Level.ERROR))
        TraceDefaults.traceInterface.error(toString(), "?", e.getMessage());
    }

    // Get a hold of a ring arbitrator interface
    theRingArbitratorInterface =
      CallAgent.getInstance().getRingerArbitrator();

    // Update our notion of the ring properties
    updateRingInfo();
  } // initialize

  public void dispose()
  {
    //
    // Remove all the ringing in ringRequest queue
    //
    stopRing(ALL_LINES);

    //
    // Release and disconnect resource reservation from resource
    //
    if(ringerReservation != null)
      ringerReservation.dispose();

    //
    // Disable proxy notifications
    //
    messageQueueManager.removeProxy(reservationProxy);

    //
    // Cleanup myself as a listener
    //
    try
    {
      SystemManager.getPropertyManager().removeListener(thePropertyListener,
                                                        PropertyNames.RING_LINES);
      SystemManager.getPropertyManager().removeListener(thePropertyListener,
                                                        PropertyNames.RING_INFO);
    }
    catch(PropertyException e)
    {
      if(TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.traceInterface.info(toString(), "?", e.getMessage());
    }
  } // dispose

  /**
   * Returns -1 when the line has no ring configured, otherwise 0; an already queued line only gets
   * its mode and type changed.
   */
  public int startRing(int line, int ringMode, int type)
  {
    int retVal = 0;

    retVal = addUpdateRequestQueue(line, ringMode, type, false);

    // This sets up the ResourceReservation's with the interface and kick
    // off the start ring before we actually got the ringer!
    kickStartRing();

    return retVal;
  } // startRing


  public int stopRing(int line)
  {
    int retVal = 0;

    if(TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRing",
                                         "enter," + "line=" + line);
    // ALL_LINES is 0, so line 0 always means every line and can never be stopped alone.
    if(line==ALL_LINES)
    {
      // Stop whatever ringer the media manager is playing right now
      MediaRingerRequest activeRinger = null;
      try
      {
        Service mediaManagerService =
          SystemManager.getService(IMediaManager.class);
        if(null != mediaManagerService)
        {
          IMediaManager imm = (IMediaManager)mediaManagerService.getInterface(IMediaManager.class);
          if(null != imm)
          {
            // The active ringer may not belong to this queue, so it is stopped through the media
            // manager first.
            activeRinger = imm.getActiveRinger();
            if(null != activeRinger)
            {
              if(TraceDefaults.checkLevel(Level.INFO))
              {
                TraceDefaults.traceInterface.info(RingerArbitrator.this.toString(),
                                                  "stopRing", "Current ringer "+activeRinger);
              }
              activeRinger.stopRinger();
            }
          }
        }
      }
      catch(Exception e)
      {
        if(TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.debug(RingerArbitrator.this.toString(), "stopRing", "Caught exception " + e);
      }

      // Remove all the ringers in the queue
      RingRequest ringReq;

      if(TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRing", "before enter synchronized");

      synchronized(ringReqList)
      {
        if(TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRing", "enter synchornized");

        // stopRemoveAddUpdateRequestQueue resets and walks this same iterator and removes from the
        // list, so after the first removal this loop goes on over a reset iterator.
        ringIterator.resetToBeginning();

        while(ringIterator.hasNext() == true)
        {
          ringReq = (RingRequest)(ringIterator.next());
          stopRemoveAddUpdateRequestQueue(ringReq.line);
        }
      }

      if(TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRing", "leave synchronized");
    }
    else // We only want to stop a specific ring request
    {
      retVal = stopRemoveAddUpdateRequestQueue(line);
    }

    // This sets up the ResourceReservation's with the interface and kick
    // off the start ring before we actually got the ringer!
    kickStartRing();

    if(TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRing", "return");

    return retVal;
  } // stopRing

  /**
   * Returns false and starts nothing when the line has no ring configured any more, for example
   * after a property change.
   */
  private boolean prepareRingForPlay(RingRequest aRingRequest)
  {
    RingListProperty.Ring ring = null;

    // Retrieve Line - Ringer mapping information
    ring = theRingsProperty.getValue( theLineRingProperty.get(aRingRequest.ringerRequest.userData) );

    if(ring != null)
    {
      // Prepare Ringer request with Ring information so that MediaManager can
      // do its magic and ring the phone

      aRingRequest.ringerRequest.ringerNumber =
        ring.ringNameToRingNumber(ring.getDisplayName());

      aRingRequest.ringerRequest.ringerFileName = ring.getActualFilename();

      aRingRequest.ringerRequest.startRinger();
      // Listeners get line plus one, matching the stop notification in ringerCompleted.
      notifyListeners(true, aRingRequest.ringerRequest.userData + 1);
      return true;
    }
    return false;
  } // prepareRingForPlay

  //
  // Starts the first queued ringer once the ringer resource is granted.
  // May be entered from the reservation callbacks as well, so the request
  // list is locked while it is examined.
  //
  protected void kickStartRing()
  {
    // Create the ringer reservation lazily, on the first start or stop of a ring

    if(ringerReservation == null)
    {
      Resource ringerResource =
        SystemManager.getResource("mediamanager.ringer.resource");

      if(ringerResource != null)
      {
        // The reservation is created only once; while the resource is missing every call tries
        // again and nothing rings.
        ringerReservation =
          ringerResource.createReservation(reservationListenerProxy, 11);
      }
    }

    if(TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "enter");

    // Only continue if we have a reservation
    if(ringerReservation != null)
    {

      if(TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "before enter synchronized");

      // Lock down ring request list
      synchronized(ringReqList)
      {
        if(TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "enter synchronized");

        RingRequest ringRequest = (RingRequest)ringReqList.getFirst();

        // Trace the first request in the queue
        if(TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "ringRequest=" + ringRequest);

        if(ringRequest != null)
        {
          // An idle head either starts at once if granted, or requests the resource and waits for
          // reservationGranted to call back here.
          if(ringRequest.ringerRequest.ringerActive == false)
          {
            // Don't start the first ringer while an audible ringer from
            // further down the queue is still playing

            if(audibleRingRequest == null ||
               audibleRingRequest.ringerRequest.ringerActive == false)
            {
              if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing",
                                                   "ringerReservation.isGranted()=" + ringerReservation.isGranted());

              // If we have a resource reservation - prepare the ringer for play
              if(ringerReservation.isGranted())
              {
                //Lookup Ring information and start the ringer running
                prepareRingForPlay(ringRequest);
              }
              else // grab resource reservation
                ringerReservation.setRequested(true);
            }
          }
          else
          {
            // The first ringer is playing but not audible - look for an audible one
            if(ringReqList.size() > 1 &&
               ringRequest.ringerRequest.isRingerAudible() == false &&
               ringerReservation.isGranted() == true)
            {

              ringIterator.resetToBeginning();
              // First item is the guy playing ringer
              ringIterator.next();

              while(ringIterator.hasNext() == true)
              {
                audibleRingRequest = (RingRequest)ringIterator.next();
                // Play the first audible request found in the queue
                if(audibleRingRequest.ringerRequest.isRingerAudible() == true)
                {
                  // Re-queue the request of the first line once the
                  // audible ringer has been started
                  if(prepareRingForPlay(audibleRingRequest))
                  {
                    // forceUpdate true queues a second request for the head line at the tail, so
                    // that line rings again after the audible one.
                    addUpdateRequestQueue(ringRequest.line,
                                          ringRequest.ringerRequest.ringMode,
                                          ringRequest.ringerRequest.ringType,true);
                  }
                  break;
                }
                else
                  audibleRingRequest = null;
              }
            }
          }
        }
        else
        {
          if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing",
                                               "ringerReservation.setRequested(false)");
          // An empty queue releases the claim on the ringer resource.
          ringerReservation.setRequested(false);
        }
        // Critical section released
      }
      if(TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "leave synchronized");
    }
    // No reservation - do nothing

    if(TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "return");
  } // kickStartRing

  //
  // Adds a ring request for the line, or changes the 'attributes'
  // of the request already queued for it
  //
  private int addUpdateRequestQueue(int line, int ringMode, int type, boolean forceUpdate)
  {
    // Check if line number is in list
    RingRequest targetRequest = null;

    // Check so see if we've got a valid ring - if not - bail
    RingListProperty.Ring ring =
      theRingsProperty.getValue(theLineRingProperty.get(line));


    if(TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug( "RingerArbitrator", "addUpdateRequestQueue",
                                          "enter");

    // A line with no ring mapping is never queued.
    if(ring == null)
    {
      return -1;
    }

    if(TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug( "RingerArbitrator",
                                          "addUpdateRequestQueue",
                                          "before enter synchronized");

    synchronized(ringReqList)
    {
      if(TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug( "RingerArbitrator",
                                            "addUpdateRequestQueue",
                                            "enter synchronized");

      ringIterator.resetToBeginning();

      while(ringIterator.hasNext() == true)
      {
        targetRequest = (RingRequest)ringIterator.next();
        if(targetRequest.line == line)
          break;
      }

      // Found request - update it
      if(targetRequest != null && targetRequest.line == line)
      {
        // Same mode and type with no forced update does nothing, so the ringer is not restarted.
        if(((targetRequest.ringerRequest.ringMode == ringMode) &&
            (targetRequest.ringerRequest.ringType == type)) && !forceUpdate)
          return 0;

        // Restart an active ringer with the new attributes; the flag makes
        // the completion callback of the stop ignore it
        if(targetRequest.ringerRequest.ringerActive == true)
        {
          updatingRequest = true;
          targetRequest.ringerRequest.stopRinger();
          // For the attributes that need to change
          targetRequest.ringerRequest.ringMode = ringMode;
          targetRequest.ringerRequest.ringType = type;
          targetRequest.ringerRequest.ringerNumber =
            ring.ringNameToRingNumber(ring.getDisplayName());
          targetRequest.ringerRequest.ringerFileName = ring.getActualFilename();

          targetRequest.ringerRequest.startRinger();
        }
        else
        {
          // For the attributes that need to change
          targetRequest.ringerRequest.ringMode = ringMode;
          targetRequest.ringerRequest.ringType = type;
        }

        // Without forceUpdate the existing entry is the only one; with it, a duplicate entry for
        // the line is added below.
        if(!forceUpdate)
          return 0;
      } // if(targetRequest!=null)

      // We get here if we didn't find and update the
      // RingRequest, or a new request is forced

      // Now we just add the thing to the List
      targetRequest = new RingRequest();
      targetRequest.line = line;

      // Gather information from property manager to setup ringer properly
      targetRequest.ringerRequest =
        new MediaRingerRequest( reservationProxy, ringMode, type,
                                ring.ringNameToRingNumber(ring.getDisplayName()),
                                ring.getActualFilename(), line);

      // Add request to List
      ringReqList.add(targetRequest);

      if(TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug( "RingerArbitrator",
                                            "addUpdateRequestQueue",
                                            "ringReqList.add");
    }

    if(TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug( "RingerArbitrator",
                                          "addUpdateRequestQueue",
                                          "return 0");
    return 0;
  } // addUpdateRequestQueue

  //
  // Stops and removes the ring request of the line; may be entered from
  // the ringer callback thread, so the request list is locked
  //
  private int stopRemoveAddUpdateRequestQueue(int line)
  {
    // Check if line number is in list
    RingRequest targetRequest = null;

    if(TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug( "RingerArbitrator",
                                          "stopRemoveAddUpdateRequestQueue",
                                          "enter");

    synchronized(ringReqList)
    {
      if(TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug( "RingerArbitrator",
                                            "stopRemoveAddUpdateRequestQueue",
                                            "enter synchronized");

      ringIterator.resetToBeginning();

      while(ringIterator.hasNext() == true)
      {
        targetRequest = (RingRequest)ringIterator.next();
        if(targetRequest.line == line)
          break;
      }

      // Found request - remove it
      if(targetRequest != null && targetRequest.line == line)
      {
        // Stop current ring request - the flag makes the completion callback ignore it
        if(targetRequest.ringerRequest.ringerActive == true)
        {
          updatingRequest = true;
          targetRequest.ringerRequest.stopRinger();
        }

        // dispose also clears audibleRingRequest when it points to this request.
        targetRequest.dispose();
        ringReqList.remove(targetRequest);

        if(TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.debug( "RingerArbitrator",
                                              "stopRemoveAddUpdateRequestQueue",
                                              "return 0");
        return 0;
      } // if(targetRequest!=null)

      if(TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug( "RingerArbitrator",
                                            "stopRemoveAddUpdateRequestQueue",
                                            "return -1");
      // -1 means no request was queued for the line.
      return -1;
    }
  } // stopRemoveAddUpdateRequestQueue


  // Refreshes the ring properties
  private void updateRingInfo()
  {
    try
    {
      //Update the notion of RingsProperty
      // Used to map Ring names to numbers for file/sound playing
      theRingsProperty = (RingListProperty)
         thePropertyManager.getProperty(PropertyNames.RING_INFO);

      // Used to map line #'s to rings
      theLineRingProperty = (LineRingProperty)
         thePropertyManager.getProperty(PropertyNames.RING_LINES);
    }
    catch(PropertyException e)
    {
      if(TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.traceInterface.info(toString(), "?", e.getMessage());
    }
  } // updateRingInfo



  //
  // LISTENER MANAGEMENT STUFF
  //

  public void addListener(IRingerArbitratorListener iRingerArbitratorListener)
    {
      listenerManager.add(iRingerArbitratorListener,
                          IRingerArbitratorListener.class);
    }


  public void removeListener(IRingerArbitratorListener iRingerArbitratorListener)
    {
      listenerManager.remove(iRingerArbitratorListener,
                             IRingerArbitratorListener.class);
    }


  public void addListener(Interface aInterface, Class aClass)
    {
      if(aClass.equals(IRingerArbitratorListener.class))
        this.addListener((IRingerArbitratorListener) aInterface);
    }


  public void removeListener(Interface aInterface, Class aClass)
    {
      if(aClass.equals(IRingerArbitratorListener.class))
        this.removeListener((IRingerArbitratorListener) aInterface);
    }


  /**
   * line is already the 1-based number that listeners see.
   */
  private void notifyListeners(boolean newState, int line)
    {
      Interface[] interfaces =
          listenerManager.getListeners(IRingerArbitratorListener.class);

      IRingerArbitratorListener iRingerArbitratorListener;
      for(int i = 0; i < interfaces.length; i++)
      {
        iRingerArbitratorListener =
          (IRingerArbitratorListener) interfaces[i];
        if(iRingerArbitratorListener != null)
          if(newState)
            iRingerArbitratorListener.ringStarted(line);
          else
            iRingerArbitratorListener.ringStopped(line);
      }
    }


  //
  // End of IRingerListener Management stuff
  //


  //******************************* Data **************************************

  private IPropertyListener                   thePropertyListener;
  private PropertyManagerServices             thePropertyManager;
  private RingListProperty                    theRingsProperty;
  private LineRingProperty                    theLineRingProperty;
  private IMediaRingerRequestListener         theRingerCompleteListener;
  private List                                ringReqList;
  private ListIterator                        ringIterator;
  private ResourceReservation                 ringerReservation=null;
  private IResourceListener                   reservationListener;

  // See initialize() for further description
  IResourceListener.Dispatcher                reservationListenerDispatcher;
  IResourceListener.Proxy                     reservationListenerProxy;
  IMediaRingerRequestListener.Dispatcher      reservationDispatcher;
  IMediaRingerRequestListener.Proxy           reservationProxy;

  // Special flag to tell difference between callback when "updating"
  // a ringing (i.e. don't kickstart anything)
  private boolean                             updatingRequest = false;

  // ListenerManager to manage Listeners
  private final ListenerManager               listenerManager = new ListenerManager(IRingerArbitratorListener.class);

  // MessageQueueManager must be stored in order to use proxies
  private MessageQueueManager                 messageQueueManager;

  // Checks to see if we should allow a play of a ringer interupt one another
  private RingRequest                         audibleRingRequest;

  //******************************** Classes **********************************

  private final class RingRequest
  {
    int line;
    MediaRingerRequest ringerRequest;

    public void dispose()
    {
      // Do local cleanup
      if(ringerRequest != null)
        ringerRequest.dispose();

      // Reset this is I destroy the ringer
      if(audibleRingRequest != null &&
        audibleRingRequest.ringerRequest == ringerRequest)
      {
        audibleRingRequest = null;
      }
    }
  } // RingRequest


  private IRingerArbitrator                   theRingArbitratorInterface;

} // RingerArbitrator
