// Stand-in for the SDK's server (sign-in, player info, service info, coupons, orders, pay limit,
// VIP cards), for tests and starts only: one HTTP server on 127.0.0.1, its state in memory,
// seeded from stubs/sdk-server-data.json. Requests and answers use the SDK's own Encrypt.
// Payments are not rebuilt: coin payments answer unpaid, and an order is paid only by pay(),
// the payment provider's notice, which only tests send.
package stub;

import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.utils.Encrypt;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
	private final JSONObject seed;
	private final Map<String, Account> byName = new HashMap<>(), byId = new HashMap<>();
	/** Orders by id, numbered from 1: the request's values ("args") and "paid". */
	public final Map<String, JSONObject> orders = new LinkedHashMap<>();
	/** The paths asked for, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final HttpServer server;

	static class Account {
		String password, memberid;
		JSONObject info;
		/** coupon id: unreceived, unused, using (in an order) or used */
		final Map<String, String> coupons = new LinkedHashMap<>();
		JSONArray player;
	}

	/** Starts on a free port and points HttpUrl's setting at it. */
	public SdkServer() throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/sdk-server-data.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			JSONObject answer;
			try {
				answer = answer(path, new JSONArray(Encrypt.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
			} catch (Exception e) {
				answer = error(e.toString());
			}
			byte[] body = answer == null ? new byte[0] : Encrypt.encode(answer.toString()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty(HttpUrl.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	public void stop() {
		System.clearProperty(HttpUrl.HOST_PROPERTY);
		server.stop(0);
	}

	private synchronized JSONObject answer(String path, JSONArray args) throws JSONException {
		Account account = byId.get(args.optString(0));
		switch (path) {
			case "/qqserver":
				return ok(new JSONObject().put("qq", seed.get("qq")).put("hotline", seed.get("hotline")));
			case "/user/login":
				return login(args.getString(0), args.getString(1));
			case "/player/set":
				account.player = new JSONArray();
				for (int i = 1; i <= 9; i++) {
					account.player.put(args.getString(i));
				}
				return ok(null);
			case "/player/get":
				return account.player == null ? error("暂无玩家信息") : ok(account.player);
			case "/api/coupon/report":
				return ok(null);
			case "/api/coupon/cancel":
				for (String id : args.getString(1).split(",")) {
					if (account.coupons.containsKey(id)) {
						account.coupons.put(id, "unused");
					}
				}
				return ok(null);
			case "/api/coupon/lists":
				JSONObject lists = new JSONObject().put("unreceived", new JSONArray()).put("unused", new JSONArray()).put("used", new JSONArray());
				JSONArray coupons = seed.getJSONArray("coupons");
				for (int i = 0; i < coupons.length(); i++) {
					JSONArray list = lists.optJSONArray(account.coupons.get(coupons.getJSONObject(i).getString("id")));
					if (list != null) {
						list.put(coupons.get(i));
					}
				}
				return ok(lists);
			case "/api/coupon/receive":
				if (!"unreceived".equals(account.coupons.get(args.getString(1)))) {
					return error("优惠券不可领取");
				}
				account.coupons.put(args.getString(1), "unused");
				return ok(null);
			case "/api/pay/order":
				return order(account, args);
			case "/api/pay/query":
				JSONObject order = orders.get(args.getString(0));
				return order == null ? error("订单不存在") : ok(new JSONObject().put("status", order.getBoolean("paid") ? 1 : 0));
			case "/api/pay/limit":
				return ok(new JSONObject().put("today_remain", account.info.optInt("today_remain"))
						.put("danci_limit", account.info.optInt("danci_limit")));
			case "/api/vip/card":
				return ok(new JSONObject().put("vip_card", seed.get("vip_card")).put("member_info", new JSONObject()
						.put("vip_type", account.info.optString("vip_type", "0")).put("expire", account.info.optLong("expire"))));
		}
		return null;
	}

	/** The first sign-in of a name creates its account with that password. */
	private JSONObject login(String name, String password) throws JSONException {
		Account account = byName.get(name);
		if (account == null) {
			account = new Account();
			account.password = password;
			account.memberid = String.valueOf(10001 + byName.size());
			JSONObject listed = seed.getJSONObject("accounts").optJSONObject(name);
			account.info = listed == null ? new JSONObject() : listed;
			JSONArray coupons = seed.getJSONArray("coupons");
			for (int i = 0; i < coupons.length(); i++) {
				account.coupons.put(coupons.getJSONObject(i).getString("id"), "unreceived");
			}
			byName.put(name, account);
			byId.put(account.memberid, account);
		} else if (!account.password.equals(password)) {
			return error("密码错误");
		}
		String token = UUID.randomUUID().toString();
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject info = account.info;
		return ok(new JSONObject().put("memberid", account.memberid).put("username", name).put("token", token)
				.put("sign", Integer.toHexString((account.memberid + token + time).hashCode())).put("time", time)
				.put("isadult", info.optInt("isadult", 1)).put("usercoin", info.optLong("usercoin"))
				.put("vip_discount", info.optDouble("vip_discount", 1)).put("limit_status", info.optInt("limit_status"))
				.put("limit_type", info.optInt("limit_type")));
	}

	/** Records the order unpaid, its coupon held; coins (pay style "0") don't pay it: an error answer. */
	private JSONObject order(Account account, JSONArray args) throws JSONException {
		String id = String.valueOf(orders.size() + 1);
		orders.put(id, new JSONObject().put("args", args).put("paid", false));
		if (account.coupons.containsKey(args.getString(10))) {
			account.coupons.put(args.getString(10), "using");
		}
		if ("0".equals(args.getString(9))) {
			return error("余额不足");
		}
		return ok(new JSONObject().put("order_id", id).put("pay_info", "order_id=" + id + "&amount=" + args.getString(3)));
	}

	/** The payment provider's notice that an order is paid: its coupon is used. */
	public synchronized void pay(String orderId) throws JSONException {
		JSONArray args = orders.get(orderId).put("paid", true).getJSONArray("args");
		Map<String, String> coupons = byId.get(args.getString(0)).coupons;
		if (coupons.containsKey(args.getString(10))) {
			coupons.put(args.getString(10), "used");
		}
	}

	private static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("error", 0).put("msg", "ok").put("data", data);
	}

	private static JSONObject error(String msg) {
		try {
			return new JSONObject().put("error", 1).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
