package cip.sessionmgr.impl.msprovider;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import com.cisco.sessionapi.SessionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * MsPlayUriHandler creates uri handlers for:
 * <ul>
 * <li>Play
 * <li>PlayInternal
 * 
 * </ul>
 * 
 */
public class MsPlayUriHandler {

    /**
     * handler.
     */
    private static MsPlayUriHandler handler = null;

    /**
     * Session manager.
     */
    private SessionManagerImpl smgr = null;

    /**
     * uri handler.
     */
    private UriRegistryEntry playURIRequest = null;

    /**
     * uri handler.
     */
    private UriRegistryEntry playInternalURIRequest = null;

    /**
     * uri handler proxy.
     */
    private IUriListener.Proxy playInternalUriProxy = null;

    /**
     * uri handler proxy.
     */
    private IUriListener.Proxy playExternalUriProxy = null;

    /**
     * URI handler Listener .
     */
    private PlayUriListener internalAudioFilePlayLsnr = null;

    /**
     * URI handler Listener.
     */
    private PlayUriListener externalAudioFilePlayLsnr = null;

    /**
     * Internal play outcomes for ringerCompleted. These are separate from the URI response codes
     * sent to clients (0, 1, 3, 6) and from the session's native status, where 1 means complete.
     */
    private static final int FILEPLAYED_STATUS_SUCCESS = 0;
    private static final int FILEPLAYED_STATUS_ERROR = 1;

    /**
     * Play uri schema
     */
    public static final String SCHEMA_PLAY = "Play";
    /**
     * PlayInternal uri schema
     */
    public static final String SCHEMA_PLAY_INTERNAL = "PlayInternal";

    /**
     * Singleton.
     * <p>
     * 
     * @return an instance of the device so we can execute methods
     */
    public static MsPlayUriHandler getInstance() {
        // Built on first call. After disposal clears it, the next call builds a fresh instance,
        // which registers both schemas again.
        if (handler == null) // lazy instantiation
            handler = new MsPlayUriHandler();
        return handler;
    }

    /**
     * Private constructor.
     */
    private MsPlayUriHandler() {
        // Must be set before init, which takes the queue manager from smgr.
        smgr = SessionManagerImpl.getInstance();
        init();
    }

    private void init() {

        // create the uri listener & uri handler for: PlayInternal:
        internalAudioFilePlayLsnr = new PlayUriListener();
        // Internal mode plays the given path directly without TFTP, and most failures send no URI
        // response.
        internalAudioFilePlayLsnr.setIsInternal(true);
        // uri handler for InternalAudioFilePlay

        playInternalUriProxy = (IUriListener.Proxy) smgr.getQueueManager().createProxy(
                // Callback class that receives uri updates
                new IUriListener.Dispatcher(internalAudioFilePlayLsnr),
                // Callback type
                IUriListener.FAMILY);

        playInternalURIRequest = new UriRegistryEntry(
                // Callback uri handler that is being registered
                playInternalUriProxy,
                // The schema
                SCHEMA_PLAY_INTERNAL + ":", false);

        // create the uri listener & uri handler for: Play:
        externalAudioFilePlayLsnr = new PlayUriListener();
        // uri handler for external audio file play

        playExternalUriProxy = (IUriListener.Proxy) smgr.getQueueManager().createProxy(
                // Callback class that receives uri updates
                new IUriListener.Dispatcher(externalAudioFilePlayLsnr),
                // Callback type
                IUriListener.FAMILY);

        // Play requests are downloaded by TFTP into the cache before playing.
        playURIRequest = new UriRegistryEntry(
                // Callback uri handler that is being registered
                playExternalUriProxy,
                // The schema
                SCHEMA_PLAY + ":");
    }

    /**
     * Run once per instance: the registry entries are nulled here, so a second call throws
     * NullPointerException. Entries go first so no new URI arrives while the listeners release
     * their reservations and sessions.
     */
    public void disposal() {
        playURIRequest.dispose();
        playURIRequest = null;
        playInternalURIRequest.dispose();
        playInternalURIRequest = null;
        internalAudioFilePlayLsnr.dispose();
        externalAudioFilePlayLsnr.dispose();
        smgr.getQueueManager().removeProxy(playInternalUriProxy);
        smgr.getQueueManager().removeProxy(playExternalUriProxy);
        handler = null;
    }

    /**
     * One per schema. Holds a FIFO queue of play requests; only the head plays, and ringerActive
     * keeps it to one at a time. Each listener owns its own ringer reservation.
     */
    private class PlayUriListener implements IUriListener {

        /**
         * The file tftpInterface proxy.
         */
        private final ITftp tftpInterface;

        /**
         * So on a kill just close.
         */
        private FileInputStream theFileStream = null;

        /**
         * The full name of the file.
         */
        private String fullPlayRingerFilename;

        /**
         * Reservation for the ringer.
         */
        private final RingerReservation ringerReservation;

        /**
         * Flag for a request when in a reservation.
         */
        private boolean ringerReservationYieldRequest = false;

        /**
         * Flag to check if ringer is active
         */
        private boolean ringerActive = false;

        /**
         * List of all the play requests
         */
        private final List playReqList;

        /**
         * Play Request List Iterator
         */
        private final ListIterator playIterator;

        private boolean isInternal = false;

        private FilePlayerSession ringerSession = null;

        private ISessionListener sessionProxy;

        /**
         * -1 means leave the session level unchanged. It is copied from the head request and
         * consumed once by playRing.
         */
        private int volume = -1;

        /**
         * Interface that the SystemManager calls to notify of reservation change. reservationGranted and
         * reservationRevoked are required for reservations. (The ringer client must implement reservationGranted and
         * reservationRevoked. resourceAdded and resourceRemoved are not for the ringer client, Instead, SystemManager
         * will automatically add/remove the ringer resource, which is one per system.)
         */
        private IResourceListener reservationListener = new IResourceListener() {

            /**
             * Notification from the SystemManager that a Resource has been added.
             * 
             * @param id
             *            The id of the ResourceReservation that requested the added Resource.
             * @param resource
             *            The added Resource.
             */
            public void resourceAdded(ResourceReservation id, Resource resource) {
            }

            public void resourceRemoved(ResourceReservation id, Resource resource) {
            }

            public void reservationGranted(ResourceReservation id, Resource resource) {

                // Plays the file stored by processAndPlayTheFile. With no file pending, playRing
                // only logs.
                if (id.equals(ringerReservation)) {
                	playRing();
                }
            }

            // If a ring is playing, the yield is deferred to ringerCompleted, which yields,
            // closes, answers "Internal Error", drops the head and starts the next request. If
            // idle, it yields at once.
            public void reservationRevoked(ResourceReservation id, Resource resource, boolean willForceFree) {
               if (id.equals(ringerReservation)) {
                    if (ringerActive) {
                        // Stop the ring; the yield is done in ringerCompleted.
                        ringerReservationYieldRequest = true;
                        ringerCompleted(FILEPLAYED_STATUS_ERROR);
                    } else { // Just yield
                        ringerReservation.yield();
                        ringerReservationYieldRequest = false;
                    }
                }
            }
        }; // reservationListener

        /**
         * Listener for completed session
         */
        private ISessionListener sessionListener = new ISessionListener() {
            public void sessionUpdate(SessionEvent j) {
                // Only event 300 ends a play, and it is always reported as success; the status the
                // session stored is not consulted here.
                switch (j.getID()) {
                case 300:
                    ringerCompleted(FILEPLAYED_STATUS_SUCCESS);
                    break;
                default:
                    break;
                }
            }
        };

        /**
         * Callback for tftp file down load.
         */
        private final ITftpListener tftpListener = new ITftpListener() {
            public void tftpRequest(String sourceFilename, String destFilename, int status) {

                // The callback is taken to belong to the queue head, which is the only request
                // that can have a download in flight.
                PlayRequest currentRequest = (PlayRequest) playReqList.getFirst();
                // 0 and 18 count as a successful download
                if ((status == 0) || (status == 18)) {
                    // tftp worked so play the ring.
                    processAndPlayTheFile(FileSystem.getActualPath(destFilename));

                } else {
                    // On failure the cached destination is deleted, the head gets "TFTP Error"
                    // with code 3 and is dropped, and the next request starts. This path answers
                    // regardless of isInternal, though only the external listener issues TFTP
                    // requests.
                    closeRing();

                    File fileToDelete = new File(FileSystem.getActualPath(destFilename));
                    fileToDelete.delete();

                    if (currentRequest != null) {
                        currentRequest.element.addUriResponse(currentRequest.uri, "TFTP Error", 3);
                    }
                    RemoveRequestFromQueue();
                    ringerActive = false;
                    kickStartReq();
                }
            } // tftpRequest callback

        };

        /**
         * Constructor.
         */
        PlayUriListener() {

            playReqList = new DoublyLinkedList();
            playIterator = playReqList.listIterator();

            // Looked up once per listener, including the internal one, which never downloads.
            tftpInterface = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);

            Resource resource = SystemManager.getResource("mediamanager.ringer.resource");
            ringerReservation = new RingerReservation(resource, reservationListener,
                    11);
        }

        public void setIsInternal(boolean isInternal) {
            this.isInternal = isInternal;
        }

        /**
         * The listener is removed before close, so no event from the closing session reaches
         * ringerCompleted.
         */
        private void closeSession() {
            if (ringerSession != null) {
                ringerSession.removeListener(sessionListener);
                ringerSession.close();
                SessionManagerImpl.getInstance().getSessionProvider().removeSession(ringerSession);
                ringerSession = null;
            }
        }

        /**
         * Clean up.
         */
        private void dispose() {
            // The reservation is released before the session is closed.
            ringerReservation.dispose();
            closeSession();
        }

        /**
         * Closes the file input stream and the ringer session.
         */
        private void closeRing() {

            // The stream is never read. Opening it only proves the file can be opened, and it
            // stays open until the ring ends here.
            if (theFileStream != null) {
                try {
                    theFileStream.close();
                } catch (IOException ioe) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.printStackTrace(ioe);
                    }
                }
            }

            closeSession();
        }

        /**
         * The method to call when the ring stops. All the control is here so the yield etc and check can be made all in
         * one place. There are a few cases where ring doComplete can be called:
         * <ul>
         * <li>From play completing.
         * <li>From the reservation being revoked.
         * </ul>
         */
        private void ringerCompleted(int status) {
            // The flag is set only by a revoke during a ring, so the yield happens only in that
            // case.
            if (ringerReservationYieldRequest) { // yes yield
                ringerReservation.yield();
                ringerReservationYieldRequest = false;
            }

            closeRing();
            PlayRequest currentRequest = (PlayRequest) playReqList.getFirst();
            // The head may be absent if the queue was already emptied; the ringer is still reset
            // and the reservation request dropped.
            if (currentRequest != null) { // any problem here

                // Unlike open failures, both outcomes answer even internal requests: "Success"
                // with code 0, otherwise "Internal Error" with code 6.
                if (status == FILEPLAYED_STATUS_SUCCESS) {
                    currentRequest.element.addUriResponse(currentRequest.uri, "Success", 0);
                } else {
                    currentRequest.element.addUriResponse(currentRequest.uri, "Internal Error",
                            6);
                }

                RemoveRequestFromQueue();
            }
            ringerActive = false;
            // Now request the ringer reservation to be cancelled since have pulled the only request from the list.
            ringerReservation.setRequested(false);
            kickStartReq();
        }

        private boolean playRing() {

            if (fullPlayRingerFilename != null) {

                ringerSession = (FilePlayerSession) smgr.createSession("file://" + fullPlayRingerFilename
                        + "?cadence=0&loop_count=1");
                fullPlayRingerFilename = null;

                ringerSession.addListener(sessionListener);                

                // The volume applies to this session only, then is reset.
                if (volume != -1) {
                    ringerSession.setLevel(volume);
                    volume = -1;
                }               

                ringerSession.start();

                return true;
            } else {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(toString(), "playRing", "fullPlayRingerFilename null");
                }
                return false;
            }
        }

        /**
         * Takes the filename and process and plays it.
         */
        private void processAndPlayTheFile(String fileName) {

            // The head is read before closeRing, which clears only the stream and the session.
            PlayRequest currentRequest = (PlayRequest) playReqList.getFirst();
            try {
                // Drops any earlier stream and session before theFileStream is replaced.
                closeRing();

                theFileStream = new FileInputStream(fileName);
                fullPlayRingerFilename = fileName;               
                                                
                if(currentRequest != null) {
                    volume = currentRequest.volume;
                }
                else {
                    volume = -1;
                }
                // If the reservation is not yet granted, playback waits for reservationGranted,
                // which calls playRing.
                if (ringerReservation.isGranted()) {
                    playRing();
                } else {
                    ringerReservation.setRequested(true);
                }

            } catch (IOException ioe) {
                // For internal requests no response is sent. Because kickStartReq can call back
                // here, a run of unopenable internal files recurses once per queued request.
                closeRing();

                if (currentRequest != null) {
                    if (!isInternal) {
                        currentRequest.element.addUriResponse(currentRequest.uri, "TFTP Error",
                                3);
                    }
                }
                RemoveRequestFromQueue();
                ringerActive = false;
                kickStartReq();
            }
        }

        /**
         * Kick start the first queued request if the ringer is idle.
         */
        private void kickStartReq() {

            if (ringerReservation != null) {
                synchronized (playReqList) {
                    PlayRequest firstRequest = (PlayRequest) this.playReqList.getFirst();
                    if (firstRequest != null) {
                        // ringerActive is set before starting, so kickStartReq calls made while a
                        // download is pending do not start a second play.
                        if (!ringerActive) {// Play only if idle
                            ringerActive = true;
                            // if handling Public URI, do tftpinterface
                            if (!isInternal) {
                                
                                String playFilename = firstRequest.playRingerFilename;
                                
                                // The cache name keeps the text before the first separator and the
                                // last path element, with no separator between. With "/" as
                                // separator, "a/b/c.raw" becomes "a" + "c.raw" = "ac.raw". Only
                                // the separator's first character is used for the last match.
                                if(firstRequest.playRingerFilename.indexOf(FileSystem.getDirectorySeparator()) != -1) {
                                    String uriSchema = firstRequest.playRingerFilename.substring(0,firstRequest.playRingerFilename.indexOf(FileSystem.getDirectorySeparator()));
                                    int filenameStart = firstRequest.playRingerFilename.lastIndexOf(FileSystem.getDirectorySeparator().charAt(0));
                                    String filename = firstRequest.playRingerFilename.substring(filenameStart+1);
                                    String filenameWithoutPath = uriSchema + filename;
                                    playFilename = filenameWithoutPath;
                                }
                                
                                // The source keeps the full name; only the cache destination is
                                // flattened.
                                tftpInterface.tftpRequest(firstRequest.playRingerFilename, FileSystem.CACHE_FILESYSTEM + playFilename, tftpListener);
                            } 
                            else {
                                // if playing Internal URI, direct play
                                processAndPlayTheFile(firstRequest.playRingerFilename);
                            }
                        }
                    } else {
                        // An empty queue withdraws the reservation request so the ringer is not
                        // held idle.
                        ringerReservation.setRequested(false);
                    }

                }
            }
        }

        /**
         * Add the request to the end of the request list.
         */
        private void AddReqToQueue(String uri, PendingElement element, String playRingerFilename, int volume) {
            // Only appends; callers must call kickStartReq to start playback.
            PlayRequest playReq = null;
            synchronized (playReqList) {
                playReq = new PlayRequest();
                playReq.uri = uri;
                playReq.element = element;
                playReq.playRingerFilename = playRingerFilename;
                playReq.volume = volume;

                this.playReqList.add(playReq);
            }
        }

        /**
         * Removes the first request from the list.
         */
        private void RemoveRequestFromQueue() {
            synchronized (this.playReqList) {
                this.playReqList.removeFirst();
            }
        }

        // Callback method for URIs registered for notification.
        // Subsequent functions fired are indicated by
        // the state of the pendingElement.
        public void uriFired(String uri, int trigger, PendingElement element) {
        }

        // Callback method to be called when the URI is fired.
        // Uri = uri to fire
        // element =Receives UriResponses
        public void uriFired(String uri, PendingElement element) {

            // Parse the URI to determine the file name and optional volume.

            // uri must be Play: or PlayInternal:
            int colonPos = uri.indexOf(':');
            if (colonPos != -1) {
                // Get the scheme.
                String uriSchema = uri.substring(0, colonPos);
                String uriValue = uri.substring(colonPos + 1, uri.length());
                // An empty value queues nothing. The ring is closed only when idle, and only the
                // external listener answers "Bad Ringer name" with code 1.
                if (!uriValue.equals("")) {

                    int volumeColonPos = uriValue.indexOf(":");
                    // A volume suffix is parsed only for PlayInternal, at the first colon after
                    // the scheme: "PlayInternal:/x/t.raw:7" plays "/x/t.raw" at 7. For Play the
                    // whole value, colons included, is the file name.
                    if (uriSchema.equals(MsPlayUriHandler.SCHEMA_PLAY_INTERNAL) && volumeColonPos != -1) {
                        String volumeString = uriValue.substring(volumeColonPos + 1);
                        String filename = uriValue.substring(0, volumeColonPos);
                        int result = 0;

                        try {

                            result = Integer.valueOf(volumeString);
                            // Values outside 0..15 and non-numeric text become -1, so the file
                            // still plays at the current level.
                            if (result >= 0 && result <= 15) // valid volume level
                            {
                                AddReqToQueue(uri, element, filename, result);
                            } else // invalid volume level
                            {
                                AddReqToQueue(uri, element, filename, -1);
                            }

                        } catch (NumberFormatException e) {

                            e.printStackTrace();
                            AddReqToQueue(uri, element, filename, -1);

                        }
                        
                    } else // no colon and no valid volume level
                    {
                        AddReqToQueue(uri, element, uriValue, -1);
                    }

                    // Runs after every enqueue; it does nothing while a ring is active.
                    kickStartReq();
                } else {
                    if (!ringerActive) {
                        closeRing();
                    }
                    // Set up special handling on the PlayInternal. Must not callback on a failure.
                    if (!isInternal) {
                        element.addUriResponse(uri, "Bad Ringer name", 1);
                    }
                }
            } else {
                if (!ringerActive) {
                    closeRing();
                }
                // A uri with no colon is an error in the client
                // application.
                if (!isInternal) {
                    element.addUriResponse(uri, "Bad Ringer name", 1);
                } else {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                                "Invalid PlayInternal URI " + uri);
                    }
                }
            }
        } // uriFired

        /**
         * Private class to hold the request information.
         * 
         */
        private final class PlayRequest {

            /**
             * The uri.
             */
            String uri;

            /**
             * The element that receives the uri response.
             */
            PendingElement element;

            /**
             * The name of the ringer.
             */
            String playRingerFilename;

            /**
             * -1 means no level was given; otherwise 0..15, and only from PlayInternal.
             */
            int volume;

        }// PlayRequest

    } // ringer listener
}
