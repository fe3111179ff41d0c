/*
 * Part of the payment-server stand-in (see PayServer): the card-reader requests. The server knows
 * the terminals (PSAM ids) that partners have put into circulation and who registered each one.
 */
package server;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

public class ReaderRequests {

	/** A terminal in circulation, by PSAM id. Price in fen. */
	public static class Terminal {
		public long price;
		public String branchName = "";
		public String branchRemark = "";
		/** The phone number of the user it is registered to; null while unregistered. */
		public String owner;
	}

	public static final Map<String, Terminal> terminals = new HashMap<String, Terminal>();

	static void register() {
		// The reader check asks for the state of the terminal whose PSAM id ends its KSN: flag 1
		// sends the user to terminal registration, 0 and 2 only show describe.
		PayServer.on("YJGetPsamStatus", new PayServer.Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Request request, Reply reply) {
				String psamid = request.get("psamid");
				if (psamid == null || psamid.length() != 16) {
					reply.error("0001", "终端编号有误");
					return;
				}
				Terminal terminal = terminals.get(psamid);
				JSONObject data = new JSONObject();
				data.put("psamid", psamid);
				data.put("termDevType2", "");
				data.put("branchname", "");
				data.put("branchremark", "");
				if (terminal == null) {
					data.put("flag", "2");
					data.put("describe", "该终端未登记,请联系客服");
				} else if (terminal.owner == null) {
					data.put("flag", "1");
					data.put("describe", "终端未注册");
					data.put("termDevType2", String.format("%d.%02d", terminal.price / 100, terminal.price % 100));
					data.put("branchname", terminal.branchName);
					data.put("branchremark", terminal.branchRemark);
				} else if (terminal.owner.equals(request.user().phone)) {
					data.put("flag", "0");
					data.put("describe", "终端已注册,可以正常使用");
				} else {
					data.put("flag", "2");
					data.put("describe", "该终端已被其他用户注册");
				}
				reply.put("data", data.toJSONString());
			}
		});
	}
}
