/*
 * Defines the callback that reports a finished tftp request and the error codes it can carry, plus
 * the same proxy and dispatcher pair used by ITftp. Proxy packs file, localFile and the boxed
 * error into an ID 1 message of family 2817. Dispatcher checks that family, unboxes the error and
 * calls the real listener.
 */
package cip.tftp;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ITftpListener extends 	Interface
{
	/**
	 * Error codes delivered as the int error argument; NativeTftpClient uses the same numbers, and
	 * no constant uses 3.
	 */
	int TFTPERR_NOERR								=	0;
	int TFTPERR_ERRTXT							=	1;
	int TFTPERR_FNOTFOUND						=	2;
	int TFTPERR_ACCESS							=	4;
	int TFTPERR_DISKFULL						=	5;
	int TFTPERR_BADARGS							=	6;
	int TFTPERR_TIMEOUT							=	7;
	int TFTPERR_GENERAL							=	8;
	int TFTPERR_CTL_NOTFOUND				=	9;
	int TFTPERR_CTL_FILEAUTH				=	10;
	int TFTPERR_WRITE								=	11;
	int	TFTPERR_VFY_FAILED					=	12;
	int TFTPERR_VFY_FILE_NOT_ENCR		=	13;
	int	TFTPERR_VFY_PKEY_MISMATCH		=	14;
	int	TFTPERR_VFY_DECR_FAILED			=	15;
	int	TFTPERR_NO_SERVER						=	16;
	int	TFTPERR_NOIPADDR						=	17;
	/**
	 * HTTP_NOERR is a second success value; NativeTftpClient.getErrorReason names both it and
	 * TFTPERR_NOERR as Success.
	 */
	int HTTP_NOERR									=	18;
	int HTTP_401_ERROR							=	19;
	
  /**
   * Callback for tftpRequest completion.
   */
	void tftpRequest(String file, String localFile, int error);
	
  /**
   * Message family for ITftpListener.
   */
  final static MessageFamily FAMILY = new MessageFamily()
  {
    public short getID()
    {
      return 2817;
    }
    public InterfaceProxy createProxy(MessageSink sink)
    {
      return new Proxy(sink);
    }
  };

  /**
   * Message dispatcher for ITftpListener.
   */
  public final static class Dispatcher implements MessageSink
  {
    private final ITftpListener listener;

    public Dispatcher(ITftpListener listener)
    {
      this.listener = listener;
    }
    public void sinkMessage(Message message)
    {
      sinkMessage(listener, message);
    }
    public static void sinkMessage(ITftpListener listener, Message message)
    {
      // Other families and other IDs are ignored. The third param must be an Integer, or the cast
      // before intValue fails.
      if (message.getFamily().getID() == FAMILY.getID())
      {
        ParamMessage msg = (ParamMessage) message;
        switch(msg.getID())
        {
          case Proxy.ID_TFTP_REQUEST:
            listener.tftpRequest((String)msg.getParam1(),(String)msg.getParam2(),((Integer)msg.getParam3()).intValue());
            break;
        }
      }
    }
  }
  /**
   * Message proxy for ITftpListener.
   */
  public final static class Proxy extends InterfaceProxy implements ITftpListener
  {
    public Proxy(MessageSink sink)
    {
      super(sink);
    }

		private final static short ID_TFTP_REQUEST   = 1;
    public void tftpRequest(String file, String localFile, int error)
    {
      // The error is boxed as an Integer third param, the slot Dispatcher unboxes.
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST,
        file,localFile,new Integer(error)));
    }
  }
}
