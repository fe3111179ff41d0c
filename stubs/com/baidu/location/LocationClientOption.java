/*
 * Stand-in for the Baidu location SDK (see LocationClient): the options the app sets. The stand-in
 * reads none of them.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int span) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setPriority(int priority) {
	}

	public void setIsNeedLocationDescribe(boolean need) {
	}

	public void setIsNeedLocationPoiList(boolean need) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}
}
