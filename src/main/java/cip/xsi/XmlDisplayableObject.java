/*
 * Base for documents shown on screen. It declares the shared XML nodes: a Title element, a Prompt
 * string, soft key and key items, and the appId, four app event handler and keypadTarget
 * attributes. Subclasses combine super.getXmlNodeMap() with their own factories. The getters turn
 * lookup failures into defaults instead of exceptions. Alongside the parsed content it holds two
 * pieces of runtime state, a focus flag and an HTTP response, which are set by callers and never
 * read from the XML.
 */
package cip.xsi;

import cip.http.HttpClientResponse;
import cip.util.StringEnum;
import cip.xml.ComplexElementFactory;
import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;
import cip.xml.XmlValue;

/**
 * Abstract Displayable Object.
 */
public abstract class XmlDisplayableObject extends XmlDocument {

  private static final String TITLE                 = "Title";
  private static final String PROMPT                = "Prompt";
  private static final String SOFTKEY_ITEM          = "SoftKeyItem";
  private static final String KEY_ITEM              = "KeyItem";
  private static final String APPID                 = "appId";
  private static final String ON_APP_FOCUS_LOST     = "onAppFocusLost";
  private static final String ON_APP_FOCUS_GAINED   = "onAppFocusGained";
  private static final String ON_APP_MINIMIZED      = "onAppMinimized";
  private static final String ON_APP_CLOSED         = "onAppClosed";
  private static final String KEYPADTARGET          = "keypadTarget";

  /**
   * Equals KEYPADTARGET_APPLICATION, so the fallback in getKeypadTarget matches the default enum
   * given to the keypadTarget attribute factory.
   */
  public static final String DEFAULT_KEYPADTARGET = "application";
  
  public static final String KEYPADTARGET_APPLICATION       = "application";
  public static final String KEYPADTARGET_APPLICATIONCALL   = "applicationCall";
  public static final String KEYPADTARGET_ACTIVECALL        = "activeCall";
  
  public static final String WINDOWMODE_NORMAL      = "Normal";
  public static final String WINDOWMODE_WIDE        = "Wide";
  
  private static final StringEnum ENUM_KEYPADTARGET_APPLICATION = new StringEnum(KEYPADTARGET_APPLICATION);
  private static final StringEnum ENUM_KEYPADTARGET_APPLICATIONCALL = new StringEnum(KEYPADTARGET_APPLICATIONCALL);
  private static final StringEnum ENUM_KEYPADTARGET_ACTIVECALL = new StringEnum(KEYPADTARGET_ACTIVECALL);
  public static final StringEnum ENUM_WINDOWMODE_NORMAL    = new StringEnum(WINDOWMODE_NORMAL);
  public static final StringEnum ENUM_WINDOWMODE_WIDE = new StringEnum(WINDOWMODE_WIDE);
  
  /**
   * These are the only values given to the keypadTarget factory as valid; the window mode list
   * below is passed the same way by XmlGraphicMenuObject.
   */
  private static final StringEnum[] VALID_KEYPADTARGET_VALUES =
  {
      ENUM_KEYPADTARGET_APPLICATION,
      ENUM_KEYPADTARGET_APPLICATIONCALL,
      ENUM_KEYPADTARGET_ACTIVECALL,
  };
    
  // Used by subclasses.
  public static final StringEnum[] VALID_WINDOWMODE_VALUES =
  {
      ENUM_WINDOWMODE_NORMAL,
      ENUM_WINDOWMODE_WIDE,
  };
    
  /**
   * No factory maps this flag, so parsing never touches it; it stays false until setAppFocusGained
   * is called.
   */
  private boolean appFocusGained = false;
  
  /**
   * Stays null until setHttpResponse is called; getHttpResponse returns whatever was last stored.
   */
  private HttpClientResponse httpResponse = null;
    
  /**
   * Builds a fresh array on each call; subclasses combine it with their own factories, so these
   * nodes precede any subclass nodes.
   */
  protected XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new StringValue.ComplexElementFactory(TITLE, XmlTitleElement.class, 0, 1, 0, 32),
      new StringValue.ElementFactory(PROMPT, false, 0, 32,""),
      new ComplexElementFactory(SOFTKEY_ITEM, XmlSoftKeyElement.class, 0, 16),
      new ComplexElementFactory(KEY_ITEM, XmlKeyElement.class, 0, 32),
      new StringValue.AttributeFactory(APPID, false, 1, 64),
      new StringValue.AttributeFactory(ON_APP_FOCUS_LOST, false, 1, 256),
      new StringValue.AttributeFactory(ON_APP_FOCUS_GAINED, false, 1, 256),
      new StringValue.AttributeFactory(ON_APP_MINIMIZED, false, 1, 256),
      new StringValue.AttributeFactory(ON_APP_CLOSED, false, 1, 256),
      new StringEnumValue.AttributeFactory(KEYPADTARGET, false, VALID_KEYPADTARGET_VALUES, ENUM_KEYPADTARGET_APPLICATION)
    };
  }  
  
  public final String getTitle() {
    try {
      XmlTitleElement e = (XmlTitleElement)getElement(TITLE);
      
      // An absent Title and an IllegalArgumentException from the lookup both yield "" here,
      // whereas getTitleElement returns the raw element, which may be null.
      if(e == null) return "";
      return e.getTitle();
    } catch(IllegalArgumentException ex) {
      return "";
    }
  }
  
  public final XmlTitleElement getTitleElement() {
    return (XmlTitleElement)getElement(TITLE);
  }
  
  public final String getPrompt() {
    try {
      // An IllegalArgumentException from the lookup becomes an empty string rather than reaching
      // the caller.
      return getStringElement(PROMPT);
    } catch(IllegalArgumentException ex) {
      return "";
    }  
  }
  
  /**
   * Order follows the collection from getElements; an empty collection gives a zero-length array,
   * not null.
   */
  public final XmlSoftKeyElement[] getSoftKeys() {
    Object[] objs = getElements(SOFTKEY_ITEM).toArray();
    XmlSoftKeyElement[] result = new XmlSoftKeyElement[objs.length];
    System.arraycopy(objs, 0, result, 0, objs.length);
    
    return result;
  }
  
  /**
   * Same copy pattern as getSoftKeys, typed as XmlKeyElement; a stored element of another type
   * raises ArrayStoreException.
   */
  public final XmlKeyElement[] getKeys() {
    Object[] objs = getElements(KEY_ITEM).toArray();
    XmlKeyElement[] result = new XmlKeyElement[objs.length];
    System.arraycopy(objs, 0, result, 0, objs.length);
    
    return result;
  }
  
  public final String getAppId() {
    try {
      // The appId and four handler getters share one rule: an IllegalArgumentException becomes "",
      // so callers cannot tell a failed lookup from an empty value.
      return getStringAttribute(APPID);
    } catch(IllegalArgumentException e) {
      return "";
    }
  }
  
  public final String getOnAppFocusLost() {
    try {
      return getStringAttribute(ON_APP_FOCUS_LOST);
    } catch(IllegalArgumentException e) {
      return "";
    }
  }

  public final String getOnAppFocusGained() {
    try {
      return getStringAttribute(ON_APP_FOCUS_GAINED);
    } catch(IllegalArgumentException e) {
      return "";
    }
  }

  public final String getOnAppMinimized() {
    try {
      return getStringAttribute(ON_APP_MINIMIZED);
    } catch(IllegalArgumentException e) {
      return "";
    }
  }

  public final String getOnAppClosed() {
    try {
      return getStringAttribute(ON_APP_CLOSED);
    } catch(IllegalArgumentException e) {
      return "";
    }
  }

  
  public final String getKeypadTarget() {
    
    try {
      // The enum value is converted back to its string; on IllegalArgumentException the result is
      // "application".
      return getStringEnumAttribute(KEYPADTARGET).toString();
    } catch(IllegalArgumentException e) {
      return DEFAULT_KEYPADTARGET;
    }
    
  }

  public final boolean getAppFocusGained() {
    return appFocusGained;
  }
  
  public final void setAppFocusGained(boolean appFocusGained) {
    this.appFocusGained = appFocusGained;
  }
  
  public XmlDisplayableObject(XmlPathName name) {
    super(name);
  }
  
  public XmlDisplayableObject(XmlPathName name, XmlValue parent) {
    // Also hands a parent value to XmlDocument, unlike the single-argument constructor.
    super(name, parent);
  }

  public HttpClientResponse getHttpResponse() {
    return httpResponse;
  }
  
  public void setHttpResponse(HttpClientResponse httpResponse) {
    this.httpResponse = httpResponse;
  }
}
