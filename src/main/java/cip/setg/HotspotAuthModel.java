/*
 * Edit menu that lets the user pick the HotSpot authentication type from five list items and write
 * it to a property. initialize builds the items, each carrying an Integer code from 0 to 4 that
 * matches an isAuth check of HotspotAuthConfigProperty, then marks the current one. setSelection
 * enables only the item matching the property's pending provisional value, or its committed value
 * if none is pending, and it reruns on each property change. Save, by key or default action,
 * copies the selected item's code into the provisional value, commits it and closes the menu.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * HotspotAuthModel is a snapshot representation of HotSpot Authentication Configuration.
 * 
 *
 */
public class HotspotAuthModel extends SLEditMenuModel 
{
	/**
	 * Must be a HotspotAuthConfigProperty, since isSelected casts it to that type when no
	 * provisional value is pending.
	 */
	Property itemProperty = null;
    
	protected void featureInvoked(Feature feature, int data)
    {
         // Save is handled here; every other key, such as exit, goes to the base menu.
         if( feature.getData().equals(Features.SAVE) )
         {
        	 processSave();
         }
         else
        	 super.featureInvoked(feature, data);
    }
	
	public HotspotAuthModel(String title, Property itemProperty)
	{
		super(title);
		this.itemProperty = itemProperty;
	}

    protected void initialize()
    {
        List list = new DoublyLinkedList();
        //none
        ListItemModel none = new ListItemModel(0, "hotspot_auth_none", 0, PhraseTags.getPhraseText(3657), "NONE", null, true, false);
        none.setData(new Integer(0));
        list.add(none);
        //wep
        ListItemModel wep = new ListItemModel(0, "hotspot_auth_wep", 1, PhraseTags.getPhraseText(3658), "WEP", null, false, false);
        wep.setData(new Integer(1));
        list.add(wep);
        //psk
        ListItemModel psk = new ListItemModel(0, "hotspot_auth_psk", 2, PhraseTags.getPhraseText(3659), "PSK", null, false, false);
        psk.setData(new Integer(2));
        list.add(psk);
        //eap-fast
        ListItemModel eap_fast = new ListItemModel(0, "hotspot_auth_eap_fast", 3, PhraseTags.getPhraseText(3660), "EAP-FAST", null, false, false);
        eap_fast.setData(new Integer(3));
        list.add(eap_fast);
        //peap-mschap-v2
        ListItemModel peap_ms = new ListItemModel(0, "hotspot_auth_peap_ms", 4, PhraseTags.getPhraseText(3661), "PEAP-MSCHAPV2", null, false, false);
        peap_ms.setData(new Integer(4));
        list.add(peap_ms);

        // The list must be set before setSelection, which reads it back to update each item.
        setList(list);
        setSelection();
        notifyUpdateToView(FIELD_LIST);
        setDynamicFeatures(getFeatures());
    }
    
    public void performDefaultAction()
	{
        processSave();
	}
    
    private void processSave()
    {
    	setSelection();
 	   	// setSelection runs first so the item states reflect the property before the selected
 	   	// entry's Integer code is read.
 	   	ListItemModel myModel = (ListItemModel)getSelectedEntry();
 	   	if(itemProperty != null)
		{
 	   		// The Integer stored as item data becomes the provisional value, which isSelected
 	   		// reads back as an Integer.
 	   		itemProperty.getProvisionalIF().setProvisionalValue(myModel.getData());
 	   		itemProperty.getProvisionalIF().commitProvisionalValue();
		}
 	   	
 	   	removeMe();	
    }
    
    public void setSelection()
    {
    	//Enable only the item matching the current property value
    	List listModels = getList().get();
    	// Example: with the property at 2 only the PSK item is enabled and the other four are
    	// disabled; each item is redrawn by its index.
    	for(int count=0; count < listModels.size(); count++)
    	{
    		ListItemModel model = (ListItemModel)listModels.get(count);
    		if(	isSelected(model) )
 	   		{
    			model.setEnabled(true);
 	   		}
 	   		else
 	   		{
 	   			model.setEnabled(false);
 	   		}
    		updateListItem(model.getIndex());
    	}
    }
    
    /*
     * Return whether the Property determines that the
     * specified model is the one upon which current list
     * selection should be applied.
     */
    private boolean isSelected(ListItemModel model)
    {
    	boolean retVal = false;
    	Object data = null;
    	HotspotAuthConfigProperty property = null;
    	// A pending provisional value takes precedence; it is wrapped in a temporary property so
    	// the same isAuth checks apply.
    	if(itemProperty.getProvisionalIF().hasProvisionalValue())
    	{
    		property = new HotspotAuthConfigProperty(((Integer)itemProperty.getProvisionalIF().getProvisionalValue()).intValue());
    	}
    	else
    	{
    		property = (HotspotAuthConfigProperty)itemProperty;
    	}
    	
    	// An id that matches none of the five leaves the result false.
    	if("hotspot_auth_none".equals(model.getId()))
		{
    		if(property.isAuthNONE())
    		{
    			retVal = true;
    		}
		}
		else if("hotspot_auth_wep".equals(model.getId()))
		{
			if(property.isAuthWEP())
    		{
    			retVal = true;
    		}
		}
		else if("hotspot_auth_psk".equals(model.getId()))
		{
			if(property.isAuthPSK())
    		{
    			retVal = true;
    		}
		}
		else if("hotspot_auth_eap_fast".equals(model.getId()))
		{
			if(property.isAuthEAPFAST())
    		{
    			retVal = true;
    		}
		}
		else if("hotspot_auth_peap_ms".equals(model.getId()))
		{
			if(property.isAuthPEAPMS())
    		{
    			retVal = true;
    		}
		}
    	 
        return retVal;
    }
	 
	/**
     * propertyChanged is invoked when a property changes.
     * We set list item selection state.
     * 
     * @param aProp the Property involved.
     * 
     * @see cip.props.IPropertyHandler#propertyChanged
     */
    public void propertyChanged( Property aProp )
    {
        setSelection();
    }

    /**
     * @see cip.props.IPropertyHandler#propertyAdded
     */
    public void propertyAdded( Property aProp )
    {
    }
	
    /**
     * @see cip.props.IPropertyHandler#propertyRemoved
     */
    public void propertyRemoved( Property aProp )
    {
    }
    
	/**
     * getFeatures is invoked to determine the menu keys.
     *
     * @return an array of Features that provide the
     *  keys for the current state of the menu.
     */
    protected Feature[] getFeatures()
    {
        // Two keys: exit first, save second.
        Feature[] features = new Feature[2];
        
        features[0] = Features.createApplicationFeature(Features.EXIT);
        features[1] = Features.createApplicationFeature(Features.SAVE);
        return features;
    }
}
