/*
 * Shows a menu together with an inline image whose pixel data arrives inside the XSI object.
 * processResponse wraps width, height, depth and data in an XmlGraphicItem and builds a
 * MenuResponse from the menu items, title and prompt. It then sets the Exit soft key, runs base
 * processing, and hex-encodes the bitstream into a single image item for the display. If building
 * the graphic item fails, a message is printed and menuResponse keeps its earlier value. MenuIF
 * calls are forwarded to menuResponse.
 */
package cip.srvc;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.xml.HexByteArrayValue;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlParserException;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlMenuItemElement;

import java.util.Vector;

final class XsiGraphicMenuResponse extends XsiResponseAdapter implements MenuIF {
   private MenuIF menuResponse = MenuResponse.NULL_MENU_RESPONSE;

   XsiGraphicMenuResponse(XsiRequestor parentRequestor, HttpClientResponse httpClientResponse, XmlDisplayableObject xsiDispObject) {
      super(parentRequestor, httpClientResponse, xsiDispObject);
   }

   @Override
   public int getResponseType() {
      return 3;
   }

   @Override
   void processResponse() {
      XmlGraphicMenuObject xsiDirObj = (XmlGraphicMenuObject)this.xsiDispObject;
      try {
         // Built first, so if it throws XmlParserException no menu, features or images are set and
         // base processing is skipped.
         XmlGraphicItem imageItem = new XmlGraphicItem(xsiDirObj.getWidth(), xsiDirObj.getHeight(), xsiDirObj.getDepth(), xsiDirObj.getData());
         XmlMenuItemElement[] items = xsiDirObj.getMenuItems();
         this.menuResponse = new MenuResponse(items, xsiDirObj.getTitle(), xsiDirObj.getPrompt(), this);
         this.menuResponse.initialize();
         Feature[] defaultFeatures = new Feature[2];
         defaultFeatures[0] = Features.createApplicationFeature(Features.EXIT);
         defaultFeatures[1] = null;
         this.setFeatures(defaultFeatures);
         super.processResponse();
         Vector imageList = new Vector(1);
         String hexEncodedBitStreamXImageItem = HexByteArrayValue.encode(imageItem.bitStream);
         // The image is passed as hex-encoded data with a null file and index -1.
         imageList.add(new XsiGraphicItem(null, xsiDirObj.getLocationX(), xsiDirObj.getLocationY(), xsiDirObj.getWidth(), xsiDirObj.getHeight(), xsiDirObj.getDepth(), hexEncodedBitStreamXImageItem, -1));
         this.setImages(imageList);
         this.update(XsiModel.FIELD_IMAGE_DATA);
      } catch (XmlParserException e) {
         System.out.println("Error creating XmlGraphicItem");
      }

   }

   @Override
   public void initialize() {
      // The menu is initialized before the base class; before processResponse succeeds this is the
      // null sentinel.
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
      this.menuResponse.activate(index);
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
      this.menuResponse.onItemSelected(item);
   }

   @Override
   public void setMenuReference(MenuResponse menuReference) {
      this.menuResponse = menuReference;
   }
}
