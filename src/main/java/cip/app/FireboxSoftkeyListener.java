package cip.app;

/**
 * Is told when a softkey's feature changes and when a softkey is invoked.
 */
public interface FireboxSoftkeyListener
{
	void softkeyChanged(FireboxSoftkey softkey);

	/**
	 * Called after the feature's onInvoke has run, and only for reasons the feature wanted.
	 */
	void softkeyInvoked(FireboxSoftkey softkey);
}
