package cip.vieo;

import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallInfo;
import cip.callagent.ICti;
import cip.callagent.ICtiListener;
import cip.callagent.LineProperty;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**  the vieo proxy provides utility functions to link CTI and VIEO*/

final class VieoProxy implements IVieoListener, ICtiListener {

 // table containing all vieo lines used by this vieo proxy
    private final Hashtable lineTable = new Hashtable();
 // table containing all calls started by this vieo proxy
    private final Hashtable callTable = new Hashtable();
 // the overview is enabled and disabled together with this vieo proxy
    private final Overview overview;
 // the vieo interface this proxy subscribes to
    private final IVieo vieoInterface;
 // the proxy of the vieo listener can be used as target for notifications
    private InterfaceProxy vieoListenerProxy;

    private InterfaceProxy ctiEventProxy;

    private ICti ctiService;
    // the system message queue manager
    private MessageQueueManager messageQueueManager;
    // set while the vieo proxy is enabled
    protected boolean vieoEnabled = false;

    /** create a new vieo proxy */
    public VieoProxy(Overview controller, IVieo vieoInterface, MessageQueueManager messageQueueManager) {
        this.overview = controller;
        this.vieoInterface = vieoInterface;
        this.messageQueueManager = messageQueueManager;
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?","Vieo Proxy created");
    }

    /** enable vieo proxy */
    public void enable() {
        // The overview is enabled before the flag is set and disabled after it is cleared, so the
        // overview is active for as long as the flag reads true.
        overview.enable();
        vieoEnabled = true;
    }

    /** disable vieo proxy */
    public void disable() {
        vieoEnabled = false;
        overview.disable();
    }

    /** lineId identifies the line and phoneNumber describes
      * the extension/phone number to dial */
    public void makeCall(/*in*/int lineId, /*in*/ String phoneNumber) {
        // Calls are placed only on lines registered in the line table; an unknown line id is
        // dropped silently and no status is reported back.
        Line line = getLine(new Integer(lineId));
        if (line != null)
           ctiService.callEnbloc(lineId, phoneNumber);
    }

    public void callStatus(/*in*/ ICtiListener.CtiResultCodes status, /*in*/ CallInfo callInfo,
                           /*in*/ CallControlState state, /*in*/ String addressOfRemoteDevice) {
        if ( status == ICtiListener.CtiResultCodes.OK ||
             status == ICtiListener.CtiResultCodes.BUSY ||
             status == ICtiListener.CtiResultCodes.ERROR ) {
        }
    }

    public void endCall(/*in*/ CallHandle callId) {
        Call call = getCall(callId);
        if (call != null)
            call.end();
    }

    public void  answerCall(/*in*/ CallHandle callId) {
        Call call = getCall(callId);
        if (call != null) {
            call.answer();
        }
    }

// tell the message queue manager to create the necessary proxies
    protected void initialize() {
// create the proxy that receives vieo listener messages
        vieoListenerProxy  = messageQueueManager.createProxy(new IVieoListener.Dispatcher((IVieoListener) this), IVieoListener.FAMILY);
        // The listener proxy must exist before subscribing, because notifications are delivered
        // through it on the message queue rather than directly to this object.
        vieoInterface.subscribe((IVieoListener.Proxy) vieoListenerProxy);

        ctiEventProxy  = messageQueueManager.createProxy(new ICtiListener.Dispatcher((ICtiListener) this), ICtiListener.FAMILY);
        // The CTI service is looked up here, so makeCall and dispose must not run before
        // initialize or they will find it unset.
        ctiService = (ICti) SystemManager.getService(ICti.class).getInterface(ICti.class);
        ctiService.register((ICtiListener.Proxy) ctiEventProxy);
    }

/** clears the tables, unsubscribes and removes the proxies from the message queue manager.*/
    protected void dispose() {
        // The tables are only cleared here, without disposing their entries; cleanUp is the method
        // that releases line and call resources.
        callTable.clear();
        lineTable.clear();

        // Each proxy is unsubscribed or unregistered before it is removed from the queue manager,
        // which is the reverse of the order used in initialize.
        vieoInterface.unsubscribe((IVieoListener.Proxy) vieoListenerProxy);
        messageQueueManager.removeProxy(vieoListenerProxy);

        ctiService.unregister((ICtiListener.Proxy) ctiEventProxy);
        messageQueueManager.removeProxy(ctiEventProxy);
    }

/** clean up the line and call table */
    protected void cleanUp() {

// get at first all lines from line table
        Enumeration lineEnumer = lineTable.elements();
        while (lineEnumer.hasMoreElements()) {
            Line line = (Line) lineEnumer.nextElement();
            if (line != null) {
// release all resources of this line.
                line.dispose();
            }
        }

        // Lines are disposed before calls; both tables are cleared only after every entry has been
        // disposed, so nothing is removed while the enumerations run.
        Enumeration callEnumer = callTable.elements();
        while (callEnumer.hasMoreElements()) {
            Call call = (Call) callEnumer.nextElement();
            if (call != null) {
// release all resources of this call.
                call.dispose();
            }
        }
        // Disposal does not remove entries itself, so the tables are cleared here to avoid
        // disposing the same objects twice on a later call.
        lineTable.clear();
        callTable.clear();
    }

   /**
     * Initializes the line and adds it to the line table.
     *
     * @param portNumber key of the line.
     * @param line the line to add.
     */
    protected void addLine(/*in*/ Integer portNumber, /*in*/ Line line) {
// initialize the line
        line.initialize();
// lets put this line to the line table
          lineTable.put(portNumber, line );
    }

    /**
     * The line is removed from the table before it is disposed, so a lookup during disposal no
     * longer finds it.
     */
    public void removeLine(Integer portNumber) {
       Line aLine = getLine(portNumber);
        if (aLine != null) {
          lineTable.remove(portNumber);
          aLine.dispose();
       }
    }

    /**
     * Returns null for an unknown port number; callers check for null rather than catching an
     * exception.
     */
    Line getLine(Integer portNumber) {
        Line probe = null;
        if (lineTable.containsKey(portNumber)) {
            probe = (Line) lineTable.get(portNumber);
        }
        return probe;
    }

   /**
     * Adds a call to the call table.
     *
     * @param callHandle handle of the call, its value is used as key.
     * @param call the call to add.
     */
    protected void addCall(/*in*/ CallHandle callHandle, /*in*/ Call call) {
// lets put this call into the call table
          callTable.put( new Integer(callHandle.getValue()), call );
    }

    /**
     * Only the table entry is removed; unlike removeLine, the call is not disposed here.
     */
    public void removeCall(CallHandle callHandle) {
       Call aCall = getCall(callHandle);
       if (aCall != null) {
           callTable.remove( new Integer(callHandle.getValue()));
       }
    }

    private Call getCall(CallHandle callHandle) {
        // Calls are keyed by the integer value of the handle, so two handle objects with the same
        // value map to the same call.
        Integer key = new Integer(callHandle.getValue());
        Call call = null;
        if (callTable.containsKey(key)) {
            call = (Call) callTable.get(key);
        }
        return call;
    }


// listener for line property notifications
    private IPropertyListener thePropertyListener = new IPropertyListener() {

        public void propertyAdded(Property property) { }
        public void propertyRemoved(Property property)  {}

        public void propertyChanged(Property property) {
            LineProperty lineProperty = (LineProperty) property;
        }
    };

}
