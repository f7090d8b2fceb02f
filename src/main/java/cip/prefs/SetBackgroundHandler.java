package cip.prefs;

import cip.http.HttpClientResponse;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.push.PendingElement;
import cip.setg.XmlSetBackground;
import cip.setg.XmlSetBackgroundElement;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;

import java.io.IOException;

/**
 * Handles a pushed background change: downloads the full image, then the thumbnail, and sets the
 * wallpaper from both.
 */
public class SetBackgroundHandler extends PersonalizationHandler
{
 
    private WallpaperProperty myProp = null;
    private String imageFileName = null;
    private String iconFileName = null;
    /**
     * False while the full image is awaited and true once the thumbnail is awaited; httpRsp uses
     * it to tell the two responses apart.
     */
    private boolean downloadedImageFile = false;
    /**
     * Constructor
     * @param xml from trimmed pending element of a deviceConfiguration service notification.
     * @param crt pending element from a notification save for future reply
     * @param rq requestor that received deviceConfiguration service notification
     */
    public SetBackgroundHandler(XmlDocument xml, PendingElement crt, XsiRequestor rq)
    {
        super(xml, crt, rq);
        
        XmlSetBackgroundElement setBg = ((XmlSetBackground)theXml).getBackground();
        imageFileName = setBg.getImageFileName();
        iconFileName = setBg.getIconFileName();
        
        startDownload();
    }
    

    /**
     * Start the download of the image from the server
     */
    protected void startDownload()
    {
        myProp = (WallpaperProperty)SystemManager.getPropertyManager().
                                    getProperty("device.preferences.wallpaper");
        
        theRequestor = XsiRequestor.getInstance("Cisco/UserPrefs");
        theRequestor.subscribe(this);
        theRequestor.makeHttpRequest(new Url(imageFileName));
    }

    /**
     * HTTP response received, either full image, thumbnail 
     * or error detected so far
     * 
     * @param response 
     */
    @Override
    public void httpRsp(HttpClientResponse response)
    {
        if (response.getResultType() == 200)  
        {
            String responseFileName = response.getResponseFileName();
            
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "SetBG:  Response is ok");
            
            
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
                                            "SetBG:  Image is valid" + response.getResponseFileName());
            
            // The first 200 response is taken as the full image and the second as the thumbnail,
            // so the two requests have to be made in this order.
            if (!downloadedImageFile)
            {
                // This is the full size image
                if (!validateImage(thePending, response.getResponseFileName()))
                {
                    // validateImage() sent an error response
                    // Clean up
                    dispose();
                    return;
                }
    
                downloadedImageFile = true;
                // The copy is given a new flash file name; if the copy fails, the operation ends
                // with an error.
                imageFileName = copyFileToFlash(responseFileName);
                if (imageFileName == null)
                {
                    sendInvalidResourceError(thePending, "Image Copy Failed");
                    dispose();
                    return;
                }
                
                // Get the thumbnail image next
                theRequestor.makeHttpRequest(new Url(iconFileName));  
            }
            else
            {
                // This is the thumbnail image
                if (!validateThumbnailImage(thePending, response.getResponseFileName()))
                {
                    // validateThumbnailImage() sent an error response
                    // Clean up
                    dispose();
                    return;
                }
          
                iconFileName = copyFileToFlash(responseFileName);
                if (iconFileName == null)
                {
                    sendInvalidResourceError(thePending, "Image Copy Failed");
                    dispose();
                    return;
                }
                
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
                                            "SetBG:  Before setFilename() image " + 
                                            imageFileName +
                                            " icon " + 
                                            iconFileName);
                
                // Records where the change came from before commit, so listeners that are notified
                // can read it.
                myProp.setLastModifiedSource(2);
                myProp.setFilename("Desktop", imageFileName, iconFileName, 
                                            1, false);
                myProp.commitPropertyAndNotify();
                
                // The success reply is sent only after both images are validated and the property
                // is committed.
                thePending.addUriResponse("", "Success", 0);
                dispose();
            }
        }
        else
        {
            // Any status other than 200 on either download ends the whole operation with a 400
            // error.
            sendErrorResponse("InvalidURL", 
                                response.getUrl() + " " + response.getResultType(),
                                400);
            dispose(); 
        }
    }
    
    
    /**
    * Copy the specified file to a file in the flash filesystem.
    * @param fileName
    */
   private String copyFileToFlash(String fileName)
   {
       // A new flash name is made on every call; an IOException is traced and null is returned.
       String tempFileName = FileUtil.createFlashFileName();

       try
       {
           FileUtil.fileCopy(fileName, tempFileName);
       }
       catch (IOException ioe)
       {
           if (TraceDefaults.checkLevel(Level.ERROR))
               TraceDefaults.traceInterface.printStackTrace(ioe);
           return null;
       }
       
       return tempFileName;
   }
   
   /**
    * Validates a given image for the the thumbnail image.
    * @param pe
    * @param responseFileName
    * @return true if the image is acceptable
    * false if the image is not acceptable
    */
   public static boolean validateThumbnailImage(PendingElement pe, String responseFileName)
   {
       boolean result = true;
       // The thumbnail is only checked for size; a failure sends the error response itself and
       // returns false.
       if (!validateImageSize(responseFileName)) {
           sendInvalidResourceError(pe, "Image Too Large");
           result = false;
       }

       return result;
   }
}
