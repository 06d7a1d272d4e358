/*
 * Holds seven text facts about a school's premises. The static from parses JSON text into one
 * using the castString helper inherited from JsonCasts, and toString writes the same keys back in
 * a JSON-shaped string. Every field except envPantry starts as an empty string; envPantry starts
 * as null. A School holds one of these as its schoolEnviroment.
 */
package com.welvatia.duoxue.model.school;

import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校环境结构体，包含学校面积、安全卫生等
 * 
 */
public class SchoolEnvironment extends JsonCasts implements Serializable {
	/**
	 * Changing this stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -301175970811768156L;
	/**
	 * 学校面积
	 */
	private String envArea = "";
	/**
	 * 教学设施
	 */
	private String envFacilities = "";
	/**
	 * 学校类型
	 */
	private String envType = "";
	/**
	 * 安全卫生
	 */
	private String envHealth = "";
	/**
	 * 装修格调
	 */
	private String envFitment = "";
	/**
	 * 学校等待区
	 */
	private String envParentRest = "";
	/**
	 * 学校食堂/厨房
	 */
	private String envPantry;

	public String getEnvArea() {
		return envArea;
	}

	public void setEnvArea(String envArea) {
		this.envArea = envArea;
	}

	public String getEnvFacilities() {
		return envFacilities;
	}

	public void setEnvFacilities(String envFacilities) {
		this.envFacilities = envFacilities;
	}

	public String getEnvType() {
		return envType;
	}

	public void setEnvType(String envType) {
		this.envType = envType;
	}

	public String getEnvHealth() {
		return envHealth;
	}

	public void setEnvHealth(String envHealth) {
		this.envHealth = envHealth;
	}

	public String getEnvFitment() {
		return envFitment;
	}

	public void setEnvFitment(String envFitment) {
		this.envFitment = envFitment;
	}

	public String getEnvParentRest() {
		return envParentRest;
	}

	public void setEnvParentRest(String envParentRest) {
		this.envParentRest = envParentRest;
	}

	/**
	 * Returns null on a new object, since envPantry has no initializer, unlike the other six
	 * fields, which start as "".
	 */
	public String getEnvPantry() {
		return envPantry;
	}

	public void setEnvPantry(String envPantry) {
		this.envPantry = envPantry;
	}
	@Override
	public String toString() {
		// A new, unfilled object prints "envPantry":"null", because Java string concatenation
		// renders the null field as the text null.
		return "{\"envArea\":\"" + envArea + "\", " + "\"envFacilities\":\"" + envFacilities + "\", "
				+ "\"envType\":\"" + envType + "\", "
				+ "\"envHealth\":\"" + envHealth + "\", "
				+ "\"envFitment\":\"" + envFitment + "\", "
				+ "\"envParentRest\":\"" + envParentRest + "\", "
				+ "\"envPantry\":\"" + envPantry + "\"}";
	}
	
	static public SchoolEnvironment from(String jsonString) {
		// Stays null when ViewUtils.isEmpty reports the input empty or when a JSONException is
		// thrown.
		SchoolEnvironment info = null;
		if (ViewUtils.isEmpty(jsonString) == false) {
			try {
				JSONObject j = new JSONObject(jsonString);
				// Becomes the result only after all seven castString calls return, so a parse
				// failure never yields a partly set object.
				SchoolEnvironment parsed = new SchoolEnvironment();
				parsed.setEnvArea(castString(j, "envArea"));
				parsed.setEnvFacilities(castString(j, "envFacilities"));
				parsed.setEnvFitment(castString(j, "envFitment"));
				parsed.setEnvHealth(castString(j, "envHealth"));
				parsed.setEnvPantry(castString(j, "envPantry"));
				parsed.setEnvParentRest(castString(j, "envParentRest"));
				parsed.setEnvType(castString(j, "envType"));
				info = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
