package app.soap;

import app.core.AppHelper;
import app.model.IndexedLabel;

import java.util.ArrayList;
import java.util.List;

public class EntryListParser {
    public EntryListParser() {

    }

    /**
     * Parses AppHelper.services as comma-separated "id:percent/label" entries. For example,
     * "3:7/Home" gives id 3, percent 7 and label "Home". A malformed entry is skipped, and the
     * remaining entries are still read.
     */
    public List<IndexedLabel> parseEntries() {
        List<IndexedLabel> result = new ArrayList<>();
        for (String part : AppHelper.services.split(",")) {
            try {
                IndexedLabel entry = new IndexedLabel();
                String[] fields = part.split(":");
                entry.setId(Integer.valueOf(fields[0]));
                entry.setPercent(Integer.valueOf(fields[1].split("/")[0]));
                entry.setLabel(fields[1].split("/")[1]);
                result.add(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Re-parses on every call. Returns the last entry whose id equals id, or a new empty
     * IndexedLabel if none matches, so the result is never null.
     */
    public IndexedLabel findEntryById(int id) {
        IndexedLabel entry = new IndexedLabel();
        for (IndexedLabel label : parseEntries()) {
            if (id == label.getId())
                entry = label;
        }
        return entry;
    }

}
