package app.soap;

import java.util.List;

import app.core.AppHelper;
import app.model.GeoAddress;
import app.model.Product;
import app.model.SpeedSample;

public class ShipHistoryService {

    /**
     * Sends the geocoded position with an offset, a count and the newest id to list, and returns
     * the task's searchResults. The latitude and longitude strings must parse as doubles.
     */
    public List<SpeedSample> fetchHistory(String latitude, String longitude, int offset, int count, long newestId) {
        TaskThread task = new TaskThread();
        Product filter = new Product();
        filter.setLatitude(latitude);
        filter.setLongitude(longitude);

        GeoAddress address = AppHelper.getAddressInfo(Double.valueOf(latitude), Double.valueOf(longitude));
        filter.setAddress(address.getStreet());
        filter.setUnit(address.getDistrict());
        filter.setProvince(address.getProvince());
        filter.setCountry(address.getCountryCode());

        task.product = filter;
        task.offset = offset;
        task.id = newestId;
        task.count = count;
        task.taskCode = 2101;
        task.start();
        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.searchResults;
    }
}
