/*
 * Part of the payment-server stand-in (see PayServer): the requests of the app's start: the
 * update check, notices and the user's details.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class BaseRequests {

	@SuppressWarnings("unchecked")
	static void register() {
		State.notices.add(notice("1.0.1", "欢迎使用", "欢迎使用移动支付。", null));

		// The agent (OEM) details the app shows: site, hotlines, and the shop page of its shop tab.
		PayServer.page("/infointrfc/ShowAgentInfo2App.action", new PayServer.Page() {
			@Override
			public byte[] get(String query) {
				String base = "http://127.0.0.1:" + PayServer.port();
				JSONObject agent = new JSONObject();
				agent.put("webAddr", "http://www.example.com");
				agent.put("mail", "service@example.com");
				agent.put("hotLine", "400-000-0000");
				agent.put("fullName", "移动支付服务有限公司");
				agent.put("dwnAddr", base + "/download");
				agent.put("business_hotline", "400-000-0002");
				agent.put("discoverAddr", "");
				agent.put("storeAddr", base + "/store");
				JSONObject info = new JSONObject();
				info.put("newsAgentInfo", agent);
				return info.toJSONString().getBytes(StandardCharsets.UTF_8);
			}
		});
		PayServer.serve("/store", "<html><body><h3>商城</h3><p>精选商品，扫码支付。</p></body></html>".getBytes(StandardCharsets.UTF_8));

		// Offers the newest release when the client's version is older.
		PayServer.onPublic("ClientUpdate2", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.Release release = State.release;
				JSONObject bean = null;
				if (compareVersions(request.root.getAttribute("version"), release.version) < 0) {
					bean = new JSONObject();
					bean.put("newVersion", release.version);
					bean.put("updateUrl", release.updateUrl);
					bean.put("mustUpdate", release.mustUpdate ? "1" : "0");
					JSONArray content = new JSONArray();
					content.addAll(release.content);
					bean.put("updateContent", content);
				}
				reply.result(bean);
			}
		});

		// content_type 1: public notices; 2: the user's own. Only those after noticeCode.
		PayServer.onPublic("GetPublicNotice", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				boolean own = "2".equals(request.get("content_type"));
				State.User user = request.user();
				String after = request.get("noticeCode") == null ? "" : request.get("noticeCode");
				JSONArray list = new JSONArray();
				for (State.Notice notice : State.notices) {
					boolean mine = user != null && user.phone.equals(notice.phone);
					if ((own ? mine : notice.phone == null) && notice.code.compareTo(after) > 0) {
						JSONObject json = new JSONObject();
						json.put("noticeCode", notice.code);
						json.put("noticeTitle", notice.title);
						json.put("noticeContent", notice.content);
						json.put("effectTime", notice.effectTime);
						json.put("noticeTag", "1");
						list.add(json);
					}
				}
				reply.result(list);
			}
		});

		// The details of a registered user: the one signed in, or a payee looked up by phone. The
		// start asks for them whenever a phone is bound, signed in or not.
		PayServer.onPublic("UserInfoQuery", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = State.users.get(request.phone());
				if (user == null) {
					reply.error("0031", "该手机号未注册");
					return;
				}
				JSONObject bean = new JSONObject();
				bean.put("authenFlag", user.authFlag);
				bean.put("customerId", "C" + user.phone);
				bean.put("certPid", user.certPid);
				bean.put("realName", user.realName);
				bean.put("email", user.email);
				bean.put("remark", user.remark);
				bean.put("vipCert", user.vipCert);
				bean.put("memo", user.memo);
				bean.put("refferCode", user.refferCode);
				bean.put("branchName", user.branchName);
				bean.put("branchId", "");
				bean.put("iniPswdFlag", user.payPassword.length() > 0 ? "1" : "0");
				reply.result(bean);
			}
		});
	}

	/** A notice effective now; phone null makes it public. */
	static State.Notice notice(String code, String title, String content, String phone) {
		State.Notice notice = new State.Notice();
		notice.code = code;
		notice.title = title;
		notice.content = content;
		notice.phone = phone;
		notice.effectTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return notice;
	}

	/** Compares dotted versions number by number: "1.0.10" is after "1.0.9". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
