package cip.comp;

/**
 * Item class is the base class for every Item which can be registered to an Application Model.
 * It provides data element and its type, so that the Item can communicate itself with other
 * interested parts. An item also has Component feature.
 */

public abstract class Item 
{
    public final ComponentFeature feature;
    public final Object data;
    protected final Class type;
    protected final String status;
    private boolean disposed = false;
    
    /**
     * Creates a new Item object.
     *
     * @param data Data this item represents
     * @param type Type of the data
     * @param status Status of the data
     * @param feature Component feature of this item
     */
    public Item(Object data, Class type, String status, ComponentFeature feature) 
    {
        this.data = data;
        this.type = type;
        this.status = status;
        this.feature = feature;
    }
    
    /**
     * Creates a new Item object.
     *
     * @param data Data this item represents
     * @param type Type of the data
     * @param status Status of the data
     * @param actionId Action to propagate when triggered
     */
    public Item(Object data, Class type, String status, int actionId) 
    {
        // Builds a default feature with an empty name, enabled, 0, the same data object and the
        // given action id.
        this(data, type, status, new ComponentFeature("", true, 0, data, actionId));
    }

    
    /**
     * Only sets the flag; nothing is released here.
     */
    public void dispose() {
        disposed = true;
    }
    
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Loading is not supported by default. load does nothing, and isLoaded and unLoad return false
     * unless a subclass overrides them.
     */
    public boolean supportsLoading() {
        return false;
    }
    
    public void load() {
        
    }
    
    public boolean isLoaded() {
        return false;
    }
    
    public boolean unLoad() {
        return false;
    }

}
