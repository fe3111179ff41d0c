/*
 * Stand-in for the payment server, which can't be had. It listens on loopback, takes the XML
 * request that https.HttpsUtils posts (a <JFPay application="RequestName" ...> root whose child
 * elements are the payInfo fields and the AddHashMap parameters), and answers in the reply format
 * that xml.EpaymentXMLHandler reads. Each request name is answered by a handler that the *Requests
 * classes beside this file register; the state (users, cards, orders, balances) lives in memory.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PayServer {

	/** Answers one request: reads it and fills the reply. */
	public interface Handler {
		void handle(Request request, Reply reply) throws Exception;
	}

	/** Answers a plain GET request at a path from its raw query (null when there is none). */
	public interface Page {
		byte[] get(String query);
	}

	private static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();
	/** Content served by GET that depends on the state, by path. */
	private static final Map<String, Page> PAGES = new HashMap<String, Page>();
	/** Requests that are answered without a signed-in session. */
	private static final Set<String> PUBLIC = new HashSet<String>();
	/** Static content served by GET (banner lists, pictures), by path. */
	private static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();
	private static HttpServer server;

	static {
		BaseRequests.register();
		UserRequests.register();
		AccountRequests.register();
		CardPayRequests.register();
		ReaderRequests.register();
		TransferRequests.register();
		LifeRequests.register();
		CollectionRequests.register();
	}

	/** Registers the handler of a request name; a name is registered once only. */
	public static void on(String action, Handler handler) {
		if (HANDLERS.put(action, handler) != null) {
			throw new IllegalStateException("registered twice: " + action);
		}
	}

	/** Registers a handler for a request that needs no signed-in session. */
	public static void onPublic(String action, Handler handler) {
		on(action, handler);
		PUBLIC.add(action);
	}

	/** Serves bytes at a path (or a path with its query, e.g. "/pic?id=1") for plain GET requests. */
	public static void serve(String path, byte[] content) {
		FILES.put(path, content);
	}

	/** Serves GET requests at a path with the page's answer. */
	public static void page(String path, Page page) {
		PAGES.put(path, page);
	}

	/** The port of the running server, for the addresses of the content it serves. */
	static int port() {
		return server.getAddress().getPort();
	}

	/** Starts the server on loopback once per process and returns its port. */
	public static synchronized int start(int port) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					byte[] body = answer(exchange);
					exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
					OutputStream out = exchange.getResponseBody();
					if (body != null) {
						out.write(body);
					}
					out.close();
				}
			});
			server.start();
		}
		return server.getAddress().getPort();
	}

	private static byte[] answer(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			URI uri = exchange.getRequestURI();
			if (PAGES.containsKey(uri.getPath())) {
				synchronized (State.class) {
					return PAGES.get(uri.getPath()).get(uri.getRawQuery());
				}
			}
			byte[] file = uri.getRawQuery() == null ? null : FILES.get(uri.getPath() + "?" + uri.getRawQuery());
			return file != null ? file : FILES.get(uri.getPath());
		}
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		Request request = Request.parse(buf.toByteArray());
		Reply reply = new Reply(request);
		synchronized (State.class) {
			Handler handler = HANDLERS.get(request.action);
			try {
				if (handler == null) {
					reply.error("0099", "不支持的交易:" + request.action);
				} else if (!PUBLIC.contains(request.action) && request.user() == null) {
					reply.error("0001", "登录已过期,请重新登录");
				} else {
					reply.ok();
					handler.handle(request, reply);
				}
			} catch (Exception e) {
				reply.error("0098", "交易失败:" + e);
			}
		}
		return reply.toXml().getBytes("UTF-8");
	}
}
