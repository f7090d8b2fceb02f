/*
 * Registers the video preview application. On load it builds an overview container shown on a
 * full-screen display; when invoked while inactive it creates a preview model with its view and
 * puts it on top, then raises the application.
 */
package cip.video;

import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;

public class VideoPreview extends SLApplication {

	/**
	 * Feature under which the application is registered; getApplicationFeature returns it.
	 */
	private SLApplicationFeature feature = 
		new SLApplicationFeature("VideoPreview", 2, true, 0, null, 0);

	protected boolean myAppLoad() {
		theTaskContainer = new OverviewModel(this, null);
	    overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
	    overviewModel = (OverviewModel) theTaskContainer;
	    theTaskContainer.initialize();
		return true;
	}

	protected void myAppUnload() {
	}

	protected String getResourceName() {
		return null;
	}

	protected SLApplicationFeature getApplicationFeature() {
		return feature;
	}

	protected void featureInvoked(Feature feature, int index) {

		// A new preview is built only when the application is inactive; raise runs on every
		// invocation.
		if (isActive() == false) {

			VideoPreviewModel child = new VideoPreviewModel();
			SLComponentView childView = new SLComponentView(child, new VideoPreviewDisplay(""));
			
			overviewModel.setTopComponent(child);

		}
		raise();

	}

	protected void setHelpIds() {
		
	}

	protected Object getDynamicFeatureBundle() {
		return null;
	}

	public int getBundleId() {
		return 0;
	}
}
