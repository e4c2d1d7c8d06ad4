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
	/**
	 * Returns null and logs the exception if any field is missing or a lookup fails. Each shipment
	 * makes two further lookups.
	 */
	public ProductPromotion parseShipment(JSONObject j) {
		try {
			ServerApi serverApi = new ServerApi();
			ShipDataService shipments = new ShipDataService();
			ProductPromotion shipment = new ProductPromotion();
			shipment.setStartTime(j.getLong("ID"));
			// Strips "Date(", ")" and "/": "/Date(1500000000000)/" becomes 1500000000000. Any
			// other suffix fails parsing and nulls the shipment.
			shipment.setEndTime(Long.valueOf(j.getString("Date").replace("Date(", "")
					.replace(")", "").replace("/", "")));
			shipment.setKind(j.getInt("Status"));
			shipment.setUpdatedTime(j.getLong("PackageId"));
			shipment.setQuantity(j.getInt("ShipStatus"));
			shipment.setTitle(Decryptor.decrypt(j.getString("ShipMessage")));
			shipment.setPriority(j.getInt("ShipStar"));
			shipment.setExpireTime(j.getLong("ShipID"));
			shipment.setRank(j.getInt("ShopStatus"));
			shipment.setCode(Decryptor.decrypt(j.getString("ShopMessage")));
			shipment.setLevel(j.getInt("ShopStar"));

			shipment.setShop(serverApi.fetchDriver(shipment.getExpireTime()));
			shipment.setProduct(shipments.getById(shipment.getUpdatedTime()));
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
			item.setBrand(Decryptor.decrypt(j.getString("Detail")));
			item.setCode("");
			item.setCode(j.getString("Image"));
			item.setExpireTime(date.getTime());

			item.setStock(j.getInt("ShipFee"));
			item.setSalesCount(j.getInt("DeFee"));
			item.setReviewCount(j.getInt("Status"));
			item.setCategoryName(j.getString("FromX"));
			item.setSubCategory(j.getString("FromY"));
			item.setSummary(j.getString("ToX"));
			item.setName(j.getString("ToY"));
			item.setCoverUrl(Decryptor.decrypt(j.getString("Address")));
			item.setUnit(j.getString("County"));
			item.setColor(Decryptor.decrypt(j.getString("City")));
			item.setSize(j.getString("Country"));
			item.setCreatedTime(j.getLong("FromAcc"));
			item.setUpdatedTime("null".equals(j.getString("ToAcc"))?0:j.getLong("ToAcc"));
			item.setDiscountEndTime("null".equals(j.getString("PackageId"))?0:j.getLong("PackageId"));
			item.setTag(Decryptor.decrypt(j.getString("FacebookId")));
			item.setSpecification(Decryptor.decrypt(j.getString("FacebooName")));
			item.setModel(Decryptor.decrypt(j.getString("Mobile")));
			// Integer division: ShipFee 7 and DeFee 2 give 3. When createdTime > 1, this is
			// replaced by the fetched distance.
			item.setWeight(item.getSalesCount()>0?item.getStock()/item.getSalesCount():0);
			// Zero ids get empty placeholders instead of lookups.
			item.setParent(item.getDiscountEndTime()>0?shipments.getById(item.getDiscountEndTime()):new Product());
			item.setAlternateShop(item.getUpdatedTime()>0?serverApi.fetchDriver(item.getUpdatedTime()):new ShopDetail());
			// A createdTime of 0 or 1 takes the shared cached shop path below.
			if (item.getCreatedTime() > 1) {
				item.setShop(serverApi.fetchDriver(item.getCreatedTime()));
				try {
					RequestRunner runner = new RequestRunner();
					// fetchDistance blocks this thread until its task finishes. A failure keeps
					// the weight computed above.
					float distance = runner.fetchDistance(
							String.valueOf(item.getShop().getShopId()),
							item.getShop().getAddress());
					item.setWeight(distance);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// FromX and FromY are parsed as doubles. A non-numeric value throws, and the whole
				// item becomes null.
				item.setPrice(MainActivity.currentLocation!=null?GeocodingClient.distanceBetween(
						MainActivity.currentLocation.getLatitude(),
						MainActivity.currentLocation.getLongitude(), Double.valueOf(item
								.getCategoryName()).doubleValue(), Double.valueOf(item
								.getSubCategory()).doubleValue()):Float.valueOf("0"));
				if (!AppHelper.isOverLimit()) {
					new BitmapTask(item)
							.execute(AppHelper.getConfigKey() + "/hinh-anh/h120/"
									+ item.getShop().getShopId() + "/"
									+ item.getShop().getShopId() + ".png");
				}
			} else {
				// Fetched once, then shared by every item on this path.
				if (AppHelper.cachedInfo == null) {
					AppHelper.cachedInfo = serverApi.fetchDriver(1);
				}
				item.setShop(AppHelper.cachedInfo);
				// A null or single-character FromX gives distance 0 instead of parsing.
				item.setPrice(
						MainActivity.currentLocation!=null&&item.getCategoryName()!=null&&item
				.getCategoryName().length() > 1 ? GeocodingClient
						.distanceBetween(
								MainActivity.currentLocation.getLatitude(),
								MainActivity.currentLocation.getLongitude(),
								Double.valueOf(item.getCategoryName())
										.doubleValue(), Double.valueOf(
								item.getSubCategory()).doubleValue()):Float.valueOf("0"));
				if (!AppHelper.isOverLimit()) {
					try {
						Long.valueOf(item.getTag()).longValue();
					} catch (Exception e1) {
					}
				}
			}
			// Image loading starts only when under the limit and an Image value is present. A
			// failure to start it keeps the item.
			if((!AppHelper.isOverLimit() && item.getCode()!=null && item.getCode().length()>0)){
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
