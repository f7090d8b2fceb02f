/*
 * Emulates a voicemail server in memory so the client can run without a real backend. login checks
 * a fixed password, fills messageList with canned messages through initData and creates a Session;
 * later calls read and change that shared list. playMessage and recordMessage block, advancing in
 * roughly 100 ms steps until stopMessage sets bPause from another thread or a length limit is
 * reached. recordMessage stores the length that getMessageDuration reports for the recorded audio.
 * Many other operations do nothing or return fixed data.
 */
package cip.vvm.data.vmserver;

import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.InvalidUserCredentialsException;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.MsgSortType;
import cip.vvm.applayer.PlayInfo;
import cip.vvm.applayer.ReceiptProperties;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.RecordMode;
import cip.vvm.applayer.Session;
import cip.vvm.applayer.TUIRedirectionInfo;
import cip.vvm.applayer.User;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMServer;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.VMServerParams;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.Action;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class EmulatedVMServer extends VMServer
{
    /**
     * Shared list of Message objects; initData rebuilds it on every login, so deletions and flag
     * changes last only until the next login.
     */
    Vector messageList = new Vector();
    /**
     * Set by login and cleared by logout; validateLogin checks it before deleteMessages and
     * setMessageFlags, while getMessages and getMessageCounts read the list without checking.
     */
    boolean bLoggedIn = false;
    int speed = 100;

    /**
     * Cleared at the start of playMessage and recordMessage and set by stopMessage; their loops
     * check it about every 100 ms.
     */
    private boolean bPause = false;
    /**
     * Length in ms of the last recording, -1 until recordMessage has run; getMessageDuration turns
     * it into seconds for the recordedAudio id.
     */
    private long recordingDuration = -1;

    /**
     * Working calendar that setDate overwrites; initData reads its current time as each message's
     * timestamp.
     */
    Calendar cal = Calendar.getInstance();
    Date date;

    /**
     * Seconds reported for id4 and id6, which are created with a -1 duration and so carry no
     * length of their own.
     */
    private static final int MSG_4_DURATION = 90; // sec
    private static final int DURATIONLESS_MESSAGE_DURATION = 126;

    public EmulatedVMServer(VMServerParams vmsp)
    {
        super(vmsp);
    }

    public void login(UserCredentials credentials)
    throws VMServerException
    {
        // Has an empty body, so login never fails on the host check.
        validateHost();

        // Only a non-null password equal to a fixed value is accepted; anything else, including
        // null credentials, raises InvalidUserCredentialsException.
        if (credentials != null && credentials.getPassword() != null &&
            credentials.getPassword().equals("12345"))
        {
            // Reloads the canned messages, dropping earlier deletes and flag changes.
            initData();

            String validEmailAddresses = "";

            String tuui_support_level;
            // The same property decides isReceiptsSupported, so the support level string and
            // receipt support always change together.
            if (VMServerProperties.SERVER_EMULATOR_NDR_CXN80_SUPPORT)
            {
                tuui_support_level = "1.1.0";
            }
            else
            {
                tuui_support_level = "1.0.0";
            }
            // Session built from fixed values and the passed credentials; currentServer comes from
            // the superclass.
            session = new Session("SJKDFSKDJFH098590834509348534534590SDKJFHSKDJFHKSDJFH",
                    credentials, currentServer, true, "Server Emulator", 10L, 120L, "2015",
                    new TUIRedirectionInfo(false, false, false, false, new String[] {"TUIRedirect"}),
                    null, "JKHSDFJKH348905", 120, "8.0", tuui_support_level, 0, 0);
            bLoggedIn = true;
        }
        else
        {
            throw new InvalidUserCredentialsException("Incorrect username or password");
        }
    }

    public void logout()
        throws VMServerException
    {
        // Later deleteMessages and setMessageFlags calls throw IllegalStateException until the
        // next login; messageList itself is kept.
        bLoggedIn = false;
        session = null;
    }

    // Returns the duration in seconds; the last matching message in the list wins.
    private int getMessageDuration(String messageID)
    {
        int len=0;

        // id4 and id6 are checked before the list because their stored duration is -1.
        if(messageID.equals("id4"))
        {
            return MSG_4_DURATION;
        }

        if(messageID.equals("id6"))
        {
            return DURATIONLESS_MESSAGE_DURATION;
        }

        // The cast applies before the division, e.g. 12,500 ms of recording gives 12.
        if(messageID.equals("recordedAudio"))
        {
            return (int) recordingDuration / 1000;
        }

        // Other ids are looked up in messageList; an unknown id gives 0, so playMessage ends at
        // once for any non-negative start position.
        for (int i = 0; i < messageList.size(); i++) {
            Message message = (Message) messageList.elementAt(i);
            if(message.getId().equals(messageID))
            {
                len = message.getDurationInSecs();
            }
        }

        return len;
    }

    private void validateHost()
    throws VMServerException
    {
    }

    private void validateLogin()
    {
        // Throws an unchecked exception, so handlers written for VMServerException do not catch
        // it.
        if ( ! bLoggedIn)
        {
            throw new IllegalStateException ("");
        }
    }

    void initData()
    {
        // Clears the list first so repeated logins do not duplicate messages.
        messageList.removeAllElements();
        date = new Date();
        cal.setTime(date);

        // With this property set, 100 messages id0 to id99, all stamped with the current time,
        // replace the standard set; even indexes are new and unsaved, odd ones saved, e.g. id4 new
        // and id5 saved.
        if(VMServerProperties.SERVER_EMULATOR_LARGE_MSG_COUNT)
        {
            setDate(Calendar.DAY_OF_MONTH, 0);
            for (int i = 0; i < 100; i++) {

                boolean bNew = false;
                boolean bSaved = true;
                if((i % 2) == 0)
                {
                    bNew = true;
                    bSaved = false;
                }

                messageList.addElement(new Message("id" + i, "js: " + i, cal.getTime().getTime(),
                    null, null, new MessageFlags(bNew, bSaved, false, false), 902000L, true, false,MessageType.MSG_TYPE_VM));

            }
            // Returns early so none of the standard messages are added.
            return ;
        }

        // Each message takes cal's time as last set; each setDate call replaces it with now minus
        // an offset.
        cal.setTime(date);
        messageList.addElement (new Message ("id8", "Ronald Reagan", cal.getTime().getTime(),
                "(555) 010 8000", "Ron Regan", new MessageFlags (true, true, false, false), 25000L, true, false,MessageType.MSG_TYPE_VM));

        cal.setTime(date);
        setDate(Calendar.HOUR, 4);
        setDate(Calendar.MINUTE, 36);
        messageList.addElement (new Message ("id7", null, cal.getTime().getTime(),
                "(555) 010 7000", "id7", new MessageFlags (true, true, false, false), 169000L, false, false,MessageType.MSG_TYPE_VM));

        cal.setTime(date);
        setDate(Calendar.DAY_OF_MONTH, 1);
        // Created with a -1 duration; getMessageDuration and getExtraMessageProperties answer for
        // it with DURATIONLESS_MESSAGE_DURATION.
        messageList.addElement (new Message ("id6", "Woodrow Wilson", cal.getTime().getTime(),
                "(555) 010 6000", "Woodrow Wilson", new MessageFlags (false, true, true, false), -1L, true, false,MessageType.MSG_TYPE_VM));

        setDate(Calendar.DAY_OF_MONTH, 2);
        messageList.addElement (new Message ("id2", "Franklin D. Roosevelt", cal.getTime().getTime(),
                "(555) 010 2000", "Frank Roosevelt", new MessageFlags (true, false, false, false), 150000L, true, false,MessageType.MSG_TYPE_VM));

        setDate(Calendar.DAY_OF_MONTH, 3);
        messageList.addElement (new Message ("id3", "Bill Clinton", cal.getTime().getTime(),
                "(555) 010 3000", "William J Clinton", new MessageFlags (false, false, true, false), 5000L, true, false,MessageType.MSG_TYPE_VM));

        setDate(Calendar.DAY_OF_MONTH, 7);
        // Also created with a -1 duration; its length comes from MSG_4_DURATION instead.
        messageList.addElement (new Message ("id4", "Abraham Linclon", cal.getTime().getTime(),
                "(555) 010 4000", "Ab Lincoln", new MessageFlags (false, true, false, false), -1L, true, false,MessageType.MSG_TYPE_VM));

        // Goes back 62 days; the receipt messages below reuse this same timestamp.
        setDate(Calendar.DAY_OF_MONTH, 62);
        messageList.addElement (new Message ("id5", "John F. Kennedy", cal.getTime().getTime(),
                "(555) 010 5000", "JFK", new MessageFlags (false, false, false, false), 58000L, true, false,MessageType.MSG_TYPE_VM));

        // These ids match branches of getReceiptProperties, which throws for ids it does not know.
        messageList.addElement (new Message ("NDR_Unkown", "John F. Kennedy", cal.getTime().getTime(),
                "(555) 010 5000", "JFK", new MessageFlags (false, false, false, false), 58000L, true, false,MessageType.MSG_TYPE_NDR));

        messageList.addElement (new Message ("NDR_1", "John F. Kennedy", cal.getTime().getTime(),
                "(555) 010 5000", "JFK", new MessageFlags (false, false, false, false), 58000L, true, false,MessageType.MSG_TYPE_NDR));

        messageList.addElement (new Message ("DR", "John F. Kennedy", cal.getTime().getTime(),
                "(555) 010 5000", "JFK", new MessageFlags (false, false, false, false), 58000L, true, false,MessageType.MSG_TYPE_DR));

        messageList.addElement (new Message ("NDR_2", "John F. Kennedy", cal.getTime().getTime(),
                "(555) 010 5000", "JFK", new MessageFlags (false, false, false, false), 58000L, true, false,MessageType.MSG_TYPE_NDR));

        messageList.addElement (new Message ("RR", "John F. Kennedy", cal.getTime().getTime(),
                "(555) 010 5000", "JFK", new MessageFlags (false, false, false, false), 58000L, true, false,MessageType.MSG_TYPE_RR));

        messageList.addElement (new Message ("NDR_50_recipients", "John F. Kennedy", cal.getTime().getTime(),
                "(555) 010 5000", "JFK", new MessageFlags (false, false, false, false), 58000L, true, false,MessageType.MSG_TYPE_NDR));
    }

    /**
     * Sets cal to the current clock minus nDays units of the field, counting from now and not from
     * cal's earlier value. nDays is widened to long before multiplying: 62 days is 5,356,800,000
     * ms, beyond int range. Fields other than DAY_OF_MONTH, HOUR and MINUTE throw
     * IllegalArgumentException.
     */
    public void setDate(int nField, int nDays)
    {
        long nowTime = System.currentTimeMillis();
        long msgTime;
        switch (nField) {
            case Calendar.DAY_OF_MONTH:
                msgTime = nowTime - ((long) nDays * 24 * 60 * 60 * 1000);
                break;

            case Calendar.HOUR:
                msgTime = nowTime - ((long) nDays * 60 * 60 * 1000);
                break;

            case Calendar.MINUTE:
                msgTime = nowTime - ((long) nDays * 60 * 1000);
                break;

            default:
                throw new IllegalArgumentException("illegal arg");
        }
        cal.setTime(new Date(msgTime));

        Log.debug("VMServerEmulator", "Date set to: " + cal.getTime().toString());
    }

    public boolean isKeepMeLoggedIn()
    {
        // Returns true for every user.
        return true;
    }

    public MessageCount getMessageCounts()
    throws VMServerException
    {
        int numNewUrgent = 0;
        int numNormalNew = 0;
        int numUrgentOld = 0;
        // Fixed at 2 instead of being derived from the list.
        int numFutureMessages = 2;
        int numNormalOld = 0;

        for(int i = 0; i < messageList.size(); i++)
        {
            Message msg = (Message) messageList.elementAt(i);

            if(msg.getFlags().isNew())
            {
                if(msg.getFlags().isUrgent())
                {
                    numNewUrgent ++;
                }
                else
                {
                    numNormalNew ++;
                }
            }
            else
            {
                if(msg.getFlags().isUrgent())
                {
                    numUrgentOld ++;
                }
                else
                {
                    numNormalOld ++;
                }
            }
        }

        // Total is the list size and the new count is new-urgent plus new-normal; the standard set
        // has id8, id7 and id2 new, giving 3 new of 13.
        return new MessageCount (messageList.size(), numNewUrgent + numNormalNew, numFutureMessages);
    }

    protected boolean isConnected()
    throws VMServerException
    {
        return true;
    }

    public Messages getMessages(int start, int count, MsgFilterType filter, MsgSortType sort)
    throws VMServerException
    {
        // Clamps count to the messages left after start, e.g. 13 messages, start 10, count 5 gives
        // 3. Filter and sort are ignored, and the array holds the list's own Message references in
        // list order.
        int newSize = count;
        if(count > messageList.size() - start)
        {
            newSize = messageList.size() - start;
            Log.debug("VMServerEmulator", "Adjusted size : getMessages: start=" + start + " max=" + count +
                    " v.size()=" + messageList.size() + " newSize=" + newSize);
        }

        Message[] msgs = new Message[newSize];

        for (int i = 0; i < newSize; i++) {
            msgs[i] = (Message) messageList.elementAt(start + i);
        }
        return new Messages (msgs);
    }

    public void deleteMessages (Messages msgs, MsgDeleteType deleteType)
    throws VMServerException
    {
        validateLogin();

        // Each entry is compared by equals with every passed message; on a match it is removed and
        // i steps back so the element that shifted into slot i is not skipped. deleteType is
        // ignored.
        for (int i = 0; i < messageList.size(); i++) {
            Message message = (Message) messageList.elementAt(i);
            for (int j = 0; j < msgs.length(); j++) {
                if (message.equals(msgs.get(j)))
                {
                    messageList.removeElementAt (i);
                    i--;
                    break;
                }
            }
        }
    }

    public void hangupCall()
    throws VMServerException
    {
    }

    public void setMessageFlags (Messages msgs, MessageFlags flags)
    throws VMServerException
    {
        validateLogin();
        // Every list entry that equals any passed message gets the passed flags.
        for (int i = 0; i < messageList.size(); i++) {
            Message message = (Message) messageList.elementAt(i);
            for (int j = 0; j < msgs.length(); j++) {
                if (message.equals(msgs.get(j)))
                {
                    // The match is replaced by a copy carrying the passed flags, so messages
                    // handed out earlier keep their old flags.
                    Message tmpMessage = new Message((Message)messageList.elementAt(i));
                    tmpMessage.getFlags().copyData(flags);
                    messageList.setElementAt(tmpMessage, i);
                }
            }
        }
    }

    public ExtraMessageProperties getExtraMessageProperties(Message msg)
    throws VMServerException
    {
        // A message with a known duration over 100 s gets the three attachment names; id6 without
        // duration gets them too, while id4 gets none.
        String[] multipleAttach = {"attach1.jpg", "attach2.jpg", "attach3.doc" };
        if(msg.hasDuration()) {
            if ( msg.getDurationInSecs() > 100 ) {
                return new ExtraMessageProperties(msg.getDurationInSecs() * 1000L, multipleAttach);
            }
        }
        else {
            if ( msg.getId().equals("id4"))
            {
                // Durations are returned in ms, so MSG_4_DURATION of 90 gives 90,000.
                return new ExtraMessageProperties(MSG_4_DURATION * 1000L, null);
            }
            if ( msg.getId().equals("id6"))
            {
                return new ExtraMessageProperties(DURATIONLESS_MESSAGE_DURATION * 1000L, multipleAttach);
            }
        }
        // Every other case, including short messages and duration-less ids other than id4 and id6,
        // gets the message's own duration and no attachments.
        return new ExtraMessageProperties(msg.getDurationInSecs() * 1000L, null);
    }

    public void refreshLogin()
        throws VMServerException
    {
    }

    public PlayInfo playMessage(String messageID, long startPosition, long volume, long speed, boolean ffOnState, cip.vvm.ui.Action action)
        throws VMServerException
    {
        Log.info("VMServerEmulator", "**** VMServerEmulator playMessage ****\n parameters : ");
        Log.info("VMServerEmulator", "message : " + messageID);
        Log.info("VMServerEmulator", "startPosition : " + startPosition);
        Log.info("VMServerEmulator", "volume : " + volume);
        Log.info("VMServerEmulator", "speed : " + speed);

        try
        {

            // Fixed 500 ms delay before the action runs; an interrupt is only printed and the
            // method goes on.
            Thread.sleep(500L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        // The action runs on this thread before the loop, so stopMessage must come from another
        // thread to end playback early.
        action.runAction();
        long playStartTime = System.currentTimeMillis();

        bPause = false;
        // Each pass sleeps about 100 ms and adds the measured time, so a start of 2,000 ms on a 5
        // s message waits about 3 s. Volume, speed and ffOnState are only logged.
        while(!bPause)
        {
            long loopStartTime = System.currentTimeMillis();

            // The end check comes before the sleep, so a start at or past the end returns at once.
            if (startPosition >= getMessageDuration(messageID) * 1000) {
                break;
            }

            try {
                Thread.sleep(100);

                Log.debug("VMServerEmulator", "VMServerEmulator : playMessage : startPosition : " + startPosition);

                startPosition += (System.currentTimeMillis() - loopStartTime);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // Covers only the loop, not the 500 ms delay or the action.
        long duration = (System.currentTimeMillis() - playStartTime);

        Log.info("VMServerEmulator", "**** VMServerEmulator returning : ");
        Log.info("VMServerEmulator", "startPosition : " + startPosition);
        Log.info("VMServerEmulator", "duration : " + duration);

        // Status 3 when stopMessage ended playback, 0 when the end was reached.
        if (bPause)
        {
            return new PlayInfo(startPosition, duration, 3);
        }
        else
        {
            return new PlayInfo(startPosition, duration, 0);
        }
    }

    public void stopMessage(boolean isCancel)
        throws VMServerException
    {
        Log.info("VMServerEmulator", "**** VMServerEmulator closeMessage ****");

        // Ends whichever of playMessage or recordMessage is looping; isCancel is ignored.
        bPause = true;
    }

    public String getUserDisplayName() {
        return "John Smith";
    }

    public int getSpeed()
        throws VMServerException
    {
        return this.speed;
    }

    public void setSpeed(int speed)
        throws VMServerException
    {
        // Only stored for getSpeed; playMessage's own speed parameter shadows this field there and
        // is only logged.
        this.speed = speed;
    }

    public RecordInfo recordMessage(RecordMode recMode, long startPosition, Action action)
        throws VMServerException
    {
        Log.info("VMServerEmulator", "**** VMServerEmulator recordMessage ****\n parameters : ");
        Log.info("VMServerEmulator", "recordMode : " + recMode);
        Log.info("VMServerEmulator", "startPosition : " + startPosition);

        try
        {
            Thread.sleep(500L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        action.runAction();
        long recordingStartTime = System.currentTimeMillis();

        bPause = false;
        // Recording ends on stopMessage or after 300,000 ms (five minutes), whichever comes first.
        while(!bPause && System.currentTimeMillis() - recordingStartTime < 5 * 60 * 1000)
        {
            try {
                Thread.sleep(100);

                Log.debug("VMServerEmulator", "VMServerEmulator : recordMessage: record time : " + (System.currentTimeMillis() - recordingStartTime));

            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // Kept so getMessageDuration can report recordedAudio in seconds; recMode and
        // startPosition are only logged.
        recordingDuration = (System.currentTimeMillis() - recordingStartTime);

        Log.info("VMServerEmulator", "**** VMServerEmulator returning : ");
        Log.info("VMServerEmulator", "startPosition : " + startPosition);
        Log.info("VMServerEmulator", "duration : " + recordingDuration);

        // Same status values as playMessage, with the recorded length passed as both durations.
        if (bPause)
        {
            return new RecordInfo("recordedAudio", recordingDuration, recordingDuration, 3);
        }
        else
        {
            return new RecordInfo("recordedAudio", recordingDuration, recordingDuration, 0);
        }
    }

    /**
     * forwardMessage, replyMessage and sendMessage take any input and do nothing.
     */
    public void forwardMessage(Message origMsg, String comment, MessageFlags flags, User[] recipients)
            throws VMServerException {
    }

    public void replyMessage(Message origMsg, String comment, MessageFlags flags, User[] recipients)
            throws VMServerException {
    }

    public void sendMessage(String comment, MessageFlags flags, User[] recipients) throws VMServerException {
    }

    public User[] searchRecipient(String nameNumber, boolean searchFirst,long timeOutInMs)throws VMServerException{
        // Ignores its arguments and always returns the same eight users.
        User[] recipientSearchResult = new User[8];

        recipientSearchResult[0] = new User("xxxx1112231", "Anthony Gonzales", null, "agonzales");
        recipientSearchResult[1] = new User("yyyy5566772", "Anthony Rodrigues", null, "arodrigues");
        recipientSearchResult[2] = new User("yyyy5566773", "Antoine Burke", null, "aburke");
        recipientSearchResult[3] = new User("yyyy5566774", "Antoine Walker", null, "awalker");
        recipientSearchResult[4] = new User("yyyy5566775", "Kelly Anderson", null, "kandeson");
        recipientSearchResult[5] = new User("yyyy5566776", "Ralph Anderson", null, "randerson");
        recipientSearchResult[6] = new User("yyyy5566777", "Thomas Mark Anderson", null, "tanderson");
        recipientSearchResult[7] = new User("yyyy5566778", "Zack Anderson", null, "zanderson");

        return recipientSearchResult;
    }


    public User[] getSenderAndRecipientUserInfo(Message msg) throws VMServerException
    {
        // Filled only when msg equals a list entry, otherwise all three slots stay null; the first
        // entry comes from the message's sender and the other two are fixed.
        User[] items = new User[3];

        for (int i = 0; i < messageList.size(); i++) {
            if(msg.equals((Message)messageList.elementAt(i)))
            {
                Message message = (Message) messageList.elementAt(i);
                items[0] = new User("xxxxx11111", message.getFromUserName(), message.getFromCallerID(), message.getFromUserName());
                items[1] = new User("yyyyy22222", "John Smith", "6666","jsmith");
                items[2] = new User("zzzzz33333", "Joe Doe", "1234", "jdoe");
            }
        }
        return items;
    }


    public void runConversation(String conversationName)
        throws VMServerException
    {
        // Blocks about ten seconds, logging elapsed time once a second; the name is only logged.
        long startTime = System.currentTimeMillis();
        for(int i = 0; i < 10; i++)
        {
            Log.info("VMServerEmulator", "Running Conversation : " + conversationName + " elapsed Time (ms): " +
                    (System.currentTimeMillis() - startTime));
            try
            {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void connectPreemptiveTrapCall()
        throws VMServerException
    {
    }

    public void startSessionKeepAlive()
    {
    }

    public void closeAnyOpenConnections()
    {
    }

    public void emptyDeletedItems()
    throws VMServerException
    {
    }
    
    public ReceiptProperties getReceiptProperties(Message msg) throws VMServerException
    {
        // Fixed recipients and reason codes per receipt id, with both arrays of equal length, e.g.
        // 50 numbered entries for NDR_50_recipients. Any other id, including ordinary voicemail
        // ids, throws IllegalArgumentException.
        if (msg.getId().equals("NDR_1"))
        {
            return new ReceiptProperties(new String[]{"Michael Jackson"}, new String[]{"4.2.2"});
        }
        if (msg.getId().equals("NDR_2"))
        {
            return new ReceiptProperties(new String[]{"Michael Jackson", "Elvis Presley", "Frank Sinatra"}, new String[]{"4.2.2", "4.2.4", "4.2.2"});
        }
        if (msg.getId().equals("NDR_3"))
        {
            return new ReceiptProperties(new String[]{"Michael Jackson", "Elvis Presley", "Frank Sinatra"}, new String[]{"4.2.2", "4.2.2", "4.2.2"});
        }
        if (msg.getId().equals("RR"))
        {
            return new ReceiptProperties(new String[]{"Michael Jackson", "Elvis Presley"}, new String[]{"", ""});
        }
        if (msg.getId().equals("DR"))
        {
            return new ReceiptProperties(new String[]{"Elvis Presley"}, new String[]{""});
        }
        if (msg.getId().equals("NDR_50_recipients"))
        {
            final int count = 50;
            String[] recipients = new String[count];
            String[] reasonCodes = new String[count];
            for ( int i=0 ; i < count ; i++)
            {
                recipients[i] = "Michael Jackson " + i;
                reasonCodes[i] = "4.2.2";
            }
            return new ReceiptProperties(recipients, reasonCodes);
        }
        if (msg.getId().equals("NDR_Unkown"))
        {
            return new ReceiptProperties(new String[]{"Michael Jackson", "Elvis Presley", "Frank Sinatra"}, new String[]{"4.2.2", "4.2.4", "9.1.1"});
        }
        throw new IllegalArgumentException("Invalid arg");
    }
    
    public boolean isReceiptsSupported()
    {
        // Follows the same property that picks the support level string in login.
        return VMServerProperties.SERVER_EMULATOR_NDR_CXN80_SUPPORT;
    }
}
