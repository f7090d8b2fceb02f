/*
 * Integer codes for list item kinds; the speed menu builds its items with TYPE_RADIOBUTTON.
 */
package cip.accessibility;

public class ListItemTypeAccessibility {
	
	public static final int TYPE_NODEFAULT = 0;
	public static final int TYPE_TOGGLE = 1; 
	public static final int TYPE_RADIOBUTTON = 2;
    
}
