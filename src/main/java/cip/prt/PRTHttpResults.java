package cip.prt;

/**
 * The HTTP result of a PRT upload: the status code and the response text. Filled by the native
 * uploader; a new instance holds no result (code 0, empty text).
 */
public class PRTHttpResults {

	/**
	 * Code 0 and empty text mean the native uploader filled nothing in; 0 is not a real HTTP
	 * status.
	 */
	private int httpRc = 0;
	private String httpResult = "";

	public PRTHttpResults() {
	}

	public int getHttpRc() {
		return httpRc;
	}

	public void setHttpRc(int httpRc) {
		this.httpRc = httpRc;
	}

	public String getHttpResult() {
		return httpResult;
	}

	public void setHttpResult(String httpResult) {
		this.httpResult = httpResult;
	}
}
