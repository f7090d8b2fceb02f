package cip.headset;

import cip.l10n.PhraseTags;

/**
 * Equalizer of the Sunkist headsets and dongles, adjusted with the HeadsetAdjustFullDisplay.
 * 
 */
public class HeadsetSunkistEqualizerModel extends HeadsetAdjustModel
{
	public HeadsetSunkistEqualizerModel(HeadsetController hc)
	{
		// The level runs from VOICE (0) to CINEMA (2) and starts from the controller's current EQ value.
		super(PhraseTags.getPhraseText(5338), hc, hc.getEq(), HeadsetController.HEADSET_EQUALIZATION_CINEMA);
	}
	
	/**
	 * The chosen level is saved through setEqTuning. The next model starts from whatever getEq
	 * then returns.
	 */
	protected void saveSettings(int value) 
	{
		headsetController.setEqTuning(value);
	}
}
