/*
 * Builds a menu of CTL details from the CTL info property. initialize registers this model as
 * listener through a queued proxy and fills the list once by calling propertyChanged directly;
 * each later change rebuilds the whole list. The first row is always the CTL hash, and certificate
 * rows follow only when a CTL is installed. dispose detaches the listener, then the proxy.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.MenuFeatureSets;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sec.CtlInfoProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

/** Model which has the submenu's for individual CTL entries */
public class CtlInfoModel
  extends SLMenuModel
  implements IPropertyListener
{
  /** ID of the page within the main menu */
  static final String pageId = "CTL";

  /** Property used to extract CTL info */
  private static CtlInfoProperty ctlProperty;

  /** Client of the property change events */
  private IPropertyListener.Proxy propertyProxy;

  public CtlInfoModel()
  {
    super(pageId);
  }

  /** Initializes title and property listener */
    protected void initialize()
    {
    super.initialize();
    setTitle(PhraseTags.getPhraseText(788));
    propertyProxy =
      (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().
      createProxy(new IPropertyListener.Dispatcher(this),
                  IPropertyListener.FAMILY);
    // ctlProperty is static, so it is shared by all instances and read by the static getCtlHash();
    // it must be set before propertyChanged runs below.
    ctlProperty =
      (CtlInfoProperty)
      getProperty("device.settings.security.ctlinfo");
    ctlProperty.addListener(propertyProxy);
    // The direct call fills the list at once instead of waiting for a change event.
    propertyChanged(ctlProperty);
    // Set the menu dynamic features
    setDynamicFeatures(getFeatures());
    }

    /** Returns back feature */

    protected Feature[] getFeatures()
    {
      return (MenuFeatureSets.backFeatureSet);
    }

    /** No-op */

    public void propertyAdded(Property property)
    {
    }

    /** No-op */

    public void propertyRemoved(Property property)
    {
    }

    /** Creates a new list of TrustListItemModel's based upon the
     * current certificate properties */

    public void propertyChanged(Property property)
    {
      // A fresh list is built each time and swapped in with setList, so no stale rows remain.
      List list = new DoublyLinkedList();

      // ctl hash value
      list.add(new TrustListItemModel(

        "ctl" + "Hash",
        0,
        PhraseTags.getPhraseText(1499),
        getCtlHash(),
        false
                ));
      // Without an installed CTL the list holds only the hash row, showing the not-installed
      // phrase.
      if (!ctlProperty.isCtlInstalled())
      {
        if (TraceDefaults.checkLevel(Level.NOTICE))
          TraceDefaults.traceInterface.notice(this.getClass().getName(),
                                              "setg.ctlPropNotInstalled",
                                              "CTL Property IS NOT INSTALLED");
        setList(list);
        return;
      }
      if (TraceDefaults.checkLevel(Level.NOTICE))
        TraceDefaults.traceInterface.notice(this.getClass().getName(),
                                            "setg.ctlPropCount",
                                            "CTL Property item count = " + ctlProperty.getCtlCount());
      // Only entries with a role other than 0 or -1 and a certificate get a row, numbered i+1
      // after the hash row's 0; e.g. roles 0, 2, 3 with a certificate only on entry 1 give rows
      // "ctlHash" (0) and "ctl1" (2).
      for (int i = 0; i < ctlProperty.getCtlCount(); i++)
      {
        //is this CTL Entry a certificate?
        if (ctlProperty.getCtlItemRole(i) != 0 &&
            ctlProperty.getCtlItemRole(i) != -1)
        {
          if (ctlProperty.getCtlItemCert(i))
          {
            list.add(new TrustListItemModel(
              "ctl" + i,
              i+1,
              ctlProperty.getLocalizedCtlItemRole(i),
              ctlProperty.getFirstTLSubjectName(true,i),
              true
                    ));
          }
        }
      }
      setList(list);
    }

    /** Clears the property listener */

    protected void dispose()
    {
      ctlProperty.removeListener(propertyProxy);
      getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
      super.dispose();
    }

    /**
     * Depends on the static field that initialize assigns.
     */
    public static String getCtlHash()
    {
      return getCtlHash(ctlProperty);
    }

    public static String getCtlHash(CtlInfoProperty ctlInfoProperty)
    {
      String retValue;
      if (ctlInfoProperty.isCtlInstalled())
        retValue = ctlInfoProperty.getCtlHash();
      else
        retValue = PhraseTags.getPhraseText(758);
      return retValue;
    }
}
