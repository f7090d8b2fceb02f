package cip.webdiag;

import cip.app.INotifier;
import cip.app.Notification;
import cip.io.FileWriter;
import cip.sys.SystemManager;
import cip.util.XmlUtil;
import cip.xml.XmlFrameableImpl;

/**
 * Writes the &lt;Notify&gt; element: the text of the first notification set after the prompt
 * slot, or empty.
 */
public final class NotifyElement extends XmlFrameableImpl {

	protected void printTagName(FileWriter fw) {
		fw.print("Notify");
	}

	protected void printValue(FileWriter fw) {
		Notification[] notifications = ((INotifier) SystemManager.getService(INotifier.class)
				.getInterface(INotifier.class)).getNotifications();
		// Starts at 1 because slot 0 holds the prompt, which PromptElement writes. Only the first
		// non-null notification is printed.
		for (int i = 1; i < notifications.length; i++) {
			if (notifications[i] != null) {
				fw.print(XmlUtil.encode(notifications[i].getText()));
				break;
			}
		}
	}
}
