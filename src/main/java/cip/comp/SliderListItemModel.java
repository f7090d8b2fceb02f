package cip.comp;

import cip.props.Property;

import org.json.simple.JSONObject;

public class SliderListItemModel extends IconListItemModel {
    
    private String sliderText = "";
    
    /**
     * Bit in the inherited change mask that marks the slider text as changed.
     */
    private static final int FIELD_SLIDER_TEXT        = 128;
    
    public SliderListItemModel(int id, String text, int icon, String iconActive, String hint, Property property, 
            String failedReason, String label, String sliderText) {
        super(id, text, icon, iconActive, hint, property, failedReason, false, "", label); 
        
        this.sliderText = sliderText;
    }
    
    public String getSliderText() {
        return sliderText;
    }
    
    public void setSliderText(String sliderText) {
        this.sliderText = sliderText;
        // The setter always sets the change bit, even if the new value equals the current one.
        changeMask |= FIELD_SLIDER_TEXT;
    }
    
    public JSONObject makeJsonObject() {
        JSONObject sobj = super.makeJsonObject();
        sobj.put("sliderText", sliderText);

        return sobj;
    }
    
    public JSONObject makeChangedJsonObject() {
        JSONObject jobj = super.makeChangedJsonObject();
        
        /*
         * Even if the value is updated, if its value is exactly the same as the value it try to update with, 
         * the change mask is still set. 
         */
        if((changeMask & FIELD_SLIDER_TEXT) != 0) {
            jobj.put("sliderText", sliderText);
        }
        
        return jobj;
    }
    
    

}
