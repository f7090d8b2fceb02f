package cip.webdiag;

import cip.app.INotifier;
import cip.app.Notification;
import cip.io.FileWriter;
import cip.sys.SystemManager;
import cip.util.XmlUtil;
import cip.xml.XmlFrameableImpl;

/**
 * Writes the &lt;Prompt&gt; element: the text of the prompt notification (slot 0), or empty.
 */
public final class PromptElement extends XmlFrameableImpl {

	protected void printTagName(FileWriter fw) {
		fw.print("Prompt");
	}

	protected void printValue(FileWriter fw) {
		Notification[] notifications = ((INotifier) SystemManager.getService(INotifier.class)
				.getInterface(INotifier.class)).getNotifications();
		// The length check covers an empty array. A missing prompt leaves the element empty.
		if (notifications.length > 0 && notifications[0] != null) {
			fw.print(XmlUtil.encode(notifications[0].getText()));
		}
	}
}
