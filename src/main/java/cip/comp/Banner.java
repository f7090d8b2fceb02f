package cip.comp;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * A page banner serialized as a three-element array in the fixed order type, message, icon.
 */
public class Banner {
	/** Info type banner */
	public static final String INFO_type = "info";
	/** Warning type banner */
	public static final String WARNING_TYPE = "warning";
	/** Error type banner */
	public static final String ERROR_TYPE = "error";

	/** Banner object's type */
	private String bannerType;
	/** Banner object's Msg */
	private String bannerMsg;
	/** Banner object's icon name */
	private String bannerIcon;

	/**
	 * Constructor.
	 */
	public Banner(String type, String msg) {
		// The icon defaults to an empty string, so the array always has three elements.
		this(type, msg, "");
	}

	public Banner(String type, String msg, String icon) {
		bannerType = type;
		bannerMsg = msg;
		bannerIcon = icon;
	}

	/**
	 * Generate a JSON object of this Banner.
	 * @return JSONObject of "pageBanner".
	 */
	@SuppressWarnings("unchecked")
	public JSONObject makeJsonObject() {
		JSONObject jsonRtn = new JSONObject();
		JSONArray array = new JSONArray();
		array.add(bannerType);
		array.add(bannerMsg);
		array.add(bannerIcon);
		jsonRtn.put("pageBanner", array);
		return jsonRtn;
	}

	/**
	 * Generate a JSON array of this banner.
	 * @return JSONArray of this banner object.
	 */
	@SuppressWarnings("unchecked")
	public JSONArray makeJsonArray() {
		JSONArray array = new JSONArray();
		array.add(bannerType);
		array.add(bannerMsg);
		array.add(bannerIcon);
		return array;
	}

	/**
	 * Generate a JSON array of empty banner object.
	 * @return JSONArray of empty banner.
	 */
	@SuppressWarnings("unchecked")
	public static JSONArray makeEmptyJsonArray() {
		// Same three-slot shape as makeJsonArray, with every slot empty.
		JSONArray array = new JSONArray();
		array.add("");
		array.add("");
		array.add("");
		return array;
	}
}
