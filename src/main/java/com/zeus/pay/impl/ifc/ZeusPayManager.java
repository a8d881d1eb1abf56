/*
 * Asks the Zeus server whether an order is paid, with a GET request built from the configured
 * server address and the order id. A reply that parses as JSON first resets the standard clock
 * from its time field. Its code then picks onSuccess or onFailed on the caller's callback.
 */
package com.zeus.pay.impl.ifc;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.base.net.HttpRequest;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.base.net.RequestMethod;
import com.zeus.core.impl.utils.DateUtils;
import com.zeus.core.impl.utils.ParamsUtils;

/**
 * 向 Zeus 服务器查询订单
 */
public class ZeusPayManager {

    private static final String ZEUS_SERVER_URL = "zeus_server_url";

    /**
     * 查询订单是否已支付：已支付时 onSuccess，未支付或请求失败时 onFailed
     */
    public static void queryOrderResult(String zeusOrderId, final RequestCallback callback) {
        // Uri.encode escapes characters that would break the query, so an id containing & stays
        // one parameter.
        String url = ParamsUtils.getString(ZEUS_SERVER_URL) + "/pay/query?zeusOrderId=" + Uri.encode(zeusOrderId);
        HttpRequest.request(RequestMethod.GET, url, null, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject result;
                try {
                    result = JSON.parseObject(data);
                } catch (Exception e) {
                    callback.onFailed(-1, "bad reply: " + data);
                    return;
                }
                // 服务器时间作为标准时间
                if (result.containsKey("time")) {
                    DateUtils.setStandardTime(result.getLongValue("time"));
                }
                // Only code 0 counts as paid and passes the raw reply on; a reply with no code
                // field also reads as 0 through getIntValue.
                if (result.getIntValue("code") == 0) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailed(result.getIntValue("code"), result.getString("msg"));
                }
            }

            @Override
            public void onFailed(int errCode, String message) {
                // Transport failures reach the caller with their own code and message.
                callback.onFailed(errCode, message);
            }
        });
    }
}
