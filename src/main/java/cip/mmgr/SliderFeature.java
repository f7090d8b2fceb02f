package cip.mmgr;

import cip.comp.ComponentFeature;

/**********************************************************************
* Slider features have minimum, maximum and current values.
**********************************************************************
*/
public final class SliderFeature extends ComponentFeature
{
	/**
	 * Until setValues or setValuesOnly is called, the minimum, maximum, current value and type all
	 * stay at 0.
	 */
	private int    currentValue;
	private int    minValue;
	private int    maxValue;
	private int    type;

	//************************************************************************
	//   Constructor
	//************************************************************************

	/**********************************************************************
	* Constructs the SliderFeature with empty ranges. To be used only
	* if the range will be posted later with the method setValues.
	*
	* @param	label The text label visible in the user interface.
	* @param	active   true if the feature is visible.
	* @param	txId     The identifier for the feature.
	* @param	cmdObj   Commands to execute when feature is chosen.
	**********************************************************************
	*/
	public SliderFeature( String label, boolean active, int txId, Object cmdObj )
	{
		// This constructor leaves the range unset, so the slider reads 0..0 until setValues posts
		// a range.
		super( label, active, txId, cmdObj );
	}


	/**********************************************************************
	* Constructs the SliderFeature with one extra value for the base feature.
	*
	* @param	label The text label visible in the user interface.
	* @param	active   true if the feature is visible.
	* @param	txId     The identifier for the feature.
	* @param	cmdObj   Commands to execute when feature is chosen.
	* @param	currentValue
	**********************************************************************
	*/
	public SliderFeature( String label, boolean active, int txId, Object cmdObj, int currentValue )
	{
		// currentValue is handed only to the superclass, and getCurrentValue still returns 0 until
		// a setter is called.
		super( label, active, txId, cmdObj, currentValue );
	}


	/**********************************************************************
	* Constructs the SliderFeature with two extra values for the base feature.
	*
	* @param	label The text label visible in the user interface.
	* @param	active   true if the feature is visible.
	* @param	txId     The identifier for the feature.
	* @param	cmdObj   Commands to execute when feature is chosen.
	* @param	currentValue
	* @param    minValue
	**********************************************************************
	*/
	public SliderFeature( String label, boolean active, int txId, Object cmdObj,
						  int currentValue, int minValue )
	{
		// minValue is handed only to the superclass, and getMinValue still returns 0 until a
		// setter posts a range.
		super( label, active, txId, cmdObj, currentValue, minValue );
	}


	//************************************************************************
	//   Action Methods
	//************************************************************************

	/**********************************************************************
	* Resets all the values of the slider feature.
	*
	* @param	minValue  The minimum value of the slider feature
	* @param	steps     The number of values the slider feature covers
	* @param	current   The current value of the slider feature
	* @param	type      The type of the slider
	**********************************************************************
	*/
	public void setValues( int minValue, int steps, int current, int type )
	{
		this.minValue = minValue;
		// The range is inclusive, so with minValue 1 and steps 10 the maximum is 10. When steps is
		// 0 the maximum comes out below the minimum.
		this.maxValue = (steps + minValue) - 1;
		// current is stored exactly as given and is not clamped to the range.
		this.currentValue = current;

		this.type = type;

		// changed() runs before setEnabled, so the slider is enabled only after the new values are
		// in place.
		changed();
		setEnabled(true);
	}


	/**********************************************************************
	* Resets all the values of the slider feature.
	*
	* @param	minValue  The minimum value of the slider feature
	* @param	steps     The number of values the slider feature covers
	* @param	current   The current value of the slider feature
	**********************************************************************
	*/
	public void setValues( int minValue, int steps, int current )
	{
		this.minValue = minValue;
		this.maxValue = (steps + minValue) - 1;
		this.currentValue = current;

		changed();
		setEnabled(true);
	}

	/**********************************************************************
	* Resets the values of the slider feature without enabling it.
	**********************************************************************
	*/
	public void setValuesOnly( int minValue, int steps, int current )
	{
		this.minValue = minValue;
		// This overload keeps the type set earlier and does not change whether the slider is
		// enabled.
		this.maxValue = (steps + minValue) - 1;
		this.currentValue = current;

		changed();
	}


	/**********************************************************************
	* Set the current value of the SliderFeature.
	**********************************************************************
	*/
	public void setCurrentValue( int current )
	{
		// The value is not checked against minValue or maxValue.
		this.currentValue = current;

		changed();
	}


	/**********************************************************************
	* Get the current value of the SliderFeature.
	**********************************************************************
	*/
	public int getCurrentValue()
	{
		return currentValue;
	}


	/**********************************************************************
	* Get the minimum value of this SliderFeature
	**********************************************************************
	*/
	public int getMinValue()
	{
		return minValue;
	}


	/**********************************************************************
	* Get the maximum value of this SliderFeature
	**********************************************************************
	*/
	public int getMaxValue()
	{
		return maxValue;
	}


	/**********************************************************************
	* Get the type of slider
	**********************************************************************
	*/
	@Override
	public int getType()
	{
		return type;
	}


}
