/*
 * Fetches a page of LocationSample records on a TaskThread, with task code 2103, or 2102 when a
 * start time is also sent. Each call blocks until the thread finishes and then returns the
 * thread's locationSamples.
 */
package app.soap;

import app.model.LocationSample;

import java.util.List;

public class ListRequester {
	/**
	 * Same as fetchList but also passes id and uses task code 2102 instead of 2103.
	 */
	public List<LocationSample> fetchListWithDate(String lat, String lng, int offset, int count, long startTime) {
		TaskThread taskThread = new TaskThread();
		taskThread.email = lat;
		taskThread.password = lng;
		taskThread.offset = offset;
		taskThread.id = startTime;
		taskThread.count = count;
		taskThread.taskCode = 2102;
		taskThread.start();
		// There is no timeout here: if the thread never clears running, the caller waits forever,
		// and an interrupt is only printed.
		while (taskThread.running) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return taskThread.locationSamples;
	}

	public List<LocationSample> fetchList(String lat, String lng, int offset, int count) {
		TaskThread taskThread = new TaskThread();
		taskThread.email = lat;
		taskThread.password = lng;
		taskThread.offset = offset;
		taskThread.count = count;
		taskThread.taskCode = 2103;
		taskThread.start();
		while (taskThread.running) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return taskThread.locationSamples;
	}
}
