package cip.edge;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.l10n.PhraseTags;

/**
 * The ActivationDoneModel.
 */
public class ActivationDoneModel extends SLComponentModel 
{
    /** The pageId associated with this model. */
    static final String pageId = "OobActivationDone";
    
    /** 
     * Create a ActivationDoneModel.
     */
    public ActivationDoneModel()
    {
    	// pageId ties this model to the page it is shown on.
    	super(pageId);
    }
    
    /** 
     * Initialize the model.
     * This method is part of the model paradigm
     * and should not be used by non-model classes.
     */
    protected void initialize()
    {
        // The label text is looked up by phrase id.
        setLabel(PhraseTags.getPhraseText(8235));
    }
    
    /** 
     * Get the leaf feature set for this model.
     * @return the features  
     */
    protected Feature[] getFeatures()
    {
        // No features are offered on this page.
        return null;
    }
    
    /** 
     * Part of the model paradigm.
     */
    protected void featureInvoked(Feature myfeature, int myuniqueId)
    {
    }

    /** 
     * Part of the model paradigm.
     */
    protected SLComponentModel createChildModel(ListItemModel myobject)
    {
        // The page has no list items that open a child model.
        return null;
    }
}
