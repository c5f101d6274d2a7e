/*
 * Wraps the remote AgentService.asmx endpoint for the agent side of the app: orders, wages,
 * payments, coupons, locations, images and account calls. Most public methods follow one pattern.
 * They put their arguments into a HashMap of named parameters, call getRespondData on the shared
 * SoapWebServiceUtil with a remote method name, then turn the reply text into a string, a result
 * entity or a list. Replies that are null, empty or the literal "anyType{}" count as empty. List
 * and detail replies are parsed as JSON, either by hand with org.json or through JsonUtil. Order
 * rows pass through getJsonString and GetOrderStatusIndex to normalise text and derive a status.
 */
package com.android.hfdrivingcool.net;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.AddOrderResultEntity;
import com.android.hfdrivingcool.bean.AdmainOrderListEntity;
import com.android.hfdrivingcool.bean.AdminAgentListEntity;
import com.android.hfdrivingcool.bean.AgentChangeList;
import com.android.hfdrivingcool.bean.AgentGroupEntity;
import com.android.hfdrivingcool.bean.AgentWageEntity;
import com.android.hfdrivingcool.bean.DaijiahexiaoBean;
import com.android.hfdrivingcool.bean.DaijiahexiaoBean2;
import com.android.hfdrivingcool.bean.DrivingForAcceptEntity;
import com.android.hfdrivingcool.bean.HexiaoBean;
import com.android.hfdrivingcool.bean.JianceXiangmuBean;
import com.android.hfdrivingcool.bean.MyOrderDetailEntity;
import com.android.hfdrivingcool.bean.OperationLogEntity;
import com.android.hfdrivingcool.bean.OrderListBean2;
import com.android.hfdrivingcool.bean.OrderOPEnum;
import com.android.hfdrivingcool.bean.OrderStatusEnum;
import com.android.hfdrivingcool.bean.OrderTypeBean;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.PayDetailEntity;
import com.android.hfdrivingcool.bean.PingjiaBean2;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity2;
import com.android.hfdrivingcool.bean.ShifuBean;
import com.android.hfdrivingcool.bean.WashPayType;
import com.android.hfdrivingcool.bean.WuziDetailEntity;
import com.android.hfdrivingcool.bean.WuziDetailImgEntity;
import com.android.hfdrivingcool.bean.WuziguanliEntity;
import com.android.hfdrivingcool.bean.WxPayEntity;
import com.android.hfdrivingcool.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each remote call blocks until getRespondData returns, and JSON or transport exceptions are
 * rethrown to the caller. Nothing here catches them except the parse step in LoadInfoByQRCode.
 */
public class AgentWebServiceUtil {

    /**
     * Static, so it is shared by all instances. The constructor overwrites it, which leaves every
     * instance using the client created most recently.
     */
    private static SoapWebServiceUtil service;

    /**
     * Sends the agent's editable profile, with ordertypelist passed through as the caller built
     * it. Returns "0" when errcode reads as the text "0" and errmsg otherwise. Returns "" when
     * there is no reply at all. A reply that is not a JSON object, or that lacks errcode or
     * errmsg, throws JSONException.
     */
    public String UpdateAgent(String agentid,String agentname,String phone,String address,String ordertypelist) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", agentid);
        params.put("cagentname", agentname);
        params.put("cphone", phone);
        params.put("caddress", address);
        params.put("ordertypelist", ordertypelist);

        Object result = service.getRespondData("AgentService.asmx", "UpdateAgent",params);

        if (result == null)
            return "";

        // Unlike most methods here, there is no "anyType{}" or empty-string guard, so such a reply
        // reaches the JSON parser and throws.
        JSONObject obj=new JSONObject(result.toString());

        String error=obj.getString("errcode");
        String errmsg=obj.getString("errmsg");
        if (error.equals("0")){
            return "0";
        }else {
            return errmsg;
        }
    }

    /**
     * Must run before any remote call. Every method dereferences the static service field.
     */
    public AgentWebServiceUtil() {
        service = new SoapWebServiceUtil();
    }

    // 获取工种列表
    public ArrayList<OrderTypeBean> LoadOrderTypes() throws Exception {
        // The reply must be a JSON array of objects that each carry iordertype, cordername and
        // bhadgrant. A missing key throws. Returns null only when there is no reply, and an empty
        // array gives an empty list.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("time","0");
        // agentId is only sent once a user is logged in, meaning Global.loginUserId is positive.
        // Otherwise the server gets just the fixed time value "0".
        if (Global.loginUserId>0) {
            params.put("agentId",""+Global.loginUserId);
        }

        Object result = service.getRespondData("AgentService.asmx", "LoadOrderTypes",
                params);
        if (result == null)
            return null;

        String res = result.toString();

        Log.i("AgentWebServiceUtil","LoadOrderTypes: "+res);
        ArrayList<OrderTypeBean> items = new ArrayList<OrderTypeBean>();

        JSONArray array = new JSONArray(res);
        for (int k = 0; k < array.length(); k++) {
            JSONObject obj = array.getJSONObject(k);
            OrderTypeBean item = new OrderTypeBean();
            item.iordertype = obj.getInt("iordertype");
            item.cordername = obj.getString("cordername");
            item.bhadgrant = obj.getInt("bhadgrant");
            items.add(item);
        }
        return items;

    }

    /**
     * Generic single-argument call. servicemod names the remote method, and only agentId is sent.
     * A missing reply or an "anyType{}" reply both come back as the maintenance message rather
     * than null, so callers get a displayable string in every case. An empty reply stays "".
     */
    public String GetAgentData(int agentId,String servicemod) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", String.valueOf(agentId));

        Object result = service.getRespondData("AgentService.asmx", servicemod,
                params);

        if (result == null)
            return "服务器正在维护中...";

        String res=result.toString();
        if(res.equalsIgnoreCase("anyType{}"))
            res="服务器正在维护中...";

        return res.trim();
    }

    /**
     * The reply is a three-element JSON array: the order rows at index 0, the total sum at index 1
     * and the offline total at index 2. The result map mirrors this in a different order: key 0
     * holds totalsum as a Double, key 1 holds totaloffsum as a Double, and key 2 holds the List of
     * SaleOrderInfoEntity. For example, [[…2 rows…], 300.5, 120] maps to {0=300.5, 1=120.0, 2=[2
     * entities]}.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer,Object> SearchMyOrderList(int agentId,String startDate,String endDate,int pageSize,int pageIndex,int orderType) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", String.valueOf(agentId));
        params.put("startDate", startDate);
        params.put("endDate", endDate);

        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("orderType", String.valueOf(orderType));

        Object result = service.getRespondData("AgentService.asmx", "SearchMyOrderList",
                params);

        if (result == null)
            return null;

        String res=result.toString();
        // An empty or "anyType{}" reply returns null, so callers must null-check before reading
        // the map keys.
        if(res.length()==0||res.equalsIgnoreCase("anyType{}"))
            return null;

        JSONArray array=new JSONArray(res);

        Log.i("AgentWebServiceUtil","SearchMyOrderList: "+res);
        double totalsum = TypeConvert.toDouble(array.getDouble(1));
        double totaloffsum=TypeConvert.toDouble(array.getDouble(2));
        List<SaleOrderInfoEntity> arrayList = new ArrayList<SaleOrderInfoEntity>();
        JSONArray arr=array.getJSONArray(0);

        for(int i=0;i<arr.length();i++){
            JSONObject ob=arr.getJSONObject(i);
            SaleOrderInfoEntity saleOrderInfoEntity = new SaleOrderInfoEntity();
            saleOrderInfoEntity.setOrderid(ob.getInt("iorderid"));
            saleOrderInfoEntity.setPayorderid(ob.getInt("ipayorderid"));
            saleOrderInfoEntity.setCreatedate(getJsonString(ob, "ddate"));
            saleOrderInfoEntity.setCusid(ob.getInt("icusid"));
            saleOrderInfoEntity.setCusname(getJsonString(ob, "ccusname"));
            saleOrderInfoEntity.setOrdertype(OrderTypeEnum.getOrderTypeEnum(ob.getInt("iordertype")));
            saleOrderInfoEntity.setStatus(getJsonString(ob, "cstatus"));
            saleOrderInfoEntity.setOpstatus(ob.getInt("iopstatus"));
            saleOrderInfoEntity.setCstatusname(getJsonString(ob, "cstatusname"));

            int evalflag = ob.getInt("ievalflag");
            // The status index is derived from the cstatus text together with ievalflag. See
            // GetOrderStatusIndex for how a completed order splits into Evaluate or Finish.
            saleOrderInfoEntity.setStatusindex(GetOrderStatusIndex(saleOrderInfoEntity.getStatus(), evalflag));
            saleOrderInfoEntity.setPaysum(ob.getDouble("dsum"));
            saleOrderInfoEntity.setAccsum(ob.getDouble("daccsum"));
            saleOrderInfoEntity.setDetailmemo(getJsonString(ob, "cdetailmemo"));
            arrayList.add(saleOrderInfoEntity);
        }

        HashMap<Integer,Object> hm=new HashMap<>();
        hm.put(0,totalsum);
        hm.put(1,totaloffsum);
        hm.put(2,arrayList);

        return hm;
    }

    /**
     * Same three-slot reply and result map as SearchMyOrderList, but the rows become
     * AgentWageEntity objects. The second total is read as a string and converted to an int, so
     * key 1 holds an Integer here, not a Double.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer,Object> SearchMyWageData(int agentId,String startDate,String endDate,int pageSize,int pageIndex,int orderType) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", String.valueOf(agentId));
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("orderType", String.valueOf(orderType));

        Object result = service.getRespondData("AgentService.asmx", "SearchMyWageData",
                params);

        if (result == null)
            return null;

        String res=result.toString();
        if(res.length()==0||res.equalsIgnoreCase("anyType{}"))
            return null;

        Log.i("AgentWebServiceUtil","SearchMyWageData: "+res);

        // An empty row list can arrive as an embedded "anyType{}" inside the array text. Replacing
        // it with "[]" lets it parse as an empty JSON array. For example, [anyType{},0,0] becomes
        // [[],0,0], and getJSONArray(0) would otherwise fail on it.
        if(res.contains("anyType{}")){
            res = res.replace("anyType{}", "[]");
        }

        JSONArray array=new JSONArray(res);
        double totalsum = TypeConvert.toDouble(array.getDouble(1));
        int  totaloffsum= TypeConvert.ToInt(array.getString(2));
        List<AgentWageEntity> arrayList = new ArrayList<AgentWageEntity>();
        JSONArray arr=array.getJSONArray(0);

        for(int i=0;i<arr.length();i++){
            JSONObject ob=arr.getJSONObject(i);
            AgentWageEntity entity=new AgentWageEntity();
            entity.setRowId(ob.getInt("rowId"));

            // The finish date comes from ddate when present and falls back to dfinishdate. If
            // neither key exists, the date is left unset on the entity.
            if (ob.has("ddate")){
                entity.setDfinishdate(ob.getString("ddate"));
            }else if(ob.has("dfinishdate")){
                entity.setDfinishdate(ob.getString("dfinishdate"));
            }

            if (ob.has("iordertype")){
                entity.setOrderType(OrderTypeEnum.getOrderTypeEnum(ob.getInt("iordertype")));
            }

            entity.setCoptype(ob.getString("coptype"));
            entity.setDsum(ob.getDouble("dsum"));
            entity.setCmemo(ob.getString("cmemo"));
            entity.setCuser(ob.getString("cuser"));

            entity.setCsourcecode(ob.getString("csourcecode"));
            entity.setIsourceorderid(ob.getInt("isourceorderid"));

            arrayList.add(entity);
        }

        HashMap<Integer,Object> hm=new HashMap<>();
        hm.put(0,totalsum);
        hm.put(1,totaloffsum);
        hm.put(2,arrayList);

        return hm;
    }

    /**
     * agentId and group go into the map as an int and a boolean rather than strings. How they are
     * serialised is left to getRespondData. Returns null on an empty reply, otherwise one
     * AgentGroupEntity per array element.
     */
    public List<AgentGroupEntity> SearchMyWageGroupData(int agentId,String start,String endDate,boolean group) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", agentId);
        params.put("startDate", start);
        params.put("endDate", endDate);
        params.put("group", group);

        Object result = service.getRespondData("AgentService.asmx", "SearchMyWageGroupData",
                params);

        if (result == null)
            return null;

        String res=result.toString();
        Log.i("AgentWebServiceUtil","SearchMyWageGroupData: "+res);

        if(res.length()==0||res.equalsIgnoreCase("anyType{}"))
            return null;
        List<AgentGroupEntity> arrayList = new ArrayList<>();
        JSONArray arr=new JSONArray(res);
        for(int i=0;i<arr.length();i++){
            JSONObject ob=arr.getJSONObject(i);
            AgentGroupEntity entity=new AgentGroupEntity();
            // citemtype and coptype are optional in the reply and default to "". icount, dsum and
            // iindex are required, and a missing one throws JSONException.
            if(ob.has("citemtype"))
                entity.setCitemtype(ob.getString("citemtype"));
            else
                entity.setCitemtype("");
            if(ob.has("coptype"))
                entity.setCoptype(ob.getString("coptype"));
            else
                entity.setCoptype("");

            entity.setIcount(ob.getInt("icount"));
            entity.setDsum(ob.getDouble("dsum"));

            entity.setIindex(ob.getInt("iindex"));
            arrayList.add(entity);
        }
        return arrayList;
    }

    /**
     * String.valueOf on a null String argument yields the text "null", so a null argument is sent
     * as that four-letter value rather than being omitted. The reply is trimmed before the empty
     * checks.
     */
    public AddOrderResultEntity RegistAgent(String iden,String password,int type,String IdNo,String idImg) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobilePhone", String.valueOf(iden));
        params.put("password", String.valueOf(password));
        params.put("agentType", String.valueOf(type));

        params.put("idCardNo", String.valueOf(IdNo));
        params.put("idCardImgBase64", String.valueOf(idImg));

        Object result = service.getRespondData("AgentService.asmx", "RegistAgent",
                params);

        if (result == null)
            return null;

        String res = result.toString().trim();
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        JSONObject obj = new JSONObject(res);
        AddOrderResultEntity item = new AddOrderResultEntity();

        // An empty JSON object gives an entity whose fields were never set. A non-empty object
        // must carry all three of errcode, errmsg and data, or getInt/getString throws.
        if (obj.length() > 0) {
            item.setErrcode(obj.getInt("errcode"));
            item.setErrmsg(obj.getString("errmsg"));
            item.setData(obj.getString("data"));
        }
        return item;
    }

    /**
     * Same reply handling as RegistAgent: a trimmed JSON object with errcode, errmsg and data, or
     * null when there is no reply or the reply is empty.
     */
    public AddOrderResultEntity AgentLogin(String phone, String password) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", String.valueOf(phone));
        params.put("password", String.valueOf(password));

        Object result = service.getRespondData("AgentService.asmx", "AgentLogin",
                params);

        if (result == null)
            return null;

        String res = result.toString().trim();
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        JSONObject obj = new JSONObject(res);
        AddOrderResultEntity item = new AddOrderResultEntity();

        if (obj.length() > 0) {
            item.setErrcode(obj.getInt("errcode"));
            item.setErrmsg(obj.getString("errmsg"));
            item.setData(obj.getString("data"));
        }
        return item;
    }

    /**
     * Returns the trimmed raw reply text for the given app type without parsing it. Returns null
     * on a missing or empty reply.
     */
    public String LoadAppVersion(String apptype) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("apptype", apptype);

        Object result = service.getRespondData("AgentService.asmx", "LoadAppVersion",
                params);

        if (result == null)
            return null;

        String res = result.toString();

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        return res.trim();
    }

    /**
     * Fire-and-forget: the reply is discarded, so a server-side failure is only visible if
     * getRespondData itself throws. agentId is put in as an int, and the coordinates as decimal
     * strings.
     */
    public void UpdateAgentLocationAndAddress(int agentId, double px, double py,String address)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", agentId);
        params.put("px", String.valueOf(px));
        params.put("py", String.valueOf(py));
        params.put("address", address);

        service.getRespondData("AgentService.asmx", "UpdateAgentLocationAndAddress", params);

    }

    /**
     * The price goes out through String.valueOf(double), so 88 is sent as "88.0". The reply is
     * trimmed and logged, then read as an errcode/errmsg/data object exactly like RegistAgent.
     */
    public AddOrderResultEntity AddQuickOrder(int agentId, int orderType, String mobile,String carplate,String askfor,
                                              double price,String imgBase64,String ip,String mac)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", String.valueOf(agentId));
        params.put("orderType", String.valueOf(orderType));
        params.put("phone", String.valueOf(mobile));
        params.put("carplate", String.valueOf(carplate));
        params.put("askfor", String.valueOf(askfor));
        params.put("totalSum", String.valueOf(price));
        params.put("imgBase64", String.valueOf(imgBase64));
        params.put("ip", ip);
        params.put("mac", mac);

        Object result = service.getRespondData("AgentService.asmx", "AddQuickOrder",
                params);

        if (result == null)
            return null;

        String res = result.toString().trim();
        Log.i("AgentWebServiceUtil", "AddQuickOrder: " + res);
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        JSONObject obj = new JSONObject(res);
        AddOrderResultEntity item = new AddOrderResultEntity();

        if (obj.length() > 0) {
            item.setErrcode(obj.getInt("errcode"));
            item.setErrmsg(obj.getString("errmsg"));
            item.setData(obj.getString("data"));
        }
        return item;
    }

    /**
     * Several fields are fixed rather than taken from arguments: person and maker are sent as ""
     * and totalSum as "0". jsondetailitem is passed through as already-built JSON text. Returns
     * the trimmed raw reply, or null on a missing or empty reply.
     */
    public String AddOrder_JianCe(int agentId, String ccusphone, String jsondetailitem,
                                  String ccarplate, String ccarstyle, String cmileagerange,
                                  String cbaoyangnexttime, String askfor, String ip, String mac) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        //预约检测
        params.put("person", "");
        params.put("tel", ccusphone);
        params.put("agentId", String.valueOf(agentId));
        params.put("jsonDetailItem", jsondetailitem);
        params.put("totalSum", "0");
        params.put("carplate", ccarplate);
        params.put("carstyle", ccarstyle);
        params.put("mileagerange", cmileagerange);
        params.put("baoyangnexttime", cbaoyangnexttime);
        params.put("askfor", askfor);
        params.put("maker", "");
        params.put("ip", ip);
        params.put("mac", mac);

        Object result = service.getRespondData("AgentService.asmx", "AddOrder_JianCe",
                params);

        if (result == null)
            return null;

        String res = result.toString().trim();
        Log.i("AgentWebServiceUtil", "AddOrder_JianCe: " + res);
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        return res;
    }

    //扫码获取信息
    public HexiaoBean LoadInfoByQRCode(int agentId, String barCode) throws Exception {
        // Exceptions from the JSON mapping are caught and printed, so null here covers three
        // cases: no reply, an empty reply, or a reply JsonUtil could not map to HexiaoBean.
        // Exceptions from the remote call itself still propagate.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("agentId", String.valueOf(agentId));
        params.put("qrcode", String.valueOf(barCode));

        Object result = service.getRespondData("AgentService.asmx", "LoadInfoByQRCode",
                params);

        Log.i("AgentWebServiceUtil", "AddSaleOrderByQRCode1: " + (result == null));
        if (result == null)
            return null;

        String res = result.toString().trim();

        Log.i("AgentWebServiceUtil", "AddSaleOrderByQRCode: " + res);
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        HexiaoBean obj = null;
        try {
            obj = JsonUtil.parseJson(res, HexiaoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Variant that also sends the customer phone and the verification code. goodsId is only added
     * when GoodsId is non-null and non-empty, so the server sees no goodsId key at all in that
     * case.
     */
    public AddOrderResultEntity AddSaleOrderByQRCode(int agentId, String barCode, String mac,
                                                     String txtMobile,String code,String GoodsId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("agentId", String.valueOf(agentId));
        params.put("qrcode", String.valueOf(barCode));
        params.put("mac", String.valueOf(mac));
        params.put("phone", txtMobile);
        params.put("validcode", code);

        if(GoodsId!=null&&GoodsId.length()>0) {
            params.put("goodsId", GoodsId);
        }


        Object result = service.getRespondData("AgentService.asmx", "AddSaleOrderByQRCode",
                params);

        if (result == null)
            return null;

        String res = result.toString().trim();

        Log.i("AgentWebServiceUtil", "AddSaleOrderByQRCode: " + res);
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        JSONObject obj = new JSONObject(res);
        AddOrderResultEntity item = new AddOrderResultEntity();

        if (obj.length() > 0) {
            item.setErrcode(obj.getInt("errcode"));
            item.setErrmsg(obj.getString("errmsg"));
            item.setData(obj.getString("data"));
        }
        return item;
    }

    /**
     * Same call as the longer overload but without phone and validcode. It relies on the same
     * optional goodsId rule and the same errcode/errmsg/data reply handling.
     */
    public AddOrderResultEntity AddSaleOrderByQRCode(int agentId, String barCode, String mac,String GoodsId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("agentId", String.valueOf(agentId));
        params.put("qrcode", String.valueOf(barCode));
        params.put("mac", String.valueOf(mac));

        if(GoodsId!=null&&GoodsId.length()>0) {
            params.put("goodsId", GoodsId);
        }

        Object result = service.getRespondData("AgentService.asmx", "AddSaleOrderByQRCode",
                params);

        if (result == null)
            return null;

        String res = result.toString().trim();

        Log.i("AgentWebServiceUtil", "AddSaleOrderByQRCode: " + res);
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        JSONObject obj = new JSONObject(res);
        AddOrderResultEntity item = new AddOrderResultEntity();

        if (obj.length() > 0) {
            item.setErrcode(obj.getInt("errcode"));
            item.setErrmsg(obj.getString("errmsg"));
            item.setData(obj.getString("data"));
        }
        return item;
    }
    /**
     * Paged, filtered order search. Longitude and latitude are sent as px and py, and findchar is
     * the search text, sent as "null" when it is null. Each array element becomes a
     * SaleOrderInfoEntity. Keys read with getInt, getDouble or getString are required, and a
     * missing one aborts the whole list with JSONException.
     */
    public List<SaleOrderInfoEntity> LoadMyOrderListWithFindChar(
            int agentId, int orderType, int iorderstatus, int ioprstatus, int sortType,
            double longitude, double latitude, int pageSize, int pageIndex, String findchar)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("agentId", String.valueOf(agentId));
        params.put("orderType", String.valueOf(orderType));
        params.put("orderStatus", String.valueOf(iorderstatus));
        params.put("opStatus", String.valueOf(ioprstatus));
        params.put("sortType", String.valueOf(sortType));
        params.put("px", String.valueOf(longitude));
        params.put("py", String.valueOf(latitude));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("findChar", String.valueOf(findchar));

        Object result = service.getRespondData("AgentService.asmx", "LoadMyOrderListWithFindChar",
                params);

        if (result == null)
            return null;

        String res = result.toString();

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        List<SaleOrderInfoEntity> arrayList = new ArrayList<SaleOrderInfoEntity>();
        JSONArray arr = new JSONArray(res);

        for (int i = 0; i < arr.length(); i++) {
            JSONObject ob = arr.getJSONObject(i);
            SaleOrderInfoEntity signuserbean = new SaleOrderInfoEntity();
            signuserbean.setOrderid(ob.getInt("iorderid"));
            signuserbean.setPayorderid(ob.getInt("ipayorderid"));
            // getJsonString maps the literal "NULL" to "", so text fields read through it never
            // carry that marker.
            signuserbean.setCreatedate(getJsonString(ob, "ddate"));
            signuserbean.setStatus(getJsonString(ob, "cstatus"));
            int opstatus = ob.getInt("iopstatus");
            signuserbean.setOpstatus(opstatus);
            signuserbean.setCstatusname(getJsonString(ob, "cstatusname"));
            signuserbean.setOrdertype(OrderTypeEnum.getOrderTypeEnum(ob.getInt("iordertype")));
            signuserbean.setTotalsum(ob.getDouble("dtotalsum"));
            signuserbean.setPaysum(ob.getDouble("dsum"));
            signuserbean.setImileage(ob.getDouble("imileage"));
            signuserbean.setDetailmemo(getJsonString(ob, "cdetailmemo"));
            signuserbean.setCusid(ob.getInt("icusid"));
            signuserbean.setCusname(getJsonString(ob, "ccusname"));
            signuserbean.setPerson(getJsonString(ob, "cperson"));

            signuserbean.setCarplate(getJsonString(ob, "ccarplate"));
            // cestimat is optional for this list. When it is absent the new appointment date is
            // left unset.
            if (ob.has("cestimat")) {
                signuserbean.setNewYuyueDate(getJsonString(ob, "cestimat"));
            }

            signuserbean.setNewOrderDate(getJsonString(ob, "destimatedtime"));
            signuserbean.setPx(ob.getDouble("ipx"));
            signuserbean.setPy(ob.getDouble("ipy"));
            signuserbean.setCarinfo(getJsonString(ob, "ccarinfo"));
            signuserbean.setUsphone(getJsonString(ob, "ccusphone"));

            signuserbean.setAddress(getJsonString(ob, "caddress"));
            signuserbean.setAddress1(getJsonString(ob, "caddress1"));
            int evalflag = ob.getInt("ievalflag");
            signuserbean.setStatusindex(GetOrderStatusIndex(signuserbean.getStatus(), evalflag));

            signuserbean.setCaskfor(getJsonString(ob, "caskfor"));
            signuserbean.setCcallmemo(getJsonString(ob, "ccallmemo"));
            signuserbean.setCofflinepayflag(getJsonString(ob, "cofflinepayflag"));

            // These four fields use getString directly, so a "NULL" value is kept as-is.
            // cdetailmemo is therefore stored twice: normalised in detailmemo and raw in
            // cDetailmemo.
            signuserbean.setCquickflag(ob.getString("cquickflag"));
            signuserbean.setDplantime(ob.getString("dplantime"));
            signuserbean.setDaccsum(ob.getDouble("daccsum"));
            signuserbean.setcDetailmemo(ob.getString("cdetailmemo"));

            arrayList.add(signuserbean);
        }

        return arrayList;
    }

    /**
     * expenseItemId and totalSum are stringified, and payCardCode becomes "null" when it is null.
     * The reply is trimmed and returned without the "anyType{}" or empty check, so callers see
     * whatever text the server sent.
     */
    public String AddOrder_StoreWashing(
            String person, String tel, int agentId,
            int expenseItemId, String payCardCode, double totalSum,
            String address, String carplate, String askfor,
            String ip, String mac) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("person", person);
        params.put("tel", tel);
        params.put("agentId", String.valueOf(agentId));

        params.put("expenseItemId", String.valueOf(expenseItemId));

        params.put("payCardCode", String.valueOf(payCardCode));
        params.put("totalSum", String.valueOf(totalSum));
        params.put("address", address);
        params.put("carplate", carplate);
        params.put("askfor", askfor);

        params.put("ip", ip);
        params.put("mac", mac);

        Object result = service.getRespondData("AgentService.asmx", "AddOrder_StoreWashing",
                params);

        if (result == null)
            return null;

        String res = result.toString();

        return res.trim();
    }

    /**
     * Sends the two order ids as orderId0 and orderId1 and returns the trimmed reply. Returns null
     * on a missing or empty reply.
     */
    public String ExchangeOrderIndex(long winOrderId, long loseOrderId)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId0", String.valueOf(winOrderId));
        params.put("orderId1", String.valueOf(loseOrderId));

        Object result = service.getRespondData("AgentService.asmx", "ExchangeOrderIndex",
                params);

        if (result == null)
            return null;

        String res = result.toString();

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        return res.trim();
    }

    /**
     * agentId is put in as an int. Returns "" when there is no reply, otherwise the reply text
     * untrimmed.
     */
    public String StartWorking(int agentId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", agentId);
        Object result = service.getRespondData("AgentService.asmx", "StartWorking",
                params);

        if (result == null)
            return "";

        return result.toString();
    }

    /**
     * Only iorderid, ddate, caddress and caddress1 are read from each element, and all four are
     * required.
     */
    public List<DrivingForAcceptEntity> LoadMyOrderListForAccept(int agentId, int orderType)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("agentId", String.valueOf(agentId));
        params.put("orderType", String.valueOf(orderType));

        Object result = service.getRespondData("AgentService.asmx", "LoadMyOrderListForAccept",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        List<DrivingForAcceptEntity> arrayList = new ArrayList<DrivingForAcceptEntity>();
        JSONArray arr = new JSONArray(res);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject ob = arr.getJSONObject(i);
            DrivingForAcceptEntity signuserbean = new DrivingForAcceptEntity();
            signuserbean.setIorderid(ob.getInt("iorderid"));
            signuserbean.setDdate(ob.getString("ddate"));
            signuserbean.setCaddress(ob.getString("caddress"));
            signuserbean.setCaddress1(ob.getString("caddress1"));
            arrayList.add(signuserbean);
        }
        return arrayList;
    }

    /**
     * Parameter names are all lowercase here (showtype, agentid, status), unlike the camel-case
     * agentId used by most calls. The reply array is mapped wholesale to ShifuBean by JsonUtil.
     */
    public List<ShifuBean> LoadOrderCountOfAgentForAssign(int showType, int agentId, int status) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("showtype", String.valueOf(showType));
        params.put("agentid", String.valueOf(agentId));
        params.put("status", String.valueOf(status));
        Object result = service.getRespondData("AgentService.asmx", "LoadOrderCountOfAgentForAssign",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadOrderCountOfAgentForAssign: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        List<ShifuBean> list = JsonUtil.parseJsonList(res, ShifuBean.class);

        return list;
    }

    /**
     * Short form that always asks for one page of up to 1000 rows. The string sortType + "" is
     * never empty, so the isEmpty check always passes, and the value sent is the constant 12
     * whatever sortType the caller passes.
     */
    public List<SaleOrderInfoEntity2> getdaibanlist(
            int agentId, int iordertype, int iorderstatus, int ioprstatus, int sortType)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("agentId", String.valueOf(agentId));
        params.put("orderStatus", String.valueOf(iorderstatus));
        params.put("opStatus", String.valueOf(ioprstatus));

        if (!TextUtils.isEmpty(sortType + "")) {
            params.put("sortType", String.valueOf(12));
        }
        params.put("orderType", String.valueOf(iordertype));
        params.put("pageSize", String.valueOf(1000));
        params.put("pageIndex", String.valueOf(1));

        Object result = service.getRespondData("AgentService.asmx", "LoadMyOrderListWithOrderType",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "agentId" + agentId);
        Log.i("AgentWebServiceUtil", "sortType" + sortType + "asdfasdfasdf: " + res);
        Log.i("AgentWebServiceUtil", "sortType" + sortType + "asdfasdfasdf22: " + res.replace(" ", ""));

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        List<SaleOrderInfoEntity2> list = JsonUtil.parseJsonList(res, SaleOrderInfoEntity2.class);
        Log.i("AgentWebServiceUtil", "list" + list.size());
        return list;
    }

    /**
     * Paged form of the same remote method. Here sortType is forwarded as given, and sortby is
     * added as the int 21 beside the px/py coordinates. Rows are mapped to SaleOrderInfoEntity2 by
     * JsonUtil.
     */
    public List<SaleOrderInfoEntity2> getdaibanlist(
            int agentId, int iordertype, int iorderstatus, int ioprstatus, int sortType,
            double longitude, double latitude, int pageSize, int pageIndex)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("agentId", String.valueOf(agentId));
        params.put("orderStatus", String.valueOf(iorderstatus));
        params.put("opStatus", String.valueOf(ioprstatus));

        if (!TextUtils.isEmpty(sortType + "")) {
            params.put("sortType", String.valueOf(sortType));
        }
        params.put("orderType", String.valueOf(iordertype));

        params.put("px", String.valueOf(longitude));
        params.put("sortby", 21);
        params.put("py", String.valueOf(latitude));

        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));

        Object result = service.getRespondData("AgentService.asmx", "LoadMyOrderListWithOrderType",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "sortType" + sortType + "asdfasdfasdf: " + res);
        Log.i("AgentWebServiceUtil", "sortType" + sortType + "asdfasdfasdf22: " + res.replace(" ", ""));

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        List<SaleOrderInfoEntity2> list = JsonUtil.parseJsonList(res, SaleOrderInfoEntity2.class);
        return list;
    }

    /**
     * Same remote method as getdaibanlist, but parsed by hand into SaleOrderInfoEntity. The
     * isEmpty guard never fails, so sortType is always sent.
     */
    public List<SaleOrderInfoEntity> LoadMyOrderListWithOrderType(
            int agentId, int iordertype, int iorderstatus, int ioprstatus, int sortType,
            double longitude, double latitude, int pageSize, int pageIndex)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("agentId", String.valueOf(agentId));
        params.put("orderStatus", String.valueOf(iorderstatus));
        params.put("opStatus", String.valueOf(ioprstatus));

        if (!TextUtils.isEmpty(sortType + "")) {
            params.put("sortType", String.valueOf(sortType));
        }
        params.put("orderType", String.valueOf(iordertype));

        params.put("px", String.valueOf(longitude));
        params.put("py", String.valueOf(latitude));

        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));

        Object result = service.getRespondData("AgentService.asmx", "LoadMyOrderListWithOrderType",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "sortType" + sortType + "asdfasdfasdf: " + res);

        Log.i("AgentWebServiceUtil", "sortType" + sortType + "asdfasdfasdf22: " + res.replace(" ", ""));

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        List<SaleOrderInfoEntity> arrayList = new ArrayList<SaleOrderInfoEntity>();
        JSONArray arr = new JSONArray(res);

        for (int i = 0; i < arr.length(); i++) {
            JSONObject ob = arr.getJSONObject(i);
            SaleOrderInfoEntity signuserbean = new SaleOrderInfoEntity();
            signuserbean.setOrderid(ob.getInt("iorderid"));
            signuserbean.setPayorderid(ob.getInt("ipayorderid"));
            signuserbean.setCreatedate(getJsonString(ob, "ddate"));
            signuserbean.setStatus(getJsonString(ob, "cstatus"));
            int opstatus = ob.getInt("iopstatus");
            signuserbean.setOpstatus(opstatus);
            signuserbean.setCstatusname(getJsonString(ob, "cstatusname"));
            signuserbean.setOrdertype(OrderTypeEnum.getOrderTypeEnum(ob.getInt("iordertype")));
            signuserbean.setTotalsum(ob.getDouble("dtotalsum"));
            signuserbean.setPaysum(ob.getDouble("dsum"));
            signuserbean.setImileage(ob.getDouble("imileage"));
            signuserbean.setDetailmemo(getJsonString(ob, "cdetailmemo"));
            signuserbean.setCusid(ob.getInt("icusid"));
            signuserbean.setCusname(getJsonString(ob, "ccusname"));
            signuserbean.setPerson(getJsonString(ob, "cperson"));

            signuserbean.setCarplate(getJsonString(ob, "ccarplate"));
            if (ob.has("cestimat")) {
                signuserbean.setNewYuyueDate(getJsonString(ob, "cestimat"));
            }
            // itotalcount, bfirstdo, cagentname and cimgfilename are only set when present. Other
            // keys such as cpartner are required in every row.
            if (ob.has("itotalcount")) {
                signuserbean.setItotalcount(ob.getInt("itotalcount"));
            }
            if (ob.has("bfirstdo")) {
                signuserbean.setBfirstdo((getJsonString(ob, "bfirstdo")));
            }
            if (ob.has("cagentname")) {
                signuserbean.setCagentname((getJsonString(ob, "cagentname")));
            }
            if (ob.has("cimgfilename")) {
                signuserbean.setCimgfilename((getJsonString(ob, "cimgfilename")));
            }
            signuserbean.setNewOrderDate(getJsonString(ob, "destimatedtime"));
            signuserbean.setPx(ob.getDouble("ipx"));
            signuserbean.setPy(ob.getDouble("ipy"));
            signuserbean.setCarinfo(getJsonString(ob, "ccarinfo"));
            signuserbean.setUsphone(getJsonString(ob, "ccusphone"));

            signuserbean.setAddress(getJsonString(ob, "caddress"));
            signuserbean.setAddress1(getJsonString(ob, "caddress1"));
            int evalflag = ob.getInt("ievalflag");
            signuserbean.setStatusindex(GetOrderStatusIndex(signuserbean.getStatus(), evalflag));

            signuserbean.setCaskfor(getJsonString(ob, "caskfor"));
            signuserbean.setCcallmemo(getJsonString(ob, "ccallmemo"));
            signuserbean.setCofflinepayflag(getJsonString(ob, "cofflinepayflag"));

            signuserbean.setCquickflag(ob.getString("cquickflag"));
            signuserbean.setDplantime(ob.getString("dplantime"));
            signuserbean.setCpartner(ob.getString("cpartner"));
            signuserbean.setcDetailmemo(ob.getString("cdetailmemo"));

            arrayList.add(signuserbean);
        }

        return arrayList;
    }

    /**
     * Calls LoadOrderListForAssign with only the show type, agent id and status, and maps the
     * reply to OrderListBean2 through JsonUtil. Compare LoadOrderListForAssign below, which parses
     * the same remote method by hand.
     */
    public List<OrderListBean2> LoadOrderListForAssign2(int showType, int agentId, int status) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("showtype", String.valueOf(showType));
        params.put("agentid", String.valueOf(agentId));
        params.put("status", String.valueOf(status));
        Object result = service.getRespondData("AgentService.asmx", "LoadOrderListForAssign",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadOrderListForAssign: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        List<OrderListBean2> list = JsonUtil.parseJsonList(res, OrderListBean2.class);

        return list;
    }
    /**
     * Fire-and-forget location update. The reply is ignored and agentId goes in as an int.
     */
    public void UpdateAgentLocation(int agentId, double px, double py) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", agentId);
        params.put("px", String.valueOf(px));
        params.put("py", String.valueOf(py));
        service.getRespondData("AgentService.asmx", "UpdateAgentLocation", params);
    }

    public String OrderOP_ChangeOrderTotalSum(long orderid, double totalsum) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", String.valueOf(orderid));
        params.put("totalSum", String.valueOf(totalsum));

        Object result = service.getRespondData("AgentService.asmx", "OrderOP_ChangeOrderTotalSum",
                params);

        if (result == null)
            return null;

        String res = result.toString().trim();
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        return null;
    }

    /**
     * Returns 0 only when there is no reply. Any other reply is trimmed and parsed as an integer,
     * so an empty or non-numeric reply such as "anyType{}" throws NumberFormatException.
     */
    public int GetCustomerId(String phone) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", String.valueOf(phone));

        Object result = service.getRespondData("AgentService.asmx", "GetCustomerId",
                params);
        Log.i("AgentWebServiceUtil", "GetCustomerId: " + result);
        if (result == null)
            return 0;

        String res = result.toString().trim();
        Log.i("AgentWebServiceUtil", "GetCustomerId: " + res);
        return Integer.valueOf(res);
    }

    /**
     * On a reply of "anyType{}" this returns "" rather than the maintenance message used by the
     * DaiBan and OrderOP calls. Only a missing reply yields the maintenance text.
     */
    public String OrderOP_End_StoreWashingPay(long orderId, String cardCode) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", String.valueOf(orderId));
        params.put("cardcode", String.valueOf(cardCode));

        Object result = service.getRespondData("AgentService.asmx", "OrderOP_End_StoreWashingPay",
                params);

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "OrderOP_End_StoreWashingPay: " + res);
        if (res.equalsIgnoreCase("anyType{}"))
            res = "";

        return res.trim();
    }

    /**
     * Takes no arguments. Each reply element must carry cprovider and ipayid, and an empty array
     * gives an empty list.
     */
    public List<WashPayType> LoadOfflinePayType() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        Object result = service.getRespondData("AgentService.asmx", "LoadOfflinePayType",
                params);

        if (result == null)
            return null;

        String res = result.toString();

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        List<WashPayType> arrayList = new ArrayList<WashPayType>();
        JSONArray arr = new JSONArray(res);

        for (int i = 0; i < arr.length(); i++) {
            JSONObject ob = arr.getJSONObject(i);
            WashPayType userbean = new WashPayType();

            userbean.setCprovider(ob.getString("cprovider"));
            userbean.setIpayid(ob.getInt("ipayid"));

            arrayList.add(userbean);
        }
        return arrayList;
    }

    /**
     * Address-and-coordinates update that blanks estimatedtime and askfor by sending "". Unlike
     * the overload below, it returns null when there is no reply and "" when the reply is empty.
     */
    public String UpdateOrderEstimatedtimeAndAddress2(String oderid, String px, String py, String qudian) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(oderid));
        params.put("estimatedtime", "");
        params.put("askfor", "");
        params.put("address", qudian);
        //px=经度,py=纬度
        params.put("px", px);
        params.put("py", py);

        Log.i("AgentWebServiceUtil", "UpdateOrderEstimatedtimeAndAddress: " + px);
        Log.i("AgentWebServiceUtil", "UpdateOrderEstimatedtimeAndAddress: " + py);

        Object result = service.getRespondData("AgentService.asmx", "UpdateOrderEstimatedtimeAndAddress"
                , params);

        if (result == null)
            return null;

        String res = result.toString().trim();
        Log.i("AgentWebServiceUtil", "xml: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return "";

        return res;
    }

    /**
     * Sends the arrival time, remark and address for an order, each as "null" when the argument is
     * null. A missing or empty reply both return "", so callers cannot tell them apart.
     */
    public String UpdateOrderEstimatedtimeAndAddress(long oderid, String arriveTime, String customerremark, String qudian) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(oderid));
        params.put("estimatedtime", String.valueOf(arriveTime));
        params.put("askfor", String.valueOf(customerremark));
        params.put("address", String.valueOf(qudian));

        Object result = service.getRespondData("AgentService.asmx", "UpdateOrderEstimatedtimeAndAddress"
                , params);

        if (result == null)
            return "";

        String res = result.toString().trim();
        Log.i("AgentWebServiceUtil", "xml" + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return "";

        return res;
    }

    /**
     * Same as the address variant but without the address parameter, calling a different remote
     * method. A missing or empty reply returns "".
     */
    public String UpdateOrderEstimatedtime(long oderid, String arriveTime, String customerremark) throws Exception {
        Log.i("AgentWebServiceUtil", "orderId: " + oderid);
        Log.i("AgentWebServiceUtil", "estimatedtime: " + arriveTime);

        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(oderid));
        params.put("estimatedtime", String.valueOf(arriveTime));
        params.put("askfor", String.valueOf(customerremark));

        Object result = service.getRespondData("AgentService.asmx", "UpdateOrderEstimatedtime"
                , params);

        if (result == null)
            return "";

        String res = result.toString().trim();
        Log.i("AgentWebServiceUtil", "UpdateOrderEstimatedtime: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return "";

        return res;
    }

    /**
     * The four DaiBan calls share one contract. No reply and "anyType{}" both become the
     * maintenance message, while any other reply, including an empty one, is returned trimmed.
     */
    public String DaiBan_SendBackCar(long oderid, int agentId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(oderid));
        params.put("agentId", String.valueOf(agentId));
        Log.i("AgentWebServiceUtil", "DaiBan_SendBackCar: " + oderid);

        Object result = service.getRespondData("AgentService.asmx", "DaiBan_SendBackCar",
                params);

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "DaiBan_SendBackCar: " + res);

        if (res.equalsIgnoreCase("anyType{}"))
            res = "服务器正在维护中...";

        return res.trim();
    }

    /**
     * Besides order and agent, sends sendbacktime and memo exactly as given.
     */
    public String DaiBan_End(long oderid, int agentId, String sendBackTime, String strEndRemark) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(oderid));
        params.put("agentId", String.valueOf(agentId));
        params.put("sendbacktime", sendBackTime);

        params.put("memo", strEndRemark);

        Object result = service.getRespondData("AgentService.asmx", "DaiBan_End",
                params);

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "DaiBan_End: " + res);

        if (res.equalsIgnoreCase("anyType{}"))
            res = "服务器正在维护中...";

        return res.trim();
    }

    /**
     * Same request shape and reply handling as DaiBan_SendBackCar, under the DaiBan_GetCar remote
     * method.
     */
    public String DaiBan_GetCar(long oderid, int agentId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(oderid));
        params.put("agentId", String.valueOf(agentId));

        Object result = service.getRespondData("AgentService.asmx", "DaiBan_GetCar",
                params);

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "DaiBan_GetCar: " + res);

        if (res.equalsIgnoreCase("anyType{}"))
            res = "服务器正在维护中...";

        return res.trim();
    }

    /**
     * Same request shape and reply handling as DaiBan_SendBackCar, under the DaiBan_Start remote
     * method.
     */
    public String DaiBan_Start(long oderid, int agentId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(oderid));
        params.put("agentId", String.valueOf(agentId));

        Object result = service.getRespondData("AgentService.asmx", "DaiBan_Start",
                params);

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "DaiBan_Start: " + res);

        if (res.equalsIgnoreCase("anyType{}"))
            res = "服务器正在维护中...";

        return res.trim();
    }

    /**
     * Fixed-name counterpart of OrderOP: sends orderId and agentId and maps no reply or
     * "anyType{}" to the maintenance message.
     */
    public String OrderOP_Accept(long oderid, int agentId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(oderid));
        params.put("agentId", String.valueOf(agentId));

        Object result = service.getRespondData("AgentService.asmx", "OrderOP_Accept",
                params);

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        if (res.equalsIgnoreCase("anyType{}"))
            res = "服务器正在维护中...";

        return res.trim();
    }

    /**
     * Same contract as OrderOP_Accept for the OrderOP_End remote method.
     */
    public String OrderOP_End(long oderid, int agentId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(oderid));
        params.put("agentId", String.valueOf(agentId));

        Object result = service.getRespondData("AgentService.asmx", "OrderOP_End",
                params);

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        if (res.equalsIgnoreCase("anyType{}"))
            res = "服务器正在维护中...";

        return res.trim();
    }

    /**
     * Returns the trimmed reply, or null only when there is no reply at all. An "anyType{}" reply
     * is returned as that text.
     */
    public String UpdateOrderCallMemo(long orderid, String cmemo) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", String.valueOf(orderid));
        params.put("callmemo", cmemo);

        Object result = service.getRespondData("AgentService.asmx", "UpdateOrderCallMemo",
                params);

        if (result == null)
            return null;

        String res = result.toString().trim();

        return res;
    }

    /**
     * The time argument is sent under the name waitingtimes, and mileage as a decimal string. The
     * returned text is whatever the server computes, or the maintenance message.
     */
    public String CalcDrivingOrderFee(long orderid, double mileage, int time) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderid));
        params.put("mileage", String.valueOf(mileage));
        params.put("waitingtimes", String.valueOf(time));

        Object result = service.getRespondData("AgentService.asmx", "CalcDrivingOrderFee",
                params);

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        if (res.equalsIgnoreCase("anyType{}"))
            res = "服务器正在维护中...";

        return res.trim();
    }

    /**
     * totalmile is sent as distance and totalsum as totalSum, both through String.valueOf(double).
     */
    public String OrderOP_End_Designateddriving(
            long oderid, int agentId, double totalmile, double totalsum) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(oderid));
        params.put("agentId", String.valueOf(agentId));
        params.put("distance", String.valueOf(totalmile));
        params.put("totalSum", String.valueOf(totalsum));

        Object result = service.getRespondData("AgentService.asmx", "OrderOP_End_Designateddriving",
                params);

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        if (res.equalsIgnoreCase("anyType{}"))
            res = "服务器正在维护中...";

        return res.trim();
    }

    /**
     * @param payorderid 支付订单号
     * @param payEntity  支付信息
     * @return
     * @throws Exception
     */
    public String InsertPayDetail(long payorderid, List<PayDetailEntity> payEntity) throws Exception {
        // Packs the payment lines into one string. Each line is "index,serialid,sum", and lines
        // are joined by "|". For example, two entries whose index, serial id and sum print as 1,
        // 7, 50 and 3, 9, 20.5 produce "1,7,50|3,9,20.5". An empty list sends an empty payDetail.
        StringBuilder builder = new StringBuilder();
        for (PayDetailEntity item : payEntity) {
            // The separator goes before every entry except the first. After the first append the
            // builder is never empty again, so no leading or trailing "|" appears.
            if (builder.length() > 0)
                builder.append("|");

            builder.append(item.getPaytype().getIndex());
            builder.append(",");
            builder.append(item.getSerialid());
            builder.append(",");
            builder.append(item.getSum());
        }

        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("payOrderId", String.valueOf(payorderid));
        params.put("payDetail", builder.toString());

        Object result = service
                .getRespondData("AgentService.asmx", "InsertPayDetail", params);

        Log.i("AgentWebServiceUtil", "payOrderId: " + payorderid);
        Log.i("AgentWebServiceUtil", "payDetail: " + payEntity);
        Log.i("AgentWebServiceUtil", "soapObject:~~~~" + result + "~~");

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "InsertPayDetail: " + res);

        if (res.equalsIgnoreCase("anyType{}"))
            res = "服务器正在维护中...";

        return res.trim();
    }

    /**
     * finish is sent as the text "true" or "false". The reply contract matches InsertPayDetail:
     * the maintenance message on no reply or "anyType{}", otherwise the trimmed text.
     */
    public String PayFor(long payOrderId, boolean finish) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("payOrderId", String.valueOf(payOrderId));
        params.put("finish", String.valueOf(finish));

        Object result = service.getRespondData("AgentService.asmx", "PayFor",
                params);

        Log.i("AgentWebServiceUtil", "PayFor: ~" + result + "~~");

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "PayForxml: ~" + res + "~~");

        if (res.equalsIgnoreCase("anyType{}"))
            res = "服务器正在维护中...";

        return res.trim();
    }

    /**
     * urlFun is used directly as the remote method name. Callers choose which order operation
     * runs, with only orderId and agentId as parameters.
     */
    public String OrderOP(long orderId, int agentId, String urlFun) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));
        params.put("agentId", String.valueOf(agentId));

        Object result = service.getRespondData("AgentService.asmx", urlFun,
                params);

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        if (res.equalsIgnoreCase("anyType{}"))
            res = "服务器正在维护中...";

        return res.trim();
    }

    /**
     * Returns null both for no reply and for "anyType{}". An empty reply comes back as "".
     */
    public String DropOrderByAgent(long orderId, int agentId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));
        params.put("agentId", String.valueOf(agentId));

        Object result = service.getRespondData("AgentService.asmx", "DropOrderByAgent",
                params);
        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "DropOrderByAgent: " + res);

        if (res.equalsIgnoreCase("anyType{}"))
            return null;

        return res.trim();
    }

    /**
     * Same as the string overload, but the remote method name comes from functionOP.getOPString(),
     * so only operations listed in OrderOPEnum can be invoked.
     */
    public String OrderOP(long orderId, int agentId, OrderOPEnum functionOP) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));
        params.put("agentId", String.valueOf(agentId));

        Object result = service.getRespondData("AgentService.asmx", functionOP.getOPString(),
                params);

        if (result == null)
            return "服务器正在维护中...";

        String res = result.toString();
        if (res.equalsIgnoreCase("anyType{}"))
            res = "服务器正在维护中...";

        return res.trim();
    }

    /**
     * Each detail row must carry all ten keys read below. dsum, dprice and dnum are read with
     * getInt, so they are stored as ints in MyOrderDetailEntity.
     */
    public List<MyOrderDetailEntity> LoadMyOrderDetail(long orderid) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderid));

        Object result = service.getRespondData("AgentService.asmx", "LoadMyOrderDetail",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", orderid + "LoadMyOrderDetail: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        List<MyOrderDetailEntity> arrayList = new ArrayList<MyOrderDetailEntity>();
        JSONArray arr = new JSONArray(res);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject ob = arr.getJSONObject(i);
            MyOrderDetailEntity myorderinfobean = new MyOrderDetailEntity();
            myorderinfobean.setdId(ob.getInt("id"));
            myorderinfobean.setDcServiceitem(ob.getString("cserviceitem"));
            myorderinfobean.setcMemo(ob.getString("cmemo"));
            myorderinfobean.setcUnit(ob.getString("cunit"));
            myorderinfobean.setDinivid(ob.getInt("iinvid"));
            myorderinfobean.setdIord(ob.getInt("iorderid"));
            myorderinfobean.setdSum(ob.getInt("dsum"));
            myorderinfobean.setdPrice(ob.getInt("dprice"));
            myorderinfobean.setdNum(ob.getInt("dnum"));
            myorderinfobean.setDitemtype(ob.getInt("iitemtype"));
            arrayList.add(myorderinfobean);
        }
        return arrayList;
    }

    /**
     * Every field except agentId is passed through as the caller's string. couponlist is the
     * coupon id list text. The reply is mapped to a single DaijiahexiaoBean2 by JsonUtil.
     */
    public DaijiahexiaoBean2 FinishDesignateddrivingOrder(
            int agentId, String orderId, String totalsum,
            String sourceaddress, String destaddress, String distance, String couponlist)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("agentId", String.valueOf(agentId));
        params.put("distance", distance);
        params.put("orderId", orderId);
        params.put("totalSum", totalsum);
        params.put("addressFrom", sourceaddress);
        params.put("addressTo", destaddress);

        params.put("couponIdList", couponlist);
        Object result = service.getRespondData("AgentService.asmx", "FinishDesignateddrivingOrder",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "FinishDesignateddrivingOrder: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        DaijiahexiaoBean2 item = JsonUtil.parseJson(res, DaijiahexiaoBean2.class);
        return item;
    }

    /**
     * expId and maxPaySum are fixed at "0" and agentype at "0". The coupon list is parsed through
     * JsonUtil.
     */
    public List<DaijiahexiaoBean> LoadMyCouponListForOrder(int agentId, String cusId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", String.valueOf(agentId));
        params.put("expId", "0");
        params.put("agentype", "0");
        params.put("cusId", cusId);
        params.put("maxPaySum", "0");

        Object result = service.getRespondData("AgentService.asmx", "LoadMyCouponListForOrder",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadMyCouponListForOrder: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        List<DaijiahexiaoBean> list = JsonUtil.parseJsonList(res, DaijiahexiaoBean.class);

        return list;
    }

    /**
     * Same remote method as LoadMyCouponListForOrder. The only difference is agentype, sent as
     * "17" instead of "0".
     */
    public List<DaijiahexiaoBean> jianceyouhuiquan(int agentId, String cusId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", String.valueOf(agentId));
        params.put("expId", "0");
        params.put("agentype", "17");
        params.put("cusId", cusId);
        params.put("maxPaySum", "0");

        Object result = service.getRespondData("AgentService.asmx", "LoadMyCouponListForOrder",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadMyCouponListForOrder: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        List<DaijiahexiaoBean> list = JsonUtil.parseJsonList(res, DaijiahexiaoBean.class);

        return list;
    }

    /**
     * The reply is a list. Only its first element is returned, and an empty array yields null.
     */
    public PingjiaBean2 LoadMyOrderEvaluation(long orderId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));

        Object result = service.getRespondData("AgentService.asmx", "LoadMyOrderEvaluation",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadMyOrderEvaluation: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        PingjiaBean2 bean = null;

        List<PingjiaBean2> list = JsonUtil.parseJsonList(res, PingjiaBean2.class);
        if (list.size() > 0) {
            bean = list.get(0);
        }
        return bean;
    }

    /**
     * Returns the first element of the parsed list. A reply that parses to an empty list makes
     * get(0) throw IndexOutOfBoundsException instead of returning null.
     */
    public SaleOrderInfoEntity2 LoadMyOrderInfo2(long orderid) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderid));

        Object result = service.getRespondData("AgentService.asmx", "LoadMyOrderInfo",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadMyOrderInfo: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        List<SaleOrderInfoEntity2> list = JsonUtil.parseJsonList(res, SaleOrderInfoEntity2.class);

        SaleOrderInfoEntity2 orderinfobean = list.get(0);

        return orderinfobean;
    }

    /**
     * Calls the same LoadMyOrderDetail remote method as LoadMyOrderDetail but maps rows to
     * JianceXiangmuBean. It never returns an empty result for an empty reply.
     */
    public List<JianceXiangmuBean> LoadMyOrderDetail2(long orderid) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderid));

        Object result = service.getRespondData("AgentService.asmx", "LoadMyOrderDetail",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadMyOrderDetail: " + res);

        // 无检测项目时返回一条“车辆正常”的默认记录
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}")) {
            List<JianceXiangmuBean> list2 = new ArrayList<>();
            JianceXiangmuBean bean = new JianceXiangmuBean();
            bean.cserviceitem = "车辆正常";
            bean.cmemo = "无需维修";
            bean.csuggest = "";
            list2.add(bean);
            return list2;
        }

        List<JianceXiangmuBean> list = JsonUtil.parseJsonList(res, JianceXiangmuBean.class);

        return list;
    }

    /**
     * Only the first element of the reply array is read, and an empty array throws JSONException
     * at getJSONObject(0). The fields read with plain getString/getInt/getDouble are required. The
     * trailing has() checks make the remaining keys optional.
     */
    public SaleOrderInfoEntity LoadMyOrderInfo(long orderid) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderid));

        Object result = service.getRespondData("AgentService.asmx", "LoadMyOrderInfo",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadMyOrderInfo: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        JSONArray arr = new JSONArray(res);

        SaleOrderInfoEntity signuserbean = new SaleOrderInfoEntity();
        JSONObject ob = arr.getJSONObject(0);
        signuserbean.setOrderid(ob.getInt("iorderid"));
        signuserbean.setPayorderid(ob.getInt("ipayorderid"));
        signuserbean.setAgentid(ob.getInt("iagentid"));
        signuserbean.setCviptitle(ob.getString("cviptitle"));
        signuserbean.setCreatedate(getJsonString(ob, "ddate"));
        signuserbean.setPaydate(getJsonString(ob, "dpaydate"));
        signuserbean.setStatus(getJsonString(ob, "cstatus"));
        int opstatus = ob.getInt("iopstatus");
        signuserbean.setOpstatus(opstatus);
        signuserbean.setCstatusname(getJsonString(ob, "cstatusname"));
        signuserbean.setOrdertype(OrderTypeEnum.getOrderTypeEnum(ob.getInt("iordertype")));
        signuserbean.setTotalsum(ob.getDouble("dtotalsum"));
        signuserbean.setPaysum(ob.getDouble("dsum"));
        signuserbean.setCusname(getJsonString(ob, "ccusname"));
        signuserbean.setPerson(getJsonString(ob, "cperson"));
        signuserbean.setUsphone(getJsonString(ob, "ccusphone"));
        signuserbean.setAddress(getJsonString(ob, "caddress"));
        signuserbean.setAddress1(getJsonString(ob, "caddress1"));
        int evalflag = ob.getInt("ievalflag");
        // The status index is derived from cstatus and ievalflag, as in the list parsers, so
        // detail and list views agree on the order status.
        signuserbean.setStatusindex(GetOrderStatusIndex(signuserbean.getStatus(), evalflag));
        signuserbean.setPx(ob.getDouble("ipx"));
        signuserbean.setPy(ob.getDouble("ipy"));
        signuserbean.setCarinfo(getJsonString(ob, "ccarinfo"));
        signuserbean.setCarplate(getJsonString(ob, "ccarplate"));
        signuserbean.setCarimgfilename(getJsonString(ob, "ccarimgfilename"));
        signuserbean.setDestimatedtime(ob.getString("destimatedtime"));
        signuserbean.setCaskfor(ob.getString("caskfor"));
        signuserbean.setNewYuyueDate(ob.getString("cestimatedtime"));
        signuserbean.setCpaymemo(ob.getString("cpaymemo"));
        signuserbean.setBpayonline(ob.getString("bpayonline"));
        signuserbean.setCpartner(ob.getString("cpartner"));
        signuserbean.setcDetailmemo(ob.getString("cdetailmemo"));
        signuserbean.setCwagememo(ob.getString("cwagememo"));
        signuserbean.setCcallmemo(ob.getString("ccallmemo"));
        signuserbean.setCmemo(ob.getString("cmemo"));
        signuserbean.setCusid(ob.getInt("icusid"));
        signuserbean.setCofflinepayflag(ob.getString("cofflinepayflag"));
        if (ob.has("chistorymemo"))
            signuserbean.setChistorymemo(ob.getString("chistorymemo"));
        if (ob.has("icouponid"))
            signuserbean.setIcouponid(ob.getInt("icouponid"));
        if (ob.has("dcouponsum"))
            signuserbean.setDcouponsum(ob.getDouble("dcouponsum"));
        if (ob.has("ccouponname"))
            signuserbean.setCcouponname(ob.getString("ccouponname"));
        if (ob.has("btakepic"))
            signuserbean.setBtakepic(ob.getString("btakepic"));
        if (ob.has("bwxqrcode"))
            signuserbean.setBwxqrcode(ob.getString("bwxqrcode"));
        if (ob.has("cestimatedtime"))
            signuserbean.setCestimatedtime(ob.getString("cestimatedtime"));

        if (ob.has("daccsum"))
            signuserbean.setDaccsum(ob.getDouble("daccsum"));

        return signuserbean;
    }

    /**
     * The reply is a JSON object with errcode, errmsg and data, stored in a WxPayEntity. An empty
     * object leaves the entity with its defaults.
     */
    public WxPayEntity OrderOP_GetOrderPayURLForWeiXin(long orderId)
            throws Exception {

        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));

        Object result = service.getRespondData("AgentService.asmx", "OrderOP_GetOrderPayURLForWeiXin",
                params);

        if (result == null)
            return null;

        String res = result.toString().trim();

        Log.i("AgentWebServiceUtil", "OrderOP_GetOrderPayURLForWeiXin: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        JSONObject obj = new JSONObject(res);
        WxPayEntity item = new WxPayEntity();

        if (obj.length() > 0) {
            item.setErrcode(obj.getInt("errcode"));
            item.setErrmsg(obj.getString("errmsg"));
            item.setData(obj.getString("data"));
        }
        return item;
    }

    /**
     * state is forwarded unchanged as orderStatus, and sortBy is fixed at "0". The rows are mapped
     * to WuziguanliEntity by JsonUtil.
     */
    public List<WuziguanliEntity> LoadMyDeliveryOrderList(int agentId, String state, int pageSize, int pageIndex) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("agentId", String.valueOf(agentId));
        params.put("orderStatus", state);
        params.put("sortBy", "0");
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));

        Object result = service.getRespondData("AgentService.asmx", "LoadMyDeliveryOrderList",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadMyDeliveryOrderList: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        List<WuziguanliEntity> list = JsonUtil.parseJsonList(res, WuziguanliEntity.class);

        return list;
    }

    /**
     * Returns the parsed detail list, or null on a missing or empty reply.
     */
    public List<WuziDetailEntity> LoadDeliveryOrderDetail(String orderId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));

        Log.i("AgentWebServiceUtil", "orderId: " + orderId);

        Object result = service.getRespondData("AgentService.asmx", "LoadDeliveryOrderDetail",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadDeliveryOrderDetail: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        List<WuziDetailEntity> list = JsonUtil.parseJsonList(res, WuziDetailEntity.class);

        return list;
    }

    /**
     * The reply content is only checked for emptiness and never parsed. Any non-empty reply
     * returns "", and a missing or empty reply returns null. Callers should therefore compare
     * against null, not read the text.
     */
    public String InsertAgentOrderImage(String orderId, String imgType, String imageBase64) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));
        params.put("imgType", String.valueOf(imgType));
        params.put("imageBase64", String.valueOf(imageBase64));

        Log.i("AgentWebServiceUtil", "orderId: " + orderId);

        Object result = service.getRespondData("AgentService.asmx", "InsertAgentOrderImage",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadDeliveryOrderDetail: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        return "";
    }

    /**
     * Loads the images of one type for an order and maps the reply to WuziDetailImgEntity through
     * JsonUtil.
     */
    public List<WuziDetailImgEntity> LoadAgentOrderImage(String orderId, String imgType) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));
        params.put("imgType", String.valueOf(imgType));
        Log.i("AgentWebServiceUtil", " 999 " + orderId);
        Object result = service.getRespondData("AgentService.asmx", "LoadAgentOrderImage",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", ": " + res);
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        List<WuziDetailImgEntity> list = JsonUtil.parseJsonList(res, WuziDetailImgEntity.class);

        return list;
    }

    /**
     * Same null-or-"" signalling as InsertAgentOrderImage: null means no usable reply, and ""
     * means the server replied with something.
     */
    public String AgentOrderOP_GoodsArrived(String orderId, String agentId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));
        params.put("agentId", String.valueOf(agentId));

        Log.i("AgentWebServiceUtil", " cusIdOrderOP_GoodsArrived orderId: " + orderId);

        Object result = service.getRespondData("AgentService.asmx", "AgentOrderOP_GoodsArrived",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "cusIdOrderOP_GoodsArrived: " + res);
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        return "";
    }

    /**
     * Convenience overload. It sends opStatus -1, orderType 0 and coordinates 0,0 along with the
     * caller's status and paging.
     */
    public List<SaleOrderInfoEntity> LoadMyOrderList(int agentId, OrderStatusEnum iorderstatus, int pagerows, int currentpage)
            throws Exception {
        return LoadMyOrderList(agentId, iorderstatus, -1, 0, 0, 0, pagerows, currentpage);
    }

    /**
     * Only the exact uppercase text "NULL" is replaced by "". Variants such as "null" pass through
     * unchanged, and a missing key still throws JSONException.
     */
    public String getJsonString(JSONObject ob, String name)
            throws JSONException {
        String str = ob.getString(name);
        if (str != null && str.equals("NULL")) {
            str = "";
        }
        return str;
    }

    /**
     * The order status is sent as iorderstatus.getIndex(), so a null enum throws
     * NullPointerException before any request is made.
     */
    public List<SaleOrderInfoEntity> LoadMyOrderList(
            int agentId, OrderStatusEnum iorderstatus, int ioprstatus, int iordertype,
            double longitude, double latitude, int pageSize, int pageIndex)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("agentId", String.valueOf(agentId));
        params.put("orderStatus", String.valueOf(iorderstatus.getIndex()));
        params.put("opStatus", String.valueOf(ioprstatus));
        params.put("orderType", String.valueOf(iordertype));
        params.put("px", String.valueOf(longitude));
        params.put("py", String.valueOf(latitude));

        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));

        Object result = service.getRespondData("AgentService.asmx", "LoadMyOrderList",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadMyOrderList: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        List<SaleOrderInfoEntity> arrayList = new ArrayList<SaleOrderInfoEntity>();
        JSONArray arr = new JSONArray(res);

        for (int i = 0; i < arr.length(); i++) {
            JSONObject ob = arr.getJSONObject(i);
            SaleOrderInfoEntity signuserbean = new SaleOrderInfoEntity();
            signuserbean.setOrderid(ob.getInt("iorderid"));
            signuserbean.setPayorderid(ob.getInt("ipayorderid"));
            signuserbean.setCreatedate(getJsonString(ob, "ddate"));
            signuserbean.setStatus(getJsonString(ob, "cstatus"));
            int opstatus = ob.getInt("iopstatus");
            signuserbean.setOpstatus(opstatus);
            signuserbean.setCstatusname(getJsonString(ob, "cstatusname"));
            signuserbean.setOrdertype(OrderTypeEnum.getOrderTypeEnum(ob.getInt("iordertype")));
            signuserbean.setTotalsum(ob.getDouble("dtotalsum"));
            signuserbean.setPaysum(ob.getDouble("dsum"));
            signuserbean.setDetailmemo(getJsonString(ob, "cdetailmemo"));
            signuserbean.setCusid(ob.getInt("icusid"));
            signuserbean.setCusname(getJsonString(ob, "ccusname"));
            // Unlike the other list parsers, this one requires daccsum and imileage on every row.
            signuserbean.setDaccsum(ob.getDouble("daccsum"));
            signuserbean.setImileage(ob.getDouble("imileage"));
            signuserbean.setPerson(getJsonString(ob, "cperson"));

            signuserbean.setCarplate(getJsonString(ob, "ccarplate"));
            if (ob.has("cestimat")) {
                signuserbean.setNewYuyueDate(getJsonString(ob, "cestimat"));
            }

            signuserbean.setNewOrderDate(getJsonString(ob, "destimatedtime"));
            signuserbean.setPx(ob.getDouble("ipx"));
            signuserbean.setPy(ob.getDouble("ipy"));
            signuserbean.setCarinfo(getJsonString(ob, "ccarinfo"));
            signuserbean.setUsphone(getJsonString(ob, "ccusphone"));

            signuserbean.setAddress(getJsonString(ob, "caddress"));
            signuserbean.setAddress1(getJsonString(ob, "caddress1"));
            int evalflag = ob.getInt("ievalflag");
            signuserbean.setStatusindex(GetOrderStatusIndex(signuserbean.getStatus(), evalflag));

            signuserbean.setCaskfor(getJsonString(ob, "caskfor"));
            signuserbean.setCcallmemo(getJsonString(ob, "ccallmemo"));
            signuserbean.setCofflinepayflag(getJsonString(ob, "cofflinepayflag"));

            signuserbean.setCquickflag(ob.getString("cquickflag"));
            signuserbean.setDplantime(ob.getString("dplantime"));
            signuserbean.setCestimat(ob.getString("cestimat"));
            signuserbean.setcDetailmemo(ob.getString("cdetailmemo"));

            arrayList.add(signuserbean);
        }

        return arrayList;
    }

    /**
     * Maps the status text to an OrderStatusEnum. "待付款" gives New and "已付款" gives Pay. "已完成" gives
     * Evaluate when EvalFlag is 1 and Finish otherwise, so ("已完成", 1) yields Evaluate and ("已完成",
     * 0) yields Finish. "已关闭" and any unrecognised text give Close. A null orderstatus throws
     * NullPointerException.
     */
    public OrderStatusEnum GetOrderStatusIndex(String orderstatus, int EvalFlag) {
        OrderStatusEnum result = OrderStatusEnum.Close;

        if (orderstatus.equals("待付款")) {
            result = OrderStatusEnum.New;
        } else if (orderstatus.equals("已付款")) {
            result = OrderStatusEnum.Pay;
        } else if (orderstatus.equals("已完成")) {
            if (EvalFlag == 1) {
                result = OrderStatusEnum.Evaluate;
            } else {
                result = OrderStatusEnum.Finish;
            }
        } else if (orderstatus.equals("已关闭")) {
            result = OrderStatusEnum.Close;
        } else {
            result = OrderStatusEnum.Close;
        }

        return result;
    }


    /**
     * Fire-and-forget counterpart of StartWorking. The reply is discarded and agentId goes in as
     * an int.
     */
    public void EndWorking(int agentId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", agentId);
        service.getRespondData("AgentService.asmx", "EndWorking", params);
    }

    /**
     * Returns 0 when there is no reply. Otherwise the reply text is converted by
     * TypeConvert.ToInt.
     */
    public int GetAgentWorkStatus(int agentId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agentId", agentId);

        Object result = service.getRespondData("AgentService.asmx", "GetAgentWorkStatus", params);
        if (result == null)
            return 0;
        else
            return TypeConvert.ToInt(result.toString());
    }

    /**
     * newAgentId goes into the map as an int, while orderId is stringified. ordertype is sent
     * under the key type.
     */
    public String ChangeOrderAgent(long orderId, int newAgentId, String ordertype, String memo) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));
        params.put("newAgentId", newAgentId);

        params.put("type", ordertype);
        params.put("memo", memo);

        Object result = service.getRespondData("AgentService.asmx", "ChangeOrderAgent",
                params);

        if (result == null)
            return null;

        String res = result.toString();

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        return res.trim();
    }

    /**
     * Sends newAgentId under both the changer and newAgentId keys. Reply handling is the same as
     * the shorter overload.
     */
    public String ChangeOrderAgent(long orderId, String beginTime, int newAgentId, String ordertype, String memo) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));
        params.put("changer", newAgentId);
        params.put("newAgentId", newAgentId);
        params.put("type", ordertype);
        params.put("memo", memo);

        Object result = service.getRespondData("AgentService.asmx", "ChangeOrderAgent",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        return res.trim();
    }

    /**
     * Any non-empty reply is reported as "success" without reading its content. A missing or empty
     * reply returns null.
     */
    public String AgentOrderOP_AddMemo(long orderId, int iagentid, String cmemo) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));
        params.put("agentId", iagentid + "");
        params.put("memo", cmemo);

        Object result = service.getRespondData("AgentService.asmx", "AgentOrderOP_AddMemo",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadMyOrderOPLog: " + res);
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;

        return "success";

    }

    /**
     * opType is sent lowercase as optype. Each log row must carry cmemo, copstyle, cuserid and
     * ddate, all read as strings.
     */
    public List<OperationLogEntity> LoadMyOrderOPLog(long orderId, String opType) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("orderId", String.valueOf(orderId));
        params.put("optype", opType);

        Object result = service.getRespondData("AgentService.asmx", "LoadMyOrderOPLog",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadMyOrderOPLog: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        List<OperationLogEntity> arrayList = new ArrayList<OperationLogEntity>();
        JSONArray arr = new JSONArray(res);

        for (int i = 0; i < arr.length(); i++) {
            JSONObject ob = arr.getJSONObject(i);
            OperationLogEntity operationLog = new OperationLogEntity();
            operationLog.setCmemo(ob.getString("cmemo"));
            operationLog.setCopstyle(ob.getString("copstyle"));
            operationLog.setCuserid(ob.getString("cuserid"));
            operationLog.setDdate(ob.getString("ddate"));

            arrayList.add(operationLog);
        }

        return arrayList;

    }

    /**
     * Only showtype, agentid, estimatedtime and status are sent to the server. iorderid and
     * iagentid are read as longs, while icusid and iorderindex are kept as strings.
     */
    public List<AdmainOrderListEntity> LoadOrderListForAssign(double startPx, double startPy, double endPx, double endPy, int showType, int agentId, String estimatedTime, int status) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("showtype", String.valueOf(showType));
        params.put("agentid", String.valueOf(agentId));
        params.put("estimatedtime", String.valueOf(estimatedTime));

        params.put("status", String.valueOf(status));

        Object result = service.getRespondData("AgentService.asmx", "LoadOrderListForAssign",
                params);

        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadOrderListForAssign: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        List<AdmainOrderListEntity> arrayList = new ArrayList<AdmainOrderListEntity>();
        JSONArray arr = new JSONArray(res);

        for (int i = 0; i < arr.length(); i++) {
            JSONObject ob = arr.getJSONObject(i);
            AdmainOrderListEntity entity = new AdmainOrderListEntity();
            entity.setIorderid(ob.getLong("iorderid"));
            entity.setDdate(ob.getString("ddate"));
            entity.setIcusid(ob.getString("icusid"));
            entity.setCcusphone(ob.getString("ccusphone"));
            entity.setIagentid(ob.getLong("iagentid"));
            entity.setCdetailmemo(ob.getString("cdetailmemo"));
            entity.setCaddress(ob.getString("caddress"));

            entity.setCcarplate(ob.getString("ccarplate"));
            entity.setCcarinfo(ob.getString("ccarinfo"));
            entity.setCaskfor(ob.getString("caskfor"));
            entity.setCcallmemo(ob.getString("ccallmemo"));
            entity.setIpx(ob.getDouble("ipx"));
            entity.setIpy(ob.getDouble("ipy"));
            entity.setIorderindex(ob.getString("iorderindex"));
            entity.setCstatus(ob.getString("cstatus"));
            arrayList.add(entity);
        }

        return arrayList;
    }

    /**
     * Takes no arguments. Only ctypename is read from each element, and all other reply fields are
     * dropped.
     */
    public List<AgentChangeList> LoadChangeAgentTypeList() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();

        Object result = service.getRespondData("AgentService.asmx", "LoadChangeAgentTypeList",
                params);
        if (result == null)
            return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadChangeAgentTypeList: " + res);

        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        List<AgentChangeList> arrayList = new ArrayList<AgentChangeList>();
        JSONArray arr = new JSONArray(res);

        for (int i = 0; i < arr.length(); i++) {
            JSONObject ob = arr.getJSONObject(i);
            AgentChangeList entity = new AgentChangeList();
            entity.setCtypename(ob.getString("ctypename"));

            arrayList.add(entity);
        }

        return arrayList;
    }


    /**
     * The caller's agent id is sent as manageAgentId, and ordertype goes under the showtype key.
     * The four coordinates bound the search area. Every one of the fifteen keys read below is
     * required in each row.
     */
    public List<AdminAgentListEntity> LoadNearByAgentListForAssign(int iagentid, double startPx, double startPy, double endPx, double endPy, int ordertype) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("manageAgentId", String.valueOf(iagentid));
        params.put("startpx", String.valueOf(startPx));
        params.put("startpy", String.valueOf(startPy));
        params.put("endpx", String.valueOf(endPx));
        params.put("endpy", String.valueOf(endPy));
        params.put("showtype", String.valueOf(ordertype));

        Object result = service.getRespondData("AgentService.asmx", "LoadNearByAgentListForAssign", params);
        if (result == null) return null;

        String res = result.toString();
        Log.i("AgentWebServiceUtil", "LoadNearByAgentListForAssign: " + res);
        if (res.length() == 0 || res.equalsIgnoreCase("anyType{}"))
            return null;
        List<AdminAgentListEntity> arrayList = new ArrayList<AdminAgentListEntity>();

        JSONArray arr = new JSONArray(res);

        for (int i = 0; i < arr.length(); i++) {
            JSONObject ob = arr.getJSONObject(i);
            AdminAgentListEntity entity = new AdminAgentListEntity();

            entity.setIagentid(ob.getInt("iagentid"));
            entity.setCagentname(ob.getString("cagentname"));
            entity.setIpx(ob.getDouble("ipx"));
            entity.setIpy(ob.getDouble("ipy"));
            entity.setIservicecount(ob.getInt("iservicecount"));
            entity.setCstatus(ob.getString("cstatus"));
            entity.setCimgfilename(ob.getString("cimgfilename"));
            entity.setIworkingstatus(ob.getInt("iworkingstatus"));

            entity.setCmobile(ob.getString("cmobile"));
            entity.setCphone(ob.getString("cphone"));
            entity.setCmemo(ob.getString("cmemo"));
            entity.setIevalscore(ob.getInt("ievalscore"));
            entity.setDgoodevalrate(ob.getDouble("dgoodevalrate"));
            entity.setIindex(ob.getInt("iindex"));
            entity.setCidcard(ob.getString("cidcard"));

            arrayList.add(entity);
        }
        return arrayList;
    }
}
