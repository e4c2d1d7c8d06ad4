/*
 * Ends the countdown on the UI thread by restoring the answer button's saved label and cancelling
 * the countdown Timer.
 */
package net.ixsatro.shipvnpt;

class FinishRunnable implements Runnable {
    final CountdownTask task;
    FinishRunnable(CountdownTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.activity.answerButton.setText(task.activity.answerButtonLabel);
        task.activity.countdownTimer.cancel();
    }
}
