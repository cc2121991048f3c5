/*
 * Turns a distance-matrix JSON response into an ETA string in whole minutes by averaging the
 * scaled durations of every element across all rows.
 */
package passenger.data.net.yaxi.response.mapper;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapperDistantMatrix {

    public static String map(JSONObject response) {
        int time = 0;
        String eta_time = null;
        try {
            if (response.getString("status").equalsIgnoreCase("OK")) {

                JSONArray items = response.getJSONArray("rows");
                int length = items.length(), cont = 0;
                double sumTime = 0.0, total = 0.0;
                for (int i = 0; i < length; i++) {

                    JSONArray element = items.getJSONObject(i).getJSONArray("elements");
                    for (int j = 0; j < element.length(); j++) {
                        JSONObject data = element.getJSONObject(j);
                        if (data.has("duration")) {
                            time = data.getJSONObject("duration").getInt("value");
                            // Each duration in seconds is scaled by 1.3, turned into minutes and
                            // rounded up: 600 s gives 780 / 60 = 13 minutes.
                            sumTime += Math.ceil((time * 1.3) / 60.0);
                            cont++;
                        }
                    }
                }

                // When no element carries a duration, 0.0 / 0 is NaN and Math.round turns it into
                // 0, so "0" is returned.
                total = sumTime / cont;
                time = (int) Math.round(total);
                eta_time = String.valueOf(time);
            } else {
                // Any status other than OK gives "NA", and any exception, such as a missing key,
                // gives "15".
                eta_time = "NA";
            }
        } catch (Exception ex) {
            eta_time = "15";
            ex.printStackTrace();
        }

        return eta_time;
    }

}
