// Stand-in for the web service's database: the records of data.json, held in memory and changed by the calls.
package com.android.hfdrivingcool.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Store {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String WS = " ";
	private static final Pattern REL = Pattern.compile("@(-?\\d+)(.*)", Pattern.DOTALL);

	final JsonObject types, fare, payTypes, orderDefaults, agentDefaults, lineDefaults;
	JsonObject version;
	final String wxPayUrl, privacyPrefix, smsCode;
	final List<JsonObject> agents, customers, coupons, goods, orders, lines, payDetails, logs, evaluations, wages,
			banners, reasons, offlinePayTypes, expenses, deliveries;
	final List<JsonObject> images = new ArrayList<>(), agentImages = new ArrayList<>(), suggestions = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> sentCodes = new HashMap<>();
	String url = "";
	int nextOrderId, nextCusId, nextAgentId, nextLineId, nextImageId = 1;

	Store() {
		JsonObject d = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("data.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
		resolve(d);
		types = d.getAsJsonObject("types");
		fare = d.getAsJsonObject("fare");
		payTypes = d.getAsJsonObject("payTypes");
		version = d.getAsJsonObject("appVersion");
		orderDefaults = d.getAsJsonObject("orderDefaults");
		agentDefaults = d.getAsJsonObject("agentDefaults");
		lineDefaults = d.getAsJsonObject("lineDefaults");
		wxPayUrl = s(d, "wxPayUrl");
		privacyPrefix = s(d, "privacyPrefix");
		smsCode = s(d, "smsCode");
		agents = list(d, "agents", agentDefaults);
		customers = list(d, "customers", null);
		coupons = list(d, "coupons", d.getAsJsonObject("couponDefaults"));
		goods = list(d, "goods", null);
		orders = list(d, "orders", orderDefaults);
		lines = list(d, "lines", lineDefaults);
		payDetails = list(d, "payDetails", null);
		logs = list(d, "logs", null);
		evaluations = list(d, "evaluations", null);
		wages = list(d, "wages", null);
		banners = list(d, "banners", d.getAsJsonObject("bannerDefaults"));
		reasons = list(d, "reasons", null);
		offlinePayTypes = list(d, "offlinePayTypes", null);
		expenses = list(d, "expenses", d.getAsJsonObject("expenseDefaults"));
		deliveries = list(d, "deliveries", d.getAsJsonObject("deliveryDefaults"));
		for (JsonObject o : orders)
			fillOrder(o);
		for (JsonObject l : lines)
			if (!l.has("dsum"))
				put(l, "dsum", d(l, "dprice") * d(l, "dnum"));
		for (JsonObject l : logs) {
			JsonObject a = agent(i(order(i(l, "iorderid")), "iagentid"));
			if (!l.has("cmemo"))
				put(l, "cmemo", "");
			if (!l.has("cuserid"))
				put(l, "cuserid", a == null ? "" : s(a, "cagentname"));
		}
		for (JsonObject w : deliveries) {
			JsonObject a = agent(i(w, "iagentid"));
			put(w, "cagentname", a == null ? "" : s(a, "cagentname"));
			put(w, "cstatus", i(w, "iopstatus") == 1 ? "已到货" : "待收货");
			put(w, "copstatus", s(w, "cstatus"));
		}
		nextOrderId = max(orders, "iorderid") + 1;
		nextCusId = max(customers, "icusid") + 1;
		nextAgentId = max(agents, "iagentid") + 1;
		nextLineId = max(lines, "id") + 1;
		int rgb = 0x3366cc;
		for (JsonObject a : agents)
			if (!s(a, "cimgfilename").equals("NULL")) {
				files.put("image/agent/l/" + s(a, "cimgfilename"), png(rgb));
				files.put("image/agent/s/" + s(a, "cimgfilename"), png(rgb += 0x202020));
			}
		for (JsonObject b : banners)
			files.put("image/agenthomepage/l/" + s(b, "cimgfilename"), png(rgb += 0x303030));
		files.put("apk/app.apk", apk());
	}

	private static List<JsonObject> list(JsonObject d, String key, JsonObject defaults) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement e : d.getAsJsonArray(key)) {
			JsonObject o = defaults == null ? new JsonObject() : defaults.deepCopy();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
				o.add(en.getKey(), en.getValue());
			r.add(o);
		}
		return r;
	}

	private static JsonElement resolve(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
				en.setValue(resolve(en.getValue()));
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int k = 0; k < a.size(); k++)
				a.set(k, resolve(a.get(k)));
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = REL.matcher(e.getAsString());
			if (m.matches())
				return new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + m.group(2));
		}
		return e;
	}

	private static int max(List<JsonObject> l, String k) {
		int m = 0;
		for (JsonObject o : l)
			m = Math.max(m, i(o, k));
		return m;
	}

	private static byte[] png(int rgb) {
		BufferedImage im = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 32; y++)
				im.setRGB(x, y, (x + y) % 8 < 4 ? rgb : 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	/**
	 * The apk served here is only a small zip holding the current version record as JSON and 64
	 * KiB of seeded pseudo-random filler, not an installable package like the app's real apk;
	 * because it is built once in the constructor, a later setAppVersion changes what
	 * LoadAppVersion reports but not the copy inside this file.
	 */
	private byte[] apk() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("version.txt"));
			z.write(GSON.toJson(version).getBytes(StandardCharsets.UTF_8));
			z.putNextEntry(new ZipEntry("filler.bin"));
			byte[] b = new byte[65536];
			new java.util.Random(1).nextBytes(b);
			z.write(b);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	// ---- small record helpers

	static int i(JsonObject o, String k) {
		return o.get(k).getAsInt();
	}

	static double d(JsonObject o, String k) {
		return o.get(k).getAsDouble();
	}

	static String s(JsonObject o, String k) {
		return o.get(k).getAsString();
	}

	static void put(JsonObject o, String k, Object v) {
		if (v instanceof Number)	// money to the cent; a position (ipx, ipy) as it is
			o.add(k, new JsonPrimitive(k.equals("ipx") || k.equals("ipy") ? (Number) v : num(((Number) v).doubleValue())));
		else if (v instanceof Boolean)
			o.add(k, new JsonPrimitive((Boolean) v));
		else
			o.add(k, new JsonPrimitive(String.valueOf(v)));
	}

	static Number num(double v) {
		v = Math.round(v * 100) / 100.0;
		return v == Math.rint(v) ? (Number) (long) v : (Number) v;
	}

	static String json(Object o) {
		return o instanceof JsonElement ? GSON.toJson((JsonElement) o) : GSON.toJson(o);
	}

	static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l)
			a.add(o);
		return a;
	}

	static String err(int code, String msg, String data) {
		JsonObject o = new JsonObject();
		put(o, "errcode", code);
		put(o, "errmsg", msg);
		put(o, "data", data);
		return json(o);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static LocalDate day(String s) {
		String[] f = s.trim().split("\\D+");
		return LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
	}

	static boolean phone(String s) {
		return s != null && s.matches("\\d{11}");
	}

	static <T> List<T> page(List<T> l, int size, int index) {
		int from = Math.max(0, (index - 1) * size);
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static JsonObject find(List<JsonObject> l, String k, String v) {
		for (JsonObject o : l)
			if (o.has(k) && s(o, k).equals(v))
				return o;
		return null;
	}

	JsonObject order(long id) {
		return find(orders, "iorderid", String.valueOf(id));
	}

	JsonObject agent(long id) {
		return find(agents, "iagentid", String.valueOf(id));
	}

	JsonObject customer(long id) {
		return find(customers, "icusid", String.valueOf(id));
	}

	JsonObject coupon(long id) {
		return find(coupons, "icouponid", String.valueOf(id));
	}

	JsonObject orderByPay(long payId) {
		return find(orders, "ipayorderid", String.valueOf(payId));
	}

	String agentName(String id) {
		JsonObject a = find(agents, "iagentid", id);
		return a == null ? id : s(a, "cagentname");
	}

	boolean manager(String id) {
		JsonObject a = find(agents, "iagentid", id);
		return a != null && s(a, "bmanager").equals("TRUE");
	}

	JsonObject customerFor(String phone, String name) {
		JsonObject c = find(customers, "cphone", phone);
		if (c == null) {
			c = new JsonObject();
			put(c, "icusid", nextCusId++);
			put(c, "ccusname", name == null || name.isEmpty() ? phone : name);
			put(c, "cphone", phone);
			customers.add(c);
		}
		return c;
	}

	// ---- orders

	private void fillOrder(JsonObject o) {
		JsonObject c = customer(i(o, "icusid"));
		if (!o.has("cperson"))
			put(o, "cperson", c == null ? "" : s(c, "ccusname"));
		if (!o.has("ccusphone"))
			put(o, "ccusphone", c == null ? "" : s(c, "cphone"));
		if (!o.has("ccusname"))
			put(o, "ccusname", c == null ? "" : i(o, "iordertype") == 0 ? s(c, "cphone") : s(c, "ccusname"));
		if (!o.has("ipayorderid"))
			put(o, "ipayorderid", i(o, "iorderid") + 90000);
		if (!o.has("cstatusname"))
			put(o, "cstatusname", closed(o) || finished(o) ? s(o, "cstatus") : opName(o, i(o, "iopstatus")));
	}

	JsonObject newOrder(int type, int agentId, JsonObject cus, String cstatus) {
		JsonObject o = new JsonObject();	// only what the app sends and the server assigns: the rest zero, NULL, FALSE or blank
		for (Map.Entry<String, JsonElement> e : orderDefaults.entrySet())
			o.add(e.getKey(), e.getValue().getAsJsonPrimitive().isNumber() ? new JsonPrimitive(0)
					: e.getValue().getAsString().matches("NULL|FALSE") ? e.getValue() : new JsonPrimitive(""));
		put(o, "iorderid", nextOrderId++);
		put(o, "iordertype", type);
		put(o, "iagentid", agentId);
		put(o, "icusid", cus == null ? 0 : i(cus, "icusid"));
		put(o, "ddate", now());
		put(o, "cstatus", cstatus);
		fillOrder(o);
		orders.add(o);
		return o;
	}

	JsonObject type(JsonObject o) {
		return types.getAsJsonObject(s(o, "iordertype"));
	}

	String opName(JsonObject o, int op) {
		return type(o).getAsJsonArray("ops").get(op).getAsString();
	}

	int done(JsonObject o) {
		return i(type(o), "done");
	}

	static boolean closed(JsonObject o) {
		return s(o, "cstatus").equals("已关闭");
	}

	static boolean finished(JsonObject o) {
		return s(o, "cstatus").equals("已完成");
	}

	void setOp(JsonObject o, int op) {
		String name = opName(o, op);
		if (s(o, "cstatus").equals(s(o, "cstatusname")) || name.equals("已完成"))
			put(o, "cstatus", name);
		put(o, "iopstatus", op);
		put(o, "cstatusname", name);
	}

	void complete(JsonObject o) {
		int last = type(o).getAsJsonArray("ops").size() - 1;
		if (i(o, "iopstatus") < last && i(o, "iordertype") == 0)
			put(o, "iopstatus", last);
		put(o, "cstatus", "已完成");
		put(o, "cstatusname", "已完成");
		put(o, "dfinishdate", now());
	}

	void log(JsonObject o, String style, String memo, String user) {
		JsonObject l = new JsonObject();
		put(l, "iorderid", i(o, "iorderid"));
		put(l, "copstyle", style);
		put(l, "cmemo", memo == null ? "" : memo);
		put(l, "cuserid", user);
		put(l, "ddate", now());
		logs.add(l);
	}

	// the order filter of the list methods: agentId >0 = that agent's orders, otherwise every assigned order (manager);
	// orderStatus -1 all, 0/1 open, 2 finished, 3 finished and evaluated, 4 work done, 5 open and work not done, 9 closed
	List<JsonObject> orders(int agentId, int type, int status, int op, String find) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : orders) {
			int a = i(o, "iagentid");
			if (agentId > 0 ? a != agentId : a <= 1)
				continue;
			if (type >= 0 && i(o, "iordertype") != type || op >= 0 && i(o, "iopstatus") != op || !status(o, status))
				continue;
			if (find != null && !matches(o, find))
				continue;
			r.add(o);
		}
		r.sort(Comparator.comparingInt((JsonObject o) -> i(o, "iorderid")).reversed());
		return r;
	}

	private boolean status(JsonObject o, int status) {
		boolean closed = closed(o), fin = finished(o), open = !closed && !fin;
		int op = i(o, "iopstatus");
		switch (status) {
		case -1:
			return true;
		case 0:
		case 1:
			return open;
		case 2:
			return fin;
		case 3:
			return fin && i(o, "ievalflag") == 1;
		case 4:
			return !closed && (fin || op >= done(o));
		case 5:
			return open && op < done(o);
		case 9:
			return closed;
		}
		return false;
	}

	private static boolean matches(JsonObject o, String f) {
		for (String k : new String[] { "iorderid", "ccusphone", "ccusname", "cperson", "ccarplate", "caddress", "caddress1", "cdetailmemo" })
			if (s(o, k).contains(f))
				return true;
		return false;
	}

	JsonObject orderView(JsonObject o) {
		JsonObject v = o.deepCopy();
		JsonObject a = agent(i(o, "iagentid"));
		put(v, "cagentname", a == null ? "" : s(a, "cagentname"));
		put(v, "cimgfilename", a == null ? "NULL" : s(a, "cimgfilename"));
		put(v, "corderstatus", s(o, "cstatusname"));
		return v;
	}

	String orderList(List<JsonObject> l, int size, int index) {
		JsonArray a = new JsonArray();
		for (JsonObject o : page(l, size, index)) {
			JsonObject v = orderView(o);
			put(v, "itotalcount", l.size());
			a.add(v);
		}
		return json(a);
	}

	List<JsonObject> of(List<JsonObject> l, String k, long v) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : l)
			if (o.get(k).getAsLong() == v)
				r.add(o);
		return r;
	}

	JsonObject agentView(JsonObject a) {
		JsonObject v = a.deepCopy();
		v.remove("cpassword");
		int id = i(a, "iagentid"), served = 0, good = 0, score = 0, checked = 0;
		for (JsonObject o : of(orders, "iagentid", id))
			if (finished(o))
				served++;
		List<JsonObject> evals = of(evaluations, "iagentid", id);
		for (JsonObject e : evals) {
			score += i(e, "iscore");
			if (i(e, "iscore") >= 4)
				good++;
		}
		List<JsonObject> ds = of(deliveries, "iagentid", id);
		for (JsonObject w : ds)
			checked += i(w, "iopstatus");
		put(v, "iservicecount", served);
		put(v, "igoodevalcount", good);
		put(v, "ievalscore", evals.isEmpty() ? 5 : Math.round((float) score / evals.size()));
		put(v, "dgoodevalrate", evals.isEmpty() ? 1 : (double) good / evals.size());
		put(v, "ideliverycount_checked", checked);
		put(v, "ideliverycount_uncheck", ds.size() - checked);
		return v;
	}

	// ---- payments and images

	boolean usable(JsonObject c, JsonObject o) {
		return !s(c, "cstatus").equals("已使用") && (i(c, "iorderid") == 0 || o != null && i(c, "iorderid") == i(o, "iorderid"));
	}

	void useCoupon(JsonObject c, JsonObject o) {
		put(c, "cstatus", "已使用");
		put(c, "iusedcount", 1);
		put(c, "iorderid", i(o, "iorderid"));
		put(o, "icouponid", i(c, "icouponid"));
		put(o, "dcouponsum", d(c, "dsum"));
		put(o, "ccouponname", s(c, "ccouponname"));
	}

	String insertPayDetail(String payOrderId, String detail) {
		JsonObject o = orderByPay(Long.parseLong(payOrderId.trim()));
		if (o == null)
			return "支付单不存在";
		List<JsonObject> items = new ArrayList<>();
		if (detail != null && !detail.isEmpty())
			for (String part : detail.split("\\|")) {
				String[] f = part.split(",");
				if (f.length != 3 || !payTypes.has(f[0].trim()))
					return "支付明细格式错误";
				if (f[0].trim().equals("12")) {
					JsonObject c = coupon(Long.parseLong(f[1].trim()));
					if (c == null || !usable(c, o))
						return "优惠券不可用";
				}
				JsonObject p = new JsonObject();
				put(p, "ipayorderid", i(o, "ipayorderid"));
				put(p, "ipaytypeid", Integer.parseInt(f[0].trim()));
				put(p, "cserialid", f[1].trim());
				put(p, "dpaysum", Double.parseDouble(f[2].trim()));
				items.add(p);
			}
		payDetails.removeAll(of(payDetails, "ipayorderid", i(o, "ipayorderid")));
		payDetails.addAll(items);
		return WS;
	}

	String payFor(String payOrderId, String finish) {
		JsonObject o = orderByPay(Long.parseLong(payOrderId.trim()));
		if (o == null)
			return "支付单不存在";
		if (!Boolean.parseBoolean(finish))
			return WS;
		if (closed(o))
			return "订单已关闭";
		double paid = 0;
		StringBuilder memo = new StringBuilder();
		for (JsonObject p : of(payDetails, "ipayorderid", i(o, "ipayorderid"))) {
			paid += d(p, "dpaysum");
			memo.append(memo.length() > 0 ? "+" : "").append(s(payTypes, s(p, "ipaytypeid")));
			if (i(p, "ipaytypeid") == 12)
				useCoupon(coupon(Long.parseLong(s(p, "cserialid"))), o);
		}
		put(o, "dsum", paid);
		put(o, "dpaydate", now());
		put(o, "cpaymemo", memo.toString());
		if (i(o, "iordertype") == 0)
			put(o, "cstatus", "已付款");
		else
			complete(o);
		log(o, "支付", memo.toString(), "");
		return WS;
	}

	int addImage(List<JsonObject> list, long orderId, String type, String file, String memo, String normal, String small) {
		byte[] n = Base64.getMimeDecoder().decode(normal);
		files.put("image/order/l/" + file, n);
		files.put("image/order/s/" + file, small == null || small.isEmpty() ? n : Base64.getMimeDecoder().decode(small));
		JsonObject im = new JsonObject();
		put(im, "id", nextImageId);
		put(im, "iorderid", orderId);
		put(im, "cimgtype", type);
		put(im, "cimgfilename", file);
		put(im, "cmemo", memo == null ? "" : memo);
		list.add(im);
		return nextImageId++;
	}

	String imageFile(long orderId, String tag) {
		return LocalDate.now().toString().replace("-", "") + "/" + orderId + tag + nextImageId + ".jpg";
	}

	String appVersion(String appType) {
		if (!s(version, "apptype").equals(appType))
			return "";
		JsonObject v = version.deepCopy();
		v.remove("apptype");
		put(v, "curl", url + "apk/app.apk");
		return json(v);
	}
}
