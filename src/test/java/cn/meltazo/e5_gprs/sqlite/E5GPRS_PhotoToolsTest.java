/*
 * Checks the photo table's fixed set of 15 slots, numbered "0" to "14". An update changes only the
 * slot it names. A slot number outside the set gives an object with a null number rather than
 * null. Deleting everything clears the names and photos but keeps all 15 slots.
 */
package cn.meltazo.e5_gprs.sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.meltazo.e5_gprs.util.E5GPRS_CG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class E5GPRS_PhotoToolsTest {

	@Test
	public void fifteenSlotsUpdatedAndClearedInPlace() {
		E5GPRS_CG.context = RuntimeEnvironment.getApplication();
		// getInitPic needs E5GPRS_CG.context set first, and it creates the slots the rest of the
		// test reads.
		E5GPRS_PhotoTools.getInitPic();
		assertEquals(15, E5GPRS_PhotoTools.getAllPic().size());
		assertEquals("14", E5GPRS_PhotoTools.getAllPic().get(14).getNum());

		E5GPRS_HeadPhoto p = E5GPRS_PhotoTools.getPic("3");
		p.setName("Lamp");
		p.setPhoto(new byte[]{1, 2, 3});
		E5GPRS_PhotoTools.getUpdate(p);
		assertEquals("Lamp", E5GPRS_PhotoTools.getPic("3").getName());
		assertArrayEquals(new byte[]{1, 2, 3}, E5GPRS_PhotoTools.getPic("3").getPhoto());
		assertNull(E5GPRS_PhotoTools.getPic("4").getName());
		// Slot "15" is one past the last slot, so getPic returns an empty object; callers must
		// check getNum, not the object, for null.
		assertNull("no slot 15", E5GPRS_PhotoTools.getPic("15").getNum());

		// Empties every slot in place, so later getPic calls still find each number.
		E5GPRS_PhotoTools.getDeleteAll();
		assertEquals("the slots stay", 15, E5GPRS_PhotoTools.getAllPic().size());
		assertNull(E5GPRS_PhotoTools.getPic("3").getName());
		assertNull(E5GPRS_PhotoTools.getPic("3").getPhoto());
	}
}
