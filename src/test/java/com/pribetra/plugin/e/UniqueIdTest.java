/*
 * Checks the id returned by a.a across simulated restarts, each made by newProcess clearing the
 * static cachedId. With the phone permission denied and ANDROID_ID empty, the id must be non-null
 * and must stay the same within a process and after a restart. Setting ANDROID_ID, and then
 * granting the permission with a device id, must each change what a restart returns.
 */
package com.pribetra.plugin.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UniqueIdTest {

	@Test
	public void idIsKeptAcrossProcessesAndSourcesGoInOrder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newProcess();
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		// An empty ANDROID_ID leaves that source with no value for the first calls.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		String id = a.a(app, false);
		assertNotNull(id);
		// The same call within one process must give the same id.
		assertEquals(id, a.a(app, false));
		newProcess();
		assertEquals(id, a.a(app, false));

		// ANDROID_ID comes before the kept id, the IMEI before both
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		newProcess();
		assertEquals("a1b2c3", a.a(app, false));
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		newProcess();
		assertEquals("860000000000001", a.a(app, false));
	}

	private static void newProcess() throws Exception {
		// If the field is renamed, getDeclaredField throws NoSuchFieldException and the test fails
		// instead of passing without a reset.
		Field f = a.class.getDeclaredField("cachedId");
		f.setAccessible(true);
		// The null receiver is ignored because the field is static.
		f.set(null, null);
	}
}
