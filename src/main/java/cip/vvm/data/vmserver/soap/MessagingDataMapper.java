/*
 * Builds the Messaging SOAP requests that change the mailbox and the ones that read a single
 * message's properties, then turns the property replies into application objects. The changes are
 * send, reply, forward, delete, empty deleted items and set flags. Each operation gets a request
 * from the MessagingSoapHandler, which already carries the session id, adds its own VMWS
 * properties, and invokes it with the network IO timeout. Send, reply and forward share
 * addSendProperties, and flag changes and sends share addPropertyInfos. The message id passed to
 * invoke is the one reported when the server rejects a message id; operations that are not about
 * one message pass null.
 */
package cip.vvm.data.vmserver.soap;

import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.ReceiptProperties;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * Maps the application's messages, flags and recipients to the VMWS Messaging operations that
 * change the mailbox or read message properties, and maps the returned properties back.
 */
class MessagingDataMapper {

    public static final String TAG = "MessagingDataMapper";

    private SoapVMServer soapServer = null;

    MessagingDataMapper(SoapVMServer soapServer) {
        this.soapServer = soapServer;
    }

    /**
     * The handler is fetched from the server on every call instead of being stored, so this mapper
     * keeps only the server reference.
     */
    private MessagingSoapHandler getHandler() {
        return soapServer.getMessagingSoapHandler();
    }

    void forwardMessage(Message message, String prologueAudioID, MessageFlags msgFlags, User[] recipients)
            throws VMServerException {
        Log.d(TAG, "forwardMessage() " + message.getId());
        SoapObject request = getHandler().createRequest("ForwardMessage");
        // The forwarded message's id goes into the request and is also passed to invoke, so a
        // fault about a bad id names this message.
        CommonSoapUtils.addVMWSProperty(request, "MessageId", message.getId());
        addSendProperties(request, prologueAudioID, msgFlags, recipients);
        getHandler().invoke(request, CallControlProperties.NETWORK_IO_TIMEOUT_MS, message.getId());
    }

    void replyMessage(Message message, String audioID, MessageFlags msgFlags, User[] recipients)
            throws VMServerException {
        Log.d(TAG, "replyMessage() " + message.getId());
        SoapObject request = getHandler().createRequest("ReplyMessage");
        CommonSoapUtils.addVMWSProperty(request, "MessageId", message.getId());
        addSendProperties(request, audioID, msgFlags, recipients);
        getHandler().invoke(request, CallControlProperties.NETWORK_IO_TIMEOUT_MS, message.getId());
    }

    void sendMessage(String audioID, MessageFlags msgFlags, User[] recipients) throws VMServerException {
        Log.d(TAG, "sendMessage()");
        SoapObject request = getHandler().createRequest("SendMessage");
        addSendProperties(request, audioID, msgFlags, recipients);
        // A new message refers to no existing message, so invoke gets no id to report in a fault.
        getHandler().invoke(request, CallControlProperties.NETWORK_IO_TIMEOUT_MS, null);
    }

    void deleteMessages(Messages messages, MsgDeleteType deleteType) throws VMServerException {
        Log.d(TAG, "deleteMessages() " + messages + ", " + deleteType);
        SoapObject request = getHandler().createRequest("DeleteMessages");
        // All ids are sent in list order and the first is reported in a fault; an empty Messages
        // sends an empty list and reports a null id.
        CommonSoapUtils.addVMWSElementList(request, "MessageIds", "string", getMessageIDs(messages));
        // The delete type is sent as its toString text.
        CommonSoapUtils.addVMWSProperty(request, "DeleteType", deleteType.toString());
        getHandler().invoke(request, CallControlProperties.NETWORK_IO_TIMEOUT_MS, getFirstMessageID(messages));
    }

    void emptyDeletedItems() throws VMServerException {
        Log.d(TAG, "emptyDeletedItems()");
        getHandler().invoke(getHandler().createRequest("EmptyDeletedItems"), CallControlProperties.NETWORK_IO_TIMEOUT_MS, null);
    }

    ExtraMessageProperties getExtraMessageProperties(Message message) throws VMServerException {
        // Asks only for Duration and NonVoiceAttachmentList; VMPropertyInfo turns whatever infos
        // come back into the result.
        return VMPropertyInfo.toExtraMessageProperties(
                getMessageProperties(message, new String[] {"Duration", "NonVoiceAttachmentList"}));
    }

    ReceiptProperties getReceiptProperties(Message message) throws VMServerException {
        return VMPropertyInfo.toReceiptProperties(
                getMessageProperties(message, new String[] {"OriginalRecipientsSmtpAddress", "OriginalRecipientsStatus"}));
    }

    void setMessageFlags(Messages messages, MessageFlags msgFlags) throws VMServerException {
        Log.d(TAG, "setMessageFlags() " + messages + ", " + msgFlags);
        SoapObject request = getHandler().createRequest("SetMessageProperties");
        CommonSoapUtils.addVMWSElementList(request, "MessageIds", "string", getMessageIDs(messages));
        addPropertyInfos(request, VMPropertyInfo.valueOf(msgFlags));
        getHandler().invoke(request, CallControlProperties.NETWORK_IO_TIMEOUT_MS, getFirstMessageID(messages));
    }

    private VMPropertyInfo[] getMessageProperties(Message message, String[] propIds) throws VMServerException {
        Log.d(TAG, "getMessageProperties() " + message.getId());
        SoapObject request = getHandler().createRequest("GetMessageProperties");
        CommonSoapUtils.addVMWSProperty(request, "MessageId", message.getId());
        // The property names are copied into a Vector because addVMWSElementList takes one; each
        // becomes a string element under PropIds.
        Vector ids = new Vector();
        for (int i = 0; i < propIds.length; i++) {
            ids.addElement(propIds[i]);
        }
        CommonSoapUtils.addVMWSElementList(request, "PropIds", "string", ids);
        SoapObject response = getHandler().invoke(request, CallControlProperties.NETWORK_IO_TIMEOUT_MS, message.getId());
        return MessagingSoapHandler.readPropertyInfos(response);
    }

    /**
     * Adds the recorded audio, the message flags as properties and the recipient ids.
     */
    private void addSendProperties(SoapObject request, String audioID, MessageFlags msgFlags, User[] recipients) {
        CommonSoapUtils.addVMWSProperty(request, "AudioId", audioID);
        addPropertyInfos(request, VMPropertyInfo.valueOf(msgFlags));
        Vector ids = new Vector();
        String[] recipientIDs = User.toArrayOfIDs(recipients);
        // A null id array leaves the Vector empty, so an empty Recipients list is still added to
        // the request.
        for (int i = 0; recipientIDs != null && i < recipientIDs.length; i++) {
            ids.addElement(recipientIDs[i]);
        }
        CommonSoapUtils.addVMWSElementList(request, "Recipients", "string", ids);
    }

    private void addPropertyInfos(SoapObject request, VMPropertyInfo[] props) {
        Vector infos = new Vector();
        for (int i = 0; i < props.length; i++) {
            // Each info is serialised in the request's own namespace, so the PropInfo entries sit
            // in the same namespace as the operation.
            infos.addElement(CommonSoapUtils.getSoapPropertyInfo(props[i], request.getNamespace()));
        }
        CommonSoapUtils.addVMWSElementList(request, "PropInfo", "Info", infos);
    }

    private static Vector getMessageIDs(Messages messages) {
        Vector ids = new Vector();
        for (int i = 0; i < messages.length(); i++) {
            ids.addElement(messages.get(i).getId());
        }
        return ids;
    }

    private static String getFirstMessageID(Messages messages) {
        // An empty list gives null, which invoke then treats as having no message id.
        return (messages.length() > 0) ? messages.get(0).getId() : null;
    }
}
