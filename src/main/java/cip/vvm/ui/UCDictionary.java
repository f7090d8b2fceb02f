package cip.vvm.ui;

import cip.l10n.PhraseTags;

/**
 * Maps the non-delivery reason codes a server reports (such as "4.2.2") to the phrases that
 * describe them.
 */
public class UCDictionary
{
    /**
     * CODES and PHRASES are parallel arrays: the phrase for CODES[i] is PHRASES[i], so an entry
     * must be added or removed at the same position in both.
     */
    private static final String[] CODES = {
        "2.0.0", "2.0.10", "2.3.10", "5.4.6", "5.3.10", "5.7.3", "5.7.1", "5.6.5", "5.1.0",
        "5.4.4", "5.7.2", "5.2.0", "5.1.1", "4.3.2", "4.2.4", "4.2.2", "4.2.1"
    };

    private static final int[] PHRASES = {
        PhraseTags.VVM_NDR_2_0_0, PhraseTags.VVM_NDR_2_0_10, PhraseTags.VVM_NDR_2_3_10,
        PhraseTags.VVM_NDR_5_4_6, PhraseTags.VVM_NDR_5_3_10, PhraseTags.VVM_NDR_5_7_3,
        PhraseTags.VVM_NDR_5_7_1, PhraseTags.VVM_NDR_5_6_5, PhraseTags.VVM_NDR_5_1_0,
        PhraseTags.VVM_NDR_5_4_4, PhraseTags.VVM_NDR_5_7_2, PhraseTags.VVM_NDR_5_2_0,
        PhraseTags.VVM_NDR_5_1_1, PhraseTags.VVM_NDR_4_3_2, PhraseTags.VVM_NDR_4_2_4,
        PhraseTags.VVM_NDR_4_2_2, PhraseTags.VVM_NDR_4_2_1
    };

    private UCDictionary()
    {
    }

    /**
     * @return the phrase id for the reason code, or -1 if the code is unknown
     */
    public static int getIndex(String reasonCode)
    {
        for (int i = 0; i < CODES.length; i++) {
            // Calling equals on the stored code means a null reasonCode matches nothing and gets
            // -1.
            if (CODES[i].equals(reasonCode)) {
                return PHRASES[i];
            }
        }
        return -1;
    }
}
