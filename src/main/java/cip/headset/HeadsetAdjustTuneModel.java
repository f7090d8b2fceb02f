/*
 * Equalizer adjust page with a range of 0 to 6 that saves each step as the controller's eq tuning.
 * After each step it starts headset playback, but only when the phone is idle and the ringer is
 * not active. Playback is stopped when the page is exited or paused, and only if it has not
 * already stopped.
 */
package cip.headset;

import cip.app.Feature;
import cip.base.PhoneHelper;
import cip.go4.Features;

/**
 * HeadsetAdjustTuneModel
 * 
 */
public class HeadsetAdjustTuneModel extends HeadsetAdjustModel {

	public HeadsetAdjustTuneModel(String appDisplayName, HeadsetController hc) {
		super(appDisplayName, hc, hc.getEq(), 6);
	}

	@Override
	protected void featureInvoked(Feature feature, int position) {
		Object o = feature.getData();
		if (o.equals(Features.EXIT) || o.equals(Features.BACK)) {
			stopPlay();
			removeMe();
		} else {
			super.featureInvoked(feature, position);
		}
	}

	private void startPlay() {
		if (PhoneHelper.isIDLE() && !PhoneHelper.isRingerActive()) {
			headsetController.headsetStartPlay(1);
		}
	}

	private void stopPlay() {
		if (!headsetController.headsetIsPlayStopped()) {
			headsetController.headsetStopPlay();
		}
	}

	@Override
	protected void pauseMe() {
		stopPlay();
		super.pauseMe();
	}

	@Override
	protected void turnDown() {
		super.turnDown();
		startPlay();
	}
	
	@Override
	protected void turnUp() {
		super.turnUp();
		startPlay();
	}

	@Override
	protected void saveSettings(int value) {
		headsetController.setEqTuning(value);
	}
}
