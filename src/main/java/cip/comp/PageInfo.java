/*
 * Tracks whether a page has been edited and reports the flag to the view as JSON, either in full
 * or as a delta. setEdited marks the change bit only when the flag actually flips, and building
 * the delta clears the mask, so each change is reported once.
 */
package cip.comp;

import org.json.simple.JSONObject;

/**
 * Class to hold information about the page.
 *
 */
public class PageInfo {
    protected int changeMask = 0;
    protected static final int FIELD_EDITED = 1;
    public boolean edited = false;
    
    public PageInfo() {
    }
    
    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edit) {
        if( edited != edit ) {
            edited = edit;
            changeMask |= FIELD_EDITED;
        }       
    }

    public String getObjectInJson() {
        return makeJsonObject().toJSONString();
    }
    public String getChangesInJson() {
        return makeChangedJsonObject().toJSONString();
    }
    
    public void clearChangeMask() {
        changeMask = 0;
    }
    
    @SuppressWarnings("unchecked")
    protected JSONObject makeJsonObject() {
        JSONObject jobj = new JSONObject();
        jobj.put("edited", edited);
        return jobj;
    }
    
    @SuppressWarnings("unchecked")
    protected JSONObject makeChangedJsonObject() {
        JSONObject jobj = new JSONObject();
        if( (changeMask & FIELD_EDITED) != 0 ) {
            jobj.put("edited", edited);
        }
        // Because the mask is cleared here, a second call without a new change returns an empty
        // object, {}.
        clearChangeMask();
        return jobj;
    }
    

}
