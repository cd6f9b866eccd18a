/*
 * Gives each close button a listener that finishes the given activity; index records which of the
 * six buttons it belongs to but does not change what a click does.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * 전단 화면의 닫기 버튼(위치 1~6, index 0~5) 클릭: 화면을 닫는다.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int index;

    public CloseClickListener(Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
