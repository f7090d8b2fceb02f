/*
 * Queues alarms in a bounded, ordered list and forwards them to the single installed AlarmerIF.
 * Each delivered alarm's text is recorded in the status property device.trace.display.alarm.
 * Alarms raised before a tracer is installed wait in the queue, and setAlarmTracer flushes them in
 * arrival order.
 */
package cip.logger;

import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;

import java.util.Vector;

public class Alarmer
{
	private static final int MAX_ALARMS = 5;
	private static Vector alarmObjects = new Vector();
	static AlarmerIF alarm = null;

	static StatusProperty alarmProperty = null;
	
	/**
	 * Looks the property up once and caches it; a missing property is created with
	 * StatusProperty.MAX_SIZE and registered, and the result stays null when there is no property
	 * manager or the lookup throws.
	 */
	static StatusProperty getAlarmProperty()
	{
		if (alarmProperty == null)
		{
			PropertyManagerServices prop = SystemManager.getPropertyManager();
			if (prop != null)
			{
				if (prop.propertyExists("device.trace.display.alarm"))
				{
					try
					{
						alarmProperty = (StatusProperty)prop.getProperty("device.trace.display.alarm");
					}
					catch (PropertyException e)
					{
						if (TraceDefaults.checkLevel(Level.DEBUG))
						{
							TraceDefaults.traceInterface.printStackTrace(e);
						}
					}
				}
				else
				{
					alarmProperty = new StatusProperty(StatusProperty.MAX_SIZE);
					prop.addProperty(alarmProperty,"device.trace.display.alarm",true);
				}
			}
		}
		
		return alarmProperty;
	}

	public static void alarm(AlarmIF alarmObj)
	{
		if ((alarmObj != null) && (alarmObj.getAlarmText() != null))
		{
			// Only the last queued alarm is compared, so a repeat is dropped only while its twin
			// is still waiting.
			if (alarmObjects.size() > 0)
			{
				AlarmIF msg = (AlarmIF)alarmObjects.lastElement();
				if (alarmObj.getAlarmText().equals(msg.getAlarmText()) &&
						(alarmObj.getAlarmSeverity().equals(msg.getAlarmSeverity())))
					return; // allow differing alarm severities with the same text to be sent individually
			}
			
			// put it at the end of the queue
			alarmObjects.addElement(alarmObj);

			// don't allow the queue to become too long
			while (alarmObjects.size() > MAX_ALARMS)
			{
				// With MAX_ALARMS at 5, adding a sixth alarm drops the first one queued.
				AlarmIF oldest = (AlarmIF)alarmObjects.firstElement();
				alarmObjects.removeElement(oldest);
			}
		}

		while ((alarm != null) && (alarmObjects.size() > 0))
		{
			AlarmIF nextAlarm = (AlarmIF)alarmObjects.firstElement();
			// The text is persisted before removal and only on success; a false return leaves the
			// alarm at the head for the next call.
			if (alarm.alarm(nextAlarm))
			{
				getAlarmProperty().persistValue(nextAlarm.getAlarmText());
				alarmObjects.removeElement(nextAlarm);
			}
			else
			{
				break; // stop at the first alarm that could not be delivered
			}
		}
	}
	
	public static void setAlarmTracer(AlarmerIF trace)
	{
		alarm = trace;
		alarm(null);
	}
}
