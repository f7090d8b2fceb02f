package cip.app;

/**
 * A status line of an application (see ApplicationEnvironment.createStatus).
 */
public interface Status
{
	/**
	 * getText returns the text last set with setText.
	 */
	String getText();

	void setText(String text);
}
