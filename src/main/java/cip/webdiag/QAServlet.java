package cip.webdiag;

import cip.http.HttpDefs;
import cip.http.HttpMicroServlet;
import cip.http.HttpMicroServletRequest;
import cip.http.HttpMicroServletResponse;
import cip.io.FileWriter;

/**
 * Base of the servlets that answer a GET query with an XML document. Subclasses write the
 * document in doQAGet; POST requests are not served.
 */
public abstract class QAServlet extends HttpMicroServlet {

	public abstract void doQAGet(FileWriter writer);

	public void doGet(HttpMicroServletRequest rq, HttpMicroServletResponse rs) {
		// The content type is set before the document is written; status and error are set only
		// after doQAGet returns.
		FileWriter writer = rs.getFileWriter();
		rs.setContentType(HttpDefs.eRpDataTypeXml);
		doQAGet(writer);
		rs.setStatus(HttpDefs.eWcRequestComplete);
		rs.setError(0);
	}

	/**
	 * A POST gets no content type, status or document from this servlet.
	 */
	public void doPost(HttpMicroServletRequest rq, HttpMicroServletResponse rs) {
		// POST requests are ignored
	}
}
