package cip.mmgr;

import cip.util.IntEnum;

/**
 * A <code>MixingParty</code> defines which parties hear multiple mixing or relay
 * parties.
 *
 */

public class MixingParty extends IntEnum
{
    /**
     * The name is used only by toString; equality comes from the IntEnum value.
     */
    private String name;

    /**
     * Cannot hear multiple parties
     */
    public static final MixingParty MIXING_PARTY_NONE = new MixingParty("None", 0);
    /**
     * Local party hears multiple parties
     */
    public static final MixingParty MIXING_PARTY_LOCAL = new MixingParty("Local", 1);
    /**
     * Remote party hears multiple parties
     */
    public static final MixingParty MIXING_PARTY_REMOTE = new MixingParty("Remote", 2);
    /**
     * Local and Remote parties hear multiple parties
     */
    public static final MixingParty MIXING_PARTY_BOTH = new MixingParty("Both", 3);

    private MixingParty(String name, int value)
    {
	super(value);
	this.name = name;
    }

    public String toString()
    {
	return name;
    }
}
