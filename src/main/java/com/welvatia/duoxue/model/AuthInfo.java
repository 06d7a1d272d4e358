package com.welvatia.duoxue.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.util.ViewUtils;

/**
 * One certification of a course or school, JSON {"id": n}. Ids 1 certified,
 * 4 guaranteed, 7 discount, 8 "yiyuan" have label icons.
 */
public class AuthInfo extends JsonCasts implements Serializable {
	private static final long serialVersionUID = -7721493061533893606L;

	private int id;

	public int getId() {
		return id;
	}

	/** Returns null for empty or malformed input. */
	public static AuthInfo from(String json) {
		if (ViewUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			AuthInfo auth = new AuthInfo();
			auth.id = castInteger(obj, "id");
			return auth;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
