package app.soap;

import java.util.List;

import app.core.AppHelper;
import app.model.GeoAddress;
import app.model.Product;

/**
 * Each call starts a TaskThread with a distinct task code and blocks the calling thread until it
 * finishes.
 */
public class ShipDataService {


    public List<Product> getListByUser(String catCode, int itemLimit, int offset) {
        TaskThread task = new TaskThread();
        task.email = catCode;
        task.offset = itemLimit;
        task.count = offset;
        task.taskCode = 307;
        task.start();

        // Polls every 10 ms until the task clears running. An interrupt is only printed, so the
        // wait goes on.
        while (task.running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return task.productList;
    }

    public List<Product> getListById(long cat_id, int itemLimit, int offset) {
        TaskThread task = new TaskThread();
        task.id = cat_id;
        task.offset = itemLimit;
        task.count = offset;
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
     * Latitude and longitude must parse as doubles; Double.valueOf throws on other text. The
     * reverse-geocoded street, district, province and country code ride along in the request
     * entry.
     */
    public List<Product> getListNearLocation(String _latitude, String _longitude, int itemLimit, int offset, int dist) {
        TaskThread task = new TaskThread();
        Product shop = new Product();
        shop.setReviewCount(dist);
        shop.setCategoryName(_latitude);
        shop.setSubCategory(_longitude);
        GeoAddress ListVaccine = AppHelper.getAddressInfo(Double.valueOf(_latitude), Double.valueOf(_longitude));
        shop.setCoverUrl(ListVaccine.getStreet());
        shop.setUnit(ListVaccine.getDistrict());
        shop.setColor(ListVaccine.getProvince());
        shop.setSize(ListVaccine.getCountryCode());

        task.product = shop;
        task.offset = itemLimit;
        task.count = offset;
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
    public List<Product> getListInArea(String _latitude, String _longitude, int itemLimit, int offset, int dist) {
        TaskThread task = new TaskThread();
        Product shop = new Product();
        shop.setReviewCount(dist);
        shop.setCategoryName(_latitude);
        shop.setSubCategory(_longitude);
        GeoAddress ListVaccine = AppHelper.getAddressInfo(Double.valueOf(_latitude), Double.valueOf(_longitude));
        shop.setCoverUrl(ListVaccine.getStreet());
        shop.setUnit(ListVaccine.getDistrict());
        shop.setColor(ListVaccine.getProvince());
        shop.setSize(ListVaccine.getCountryCode());

        task.product = shop;
        task.offset = itemLimit;
        task.count = offset;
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
    public List<Product> getListByUserAndDate(String catCode, String name, long vaccine_exp_date, int itemLimit) {
        TaskThread task = new TaskThread();
        task.email = catCode;
        task.password = name;
        task.actorId = itemLimit;
        task.id = vaccine_exp_date;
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
    public List<Product> getListByLocationAndId(String _latitude, String _longitude, int itemLimit, int offset, int dist, long categoryId) {
        TaskThread task = new TaskThread();
        Product shop = new Product();
        shop.setReviewCount(dist);
        shop.setCategoryName(_latitude);
        shop.setSubCategory(_longitude);
        GeoAddress ListVaccine = AppHelper.getAddressInfo(Double.valueOf(_latitude), Double.valueOf(_longitude));
        shop.setCoverUrl(ListVaccine.getStreet());
        shop.setUnit(ListVaccine.getDistrict());
        shop.setColor(ListVaccine.getProvince());
        shop.setSize(ListVaccine.getCountryCode());

        task.product = shop;
        task.offset = itemLimit;
        task.id = categoryId;
        task.count = offset;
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

    public List<Product> getListByKey(long item_id, int item_limit, int offset) {
        TaskThread task = new TaskThread();
        task.id = item_id;
        task.offset = item_limit;
        task.count = offset;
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
     * Filters the list in place. Fewer than two results come back untouched. Any exception leaves
     * the list as filtered up to that point.
     */
    public List<Product> getFilteredList(long key, int item_limit, int offset) {
        List<Product> results = getListByKey(key, item_limit, offset);
        try {
            if (results != null)
                if (results.size() >= 2) {
                    Product shop = getById(key);
                    for (int i = 0; i < results.size(); i++) {
                        // Entries whose created time matches the item's created or updated time
                        // are dropped. Otherwise later duplicates of that created time are
                        // removed. For example, created times [5,7,5,8] with item times 7 and 3
                        // become [5,8].
                        if (shop.getCreatedTime() != results.get(i).getCreatedTime() && shop.getUpdatedTime() != results.get(i).getCreatedTime()) {
                            for (int j = i + 1; j < results.size(); j++) {
                                if (results.get(j).getCreatedTime() == results.get(i).getCreatedTime()) {
                                    results.remove(j);
                                    // Stepping the index back after a removal makes the shifted
                                    // element get checked.
                                    j--;
                                }
                            }
                        } else {
                            results.remove(i);
                            i--;
                        }

                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return results;
    }

    /**
     * Returns the task's resultId.
     */
    public long addRecord(String address, int reviewCount, int discountRate, long imp_date, String _latitude, String _longitude) {
        TaskThread task = new TaskThread();
        Product shop = new Product();

        shop.setBrand(address);
        shop.setStock(reviewCount);
        shop.setSalesCount(discountRate);
        shop.setCreatedTime(imp_date);
        shop.setCategoryName(_latitude);
        shop.setSubCategory(_longitude);
        GeoAddress ListVaccine = AppHelper.getAddressInfo(Double.valueOf(_latitude), Double.valueOf(_longitude));
        // An empty street is stored as "No name", so the cover url is never empty.
        shop.setCoverUrl(ListVaccine.getStreet().length() > 0 ? ListVaccine.getStreet() : "No name");
        shop.setUnit(ListVaccine.getDistrict());
        shop.setColor(ListVaccine.getProvince());
        shop.setSize(ListVaccine.getCountryCode());

        task.product = shop;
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

    public long saveRecord(String address, long imp_date, String _latitude, String _longitude, int reviewCount, long categoryId, long discountEndTime) {
        TaskThread task = new TaskThread();
        Product shop = new Product();

        shop.setBrand(address);
        shop.setReviewCount(reviewCount);
        // categoryId is stored as discountEndTime, and discountEndTime is stored as updatedTime.
        shop.setDiscountEndTime(categoryId);
        shop.setUpdatedTime(discountEndTime);

        shop.setCreatedTime(imp_date);
        shop.setCategoryName(_latitude);
        shop.setSubCategory(_longitude);
        GeoAddress ListVaccine = AppHelper.getAddressInfo(Double.valueOf(_latitude), Double.valueOf(_longitude));
        shop.setCoverUrl(ListVaccine.getStreet().length() > 0 ? ListVaccine.getStreet() : "No name");
        shop.setUnit(ListVaccine.getDistrict());
        shop.setColor(ListVaccine.getProvince());
        shop.setSize(ListVaccine.getCountryCode());

        task.product = shop;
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
    public boolean deleteRecord(long key, String address, int reviewCount, int discountRate) {
        TaskThread task = new TaskThread();
        Product shop = new Product();
        shop.setBrand(address);
        shop.setStock(reviewCount);
        shop.setSalesCount(discountRate);
        shop.setProductId(key);

        task.product = shop;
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
