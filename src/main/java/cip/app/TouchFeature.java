package cip.app;

import cip.userio.TouchEvent;

/*
 * Wraps a TouchEvent together with the id of the page it belongs to.
 */
public class TouchFeature extends ApplicationFeature {
	private String pageId;
	private TouchEvent event;
	
	public TouchFeature(String pageId, TouchEvent event) {
		// The feature name is the event target as a string; a null event throws
		// NullPointerException.
		super("" + event.getTarget(), true, 0, null);
		this.pageId = pageId;
		this.event = event;
	}
	
	/*
	 * Returns the id of the page this feature belongs to.
	 */
	public String getPageId() {
		return pageId;
	}
	
	public TouchEvent getTouchEvent() {
		return event;
	}
}
