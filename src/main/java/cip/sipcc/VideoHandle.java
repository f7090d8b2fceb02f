package cip.sipcc;

/**
 * The video state of an observed call: the video availability (direction) reported by call
 * control and the resolutions of the received and transmitted video.
 */
public class VideoHandle {

    /**
     * Handle of the calls that have had no video event; it reports no video and keeps no
     * resolution.
     */
    public static final VideoHandle NULL_VIDEO_HANDLE = new VideoHandle(null) {
        // Resolutions are ignored, so this shared handle never records one and isRxTxUpdated stays
        // false.
        public void setResolutionRx(int width, int height) {
        }

        public void setResolutionTx(int width, int height) {
        }
    };

    // one of CallFeature.CALL_VIDEO_AVAIL_*: 0 none, 1 inactive, 2 receive only, 3 normal
    private int videoAvail = 0;
    private boolean mute = false;
    private boolean castNotified = false;
    private int widthRx = 0;
    private int heightRx = 0;
    private int widthTx = 0;
    private int heightTx = 0;
    /**
     * Set once the matching resolution has been given, and never cleared.
     */
    private boolean rxUpdated = false;
    private boolean txUpdated = false;

    /**
     * @param call the call the handle belongs to
     */
    public VideoHandle(ObservedCall call) {
    }

    /**
     * A call whose video goes away after it had video counts as video muted.
     */
    public void setVideoAvail(int videoAvail) {
        // Mute turns on when video drops to 0 after a nonzero value, and stays on while it remains
        // 0. Any nonzero value clears it. For example, 3 then 0 mutes, a further 0 keeps mute, and
        // 2 clears it. A first 0 on a new handle does not mute.
        mute = (videoAvail == 0) && (this.videoAvail > 0 || mute);
        this.videoAvail = videoAvail;
    }

    public int getVideoAvail() {
        return videoAvail;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isCastNotified() {
        return castNotified;
    }

    public void setCastNotified(boolean castNotified) {
        this.castNotified = castNotified;
    }

    public void setResolutionRx(int width, int height) {
        widthRx = width;
        heightRx = height;
        rxUpdated = true;
    }

    public void setResolutionTx(int width, int height) {
        widthTx = width;
        heightTx = height;
        txUpdated = true;
    }

    public int getWidthRx() {
        return widthRx;
    }

    public int getHeightRx() {
        return heightRx;
    }

    public int getWidthTx() {
        return widthTx;
    }

    public int getHeightTx() {
        return heightTx;
    }

    /**
     * @return true once both the received and the transmitted resolution are known.
     */
    public boolean isRxTxUpdated() {
        return rxUpdated && txUpdated;
    }
}
