package cip.xsi;

import cip.app.AppUri;
import cip.go4.SLApplication;
import cip.srvc.XsiOverviewModel;

/**
 * An SLApplication that forwards focus, minimize and close requests of
 * an external application to the task container, provided the request
 * targets this application's external application id.
 */
public abstract class XsiApplication
    extends SLApplication
    implements XsiApplicationIF
{

  private String externalAppId             = "";

  /**
   * boolean to identify if the externalAppId was set
   */
  private boolean externalAppIdSet = false;

  /**
   * Whether the application is idle.
   */
  protected boolean isIdle;


  /**
   * Invoked when an external application requests focus.
   */
  public final void processAppRequestFocus( AppUri uri )
  {
    // Every request is routed only when its target id equals this application's external id; an
    // unset id is the empty string.
    String targetExternalAppId = uri.getExternalAppId();
    if ( getExternalAppId().equals( targetExternalAppId ) )
    {
        ((XsiOverviewModel) (theTaskContainer)).processAppRequestFocus( uri );
    }
    else
    {
        // A mismatch is answered as an unknown application, so the caller gets a reply rather than
        // silence.
        uri.setUnKnownExternalAppResponse();
    }
  }


  /**
   *
   * Invoked when a Application needs to relinquish focus
   *
  */
  public final void processAppReleaseFocus( AppUri uri )
  {
    // A release request for another id is dropped, and unlike the other requests no
    // unknown-application response is set.
    String targetExternalAppId = uri.getExternalAppId();
    if ( getExternalAppId().equals( targetExternalAppId ) )
    {
      ((XsiOverviewModel) (theTaskContainer)).processAppReleaseFocus( uri );
    }
  }

  /**
   *
   * Invoked when a Application needs to be backgrounded
  */
  public final void processAppMinimize( AppUri uri )
  {
    String targetExternalAppId = uri.getExternalAppId();
    if ( getExternalAppId().equals( targetExternalAppId ) )
    {
      ((XsiOverviewModel) (theTaskContainer)).processAppMinimize( uri );
    }
    else
    {
        uri.setUnKnownExternalAppResponse();
    }
  }
  /**
   *
   * Invoked when a Application needs to terminate itself
   *
  */
  public final void processAppClose( AppUri uri )
  {
    String targetExternalAppId = uri.getExternalAppId();
    if ( getExternalAppId().equals( targetExternalAppId ) )
    {
       ((XsiOverviewModel) (theTaskContainer)).processAppClose( uri );
    }
    else
    {
        uri.setUnKnownExternalAppResponse();
    }
  }

  /**
  * @return The externalAppId if one is set, otherwise the application id
  * of the app data, or an empty string.
  */
  public final String getCurrentActiveExternalAppId()
    {
    String currentActiveExternalAppId = "";
    // An external id, once set, takes priority over the app data id; with neither available the
    // result is the empty string.
    if( getExternalAppId().length() > 0 )
      {
        currentActiveExternalAppId = getExternalAppId();
      }
    else if( getAppData() != null )
      {
      currentActiveExternalAppId = getAppData().getApplicationId();
      }

      return currentActiveExternalAppId;
    }

  public String getExternalAppId()
  {
      return externalAppId;
  }

  /**
   * Sets the external application id; only the first call has an effect.
   */
  public void setExternalAppId( String externalAppId )
  {
    // The flag is set before assignment and even for null or empty input, so an early call with an
    // empty id locks the empty id in for good.
    if (!externalAppIdSet)
    {
      externalAppIdSet = true;
      this.externalAppId = externalAppId;
    }
  }

  public boolean isExternalAppIdSet()
  {
      return externalAppIdSet;
  }

}
