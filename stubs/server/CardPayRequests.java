/*
 * Part of the payment-server stand-in (see PayServer): the order of a payment, and paying it by
 * bank card (the card data a reader sends) or from the account, balance queries of a card and the
 * signature of a card payment. The server is the card's issuer too: it knows the cards below (their
 * PIN, balance and whether they are refused) and finds the card in a reader's data by its number,
 * which readers send in clear, as the hex of its text or enciphered with the readers' key (alone, or
 * in its track 2). A PIN
 * comes typed on the app's keypad (cardPassword) or keyed on the reader, as an ISO 9564 format-0
 * block enciphered with that key.
 */
package server;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.simple.JSONObject;

import device.Reader;

public class CardPayRequests {

	/** A bank card the issuer knows. Balance in fen. */
	public static class BankCard {
		public String pin;
		public long balance;
		/** The issuer refuses every transaction of the card. */
		public boolean declined;

		public BankCard(String pin, long balance) {
			this.pin = pin;
			this.balance = balance;
		}
	}

	/** The cards the issuer knows, by card number. */
	public static final Map<String, BankCard> cards = new HashMap<String, BankCard>();

	static {
		cards.put("6222020200112233445", new BankCard("123456", 1000000));
	}

	/** Card payments to a phone number, in person, carry a fee of 0.6 %. */
	static long fee(String merchantId, String payTool, long amount) {
		boolean inPerson = "0002000002".equals(merchantId) || "0002000006".equals(merchantId)
				|| "0010000006".equals(merchantId);
		return inPerson && "01".equals(payTool) ? amount * 6 / 1000 : 0;
	}

	static void register() {
		// The order of a payment chosen on the payment-method screen. A payment to a phone number
		// needs a registered payee, whose name comes back with the order.
		PayServer.on("RequestOrder", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				String merchantId = request.get("merchantId");
				State.User payee = State.users.get(request.get("orderDesc"));
				if (TransferRequests.PAY_MERCHANT.equals(merchantId) && payee == null) {
					reply.error("0021", "收款账户不存在");
					return;
				}
				State.Order order = TransferRequests.submitOrder(request, reply);
				if (order != null) {
					String name = payee != null ? payee.realName : request.get("merchantName");
					reply.put("realName", name).put("fee",
							String.format("%012d", fee(merchantId, request.get("payTool"), order.amount)));
				}
			}
		});
		PayServer.on("JFPalCardPay", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				State.Order order = order(request, reply);
				String pan = order == null ? null : authorize(request, reply);
				if (pan == null) {
					return;
				}
				BankCard card = cards.get(pan);
				if (card.balance < order.amount) {
					reply.error("0051", "交易失败:余额不足");
					return;
				}
				card.balance -= order.amount;
				paid(order, "01");
				String masked = pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				String yuan = String.format("%d.%02d", order.amount / 100, order.amount % 100);
				JSONObject print = new JSONObject();
				print.put("title", "POS签购单");
				print.put("psamNo", "10000001");
				print.put("cardNo", masked);
				print.put("type", "消费");
				print.put("transLogo", request.root.getAttribute("transLogNo"));
				print.put("date", date);
				print.put("amount", yuan);
				print.put("RESULT_MSG", "支付成功");
				JSONObject slip = new JSONObject();
				slip.put("title", "POS签购单");
				slip.put("psamNo", "10000001");
				slip.put("merchantId", order.merchantId);
				slip.put("merchantName", request.get("merchantName"));
				slip.put("cardIssuer", "银联");
				slip.put("acquiringBank", "银联");
				slip.put("cardNo", masked);
				slip.put("type", "消费");
				slip.put("batchNo", "000001");
				slip.put("voucherNo", request.root.getAttribute("transLogNo"));
				slip.put("hostRefNo", order.orderId.substring(4));
				slip.put("date", date);
				slip.put("hostAuthCode", order.orderId.substring(order.orderId.length() - 6));
				slip.put("amount", yuan);
				reply.put("orderId", order.orderId).put("realAmt", String.format("%012d", order.amount))
						.put("printInfo", print.toJSONString()).put("printInfo2", slip.toJSONString());
			}
		});
		PayServer.on("BankCardBalance", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				String pan = authorize(request, reply);
				if (pan != null) {
					reply.put("balance", String.format("%012d", cards.get(pan).balance));
				}
			}
		});
		// Pays from the account (payTool 02, 03) or with a bound card (04), after the pay password.
		PayServer.on("JFPalAcctPay", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = request.user();
				if (user.payPassword.length() == 0) {
					reply.error("0031", "请先设置支付密码");
					return;
				}
				if (!user.payPassword.equals(request.get("payPassword"))) {
					reply.error("0032", "支付密码错误");
					return;
				}
				State.Order order = order(request, reply);
				if (order == null) {
					return;
				}
				String payTool = request.get("payTool");
				if ("04".equals(payTool)) {
					State.Card bound = null;
					for (State.Card c : user.cards) {
						if (c.cardIdx.equals(request.get("cardIdx"))) {
							bound = c;
						}
					}
					BankCard card = bound == null ? null : cards.get(bound.accountNo);
					if (bound == null) {
						reply.error("0033", "银行卡不存在");
						return;
					} else if (card != null && (card.declined || card.balance < order.amount)) {
						reply.error("0051", "交易失败:银行卡扣款失败");
						return;
					} else if (card != null) {
						card.balance -= order.amount;
					}
				} else if (user.balance < order.amount) {
					reply.error("0034", "账户余额不足");
					return;
				} else {
					user.balance -= order.amount;
				}
				paid(order, payTool);
				reply.put("orderId", order.orderId).put("realAmt", String.format("%012d", order.amount));
				if (LifeRequests.RED_PACKET_MERCHANT.equals(order.merchantId)) {
					// The packet's password, for the payer to share.
					JSONObject packet = new JSONObject();
					packet.put("redEnvelopePassword", LifeRequests.sendEnvelope(order));
					reply.put("data", packet.toJSONString());
				}
			}
		});
		// The card holder's signature of an order: the picture (hex of a JPEG) and its SHA-1.
		PayServer.on("UserSignatureUpload", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				State.Order order = State.orders.get(request.get("orderId"));
				String picture = request.get("signPicAscii");
				if (order == null || !order.phone.equals(request.user().phone)) {
					reply.error("0010", "订单不存在");
				} else if (picture == null || picture.length() == 0 || picture.length() % 2 != 0) {
					reply.error("0041", "签名图片有误");
				} else if (!Reader.hex(MessageDigest.getInstance("SHA-1").digest(Reader.bytes(picture)))
						.equalsIgnoreCase(request.get("picSign"))) {
					reply.error("0042", "签名校验失败");
				}
			}
		});
	}

	/** The user's unpaid order of the request, with the amount sent; null after an error reply. */
	static State.Order order(Request request, Reply reply) {
		State.Order order = State.orders.get(request.get("orderId"));
		if (order == null || !order.phone.equals(request.user().phone)) {
			reply.error("0010", "订单不存在");
		} else if ("1".equals(order.state)) {
			reply.error("0011", "订单已支付");
		} else if (TransferRequests.fen(request.get("orderAmt")) != order.amount) {
			reply.error("0012", "交易金额与订单不符");
		} else {
			if (order.blesstype == null) {
				// A bill's bar code comes with its payment (public_pay_order_info).
				order.blesstype = request.get("blesstype");
			}
			return order;
		}
		return null;
	}

	/**
	 * Marks the order paid; a payment to a phone number or by a pay code (0002000009) reaches the
	 * payee's account, less the fee.
	 */
	static void paid(State.Order order, String payTool) {
		order.state = "1";
		if (LifeRequests.RED_PACKET_MERCHANT.equals(order.merchantId)) {
			LifeRequests.sendEnvelope(order);
		}
		if ((TransferRequests.PAY_MERCHANT.equals(order.merchantId) || "0002000009".equals(order.merchantId))
				&& State.users.get(order.desc) != null) {
			State.users.get(order.desc).balance += order.amount - fee(order.merchantId, payTool, order.amount);
		}
	}

	/**
	 * The issuer's check of the card in cardInfo and its PIN: returns the card number, or null
	 * after an error reply (unknown or refused card, wrong PIN). A card read without PIN passes.
	 */
	static String authorize(Request request, Reply reply) throws Exception {
		String data = String.valueOf(request.get("cardInfo")).toUpperCase();
		String pan = null;
		for (String no : cards.keySet()) {
			String padded = (no + "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF").substring(0, 32);
			if (data.contains(no) || data.contains(Reader.hex(no.getBytes())) || data.contains(Reader.enc(padded))
					|| hasTrack(data, no)) {
				pan = no;
			}
		}
		if (pan == null) {
			reply.error("0014", "交易失败:无效卡号");
			return null;
		}
		BankCard card = cards.get(pan);
		String typed = request.get("cardPassword");
		String pin = typed != null && typed.length() > 0 ? typed : keyedPin(data, pan);
		if (card.declined) {
			reply.error("0057", "交易失败:发卡行拒绝交易");
		} else if (pin != null && !pin.equals(card.pin)) {
			reply.error("0055", "交易失败:密码错误");
		} else {
			return pan;
		}
		return null;
	}

	/** The PIN of a block for this card keyed on a reader, found anywhere in the data; or null. */
	static String keyedPin(String data, String pan) throws Exception {
		Cipher cipher = decipher();
		byte[] account = Reader.bytes("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
		for (int i = 0; i + 16 <= data.length(); i += 2) {
			if (!data.substring(i, i + 16).matches("[0-9A-F]{16}")) {
				continue;
			}
			byte[] block = cipher.doFinal(Reader.bytes(data.substring(i, i + 16)));
			for (int j = 0; j < 8; j++) {
				block[j] ^= account[j];
			}
			String clear = Reader.hex(block);
			int length = clear.charAt(0) == '0' ? Character.digit(clear.charAt(1), 16) : -1;
			if (length >= 4 && length <= 12 && clear.substring(2, 2 + length).matches("\\d+")
					&& clear.substring(2 + length).matches("F*")) {
				return clear.substring(2, 2 + length);
			}
		}
		return null;
	}

	/** Whether the data holds this card's track 2 enciphered with the readers' key: its number, then '='. */
	static boolean hasTrack(String data, String pan) throws Exception {
		Cipher cipher = decipher();
		for (int i = 0; i + 32 <= data.length(); i += 2) {
			String blocks = data.substring(i, i + 32);
			if (blocks.matches("[0-9A-F]{32}") && Reader.hex(cipher.doFinal(Reader.bytes(blocks))).startsWith(pan + "D")) {
				return true;
			}
		}
		return false;
	}

	private static Cipher decipher() throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE,
				new SecretKeySpec(Reader.bytes(Reader.KEY + Reader.KEY.substring(0, 16)), "DESede"));
		return cipher;
	}
}
