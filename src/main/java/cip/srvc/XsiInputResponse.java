/*
 * Shows an XSI input form and submits its values. processResponse turns each input item into an
 * InputItemModel limited to 128 characters, wraps the list in a MenuResponse delegate, sets the
 * features and prompt, and sets the https lock property when either the form's target or its
 * source URL uses https. On SUBMIT, featureInvoked collects one name/value pair per field and puts
 * them into the query string or the request body depending on the method. It then either sends the
 * request or, when an https page submits to a non-https URL, clears the lock and shows an
 * XsiWarnResponse carrying the prepared request. deactivated also clears the lock.
 */
package cip.srvc;

import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.PageInfo;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.StringUtil;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlInputItemElement;
import cip.xsi.XmlInputObject;

/**
 * XSI response for an input list.
 */
final class XsiInputResponse extends XsiResponseAdapter implements MenuIF
{
    private String inputUrl;
    private Url theUrl;
    private String reqUrl;//URL this response was loaded from
    /**
     * Looked up once per instance; set to true when https is involved, and back to false on
     * deactivation or before the warning screen.
     */
    private BooleanProperty lockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.https.httpslock");
    /**
     * Holds the sentinel until processResponse builds the delegate from the input list.
     */
    private MenuIF menuResponse = MenuResponse.NULL_MENU_RESPONSE;

    XsiInputResponse(XsiRequestor req, HttpClientResponse rsp, XmlDisplayableObject xsiDispObject)
    {
        super(req, rsp, xsiDispObject);
    }

    public int getResponseType()
    {
        return 7;
    }

    void processResponse()
    {
        XmlInputObject xsiInputObject = (XmlInputObject)xsiDispObject;

        inputUrl = xsiInputObject.getUrl();
        // featureInvoked reads inputUrl and reqUrl, so processResponse must run before any SUBMIT.
        reqUrl = httpResponse.getUrl();

        if (inputUrl.startsWith("https:") || reqUrl.startsWith("https:"))
        {
            lockProperty.setValue(true);
            lockProperty.commit();
        }
        
        List list = new DoublyLinkedList();
        XmlInputItemElement[] inputItems = xsiInputObject.getInputItems();
        int size = inputItems.length;

        for (int i = 0; i < size; i++)
        {
            // Each model takes its list position i and the item's default value, which is also set
            // as its default text below.
            InputItemModel inputItemModel = new InputItemModel("",i,"a",inputItems[i].getCombinedInputMode(),inputItems[i].getDefaultValue());
            inputItemModel.setQueryStringParam(inputItems[i].getQueryStringParam());
            inputItemModel.setLabel(inputItems[i].getDisplayName());
            inputItemModel.setDefaultText(inputItems[i].getDefaultValue());
            // Every field is limited to 128 characters.
            inputItemModel.setAllowedMaxChars(128);
            list.add(inputItemModel);
        }

        menuResponse = new MenuResponse(list, this);
        menuResponse.initialize();

        setDefaultFeatures(getDefaultFeatureSet());
        setPageInfo(new PageInfo());
        setPrompt(xsiInputObject.getPrompt());

        super.processResponse();
        setData(this);
    }

    /**
     * Four slots: slot 0 stays null and slot 1 is SUBMIT; non-touch devices add a backspace,
     * disabled at first, and BACK in slots 2 and 3, while touch devices leave them null and set
     * showCornerSK.
     */
    private Feature[] getDefaultFeatureSet()
    {
        Feature features[] = new Feature[4];

        features[1] = Features.createApplicationFeature(Features.SUBMIT);
        
        if(DeviceInputCapabilities.supportsTouch()) 
        	showCornerSK = true;
        else
        {
        	features[2] = Features.createBackspaceFeature();
        	features[3] = Features.createApplicationFeature(Features.BACK);
        	features[2].setEnabled(false);
        }
        return features;
    }

    private int getHttpMethod()
    {
        // The method code comes from the form's URL element; featureInvoked treats 0 as query
        // string and anything else as body.
        return ((XmlInputObject)(this.xsiDispObject)).getUrlElement().getMethod();
    }

    void featureInvoked(Feature feature, int state)
    {
        Object data = feature.getData();

        // Features are compared by identity here, but SELECT is compared with equals below.
        if (data == Features.SUBMIT)
        {
                int m = getHttpMethod();//get METHOD
                Url.QueryStringArgument[] args;
                args = getQueryStringArguments(); // get arguments

                // A fresh Url is built from inputUrl on each submit, so arguments from an earlier
                // submit do not pile up.
                theUrl = new Url(inputUrl); // action + args + METHOD, make http request;
                TraceDefaults.debug(getClass().getName(), "featureInvoked", "http-request:\"" + theUrl.toString() + "\"");

                // Any URL containing this path is forced to method 1, so its arguments go into the
                // body.
                if (theUrl.toString().contains("emapp/EMAppServlet")) {
                	m = 1;
                }

                // 0: arguments go into the query string, otherwise into the request body
                if( 0==m)
                {
                    appendUrlWithArguments(theUrl, args);
                }
                // With method 1 and fields a=1 and b=2 the body is "a=1&b=2" and the URL is
                // unchanged; with method 0 the URL gets the arguments and the body stays empty.
                String bodyString = "";
                if (0 != m)
                    bodyString = buildRequestBody(args);

                // check authentication here
                // display warn message when https verification is needed
                if (!inputUrl.startsWith("https:") && reqUrl.startsWith("https:"))
                {
                    // Reached when the form came from an https page but submits to a non-https
                    // URL: the lock is cleared and the warning screen is shown instead of sending
                    // the request.
                    lockProperty.setValue(false);
                    lockProperty.commit();
                    processWarnMsg(m, bodyString);
                }
                else
                    makeHttpRequest(theUrl, m, bodyString);
            }
        else
        {
            if (data == Features.BKSP)
            {
                backspace();
            }
            else if (data == Features.CANCEL)
            {
                sendRemoveMeEvent();
            }   
            else if (Features.SELECT.equals(data))
            {
                requestEditForSelectedListItem();
            }
            else
            {
                super.featureInvoked(feature, state);
            }
        }
    }

    /**
     * Builds one argument per list item, in list order, from its query string parameter and
     * current text; empty values are kept here and only dropped when appended to a URL.
     */
    private Url.QueryStringArgument[] getQueryStringArguments()
    {
        int size = getList().size();
        Url.QueryStringArgument[] args = new  Url.QueryStringArgument[size];

        for(int i=0;i<size;i++)
        {
            String queryStringParam = ((InputItemModel)(getList().get(i))).getQueryStringParam();
            String queryStringValue = ( (InputItemModel)(getList().get(i)) ).getDataString();

            args[i] = new Url.QueryStringArgument( queryStringParam, queryStringValue, true );
        }
        return args;
    }

    private String buildRequestBody(Url.QueryStringArgument[] args)
    {
        // Joins the arguments with '&' and none after the last; null args give an empty string and
        // a single argument gives no separator.
        StringBuffer bodyBuff = new StringBuffer("");

        if(args==null)
            return bodyBuff.toString();

        for(int i=0;i<args.length;i++)
        {
            bodyBuff.append(args[i].toString());
            boolean append = (i!=(args.length-1));// not last
            if(append)
                bodyBuff.append('&');
        }
        return bodyBuff.toString();
    }

    private void appendUrlWithArguments(Url theUrl, Url.QueryStringArgument[] args)
    {
        // A null argument array or URL leaves the URL as it is.
        if(args==null)
            return;
        if(theUrl==null)
            return;

        for(int i=0;i<args.length;i++)
        {
            Url.QueryStringArgument currArgument =args[i];
            // only add non-empty values
            if (StringUtil.isNotEmpty(currArgument.getValue()))
                theUrl.setQueryStringArgument(currArgument.getName(),currArgument.getValue(),false );//false: already escaped
        }
    }

    /**
     * Hands the warning screen the URL, method and body that were built, so it can send that
     * request afterwards.
     */
    private void processWarnMsg(int m, String bodyString)
    {
        // The warning screen uses the requestor registered under this application's module name.
        XsiRequestor req = XsiRequestor.getInstance(this.getApplicationProxy().getModuleName());
        XsiResponse rsp = new XsiWarnResponse(req, null, null);

        rsp.setAuthUrl(theUrl.getUrl(), m, bodyString);

        processResponse(rsp);
    }

    /**
     * Leaving the screen always clears the https lock, whatever was set in processResponse.
     */
    void deactivated()
    {
        lockProperty.setValue(false);
        lockProperty.commit();
    }

    public void initialize()
    {
        menuResponse.initialize();
        super.initialize();
    }

    public void dispose()
    {          
        // The dispose notification goes out before the delegate is disposed.
        notifyResponseDispose();
        menuResponse.dispose();

        super.dispose();
    }

    public ListItemModel getActivatedItem()
    {
        return menuResponse.getActivatedItem();
    }

    public void childRemoved(String tag)
    {        
        menuResponse.childRemoved(tag);
    }

    public void activate(int index)
    {
        menuResponse.activate(index);
    }

    public boolean menuFeatureInvoked(Feature feature, int state)
    {
        return menuResponse.menuFeatureInvoked(feature, state);
    }

     /**
      * pauseMe and resumeMe are overridden with empty bodies, so pausing and resuming this form
      * does nothing.
      */
     final void pauseMe()
    {
    }

    final void resumeMe()
    {
    }

    public void onItemSelected(Object item)
    {
        menuResponse.onItemSelected(item);
    }

    public void setMenuReference(MenuResponse menuResp)
    {
        // Replaces the delegate that processResponse built; the next processResponse builds a new
        // one again.
        menuResponse = menuResp;
    }
}
