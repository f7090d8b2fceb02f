package cip.srvc;

import cip.comp.SLFullDisplay;
import cip.comp.SLTaskModel;
import cip.guiapp.GUIPageConstants;

/**
 * Creates the full display (the GUI page) that shows an XSI response.
 * Data other than a response (URI, XML object, feature data) is first shown
 * as a plain request; XsiModel swaps the display once the response type
 * is known.
 */
public final class FullDisplayFactory {

   private FullDisplayFactory() {
   }

   public static SLFullDisplay createFullDisplay(Object data, XsiModel model,
         SLTaskModel.ApplicationProxy proxy) {
      // Anything that is not an XsiResponse counts as type 1, a plain request, and gets the text
      // display.
      int responseType = (data instanceof XsiResponse) ? ((XsiResponse) data).getResponseType() : 1;
      switch (responseType) {
         case 2:  // directory
         case 4:  // icon menu
         case 5:  // menu
         case 11: // icon file menu
            return new XsiFullDisplay(GUIPageConstants.PAGE_XSI_MENU);
         case 3:  // graphic menu
         case 10: // graphic file menu
            return new XsiFullDisplay(GUIPageConstants.PAGE_XSI_GRAPHICS);
         // Graphics and graphic files use GraphicFullDisplay on the graphics page; graphic menus
         // use XsiFullDisplay on that same page.
         case 6:  // graphic
         case 9:  // graphic file
            return new GraphicFullDisplay(GUIPageConstants.PAGE_XSI_GRAPHICS);
         case 7:  // input
            return new XsiFullDisplay(GUIPageConstants.PAGE_XSI_INPUT);
         // Unlisted types fall through to the text display as well.
         default: // plain request, text and warning
            return new TextFullDisplay(GUIPageConstants.PAGE_XSI_TEXT);
      }
   }
}
