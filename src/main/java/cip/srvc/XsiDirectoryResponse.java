/*
 * Turns an XSI directory object into a list of dialable entries and dials from it. processResponse
 * builds one BLF list item per directory entry and wraps the list in a MenuResponse, but only on
 * the first call. It also picks the default soft keys. Most MenuIF calls are forwarded to that
 * menu object. activate and onItemSelected instead read the chosen item's data as the dial string.
 * featureInvoked dials at once on Dial or Select, or opens an edit-dial child on Edit Dial. On
 * touch devices each item also gets soft keys taken from the server's soft-key elements.
 */
package cip.srvc;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.BLFListItemModel;
import cip.comp.ComponentFeature;
import cip.comp.EditDialFullDisplay;
import cip.comp.EditDialModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentView;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.l10n.PhraseTags;
import cip.snf.BLFSubscriptionData;
import cip.util.List;
import cip.util.ListValue;
import cip.xsi.XmlDirectoryItemElement;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlSoftKeyElement;

import java.util.ArrayList;
import java.util.Iterator;

final class XsiDirectoryResponse extends XsiResponseAdapter implements MenuIF {
   /**
    * Starts as the NULL_MENU_RESPONSE sentinel; processResponse builds the list and default
    * features only while this still holds the sentinel, and setMenuReference can replace it from
    * outside.
    */
   private MenuIF menuResponse;

   XsiDirectoryResponse(XsiRequestor parentRequestor, HttpClientResponse httpClientResponse, XmlDisplayableObject xsiDispObject) {
      super(parentRequestor, httpClientResponse, xsiDispObject);
      this.menuResponse = MenuResponse.NULL_MENU_RESPONSE;
   }

   @Override
   public int getResponseType() {
      return 2;
   }

   @Override
   void featureInvoked(Feature feature, int itemId) {
      ListItemModel item;
      String numDial;
      ComponentFeature editDial;
      EditDialFullDisplay editNumberFull;
      EditDialModel controller;

      // Edit Dial is tested first and Dial and Select share one path; Cancel runs the base
      // handling and then asks the parent to remove this response, and every other feature goes
      // only to the base class.
      if (!feature.getData().equals(Features.EDIT_DIAL)) {
         if (!feature.getData().equals(Features.DIAL) && !Features.SELECT.equals(feature.getData())) {
            if (feature.getData().equals(Features.CANCEL)) {
               super.featureInvoked(feature, itemId);
               this.sendRemoveMeEvent();
            } else {
               super.featureInvoked(feature, itemId);
            }
         } else {
            // Both Dial and Select act on the currently selected item, whose data is cast to
            // String and used as the number to dial.
            item = (ListItemModel)this.get(this.getSelectedIndex());
            numDial = (String)item.getData();
            this.setDialString(numDial);
            this.dial();
         }
      } else {
         item = (ListItemModel)this.get(this.getSelectedIndex());
         numDial = (String)item.getData();
         // Builds an edit-dial component titled with phrase 3996 and pre-filled with the selected
         // number, then adds it as a child before opening it by its name.
         editDial = new ComponentFeature(PhraseTags.getPhraseText(3996), true, 1, null);
         editDial.setTitle(PhraseTags.getPhraseText(3996));
         controller = new EditDialModel(editDial, numDial, true);
         editNumberFull = new EditDialFullDisplay("");
         // The view is not stored; its constructor is given the controller and the full display.
         new SLComponentView(controller, editNumberFull);
         this.addChild(controller);
         this.openChild(controller.getName());
      }

   }

   @Override
   void processResponse() {
      XmlDirectoryObject xsiDirObj = (XmlDirectoryObject)this.xsiDispObject;
      ListValue directoryList = new ListValue();
      XmlDirectoryItemElement[] items = xsiDirObj.getDirectoryItems();
      int i;
      // Guarding on the sentinel means a repeated processResponse call does not rebuild the list
      // or the default features, while the base processing at the end still runs every time.
      if (this.menuResponse == MenuResponse.NULL_MENU_RESPONSE) {
         // This is null on non-touch devices, so items there carry no soft keys of their own.
         Feature[] itemSoftkeys = this.getItemSoftkeys(xsiDirObj);

         for(i = 0; i < items.length; ++i) {
            String itemName = items[i].getName();
            String itemTelephone = items[i].getTelephone();
            // Each entry becomes a BLF item whose index is its position in the XML array; the
            // telephone is passed several times, including as the subscription target with an
            // empty first field.
            BLFListItemModel controller = new BLFListItemModel(itemName, i, itemName, itemTelephone, (cip.props.Property)null, true, true, itemTelephone, new BLFSubscriptionData("", itemTelephone), itemSoftkeys);
            directoryList.addLast(controller);
         }

         this.menuResponse = new MenuResponse(directoryList.get(), this);
         this.menuResponse.initialize();
         // Four slots with Exit always in slot 0. On non-touch devices with a selected item, Dial
         // and Edit Dial take slots 1 and 2 and Next moves to slot 3; otherwise Next, if present,
         // takes slot 1. Unused slots stay null, so a touch device with a refresh URL gets [Exit,
         // Next, null, null].
         Feature[] defaultFeatures = new Feature[4];
         defaultFeatures[0] = Features.createApplicationFeature(Features.EXIT);
         int index = 1;
         if (!DeviceInputCapabilities.supportsTouch() && (ListItemModel)this.get(this.getSelectedIndex()) != null) {
            defaultFeatures[1] = Features.createApplicationFeature(Features.DIAL);
            defaultFeatures[2] = Features.createApplicationFeature(Features.EDIT_DIAL);
            index = 3;
         }

         // Next is offered only when the HTTP response carries a refresh URL.
         if (this.httpResponse.haveRefreshUrl()) {
            defaultFeatures[index] = Features.createApplicationFeature(Features.NEXT);
         }

         this.setDefaultFeatures(defaultFeatures);
      }

      super.processResponse();
   }

   @Override
   public void initialize() {
      // The menu is initialized before the base class.
      this.menuResponse.initialize();
      super.initialize();
   }

   @Override
   public void dispose() {
      this.menuResponse.dispose();
      super.dispose();
   }

   @Override
   public void activate(int index) {
      List list = this.getList();
      // Unlike the other MenuIF methods this does not go through menuResponse; an index outside
      // the list, negative included, does nothing.
      if (index >= 0 && index < list.size()) {
         ListItemModel item = (ListItemModel)list.get(index);
         String numDial = (String)item.getData();
         this.setDialString(numDial);
         this.dial();
      }
   }

   @Override
   public ListItemModel getActivatedItem() {
      return this.menuResponse.getActivatedItem();
   }

   @Override
   public void childRemoved(String deving_order) {
      this.menuResponse.childRemoved(deving_order);
   }

   @Override
   public boolean menuFeatureInvoked(Feature feature, int itemId) {
      return this.menuResponse.menuFeatureInvoked(feature, itemId);
   }

   @Override
   public void onItemSelected(Object item) {
      // A null item leaves the dial string unchanged; a non-null one only sets it and does not
      // dial.
      if (item != null) {
         ListItemModel listItem = (ListItemModel)item;
         String responseKey = (String)listItem.getData();
         this.setDialString(responseKey);
      }

   }

   @Override
   public void setMenuReference(MenuResponse menuReference) {
      this.menuResponse = menuReference;
   }

   /**
    * Returns null on non-touch devices. On touch devices with no soft-key elements it returns the
    * default pair [Dial, Edit Dial]. Otherwise it collects only Dial, EditDial and Select URLs,
    * moving Dial to the front, and stops scanning once all three are seen. It then builds one
    * feature per collected key, leaving out Select when Dial is present. Example: [Select,
    * EditDial, Dial] collects [Dial, Select, EditDial]; size 3 becomes 2, giving [Dial, EditDial].
    * If no element matches, size is 0 and the default pair is returned.
    */
   public Feature[] getItemSoftkeys(XmlDirectoryObject xmlObject) {
      if (!DeviceInputCapabilities.supportsTouch()) {
         return null;
      } else {
         XmlSoftKeyElement[] xsks = xmlObject.getSoftKeys();
         Feature[] featureList = new Feature[2];
         featureList[0] = Features.createApplicationFeature(Features.DIAL);
         featureList[1] = Features.createApplicationFeature(Features.EDIT_DIAL);
         ArrayList appFeatures = new ArrayList();
         boolean hasSelect = false;
         boolean hasDial = false;
         boolean hasEditDial = false;
         int numSKs = xsks.length;
         if (numSKs == 0) {
            return featureList;
         } else {
            for(int c = 0; c < numSKs; ++c) {
               // Null elements are skipped, and URLs other than the three soft-key URLs are
               // ignored.
               if (xsks[c] != null) {
                  String url = xsks[c].getUrl();
                  switch (url) {
                     case "SoftKey:EditDial":
                        appFeatures.add(xsks[c]);
                        hasEditDial = true;
                        break;
                     case "SoftKey:Dial":
                        appFeatures.add(0, xsks[c]);
                        hasDial = true;
                        break;
                     case "SoftKey:Select":
                        appFeatures.add(xsks[c]);
                        hasSelect = true;
                  }
               }

               if (hasSelect && hasDial && hasEditDial) {
                  break;
               }
            }

            int size = appFeatures.size();
            if (size > 0) {
               // a Select soft key is dropped when a Dial soft key is present
               if (hasSelect && hasDial) {
                  --size;
               }

               featureList = new Feature[size];
               int i = 0;
               XmlSoftKeyElement xsk = null;

               // A skipped Select decrements i, so the loop's ++i brings it back and the next key
               // fills the same slot.
               for(Iterator it = appFeatures.iterator(); it.hasNext(); ++i) {
                  xsk = (XmlSoftKeyElement)it.next();
                  if (hasDial && xsk.getUrl().endsWith("Select")) {
                     --i;
                  } else {
                     // The internal feature mapped from the URL supplies the soft-key id, and also
                     // the name when the XML name is empty.
                     Features skFeature = this.getXSIInternalFeatures(xsk.getUrl());
                     String name = xsk.getName();
                     if (name.equals("")) {
                        name = skFeature.getId();
                     }

                     // Each key becomes an application feature that carries its XML element.
                     featureList[i] = new ApplicationFeature(name, 6, true, 0, xsk);
                     featureList[i].setSkFeatureId(skFeature.getSkFeatureId());
                  }
               }
            }

            return featureList;
         }
      }
   }
}
