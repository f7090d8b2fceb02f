/*
 * Immutable holder for one gesture: a source string, a screen area and a swipe type, each stored
 * as given by the constructor with no check against the constants declared here.
 */
package cip.userio;

public final class GestureEvent
{
	
	public static final String SOURCE_FAVORITES = "sourceSpeedDial";
	
	public static final String SOURCE_ACTIVE_CALL_BAR = "sourceActiveCallBar";

	public static final int AREA_TOP_BAR = 0;
	
	public static final int AREA_BOTTOM_BAR = 1;
	
	public static final int SWIPE_UP = 0;
	
	public static final int SWIPE_DOWN = 1;
	
	public static final int SWIPE_LEFT = 2;
	
	public static final int SWIPE_RIGHT = 3;

	public static final int SWIPE_TOP_LEFT = 4;

	public static final int SWIPE_TOP_RIGHT = 5;

	public static final int SWIPE_BOTTOM_LEFT = 6;

	public static final int SWIPE_BOTTOM_RIGHT = 7;

	public static final int SWIPE_TAP = 8;
	
	private String source;
	
	private int area;
	
	private int type;
	
	public GestureEvent(String source, int area, int type)
	{
		this.source = source;
		this.area = area;
		this.type = type;
	}
	
	public String getSource()
	{
		return source;
	}

	public int getArea()
	{
		return area;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Joins the three fields with underscores; e.g. source "sourceActiveCallBar", area 1, type 8
	 * gives "sourceActiveCallBar_1_8", and a null source gives a label starting "null_".
	 */
	public String getLabel()
	{
		return source + "_" + area + "_" + type;
	}

}
