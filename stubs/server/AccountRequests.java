/*
 * Part of the payment-server stand-in (see PayServer): the account of the signed-in user: balance,
 * withdrawals, bound cards, pay and login passwords, real-name data and pictures, log-out, the
 * share picture.
 * Amounts go over the wire as 12 digits of fen.
 */
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class AccountRequests {

	/** Normal withdrawals are free; a fast one costs 0.5 %, at least 2 yuan. */
	static long withdrawalFee(String cashType, long amount) {
		return "0".equals(cashType) ? 0 : Math.max(200, amount * 5 / 1000);
	}

	static void register() {
		PayServer.on("JFPalAcctEnquiry", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				String balance = money(request.user().balance);
				reply.put("balance", balance).put("cashAvailableAmt", balance).put("fastCashDay", balance)
						.put("mUserScore", money(0));
			}
		});
		PayServer.on("QueryUserCash", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = request.user();
				reply.put("realName", user.realName).put("cashAmt", money(user.balance));
			}
		});
		PayServer.on("GetBankCardList", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				reply.put("cardList", cardList(request).toJSONString());
			}
		});
		PayServer.on("GetBankCardList2", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				reply.put("data", cardList(request).toJSONString());
			}
		});
		PayServer.on("QueryBindTerminalAndCard", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = request.user();
				JSONArray list = new JSONArray();
				for (Map.Entry<String, ReaderRequests.Terminal> terminal : ReaderRequests.terminals.entrySet()) {
					if (user.phone.equals(terminal.getValue().owner)) {
						JSONObject item = new JSONObject();
						item.put("type", "0");
						item.put("terminalId", terminal.getKey());
						list.add(item);
					}
				}
				for (State.Card card : user.cards) {
					JSONObject item = new JSONObject();
					item.put("type", "1");
					item.put("cardNo", card.accountNo);
					item.put("bankId", card.bankId);
					list.add(item);
				}
				reply.result(list);
			}
		});
		PayServer.on("UserLoginOut", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.sessions.remove(request.root.getAttribute("token"));
			}
		});
		PayServer.on("AccountLogout", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = request.user();
				if (!user.password.equals(request.get("password"))) {
					reply.error("0011", "登录密码错误");
					return;
				} else if (user.balance > 0) {
					reply.error("0026", "账户还有余额,请先提现");
					return;
				}
				State.users.remove(user.phone);
				State.codes.remove(user.phone);
				State.sessions.values().removeIf(phone -> phone.equals(user.phone));
			}
		});
		PayServer.on("UserUpdatePwd", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = request.user();
				String newPassword = request.get("newPassword");
				if (!user.password.equals(request.get("password"))) {
					reply.error("0011", "原登录密码错误");
				} else if (newPassword == null || newPassword.length() < 6) {
					reply.error("0012", "新密码不能少于6位");
				} else {
					user.password = newPassword;
				}
			}
		});
		PayServer.on("UserSetPayPwd", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = request.user();
				if (user.payPassword.length() > 0) {
					reply.error("0013", "支付密码已设置,请使用修改支付密码");
				} else if (checkCode(request, reply, user) && checkPayPassword(request.get("payPassword"), reply)) {
					user.payPassword = request.get("payPassword");
				}
			}
		});
		PayServer.on("UserUpdatePayPwd", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = request.user();
				if (user.payPassword.length() == 0 || !user.payPassword.equals(request.get("payPassword"))) {
					reply.error("0014", "原支付密码错误");
				} else if (checkCode(request, reply, user) && checkPayPassword(request.get("newPayPassword"), reply)) {
					user.payPassword = request.get("newPayPassword");
				}
			}
		});
		PayServer.on("UserResetPayPwd", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				State.User user = request.user();
				if (!"3".equals(user.authFlag) || !user.realName.equals(request.text("realName"))
						|| !user.certPid.equalsIgnoreCase(request.text("certPid"))) {
					reply.error("0015", "姓名或身份证号与实名信息不符");
				} else if (checkCode(request, reply, user) && checkPayPassword(request.get("newPayPassword"), reply)) {
					user.payPassword = request.get("newPayPassword");
				}
			}
		});
		PayServer.on("UserUpdateInfo", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				updateInfo(request.user(), request.text("realName"), request.text("certPid"), request.text("email"), reply);
			}
		});
		PayServer.on("EnterpriseUserUpdateInfo", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				updateInfo(request.user(), request.text("enterName"), request.text("enterCertPid"),
						request.text("enterEmail"), reply);
			}
		});
		PayServer.on("UserIdentityPicUpload2", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				State.User user = request.user();
				String type = request.text("imgApplyType");
				byte[] img = picture(request.text("img"), request.text("imgSign"), reply);
				if (img == null) {
					return;
				} else if (!"1".equals(user.authFlag) && !"4".equals(user.authFlag)) {
					reply.error("0017", "请先填写实名信息");
					return;
				}
				user.pictures.add(type);
				// The stand-in has no reviewer: a complete set (01, 02, 03) is approved at once.
				if (user.pictures.contains("01") && user.pictures.contains("02") && user.pictures.contains("03")) {
					user.authFlag = "3";
					user.pictures.clear();
				}
			}
		});
		PayServer.on("UserPictureUpload", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = request.user();
				String hex = request.get("userPicAscii");
				if (hex == null || hex.length() == 0 || hex.length() % 2 != 0) {
					reply.error("0016", "头像数据有误");
					return;
				}
				byte[] jpeg = new byte[hex.length() / 2];
				for (int i = 0; i < jpeg.length; i++) {
					jpeg[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
				}
				String path = "/head/" + user.phone + "_" + System.currentTimeMillis() + ".jpg";
				PayServer.serve(path, jpeg);
				user.memo = "http://127.0.0.1:" + PayServer.port() + path;
				JSONObject data = new JSONObject();
				data.put("memo", user.memo);
				reply.put("data", data.toJSONString());
			}
		});
		// The share picture of ShareAndEarnActivity: the QR code of the sign-up link that names the
		// sharing user (id: the phone number in Base64) as the referrer.
		PayServer.page("/infopages/generateQRCode.action", new PayServer.Page() {
			@Override
			public byte[] get(String query) {
				String id = CollectionRequests.param(query, "id");
				String phone = id == null ? null
						: new String(Base64.getMimeDecoder().decode(id.replace(' ', '+')), StandardCharsets.UTF_8);
				return State.users.containsKey(phone) ? qrCode("http://127.0.0.1:" + PayServer.port() + "/register?refferCode=" + phone) : null;
			}
		});
		PayServer.on("GetWithdrawalsFee", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				long amount = Long.parseLong(request.text("cashAmt").trim());
				long fee = withdrawalFee("1", amount);
				if (amount <= fee) {
					reply.error("0018", "提现金额须大于手续费");
					return;
				}
				reply.put("fee", money(fee)).put("totalAmt", money(amount)).put("amt", money(amount - fee));
			}
		});
		PayServer.on("JFPalCash", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				State.User user = request.user();
				long amount = Long.parseLong(request.text("cashAmt").trim());
				State.Card card = null;
				for (State.Card c : user.cards) {
					if (c.cardIdx.equals(request.get("cardIdx")) && c.accountNo.endsWith(request.text("cardTag"))) {
						card = c;
					}
				}
				if (card == null) {
					reply.error("0019", "提现银行卡不存在");
				} else if (user.payPassword.length() == 0 || !user.payPassword.equals(request.get("payPassword"))) {
					reply.error("0014", "支付密码错误");
				} else if (amount <= withdrawalFee(request.get("cashType"), amount)) {
					reply.error("0018", "提现金额须大于手续费");
				} else if (amount > user.balance) {
					reply.error("0020", "可提现余额不足");
				} else if (checkCode(request, reply, user)) {
					user.balance -= amount;
					State.Order order = State.newOrder(user.phone, amount);
					order.merchantId = "0009000001";
					order.productId = "0000000001";
					order.desc = "提现到" + card.bankName + "(" + card.accountNo.substring(card.accountNo.length() - 4) + ")";
					order.state = "1";
					reply.put("orderId", order.orderId);
				}
			}
		});
	}

	/** A PNG of the QR code of the text, black on white. */
	private static byte[] qrCode(String text) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return png.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String money(long fen) {
		return String.format("%012d", fen);
	}

	/**
	 * The user's cards of the bindType asked for ("01" when none), in the shape BankQueryResponseMessage
	 * reads; the collection cards ("07") include those bound as "01", as BankDetailActivity binds them.
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject cardList(Request request) {
		State.User user = request.user();
		String bindType = request.get("bindType") == null ? "01" : request.get("bindType");
		JSONArray list = new JSONArray();
		for (State.Card card : user.cards) {
			if (bindType.equals(card.bindType) || "07".equals(bindType) && "01".equals(card.bindType)) {
				JSONObject item = new JSONObject();
				item.put("bankId", card.bankId);
				item.put("bankName", card.bankName);
				item.put("cardIdx", card.cardIdx);
				item.put("name", card.name);
				item.put("accountNo", card.accountNo);
				item.put("isDefault", list.isEmpty() ? "1" : "0");
				item.put("isUse", "1");
				list.add(item);
			}
		}
		JSONObject result = new JSONObject();
		result.put("resultCode", "0000");
		result.put("message", "success");
		JSONObject summary = new JSONObject();
		summary.put("isLast", "1");
		JSONObject data = new JSONObject();
		data.put("result", result);
		data.put("resultBean", list);
		data.put("summary", summary);
		return data;
	}

	/** The SMS code sent to the user last must come back as mobileMac; it is used up. */
	private static boolean checkCode(Request request, Reply reply, State.User user) {
		if (!UserRequests.codeMatches(user.phone, request.get("mobileMac"))) {
			reply.error("0021", "验证码错误");
			return false;
		}
		State.codes.remove(user.phone);
		return true;
	}

	private static boolean checkPayPassword(String payPassword, Reply reply) {
		if (payPassword == null || !payPassword.matches("\\d{6}")) {
			reply.error("0022", "支付密码须为6位数字");
			return false;
		}
		return true;
	}

	private static void updateInfo(State.User user, String name, String certPid, String email, Reply reply) {
		if ("2".equals(user.authFlag) || "3".equals(user.authFlag)) {
			reply.error("0023", "已提交实名信息");
		} else if (name.trim().length() == 0 || certPid.trim().length() == 0) {
			reply.error("0024", "姓名和证件号码不能为空");
		} else {
			user.realName = name.trim();
			user.certPid = certPid.trim();
			user.email = email;
			user.authFlag = "1";
		}
	}

	/** Decodes an uploaded Base64 picture and checks it against its upper-case hex SHA-1 sign. */
	private static byte[] picture(String base64, String sign, Reply reply) throws Exception {
		byte[] img = base64.length() == 0 ? null : Base64.getDecoder().decode(base64);
		StringBuilder digest = new StringBuilder();
		if (img != null) {
			for (byte b : MessageDigest.getInstance("SHA-1").digest(img)) {
				digest.append(String.format("%02X", b & 0xff));
			}
		}
		if (img == null || !digest.toString().equals(sign)) {
			reply.error("0025", "图片校验失败");
			return null;
		}
		return img;
	}
}
