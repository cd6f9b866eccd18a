package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.velsavio.ldcc.wave.wave.WaveDialogActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;

/**
 * Reports to the push server that the wave popup was opened (ApiTask mode 2). data is the popup's
 * "data" extra: title, image URL, doc_id, cmp_nm, create_at and agent_id. The go button starts it.
 */
public final class WorkerThread extends Thread {
    public final WaveDialogActivity activity;
    public final ArrayList<String> data;

    public WorkerThread(WaveDialogActivity activity, ArrayList<String> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        ApiTask task = new ApiTask(2);
        task.deviceStore = WaveInfoStore.getInstance(activity.getApplicationContext()).getDeviceStore();
        // Uses the shared WaveApp format for the opened time.
        String openedAt = WaveApp.get().dateFormat.format(new Date());
        try {
            // get() blocks until the report completes, which is why this runs on its own thread.
            // Indices 2 to 5 are doc_id, cmp_nm, create_at and agent_id. A shorter list throws
            // IndexOutOfBoundsException out of run.
            String result = task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    openedAt, data.get(2), data.get(3), data.get(4), data.get(5)).get();
            Log.d("WorkerThread", "open report: " + result);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
