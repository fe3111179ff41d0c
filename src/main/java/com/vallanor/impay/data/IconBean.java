package com.vallanor.impay.data;

import java.util.List;

/**
 * 首页菜单 (res/raw/iconlist)：{"getIconList":[{"name","res","flag","id","idx"}, ...]}
 */
public class IconBean {

	private List<IconMsgBean> getIconList;

	public List<IconMsgBean> getGetIconList() {
		return getIconList;
	}

	/** 一个菜单项 */
	public static class IconMsgBean {
		/** 显示的名称 */
		private String name;
		/** 图标的 drawable 名 */
		private String res;
		/** 点击后的动作，见 ZHomeActivity.enterItem */
		private String flag;
		/** flag 为 "0" 时打开的 Activity 全类名 (须在 IntentHepler 中注册) */
		private String id;
		/** 排序号 */
		private String idx;

		public String getName() {
			return name;
		}

		public String getRes() {
			return res;
		}

		public String getFlag() {
			return flag;
		}

		public String getId() {
			return id;
		}

		public String getIdx() {
			return idx;
		}
	}
}
