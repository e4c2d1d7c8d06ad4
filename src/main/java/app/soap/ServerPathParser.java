package app.soap;

import java.util.ArrayList;
import java.util.List;

import app.core.AppHelper;
import app.model.LabelCount;

public class ServerPathParser {
    public List<LabelCount> parsePaths() {
        List<LabelCount> list3 = new ArrayList<LabelCount>();
        // split drops trailing empty segments but keeps inner ones, so "a//b/" gives segments 0
        // "a", 1 "" and 2 "b".
        String[] array = AppHelper.rateUrl.split("/");
        int temp = 0;
        for (String str : array) {
            try {
                LabelCount opt_master = new LabelCount();
                opt_master.setLabel(str);
                opt_master.setCount(temp);
                list3.add(opt_master);
                temp++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list3;
    }

    /**
     * Returns "" when no segment has that index.
     */
    public String getSegmentAt(int index) {
        String master_opt = "";
        List<LabelCount> master_array = parsePaths();
        for (LabelCount STID : master_array) {
            if (STID.getCount() == index) {
                master_opt = STID.getLabel();
            }
        }
        return master_opt;
    }
}
