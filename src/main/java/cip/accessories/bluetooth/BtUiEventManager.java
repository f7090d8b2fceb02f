/*
 * Runs a background thread that pulls Bluetooth events from the native layer, keeps a fixed list
 * of up to 50 discovered devices, and drives a pair-then-connect sequence for the selected device.
 * onRun hands each event to processGobalEvent and then, while threadrun is true, to processEvent;
 * events neither consumes go to EmbraceCcAdapter or BtHfgEventManager. UI code starts work through
 * doCancel, doPairing and doConnect, then polls result flags whose companion "available" flags say
 * when the result is set. A successful pair indication connects the selected entry after about 100
 * ms. If another link already exists, that link is disconnected first and the disconnect
 * indication creates the new one.
 */
package cip.accessories.bluetooth;

import cip.accessories.BTDevData;
import cip.accessories.BtPBAPListProperty;
import cip.accessories.bluetooth.BtEventInfo.Type;
import cip.callui.TraceDefaults;
import cip.embracecc.EmbraceCcAdapter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.SystemThread;

public class BtUiEventManager extends SystemThread
{

  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static BtUiEventManager instance = null;

  /**
   * Allocated with MAXDISCOVERABLENUM slots only when onRun starts, so methods that index it rely
   * on the thread having started. Slots are filled from index 0 with no gaps, so the first
   * device_cnt entries are non-null.
   */
  protected BtDeviceInfo btDeviceList[];

  /*
   * flag to signify that discovery is complete and whether or not to send
   * inquiry commande to find devices
   */
  private boolean discoverycomplete;

  /* selected entry in device list to use for pairing and connecting */
  private int selectedEntry = -1;

  /* no-of devices found */
  private int device_cnt = 0;

  /**
   * When false, onRun still calls processGobalEvent and still forwards events, but skips
   * processEvent.
   */
  private boolean threadrun = true;

  /* Whether pair request has succeeded */
  private boolean pairResult;

  /**
   * pairResult means something only once this is true. doCancel and doPairing clear it before a
   * new attempt, and every pair success or failure path sets it.
   */
  private boolean pairResultAvailable = false;

  /* Whether connect request has succeeded */
  private boolean connectResult;

  /**
   * Set true once connectResult holds the outcome of a connect; doConnect clears it at the start.
   */
  private boolean connectResultAvailable = false;

  /* Whether disconnect request has succeeded */
  private boolean disconnectResult;

  /**
   * Set true by every disconnect indication, whether or not it succeeded.
   */
  private boolean disconnectResultAvailable = false;

  /* Whether need confirm or not */
  private int bNeedConfirmReq = 0;

  /* the pass key */
  private int passKey = 0;

  /* PIN used for pairing */
  private byte []pin;

  /**
   * Character count of the PIN string, sent with the pin bytes when a PIN request is answered; for
   * "0000" both are 4.
   */
  private int pin_length;

  /* Device id of the device with which pairing was done currently */
  private int pair_dev_id;

  /* To track bt events for a particular command */
  private int currentCmd = CMD_IDLE;

  /* to track UI state */
  private int currentState = 0;

  /**
   * Service link found by doConnect for the chosen key; zero means no existing link, so a new one
   * is created.
   */
  int connected_sl_id = 0;

  /* Set reason while setting pairResult to false This will be used as display
   * value */
  /* Needed only by pair. Connect and Disconnect does not have this */
  private int PairErrReason = -1;

  private int ConnectErrReason = -1;

  /**
   * Cleared when a confirm request arrives, which uses a passkey instead of a PIN;
   * clearDiscoverList sets it back to true.
   */
  private boolean needPIN = true;

  /**
   * Counts PIN replies sent while pairing; doPairing and clearDiscoverList reset it to zero.
   */
  private int PINRequestCount = 0;

  /**
   * Monitor used only for the 100 ms wait between a pair indication and the connect that follows
   * it.
   */
  private final Object lock = new Object();

  /* Constants for Error Reason */
  public static int PAIRERR_AUTHFAIL = 1;

  public static int CONNECTERR_HFUERR = 1;

  /**
   * Capacity of btDeviceList; once every slot is taken, further found devices are dropped.
   */
  private static final int MAXDISCOVERABLENUM = 50;

  public static int SUNKISTCOD = 2360344;

  /**
   * Values held by currentCmd. resetPairConnSts returns the command to CMD_IDLE only from
   * CMD_PAIR_CONN.
   */
  public static int CMD_IDLE = -1;

  public static int CMD_PAIR_CONN = 0;

  public static int CMD_CONNECT = 1;

  public static int CMD_DISCONNECT = 2;

  public static int CMD_UNPAIR = 3;

  /**
   * Package-private; other code gets the shared object through getInstance.
   */
  BtUiEventManager()
  {
    super(null, "BtUiEventManager");
    threadrun = true;
  }

  /* Initialize thread - Place Holder */
  protected boolean onInitialize()
  {
    return true;
  }

  public static BtUiEventManager getInstance()
  {
    if(instance == null)
    {
      instance = new BtUiEventManager();
    }
    return instance;
  }

  /**
   * Returns the device id stored by setNeedConfirmReq, with zero meaning no confirm is pending.
   * Logs at error level on every call.
   */
  public int IsNeedConfirmReq()
  {
    String msg = "IsNeedConfirmReq =  " + bNeedConfirmReq;
    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", msg);
    return bNeedConfirmReq;
  }

  public boolean IsPairResultAvailable()
  {
    return pairResultAvailable;
  }

  public void setPairResultAvailable(boolean s)
  {
    pairResultAvailable = s;
  }

  public boolean getPairResult()
  {
    return pairResult;
  }

  public void setPairResult(boolean s)
  {
    pairResult = s;
  }

  public boolean IsConnectResultAvailable()
  {
    return connectResultAvailable;
  }

  public void setConnectResultAvailable(boolean s)
  {
    connectResultAvailable = s;
  }

  public boolean getConnectResult()
  {
    return connectResult;
  }

  public void setConnectResult(boolean s)
  {
    connectResult = s;
  }

  public void setNeedConfirmReq(int s)
  {
    bNeedConfirmReq = s;
    String msg = "setNeedConfirmReq =  " + bNeedConfirmReq;
    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", msg);
  }

  public int getCurrentCmd()
  {
    return currentCmd;
  }

  /**
   * Logs each change of command at error level so the pair and connect sequence can be traced.
   */
  public synchronized void setCurrentCmd(int s)
  {
    currentCmd = s;
    String msg = "currentCmd =  " + currentCmd;
    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", msg);
  }

  public boolean IsDisconnectResultAvailable()
  {
    return disconnectResultAvailable;
  }

  public boolean getDisconnectResult()
  {
    return disconnectResult;
  }

  public void setDiscoveryState(boolean s)
  {
    discoverycomplete = s;
  }

  public void setThreadRun(boolean s)
  {
    threadrun = s;
  }

  public boolean getThreadRun()
  {
    return threadrun;
  }

  public int getPassKey()
  {
    return passKey;
  }

  public boolean getDiscoveryState()
  {
    return discoverycomplete;
  }

  /**
   * id is an index into btDeviceList, as returned by getDeviceIndex, not a device id; the slot
   * must hold an entry.
   */
  public String getDeviceName(int id)
  {
    return (btDeviceList[id].getName());
  }

  public BtDeviceInfo getDeviceInfo(int id)
  {
    return (btDeviceList[id]);
  }

  public String getDeviceStatus(int id)
  {
    return (btDeviceList[id].getStatus());
  }

  public void setDeviceStatus(int id, String status)
  {
    btDeviceList[id].setStatus(status);
  }

  public int getSelectedIndex()
  {
    return selectedEntry;
  }

  /**
   * selectedEntry is read by doCancel, by the pair indication handler that connects, and by the
   * disconnect handler that stores the new link id.
   */
  public synchronized void setSelectedIndex(int s)
  {
    selectedEntry = s;
  }

  /**
   * Number of filled slots at the front of btDeviceList; loops over the list stop here.
   */
  public int getDeviceCnt()
  {
    return device_cnt;
  }

  /**
   * States used in this class are 1 after the list is cleared, below 3 while discovering, 3 once
   * pairing starts, 5 while connecting, 7 while an old link is disconnected for a new one, and 8
   * when that disconnect call fails while a device is linked.
   */
  public void setCurrentState(int s)
  {
    currentState = s;
  }
  
  public int getCurrentState()
  {
    return currentState;
  }

  /* DO BT CANCEL Discovery */
  /*do BT pair with PIN "0000"*/
  public void doCancel()
  {
    
    // Ends discovery if it is still running, then pairs the selected entry with the fixed PIN. The
    // old result is cleared first so the UI cannot read it as the outcome of this attempt.
    pairResultAvailable = false;
    
    // Below state 3 discovery may still be running and must be cancelled. If the cancel fails,
    // pairing is reported as failed and never started.
    if (currentState < 3)
    {
      currentState = 3;
      /* do a bt cancel */
      if(jniNativeBt.btCancelDiscovery() != 0)
      {
        if(TraceDefaults.checkLevel(Level.ERROR))
        {
          TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
              "BT UI:  BT MAN call to BtCancel Failed!! ");
        }
        /* Pairing did not succeed. Reset */
        pairResult = false;
        pairResultAvailable = true;
        resetPairConnSts();
        return;
      }
      else
      {
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
              "BT UI: Cancelling Discovery  ");
        }
      }
    } else
    {
      // Discovery is already over, so only the state moves on to pairing.
      currentState = 3;
    
    }
    // selectedEntry must hold a valid list index, set through setSelectedIndex; the default of -1
    // would fail inside doPairing.
    doPairing("0000", selectedEntry);
    

  }
  
  /* DO BT PAIR with the given PIN */
  public void doPairing(String pin1, int index)
  {
    // Stores the PIN and device id for the PIN request that processGobalEvent answers later, then
    // asks the native layer to pair. Status 0 leaves the result pending until a pair indication
    // arrives.
    int status = 0;
    /* do a bt pair */
    currentState = 3;
    

    pairResultAvailable = false;
    pin = pin1.getBytes();
    pin_length = pin1.length();
    PINRequestCount = 0;
    // pair_dev_id is also used later by the PIN reply, by the re-pair on an unpair indication, and
    // by the connect after a disconnect.
    pair_dev_id = btDeviceList[index].getDeviceId();
    
    status = jniNativeBt.btPair(pair_dev_id);
    
    if(TraceDefaults.checkLevel(Level.ERROR))
    {
      TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
          "doPairing, status=" + status);
    }
    if(status != 0)
    {
      // Status 0x11 is reported as an immediate success with no pair indication awaited.
      if (status == 0x11) 
      {
        pairResult = true;
        pairResultAvailable = true;
      }
      else 
      {
        if(TraceDefaults.checkLevel(Level.ERROR))
        {
          TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
              "call to BtPair Failed!!");
        }

        // Status 1 sets no result, so pairResultAvailable stays false. Any other nonzero status is
        // reported as a failure and clears the pair-and-connect command.
        if(!(status == 1)) //cancel pairing event
        { 
          /* Pairing did not succeed. Reset */
          pairResult = false;
          pairResultAvailable = true;
          resetPairConnSts();
        }
        
      }
    }
    
  }

  /**
   * Narrows the value from AccessoryData to int; doConnect treats zero as "no link".
   */
  public int getConnectedSlid(int uuid)
  {
    int slid = 0;
    
    slid = (int)cip.accessories.AccessoryData.getConnectedSLID(uuid);
  
    return slid;
  }
  
  /**
   * Returns the list index of the first device with a nonzero service link id, or -1 when none has
   * one or the list is empty.
   */
  public int getConnectedIndex()
  {
    int deviceid = 0;
    for (int index = 0; index < device_cnt; index++)
    {
      if (btDeviceList != null)
      {
        if (btDeviceList[index].getServiceLinkId() != 0)
        {
          deviceid = index;
          return deviceid;
        }
      }
    }
    return -1;
  }
  
  /* DO BT Connect */
  public void doConnect(int index)
  {
    /* look up an existing service link matching the device class */
    int connected_lan = 255;
// Chooses the key passed to getConnectedSlid from the device's class: 34 for headsets, 39 then 38
// for computers and HFU devices, 255 otherwise. index must be a valid list index here.
if (isHeadset(btDeviceList[index].getCod()))
    {
      connected_lan = 34;
      connected_sl_id = getConnectedSlid(connected_lan);
    }
else if (isComputer(btDeviceList[index].getCod()) || isHFUProfile(btDeviceList[index].getCod()))
{
    /* try LAN 39 first, fall back to LAN 38 */
    connected_lan = 39;
    connected_sl_id = getConnectedSlid(connected_lan);
    if(connected_sl_id == 0)
    {
      connected_lan = 38;
      connected_sl_id = getConnectedSlid(connected_lan);
    }
}
else
{
    connected_sl_id = getConnectedSlid(connected_lan);
}
     
      String msg = "index:"+ index+" connected_sl_id:"+connected_sl_id;
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "doConnect", msg);
      // State 5 marks a connect in progress, and the previous result is cleared before the new
      // attempt.
      currentState = 5;
      connectResultAvailable = false;
      /* no existing link: create a new one */
      if (connected_sl_id == 0)
      {
        // No link exists, so a new service link is created for this device.
        int status = 0;
        if((index < 0) || (index >= btDeviceList.length))
        {
          return;
        }
        
        pair_dev_id = btDeviceList[index].getDeviceId();

        /* build the colon separated hex address string */
        String addr = new String();
        // Formats the address bytes as lowercase two-digit hex joined by colons. For example,
        // bytes {0x00, 0x1A, -13} give "00:1a:f3", since -13 becomes 256 - 13 = 243.
        for (int k = 0; k < btDeviceList[index].getAddr().length; k++)
        {
          byte b = btDeviceList[index].getAddr()[k];
          int temp = 0;
          if (b < 0)
          {
            temp = 256 + b; /* convert signed byte to unsigned value */
          }
          else
          {
             temp = b; /* b is positive */
          }
          String strtemp = Integer.toHexString(temp);
        
          // Values up to 0xf give one hex digit from toHexString, so a leading zero keeps every
          // field two characters wide.
          if(temp <= 0xf)
          {
            strtemp = "0" + strtemp; 
          }
          addr = addr + strtemp;
          if (k < btDeviceList[index].getAddr().length-1)
          {
            addr = addr + ":";
          }
        }
         
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
          String debugMsg = "do connect at addr =" + addr +
                                       " channel = " +
                                       btDeviceList[index].getChannel() +
                                       " cod = " +
                                       btDeviceList[index].getCod();
        }
        // Computers and HFU-class devices get profile 0x111F, and every other device gets 0x111E.
        // The disconnect handler makes the same choice.
        int hfuOrHfgProfile = (isHFUProfile(btDeviceList[index].getCod()) || isComputer(btDeviceList[index].getCod()))?0x111F:0x111E;
        //connect and create service link
        
        status = jniNativeBt.btCreateServiceLink(pair_dev_id, hfuOrHfgProfile);
        // A negative status means the link was not created. A non-negative one is the new service
        // link id, stored on the entry so getConnectedIndex and later disconnects can find it.
        if (status < 0) //btman error
        {
          if(TraceDefaults.checkLevel(Level.ERROR))
          {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                                           "call to BtConnect Failed!!");
          }
           /* Connecting to headset did not succeed. Reset */
          connectResult = false;
          connectResultAvailable = true;
          resetPairConnSts();
        }
        else
        {
          if(TraceDefaults.checkLevel(Level.DEBUG))
          {
              String linkMsg = "Service link id returned is " + status;
              TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                                                    linkMsg);
          }
          btDeviceList[index].setServiceLinkId(status);
          String setMsg = "btDeviceList[" + index + "].setServiceLinkId:" + status;
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "doConnect", setMsg);
        }
        
        // Issued after the create attempt in either outcome, using the formatted address.
        jniNativeBt.btConnectHidByAddress(addr);
      }
      else
      {
        // Index of the device that currently owns a link, or -1.
        int temp_index = getConnectedIndex();
        pair_dev_id = btDeviceList[index].getDeviceId();
        /* One device is already connected */
        currentState = 7;
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
           TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                                           "BT UI: STATE : DISCONNECTING");
        }
        // State stays 7 when this call returns 0, and the disconnect indication then creates the
        // link for pair_dev_id. A nonzero return moves to state 8 only when some device is linked.
        int status = jniNativeBt.btDisconnectServiceLink(connected_sl_id);
        if (status != 0)
        {
          if(temp_index != -1)
          {
            currentState = 8;
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
              TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "DISCONNECTED ");
            }
          }
        }
      }
  }


  /* thread Loop */
  public void onRun()
  {
    /* create a list of BT devices */
    btDeviceList = new BtDeviceInfo[MAXDISCOVERABLENUM];

    // The event loop below never exits. Each exception is logged and the next event is fetched, so
    // a bad event cannot stop the thread.
    if(TraceDefaults.checkLevel(Level.DEBUG))
    {
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
          "BT UI: *****: In onRun of Bt event thread ");
    }
    // Runs the event thread at normal priority.
    this.setPriority(Thread.NORM_PRIORITY);
    BtEventInfo event;
    while (true)
    {
      try
      {
        /* Get Event from the BT Man */
        
        event = (BtEventInfo) jniNativeBt.btGetEvent();

        // A null from the native layer is skipped without routing.
        if (event == null)
        {
          if(TraceDefaults.checkLevel(Level.DEBUG))
          {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "event is NULL- Ignored");
          }
          continue;
        }

        TraceDefaults.traceInterface.debug(this.getClass().getName(),
            "?", "BT UI:  event thread get BT Event *************** " +
            "devId: " + event.devId +
            " slId: " + event.slId +
            " channelId: " + event.channelId +
            " event: " + Type.get(event.eventType));

        // processGobalEvent always runs first. When threadrun is true, its return value is
        // replaced by that of processEvent. For example, a PIN code request returns true from
        // processGobalEvent but false from processEvent, so it is still forwarded.
        boolean result = processGobalEvent(event);
        
        if (threadrun == true)
        {
          result = processEvent(event);
        }

        if (result == true)
        {
          if(TraceDefaults.checkLevel(Level.ERROR))
          {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                                           "Processed by BtUiEventManager");
          }
          continue;
        }
        // Events this class does not consume are offered to the EmbraceCc adapter first and to the
        // HFG manager second; only the first that supports an event gets it.
        if(EmbraceCcAdapter.getInstance().isSupportedEvent(event))
        {
          EmbraceCcAdapter.getInstance().processBtHfuEvent(event);
        }
        else if(BtHfgEventManager.isSupportedEvent(event))
        {
          BtHfgEventManager.getInstance().processBtHfgEvent(event);

        }
        else
        {
          /*event not supported as yet */
          if(TraceDefaults.checkLevel(Level.ERROR))
          {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                                           "Unsupported Event");
          }
        }

      } catch (Exception exp)
      {
        // Logs only a fixed text; the exception itself is not recorded.
        TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "bt event thread error ");
      }
    }// While Loop
  }

  /**
   * Masks bits 8-12 of the class of device and compares them. For example, cod 0x200404 & 0x1f00
   * gives 0x0400, so isHeadset is true and this method and isComputer are false.
   */
  public boolean isHFUProfile(int cod)
  {
    int majorDevice = cod & 0x1f00;
    if (majorDevice == 0x0200)
    {
      return true;
    }
    return false;
  }

  public boolean isComputer(int cod)
  {
    int majorDevice = cod & 0x1f00;
    if (majorDevice == 0x0100)
    {
      return true;
    }
    return false;
  }

  public boolean isHeadset(int cod)
  {
    int majorDevice = cod & 0x1f00;
    if (majorDevice == 0x0400)
    {
      return true;
    }
    return false;
  }

  public void provokeShutDown()
  {

  }

  /* Get the list index of the device with the passed ID */
  public int getDeviceIndex(int devId)
  {
    // Linear search over the filled slots that returns the list index for a device id, or -1 if
    // the id is absent.
    for(int index = 0; index < device_cnt; index++)
    {
      if((btDeviceList[index] != null) &&
         (btDeviceList[index].getDeviceId() == devId))
      {
        return index;
      }
    }
    return -1;
  }

  /* Called when Discover is pressed or if Browse screen is exited */
  public void clearDiscoverList()
  {
    // Each entry's id, name and class are blanked before its slot is nulled, so any caller still
    // holding it from getDeviceInfo sees an emptied device.
    if(btDeviceList != null)
    {
      for(int index = 0; index < MAXDISCOVERABLENUM; index++)
      {
        if(btDeviceList[index] != null)
        {
          btDeviceList[index].setDeviceId(0);
          btDeviceList[index].setName("");
          btDeviceList[index].setCod(0);
          btDeviceList[index] = null;
        }
      }
    }
    device_cnt = 0;
    discoverycomplete = false;
    // State 1 is below 3, so discovery-complete events restart discovery and PIN requests are
    // ignored until pairing starts again.
    currentState = 1;
    PINRequestCount = 0;
    setNeedPIN(true);
    if(TraceDefaults.checkLevel(Level.DEBUG))
    {
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "clearDiscoverList exit discover");
    }
  }

  /* process the BTM events */
  private boolean processEvent(BtEventInfo event)
  {
    // Returns true when the event is fully handled here and false when onRun should forward it to
    // the other managers.
    BtEventInfo.Type type = BtEventInfo.Type.get(event.eventType);

    if(TraceDefaults.checkLevel(Level.DEBUG))
    {
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "processEvent", "BT UI: EventType - " + type + " status = " + event.status + " devid= " + event.devId);
    }
    // A found device goes into the first empty slot. Because slots fill without gaps, every
    // existing entry is checked for the same id before that slot is reached. An empty name is
    // ignored at the first slot that does not match, and a duplicate id is consumed without
    // change.
    if (Type.BT_EVENT_DEVICE_FOUND == type)
    {
      int index = 0;
      while (index < MAXDISCOVERABLENUM) //0x32, for index < 50
      {
        if ((btDeviceList[index] != null) && (btDeviceList[index].getDeviceId() == event.devId))
        {
          if(TraceDefaults.checkLevel(Level.DEBUG))
          {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Device already in list ");
          }
          return true;
        } 
        else if (event.name.length() > 0)
        {
          // An event with a name but a devId of zero or less is never stored. The scan then runs
          // to the end and is logged as a full list.
          if ((event.devId > 0) && (btDeviceList[index] == null))
          {
            btDeviceList[index] = new BtDeviceInfo();
            btDeviceList[index].setDeviceId(event.devId);
            btDeviceList[index].setName(event.name);
            btDeviceList[index].setAddr(event.bdAddr);
            btDeviceList[index].setCod(event.cod);
            btDeviceList[index].setStatus(PhraseTags.getPhraseText(8059));
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
              TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: Device added to the list:  " + event.devId);
            }
            ++device_cnt;
            break;
          }
        } 
        else
          {
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
              TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "No Name Available for Found Device - Ignored");
            }
            return true;
          }
        index++;
      }
      // index reaches MAXDISCOVERABLENUM only when no slot was used.
      if ((index == MAXDISCOVERABLENUM) && TraceDefaults.checkLevel(Level.DEBUG))
      {
        String msg = "DeviceList is full  ";
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
      }
      return true;
    }
    else if (Type.BT_EVENT_DEV_DISCOVERY_COMPLETE == type)
    {
      // While the state is below 3, each completed discovery starts another, so scanning continues
      // until pairing begins.
      if(TraceDefaults.checkLevel(Level.DEBUG))
      {
        String msg = "BT UI: Discovery Complete Event Received";
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
      }
      /* Try Discover again */
      if (currentState < 3)
      {
        jniNativeBt.btDiscoverDevices(2, false);
      }
      return true;
    } 
    else if (Type.BT_EVENT_PIN_CODE_REQ == type)
    {
      // Answering the PIN request is left to processGobalEvent; returning false lets the event be
      // forwarded.
      return false;
    }
    else if (Type.BT_HID_CONNECT_IND == type)
    {
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "HID CONNECTION IND");
      return true;
    }
    else if (Type.BT_EVENT_PAIR_IND == type)
    {
      // Pair indications count only once pairing has started, that is, at state 3 or above.
      if (!(currentState < 3))
      {
        // Status 65541 is the only value treated as failure here; any other status is taken as
        // success.
        if (event.status == 65541)
        {
          /* Pairing did not succeed. Reset */
          pairResult = false;
          pairResultAvailable = true;
          resetPairConnSts();
        } else
        {
          /* Pairing succeeded. Connect to UUID */
          pairResult = true;
          pairResultAvailable = true;

          int index = getDeviceIndex(event.devId);
          // Headsets get one automatic retry if the first connect attempt fails; the connect
          // indication handler uses this.
          if((index != -1) && (isHeadset(btDeviceList[index].getCod())))
          {
            btDeviceList[index].enableRetryConnect();
          }
          
          /* wait 100 ms before connecting */
          synchronized (lock) 
          {
            // Waits 100 ms in total. After an early wake-up the remaining time is recomputed, so
            // waking at 40 ms leaves a further 60 ms wait.
            long waitTime = 100;  // ms
            long currentTime = System.currentTimeMillis();
            long timeoutTime = currentTime + waitTime;
            while (currentTime < timeoutTime)
            {
              try 
              {
                lock.wait(waitTime);
              }
              catch (InterruptedException e)
              {
                //clear the interrupt flag and keep waiting
                Thread.interrupted();
                // The finally block still runs after this continue, so the remaining time is
                // updated before the loop test.
                continue;
              }
              finally
              {
                currentTime = System.currentTimeMillis();
                if (currentTime < timeoutTime)
                {
                  waitTime = timeoutTime - currentTime;
                }
              }
            }
          }
          
          
          // Connects the selected entry, not necessarily the device named in the event.
          doConnect(getSelectedIndex());
          
        }
      }
      else
      {
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
          String msg = "Not in Pairing State - ignore Pair IND";
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                    msg);
        }
      }
      return true;
    }
    else if (Type.BT_EVENT_UNPAIR_IND == type)
    {
      // Below state 3 the indication is ignored. Otherwise status 0 pairs pair_dev_id again and
      // any other status is reported as a pair failure.
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "processEvent BT_EVENT_UNPAIR_IND", "currentCmd: " + currentCmd);
      if (currentState < 3)
      {
        if(TraceDefaults.checkLevel(Level.ERROR))
        {
          TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Not in Pairing State - ignore unpair request");
        }
        return true;
      }
      if(event.status == 0)
      {
        int status = jniNativeBt.btPair(pair_dev_id);
        if(status != 0)
        {
          if(TraceDefaults.checkLevel(Level.ERROR))
          {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "accessories.bluetooth.BtCalltoBtPairFailed",
                                                 "BT UI:  BT MAN call to BtPair Failed!! ");
          }

          /* Pairing did not succeed. Reset */
          pairResult = false;
          pairResultAvailable = true;
        }
      } 
      else
      {
        if(TraceDefaults.checkLevel(Level.ERROR))
        {
          TraceDefaults.traceInterface.error(this.getClass().getName(), "accessories.bluetooth.BtCalltoBtunPairFailed",
                                                 "BT UI:  BT MAN call to BtunPair Failed!! ");
        }
        /* Pairing did not succeed. Reset */
        pairResult = false;
        pairResultAvailable = true;
      }
      return true;
    }
    
    else if (Type.BT_EVENT_SVC_LINK_CONNECT_IND == type)
    {
      // Returns false on every path, so the UI is notified through the other managers even when a
      // retry is under way.
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "processEvent BT_EVENT_SVC_LINK_CONNECT_IND", "currentCmd: " + currentCmd);
      
      int index = getDeviceIndex(event.devId);

      // On failure the result is set, but the flags are not completed when a retry is taken, so
      // the retried connect supplies the final outcome.
      if (event.status != 0) //operation failed
      {
        connectResult = false;
        // retry connect if enabled for the device
        if((index != -1) && (btDeviceList[index].isRetryConnectEnabled()))
        {
          if(TraceDefaults.checkLevel(Level.INFO))
          {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "***Retry connect as first try failed...***");
          }
          //retry connect only for headsets
          btDeviceList[index].disableRetryConnect();
          // Retry is disabled before reconnecting, so a second failure finishes the attempt
          // instead of retrying again.
          doConnect(getDeviceIndex(event.devId));
          return false; // to fire connect event to UI on retry success or failure
        }

      } 
      else 
      {
        // connect was success. update the serviceLinkId in deviceList
        
        if (index == -1)
        {
          if (TraceDefaults.checkLevel(Level.DEBUG))
          {
            String msg = "BT UI: Got Connect for Device not in List " + event.devId;
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
          }
        } 
        else
        {
          if(TraceDefaults.checkLevel(Level.DEBUG))
          {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI:  Setting Connect_Sli_ID  ");
          }
          // Records the link id from the event, which getConnectedIndex and later disconnects
          // read.
          btDeviceList[index].setServiceLinkId(event.slId);
          String msg = "btDeviceList[" + index + "].setServiceLinkId:" + event.slId;
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "processEvent BT_EVENT_SVC_LINK_CONNECT_IND", msg);
        }

        connectResult = true;
      }

      if(index != -1)
      {
        btDeviceList[index].disableRetryConnect();
      }

      connectResultAvailable = true;
      resetPairConnSts();

      return false;

    }
    
    else if (Type.BT_EVENT_SVC_LINK_DISCONNECT_IND == type)
    {
      // On success the disconnected device's link id is cleared, and a pending switch to a new
      // device is continued.
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "processEvent BT_EVENT_SVC_LINK_DISCONNECT_IND", "currentCmd: " + currentCmd);
      if (event.status == 0) 
      {
        //if success
        int index = getDeviceIndex(event.devId);
        if (index == -1)
        {
          if(TraceDefaults.checkLevel(Level.DEBUG))
          {
            String msg = "BT UI: Got Disconnect for Device not in List " + event.devId;
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
          }
        }

        disconnectResult = true;

        // State 7 means doConnect disconnected the old link to free the way for pair_dev_id. The
        // new link is created here, and pair_dev_id must be in the list for its class lookup.
        if(currentState == 7)//indicate it was disconnecting its previous device for the new one. 
        {
          currentState = 5;
          int hfuOrHfgProfile = (isHFUProfile(btDeviceList[getDeviceIndex(pair_dev_id)].getCod()) || 
                                  isComputer(btDeviceList[getDeviceIndex(pair_dev_id)].getCod()))?0x111F:0x111E;
          int status = jniNativeBt.btCreateServiceLink(pair_dev_id, hfuOrHfgProfile);
          if (status<0)
          {
            if(TraceDefaults.checkLevel(Level.ERROR))
            {
              TraceDefaults.traceInterface.error(this.getClass().getName(), "accessories.bluetooth.BtCalltoBtConnectFailed",
                                                 "BT UI:  BT MAN call to BtConnect Failed!! ");
            }
            
            connectResult = false;
            connectResultAvailable = true;
          }
          else
          {
            // The new link id is stored on the selected entry, so selectedEntry must still point
            // at the device being connected.
            btDeviceList[selectedEntry].setServiceLinkId(status);
            String msg = "btDeviceList[" + selectedEntry + "].setServiceLinkId:" + status;
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "processEvent", msg);
          }
        }
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: Setting Status to blank ");
        }
        
        if (index != -1)
        {
          btDeviceList[index].setServiceLinkId(0);
          String msg = "btDeviceList[" + index + "].setServiceLinkId:" + 0;
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "processEvent BT_EVENT_SVC_LINK_DISCONNECT_IND", msg);
        }

      } 
      else 
      {
        disconnectResult = false;
      }
      disconnectResultAvailable = true;
      // Returning false lets the other managers also react to the disconnect.
      return false;//fall through to the other event handlers
    } 
    else if (Type.BT_EVENT_CONFIRM_REQ == type)
    {
      // Only logged here; the confirm itself is handled in processGobalEvent.
      if(TraceDefaults.checkLevel(Level.DEBUG))
      {
          String msg = "Comfirm Request received!! devId =" + event.devId;
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
      }
    } 
    else if(Type.BT_EVENT_BTMAN_COMM_ERR == type)
    {
      if(TraceDefaults.checkLevel(Level.ERROR))
      {
        String msg = "BT MAN communication error Event";
        TraceDefaults.traceInterface.error(this.getClass().getName(), "?", msg);
      }
      
      try
      {
        // Sleeps 3 s on the event thread, which also delays fetching the next event.
        Thread.sleep(3000);
      } 
      catch (Exception expobj)
      {
        TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Thread Sleep Exception");
      }
      
      return true;
    }

    // Event types not matched above are always forwarded.
    return false;
  }

  public int GetPairErrReason()
  {
    return PairErrReason;
  }

  public int GetConnectErrReason()
  {
    return ConnectErrReason;
  }

  public int GetPINRequestCount()
  {
    return PINRequestCount;
  }

  public void SetPINRequestCount(int val)
  {
    PINRequestCount = val;
  }

  public boolean getNeedPIN()
  {
    return needPIN;
  }

  public void setNeedPIN(boolean s)
  {
    needPIN = s;
  }

  /**
   * Handles events that must be acted on whatever the UI state and regardless of threadrun. It
   * returns true only for a confirm request with a nonzero device id and for PIN code requests.
   */
  private boolean processGobalEvent(BtEventInfo event)
  {
    BtEventInfo.Type type = BtEventInfo.Type.get(event.eventType);
    
    if(TraceDefaults.checkLevel(Level.DEBUG))
    {
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "processGobalEvent", "BT UI: EventType - " + type + " status = " + event.status + " devid= " + event.devId);
    }
    // On stack start, the headset profile setting is set and committed and the subsystem operation
    // status is reset. After a 200 ms pause, any pending event wait is cleared; the event is still
    // passed on afterwards.
    if (Type.BT_EVENT_BT_START == type)
    {
      /* BT START EVENT received */
      TraceDefaults.traceInterface.error(this.getClass().getName(), "START"," BT START");

      BooleanProperty profileProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.profile.headset");
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "processGobalEvent", "Headset profile");
      profileProp.setValue(true);
      profileProp.setPropertyChanged();
      profileProp.commit();
      
      /* reset operation status for bt subsys */
      BTDevData.resetbtSubsysOpStatus();
      BTDevData.setbtOpDevId(0);
      
      try 
      {
          Thread.sleep (200); // give a little bit of time for accessories to update
      } 
      catch (InterruptedException s) 
      {
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "processGobalEvent", "Thread exception during sleep to wait accessories update");
      }

      // to ensure any previous pending event is cleared 
      BooleanProperty bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.eventwait");
      bProp.setValue(false);
      bProp.setPropertyChanged();
    }
    else if (Type.BT_EVENT_BT_STOP == type)
    {
      TraceDefaults.traceInterface.error(this.getClass().getName(), "STOP"," BT STOP");
    }
    else if (Type.BT_EVENT_CONFIRM_REQ == type)
    {
      if(TraceDefaults.checkLevel(Level.DEBUG))
      {
          String msg = "Comfirm Request received!! devId =" + event.devId;
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
      }

      // A confirm request replaces PIN entry, so needPIN is cleared.
      needPIN = false;

      IntegerProperty gp = 
        (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.confirmreqinprogress");

      gp.setValue(event.devId);

      passKey = event.passkey;

      // The device id doubles as the pending flag, so a devId of 0 skips the popup and the event
      // is not consumed.
      setNeedConfirmReq(event.devId);

      //popup a window showing the pass key to confirm
      if (IsNeedConfirmReq() != 0)
      {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "BT_EVENT_CONFIRM_REQ !!", "BT UI: EventType - " + type + " status = " + event.status + " devid= " + event.devId);
        Service service = SystemManager.getService(cip.mmgr.IMediaManager.class);

        if (service != null)
        {
          IMediaManager ctrl = (IMediaManager)(service.getInterface(cip.mmgr.IMediaManager.class));
          try
          {
            // Any exception from the popup is ignored, and the pending confirm is still cleared
            // below.
            ctrl.popupAlert(2, new Integer(IsNeedConfirmReq()),
                PhraseTags.getPhraseText(4511),
                PhraseTags.MAKE_SURE_CODE.toString(getPassKey(), event.name));
          }
          catch (Exception e)
          {
          }
        }
      
        
        // Pending state is cleared right after the popup is requested.
        setNeedConfirmReq(0);
        return true;
      }
    }
    else if (Type.BT_EVENT_PIN_CODE_REQ == type)
    {
      // A PIN is supplied only once pairing has started. The reply uses the PIN and device id
      // stored by doPairing, not the id in the event.
      if((currentState >= 3))
      {
        PINRequestCount++;
        
        jniNativeBt.btPinCodeReqReply(pair_dev_id, pin, pin_length);
      }
      else
      {
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
          String msg = "Not in Pairing State - ignore pin request";
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
        }
      }
      // PIN requests are consumed here in every state.
      return true;
    }else if (Type.BT_EVENT_PBAP == type)
    {
    	// A devId of -1 marks PBAP syncing and updates the mobile header state; the event is still
    	// passed on.
    	if (event.devId == -1)
    	{
    		BtPBAPListProperty.PBAPSyncing = 1;
    		EmbraceCcAdapter.getInstance().setHeaderMobileState(2, false);
    	}
    }
    return false;
  }
  
  /**
   * Only the pair-and-connect command is returned to idle; any other current command is left as it
   * is.
   */
  public void resetPairConnSts()
  {
    if (getCurrentCmd() == CMD_PAIR_CONN)
    {
      setCurrentCmd(CMD_IDLE);
    }
  }
}
