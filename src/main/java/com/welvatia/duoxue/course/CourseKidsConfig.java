/*
 * Plain holder for a course's kid settings: a boolean showCode flag, int hasKids and allowSkip
 * values, and a list of KidDescription entries, each with a getter and setter. The list getter
 * returns the stored reference, so changes made through it are seen here.
 */
package com.welvatia.duoxue.course;

import java.util.List;

import com.welvatia.duoxue.payment.KidDescription;
import com.welvatia.duoxue.payment.KidInfo;

public class CourseKidsConfig {

	private boolean showCode;	
	private int hasKids;
	private KidInfo payment;
	private List<KidDescription> kidsConfigList;
	private int allowSkip;
	public boolean isShowCode() {
		return showCode;
	}
	public void setShowCode(boolean showCode) {
		this.showCode = showCode;
	}
	public int getHasKids() {
		return hasKids;
	}
	public void setHasKids(int hasKids) {
		this.hasKids = hasKids;
	}
	public List<KidDescription> getKidsConfigList() {
		return kidsConfigList;
	}
	public void setKidsConfigList(List<KidDescription> kidsConfigList) {
		this.kidsConfigList = kidsConfigList;
	}
	public int getAllowSkip() {
		return allowSkip;
	}
	public void setAllowSkip(int allowSkip) {
		this.allowSkip = allowSkip;
	}
}
