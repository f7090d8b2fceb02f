/*
 * Emulates a voicemail server entirely in memory. login accepts one fixed password, fills the
 * shared messageList through initData, and builds a Session whose spec version depends on whether
 * that list is empty. Listing, counting, flag updates and deletion all read or change messageList,
 * and deletion rebuilds the session once the list becomes empty. playMessage and recordMessage
 * block their caller in 100 ms polling loops until stopMessage sets the shared bPause flag or a
 * length limit is reached, so the stop call has to come from another thread. The measured
 * recording length is kept and reused as the playback length of the "recordedAudio" id; most other
 * operations return fixed data or do nothing.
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
import cip.vvm.log.Log;
import cip.vvm.ui.Action;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 Emulated VM server that serves fake data instead of talking to a real server.
 */
public class LocalizationEmulatedVMServer extends VMServer
{

    /**
     * Shared store of Message objects, cleared and refilled by initData on every login. Its
     * insertion order is the order getMessages pages through, and deleteMessages and
     * setMessageFlags change it in place.
     */
    Vector messageList = new Vector();
    /**
     * Set by login and cleared by logout; validateLogin reads it, and only deleteMessages and
     * setMessageFlags call validateLogin.
     */
    boolean bLoggedIn = false;

    /**
     * Value held for getSpeed and setSpeed; playMessage logs its own playSpeed argument instead of
     * reading this field.
     */
    int speed = 100;

    /**
     * Stop flag shared by playMessage and recordMessage: each loop resets it to false before
     * starting, and stopMessage sets it to true to end whichever loop is running.
     */
    private boolean bPause = false;
    /**
     * Length of the last recording in milliseconds, written when recordMessage returns; it stays
     * -1 until the first recording, and getMessageDuration turns it into seconds for
     * "recordedAudio".
     */
    private long recordingDuration = -1;

    /**
     * Calendar moved into the past by setDate; initData reads cal.getTime() right after each
     * setDate, so every message added before the next setDate call gets that same timestamp.
     */
    Calendar cal = Calendar.getInstance();
    Date date;

    /**
     * Length in seconds given to "id4", which initData creates with a duration of -1;
     * getExtraMessageProperties multiplies it by 1000.
     */
    private static final int MSG_4_DURATION = 90;

    /**
     * Length in seconds used for "id6" and "id8", both created by initData with a duration of -1,
     * so playback and extra properties still get a non-negative length.
     */
    private static final int DURATIONLESS_MESSAGE_DURATION = 126;

    /**
     * Kept by login so createSession, including the call made from deleteMessages, can put the
     * same credentials into each new Session.
     */
    UserCredentials userCredentials;

    /**
     * Only passes the parameters on; no messages exist until login runs initData.
     */
    public LocalizationEmulatedVMServer( VMServerParams params)
    {
        super( params);
    }

    /**
     * The order of steps matters. A wrong, null or missing password throws before any state
     * changes, so bLoggedIn and session keep their old values. initData must run before
     * createSession, because the session's spec version is chosen from the size of messageList.
     */
    @Override
    public void login( UserCredentials userCredentials) throws VMServerException
    {
        // validate host address
        validateHost();

        // validate password
        if ( userCredentials == null || userCredentials.getPassword() == null || !userCredentials.getPassword().equals( "12345"))
            throw new InvalidUserCredentialsException( "Incorrect username or password");

        // load the fake messages
        initData();

        // create session
        this.userCredentials = userCredentials;
        createSession();

        bLoggedIn = true;
    }

    /**
     * Rebuilds the inherited session field. The version string is "1.0.0" while at least one
     * message exists and "1.1.0" when the list is empty; for that reason deleteMessages calls this
     * again after removing the last message.
     */
    private void createSession()
    {
        String mlraSpecVersion;

        // the reported spec version depends on whether there are any messages
        if (messageList.size() > 0)
        {
            mlraSpecVersion = "1.0.0";
        } else
        {
            mlraSpecVersion = "1.1.0";
        }

        String userDisplayName = "Server Emulator";

        // create session
        session = new Session( "SJKDFSKDJFH098590834509348534534590SDKJFHSKDJFHKSDJFH", userCredentials, currentServer, true, userDisplayName, 10, 120, "2015",
                               new TUIRedirectionInfo( false, false, false, false, new String[] { "TUIRedirect", "SetupOptions", "SubEnrollment",
                                 "SubSetPW", "SubBroadcastMessage" }), null, "JKHSDFJKH348905", 120, mlraSpecVersion, "8.0", 0, 0);
    }

    /**
     * Clears only the login flag and the session; messageList keeps its contents until the next
     * login, where initData replaces them.
     */
    @Override
    public void logout() throws VMServerException
    {
        bLoggedIn = false;
        session = null;
    }

    /**
     * Returns the empty string for every argument, null included.
     */
    public static String getLocalizedDate( Date date)
    {
        return "";
    }

    /**
     * Returns a length in seconds. The fixed ids are checked first; otherwise it scans the whole
     * list without stopping at the first match, so when an id appears twice the last copy wins,
     * and an unknown id gives 0.
     */
    private int getMessageDuration( String id)
    {
        if ( id.equals( "id4"))
            return MSG_4_DURATION;
        if ( id.equals( "id6") || id.equals( "id8"))
            return DURATIONLESS_MESSAGE_DURATION;
		// The cast applies before the division: 4250 ms gives 4250 / 1000 = 4, and the initial -1
		// gives 0, so playing "recordedAudio" before any recording ends at once.
		if ( id.equals( "recordedAudio"))
			return (int)recordingDuration / 1000;

        int duration = 0;
        for ( int iIndex = 0; iIndex < messageList.size(); ++iIndex)
        {
            Message message = (Message)messageList.elementAt( iIndex);
            if ( message.getId().equals( id))
            {
                duration = message.getDurationInSecs();
            }
        }

        return duration;
    }

    /**
     * Empty, so login never fails on the host check.
     */
    private void validateHost() throws VMServerException
    {
        // no host validation in the emulator
    }

    /**
     * Throws an unchecked IllegalStateException with an empty message when no login is active.
     */
    private void validateLogin()
    {
        if ( !bLoggedIn)
            throw new IllegalStateException( "");
    }

    /**
     * Clearing the list first keeps repeated logins from stacking copies. Each
     * setDate(DAY_OF_MONTH, n) moves cal to n days before now. Every message added after the last
     * setDate call (day 9) shares that timestamp, and the insertion order here is the index order
     * getMessages returns.
     */
    void initData()
    {
        messageList.removeAllElements();

        date = new Date();
        cal.setTime( date);

        // The first message uses the time set from date just above, which is the current moment.
        messageList.addElement( new Message( "id7", null, cal.getTime().getTime(), "(555) 555 7000", "id7", new MessageFlags( true, true, false, false), (long)169*1000, false, false, MessageType.MSG_TYPE_VM));
        setDate( Calendar.DAY_OF_MONTH, 1);
        messageList.addElement( new Message( "id6", "Woodrow Wilson", cal.getTime().getTime(), "(555) 555 6000", "Woodrow Wilson", new MessageFlags( false, true, true, false), -1, true, false, MessageType.MSG_TYPE_VM));
        setDate( Calendar.DAY_OF_MONTH, 2);
        messageList.addElement( new Message( "id2", "Franklin D. Roosevelt", cal.getTime().getTime(), "(555) 555 2000", "Frank Roosevelt", new MessageFlags( true, false, false, false), (long)150*1000, true, false, MessageType.MSG_TYPE_VM));
        setDate( Calendar.DAY_OF_MONTH, 3);
        messageList.addElement( new Message( "id3", "Bill Clinton", cal.getTime().getTime(), "(555) 555 3000", "William J Clinton", new MessageFlags( false, false, true, false), (long)5*1000, true, false, MessageType.MSG_TYPE_VM));
        setDate( Calendar.DAY_OF_MONTH, 4);
        messageList.addElement( new Message( "id22", null, cal.getTime().getTime(), "(555) 555 3222", "J Carter", new MessageFlags( false, false, true, false), 2500L, true, false, MessageType.MSG_TYPE_VM));
        setDate( Calendar.DAY_OF_MONTH, 5);
        messageList.addElement( new Message( "id44", "Barack Obama", cal.getTime().getTime(), "(555) 555 4444", "B Obama", new MessageFlags( false, false, true, false), 3500L, true, false, MessageType.MSG_TYPE_VM));
        setDate( Calendar.DAY_OF_MONTH, 6);
        messageList.addElement( new Message( "id33", null, cal.getTime().getTime(), "(555) 555 3333", null, new MessageFlags( false, true, false, false), 1500L, true, false, MessageType.MSG_TYPE_VM));
        setDate( Calendar.DAY_OF_MONTH, 7);
        messageList.addElement( new Message( "id77", "George Bush", cal.getTime().getTime(), "(555) 555 7777", "G Bush", new MessageFlags( false, true, false, false), 11500L, true, false, MessageType.MSG_TYPE_VM));
        setDate( Calendar.DAY_OF_MONTH, 8);
        messageList.addElement( new Message( "id99", "James Madison", cal.getTime().getTime(), "(555) 555 9999", "J Madison", new MessageFlags( false, true, false, false), 500L, true, false, MessageType.MSG_TYPE_VM));
        // This entry passes -1 as its timestamp and duration and null for both caller fields,
        // instead of reading cal.
        messageList.addElement( new Message( "id8", null, -1, null, null, new MessageFlags( false, false, true, false), -1, true, false, MessageType.MSG_TYPE_VM));
        setDate( Calendar.DAY_OF_MONTH, 9);
        // Created with duration -1; getMessageDuration and getExtraMessageProperties give it
        // MSG_4_DURATION instead.
        messageList.addElement( new Message( "id4", "Abraham Linclon", cal.getTime().getTime(), "(555) 555 4000", "Ab Lincoln", new MessageFlags( false, true, false, false), -1, true, false, MessageType.MSG_TYPE_VM));

        // add messages with combinations of from name and caller ID not shown
        messageList.addElement( new Message( "id51", "John F. Kennedy", cal.getTime().getTime(), "(555) 555 5051", "JFK", new MessageFlags( false, false, false, false), (long)58*1000, true, false, MessageType.MSG_TYPE_VM));
        // This id is added again further down with the same values, so the list holds two entries
        // for it.
        messageList.addElement( new Message( "id53", "John F. Kennedy", cal.getTime().getTime(), "(555) 555 5053", "JFK", new MessageFlags( false, false, false, false), (long)58*1000, true, false, MessageType.MSG_TYPE_VM));
        messageList.addElement( new Message( "id54", null, cal.getTime().getTime(), null, "JFK", new MessageFlags( false, false, false, false), (long)58*1000, true, false, MessageType.MSG_TYPE_VM));

        // additional messages
        messageList.addElement( new Message( "id68", "Woodrow Wilson", cal.getTime().getTime(), "(555) 555 6068", "Woodrow Wilson", new MessageFlags( false, true, true, false), (long)67*1000, true, false, MessageType.MSG_TYPE_VM));
        messageList.addElement( new Message( "id21", "Franklin D. Roosevelt", cal.getTime().getTime(), "(555) 555 2021", "Frank Roosevelt", new MessageFlags( true, false, false, false), (long)150*1000, true, false, MessageType.MSG_TYPE_VM));
        messageList.addElement( new Message( "id32", "Bill Clinton", cal.getTime().getTime(), "(555) 555 3032", "William J Clinton", new MessageFlags( false, false, true, false), (long)5*1000, true, false, MessageType.MSG_TYPE_VM));
        messageList.addElement( new Message( "id28", "Jimmy Carter", cal.getTime().getTime(), "(555) 555 3228", "J Carter", new MessageFlags( false, false, true, false), 2500L, true, false, MessageType.MSG_TYPE_VM));
        messageList.addElement( new Message( "id45", "Barack Obama", cal.getTime().getTime(), "(555) 555 4445", "B Obama", new MessageFlags( false, false, true, false), 3500L, true, false, MessageType.MSG_TYPE_VM));

        messageList.addElement( new Message( "id53", "John F. Kennedy", cal.getTime().getTime(), "(555) 555 5053", "JFK", new MessageFlags( false, false, false, false), (long)58*1000, true, false, MessageType.MSG_TYPE_VM));
        messageList.addElement( new Message( "id54", null, cal.getTime().getTime(), null, "JFK", new MessageFlags( false, false, false, false), (long)58*1000, true, false, MessageType.MSG_TYPE_VM));

        messageList.addElement( new Message( "id68", "Woodrow Wilson", cal.getTime().getTime(), "(555) 555 6068", "Woodrow Wilson", new MessageFlags( false, true, true, false), (long)67*1000, true, false, MessageType.MSG_TYPE_VM));
        messageList.addElement( new Message( "id21", "Franklin D. Roosevelt", cal.getTime().getTime(), "(555) 555 2021", "Frank Roosevelt", new MessageFlags( true, false, false, false), (long)150*1000, true, false, MessageType.MSG_TYPE_VM));
        messageList.addElement( new Message( "id32", "Bill Clinton", cal.getTime().getTime(), "(555) 555 3032", "William J Clinton", new MessageFlags( false, false, true, false), (long)5*1000, true, false, MessageType.MSG_TYPE_VM));
        messageList.addElement( new Message( "id28", "Jimmy Carter", cal.getTime().getTime(), "(555) 555 3228", "J Carter", new MessageFlags( false, false, true, false), 2500L, true, false, MessageType.MSG_TYPE_VM));
        messageList.addElement( new Message( "id45", "Barack Obama", cal.getTime().getTime(), "(555) 555 4445", "B Obama", new MessageFlags( false, false, true, false), 3500L, true, false, MessageType.MSG_TYPE_VM));

        // messages without a sender name
        messageList.addElement( new Message( "id41", null, cal.getTime().getTime(), "(555) 555 3341", "George W. Bush", new MessageFlags( false, true, false, false), 1500L, true, false, MessageType.MSG_TYPE_VM));
        messageList.addElement( new Message( "id73", null, cal.getTime().getTime(), "(555) 555 7773", null, new MessageFlags( false, true, false, false), 11500L, true, false, MessageType.MSG_TYPE_VM));
        messageList.addElement( new Message( "id125", null, cal.getTime().getTime(), "(555) 555 9125", "J Madison", new MessageFlags( false, true, false, false), 500L, true, false, MessageType.MSG_TYPE_VM));

        messageList.addElement( new Message( "id47", "Abraham Linclon", cal.getTime().getTime(), "(555) 555 4047", "Ab Lincoln", new MessageFlags( false, true, false, false), (long)13*1000, true, false, MessageType.MSG_TYPE_VM));

        // receipt messages (NDR, DR, RR)
        messageList.addElement( new Message( "NDR_Unkown", "John F. Kennedy", cal.getTime().getTime(), "(555) 555 5000", "JFK", new MessageFlags( false, true, false, false), (long)58*1000, true, false, MessageType.MSG_TYPE_NDR));
        // Each receipt id added here has a branch in getReceiptProperties, which throws for any id
        // it does not know, so a new receipt message also needs a branch there.
        messageList.addElement( new Message( "NDR_1", "John F. Kennedy", cal.getTime().getTime(), "(555) 555 5000", "JFK", new MessageFlags( false, true, false, false), (long)58*1000, true, false, MessageType.MSG_TYPE_NDR));
        messageList.addElement( new Message( "DR", "John F. Kennedy", cal.getTime().getTime(), "(555) 555 5000", "JFK", new MessageFlags( false, true, false, false), (long)58*1000, true, false, MessageType.MSG_TYPE_DR));
        messageList.addElement( new Message( "NDR_2", "John F. Kennedy", cal.getTime().getTime(), "(555) 555 5000", "JFK", new MessageFlags( false, true, false, false), (long)58*1000, true, false, MessageType.MSG_TYPE_NDR));
        messageList.addElement( new Message( "RR", "John F. Kennedy", cal.getTime().getTime(), "(555) 555 5000", "JFK", new MessageFlags( false, true, false, false), (long)58*1000, true, false, MessageType.MSG_TYPE_RR));
        messageList.addElement( new Message( "NDR_50_recipients", "John F. Kennedy", cal.getTime().getTime(), "(555) 555 5000", "JFK", new MessageFlags( false, true, false, false), (long)58*1000, true, false, MessageType.MSG_TYPE_NDR));
    }

    /**
     Set an arbitrary date.
     @param unit can be Calendar.DAY_OF_MONTH, Calendar.HOUR or Calendar.MINUTE
     @param amount the number of days/hours/minutes elapsed to current date
     */
    public void setDate( int unit, int amount)
    {
        switch( unit)
        {
        case Calendar.DAY_OF_MONTH:
            // Example: amount 2 moves the clock back 1000L*2*60*60*24 = 172,800,000 ms. The 1000L
            // literal makes the product a long, so a large amount does not overflow int
            // arithmetic.
            cal.setTime( new Date( System.currentTimeMillis() - 1000L*amount*60*60*24));
            break;
        case Calendar.HOUR:
            cal.setTime( new Date( System.currentTimeMillis() - 1000L*amount*60*60));
            break;
        case Calendar.MINUTE:
            cal.setTime( new Date( System.currentTimeMillis() - 1000L*amount*60));
            break;
        default:
            // Any unit other than the three listed is rejected, and cal keeps its previous time.
            throw new IllegalArgumentException( "illegal arg");
        }
        Log.debug( "VMServerEmulator", "Date set to: " + cal.getTime().toString());
    }

    /**
     * Always reports that the login is kept.
     */
    public boolean isKeepMeLoggedIn()
    {
        return true;
    }

    /**
     * Sorts each new message into receipt, urgent or normal; receipts are recognised by
     * MessageType.isReceipt before the urgent flag is checked. Example: a new urgent voicemail
     * adds 1 to the second argument below, while a new NDR adds 1 only to the third.
     */
    @Override
    public MessageCount getMessageCounts() throws VMServerException
    {
        int newUrgent = 0;
        int newNormal = 0;
        int oldUrgent = 0;
        int oldNormal = 0;
        int newReceipts = 0;

        for ( int iIndex = 0; iIndex < messageList.size(); ++iIndex)
        {
            Message message = (Message)messageList.elementAt( iIndex);
            if ( message.getFlags().isNew())
            {
                if ( MessageType.isReceipt( message.getType()))
                    newReceipts++;
                else if ( message.getFlags().isUrgent())
                    newUrgent++;
                else
                    newNormal++;
            }
            else if ( message.getFlags().isUrgent())
                oldUrgent++;
            else
                oldNormal++;
        }

        // Arguments are the total list size, the number of new non-receipt messages, and the
        // number of new receipts.
        return new MessageCount( messageList.size(), newUrgent + newNormal, newReceipts);
    }

    /**
     * The emulator always reports a connection.
     */
    protected boolean isConnected() throws VMServerException
    {
        return true;
    }

    /**
     * filter and sort are not read, so pages follow insertion order. Example: with 36 messages,
     * startingIndex 30 and count 10, newSize is clamped to 36 - 30 = 6 and indices 30 to 35 are
     * returned. A startingIndex past the end makes newSize negative, and creating the array then
     * throws NegativeArraySizeException.
     */
    @Override
    public Messages getMessages( int startingIndex, int count, MsgFilterType filter, MsgSortType sort) throws VMServerException
    {
        int newSize = count;
        if ( newSize > messageList.size() - startingIndex)
        {
            newSize = messageList.size() - startingIndex;
            Log.debug( "VMServerEmulator", "Adjusted size : login" + startingIndex + " max=" + count + " v.size()=" + messageList.size() + " newSize=" + newSize);
        }

        Message[] messages = new Message[ newSize];

        for ( int iIndex = 0; iIndex < newSize; ++iIndex)
        {
            // The returned array holds the same Message objects as the list, not copies.
            messages[iIndex] = (Message)messageList.elementAt( startingIndex+iIndex);
        }

        Log.debug( "VMServerEmulator", "getMessages " + startingIndex + " max=" + count + " v.size()=" + messageList.size() + " newSize=" + newSize);

        return new Messages( messages);
    }

    /**
     * Needs an active login. Matching uses Message.equals, and each stored message is removed at
     * most once, even if several entries of messagesToDelete match it.
     */
    @Override
    public void deleteMessages( Messages messagesToDelete, MsgDeleteType deleteMsgType) throws VMServerException
    {
        validateLogin();

        for ( int iIndex = 0; iIndex < messageList.size(); ++iIndex)
        {
            Message message = (Message)messageList.elementAt( iIndex);
            for ( int ix = 0; ix < messagesToDelete.length(); ix++)
            {
                if ( message.equals( messagesToDelete.get( ix)))
                {
                    // Removing the element shifts later entries down by one, so the index is
                    // stepped back so that the next pass checks the element that has moved into
                    // this slot.
                    messageList.removeElementAt( iIndex);
                    // the next message has moved into this slot
                    --iIndex;
                    break;
                }
            }
        }

        // When the last message is removed the session is rebuilt, which switches its spec version
        // to "1.1.0".
        if(messageList.isEmpty())
        createSession();
    }

    /**
     * Nothing to hang up, because no call is ever made.
     */
    @Override
    public void hangupCall() throws VMServerException
    {
        // do nothing
    }

    /**
     * Needs an active login. For each stored message equal to one passed in, the new, private,
     * heard-receipt and urgent values are copied onto both objects, so the caller's copy and the
     * list agree without a new fetch.
     */
    @Override
    public void setMessageFlags( Messages messagesToUpdate, MessageFlags flags) throws VMServerException
    {
        validateLogin();

        for ( int iIndex = 0; iIndex < messageList.size(); ++iIndex)
        {
            for ( int ix = 0; ix < messagesToUpdate.length(); ix++)
            {
                Message message = (Message)messageList.elementAt( iIndex);
                if ( message.equals( messagesToUpdate.get( ix)))
                {
                     messagesToUpdate.get( ix).getFlags().setNew(flags.isNew());
                     messagesToUpdate.get( ix).getFlags().setPrivate(flags.isPrivate());
                     messagesToUpdate.get( ix).getFlags().setRequestHeardReceipt(flags.isRequestHeardReceipt());
                     messagesToUpdate.get( ix).getFlags().setUrgent(flags.isUrgent());

                     ((Message)messageList.elementAt( iIndex)).getFlags().setNew(flags.isNew());
                     ((Message)messageList.elementAt( iIndex)).getFlags().setPrivate(flags.isPrivate());
                     ((Message)messageList.elementAt( iIndex)).getFlags().setRequestHeardReceipt(flags.isRequestHeardReceipt());
                     ((Message)messageList.elementAt( iIndex)).getFlags().setUrgent(flags.isUrgent());
                }
            }
        }
    }

    /**
     * Only "id6" and "id8" come back with the three attachment names; every other id gets null
     * attachments.
     */
    @Override
    public ExtraMessageProperties getExtraMessageProperties( Message message) throws VMServerException
    {
        String[] imapAttachments = new String[]{"attach1.jpg", "attach2.jpg", "attach3.doc"};

        // MSG_4_DURATION and DURATIONLESS_MESSAGE_DURATION are seconds and are scaled by 1000
        // here, as is getDurationInSecs in the default branch.
        if ( message.getId().equals( "id4"))
            return new ExtraMessageProperties( MSG_4_DURATION*1000, null);
        else if ( message.getId().equals( "id6") || message.getId().equals( "id8"))
            return new ExtraMessageProperties( DURATIONLESS_MESSAGE_DURATION*1000, imapAttachments);
        else
            return new ExtraMessageProperties( message.getDurationInSecs()*1000, null);
    }

    /**
     * No-op, because the emulated login never expires.
     */
    @Override
    public void refreshLogin() throws VMServerException
    {
    }



    // play message API
    @Override
    public PlayInfo playMessage( String msgID, long startingPosition, long volume, long playSpeed, boolean headerOnly, Action callback) throws VMServerException
    {
        // Blocks the caller. It waits 500 ms, runs the callback, then advances startingPosition by
        // the real elapsed time about every 100 ms until it reaches the message length in ms or
        // stopMessage sets bPause. volume and headerOnly are only logged or ignored.
        Log.info( "VMServerEmulator", "**** VMServerEmulator playMessage ****\n parameters : ");
        Log.info( "VMServerEmulator", "message : " + msgID);
        Log.info( "VMServerEmulator", "startPosition : " + startingPosition);
        Log.info( "VMServerEmulator", "volume : " + volume);
        Log.info( "VMServerEmulator", "speed : " + playSpeed);

        // sleep 0.5s to simulate connection time
        try
        {
            // An interrupt here is printed and the method goes on as if the wait had completed.
            Thread.sleep( 500);
        }
        catch ( InterruptedException ie)
        {
            ie.printStackTrace();
        }

        // play start
        callback.runAction();
        // The callback runs on the calling thread before timing starts, so the returned play time
        // leaves out the 500 ms wait.
        long playTime = System.currentTimeMillis();

        long offsetTime;

        // start playing message
        bPause = false;
        // bPause was just reset, so a stopMessage call made before that reset has no effect on
        // this playback.
        while ( !bPause)
        {
            offsetTime = System.currentTimeMillis();

            // The length is looked up again on every pass and scaled to ms. Example: "id4" gives
            // 90 * 1000 = 90000, so a start of 89950 ends after one more step of about 100 ms.
            if ( startingPosition >= getMessageDuration( msgID)*1000)
                break;

            try
            {
                Thread.sleep( 100);
                Log.debug( "VMServerEmulator", "VMServerEmulator : playMessage : startPosition : " + startingPosition);
                // Adds the measured time rather than a fixed 100, so the position follows the wall
                // clock, including any time the sleep overshoots.
                startingPosition += System.currentTimeMillis()-offsetTime;
            }
            catch ( InterruptedException ie)
            {
                ie.printStackTrace();
            }
        }
        playTime = System.currentTimeMillis()-playTime;

        Log.info( "VMServerEmulator", "**** VMServerEmulator returning : ");
        Log.info( "VMServerEmulator", "startPosition : " + startingPosition);
        Log.info( "VMServerEmulator", "duration : " + playTime);

        // Status 3 means stopped by stopMessage and 0 means the message reached its end; the
        // position is in ms.
        if ( bPause)
            return new PlayInfo( startingPosition, playTime, 3);
        else
            return new PlayInfo( startingPosition, playTime, 0);
    }

    /**
     * Setting the flag ends whichever of playMessage or recordMessage is looping, at its next
     * check within about 100 ms; headerOnly is ignored.
     */
    @Override
    public void stopMessage( boolean headerOnly) throws VMServerException
    {
        Log.info( "VMServerEmulator", "**** VMServerEmulator closeMessage ****");

        bPause = true;
    }

    /**
     * A fixed name, not the display name stored in the session.
     */
    @Override
    public String getUserDisplayName()
    {
        return "John Smith";
    }

    @Override
    public int getSpeed() throws VMServerException
    {
        return speed;
    }

    @Override
    public void setSpeed( int speed) throws VMServerException
    {
        // Only stored; nothing else in this class reads it besides getSpeed.
        this.speed = speed;
    }

    // record message action
	@Override
	public RecordInfo recordMessage( RecordMode recMode, long startPosition, Action callback) throws VMServerException
	{
		// Same pattern as playMessage: a 500 ms wait, the callback, then 100 ms polls until
		// stopMessage or the limit below. recMode and startPosition are only logged.
		Log.info( "VMServerEmulator", "**** VMServerEmulator recordMessage ****\n parameters : ");
		Log.info( "VMServerEmulator", "recordMode : " + recMode);
		Log.info( "VMServerEmulator", "startPosition : " + startPosition);

        // sleep 0.5s to simulate connection time
        try
        {
            Thread.sleep( 500);
        }
        catch ( InterruptedException ie)
        {
            ie.printStackTrace();
        }

		// record start
		callback.runAction();
		long recordTime = System.currentTimeMillis();

		// simulate recording behavior , record time out is 5 min
		bPause = false;

		// The limit is 300 * 1000 = 300,000 ms, five minutes measured from after the callback.
		while ( !bPause && (System.currentTimeMillis()-recordTime) < 300*1000)
		{
			try
			{
				Thread.sleep( 100);
				Log.debug( "VMServerEmulator", "VMServerEmulator : recordMessage: record time : "+(System.currentTimeMillis()-recordTime));
			}
			catch ( InterruptedException ie)
			{
				ie.printStackTrace();
			}
		}

		// Stored so that a later playMessage("recordedAudio") runs for this long. Example:
		// stopping at 4250 ms returns 4250 as both lengths with status 3, and playback then lasts
		// 4 s.
		recordingDuration = System.currentTimeMillis()-recordTime;
		Log.info( "VMServerEmulator", "**** VMServerEmulator returning : ");
		Log.info( "VMServerEmulator", "startPosition : " + startPosition);
		Log.info( "VMServerEmulator", "duration : " + recordingDuration);

		// As in playMessage, 3 marks a stop and 0 marks that the five-minute limit was reached.
		if ( bPause)
			return new RecordInfo( "recordedAudio", recordingDuration, recordingDuration, 3);
		else
			return new RecordInfo( "recordedAudio", recordingDuration, recordingDuration, 0);
	}

	/**
	 * Sending, replying and forwarding accept their arguments and change no state.
	 */
	@Override
	public void forwardMessage( Message fwdMsg, String body, MessageFlags msgFlags, User[] recipients) throws VMServerException
	{
	    // do nothing
	}

	@Override
	public void replyMessage( Message replyMsg, String msgID, MessageFlags msgFlags, User[] recipients) throws VMServerException
	{
	    // do nothing
	}

	@Override
	public void sendMessage( String msgID, MessageFlags msgFlags, User[] recipients) throws VMServerException
	{
	 // do nothing
	}

	/**
	 * "xyz" and "123" give an empty array, and any other key gives the same eight users whatever
	 * it contains. isUserID and invocationTicks are not read, and a null key throws
	 * NullPointerException at the equals call.
	 */
	@Override
	public User[] searchRecipient( String searchKey, boolean isUserID, long invocationTicks) throws VMServerException
	{
	    User[] result = null;
        if (searchKey.equals("xyz") || searchKey.equals("123"))
        {
            result = new User[0];
        }
        else
        {
            result = new User[]{new User("xxxx1112231", "Anthony Gonzales", null, "agonzales"), new User("yyyy5566772", "Anthony Rodrigues", null, "arodrigues"), new User("yyyy5566773", "Antoine Burke", null, "aburke"), new User("yyyy5566774", "Antoine Walker", null, "awalker"), new User("yyyy5566775", "Kelly Anderson", null, "kandeson"), new User("yyyy5566776", "Ralph Anderson", null, "randerson"), new User("yyyy5566777", "Thomas Mark Anderson", null, "tanderson"), new User("yyyy5566778", "Zack Anderson", null, "zanderson")};
        }
		return result;
	}

	@Override
	public User[] getSenderAndRecipientUserInfo( Message msg) throws VMServerException
	{
	    // Stays all null when msg matches no stored message. On a match, slot 0 is built from the
	    // stored sender name and caller id, and slots 1 and 2 are fixed users.
	    User[] result = new User[ 3];

	    for ( int iIndex = 0; iIndex < messageList.size(); ++iIndex)
	    {
		    if ( msg.equals( (Message)messageList.elementAt( iIndex)))
        	{
		        Message msgTemp = (Message)messageList.elementAt( iIndex);
                result[0] = new User( "xxxxx11111", msgTemp.getFromUserName(), msgTemp.getFromCallerID(), msgTemp.getFromUserName());

	            result[1] = new User( "yyyyy22222", "John Smith", "6666", "jsmith");
	            result[2] = new User( "zzzzz33333", "Joe Doe", "1234", "jdoe");
	        }
	    }

	    return result;
	}

	@Override
	public void runConversation( String conversation) throws VMServerException
	{
        // Blocks for about ten seconds, with ten one-second sleeps, logging the elapsed time on
        // each pass; the conversation text is only logged.
        long startTime = System.currentTimeMillis();

        for ( int iIndex = 0; iIndex < 10; ++iIndex)
        {
            Log.info( "VMServerEmulator", "Running Conversation : " + conversation + " elapsed Time (ms): " + (System.currentTimeMillis()-startTime));

            try
            {
                Thread.sleep( 1000);
            }
            catch ( InterruptedException ie)
            {
                ie.printStackTrace();
            }
        }
	}

	/**
	 * Trap-call setup, keep-alive, connection closing and emptying deleted items are all no-ops,
	 * because nothing is connected.
	 */
	@Override
	public void connectPreemptiveTrapCall() throws VMServerException
	{
	    // do nothing
	}

	@Override
	public void startSessionKeepAlive()
	{
	    // do nothing
	}


	@Override
	public void closeAnyOpenConnections()
	{
	    // do nothing
	}

	@Override
	public void emptyDeletedItems() throws VMServerException
	{
	    // do nothing
	}

	/** Returns fake receipt properties for the receipt test messages.
	 *  @param message the receipt message
	 */
	@Override
	public ReceiptProperties getReceiptProperties( Message message) throws VMServerException
	{
	    // Each branch pairs a recipient array with a code array of the same length, matched index
	    // by index; the read and delivery receipts use empty codes. Any id without a branch, such
	    // as an ordinary voicemail, throws IllegalArgumentException.
	    ReceiptProperties properties;

	    // return properties for non-delivery receipt
	    if ( message.getId().equals( "NDR_1"))
	    {
	        properties = new ReceiptProperties( new String[]{"Michael Jackson"}, new String[]{"4.2.2"});
	    }
	    else if ( message.getId().equals( "NDR_2"))
	    {
	        properties = new ReceiptProperties( new String[]{"Michael Jackson", "Elvis Presley", "Frank Sinatra"}, new String[]{"4.2.2", "4.2.4", "4.2.2"});
	    }
	    else if ( message.getId().equals( "NDR_3"))
	    {
	        properties = new ReceiptProperties( new String[]{"Michael Jackson", "Elvis Presley", "Frank Sinatra"}, new String[]{"4.2.2", "4.2.2", "4.2.2"});
	    }

	    // return properties for read receipt
	    else if ( message.getId().equals( "RR"))
	    {
	        properties = new ReceiptProperties( new String[]{"Michael Jackson", "Elvis Presley"}, new String[]{"", ""});
	    }

	    // return properties for delivery receipt
	    else if ( message.getId().equals( "DR"))
	    {
	        properties = new ReceiptProperties( new String[]{"Elvis Presley"}, new String[]{""});
	    }

        else if ( message.getId().equals( "NDR_50_recipients"))
        {
            int numRecipients = 50;
            String[] to = new String[ numRecipients];
            String[] ndr = new String[ numRecipients];

            for ( int iIndex = 0; iIndex < numRecipients; iIndex++)
            {
                // Each name gets its loop index appended, 0 through 49, so all 50 entries are
                // distinct, and each gets the same code.
                to[iIndex] = "Michael Jackson " + iIndex;
                ndr[iIndex] = "4.2.2";
            }

            properties = new ReceiptProperties( to, ndr);
        }

	    else if (message.getId().equals("NDR_Unkown"))
	    {
	        properties = new ReceiptProperties( new String[]{"Michael Jackson", "Elvis Presley", "Frank Sinatra"}, new String[]{"4.2.2", "4.2.4", "9.1.1"});
	    }
	    else
	    {
	        throw new IllegalArgumentException( "Invalid arg");
	    }

	    return properties;
	}
}
