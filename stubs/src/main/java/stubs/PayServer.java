/* Stand-in for the KaoPu pay server (the address NetAddressUriSetting key "311" names), which cannot be had here. */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small HTTP server on loopback answering the channel's form posts to /api/TencentPay with
 * JSON. It keeps a balance per openid and the orders: a balance check ("create") or an order
 * query ("upload", "payerror") deducts the order's amount once, when the balance covers it, and
 * answers {"code":0,"paid":true} for that order from then on. An unknown-result report
 * ("unknow"), a log line ("log") and deep parameters ("info") are recorded and answered
 * {"code":0}. Balances start at 0; only credit raises them.
 *
 * By itself: java -cp target/classes stubs.PayServer [port]
 */
public class PayServer {

	public static final String PATH = "/api/TencentPay";

	private final HttpServer server;

	private final Map<String, Double> balances = new HashMap<String, Double>();

	private final Set<String> paidOrders = new HashSet<String>();

	private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();

	public PayServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] answer = answer(parseForm(exchange.getRequestBody())).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void credit(String openid, double amount) {
		balances.put(openid, balance(openid) + amount);
	}

	public synchronized double balance(String openid) {
		Double balance = balances.get(openid);
		return balance == null ? 0 : balance;
	}

	/**
	 * @return the posts received with this action, oldest first
	 */
	public synchronized List<Map<String, String>> requests(String action) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> request : requests) {
			if (action.equals(request.get("action"))) {
				found.add(request);
			}
		}
		return found;
	}

	synchronized String answer(Map<String, String> form) {
		requests.add(form);
		String action = "" + form.get("action");
		if (action.equals("unknow") || action.equals("log") || action.equals("info")) {
			return "{\"code\":0}";
		}
		if (!action.equals("create") && !action.equals("upload") && !action.equals("payerror")) {
			return "{\"code\":1,\"msg\":\"unknown action\"}";
		}
		String orderid = form.get("orderid");
		double amount;
		try {
			amount = Double.parseDouble(form.get("amount"));
		} catch (RuntimeException e) {
			return "{\"code\":1,\"msg\":\"bad amount\"}";
		}
		if (orderid == null || orderid.isEmpty()) {
			return "{\"code\":1,\"msg\":\"no order\"}";
		}
		String openid = form.get("openid");
		if (!paidOrders.contains(orderid) && balance(openid) >= amount) {
			balances.put(openid, balance(openid) - amount);
			paidOrders.add(orderid);
		}
		return "{\"code\":0,\"paid\":" + paidOrders.contains(orderid) + ",\"balance\":" + balance(openid) + "}";
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int count; (count = in.read(buffer)) > 0;) {
			body.write(buffer, 0, count);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
						URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		PayServer server = new PayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("pay server at " + server.url());
	}
}
