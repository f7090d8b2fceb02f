/*
 * Full-screen view for the HEdge login models that sends chosen update reasons to QtProvider
 * page-hint, label or device-info calls, using data taken from its HEdgeManualLoginModel. Reasons
 * are compared for equality, and any other value goes to SLFullDisplay.update.
 */
package cip.edge;

import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;
import cip.qt.QtProvider;

public class HEdgeFullDisplay extends SLFullDisplay
{
    public HEdgeFullDisplay(String title)
    {
        super(title);
    }

    /**
     * The casts require the view's model to be an HEdgeManualLoginModel or a subclass, such as
     * HEdgeAutoLoginModel.
     */
    public void update(int reasons)
    {
        if (reasons == SLComponentModel.FIELD_ERROR_HINT)
        {
            QtProvider.setPageErrorHint(getPageId(), ((HEdgeManualLoginModel)this.view.getModel()).getErrorHint());
        }
        else if (reasons == SLComponentModel.FIELD_DYNAMIC_LABEL)
        {
            QtProvider.setPageDynamicLabel(getPageId(), ((HEdgeManualLoginModel)this.view.getModel()).getDynamicLabel());
        }
        else if (reasons == HEdgeManualLoginModel.FIELD_OOB)
        {
            QtProvider.setDeviceDeviceInfo(((HEdgeManualLoginModel)this.view.getModel()).makeOOBDeviceInfoJson());
        }
        else if (reasons == HEdgeManualLoginModel.FIELD_MENU_OPEN)
        {
            QtProvider.setDeviceDeviceInfo(((HEdgeManualLoginModel)this.view.getModel()).makeOnboardingDeviceInfoJson());
        }
        else
        {
            super.update(reasons);
        }
    }
}
