package cip.srvc;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.util.IntegerValue;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * This class defines an item model (or data type), which can be added to the ListControl. This type
 * is useful for any response, which displays a text field per item.
 * <p>
 */
public class XsiMenuListItemModel extends ListItemModel
{
    /**
     * The index into the list of icons.
     */
    private int iconIndex = -1;

    /**
     * The url for the item.
     */
    private String url;

    /**
     * The state id of the response. This is specifically for the call appearances, which may
     * function as a menu, where the state to display per call appearance is contained here.
     */
    private IntegerValue state = new IntegerValue();

    /**
     * The URL to download the icon.
     */
    private String icon;

    /**
     * The item data mask for changed JSON.
     */
    private static final int FIELD_ICON = 8;

    /**
     * Feature table for XML-based softkeys
     */
    private Feature[] featureSet = new Feature[2];

    /**
     * Data structure that holds Touch location and size
     */
    private XsiTouchAreaData touchArea;

    /**
     * Constructor for creating a default item.
     *
     * @param iconIndex the index into the icons.
     * @param title the title of the item.
     * @param url the url of the item.
     * @param name the text line of the item
     * @param description the description text of the item.
     */
    public XsiMenuListItemModel(int iconIndex, String title, String url, String name,
            String description)
    {

        // The item type comes from getItemType, and the url is kept both as the item's data and in
        // this class's own field.
        super(getItemType(url), title, 0, name, description, null, true,false,url);

        this.iconIndex = iconIndex;
        this.url = url;
        setData(url);

    }

    /**
     * Constructor for creating all types of Touch Items.
     *
     * @param iconIndex the index into the icons.
     * @param title the title of the item.
     * @param url the url of the item.
     * @param name the text line of the item
     * @param description the description text of the item.
     * @param touchArea data structure  holding attributes for Touch-specific elements
     */
    public XsiMenuListItemModel(int iconIndex, String title, String url, String name,
            String description, XsiTouchAreaData touchArea)
    {

        // Touch items always use type 44. makeJsonObject adds the touch area fields only for this
        // type.
        super(44, title, 0, name, description, null, true,false,url);

        this.iconIndex=iconIndex;
        this.url = url;
        setData(url);

        // Add Touch-specific data
        this.touchArea = touchArea;
    }

    /**
     * Constructor for creating a the softkeys menu.
     *
     * @param iconIndex the index into the icons.
     * @param title the title of the item.
     * @param url the url of the item.
     * @param name the text line of the item
     * @param description the description text of the item.
     * @param featureSet the features sent down in the menu
     */
    public XsiMenuListItemModel(int iconIndex, String title, String url, String name,
            String description, Feature[] featureSet)
    {

        super(getItemType(url), title, 0, name, description, null, true,false,url);

        this.iconIndex = iconIndex;
        this.url = url;
        setData(url);

        this.featureSet = featureSet;

    }

    /**
     * Constructor for creating a item with data.
     *
     * @param url the url of the item.
     * @param title the title of the item.
     * @param description the description text of the item.
     */
    public XsiMenuListItemModel(String url, String title, String description)
    {

        // In this constructor, title is passed in the name position and the title slot is null.
        // iconIndex keeps its default of -1.
        super(getItemType(url), null, 0, title, description, null, true,false,url);
        this.url = url;

    }


    /**
     * Constructor for creating a default item with state.
     *
     * @param iconIndex the index into the icons.
     * @param state the id of the state to place on the item
     * @param title the title of the item.
     * @param url the url of the item.
     * @param name the text line of the item
     * @param icon the URL for the icon.
     * @param featureSet the features sent down in the menu
     */
    public XsiMenuListItemModel(int iconIndex, int state, String title, String url,
            String name, String icon, Feature[] featureSet)
    {
        // State is passed on as the item's state, and the description is empty. setData is not
        // called here, unlike the other constructors.
        super(getIconItemType(url), title, state, name, "", null, true,false,url);

        this.iconIndex = iconIndex;
        this.url = url;
        this.icon = icon;

        this.featureSet = featureSet;

    }


    /**
     * Gets the item type for the given url.
     *
     * @param url the url to check for the type.
     * @return The type.
     */
    public static int getItemType(String url)
    {

        return 40;

    }


    /**
     * Gets the item type for the given url.
     *
     * @param url the url to check for the type.
     * @return The type.
     */
    public static int getIconItemType(String url)
    {

        return 40;

    }


    /**
     * Method creates the JSONObject of the item model.
     *
     * @return JSONObject the item model.
     */
    @Override
    protected JSONObject makeJsonObject()
    {

        JSONObject json = super.makeJsonObject();

        // Add the icon of the model
        if (icon != null && icon.length()>0)
            json.put("iconValue",icon);


        // Add the features set for any soft key features sent down in this menu
        if (featureSet!=null)
        {

            JSONArray jsonArray= new JSONArray();
            Feature feature;
            JSONObject featureJson;
            for (int index = 0; index < featureSet.length; index++)
            {

                feature = featureSet[index];
                if (feature!=null)
                {

                    featureJson = new JSONObject();
                    // The array position is sent as skIndex, so a null slot leaves a gap in the
                    // indexes. For example, features at positions 0 and 2 are sent with skIndex 0
                    // and 2.
                    featureJson.put("skIndex",index);
                    featureJson.put("skLabel",feature.getLabel());
                    featureJson.put("skFeature",feature.getSkFeatureId());
                    // skEnabled is only written when the feature is disabled, so a missing key
                    // means enabled.
                    if (feature.getEnabled() == false)
                    {
                        featureJson.put("skEnabled",false);
                    }
                    jsonArray.add(featureJson);

                }

            } // for

            // An array with no non-null features is omitted rather than sent empty.
            if (jsonArray.size() >  0)
            {
                json.put("skList",jsonArray);
            }

        } // featureSet is not null


        // Touch-specific data
        if ( (type == 44) && (touchArea != null) )
        {
            json.put("touchX", touchArea.getItemX());
            json.put("touchY", touchArea.getItemY());
            json.put("touchWidth", touchArea.getItemWidth());
            json.put("touchHeight", touchArea.getItemHeight());
        }


        return json;

    }


    /**
     * Method creates the JSONObject of the item model.
     *
     * @return JSONObject the item model.
     */
    @Override
    protected JSONObject makeChangedJsonObject()
    {

        JSONObject json = super.makeChangedJsonObject();

        // The icon is only resent after setIcon has set its bit, 8, in changeMask.
        if ((changeMask & FIELD_ICON) != 0)
        {
            if (icon != null && icon.length()>0)
                json.put("iconValue",icon);
        }

        return json;

    }


    /**
     * Gets the item model icon.
     *
     * @return int the icon index.
     */
    public int getIconIndex()
    {

        return iconIndex;

    }


    /**
     * Sets the item model icon.
     *
     * @param iconIndex the icon index.
     */
    public void setIconIndex(int iconIndex)
    {

        this.iconIndex = iconIndex;

    }


    /**
     * Gets the item model URL.
     *
     * @return String the URL for this item.
     */
    public String getUrl()
    {

        return url;

    }


    /**
     * Sets the item model URL.
     *
     * @param url the URL for this item.
     */
    public void setUrl(String url)
    {

        this.url = url;
        // The url is also stored as item data, which the menu response reads to check whether an
        // item is dialable.
        setData(url);

    }


    /**
     * Sets the state id for this item.
     *
     * @param value the state id for this item.
     */
    public final void setState(int value)
    {

        state.set(value);

    }


    /**
     * Gets the state id for this item.
     *
     * @return the state id for this item.
     */
    public final int getState()
    {

        return state.get();

    }


    /**
     * Gets the url of the icon for this item.
     *
     * @return the URL for the icon.
     */
    public String getIcon()
    {

        return icon;

    }


    /**
     * Sets the url of the icon for this item.
     *
     * @param icon the URL for the icon.
     */
    public void setIcon(String icon)
    {

        this.icon = icon;

        // Marks the icon as changed so makeChangedJsonObject includes it.
        changeMask |= FIELD_ICON;

    }


}
