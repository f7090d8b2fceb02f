/*
 * Defines the tftp request service and the message plumbing that lets it be called across a
 * message sink. Proxy implements every ITftp method by packing its arguments, in declaration
 * order, into a ParamMessage tagged with FAMILY and a per-overload short ID, then handing it to
 * its sink. Dispatcher does the reverse: it checks the family ID, switches on the message ID and
 * casts each param back before calling the real ITftp. Both sides share the ID constants and must
 * agree on parameter order and boxed types (Boolean, Integer), since a mismatch shows up only at a
 * cast.
 */
package cip.tftp;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * This interface provides service to request a remote file
 * from a tftp server.
 * <br><br>
 * Requests and cancellations are carried as messages of the
 * ITftp message family; results are reported to an ITftpListener.
 */
public interface ITftp extends Interface
{
	/**
	 * Security level enumeration.
	 */
	static final int TFTP_SECURE_NONE = 0;
	/**
	 * Passed through unchanged: the secure overloads box it into an Integer and Dispatcher unboxes
	 * it, so nothing in this file checks the range. NativeTftpClient defines SECURITY_* with the
	 * same three numbers.
	 */
	static final int TFTP_SECURE_AUTH = 1;
	static final int TFTP_SECURE_ENCR = 2;

  /**
   * Message family for ITftp.
   */
  final static MessageFamily FAMILY = new MessageFamily()
  {
    // Dispatcher matches messages by comparing this number, not the FAMILY object, so any family
    // reporting 2816 is treated as ITftp. ITftpListener uses 2817, which keeps the two
    // dispatchers' ID switches apart.
    public short getID()
    {
      return 2816;
    }

    // Lets the message system build a Proxy for ITftp on demand; each call on the returned object
    // becomes one message sent to sink.
    public InterfaceProxy createProxy(MessageSink sink)
    {
      return new Proxy(sink);
    }
  };

	/**
	 * Request remoteFile from the given tftp host(s).
	 * 
   * @param listener Listener of the tftp event results.
	 * @param tftpHostOne		Primary Tftp host address.
	 * @param tftpHostTwo		Secondary Tftp host address.
	 * @param tftpHostThree	Backup Tftp host address.
	 * @param remoteFile		Remote file.
	 */
	void tftpRequest(String tftpHostOne, String remoteFile, ITftpListener listener);
	/**
	 * Proxy sends this as ID 2 with params primary, secondary, remoteFile, listener, and
	 * Dispatcher reads them back in that order.
	 */
	void tftpRequest(String tftpHostOne, String tftpHostTwo, String remoteFile, ITftpListener listener);
	/**
	 * Sent as ID 3 with five params, the backup host third and the listener fifth.
	 */
	void tftpRequest(String tftpHostOne, String tftpHostTwo, String tftpHostThree, String remoteFile, ITftpListener listener);
	
	/**
	 * Request remoteFile from the given tftp host(s), with a cache flag.
	 * @param listener Listener of the tftp event results.
	 * @param tftpHostOne Primary Tftp host address.
	 * @param tftpHostTwo Secondary Tftp host address.
	 * @param tftpHostThree Backup Tftp host address.
	 * @param remoteFile Remote file.
	 * @param localService Cache flag of this request.
	 */
	void tftpRequest(String tftpHostOne, String remoteFile, ITftpListener listener, boolean localService);
	/**
	 * The cache flag travels boxed as a Boolean in the last slot (IDs 5 to 7) and is unboxed with
	 * booleanValue, so a hand-built message with null there would throw NullPointerException.
	 */
	void tftpRequest(String tftpHostOne, String tftpHostTwo, String remoteFile, ITftpListener listener, boolean localService);
	void tftpRequest(String tftpHostOne, String tftpHostTwo, String tftpHostThree, String remoteFile, ITftpListener listener, boolean localService);
	
	/**
	 * Request for large files.
	 */
	void tftpLargeFileRequest(String host, String remoteFile, ITftpListener listener, boolean localService);

	/**
	 * Request remoteFile from the given tftp host(s) with a security level.
	 * 
	 * @param tftpHostOne Primary Tftp host address.
	 * @param tftpHostTwo Secondary Tftp host address.
	 * @param tftpHostThree Backup Tftp host address.
	 * @param remoteFile Remote file.
	 * @param localService Cache flag of this request.
	 * @param security	One of the following values:
	 * <ul>
	 * <li>TFTP_SECURE_NONE (0)</li>
	 * <li>TFTP_SECURE_AUTH (1)</li>
	 * <li>TFTP_SECURE_ENCR (2)</li>
	 * </ul>
	 */
	void tftpRequest(String tftpHostOne, String remoteFile, ITftpListener listener, boolean localService, int security);
	/**
	 * The secure variants (IDs 11 to 13) carry the security level as an Integer directly after the
	 * Boolean cache flag.
	 */
	void tftpRequest(String tftpHostOne, String tftpHostTwo, String remoteFile, ITftpListener listener, boolean localService, int security);
	void tftpRequest(String tftpHostOne, String tftpHostTwo, String tftpHostThree, String remoteFile, ITftpListener listener, boolean localService, int security);
	/**
	 * Unlike the other calls, this one is carried in a TFTPParamMessage (ID 14) with the two flags
	 * first as Booleans; Dispatcher passes them on by auto-unboxing.
	 */
	void setTempTftpAddress(boolean tempOne, boolean tempTwo, String tftpHostOne, String tftpHostTwo,
			String httpHostOne, String httpHostTwo);
	
	/**
	 * Request remoteFile from the given tftp host(s) with optional signature checking.
	 * 
	 * @param tftpHostOne Primary Tftp host address.
	 * @param tftpHostTwo Secondary Tftp host address.
	 * @param tftpHostThree Backup Tftp host address.
	 * @param remoteFile Remote file.
	 * @param localService Cache flag of this request.
	 * @param sign			Signature checking flag (if true, perform signature checking).
	 * @param publicKey	Public key file used for signature checking.
	 */
	void tftpRequest(String tftpHostOne, String remoteFile, ITftpListener listener, boolean localService, boolean sign, String publicKey);
	/**
	 * The signed variants (IDs 8 to 10) end with Boolean localService, Boolean sign and then the
	 * publicKey string.
	 */
	void tftpRequest(String tftpHostOne, String tftpHostTwo, String remoteFile, ITftpListener listener, boolean localService, boolean sign, String publicKey);
	void tftpRequest(String tftpHostOne, String tftpHostTwo, String tftpHostThree, String remoteFile, ITftpListener listener, boolean localService, boolean sign, String publicKey);
	
	/**
	 * Cancel a request of the listener.
	 * @param tftpHost Tftp host address.
	 * @param remoteFile Remote file.
	 * @param listener listener of the request.
	 */
	void tftpCancel(String tftpHost, String remoteFile, ITftpListener listener);
	
  /**
   * Convenience parameter message for tftp method that return value.
   */
  public static final class TFTPParamMessage extends ParamMessage
  {
    /**
     * Completion slot shared between the sender and whoever handles the message: the receiver
     * stores an int through setIntResult and a waiting caller reads it through getIntResult.
     * Because the field is final, each message keeps one result object for its lifetime.
     */
    public final InterfaceMethodResult result = new InterfaceMethodResult();
    
    /**
     * Takes exactly six params, the count used for ID_TFTP_SET_TEMP_TFTP_ADDRESSES, and forwards
     * them unchanged to ParamMessage.
     */
    public TFTPParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6)
    {
      super(family, source, id, param1, param2, param3, param4, param5, param6);
    } 
    public void setIntResult(int value)
    {
      // Boxes the value because InterfaceMethodResult holds an Object; getIntResult casts it back
      // to Integer.
      result.setResult(new Integer(value));
    }
    public int getIntResult()
    {
      // -1 is returned when waitComplete reports false or the wait is canceled, and a caller
      // cannot tell it apart from a stored -1.
      int res = -1;
      try
      {
        // The stored value is read only on a true return; MethodCanceledException is swallowed
        // below, so a cancellation also yields -1.
        if (result.waitComplete())
        {
          Integer r = (Integer)result.getResult();
          res = r.intValue();
        }
      }catch(MethodCanceledException e)
      {
      }
      return res;
    }
  }
  /**
   * Message dispatcher for ITftp.
   */
  public final static class Dispatcher implements MessageSink
  {
    /**
     * Target ITftp that decoded messages are forwarded to; it is fixed at construction.
     */
    private final ITftp listener;

    public Dispatcher(ITftp listener)
    {
      this.listener = listener;
    }

    public void sinkMessage(Message message)
    {
      // Delegates to the static form, so code that already holds an ITftp can decode a message
      // without creating a Dispatcher.
      sinkMessage(listener, message);
    }

    public static void sinkMessage(ITftp listener, Message message)
    {
      // Messages of another family are ignored, and so are IDs not listed in the switch. The
      // ParamMessage cast below is reached only for this family.
      if (message.getFamily().getID() == FAMILY.getID())
      {
        ParamMessage msg = (ParamMessage) message;
        switch(msg.getID())
        {
          // Each case mirrors one Proxy method. Params are read in the order Proxy packed them and
          // cast to the parameter types, so a reordered Proxy call would surface here as a
          // ClassCastException or as silently swapped strings.
          case Proxy.ID_TFTP_REQUEST:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (ITftpListener)msg.getParam3());
            break;
          case Proxy.ID_TFTP_REQUEST_IP:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (String)msg.getParam3(),(ITftpListener)msg.getParam4());
            break;
          case Proxy.ID_TFTP_REQUEST_BACKUPIP:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (String)msg.getParam3(),(String)msg.getParam4(),(ITftpListener)msg.getParam5());
            break;
          // Only the first three params are read; the Boolean(false) that Proxy.tftpCancel appends
          // as a fourth is ignored.
          case Proxy.ID_TFTP_CANCEL:
            listener.tftpCancel((String)msg.getParam1(), (String)msg.getParam2(),
              (ITftpListener)msg.getParam3());
            break;
          case Proxy.ID_TFTP_REQUEST_USE_CACHE:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (ITftpListener)msg.getParam3(),((Boolean)msg.getParam4()).booleanValue());
            break;
          case Proxy.ID_TFTP_REQUEST_IP_USE_CACHE:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (String)msg.getParam3(),(ITftpListener)msg.getParam4(), 
              ((Boolean)msg.getParam5()).booleanValue());
            break;
          case Proxy.ID_TFTP_REQUEST_BACKUPIP_USE_CACHE:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (String)msg.getParam3(),(String)msg.getParam4(),(ITftpListener)msg.getParam5(),
              ((Boolean)msg.getParam6()).booleanValue());
            break;
					// Same layout as ID_TFTP_REQUEST_USE_CACHE (host, file, listener, Boolean),
					// but routed to tftpLargeFileRequest; only the ID tells the two apart.
					case Proxy.ID_TFTP_REQUEST_USE_CACHE_LARGE_FILES:
            listener.tftpLargeFileRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (ITftpListener)msg.getParam3(),((Boolean)msg.getParam4()).booleanValue());
						break;
					case Proxy.ID_TFTP_REQUEST_SIGNED:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (ITftpListener)msg.getParam3(), ((Boolean)msg.getParam4()).booleanValue(),
															((Boolean)msg.getParam5()).booleanValue(),
															(String)msg.getParam6());
            break;
					case Proxy.ID_TFTP_REQUEST_IP_SIGNED:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (String)msg.getParam3(), (ITftpListener)msg.getParam4(), 
							((Boolean)msg.getParam5()).booleanValue(),
							((Boolean)msg.getParam6()).booleanValue(),
							(String)msg.getParam7());
            break;
					// The eighth param, the public key, is read with getParam8; Proxy sets it
					// separately with setParam(8, ...) after building the message.
					case Proxy.ID_TFTP_REQUEST_BACKUPIP_SIGNED:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (String)msg.getParam3(),(String)msg.getParam4(),
							(ITftpListener)msg.getParam5(),((Boolean)msg.getParam6()).booleanValue(),
							((Boolean)msg.getParam7()).booleanValue(),
							(String)msg.getParam8());
            break;
					// Security arrives as an Integer in the slot after the cache flag and is
					// unboxed with intValue.
					case Proxy.ID_TFTP_REQUEST_USE_CACHE_SECURE:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (ITftpListener)msg.getParam3(), ((Boolean)msg.getParam4()).booleanValue(),
															((Integer)msg.getParam5()).intValue());
						break;
					case Proxy.ID_TFTP_REQUEST_IP_USE_CACHE_SECURE:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (String)msg.getParam3(), (ITftpListener)msg.getParam4(), 
															((Boolean)msg.getParam5()).booleanValue(),
															((Integer)msg.getParam6()).intValue());
						break;
					case Proxy.ID_TFTP_REQUEST_BACKUPIP_USE_CACHE_SECURE:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),
              (String)msg.getParam3(),(String)msg.getParam4(),
															(ITftpListener)msg.getParam5(),((Boolean)msg.getParam6()).booleanValue(),
															((Integer)msg.getParam7()).intValue());
						break;
					// The two flags arrive as Boolean objects and are unboxed automatically. The
					// receiving setTempTftpAddress returns nothing, so the TFTPParamMessage result
					// is not touched here.
					case Proxy.ID_TFTP_SET_TEMP_TFTP_ADDRESSES:
            listener.setTempTftpAddress((Boolean)msg.getParam1(),(Boolean)msg.getParam2(),
              (String)msg.getParam3(),(String)msg.getParam4(),
              (String)msg.getParam5(),(String)msg.getParam6());
            break;
        }
      }
    }
  }
  /**
   * Message proxy for ITftp.
   */
  public final static class Proxy extends InterfaceProxy implements ITftp
  {
    /**
     * The sink passed here receives every message this proxy builds; each method reaches it
     * through getSink().
     */
    public Proxy(MessageSink sink)
    {
      super(sink);
    }

    /**
     * Message IDs shared with Dispatcher. Each overload needs its own number within FAMILY because
     * the switch picks the call purely by ID; numbers 1 to 15 are all in use.
     */
    private final static short ID_TFTP_REQUEST = 1;
    private final static short ID_TFTP_REQUEST_IP = 2;
    private final static short ID_TFTP_REQUEST_BACKUPIP = 3;
    private final static short ID_TFTP_CANCEL = 4;
    private final static short ID_TFTP_REQUEST_USE_CACHE = 5;
    private final static short ID_TFTP_REQUEST_IP_USE_CACHE = 6;
    private final static short ID_TFTP_REQUEST_BACKUPIP_USE_CACHE = 7;
		private final static short ID_TFTP_REQUEST_SIGNED = 8;
		private final static short ID_TFTP_REQUEST_IP_SIGNED = 9;
		private final static short ID_TFTP_REQUEST_BACKUPIP_SIGNED = 10;
    private final static short ID_TFTP_REQUEST_USE_CACHE_SECURE = 11;
    private final static short ID_TFTP_REQUEST_IP_USE_CACHE_SECURE = 12;
    private final static short ID_TFTP_REQUEST_BACKUPIP_USE_CACHE_SECURE = 13;
    private final static short ID_TFTP_SET_TEMP_TFTP_ADDRESSES = 14;

    /**
     * Request id for large file requests.
     */
    protected final static short ID_TFTP_REQUEST_USE_CACHE_LARGE_FILES = 15;

    /**
     * Boxes the flag as a Boolean so it fits ParamMessage's Object params, and sends it under ID
     * 15.
     */
    public void tftpLargeFileRequest(String host, String remoteFile, ITftpListener listener, boolean localService)
    {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_USE_CACHE_LARGE_FILES,
				 host,remoteFile,listener,new Boolean(localService)));
		}
		
    /**
     * Returns as soon as the sink has taken the message; no result comes back through this call.
     */
    public void tftpRequest(String host, String remoteFile, ITftpListener listener)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST,
        host,remoteFile,listener));
    }
    public void tftpRequest(String primary, String secondary, String remoteFile, ITftpListener listener)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_IP,
        primary,secondary,remoteFile,listener));
    }
    public void tftpRequest(String primary, String secondary, String backup, String remoteFile, ITftpListener listener)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_BACKUPIP,
        primary,secondary,backup,remoteFile,listener));
    }
    /**
     * s is the cache flag (localService in the interface); it is boxed to a Boolean as the fourth
     * param.
     */
    public void tftpRequest(String host, String remoteFile, ITftpListener listener, boolean s)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_USE_CACHE,
        host,remoteFile,listener,new Boolean(s)));
    }
    public void tftpRequest(String primary, String secondary, String remoteFile, ITftpListener listener, boolean s)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_IP_USE_CACHE,
        primary,secondary,remoteFile,listener,new Boolean(s)));
    }
    public void tftpRequest(String primary, String secondary, String backup, String remoteFile, ITftpListener listener, boolean s)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_BACKUPIP_USE_CACHE,
        primary,secondary,backup,remoteFile,listener,new Boolean(s)));
    }
    /**
     * Security is boxed as an Integer and placed after the cache flag, the order Dispatcher
     * expects for ID 11.
     */
    public void tftpRequest(String host, String remoteFile, ITftpListener listener, boolean s, int security)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_USE_CACHE_SECURE,
        host,remoteFile,listener,new Boolean(s), new Integer(security)));
    }
    public void tftpRequest(String primary, String secondary, String remoteFile, ITftpListener listener, boolean s, 
			int security)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_IP_USE_CACHE_SECURE,
        primary,secondary,remoteFile,listener,new Boolean(s), new Integer(security)));
    }
    public void tftpRequest(String primary, String secondary, String backup, String remoteFile, ITftpListener listener, boolean s,
			int security)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_BACKUPIP_USE_CACHE_SECURE,
        primary,secondary,backup,remoteFile,listener,new Boolean(s), new Integer(security)));
    }
    public void tftpRequest(String host, String remoteFile, ITftpListener listener, boolean localService,
			boolean sign, String publicKey)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_SIGNED,
        host,remoteFile,listener,new Boolean(localService),new Boolean(sign),publicKey));
    }
    public void tftpRequest(String primary, String secondary, String remoteFile, ITftpListener listener, boolean localService,
			boolean sign, String publicKey)
    {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_IP_SIGNED,
        primary,secondary,remoteFile,listener,new Boolean(localService),new Boolean(sign),publicKey));
    }
    public void tftpRequest(String primary, String secondary, String backup, String remoteFile, ITftpListener listener, boolean localService,
			boolean sign, String publicKey)
    {
      // The constructor call carries seven values; the public key is added with setParam(8, ...)
      // before sending, to match getParam8 in Dispatcher.
      ParamMessage msg = new ParamMessage(FAMILY, this,ID_TFTP_REQUEST_BACKUPIP_SIGNED,
        primary,secondary,backup,remoteFile,listener,new Boolean(localService),new Boolean(sign));
      msg.setParam(8,publicKey);
      getSink().sinkMessage(msg);
    }
    public void tftpCancel(String tftpHost, String remoteFile, ITftpListener listener)
    {
      // A fourth Boolean(false) is appended, although Dispatcher reads only three params for ID 4.
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_CANCEL,
        tftpHost,remoteFile,listener,new Boolean(false)));
    }
    public void setTempTftpAddress(boolean tempOne, boolean tempTwo, String tftpHostOne, String tftpHostTwo, String httpHostOne, String httpHostTwo)
    {
      // Uses TFTPParamMessage rather than ParamMessage, so the message carries a result slot. This
      // method sends it and returns without calling getIntResult.
      TFTPParamMessage msg = new TFTPParamMessage(FAMILY, this, ID_TFTP_SET_TEMP_TFTP_ADDRESSES,
        new Boolean(tempOne), new Boolean(tempTwo), tftpHostOne, tftpHostTwo, httpHostOne, httpHostTwo);
      getSink().sinkMessage(msg);
    }
  }
}
