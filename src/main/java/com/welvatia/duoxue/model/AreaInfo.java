package com.welvatia.duoxue.model;

import java.io.Serializable;

/**
 * A city area for the course filter; sent as "level_id".
 */
public class AreaInfo implements Serializable {
	private static final long serialVersionUID = 6329113645201981247L;

	private int id;
	private int level;
	private String areaName;
	private String areaEname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setAreaEname(String areaEname) {
		this.areaEname = areaEname;
	}
}
