/*
 * Selection menu for choosing one of five voice feedback speeds, stored in the
 * device.accessibility.vf_speed.ui property. initialize reads the current speed and builds five
 * radio-button items whose data is the speed code 1 to 5, selecting the item at index speed minus
 * one. performDefaultAction moves the check mark. Save commits the value only if it changed, and
 * Cancel leaves the property alone. When the selection moves, onSetSelectedIndexVF speaks the
 * item's summary at the speed it names.
 */
package cip.accessibility;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.props.VoiceFeedbackSpeedProperty;
import cip.util.ListValue;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Menu for selecting the voice feedback speed.
 */
public class VoiceFeedbackSpeedMenuModel extends SLMenuModel {

    /**
     * Set in initialize; the other methods that use it rely on initialize having run first.
     */
    private VoiceFeedbackSpeedProperty voiceFeedbackSpeedProperty;
    /**
     * List index of the checked item, which equals the speed code minus one; a stored speed of 3
     * gives 2.
     */
    private int enabledIndex;
    /**
     * Speed read in initialize; Save commits only when the checked item's speed differs from it.
     */
    private int initialValue;

    /**
     * Creates VoiceFeedbackSpeedMenuModel
     */
    public VoiceFeedbackSpeedMenuModel() {
        super("VoiceFeedbackSpeedMenu", SLComponentTypeAccessibility.TYPE_SELECTION);
        this.setTitle(PhraseTags.getPhraseText(5370));
    }

    /**
     * Load the speed property and build the menu.
     */
    @Override
    protected void initialize() {
        // The cast requires the property registered under this name to be a
        // VoiceFeedbackSpeedProperty; any other type throws ClassCastException.
        voiceFeedbackSpeedProperty = (VoiceFeedbackSpeedProperty)
                Property.getProperty("device.accessibility.vf_speed.ui");
        initialValue = voiceFeedbackSpeedProperty.getValue();
        setDynamicFeatures(getFeatures());
        createMenuItems();
        updateWholeMenu();
    }

    /**
     * Create the menu items in the ListModel.
     */
    private void createMenuItems() {
    	
    	int value = voiceFeedbackSpeedProperty.getValue();
        // Assumes the stored value is 1 to 5; a value outside that range leaves every item
        // unchecked and gives an enabledIndex outside the list.
        enabledIndex = value - 1;
        ListValue list = this.getList();
        // Each item carries its speed code as data, which Save reads back. The boolean from value
        // == 1 marks the item that matches the stored speed.
        ListItemModel item = new ListItemModel(0, "vf_slowest", 1, PhraseTags.getPhraseText(5372), String.valueOf(1), null, 
        		value==1?true:false, true, null, ListItemTypeAccessibility.TYPE_RADIOBUTTON);
        item.setData(new Integer(1));
        list.addLast(item);
        item = new ListItemModel(0, "vf_slower", 2, PhraseTags.getPhraseText(4717), String.valueOf(2), null, 
        		value==2?true:false, true, null, ListItemTypeAccessibility.TYPE_RADIOBUTTON);
        item.setData(new Integer(2));
        list.addLast(item);
        item = new ListItemModel(0, "vf_normal", 3, PhraseTags.getPhraseText(5373), String.valueOf(3), null, 
        		value==3?true:false, true, null, ListItemTypeAccessibility.TYPE_RADIOBUTTON);
        item.setData(new Integer(3));
        list.addLast(item);
        item = new ListItemModel(0, "vf_faster", 4, PhraseTags.getPhraseText(4716), String.valueOf(4), null, 
        		value==4?true:false, true, null, ListItemTypeAccessibility.TYPE_RADIOBUTTON);
        item.setData(new Integer(4));
        list.addLast(item);
        item = new ListItemModel(0, "vf_fastest", 5, PhraseTags.getPhraseText(5374), String.valueOf(5), null, 
        		value==5?true:false, true, null, ListItemTypeAccessibility.TYPE_RADIOBUTTON);
        item.setData(new Integer(5));
        list.addLast(item);
        // The selection starts on the checked item.
        this.setSelectedIndex(enabledIndex);

    }

    /**
     * Check a new value in the list.
     *
     * @param selectedIndex the index which should be checked.
     */
    private void setEnabled(int selectedIndex) {
        // Choosing the item that is already checked does nothing.
        if (selectedIndex == enabledIndex) {
            return;
        }
        // An index with no ListItemModel leaves the check where it is.
        Object item = getListItem(selectedIndex);
        if (item == null || !(item instanceof ListItemModel)) {
            return;
        }
        ( (ListItemModel) getListItem(enabledIndex)).setEnabled(false);
        ( (ListItemModel) item).setEnabled(true);
        // Unchecking the old item before checking the new one leaves only the new one checked.
        enabledIndex = selectedIndex;

        updateWholeMenu();
    }

    /**
     * Return the go4 features.
     *
     * @return the features
     */
    @Override
    protected Feature[] getFeatures() {
        return createSaveCancelSet();
    }

    /**
     * Create the set of features for save and cancel.
     *
     * @return the new features
     */
    private Feature[] createSaveCancelSet() {
        Feature[] features = new Feature[3];
        features[1] = Features.createApplicationFeature(Features.CANCEL, 0);
        features[2]
                = Features.createApplicationFeature(Features.SAVE, 0);
        return features;
    }

    /**
     * This method is invoked when feature is clicked.
     *
     * @param feature The clicked feature.
     * @param duration The duration the feature has been pressed.
     */
    @Override
    protected void featureInvoked(Feature feature, int duration) {
        if (feature.getData().equals(Features.SAVE)) {
            // The speed comes from the checked item's data rather than its index. The menu closes
            // after Save whether or not a value was committed.
            Object item = getListItem(enabledIndex);
            if (item != null && (item instanceof ListItemModel)) {
            	ListItemModel listItem = (ListItemModel)item;
            	int currSpeed = ((Integer)listItem.getData()).intValue();
                if (initialValue != currSpeed) {                	
                	voiceFeedbackSpeedProperty.setValue(((Integer)listItem.getData()).intValue());
                    voiceFeedbackSpeedProperty.commit();
                }
            }
            removeMe();
        } else if (feature.getData().equals(Features.CANCEL)) {
            removeMe(); // Cancel: keep the current setting.
        } else {
            super.featureInvoked(feature, duration);
        }
    }

    /**
     * Check the new option.
     */
    @Override
    public void performDefaultAction() {
        int selectedItem = this.getSelectedIndex();

        // There is nothing to check in an empty list or when nothing is selected.
        if (this.getList().get().size() == 0 || selectedItem == -1) {
            return;
        }

        setEnabled(selectedItem);
    }
    
    @Override
    public void onSetSelectedIndexVF(ListItemModel item) {
        // type stays 0 when no phrase matches a speed name; if several match, the last one in the
        // list wins.
        int type = 0;
    	ArrayList  all_phrases = new ArrayList();
    	Collection phrases = item.getSummaryTextVF(VF_Service.VF_CONTEXT_LIST_SELECTION); 
    	if(phrases != null && !phrases.isEmpty()) 
    	{
    		all_phrases.addAll(phrases);
    	}
    	if (all_phrases.size() > 0)
        {        
    		String[] full_data = (String[])all_phrases.toArray(new String[all_phrases.size()]);
    		for(int i=0; i < full_data.length; i++)
    		{
    			if (full_data[i].equals(PhraseTags.getPhraseText(5372))) // Slowest
    			{
    				type = VF_Service.VF_SPEED_SLOWEST;
    			}
    			else if (full_data[i].equals(PhraseTags.getPhraseText(4717))) // Slower
    			{
    				type = VF_Service.VF_SPEED_SLOWER;
    			} 
    			else if (full_data[i].equals(PhraseTags.getPhraseText(5373))) // Normal
    			{
    				type = VF_Service.VF_SPEED_NORMAL;
    			} 
    			else if (full_data[i].equals(PhraseTags.getPhraseText(4716))) // Faster
    			{
    				type = VF_Service.VF_SPEED_FASTER;
    			} 
    			else if (full_data[i].equals(PhraseTags.getPhraseText(5374))) // Fastest
    			{
    				type = VF_Service.VF_SPEED_FASTEST;
    			}
    		}
    		// The speed code goes into the loudness bits with type 0, so each option is spoken at
    		// the rate it names. Example: the faster item (4) with list flags f gives f | 4.
    		int unified_params = VF_Service.getUnifiedParams(getParamsVF(VF_Service.VF_CONTEXT_LIST_SELECTION), 0, type);
    		VF_Service.vf_doTTS((String[])all_phrases.toArray(new String[all_phrases.size()]), unified_params, getTypeVF(VF_Service.VF_CONTEXT_LIST_SELECTION), getFlagsVF(VF_Service.VF_CONTEXT_LIST_SELECTION), getVFStringParams());
        }
    }
}
