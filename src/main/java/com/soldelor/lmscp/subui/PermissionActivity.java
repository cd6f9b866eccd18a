/*
 * Shows one explanation screen for each permission kind named by the "permission" extra and asks
 * the user to grant or deny it. onCreate fills a FIFO queue of type codes, and showNextPermission
 * pops one entry and shows its screen. The public grant and deny handlers record the answer in
 * WidgetPrefs before advancing to the next entry. Once the queue is empty the activity finishes
 * with RESULT_OK. Back is ignored, so the only way through is to answer each screen.
 */
package com.soldelor.lmscp.subui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import unnamed.BaseActivity;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.WidgetPrefs;

import java.util.ArrayList;

public class PermissionActivity extends BaseActivity {
	/**
	 * Screen type codes 0 to 3; storage uses STATE_EXTERNAL_STORAGE_PERMISSION (4) in the same
	 * queue, so these codes must stay distinct from 4.
	 */
	private final int locationPermissionType = 0;
	private final int cameraPermissionType = 1;
	private final int mikePermissionType = 2;
	private final int phoneCallPermissionType = 3;
	/**
	 * Starts at 0, the location type, until showNextPermission sets it.
	 */
	int currentPermission = 0;
	/**
	 * Handled front first, so the insertion order in onCreate is the order of the screens.
	 */
	ArrayList<Integer> pendingPermissions = new ArrayList<>();

	/**
	 * Request codes a caller puts in the "permission" extra; they are separate from the screen
	 * type codes above.
	 */
	public static final int REQUEST_LOCATION_CAMERA_PERMISSION = 0;
	public static final int REQUEST_LOCATION_PERMISSION = 1;
	public static final int REQUEST_CAMERA_PERMISSION = 2;
	public static final int REQUEST_MIKE_PERMISSION = 3;
	public static final int REQUEST_EXTERNAL_STORAGE_PERMISSION = 5;
	public static final int REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION = 6;
	public static final int REQUEST_CALL_PHONE = 7;
	
	public static final int STATE_EXTERNAL_STORAGE_PERMISSION = 4;
	public static final int PERMISSION_POPUP = 999;

	/**
	 * The body is left empty so that back cannot skip a screen.
	 */
	@Override
	public void onBackPressed() {
		/** DO NOTHING **/
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);

		Intent intent = getIntent();
		// A missing extra reads as 0, which queues location, camera and mike.
		int permissionId = intent.getIntExtra("permission", 0);

		if (permissionId == REQUEST_LOCATION_CAMERA_PERMISSION) { // location, camera, mike
			pendingPermissions.add(locationPermissionType);
			pendingPermissions.add(cameraPermissionType);
			pendingPermissions.add(mikePermissionType);
		} else if (permissionId == REQUEST_LOCATION_PERMISSION) {
			pendingPermissions.add(locationPermissionType);
		} else if (permissionId == REQUEST_CAMERA_PERMISSION) {
			pendingPermissions.add(cameraPermissionType);
		} else if (permissionId == REQUEST_MIKE_PERMISSION) {
			pendingPermissions.add(mikePermissionType);
		} else if (permissionId == REQUEST_EXTERNAL_STORAGE_PERMISSION) {
			pendingPermissions.add(STATE_EXTERNAL_STORAGE_PERMISSION);
		} else if (permissionId == REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION) {
			pendingPermissions.add(cameraPermissionType);
			pendingPermissions.add(STATE_EXTERNAL_STORAGE_PERMISSION);
		}
		
		// 전화통화 권한
		if (permissionId == REQUEST_CALL_PHONE) {
			pendingPermissions.add(phoneCallPermissionType);
		}

		showNextPermission();
	}

	/**
	 * Each show method sets the shared text, icon and page label; Html.fromHtml renders markup
	 * held in the string resource.
	 */
	private void showPhoneCallPermission() {
		currentPermission = phoneCallPermissionType;
		((TextView) findViewById(R.id.contents)).setText(Html.fromHtml(getString(R.string.callphone_permission)));
		((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.ic_call_black_24dp);
		((TextView) findViewById(R.id.page)).setText("");
	}
	
	private void showCameraPermission() {
		currentPermission = cameraPermissionType;
		((TextView) findViewById(R.id.contents)).setText(Html.fromHtml(getString(R.string.camera_permission)));
		((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.ic_local_see_black_24dp);
		((TextView) findViewById(R.id.page)).setText("");
	}

	private void showStoragePermission() {
		currentPermission = STATE_EXTERNAL_STORAGE_PERMISSION;
		((TextView) findViewById(R.id.contents)).setText(Html.fromHtml(getString(R.string.storage_permission)));
		((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.ic_folder);
		((TextView) findViewById(R.id.page)).setText("");
	}
	
	private void showLocationPermission() {
		currentPermission = locationPermissionType;
		((TextView) findViewById(R.id.contents)).setText(Html.fromHtml(getString(R.string.location_permission)));
		((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.ic_location_on_black_24dp);
		((TextView) findViewById(R.id.page)).setText("");
	}
	
	private void showMikePermission() {
		currentPermission = mikePermissionType;
		((TextView) findViewById(R.id.contents)).setText(Html.fromHtml(getString(R.string.mike_permission)));
		((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.ic_mic_black_24dp);
		((TextView) findViewById(R.id.page)).setText("");
	}
	
	/**
	 * For REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION, the first call shows camera, the second
	 * shows storage, and the third finds the queue empty and finishes.
	 */
	private void showNextPermission() {
		if (pendingPermissions.size() > 0) {
			currentPermission = pendingPermissions.get(0);
			pendingPermissions.remove(0);

			// A type code with no branch would leave the previous screen in place.
			if (currentPermission == locationPermissionType) {
				showLocationPermission();
			} else if (currentPermission == cameraPermissionType) {
				showCameraPermission();
			} else if (currentPermission == mikePermissionType) {
				showMikePermission();
			} else if(currentPermission == STATE_EXTERNAL_STORAGE_PERMISSION) {
				showStoragePermission();
			} else if(currentPermission == phoneCallPermissionType) {
				showPhoneCallPermission();
			}
		} else {
			// RESULT_OK is returned whatever the answers were; callers read the stored values in
			// WidgetPrefs.
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * A plain deny stores 1; deny with the checkbox ticked stores 2 and unticks the box so the
	 * next screen starts clear.
	 */
	public void deny(View view) {
		int permissionValue = 1;
		if (((CheckBox) findViewById(R.id.checkBox)).isChecked()) {
			((CheckBox) findViewById(R.id.checkBox)).setChecked(false);
			permissionValue = 2;
		}
		if (currentPermission == locationPermissionType) {
			WidgetPrefs.putLocationPermission(getApplicationContext(), permissionValue);
		} else if (currentPermission == cameraPermissionType) {
			WidgetPrefs.putCameraPermission(getApplicationContext(), permissionValue);
		} else if (currentPermission == mikePermissionType) {
			WidgetPrefs.putMikePermission(getApplicationContext(), permissionValue);
		} else if (currentPermission == STATE_EXTERNAL_STORAGE_PERMISSION) {
			WidgetPrefs.putExternalStoragePermission(getApplicationContext(), permissionValue);
		} else if (currentPermission == phoneCallPermissionType) {
			WidgetPrefs.putPhoneCallPermission(getApplicationContext(), permissionValue);
		}
		showNextPermission();
	}

	/**
	 * Grant stores 0 for the current type and unticks the checkbox so the tick does not carry over
	 * to the next screen.
	 */
	public void grant(View view) {
		// prevent permission deny status
		if (((CheckBox) findViewById(R.id.checkBox)).isChecked()) {
			((CheckBox) findViewById(R.id.checkBox)).setChecked(false);
		}
		if (currentPermission == locationPermissionType) {
			WidgetPrefs.putLocationPermission(getApplicationContext(), 0);
		} else if (currentPermission == cameraPermissionType) {
			WidgetPrefs.putCameraPermission(getApplicationContext(), 0);
		} else if (currentPermission == mikePermissionType) {
			WidgetPrefs.putMikePermission(getApplicationContext(), 0);
		} else if (currentPermission == STATE_EXTERNAL_STORAGE_PERMISSION) {
			WidgetPrefs.putExternalStoragePermission(getApplicationContext(), 0);
		} else if (currentPermission == phoneCallPermissionType) {
			WidgetPrefs.putPhoneCallPermission(getApplicationContext(), 0);
		}
		showNextPermission();
	}
}
