/*
 * Background service that polls a push server every 30 minutes and shows the returned text as a
 * status-bar notification. onCreate starts a Timer task that builds a query URL from IamMT's game
 * and channel IDs, the device IMEI, and the ID and timestamp from the last reply. The task passes
 * that URL to post(), which runs the request on a worker thread, waits for it and returns the
 * parsed content for showNotification. GetXml rewrites the when and ID fields, so each poll echoes
 * values from the previous response. Separately, onStart starts a one-second Handler loop, and
 * onDestroy stops it along with the timer.
 */
package com.zenranex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;

import com.zenranex.sdk.R;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * <p/>
 * 本地服务类
 */
public class NoticeReceiver extends Service {
    private final static String TAG = "fxd";

    private Timer timer;
    private NotificationManager notificationManager;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * mTasks runs there.
     */
    private Handler objHandler = new Handler();
    private int intCounter = 0;
    private boolean started = true;

    /**
     * Shared between post() and its worker thread: reset before each request, written by the
     * thread only after a successful parse, and read after join().
     */
    private String noticeContent = "";

    /**
     * Its bytes form the POST body of every poll.
     */
    private static String mainChannelId = "200100700";

    /**
     * Both start at 0, so the first poll sends Time=0 and ID=0; GetXml overwrites them from the
     * timestamp and id tags.
     */
    long when = 0;
    long ID = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "=========================================>fxd Create");

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // Read once at creation and captured by the timer task, so every poll reuses the same
        // value.
        final String IMEI = tm.getDeviceId();

        timer = new Timer();
        // With a delay of 0 and a period of 1000*60*30 = 1,800,000 ms, the first poll runs at once
        // and then every 30 minutes on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                if (started) {
                    Log.d(TAG + "-----------------", "zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz");

                    byte[] b = mainChannelId.getBytes();

                    String mstring = "http://push.gamevendor.example?&gameid=" + IamMT.gameid + "&channel=" + IamMT.channelid
                            + "&Time=" + when
                            + "&IMEI=" + IMEI
                            + "&ID=" + ID;


                    // Blocks the timer thread until the request thread finishes; an empty string
                    // means no notice.
                    String Send = post(b, mstring);

                    showNotification(Send);
                }
            }
        }, 0, 1000 * 60 * 30);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "=========================================>fxd Start");
        // The first tick comes after one second, and mTasks then re-posts itself.
        objHandler.postDelayed(mTasks, 1000);
        super.onStart(intent, startId);
    }

    /**
     * 绑定服务时才会调用 必须实现的方法
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "==============================================>fxd");
        // Returning null means clients that bind receive no IBinder.
        return null;
    }

    /**
     * Service断开回调的方法
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "==============================================>fxd Unbing");
        // Returning false tells Android not to call onRebind on later binds.
        return false;
    }

    /**
     * Service 重新绑定时调用
     */
    public void onRebind(Intent intent) {
        Log.i(TAG, "==============================================>fxd intent");
    }

    /**
     * 终止服务时调用
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "==============================================>fxd Destory");
        // Cancelling the timer stops future polls; removing mTasks breaks the self-reposting
        // one-second loop.
        timer.cancel();
        objHandler.removeCallbacks(mTasks);
        super.onDestroy();
    }



    /**
     * Would give a bound client direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public NoticeReceiver getService() {
            // Return this instance of LocalService so clients can call public methods
            return NoticeReceiver.this;
        }
    }

    /**
     * 每秒计数一次
     */
    private Runnable mTasks = new Runnable() {
        @SuppressWarnings("deprecation")
        public void run() {

            intCounter++;
            Log.i("HELP", "FXD");
            // Re-posting on each run keeps the loop going every second until onDestroy removes the
            // callback.
            objHandler.postDelayed(mTasks, 1000);
        }
    };

    /**
     * 通知消息
     */
    private void showNotification(String Send) {
        if (Send == null || "".equals(Send)) {
            return;
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        int icon = R.drawable.icon;// 通知图标
        String tickerText = "IamMT";// 状态栏显示的通知文本提示
        // This local shadows the field, so the notification shows the current time rather than the
        // server timestamp.
        long when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示

        Intent it = new Intent(NoticeReceiver.this, IamMT.class);
        it.putExtra("key_count", 0);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for this
        // intent, so the extra is always fresh.
        PendingIntent pi = PendingIntent.getActivity(NoticeReceiver.this, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);

        // 定义Notification的种种属性
        Notification notification = new Notification.Builder(NoticeReceiver.this).setSmallIcon(icon).setTicker(tickerText)
                .setWhen(when).setAutoCancel(true).setContentTitle("IamMT").setContentText(Send).setContentIntent(pi).build();
        // A fixed ID makes each new notice replace the previous one instead of stacking.
        final int NOTICE_ID = 1213;
        notificationManager.notify(NOTICE_ID, notification);


    }

    public String post(final byte[] paramArrayOfByte, final String http)
    {

        // The request runs on a new thread and the caller waits in join(), so post() returns only
        // once the request has completed or failed.
        Thread localThread = new Thread()
        {
            public void run()
            {
                ByteArrayEntity arrayEntity = new ByteArrayEntity(paramArrayOfByte);
                arrayEntity.setContentType("application/octet-stream");

                HttpPost httpPost = new HttpPost(http);
                httpPost.setEntity(arrayEntity);
                // Any exception, including a RuntimeException from GetXml, is swallowed, leaving
                // noticeContent empty.
                try
                {
                    DefaultHttpClient httpClient = new DefaultHttpClient();

                    HttpResponse httpResponse = httpClient.execute(httpPost);

                /**
                 * Http 请求按照 HTTP 规范，必须包含请求行，请求行里有请求 url、http 版本以及请求方法。
                 * HTTPCLIENT 执行每一个 http 请求，都有 RequestLine 这个对象，包含了这 3 个基本元素。
                 * 使用 getRequestLine.getUri 可以方便的取出 url，常用于 log 和错误处理。
                 *
                 * 服务器返回的信息，第一行是状态行，它由三个部分组成：1、服务器 http 版本号；2、服务器http  状态代码；3、状态代码的文本描述
                 * StatusLine 主要是用 getStatusCode 这个方法取第二部分的响应代码，以此检验 Http 请求的结果。
                 * 很多情况下如服务器错误，服务器仍然会返回 HTTPResponse 回来方便客户端处理，所以对于这个返回的数值作适当的检查是个好习惯。
                 */

                    int result = httpResponse.getStatusLine().getStatusCode();
                    // Local only; if the status is not 200 or the body is blank, noticeContent
                    // stays empty.
                    String Result = "-1";
                    if (result == 200)
                    {
                        // 解析返回的 xml，取出通知内容
                        ByteArrayInputStream tInPutStringStream = null;
                        String xml = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        if (xml != null && !xml.trim().equals("")) {
                            tInPutStringStream = new ByteArrayInputStream(xml.getBytes());
                            Result = GetXml(tInPutStringStream);
                            tInPutStringStream.close();

                            // GetXml returns an empty string when no content tag exists, so
                            // noticeContent becomes empty and no notification follows.
                            if (Result != null) {
                                Log.d("mresult11", Result);
                                noticeContent = Result;
                            }
                        }

                    }

                }
                catch (Exception e)
                {
                }
            }
        };
        // Resetting first keeps a previous poll's text from being returned if this request fails.
        noticeContent = "";
        localThread.start();
        try {
            // An interrupt is ignored, and whatever content has been set so far is returned.
            localThread.join();
        } catch (InterruptedException e) {
        }
        return noticeContent;
    }

    /**
     * Walks the pull-parser events and, on each start tag named id, content or timestamp, reads
     * the element text. For example, a reply with id 42, content Hi and timestamp 900 sets ID=42
     * and when=900 and returns "Hi". If content appears more than once, the last one wins, and a
     * non-numeric id or timestamp throws.
     */
    public String GetXml(ByteArrayInputStream ArrayInputStream)
    {
        try{

            String Result="";
            XmlPullParser parser= Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(ArrayInputStream, "UTF-8"); //设置输入流 并指明编码方式

            int eventType=parser.getEventType();
            while(eventType !=XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {

                    case XmlPullParser.START_TAG:
                        String id=parser.getName();
                        if(id!=null)
                        {
                            if("id".equals(id)){
                                // nextText() moves the parser to the matching end tag, so the
                                // following next() continues after this element.
                                ID = Long.valueOf(parser.nextText());
                            }
                            if("content".equals(id)){
                                Result = parser.nextText();
                            }
                            if("timestamp".equals(id)){
                                when = Long.valueOf(parser.nextText());
                            }
                        }
                        break;
                }
                eventType=parser.next();
            }
            return  Result;
        }
        catch (Exception e)
        {
            // The caller's catch absorbs this, so a parse failure results in no notice.
            throw new RuntimeException(e);
        }
    }


}
