/*
 * Holds one sale order's data as a serializable bean: private fields, each read and written only
 * through its own getter and setter, with no checks or computed values between them. Amounts,
 * counts and coordinates are primitives that start at 0 or 0.0, so an unset value looks the same
 * as a real zero, while text, dates and the two enum fields start null. Several fields look alike
 * but are stored apart (cdetailmemo, cDetailmemo and detailmemo; cagentname and agentname; accsum
 * and daccsum), so writing one never changes another.
 */
package com.android.hfdrivingcool.bean;

import java.io.Serializable;

/**
 * Serializable lets the whole object be written to a byte stream; every field type here (String,
 * primitives, two enums) can be serialized, so any field added later must be Serializable or
 * transient, or writing fails with NotSerializableException. equals and hashCode are not
 * overridden, so two instances with the same data are still unequal.
 */
public class SaleOrderInfoEntity implements Serializable {

    /**
     * Because the UID is fixed, adding or removing fields still lets older serialized data load:
     * fields missing from the stream come back null or 0 and extra ones are dropped. Changing this
     * number or a field's type makes older data fail to load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Five String fields share one declaration but are otherwise independent; each has its own
     * getter and setter below.
     */
    private String cimgfilename, cagentname, carinfo, carplate, ccouponname;
    private String cpartner;
    private String cviptitle;
    private String ccallmemo;
    private String btakepic;
    private String bwxqrcode;
    private String bfirstdo;
    private String cdetailmemo;
    private String bonlyallowofflinepay;
    private String cofflinepayhint;
    private String ballowpay_balance;
    private String cofflinepayflag;
    /**
     * Held apart from totalsum, dissum, paysum, accsum and daccsum; the bean never adds, subtracts
     * or compares them, so any relation between these values comes only from the code that fills
     * it.
     */
    private double dcouponsum;
    private int icouponid;
    private String cquickflag;
    private double daccsum;
    // 订单套数
    private int itotalcount;
    // 新订单日期
    private String newOrderDate;
    // 新预约日期
    private String newYuyueDate;
    // 车主留言
    private String cDetailmemo;
    //创建日期
    private String createdate;
    private String carimgfilename;
    // 订单状态
    private String statusName;
    private String status;
    private int opstatus;
    private String dplantime;
    private String cestimat;
    private int iallowop;
    /**
     * Stored as double, so whole numbers read back as values like 1200.0.
     */
    private double imileage;
    private double dtotalqty;
    private String cpaymemo;
    private String bpayonline;
    // 订单ID
    private long orderid;
    // 支付订单ID
    private long payorderid;
    // 商户ID
    private int agentid;
    /**
     * A separate field from cagentname; getAgentname and getCagentname each return only their own
     * value.
     */
    private String agentname;
    // 支付日期
    private String paydate;
    //完成日期
    private String finishdate;
    private String closedate;
    private String closereason;
    // 订单类型
    private OrderTypeEnum ordertype;
    // 状态
    private OrderStatusEnum statusindex;
    private int evalflag;
    // 备注
    private String detailmemo;
    private String bespoke;
    private String ballowdrop;
    // 消费金额
    private double totalsum;
    private double dissum;
    private String cmemo;
    //实付金额
    private double paysum;
    /**
     * Distinct from daccsum; each is read and written only through its own getter and setter.
     */
    private double accsum;
    private String imagefilename;
    private int cusid;
    // 车主姓名
    private String cusname;
    // 联系人
    private String person;
    // 电话
    private String usphone;
    /**
     * px and py start at 0.0, so a position that was never set reads as 0.0, 0.0 rather than as
     * missing.
     */
    private double px;
    private double py;
    private String address;
    private String cstatusname;
    private String address1;
    // 要求到达时间
    private String destimatedtime;
    // 计划完成日期
    private String dplanfinishdate;
    private String caskfor;
    private String cestimatedtime;
    // 等待数
    private String iwaitcount;
    private String chistorymemo;
    private String cwagememo;

    /**
     * index and sord_id are plain ints with no meaning assigned in this class; both start at 0.
     */
    private int index;
    private int sord_id;

    public void setItotalcount(int itotalcount) {
        this.itotalcount = itotalcount;
    }

    public int getItotalcount() {
        return itotalcount;
    }

    public void setCimgfilename(String cimgfilename) {
        this.cimgfilename = cimgfilename;
    }

    public String getCimgfilename() {
        return cimgfilename;
    }

    public void setCagentname(String cagentname) {
        this.cagentname = cagentname;
    }

    public void setBfirstdo(String bfirstdo) {
        this.bfirstdo = bfirstdo;
    }

    public String getBfirstdo() {
        return bfirstdo;
    }

    public String getCagentname() {
        return cagentname;
    }

    public void setBtakepic(String btakepic) {
        this.btakepic = btakepic;
    }

    public String getBtakepic() {
        return btakepic;
    }

    public void setBwxqrcode(String bwxqrcode) {
        this.bwxqrcode = bwxqrcode;
    }

    public String getBwxqrcode() {
        return bwxqrcode;
    }

    public String getNewYuyueDate() {
        return newYuyueDate;
    }

    public void setNewYuyueDate(String newYuyueDate) {
        this.newYuyueDate = newYuyueDate;
    }

    public String getNewOrderDate() {
        return newOrderDate;
    }

    public void setNewOrderDate(String newOrderDate) {
        this.newOrderDate = newOrderDate;
    }

    /**
     * The lowercase c after get marks this as the accessor for cDetailmemo; it never returns what
     * setCdetailmemo or setDetailmemo stored.
     */
    public String getcDetailmemo() {
        return cDetailmemo;
    }

    public void setcDetailmemo(String cDetailmemo) {
        this.cDetailmemo = cDetailmemo;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSord_id() {
        return sord_id;
    }

    public void setSord_id(int sord_id) {
        this.sord_id = sord_id;
    }

    public String getBespoke() {
        return bespoke;
    }

    public void setBespoke(String bespoke) {
        this.bespoke = bespoke;
    }

    public String getBallowdrop() {
        return ballowdrop;
    }

    public void setBallowdrop(String ballowdrop) {
        this.ballowdrop = ballowdrop;
    }

    public long getOrderid() {
        return orderid;
    }

    public void setOrderid(long orderid) {
        this.orderid = orderid;
    }

    public long getPayorderid() {
        return payorderid;
    }

    public void setPayorderid(long payorderid) {
        this.payorderid = payorderid;
    }

    public int getAgentid() {
        return agentid;
    }

    public void setAgentid(int agentid) {
        this.agentid = agentid;
    }

    public String getAgentname() {
        return agentname;
    }

    public void setAgentname(String agentname) {
        this.agentname = agentname;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getFinishdate() {
        return finishdate;
    }

    public void setFinishdate(String finishdate) {
        this.finishdate = finishdate;
    }

    public String getClosedate() {
        return closedate;
    }

    public void setClosedate(String closedate) {
        this.closedate = closedate;
    }

    public String getClosereason() {
        return closereason;
    }

    public void setClosereason(String closereason) {
        this.closereason = closereason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOpstatus() {
        return opstatus;
    }

    public void setOpstatus(int opstatus) {
        this.opstatus = opstatus;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Returns null if setOrdertype was never called; a switch on that null result throws
     * NullPointerException.
     */
    public OrderTypeEnum getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(OrderTypeEnum ordertype) {
        this.ordertype = ordertype;
    }

    public OrderStatusEnum getStatusindex() {
        return statusindex;
    }

    public void setStatusindex(OrderStatusEnum statusindex) {
        this.statusindex = statusindex;
    }

    /**
     * A third memo field, separate from both cdetailmemo and cDetailmemo.
     */
    public String getDetailmemo() {
        return detailmemo;
    }

    public void setDetailmemo(String detailmemo) {
        this.detailmemo = detailmemo;
    }

    public double getTotalsum() {
        return totalsum;
    }

    public void setTotalsum(double totalsum) {
        this.totalsum = totalsum;
    }

    public double getDissum() {
        return dissum;
    }

    public void setDissum(double dissum) {
        this.dissum = dissum;
    }

    public double getPaysum() {
        return paysum;
    }

    public void setPaysum(double paysum) {
        this.paysum = paysum;
    }

    public double getAccsum() {
        return accsum;
    }

    public void setAccsum(double accsum) {
        this.accsum = accsum;
    }

    public String getImagefilename() {
        return imagefilename;
    }

    public void setImagefilename(String imagefilename) {
        this.imagefilename = imagefilename;
    }

    public int getCusid() {
        return cusid;
    }

    public void setCusid(int cusid) {
        this.cusid = cusid;
    }

    public String getCusname() {
        return cusname;
    }

    public void setCusname(String cusname) {
        this.cusname = cusname;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getUsphone() {
        return usphone;
    }

    public void setUsphone(String usphone) {
        this.usphone = usphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getEvalflag() {
        return evalflag;
    }

    public void setEvalflag(int evalflag) {
        this.evalflag = evalflag;
    }

    public double getPx() {
        return px;
    }

    public void setPx(double px) {
        this.px = px;
    }

    public double getPy() {
        return py;
    }

    public void setPy(double py) {
        this.py = py;
    }

    public String getCstatusname() {
        return cstatusname;
    }

    public void setCstatusname(String cstatusname) {
        this.cstatusname = cstatusname;
    }

    public String getCarinfo() {
        return carinfo;
    }

    public void setCarinfo(String carinfo) {
        this.carinfo = carinfo;
    }

    public String getCarplate() {
        return carplate;
    }

    public void setCarplate(String carplate) {
        this.carplate = carplate;
    }

    public String getCarimgfilename() {
        return carimgfilename;
    }

    public void setCarimgfilename(String carimgfilename) {
        this.carimgfilename = carimgfilename;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getDestimatedtime() {
        return destimatedtime;
    }

    public void setDestimatedtime(String destimatedtime) {
        this.destimatedtime = destimatedtime;
    }

    public String getDplanfinishdate() {
        return dplanfinishdate;
    }

    public void setDplanfinishdate(String dplanfinishdate) {
        this.dplanfinishdate = dplanfinishdate;
    }

    public String getCaskfor() {
        return caskfor;
    }

    public void setCaskfor(String caskfor) {
        this.caskfor = caskfor;
    }

    public int getIallowop() {
        return iallowop;
    }

    public void setIallowop(int iallowop) {
        this.iallowop = iallowop;
    }

    public String getCmemo() {
        return cmemo;
    }

    public void setCmemo(String cmemo) {
        this.cmemo = cmemo;
    }

    public String getBpayonline() {
        return bpayonline;
    }

    public void setBpayonline(String bpayonline) {
        this.bpayonline = bpayonline;
    }

    public String getCpaymemo() {
        return cpaymemo;
    }

    public void setCpaymemo(String cpaymemo) {
        this.cpaymemo = cpaymemo;
    }

    public double getDtotalqty() {
        return dtotalqty;
    }

    public void setDtotalqty(double dtotalqty) {
        this.dtotalqty = dtotalqty;
    }

    public String getCpartner() {
        return cpartner;
    }

    public void setCpartner(String cpartner) {
        this.cpartner = cpartner;
    }

    public String getCestimatedtime() {
        return cestimatedtime;
    }

    public void setCestimatedtime(String cestimatedtime) {
        this.cestimatedtime = cestimatedtime;
    }

    public String getChistorymemo() {
        return chistorymemo;
    }

    public void setChistorymemo(String chistorymemo) {
        this.chistorymemo = chistorymemo;
    }

    public String getIwaitcount() {
        return iwaitcount;
    }

    public void setIwaitcount(String iwaitcount) {
        this.iwaitcount = iwaitcount;
    }

    public String getCwagememo() {
        return cwagememo;
    }

    public void setCwagememo(String cwagememo) {
        this.cwagememo = cwagememo;
    }

    /**
     * Reads cdetailmemo only; a value set with setcDetailmemo is not visible here.
     */
    public String getCdetailmemo() {
        return cdetailmemo;
    }

    public void setCdetailmemo(String cdetailmemo) {
        this.cdetailmemo = cdetailmemo;
    }

    public String getBonlyallowofflinepay() {
        return bonlyallowofflinepay;
    }

    public void setBonlyallowofflinepay(String bonlyallowofflinepay) {
        this.bonlyallowofflinepay = bonlyallowofflinepay;
    }

    public String getCofflinepayhint() {
        return cofflinepayhint;
    }

    public void setCofflinepayhint(String cofflinepayhint) {
        this.cofflinepayhint = cofflinepayhint;
    }

    public String getBallowpay_balance() {
        return ballowpay_balance;
    }

    public void setBallowpay_balance(String ballowpay_balance) {
        this.ballowpay_balance = ballowpay_balance;
    }

    public String getDplantime() {
        return dplantime;
    }

    public void setDplantime(String dplantime) {
        this.dplantime = dplantime;
    }

    public String getCviptitle() {
        return cviptitle;
    }

    public void setCviptitle(String cviptitle) {
        this.cviptitle = cviptitle;
    }

    public String getCcallmemo() {
        return ccallmemo;
    }

    public void setCcallmemo(String ccallmemo) {
        this.ccallmemo = ccallmemo;
    }

    public String getCofflinepayflag() {
        return cofflinepayflag;
    }

    public void setCofflinepayflag(String cofflinepayflag) {
        this.cofflinepayflag = cofflinepayflag;
    }

    public String getCcouponname() {
        return ccouponname;
    }

    public void setCcouponname(String ccouponname) {
        this.ccouponname = ccouponname;
    }

    public double getDcouponsum() {
        return dcouponsum;
    }

    public void setDcouponsum(double dcouponsum) {
        this.dcouponsum = dcouponsum;
    }

    public int getIcouponid() {
        return icouponid;
    }

    public void setIcouponid(int icouponid) {
        this.icouponid = icouponid;
    }

    public String getCquickflag() {
        return cquickflag;
    }

    public void setCquickflag(String cquickflag) {
        this.cquickflag = cquickflag;
    }

    public double getDaccsum() {
        return daccsum;
    }

    public void setDaccsum(double daccsum) {
        this.daccsum = daccsum;
    }

    public void setImileage(double imileage) {
        this.imileage = imileage;
    }

    public double getImileage() {
        return imileage;
    }

    public String getCestimat() {
        return cestimat;
    }

    public void setCestimat(String cestimat) {
        this.cestimat = cestimat;
    }

    /**
     * Being static, bean introspection does not treat it as a property; it always returns the
     * constant 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
