/*
 * Defines the sidecar display and headset operations as asynchronous messages. A caller holds a
 * Proxy, whose methods pack each call's arguments into a SidecarInterfaceMessage under a fixed ID
 * and hand it to a message sink; none of them returns a result. On the receiving side, Dispatcher
 * checks the family, reads the ID and calls the matching method on the real implementation with
 * the same fields unpacked. Proxy and Dispatcher must agree on which field carries each argument.
 * A new operation needs an interface method, an ID constant, a Proxy method, a Dispatcher case
 * and, if needed, a constructor.
 */
package cip.sidecar;

import cip.callagent.CallControlState;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.userio.IInputListener;

public interface ISidecar extends Interface
{
  // Get the family associated with this interface
  public static final MessageFamily FAMILY =
      new MessageFamily()
      {
        // Get id for this family
        public short getID()
        {
          // Dispatcher compares incoming messages to this ID alone before casting, so any message
          // whose family reports this number is decoded as a sidecar message.
          return 5376;
        }

        // Create a proxy to this interface
        public InterfaceProxy createProxy(MessageSink sink)
        {
          // A proxy built for this family turns each interface call into a message for the given
          // sink.
          return new Proxy(sink);
        }
      };

  // Methods of interface ...
  void setText(int id, String text, boolean scrollable, boolean highlight, boolean animation);
  /**
   * Argument order matters on the wire: id travels in param1, state in callState, callListState in
   * param3 and loopCount in param4.
   */
  void setState(int id, CallControlState state, int callListState, int loopCount);
  void setCallInfo(int callInfo);
  void setIcon(int id, int code);
  void start();
  void stop();
  void setContrast(int value, int loopCount);
  void contrastUp(int loopCount, int step);
  void contrastDown(int loopCount, int step);
  void setBrightness(int value, int loopCount);
  void brightnessUp(int loopCount, int step);
  void brightnessDown(int loopCount, int step);
  void displayOn();
  void displayOff();
  void setPage(int next);
  void addListener(IInputListener listener, int position);
  void removeListener(IInputListener listener, int position);
  void auxHeadsetCallState(boolean loudspeakerMode, boolean shouldExit);
  void setHeadsetDectLink(boolean status);
  void syncHeadsetMute(boolean isMuted);
  void auxHeadsetRingerPref(int ringerPref);


  // Dispatcher for incoming messages
  final static class Dispatcher implements MessageSink
  {
    // Listener being fed
    private final ISidecar listener;

    // Create a dispatcher to handle incoming messages
    public Dispatcher(ISidecar listener)
    {
      // The dispatcher holds the implementation that receives every decoded call; messages arrive
      // through sinkMessage.
      this.listener = listener;
    }

    // Decode and sink a message
    public void sinkMessage(Message aMsg)
    {
      // Delegates to the static helper, so the decoding logic does not depend on dispatcher state.
      ISidecar.Dispatcher.sinkMessage(listener, aMsg);
    }

    // Sink message, relies on static so this interface can be used mainly
    // as a straight interface definition
    private static void sinkMessage(ISidecar xface, Message msg)
    {
      // Lift out of message object
      if (msg.getFamily().getID() == ISidecar.FAMILY.getID())
      {
        // The cast is valid because each Proxy method builds this message class with FAMILY, the
        // family tested just above.
        SidecarInterfaceMessage sMsg = (SidecarInterfaceMessage) msg;

        // An ID with no case below is dropped with no call and no error.
        switch (msg.getID())
        {
          case SidecarInterfaceMessage.ID_SET_TEXT:
            // stringParam is private, but this dispatcher can read it because both classes are
            // nested in ISidecar.
            xface.setText(sMsg.param1, sMsg.stringParam, sMsg.boolParam1,
                          sMsg.boolParam2, sMsg.boolParam3);
            break;

          case SidecarInterfaceMessage.ID_SET_STATE:
            // param2 is not used for this message, which is why callListState sits in param3.
            xface.setState(sMsg.param1, sMsg.callState, sMsg.param3, sMsg.param4);
            break;

          case SidecarInterfaceMessage.ID_SET_CALL_INFO:
            xface.setCallInfo(sMsg.param1);
            break;

          case SidecarInterfaceMessage.ID_START:
            xface.start();
            break;

          case SidecarInterfaceMessage.ID_STOP:
            xface.stop();
            break;

          case SidecarInterfaceMessage.ID_SET_ICON:
            // The icon id travels in param1 and the code in param2.
            xface.setIcon(sMsg.param1, sMsg.param2);
            break;

          case SidecarInterfaceMessage.ID_CONTRAST_UP:
            // For the up and down calls, loopCount is in param1 and the step or increment in
            // param2.
            xface.contrastUp(sMsg.param1, sMsg.param2);
            break;

          case SidecarInterfaceMessage.ID_CONTRAST_DOWN:
            xface.contrastDown(sMsg.param1, sMsg.param2);
            break;

          case SidecarInterfaceMessage.ID_SET_CONTRAST:
            // For the set calls the order is reversed: the value is in param1 and loopCount in
            // param2.
            xface.setContrast(sMsg.param1, sMsg.param2);
            break;

          case SidecarInterfaceMessage.ID_BRIGHTNESS_UP:
            xface.brightnessUp(sMsg.param1, sMsg.param2);
            break;

          case SidecarInterfaceMessage.ID_BRIGHTNESS_DOWN:
            xface.brightnessDown(sMsg.param1, sMsg.param2);
            break;

          case SidecarInterfaceMessage.ID_SET_BRIGHTNESS:
            xface.setBrightness(sMsg.param1, sMsg.param2);
            break;

          case SidecarInterfaceMessage.ID_DISPLAY_ON:
            xface.displayOn();
            break;

          case SidecarInterfaceMessage.ID_DISPLAY_OFF:
            xface.displayOff();
            break;

          case SidecarInterfaceMessage.ID_SET_PAGE:
            xface.setPage(sMsg.param1);
            break;

          case SidecarInterfaceMessage.ID_ADD_LISTENER:
            // The listener travels in its own field, and its position in param1.
            xface.addListener(sMsg.listener, sMsg.param1);
            break;

          case SidecarInterfaceMessage.ID_REMOVE_LISTENER:
            xface.removeListener(sMsg.listener, sMsg.param1);
            break;

          case SidecarInterfaceMessage.ID_AUX_HEADSET_CALL_STATE:
            // loudspeakerMode is in boolParam1 and shouldExit in boolParam2, matching the
            // two-boolean constructor.
            xface.auxHeadsetCallState(sMsg.boolParam1, sMsg.boolParam2);
            break;
          
          case SidecarInterfaceMessage.ID_SET_HEADSET_DECT_LINK:
            xface.setHeadsetDectLink(sMsg.boolParam1);
            break;

          case SidecarInterfaceMessage.ID_SET_HEADSET_MUTE:
              xface.syncHeadsetMute(sMsg.boolParam1);
              break;
            
          case SidecarInterfaceMessage.ID_AUX_HEADSET_RINGER_PREF:
            // ringerPref travels in param1 through the single-int constructor.
            xface.auxHeadsetRingerPref(sMsg.param1);
            break;
        }
      }
    }
  }

  //Interface proxy for sending the messages on the thread
  final static class Proxy extends InterfaceProxy implements ISidecar
  {
    // Create instance of proxy
    public Proxy(MessageSink sink)
    {
      // The sink receives every message this proxy builds.
      super(sink);
    }

    // Send methods
    public void setText(int id, String text, boolean scrollable, boolean highlight, boolean animation)
    {
      // Each proxy method only builds a message and passes it to the sink; the implementation's
      // method runs when the dispatcher decodes it.
      getSink().sinkMessage(new SidecarInterfaceMessage(this,
        SidecarInterfaceMessage.ID_SET_TEXT, id, text, scrollable, highlight, animation));
    }

    public void setState(int id, CallControlState state, int callListState, int loopCount)
    {
      // Uses the call-state constructor, which leaves param2 at 0.
      getSink().sinkMessage(new SidecarInterfaceMessage(this,
        SidecarInterfaceMessage.ID_SET_STATE, id, state, callListState, loopCount));
    }

    public void setIcon(int id, int code)
    {
      // id and code fill param1 and param2 of the two-int constructor.
      getSink().sinkMessage(new SidecarInterfaceMessage(this,
        SidecarInterfaceMessage.ID_SET_ICON, id, code));
    }

    public void setCallInfo(int flags)
    {
      // The argument is named flags here but arrives at the implementation as callInfo through
      // param1.
      getSink().sinkMessage(new SidecarInterfaceMessage(this,
        SidecarInterfaceMessage.ID_SET_CALL_INFO, flags));
    }

    public void start()
    {
      // Operations without arguments use the ID-only constructor, so every parameter field keeps
      // its default.
      getSink().sinkMessage(new SidecarInterfaceMessage(this, 
        SidecarInterfaceMessage.ID_START));
    }

    public void stop()
    {
      getSink().sinkMessage(new SidecarInterfaceMessage(this, 
        SidecarInterfaceMessage.ID_STOP));
    }

    public void contrastUp(int loopCount, int steps)
    {
      getSink().sinkMessage(new SidecarInterfaceMessage(this, 
        SidecarInterfaceMessage.ID_CONTRAST_UP, loopCount, steps));
    }

    public void contrastDown(int loopCount, int steps)
    {
      getSink().sinkMessage(new SidecarInterfaceMessage(this, 
        SidecarInterfaceMessage.ID_CONTRAST_DOWN, loopCount, steps));
    }

    /**
     * The value goes first here, unlike contrastUp and contrastDown, where loopCount comes first;
     * the dispatcher reads them in the same order.
     */
    public void setContrast(int value, int loopCount)
    {
      getSink().sinkMessage(new SidecarInterfaceMessage(this, 
        SidecarInterfaceMessage.ID_SET_CONTRAST, value, loopCount));
    }

    public void brightnessUp(int loopCount, int increment)
    {
      getSink().sinkMessage(new SidecarInterfaceMessage(this, 
        SidecarInterfaceMessage.ID_BRIGHTNESS_UP, loopCount, increment));
    }

    public void brightnessDown(int loopCount, int increment)
    {
      getSink().sinkMessage(new SidecarInterfaceMessage(this, 
        SidecarInterfaceMessage.ID_BRIGHTNESS_DOWN, loopCount, increment));
    }

    public void setBrightness(int value, int loopCount)
    {
      getSink().sinkMessage(new SidecarInterfaceMessage(this, 
        SidecarInterfaceMessage.ID_SET_BRIGHTNESS, value, loopCount));
    }

    public void displayOn()
    {
      getSink().sinkMessage(new SidecarInterfaceMessage(this, 
        SidecarInterfaceMessage.ID_DISPLAY_ON));
    }

    public void displayOff()
    {
      getSink().sinkMessage(new SidecarInterfaceMessage(this, 
        SidecarInterfaceMessage.ID_DISPLAY_OFF));
    }

    public void setPage(int id)
    {
      getSink().sinkMessage(new SidecarInterfaceMessage(this, 
        SidecarInterfaceMessage.ID_SET_PAGE, id));
    }

    public void addListener(IInputListener l, int id)
    {
      // The listener object itself is carried in the message, and position travels in param1.
      getSink().sinkMessage(new SidecarInterfaceMessage(this,
        SidecarInterfaceMessage.ID_ADD_LISTENER, l, id));
    }

    public void removeListener(IInputListener l, int id)
    {
      getSink().sinkMessage(new SidecarInterfaceMessage(this,
        SidecarInterfaceMessage.ID_REMOVE_LISTENER, l, id));
    }

    public void auxHeadsetCallState(boolean loudspeakerMode, boolean shouldExit)
    {
      // The two flags map to boolParam1 and boolParam2 in this order.
      getSink().sinkMessage(new SidecarInterfaceMessage(this,
        SidecarInterfaceMessage.ID_AUX_HEADSET_CALL_STATE, loudspeakerMode, shouldExit));
    }

    public void setHeadsetDectLink(boolean status)
    {
      // Single-flag operations use the one-boolean constructor, which fills only boolParam1.
      getSink().sinkMessage(new SidecarInterfaceMessage(this,
        SidecarInterfaceMessage.ID_SET_HEADSET_DECT_LINK, status));
    }
    
    public void syncHeadsetMute(boolean isMuted)
    {
        getSink().sinkMessage(new SidecarInterfaceMessage(this,
            SidecarInterfaceMessage.ID_SET_HEADSET_MUTE, isMuted));
    }
    public void auxHeadsetRingerPref(int ringerPref)
    {
      getSink().sinkMessage(new SidecarInterfaceMessage(this,
        SidecarInterfaceMessage.ID_AUX_HEADSET_RINGER_PREF, ringerPref));
    }
  }

  // Message class helping Dispatcher send the messages   
  final static class SidecarInterfaceMessage extends ParamMessage
  {
    /**
     * These values are the message IDs that the dispatcher's switch matches, so each one must be
     * unique; duplicate case labels would not compile. The numbering skips 10 to 15 and 26 to 31.
     */
    private static final short ID_SET_TEXT = 1;
    private static final short ID_SET_STATE = 2;
    private static final short ID_SET_CALL_INFO = 3;
    private static final short ID_START = 4;
    private static final short ID_STOP = 5;
    private static final short ID_SET_ICON = 6;
    private static final short ID_CONTRAST_UP = 7;
    private static final short ID_CONTRAST_DOWN = 8;
    private static final short ID_SET_CONTRAST = 9;
    private static final short ID_BRIGHTNESS_UP = 16;
    private static final short ID_BRIGHTNESS_DOWN = 17;
    private static final short ID_SET_BRIGHTNESS = 18;
    private static final short ID_DISPLAY_ON = 19;
    private static final short ID_DISPLAY_OFF = 20;
    private static final short ID_SET_PAGE = 21;
    private static final short ID_ADD_LISTENER = 22;
    private static final short ID_REMOVE_LISTENER = 23;
    private static final short ID_AUX_HEADSET_CALL_STATE = 24;
    private static final short ID_SET_HEADSET_DECT_LINK = 25;
    private static final short ID_SET_HEADSET_MUTE = 32;
    private static final short ID_AUX_HEADSET_RINGER_PREF = 33;

    /**
     * Fields are filled only by the constructor in use; any others keep 0, false or null, and the
     * dispatcher reads only the fields that belong to the message's ID.
     */
    public int param1;
    public int param2;
    public int param3;
    public int param4;
    public CallControlState callState;
    public IInputListener listener;
    public boolean boolParam1;
    public boolean boolParam2;
    public boolean boolParam3;
    /**
     * Set only by the text constructor; it stays null for every other message.
     */
    private String stringParam;

    /**
     * Every constructor passes ISidecar.FAMILY, which the dispatcher's family check requires.
     */
    public SidecarInterfaceMessage(Object source, short id, int param1)
    {
      super(ISidecar.FAMILY, source, id);
      this.param1 = param1;
    }

    public SidecarInterfaceMessage(Object source, short id)
    {
      super(ISidecar.FAMILY, source, id);
    }

    /**
     * Builds the setState message: callState sits between the ints, and param2 is left unset.
     */
    public SidecarInterfaceMessage(Object source, short id,
      int param1, CallControlState callState, int param3, int param4)
    {
      super(ISidecar.FAMILY, source, id);
      this.param1 = param1;
      this.callState = callState;
      this.param3 = param3;
      this.param4 = param4;
    }

    public SidecarInterfaceMessage(Object source, short id, int param1, int param2)
    {
      super(ISidecar.FAMILY, source, id);
      this.param1 = param1;
      this.param2 = param2;
    }

    public SidecarInterfaceMessage(Object source, short id,
                                   IInputListener listener, int param1)
    {
      super(ISidecar.FAMILY, source, id);
      this.listener = listener;
      this.param1 = param1;
    }

    /**
     * Fills all four int parameters; none of the Proxy methods above use this form.
     */
    public SidecarInterfaceMessage(Object source, short id,
      int param1, int param2, int param3, int param4)
    {
      super(ISidecar.FAMILY, source, id);
      this.param1 = param1;
      this.param2 = param2;
      this.param3 = param3;
      this.param4 = param4;
    }

    /**
     * Builds the setText message: the id in param1, the text in stringParam and the three display
     * flags in order.
     */
    public SidecarInterfaceMessage(Object source, short id,
      int param1, String stringParam, boolean boolParam1, boolean boolParam2, boolean boolParam3)
    {
      super(ISidecar.FAMILY, source, id);
      this.param1 = param1;
      this.stringParam = stringParam;
      this.boolParam1 = boolParam1;
      this.boolParam2 = boolParam2;
      this.boolParam3 = boolParam3 ;
    }
    
    public SidecarInterfaceMessage(Object source, short id,
        boolean boolParam1, boolean boolParam2)
      {
        super(ISidecar.FAMILY, source, id);
        this.boolParam1 = boolParam1;
        this.boolParam2 = boolParam2;
      }
    
    public SidecarInterfaceMessage(Object source, short id,
            boolean boolParam1)
          {
            super(ISidecar.FAMILY, source, id);
            this.boolParam1 = boolParam1;
          }

  }

}
