package cip.xsi;

import cip.app.AppUri;

/**
 * An application hosting external (XSI) applications: it handles their
 * focus, minimize and close requests.
 */
public interface XsiApplicationIF
{
  /**
   * Each call names the external application by its AppUri.
   */
  void processAppRequestFocus( AppUri uri );

  void processAppReleaseFocus( AppUri uri );

  void processAppMinimize( AppUri uri );

  void processAppClose( AppUri uri );

  String getCurrentActiveExternalAppId();
}
