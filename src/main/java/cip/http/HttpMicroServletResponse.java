package cip.http;

import cip.io.FileSystem;
import cip.io.FileWriter;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * This class is passed as parameter to the service method. The data written to the
 * output stream is then transmitted to the web client.
 * 
 */
public class HttpMicroServletResponse {
	
	/**
	 * Set to 1 by setAsync, which makes the next flushBuffer return without reporting. That call
	 * resets it to 0, so the following flushBuffer does report.
	 */
	private int asyncLatch = 0;
	private int connectionId;
	private String rname;
	private HttpMicroServletRequest request;
	private int contentType;
	private int status;
	private int error;
	private Vector cookies;
	private FileOutputStream outStr;
	private FileWriter outWriter;

	private IHttp httpInterface;

	/**
	 * This constructor creates a new HttpMicroServletResponse.
	 *
	 * @param connectionId The Connection identifier of the request
	 * @param rname The Response filename.
	 * @param request The associated HttpRequest.
	 */
	public HttpMicroServletResponse (int connectionId, String rname, HttpMicroServletRequest request) {
		
		//This class handles the response to an HTTP request. Initialize connectionId, etc
		this.connectionId = connectionId;
        this.rname = rname;
		this.request = request;
		contentType = HttpDefs.eRpDataTypeHtml;
		// Defaults to an internal error, so a response flushed without calling setError reports a
		// failure.
		error = HttpDefs.PUSH_INTERNAL_ERROR;
		status = HttpDefs.eWcRequestIdle;
		outStr = null;
		outWriter = null;
		cookies = null;

		httpInterface = (IHttp)SystemManager.getService(IHttp.class).getInterface(IHttp.class);
	}

	/**
	 * This method closes the output and reports the response to the WebServer.
	 */
	public void flushBuffer() {

		// Cookie arrays stay null when no cookie was added; updateServlet gets null in that case,
		// not empty arrays.
		String cookieName[] = null;
		String cookieValue[] = null;
		//If this method is run in asynchronous mode, just reset the variable to synchronous mode and return.
		if ( asyncLatch == 1 ) {
			asyncLatch = 0;
			return;
		}
		//flush file writer
		if (outStr != null) {
			try {
				outStr.close();
			} catch (IOException e) {
				outStr = null;
			}
		}
		//flush buffered file writer(new way)
		if (outWriter != null) {
			try {
				outWriter.close();
			} catch (IOException e) {
				outWriter = null;
			}
		}
		if (cookies != null) {
			int len = cookies.size();
			cookieName = new String[len];
			cookieValue = new String[len];
			for(int i = 0; i < len; i++) {

				cookieName[i] = ((Cookie)cookies.elementAt(i)).getName();
				cookieValue[i] = ((Cookie)cookies.elementAt(i)).getValue();
			}
		}

		//Update the HTTP request now
		httpInterface.updateServlet(connectionId, status, error, contentType, cookieName, cookieValue);
	}
	/**
	 * This method flush the outputStream and sets an error to the WebServer
	 */
	public void flushError() {
		
		//flush file writer
		if (outStr != null) {
			try {
				outStr.close();
			} catch (IOException e) {
				outStr = null;
			}
		}
		//flush buffered writer(new way)
		if (outWriter != null) {
			try {
				outWriter.close();
			} catch (IOException e) {
				outWriter = null;
			}
		}
		
		//Update the HTTP request now
		httpInterface.updateCgiRequest(connectionId, HttpDefs.eWcRequestIdle, HttpDefs.PUSH_INTERNAL_ERROR);
	}

	/**
	 * This method sets the HTTP status of the response.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * This method sets the error code of the response.
	 */
	public void setError(int error) {

		this.error = error;
	}
	
	/**
	 * This method sets the content type of the response.
	 */
	public void setContentType(int contentType) {

		this.contentType = contentType;
	}

	/**
	 * This method returns the FileWriter for the response, opening it if necessary.
	 * It fails if the OutputStream has been opened already.
	 * 
	 * @return 	FileWriter object if it can be created without an exception,
	 *         	otherwise, return null;
	 */
	public FileWriter getFileWriter() {
		//Check to see if an output stream2 already exists
		if (outStr != null) {
			if( TraceDefaults.checkLevel(Level.CRIT) ){
				TraceDefaults.traceInterface.crit(
						this.getClass().getName(), "?",
						"OutputStream already opend. Cannot open FileWriter too");
			}
			return null;
		}

		//FileWriter already exists
		if( outWriter != null) {
			return outWriter;
		}
		
		//We will create a FileWriter according to device's unicode settings
		StringProperty userlocale;
		// Writes UTF-8 when unicode is supported, otherwise the user locale charset. Any property
		// or file failure is logged and the method returns null.
		BooleanProperty unicode = (BooleanProperty) SystemManager.getPropertyManager().getProperty( "device.callagent.unicodesupported");
		
		
		try {
			//Use UTF-8 when unicode is supported, otherwise the charset of the user locale
			if (unicode.getValue()){
				outWriter = new FileWriter(FileSystem.CACHE_FILESYSTEM + rname, "utf-8");
			}
			else {
				userlocale = (StringProperty)StringProperty.getProperty("device.settings.config.localization.userlocale.charset");
				if (TraceDefaults.checkLevel(Level.INFO)) {
					TraceDefaults.traceInterface.info( this.getClass().getName(), "?", "RNAME: " + rname + " locale: " + userlocale.getValue());
				}				
				outWriter = new FileWriter(FileSystem.CACHE_FILESYSTEM + rname, userlocale.getValue() );
			}
		} catch (PropertyException e) {
			if( TraceDefaults.checkLevel(Level.WARN) ){
				TraceDefaults.traceInterface.warn(
						this.getClass().getName(), "?",
						"Failed to get property: device.settings.config.localization.userlocale.charset");
			}
		} catch (FileNotFoundException e) {
			if (TraceDefaults.checkLevel(Level.CRIT)) {
				TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", "exception: " + e);
			}
		} catch (IOException e) {
			if(TraceDefaults.checkLevel(Level.WARN)){
				TraceDefaults.traceInterface.printStackTrace(e);
			}
		}

		return outWriter;
	}

	public void addCookie(Cookie cookie) {
		if (cookies == null) {
			cookies = new Vector();
		}
		cookies.addElement(cookie);
	}
	
	protected void setAsync() {
		asyncLatch = 1;
	}

}
