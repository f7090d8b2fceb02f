package cip.app;

import cip.go4.Uris;
import cip.push.UriRegistry;
import cip.userio.GestureEvent;

/**
 * Wraps a GestureEvent; invoking the gesture opens what its source stands for.
 */
public class GestureFeature extends ApplicationFeature {
	private GestureEvent event;

	public GestureFeature(GestureEvent event) {
		// Enabled, with code and state 0 and no data; only the label comes from the event.
		super(event.getLabel(), true, 0, null);
		this.event = event;
	}

	/**
	 * The active call bar opens the active call window, the favorites bar the speed dials.
	 */
	public void invokeGesture() {
		String source = event.getSource();
		// Gestures from any other source do nothing.
		if (GestureEvent.SOURCE_ACTIVE_CALL_BAR.equals(source)) {
			UriRegistry.executeUri(Uris.CALL_BAR_URI);
		} else if (GestureEvent.SOURCE_FAVORITES.equals(source)) {
			UriRegistry.executeUri(Uris.SPEED_DIAL_URI);
		}
	}
}
