/*
 * Holds one SIP line's settings as a persistent property, registered under a name built from the
 * line instance number. getInstance returns the registered property and creates and registers a
 * default one when the name is unknown; getLineProperty only looks it up. updateSipLineProperty
 * and copySipLineProperty take values from an XML config line or another property field by field,
 * and mark and commit the property only when at least one field changed. readAttributes and
 * writeAttributes define the stored layout and must stay in the same order. writeAttributes also
 * pushes digest credentials to the native layer, using static fields that every instance shares.
 */
package cip.sipcc;

import cip.logger.Level;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;
import cip.xml.XmlSipConfigObject;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class SipLineProperty extends Property {

    /**
     * Returned by getClassVersion; neither readAttributes nor writeAttributes checks it, so a
     * layout change needs matching edits in both.
     */
    private static final int PROPERTY_VERSION = 1;
    /**
     * Static, so these hold the last credentials sent to the native layer by any line instance,
     * not by this one.
     */
    private static String deviceAuthName = "";
    private static String deviceAuthPassword = "";
    public final static int RING_SETTING_DISABLE = 1;
    public final static int RING_SETTING_FLASHONLY = 2;
    public final static int RING_SETTING_RINGONCE = 3;
    public final static int RING_SETTING_RING = 4;
    public final static int RING_SETTING_BEEPONLY = 5;

    public int instance;
    public short button;
    public int featureID;
    public int index;
    public int featureOptionMask;
    public int maxnumcalls;
    public int busyTrigger;
    public int abbreviatedIndex;
    public String featureLabel;
    public String speedDialNumber;
    public String serviceURI;
    public String proxy;
    public int port;
    public String name;
    public String displayName;
    public XmlSipConfigObject.AutoAnswer autoAnswer;
    public byte callWaiting;
    public String authName = "";
    public String authPassword = "";
    public boolean sharedLine;
    public byte msgWaitingLampPolicy;
    public byte messageWaitingAMWI;
    public byte ringSettingIdle;
    public byte ringSettingActive;
    public String contact;
    public XmlSipConfigObject.ForwardCallInfoDisplay fwdCallInfoDisplay;
    public String messagesNumber;
    public String retrievalPrefix;

    /**
     * Sets only the two nested objects, because readAttributes writes into their fields and would
     * fail on null; the other object fields stay null until read, except authName and
     * authPassword.
     */
    public SipLineProperty() {
        autoAnswer = new XmlSipConfigObject.AutoAnswer((byte) 0, 
            "auto answer with speakerphone");
        fwdCallInfoDisplay = new XmlSipConfigObject.ForwardCallInfoDisplay(true, true, true, true);
    }

    /**
     * Builds a line with defaults: port 5060, featureID 255, up to 4 calls, busyTrigger 2 and
     * proxy USECALLMANAGER.
     */
    public SipLineProperty(int instance) {
        this.instance = instance;
        button = 0;
        featureID = 255;
        index = 0;
        featureOptionMask = 0;
        abbreviatedIndex = 0;
        featureLabel = "";
        speedDialNumber = "";
        serviceURI = "";
        proxy = "USECALLMANAGER";
        port = 5060;
        name = "";
        displayName = "";
        autoAnswer = new XmlSipConfigObject.AutoAnswer((byte) 0, 
            "auto answer with speakerphone");
        callWaiting = 0;
        authName = "";
        authPassword = "";
        sharedLine = false;
        msgWaitingLampPolicy = 0;
        messageWaitingAMWI = 0;
        ringSettingIdle = 0;
        ringSettingActive = 0;
        contact = "";
        maxnumcalls = 4;
        busyTrigger = 2;
        fwdCallInfoDisplay = new XmlSipConfigObject.ForwardCallInfoDisplay(true, true, true, true);
        messagesNumber = "";
        retrievalPrefix = "";
    }

    /**
     * Copies each differing field from the parsed config line and commits once at the end, only if
     * something changed.
     */
    public void updateSipLineProperty(XmlSipConfigObject.SipLine line) {
        boolean isModified = false;
        
        if(this.button != line.button){
            this.button = line.button;
            isModified = true;
        }
        if (this.featureID != line.featureID) {
            this.featureID = line.featureID;
            isModified = true;
        }
        if (this.index != line.index) {
            this.index = line.index;
            isModified = true;
        }
        if (this.featureOptionMask != line.featureOptionMask) {
            this.featureOptionMask = line.featureOptionMask;
            isModified = true;
        }
        if (this.featureLabel != line.featureLabel) {
            this.featureLabel = line.featureLabel;
            isModified = true;
        }
        // The label was already taken from the line above; if it is still null or empty, the speed
        // dial number is shown instead. Example: label "" and number "1001" give featureLabel
        // "1001".
        if (this.speedDialNumber != line.speedDialNumber) {
            this.speedDialNumber = line.speedDialNumber;
            if(featureLabel == null || featureLabel.equals("")){
                this.featureLabel = speedDialNumber;
            }
            isModified = true;
        }
        if (this.abbreviatedIndex != line.abbreviatedIndex) {
            this.abbreviatedIndex = line.abbreviatedIndex;
            isModified = true;
        }
        if (this.serviceURI != line.serviceURI) {
            this.serviceURI = line.serviceURI;
            isModified = true;
        }
        if (this.proxy != line.proxy) {
            this.proxy = line.proxy;
            isModified = true;
        }
        if (this.port != line.port) {
            this.port = line.port;
            isModified = true;
        }
        if (this.name != line.name) {
            this.name = line.name;
            isModified = true;
        }
        if (this.displayName != line.displayName) {
            this.displayName = line.displayName;
            isModified = true;
        }
        // updateCallWaiting commits by itself, so a call waiting change is saved before the
        // remaining fields are copied, and then saved again at the end.
        if (this.callWaiting != line.callWaiting) {
            this.callWaiting = line.callWaiting;
            updateCallWaiting();
            isModified = true;
        }
        if (this.authName != line.authName) {
            this.authName = line.authName;
            isModified = true;
        }
        if (this.authPassword != line.authPassword) {
            this.authPassword = line.authPassword;
            isModified = true;
        }
        if (this.sharedLine != line.sharedLine) {
            this.sharedLine = line.sharedLine;
            isModified = true;
        }
        if (this.msgWaitingLampPolicy != line.msgWaitingLampPolicy) {
            this.msgWaitingLampPolicy = line.msgWaitingLampPolicy;
            isModified = true;
        }
        if (this.messageWaitingAMWI != line.messageWaitingAMWI) {
            this.messageWaitingAMWI = line.messageWaitingAMWI;
            isModified = true;
        }
        if (this.ringSettingIdle != line.ringSettingIdle) {
            this.ringSettingIdle = line.ringSettingIdle;
            isModified = true;
        }
        if (this.ringSettingActive != line.ringSettingActive) {
            this.ringSettingActive = line.ringSettingActive;
            isModified = true;
        }
        if (this.contact != line.contact) {
            this.contact = line.contact;
            isModified = true;
        }
        if (this.maxnumcalls != line.maxnumcalls) {
            this.maxnumcalls = line.maxnumcalls;
            isModified = true;
        }
        if (this.busyTrigger != line.busyTrigger) {
            this.busyTrigger = line.busyTrigger;
            isModified = true;
        }
        // Only autoAnsEnabled goes through updateAutoAns; a mode change alone waits for the final
        // commit.
        if (this.autoAnswer.autoAnsEnabled != line.autoAnswer.autoAnsEnabled) {
            this.autoAnswer.autoAnsEnabled = line.autoAnswer.autoAnsEnabled;
            updateAutoAns();
            isModified = true;
        }
        if (this.autoAnswer.autoAnsMode != line.autoAnswer.autoAnsMode) {
            this.autoAnswer.autoAnsMode = line.autoAnswer.autoAnsMode;
            isModified = true;
        }
        if (this.fwdCallInfoDisplay.callerName != line.fwdCallInfoDisplay.
            callerName) {
            this.fwdCallInfoDisplay.callerName = line.fwdCallInfoDisplay.
                callerName;
            isModified = true;
        }
        if (this.fwdCallInfoDisplay.callerNumber != line.fwdCallInfoDisplay.
            callerNumber) {
            this.fwdCallInfoDisplay.callerNumber = line.fwdCallInfoDisplay.
                callerNumber;
            isModified = true;
        }
        if (this.fwdCallInfoDisplay.redirectedNumber !=
            line.fwdCallInfoDisplay.redirectedNumber) {
            this.fwdCallInfoDisplay.redirectedNumber = line.fwdCallInfoDisplay.
                redirectedNumber;
            isModified = true;
        }
        if (this.fwdCallInfoDisplay.dialedNumber != line.fwdCallInfoDisplay.
            dialedNumber) {
            this.fwdCallInfoDisplay.dialedNumber = line.fwdCallInfoDisplay.
                dialedNumber;
            isModified = true;
        }
        if (this.messagesNumber != line.messagesNumber) {
            this.messagesNumber = line.messagesNumber;
            isModified = true;
        }
        // Compared by content with equals, unlike most fields above.
        if( ! retrievalPrefix.equals(line.retrievalPrefix)){
        	this.retrievalPrefix = line.retrievalPrefix;
        	isModified = true;
        }
        
        // A single commit covers all field changes, apart from the extra commits made by
        // updateCallWaiting and updateAutoAns.
        if(isModified){
        	this.setPropertyChanged();
            this.commit();
        }

    }

    /**
     * Same field-by-field copy as updateSipLineProperty, but the source is another
     * SipLineProperty, and the speed dial number never replaces an empty label.
     */
    public void copySipLineProperty(SipLineProperty line,
                                    boolean normalUrlFormat) {
        boolean isModified = false;
        
        if(this.button != line.button){
            this.button = line.button;
            isModified = true;
        }
        if (this.featureID != line.featureID) {
            this.featureID = line.featureID;
            isModified = true;
        }
        if (this.index != line.index) {
            this.index = line.index;
            isModified = true;
        }
        if (this.featureOptionMask != line.featureOptionMask) {
            this.featureOptionMask = line.featureOptionMask;
            isModified = true;
        }
        if (this.featureLabel != line.featureLabel) {
            this.featureLabel = line.featureLabel;
            isModified = true;
        }
        if (this.speedDialNumber != line.speedDialNumber) {
            this.speedDialNumber = line.speedDialNumber;
            isModified = true;
        }
        if (this.abbreviatedIndex != line.abbreviatedIndex) {
            this.abbreviatedIndex = line.abbreviatedIndex;
            isModified = true;
        }
        if (this.serviceURI != line.serviceURI) {
            this.serviceURI = line.serviceURI;
            isModified = true;
        }
        if (this.proxy != line.proxy) {
            this.proxy = line.proxy;
            isModified = true;
        }
        if (this.port != line.port) {
            this.port = line.port;
            isModified = true;
        }
        if (this.name != line.name) {
            this.name = line.name;
            isModified = true;
        }
        if (this.displayName != line.displayName) {
            this.displayName = line.displayName;
            isModified = true;
        }
        if (this.callWaiting != line.callWaiting) {
            this.callWaiting = line.callWaiting;
            updateCallWaiting();
            isModified = true;
        }
        if (this.authName != line.authName) {
            this.authName = line.authName;
            isModified = true;
        } 
        if (this.authPassword != line.authPassword) {
            this.authPassword = line.authPassword;
            isModified = true;
        }
        if (this.sharedLine != line.sharedLine) {
            this.sharedLine = line.sharedLine;
            isModified = true;
        }
        if (this.msgWaitingLampPolicy != line.msgWaitingLampPolicy) {
            this.msgWaitingLampPolicy = line.msgWaitingLampPolicy;
            isModified = true;
        }
        if (this.messageWaitingAMWI != line.messageWaitingAMWI) {
            this.messageWaitingAMWI = line.messageWaitingAMWI;
            isModified = true;
        }
        if (this.ringSettingIdle != line.ringSettingIdle) {
            this.ringSettingIdle = line.ringSettingIdle;
            isModified = true;
        }
        if (this.ringSettingActive != line.ringSettingActive) {
            this.ringSettingActive = line.ringSettingActive;
            isModified = true;
        }
        if (this.contact != line.contact) {
            this.contact = line.contact;
            isModified = true;
        }
        if (this.maxnumcalls != line.maxnumcalls) {
            this.maxnumcalls = line.maxnumcalls;
            isModified = true;
        }
        if (this.busyTrigger != line.busyTrigger) {
            this.busyTrigger = line.busyTrigger;
            isModified = true;
        }
        if (this.autoAnswer.autoAnsEnabled != line.autoAnswer.autoAnsEnabled) {
            this.autoAnswer.autoAnsEnabled = line.autoAnswer.autoAnsEnabled;
            updateAutoAns();
            isModified = true;
        }
        if (this.autoAnswer.autoAnsMode != line.autoAnswer.autoAnsMode) {
            this.autoAnswer.autoAnsMode = line.autoAnswer.autoAnsMode;
            isModified = true;
        }
        if (this.fwdCallInfoDisplay.callerName != line.fwdCallInfoDisplay.
            callerName) {
            this.fwdCallInfoDisplay.callerName = line.fwdCallInfoDisplay.
                callerName;
            isModified = true;
        }
        if (this.fwdCallInfoDisplay.callerNumber != line.fwdCallInfoDisplay.
            callerNumber) {
            this.fwdCallInfoDisplay.callerNumber = line.fwdCallInfoDisplay.
                callerNumber;
            isModified = true;
        }
        if (this.fwdCallInfoDisplay.redirectedNumber !=
            line.fwdCallInfoDisplay.redirectedNumber) {
            this.fwdCallInfoDisplay.redirectedNumber = line.fwdCallInfoDisplay.
                redirectedNumber;
            isModified = true;
        }
        if (this.fwdCallInfoDisplay.dialedNumber != line.fwdCallInfoDisplay.
            dialedNumber) {
            this.fwdCallInfoDisplay.dialedNumber = line.fwdCallInfoDisplay.
                dialedNumber;
            isModified = true;
        }
        if (this.messagesNumber != line.messagesNumber) {
            this.messagesNumber = line.messagesNumber;
            isModified = true;
        }
        if( ! this.retrievalPrefix.equals(line.retrievalPrefix)){
        	this.retrievalPrefix = line.retrievalPrefix;
        	isModified = true;
        }
        
        if(isModified){
        	this.setPropertyChanged();
            this.commit();
        }

    }

    /**
     * Reads fields in exactly the order writeAttributes writes them; any change to one must be
     * mirrored in the other. authName and authPassword are not stored, so they keep their current
     * values.
     */
    public void readAttributes(DataInput input) throws IOException,
        EOFException {
        instance = input.readInt();
        button = input.readShort();
        featureID = input.readInt();
        index = input.readInt();
        featureOptionMask = input.readInt();
        maxnumcalls = input.readInt();
        busyTrigger = input.readInt();
        abbreviatedIndex = input.readInt();
        featureLabel = input.readUTF();
        speedDialNumber = input.readUTF();
        serviceURI = input.readUTF();
        proxy = input.readUTF();
        port = input.readInt();
        name = input.readUTF();
        displayName = input.readUTF();
        // Needs autoAnswer to be non-null, which both constructors ensure.
        autoAnswer.autoAnsEnabled = input.readByte();
        autoAnswer.autoAnsMode = input.readUTF();
        callWaiting = input.readByte();
        sharedLine = input.readBoolean();
        msgWaitingLampPolicy = input.readByte();
        messageWaitingAMWI = input.readByte();
        ringSettingIdle = input.readByte();
        ringSettingActive = input.readByte();
        contact = input.readUTF();
        // The four flags are stored as callerName, callerNumber, dialedNumber, redirectedNumber,
        // which is not the order the update methods use.
        fwdCallInfoDisplay.callerName = input.readBoolean();
        fwdCallInfoDisplay.callerNumber = input.readBoolean();
        fwdCallInfoDisplay.dialedNumber = input.readBoolean();
        fwdCallInfoDisplay.redirectedNumber = input.readBoolean();
        messagesNumber=input.readUTF();
        retrievalPrefix=input.readUTF();
    }

    /**
     * Writes with DataOutput, so each string must be non-null and must encode to no more than
     * 65535 bytes, or writeUTF throws.
     */
    public void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(instance);
        output.writeShort(button);
        output.writeInt(featureID);
        output.writeInt(index);
        output.writeInt(featureOptionMask);
        output.writeInt(maxnumcalls);
        output.writeInt(busyTrigger);
        output.writeInt(abbreviatedIndex);
        output.writeUTF(featureLabel);
        output.writeUTF(speedDialNumber);
        output.writeUTF(serviceURI);
        output.writeUTF(proxy);
        output.writeInt(port);
        output.writeUTF(name);
        output.writeUTF(displayName);
        output.writeByte(autoAnswer.autoAnsEnabled);
        output.writeUTF(autoAnswer.autoAnsMode);
        output.writeByte(callWaiting);
        output.writeBoolean(sharedLine);
        output.writeByte(msgWaitingLampPolicy);
        output.writeByte(messageWaitingAMWI);
        output.writeByte(ringSettingIdle);
        output.writeByte(ringSettingActive);
        output.writeUTF(contact);
        output.writeBoolean(fwdCallInfoDisplay.callerName);
        output.writeBoolean(fwdCallInfoDisplay.callerNumber);
        output.writeBoolean(fwdCallInfoDisplay.dialedNumber);
        output.writeBoolean(fwdCallInfoDisplay.redirectedNumber);
        output.writeUTF(messagesNumber);
        output.writeUTF(retrievalPrefix);
        
        // Credentials are pushed only when both are non-null and either differs from the last pair
        // sent; the stored pair is updated first, so the same line does not resend the same
        // objects.
        if((this.authName !=null)&&(this.authPassword!=null)) {        	
          if((this.authName != deviceAuthName) || (this.authPassword != deviceAuthPassword)){   
             deviceAuthName = this.authName;
             deviceAuthPassword = this.authPassword;
             // Sets the credentials for the whole device, so the last line whose credentials
             // differ decides what the native layer uses.
             NativeCCAPIDeviceJni.CCAPIDevicesetDigestCredentials( NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(),deviceAuthName, deviceAuthPassword); 
          }         
        }  
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

    /**
     * Restores the per-instance defaults, keeps the instance number, and leaves autoAnswer and
     * fwdCallInfoDisplay unchanged; then marks the property changed and commits.
     */
    public void clearAll(){
        instance = instance;
        button = 0;
        featureID = 255;
        index = 0;
        featureOptionMask = 0;
        abbreviatedIndex = 0;
        featureLabel = "";
        speedDialNumber = "";
        serviceURI = "";
        // Reset to an empty string here, whereas the instance constructor starts from
        // USECALLMANAGER.
        proxy = "";
        port = 5060;
        name = "";
        displayName = "";
        callWaiting = 0;
        authName = "";
        authPassword = "";
        sharedLine = false;
        msgWaitingLampPolicy = 0;
        messageWaitingAMWI= 0;
        ringSettingIdle = 0;
        ringSettingActive = 0;
        contact = "";
        maxnumcalls = 4;
        busyTrigger = 2;
        this.messagesNumber = "";
        this.retrievalPrefix="";
        this.setPropertyChanged();
        this.commit();
    }

    /**
     * Same reset as clearAll, but only marks the property changed; the caller must commit.
     */
    public void clearAllWithoutCommit(){
        instance = instance;
        button = 0;
        featureID = 255;
        index = 0;
        featureOptionMask = 0;
        abbreviatedIndex = 0;
        featureLabel = "";
        speedDialNumber = "";
        serviceURI = "";
        proxy = "";
        port = 5060;
        name = "";
        displayName = "";
        callWaiting = 0;
        authName = "";
        authPassword = "";
        sharedLine = false;
        msgWaitingLampPolicy = 0;
        messageWaitingAMWI= 0;
        ringSettingIdle = 0;
        ringSettingActive = 0;
        contact = "";
        maxnumcalls = 4;
        busyTrigger = 2;
        this.messagesNumber = "";
        this.retrievalPrefix="";
        this.setPropertyChanged();
    }


    /**
     * Example: instance 3 gives device.settings.config.sipprofile.sipline3.
     */
    public static String createPropertyName(int instance) {
        return "device.settings.config.sipprofile.sipline"+instance ;
    }

    /**
     * Looks up the registered property and, on NoSuchPropertyException, creates a default line and
     * registers it; returns null only for other property errors.
     */
    public static SipLineProperty getInstance(int instance) {
        SipLineProperty prop = null;
        try {
            prop = (SipLineProperty)SystemManager.getPropertyManager().
                getProperty(SipLineProperty.createPropertyName(instance));
        }
        catch (NoSuchPropertyException e) {
            try {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.tr.debug("SipLineProperty.getInstance()",
                                           " ",
                                           "Creating property for inst=" +
                                           instance);
                }
                // prop is assigned before addProperty, so if registration fails the new,
                // unregistered object is still returned.
                prop = new SipLineProperty(instance);
                SystemManager.getPropertyManager().addProperty(prop,
                    SipLineProperty.createPropertyName(instance),true);
            }
            catch (PropertyException e1) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.tr.error("SipLineProperty.getInstance()",
                                           " ",
                                           "Create property failed for inst=" +
                                           instance);
                }
            }
        }
        catch (PropertyException ex1) {
            // This path leaves prop null, so callers must handle a null result.
            TraceDefaults.tr.notice("SipLineProperty.getInstance()", " ",
                                    "Exception in creating the property" +
                                    instance);
        }
        return prop;
    }
    /**
     * Sets both values and commits without comparing, so even identical input is committed.
     */
    public void updatelabelnum(String lable, String num) {
        this.featureLabel = lable;
        this.speedDialNumber = num;
        this.setPropertyChanged();
        this.commit();
    }

    /**
     * Folds values 2 and 3 to 0 and 1; other values are kept. It always marks and commits, even
     * when nothing changed. Example: a config value of 3 is stored as 1, so the next update with 3
     * differs again and repeats this step.
     */
    public void updateCallWaiting() {

        switch (callWaiting) {
            case 0:
                this.callWaiting = 0;
                break;
            case 1:
                this.callWaiting = 1;
                break;
            case 2:
                this.callWaiting = 0;
                break;
            case 3:
                this.callWaiting = 1;
                break;
        }
        this.setPropertyChanged();
        this.commit();

    }

    /**
     * Same folding as updateCallWaiting, applied to autoAnsEnabled: 2 becomes 0 and 3 becomes 1,
     * followed by an unconditional commit.
     */
    public void updateAutoAns() {
        switch (autoAnswer.autoAnsEnabled) {
            case 0:
                this.autoAnswer.autoAnsEnabled = 0;
                break;
            case 1:
                this.autoAnswer.autoAnsEnabled = 1;
                break;
            case 2:
                this.autoAnswer.autoAnsEnabled = 0;
                break;
            case 3:
                this.autoAnswer.autoAnsEnabled = 1;
                break;
        }
        this.setPropertyChanged();
        this.commit();

    }

    /**
     * The string setters here and below compare by content and return early, so an unchanged value
     * causes no commit.
     */
    public void updateProxy(String buffer) {
        if(this.proxy.equals(buffer)) {
            return;
        }
        this.proxy = buffer;
        this.setPropertyChanged();
        this.commit();
    }

    public void updateName(String buffer) {
        if(this.name.equals(buffer)) {
            return;
        }
        this.name = buffer;
        this.setPropertyChanged();
        this.commit();
    }

    public void updateFeatLabel(String buffer) {
        if(this.featureLabel.equals(buffer)) {
            return;
        }
        this.featureLabel = buffer;
        this.setPropertyChanged();
        this.commit();
    }

    /**
     * Numeric setters compare by value and commit only on a change.
     */
    public void updateFeatureID(int id) {
        if(this.featureID == id) {
            return;
        }
        this.featureID = id;
        this.setPropertyChanged();
        this.commit();
    }

    public void updatePort(int port) {
        if(this.port == port) {
            return;
        }
        this.port = port;
        this.setPropertyChanged();
        this.commit();
    }

    /**
     * Unlike getInstance, never creates a property; returns null when the lookup throws any
     * PropertyException.
     */
    public static SipLineProperty getLineProperty(int instance) {
        SipLineProperty result = null;
        try {
            result = (SipLineProperty)SystemManager.getPropertyManager().
                getProperty(createPropertyName(instance));
        }
        catch (PropertyException ex) { }
        return result;
    }
}
