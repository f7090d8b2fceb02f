package cip.setg;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;

/** The diagnostics menu model.  Offers the device status entry, which opens
 * a StatusModel. */
public class DiagnosticsModel
extends SLMenuModel
{  // beginning of class DiagnosticsModel

  /** The page ID of this model. */
  static final String pageId = "DiagnosticsList";

  /** DiagnosticsModel() constructor.  Passes the page ID to the superclass. */
  public DiagnosticsModel()
  {
    super(pageId);
  }

  /** Sets the title, builds the menu items and sets the menu features. */
  protected void initialize()
  {
    // super.initialize() is never called here; the list is taken from getList() and filled
    // directly.
    setTitle(PhraseTags.getPhraseText(8083));
    theList = getList();

    createMenuItems();

    setDynamicFeatures(getFeatures());
  }  // end of initialize()

  protected Feature[] getFeatures()
  {
    return MenuFeatureSets.selectFeatureSet;
  }

  /**  Creates the diagnostics menu list items. */
  protected void createMenuItems()
  {
    int labelNo = 0;
    ListItemModel dynamicItem;

    // Clearing the list first means that calling this again does not add the status entry a second
    // time.
    removeAllElements();

    //  Status -------------------------
    dynamicItem = new ListItemModel(
        1,
        "DeviceStatus",
        labelNo++,
        PhraseTags.getPhraseText(8084),
        "",
        null,
        true,
        false,
        null,
        ListItemTypeAccessibility.TYPE_NODEFAULT,
        true);

    theList.addLast(dynamicItem);

  }


  /** Creates the child model for the selected menu item.  Returns a
   * StatusModel with its view for the device status entry, otherwise
   * logs the unknown id and returns null.
   */
  protected SLComponentModel createChildModel(ListItemModel item)
  {
    SLComponentModel newModel = null;
    // Only "DeviceStatus" produces a child model; any other id is logged and null is returned.
    if(item.getId().equals("DeviceStatus"))
    {
      newModel = new StatusModel();
      // The view is created for its side effect of attaching to the new model, so its reference is
      // not kept.
      new SLComponentView(newModel,
        new SLMenuFullDisplay(""));
      //set this one as the return model
      return newModel;
    }
    TraceDefaults.traceInterface.notice(this.getClass().getName(),"?","no matched item Id is "+item.getId());
    return newModel;
  }
}
