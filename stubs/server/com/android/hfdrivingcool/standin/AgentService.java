// Stand-in for AgentService.asmx: the agent (technician) methods, answered from the Store.
package com.android.hfdrivingcool.standin;

import static com.android.hfdrivingcool.standin.Store.WS;
import static com.android.hfdrivingcool.standin.Store.array;
import static com.android.hfdrivingcool.standin.Store.d;
import static com.android.hfdrivingcool.standin.Store.err;
import static com.android.hfdrivingcool.standin.Store.i;
import static com.android.hfdrivingcool.standin.Store.json;
import static com.android.hfdrivingcool.standin.Store.put;
import static com.android.hfdrivingcool.standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AgentService {
	private final Store st;

	AgentService(Store st) {
		this.st = st;
	}

	static int n(Map<String, String> p, String k) {
		return Integer.parseInt(p.get(k).trim());
	}

	static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null ? "" : s;
	}

	String call(String m, Map<String, String> p) {
		JsonObject o = p.containsKey("orderId") ? st.order(Long.parseLong(p.get("orderId").trim())) : null;
		String agentId = v(p, "agentId");
		switch (m) {
		case "AgentLogin": {
			JsonObject a = Store.find(st.agents, "cphone", v(p, "phone"));
			if (a == null || !s(a, "cpassword").equals(v(p, "password")))
				return err(1, "手机号或密码错误", "");
			if (!s(a, "cstatus").equals("正常"))
				return err(2, "账号正在审核中", "");
			return err(0, "ok", s(a, "iagentid"));
		}
		case "LoadAppVersion":
			return st.appVersion(v(p, "apptype"));
		case "LoadAgentInfo": {
			JsonObject a = st.agent(n(p, "agentId"));
			return a == null ? "[]" : "[" + json(st.agentView(a)) + "]";
		}
		case "LoadHomePageADItems":
			return json(array(st.banners));
		case "UpdateAgentLocation":
		case "UpdateAgentLocationAndAddress": {
			JsonObject a = st.agent(n(p, "agentId"));
			if (a != null) {
				put(a, "ipx", Double.parseDouble(p.get("px")));
				put(a, "ipy", Double.parseDouble(p.get("py")));
				if (p.get("address") != null)
					put(a, "clocation", p.get("address"));
			}
			return WS;
		}
		case "GetAgentWorkStatus": {
			JsonObject a = st.agent(n(p, "agentId"));
			if (a == null || i(a, "iworkingstatus") == 0)
				return "0";
			for (JsonObject x : st.orders(i(a, "iagentid"), 0, 0, -1, null))
				if (i(x, "iopstatus") == 2 || i(x, "iopstatus") == 3)
					return "2";
			return "1";
		}
		case "StartWorking":
		case "EndWorking": {
			JsonObject a = st.agent(n(p, "agentId"));
			if (a != null)
				put(a, "iworkingstatus", m.equals("StartWorking") ? 1 : 0);
			return WS;
		}
		case "GetAgentBalanceSum": {
			JsonObject a = st.agent(n(p, "agentId"));
			return a == null ? "0" : String.valueOf(d(a, "dsumbalance"));
		}
		case "UpdateAgent": {
			JsonObject a = st.agent(n(p, "agentId")), b = Store.find(st.agents, "cphone", v(p, "cphone"));
			if (a == null)
				return err(1, "师傅不存在", "");
			if (!Store.phone(v(p, "cphone")) || b != null && b != a)
				return err(1, "手机号码不正确或已被使用", "");
			if (!v(p, "cagentname").isEmpty()) {
				put(a, "cagentname", p.get("cagentname"));
				put(a, "cagentfullname", p.get("cagentname"));
			}
			put(a, "cphone", p.get("cphone"));
			put(a, "cmobile", p.get("cphone"));
			put(a, "caddress", v(p, "caddress"));
			if (p.get("ordertypelist") != null)
				put(a, "cordertypes", p.get("ordertypelist"));
			return err(0, "ok", "");
		}
		case "LoadOrderTypes": {
			JsonObject a = p.containsKey("agentId") ? st.agent(n(p, "agentId")) : null;
			JsonArray r = new JsonArray();
			for (Map.Entry<String, JsonElement> t : st.types.entrySet()) {
				JsonObject x = new JsonObject();
				put(x, "iordertype", Integer.parseInt(t.getKey()));
				put(x, "cordername", s(t.getValue().getAsJsonObject(), "name"));
				put(x, "bhadgrant", a != null && ("," + s(a, "cordertypes") + ",").contains("," + t.getKey() + ",") ? 1 : 0);
				r.add(x);
			}
			return json(r);
		}
		case "RegistAgent": {
			String phone = v(p, "mobilePhone");
			if (!Store.phone(phone))
				return err(1, "手机号码不正确", "");
			if (Store.find(st.agents, "cphone", phone) != null)
				return err(1, "该手机号已注册", "");
			JsonObject a = st.agentDefaults.deepCopy();
			int id = st.nextAgentId++;
			put(a, "iagentid", id);
			put(a, "cagentcode", "A" + id);
			put(a, "cagentname", "师傅" + phone.substring(7));
			put(a, "cphone", phone);
			put(a, "cmobile", phone);
			put(a, "cpassword", v(p, "password"));
			put(a, "cidcard", v(p, "idCardNo"));
			put(a, "caddress", "");
			put(a, "cstatus", "待审核");
			put(a, "cordertypes", v(p, "agentType"));
			put(a, "bservicedaiban", "FALSE");
			put(a, "bservicedj", v(p, "agentType").equals("0") ? "TRUE" : "FALSE");
			st.agents.add(a);
			String img = v(p, "idCardImgBase64");
			if (!img.isEmpty() && !img.equals("null"))
				st.files.put("image/agent/idcard/" + id + ".jpg", Base64.getMimeDecoder().decode(img));
			return err(0, "ok", String.valueOf(id));
		}

		// ---- lists
		case "LoadMyOrderList": {
			int type = n(p, "orderType");
			return st.orderList(st.orders(n(p, "agentId"), type == 0 ? -1 : type, n(p, "orderStatus"), n(p, "opStatus"), null),
					n(p, "pageSize"), n(p, "pageIndex"));
		}
		case "LoadMyOrderListWithOrderType":
		case "LoadMyOrderListWithFindChar": {
			String f = p.get("findChar");
			if (f == null || f.isEmpty() || f.equals("null"))
				f = null;
			return st.orderList(st.orders(n(p, "agentId"), n(p, "orderType"), n(p, "orderStatus"), n(p, "opStatus"), f),
					n(p, "pageSize"), n(p, "pageIndex"));
		}
		case "LoadMyOrderListForAccept": {
			JsonArray r = new JsonArray();
			for (JsonObject x : st.orders)
				if (i(x, "iagentid") == 1 && s(x, "iordertype").equals(v(p, "orderType")) && i(x, "iopstatus") == 0
						&& !Store.closed(x) && !Store.finished(x))
					r.add(st.orderView(x));
			return json(r);
		}
		case "LoadOrderCountOfAgentForAssign": {
			JsonArray r = new JsonArray();
			for (JsonObject a : st.agents) {
				int id = i(a, "iagentid");
				if (id == n(p, "agentid") || !s(a, "cstatus").equals("正常")
						|| !("," + s(a, "cordertypes") + ",").contains("," + n(p, "showtype") + ","))
					continue;
				JsonObject x = new JsonObject();
				put(x, "iagentid", id);
				put(x, "cagentname", s(a, "cagentname"));
				put(x, "icount", st.orders(id, n(p, "showtype"), n(p, "status"), -1, null).size());
				put(x, "cimgfilename", s(a, "cimgfilename"));
				put(x, "cphone", s(a, "cphone"));
				r.add(x);
			}
			return json(r);
		}
		case "LoadOrderListForAssign": {
			JsonArray r = new JsonArray();
			for (JsonObject x : st.orders(n(p, "agentid"), n(p, "showtype"), n(p, "status"), -1, null))
				r.add(st.orderView(x));
			return json(r);
		}
		case "SearchMyOrderList": {
			List<JsonObject> l = new ArrayList<>();
			double sum = 0, off = 0;
			int type = n(p, "orderType");
			for (JsonObject x : st.orders(n(p, "agentId"), type == 0 ? -1 : type, -1, -1, null))
				if (in(s(x, "ddate"), p)) {
					l.add(x);
					sum += d(x, "dsum");
					off += s(x, "cofflinepayflag").equals("TRUE") ? d(x, "dsum") : 0;
				}
			JsonArray r = new JsonArray();
			r.add(array(Store.page(l, n(p, "pageSize"), n(p, "pageIndex"))));
			r.add(Store.num(sum));
			r.add(Store.num(off));
			return json(r);
		}

		// ---- one order
		case "LoadMyOrderInfo":
			return o == null ? "" : "[" + json(st.orderView(o)) + "]";
		case "LoadMyOrderDetail": {
			List<JsonObject> l = st.of(st.lines, "iorderid", Long.parseLong(p.get("orderId").trim()));
			return l.isEmpty() ? "" : json(array(l));
		}
		case "LoadMyOrderOPLog": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject x : st.of(st.logs, "iorderid", Long.parseLong(p.get("orderId").trim())))
				if (v(p, "optype").isEmpty() || s(x, "copstyle").equals(p.get("optype")))
					l.add(x);
			return json(array(l));
		}
		case "LoadMyOrderEvaluation": {
			List<JsonObject> l = st.of(st.evaluations, "iorderid", Long.parseLong(p.get("orderId").trim()));
			return l.isEmpty() ? "" : json(array(l));
		}
		case "UpdateOrderCallMemo":
			if (o == null)
				return "订单不存在";
			put(o, "ccallmemo", v(p, "callmemo"));
			st.log(o, "联系客户", v(p, "callmemo"), st.agentName(s(o, "iagentid")));
			return WS;
		case "UpdateOrderEstimatedtimeAndAddress":
		case "UpdateOrderEstimatedtime": {
			if (o == null)
				return "订单不存在";
			StringBuilder memo = new StringBuilder();
			for (String[] f : new String[][] { { "estimatedtime", "cestimatedtime" }, { "askfor", "caskfor" }, { "address", "caddress" },
					{ "px", "ipx" }, { "py", "ipy" } })
				if (!v(p, f[0]).isEmpty()) {
					if (f[1].startsWith("i"))
						put(o, f[1], Double.parseDouble(p.get(f[0])));	// a position: a number
					else
						put(o, f[1], p.get(f[0]));
					memo.append(memo.length() > 0 ? " " : "").append(p.get(f[0]));
				}
			st.log(o, "修改", memo.toString(), st.agentName(s(o, "iagentid")));
			return WS;
		}
		case "AgentOrderOP_AddMemo":
			if (o == null || v(p, "memo").isEmpty())
				return "";
			st.log(o, "备忘", p.get("memo"), st.agentName(agentId));
			return WS;

		// ---- operations
		case "OrderOP_Accept": {
			String e = check(o, agentId, false);
			if (e != null)
				return e;
			int cur = i(o, "iagentid");
			if (i(o, "iopstatus") != 0)
				return s(o, "iagentid").equals(agentId) ? "订单已接单" : "订单已被其他师傅接单";
			if (cur > 1 && !s(o, "iagentid").equals(agentId) && !st.manager(agentId))
				return "订单已指派给其他师傅";
			if (cur <= 1)
				put(o, "iagentid", Integer.parseInt(agentId));
			st.setOp(o, 1);
			st.log(o, "接单", "", st.agentName(agentId));
			return WS;
		}
		case "OrderOP_Arrived":
			return step(o, agentId, 1, 2, "到达");
		case "OrderOP_Start":
			return step(o, agentId, 2, 3, "开始");
		case "DaiBan_Start":
			return step(o, agentId, 1, 2, "开始");
		case "DaiBan_GetCar":
		case "OrderOP_GetCar":
			return step(o, agentId, 2, 3, "取车取件");
		case "DaiBan_SendBackCar":
			return step(o, agentId, 4, 5, "车辆归还");
		case "DaiBan_End": {
			String e = step(o, agentId, 3, 4, "完成", v(p, "memo"));
			if (e.equals(WS)) {
				put(o, "csendbackcartime", v(p, "sendbacktime"));
				put(o, "cfinishmemo", v(p, "memo"));
			}
			return e;
		}
		case "OrderOP_End": {
			String e = check(o, agentId, true);
			if (e != null)
				return e;
			if (i(o, "iopstatus") == 0 && i(o, "iordertype") != 6)
				return "请先接单";
			if (i(o, "iopstatus") >= st.done(o))
				return "订单已结束";
			st.setOp(o, st.done(o));
			if (s(o, "cstatus").equals("已付款") || Store.finished(o))
				st.complete(o);
			st.log(o, "完成", "", st.agentName(agentId));
			return WS;
		}
		case "OrderOP_End_Designateddriving": {
			String e = step(o, agentId, 3, 4, "结束", "里程" + v(p, "distance") + "公里 金额" + v(p, "totalSum") + "元");
			if (!e.equals(WS))
				return e;
			put(o, "imileage", Double.parseDouble(p.get("distance")));
			put(o, "dtotalsum", Double.parseDouble(p.get("totalSum")));
			put(o, "daccsum", Double.parseDouble(p.get("totalSum")));
			put(o, "cstatus", "待付款");
			return WS;
		}
		case "OrderOP_GetPay": {
			if (o == null)
				return "订单不存在";
			if (Store.closed(o))
				return "订单已关闭";
			if (i(o, "iopstatus") < st.done(o))
				return "订单未结束";
			if (d(o, "dsum") == 0)
				put(o, "dsum", d(o, "daccsum") - d(o, "dcouponsum"));
			if (s(o, "dpaydate").equals("NULL"))
				put(o, "dpaydate", Store.now());
			if (s(o, "cpaymemo").isEmpty())
				put(o, "cpaymemo", "客户端支付");
			st.complete(o);
			st.log(o, "收款", s(o, "cpaymemo"), st.agentName(agentId));
			return WS;
		}
		case "OrderOP_Assign": {
			String e = check(o, agentId, true);
			if (e != null)
				return e;
			put(o, "iagentid", Integer.parseInt(agentId));
			st.setOp(o, 0);
			st.log(o, "派单", "", st.agentName(agentId));
			return WS;
		}
		case "CalcDrivingOrderFee": {
			if (o == null)
				return "订单不存在";
			double km = Double.parseDouble(p.get("mileage")), over = Math.max(0, Math.ceil(km - d(st.fare, "startKm")));
			return String.valueOf(Store.num(d(st.fare, "start") + over * d(st.fare, "perKm") + n(p, "waitingtimes") * d(st.fare, "perWait")));
		}
		case "OrderOP_ChangeOrderTotalSum":
			if (o == null)
				return "订单不存在";
			put(o, "dtotalsum", Double.parseDouble(p.get("totalSum")));
			put(o, "daccsum", Double.parseDouble(p.get("totalSum")));
			st.log(o, "改价", "金额改为" + Store.num(d(o, "dtotalsum")) + "元", st.agentName(s(o, "iagentid")));
			return WS;
		case "OrderOP_End_StoreWashingPay": {
			if (o == null)
				return null;
			if (i(o, "iordertype") != 6 || Store.finished(o) || Store.closed(o))
				return "订单状态不正确";
			if (!v(p, "cardcode").isEmpty())
				st.addImage(st.images, i(o, "iorderid"), "pay", st.imageFile(i(o, "iorderid"), "w"), "", p.get("cardcode"), "");
			st.setOp(o, st.done(o));
			put(o, "dsum", d(o, "daccsum"));
			put(o, "dpaydate", Store.now());
			put(o, "cpaymemo", "洗车卡");
			st.complete(o);
			st.log(o, "完成", "洗车卡", st.agentName(s(o, "iagentid")));
			return WS;
		}
		case "DropOrderByAgent": {
			String e = check(o, agentId, true);
			if (e != null)
				return e;
			if (i(o, "iopstatus") >= st.done(o))
				return "订单已结束，不能关闭";
			put(o, "cstatus", "已关闭");
			put(o, "cstatusname", "已关闭");
			put(o, "cclosereason", "师傅关闭");
			put(o, "dclosedate", Store.now());
			st.log(o, "关闭", "", st.agentName(agentId));
			return WS;
		}
		case "ChangeOrderAgent": {
			String e = check(o, null, true);
			if (e != null)
				return e;
			JsonObject a = st.agent(n(p, "newAgentId"));
			if (a == null)
				return "师傅不存在";
			String from = st.agentName(s(o, "iagentid"));
			put(o, "iagentid", i(a, "iagentid"));
			if (i(o, "iopstatus") <= 1)
				st.setOp(o, 0);
			st.log(o, "改派", "由" + from + "改派给" + s(a, "cagentname") + (v(p, "type").isEmpty() ? "" : "：" + p.get("type")), "调度");
			return WS;
		}
		case "ExchangeOrderIndex": {
			JsonObject a = st.order(Long.parseLong(p.get("orderId0"))), b = st.order(Long.parseLong(p.get("orderId1")));
			if (a == null || b == null)
				return "订单不存在";
			int k = i(a, "iorderindex");
			put(a, "iorderindex", i(b, "iorderindex"));
			put(b, "iorderindex", k);
			return WS;
		}

		// ---- new orders
		case "AddQuickOrder": {
			if (!Store.phone(v(p, "phone")))
				return err(1, "手机号码不正确", "");
			JsonObject x = st.newOrder(n(p, "orderType"), n(p, "agentId"), st.customerFor(p.get("phone"), ""), "待付款");
			put(x, "ccarplate", v(p, "carplate"));
			put(x, "caskfor", v(p, "askfor"));
			put(x, "dtotalsum", Double.parseDouble(p.get("totalSum")));
			put(x, "daccsum", Double.parseDouble(p.get("totalSum")));
			put(x, "cquickflag", "TRUE");
			st.setOp(x, 1);
			String img = v(p, "imgBase64");
			if (!img.isEmpty() && !img.equals("null"))
				st.addImage(st.images, i(x, "iorderid"), "车辆照片", st.imageFile(i(x, "iorderid"), "q"), "", img, "");
			st.log(x, "下单", v(p, "ip"), st.agentName(agentId));
			return err(0, "ok", s(x, "iorderid"));
		}
		case "AddOrder_StoreWashing": {
			if (!Store.phone(v(p, "tel")))
				return "手机号码不正确";
			JsonObject item = Store.find(st.expenses, "iexpid", v(p, "expenseItemId"));
			double sum = Double.parseDouble(p.get("totalSum"));
			boolean card = !v(p, "payCardCode").isEmpty();
			JsonObject x = st.newOrder(6, n(p, "agentId"), st.customerFor(p.get("tel"), v(p, "person")), sum > 0 && !card ? "待付款" : "已付款");
			put(x, "cdetailmemo", item == null ? "" : s(item, "cexpname"));
			put(x, "dtotalsum", sum);
			put(x, "daccsum", sum);
			put(x, "caddress", v(p, "address"));
			put(x, "ccarplate", v(p, "carplate"));
			put(x, "caskfor", v(p, "askfor"));
			put(x, "btakepic", item == null ? "FALSE" : s(item, "btakepic"));
			put(x, "bwxqrcode", item == null ? "FALSE" : s(item, "bwxqrcode"));
			if (card)
				put(x, "cpaymemo", "洗车卡" + p.get("payCardCode"));
			st.log(x, "下单", v(p, "ip"), st.agentName(agentId));
			return s(x, "iorderid");
		}
		case "AddOrder_JianCe": {
			if (!Store.phone(v(p, "tel")))
				return "";
			JsonObject x = st.newOrder(17, n(p, "agentId"), st.customerFor(p.get("tel"), v(p, "person")), "待付款");
			put(x, "ccarplate", v(p, "carplate"));
			put(x, "ccarinfo", v(p, "carstyle"));
			put(x, "caskfor", v(p, "askfor"));
			put(x, "cmemo", "里程：" + v(p, "mileagerange") + " 下次保养：" + v(p, "baoyangnexttime"));
			put(x, "cmileagerange", v(p, "mileagerange"));
			put(x, "dbaoyangnexttime", v(p, "baoyangnexttime"));
			put(x, "dtotalsum", Double.parseDouble(p.get("totalSum")));
			put(x, "daccsum", Double.parseDouble(p.get("totalSum")));
			st.setOp(x, st.done(x));
			for (JsonElement e : JsonParser.parseString(v(p, "jsonDetailItem")).getAsJsonArray()) {
				JsonObject f = e.getAsJsonObject(), l = st.lineDefaults.deepCopy();
				put(l, "id", st.nextLineId++);
				put(l, "iorderid", i(x, "iorderid"));
				put(l, "cserviceitem", s(f, "cexpname"));
				put(l, "iinvid", i(f, "iexpid"));
				put(l, "dprice", f.has("dprice") ? d(f, "dprice") : 0);
				put(l, "dsum", f.has("dprice") ? d(f, "dprice") : 0);
				for (String k : new String[] { "cmemo", "csuggest", "cmemo1" })
					put(l, k, f.has(k) && !f.get(k).isJsonNull() ? s(f, k) : "");
				st.lines.add(l);
			}
			st.log(x, "下单", v(p, "ip"), st.agentName(agentId));
			return s(x, "iorderid");
		}
		case "LoadMyCouponListForOrder":
			return coupons(p, Double.MAX_VALUE);
		case "GetCustomerId": {
			JsonObject c = Store.find(st.customers, "cphone", v(p, "phone"));
			return c == null ? "0" : s(c, "icusid");
		}

		// ---- payments
		case "InsertPayDetail":
			return st.insertPayDetail(p.get("payOrderId"), p.get("payDetail"));
		case "PayFor":
			return st.payFor(p.get("payOrderId"), p.get("finish"));
		case "OrderOP_GetOrderPayURLForWeiXin":
			return o == null ? "" : err(0, "ok", st.wxPayUrl + s(o, "ipayorderid"));
		case "LoadOfflinePayType":
			return json(array(st.offlinePayTypes));
		case "FinishDesignateddrivingOrder": {
			String e = check(o, agentId, true);
			if (e != null)
				return err(1, e, "");
			double total, sum = 0;
			try {
				total = Double.parseDouble(v(p, "totalSum"));
			} catch (NumberFormatException x) {
				return err(1, "金额不正确", "");
			}
			List<JsonObject> cs = new ArrayList<>();
			for (String id : v(p, "couponIdList").split(","))
				if (!id.trim().isEmpty()) {
					JsonObject c = st.coupon(Long.parseLong(id.trim()));
					if (c == null || !st.usable(c, o))
						return err(1, "优惠券不可用", "");
					cs.add(c);
					sum += d(c, "dsum");
				}
			for (JsonObject c : cs)
				st.useCoupon(c, o);
			put(o, "dcouponsum", sum);
			if (!v(p, "addressFrom").isEmpty())
				put(o, "caddress", p.get("addressFrom"));
			put(o, "caddress1", v(p, "addressTo"));
			if (!v(p, "distance").isEmpty())
				put(o, "imileage", Double.parseDouble(p.get("distance")));
			put(o, "dtotalsum", total);
			put(o, "daccsum", total);
			put(o, "dsum", total);
			put(o, "dpaydate", Store.now());
			put(o, "cpaymemo", sum > 0 ? "优惠券+现金" : "现金");
			st.complete(o);
			st.log(o, "核销", "金额" + Store.num(total) + "元 里程" + v(p, "distance") + "公里", st.agentName(agentId));
			return err(0, "ok", "");
		}
		case "LoadInfoByQRCode":
			return qrInfo(v(p, "qrcode"));
		case "AddSaleOrderByQRCode":
			return qrSale(p, agentId);

		// ---- dispatch
		case "LoadNearByAgentListForAssign":
			return nearBy(p, v(p, "manageAgentId"));
		case "LoadChangeAgentTypeList":
			return json(array(st.reasons));

		// ---- performance
		case "SearchMyWageData": {
			List<JsonObject> l = wages(p);
			double sum = 0;
			List<String> orders = new ArrayList<>();
			for (JsonObject w : l) {
				sum += s(w, "coptype").equals("惩罚") ? -d(w, "dsum") : s(w, "coptype").equals("服务") ? 0 : d(w, "dsum");
				if (i(w, "isourceorderid") > 0 && !orders.contains(s(w, "isourceorderid")))
					orders.add(s(w, "isourceorderid"));
			}
			JsonArray r = new JsonArray();
			r.add(array(Store.page(l, n(p, "pageSize"), n(p, "pageIndex"))));
			r.add(Store.num(sum));
			r.add(orders.size());
			return json(r);
		}
		case "SearchMyWageGroupData": {
			Map<String, JsonObject> g = new LinkedHashMap<>();
			for (JsonObject w : wages(p)) {
				String item = w.has("citemtype") ? s(w, "citemtype") : "";
				JsonObject x = g.get(item + "/" + s(w, "coptype"));
				if (x == null) {
					g.put(item + "/" + s(w, "coptype"), x = new JsonObject());
					put(x, "citemtype", item);
					put(x, "coptype", s(w, "coptype"));
					put(x, "icount", 0);
					put(x, "dsum", 0);
					put(x, "iindex", g.size());
				}
				put(x, "icount", i(x, "icount") + 1);
				put(x, "dsum", d(x, "dsum") + d(w, "dsum"));
			}
			return json(array(new ArrayList<>(g.values())));
		}

		// ---- goods delivery
		case "LoadMyDeliveryOrderList": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject w : st.of(st.deliveries, "iagentid", n(p, "agentId")))
				if (s(w, "iopstatus").equals(v(p, "orderStatus")))
					l.add(w);
			return json(array(Store.page(l, n(p, "pageSize"), n(p, "pageIndex"))));
		}
		case "LoadDeliveryOrderDetail": {
			List<JsonObject> l = st.of(st.lines, "iorderid", Long.parseLong(p.get("orderId").trim()));
			return l.isEmpty() ? "" : json(array(l));
		}
		case "InsertAgentOrderImage": {
			long id = Long.parseLong(p.get("orderId").trim());
			st.addImage(st.agentImages, id, v(p, "imgType"), st.imageFile(id, "a"), "", v(p, "imageBase64"), "");
			return WS;
		}
		case "LoadAgentOrderImage": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject x : st.of(st.agentImages, "iorderid", Long.parseLong(p.get("orderId").trim())))
				if (v(p, "imgType").isEmpty() || s(x, "cimgtype").equals(p.get("imgType")))
					l.add(x);
			return json(array(l));
		}
		case "AgentOrderOP_GoodsArrived": {
			JsonObject w = Store.find(st.deliveries, "iorderid", p.get("orderId").trim());
			if (w == null)
				return "";
			put(w, "iopstatus", 1);
			put(w, "cstatus", "已到货");
			put(w, "copstatus", "已到货");
			put(w, "dendtime", Store.now());
			return WS;
		}
		}
		throw new UnsupportedOperationException("AgentService.asmx has no method " + m);
	}

	// why the agent may not operate on the order, or null
	String check(JsonObject o, String agentId, boolean mine) {
		if (o == null)
			return "订单不存在";
		if (Store.closed(o))
			return "订单已关闭";
		if (Store.finished(o))
			return "订单已完成";
		if (mine && agentId != null && !s(o, "iagentid").equals(agentId) && !st.manager(agentId))
			return "不是您的订单";
		return null;
	}

	private String step(JsonObject o, String agentId, int from, int to, String style) {
		return step(o, agentId, from, to, style, "");
	}

	private String step(JsonObject o, String agentId, int from, int to, String style, String memo) {
		String e = check(o, agentId, true);
		if (e != null)
			return e;
		if (i(o, "iopstatus") != from)
			return "订单状态已变化，请刷新";
		st.setOp(o, to);
		st.log(o, style, memo, st.agentName(agentId));
		return WS;
	}

	String coupons(Map<String, String> p, double max) {
		JsonArray r = new JsonArray();
		String cus = v(p, "cusId").trim();
		for (JsonObject c : st.coupons)
			if (s(c, "icusid").equals(cus) && s(c, "iagenttype").equals(v(p, "agentype")) && st.usable(c, null)
					&& (c.get("ballowoversum").getAsBoolean() || d(c, "dsum") <= max))
				r.add(c);
		return r.size() == 0 ? "" : json(r);
	}

	String nearBy(Map<String, String> p, String self) {
		double x0 = Double.parseDouble(p.get("startpx")), y0 = Double.parseDouble(p.get("startpy"));
		double x1 = Double.parseDouble(p.get("endpx")), y1 = Double.parseDouble(p.get("endpy"));
		boolean all = x0 == 0 && y0 == 0 && x1 == 0 && y1 == 0;
		JsonArray r = new JsonArray();
		for (JsonObject a : st.agents) {
			double x = d(a, "ipx"), y = d(a, "ipy");
			if (s(a, "iagentid").equals(self) || !s(a, "cstatus").equals("正常")
					|| p.containsKey("manageAgentId") && !("," + s(a, "cordertypes") + ",").contains("," + v(p, "showtype") + ","))
				continue;
			if (all || x >= Math.min(x0, x1) && x <= Math.max(x0, x1) && y >= Math.min(y0, y1) && y <= Math.max(y0, y1))
				r.add(st.agentView(a));
		}
		return json(r);
	}

	private static boolean in(String date, Map<String, String> p) {
		LocalDate d = Store.day(date);
		return !d.isBefore(Store.day(p.get("startDate"))) && !d.isAfter(Store.day(p.get("endDate")));
	}

	private List<JsonObject> wages(Map<String, String> p) {
		List<JsonObject> l = new ArrayList<>();
		String type = v(p, "orderType");
		for (JsonObject w : st.of(st.wages, "iagentid", n(p, "agentId")))
			if (in(s(w, "ddate"), p) && (type.isEmpty() || type.equals("0") || w.has("iordertype") && s(w, "iordertype").equals(type)))
				l.add(w);
		l.sort((a, b) -> s(b, "ddate").compareTo(s(a, "ddate")));
		return l;
	}

	private String qrInfo(String qr) {
		JsonObject r = new JsonObject(), x = new JsonObject();
		JsonArray data = new JsonArray();
		if (qr.startsWith("2")) {
			JsonObject o = Store.find(st.orders, "cqrcode", qr);
			if (o == null || i(o, "iagentid") > 1)
				return qrErr(o == null ? "无效的二维码" : "该订单已核销");
			for (String k : new String[] { "iorderid", "iordertype", "iopstatus", "ipayorderid", "icusid", "dtotalsum", "cstatus", "cstatusname", "ddate",
					"cdetailmemo", "caskfor", "ccarinfo", "ccarplate", "caddress", "cperson", "ccusphone", "cqrcode" })
				x.add(k, o.get(k));
			put(x, "cordername", s(st.type(o), "name"));
		} else if (qr.startsWith("1") || qr.startsWith("3")) {
			JsonObject c = Store.find(st.coupons, "cqrcode", qr);
			if (c == null || !st.usable(c, null))
				return qrErr(c == null ? "无效的二维码" : "该券已使用");
			for (String k : new String[] { "icouponid", "iagenttype", "dsum", "ccouponname", "dvaliddate", "cqrcode", "cstatus", "ballowuse", "cgranttitle",
					"csubtitle", "cusememo" })
				x.add(k, c.get(k));
			put(x, "cagenttype", s(st.types.getAsJsonObject(s(c, "iagenttype")), "name"));
			if (c.has("goods"))
				r.add("goods", array(st.goods));
		} else
			return qrErr("无效的二维码");
		data.add(x);
		put(r, "errcode", 0);
		put(r, "errmsg", "ok");
		r.add("data", data);
		return json(r);
	}

	private static String qrErr(String msg) {
		JsonObject r = new JsonObject();
		put(r, "errcode", 1);
		put(r, "errmsg", msg);
		r.add("data", new JsonArray());
		return json(r);
	}

	private String qrSale(Map<String, String> p, String agentId) {
		String qr = v(p, "qrcode");
		if (qr.startsWith("2")) {
			JsonObject o = Store.find(st.orders, "cqrcode", qr);
			if (o == null || i(o, "iagentid") > 1)
				return err(1, o == null ? "无效的二维码" : "该订单已核销", "");
			put(o, "iagentid", Integer.parseInt(agentId));
			st.log(o, "扫码核销", qr, st.agentName(agentId));
			return err(0, s(o, "iordertype"), s(o, "iorderid"));
		}
		JsonObject c = Store.find(st.coupons, "cqrcode", qr);
		if (c == null || !st.usable(c, null))
			return err(1, c == null ? "无效的二维码" : "该券已使用", "");
		JsonObject cus = st.customer(i(c, "icusid"));
		if (!v(p, "phone").isEmpty()) {
			if (!Store.phone(p.get("phone")))
				return err(1, "请输入正确的手机号码", "");
			cus = st.customerFor(p.get("phone"), "");
		}
		JsonObject g = Store.find(st.goods, "iinvid", v(p, "goodsId"));
		if (c.has("goods") && g == null)
			return err(1, "请选择机油", "");
		int type = i(c, "iagenttype");
		JsonObject o = st.newOrder(type, Integer.parseInt(agentId), cus, "已付款");
		put(o, "cdetailmemo", s(c, "ccouponname") + (g == null ? "" : " " + s(g, "cinvname")));
		put(o, "dtotalsum", d(c, "dsum"));
		put(o, "dsum", d(c, "dsum"));
		put(o, "cpaymemo", "优惠券");
		put(o, "dpaydate", Store.now());
		st.useCoupon(c, o);
		st.setOp(o, type == 6 ? 0 : 1);
		JsonObject pd = new JsonObject();
		put(pd, "ipayorderid", i(o, "ipayorderid"));
		put(pd, "ipaytypeid", 12);
		put(pd, "cserialid", s(c, "icouponid"));
		put(pd, "dpaysum", d(c, "dsum"));
		st.payDetails.add(pd);
		st.log(o, "扫码核销", qr, st.agentName(agentId));
		return err(0, String.valueOf(type), s(o, "iorderid"));
	}
}
