/*
 * Downloads the SMS payment channel configuration and stores it locally. After setQueryParams
 * supplies the app key and client id, start keeps the context and preferences and posts request
 * tag 141. onNetResponse then writes the MDO flag and config, the province and the billing points.
 * Error callbacks are ignored, so a failed query leaves previously stored values untouched.
 */
package com.bridetra.platform.single.payment;

import android.content.Context;

import com.bridetra.platform.single.channel.PropsStore;
import com.bridetra.platform.single.item.BillingPoint;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.SmsAmountsResponse;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.HashUtil;
import com.bridetra.platform.single.util.PrefsStore;

import java.util.ArrayList;

public class SmsChannelQuery implements HttpCallback, PaymentStarter
{
    private static SmsChannelQuery instance;
    private String appKey;
    private String clientId;
    private Context context;
    private PrefsStore prefs;

    public static synchronized SmsChannelQuery getInstance()
    {
        if (instance == null)
        {
            instance = new SmsChannelQuery();
        }

        return instance;
    }


    private SmsChannelQuery()
    {
        context = null;
    }


    public void setQueryParams(String appKey, String clientId)
    {
        this.appKey = appKey;
        this.clientId = clientId;
    }


    @Override
    public void onCallbackError(HttpCallback.CallbackError cbError, int reqTag)
    {
    }

    @Override
    public void onNetResponse(int reqTag, BaseResponse response, int len)
    {
        // Only tag 141 is handled, and a non-zero error code stores nothing.
        if (reqTag == 141)
        {
            SmsAmountsResponse data = (SmsAmountsResponse) response;

            if (response.getErrorCode() == 0)
            {
                String imsi = HashUtil.getImsiHash(context);
                int version = 0;

                version = data.getVersion();
                // Version 1 means MDO support: its config goes under a key built from the IMSI
                // hash and the flag becomes 1. Any other version sets the flag to 0 without
                // clearing a stored config.
                if (version == 1)
                {
                    prefs.putInt(CommonUtil.buildKey(imsi, ""),
                            data.getMdoConfig());
                    prefs.putInt("dk_flag_support_mdo", 1);
                } else
                {
                    prefs.putInt("dk_flag_support_mdo", 0);
                }

                String province = data.getProvince();
                // A null or empty province keeps the one stored earlier.
                if (province != null && province.equals("") == false)
                {
                    prefs.putString("province", province);
                }

                ArrayList<BillingPoint> propsData = data.getBillingPoints();

                // A null or empty list keeps the billing points that PropsStore already saved.
                if (propsData != null && propsData.size() != 0)
                {
                    PropsStore.getInstance(context).saveProps(propsData);
                }

            }
        }
    }

    @Override
    public void onDownloadProgress(long total, long loaded, int radio)
    {

    }

    @Override
    public void onNetResponseErr(int method, int reqTag, int replyCode, String replyMsg)
    {
    }


    @Override
    public void start(Context context)
    {
        // context and prefs are kept because the response handler reads both.
        this.context = context;

        prefs = PrefsStore.getInstance(context);
        int reqTag141 = 141;

        String reqJson141 = JsonBuilder.getInstance().buildRequest(reqTag141, new String[]{
                appKey, clientId
        });

        HttpClient2.getInstance().request(
                "http://api.example/standalone/queryAllSMSPayChannel",
                reqTag141, reqJson141, this);

    }

}
