/*
 * Contract for models that report only their changed state as a JSON object.
 */
package cip.comp;

import org.json.simple.JSONObject;

public interface PageCustomizedInfoIF {
    public JSONObject makeChangedJsonObject();
}
