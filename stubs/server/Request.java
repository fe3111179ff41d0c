/*
 * Part of the payment-server stand-in (see PayServer): one parsed request.
 */
package server;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Request {

	/** The request name (payInfo.setDoAction). */
	public final String action;
	public final Element root;
	private final List<String[]> fields = new ArrayList<String[]>();

	private Request(Element root) {
		this.root = root;
		this.action = root.getAttribute("application");
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element) {
				fields.add(new String[] { node.getNodeName(), node.getTextContent() });
			}
		}
	}

	static Request parse(byte[] xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			return new Request(factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement());
		} catch (Exception e) {
			throw new IllegalArgumentException("bad request", e);
		}
	}

	/** The last value sent under this name (parameters come after the payInfo fields), or null. */
	public String get(String name) {
		String value = null;
		for (String[] field : fields) {
			if (field[0].equals(name)) {
				value = field[1];
			}
		}
		return value;
	}

	/** As get, with the URL encoding that the screens apply to free text undone; "" when absent. */
	public String text(String name) throws Exception {
		String value = get(name);
		return value == null ? "" : URLDecoder.decode(value, "UTF-8");
	}

	/** The phone number the request is about: mobileNo, else the payInfo phone. */
	public String phone() {
		String phone = get("mobileNo");
		return phone == null || phone.length() == 0 ? get("phoneNum") : phone;
	}

	/** The user of the session whose token came with the request, or null. */
	public State.User user() {
		String phone = State.sessions.get(root.getAttribute("token"));
		return phone == null ? null : State.users.get(phone);
	}
}
