/*
 * Creates a queue call for an order number. Two static factories fill in the cash register id, the
 * comma-split channel list, an expiry time and an id from SimpleUtils.getRandomId, and a setter
 * adds an optional message. The factories differ only in date_expire, which is the current time
 * for createExpiredRequest and five minutes ahead for createRequest.
 */
package com.valnedex.android.rest.models;

import com.valnedex.android.utils.SimpleUtils;

import java.util.Calendar;
import java.util.Date;

public class ApiQueueCallRequest {

    private long id;
    private long id_cash_register;
    private int order_number;
    private String pickup_place;
    private Date estimated_time;
    private Date date_expire;
    private String[] queue_channel;
    private String additional_info;
    private String message;

    public static ApiQueueCallRequest createExpiredRequest(long id_cash_register, String queueChannel, int order_number){
        ApiQueueCallRequest obj = new ApiQueueCallRequest();
        obj.id_cash_register = id_cash_register;
        // String.split on commas does no trimming: "a,b" gives [a, b] and "a, b" gives [a, " b"].
        // Trailing empty parts are dropped, and a null channel string throws NullPointerException.
        obj.queue_channel = queueChannel.split(",");
        obj.date_expire = new Date();
        obj.order_number = order_number;
        obj.id = SimpleUtils.getRandomId((short) 0);

        return obj;
    }

    public static ApiQueueCallRequest createRequest(long id_cash_register, String queueChannel, int order_number){
        Calendar c = Calendar.getInstance();
        // The expiry is five minutes after the device clock at call time, so a call at 12:00
        // expires at 12:05.
        c.add(Calendar.MINUTE, 5);
        ApiQueueCallRequest obj = new ApiQueueCallRequest();
        obj.id_cash_register = id_cash_register;
        obj.queue_channel = queueChannel.split(",");
        obj.date_expire = c.getTime();
        obj.order_number = order_number;
        obj.id = SimpleUtils.getRandomId((short) 0);

        return obj;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
