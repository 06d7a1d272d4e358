package com.welvatia.duoxue.model.dict;

import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类型信息
 * 
 */
public class TypeInfo implements Serializable {
	/**
	 * Changing this value makes TypeInfo objects serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -492638213147886559L;
	private Integer typeId;
	private String typeName;
	private String typeDes;
	private Integer typeStatus;

	public Integer getId() {
		return typeId;
	}

	public void setId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeDes() {
		return typeDes;
	}

	public void setTypeDes(String typeDes) {
		this.typeDes = typeDes;
	}

	public Integer getTypeStatus() {
		return typeStatus;
	}

	public void setTypeStatus(Integer typeStatus) {
		this.typeStatus = typeStatus;
	}
	@Override
	public String toString() {
		return "{\"id\":\"" + typeId + "\", \"typeName\":\"" + typeName + "\", \"typeDes\":\"" + typeDes + "\", \"typeStatus\":\"" + typeStatus + "\"}";
	}
	
	/**
	 * Returns null for empty text or on a JSONException, which get raises for a missing key. All
	 * four keys are required, and "id" and "typeStatus" must be integers, given as numbers or numeric strings.
	 */
	static public TypeInfo from(String jsonString) {
		TypeInfo info = null;
		if (ViewUtils.isEmpty(jsonString) == false) {
			try {
				JSONObject j = new JSONObject(jsonString);
				info = new TypeInfo();
				info.setId(j.getInt("id"));
				info.setTypeName((String)j.get("typeName"));
				info.setTypeDes((String)j.get("typeDes"));
				info.setTypeStatus(j.getInt("typeStatus"));
			} catch (JSONException e) {
				e.printStackTrace();
				// Resets the result so no partly filled TypeInfo reaches the caller.
				info = null;
			}
		}
		return info;
	}
}
