/*
 * Extends the session list display so that on touch devices each item sent to the Qt page carries
 * a banner array; without touch every override hands off to the superclass. The full list is built
 * from each session's JSON object plus its position, while single and range updates send only
 * changed fields plus the banner. After a push the change masks are cleared so later updates carry
 * only newer changes.
 */
package cip.callui;

import cip.cfg.DeviceInputCapabilities;
import cip.comp.Banner;
import cip.qt.QtProvider;
import cip.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/* Session list display that adds each session's banner to the touch list data. */

public class AllCallsListFullDisplay extends CallListFullDisplay {

   public AllCallsListFullDisplay(String pageId) {
      super(pageId);
   }

   /**
    * Uses an empty JSON array when there is no banner, so every item has a banner key.
    */
   private void appendBanner(JSONObject jsonObj, SessionItemModel sessionItemModel) {
      Banner banner = sessionItemModel.makeBanner();
      if (banner == null) {
         jsonObj.put("banner", Banner.makeEmptyJsonArray());
      } else {
         jsonObj.put("banner", banner.makeJsonArray());
      }

   }

   protected String getDataListInJson() {
      if (DeviceInputCapabilities.supportsTouch() == false)
         return super.getDataListInJson();

      List list = view.getModel().getList().get();
      // An empty list yields the literal JSON array text.
      if (list.size() == 0)
         return "[]";
      JSONArray jsonArr = new JSONArray();
      for (int i = 0; i < list.size(); i++) {
         SessionItemModel sessionItemModel = (SessionItemModel) list.get(i);
         JSONObject jsonObjItem = sessionItemModel.makeJsonObject();
         // Stores the item's position so the page can map entries back to list indices.
         jsonObjItem.put("index", i);
         appendBanner(jsonObjItem, sessionItemModel);
         jsonArr.add(jsonObjItem);
      }
      return jsonArr.toJSONString();
   }

   public void updateItem(int pos) {
      if (DeviceInputCapabilities.supportsTouch() == false) {
         super.updateItem(pos);
         return;
      }

      List list = view.getModel().getList().get();
      SessionItemModel sessionItemModel = (SessionItemModel) list.get(pos);
      JSONObject jsonObjItem = sessionItemModel.makeChangedJsonObject();
      appendBanner(jsonObjItem, sessionItemModel);
      JSONArray jsonArr = new JSONArray();
      jsonArr.add(jsonObjItem);
      QtProvider.updatePageDataListModel(this.getPageId(), jsonArr.toString());
      // Clears this session's mask after sending so the next update carries only later changes.
      sessionItemModel.clearChangeMask();
   }

   protected void updateListItems(int start, int end) {
      if (DeviceInputCapabilities.supportsTouch() == false) {
         super.updateListItems(start, end);
         return;
      }

      List list = view.getModel().getList().get();

      // The range is start-inclusive, end-exclusive: with five items, start 2 and end 5 sends
      // items 2 to 4, while end 6 sends nothing.
      if (start >= list.size() || end > list.size())
         return;

      JSONArray jsonArr = new JSONArray();
      for (int index = start; index < end; index++) {
         SessionItemModel sessionItemModel = (SessionItemModel) list.get(index);
         JSONObject jsonObjItem = sessionItemModel.makeChangedJsonObject();
         appendBanner(jsonObjItem, sessionItemModel);
         jsonArr.add(jsonObjItem);
      }

      String jsonstr = jsonArr.toJSONString();

      QtProvider.updatePageDataListModel(this.getPageId(), jsonstr);

      // Clears the model-wide mask once after the batch rather than per item.
      view.getModel().clearDataChangeMask();
   }

   /**
    * Forwards the selection straight to the Qt page on every device, touch or not.
    */
   protected void setSelectedIndex(int index) {
      QtProvider.setPageSelectedIndex(getPageId(), index);

   }

}
