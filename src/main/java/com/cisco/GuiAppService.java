/*
 * Declares the D-Bus contract of a GUI application reached through the bus name and object path
 * below. Its methods push device state, lines, sessions, menus, notifications and page content,
 * and more than half of them take a page id that addresses one page. Many payloads travel as a
 * single String named data, whose inner layout this interface does not fix. The nested DBusSignal
 * subclasses report user activity such as key presses, touches, text edits, slider moves and list,
 * button or popup selections, and most of them are tagged with a page id.
 */
package com.cisco;

import org.freedesktop.dbus.DBusInterface;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;

public interface GuiAppService extends DBusInterface {

	/**
	 * The bus name is dotted and the object path is its slash form; a client needs both, the name
	 * to find the process on the bus and the path to find this object within it.
	 */
	public static final String DBUS_SERVICENAME_QTGUIAPP = "com.cisco.GuiAppService";
	public static final String DBUS_SERVICEOBJ_QTGUIAPP = "/com/cisco/GuiAppService";

	/**
	 * These device-level setters and the line and session calls below take no page id; each hands
	 * its whole payload over as one string, so sender and receiver must agree on what is inside
	 * it.
	 */
	public void setDeviceKateInfo(String data);

	public void setDeviceRegisterInfo(String data);

	public void setDeviceTimeDate(String data);

	public void setDeviceDeviceInfo(String data);

	public void setDeviceScreenSaverStatus(String data);

	public void setDeviceCamera(String data);

	public void setLines(String data);

	public void updateLines(String data);

	public void removeLines(String data);

	public void setSessions(String data);

	public void updateSessions(String data);

	/**
	 * Unlike the page calls, the context menu is addressed by its own id string rather than by a
	 * page id.
	 */
	public void setContextMenu(String id, String data);

	public void setContextMenuPage(String data);

	public void closeContextMenu();

	public void startToast(String message);

	/**
	 * startNotification and stopNotification share the notificationId string, which is how a stop
	 * call refers to a notification started earlier; startToast takes no id, so no call here names
	 * a toast after it starts.
	 */
	public void startNotification(String notificationId, String message);

	public void stopNotification(String notificationId);

	/**
	 * The page id given here is the same key that showPage, disposePage and the setPage calls
	 * take; pageVersionAndName carries two values packed into one string.
	 */
	public void initPage(String pageId, String pageVersionAndName, String pageType);

	public void showPage(String pageId, boolean goToTop);

	public void disposePage(String pageId);

	/**
	 * Here the page id comes second, after the signal name, whereas most page calls take it first;
	 * swapping the two strings still compiles.
	 */
	public void postPageSignal(String signalName, String pageId);

	public void setPageCallbackToken(String pageId, String token);

	public void setPageTitle(String pageId, String title);

	public void setPageSubtitle(String pageId, String subtitle);

	/**
	 * One call carries both the label text and its state: a success flag and an int status travel
	 * with the label id.
	 */
	public void setPageLabel(String pageId, String id, String label, boolean success, int labelStatus);

	public void setPagePrompt(String pageId, String action, int status);

	public void setPageDynamicLabel(String pageId, String action);

	public void setPageErrorHint(String pageId, String error);

	public void setPageSignIcon(String pageId, String imageUrl);

	/**
	 * Selected and alerting positions are bare int indexes with no range stated in this interface.
	 */
	public void setPageSelectedIndex(String pageId, int index);

	public void setPageAlertingIndex(String pageId, int index);

	public void setPageState(String pageId, int activeState);

	public void setPageInformation(String pageId, String data);

	public void setPageInputModel(String pageId, String data);

	public void setPageSessionModel(String pageId, String data);

	public void setPageCornerKeys(String pageId, String data);

	public void setPageMeetingModel(String pageId, String data);

	public void setPageVideoData(String pageId, String data);

	/**
	 * The data list model has set, update, add and delete forms, so a sender can change part of a
	 * list without resending all of it.
	 */
	public void setPageDataListModel(String pageId, String data);

	public void updatePageDataListModel(String pageId, String data);

	public void addPageDataListItems(String pageId, String data);

	public void deletePageDataListItems(String pageId, String data);

	public void setPageSoftkeys(String pageId, String data);

	public void updatePageSoftkeys(String pageId, String data);

	public void setPageImages(String pageId, String data);

	public void setPageDataType(String pageId, int dataType);

	/**
	 * softkeyEvent puts pageId last, after the two int key values, unlike the setPage calls where
	 * it leads.
	 */
	public void softkeyEvent(int keyType, int keyEvent, String pageId);

	public void setRegistered(boolean registered);

	public void videoInitialize();

	public void installTranslator();

	public void setPageTabs(String pageId, String data);

	/**
	 * The eventName string travels with the page and data, so the same call can carry differently
	 * named custom updates.
	 */
	public void setPageCustomizedInfo(String pageId, String data, String eventName);

	public void setSoftkeyNumber(String pageId, String status);

	/**
	 * Seven strings in a fixed order: negative label and id, positive label and id, the prompt,
	 * then the positive signal name before the negative one, which reverses the pairing order of
	 * the first four; any mix-up still compiles.
	 */
	public void setAssistantBarInfo(String negativeSoftkey, String negativeSoftkeyID, String positiveSoftkey,
			String positiveSoftkeyID, String promtString, String positiveSoftkeySignalName, String negativeSoftkeySignalName);

	public void enableonPremUIAutomation(int telnetPort);

	/**
	 * Hardkey, touch, drag and Xsi key and touch input each arrive as one string payload rather
	 * than typed fields, unlike the typed signals declared below.
	 */
	public void handleHardkey(String data);

	public void handleScreenTouch(String data); // for screen touch

	public void handleScreenDrag(String data); // for screen drag

	public void handleXsiKeyEvent(String data);

	public void handleXsiTouchEvent(String data);

	/**
	 * The only call in this interface that returns a value: it takes a command string and hands
	 * back a string result.
	 */
	public String DebugShowCommand(String command);


   // =====================
   // DBUS Signal Definition
   // =====================
   public class updateTimeInfo extends DBusSignal {
       /**
        * Each signal passes its path and then its arguments to super in the same order as its
        * constructor takes them and copies each argument into a public final field; since
        * dbus-java rebuilds a received signal by calling this constructor with the body values,
        * constructor order and super order must stay aligned.
        */
       public final String timeZone;
       public final String timeFormat;
       public updateTimeInfo(String path, String timeZone, String timeFormat)   
                   throws DBusException
        {
            super(path, timeZone, timeFormat);
            this.timeZone = timeZone;
            this.timeFormat = timeFormat;
        }
   }

   public class setTimeFormat extends DBusSignal {     
        public final String timeFormat;
        /**
         * Carries only the time format, one of the two values that updateTimeInfo carries
         * together.
         */
        public setTimeFormat(String path, String timeFormat) throws DBusException
        {   super(path, timeFormat);
            this.timeFormat = timeFormat;
        }
    }

   public class getTimeInfo extends DBusSignal {
       /**
        * getTimeInfo, goBack and notifyScreenTouched carry nothing but the path, so a receiver
        * learns only that the event happened.
        */
       public getTimeInfo(String path) throws DBusException
        {
            super(path);
        }
    }

   public class goBack extends DBusSignal {
       public goBack(String path) throws DBusException
        {
            super(path);
        }
    }
   
   public class invokeGesture extends DBusSignal {
       /**
        * area and gesture are bare ints whose values this interface does not constrain.
        */
       public final String pageId;
       public final int area;
       public final int gesture;
        public invokeGesture(String path, String pageId, int area, int gesture) throws DBusException
        {
            super(path, pageId, area, gesture);
            this.pageId = pageId;
            this.area = area;
            this.gesture = gesture;
        }
   }

   public class saveSliderValue extends DBusSignal {
       public final String pageId;
       public final int value;
        /**
         * saveSliderValue carries only page and value, while invokeSliderValueChanged also names
         * the slider control, so a page with several sliders needs the second form to tell them
         * apart.
         */
        public saveSliderValue(String path, String pageId, int value) throws DBusException
        {
            super(path, pageId, value);
            this.pageId = pageId;
            this.value = value;
        }
   }
	
    public class invokeSliderValueChanged extends DBusSignal {
       public final String pageId;
       public final int sliderControl;
       public final int value;
        public invokeSliderValueChanged(String path, String pageId, int sliderControl, int value) throws DBusException
       {
           super(path, pageId, sliderControl, value);
           this.pageId = pageId;
           this.sliderControl = sliderControl;
           this.value = value;
       }
   }
   
   public class notifyScreenTouched extends DBusSignal {
       public notifyScreenTouched(String path) throws DBusException
        {
            super(path);
        }
    }

   public class updateCursorPosition extends DBusSignal {
       public final String pageId;
       public final int cursor;
        /**
         * The cursor position is sent alone here and again with the full text in sendChangedText,
         * so an edit can report both the new text and where the cursor sits.
         */
        public updateCursorPosition(String path, String pageId, int cursor) throws DBusException
        {
            super(path, pageId, cursor);
            this.pageId = pageId;
            this.cursor = cursor;
        }
    }

   public class sendChangedText extends DBusSignal {
        public final String pageId;
        public final String text;
        public final int cursor;
        public sendChangedText(String path, String pageId, String text, int cursor) throws DBusException
        {
            super(path, pageId, text, cursor);
            this.pageId = pageId;
            this.text = text;
            this.cursor = cursor;
        }
    }

    public class sendTelephoneNumber extends DBusSignal {
        public final String pageId;
        /**
         * A single key press is reported as two ints, eventKey and keyType, rather than as text.
         */
        public final int eventKey;
        public final int keyType;
        public sendTelephoneNumber(String path, String pageId, int eventKey, int keyType) throws DBusException
        {
            super(path, pageId, eventKey, keyType);
            this.pageId = pageId;
            this.eventKey = eventKey;
            this.keyType = keyType;
        }
    }

   public class sendKeyReturn extends DBusSignal {
        public final String pageId;
        /**
         * sendKeyReturn and sendKeyBackSpace carry only the page id; the key is implied by which
         * signal arrives.
         */
        public sendKeyReturn(String path, String pageId) throws DBusException
        {
            super(path,pageId);
            this.pageId = pageId;
        }
    }

   public class sendKeyBackSpace extends DBusSignal {
        public final String pageId;
        public sendKeyBackSpace(String path, String pageId) throws DBusException
        {
            super(path, pageId);
            this.pageId = pageId;
        }
    }
   
   public class notifyItemFocused extends DBusSignal {
        public final String pageId;
        /**
         * widgetType and index together say which kind of widget gained focus and at which
         * position.
         */
        public final int widgetType;
        public final int index;
        public notifyItemFocused(String path,String pageId, int widgetType, int index) throws DBusException
        {
            super(path,pageId,widgetType,index);
            this.pageId = pageId;
            this.widgetType = widgetType;
            this.index = index;
        }
    }
   
   public class notifyCornerKeyState extends DBusSignal {
        public final String pageId;
        /**
         * Corner keys are identified by a name string, unlike list, line and soft keys, which use
         * an int index.
         */
        public final String cornerKeyName;
        public final int status;
        public notifyCornerKeyState(String path,String pageId, String cornerKeyName, int status) throws DBusException
        {
            super(path,pageId, cornerKeyName, status);
            this.pageId = pageId;
            this.cornerKeyName = cornerKeyName;
            this.status = status;
        }
    }

   public class notifyWidgetEvent extends DBusSignal {
       public final String pageId;
       public final int widgetType;
       public final int widgetEvent;
        public notifyWidgetEvent(String path,String pageId, int widgetType, int widgetEvent) throws DBusException
        {
            super(path, pageId, widgetType, widgetEvent);
            this.pageId = pageId;
            this.widgetType = widgetType;
            this.widgetEvent = widgetEvent;
        }
   }

   public class invokeButton extends DBusSignal {
       public final String pageId;
       /**
        * The button is identified by its name string rather than by an index.
        */
       public final String name;
       public invokeButton(String path, String pageId, String name) throws DBusException
       {
           super(path,pageId,name);
           this.pageId = pageId;
           this.name = name;
       }
   }    

   public class invokePopupAlert extends DBusSignal {    
       public final String pageId;
       public final int alertType;
       /**
        * The prompt text returns with the alert type, so a receiver can act on the alert without
        * looking up what was shown.
        */
       public final String prompt;
	   public invokePopupAlert(String path, String pageId, int alertType, String prompt) throws DBusException
	   {
	       super(path, pageId, alertType, prompt);
	    this.pageId = pageId;
	    this.alertType = alertType;
           this.prompt = prompt;
	   }
	}   
   public class invokePopupOption extends DBusSignal {    
       public final String pageId;
       /**
        * index, keyType and widgetType are passed to super in the same order as the constructor
        * parameters.
        */
       public final int index;
       public final int keyType;
       public final int widgetType;      
     public invokePopupOption(String path, String pageId, int index, int keyType, int widgetType) throws DBusException
     {
         super(path, pageId, index, keyType, widgetType);
             this.pageId = pageId;
         this.index = index;
             this.keyType = keyType;
             this.widgetType = widgetType;
     }
   }   
   
   public class invokeListItem extends DBusSignal {
       public final String pageId;
       public final int index;
       public final int keyType;
       /**
        * A list item is reported by both its int index and a featureId string.
        */
       public final String featureId;
	   public final int widgetType;
	   public invokeListItem(String path, String pageId, int index, int keyType, String featureId, int widgetType) throws DBusException
	   {
	       super(path, pageId, index, keyType, featureId, widgetType);    
	       this.pageId = pageId;    
	       this.index = index;
	       this.keyType = keyType;  
	       this.featureId = featureId;
	       this.widgetType = widgetType;
	   }
   }   

   public class invokeLineKey extends DBusSignal {
       public final String pageId;
       public final int index;
       public final int keyType;
    public invokeLineKey(String path, String pageId, int index, int keyType) throws DBusException
   {
       super(path, pageId, index, keyType);
           this.pageId = pageId;
       this.index = index;
           this.keyType = keyType;
   }
   }

   public class invokeSoftKey extends DBusSignal {
       public final String pageId;
       public final int index;
       public final int keyType;
       /**
        * The callbackToken string travels with the index and key type of the pressed soft key.
        */
       public final String callbackToken;
       public invokeSoftKey(String path, String pageId, int index, int keyType, String callbackToken)
                      throws DBusException
       {
         super(path, pageId, index, keyType, callbackToken);
         this.pageId = pageId;
         this.index = index;
         this.keyType = keyType;
         this.callbackToken = callbackToken;
       }
   }

   public class postKeyEvent extends DBusSignal {
       public final int keyCode;
       public final int keyType;
       /**
        * The only key signal without a page id; keyCode and keyType go to super in that order even
        * though the fields are assigned the other way round, and only the super order shapes the
        * signal body.
        */
       public postKeyEvent(String path, int keyCode, int keyType) throws DBusException
     {
         super(path, keyCode, keyType);
         this.keyType = keyType;
         this.keyCode = keyCode;
     }
   }



}
