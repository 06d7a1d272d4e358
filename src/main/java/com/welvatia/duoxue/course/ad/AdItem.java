package com.welvatia.duoxue.course.ad;

import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad entry: title, description, image, target URL ("duoxueapp://data/<type>/<id>" or
 * "http…") and share flag, read from the keys adTitle, adDes, adImage, adUrl and isShare.
 */
public class AdItem extends JsonCasts implements Serializable {

	private static final long serialVersionUID = 4719032577614105431L;

	private String adTitle = "";
	private String adDes = "";
	private String adImage = "";
	private String adUrl = "";
	private Integer isShare = 0;

	public static AdItem from(JSONObject json) {
		AdItem item = new AdItem();
		item.adTitle = castString(json, "adTitle");
		item.adDes = castString(json, "adDes");
		item.adImage = castString(json, "adImage");
		item.adUrl = castString(json, "adUrl");
		item.isShare = json.has("isShare") ? castInteger(json, "isShare") : 0;
		return item;
	}

	/**
	 * Parses a JSON array text. Empty or "null" text gives null; a bad entry is skipped.
	 */
	public static ArrayList<AdItem> arrayFrom(String text) {
		if (ViewUtils.isEmpty(text) || "null".equals(text)) {
			return null;
		}
		ArrayList<AdItem> items = new ArrayList<AdItem>();
		try {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				if (json != null) {
					items.add(from(json));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getAdDes() {
		return adDes;
	}

	public String getAdImage() {
		return adImage;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public Integer getIsShare() {
		return isShare;
	}
}
