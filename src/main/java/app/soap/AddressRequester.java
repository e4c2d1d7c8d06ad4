/*
 * Runs an address lookup on a TaskThread with task code 20002 and polls it every 10 ms. Polling
 * stops when the thread clears its running flag or AppHelper.addressTimeoutSeconds runs out, and
 * the thread's searchConfig is returned either way.
 */
package app.soap;

import app.core.AppHelper;
import app.model.SyncConfig;

public class AddressRequester {
	public SyncConfig requestAddress(String keyword, int limit, int incremental, long shopId,
                                     String language, String region, String sessionToken) {
		TaskThread taskThread = new TaskThread();
		taskThread.keyword = keyword;
		taskThread.radius = limit;
		taskThread.limit = incremental;
		taskThread.timeout = shopId;
		taskThread.language = language;
		taskThread.region = region;
		taskThread.sessionToken = sessionToken;
		taskThread.taskCode = 20002;
		taskThread.start();

		int count = 0;
		// count grows 10 per 10 ms sleep, so count/1000 approximates seconds: addressTimeoutSeconds 5 waits
		// about 5000 ms, then returns whatever searchConfig holds.
		while (taskThread.running && count / 1000 < AppHelper.addressTimeoutSeconds) {
			count += 10;
			try {
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// On timeout the thread is left running, so searchConfig may not be filled in yet.
		return taskThread.searchConfig;
	}
}
