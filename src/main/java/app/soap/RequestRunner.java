/*
 * Runs two TaskThread jobs: a distance lookup (task code 75) and a Coupon submission (task code
 * 72). Each blocks the caller in 10 ms polls, with no timeout, until the thread stops running.
 */
package app.soap;

import app.model.Coupon;

public class RequestRunner {
	public float fetchDistance(String origins, String destinations) {
		float result = 0;
		TaskThread task = new TaskThread();
		task.email = origins;
		task.password = destinations;
		task.taskCode = 75;
		task.start();
		while (task.running) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The distance comes back in the thread's price field.
		result = task.price;
		return result;
	}
	// 72
	public long submitItem(String message, float stars, String ratedId,
			String postId, long raterId) {
		long result = 0;
		TaskThread task = new TaskThread();
		Coupon coupon = new Coupon();
		coupon.setMessage(message);
		coupon.setPostId(postId);
		coupon.setStars(stars);
		coupon.setValueId(ratedId);
		coupon.setFromAccountId(raterId);
		task.coupon = coupon;
		task.taskCode = 72;
		task.start();
		while (task.running) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The id is read from the thread's resultId only after the thread has stopped running.
		result = task.resultId;
		return result;
	}
}
