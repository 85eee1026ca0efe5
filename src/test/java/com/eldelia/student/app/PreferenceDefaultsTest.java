/*
 * Checks the values that SPM and KeyValue return for keys never written. The four switches read 1,
 * other int keys read 0, and string keys read an empty string. AppTestCase clears both helpers'
 * cached preferences and the app directory before each run, so no earlier test's writes leak in.
 */
package com.eldelia.student.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.eldelia.student.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PreferenceDefaultsTest extends AppTestCase {

	@Test
	public void unsetSwitchesAreOnOtherKeysOffOrEmpty() {
		Context c = RuntimeEnvironment.getApplication();
		for (String key : new String[] { SPM.Key_Voice, SPM.Key_Vibration, SPM.Key_Night, SPM.Key_OnService }) {
			assertEquals(key, 1, SPM.getIntValue(c, key));
		}
		assertEquals(0, SPM.getIntValue(c, SPM.Key_WhoCanSee));
		assertEquals("", SPM.getStringValue(c, SPM.Key_UserName));
		for (String key : new String[] { KeyValue.Key_Voice, KeyValue.Key_Vibration, KeyValue.Key_Night,
				KeyValue.Key_Service }) {
			assertEquals(key, 1, KeyValue.getIntValue(c, key));
		}
		// Key_UserName is read as an int here, and an unset key gives 0.
		assertEquals(0, KeyValue.getIntValue(c, KeyValue.Key_UserName));
		assertEquals("", KeyValue.getStringValue(c, KeyValue.Key_Password));
	}
}
