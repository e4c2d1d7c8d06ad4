/*
 * Turns single JSON entries from the server into ProductPromotion and Product objects. Text fields
 * are decrypted with Decryptor.decrypt, and nested objects are filled through ServerApi and
 * ShipDataService lookups. Products also get a distance from MainActivity.currentLocation and may
 * start background image loads. Any exception is logged through AppHelper.logException and yields
 * null, which RemoteApiClient uses to skip the entry.
 */
package app.soap;

import app.core.AppHelper;
import app.core.Decryptor;
import app.data.BitmapTask;
import app.data.GalleryLoadTask;
import app.model.Product;
import app.model.ProductPromotion;
import app.model.ShopDetail;

import java.util.Calendar;
import java.util.Date;

import net.ixsatro.shipvnpt.MainActivity;

import org.json.JSONObject;

public class ResponseParser {
	public ProductPromotion parseShipment(JSONObject j) {
		try {
			ServerApi serverApi = new ServerApi();
			ShipDataService shipments = new ShipDataService();
			ProductPromotion shipment = new ProductPromotion();
			shipment.setId(j.getLong("ID"));
			// "Date(", ")" and "/" are stripped before parsing, so "/Date(1500000000000)/" becomes
			// 1500000000000. Any other leftover character makes Long.valueOf throw, and the
			// shipment becomes null.
			shipment.setCreatedTime(Long.valueOf(j.getString("Date").replace("Date(", "")
					.replace(")", "").replace("/", "")));
			shipment.setStatus(j.getInt("Status"));
			shipment.setPackageId(j.getLong("PackageId"));
			shipment.setShipStatus(j.getInt("ShipStatus"));
			shipment.setShipMessage(Decryptor.decrypt(j.getString("ShipMessage")));
			shipment.setShipStars(j.getInt("ShipStar"));
			shipment.setShipId(j.getLong("ShipID"));
			shipment.setShopStatus(j.getInt("ShopStatus"));
			shipment.setShopMessage(Decryptor.decrypt(j.getString("ShopMessage")));
			shipment.setShopStars(j.getInt("ShopStar"));

			// An exception from either lookup discards the whole shipment.
			shipment.setShipper(serverApi.fetchDriver(shipment.getShipId()));
			shipment.setProduct(shipments.getById(shipment.getPackageId()));
			return shipment;
		} catch (Exception e) {
			AppHelper.logException(e);
			return null;
		}
	}

	public Product parseItem(JSONObject j) {
		try {
			ShipDataService shipments = new ShipDataService();
			ServerApi serverApi = new ServerApi();
			Date date=Calendar.getInstance().getTime();
			Product item = new Product();

			item.setProductId(j.getLong("ID"));
			item.setDetail(Decryptor.decrypt(j.getString("Detail")));
			item.setImageUrls("");
			item.setImageUrls(j.getString("Image"));
			item.setExpireTime(date.getTime());

			item.setShipFee(j.getInt("ShipFee"));
			item.setDeposit(j.getInt("DeFee"));
			item.setReviewCount(j.getInt("Status"));
			item.setLatitude(j.getString("FromX"));
			item.setLongitude(j.getString("FromY"));
			item.setSummary(j.getString("ToX"));
			item.setName(j.getString("ToY"));
			item.setAddress(Decryptor.decrypt(j.getString("Address")));
			item.setUnit(j.getString("County"));
			item.setProvince(Decryptor.decrypt(j.getString("City")));
			item.setCountry(j.getString("Country"));
			item.setCreatedTime(j.getLong("FromAcc"));
			// A ToAcc or PackageId that reads as the text "null" becomes 0, which below selects an
			// empty ShopDetail or Product instead of a lookup.
			item.setToAccountId("null".equals(j.getString("ToAcc"))?0:j.getLong("ToAcc"));
			item.setPackageId("null".equals(j.getString("PackageId"))?0:j.getLong("PackageId"));
			item.setFacebookId(Decryptor.decrypt(j.getString("FacebookId")));
			item.setFacebookName(Decryptor.decrypt(j.getString("FacebooName")));
			item.setMobile(Decryptor.decrypt(j.getString("Mobile")));
			// The deposit > 0 test avoids dividing by zero; for example, ship fee 30000 and
			// deposit 10000 give 3. This rating stays only if the distance lookup below is skipped
			// or fails.
			item.setRating(item.getDeposit()>0?item.getShipFee()/item.getDeposit():0);
			item.setParent(item.getPackageId()>0?shipments.getById(item.getPackageId()):new Product());
			item.setAlternateShop(item.getToAccountId()>0?serverApi.fetchDriver(item.getToAccountId()):new ShopDetail());
			// createdTime holds the FromAcc value. Above 1 it is used as the shop's account id;
			// otherwise the shared default shop is used.
			if (item.getCreatedTime() > 1) {
				item.setShop(serverApi.fetchDriver(item.getCreatedTime()));
				try {
					RequestRunner runner = new RequestRunner();
					// fetchDistance blocks this thread until its task finishes. A failure keeps
					// the rating computed above.
					float distance = runner.fetchDistance(
							String.valueOf(item.getShop().getShopId()),
							item.getShop().getAddress());
					item.setRating(distance);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Latitude and longitude strings go through Double.valueOf, so a non-numeric value
				// throws and the whole item becomes null. Without a current location the distance
				// is 0.
				item.setDistance(MainActivity.currentLocation!=null?GeocodingClient.distanceBetween(
						MainActivity.currentLocation.getLatitude(),
						MainActivity.currentLocation.getLongitude(), Double.valueOf(item
								.getLatitude()).doubleValue(), Double.valueOf(item
								.getLongitude()).doubleValue()):Float.valueOf("0"));
				if (!AppHelper.isHideImagesOn()) {
					new BitmapTask(item)
							.execute(AppHelper.getConfigKey() + "/hinh-anh/h120/"
									+ item.getShop().getShopId() + "/"
									+ item.getShop().getShopId() + ".png");
				}
			} else {
				// The default shop from fetchDriver(1) is fetched once and cached, so later items
				// share that same object.
				if (AppHelper.cachedInfo == null) {
					AppHelper.cachedInfo = serverApi.fetchDriver(1);
				}
				item.setShop(AppHelper.cachedInfo);
				// Unlike the branch above, an empty or one-character latitude here gives distance
				// 0 instead of failing.
				item.setDistance(
						MainActivity.currentLocation!=null&&item.getLatitude()!=null&&item
				.getLatitude().length() > 1 ? GeocodingClient
						.distanceBetween(
								MainActivity.currentLocation.getLatitude(),
								MainActivity.currentLocation.getLongitude(),
								Double.valueOf(item.getLatitude())
										.doubleValue(), Double.valueOf(
								item.getLongitude()).doubleValue()):Float.valueOf("0"));
				if (!AppHelper.isHideImagesOn()) {
					try {
						Long.valueOf(item.getFacebookId()).longValue();
					} catch (Exception e1) {
					}
				}
			}
			// If starting the gallery load fails, the error is printed and the item is still
			// returned.
			if((!AppHelper.isHideImagesOn() && item.getImageUrls()!=null && item.getImageUrls().length()>0)){
				try{
					new GalleryLoadTask(item).execute();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			return item;
		} catch (Exception e1) {
			AppHelper.logException(e1);
			return null;
		}
	}
}
