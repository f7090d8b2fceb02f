/*
 * DeviceUI reads the appearance, skin alignment, touch capability and language settings into
 * static fields, then passes them to QtProvider as JSON strings. initializeQt must run first:
 * prepareProperties fills the fields that makeDeviceInfoJson and the getters read. Until then
 * appearanceProperty and the language code are null, alignment is LEFT and layout is MODERN. On
 * devices without touch that have a kate property, Kate soft-key labels and the alphabet list are
 * also sent.
 */
package cip.ui;

import cip.cfg.DeviceInputCapabilities;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.l10n.SkinProperty;
import cip.props.AppearanceProperty;
import cip.props.Property;
import cip.prt.ProblemReportingTool;
import cip.qt.QtProvider;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public final class DeviceUI {
    
    private static UIAlignment uiAlignment = UIAlignment.LEFT;
    private static UILayoutMode uiLayoutmode = UILayoutMode.MODERN;

    private static SkinProperty skinProperty=null;
    private static AppearanceProperty appearanceProperty=null;

    private static String language_code = null;
    
    private static String makeDeviceInfoJson() {
        // appearanceProperty is only set by prepareProperties, so calling this earlier
        // dereferences null.
        JSONObject deviceInfoObj = appearanceProperty.makeJsonObject();
        deviceInfoObj.put("outOfBox",  isOutOfBox());
        deviceInfoObj.put("localization", getLanguageCode());
        deviceInfoObj.put("isRTL", isRTL());

        JSONObject obj = new JSONObject();
        obj.put("deviceInfo", deviceInfoObj);
        return obj.toJSONString();
    }

    @SuppressWarnings("unchecked")
    private static String makeKateSkLabeslJson() {
        JSONObject obj = new JSONObject();
        JSONArray list = new JSONArray();
        JSONObject input;

        // There are three entries, keyed by the input flags t, n and a; t and n share one phrase
        // and a uses another.
        input = new JSONObject();
        input.put("inputFlags", "t");
        input.put("skLabel",  PhraseTags.getPhraseText(8152));
        list.add(input);

        input = new JSONObject();
        input.put("inputFlags", "n");
        input.put("skLabel", PhraseTags.getPhraseText(8152));
        list.add(input);

        input = new JSONObject();
        input.put("inputFlags", "a");
        input.put("skLabel", PhraseTags.getPhraseText(8151));
        list.add(input);

        obj.put("kateSkLabels", list);
        return obj.toJSONString();
    }


    private static void prepareProperties() {
        // A default property is added when none exists, so the lookup below has a property to read
        // and cast.
        if (!Property.propertyExists("device.settings.appearance")) {
            Property.addProperty("device.settings.appearance", new AppearanceProperty(), true);
        }
        appearanceProperty = (AppearanceProperty)Property.getProperty("device.settings.appearance");
        

        if (!Property.propertyExists("device.localization.skin")) {
            Property.addProperty("device.localization.skin", new SkinProperty(), true);
        }
        skinProperty = (SkinProperty) Property.getProperty("device.localization.skin");
        // The skin's alignment is stored here; isRTL reads it.
        uiAlignment = skinProperty.getAlignment();

        // Touch devices use the modern layout, all others the classical one.
        uiLayoutmode = DeviceInputCapabilities.supportsTouch() ? UILayoutMode.MODERN : UILayoutMode.CLASSICAL;

        //Reading language code from properties
        if (Property.propertyExists("device.settings.config.localization.userlocale.languagecode")) {
            // If the user locale property is absent, the code falls back to en_US.
            language_code = Property.getProperty("device.settings.config.localization.userlocale.languagecode").toString();
        } else {
            language_code="en_US";
        }
    }

    public static void initializeQt() {
        prepareProperties();
        // Device info is sent before any Kate info, and only after prepareProperties has filled
        // the fields it reads.
        QtProvider.setDeviceDeviceInfo(makeDeviceInfoJson());

        //The Kate key labels make sense only when we statically 
        //have Kate keyboard.
        if (!DeviceInputCapabilities.supportsTouch()) {
            if (Property.propertyExists("device.localization.kate")) {
                setKateInfo((KateProperty) Property.getProperty("device.localization.kate"));
            }
        }
    }

    public static void setKateInfo(KateProperty kateProperty) {
        // Two separate calls are made, first with the soft-key labels and then with the
        // kateProperty's alphabet list.
        QtProvider.setDeviceKateInfo(makeKateSkLabeslJson());
        QtProvider.setDeviceKateInfo(kateProperty.getAlphaListInJson());
    }
     

    public static boolean isRTL() {
        // Returns true only when the skin alignment is RIGHT, so before initialization the LEFT
        // default gives false.
        return uiAlignment.equals(UIAlignment.RIGHT);
    }

    public static String getLanguageCode() {
        return language_code;
    }

    public static boolean isOutOfBox() {
        return ProblemReportingTool.isOutOfBox();
    }

    public static boolean isModernUILayout() {
        // Before prepareProperties runs, the MODERN default makes this return true.
        return (uiLayoutmode.equals(UILayoutMode.MODERN) ? true : false);
    }

}
