package cip.display;

import cip.logger.Level;
import cip.props.Property;
import cip.util.StringTokenizer;
import cip.util.TimeFormat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;

/**
 * device.settings.energywise.configuration
 * Power Save Plus schedule: on the enabled days the phone powers off at the
 * power off time (or after the idle timeout outside the power on time) and
 * powers on again at the power on time.
 */
public final class EWProperty extends Property {
	public static final String PROPERTY_NAME = "device.settings.energywise.configuration";
	/**
	 * Bump with any change to the field order in readAttributes and writeAttributes.
	 */
	private final int PROPERTY_VERSION = 1;

	private static final String ON_TIME_DEFAULT = "07:30";
	private static final String OFF_TIME_DEFAULT = "19:00";
	private static final int VALID_LENGTH = 5;

	private boolean pspDays[];	// indexed by Calendar.DAY_OF_WEEK (1..7)
	private String powerOnTime;	// "HH:MM"
	private String powerOffTime;
	private int idleTimeout;	// in minutes
	private boolean audibleAlert;

	public EWProperty() {
		// Size 8 lets Calendar.DAY_OF_WEEK (1..7) index directly; slot 0 is never used.
		this.pspDays = new boolean[8];
		this.powerOnTime = ON_TIME_DEFAULT;
		this.powerOffTime = OFF_TIME_DEFAULT;
		this.idleTimeout = 0;
		this.audibleAlert = false;
	}

	/**
	 * @param days comma list of the enabled days (1 Sunday .. 7 Saturday)
	 * @param powerOnTime "HH:MM"
	 * @param powerOffTime "HH:MM"
	 * @param powerOffIdleTimeout in minutes
	 * @param audibleAlert whether the power-down alert is audible
	 */
	public void setValues(String days, String powerOnTime, String powerOffTime,
			int powerOffIdleTimeout, boolean audibleAlert) {
		notice("Set EnergyWise: days = " + days + ", powerOnTime = " + powerOnTime
				+ ", powerOffTime = " + powerOffTime + ", powerOffIdleTimeout = "
				+ powerOffIdleTimeout + ", audibleAlert = " + audibleAlert);
		// All days are cleared first, so a null or empty list disables every day.
		for (int i = 1; i < 8; i++)
			pspDays[i] = false;
		if (days != null) {
			StringTokenizer st = new StringTokenizer(days, ",");
			while (st.hasMoreTokens()) {
				String day = ((String) st.nextToken()).trim();
				// Only single digits 1 to 7 count, e.g. "1, 3,9,10" enables days 1 and 3.
				if (day.length() == 1 && day.charAt(0) >= '1' && day.charAt(0) <= '7')
					pspDays[day.charAt(0) - '0'] = true;
			}
		}
		// An invalid time keeps the previous value rather than the default.
		if (time2minutes(powerOnTime) >= 0)
			this.powerOnTime = powerOnTime;
		if (time2minutes(powerOffTime) >= 0)
			this.powerOffTime = powerOffTime;
		// The idle timeout is stored as given, without a range check.
		this.idleTimeout = powerOffIdleTimeout;
		this.audibleAlert = audibleAlert;
		setPropertyChanged();
	}

	/**
	 * @return true if Power Save Plus is enabled on any day
	 */
	public boolean isEnabled() {
		for (int i = 1; i < 8; i++)
			if (pspDays[i])
				return true;
		return false;
	}

	public boolean isEnabledToday() {
		return pspDays[Calendar.getInstance(TimeFormat.getTimeZone()).get(Calendar.DAY_OF_WEEK)];
	}

	/**
	 * @return true if the phone may be powered down today
	 */
	public boolean isEWEnabled() {
		return isEnabled() && isEnabledToday();
	}

	/**
	 * @return true outside the power-down period of an enabled day
	 */
	public boolean isWithinPowerOnTime() {
		if (!isEnabledToday())
			return true;
		Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int on = time2minutes(powerOnTime);
		int off = time2minutes(powerOffTime);
		// Example: on 07:30 (450) and off 19:00 (1140) give power-on from 450 up to 1139. On 22:00
		// and off 06:00 wrap past midnight. Equal times keep the phone on all day.
		if (on < off)
			return minutes >= on && minutes < off;
		if (on > off)
			return minutes >= on || minutes < off;
		return true;
	}

	/**
	 * @return milliseconds until the next power on time of the configured schedule
	 */
	public static long getDurationToOn() {
		// Reads the registered property, not this instance, so getDurationToOnInSeconds also uses
		// the registered on time.
		EWProperty p = (EWProperty) Property.getProperty(PROPERTY_NAME);
		long duration = getDurationFromNow(p.powerOnTime);
		notice("getDurationToOn, duration:" + TimeFormat.formatDurationString(duration));
		return duration;
	}

	public long getDurationToOnInSeconds() {
		return getDurationToOn() / 1000;
	}

	/**
	 * @return milliseconds until the next power off time
	 */
	public long getDurationToOff() {
		long duration = getDurationFromNow(powerOffTime);
		notice("getDurationToOff, duration:" + TimeFormat.formatDurationString(duration));
		return duration;
	}

	/**
	 * @return the idle timeout in milliseconds
	 */
	public long getIdleDuration() {
		// 60L forces long arithmetic so a large timeout cannot overflow int.
		return idleTimeout * 60L * 1000L;
	}

	public long getIdleDurationMinutes() {
		return idleTimeout;
	}

	/**
	 * Returns minutes since midnight of "HH:MM", or -1 if it is not such a time.
	 */
	private static int time2minutes(String time) {
		// Example: "07:30" gives 450. "7:30" (length 4) and "24:00" give -1.
		if (time == null || time.length() != VALID_LENGTH || time.charAt(2) != ':')
			return -1;
		try {
			int hour = Integer.parseInt(time.substring(0, 2));
			int min = Integer.parseInt(time.substring(3));
			if (hour < 0 || hour > 23 || min < 0 || min > 59)
				return -1;
			return hour * 60 + min;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Returns the milliseconds from now until the clock next reads the time,
	 * from 0 up to just under 24 h.
	 */
	private static long getDurationFromNow(String time) {
		Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());
		long nowMs = ((now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE)) * 60L
				+ now.get(Calendar.SECOND)) * 1000L;
		long timeMs = time2minutes(time) * 60L * 1000L;
		long duration = timeMs - nowMs;
		// Within 59 s past the target minute the duration is 0 rather than a day. Example: now
		// 19:00:30, off 19:00 gives -30000, so 0. Now 19:01:00 gives -60000, so 23 h 59 min. Now
		// 07:00:00, on 07:30 gives 1,800,000.
		if (duration < -59 * 1000L)
			duration += 24L * 60 * 60 * 1000;
		else if (duration < 0)
			duration = 0;
		return duration;
	}

	public int getClassVersion() {
		return PROPERTY_VERSION;
	}

	public void readAttributes(DataInput dataInput) throws EOFException, IOException {
		// The field order must match writeAttributes: seven day flags, on time, off time, idle
		// timeout, audible alert.
		for (int i = 1; i < 8; i++)
			this.pspDays[i] = dataInput.readBoolean();
		this.powerOnTime = dataInput.readUTF();
		this.powerOffTime = dataInput.readUTF();
		this.idleTimeout = dataInput.readInt();
		this.audibleAlert = dataInput.readBoolean();
	}

	public void writeAttributes(DataOutput dataOutput) throws IOException {
		for (int i = 1; i < 8; i++)
			dataOutput.writeBoolean(this.pspDays[i]);
		dataOutput.writeUTF(this.powerOnTime);
		dataOutput.writeUTF(this.powerOffTime);
		dataOutput.writeInt(this.idleTimeout);
		dataOutput.writeBoolean(this.audibleAlert);
	}

	private static void notice(String info) {
		if (TraceDefaults.checkLevel(Level.NOTICE)) {
			// "" + info turns a null message into "null".
			TraceDefaults.traceInterface.notice("EWProperty", "?", "" + info);
		}
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("\n\tPower Save Plus Days:");
		for (int i = 1; i < 8; i++)
			if (pspDays[i])
				buff.append(" " + i);
		buff.append("\n\tPower On Time: " + powerOnTime + "\n");
		buff.append("\tPower Off Time: " + powerOffTime + "\n");
		buff.append("\tPower Off Idle Timeout: " + idleTimeout + " minutes\n");
		buff.append("\tAudible Alert: " + audibleAlert + "\n");
		return buff.toString();
	}
}
