/*
 * Runs a foreground service that counts steps through StepCounter, keeps today's total both in
 * memory and in StepStorage, and pushes it to the notification and, while the screen is on, to an
 * in-package broadcast. onCreate does all start-up work: it opens the counter, loads today's
 * stored total, starts the foreground notification, schedules an exact alarm just after the next
 * midnight that re-enters onStartCommand with the init action, and registers a screen on/off
 * receiver. Each onStep adds to storage and memory, refreshes the outputs at most once per second,
 * and pushes a save back to one minute after the last step. The static isRunning and isScreenOn
 * flags are shared by the service, both nested receivers and the static helpers that decide
 * whether to start the service or answer from storage. StepBroadcastReceiver, registered by the
 * activity, turns the broadcasts into script calls on its web page.
 */
package com.soldelor.lmscp.pedometer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.pedometer.notification.PedometerNotifier;
import com.soldelor.lmscp.pedometer.steps.StepCounter;
import com.soldelor.lmscp.pedometer.steps.StepListener;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

import unnamed.BaseWebActivity;

/**
 * 걸음수 측정 포그라운드 서비스
 */
public class PedometerService extends Service implements StepListener {
    /**
     * Shared as the log tag by the service and both nested receivers.
     */
    private static final String TAG = "FOREGROUND_SERVICE";

    /*
     * 걸음수 측정 intent 의 action
     */
    public static final String ACTION_START_FOREGROUND_SERVICE = "com.soldelor.lmscp.pedometer.ACTION_START_FOREGROUND_SERVICE";
    /**
     * Only carried on the intent given to stopService; onStartCommand has no case for it, and none
     * for the start action either, so start-up effects come from onCreate alone.
     */
    public static final String ACTION_STOP_FOREGROUND_SERVICE  = "com.soldelor.lmscp.pedometer.ACTION_STOP_FOREGROUND_SERVICE";
    /**
     * Makes the service broadcast a PAUSE status and then stop itself.
     */
    public static final String ACTION_STOP                     = "com.soldelor.lmscp.pedometer.ACTION_STOP";
    /**
     * Asks a running service to rebroadcast its in-memory count.
     */
    public static final String ACTION_SEND_STEPS_INTENT        = "com.soldelor.lmscp.pedometer.ACTION_SEND_STEPS_INTENT";
    /**
     * Fired by the midnight alarm; it drops old-date storage, zeroes the count and schedules the
     * next alarm.
     */
    public static final String ACTION_INIT_TODAY_STEPS_PEDOMETER = "com.soldelor.lmscp.pedometer.ACTION_INIT_TODAY_STEPS_PEDOMETER";

    // 걸음 데이터를 저장하기 위한 핸들러
    private Handler handler;
    /**
     * Kept as one field so removeCallbacks in checkData and stopForegroundWork matches the pending
     * post.
     */
    final Runnable checkDataRunnable = ()->saveAndResetData();

    /**
     * 스크린 on/off 이벤트를 위한 브로드캐스트 리시버
     */
    BroadcastReceiver screenReceiver;
    /**
     * 스크린 On 상태
     */
    private static boolean isScreenOn = true;

    /**
     * Static so the static helpers can read it without a service instance. It is set in
     * startForegroundWork, cleared in stopForegroundWork, and mirrored each time through
     * PedometerUtils.setRuningPedometer.
     */
    private static boolean isRunning = false;
    private StepCounter stepCounter = null;
    /**
     * Seeded from StepStorage at start, grown by onStep, and zeroed at the day change and at stop.
     */
    private int steps = 0;

    /**
     * 전송된 오늘 걸음수와 상태값에 대한 브로드캐스트 프로토콜 action
     */
    public static final String ACTION_TODAY_STEPS_AND_STATUS = "com.soldelor.lmscp.pedometer.ACTION_TODAY_STEPS_AND_STATUS";


    PedometerNotifier notifier;
    /**
     * Time of the last notification/broadcast refresh, used by setSteps as a one-second throttle.
     */
    long lastUpdateTime = 0;

    public PedometerService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; callers reach the service through start intents and broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.d(TAG, "onCreate()");
        // Because the work starts here, it runs once per service instance whatever action started
        // it; onStartCommand then handles that action.
        startForegroundWork();

    }

    @Override
    public void onDestroy() {
        AppLog.d(TAG, "onDestroy()");
        stopForegroundWork();
        super.onDestroy();
    }

    /**
     * Dispatches on the intent action; a null intent, a null action or an action with no case does
     * nothing here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if(intent != null) {
            action = intent.getAction();
            if (action != null) {
                AppLog.d(TAG, "action : " + action);
                switch (action) {
                    case ACTION_INIT_TODAY_STEPS_PEDOMETER:
                        // Runs just after midnight: old-date entries are cleared, the counter is
                        // reset, and the in-memory total goes back to zero.
                        StepStorage.getInstance(getApplicationContext()).clearOldDateStep();
                        if (stepCounter != null) {
                            stepCounter.reset();
                        }
                        steps = 0;
                        // setSteps may skip this refresh if one happened under a second ago, and
                        // the zero then shows at the next refresh.
                        setSteps();
                        // The alarm fires once, so the following midnight has to be booked again
                        // here.
                        scheduleChangeDayAlarm();
                        break;
                    case ACTION_SEND_STEPS_INTENT:
                        sendStepsBroadcast(getApplicationContext(), steps);
                        break;
                    case ACTION_STOP:
                        // The status intent carries no STEPS extra, so StepBroadcastReceiver
                        // routes it to setStatusWalkPlay instead of a step update.
                        Intent stepsIntent = new Intent(ACTION_TODAY_STEPS_AND_STATUS);
                        stepsIntent.putExtra("STATUS", "PAUSE");
                        stepsIntent.setPackage(getApplicationContext().getPackageName());
                        getApplicationContext().sendBroadcast(stepsIntent);
                        if(isRunning) stopSelf();
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        // Reached only from startServiceIntent below Android P; from P on, that
                        // helper broadcasts the stored total itself instead of starting the
                        // service.
                        setSteps();
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 포그라운드 서비스 시작 작업
     * - step counter open
     * - notfication 등록
     * - step counter event 등록
     */
    private synchronized void  startForegroundWork() {
        // Synchronized with stopForegroundWork so start-up and tear-down do not interleave.
        AppLog.d(TAG, "start foreground service. , isRunning : " + isRunning);
        try {
            // The guard keeps a repeat call from reopening the counter or registering the screen
            // receiver twice.
            if(!isRunning) {
                // The no-argument Handler binds to the calling thread's Looper; onCreate runs on
                // the main thread.
                handler = new Handler();
                if (stepCounter == null) {
                    stepCounter = StepCounter.getInstance(getApplicationContext());
                }
                // The listener is set before open() so the first events already reach onStep.
                stepCounter.setStepListener(this);
                stepCounter.open();
                StepStorage.getInstance(getApplicationContext()).init(getApplicationContext());
                StepStorage.getInstance(getApplicationContext()).clearOldDateStep();
                // Today's total is read only after storage is initialised and clearOldDateStep has
                // run.
                steps = StepStorage.getInstance(getApplicationContext()).getTodayStep();
                notifier = PedometerNotifier.getInstance();
                notifier.initNotification(getApplicationContext(), steps);
                // Called from onCreate because a service started with startForegroundService must
                // enter the foreground soon after starting.
                notifier.startForeground(this);

                scheduleChangeDayAlarm();

                // 스크린 on off event 등록
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                if (screenReceiver == null) {
                    screenReceiver = new ScreenBroadcastReceiver();
                }
                // Screen on/off broadcasts only reach receivers registered at run time, so this
                // cannot be declared statically.
                registerReceiver(screenReceiver, filter);
                sendStepsBroadcast(getApplicationContext(), steps);
            }
            // Set even when the guard skipped the body, so a repeat call leaves the flag true.
            isRunning = true;
            PedometerUtils.setRuningPedometer(getApplicationContext(), isRunning);
        } catch (RuntimeException e) {
            AppLog.e(e);
        }
    }

    /**
     * 포그라운드 서비스 해제 작업
     * - 포그라운드 여부
     * - 브로드캐스트 해제
     * - step counter close
     */
    private synchronized void stopForegroundWork() {
        AppLog.d(TAG, "Stop foreground service. , isRunning : " + isRunning);
        try {
            if (isRunning) {
                if (handler != null) {
                    // The pending one-minute save is dropped because the save is done directly
                    // further down.
                    handler.removeCallbacks(checkDataRunnable);
                    handler = null;
                }
                // Passing true removes the notification together with the foreground state.
                stopForeground(true);
                if (screenReceiver != null) {
                    unregisterReceiver(screenReceiver);
                    // A wake lock taken at screen-off goes with the receiver.
                    ((ScreenBroadcastReceiver) screenReceiver).setScreenOn(this, true);
                }
                if(stepCounter != null) {
                    stepCounter.close();
                    stepCounter = null;
                }
                // Final save and clear, the same pair that saveAndResetData runs.
                StepStorage.getInstance(getApplicationContext()).saveStep();
                StepStorage.getInstance(getApplicationContext()).clearData();
                // Without this the alarm's service PendingIntent would start the service again at
                // midnight after it stops.
                cancelChangeDayAlarm();
            }
            isRunning = false ;
            steps = 0;
            PedometerUtils.setRuningPedometer(getApplicationContext(), isRunning);
        } catch (RuntimeException e) {
            AppLog.e(e);
        }
    }

    /**
     * 걸음수 체크 데이터 처리를 위한 핸들러(걸음 데이터 저장 후 clearData)
     */
    private void saveAndResetData(){
        // Runs on the handler one minute after the last step, as scheduled by checkData.
        AppLog.d( TAG,"checkDataRunnable ~" );
        try {
            StepStorage.getInstance(getApplicationContext()).saveStep();
            StepStorage.getInstance(getApplicationContext()).clearData();
        } catch (RuntimeException e) {
            AppLog.e(e);
        }
    }

    /**
     *  새날을 만났을때 오늘 걸음수 초기화를 위한 알람 등록
     */
    private void scheduleChangeDayAlarm(){
        try {
            // Example: at 22:30 on the 5th the fields become 00:00:01 on the 5th, and adding a day
            // gives 00:00:01 on the 6th. Milliseconds keep their current value.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 1);
            calendar.add(Calendar.DAY_OF_MONTH, 1);   // 정확히 내일 시간으로 알람을 맞춘다.

            // Same request code, intent and flag as in cancelChangeDayAlarm, so both build a
            // matching PendingIntent and cancel finds this one. FLAG_IMMUTABLE is required from
            // Android S on.
            PendingIntent mAlarmSender = PendingIntent.getService(this,20180725,
                    new Intent(this, PedometerService.class).setAction(ACTION_INIT_TODAY_STEPS_PEDOMETER),PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mAlarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
            if(mAlarmManager != null) {
                // Cancelling first leaves at most one pending day-change alarm.
                mAlarmManager.cancel(mAlarmSender);
                // Exact alarms that also fire in Doze exist from M on; older versions use plain
                // set.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mAlarmSender);
                }else{
                    mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mAlarmSender);
                }
                AppLog.d(TAG, "===> add ChangeDay alarm " + calendar.get(Calendar.DAY_OF_MONTH) + "일 " + calendar.get(Calendar.HOUR_OF_DAY) + "시 " + calendar.get(Calendar.MINUTE) + "분 " + calendar.get(Calendar.SECOND) + "초 ");
            }
        } catch (RuntimeException e) {
            AppLog.e(e);
        }
    }
	
    /**
     * Rebuilds the PendingIntent exactly as scheduleChangeDayAlarm does so that cancel matches it.
     */
    private void cancelChangeDayAlarm(){
        try {
            PendingIntent mAlarmSender = PendingIntent.getService(this,20180725,
                    new Intent(this, PedometerService.class).setAction(ACTION_INIT_TODAY_STEPS_PEDOMETER),PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mAlarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
            if(mAlarmManager != null) mAlarmManager.cancel(mAlarmSender);
        } catch (RuntimeException e) {
            AppLog.e(e);
        }
    }

    /**
     * On newer Android, getRunningServices still lists the caller's own services, which is all
     * this check needs. Class names are compared ignoring case.
     */
    private static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String className = PedometerService.class.getName();
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equalsIgnoreCase(service.service.getClassName())) {
                AppLog.d("isServiceRunning", "(true) service getClassName : " + service.service.getClassName());
                return true;
            }
        }

        AppLog.d("screen_test", "(false) service getClassName : " + className);
        return false;
    }

    /**
     * 걸음 브로드캐스트 전송
     * @param context
     * @param step : 오늘 걸음수
     */
    private static void sendStepsBroadcast(Context context, int step){
        // Uses the static isScreenOn, so no step broadcasts go out while the screen is off.
        // setPackage limits delivery to this app.
        try {
            if(isScreenOn) {   // 스크린 on 일때만 전송
                Intent stepsIntent = new Intent(ACTION_TODAY_STEPS_AND_STATUS);
                stepsIntent.putExtra("STEPS", step);
                stepsIntent.setPackage(context.getPackageName());
                context.sendBroadcast(stepsIntent);
            }
        } catch (RuntimeException e) {
            AppLog.e(e);
        }
    }

    /**
     * Sends a start request when either the system list or the static flag says the service is not
     * running.
     */
    public static void startPedometer(Context context){
        if(!isServiceRunning(context) || !isRunning) {
            try {
                Intent intent = new Intent(context, PedometerService.class);
                intent.setAction(ACTION_START_FOREGROUND_SERVICE);
                // From Android O, a service started in the background must use
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }catch (Exception e){
                AppLog.e(e);
            }
        }
    }

    /**
     * stopService leads to onDestroy and so to stopForegroundWork. The action travels only on the
     * intent, because stopService does not call onStartCommand.
     */
    public static void stopPedometer(Context context){
        if(isServiceRunning(context) || isRunning) {
            try {
                Intent intent = new Intent(context, PedometerService.class);
                intent.setAction(ACTION_STOP_FOREGROUND_SERVICE);
                context.stopService(intent);
            }catch (Exception e){
                AppLog.e(e);
            }
        }
    }

    /**
     * Holds the activity weakly so a registered receiver does not keep it alive.
     */
    public static class StepBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<BaseWebActivity> activityRef;
        public StepBroadcastReceiver(BaseWebActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        private void runStepScript(String script){
            activityRef.get().callScriptWeb(script);
        }

        private void runStatusScript(String script){
            activityRef.get().callScriptWeb(script);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.d( TAG,"main send getAction : " + intent.getAction() );
            // Any other action is ignored.
            if (intent.getAction() != null && intent.getAction().equals(ACTION_TODAY_STEPS_AND_STATUS)) {
                final BaseWebActivity activity = activityRef.get();
                if (activity != null) {
                    String status = intent.getStringExtra("STATUS");
                    int todayStep = intent.getIntExtra("STEPS", 0);
                    AppLog.d( TAG,"step : " + todayStep + " , status : " + status );
                    // step 으로 값이 오면 .
                    Runnable run = null;
                    // An empty status means a step update; a status string comes from ACTION_STOP.
                    if (TextUtils.isEmpty(status)) {
                        // The receiver shares the static isScreenOn, so step updates that arrive
                        // while the screen is off are dropped.
                        if(!isScreenOn) return;
                        String strCalories = PedometerUtils.getCalorie(todayStep);
                        String strDistance = PedometerUtils.getDistance(todayStep);
                        // Example: 1234 steps give updateTodayStep('1234', calories, distance).
                        // The typeof guard keeps pages without that function from raising an
                        // error, and Locale.KOREA fixes how the number is formatted.
                        String script = String.format(Locale.KOREA, "if( typeof(updateTodayStep) == 'function' ) { " +
                                "updateTodayStep('%d','%s','%s'); }", todayStep, strCalories, strDistance);
                        run = ()->runStepScript(script);
                    } else {
                        // 스크립트 문자열 안에 들어가므로 이스케이프 처리
                        String safeStatus = status.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                        // Example: PAUSE yields setStatusWalkPlay('PAUSE').
                        String script = String.format("setStatusWalkPlay('%s')", safeStatus);
                        run = ()->runStatusScript(script);
                    }
                    // Both kinds of script run on the activity's UI thread.
                    activity.runOnUiThread(run);
                }
            }
        }
    }

    /**
     * The receiver is registered at run time for ACTION_TODAY_STEPS_AND_STATUS only; a null
     * receiver registers nothing.
     */
    public static void registerTodayStep(MainActivity activity, StepBroadcastReceiver receiver) {
        AppLog.d("L20180928", "registerTodayStep : " + activity);
        if(receiver != null) {
            IntentFilter filter = new IntentFilter(PedometerService.ACTION_TODAY_STEPS_AND_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from
                // reaching this receiver.
                activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which the
     * catch absorbs.
     */
    public static void unregisterTodayStep(Context activity, StepBroadcastReceiver receiver) {
        try {
            AppLog.d("L20180928", "unregisterTodayStep : " + activity);
            if(receiver != null) activity.unregisterReceiver(receiver);
        }catch (RuntimeException e){
            e.printStackTrace();
        }
    }

    /**
     * step is a count of new steps. Example: with steps at 100, onStep(3) stores 3 more and leaves
     * steps at 103.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onStep(int step) {
        try {
            StepStorage.getInstance(getApplicationContext()).addStep(step);
            this.steps += step;
            setSteps();
            // Each step pushes the pending save later.
            checkData();
        } catch (RuntimeException e) {
            AppLog.e(e);
        }
    }

    /**
     * 마지막 걸음 후 1분 뒤에 데이터를 저장하도록 예약
     */
    public void checkData(){
        // Removing the pending post before reposting makes the delay count from the last step.
        // Example: steps at 10:00:00 and 10:00:40 give one save at 10:01:40. The handler is null
        // before start and after stop, and then no save is scheduled.
        try {
            if(handler != null){
                AppLog.d( TAG,"checkData()~" );
                handler.removeCallbacks(checkDataRunnable);
                handler.postDelayed(checkDataRunnable, 1000 * 60);
            }
        } catch (RuntimeException e) {
            AppLog.e(e);
        }
    }

    public void setSteps(){
        try {
            AppLog.d(TAG, "setSteps()  mSteps : " + steps + " , isScreenOn : " + isScreenOn);
            long now = System.currentTimeMillis();
            // Example: calls at 0 ms, 400 ms and 1200 ms refresh at 0 and 1200; the count from the
            // 400 ms call shows at the 1200 ms refresh.
            if (now - lastUpdateTime >= 1000L) {
                notifier.updateNotificationEx(this, steps);
                sendStepsBroadcast(getApplicationContext(), steps);
                lastUpdateTime = now;
            }
        } catch (RuntimeException e) {
            AppLog.e(e);
        }
    }

    /**
     * Each instance owns its own wake lock and held flag; the service keeps the one it registered
     * so stopForegroundWork can release its lock.
     */
    public static class ScreenBroadcastReceiver extends BroadcastReceiver {
        private PowerManager.WakeLock wakeLock;
        private boolean isWakeLockHeld = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    AppLog.i(TAG, "Screen went OFF");
                    // The static flag is updated before the forwarding calls so that broadcasts
                    // sent from them already see the new state.
                    isScreenOn = false;
                    setScreenOn(context, isScreenOn);
                    // Forwarded through startServiceIntent, which decides by service state and
                    // Android version whether anything happens.
                    startServiceIntent(context, Intent.ACTION_SCREEN_OFF);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    AppLog.i(TAG, "Screen went ON");
                    isScreenOn = true;
                    setScreenOn(context, isScreenOn);
                    startServiceIntent(context, Intent.ACTION_SCREEN_ON);
                }
            }
        }

        @SuppressLint("InvalidWakeLockTag")
        public void setScreenOn(Context context, boolean isScreenOn) {
            try {
                if (wakeLock == null) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
                    // Created lazily, once per receiver instance.
                    if (powerManager != null) wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pedometer_Tag");
                }
                if (wakeLock != null) {
                    if (isScreenOn) {
                        if (!isWakeLockHeld) return; //false
                        wakeLock.release();
                        isWakeLockHeld = false;
                        AppLog.d("screen_test", "WakeLock release~");
                    } else {
                        if (isWakeLockHeld) return; //true
                        // A partial wake lock, acquired without a timeout, keeps the CPU running
                        // for step counting while the screen is off. It is held until the next
                        // screen-on, or until the service stops.
                        wakeLock.acquire();
                        isWakeLockHeld = true;
                        AppLog.d("screen_test", "WakeLock acquire~");
                    }
                }
            }catch (RuntimeException e){
                AppLog.e(e);
            }
        }
    }

    /**
     * Sends an action to the service or answers in its place.
     */
    public static void startServiceIntent(Context context, String action) {
        AppLog.d("screen_test", "startServiceIntent() action : " + action );
        boolean isService = isServiceRunning(context);
        Log.d("screen_test", "Pedometer Service isRunning : " + isRunning + " , isService : " + isService);
        try {
            // When either check says the service is down, the listed actions do not start it:
            // control and screen actions are dropped, and send-steps is answered from stored
            // steps. Any other action, null included, goes on to start the service.
            if (!isService || !isRunning) {
                if(action != null) {
                    switch (action) {
                        case ACTION_INIT_TODAY_STEPS_PEDOMETER:
                            return;
                        case ACTION_STOP_FOREGROUND_SERVICE:
                            return;
                        case ACTION_STOP:
                            return;
                        case Intent.ACTION_SCREEN_ON:
                            return;
                        case Intent.ACTION_SCREEN_OFF:
                            return;
                        case ACTION_SEND_STEPS_INTENT:
                            sendStepsBroadcast(context, StepStorage.getInstance(context).getTodayStep());
                            return;
                    }
                }
            }

            // From Android P, screen-on and send-steps broadcast the stored total instead of
            // starting the service, and screen-off does nothing. Other actions start the service,
            // as a foreground service from O on.
            Intent intent = new Intent(context, PedometerService.class);
            intent.setAction(action);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && action != null) {
                    switch (action) {
                        case Intent.ACTION_SCREEN_ON:
                        case ACTION_SEND_STEPS_INTENT: {
                            int todayStep = StepStorage.getInstance(context).getTodayStep();
                            AppLog.d("screen_test", "(true) Build.VERSION_CODES.P and ACTION_SCREEN_ON");
                            sendStepsBroadcast(context, todayStep);
                            return;
                        }
                        case Intent.ACTION_SCREEN_OFF: {
                            AppLog.d("screen_test", "(true) Build.VERSION_CODES.P and ACTION_SCREEN_OFF");
                            return;
                        }
                    }
                }
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (RuntimeException e) {
            AppLog.e(e);
        }
    }
}
