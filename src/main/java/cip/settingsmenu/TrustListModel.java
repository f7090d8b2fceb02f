/*
 * Trust list menu with two entries, CTL and ITL, each of which opens an info page. initialize
 * builds its own list with item ids "CTL" and "ITL", gives it to the superclass through setList,
 * then sets the title and the select feature set. When an item is opened, createChildModel picks
 * the info model by that id and attaches a full-display view; any other id goes to the superclass.
 */
package cip.settingsmenu;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.setg.CtlInfoModel;
import cip.setg.ItlInfoModel;
import cip.setg.TrustListFullDisplay;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class TrustListModel extends SLMenuModel
{

  // Page identifier
  final static String pageId = "TrustList";

  public TrustListModel()
  {
    super(pageId);
  }

  // Perform initialization on startup
  @Override
  protected void initialize()
  {
    List itemList = new DoublyLinkedList();
    itemList.add(new ListItemModel(1,
        "CTL", 0,
        PhraseTags.getPhraseText(788),
        "", null, true));
    itemList.add(new ListItemModel(1,
        "ITL", 0,
        PhraseTags.getPhraseText(1164),
        "", null, true));
    setTitle(PhraseTags.getPhraseText(780));

    setList(itemList);

    // Provide dynamic features
    setDynamicFeatures(getFeatures());

  }

  // Create a child model for the selected item
  protected SLComponentModel createChildModel(ListItemModel anItem)
  {
    // The ids tested here must match the strings given to the list items in initialize, or the
    // item falls through to the superclass.
    if (anItem.getId().equals("CTL"))
    {
      CtlInfoModel ctlinfomod = new CtlInfoModel();
      ctlinfomod.setView(new SLComponentView(ctlinfomod, new TrustListFullDisplay("")));
      return ctlinfomod;
    }
    else if (anItem.getId().equals("ITL"))
    {
      ItlInfoModel itlinfomod = new ItlInfoModel();
      itlinfomod.setView(new SLComponentView(itlinfomod, new TrustListFullDisplay("")));
      return itlinfomod;
    }
    else
    {
      // Hand off to superclass for base handling
      return super.createChildModel(anItem);
    }
  }

  protected Feature[] getFeatures()
  {
    return MenuFeatureSets.selectFeatureSet;
  }

}
