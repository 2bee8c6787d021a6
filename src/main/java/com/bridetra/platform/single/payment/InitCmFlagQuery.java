/*
 * Fetches payment-support flags and billing display settings from the server, stores them in
 * PrefsStore, then completes the InitCallback. Callers set the user id and token and the callback,
 * then call start. start keeps the context and preferences for the response handler and posts
 * request tag 144. A successful response rewrites the stored flags, and the callback is completed
 * whether the request succeeds or fails.
 */
package com.bridetra.platform.single.payment;

import android.content.Context;
import android.os.SystemClock;

import com.bridetra.platform.single.bdpass.BdPassConfig;
import com.bridetra.platform.single.callback.InitCallback;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.InitCmFlagResponse;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.HashUtil;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.PrefsStore;

public class InitCmFlagQuery implements HttpCallback , PaymentStarter
{
    private static InitCmFlagQuery instance;
    private Context context;
    private Logger logger;
    private String userId;
    private String token;
    private InitCallback callback;
    /**
     * Elapsed-realtime timestamps used only by the timing log lines, which measure request to
     * response and response to callback.
     */
    private long startTime;
    private long responseTime;
    private long endTime;
    private PrefsStore prefs;


    public static synchronized InitCmFlagQuery getInstance()
    {
        if(instance == null)
        {
            instance = new InitCmFlagQuery();
        }

        return instance;
    }

    private InitCmFlagQuery()
    {
        context = null;

        logger = Logger.getLogger(SmsChannelQuery.class.getSimpleName());
    }

    public void setCallback(InitCallback callback)
    {
        this.callback = callback;
    }

    public void setQueryParams(String uid, String usrToken)
    {
        userId = uid;
        token = usrToken;
    }

    /**
     * queried becomes true after any tag 144 response. When pending is true, the callback waits
     * until gbSupported and mmSupported are both true; otherwise it completes at once.
     */
    boolean queried = false, gbSupported = false, mmSupported = false ;
    boolean ybkSupported = false ;
    boolean pending = false ;

    @Override
    public void onCallbackError(HttpCallback.CallbackError cbError, int reqTag)
    {

    }

    @Override
    public void onNetResponse(int reqTag, BaseResponse data, int len)
    {
        // Only tag 144 is handled; any other tag that arrives through this callback is ignored.
        if(reqTag == 144)
        {
            responseTime = SystemClock.elapsedRealtime();
            logger.info("QueryInitCmFlag  res" + (responseTime - startTime));


            InitCmFlagResponse info = (InitCmFlagResponse)data;

            if(info != null)
            {
                if(data.getErrorCode() == 0)
                {

                    String imsi = HashUtil.getImsiHash(context);
                    // The MM and GB flags are written as 0 on every successful response, whatever
                    // the response contains.
                    prefs.putInt("dk_flag_support_mm", 0);
                    prefs.putInt("dk_flag_support_gb_sdk", 0);


                    // A YBK support value of 1 stores flag 1 and saves the YBK config under a key
                    // built from the IMSI hash. Any other value stores flag 0 and leaves an
                    // earlier config in place.
                    if(info.getYbkSupport()==1){
                        prefs.putInt("dk_flag_support_ybk_sdk", 1);
                        prefs.putInt(CommonUtil.buildKey(imsi, ""),info.getYbkConfig());
                    }else{
                        prefs.putInt("dk_flag_support_ybk_sdk", 0);
                    }



                    //移动话费充值优先级
                    prefs.putString("dk_sequence_of_mobile_billing",info.getMobileBillingSequence());


                    prefs.putString("payorder_discount" , info.getPayorderDiscount());
                    prefs.putString("pay_show" , info.getPayShow());
                    prefs.putString("pay_show_second" , info.getPayShowSecond());

                    logger.debug(""+info.getPayorderDiscount() + info.getPayShow() + info.getPayShowSecond());
                    // This value is copied into a static field of BdPassConfig, so it affects
                    // later reads of that field anywhere in the process.
                    BdPassConfig.NEED_SHOW_DATA_CONFIRM = info.getNeedShowDataConfirm();


                }
            }

            endTime = SystemClock.elapsedRealtime();
            logger.info("QueryInitCmFlag callback" + (endTime - responseTime));

            queried = true;

            // With pending false the callback always completes here; with pending true it
            // completes only when both support flags are true, and otherwise nothing is called.
            if(pending && gbSupported && mmSupported){
                callback.onComplete();
            }else if(!pending){
                callback.onComplete();
            }
        }
    }

    @Override
    public void onNetResponseErr(int reqTag, int resId, int errCode, String errMsg)
    {
        if(reqTag == 144)
        {
            // A failed request still completes the callback, so initialization does not stall on
            // this query.
            callback.onComplete();
        }
    }

    @Override
    public void onDownloadProgress(long total, long loaded, int radio)
    {

    }

    @Override
    public void start(Context context)
    {
        // context and prefs must be set before the request is sent, because onNetResponse reads
        // both.
        this.context = context;
        prefs = PrefsStore.getInstance(context);

        startTime = SystemClock.elapsedRealtime();
        logger.info("QueryInitCmFlag start" + startTime);


        int reqTag144 = 144;
        String reqJson144 = JsonBuilder.getInstance().buildRequest(reqTag144, new String[] {
                userId, token
        });
        HttpClient2.getInstance().request(
                "https://api.example/standalone/queryGbAndMmSupport",
                reqTag144, reqJson144, this);


    }
}
