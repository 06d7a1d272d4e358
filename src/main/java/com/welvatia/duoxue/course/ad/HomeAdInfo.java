package com.welvatia.duoxue.course.ad;

import com.welvatia.duoxue.model.AdBanner;
import com.welvatia.duoxue.model.PromotionInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home ads answer (REQ_AD_LIST): the banner carousel, the rush promotion and the ad rows of
 * areas 4 and 5.
 */
public class HomeAdInfo implements Serializable {

	private static final long serialVersionUID = -3069534280841470287L;

	private ArrayList<AdBanner> bannerAds;
	private PromotionInfo rush;
	private ArrayList<AdItem> area4;
	private ArrayList<AdItem> area5;

	public ArrayList<AdBanner> getBannerAds() {
		return bannerAds;
	}

	public void setBannerAds(ArrayList<AdBanner> bannerAds) {
		this.bannerAds = bannerAds;
	}

	public PromotionInfo getRush() {
		return rush;
	}

	public void setRush(PromotionInfo rush) {
		this.rush = rush;
	}

	public ArrayList<AdItem> getArea4() {
		return area4;
	}

	public void setArea4(ArrayList<AdItem> area4) {
		this.area4 = area4;
	}

	public ArrayList<AdItem> getArea5() {
		return area5;
	}

	public void setArea5(ArrayList<AdItem> area5) {
		this.area5 = area5;
	}
}
