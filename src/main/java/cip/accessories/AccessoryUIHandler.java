/*
 * Static helpers that the accessory and Bluetooth code call to reflect list changes. Each menu
 * helper looks up the current accessory or Bluetooth list model and does nothing when getInstance
 * returns null. The toast helpers choose a localized text and post a transient toast through the
 * notifier service. The package-level device toasts are gated by toastsEnabled, which enableToasts
 * and disableToasts switch. The public genToast(text, duration) and genToast(title, text,
 * duration) always post.
 */
package cip.accessories;

import cip.accessories.bluetooth.IBtHfuListener;
import cip.app.INotifier;
import cip.embracecc.EmbraceCcAdapter;
import cip.l10n.FormattedPhrase;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.sys.SystemManager;

/**
 * Passes accessory list changes on to the open accessory and Bluetooth menus, and shows the
 * connect/disconnect toasts.
 */
public final class AccessoryUIHandler
{
    /**
     * Duration used for every device toast, passed unchanged to SLNotification.create.
     */
    private static final int TOAST_DURATION = 3000;

    /**
     * Device toasts are shown only while enabled; the list refresh turns them off.
     */
    private static boolean toastsEnabled = false;

    private AccessoryUIHandler() {}

    static void enableToasts()
    {
        toastsEnabled = true;
    }

    static void disableToasts()
    {
        toastsEnabled = false;
    }

    static boolean isBtDebugMode()
    {
        return Bluetooth.bDebugMode;
    }

    /**
     * Toast for a device status change: attached (1, 3, 8), detached or removed (2, 4, 9), failed
     * Bluetooth connect (10) or disconnect (11), port disabled (5), insufficient power (12), any
     * other status is an error.
     */
    static void genToast(int status, AccDevDataIF device)
    {
        String name = device.getName();
        String text;
        // The text is chosen before the flag is checked. For example, status 9 gives the removed
        // phrase filled with the device name, and status 6, which is not listed, falls to the
        // error phrase.
        switch (status)
        {
        case 1:
        case 3:
        case 8:
            text = PhraseTags.getPhraseText(PhraseTags.CONNECTED);
            break;
        case 2:
        case 4:
        case 9:
            text = new FormattedPhrase(PhraseTags.ACCESSORY_REMOVED).toString(name);
            break;
        case 10:
            text = PhraseTags.ACCESSORY_BT_ATTACH_FAILED.toString(name);
            break;
        case 11:
            text = PhraseTags.ACCESSORY_BT_DETTACH_FAILED.toString(name);
            break;
        case 5:
            text = PhraseTags.getPhraseText(PhraseTags.ACCESSORY_DISABLED);
            break;
        case 12:
            text = new FormattedPhrase(PhraseTags.ACCESSORY_NO_POWER).toString(name);
            break;
        default:
            text = PhraseTags.getPhraseText(PhraseTags.ACCESSORY_ERROR);
            break;
        }
        // Only showing the toast is gated; the phrase lookup above runs either way.
        if (toastsEnabled)
        {
            genToast(name, text, TOAST_DURATION);
        }
    }

    /**
     * Toast for a device that was connected or went away.
     */
    static void genToast(String name, boolean connected)
    {
        if (toastsEnabled)
        {
            // connected true shows the plain connected phrase, false shows the removed phrase with
            // the name; the name is also the toast title.
            genToast(name, connected ? PhraseTags.getPhraseText(PhraseTags.CONNECTED)
                     : new FormattedPhrase(PhraseTags.ACCESSORY_REMOVED).toString(name), TOAST_DURATION);
        }
    }

    public static void genToast(String text, int duration)
    {
        // Passes an empty title and does not check toastsEnabled.
        genToast("", text, duration);
    }

    public static void genToast(String title, String text, int duration)
    {
        // The trace string is only built when debug level is on.
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug("AccessoryUIHandler", "genToast", title + ": " + text);
        }
        ((INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class))
            .startToastNotification(SLNotification.create(SLNotification.TYPE_TRANSIENT, duration, text, title,
                                                          SLNotification.TOAST_NOTIFICATION));
    }

    static void addAccMenuItem(AccDevDataIF device)
    {
        AccListModel model = AccListModel.getInstance();
        // getInstance may return null, and then the change is dropped without touching any list.
        if (model != null)
        {
            model.addMenuItemAt(device);
        }
    }

    static void removeAccMenuItem(AccDevDataIF device)
    {
        AccListModel model = AccListModel.getInstance();
        if (model != null)
        {
            model.removeMenuItemAt(device);
            // After the item is removed, the model is also asked to close what it has open for the
            // same device.
            model.closeAccessory(device);
        }
    }

    static void refreshAccListItem(AccDevDataIF device)
    {
        AccListModel model = AccListModel.getInstance();
        if (model != null)
        {
            model.refreshListItem(device);
        }
    }

    static void updateDataInFocus(AccDevDataIF device, int index)
    {
        AccListModel model = AccListModel.getInstance();
        if (model != null)
        {
            model.updateDataInFocus(device, index);
        }
    }

    static void addBtMenuItem(AccDevDataIF device)
    {
        BluetoothModel model = BluetoothModel.getInstance();
        if (model != null)
        {
            model.addMenuItemAt(device);
        }
    }

    static void removeBtMenuItem(AccDevDataIF device)
    {
        BluetoothModel model = BluetoothModel.getInstance();
        if (model != null)
        {
            model.removeMenuItemAt(device);
            model.closeAccessory(device);
        }
    }

    static void refreshBtListItem(AccDevDataIF device)
    {
        BluetoothModel model = BluetoothModel.getInstance();
        if (model != null)
        {
            model.refreshListItem(device);
        }
    }

    public static void updateBtData(AccDevDataIF device)
    {
        BluetoothModel model = BluetoothModel.getInstance();
        if (model != null)
        {
            model.updateData(device);
        }
    }

    /**
     * Hands the mobile line's number and labels to the call control adapter of the Bluetooth
     * phone link, when it runs.
     */
    static void HfuUpdateLineDn(String lineNo, String lineName, String lineAuxName, int lineId)
    {
        EmbraceCcAdapter adapter = EmbraceCcAdapter.getInstance();
        // The line data is passed on only when both the adapter and its proxy exist; otherwise the
        // call does nothing.
        IBtHfuListener.Proxy proxy = (adapter != null) ? adapter.getHfuProxy() : null;
        if (proxy != null)
        {
            proxy.HfuUpdateLineDn(lineNo, lineName, lineAuxName, lineId);
        }
    }
}
