package com.welvatia.duoxue.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.util.ViewUtils;

/**
 * A kind of error a user can report, JSON {"id": n, "name": "..."}; selected is UI state only.
 */
public class ReportErrorItem extends JsonCasts {
	private int id;
	private String name;
	private boolean selected;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Returns null for empty or malformed input. */
	public static ReportErrorItem from(String json) {
		if (ViewUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			ReportErrorItem item = new ReportErrorItem();
			item.id = obj.getInt("id");
			item.name = obj.getString("name");
			return item;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
