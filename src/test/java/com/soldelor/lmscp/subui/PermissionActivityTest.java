/*
 * Checks that the permission screen asks its questions one screen at a time, stores each answer as
 * an int in the app's private preferences, and finishes with an OK result after the last screen.
 * One run gives three answers: grant, then deny with the "never" box ticked, then a plain deny.
 */
package com.soldelor.lmscp.subui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.soldelor.lmscp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    @Test
    public void grantAndDenyAreStoredScreenByScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class).putExtra("permission", 0);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("com.soldelor.lmscp.preference", Context.MODE_PRIVATE);
        CheckBox never = activity.findViewById(R.id.checkBox);

        // The views are passed null, so these handlers are reached here without a click.
        activity.grant(null);
        never.setChecked(true);
        activity.deny(null);
        // Ticking the box on one screen must not carry over: it is cleared once the next screen
        // appears, so the third answer counts as a plain deny.
        assertFalse(never.isChecked());
        // After two answers the screen must still be open; only the third answer finishes it.
        assertFalse(activity.isFinishing());
        activity.deny(null);

        // Traced from the three calls: grant stored 0 for location, deny with the box ticked
        // stored 2 for camera, and plain deny stored 1 for the mike; -1 shows that a key was never
        // written.
        assertEquals(0, prefs.getInt("PERMISSION_LOCATION", -1));
        assertEquals(2, prefs.getInt("PERMISSION_CAMERA", -1));
        assertEquals(1, prefs.getInt("PERMISSION_MIKE", -1));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
