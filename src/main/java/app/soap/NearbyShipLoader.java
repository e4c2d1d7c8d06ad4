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

/**
 * Builds distance-rated records for nearby entries, leaving out the current account's own entry.
 */
public class NearbyShipLoader {
    String tag = "clsBSNearAcc";

    public List<ImageRecord> findNearbyShips(int top, String lat, String lng) {
        ListRequester listRequester = new ListRequester();
        ServerApi gstApi = new ServerApi();
        List<LocationSample> list = listRequester.fetchList(lat, lng, 0, top);
        Log.i(tag, "Top: " + top + ",lat: " + lat + ",lng: " + lng);
        Log.i(tag, "list: " + list.size());

        List<ImageRecord> list2 = new ArrayList<ImageRecord>();
        ImageRecord tiedcas = null;
        if (list.size() > 0) {
            //noinspection ForLoopReplaceableByForEach
            for (Iterator<LocationSample> it = list.iterator(); it.hasNext(); ) {
                LocationSample obj = it.next();
                // Skip the entry belonging to the current account
                if (obj.getAccountId() != AppHelper.getServerInfo().getShopId()) {
                    tiedcas = new ImageRecord();
                    tiedcas.setAccountId(obj.getAccountId());
                    tiedcas.setUpdatedAt(obj.getStartTime());
                    ShopDetail tbreader = gstApi.fetchDriver(obj.getAccountId());
                    // Latitude and longitude are carried as text in the address and password fields.
                    tbreader.setAddress(String.valueOf(obj.getLatitude()));
                    tbreader.setPassword(String.valueOf(obj.getLongitude()));
                    tiedcas.setOwner(tbreader);
                    // The id fills both path parts, e.g. id 42 gives ".../h120/42/42.png".
                    new ImageDownloadTask(tiedcas).execute("http://app.example/hinh-anh/h120/" +
                            tiedcas.getAccountId() + "/" + tiedcas.getAccountId()+".png");
                    // Distance from the current location
                    tiedcas.setDistance(GeocodingClient.safeDistance(MainActivity.currentLocation.getLatitude(), MainActivity.currentLocation.getLongitude(), obj.getLatitude(), obj.getLongitude()));
                    // Add result
                    list2.add(tiedcas);
                }
            }
        }
        return list2;
    }

}
