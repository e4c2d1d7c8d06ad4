package app.soap;

import app.model.AlertSetting;

public class SyncNameFetcher {

    /**
     * Blocks the caller, polling every 10 ms, until the worker clears running. An interrupt does
     * not end the wait.
     */
    public AlertSetting fetchResult(long id) {
        TaskThread pnt = new TaskThread();
        pnt.id = id;
        pnt.taskCode = 41;
        pnt.start();
        // Wait for the worker thread to finish
        while (pnt.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return pnt.categoryDisplay;
    }

}
