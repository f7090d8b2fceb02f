package cip.callui;

import cip.app.AppSoftkeyFeature;
import cip.app.Feature;
import cip.app.FeatureSetOperator;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

public class CallsPageModel extends SLMenuModel implements CallUiChildIF
{

    public static final String pageId = "SessionList";

    /**
     * Creates a new instance of the <code>CallsPageModel</code> class.
     */
    public CallsPageModel()
    {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(1534));
        setPrompt("");

    }

    /**
     * sets the model list with the latest list of calls.
     */
    private void updateCallList()
    {

		// The current list is emptied before the new one is set, so the session list of the call
		// model is asked for again and not reused.
		getList().get().clear();
		setList(CallUi.getCallUIModel().getSessionsList());
		notifyUpdateToView(FIELD_REPLACE_LIST);
		SessionItemModel session;
		// This assumes line mode always returns a selected session; a null value would fail on the
		// next line.
		session = CallUi.getCallUIModel().getLineMode().getSelectedSession();
		// The selection stays on the line-mode session only if that session is in the list;
		// otherwise the first entry is selected.
		if (session.showInCallsList())
		{
			setSelectedIndex(session.getIndex());
		} else
		{
			setSelectedIndex(0);
		}
    }

    /***
     * Loads the current list of calls.
     */
    protected void initialize()
    {
        updateCallList();
    }

    /**
     * Performs the default action for the selected Session.
     */
    public void performDefaultAction()
    {
        Object selectedObject = getSelectedEntry();
        if (selectedObject instanceof SessionItemModel)
        {
            // The page is closed before the action runs, so the action works with the page already
            // removed.
            closeFeature(true);
            CallUi.getCallUIModel().getSessionHandler().performDefaultAction((SessionItemModel) selectedObject);
        }
    }

    /**
     * Returns the features of this model.
     * 
     * @return a <code>Feature</code> array.
     */
    protected Feature[] getFeatures()
    {
        SessionItemModel sessionItem = (SessionItemModel) getSelectedEntry();
        Feature[] sessionFeatures = null;
        if (sessionItem != null)
        {
            sessionFeatures = sessionItem.getFeatures();
        }
        // A null feature array, when nothing is selected, is still passed here, so the Back
        // feature is added even to an empty set.
        FeatureSetOperator operator = new FeatureSetOperator(sessionFeatures);
        try
        {
            operator.addFirst(Features.createBackFeature());
        } catch (Exception e)
        {
            CallUiHelper.debug(getClass().getName(), "modify", e.getMessage());
        }
        return operator.getFeatureSet();
    }

    /**
     * Performs the defined action when a feature exposed by this model is invoked.
     * 
     * @param feature
     *            the <code>Feature</code> object that was invoked.
     * @param index
     *            default action (used in the ListView)
     */
    protected void featureInvoked(Feature feature, int index)
    {
        // Cancel and Back only close the page, and plain softkey features are deferred; any other
        // feature goes to the session handler and then closes the page.
        if ((feature.getData().equals(Features.CANCEL)) || (feature.getData().equals(Features.BACK)))
        {
            closeFeature(true);
        } else if (feature.getClass().equals(AppSoftkeyFeature.class))
        {
            deferFeature(feature, index);
        } else
        {
            CallUi.getCallUIModel().getSessionHandler()
                    .invokeSessionFeature(feature, index, (SessionItemModel) getSelectedEntry());
            closeFeature(true);
        }
    }

    /**
     * looks for session in the list
     * 
     * @param sessionId
     * @return the list index of the session, or -1 if it is not in the list
     */
    private int lookForSession(int sessionId)
    {
        int call = -1;
        for (int i = 0; i < getSize(); i++)
        {
            SessionItemModel session = (SessionItemModel) getListItem(i);
            // Sessions are matched by call number, and the first match wins.
            if (sessionId == session.getCallNumber())
            {
                call = i;
                break;
            }
        }
        return call;
    }

    /**
     * removeSession from the list takes index of list to remove the session.
     * 
     * @param index
     */
    private void removedSession(int index)
    {
        if (index >= 0)
        {
            // Removing the last session closes the whole page, not leaving an empty list on
            // screen.
            if (getSize() == 1)
            {
                closeFeature(true);
            } else
            {
                removeListItem((SessionItemModel) getListItem(index), true);
                notifyUpdateToView(FIELD_REPLACE_LIST);
            }
        }
    }

    /**
     * Notifies when the call feature has changed looks for session and either removes if the state is inactive or
     * update is made if transition is found
     * 
     * @param sessionId
     *            Identifier of a session.
     * @param feature
     *            call feature to be updated
     * 
     * @see cip.callagent.CallFeature
     */
    public void callFeatureChanged(int sessionId, CallFeature feature)
    {
        int index = lookForSession(sessionId);
        int state = feature.getState();
        if (index >= 0)
        {
            // A known session that turns inactive is removed; any other state change of a known
            // session only refreshes the view.
            if (state == CallControlState.INACTIVE.getId())
            {
                removedSession(index);
            } else
            {
				notifyUpdateToView(FIELD_LIST);
            }

        } else if (state == CallControlState.CONNECTED.getId())
        {
            closeFeature(true);
        } else if (state == CallControlState.OFFHOOK.getId())
        {
            closeFeature(true);
        } else
        {
            SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(sessionId));
            // A session not shown here that starts dialing, ringing out, proceeding or has FAC/CMC
            // enabled also closes the page; an unknown session is ignored.
            if ((session != null)
                    && (session.isFacCmcEnabled() || state == CallControlState.DIALING.getId()
                            || state == CallControlState.RINGOUT.getId() || state == CallControlState.PROCEEDING
                            .getId()))
            {
				closeFeature(true);
            }
        }
    }

    public void selectFeatureSet(int index, Feature[] masked)
    {
        // The index and masked arguments are unused, and the features are always rebuilt from the
        // current selection.
        setDynamicFeatures(getFeatures());
    }

    /**
     * removes the model list
     */
    public void closeFeature(boolean fromFeatureHandler)
    {
        removeMe();

    }

    public boolean sessionKeyEvent(int keyEvent, int sessionId)
    {
        return false;
    }

    public boolean callControlKeyEvent(int keyEvent)
    {
        return false;
    }

    public void oneSecondTick()
    {
		notifyUpdateToView(FIELD_LIST);
    }

    public void sessionListFiltered(int filter)
    {
        updateCallList();
    }

    public void alertShowing(boolean alertShowing)
    {
        // The highlight is kept off while an alert is showing and turned back on when it goes
        // away.
        if (alertShowing)
            highlited = false;
        else
            highlited = true;

    }

}
