package com.welvatia.duoxue.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.course.ad.AdItem;
import com.welvatia.duoxue.util.ViewUtils;

/**
 * The home page's time-limited offer ("rush"): an ad item and the time it ends, JSON
 * {"endTime": millis, ...the keys of AdItem}.
 */
public class PromotionInfo implements Serializable {
	private static final long serialVersionUID = 5108213560938473370L;

	private AdItem adItem;
	private long endTime;

	public AdItem getAdItem() {
		return adItem;
	}

	public long getEndTime() {
		return endTime;
	}

	/** Returns null for empty or malformed input (no rush on offer). */
	public static PromotionInfo from(String json) {
		if (ViewUtils.isEmpty(json) || "null".equals(json)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			PromotionInfo info = new PromotionInfo();
			info.adItem = AdItem.from(obj);
			info.endTime = obj.getLong("endTime");
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
