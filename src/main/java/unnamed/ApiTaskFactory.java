package unnamed;

import android.content.Context;

import java.util.Date;

/**
 * Makes the push server requests that ApiTask sends.
 */
public final class ApiTaskFactory {
    private static ApiTaskFactory instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ApiTaskFactory getInstance() {
        if (instance == null) {
            instance = new ApiTaskFactory();
        }
        return instance;
    }

    /** The token update (ApiTask mode 1) of the given token, stamped now. */
    public Request createTokenRequest(Context context, String token) {
        ApiTask task = new ApiTask(1);
        task.deviceStore = WaveInfoStore.getInstance(context).getDeviceStore();
        // The arguments go as (time stamp, token), with the time formatted by the app's shared
        // dateFormat.
        return new Request(task, WaveApp.get().dateFormat.format(new Date()), token);
    }

    /** A task with its arguments; execute() runs it on the calling thread and returns the reply. */
    public static final class Request {
        public final ApiTask task;
        public final String[] args;

        Request(ApiTask task, String... args) {
            this.task = task;
            this.args = args;
        }

        public String execute() {
            // Runs synchronously on the caller's thread, so the request blocks that thread until
            // the reply arrives.
            return task.doInBackground(args);
        }
    }
}
