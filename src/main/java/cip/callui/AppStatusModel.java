package cip.callui;

import cip.http.HttpClientConnection;
import cip.http.HttpClientResponse;
import cip.http.HttpTask;
import cip.http.IHttpClientListener;
import cip.http.IRevocableHttpRequestor;
import cip.logger.Level;
import cip.push.IUriListener;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.push.XmlRegistryEntry;
import cip.srvc.FileGraphicItem;
import cip.srvc.XsiGraphicItem;
import cip.xml.HexByteArrayValue;
import cip.xml.XmlDocument;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlParserException;
import cip.xsi.XmlStatusFileObject;
import cip.xsi.XmlStatusObject;

import java.util.Vector;

/**
 *  This class implements the model for the application status display.  It manages
 * the status display and aggregates application status information from the
 *  Push interface.
 *
 */
public class AppStatusModel implements IHttpClientListener,
        IRevocableHttpRequestor,
        IUriListener,
        IXmlListener {
/**
 * The URI and XML listener proxies are static, so a second instance's initialize() replaces the
 * first one's, and dispose() on either instance clears both.
 */
private static IUriListener.Proxy uriListenerProxy = null;
private static IXmlListener.Proxy xmlListenerProxy = null;
private IHttpClientListener.Proxy httpEventProxy = null;
private IRevocableHttpRequestor.Proxy httpRevokeProxy = null;
private HttpClientConnection httpConnection = null;
private CallUiModel _callUiModel;
/**
 * Wall-clock time in milliseconds that the status timer counts up from; -1 means no timer is
 * running, and oneSecTick() then skips the timer refresh.
 */
private long _timerOrigin = -1;
private boolean _view_clear = false;
private boolean _initialized = false;
private boolean _oneSecTick = false;

private Vector images = new Vector();   //A vector with only one image data
private XmlDocument _xmlDocument = null;
private int _activeSessionCount = 0;
/**
 * Once the filtered session list reaches this count, getVisible() hides the status area.
 */
private int SESSION_HIDE_TRIGGER = 4;
private static final int IMAGE_MAX_WIDTH = 414;
private static final int IMAGE_MAX_HEIGHT = 70;

private final FileGraphicItem graphicFileItem = new FileGraphicItem();

/**
 * Constant used as a duration increment of one half second
 * represented in milliseconds.
 */
public final static int HALF_SECOND = 500;

/**
 * Constant used as a duration increment of one second
 * represented in milliseconds.
 */
public final static int ONE_SECOND = 1000;

/**
 * Constant used as a duration increment of one minute
 * represented in milliseconds.
 */
public final static int ONE_MINUTE = 60000;

/**
 * Constant used as a duration increment of one hour
 * represented in milliseconds.
 */
public final static int ONE_HOUR = 3600000;

/**
 * Constant used as a duration increment of one day
 * represented in milliseconds.
 */
public final static int ONE_DAY = 86400000;

private boolean NETBEANSDEBUG = false;

/**
 * Drops every proxy and the connection reference but leaves _view_clear set, so getVisible() and
 * getTitle/getTimer return empty until the next push resets it.
 */
public void dispose() {
    //Delete the existing image file from the cache
    graphicFileItem.deleteImageFile();

    //Disconnect proxies
    uriListenerProxy = null;
    xmlListenerProxy = null;
    httpEventProxy = null;
    httpRevokeProxy = null;
    httpConnection = null;

    _xmlDocument = null;
    _view_clear = true;

    images.clear();
    _callUiModel = null;

    _initialized = false;
    _oneSecTick = false;
    
    return;
}

/**
 * Needs CallUi to already hold a CallUiModel, because its application proxy's queue manager
 * creates both listener proxies.
 */
public void initialize() {
    // Set a reference to the CallUiModel
    _callUiModel = CallUi.getCallUIModel();

    // Register with the application's queue manager for URI notifications.
    uriListenerProxy = (IUriListener.Proxy)
            _callUiModel.getApplicationProxy().getQueueManager().createProxy(
            new IUriListener.Dispatcher(this),
            IUriListener.FAMILY);
    // Store the URIs that we are registered for at.
    new UriRegistryEntry(uriListenerProxy, "Init:AppStatus");

    // Register with the application's queue manager for Xml notifications.
    xmlListenerProxy = (IXmlListener.Proxy)
            _callUiModel.getApplicationProxy().getQueueManager().createProxy(
            new IXmlListener.Dispatcher(this),
            IXmlListener.FAMILY);

    //Register for CiscoIPPhoneStatus objects
    new XmlRegistryEntry(xmlListenerProxy, XmlStatusObject.class);

    //Register for CiscoIPPhoneStatusFile objects
    new XmlRegistryEntry(xmlListenerProxy, XmlStatusFileObject.class);
}

/**
 * Once _oneSecTick is set, getTimer() stops re-reading the XML timer and counts from the stored
 * origin instead.
 */
public void oneSecTick() {
    _oneSecTick = true;
    if( _timerOrigin != -1) {
          _callUiModel.updateAppStsTimer();
    }
}

/**
 * Moves the origin along with a wall-clock change so the elapsed time shown stays the same;
 * skipped while the origin is -1.
 */
public void timeShifted(long tmshf) {
    if( _timerOrigin != -1) {
        _timerOrigin+=tmshf;
    }
}

public void setImages(Vector value){
    images = value;
}

public Vector getImages() {
  return images;
}


/**
 * The visibility update is sent only while a status document is held; with none, only the count is
 * stored.
 */
public void listRefiltered(int count){
    _activeSessionCount = count;
    if(_xmlDocument != null){
        _callUiModel.updateAppStsVisible();
    }
    return;
}

//
// IUriListener implementation
//
public void uriFired(String uri, PendingElement
    pendingEvent) {
    // Clear any existing status displays and return
    clearAppStatus();
    pendingEvent.addUriResponse(uri, "Success", 0);
}

/**
 * Does nothing unless a document is held, so repeated clears cause no UI update.
 */
public void clearAppStatus(){
if(_xmlDocument  != null) {
    _xmlDocument = null;
    _view_clear = true;
    _timerOrigin = -1;
    _oneSecTick = false;
    images.clear();
    update();
}
return;
}

/**
 * The disposition code is not used; this behaves the same as the two-argument form.
 */
public void uriFired(String uri, int dispositionCode,
    PendingElement pendingEvent) {
    uriFired(uri, pendingEvent);
}


//
// IXmlListener implementation
//
public void xmlPushed(XmlDocument xmlDocument, PendingElement
    pendingEvent) {
    debug("AppStatusModel.xmlPushed(), enter");

    // Each push restarts the timer: getTimer() will recompute the origin from the new document's
    // timer value.
    _oneSecTick = false;
    _timerOrigin = -1;
    //Sanity check associated with status timer.
    _view_clear = false;

    // We will receive either a XmlStatusObject or a XmlStatusFileObject
    if(xmlDocument.getClass() == XmlStatusObject.class){
        _xmlDocument = xmlDocument;
        XmlGraphicItem item = null;
        try {
           // When the raw width, height, depth or data cannot be parsed, item stays null and the
           // default image is shown instead.
           item = new XmlGraphicItem(((XmlStatusObject)_xmlDocument).getWidth(),
                   ((XmlStatusObject)_xmlDocument).getHeight(),
                   ((XmlStatusObject)_xmlDocument).getDepth(),
                   ((XmlStatusObject)_xmlDocument).getData());
        } catch (XmlParserException eX) {
           //do nothing
        }

        images.clear();
        if (item  ==  null) {
            //invalid raw data, show the default image
            String url = "qrc:/Icon-Library/Others/xsi-default-image-bold.svg";
            XsiGraphicItem x2 = new XsiGraphicItem(url,0,0,0,0,0,null,-1);
            images.add(x2);
            notice("AppStatusImageInvalidRawImage","the image data in the CiscoIPPhoneStatus object is invalid");
        } else {
            // The decoded bit stream is turned into a hex string for the UI item, together with
            // the document's location and size.
            String hData = HexByteArrayValue.encode(item.bitStream);
            debug("AppStatusModel.xmlPushed(), generated image from rawdata");
            images.add(new XsiGraphicItem(null,
                           ((XmlStatusObject)_xmlDocument).getLocationX(),
                           ((XmlStatusObject)_xmlDocument).getLocationY(),
                           ((XmlStatusObject)_xmlDocument).getWidth(),
                           ((XmlStatusObject)_xmlDocument).getHeight(),
                           ((XmlStatusObject)_xmlDocument).getDepth(),hData,-1));
        }
        setImages(images);
        update();
    } else if(xmlDocument.getClass() == XmlStatusFileObject.class) {
        String url =  ((XmlStatusFileObject)xmlDocument).getUrl();

        // Stored before the request goes out, because httpRsp() and httpAuth() read the URL and
        // location back from this field.
        _xmlDocument = xmlDocument;

        //Creating a connection to the http server to receive the binary content
        debug("AppStatusModel.xmlPushed(), processing XmlStatusFileObject, image URL = " + url);
        // The proxies and connection are created once and reused for later pushes; the connection
        // is cleared only by connectionRevoked().
        if( httpEventProxy  ==  null) {
            //Create the httpEventProxy if it does not exist yet.
            httpEventProxy = (IHttpClientListener.Proxy)
                 _callUiModel.getApplicationProxy().getQueueManager().createProxy(
                 new IHttpClientListener.Dispatcher(this), IHttpClientListener.FAMILY);
        }

        if( httpRevokeProxy  ==  null) {
            //Create the httpRevokeProxy if it does not exist yet.
            httpRevokeProxy = (IRevocableHttpRequestor.Proxy)
                 _callUiModel.getApplicationProxy().getQueueManager().createProxy(
                 new IRevocableHttpRequestor.Dispatcher(this), IRevocableHttpRequestor.FAMILY);
        }

        if( httpConnection  ==  null) {
            // Get a client connection; it is released when the connection is revoked.
            httpConnection = HttpTask.getClientConnection(httpRevokeProxy);
        }

        // If no client connection is available, no request is sent and the previous image stays on
        // screen.
        if (httpConnection  !=  null) {
            // Send the HTTP GET request upstream
            httpConnection.registerRequest(httpEventProxy, 0, url);
        }
    }

    // Return 'success' to the upstream.
    pendingEvent.addUriResponse(xmlDocument.toString(), "SUCCESS", 0);

    return;
}

//
// IHttpClientListener implementation
//
public void httpFailed(int errorCode) {
   return;
}

/**
 * Replaces the displayed image with the downloaded PNG, or with the default icon when the data is
 * not a PNG or fails the size check.
 */
public void httpRsp(HttpClientResponse pkt) {
    _oneSecTick = false;
    _timerOrigin = -1;
    debug("AppStatus.httpRsp");
    //Upon receving the response from the upstream, read in response and
    //and validate the file content (PNG, at most 414*70)
    int x = -1;
    int y = -1;
    if( _xmlDocument  !=  null) {
        if( _xmlDocument instanceof XmlStatusFileObject) {
            if( ((XmlStatusFileObject)_xmlDocument).hasLocationX()) {
                x = ((XmlStatusFileObject)_xmlDocument).getLocationX();
            }
            if( ((XmlStatusFileObject)_xmlDocument).hasLocationY()) {
                y = ((XmlStatusFileObject)_xmlDocument).getLocationY();
            }
        } else if( _xmlDocument instanceof XmlStatusObject) {
            if( ((XmlStatusObject)_xmlDocument).hasLocationX()) {
                x = ((XmlStatusObject)_xmlDocument).getLocationX();
            }
            if( ((XmlStatusObject)_xmlDocument).hasLocationY()) {
                y = ((XmlStatusObject)_xmlDocument).getLocationY();
            }
        }
    }

    String itemImageAbsolutePath = null;
    String img_url = null;
    //Delete the existing image file from the cache
    graphicFileItem.deleteImageFile();

    if(!graphicFileItem.processPngFile(pkt)){
        notice("AppStatusImageInvalidPNG",
           "image refered to by "+
           ((XmlStatusFileObject)_xmlDocument).getUrl() +
           " is not a valid .png file");
        img_url = "qrc:/Icon-Library/Others/xsi-default-image-bold.svg";
    } else {
        itemImageAbsolutePath = graphicFileItem.getValidImageFile();
        // isValidImage() here always returns false, so this branch always picks the default icon
        // and deletes the file just stored.
        if(!isValidImage(itemImageAbsolutePath, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT)){
            img_url = "qrc:/Icon-Library/Others/xsi-default-image-bold.svg";
            graphicFileItem.deleteImageFile();
        } else {
            img_url = itemImageAbsolutePath;
        }
    }

    //create the image file item
    XsiGraphicItem x2 = new XsiGraphicItem(img_url,x,y,0,0,0,null,-1);

    images.clear();
    images.add(x2);
    setImages(images);

    //Update the UI with new image data
    update();

    return;
}

/**
 * Any authentication challenge ends with the default icon at location 0,0; no credentials are
 * sent.
 */
public void httpAuth(HttpClientResponse pkt) {
    //Authentication is not supported; display the default image
    _oneSecTick = false;
    _timerOrigin = -1;
    notice("AppStatusImageAuth",
           "image refered to by "+
           ((XmlStatusFileObject)_xmlDocument).getUrl() +
           " requires authentication");
    String url = "qrc:/Icon-Library/Others/xsi-default-image-bold.svg";

    //create the image file item
    XsiGraphicItem x = new XsiGraphicItem(url,0,0,0,0,0,null,-1);

    images.clear();
    images.add(x);
    setImages(images);

    update();
    return;
}
public void httpRefresh() {
   return;
}

public void connectionRevoked() {
    if (httpConnection != null) {
        httpConnection.closeConnection();
        httpConnection = null;
    }
}
public boolean getVisible() {

    if(_view_clear)return false;
    // Visible only after the first update() and while fewer than SESSION_HIDE_TRIGGER sessions are
    // listed.
    if(_initialized && _activeSessionCount < SESSION_HIDE_TRIGGER)
        return true;
    return false;
}

public String getXmlTitle() {
    if(_view_clear) return "";

    String title = null;
    if( _xmlDocument instanceof XmlStatusFileObject){
       title = ((XmlStatusFileObject)_xmlDocument).getText();
    } else if ( _xmlDocument instanceof XmlStatusObject) {
       title = ((XmlStatusObject)_xmlDocument).getText();
    }

    return title;
}

/**
 * Returns the document's timer in seconds, or -1 when it is absent or zero.
 */
public int getXmlTimer(){
    int result = -1;

    if( _xmlDocument instanceof XmlStatusFileObject) {
        if( ((XmlStatusFileObject)_xmlDocument).hasTimer()) {
            result = ((XmlStatusFileObject)_xmlDocument).getTimer();
        }
    } else if( _xmlDocument instanceof XmlStatusObject) {
        if( ((XmlStatusObject)_xmlDocument).hasTimer()) {
            result = ((XmlStatusObject)_xmlDocument).getTimer();
        }
    }
    // Zero length timers are treated as no timer.
    if (result == 0) {
       result = -1;
    }
    return result;
}

public String getTimer() {
    if(_view_clear) return "";

    String timestr = "";
    if(_oneSecTick) {
        if( _timerOrigin != -1) {
            long now = System.currentTimeMillis();
            timestr = getDuration(_timerOrigin, now, true);
        }
    }else {
        int xmltmr = getXmlTimer();
        if(xmltmr != -1) {
            long now = System.currentTimeMillis();
            // Note: XML timer is in seconds
            _timerOrigin = now - xmltmr * 1000;
            timestr = getDuration(_timerOrigin, now, true);
        }
    }
      return timestr;
}

public static String getDuration(long startTime, long endTime, boolean hideSec)
{
    // Truncate to whole seconds
    long duration =(endTime - startTime)/1000*1000;
    return formatDurationString(duration, hideSec);
}

/**
 * Hours from 1 to 99 give HH:MM, plus :SS when hideSec is false; more than 99 hours gives e.g.
 * "100+"; under an hour always gives MM:SS, whatever hideSec says. Example: 3725000 ms with
 * hideSec gives "01:02".
 */
public static String formatDurationString(long duration, boolean hideSec)
{
    StringBuffer sb = new StringBuffer();
    long h = duration/ONE_HOUR;
    duration = duration - h * ONE_HOUR;
    long m = duration/ONE_MINUTE;
    duration = duration - m*ONE_MINUTE;
    long s = duration/ONE_SECOND;

        // HH:MM(:SS)
        if (h>0 && h <= 99) {
                if (h < 10) {
                        sb.append("0" + h);
                } else {
                        sb.append(h);
                }

                if (m < 10) {
                        sb.append(":0" + m);
                } else {
                        sb.append(":" + m);
                }

                if (!hideSec) {
                        if (s < 10) {
                               sb.append(":0" + s);
                        } else {
                                sb.append(":" + s);
                        }
                }
        } else if (h > 99) {
                sb.append(h+"+");
        } else {
                // MM:SS
                if (m > 0 && m < 10) {
                        sb.append("0" + m);
                } else if (m >= 10) {
                        sb.append(m);
                } else
                        sb.append("00");

                if (s < 10)
                                sb.append(":0" + s);
                else
                        sb.append(":" + s);
        }

   return sb.toString();
}


private void debug(String msg) {
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
    }

    if( NETBEANSDEBUG) {
            System.err.println(msg);
    }

    return;
}

private void notice(String key, String msg) {
    if (TraceDefaults.checkLevel(Level.NOTICE)) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), key, msg);
    }

    if( NETBEANSDEBUG) {
            System.err.println(msg);
    }

    return;
}

// This method updates all of the appstatus fields in the UI
public void update(){
    // Marks the model as shown, which getVisible() needs before it will return true.
    _initialized = true;
    // Update the title and timer elements of the display
   _callUiModel.updateAppStsTitle();
   _callUiModel.updateAppStsTimer();
   _callUiModel.updateAppStsVisible();
   _callUiModel.updateAppStsImageData();

    return;
}

      private boolean isValidImage(String filename, int maxWidth, int maxHeight) {
                       return false;
                  }

public boolean isInitialized(){
    return _initialized;
}
}
