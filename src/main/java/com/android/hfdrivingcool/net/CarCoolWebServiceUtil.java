/*
 * Wraps the operations of one JSON-returning SOAP web service so the app can call them as plain
 * Java methods, all through the shared SoapWebServiceUtil. Each method puts its arguments as
 * strings into a map, calls getRespondData with the service name and an operation name, and then
 * reads the reply. A null reply, and in most methods an empty reply or the text "anyType{}",
 * becomes null, "", false, 0 or a maintenance message, depending on the method. Any other reply is
 * parsed with org.json, fastjson or JsonUtil into beans, or is returned as text. The helper is
 * kept in a static field that only the constructor assigns, so an instance must be built before
 * any call, and each new instance replaces the helper for all instances.
 */
package com.android.hfdrivingcool.net;

import android.util.Log;

import com.android.hfdrivingcool.bean.AgentEntity;
import com.android.hfdrivingcool.bean.AgentTypeEnum;
import com.android.hfdrivingcool.bean.CouponEntity;
import com.android.hfdrivingcool.bean.DaijiahexiaoBean2;
import com.android.hfdrivingcool.bean.EvaluationEntity;
import com.android.hfdrivingcool.bean.FuwuEntity;
import com.android.hfdrivingcool.bean.JcCouponBean;
import com.android.hfdrivingcool.bean.JcPayDetailBean;
import com.android.hfdrivingcool.bean.PayDetailEntity;
import com.android.hfdrivingcool.bean.SaleOrderImageEntity;
import com.android.hfdrivingcool.bean.WashProjectlInfoEntity;
import com.android.hfdrivingcool.bean.WorkingStatusEnum;
import com.android.hfdrivingcool.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>Web Service 呼叫函數(JSON版)</b>
 */
public class CarCoolWebServiceUtil {
    /**
     * Log tag shared by every Log call in this class.
     */
    private static final String TAG = "ClientDataExchange";

    /**
     * Passed as the first argument of every getRespondData call, so all operations here go to the
     * same service endpoint.
     */
    private static final String SERVICENAME = "CarCoolJsonService.asmx";

    /**
     * Static, so one helper is shared by all instances; it stays null until the first constructor
     * call, and any method called before that throws a NullPointerException.
     */
    private static SoapWebServiceUtil service;

    /**
     * 建構子
     */
    public CarCoolWebServiceUtil() {
        // Each new instance overwrites the shared helper, so the last constructed helper is the
        // one all instances use.
        service = new SoapWebServiceUtil();
    }

    /**
     * 获取客户私有绑定的司机电话
     *
     * @param agentID 代理编号
     * @param cusID   客户编号
     * @return String
     * @throws Exception 例外處理
     */
    public String GetPrivatePhoneNumberByCus(String agentID, String cusID) throws Exception {
        // Stays empty and is returned unchanged when the service gives no reply.
        String result = "";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("agentId", agentID);
        // The concatenation sends a null cusID as the text "null", while agentID is put into the
        // map as is.
        params.put("cusId", "" + cusID);

        Object o = service.getRespondData(SERVICENAME, "GetPrivatePhoneNumberByCus", params);
        Log.i(TAG, "AddOrder_DesignatedDrivingByAgent: " + o);
        if (o == null) return result;
        String str = o.toString();
        // The reply must be a JSON object carrying errcode, errmsg and data; getString throws
        // JSONException if any of them is missing, even when errcode is "0".
        JSONObject json = new JSONObject(str);
        String code = json.getString("errcode");
        String msg = json.getString("errmsg");
        // Example: a reply with errcode "0" returns its data field, while one with errcode "3" and
        // errmsg "busy" returns "提示:busy".
        if (code.equals("0")) {
            result = json.getString("data");
        } else {
            result = "提示:" + msg;
        }
        return result;
    }

    /**
     * 检查验证码
     *
     * @param phone             手机号
     * @param validateCode 验证码
     * @return String
     * @throws Exception 例外處理
     */
    public String CheckPhoneValidateCode(String phone, String validateCode) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", validateCode);

        // The reply text is returned unparsed, or "" when there is no reply, so the caller has to
        // read the verification outcome itself.
        Object r = service.getRespondData(SERVICENAME, "CheckPhoneValidateCode", params);
        if (r == null) return "";
        return r.toString();
    }

    /**
     * 发送验证码
     *
     * @param phone 手机号
     * @return boolean
     * @throws Exception 例外處理
     */
    public boolean SendPhoneValidateCode(String phone) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);

        Object r = service.getRespondData(SERVICENAME, "SendPhoneValidateCode", params);
        if (r == null) return false;
        // A missing reply gives false before TypeConvert.toBool is reached; any other reply is
        // turned into a boolean by that converter.
        return TypeConvert.toBool(r);
    }


    /**
     * 添加指定代驾订单
     *
     * @param person      顾客姓名
     * @param phone       顾客手机
     * @param agentId     选择的服务提供者的代理编号
     * @param px          出发位置经度
     * @param py          出发位置纬度
     * @param startAddress 出发位置地址
     * @param endAddress   目的位置地址
     * @param phone1      可选手机
     * @return 服务器返回的结果；无结果时为 null
     * @throws Exception 例外處理
     */
    public String AddOrder_DesignatedDrivingByAgent(String person, String phone, int agentId, double px, double py, String startAddress, String endAddress, String phone1, String ip, String mac, String maker) throws Exception {
        // Every value is sent as a string; the coordinates use String.valueOf, so px 117.25 is
        // sent as "117.25".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("person", person);
        params.put("phone", phone);
        params.put("agentId", String.valueOf(agentId));
        params.put("px", String.valueOf(px));
        params.put("py", String.valueOf(py));
        params.put("startAddress", startAddress);
        params.put("endAddress", endAddress);
        params.put("maker", maker);
        params.put("phone1", phone1);
        params.put("ip", ip);
        params.put("mac", mac);

        Object o = service.getRespondData(SERVICENAME, "AddOrder_DesignatedDrivingByAgent", params);
        Log.i(TAG, "AddOrder_DesignatedDrivingByAgent: " + o);
        if (o == null) return null;
        // Trimming first means a reply of "anyType{}" with whitespace around it is still seen as
        // no result and gives null.
        String result = o.toString().trim();
        if (result.equalsIgnoreCase("anyType{}")) return null;
        return result;
    }


    /**
     * 加载附近代理商列表
     *
     * @param startpx 地图查询范围西北角的经度
     * @param startpy 地图查询范围西北角的纬度
     * @param endpx   地图查询范围东南角的经度
     * @param endpy   地图查询范围东南角的纬度
     * @return List<AgentEntity>
     * @throws Exception 例外處理
     */
    public List<AgentEntity> LoadNearByAgentList(double startpx, double startpy, double endpx, double endpy, AgentTypeEnum agentType) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("startpx", String.valueOf(startpx));
        params.put("startpy", String.valueOf(startpy));
        params.put("endpx", String.valueOf(endpx));
        params.put("endpy", String.valueOf(endpy));
        // The enum is sent by its numeric index; a null agentType throws a NullPointerException
        // here, before any request is made.
        params.put("showtype", String.valueOf(agentType.getIndex()));


        Object o = service.getRespondData(SERVICENAME, "LoadNearByAgentList", params);
        if (o == null) return null;
        String result = o.toString();
        // This check does not trim, so only an exactly empty reply or exactly "anyType{}" (in any
        // letter case) gives null.
        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}"))
            return null;

        List<AgentEntity> agentlist = new ArrayList<AgentEntity>();
        // The reply must be a JSON array; "[]" gives an empty list, not null.
        JSONArray array = new JSONArray(result);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            AgentEntity agent = new AgentEntity();
            // getInt and getDouble throw JSONException when a key is missing, so one incomplete
            // element fails the whole load.
            agent.setAgentid(json.getInt("iagentid"));
            agent.setPx(json.getDouble("ipx"));
            agent.setPy(json.getDouble("ipy"));
            agent.setServicecount(json.getInt("iservicecount"));
            agent.setScore(json.getDouble("ievalscore"));
            agent.setGoodevalrate(json.getDouble("dgoodevalrate"));
            // Name and status go through getJsonString, which turns the text "NULL" into "", while
            // image, phone, mobile, memo and level below use getString directly and keep "NULL" as
            // it is.
            agent.setAgentname(getJsonString(json, "cagentname"));
            agent.setStatus(getJsonString(json, "cstatus"));
            // The integer working status is mapped to its enum through WorkingStatusEnum's own
            // lookup.
            agent.setWorkingstatus(WorkingStatusEnum.getWorkingStatusEnum(json.getInt("iworkingstatus")));
            agent.setImgfilename(json.getString("cimgfilename"));
            agent.setPhone(json.getString("cphone"));
            agent.setMobile(json.getString("cmobile"));
            agent.setCmemo(json.getString("cmemo"));
            agent.setClevel(json.getString("clevel"));

            agentlist.add(agent);
        }
        return agentlist;
    }

    /**
     * 加载代理商对象
     *
     * @param agentId 代理编号
     * @return AgentEntity（返回null表示无此代理商信息）
     * @throws Exception 例外處理
     */
    public AgentEntity LoadAgentInfo(int agentId) throws Exception {

        HashMap<String, String> params = new HashMap<>();
        params.put("agentId", String.valueOf(agentId));

        Object o = service.getRespondData(SERVICENAME, "LoadAgentInfo", params);
        if (o == null) return null;
        String result = o.toString();
        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}"))
            return null;
        Log.i(TAG, "LoadAgentInfo: " + result);
        // The reply must be a JSON array; only its first element is read, and an empty array gives
        // null.
        JSONArray agents = new JSONArray(result);
        if (agents.length() <= 0) return null;

        JSONObject json = agents.getJSONObject(0);
        AgentEntity agent = new AgentEntity();

        // The id comes from the argument, not from the reply.
        agent.setAgentid(agentId);
        // Fields checked with has() are optional. ipx, ipy, cagentname and caddress are read
        // without a check, so a reply missing any of them throws JSONException.
        if (json.has("bservicewx"))
            agent.setBservicewx(json.getString("bservicewx"));

        agent.setPx(json.getDouble("ipx"));
        agent.setPy(json.getDouble("ipy"));

        if (json.has("ievalscore"))
            agent.setScore(json.getDouble("ievalscore"));
        if (json.has("dgoodevalrate"))
            agent.setGoodevalrate(json.getDouble("dgoodevalrate"));

        // org.json's getInt drops any fractional part, so a balance of 12.5 is stored as 12.
        if (json.has("dsumbalance"))
            agent.setSumbalance(json.getInt("dsumbalance"));
        if (json.has("igoodevalcount"))
            agent.setGoodevalcount(json.getInt("igoodevalcount"));
        if (json.has("iservicecount"))
            agent.setServicecount(json.getInt("iservicecount"));

        if (json.has("cagentcode"))
            agent.setAgentcode(getJsonString(json, "cagentcode"));
        agent.setAgentname(getJsonString(json, "cagentname"));
        if (json.has("cagentfullname"))
            agent.setAgentfullname(getJsonString(json, "cagentfullname"));

        if (json.has("cphone"))
            agent.setPhone(getJsonString(json, "cphone"));
        if (json.has("cmobile"))
            agent.setMobile(getJsonString(json, "cmobile"));

        // The same caddress value is also stored through setCaddress further down.
        agent.setAddress(getJsonString(json, "caddress"));
        if (json.has("cstatus"))
            agent.setStatus(getJsonString(json, "cstatus"));
        if (json.has("cimgfilename"))
            agent.setImgfilename(getJsonString(json, "cimgfilename"));

        if (json.has("bservicejy"))
            agent.setBservicejy(getJsonString(json, "bservicejy"));
        if (json.has("bservicedaiban"))
            agent.setBservicedaiban(getJsonString(json, "bservicedaiban"));
        if (json.has("bservicelt"))
            agent.setBservicelt(getJsonString(json, "bservicelt"));
        if (json.has("bservicepq"))
            agent.setBservicepq(getJsonString(json, "bservicepq"));

        if (json.has("cidcard"))
            agent.setCidcard(getJsonString(json, "cidcard"));
        agent.setCaddress(getJsonString(json, "caddress"));

        // Parking counts and price text are set only when present, so an absent key leaves the
        // entity's default value.
        if (json.has("iplspacecount"))
            agent.setIplspacecount(json.getInt("iplspacecount"));
        if (json.has("iplfreecount"))
            agent.setIplfreecount(json.getInt("iplfreecount"));
        if (json.has("cplpricetext"))
            agent.setCplpricetext(json.getString("cplpricetext"));
        if (json.has("curl_memo"))
            agent.setCurl_memo(json.getString("curl_memo"));


        if (json.has("cworktime"))
            agent.setCworktime(json.getString("cworktime"));
        // These flags are kept as the strings the service sends, not turned into booleans.
        if (json.has("bpayonline"))
            agent.setBpayonline(json.getString("bpayonline"));
        if (json.has("bpaycoupon"))
            agent.setBpaycoupon(json.getString("bpaycoupon"));
        if (json.has("bmanager"))
            agent.setBmanager(json.getString("bmanager"));
        if (json.has("bservicemr"))
            agent.setBservicemr(json.getString("bservicemr"));
        if (json.has("bservicejc"))
            agent.setBservicejc(json.getString("bservicejc"));
        if (json.has("bservicedj"))
            agent.setBservicedj(json.getString("bservicedj"));
        if (json.has("ideliverycount_uncheck"))
            agent.setIdeliverycount_uncheck(json.getString("ideliverycount_uncheck"));
        if (json.has("ideliverycount_checked"))
            agent.setIdeliverycount_checked(json.getString("ideliverycount_checked"));



        return agent;

    }

    /**
     * 计算支付明细
     *
     * @param payOrderId 支付单号
     * @return String
     * @throws Exception 例外處理
     */
    public String calPayDetail(long payOrderId) throws Exception {
        // Calls the InsertPayDetail operation with a null payDetail, which HashMap accepts; the
        // list-based InsertPayDetail below sends "" instead when it has no details.
        String result = "";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payOrderId", String.valueOf(payOrderId));
        params.put("payDetail", null);

        Object o = service.getRespondData(SERVICENAME, "InsertPayDetail", params);
        // No reply or "anyType{}" becomes the maintenance message; anything else is trimmed and
        // returned. Here an empty string is returned as is, and InsertPayDetail's doc reads an
        // empty result as success.
        if (o == null) result = "服务器正在维护中...";
        else {
            result = o.toString();
            if (result.equalsIgnoreCase("anyType{}"))
                result = "服务器正在维护中...";
            else result = result.trim();
        }

        return result;
    }

    /**
     * Has three outcomes: null when there is no reply, "" when the reply is empty or "anyType{}"
     * after trimming, and the trimmed reply text otherwise.
     */
    public String CheckPayOrder(long payOrderId) throws Exception {
        String result = "";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payOrderId", String.valueOf(payOrderId));

        Object o = service.getRespondData(SERVICENAME, "CheckPayOrder", params);
        if (o == null) return null;

        result = o.toString().trim();
        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}")) {
            return "";
        } else {
            return result;
        }
    }

    /**
     * 加载检测服务列表
     *
     * @param payOrderId 未使用
     * @return List<FuwuEntity>
     * @throws Exception 例外處理
     */
    public List<FuwuEntity> LoadMyExpenseItem_jiance(String payOrderId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // Sends fixed values: order type "17", with "0" for both customer and plate; the
        // payOrderId argument is not sent at all.
        params.put("orderType", "17");
        params.put("cusId", "0");
        params.put("carplate", "0");


        Object o = service.getRespondData(SERVICENAME, "LoadMyExpenseItem", params);
        if (o == null) return null;
        String result = o.toString();
        Log.e(TAG, result + "");
        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}"))
            return null;

        // fastjson's parseArray maps each array element onto a FuwuEntity by property name.
        List<FuwuEntity> list = com.alibaba.fastjson.JSONArray.parseArray(result, FuwuEntity.class);

        return list;

    }

    /**
     * Sends the same request as LoadMyExpenseItem_jiance, but passes the caller's customer id and
     * plate instead of "0".
     */
    public List<FuwuEntity> LoadMyExpenseItem_jiance2(String cusId, String carplate) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderType", "17");
        params.put("cusId", cusId);
        params.put("carplate", carplate);

        Object o = service.getRespondData(SERVICENAME, "LoadMyExpenseItem", params);
        if (o == null) return null;
        String result = o.toString();
        Log.e(TAG, cusId + "");
        Log.e(TAG, carplate + "");
        Log.e(TAG, result + "");
        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}"))
            return null;

        List<FuwuEntity> list = com.alibaba.fastjson.JSONArray.parseArray(result, FuwuEntity.class);

        return list;

    }

    /**
     * 加载 服务 列表（包含价格）
     *
     * @return List<FuwuEntity>
     * @throws Exception 例外處理
     */
    public List<FuwuEntity> LoadMyExpenseItem() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // The same LoadMyExpenseItem operation as the detection lists, but with order type "6";
        // the reply is read the same way.
        params.put("orderType", "6");
        params.put("cusId", "0");
        params.put("carplate", "0");


        Object o = service.getRespondData(SERVICENAME, "LoadMyExpenseItem", params);
        if (o == null) return null;
        String result = o.toString();
        Log.e(TAG, result + "");
        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}"))
            return null;

        List<FuwuEntity> list = com.alibaba.fastjson.JSONArray.parseArray(result, FuwuEntity.class);

        return list;

    }


    /**
     * 加载洗车项目（包含价格）
     *
     * @return List<WashProjectlInfoEntity>
     * @throws Exception 例外處理
     */
    @Deprecated
    public List<WashProjectlInfoEntity> LoadExpenseItem_StoreWashing() throws Exception {
        // The operation is called with an empty parameter map.
        HashMap<String, String> params = new HashMap<String, String>();

        Object o = service.getRespondData(SERVICENAME, "LoadExpenseItem_StoreWashing", params);
        if (o == null) return null;
        String result = o.toString();
        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}"))
            return null;

        List<WashProjectlInfoEntity> list = new ArrayList<WashProjectlInfoEntity>();
        JSONArray array = new JSONArray(result);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            WashProjectlInfoEntity enty = new WashProjectlInfoEntity();

            // Every key is read with a strict getter, so a missing key throws JSONException;
            // bdefault must be a boolean or the text "true" or "false", and the offline-pay flag
            // stays a string.
            enty.setIexpid(json.getInt("iexpid"));
            enty.setCexpName(json.getString("cexpname"));
            enty.setDdefault(json.getBoolean("bdefault"));
            enty.setDprice(json.getDouble("dprice"));
            enty.setCmemo(json.getString("cmemo"));
            enty.setBonlyallowofflinepay(json.getString("bonlyallowofflinepay"));
            enty.setCdescriptionurl(json.getString("cdescriptionurl"));

            enty.setBonlyallowofflinepay(json.getString("bonlyallowofflinepay"));
            enty.setCofflinepayhint(json.getString("cofflinepayhint"));

            list.add(enty);
        }
        return list;
    }

    /**
     * 加载顾客可用优惠券列表
     *
     * @param cusId       顾客编号
     * @param agentId     选择的服务提供者的代理编号
     * @param agentype     服务提供者的类型
     * @param maxPaySum   最大支付金额
     * @return List<CouponEntity>
     * @throws Exception 例外處理
     */
    public List<CouponEntity> LoadMyCouponListForOrder(int cusId, int agentId, int agentype, double maxPaySum) throws Exception {
        // All four values are sent as strings; maxPaySum uses String.valueOf(double), so 30 is
        // sent as "30.0".
        HashMap<String, String> params = new HashMap<>();
        params.put("cusId", String.valueOf(cusId));
        params.put("agentId", String.valueOf(agentId));
        params.put("agentype", String.valueOf(agentype));
        params.put("maxPaySum", String.valueOf(maxPaySum));


        Object o = service.getRespondData(SERVICENAME, "LoadMyCouponListForOrder", params);
        if (o == null) return null;
        String result = o.toString();
        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}"))
            return null;

        List<CouponEntity> couponList = new ArrayList<CouponEntity>();
        JSONArray array = new JSONArray(result);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            CouponEntity coupon = new CouponEntity();
            // blimitone and ballowoversum are read with getBoolean, which also accepts the text
            // "true" or "false"; any other value throws JSONException.
            coupon.setCouponid(json.getInt("icouponid"));
            coupon.setCouponname(getJsonString(json, "ccouponname"));
            coupon.setSum(json.getDouble("dsum"));
            coupon.setValiddate(getJsonString(json, "dvaliddate"));
            coupon.setLimitone(json.getBoolean("blimitone"));
            coupon.setAllowoversum(json.getBoolean("ballowoversum"));

            couponList.add(coupon);
        }

        return couponList;
    }


    /**
     * Overload that takes the order id as a string; the reply is converted with TypeConvert.ToInt,
     * and no reply gives 0.
     */
    public int InsertOrderImage_WithImage(String orderID, String imgType, String fullPathImageFileName, String memo, String imageNiceName, String sImageNiceName) throws Exception {
        int result = 0;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderID);
        params.put("imgType", imgType);
        params.put("imgFullFileName", fullPathImageFileName);
        params.put("memo", memo);
        params.put("imageNormal", imageNiceName);
        params.put("imageSmall", sImageNiceName);

        Object o = service.getRespondData(SERVICENAME, "InsertOrderImage_WithImage", params);
        if (o == null) {
            result = 0;
        } else {
            result = TypeConvert.ToInt(o.toString());
        }
        return result;
    }


    /**
     * Same request as the String overload; the long id is converted with String.valueOf before it
     * is sent.
     */
    public int InsertOrderImage_WithImage(long orderID, String imgType, String fullPathImageFileName, String memo, String imageNiceName, String sImageNiceName) throws Exception {
        int result = 0;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", String.valueOf(orderID));
        params.put("imgType", imgType);
        params.put("imgFullFileName", fullPathImageFileName);
        params.put("memo", memo);
        params.put("imageNormal", imageNiceName);
        params.put("imageSmall", sImageNiceName);

        Object o = service.getRespondData(SERVICENAME, "InsertOrderImage_WithImage", params);
        if (o == null) {
            result = 0;
        } else {
            result = TypeConvert.ToInt(o.toString());
        }
        return result;
    }

    /**
     * 加载已上传过的图片信息
     *
     * @param orderID 订单ID
     * @return List<SaleOrderImageEntity>
     * @throws Exception 例外處理
     */
    public List<SaleOrderImageEntity> LoadOrderImageList(long orderID) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", String.valueOf(orderID));

        Object o = service.getRespondData(SERVICENAME, "LoadOrderImageList", params);
        if (o == null) return null;
        String result = o.toString();
        Log.i(TAG, "LoadOrderImageList: " + result);
        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}"))
            return null;

        // The reply must be a JSON array, one element per stored image; "[]" gives an empty list.
        List<SaleOrderImageEntity> imageList = new ArrayList<SaleOrderImageEntity>();
        JSONArray array = new JSONArray(result);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            SaleOrderImageEntity info = new SaleOrderImageEntity();

            // The order id is read with getLong, so ids beyond the int range are kept whole.
            info.setOrderid(json.getLong("iorderid"));
            info.setImgtype(getJsonString(json, "cimgtype"));
            info.setImgfilename(getJsonString(json, "cimgfilename"));
            info.setMemo(getJsonString(json, "cmemo"));

            imageList.add(info);
        }

        return imageList;
    }


    /**
     * 插入支付明细
     *
     * @param payOrderId      支付单号
     * @param details 支付明细
     * @return （错信息为空时，则表示 成功）
     * @throws Exception 例外處理
     */
    public String InsertPayDetail(long payOrderId, List<PayDetailEntity> details) throws Exception {
        String result = "";

        // Builds payDetail as entries of "payTypeIndex,serialId,sum" joined by "|". For example,
        // entries (1, 1001, 50) and (2, 7, 20) give "1,1001,50|2,7,20", where each sum is written
        // in its default string form.
        StringBuilder sb = new StringBuilder();
        if (details != null) {
            for (PayDetailEntity info : details) {
                // The separator is added only before the second and later entries, so there is
                // never a leading or trailing "|"; a null or empty list sends "".
                if (sb.length() > 0) sb.append("|");
                sb.append(info.getPaytype().getIndex());
                sb.append(",");
                sb.append(info.getSerialid());
                sb.append(",");
                sb.append(info.getSum());
            }
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payOrderId", String.valueOf(payOrderId));
        params.put("payDetail", sb.toString());

        Object o = service.getRespondData(SERVICENAME, "InsertPayDetail", params);
        // No reply or "anyType{}" becomes the maintenance message, so any non-empty result here
        // means failure; an empty trimmed reply is the success case.
        if (o == null) result = "服务器正在维护中...";
        else {
            result = o.toString();
            if (result.equalsIgnoreCase("anyType{}"))
                result = "服务器正在维护中...";
            else result = result.trim();
        }

        return result;
    }

    /**
     * 支付
     *
     * @param payOrderId 支付单号
     * @param finish     支付完成或终止支付
     * @return （错信息为空时，则表示成功）
     * @throws Exception 例外處理
     */
    public String PayFor(long payOrderId, boolean finish) throws Exception {
        String result = "";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payOrderId", String.valueOf(payOrderId));
        // The boolean is sent as the text "true" or "false".
        params.put("finish", String.valueOf(finish));

        Object o = service.getRespondData(SERVICENAME, "PayFor", params);
        if (o == null) result = "服务器正在维护中...";
        else {
            result = o.toString();
            if (result.equalsIgnoreCase("anyType{}"))
                result = "服务器正在维护中...";
            else result = result.trim();
        }
        return result;
    }


    /**
     * 获取支付单明细信息
     *
     * @param payOrderId 支付单号
     * @return JcPayDetailBean
     * @throws Exception 例外處理
     */
    public JcPayDetailBean LoadPayDetail(String payOrderId) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payOrderId", payOrderId);

        Object o = service.getRespondData(SERVICENAME, "LoadPayDetail", params);
        if (o == null) return null;
        String result = o.toString();
        Log.i(TAG, "LoadPayDetail: " + result);

        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}"))
            return null;

        // The reply is parsed as a list and only its first element is returned; an empty list
        // makes get(0) throw IndexOutOfBoundsException.
        List<JcPayDetailBean> list = JsonUtil.parseJsonList(result, JcPayDetailBean.class);

        return list.get(0);
    }

    /**
     * 获取优惠卷详细信息
     *
     * @param couponId 优惠券ID
     * @return JcCouponBean
     * @throws Exception 例外處理
     */
    public JcCouponBean LoadCouponInfo(String couponId) throws Exception {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("couponId", couponId);

        Object o = service.getRespondData(SERVICENAME, "LoadCouponInfo", params);
        if (o == null) return null;
        String result = o.toString();
        Log.i(TAG, "LoadCouponInfo: " + result);

        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}"))
            return null;

        // As in LoadPayDetail, only the first parsed element is returned, and an empty list makes
        // get(0) throw.
        List<JcCouponBean> list = JsonUtil.parseJsonList(result, JcCouponBean.class);

        return list.get(0);
    }

    /**
     * 更新代驾订单
     *
     * @param ida          未使用
     * @param id           订单ID
     * @param date         订单日期（空 or null 时传空字符串）
     * @param phone        订单手机（空 or null 时传空字符串）
     * @param startAddress 出发地（空 or null 时传空字符串）
     * @param endAddress   目的地（空 or null 时传空字符串）
     * @return DaijiahexiaoBean2
     * @throws Exception 例外處理
     */
    public DaijiahexiaoBean2 UpdateMyOrderInfo_DesignatedDriving(int ida, long id, String date, String phone, String startAddress, String endAddress) throws Exception {


        // ida is not sent; only the order id and the four optional fields below go to the service.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", "" + id);
        // Each of the four optional values is sent as "" when it is null or empty, so every key is
        // always present in the request.
        if (date != null && date.length() > 0) {
            params.put("date", date);
        } else {
            params.put("date", "");
        }
        if (phone != null && phone.length() > 0) {
            params.put("phone", phone);
        } else {
            params.put("phone", "");
        }
        if (startAddress != null && startAddress.length() > 0) {
            params.put("startAddress", startAddress);
        } else {
            params.put("startAddress", "");
        }
        if (endAddress != null && endAddress.length() > 0) {
            params.put("endAddress", endAddress);
        } else {
            params.put("endAddress", "");
        }
        // askfor is always sent as an empty string.
        params.put("askfor", "");

        Object o = service.getRespondData(SERVICENAME, "UpdateMyOrderInfo_DesignatedDriving", params);
        Log.i(TAG, "UpdateMyOrderInfo_DesignatedDriving～: " + o);
        if (o == null) return null;
        String result = o.toString();
        Log.i(TAG, "UpdateMyOrderInfo_DesignatedDriving: " + result);
        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}"))
            return null;


        // Unlike the loaders above, the reply is parsed as a single JSON object, not an array.
        return JsonUtil.parseJson(result, DaijiahexiaoBean2.class);
    }


    /**
     * 去掉首尾字符后，按最后一个逗号将字符串拆成两部分
     *
     * @return List<String>
     */
    private List<String> XMLString2ArrayList2(String xmlString) {
        // Example: "{[...],12}" has its last comma just before 12, so the list is "[...]" and
        // "12". Because lastIndexOf is used, commas inside the JSON part do not matter. Input of 3
        // characters or fewer, or with no comma, gives an empty list.
        List<String> list = new ArrayList<String>();
        if (xmlString.length() > 3) {
            int pos = xmlString.lastIndexOf(',');
            if (pos != -1) {
                list.add(xmlString.substring(1, pos).trim());
                list.add(xmlString.substring(pos + 1, xmlString.length() - 1).trim());
            }
        }

        return list;
    }


    /**
     * Reads a string field and maps only the exact text "NULL" to ""; any other spelling is passed
     * through, and a missing key makes getString throw JSONException.
     */
    public String getJsonString(JSONObject json, String name) throws JSONException {
        String string = json.getString(name);
        if (string != null && string.equals("NULL")) string = "";
        return string;
    }

    /**
     * <b>搜索代理商评价</b>
     *
     * @param agentid               代理商编号
     * @param pagesize              页面大小
     * @param pageindex             页面索引
     * @param ifGetRecordAmount 是否需要获取搜索结果的总数量（同时返回搜索结果的总记录数）
     * @return List<EvaluationEntity>
     */
    public List<EvaluationEntity> SearchAgentValuation(int agentid, int pagesize, int pageindex, boolean ifGetRecordAmount) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("agentId", String.valueOf(agentid));
        params.put("pageSize", String.valueOf(pagesize));
        params.put("pageIndex", String.valueOf(pageindex));
        // needTotalCount is sent as "true" or "false".
        params.put("needTotalCount", String.valueOf(ifGetRecordAmount));

        Object o = service.getRespondData(SERVICENAME, "SearchAgentEvaluation", params);
        if (o == null) return null;
        String result = o.toString();
        // The reply is expected to hold the JSON array and the total count, split at its last
        // comma by XMLString2ArrayList2.
        List<String> resArray = XMLString2ArrayList2(result);
        // The helper never returns null, so it is the size check that rejects short replies and
        // replies with no comma.
        if (resArray == null || resArray.size() != 2) return null;
        result = resArray.get(0);//Json 结果
        if (result.length() == 0 || result.equalsIgnoreCase("anyType{}"))
            return null;

        // The total count is parsed once and copied into every evaluation on the page, so callers
        // can read it from any element.
        int recordAmount = TypeConvert.ToInt(resArray.get(1));//记录数

        List<EvaluationEntity> evaluations = new ArrayList<EvaluationEntity>();
        JSONArray array = new JSONArray(result);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            EvaluationEntity evaluation = new EvaluationEntity();
            // The evaluation id comes from the key "id", not from a prefixed key like the other
            // fields.
            evaluation.setEvalid(json.getInt("id"));
            evaluation.setEvaldate(getJsonString(json, "ddate"));
            evaluation.setCusid(json.getInt("icusid"));
            evaluation.setCusname(getJsonString(json, "ccusname"));
            evaluation.setScore(json.getInt("iscore"));
            evaluation.setEvaluation(getJsonString(json, "cevaluation"));
            evaluation.setFeedbacktext(getJsonString(json, "cfeedbacktext"));
            evaluation.setFeedbackdate(getJsonString(json, "cfeedbackdate"));
            evaluation.setTotalCount(recordAmount);
            evaluation.setCimgfilename(getJsonString(json, "cimgfilename"));

            evaluations.add(evaluation);
        }

        return evaluations;
    }

    /**
     * 添加顾客意见
     *
     * @param cusId  用户ID
     * @param question      反馈内容
     * @param phone         手机号
     */
    public void AddCustomerSuggestion(int cusId, String question, String phone) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("cusId", String.valueOf(cusId));
        params.put("question", question);
        params.put("phone", phone);

        // Passes 5 * 1000 as an extra argument to getRespondData and discards the reply, so the
        // caller learns of a failure only when an exception is thrown.
        service.getRespondData(SERVICENAME, "AddCustomerSuggestion", params, 5 * 1000);
    }


}
