package cip.comp;

import cip.accessibility.ListItemTypeAccessibility;
import cip.props.Property;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/** DropDownList 형태의 리스트 아이템 모델. */
public class DropDownListItemModel extends ListItemModel
{

   //label item list ( JSON 의 valueList 로 전송 )
   protected JSONArray labelList;

   //value item list ( JSON 의 valueList2 로 전송 )
   protected JSONArray valueList;

   /** Constructor.
     * @param id Id of a list entry.
     * @param label 이 리스트의 label.
     * @param value 이 리스트의 값.
     * @param labelList 이 리스트의 label list.
     * @param valuelist 이 리스트의 value list.
     * @param property 이 리스트에 연결되어 있는 property 클래스.
     * @param defaultItem 이 리스트가 기본 아이템 모드로 되는지 그렇지 않은지 표시.
     * @param editable Item을 edit 가능한지 표시.
     * */
   public DropDownListItemModel(int id, String label, String value, JSONArray labelList, JSONArray valuelist,
			Property property, boolean defaultItem, boolean editable) {

	   // Type 35 marks this as a drop-down entry; the labels and values are stored after super
	   // returns, so the superclass constructor does not see them.
	   super( 35, "", id, label, value, property, defaultItem, editable, null, ListItemTypeAccessibility.TYPE_NODEFAULT );

      this.labelList = labelList;
      this.valueList = valuelist;

   }

   protected JSONObject makeJsonObject() {
      JSONObject json = super.makeJsonObject();

      // labelList goes under "valueList" and valueList under "valueList2"; the view pairs the two
      // arrays by position, so they must be the same length and in the same order.
      json.put("valueList", this.labelList);
      json.put("valueList2", this.valueList);
      return json;
   }

   protected JSONObject makeChangedJsonObject() {
      // Repeats the full lists in every change update, so the view never keeps stale drop-down
      // choices.
      JSONObject json = super.makeChangedJsonObject();

      json.put("valueList", this.labelList);
      json.put("valueList2", this.valueList);
      return json;
   }

}
