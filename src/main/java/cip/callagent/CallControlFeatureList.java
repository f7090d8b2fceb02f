package cip.callagent;

import cip.app.Feature;

/**
 * A named list of features that the user chooses from, e.g. the precedence levels of an MLPP
 * call.
 */
public class CallControlFeatureList
{
    private final String featureSetName;
    private Feature[] featureSet;

    public CallControlFeatureList(String featureSetName, Feature[] featureSet)
    {
        this.featureSetName = featureSetName;
        // The array is kept as passed, not copied, so changes the caller makes to it show through
        // getFeatureSet.
        this.featureSet = featureSet;
    }

    public String getFeatureSetName()
    {
        return featureSetName;
    }

    public Feature[] getFeatureSet()
    {
        return featureSet;
    }

    /**
     * Only the features can be replaced; the name is fixed at construction.
     */
    public void setFeatureSet(Feature[] featureSet)
    {
        this.featureSet = featureSet;
    }
}
