package cip.display;

/*
 * Working hours correspond to a single period within a day during which the user is presumed to
 * be working. This period will consist of a start time and an end time measured in hours and minutes.
 *
 */
class WorkingHours
{
    /** the hour when the working hours starts */
    private byte startHour;

    /**
     * the minute within the hour when the working hours starts
     */
    private byte startMinute;

    /** the hour when the working hours ends */
    private byte endHour;

    /**
     * the minute within the hour when the working hours ends
     */
    private byte endMinute;

    /**
     * Minutes after the working hours end; counted into the length check in isValidStartEndTime.
     */
    private int  delta_after_end;

    private int  delta_before_wake;

    /**
     * @param startHour the hour when the working hours starts
     * @param startMinute the minute within the hour when the working hours starts
     * @param endHour the hour when the working hours ends
     * @param endMinute the minute within the hour when the working hours ends
     */
    public WorkingHours(byte startHour, byte startMinute, byte endHour,
            byte endMinute, int delta_after_end, int delta_before_wake)
    {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.delta_after_end = delta_after_end;
        this.delta_before_wake = delta_before_wake;
    }

    /**
     * @return the hour when the working hours starts
     */
    public byte getStartHour()
    {
        return startHour;
    }

    /**
     * @return the minute within the hour when the working hours starts
     */
    public byte getStartMinute()
    {
        return startMinute;
    }

    /**
     * @return the hour when the working hours ends
     */
    public byte getEndHour()
    {
        return endHour;
    }

    /**
     * @return the minute within the hour when the working hours ends
     */
    public byte getEndMinute()
    {
        return endMinute;
    }

    /**
     * @return true if the period in minutes is longer than both deltas combined
     */
    public boolean isValidStartEndTime()
    {
        // No range check is made on the hour and minute bytes; the result rests on them being in
        // normal clock ranges.
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        // Times are in minutes from midnight, so a period that crosses midnight gives a negative
        // span and fails. Example: 08:30 to 17:00 spans 1020 - 510 = 510 minutes; with deltas of
        // 60 and 30 this is valid because 510 > 90.
        return (end - start) > (delta_after_end + delta_before_wake);
    }
}
