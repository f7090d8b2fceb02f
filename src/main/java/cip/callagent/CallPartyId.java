package cip.callagent;

import cip.props.IntegerProperty;
import cip.props.Property;

/** Represents a call party's identifying information
 */
public final class CallPartyId {
  /**
   * The empty URI takes the no-URI branch, so all four fields are "".
   */
  public static final CallPartyId NULL_CALL_PARTY = new CallPartyId("", "");

  public final String partyName;
  public final String partyNumber;
  public final String partyUri;
  public final String alternatePartyNumber;
  
  public CallPartyId(String partyName, String partyNumber) {
    this(partyName, partyNumber, "");
  }
    
  public CallPartyId(String partyName, String partyNumber, String alternatePartyNumber) {
    this(partyName, partyNumber, alternatePartyNumber, "");
  }
    
  public CallPartyId(String partyName, String partyNumber, String alternatePartyNumber, String partyUri) {
    String number = "";
    String alternateNumber = "";
    String uri = "";
    // A leading '@' makes the URI "anonymous" and clears the numbers. A username of unknown,
    // private or anonymous (any case) clears the numbers and keeps just the username, e.g.
    // "Private@x" gives uri "Private". Anything else keeps the numbers and the full URI.
    if (partyUri.length() > 0) {                  // uri specified
      int atSign = partyUri.indexOf('@');   // does the uri contain an '@' sign?
      if (atSign == 0) {                    // no info before '@' sign; anonymous call
        uri = "anonymous";
      } else if (atSign > 0) {              // username@domainname format of uri
                                            // check for "private" or "anonymous" username
        String username = partyUri.substring(0, atSign);
        if (username.equalsIgnoreCase("unknown")   ||
            username.equalsIgnoreCase("private")   ||
            username.equalsIgnoreCase("anonymous")) {
          uri = username;                   // return this username as uri
          number = "";                      // phone number is empty if anonymous
          alternateNumber = "";             // alternate phone number is also empty
        } else {                            // show both the number AND the uri
          number = partyNumber;
          alternateNumber = alternatePartyNumber;
          uri = partyUri;
        }
      } else {                          // not username@domainname format of uri, so show both
        number = partyNumber;           // the number AND the uri
        alternateNumber = alternatePartyNumber;
        uri = partyUri;
      }
    } else {                              // no uri specified
      number = partyNumber;               // just return number
      alternateNumber = alternatePartyNumber;
    }

    this.partyName = partyName;
    this.partyNumber = number;
    this.alternatePartyNumber = alternateNumber;
    this.partyUri = uri;
  }

  public boolean equals(Object obj) {
    if (obj != null && obj.getClass() == this.getClass()) {
      return this.partyName.equals(((CallPartyId)obj).partyName) &&
             this.partyNumber.equals(((CallPartyId)obj).partyNumber) &&
             this.alternatePartyNumber.equals(((CallPartyId)obj).alternatePartyNumber) &&
             this.partyUri.equals(((CallPartyId)obj).partyUri);
    }
    return false;
  }

  /**
   * The lowercase name means this does not override Object.hashCode; hashCode delegates to it.
   */
  public int hashcode() {
   int hash = 17;
   hash = 37 * hash + partyName.hashCode();
   hash = 37 * hash + partyNumber.hashCode();
   hash = 37 * hash + alternatePartyNumber.hashCode();
   hash = 37 * hash + partyUri.hashCode();
   
   return hash;
  }

  public int hashCode() {
    return hashcode();
  }

  public String getCallPartyDisplay() {
    String uriTypePreference = "";
    // Preference 0 shows the URI when present, otherwise the number; 1 does the reverse. Any other
    // value returns "".
    int selection = 0; // default is to prefer the uri
    
    if (Property.propertyExists("device.prefs.uridialingdisplaypreference")) {
      IntegerProperty preference =
        (IntegerProperty)Property.getProperty("device.prefs.uridialingdisplaypreference");
      selection = preference.getValue();
    }
    switch (selection) {
    case 0:
      uriTypePreference=(partyUri.length() > 0) ? partyUri :partyNumber;
      break;
    case 1:
      uriTypePreference=(partyNumber.length() > 0) ? partyNumber : partyUri;
    }
    return uriTypePreference;
  }
  
  public String getCallPartyNumber() {
      if (partyNumber.length() > 0) {
          return partyNumber;
      } else {
          return "";
      }
  }
}
