/*
 * Package-private holder, with only static members, of the native tftp entry points and the
 * numeric codes they share with the public interfaces. A static initializer loads the TftpNative
 * library once, when the class is initialized. getErrorReason turns a numeric code into a
 * printable name.
 */
package cip.tftp;

final class NativeTftpClient 
{
	/**
	 * Same values as ITftp.TFTP_SECURE_*.
	 */
	static final int SECURITY_NONE		= 0;
	static final int SECURITY_AUTH		= 1;
	static final int SECURITY_ENCR		= 2;

	/**
	 * Numbered exactly like ITftpListener's TFTPERR_* and HTTP_* constants, value 3 included in
	 * neither.
	 */
	static final int TFTPERR_NOERR =	0;
	static final int TFTPERR_ERRTXT							= 1;
	static final int TFTPERR_FNOTFOUND					= 2;
	static final int TFTPERR_ACCESS							= 4;
	static final int TFTPERR_DISKFULL						= 5;
	static final int TFTPERR_BADARGS						= 6;
	static final int TFTPERR_TIMEOUT						= 7;
	static final int TFTPERR_GENERAL						= 8;
	static final int TFTPERR_CTL_NOTFOUND				= 9;
	static final int TFTPERR_CTL_FILEAUTH				= 10;
	static final int TFTPERR_WRITE							= 11;
	static final int	TFTPERR_VFY_FAILED				= 12;
	static final int TFTPERR_VFY_FILE_NOT_ENCR	= 13;
	static final int	TFTPERR_VFY_PKEY_MISMATCH	= 14;
	static final int	TFTPERR_VFY_DECR_FAILED		= 15;
	static final int	TFTPERR_NO_SERVER					= 16;
	static final int	TFTPERR_NOIPADDR					= 17;
	static final int HTTP_NOERR								= 18;
	static final int HTTP_401_ERROR						= 19;
	static final String[]	errorReason = {"Ok", 
																				 "File Not Found",
																				 "Access Violation",
																				 "Disk Full",
																				 "Illegal TFTP Operation",
																				 "Unknown Transfer Id",
																				 "File Already Exists",
																				 "No Such User",
																				 "Excessive Packet Loss",
																				 "No Response",
																				 "Socket Error",
																				 "Local File Error",
																				 "Time Expired",
																				 "Canceled"
																				};

	static
	{
		try
		{
			// Any Throwable, including UnsatisfiedLinkError when the library cannot be found, is
			// printed and swallowed, so class initialization still succeeds. Calling one of the
			// native methods afterwards then throws UnsatisfiedLinkError.
			System.loadLibrary("TftpNative");
		}
		catch (Throwable x)
		{
			x.printStackTrace();
		}
	}

	/**
	 * Maps an error code to its name.
	 * @param errorCode numeric value of general error
	 * @return String
	 */	
	static public String getErrorReason(int errorCode)
	{
		// Default for any code not listed below; for example, 3 or a negative value returns
		// Unknown Reason.
		String retVal = new String("Unknown Reason");
		
		switch (errorCode)
		{
		// 0 and 18 share this case, so TFTP and HTTP success both print as Success; every other
		// listed code returns its own constant name.
		case TFTPERR_NOERR:
		case HTTP_NOERR:
			retVal = new String("Success");
			break;
		case TFTPERR_ERRTXT:
			retVal = new String("TFTPERR_ERRTXT");
			break;
		case TFTPERR_FNOTFOUND:
			retVal = new String("TFTPERR_FNOTFOUND");
			break;
		case TFTPERR_ACCESS:
			retVal = new String("TFTPERR_ACCESS");
			break;
		case TFTPERR_DISKFULL:
			retVal = new String("TFTPERR_DISKFULL");
			break;
		case TFTPERR_BADARGS:
			retVal = new String("TFTPERR_BADARGS");
			break;
		case TFTPERR_TIMEOUT:
			retVal = new String("TFTPERR_TIMEOUT");
			break;
		case TFTPERR_GENERAL:
			retVal = new String("TFTPERR_GENERAL");
			break;
		case TFTPERR_CTL_NOTFOUND:
			retVal = new String("TFTPERR_CTL_NOTFOUND");
			break;
		case TFTPERR_CTL_FILEAUTH:
			retVal = new String("TFTPERR_CTL_FILEAUTH");
			break;
		case TFTPERR_WRITE:
			retVal = new String("TFTPERR_WRITE");
			break;
		case TFTPERR_NO_SERVER:
			retVal = new String("TFTPERR_NO_SERVER");
			break;
		case TFTPERR_NOIPADDR:
			retVal = new String("TFTPERR_NOIPADDR");
			break;
		case TFTPERR_VFY_FAILED:
			retVal = new String("TFTPERR_VFY_FAILED");
			break;
		case TFTPERR_VFY_FILE_NOT_ENCR:
			retVal = new String("TFTPERR_VFY_FILE_NOT_ENCR");
			break;
		case TFTPERR_VFY_PKEY_MISMATCH:
			retVal = new String("TFTPERR_VFY_PKEY_MISMATCH");
			break;
		case TFTPERR_VFY_DECR_FAILED:
			retVal = new String("TFTPERR_VFY_DECR_FAILED");
			break;
		case HTTP_401_ERROR:
			retVal = new String("HTTP_401_ERROR");
			break;
		default:
			break;
		}
			
		return retVal;			
	}
 
	static native int read(	String host,
													String remoteFile,
													String localFile,
													int verifymode,
													boolean useCache );

	static native int readAndCommonKeyVfy(String host,
													String remoteFile,
													String localFile,
													String keyFile,
													boolean useCache );

	/**
	 * The flags are ints here, unlike the booleans in ITftp.setTempTftpAddress, so a caller must
	 * convert them.
	 */
	static native void setTempTftpAddress(int tempOne, int tempTwo, String tftpHostOne, String tftpHostTwo,
			String httpHostOne, String httpHostTwo);

	static native int changeTos(int tosVal);

	static native boolean init();

	static native void shutdown();

}
