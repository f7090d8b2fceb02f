/*
 * Runs the VMWS Messaging operations that read the mailbox: counts, message lists, recipient
 * search and the address information of a message. It also provides the request and invoke steps
 * that MessagingDataMapper uses. createRequest makes a request in the urn:Messaging namespace
 * carrying the current session id. invoke wraps that request in a SOAP 1.1 envelope and sends it
 * through MethodInvoker to the server's current address. Replies are read with CommonSoapUtils:
 * PropInfo arrays become VMPropertyInfo objects, MessageInfo entries become Message objects and
 * AddressInfo entries become User objects, and numbers that are missing or unreadable fall back to
 * defaults.
 */
package cip.vvm.data.vmserver.soap;

import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.MsgSortType;
import cip.vvm.applayer.RecipientPageSizeExceededUser;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;

import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Class that handles the VMWS Messaging operations that read the mailbox: message counts, message
 * lists and address information. The request building and invoking is shared with
 * MessagingDataMapper.
 */
class MessagingSoapHandler {

    public static final String TAG = "MessagingSoapHandler";

    /**
     * The handler name is sent with each call and also forms the request namespace, urn:Messaging.
     */
    private final static String SERVER_HANDLER_NAME = "Messaging";
    private final static String SERVER_HANDLER_NAMESPACE = "urn:" + SERVER_HANDLER_NAME;

    /** The message properties asked for in a message list. */
    private final static String[] MESSAGE_PROP_IDS = {
        "MessageType", "FromUserName", "FromCallerId", "FromCallerName", "ArrivalTime", "Read",
        "Priority", "Sensitivity", "RequestReadReceipt", "Duration", "Subscriber", "InteropSubscriber"
    };

    private SoapVMServer soapServer = null;

    MessagingSoapHandler(SoapVMServer soapServer) {
        this.soapServer = soapServer;
    }

    /**
     * @return a request for the method, carrying the current session id
     */
    SoapObject createRequest(String soapMethodName) {
        SoapObject request = new SoapObject(SERVER_HANDLER_NAMESPACE, soapMethodName);
        // The session id is read each time a request is built, so requests made after a new login
        // carry the new session.
        CommonSoapUtils.addVMWSProperty(request, "SessionId", soapServer.getSession().getSessionID());
        return request;
    }

    /**
     * Invokes the request on the current server and translates any failure.
     *
     * @param messageID the message the request is about, reported in an invalid message id fault
     * @return the response object
     */
    SoapObject invoke(SoapObject request, long networkIOTimeout, String messageID) throws VMServerException {
        Log.d(TAG, "invoke() " + request.getName());
        // Every call gets a fresh SOAP 1.1 envelope that holds only this request.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        SoapObject response = null;
        try {
            // The request's own name is used as the method name, so the server operation always
            // matches the name given to createRequest.
            response = (SoapObject) MethodInvoker.getInstance().invokeMethod(
                                                soapServer.getCurrentServer(),
                                                request.getName(),
                                                SERVER_HANDLER_NAME,
                                                envelope,
                                                networkIOTimeout).getResponse();
        } catch (Exception e) {
            // Any exception from the call, including a failed cast of the reply to SoapObject,
            // goes to CommonSoapUtils.handleException together with the message id.
            CommonSoapUtils.handleException(e, messageID);
        }
        return response;
    }

    /**
     * @return the PropInfo array of the response as VMPropertyInfo objects
     */
    static VMPropertyInfo[] readPropertyInfos(SoapObject soapObj) {
        // The result has one VMPropertyInfo for each PropInfo entry, in the same order.
        Vector propInfoList = CommonSoapUtils.readSoapArray(soapObj, "PropInfo");
        VMPropertyInfo[] props = new VMPropertyInfo[propInfoList.size()];
        for (int i = 0; i < props.length; i++) {
            props[i] = CommonSoapUtils.parsePropertyInfo((SoapObject) propInfoList.elementAt(i));
        }
        return props;
    }

    MessageCount getMessageCounts() throws VMServerException {
        Log.d(TAG, "getMessageCounts()");
        SoapObject response = invoke(createRequest("GetMessageCounts"), CallControlProperties.NETWORK_IO_TIMEOUT_MS, null);

        // Maps the status text onto MailboxSize. For example, SendLimitExceeded gives
        // MAILBOX_SEND_LIMIT, while an unlisted value or no value leaves MAILBOX_OK.
        String mailboxStatus = CommonSoapUtils.getPropertyAsStr(response, "MailboxStatus");
        MailboxSize mailboxSize = MailboxSize.MAILBOX_OK;
        if ("WarningLimitExceeded".equals(mailboxStatus)) {
            mailboxSize = MailboxSize.MAILBOX_WARNING_LIMIT;
        } else if ("SendLimitExceeded".equals(mailboxStatus)) {
            mailboxSize = MailboxSize.MAILBOX_SEND_LIMIT;
        } else if ("SendReceiveLimitExceeded".equals(mailboxStatus)) {
            mailboxSize = MailboxSize.MAILBOX_RECEIVE_LIMIT;
        }
        // The size is stored on the server as a side effect, so reading the counts also refreshes
        // the mailbox size state.
        soapServer.setMailboxSize(mailboxSize);

        // Each count goes through parseInt, so a missing or non-numeric value counts as 0 instead
        // of failing the call.
        return new MessageCount(parseInt(CommonSoapUtils.getPropertyAsStr(response, "Total")),
                                parseInt(CommonSoapUtils.getPropertyAsStr(response, "NewVoice")),
                                parseInt(CommonSoapUtils.getPropertyAsStr(response, "NewReceipts")));
    }

    Messages getMessages(int startIndex, int maxCount, MsgFilterType filterType, MsgSortType sortType)
            throws VMServerException {
        Log.d(TAG, "getMessages() start: " + startIndex + ", count: " + maxCount);
        SoapObject request = createRequest("GetMessages");
        CommonSoapUtils.addVMWSProperty(request, "StartIndex", new Integer(startIndex));
        CommonSoapUtils.addVMWSProperty(request, "MaxCount", new Integer(maxCount));
        // A null filter or sort type is still added, with a null value.
        CommonSoapUtils.addVMWSProperty(request, "FilterType",
                filterType != null ? filterType.getFilterTypeTextValue() : null);
        CommonSoapUtils.addVMWSProperty(request, "SortType",
                sortType != null ? sortType.getSortTypeTextValue() : null);
        Vector propIds = new Vector();
        // Asks for exactly the property names that toMessage looks for, so each returned
        // MessageInfo can be filled into a Message.
        for (int i = 0; i < MESSAGE_PROP_IDS.length; i++) {
            propIds.addElement(MESSAGE_PROP_IDS[i]);
        }
        CommonSoapUtils.addVMWSElementList(request, "PropIds", "string", propIds);

        SoapObject response = invoke(request, CallControlProperties.NETWORK_IO_TIMEOUT_MS, null);

        Vector infos = CommonSoapUtils.readSoapArray(response, "MessageInfo");
        // One Message is built for each MessageInfo entry, in server order; no entries still give
        // an empty Messages.
        Message[] messages = new Message[infos.size()];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = toMessage((SoapObject) infos.elementAt(i));
        }
        return new Messages(messages);
    }

    User[] searchRecipient(String searchString, boolean searchLocalOnly, long networkIOTimeout)
            throws VMServerException {
        Log.d(TAG, "searchRecipient() " + searchString);
        SoapObject request = createRequest("SearchRecipient");
        CommonSoapUtils.addVMWSProperty(request, "SearchString", searchString);
        // The flag travels as the text True or False.
        CommonSoapUtils.addVMWSProperty(request, "LocalOnly", searchLocalOnly ? "True" : "False");

        // Uses the caller's timeout, unlike the other calls in this class, which use the network
        // IO timeout.
        SoapObject response = invoke(request, networkIOTimeout, null);

        Vector infos = CommonSoapUtils.readSoapArray(response, "AddressInfo");
        User[] users = new User[infos.size()];
        for (int i = 0; i < users.length; i++) {
            users[i] = toUser((SoapObject) infos.elementAt(i));
        }
        return users;
    }

    /**
     * @return the sender at index 0 (null if unknown), then the recipients; a recipient list
     *         that did not fit in one page is marked by a RecipientPageSizeExceededUser at index 1
     */
    User[] getMessageAddressInfo(Message message) throws VMServerException {
        Log.d(TAG, "getMessageAddressInfo() " + message.getId());
        SoapObject request = createRequest("GetMessageAddressInfo");
        CommonSoapUtils.addVMWSProperty(request, "MessageId", message.getId());

        SoapObject response = invoke(request, CallControlProperties.NETWORK_IO_TIMEOUT_MS, message.getId());

        Vector users = new Vector();
        // The sender is read only when it comes back as a SoapObject; anything else, or a null
        // reply, puts null at index 0.
        Object sender = (response != null) ? response.getProperty("Sender") : null;
        users.addElement((sender instanceof SoapObject) ? toUser((SoapObject) sender) : null);
        // When the server reports that the recipient page size was exceeded, a marker user goes
        // straight after the sender and before the recipients.
        if ("S_VMWS_MSG_RECIPIENT_PAGE_SIZE_EXCEEDED".equals(CommonSoapUtils.getPropertyAsStr(response, "Status"))) {
            users.addElement(new RecipientPageSizeExceededUser());
        }
        Vector recipients = CommonSoapUtils.readSoapArray(response, "Recipients");
        // For example, a sender and two recipients with the page size exceeded give the array
        // [sender, marker, r1, r2].
        for (int i = 0; i < recipients.size(); i++) {
            users.addElement(toUser((SoapObject) recipients.elementAt(i)));
        }
        User[] result = new User[users.size()];
        users.copyInto(result);
        return result;
    }

    /**
     * Builds a User from the Id, DisplayName, Extension and Alias properties of one AddressInfo
     * entry.
     */
    private static User toUser(SoapObject addressInfo) {
        return new User(CommonSoapUtils.getPropertyAsStr(addressInfo, "Id"),
                        CommonSoapUtils.getPropertyAsStr(addressInfo, "DisplayName"),
                        CommonSoapUtils.getPropertyAsStr(addressInfo, "Extension"),
                        CommonSoapUtils.getPropertyAsStr(addressInfo, "Alias"));
    }

    private static Message toMessage(SoapObject messageInfo) {
        String id = CommonSoapUtils.getPropertyAsStr(messageInfo, "MessageId");
        String type = null;
        String fromUserName = null;
        String fromCallerId = null;
        String fromCallerName = null;
        // Arrival time and duration stay -1 when they are absent or not numeric, and every flag
        // stays false when its property is absent.
        long arrivalTime = -1;
        long duration = -1;
        boolean isNew = false;
        boolean urgent = false;
        boolean isPrivate = false;
        boolean requestReadReceipt = false;
        boolean subscriber = false;
        boolean interopSubscriber = false;

        VMPropertyInfo[] props = readPropertyInfos(messageInfo);
        for (int i = 0; i < props.length; i++) {
            String name = props[i].getPropertyName();
            // Only the first value of each property is used; a property with no values is treated
            // as null.
            String value = (props[i].getNumPropertyValues() > 0) ? props[i].getPropertyValue(0) : null;
            if ("MessageType".equals(name)) {
                type = value;
            } else if ("FromUserName".equals(name)) {
                fromUserName = value;
            } else if ("FromCallerId".equals(name)) {
                fromCallerId = value;
            } else if ("FromCallerName".equals(name)) {
                fromCallerName = value;
            } else if ("ArrivalTime".equals(name)) {
                arrivalTime = parseLong(value, -1);
            } else if ("Read".equals(name)) {
                // The server reports Read, so a message is new only when Read parses as false.
                isNew = !CommonSoapUtils.parseBoolean(value);
            } else if ("Priority".equals(name)) {
                // Only the exact text Urgent marks the message urgent, in the same way that only
                // Private marks it private below.
                urgent = "Urgent".equals(value);
            } else if ("Sensitivity".equals(name)) {
                isPrivate = "Private".equals(value);
            } else if ("RequestReadReceipt".equals(name)) {
                requestReadReceipt = CommonSoapUtils.parseBoolean(value);
            } else if ("Duration".equals(name)) {
                duration = parseLong(value, -1);
            } else if ("Subscriber".equals(name)) {
                subscriber = CommonSoapUtils.parseBoolean(value);
            } else if ("InteropSubscriber".equals(name)) {
                interopSubscriber = CommonSoapUtils.parseBoolean(value);
            }
        }

        // Any type other than the three receipt texts, including a missing type, becomes a voice
        // message.
        MessageType messageType = MessageType.MSG_TYPE_VM;
        if ("DeliveryReceipt".equals(type)) {
            messageType = MessageType.MSG_TYPE_DR;
        } else if ("NonDeliveryReceipt".equals(type)) {
            messageType = MessageType.MSG_TYPE_NDR;
        } else if ("ReadReceipt".equals(type)) {
            messageType = MessageType.MSG_TYPE_RR;
        }

        return new Message(id, fromUserName, arrivalTime, fromCallerId, fromCallerName,
                           new MessageFlags(urgent, isNew, isPrivate, requestReadReceipt),
                           duration, subscriber, interopSubscriber, messageType);
    }

    private static int parseInt(String value) {
        // Narrows the parsed long to an int; unparseable input gives 0.
        return (int) parseLong(value, 0);
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for bad text, so both return
     * the default; for example, parseLong("12a", -1) gives -1.
     */
    private static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException nfe) {
            Log.d(TAG, "Number format exception parsing " + value);
            return defaultValue;
        }
    }
}
