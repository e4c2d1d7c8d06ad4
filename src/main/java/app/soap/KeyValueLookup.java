/*
 * Returns the value for key from AppHelper.noticeText, read as comma-separated "key:value" pairs,
 * or 1 when none matches; a malformed pair before the match aborts the scan, which also returns 1.
 */
package app.soap;

import app.core.AppHelper;

public class KeyValueLookup {
    public KeyValueLookup() {
    }

    public int lookupValue(int key) {
        try {
            for (String pair : AppHelper.noticeText.split(",")) {
                if (pair.length() > 0) {
                    String pairKey = pair.split(":")[0];
                    int value = Integer.valueOf(pair.split(":")[1]);
                    if (pairKey.equals(String.valueOf(key)))
                        return value;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
