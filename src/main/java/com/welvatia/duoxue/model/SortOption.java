package com.welvatia.duoxue.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.util.ViewUtils;

/**
 * A sort order offered by the server, JSON {"id": n, "name": "..."}; the id is sent as "order".
 */
public class SortOption extends JsonCasts {
	private int sortById;
	private String sortByDesc;

	public int getSortById() {
		return sortById;
	}

	public String getSortByDesc() {
		return sortByDesc;
	}

	/** Returns null for empty or malformed input. */
	public static SortOption from(String json) {
		if (ViewUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			SortOption option = new SortOption();
			option.sortById = obj.getInt("id");
			option.sortByDesc = obj.getString("name");
			return option;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The label of sort option index of the course tab (tab 0) or the school tab (any other),
	 * or "" while the options are not loaded or index is out of range.
	 */
	public static String getTag(Context context, int tab, int index) {
		AppState appState = AppState.getInstance(context);
		ArrayList<SortOption> options = (tab == 0) ? appState.getSortBysCourse()
				: appState.getSortBysSchool();
		if (options == null || index < 0 || index >= options.size()) {
			return "";
		}
		return options.get(index).getSortByDesc();
	}
}
