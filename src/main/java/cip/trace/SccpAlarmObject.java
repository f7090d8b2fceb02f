package cip.trace;

import cip.l10n.PhraseTags;
import cip.logger.AlarmComObject;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 *  A SccpAlarmObject is a structured alarm description, holding fields
 *  for severity, the alarm text and two numerical parameters.
 */
public class SccpAlarmObject extends AlarmComObject
{

	//alarm severity levels
	public static final int CRITICAL		= 0;
	public static final int WARNING			= 1;
	public static final int INFORMATIONAL	= 2;		
	public static final int UNKNOWN			= 4;	
	public static final int MAJOR			= 7;	
	public static final int MINOR			= 8;
	public static final int MARGINAL		= 10;

	// Constants for trace info
    	public static final int TRACE_INFO = 20;

	//alarm codes
	public static final int Alarm_LoadRejectedHC = 0;
	public static final int Alarm_TFTPSizeError = 1;
	public static final int Alarm_CompressorError	= 2;
	public static final int Alarm_VersionError	= 3;
	public static final int Alarm_DiskFullError	= 4;
	public static final int Alarm_ChecksumError	= 5;
	public static final int Alarm_FileNotFound	= 6;
	public static final int Alarm_TFTPTimeout	= 7;
	public static final int Alarm_TFTPAccessError	= 8;
	public static final int Alarm_TFTPError		= 9;
	public static final int Alarm_LastTimeTCPtimeout = 10;
	public static final int Alarm_LastTimeTCPbadAck	= 11;
	public static final int Alarm_LastTimeCMresetTCP= 12;
	public static final int Alarm_LastTimeCMabortTCP= 13;
	public static final int Alarm_LastTimeTCPclosed	= 14;
	public static final int Alarm_LastTimeIcmpUnreachable = 15;	
	public static final int Alarm_LastTimeCMnaked	= 16;
	public static final int Alarm_LastTimeKeepaliveTO = 17;
	public static final int Alarm_LastTimeFailback	= 18;
	public static final int Alarm_LastTimePhoneDiag	= 19;
	public static final int Alarm_LastTimePhoneKeypad = 20;
	public static final int Alarm_LastTimePhoneReIP	= 21;
	public static final int Alarm_LastTimeResetReset= 22;
	public static final int Alarm_LastTimeResetRestart = 23;
	public static final int Alarm_LastTimePhoneRegRej = 24;
	public static final int Alarm_LastTimeInitialized = 25;
	public static final int Alarm_LastTime0x02X	= 26;	
	public static final int Alarm_WaitingForsFroms	= 27;
	public static final int Alarm_WaitingForStatedResponseFroms	= 28;
	public static final int Alarm_DSPAlarm			= 29;
	public static final int Alarm_LastTimePhoneAbort			= 30;
	public static final int Alarm_FileAuthFail	= 31;
	public static final int Alarm_GeneralError	= 32;
	public static final int Alarm_ProgrammingError	= 33;
        public static final int Alarm_TFTPNOTAUTHORIZED = 34;

	/**
	 * Both parameters stay 0 when a two-argument constructor is used.
	 */
	private int param1 = 0;
	private int param2 = 0;

	static private StringProperty version ;
	static private StringProperty deviceName ;

	static private String loadEqual;
	static private String lastEqual;

	static { 
		// This runs once at class load. If either lookup throws, both properties fall back to a
		// single space, so alarmToString never appends a null property.
		try {
			version = (StringProperty) SystemManager.getPropertyManager()
			    .getProperty("device.settings.versionid");

			deviceName = (StringProperty) SystemManager.getPropertyManager()
			    .getProperty("device.settings.network.hostname");
		} catch (PropertyException e) {
			version = new StringProperty(" ");
			deviceName = new StringProperty(" ");
		}
		// The phrases are resolved once here and reused for every alarm. A later phrase change is
		// not picked up by this class.
		loadEqual = PhraseTags.getPhraseText(459);
		lastEqual = PhraseTags.getPhraseText(525);
	}
	
	/**
	 * Constructor with all alarm fields.
	 * @param description the description of the alarm
	 * @param severity the severity of the alarm
	 * @param param1 the first numerical parameter (meaning depends on type of
	 * alarm)
	 * @param param2 the second numerical parameter (meaning depends on type of
	 * alarm)
	 */
	public SccpAlarmObject (int description, int severity, int param1,
		int param2)
	{
		// The text is built right away from the alarm code. description is an alarm code, not
		// text.
		super.setAlarmSeverity(severity);
		// A null addition means no ": ..." suffix is appended.
		super.setAlarmText(alarmToString(description, null));
		this.param1 = param1;
		this.param2 = param2;
	}


	/**
	 * Constructor with alarm description and severity.
	 * @param description the description of the alarm
	 * @param severity the severity of the alarm
	 */
	public SccpAlarmObject (int description, int severity)
	{
		this(description, severity, 0, 0);
	}

	/**
	 * Constructor with all alarm fields.
	 * @param description the description of the alarm
	 * @param severity the severity of the alarm
	 * @param param1 the first numerical parameter (meaning depends on type of
	 * alarm)
	 * @param param2 the second numerical parameter (meaning depends on type of
	 * alarm)
	 */
	public SccpAlarmObject (int description, String text , int severity, int param1,
				int param2)
	{
		super.setAlarmSeverity(severity);
		super.setAlarmText(alarmToString(description,text));
		this.param1 = param1;
		this.param2 = param2;
	}

	/**
	 * Constructor with alarm description and severity.
	 * @param description the description of the alarm
	 * @param severity the severity of the alarm
	 */
	public SccpAlarmObject (int description, String text , int severity)
	{
		this(description,text, severity, 0, 0);
	}

	// the numbers passed to PhraseTags.getPhraseText are phrase ids
	private String alarmToString(int alarm, String add)
	{
		// Codes with no case, such as Alarm_GeneralError, leave this empty, so the text ends with
		// the single space added after the version.
		String sev = "";

		switch (alarm) {

		case Alarm_DSPAlarm:
			sev=PhraseTags.getPhraseText(421);
		break ;

		case Alarm_LoadRejectedHC:
			sev=PhraseTags.getPhraseText(524);
		break ;

		case Alarm_TFTPSizeError:
			sev=PhraseTags.getPhraseText(500);
			break;
		case Alarm_CompressorError:
			sev=PhraseTags.getPhraseText(429);
			break;
		case Alarm_VersionError:
			sev=PhraseTags.getPhraseText(427);
			break;
		case Alarm_DiskFullError:
			sev=PhraseTags.getPhraseText(426);
			break;
			
		case Alarm_ChecksumError:
			sev= " ";
			break;
			
		case Alarm_FileAuthFail:
			sev=PhraseTags.getPhraseText(710);
			break;
			
		case Alarm_FileNotFound:
			sev=PhraseTags.getPhraseText(467);
			break;
			
		case Alarm_TFTPTimeout:
			sev=PhraseTags.getPhraseText(403);
			break;
			
		case Alarm_TFTPAccessError:
			sev=PhraseTags.getPhraseText(468);
			break;
			
		case Alarm_TFTPNOTAUTHORIZED:
		        sev=PhraseTags.getPhraseText(755);
		        break;
			
		case Alarm_TFTPError:
			sev=PhraseTags.getPhraseText(469);
			break;
			
		case Alarm_LastTimeTCPtimeout:
			// All LastTime alarms are prefixed with the shared lastEqual phrase.
			sev = lastEqual + PhraseTags.getPhraseText(464); 
			break;
			
		case Alarm_LastTimeTCPbadAck:
			sev = lastEqual + PhraseTags.getPhraseText(512); 
			break;
			
		case Alarm_LastTimeCMresetTCP:
			sev = lastEqual + PhraseTags.getPhraseText(513); 
			break;
			
		case Alarm_LastTimeCMabortTCP: 
			sev = lastEqual + PhraseTags.getPhraseText(514); 
			break;
			
		case Alarm_LastTimeTCPclosed:
			sev = lastEqual + PhraseTags.getPhraseText(465); 
			break;

		case Alarm_LastTimeIcmpUnreachable:
			sev = lastEqual + PhraseTags.getPhraseText(536); 
			break;

		case Alarm_LastTimeCMnaked: 
			sev = lastEqual + PhraseTags.getPhraseText(515); 
			break;
			
		case Alarm_LastTimeKeepaliveTO:
			sev = lastEqual + PhraseTags.getPhraseText(516); 
			break;
			
		case Alarm_LastTimeFailback:
			sev = lastEqual + PhraseTags.getPhraseText(517); 
			break;
			
		case Alarm_LastTimePhoneDiag:
			sev = lastEqual + PhraseTags.getPhraseText(518); 
			break;
			
		case Alarm_LastTimePhoneKeypad:
			sev = lastEqual + PhraseTags.getPhraseText(519); 
			break;
			
		case Alarm_LastTimePhoneReIP:  
			sev = lastEqual + PhraseTags.getPhraseText(520); 
			break;
			
		case Alarm_LastTimeResetReset:
			sev = lastEqual + PhraseTags.getPhraseText(521); 
			break;
			
		case Alarm_LastTimeResetRestart:
			sev = lastEqual + PhraseTags.getPhraseText(522);         
			break;
			
		case Alarm_LastTimePhoneRegRej:
			sev = lastEqual + PhraseTags.getPhraseText(523); 
			break;

		case Alarm_LastTimeInitialized:
			sev = lastEqual + PhraseTags.getPhraseText(463);
			break;
			
		case Alarm_LastTime0x02X:
			sev = lastEqual + PhraseTags.getPhraseText(466);
			break;                                                                         

		case Alarm_WaitingForsFroms:
			// The phrase placeholders are filled with spaces because this alarm carries no values
			// for them.
			sev = PhraseTags.WaitingForsFroms.toString(" ", " ") ;
			break ;

		case Alarm_WaitingForStatedResponseFroms:
			sev = PhraseTags.WaitingForStatedResponseFroms.toString(0 , " ");
			break ;

		case Alarm_LastTimePhoneAbort :
			sev = lastEqual + PhraseTags.getPhraseText(514);
			break ;

		case Alarm_ProgrammingError:
			sev = PhraseTags.getPhraseText(413);
			break ;

                default:
                        break ;
                }
                
                // For example, with add "x" the result becomes sev + ": x".
                if (add != null ) { sev = sev + ": "+add ;}

                // The layout is "<code>: <device name><loadEqual> <version> <sev>". For example,
                // code 7 gives "7: " followed by the padded host name.
                StringBuffer retstr=new StringBuffer();;
                retstr.append(alarm);
                retstr.append(": ");
                retstr.append(PhraseTags.Name15s.toString(deviceName.toString()));
                retstr.append(loadEqual + " ");
                // The property object is appended through append(Object), so its toString form is
                // used.
                retstr.append( version);
                retstr.append(" " + sev);

                return retstr.toString(); 
        }

        /**
         * Returns first parameter.
         * @return first parameter
         */
        public int getParam1()
        {
                return param1;
        }


        /**
         * Returns second parameter.
         * @return second parameter
         */
        public int getParam2()
        {
                return param2;
        }
}
