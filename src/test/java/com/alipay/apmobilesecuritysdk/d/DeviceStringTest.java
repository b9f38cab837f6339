/*
 * Checks the string returned by d.b under Robolectric. It reads the string as '&'-separated
 * key=value pairs and requires the keys in sorted order, a set of expected keys including the one
 * passed in, no AC3 key, and AA1 equal to the package name. A second call with a different map
 * must return the identical string until d.a is called again, after which the new entry appears.
 */
package com.alipay.apmobilesecuritysdk.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceStringTest {

	@Test
	public void joinsSortedKeysWithoutAc3AndCachesUntilCleared() {
		Context ctx = RuntimeEnvironment.getApplication();
		d.a();
		String s = d.b(ctx, Map.of("XX", "1"));
		List<String> keys = new ArrayList<String>();
		for (String pair : s.split("&")) {
			// The key is the text before the first '='; a pair without '=' makes substring(0, -1)
			// throw.
			keys.add(pair.substring(0, pair.indexOf('=')));
		}
		List<String> sorted = new ArrayList<String>(keys);
		Collections.sort(sorted);
		// Comparing with a sorted copy checks the order; natural String order puts "AD12" before
		// "AD3", because '1' sorts before '3'.
		assertEquals(sorted, keys);
		assertTrue(keys.containsAll(Arrays.asList("AA1", "AB1", "AC1", "AD1", "AD3", "AD12", "AD17", "AD20", "XX")));
		assertFalse(keys.contains("AC3"));
		assertTrue(s.contains("AA1=" + ctx.getPackageName()));

		// The second call passes YY yet must equal the first string.
		assertEquals(s, d.b(ctx, Map.of("YY", "2")));
		d.a();
		assertTrue(d.b(ctx, Map.of("YY", "2")).contains("YY=2"));
	}
}
