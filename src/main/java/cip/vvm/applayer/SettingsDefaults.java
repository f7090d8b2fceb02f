package cip.vvm.applayer;

/**
 * The user preference values in force until the user or the phone cache sets others.
 */
public class SettingsDefaults
{
    /**
     * GuinnessAndTNPPhone.getSortOrder returns this for any cached value other than "Urgent".
     */
    public static final SortOrder SORT_ORDER = SortOrder.SORT_CHRONOLOGICAL;
    public static final MsgDeleteType DELETE_TYPE = MsgDeleteType.DELETETYPE_SYSTEM_DEFAULT;

    private SettingsDefaults()
    {
    }
}
