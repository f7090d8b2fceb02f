/*
 * Presents a three-choice menu (automatic, 2.4 GHz, 5 GHz) for a hotspot band property and writes
 * the chosen entry back to that property. initialize builds the entries, each carrying an Integer
 * code 0, 1 or 2, and setSelection then marks the one entry that matches the property's pending or
 * committed value. Saving, through the SAVE feature or the default action, stages the selected
 * entry's code, commits it and closes the menu. Property change notices re-run setSelection so the
 * marks follow the property.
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

public class HotspotBandModel extends SLEditMenuModel {

	/**
	 * Band property edited by this menu; isSelected reads it as a HotspotBandConfigProperty, and
	 * processSave stages and commits to it.
	 */
	Property itemProperty = null;

    public HotspotBandModel(String title, Property property ) {
        super(title);
        itemProperty = property;
    }
   
    protected void initialize() {
       	
    	List itemList = new DoublyLinkedList();
    	ListItemModel item;

    	item = new ListItemModel(0, "hotspot_band_auto", 0, PhraseTags.getPhraseText(3652) , "Auto", null, true, false);
    	// processSave stores this Integer as the provisional value, and isSelected casts a pending
    	// value back to Integer to build a HotspotBandConfigProperty, so every entry's data must
    	// stay an Integer.
    	item.setData(new Integer(0));
    	itemList.add(item);
    	
    	item = new ListItemModel(0, "hotspot_band_24", 1, PhraseTags.getPhraseText(3648), "2.4GHz", null, false, false);
    	item.setData(new Integer(1));
    	itemList.add(item);
    	
    	item = new ListItemModel(0, "hotspot_band_50", 2, PhraseTags.getPhraseText(3649), "5GHz", null, false, false);
    	item.setData(new Integer(2));
    	itemList.add(item);
    	
    	
        setList(itemList);
        // setSelection walks getList(), so it must come after setList.
        setSelection();
        notifyUpdateToView(FIELD_LIST);
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures() {
        return new Feature[] {
        	Features.createApplicationFeature(Features.EXIT),
        	Features.createApplicationFeature(Features.SAVE)
        };
    }
    
    protected void featureInvoked(Feature feature, int itemId) {
    	if(feature.getData().equals(Features.SAVE))
    	{
    		processSave();
    	}
    	else
    		super.featureInvoked(feature, itemId);
    }
    
	public void performDefaultAction() {
		processSave();
	}

	protected void processSave()
	{

		
        setSelection();
		
		ListItemModel selectedEntry = (ListItemModel)getSelectedEntry();

		if(itemProperty != null)
		{
			// The code is staged and committed in one step, so no pending value is left behind
			// after a save.
			itemProperty.getProvisionalIF().setProvisionalValue(selectedEntry.getData());
			itemProperty.getProvisionalIF().commitProvisionalValue();
		}

		// removeMe runs even when no property was given, so the menu closes either way.
		removeMe();
	}
	
	public void setSelection()
	{
		List items = getList().get();
		
		//enable only the item matching the current band selection
        for (int iIdx = 0; iIdx < items.size(); ++iIdx) {
        	ListItemModel item = (ListItemModel)items.get(iIdx);
        	if (isSelected(item) == true) {
        		item.setEnabled(true);
        		}
        	else {
        		item.setEnabled(false);
        		}
        	// Each entry is redrawn by its own index so its new enabled state is shown.
        	updateListItem(item.getIndex());
        }
	}
	
	private boolean isSelected(ListItemModel item) {
		boolean enabled = false;
		Integer data = null;
		
		HotspotBandConfigProperty selection;
		// A pending, uncommitted value takes precedence, so the marks reflect an unsaved choice
		// before the committed one.
		if(itemProperty.getProvisionalIF().hasProvisionalValue())
		{
			int provisionValue = ((Integer)itemProperty.getProvisionalIF().getProvisionalValue()).intValue();
			selection = new HotspotBandConfigProperty(provisionValue);
		}
		else
			selection = (HotspotBandConfigProperty)itemProperty;

		// Entries are matched by id string, not by position; an entry with any other id is never
		// marked.
		if ("hotspot_band_auto".equals(item.getId())) {
			if(selection.isAutoBand())
				enabled = true;
			}
		else if ("hotspot_band_24".equals(item.getId())) {
			if(selection.is24BandOnly())
				enabled = true;
	     }
		else if ("hotspot_band_50".equals(item.getId())) {
			if(selection.is50BandOnly())
				enabled = true;
	     }
	
		return enabled;
	
	}

	public void propertyChanged(Property property) {
		setSelection();
	}

	public void propertyAdded(Property property) {}

	public void propertyRemoved(Property property) {}
}
