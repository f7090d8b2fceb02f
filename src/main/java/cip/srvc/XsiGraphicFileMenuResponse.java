/*
 * Shows a touch menu over an image fetched from a separate URL, in two passes through
 * processResponse. The first pass sets title and prompt and requests the image URL. When httpRsp
 * gets a PNG that FileGraphicItem accepts and the response is approved, needImageFile is cleared
 * and processResponse runs again. That second pass builds the menu items with touch areas, the
 * Exit soft key and one image item referring to the stored file. MenuIF calls are forwarded to the
 * MenuResponse built then, and the downloaded file is deleted on Exit, Update and dispose.
 */
package cip.srvc;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlTouchAreaElement;
import cip.xsi.XmlTouchMenuItemElement;

import java.util.Vector;

final class XsiGraphicFileMenuResponse extends XsiResponseAdapter implements MenuIF {
   private final FileGraphicItem graphicFileItem;
   private MenuIF menuResponse;
   /**
    * Chooses which pass processResponse takes; it stays true until an image has been accepted.
    */
   private boolean needImageFile;
   private final String imageUrl;

   XsiGraphicFileMenuResponse(XsiRequestor parentRequestor, HttpClientResponse httpClientResponse, XmlDisplayableObject xsiDispObject) {
      super(parentRequestor, httpClientResponse, xsiDispObject);
      this.graphicFileItem = new FileGraphicItem();
      this.menuResponse = MenuResponse.NULL_MENU_RESPONSE;
      this.needImageFile = true;
      this.imageUrl = ((XmlGraphicFileMenuObject)xsiDispObject).getUrl();
   }

   @Override
   public int getResponseType() {
      return 10;
   }

   @Override
   public void httpRsp(HttpClientResponse httpResponse) {
      // processPngFile runs before approveRsp is checked, so it runs even for unapproved
      // responses; any other outcome goes to the base handler, and a non-200 result also marks the
      // URL as invalid.
      if (this.graphicFileItem.processPngFile(httpResponse) && this.approveRsp) {
         this.needImageFile = false;
         this.stopNotification(5);
         this.processResponse();
      } else {
         if (httpResponse.getResultType() != 200) {
            this.isGraphObjWithInvalidURL = true;
         }

         super.httpRsp(httpResponse);
      }
   }

   @Override
   void processResponse() {
      if (this.needImageFile) {
         this.setTitle(this.xsiDispObject.getTitle());
         this.setPrompt(this.xsiDispObject.getPrompt());
         this.makeHttpRequest(this.imageUrl);
      } else {
         // The refresh timer starts before the menu is built.
         this.startRefreshTimer();
         XmlGraphicFileMenuObject xsiDirObj = (XmlGraphicFileMenuObject)this.xsiDispObject;
         XmlTouchMenuItemElement[] items = xsiDirObj.getMenuItems();
         List xsiMenuList = new DoublyLinkedList();
         int x1 = 0;
         int x2 = 0;
         int y1 = 0;
         int y2 = 0;

         // The bound comes from getMenuItemCount, not items.length, so that count must not exceed
         // the array's length.
         for(int i = 0; i < xsiDirObj.getMenuItemCount(); ++i) {
            XmlTouchAreaElement xsiTouchArea = items[i].getTouchArea();
            // Coordinates carry over: an item without a touch area reuses the previous item's
            // area, or zeros for the first. If item 0 has (10,20,30,40) and item 1 has none, item
            // 1 also gets (10,20,30,40).
            if (xsiTouchArea != null) {
               x1 = xsiTouchArea.getX1();
               x2 = xsiTouchArea.getX2();
               y1 = xsiTouchArea.getY1();
               y2 = xsiTouchArea.getY2();
            }

            XsiTouchAreaData touchArea = new XsiTouchAreaData(x1, y1, x2, y2);
            XsiMenuListItemModel listItem = new XsiMenuListItemModel(-1, items[i].getName(), items[i].getUrl(), items[i].getName(), "", touchArea);
            xsiMenuList.add(listItem);
         }

         this.menuResponse = new MenuResponse(xsiMenuList, this);
         this.menuResponse.initialize();
         // The list is replaced in the view before the features are set and base processing runs.
         this.update(SLComponentModel.FIELD_REPLACE_LIST);
         Feature[] defaultFeatures = new Feature[2];
         defaultFeatures[0] = Features.createApplicationFeature(Features.EXIT);
         defaultFeatures[1] = null;
         this.setFeatures(defaultFeatures);
         super.processResponse();
         // Images are published only after base processing, and the image update then makes the
         // display encode and send them.
         Vector imageList = new Vector();
         imageList.add(new XsiGraphicItem(this.graphicFileItem.getValidImageFile(), xsiDirObj.getLocationX(), xsiDirObj.getLocationY(), 0, 0, 0, (String)null, -1));
         this.setImages(imageList);
         this.update(XsiModel.FIELD_IMAGE_DATA);
      }

   }

   @Override
   void featureInvoked(Feature feature, int itemId) {
      Object data = feature.getData();
      // Cancel removes this response only when it is not a replacement child; Exit and Update
      // delete the downloaded file; every feature then also goes to the base handler.
      if (data.equals(Features.CANCEL)) {
         if (!this.isReplacementChild) {
            this.sendRemoveMeEvent();
         }
      } else if (data.equals(Features.EXIT)) {
         this.graphicFileItem.deleteImageFile();
      } else if (data.equals(Features.UPDATE)) {
         this.graphicFileItem.deleteImageFile();
      }

      super.featureInvoked(feature, itemId);
   }

   @Override
   public void initialize() {
      this.menuResponse.initialize();
   }

   @Override
   public void dispose() {
      // The image file is deleted before the menu and base class are disposed.
      this.graphicFileItem.deleteImageFile();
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
