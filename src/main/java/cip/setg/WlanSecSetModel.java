/*
 * Presents the wireless security modes as a one-of-many list and holds the user's choice as a
 * provisional value on the backing Property until Save commits it or Cancel, Back or Revert
 * discards it. The constructor stores the Property, and initialize registers a queued listener and
 * builds the list; dispose must come after initialize so that it removes that listener. Key and
 * default actions go through featureInvoked or performDefaultAction to processSelect, processEdit,
 * processSave or processCancel. Each of these ends in setSelection, which marks the current mode
 * as the only enabled entry by testing every item with isSelected. Edit opens a child settings
 * screen for the chosen mode.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.WlanFeatureConfig;
import cip.comp.ListItemModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.wlan.WlanProvider;

/**
 * Concrete list model representing the Security Mode User Interface
 * for the Wireless LAN settings.
 * 
 */

public class WlanSecSetModel extends SLEditMenuModel implements IPropertyListener {

    /**
     * Created in initialize and released in dispose, so it is null until initialize has run.
     */
    private IPropertyListener.Proxy propertyProxy;

	protected void dispose() {
        // The listener is detached before its proxy leaves the queue manager, so no further change
        // notices are routed to this model.
        itemProperty.removeListener(propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        super.dispose();
    }
	protected void processSave() {

		// Refresh the enabled state of the entries
		setSelection();
		
		ListItemModel entry = (ListItemModel)getSelectedEntry();

        // A commit happens only when a provisional value exists; saving an unchanged selection
        // leaves the persistent value as it is.
        if (itemProperty != null) {
            if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
                itemProperty.getProvisionalIF().commitProvisionalValue();
            }
        }		
		setModified(false);
		// The screen closes only after modified has been cleared.
		removeMe();

	}
	
	protected void processCancel() {

        if (itemProperty != null) {
            // After the revert, isSelected reads the persistent value again, so setSelection
            // re-enables the stored mode.
            itemProperty.getProvisionalIF().revertProvisionalValue();
            setSelection();
        }
		setModified(false);				    				   
		removeMe();

	}
	protected void processBack(Feature f){
		// Back discards any pending choice in the same way as Cancel.
		processCancel();
	}

	/**
	 * Select the current entry and deselect any other currently enabled entries
	 */
	protected void processSelect() {

		// Get current entry
		ListItemModel entry = (ListItemModel)getSelectedEntry();

   		// force an update
        if (itemProperty != null) {
            // The value to compare against is the pending choice if there is one, otherwise the
            // stored value. This lets repeated selections before Save behave consistently.
            Object currentValue;
            if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
                currentValue = itemProperty.getProvisionalIF().getProvisionalValue();
            } else {
                currentValue = itemProperty.getPersistentValue();
            }
            TraceDefaults.traceInterface.debug("currentValue is", " ", currentValue.toString());
            // Each item's data is the Integer mode set in initialize. Selecting the entry that
            // already matches changes nothing. For example, with PSK (2) stored, selecting WEP
            // sets provisional 1, marks the model modified and enables only the WEP row.
            if (!entry.getData().equals(currentValue)) {
                itemProperty.getProvisionalIF().setProvisionalValue(entry
                        .getData());
                setModified(true);

                //Set the selected enrty as the only enabled entry
                setSelection();
                
                notifyUpdateToView(FIELD_LIST);
            }
        }
		
	}

	/*
	 * Revert the provisional value
	 */
	protected void processRevert() {

   		// force an update
        if (itemProperty != null) {
            // Discards the pending choice and re-derives the enabled rows from the stored value.
            // The view is refreshed even when there is no property.
            itemProperty.getProvisionalIF().revertProvisionalValue();
            setSelection();
        }
		setModified (false);
        notifyUpdateToView(FIELD_LIST);
	}

	/*
	 * Respond to the edit feature
	 */
	protected void processEdit() {

		// Get the selected entry
		ListItemModel entry = (ListItemModel)getSelectedEntry();

		// If nothing is selected do nothing
		if (entry == null || !(entry instanceof ListItemModel)) {
			return;
		}
		
		// Entry ids are distinct, so at most one of these branches opens a child screen.
		// "sec_none" opens nothing.
		if(entry.getId().equals("sec_wep")){
			
			WlanWEPKeyModel itemModel = new WlanWEPKeyModel();
			SLComponentView view = new SLComponentView (itemModel, new SLFullDisplay(""));
			addChild(itemModel);
			openChild(itemModel.getName());
		}
		if(entry.getId().equals("sec_fast")){
			
			WlanFASTModel itemModel = new WlanFASTModel();
			SLComponentView view = new SLComponentView (itemModel, new SLFullDisplay(""));
			addChild(itemModel);
			openChild(itemModel.getName());
		}
		if(entry.getId().equals("sec_peap_v2")){
			
			WlanPeapMschapv2Model itemModel = new WlanPeapMschapv2Model();
			SLComponentView view = new SLComponentView (itemModel, new SLFullDisplay(""));
			addChild(itemModel);
			openChild(itemModel.getName());
		}	
		if(entry.getId().equals("sec_psk")){
			
			WlanPSKModel itemModel = new WlanPSKModel();
			SLComponentView view = new SLComponentView (itemModel, new SLFullDisplay(""));
			addChild(itemModel);
			openChild(itemModel.getName());
		}		
		// These two ids appear in the list only when EAP-TLS is enabled, as in initialize, so the
		// same flag guards them here.
		if(WlanFeatureConfig.isEapTlsEnabled()) {
			if(entry.getId().equals("sec_peap_gtc")){
				
				// PEAP-GTC uses the same child model as PEAP-MSCHAPv2.
				WlanPeapMschapv2Model itemModel = new WlanPeapMschapv2Model();
				SLComponentView view = new SLComponentView (itemModel, new SLFullDisplay(""));
				addChild(itemModel);
				openChild(itemModel.getName());
			}
			if(entry.getId().equals("sec_eap_tls")){
				
				// The EAP-TLS screen is built around the client certificate type property taken
				// from the property manager.
				WlanEAPTLSModel itemModel = new  WlanEAPTLSModel( SystemManager.getPropertyManager().getProperty("device.settings.wlan.clientcerttype"));
				SLComponentView view = new SLComponentView (itemModel, new SLFullDisplay(""));
				addChild(itemModel);
				openChild(itemModel.getName());
			}
		}
	}

    /**
     * Store the Property this model is for
     */
    Property itemProperty = null;
    
    /**
     * Slots are 0 Cancel, 1 Save, 2 empty, and 3 Edit or Select. getFeatures overwrites them on
     * every call and returns this same array.
     */
    Feature[] featureSet = new Feature[4];
    
    /**
     * Intercepts feature messages.  Disable selection of an enabled feature if
     * property is disabled
     * 
     * @param f The feature that should be processed.
     * @param flags A bitmapped field containing the status of modifier keys
     *              during event time
     */
    protected void featureInvoked(Feature f, int flags)
    {
        // Check if it is disabled
        if (!SettingsMediatorFactory.getMediator().isEditable (itemProperty.getName()))
        {
            // Show the disabled alert
            displayDisabledAlert();
            // The editability check runs before any dispatch, so when the property is locked every
            // feature, Cancel included, only shows the alert.
            return;
        }
        else if (f.getData().equals(Features.EDIT)) {
            processEdit();
        }
        // SELECT has to be processed differently than default features
        else if (f.getData().equals(Features.SELECT)) {
            processSelect();
        }
        else if (f.getData().equals(Features.SAVE)) {
            processSave();
		}
		else if (f.getData().equals(Features.CANCEL)) {
			processCancel();			
        }
        else
        {
            super.featureInvoked (f, flags);
        }
            
    }

	/**
	 * Performs default action of editing menu row
	 */
	public void performDefaultAction()
	{
	    // When security-mode changes are not allowed, the default action is silently ignored.
	    if (!WlanProvider.enableSecurityModeChange()) {
	        return;
	    }
        // Check if it is disabled
        if (!SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName()))
        {
            // Show the disabled alert
            displayDisabledAlert();
            return;
        }

		int selectedIndex = getSelectedIndex();
		// An empty list or no highlighted row (-1) leaves nothing to select.
		if (getList().get().size() == 0 || selectedIndex == -1)
			return;		

		Object obj = getListItem (selectedIndex);
		if (obj != null && obj instanceof ListItemModel) {
            // allow selection
            processSelect();
		}
	}	

	/**
	 * Constructor
     * @param entryLabel The name of this model.
	 */
	public WlanSecSetModel(String entryLabel, Property itemProperty) {

		super(entryLabel);

        this.itemProperty = itemProperty;
	}

	/**
	 * Initialise the list
	 */
	protected void initialize() {

        // Wrapping this model in a Dispatcher and a queue proxy means propertyChanged arrives
        // through the application's event queue rather than directly from the property.
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        itemProperty.addListener(propertyProxy);

		// Get then set the title
		setTitle(PhraseTags.getPhraseText(3722));
	
		
		// Create the menu
		List modeList = new DoublyLinkedList();

		// Positions run on without gaps, so the last entry, PEAP-MSCHAPv2, gets index 6 when the
		// EAP-TLS items are added and 4 when they are not.
		int index = 0;
		
		ListItemModel item = new ListItemModel(0, "sec_none", index++, 
						PhraseTags.getPhraseText(3657), 
						"Open", null, true, true);
		// The Integer mode stored here is what processSelect writes as the provisional value and
		// compares against the current one.
		item.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_NONE));
		modeList.add(item);
		
		item = new ListItemModel(0, "sec_wep", index++, PhraseTags.getPhraseText(3658),
							"WEP",null, false, true);
		item.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_WEP));
		modeList.add(item);

		item = new ListItemModel(0, "sec_psk", index++, PhraseTags.getPhraseText(3659),
							"PSK",null, false, true);
		item.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_PSK));
		modeList.add(item);
			
		item = new ListItemModel(0, "sec_fast", index++, PhraseTags.getPhraseText(3660),
							"EAP_FAST",null, false, true);
		item.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_EAP_FAST));
		modeList.add(item);
		
		if(WlanFeatureConfig.isEapTlsEnabled()) {
			item = new ListItemModel(0, "sec_eap_tls", index++, PhraseTags.getPhraseText(3663),
					"EAP-TLS", null, false, true);
			item.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_EAP_TLS));
			modeList.add(item);

			item = new ListItemModel(0, "sec_peap_gtc", index++,
					PhraseTags.getPhraseText(3662),
					"PEAP-GTC", null, false, true);
			item.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_PEAP_GTC));
			modeList.add(item);
		}

		item = new ListItemModel(0, "sec_peap_v2", index++,
						PhraseTags.getPhraseText(3661),
						"PEAP_MSCHAPV2", null, false, true);
		item.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_PEAP_MSCHAPV2));
		modeList.add(item);

		// The list must be in place before setSelection, which walks it. Features are computed
		// last because they depend on which row is selected.
		setList(modeList);

		setSelection();
		
		notifyUpdateToView(FIELD_REPLACE_LIST);
		
		setDynamicFeatures(getFeatures());
	}

	/**
	 * If the highlighted row is already the chosen mode, slot 3 becomes Edit. Edit is disabled for
	 * "sec_none" or when user ID and password changes are not allowed. Otherwise slot 3 is Select,
	 * enabled when mode changes are allowed. Save is enabled only after a change has been
	 * selected.
	 */
	protected Feature[] getFeatures(){
	    
		featureSet[0] = Features.createApplicationFeature (Features.CANCEL, 0);
		featureSet[0].setEnabled(true);
		featureSet[1] = Features.createApplicationFeature (Features.SAVE, 0);
		featureSet[2] = null;
		// This needs a highlighted entry, because isSelected reads its id.
		if(isSelected((ListItemModel)getSelectedEntry())){
		    featureSet[3] = Features.createApplicationFeature (Features.EDIT, 0);
		    featureSet[3].setEnabled(!((ListItemModel)getSelectedEntry()).getId().equals("sec_none") && WlanProvider.enableWifiUidPwdChange());
		}
		else{
			featureSet[3] = Features.createApplicationFeature(Features.SELECT, 0);
			featureSet[3].setEnabled(WlanProvider.enableSecurityModeChange());
		}
		boolean modified = isModified();
		featureSet[1].setEnabled(modified);
		return featureSet;
	}

	/**
	 * The enabled flag doubles as the marker of the chosen mode. Each row is enabled exactly when
	 * isSelected matches it, and each row is redrawn by its index.
	 */
	public void setSelection()
	{
        List auto_items = getList().get();
        
		for(int i=0; i<auto_items.size();i++){
			ListItemModel item = (ListItemModel)auto_items.get(i);
			if(isSelected(item))
				item.setEnabled(true);
			else
				item.setEnabled(false);
			updateListItem(item.getIndex());
        }
	}
	
	/**
	 * With a pending choice, a temporary WlanSecConfigProperty is built from the provisional
	 * Integer. Otherwise the backing property itself must be a WlanSecConfigProperty. Ids that
	 * match no branch yield false.
	 */
	private boolean isSelected(ListItemModel item){

		boolean retVal = false;
		WlanSecConfigProperty prop = null;
		
		if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
    		TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "provisional value");
            prop = new WlanSecConfigProperty(((Integer)itemProperty.getProvisionalIF().getProvisionalValue()).intValue());
		} else {
    		TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "real value");
			prop = (WlanSecConfigProperty)itemProperty;
		}

		if("sec_none".equals(item.getId())){
			if(prop.isSecNONE()){
    	        TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "one true");
				retVal = true;
			}
		}
		else if("sec_wep".equals(item.getId())){
			if(prop.isSecWEP()){
    	        TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "wep true");
				retVal = true;
			}
		}
		else if("sec_psk".equals(item.getId())){
			if(prop.isSecPSK()){
    	        TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "psk true");
				retVal = true;
			}
		}
		else if("sec_fast".equals(item.getId())){
			if(prop.isSecEAPFast()){
    	        TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "eap-fast true");
				retVal = true;
			}
		}
		else if("sec_peap_v2".equals(item.getId())){
			if(prop.isSecPEAP()){
    	        TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "peap true");
				retVal = true;
			}
		}
		else if("sec_peap_gtc".equals(item.getId())){
			if(prop.isSecPEAPGTC()){
				TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "peap-gtc true");
				retVal = true;
			}
		}
		else if("sec_eap_tls".equals(item.getId())){
			if(prop.isSecEAPTLS()){
				TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "eap-tls true");
				retVal = true;
			}
		}
		else if("sec_eap_auto".equals(item.getId())){
			if(prop.isSecEAPAuto()){
				TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "eap-auto true");
				retVal = true;
			}
		}
		
		return retVal;
	}
	
    /**
     * Relies on setSelection having enabled only the chosen mode and returns the first enabled
     * row's label. It returns an empty string when no row is enabled.
     */
    public String getSelectedItemLabel()
    {
        ListItemModel selectedItem = null;
        List listContents = getList().get();
        for (int i = 0; i < listContents.size(); ++i) {
            if (((ListItemModel)listContents.get(i)).isEnabled()) {
                selectedItem = (ListItemModel)listContents.get(i);
                break;
            }
        }
        
        if (selectedItem == null) {
            return "";
        } else {
            return selectedItem.getLabel();
        }
    }
    
    /**
     * Refresh the selection when the property value changes.
     */
    public void propertyChanged(Property p) {
    	// Any change to the watched property, including commits and reverts, re-derives which row
    	// is enabled.
    	setSelection();
    }

	public void propertyAdded(Property p) {
	}

	public void propertyRemoved(Property p) {
	}
}
