/*
 * Holds a client-update reply as a Serializable value.
 */
package com.vallanor.impay.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 版本更新信息 (ClientUpdate2)
 */
public class UpdateInfo implements Serializable {

	private boolean mustUpdate;
	private String updateUrl;
	/**
	 * Starts empty and has no setter, so the getter never yields null. Callers fill it by adding
	 * to the returned list.
	 */
	private List<String> updateContent = new ArrayList<String>();

	public boolean getMustUpdate() {
		return mustUpdate;
	}

	public void setMustUpdate(boolean mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public List<String> getUpdateContent() {
		return updateContent;
	}
}
