/*
 * Full-screen display for XSI pages that hands list and image data to the Qt layer, using the
 * display name as the page id. setData refreshes the list. When the model signals image data, its
 * images are encoded to JSON and passed to QtProvider: one image gives a single object and several
 * give an array. Disposal removes the page. setSkipInit lets initialization skip fullInitialize,
 * and on touch devices key presses only update the timer.
 */
package cip.srvc;

import cip.app.KeypadKey;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;
import cip.qt.QtProvider;
import cip.util.JsonEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class XsiFullDisplay extends SLFullDisplay {
   public XsiFullDisplay(String displayName) {
      super(displayName);
   }

   @Override
   protected void setData() {
      this.update(SLComponentModel.FIELD_REPLACE_LIST);
   }

   protected void setCloseDirectly(String payload) {
   }

   /**
    * Cleared by setSkipInit; when false, initialize marks the display initialized without calling
    * fullInitialize.
    */
   public boolean needInit = true;

   @Override
   public void initialize() {
      // Once initialized, later calls do nothing.
      if (!this.isInitialized()) {
         if (this.needInit) {
            this.fullInitialize();
         }

         // Set even when full initialization was skipped, so a later initialize still does
         // nothing.
         super.isInitialized = true;
      }

   }

   @Override
   protected String getPageId() {
      return this.name;
   }

   @Override
   public void update(int type) {
      // The base update runs for every type; only image data adds work here.
      super.update(type);
      switch (type) {
         case XsiModel.FIELD_IMAGE_DATA:
            this.setImageData();
            break;
      }

   }

   private void setImageData() {
      String jsonImageData = null;
      Vector imageList = ((XsiModel)this.view.getModel()).getImages();
      // A null or empty image list leaves jsonImageData null, so no setPageImages call is made.
      if (imageList != null && imageList.size() == 1) {
         jsonImageData = JsonEncoder.makeJsonObject((String[])this.buildAttributes((XsiGraphicItem)imageList.get(0)).toArray(new String[0]));
      } else if (imageList != null && imageList.size() > 1) {
         String[] jsonObjects = new String[imageList.size()];

         for(int i = 0; i < imageList.size(); ++i) {
            jsonObjects[i] = JsonEncoder.makeJsonObject((String[])this.buildAttributes((XsiGraphicItem)imageList.get(i)).toArray(new String[0]));
         }

         jsonImageData = JsonEncoder.makeJsonArray(jsonObjects);
      }

      if (jsonImageData != null) {
         QtProvider.setPageImages(this.getPageId(), jsonImageData);
      }

   }

   /**
    * Always emits the five geometry attributes. iconIndex is added only when it is not negative,
    * and iconId only when it is non-empty. url is preferred over rawData, and rawData is emitted
    * only when there is no non-empty url.
    */
   private List buildAttributes(XsiGraphicItem item) {
      List attributes = new ArrayList();
      attributes.add(JsonEncoder.makeJsonAttribute("locationX", item.getLocationX()));
      attributes.add(JsonEncoder.makeJsonAttribute("locationY", item.getLocationY()));
      attributes.add(JsonEncoder.makeJsonAttribute("width", item.getWidth()));
      attributes.add(JsonEncoder.makeJsonAttribute("height", item.getHeight()));
      attributes.add(JsonEncoder.makeJsonAttribute("depth", item.getDepth()));
      if (item.getIconIndex() >= 0) {
         attributes.add(JsonEncoder.makeJsonAttribute("iconIndex", item.getIconIndex()));
      }

      if (item.getIconId() != null && item.getIconId().length() > 0) {
         attributes.add(JsonEncoder.makeJsonAttribute("iconId", item.getIconId()));
      }

      if (item.getUrl() != null && item.getUrl().length() > 0) {
         attributes.add(JsonEncoder.makeJsonAttribute("url", item.getUrl()));
      } else if (item.getRawData() != null && item.getRawData().length() > 0) {
         attributes.add(JsonEncoder.makeJsonAttribute("rawData", item.getRawData()));
      }

      return attributes;
   }

   @Override
   protected void fullDispose() {
      // Only removes the Qt page for this display's page id; the base fullDispose is not called.
      QtProvider.disposePage(this.getPageId());
   }

   public void setSkipInit() {
      this.needInit = false;
   }

   @Override
   public void processKeyDown(KeypadKey key) {
      // On touch devices the key only refreshes the timer and never reaches the base key handling.
      if (DeviceInputCapabilities.supportsTouch()) {
         this.updateTimerForKeypadEvent(key);
      } else {
         super.processKeyDown(key);
      }

   }
}
