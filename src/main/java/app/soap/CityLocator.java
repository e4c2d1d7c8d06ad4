package app.soap;

/**
 * The cities the app serves, by the centres SelectCityActivity sets for them.
 */
public class CityLocator {
    static final String[] NAMES = {"Hồ Chí Minh", "Hà Nội", "Đà Nẵng", "Hải Phòng"};
    static final double[][] CENTRES = {{10.817947, 106.650369}, {21.026442, 105.834754},
            {16.053536, 108.202291}, {20.844487, 106.693596}};

    /**
     * The name of the city whose centre is nearest to the point.
     */
    public String findNearestCity(double lat, double lng) {
        int nearest = 0;
        for (int i = 1; i < NAMES.length; i++) {
            if (GeocodingClient.distanceBetween(lat, lng, CENTRES[i][0], CENTRES[i][1])
                    < GeocodingClient.distanceBetween(lat, lng, CENTRES[nearest][0], CENTRES[nearest][1]))
                nearest = i;
        }
        return NAMES[nearest];
    }

    /**
     * The city's price surcharge in percent. The app holds no per-city rates, so none is added.
     */
    public int getCityPriority(String city) {
        return 0;
    }
}
