package com.welvatia.duoxue.model;

import java.util.ArrayList;

import com.welvatia.duoxue.course.ad.AdItem;

/**
 * One page of list results, plus at most one ad that the list shows as its first row.
 */
public class AdList<E> extends ArrayList<E> {
	private static final long serialVersionUID = -2310876126937412245L;

	private AdItem adItem;

	public AdList() {
		super();
	}

	public AdList(int capacity) {
		super(capacity);
	}

	public AdItem getAdItem() {
		return adItem;
	}

	public void setAdItem(AdItem adItem) {
		this.adItem = adItem;
	}
}
