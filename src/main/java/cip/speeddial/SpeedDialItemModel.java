/*
 * Represents one speed dial or BLF list entry and serializes it to JSON for the view. The
 * constructor fixes the entry's type 27, its index (also used as its string id) and its line-key
 * and feature ids. setDynamicFeatureState maps a raw state and flags a change bit. makeJsonObject
 * emits the full entry, while makeChangedJsonObject emits only the index plus, when that bit is
 * set, the feature state.
 */
package cip.speeddial;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.guiapp.GUILineStateMap;
import cip.snf.BLFStates;
import cip.util.StringUtil;

import org.json.simple.JSONObject;

/**
 * Speed Dial item model.
 */
public class SpeedDialItemModel extends ListItemModel
{
   private int lineKeyType;
   private int featureID;
   /**
    * Holds the mapped state, not the raw one, once setDynamicFeatureState has run; it starts at 0.
    */
   public int dynamicFeatureState;
   private Feature feature;

   /**
    * Constructor.
    * @param index
    * @param lineKeyType
    * @param label
    * @param value
    * @param featureID
    * @param feature
    */
   public SpeedDialItemModel(int index, int lineKeyType, String label, String value, int featureID, Feature feature)
   {
      super(27,
            new Integer(index).toString(),
            index,
            label,
            value,
            null, // No image,
            true, // Selectable
            false // No select pending
      );

      this.lineKeyType = lineKeyType;
      this.featureID = featureID;
      this.dynamicFeatureState = 0;
      this.feature = feature;
   }

   /**
    * @return Feature
    */
   public Feature getFeature()
   {
      return feature;
   }

   /**
    * @param feature
    */
   public void setFeature (Feature feature)
   {
      this.feature = feature;
   }

   /**
    * @param dynamicFeatureState
    */
   public void setDynamicFeatureState(int dynamicFeatureState)
   {
      // Stores the mapped state and ORs 0x08 << 12, which is 0x8000 (32768), into changeMask;
      // makeChangedJsonObject tests that same bit to decide whether to send featureState.
      this.dynamicFeatureState = mapToDynamicFeatureState(dynamicFeatureState);

      // Set the state change bit
      this.changeMask |= (0x08 << 12);
   }

   /**
    * Map the state to the interface expected state.
    * @param state
    * @return int
    */
   private int mapToDynamicFeatureState(int state)
   {
      // Only feature id 21 is remapped: ALERTING becomes 4, DND 3, IN_USE 2, IDLE 1 and UNKNOWN 0.
      // For any other feature id, or a state matching none of those, the state is returned
      // unchanged.
      int mappedState = state;

      // 21 is the BLF button stimulus
      if (featureID == 21)
      {
         if (state == BLFStates.ALERTING.getId())
         {
            mappedState = 4;
         }
         else if (state == BLFStates.DND.getId())
         {
            mappedState = 3;
         }
         else if (state == BLFStates.IN_USE.getId())
         {
            mappedState = 2;
         }
         else if (state == BLFStates.IDLE.getId())
         {
            mappedState = 1;
         }
         else if (state == BLFStates.UNKNOWN.getId())
         {
            mappedState = 0;
         }
      }

      return mappedState;
   }

   /* ------------------------------------------------------------------------------
    * Overriden methods :
    * ------------------------------------------------------------------------------
    */

   /* (non-Javadoc)
    * @see cip.comp.ListItemModel#makeJsonObject()
    */
   protected JSONObject makeJsonObject()
   {
      JSONObject lineItemObj = new JSONObject();

      lineItemObj.put("type", 27);
      lineItemObj.put("index", index);
      lineItemObj.put("lineKeyType", lineKeyType);
      lineItemObj.put("featureId", featureID);
      lineItemObj.put("featureState", GUILineStateMap.getLineFeatureState(dynamicFeatureState));

      // An empty label falls back to the value, so label "" with value "1234" is sent as labelName
      // "1234"; a null value or label is sent as "".
      if (StringUtil.isEmpty(getLabel()))
      {
         lineItemObj.put("labelName", getValue() == null ? "" : getValue());
      }
      else
      {
         lineItemObj.put("labelName", getLabel() == null ? "" : getLabel());
      }

      return lineItemObj;
   }

   /* (non-Javadoc)
    * @see cip.comp.ListItemModel#makeChangedJsonObject()
    */
   protected JSONObject makeChangedJsonObject()
   {
      JSONObject lineItemObj = new JSONObject();

      // Any set change bit adds the index so the view can locate the entry; with changeMask 0 the
      // result is an empty object.
      if (changeMask != 0)
      {
         lineItemObj.put("index", index);
      }

      if ((changeMask & (0x08 << 12)) != 0)
      {
         lineItemObj.put("featureState", GUILineStateMap.getLineFeatureState(dynamicFeatureState));
      }

      return lineItemObj;
   }
}
