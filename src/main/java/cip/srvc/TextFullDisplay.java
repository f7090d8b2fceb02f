package cip.srvc;

import cip.app.KeypadKey;

/**
 * <code>TextFullDisplay</code> will display a text only screen.
 */
public class TextFullDisplay extends XsiFullDisplay {

  /**
   * Constructor
   *
   * @param theBytes The body of the full display body.
   */
  public TextFullDisplay(final String theBytes) {
    super(theBytes);
    // start from the first entry
    selectedEntry = 0;

  }

  /**
   * Dummy implementation.
   * @param theKey KeypadKey
   */
  public void processKeyDown(KeypadKey theKey) {

  }

  protected void next() {
    if(theTimer != null && theTimer.getIsRunning()) {
      theTimer.cancel();
    }

    // selectedEntry is capped at 10000 and is not checked against the actual list size.
    if(selectedEntry < 10000) {
      selectedEntry++;
      view.getModel().setSelectedIndex(selectedEntry, false);
    }

  }

  protected void previous() {
    if(theTimer != null && theTimer.getIsRunning()) {
      theTimer.cancel();
    }

    // At 0 this still decrements, so the selection can reach -1.
    if(selectedEntry >= 0) {
      selectedEntry--;
      view.getModel().setSelectedIndex(selectedEntry, false);
    }

  }
}
