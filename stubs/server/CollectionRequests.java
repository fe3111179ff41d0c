/*
 * Part of the payment-server stand-in (see PayServer): collection and QR codes (the pay code of
 * GenerateQRContent; the super collection PASM01-03 with its merchant check and the page a
 * customer's wallet opens to pay a merchant's code), the rapid-collection status, the Ksb points
 * account and its home banners, and no-card payment (YebPay001, YeePay001-007) with the credit
 * cards each user has bound to it. The card data that the app seals with its RSA keys can't be
 * read here: the server only checks that it is a sealed block.
 */
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class CollectionRequests {

	/** Super-collection merchants: the customer scans the merchant's code (PASM01), the merchant scans the customer's (PASM03). */
	static final String QR_MERCHANT = "0000000099";
	static final String SCAN_MERCHANT = "0000000098";
	/** The wallets: PASM01 pay_type, PASM03 pay_type and the pattern of the wallet's payment codes. */
	static final String[][] WALLETS = { { "PA009", "PA008", "1[0-5]\\d{16}" }, { "PA003", "PA002", "(2[5-9]|30)\\d{14,22}" } };
	/** The Ksb points recharge merchant (KsbRechargeInfoActivity). */
	static final String KSB_MERCHANT = "0006000001";
	/** The no-card payment merchant (NoCardPayOrderConfirmActivity) and its fee, per mille, rounded up. */
	static final String NOCARD_MERCHANT = "0003000009";
	static final int NOCARD_FEE = 6;
	/** The credit cards no-card payment takes, by their first six digits: BIN, bank id, bank name. */
	static final String[][] CARD_BINS = { { "622588", "308", "招商银行" }, { "625913", "102", "中国工商银行" },
			{ "628266", "105", "中国建设银行" }, { "622836", "103", "中国农业银行" }, { "518377", "104", "中国银行" },
			{ "521899", "301", "交通银行" } };

	/** Super-collection orders by order id: { wallet index, state (1 waiting for the customer, 2 paid) }. */
	static final Map<String, String[]> collections = new LinkedHashMap<String, String[]>();
	/** Customer payment codes already used. */
	static final Set<String> usedCodes = new HashSet<String>();
	/** Ksb points accounts: phone to password. */
	static final Map<String, String> ksbAccounts = new HashMap<String, String>();
	/** Credit cards bound for no-card payment, by phone, in the shape YeePay005 lists them. */
	static final Map<String, List<JSONObject>> boundCards = new HashMap<String, List<JSONObject>>();
	/** No-card payments started (YeePay001/002): order id to the bound card's bindid, "" for a new card. */
	static final Map<String, String> noCardPayments = new HashMap<String, String>();
	private static int bindIds;

	@SuppressWarnings("unchecked")
	static void register() {
		// The pay code of QCodeActivity: the payee's phone and the code type, as ScanActivity reads it.
		PayServer.on("GenerateQRContent", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				if (!request.user().phone.equals(request.get("orderDesc"))) {
					reply.error("0040", "收款手机号有误");
					return;
				}
				JSONObject content = new JSONObject();
				content.put("bindNumber", request.get("orderDesc"));
				content.put("type", request.get("type"));
				JSONObject data = TransferRequests.data(null);
				data.put("encryptContent", content.toJSONString());
				reply.put("data", data.toJSONString());
			}
		});

		// A collection the customer pays by scanning the merchant's code: the code is this server's pay page.
		PayServer.on("PASM01", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.Order order = newCollection(request, reply, QR_MERCHANT, wallet(request.get("pay_type"), 0));
				if (order != null) {
					reply.put("oldData", record(order) + "|http://127.0.0.1:" + PayServer.port()
							+ "/supercollection/pay?orderNo=" + order.orderId);
				}
			}
		});

		// The state of a collection; without orderNo, of the user's latest.
		PayServer.on("PASM02", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				String orderNo = request.get("orderNo");
				String latest = null;
				for (String id : collections.keySet()) {
					if (request.user().phone.equals(State.orders.get(id).phone)) {
						latest = id;
					}
				}
				orderNo = orderNo == null ? latest : orderNo;
				State.Order order = orderNo == null ? null : State.orders.get(orderNo);
				if (order == null || !collections.containsKey(orderNo) || !order.phone.equals(request.user().phone)) {
					reply.error("0042", "订单不存在");
				} else {
					reply.result(record(order));
				}
			}
		});

		// A collection the merchant takes by scanning the customer's payment code: paid at once.
		PayServer.on("PASM03", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				int wallet = wallet(request.get("pay_type"), 1);
				String code = request.get("auth_code");
				if (wallet >= 0 && (code == null || !code.matches(WALLETS[wallet][2]) || usedCodes.contains(code))) {
					reply.error("0043", "付款码无效,请客户刷新付款码后重新扫描");
					return;
				}
				State.Order order = newCollection(request, reply, SCAN_MERCHANT, wallet);
				if (order != null) {
					usedCodes.add(code);
					paid(order);
					reply.put("oldData", record(order));
				}
			}
		});

		// What the customer's wallet opens after scanning a PASM01 code: the customer pays.
		PayServer.page("/supercollection/pay", new PayServer.Page() {
			@Override
			public byte[] get(String query) {
				String orderNo = param(query, "orderNo");
				String[] collection = collections.get(orderNo);
				String text = collection == null ? "订单不存在" : "2".equals(collection[1]) ? "订单已支付" : "支付成功";
				if (collection != null && !"2".equals(collection[1])) {
					paid(State.orders.get(orderNo));
				}
				return ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8);
			}
		});

		PayServer.page("/infointrfc/getSuperMerchantInfo.action", new PayServer.Page() {
			@Override
			public byte[] get(String query) {
				String[] merchant = merchant(State.users.get(param(query, "mobileNo")));
				JSONObject answer = new JSONObject();
				answer.put("resultCode", merchant[0]);
				answer.put("resultDesc", merchant[1]);
				return answer.toJSONString().getBytes(StandardCharsets.UTF_8);
			}
		});

		// The rapid-collection steps done: registered, real name, collection card, advanced real name, all.
		PayServer.on("GetUserAuthenticateStatus", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = request.user();
				boolean realName = "3".equals(user.authFlag);
				boolean card = hasCollectionCard(user);
				boolean high = "1".equals(user.vipCert);
				JSONObject data = new JSONObject();
				data.put("flag", "1" + flag(realName) + flag(card) + flag(high) + flag(realName && card && high));
				reply.put("data", data.toJSONString());
			}
		});

		// The Ksb account: registered or not, and the points recharged (paid Ksb orders, in yuan).
		PayServer.on("KsbScoreQuery", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = request.user();
				long points = 0;
				for (State.Order order : State.orders.values()) {
					if (user.phone.equals(order.phone) && KSB_MERCHANT.equals(order.merchantId) && "1".equals(order.state)) {
						points += order.amount;
					}
				}
				JSONObject data = new JSONObject();
				data.put("RESFLAG", ksbAccounts.containsKey(user.phone) ? "1" : "0");
				data.put("deal_money", yuan(points));
				reply.put("data", data.toJSONString());
			}
		});

		PayServer.on("KsbRegister", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				String phone = request.user().phone;
				String password = request.get("ksbpassword");
				if (ksbAccounts.containsKey(phone)) {
					reply.error("0044", "已注册快乐宝");
				} else if (password == null || !password.matches("\\d{6}")) {
					reply.error("0045", "快乐宝密码须为6位数字");
				} else {
					ksbAccounts.put(phone, password);
					// The Ksb screens take "00" as a successful registration.
					reply.error("00", "注册成功");
				}
			}
		});

		// The Ksb home's banners: the same pictures as the main home's.
		UserRequests.serveBanners("/infointrfc/YJShowHomePic2App.action", "/infointrfc/showHomePic.action");

		// Advanced verification with a credit card (NoCardPayHighAuthActivity).
		PayServer.on("YebPay001", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				State.User user = request.user();
				if (!"3".equals(user.authFlag)) {
					reply.error("0046", "请先完成实名认证");
				} else if (checkCard(request, reply)) {
					user.vipCert = "1";
					reply.put("data", bean(result("0000")).toJSONString());
				}
			}
		});

		// A no-card payment with a new card: the fee and the amount credited.
		PayServer.on("YeePay001", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				State.Order order = noCardOrder(request, reply);
				if (order != null && checkCard(request, reply)) {
					noCardPayments.put(order.orderId, "");
					reply.put("data", bean(amounts(order)).toJSONString());
				}
			}
		});

		// A no-card payment with a bound card (idNumber is its bindid).
		PayServer.on("YeePay002", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.Order order = noCardOrder(request, reply);
				if (order != null && boundCard(request, reply) != null) {
					noCardPayments.put(order.orderId, request.get("idNumber"));
					JSONObject bean = amounts(order);
					bean.put("RESULT", "0000");
					reply.put("data", bean(bean).toJSONString());
				}
			}
		});

		// Pays a started no-card payment with the pay password and the SMS code sent to the card's
		// phone; a new card is bound by it. The user gets the amount less the fee.
		PayServer.on("YeePay003", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				State.User user = request.user();
				State.Order order = noCardOrder(request, reply);
				if (order == null) {
					return;
				}
				String bindid = noCardPayments.get(order.orderId);
				String cardPhone = request.get("orderDesc");
				String cardNo = request.get("cardNo");
				if (bindid == null) {
					reply.error("0047", "请先验证银行卡");
				} else if (user.payPassword.length() == 0 || !user.payPassword.equals(request.get("payPassword"))) {
					reply.error("0048", "支付密码错误");
				} else if (!UserRequests.codeMatches(cardPhone, request.get("cardNum"))) {
					reply.error("0021", "验证码错误");
				} else if (bindid.length() == 0 && (cardNo == null || !cardNo.matches("\\d{16}") || bin(cardNo) == null)) {
					reply.error("0049", "不支持该卡");
				} else {
					State.codes.remove(cardPhone);
					if (bindid.length() == 0) {
						String[] bin = bin(cardNo);
						JSONObject card = new JSONObject();
						card.put("bankname", bin[2]);
						card.put("bankid", bin[1]);
						card.put("name", request.text("cardName"));
						card.put("card", cardNo);
						card.put("bindid", String.format("%08d", ++bindIds));
						card.put("mobilephone", cardPhone);
						cards(user).add(card);
					}
					noCardPayments.remove(order.orderId);
					order.state = "1";
					user.balance += order.amount - fee(order.amount);
					reply.put("printInfo", result("0000").toJSONString());
				}
			}
		});

		PayServer.on("YeePay005", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				JSONArray list = new JSONArray();
				list.addAll(cards(request.user()));
				JSONObject bean = result("0000");
				bean.put("cardlist", list);
				reply.put("data", bean(bean).toJSONString());
			}
		});

		// The bank and type of a credit card number.
		PayServer.on("YeePay006", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				String accountNo = request.get("accountNo");
				String[] bin = accountNo == null || !accountNo.matches("\\d{16}") ? null : bin(accountNo);
				JSONObject bean = result(bin == null ? "0049" : "0000");
				if (bin != null) {
					bean.put("bankname", bin[2]);
					bean.put("cardType", "信用卡");
				}
				reply.put("data", bean(bean).toJSONString());
			}
		});

		// Unbinds a card.
		PayServer.on("YeePay007", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				JSONObject card = boundCard(request, reply);
				if (card != null) {
					cards(request.user()).remove(card);
					JSONObject bean = result("0000");
					bean.put("RESULT_MSG", "解绑成功");
					reply.put("data", bean(bean).toJSONString());
				}
			}
		});
	}

	/** The index in WALLETS of a pay_type (column 0 for PASM01, 1 for PASM03), or -1. */
	static int wallet(String payType, int column) {
		for (int i = 0; i < WALLETS.length; i++) {
			if (WALLETS[i][column].equals(payType)) {
				return i;
			}
		}
		return -1;
	}

	/** Makes a super-collection order of trans_amt (fen) for a merchant ready to collect, or answers why not. */
	static State.Order newCollection(Request request, Reply reply, String merchantId, int wallet) {
		State.User user = request.user();
		long amount = TransferRequests.fen(request.get("trans_amt") == null ? "" : request.get("trans_amt"));
		String[] merchant = merchant(user);
		if (wallet < 0) {
			reply.error("0041", "支付方式有误");
		} else if (amount <= 0) {
			reply.error("0013", "金额有误");
		} else if (!"0000".equals(merchant[0])) {
			reply.error("0052", merchant[1]);
		} else {
			State.Order order = State.newOrder(user.phone, amount);
			order.merchantId = merchantId;
			order.productId = request.get("productId");
			order.desc = "超级收款";
			collections.put(order.orderId, new String[] { String.valueOf(wallet), "1" });
			return order;
		}
		return null;
	}

	/** A collection paid: its amount goes to the merchant's account. */
	static void paid(State.Order order) {
		collections.get(order.orderId)[1] = "2";
		order.state = "1";
		State.users.get(order.phone).balance += order.amount;
	}

	/** 订单号|商户名|日期|金额(元)|状态 */
	static String record(State.Order order) {
		return order.orderId + "|" + State.users.get(order.phone).realName + "|"
				+ new SimpleDateFormat("yyyyMMdd").format(order.time) + "|" + yuan(order.amount) + "|"
				+ collections.get(order.orderId)[1];
	}

	/**
	 * Whether the user can collect: resultCode and resultDesc. A merchant is a user whose real name
	 * is verified and who has bound a collection card.
	 */
	static String[] merchant(State.User user) {
		if (user != null && "2".equals(user.authFlag)) {
			return new String[] { "0001", "商户入驻审核中" };
		} else if (user == null || !"3".equals(user.authFlag)) {
			return new String[] { "0002", "无商户信息" };
		} else if (!hasCollectionCard(user)) {
			return new String[] { "0003", "商户信息不完善,请绑定收款银行卡" };
		}
		return new String[] { "0000", "成功" };
	}

	/** Whether the user has bound a collection card ("07"; BankDetailActivity binds them as "01"). */
	static boolean hasCollectionCard(State.User user) {
		for (State.Card card : user.cards) {
			if ("01".equals(card.bindType) || "07".equals(card.bindType)) {
				return true;
			}
		}
		return false;
	}

	/** The unpaid no-card order of the request's orderId that the user made, or null after an error reply. */
	static State.Order noCardOrder(Request request, Reply reply) {
		State.Order order = State.orders.get(request.get("orderId"));
		if (order == null || !NOCARD_MERCHANT.equals(order.merchantId) || !order.phone.equals(request.user().phone)) {
			reply.error("0010", "订单不存在");
			return null;
		} else if ("1".equals(order.state)) {
			reply.error("0011", "订单已支付");
			return null;
		}
		return order;
	}

	/** Checks the reserved phone (orderDesc) and that cardInfo is a block sealed with a 1024-bit RSA key. */
	static boolean checkCard(Request request, Reply reply) throws Exception {
		String phone = request.get("orderDesc");
		byte[] sealed;
		try {
			sealed = Base64.getDecoder().decode(request.text("cardInfo"));
		} catch (IllegalArgumentException e) {
			sealed = new byte[0];
		}
		if (phone == null || !phone.matches("1\\d{10}")) {
			reply.error("0010", "手机号码有误");
		} else if (sealed.length != 128) {
			reply.error("0050", "银行卡信息有误");
		} else {
			return true;
		}
		return false;
	}

	/** The user's bound card of the request's idNumber (its bindid), or null after an error reply. */
	static JSONObject boundCard(Request request, Reply reply) {
		for (JSONObject card : cards(request.user())) {
			if (card.get("bindid").equals(request.get("idNumber"))) {
				return card;
			}
		}
		reply.error("0051", "银行卡未绑定");
		return null;
	}

	static List<JSONObject> cards(State.User user) {
		if (!boundCards.containsKey(user.phone)) {
			boundCards.put(user.phone, new ArrayList<JSONObject>());
		}
		return boundCards.get(user.phone);
	}

	static String[] bin(String cardNo) {
		for (String[] bin : CARD_BINS) {
			if (cardNo.startsWith(bin[0])) {
				return bin;
			}
		}
		return null;
	}

	static long fee(long amount) {
		return (amount * NOCARD_FEE + 999) / 1000;
	}

	@SuppressWarnings("unchecked")
	static JSONObject amounts(State.Order order) {
		JSONObject bean = new JSONObject();
		bean.put("orderId", order.orderId);
		bean.put("orderAmt", AccountRequests.money(order.amount));
		bean.put("feeAmt", AccountRequests.money(fee(order.amount)));
		bean.put("accountAmt", AccountRequests.money(order.amount - fee(order.amount)));
		return bean;
	}

	@SuppressWarnings("unchecked")
	static JSONObject result(String code) {
		JSONObject bean = new JSONObject();
		bean.put("RESULT", code);
		return bean;
	}

	@SuppressWarnings("unchecked")
	static JSONObject bean(JSONObject resultBean) {
		JSONObject data = new JSONObject();
		data.put("resultBean", resultBean);
		return data;
	}

	static String flag(boolean done) {
		return done ? "1" : "0";
	}

	static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}

	/** A parameter of a raw query, decoded, or null. */
	static String param(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				try {
					return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return null;
	}
}
