/*
 * Part of the payment-server stand-in (see PayServer): signing in, SMS codes, registration,
 * password recovery and the user instructions.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class UserRequests {

	/** Wrong passwords in a row after which signing in needs an SMS code (reply 00K9). */
	static final int FAILS_BEFORE_CODE = 3;
	/** Version of the user instructions; a client that has it gets no list again. */
	static final String INSTRUCTION_VERSION = "1.0.1";
	/** The user instructions: instrCode and instrContent (Constants.INTRO_CODE_*). */
	static final String[][] INSTRUCTIONS = {
			{ "01", "刷卡支付:请在刷卡器上刷卡或插卡,按提示输入密码。" },
			{ "02", "刷卡器:首次使用请在(更多-刷卡器自助检测)中选择刷卡器。" },
			{ "03", "ATM转账:转账金额将在一个工作日内到账。" },
			{ "04", "手机充值:支持移动、联通、电信号码,充值后几分钟内到账。" },
			{ "05", "账户充值:充值金额即时到账。" },
			{ "06", "订单支付:输入或扫描订单号后支付。" },
			{ "07", "公共缴费:请核对缴费单位和户号。" },
			{ "08", "公交卡充值:充值后请到指定站点圈存。" },
			{ "09", "流量充值:流量当月有效。" },
			{ "10", "快速收款:收款金额按约定时间结算到收款卡。" } };

	/** The home banners: id, link (may be empty) and colour of the picture. */
	static final String[][] BANNERS = { { "1", "https://www.example.com/", "1E88E5" }, { "2", "", "43A047" }, { "3", "", "FB8C00" } };

	private static final Random random = new Random();

	/** Serves the banner list at listPath and each banner's picture at picturePath + "?id=" + id. */
	@SuppressWarnings("unchecked")
	static void serveBanners(String listPath, String picturePath) {
		JSONArray pictures = new JSONArray();
		for (String[] banner : BANNERS) {
			JSONObject picture = new JSONObject();
			picture.put("id", banner[0]);
			picture.put("linkPic", banner[1]);
			pictures.add(picture);
			PayServer.serve(picturePath + "?id=" + banner[0], picture(Integer.parseInt(banner[2], 16)));
		}
		JSONObject message = new JSONObject();
		message.put("resultCode", "0000");
		message.put("message", "success");
		JSONObject list = new JSONObject();
		list.put("message", message.toJSONString());
		list.put("newsPictures", pictures);
		PayServer.serve(listPath, list.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	static void register() {
		serveBanners("/newsManagePlatform/YJShowHomePic2App", "/newsManagePlatform/showHomePic");

		PayServer.onPublic("GetMobileMac", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				String phone = request.phone();
				if (phone == null || phone.length() != 11) {
					reply.error("0010", "手机号码有误");
				} else if ("RetrievePassword".equals(request.get("appType")) && !State.users.containsKey(phone)) {
					reply.error("0011", "该手机号未注册");
				} else {
					State.codes.put(phone, String.format("%06d", random.nextInt(1000000)));
				}
			}
		});
		PayServer.onPublic("UserRegister", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				String phone = request.phone();
				String password = request.get("password");
				if (State.users.containsKey(phone)) {
					reply.error("0012", "该手机号已注册");
				} else if (!codeMatches(phone, request.get("mobileMac"))) {
					reply.error("0013", "验证码错误");
				} else if (password == null || password.length() < 6) {
					reply.error("0014", "密码长度不能少于6位");
				} else {
					State.codes.remove(phone);
					State.users.put(phone, new State.User(phone, password));
				}
			}
		});
		PayServer.onPublic("UserLogin", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				State.User user = State.users.get(request.phone());
				String mac = request.get("mobileMac");
				if (user == null) {
					reply.error("0011", "该手机号未注册");
				} else if (user.failedLogins >= FAILS_BEFORE_CODE && (mac == null || mac.length() == 0)) {
					reply.error("00K9", "请输入短信验证码");
				} else if (user.failedLogins >= FAILS_BEFORE_CODE && !codeMatches(user.phone, mac)) {
					reply.error("0013", "验证码错误");
				} else if (!user.password.equals(request.get("password"))) {
					user.failedLogins++;
					reply.error("0015", "用户名或密码错误");
				} else {
					if (user.failedLogins >= FAILS_BEFORE_CODE) {
						State.codes.remove(user.phone);
					}
					user.failedLogins = 0;
					reply.put("token", State.signIn(user));
					reply.put("authenFlag", user.authFlag);
					reply.put("realName", user.realName);
					reply.put("certPid", user.certPid);
					reply.put("certType", "01");
					reply.put("iniPswdFlag", user.payPassword.length() == 0 ? "0" : "1");
					reply.put("refferCode", "");
					reply.put("branchName", "");
				}
			}
		});
		PayServer.onPublic("RetrievePassword", new PayServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws Exception {
				State.User user = State.users.get(request.phone());
				String password = request.get("newPassword");
				String realName = request.text("realName");
				String certPid = request.get("certPid");
				if (user == null) {
					reply.error("0011", "该手机号未注册");
				} else if (!codeMatches(user.phone, request.get("mobileMac"))) {
					reply.error("0013", "验证码错误");
				} else if ("1".equals(user.authFlag) && realName.length() == 0) {
					reply.error("00K8", "请输入实名信息");
				} else if ("1".equals(user.authFlag) && !(user.realName.equals(realName) && user.certPid.equalsIgnoreCase(certPid))) {
					reply.error("0016", "实名信息不符");
				} else if (password == null || password.length() < 6) {
					reply.error("0014", "密码长度不能少于6位");
				} else {
					State.codes.remove(user.phone);
					user.password = password;
					user.failedLogins = 0;
				}
			}
		});
		PayServer.on("GetUserInstruction", new PayServer.Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public void handle(Request request, Reply reply) {
				JSONArray list = new JSONArray();
				if (!INSTRUCTION_VERSION.equals(request.get("instrVersion"))) {
					for (String[] instruction : INSTRUCTIONS) {
						JSONObject item = new JSONObject();
						item.put("instrCode", instruction[0]);
						item.put("instrContent", instruction[1]);
						list.add(item);
					}
				}
				JSONObject result = new JSONObject();
				result.put("resultCode", "0000");
				result.put("message", "success");
				JSONObject summary = new JSONObject();
				summary.put("version", INSTRUCTION_VERSION);
				JSONObject data = new JSONObject();
				data.put("result", result);
				data.put("resultBean", list);
				data.put("summary", summary);
				reply.put("data", data.toJSONString());
			}
		});
	}

	/** Whether the code is the last one sent to the phone. */
	static boolean codeMatches(String phone, String code) {
		return code != null && code.length() > 0 && code.equals(State.codes.get(phone));
	}

	/** A banner picture: a PNG of one colour. */
	static byte[] picture(int rgb) {
		BufferedImage image = new BufferedImage(640, 280, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return png.toByteArray();
	}
}
