/*
 * Converts messages into ModelMessage, either from a YaxiMessage or from JSON holding body and
 * title directly or under "message".
 */
package passenger.data.net.yaxi.response.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import passenger.data.net.yaxi.dto.YaxiMessage;
import passenger.logic.model.ModelMessage;

public final class MapperMessage {

    private MapperMessage() {
    }

    /**
     * message must not be null.
     */
    public static ModelMessage map(YaxiMessage message) {
        ModelMessage model = new ModelMessage();
        model.body = message.body;
        model.title = message.title;
        return model;
    }

    public static ModelMessage map(JSONObject response) throws JSONException {

        // Unwraps a nested "message" object when present, so both shapes work. Body and title are
        // then required, and the constructor receives title first.
        if (response.has("message")) {
            response = response.getJSONObject("message");
        }
        String body = response.getString("body");
        String title = response.getString("title");
        return new ModelMessage(title, body);
    }
}
