/*
 * Bridges LayaAir script code and Android: the script calls doCall, doLog, openUrl and doPay with
 * JSON strings of the form {"type","data"}, and each is posted to the main thread and routed by
 * its "type". Going the other way, sendTolaya wraps a type and data into JSON and hands it to
 * LayaAir, but only once IFSListener has run; that call also sends the device config. All state is
 * static and shared, and init must supply the Activity before any call that uses it. JSON parse
 * errors are swallowed, so bad input does nothing.
 */
package com.alribex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.priletec.analytics.Analytics;

import java.util.Locale;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件交互处理
 * This class handles the communication between LayaAir and Android
 */
public class IFS {

    private static String TAG = "InterFaceServer";
    /**
     * Bound to the main looper, so the dialogs, vibration and activity starts below run on the UI
     * thread whatever thread the script calls from.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by init; vibrate, showTip and dealopenUrl use it without a null check, so init must
     * run before any call reaches them.
     */
    public static Activity sActivity;
    private static IFS sInstance = new IFS();
    /**
     * One-element buffer reused for every shake; its length of 1 makes vibrate take the
     * single-duration path.
     */
    private static long[] shake = new long[1];
    /**
     * Stays false until IFSListener runs; any message sent before then is dropped, not queued.
     */
    static boolean isAddListener = false;

    public static IFS getInstance() {
        return sInstance;
    }

    /**
     * 这个用于建立回调的机制,请勿删除,否则回调失效
     * This method is called after the listener has been added to confirm that the listener has been created
     */
    public static void IFSListener() {
        // The flag is set before showConfig so that the config message is not dropped by
        // sendMessageTolaya.
        isAddListener = true;
        showConfig();
    }

    /**
     *
     * @param message
     * 尝试给layaair发信息
     * try to send the message to LayaAir
     */
    static void sendMessageTolaya(String message) {
        if (isAddListener) {

            try {
                // Any exception from the LayaAir callback is swallowed, so a failed delivery is
                // silent.
                ExportJavaFunction.CallBackToJS(IFS.class, "IFSListener", message);
            } catch (Exception e) {

            }
        }
    }

    /**
     *
     * @param type 消息类型  the type of the message
     * @param data 消息内容  the content of the message
     *
     * 构建一个消息结构体
     * build the message as a JSONObject and call a function to send it to LayaAir
     */
    public static void sendTolaya(String type, String data) {

        try{
            // Data is stored as a string, so nested JSON arrives escaped: sendTolaya("config",
            // "{\"lan\":\"en-US\"}") sends {"type":"config","data":"{\"lan\":\"en-US\"}"}, which
            // the script must parse twice.
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("data", data);
            sendMessageTolaya(obj.toString());
        }catch (Exception e){

        }

    }

    public static void doCall(final String call){
        handler.post(new Runnable(){
            @Override
            public void run() {
                dealCall(call);
            }
        });
    }

    public static void doLog(final String log){
        handler.post(new Runnable(){
            @Override
            public void run() {
                dealLog(log);
            }
        });
    }

    public static void openUrl(final String url){

        handler.post(new Runnable(){
            @Override
            public void run() {
                dealopenUrl(url);
            }
        });

    }

    public static void doPay(final String pay){
        handler.post(new Runnable(){
            @Override
            public void run() {
                // dealpay is an instance method, so it is reached through the singleton.
                getInstance().dealpay(pay);
            }
        });
    }


    /**
     * 初始化
     * @param app
     */
    public void init(Activity app){
        sActivity = app;
    }

    private static void showConfig(){
        // ver, package, phone and tt1 to tt3 are always empty strings and shake is always "1";
        // only lan and channel vary.
        JSONObject retdata = new JSONObject();
        try {
            retdata.put("lan", getLanguage());
            retdata.put("ver", "");
            retdata.put("package", "");
            retdata.put("phone", "");
            retdata.put("shake", "1");
            // Can be null when the CHANNEL meta-data is missing or is not a string, or "" before
            // init.
            retdata.put("channel", getAppMetaData("CHANNEL"));
            retdata.put("tt1", "");
            retdata.put("tt2", "");
            retdata.put("tt3", "");
        } catch (JSONException e) {

        }
        // Sent even after a failed put, with whatever keys were added before the failure.
        sendTolaya("config",retdata.toString());
    }

    /**
     * 处理logtoJava的事件
     * @param data
     */
    private static void dealLog(String data){

        try{
            JSONObject jsonobj = new JSONObject(data);
            String strCmd = jsonobj.getString("type");
            // Required for every type, so a message without "key" is dropped even for "login",
            // which never uses it.
            String strKey = jsonobj.getString("key");

            // Types other than the six below are ignored.
            if(strCmd.equals("track")){

                JSONObject param = jsonobj.getJSONObject("data");
                Analytics.instance().logThinkingDataEvent(strKey,param);

            }else if(strCmd.equals("setSP")) { //设置公共属性
                JSONObject param = jsonobj.getJSONObject("data");
                Analytics.instance().setThinkingDataUserSuperProperty(param);

            }else if(strCmd.equals("login")) {//设置用户ID
                // Here "data" is read as a string; for the object types a string "data" makes
                // getJSONObject throw and the event is dropped.
                Analytics.instance().setThinkingDataUserID(jsonobj.getString("data"));

            }else if(strCmd.equals("user_set")) { //设置用户属性
                JSONObject param = jsonobj.getJSONObject("data");
                Analytics.instance().setThinkingDataUserProperty(param);

            }else if(strCmd.equals("user_setOnce")) { //设置用户属性，但仅第一次传属性有效，重复的不有效
                JSONObject param = jsonobj.getJSONObject("data");
                Analytics.instance().setThinkingDataUserOnce(param);
            }else if (strCmd.equals("firebase")) {
                logFirebaseEvent(strKey);
            }

        }catch (Exception e){

        }
    }

    public static void logFirebaseEvent(String key){

    }

    /**
     * 处理calltoJava的事件
     * @param data
     */
    private static void dealCall(String data){

        // Empty defaults mean an unparsable message matches neither branch; if only "data" is
        // missing, "shake" fails parseLong("") and returns, while "showtip" shows an empty
        // message.
        String strCmd = "";
        String strData = "";

        try{
            JSONObject jsonobj = new JSONObject(data);
            strCmd = jsonobj.getString("type");
            strData = jsonobj.getString("data");
        }catch (Exception e){

        }

        if (strCmd.equals("shake")){
            // "data" is a duration in milliseconds, for example "50" gives a 50 ms vibration;
            // other data gives none.
            try {
                shake[0] = Long.parseLong(strData);
            }catch (NumberFormatException ex){
                return;
            }
            vibrate(shake, -1);
        }else if (strCmd.equals("showtip")){
            showTip(strData);
        }

    }

    private static void vibrate(long[] pattern ,int repeat) {
        // The service is looked up on each call, which needs sActivity to be set.
        Vibrator vibrator = (Vibrator)sActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (pattern.length == 1) {
            try {
                vibrator.vibrate(pattern[0]);
            }catch (Exception ex){

            }
        }
        else {
            // Android reads the array as alternating off and on durations, and repeat -1 plays it
            // once.
            vibrator.vibrate(pattern, repeat);
        }


    }

    private  void dealpay(String data) {
        String strCmd = "";
        try{
            JSONObject jsonobj = new JSONObject(data);
            // Assigned before "data" and "id" are read, so strCmd keeps "pay" even when either is
            // missing; their values are not kept.
            strCmd = jsonobj.getString("type");
            jsonobj.getString("data");
            jsonobj.getInt("id");
        }catch (Exception e){

        }

        if (strCmd.equals("pay")) {
            // 暂无处理
        }
    }

    private static String getPackageName() {
        String packageName = "";
        try {
            // Returns "" when the lookup throws.
            packageName = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).packageName;
        } catch (Exception ex) {

        }
        return packageName;
    }

    private static void dealopenUrl(String data){

        String strCmd = "";
        String strData = "";

        try{
            JSONObject jsonobj = new JSONObject(data);
            strCmd = jsonobj.getString("type");
            strData = jsonobj.getString("data");
        }catch (Exception e){
        }

        if (strCmd.equals("score")){
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Restricts the view intent to the Play Store app; if that app is absent,
                // startActivity throws and the catch opens the same page with any handler.
                intent.setPackage("com.android.vending");
                sActivity.startActivity(intent);
            } catch (Exception ex) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                sActivity.startActivity(intent);
            }
        }else if (strCmd.equals("pay")){

            Log.i(TAG,"openUrl >>>>>>>>>>>> " + strData);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // "data" must be a full URI; it is opened by whichever app handles it, if one does.
            intent.setData(Uri.parse(strData));
            try {
                sActivity.startActivity(intent);
            } catch (Exception ex) {

            }
        }

    }

    private static void showTip(String data){
        AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
        builder.setTitle("Message");
        builder.setMessage(data);
        // The button relaunches the app's own launch intent with CLEAR_TOP, which brings its
        // existing activity forward and closes the ones above it.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = sActivity.getPackageManager()
                        .getLaunchIntentForPackage(getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sActivity.startActivity(intent);

            }
        });
        builder.show();

    }

    private static String getLanguage() {
        // Fallback when building the tag throws; a locale of zh_CN gives "zh-CN", and one with no
        // country, such as "en", gives "en-".
        String ret = "en-en";
        try {
            Locale locale;
            // From API 24 the first entry of the user's preferred locale list is used instead of
            // the default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                locale = LocaleList.getDefault().get(0);
            } else{
                locale = Locale.getDefault();
            }
            String language = locale.getLanguage();
            String country = locale.getCountry();
            ret = language + "-" + country;
        } catch (Exception ex) {
        }
        return ret;
    }

    public static String getAppMetaData(String key) {
        String resultData = "";
        // Before init it returns "", while a missing key after init gives null from
        // Bundle.getString.
        if (sActivity == null) {
            return resultData;
        }
        try {
            PackageManager packageManager = sActivity.getApplicationContext().getPackageManager(); //获取manager
            if (packageManager != null) {
                //注意此处说明可以用PackageManager.GET_META_DATA
                //方式获取Application节点的数据，其他方式可获取不到数据
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return resultData;
    }
}
