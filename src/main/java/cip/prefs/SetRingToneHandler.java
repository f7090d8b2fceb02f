package cip.prefs;

import cip.http.HttpClientResponse;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.Property;
import cip.push.PendingElement;
import cip.setg.LineRingProperty;
import cip.srvc.XsiRequestor;
import cip.xml.XmlDocument;

import java.io.IOException;

/**
 * Installs a downloaded ringtone into a free or custom ring slot and may make it line 1's ring.
 */
public class SetRingToneHandler extends PreviewRingToneHandler
{
   String ringFile = "";
   private LineRingProperty theLineRingProperty = null;
   
  
    /**
     * Constructor
     * @param xml from trimmed pending element of a deviceConfiguration service notification.
     * @param crt pending element from a notification save for future reply
     * @param rq requestor that received deviceConfiguration service notification
     */
    public SetRingToneHandler(XmlDocument xml, PendingElement crt, XsiRequestor rq)
    {
        super(xml, crt, rq);
        
        theLineRingProperty= (LineRingProperty) Property.getProperty(LineRingProperty.PROPERTY_NAME);
    }

    
    
    public void httpRsp(HttpClientResponse res)
    {
        if (res.getResultType() == 200)  // ok rsp
        {

            // check here to see if the file is a valid tone file.
            // if it is, go ahead and save it locally and then broadcast.
            if(processRingFile(res.getResponseFileName(), res.getUrl()))
            {
                // A response that arrives after dispose has cleared the ring list is dropped
                // without a reply.
                if (ringListProp == null)
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.traceInterface.info(this.getClass().getName(), "prefs.httpRsp", "ringListProp is null, alreay disposed");
                    return;
                }
                
                int emptyIndex = ringListProp.getEmptyRingSlot();
                int emptyCustomIndex = ringListProp.getCustomRingIndex();
                
                // A slot is found in one of two ways; when neither a custom slot nor an empty slot
                // is free, the install is refused.
                if(emptyCustomIndex == -1 && emptyIndex == -1) //both custom ringtone and empty space not available
                {
                    sendInvalidResourceError("The ringtone could not be installed because maximum number of ringtones has been exceeded");
                    dispose();
                    return;
                }
                
                // The scratch name is made only once, so a second response writes to the same file
                // that dispose deletes.
                if(ringFile.equals("")) {
                    ringFile = FileUtil.createScratchFileName() + ".raw";;
                }

                try
                {
                    // save it to a scratch file
                    FileUtil.fileCopy(res.getResponseFileName(), ringFile);

                    ringListProp.setLastModifiedSource(2);
                    
                    int ringIndex;
                    // A custom slot that already exists is overwritten before an empty slot is
                    // used.
                    if(emptyCustomIndex != -1) // if custom ringtone available, replace it
                        ringIndex = emptyCustomIndex;
                    else
                        ringIndex = emptyIndex;
                    
                    ringListProp.setRing(ringFile, parseFilename(res.getUrl()), ringIndex, 1,
                                                        null); 
                    ringListProp.commitPropertyAndNotify();                 
                    
                    // Line 1 is switched to the new tone only when no line is using the custom
                    // ring; otherwise listeners are told that the ring changed.
                    if (!isPersonalRingtoneConfigured())
                    {
                        // Set the custom ringtone as the active ring, since it's
                        // probably the one the user just chose.
                        
                        theLineRingProperty.set(1, ringIndex);
                        theLineRingProperty.commit();
                    }
                    else
                    {
                        theLineRingProperty.setPropertyChanged();
                    }
                }
                catch (IOException ioe)
                {
                    if (TraceDefaults.checkLevel(Level.WARN))
                        TraceDefaults.traceInterface.printStackTrace(ioe);
                }
                finally
                {
                    // We're done with the temp file that was downloaded for this
                    // ringtone, so delete it.
                    FileUtil.deleteFile(res.getResponseFileName());
                }
            }
        }
        else
        {
            sendErrorResponse("InvalidURL", 
                                                res.getUrl() + "  " + res.getResultType(), 
                                                400);
        }        
    }
    
    // check if any line has Custom Ringtone configured
    public boolean isPersonalRingtoneConfigured() {
        int indexRing = ringListProp.getCustomRingIndex();
        
        if (indexRing >= 0)
        {
            int num = theLineRingProperty.getNumberUsingRing(indexRing, true);
            if (num > 0)
            {
                return true;
            }        
        }
        return false;
    }

    private String parseFilename(String url) {
        int index1 = 0;
        int index2 = 0;
        String filename = "";
        int lastIndex = -1;
        
        lastIndex = url.lastIndexOf("_tone_"); 
        if(lastIndex == -1) {
            lastIndex = url.lastIndexOf("/");
            // With no "_tone_", index1 is set one past the character after the slash, and the
            // minus one below starts the name just after "/".
            index1 = 2 + lastIndex;
        } else {
            index1 = 6 + lastIndex;
        }
       
        String temp = url.substring(index1 - 1);
        index2 = temp.indexOf(".");
        if(index2 == -1) {
            filename += temp;
        } else {
            filename += temp.substring(0,index2);
        }
        return filename;
    }
    
    public void dispose() {
        if(ringFile != null && ringFile.length() > 0) {
            FileUtil.deleteFile(ringFile);
        }
        this.theLineRingProperty=null;
        super.dispose();
    }
}
