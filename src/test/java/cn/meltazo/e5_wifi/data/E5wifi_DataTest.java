/*
 * Checks that E5wifi_SendData builds the exact frames expected for fixed inputs, and that
 * E5wifi_AcceptData reads success flags, exception texts, timings and child states from replies
 * built in the test. Each test builds its own frames from the shared ID, MAC and HEAD constants.
 * Expected exception texts are read through the same E5GPRS_CG.context that the second test
 * assigns before parsing.
 */
package cn.meltazo.e5_wifi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_CGF;
import cn.meltazo.e5_wifi.R;
import cn.meltazo.e5_wifi.entity.E5wifi_ChildData;
import cn.meltazo.e5_wifi.entity.E5wifi_NextTimingSwitch;
import cn.meltazo.e5_wifi.entity.E5wifi_ObjResult;
import cn.meltazo.e5_wifi.entity.E5wifi_Timing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The E5 frames the app sends, against frames worked out by hand, and what it reads from replies. */
@RunWith(RobolectricTestRunner.class)
public class E5wifi_DataTest {
	/**
	 * Both values are twelve characters, so HEAD below is 29 characters: "$SV00", then the ID,
	 * then the MAC.
	 */
	static final String ID = "P12171230451", MAC = "ACCF23A1B2C3";
	/**
	 * Prefix for replies that carry the device ID and MAC, used by the switch, child, timing and
	 * next-timing replies.
	 */
	static final String HEAD = "$SV00" + ID + MAC;

	@Test
	public void framesCarryLengthChecksumAndTail() {
		// Whole frames are compared as literals, so any change to the length field, checksum or
		// "&\r\n" tail fails here.
		assertEquals("$0700000112P12171230451001ARD22&\r\n", E5wifi_SendData.getLogin(ID));
		assertEquals("$070000030CP1217123045136&\r\n", E5wifi_SendData.getIdIsTrue(ID));
		assertEquals("@0700P12171230451ACCF23A1B2C302100003#1#65&\r\n", E5wifi_SendData.getSwitch(ID, MAC, "1"));
		assertEquals("@070cP12171230451ACCF23A1B2C302130003#1#35&\r\n", E5wifi_SendData.getChildDevice(ID, MAC, "0c", "1"));
		E5wifi_Timing t = new E5wifi_Timing();
		t.setNum("2");
		t.setOnoff("1");
		t.setRepeat("1111100");
		t.setTime("0730");
		t.setStateOnoff("N");
		// The timing fields follow the MAC block, '#'-separated in the order num, onoff, repeat,
		// time, state, and close with '*' before the checksum.
		assertEquals("@0700P12171230451ACCF23A1B2C302140014#2#1#1111100#0730#N*27&\r\n", E5wifi_SendData.getTimingOne(ID, MAC, t));
		String add = E5wifi_SendData.getAddDevice(ID, MAC);
		assertEquals("$0700000418P12171230451ACCF23A1B2C33D&\r\n", add);
		// trim() drops the trailing "\r\n" before isHe checks the frame.
		assertTrue("the check takes the frame's own checksum, hex letter included", E5GPRS_CGF.isHe(add.trim()));
	}

	@Test
	public void successCodesAndTheExceptionFrame() {
		E5GPRS_CG.context = RuntimeEnvironment.getApplication();
		// These replies differ only in the two characters before "AB&". Login accepts 00 and
		// refuses 01, while the ID check accepts 10 and refuses 00.
		assertTrue(E5wifi_AcceptData.getLogin("$SV0000010200AB&"));
		assertFalse(E5wifi_AcceptData.getLogin("$SV0000010201AB&"));
		assertTrue("the ID check answers 10", E5wifi_AcceptData.getIdIsTrue("$SV0000030210AB&"));
		assertFalse(E5wifi_AcceptData.getIdIsTrue("$SV0000030200AB&"));
		assertTrue(E5wifi_AcceptData.getAddDevice("$SV0000040200AB&"));
		assertFalse(E5wifi_AcceptData.getDeleteDevice("$SV0000050201AB&"));
		// Switch and child replies are read after the HEAD prefix, unlike the "$SV0000" replies
		// above.
		assertTrue(E5wifi_AcceptData.getSwitch(HEAD + "0210000200AB&"));
		assertFalse(E5wifi_AcceptData.getChildDevice(HEAD + "0213000201AB&"));

		E5wifi_ObjResult r = new E5wifi_ObjResult();
		// A success reply is not reported as an exception frame.
		assertFalse(E5wifi_AcceptData.getException("$SV0000010200AB&", r));
		// Each row pairs a reply code with the resource name, and that name doubles as the
		// assertion message.
		String[][] codes = {{"21", "shebeibuzaixian"}, {"22", "shebeiweiyuappguanlian"}, {"99", "weizhicuowu"}};
		int[] texts = {R.string.shebeibuzaixian, R.string.shebeiweiyuappguanlian, R.string.weizhicuowu};
		for (int i = 0; i < 3; i++) {
			// Each frame is "$SV00000702" plus the code plus "AB&". r is reused, so each pass
			// checks the text the latest call set.
			assertTrue(E5wifi_AcceptData.getException("$SV00000702" + codes[i][0] + "AB&", r));
			assertEquals(codes[i][1], E5GPRS_CG.context.getString(texts[i]), r.getResult());
		}
	}

	@Test
	public void nextTimingSixTimingsAndFifteenChildren() {
		E5wifi_NextTimingSwitch next = new E5wifi_NextTimingSwitch();
		// The '#' fields after "02240018" land, in order, in onoff, nextNum, nextTimingOnoff,
		// nextWeek, nextTime, nextStateOnoff and nextZhouji.
		E5wifi_AcceptData.getNextStateTiming(HEAD + "02240018#1#2#1#1111100#0730#F#3#AB&\r\n", next);
		assertEquals("1", next.getOnoff());
		assertEquals("2", next.getNextNum());
		assertEquals("1", next.getNextTimingOnoff());
		assertEquals("1111100", next.getNextWeek());
		assertEquals("0730", next.getNextTime());
		assertEquals("F", next.getNextStateOnoff());
		assertEquals("3", next.getNextZhouji());

		StringBuilder six = new StringBuilder();
		// Worked example: i = 5 appends "#5#1#0000011#2505#F*", which is exactly what the asserts
		// on timings.get(4) expect.
		for (int i = 1; i <= 6; i++) six.append("#" + i + "#" + (i % 2) + "#000001" + (i % 2) + "#2" + i + "05#" + (i < 4 ? "N" : "F") + "*");
		List<E5wifi_Timing> timings = new ArrayList<E5wifi_Timing>();
		E5wifi_AcceptData.getTimingSelectData(HEAD + "02210054" + six + "AB&\r\n", timings);
		assertEquals(6, timings.size());
		E5wifi_Timing fifth = timings.get(4);
		assertEquals("5", fifth.getNum());
		assertEquals("1", fifth.getOnoff());
		assertEquals("0000011", fifth.getRepeat());
		assertEquals("2505", fifth.getTime());
		assertEquals("F", fifth.getStateOnoff());

		List<E5wifi_ChildData> children = new ArrayList<E5wifi_ChildData>();
		children.add(new E5wifi_ChildData());
		// The body is "00#15#", then fourteen "10" pairs and a final "01". Each pair gives one
		// child's online flag, then its on/off flag, so child 0 reads 1/0 and child 14 reads 0/1.
		E5wifi_AcceptData.getChildSelectData(HEAD + "0222002400#15#" + "10".repeat(14) + "01#AB&\r\n", children);
		// The list held one entry before the call and holds exactly 15 after it.
		assertEquals("the list is refilled", 15, children.size());
		assertEquals("1", children.get(0).getOnLine());
		assertEquals("0", children.get(0).getOnoff());
		assertEquals("0", children.get(14).getOnLine());
		assertEquals("1", children.get(14).getOnoff());
	}
}
