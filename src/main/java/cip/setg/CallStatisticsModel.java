package cip.setg;

import cip.app.Feature;
import cip.comp.LogListModel;
import cip.comp.MenuFeatureSets;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.ccprovider.CallStats;
import cip.sys.ITimerListener;
import cip.sys.Timer;

import com.cisco.sessionapi.StreamStatistics;

import java.util.StringTokenizer;

/** Menu model that shows the statistics of the current audio or video
 * streams and refreshes them once a second. */
public class CallStatisticsModel
  extends LogListModel
  implements IPropertyListener
{  // beginning of class CallStatisticsModel

  /** Used to register the timer. */
  private static final String timerName = "CallStatisticsModel";

  /** Feature set of the model. */
  protected Feature[] myFeatureSet;

  /** Timer used to update the call statistics display. */
  private Timer theTimer;

  /** Timer listener proxy.  From its application proxy. */
  private ITimerListener.Proxy proxy;

  /** Property listener proxy.  From its queue manager's ProxyQueue. */
  private IPropertyListener.Proxy propertyProxy;

  /** Boolean capability property reflecting the vendorconfig.videoenable flag. */
  private BooleanProperty videoCapabilityProperty;

  private String mosLqk;
  private String mosLqkVersion;
  private String cmltConcealRatio;
  private String intrConcealRatio;
  private String maxConcealRatio;
  private String concealedSeconds;
  private String sevConcealedSeconds;
  private String rxCount;
  private String txCount;
  private String rcvrDiscarded;
  private String rxLost;
  private String latency;
  private String senderResolution;
  private String rcvrResolution;
  private String senderFrames;
  private String rcvrFrames;
  private String rcvrReqIFrames;
  private String senderFrameRate;
  private String rcvrFrameRate;
  private String senderBandwidth;
  private String recvBandwidth;
  private String senderIDRFrames;
  private String rcvrIDRFrames;
  private String mosLqR;
  private String mosCqR;
  /** True if the model is to display audio stats, false otherwise. */
  private boolean audio;

  /** True if the model is to display video stats, false otherwise. */
  private boolean video;

  /** CallStatistics menu model initializer.  Sets the show index flag to "false"
   * to eliminate the index display. */
  public CallStatisticsModel(String name)
  {
    super(name, null);
    setShowIndex(false);
  }  // end of CallStatisticsModel()

  /** Initializes the model.  Creates the timerListener Proxy and the Timer
   * itself.  Sets the standard CallStatistics menu title and initializes
   * properties. */
  protected void initialize()
  {
    super.initialize();

    // The timer listener is subscribed through the application proxy, so timer events arrive
    // through that proxy; deactivated and dispose unsubscribe it.
    proxy = (ITimerListener.Proxy)(getApplicationProxy().subscribe(
      ITimerListener.FAMILY, new ITimerListener.Dispatcher(theTimerListener)));
    // The timer fires every 1000 ms, which gives the once-a-second refresh.
    theTimer = new Timer(proxy, 1000, timerName);

    propertyProxy = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),
      IPropertyListener.FAMILY);
    videoCapabilityProperty =
      (BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.videoenable");
    // The video flag is watched so that this model can remove itself when video gets disabled
    // while it shows video statistics.
    videoCapabilityProperty.addListener(propertyProxy);
    setTitle(PhraseTags.getPhraseText(8102));
    // The video title replaces the default title, so setVideo must be called before initialize for
    // the video title to show.
    if (isVideo())
      setTitle(PhraseTags.getPhraseText(8103));

  }  // end of initialize()

  /** Pause the model.  Cancels the Timer which updates the model and
   * chains the call to the superclass. */
  protected void pauseMe()
  {
    // Cancelling the timer stops the refreshes while the model is paused; resumeMe restarts them
    // by setting the interval again.
    theTimer.cancel();
    super.pauseMe();
  }  // end of pauseMe()

  /** Resume the model.  Refreshes the menu and sets the update interval
   * milliseconds between them.  Also, chains the resume() call to the
   * superclass. */
  protected void resumeMe()
  {
    setDynamicFeatures(getFeatures());
    // Setting the interval again restarts the 1000 ms updates that pauseMe cancelled.
    theTimer.setInterval(1000);
    super.resumeMe();
  }  // end of resumeMe()

  protected void deactivated()
  {
    // Only the timer subscription is dropped here; the property listener and the timer object stay
    // in place until dispose.
    if (proxy != null) getApplicationProxy().unsubscribe(proxy);
    super.deactivated();
  }  // end of deactivated()

  /** Activates the model.  Refreshes the menu and sets the time milliseconds
   * between updates.
   * @param index Passed on to the superclass. */
  protected void activated(int index)
  {
    setDynamicFeatures(getFeatures());
    theTimer.setInterval(1000);
    super.activated(index);
  }  // end of activated()

  protected void dispose()
  {
    // The listener has to be removed before its proxy is removed from the queue manager.
    videoCapabilityProperty.removeListener(propertyProxy);
    getApplicationProxy().getQueueManager().removeProxy(propertyProxy);

    if (theTimer != null)
    {
      theTimer.cancel();
      theTimer = null;
    }
    getApplicationProxy().unsubscribe(proxy);
    super.dispose();
  }  // end of dispose()

  /** Returns the back feature set. */
  protected Feature[] getFeatures()
  {
    return (MenuFeatureSets.backFeatureSet);
  }

  /** Listener for timer events.  Specifies that when the timer is canceled
   * no operation is performed.  If the timer fires while running, the
   * statistics are updated. */
  private ITimerListener theTimerListener = new ITimerListener()
  {
    public void timerFired(Timer timer)
    {
      // A tick that is still queued after a cancel is ignored, so no update runs while the model
      // is paused.
      if (theTimer.getIsRunning())
        updateCallStats();
    }  // end of timerFired()

    public void timerCanceled(Timer timer)
    {  // does nothing
    }  // end of timerCanceled()
  };  // end of theTimerListener()

  /** Updates the displayed statistics.  Rebuilds the menu items when the
   * number of lines has changed, otherwise updates the existing items. */
  private void updateCallStats()
  {
    // The text is built afresh on every tick, so the item count can change when streams of the
    // selected type appear or go away.
    String newText = getText();
    StringTokenizer tokenizer = new StringTokenizer(newText, "\n");
    // A changed line count means the existing items no longer match line for line, so the whole
    // list is rebuilt; otherwise the items are updated in place.
    if (getSize() != tokenizer.countTokens())
      setMenuItems(createMenuItems());
    else
    {
      updateMenuItems();
    }
  }  // end of updateCallStats()

  public String getText()
  {
    StringBuffer buffer = new StringBuffer();

    // The labels are looked up once and cached in the fields, so later ticks skip the phrase
    // lookups.
    if (rxCount == null)
      rxCount = PhraseTags.getPhraseText(253);
    if (txCount == null)
      txCount = PhraseTags.getPhraseText(242);
    if (rcvrDiscarded == null)
      rcvrDiscarded = PhraseTags.getPhraseText(749);
    if (rxLost == null)
      rxLost = PhraseTags.getPhraseText(248);
    if (mosLqk == null)
      mosLqk = PhraseTags.getPhraseText(844);
    if (mosLqkVersion == null)
      mosLqkVersion = PhraseTags.getPhraseText(858);
    if (cmltConcealRatio == null)
      cmltConcealRatio = PhraseTags.getPhraseText(848);
    if (intrConcealRatio == null)
      intrConcealRatio = PhraseTags.getPhraseText(849);
    if (maxConcealRatio == null)
      maxConcealRatio = PhraseTags.getPhraseText(850);
    if (concealedSeconds == null)
      concealedSeconds = PhraseTags.getPhraseText(851);
    if (sevConcealedSeconds == null)
      sevConcealedSeconds = PhraseTags.getPhraseText(852);
    if (senderResolution == null)
      senderResolution = PhraseTags.getPhraseText(4125);
    if (rcvrResolution == null)
      rcvrResolution = PhraseTags.getPhraseText(4134);
    if (senderFrames == null)
      senderFrames = PhraseTags.getPhraseText(4120);
    if (rcvrFrames == null)
      rcvrFrames = PhraseTags.getPhraseText(4126);
    if (rcvrReqIFrames == null)
      rcvrReqIFrames = PhraseTags.getPhraseText(4129);
    if (senderFrameRate == null)
      senderFrameRate = PhraseTags.getPhraseText(4123);
    if (rcvrFrameRate == null)
      rcvrFrameRate = PhraseTags.getPhraseText(4130);
    if (latency == null)
      latency = PhraseTags.getPhraseText(890);
    if (senderBandwidth == null)
      senderBandwidth = PhraseTags.getPhraseText(4124);
    if (recvBandwidth == null)
      recvBandwidth = PhraseTags.getPhraseText(4133);
    if (senderIDRFrames == null)
      senderIDRFrames = PhraseTags.getPhraseText(4360);
    if (rcvrIDRFrames == null)
      rcvrIDRFrames = PhraseTags.getPhraseText(4361);

    if (mosLqR == null)
      mosLqR = PhraseTags.getPhraseText(8331);
    if (mosCqR == null)
      mosCqR = PhraseTags.getPhraseText(8332);

    int[] statStruct = null;
    // With no statistics available the text is empty, so the menu shows no lines.
    StreamStatistics[] statisticsArray = SessionManagerImpl.getInstance().getStreamStatistics();
    if (statisticsArray == null)
      return (buffer.toString());
    else
    {
      if(TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","getStreamStatistics:   " + statisticsArray.length);
      }
    }

    for(int i=0; i<statisticsArray.length; i++)
    {
      // Type 0 streams are counted for audio and type 1 streams for video; every matching stream
      // is merged into one set of pegs.
      if ((isAudio() && (statisticsArray[i].getType() == 0 )) ||
          (isVideo() && (statisticsArray[i].getType() == 1 )))
      {
        // The first matching stream's array is used directly as the running total, so the later
        // streams are added into that same array.
        if (statStruct == null)
          statStruct = statisticsArray[i].getPegs();
        else
        {
          int[] combineStatStruct = statisticsArray[i].getPegs();
          // The loop runs over the length of the later stream's array, so that array must not be
          // longer than the first one.
          for(int p=0; p < combineStatStruct.length; p++)
          {
            // Slots 11 and 12 hold codec ids, and summing them would yield an id that means
            // nothing.
            if (p==12|| p==11) // codec ids are taken from the first stream that has one, not summed
            {
              if (statStruct[p]==0)
                statStruct[p]=combineStatStruct[p];
            }
            else
              statStruct[p] += combineStatStruct[p];
          }
        }
      }
    }
    // When no stream matches, a zeroed array of 173 slots stands in, so every index read below, up
    // to 172, stays in range.
    if (statStruct == null)
      statStruct = new int[173];

    // Audio is checked before video, so if both flags are set only the audio lines are shown.
    if (isAudio())
    {
      // Each line has the form "label|value"; updateCallStats counts the lines by their newline
      // characters.
      buffer.append(PhraseTags.getPhraseText(743)).append("|").append(CallStats.getCodec(statStruct[12])).append("\n");
      buffer.append(PhraseTags.getPhraseText(744)).append("|").append(CallStats.getCodec(statStruct[11])).append("\n");
      buffer.append(PhraseTags.getPhraseText(897)).append("|").append(PhraseTags.MILLISECONDS_ADDENDUM.toString(statStruct[10])).append("\n");
      buffer.append(PhraseTags.getPhraseText(898)).append("|").append(PhraseTags.MILLISECONDS_ADDENDUM.toString(statStruct[9])).append("\n");
      buffer.append(rxCount).append("|").append(String.valueOf(statStruct[1])).append("\n");
      buffer.append(txCount).append("|").append(String.valueOf(statStruct[2])).append("\n");
      buffer.append(PhraseTags.getPhraseText(747)).append("|").append(String.valueOf(statStruct[3])).append("\n");
      buffer.append(PhraseTags.getPhraseText(748)).append("|").append(String.valueOf(statStruct[4])).append("\n");
      buffer.append(rcvrDiscarded).append("|").append(String.valueOf(statStruct[5])).append("\n");
      buffer.append(rxLost).append("|").append(String.valueOf(statStruct[6])).append("\n");
      // The ratio and MOS slots are integers that formatFloat renders with 1 or 2 decimal places.
      buffer.append(cmltConcealRatio).append("|").append(StreamStatistics.formatFloat(statStruct[38],1)).append("\n");
      buffer.append(intrConcealRatio).append("|").append(StreamStatistics.formatFloat(statStruct[39],1)).append("\n");
      buffer.append(maxConcealRatio).append("|").append(StreamStatistics.formatFloat(statStruct[40],1)).append("\n");
      buffer.append(concealedSeconds).append("|").append(statStruct[32]).append("\n");
      buffer.append(sevConcealedSeconds).append("|").append(statStruct[33]).append("\n");
      buffer.append(latency).append("|").append(statStruct[44]).append("\n");
      //Add stats for mosLqR and mosCqR
      buffer.append(mosLqR).append("|").append(StreamStatistics.formatFloat(statStruct[171],2)).append("\n");
      buffer.append(mosCqR).append("|").append(StreamStatistics.formatFloat(statStruct[172],2)).append("\n");

      if(TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Displaying CallStatstics::  " + buffer.toString());
      }
    }
    else if (isVideo())
    {
      buffer.append(PhraseTags.getPhraseText(743)).append("|").append(CallStats.getCodec(statStruct[12])).append("\n");
      buffer.append(PhraseTags.getPhraseText(744)).append("|").append(CallStats.getCodec(statStruct[11])).append("\n");
      buffer.append(rxCount).append("|").append(String.valueOf(statStruct[1])).append("\n");
      buffer.append(txCount).append("|").append(String.valueOf(statStruct[2])).append("\n");
      buffer.append(PhraseTags.getPhraseText(747)).append("|").append(String.valueOf(statStruct[3])).append("\n");
      buffer.append(PhraseTags.getPhraseText(748)).append("|").append(String.valueOf(statStruct[4])).append("\n");
      buffer.append(rcvrDiscarded).append("|").append(String.valueOf(statStruct[5])).append("\n");
      buffer.append(rxLost).append("|").append(String.valueOf(statStruct[6])).append("\n");
      // Resolution is shown as width " * " height, taken from slots 92/93 for the sender and 94/95
      // for the receiver.
      buffer.append(senderResolution).append("|").append(String.valueOf(statStruct[92])).
             append(" * ").append(String.valueOf(statStruct[93])).append("\n");
      buffer.append(rcvrResolution).append("|").append(String.valueOf(statStruct[94])).
             append(" * ").append(String.valueOf(statStruct[95])).append("\n");
      buffer.append(senderFrames).append("|").append(String.valueOf(statStruct[63])).append("\n");
      buffer.append(senderIDRFrames).append("|").append(String.valueOf(statStruct[66])).append("\n");
      buffer.append(rcvrFrames).append("|").append(String.valueOf(statStruct[68])).append("\n");
      buffer.append(rcvrIDRFrames).append("|").append(String.valueOf(statStruct[71])).append("\n");
      buffer.append(rcvrReqIFrames).append("|").append(String.valueOf(statStruct[82])).append("\n");
      buffer.append(senderFrameRate).append("|").append(String.valueOf(statStruct[74])).append("\n");
      buffer.append(rcvrFrameRate).append("|").append(String.valueOf(statStruct[76])).append("\n");
      buffer.append(latency).append("|").append(statStruct[44]).append("\n");
      buffer.append(senderBandwidth).append("|").append(statStruct[89]).append("\n");
      buffer.append(recvBandwidth).append("|").append(statStruct[91]).append("\n");

      if(TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Displaying CallStatstics::  " + buffer.toString());
      }
    }
    return (buffer.toString());
  }

  public boolean isAudio()
  {
    return audio;
  }

  public void setAudio(boolean audio)
  {
    this.audio = audio;
  }

  public boolean isVideo()
  {
    return video;
  }

  public void setVideo(boolean video)
  {
    this.video = video;
  }

  /** Removes this model when video gets disabled while it shows video
   * statistics. */
  public void propertyChanged(Property property)
  {
    if (property.getName().equals("device.settings.config.vendorconfig.videoenable") && isVideo())
    {
      // Only turning video off removes a video model; turning it on, or any change while audio is
      // shown, is ignored.
      if (((BooleanProperty)(property)).getValue() == false)
        removeMe();
    }
  }

  /** Does nothing. */
  public void propertyAdded(Property property)
  {
    // does nothing
  }

  /** Does nothing. */
  public void propertyRemoved(Property property)
  {
    // does nothing
  }
}
