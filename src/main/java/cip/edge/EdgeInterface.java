package cip.edge;

/**
 * provide interface for EdgeApp to communicate with Edge proxy
 *
 */
public interface EdgeInterface {

	// Edge constants
	public static final int EDGE_TOAST_FAILED = 0;
	/**
	 * The toast types are consecutive values starting at 0: failed=0, connecting=1, connected=2,
	 * bypass=3.
	 */
	public static final int EDGE_TOAST_CONNECTING = EDGE_TOAST_FAILED + 1;
	public static final int EDGE_TOAST_CONNECTED = EDGE_TOAST_CONNECTING + 1;
	public static final int EDGE_TOAST_BYPASS_TFTP = EDGE_TOAST_CONNECTED + 1;

	/**
	 * These are error numbers passed to notify(). They are not toast types, and 1 overlaps with
	 * EDGE_TOAST_CONNECTING.
	 */
	public static final int EDGE_NOTIFY_AUTH_FAILURE = 1;
	public static final int EDGE_NOTIFY_409_ERROR = 114;
	public static final int EDGE_NOTIFY_407_ERROR = 110;
	public static final int EDGE_NOTIFY_401_ERROR = 108;
	public static final int EDGE_NOTIFY_403_ERROR = 109;
	public static final int HURON_CFG_CORRUPT_ERROR = 167;
	/**
	 * open Edge app, pop up Huron, Edge or Edge Refresh Token error page according
	 * state
	 */
	public void openEdgeApp();
	
	/**
     * open Onboard selection page.
     */
    public void openOnboardSelection();

	/**
	 * launch the migration app
	 */
	public void sendMigrationUrl();
	
	/**
	 * notify edge state to app. Might be changes in app state, error reason or
	 * activation progress.
	 * 
	 * @param edgeState the edge state
	 */
	public void updateEdgeState(int edgeState);

	/**
	 * display Huron or Edge toast according to the state
	 * 
	 * @param toastType
	 *            TOAST type
	 */
	public void startEdgeToast(int toastType);

	/**
	 * close HEDGE app
	 */
	public void closeApp();

	/**
	 * notify huron or edge service mode
	 * 
	 * @param errorNbr
	 *            error code
	 */
	public void notify(int errorNbr);

	/**
	 * if EdgeApp is running
	 * 
	 * @return boolean
	 */
	public boolean isLoginWindowRunning();
	
	/**
	 * if EdgeApp is showing login window in front
	 * 
	 * @return boolean
	 */
	public boolean isLoginWindowShowing();
}
