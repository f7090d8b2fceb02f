/*
 * Shows a list of WLAN statistics that refreshes on a timer, with one row per localized name
 * paired with a value read from a NativeWlanInfoProperty. initialize wraps a timer listener in
 * m_dispatcher, and activated subscribes that dispatcher to get m_proxy and then starts a Timer
 * with an interval of 1000 on it. Each firing rebuilds the text, rebuilds or refreshes the rows,
 * and closes the page once SettingsMediator.enableWiFiMenuItem() returns false. pauseMe cancels
 * the timer and resumeMe restarts it, deactivated drops the subscription, and dispose cancels and
 * discards the timer.
 */
package cip.setg;

import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.NativeWlanInfoProperty;
import cip.sys.ITimerListener;
import cip.sys.Timer;

import java.util.StringTokenizer;

public class WlanStatisticsModel
    extends cip.comp.LogListModel
{

  public WlanStatisticsModel()
  {
    super(pageId, null);
    setShowIndex(false);
  }


  protected void deactivated()
  {
    // Clearing m_proxy makes the next activated subscribe again. The timer itself is left alone
    // here.
    if (this.m_proxy != null) {
      this.getApplicationProxy().unsubscribe(this.m_proxy);
      this.m_proxy = null;
    }
    super.deactivated();
  }

  protected void dispose()
  {
    if(m_timer != null)
    {
      m_timer.cancel();
      m_timer = null;
    }
    super.dispose();
  }
  
  protected void activated(int index) 
  {
    super.activated(index);
    
    // A new subscription produces a new proxy, so any timer bound to the previous proxy is
    // cancelled and dropped; the block below then builds a fresh Timer on the new proxy.
    if (this.m_proxy == null) {
      this.m_proxy = (ITimerListener.Proxy) this.getApplicationProxy().subscribe(ITimerListener.FAMILY, m_dispatcher);
      if (m_timer != null) {
        m_timer.cancel();
        m_timer = null;
      }
    }
    
    // A missing timer is created; an existing one, for example after pauseMe cancelled it, is
    // restarted with the same interval.
    if (m_timer == null) {
      m_timer = new Timer(m_proxy, 1000, timerName);
    } else {
      m_timer.setInterval(1000);
    }
    
  }

  protected void pauseMe()
  {   
    if(m_timer != null)
    {
      // m_timer is kept rather than nulled, so resumeMe takes the setInterval path and reuses it.
      m_timer.cancel();
    }
    super.pauseMe();
  }

  protected void resumeMe()
  {
    // Same create-or-restart rule as in activated, using whatever m_proxy currently holds.
    if (m_timer == null) {
      m_timer = new Timer(m_proxy, 1000, timerName);
    } else {
      m_timer.setInterval(1000);
    }
  }

  protected void initialize()
  {
    super.initialize();
    ITimerListener timerListener = new ITimerListener () 
    {
      public void timerFired(Timer timer)
      {
        // Work is skipped whenever m_timer does not report itself running.
        if (m_timer.getIsRunning() == true)
        {
          updateWlanStats();
          // Once the WiFi menu item is no longer enabled, the page removes itself after this last
          // refresh.
          if(!SettingsMediator.enableWiFiMenuItem())
          {
             removeMe();
          }
        }
      }

      public void timerCanceled(Timer timer) 
      {
      }
      
    };

    // activated subscribes this dispatcher, so it must exist before the page is first activated.
    m_dispatcher = new ITimerListener.Dispatcher (timerListener);
    setTitle(PhraseTags.getPhraseText(3814));
    // The feature set is built once, and getFeatures returns this same array each time.
    m_featureSet = new Feature[1];
    m_featureSet[0] = Features.createApplicationFeature(
        Features.EXIT);
    setDynamicFeatures(getFeatures());
  }
  
  protected void featureInvoked(Feature f, int index)
  {
    // CLEAR resets the native statistics; every other feature goes to the base class.
    if (f.getData().equals(Features.CLEAR))
    { 
      theWlanStatsProperty.clear();
    }
    else 
    {
      super.featureInvoked(f, index);
    }
  }

  protected Feature[] getFeatures()
  {
    return m_featureSet;
  }
    
  protected void updateWlanStats()
  {
    // getText yields one "name|value" line per statistic, so the token count is the row count.
    // With 19 names there are 19 tokens. If that differs from getSize(), the rows are rebuilt with
    // createMenuItems; otherwise they are refreshed in place.
    String newItems = getText();
    StringTokenizer tokenizer = new StringTokenizer(newItems,"\n");
    if (this.getSize() != tokenizer.countTokens()) 
    {
      this.setMenuItems(createMenuItems());
    } 
    else 
      updateMenuItems();
  }
  
  public String getText()
  {
    StringBuffer textBuf = new StringBuffer();
    String value = null;
    int i=0;      
    int stats = 0;
    
    // Names are looked up on the first call only and cached for later refreshes.
    if (wlanStatsNames == null)
    {
      wlanStatsNames = getWlanStatsNames();
    }
    
    // A failed update is only logged to standard output, and the loop below still reads the
    // property's values.
    try {
      theWlanStatsProperty.update();
    }
    catch(Exception e)
    {
      System.out.println("Exception in NativeWlanInfoProperty.update()");
    }
    
    // i and stats advance together, so statistic k is paired with name k. A null value is shown as
    // "00000000", so a name A with no value gives the line "A|00000000".
    while (i<wlanStatsNames.length)
    {
      value = theWlanStatsProperty.getValue(stats);      
      if(value==null)
        value = "00000000";
      textBuf.append(wlanStatsNames[i]).append("|");
      textBuf.append(value);
      textBuf.append("\n");
      i++;
      stats++;      
    }
    
    return textBuf.toString();
  }
  
  /**
   * The 19 consecutive phrase ids give the names in the same order as the statistic indices 0 to
   * 18 read in getText.
   */
  private String[] getWlanStatsNames()
  {
     String names[] = new String[19];
     names[0] = PhraseTags.getPhraseText(3816);
     names[1] = PhraseTags.getPhraseText(3817);
     names[2] = PhraseTags.getPhraseText(3818);
     names[3] = PhraseTags.getPhraseText(3819);
     names[4] = PhraseTags.getPhraseText(3820);
     names[5] = PhraseTags.getPhraseText(3821);
     names[6] = PhraseTags.getPhraseText(3822);
     names[7] = PhraseTags.getPhraseText(3823);
     names[8] = PhraseTags.getPhraseText(3824);       
     names[9] = PhraseTags.getPhraseText(3825);
     names[10] = PhraseTags.getPhraseText(3826);
     names[11] = PhraseTags.getPhraseText(3827);
     names[12] = PhraseTags.getPhraseText(3828);      
     names[13] = PhraseTags.getPhraseText(3829);
     names[14] = PhraseTags.getPhraseText(3830);
     names[15] = PhraseTags.getPhraseText(3831);
     names[16] = PhraseTags.getPhraseText(3832);
     names[17] = PhraseTags.getPhraseText(3833);
     names[18] = PhraseTags.getPhraseText(3834);
     return names;
  }
  
  private ITimerListener.Dispatcher m_dispatcher;
  private Feature[] m_featureSet;
  private Timer m_timer;
  private ITimerListener.Proxy m_proxy;
  private String[] wlanStatsNames;
  private String[] wlanAcsStatsNames;
  private final static String pageId = "WlanStatistics";
  /**
   * Every Timer this page creates is given this name.
   */
  private static final String timerName = "WlanStatsModel";
  private NativeWlanInfoProperty theWlanStatsProperty = new NativeWlanInfoProperty();
}
