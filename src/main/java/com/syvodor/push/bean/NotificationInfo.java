package com.syvodor.push.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pushed notification as MessageHandler reads it: text, icon, how to remind, what a tap does
 * (respondType with respondMsg), and for rich media or download lists their file facts.
 */
public class NotificationInfo implements Serializable {
	private String title, content, icon, respondMsg, style, pordersId, ext;
	private String fileName, fileSize, url, downResult, theme, mainShow;
	private int remindMode, respondType;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getRespondMsg() { return respondMsg; }
	public void setRespondMsg(String respondMsg) { this.respondMsg = respondMsg; }
	public String getStyle() { return style; }
	public void setStyle(String style) { this.style = style; }
	public String getPordersId() { return pordersId; }
	public void setPordersId(String pordersId) { this.pordersId = pordersId; }
	public String getExt() { return ext; }
	public void setExt(String ext) { this.ext = ext; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getFileSize() { return fileSize; }
	public void setFileSize(String fileSize) { this.fileSize = fileSize; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getDownResult() { return downResult; }
	public void setDownResult(String downResult) { this.downResult = downResult; }
	public String getTheme() { return theme; }
	public void setTheme(String theme) { this.theme = theme; }
	public String getMainShow() { return mainShow; }
	public void setMainShow(String mainShow) { this.mainShow = mainShow; }
	public int getRemindMode() { return remindMode; }
	public void setRemindMode(int remindMode) { this.remindMode = remindMode; }
	public int getRespondType() { return respondType; }
	public void setRespondType(int respondType) { this.respondType = respondType; }

	/** respondMsg as JSON: {url} for type 2, {pName, cName} for type 3, the download for type 4. */
	public JSONObject getRespondJson() throws JSONException {
		return new JSONObject(respondMsg == null || respondMsg.length() == 0 ? "{}" : respondMsg);
	}
}
