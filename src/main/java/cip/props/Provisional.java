package cip.props;

/**
 * Lets a property hold a pending value apart from its committed one until commitProvisionalValue
 * or revertProvisionalValue settles it. A false from either setProvisionalValue means the value
 * was rejected and nothing was registered.
 */
public interface Provisional {

	/**
	 * This method is intended to register a value with the property. At this 
	 * point this value is simply considered provisional and the value was
	 * successfully registered, but is not yet committed. Call commitProvisionalValue()
	 * in order to safely persist this value.
	 * 
	 * @param proposedValue
	 * @return boolean false if the value was invalid and not registered.
	 */
	public boolean setProvisionalValue(Object proposedValue);

	
	/**
	 * This method is intended to register a value with the property. At this 
	 * point this value is simply considered provisional and the value was
	 * successfully registered, but is not yet committed. Call commitProvisionalValue()
	 * in order to safely persist this value.  If the commitIfNewValueSet is flagged 
	 * to true, the value will be committed if a dirty value check passes
	 * 
	 * @param proposedValue
	 * @param commitIfNewValueSet - boolean flag to indicate if commit should occur
	 * @return boolean false if the value was invalid and not registered.
	 */
	public boolean setProvisionalValue(Object proposedValue, boolean commitIfNewValueSet);
	
	
	/**
	 * This method is intended commit a provisional value. This generally occurs when
	 * the property is safe to persist or when the user explicitly indicates that this operation should
	 * occur.
	 */
	public void commitProvisionalValue();
	
	/**
	 * This method is intended to revert a provisional back to the original value.
	 */
	public void revertProvisionalValue();
	
	/**
	 * When a provisional value is returned it is not necessarily the value
	 * that will be committed to the property store. This should be left
	 * to the discretion of the property setting the value and just calling
	 * commitProvisionalValue at the appropriate time. 
	 * 
	 * @return provisionally committed property.
	 */
    public Object getProvisionalValue();

    /*
     * has a provisional value
     */
    public boolean hasProvisionalValue();    
}
