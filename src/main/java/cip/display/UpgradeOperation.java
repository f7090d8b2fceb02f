package cip.display;

/*
 * Keeps track of the type of phone upgrade operation which was invoked.
 *
 */
enum UpgradeOperation
{
    /**
     * The start and stop operations come in pairs, one pair for the phone and one for the KEM.
     */
    START_PHONE_UPGRADE, STOP_PHONE_UPGRADE,
    START_KEM_UPGRADE, STOP_KEM_UPGRADE;
};
