/*
 * Declares what an XSI menu response offers its owner: initialize and dispose, activation by
 * index, selection, feature handling and its MenuResponse reference.
 */
package cip.srvc;

import cip.app.Feature;
import cip.comp.ListItemModel;

/**
 * An XSI response showing a menu.
 */
interface MenuIF {

  void activate(int selectedIndex);

  ListItemModel getActivatedItem();

  void childRemoved(String indirectName);

  void initialize();

  void dispose();

  boolean menuFeatureInvoked(Feature feature, int menuIndex);

  void onItemSelected(Object item);

  void setMenuReference(MenuResponse mr);
}
