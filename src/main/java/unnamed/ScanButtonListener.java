/*
 * Handles the staff scanner's two buttons by kind. Kind 0 cancels through the activity's
 * onCancelled. Kind 1 opens a number-only input dialog, and its confirm button hands the typed
 * code to returnCode, which finishes the scanner with that code as if it had been scanned.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.client.android.Intents;
import com.soldelor.lmscp.subact.StaffScanActivity;
import com.soldelor.lmscp.subui.dialog.MessageDialog;

/**
 * The staff scanner's buttons: kind 0 closes the scanner, kind 1 asks for the code by hand and
 * returns it as the scan result.
 */
public final class ScanButtonListener implements View.OnClickListener {

    private final StaffScanActivity activity;
    private final int kind;

    public ScanButtonListener(StaffScanActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.onCancelled();
            // Returns here so a cancel never also opens the input dialog.
            return;
        }
        EditText input = new EditText(activity);
        // Number input brings up the numeric keypad, so the typed code is normally digits.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new MessageDialog(activity)
                .setMessage("바코드 번호를 입력해 주세요.")
                .setView(input)
                .setPositiveButton("확인", (dialog, which) -> returnCode(input.getText().toString()))
                .setNegativeButton("취소", null)
                .show();
    }

    private void returnCode(String code) {
        // An empty entry is ignored: the scanner stays open and no result is set.
        if (!TextUtils.isEmpty(code)) {
            // The result reuses the action the scanner was started with and puts the code under
            // ZXing's scan result key, so a caller reads a typed code the same way as a scanned
            // one.
            Intent intent = new Intent(activity.getIntent().getAction());
            intent.putExtra(Intents.Scan.RESULT, code);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
