/*
 * A message with a body and a title, read by Gson under those keys and turned into a ModelMessage
 * by MapperMessage.
 */
package passenger.data.net.yaxi.dto;

import com.google.gson.annotations.SerializedName;

public class YaxiMessage {
    @SerializedName(value = "body")
    public String body;

    @SerializedName(value = "title")
    public String title;

    public YaxiMessage(final String body, final String title) {
        this.body = body;
        this.title = title;
    }
}
