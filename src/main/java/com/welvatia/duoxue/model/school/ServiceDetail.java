/*
 * Pairs a service identifier with its description text, both starting as empty strings. Unlike the
 * other detail classes here, it defines equals and hashCode over both fields, so two instances
 * with the same id and text count as equal and can collapse into one entry in hash-based sets. The
 * static from parses JSON text with the inherited castString helper, and toString writes the same
 * two keys back.
 */
package com.welvatia.duoxue.model.school;

import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务描述
 * 
 */
public class ServiceDetail extends JsonCasts implements Serializable {
	/**
	 * Changing this stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -9008035120210264926L;
	/**
	 * 服务编号
	 */
	private String serviceDetailId = "";
	/**
	 * 服务描述
	 */
	private String serviceDetail = "";

	public String getServiceDetailId() {
		return serviceDetailId;
	}

	public void setServiceDetailId(String serviceDetailId) {
		this.serviceDetailId = serviceDetailId;
	}

	public String getServiceDetail() {
		return serviceDetail;
	}

	public void setServiceDetail(String serviceDetail) {
		this.serviceDetail = serviceDetail;
	}

	/**
	 * Combines both fields with multiplier 31, counting null as 0; it uses the same fields as
	 * equals, so equal objects share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((serviceDetail == null) ? 0 : serviceDetail.hashCode());
		result = prime * result + ((serviceDetailId == null) ? 0 : serviceDetailId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes, so an instance of a subclass never equals a plain
		// ServiceDetail.
		if (getClass() != obj.getClass())
			return false;
		ServiceDetail other = (ServiceDetail) obj;
		// Two null descriptions count as equal; a null and a non-null value do not.
		if (serviceDetail == null) {
			if (other.serviceDetail != null)
				return false;
		} else if (!serviceDetail.equals(other.serviceDetail))
			return false;
		if (serviceDetailId == null) {
			if (other.serviceDetailId != null)
				return false;
		} else if (!serviceDetailId.equals(other.serviceDetailId))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "{\"serviceDetailId\":\"" + serviceDetailId + "\", " + "\"serviceDetail\":\"" + serviceDetail + "\"}";
	}
	
	static public ServiceDetail from(String jsonString) {
		// Stays null when ViewUtils.isEmpty reports the input empty or when a JSONException is
		// thrown; otherwise it holds a fully filled object.
		ServiceDetail info = null;
		if (ViewUtils.isEmpty(jsonString) == false) {
			try {
				JSONObject j = new JSONObject(jsonString);
				ServiceDetail parsed = new ServiceDetail();
				parsed.setServiceDetail(castString(j, "serviceDetail"));
				parsed.setServiceDetailId(castString(j, "serviceDetailId"));
				info = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
