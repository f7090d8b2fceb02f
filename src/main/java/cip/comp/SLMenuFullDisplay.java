/*
 * Full-screen display for menus, adding only a name-passing constructor.
 */
package cip.comp;

public class SLMenuFullDisplay extends SLFullDisplay {

	public SLMenuFullDisplay(String name) {
		super(name);
	}

}
