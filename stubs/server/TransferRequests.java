/*
 * Part of the payment-server stand-in (see PayServer): orders, bank cards and banks, collect-and-pay
 * records, zero-fee arrival dates and flow recharges. The server knows a few banks, each with its
 * branches (it keeps no region per branch), and a small catalogue of flow packages.
 */
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class TransferRequests {

	/** Head offices: bank id, name. */
	static final String[][] BANKS = { { "102", "中国工商银行" }, { "103", "中国农业银行" }, { "104", "中国银行" },
			{ "105", "中国建设银行" }, { "301", "交通银行" }, { "308", "招商银行" } };
	/** Branches per bank; a branch id is the bank id and a four-digit number. */
	static final int BRANCHES = 12;
	/** Page size of the branch list and of the flow records. */
	static final int PAGE = 10;
	/** Flow packages: id, name (with the carrier), money in yuan. */
	static final String[][] FLOWS = { { "1", "移动30M", "5" }, { "2", "移动100M", "10" }, { "3", "联通50M", "6" },
			{ "4", "联通200M", "15" }, { "5", "电信30M", "5" }, { "6", "电信100M", "10" } };
	static final String FLOW_MERCHANT = "0003000015";
	/** Payments to a phone number (当面付款); product 0000000001 of it is an account recharge. */
	static final String PAY_MERCHANT = "0002000002";

	static void register() {
		// An order of any screen that pays through CommonPayMethodActivity.
		PayServer.on("SubmitOrder", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				submitOrder(request, reply);
			}
		});

		// Order payment: the order to pay, unless it is unknown or already paid.
		PayServer.on("EnquiryOrder", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				State.Order order = State.orders.get(request.get("orderId"));
				if (order == null) {
					reply.result("0010", "订单不存在", null);
				} else if ("1".equals(order.state)) {
					reply.result("0011", "订单已支付", null);
				} else {
					JSONObject bean = new JSONObject();
					bean.put("merchantId", order.merchantId);
					bean.put("orderId", order.orderId);
					bean.put("orderDesc", order.desc);
					bean.put("productId", order.productId);
					bean.put("realAmt", String.format("%012d", order.amount));
					reply.result(bean);
				}
			}
		});

		PayServer.on("GetBankHeadQuarter", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				JSONArray banks = new JSONArray();
				for (String[] bank : BANKS) {
					banks.add(bank(bank[0], bank[1]));
				}
				reply.result(banks);
			}
		});

		// The branches of a bank whose names hold the keyword, one page from offset on.
		PayServer.on("GetBankBranch", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				String[] bank = headOffice(request.get("bankId"));
				if (bank == null) {
					reply.error("0020", "开户银行有误");
					return;
				}
				String keyword = request.text("condition");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (int i = 1; i <= BRANCHES; i++) {
					String name = branchName(bank, i);
					if (name.contains(keyword)) {
						found.add(bank(bank[0] + String.format("%04d", i), name));
					}
				}
				int offset = Math.min(Integer.parseInt(request.get("offset")), found.size());
				int end = Math.min(found.size(), offset + PAGE);
				JSONArray page = new JSONArray();
				page.addAll(found.subList(offset, end));
				JSONObject summary = new JSONObject();
				summary.put("isLast", end == found.size() ? "1" : "0");
				JSONObject data = data(page);
				data.put("summary", summary);
				reply.put("data", data.toJSONString());
			}
		});

		// Binds a card opened at a branch to the user, under the user's real name.
		PayServer.on("BankCardBind", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = request.user();
				String accountNo = request.get("accountNo");
				String branchId = request.get("bankId");
				String[] bank = branchId == null || !branchId.matches("\\d{7}") ? null : headOffice(branchId.substring(0, 3));
				if (accountNo == null || !accountNo.matches("\\d{12,19}")) {
					reply.error("0021", "银行卡号有误");
				} else if (bank == null || Integer.parseInt(branchId.substring(3)) < 1
						|| Integer.parseInt(branchId.substring(3)) > BRANCHES) {
					reply.error("0020", "开户银行有误");
				} else if (card(user, accountNo, request.get("bindType")) != null) {
					reply.error("0022", "该银行卡已绑定");
				} else {
					State.Card card = new State.Card();
					card.cardIdx = String.format("%02d", user.cards.size() + 1);
					card.accountNo = accountNo;
					card.bankId = bank[0];
					card.bankName = bank[1];
					card.bindType = request.get("bindType");
					card.name = user.realName;
					user.cards.add(card);
					reply.put("cardIdx", card.cardIdx);
				}
			}
		});

		// The user's paid payments to phone numbers, one page (detailSequence, from 1) at a time:
		// payee and amount of each, and lastDetail the number on this page.
		PayServer.on("GetJFPalPrePayDetail", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				JSONArray detail = new JSONArray();
				for (State.Order order : State.orders.values()) {
					if (order.phone.equals(request.user().phone) && PAY_MERCHANT.equals(order.merchantId)
							&& !"0000000001".equals(order.productId) && "1".equals(order.state)) {
						JSONObject entry = new JSONObject();
						entry.put("mobileNo", order.desc);
						entry.put("orderAmt", String.format("%012d", order.amount));
						detail.add(entry);
					}
				}
				int sequence;
				try {
					sequence = Integer.parseInt(request.get("detailSequence"));
				} catch (NumberFormatException e) {
					reply.error("0073", "页码有误");
					return;
				}
				int from = Math.max(0, Math.min(detail.size(), (sequence - 1) * PAGE));
				int to = Math.min(detail.size(), from + PAGE);
				JSONArray page = new JSONArray();
				page.addAll(detail.subList(from, to));
				reply.put("lastDetail", Integer.toString(to - from));
				reply.put("paymentDetail", page.toJSONString());
			}
		});

		// A zero-fee payment made on startDate (yyyyMMdd) arrives on the next working day.
		PayServer.on("YJGetIntoAccountTime", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				String start = request.get("startDate");
				if (start == null || !start.matches("\\d{8}")) {
					reply.error("0023", "日期有误");
					return;
				}
				Calendar day = Calendar.getInstance();
				day.setTime(new SimpleDateFormat("yyyyMMdd").parse(start));
				do {
					day.add(Calendar.DAY_OF_MONTH, 1);
				} while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
				JSONObject data = new JSONObject();
				data.put("endDate", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
				reply.put("data", data.toJSONString());
			}
		});

		PayServer.on("FPSearch", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				JSONArray list = new JSONArray();
				for (String[] flow : FLOWS) {
					JSONObject entry = new JSONObject();
					entry.put("id", flow[0]);
					entry.put("name", flow[1]);
					entry.put("money", flow[2]);
					list.add(entry);
				}
				JSONObject bean = new JSONObject();
				bean.put("list", list);
				reply.result(bean);
			}
		});

		// The user's flow recharge orders, newest first, one page (page counts from 0).
		PayServer.on("FPDetail", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				List<State.Order> orders = new ArrayList<State.Order>();
				for (State.Order order : State.orders.values()) {
					if (order.phone.equals(request.user().phone) && FLOW_MERCHANT.equals(order.merchantId)) {
						orders.add(0, order);
					}
				}
				int page = Integer.parseInt(request.get("page"));
				JSONArray list = new JSONArray();
				for (int i = page * PAGE; i >= 0 && i < Math.min(orders.size(), (page + 1) * PAGE); i++) {
					State.Order order = orders.get(i);
					String[] target = order.blesstype == null ? new String[0] : order.blesstype.split(",");
					String[] flow = target.length > 1 ? flow(target[1]) : null;
					JSONObject entry = new JSONObject();
					entry.put("status", "1".equals(order.state) ? "充值成功" : "未支付");
					entry.put("product_name", flow == null ? "" : flow[1]);
					entry.put("product_money", new BigDecimal(order.amount).movePointLeft(2).toPlainString());
					entry.put("to_mobile", target.length > 0 ? target[0] : "");
					entry.put("order_date", new SimpleDateFormat("yyyy-MM-dd").format(order.time));
					entry.put("order_time", new SimpleDateFormat("HH:mm:ss").format(order.time));
					list.add(entry);
				}
				JSONObject bean = new JSONObject();
				bean.put("list", list);
				bean.put("totalPage", (orders.size() + PAGE - 1) / PAGE);
				reply.result(bean);
			}
		});
	}

	/**
	 * Makes an order for the session's user from the request: the amount (orderAmt in wire form,
	 * else the payInfo's transactAmount), merchantId, productId, orderDesc and blesstype; an
	 * unpaid order of the user that the request names (orderId, as for an order looked up to be
	 * paid), of that merchant and amount, is kept instead. Answers with the order id and amount
	 * that the payment screens read and returns the order, or null after an error reply.
	 */
	public static State.Order submitOrder(Request request, Reply reply) {
		String merchantId = request.get("merchantId");
		String amountText = request.get("orderAmt");
		long amount = fen(amountText != null ? amountText : request.get("transactAmount"));
		if (merchantId == null || !merchantId.matches("\\d{10}")) {
			reply.error("0012", "商户号有误");
			return null;
		}
		if (amount <= 0) {
			reply.error("0013", "金额有误");
			return null;
		}
		State.Order order = State.orders.get(request.get("orderId"));
		if (order == null || !"0".equals(order.state) || !order.phone.equals(request.user().phone)
				|| !merchantId.equals(order.merchantId) || order.amount != amount) {
			order = State.newOrder(request.user().phone, amount);
			order.merchantId = merchantId;
			order.productId = request.get("productId");
			order.desc = request.get("orderDesc");
			order.blesstype = request.get("blesstype");
			order.remark = request.get("orderRemark");
		}
		reply.put("orderId", order.orderId).put("realAmt", String.format("%012d", amount)).put("orderDesc", order.desc);
		return order;
	}

	/**
	 * An amount in fen: plain digits (the wire form) as they are, text with "￥", "," or "." as
	 * yuan; -1 when it can't be read.
	 */
	public static long fen(String amount) {
		try {
			String yuan = amount.replace("￥", "").replace(",", "").trim();
			return yuan.equals(amount.trim()) && !yuan.contains(".") ? Long.parseLong(yuan)
					: new BigDecimal(yuan).movePointRight(2).longValueExact();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The card of this account number and bind type that the user has bound, or null. */
	static State.Card card(State.User user, String accountNo, String bindType) {
		for (State.Card card : user.cards) {
			if (card.accountNo.equals(accountNo) && card.bindType.equals(bindType)) {
				return card;
			}
		}
		return null;
	}

	static String[] headOffice(String bankId) {
		for (String[] bank : BANKS) {
			if (bank[0].equals(bankId)) {
				return bank;
			}
		}
		return null;
	}

	static String branchName(String[] bank, int i) {
		return bank[1] + (i == 1 ? "营业部" : "第" + (i - 1) + "支行");
	}

	static String[] flow(String id) {
		for (String[] flow : FLOWS) {
			if (flow[0].equals(id)) {
				return flow;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static JSONObject bank(String bankId, String bankName) {
		JSONObject bank = new JSONObject();
		bank.put("bankId", bankId);
		bank.put("bankName", bankName);
		return bank;
	}

	/** JSON data with a successful result and its resultBean. */
	@SuppressWarnings("unchecked")
	static JSONObject data(Object resultBean) {
		JSONObject result = new JSONObject();
		result.put("resultCode", "0000");
		result.put("message", "success");
		JSONObject data = new JSONObject();
		data.put("result", result);
		data.put("resultBean", resultBean);
		return data;
	}
}
