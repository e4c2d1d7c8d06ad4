/*
 * Runs a TaskThread with task code 41 for the given id, blocks the caller by polling every 10 ms
 * until it stops, then returns its categoryDisplay.
 */
package app.soap;

import app.model.AlertSetting;

public class SyncNameFetcher {

    public AlertSetting fetchResult(long id) {
        TaskThread task = new TaskThread();
        task.id = id;
        task.taskCode = 41;
        task.start();
        // Wait for the worker thread to finish
        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return task.categoryDisplay;
    }

}
