package cip.sipcc;

import cip.app.Feature;
import cip.callagent.CallControlFeatureList;

/**
 * The list of precedence levels the user may choose for an MLPP call.
 */
class MlppPrecedenceListFeature extends CallControlFeatureList
{
    MlppPrecedenceListFeature(String precedenceLevelSet, Feature[] precedenceLevels)
    {
        // The set name and the levels go to the base list unchanged.
        super(precedenceLevelSet, precedenceLevels);
    }
}
