package cip.mmgr;

import cip.util.IntEnum;

/**
 * An <code>MixingMode</code> defines how a MixingParty hears multiple parties
 *
 */

public class MixingMode extends IntEnum
{
    /**
     * The name is used only by toString; equality comes from the IntEnum value.
     */
    private String name;

    /**
     * Cannot hear multiple parties
     */
    public static final MixingMode MIXING_NONE = new MixingMode("None", 0);
    /**
     * Hear audio stream with video and add outgoing audio to video in mixer
     */
    public static final MixingMode MIXING_MIX = new MixingMode("Mix", 1);
    /**
     * Hear audio stream with video and relay audio of second party
     * with video of first party
     */
    public static final MixingMode MIXING_RELAY = new MixingMode("Relay", 2);

    private MixingMode(String name, int value)
    {
	super(value);
	this.name = name;
    }

    public String toString()
    {
	return name;
    }
}
