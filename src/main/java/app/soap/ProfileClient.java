package app.soap;

import app.model.OrderDetail;

/**
 * Profile lookups by mobile number or by Facebook id; each blocks until its TaskThread case ends.
 */
public class ProfileClient {

    public OrderDetail fetchProfileInfo(String mobile) {
        TaskThread task = new TaskThread();
        task.email = mobile;
        return task.runCase(2001).userProfile;
    }

    public OrderDetail fetchProfile(String facebookId) {
        TaskThread task = new TaskThread();
        task.email = facebookId;
        return task.runCase(2002).userProfile;
    }
}
