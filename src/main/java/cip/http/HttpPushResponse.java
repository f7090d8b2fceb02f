/*
 * Writes a push response's XML to a file in the cache file system and reports the outcome through
 * IHttp. The file is opened when the object is built, and updateHttpRequest writes, flushes and
 * closes it.
 */
package cip.http;

import cip.io.FileSystem;
import cip.io.FileWriter;
import cip.push.PushResponse;
import cip.sys.SystemManager;

import java.io.IOException;

final class HttpPushResponse extends PushResponse {

    private FileWriter rspFile = null;
    private IHttp httpInterface;
    
    public HttpPushResponse(int id, String responseFile) {
        
        super(id);
        
        try {
            rspFile = new FileWriter(FileSystem.CACHE_FILESYSTEM + responseFile);
        } catch (IOException e) {
            rspFile = null;
        }
        
        httpInterface = (IHttp) SystemManager.getService(IHttp.class).getInterface(IHttp.class);
    }
    
    public void updateHttpRequest(int id, int status, int error) {
        
    	/* If the response file could not be opened or written,
    	 * report a file error instead
    	 */
   	 	if (rspFile == null) {
            httpInterface.updateCgiRequest(id, HttpDefs.eWcRequestIdle, HttpDefs.PUSH_FILE_ERROR);
        } else {
    		try {
                rspFile.write(getXmlObjectString());
                rspFile.flush();
                rspFile.close();
                // The caller's status and error are reported only after the file is closed, so the
                // file is complete when the request is updated. Any write failure is reported as
                // eWcRequestIdle with PUSH_FILE_ERROR instead.
                httpInterface.updateCgiRequest(id, status, error);
    		} catch (IOException e) {
    			httpInterface.updateCgiRequest(id, HttpDefs.eWcRequestIdle, HttpDefs.PUSH_FILE_ERROR);
    		}
    	}
	}
}
