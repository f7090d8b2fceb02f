/*
 * Checks that a feature invoked with a key's invoke reason passes that same reason on to the
 * application's featureInvoked. An anonymous SLApplication with stub hooks records the subfeature
 * it receives, and its private atmoListener is taken by reflection and set as the feature's
 * listener.
 */
package cip.go4;

import static org.junit.Assert.*;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.SLApplicationFeature;
import cip.setg.TestEnv;
import cip.userio.KeyAction;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * An application's feature invoked as the Go4 keys invoke it: the application gets the invoke
 * reason the feature was invoked with.
 */
public class SLApplicationTest
{
    /**
     * Stays -1 unless featureInvoked runs, so a call that never arrives fails the assertion.
     */
    private int received = -1;

    @Test
    public void keyInvokedFeatureReachesTheApplicationWithItsReason() throws Exception
    {
        TestEnv.init();
        SLApplication app = new SLApplication() {
            protected boolean myAppLoad() { return true; }
            protected void myAppUnload() {}
            protected String getResourceName() { return ""; }
            protected SLApplicationFeature getApplicationFeature() { return null; }
            protected void featureInvoked(Feature feature, int subfeature) { received = subfeature; }
            protected void onMinimized(ApplicationEnvironment environment) {}
            protected void setHelpIds() {}
            protected Object getDynamicFeatureBundle() { return null; }
            public int getBundleId() { return 0; }
        };
        Field listener = SLApplication.class.getDeclaredField("atmoListener");
        listener.setAccessible(true);
        SLApplicationFeature feature = new SLApplicationFeature("settingsmenu", 0, true, 0, null, 0);
        feature.setListener((IFeatureListener) listener.get(app));
        // The invoke reason for the up key is expected back unchanged as the subfeature.
        feature.invoke(Feature.getInvokeReason(KeyAction.UP));
        assertEquals(Feature.getInvokeReason(KeyAction.UP), received);
    }
}
