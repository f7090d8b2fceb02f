/*
 * Menu page for choosing a problem-report description, shown under a PhonePRTModel parent.
 * initialize fills two tables once and builds one type-32 icon item per description. The item at
 * position i has id i+1, which pairs its localized label with a fixed English text keyed by that
 * id. Selecting an item passes both strings to the parent and closes the page. A checkmark marks
 * the item whose English text equals the parent's current problemDescription.
 */
package cip.settingsmenu;

import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhonePRTDescModel extends SLMenuModel {
    static final String pageId = "ProblemDescription";
    /**
     * Localized labels at indexes 0–11; rptDescMap maps keys "1"–"12" to English texts, so index i
     * pairs with key i+1.
     */
    List rptDescList = new ArrayList();
    Map rptDescMap = new HashMap();

    public PhonePRTDescModel() {
        super(pageId);
    }

    @Override
    protected void initialize() {
        // theList must be fetched before initRPTDesc appends items to it.
        theList = getList();
        setTitle(PhraseTags.getPhraseText(5023));
        initRPTDesc();

        setDynamicFeatures(getFeatures());
    }

	@Override
	public void performDefaultAction() {
        // Both casts assume a list item is selected and the parent is a PhonePRTModel. Example:
        // selecting id "3" sends its label and "Phone registration failure".
        ListItemModel lm = (ListItemModel) getSelectedEntry();
        PhonePRTModel prtModel = (PhonePRTModel) getParent();
        prtModel.setProblemDescription(lm.getLabel(), rptDescMap.get(lm.getId()).toString());
        removeMe();
    }

    @Override
    protected void featureInvoked(Feature feature, int menuID) {
        // Cancel closes the page without changing the parent; other features go to the base menu
        // handling.
        if(feature.getData().equals(Features.CANCEL)) {
            removeMe();
        }
        else {
            super.featureInvoked(feature, menuID);
        }
    }

    @Override
    protected Feature[] getFeatures() {
        // Four feature slots: slot 1 holds an enabled select, slot 3 a back, and slots 0 and 2
        // stay empty.
        Feature[] features = new Feature[4];

        features[0] = null;
        features[1] = Features.createApplicationFeature(Features.SELECT, 0);
        features[1].setEnabled(true);        
        features[2] = null;
        features[3] = Features.createApplicationFeature(Features.BACK);

        return features;
    }

    // checkmark for the description currently chosen in the parent
    private String getIcon(int pos) {
        // pos is a 1-based key. If the parent holds "Other", pos 12 yields "checkmark" and every
        // other pos an empty string; a null description gives no checkmark anywhere.
        StringBuffer sb = new StringBuffer();
        PhonePRTModel prtModel = (PhonePRTModel) getParent();
        if(prtModel.problemDescription != null && prtModel.problemDescription.equals(rptDescMap.get(String.valueOf(pos)))) {
            sb.append("checkmark");                
        }
        return sb.toString();
    }

    private void updateDescList() {
        for(int i=0; i<rptDescList.size(); i++) {                
            // Type 32 makes each item selectable through canInvokeBySelect, and the string id is
            // the rptDescMap key read back in performDefaultAction.
            IconListItemModel descItem = new IconListItemModel(32, String.valueOf((i+1)), i,
                (String)rptDescList.get(i), "", null, getIcon(i+1));


            theList.addLast(descItem);
        }
    }
     
    private void initRPTDesc() {        
        // Each table is filled only while empty, so repeated initialize calls do not grow it.
        if(rptDescList.size() == 0) {
            rptDescList.add(PhraseTags.getPhraseText(5028));
            rptDescList.add(PhraseTags.getPhraseText(5029));
            rptDescList.add(PhraseTags.getPhraseText(5030));
            rptDescList.add(PhraseTags.getPhraseText(5031));
            rptDescList.add(PhraseTags.getPhraseText(5032));
            rptDescList.add(PhraseTags.getPhraseText(5033));
            rptDescList.add(PhraseTags.getPhraseText(5034));
            rptDescList.add(PhraseTags.getPhraseText(5035));
            rptDescList.add(PhraseTags.getPhraseText(5036));
            rptDescList.add(PhraseTags.getPhraseText(5037));
            rptDescList.add(PhraseTags.getPhraseText(5038));
            rptDescList.add(PhraseTags.getPhraseText(5039));
        }

        if(rptDescMap.size() == 0) {
            rptDescMap.put("1", "Phone disconnect or reboot");
            rptDescMap.put("2", "Network connection failure");
            rptDescMap.put("3", "Phone registration failure");
            rptDescMap.put("4", "Failed to place a call");
            rptDescMap.put("5", "Cannot answer a call");
            rptDescMap.put("6", "Call features do not work");
            rptDescMap.put("7", "Poor audio/video quality");
            rptDescMap.put("8", "One-way audio/video");
            rptDescMap.put("9", "No audio/video");
            rptDescMap.put("10", "Slow UI response");
            rptDescMap.put("11", "UI display error");
            rptDescMap.put("12", "Other");
        }
        updateDescList();
    }

    @Override
    protected boolean canInvokeBySelect(ListItemModel item) {
    	// Only type-32 items react to select, and every item built here has that type.
    	return item.getType() == 32;
	}
}
