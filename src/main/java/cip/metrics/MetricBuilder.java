package cip.metrics;

import cip.util.JsonEncoder;

/** Controls writing data to a pre-measurement id according to private external specifications.*/
public class MetricBuilder {
    /**
     * Collects the pairs until send builds them; each put overload returns this so calls can be
     * chained.
     */
    private JsonEncoder.JsonObject json = new JsonEncoder.JsonObject();
    private int id;
    private String eventReason;

    /**
     * Initialize the JSON output and set up the pre-measurement id according to private external
     * specifications.
     *
     * @param id a pre-measurement id according to private external specifications.
     */
    public MetricBuilder(int id, String eventReason) {
        // The id is passed as-is to sendMetric; it is expected to be one of the MMPL_ID_ constants
        // in NativeMetrics.
        this.id = id;
        this.eventReason = eventReason;         
    }

    /**
     * Add a (key, value) pair to the JSON output, where the value data is of the boolean type.
     *
     * @param key the key to the pair.
     * @param value the value to the pair.
     * @return the MetricBuilder class.
     */
    public MetricBuilder put(String key, boolean value) {
        json.put(key, value);
        return this;
    }

    /**
     * Add a (key, value) pair to the JSON output, where the value data is of the int type.
     *
     * @param key the key to the pair.
     * @param value the value to the pair.
     * @return the MetricBuilder class.
     */
    public MetricBuilder put(String key, int value) {
        json.put(key, value);
        return this;
    }

    /**
     * Add a (key, value) pair to the JSON output, where the value data is of the float type.
     *
     * @param key the key to the pair.
     * @param value the value to the pair.
     * @return the MetricBuilder class.
     */
    public MetricBuilder put(String key, float value) {
        json.put(key, value);
        return this;
    }

    /**
     * Add a (key, value) pair to the JSON output, where the value data is of the String type.
     *
     * @param key the key to the pair.
     * @param value the value to the pair.
     * @return the MetricBuilder class.
     */
    public MetricBuilder put(String key, String value) {
        json.put(key, value);
        return this;
    }

    /**
     * Build the internal json object and then write data to the pre-measurement id according to
     * private external specifications.
     *
     * @return the status code of the operation.
     */
    public int send() {
        // The JSON is built only here, so keys put after a send go out on the next send; a builder
        // can be sent more than once and each call sends every key put so far.
        return NativeMetrics.sendMetric(id, eventReason, json.build());
    }
}
