/*
 * Maps each user-visible phrase to a fixed integer id and turns ids into text for the current user
 * locale. Most members are public int ids that callers pass to getPhraseText. Others wrap an id in
 * a FormattedPhrase that is built once when the class initializes. A few reuse another member's
 * id, so two names yield the same text. All getPhraseText overloads end in the Integer version,
 * which caches the UserLocaleProperty stored under the user-locale key and returns "???" when it
 * finds no property or no text; dispose clears that cache. The int ids are compile-time constants,
 * so Java copies their values into the classes that use them, and changing one means recompiling
 * those classes too.
 */
package cip.l10n;

import cip.logger.Level;

// Public constants that index localized phrases by number, plus some FormattedPhrase
// instances built from those numbers.
public class PhraseTags
{
	/**
	 * Package-private, unlike the public phrase ids that follow, so only classes in cip.l10n can
	 * read it; as a constant expression its value is copied into those readers when they are
	 * compiled.
	 */
	static final int LOCALE_VERSION =      557 ;

	/******************************************************************************/
	/******************************************************************************/
    // The following index values should be considered constants. They are       */
    // used to locate strings in the localized phrases to be displayed to users. */
    // It is preferrable to use these constants instead of the plain integers so */
    // that references are available to see that a particular string is used in  */
    // multiple locations.                                                       */
    /******************************************************************************/
    /******************************************************************************/

    public static final int CALLS_AVAILABLE_FOR_PICKUP =   9 ;
    /**
     * Numbering is sparse from the start: nothing is declared between CALLS_AVAILABLE_FOR_PICKUP
     * at 9 and this id at 39, and gaps like this recur all through the class, so a free-looking
     * number must be checked against the whole file before it is given a name.
     */
    public static final int Monitoring =                  39 ;
    /**
     * Separate from RECORD_ALREADY_INPROGRESS at 1236 further down; the two names resolve through
     * different ids, so the locale can hold different text for each and changing one phrase leaves
     * the other as it was.
     */
    public static final int RECORDING_ALREADY_IN_PROGRESS =  41 ;
    public static final int INACTIVE_RECORDING_SESSION =  42 ;
    public static final int MOBILITY =                    43 ;
    /**
     * OPICKUP_SK at 49 and OPICKUP at 191 are different ids, as are PICKUP (117) and GPICKUP
     * (118); names with a shared stem do not share a number, so each must be picked by the text
     * the screen needs.
     */
    public static final int OPICKUP_SK =                  49 ;
    public static final int CFWDALL_LOOP_DETECTED =       58 ;
    public static final int CFWDALL_HOPS_EXCEEDED =       59 ;
    public static final int Coaching =                    70 ;
    public static final int RECORDING =                   79 ;
    /**
     * ECC_RECORDING_FAILED_LOW sits at 80, far from ECC_RECORDING (1153) and ECC_RECORDING_FAILED
     * (1154); names that belong together can live in distant ranges, so search by name rather than
     * by neighbouring numbers.
     */
    public static final int ECC_RECORDING_FAILED_LOW =    80 ;
    public static final int RECORD_CONNECTING =           81 ;
    public static final int INVALID_CODE_IN_SPEED_DIAL =  84 ;
    public static final int CM_CODE_FALID =               85 ;
    public static final int AUTH_CODE_FALID =             86 ;
    /**
     * First FormattedPhrase member. Unlike the int ids, each of these is one object, created with
     * its phrase number while PhraseTags is initialized and then shared by every reader of the
     * field. Because such a field is not a compile-time constant, readers pick up a new number
     * when only this class is recompiled, which is not true of the int ids.
     */
    public static final FormattedPhrase PARK_CALLING       = new FormattedPhrase(87);
    public static final FormattedPhrase PARK_PICKUP_AVAILABLE = new FormattedPhrase(88);
    public static final FormattedPhrase PARK_PICKUP_EXTENSION = new FormattedPhrase(89);
    public static final int FLASH_OVERRIDE =              96 ;
    public static final int FLASH =                       97 ;
    public static final int PRIORITY =                    99 ;
    /**
     * Looked up like any other id: getPhraseText(CALL_CONTROL_PHRASE_OFFSET) asks the locale
     * property for phrase 101, and nothing in this class adds this value to another number.
     */
    public static final int CALL_CONTROL_PHRASE_OFFSET = 101 ;
    public static final int NEW_CALL_SK =                102 ;
    public static final int STATUS_FILTER_HOLD =         103 ;
    public static final int TRANSFER_SK =                104 ;
    public static final int FWD_ALL =                    105 ;
    public static final int END_CALL_SK =                109 ;
    public static final int RESUME_SK =                  110 ;
    public static final int CONFERENCE_SK =              113 ;
    /**
     * PARK (114), CALLPARK (129), CALL_PARK_AT (133), PARK_AT (1380) and CALL_PARK_SK (8149) are
     * five separate ids, so the locale can hold five different texts for them.
     */
    public static final int PARK =                       114 ;
    public static final int JOIN =                       115 ;
    public static final int MEET_ME =                     116 ;
    public static final int PICKUP =                     117 ;
    public static final int GPICKUP =                    118 ;
    /**
     * FROM here at 123 and From at 507 differ only in letter case. Java treats them as two names
     * with two ids, so using the wrong one compiles cleanly but shows another phrase; FROM_COLON
     * at 0x1535 is a third, separate entry.
     */
    public static final int FROM =                       123 ;
    public static final int STATUS_FILTER_CONNECTED =    124 ;
    public static final int BUSY =                       125 ;
    public static final int CALLPARK =                   129 ;
    public static final int ENTER_NUMBER =               132 ;
    public static final int CALL_PARK_AT =               133 ;
    public static final int TEMP_FAIL =                  135 ;
    public static final int CANNOT_COMPLETE_CONF =       138 ;
    public static final int UNABLE_SETUP_CONFERENCE =    139 ;
    public static final int UNABLE_ADD_PARTICIPANT =     141 ;
    public static final int MAX_PARTICIPANT_REACHED =    144 ;
    public static final int FEATURE_IS_NOT_ACTIVE =      145 ;
    /**
     * Not the same id as ERROR_PASS_LIMIT at 1094; the _MSG suffix is the only difference in the
     * names, but the values are far apart.
     */
    public static final int ERROR_PASS_LIMIT_MSG =       149 ;
    /**
     * CONFERENCE (152) and CONFERENCE_SK (113) resolve to different phrases, so the label on a key
     * and the word used elsewhere can be translated differently.
     */
    public static final int CONFERENCE =                 152 ;
    public static final int PARKED =                     153 ;
    public static final int PRIVATE =                    154 ;
    public static final int NOT_ENOUGH_BANDWIDTH =       155 ;
    /**
     * DND at 163 is one of several separate entries for this topic: DND_IS_ON (1391),
     * DO_NOT_DISTURB (4065), DND_IS_TURNED_ON (4066) and BLF_DND (8274) each have their own id.
     */
    public static final int DND =                        163 ;
    public static final int CALLBACK =                   165 ;
    public static final int BARGE =                      167 ;
    public static final int FailedToSetupBarge =         168 ;
    public static final int NO_PARK_NUMBER_AVAILABLE =   171 ;
    public static final int CALLPARK_REVERSION =         172 ;
    public static final int SERVICE_NOT_ACTIVE =         173 ;
    public static final int DIRTRFR =                    177 ;
    public static final int SELECT_SK =                  178 ;
    public static final int DETAILS_SK =                 179 ;
    public static final int DIVERT =                     180 ;
    public static final int CBARGE =                     181 ;
    public static final int CANNOT_COMPLETE_TRANSFER =   182 ;
    public static final int MCID_SUCCESSFUL =            184 ;
    public static final int SPEED_DIAL_NOT_CONFIGURED =  185 ;
    public static final int OPICKUP =                    191 ;
    public static final int HUNT_GROUP =                 192 ;
    public static final int LOGGED_OUT_OF_HUNT_GROUP =   193 ;
    public static final int PARK_DEST_UNAVAILABLE =      194 ;
    public static final int NO_CALL_AVAILABLE_FOR_PICKUP = 195 ;
    public static final int NO_BANDWIDTH_AVAILABLE_FOR_PICKUP = 196 ;
    public static final int NO_LINE_AVAILABLE_FOR_PICKUP = 198 ;
    /**
     * From MACAddress at 201 through PortFast at 232 the ids run without a gap; 233 is then
     * skipped before RemoteAddress at 234.
     */
    public static final int MACAddress =                 201 ;
    public static final int HostName =                   202 ;
    public static final int DomainName =                 203 ;
    public static final int IPAddress =                  204 ;
    public static final int SubnetMask =                 205 ;
    public static final int TFTPServer1 =                206 ;
    /**
     * DefaultRouter1 to DefaultRouter5 take 207 to 211 in order, so an offset from DefaultRouter1
     * reaches each one: DefaultRouter1 + 4 = 211, which is DefaultRouter5.
     */
    public static final int DefaultRouter1 =             207 ;
    public static final int DefaultRouter2 =             208 ;
    public static final int DefaultRouter3 =             209 ;
    public static final int DefaultRouter4 =             210 ;
    public static final int DefaultRouter5 =             211 ;
    /**
     * DNSServer1 to DNSServer5 follow on at 212 to 216; DNSServer1 + 2 = 214 gives DNSServer3.
     * IPV6_DNS_SERVER_1 (978) and IPV4_DNS_1 (8015) are separate entries.
     */
    public static final int DNSServer1 =                 212 ;
    public static final int DNSServer2 =                 213 ;
    public static final int DNSServer3 =                 214 ;
    public static final int DNSServer4 =                 215 ;
    public static final int DNSServer5 =                 216 ;
    public static final int OperationalVLANId =          217 ;
    public static final int AdminVLANId =                218 ;
    /**
     * CallManager1 to CallManager5 run 219 to 223, so CallManager1 + 2 = 221 gives CallManager3;
     * adding a sixth would need 224, which InformationURL already holds.
     */
    public static final int CallManager1 =               219 ;
    public static final int CallManager2 =               220 ;
    public static final int CallManager3 =               221 ;
    public static final int CallManager4 =               222 ;
    public static final int CallManager5 =               223 ;
    public static final int InformationURL =             224 ;
    public static final int DirectoriesURL =             225 ;
    public static final int MessagesURL =                226 ;
    public static final int ServicesURL =                227 ;
    public static final int IdleURL =                    228 ;
    public static final int IdleURLTime =                229 ;
    public static final int DHCPDisabled =               230 ;
    public static final int ServiceMode =                231 ;
    public static final int PortFast =                   232 ;
    public static final int RemoteAddress =              234 ;
    public static final int LocalAddress =               235 ;
    public static final int StartTime =                  239 ;
    /**
     * A FormattedPhrase in the middle of plain int ids: the field's type, not its number, decides
     * whether callers get an object or an int.
     */
    public static final FormattedPhrase Name2 =          new FormattedPhrase(241);
    public static final int SenderPackets =              242 ;
    public static final int SenderOctets =               243 ;
    public static final int RcvrLostPackets =            248 ;
    public static final int RcvrPackets =                253 ;
    public static final int RcvrOctets =                 254 ;
    /**
     * The digits in the name are not the value: this id is 256. Tag375000 further on is likewise
     * 494.
     */
    public static final int Tag376000 =                  256 ;
    public static final int NotReady =                   258 ;
    public static final int NotInService =               259 ;
    public static final int RTPInvalid =                 260 ;
    public static final int CarrierEvents =              261 ;
    /**
     * The counter labels from RxtotalPkt at 262 to RxLongs at 312 form one unbroken run of 51 ids.
     */
    public static final int RxtotalPkt =                 262 ;
    public static final int TotalOctets =                263 ;
    public static final int RxcrcErr =                   264 ;
    public static final int RxalignErr =                 265 ;
    public static final int Rxmulticast =                266 ;
    public static final int Rxbroadcast =                267 ;
    public static final int Rxunicast =                  268 ;
    public static final int RxshortErr =                 269 ;
    public static final int RxshortGood =                270 ;
    public static final int RxlongGood =                 271 ;
    public static final int RxlongErr =                  272 ;
    /**
     * The receive size buckets run 273 to 279 in order, so Rxsize64 + 3 = 276 gives
     * Rxsize256to511.
     */
    public static final int Rxsize64 =                   273 ;
    public static final int Rxsize65to127 =              274 ;
    public static final int Rxsize128to255 =             275 ;
    public static final int Rxsize256to511 =             276 ;
    public static final int Rxsize512to1023 =            277 ;
    public static final int Rxsize1024to1518 =           278 ;
    public static final int Rxsize1519to1548 =           279 ;
    public static final int RxtokenDrop =                280 ;
    public static final int TxexcessDefer =              281 ;
    public static final int TxlateCollision =            282 ;
    public static final int TxtotalGoodPkt =             283 ;
    public static final int Txcollisions =               284 ;
    public static final int TxfifoUnderrun =             285 ;
    public static final int TxexcessLength =             286 ;
    public static final int Txbroadcast =                287 ;
    public static final int Txmulticast =                288 ;
    public static final int TxtotalOct =                 289 ;
    /**
     * The transmit buckets run 290 to 295, so Txsize64 + 5 = 295 gives Txsize1024to1518.
     */
    public static final int Txsize64 =                   290 ;
    public static final int Txsize65to127 =              291 ;
    public static final int Txsize128to255 =             292 ;
    public static final int Txsize256to511 =             293 ;
    public static final int Txsize512to1023 =            294 ;
    public static final int Txsize1024to1518 =           295 ;
    public static final int overflowDrop =               296 ;
    public static final int TxExcessiveCollisions =      297 ;
    public static final int TxFrames =                   298 ;
    public static final int TxBroadcasts =               299 ;
    public static final int TxMulticasts =               300 ;
    /**
     * TxCollisions here at 301 and Txcollisions at 284 differ only in one letter's case, as do
     * RxMulticasts (309) and Rxmulticast (266); Java treats each pair as two names with two ids,
     * so a wrong pick compiles and shows a different phrase.
     */
    public static final int TxCollisions =               301 ;
    public static final int TxDeferredAbort =            302 ;
    public static final int RxOverruns =                 303 ;
    public static final int RxLongCRC =                  304 ;
    public static final int RxFrames =                   305 ;
    public static final int RxCRCErrors =                306 ;
    public static final int RxBadPreamble =              307 ;
    public static final int RxRunt =                     308 ;
    public static final int RxMulticasts =               309 ;
    public static final int RxBroadcasts =               310 ;
    public static final int RxShorts =                   311 ;
    public static final int RxLongs =                    312 ;
    /**
     * NEW_MISSED_CALL (313) and NEW_MISSED_CALLS (750) are two FormattedPhrase objects with
     * different ids.
     */
    public static final FormattedPhrase NEW_MISSED_CALL   = new FormattedPhrase(313);
    public static final int InUseRemotely =              314 ;
    public static final int ExternalCall =               315 ;
    /**
     * FormattedPhrase and plain int ids share one number sequence here: Forwards, Fors and Froms
     * take 316 to 318, UnknownNumber is a plain int at 319, and Tos is a FormattedPhrase again at
     * 320.
     */
    public static final FormattedPhrase Forwards         = new FormattedPhrase(316);
    public static final FormattedPhrase Fors             = new FormattedPhrase(317);
    public static final FormattedPhrase Froms            = new FormattedPhrase(318);
    public static final int UnknownNumber =              319 ;
    public static final FormattedPhrase Tos              = new FormattedPhrase(320);
    /**
     * SUNDAY to SATURDAY run 321 to 327 without gaps, so SUNDAY plus a day index from 0 to 6
     * reaches each day: SUNDAY + 3 = 324, which is WEDNESDAY. SUN to SAT further on repeat the
     * pattern at 794 to 800.
     */
    public static final int SUNDAY =                     321 ;
    public static final int MONDAY =                     322 ;
    public static final int TUESDAY =                    323 ;
    public static final int WEDNESDAY =                  324 ;
    public static final int THURSDAY =                   325 ;
    public static final int FRIDAY =                     326 ;
    public static final int SATURDAY =                   327 ;
    /**
     * Four FormattedPhrase members at 328 to 331; TODAY (4722) and YESTERDAY (4723) far below are
     * plain ints with their own ids.
     */
    public static final FormattedPhrase TODAY_AT         = new FormattedPhrase(328);
    public static final FormattedPhrase YESTERDAY_AT     = new FormattedPhrase(329);
    public static final FormattedPhrase S_AT             = new FormattedPhrase(330);
    public static final FormattedPhrase ON_S_AT_S        = new FormattedPhrase(331);
    /**
     * ONE_DAY is a plain id, while D_DAYS at 333 is a FormattedPhrase, so the two are used in
     * different ways even though their numbers are adjacent.
     */
    public static final int ONE_DAY =                    332 ;
    public static final FormattedPhrase D_DAYS           = new FormattedPhrase(333);
    /**
     * NoChangesSaved (334), AllFieldsSaved (335), AllChangesSaved (362), ChangeAcceptedandSaved
     * (364) and CHANGES_SAVED_SUCCEDDFULLY (1324) are all separate entries.
     */
    public static final int NoChangesSaved =             334 ;
    public static final int AllFieldsSaved =             335 ;
    public static final int Pressikeytocancel =          336 ;
    public static final int ChooseAnOptionOrPauseForHelp = 337 ;
    public static final int HELP       =                 338 ;
    public static final int CallStatistics =             339 ;
    public static final int Requesting =                 340 ;
    public static final int Thatkeyisnotactivehere =     341 ;
    /**
     * sfor (342), Fors (317), S_FOR_S (1399) and NewFors (5520) are four separate FormattedPhrase
     * objects, each with its own id.
     */
    public static final FormattedPhrase sfor             = new FormattedPhrase(342);
    public static final int CMdownfeaturesdisabled =     343 ;
    public static final int MissedCalls =                344 ;
    public static final int ReceivedCalls =              345 ;
    public static final int PlacedCalls =                346 ;
    public static final int CONTACTS =                   347 ;
    public static final int InvalidDirectoryURL =        348 ;
    public static final int SelectDirectory =            349 ;
    public static final int CallHistoryCleared =         350 ;

    /**
     * sSearch and dRecords at 351 and 352 are FormattedPhrase objects; NoRecords at 353 after them
     * is a plain int.
     */
    public static final FormattedPhrase sSearch          = new FormattedPhrase(351);
    public static final FormattedPhrase dRecords         = new FormattedPhrase(352);

    public static final int NoRecords =                  353 ;
    public static final int RefineSearchCriteria =       354 ;
    /**
     * VIEWING_ANGLE (355) and CHANGE_VIEWING_ANGLE (363) are separate entries.
     */
    public static final int VIEWING_ANGLE =              355 ;
    public static final int NetworkConfiguration =       356 ;
    public static final int Status =                     357 ;
    public static final int SETTINGS =                   358 ;
    public static final int SelectSetting =              359 ;
    /**
     * 360 and 361 are skipped between SelectSetting and this id.
     */
    public static final int AllChangesSaved =            362 ;
    public static final int CHANGE_VIEWING_ANGLE =       363 ;
    public static final int ChangeAcceptedandSaved =     364 ;
    public static final int Chirp1 =                     365 ;
    public static final int Chirp2 =                     366 ;
    /**
     * The ring-list phrases take 367 to 373 in one run.
     */
    public static final int RequestingRingList =         367 ;
    public static final int SelectRinger =               368 ;
    public static final int RingType =                   369 ;
    public static final int RequestingRingFile =         370 ;
    public static final int RingFileUnavailable =        371 ;
    public static final int BadRingListFile =            372 ;
    public static final int RingListUnavailable =        373 ;
    public static final int SelectNetworkSetting =       374 ;
    public static final int StatusMessages =             375 ;
    /**
     * Spacing before the semicolon, here and on other lines, has no effect; only the literal
     * decides the id.
     */
    public static final int SelectStatusItem =           376;
    public static final int SettingsStatus =             377 ;
    /**
     * Currents and News, at 378 and 379, are FormattedPhrase objects inside a run of plain ints.
     */
    public static final FormattedPhrase Currents         = new FormattedPhrase(378);
    public static final FormattedPhrase News             = new FormattedPhrase(379);
    public static final int EntryValidated =             380 ;
    public static final int ViewStatusMessages =         381;
    public static final int NetworkStatistics =          382 ;
    public static final int ViewNetworkStatistics =      383;
    /**
     * Titles and their view or select prompts come in adjacent pairs, such as NetworkStatistics at
     * 382 and ViewNetworkStatistics at 383.
     */
    public static final int FirmwareVersions =           384 ;
    public static final int SELECT_FIRMWARE_SETTING =    385 ;
    public static final int DebugDisplay =               386 ;
    public static final int ViewDebugInformation =       387;
    public static final int HardwareInformation =        388 ;
    public static final int ViewHardwareInformation =    389;
    public static final int SERVICES =                   390 ;
    public static final int ServicesUnavailable =        391 ;
    public static final int EnterInputData =             392 ;
    /**
     * SaveVolumeAdjustments and the three saved-volume ids take 393 to 397; HANDSET_VOLUME,
     * HEADSET_VOLUME, SPEAKER_VOLUME and RINGER_VOLUME at 1328 to 1331 are separate entries.
     */
    public static final int SaveVolumeAdjustments =      393 ;
    public static final int Changesnotsaved =            394 ;
    public static final int SpeakerVolumesaved =         395 ;
    public static final int HeadsetVolumesaved =         396 ;
    public static final int HandsetVolumesaved =         397 ;
    public static final int InvalidInformation =         398 ;
    public static final int TFTPServerRequired =         399 ;
    public static final int RouterNotOnSubnet =          400 ;
    public static final int RouterRequired =             401 ;
    public static final int IPv4DHCPTimeout =            402 ;
    public static final int TFTPTimeout =                403 ;
    /**
     * 404 is only this phrase's number in the table; HTTP_404_PAGE_NOT_FOUND further down has id
     * 671, so the digits in a name do not predict its value.
     */
    public static final int CFGFileNotFound =            404 ;
    public static final int TFTPGeneralError =           405 ;
    public static final int DNSUnknownIPv4Host =         406 ;
    public static final int IPv4DNSTimeout =             407 ;
    public static final int NoIPv4DNSServer =            408 ;
    public static final int LoadIDIncorrect =            409 ;
    public static final int NoDefaultRouter =            411 ;
    /**
     * DuplicateIP (412), DuplicateIPv4Address (456), IPV6_DUPLICATE_ADDRESS (1109) and
     * DUPLICATE_IP_ADDRESS (1425) all have their own ids.
     */
    public static final int DuplicateIP =                412 ;
    public static final int ProgrammingError =           413 ;
    public static final int BOOTPServerUsed =            414 ;
    /**
     * Standby at 416 and STANDBY at 1230 differ only in letter case and are separate ids.
     */
    public static final int Active =                      415 ;
    public static final int Standby =                    416 ;
    public static final int Unavail =                    417 ;
    public static final int InvalidSubnetMask =          418 ;
    public static final int InvalidIPAddress =           419 ;
    public static final int InvalidVLAN =                420 ;
    public static final int DSPError =                   421 ;
    /**
     * 422 to 425 are skipped before this id.
     */
    public static final int DiskFullError =              426 ;
    public static final int VersionError =               427 ;
    public static final int TCPErrorCode =               428 ;
    public static final int CompressorError =            429 ;
    public static final int ElapsedTime =                430 ;
    public static final int Full =                       431 ;
    public static final int Half =                       432 ;
    public static final int AuthorizationRequired =      433 ;
    public static final int Redirecting =                434 ;
    public static final int HTTPRequestCancelled =       435 ;
    public static final int HostNotFound =               436 ;
    /**
     * HTTPErrord and XMLErrord are FormattedPhrase objects; HTTPFileError (528) and
     * XMLError4ParseError (527) are plain ints.
     */
    public static final FormattedPhrase HTTPErrord       = new FormattedPhrase(437);
    public static final FormattedPhrase XMLErrord        = new FormattedPhrase(438);
    public static final int ManufacturingInfoInvalid =   439 ;
    public static final FormattedPhrase dofd             = new FormattedPhrase(440);
    /**
     * From ConfiguringVLAN at 441 through UpgradingSoftware at 461 the ids run without a gap.
     */
    public static final int ConfiguringVLAN =            441 ;
    public static final int ConfiguringIP =              442 ;
    public static final int ConfiguringCMList =          443 ;
    public static final int Opening =                    444 ;
    public static final int Registering =                445 ;
    public static final int RegistrationRejected =       446 ;
    public static final int VerifyingLoad =              447 ;
    public static final int RequestingTemplate =         448 ;
    public static final int RequestingSoftkeyTemplate =  449 ;
    public static final int RequestingSoftkeySet =       450 ;
    public static final int RequestingLineStatus =       451 ;
    public static final int RequestingSpeedStatus =      452 ;
    public static final int RequestingServerList =       453 ;
    public static final int Resetting =                  454 ;
    public static final int IPv4AddressReleased =        455 ;
    public static final int DuplicateIPv4Address =       456 ;
    public static final int MicrophoneMuteOn =           457 ;
    public static final int MicrophoneMuteOff =          458 ;
    public static final int Load =                       459 ;
    public static final int ROMChecksumError =           460 ;
    public static final int UpgradingSoftware =          461 ;
    /**
     * A FormattedPhrase inside a run of plain ints.
     */
    public static final FormattedPhrase Name15s          = new FormattedPhrase(462);
    /**
     * The LastTime ids are in two ranges, 463 to 466 and 512 to 525, plus LastTimeIcmpUnreachable
     * at 536 and LastTimeResetReboot at 0x1481.
     */
    public static final int LastTimeInitialized =        463 ;
    public static final int LastTimeTCPtimeout =         464 ;
    public static final int LastTimeTCPclosed =          465 ;
    /**
     * Despite the hex-looking name, the value is decimal 466.
     */
    public static final int LastTime0x02X =              466 ;
    public static final int FileNotFound =               467 ;
    public static final int TFTPAccessError =            468 ;
    public static final int TFTPError =                  469 ;
    public static final int RTPdelay =                   470 ;
    /**
     * OFF (472) is separate from Off (1304), Off_noSpace (4517) and BT_OFF (8053); each resolves
     * through its own id, so the same word can differ in text or spacing.
     */
    public static final int OFF =                        472 ;
    public static final int ON =                         474 ;
    public static final int Version =                    476 ;
    public static final int Rcv =                        477 ;
    public static final int Xmt =                        478 ;
    public static final int REr =                        479 ;
    public static final int Bcast =                      480 ;
    /**
     * DHCPEnabled at 481 has no case-twin, but DHCPDisabled (230) and DhcpDisabled (630) differ
     * only in case and are two separate ids.
     */
    public static final int DHCPEnabled =                481 ;
    public static final int DHCPAddressReleased =        482 ;
    public static final int AlternateTFTP =              483 ;
    public static final int Erase =                      484 ;
    public static final int ForwardingDelay =            485 ;
    public static final int DeviceInformation =          486;
    public static final int Ethernet =                   487 ;
    /**
     * Portd, Streamd, Logd, Bads and sUnavailable are FormattedPhrase objects spread between plain
     * int ids.
     */
    public static final FormattedPhrase Portd            = new FormattedPhrase(488);
    public static final int DeviceLogs =                 489 ;
    public static final int StreamingStatistics =        490 ;
    public static final FormattedPhrase Streamd          = new FormattedPhrase(491);
    public static final int Network =                    492 ;
    public static final int Phone =                      493 ;
    public static final int Tag375000 =                  494 ;
    public static final int Access =                     495 ;
    public static final FormattedPhrase Logd             = new FormattedPhrase(496);
    public static final FormattedPhrase Bads             = new FormattedPhrase(497);
    public static final FormattedPhrase sUnavailable     = new FormattedPhrase(498);
    public static final int PhraseFile =                 499 ;
    public static final int TFTPSizeError =              500 ;
    public static final int DispatchCurrentCall =        501 ;
    public static final int SelectService =              502 ;
    public static final int UserName =                   503 ;
    public static final int Password =                   504 ;
    public static final int EnterUserIdandPassword =     505 ;
    public static final int NoEntries =                  506 ;
    public static final int From =                       507 ;
    /**
     * A FormattedPhrase at 508 between plain ints.
     */
    public static final FormattedPhrase sTooLarge        = new FormattedPhrase(508);
    public static final int EthernetInformation =        509 ;
    public static final int PortInformation =            510 ;
    public static final int ErrorVerifyingConfigInfo =   511 ;
    public static final int LastTimeTCPbadAck =          512 ;
    public static final int LastTimeCMresetTCP =         513 ;
    public static final int LastTimeCMabortTCP =         514 ;
    public static final int LastTimeCMnaked =            515 ;
    public static final int LastTimeKeepaliveTO =        516 ;
    public static final int LastTimeFallback =           517 ;
    public static final int LastTimePhoneDiag =          518 ;
    public static final int LastTimePhoneKeypad =        519 ;
    public static final int LastTimePhoneReIP =          520 ;
    public static final int LastTimeResetReset =         521 ;
    public static final int LastTimeResetRestart =       522 ;
    public static final int LastTimePhoneRegRej =        523 ;
    public static final int LoadRejectedHC =             524 ;
    public static final int LastTime =                   525 ;
    public static final int FileCreateErr =              526 ;
    public static final int XMLError4ParseError =        527 ; /* 527 */
    public static final int HTTPFileError =              528 ;
    /**
     * 529 to 531 are skipped before this id.
     */
    public static final int AutoDialCancelled =          532 ;
    public static final int AuthenticationURL =          533 ;
    public static final int ProxyServerURL =             534 ;
    public static final int SelectACall =                535 ;
    /**
     * After this id at 536 the numbers skip to MESSAGES at 549.
     */
    public static final int LastTimeIcmpUnreachable =    536 ;
    public static final int MESSAGES =                   549 ;
    public static final int VoiceMail =                  550 ;
    /**
     * ExpansionModuleS (553) is a plain int; EXPANSION_MODULEd (793) is a separate
     * FormattedPhrase.
     */
    public static final int ExpansionModuleS =           553 ;
    public static final int BasePhone =                  554 ;
    public static final int InvalidArgument =            555 ;
    public static final int Error =                      556 ;
    public static final int PCPortDisable =              557 ;
    public static final int PCPortCfg =                  558 ;
    public static final int SWPortCfg =                  559 ;
    /**
     * Not next to TFTPServer1 at 206, so TFTPServer1 + 1 gives DefaultRouter1 (207), not this id.
     */
    public static final int TFTPServer2 =                562 ;
    public static final int RingIsBusy =                 563 ;
    public static final int ToneFile =                   564 ;
    public static final int KateFile =                   565 ;
    public static final int UserLocale =                 566 ;
    public static final int NetworkLocale =              567 ;
    public static final int Submit =                     569 ; /* 569 */
    public static final int Clear =                      570 ; /* 570 */
    public static final int Update =                     571 ;
    public static final int Next =                       572 ;
    public static final int Validat =                    574 ;
    public static final int Delete =                     577 ; /* 577 */
    public static final int Save =                       579 ;
    public static final int EditDial =                   580 ;
    public static final int Dial =                       581 ;
    public static final int Play =                       582 ;
    public static final int Yes =                        583 ;
    public static final int No =                         584 ; /* 584 */
    public static final int Edit =                       585 ;
    public static final int Cancel =                     586 ; /* 586 */
    public static final int Up =                         587 ; /* 587 */
    public static final int Down =                       588 ; /* 588 */
    public static final int Exit =                       589 ;
    public static final int Select =                     590 ;
    public static final int TAG_more =                   591 ;
    /**
     * The device-information labels run 592 to 596.
     */
    public static final int PhoneDN =                    592 ;
    public static final int AppLoadID =                  593 ;
    public static final int BootLoadID =                 594 ;
    public static final int HardwareRevision =           595 ;
    public static final int SerialNumber =               596 ;
    /**
     * DHCPServer (603) and BOOTPServer (604) are separate from BOOTPServerUsed at 414.
     */
    public static final int DHCPServer =                 603 ;
    public static final int BOOTPServer =                604 ;
    /**
     * Two FormattedPhrase objects at 605 and 606.
     */
    public static final FormattedPhrase WaitingForsFroms = new FormattedPhrase(605); 
    public static final FormattedPhrase WaitingForStatedResponseFroms = new FormattedPhrase(606); 
    public static final int ErrorUpdatingUserLocale =    607 ; /* 607 */
    public static final int SCNotSupported =             608 ;
    /**
     * 609 to 622 are skipped before this id.
     */
    public static final int ModelInformation =           623 ;
    public static final int SELECT_MODEL_SETTING =       624 ;
    public static final int ModelNumber =                625 ;
    public static final int MessageWaiting =             626 ;
    /**
     * MIC_NOISE_DEFAULT near the end also has the value 627, so both names yield the text stored
     * for this id.
     */
    public static final int Default =                    627 ;
    public static final int State =                      628 ;
    public static final int IpAddressRequired =          629 ;
    /**
     * Differs only in case from DHCPDisabled at 230 and has its own id.
     */
    public static final int DhcpDisabled =               630 ;
    public static final int TFTPReqCancelled =           631 ;
    /**
     * UserLocaleVersion and NetworkLocaleVersion are ordinary phrase ids; they play no part in how
     * getPhraseText picks the locale property.
     */
    public static final int UserLocaleVersion =          632 ;
    public static final int NetworkLocaleVersion =       633 ;
    public static final int Phone_Abort =                634 ;
    public static final int DeviceConfiguration =        635 ; /* 635 */
    public static final int UserLocaleCharset =          636 ; /* 636 */
    public static final int HeadsetEnabled =             637 ;
    public static final int SpeakerEnabled =             638 ;
    public static final int LoadFile =                   639 ;
    /**
     * T_640 at the end of the class is set to this constant and so yields the same text.
     */
    public static final int UserPreferences =             640 ;
    public static final int AudioPreferences =           641 ;
    public static final int Rings =                      642 ; 
    public static final int SelectUserPreference =       643 ;
    public static final int SelectAudioPath =            644 ;
    /**
     * T_645 at the end of the class is set to this constant.
     */
    public static final int ScreenPreferences =          645 ; 
    public static final int SelectDeviceSettings =       646 ;
    /**
     * 647 is skipped before this id.
     */
    public static final int INTERNAL_MICROPHONE =        648 ;
    public static final int INT_EXT_MICROPHONES =        649 ;
    public static final int INTERNAL_SPEAKER =           650 ;
    public static final int EXTERNAL_SPEAKER =           651 ;
    public static final int DefaultRing =                652 ;
    public static final int ExternalSpeakerVolumeFixed = 653 ;
    public static final int JvmLoadId =                  654 ;
    public static final int OsLoadId =                   655 ;
    /**
     * A FormattedPhrase at 656 between plain ints.
     */
    public static final FormattedPhrase EnterNews        = new FormattedPhrase(656);
    public static final int SettingsLocked =             657 ;
    public static final int SettingsUnlocked =           658 ;
    public static final int DebugModeOn =                659 ;
    public static final int DebugModeOff =               660 ;
    public static final int UnlockSettingsFirst =        661 ; /* 661 */
    public static final int SelectLine =                 662 ;
    public static final int ChangeBrightness =           663 ;
    /**
     * T_664 at the end of the class is set to this constant.
     */
    public static final int Brightness =                 664 ;
    public static final int AutoNegotiate =              665 ;
    public static final int NoLink =                     666 ;
    public static final int SelectPortConfig =           667 ; /* 667 */
    public static final int NoFilesChanged =             668 ;
    public static final int LoadAuthFailed =             669 ;
    public static final int DefaultToTFTP =              670 ;
    /**
     * The 404 in the name is not the value: this id is 671, while CFGFileNotFound holds 404.
     */
    public static final int HTTP_404_PAGE_NOT_FOUND =    671 ; 
    public static final int CONNECTED_TO_CM =            672 ;
    public static final int ERASING_NETWORK_SETTINGS =   673 ;
    public static final int MICROPHONES =                674 ;
    public static final int SPEAKERS =                   675 ;
    public static final int RINGER =                     676 ;
    public static final int INT_EXT_SPEAKERS =           677 ;
    public static final int GARP_ENABLED =               678 ; 
    public static final int VOICE_VLAN_ACCESS_ENABLED =  679 ; 
    /**
     * The second semicolon is an empty member declaration, which Java allows at class level; it
     * has no effect on the value 680.
     */
    public static final int AUTO_SELECT_LINE_ENABLED =   680 ; ; 
    public static final int VIDEO_CAPABILITY_ENABLED =   681 ; 
    public static final int REALM  =                     682 ; 
    /**
     * SELECT (683), Select (590), SELECT_SK (178) and SELECTs (741) are four separate entries.
     */
    public static final int SELECT =                     683 ; 
    public static final int MAX_INPUT_RECEIVED =         684 ;

    /**
     * From here the modifiers read final static instead of static final; Java treats both orders
     * the same, so these are the same kind of compile-time constants.
     */
    public final static int SELECT_MESSAGING_SERVICE = 685;
    public final static int SELECT_ITEM = 686;
    public final static int BACKGROUND_IMAGES = 687;
    public final static int REQUESTING_SELECTIONS = 688;
    public final static int REQUESTING_IMAGE = 689;
    public final static int TOUCH_SCREEN_DISABLED = 690;
    public final static int TOUCH_SCREEN_ENABLED = 691;
    public final static int SELECTIONS_UNAVAILABLE = 692;
    public final static int SELECT_AN_IMAGE = 693;
    /**
     * PREVIEW (694), BACKGROUND_IMAGE_PREVIEW (697) and PREVIEW_VIDEO (4032) are separate ids.
     */
    public final static int PREVIEW = 694;
    public final static int WEB_ACCESS = 695;
    public final static int SECURITY_MODE = 696;
    public final static int BACKGROUND_IMAGE_PREVIEW = 697;
    public final static int ABBREVIATED_DIAL = 698;
    public final static int DISPLAY_ON_TIME = 699;
    public final static int DISPLAY_ON_DURATION = 700;
    public final static int DAYS_DISPLAY_NOT_ACTIVE = 701;
    public final static int DISPLAY_IDLE_TIMEOUT = 702;
    public final static int REQUESTING_FEATURE_KEY_STATUS = 703;
    public final static int REQUESTING_SERVICE_URL_STATUS = 704;
    public final static int FORWARDED = 705;
    /**
     * BY_S (706) and FORWARDED_BY_S (1410) are separate FormattedPhrase objects.
     */
    public final static FormattedPhrase BY_S = new FormattedPhrase(706);
    public final static int NEIGHBOR_DEVICE_ID = 707;
    public final static int NEIGHBOR_IP_ADDRESS = 708;
    public final static int NEIGHBOR_PORT = 709;
    public final static int FILE_AUTH_FAIL = 710;
    public final static int DSCP_FOR_CALL_CONTROL = 711;
    public final static int DSCP_FOR_CONFIGURATION = 712;
    public final static int DSCP_FOR_SERVICES = 713;
    public final static int NEIGHBOR_IPV6_ADDRESS = 714;
    /**
     * 715 is skipped before this id.
     */
    public final static int UPDATING_CERTIFICATE = 716;
    public final static int OPERATION_CANCELLED = 717;
    public final static int GENERATING_KEYS = 718;
    public final static int RETRY_CAPF = 719;
    /**
     * EDGE_CONNECTING further down holds 720 too, and STATE_CONNECTING is set from
     * EDGE_CONNECTING, so all three names yield the text stored for 720.
     */
    public final static int CONNECTING = 720;
    public final static int AUTHORIZATION_REQUEST = 721;
    /**
     * 722 is skipped before this id.
     */
    public final static int TIMEOUT = 723;
    /**
     * EDGE_FAILED further down is also 724, so it yields the same text.
     */
    public final static int FAILED = 724;
    public final static int CONNECTION_FAILED = 725;
    public final static int KEY_GENERATION_FAILED = 726;
    public final static int INVALID_INPUT = 727;
    public final static int PROCESSING = 728;
    public final static int TLS_ERROR_TO = 729;
    public final static int NON_SECURE = 730;
    public final static int AUTHENTICATED = 731;
    public final static int ENCRYPTED = 732;
    public final static int SECURITY_CONFIGURATION = 733;
    public final static int SELECT_SECURITY_SETTING = 734;
    public final static int TFTP_NOT_IN_CTL = 735;
    public final static int UPDATING_CTL = 736;
    public final static int CTL_UPDATE_FAILED = 737;
    public final static int NO_CTL_INSTALLED = 738;
    public final static int CTL_INSTALLED = 739;
    public final static int RX_PACKET_NO_DES = 740;
    public final static FormattedPhrase ERASING_S = new FormattedPhrase(741);
    public final static int WEB_ACCESS_DISABLED = 742;
    public final static int RCVR_CODEC = 743;
    public final static int SENDER_CODEC = 744;
    /**
     * RCVR_SIZE_MS and SENDER_SIZE_MS are FormattedPhrase objects; RCVE_SIZE (897) and SENDER_SIZE
     * (898) are separate plain ints.
     */
    public final static FormattedPhrase RCVR_SIZE_MS = new FormattedPhrase(745);
    public final static FormattedPhrase SENDER_SIZE_MS = new FormattedPhrase(746);
    public final static int AVG_JITTER = 747;
    public final static int MAX_JITTER = 748;
    public final static int RCVR_DISCARDED = 749;
    /**
     * Separate from NEW_MISSED_CALL at 313.
     */
    public final static FormattedPhrase NEW_MISSED_CALLS = new FormattedPhrase(750);
    public final static int PM = 751;
    public final static int AM = 752;
    public final static int UNLOCK = 753;
    public final static int LOCK = 754;
    public final static int TFTP_NOT_AUTHORIZED = 755;
    public final static int UPDATING_LOCALE = 756;
    public final static int INSTALLED = 757;
    public final static int NOT_INSTALLED = 758;
    public final static int PENDING = 759;
    public final static int AUTHORIZATION_STRING = 760;
    public final static int STOP = 761;
    public final static int EDIT_NUMBER_TO_DIAL = 762;
    public final static int ENTER_OR_SELECT_NUMBER_TO_DIAL = 763;
    public final static int HTTP_CONFIGURATION = 764;
    public final static int LOCALE_CONFIGURATION = 765;
    public final static int POWER_SAVE_CONFIGURATION = 766;
    public final static int ETHERNET_CONFIGURATION = 767;
    public final static int MEDIA_CONFIGURATION = 768;
    public final static int QOS_CONFIGURATION = 769;
    public final static int UI_CONFIGURATION = 770;
    public final static int CALL_MANAGER_CONFIGURATION = 771;
    /**
     * ENABLED (772) and DISABLED (773) are separate from ENABLE (1123) and DISABLE (1124).
     */
    public final static int ENABLED = 772;
    public final static int DISABLED = 773;
    public final static int SPAN_PC_PORT = 774;
    public final static int CAPF_SERVER = 775;
    public final static int TFTP_SERVER = 776;
    public final static int CALLMANAGER_SERVER = 777;
    public final static int CONTRAST = 778;
    public final static int DEFAULT_SK = 779;
    public final static int TRUST_LIST = 780;
    public final static int SRST_ROUTER = 781;
    public final static int CAPF_NOSERVER = 782;
    /**
     * Two FormattedPhrase objects at 783 and 784.
     */
    public final static FormattedPhrase LINES_IS_IN_USE = new FormattedPhrase(783);
    public final static FormattedPhrase HANDLE_CALLS = new FormattedPhrase(784);
    /**
     * TRANSFER (785), HOLD (786) and END_CALL (787) are separate from TRANSFER_SK (104) and
     * END_CALL_SK (109).
     */
    public final static int TRANSFER = 785;
    public final static int HOLD = 786;
    public final static int END_CALL = 787;
    public final static int CTL_FILE = 788;
    public final static int ETHERNET_DISCONNECTED = 789;
    public final static int CONSOLE_LOGS = 790;
    public final static int CORE_DUMPS = 791;
    public final static int ENTER_STRING = 792;
    /**
     * A FormattedPhrase, separate from the plain int ExpansionModuleS at 553.
     */
    public final static FormattedPhrase EXPANSION_MODULEd = new FormattedPhrase(793);
    /**
     * SUN to SAT run 794 to 800, so SUN + 6 = 800 gives SAT; the long day names at 321 to 327 are
     * separate ids.
     */
    public final static int SUN = 794;
    public final static int MON = 795;
    public final static int TUE = 796;
    public final static int WED = 797;
    public final static int THU = 798;
    public final static int FRI = 799;
    public final static int SAT = 800;
    /**
     * JANUARY to DECEMBER run 801 to 812 without gaps, so JANUARY plus a zero-based month index
     * reaches each month: JANUARY + 11 = 812, DECEMBER.
     */
    public final static int JANUARY = 801;
    public final static int FEBRUARY = 802;
    public final static int MARCH = 803;
    public final static int APRIL = 804;
    public final static int MAY = 805;
    public final static int JUNE = 806;
    public final static int JULY = 807;
    public final static int AUGUST = 808;
    public final static int SEPTEMBER = 809;
    public final static int OCTOBER = 810;
    public final static int NOVEMBER = 811;
    public final static int DECEMBER = 812;
    /**
     * The short month ids run 813 to 824 with no gap, so JAN + 11 = 824 gives DEC, and each short
     * id sits exactly 12 above its long form: JANUARY + 12 = 813, JAN.
     */
    public final static int JAN = 813;
    public final static int FEB = 814;
    public final static int MAR = 815;
    public final static int APR = 816;
    public final static int MA = 817;
    public final static int JUN = 818;
    public final static int JUL = 819;
    public final static int AUG = 820;
    public final static int SEP = 821;
    public final static int OCT = 822;
    public final static int NOV = 823;
    public final static int DEC = 824;
    public final static int SPEED_DIALS = 825;
    public final static int NOT_ASSIGNED = 826;
    public final static int APPLICATIONS = 827;
    public final static int SELECT_AN_APPLICATION = 828;
    public final static int LSC = 829;
    public final static int MIC = 830;
    /**
     * MONITOR (831) and MONITOR_OFF (832) are separate from Monitoring at 39.
     */
    public final static int MONITOR = 831;
    public final static int MONITOR_OFF = 832;
    public final static int MSGS = 833;
    public final static int PC_VLAN = 834;
    public final static int CALL_CONTROL_PROTOCOL = 835;
    public final static int ONLINE = 836;
    public final static int OFFLINE = 837;
    public final static int NOT_CONFIGURED = 838;
    public final static int ENTER_PASSWORD = 839;
    public final static int AUTHENTICATION_FAILED = 840;
    public final static int NUMERIC = 841;
    public final static int ALPHA = 842;
    public final static int BLF_FOR_CALL_LISTS = 843;
    /**
     * The MOS and conceal-ratio labels run 844 to 852; MOS_LQR and MOS_CQR at 8331 and 8332 are
     * separate.
     */
    public final static int MOS_LQK = 844;
    public final static int AVG_MOS_LQK = 845;
    public final static int MIN_MOS_LQK = 846;
    public final static int MAX_MOS_LQK = 847;
    public final static int CUMULATIVE_CONCEAL_RATIO = 848;
    public final static int INTERVAL_CONCEAL_RATIO = 849;
    public final static int MAX_CONCEAL_RATIO = 850;
    public final static int CONCEAL_SECS = 851;
    public final static int SEVERELY_CONCEAL_SECS = 852;
    public final static int VIEW_CALL_STATISTICS = 853;
    public final static int PC_CONTROLLED = 854;
    public final static int LOGGING_DISPLAY = 855;
    public final static int TX_UNICAST = 856;
    public final static int DSP_VERSION = 857;
    public final static int MOS_LQK_VERSION = 858;
    public final static int LOAD_SERVER = 859;
    public final static int LOAD_SERVER_IS_INVALID = 860;
    /**
     * DETAILS (861) and DETAILS_SK (179) are separate ids.
     */
    public final static int DETAILS = 861;
    public final static int NONE = 862;
    public final static int CCM_CONFIGURATION_UNAVAILABLE = 863;
    /**
     * DATE (864) and TIME (865) are separate from DATE_TIME (5102) and DATE_AND_TIME (4565).
     */
    public final static int DATE = 864;
    public final static int TIME = 865;
    public final static int TIME_ZONE = 866;
    public final static int GROUPLISTEN = 867;
    public final static int GROUP_LISTEN_ON = 868;
    public final static int GROUP_LISTEN_OFF = 869;
    public final static int REQUEST_PENDING = 870;
    public final static int REVERTING_FOCUS_PRIORITY = 871;
    public final static int EVEN = 872;
    public final static int LOWER = 873;
    public final static int HIGHER = 874;
    public final static int VIEW_CALL_DETAILS = 875;
    public final static int CALL_DETAILS = 876;
    public final static int DURATION = 877;
    /**
     * A FormattedPhrase between plain ints.
     */
    public final static FormattedPhrase ON_S = new FormattedPhrase(878);
    /**
     * SERVICE_MODE_UNKNOWN further down also holds 879, so both yield the same text.
     */
    public final static int UNKNOWN = 879;
    public final static int RECORDING_TONE = 880;
    public final static int RECORDING_TONE_LOCAL_VOLUME = 881;
    public final static int RECORDING_TONE_REMOTE_VOLUME = 882;
    public final static int RECORDING_TONE_DURATION = 883;
    /**
     * Two FormattedPhrase objects at 884 and 885; HERTZ_ADDENDUM at 985 is another of this kind.
     */
    public final static FormattedPhrase PERCENTAGE_ADDENDUM = new FormattedPhrase(884);
    public final static FormattedPhrase MILLISECONDS_ADDENDUM = new FormattedPhrase(885);
    /**
     * The report-count and report-time labels run 886 to 895; SenderReports, SenderReportTime,
     * RcvrReports and RcvrReportTime at 4499 to 4504 are separate.
     */
    public final static int SENDER_REPORTS_RECEIVED = 886;
    public final static int SENDER_REPORT_TIME_RECEIVED = 887;
    public final static int RCVR_REPORTS_RECEIVED = 888;
    public final static int RCVR_REPORT_TIME_RECEIVED = 889;
    public final static int LATENCY = 890;
    public final static int STREAM_STATUS = 891;
    public final static int SENDER_REPORTS_SENT = 892;
    public final static int SENDER_REPORT_TIME_SENT = 893;
    public final static int RCVR_REPORTS_SENT = 894;
    public final static int RCVR_REPORT_TIME_SENT = 895;
    public final static int RTP_CONTROL_PROTOCOL = 896;
    public final static int RCVE_SIZE = 897;
    public final static int SENDER_SIZE = 898;
    public final static int HEADSET_WIDEBAND = 899;
    /**
     * Separate from DISCONNECTED_L at 0x14b6.
     */
    public final static int DISCONNECTED = 900;
    public final static int ACQUIRED = 901;
    public final static int SELECT_DEVICE_AUTH_SETTING = 902;
    public final static int SELECT_8021X_AUTH_SETTING = 903;
    public final static int DEVICE_AUTHENTICATION = 904;
    public final static int EAP_MD5 = 905;
    public final static int VIEW_8021X_STATUS = 906;
    public final static int AUTHENTICATION_8021X = 907;
    public final static int AUTHENTICATION_8021X_STATUS = 908;
    public final static int DEVICE_ID = 909;
    public final static int SHARED_SECRET = 910;
    public final static int ENTER_SHARED_SECRET = 911;
    public final static int TRANSACTION_STATUS = 912;
    public final static int PASSWORD_SET = 913;
    public final static int PASSWORD_NOT_SET = 914;
    public final static int SUCCESSFUL_MD5 = 915;
    /**
     * A FormattedPhrase, separate from the plain SELECT ids.
     */
    public final static FormattedPhrase SELECTs = new FormattedPhrase(916);
    public final static int AUTHENTICATING = 917;
    public final static int AUTO_CALL_SELECT = 918;
    public final static int AUTO_LINE_SELECT = 919;
    /**
     * A FormattedPhrase at 920 between plain ints.
     */
    public final static FormattedPhrase S_KEY_TIMER = new FormattedPhrase(920);
    public final static int HELD = 921;
    public final static int DISPLAY_ON_WHEN_INCOMING_CALL = 922;
    public final static int TIMED_OUT = 923;
    public final static int INTERCOM_HISTORY = 924;
    public final static int PEER_FIRMWARE_SHARING = 925;
    public final static int LOG_SERVER = 926;
    public final static int HEADSET = 927;
    public final static int HANDSET_WIDEBAND = 928;
    public final static int HEADSET_WIDEBAND_UI_CONTROL = 929;
    public final static int HANDSET_WIDEBAND_UI_CONTROL = 930;
    public final static int USE_PHONE_DEFAULT = 931;
    public final static int ENTERPRISE_ADVERTISE_G722_CODEC = 932;
    public final static int DEVICE_ADVERTISE_G722_CODEC = 933;
    public final static int USE_SYSTEM_DEFAULT = 934;
    public final static int BACKLIGHT_ON_TIME = 935;
    public final static int BACKLIGHT_ON_DURATION = 936;
    public final static int BACKLIGHT_IDLE_TIMEOUT = 937;
    public final static int DAYS_BACKLIGHT_NOT_ACTIVE = 938;
    public final static int BACKLIGHT_ON_IF_INCOMING_CALL = 939;
    public final static int CDP_ON_SW_PORT = 940;
    public final static int CDP_ON_PC_PORT = 941;
    public final static int SINGLE_BUTTON_BARGE = 942;
    public final static int PERSONALIZATION = 943;
    /**
     * A FormattedPhrase, separate from ALTERNATE_NUMBER at 1340.
     */
    public final static FormattedPhrase Alternate = new FormattedPhrase(944);
    public final static int POWER_PRIORITY = 945;
    public final static int LLDP_ASSET_ID = 946;
    /**
     * LOW, HIGH and CRITICAL run 947 to 949; LOWER (873) and HIGHER (874) are separate.
     */
    public final static int LOW = 947;
    public final static int HIGH = 948;
    public final static int CRITICAL = 949;
    public final static int LLDP_PC_PORT = 950;
    public final static int LLDP_MED_SW_PORT = 951;
    public final static int LLDP_UNRECOGNIZED_TOTAL = 952;
    public final static int LLDP_TLV_DISCARDED_TOTAL = 953;
    public final static int LLDP_FRAMES_IN_TOTAL = 954;
    public final static int LLDP_FRAMES_IN_ERRORS_TOTAL = 955;
    public final static int LLDP_FRAMES_DISCARDED_TOTAL = 956;
    public final static int LLDP_AGEOUTS_TOTAL = 957;
    public final static int LLDP_FRAMES_OUT_TOTAL = 958;
    public final static int EHOOK_ENABLE = 959;
    public final static int IP_ADDRESSING_MODE = 960;
    /**
     * The three addressing-mode choices take 961 to 963 and the two preference-mode choices take
     * 965 and 966, each right after its title id.
     */
    public final static int IP_ADDRESSING_MODE_IPV4_ONLY = 961;
    public final static int IP_ADDRESSING_MODE_IPV6_ONLY = 962;
    public final static int IP_ADDRESSING_MODE_BOTH = 963;
    public final static int IP_PREFERENCE_MODE = 964;
    public final static int IP_PREFERENCE_MODE_IPV4 = 965;
    public final static int IP_PREFERENCE_MODE_IPV6 = 966;
    public final static int AUTO_IP_CONFIG = 967;
    public final static int IPV6_LOAD_SERVER = 968;
    public final static int IPV6_LOG_SERVER = 969;
    public final static int IPV6_CAPF_SERVER = 970;
    public final static int IPV4_CONFIGURATION = 971;
    public final static int IPV6_CONFIGURATION = 972;
    public final static int IPV6_DHCP_ENABLED = 973;
    public final static int IPV6_IP_ADDRESS = 974;
    public final static int IPV6_SUBNET_PREFIX_LENGTH = 975;
    public final static int IPV6_DEFAULT_ROUTER_1 = 976;
    public final static int IPV6_DEFAULT_ROUTER_2 = 977;
    /**
     * IPV6_DNS_SERVER_1 and _2 (978, 979) are separate from IPV6_DNS_1 and IPV6_DNS_2 at 8017 and
     * 8018.
     */
    public final static int IPV6_DNS_SERVER_1 = 978;
    public final static int IPV6_DNS_SERVER_2 = 979;
    public final static int IPV6_ADDRESS_RELEASED = 980;
    public final static int IPV6_TFTP_SERVER_1 = 981;
    public final static int IPV6_TFTP_SERVER_2 = 982;
    public final static int IPV6_ALTERNATE_TFTP = 983;
    public final static int DISPLAY_REFRESH_RATE = 984;
    /**
     * Two FormattedPhrase objects at 985 and 986.
     */
    public final static FormattedPhrase HERTZ_ADDENDUM = new FormattedPhrase(985);
    public final static FormattedPhrase S_S_BUTTON_LINE = new FormattedPhrase(986);
    public final static int IPV6_INVALID_IPV6_ADDRESS = 987;
    public final static int IPV6_INVALID_IPV6_PREFIX_LENGTH = 988;
    public final static int STARTING_APPLICATION = 989;
    public final static int INSTALLING_APPLICATION = 990;
    public final static int INSTALLATION_CANCELED = 991;
    public final static int EXITING_APPLICATION = 992;
    public final static int ERROR_CONTACT_ADMINISTRATOR = 993;
    public final static int BYTES = 994;
    public final static int APPLICATION_DATA_SIZE = 995;
    public final static int APPLICATION_SIZE = 996;
    public final static int DELETE_DATA = 997;
    /**
     * PM_LONG (998) and AM_LONG (999) have ids separate from the short forms at 751 and 752.
     */
    public final static int PM_LONG = 998;
    public final static int AM_LONG = 999;
    /**
     * DSCP_MEDIA at 1000 is not next to DSCP_FOR_CALL_CONTROL, DSCP_FOR_CONFIGURATION and
     * DSCP_FOR_SERVICES at 711 to 713.
     */
    public final static int DSCP_MEDIA = 1000;
    public final static int PREFERRED_CODEC = 1001;
    public final static int DTMF_OUT_OF_BAND = 1002;
    public final static int REGISTER_WITH_PROXY = 1003;
    public final static int TIMER_REGISTER_EXPIRES = 1004;
    public final static int TFTP_CFG_DIR = 1005;
    public final static int PHONE_LABEL = 1006;
    public final static int ENABLE_VAD = 1007;
    public final static int START_MEDIA_PORT = 1008;
    public final static int STOP_MEDIA_PORT = 1009;
    public final static int BACKUP_PROXY = 1010;
    public final static int BACKUP_PROXY_PORT = 1011;
    public final static int EMERGENCY_PROXY = 1012;
    public final static int EMERGENCY_PROXY_PORT = 1013;
    public final static int OUTBOUND_PROXY = 1014;
    public final static int OUTBOUND_PROXY_PORT = 1015;
    public final static int NAT_ENABLED = 1016;
    public final static int NAT_ADDRESS = 1017;
    public final static int CALL_STATS = 1018;
    public final static int SIP_GENERAL_CONFIG_MENU = 1019;
    public final static int FEATURE = 1020;
    public final static int NAME = 1021;
    public final static int SHORT_NAME = 1022;
    public final static int AUTH_NAME = 1023;
    public final static int AUTH_PASSWORD = 1024;
    public final static int DISPLAY_NAME = 1025;
    public final static int PROXY = 1026;
    public final static int PORT = 1027;
    public final static int SHARED_LINE = 1028;
    public final static int DND_CONTROL = 1029;
    public final static int CALLER_ID_BLOCKING = 1030;
    public final static int ANONYMOUS_CALL_BLOCK = 1031;
    public final static int AUTO_COMPLETE = 1032;
    public final static int CALL_HOLD_RINGBACK = 1033;
    public final static int STUTTER_MSG_WAITING = 1034;
    public final static int SIP_CALL_PREFS_MENU = 1035;
    public final static int NTP_ADDR = 1036;
    public final static int NTP_MODE = 1037;
    public final static int DST_AUTO_ADJUST = 1038;
    public final static int SIP_SNTP_CONFIG_MENU = 1039;
    /**
     * A FormattedPhrase among the plain int menu ids.
     */
    public final static FormattedPhrase SIP_LINE_CONFIG_MENU = new FormattedPhrase(1040);
    public final static int SIP_CONFIG_MENU = 1041;
    public final static int TIME_FORMAT = 1042;
    public final static int DATE_FORMAT = 1043;
    /**
     * 1044 is skipped before this id.
     */
    public final static int SIP_CALL_WAIT_PREFS_MENU = 1045;
    public final static int SIP_AUTO_ANS_PREFS_MENU = 1046;
    public final static int SIP_LINES_CONFIG_MENU = 1047;
    public final static int LINE = 1048;
    public final static int LABEL = 1049;
    public final static int NUMBER = 1050;
    public final static int DYN_NETWORK_MENU = 1051;
    public final static int DYN_TFTP_ADDR = 1052;
    public final static int DYN_DNS1_ADDR = 1053;
    public final static int DYN_DNS2_ADDR = 1054;
    /**
     * Separate from BLF_FOR_CALL_LISTS at 843.
     */
    public final static int CALL_LOGS_BLF = 1055;
    public final static int UNPROVISIONED = 1056;
    public final static int CONFERENCED_LOCAL = 1057;
    /**
     * The LOG_REG ids run 1058 to 1073, with LOG_CFG_PARSE_DIAL at 1074.
     */
    public final static int LOG_REG_MSG = 1058;
    public final static int LOG_REG_RED_MSG = 1059;
    public final static int LOG_REG_AUTH_MSG = 1060;
    public final static int LOG_REG_AUTH_HDR_MSG = 1061;
    public final static int LOG_REG_AUTH_SCH_MSG = 1062;
    public final static int LOG_REG_CANCEL_MSG = 1063;
    public final static int LOG_REG_AUTH = 1064;
    public final static int LOG_REG_AUTH_ACK_TMR = 1065;
    public final static int LOG_REG_AUTH_NO_CRED = 1066;
    public final static int LOG_REG_AUTH_UNREG_TMR = 1067;
    public final static int LOG_REG_RETRY = 1068;
    public final static int LOG_REG_UNSUPPORTED = 1069;
    public final static int LOG_REG_AUTH_UNKN_ERR = 1070;
    public final static int LOG_REG_AUTH_GLOBAL_ERR = 1071;
    public final static int LOG_REG_AUTH_SERVER_ERR = 1072;
    public final static int LOG_REG_BACKUP = 1073;
    public final static int LOG_CFG_PARSE_DIAL = 1074;
    /**
     * The CCTAG ids run 1075 to 1090.
     */
    public final static int CCTAG_ANONYMOUS = 1075;
    public final static int CCTAG_ANONYMOUS_SPACE = 1076;
    public final static int CCTAG_NO_FREE_LINES = 1077;
    public final static int CCTAG_CALLING = 1078;
    public final static int CCTAG_SESSION_PROGRESS = 1079;
    public final static int CCTAG_NO_CODEC_MATCH = 1080;
    public final static int CCTAG_CNFRFAIL_NO_CODEC_MATCH = 1081;
    public final static int CCTAG_REORDER = 1082;
    public final static int CCTAG_NO_CALLS = 1083;
    public final static int CCTAG_FEAT_UNAVAILABLE = 1084;
    public final static int CCTAG_TRANSFERRING = 1085;
    public final static int CCTAG_CALL_REDIRECTED = 1086;
    public final static int CCTAG_PROXY_UNAVAILABLE = 1087;
    public final static int CCTAG_ALREADY_CONNECTED = 1088;
    public final static int CCTAG_CFWD_NOT_ACCEPTED = 1089;
    public final static int CCTAG_REG_EXPIRY_TOO_SMALL = 1090;
    public final static int RESTARTING = 1091;
    /**
     * 1093 is skipped before ERROR_PASS_LIMIT.
     */
    public final static int LIMITED_FEATURE_AVAILABLE = 1092;

    public static final int ERROR_PASS_LIMIT     = 1094;
    public static final int USE_LINE_OR_JOIN_TO_COMPLETE = 1095;
    public static final int OPTIONS = 1096;
    public static final int OK = 1097;
    /**
     * The phrase= notes from here on record English text only; getPhraseText returns whatever the
     * locale property holds for the id, so the note and the text shown can differ.
     */
    public static final int NO_SERVICES_CONFIGURED = 1098; // phrase="No services have been configured"
    public static final int CORPORATE_DIRECTORY = 1099; // phrase="Corporate Directory"
    public static final int PERSONAL_DIRECTORY = 1100;// phrase="Personal Directory"
    public static final int NETWORK_PROTOCOL = 1101;// phrase="Network Protocol"
    public static final int UNIFIED_CM = 1102;//phrase="Unified CM"
    public static final int APPSERVER_ROLE = 1103;
    public static final int DISPLAY_REFRESH_RATE_NORMAL = 1104;
    public static final int DISPLAY_REFRESH_RATE_CORRECTED = 1105;
    public static final int CM_COONNECTION_FAILURE = 1106; // phrase="Unable To Connect"
    public static final int NORMAL_DETECTION = 1107; // phrase="Normal"
    public static final int DELAYED_DETECTION = 1108; // phrase="Delayed"
    public static final int IPV6_DUPLICATE_ADDRESS = 1109; // phrase="There is a duplicate IPv6 address"
    public static final int IPV6_NO_DNS_SERVER = 1110; // phrase="IPv6 NO DNS server"
    public static final int IPV6_DNS_UNKNOWN_HOST = 1111; // phrase="IPv6 DNS unknown host"
    public static final int IPV6_DHCP6_TIMEOUT = 1112; // phrase="No response from IPv6 DHCP"
    public static final int IPV6_NO_TFTP_SERVER = 1113; // phrase="The IPv6 TFTP file response no more packets"
    /**
     * Separate from ToneFile at 564.
     */
    public static final int Tone = 1114; // phrase="Tone"
    public static final int SUCCESSFUL = 1115; // phrase="successful"
    public static final int IPV4_NO_TFTP_SERVER = 1116; // phrase="The IPv4 TFTP file response no more packets"
    public static final int IPV6_DNS_TIMEOUT = 1117; // phrase="Did not receive response from the IPv6 DNS"
    public static final int JAVA_HEAP_FREE_MEMORY = 1118; // phrase="Java Heap Free Memory"
    public static final int SYSTEM_FREE_MEMORY = 1119; // phrase="System Free Memory"
    public static final int JAVA_POOL_FREE_MEMORY = 1120; // phrase="Java Pool Free Memory"
    public static final int USE_ENBLOC_DIALING = 1121; // phrase="Use En-bloc Dialing"
    public static final int SELECT_VPN_SETTING = 1122; // phrase="Select VPN Setting"
    /**
     * Separate from ENABLED (772) and DISABLED (773).
     */
    public static final int ENABLE = 1123; // phrase="Enable"
    public static final int DISABLE = 1124; // phrase="Disable"
    /**
     * Separate from RETRY_CAPF at 719 and VPN_CONNECTION_RETRY at 4291.
     */
    public static final int RETRY = 1125; // phrase="RETRY"
    public static final int VPN_LOGIN = 1126; // phrase="VPN Login"
    public static final int ENTER_USERNAME_PASSWORD = 1127; // phrase="Enter Username Password"
    public static final int VPN_CONNECTING = 1128; // phrase="VPN connecting"
    public static final int USERNAME_PASSWORD_FAILED = 1129; // phrase="Username/Password failed"
    public static final int VPN_AUTHENTICATION_FAILED = 1130; // phrase="VPN authentication failed"
    public static final int PASSWORD_FAILED = 1131; // phrase="Password failed"
    public static final int VPN_CONFIGURATION = 1132; // phrase="VPN Configuration"
    /**
     * SERVICE_MODE_VPN further down is also 1133, so both names yield this text.
     */
    public static final int VPN = 1133; // phrase="VPN"
    public static final int CLEAR_USERNAME_PASSWORD = 1134; // phrase="Clear Username/Password"
    public static final int USERNAME_PASSWORD_CLEARED = 1135; // phrase="Username/Password Cleared"
    public static final int AUTO_DETECT = 1136; // phrase="Auto Detect"
    public static final int CONCENTRATOR = 1137; // phrase="Concentrator"
    /**
     * EDGE_CONNECTED further down is also 1138, and STATE_CONNECTED is set from EDGE_CONNECTED, so
     * all three yield this text.
     */
    public static final int CONNECTED = 1138; // phrase="Connected"
    public static final int NOT_CONNECTED = 1139; // phrase="Not connected"
    public static final int INACTIVE = 1140; // phrase="Inactive"
    public static final int URL = 1141; // phrase="URL:"
    public static final int AUTHENTICATION_MODE = 1142; // phrase="Mode:"
    public static final int USERNAME_PASSWORD = 1143; // phrase="Username/Password"
    public static final int PASSWORD_CERTIFICATE = 1144; // phrase="Password/Certificate"
    public static final int CERTIFICATE = 1145; // phrase="Certificate"
    public static final int ENCRYPTION_METHOD = 1146; // phrase="Encryption:"
    public static final int VPN_TUN_INFO = 1147; // phrase="Tunnel Status"
    public static final int RX_BYTES = 1148; // phrase="Bytes Rx"
    public static final int RX_PACKETS = 1149; // phrase="Packets Rx"
    public static final int TX_BYTES = 1150; // phrase="Bytes Tx"
    public static final int TX_PACKETS = 1151; // phrase="Packets Tx"
    /**
     * Ids 1166 to 1169 and 1175 to 1177 are declared here, before 1152 to 1165 below, so textual
     * order does not follow numeric order.
     */
    public static final int VPN_NOT_CONFIGURED = 1166; // phrase="VPN is disabled"
    public static final int VPN_CLIENT_NOT_RUNNING = 1167; // phrase="VPN client is not running"
    public static final int VPN_CERTIFICATE_FAILED = 1168; // phrase="VPN certificate failed"
    public static final int ALL_VPN_CONCENTRATORS_FAILED = 1169; // phrase="All VPN Concentrators Failed"
    public static final int IN_ENTERPRISE_VPN_DISABLED = 1175; // phrase="VPN is disabled in Enterprise mode"
    public static final int VPN_PROCESS_NOT_RUNNING = 1176; // phrase="VPN process is not running"
    public static final int VPN_URL_TOO_LONG = 1177; // phrase="Entered URL is too long"
    /**
     * Continues the numbering at 1152, under the values declared just above.
     */
    public static final int EMCC_UNAVAILABLE = 1152;
    public static final int ECC_RECORDING = 1153;
    public static final int ECC_RECORDING_FAILED = 1154;
    public static final int TZ_DOWNLOAD_FAILED = 1155;
    public static final int UPDATING_TRUST_LIST = 1156;
    public static final int CTL_AND_ITL_INSTALLED = 1157;
    public static final int ITL_INSTALLED = 1158;
    public static final int NO_TRUST_LIST_INSTALLED = 1159;
    public static final int ITL_UPDATE_FAILED = 1160;
    public static final int TRUST_LIST_UPDATE_FAILED = 1161;
    public static final int TRUST_VERIFICATION_ROLE = 1162;
    public static final int ERASING_CTL_AND_ITL = 1163;
    public static final int ITL_FILE = 1164;
    public static final int CONFIG_FILE = 1165;
    /**
     * 1170 fills the gap left between 1169 and 1175 above.
     */
    public static final int TRUST_LIST_UPDATED = 1170;
    public static final int HTTPS_WARN_TEXT = 1171;
    public static final int HTTPS_WARN_TITLE = 1172;
    public static final int HTTPS_WARN_PROMPT = 1173;
    /**
     * 1174 is the last number free between 1170 and 1175.
     */
    public static final int Proceed = 1174;
    /**
     * MUTE (1178) and UNMUTE (1179) are separate from MUTE_ON and MUTE_OFF at 0x1525 and 0x1526.
     */
    public static final int MUTE = 1178; // phrase="Mute"
    public static final int UNMUTE = 1179; // phrase="Unmute"
    public static final int AUTO_PORT_SYNC = 1180; // phrase="Auto-Port Link Synchronization"
    public static final int SW_PORT_REMOTE_CONFIG = 1181; // phrase="Switch Port Remote Configuration"
    public static final int PC_PORT_REMOTE_CONFIG = 1182; // phrase="PC Port Remote Configuration"
    public static final int REMOTE_CONFIG_ERROR = 1183; // phrase="Submitting configuration to switch failed"
    public static final int VPN_USER_CLOSED = 1184; // phrase="Closed by user request"
    public static final int VPN_CONCENTRATOR_ADDRESS_CHANGED = 1185; // phrase="Concentrator address has changed"
    public static final int VPN_AUTH_METHOD_CHANGED = 1186; // phrase="Authentication method has changed"
    public static final int VPN_ALT_TFTP_CHANGED = 1187;// phrase="VPN Alternative TFTP has changed"
    public static final int VPN_CONFIG_CHANGED = 1188; // phrase="VPN configuration is not up-to-date"
    public static final int VPN_LSC_CHANGED = 1189; // phrase="Certificate is not up-to-date"
    public static final int VPN_GW_INITIATED_LOGOUT = 1190;// phrase="Gateway-Initiated logout ocurred"
    public static final int VPN_AUTO_NET_DETECT_CHANGED = 1191;//phrase="Auto-Network-Detection has changed"
    public static final int VPN_RECONNECT_IN_PROGRESS = 1192; //phrase="Reconnect is in progress"
    /**
     * The tunnel and socket error phrases run 1193 to 1215 with no gaps.
     */
    public static final int VPN_SSL_WRITE_ERR = 1193; // phrase="Error occured on the SSL socket while sending data"
    public static final int VPN_SSL_READ_ERR = 1194; // phrase="Error occured on the SSL socket while reading data"
    public static final int VPN_DTLS_WRITE_ERR = 1195; // phrase="Error occured on the DTLS socket while sending data"
    public static final int VPN_DTLS_READ_ERR = 1196; // phrase="Error occured on the DTLS socket while reading data"
    public static final int VPN_DTLS_DPD_ERR = 1197; // phrase="Failed to send DPD on the DTLS socket"
    public static final int VPN_DTLS_KA_ERR = 1198; // phrase="Failed to send KA on the DTLS socket"
    public static final int VPN_DTLS_DPD_TIMEOUT = 1199; // phrase="Peer response to DPD has timed out on the DTLS socket"
    public static final int VPN_SSL_DPD_TIMEOUT = 1200; // phrase="Peer response to DPD has timed out on the SSL socket"
    public static final int VPN_SSL_DPD_ERR = 1201; // phrase="Failed to send DPD on the SSL socket"
    public static final int VPN_ADDR_LEASE_EXPIRE = 1202; // phrase="IP address lease has expired"
    public static final int VPN_INTERNAL_ERR = 1203; // phrase="Generic internal error"
    public static final int VPN_TUN_ERR = 1204; // phrase="Tunnel system failure"
    public static final int VPN_TUN_READ_ERR = 1205; // phrase="Tunnel interface fails to read packet"
    public static final int VPN_ADDR_RENEW_ERR = 1206; // phrase="IP address lease renewal failed"
    public static final int VPN_SSL_KA_ERR = 1207; // phrase="Failed to send KA on the SSL socket"
    public static final int VPN_SSL_REKEY_RECONNECT_ERR = 1208; // phrase="Reconnect as part of rekey process failed"
    public static final int VPN_SSL_REKEY_RENEG_PENDING = 1209; // phrase="Successful reneg done while previous reneg pending"
    public static final int VPN_SSL_REKEY_RENEG_ERR = 1210; // phrase="Failed to perform reneg before rekey"
    public static final int VPN_SSL_REKEY_HANDSHAKE_ERR = 1211; // phrase="Failed to perform handshake after reneg as part of rekey process"
    public static final int VPN_SSL_REKEY_ERR = 1212; // phrase="Failed to perform SSL rekey"
    public static final int VPN_DTLS_REKEY_ERR = 1213; // phrase="Failed to perform DTLS rekey"
    public static final int VPN_SSL_COMPRESSION_RESET_ERR = 1214; // phrase="Reset connection to disable compression"
    public static final int VPN_UNKNOWN_ERR = 1215; // phrase="Unknown error code"
    public static final int SSH_ACCESS = 1216; // phrase="SSH Access"
    public static final int FIPS_MODE = 1217; // phrase="FIPS Mode"
    public static final int SECD_ERROR = 1218; //phrase="Secd Error"
    public static final int ENERGYWISE_FULLMODE_ALERT = 1219;
    public static final int ENERGYWISE_STBMODE_ALERT = 1220;
    /**
     * MINUTES (1221) is separate from MINUTE (0x149c), MINUTE_SHORT (8315) and
     * MINUTES_FORMATTED_PHRASE (8126).
     */
    public static final int MINUTES = 1221; //phrase="mins"
    public static final int ENERGYWISE_POWEROFF_ERROR = 1222;
    public static final int ENERGYWISE_LASTRESET_CAUSE = 1223; //phrase="EnergyWise LastReset Cause"
    public static final int ENERGYWISE_DOMAIN = 1224; //phrase="EnergyWise Domain"
    public static final int ENERGYWISE_POWER_LEVEL = 1225; //phrase="EnergyWise Power Level"
    /**
     * REDUCED to SHUT take 1226 to 1233 in one run.
     */
    public static final int REDUCED = 1226; //phrase="Reduced"
    public static final int MEDIUM = 1227; //phrase="Medium"
    public static final int FRUGAL = 1228; //phrase="Frugal"
    public static final int READY = 1229; //phrase="Ready"
    /**
     * Differs only in case from Standby at 416 and has its own id.
     */
    public static final int STANDBY = 1230; //phrase="Standby"
    public static final int SLEEP = 1231; //phrase="Sleep"
    public static final int HIBERNATE = 1232; //phrase="Hibernate"
    public static final int SHUT  = 1233; //phrase="Shut"
    /**
     * RECORD (1234), RECORDING (79) and RECORD_MESSAGE (4555) are separate ids.
     */
    public static final int RECORD               = 1234; //phrase="Record"
    public static final int STOP_RECORDING       = 1235; //phrase="Stop Recording"
    /**
     * Separate from RECORDING_ALREADY_IN_PROGRESS at 41.
     */
    public static final int RECORD_ALREADY_INPROGRESS    = 1236; //phrase="Cannot record a call as a previous recording is already in progress"
    
    /**
     * The unusual spacing on these lines has no effect on the values.
     */
    public static final int  PROTOCOL                       =1237;//phrase="Protocol"
    public static final int  ACCESS_PORT_INFORMATION        =1238;//phrase="Access Port Information"
    public static final int  NETWORK_PORT_INFORMATION       =1239;//phrase="Network Port Information"
    public static final int  EXPANSION_MODULE_SETTING       =1240;//phrase="Expansion Module Setting"
    public static final int  ERASING_IPV4                   =1241;//phrase="Erasing IPv4 Trust List"
    public static final int  ERASING_IPV6                   =1242;//phrase="Erasing IPv6 Trust List"
    public static final int SET_PRECEDENCE_LEVEL =1243;//phrase="Set Precedence Level"
    public static final int MLPP_AUTHORIZATION =1244;//phrase="MLPP Authorization"
    public static final int USER_ID = 1245; //phrase="User ID"

    /**
     * 1246 to 1252 are skipped; STOP_REC (1253) is separate from STOP_RECORDING (1235) and STOP
     * (761).
     */
    public static final int STOP_REC = 1253;

    /**
     * The accessory phrases run from 1254 to 1280 without gaps.
     */
    public static final int ACCESSORIES=1254; //phrase="Accessories"
    public static final int ACCESSORY_DEVICE_TYPE=1255; //phrase="Accessory Type"
    public static final int ACCESSORY_DEVICE_CLASS=1256; //phrase="Accessory Class"
    public static final int ACCESSORY_MANUFACTURER=1257; //phrase="Manufacturer"
    public static final int ACCESSORY_MOUNT_POINT=1258; //phrase="Mount Point"
    public static final int ACCESSORY_PERIPHERAL = 1259; //phrase="Peripheral"
    public static final int ACCESSORY_CONFIGURED= 1260; //phrase="Configured"
    public static final int ACCESSORY_CLASS_AUDIO=1261; //phrase="Audio"
    public static final int ACCESSORY_CLASS_HID=1262; //phrase="Human Input Device"
    public static final int ACCESSORY_CLASS_MS=1263; //phrase="Mass Storage"
    public static final int ACCESSORY_CLASS_HDSET=1264; //phrase="Digital Headset"
    public static final int ACCESSORY_ANALOG_HDSET=1265; //phrase="Analog Headset"
    public static final int ACCESSORY_PAIRED=1266; //phrase="Paired"
    public static final int ACCESSORY_ADD_BT=1267;
    public static final int ACCESSORY_SLID=1268; //phrase="Slot ID"
    /**
     * Although its note shows a [!] marker, this is a plain int id; getPhraseText returns the
     * locale text as stored, with no substitution.
     */
    public static final int ACCESSORY_CONNECTED=1269; //phrase="There are [!] accessories"
    public static final int ACCESSORY_DISCONNECTED=1270;//phrase="Removed accessories [!]"
    public static final int ACCESSORY_ADDED=1271;//phrase="Added accessories [!]"
    public static final int ACCESSORY_REMOVED=1272;  //phrase="The [!] was disconnected."
    public static final int ACCESSORY_THE=1273; //phrase="[!]"
    public static final int ACCESSORY_CALL_SWITCH= 1274; //phrase="Press Switch to switch call audio to [!]"
    public static final int ACCESSORY_CONNECT_BT=1275;   //phrase="Connect [!]?"
    public static final int ACCESSORY_SAFE_UNPLUG=1276; //phrase="Disconnect [!]?"
    public static final int ACCESSORY_DISABLED=1277;  //phrase="Port disabled"
    public static final int ACCESSORY_ERROR=1278; //phrase="error"
    public static final int ACCESSORY_NOT_SUP_REL=1279;//phrase="Not supported at this release."
    public static final int ACCESSORY_NO_POWER=1280; //phrase="Insufficient power for [!]"
    /**
     * 1281 is skipped; this FormattedPhrase at 1282 is followed by three plain ints at 1283 to
     * 1285.
     */
    public static final FormattedPhrase ACC_MAX_NUMBER_OF=new FormattedPhrase(1282);//phrase="The maximum number of [!] has been reached"
    /**
     * The note starts with a space; getPhraseText returns the locale string as stored, so nothing
     * here trims it.
     */
    public static final int ACCESSORY_MAX_USB  =1283; //phrase=" peripherals."
    public static final int ACCESSORY_MAX_HDST =1284; //phrase="digital headsets."
    public static final int ACCESSORY_BT  =1285; //phrase="bluetooth devices."
    public static final int ACCESSORY_BT_TURN_ON  =1286; //phrase="To use a bluetooth accessory, please turn bluetooth on."
    public static final int ACCESSORY_BT_TURN_OFF  =1287; //phrase="To disable bluetooth function, please use Accessory Mgt screen."
    /**
     * ACCESSORY_BT_ATTACH and ACCESSORY_BT_DETTACH are plain ints at 1288 and 1289; their _FAILED
     * forms at 1290 and 1291 are FormattedPhrase objects.
     */
    public static final int ACCESSORY_BT_ATTACH    =1288;
    public static final int ACCESSORY_BT_DETTACH   =1289;
    public static final FormattedPhrase ACCESSORY_BT_ATTACH_FAILED =new FormattedPhrase(1290); //phrase =[!]
    public static final FormattedPhrase ACCESSORY_BT_DETTACH_FAILED=new FormattedPhrase(1291); //phrase =[!]
    /**
     * CONNECT (1292) and DISCONNECT (1293) are separate from BT_CONNECT (8054) and BT_DISCONNECT
     * (8055).
     */
    public static final int CONNECT=1292;
    public static final int DISCONNECT=1293;
    public static final int REMOVE=1294;
    public static final int DISCONNECTING=1295;
    public static final int DEVICE_ADDRESS=1296;
    /**
     * The space before the parenthesis has no effect; the object wraps 1297.
     */
    public static final FormattedPhrase DELETE_ACC = new FormattedPhrase (1297); //phrase="Are you sure you want to delete [!]?"
    public static final int DELETE_ACC_TITLE  = 1298; //phrase=Delete accessory?
    public static final int ADDING_BT_ACCESSORY = 1299;//phrase = "Adding Bluetooth accessorie
    public static final int FINDING_NEW_ACCESSORY=1300;//phrase = "Searching for Bluetooth accessories
    public static final int DISCOVERY_MSG1 = 1301;
    public static final int DISCOVERY_MSG2 = 1302;  //phrase = Once you find a device you wish to connect to, press Pair.
    public static final int On = 1303; //phrase = On
    public static final int Off = 1304; //phrase = Off
    public static final int ADD_ACCESSORY = 1305; //phrase = Add an Accessory
    /**
     * A FormattedPhrase between plain ints.
     */
    public static final FormattedPhrase ENTER_PIN  = new FormattedPhrase(1306);//="Enter the pin [!] then press Back/Continue and activate Blutooth accessory pairing mode."
    public static final int PIN = 1307;  //= PIN
    /**
     * STATE_CONNECTING_FAILED further down uses the literal 1308, not this name, so the two yield
     * the same text only while both literals stay 1308.
     */
    public static final int CONNECT_FAIL = 1308; //Unable to connect
    /**
     * Separate from CONNECT_FAILED at 4918.
     */
    public static final FormattedPhrase CONNECT_FAIL_MSG = new FormattedPhrase(1309);  //"Failed to connect [!]."
    public static final int PAIR_FAIL   = 1310;  //Pairing failed
    public static final int PAIR_FAIL_MSG   = 1311;  //"Unable to pair with the accessory."

    public static final int CONVERSATION_BEING_RECORDED = 1312;
    /**
     * Two FormattedPhrase objects at 1313 and 1314.
     */
    public static final FormattedPhrase DO_YOU_WANT_TO_CONFERENCE = new FormattedPhrase(1313);
    public static final FormattedPhrase DO_YOU_WANT_TO_TRANSFER_TO = new FormattedPhrase(1314);
    public static final int RECORDING_ENDED = 1315;
    /**
     * The spaces inside the parentheses have no effect; the object wraps 1316.
     */
    public static final FormattedPhrase PICK_UP_A_CALL_ON = new FormattedPhrase( 1316 );
    public static final int REMOTE_END_LOST_CONNECTION = 1317;
    public static final int YOUR_ACTIVE_CALL_WAS_PRESERVED = 1318;


    public static final int UPDATED = 1319;
    public static final int SAVING = 1320;
    public static final int CONFIRM = 1321; // phrase = "Confirm"
    public static final int DO_YOU_WANT_TO_APPLY_CHANGES = 1322; // phrase = "Would you like to apply current changes?"
    public static final int INVALID_VALUE_FOR_THE_SETTING = 1323; //"Invalid value for the setting"
    public static final int CHANGES_SAVED_SUCCEDDFULLY = 1324; //Changes saved successfully.
    public static final int RESET_SETTINGS = 1325; //phrase="Reset Settings"
    public static final int CLEAR_TRUST_LIST = 1326; //phrase="Clear Trust List"
    public static final int DELETING = 1327; //phrase = Deleting...

    /**
     * The four volume labels run 1328 to 1331.
     */
    public static final int HANDSET_VOLUME = 1328; //phrase = Handset Volume
    public static final int HEADSET_VOLUME = 1329; //phrase = Headset Volume
    public static final int SPEAKER_VOLUME = 1330; //phrase = Speaker Volume
    public static final int RINGER_VOLUME = 1331; //phrase = Ringer Volume
    /**
     * CURRENTLY_SET_TO_YES and _NO take 1332 and 1333; CURRENTLY_SET_TO_ON is separate at 1454.
     */
    public static final int CURRENTLY_SET_TO_YES = 1332; //phrase = Currently set to "Yes".
    public static final int CURRENTLY_SET_TO_NO = 1333;//phrase = Currently set to "No".

    public static final int CALL_HISTORY = 1334; //phrase="Call History"
    public static final int PROTOCOLS = 1335;//phrase="Protocols"
     /**
      * The extra indent on these two lines has no effect.
      */
     public static final int ENTER_THE_AUTHORIZATION_STRING = 1336;
     public static final int INSTALLING = 1337;   //phrase = "Installing..."

     //call log
    public static final int DELETE_RECORD = 1338;
    public static final int ARE_YOU_SURE_YOU_WANT_TO_DELETE_RECORD = 1339;
    /**
     * A FormattedPhrase, separate from Alternate at 944.
     */
    public static final FormattedPhrase ALTERNATE_NUMBER = new FormattedPhrase(1340);
    /**
     * PLACED to REMOTE_RECEIVED take 1341 to 1345; PLACED_CALL, RECEIVED_CALL and MISSED_CALL at
     * 8310 to 8312 are separate.
     */
    public static final int PLACED = 1341;
    public static final int MISSED = 1342;
    public static final int RECEIVED = 1343;
    public static final int REMOTE_PLACED = 1344;
    public static final int REMOTE_RECEIVED = 1345;

    //add to call
    public static final int EDIT_THE_PHONE_NUMBER = 1346;
    //call_history details
    public static final FormattedPhrase CALL_HISTORY_S = new FormattedPhrase(1347);
    /**
     * Separate from the FormattedPhrase ALL_CALLS_LIST at 8296.
     */
    public static final int ALL_CALLS = 1348;
    public static final int CLEAR_LIST = 1349;
    public static final int ARE_YOU_SURE_YOU_WANT_TO_DELETE_LIST = 1350; //phrase=Are you sure you want to delete the list?
    public static final int CONTINUE = 1351; //phrase=Continue
    //call history details
    public static final FormattedPhrase CALL_HISTORY_LINE = new FormattedPhrase(1352); //phrase Line [!]
    public static final int ALL_LINES = 1353;
    /**
     * LINE_NO_COLON at the end of the class is set to this field, so both names refer to this one
     * object, not to a copy.
     */
    public static final FormattedPhrase LINE_DN = new FormattedPhrase(1354);  //Line [!]
    public static final int DEL_CALL = 1355;
    public static final int CALL = 1356;
    /**
     * CALL_HISTRORY_DETAILS and DETAILS_DETAILSID are two separate objects that both wrap 1357, so
     * they yield the same text.
     */
    public static final FormattedPhrase CALL_HISTRORY_DETAILS = new FormattedPhrase(1357);
    public static final FormattedPhrase DETAILS_DETAILSID = new FormattedPhrase(1357);
    /**
     * 1358 to 1360 are skipped before this id.
     */
    public static final FormattedPhrase TITLE_WITH_ITEM = new FormattedPhrase(1361); //phrase = [!]

    public static final int PINCODE_WRONG = 1362;   //"The specified PIN is invalid"
    public static final FormattedPhrase ARE_YOU_SURE_DEL_THIS_BT = new FormattedPhrase(1363);//phrase = "Are you sure you want to delete [!]"
    public static final int UPGRADE_FAILED = 1364;  //phrase = "Upgrade failed",
    public static final int UPGRADE_IN_PROGRESS = 1365;//phrase = "Upgrade in progress"
    /**
     * Separate from FORWARDING_OFF at 1405.
     */
    public static final int FWD_OFF = 1366;   //FWD OFF


    //energywise
    public static final int ENERGYWISE_VISUAL_ALERT_TITLE = 1367; //phrase="Device removed from EnergyWise domain due to"
    public static final int ENERGYWISE_POWER_OFF_SWITCH_ERROR = 1368;
    public static final int DEVICE_UNREGISTRATION_DUE_TO_POWER_SAVE_PLUS = 1369; //Device unregistration due to Power Save Plus operation
    public static final int ENERGYWISE_POWER_OFF_ETHERNET_ERROR = 1370; //phrase="You have disabled the Ethernet Interface or the Interface is down; Cannot stand-by or return to ready mode."

    /**
     * A FormattedPhrase among the plain int energy phrases.
     */
    public static final FormattedPhrase POWER_OFF_FOR_MINUTES = new FormattedPhrase(1371); //phrase="Powering Off for [!] minutes
    public static final int ENERGYWISE_DOMAIN_NOT_CONFIGURED = 1372; //EnergyWise Domain is not configured in Communications Manager
    public static final int ENERGYWISE_SECRET_NOT_CONFIGURED = 1373; //EnergyWise Secret is not configured in Communications Manager
    public static final int  CAUSE_CONTINUOUS_CALL_FORWARDING          = 1374; //Cause Continuous Call Forwarding
    public static final int  CAUSE_EXCESSIVE_CALL_FORWARDING          = 1375;   //Cause Excessive Call Forwarding
    public static final int  MALICIOUS_CALL_ID_SUCCESSFUL               =1376;                   //Malicious Call ID successful
    public static final int  FEATURE_IS_UNAVAILABLE                     =1377;  //Feature is unavailable
    public static final int TEMPORARY_FAILURE  = 1378; //temporary failure
    public static final int  TOAST_LOGGED_OUT_OF_HUNT_GROUP            =  1379;   //You have been logged out of the hunt group
    /**
     * Separate from CALL_PARK_AT at 133.
     */
    public static final int PARK_AT = 1380; // phrase = Park at
    public static final int USE_HEADSET_VOLUME = 1381;  //phrase="USE HEADSET VOLUME" 
    public static final int HDST_CONNECTED_AND_AVAILABLE              =  1382; //"Digital Headset connected and is available.\n"
    public static final int CM_SERVICE_STOP_TITLE              =  1383;//Touch Control Service Stopped
    public static final int CM_SERVICE_STOP_TEXT              =  1384;//Reboot required to activate settings changes, reset TouchControl Service now?
    public static final int REMOTE_HDST_CTRL1              =  1385;//Press [Remote Endpoint]
    public static final int REMOTE_HDST_CTRL2              =  1386;//on Remote Endpoint to activate TouchControl Digital Headset remote control.
    public static final int HEADSET_TOAST              =  1387;// Press [Headset] on the phone keypad to use the headset.
    public static final int CONNECT_AND_AVAILABLE              =  1388;//Headset connected and is available. \nPress [Headset] on the phone keypad to use the headset.
    public static final int WIDEBAND_ENABLED              =  1389;//Wideband Audio was enabled on your phone.\nPlease restart the Touch Control Service.
    public static final int CONNECTION_ERROR              =  1390;//Connection error.
    public static final int DND_IS_ON              =  1391;//Do not disturb is on.
    public static final int DND_IS_OFF              =  1392;//Do not disturb is off.
    public static final int PRIVACY_IS_ON              =  1393;//Privacy is on.
    public static final int PRIVACY_IS_OFF              =  1394;//Privacy is off.

    /**
     * Six FormattedPhrase objects, S_INCOMING_CALLS to CALL_S_OF_S, take 1395 to 1400 in order.
     */
    public static final  FormattedPhrase S_INCOMING_CALLS                                      =  new FormattedPhrase(1395);//"[!] incoming calls.\n";
    public static final  FormattedPhrase S_CALLS_ON_HOLD                                     =  new FormattedPhrase(1396);// "[!] on hold.\n";
    public static final  FormattedPhrase S_CALLS_IN_USE                                     =   new FormattedPhrase(1397);//"[!] in use.\n";
    public static final  FormattedPhrase S_OF_S_CALLS_ON_HOLD                                     =  new FormattedPhrase(1398);// [!] of [!] are on hold.\n
    public static final  FormattedPhrase S_FOR_S                                     =  new FormattedPhrase(1399);//[!] for [!]
    public static final  FormattedPhrase CALL_S_OF_S                                        = new FormattedPhrase(1400) ;//Call [!] of [!]
    public static final int PHONE_IS_REGISTERING                                        =  1401 ; //"Phone is registering"
    public static final int RESETTING_PLEASE_WAIT                                       =  1402 ;//Resetting, please wait
    public static final int NETWORK_UNAVAILABLE                                        =  1403;    //Network Unavailable
    public static final int IP_ADDRESS_RELEASED                                        =  1404;    //IP Address Released
    public static final int FORWARDING_OFF                                        =  1405;    //Forwarding off
    public static final int YOU_ARE_SIGNED_IN                                        =  1406;    //You are signed in
    public static final int NO_CALLER_DETAILS_AVAILABLE                                     =  1407;// no caller details available
    public static final int UNABLE_TO_PICK_UP_THE_CALL                                       =  1408;// unable to pick up the call.
    /**
     * Separate from INCOMING_CALL_ON at 4805.
     */
    public static final FormattedPhrase INCOMING_CALL_ON_S  = new FormattedPhrase(1409);//Incoming call on [!].
    public static final FormattedPhrase FORWARDED_BY_S  = new FormattedPhrase(1410);//Forwarded by [!]
    /**
     * 1411 is skipped before this id; the tab in the line has no effect.
     */
    public static final int  WHISPERING		= 1412;

    public static final int FORWARD_MODEL_TITLE                                       = 1413;  // Model Forward call
    public static final int CMC_MODEL_TITLE                                             = 1414;  // Model conference menu
    public static final int FAC_MODEL_TITLE                                               = 1415; //Model transfer menu
    public static final int COMPLETE_CONFERENCE                                       = 1416; // phrase="Complete Conference"
    /**
     * CONFERENCE_INPUT (1417) and TRANSFER_INPUT (1419) carry the same English note but have
     * different ids, so the locale can translate them differently.
     */
    public static final int CONFERENCE_INPUT                                                = 1417; // phrase="Enter the target"
    public static final int COMPLETE_TRANSFER                                           = 1418; // phrase="Complete Transfer"
    public static final int TRANSFER_INPUT                                                  = 1419; // phrase="Enter the target"
    public static final int TRANSFER_SUCCESS                                                = 1420; //  phrase="Transfer success"
    public static final int  CALLING                                                        = 1421; // phrase="Calling"
    /**
     * Two FormattedPhrase objects at 1422 and 1423.
     */
    public static final FormattedPhrase BARGE_CONFIRM = new FormattedPhrase(1422); // phrase ="Do you want to break into call of [!]?"
    public static final FormattedPhrase CONNECTED_WITH_CALL_LABEL = new FormattedPhrase(1423); // phrase = "Connected with [!]"
    public static final int CALL_ENDED = 1424; // phrase = "Call ended"

    public static final int DUPLICATE_IP_ADDRESS = 1425;
    public static final int IN_PRESERVATION_MODE = 1426;//   toast = "Exit preservation mode for recording"
    public static final int FOR_RECORDING = 1427;//   "For recording"
    public static final FormattedPhrase All_CALL_FOR = new FormattedPhrase(1428);//[!] calls for
    public static final FormattedPhrase FORWARDED_TO_S      = new FormattedPhrase(1429) ;//"Forwarded to [!].";
    /**
     * Separate from FLASH_OVERRIDE at 96.
     */
    public static final int OVERRIDE = 1430;
    public static final FormattedPhrase PRECEDENCE_S   = new FormattedPhrase(1431);//"Precedence [!]"
    /**
     * The declaration runs over two lines; the object wraps 1432, the first of seven
     * SELECT_CALL_TO objects at 1432 to 1438.
     */
    public static final FormattedPhrase 	SELECT_CALL_TO_CONFERENCE_WITH_S =
    		new FormattedPhrase(1432);//"Select the call to conference with [!]."
    public static final FormattedPhrase SELECT_CALL_TO_TRANSFER_TO_S =
    		new FormattedPhrase(1433);//"Select the call to transfer to [!]."
    public static final FormattedPhrase 	SELECT_CALL_TO_RESUME_S =
    		new FormattedPhrase(1434);//"Select the call to resume [!]."
    public static final FormattedPhrase SELECT_CALL_TO_PICK_UP_S =
    		new FormattedPhrase(1435);//"Select the call to pick up [!]."
    public static final FormattedPhrase SELECT_CALL_TO_BARGE_S =
    		new FormattedPhrase(1436);//"Select the call to barge [!]."
    public static final FormattedPhrase SELECT_CALL_TO_ANSWER_S =
    		new FormattedPhrase(1437);//"Select the call to answer [!]."
    public static final FormattedPhrase SELECT_CALL_TO_DIVERT_S =
    		new FormattedPhrase(1438);//"Select the call to divert [!]."
    /**
     * The plain int SELECT_CALL_TO_ANSWER (1439) and the FormattedPhrase SELECT_CALL_TO_ANSWER_S
     * (1437) are separate entries.
     */
    public static final int 		SELECT_CALL_TO_ANSWER =
    		1439;//"Select the call to answer."
    public static final int 		SELECT_CALL_TO_DIVERT =
    		1440;//"Select the call to divert"
    public static final int   FIPS_TOAST_TEXT = 1441; // Enabling FIPS requires the phone to reboot. / The user's security-related settings will be reset to factory defaults. /                            Do you want to reboot now?
    public static final int REBOOTING = 1442;  //Rebooting
    public static final int RESET_RESTART = 1443; //Reset/Restart
    public static final int DELETE_OK = 1444; //Delete the company directory file and network directory file ?
    /**
     * The three reset choices take 1445 to 1447; RESET_ALL, RESET_NETWORK and RESET_SECURITY at
     * 4408 to 4410 are separate.
     */
    public static final int RESET_SECURITY_PHONE = 1445;//Reset Security Settings
    public static final int RESET_NETWORK_PHONE = 1446; //Reset Network Settings
    public static final int RESET_ALL_PHONE = 1447; //Reset Phone
    public static final int SELCET_WHICH_SETTINGS_TO_RESET = 1448; //Select which settings to reset
    /**
     * Separate from SIGN_OUT at 4513.
     */
    public static final int SIGNOFF = 1449; //"Sign Off"
    public static final int LOGGING_OUT = 1450; //Sign off is in progress

    public static final int RINGTONE             =   1451;        // Ringtone
    public static final int HEADSET_SIDETONE = 1452; // label= Headset Sidetone
    public static final int BACKLIGHT=1453; //Backlight
    public static final int CURRENTLY_SET_TO_ON=1454; //Currently set to "On".
  /**
   * Numbering jumps from 1454 to 4032 here; in between only a few members near the end have
   * values, such as T_3584 and WLAN_EX_FREQUENCY at 3851.
   */
  public static final int PREVIEW_VIDEO = 4032;
  public static final int CALL_LIST = 4033;
  public static final int WLAN_SIGNIN = 4043;
  public static final int HLOG_OUT_ALERT = 4045;
  public static final int HLOG_IN_ALERT = 4046;
  public static final int HLOG_OUT = 4047;
  public static final int HLOG_IN = 4048;
  public static final int HG_OUT = 4049;
  public static final int HG_IN = 4050;
  /**
   * FAILED_CONF to REG_REJ take 4054 to 4058.
   */
  public static final int FAILED_CONF = 4054;
  public static final int FAST_BUSY = 4055;
  public static final int ANONYMOUS = 4056;
  public static final int NO_FREE_LINES = 4057;
  public static final int REG_REJ = 4058;
  public static final int HEADSET_SWITCH = 4061;
  /**
   * The four DND ids here, 4064 to 4067, are separate from DND_IS_ON and DND_IS_OFF at 1391 and
   * 1392.
   */
  public static final int TURN_OFF_DND = 4064;
  public static final int DO_NOT_DISTURB = 4065;
  public static final int DND_IS_TURNED_ON = 4066;
  public static final int DND_IS_TURNED_OFF = 4067;
  public static final int ACC_WB_ENABLED = 4068;
  public static final int INCORRECT_PASSWORD_MESSAGE = 4069;
  public static final int WLAN_IPv4_Config = 4072;
  public static final int WALLPAPER_INCOMPATIBLE_SIZE_SET_ALERT = 4073;
  public static final int WALLPAPER_INCOMPATIBLE_SIZE_PREVIEW_ALERT = 4074;
  public static final int FREQUENCY_GHZ = 4087;
  public static final int POWER_DBM = 4088;
  public static final int REQUEST_REJECTED = 4090;
  public static final int RESET_UNAVAILABLE_MESSAGE_CALL = 4091;
  public static final int RESET_UNAVAILABLE_MESSAGE_UPGRADE = 4092;
  /**
   * The video stream labels run 4120 to 4134, sender ones first at 4120 to 4125, then receiver
   * ones at 4126 to 4134.
   */
  public static final int SenderFrames = 4120;
  public static final int SenderPartialFrames = 4121;
  public static final int SenderIFrames = 4122;
  public static final int SenderFrameRate = 4123;
  public static final int SenderBandwidth = 4124;
  public static final int SenderResolution = 4125;
  public static final int RcvrFrames = 4126;
  public static final int RcvrPartialFrames = 4127;
  public static final int RcvrIFrames = 4128;
  public static final int RcvrIFramesReq = 4129;
  public static final int RcvrFrameRate = 4130;
  public static final int RcvrFramesLost = 4131;
  public static final int RcvrFrameErrors = 4132;
  public static final int RcvrBandwidth = 4133;
  public static final int RcvrResolution = 4134;
  public static final int Domain = 4135;
  public static final int SenderJoins = 4136;
  public static final int RcvrJoins = 4137;
  public static final int Byes = 4138;
  public static final int SenderStartTime = 4139;
  public static final int RcvrStartTime = 4140;
  /**
   * True and False are valid Java names because the keywords are lower case; these are plain int
   * ids at 4141 and 4142, not boolean values.
   */
  public static final int True = 4141;
  public static final int False = 4142;
  public static final int BACK_USB_POWER_ALERT = 4143;
  public static final int SIDE_USB_POWER_ALERT = 4144;
  public static final int USB_POWER_EXCEEDED = 4147;
  public static final int HOLD_REVERTING = 4151;
  public static final int NO_REMOTE_VOLUME_SUPPORT = 4152;
  /**
   * CLEAR_LIST_ALL and CLEAR_LIST_MISSED are separate from CLEAR_LIST at 1349.
   */
  public static final int CLEAR_LIST_ALL = 4153;
  public static final int CLEAR_LIST_MISSED = 4154;
  /**
   * Separate from AUDIO_CALL_STATISTICS (8102) and VIDEO_CALL_STATISTICS (8103).
   */
  public static final int CALL_STATISTICS_AUDIO = 4177;
  public static final int CALL_STATISTICS_VIDEO = 4178;
  public static final int TVS_ROLE = 4182;
  public static final int ACC_STATUS_INIT = 4193;
  /**
   * These six labels run 4199 to 4204.
   */
  public static final int ACI_AIFSN_AC = 4199;
  public static final int ACI_AIFSN_ADMIN_CON = 4200;
  public static final int ACI_AIFSN = 4201;
  public static final int ECWmin_ECWmax_min = 4202;
  public static final int ECWmin_ECWmax_max = 4203;
  public static final int TXOPLimit = 4204;
  public static final int TL_UPDATE_INTERNAL_FAILURE = 4205;
  public static final int CHAPERONE_RECORD = 4206;
  public static final int CHAPERONE_RECORDING = 4207;
  public static final int ACTIVE_NETWORK_INTERFACE = 4211;
  /**
   * WLAN (4212) is separate from WIFI at 8012.
   */
  public static final int WLAN = 4212;
  public static final int WLAN_MAC_ADDRESS = 4213;
  public static final int WLAN_CURRENT_ACCESS_POINT = 4218;
  public static final int WLAN_SITE_SURVEY = 4219;
  public static final int WLAN_SURVEY_CH = 4220;
  public static final int WLAN_SURVEY_AP_NAME = 4221;
  public static final int WLAN_SURVEY_RSSI = 4222;
  public static final int WLAN_SURVEY_CU = 4223;
  public static final int REFRESH = 4224;
  public static final int WLAN_CONNECTING = 4225;
  public static final int WLAN_AUTHENTICATING = 4226;
  public static final int WLAN_AUTH_FAILED = 4227;
  public static final int PRIVACY = 4229;
  public static final int APPLICATION_NOT_AVAILABLE_HEADER = 4230;
  public static final int APPLICATION_NOT_AVAILABLE_MESSAGE = 4231;
  public static final int APPLICATION_STARTING_UP_HEADER = 4232;
  public static final int APPLICATION_STARTING_UP_MESSAGE = 4233;
  public static final int BRIGHTNESS_PREVIEW = 4234;
  public static final int ACCESSORY_ANALOG_HDSET_SETUP = 4239;
  public static final int ACCESSORY_CLASS_HUB = 4240;
  public static final int ACCESSORY_CLASS_SMART_PHONE = 4241;
  public static final int PHONE_VPN_SIGN_IN = 4249;
  public static final int CONNECTING_TO_VPN = 4251;
  public static final int CHANGE_CREDENTIALS = 4253;
  public static final int VPN_PHONE_CERT_FAILED = 4264;
  public static final int PHONE_VPN_STATUS = 4269;
  public static final int VPN_ENABLED = 4270;
  public static final int CLEAR_ALL = 4271;
  public static final int VPN_STATICSTICS = 4277;
  public static final int CERTIFICATE_FAILED_ALERT = 4278;
  public static final int INVALID_LOGIN_CREDENTIALS_ALERT = 4279;
  public static final int VPN_CONNECTION_FAILURE_ALERT = 4280;
  public static final int PHONE_VPN_CONNECTION_FAILED_HEADER = 4281;
  public static final int PHONE_VPN_INVALID_LOGIN_CREDENTIALS = 4282;
  public static final int PHONE_VPN_CURRENT_CONNECTION = 4283;
  public static final int PHONE_VPN_PAST_CONNECTIONS = 4284;
  public static final int PHONE_VPN_FAILED_CONNECTIONS = 4285;
  public static final int VPN_CONNECTION_DURATION = 4286;
  public static final int VPN_FAILURE_REASON = 4287;
  public static final int VPN_REASON_CLOSED = 4288;
  public static final int VPN_TIME_CLOSED = 4289;
  public static final int VPN_CONNECTION_SUCCESSFUL = 4290;
  public static final int VPN_CONNECTION_RETRY = 4291;
  public static final int VPN_DISABLED_TOAST_MESSAGE = 4300;
  public static final int VPN_DISABLED = 4302;
  public static final int VPN_CONNECTED = 4303;
  public static final int PHONE_WILL_POWER_OFF_TITLE = 4304;
  /**
   * PHONE_WILL_POWER_OFF_BODY_KEEP_ACTIVE_s (4305) and PHONE_WILL_POWER_OFF_BODY_s_KEEP_ACTIVE
   * (4315) differ only in where the s sits and are separate objects.
   */
  public static final FormattedPhrase PHONE_WILL_POWER_OFF_BODY_KEEP_ACTIVE_s = new FormattedPhrase(4305);
  public static final FormattedPhrase PHONE_WILL_POWER_OFF_BODY_IN_s_MINUTES = new FormattedPhrase(4306);
  public static final int PHONE_OFF_ERROR_NO_DOMAIN = 4307;
  public static final int PHONE_OFF_ERROR_NO_IOS = 4309;
  public static final int PHONE_OFF_ERROR_NO_POE = 4310;
  public static final FormattedPhrase PHONE_WILL_POWER_OFF_BODY_s_KEEP_ACTIVE = new FormattedPhrase(4315);
  public static final int PHONE_OFF_CANCELLED_BY_USER = 4316;
  public static final int DEL_GROUP_RCD_MSG = 4317;
  /**
   * 4351 is declared here, before 4322 on the next line, so this stretch is not in numeric order.
   */
  public static final int VPN_UNREGISTER_STATUS_MSG = 4351;
  public static final int APPLICATION_NOT_AVAIL_WHEN_UNREGISTERED = 4322;
  public static final int SETTING_DISABLED = 4356;
  public static final int SETTING_DISABLED_WARNING = 4357;
  public static final int TO_MOBILE = 4359;
  public static final int SenderIDRFrames = 4360;
  public static final int RcvrIDRFrames = 4361;
  /**
   * The five side-tone levels take 4363 to 4367; HEADSET_SIDETONE at 1452 is separate.
   */
  public static final int HEADSET_SIDETONE_HIGH = 4363;
  public static final int HEADSET_SIDETONE_NORMAL = 4364;
  public static final int HEADSET_SIDETONE_LOW = 4365;
  public static final int HEADSET_SIDETONE_MEDIUM = 4366;
  public static final int HEADSET_SIDETONE_OFF = 4367;
  /**
   * VXC_VPN_STATUS and the three VXC connection labels run 4372 to 4375, separate from the
   * PHONE_VPN ids at 4269 and 4283 to 4285.
   */
  public static final int VXC_VPN_STATUS = 4372;
  public static final int VXC_VPN_CURRENT_CONNECTION = 4373;
  public static final int VXC_VPN_PAST_CONNECTIONS = 4374;
  public static final int VXC_VPN_FAILED_CONNECTIONS = 4375;
  public static final int DELETE_REC_TITLE = 4389;
  public static final int FUNCTIONALTY_DISABLED_BY_ADMIN = 4390;
  public static final int MLPP_AUTH_TITLE = 4391;
  public static final int SK_URI_DIAL = 4397;
  /**
   * RESET_ALL to RESET_SECURITY take 4408 to 4410.
   */
  public static final int RESET_ALL = 4408;
  public static final int RESET_NETWORK = 4409;
  public static final int RESET_SECURITY = 4410;
  /**
   * 4440 is declared here, ahead of 4422 to 4425 just below.
   */
  public static final int CALL_NOTIFICATIONS = 4440;
  public static final int PROMPT_FOR_BARGE = 4422;
  public static final int CBARGE_THIS_CALL = 4423;
  public static final int BARGE_THIS_CALL = 4424;
  public static final int MERGE_THIS_CALL = 4425;
  public static final int DF_BIT = 4441;
  public static final int SELECT_All = 4445;
  public static final int SELECT_NONE = 4446;
  public static final int DUPLICATE = 4447;
  public static final FormattedPhrase FEATURE_NOT_SUPPORT_ON_IPV6_ONLY = new FormattedPhrase(4486);
  /**
   * Separate from IPAddress at 204.
   */
  public static final int IPv4Address = 4487;
  /**
   * The stream-field labels run 4497 to 4507.
   */
  public static final int RowStatus = 4497;
  public static final int SenderTool = 4498;
  public static final int SenderReports = 4499;
  public static final int SenderReportTime = 4500;
  public static final int RcvrJitter = 4501;
  public static final int ReceiverTool = 4502;
  public static final int RcvrReports = 4503;
  public static final int RcvrReportTime = 4504;
  public static final int IsVideo = 4505;
  public static final int CallId = 4506;
  public static final int GroupId = 4507;
  /**
   * RECENTS_S (4509) is a FormattedPhrase; RECENTS (4510), RECENTS_SK (4521) and RECENTS_UPPERCASE
   * (4890) are separate ints.
   */
  public static final FormattedPhrase RECENTS_S = new FormattedPhrase(4509);
  public static final int RECENTS = 4510;
  public static final int ADD_BT_DEVICE = 4511;
  public static final int ACTIVE_CALLS = 4512;
  public static final int SIGN_OUT = 4513;
  public static final int LOGGED_IN = 4514;
  public static final int LOGGED_OUT = 4515;
  /**
   * On_noSpace and Off_noSpace take 4516 and 4517, apart from the ids at 1303 and 1304.
   */
  public static final int On_noSpace = 4516;
  public static final int Off_noSpace = 4517;
  public static final int ALERTING = 4518;
  public static final int IN_USE = 4519;
  public static final int AVAILABLE = 4520;
  public static final int RECENTS_SK = 4521;
  /**
   * A FormattedPhrase at 4522, separate from HUNT_GROUP at 192.
   */
  public static final FormattedPhrase HuntGroup = new FormattedPhrase(4522);
  /**
   * 4485, 4481 and 4482 are declared after 4522 and out of numeric order.
   */
  public static final int DNSv6ResolutionError = 4485;
  public static final int ConfiguringIPV6 = 4481;
  public static final int IP_PREFERENCE_MODE_FOR_MEDIA = 4482;
  public static final int PAIR_MOBILE_PHONE = 4530;
  /**
   * VOICE near the end is also 4533, so both names yield this text.
   */
  public static final int HFU_VOICE_KEY = 4533;
  public static final int HFU_MOVEAUDIO_KEY = 4534;
  public static final int HFU_UNKNOWN_STATE = 4535;
  /**
   * The messaging phrases from EMPTY at 4544 up to GET_NEXT at 4715 mix plain ints and
   * FormattedPhrase objects in one sequence.
   */
  public static final int EMPTY = 4544;
  public static final int SENDING = 4545;
  public static final int PRESS_RECORD = 4546;
  public static final int MARK_PRIVATE = 4547;
  public static final int MARK_URGENT = 4548;
  public static final int NEW = 4549;
  public static final int EXTENSION = 4550;
  public static final int REMEMBER_ME = 4551;
  public static final int URGENT = 4552;
  public static final int CHANGE = 4553;
  public static final int COMPOSE = 4554;
  public static final int RECORD_MESSAGE = 4555;
  public static final int MARK_MESSAGE = 4556;
  public static final int RECORD_AFTER_BEEP = 4557;
  public static final int RECORD_LIMIT = 4558;
  public static final int MESSAGE_RECORDED = 4559;
  public static final int PLAYING_MESSAGE = 4560;
  public static final int PLAYBACK_SPEED = 4561;
  public static final int SORT_BY = 4562;
  public static final int URGENCY = 4563;
  public static final int DELETE_CONFIRM = 4564;
  public static final int DATE_AND_TIME = 4565;
  public static final int GOTO_AUDIO_VOICEMAIL_INBOX = 4566;
  public static final int GOTO_AUDIO_VOICEMAIL_SETIP = 4567;
  public static final int URGENT_MESSAGES = 4568;
  public static final int GO = 4569;
  public static final int ADD = 4570;
  public static final int ADD_MORE = 4571;
  /**
   * Options (4572), OPTIONS (1096), OPTION (8318) and OPTIONS_S (4761) are four separate entries.
   */
  public static final int Options = 4572;
  public static final int FORWARD = 4573;
  public static final int MARK = 4574;
  public static final int REPLY = 4575;
  public static final int SEARCH = 4576;
  public static final int SEND = 4577;
  public static final int INBOX = 4578;
  public static final int RERECORD = 4579;
  public static final int ERROR_SHOW_SCREEN = 4580;
  public static final int EXIT_APP = 4581;
  public static final FormattedPhrase CALL_WITH_EDIT = new FormattedPhrase(4582);
  public static final int PRIVATE_MESSAGE = 4583;
  public static final int REFINE_SEARCH = 4584;
  public static final int DUPLICATE_RECIPIENT = 4585;
  /**
   * Three FormattedPhrase objects at 4586 to 4588.
   */
  public static final FormattedPhrase CONFIRMATION = new FormattedPhrase(4586);
  public static final FormattedPhrase EXPIRED = new FormattedPhrase(4587);
  public static final FormattedPhrase MARK_MSG = new FormattedPhrase(4588);
  public static final int VOICEMAIL_SETUP = 4589;
  public static final int MAILBOX_FULL = 4590;
  public static final int MESSAGE_SERVER_OFFLINE = 4591;
  public static final int FIRST_TIME_ENROLL = 4592;
  public static final int CONFIG_ERROR = 4593;
  public static final int CONT_CONTINUE = 4594;
  /**
   * RECIPIENTS (4595, FormattedPhrase) and Recipients (4604, int) differ in case, type and id.
   */
  public static final FormattedPhrase RECIPIENTS = new FormattedPhrase(4595);
  public static final FormattedPhrase ADD_RECIPIENTS = new FormattedPhrase(4596);
  public static final FormattedPhrase SEARCH_TYPE = new FormattedPhrase(4597);
  public static final FormattedPhrase RECORD_MESSAGE_S = new FormattedPhrase(4598);
  public static final FormattedPhrase RECORD_INTRODUCTION = new FormattedPhrase(4599);
  public static final FormattedPhrase REPLY_S = new FormattedPhrase(4600);
  public static final int SIGNIN_AGAIN = 4601;
  public static final int CONFIRM_DELETE = 4602;
  public static final int KEEP_WORKING = 4603;
  public static final int Recipients = 4604;
  public static final int SEARCH_NAME_HINT = 4605;
  public static final int SEARCH_NUMBER_HINT = 4606;
  public static final int DELETE_MSG_TITLE = 4607;
  public static final int DELETE_MSG_PROMPT = 4608;
  public static final int DELETE_PROMPT_INFO = 4609;
  public static final int LOGIN_SESSION_EXPIRED = 4610;
  public static final int MESSAGE_FAILES = 4611;
  public static final int UNABLE_TO_MARK = 4612;
  public static final int MESSAGE_DURATION_DETAILS = 4613;
  public static final int MARK_ERR_DETAILS = 4614;
  public static final int ATTACHMENT_WARNING = 4615;
  public static final FormattedPhrase SERVER_FAILED_ON_COMMAND = new FormattedPhrase(4616);
  public static final FormattedPhrase LOGIN_SESSION_INVALID = new FormattedPhrase(4617);
  public static final int MESSAGE_STORE_NOT_ACCESSABLE = 4618;
  public static final FormattedPhrase PRIMARY_REDUNDANCY_SERVERS_FAILD = new FormattedPhrase(4619);
  public static final int SEARCH_FIELD_EMPTY_DESC = 4620;
  public static final int ATTACHMENT_INFO_UNAVAILABLE = 4621;
  public static final FormattedPhrase NO_RESULT_FOR = new FormattedPhrase(4622);
  public static final int TRY = 4623;
  /**
   * TRY1 to TRY4 take 4624 to 4627.
   */
  public static final int TRY1_FIRST_LAST_NAME = 4624;
  public static final int TRY2_USERNAME = 4625;
  public static final int TRY3_EXTENSION = 4626;
  public static final int TRY4_NO_MIX = 4627;
  public static final int ERROR_ON_SEARCH = 4628;
  public static final int RECIPIENT_ALREADY_IN = 4629;
  /**
   * Two FormattedPhrase objects at 4630 and 4631.
   */
  public static final FormattedPhrase SERVER_UNAVAILABLE_ERROR = new FormattedPhrase(4630);
  public static final FormattedPhrase SERVER_NAME = new FormattedPhrase(4631);
  public static final int LOGIN_ERR_SERVER_UNAVAILABLE = 4632;
  public static final int TRY_AGAIN_LATER = 4633;
  public static final int UNITY_ADDR_NOT_CUCM_SERVICE_PARAM = 4634;
  public static final int CONTACT_ADMIN = 4635;
  public static final int ACCOUNT_LOCKED = 4636;
  public static final FormattedPhrase ACCOUNT_LOKED_FOR = new FormattedPhrase(4637);
  public static final int VOICEMAIL_SERVER_UNAVAILABLE = 4638;
  public static final int NETWORK_RETRYING = 4639;
  public static final int DELETE_PROMPT = 4640;
  public static final int DONT_PROMPT_AGAIN = 4641;
  public static final int MESSAGES_TO_EXIT = 4642;
  public static final FormattedPhrase RECEIVED_MESSAGES = new FormattedPhrase(4643);
  public static final FormattedPhrase LOGOUT_IF_NO_ACTION = new FormattedPhrase(4644);
  public static final int REPLY_ALL = 4645;
  public static final FormattedPhrase REPLY_WITH_VOICE = new FormattedPhrase(4646);
  public static final FormattedPhrase CALL_NUMBER = new FormattedPhrase(4647);
  public static final int CANT_REPLY_ALL = 4648;
  public static final int SENDER = 4649;
  public static final int SEARCH_PHONE_EXTENSION = 4650;
  public static final int PRIVATE_NOT_FORWARD = 4651;
  public static final int EMPTY_SEARCH_FIELD = 4652;
  public static final FormattedPhrase TOO_MANY_RESULTS = new FormattedPhrase(4653);
  public static final FormattedPhrase ERROR_ON_SEARCH_DETAILS = new FormattedPhrase(4654);
  public static final int PRESS_ADD = 4655;
  public static final int NO_LINE_PLAY_MSG = 4656;
  public static final int NO_LINE_RECORD_MSG = 4657;
  public static final int FAILED_PLAY_MSG = 4658;
  public static final int PLAY_FAILED_PART_EXPIRED = 4659;
  public static final int PLAY_FAILED_ALL_EXPIRED = 4660;
  public static final int FAILED_RECORD_MSG = 4661;
  public static final int NO_LINE_AUDIO_VOICEMAIL = 4662;
  public static final int AUDIO_VOICEMAIL_UNAVAILABLE = 4663;
  public static final int MESSAGE_SENT = 4664;
  /**
   * 4665 to 4668 are skipped before this id.
   */
  public static final int ERROR_CACHED_CREDENTIALS = 4669;
  public static final FormattedPhrase RESET_PWD = new FormattedPhrase(4670);
  public static final int ENROLL_FIRST_TIME = 4671;
  public static final int LISTEN_BROADCAST_MSG = 4672;
  public static final FormattedPhrase WILL_REDIRECT_TO_AUDIO = new FormattedPhrase(4673);
  public static final int REQUIRED_REDIRECT_TO_AUDIO = 4674;
  /**
   * MESSAGE_SEVER_OFFLINE (4675) and MESSAGE_SERVER_OFFLINE (4591) differ by one letter and have
   * separate ids.
   */
  public static final int MESSAGE_SEVER_OFFLINE = 4675;
  public static final int REDIRECTED_FOR_OPTIONS = 4676;
  /**
   * Separate from MAILBOX_FULL at 4590.
   */
  public static final int MAILBOX_IS_FULL = 4677;
  public static final int MAILBOX_ALMOST_FULL = 4678;
  public static final int CANNOT_SEND = 4679;
  public static final int CANNOT_RECEIVE = 4680;
  public static final FormattedPhrase DELETE_FROM_INBOX = new FormattedPhrase(4681);
  public static final int EMPTY_DELETED_ITEMS = 4682;
  public static final int MUST_EMPTY_DELETED_ITEMS = 4683;
  public static final int EMPTYING_DELETED_ITEMS = 4684;
  public static final int GOING_AUDIO_VOICEMAIL = 4685;
  public static final int BROADCAST_MESSAGES = 4686;
  /**
   * Two plain ints here are followed by the FormattedPhrase FALLBACK_TO_LOCALE at 4689.
   */
  public static final int FALLBACK_TO_DEFAULT_LOCALE = 4687;
  public static final int FALLBACK_TO_PREVIOUS_LOCALE = 4688;
  public static final FormattedPhrase FALLBACK_TO_LOCALE = new FormattedPhrase(4689);
  public static final int REQUIRED_LOGIN_AGAIN = 4690;
  public static final int SHOW_SCREEN_TIPS = 4691;
  public static final int SAVING_CHANGES = 4692;
  public static final int DELETING_MESSAGES = 4693;
  public static final int CHECKING_ATTACHMENTS = 4694;
  public static final int MESSAGE_DELETED = 4695;
  public static final int FAILED_TO_DELETE_MESSAGE = 4696;
  public static final int MESSAGE_NOT_FOUND = 4697;
  public static final int RESTORE_USING_OPTIONS = 4698;
  public static final int MARKING_MESSAGE = 4699;
  public static final int PRESS_NEXT_TO_RECORD_SEND = 4700;
  public static final int TUI_KEYMAPPING_UNLOADED = 4701;
  public static final int ERROR_INIT_KEYMAPPING = 4702;
  public static final FormattedPhrase SPEED_INCREASED = new FormattedPhrase(4703);
  public static final FormattedPhrase SPEED_DECREASED = new FormattedPhrase(4704);
  public static final int UNABLE_CALLBACK = 4705;
  public static final int SAVING_LOCALIZATION_SETTING = 4706;
  /**
   * CHANGE_SPEED_LIN1 is a FormattedPhrase while its neighbour CHANGE_SPEED_LINE2 is a plain int.
   */
  public static final FormattedPhrase CHANGE_SPEED_LIN1 = new FormattedPhrase(4707);
  public static final int CHANGE_SPEED_LINE2 = 4708;
  public static final int SEARCH_NUMBER = 4709;
  public static final int SEARCH_NAME = 4710;
  public static final FormattedPhrase VVM_TITLE = new FormattedPhrase(4711);
  public static final FormattedPhrase NUMBER_D_D = new FormattedPhrase(4712);
  public static final int NO_MESSAGES = 4713;
  public static final FormattedPhrase GET_PREVIOUS = new FormattedPhrase(4714);
  public static final FormattedPhrase GET_NEXT = new FormattedPhrase(4715);
    /**
     * The indent changes from here; it has no effect.
     */
    public static final int FASTER = 4716;
    public static final int SLOWER = 4717;
    public static final int SHOW = 4718;
    public static final int NO_DATE = 4719;
    public static final FormattedPhrase NEW_RECIPIENT_STATUS = new FormattedPhrase(4720);

    // new recipients status
    public static final int NEW_RECIPIENT_STATUS_ONE = 4721;


    /**
     * Separate from TODAY_AT (328) and TODAY_POSTFIX (4908).
     */
    public static final int TODAY = 4722;


    public static final int YESTERDAY = 4723;


    // Status
    public static final int MESSAGE_NOT_DELIVERED = 4724;
    /**
     * MESSAGE_DELIVERED and MESSAGE_HEARD are FormattedPhrase objects; MESSAGE_NOT_DELIVERED just
     * above is a plain int.
     */
    public static final FormattedPhrase MESSAGE_DELIVERED = new FormattedPhrase(4725);
    public static final FormattedPhrase MESSAGE_HEARD = new FormattedPhrase(4726);

    public static final int MESSAGE_SUBJECT = 4727;


    public static final int LOGIN_FAILED_TITLE = 4728;
    public static final int LOGIN_FAILED_INFO = 4729;


    public static final int LOGOUT_WARNING = 4730;


    public static final int DELETE_PROMPT_RECEIPT = 4731;
    public static final int PLEASE_WAIT = 4732;

    public static final int MESSAGE_DURATION_ERROR = 4733;

    public static final int SEARCH_BY_NAME_HELP = 4734;
    public static final int SEARCH_BY_NUMBER_HELP = 4735;

    /**
     * These three run 4736 to 4738.
     */
    public static final int MESSAGE_SENT_URGENT = 4736;
    public static final int MESSAGE_SENT_PRIVATE = 4737;
    public static final int MESSAGE_SENT_URGE = 4738;

    /**
     * The MSG_SENT_FAIL ids run 4739 to 4743.
     */
    public static final int MSG_SENT_FAIL_TITLE = 4739;
    public static final int MSG_SENT_FAIL_INFO = 4740;
    public static final int MSG_SENT_FAIL_DELETED = 4741;
    public static final int MSG_SENT_FAIL_MAILBOX_LIMIT_TITLE = 4742;
    public static final int MSG_SENT_FAIL_MAILBOX_LIMIT = 4743;

    public static final int REQUEST_HEARD = 4744;
    public static final int FORWARD_ORIGINAL = 4745;

    public static final int RECEIPT_DELETED = 4746;
    public static final int FAILED_TO_DELETE_RECEIPT = 4747;

    public static final int RECEIPT = 4748;

    /**
     * HEARD_TIME, DELIVERY_TIME and FAILURE_TIME take 4749 to 4751.
     */
    public static final int HEARD_TIME = 4749;

    public static final int DELIVERY_TIME = 4750;

    public static final int FAILURE_TIME = 4751;

    public static final FormattedPhrase NDR_MORE_NAMES = new FormattedPhrase(4752);

    public static final int DELIVERY_RECEIPT_MSG = 4753;

    public static final int HEARD_RECEIPT_MSG = 4754;

    /**
     * A FormattedPhrase, separate from the plain VVM_NDR ids at 4891 to 4907.
     */
    public static final FormattedPhrase UNKNOWN_NDR_CODE = new FormattedPhrase(4755);

    public static final int REASON = 4756;

    public static final int REPLY_PROMPT = 4757;

    public static final int INTRODUCTIN_RECORDED = 4758;

    public static final int PLAY_PAUSED = 4759;
    public static final int PLAYING_INTRO = 4760;

    public static final FormattedPhrase OPTIONS_S = new FormattedPhrase(4761);

    public static final int DIALING_PREFIX = 4762;
    public static final int PHONE_NUMBER = 4763;

    public static final int CALL_BACK = 4764;

    public static final FormattedPhrase PHONE_NUMBER_PERFIX = new FormattedPhrase(4765);
    public static final int NO_LINE_CALLBACK = 4766;


    /**
     * 4768 and 4769 are skipped after this id.
     */
    public static final int REDIRECT_AUDIO_VM = 4767;


    public static final int DAILY_SCHEDULE = 4770;


    /**
     * The filter phrases run 4771 to 4785.
     */
    public static final int ADD_NEW_FILTER = 4771;
    public static final int INCOMING_CALL_NOTIF = 4772;

    public static final int FILTER_LINE_SELECT_PROMPT = 4773;
    public static final int REQUIRED_FIELDS = 4774;
    public static final int FILTER_NAME_NOT_EMPTY = 4775;
    public static final int FILTER_LINE_NOT_SELECT = 4776;


    public static final int SAVE_ALERT = 4777;

    public static final int FILTER_SELECT_PROMPT = 4778;
    public static final int ON_ALL_LINES = 4779;

    public static final int AS_SET_BY_YOUR_ADMIN = 4780;

    public static final int MAXIMUM_LIMIT_REACHED = 4781;
    public static final int CREATE_NEW_DELETE_OLD_FILTER = 4782;

    public static final int DELETE_FILTER_ALERT = 4783;
    public static final int DELETE_FILTER_TITLE = 4784;
    public static final int UNSELECT = 4785;

    /**
     * Bluetooth and HandsFreeUnit take 4786 and 4787; 4788 and 4789 are skipped.
     */
    public static final int Bluetooth = 4786;
    public static final int HandsFreeUnit = 4787;


    /**
     * FormattedPhrase objects at 4790 and 4791, separate from the plain ACCESSORY_DISCONNECTED
     * (1270) and ACCESSORY_SAFE_UNPLUG (1276).
     */
    public static final FormattedPhrase ACCESSORY_DISCONNECTED_S = new FormattedPhrase(4790);
    public static final FormattedPhrase ACCESSORY_SAFE_UNPLUG_S = new FormattedPhrase(4791);

    // the accessory has an unsupported backend release version
    public static final FormattedPhrase ACCESSORY_NOT_SUP_REL_S = new FormattedPhrase(4792);

    // accessory is disabled because user enabled privacy
    public static final FormattedPhrase ACCESSORY_DISABLED_S = new FormattedPhrase(4793);

    // the phone has an error with the accessory -- accessory is soft reset
    public static final FormattedPhrase ACCESSORY_ERROR_S = new FormattedPhrase(4794);

    // the accessory is updating the firmware and initializing, phone is backing off
    public static final FormattedPhrase ACC_DEV_INIT_S = new FormattedPhrase(4795);
    // Accessory is being updated, please wait.
    public static final FormattedPhrase ACC_DEV_UPG_S = new FormattedPhrase(4796);

    // Kelso is ready for phone to back on
    public static final FormattedPhrase ACC_DEV_READY_S = new FormattedPhrase(4797);

    // Phone switched from Kelso to Wireless handset
    public static final FormattedPhrase BTHDST_SWITCH_TXT_S = new FormattedPhrase(4798);

    // Phone switched from Kelso to Wireless handset temporarily. Manager enabled again in settings
    public static final FormattedPhrase ACCESSORY_ADMIN_DISABLED_S = new FormattedPhrase(4799);

    // "Wireless headset activated"
    public static final FormattedPhrase ACCESSORY_CONNECTED_S = new FormattedPhrase(4800);

    // "Annuciation when an acceosry is plugged in " & ACCESSORY & " connected"
    public static final FormattedPhrase ACCESSORY_ADDED_S = new FormattedPhrase(4801);

    /**
     * INCOMING_CALL is a plain int; INCOMING_CALL_ON and REVERTING_CALL_ON just below are
     * FormattedPhrase objects.
     */
    public static final int INCOMING_CALL = 4804;
    public static final FormattedPhrase INCOMING_CALL_ON = new FormattedPhrase(4805);
    public static final FormattedPhrase REVERTING_CALL_ON = new FormattedPhrase(4806);

    /**
     * These four run 4810 to 4813.
     */
    public static final int ACCESSORY_MAX_KEM = 4810;
    public static final int KEM_UDI = 4811;
    public static final int ACC_CC_OOS = 4812;
    public static final int INSERVICE = 4813;

    // Kelso backend out-of-service.
    public static final int OOS = 4814;



    // <envelope line="FROM" />" KEM
    public static final int KEM = 4816;

    // &FROM; KEM_D %button_add%
    public static final FormattedPhrase KEM_D = new FormattedPhrase(4817);


    //	 KEM type not setup
    public static final int KEM_TYPE_NOT_SETUP = 4818;

    //---------------------------WLAN-----------------------------------

    // WIFI_CLIENT_SETUP = "Wifi client setup"
    public static final int WIFI_CLIENT_SETUP = 4850;

    // WLAN_SIGN_IN_ACCESS = "<envelope line="WLAN_NAME" /> Sign in for full access"
    public static final int WLAN_SIGN_IN_ACCESS = 4851;

    // WLAN_WEP_KEY = "WEP key"
    public static final int WLAN_WEP_KEY = 4852;

    // WLAN_USER_ID = "User ID"
    public static final int WLAN_USER_ID = 4853;

    // WLAN_FREQ_BAND = "Frequency band"
    public static final int WLAN_FREQ_BAND = 4854;

    // WLAN_WEP_KEY_ALERT = "Incorrect key for WEP security mode."
    public static final int WLAN_WEP_KEY_ALERT = 4855;

    // WLAN_PSK_ALERT = "PSK requires ASCII characters"
    public static final int WLAN_PSK_ALERT = 4856;

    // WLAN_USER_ID_ALERT = "User ID must be 1 to 32 characters long."
    public static final int WLAN_USER_ID_ALERT = 4857;

    // WLAN_PASSWD_ALERT = "Password must be 1 to 63 characters long."
    public static final int WLAN_PASSWD_ALERT = 4858;

    // HOTSPOT = "Hotspot",
    public static final int HOTSPOT = 4859;

    // HOTSPOT_SETUP = "Hotspot setup",
    public static final int HOTSPOT_SETUP = 4860;

    // HOTSPOT_NAME = "Name",
    public static final int HOTSPOT_NAME = 4861;

    // HOTSPOT_AUTH_METHOD = "Authentication method",
    public static final int HOTSPOT_AUTH_METHOD = 4862;

    // HOTSPOT_PSK_PHRASE = "PSK Pharse"
    public static final int HOTSPOT_PSK_PHRASE = 4863;

    // HOTSPOT_EAP_SERVER = "EAP server",
    public static final int HOTSPOT_EAP_SERVER = 4864;

    // HOTSPOT_EAP_SERV_PORT = "EAP port",
    public static final int HOTSPOT_EAP_SERV_PORT = 4865;

    // HOTSPOT_EAP_SERV_SECRT = "EAP secret",
    public static final int HOTSPOT_EAP_SERV_SECRT = 4866;

    // HOTSPOT_ETH_ALERT = "Disconnect Ethernet net to activate hotspot",
    public static final int HOTSPOT_ETH_ALERT = 4867;


    // FREQUENCY_BAND = "Band: <selected band>",
    public static final int FREQUENCY_BAND = 4870;

    // NO_WLAN_BAND_WIDTH = "This phone doesn't support bonded channels",
    public static final int NO_WLAN_BAND_WIDTH = 4871;

    //---------------------------Bluetooth-----------------------------------

    // BTPBAP = "Bluetooth personal address book",
    public static final int BTPBAP_HOME = 4880;
    /**
     * The address-book labels continue from BTPBAP_HOME at 4880 through 4884; BTPBAP_OTHER is
     * apart at 4930.
     */
    public static final int BTPBAP_WORK = 4881;
    public static final int BTPBAP_CELL = 4882;
    public static final int BTPBAP_HOME_EMAIL = 4883;
    public static final int BTPBAP_WORK_EMAIL = 4884;
    public static final int BTCONNECTEDTO = 4885;
    public static final int BTCONNECTINGTO = 4886;
    public static final int BTPHONEBOOKACCESS = 4887;
    public static final int BTSYNCCONTACTSTODESKPHONE = 4888;
    public static final int RENAME_YOUR_PHONE = 4889;
    public static final int RECENTS_UPPERCASE = 4890;

    //---------------------------VVM -----------------------------------

    public static final int VVM_NDR_2_0_0 = 4891;
    /**
     * The digits in these names are not the values: the ids rise by one in declaration order from
     * 4891 to 4907, whatever the digits say.
     */
    public static final int VVM_NDR_2_0_10 = 4892;
    public static final int VVM_NDR_2_3_10 = 4893;
    public static final int VVM_NDR_5_4_6 = 4894;
    public static final int VVM_NDR_5_3_10 = 4895;
    public static final int VVM_NDR_5_7_3 = 4896;
    public static final int VVM_NDR_5_7_1 = 4897;
    public static final int VVM_NDR_5_6_5 = 4898;
    public static final int VVM_NDR_5_1_0 = 4899;
    public static final int VVM_NDR_5_4_4 = 4900;
    public static final int VVM_NDR_5_7_2 = 4901;
    public static final int VVM_NDR_5_2_0 = 4902;
    public static final int VVM_NDR_5_1_1 = 4903;
    public static final int VVM_NDR_4_3_2 = 4904;
    public static final int VVM_NDR_4_2_4 = 4905;
    public static final int VVM_NDR_4_2_2 = 4906;
    public static final int VVM_NDR_4_2_1 = 4907;

    /**
     * Two FormattedPhrase objects at 4908 and 4909.
     */
    public static final FormattedPhrase TODAY_POSTFIX = new FormattedPhrase(4908);
    public static final FormattedPhrase YESTERDAY_POSTFIX = new FormattedPhrase(4909);

    public static final int SYNC_CONTACTS = 4910;
    public static final int STORE_CONTACTS_MESSAGE = 4911;
    public static final int DELETE_CONTACTS_MESSAGE = 4912;
    public static final FormattedPhrase MAKE_SURE_CODE = new FormattedPhrase(4913);
    public static final int CONNECTING_ELIDE = 4914;

    public static final int FIND_NEW_DEVICE = 4915;
    public static final int BLUETOOTH_DISABLED_MESSAGE = 4916;
    public static final int DISCOVERABLE_NOTICE = 4917;

    /**
     * Separate from CONNECT_FAIL_MSG at 1309.
     */
    public static final FormattedPhrase CONNECT_FAILED = new FormattedPhrase(4918);
    public static final FormattedPhrase CONNECTED_MESSAGE = new FormattedPhrase(4919);
    public static final int CONNECTED_STATUS = 4920;
    public static final int PAIRED_DEVICE = 4921;

    public static final int WLAN_SETUP = 4922;

    public static final int WLAN_IPV6_SETUP = 4923;

    public static final int CALLHISTORY_MULTILEG = 4924;

    public static final int CONTACT_DETAILS = 4925;

    public static final FormattedPhrase PBAP_REPLACE_NOTICE = new FormattedPhrase(4926);

    public static final int CONTACTS_ACCESS = 4927;

    /**
     * 4928 and 4929 are skipped before this id.
     */
    public static final int BTPBAP_OTHER = 4930;

    /**
     * These three run 4931 to 4933.
     */
    public static final int WLAN_AP_INFO_htMcs = 4931;
    public static final int WLAN_AP_INFO_vhtTxMcs = 4932;
    public static final int WLAN_AP_INFO_vhtRxMcs = 4933;

    // HFUCALL_NOTANSWERED_BYBTHEADSET = "Phone call not answered by Bluetooth headset"
    public static final int HFUCALL_NOTANSWERED_BYBTHEADSET = 4934;

    // MERGE = "Merge Calls"
    public static final int MERGE = 4935;

    //---------------------------Unprovision------------------------------
    // UNPROVISION = "Unprovision",
    public static final int UNPROVISION = 4936;

    //---------------------------UPGRADE REJECT------------------------------
    public static final int UPGRADE_REJECT = 4973;

    //---------------------------Certificate-----------------------------------

    public static final int CERTIFICATES = 4939;
    public static final int SYSTEM = 4940;
    /**
     * T_4941 at the end of the class is set to this constant.
     */
    public static final int RESTART = 4941;
    public static final int PHONE_RESTART = 4942;
    /**
     * The certificate field labels run 4943 to 4947.
     */
    public static final int CERT_TYPE = 4943;
    public static final int CERT_COMMON_NAME = 4944;
    public static final int CERT_ISSUER_NAME = 4945;
    public static final int CERT_VALID_FROM = 4946;
    public static final int CERT_VALID_TO = 4947;
    public static final int MANUFACTURING_ISSUED = 4948;
    public static final int MANUFACTURING_CA = 4949;
    public static final int MANUFACTURING_ROOT_CA = 4950;
    public static final int EXPORT = 4951;
    public static final int INSTALL = 4952;
    public static final int USER_INSTALLED = 4953;
    public static final int AUTH_SERVER_CA = 4954;
    public static final int SELECT_USER_CERT_TO_UPLOAD = 4955;
    public static final int SELECT_SERVER_CERT_TO_UPLOAD = 4956;
    public static final int UPLOAD = 4957;
    public static final int USER_CERT_HAS_BEEN_UPDATED = 4958;
    public static final int SERVER_CERT_HAS_BEEN_UPDATED = 4959;
    /**
     * Three FormattedPhrase objects at 4960 to 4962.
     */
    public static final FormattedPhrase FAILED_TO_UPLOAD = new FormattedPhrase(4960);
    public static final FormattedPhrase FAILED_TO_VERIFY = new FormattedPhrase(4961);
    public static final FormattedPhrase FAILED_TO_ENCRYPT = new FormattedPhrase(4962);
    public static final int PROMPT_TO_RESTART = 4963;
    /**
     * A FormattedPhrase; PROMPT_TO_RESTART just above is a plain int.
     */
    public static final FormattedPhrase CONFIRM_TO_RESTART = new FormattedPhrase(4964);
    public static final int EXTRACT_PASSWORD = 4965;
    public static final int RESTART_NOTE = 4966;

    // WLAN SCEP
    public static final int WLAN_SCEP_GETCA_SUCCESS = 4967;
    /**
     * These eight run 4968 to 4975 as success and failure pairs.
     */
    public static final int WLAN_SCEP_GETCA_FAILURE = 4968;
    public static final int WLAN_SCEP_FINGERPRINT_MISMATCH = 4969;
    public static final int WLAN_SCEP_ENROLL_SUCCESS = 4970;
    public static final int WLAN_SCEP_ENROLL_FAILURE = 4971;
    public static final int WLAN_SCEP_ROOTCA_RENEW_SUCCESS = 4972;
    public static final int WLAN_SCEP_ROOTCA_RENEW_FAILURE = 4973;
    public static final int WLAN_SCEP_USERCERT_RENEW_SUCCESS = 4974;
    public static final int WLAN_SCEP_USERCERT_RENEW_FAILURE = 4975;

    //---------------------------Network setting-----------------------------------

    // NETWORK_CONNECTION_ERROR = "Network connection error",
    public static final int NETWORK_CONNECTION_ERROR = 4976;

    // AP_BANDWIDTH_EXHAUSTED = "Unable to connect, bandwidth exhausted at access point",
    public static final int AP_BANDWIDTH_EXHAUSTED = 4977;
    //---------------------------Generic Access Descriptor-----------------------------------

    public static final int MAXCALLREACHED = 4982;
    /**
     * Follows MAXCALLREACHED at 4982.
     */
    public static final int CHOOSEONETOEND = 4983;

    //---------------------------Service Mode-----------------------------------

    public static final int SERVICE_MODE = 4990;

    /**
     * Purpose: Use to display CUCM service mode in UI Settings.
     * English: See localeMap.
     */
    public static final int SERVICE_MODE_SETTINGS              = SERVICE_MODE;


    /**
     * Purpose: Use to display CUCM service mode in UI Service Settings
     * English: See localeMap.
     */
    public static final int SERVICE_MODE_ON_PREMISE = 4991;

    /**
     * Purpose: Use to display "On Premise (CUCM)" in UI Service Settings
     * English: See localeMap.
     */
    public static final int SERVICE_MODE_ON_CUCM = 4991;

    /**
     * Purpose: Use to display "On Premise (VPN)" in UI Service Settings
     * English: See localeMap.
     */
    public static final int SERVICE_MODE_VPN = 1133;

    /**
     * Purpose: Use to display Cisco Expressway mode in UI Service Settings.
     * English: Cisco Expressway.
     */
    public static final int SERVICE_MODE_COLLABORATION_EDGE = 4992;

    /**
     * Purpose: Use to display Cisco Webex mode in UI Service Settings
     * English: Webex.
     */
    public static final int SQUARED_UC = 4993;
    /**
     * This stretch reuses numbers: SERVICE_MODE_SETTINGS equals SERVICE_MODE, the two on-premise
     * names share 4991, SERVICE_MODE_VPN is 1133 and SERVICE_MODE_UNKNOWN is 879. STATE_CONNECTING
     * and STATE_CONNECTED read EDGE_CONNECTING and EDGE_CONNECTED, which are declared later. Java
     * allows that forward reference only through the PhraseTags. prefix, and since those are
     * constant variables the values come out as 720 and 1138, not 0.
     */
    public static final int SERVICE_MODE_SQUARED_UC = 4993;

    /**
     * Purpose: Use to display unknown service mode in UI Service Settings
     * English: Unknown
     */
    public static final int SERVICE_MODE_UNKNOWN = 879;

    /**
     * Purpose: Use to display service state in UI.
     * English: State
     */
    public static final int SERVICE_STATE = 4994;

    /**
     * Purpose: Use to display collaboration edge service state in UI
     * English: Not Connected.
     */
    public static final int STATE_IDLE = 4995;

    /**
     * Purpose: Use to display collaboration edge service state in UI
     * English: Connecting.
     */
    public static final int STATE_COLLECTING = 4996;

    /**
     * Purpose: Use to display collaboration edge service state in UI
     * English: Connect failed, retry?.
     */
    public static final int STATE_COLLECTING_FAILED = 4997;

    /**
     * Purpose: Use to display collaboration edge service state in UI
     * English: Connected.
     */
    public static final int STATE_COLLECTED = 4998;

    /**
     * Purpose: Use to display collaboration service state in UI
     * English: Connecting.
     */
    public static final int STATE_CONNECTING = PhraseTags.EDGE_CONNECTING;

    /**
     * Purpose: Use to display collaboration service state in UI
     * English: Failed.
     */
    public static final int STATE_CONNECTING_FAILED = 1308;

    /**
     * Purpose: Use to display collaboration service state in UI
     * English: Connected.
     */
    public static final int STATE_CONNECTED = PhraseTags.EDGE_CONNECTED;

    /**
     * Purpose: Use to display collaboration service start upload logs
     */
    public static final int STATE_UPLOADING = 4999;

    /**
     * Purpose: Use to display collaboration service state in UI
     * English: Failed.
     */
    public static final int STATE_UPLOADING_FAILED = 5000;

    /**
     * Purpose: Use to display collaboration service state in UI
     * English: Uploaded.
     */
    public static final int STATE_UPLOADED = 5001;
    //---------------------------ESTABLISH collaboration EDGE CONNECTION-----------------------------------

    /**
     * Purpose: Use to display cisco expressway service name in UI Greeting screen and Reset alert
     * English: Cisco Expressway Service
     */
    public static final int SERVICE_NAME = 5002;

    /**
     * These three run 5003 to 5005.
     */
    public static final int AUTO_CONNECT_TO_ENTERPRISE_UC = 5003;
    public static final int REMOTE_CONNECT_TO_ENTERPRISE_UC = 5004;
    public static final int CONNECT_TO_SQUARED_CLOUD_SERVICE = 5005;

    /**
     * Activation code.
     */
    public static final int ACTIVATION_CODE = 5006;

    /**
     * Purpose: Use to notify user to input manually.
     * English: Connecting to Cisco Webex and there is a firewall setting may be required...
     */
    public static final int CONNECTING_TO_SQUARED_UC = 5008;

    /**
     * Purpose: Use to alert that profile is in conflict with current locale.
     * English: Reset alert
     */
    public static final int CHECKINFO_AND_RETRY = 5009;

    /**
     * Purpose: Use to show Hower message when locale change.
     * English: reset change network locale for collaboration edge.
     */
    public static final int LOCALE_CHANGED_RESET = 5010;

    /**
     * Purpose: Use to display failure of collaboration edge TFTP in Homescreen.
     * English: Connection Failed.
     */
    public static final int EDGE_FAILED = 724;

    /**
     * Purpose: Use to display attempt for collaboration edge connection in UI Homescreen.
     * English: Connecting.
     */
    public static final int EDGE_CONNECTING = 720;

    /**
     * Purpose: Use to display connection of collaboration edge TFTP in UI Homescreen.
     * English: Connected (with Cisco Expressway Service).
     */
    public static final int EDGE_CONNECTED = 1138;

    /**
     * Purpose: Use to display Description of failure of collaboration edge TFTP in UI Homescreen.
     * English: Connection failed.
     */
    public static final int EDGE_FAILED_DECRIPTION = 5014;

    /**
     * Purpose: Use to display process of connection of collaboration edge TFTP in UI Homescreen.
     * English: Connecting with Cisco Expressway Service...
     */
    public static final int EDGE_CONNECTING_DECRIPTION = 5015;

    /**
     * Purpose: Use to display process of connection of collaboration edge TFTP in UI Homescreen.
     * English: Connected with Cisco Expressway Service.
     */
    public static final int EDGE_CONNECTED_DECRIPTION = 5016;

    /**
     * Purpose: Use to display alert when user try to turn off collaboration edge service mode
     *          while calling on Cisco Webex.
     * English: Connecting to Cisco Webex.
     */
    public static final int ALERT_TRY_EDGE_HURON_MODE = 5017;

    /**
     * Purpose: Use to display alert when user try to turn off collaboration edge service mode
     *          while calling on Cisco Expressway Service.
     * English: Connected with Cisco Expressway Service.
     */
    public static final int ALERT_TRY_CUCM_MODE = 5018;

    /**
     * Purpose: Use to display message for collaboration edge TFTP changed when user try to
     *          disable.
     * English: Action required.
     */
    public static final int TFTP_CHANGED = 5019;

    //---------------------------PROBLEM REPORTING-----------------------------------
    /**
     * Purpose: Use as title of problem reporting.
     */
    public static final int REPORT_PROBLEM = 5020;

    /**
     * Purpose: Use to allow user select problem date.
     * English: Date of Problem
     */
    public static final int DATE_OF_PROBLEM = 5021;

    /**
     * Purpose: Use to allow user select time of date.
     * English: Time of Problem
     */
    public static final int TIME_OF_PROBLEM = 5022;

    /**
     * Purpose: Use to describe problem occurring on phone.
     * English: Problem Description
     */
    public static final int PROBLEM_DESCRIPTION = 5023;

    /**
     * Purpose: Use to alert missing selection of problem menu.
     * English: Please select one problem.
     */
    public static final int PROBLEM_PLEASE_SELECT = 5024;

    /**
     * Purpose: Use to show prompt alert when day is out of range.
     * English: Please enter a valid Date.
     */
    public static final int ENTER_VALID_DATE = 5025;

    /**
     * Purpose: Use to show prompt alert when hour is out of range
     *          or minute is out range.
     * English: Please enter a valid Time.
     */
    public static final int ENTER_VALID_TIME = 5026;

    /**
     * Purpose: Use to use in title of problem reporting tool.
     * English: Problem Reporting Tool
     */
    public static final int PROBLEM_REPORTING_TOOL = 5027;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Phone hangs or suddenly reboots
     */
    public static final int PRT_HANG_REBOOT = 5028;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Network failure
     */
    public static final int PRT_NETWORK_FAILURE = 5029;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Registration failure
     */
    public static final int PRT_REGISTRATION_FAILURE = 5030;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Place call failed
     */
    public static final int PRT_PLACECALL_FAILED = 5031;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Answer incoming call failed
     */
    public static final int PRT_ANSWER_FAILED = 5032;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Call features (hold/conference/transfer) don't work
     */
    public static final int PRT_CALLFEATURES_DONT_WORD = 5033;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Bad quality audio
     */
    public static final int PRT_BAD_AUDIO = 5034;

    /**
     * Purpose: Use to show problem selection menu.
     * English: One way audio
     */
    public static final int PRT_ONE_WAY_AUDIO = 5035;

    /**
     * Purpose: Use to show problem selection menu.
     * English: No audio
     */
    public static final int PRT_NO_AUDIO = 5036;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Slow UI response
     */
    public static final int PRT_SLOW_UI_RESPONSE = 5037;

    /**
     * Purpose: Use to show problem selection menu.
     * English: UI display error
     */
    public static final int PRT_UI_DISPLAY_ERROR = 5038;

    /**
     * PRT_OTHERS just below is also 5039, so both names yield the same text.
     */
    public static final int OTHER = 5039;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Others
     */
    public static final int PRT_OTHERS = 5039;

    /**
     * Purpose: Use to show message before upload PRT logs.
     *          This string neet to include a white space.
     * English: Submitting problem report. Please
     */
    public static final int SUBMITTING_PROBLEM = 5040;

    /**
     * Purpose: Use to show message after upload PRT logs.
     * English: Gathering logs ...
     */
    public static final int GATHERING_LOGS = 5041;

    /**
     * Purpose: Use to show message after submit problem report.
     *          This string neet to include a white space.
     * English: Problem report has been submitted.
     */
    public static final int PROBLEM_SUBMITTED = 5042;

    /**
     * Purpose: Use to show message after upload successfully.
     *          This string neet to include a parmeter
     * English: Data successfully uploaded by %PARM1%.
     */
    public static final FormattedPhrase DATA_UPLOADED_SUCCESSFULLY = new FormattedPhrase(5043);

    /**
     * Purpose: Use to show message when upload with error.
     *          This string neet to include a parmeter.
     * English: Problem Report failed to upload by %PARM1%.
     */
    public static final FormattedPhrase UPLOAD_Error = new FormattedPhrase(5044);

    /**
     * A FormattedPhrase at 5045, after DATA_UPLOADED_SUCCESSFULLY (5043) and UPLOAD_Error (5044).
     */
    public static final FormattedPhrase DATA_UPLOADED_FAIL = new FormattedPhrase(5045);

    /**
     * Purpose: Use to let user know that the PRT has a upload request in queue.
     * English: Another problem report is still in progress...
     */
    public static final int PRT_IS_PENDING = 5046;

    // On Alert.	Generic Alert
    public static final int ALERT = 5047;

    /**
     * Purpose: Use to show message after starting collect logs.
     * English: Collecting Credentials.
     */
    public static final int STATE_COLLECTING_CREDENTIALS = 5048;

    /**
     * Purpose: Use to show message after collecting logs.
     * English: Uploading Data.
     */
    public static final int UPLOADING_DATA = 5049;

    /**
     * Purpose: Use to display in hub
     * English: Expressway server
     */
    public static final int EXPRESSWAY_SERVER = 5050;

    /**
     * Purpose: Use to display in hub
     * English: Collaboration Edge
     */
    public static final int COLLABORATION_EDGE = 5051;

    /**
     * Purpose: Use to show message when upload PRT logs but debugsh running.
     * English: You cant upload logs because there is already a request processed.
     */
    public static final int DEBGUSH_IS_RUNNING = 5052;

    /**
     * EDGE_BYPASS_TFTP_TOAST_TITLE and _CONTENT (5053, 5054) are separate from
     * EDGE_BYPASS_TFTP_ALERT_TITLE and _CONTENT (5095, 5096).
     */
    public static final int EDGE_BYPASS_TFTP_TOAST_TITLE = 5053;

    public static final int EDGE_BYPASS_TFTP_TOAST_CONTENT = 5054;

    /**
     * EDGE_RESET_SERVICE_MODE and EDGE_RESET_SERVICE_MODE_ALERT_TITLE both hold 5055 and yield the
     * same text.
     */
    public static final int EDGE_RESET_SERVICE_MODE = 5055;
    public static final int EDGE_RESET_SERVICE_MODE_ALERT_TITLE = 5055;
    public static final int EDGE_RESET_SERVICE_MODE_ALERT_CONTENT = 5056;

    public static final int EDGE_CONNECTED_TO_SQUARED_UC = 5057;

    //---------------------------Video-----------------------------------------
    // Video Apply Changes
    public static final int VIDEO_CALLING_DISABLED = 5060;  // the <envelope data="FEATURE_NAME" /> feature is disabled.
    /**
     * Separate from SELFVIEW at 8071.
     */
    public static final int SELFVIEW_NOT_AVAILABLE = 5061;  // Self view not available when video calling is disabled.

    //---------------------------Video Settings--------------------------------
    public static final int SHUTTER_CLOSED = 5062;          // Shutter Closed
    public static final int BANDWIDTH = 5063;               // Bandwidth
    public static final int EXPOSURE = 5064;                // Exposure
    public static final int VIDEO_THROUGH_COMPUTER = 5065;  // Video thru Computer
    public static final int AUTO = 5066;                    // Auto
    /**
     * MBPS and KBPS are FormattedPhrase objects at 5067 and 5068.
     */
    public static final FormattedPhrase MBPS  = new FormattedPhrase(5067);  // %PARM1% Mbps
    public static final FormattedPhrase KBPS  = new FormattedPhrase(5068);  // %PARM1% kbps
    public static final int VIDEO_THROUGH_COMPUTER_ON = 5069; // Turn Video through Computer on
    /**
     * Separate from VIDEO_CAPABILITY_ENABLED at 681.
     */
    public static final int VIDEO_CAPABILITY_ENABLE = 5070;
    public static final int VIDEO_CAPABILITY_DISABLE = 5071;
    public static final int VIDEO = 5072;

    public static final int CAMERA_UPGRADING = 5073;
    public static final int CAMERA_UNAVAILABLE = 5074;

    //---------------------------Collabration Edge Greeting -------------------------------------
    public static final int GREETING_WELCOME = 5080;
    public static final int ENTER_AUTOMATICLLY_DESCRIPTION = 5081;
    public static final int ENTER_MANUALLY_DESCRIPTION = 5082;
    public static final int ENTER_AUTOMATICLLY_REMINDER = 5083;
    public static final int SK_ENTER_MANUALLY = 5084;
    public static final int PHONE_NOT_REGISTERED = 5085;
    public static final int PROMPT_TO_BYPASS_TFTP = 5086;
    public static final int DETECTING_NETWORK = 5087;

    //---------------------------Collabration Edge Log in Process -------------------------------

    public static final int HURON_ERROR_MSG_UNKNOWN = 5088;
    /**
     * HURON_ERROR_MSG_TLS_AUTH is 5089, the same value that ACT_GDS_ATLS_AUTH_ERROR later writes
     * as 0x13e1.
     */
    public static final int HURON_ERROR_MSG_TLS_AUTH = 5089;
    public static final int HURON_ERROR_MSG_NETWORK = 5090;
    public static final int HURON_ERROR_MSG_INTERNAL = 5091 ;
    public static final int HURON_ERROR_MSG_VALIDATION = 5092;
    /**
     * Separate from ErrorUpdatingUserLocale at 607.
     */
    public static final int ErrorUpdatingNetworkLocale = 5093;
    public static final int EDGE_ERROR_MSG_INVALID_SERVICE_DOMAIN_OR_ACTIVATION_CODE = 5094;
    /**
     * Wraps the id declared on the line above, so its value 5094 is already set when this object
     * is built during class initialization.
     */
    public static final FormattedPhrase EDGE_ERROR_MSG_INVALID_VALUE = new FormattedPhrase(
            EDGE_ERROR_MSG_INVALID_SERVICE_DOMAIN_OR_ACTIVATION_CODE);
    public static final int EDGE_BYPASS_TFTP_ALERT_TITLE = 5095;
    public static final int EDGE_BYPASS_TFTP_ALERT_CONTENT = 5096;
    public static final int PROMPT_TO_OPEN_SHUTTER = 5097;


    //---------------------------Reset Cause------------------------------
    public static final int RESET_CAUSE_IMAGE_UPGRADE = 5098;
    /**
     * 5229 and 5230 below are declared ahead of 5099, out of numeric order.
     */
    public static final int RESET_CAUSE_FIPS_MODE_CHANGED = 5229;

    //---------------------------Registration Fail Case------------------------------
    public static final int REG_FAIL_CAUSE_CERT_KEY_SIZE_SMALL = 5230;

    public static final int EDGE_QR_CODE_SCAN_SUCCESS = 5099;

    //---------------------------Date, Time Setting-----------------------------------
    public static final int DATE_TIME_INVALID = 5100;       // Date and time invalid. Please check the date and/or time.

    /**
     * The date and time settings labels run 5101 to 5108.
     */
    public static final int DATE_TIME_SETTINGS = 5101;
    public static final int DATE_TIME = 5102;
    public static final int DATE_TIME_CURRENT = 5103;
    public static final int DATE_TIME_NOTE = 5104;
    public static final int DATE_TIME_LOCAL = 5105;
    public static final int DATE_TIME_LOCAL_SET = 5106;
    public static final int DATE_TIME_SPECIFY = 5107;
    public static final int DATE_TIME_SPECIFY_SET = 5108;

    //---------------------------Webex------------------------------------------------
    public static final FormattedPhrase USR_SIGNED_IN_AS = new FormattedPhrase(5109);
    /**
     * A FormattedPhrase; the sign-in ids that follow run 5111 to 5116.
     */
    public static final FormattedPhrase USR_SIGN_IN_SUCCESS = new FormattedPhrase(5110);
    public static final int USR_SIGNED_IN = 5111;
    public static final int USR_SIGN_IN_FAILURE = 5112;
    public static final int USR_SIGN_OUT_SUCCESS = 5113;
    public static final int USR_SIGN_IN_TITLE = 5114;
	/**
	 * The tab layout from here on has no effect on the values.
	 */
	public static final int USR_SIGN_OUT_TITLE					=5115;
	public static final int CSRF_VALIDATION_FAILURE             =5116;
	
	/**
	 * The CE_ERROR ids run 5120 to 5125; ACTIVATION_ERROR_MSG_UNKNOWN (0x1400) and several
	 * activation ids (0x1402) reuse 5120 and 5122.
	 */
	public static final int CE_ERROR_MSG_UNKNOWN			    = 5120;
	public static final int CE_ERROR_MSG_TLS_AUTH			    = 5121;
	public static final int CE_ERROR_MSG_NETWORK			    = 5122;
	public static final int CE_ERROR_MSG_INTERNAL			    = 5123;	
	public static final int CE_ERROR_DNS_RESOLUTION_FAILURE		= 5124;
	public static final int CE_ERROR_CREDENTIALS_IS_WRONG		= 5125;
	/**
	 * Hex literals start here: 0x1406 is 5126, one past CE_ERROR_CREDENTIALS_IS_WRONG at 5125.
	 */
	public static final int USR_SIGN_IN_BLOCKED_TITLE           = 0x1406;
	public static final int USR_SIGN_IN_BLOCKED                 = 0x1407;
	/**
	 * 0x1408 is 5128, and the decimal 5129 on the next line continues the same run across the
	 * change of notation.
	 */
	public static final int FEATURE_UNAVAILABLE_FOR_TEMP        = 0x1408; 
	public static final int WLAN_NO_USER_CERT_TXT				= 5129;
	public static final int WLAN_NO_ROOT_CERT_TXT				= 5130;
    /**
     * 0x140b is 5131, following 5130 above.
     */
    public static final int SERVICE_INTERRUPTION                = 0x140b;
	/**
	 * 0x12fd is 4861; WLAN_SCAN_SSID_MENU_ITEM_LABEL below uses the same literal and yields the
	 * same text.
	 */
	public static final int WLAN_SSID_LIST_WINDOW_TITLE         = 0x12fd;

	// Hotspot SSID
	public static final int WLAN_SCAN_SSID_MENU_ITEM_LABEL      = 0x12fd;
	/**
	 * 0x13af is 4783.
	 */
	public static final int WLAN_SCAN_SSID_OTHER_SOFTKEY_LABEL  = 0x13af;
	/**
	 * WLAN_EX_FREQUENCY (3851) and WLAN_SECURITY_MODE_EAP_AUTO (3706) sit well below the numbers
	 * around them.
	 */
	public static final int WLAN_EX_FREQUENCY = 3851;

	public static final int WLAN_SECURITY_MODE_EAP_AUTO         = 3706;
	/**
	 * 0x1450 is 5200 and 0x1451 is 5201; the decimal 5202 and 5203 that follow continue the run.
	 */
	public static final int WLAN_SSID_NOTE_SECURITY_MODE_EAP    = 0x1450;
	public static final int WLAN_EAP_TLS_USER_CERTIFICATE_TYPE  = 0x1451;
	public static final FormattedPhrase WLAN_ERROR_UNABLE_TO_JOIN_NETWORK = new FormattedPhrase(5202);
	public static final int WLAN_PSK_PASSPHRASE                 = 5203;
	/**
	 * ForwardTo (5204) and FWDTo (8357) are separate FormattedPhrase objects.
	 */
	public static final FormattedPhrase ForwardTo   			= new FormattedPhrase(5204);

	public static final int CONTACTS_SEARCH_HINT				= 5206;
	/**
	 * 0x1457 to 0x1459 are 5207 to 5209.
	 */
	public static final int REMOTE                              = 0x1457;
	public static final int NOW                                 = 0x1458;
	public static final int DELAY                               = 0x1459;

	/**
	 * A FormattedPhrase at 5210; the one-second form on 0x145b is a separate plain int at 5211.
	 */
	public static final FormattedPhrase DEVICE_WILL_RESTART_IN_SECONDS	= new FormattedPhrase(5210);

	/**
	 * 0x145b to 0x145d are 5211 to 5213, and the decimal 5214 continues the run.
	 */
	public static final int DEVICE_WILL_RESTART_IN_1_SECOND     = 0x145b;
	public static final int READY_TO_UPGRADE                    = 0x145c;
	public static final int READY_TO_RESTART                    = 0x145d;

	public static final int CONTACTS_QUERY_TOO_SHORT			= 5214;
	public static final int CONTACTS_SEARCH_UNKNOWN_ERROR       = 5215;		
	/**
	 * SEARCH_CONTACTS and MATCHING_CONTACTS are FormattedPhrase objects within the contact-search
	 * run 5214 to 5225.
	 */
	public static final FormattedPhrase SEARCH_CONTACTS			= new FormattedPhrase(5216);
	public static final int CONTACTS_LOADING_MORE_RESULTS		= 5217;
	public static final int VERIFY_NETWORK_CONNECTION			= 5218;
	public static final FormattedPhrase MATCHING_CONTACTS		= new FormattedPhrase(5219);
	public static final int INITIAL_CONTACTS_SEARCH_PROMPT	 	= 5220;
	public static final int CONTACTS_NO_SEARCH_RESULTS			= 5221;		
	public static final int CONTACTS_NO_NETWORK_ERROR			= 5222;		
	public static final int CONTACTS_TEMPORARY_ERROR			= 5223;
	public static final int CONTACTS_PERMANENT_ERROR			= 5224;
	public static final int CONTACTS_NO_DIALABLE_ENTRIES_ERROR	= 5225;
	/**
	 * 0x146a to 0x146c are 5226 to 5228.
	 */
	public static final int CONTACTS_SEARCHING                  = 0x146a;
    public static final int NO_IPADDR_FROM_DHCP                 = 0x146b;
    public static final int NETWORK_INFO                        = 0x146c;
    
	/**
	 * 0x146f is 5231.
	 */
	public static final int WLAN_INVALID_ERROR	 	            = 0x146f;


	/**
	 * 0x1471 to 0x147c are 5233 to 5244; HURON_ERROR_INVALID_TOKEN at 0x1479 (5241) sits among
	 * them.
	 */
	public static final int FAVORITES_NO_ENTRIES	 			= 0x1471;
	public static final int HEADER_BAR_DIRECTORY			    = 0x1472;
	public static final int FAVORITES_SAVED_SUCCESS	 			= 0x1473;
	public static final int FAVORITES_SAVED_FAILURE	 			= 0x1474;
	public static final int FAVORITES_SOFTKEY_ADD	 			= 0x1475;
	public static final int FAVORITES_SOFTKEY_REMOVE 			= 0x1476;
	public static final int FAVORITES_REMOVE_SUCCESS 			= 0x1477;
	public static final int FAVORITES_REMOVE_FAILURE 			= 0x1478;
	public static final int HURON_ERROR_INVALID_TOKEN           = 0x1479;
	public static final int FAVORITES_REMOVE_TITLE              = 0x147a;
	public static final int FAVORITES_REMOVE_Q1                 = 0x147b;
	public static final int FAVORITES_REMOVE_Q2                 = 0x147c;

    /**
     * 0x147d and 0x147e are 5245 and 5246.
     */
    public static final int HEADER_BAR_RECENTS                  = 0x147d;
    public static final int RECENTS_NO_ENTRIES                  = 0x147e;
    
	/**
	 * 0x147f is 5247; trailing spaces after the semicolon have no effect.
	 */
	public static final int MONTH_AND_DAY_FORMAT                = 0x147f;  

	public static final int CONTACTS_LOADING                    = 0x1480;
	
	/**
	 * 0x1481 is 5249; the other LastTime ids are in the 463 and 512 ranges.
	 */
	public static final int LastTimeResetReboot                 = 0x1481;
	
	/**
	 * 0x1483 to 0x148e are 5251 to 5262.
	 */
	public static final int MESSAGE                             = 0x1483;
    public static final int MESSAGE_SENT_TITLE                  = 0x1484;
    public static final int MESSAGE_CALL_LATER                  = 0x1485;
    public static final int SEND_MESSAGE                        = 0x1486;
    public static final int MESSAGE_SORRY_CANT_TALK             = 0x1487;
    public static final int MESSAGE_IN_MEETING                  = 0x1488;
    public static final int MESSAGE_SORRY_NO_TIME               = 0x1489;
    public static final int MESSAGE_CANT_TALK_IM                = 0x148a;
    /**
     * 0x148b is 5259; ACT_INTERNAL_ERROR_STATUS_MSG, ACT_GDS_INTERNAL_ERROR_STATUS_MSG and
     * ACT_GDS_HTTP_BAD_REQUEST_STATUS_MSG use the same literal and yield this text.
     */
    public static final int MESSAGE_ERROR_INTERNAL              = 0x148b;
    public static final int MESSAGE_ERROR_SENDING               = 0x148c;
    public static final int MESSAGE_ERROR_NOTSPARK              = 0x148d;
    public static final int MESSAGE_NOT_SENT                    = 0x148e;

    /**
     * 0x148f is 5263; ACT_CODE_CONSUMED uses the same literal.
     */
    public static final int HURON_CONFIG_CORRUPTED              = 0x148f;

    //ip paging
    public static final int HURON_PAGING_LIVE                   = 0x1490;
    /**
     * 0x1491 is 5265.
     */
    public static final int END_PAGE                            = 0x1491;
    
    // BGB
    public static final int BGB_JOIN_DURATION_STARTING_MINS = 0x1492;
    /**
     * 0x1493 is 5267; the BGB ids run on to 0x14ac, 5292.
     */
    public static final int BGB_JOIN_DURATION = 0x1493;
    public static final int BGB_JOIN_DURATION_STARTING_MIN = 0x1494;
    public static final int BGB_JOIN_DURATION_STARTED_HOURS = 0x1495;
    public static final int BGB_ORGANIZER = 0x1496;
    public static final int MEETINGS = 0x1497;
    public static final int DISMISS_SK = 0x1498;
    public static final int LEAVE_SK = 0x1499;
    public static final int LOBBY_SK = 0x149a;
    public static final int PARTICIPANTS = 0x149b;
    /**
     * MINUTE, HOUR and HOURS are 5276 to 5278, separate from MINUTES at 1221.
     */
    public static final int MINUTE = 0x149c;
    public static final int HOUR = 0x149d;
    public static final int HOURS = 0x149e;
    public static final int JOINING = 0x149f;
    public static final int BGB_NOT_STARTED = 0x14a0;
    public static final int BGB_LAST_PARTICIPANT = 0x14a1;
    public static final int BGB_LEAVE = 0x14a2;
    public static final int BGB_MEETING_TITLE = 0x14a3;
    public static final int BGB_MEETING_TIME = 0x14a4;
    public static final int BGB_AGENDA = 0x14a5;
    public static final int BGB_TIME_FRAME = 0x14a6;
    public static final int BGB_JOIN_IN_CALL = 0x14a7;
    public static final int BGB_TWO_UPCOMING_MEETINGS = 0x14a8;
    public static final int BGB_MULTIPLE_UPCOMING_MEETINGS = 0x14a9;
    public static final int BGB_ALERT_TITLE = 0x14aa;
    public static final int BGB_NOTIFICATION_ALERT_IN_CALL = 0x14ab;
    public static final int BGB_NOTIFICATION_ALERT_IN_MEETING = 0x14ac;

    /**
     * 0x14ad is 5293.
     */
    public static final int VOLUME = 0x14ad;
    public static final int SYSTEM_INFORMATION = 0x14ae;

    // Favorites
    public static final int NO_FAVORITES_HINT = 0x14af;

	// microphone
	public static final int WIRELESS_MICROPHONES = 0x14b0;
	/**
	 * 0x14b1 is 5297.
	 */
	public static final int WIRED_MICROPHONES = 0x14b1;
	/**
	 * FormattedPhrase takes a hex literal as readily as a decimal one; 0x14b2 is 5298.
	 */
	public static final FormattedPhrase MICROPHONE = new FormattedPhrase(0x14b2);
	public static final FormattedPhrase WIRED_MICROPHONE = new FormattedPhrase(0x14b3);
	public static final FormattedPhrase WIRED_MICROPHONE_STATUS = new FormattedPhrase(0x14b4);
	/**
	 * CONNECTED_L (5301) and DISCONNECTED_L (5302) are separate from CONNECTED (1138) and
	 * DISCONNECTED (900).
	 */
	public static final int CONNECTED_L = 0x14b5;
	public static final int DISCONNECTED_L = 0x14b6;
	public static final int BGB_MEETING_LIST_NO_MEETINGS_INFO = 0x14b7;
	public static final int BGB_LEAVE_FOR_CALL = 0x14b8;
    /**
     * 0x14b9 is 5305.
     */
    public static final int MEMORY_LEAK_REBOOT            = 0x14b9;

	// Wi-Fi
	public static final int WIFI_SCAN_LIST_TITLE = 0x14ba;
	public static final int WIFI_OTHER_TITLE = 0x14bb;

	/**
	 * 0x14bc is 5308; FROM_COLON at 0x1535 is separate.
	 */
	public static final FormattedPhrase TO_COLON              = new FormattedPhrase(0x14bc);

	public static final int MRA_ENTER_SERVICE_DOMAIN = 0x14bd;

	// BGB part 2
	public static final int BGB_JOIN_DURATION_STARTED_MINS = 0x14be;
	/**
	 * 0x14bf is 5311; the STARTED forms sit at 0x14be and 0x14bf, apart from the STARTING forms at
	 * 0x1492 and 0x1494.
	 */
	public static final int BGB_JOIN_DURATION_STARTED_MIN = 0x14bf;

	public static final int DASIY_CHAIN_MIC_WARN = 0x14c0;

	/**
	 * Seven FormattedPhrase objects at 0x14c1 to 0x14c7, that is 5313 to 5319.
	 */
	public static final FormattedPhrase	WIRELESS_MICROPHONE_STATUS =new FormattedPhrase(0x14c1);
	public static final FormattedPhrase	WIRELESS_MIC_BATTERY_NOTIFY_D =new FormattedPhrase(0x14c2);
	public static final FormattedPhrase	WIRELESS_MIC_BATTERY_LEVEL_D =new FormattedPhrase(0x14c3);
	public static final FormattedPhrase	WIRELESS_MIC_CHARGING_LEVEL_D =new FormattedPhrase(0x14c4);
	public static final FormattedPhrase	WIRELESS_MIC_D_PARING_INSTRUCTION =new FormattedPhrase(0x14c5);
	public static final FormattedPhrase	WIRELESS_MIC_D_PARING_TITLE =new FormattedPhrase(0x14c6);
	public static final FormattedPhrase	WIRELESS_MIC_D =new FormattedPhrase(0x14c7);

	/**
	 * 0x14c8 to 0x14d1 are 5320 to 5329.
	 */
	public static final int WIRELESS_MIC_BATTERY_BAD = 0x14c8;
	public static final int WIRELESS_MIC_DISCON_NOTIFY = 0x14c9;
	public static final int WIRELESS_MIC_WIRED_INUSE = 0x14ca;
	public static final int UPGRADING = 0x14cb;
    public static final int UPGRADING_NOTIFY = 0x14cc;
	public static final int RANGE = 0x14cd;
	public static final int UNPAIR = 0x14ce;
	public static final int UNPAIRED = 0x14cf;
	public static final int LOST_LINK = 0x14d0;
	public static final int WIRELESS_MIC_BATTERY_POOR_CONNECTION = 0x14d1;

	// HeadSet
	public static final int CISCO_HEADSET = 0x14d2;
	public static final int CISCO_HEADSET_SETTINGS = 0x14d3;
	public static final int CISCO_HEADSET_SPEAKER = 0x14d4;
	public static final int CISCO_HEADSET_MICROPHONE = 0x14d5;
	public static final int CISCO_HEADSET_QUALITY = 0x14d6;
	/**
	 * 0x14d7 is 5335.
	 */
	public static final int HEADSET_DETECTED = 0x14d7;
	public static final int UPGRADING_FIRMWARE = 0x14d8;
	/**
	 * SETUP_TIMEOUT_IN_SECONDS_PROMPT (FormattedPhrase, 0x14d9, 5337) and
	 * SETUP_TIMEOUT_IN_SECOND_PROMPT (int, 0x14e7, 5351) differ by one letter.
	 */
	public static final FormattedPhrase	SETUP_TIMEOUT_IN_SECONDS_PROMPT =new FormattedPhrase(0x14d9);
	public static final int TUNNING= 0x14da;
	public static final int QUALITY= 0x14db;
	public static final int SIDETONE= 0x14dc;
	public static final int TEST= 0x14dd;
	public static final int GAIN= 0x14de;
	public static final int ADJUST_AUDIO= 0x14df;
	public static final int ADJUST_MICROPHONE= 0x14e0;
	public static final int MICROPHONE_TEST= 0x14e1;
	public static final int WIDEBAND= 0x14e2;
	public static final int WARMER= 0x14e3;
	public static final int BRIGHTER= 0x14e4;
	public static final int SOFTER= 0x14e5;
	public static final int LOUDER= 0x14e6;
	public static final int SETUP_TIMEOUT_IN_SECOND_PROMPT= 0x14e7;
	public static final int SPEAK_TO_SEE_THE_INPUT_LEVEL= 0x14e8;

	/**
	 * 0x14e9 and 0x14ea (5353, 5354) are skipped; 0x14eb is 5355.
	 */
	public static final int POSTPONE= 0x14eb;
	public static final int UPGRADE= 0x14ec;

	public static final int HEADSET_UPGRADE_FAILURE= 0x14ed;
	/**
	 * A FormattedPhrase at 0x14ee, 5358.
	 */
	public static final FormattedPhrase	HEADSET_UPGRADE_PROMPT_IN_SECONDS =new FormattedPhrase(0x14ee);
	public static final int UPGRADE_STATUS= 0x14ef;
	public static final int LAST_UPGRADE_TIME= 0x14f0;
	public static final int CISCO_HEADSET_MODEL_DDP = 0x14f1;
	public static final int CISCO_HEADSET_MODEL_MD_S = 0x14f2;
	public static final int CISCO_HEADSET_MODEL_MD_M = 0x14f3;
	public static final int CISCO_HEADSET_SETTINGS_RESET_MSG = 0x14f4;
	public static final int CISCO_WIRELESS_HEADSET= 0x14f5;
	// end Cisco HeadSet
	public static final FormattedPhrase WLAN_CAN_NOT_FIND_NETWORK = new FormattedPhrase(0x14f7);

	/**
	 * 0x14f6 (5366) is skipped; 0x14f8 is 5368.
	 */
	public static final int ACCESSIBILITY = 0x14f8;
	public static final int VOICE_FEEDBACK = 0x14f9;
	public static final int VOICE_SPEED = 0x14fa;
	public static final int INVERT_COLOR = 0x14fb;
	public static final int SLOWEST = 0x14fc;
	/**
	 * 0x14fd is 5373, separate from NORMAL_DETECTION at 1107.
	 */
	public static final int NORMAL = 0x14fd;
	public static final int FASTEST = 0x14fe;
	public static final int SELECTED = 0x14ff;
	public static final int SAVED = 0x1500;
	public static final int HOME_SCREEN = 0x1501;
	public static final int INPUT_FIELD = 0x1502;
	public static final int PLACED_CALL_TO = 0x1503;
	public static final int MULTIPLE = 0x1504;
	public static final int MISSED_CALL_FROM = 0x1505;

	/**
	 * 0x1506 is 5382.
	 */
	public static final int EDIT_SPEED_DIAL = 0x1506;
	public static final int HUNT_GROUP_STATUS = 0x1507;

	public static final int REMOVE_SPEED_DIAL_TITLE = 0x1508;
	/**
	 * A FormattedPhrase at 0x1509, 5385.
	 */
	public static final FormattedPhrase REMOVE_SPEED_DIAL_PROMPT = new FormattedPhrase(0x1509);
	public static final int SPEED_DIAL_SAVE_ERROR  = 0x150a;

	// daisy status phrases
	public static final int DAISY_WAITING   = 0x150e;
	/**
	 * DAISY_WAITING at 0x150e (5390) starts this run, which goes to 0x1517, 5399.
	 */
	public static final int PRIMARY_DETECTED             = 0x150f;
	public static final int PRIMARY_CONNECTED           = 0x1510;
	public static final int PRIMARY_DISCONNECTED         = 0x1511;
	public static final int SECONDARY_DETECTED           = 0x1512;
	public static final int SECONDARY_CONNECTED         = 0x1513;
	public static final int SECONDARY_DISCONNECTED      = 0x1514;
	public static final int DAISY_SYNCIN                = 0x1515;
	public static final int DAISY_UPGRADING             = 0x1516;
	public static final int DAISY_UPGRADE_ERROR          = 0x1517;

	/**
	 * 0x1518 to 0x1521 are skipped; 0x1522 is 5410.
	 */
	public static final int MENU								= 0x1522;

	/**
	 * 0x1523 to 0x1529 are 5411 to 5417.
	 */
	public static final int CALL_HELD = 0x1523;
	public static final int CALL_RESUMED = 0x1524;
	public static final int MUTE_ON = 0x1525;
	public static final int MUTE_OFF = 0x1526;
	public static final int SPEAKER = 0x1527;
	public static final int HELD_CALL = 0x1528;
	public static final int ACTIVE_CALL = 0x1529;

	public static final int	TRUST_LIST_INSTALLED = 0x152a;
	/**
	 * 0X with a capital X is also a hex prefix in Java; the value is 5419.
	 */
	public static final int TOAST_EDIT_SPEEDDIAL = 0X152b;

	//copyright message
	public static final int COPYRIGHT_PHRASE_ID 				= 0x152c;
	public static final FormattedPhrase COPYRIGHT = new FormattedPhrase(COPYRIGHT_PHRASE_ID);

    // Input Pinyin
    public static final int INPUT_PINYIN = 0x152d;

	/**
	 * 0x152e to 0x1534 are 5422 to 5428.
	 */
	public static final int VF_HOW_TO_DISABLE = 0x152e;
	public static final int VF_MATCHES = 0x152f;
	public static final int VF_ONE_MATCH = 0x1530;
	public static final int VF_0_MATCHES = 0x1531;
	public static final int VF_HYPHEN = 0x1532;
	public static final int VF_DOT = 0x1533;
	public static final int VF_COLON = 0x1534;

	/**
	 * 0x1535 is 5429.
	 */
	public static final FormattedPhrase FROM_COLON = new FormattedPhrase(0x1535);

	//Activation
	public static final int ACTIVATION_ERROR_MSG_UNKNOWN = 0x1400;
	
	/**
	 * Several activation ids share one phrase: ACT_TLS_ERROR, ACT_SRP_INVOKE_FAILURE,
	 * ACT_SRP_REG_FAILURE, ACT_DNSSRV_ERROR, ACT_SRP_INVALID_HTTP_RESPONSE and
	 * ACT_GDS_CONNECTION_FAIL are all 0x1402 (5122), the same value as CE_ERROR_MSG_NETWORK.
	 */
	public static final int ACT_TLS_ERROR = 0x1402;
	/**
	 * 0x153c is 5436; ACT_INVALID_CODE_STATUS_MSG and ACT_MRA_INVALID_CODE use the same literal.
	 */
	public static final int ACT_INVALID_CODE = 0x153c;
	/**
	 * 0x1541 is 5441; ACT_GDS_INTERNAL_ERROR and ACT_GDS_HTTP_BAD_REQUEST share it.
	 */
	public static final int ACT_INTERNAL_ERROR = 0x1541;
	public static final int ACT_CODE_CONSUMED = 0x148f;
	public static final int ACT_SRP_INVOKE_FAILURE = 0x1402;
	public static final int ACT_SRP_REG_FAILURE = 0x1402;
	
	/**
	 * 0x1542 is 5442.
	 */
	public static final int ACT_INVALID_CONFIG = 0x1542;
	public static final int ACT_DNSSRV_ERROR = 0x1402;
	/**
	 * 0x1540 is 5440 and is shared by this and the next two lines and by
	 * ACT_GDS_SERVICE_UNAVAILABLE and ACT_GDS_HTTP_INVALID_RESPONSE.
	 */
	public static final int ACT_SRP_INVOKE_SERVICE_UNAVAILABLE = 0x1540;
	public static final int ACT_SRP_REG_SERVICE_UNAVAILABLE = 0x1540;
	public static final int ACT_SRP_INVALID_SERVICE_DATA = 0x1540;
	public static final int ACT_SRP_INVALID_HTTP_RESPONSE = 0x1402;
	
	//Activation Status messages
	public static final int ACTIVATION_ONBOARDED = 0x1537;
	
	/**
	 * 0x1538 is 5432.
	 */
	public static final int ACT_TLS_ERROR_STATUS_MSG = 0x1538;
	public static final int ACT_INVALID_CODE_STATUS_MSG = 0x153c;
	public static final int ACT_INTERNAL_ERROR_STATUS_MSG = 0x148b;
	/**
	 * 0x153a is 5434; ACT_SRP_REG_SERVICE_UNAVAILABLE_STATUS_MSG shares it too.
	 */
	public static final int ACT_SRP_REG_FAILURE_STATUS_MSG = 0x153a;
	public static final int ACT_CODE_CONSUMED_STATUS_MSG = 0x153a;
	/**
	 * 0x1539 is 5433, shared with ACT_SRP_INVOKE_SERVICE_UNAVAILABLE_STATUS_MSG and
	 * ACT_SRP_INVALID_HTTP_RESPONSE_STATUS_MSG.
	 */
	public static final int ACT_SRP_INVOKE_FAILURE_STATUS_MSG = 0x1539;
	
	/**
	 * 0x153d is 5437 and 0x153f on the next line is 5439.
	 */
	public static final int ACT_INVALID_CONFIG_STATUS_MSG = 0x153d;
	public static final int ACT_DNSSRV_ERROR_STATUS_MSG = 0x153f;
	public static final int ACT_SRP_INVOKE_SERVICE_UNAVAILABLE_STATUS_MSG = 0x1539;
	public static final int ACT_SRP_REG_SERVICE_UNAVAILABLE_STATUS_MSG = 0x153a;
	public static final int ACT_SRP_INVALID_HTTP_RESPONSE_STATUS_MSG = 0x1539;
	
	/**
	 * 0x154a to 0x154d are 5450 to 5453.
	 */
	public static final int ACT_MRA_INVALID_CACERT_STATUS_MSG = 0x154a;
	public static final int ACT_MRA_SERVICE_DATA_INVALID_STATUS_MSG = 0x154b;
	public static final int MRA_CACONFIG_FAILURE_STATUS_MSG = 0x154c;
	public static final int MRA_SWITCH_MODE_FAILURE_STATUS_MSG = 0x154d;
	//GDS error reason
	public static final int ACT_GDS_INTERNAL_ERROR = 0x1541;
	public static final int ACT_GDS_CONNECTION_FAIL = 0x1402;
	/**
	 * 0x13e1 is 5089, the value of HURON_ERROR_MSG_TLS_AUTH.
	 */
	public static final int ACT_GDS_ATLS_AUTH_ERROR = 0x13e1;
	public static final int ACT_GDS_SERVICE_UNAVAILABLE = 0x1540;
	public static final int ACT_GDS_HTTP_BAD_REQUEST = 0x1541;
	public static final int ACT_GDS_HTTP_INVALID_RESPONSE = 0x1540;
	
	public static final int ACT_MRA_INVALID_CODE = 0x153c;
	/**
	 * Same literal as ACT_MRA_INVALID_CACERT_STATUS_MSG, so both yield one text.
	 */
	public static final int ACT_MRA_INVALID_CACERT = 0x154a;
	
	//GDS status messages
	public static final int ACT_GDS_SUCCESS_STATUS_MSG = 0x1548;
	/**
	 * 0x148b is 5259, the same value as MESSAGE_ERROR_INTERNAL.
	 */
	public static final int ACT_GDS_INTERNAL_ERROR_STATUS_MSG = 0x148b;
	public static final int ACT_GDS_CONNECTION_FAIL_STATUS_MSG = 0x1546;
	public static final int ACT_GDS_ATLS_AUTH_ERROR_STATUS_MSG = 0x1547;
	public static final int ACT_GDS_SERVICE_UNAVAILABLE_STATUS_MSG = 0x1549;
	public static final int ACT_GDS_HTTP_INVALID_RESPONSE_STATUS_MSG = 0x1549;
	public static final int ACT_GDS_HTTP_BAD_REQUEST_STATUS_MSG = 0x148b;
	/**
	 * 0x153e is 5438.
	 */
	public static final int FLASH_WRITE_ERROR = 0x153e;
	
	/**
	 * 0x1543 and 0x1544 are 5443 and 5444; the DELETE object on the next line is separate from the
	 * plain int Delete at 577.
	 */
	public static final FormattedPhrase	GENERATE =new FormattedPhrase(0x1543);
	public static final FormattedPhrase	DELETE =new FormattedPhrase(0x1544);	
	
	/**
	 * 0x154e is 5454.
	 */
	public static final int SERVICE_MODE_MRA = 0x154e;

	/**
	 * 0x1554 is 5460, and the names down to HEADSET_RINGER are set as NOISE_CANCELLATION plus an
	 * offset, so they move together if this base changes. A new one needs the next unused offset,
	 * 53; reusing an offset would give two names one phrase.
	 */
	public static final int NOISE_CANCELLATION			= 0x1554;
	/**
	 * NOISE_CANCELLATION + 1 = 5461.
	 */
	public static final int SPEAKER_TUNING				= NOISE_CANCELLATION + 1;
	public static final int LANGUAGE					= NOISE_CANCELLATION + 2;
	public static final int NOTIFICATION_HEADSET_ON		= NOISE_CANCELLATION + 3;
	public static final int NOTIFICATION_HEADSET_OFF	= NOISE_CANCELLATION + 4;
	public static final int BATTERY_LEVEL				= NOISE_CANCELLATION + 5;
	public static final int NOTIFICATION_BUSY_LIGHT		= NOISE_CANCELLATION + 6;
	public static final int OUT_OF_RANGE				= NOISE_CANCELLATION + 7;
	public static final int AUTO_MUTE					= NOISE_CANCELLATION + 8;
	/**
	 * 5460 + 9 = 5469.
	 */
	public static final int AUTO_ANSWER_CALL			= NOISE_CANCELLATION + 9;

	/**
	 * 5460 + 10 = 5470.
	 */
	public static final int END_CALL_ON_DOCK 			= NOISE_CANCELLATION + 10;
    public static final int SYNC_DND_STATUS 			= NOISE_CANCELLATION + 11;

	/**
	 * 5460 + 12 = 5472.
	 */
	public static final int FAST_PAIRING_MSG 			= NOISE_CANCELLATION + 12;
	public static final int FAST_PAIRING_HEADER_MSG		= NOISE_CANCELLATION + 13;
	public static final int AUX_PORT					= NOISE_CANCELLATION + 14;
	public static final int AUX_EHOOK					= NOISE_CANCELLATION + 15;
    /**
     * 5460 + 16 = 5476.
     */
    public static final int AUX_CONSOLE_LOG             = NOISE_CANCELLATION + 16;
    
    /**
     * 5460 + 17 = 5477.
     */
    public static final int HEADSET_ADAPTIVE            = NOISE_CANCELLATION + 17;
    public static final int AUTO_PLAY_PAUSE             = NOISE_CANCELLATION + 18;

    /**
     * 5460 + 19 = 5479.
     */
    public static final int POTENTIAL_FRAUD       		= NOISE_CANCELLATION + 19;

	//-------------------------------------------------------------------------
	// Call Reject Service & Flagged Calls UI
	//-------------------------------------------------------------------------
	public static final int CALL_REJECT           		= NOISE_CANCELLATION + 20;
	/**
	 * 5460 + 21 = 5481; CALL_REJECT just above is 5480.
	 */
	public static final int TELEMARKETER				= NOISE_CANCELLATION + 21;
	public static final int SHOW_INDICATION				= NOISE_CANCELLATION + 22;
	public static final int FLAG_CALL					= NOISE_CANCELLATION + 23;
	public static final int UNFLAG_CALL					= NOISE_CANCELLATION + 24;
	public static final int FLAGGED_CALLS_TITLE			= NOISE_CANCELLATION + 25;
	public static final int NO_FLAG_RECORDS				= NOISE_CANCELLATION + 26;
	/**
	 * 5460 + 27 = 5487.
	 */
	public static final int UNFLAG_ERROR_MESSAGE		= NOISE_CANCELLATION + 27;


    //------------------------------------------------------------------------
    // Power Save
    //-------------------------------------------------------------------------
    public static final int POWERSAVE_INDICATOR         = NOISE_CANCELLATION + 28;
    /**
     * 5460 + 29 = 5489; POWERSAVE_INDICATOR just above is 5488.
     */
    public static final int POWERSAVE_BUTTON_DISABLE_MSG           = NOISE_CANCELLATION + 29;

    // Noise Level Indicator
	public static final int LOWER_YOUR_VOICE_ALERT      = NOISE_CANCELLATION + 30;
	/**
	 * 5460 + 31 = 5491.
	 */
	public static final int NOISE_ALERT_TURNOFF_WARING  = NOISE_CANCELLATION + 31;

	/**
	 * 5460 + 32 = 5492.
	 */
	public static final int REPLACE_EXISTING_PHONE              = NOISE_CANCELLATION + 32;
	public static final int PROVISION_NEW_PHONE                 = NOISE_CANCELLATION + 33;
	public static final int HEADSET_RADIO_RANGE                 = NOISE_CANCELLATION + 34;
	public static final int HEADSET_BANDWIDTH                   = NOISE_CANCELLATION + 35;
	public static final int HEADSET_BT    	                    = NOISE_CANCELLATION + 36;
	public static final int HEADSET_CONFERENCE	                = NOISE_CANCELLATION + 37;
	public static final int CISCO_HEADSET_MODEL_SUNKIST			= NOISE_CANCELLATION + 38;

	/**
	 * 5460 + 39 = 5499.
	 */
	public static final int HEADSET_RADIO_SHORT                 = NOISE_CANCELLATION + 39;
	public static final int NARROWBAND                          = NOISE_CANCELLATION + 40;
	/**
	 * The noise levels ANC_ADAPTIVE to ANC_OFF are 5501 to 5505.
	 */
	public static final int ANC_ADAPTIVE                        = NOISE_CANCELLATION + 41;
	public static final int ANC_HIGH                            = NOISE_CANCELLATION + 42;
	public static final int ANC_MEDIUM                          = NOISE_CANCELLATION + 43;
	public static final int ANC_LOW                             = NOISE_CANCELLATION + 44;
	public static final int ANC_OFF                             = NOISE_CANCELLATION + 45;


	/**
	 * 5460 + 46 = 5506.
	 */
	public static final int ACCESSORY_HEADSET_ASSOCIATION = NOISE_CANCELLATION + 46;
	public static final int MIGRATION               = NOISE_CANCELLATION + 47;
	public static final int HEADSET_UPGRADE_METHOD  = NOISE_CANCELLATION + 48;
	public static final int UCM_ONLY                = NOISE_CANCELLATION + 49;
	public static final int UCM_OR_CLOUD            = NOISE_CANCELLATION + 50;
	public static final int USE_PHONE_SETTINGS      = NOISE_CANCELLATION + 51;
	/**
	 * 5460 + 52 = 5512, the highest offset in this run.
	 */
	public static final int HEADSET_RINGER          = NOISE_CANCELLATION + 52;
    
	// OAuth
	public static final int OAUTH_MODEL_ENABLED                 = 0x1539;
	/**
	 * 0x153a is 5434; OAUTH_MODEL_ENABLED just above is 0x1539, 5433.
	 */
	public static final int OAUTH_MODEL_DISABLED                = 0x153a;
	
	//CA Config
	public static final int CACONFIG_SAVE_SUCCEED = 0x153b;
	/**
	 * 0x153c is 5436; CACONFIG_SAVE_SUCCEED is 0x153b, 5435.
	 */
	public static final int CACONFIG_SAVE_FAILED = 0x153c;

	//Token Request
	public static final int TOKEN_REQUEST_SUCCEED = 0x153d;
	public static final int TOKEN_REQUEST_FAILED = 0x153e;

	/**
	 * 0x153f is 5439.
	 */
	public static final int OAUTH_MODE = 0x153f;
    /**
     * Decimal resumes at 5520, above HEADSET_RINGER at 5512.
     */
    public static final FormattedPhrase NewFors = new FormattedPhrase(5520);
    public static final int HS_UPG_IN_PROGRESS = 5521;
    public static final int ADAPTER = 5522;
    /**
     * TOGGLE_ON and TOGGLE_OFF below reuse 5523 and 5524, so they yield the same texts as
     * RINGER_ON and RINGER_OFF.
     */
    public static final int RINGER_ON = 5523;
    public static final int RINGER_OFF = 5524;
    public static final int TOGGLE_ON = 5523;
    public static final int TOGGLE_OFF = 5524;
    public static final int VOICE_ASSISTANT = 5525;
    /**
     * The notification ids run 5526 to 5532.
     */
    public static final int NOTIFICATION_CALL_ENDED = 5526;
    public static final int NOTIFICATION_CALL_IGNORED = 5527;
    public static final int NOTIFICATION_CALL_REJECTED = 5528;
    public static final int NOTIFICATION_CALL_1ST_INCOMING_CALL = 5529;
    public static final int NOTIFICATION_CALL_2ND_INCOMING_CALL = 5530;
    public static final int NOTIFICATION_MUTE_REMINDER = 5531;
    public static final int NOTIFICATION_LOW_BATTERY = 5532;
    public static final int ACCESSORY_ABOUT = 5533;
    /**
     * Model (5534) is separate from ModelNumber (625) and ModelInformation (623).
     */
    public static final int Model = 5534;
    public static final int Firmware = 5535;
    public static final int SN = 5536;
    /**
     * Reuses 4533, the value of HFU_VOICE_KEY, so both names yield one text.
     */
    public static final int VOICE = 4533;
    public static final int MUSIC = 5537;
    public static final int CINEMA = 5538;
    public static final int MUTE_AND_UNMUTE = 5539;
    /**
     * HEADSET_LOCALE_EN_US to HEADSET_LOCALE_IT run 5540 to 5551 without gaps:
     * HEADSET_LOCALE_EN_US + 11 = 5551.
     */
    public static final int HEADSET_LOCALE_EN_US = 5540;
    public static final int HEADSET_LOCALE_EN_GB = 5541;
    public static final int HEADSET_LOCALE_FR = 5542;
    public static final int HEADSET_LOCALE_RU = 5543;
    public static final int HEADSET_LOCALE_ES = 5544;
    public static final int HEADSET_LOCALE_JP = 5545;
    public static final int HEADSET_LOCALE_DE = 5546;
    public static final int HEADSET_LOCALE_KR = 5547;
    public static final int HEADSET_LOCALE_ZH_CN = 5548;
    public static final int HEADSET_LOCALE_ZH_TW = 5549;
    public static final int HEADSET_LOCALE_PT = 5550;
    public static final int HEADSET_LOCALE_IT = 5551;
    public static final int NOTIFICATION_NC_AND_AMB = 5552;
    public static final int FILE_DOWNLOAD_FAILED = 5553;
    /**
     * Separate from READY_TO_UPGRADE at 0x145c.
     */
    public static final int READY_TO_UPDATE = 5554;
    public static final int HEADSET_LANGUAGE_UPDATE_PROMPT = 5555;
    public static final int OTP_UPGRADE_PROMPT = 5556;
    public static final int OTP_UPGRADE_FAILURE = 5557;
    /**
     * Numbering jumps to 8000 here; T_8000 at the end is set to this constant.
     */
    public static final int ABOUT_THIS_DEVICE = 8000;
    public static final int ISSUES_AND_DIAGNOSTICS = 8001;
    public static final int LANGUAGE_REGION = 8002;
    public static final int TIMESET = 8003;
    public static final int RINGTONE_AND_VOLUME = 8004;
    public static final int SCREEN_AND_VIDEO = 8005;
    public static final int APPEARANCE = 8006;
    public static final int NETWORK_AND_SERVICE = 8007;
    public static final int NETWORK_CONNECTION = 8008;
    public static final int RESTART_AND_RESET = 8009;
    public static final int RESET_SECURITY_CERT = 8010;
    public static final int FACTORY_RESET = 8011;
    /**
     * Separate from WLAN at 4212.
     */
    public static final int WIFI = 8012;
    public static final int IP_STACK = 8013;
    public static final int VLAN = 8014;
    /**
     * IPV4_DNS_1 to IPV6_DNS_2 take 8015 to 8018; IPV4_DNS_3 is apart at 8207.
     */
    public static final int IPV4_DNS_1 = 8015;
    public static final int IPV4_DNS_2 = 8016;
    public static final int IPV6_DNS_1 = 8017;
    public static final int IPV6_DNS_2 = 8018;
    public static final int ADVANCED_NETWORK = 8019;
    public static final int CABLE_CONNECTION_RECOMMEND = 8020;
    public static final int UNPLUG_NETWORK_CABLE = 8021;
    public static final int IPV4 = 8022;
    public static final int IPV6 = 8023;
    public static final int IPV4IPV6 = 8024;
    public static final int GATEWAY = 8025;
    public static final int IPV6_GATEWAY = 8026;
    public static final int IEEE_8021x = 8027;
    public static final int DNS = 8028;
    public static final int FINDING_NETWORKS = 8029;
    public static final int JOIN_NETWORK = 8030;
    public static final int UNABLE_CONNECT = 8031;
    public static final int FORGET_NETWORK = 8032;
    public static final int ETHERNET_SETTINGS = 8033;
    public static final int USE_IEEE_8021x = 8034;
    public static final int WLAN_INFO = 8035;
    public static final int WLAN_NETWORK_NAME_EMPTY_ALERT = 8036;
    public static final int WLAN_USER_ID_EMPTY_ALERT = 8037;
    public static final int WLAN_PASSWORD_EMPTY_ALERT = 8038;
    public static final int APPLYING = 8039;
    public static final int TAP_TO_DIAL = 8040;
    public static final int HINT_TEXT_CONTACTS = 8041;
    public static final int TAP_SEARCH_OR_DIAL = 8042;
    public static final int DELETE_RECENTS = 8043;
    public static final int DELETE_ALL_RECENTS = 8044;
    public static final int DELETE_ITEM = 8045;
    /**
     * SECOND_SHORTEST, MINUTE_SHORTEST and HOUR_SHORTEST (8046 to 8048) are separate from the
     * _SHORT forms at 8313 to 8315.
     */
    public static final int SECOND_SHORTEST = 8046;
    public static final int MINUTE_SHORTEST = 8047;
    public static final int HOUR_SHORTEST = 8048;
    public static final int BT_ENABLE_RECOMMEND = 8049;
    /**
     * Two FormattedPhrase objects at 8050 and 8051.
     */
    public static final FormattedPhrase BT_STATUS = new FormattedPhrase(8050);
    public static final FormattedPhrase BT_DISCOVERABLE_STATUS = new FormattedPhrase(8051);
    public static final int BT_ON = 8052;
    public static final int BT_OFF = 8053;
    public static final int BT_CONNECT = 8054;
    public static final int BT_DISCONNECT = 8055;
    public static final int BT_UNPAIR = 8056;
    public static final int BT_CONNECTED = 8057;
    public static final int BT_NOT_CONNECTED = 8058;
    public static final int BT_NOT_PAIRED = 8059;
    public static final int BT_FAILED = 8060;
    public static final int BT_AVAILABLE_DEVICES = 8061;
    /**
     * 8063 is skipped after this id.
     */
    public static final int PRODUCT_NAME = 8062;
    public static final int STANDBY_SERV = 8064;
    public static final int SOFTWARE_VERSION = 8065;
    public static final int HARDWARE_VERSION = 8066;
    public static final int VID = 8067;
    public static final int VERIFY_NETWORK_ALERT_TEXT = 8069;
    public static final int UNPROVISIONED_ALERT_TEXT = 8070;
    public static final int SELFVIEW = 8071;
    /**
     * The four tab labels run 8072 to 8075.
     */
    public static final int TAB_ALL = 8072;
    public static final int TAB_SHORTCUTS = 8073;
    public static final int TAB_SPEED_DIALS = 8074;
    public static final int TAB_LINES = 8075;
    /**
     * A FormattedPhrase at 8076.
     */
    public static final FormattedPhrase INCOMING_CALLS_HEADER = new FormattedPhrase(8076);
    public static final int RESTART_MSG = 8077;
    public static final int FACTORY_RESET_MSG = 8078;
    public static final int REBOOTING_MSG = 8079;
    public static final int ISSUES = 8080;
    public static final int NETWORK_FAILED = 8081;
    public static final int REG_FAILED = 8082;
    public static final int DIAGNOSTICS = 8083;
    public static final int DEVICE_STATUS = 8084;
    public static final int NF_DETAIL = 8085;
    public static final int UF_DETAIL = 8086;
    public static final int LPRT_FILE = 8087;
    public static final int LPRT_TIME = 8088;
    public static final int EVERY_IS_FINE = 8089;
    public static final int UNREGISTERED = 8090;
    public static final int LINE_UNREGISTERED = 8091;
    /**
     * The six appearance choices run 8092 to 8097.
     */
    public static final int APPEARANCE_VIOLET_DARK = 8092;
    public static final int APPEARANCE_BLUE_DARK = 8093;
    public static final int APPEARANCE_PURPLE_DARK = 8094;
    public static final int APPEARANCE_CYAN_DARK = 8095;
    public static final int APPEARANCE_BLUE_LIGHT = 8096;
    public static final int APPEARANCE_VIOLET_LIGHT = 8097;
    /**
     * A FormattedPhrase, separate from PRT_COLLECTED_NOIP at 8253.
     */
    public static final FormattedPhrase PRT_COLLECTED = new FormattedPhrase(8098);
    public static final int PRT_SPINNER_TEXT = 8099;
    public static final int LAST_RESET_REASON = 8100;
    public static final int PRT_WARNING = 8101;
    public static final int AUDIO_CALL_STATISTICS = 8102;
    public static final int VIDEO_CALL_STATISTICS = 8103;
    /**
     * 8104 to 8109 are skipped; the call-status ids run 8110 to 8119.
     */
    public static final int CALL_STATUS_PARKED = 8110;
    public static final int CALL_STATUS_WHISPER = 8111;
    public static final int CALL_STATUS_LOCAL_ON_HOLD = 8112;
    public static final int CALL_STATUS_CALLING = 8113;
    public static final int CALL_STATUS_REMOTE_ON_HOLD = 8114;
    public static final int CALL_STATUS_REMOTE_ACTIVE = 8115;
    public static final int CALL_STATUS_REMOTE_CALLING = 8116;
    public static final int CALL_STATUS_WHISPERING_FROM = 8117;
    public static final int CALL_STATUS_WHISPERING_TO = 8118;
    public static final int CALL_STATUS_ALL_CALL_PARKED = 8119;
    public static final int ALL_LINES_PRIVATE = 8120;
    /**
     * HOLD_REVERSION_PROMPT and PARK_REVERSION_PROMPT are FormattedPhrase objects; PARK_REVERSION
     * (8367) and HOLD_REVERSION (8368) are plain ints.
     */
    public static final FormattedPhrase HOLD_REVERSION_PROMPT = new FormattedPhrase(8121);
    public static final FormattedPhrase PARK_REVERSION_PROMPT = new FormattedPhrase(8122);
    /**
     * Singular and plural forms get separate ids, 8123 to 8126, so the locale can word each one
     * apart.
     */
    public static final FormattedPhrase SECOND_FORMATTED_PHRASE = new FormattedPhrase(8123);
    public static final FormattedPhrase SECONDS_FORMATTED_PHRASE = new FormattedPhrase(8124);
    public static final FormattedPhrase MINUTE_FORMATTED_PHRASE = new FormattedPhrase(8125);
    public static final FormattedPhrase MINUTES_FORMATTED_PHRASE = new FormattedPhrase(8126);
    public static final int PARK_RETURN = 8127;
    public static final int HOLD_RETURN = 8128;
    public static final int NO_NETWORK_CONN = 8130;
    public static final int WLAN_NETWORK_CONN = 8131;
    public static final int ETHERNET_NETWORK_CONN = 8132;
    public static final int WLAN_NOTE_SECURITY_MODE_EAP = 8133;
    public static final int NETWORK_STATUS = 8134;
    /**
     * ISSUE_NUMBER and ISSUES_NUMBER are separate singular and plural objects at 8135 and 8136.
     */
    public static final FormattedPhrase ISSUE_NUMBER = new FormattedPhrase(8135);
    public static final FormattedPhrase ISSUES_NUMBER = new FormattedPhrase(8136);
    /**
     * 8137 to 8139 are skipped before this id.
     */
    public static final int IGNORE_ALL = 8140;
    public static final int DECLINE_ALL = 8141;
    public static final int MAX_CALL_NUMBER_ALERT = 8142;
    public static final int PRESERVATION_MODE = 8143;
    public static final int PRESERVATION_PROMPT = 8144;
    public static final int DECLINE_IS_UNAVAILABLE = 8145;
    public static final int VOICEMAIL_SERVICE_FAILURE = 8146;
    public static final int CAL_MISMATCH_PROMPT = 8147;
    public static final int CALL_FORWARD_SK = 8148;
    public static final int CALL_PARK_SK = 8149;
    public static final int CALL_INTERCOM_CONNECTED = 8150;
    public static final int SK_LABEL_ABC = 8151;
    public static final int SK_LABEL_123 = 8152;
    /**
     * TRANSFER_FAILED at 8160 is declared before HOME_SK at 8153, out of numeric order.
     */
    public static final int TRANSFER_FAILED = 8160;
    public static final int HOME_SK = 8153;
    public static final int UPGRADE_NOW = 8200;
    public static final int USB_POWER_OVERCURRENT = 8201;
    public static final int SIDE_USB_POWER_OVERCURRENT_ALERT = 8202;
    /**
     * Reuses 627, the value of Default, so both names yield one text.
     */
    public static final int MIC_NOISE_DEFAULT = 627;
    public static final int MIC_NOISE_REMOVE = 8203;
    public static final int MIC_OPTIMIZE_VOICE = 8204;
    public static final int MIC_NOISE_REMOVE_DESCRIPTION = 8205;
    public static final int MIC_OPTIMIZE_VOICE_DESCRIPTION = 8206;
    public static final int IPV4_DNS_3 = 8207;
    public static final int INPUT_INCOMPLETE = 8208;
    /**
     * 8209 is skipped; the LSC ids run 8210 to 8213.
     */
    public static final int LSC_UPDATE_FAILED = 8210;
    public static final int LSC_INSTALL_FAILED = 8211;
    public static final int LSC_INSTALLING = 8212;
    public static final int LSC_UPDATING = 8213;
    public static final int CUSTOM = 8214;
    public static final int ENTER_KEY = 8215;
    /**
     * Separate from the FAVORITES_ ids in the 0x147x range.
     */
    public static final int FAVORITES = 8216;
    public static final int DIRECTORIES = 8217;
    public static final int HOME = 8218;
    public static final int WORK = 8219;
    public static final int MOBILE = 8220;
    /**
     * HOME_S, WORK_S and MOBILE_S are FormattedPhrase objects, separate from the plain HOME, WORK
     * and MOBILE at 8218 to 8220.
     */
    public static final FormattedPhrase HOME_S = new FormattedPhrase(8221);
    public static final FormattedPhrase WORK_S = new FormattedPhrase(8222);
    public static final FormattedPhrase MOBILE_S = new FormattedPhrase(8223);
    public static final int NO_UDS_SERVICE = 8224;
    public static final int NO_MATCH_FOUND = 8225;
    public static final int NO_MATCH_IN_DIRECTORIES = 8226;
    public static final int DEFAULT_DIRECTORY = 8227;
    public static final int CUSTOMIZED_DIRECTORY = 8228;
    /**
     * FORWARDED_FROM and FORWARDED_FROMS are separate objects at 8230 and 8231; 8229 is skipped.
     */
    public static final FormattedPhrase FORWARDED_FROM = new FormattedPhrase(8230);
    public static final FormattedPhrase FORWARDED_FROMS = new FormattedPhrase(8231);
    public static final int POPUPALERT_STRING_OVER_LENGTH = 8232;
    /**
     * The OOB_ACTIVATION ids run 8235 to 8240.
     */
    public static final int OOB_ACTIVATION_DONE = 8235;
    public static final int OOB_ACTIVATION_ACTIVATING = 8236;
    public static final int OOB_ACTIVATION_ACTIVAT = 8237;
    public static final int OOB_ACTIVATION_ACTIVATION = 8238;
    public static final int OOB_ACTIVATION_LABEL_1ST = 8239;
    public static final int OOB_ACTIVATION_LABEL_2ND = 8240;
    /**
     * Separate from RESET_UNAVAILABLE_MESSAGE_CALL and _UPGRADE at 4091 and 4092.
     */
    public static final int RESET_ALERT_ON_CALL = 8241;
    public static final int RESET_ALERT_ON_UPGRADE = 8242;
    public static final int BNR_ALERT_TITLE = 8243;
    /**
     * A FormattedPhrase at 8244.
     */
    public static final FormattedPhrase BNR_ALERT_INFO = new FormattedPhrase(8244);
    public static final int BNR_ALERT_ENABLE = 8245;
    public static final int DND_ON_TITLE = 8246;
    public static final int DND_ON_REJECT_INCOMING_CALL = 8247;
    public static final int DND_ON_WITHOUT_RINGTONE = 8248;
    public static final int END_AND_ANSWER = 8249;
    public static final int PRT_DATE_FORMAT = 8250;
    public static final int PRT_TIME_FORMAT = 8251;
    public static final int PRT_MILITARYTIME_FORMAT = 8252;
    public static final FormattedPhrase PRT_COLLECTED_NOIP = new FormattedPhrase(8253);
    /**
     * 8254 to 8259 are skipped before this id.
     */
    public static final int ADVANCED_WIFI_DETAILS = 8260;
    public static final int OK_CAPITAL = 8261;
    public static final int FIPS_FAILED_ALERT = 8262;
    public static final int SRST_SERVICE_INTERRUPTION = 8263;
    public static final int HOLD_AND_ANSWER = 8264;
    /**
     * A FormattedPhrase at 8265.
     */
    public static final FormattedPhrase SPEED_DIAL_COLON = new FormattedPhrase(8265);
    public static final int HIDE = 8266;
    public static final int TALK = 8267;
    public static final int HOLD_AND_TALK = 8268;
    public static final int PICKUP_ENABLED = 8269;
    /**
     * The CMS ids run 8270 to 8273.
     */
    public static final int CMS_UNMUTE_TITLE = 8270;
    public static final int CMS_MUTE = 8271;
    public static final int CMS_UNMUTE = 8272;
    public static final int CMS_UNMUTE_NOTICE = 8273;
    public static final int BLF_DND = 8274;
    public static final int CUSTOMIZED_SERVICE = 8275;
    /**
     * A FormattedPhrase at 8276; 8277 is skipped.
     */
    public static final FormattedPhrase SPEED_DIAL_FOR_LINE = new FormattedPhrase(8276);
    public static final int SPEED_DIAL_EMPTY_PAGE_HINT = 8278;
    public static final int NO_ACCESS_TO_APPEARANCE = 8279;
    public static final int BRAND_LOGO = 8280;
    public static final int REPLACE_CLOCK = 8281;
    public static final int CUSTOM_WALLPAPER = 8282;
    public static final int SYSTEM_WALLPAPER = 8283;
    public static final int NO_ACCESS_TO_SETTINGS = 8284;
    public static final int SETTINGS_LOCK_HINT = 8285;
    public static final int PASSWORD_INCORRECT = 8286;
    public static final int BARGE_CALL = 8287;
    /**
     * Separate from TFTPServer1 (206) and TFTPServer2 (562).
     */
    public static final int IPV4_TFTP_ADDRESS1 = 8288;
    public static final int IPV4_TFTP_ADDRESS2 = 8289;
    public static final int IPV6_TFTP_ADDRESS1 = 8290;
    public static final int IPV6_TFTP_ADDRESS2 = 8291;
    public static final int RETURN_TO_CALL = 8292;
    /**
     * CALL_D and CALLS_D are separate singular and plural objects at 8293 and 8294.
     */
    public static final FormattedPhrase CALL_D = new FormattedPhrase(8293);
    public static final FormattedPhrase CALLS_D = new FormattedPhrase(8294);
    public static final int SEARCH_OR_DIAL = 8295;
    /**
     * A FormattedPhrase, separate from the plain ALL_CALLS at 1348.
     */
    public static final FormattedPhrase ALL_CALLS_LIST = new FormattedPhrase(8296);
    public static final int SMART_AUDIO = 8298;
    public static final int SK_LINE = 8299;
    public static final int CALENDAR = 8300;
    public static final int SCAN_SIGN_IN = 8301;
    /**
     * A FormattedPhrase at 8302.
     */
    public static final FormattedPhrase USER_CODE = new FormattedPhrase(8302);
    public static final int CALENDAR_LOGIN_PROMPT = 8303;
    public static final int REFRESHING = 8304;
    public static final int SIGN_OUT_CALENDAR_PROMPT = 8305;
    public static final int NO_EVENTS_TODAY = 8306;
    /**
     * 8307 is skipped; GROUP_ON and GROUP_OFF are separate from GROUP_LISTEN_ON and
     * GROUP_LISTEN_OFF at 868 and 869.
     */
    public static final int GROUP_ON = 8308;
    public static final int GROUP_OFF = 8309;
    public static final int PLACED_CALL = 8310;
    public static final int RECEIVED_CALL = 8311;
    public static final int MISSED_CALL = 8312;
    /**
     * The order here is hour, second, minute (8313 to 8315), so HOUR_SHORT + 1 gives SECOND_SHORT,
     * not a minute label.
     */
    public static final int HOUR_SHORT = 8313;
    public static final int SECOND_SHORT = 8314;
    public static final int MINUTE_SHORT = 8315;
    /**
     * A FormattedPhrase, separate from DURATION at 877.
     */
    public static final FormattedPhrase DURATION1 = new FormattedPhrase(8316);
    public static final int MUTE_PROMPT = 8317;
    public static final int OPTION = 8318;
    public static final int DELETE_ALL = 8319;
    public static final int SORT_BY_LINE = 8320;
    /**
     * Two FormattedPhrase objects at 8321 and 8322.
     */
    public static final FormattedPhrase STARTING_IN_MINUTES = new FormattedPhrase(8321);
    public static final FormattedPhrase IN_PROGRESS_MINUTES = new FormattedPhrase(8322);
    public static final int SNOOZE = 8323;
    public static final int SNOOZE_ALL = 8324;
    public static final int UPCOMING_MEETING = 8325;
    /**
     * A FormattedPhrase; UPCOMING_MEETING just above is a plain int.
     */
    public static final FormattedPhrase UPCOMING_MEETINGS = new FormattedPhrase(8326);
    public static final int UNABLE_CONNECT_MICROSOFT = 8327;
    public static final int MEETING_REFRESH_FAIL = 8328;
    public static final int CALENDAR_SIGN_IN_AGAIN = 8329;
    public static final int GET_CALENDAR_EVENTS_FAILED = 8330;
    public static final int MOS_LQR = 8331;
    public static final int MOS_CQR = 8332;
    public static final int CALENDAR_SIGN_IN_TIMEOUT = 8333;
    public static final int EMAIL = 8334;
    public static final int DEPARTMENT = 8335;
    public static final FormattedPhrase CALENDAR_ERROR_FROM_MS = new FormattedPhrase(8336);
    /**
     * 8337 to 8349 are skipped before this id.
     */
    public static final FormattedPhrase SHARED_CALLS = new FormattedPhrase(8350);
    public static final int TRANSFER_ON_NON_ACTIVE = 8351;
    public static final int RINGTONE_VOLUME = 8352;
    public static final int CANT_RESUME_TOAST = 8353;
    /**
     * 8354 is skipped before LIGHT.
     */
    public static final int LIGHT = 8355;
    public static final int DARK = 8356;
    /**
     * Separate from ForwardTo at 5204.
     */
    public static final FormattedPhrase FWDTo = new FormattedPhrase(8357);
    public static final int EMERGENCY_BUTTON_NOT_CONFIGURED = 8358;
    public static final int EMERGENCY_BUTTON_NOT_CONFIGURED_PROMPT = 8359;
    public static final int ADMIT = 8360;
    public static final int BLF_SPEED_DIAL_DESC = 8361;
    public static final int PICKUP_ENABLED_SHORT = 8362;
    /**
     * A FormattedPhrase at 8363.
     */
    public static final FormattedPhrase LINE_SPEED_DIAL = new FormattedPhrase(8363);
    public static final int HANGUP_BEFORE_CHOOSE_LINE = 8364;
    public static final int CALENDAR_TIMEOUT_PROMPT = 8365;
    public static final FormattedPhrase UNREAD_COUNT = new FormattedPhrase(8366);
    public static final int PARK_REVERSION = 8367;
    public static final int HOLD_REVERSION = 8368;
    public static final int MIC_NOISE_NEUTRAL = 8369;
    public static final int EMERGENCY_CALL = 8370;
    public static final FormattedPhrase EMERGENCY_COUNT_DOWN = new FormattedPhrase(8371);
    public static final int EMERGENCY_CALL_NOW = 8372;
    public static final int VOICEMAIL_AND_MESSAGES = 8373;
    /**
     * 8375 is skipped between this id and its prompt at 8376.
     */
    public static final int EMERGENCY_BUTTON_OUT_OF_SERVICE = 8374;
    public static final int EMERGENCY_BUTTON_OUT_OF_SERVICE_PROMPT = 8376;
    public static final int EMERGENCY_BUTTON_IN_SERVICE = 8377;
    /**
     * Each T_ name carries the number it stands for; where it is set from another constant, as
     * here with SETTINGS (358), the two stay equal if the target changes, though the digits in the
     * T_ name would then be stale.
     */
    public static final int T_358 = SETTINGS;
    public static final int T_640 = UserPreferences;
    public static final int T_645 = ScreenPreferences;
    public static final int T_664 = Brightness;
    public static final int T_1285 = ACCESSORY_BT;
    /**
     * T_3584, T_3595 and T_3763 are literals with no other name in this class.
     */
    public static final int T_3584 = 3584;
    public static final int T_3595 = 3595;
    public static final int T_3763 = 3763;
    public static final int T_4510 = RECENTS;
    public static final int T_4941 = RESTART;
    /**
     * 5474 is also NOISE_CANCELLATION + 14, the value of AUX_PORT, so both names yield one text;
     * this literal does not follow if that base moves.
     */
    public static final int T_5474 = 5474;
    public static final int T_8000 = ABOUT_THIS_DEVICE;
    public static final int T_8001 = ISSUES_AND_DIAGNOSTICS;
    public static final int T_8004 = RINGTONE_AND_VOLUME;
    public static final int T_8005 = SCREEN_AND_VIDEO;
    public static final int T_8006 = APPEARANCE;
    public static final int T_8007 = NETWORK_AND_SERVICE;
    public static final int T_8008 = NETWORK_CONNECTION;
    public static final int T_8009 = RESTART_AND_RESET;
    public static final int T_8010 = RESET_SECURITY_CERT;
    public static final int T_8011 = FACTORY_RESET;
    public static final int T_8275 = CUSTOMIZED_SERVICE;
    public static final int T_8284 = NO_ACCESS_TO_SETTINGS;
    public static final int T_8298 = SMART_AUDIO;
    /**
     * Refers to the same object as LINE_DN (1354) rather than building a new one.
     */
    public static final FormattedPhrase LINE_NO_COLON = LINE_DN;
    /**
     * The FormattedPhrase objects from here to PSP_ALERT_INFO take 8449 to 8464 in order.
     */
    public static final FormattedPhrase LINE_COLON = new FormattedPhrase(8449);
    public static final FormattedPhrase LINE_COLON_NUM = new FormattedPhrase(8450);
    public static final FormattedPhrase INTERCOM_COLON = new FormattedPhrase(8451);
    public static final FormattedPhrase PARKED_ON_S = new FormattedPhrase(8452);
    public static final FormattedPhrase FROM_LINE = new FormattedPhrase(8453);
    public static final FormattedPhrase ON_LINE = new FormattedPhrase(8454);
    public static final FormattedPhrase RINGTONE_FOR = new FormattedPhrase(8455);
    public static final FormattedPhrase RINGTONE_FOR_LINE = new FormattedPhrase(8456);
    public static final FormattedPhrase ACTION_BUTTON_COUNT_DOWN = new FormattedPhrase(8457);
    public static final FormattedPhrase ACTION_BUTTON_GUIDE_SINGLE_PRESS = new FormattedPhrase(8458);
    public static final FormattedPhrase ACTION_BUTTON_GUIDE_LONG_PRESS = new FormattedPhrase(8459);
    public static final FormattedPhrase ACTION_BUTTON_GUIDE_PRESS_3_TIMES = new FormattedPhrase(8460);
    public static final FormattedPhrase CLOSE_APP_ALERT_MSG = new FormattedPhrase(8461);
    public static final FormattedPhrase DELETE_RING_TONE_ALERT = new FormattedPhrase(8462);
    public static final FormattedPhrase ORGANIZER = new FormattedPhrase(8463);
    public static final FormattedPhrase PSP_ALERT_INFO = new FormattedPhrase(8464);
    /**
     * Cache for the locale property, filled on the first successful lookup in
     * getPhraseText(Integer) and cleared by dispose.
     */
    private static UserLocaleProperty userLocaleProp = null;
    private static final String UNDEFINED_PHRASE_STRING = "???";

    static void initialize() {
    }

    /**
     * Clears the cached property so the next lookup fetches it again from the property store.
     */
    static void dispose() {
        userLocaleProp = null;
    }

    /**
     * Returns the locale text for an id, or "???" when none exists, and logs a warning in that
     * case.
     */
    public static String getPhraseText(int phraseid) {
        // Boxing with new Integer sends the call to the Integer overload; a plain int argument
        // would pick this same method again and recurse without end.
        String ret = getPhraseText(new Integer(phraseid));
        // The warning needs both the WARN level on and a trace interface set. For example, an
        // untranslated id 9999 logs "phrase id 9999 is not translated" and still returns "???".
        if ("???".equals(ret) && TraceDefaults.checkLevel(Level.WARN) && TraceDefaults.traceInterface != null) {
            TraceDefaults.traceInterface.warn("PhraseTags", "?", "phrase id " + phraseid + " is not translated");
        }

        return ret;
    }

    /**
     * Same lookup, but returns defaultTxt instead of "???" when the locale has no text.
     */
    public static String getPhraseText(int phraseid, String defaultTxt) {
        String ret = getPhraseText(new Integer(phraseid));
        // getPhraseText(Integer) starts from "???" and only replaces it with a non-null string, so
        // the null test never matches on that path.
        if (ret == null || ret.equals("???")) {
            // A null defaultTxt becomes "", so this overload never returns null;
            // getPhraseText(1321, null) for a missing phrase gives "".
            ret = defaultTxt != null ? defaultTxt : "";
            // Logs the chosen fallback, for example "phrase id 1321 is not translated, to use
            // default string:" followed by an empty string when no default was given.
            if (TraceDefaults.checkLevel(Level.WARN) && TraceDefaults.traceInterface != null) {
                TraceDefaults.traceInterface.warn("PhraseTags", "?", "phrase id " + phraseid + " is not translated, to use default string:" + ret);
            }
        }

        return ret;
    }

    /**
     * All lookups end here. The result is never null: it is the locale's text for the id or "???".
     */
    public static String getPhraseText(Integer phraseid) {
        // This value is returned when the property is missing or has no text for the id.
        String phrasetext = "???";
        // The property is fetched only while the cache is empty; until the property is registered,
        // every call checks again.
        if (userLocaleProp == null) {
            // Checking propertyExists first keeps getProperty from being called for a key that is
            // not registered.
            if (UserLocaleProperty.propertyExists("device.settings.config.localization.userlocale")) {
                // The object registered under this key must be a UserLocaleProperty; any other
                // type makes the cast throw ClassCastException.
                userLocaleProp = (UserLocaleProperty)UserLocaleProperty.getProperty("device.settings.config.localization.userlocale");
            }
        }

        // Still null means the property is not registered yet; each such call logs at CRIT level
        // and returns "???".
        if (userLocaleProp == null) {
            if (TraceDefaults.checkLevel(Level.CRIT)) {
                TraceDefaults.traceInterface.crit("Phrase Tags", "?", "UserLocaleProperty does not exist.");
            }
        } else {
            // Asks the cached property for the id's text; the Integer is passed on unchanged.
            String ret = userLocaleProp.getPhraseText(phraseid);
            // A null answer leaves "???" in place, and that is the value the int overloads test
            // for.
            if (ret != null) {
                phrasetext = ret;
            }
        }

        return phrasetext;
    }
}
