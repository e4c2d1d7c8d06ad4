/*
 * Runs on the UI thread and appends seconds minus tickCount to the saved label. For example,
 * seconds 5 and tickCount 2 show "(3)", then tickCount advances.
 */
package net.ixsatro.shipvnpt;

class TickRunnable implements Runnable {
    final CountdownTask task;
    TickRunnable(CountdownTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.activity.answerButton.setText(task.activity.answerButtonLabel + "(" + (task.seconds - task.activity.tickCount) + ")");
        task.activity.tickCount++;
    }
}
