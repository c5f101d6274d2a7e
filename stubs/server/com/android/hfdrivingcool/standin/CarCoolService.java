// Stand-in for CarCoolJsonService.asmx: the customer-side JSON methods the agent app calls, answered from the Store.
package com.android.hfdrivingcool.standin;

import static com.android.hfdrivingcool.standin.AgentService.n;
import static com.android.hfdrivingcool.standin.AgentService.v;
import static com.android.hfdrivingcool.standin.Store.WS;
import static com.android.hfdrivingcool.standin.Store.array;
import static com.android.hfdrivingcool.standin.Store.err;
import static com.android.hfdrivingcool.standin.Store.i;
import static com.android.hfdrivingcool.standin.Store.json;
import static com.android.hfdrivingcool.standin.Store.put;
import static com.android.hfdrivingcool.standin.Store.s;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CarCoolService {
	private final Store st;
	private final AgentService agent;

	CarCoolService(Store st, AgentService agent) {
		this.st = st;
		this.agent = agent;
	}

	String call(String m, Map<String, String> p) {
		JsonObject o = p.containsKey("orderId") ? st.order(Long.parseLong(p.get("orderId").trim())) : null;
		switch (m) {
		case "LoadAgentInfo":
			return agent.call(m, p);
		case "SendPhoneValidateCode":
			if (!Store.phone(p.get("phone")))
				return "false";
			st.sentCodes.put(p.get("phone"), st.smsCode);
			return "true";
		case "CheckPhoneValidateCode":
			return v(p, "code").equals(st.sentCodes.get(p.get("phone"))) ? WS : "验证码错误";
		case "AddOrder_DesignatedDrivingByAgent": {
			if (!Store.phone(p.get("phone")))
				return "";
			JsonObject cus = st.customerFor(p.get("phone"), v(p, "person"));
			JsonObject x = st.newOrder(0, n(p, "agentId"), cus, "待付款");
			put(x, "ipx", Double.parseDouble(p.get("px")));
			put(x, "ipy", Double.parseDouble(p.get("py")));
			put(x, "caddress", v(p, "startAddress"));
			put(x, "caddress1", v(p, "endAddress"));
			put(x, "ccusphone", v(p, "phone1").isEmpty() ? p.get("phone") : p.get("phone1"));
			put(x, "cmaker", v(p, "maker"));
			st.log(x, "下单", "客服" + v(p, "maker"), v(p, "maker"));
			return s(x, "iorderid");
		}
		case "GetPrivatePhoneNumberByCus": {
			JsonObject c = st.customer(n(p, "cusId"));
			return c == null ? err(1, "客户不存在", "") : err(0, "ok", st.privacyPrefix + s(c, "cphone").substring(3));
		}
		case "LoadMyExpenseItem":
		case "LoadExpenseItem_StoreWashing": {
			String type = m.equals("LoadMyExpenseItem") ? v(p, "orderType") : "6";
			List<JsonObject> l = new ArrayList<>();
			if (!v(p, "cusId").isEmpty() && !v(p, "cusId").equals("0")) { // the customer's items: the findings on that car
				for (JsonObject c : st.orders)
					if (s(c, "iordertype").equals(type) && s(c, "icusid").equals(p.get("cusId")) && s(c, "ccarplate").equals(v(p, "carplate")))
						for (JsonObject x : st.of(st.lines, "iorderid", i(c, "iorderid"))) {
							JsonObject e = new JsonObject();
							put(e, "iexpid", i(x, "iinvid"));
							put(e, "cexpname", s(x, "cserviceitem"));
							for (String k : new String[] { "dprice", "cmemo", "csuggest", "cmemo1" })
								e.add(k, x.get(k));
							l.add(e);
						}
				return l.isEmpty() ? "" : json(array(l));
			}
			for (JsonObject e : st.expenses)
				if (s(e, "iordertype").equals(type))
					l.add(e);
			return json(array(l));
		}
		case "LoadMyCouponListForOrder":
			return agent.coupons(p, Double.parseDouble(p.get("maxPaySum")));
		case "InsertOrderImage_WithImage":
			return o == null ? "0" : String.valueOf(st.addImage(st.images, i(o, "iorderid"), v(p, "imgType"), v(p, "imgFullFileName"),
					v(p, "memo"), v(p, "imageNormal"), v(p, "imageSmall")));
		case "LoadOrderImageList":
			return json(array(st.of(st.images, "iorderid", Long.parseLong(p.get("orderId").trim()))));
		case "InsertPayDetail":
			return st.insertPayDetail(p.get("payOrderId"), p.get("payDetail"));
		case "CheckPayOrder": {
			JsonObject x = st.orderByPay(Long.parseLong(p.get("payOrderId").trim()));
			return x == null ? "支付单不存在" : s(x, "dpaydate").equals("NULL") ? "支付单未支付" : WS;	// PayFor records the pay date
		}
		case "PayFor":
			return st.payFor(p.get("payOrderId"), p.get("finish"));
		case "LoadPayDetail": {
			List<JsonObject> l = st.of(st.payDetails, "ipayorderid", Long.parseLong(p.get("payOrderId").trim()));
			return l.isEmpty() ? "" : json(array(l));
		}
		case "LoadCouponInfo": {
			JsonObject c = st.coupon(Long.parseLong(p.get("couponId").trim()));
			if (c == null)
				return "";
			JsonObject x = c.deepCopy(), cus = st.customer(i(c, "icusid"));
			put(x, "cagenttype", s(st.types.getAsJsonObject(s(c, "iagenttype")), "name"));
			put(x, "cphone", cus == null ? "" : s(cus, "cphone"));
			return "[" + json(x) + "]";
		}
		case "UpdateMyOrderInfo_DesignatedDriving": {
			String e = agent.check(o, null, false);
			if (e != null)
				return err(1, e, "");
			StringBuilder memo = new StringBuilder();
			for (String[] f : new String[][] { { "date", "ddate" }, { "phone", "ccusphone" }, { "startAddress", "caddress" },
					{ "endAddress", "caddress1" }, { "askfor", "caskfor" } })
				if (!v(p, f[0]).isEmpty()) {
					put(o, f[1], p.get(f[0]));
					memo.append(memo.length() > 0 ? " " : "").append(p.get(f[0]));
				}
			st.log(o, "修改", memo.toString(), st.agentName(s(o, "iagentid")));
			return err(0, "ok", "");
		}
		case "SearchAgentEvaluation": {
			List<JsonObject> l = st.of(st.evaluations, "iagentid", n(p, "agentId"));
			l.sort((a, b) -> s(b, "ddate").compareTo(s(a, "ddate")));
			String page = json(array(Store.page(l, n(p, "pageSize"), n(p, "pageIndex"))));
			return "[" + (page.equals("[]") ? "" : page) + "," + l.size() + "]"; // no rows: an empty first part, as the client reads "暂无评价"
		}
		case "AddCustomerSuggestion": {
			JsonObject x = new JsonObject();
			put(x, "icusid", v(p, "cusId"));
			put(x, "cquestion", v(p, "question"));
			put(x, "cphone", v(p, "phone"));
			put(x, "ddate", Store.now());
			st.suggestions.add(x);
			return WS;
		}
		case "LoadNearByAgentList":
			return agent.nearBy(p, "");
		}
		throw new UnsupportedOperationException("CarCoolJsonService.asmx has no method " + m);
	}
}
