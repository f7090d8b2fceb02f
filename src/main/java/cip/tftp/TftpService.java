/*
 * Runs TFTP downloads for callers of ITftp away from the caller's thread. Each tftpRequest
 * overload packs its arguments into a TftpMessage and posts it to TftpSink's MessageQueue. The
 * sink's sinkMessage unpacks the message, picks a single-server path or a primary-then-secondary
 * path, and calls makeTftpRequest, which drives NativeTftpClient and hands the result to the
 * ITftpListener. Cancels are kept in a shared list that makeTftpRequest checks before and after
 * each transfer. onPreload creates the tracing setup, dispatcher proxy, registration, sink and
 * native client that every request relies on, and onUnload tears them down.
 */
package cip.tftp;

import cip.edge.EdgeUtilities;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageQueue;
import cip.sys.MessageSink;
import cip.sys.Module;
import cip.sys.ParamMessage;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/*
 *  This class implements the ITftp interface.
 */
public class TftpService extends Module implements ITftp {
	private static final int			MAX_FILE_SIZE	= 550001;

	/**
	 * Message family shared by every TftpMessage; its proxy factory builds an ITftp.Proxy around a
	 * given sink.
	 */
	private static final MessageFamily	FAMILY			= new MessageFamily() {
															public short getID() {
																return 2816;
															}

															public InterfaceProxy createProxy(MessageSink sink) {
																return new ITftp.Proxy(sink);
															}
														};

	/**
	 * Pending cancels, each a TftpMessage with the remote file name in param1 and the listener in
	 * param5; tftpCancel adds entries and isCancelledRequest removes one each time a request
	 * matches it.
	 */
	private List						theCancelledMessages = new DoublyLinkedList();

	private IpStacksStateProperty		ipStacksStateProperty;

	// publishes and handles incoming TFTP requests onto and from the outside world
	private ITftp						tftpInterface;

	// the internal message sink for receiving messages asynchronously
	private TftpSink					theSink;

	/**
	 * Hands out the proxy built in onPreload for ITftp rather than this object, and lets Module
	 * resolve any other interface; before onPreload succeeds the ITftp answer is null.
	 */
	public Interface getInterface(Class ifc) {
		Interface result = null;
		if (ifc.equals(ITftp.class))
			result = tftpInterface;
		else
			result = super.getInterface(ifc);
		return result;
	}

	/**
	 * The trace category is registered first so the later steps can trace; everything after
	 * super.onPreload() runs only if it succeeds, otherwise false is returned and none of these
	 * objects are created.
	 */
	protected boolean onPreload() {
		// ensure tracing will happen from here on:
		if (super.onPreload()) {
			TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

			// The proxy wraps a dispatcher bound to this service and is what getInterface returns
			// for ITftp.
			tftpInterface = (ITftp) getQueueManager().createProxy(new ITftp.Dispatcher(this), ITftp.FAMILY);
			SystemManager.registerService(ITftp.class, this);

			// The sink must exist before any tftpRequest overload is called, since every one of
			// them posts through it.
			theSink = new TftpSink();

			NativeTftpClient.init();

			return true;
		}
		return false;
	}

	protected boolean getUsesSystemQueue() {
		return false;
	}

	protected boolean onLoad() {
		return true;
	}

	/**
	 * Teardown runs roughly in reverse of onPreload: native client, then service registration,
	 * then the sink's queue, then the trace category, and finally the base class.
	 */
	protected void onUnload() {
		NativeTftpClient.shutdown();

		SystemManager.unregisterService(ITftp.class);

		theSink.shutdown();
		TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
		super.onUnload();
	}

	/**
	 * Cancelling does not touch the queue. The entry is checked when the matching download starts
	 * and again when it finishes, and a hit at either point means the listener is never called.
	 */
	public void tftpCancel(String srcFile, String destFileName, ITftpListener listener) {
		// Only the remote name and the listener of this entry are ever compared, so destFileName
		// has no effect on which request gets cancelled.
		TftpMessage theCancelMessage = new TftpMessage(srcFile, destFileName, listener, null, null, true, false, null, 0);
		boolean debug = TraceDefaults.checkLevel(Level.NOTICE);

		if (true == debug) {
			String s = "Received a cancel (" + "srcFile:" + srcFile + "destFileName:" + destFileName + ")\n";
			TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", s);
		}

		// A cancel with no matching request stays in the list and will cancel the next request for
		// the same remote file and listener.
		theCancelledMessages.add(theCancelMessage);

	}

	public void tftpLargeFileRequest(String remoteFileName, String localFileName, ITftpListener listener, boolean skipIf) {

		TraceDefaults.traceInterface.info(this.getClass().getName(), "?", ".... tftpLargeFileRequest...");

		// Message ID 15 is how sinkMessage recognises a large-file request; every other overload
		// uses ID 0. Both server strings are empty, so the native read gets an empty server.
		theSink.sendMessage(new TftpMessage(15, remoteFileName, localFileName, listener, "", "", skipIf, false, null,
				1));
	}

	public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener) {
		// Overloads without a skip flag pass true, so an existing local file is kept and not
		// fetched again; those without servers pass "", and those without a key pass false and
		// null. The final 1 becomes the secure argument of the native read unless off-premises
		// mode resets it to 0.
		theSink.sendMessage(new TftpMessage(remoteFileName, localFileName, listener, "", "", true, false, null, 1));
	}

	public void tftpRequest(String serverIpAddress, String remoteFileName, String localFileName, ITftpListener listener) {
		theSink.sendMessage(new TftpMessage(remoteFileName, localFileName, listener, serverIpAddress, "", true, false, null,
				1));
	}

	public void tftpRequest(String serverIpAddress, String secondaryServerIpAddress, String remoteFileName, String localFileName,
			ITftpListener listener) {
		theSink.sendMessage(new TftpMessage(remoteFileName, localFileName, listener, serverIpAddress, secondaryServerIpAddress, true, false, null,
				1));
	}

	public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener, boolean skipIfAlreadyInFilesystem) {
		theSink.sendMessage(new TftpMessage(remoteFileName, localFileName, listener, "", "", skipIfAlreadyInFilesystem, false, null,
				1));
	}

	public void tftpRequest(String serverIpAddress, String remoteFileName, String localFileName, ITftpListener listener,
			boolean skipIfAlreadyInFilesystem) {
		theSink.sendMessage(new TftpMessage(remoteFileName, localFileName, listener, serverIpAddress, "", skipIfAlreadyInFilesystem, false, null,
				1));
	}

	public void tftpRequest(String serverIpAddress, String secondaryServerIpAddress, String remoteFileName, String localFileName,
			ITftpListener listener, boolean skipIfAlreadyInFilesystem) {
		theSink.sendMessage(new TftpMessage(remoteFileName, localFileName, listener, serverIpAddress, secondaryServerIpAddress,
				skipIfAlreadyInFilesystem, false, null, 1));
	}

	public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener, boolean skipIfAlreadyInFilesystem, int timeout) {
		theSink.sendMessage(new TftpMessage(remoteFileName, localFileName, listener, "", "", skipIfAlreadyInFilesystem, false, null, timeout));
	}

	public void tftpRequest(String serverIpAddress, String remoteFileName, String localFileName, ITftpListener listener,
			boolean skipIfAlreadyInFilesystem, int timeout) {
		theSink.sendMessage(new TftpMessage(remoteFileName, localFileName, listener, serverIpAddress, "", skipIfAlreadyInFilesystem, false, null,
				timeout));
	}

	public void tftpRequest(String serverIpAddress, String secondaryServerIpAddress, String remoteFileName, String localFileName,
			ITftpListener listener, boolean skipIfAlreadyInFilesystem, int timeout) {
		theSink.sendMessage(new TftpMessage(remoteFileName, localFileName, listener, serverIpAddress, secondaryServerIpAddress,
				skipIfAlreadyInFilesystem, false, null, timeout));
	}

	public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener, boolean skipIfAlreadyInFilesystem,
			boolean commonKeyVerify, String keyFileName) {
		theSink.sendMessage(new TftpMessage(remoteFileName, localFileName, listener, "", "", skipIfAlreadyInFilesystem, commonKeyVerify, keyFileName,
				1));
	}

	public void tftpRequest(String serverIpAddress, String remoteFileName, String localFileName, ITftpListener listener,
			boolean skipIfAlreadyInFilesystem, boolean commonKeyVerify, String keyFileName) {
		theSink.sendMessage(new TftpMessage(remoteFileName, localFileName, listener, serverIpAddress, "", skipIfAlreadyInFilesystem,
				commonKeyVerify, keyFileName, 1));
	}

	public void tftpRequest(String serverIpAddress, String secondaryServerIpAddress, String remoteFileName, String localFileName,
			ITftpListener listener, boolean skipIfAlreadyInFilesystem, boolean commonKeyVerify, String keyFileName) {
		theSink.sendMessage(new TftpMessage(remoteFileName, localFileName, listener, serverIpAddress, secondaryServerIpAddress,
				skipIfAlreadyInFilesystem, commonKeyVerify, keyFileName, 1));
	}

	/*
	 * Blocking call to read a file using tftp.
	 */
	public int tftpRequestBlocking(String remoteFileName, String localFileName, int secure) {
		// Runs on the caller's thread with an empty server and no large-file flag, bypassing the
		// queue, the cancel list, the skip check and the IP-stack check, and returns the native
		// result code directly.
		return NativeTftpClient.read("", remoteFileName, FileSystem.getActualPath(localFileName), secure, false);
	}

	/**
	 * Sets a temporary TFTP server address.
	 *
	 * @param useEdge     - set true if Edge primary/secondary addresses are to be used
	 * @param useDirect   - set true if direct primary/secondary server addresses are to be used
	 * @param dataAddr    - the primary data address of the server (IP address)
	 * @param dataTp      - the primary data address of the server (TP address)
	 * @param dataSecAddr - the secondary data address of the server (IP address)
	 * @param dataSecTp   - the secondary data address of the server (TP address)
	 */
	public void setTempTftpAddress( boolean useEdge, boolean useDirect,
			String dataAddr, String dataTp, String dataSecAddr, String dataSecTp ) {
		// The native call takes ints, so each flag is passed as 1 or 0.
		NativeTftpClient.setTempTftpAddress( useEdge ? 1 : 0, useDirect ? 1 : 0,
				dataAddr, dataTp, dataSecAddr, dataSecTp );
	}

	/**
	 * Always reports 1, whatever the native call does.
	 */
	public int changeTos(int s) {
		NativeTftpClient.changeTos(s);
		return 1;
	}

	/**
	 * Emits only when the trace level allows INFO; TftpSink uses it for its progress messages.
	 */
	public void info(String msg) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg);
		}
	}

	public void notice(String msg) {
		if (TraceDefaults.checkLevel(cip.logger.Level.NOTICE)) {
			TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", msg);
		}
	}

	// Internal class used as the MessageSink for the Tftp Module.
	class TftpSink implements MessageSink {
		/**
		 * Private queue that delivers each posted TftpMessage to sinkMessage; disposed by shutdown
		 * during onUnload.
		 */
		MessageQueue	queue;

		TftpSink() {
			queue = new MessageQueue(TftpService.this, "TftpQueue", this, 5, 5, true);
		}

		/**
		 * Reads parameters in the order TftpMessage stores them and picks a path by which server
		 * strings are empty: no primary calls the single-server path with "", a primary alone
		 * calls it with that address, and both go to the path with the secondary retry. A
		 * secondary given without a primary is ignored.
		 */
		public void sinkMessage(Message msg) {
			TftpMessage theMessage = (TftpMessage) msg;
			String remoteFileName = (String) theMessage.getParam1();
			String localFileName = (String) theMessage.getParam2();
			String primaryServer = (String) theMessage.getParam3();
			String secondaryServer = (String) theMessage.getParam4();
			ITftpListener callback = (ITftpListener) theMessage.getParam5();
			boolean skipIfAlreadyInFilesystem = ((Boolean) theMessage.getParam6()).booleanValue();
			boolean commonKeyVerify = ((Boolean) theMessage.getParam7()).booleanValue();
			String keyFileName = (String) theMessage.getParam8();
			int secure = ((Integer) theMessage.getParam9()).intValue();
			boolean isLargeFileRequest = (msg.getID() == 15);

			if (EdgeUtilities.isInOffPremMode()) {
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "adjust secure from " + secure + " to non-secure ("
							+ 0 + ")");
				}

				// Off-premises mode always downloads non-secure, whatever the request asked for.
				secure = 0;
			}

			if (primaryServer.equals("")) {
				tftpRequest("", remoteFileName, localFileName, callback, skipIfAlreadyInFilesystem, commonKeyVerify, keyFileName, secure,
						isLargeFileRequest);
			}
			else if (secondaryServer.equals("")) {
				tftpRequest(primaryServer, remoteFileName, localFileName, callback, skipIfAlreadyInFilesystem, commonKeyVerify, keyFileName, secure,
						isLargeFileRequest);
			}
			else
				tftpRequest(primaryServer, secondaryServer, remoteFileName, localFileName, callback, skipIfAlreadyInFilesystem, commonKeyVerify,
						keyFileName, secure, isLargeFileRequest);
		}

		/**
		 * A result of -1 means the request was cancelled and no callback is made; any other result
		 * goes to the listener, but only while getState() returns 3.
		 */
		public void tftpRequest(String serverIpAddress, String remoteFileName, String localFileName, ITftpListener callback,
				boolean skipIfAlreadyInFilesystem, boolean commonKeyVerify, String keyFileName, int secure, boolean isLargeFileRequest) {
			int result = makeTftpRequest(serverIpAddress, remoteFileName, localFileName, callback, skipIfAlreadyInFilesystem, commonKeyVerify,
					keyFileName, secure, isLargeFileRequest);
			if (result != -1) {
				if (getState() == 3)
					callback.tftpRequest(remoteFileName, localFileName, result);
			}
		}

		public void tftpRequest(String serverIpAddress, String secondaryServerIpAddress, String remoteFileName, String localFileName,
				ITftpListener callback, boolean skipIfAlreadyInFilesystem, boolean commonKeyVerify, String keyFileName, int secure,
				boolean isLargeFileRequest) {
			int result = makeTftpRequest(serverIpAddress, remoteFileName, localFileName, callback, skipIfAlreadyInFilesystem, commonKeyVerify,
					keyFileName, secure, isLargeFileRequest);
			// retry with the secondary server if the first attempt reports the network as unreachable
			if (result == 7) {
				// Each attempt runs the whole of makeTftpRequest, including both cancel checks; if
				// no IP stack is valid, both attempts return 7 and the listener receives 7.
				result = makeTftpRequest(secondaryServerIpAddress, remoteFileName, localFileName, callback, skipIfAlreadyInFilesystem,
						commonKeyVerify, keyFileName, secure, isLargeFileRequest);
			}
			// A cancel found on either attempt gives -1, so the listener is not called; any
			// primary result other than 7 is final and is never retried.
			if (result != -1) {
				if (getState() == 3)
					callback.tftpRequest(remoteFileName, localFileName, result);
			}
		}

		/**
		 * Removes and reports only the first entry whose remote name and listener both match by
		 * equals, so a second identical cancel stays queued and matches a later check.
		 */
		private boolean isCancelledRequest(String remoteFileName, ITftpListener callback) {
			boolean r = false;
			Object obj = null;

			ListIterator li = theCancelledMessages.listIterator();
			while (li.hasNext()) {
				obj = li.next();
				TftpMessage theMessage = (TftpMessage) obj;
				String aFileName = (String) theMessage.getParam1();
				ITftpListener aCallback = (ITftpListener) theMessage.getParam5();
				if (aFileName.equals(remoteFileName) && aCallback.equals(callback)) {
					r = true;
					boolean removed = theCancelledMessages.remove(theMessage);
					notice("[isCancelledRequest] removed cancel-request for file:" + remoteFileName + ", r = " + removed);
					break;
				}
			}

			return r;
		}

		/**
		 * Returns -1 for a cancelled request, 7 when neither IP stack is usable, 0 when skip finds
		 * the local file already present, and otherwise the native result code, where 0 and 18
		 * count as success. The local file is deleted before a non-skip download, after a failed
		 * download, and whenever a cancel is found.
		 */
		private int makeTftpRequest(String server, String remoteFileName, String localFile, ITftpListener theTftpListener, boolean skip,
				boolean commonKeyVerify, String commonKeyFile, int secure, boolean isLargeFileRequest) {
			// A cancel found before the transfer deletes the local file and returns -1, so the
			// download is not started and no callback is made.
			if (isCancelledRequest(remoteFileName, theTftpListener)) {
				FileUtil.deleteFile(localFile);
				return -1;
			}

			// Both properties are fetched on every request, so a change in addressing mode or
			// stack state takes effect from the next download.
			IPAddressingModeProperty ipAddressingMode = (IPAddressingModeProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.ipaddressingmode");
			IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.network.ipstacksstate");
			// check if ip stacks are valid
			boolean ipv4Valid = ipStacksStateProperty.isIPv4Valid() && ipAddressingMode.ipV4ModeValid();
			// A stack counts only when its state and the addressing mode both allow it; the
			// request goes ahead if either IPv4 or IPv6 qualifies.
			boolean ipv6Valid = ipStacksStateProperty.isIPv6Valid() && ipAddressingMode.ipV6ModeValid();

			if ((!ipv4Valid) && (!ipv6Valid)) {
				info("TFTP REQUEST for \"" + remoteFileName + "\" is ignored since there is no valid ip@");
				return 7;
			}

			// With skip set, presence is tested by opening the file: if it opens, 0 is returned
			// with no download, and an IOException falls through to the download. Without skip,
			// any old copy is deleted first.
			if (skip) {
				try {
					new FileInputStream(FileSystem.getActualPath(localFile)).close();
					info(localFile + " already in filesystem");
					return 0;
				} catch (IOException ioe) {
				}
			}
			else {
				new File(FileSystem.getActualPath(localFile)).delete();
			}

			info(remoteFileName + " tftping ");

			int tftpResult = 0;
			if (commonKeyVerify) {
				// The key-verifying read takes no secure argument, so secure affects only the
				// plain read.
				tftpResult = NativeTftpClient.readAndCommonKeyVfy(server, remoteFileName, FileSystem.getActualPath(localFile), FileSystem
						.getActualPath(commonKeyFile), isLargeFileRequest);
			}
			else {
				tftpResult = NativeTftpClient.read(server, remoteFileName, FileSystem.getActualPath(localFile), secure, isLargeFileRequest);
			}

			if (tftpResult == 18 || tftpResult == 0) {
				info("Download " + remoteFileName + " successfully.");
			}
			else {
				info("Download " + remoteFileName + " failed.\tErrorCode:" + tftpResult + "\tErrorReason:"
						+ NativeTftpClient.getErrorReason(tftpResult));
			}

			// Checked again after the transfer so a cancel that arrived during the download
			// discards its file and suppresses the callback, even when the download succeeded.
			if (isCancelledRequest(remoteFileName, theTftpListener)) {
				info("TFTP REQUEST IS FOR A CANCELLED MESSAGE: " + remoteFileName);
				FileUtil.deleteFile(localFile);
				return -1;
			}
			else if (tftpResult != 0 && tftpResult != 18)
				new File(FileSystem.getActualPath(localFile)).delete();

			// The code 5 is still returned to the caller after this trace.
			if (tftpResult == 5) {
				// should never come to JVM as JNI should have taken action.
				TraceDefaults.traceInterface.crit(this.getClass().getName(), "makeTftpRequest", "!!!DISKFULL error should never come to JVM. Check JNI!!!");
			}

			return tftpResult;
		}

		protected void sendMessage(TftpMessage message) {
			// Only enqueues; sinkMessage runs later, when the queue delivers the message.
			queue.sinkMessage(message);
		}

		protected void shutdown() {
			queue.dispose();
		}
	}

	/**
	 * Carries one request through the queue. The ParamMessage parameters hold, in order, remote
	 * name, local name, primary server, secondary server, listener, skip flag, key-verify flag,
	 * key file and secure. sinkMessage and isCancelledRequest read them back in that order. The
	 * servers are stored ahead of the listener, unlike the order of the constructor's arguments.
	 */
	static final class TftpMessage extends ParamMessage {

		// Constructor with an explicit message ID
		TftpMessage(int messageID, String remoteFileName, String localFileName, ITftpListener theTftpListener, String serverIpAddress, String secondaryServerIpAddress, boolean skip,
				boolean commonKeyVerify, String commonKeyFile, int secure) {
			super(FAMILY, null, (short) messageID, remoteFileName, localFileName, serverIpAddress, secondaryServerIpAddress, theTftpListener, new Boolean(
					skip), new Boolean(commonKeyVerify), commonKeyFile, new Integer(secure));
		}

		// Constructor using message ID 0
		TftpMessage(String remoteFileName, String localFileName, ITftpListener theTftpListener, String serverIpAddress, String secondaryServerIpAddress, boolean skip,
				boolean commonKeyVerify, String commonKeyFile, int secure) {
			super(FAMILY, null, (short) 0, remoteFileName, localFileName, serverIpAddress, secondaryServerIpAddress, theTftpListener, new Boolean(
					skip), new Boolean(commonKeyVerify), commonKeyFile, new Integer(secure));
		}
	}
}
