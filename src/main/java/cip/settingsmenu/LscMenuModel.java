/*
 * Runs the page where the user types the password used to install or update the LSC certificate.
 * initialize builds a title row and a password input, registers a listener on the certificate
 * property, and focuses the input. Submit commits any provisional row values, hands the password
 * to the certificate property and locks the page with a throbber, swapping the submit key for a
 * stop key. The result arrives later through propertyChanged, which maps the certificate value and
 * status to success (close the app) or an install or update error alert, then unlocks and rebuilds
 * the page. dispose undoes the listener registration made in initialize.
 */
package cip.settingsmenu;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.CornerKeyModel;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.PageInfo;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sec.CertificateProperty;
import cip.setg.SettingsMediatorFactory;
import cip.ui.DeviceUI;
import cip.util.ListIterator;

/**
 * This class lets the user enter the password used to install or update the LSC certificate.
 */
public class LscMenuModel extends SLEditMenuModel implements IPropertyListener
{

    static final String pageId = "LSC";

    /**
     * Shown in place of submit while a certificate operation is pending; setModified keeps its
     * enabled state opposite to submit.
     */
    protected Feature stopFeature = Features.createApplicationFeature(Features.STOP);
    
   
    

    /**
     * Constructor
     */
    public LscMenuModel()
    {
        super(pageId);
        // Created here because initialize announces FIELD_PAGE_INFO at its end.
        pageInfo = new PageInfo();

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.comp.SLComponentModel#initialize()
     */
    protected void initialize()
    {
        theList = getList();

        setTitle(PhraseTags.getPhraseText(829));

        // Property changes reach propertyChanged through this queue proxy rather than by a direct
        // call; dispose must remove the same proxy from both the property and the queue manager.
        propertyProxy = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager()
                .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        // The cast holds only if the property registered under this key is a CertificateProperty.
        lscProp = (CertificateProperty)Property.getProperty("device.settings.security.lscinstalled");
        lscProp.addListener(propertyProxy);
        
        // Order matters: the corner keys and the two rows must exist before updateInfo adds the
        // rows to the list, focuses the input and sets feature states.
        createCornerKeys();
        createMenuItems();
        updateInfo();
        notifyUpdateToView(FIELD_PAGE_INFO);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see cip.app.SLApplicationModel#dispose()
     */
    protected void dispose()
    {
        
        // Removes the listener before its proxy so no further change is queued to a disposed page.
        lscProp.removeListener(propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);

        super.dispose();
    }
    

    /**
     * This method focuses the user on the Input Field. The parameter indicates if Input is enable
     * or not.
     * 
     */
    protected void focusInputField(boolean enabled)
    {

        // Moves the selection to the password row only when it is elsewhere.
        if (getSelectedIndex() != inputIndex)
        {
            setSelectedIndex(inputIndex);
        }
        setFocusElement("LIST");
        inputField.setEnabled(enabled);
        if (enabled)
        {
            // Registers this page as the input watcher; doProcessSubmit later checks for exactly
            // this watcher before stopping the edit.
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField,
                    this, getApplicationProxy());
        }
    }
    
   

    /**
     * Creates the CornerKey feature text objects.
     */
    public void createCornerKeys()
    {
        // Back and submit labels; updateFeatureSet switches the middle label to stop while a
        // request is pending.
        cornerKey = new CornerKeyModel("back", "submit", "");
    }

 
    /**
     * This method is used to create the layout properties for screen
     */
    private void createMenuItems()
    {
    	int i = 0;

    	// The title row takes position 0 and the input position 1, so inputIndex ends up as 1.
    	titleItem = new ListItemModel(20, "", i++, PhraseTags.getPhraseText(3619), "", null, true, false);
    	inputIndex = i;
    	// The row is only created here; updateMenuItems adds it to the list.
    	inputField = createInputItem("", i++, "","", "", true, true, "password|n");
    }

    /**
     * Adds the title then the input, so list position 1 matches inputIndex; it relies on
     * updateInfo having emptied the list first.
     */
    private void updateMenuItems()
    {  
        theList.addLast(titleItem);
        theList.addLast(inputField);
        setSelectedIndex(inputIndex);
    }

    /**
     * This method update items
     * 
     */
    protected void updateInfo()
    {
        // Clearing first keeps repeated calls, such as the one after each certificate result, from
        // adding the rows twice.
        removeAllElements();

        updateMenuItems();
        initFeatureSet();
        // Clears the default text so a rebuilt page starts with an empty password field.
        inputField.setDefaultText("");
        
        focusInputField(true);
        
        notifyUpdateToView(FIELD_CORNER_KEY);
        setModified(true);
        // The whole list is replaced in the view only once the page reports itself initialized.
        if(isInitialized()){
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
    }

    /**
     * This method set the initial feature set of the screen and corner keys.
     */
    private void initFeatureSet()
    {
        // Slot 0 is empty and slot 1 holds submit; updateFeatureSet later puts stop into one of
        // these slots.
        featureSet[0] = null;
        featureSet[1] = submitFeature;
        featureSet[2] = bkspFeature;
        featureSet[3] = backFeature;
    }
    
    /**
     * (non-Javadoc)
     * 
     * @see cip.comp.SLAbstractListModel#getFeatures()
     */
    protected Feature[] getFeatures()
    {
        return featureSet;
    }
    
    private void updateFeatureSet(){
    	// On touch devices stop fills the empty slot 0 and submit stays in slot 1; on other
    	// devices stop replaces submit in slot 1.
    	if (DeviceInputCapabilities.supportsTouch())
            featureSet[0] = stopFeature;
        else
            featureSet[1] = stopFeature;
    	
    	cornerKey.updateCornerKeyModel("back", "stop", "");
    }
   
    protected void featureInvoked(Feature feature, int count)
    {
        // The feature's data is compared with the Features keys to pick the action; any other key
        // is left to the superclass.
        Object appKey = feature.getData();

        if (appKey.equals(Features.BACK))
        {
            removeMe();
            
        } else if (appKey.equals(Features.SUBMIT))
        {
            // Runs before processSubmit, which reads the input field's data as the password.
            notifyInputUpdate();
            processSubmit();
            
        }  else if (appKey.equals(Features.STOP))
        {
        	// Cancels the pending certificate operation and leaves the page.
        	lscProp.cancelCertificate();
            lscProp.removeListener(this);
            removeMe();
        }else
        {
            super.featureInvoked(feature, count);
        }
    }

    public void inputTextChanged(String text)
    {
        setModified(true);
    }

    private enum LSCInstallResult
    {
        LSC_SUCCESS, LSC_INSTALL_FAILED, LSC_UPDATE_FAILED
    }

    /**
     * Row i comes from the certificate value: 1 gives row 0, 0 gives row 1, any other value stays
     * at row 0. Column j is 1 only when the status equals phrase 1319, else 0. For example value 0
     * with phrase 1319 gives LSCResultArr[1][1], success; value 1 with phrase 724 gives [0][0],
     * install failed.
     */
    private LSCInstallResult getLscInstallResult(String status, int lscValue)
    {
        int i, j;
        i = j = 0;
        if (lscValue == 1)
            i = 0;
        else if (lscValue == 0)
            i = 1;

        if (status.equals(PhraseTags.getPhraseText(724)))
            j = 0;
        else if (status.equals(PhraseTags.getPhraseText(1319)))
            j = 1;
        return LSCResultArr[i][j];

    }

    public void propertyChanged(Property property)
    {
        // Both values come from the notifying property, which here can only be lscProp, the one
        // property this page listens to.
        String status = ((CertificateProperty)property).getStatus();
        int lscValue = ((CertificateProperty)property).getCertificateValue();
        String msg = "lsc value = " + lscValue + ",status = " + status;

        // value 2 means no certificate operation is in progress
        if (lscValue == 2)
        {
            return;
        }
        
        // Only values other than 2 get this far.
        LSCInstallResult rst = getLscInstallResult(status, lscValue);
        switch (rst)
        {
            case LSC_SUCCESS:
                // Success closes the whole application instead of returning to the menu.
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
                break;
            case LSC_INSTALL_FAILED:
                displayErrorAlert(PhraseTags.getPhraseText(8211));
                break;
            case LSC_UPDATE_FAILED:
                displayErrorAlert(PhraseTags.getPhraseText(8210));
                break;
            default:
                break;
        }
        TraceDefaults.debug(getName(), "?", msg);

        // After every reported result the page is unlocked, the submit key label restored and the
        // list rebuilt, so the user can try again.
        stopSubmitThrottle();
        cornerKey.updateCornerKeyModel("back", "submit", "");
        updateInfo();
    }

    /**
     * Starts the lock period for the submit. The input is labeled read-only, the throbber is
     * started, the list features and cornerkeys are disabled.
     */
    protected void startSubmitThrottle()
    {
        startThrobber();

        // The pending title follows the certificate value: 0 shows phrase 8213, 1 shows phrase
        // 8212, and any other value also shows 8212 but traces an error.
        switch (lscProp.getCertificateValue())
        {
            case 0:
                setTitle(PhraseTags.getPhraseText(8213), true);
                break;
            case 1:
                setTitle(PhraseTags.getPhraseText(8212), true);
                break;
            default:
                setTitle(PhraseTags.getPhraseText(8212), true);
                TraceDefaults.traceInterface.error(getName(), "?", "unexpected pending state");
                break;
        }

        // Rows are disabled while the request is pending and re-enabled by stopSubmitThrottle.
        updateItemsState(false);

        notifyUpdateToView(FIELD_LIST);
    }

    /**
     * Stops the lock period for the submit. The input is labeled editable, the throbber is stopped,
     * the list features are re-enabled.
     */
    protected void stopSubmitThrottle()
    {
        stopThrobber();
        setTitle(PhraseTags.getPhraseText(829), true);
        updateItemsState(true);
    }

    @Override
    protected void startThrobber()
    {
        setState(11, true);
    }

    /**
     * Saves values to temp variables and invokes the actual processSubmit that does the setting of
     * the properties.
     */
    private void processSubmit()
    {

        // Locks the page, swaps in the stop feature and marks the page unmodified, which disables
        // submit and enables stop; a false result from doProcessSubmit reverses all three steps.
        startSubmitThrottle();
        updateFeatureSet();
        setModified(false);
        if (!doProcessSubmit())
        {
            stopSubmitThrottle();
            initFeatureSet();
            cornerKey.updateCornerKeyModel("back", "submit", "");
            setModified(true);
        }
        notifyUpdateToView(FIELD_CORNER_KEY);
    }

    private boolean doProcessSubmit()
    {
        String password = inputField.getData().toString();
        boolean isSuccess = true;

        SLInputProxy instance = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        // Only when this page's field is still being edited is the edit stopped and its validation
        // checked; a failed validation resets the flag for the next attempt and returns false,
        // which makes processSubmit restore the submit state.
        if (instance.isEditing() && instance.getInputWatcher() == this)
        {
            stopEdit();
            if (!validationSucess)
            {
                validationSucess = true;
                TraceDefaults.traceInterface.debug("doProcessSubmit", "?",
                        "******** submit failed. current cell is not validate");
                return false;
            }
        }

        ListItemModel item = null;
        Property propItem = null;

        if (theList != null)
        {

            // Any row with a property holding a provisional value has it committed before the
            // certificate request is made.
            ListIterator i = theList.get().listIterator();
            while (i.hasNext())
            {
                Object obj = i.next();
                if (obj instanceof ListItemModel)
                {
                    item = (ListItemModel)obj;
                    propItem = item.getProperty();
                    if (propItem != null && propItem.getProvisionalIF().hasProvisionalValue())
                    {
                        propItem.getProvisionalIF().commitProvisionalValue();
                    }
                }
            }
        }
        // set lsc password property

        lscProp.setCertificate(password);

        // Always true here, so only the validation path above makes the submit fail.
        return isSuccess;
    }

    public void displayErrorAlert(String strAlert)
    {
        // If the first child is already an alert, no second alert is opened.
        if (hasChildren())
        {
            Object[] children = getChildrenObjects();
            if (children[0] instanceof SLAlertModel)
            {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                        "::displayErrorAlert() alert has been opened");
                return;
            }
        }
        // The alert offers only OK, and OK closes the alert itself, leaving this page open.
        SLAlertModel alertModel = new SLAlertModel("", strAlert, 2)
        {
            protected Feature[] getFeatures()
            {
                return MenuFeatureSets.okFeatureSet;
            }

            protected void featureInvoked(Feature feature, int count)
            {
                Object appKey = feature.getData();
                if (appKey.equals(Features.OK))
                {
                    removeMe();
                }
            }
        };

        SLFullDisplay display = new SLFullDisplay("");
        // Pairs the alert model with a full-screen display before the model is added and opened as
        // a child.
        SLComponentView view = new SLComponentView(alertModel, display);
        addChild(alertModel);
        openChild(alertModel.getName());
    }

    @Override
    protected void setModified(boolean modified)
    {
        TraceDefaults.debug(getName(), "?", "setModified = " + modified);
        // Submit and stop are always set opposite: modified text enables submit, a pending
        // unmodified state enables stop.
        submitFeature.setEnabled(modified);
        stopFeature.setEnabled(!modified);
        // Backspace is managed only outside the modern layout; it is on when the input is enabled,
        // editable and holds at least one character.
        if (!DeviceUI.isModernUILayout())
        {
            boolean bkspEnabled = inputField.isEnabled() && inputField.isEditable()
                    && inputField.getDataString().length() > 0;
            bkspFeature.setEnabled(bkspEnabled);
        }
        
        // The settings mediator is told this page's modified state, and the current feature set is
        // republished to the view.
        SettingsMediatorFactory.getMediator().modified(modified, getName());
        setDynamicFeatures(getFeatures());
    }
    
    private IPropertyListener.Proxy propertyProxy;
    protected CertificateProperty lscProp;
    private int inputIndex = 0;
    private ListItemModel titleItem;
    /**
     * Rows are picked by certificate value (row 0 for 1, row 1 for 0), columns by status; column 1
     * is success in both rows.
     */
    private LSCInstallResult[][] LSCResultArr =
    {
      {LSCInstallResult.LSC_INSTALL_FAILED, LSCInstallResult.LSC_SUCCESS},
      {LSCInstallResult.LSC_UPDATE_FAILED, LSCInstallResult.LSC_SUCCESS}
    };
}
