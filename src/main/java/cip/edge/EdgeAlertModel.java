package cip.edge;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.go4.Features;

/**
 * The EdgeAlertModel class
 */
public class EdgeAlertModel extends SLAlertModel
{
	private Feature[] alertFeatureSet = null;
	
    /**
     * Create an EdgeAlertModel
     * @param title see {@link SLAlertModel#SLAlertModel(String,String)}
     * @param message see {@link SLAlertModel#SLAlertModel(String,String)}
     */
    public EdgeAlertModel( String title, String message )
    {
        super(title, message);
    }
    
    /**  
     * Return the features for this model
     */
    protected Feature[] getFeatures()
    {
       // Built once and reused; slots 0 and 1 are left empty so only the third softkey position
       // shows Retry.
       if( alertFeatureSet == null )
       {
          alertFeatureSet = new Feature[3];
          alertFeatureSet[0] = null;
          alertFeatureSet[1] = null;
          alertFeatureSet[2] = Features.createApplicationFeature( Features.RETRY );
          alertFeatureSet[2].setMode( 0 );
       }
       return alertFeatureSet;
    }
  
    /**
     * Respond to option selected.
     * On retry, clear the error and reset the edge state.
     */
    protected void featureInvoked( Feature f, int buttonId )
    {
        if (f.getData().equals (Features.RETRY)) {
            // The error is cleared before the state reset so the new state is not shown with the
            // old error.
            HEdgeProvider.clearHedgeErrorMsg();
            
            // reset the state to the default state
            EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_IDLE);
            // The alert closes itself only on Retry; other keys just log.
            removeMe();
        } else {
            EdgeUtilities.debug("EdgeAlertModel::featureInvoked()-the key=" + f.getCode());
        }
    }
    
    /**
     * Handle the Default key for by focus item 
     */
    public void performDefaultAction()
    {
        // act as if the retry feature was selected
        featureInvoked( alertFeatureSet[2], 0);
    }  
    	
}
