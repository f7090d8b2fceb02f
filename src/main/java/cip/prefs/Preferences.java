/*
 * Runs the user preferences application and handles three other jobs: pushed personalization
 * requests, factory reset and the download of custom wallpapers over TFTP. The platform calls
 * onPreload and then myAppLoad. Together they create default properties, subscribe to reset,
 * register the XML push and property listeners, and set tftpInterface, appearanceProp and
 * defWallpaperProp, which the listeners later read. When the configuration is processed,
 * propertyChanged requests the wallpaper list file. tftpListener then parses it, compares its
 * version with the local copy, rebuilds the custom list and requests the images, retrying a failed
 * request once through the shared retryCount. Pushed requests run one at a time;
 * previousPendingElm holds the request in progress and is read by the XML and HTTP listeners.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ComponentFeature;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.headset.HeadsetRingerProperty;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.layout.Layout;
import cip.logger.Level;
import cip.props.AppearanceProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.XmlRegistryEntry;
import cip.setg.LineRingProperty;
import cip.setg.PersonalizationProperty;
import cip.setg.RingListProperty;
import cip.setg.SettingsMediatorFactory;
import cip.setg.StatusProperty;
import cip.setg.XmlCancelBgPreview;
import cip.setg.XmlSetBackground;
import cip.setg.XmlSetBackgroundPreview;
import cip.setg.XmlSetRingTone;
import cip.setg.XmlSetRingTonePreview;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.userio.InputManager;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlImageItem;
import cip.xml.XmlImageListObject;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 *  The user preferences application. It also handles pushed XML
 *  personalization requests and the download of custom wallpapers.
 */

public class Preferences
    extends SLApplication
    implements IPropertyListener
{

    /**
     * Set in myAppLoad. Holds the custom wallpaper list, the logo flag and the "list received"
     * flag; the TFTP listener, the list parser and processXmlImage all update it.
     */
    private AppearanceProperty appearanceProp = null;
    /**
     * Holds the administrator's default wallpaper file name. It is fetched in myAppLoad and again
     * on each configuration-processed event. isAdminWallpaperReceived and processXmlImage read it
     * to choose what to download when background image access is off.
     */
    StringProperty defWallpaperProp = null;

    /**
     * Top menu model, rebuilt by createTopModel; isDataUnsaved walks its tree to find pending
     * edits.
     */
    PrefsMenuModel prefsItem;

    public final static int NONE = 0;

    public final static int PREFERENCES_UI = 1;
    public final static int PERSONALIZATION_REQ = 2;

    public final static int PERSONALIZATION_APP_ID = 100;

    // Whether a preview is running
    private static boolean isPreviewing = false;

    /**
     * Selectors accepted by getDirectory; each picks a resolution folder under Desktops.
     */
    public final static int PHONE_DIRECTORY = 0;
    public final static int LKEM_DIRECTORY = 1;
    public final static int WKEM_DIRECTORY = 2;

    /**
     * Fetched or created in onPreload. propertyChanged calls loadRings on it when secvalid turns
     * true, and myAppUnload closes it.
     */
    private RingListProperty theRingListProperty;
    /**
     * Kept so myAppUnload can detach this listener from the secvalid property.
     */
    private Property secValidProp;

    /**
     * Obtained in myAppLoad and shared with the set-background and ring tone handlers; httpLsnr is
     * subscribed to it for image previews.
     */
    private XsiRequestor myRequestor = null;
    /**
     * One proxy serves all five pushed document classes registered in myAppLoad; theXmlListener
     * tells them apart by class.
     */
    private IXmlListener.Proxy xmlProxy     = null;
    /**
     * Wraps resetListener; passed back to the reset service when the factory reset completes.
     */
    private IResetListener.Proxy resetProxy     = null ;
    private IReset resetService;



    /**
     * The pushed request currently being answered. A new push is refused with 503 while this
     * element's response is incomplete. httpLsnr reports preview download results on it, so it
     * must be set before an HTTP request starts.
     */
    private PendingElement  previousPendingElm = null;

    /**
     * Wildcard name matching every preference property, all removed on factory reset.
     */
    private final static String PREFERENCES_PROPERTIES = "device.preferences.*";

    /**
     * Names passed to sendPreviewEvent: the cancel name selects the cancel feature, any other name
     * makes the event carry the supplied data.
     */
    public final static String PREVIEW_CANCEL = "Prefs:Preview/Cancel";
    public final static String PREVIEW_UPDATE = "Prefs:Preview/Update";

    /**
     * Relative path ending in the separator, so plain concatenation builds file paths; with "/" as
     * separator, WALLPAPER_DIRECTORY + LOGO + SUFFIX_PNG gives "appearance/logo.png".
     */
    public final static String WALLPAPER_DIRECTORY = "appearance" + FileSystem.getDirectorySeparator();
    public final static String LOGO = "logo";
    public final static String SUFFIX_PNG = ".png";

    /**
     * Set in myAppLoad; makeRequest depends on it, so no download can start before loading.
     */
    private ITftp tftpInterface;
    /**
     * One queued proxy for this object, registered on three property names in myAppLoad and
     * removed in myAppUnload.
     */
    IPropertyListener.Proxy propertyListener;



    /**
     * Resolution folder name built from the screen size; an 800 by 480 screen gives "800x480x24".
     */
    private final String directory = Layout.INSTANCE.getScreenWidth() + "x" + Layout.INSTANCE.getScreenHeight() + "x24";
    /**
     * Remote path of the list, for example "Desktops/800x480x24/List.xml". tftpListener compares
     * the finished source name with it using equals, so only an exact match starts parsing.
     */
    private String srcWallPaperListFile = "Desktops" + FileSystem.getDirectorySeparator() + directory + FileSystem
        .getDirectorySeparator() + "List.xml";
    /**
     * Download target for the list. parseImageListFile renames it over the local list when the
     * version changed and deletes it otherwise.
     */
    private String destWallPaperListFile = "tempList.xml";
    /**
     * Local copy of the last accepted list; its version decides whether images are downloaded
     * again.
     */
    private String localWallPaperListFile = "List.xml";
    /**
     * Retry counter shared by every TFTP request, not kept per file. It is reset after a
     * missing-file error, after a final failure is reported and before each list request. So after
     * one retry, the next non-missing failure of any file in the same cycle is reported instead of
     * retried.
     */
    int retryCount = 0;

    private Features invokedFeature = null;


    // Reset-all handling
    private cip.sys.IResetListener resetListener = new cip.sys.IResetListener(){

        // Acts only on a factory reset request. It deletes every preference property and the call
        // filter properties. It reports completion in the finally block, so the reset service is
        // told even when removal throws.
        public void statusChanged(ResetService.ResetStatusData resetData){
            if ( resetData.isFactoryResetRequested() ){
                try{
                    //delete all preferences properties
                    SystemManager.getPropertyManager().removeProperties(PREFERENCES_PROPERTIES);
                    // Call filter properties live apart from the preference wildcard and are
                    // removed separately.
                    AllCallsFilterManager.getInstance().removeProperties();
                }
                catch(PropertyException e){
                    if(TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.toString());
                    }
                }
                finally{
                    if(TraceDefaults.checkLevel(Level.NOTICE))
                    {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                        "Preferences: performed factory-reset");
                    }

                    // Passes the same proxy that subscribed, so the reset service can match the
                    // completion to this listener.
                    resetService.factoryResetComplete(resetProxy);
                }
            }
        }
    };

    /**
     * Receives the outcome of every makeRequest call, including retries. The source and
     * destination names tell it which download finished.
     */
    private ITftpListener tftpListener = new ITftpListener(){

        public void tftpRequest(String sourceFile, String destFile, int errCode){
            // Both 0 and 18 count as a completed download; any other code takes the failure path.
            if((errCode == 0) || (errCode == 18)) {
                // List file: mark it received and parse it. Logo: commit so the logo shows. Admin
                // default wallpaper: apply it. Thumbnails and other wallpapers need no action once
                // stored.
                if (sourceFile.equals(srcWallPaperListFile)) {
                    appearanceProp.setReceiveListFile(true);
                    parseImageListFile();
                } else if (destFile.equals(WALLPAPER_DIRECTORY + LOGO + SUFFIX_PNG)) {
                    appearanceProp.commit();
                } else if (isAdminWallpaperReceived(sourceFile)) {
                    appearanceProp.setAdminDefaultWallpaper();
                }
            }
            else{
                // Failure path. The partial destination file is deleted, then code 2 is reported
                // at once while other codes are retried once.
                TraceDefaults.traceInterface.error(getClass().getName(), "Preferences",  "TFTP request failed, error code="+errCode);

                // Should not keep the file with failed download.
                FileUtil.deleteFile(destFile);

                //A missing file is not retried. If the list file is missing, the custom
                //wallpapers, the logo and the local list file are removed.
                if (errCode == 2) {
                    // The status message property shows the failure text followed by the source
                    // file name.
                    StatusProperty displayStatus = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                    displayStatus.persistValue(PhraseTags.getPhraseText(467) + " : " + sourceFile);
                    retryCount = 0;
                    // Only a missing list file triggers cleanup; a missing image file is just
                    // reported.
                    if(sourceFile.equals(srcWallPaperListFile)) {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "Preferences", "List.xml no longer exists on CUCM, delete the custom wallpaper");
                        // Switches away from a custom wallpaper first, because clearImageFiles
                        // deletes every file in the wallpaper directory, including the one shown.
                        if (appearanceProp.isCurrentWallpaperCustom()) {//if current wallpaper is custom, fall back to the system default
                            appearanceProp.setSystemDefaultWallpaper();
                        }
                        appearanceProp.setShowLogo(false);
                        // Commits the logo change before the custom list and files are removed.
                        appearanceProp.commit();
                        appearanceProp.clearCustomList();
                        // Clear images
                        clearImageFiles();
                        clearLocalListFile();
                    }
                } else {
                    // First failure: retryCount is 0, so the same pair is requested again and the
                    // count becomes 1. Second failure: the count is 1, so a status message is
                    // shown and the count goes back to 0.
                    if (retryCount >= 1) {

                        TraceDefaults.traceInterface.error(getClass().getName(), "Preferences", "TFTP request failed more than allowed maximized times.");

                        StatusProperty displayStatus = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                        // The error code picks the phrase shown in the status message, followed by
                        // the source file name.
                        switch (errCode) {
                            case 4:
                                displayStatus.persistValue(PhraseTags.getPhraseText(468) + " : "+sourceFile);
                                break;
                            case 7:
                                displayStatus.persistValue(PhraseTags.getPhraseText(403) + " : "+sourceFile);
                                break;
                            default:
                                displayStatus.persistValue(PhraseTags.getPhraseText(469) + " : "+sourceFile);
                                break;
                        }
                        retryCount = 0;
                    } else {
                        // Retry branch: the identical source and destination are requested again
                        // through makeRequest.
                        TraceDefaults.traceInterface.error(getClass().getName(), "Preferences", "TFTP request failed and try again.");

                        //send tftp request again.
                        makeRequest(sourceFile, destFile);
                        retryCount++;
                    }
                }
            }
        }
    };

    // Handles the HTTP download of an image to preview
    private IHttpClientListener httpLsnr = new IHttpClientListener(){
        // A 200 response whose image passes validation marks the pending request successful,
        // starts the preview and raises the application. Any other result code sends 400 with the
        // URL and the code.
        public void httpRsp(HttpClientResponse theRsp)
        {
            if(theRsp.getResultType() == 200)
            {
                String fileName = theRsp.getResponseFileName();
                if(PersonalizationHandler.validateImage(previousPendingElm, fileName))
                {
                    previousPendingElm.addUriResponse("", "Success", 0);
                    xsiWallpaperPreview(theRsp);
                    raise();
                }
            }
            else
            {
                PersonalizationHandler.sendErrorResponse(previousPendingElm, "InvalidURL", theRsp.getUrl() + " - Http Error code : " + theRsp.getResultType(), 400);
            }
        }

        public void httpRefresh()
        {
        }

        // A transport failure answers the pending request with 400 and the failure code.
        public void httpFailed(int errCode)
        {
            PersonalizationHandler.sendErrorResponse(previousPendingElm, "InvalidURL", "Reason is "+ errCode, 400);
        }

        // An authentication challenge is not answered with credentials; the pending request gets
        // 401 with the URL.
        public void httpAuth(HttpClientResponse theRsp)
        {
            PersonalizationHandler.sendErrorResponse(previousPendingElm, "InvalidURL", theRsp.getUrl() + " - Http Error code : " + theRsp.getResultType(), 401);
        }
    };

    // Handles pushed XML personalization requests
    private IXmlListener theXmlListener = new IXmlListener()
    {
        // Accepts one request at a time. It checks that personalization is enabled, then picks a
        // branch by the document's exact class. Background requests are also gated on device
        // support and on background image access. Each branch either answers pendElm directly or
        // hands it to a handler or the HTTP requestor.
        public void xmlPushed(XmlDocument doc, PendingElement  pendElm)
        {
            try
            {
                 // The first push, or any push after the previous one completed, becomes the
                 // tracked request. Without this, httpLsnr would answer an older element.
                 if(previousPendingElm == null)
                 {
                     previousPendingElm = pendElm;
                 }
                 else if(!previousPendingElm.isResponseComplete()) //Already running
                 {
                     PersonalizationHandler.sendErrorResponse(pendElm, "Busy", "Processing another request, service unavailable", 503);
                     return;
                 }
                 else
                 {
                     previousPendingElm = pendElm;
                 }

                // Read on each push, so configuration changes apply to the next request without
                // reloading.
                boolean backgroundImageAccess = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess")).getValue();

                PersonalizationProperty prop = (PersonalizationProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.personalization");
                Class theDocClass = doc.getClass();

                // Only a personalization value of 1 lets a request proceed; every other value is
                // refused with 400.
                if (prop.getValue() != 1)
                {
                    PersonalizationHandler.sendErrorResponse(pendElm, "Unsupported Operation", "Personalization is disabled", 400);
                    return;
                }

                // Classes are compared with ==, so a subclass of a registered document falls
                // through to the "Unknown XML" answer.
                if (theDocClass == XmlCancelBgPreview.class)
                {

                    if(!DeviceInputCapabilities.supportsBackgroundImage()) //If background images are not supported
                    {
                        PersonalizationHandler.sendErrorResponse(pendElm, "Unsupported Operation", "Device doesn't support this operation", 400);
                        return;
                    }

                    if(!backgroundImageAccess)
                    {
                        //Echo error
                        TraceDefaults.traceInterface.error(getClass().getName(), "xmlPushed",  "The phone could not access the wallpaper list");
                        PersonalizationHandler.sendErrorResponse(pendElm, "Unsupported Operation", "Device doesn't support this operation", 400);
                        return;
                    }

                    // Cancel only raises an event when a preview is showing, but success is echoed
                    // in both cases.
                    if(isPreviewing)
                    {
                        //Raise an event to PreviewBgModel to cancel a current display
                        sendPreviewEvent(PREVIEW_CANCEL, null);
                    }
                    //Echo success
                    pendElm.addUriResponse("", "Success", 0);
                    return;
                }
                else if (theDocClass == XmlSetBackgroundPreview.class)
                {
                    if(!DeviceInputCapabilities.supportsBackgroundImage()) //If background images are not supported
                    {
                        PersonalizationHandler.sendErrorResponse(pendElm, "Unsupported Operation", "Device doesn't support this operation", 400);
                        return;
                    }

                    if(!backgroundImageAccess)
                    {
                        //Echo error
                        TraceDefaults.traceInterface.error(getClass().getName(), "xmlPushed",  "The phone could not access the wallpaper list and the wallpaper could not be previewed");
                        PersonalizationHandler.sendErrorResponse(pendElm, "Unsupported Operation", "Device doesn't support this operation", 400);
                        return;
                    }

                    // While a preview is shown, the new document updates it directly. Otherwise
                    // the image is fetched first, and httpLsnr finishes the request against
                    // previousPendingElm.
                    if(isPreviewing)
                    {
                        //Another preview arrived while one is shown: update the current display
                        sendPreviewEvent(PREVIEW_UPDATE, new PreviewBgModel.MyData(doc, pendElm, null));
                    }
                    else
                    {
                        //Request the image to preview
                        myRequestor.subscribe(httpLsnr);
                        // The URL is the image file named in the pushed document; the response
                        // comes back through httpLsnr.
                        myRequestor.makeHttpRequest(new Url(((XmlSetBackgroundPreview)doc).getImageFile()));
                    }
                }
                else if (theDocClass == XmlSetBackground.class)
                {
                    if(!DeviceInputCapabilities.supportsBackgroundImage()) //If background images are not supported
                    {
                        PersonalizationHandler.sendErrorResponse(pendElm, "Unsupported Operation", "Device doesn't support this operation", 400);
                        return;
                    }

                    if(!backgroundImageAccess)
                    {
                        //Echo error
                        TraceDefaults.traceInterface.error(getClass().getName(), "xmlPushed",  "The phone could not access the wallpaper list and the wallpaper could not be changed");
                        PersonalizationHandler.sendErrorResponse(pendElm, "Unsupported Operation", "Device doesn't support this operation", 400);
                        return;
                    }

                    // The handler gets the document, the pending element and the shared requestor;
                    // this class keeps no reference to it.
                    new SetBackgroundHandler(doc, pendElm, myRequestor);
                }
                else if (theDocClass == XmlSetRingTonePreview.class)
                {
                    // Ring tone requests skip the background support and access checks that the
                    // wallpaper branches apply.
                    new PreviewRingToneHandler(doc, pendElm, myRequestor);
                }
                else if (theDocClass == XmlSetRingTone.class)
                {
                    new SetRingToneHandler(doc, pendElm, myRequestor);
                }
                else
                {
                    //Echo error
                    pendElm.addUriResponse("", "Unknown XML", 0);
                }
            }
            catch (Exception e)
            {
                // Any exception in any branch, including a failed cast of a property, is reported
                // back on the pending element as its text.
                if(TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
                pendElm.addUriResponse("", e.toString(), 0);
            }
        }
    };

    /**
     * Returned by getApplicationFeature; its label comes from the phrase table.
     */
    private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags.getPhraseText(3894),
        2, true, 0, null, 0);


    //Check whether the received file is the administrator's default wallpaper
    private boolean isAdminWallpaperReceived(String srcFile) {
        // With background image access on, no download is treated as the admin default. Otherwise
        // the name is prefixed with "wallpaper" unless it already has it, then matched as a
        // substring. Example: "01.png" becomes "wallpaper01.png", which matches
        // "Desktops/800x480x24/wallpaper01.png".
        boolean backgroundImageAccess = ((BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.backgroundimageaccess")).getValue();
        if (backgroundImageAccess) {
            return false;
        }

        boolean match = false;
        String actualDefaultWallpaper = defWallpaperProp.getValue();
        if(!actualDefaultWallpaper.contains("wallpaper"))
        {
            actualDefaultWallpaper = "wallpaper" + actualDefaultWallpaper;
        }

        match = srcFile.contains(actualDefaultWallpaper);
        return match;
    }

    private void parseImageListFile()
    {
        // Parses the downloaded list and, if a local list exists, that one too; both use one
        // parser whose caches are cleared between runs. The list used is the new one if the
        // version changed, otherwise the local one. The custom list is rebuilt from it in either
        // case, while processXmlImage requests downloads mostly when it changed.
        XmlParserIF parser;
        XmlDocument prevListDoc = null;
        XmlDocument curListDoc = null;
        XmlDocument listDoc = null;
        FileInputStream fIns = null;
        Boolean listChanged = false;
        // Both names resolve to absolute paths; the downloaded copy is at curFileName and the kept
        // copy at prevFileName.
        String prevFileName = FileSystem.getActualPath(localWallPaperListFile);
        String curFileName = FileSystem.getActualPath(destWallPaperListFile);

        try
        {
            //Create the image list parser
            parser = XmlParserFactory.createParser(new XmlDocumentFactory("CiscoIPPhoneImageList", XmlImageListObject.class));

            //Parse the list of current XML
            fIns = new FileInputStream(curFileName);
            curListDoc = parser.parse(fIns, true);
            parser.clearCaches();
            // Closed before fIns is reused for the previous list.
            closestream(fIns);

            //Try to find the old List.xml
            File prevList = new File(prevFileName);
            // With no local list there is nothing to compare, so every image is downloaded.
            if (!prevList.exists()) {
                TraceDefaults.debug(getClass().getName(), "parseImageListFile", "previous List.xml doesn't exist.");
                listChanged = true;
            } else {
                fIns = new FileInputStream(prevFileName);
                prevListDoc = parser.parse(fIns, true);
                listDoc = prevListDoc;
                parser.clearCaches();
                closestream(fIns);

                // If either document is not an image list, listChanged stays false and the old
                // list is kept.
                if ((prevListDoc instanceof XmlImageListObject) && (curListDoc instanceof XmlImageListObject)) {
                    listChanged = isListVersionChanged((XmlImageListObject) prevListDoc, (XmlImageListObject) curListDoc);
                }
            }

            //Use the new list if it changed and make sure the wallpaper folder exists
            if (listChanged) {
                listDoc = curListDoc;

                File wallpaperDir = new File(FileSystem.getActualPath(WALLPAPER_DIRECTORY));
                if (!wallpaperDir.exists()) {
                    // mkdir creates only the last level. On failure the method returns before the
                    // list or any image is touched, and the downloaded copy stays in place.
                    if (!wallpaperDir.mkdir()) {
                        TraceDefaults.error(getClass().getName(), "propertyChanged",
                                "Failed to create appearance diretory!");
                        return;
                    }
                }
            }

            // listDoc is the new list when changed, otherwise the previous one; the check skips
            // documents of another type.
            if(listDoc instanceof XmlImageListObject)
            {
                // Old images are deleted before the rename, so files from an older list do not
                // stay behind.
                if (listChanged) {
                    //Replace the old list file with the new one
                    clearImageFiles();
                    File file = new File(prevFileName);
                    File curFile = new File(curFileName);
                    curFile.renameTo(file);
                } else {
                    //Drop the downloaded copy of the unchanged list
                    File file = new File(curFileName);
                    // Unchanged list: the downloaded copy is dropped and the local one is kept.
                    if (file.exists()) {
                        file.delete();
                    }
                }
                //Clear the old list
                appearanceProp.clearCustomList();

                //Add each image item to the custom list
                Iterator it = ((XmlImageListObject) listDoc).getImageItemIter();
                // Each item is handled in list order; listChanged decides whether its files are
                // downloaded.
                while (it.hasNext()) {
                    XmlImageItem xmlImageItem = (XmlImageItem) (it.next());
                    processXmlImage(xmlImageItem, listChanged);
                }
            }
        }
        catch(FileNotFoundException e)
        {
            // Raised when the downloaded list is not on disk; it is logged and nothing changes.
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "Could not find " + destWallPaperListFile + "imageList");
        }
        catch(XmlParserException e)
        {
            // Parse errors close the open stream and are logged at debug level; the custom list
            // stays as it was.
            closestream(fIns);
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
        }
    }
    /**
     * Closes a list stream; a close failure is logged at critical level and swallowed, so parsing
     * continues.
     */
    private void closestream(InputStream fIns)
    {
        try
        {
            fIns.close();
        }
        catch(IOException ioe)
        {
            TraceDefaults.traceInterface.crit(getClass().getName(), "prefs.DesktopListfileCloseException", "DeskTop List File Close exception!");
        }
    }

    //This method compares the version of new list with old one, return true if lists have different versions.
    private Boolean isListVersionChanged(final XmlImageListObject prevList, final XmlImageListObject curList) {
        // A missing or empty current version always counts as changed. Otherwise plain equality
        // decides. Example: previous "2", current "2" gives false; current "3" gives true;
        // previous null and current "1" gives true.
        String preVersion = prevList.getVersion();
        String curVersion = curList.getVersion();
        TraceDefaults.notice(getClass().getName(), "isListVersionChanged", "preVersion: " + preVersion + ", curVersion: " + curVersion);
        if (curVersion == null || curVersion.length() == 0) {
            //No version given, treat the list as changed
            return true;
        }
        return !curVersion.equals(preVersion);
    }

    /**
     * Builds one custom wallpaper entry from a list item, or turns on the logo, and requests the
     * needed files.
     */
    private void processXmlImage(final XmlImageItem xmlImageItem, final Boolean listChanged)
    {

        TraceDefaults.debug(getClass().getName(), "processXmlImage", "Name: " + xmlImageItem.getName());
        TraceDefaults.debug(getClass().getName(), "processXmlImage", "Image: " + xmlImageItem.getImage());
        TraceDefaults.debug(getClass().getName(), "processXmlImage", "Thumbnail: " + xmlImageItem.getThumbnail());
        TraceDefaults.debug(getClass().getName(), "processXmlImage", "Theme: " + xmlImageItem.getTheme());


        String image = xmlImageItem.getImage();
        // Everything after the first colon is the remote path; with no colon, indexOf gives -1 and
        // the whole string is kept.
        String imageFile = image.substring(image.indexOf(":") + 1);
        String thumbnail = xmlImageItem.getThumbnail();
        String thumbnailFile = thumbnail.substring(thumbnail.indexOf(":") + 1);
        int theme = xmlImageItem.getTheme();

        //Derive the image name from the file name
        int wallpaperNameIdx = imageFile.indexOf("-");
        int lastPointIdx = imageFile.indexOf(".");
        // The short name runs from after the first "-" to the first ".". Example:
        // "dir/wallpaper-blue.png" gives "blue". The file name must have a "." after the "-".
        String wallpaperName = imageFile.substring(wallpaperNameIdx + 1, lastPointIdx);

        //Use the item's name if it has one
        String name;
        // The item's own name is preferred for display; the derived short name is still used for
        // ids and paths.
        if (xmlImageItem.getName() != null && xmlImageItem.getName().length() > 0) {
            name = xmlImageItem.getName();
        } else {
            name = wallpaperName;
        }



        // The logo is matched by item name, ignoring case; a null name never matches. It is not
        // added to the custom list, and logo.png is only fetched again when the list changed.
        if (LOGO.equalsIgnoreCase(xmlImageItem.getName())) {
            appearanceProp.setShowLogo(true);
            appearanceProp.commit();

            //Download Logo only when the list changed
            if (listChanged) {
                makeRequest(imageFile, WALLPAPER_DIRECTORY + LOGO + SUFFIX_PNG);
            }
        } else {
            // The entry id is "custom" plus the short name, so "blue" gives "customblue".
            WallpaperItemData data = new WallpaperItemData(name, "custom" + wallpaperName, theme, 1);
            // Local paths follow a fixed pattern, for example "appearance/thumbnail-blue.png" and
            // "appearance/wallpaper-blue.png".
            String thumbPath = WALLPAPER_DIRECTORY + "thumbnail" + "-" + wallpaperName + SUFFIX_PNG;
            data.setThumbnailPath(thumbPath);
            String wallpaperPath = WALLPAPER_DIRECTORY + "wallpaper" + "-" + wallpaperName + SUFFIX_PNG;
            data.setWallpaperPath(wallpaperPath);

            // Every non-logo item is added to the list, even if its files are not downloaded this
            // time.
            appearanceProp.addCustomItem(data);
            //Download the default wallpaper if background image access is off
            boolean backgroundImageAccess = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess")).getValue();

            String defaultWallpaper = defWallpaperProp.getValue();
            // With access off and a default wallpaper name contained in this item's path, only the
            // full image is fetched, even for an unchanged list. tftpListener then recognizes it
            // through isAdminWallpaperReceived. Otherwise both files are fetched only when the
            // list changed.
            if ((backgroundImageAccess == false) && (defaultWallpaper != null && defaultWallpaper.length() > 0) && imageFile.contains(defaultWallpaper)) {
                makeRequest(imageFile, wallpaperPath);
            } else if (listChanged) {
                //Download thumbnail and wallpaper
                TraceDefaults.debug(getClass().getName(), "processXmlImage", "Need to download " + imageFile);
                makeRequest(thumbnailFile, thumbPath);
                makeRequest(imageFile, wallpaperPath);
            }
        }
    }

    /**
     * Registers the trace commands, creates the preference properties
     * that do not exist yet, initializes the settings mediator and
     * subscribes to factory reset.
     *
     * @return the result of the superclass preload
     */
    @Override
    protected boolean onPreload()
    {
        // Nothing is registered or created unless the superclass preload succeeds.
        boolean retval = super.onPreload();

        if(retval == true)
        {


            // These trace registrations are undone in myAppUnload under the same capability
            // checks.
            TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.show_brightness, TraceDefaults.listener_brightness);
            if(!DeviceOtherCapabilities.supportsColor())
            {
                TraceDefaults.traceManager.registerCmd(TraceDefaults.show_contrast, TraceDefaults.listener_contrast);
            }
            if (DeviceOtherCapabilities.supportsNativeVideo())
            {
                TraceDefaults.traceManager.registerCmd(TraceDefaults.showBandwidth, TraceDefaults.showBandwidthListener);
            }
            // Create Property's
            //Preload ring list
            if(Property.propertyExists(RingListProperty.PROPERTY_NAME))
            {
                // An existing ring list is reused; otherwise a one-entry default list is created
                // and added.
                theRingListProperty = (RingListProperty)Property.getProperty(RingListProperty.PROPERTY_NAME);
            }
            else
            {
                String [] ringList ={"Sunrise"};
                theRingListProperty = new RingListProperty(ringList);
                Property.addProperty(RingListProperty.PROPERTY_NAME, theRingListProperty, true);
            }
            // Each following block adds a property only when it is absent, so stored values
            // survive a reload. A failed add is logged at info level and preloading continues.
            if(!Property.propertyExists(LineRingProperty.PROPERTY_NAME))
            {
                LineRingProperty prop = new LineRingProperty();
                try
                {
                    Property.addProperty(LineRingProperty.PROPERTY_NAME, prop, true);
                }
                catch(PropertyException e)
                {
                    if(TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to add property: "+prop);
                    }
                }
            }
            if(!Property.propertyExists("device.settings.config.navigationled"))
            {
                BooleanProperty prop = new BooleanProperty(true);
                try
                {
                    Property.addProperty("device.settings.config.navigationled", prop, true);
                }
                catch(PropertyException e)
                {
                    if(TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to add property: "+prop);
                    }
                }
            }

            //Preview Camera
            if(!Property.propertyExists("device.prefs.cameraavail"))
            {

                BooleanProperty prop = new BooleanProperty(false);

                try
                {
                    Property.addProperty("device.prefs.cameraavail", prop, true);
                }
                catch(PropertyException e)
                {
                    if(TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to add property: "+prop);
                    }
                }
            }

            if(!Property.propertyExists("device.prefs.camerashutterstate"))
            {

                // Only native video devices report the shutter position; others start with false.
                boolean shutterPosition = false;

                if (DeviceOtherCapabilities.supportsNativeVideo())
                {
                    InputManager inputManager =
                        (InputManager)SystemManager.getService(InputManager.class).getInterface(InputManager.class);

                    shutterPosition = inputManager.isShutterOpen();
                }

                BooleanProperty prop = new BooleanProperty(shutterPosition);

                try
                {
                    Property.addProperty("device.prefs.camerashutterstate", prop, false);
                }
                catch(PropertyException e)
                {
                    if(TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to add property: "+prop);
                    }
                }
            }

            //End Preview Camera

             if(!Property.propertyExists("device.preferences.headsetringer"))
             {
                    final HeadsetRingerProperty prop = new HeadsetRingerProperty();

                     try
                     {
                        Property.addProperty("device.preferences.headsetringer", prop, true);
                     }
                     catch(final PropertyException e)
                    {
                         if(TraceDefaults.checkLevel(Level.INFO))
                         {
                             TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to add property: "+prop);
                        }
                    }
              }


            //Preload all settings feature sets with persistent data as needed.
            SettingsMediatorFactory.getMediator().initialize();
            // Call filter properties are preloaded here, loaded fully once registration completes
            // and removed on factory reset.
            AllCallsFilterManager.getInstance().preloadProperties();
            // Register for factory-reset
            resetService = (IReset)SystemManager.getService(IReset.class).getInterface(IReset.class);
            // The reset listener is reached through a proxy on this application's queue manager;
            // myAppUnload removes the proxy.
            resetProxy = (IResetListener.Proxy)getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
            if(TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "onPreload", "[Preferences] to subscribe factory-reset listener");
            }
            resetService.subscribe(resetProxy, true);
        }
        // Returns the superclass result unchanged, whether or not the registrations above ran.
        return retval;
    }


    /**
     * The myAppLoad method will be called in response to an
     * application load request. It creates the feature sets,
     * listens to the network and configuration properties, registers
     * the XML push handlers and sets up the requestor and the TFTP
     * interface.
     *
     * @return boolean true
     */

    @Override
    protected boolean myAppLoad()
    {

        // Creates the feature sets; no reference to them is kept here.
        new PreferencesFeatureSets();

        try
        {

            secValidProp = SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid");
            PropertyManagerServices propMgr = SystemManager.getPropertyManager();
            // This object handles the three properties through the proxy in propertyChanged. The
            // direct call that follows applies a secvalid value set before registration.
            propertyListener = (IPropertyListener.Proxy)getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);
            propMgr.addListener(propertyListener, "device.settings.network.secvalid");
            propMgr.addListener(propertyListener, "device.settings.configprocessed");
            propMgr.addListener(propertyListener, "device.settings.fullyregistered");
            //The following code will update the property change in case property changed before we listen
            propertyChanged(secValidProp);
        }
        catch(PropertyException pe)
        {
            // Lookup or registration failures are logged and loading continues with the XML and
            // TFTP setup below.
            if(TraceDefaults.checkLevel(Level.WARN))
            {
                TraceDefaults.traceInterface.warn(getClass().getName(), "Preferences.myLoad", pe.toString());
            }
        }

        // Pushed documents reach theXmlListener through this proxy.
        xmlProxy = (IXmlListener.Proxy)getQueueManager().createProxy(new IXmlListener.Dispatcher(theXmlListener),
            IXmlListener.FAMILY);

        // The five registered classes are the ones xmlPushed handles by name.
        new XmlRegistryEntry(xmlProxy, XmlSetBackgroundPreview.class);

        new XmlRegistryEntry(xmlProxy, XmlSetBackground.class);

        new XmlRegistryEntry(xmlProxy, XmlCancelBgPreview.class);

        new XmlRegistryEntry(xmlProxy, XmlSetRingTonePreview.class);

        new XmlRegistryEntry(xmlProxy, XmlSetRingTone.class);

        // Uses the same identifier as getApplicationId; myAppUnload disposes the requestor under
        // that key.
        myRequestor = XsiRequestor.getInstance("Cisco/UserPrefs");
        myRequestor.initialize(getQueueManager());

        // Needed by makeRequest before any list download can be started.
        tftpInterface = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);

        // Read by the TFTP listener, the list parser and propertyChanged, so they must be set
        // before any wallpaper download completes.
        appearanceProp = (AppearanceProperty) SystemManager.getPropertyManager().getProperty("device.settings.appearance");
        defWallpaperProp = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.defaultwallpaperfile");

        return true;
    }

    // clear images
    private void clearImageFiles()
    {
        // Deletes only regular files directly inside the wallpaper directory, including logo.png;
        // subfolders stay. Any exception is traced and swallowed.
        try
        {
            File appMgmtDir = new File(FileSystem.getActualPath(WALLPAPER_DIRECTORY));
            if(appMgmtDir.exists()) {
                File[] filesInDir = appMgmtDir.listFiles();
                if (filesInDir != null) {
                    for(File fileItem: filesInDir)
                    {
                        if (fileItem.isFile()) {
                            fileItem.delete();
                        }
                    }
                }
            }
        }
        catch(Exception e){
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }

    }

    private void clearLocalListFile() {
        // Removing the local list makes the next parse treat the list as changed.
        File localListFile = new File(FileSystem.getActualPath(localWallPaperListFile));
        if(localListFile.exists()) {
            localListFile.delete();
        }
    }

    private void createTopModel()
    {
        // A new menu model is built on every call. The first call also creates the overview
        // container and its view; later calls only replace the top component.
        prefsItem = new PrefsMenuModel();

        SLComponentView mainView = new SLComponentView(prefsItem, new SLMenuFullDisplay(""));

        if( theTaskContainer == null )
        {
            theTaskContainer = new OverviewModel( this, prefsItem );
            SLFullDisplay soft_key_bar = new SLFullDisplay( "" );
            overviewView = new OverviewView( (OverviewModel) theTaskContainer, soft_key_bar );
            overviewModel = (OverviewModel)theTaskContainer;
            theTaskContainer.initialize();
        }
        else
        {
            ((OverviewModel)theTaskContainer).setTopComponent(prefsItem);
        }
    }

    private void xsiWallpaperPreview(HttpClientResponse theRsp)
    {
    }

    protected void preferences()
    {
        // Works as a toggle: when in focus the application closes. When inactive it builds a fresh
        // menu and raises it. When active but unfocused it is only raised.
        if (isInFocus())
        {
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        }
        else if(!this.isActive())
        {
            createTopModel();

            overviewModel.setTopComponent(prefsItem);
            raise();
        }
        else
        {
            raise();
        }
    }





    /**
     * Gets this application's identifier
     *
     * @return the application's identifier
     */
    protected String getApplicationId()
    {
        // Also used as the requestor key in myAppLoad and myAppUnload.
        return "Cisco/UserPrefs";
    }


    /**
     * This method queries all user preference property objects to
     * determine if any have unsaved changes.
     *
     * @return true if a property object has been changed
     */
    @Override
    public boolean isDataUnsaved()
    {
        // The focused model decides the check. Brightness and contrast alerts check their own
        // property. Otherwise the menu tree is searched, and then an open call filter edit is
        // checked for its filter property.
        boolean rc = false;

        if(theTaskContainer.theFocusModel instanceof BrightnessAlertModel)
        {
            if(((BrightnessProperty)SystemManager.getPropertyManager().getProperty("device.preferences.brightnessproperty")).hasChanged())
            {
                rc = true;
            }
        }
        else if(theTaskContainer.theFocusModel instanceof ContrastAlertModel)
        {
            if(((ContrastProperty)SystemManager.getPropertyManager().getProperty("device.preferences.contrastproperty")).hasChanged())
            {
                rc = true;
            }
        }
        else
        {
            if(isModelModified(prefsItem))
            {
                rc = true;
            }
            else if(theTaskContainer.theFocusModel instanceof CallsFilterEditModel)
            {
                // The filter index picks which per-filter property is checked.
                long filterNum = ((CallsFilterEditModel)(theTaskContainer.theFocusModel)).getFilterIndex();
                AllCallsFilterProperty filterProp = (AllCallsFilterProperty)SystemManager.getPropertyManager().getProperty(AllCallsFilterProperty.getPropertyName(filterNum));
                if(filterProp.hasChanged())
                {
                    rc = true;
                }
            }
        }

        return rc;
    }

    /**
     * This is a recursive algorithm which searches the object tree
     * underneath the supplied model to report if any nested
     * property objects are unsaved or not.
     *
     * @return true if a property object has been modified
     */
    private boolean isModelModified(final SLComponentModel theModel)
    {
        // Depth-first: edit menus are checked with the settings mediator by name, and nested menus
        // are searched. A null model or an empty child list gives false.
        if(theModel != null)
        {
            Object children[] = theModel.getChildrenObjects();

            for(int i=0; i<children.length; ++i)
            {
                Object next = children[i];
                if(next instanceof SLEditMenuModel)
                {
                    SLEditMenuModel degenList = (SLEditMenuModel)next;
                    if(SettingsMediatorFactory.getMediator().isModified(degenList.getName()))
                    {
                        return true;
                    }
                }

                if(next instanceof SLMenuModel)
                {
                    if(isModelModified((SLMenuModel)next))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * This static method sets preview flag
     *
     * @param f true if preview window is opened, if not then, false
     */

    public static void setIsPreviewing(boolean f)
    {
        // Static, so the flag is shared by every instance; xmlPushed reads it to pick between
        // updating a preview and starting one.
        isPreviewing = f;
    }


    /**
     * This static method to return preview flag
     *
     * @return true if preview window is opened, if not then, false
     */

    public static boolean getIsPreviewing()
    {
        // Returns the static flag set by setIsPreviewing.
        return isPreviewing;
    }


    private void sendPreviewEvent(String namePost, Object data)
    {
        // Builds a component feature: the cancel name uses the cancel feature, any other name
        // wraps the supplied data.
        Object event = null;
        if(namePost == PREVIEW_CANCEL)
        {
            event = new ComponentFeature("", true, 0, Features.CANCEL);
        }
        else
        {
            event = new ComponentFeature("", true, 0, data);
        }
    }

    /**
     * The myAppUnload method will be called in response to an
     * application unload request. It removes the listeners, proxies
     * and trace commands registered while loading.
     */

    @Override
    protected void myAppUnload()
    {
        // To remove the listener for the security property
        secValidProp.removeListener(this);
        // Undoes what myAppLoad and onPreload registered, in roughly the same groups.
        secValidProp = null;


        // Removes the same three names registered in myAppLoad.
        PropertyManagerServices propMgr = SystemManager.getPropertyManager();
        propMgr.removeListener(propertyListener, "device.settings.network.secvalid");
        propMgr.removeListener(propertyListener, "device.settings.configprocessed");
        propMgr.removeListener(propertyListener, "device.settings.fullyregistered");

        //remove ring list
        theRingListProperty.closeRings();
        // Rings are closed before the reference is dropped.
        theRingListProperty = null;

        // Unsubscribes the preview listener, then disposes the requestor under the key used at
        // load.
        myRequestor.unsubscribe(httpLsnr);
        myRequestor.dispose("Cisco/UserPrefs");
        myRequestor = null;

        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.show_brightness);
        if(!DeviceOtherCapabilities.supportsColor())
        {
            TraceDefaults.traceManager.unregisterCmd(TraceDefaults.show_contrast);
        }
        if (DeviceOtherCapabilities.supportsNativeVideo())
        {
            TraceDefaults.traceManager.unregisterCmd(TraceDefaults.showBandwidth);
        }
        // Cleared so the next load accepts its first push without checking an old element.
        previousPendingElm = null;

        // Each proxy is removed from the queue manager and its field cleared.
        getQueueManager().removeProxy(resetProxy);
        resetProxy = null;
        resetService = null;

        getQueueManager().removeProxy(xmlProxy);
        xmlProxy = null;

        getQueueManager().removeProxy(propertyListener);
        propertyListener = null;
   }




   /**
    * Returns a resolution folder with a trailing separator. PHONE_DIRECTORY uses the screen size.
    * LKEM_DIRECTORY gives "Desktops/272x480x24/". Any unknown selector gives an empty string.
    */
   protected String getDirectory(int dirType)
   {
       String dir = new String("");
       String localApp = "";
       switch(dirType)
       {
       case PHONE_DIRECTORY:
               localApp = Layout.INSTANCE.getScreenWidth() + "x" + Layout.INSTANCE.getScreenHeight() + "x24";
           break;
       case LKEM_DIRECTORY:
           localApp = "272x480x24";
           break;
       case WKEM_DIRECTORY:
           localApp = "320x480x24";
           break;
       default:
           return dir;
       }
       return "Desktops" + FileSystem.getDirectorySeparator() + localApp + FileSystem.getDirectorySeparator();
   }

    /**
     * No resource is used for localized data.
     *
     * @return null
     */
    @Override
    protected String getResourceName()
    {
        // No localized resource bundle is used.
        return null;
    }

    /**
     * Returns the application feature object.
     *
     * @return the application identification for the feature
     */
    @Override
    protected SLApplicationFeature getApplicationFeature()
    {
        // Returns the feature built when the object was created.
        return feature;
    }




    /**
     * In response to a user requested feature invocation, the
     * preferences user interface is closed if it has the focus,
     * created and raised if the application is not active, and
     * raised otherwise.
     *
     * @param feature the feature object that encodes the service or
     *                application to perform
     * @param id the identifier of the feature
     */

    @Override
    protected void featureInvoked(Feature feature, int id)
    {
        // Every invoked feature leads to the same preferences toggle, whatever its id.
        preferences();
    }





    /**
     *  No help ids are set.
     */
    @Override
    protected void setHelpIds()
    {
        // No help ids are set.
        return;
    }

    /*
     * @see cip.app.Application#getDynamicFeatureBundle()
     */
    @Override
    protected Object getDynamicFeatureBundle()
    {
        // No dynamic feature bundle is supplied.
        return null;
    }

    /*
     * @see cip.app.Application#getBundleId()
     */
    @Override
    public int getBundleId()
    {
        // The bundle id is always 0.
        return 0;

    }


    /*
     * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
     */
    public void propertyAdded(Property prop)
    {
        //Not being used
    }

    /*
     * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
     */
    public void propertyRemoved(Property prop)
    {
        //Not being used
    }

    /*
     * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
     */
    public void propertyChanged(Property prop)
    {

        // Selects the action by property name. Each branch acts only when its boolean value is
        // true, and a false value does nothing.
        if(prop.getName().equals("device.settings.network.secvalid"))
        {
            if(((BooleanProperty)prop).getValue())
            {
                if(theRingListProperty != null)
                {
                    if(TraceDefaults.checkLevel(Level.NOTICE))
                    {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "Preferences.propertyChanged", "Loading" +
                            " the rings that were assigned to lines..");
                    }

                    // Rings assigned to lines are loaded once secvalid turns true.
                    theRingListProperty.loadRings();
                }
                else
                {
                    if(TraceDefaults.checkLevel(Level.NOTICE))
                    {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "Preferences.propertyChanged", "theRingListProperty" +
                            " does not exist..so not loading the rings");
                    }
                }
            }
        }
        else if(prop.getName().equals("device.settings.configprocessed"))
        {
            // After configuration is processed, the list is requested if access is on or a default
            // wallpaper is set. By Java precedence the test means access || (name not null && name
            // not empty).
            if(((BooleanProperty)prop).getValue()){
                BooleanProperty backgroundImageAccess = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess");
                // The property reference is refreshed here.
                defWallpaperProp = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.defaultwallpaperfile");
                String defaultWallpaper = defWallpaperProp.getValue();
                //Request the list file if background image access is on or a default wallpaper is set
                if (backgroundImageAccess.getValue() || (defaultWallpaper != null) && (defaultWallpaper.length() > 0)){
                // A leftover download is deleted first, so parsing only ever sees a newly fetched
                // list.
                File wallpaperListFile = new File(FileSystem.getActualPath(destWallPaperListFile));
                if(wallpaperListFile.exists())
                {
                    wallpaperListFile.delete();
                }
                appearanceProp.setReceiveListFile(false);
                // The received flag and retry counter are reset before each list request starts a
                // new download cycle.
                retryCount = 0;
                makeRequest(srcWallPaperListFile, destWallPaperListFile);
                }
            }
        }
        else if(prop.getName().equals("device.settings.fullyregistered"))
        {
            if(((BooleanProperty)prop).getValue())
            {
                // Call filter properties are loaded only after full registration.
                AllCallsFilterManager.getInstance().loadProperties();
            }
        }
    }

    private void makeRequest(String srcFile, String destFile)
    {
        // Every download, including retries, passes through here and reports back to tftpListener.
        if(TraceDefaults.checkLevel(Level.NOTICE))
        {
          TraceDefaults.traceInterface.notice(getClass().getName(), "Preferences", "Preferences.makeRequest: srcFilename=" + srcFile);
        }
            tftpInterface.tftpRequest(srcFile, destFile, tftpListener);

    }


}
