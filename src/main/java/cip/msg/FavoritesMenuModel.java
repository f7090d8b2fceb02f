/*
 * Builds the messages launch menu from the application manager's "messages" launch list and opens
 * the matching submenu or application when an entry is selected. createMenuItems fills both
 * appList and the visible list: one direct entry when there is a single application, or one entry
 * that leads to the full list, followed in either case by a help desk entry. Selection flows from
 * featureInvoked to performDefaultAction, which passes submenu ids to the base menu and launches
 * type-15 entries directly, while createChildModel maps those same submenu ids to their child
 * models. updateInfo skips its first call after initialize and rebuilds the list on later calls.
 */
package cip.msg;

import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.app.SLApplicationManager;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.PropertyHelper;
import cip.srvc.Url;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines the main menu of the messages.
 *
 *
 */
public final class FavoritesMenuModel extends LaunchMenuModel
{
    static final String         pageId   = "FavoriteServiceList";

    /**
     * Copy of the latest launch list, rebuilt on each createMenuItems call and handed to
     * MsgListModel when the message list submenu is opened.
     */
    List                               appList = new ArrayList();
    /**
     * False right after initialize, so the next updateInfo call only arms a refresh instead of
     * rebuilding.
     */
    private boolean needRefresh       = false;
    private Url                   theUrl;
    /** List of applications that match. */
    private ApplicationDataIF[]   voiceMailEntrys = null;


    /**
     * Sole constructor.
     */
    public FavoritesMenuModel()
    {
        super(pageId);

        setTitle(PhraseTags.getPhraseText(8216));
    }

    protected Feature[] getFeatures()
    {
        return MenuFeatureSets.selectFeatureSet;
    }

    protected void initialize()
    {
        createMenuItems();
        setDynamicFeatures(getFeatures());
        needRefresh = false;
    }

    protected void activated(int context)
    {
        updateInfo();
        super.activated(context);
    }

    protected void createMenuItems()
    {
        voiceMailEntrys = ((SLApplicationManager)SystemManager.getApplicationManager())
                        .getLaunchApplist("messages");
        // Cleared first so repeated rebuilds do not pile up duplicate applications.
        appList.clear();

        for (int i = 0; i < voiceMailEntrys.length; i++)
        {
            appList.add(voiceMailEntrys[i]);
        }

        removeAllElements();
        int count = 0;
        theList = getList();
        // Exactly one application gets a direct entry; zero or several get a single "MsgList"
        // entry that leads to MsgListModel with all of appList, so three applications give two
        // visible rows: the list entry and help desk.
        if (voiceMailEntrys.length == 1)
        {
            String labelValue="";
            // The voicemail application id gets a localized label instead of its own display name.
            if (voiceMailEntrys[0].getApplicationId().equals(
                            "Cisco/Voicemail"))
            {
                labelValue = PhraseTags
                            .getPhraseText(1470);
            }
            else
            {
            labelValue = voiceMailEntrys[0].getDisplayName();
            }
            // Applications that need a line choice get a submenu entry whose child is
            // VoicemailLineListModel; otherwise a type-15 MsgItemModel carries the application so
            // that selecting it launches it directly.
            if (Messages.needLineSelection(
                            voiceMailEntrys[0].getApplicationId()))
            {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(this.getClass()
                                    .getName(), "createMenuItems",
                                    "this is APPLICATION_VOICE_MAIL_ID");
                }
                ListItemModel child = new ListItemModel(
                                1, "VoicemailLineList",
                                0, labelValue, "", null, true);
                theList.addLast(child);
            }
            else
            {
                MsgItemModel child = new MsgItemModel(labelValue,
                                voiceMailEntrys[0], count++,
                                voiceMailEntrys[0].getApplicationId());

                theList.addLast(child);
            }
        }
        else
        {
            ListItemModel tempItem = new ListItemModel(
                            1, "MsgList", count++,
                            PhraseTags.getPhraseText(8373), "",
                            null, true, false, null, 0,true);
            theList.addLast(tempItem);
        }

        // An empty property or the built-in literal is replaced by localized phrase 8383, the same
        // text HelpDeskItemListModel uses as its title, so only a customised name is shown as
        // configured.
        String helpdeskmenuname = PropertyHelper.getStringPropertyValue("device.settings.config.helpdesk.menuname");
        if (helpdeskmenuname.isEmpty() || helpdeskmenuname.equals("Help Desk"))
        {
            helpdeskmenuname = PhraseTags.getPhraseText(8383);
        }

        {
            // Appended after the branch above whatever the launch list held, so it always takes
            // the last position.
            ListItemModel tempItem = new ListItemModel(
                            1, HelpDeskItemListModel.pageId,
                            count++,
                            helpdeskmenuname,
                            "", null, true, false, null, 0,true);
            theList.addLast( tempItem );
        }
    }

    /**
     * Maps each submenu id built in createMenuItems to a fresh child model; any other id, such as
     * a type-15 application entry, returns null.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        SLComponentModel model = null;
        SLComponentView view = null;
        if (item.getId().equals(HelpDeskItemListModel.pageId))
        {
            model = new HelpDeskItemListModel();
            if (model != null)
            {
                view = new SLComponentView(model, new SLMenuFullDisplay(""));
            }
        }
        else if (item.getId().equals("MsgList"))
        {
            // Passes appList as filled by the latest createMenuItems call.
            model = new MsgListModel(appList, theUrl);
            if (model != null)
            {
                view = new SLComponentView(model, new SLMenuFullDisplay(""));
            }
        }
        else if (item.getId().equals("VoicemailLineList"))
        {
            model = new VoicemailLineListModel();
            if (model != null)
            {
                view = new SLComponentView(model, new SLMenuFullDisplay(""));
            }
        }

        return model;
    }

    /**
     * Context value handed to launchApp when an application entry is opened.
     */
    protected int getLaunchContext()
    {
        return 2;
    }

    public void performDefaultAction()
    {
        // The cast holds for every entry createMenuItems adds, since all are ListItemModel
        // instances.
        ListItemModel selected = (ListItemModel) getSelectedEntry();
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "item id "
                            + selected.getId(), "item type "
                            + selected.getType());
        }
        if ( (selected.getId().equals("MsgList"))
                        || (selected.getId().equals(HelpDeskItemListModel.pageId))
                        || (selected.getId().equals("VoicemailLineList")))

        {
            // submenu entries are handled by the base menu
            super.performDefaultAction();
        }
        else if (selected.getType() == 15)
        {
            openSelectedApp();
        }
    }

    /**
     * Invokes appropriate feature on the currently selected item.
     * 
     * @param feature the feature being invoked
     */
    protected void featureInvoked(Feature feature, int context)
    {
        Object action = feature.getData();

        // SELECT goes through performDefaultAction so that soft-key selection and default
        // selection share one path; other features go to the base menu.
        if (action.equals(Features.SELECT))
        {
            performDefaultAction();
        }
        else
        {
            super.featureInvoked(feature, context);
        }
    }

    protected void openSelectedApp()
    {
        ApplicationDataIF selectedItem = getSelectedApp();
        selectedItem.launchApp(getLaunchContext());
        // After launching, the voicemail application id also closes this menu through removeMe;
        // other applications leave it open.
        if (selectedItem.getApplicationId().equals("Cisco/Voicemail"))
        {
            removeMe();
        }
    }

    public void updateInfo()
    {
        // Right after initialize the list is already fresh, so the first call only sets the flag;
        // each later call rebuilds the items, replaces the list in the view and recomputes the
        // features from the new list.
        if ( !needRefresh)
        {
            needRefresh = true;
            return;
        }

        createMenuItems();
        notifyUpdateToView(FIELD_REPLACE_LIST);
        setDynamicFeatures(getFeatures());

    }

    /**
     * List entry for a single launchable application: type 15 marks it for openSelectedApp, the
     * application object travels inside the item, and the application id serves as the entry id.
     */
    public class MsgItemModel extends ListItemModel
    {

        public MsgItemModel(String label, ApplicationDataIF item, int pos,
                        String msgId)
        {
            super(15, msgId, pos, label, "",
                            null, true, false, item, 0, true);

        }

    }
}
