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
     * The new id is one more than the highest existing level, starting at 1. For example, levels 2
     * and 5 give 6. Ids freed by removeRecord are not reused. The note is derived from info
     * through extractPhoneNumber.
     */
    public int addRecord(String title, String description, int total, String photoUrl, String info) {
        List<PlaceDetail> details = loadRecords();
        int newId = 1;
        for (PlaceDetail item : details) {
            if (item.getLevel() >= newId)
                newId = item.getLevel() + 1;
        }
        PlaceDetail entry = new PlaceDetail();
        entry.setLevel(newId);
        entry.setName(title);
        entry.setDescription(description);
        entry.setTotal(total);
        entry.setPhone(photoUrl);
        entry.setAddress(info);
        entry.setNote(new TextNormalizer().extractPhoneNumber(info));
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
            if (details.get(i).getLevel() == level) {
                details.remove(i);
                break;
            }
        }
        saveRecords(details);
        return true;
    }

    public List<PlaceDetail> loadRecords() {
        String stored = AppHelper.getStoredValue();

        // Because saveRecords prefixes every record with "#", the first piece is empty. It splits
        // into one field and is skipped, like any other record that does not have seven fields.
        String[] records = stored.split("#");
        List<PlaceDetail> details = new ArrayList<>();
        for (String record : records) {
            String[] fields = record.split("~");
            if (fields.length == 7) {//level~name~description~total~phone~address~note
                PlaceDetail detail = new PlaceDetail();
                // A non-numeric level or total throws out of loadRecords, and that aborts
                // addRecord and removeRecord as well.
                detail.setLevel(Integer.valueOf(fields[0]));
                detail.setName(fields[1]);
                detail.setDescription(fields[2]);
                detail.setTotal(Integer.valueOf(fields[3]));
                detail.setPhone(fields[4]);
                detail.setAddress(fields[5]);
                detail.setNote(fields[6]);
                details.add(detail);
            }
        }
        return details;
    }

    public void saveRecords(List<PlaceDetail> details) {
        String stored = "";
        //level~name~description~total~phone~address~note#level~name~description~total~phone~address~note
        for (PlaceDetail detail : details) {
            // split drops trailing empty strings, so an empty last field would leave fewer than
            // seven parts and the record would vanish on load. Empty notes and addresses are
            // therefore replaced with "0" and "." before saving. This changes the caller's objects
            // too.
            if (detail.getNote().length() == 0)
                detail.setNote("0");
            if (detail.getAddress().length() == 0)
                detail.setAddress(".");
            stored += "#" + detail.getLevel() + "~" + detail.getName() + "~" + detail.getDescription() + "~" + detail.getTotal() + "~" + detail.getPhone() + "~" + detail.getAddress() + "~" + detail.getNote();
        }
        //now call the store to save
        AppHelper.saveLastLocationText(stored);
    }
}
