package app.soap;

import app.model.LocationSample;

import java.util.List;

public class ListRequester {
	/**
	 * Same as fetchList but also passes id and uses task code 2102 instead of 2103.
	 */
	public List<LocationSample> fetchListWithDate(String queryText, String queryDetail, int pageSize, int pageOffset, long startTime) {
		TaskThread taskThread = new TaskThread();
		taskThread.email = queryText;
		taskThread.password = queryDetail;
		taskThread.offset = pageSize;
		taskThread.id = startTime;
		taskThread.count = pageOffset;
		taskThread.taskCode = 2102;
		taskThread.start();
		// Polls every 10 ms with no timeout. An interrupt is printed and the wait continues.
		while (taskThread.running) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Read only after running goes false, so this returns whatever list the task stored.
		return taskThread.locationSamples;
	}

	public List<LocationSample> fetchList(String queryText, String queryDetail, int pageSize, int pageOffset) {
		TaskThread taskThread = new TaskThread();
		taskThread.email = queryText;
		taskThread.password = queryDetail;
		taskThread.offset = pageSize;
		taskThread.count = pageOffset;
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
