/*
 * Full-screen display that passes app resume on to its view's processResume.
 */
package cip.comp;

public class SLListFullDisplay extends SLFullDisplay {

	public SLListFullDisplay(String name) {
		super(name);
	}

	protected void onResumeApp() {
		getView().processResume();
	}

}
