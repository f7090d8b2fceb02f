package cip.app;

import cip.userio.TextInputEvent;

/*
 * Wraps a TextInputEvent together with the id of the page it belongs to.
 */
public class TextInputFeature extends ApplicationFeature {
	private String pageId;
	private TextInputEvent event;
	
	public TextInputFeature(String pageId, TextInputEvent event) {
		// The feature name is the event target as a string; a null target gives "null", and a null
		// event throws here.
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
	
	public TextInputEvent getTextInputEvent() {
		return event;
	}
}
