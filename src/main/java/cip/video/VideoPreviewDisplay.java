/*
 * Sends the preview model's selfview resolution to the Qt layer as a JSON object for this page id,
 * both on the initial setData and on each FIELD_SELFVIEW_RESOLUTION update; other updates go to
 * the superclass.
 */
package cip.video;

import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.qt.JniNativeQtApi;
import cip.util.JsonEncoder;

import java.util.ArrayList;
import java.util.List;

public class VideoPreviewDisplay extends SLFullDisplay {

	private VideoPreviewModel model;
	/**
	 * Pending JSON attributes, filled by setSelfviewResolution and emptied after each send.
	 */
	private List attributes = new ArrayList();

	public VideoPreviewDisplay(String text) {
		super(text);
	}

	public void setView(SLComponentView view) {

		super.setView(view);

		// The view's model must be a VideoPreviewModel for this cast to succeed.
		model = (VideoPreviewModel) view.getModel();
	}

	protected void setData() {
		
		setSelfviewResolution();
		updateData2Qt();
	}
	
	public void update(int updateId) {
		
		switch (updateId) {

		case PackageConstants.FIELD_SELFVIEW_RESOLUTION:

			setSelfviewResolution();
			updateData2Qt();
			break;

		default:

			super.update(updateId);
			break;
		}
	}

	private void setSelfviewResolution() {
		
		attributes.add(JsonEncoder.makeJsonAttribute("selfviewResolutionWidth", model.getSelfviewResolutionWidth()));
		attributes.add(JsonEncoder.makeJsonAttribute("selfviewResolutionHeight", model.getSelfviewResolutionHeight()));
	}
	
	private void updateData2Qt() {
		
		String jsonData = JsonEncoder.makeJsonObject((String[]) attributes.toArray(new String[0]));

		JniNativeQtApi.setVideoData(getPageId(), jsonData);
		// Cleared after each send, so the next message carries only fresh width and height values.
		attributes.clear();
	}
		
	
	
	
}
