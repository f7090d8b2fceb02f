package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.State;

public interface SoftkeyHandlerIF extends IFeatureListener {

  /**
   * Modify the UI features of the call
   */
  public ApplicationFeature[] modify(ApplicationFeature[] newFeatures, 
                           CallHandle call, CallControlState senderState);

  /**
   * Asks the handler whether the feature is one of its own
   */
  public boolean ownFeature(Feature f);
  
  /**
   * Asks the handler for features to show when the handler is active
   * @param slot - which feature slot
   * @param prompt - the prompt that is used when an handler is running a service
   * @param state - the state that's shown
   */
  public ApplicationFeature[] featureStat(int slot, String prompt, State state);
    
}
