/*
 * Keeps named call history lists as properties in the system property manager: missed, received,
 * placed and intercom lists, plus an all-calls list that mirrors their items.
 * getPBAPCallHistoryProperty looks each list up by name, or creates it on demand. Adding a call to
 * any list also adds it to its counterpart, and each item's callHistory field names the per-type
 * list it belongs to. Clearing cascades the same way in both directions. Items are appended, so
 * the oldest sits at index 0 and readers such as getCalls reverse the order.
 */
package cip.callhist;

import cip.callagent.CallControlState;
import cip.callagent.CallHistoryProperty;
import cip.props.BooleanProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.PropertyException;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;

public final class PBAPCallHistoryProperty extends CallHistoryProperty {

  public static final String ALL_CALLS_PROPERTY_NAME = "device.pbapcalls.all";
  public static final String MISSED_CALLS_PROPERTY_NAME = "device.pbapcalls.missed";
  public static final String RECEIVED_CALLS_PROPERTY_NAME = "device.pbapcalls.received";
  public static final String PLACED_CALLS_PROPERTY_NAME = "device.pbapcalls.placed";
  public static final String INTERCOM_HISTORY_PROPERTY_NAME = "device.pbapcalls.intercom";


  /**
   * Capacity depends on which named list this is: intercom holds 25, the all-calls list three
   * times MAX_NUMBER_CALLS, and any other list MAX_NUMBER_CALLS. It relies on getName(), so the
   * name has to be set by this point.
   */
  @Override
  public void initialize() {
    if (getName().equals(INTERCOM_HISTORY_PROPERTY_NAME)) {
      maxNumCalls = 25;
    } else if (getName().equals(ALL_CALLS_PROPERTY_NAME))
      maxNumCalls = MAX_NUMBER_CALLS * 3;
    else
      maxNumCalls = MAX_NUMBER_CALLS;
  }

  /**
   * Maps a path prefix to a list's property name; the checks run in order, the first match wins,
   * and an unmatched path gives null.
   */
  public static String getPBAPCallHistoryPropertyName(String path) {
    if (path.startsWith("Application:Cisco/AllCalls"))
      return ALL_CALLS_PROPERTY_NAME;
    if (path.startsWith("Application:Cisco/MissedCalls"))
      return MISSED_CALLS_PROPERTY_NAME;
    if (path.startsWith("Application:Cisco/PlacedCalls"))
      return PLACED_CALLS_PROPERTY_NAME;
    if (path.startsWith("Application:Cisco/ReceivedCalls"))
      return RECEIVED_CALLS_PROPERTY_NAME;
    if (path.startsWith("Application:Cisco/IntercomCalls"))
      return INTERCOM_HISTORY_PROPERTY_NAME;
    return null;
  }

  /**
   * Returns the registered list of this name, or creates, registers and commits a new one when
   * none exists. If registration fails, the new unregistered instance is still returned; an
   * invalid name gives null.
   */
  public static PBAPCallHistoryProperty getPBAPCallHistoryProperty(String propertyname) {
    PBAPCallHistoryProperty property = null;
    try {
      property = (PBAPCallHistoryProperty) SystemManager.getPropertyManager().getProperty(propertyname);
    } catch (NoSuchPropertyException _ex) {
      property = new PBAPCallHistoryProperty();
      try {
        SystemManager.getPropertyManager().addProperty(property, propertyname, false);
        property.commit();
      } catch (PropertyException _ex1) {
      }
    } catch (InvalidPropertyNameException _ex) {
    }
    return property;
  }

  /**
   * Records the call twice: once here and once in the counterpart list. From a per-type list the
   * copy goes to the all-calls list; from the all-calls list it goes to the item's own
   * callHistory, which must therefore be set.
   */
  public void addCall(PBAPCallHistoryItem pbapcallhistoryitem) {
    addCallToHistory(pbapcallhistoryitem);
    if (getName().equals(ALL_CALLS_PROPERTY_NAME)) {
      pbapcallhistoryitem.callHistory.addCallToHistory(pbapcallhistoryitem);
    } else {
    	getPBAPCallHistoryProperty(ALL_CALLS_PROPERTY_NAME).addCallToHistory(pbapcallhistoryitem);
    }
  }

  private void addCallToHistory(PBAPCallHistoryItem pbapcallhistoryitem) {
   
    BooleanProperty  suppressCallerId = null;
    // When the caller ID suppression setting exists and is true, the call is not recorded at all.
    if(SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.suppresscallerid"))
    {
      suppressCallerId = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.suppresscallerid");
    }
    if ((suppressCallerId != null) && (suppressCallerId.getValue() == true))
    {
      return;
    }
    // A per-type list is a simple FIFO: at capacity the oldest entry at index 0 is dropped before
    // the append.
    if (!getName().equals(ALL_CALLS_PROPERTY_NAME)) {
      if (calls.size() >= maxNumCalls) {
        calls.removeElementAt(0);
      }
    } else {
      // For the all-calls list, counts the entries that come from the same per-type list as the
      // new item, and notes where the oldest of them sits.
      int index = -1;
      int duplicateCount = 0;

      for (int i = 0; i < calls.size(); i++) {
        if (((PBAPCallHistoryItem) calls.elementAt(i)).callHistory.getName().equals(
            pbapcallhistoryitem.callHistory.getName())) {
          if (index == -1) {
            index = i;
          }
          duplicateCount++;
        }
      }

      // Example: say missed calls have capacity M and the all-calls list already holds M missed
      // entries. Adding another missed call drops the first missed entry, whether the list is full
      // or not. If the list is full but the new item's type is below its capacity, the overall
      // oldest entry is dropped instead.
      if (calls.size() >= maxNumCalls) {
        if (duplicateCount >= pbapcallhistoryitem.callHistory.getMaxCalls()) {
          calls.removeElementAt(index);
        } else {
          calls.removeElementAt(0);
        }
      } else {
        if (duplicateCount >= pbapcallhistoryitem.callHistory.getMaxCalls()) {
          calls.removeElementAt(index);
        }
      }
    }

    // Only a per-type list stamps the item, using the name of the item's callHistory list.
    if (!getName().equals(ALL_CALLS_PROPERTY_NAME)) {
      pbapcallhistoryitem.setCallHistoryName(pbapcallhistoryitem.callHistory.getName());
    }
    calls.addElement(pbapcallhistoryitem);
  }

  /**
   * Copies into a new array newest first; for example, stored [a, b, c] comes back as [c, b, a].
   */
  public final CallHistoryItem[] getCalls() {
    PBAPCallHistoryItem acallhistoryitem[] = new PBAPCallHistoryItem[calls.size()];
    int i = 0;
    for (int j = calls.size(); j > 0; j--) {
      acallhistoryitem[i++] = (PBAPCallHistoryItem) calls.elementAt(j - 1);
    }
    return acallhistoryitem;
  }

  /**
   * Walks from newest to oldest and keeps the first item seen for each called party number, so
   * each number appears once, with its most recent call. Entries with an empty number are skipped,
   * and every item's number must be non-null for the hashtable lookup.
   */
  public final cip.util.List getUniqueCalledList() {
    Hashtable hashtable = new Hashtable(maxNumCalls);
    List list = new DoublyLinkedList();
    for (int i = calls.size(); i > 0; i--) {
      PBAPCallHistoryItem pbapcallhistoryitem = (PBAPCallHistoryItem) calls.elementAt(i - 1);
      String s = pbapcallhistoryitem.getCalledPartyNumber();
      if (hashtable.containsKey(s)
          || s.equals("")) {
        continue;
      }
      hashtable.put(s, s);
      list.add(pbapcallhistoryitem);
    }

    return list;
  }

  public final void clear() {
    // A per-type list first removes each of its own items from the all-calls list through
    // removeCallFromHistorySilently.
    if (!getName().equals(ALL_CALLS_PROPERTY_NAME)) {
      PBAPCallHistoryProperty pbapcallhistoryproperty = getPBAPCallHistoryProperty(ALL_CALLS_PROPERTY_NAME);
      for (int i = 0; i < calls.size(); i++) {
        pbapcallhistoryproperty.removeCallFromHistorySilently((PBAPCallHistoryItem) calls.get(i));
      }
    }
    // The all-calls list clears every per-type list before emptying itself, and each of those
    // lists removes its items from the all-calls list as it clears.
    if (getName().equals(ALL_CALLS_PROPERTY_NAME)) {
      getPBAPCallHistoryProperty(MISSED_CALLS_PROPERTY_NAME).clear();
      getPBAPCallHistoryProperty(PLACED_CALLS_PROPERTY_NAME).clear();
      getPBAPCallHistoryProperty(RECEIVED_CALLS_PROPERTY_NAME).clear();
      getPBAPCallHistoryProperty(INTERCOM_HISTORY_PROPERTY_NAME).clear();
    }
    calls.removeAllElements();
    // Marks the property changed and commits it; in a cascade this runs once for each cleared
    // list.
    setPropertyChanged();
    commit();
  }

  /**
   * Removes the entries matching one line index and dn, with the same cascade as clear. A per-type
   * list also removes its matches from the all-calls list, and the all-calls list commits itself
   * before clearing the line in every per-type list.
   */
  public final void clearLine(int line, String dn) {
    if (!getName().equals(ALL_CALLS_PROPERTY_NAME)) {
      PBAPCallHistoryProperty pbapcallhistoryproperty = getPBAPCallHistoryProperty(ALL_CALLS_PROPERTY_NAME);
      for (int i = calls.size() - 1; i >= 0; i--) {
        PBAPCallHistoryItem pbapcallhistoryitem = (PBAPCallHistoryItem) calls.elementAt(i);
        if (pbapcallhistoryitem.getLineIndex() == line && pbapcallhistoryitem.getDn().equals(dn)) {
          pbapcallhistoryproperty.removeCallFromHistorySilently((PBAPCallHistoryItem) calls.get(i));
        }
      }
    }
    // Walks from the end so that removing an entry does not shift the indexes still to be visited.
    for (int j = calls.size() - 1; j >= 0; j--) {
      PBAPCallHistoryItem pbapcallhistoryitem1 = (PBAPCallHistoryItem) calls.elementAt(j);
      if (pbapcallhistoryitem1.getLineIndex() == line && pbapcallhistoryitem1.getDn().equals(dn)) {
        calls.removeElementAt(j);
      }
    }
    setPropertyChanged();
    commit();
    if (getName().equals(ALL_CALLS_PROPERTY_NAME)) {
      getPBAPCallHistoryProperty(MISSED_CALLS_PROPERTY_NAME).clearLine(line, dn);
      getPBAPCallHistoryProperty(PLACED_CALLS_PROPERTY_NAME).clearLine(line, dn);
      getPBAPCallHistoryProperty(RECEIVED_CALLS_PROPERTY_NAME).clearLine(line, dn);
      getPBAPCallHistoryProperty(INTERCOM_HISTORY_PROPERTY_NAME).clearLine(line, dn);
    }
     
  }

  /**
   * This class's attribute methods read and write nothing.
   */
  public void readAttributes(DataInput datainput) throws EOFException, IOException {
  }

  public void writeAttributes(DataOutput dataoutput) throws IOException {
  }

  public static class PBAPCallHistoryItem extends CallHistoryProperty.CallHistoryItem {

    /**
     * The per-type list this item belongs to. The all-calls list groups and caps its entries by
     * this list's name, and addCall uses it to reach the counterpart list.
     */
    public PBAPCallHistoryProperty callHistory;

    public PBAPCallHistoryItem() {
    }

    public PBAPCallHistoryItem(int line, String dn, String displayName, String calledPartyName,
        String calledPartyNumber, String timeOfCall, String date, String duration, Integer index,
        CallControlState callState, String type, String callID, String protocol, String callerID,
        String connectedTime, String extraInfo) {
      super(line, dn, displayName, calledPartyName, calledPartyNumber, timeOfCall, date, duration, index, callState,
          type, callID, protocol, callerID, connectedTime, extraInfo);
    }

    public void readAttributes(DataInput datainput, int version)
        throws EOFException, IOException {
    }

    public void writeAttributes(DataOutput dataoutput)
        throws IOException {
    }
  }

  /**
   * Rebuilds the all-calls list from the four per-type lists and does nothing on any other list.
   * The rebuild bypasses addCallToHistory, so no capacity limit or caller ID suppression applies
   * here, and it does not commit.
   */
  public void loadAllCalls() {
    if (!getName().equals(ALL_CALLS_PROPERTY_NAME)) {
      return;
    }
    calls.removeAllElements();
    CallHistoryItem[] callhistoryitems = getPBAPCallHistoryProperty(PLACED_CALLS_PROPERTY_NAME).getCalls();
    for (int i = 0; i < callhistoryitems.length; i++) {
      calls.addElement(callhistoryitems[i]);
    }
    callhistoryitems = getPBAPCallHistoryProperty(RECEIVED_CALLS_PROPERTY_NAME).getCalls();
    for (int i = 0; i < callhistoryitems.length; i++) {
      calls.addElement(callhistoryitems[i]);
    }
    callhistoryitems = getPBAPCallHistoryProperty(MISSED_CALLS_PROPERTY_NAME).getCalls();
    for (int i = 0; i < callhistoryitems.length; i++) {
      calls.addElement(callhistoryitems[i]);
    }
    callhistoryitems = getPBAPCallHistoryProperty(INTERCOM_HISTORY_PROPERTY_NAME).getCalls();
    for (int i = 0; i < callhistoryitems.length; i++) {
      calls.addElement(callhistoryitems[i]);
    }
    // Final order comes from the items' natural ordering, not from the order in which the lists
    // were appended.
    Collections.sort(calls);
  }
}
