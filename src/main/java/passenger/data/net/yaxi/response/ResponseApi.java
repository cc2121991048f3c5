/*
 * Common response envelope with a status string and an optional message; status is read from
 * "status", "Status" or "STATUS".
 */
package passenger.data.net.yaxi.response;

import com.google.gson.annotations.SerializedName;

import passenger.data.net.yaxi.dto.YaxiMessage;

public class ResponseApi {

    @SerializedName(alternate = {"Status", "STATUS"}, value = "status")
    public String status;

    @SerializedName(value = "message")
    public YaxiMessage message;
}
