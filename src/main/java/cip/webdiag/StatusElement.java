package cip.webdiag;

import cip.app.Status;
import cip.io.FileWriter;
import cip.sys.SystemManager;
import cip.util.XmlUtil;
import cip.xml.XmlFrameableImpl;

/**
 * Writes the &lt;Status&gt; element: the status line of the application in focus, or empty.
 */
public final class StatusElement extends XmlFrameableImpl {

	protected void printTagName(FileWriter fw) {
		fw.print("Status");
	}

	protected void printValue(FileWriter fw) {
		// Reads the application in focus when the request is served. A null status leaves the
		// element empty.
		Status status = SystemManager.getApplicationManager().getApplicationInFocus().getEnvironment().getStatus();
		if (status != null) {
			fw.print(XmlUtil.encode(status.getText()));
		}
	}
}
