/*
 * Keeps one Timer behind a lazily created singleton, and starting a schedule first cancels
 * whatever timer was running.
 */
package com.xm.codetection.util;

import java.util.Timer;
import java.util.TimerTask;

public class TimerTaskHelper {
    private static TimerTaskHelper instance;
    private Timer timer;

    private TimerTaskHelper() {

    }

    public static synchronized TimerTaskHelper getInstance() {
        if (instance == null) {
            instance = new TimerTaskHelper();
        }
        return instance;
    }

    public void cancelTimer() {
        if (timer != null) {
            // A cancelled Timer cannot take new tasks, which is why startTimer always builds a
            // fresh one.
            timer.cancel();
        }
        timer = null;
    }

    public void startTimer(TimerTask timerTask, long delayMills, long periodMills) {
        cancelTimer();
        timer = new Timer();
        // A period of zero or less schedules one run after the delay. A TimerTask that has already
        // been scheduled cannot be passed again, because Timer rejects it.
        if (periodMills > 0) {
            timer.schedule(timerTask, delayMills, periodMills);
        } else {
            timer.schedule(timerTask, delayMills);
        }
    }
}
