package cip.headset;

import java.util.StringTokenizer;

/**
 * Keeps the call statistics a headset dock reports. The dock first sends the format, a
 * comma-separated list of "name:kind" fields (kind is sum, avg, min or max), then sends values one
 * field at a time by 0-based field index. Each field folds its values with the matching
 * StatisticData.
 */
public class HeadsetStatisticsMgr {

    private static HeadsetStatisticsMgr instance = null;

    private String[] names = new String[0];
    private StatisticData[] stats = new StatisticData[0];

    public static synchronized HeadsetStatisticsMgr getInstance() {
        if (instance == null) {
            instance = new HeadsetStatisticsMgr();
        }
        return instance;
    }

    private HeadsetStatisticsMgr() {
    }

    /**
     * Replaces the fields with the ones the format defines; their values start over.
     */
    public synchronized void setCallStatisticsFormat(String format) {
        // A null format counts as empty and leaves no fields.
        StringTokenizer st = new StringTokenizer(format == null ? "" : format, ",");
        // countTokens skips empty tokens, so "a,,b" gives two fields.
        names = new String[st.countTokens()];
        stats = new StatisticData[names.length];
        for (int i = 0; i < names.length; i++) {
            String field = st.nextToken().trim();
            int sep = field.indexOf(':');
            // A missing or unknown kind falls back to Accumulation: "rx:avg, jitter" averages rx
            // and sums jitter.
            String kind = (sep < 0) ? "" : field.substring(sep + 1).trim();
            names[i] = (sep < 0) ? field : field.substring(0, sep).trim();
            if (kind.equalsIgnoreCase("avg")) {
                stats[i] = new Average();
            } else if (kind.equalsIgnoreCase("min")) {
                stats[i] = new Minimum();
            } else if (kind.equalsIgnoreCase("max")) {
                stats[i] = new Maximum();
            } else {
                stats[i] = new Accumulation();
            }
        }
        HeadsetUtils.notice(getClass().getName(), "setCallStatisticsFormat", "fields=" + names.length);
    }

    /**
     * Adds a value to the field at the given index. A value that is not a number throws
     * NumberFormatException.
     */
    public synchronized void setCallStatisticsData(int index, String data) {
        // An index from an earlier format, or from before any format, is logged and dropped.
        if (index < 0 || index >= stats.length) {
            HeadsetUtils.error(getClass().getName(), "setCallStatisticsData",
                    "no field for index " + index + ", fields=" + stats.length);
            return;
        }
        // A null data throws NullPointerException on trim.
        stats[index].setValue(Integer.parseInt(data.trim()));
    }

    /**
     * Forgets the format and the values gathered under it.
     */
    public synchronized void resetStatisticFmt() {
        // The values gathered so far go with the fields.
        names = new String[0];
        stats = new StatisticData[0];
    }

    /**
     * Returns the fields as "name=value" joined by ';' for metrics, else one "name: value" per line.
     * With no format the result is empty.
     */
    public synchronized String collectHeadsetStatistics(boolean forMetrics) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            if (forMetrics) {
                if (i > 0) {
                    sb.append(";");
                }
                // For metrics, two fields give "rx=3;jitter=10"; otherwise "rx: 3\njitter: 10\n".
                sb.append(names[i]).append("=").append(stats[i].getValue());
            } else {
                sb.append(names[i]).append(": ").append(stats[i].getValue()).append("\n");
            }
        }
        return sb.toString();
    }
}
