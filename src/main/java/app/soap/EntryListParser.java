package app.soap;

import app.core.AppHelper;
import app.model.IndexedLabel;

import java.util.ArrayList;
import java.util.List;

public class EntryListParser {
    public EntryListParser() {

    }

    /**
     * Parses AppHelper.privacyUrl as comma-separated "count:position/label" entries. For example,
     * "3:7/Home" gives count 3, position 7 and label "Home". A malformed entry is skipped, and the
     * remaining entries are still read.
     */
    public List<IndexedLabel> parseEntries() {
        List<IndexedLabel> result = new ArrayList<>();
        for (String part : AppHelper.privacyUrl.split(",")) {
            try {
                IndexedLabel entry = new IndexedLabel();
                String[] fields = part.split(":");
                entry.setCount(Integer.valueOf(fields[0]));
                entry.setPosition(Integer.valueOf(fields[1].split("/")[0]));
                entry.setLabel(fields[1].split("/")[1]);
                result.add(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Re-parses on every call. Returns the last entry whose count equals id, or a new empty
     * IndexedLabel if none matches, so the result is never null.
     */
    public IndexedLabel findEntryById(int id) {
        IndexedLabel entry = new IndexedLabel();
        for (IndexedLabel label : parseEntries()) {
            if (id == label.getCount())
                entry = label;
        }
        return entry;
    }

}
