package com.welvatia.duoxue.model.dict;

import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原因信息
 * 
 */
public class ReasonInfo implements Serializable {
	/**
	 * Changing this value makes ReasonInfo objects serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 8345896446116402136L;
	private Integer reasonId;
	private String reasonName;
	private String reasonDes;
	private Integer reasonStatus;

	public Integer getId() {
		return reasonId;
	}

	public void setId(Integer reasonId) {
		this.reasonId = reasonId;
	}

	public String getReasonName() {
		return reasonName;
	}

	public void setReasonName(String reasonName) {
		this.reasonName = reasonName;
	}

	public String getReasonDes() {
		return reasonDes;
	}

	public void setReasonDes(String reasonDes) {
		this.reasonDes = reasonDes;
	}

	public Integer getReasonStatus() {
		return reasonStatus;
	}

	public void setReasonStatus(Integer reasonStatus) {
		this.reasonStatus = reasonStatus;
	}
	@Override
	public String toString() {
		return "{\"id\":\"" + reasonId + "\", \"reasonName\":\"" + reasonName + "\", \"reasonDes\":\"" + reasonDes + "\", \"reasonStatus\":\"" + reasonStatus + "\"}";
	}
	
	/**
	 * Returns null for empty text, on a JSONException or when a value has the wrong type. org.json's get throws that for a missing
	 * key, so all four keys are required. "id" and "reasonStatus" must hold Integer values for the
	 * casts.
	 */
	static public ReasonInfo from(String jsonString) {
		ReasonInfo info = null;
		if (ViewUtils.isEmpty(jsonString) == false) {
			try {
				info = new ReasonInfo();
				JSONObject j = new JSONObject(jsonString);
				info.setId((Integer)j.get("id"));
				info.setReasonName((String)j.get("reasonName"));
				info.setReasonDes((String)j.get("reasonDes"));
				info.setReasonStatus((Integer)j.get("reasonStatus"));
			} catch (JSONException e) {
				e.printStackTrace();
				// Drops the partly filled object, so a failed parse returns null and not half a
				// ReasonInfo.
				info = null;
			} catch (ClassCastException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
}
