/*
 * Refreshes third-party payment settings and per-channel amounts from the server. When the network
 * is up, start keeps the context and preferences, reads the stored versions, builds a tag 145
 * request for channel amounts and a tag 147 request for the support list, and posts the tag 147
 * request. For tag 145, onNetResponse replaces the amount table only when the server version
 * differs from the one sent. For tag 147, it writes verification, Tencent pay and pay tools
 * settings to PrefsStore and the channel list to ThirdPaySupportStore. Errors are only logged.
 */
package com.bridetra.platform.single.payment;

import android.content.Context;
import android.text.TextUtils;

import com.bridetra.platform.single.channel.ChannelAmountStore;
import com.bridetra.platform.single.channel.ThirdPaySupportStore;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.network.NetChecker;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.ChannelAmountResponse;
import com.bridetra.platform.single.net.response.ThirdpaySupportResponse;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.StringUtils;
import com.bridetra.platform.single.util.CarrierUtil;
import com.bridetra.platform.single.util.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ThirdpaySupportQuery implements HttpCallback, PaymentStarter
{
    private static ThirdpaySupportQuery instance;
    private Context context;
    private Logger logger;

    private PrefsStore prefs;
    /**
     * Amount-table version read from prefs in start when an IMSI is present, then compared with
     * the tag 145 response. It keeps its previous value, 0 at first, when no IMSI is found.
     */
    private int configVersion;

    public static synchronized ThirdpaySupportQuery getInstance()
    {
        if (instance == null)
        {
            instance = new ThirdpaySupportQuery();
        }

        return instance;
    }

    private ThirdpaySupportQuery()
    {
        context = null;

        logger = Logger.getLogger(ThirdpaySupportQuery.class.getSimpleName());
    }

    @Override
    public void onCallbackError(HttpCallback.CallbackError cbError, int reqTag)
    {

    }

    @Override
    public void onNetResponse(int reqTag, BaseResponse response, int len)
    {
        if (reqTag == 145)
        {

            ChannelAmountResponse data = (ChannelAmountResponse) response;

            // For example, a stored version 3 and a response version 3 change nothing, while a
            // response version 4 with error code 0 replaces the whole table and records version 4.
            if (configVersion == data.getVersion())
            {
                // nothing need to do
            } else
            {
                if (data.getErrorCode() == 0)
                {
                    ChannelAmountStore.getInstance(context).replaceAll(
                            data.getAmountList(), data.getVersion());
                }
            }

        } else if (reqTag == 147)
        {

            ThirdpaySupportResponse data = (ThirdpaySupportResponse) response;

            // Only a zero error code writes anything; otherwise the earlier settings stay as they
            // were.
            if (data.getErrorCode() == 0)
            {
                ThirdPaySupportStore store = ThirdPaySupportStore
                        .getInstance(context);

                if (response != null)
                {

                    //验证接口开关
                    prefs.putString(
                            "isneedverify",
                            data.getNeedVerify());

                    prefs.putString(
                            "isverified",
                            data.getVerified());

                    //验证接口是否强制验证
                    prefs.putString(
                            "isforceverify",
                            data.getForceVerify());

                    prefs.putString(
                            "parenturl",
                            data.getParentUrl());

                    //回传腾讯支付类型
                    prefs.putInt(
                            "tencentpay_type",
                            data.getTencentPayType());

                    //回传腾讯支付渠道名称
                    prefs.putString(
                            "tencentpay_name",
                            data.getTencentPayName());

                    prefs.putInt(
                            "paytools_version",
                            data.getPayToolsVersion());

                    prefs.putString(
                            "paytools_url",
                            data.getPayToolsUrl());

                    // The support list, content, version, flags and config are handed to the store
                    // in one call, after the preference writes above.
                    store.saveChannels(data.getSupportList(), data.getSupportContent(), data.getSupportVersion(),
                            data.getSupportFlags(), data.getSupportConfig());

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
        // Errors for either tag are only logged, and no stored value changes.
        logger.debug("onNetResponseErr  errorCode = " + replyCode + " msg = "
                + replyMsg);
    }

    @Override
    public void start(Context context)
    {
        this.context = context;
        prefs = PrefsStore.getInstance(context);

        // Without network nothing is requested; the else branch only obtains the store instance.
        if (NetChecker.isNetworkAvailable())
        {
            int reqTag145;
            String reqJson145;

			/*查询支付渠道金额信息*/
            String imsi = CarrierUtil.getImsi(context);

            // The amount request is built only when an IMSI is available; otherwise configVersion
            // is not refreshed.
            if (!TextUtils.isEmpty(imsi))
            {
                configVersion = PrefsStore.getInstance(context).getInt(
                        "paychannel_configuration_version");

                reqTag145 = 145;

                reqJson145 = JsonBuilder.getInstance().buildChannelAmountRequest(imsi,
                        configVersion);

                // In debug builds, the tag 145 request JSON is also written to a text file named
                // from the formatted current time and the tag.
                if (Constants.DEBUG)
                {
                    StringUtils.writeStringtoFile(reqJson145, new SimpleDateFormat("")
                            .format(new Date(System.currentTimeMillis()))
                            + "_REQTAG" + reqTag145 + ".txt", null);
                }
            }

            int reqTag147;
            String reqJson147;
            reqTag147 = 147;

            ThirdPaySupportStore store = ThirdPaySupportStore.getInstance(context);
            // The store's version string must parse as an integer; otherwise Integer.parseInt
            // throws NumberFormatException before any request is sent.
            int contentVersion = Integer.parseInt(store.getYeepayVersion());

            reqJson147 = JsonBuilder.getInstance().buildThirdpaySupportRequest(contentVersion);

            HttpClient2.getInstance().request("http://api.example/standalone/thirdpaySupportList",
                    reqTag147, reqJson147, this);

        } else
        {
            ThirdPaySupportStore.getInstance(context);
        }

    }
}
