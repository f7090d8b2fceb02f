package cip.contacts;

import cip.cfg.DeviceInputCapabilities;
import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;

import org.json.simple.JSONObject;

/**
 * This Model is an extension of ListItemModel. It provides access to the
 * underlying DirectoryItem of this list item.
 **/ 
public class DirectoryListItemModel extends ListItemModel {
    
    
    /**
     * Id is "" and index is -1, because directory entries are not addressed by list position.
     */
    private DirectoryListItemModel(Integer type, String label, String iconName){
        
        super(   
                type, // int type
                "", // String id 
                -1, // int index 
                label, // String displayText
                iconName, // String iconName 
                null, // String statusLabel
                true // boolean focusable 
                );
        
    }
    
    private DirectoryItem contactItem = null;
    
    /**
     * Constructs a new ListItemModel which is marked with a ListItemType of this
     * type, indicating, that this object represents a listItem of the
     * directory list.
     **/
    public DirectoryListItemModel(DirectoryItem contactItem, int type) {
        this(
                type,
                contactItem.getName(),
                contactItem.getNumber() 
                );
        // Only this constructor sets contactItem. The generic one leaves it null.
        this.contactItem = contactItem;

    }
    //Make DirectoryListItem Model as generic.
    public DirectoryListItemModel(int type, String value, int index, String displayText, String iconName, Object data )
    {
        super(type, value, index, displayText, iconName, null, true, false, data );
    }

    /** Get the underlying DirectoryItem represented by this ListItemModel **/
    public DirectoryItem getContactItem() {
        return contactItem;
    }
    
    public final static int DEFAULT_DIRECTORY = 6;
    public final static int CUSTOM_DIRECTORY = 7;
    
    /* Get the json representation of this object. It either contains a contactEntry or a directory part of this entry **/
    public JSONObject makeJsonObject(){
        JSONObject json;
        
        // Type 1 is a directory contact, type 28 a dial-number row, and type 16 a custom-directory
        // entry. Any other type yields an empty object with no sdaType.
        if (type == 1) 
        {
            json = super.makeJsonObject();
            json.put("isFavorite", false);
            json.put("disposition", DEFAULT_DIRECTORY);
        } 
        else if (type == 28)
        {
            json = new JSONObject();
            json.put("index", index);
            json.put("type", type);
            json.put("callName", label);
            json.put("dn", getValue());
            json.put("disposition", DEFAULT_DIRECTORY);
            // The descriptive phrase is added only on non-touch devices.
            if(!DeviceInputCapabilities.supportsTouch())
            {
                json.put("desc", PhraseTags.getPhraseText(5234));
            }
        } 
        else if (type == 16) 
        {
            json = super.makeJsonObject();
            json.put("disposition", CUSTOM_DIRECTORY);
        } 
        else 
        {
            return new JSONObject();
        }
        //include the source attribute into jsonOject
        json.put("sdaType", 1);
        return json;
    }
}
