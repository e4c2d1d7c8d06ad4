/*
 * Turns numbered server tasks into blocking calls. Every method but getFilteredList fills a new
 * TaskThread with request fields and a task code, starts it and polls its running flag every 10
 * ms. It then returns one of the task's result fields: productList, productResult, resultId or
 * result. Location methods parse the coordinate strings, geocode them through
 * AppHelper.getAddressInfo and send them with the address parts inside a Product. getFilteredList
 * chains getListByKey and getById and prunes the result in place.
 */
package app.soap;

import java.util.List;

import app.core.AppHelper;
import app.model.GeoAddress;
import app.model.Product;

public class ShipDataService {


    /**
     * Sends facebookId in the task's email field under code 307, with offset and count paging the
     * result.
     */
    public List<Product> getListByUser(String facebookId, int offset, int count) {
        TaskThread task = new TaskThread();
        task.email = facebookId;
        task.offset = offset;
        task.count = count;
        task.taskCode = 307;
        task.start();

        // Waits in 10 ms steps until the task clears running, so the caller is blocked for the
        // whole request. An interrupt is only printed, and the wait goes on.
        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.productList;
    }

    /**
     * Pages the same way as getListByUser, but is keyed by the numeric account id in task.id under
     * code 31.
     */
    public List<Product> getListById(long accountId, int offset, int count) {
        TaskThread task = new TaskThread();
        task.id = accountId;
        task.offset = offset;
        task.count = count;
        task.taskCode = 31;
        task.start();

        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.productList;
    }

    /**
     * Returns the task's productResult, not a list.
     */
    public Product getById(long item_id) {
        TaskThread task = new TaskThread();
        task.id = item_id;
        task.taskCode = 33;
        task.start();

        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.productResult;
    }


    /**
     * dist travels in the filter's reviewCount. The coordinates are sent as text and also parsed
     * to doubles for geocoding, so non-numeric text throws NumberFormatException and null throws
     * NullPointerException before any task starts.
     */
    public List<Product> getListNearLocation(String latitude, String longitude, int offset, int count, int dist) {
        TaskThread task = new TaskThread();
        Product filter = new Product();
        filter.setReviewCount(dist);
        filter.setLatitude(latitude);
        filter.setLongitude(longitude);
        // The geocoded street, district, province and country code are copied into the filter next
        // to the raw coordinates.
        GeoAddress address = AppHelper.getAddressInfo(Double.valueOf(latitude), Double.valueOf(longitude));
        filter.setAddress(address.getStreet());
        filter.setUnit(address.getDistrict());
        filter.setProvince(address.getProvince());
        filter.setCountry(address.getCountryCode());

        task.product = filter;
        task.offset = offset;
        task.count = count;
        task.taskCode = 39;
        task.start();
        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.productList;
    }

    /**
     * Same request as getListNearLocation.
     */
    public List<Product> getListInArea(String latitude, String longitude, int offset, int count, int dist) {
        TaskThread task = new TaskThread();
        Product filter = new Product();
        filter.setReviewCount(dist);
        filter.setLatitude(latitude);
        filter.setLongitude(longitude);
        GeoAddress address = AppHelper.getAddressInfo(Double.valueOf(latitude), Double.valueOf(longitude));
        filter.setAddress(address.getStreet());
        filter.setUnit(address.getDistrict());
        filter.setProvince(address.getProvince());
        filter.setCountry(address.getCountryCode());

        task.product = filter;
        task.offset = offset;
        task.count = count;
        task.taskCode = 39;
        task.start();
        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.productList;
    }

    /**
     * itemLimit goes to actorId rather than count, and no offset is sent.
     */
    public List<Product> getListByUserAndDate(String keywords, String category, long shopId, int itemLimit) {
        // keywords go in the email field and category in the password field.
        TaskThread task = new TaskThread();
        task.email = keywords;
        task.password = category;
        task.actorId = itemLimit;
        // shopId is sent in task.id under code 306.
        task.id = shopId;
        task.taskCode = 306;
        task.start();

        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.productList;
    }

    /**
     * categoryId travels in id next to the geocoded entry.
     */
    public List<Product> getListByLocationAndId(String latitude, String longitude, int offset, int count, int dist, long categoryId) {
        TaskThread task = new TaskThread();
        Product filter = new Product();
        filter.setReviewCount(dist);
        filter.setLatitude(latitude);
        filter.setLongitude(longitude);
        GeoAddress address = AppHelper.getAddressInfo(Double.valueOf(latitude), Double.valueOf(longitude));
        filter.setAddress(address.getStreet());
        filter.setUnit(address.getDistrict());
        filter.setProvince(address.getProvince());
        filter.setCountry(address.getCountryCode());

        task.product = filter;
        task.offset = offset;
        task.id = categoryId;
        task.count = count;
        // Code 303 differs from the 39 used by getListNearLocation, which sends the same filter
        // without an id.
        task.taskCode = 303;
        task.start();
        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.productList;
    }

    /**
     * Pages the list for one key, passed in task.id, under code 301. getFilteredList builds on
     * this call.
     */
    public List<Product> getListByKey(long postId, int offset, int count) {
        TaskThread task = new TaskThread();
        task.id = postId;
        task.offset = offset;
        task.count = count;
        task.taskCode = 301;
        task.start();

        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.productList;
    }

    /**
     * The dates travel in storeId and rangeEnd, with cat_id in id.
     */
    public List<Product> getListByRange(long cat_id, long from_date, long exp_date) {
        // No offset or count is set, so both stay as the new task has them.
        TaskThread task = new TaskThread();
        task.id = cat_id;
        task.storeId = from_date;
        task.rangeEnd = exp_date;
        task.taskCode = 305;
        task.start();

        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        return task.productList;
    }

    /**
     * Fetches the keyed list. When it holds two or more entries, it also fetches the item itself
     * and removes entries from that same list in place. A null list is returned as null, and a
     * list of zero or one entry is returned unfiltered.
     */
    public List<Product> getFilteredList(long postId, int offset, int count) {
        List<Product> results = getListByKey(postId, offset, count);
        try {
            if (results != null)
                if (results.size() >= 2) {
                    // A second blocking request, made only when there is something to filter.
                    Product post = getById(postId);
                    for (int i = 0; i < results.size(); i++) {
                        // Entries whose created time matches the item's created time or toAccountId
                        // are dropped. Otherwise later duplicates of that created time are
                        // removed. For example, created times [5,7,5,8] with item times 7 and 3
                        // become [5,8].
                        if (post.getCreatedTime() != results.get(i).getCreatedTime() && post.getToAccountId() != results.get(i).getCreatedTime()) {
                            // j is stepped back after each removal so that the entry shifted into
                            // slot j is also checked.
                            for (int j = i + 1; j < results.size(); j++) {
                                if (results.get(j).getCreatedTime() == results.get(i).getCreatedTime()) {
                                    results.remove(j);
                                    j--;
                                }
                            }
                        } else {
                            // i is stepped back for the same reason, so the next pass looks at the
                            // entry that moved into slot i.
                            results.remove(i);
                            i--;
                        }

                    }
                }
        } catch (Exception ex) {
            // Any exception stops filtering, and the list is returned as far as it had been
            // filtered.
            ex.printStackTrace();
        }

        return results;
    }

    /**
     * Returns the task's resultId.
     */
    public long addRecord(String detail, int shipFee, int deFee, long accountId, String latitude, String longitude) {
        // The account id is stored as the post's createdTime and the geocoded address fills the
        // location fields. Code 34 reports the new id in resultId.
        TaskThread task = new TaskThread();
        Product post = new Product();

        post.setDetail(detail);
        post.setShipFee(shipFee);
        post.setDeposit(deFee);
        post.setCreatedTime(accountId);
        post.setLatitude(latitude);
        post.setLongitude(longitude);
        GeoAddress address = AppHelper.getAddressInfo(Double.valueOf(latitude), Double.valueOf(longitude));
        // An empty street is stored as "No name", so the address is never empty.
        post.setAddress(address.getStreet().length() > 0 ? address.getStreet() : "No name");
        post.setUnit(address.getDistrict());
        post.setProvince(address.getProvince());
        post.setCountry(address.getCountryCode());

        task.product = post;
        task.taskCode = 34;
        task.start();

        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.resultId;
    }

    /**
     * Builds the same located entry as addRecord, with status in reviewCount, and sends it under
     * code 302. The new id comes back in resultId.
     */
    public long saveRecord(String detail, long accountId, String latitude, String longitude, int status, long postId, long posterId) {
        TaskThread task = new TaskThread();
        Product comment = new Product();

        comment.setDetail(detail);
        comment.setReviewCount(status);
        // postId is stored as packageId, and posterId is stored as toAccountId.
        comment.setPackageId(postId);
        comment.setToAccountId(posterId);

        comment.setCreatedTime(accountId);
        comment.setLatitude(latitude);
        comment.setLongitude(longitude);
        GeoAddress address = AppHelper.getAddressInfo(Double.valueOf(latitude), Double.valueOf(longitude));
        // Uses the same empty-street fallback as addRecord.
        comment.setAddress(address.getStreet().length() > 0 ? address.getStreet() : "No name");
        comment.setUnit(address.getDistrict());
        comment.setProvince(address.getProvince());
        comment.setCountry(address.getCountryCode());

        task.product = comment;
        task.taskCode = 302;
        task.start();

        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.resultId;
    }

    /**
     * Success comes from the task's result flag.
     */
    public boolean updateRecord(long postId, String detail, int shipFee, int deFee) {
        // Only detail, the two fees and the product id are set, and no coordinates are parsed or
        // geocoded.
        TaskThread task = new TaskThread();
        Product post = new Product();
        post.setDetail(detail);
        post.setShipFee(shipFee);
        post.setDeposit(deFee);
        post.setProductId(postId);

        task.product = post;
        task.taskCode = 35;
        task.start();

        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.result;
    }

    /**
     * time_stop travels in actorId next to the item id under code 36, and the task's result flag
     * reports success.
     */
    public boolean deleteById(long item_id, int time_stop) {
        TaskThread task = new TaskThread();
        task.id = item_id;
        task.actorId = time_stop;
        task.taskCode = 36;
        task.start();

        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.result;
    }
}
