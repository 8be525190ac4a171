/*
 * Runs a sleep timer whose six choices are the strings in sleepTimerValues: index 0 means off, and
 * each other string ends with a minute count after the common prefix. The chosen index is stored
 * as the shared value sleep_timer_current. getSleepTimerData reads it back to build an enum
 * settings item, and setSleepTimer writes it before starting or stopping a single-thread
 * scheduler. When the scheduled task fires, it broadcasts a countdown intent and calls
 * closeSleepTimer, which resets the stored index to 0 and shuts the scheduler down, so each
 * scheduler fires at most once.
 */
package com.elraro.system.tcfunction;

import android.content.Intent;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.system.data.SkyShareData;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCSetData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TCSleepTimerFunction
{
    private final String TAG = "TCSleepTimer";
    private List<String> sleepTimerValues;
    private static TCSleepTimerFunction instance = new TCSleepTimerFunction();
    /**
     * Null whenever no timer is pending. Both start and stop shut down and drop the old instance,
     * so a new start replaces a running countdown rather than adding a second one.
     */
    ScheduledThreadPoolExecutor sleepTimerScheduler;

    private TCSleepTimerFunction()
    {
        sleepTimerValues = new ArrayList<String>(6);
        sleepTimerValues.add("SKY_SYSTEM_ENV_SLEEP_TIMER_0");
        sleepTimerValues.add("SKY_SYSTEM_ENV_SLEEP_TIMER_15");
        sleepTimerValues.add("SKY_SYSTEM_ENV_SLEEP_TIMER_30");
        sleepTimerValues.add("SKY_SYSTEM_ENV_SLEEP_TIMER_60");
        sleepTimerValues.add("SKY_SYSTEM_ENV_SLEEP_TIMER_90");
        sleepTimerValues.add("SKY_SYSTEM_ENV_SLEEP_TIMER_120");
    }

    public static TCSleepTimerFunction getInstance()
    {
        return instance;
    }

    public TCSetData getSleepTimerData()
    {
        SkyLogger.d(TAG, "getSleepTimerData");
        SkyPluginParam sleepTimerParams = new SkyPluginParam();
        sleepTimerParams.add("name", "SKY_SYSTEM_ENV_SLEEP_TIMER");
        for (int i = 0; i < sleepTimerValues.size(); i++)
        {
            sleepTimerParams.add("enum" + i, sleepTimerValues.get(i));
        }
        sleepTimerParams.add("enumCount", sleepTimerValues.size());
        // The stored index picks the current string, so it must lie in 0..5; it is 0 after
        // closeSleepTimer.
        sleepTimerParams.add("current", sleepTimerValues.get(SkyShareData.getIntSharedValue("sleep_timer_current")));
        sleepTimerParams.add("type", TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString());
        TCEnumSetData sleepTimerData = new TCEnumSetData(sleepTimerParams);
        sleepTimerData.setName("SKY_SYSTEM_ENV_SLEEP_TIMER");
        return sleepTimerData;
    }

    public void setSleepTimer(TCSetData data)
    {
        TCEnumSetData enumSetData = (TCEnumSetData) data;
        // Index 0 stops the timer. Any other index restarts it at full length; for example, index
        // 2 gives 30 minutes.
        int index = enumSetData.getCurrentIndex();
        SkyLogger.d(TAG, "setSleepTimer, index=" + index + ", value=" + sleepTimerValues.get(index));
        SkyShareData.setIntSharedValue("sleep_timer_current", index);
        if (index == 0)
        {
            stopSleepTimer();
        }
        else
        {
            startSleepTimer(index);
        }
    }

    /**
     * sleepTimerValues中的字串为SKY_SYSTEM_ENV_SLEEP_TIMER_？？，？？是倒计时的分钟数 如：SKY_SYSTEM_ENV_SLEEP_TIMER_60，计时器会定时60分钟
     *
     * @param index sleepTimerValues中的下标
     */
    private void startSleepTimer(int index)
    {
        if (sleepTimerScheduler != null)
        {
            sleepTimerScheduler.shutdownNow();
            sleepTimerScheduler = null;
        }
        String valueStr = sleepTimerValues.get(index);
        // Reads the minute count after the prefix; for example, SKY_SYSTEM_ENV_SLEEP_TIMER_90
        // gives 90. The _0 entry gives 0 and returns without scheduling anything.
        int timingInMinute = Integer.parseInt(valueStr.substring("SKY_SYSTEM_ENV_SLEEP_TIMER_".length()));

        SkyLogger.d(TAG, "startSleepTimer timming minute == " + timingInMinute);
        if (timingInMinute <= 0)
        {
            SkyLogger.d(TAG, "set 0 hour 0 minute, sleeptimer is not effective.");
            return;
        }

        if (sleepTimerScheduler == null)
        {
            sleepTimerScheduler = new ScheduledThreadPoolExecutor(1);
        }

        // The first run comes one minute before the chosen time, for example 59 minutes after
        // selecting 60. The period never takes effect, because the task shuts down its own
        // scheduler.
        sleepTimerScheduler.scheduleAtFixedRate(sleepTimerRunnable, timingInMinute - 1, timingInMinute, TimeUnit.MINUTES);
    }

    Runnable sleepTimerRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            SkyLogger.d(TAG, "sleeptimer is countdown, send broadcast com.obbetia.broadcast.sleeptimer.countdown");
            SkyContext.context.sendBroadcast(new Intent("com.obbetia.broadcast.sleeptimer.countdown"));

            // Resets the stored index and shuts down the scheduler running this task, so a later
            // getSleepTimerData reports the off entry.
            TCSleepTimerFunction.this.closeSleepTimer();
        }
    };

    public void closeSleepTimer()
    {
        SkyShareData.setIntSharedValue("sleep_timer_current", 0);
        stopSleepTimer();
    }

    /**
     * Unlike closeSleepTimer, this leaves the stored index alone; setSleepTimer has already saved
     * the new index before calling it.
     */
    private void stopSleepTimer()
    {
        SkyLogger.d(TAG, "stopSleepTimer");

        if (sleepTimerScheduler != null)
        {
            sleepTimerScheduler.shutdownNow();
            sleepTimerScheduler = null;
        }
    }
}
