/*
 * Holds at most one PNG image, copied out of an HTTP response into a RAM file, and hands out its
 * path for display. processPngFile accepts a PNG only while no image is held. deleteImageFile
 * removes the copy and clears the path so another image can be accepted. getValidImageFile falls
 * back to a built-in icon while nothing is held. One static proxy, shared by all instances, is
 * told about each deletion.
 */
package cip.srvc;

import cip.comp.FileInterface;
import cip.http.HttpClientResponse;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;

import java.io.File;
import java.io.FileNotFoundException;

public class FileGraphicItem {

    private String imageFile = "";
    /**
     * 1 MiB, or 1,048,576 bytes; a file of exactly this size is still copied.
     */
    public static final int MAX_IMAGE_FILE_SIZE=1*1048576;
    private static FileInterface remoteGraphicFileProxy = null;

    //Proxy used to access remote files for Graphic items
    public static void setRemoteGraphicFileProxy(FileInterface proxy)
    {
        remoteGraphicFileProxy = proxy;
    }

    /**
     * Returns true whenever the response file was found, including when it exceeded the limit and
     * was discarded. In that case imageFile stays empty and getValidImageFile gives the default
     * icon.
     */
    public boolean processPngFile(HttpClientResponse userData)
    {
        // 9 is the PNG mime type
        if (!imageFile.equals("") || userData.getMime() != 9)
        {
            return false;
        }

        try 
        {
            String inputFile = FileSystem.getActualPath(userData.getResponseFileName());
            if (new File(inputFile).length() <= MAX_IMAGE_FILE_SIZE)
            {
                String ramFile = FileUtil.createRamFileName("XSI") + ".png";
                FileUtil.fileCopy(userData.getResponseFileName(), ramFile);
                imageFile = ramFile;
            }
            else
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.error("FileGraphicItem", "::getGraphicFile", "File size is bigger than supported, jsut delete the invalid png");
                }
            }

            // image file was copied to the temporary location (RAM) so we need to delete original file
            FileUtil.deleteFile(FileSystem.getActualPath(userData.getResponseFileName()));
        }
        catch (FileNotFoundException e)
        {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.error("FileGraphicItem", "?", "FileNotFoundException, " + e.toString());
            }
            return false;
        }

        return true;
    }

    public String getValidImageFile()
    {
        if (imageFile.equals(""))
        {
            //TODO: get real Marker
            return "qrc:/Icon-Library/Others/xsi-default-image-bold.svg";
        }
        else
        {
            // adjust path to the Ram location
            return FileSystem.getActualPath(imageFile);
        }
    }
    
    public void deleteImageFile()
    {
        if (imageFile.length()>0)
        {
            if (remoteGraphicFileProxy!=null) remoteGraphicFileProxy.deleteFile(imageFile);  //notify remote proxy to delete file
            FileUtil.deleteFile(imageFile);
            // Clearing the path lets processPngFile accept a new image.
            imageFile="";
        }
    }
    
}
