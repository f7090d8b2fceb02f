/*
 * Shows one image fetched from the URL named in the XSI image-file object, with Exit as its only
 * soft key. It uses two passes through processResponse: the first requests the image. An accepted
 * PNG clears needImageFile and reruns processResponse. The second run sets the features, runs base
 * processing, starts the refresh timer and publishes one image item referring to the stored file.
 * The file is deleted on Exit, Update and dispose.
 */
package cip.srvc;

import cip.app.Feature;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlImageFileObject;

import java.util.Vector;

final class XsiGraphicFileResponse extends XsiResponseAdapter {
   private final FileGraphicItem graphicFileItem;
   /**
    * Chooses which pass processResponse takes; it is cleared only once the PNG is accepted and the
    * response approved.
    */
   private boolean needImageFile;
   private final String imageUrl;

   XsiGraphicFileResponse(XsiRequestor parentRequestor, HttpClientResponse httpClientResponse, XmlDisplayableObject xsiDispObject) {
      super(parentRequestor, httpClientResponse, xsiDispObject);
      this.graphicFileItem = new FileGraphicItem();
      this.needImageFile = true;
      this.imageUrl = ((XmlImageFileObject)xsiDispObject).getUrl();
   }

   @Override
   void initialize() {
   }

   @Override
   void dispose() {
      this.graphicFileItem.deleteImageFile();
      super.dispose();
   }

   @Override
   public int getResponseType() {
      return 9;
   }

   @Override
   public void httpRsp(HttpClientResponse httpResponse) {
      // processPngFile runs before approveRsp is checked; if either fails, the response goes to
      // the base handler, and a non-200 result also marks the URL as invalid.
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
      // First pass: show title and prompt while the image is requested.
      if (this.needImageFile) {
         this.setTitle(this.xsiDispObject.getTitle());
         this.setPrompt(this.xsiDispObject.getPrompt());
         this.makeHttpRequest(this.imageUrl);
      } else {
         Feature[] defaultFeatures = new Feature[2];
         defaultFeatures[0] = Features.createApplicationFeature(Features.EXIT);
         defaultFeatures[1] = null;
         this.setFeatures(defaultFeatures);
         super.processResponse();
         // The refresh timer starts after base processing here, whereas the menu variant starts it
         // before.
         this.startRefreshTimer();
         XmlImageFileObject xsiDirObj = (XmlImageFileObject)this.xsiDispObject;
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
      // delete the image file; every feature then goes to the base handler.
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
}
