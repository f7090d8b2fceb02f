/*
 * Pushes a video session's state to a Qt page: the page label, the session and banner JSON, and a
 * primary label with duration text. setView must run before setData or update, because both read
 * the model it takes from the view. update sends the three model field events to the matching
 * refresh and passes any other event to the superclass.
 */
package cip.video;

import cip.callui.SessionItemModel;
import cip.comp.Banner;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.qt.QtProvider;

public class VideoFullScreenDisplay extends SLFullDisplay
{
	private static final String SIGNAL_SELFVIEW_TOGGLED = "selfviewToggled";

	private VideoFullScreenModel model;

	public VideoFullScreenDisplay(String labelname)
	{
		super(labelname);
	}

	public void setView(SLComponentView view)
	{
		super.setView(view);
        model = (VideoFullScreenModel)view.getModel();
	}

	protected void setData()
	{
		setPageLabel(model.getPageLabel ());

		updateSession ();
		updateDuration ();
	}

	private void updateSession ()
	{
		SessionItemModel sessionItem = model.getSessionItem ();

		String sessionJsonString = sessionItem.getSessionJsonString ();
		QtProvider.setPageSessionModel (getPageId(), sessionJsonString);

		Banner banner = model.getPageBanner ();
		// The banner is optional; without one, no page information is sent.
		if (banner != null)
		{
			QtProvider.setPageInformation (getPageId(), banner.makeJsonObject ().toJSONString ());
		}
	}

	private void updateDuration ()
	{
		SessionItemModel sessionItem = model.getSessionItem ();

		// A primary label P and duration text D give the dynamic label "P - D".
		String durationName = sessionItem.getPrimaryLabel ()
						+ " - " + sessionItem.getDuration (true);

		QtProvider.setPageDynamicLabel (getPageId(), durationName);

		String durationJsonString = sessionItem.getDurationJsonString (0);
		QtProvider.setPageSessionModel (getPageId(), durationJsonString);
		
		// The session JSON is sent again after the duration JSON, so both setData and a duration
		// event leave the session model as the last one pushed.
		updateSession ();
	}

	private void updateSelfviewToggled ()
	{
		QtProvider.postPageSignal (getPageId(), SIGNAL_SELFVIEW_TOGGLED);
	}

	public void update(int event)
	{
		switch (event)
		{
		case VideoFullScreenModel.FIELD_SESSION:
			updateSession ();
			break;

		case VideoFullScreenModel.FIELD_DURATION:
			updateDuration ();
			break;

		case VideoFullScreenModel.FIELD_SELFVIEW_TOGGLED:
			updateSelfviewToggled ();
			break;

		default:
			super.update(event);
		}
	}
}
