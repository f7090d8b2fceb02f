package cip.wlan;

/**
 * A message shown instead of connecting when the sign-in input is not valid.
 */
public class WlanAlert {

	/**
	 * The text of the message; it cannot change after construction.
	 */
	private final String content;

	public WlanAlert(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
