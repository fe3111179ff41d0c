package com.vallanor.impay.database;

import java.io.Serializable;

/**
 * One menu item of the home grid, as kept in the datalist table: its name, icon name, whether it
 * is on the home grid (isselect "1") and its place in the default list (local_id).
 */
public class DataListView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String image_name;
	private String isselect;
	private String selectnum;
	private int local_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage_name() {
		return image_name;
	}

	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}

	public String getIsselect() {
		return isselect;
	}

	public void setIsselect(String isselect) {
		this.isselect = isselect;
	}

	public String getSelectnum() {
		return selectnum;
	}

	public void setSelectnum(String selectnum) {
		this.selectnum = selectnum;
	}

	public int getLocal_id() {
		return local_id;
	}

	public void setLocal_id(int local_id) {
		this.local_id = local_id;
	}
}
