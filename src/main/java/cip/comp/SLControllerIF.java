package cip.comp;

/**
 * Defines the control contract for component models: lifecycle release in three strengths
 * (disposeControl, disposeMeControl, disposeHierarchyControl), named child management, and a
 * parent link.
 */
public interface SLControllerIF {

    /**
     * Invoked when a new component model is created. Override to
     * implement any necessary initialization.
     */
    public void initializeControl();


    /**
     * Releases whatever resources are associated with this model.
     * Subclasses should override this to provide the necessary
     * clean up. Unlike the {@link SLComponentModel#dispose() dispose()} method, this
     * method performs a thorough clear up of all resources, and does not assume
     * that the component model can be reactivated later.
     */
    public void disposeMeControl();

    /**
     * Releases the resources associated with this model.
     */
    public void disposeControl();

    /**
     * Recursively disposes the children of the component model. This
     * method should be called only when the component model itself is fully removed.
     */
    public void disposeHierarchyControl();

    /**
     * Fetches the child component identified with the specified name.
     *
     * @param key The name associated with the child component model.
     * @return The requested child component, or <CODE>null</CODE>
     * if it is not found.
     */
    public SLComponentModel getChild(String key);

    /**
     * Associates a specified component model with a given name.
     *
     * @param key The name associated with the component model.
     * @param component The component model to be inserted.
     */
    public void addChild(String key, SLComponentModel component);

    /**
     * Is supplied component a child?
     *
     * @param id The name of the candidate component
     * @return true if a child
     */
    public boolean isChild(String id);

    /**
     * Tells whether there are any children.
     *
     * @return true if there are children
     */
    public boolean hasChildren();

    /**
     * Returns the children.
     *
     * @return An array of the children
     */
    public Object[] getChildrenObjects();

    /**
     * Removes the given child component.
     *
     * @param key The component to remove.
     */
    public void removeChild(SLComponentModel key);

    /**
     * Sets the parent component.
     *
     * @param parent Parent component model.
     */
    public void setParent(SLComponentModel parent);

    /**
     * Returns the parent component.
     *
     * @return Parent component model.
     */
    public SLComponentModel getParent();


}
