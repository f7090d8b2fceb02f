package cip.trace;

import static org.junit.Assert.assertTrue;

import cip.logger.AlarmComObject;
import cip.xml.PhoneFixture;

import org.junit.Test;

/**
 * A legacy alarm sent as a SIP alarm carries its text in the XML body.
 */
public class SipAlarmObjectTest
{
	@Test
	public void alarmTextIsInTheBody()
	{
		PhoneFixture.install();
		String body = new SipAlarmObject(new AlarmComObject("Load rejected", AlarmComObject.ALARM_WARNING)).getAlarmText();
		assertTrue(body, body.indexOf(">Load rejected</String>") != -1);
	}

	@Test
	public void aGeneralAlarmIsNamedWhateverItsSeverity()
	{
		PhoneFixture.install();
		String body = new SipAlarmObject(new AlarmComObject("Load rejected", AlarmComObject.ALARM_WARNING)).getAlarmText();
		assertTrue(body, body.indexOf("<Alarm Name=\"GeneralAlarm\">") != -1);
	}
}
