package com.ralvitor.lb;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lb.sdk.LBSDK;
import com.lb.sdk.plugin.LBPay;
import com.privoto.def.sdk.code.LBAppService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void startReadsConfigAndBuildsDefaultPlugins() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("101", LBSDK.getInstance().getSDKParams().getString("gameID"));
		assertTrue(LBPay.getInstance().isSupport("pay"));
		assertEquals("1001", LBAppService.appid);
		assertEquals("101", LBAppService.gameid);
		assertEquals("1000", LBAppService.agentid);
	}
}
