/*
 * Builds records for other accounts near a position. It fetches location samples through
 * ListRequester and drops each sample whose account id equals the shop id from
 * AppHelper.getServerInfo(). For each remaining sample it looks up the owner through ServerApi,
 * starts an image task and measures the distance from MainActivity.currentLocation. Records come
 * back in the order the samples were fetched.
 */
package app.soap;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.AppHelper;
import app.data.ImageDownloadTask;
import app.model.ImageRecord;
import app.model.LocationSample;
import app.model.ShopDetail;
import net.ixsatro.shipvnpt.MainActivity;

public class NearbyShipLoader {
    /**
     * Log tag for the two Log.i calls in findNearbyShips.
     */
    String tag = "clsBSNearAcc";

    public List<ImageRecord> findNearbyShips(int top, String lat, String lng) {
        ListRequester listRequester = new ListRequester();
        ServerApi serverApi = new ServerApi();
        // Passes 0 as the offset and top as the count. The returned list must not be null, because
        // its size is logged and then checked.
        List<LocationSample> list = listRequester.fetchList(lat, lng, 0, top);
        Log.i(tag, "Top: " + top + ",lat: " + lat + ",lng: " + lng);
        Log.i(tag, "list: " + list.size());

        List<ImageRecord> records = new ArrayList<ImageRecord>();
        ImageRecord record = null;
        if (list.size() > 0) {
            //noinspection ForLoopReplaceableByForEach
            for (Iterator<LocationSample> it = list.iterator(); it.hasNext(); ) {
                LocationSample sample = it.next();
                // Skip the entry belonging to the current account
                if (sample.getAccountId() != AppHelper.getServerInfo().getShopId()) {
                    // A new record is made for each kept sample, so every list entry is a separate
                    // object even though the variable is declared outside the loop.
                    record = new ImageRecord();
                    record.setAccountId(sample.getAccountId());
                    record.setUpdatedAt(sample.getStartTime());
                    ShopDetail owner = serverApi.fetchDriver(sample.getAccountId());
                    // Latitude and longitude are carried as text in the address and password fields.
                    owner.setAddress(String.valueOf(sample.getLatitude()));
                    owner.setPassword(String.valueOf(sample.getLongitude()));
                    record.setOwner(owner);
                    // The image task receives the record itself, and the request path uses the
                    // account id both as the folder and as the file name.
                    new ImageDownloadTask(record).execute("http://app.example/hinh-anh/h120/" +
                            record.getAccountId() + "/" + record.getAccountId()+".png");
                    // Distance from the current location
                    record.setDistance(GeocodingClient.safeDistance(MainActivity.currentLocation.getLatitude(), MainActivity.currentLocation.getLongitude(), sample.getLatitude(), sample.getLongitude()));
                    // Add result
                    records.add(record);
                }
            }
        }
        return records;
    }

}
