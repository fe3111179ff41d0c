/*
 * Part of the payment-server stand-in (see PayServer): bills (public payment and public
 * utilities), prepaid shopping cards, red packets, exchange rates, hotel orders and car rental.
 * The server knows a few payment units with their open bills; a bill is paid when a paid order
 * names its bar code (as orderDesc or blesstype). Red packets are made from paid red-packet
 * orders by sendEnvelope, which the payment's handler calls.
 */
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class LifeRequests {

	static final String PUBLIC_PAY_MERCHANT = "0012000002";
	static final String UTILITY_MERCHANT = "0007000002";
	static final String CARD_MERCHANT = "0012000001";
	static final String RED_PACKET_MERCHANT = "0017000001";
	/** Areas of the public payment: code, name. */
	static final String[][] AREAS = { { "310000", "上海" }, { "210100", "沈阳" } };
	/** Payment units: area code, city, type (1 water, 2 electricity, 3 gas), item, unit, unit id, input type. */
	static final String[][] UNITS = { { "310000", "上海", "1", "水费", "上海市自来水公司", "SH01", "0" },
			{ "310000", "上海", "2", "电费", "国网上海市电力公司", "SH02", "1" },
			{ "310000", "上海", "3", "煤气费", "上海燃气有限公司", "SH03", "0" },
			{ "210100", "沈阳", "1", "水费", "沈阳水务集团", "SY01", "0" },
			{ "210100", "沈阳", "2", "电费", "国网沈阳供电公司", "SY02", "1" },
			{ "210100", "沈阳", "3", "煤气费", "沈阳燃气有限公司", "SY03", "0" } };
	/** Open bills: unit id, bar code (bill key), customer id, bill month, amount in fen, user name, address. */
	static final String[][] BILLS = { { "SH01", "310101000001", "1000001", "201901", "4650", "张三", "上海市浦东新区世纪大道1号" },
			{ "SH02", "310102000001", "2000001", "201901", "12830", "张三", "上海市浦东新区世纪大道1号" },
			{ "SH03", "310103000001", "3000001", "201901", "3520", "张三", "上海市浦东新区世纪大道1号" },
			{ "SH01", "310101000002", "1000002", "201902", "5180", "李四", "上海市徐汇区漕溪北路8号" },
			{ "SY01", "210101000001", "4000001", "201901", "3900", "王五", "沈阳市和平区南京北街5号" },
			{ "SY02", "210102000001", "5000001", "201901", "9760", "王五", "沈阳市和平区南京北街5号" } };
	/** Foreign currencies: name, code, middle rate in yuan for 100 units. */
	static final String[][] CURRENCIES = { { "美元", "USD", "689.50" }, { "欧元", "EUR", "750.20" },
			{ "日元", "JPY", "4.85" }, { "港币", "HKD", "88.10" }, { "英镑", "GBP", "870.30" } };
	/** Banks of the exchange rates: name, spread around the middle rate. */
	static final String[][] RATE_BANKS = { { "通汇货币", "0.003" }, { "中国银行", "0.005" }, { "工商银行", "0.006" } };
	/** Car models: name, yuan per hour, per day, night fee, driver fee. */
	static final String[][] CARS = { { "经济型(大众捷达)", "60", "300", "50", "100" },
			{ "商务型(别克GL8)", "120", "600", "80", "150" }, { "豪华型(奥迪A6L)", "200", "1000", "100", "200" } };
	/** Page size of the hotel orders. */
	static final int PAGE = 10;
	/** Wrong red-packet codes after which a user is locked out. */
	static final int MAX_CODE_FAILS = 5;
	/** Hours a red packet can be opened. */
	static final int ENVELOPE_HOURS = 24;

	/** Hotel orders by phone number, oldest first; each holds the keys the order list shows. */
	static final Map<String, List<Map<String, String>>> hotelOrders = new HashMap<String, List<Map<String, String>>>();
	/** Cards issued for paid card orders, by order id. */
	static final Map<String, JSONArray> cards = new HashMap<String, JSONArray>();
	/** Red packets by id. */
	static final Map<String, Envelope> envelopes = new LinkedHashMap<String, Envelope>();
	/** Wrong red-packet codes given by each phone number. */
	static final Map<String, Integer> codeFails = new HashMap<String, Integer>();
	private static final Random random = new Random();

	/** A red packet: its code, the money it holds and who took how much. */
	static class Envelope {
		String id;
		String code;
		/** "1": each share is single fen. */
		String quotaTag;
		long single;
		/** The only one who may open it (a packet to one person), or null. */
		String recipient;
		long total;
		int shares;
		long time;
		final Map<String, Long> taken = new LinkedHashMap<String, Long>();

		boolean expired() {
			return System.currentTimeMillis() - time > ENVELOPE_HOURS * 3600000L;
		}
	}

	static void register() {
		PayServer.on("SandPay004", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				JSONArray areas = new JSONArray();
				for (String[] area : AREAS) {
					JSONObject entry = new JSONObject();
					entry.put("areaCode", area[0]);
					entry.put("areaName", area[1]);
					areas.add(entry);
				}
				JSONObject bean = new JSONObject();
				bean.put("area", areas);
				reply.result(bean);
			}
		});

		// The payment units of an area and bill type.
		PayServer.on("SandPay005", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				JSONArray units = new JSONArray();
				for (String[] unit : UNITS) {
					if (unit[0].equals(request.get("areaCode")) && unit[2].equals(request.get("type"))) {
						JSONObject entry = new JSONObject();
						entry.put("unitCode", unit[5]);
						entry.put("unitName", unit[4]);
						units.add(entry);
					}
				}
				if (units.isEmpty()) {
					reply.error("0060", "该地区暂无此类缴费单位");
				} else {
					JSONObject bean = new JSONObject();
					bean.put("unit", units);
					reply.result(bean);
				}
			}
		});

		// The amount of an open bill, found by bar code, customer and month.
		PayServer.on("SandPay006", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				String[] bill = bill(request.get("bill_bar_code"));
				if (bill == null || !bill[2].equals(request.get("customerId")) || !bill[3].equals(request.get("bill_date"))) {
					reply.error("0061", "未查到该账单,请核对条形码、用户编号和账单日期");
				} else if (paid(bill[1])) {
					reply.error("0062", "该账单已缴清");
				} else {
					JSONObject bean = new JSONObject();
					bean.put("amount", yuan(Long.parseLong(bill[4])));
					bean.put("RESULT", "0000");
					bean.put("RESULT_MSG", "成功");
					bean.put("queryId", bill[1] + bill[3]);
					reply.result(bean);
				}
			}
		});

		// The user's public payment orders made between two days (yyyyMMdd), as a JSON array.
		PayServer.on("PUBQueryOrderInfo", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				String start = request.get("starttime");
				String end = request.get("endtime");
				if (start == null || end == null || start.compareTo(end) > 0) {
					reply.error("0063", "开始日期不能晚于结束日期");
					return;
				}
				JSONArray list = new JSONArray();
				for (State.Order order : State.orders.values()) {
					String day = new SimpleDateFormat("yyyyMMdd").format(order.time);
					if (PUBLIC_PAY_MERCHANT.equals(order.merchantId) && order.phone.equals(request.user().phone)
							&& day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
						String[] bill = bill(order.blesstype != null ? order.blesstype : order.desc);
						String[] unit = bill == null ? null : unit(bill[0]);
						JSONObject entry = new JSONObject();
						entry.put("actPrice", yuan(order.amount));
						entry.put("cardname", unit == null ? "公共缴费" : unit[4] + unit[3]);
						entry.put("mobileNo", order.phone);
						entry.put("orderId", order.orderId);
						entry.put("paccount", bill == null ? "" : bill[2]);
						entry.put("pid", order.productId);
						entry.put("sporderId", bill == null ? "" : bill[1]);
						entry.put("status", "1".equals(order.state) ? "1" : "0");
						list.add(entry);
					}
				}
				reply.put("data", list.toJSONString());
			}
		});

		// The public utility items (unit and input type of the bill key), as a JSON array.
		PayServer.on("GetPublicUtilityItems", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				JSONArray list = new JSONArray();
				for (String[] unit : UNITS) {
					JSONObject entry = new JSONObject();
					entry.put("city", unit[1]);
					entry.put("itemName", unit[3]);
					entry.put("corporation", unit[4]);
					entry.put("companyId", unit[5]);
					entry.put("inputType", unit[6]);
					list.add(entry);
				}
				reply.put("data", list.toJSONString());
			}
		});

		// The open bill of a unit by its bill key, in paymentDetail.
		PayServer.on("QueryPublicUtilities", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				String[] bill = bill(request.get("billKey"));
				if (bill == null || !bill[0].equals(request.get("companyId"))) {
					reply.error("0064", "未查到该账单,请核对账单号");
				} else if (paid(bill[1])) {
					reply.error("0062", "该账单已缴清");
				} else {
					JSONObject entry = new JSONObject();
					entry.put("userName", bill[5]);
					entry.put("address", bill[6]);
					entry.put("corporation", unit(bill[0])[4]);
					entry.put("billKey", bill[1]);
					entry.put("billDate", bill[3]);
					entry.put("amount", bill[4]);
					JSONArray bills = new JSONArray();
					bills.add(entry);
					JSONObject detail = new JSONObject();
					detail.put("resultBean", bills);
					reply.put("paymentDetail", detail.toJSONString());
				}
			}
		});

		// The cards of a paid card order: "face#card#count" (orderDesc or blesstype) gives how
		// many; they are issued on the first query.
		PayServer.on("OFKMOrderDetailInfo", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				State.Order order = State.orders.get(request.get("biztrackno"));
				if (order == null || !CARD_MERCHANT.equals(order.merchantId) || !order.phone.equals(request.user().phone)
						|| !"1".equals(order.state)) {
					reply.error("0065", "订单不存在或未支付");
					return;
				}
				JSONArray list = cards.get(order.orderId);
				if (list == null) {
					String[] spec = (order.blesstype != null ? order.blesstype : order.desc + "").split("#");
					int count = spec.length > 2 && spec[2].matches("\\d{1,2}") ? Integer.parseInt(spec[2]) : 1;
					Calendar expire = Calendar.getInstance();
					expire.setTime(order.time);
					expire.add(Calendar.YEAR, 3);
					list = new JSONArray();
					for (int i = 0; i < count; i++) {
						JSONObject card = new JSONObject();
						card.put("cardno", digits(16));
						card.put("cardpws", digits(16));
						card.put("expiretime", new SimpleDateFormat("yyyy-MM-dd").format(expire.getTime()));
						list.add(card);
					}
					cards.put(order.orderId, list);
				}
				reply.result(list);
			}
		});

		// Checks a red-packet code: status 1 can be opened, 3 already taken by this user, 2
		// expired, 4 all taken, F wrong code, L too many wrong codes.
		PayServer.on("GetEnvelopeStatus", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				String phone = request.user().phone;
				Integer fails = codeFails.get(phone);
				Envelope envelope = null;
				String status;
				if (fails != null && fails >= MAX_CODE_FAILS) {
					status = "L";
				} else {
					for (Envelope e : envelopes.values()) {
						if (e.code.equals(request.get("redEnvelopeCode"))) {
							envelope = e;
						}
					}
					if (envelope == null) {
						codeFails.put(phone, fails == null ? 1 : fails + 1);
						status = "F";
					} else if (envelope.taken.containsKey(phone)) {
						status = "3";
					} else if (envelope.expired()) {
						status = "2";
					} else if (envelope.taken.size() >= envelope.shares) {
						status = "4";
					} else {
						codeFails.remove(phone);
						status = "1";
					}
				}
				JSONObject data = new JSONObject();
				data.put("status", status);
				data.put("redEnvelope", envelope == null ? "" : envelope.id);
				reply.put("data", data.toJSONString());
			}
		});

		// Opens a red packet: the user's share goes to the user's balance.
		PayServer.on("OpenEnvelope", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = request.user();
				Envelope envelope = envelopes.get(request.get("bagId"));
				if (envelope == null) {
					reply.error("0066", "红包不存在");
				} else if ("2".equals(request.get("bagType")) && !envelope.code.equals(request.get("bagWord"))) {
					reply.error("0067", "口令错误");
				} else if (envelope.recipient != null && !envelope.recipient.equals(user.phone)) {
					reply.error("0068", "这个红包不是发给您的");
				} else if (envelope.taken.containsKey(user.phone)) {
					reply.error("0069", "您已领取过这个红包");
				} else if (envelope.expired()) {
					reply.error("0070", "红包已过期");
				} else if (envelope.taken.size() >= envelope.shares) {
					reply.error("0071", "红包已被领完");
				} else {
					long left = envelope.total;
					for (long share : envelope.taken.values()) {
						left -= share;
					}
					int sharesLeft = envelope.shares - envelope.taken.size();
					long share = "1".equals(envelope.quotaTag) && envelope.single > 0 ? Math.min(envelope.single, left)
							: left / sharesLeft;
					envelope.taken.put(user.phone, share);
					user.balance += share;
				}
			}
		});

		// Exchange rates of the bank in payInfo.rateEx.bankName.
		PayServer.on("MallgetExchangeRate", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				BigDecimal spread = null;
				for (String[] bank : RATE_BANKS) {
					if (bank[0].equals(request.get("bankName"))) {
						spread = new BigDecimal(bank[1]);
					}
				}
				if (spread == null) {
					reply.result("0072", "暂无该银行的汇率", null);
					return;
				}
				JSONArray list = new JSONArray();
				for (String[] currency : CURRENCIES) {
					BigDecimal middle = new BigDecimal(currency[2]);
					JSONObject rate = new JSONObject();
					rate.put("name", currency[0]);
					rate.put("code", currency[1]);
					rate.put("buyRate", middle.subtract(middle.multiply(spread)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
					rate.put("sellPrice", middle.add(middle.multiply(spread)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
					list.add(rate);
				}
				reply.result(list);
			}
		});

		// One page (from 0) of the user's hotel orders; total is the number of pages.
		PayServer.on("YJHotelOrderList", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				List<Map<String, String>> orders = hotelOrders.get(request.user().phone);
				int count = orders == null ? 0 : orders.size();
				int pages = (count + PAGE - 1) / PAGE;
				int page;
				try {
					page = Integer.parseInt(request.get("page"));
				} catch (NumberFormatException e) {
					reply.error("0073", "页码有误");
					return;
				}
				JSONObject bean = new JSONObject();
				bean.put("total", String.valueOf(pages));
				bean.put("page", String.valueOf(page));
				bean.put("RESULT", page >= 0 && page < pages ? "0" : "1");
				JSONArray list = new JSONArray();
				for (int i = page * PAGE; i >= 0 && i < Math.min(count, (page + 1) * PAGE); i++) {
					list.add(new JSONObject(orders.get(i)));
				}
				bean.put("orderList", list);
				reply.result(bean);
			}
		});

		// The car models and their prices, as a JSON array.
		PayServer.on("QueryCarRental", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				JSONArray list = new JSONArray();
				for (String[] car : CARS) {
					JSONObject entry = new JSONObject();
					entry.put("carName", car[0]);
					entry.put("hoursPrice", car[1]);
					entry.put("dayPrice", car[2]);
					entry.put("nightPrice", car[3]);
					entry.put("driverServiceFee", car[4]);
					list.add(entry);
				}
				reply.put("data", list.toJSONString());
			}
		});
	}

	/**
	 * Makes the red packet of a paid red-packet order (once per order) and returns its code. The
	 * order's remark is "type|theme|content|totalMoney|totalNum|payType|quotaTag|single|recipient|"
	 * as the red-packet page sends it.
	 */
	public static synchronized String sendEnvelope(State.Order order) {
		String id = "E" + order.orderId;
		Envelope envelope = envelopes.get(id);
		if (envelope == null) {
			String[] remark = (order.remark == null ? "" : order.remark).split("\\|");
			envelope = new Envelope();
			envelope.id = id;
			do {
				envelope.code = digits(8);
			} while (code(envelope.code));
			envelope.quotaTag = field(remark, 6, "");
			envelope.single = TransferRequests.fen(field(remark, 7, "0"));
			String recipient = field(remark, 8, "null");
			envelope.recipient = "1".equals(field(remark, 0, "1")) && recipient.matches("\\d{11}") ? recipient : null;
			envelope.total = order.amount;
			envelope.shares = field(remark, 4, "1").matches("\\d{1,3}") ? Math.max(1, Integer.parseInt(remark[4])) : 1;
			envelope.time = System.currentTimeMillis();
			envelopes.put(id, envelope);
		}
		return envelope.code;
	}

	/** Books a hotel for a user (hotels are booked outside the app); it shows in the order list. */
	public static synchronized void bookHotel(String phone, String hotel, String roomType, int rooms, String arrive,
			String leave, String totalPrice) {
		List<Map<String, String>> orders = hotelOrders.get(phone);
		if (orders == null) {
			orders = new ArrayList<Map<String, String>>();
			hotelOrders.put(phone, orders);
		}
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("orderid", "H" + String.format("%09d", random.nextInt(1000000000)));
		order.put("orderdate", new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
		order.put("ordertime", new SimpleDateFormat("HH:mm:ss").format(new java.util.Date()));
		order.put("hotelid", String.valueOf(Math.abs(hotel.hashCode())));
		order.put("hotelname", hotel);
		order.put("roomtypeid", String.valueOf(Math.abs(roomType.hashCode())));
		order.put("roomtypename", roomType);
		order.put("roomcount", String.valueOf(rooms));
		order.put("arrivedate", arrive);
		order.put("leavedate", leave);
		order.put("totalprice", totalPrice);
		orders.add(order);
	}

	/** The open bill with this bar code (bill key), or null. */
	static String[] bill(String barCode) {
		for (String[] bill : BILLS) {
			if (bill[1].equals(barCode)) {
				return bill;
			}
		}
		return null;
	}

	static String[] unit(String unitId) {
		for (String[] unit : UNITS) {
			if (unit[5].equals(unitId)) {
				return unit;
			}
		}
		return null;
	}

	/** Whether a paid bill order names this bar code. */
	static boolean paid(String barCode) {
		for (State.Order order : State.orders.values()) {
			if ("1".equals(order.state)
					&& (PUBLIC_PAY_MERCHANT.equals(order.merchantId) || UTILITY_MERCHANT.equals(order.merchantId))
					&& (barCode.equals(order.blesstype) || barCode.equals(order.desc))) {
				return true;
			}
		}
		return false;
	}

	private static boolean code(String code) {
		for (Envelope e : envelopes.values()) {
			if (e.code.equals(code)) {
				return true;
			}
		}
		return false;
	}

	private static String field(String[] fields, int i, String absent) {
		return i < fields.length && fields[i].length() > 0 ? fields[i] : absent;
	}

	private static String digits(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(random.nextInt(10));
		}
		return s.toString();
	}

	/** Fen in yuan with two decimals: 4650 gives "46.50". */
	static String yuan(long fen) {
		return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
	}
}
