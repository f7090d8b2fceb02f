/*
 * Adapts the Application interface to an SLTaskModel.ApplicationProxy. Focus and exit queries,
 * closing and screen navigation go through that proxy. Login and user queries go through the
 * ServiceRegistry singleton. Several methods return fixed values instead of querying anything.
 */
package cip.vvm.applayer;

import cip.app.IApplicationListener;
import cip.comp.SLComponentModel;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationProxy;
import cip.go4.OverviewModel;
import cip.vvm.ServiceRegistry;

/**
 * Implementation of the Application API on top of the SL component navigation.
 */
public class ApplicationImpl implements Application
{
    private SLTaskModel.ApplicationProxy appProxy = null;

    public ApplicationImpl( SLTaskModel.ApplicationProxy appProxy )
    {
        this.appProxy = appProxy;
    }

    public boolean isAppExiting()
    {
        return appProxy.isAppExiting();
    }

    public boolean isAppInFocus()
    {
        return appProxy.isAppInFocus();
    }

    /**
     * Always reports true, so callers never see the wrong screen for a call.
     */
    public boolean isCorrectScreenDisplayedForCall()
    {
        return true;
    }

    public boolean isMessagePlaying()
    {
        return false;
    }

    public boolean isPhoneOwnerLoggedIn()
    {
        return ServiceRegistry.get().isPhoneOwnerLoggedIn();
    }

    public String getLoggedInUserDN()
    {
        // Requires the server proxy to have a logged-in user, because the extension is read from
        // it without a null check.
        return ServiceRegistry.get().getVoicemailServerProxy().getLoggedInUser().getExtension();
    }

    public boolean isBlockingErrorDisplayed()
    {
        return false;
    }

    public void setAsRoot( SLComponentModel theModel )
    {
        // walk up from the focused component to the enclosing OverviewModel
        SLComponentModel component = appProxy.getTheFocusComponent();
        // Walks up parent links from the focused component until an OverviewModel is reached. The
        // cast on the line below needs such an ancestor to exist.
        while ( component != null && !(component instanceof OverviewModel) )
        {
            component = component.getParent();
        }
        ((OverviewModel)component).setTopComponent( theModel );
    }

    public void appendToTail( SLComponentModel theModel )
    {
        SLComponentModel focusComponent = appProxy.getTheFocusComponent();
        // The model is added as a child of the focused component and then opened by its name, so
        // that name must identify it among the children.
        focusComponent.addChild( theModel );
        focusComponent.openChild( theModel.getName() );
    }

    public void exitApp()
    {
        // Asks the proxy to close the app with FEATURE_INACTIVE as the cause.
        appProxy.requestCloseApp( IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE );
    }

    public SLTaskModel.ApplicationProxy getAppProxy()
    {
        return null;
    }

    public DialReservationProxy getDialReservationProxy()
    {
        return null;
    }
}
