/*
 * Part of the payment-server stand-in (see PayServer): the in-memory state that the handlers read
 * and change. Amounts are kept in fen.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class State {

	/** Registered users by phone number. */
	public static final Map<String, User> users = new HashMap<String, User>();
	/** Session tokens, each to the phone number it was given to. */
	public static final Map<String, String> sessions = new HashMap<String, String>();
	/** The last SMS code sent to each phone number. */
	public static final Map<String, String> codes = new HashMap<String, String>();
	/** Notices, oldest first. */
	public static final List<Notice> notices = new ArrayList<Notice>();
	/** The newest client release and how to get it. */
	public static final Release release = new Release();
	/** Orders by order id, in the order they were made. */
	public static final Map<String, Order> orders = new LinkedHashMap<String, Order>();

	public static class User {
		public final String phone;
		public String password;
		public String payPassword = "";
		public String realName = "";
		public String certPid = "";
		public String email = "";
		/** Real-name state as the app reads it: 0 none, 1 details filled in, 2 under review, 3 approved, 4 refused. */
		public String authFlag = "0";
		/** Advanced verification: 0 none, 1 verified, 2 under review. */
		public String vipCert = "0";
		/** The head picture's url. */
		public String memo = "";
		public String remark = "";
		public String refferCode = "";
		public String branchName = "";
		public long balance;
		/** Wrong passwords in a row; from 3 on, signing in also needs an SMS code. */
		public int failedLogins;
		public final List<Card> cards = new ArrayList<Card>();
		/** Identity pictures (imgApplyType) received since the real-name data was filled in. */
		public final Set<String> pictures = new HashSet<String>();

		public User(String phone, String password) {
			this.phone = phone;
			this.password = password;
		}
	}

	/** A notice: public when phone is null, else for that user only. */
	public static class Notice {
		/** Codes rise with each notice, e.g. "1.0.1"; the app asks for those after its newest. */
		public String code;
		public String title;
		public String content;
		/** yyyyMMddHHmmss */
		public String effectTime;
		public String phone;
	}

	public static class Release {
		public String version = "1.0.0";
		public String updateUrl = "";
		public boolean mustUpdate;
		public final List<String> content = new ArrayList<String>();
	}

	/** A bank card bound to a user. */
	public static class Card {
		public String cardIdx;
		public String accountNo;
		public String bankId;
		public String bankName;
		public String bindType;
		public String name;
	}

	public static class Order {
		public final String orderId;
		public String phone;
		public String merchantId;
		public String productId;
		public String desc;
		public long amount;
		/** 0 waiting, 1 paid. */
		public String state = "0";
		/** The blesstype sent with the order (flow recharge: "phone,productId"), or null. */
		public String blesstype;
		/** The orderRemark sent with the order (red packets: their terms), or null. */
		public String remark;
		public final java.util.Date time = new java.util.Date();

		Order(String orderId) {
			this.orderId = orderId;
		}
	}

	/** Starts a session for the user and returns its token. */
	public static String signIn(User user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, user.phone);
		return token;
	}

	/** Makes a new order with the next order id. */
	public static Order newOrder(String phone, long amount) {
		Order order = new Order(String.format("%016d", orders.size() + 1));
		order.phone = phone;
		order.amount = amount;
		orders.put(order.orderId, order);
		return order;
	}
}
