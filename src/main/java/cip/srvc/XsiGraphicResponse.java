/*
 * Displays a single inline image from the XSI image object, with Exit as the only soft key. Base
 * processing always runs first. The image list is published and the image update fired only when
 * the object carries a graphic item, so without one the page gets no image data.
 */
package cip.srvc;

import cip.app.Feature;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.xml.HexByteArrayValue;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlImageObject;

import java.util.Vector;

final class XsiGraphicResponse extends XsiResponseAdapter {
   XsiGraphicResponse(XsiRequestor parentRequestor, HttpClientResponse httpClientResponse, XmlDisplayableObject xsiDispObject) {
      super(parentRequestor, httpClientResponse, xsiDispObject);
   }

   @Override
   public int getResponseType() {
      return 6;
   }

   @Override
   void processResponse() {
      Feature[] defaultFeatures = new Feature[2];
      defaultFeatures[0] = Features.createApplicationFeature(Features.EXIT);
      defaultFeatures[1] = null;
      this.setFeatures(defaultFeatures);
      super.processResponse();
      Vector imageList = new Vector(1);
      XmlImageObject xsiDirObj = (XmlImageObject)this.xsiDispObject;
      if (xsiDirObj.getGraphicItem() != null) {
         // The item's bitstream is hex-encoded and passed with a null file, using the object's
         // location and size.
         String hexEncodedBitStreamXImageItem = HexByteArrayValue.encode(xsiDirObj.getGraphicItem().bitStream);
         imageList.add(new XsiGraphicItem(null, xsiDirObj.getLocationX(), xsiDirObj.getLocationY(), xsiDirObj.getWidth(), xsiDirObj.getHeight(), xsiDirObj.getDepth(), hexEncodedBitStreamXImageItem, -1));
         this.setImages(imageList);
         this.update(XsiModel.FIELD_IMAGE_DATA);
      }

   }
}
