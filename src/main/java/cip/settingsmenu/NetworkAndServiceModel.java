/*
 * Builds the Network And Service menu, a list of rows that each open a child settings page.
 * createMenuItems shows a single network connection row when SettingsUtils reports MRA or edge,
 * and otherwise rows for network connection, network status and security, plus a customized
 * service row when the application manager returns launch applications for the settings menu. When
 * a row is chosen, createChildModel maps its id to a new child model with a full-screen view. The
 * page installs no property listeners of its own.
 */
package cip.settingsmenu;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.ApplicationDataIF;
import cip.app.SLApplicationManager;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;

/*
 * This class contains the features and operations
 * for supporting the Network And Service page
 */
public class NetworkAndServiceModel extends AbstractNetworkSettingModel
{

    /* Unique identifier for Network And Service page is used to access this page. */
    static final String pageId = "NetworkAndService";

    /*
     * Creates the Network And Service page.
     */
    public NetworkAndServiceModel()
    {

        // The page id is passed to the superclass, which runs the page setup.
        super(pageId);

    }

    protected void initialize()
    {
        // The title is set before super.initialize runs.
        setTitle(PhraseTags.getPhraseText(8007));
        super.initialize();
    }

    /*
     * Create a new menu item and add it to the Network And Service page.
     */
    protected void createMenuItems()
    {
        int index = 0;

        // Both branches give the connection row the same id, so createChildModel opens the same
        // child page; only the shown phrase differs.
        if (SettingsUtils.isInMRAorEdge())
        {
            theList.addLast(new ListItemModel(1,
                    "NetworkConnection", index++, PhraseTags.getPhraseText(8008), "", null, true, false,
                    null, ListItemTypeAccessibility.TYPE_NODEFAULT, true));
        } else
        {
            theList.addLast(new ListItemModel(1,
                    "NetworkConnection", index++, PhraseTags.getPhraseText(3594), "", null, true, false,
                    null, ListItemTypeAccessibility.TYPE_NODEFAULT, true));
            
            theList.addLast(new ListItemModel(1,
                    "SettingsNetworkStatus", index++, PhraseTags.getPhraseText(8134), "", null, true, false,
                    null, ListItemTypeAccessibility.TYPE_NODEFAULT, true));
            
            theList.addLast(new ListItemModel(1,
                    "SecuritySetup", index++, PhraseTags.getPhraseText(3595), "", null, true, false,
                    null, ListItemTypeAccessibility.TYPE_NODEFAULT, true));
            
            // The services row is added only when the launch list for the settings menu is
            // non-empty at build time.
            if (haveServicesList())
            {
                theList.addLast(new ListItemModel(1,
                        "CustomizedService", index++, PhraseTags.getPhraseText(8275), "", null,
                        true, false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, true));
            }
        }

    }

    /**
     * Does nothing for this page.
     */
    void getValue()
    {
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        SLComponentModel compModel = null;
        SLComponentView view;

        // The ids checked here must match those given to the rows in createMenuItems; an unmatched
        // id is traced and null is returned.
        if (item.getId().equals("NetworkConnection"))
        {
            compModel = new NetworkSettingModel();
            view = new SLComponentView(compModel, new SLFullDisplay(""));
        } else if (item.getId().equals("SecuritySetup"))
        {
            compModel = new SecurityModel();
            view = new SLComponentView(compModel, new SLFullDisplay(""));
        } else if (item.getId().equals("SettingsNetworkStatus")){
            compModel = new NetworkStatusModel();
            view = new SLComponentView(compModel, new SLFullDisplay(""));
        } else if (item.getId().equals("CustomizedService") && haveServicesList())
        {
            // haveServicesList is queried again here, so the services page opens only if the
            // launch list is still non-empty when the row is chosen.
            compModel = new CustomizedServiceModel();
            view = new SLComponentView(compModel, new SLFullDisplay(""));
        } else
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", "no matched item Id is " + item.getId());
        }
        return compModel;

    }

    /**
     * This page has no property listeners to install or remove.
     */
    protected void installPropertyListeners()
    {
    }

    protected void uninstallPropertyListeners()
    {
    }
    
    public boolean haveServicesList(){
        // Asks the application manager for the applications launchable from the settings menu on
        // every call.
        appList = ((SLApplicationManager)SystemManager.getApplicationManager()).getLaunchApplist(
                "settingsmenu");
        // A null or empty list both mean no services, so the method returns false.
        if (appList != null && appList.length >0)
        {
            return true;
        }
        
        return false;
    }    
    
    
    /**
     * Overwritten by each haveServicesList call and holds only the latest result.
     */
    private ApplicationDataIF[] appList;
}
