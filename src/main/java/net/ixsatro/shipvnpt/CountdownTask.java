/*
 * Drives the answer-button countdown. It runs each second on the activity's countdown Timer
 * thread. While tickCount is at most seconds, it posts a TickRunnable. Once tickCount exceeds
 * seconds, it sets callState to 1 and posts a FinishRunnable.
 */
package net.ixsatro.shipvnpt;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final int seconds;
    final ShipReceiveCallActivity activity;
    CountdownTask(ShipReceiveCallActivity activity, int seconds)
    {
        this.activity = activity;
        this.seconds = seconds;
    }
    @Override
    public void run() {
        try {
            Runnable runnable;
            if (activity.tickCount > seconds) {
                // Countdown over: answering is allowed
                activity.callState = 1;
                runnable = new FinishRunnable(this);
            } else {
                runnable = new TickRunnable(this);
            }
            activity.runOnUiThread(runnable);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
