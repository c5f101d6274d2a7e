package com.android.hfdrivingcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.hfdrivingcool.bean.OrderStatusEnum;
import com.android.hfdrivingcool.bean.PayDetailEntity;
import com.android.hfdrivingcool.bean.PayTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.net.TypeConvert;
import com.android.hfdrivingcool.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The net layer against the stand-in web service, and the rules it reads replies with. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void anAcceptAndAPaymentTravelEndToEnd() throws Exception {
		AgentWebServiceUtil agent = new AgentWebServiceUtil();
		assertEquals("", agent.OrderOP_Accept(11301, TestSupport.AGENT));
		SaleOrderInfoEntity order = agent.LoadMyOrderInfo(11301);
		assertEquals(1, order.getOpstatus());
		assertFalse(agent.LoadMyOrderOPLog(11301, "").isEmpty());

		CarCoolWebServiceUtil carCool = new CarCoolWebServiceUtil();
		PayDetailEntity cash = new PayDetailEntity();
		cash.setPaytype(PayTypeEnum.values()[0]);
		cash.setSerialid("0");
		cash.setSum(30.0);
		long payOrderId = agent.LoadMyOrderInfo(10601).getPayorderid();
		assertEquals("", carCool.InsertPayDetail(payOrderId, Collections.singletonList(cash)));
		assertEquals("", carCool.PayFor(payOrderId, true));
		assertEquals(OrderStatusEnum.Finish, agent.LoadMyOrderInfo(10601).getStatusindex());
		assertNotNull(carCool.LoadPayDetail(String.valueOf(payOrderId)));
	}

	@Test
	public void repliesAreReadByTheirRules() {
		AgentWebServiceUtil agent = new AgentWebServiceUtil();
		assertEquals(OrderStatusEnum.New, agent.GetOrderStatusIndex("待付款", 0));
		assertEquals(OrderStatusEnum.Evaluate, agent.GetOrderStatusIndex("已完成", 1));
		assertEquals(OrderStatusEnum.Finish, agent.GetOrderStatusIndex("已完成", 0));
		assertEquals(OrderStatusEnum.Close, agent.GetOrderStatusIndex("服务中", 0));
		assertEquals(12, TypeConvert.ToInt("12"));
		assertEquals(0, TypeConvert.ToInt("anyType{}"));
		assertTrue(TypeConvert.toBool("-1"));
		assertFalse(TypeConvert.toBool("0"));
	}
}
