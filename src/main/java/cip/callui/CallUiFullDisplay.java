package cip.callui;

/**
 * This class abstracts rendering of this model.
 */
public class CallUiFullDisplay extends AbstractCallUiFullDisplay {


  /**
   * Creates instance of CallUiFullDisplay.
   *
   * @param resourcePrefix is used to prepend all necessary resource ids.
   */
  public CallUiFullDisplay(java.lang.String resourcePrefix) {
    super(resourcePrefix);
  }


}
