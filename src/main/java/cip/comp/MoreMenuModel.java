/*
 * Context menu model created with super(true); activating any entry only marks the menu as
 * highlighted and opened, with the entry index traced on the way in and out.
 */
package cip.comp;

public class MoreMenuModel extends SLContextMenuModel {

	public MoreMenuModel() {
		super(true);
	}
	
    protected void activated (int newIndex) {
        TraceDefaults.debug(this.getClass().getName(),"activated",
                            "activated entry:"+newIndex+" enter");
        
        highlited = true;
        opened = true;
        
        TraceDefaults.debug(this.getClass().getName(),"activated",
                            "activated entry:"+newIndex+" exit");
        
    }
}
