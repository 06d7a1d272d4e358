/*
 * Serializable model of one child situation entry, holding an id and a description. It has value
 * equality and builds itself from JSON text through the JsonCasts helpers.
 */
package com.welvatia.duoxue.payment;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.util.ViewUtils;

public class KidDescription extends JsonCasts implements Serializable {

	private static final long serialVersionUID = -6626830348738709233L;
	// id Y 情况编号
	private Integer id;
	// kidsDes Y 情况描述
	private String kidsDes;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getKidsDes() {
		return kidsDes;
	}

	public void setKidsDes(String kidsDes) {
		this.kidsDes = kidsDes;
	}

	/**
	 * Hashes the same two fields that equals compares, so equal objects share a hash code. A null
	 * field contributes 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((kidsDes == null) ? 0 : kidsDes.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so a subclass instance is never equal to a plain
		// KidDescription.
		if (getClass() != obj.getClass())
			return false;
		KidDescription other = (KidDescription) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (kidsDes == null) {
			if (other.kidsDes != null)
				return false;
		} else if (!kidsDes.equals(other.kidsDes))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Writes a JSON-like string with both values quoted, so a numeric id appears as a string
		// and a null field as the quoted text null.
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"id\":\"").append(id).append("\", ");
		builder.append("\"kidsDes\":\"").append(kidsDes).append("\"}");
		
		return builder.toString();
	}

	public static KidDescription from(String s) {
		// Null or empty input returns null. A JSONException during parsing is printed and also
		// returns null. The fields are read with castInteger and castString.
		if (!ViewUtils.isEmpty(s)) {
			try {
				JSONObject kidDesJson = new JSONObject(s);
				KidDescription des = new KidDescription();
				des.setId(castInteger(kidDesJson, "id"));
				des.setKidsDes(castString(kidDesJson, "kidsDes"));
		
				return des;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
