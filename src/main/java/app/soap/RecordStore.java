package app.soap;

import app.core.AppHelper;
import app.data.TextNormalizer;
import app.model.PlaceDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps place records in one stored string: records are joined by "#" and fields by "~". A field
 * value containing either character shifts the split, and that record is dropped on load.
 */
public class RecordStore {
    public RecordStore() {
    }

    /**
     * The new id is one more than the highest existing id, starting at 1. For example, ids 2
     * and 5 give 6. Ids freed by removeRecord are not reused. The phone is derived from info
     * through extractPhoneNumber.
     */
    public int addRecord(String title, String description, int total, String photoUrl, String info) {
        List<PlaceDetail> details = loadRecords();
        int newId = 1;
        for (PlaceDetail item : details) {
            if (item.getId() >= newId)
                newId = item.getId() + 1;
        }
        PlaceDetail entry = new PlaceDetail();
        entry.setId(newId);
        entry.setLatitude(title);
        entry.setLongitude(description);
        entry.setTotal(total);
        entry.setPlaceAddress(photoUrl);
        entry.setTitle(info);
        entry.setPhone(new TextNormalizer().extractPhoneNumber(info));
        details.add(entry);
        saveRecords(details);
        return newId;
    }

    /**
     * Removes only the first record with this level. Storage is rewritten and true is returned
     * even if nothing matched.
     */
    public boolean removeRecord(int level) {
        List<PlaceDetail> details = loadRecords();
        for (int i = 0; i < details.size(); i++) {
            if (details.get(i).getId() == level) {
                details.remove(i);
                break;
            }
        }
        saveRecords(details);
        return true;
    }

    public List<PlaceDetail> loadRecords() {
        String stored = AppHelper.getRoutePoints();

        // Because saveRecords prefixes every record with "#", the first piece is empty. It splits
        // into one field and is skipped, like any other record that does not have seven fields.
        String[] records = stored.split("#");
        List<PlaceDetail> details = new ArrayList<>();
        for (String record : records) {
            String[] fields = record.split("~");
            if (fields.length == 7) {//id~latitude~longitude~total~placeAddress~title~phone
                PlaceDetail detail = new PlaceDetail();
                // A non-numeric id or total throws out of loadRecords, and that aborts
                // addRecord and removeRecord as well.
                detail.setId(Integer.valueOf(fields[0]));
                detail.setLatitude(fields[1]);
                detail.setLongitude(fields[2]);
                detail.setTotal(Integer.valueOf(fields[3]));
                detail.setPlaceAddress(fields[4]);
                detail.setTitle(fields[5]);
                detail.setPhone(fields[6]);
                details.add(detail);
            }
        }
        return details;
    }

    public void saveRecords(List<PlaceDetail> details) {
        String stored = "";
        //id~latitude~longitude~total~placeAddress~title~phone#id~latitude~longitude~total~placeAddress~title~phone
        for (PlaceDetail detail : details) {
            // split drops trailing empty strings, so an empty last field would leave fewer than
            // seven parts and the record would vanish on load. Empty phones and titles are
            // therefore replaced with "0" and "." before saving. This changes the caller's objects
            // too.
            if (detail.getPhone().length() == 0)
                detail.setPhone("0");
            if (detail.getTitle().length() == 0)
                detail.setTitle(".");
            stored += "#" + detail.getId() + "~" + detail.getLatitude() + "~" + detail.getLongitude() + "~" + detail.getTotal() + "~" + detail.getPlaceAddress() + "~" + detail.getTitle() + "~" + detail.getPhone();
        }
        //now call the store to save
        AppHelper.saveRoutePoints(stored);
    }
}
