package cip.sidecar;

/**
 * The event that NativeSideCarManager.waitForCallback() hands back. The native side creates it and
 * fills the fields: eventNumber is one of the NativeSideCarCallback codes, uData and sData carry
 * the event's numeric and string data.
 */
final class SidecarCallback
{
    /**
     * No constructor or accessors are declared; the fields are package-private.
     */
    int eventNumber;
    int uData;
    String sData;
}
