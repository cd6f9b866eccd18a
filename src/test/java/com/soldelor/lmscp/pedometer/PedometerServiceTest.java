/*
 * Drives PedometerService as the system would, with MainActivity showing the walk page so the step
 * scripts it evaluates can be read back. setUp adds a step-counter sensor, allows exact alarms,
 * opens the page, starts the service through startPedometer and lists it as running. tearDown
 * turns the screen back on before destroying both. Each sensor reading goes through the shadow
 * SensorManager and is followed by two seconds of clock and a looper idle. The tests cover today's
 * count and its resume after a restart, the stop action, midnight cleanup, screen-off holding of
 * page updates and wake lock release.
 */
package com.soldelor.lmscp.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.webkit.WebView;

import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** The service as the host drives it, with MainActivity's walk page listening. */
@RunWith(RobolectricTestRunner.class)
public class PedometerServiceTest {
    private Application app;
    private Sensor sensor;
    private ActivityController<MainActivity> page;
    private ServiceController<PedometerService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        // Exact alarms are allowed so the service can arm its midnight alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        page = Robolectric.buildActivity(MainActivity.class).setup();
        // The walk page is loaded so the service's updates have a page to be evaluated in.
        page.get().loadWebUrl(Entry.BASE_URL + Entry.PEDOMETER_URL);
        service = start();
        // the system lists the service as running
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        // Listing the service in ActivityManager's running services makes any check through
        // ActivityManager see it as running.
        info.service = new ComponentName(app, PedometerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    @After
    public void tearDown() {
        // Turning the screen back on first undoes any screen-off a test left, before the service
        // and page are destroyed.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        service.destroy();
        page.destroy();
    }

    private ServiceController<PedometerService> start() {
        // startPedometer only asks for the service to start; the recorded intent is taken, and the
        // service is created and started with it by hand.
        PedometerService.startPedometer(app);
        Intent intent = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(PedometerService.class, intent).create().startCommand(0, 1);
    }

    private void idle() {
        // Two seconds of clock before idling let delayed work come due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sensorCount(float count) {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{count}).build());
        idle();
    }

    private String pageScript() {
        WebView web = page.get().findViewById(R.id.webview_main);
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("com.soldelor.lmscp.preference", Context.MODE_PRIVATE);
    }

    @Test
    public void sensorStepsReachTodayAndWalkPage() {
        sensorCount(1000);   // first reading is the reference point
        sensorCount(1030);
        // The first reading is only the reference, so 1000 then 1030 gives 30 steps today.
        assertEquals(30, StepStorage.getInstance(app).getTodayStep());
        assertTrue(pageScript(), pageScript().contains("updateTodayStep('30','1.2','0.02')"));

        // a restart in the same day resumes from the saved count
        service.destroy();
        service = start();
        idle();
        // After the restart, 2000 is again only a reference, so 2000 then 2010 adds 10 to the
        // saved 30, giving 40.
        sensorCount(2000);
        sensorCount(2010);
        assertTrue(pageScript(), pageScript().contains("updateTodayStep('40','1.6','0.03')"));
    }

    @Test
    public void stopSendsPauseStatus() {
        // The stop action arrives as a new start command with start id 2; the page gets the PAUSE
        // status and the service stops itself.
        service.withIntent(new Intent(PedometerService.ACTION_STOP)).startCommand(0, 2);
        idle();
        assertEquals("setStatusWalkPlay('PAUSE')", pageScript());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void midnightAlarmClearsEarlierDates() {
        // Today's key is STEP_ plus the date as yyyyMMdd; an older dated key is planted beside it.
        String today = "STEP_" + new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
        prefs().edit().putInt("STEP_20200101", 500).putInt(today, 7).commit();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the first midnight alarm yields a start intent for the service, which is then
        // delivered as a start command.
        alarms.fireAlarm(midnightAlarms(alarms).get(0));
        Intent alarmIntent = shadowOf(app).getNextStartedService();
        assertEquals(PedometerService.class.getName(), alarmIntent.getComponent().getClassName());

        service.withIntent(alarmIntent).startCommand(0, 2);
        // Only earlier dates are removed: today's 7 steps stay, and exactly one midnight alarm is
        // armed again.
        assertFalse(prefs().contains("STEP_20200101"));
        assertEquals(7, prefs().getInt(today, 0));
        assertEquals(1, midnightAlarms(alarms).size());   // armed again for the next night
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> midnightAlarms(ShadowAlarmManager alarms) {
        // Alarms are matched by the action of their saved PendingIntent intent; alarms with no
        // operation are skipped.
        return alarms.getScheduledAlarms().stream().filter(a -> a.operation != null && PedometerService.ACTION_INIT_TODAY_STEPS_PEDOMETER
                .equals(shadowOf(a.operation).getSavedIntent().getAction())).collect(Collectors.toList());
    }

    @Test
    public void screenOffHoldsPageUpdatesUntilScreenOn() {
        sensorCount(100);
        sensorCount(105);
        // 100 then 105 gives 5 steps, shown on the page. After screen off, 125 brings storage to
        // 25 while the page still shows 5, and screen on then pushes 25.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        sensorCount(125);
        assertEquals(25, StepStorage.getInstance(app).getTodayStep());
        assertTrue(pageScript(), pageScript().contains("updateTodayStep('5',"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(pageScript(), pageScript().contains("updateTodayStep('25',"));
    }

    @Test
    public void stopWhileScreenOffLetsTheWakeLockGo() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Screen off makes the service hold a wake lock; destroying the service must release it.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        service.destroy();
        assertFalse(lock.isHeld());
        // A new service is started so tearDown still has one to destroy.
        service = start();
    }
}
