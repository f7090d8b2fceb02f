/*
 * Integer codes for component kinds; the speed menu passes TYPE_SELECTION to its superclass.
 */
package cip.accessibility;

public class SLComponentTypeAccessibility {

	public static int TYPE_DEFAULT = 0;
	public static int TYPE_SELECTION = 1;  
    
}
