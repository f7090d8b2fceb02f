/*
 * Handles one XSI screen's HTTP exchange: it requests a URL through a requestor obtained per
 * module name, receives the reply through the HTTP and timer listener callbacks, parses the body
 * into an XML display object, and turns it into a response that either replaces the current screen
 * or is opened as a child. initialize must run before activate, because it binds the component
 * proxy, requestor and refresh timer that most other methods forward to; dispose releases them
 * again. The response also maps XML soft keys to features, dispatches invoked soft keys by URI
 * scheme, retries failed refreshes with a growing interval and dials through a lazily created dial
 * reservation.
 */
package cip.srvc;

import cip.app.AppDataRepository;
import cip.app.AppUri;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.SLApplicationManager;
import cip.callagent.CallFeaturesProperty;
import cip.callui.CallUi;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.ComponentFeature;
import cip.comp.CornerKeyModel;
import cip.comp.EditDialFullDisplay;
import cip.comp.EditDialModel;
import cip.comp.ListItemModel;
import cip.comp.PageInfo;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.DialerFeature;
import cip.go4.EditDialFeature;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.XmlRegistry;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.XmlUtil;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.XmlStatusFileObject;
import cip.xsi.XmlStatusObject;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlImageFileObject;
import cip.xsi.XmlImageObject;
import cip.xsi.XmlInputObject;
import cip.xsi.XmlMenuObject;
import cip.xsi.XmlSoftKeyElement;
import cip.xsi.XmlTextObject;
import cip.xsi.XsiConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Each subclass built in processXmlResponse wraps one parsed display object; a plain instance
 * reports response type 1, which activate treats as a URI still to be fetched rather than a parsed
 * screen to render.
 */
class XsiResponse implements ITimerListener, IHttpClientListener, XsiResponseIF

{
	private static final int ERROR_MESSAGE_TIMEOUT = 10000; // 10 seconds
	
	/**
	 * Size of the feature array processSoftKeys fills; a soft key whose slot falls outside 0..15
	 * is dropped.
	 */
	public static final int MAX_SOFTKEY_COUNT =16;
	/**
	 * Cap passed to FileUtil.fileCopy when reading a body, and used by processTextResponse to cut
	 * the text to its first 4000 characters.
	 */
	public static final int MAX_DATA_SIZE=4000;
	
	/**
	 * The parsed screen this response shows; null for a response that still has to be fetched and
	 * after dispose, which turns off keypad events and the soft-key refresh in onProcessResponse.
	 */
	protected XmlDisplayableObject xsiDispObject = null;

	// Creates new XsiResponse
	XsiResponse (Uri uri)
	{
		// A response built only from a URI has no requestor or HTTP payload yet; initialize
		// supplies the requestor and activate fetches the URI.
		this(uri, null, null, null);
	} // constructor

	XsiResponse ()
	{
		this(new Url("")); //for derived classes
	} // constructor

	XsiResponse (XsiRequestor xsiRequestor,	HttpClientResponse httpResponse, XmlDisplayableObject obj )
	{
		this(new Url(""), xsiRequestor,	httpResponse, obj);
	} // constructor

	XsiResponse (Uri uri, XsiRequestor xsiRequestor,
	             HttpClientResponse httpResponse,
	             XmlDisplayableObject obj)
	{
		this.xsiRequestor = xsiRequestor;

		// The payload is wrapped even when it is null, so reads through httpResponse need no null
		// check until dispose clears the field; the wrapper supplies default values instead.
		this.httpResponse = new MyHttpClientResponse(httpResponse);
		this.xsiDispObject = obj;
		this.uri = uri;
		try
		{
			// This property gates dial soft keys in processSoftKeys, getFeatures and
			// featureInvoked, and its listener rebuilds the soft keys when it changes.
			callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
		}

		catch (PropertyException pe)
		{
			callFeaturesEnabled = null;
		}
	} // constructor
	
	public int getResponseType()
	{
		return 1;
	}

	String getCharacterEncoding ()
	{
		if (xsiDispObject != null)
		{
			return xsiDispObject.getEncoding();
		}
		// Without a parsed screen the encoding defaults to ASCII.
		return "ASCII";
	}

	boolean isPushedRequest ()
	{
		return isPushedRequest;
	}

	final boolean isRefresh ()
	{
		return isRefresh;
	}

	private boolean isExpired()
	{
                return httpResponse.isExpired();
	}

	/**
	 * Stores the request that triggered authentication so makeHttpAuthRequest can replay it with
	 * the same request type and post data.
	 */
	public void setAuthUrl(String url, int requestType, String postData)
	{
		this.authUrl = url;
		this.authRequestType = requestType;
		this.authPostData = postData;
	}

	protected final void makeHttpAuthRequest()
	{
		makeHttpRequest(new Url(authUrl), authRequestType, authPostData);
	}

	public void httpRsp (
	    HttpClientResponse httpResponse  /* Payload from server */
	)
	{
		approveRsp = true;
		processResponse (httpResponse);
	} // httpRsp ()

	public void httpAuth (
	    HttpClientResponse httpResponse  /* httpResponse from server */
	)
	{
		// The throbber stops before the authentication dialog is pushed as a child screen;
		// onProcessResponse then opens the current response or only refreshes soft keys, as
		// needOpen decides.
		stopNotification(5) ;

		HttpAuthenticationModel model = new HttpAuthenticationModel(httpResponse, PhraseTags.getPhraseText(3968) ) ;
		new SLComponentView(model, new SLMenuFullDisplay(""));
		addChild (model);
		openChild (model.getName());

		onProcessResponse();
	} // httpAuth ()


	public void httpRefresh ()
	{
	}

	/**
	 * Called by makeHttpRequest when a request is ignored because another one is pending; it does
	 * nothing here.
	 */
	public void	httpPending()
	{
	}



	void processMIDletResponse(HttpClientResponse httpResponse)
	{
		processMIDletResponse(new Url(httpResponse.getUrl()), httpResponse.getResponseFileName());
	}

	void processMIDletResponse(Uri theUri)
	{
		processMIDletResponse(theUri, null);
	}

	/**
	 * Only an internal application registered for this URI is launched; any other URI, including a
	 * .jad URL passed on by makeHttpRequest, ends in an error text screen.
	 */
	private void processMIDletResponse(final Uri theUri, String filename )
	{
	// Only internal applications registered for this uri can be launched
	ApplicationDataIF appDataIF = AppDataRepository.getInternalAppFromUrl( theUri.getUri() );

		if (appDataIF != null)
		{
			appDataIF.launchApp( 1 ) ;
		}
		else
		{
			if ( TraceDefaults.checkLevel(Level.NOTICE) )
			{
				TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::processMidletResponse", "MIDlets not supported on this phone model");
			}
			displayErrorTextResponse(PhraseTags.getPhraseText(993));
		}
	}

	/**
	 * Entry point for a finished HTTP reply: checks the status, updates the HTTPS lock indicator,
	 * then dispatches on the MIME code. XML-like bodies become responses through
	 * processXmlResponse and processResponse(XsiResponse), bodies that fail XML parsing fall back
	 * to a text screen, one code plays the body as audio, and two codes go to
	 * processMIDletResponse.
	 */
	void processResponse (HttpClientResponse httpResponse)
	{
		// Check that we have a useable httpResponse before processing
		if (httpResponse.getResultType() != 200)
		{
			// For a non-200 result the throbber stops; an error is shown and processing ends only
			// when the component allows error display, e.g. 404 gets its own phrase while 500 gets
			// the generic HTTP error text formatted with 500.
			stopNotification(5);
			if (displayErrors())
			{
				// Display an error message.
				if (httpResponse.getResultType() == 404)
				{
					displayErrorTextResponse(PhraseTags.getPhraseText(671));
				}
				else
				{
					displayErrorTextResponse(PhraseTags.HTTPErrord.toString(httpResponse.getResultType()));
				}
				return;
			}
		}
		// A successful reply ends any refresh back-off, so the next refresh failure starts again
		// from the base interval.
		if (httpResponse.getResultType() == 200 &&
		    needsRefreshRetry == true)
		{
			needsRefreshRetry = false;
			needsRefreshRetries = 1;
			TraceDefaults.notice(getClass().getName(), "processResponse", "processResponse: Turning off refresh retry...");
		}

		// Update httpsLock if needed
		if ( httpResponse.getUrl().startsWith("https:") )
		{
			lockProperty.setValue(true);
		}
		else
		{
			lockProperty.setValue(false);
		}
		lockProperty.commit();

		switch (httpResponse.getMime())
		{

			case 0:
			case 5:
			{
                // Set only when the body fails XML parsing and is not a provisioning request with
                // one of the special labels, so the raw body is shown as text instead.
                boolean canParseAsTextResponse = false;
                FileInputStream responseFile = null ;

                try
                {
                    XmlDocument newDocument = null;
                    XmlParser xmlParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
					String responseFileName = httpResponse.getResponseFileName();
                    // This first parse only checks whether the body is well-formed and of a
                    // supported object; processXmlResponse opens and parses the file again, this
                    // time with the reply's encoding.
                    responseFile = (new FileInputStream(cip.io.FileSystem.getActualPath(responseFileName))) ;
                    if (responseFile != null)
                    {
                        newDocument = xmlParser.parse(responseFile, true) ;
                        closestream(responseFile) ;
                    }

                    // A null document is also passed on, so processXmlResponse can show its
                    // null-document error text.
                    if ( newDocument == null || XsiCapabilities.isSupportedXml(newDocument.getClass()) )
                    {
						XsiResponse newXsiResponse = processXmlResponse(httpResponse);
						TraceDefaults.notice(getClass().getName(), "processResponse", "HttpDefs.eRpDataTypeMime= " + httpResponse.getMime() + " and newXsiResponse is " + newXsiResponse) ;
						if (newXsiResponse != null)
						{
							// processResponse may have replaced the current response, so
							// onProcessResponse is called on whatever is current now rather than
							// on this object.
							processResponse(newXsiResponse);
							// Since no exception occurred, we can display any text responses
							getCurrentXsiResponse().onProcessResponse();
						}
						else
						{
							// We should still clear the OK and Back soft keys
							theComponentProxy.clearAlternateFeatures();
						}
                    }
                }

                catch (XmlParserException xmlError)
                {
if ( TraceDefaults.checkLevel(Level.DEBUG) )
	TraceDefaults.debug(getClass().getName(), "?", xmlError.getMessage() + " XMLError4ParseError\n") ;

		// The stream is closed here as well, because the parse failure skipped the close that
		// follows a successful parse.
		closestream(responseFile) ;

			stopNotification(5);
			startNotification ( PhraseTags.getPhraseText ( 527 ), 
				ERROR_MESSAGE_TIMEOUT, 
				5 ) ;
						stopNotification(5);
						// For external provisioning or service-URI requests the screen label
						// decides the outcome: one phrase suppresses any error, another shows an
						// error text; every other case falls back to showing the body as text.
						if ( ( isExternalProvisionRequest() || isCMEServiceUriRequest() ) &&
								getLabel().equals(PhraseTags.getPhraseText(827)))
						{
						}
						else if ( getLabel().equals(PhraseTags.getPhraseText(347))
											&& (isExternalProvisionRequest() || isCMEServiceUriRequest()) )
						{
							displayErrorTextResponse(PhraseTags.getPhraseText(0));
						}
						else
						{
							// Not valid XML, try to show the content as plain text
							canParseAsTextResponse = true;
						}

                }
                catch (FileNotFoundException fnf)
                {
if ( TraceDefaults.checkLevel(Level.DEBUG) )
	TraceDefaults.debug(getClass().getName(), "?", fnf.getMessage() + " FileNotFound\n") ;

                    stopNotification(5);
                    startNotification(PhraseTags.getPhraseText(467), ERROR_MESSAGE_TIMEOUT, 5);
                    displayErrorTextResponse(PhraseTags.getPhraseText(467));
                }

                if (canParseAsTextResponse)
                {
                    // processTextResponse already pushes the text screen through processResponse,
                    // so only the open step remains here, or an error text when wrapping the body
                    // failed.
                    XsiResponse newXsiResponse = processTextResponse(httpResponse);
if ( TraceDefaults.checkLevel(Level.DEBUG) )
	TraceDefaults.debug(getClass().getName(), "?", "--> textResponse: " + newXsiResponse) ;

                    if (newXsiResponse != null)
                    {
                        // Since no exception occurred, we can display any text responses
                        onProcessResponse();
                    }
                    else
                    {
						stopNotification(5);
						displayErrorTextResponse(PhraseTags.getPhraseText(3975));
                    }

                }
				break;
			}

			case 12:
			{
				// For this code the body is parsed as XML directly, with no plain-text fallback.
				XsiResponse newXsiResponse = processXmlResponse(httpResponse);
TraceDefaults.notice(getClass().getName(), "processResponse", "HttpDefs.eRpDataTypeXml and newXsiResponse is " + newXsiResponse) ;
				if (newXsiResponse != null)
				{
					processResponse(newXsiResponse);
					// Since no exception occurred, we can display any text responses
					getCurrentXsiResponse().onProcessResponse();
				}
				else
				{
					// When nothing was produced, no request is in flight, needOpen is still true
					// (the reply was not handed to another application and ran no execute URI) and
					// the current screen has nothing to show, the empty screen asks to be removed.
					if ( isRequestPending()==false && !needOpen && getCurrentXsiResponse().xsiDispObject == null  )
					{
						// pop the current one off the stack.
						theComponentProxy.sendRemoveMeEvent();
					}
				}
				break;
			}
			case 45:
			{
				// The audio body is played and the throbber stopped; no screen is opened for it.
				processAudioResponse(httpResponse.getResponseFileName());
				stopNotification(5);
				break;
			}

			case 44:
			case 46:
			{
				// Handle MIDlet response	
				processMIDletResponse(httpResponse);
				// Returns with no further processing; the MIDlet path shows its own error text
				// when no application matches.
				return;
			}
			default:
			{
				stopNotification(5);
				// Unknown codes are reported with the code appended to the message text.
				displayErrorTextResponse(PhraseTags.getPhraseText(3970) + " " + httpResponse.getMime());
				break;
			}
		}
	} // processResponse


        /**
         * Copies the body to a scratch .raw file and plays it through the PlayInternal URI
         * handler. The scratch name is static, so it is created once, shared by every instance and
         * overwritten by each later audio reply.
         */
        public final void processAudioResponse(String responseFileName)
        {
            if (audioFile.equals(""))
            {
                audioFile = cip.io.FileUtil.createScratchFileName() + ".raw";
            }

            try
            {
                cip.io.FileUtil.fileCopy(
                                      responseFileName,
                                      audioFile );

                String soundUrl = "PlayInternal:" +
                               cip.io.FileSystem.getActualPath(audioFile);

                UriRegistry.executeUri(soundUrl);
            }
            catch (IOException ioe)
            {
                    ioe.printStackTrace();
            }
        } // processAudioResponse


	/**
	 * Traces the name, size and up to MAX_DATA_SIZE of the content of a response file; any
	 * exception is only traced, so logging never interrupts response handling.
	 */
	public void logFileContent(String fileName, String utag){
	  if(fileName == null || fileName.length() == 0) return;
			try
			{
	 		TraceDefaults.debug(getClass().getName(), "logFileContent", "\""+utag+"\" => file-name:" + fileName);
			String newfileName = cip.io.FileSystem.getActualPath(fileName);
			// A name with no directory separator that does not resolve to an existing file is
			// looked up under /tmp/cache instead, e.g. reply.xml becomes /tmp/cache/reply.xml when
			// only that file exists.
			if(fileName.indexOf(cip.io.FileSystem.getDirectorySeparator()) == -1) {
				// fall back to the cache directory for bare file names
				String newerfileName = "/tmp/cache/" + fileName;
	 			if((new File(newfileName)).exists()==false && (new File(newerfileName)).exists()) {
					newfileName = newerfileName;
				}
			}
			if((new File(newfileName)).exists()) {
				long fileSize = (new File(newfileName)).length();
	 			TraceDefaults.debug(getClass().getName(), "logFileContent", "\""+utag+"\" => file-size:" + fileSize);

	  			StringBuffer strBuf = new StringBuffer();
	  			FileUtil.fileCopy(newfileName, strBuf, "", MAX_DATA_SIZE);
	  			TraceDefaults.debug(getClass().getName(), "logFileContent", "\""+utag+"\" => file-content:\"" + strBuf.toString() +"\"");
				}
			}
			catch(Exception ex) {
		 		if (TraceDefaults.traceInterface != null) TraceDefaults.traceInterface.printStackTrace(ex);
			}
	}

	/**
	 * Builds a text screen from a body that is not valid XML: the content is read up to
	 * MAX_DATA_SIZE, escaped, wrapped in a text object document and parsed back, and the resulting
	 * XsiTextResponse is passed to processResponse before being returned. A null return means the
	 * file was missing or the wrapped document did not parse.
	 */
	final XsiResponse processTextResponse (
	    HttpClientResponse httpResponse  /* Payload from server */
	)
	{
	  StringBuffer data = new StringBuffer(0);
	  String editedTextStr;

	  XsiTextResponse newXsiResponse = null ;
	  try
		{
		    TraceDefaults.debug(getClass().getName(), "processTextResponse", "http-response-code:" + httpResponse.getResultType());
	    logFileContent(httpResponse.getResponseFileName(), "processTextResponse");

		    // A 404 shows the HTTP error text rather than the body of the error page.
		    if(httpResponse.getResultType() == 404 ) {
				editedTextStr = PhraseTags.HTTPErrord.toString (404);
		    }
			else {
				FileUtil.fileCopy(httpResponse.getResponseFileName(), data, httpResponse.getEncoding(), MAX_DATA_SIZE);
				// Content of MAX_DATA_SIZE characters or more is cut to the first 4000, e.g. a
				// 5000-character body keeps indexes 0 to 3999.
				if(data.length() < MAX_DATA_SIZE)
					editedTextStr = data.toString();
				else
					editedTextStr = data.substring(0, MAX_DATA_SIZE);
			}
		    // Wrap the text content in a text object
		    StringBuffer stringBuffer = new StringBuffer();
	    // Escaping turns characters such as < in the body into text inside the Text element
	    // instead of markup that would break the wrapper document.
	    editedTextStr = XmlUtil.encode(editedTextStr);
		    stringBuffer.append("<CiscoIPPhoneText>\r\n");
		    stringBuffer.append("<Title></Title>");
		    stringBuffer.append("<Prompt></Prompt>");
		    stringBuffer.append("<Text>" + editedTextStr);
		    stringBuffer.append("</Text>\r\n");
		    stringBuffer.append("</CiscoIPPhoneText>\r\n");

if ( TraceDefaults.checkLevel(Level.INFO) )
	TraceDefaults.traceInterface.info(getClass().getName(), "?", "string=" + stringBuffer.toString()) ;

		    XmlParser xmlParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);

		    try
		    {
			// Parse xml
			XmlDocument xmlDoc = xmlParser.parseString(stringBuffer.toString(),true, httpResponse.getEncoding());
			// Check for a text response
			if (xmlDoc != null && xmlDoc.getClass() == XmlTextObject.class )
			{
			    XmlTextObject textObj = (XmlTextObject)xmlDoc;
			    newXsiResponse = new
				XsiTextResponse(
				    xsiRequestor, httpResponse, textObj
				);
			    // The text screen is pushed here, so callers only need to open it afterwards.
			    processResponse(newXsiResponse);
			}
		    }
		    catch (XmlParserException xpe)
		    {
	TraceDefaults.traceInterface.error(getClass().getName(), "XsiResponse::processResponse", "Error Parsing Received Data file");
		    }
		}
	    catch (FileNotFoundException fnf)
		{
	    if ( TraceDefaults.checkLevel(Level.DEBUG) )
		TraceDefaults.traceInterface.debug(getClass().getName(), "?", fnf.getMessage());
	    }
		return newXsiResponse ;

	} // processTextResponse()


        /**
         * Decides where a new response goes. When the component allows replacement and the current
         * screen is expired with expiration allowed, is a refresh, this object has no HTTP
         * payload, or an image had an invalid URL, the new response replaces the current one in
         * place; otherwise it is stacked as a child screen. A new app id different from the
         * recorded external app id sends the display object to the application manager instead and
         * clears needOpen (in the replacement path only once an external app id is set).
         */
        final void processResponse(final XsiResponse newXsiResponse)
        {

	// A reply or error screen has arrived, so the throbber stops.
	stopNotification(5);

	// Empty strings stand for a missing display object; the same-application checks below require
	// both ids to be non-empty, so two screens without app ids never count as the same
	// application.
	String theCurrentRespAppId = "";
	String theCurrentRespFocusGainedHandler = "";

	String theNewRespAppId = "";
	String theNewRespFocusGainedHandler = "";

	XmlDisplayableObject currDispObject =  getCurrentXsiResponse().xsiDispObject;
        XmlDisplayableObject newDispObject  = newXsiResponse.xsiDispObject;

	if (currDispObject != null)
	{
	    TraceDefaults.debug(getClass().getName(), "processResponse", "current-displable-object:");

	    theCurrentRespAppId = currDispObject.getAppId();
	    theCurrentRespFocusGainedHandler = currDispObject.getOnAppFocusGained();
	}

	if (newDispObject != null)
	{
	    TraceDefaults.debug(getClass().getName(), "processResponse", "new-displable-object:");

	    theNewRespAppId = newDispObject.getAppId();
	    theNewRespFocusGainedHandler = newDispObject.getOnAppFocusGained();
	}


    TraceDefaults.debug(getClass().getName(), "processResponse",
        "\n newXsiResponse.isExpired()=" + newXsiResponse.isExpired() +
        "\n allowReplacement()=" + allowReplacement() +
        "\n getCurrentXsiResponse().isExpired()=" + getCurrentXsiResponse().isExpired() +
        "\n expirationIsAllowed()=" + expirationIsAllowed() +
        "\n getCurrentXsiResponse().isRefresh()=" + getCurrentXsiResponse().isRefresh() +
        "\n httpResponse.haveResponse()=" + httpResponse.haveResponse() +
        "\n isGraphObjWithInvalidURL=" + isGraphObjWithInvalidURL +
        "\n allowReplacement()=" + allowReplacement() +
        "\n theNewRespAppId=" + theNewRespAppId +
        "\n theNewRespFocusGainedHandler=" + theNewRespFocusGainedHandler +
        "\n theCurrentRespAppId=" + theCurrentRespAppId +
        "\n theCurrentRespFocusGainedHandler=" + theCurrentRespFocusGainedHandler +
        "\n getApplicationProxy().getExternalAppId()=" + getApplicationProxy().getExternalAppId() +
        "\n");

        // E.g. after the Update soft key marks the current response as a refresh, the refreshed
        // reply replaces the screen instead of stacking a second copy on top of it.
        if ( allowReplacement() && (((getCurrentXsiResponse().isExpired()) && expirationIsAllowed()) || getCurrentXsiResponse().isRefresh()
        		|| (!httpResponse.haveResponse())
        		|| isGraphObjWithInvalidURL ) )
        {
            TraceDefaults.debug(getClass().getName(), "processResponse", "==! XsiResponse.replaceOldResponse");
            // A response type the component rejects is dropped and the current screen is kept
            // without being disposed.
            if(!isValidResponseType(newXsiResponse.getResponseType())) {
	    TraceDefaults.debug(getClass().getName(), "processResponse", "isValidResponseType flase");
			return;
		    }

		/**
		 * Compare current response with new response and notify the implementor
		 * to destroy essentials if the application is same
		 */
		if((theCurrentRespAppId.equals(theNewRespAppId))
			&& ((! theCurrentRespAppId.equals(""))
			&& (! theNewRespAppId.equals(""))))
		{
	    TraceDefaults.debug(getClass().getName(), "processResponse", "expire response, oldReplacementHandler");
		    // Both screens carry the same non-empty app id, so the component is told before the
		    // old screen is disposed.
		    theComponentProxy.oldReplacementHandler();
		}

		// The first replacement records the new app id as the external one; a later replacement
		// with a different id is launched as another application and the current screen stays.
		if(getApplicationProxy().isExternalAppIdSet()) {
		    if(!getApplicationProxy().getExternalAppId().equals(theNewRespAppId)) {
			// reassign the instance http reponse
			newDispObject.setHttpResponse(newXsiResponse.httpResponse.httpResponse);
			((SLApplicationManager)SystemManager.getApplicationManager()).appLaunchRequest(theNewRespAppId, 1, newDispObject);	// add the object to the repository
                        needOpen = false;
			TraceDefaults.debug(getClass().getName(), "processResponse", "expire reponse, needOpen=" + needOpen);
			return;
		    }
		} else getApplicationProxy().setExternalAppId(theNewRespAppId);

	    TraceDefaults.debug(getClass().getName(), "processResponse", "expire response, dispose current response");
                // The old response is disposed before the new one is installed, and initialize
                // must precede activate because activate uses the requestor and component proxy
                // that initialize sets.
                getCurrentXsiResponse().dispose();

		setCurrentXsiResponse(newXsiResponse);		// reassign the reference

		newXsiResponse.initialize(theComponentProxy);	// initialize the new response
		newXsiResponse.activate();			// Activate it
		if (newXsiResponse.needKeypadEvents()) theComponentProxy.startKeyEvents();

		// identify the new response as a replacement child
		newXsiResponse.setIsReplacementChild(true);				

		// The new replacement handler runs only for the same application when its focus-gained
		// handler has changed.
		if((theCurrentRespAppId.equals(theNewRespAppId))
			&& ((! theCurrentRespAppId.equals(""))
			&& (! theNewRespAppId.equals("")))
			&& (! theNewRespFocusGainedHandler.equals(theCurrentRespFocusGainedHandler))) {
	    TraceDefaults.debug(getClass().getName(), "processResponse", "expire response, newReplacementHandler");
		    theComponentProxy.newReplacementHandler();
		}
		// The replaced screen is reopened only when the application has focus.
		if(getApplicationProxy().isAppInFocus())
		    openMe();
            } // if
	    else //not expire response, add it to view like plain data
	    {
       		// Stacking path: when the app id matches, the new response gets its own model and
       		// view, labelled like this screen, and is opened as a child.
       		if(!getApplicationProxy().getExternalAppId().equals(theNewRespAppId)) {
		    // reassign the instance http reponse
		    newDispObject.setHttpResponse(newXsiResponse.httpResponse.httpResponse);
		    ((SLApplicationManager)SystemManager.getApplicationManager()).appLaunchRequest(theNewRespAppId, 1, newDispObject);	// add the object to the repository
                    needOpen = false;
		    TraceDefaults.debug(getClass().getName(), "processResponse", "not expire response, needOpen=" + needOpen);
		} else {
		TraceDefaults.debug(getClass().getName(), "processResponse", "not expire response, add it at child");
			XsiModel child = new XsiModel(newXsiResponse);
			child.setLabel(getLabel());
		SLFullDisplay scrollDisplay = FullDisplayFactory.createFullDisplay(newXsiResponse, child, getApplicationProxy());
			new
				XsiComponentView(
					child,
					scrollDisplay
				);
			addChild (child);
			openChild (child.getName());

			/*
        			 * Since we decide to add the new response to the list
        			 * we must clearList and report again for the given query
        			 */
			XsiResponse response = getCurrentXsiResponse();
			if(response instanceof XsiInputResponse)
			    ((XsiInputResponse)response).clearList();
		} // else
	    } // else
	} // processResponse()


	/**
	 * Opens the response file, parses it with the reply's encoding and hands the document to the
	 * dispatching overload. On a parse error an error text is shown and needOpen is set back to
	 * true; a missing file is only traced and returns null.
	 */
	final XsiResponse processXmlResponse (
	    HttpClientResponse httpResponse  /* Payload from server */
	)
	{
		FileInputStream responseFile = null ;
		try
		{
			XmlDocument document = null;
			XmlParser xmlParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);

			String responseFileName = httpResponse.getResponseFileName();
			responseFile = (new FileInputStream(cip.io.FileSystem.getActualPath(responseFileName))) ;
			if (responseFile != null)
			{
				document = xmlParser.parse(responseFile, true, httpResponse.getEncoding());
				closestream(responseFile) ;
			}
			return processXmlResponse(httpResponse, document);
		}
		catch (XmlParserException xmlError)
		{
if ( TraceDefaults.checkLevel(Level.DEBUG) )
	TraceDefaults.traceInterface.debug(getClass().getName(), "?", xmlError.getMessage());

			closestream(responseFile) ;

			stopNotification(5);

			   displayErrorTextResponse(PhraseTags.getPhraseText(3975));
               needOpen = true;
               return null;

		}   

		catch (FileNotFoundException fnf)
		{
if ( TraceDefaults.checkLevel(Level.DEBUG) )
	TraceDefaults.traceInterface.debug(getClass().getName(), "?", fnf.getMessage());
		}
		return null;
	}

        /**
         * A close failure is only traced at CRIT level, so callers carry on.
         */
        private void closestream(InputStream theStream)
        {
            try
            {
                theStream.close();
            }
            catch (IOException e)
            {
                if ( TraceDefaults.checkLevel(Level.CRIT) )
                    TraceDefaults.traceInterface.crit(getClass().getName(), "XsiResponse::closeStream", "Xml Response File Close exception!");
            }
        }

	/**
	 * For a document supplied without a reply, e.g. by activate(XmlDocument); it must be an
	 * XmlDisplayableObject, since it is cast to reach the HTTP response stored on it.
	 */
	final XsiResponse processXmlResponse(XmlDocument document)
	{
		XmlDisplayableObject displayObj = (XmlDisplayableObject )document;
		return processXmlResponse(displayObj.getHttpResponse(), document);
	}

	/**
	 * Maps a parsed document to a response by its exact class, compared with == so subclasses of
	 * these object types fall to the last branch. Screen objects become the matching response
	 * type; execute objects, status objects and any other supported class are carried out at once
	 * and return null, as do null or unsupported documents, which show an error text.
	 */
	final XsiResponse processXmlResponse (
	    HttpClientResponse httpResponse,  /* Payload from server */
	    XmlDocument document
	)
	{
		// needOpen is set back to true so the error screen pushed by displayErrorTextResponse gets
		// opened by onProcessResponse.
		if (document == null)
		{
			stopNotification(5);
			displayErrorTextResponse(PhraseTags.getPhraseText(3975));
                        needOpen = true;
			return null;
		}
		
		Class objectClass = document.getClass();
            
		XsiResponse newXsiResponse = null;
		if ( !XsiCapabilities.isSupportedXml(objectClass) )
		{
			stopNotification(5);
			displayErrorTextResponse(PhraseTags.XMLErrord.toString(5));
                        needOpen = true;
			return null;
		}
            
		if ( objectClass == XmlDirectoryObject.class )
		{
			newXsiResponse =
			    new XsiDirectoryResponse(
			        xsiRequestor, httpResponse, (XmlDisplayableObject)document
			);
		}
		else if ( objectClass == XmlExecuteObject.class )
		{
			// Each execute item URL is filtered before it runs: URLs UriRegistry does not allow
			// externally, macros, Notify: URIs and App: URIs without an external app id are
			// skipped with a trace.
			XmlExecuteItemElement executeItems[] = ((XmlExecuteObject) document).getExecuteItems();
			for (int i = 0; i < executeItems.length; i++)
			{
				executeItems[i].getPriority();
				String uri   = executeItems[i].getUrl();

TraceDefaults.debug(getClass().getName(), "processXmlResponse" ,  "uri: " + uri );
				if (!UriRegistry.allowExternal(uri))
				{
				    TraceDefaults.info(getClass().getName(), "processXmlResponse" ,  "External not allowed " + uri );
				    continue;
				}

				if ( XsiMacro.isMacro(uri) )
				{
					TraceDefaults.warn(getClass().getName(), "processXmlResponse", "Macro:(" + uri + ")" + "not allowed in execute objects)\n");
					continue;
				}

				if (uri.startsWith("Notify:"))
				{
				  TraceDefaults.warn(getClass().getName(), "processXmlResponse", "NotifyUri:(" + uri + ")" + "not allowed in execute objects)\n");
				  continue;
				}

			if (uri.startsWith("App:") == true)
			{
				AppUri appUri = new AppUri(uri);
				if (appUri.parseUri() == true && appUri.getExternalAppId().equals(""))
				{
					TraceDefaults.warn(getClass().getName(), "processXmlResponse", "AppUri:(" + uri + ")" + " with no externalAppId is not allowed in execute objects)\n");
					continue;
				}
				// An App: URI is run only when it is the sole execute item; alongside other items
				// it is skipped.
				if(executeItems.length == 1) {
				TraceDefaults.debug(getClass().getName(), "processXmlResponse", "execute command: "+uri);
				UriRegistry.executeUri(uri);
				} //if
				continue;
			} //if
				else if (uri.startsWith("http:") ||
				         uri.startsWith("https:"))
				{
					// http: and https: items are fetched through makeHttpRequest, with its
					// pending-request and connection checks.
					makeHttpRequest(uri);
				}
				else
				{
					UriRegistry.executeUri(uri);
					// Other URIs run directly; needOpen is cleared so the next onProcessResponse
					// only refreshes soft keys and then resets it.
					needOpen = false;
				}
			}
			stopNotification(5);
			// Execute object processed, return a null response
			return null;
		}
		else if (objectClass == XmlGraphicMenuObject.class)
		{
			newXsiResponse =
			    new XsiGraphicMenuResponse(
			        xsiRequestor, httpResponse, (XmlDisplayableObject)document
			);
		}
		else if (objectClass == XmlGraphicFileMenuObject.class)
		{
			newXsiResponse =
			    new XsiGraphicFileMenuResponse(
			        xsiRequestor, httpResponse, (XmlDisplayableObject)document
			);
		}
		else if (objectClass == XmlIconMenuObject.class)
		{
			newXsiResponse =
			    new XsiIconMenuResponse(
			        xsiRequestor, httpResponse, (XmlDisplayableObject)document
			);
		}
		else if (objectClass == XmlIconFileMenuObject.class)
		{
			newXsiResponse =
			    new XsiIconFileMenuResponse(
			        xsiRequestor, httpResponse, (XmlDisplayableObject)document
			);
		}
		else if (objectClass == XmlMenuObject.class)
		{
			newXsiResponse =
			    new XsiMenuResponse(
			        xsiRequestor, httpResponse, (XmlDisplayableObject)document
			);
		}
        else if (objectClass == XmlImageObject.class)
        {
            newXsiResponse =
                new XsiGraphicResponse(
                    xsiRequestor,
                    httpResponse,
                    (XmlDisplayableObject)document
                );
        }
        else if (objectClass == XmlImageFileObject.class)
        {
            newXsiResponse =
                new XsiGraphicFileResponse(
                    xsiRequestor, httpResponse, (XmlDisplayableObject)document
                );
        }
		else if (objectClass == XmlInputObject.class)
		{
			newXsiResponse =
			    new XsiInputResponse(
			        xsiRequestor, httpResponse, (XmlDisplayableObject)document
			);
		}
		else if (objectClass == XmlTextObject.class)
		{
			newXsiResponse =
			    new XsiTextResponse(
			        xsiRequestor, httpResponse, (XmlDisplayableObject)document
			);
		}
		else if (objectClass == XmlStatusObject.class)
		{
			// Status objects have no screen of their own: they go to XmlRegistry and null is
			// returned.
			XmlRegistry.executeXml(document);

			stopNotification(5);
			return null;
		}
		else if (objectClass == XmlStatusFileObject.class)
		{
			XmlRegistry.executeXml(document);

			stopNotification(5);
			return null;
		}
		else
		{

			// Any other supported class is also handed to XmlRegistry instead of becoming a
			// screen.
			XmlRegistry.executeXml(document);

			stopNotification(5);
			return null;
		}

		return newXsiResponse;
	}

	/**
	 * Applies the parsed screen's prompt, title and soft keys. Soft keys are processed before the
	 * touch corner key is created, because processSoftKeys sets showCornerSK, which decides
	 * whether the corner key gets a submit label.
	 */
	void processResponse()
	{
		if (xsiDispObject != null)
		{
			setPrompt(xsiDispObject.getPrompt());
			processTitle(xsiDispObject.getTitle());

			processSoftKeys(xsiDispObject.getSoftKeys());

			if(DeviceInputCapabilities.supportsTouch())
			{
				createXsiCornerKeys();
				setCornerKey(xsiCornerKey);

			}
		}
	}

	/**
	 * Called after initialize. Starts listening to the call-features property and the requestor,
	 * then either fetches the URI (type 1: application URIs go to processMIDletResponse, URLs to
	 * makeHttpRequest) or renders the already parsed screen.
	 */
	final void activate()
	{
		callFeaturesEnabled.addListener(thePropertyListener);
		xsiRequestor.subscribe(this);
		if (getResponseType() == 1)
		{
			// Plain request: fetch the uri this response was created for
			if (uri instanceof ApplicationUri)
			{
				processMIDletResponse(uri);
			}
			else if (uri instanceof Url)
			{
				TraceDefaults.debug(getClass().getName(), "activate", "to request uri:" + uri);
				makeHttpRequest((Url) uri);
			}
		}
		else
		{
			processResponse();
		}
	} // activate()

	/**
	 * Renders a document supplied without a fetch: the lock indicator follows the stored reply's
	 * scheme before the new response is placed and opened.
	 */
	final void activate(XmlDocument document)
	{
		XsiResponse newXsiResponse = processXmlResponse(document);
		if (newXsiResponse != null)
		{
			updateLockPropByUri();
			processResponse(newXsiResponse);
			onProcessResponse();
		}
	} // activate()


	/**
	 * Undoes activated: drops the property listener, releases the dial reservation and stops key
	 * events if this screen takes them.
	 */
	void deactivated()
	{
		callFeaturesEnabled.removeListener(thePropertyListener);
		theDialer.dispose();

		if (needKeypadEvents())
		{
			theComponentProxy.stopKeyEvents ();
		}
		
	} // deactivated()


	/**
	 * When no request is pending, the lock indicator is re-synced with this reply's scheme and the
	 * refresh timer restarted; the dial reservation is recreated whenever a dial string is set.
	 */
	void activated()
	{
		if (!isRequestPending())
		{
			updateLockPropByUri();

			startRefreshTimer();
		}

		theDialer.initialize();

		if (needKeypadEvents())
		{
			theComponentProxy.startKeyEvents ();
		}
	} // activated()

	/**
	 * Same https: rule as processResponse, applied to this response's stored reply; the wrapper
	 * returns an empty URL when there is no reply, which sets the lock false.
	 */
	private void updateLockPropByUri() {
		if(httpResponse != null) {
			if (httpResponse.getUrl().startsWith("https:") )
			{
				lockProperty.setValue(true);
			}
			else
			{
				lockProperty.setValue(false);
			}
			lockProperty.commit();
		}
	}

	private final boolean needKeypadEvents()
	{
		// keypad events are needed whenever there is a displayable object
		if (xsiDispObject == null)
		{
			return false;
		}
		return true;
	}

	void register()
	{
		theDialer.register();
	} // register()

	/**
	 * Set by initialize; most screen operations are forwarded to it, so none of them may run
	 * before initialize.
	 */
	private XsiModel.ComponentProxy theComponentProxy;
	/**
	 * Obtained per module name in initialize; its pending state makes makeHttpRequest ignore new
	 * requests and gates setPrompt and refresh restarts.
	 */
	private XsiRequestor xsiRequestor;
	protected MyHttpClientResponse httpResponse;
	private String authUrl;
	private int authRequestType;
	private String authPostData = "";
	/**
	 * Created in initialize and nulled in dispose; when it fires, timerFired refreshes the screen.
	 */
	private Timer refreshTimer;
	private ITimerListener.Proxy timerProxy;

	/**
	 * True while a refresh request is outstanding; processResponse reads it to replace rather than
	 * stack the refreshed screen, and httpFailed to decide whether a failure is retried.
	 */
	private boolean isRefresh = false;

	//
	// Controls when the refresh timer is set.
	//
	private boolean needsRefreshRetry = false;
	/**
	 * Multiplier of the refresh interval during back-off: 1, then 2, then 4, where it stays until
	 * a 200 reply resets it to 1.
	 */
	private int needsRefreshRetries = 1;

	/**
	 * Looked up when the instance is created; updated on each reply to show whether the current
	 * page came over https.
	 */
	private BooleanProperty lockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.settings.https.httpslock" );
        
	private final Dialer theDialer = new Dialer();

	/**
	 * Set from the most recent makeHttpRequest call.
	 */
	private boolean	isPushedRequest = false;

	private final Uri uri;

	/**
	 * Marks a response that replaced another in processResponse rather than being stacked as a
	 * child.
	 */
	boolean isReplacementChild = false ;
        private static String audioFile = "";
        
	private String characterEncoding;
        
        protected boolean approveRsp = true; /* indicate if the rsp should be dropped.*/

	//property to check the feature persmission of dial
	protected CallFeaturesProperty callFeaturesEnabled;

    /**
     * Filled in initialize with Cancel and Exit; the third slot stays null.
     */
    private final Feature[] alternateFeatureSet = new Feature[3];

    /**
     * When true, stopNotification clears the alternate features and resets this flag.
     */
    private boolean isAlternateSet = false;

    /**
     * Set by dialUri or the dialer; callComplete closes the application only while this is null or
     * empty.
     */
    private String externalAppId; //on which the response is rendered

    /**
     * True by default; cleared when a reply is handed to another application or an execute URI
     * ran, so onProcessResponse refreshes soft keys instead of opening, and then set back to true.
     */
    private boolean needOpen = true;

    /**
     * When true, processResponse replaces the current screen instead of stacking; each error
     * screen from displayErrorTextResponse resets it.
     */
    protected boolean isGraphObjWithInvalidURL = false ;

    /**
     * Last feature passed to featureInvoked; isEmptyUriUpdate checks it when a connection failure
     * is reported.
     */
    private Feature lastFeature = null;

    protected CornerKeyModel xsiCornerKey = null;
    /**
     * Set by processSoftKeys on touch devices when a Submit, Next or Update key is present; read
     * once when the corner key is created.
     */
    protected boolean showCornerSK = false;

    /**
     * Rebuilds the soft keys when the call-features property changes, so dial keys follow the new
     * permission through getFeatures.
     */
    protected IPropertyListener thePropertyListener = new IPropertyListener()
    {
    	public void propertyChanged(Property property)
    	{
    		//rebuild feature list
    		setDynamicFeatures(getFeatures());
    	}

    	public void propertyRemoved(Property property)
    	{
    	}

    	public void	propertyAdded(Property property)
    	{
    	}
    };

    /**
     * Null-tolerant view of the reply: with no wrapped response each accessor returns a default,
     * notably isExpired true, result type 1 and mime 0, and haveResponse tells the two cases
     * apart; processResponse uses both when deciding on replacement.
     */
    final class MyHttpClientResponse
    {
        private HttpClientResponse httpResponse = null;

        MyHttpClientResponse(HttpClientResponse httpResponse)
        {
            this.httpResponse = httpResponse;
        }

        boolean isExpired()
        {
            if (httpResponse != null) return httpResponse.isExpired();
            return true;
        }
        String getUrl()
        {
            if (httpResponse != null) return httpResponse.getUrl();
            return "";
        }

        boolean haveRefreshTimer()
        {
            if (httpResponse != null) return httpResponse.haveRefreshTimer();
            return false;
        }

        long getRefreshTime()
        {
            if (httpResponse != null) return httpResponse.getRefreshTime();
            return 0;
        }

        boolean haveRefreshUrl()
        {
            if (httpResponse != null) return httpResponse.haveRefreshUrl();
            return false;
        }

        String getRefreshPath()
        {
            if (httpResponse != null) return httpResponse.getRefreshPath();
            return "";
		}

		int getResultType()
		{
			if (httpResponse != null) return httpResponse.getResultType();
			return 1;
		}

		int getMime()
		{
			if (httpResponse != null) return httpResponse.getMime();
			return 0;
		}

        String getResponseFileName()
        {
            if (httpResponse != null) return httpResponse.getResponseFileName();
            return "";
        }

        boolean haveResponse()
        {
            return (httpResponse != null) ? true : false;
        }
    }

	/**
	 * Handles a failed request. Cancellation and an invalid connection (code 19, sent by
	 * makeHttpRequest) show errors and return; a failure of anything but a refresh with a refresh
	 * timer is shown at once; a failed refresh instead reschedules the timer with a growing
	 * interval.
	 */
	public void httpFailed(int reason)
	{
		approveRsp = false;
		stopNotification(5);
		// isRefresh is captured and then cleared, so the next request starts as a normal one while
		// the retry decision below still sees whether this one was a refresh.
		boolean wasRefresh = isRefresh;
		isRefresh = false;

		/*
		 * Request was cancelled
		 */
		if (reason == 5) {

		displayErrorTextResponse(PhraseTags.getPhraseText(3973));

			if ( TraceDefaults.checkLevel(Level.NOTICE) )
			TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: HTTP request cancelled...");
			return;
		}
        else if (reason == 19)
        {
            // The error is suppressed for a provisioning or service-URI request with one
            // particular label, and when the Update soft key was pressed while the requestor's URI
            // is empty.
            if (!((isExternalProvisionRequest()|| isCMEServiceUriRequest()
                  ) && (getLabel().equals(PhraseTags.getPhraseText(827)))) && (!isEmptyUriUpdate()))
            {
            	displayErrorTextResponse(PhraseTags.getPhraseText(3974));
            }
            return;
        }

		// Failures of requests the user started are reported at once and never retried. Only
		// refreshes, where isRefresh was set and the response has a refresh timer, go on to the retry logic below.
		if (wasRefresh == false || !httpResponse.haveRefreshTimer())
		{
			displayErrorTextResponse(PhraseTags.getPhraseText(3974));

			if ( TraceDefaults.checkLevel(Level.NOTICE) )
                                TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: Host not found...");
			return;
		} //if

		// A failed refresh is retried with a growing interval
		if(needsRefreshRetry == true) {
	    if ( TraceDefaults.checkLevel(Level.NOTICE) )
		TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: Doubling retry...");
			// Back-off example: with a refresh time of 30 the retries wait 30, 60, 120, 120 and so
			// on, since the multiplier doubles only while it is below 4.
			if(needsRefreshRetries < 4) {
				needsRefreshRetries *= 2;
			}
		} //if
		else {
			needsRefreshRetry = true;
			needsRefreshRetries = 1;
	    if ( TraceDefaults.checkLevel(Level.NOTICE) )
		TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: Intializing retry...");
		} //else

		// The running timer is cancelled before it is rearmed with the longer interval.
		if (refreshTimer != null) refreshTimer.cancel();

	if ( TraceDefaults.checkLevel(Level.NOTICE) )
		TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: needsRefreshRetry = " + needsRefreshRetry + "   needRefreshRetries = " + needsRefreshRetries );
		if(needsRefreshRetry == true) {
			long refreshTime = httpResponse.getRefreshTime() * needsRefreshRetries;
			refreshTimer.setInterval(refreshTime, 1);
		} //if
	}

    /**
     * Checks if the current feature (soft key) is update and the uri is empty.
     *
     * @return true if the uri is empty for update soft key
     */
    private boolean isEmptyUriUpdate()
    {
        if (lastFeature == null) return false;
        if (lastFeature.getData() == Features.UPDATE)
        {
            if (xsiRequestor.isUriEmpty())
            {
                return true;
            }
            else return false;
        }
        return false;
    }

	/**
	 * Shows an error as a text screen by building a text object document, parsing it and sending
	 * it through processResponse like any reply; while the application is inactive the error is
	 * only traced.
	 */
	private void displayErrorTextResponse(String errorText)
	{
		// If the application is not active the error cannot be shown
                if ( theComponentProxy.getApplicationProxy().isApplicationActive() == false )
                {
    			TraceDefaults.notice(getClass().getName(), "displayErrorTextResponse", " Invalid data: " + errorText );
    			return;
                }

        XmlTextObject xsiTextObject ;
	    XmlDocument xmlDoc;

        StringBuffer stringBuffer = null ;
        // Hand craft an Xml object
        stringBuffer = new StringBuffer("<CiscoIPPhoneText");

		// The current screen's app id is copied into the error document, so processResponse's
		// app-id comparisons treat the error as belonging to the same application as the screen it
		// covers.
		if(getCurrentXsiResponse().xsiDispObject != null && getCurrentXsiResponse().xsiDispObject.getAppId().length() > 0){
			stringBuffer.append(" appId='");
			stringBuffer.append(getCurrentXsiResponse().xsiDispObject.getAppId()) ;
			stringBuffer.append("'") ;
		}
		stringBuffer.append("><Title></Title><Prompt>") ;
        stringBuffer.append("</Prompt><Text>") ;
        // The message is escaped because phrases and formatted status text are put into XML
        // markup.
        stringBuffer.append(XmlUtil.encode(errorText)) ;
        stringBuffer.append("</Text></CiscoIPPhoneText>") ;
        XmlParser xmlParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
        try
        {
            // Parse xml
            xmlDoc = xmlParser.parseString(stringBuffer.toString(), true, "utf-8");
            // Check for a text response
            if (xmlDoc != null && xmlDoc.getClass() == XmlTextObject.class )
            {
                xsiTextObject = (XmlTextObject)xmlDoc;
                // The error response has no HTTP payload, so its wrapper reports it as expired.
                XsiTextResponse newXsiResponse = new XsiTextResponse(
                        xsiRequestor, null, xsiTextObject);

                processResponse(newXsiResponse);
isGraphObjWithInvalidURL = false ;
            }
        }
        catch (XmlParserException xpe)
        {
	TraceDefaults.error(getClass().getName(), "displayErrorTextResponse", "Error Parsing Not Supported text:" + errorText) ;

        }
	} // displayErrorTextResponse

	public void notifyResponseDispose() {
	  theComponentProxy.notifyResponseDispose(this);
	}

	// Requests editable text on the component which currently has a list.
	public void requestEditForSelectedListItem() {
          theComponentProxy.requestEditForSelectedListItem();
        }

    protected final void setDialString(String dialString)
    {
        theDialer.setDialString(dialString);
    }

    protected void dial()
    {
        theDialer.dial();
    }

    public void setCornerKey(CornerKeyModel cornerKey)
    {
        theComponentProxy.setCornerKey(cornerKey);
    }

    public void setPageInfo(PageInfo pageInfo)
    {
        theComponentProxy.setPageInfo(pageInfo);
    }

    /**
     * Recording a non-empty external app id keeps callComplete from closing the application after
     * the call; dialing then goes through the reservation.
     */
    protected void dialUri(String externalAppId, int useExternalAppUI, int audibleFeedback)
    {
        if ( TraceDefaults.checkLevel(Level.DEBUG) )
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "XsiResponse::dialUri--(externalAppId:" + externalAppId + ",useExternalAppUI:" + useExternalAppUI + ",audibleFeedback:" + audibleFeedback + ")\n");
        this.externalAppId = externalAppId;
        theDialer.dialUri(externalAppId, useExternalAppUI, audibleFeedback);
    }

    protected void sendDigitsUri(String digits, String externalAppId, int audibleFeedback)
    {
        if ( TraceDefaults.checkLevel(Level.DEBUG) )
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "XsiResponse::sendDigitsUri--(externalAppId:" + externalAppId + ",audibleFeedback:" + audibleFeedback + ")\n");
        theDialer.sendDigitsUri(digits, externalAppId, audibleFeedback);
    }

    protected void dial(String dn)
    {
        theDialer.dial(dn);
    }

    protected void dial(int lineInstance)
    {
        theDialer.dial(lineInstance);
    }

    final boolean isOpened()
    {
        return theComponentProxy.isOpened();
    }

        /**
         * Owns the dial reservation for this screen: created lazily once a non-empty dial string
         * is set, released on dispose, paused while a child screen is open. Its callbacks close or
         * defocus the application after a call, and its subscriptions go through the response's
         * component proxy.
         */
        private final class Dialer implements
						    DialReservationIF
    {

		void setDialString(String dialString)
		{
			this.dialString = dialString;
			if (dialerReservation != null) dialerReservation.setDialString(dialString);
			// An empty dial string releases the reservation and leaves dialString null, so resume
			// and initialize do nothing until a new string is set.
			if (dialString.equals("") == false) initialize();
			else dispose();
		}

		void initialize()
		{
			// Creates at most one reservation, and only for a non-empty dial string.
			if ( (dialerReservation == null) && (dialString != null) && (dialString.equals("") == false))
			{
				dialerReservation = new DialReservationProxy(this, getApplicationProxy() );
				dialerReservation.initialize();
				dialerReservation.setDialString(dialString);
			} // if
		}

		void dispose()
		{
			if (dialerReservation != null)
			{
				dialerReservation.dispose();
				dialerReservation = null;
			}
			dialString = null;
		}

		void pause()
		{
			if (dialerReservation != null) 	dialerReservation.pause();
		}
		void resume()
		{
			if ( (dialString != null) && (dialerReservation != null )) dialerReservation.resume();
		}

    		public InterfaceProxy subscribe(
			MessageFamily family,
			MessageSink sink
		)
		{
			return XsiResponse.this.subscribe(family, sink);
		}

		public void unsubscribe(InterfaceProxy proxy)
		{
			XsiResponse.this.unsubscribe(proxy);
		}

        //Dial on default line.
        void dial()
        {
          // Dials on the line index the call UI picks; without a reservation the call does
          // nothing.
          if (dialerReservation != null)
          {
             int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
             dialerReservation.dialEnblocOnLine(lineIndex, dialString);
          }
        }

		void dialUri(String externalAppId, int useExternalAppUI, int audibleFeedback) {
			if ( TraceDefaults.checkLevel(Level.DEBUG) )
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "XsiResponse::Dialer::dialUri--(externalAppId:" + externalAppId + ",useExternalAppUI:" + useExternalAppUI + ",audibleFeedback:" + audibleFeedback + ")\n");
			if (dialerReservation != null) dialerReservation.dialUri(dialString, externalAppId, useExternalAppUI, audibleFeedback);
		}

		void sendDigitsUri(String digits, String externalAppId, int audibleFeedback) {
			if ( TraceDefaults.checkLevel(Level.DEBUG) )
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "XsiResponse::Dialer::sendDigitsUri--(externalAppId:" + externalAppId + ",audibleFeedback:" + audibleFeedback + ")\n");
			if (dialerReservation != null) dialerReservation.sendDigitsUri(digits, externalAppId, audibleFeedback);
		}

		//Dial on passed dn.
		void dial(String dn) {
			dialerReservation.dialEnbloc(dialString, dn);
		}

		//Dial on passed line.
		void dial(int lineInstance) {
			dialerReservation.dialEnblocOnLine(lineInstance, dialString);
		}

		public void callComplete() {
		  if ( TraceDefaults.checkLevel(Level.INFO) )
			TraceDefaults.traceInterface.info(getClass().getName(), "?",  "Call complete");

		  // With no external app id recorded, a completed call releases the reservation and closes
		  // the application.
		  if(externalAppId == null || externalAppId.length() == 0) {
			dispose();
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		  }
		}
        public void emptyStrDialed()
        {
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        }
		public void callRestricted() {
		}

		public void callBusy() {
		}

		public void callError() {
			// Shows a notification for 3000 ms and gives up application focus instead of closing.
			getApplicationProxy().startNotification(PhraseTags.getPhraseText(4009), 3000, 5);
			getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.DIAL_FEATURE_INACTIVE);
		}

        public void setExternalAppId(String externalAppId) {
          XsiResponse.this.externalAppId = externalAppId;
        }

        public void register()
        {
        	if (dialerReservation != null) dialerReservation.register();
        }
    
        private DialReservationProxy dialerReservation;
        private String dialString;
    } // Dialer


	/**
	 * Binds this response to its screen and must run before activate: obtains the requestor for
	 * the application's module, subscribes a timer dispatcher through the proxy to create the
	 * refresh timer, runs the subclass hook and fills the alternate features.
	 */
	final void initialize (XsiModel.ComponentProxy theComponentProxy)
	{
		this.theComponentProxy = theComponentProxy;

		xsiRequestor = XsiRequestor.getInstance(getApplicationProxy().getModuleName() );

		xsiRequestor.subscribe(this);
		timerProxy =
		    (ITimerListener.Proxy) subscribe (
		        ITimerListener.FAMILY,
		        new ITimerListener.Dispatcher (this)
		    );

		refreshTimer = new Timer(timerProxy, "XsiResponse");

		initialize ();
		alternateFeatureSet[0] = Features.createApplicationFeature(Features.CANCEL);
		alternateFeatureSet[1] = Features.createApplicationFeature(Features.EXIT);
		alternateFeatureSet[2] = null;
	} // initialize()


	/**
	 * Hook to initialize derived class. Called by the
	 * {@link #initialize(XsiModel.ComponentProxy)} method.
	 */
	void initialize ()
	{
		// This intentionally does nothing since this is for derived classes.
    } // initialize()


	/**
	 * Dispose all the resources belonging to this response.
	 */
	void dispose ()
	{
		// Subscriptions, the timer and the dial reservation are released first, while the fields
		// they need are still set; the references are nulled afterwards.
		stopNotification(5);

		xsiRequestor.unsubscribe(this);
		refreshTimer.cancel();
		unsubscribe(timerProxy);
		callFeaturesEnabled.removeListener(thePropertyListener);

		theDialer.dispose();

		httpResponse = null;
		xsiDispObject = null;
		refreshTimer = null;
		callFeaturesEnabled = null;
		thePropertyListener = null;
	} // dispose()


	/**
	 * Dispatches an invoked soft key. Dial features act only while call features are enabled and
	 * take the first match of send digits, a line instance, a directory number or a dial URI.
	 * Edit-dial opens an edit screen; built-in features cancel, leave, page or update; XML soft
	 * keys have their URL expanded as a macro and each URI dispatched by scheme; anything else is
	 * deferred to the component.
	 */
	void featureInvoked(Feature feature, int invokeMode)
	{
		lastFeature = feature;

          if ((feature.getClass() == DialerFeature.class) && (callFeaturesEnabled.getValue()))
          {
             DialerFeature.DialerFeatureData dialerFeatureData =  (DialerFeature.DialerFeatureData)feature.getData();
             setDialString(dialerFeatureData.dialNumber);

			if (dialerFeatureData.sendDigitsUri == true)
			{
				sendDigitsUri( dialerFeatureData.dialNumber ,
					   dialerFeatureData.externalAppId ,
					   dialerFeatureData.audibleFeedback  ) ; 
				// The send-digits flag is cleared on the feature's data, so a second invocation
				// falls through to the other dial choices.
				dialerFeatureData.sendDigitsUri = false ;
			}
			else if ( dialerFeatureData.lineInstance != 0 )
			{
				dial( dialerFeatureData.lineInstance );
			}
			else if (dialerFeatureData.dn.equals("") == false)
			{
		     		dial( dialerFeatureData.dn ) ;
			}
			else
			{
				dialUri( dialerFeatureData.externalAppId ,
		    			dialerFeatureData.useExternalAppUI ,
		    			dialerFeatureData.audibleFeedback  ) ;
			}
			
          }
	    else if(feature.getClass() == EditDialFeature.class)
	    {
		ComponentFeature cFeature = new ComponentFeature(PhraseTags.getPhraseText(3996), true, 1, null);
		cFeature.setTitle(PhraseTags.getPhraseText(3996));
	        EditDialModel editModel = new EditDialModel(cFeature, (String)feature.getData(), true);
		EditDialFullDisplay fullDisplay = new EditDialFullDisplay("");
		new SLComponentView(editModel, fullDisplay);
		addChild(editModel);
		openChild(editModel.getName());
	}
	else {
	  Object featureData = feature.getData();

          if (featureData == Features.CANCEL)
          {
             // Cancel acts only while a request is pending.
             if (isRequestPending())
             {
             stopNotification(5);
             xsiRequestor.cancel();
             }
          }
	  else if ( (featureData == Features.EXIT) || ( featureData == Features.BACK) )
          {
		// A soft key leading to the services page takes precedence over leaving
		Feature[] listFeatures = getFeatures();
		// Example: on Back, a soft key whose URL is Key:Services is invoked instead, and the
		// screen is not removed.
		if (listFeatures != null){
			for( int i = 0 ; i<listFeatures.length ; i++){
				if(listFeatures[i] != null && listFeatures[i].getData() instanceof XmlSoftKeyElement){
					String uri = ((XmlSoftKeyElement)listFeatures[i].getData()).getUrl();
					if(uri != null && (uri.equals("Init:Services") ||
								uri.equals("BuiltinApp:services") ||
								uri.equals("Key:Services"))){
						listFeatures[i].invoke();
						return;					
					}
				}
			}
		}
              theComponentProxy.sendRemoveMeEvent();
          }
          else if (featureData == Features.NEXT)
          {
              processRefresh();
          }
          else if (featureData == Features.UPDATE)
          {
              // Marks the request as a refresh so the reply replaces this screen, and re-requests
              // the reply's own URL rather than any refresh path.
              isRefresh = true;
	      makeHttpRequest(httpResponse.getUrl());
          }

	  else if (featureData.getClass() == XmlSoftKeyElement.class)
          {
             String softkeyUrl;
             // Invoke mode 2 uses the key's down URL; any other mode uses its normal URL.
             if (invokeMode == 2) softkeyUrl = ((XmlSoftKeyElement)featureData).getUrlDown();
             else softkeyUrl = ((XmlSoftKeyElement)featureData).getUrl();
                if (softkeyUrl.equals(""))
             	{
                		// no url, don't do anything
                return;
             } // if

             	XsiMacro xMacro = new XsiMacro(softkeyUrl);
             if (xMacro.isValid() == false)
             	{
                  if ( TraceDefaults.checkLevel(Level.WARN) )
                      TraceDefaults.traceInterface.warn(getClass().getName(), "XsiResponse::featureInvoked", "Macro:(" + softkeyUrl + ")" + " is INVALID" + ")\n");
                return;
             }

             	// Example: a URI list of an http: URL followed by SoftKey:Submit first requests
             	// the page, then runs the Submit feature through processSoftkeyUri.
             	for (ListIterator uriIter = xMacro.getUriList().listIterator(); uriIter.hasNext();)
             	{
                String thisUrl = (String)uriIter.next();

                if (thisUrl.startsWith("http:") ||
                    thisUrl.startsWith("https:"))
			{
				makeHttpRequest(thisUrl);
			}
                else if (thisUrl.startsWith("SoftKey:") == true)
			{
				processSoftkeyUri(thisUrl);

			}
			else if (thisUrl.startsWith("EditDial:") == true)
			{
				// The text after the first colon becomes the initial edit-dial contents, e.g.
				// EditDial:1234 opens the editor with 1234.
				String editDialContents = thisUrl.substring(thisUrl.indexOf(':')+1, thisUrl.length());
				String ltext = PhraseTags.getPhraseText(3996);
				ComponentFeature cFeature = new ComponentFeature(ltext, true, 1, null);
				cFeature.setTitle(PhraseTags.getPhraseText(3996));
				EditDialModel editModel = new EditDialModel(cFeature,editDialContents, true);
				EditDialFullDisplay fullDisplay = new EditDialFullDisplay("");
				new SLComponentView(editModel, fullDisplay);
				addChild(editModel);
				openChild(editModel.getName());
			}else
			{
				UriRegistry.executeUri(thisUrl);
			}
		}
	  } //else if
  	  else
  	  {
  	    deferFeature(feature, invokeMode);
  	  }
	  } //else
	} // featureInvoked()


	void pauseMe()
	{
		theDialer.pause();
	} // pauseMe()


	void resumeMe() {
	  theDialer.resume();
	} // resumeMe()

    private final void startThrobber()
    {
	theComponentProxy.startThrobber();
    }

    /**
     * Rearms the refresh timer with the reply's refresh time, only if the reply declares one; the
     * cancel drops any earlier schedule first.
     */
    protected final void startRefreshTimer()
    {
        if (httpResponse != null)
        {
            if (httpResponse.haveRefreshTimer() == true)
            {
                refreshTimer.cancel();
                refreshTimer.setInterval( httpResponse.getRefreshTime(), 1);
            }
        }
    }

	private void stopRefreshTimer()
	{
		if (refreshTimer != null) refreshTimer.cancel();
	}

	/**
	 * The fired timer is cancelled before processRefresh fetches the refresh target.
	 */
	public final void timerFired(Timer timer)
	{
		refreshTimer.cancel();
		processRefresh();
	} // timerFired()

    public final void timerCanceled(Timer timer)
	{
            // Don't care
	} // timerCanceled()

	/**
	 * Refreshes from the reply's refresh path when one exists, else from its own URL; http: and
	 * https: targets are re-fetched as refreshes, other URIs are executed. E.g. with no refresh
	 * path and an https: reply URL, isRefresh is set and the same page is requested again.
	 */
	private void processRefresh()
	{
		stopRefreshTimer();
            
		// Use the response if it contains an refresh url, otherwise, use request
		String refreshUrl = httpResponse.getUrl();
		if (httpResponse.haveRefreshUrl() )
		{
			refreshUrl = httpResponse.getRefreshPath();
		}
		if ((refreshUrl.startsWith("http:") ) ||
	    	( refreshUrl.startsWith("https:")))
		{
			isRefresh = true;
			makeHttpRequest(refreshUrl);
		}
		else
		{
			UriRegistry.executeUri(refreshUrl);
		}
	} // processRefresh()

    protected final void makeHttpRequest(Url theUrl, boolean isPushedRequest, boolean needThrobber)
    {
        makeHttpRequest(theUrl, isPushedRequest, needThrobber, 0, "");
    }

    protected final void makeHttpRequest(Url theUrl, int requestType, String postData)
    {
        makeHttpRequest(theUrl, false, true, requestType, postData);
    }

    /**
     * Every request goes through here, in this order: the pushed flag is recorded and the refresh
     * timer stopped, a pending request makes the call a no-op, an invalid connection reports
     * failure code 19, the throbber starts, a .jad URL goes to the MIDlet path, and only then is
     * the request sent.
     */
    protected final void makeHttpRequest(
        Url theUrl,
        boolean isPushedRequest,
        boolean needThrobber,
        int requestType,
        String postData
    )
    {
        this.isPushedRequest = isPushedRequest;
        stopRefreshTimer();

        if (xsiRequestor.isRequestPending())
        {
            // This request will be ignored since there is a request pending
            if ( TraceDefaults.checkLevel(Level.INFO) )
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "makeHttpRequest (" + theUrl + ") " + " -> IGNORING REQUEST. There is a pending request");
            httpPending();
            return;
        }

        if (!xsiRequestor.isHttpConnectionValid()) {
            httpFailed(19);
            return;
        }

        if (needThrobber)
        {
		startThrobber();
	}

	if (theUrl.toString().endsWith(".jad"))
        {
	   processMIDletResponse(theUrl);
	   return;
	}

        // Posts to this servlet need an explicit form content type
        if (requestType == 1 &&
                theUrl.toString().contains("emapp/EMAppServlet"))
        {
            xsiRequestor.makeHttpRequest(theUrl, requestType, postData, "application/x-www-form-urlencoded");
        }
        else
        {
	    xsiRequestor.makeHttpRequest(theUrl, requestType, postData);
        }
    }

	protected final void makeHttpRequest(Url theUrl)
	{
		// Defaults: not pushed, with throbber, request type 0 and no post data.
		makeHttpRequest(theUrl, false, true);
	} // makeHttpRequest()


	protected final void makeHttpRequest(String theUrl)
	{
		Url url = new Url (theUrl);
		makeHttpRequest (url, false, true);
	} // makeHttpRequest()


	protected final void makeHttpRequest(String theUrl, boolean isPushedRequest)
	{
		Url url = new Url (theUrl);
		makeHttpRequest (url, isPushedRequest, true);
	} // makeHttpRequest()

	
	protected final boolean isRequestPending ()
	{
		return xsiRequestor.isRequestPending();
	} // isRequestPending()

	public boolean isExternalProvisionRequest()
	{
		return xsiRequestor.isExternalProvisionRequest();
	} // isExternalProvisionRequest()
	
	public boolean isCMEServiceUriRequest()
	{
		return xsiRequestor.isCMEServiceUriRequest();
	} // isCMEServiceUriRequest()


    /**
     * Turns the screen's XML soft keys into up to MAX_SOFTKEY_COUNT features. Keys without a URL
     * are disabled, dialable keys follow the call-features property, nameless keys get a default
     * name, and known SoftKey: URIs get their feature id. An empty array leaves the current
     * features untouched.
     */
    protected final void processSoftKeys(
        XmlSoftKeyElement softkeys[]
    )
    {
        if (softkeys.length > 0)
        {
        	XmlSoftKeyElement[] softkeysList = softkeys;
        	// refine this list of softkeys so to be displayed in SK vertical bar
        	if(DeviceInputCapabilities.supportsTouch())
        		softkeysList = refineSoftkeys(softkeys);
        	
                int itemsLength = softkeysList.length;

                Feature[] features = new Feature[MAX_SOFTKEY_COUNT];

                showCornerSK=false;
                for (int i=0; i < itemsLength; i++)
                {
                	if(softkeysList[i] != null)
                	{
                		boolean enabled = true;
                		if (softkeysList[i].getUrl() .equals(""))
                		{
                			enabled = false;
                		}
                		else if (isDialableUri(softkeysList[i].getUrl() ))
        			{
                			enabled = callFeaturesEnabled.getValue();
                		}
                		// On touch devices the refined list order gives the slot; otherwise the
                		// 1-based XML position does, e.g. position 1 goes to slot 0 and positions
                		// 0 or 17 are skipped.
                		int pos = DeviceInputCapabilities.supportsTouch() ? i : softkeysList[i].getPosition()-1; //count from 0
                		if (pos < 0 || pos >= features.length)
                		{
                			continue;
                		}

                		String name =   softkeysList[i].getName() ;
                		if (name.equals(""))
                		{
                			name = getDefaultSoftkeyName(softkeysList[i].getUrl() );
                		}
                		features[pos] = new ApplicationFeature(name, 6, enabled, 0, softkeysList[i] );
                		Features feat = null;
                		if((feat=getXSIInternalFeatures(softkeysList[i].getUrl())) != null){
                			// Touch only: Submit, Next or Update request the submit corner key;
                			// Next and Update also set page info.
                			if(DeviceInputCapabilities.supportsTouch()){
                				if(feat == Features.SUBMIT){
                					showCornerSK = true;
                				}else if(feat == Features.NEXT  || feat == Features.UPDATE){
                					showCornerSK = true; 
                					this.setPageInfo(new PageInfo());
                				}
                			}
                			features[pos].setSkFeatureId(feat.getSkFeatureId());
                		}
                		// Back and << are flagged with setRtl(true); << also gets the backspace
                		// feature id.
                		if(softkeysList[i].getUrl().equals("SoftKey:Back")){
                			features[pos].setRtl(true);
                		}else if(softkeysList[i].getUrl().equals("SoftKey:<<")){
                			features[pos].setSkFeatureId("SK_BKSP");
                			features[pos].setRtl(true);
                		}

                	}
                }
                setDynamicFeatures(features);
        }
    }

	/*
	 * Refines the SK list that comes on XSI in order to display
	 * only the required SK's on the touch UI:
	 * 'Dial','Select','EditDial','<<','Back' and duplicates are removed
	 */
	public static XmlSoftKeyElement[] refineSoftkeys(XmlSoftKeyElement[] softkeys)
	{
		// Works on a copy sorted by position: drops Select, Dial, EditDial, << and Back, removes
		// later keys with the same URL and name, then moves Submit, or failing that Next or
		// Update, to the front. E.g. custom at 1, Back at 2 and Submit at 3 become Submit, custom.
		ArrayList list = new ArrayList(Arrays.asList(softkeys));
		Collections.sort(list, new Comparator<XmlSoftKeyElement>() { //sort it according to position
			public int compare(XmlSoftKeyElement o1, XmlSoftKeyElement o2) {
				return o1.getPosition()-o2.getPosition();
			}
		});
		///remove dial,select,back
		for (int i=0 ; i<list.size() ;i++){
			if(((XmlSoftKeyElement) (list.get(i))).getUrl().equals("SoftKey:Select") ||
					((XmlSoftKeyElement) (list.get(i))).getUrl().equals("SoftKey:Dial")  ||
					((XmlSoftKeyElement) (list.get(i))).getUrl().equals("SoftKey:EditDial") ||
					((XmlSoftKeyElement) (list.get(i))).getUrl().equals("SoftKey:<<") ||
					((XmlSoftKeyElement) (list.get(i))).getUrl().equals("SoftKey:Back")	)
			{
				list.remove(i);
				// The index steps back after a removal so the element shifted into this slot is
				// checked too.
				i--;
			}
		}
		boolean iSsubmit = false;
		for (int i =0 ;i<list.size()-1 ; i++){
			for (int j = i+1 ; j<list.size() ; j++){
				if(((XmlSoftKeyElement) (list.get(0))).getUrl().equals("SoftKey:Submit")){
					iSsubmit = true;
				}
				if(((XmlSoftKeyElement) (list.get(j))).getUrl().equals("SoftKey:Submit")){
					iSsubmit = true;
				}
				if (((XmlSoftKeyElement) (list.get(i))).getUrl().equals(((XmlSoftKeyElement) (list.get(j))).getUrl()) &&
						((XmlSoftKeyElement) (list.get(i))).getName().equals(((XmlSoftKeyElement) (list.get(j))).getName())){
					///we have duplicate values!
					list.remove(j);
					j--;
				}
			}
		}
		//Move Submit to position 0 [if exists]
		for (int i=0 ; i<list.size() ;i++){
			if(iSsubmit && ((XmlSoftKeyElement) (list.get(i))).getUrl().equals("SoftKey:Submit")){
				XmlSoftKeyElement a1= (XmlSoftKeyElement) list.get(i);
				list.remove(i);
				list.add(0,a1);
				break;
			}
			//Move Next to position 0 [if exists, if there is no submit]
			else if (!iSsubmit && (((XmlSoftKeyElement) (list.get(i))).getUrl().equals("SoftKey:Next"))){
				XmlSoftKeyElement a1= (XmlSoftKeyElement) list.get(i);
				list.remove(i);
				list.add(0,a1);
				break;
			}
			//Move Update to position 0 [if exists, if there is no submit]
			else if (!iSsubmit && (((XmlSoftKeyElement) (list.get(i))).getUrl().equals("SoftKey:Update"))){
				XmlSoftKeyElement a1= (XmlSoftKeyElement) list.get(i);
				list.remove(i);
				list.add(0,a1);
			}
		}
		XmlSoftKeyElement[] softKeyArray = new XmlSoftKeyElement[list.size()];
		list.toArray(softKeyArray);
		return softKeyArray; 
	}


	
	/**
	 * Maps a SoftKey: URI to its built-in feature; any other URI or unknown key gives null.
	 */
	public Features getXSIInternalFeatures(String uri)
	{
		Features feat = null;
		if (uri.startsWith("SoftKey:"))
		{
			String key = uri.substring("SoftKey:".length(), uri.length());
			if (key.equals("Submit"))
				feat = Features.SUBMIT;
			else if (key.equals("Search"))
				feat = Features.SEARCH;
			else if (key.equals("Cancel"))
				feat = Features.CANCEL;
			else if (key.equals("Exit"))
				feat = Features.EXIT;
			else if (key.equals("Back"))
				feat = Features.BACK;
			else if (key.equals("Next"))
				feat = Features.NEXT;
			else if (key.equals("Update"))
				feat = Features.UPDATE;
			else if (key.equals("Select"))
				feat = Features.SELECT;
			else if (key.equals("Dial"))
				feat = Features.DIAL;
			else if (key.equals("EditDial"))
				feat = Features.EDIT_DIAL;
		}
		return feat;		
	}


	/**
	 * Default label for a nameless soft key with a known SoftKey: URI; any other URL gets an empty
	 * name.
	 */
	private static String getDefaultSoftkeyName(String url)
	{
		if (url.equals("SoftKey:Select"))
		{
			return PhraseTags.getPhraseText(590);
		}

		if (url.equals("SoftKey:Exit"))
		{
			return PhraseTags.getPhraseText(589);
		}

		if (url.equals("SoftKey:Update"))
		{
			return PhraseTags.getPhraseText(571);
		}

		if (url.equals("SoftKey:Search"))
		{
			return PhraseTags.getPhraseText(4576);
		}
		
		if (url.equals("SoftKey:Submit"))
		{
			return PhraseTags.getPhraseText(569);
		}
		
		if (url.equals("SoftKey:<<"))
		{
			return PhraseTags.getPhraseText(1466);
		}
		if (url.equals("SoftKey:Cancel"))
		{
			return PhraseTags.getPhraseText(586);
		}
		if (url.equals("SoftKey:Dial"))
		{
			return PhraseTags.getPhraseText(581);
		}
        if (url.equals("SoftKey:EditDial"))
        {
            return PhraseTags.getPhraseText(580);
        }
        if (url.equals("SoftKey:Next"))
        {
            return PhraseTags.getPhraseText(572);
        }
		if (url.equals("SoftKey:Back"))
		{
			return PhraseTags.getPhraseText(1467);
		}

		return "";
	}

	/*
		set default features (like select) if no fetures are supported
	*/
       protected void setDefaultFeatures(Feature[] defaultFeatures) {
        // Defaults apply only when the screen defines no soft keys, so soft keys from the server
        // are not overridden.
        if (xsiDispObject == null || xsiDispObject.getSoftKeys().length <= 0) setDynamicFeatures(defaultFeatures);
    }
    /**
     * True when any URI in the expanded macro dials: SoftKey:Dial, or a Dial:, DialLine: or
     * SendDigits: URI; null, empty or invalid macros are not dialable. E.g. SoftKey:Dial is
     * dialable, SoftKey:Submit is not.
     */
    protected boolean isDialableUri(String uriString)
    {
                if ( (uriString == null) || (uriString.equals("")) ) return false;

		XsiMacro theMacro = new XsiMacro(uriString);
		if (theMacro.isValid() == false)
		{
			return false;
		}

		for (ListIterator uriIter = theMacro.getUriList().listIterator(); uriIter.hasNext();)
		{
			String thisUri = (String)uriIter.next();
			if (thisUri.startsWith("SoftKey:"))
			{
				String key = thisUri.substring("SoftKey:".length(), thisUri.length());		
				if (key.equals("Dial")) return true;
			}
			else if (thisUri.startsWith("Dial:") == true ||
			         thisUri.startsWith("DialLine:") == true ||
                    thisUri.startsWith("SendDigits:") == true) return true;
		}
		return false;
    }
    
	 protected final void setFeatures(Feature[] features)
	 {
	 } // setFeatures()

	 /**
	  * Returns the proxy's current features after re-evaluating their enabled state in place:
	  * dialable XML soft keys follow the call-features property, and the Select feature is enabled
	  * unless SoftKey:Select is dialable.
	  */
	 protected Feature[] getFeatures()
	 {
		Feature[] resultFeatures = theComponentProxy.getDynamicFeatures();

    		if(resultFeatures != null)
    		{
    			for (int i=0; i < resultFeatures.length; i++)
    			{
    				Feature newFeature = resultFeatures[i];

     				if (newFeature  != null)
     				{
						String url = "";
     					if(newFeature.getData() instanceof XmlSoftKeyElement)
     					{
 							url = ((XmlSoftKeyElement)newFeature.getData()).getUrl();

							if(isDialableUri(url)) newFeature.setEnabled(callFeaturesEnabled.getValue());
     					}
                	                else if (newFeature.getData() == Features.SELECT)
     					{
                        	                	url = getSoftkeyUri("Select");
     						if (isDialableUri(url))
     							newFeature.setEnabled(callFeaturesEnabled.getValue());
						else
						newFeature.setEnabled(true);
     					}

     				}
     			}
     		}
		return resultFeatures;
	} //getFeatures()


	/**
	 * The prompt is not written while a request is pending, leaving the status area to the request
	 * in progress.
	 */
	protected final void setPrompt(String prompt)
	{
		if (!isRequestPending())
		{
			setStatus(prompt);
		}
	} // setPrompt()


	/**
	 * Title fallback order: the screen's title, then the component label, then a default phrase.
	 */
	private final void processTitle(String title)
	{
		if (!title.equals(""))
		{
			setTitle(title);
		}
		else
		{
			String label = getLabel();

			if (label != null)
			{
				setTitle(label);
			}
			else
			{
				setTitle(PhraseTags.getPhraseText(3313));
			}
		}
	} // processTitle()


	final XsiResponse getCurrentXsiResponse ()
	{
		return theComponentProxy.getCurrentXsiResponse();
	} // getCurrentXsiResponse()


	final boolean expirationIsAllowed ()
	{
		return theComponentProxy.allowExpiration();
	} // expirationIsAllowed()


	final void setCurrentXsiResponse (XsiResponse response)
	{
		theComponentProxy.setCurrentXsiResponse (response);
	} // setCurrentXsiResponse()


	final String	getLabel ()
	{
		return theComponentProxy.getLabel();
	}

	final SLTaskModel.ApplicationProxy getApplicationProxy ()
	{
		return theComponentProxy.getApplicationProxy();
	}

	final void setData(Object data)
	{
		theComponentProxy.setData(data);
	}

	final void startNotification(String string, int delay, int focus)
	{
		theComponentProxy.startNotification(string, delay, focus);
	} // startNotification()

	final void startNotification(String string, int delay, int focus, int occurrence)
	{
		theComponentProxy.startNotification(string, delay, focus, occurrence);
	} // startNotification()

	final void startNotificationNoTimeout(String string, int focus)
	{
		theComponentProxy.startNotificationNoTimeout(string, focus );
	} // startNotificationNoTimeout()

	final void startNotificationNoTimeout(String string, int focus, int occurrence)
	{
		theComponentProxy.startNotificationNoTimeout(string, focus, occurrence);
		
	} // startNotificationNoTimeout()



	/**
	 * Stops the throbber and clears the alternate features when isAlternateSet is true.
	 */
	final void stopNotification(int focus)
	{
		theComponentProxy.stopThrobber();
		if(isAlternateSet)
		{
		    theComponentProxy.clearAlternateFeatures();
		    isAlternateSet = false;
		}

	} // stopNotification()

	final void setDynamicFeatures(Feature  [] features)
	{
		theComponentProxy.setDynamicFeatures(features);
	} // setDynamicFeatures()


	final void setStatus(String data)
	{
		theComponentProxy.setStatus(data);
	} // setStatus()


	public void setTitle(String data)
	{
		theComponentProxy.setTitle(data);
	} // setTitle()


	final Object get(int listIndex)
	{
		return theComponentProxy.getListItem(listIndex);
	} // get()

	 final void updateListItem(int index)
	{
		theComponentProxy.updateListItem(index);
	}

	final void add(Object item)
	{
		theComponentProxy.add(item);
	} // add()

	final void setList(List list, boolean isEditable)
	{
		theComponentProxy.setList(list, isEditable);
	} // setList()


	final void setSelectedIndex(int index)
	{
		theComponentProxy.setSelectedIndex(index);
	} // setSelectedIndex()


	final int getSelectedIndex()
	{
		return theComponentProxy.getSelectedIndex();
	} // getSelectedIndex()


	final List getList()
	{
		return theComponentProxy.getList().get();
	} // getList()


	
	final void clearList()
	{
		theComponentProxy.clearList();
	} // clearList()

	final void removeAllList()
	{
		theComponentProxy.removeAllList();
	}


	final Object getMenuObject(String label)
	{
		return theComponentProxy.getMenuObject(label);
	} // getMenuObject()

	final ListItemModel getMenuItem(String label)
	{
		return theComponentProxy.getMenuItem(label);
	}

	final void addChild(SLComponentModel child)
	{
		theComponentProxy.addChild(child);
	} // addChild()
	
	final void addChildren(SLComponentModel[] children)
	{
		theComponentProxy.addChildren(children);

	} // addChildren()


	final void sendEvent(String event)
	{
		theComponentProxy.sendEvent(event);
	} // sendEvent()

	final void sendEvent(String event, Object data)
	{
		theComponentProxy.sendEvent(event, data);
	} // sendEvent()

  	final void sendParentEvent(String event, Object data)
	{
		theComponentProxy.sendParentEvent(event, data);
    }

	final void sendUpdateEvent()
	{
		theComponentProxy.sendUpdateEvent();
	} // sendUpdateEvent()


	final String getHighlitedName()
	{
		return theComponentProxy.getHighlitedName();
	}

	public final InterfaceProxy subscribe(MessageFamily family, MessageSink sink)
	{
		return theComponentProxy.subscribe(family, sink);
	} // subscribe


	public final void unsubscribe(InterfaceProxy proxy)
	{
		theComponentProxy.unsubscribe(proxy);
	} // unsubscribe

	final void sendRemoveMeEvent()
	{
		theComponentProxy.sendRemoveMeEvent();
	} // sendRemoveMeEvent()


	final boolean displayErrors()
	{
		return theComponentProxy.displayErrors();
	} // displayErrors()

        
	final boolean  isValidResponseType(int responseType)
	{
		return theComponentProxy.isValidResponseType(responseType);
	} // isValidResponseType()

	final boolean allowReplacement()
	{
		return theComponentProxy.allowReplacement();

	}

	final void uriFired(String uriString, PendingElement elem)
	{
		theComponentProxy.uriFired(uriString, elem);
    }

    /**
     * The refresh timer stops and the dial reservation pauses before a child opens, so the hidden
     * screen does not refresh underneath the child; resumeMe resumes the dialer.
     */
    final void openChild(String child)
    {
    	stopRefreshTimer();
    	theDialer.pause();
    	theComponentProxy.openChild(child);
    }

    final void openMe()
    {
    	theComponentProxy.openMe();
    }
    
    final void deferFeature(Feature feature, int invokeMode)
    {
    	theComponentProxy.deferFeature(feature, invokeMode); 
    }
    
    final void backspace()
    {
    	theComponentProxy.backspace();
    }
    
  /**
   * Opens the processed response, or, when the response was handed to another
   * application, only refreshes the soft keys.
   */
    final void onProcessResponse()
    {
      // needOpen is reset after a hand-off so the next response opens normally.
      if(needOpen == true)
          theComponentProxy.onProcessResponse();
      else {
          if(xsiDispObject != null) {
              processSoftKeys(xsiDispObject.getSoftKeys());
          }
          needOpen = true;
      }
    }

    final Feature getFeature()
    {
    	return theComponentProxy.getFeature();
    }
    
    final String getName()
    {
    	return theComponentProxy.getName();
    }

    final void update(int type)
    {
       theComponentProxy.notifyUpdateToView(type);
    }

    final void setImages(Vector images)
    {
    	theComponentProxy.setImages(images);
    }

	private String getSoftkeyUri(String softkeyLabel)
	{
		return  "SoftKey:" + softkeyLabel;
	}

	/**
	 * Used to process the "SoftKey:uri". To avoid code duplication, this method will
	 * trigger the appropriate soft key callback in the model corresponding to the
	 * softkey uri like SoftKey:Submit.
	 * @param uri
	 */
	final void processSoftkeyUri(String uri)
	{
		// Maps the key to a built-in feature and runs it through featureInvoked: Search acts as
		// Submit, Back as Exit, and any unlisted key, e.g. SoftKey:Update or SoftKey:Next, becomes
		// Next, which featureInvoked handles with processRefresh.
		if (uri.startsWith("SoftKey:"))
        {
			String key = uri.substring("SoftKey:".length(), uri.length());
			if (key.equals("Submit") || key.equals("Search"))
			{
		            featureInvoked(Features.createApplicationFeature(Features.SUBMIT), 0);
			}
            else if (key.equals("<<"))
            {
                featureInvoked(Features.createApplicationFeature(Features.BKSP), 0);
            }
			else if (key.equals("Exit") || key.equals("Back"))
			{
		            featureInvoked(Features.createApplicationFeature(Features.EXIT), 0);
			}
			else if (key.equals("Select"))
			{
		            featureInvoked(Features.createApplicationFeature(Features.SELECT), 0);
			}
			else if (key.equals("Cancel"))
			{
				featureInvoked(Features.createApplicationFeature(Features.CANCEL), 0);
			}
			else if (key.equals("EditDial"))
			{
				featureInvoked(Features.createApplicationFeature(Features.EDIT_DIAL), 0);
			}
			else if (key.equals("Dial"))
			{
                featureInvoked(Features.createApplicationFeature(Features.DIAL), 0);
            }else
			{
		            featureInvoked(Features.createApplicationFeature(Features.NEXT), 0);
			}
		}
	}

    void setIsReplacementChild ( boolean flag )
	{
		isReplacementChild = flag ;
	}
    
    protected void onExternalAppEventHandler(int eventId){}
    
    protected boolean processKeyDownEvent(KeypadKey keycode){ return false; }
    protected boolean processKeyUpEvent(KeypadKey keycode){ return false; }
    
    /**
     * Only text responses (type 8) contribute an item, their text; other types give null because
     * the list stays empty.
     */
    public List getModeInfoItemsList()
    {
      DoublyLinkedList al = new DoublyLinkedList();

      switch(getResponseType())
      {
          case 7:
          {
            XsiInputResponse iresponse = (XsiInputResponse)this;
			break;
          }

           case 8:
           {
              XsiTextResponse tresponse = (XsiTextResponse)this;
              ModeInfoIF.ModeInfoItemData modeInfoItemData1 = new ModeInfoIF.ModeInfoItemData();

			modeInfoItemData1.name = tresponse.getText();
			al.add(modeInfoItemData1);
			break;
           }

           default:
			break;
      }

      return (al.size() > 0) ? al : null;
    }

    /**
     * Entry point for creating XSI Object related
     * touch ui corner keys.
     */
    public CornerKeyModel createXsiCornerKeys()
    {
       // Created once; showCornerSK at that moment decides whether the second key is submit, and
       // later calls return the same model even if the soft keys change.
       if(xsiCornerKey == null)
       {
    	   xsiCornerKey = new CornerKeyModel("back"
    			   ,showCornerSK ? "submit":"","");
       }

       return xsiCornerKey;
    }
}
