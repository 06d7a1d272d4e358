/*
 * Serializable holder for a version-check result, with a getter and setter per field and a
 * JSON-like toString. from parses a JSON string into a new instance but fills only des, needUpdate
 * and updateUrl; every other field keeps its default of 0 or an empty string. from returns null
 * when ViewUtils.isEmpty accepts the input or a JSONException is thrown while parsing.
 */
package com.welvatia.duoxue.update;

import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本升级信息
 */
public class VersionInfo extends JsonCasts implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the class keeps compatible fields.
	 */
	private static final long serialVersionUID = 3610954839260303693L;

	/**
	 * 当前最高版本号
	 */
	private Integer version = 0;

	/**
	 * 当前最高版本号,文字显示
	 */
	private String versionStr = "";

	/**
	 * 当前最高版本的类型
	 */
	private Integer type = 0;

	/**
	 * 需要升级时的标题信息
	 */
	private String title = "";

	/**
	 * 需要升级时的更新信息
	 */
	private String des = "";

	/**
	 * 是否需要升级
	 */
	private Integer needUpdate = 0;

	/**
	 * 需要升级的版本号
	 */
	private Integer updateVersion = 0;

	/**
	 * 需要升级的版本名称
	 */
	private String updateVersionStr = "";

	/**
	 * 需要升级的版本的url
	 */
	private String updateUrl = "";

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getVersionStr() {
		return versionStr;
	}

	public void setVersionStr(String versionStr) {
		this.versionStr = versionStr;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public Integer getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(Integer needUpdate) {
		this.needUpdate = needUpdate;
	}

	public Integer getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(Integer updateVersion) {
		this.updateVersion = updateVersion;
	}

	public String getUpdateVersionStr() {
		return updateVersionStr;
	}

	public void setUpdateVersionStr(String updateVersionStr) {
		this.updateVersionStr = updateVersionStr;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	@Override
	public String toString() {
		// Every value, integers included, is written inside quotes: version 12 becomes
		// "version":"12".
		return "{\"version\":\"" + this.version + "\", \"versionStr\":\""
				+ this.versionStr + "\", \"type\":\"" + this.type
				+ "\", \"title\":\"" + this.title + "\", \"des\":\"" + this.des
				+ "\", \"needUpdate\":\"" + this.needUpdate
				+ "\", \"updateVersion\":\"" + this.updateVersion
				+ "\", \"updateVersionStr\":\"" + this.updateVersionStr
				+ "\", \"updateUrl\":\"" + this.updateUrl + "\"}";
	}

	/**
	 * VersionInfo的构建方法,反序列化
	 */
	public static VersionInfo from(String json) {
		VersionInfo versionInfo = null;
		// Empty input skips parsing and yields null.
		if (!ViewUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// 创建新的versionInfo对象
				VersionInfo info = new VersionInfo();
				info.setDes(castString(jsonObject, "des"));
				info.setNeedUpdate(castInteger(jsonObject, "needUpdate"));
				info.setUpdateUrl(castString(jsonObject, "updateUrl"));
				// Assigned only after all three setters succeed, so a JSONException never lets a
				// partly filled object out.
				versionInfo = info;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return versionInfo;
	}
}
