package app.soap;

import java.util.List;

import app.core.AppHelper;
import app.model.GeoAddress;
import app.model.Product;
import app.model.SpeedSample;

public class ShipHistoryService {

    /**
     * Sends the geocoded position with a page size, a page number and a category id, and returns
     * the task's searchResults. The latitude and longitude strings must parse as doubles.
     */
    public List<SpeedSample> fetchHistory(String _latitude, String _longitude, int size, int pageNumber, long categoryId) {
        TaskThread task = new TaskThread();
        Product emp = new Product();
        emp.setCategoryName(_latitude);
        emp.setSubCategory(_longitude);

        GeoAddress ListLocation = AppHelper.getAddressInfo(Double.valueOf(_latitude), Double.valueOf(_longitude));
        emp.setCoverUrl(ListLocation.getStreet());
        emp.setUnit(ListLocation.getDistrict());
        emp.setColor(ListLocation.getProvince());
        emp.setSize(ListLocation.getCountryCode());

        task.product = emp;
        task.offset = size;
        task.id = categoryId;
        task.count = pageNumber;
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
