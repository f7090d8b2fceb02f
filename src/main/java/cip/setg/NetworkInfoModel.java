/*
 * Shows a multi-line network status text as list rows, one per newline-separated line, and
 * refreshes it every 2000 ms through a Timer. Timer callbacks arrive through a proxy subscribed in
 * activated and dropped in deactivated. pauseMe cancels the timer, resumeMe recreates or re-arms
 * it, and dispose cancels it. Each refresh fetches new text and either rebuilds the list or
 * updates changed rows in place.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.ListIterator;

import java.util.StringTokenizer;

/**
 * Network information display, refreshed every two seconds while active.
 * Index numbers are not shown.
 */
public class NetworkInfoModel extends LogListModel {


	//Timer variables
	private ITimerListener.Dispatcher theTimerDispatcher;
	private Timer theTimer;
	private ITimerListener.Proxy timerProxy;

	private static final String pageId = "NetworkInfo";
    private Feature[] myFeatureSet;

    public NetworkInfoModel() {
        super(pageId, null);
        this.setShowIndex(false);
    }

    protected void initialize() {
		super.initialize();

		ITimerListener timerListener = new ITimerListener() {

			public void timerFired(Timer timer) {
				// A fire is ignored unless the timer still reports running, so a callback that
				// arrives after cancel does not refresh.
				if (theTimer.getIsRunning()) {
					NetworkInfoModel.this.updateNetworkInfo();
				}
			}

			public void timerCanceled(Timer timer) {
			}
		};
		this.theTimerDispatcher = new ITimerListener.Dispatcher(timerListener);

		setTitle(PhraseTags.getPhraseText(5228));
		setPrompt(PhraseTags.getPhraseText(5228));

		//setup features
		myFeatureSet = new Feature[1];
		myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
		setDynamicFeatures(getFeatures());

	}
	

	protected void dispose() {
		if (theTimer != null) {
			theTimer.cancel();
			// Setting the timer to null makes a later activated or resumeMe create a new one.
			theTimer = null;
		}

		super.dispose();
	}


	/**
	 * pause the this model
	 */
	protected void pauseMe() {
		if (theTimer != null) {
			theTimer.cancel();
		}
		super.pauseMe();
	}


	
	/**
	 * resume the this model after the model has been paused
	 */
	protected void resumeMe() {
		if (this.theTimer == null) {
			this.theTimer = new Timer(this.timerProxy, 2000, "NetworkInfoModel");
		}
		else {
			// An existing timer is re-armed with the same 2000 ms interval instead of being
			// replaced.
			this.theTimer.setInterval(2000);
		}

		super.resumeMe();
	}


    protected void deactivated() {
		// This runs only while subscribed; clearing timerProxy here lets activated subscribe
		// again.
		if (this.timerProxy != null) {
			if (this.theTimer != null) {
				this.theTimer.cancel();
				this.theTimer = null;
			}
			getApplicationProxy().unsubscribe(this.timerProxy);
			this.timerProxy = null;
		}

		super.deactivated();
	}


    /**
     * Subscribes again if deactivated dropped the subscription, then starts or restarts the
     * 2000 ms refresh.
     */
    protected void activated(int navigationState) {
		super.activated(navigationState);
		if (this.timerProxy == null) {
			this.timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(
					ITimerListener.FAMILY, this.theTimerDispatcher);
		}

		if (this.theTimer == null) {
			this.theTimer = new Timer(this.timerProxy, 2000, "NetworkInfoModel");
		}
		else {
			this.theTimer.setInterval(2000);
		}
	}

    protected void updateNetworkInfo() {
        String networkInfo;
        String ml;
        Object obj;
        String fromNet;
        networkInfo = this.getText();
        StringTokenizer stringTokens = new StringTokenizer(networkInfo, "\n");

        int numLines = this.getSize();
        // A changed line count forces a full rebuild; for example, 4 rows and 5 lines of text
        // rebuild the list from createMenuItems.
        if (numLines != stringTokens.countTokens()) {
            this.setMenuItems(this.createMenuItems());
        } else {
            ListIterator iterator = getList().look().listIterator();
            boolean modelsChanged = false;
            // When the counts are equal, row i is compared with line i, and both its label and
            // value are overwritten when they differ.
            for (int i = 0; i < numLines; i++) {
                obj = iterator.next();
                ListItemModel model = (ListItemModel) obj;
                ml = model.getLabelValue();
                fromNet = stringTokens.nextToken();
                if (!ml.equals(fromNet)) {
                    model.setLabel(fromNet);
                    model.setLabelValue(fromNet);
                    modelsChanged = true;
                }
            }
            // The view is notified once, and only if at least one row changed.
            if (modelsChanged) {
                this.notifyUpdateToView(FIELD_LIST);
            }

        }
    }








    protected void featureInvoked(Feature feature, int invokeType) {
        super.featureInvoked(feature, invokeType);

    }

    protected Feature[] getFeatures() {
        return (myFeatureSet);
    }


    public String getText() {
        // A new NetworkInfoStatus is created on each call rather than kept between refreshes.
        NetworkInfoStatus networkInfoStatus = new NetworkInfoStatus();
        return networkInfoStatus.getNetworkInfoString();
    }

}
