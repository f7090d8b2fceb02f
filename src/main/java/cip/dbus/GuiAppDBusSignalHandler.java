/*
 * Bridges D-Bus GUI input signals to GuiAppClient. addSignalHandlers subscribes this one object to
 * every GUI signal type on the given connection, and handle then identifies each incoming signal
 * by its class, copies its fields out and makes the matching static GuiAppClient call. The handler
 * keeps no state beyond the connection, so one instance serves all subscribed types; DBusService
 * creates it once, when the GUI proxy is first built.
 */
package cip.dbus;

import cip.userio.GuiAppClient;

import com.cisco.GuiAppService;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.DBusSigHandler;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;

/**
 * Implements the untyped DBusSigHandler, so one handle method receives every subscribed signal
 * class and must tell them apart itself.
 */
public class GuiAppDBusSignalHandler implements DBusSigHandler
{
    /**
     * Stays null only if constructed with null, in which case addSignalHandlers registers nothing.
     */
    DBusConnection dBusConnection = null;

    public GuiAppDBusSignalHandler(DBusConnection con)
    {
        // The connection is only used for subscribing; signals are delivered back through handle.
        dBusConnection = con;      
    }

    /**
     * Twenty-three signal classes are subscribed, all to this object. If one addSigHandler call
     * throws, the ones before it stay registered and the rest are skipped, since the exception
     * leaves the method.
     */
    public void addSignalHandlers() throws DBusException
    {
        if (null != dBusConnection)
        {
            dBusConnection.addSigHandler(GuiAppService.postKeyEvent.class, this);
            dBusConnection.addSigHandler(GuiAppService.invokeSoftKey.class, this);
            dBusConnection.addSigHandler(GuiAppService.invokeLineKey.class, this);
            dBusConnection.addSigHandler(GuiAppService.invokeListItem.class, this);
            dBusConnection.addSigHandler(GuiAppService.invokePopupOption.class, this);
            dBusConnection.addSigHandler(GuiAppService.invokePopupAlert.class, this);
            dBusConnection.addSigHandler(GuiAppService.invokeButton.class, this);
            dBusConnection.addSigHandler(GuiAppService.notifyWidgetEvent.class, this);
            dBusConnection.addSigHandler(GuiAppService.notifyCornerKeyState.class, this);
            dBusConnection.addSigHandler(GuiAppService.notifyItemFocused.class, this);
            dBusConnection.addSigHandler(GuiAppService.sendKeyBackSpace.class, this);
            dBusConnection.addSigHandler(GuiAppService.sendKeyReturn.class, this);
            dBusConnection.addSigHandler(GuiAppService.sendTelephoneNumber.class, this);
            dBusConnection.addSigHandler(GuiAppService.sendChangedText.class, this);
            dBusConnection.addSigHandler(GuiAppService.updateCursorPosition.class, this);
            dBusConnection.addSigHandler(GuiAppService.notifyScreenTouched.class, this);
            dBusConnection.addSigHandler(GuiAppService.invokeSliderValueChanged.class, this);
            dBusConnection.addSigHandler(GuiAppService.saveSliderValue.class, this);
            dBusConnection.addSigHandler(GuiAppService.invokeGesture.class, this);
            dBusConnection.addSigHandler(GuiAppService.goBack.class, this);
            dBusConnection.addSigHandler(GuiAppService.getTimeInfo.class, this);
            dBusConnection.addSigHandler(GuiAppService.setTimeFormat.class, this);
            dBusConnection.addSigHandler(GuiAppService.updateTimeInfo.class, this);
        }
    }

    /**
     * A chain of instanceof tests picks the first matching type; each branch casts, reads the
     * signal's fields and passes them in the same order to the GuiAppClient method of the same
     * name. A signal matching no branch is dropped without logging.
     */
    @Override
    public void handle(DBusSignal signal)
    {

        // Any exception from GuiAppClient is printed and swallowed, so it never propagates back
        // into the D-Bus library's signal delivery.
        try
        {
            if (signal instanceof GuiAppService.postKeyEvent)
            {
                GuiAppService.postKeyEvent pre = (GuiAppService.postKeyEvent)signal;
                // Key code and key type are forwarded as received, with no range check here.
                GuiAppClient.postKeyEvent(pre.keyCode, pre.keyType);
            }
            else if (signal instanceof GuiAppService.invokeSoftKey)
            {
                GuiAppService.invokeSoftKey irs = (GuiAppService.invokeSoftKey)signal;
                // The callback token is passed through untouched alongside page, index and key
                // type.
                GuiAppClient.invokeSoftKey(irs.pageId, irs.index, irs.keyType, irs.callbackToken);
            }
            else if (signal instanceof GuiAppService.invokeLineKey)
            {
                GuiAppService.invokeLineKey ilk = (GuiAppService.invokeLineKey)signal;
                GuiAppClient.invokeLineKey(ilk.pageId, ilk.index, ilk.keyType);
            }
            else if (signal instanceof GuiAppService.invokeListItem)
            {
                GuiAppService.invokeListItem ili = (GuiAppService.invokeListItem)signal;
                GuiAppClient.invokeListItem(ili.pageId, ili.index, ili.keyType, ili.featureId, ili.widgetType);
            }
            else if (signal instanceof GuiAppService.invokePopupOption)
            {
                GuiAppService.invokePopupOption ipo = (GuiAppService.invokePopupOption)signal;
                GuiAppClient.invokePopupOption(ipo.pageId, ipo.index, ipo.keyType, ipo.widgetType);
            }
            else if (signal instanceof GuiAppService.invokePopupAlert)
            {
                GuiAppService.invokePopupAlert ipa = (GuiAppService.invokePopupAlert)signal;
                GuiAppClient.invokePopupAlert(ipa.pageId, ipa.alertType, ipa.prompt);
            }
            else if (signal instanceof GuiAppService.invokeButton)
            {
                GuiAppService.invokeButton ib = (GuiAppService.invokeButton)signal;
                // Buttons are addressed by name, not by index.
                GuiAppClient.invokeButton(ib.pageId, ib.name);
            }
            else if (signal instanceof GuiAppService.notifyWidgetEvent)
            {
                GuiAppService.notifyWidgetEvent nwe = (GuiAppService.notifyWidgetEvent)signal;
                GuiAppClient.notifyWidgetEvent(nwe.pageId, nwe.widgetType, nwe.widgetEvent);
            }
            else if (signal instanceof GuiAppService.notifyCornerKeyState)
            {
                GuiAppService.notifyCornerKeyState ncks = (GuiAppService.notifyCornerKeyState)signal;
                GuiAppClient.notifyCornerKeyState(ncks.pageId, ncks.cornerKeyName, ncks.status);
            }
            else if (signal instanceof GuiAppService.notifyItemFocused)
            {
                GuiAppService.notifyItemFocused nif = (GuiAppService.notifyItemFocused)signal;
                // Focus changes report the page, widget type and index of the focused item.
                GuiAppClient.notifyItemFocused(nif.pageId, nif.widgetType, nif.index);
            }
            else if (signal instanceof GuiAppService.sendKeyBackSpace)
            {
                GuiAppService.sendKeyBackSpace skbs = (GuiAppService.sendKeyBackSpace)signal;
                // Backspace and return signals carry only a page id.
                GuiAppClient.sendKeyBackSpace(skbs.pageId);
            }
            else if (signal instanceof GuiAppService.sendKeyReturn)
            {
                GuiAppService.sendKeyReturn skr = (GuiAppService.sendKeyReturn)signal;
                GuiAppClient.sendKeyReturn(skr.pageId);
            }
            else if (signal instanceof GuiAppService.sendTelephoneNumber)
            {
                GuiAppService.sendTelephoneNumber stn = (GuiAppService.sendTelephoneNumber)signal;
                GuiAppClient.sendTelephoneNumber(stn.pageId, stn.eventKey, stn.keyType);
            }
            else if (signal instanceof GuiAppService.sendChangedText)
            {
                GuiAppService.sendChangedText sct = (GuiAppService.sendChangedText)signal;
                GuiAppClient.sendChangedText(sct.pageId, sct.text, sct.cursor);
            }
            else if (signal instanceof GuiAppService.updateCursorPosition)
            {
                GuiAppService.updateCursorPosition ucp = (GuiAppService.updateCursorPosition)signal;
                // Cursor moves without a text change arrive here; text edits carry their own
                // cursor in sendChangedText.
                GuiAppClient.updateCursorPosition(ucp.pageId, ucp.cursor);
            }
            else if (signal instanceof GuiAppService.notifyScreenTouched)
            {
                // Only the signal's type matters here; none of its fields are read.
                GuiAppClient.notifyScreenTouched();
            }
            else if (signal instanceof GuiAppService.invokeSliderValueChanged)
            {
                GuiAppService.invokeSliderValueChanged isvc = (GuiAppService.invokeSliderValueChanged)signal;
                // Slider changes arrive as two separate signals: value-changed carries the control
                // and value, while save carries only the page and value.
                GuiAppClient.invokeSliderValueChanged(isvc.pageId, isvc.sliderControl, isvc.value);
            }
            else if (signal instanceof GuiAppService.saveSliderValue)
            {
                GuiAppService.saveSliderValue ssv = (GuiAppService.saveSliderValue)signal;
                GuiAppClient.saveSliderValue(ssv.pageId, ssv.value);
            }
            else if (signal instanceof GuiAppService.invokeGesture)
            {
                GuiAppService.invokeGesture ig = (GuiAppService.invokeGesture)signal;
                GuiAppClient.invokeGesture(ig.pageId, ig.area, ig.gesture);
            }
            else if (signal instanceof GuiAppService.goBack)
            {
                GuiAppService.goBack gb = (GuiAppService.goBack)signal;
                // Navigation back takes no data from the signal.
                GuiAppClient.goBack();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
