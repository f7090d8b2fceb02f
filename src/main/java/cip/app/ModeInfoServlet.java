package cip.app;

import cip.http.HttpMicroServlet;
import cip.http.HttpMicroServletRequest;
import cip.http.HttpMicroServletResponse;
import cip.http.MicroServletContainer;
import cip.io.FileWriter;
import cip.sys.SystemManager;
import cip.util.XmlUtil;
import cip.xml.XmlModeInfoObject;

/**  Internal class for async task used to retreive mode information. */
public class ModeInfoServlet extends HttpMicroServlet
						implements ModeInfoIF {

	/**
	 * Holds one pending async request; a second doGet before completion replaces it.
	 */
	HttpMicroServletRequest oldRequest = null;	
	HttpMicroServletResponse oldResponse = null;
	
	XmlModeInfoObject xml = null;
    
    FileWriter print;
    
    boolean inRequest = false;

	private INotifier notifier;

	/**
	 * handle the request passed back by the AppManager
	 * @param title  String title 
	 * @param start  int start
	 * @param count  Number of features in featureDatas
	 * @param fieldCnt  Total field count
	 * @param featureDatas  Feature array 
	 */

	public void modeInfoRequest(
		String title,
		int start,
		int count,
		int fieldCnt,
		Feature[] featureDatas) {

			//build the object that will hold the status data
	        XmlModeInfoObject xml =
	            new XmlModeInfoObject(100);
	        
	        // Needs an application in focus with an environment; a null status gives an empty
	        // string.
	        Status status = SystemManager.getApplicationManager().getApplicationInFocus().getEnvironment().getStatus();

	        String statusMsg = (status != null ? status.getText() : "");

		    xml.setStatus(statusMsg);
		    
            INotifier notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(
                INotifier.class);
            //get prompt related data
                    
            Notification[] notifications = notifier.getNotifications();
            // Slot 0 is taken as the prompt; the first non-null later slot is the notification.
            Notification prompt = notifications[0];
            if (prompt != null) {
                xml.setPrompt(prompt.getText());
            }
        
            //use the first notification that is set
            for (int i=1; i < notifications.length; i++){
                if (notifications[i]!= null){
                    xml.setNotifty(notifications[i].getText());
                    break;
                }
            }
	        xml.setPlaneTitle(XmlUtil.encode(title));
	        xml.setFieldCount(fieldCnt);
	        xml.setSoftKeyIndex(0);
	        xml.setSoftKeyMask(0);
            int dataCol = 0;
	        // Field index i runs from start while featureDatas is read from 0, so featureDatas
	        // needs at least count entries.
	        for(int i=start; i < start+count ; i++,dataCol++){
	            // set the field attributes 
                xml.setFieldType(i, 0);
	            xml.setFieldAttr(i,"");
	            xml.setFieldHelpId(i,String.valueOf(featureDatas[dataCol].getHelpIndex())); 
	            xml.setFieldName(i,XmlUtil.encode(featureDatas[dataCol].getLabel()));
                // Non-string data is written as an empty value.
                if (featureDatas[dataCol].getData() instanceof String)
                    xml.setFieldValue(i,(String)featureDatas[dataCol].getData());
                else
	                xml.setFieldValue(i,"");
	        }		
            // Writes the reply, then marks the response done and releases the async request; the
            // order matters because asyncDone ends the request.
            print.println(xml.toXmlString());                      

            // signal MicroServletContainer that we are done
            oldResponse.setStatus(3);
            oldResponse.setError(0);
            MicroServletContainer.asyncDone(oldRequest);
			}

	/**
	 * handle the request passed back by the Active Task. 
	 * @param title  String 
	 * @param prompt  String
	 * @param start  int 
	 * @param count  int 
	 * @param fieldCnt  int 
	 * @param items  ModeInfoItemData array.
	 */
    public void modeInfoRequest(
        String title,
        String prompt,
        int start, 
        int count, 
        int fieldCnt,
        ModeInfoIF.ModeInfoItemData[] items) {

        //build the object that will hold the status data
        notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        // Null items gives zero fields; the loop also stops at the array end, so start plus count
        // may exceed it.
        int cnt = (items!=null?items.length:0);
        XmlModeInfoObject infoObject = new XmlModeInfoObject(cnt);
        infoObject.setPlaneTitle(XmlUtil.encode(title)); 
        infoObject.setFieldCount(fieldCnt);
        infoObject.setSoftKeyIndex(0);
        infoObject.setSoftKeyMask(0);

        infoObject.setPrompt(XmlUtil.encode(prompt));
        infoObject.setNotifty("");
        infoObject.setStatus("");
        ModeInfoIF.ModeInfoItemData item;
        //set xml field items
        for(int i=start; i<start+count && i<cnt; i++){
            item = items[i];
            if(item!=null){
                infoObject.setFieldType(i, item.type);
                infoObject.setFieldAttr(i, XmlUtil.encode(item.attr));
                infoObject.setFieldHelpId(i, item.helpIndex);
                infoObject.setFieldName(i, XmlUtil.encode(item.name));
                infoObject.setFieldValue(i, XmlUtil.encode(item.value));
            }
        }
        print.println(infoObject.toXmlString());
        oldResponse.setStatus(3);
        oldResponse.setError(0);
        MicroServletContainer.asyncDone(oldRequest);    	        
	}




	/**
	 * Process the http get request
	 * @param request  HttpMicroServletRequest
	 * @param response  HttpMicroServletResponse
	 */

    public void doGet(
        HttpMicroServletRequest request, 
        HttpMicroServletResponse response) {
        // Request, response and writer are saved so the async callback can answer later.
        oldRequest = request;
        oldResponse = response;
        // Writer must be set before getModeInfo, which may call back straight away.
        print = response.getFileWriter();
    
        //set the content type explicitly
        response.setContentType(12);
        
        // set the async
        request.setAsync();
        
        //Process the request
        SystemManager.getApplicationManager().getApplicationInFocus().getModeInfo(
			this);    
    }

	/**
	 * Process the http post request
	 * @param request  HttpMicroServletRequest
	 * @param response  HttpMicroServletResponse
	 */

    public void doPost(
        HttpMicroServletRequest request, 
        HttpMicroServletResponse response) {

        // POST requests are ignored
    }

}
