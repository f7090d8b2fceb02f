/*
 * Wraps an icon list item whose JSON form carries two extra toggle icon names. The six-argument
 * constructor passes item type 32 to the superclass and leaves both icons null. The eight-argument
 * one delegates to it and then stores the icons, and makeJsonObject adds them to the superclass's
 * JSON object.
 */
package cip.prefs;

import cip.comp.IconListItemModel;
import cip.props.Property;

import org.json.simple.JSONObject;

public final class WallpaperListItemModel extends IconListItemModel {
	private String toggleIcon1;
	private String toggleIcon2;
    
    public WallpaperListItemModel(String id, int index, String label, String labelVF, Property prop, Object data, String toggleIcon1, String toggleIcon2) {
    	this(id, index, label, labelVF, prop, data);
    	this.toggleIcon1 = toggleIcon1;
    	this.toggleIcon2 = toggleIcon2;
    }

    public void setToggleIcon(String toggleIcon1, String toggleIcon2) {
    	this.toggleIcon1 = toggleIcon1;
    	this.toggleIcon2 = toggleIcon2;
    }
    
    public WallpaperListItemModel(String id, int index, String label, String labelVF, Property prop, Object data) {
        super(32, id, index, label, labelVF, prop, "", data);
    }
        
    /**
     * {@inheritDoc}
     */
    public JSONObject makeJsonObject() {
        // Icons not set by a constructor or setToggleIcon are put as null values.
        JSONObject json = super.makeJsonObject();
        
        json.put("toggleIcon1", toggleIcon1);
        json.put("toggleIcon2", toggleIcon2);
        return json;
    }
}
