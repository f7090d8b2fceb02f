/*
 * Builds a menu page asking for a user id and password in answer to an HTTP authentication
 * challenge held in the given response. initialize fills three rows (user id, password and a
 * read-only realm), and activated puts the user id row into text input. Every text change calls
 * getFeatures again, which keeps Submit enabled only while both user id and password are
 * non-empty. performDefaultAction checks that flag, passes the credentials to the response's
 * connection through replyAuth, and closes the page. Back cancels any outstanding request of the
 * module and closes the page without replying.
 */
package cip.srvc;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;

public class HttpAuthenticationModel extends SLMenuModel
{
    final static String pageId = "HttpAuth";

    InputItemModel userNameItem = null;
    StringPasswordModel pwdItem = null;
    private final HttpClientResponse httpRsp;
    /**
     * Built once on the first getFeatures call and reused. Index 0 is Exit, 1 is Submit and 2 is
     * Backspace, which the enable logic and performDefaultAction rely on.
     */
    Feature[] newFeatureSet = null;
    

    public HttpAuthenticationModel(HttpClientResponse httpRsp, String pageText)
    {
        super(pageId);
        
        this.httpRsp = httpRsp;
        
        // Set title
        setTitle(PhraseTags.getPhraseText(3971));
        
        // Set prompt
        setPrompt(pageText);

    }

    protected void initialize() 
    {
        // Clears any rows from an earlier initialize so the page never holds duplicate fields.
        removeAllElements();
        int index = 0;
        
        //userId
        userNameItem = createInputItem("userid", index++, PhraseTags.getPhraseText(3967), "", KateProperty.KATE_ALPHA, null, true, false, false);
        getList().addLast(userNameItem);
        userNameItem.setAllowedMaxChars(128);

        //password
        pwdItem = new StringPasswordModel("password", index++, null, true);
        pwdItem.setLabel(PhraseTags.getPhraseText(504));
        pwdItem.setDefaultText("");
        pwdItem.setAllowedMaxChars(128);
        getList().addLast(pwdItem);

        //Show non-editable realm
        InputItemModel item = createInputItem("realm", index++, PhraseTags.getPhraseText(682), "", KateProperty.KATE_ALPHA, null, false, false);
        // Shows the realm sent with the challenge so the user can see which credentials are
        // requested.
        item.setDefaultText(httpRsp.getRealm());
        getList().addLast(item);

        // Set the default input field
        inputField = userNameItem;

        setSelectedIndex(0);

        TraceDefaults.traceInterface.notice(this.getClass().getName(), "HttpAuthenticationModel", "initialize getRealm = " + httpRsp.getRealm() + " getUrl= " + httpRsp.getRefreshPath());
    }

    protected void activated(int activeState)
    {
        super.activated(activeState);
        // Input mode starts on inputField, which initialize set to the user id row, so typing goes
        // there first.
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, this.getApplicationProxy());
    }

    protected void dispose()
    {
        super.dispose();
    }

    protected Feature[] getFeatures()
    {        
        //default features for menu
        if(newFeatureSet==null)
        {
            newFeatureSet = new Feature[3];
            newFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
            newFeatureSet[1] = Features.createApplicationFeature(Features.SUBMIT);
            newFeatureSet[2] = Features.createBackspaceFeature();
        }
        
        // Enablement is recomputed only when a row is selected; with no selection the previous
        // flags are returned unchanged.
        InputItemModel item = (InputItemModel) getSelectedEntry(); 
        
        // update features
        if (item != null)
        {
            //if realm - disable backspace
            if (item.getId() == "realm")
            {
                newFeatureSet[2].setEnabled(false);
            }
            else
            {
                // Backspace is offered only on an editable row that holds text; an empty user id
                // row, for example, disables it.
                newFeatureSet[2].setEnabled(item.isEditable() && item.getDataString().length() > 0);
            }
            
            //disable OK feature if not all data is valid
            newFeatureSet[1].setEnabled(!(userNameItem.getDataString().equals("")
                    || pwdItem.getDataString().equals("")));
        }

        return newFeatureSet;
    }

    protected void featureInvoked(Feature feature, int pos)
    {
        Object featureType = feature.getData();
        
        if(featureType.equals(Features.SUBMIT))
        {
            performDefaultAction();
        }
        else if( featureType.equals(Features.BKSP))
        {
            backspace();
        }
        else if(feature.getData().equals(Features.EXIT))
        {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        }
        else if (feature.getData().equals(Features.BACK))
        {
            //cancel ongoing req
            if(getApplicationProxy() != null)
            {
                // cancel ongoing http request
                XsiRequestor requestor = XsiRequestor.getInstance(getApplicationProxy().getModuleName());
                if(requestor != null)
                {
                    //if currently App has not outstanding req this will be ignored
                    requestor.cancel();
                }
                // Records Back as the application's last action after the cancel, whether or not a
                // request was outstanding.
                getApplicationProxy().setLastAction(Features.BACK.toString());
            }
            //close this menu
            removeMe();
        }
    }

    /**
     * Called on each text change; refreshing the features here is what turns Submit on once both
     * fields hold text.
     */
    public void inputTextChanged(String text)
    {
        // update dynamic features
        setDynamicFeatures(getFeatures());
    }

    protected boolean canInvokeBySelect()
    {
        return true;
    }

    protected void onItemSelected(ListItemModel item)
    {
        // Check if selected item is an input parameter, and if so, enter input mode
        if (item != null && (item instanceof InputItemModel))
        {
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode((InputItemModel) item, this, this.getApplicationProxy());
        }

    }

    /**
     * Precondition: getFeatures has already run, so newFeatureSet exists. If Submit is disabled,
     * for example because the password is still empty, nothing is sent and the page stays open.
     */
    public void performDefaultAction()
    {
        //check authentication data
        if (newFeatureSet[1].getEnabled())
        {
            String userId  = userNameItem.getDataString();
            String pwd  = pwdItem.getDataString();
            // Hands the original response, together with the entered user id and password, to the
            // connection that received the challenge.
            httpRsp.getConnection().replyAuth(httpRsp, userId, pwd);

            removeMe();
        }
    }
}
