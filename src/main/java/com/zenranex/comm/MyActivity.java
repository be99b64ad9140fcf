/*
 * Runs the Cocos2d-x game inside an Android activity and connects the native engine to device and
 * platform services: speech dictation with PCM recording and playback, WeChat sharing, an embedded
 * web page, a loading overlay, a staged HD resource download, and a platform SDK for login,
 * payment and sharing. Most requests arrive as Message codes on MyHandler, which runs them on the
 * main thread and calls the SDK, the map manager or the web view. Results go back to the engine
 * through static PlatformHandler callbacks. onCreate builds the view tree first and creates
 * handler, progressDlg and sdk only when enableRun passes, so every path that uses them depends on
 * that check. The HD download chains network callbacks in a fixed order (resource URL, version
 * file, file list, then one file at a time), and each callback stops the chain once hd_loading has
 * been cleared.
 */
package com.zenranex.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zenranex.PlatformHandler;
import com.zenranex.comm.application.MyApplication;
import com.zenranex.comm.http.MTHttp;
import com.zenranex.comm.http.RequestMaker;
import com.zenranex.comm.http.bean.ListBean;
import com.zenranex.comm.map.AMapManager;
import com.zenranex.comm.utils.AddressBookHelper;
import com.zenranex.comm.utils.FileUitls;
import com.zenranex.sdk.AppExistListener;
import com.zenranex.sdk.BuyBundle;
import com.zenranex.sdk.BuyItemResultListener;
import com.zenranex.sdk.InitBundle;
import com.zenranex.sdk.InitResultListener;
import com.zenranex.sdk.ZenranexSDK;
import com.zenranex.sdk.LoginResultBundle;
import com.zenranex.sdk.LoginResultListener;
import com.zenranex.sdk.R;
import com.zenranex.sdk.ResultCode;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.Cocos2dxVideoHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends Cocos2dxActivity{	
	/**
	 * Static, so startDownloadHDAssert loads the local HD file list only once for as long as the
	 * class stays loaded, however many times a download is started or the activity is recreated.
	 */
	private static boolean hd_loadlocalfilelist = false;
	public static final String PREFER_NAME = "com.zenranex.iflytek.setting";
	public static final String QIDIAN_DATA = "qidian_data";
	public static final String QIDIAN_AUTO_LOGIN_KEY = "qidian_auto_login_inf";
	public static int qidianAutoLoginState = 0;
	/**
	 * Static handle to the preferences that hold the auto-login flag under QIDIAN_AUTO_LOGIN_KEY.
	 * RE_LOGIN writes 1, a successful login on channel 200104400 writes 0, and LOGIN_PLATFORM
	 * reads it before logging in on that channel. It is assigned in onCreate, so it is null until
	 * then.
	 */
	public static SharedPreferences sp_qidian = null; 
	/**
	 * Counts page-load errors for the embedded web view. onReceivedError reloads only while the
	 * count is at most 10. Nothing in this class resets it, so the retry budget is shared by every
	 * page shown while the class is loaded.
	 */
	public static int mLoadUrlCount = 0;
	//微信开发平台应用ID,从微信申请获取
	private static final String WeChat_APP_ID = "WECHAT_APP_ID";
	//微信分享到朋友圈支持版本
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	/**
	 * Created only by regToWx, and only when the channel id is not 200103700. isWxInstall and both
	 * send methods test the same channel id before using it, so none of them touches api when it
	 * was never created.
	 */
	private IWXAPI api; 

	static {
		// Runs once when the class is first loaded, before any MyActivity instance exists, so the
		// native game library is in place before the engine needs it. System.load needs the
		// absolute path of the external copy. System.loadLibrary("game") resolves libgame.so from
		// the app's own native library directory.
		MyApplication application = MyApplication.getInstance();
		// 优先加载外部文件中的so，如果不存在则加载包内的so
		File sofile = new File(FileUitls.getInstance().getAssertBasePath(application) +"/lib/libgame.so");
		System.out.println(sofile.getAbsolutePath());
		if( sofile.exists() ) {
			Log.d("LJ","LJ load so form " + sofile.getAbsolutePath());
			System.load(sofile.getAbsolutePath());
		} else {
			Log.d("LJ","LJ load so form zip");
			System.loadLibrary("game");
		}
	}
	
	protected Cocos2dxGLSurfaceView mGLView = null;
	protected Cocos2dxRenderer  	mRenderer = null;
	private Cocos2dxVideoHelper mVideoHelper = null;
	protected FrameLayout framelayout = null;
	
	protected WebView wv = null;
	protected String webUrl = "";
	/**
	 * True when no page load is pending. showWebPage sets it to false right after loadUrl.
	 * Reaching 100% progress sets it back to true and attaches the view. refreshWebPage ends its
	 * 3-second reload loop once it is true, and hideWebPage sets it to true to end that loop.
	 */
	protected boolean webUrlLoadOver = true;
	protected LinearLayout lLayout = null;
	protected ProgressDialog progressDlg = null;
	protected ZenranexSDK sdk = null;
	/**
	 * sdkInited and loginInited let a login request arrive before the SDK has finished
	 * initialising. LOGIN_PLATFORM sets loginInited. When init later succeeds, it re-sends
	 * LOGIN_PLATFORM if loginInited is already set, except on two channel ids.
	 */
	protected boolean sdkInited = false;
	protected boolean loginInited = false;
	protected MyHandler handler = null;
	
	private SharedPreferences mSharedPreferences;
	private SpeechRecognizer mIat;
	ApkInstaller mInstaller;
	private String mPathToSave;
	private String mEngineType = "cloud";
	/**
	 * Message code that mHandlerPlayPcm watches for. When it arrives, the handler reports play
	 * status 0 and clears mThread so that the next playPcmFile call can start a new thread.
	 */
	final int EVENT_PLAY_OVER = 256;
	Thread  mThread = null;
	
	/**
	 * Bytes most recently loaded by playPcmFile. stopPlayPcm returns early while this is null.
	 */
	byte[] data = null;
	/**
	 * Return code of the last startListening call. onError resets it to -1, the same value it
	 * starts with.
	 */
	public int ret = -1;
	
	/**
	 * Maps the sn of each partial dictation result to its text. Because it is a LinkedHashMap,
	 * printResult() joins the segments in arrival order. A repeated sn replaces the earlier text
	 * but keeps its original position.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	
	/**
	 * Clears earlier segments so a new session does not append old text. The audio is saved under
	 * the music path with a name of two-digit year then hour, minute and second, so two recordings
	 * started in the same second get the same name. A non-zero start code is reported through
	 * RecognizeStartError.
	 */
	public void startRecord(String pathToSave) {
		mIatResults.clear();
		mPathToSave = pathToSave;
		SimpleDateFormat sdf = new SimpleDateFormat("yy-HH-mm-ss", Locale.US);
		mPathToSave = FileUitls.getMusicPath(this) +"/" +sdf.format(new Date()); 
		setParam(mPathToSave);
		ret = mIat.startListening(mRecognizerListener);
		Log.i("LJ","LJ ret ="+ret);
		if (ret != 0) {
			PlatformHandler.RecognizeStartError(ret);
			return;
		}
	}
	/**
	 * Same flow as the overload above, but every recording goes to the fixed name music.pcm, so
	 * each session overwrites the previous audio.
	 */
	public void startRecord() {
		mIatResults.clear();
		mPathToSave = FileUitls.getMusicPath(this) + "/" +"music.pcm"; 
		setParam(mPathToSave);
		ret = mIat.startListening(mRecognizerListener);
		Log.i("LJ","LJ ret ="+ret);
		if (ret != 0) {
			PlatformHandler.RecognizeStartError(ret);
			return;
		}
	}
	/**
	 * mIat is created in onCreate and may be replaced by initIatListener, so stopRecord and
	 * cancelRecord only work once onCreate has run.
	 */
	public void stopRecord() {
		mIat.stopListening();
	}
	public void cancelRecord() {
		mIat.cancel();
	}
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int error) {
			// Only non-zero init codes are forwarded. A successful init produces no callback to
			// the engine.
			if (error != 0) {
				PlatformHandler.RecognizeInit(error);
			}
		}
	};
	/**
	 * Forwards each recognizer event to a matching PlatformHandler static. Partial results are
	 * collected by printResult(results), and the last one triggers printResult(), which sends the
	 * combined text.
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {
			Log.i("LJ ", "LJ onBeginOfSpeech");
			PlatformHandler.RecognizeOnBeginOfSpeech();
		}
		@Override
		public void onEndOfSpeech() {
			Log.i("LJ ", "LJ onEndOfSpeech");
			PlatformHandler.RecognizeOnEndOfSpeech();
		}
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Log.i("LJ ", "LJ result"+results.getResultString());
			// The partial result is stored before the isLast check, so the final segment is
			// included in the combined text.
			printResult(results);
			if (isLast) {
				Log.i("LJ", "LJ true == isLast");
				printResult();
			}
		}
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Only logs the event. The volume level is not forwarded to the engine.
			Log.i("LJ onVolumeChanged", "LJ onVolumeChanged"+data.toString());
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
		@Override
		public void onError(SpeechError error) {
			Log.i("LJ ", "LJ 听写错误 " +" error.getErrorCode()"+ error.getErrorCode()+"error.getErrorDescription() ="+error.getErrorDescription());
			ret = -1;
			PlatformHandler.RecognizeOnError(error.getErrorCode(), error.getErrorDescription());
		}
	};
	/**
	 * Runs before every startListening because the audio save path changes with each recording. It
	 * also sets the engine type from mEngineType, JSON results, Chinese dictation, raw pcm audio
	 * at the given sample rate, and the endpoint and punctuation options.
	 */
	public void setParam(String wavSavePath) {
		mIat.setParameter("params", null);
		mIat.setParameter("engine_type", mEngineType);
		mIat.setParameter("result_type", "json");
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("vad_bos", "4000");
		mIat.setParameter("vad_eos", "1000");
		mIat.setParameter("asr_ptt", "1");
		mIat.setParameter("sample_rate", "8000");
		mIat.setParameter("audio_format","pcm");
		// 设置听写音频保存路径
		mIat.setParameter("asr_audio_path", wavSavePath);
		// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
		mIat.setParameter("asr_dwa", "0");
	} 
	
	/**
	 * Extracts the text with JsonParser and reads sn from the same JSON string. If parsing throws,
	 * sn stays null and the text is stored under the null key, which LinkedHashMap allows. For
	 * example, partial results with sn 1 and text A, then sn 2 and text B, give the map {1:A,
	 * 2:B}.
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			Log.i("LJ","LJ"+resultJson);
			sn = resultJson.optString("sn");
			Log.i("LJ","LJ sn ="+sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("LJ","LJ before mIatResults"+mIatResults.get("sn")+"mIatResults.get text ="+mIatResults.get(text));
		mIatResults.put(sn, text);
	}
	
	/**
	 * Joins all stored segments in map order, so the example above yields AB. It then sends a JSON
	 * object with PATH (the recorded audio file) and RESULTBUFFER (the joined text) to
	 * RecognizeOnResult as a string.
	 */
	private void printResult() {
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		Log.i("LJ ", "LJ resultBuffer =" + resultBuffer+ "path ="+mPathToSave);
		JSONObject iatResult = new JSONObject();
		try {
			iatResult.put("PATH",mPathToSave);
			iatResult.put("RESULTBUFFER",resultBuffer.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PlatformHandler.RecognizeOnResult(iatResult.toString());
	}
	
	/**
	 * Created in onCreate on the main thread and handed to each playback thread. EVENT_PLAY_OVER
	 * messages posted to it are handled on the main thread.
	 */
	Handler mHandlerPlayPcm;
	/**
	 * Only one playback runs at a time. While mThread is non-null, the call reloads data but
	 * starts nothing. When a thread does start, status 1 is reported first, and status 0 follows
	 * when EVENT_PLAY_OVER reaches mHandlerPlayPcm.
	 */
	public void playPcmFile(String path) {
		Log.i("LJ","LJ playPcmFile come in");
		data = getPCMData(path);
		Log.i("LJ data","LJ data ="+data);
		if(data == null) {
			Log.i("LJ data","LJ data ="+data);
			Toast.makeText(this, "can't find the file : " +path, 200).show();
		}
		Log.i("LJ ","LJ playPcmFile 11212");
		if(mThread == null) {
			Log.i("LJ ","LJ playPcmFile 112122122");
			PlatformHandler.PcmPlayStatus(1);
			mThread = new Thread(new MyThread(data, mHandlerPlayPcm));
			mThread.start();
		}
	}
	/**
	 * Interrupts the running playback thread and drops the reference at once, so a new playPcmFile
	 * can start without waiting for EVENT_PLAY_OVER. No status 0 is sent from here.
	 */
	public void stopPlayPcm() {
		Log.i("LJ ","LJ stopPlayPcm");
		if (data == null) {
			Log.i("LJ ","LJ stopPlayPcm if (data == null)");
			return;
		}
		Log.i("LJ ","LJ stopPlayPcm 111");
		if(mThread != null) {
			Log.i("LJ ","LJ stopPlayPcm 21221");
			mThread.interrupt();
			mThread = null;
		}
	}
	 
	/**
	 * Reads the whole file into an array sized by File.length() with a single read call. A missing
	 * file or an IOException returns null, and the stack trace is printed.
	 */
	public byte[] getPCMData(String filePath) {  
		File file = new File(filePath);  
		if (file == null) {  
			return null;  
		} else {  
			FileInputStream inStream;  
			try {  
				inStream = new FileInputStream(file);  
				if (inStream == null) {  
					return null;  
				}  
			} catch (FileNotFoundException e1) {  
				e1.printStackTrace();  
				return null;  
			}  
			long size = file.length();  
			byte[] buffer = new byte[(int)size];  
			try {  
				inStream.read(buffer);
				inStream.close();
			} catch (IOException e) {  
				e.printStackTrace();  
				return null;  
			}  
			return buffer;  
		}  
	}
	
    static {
    	// Static initialisers run in order when the class loads, so this resets the HD list flag
    	// to false at that time.
    	hd_loadlocalfilelist = false;
    } 
    
    /**
     * For channel 200103700 nothing is registered and api stays null. For every other channel the
     * WeChat API is created and the app id registered once per onCreate.
     */
    private void regToWx() {
    	if ( !"200103700".equals(PlatformHandler.mainChannelId)) {
    		//通过WXAPIFactory工厂，获取IWXAPI的实例
        	Log.d("LJ", "MyActivity::regToWx " + WeChat_APP_ID);
        	api = WXAPIFactory.createWXAPI(this, WeChat_APP_ID, true);
        	//将应用的appId注册到微信
        	api.registerApp(WeChat_APP_ID);
    	}
    }
    
    public boolean isWxInstall() {
    	Log.d("LJ", "MyActivity::isWxInstall");
    	// The channel test comes first because api is null for that channel, and calling
    	// isWXAppInstalled on it would throw.
    	if ( "200103700".equals(PlatformHandler.mainChannelId)) {  
    		return false;
    	}
    	return api.isWXAppInstalled();
    }
    
    /**
     * Builds a webpage share whose title and description are both text, with the bundled wxicon
     * bitmap compressed as the thumbnail. The current time in milliseconds is the transaction id
     * that identifies the request.
     */
    public void sendWxPicReq(String pic, String text, String url, int type) {
    	Log.d("LJ", "MyActivity::sendWxPicReq "+"pic:"+pic+" text:"+text+" url:"+url);
    	if (!"200103700".equals(PlatformHandler.mainChannelId)) {
			{
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				//用WXWebpageObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = text;
				msg.description = text;
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.wxicon);
				msg.thumbData = Utils.bmpToByteArray(thumb, true);
				
				//构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// If the installed client reports a supported API level at or above
				// TIMELINE_SUPPORTED_VERSION, the share goes to the timeline. Otherwise it falls
				// back to a single chat session.
				if ( api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION ) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline; //分享到朋友圈
				} else {
					req.scene = SendMessageToWX.Req.WXSceneSession; //分享到朋友
				}
				//调用api接口发送数据到微信
				api.sendReq(req);
			}
    	}
    }
    
    /**
     * Sends plain text, always to a chat session, with the description set to the same text.
     */
    public void sendWxReq(String text, int type) {
    	Log.d("LJ", "MyActivity::sendWxReq "+"text:"+text);
    	if ( !"200103700".equals(PlatformHandler.mainChannelId)) {
    		{
    			//初始化一个WXTextObject对象
    			WXTextObject textObj = new WXTextObject();
    			textObj.text = text;
    			//用WXTextObject对象初始化一个WXMediaMessage对象
    			WXMediaMessage msg = new WXMediaMessage();
    			msg.mediaObject = textObj;
    			msg.description = text;
    			//构造一个Req
    			SendMessageToWX.Req req = new SendMessageToWX.Req();
    			req.transaction = String.valueOf(System.currentTimeMillis());
    			req.message = msg;
    			req.scene = SendMessageToWX.Req.WXSceneSession;
    			//调用api接口发送数据到微信
    			api.sendReq(req);
    		}
    	}
    }
    
    // 取出 key={...} 中花括号内的值
    private String getValue(String content, String key) {
    	// Returns what lies between the first "key={" and the last "}" in content. For example,
    	// getValue("resultStatus={9000}", "resultStatus") returns 9000.
    	String prefix = key + "={";
    	return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }
    
    // 取出 key="..." 中引号内的值
    private String getParamsValue(String content, String key) {
    	// Returns what lies between the first key=" and the last double quote. For example,
    	// out_trade_no="A1" with key out_trade_no gives A1.
    	String prefix = key + "=\"";
    	return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("\""));
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {    	
    	// The order matters. initContextView must run before AMapManager and the video helper
    	// because both use framelayout. If enableRun fails, handler, progressDlg and sdk stay
    	// null, which is why several lifecycle methods check sdk before using it.
    	super.onCreate(savedInstanceState);
    	Log.d("LJ MyActivity::onCreate()", Utils.getCurrentTime());
    	  
    	Utils.getDevicesInformation(this);
        
    	sp_qidian = this.getSharedPreferences(QIDIAN_DATA, Context.MODE_APPEND);
    	
		initContextView();
		
		if ( enableRun() ) {
			initOther();
		}
		
		AMapManager.getInstance(this).onCreate(savedInstanceState);
		// Guarded so the video helper is created once per activity instance. It is attached to the
		// same framelayout as the GL view.
		if (mVideoHelper == null) {
			mVideoHelper = new Cocos2dxVideoHelper(this, framelayout);
		}
		
		regToWx();
		//初始化识别对象
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mSharedPreferences = getSharedPreferences(PREFER_NAME,Activity.MODE_PRIVATE);
		// Handles only EVENT_PLAY_OVER. Clearing mThread here is what allows playPcmFile to start
		// the next playback.
		mHandlerPlayPcm = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == EVENT_PLAY_OVER) {
					PlatformHandler.PcmPlayStatus(0);
					mThread = null;
				}
			}
		};
	}
    //把重新初始化识别对象独立出来
    public void initIatListener() {
    	// Replaces mIat with a fresh recognizer that uses the same init listener. Earlier
    	// parameters are not carried over, but each startRecord calls setParam again before
    	// listening.
    	mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
    }
	
	/**
	 * Returns false at the first failing check, either an emulator or no OpenGL ES 2.0, after
	 * showing the same dialog whose button runs Utils.exitOcl. Returning true lets onCreate call
	 * initOther.
	 */
	protected boolean enableRun() {
		if (Utils.isUsingVirtualDevice(this)) {
			Utils.showDialog(this, null, "本游戏禁止使用模拟器", "请退出", Utils.exitOcl, null, null);
			return false;
		}
		
		if (!Utils.haveOpenGLES20(this)) {
			Utils.showDialog(this, null, "本游戏禁止使用模拟器", "请退出", Utils.exitOcl, null, null);
			return false;
		}
		
		return true;
	}
	
    /**
     * Publishes the external, HD and assist resource base paths to PlatformHandler, each with a
     * trailing slash, then builds the content view. The edit text is added before the GL view, so
     * the GL view is drawn above it.
     */
    protected void initContextView() {
		Log.d("LJ MyActivity::initContextView()","");
		String packageName = getApplication().getPackageName();
		super.setPackageName(packageName);
		Log.d("LJ MyActivity::initContextView()", "setPackageName " + packageName);
		String expath = FileUitls.getInstance().getAssertBasePath(this);
		PlatformHandler.setExResourcePath(expath + "/");
		Log.d("LJ MyActivity::initContextView()", "PlatformHandler.setExResourcePath " + expath);
		String hdpath = FileUitls.getInstance().getAssertHDBasePath(this);
		PlatformHandler.setHDResourcePath(hdpath + "/");
		Log.d("LJ MyActivity::initContextView()", "PlatformHandler.setHDResourcePath " + hdpath);
		String easyassist = FileUitls.getInstance().getEasyAssistAssertBasePath(this);
		PlatformHandler.setEasyAssistResourcePath(easyassist + "/");
		Log.d("LJ MyActivity::initContextView()", "PlatformHandler.setEasyAssistResourcePath " + easyassist);
		
		ViewGroup.LayoutParams framelayout_params =   
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  
								ViewGroup.LayoutParams.FILL_PARENT);  
		framelayout = new FrameLayout(this);  
		framelayout.setLayoutParams(framelayout_params);  
		 
		ViewGroup.LayoutParams edittext_layout_params =  
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  
										ViewGroup.LayoutParams.WRAP_CONTENT);  
		Cocos2dxEditText edittext = new Cocos2dxEditText(this);  
		edittext.setLayoutParams(edittext_layout_params);  
		 
		// ...add edittext to framelayout  
		framelayout.addView(edittext);  
		 
		// Cocos2dxGLSurfaceView  
		mGLView = new MyCocos2dxGLSurfaceView(this);
		mRenderer = new Cocos2dxRenderer();  
		// ...add mGLSurfaceView to framelayout  
		framelayout.addView(mGLView);  
		 
		// The GLES version must be set before the renderer is installed, because GLSurfaceView
		// fixes its EGL context setup when the renderer is set.
		mGLView.setEGLContextClientVersion(2);  
		mGLView.setCocos2dxRenderer(mRenderer);  
		mGLView.setTextField(edittext);  
		 
		// Set framelayout as the content view  		
		setContentView(framelayout);

		// Created here but not attached. showWebPage's progress callback adds the web view to it
		// and adds it to framelayout once the page has loaded.
		ViewGroup.LayoutParams llparams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lLayout = new LinearLayout(this);
		lLayout.setLayoutParams(llparams);
		lLayout.setOrientation(LinearLayout.VERTICAL);
    }
    
    /**
     * Runs only when enableRun passes. The progress dialog is a non-cancellable spinner used by
     * the update messages.
     */
    protected void initOther() {
    	handler = new MyHandler();
    	progressDlg = new ProgressDialog(this);
    	progressDlg.setMax(100);
    	progressDlg.setCancelable(false);
    	progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDlg.setIndeterminate(false);
    	sdk = new ZenranexSDK();
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        if (mGLView != null) { 
        	mGLView.onPause();
        }
        
        if (sdk != null) {
        	sdk.onPause();
        } 
        AMapManager.getInstance(this).onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data); 
    	sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	sdk.onNewIntent(intent);
    }
    
    @Override
	protected void onStart() {
    	super.onStart(); 
		
    	if ( sdk != null ) {
    		sdk.onStart(this);
    	}	
	}

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        AMapManager.getInstance(this).onSaveInstanceState(bundle);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (mGLView != null) {
        	mGLView.onResume();
        }
        
        if (sdk != null) {
        	sdk.onResume();
        }
        
        AddressBookHelper.getInstance(getApplication()).updateAdrBook();
        
        AMapManager.getInstance(this).onResume();
    }
    
    @Override
	protected void onStop() {
    	super.onStop();
    	
    	if ( sdk != null ) {
    		sdk.onStop();
    	}
	}

    @Override
	protected void onDestroy() {
    	Log.i("LJ MyActivity", "LJ MyActivity onDestroy");
    	
		super.onDestroy();
		
		if (sdk != null) {
    		sdk.onDestroy();
    	}
		
		AMapManager.getInstance(this).onDestroy();
	}
    
    @Override
	public void runOnGLThread(Runnable pRunnable) {
		mGLView.queueEvent(pRunnable);
	}
    
    /**
     * Shows at most one web view. The guards return if layouts are missing, a tagged view is
     * already attached, or wv still exists from an earlier call. posX and posY are the centre:
     * posX 400 and width 300 give leftMargin 250. The view is only attached once loading reaches
     * 100%.
     */
    protected void showWebPage(int posX, int posY, int width, int height, String url) {
    	if ( framelayout == null || lLayout == null) {
    		return;
    	}
    	
    	if ( lLayout.findViewWithTag("web") != null ) {
    		return;
    	}
    	
    	if (wv != null) {
    		return;
    	}
    	
    	Log.d("LJ", "showWebPage begin url:"+url);
    	webUrl = url;
    	wv = new WebView(this);
    	
    	wv.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("LJ showWebPage", "onPageStarted url:"+url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("LJ showWebPage", "onPageFinished url:"+url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				Log.d("LJ showWebPage", "onReceivedError errorCode:"+errorCode+" description:"+description+" failingUrl:"+failingUrl+" reLoadCount:"+mLoadUrlCount);
				// Reloads webUrl, the page originally requested, not failingUrl. Because the check
				// is <= 10, at most ten reloads happen before errors are only logged.
				mLoadUrlCount++;
				if ( mLoadUrlCount <= 10 ) {
					view.loadUrl(webUrl);
				}
			}
    	});
    	
    	WebChromeClient wvClient = new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.d("LJ showWebPage", "onProgressChanged newProgress:"+newProgress);
				// Runs only while a load is pending. The tag check keeps lLayout from being added
				// to framelayout twice if progress hits 100 again.
				if ( newProgress == 100 && !webUrlLoadOver) {
					if (lLayout.findViewWithTag("web") == null) {
						lLayout.addView(wv);
		        		framelayout.addView(lLayout);
					}
					
					webUrlLoadOver = true;
				}
			}    		
    	};
    	
    	wv.setWebChromeClient(wvClient);
    	
    	wv.setTag("web");
    	// Caching is off and JavaScript is on, so every reload fetches the page fresh.
    	wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setJavaScriptEnabled(true);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
        layoutParams.topMargin = posY - height/2;
        layoutParams.leftMargin = posX - width/2;
        wv.setLayoutParams(layoutParams);
        
        wv.loadUrl(url);
        webUrlLoadOver = false;
        // Starts the reload loop. REFRESH_WEB_PAGE calls refreshWebPage, which repeats every 3000
        // ms until the load completes or the page is hidden.
        handler.sendEmptyMessageDelayed(UiMsg.REFRESH_WEB_PAGE,3000);
        Log.d("LJ", "showWebPage over url:"+url);
        
    }
    
    /**
     * Each call reloads webUrl and schedules the next one 3 seconds later. The loop ends when wv
     * is gone or webUrlLoadOver is true, so a slow page is restarted every 3 seconds until some
     * load reaches 100%.
     */
    protected void refreshWebPage() {
    	Log.i("LJ ","LJ refreshWebPage come in");
    	if ( framelayout == null || lLayout == null || wv == null) {
    		Log.i("LJ ","LJ refreshWebPage come in framelayout == null || lLayout == null || wv == null");
    		return;
		}
    	
    	Log.i("LJ ","LJ refreshWebPage come in before webUrlLoadOver == true");
    	if (webUrlLoadOver == true) {
    		Log.i("LJ ","LJ refreshWebPage come in webUrlLoadOver == true");
    		return;
    	}
    	
    	Log.d("LJ", "refreshWebPage url:"+webUrl);
    	wv.loadUrl(webUrl);
    	handler.sendEmptyMessageDelayed(UiMsg.REFRESH_WEB_PAGE,3000);
    }
    
    /**
     * Setting webUrlLoadOver first makes any queued REFRESH_WEB_PAGE return without reloading.
     * Clearing wv lets the next showWebPage create a new view.
     */
    protected void hideWebPage() {
    	Log.i("LJ", "LJ hideWebPage");
    	if ( framelayout == null || lLayout == null || wv == null) {
    		Log.i("LJ", "LJ hideWebPage framelayout == null || lLayout == null || wv == null");
    		return;
		}
    	Log.d("LJ", "hideWebPage url:"+webUrl);
    	webUrlLoadOver = true;
    	wv.clearHistory();
    	if (lLayout.findViewWithTag("web") != null) {
    		Log.i("LJ ", "LJ if lLayout.findViewWithTag(web) != null");
    		lLayout.removeView(wv);
    		framelayout.removeView(lLayout);
    	}
    	wv = null;
    }
    
    /**
     * GL surface used as the game view. Events with more than one pointer return false so the
     * engine only receives single touches. The back key posts TIP2, which dismisses the progress
     * dialog and calls sdk.destroy, while the key event still reaches the engine through super.
     */
    private class MyCocos2dxGLSurfaceView extends Cocos2dxGLSurfaceView {
    	public MyCocos2dxGLSurfaceView(Context context){
    		super(context);
    	}
    	
    	@Override
    	public boolean onTouchEvent(MotionEvent event) {
    		if (event.getPointerCount() > 1) {
    			return false;
    		}
    		
    		return super.onTouchEvent(event);
    	}
    	
    	@Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) {
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
    			if (handler !=null ) {
    				handler.sendEmptyMessage(UiMsg.TIP2);
    			}
    		}
    		
    	    return super.onKeyDown(keyCode,event);
    	}
    }
    
    
    /**
     * Reads the asset channle.ini as UTF-8, sizing the buffer from available(). Any exception is
     * printed and yields an empty string.
     */
    private static String readFileByChars() {
        String content = "";
        try {
           InputStream inputStream = thisContext.getResources().getAssets().open("channle.ini");
           int length = inputStream.available();
           byte[] buffer = new byte[length];
           inputStream.read(buffer);
           content = EncodingUtils.getString(buffer, "UTF-8");
           inputStream.close();
        } catch (IOException e) {
           e.printStackTrace();
           content = "";
        }catch (Exception e) {
           e.printStackTrace();
           content = "";
        }
        return content;
    }
	
	public DialogInterface.OnClickListener mConfirmDialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Ends the process immediately with no further cleanup.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};
	
	public DialogInterface.OnClickListener mExitDialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
	};
	/**
	 * Starts the app's launch intent with CLEAR_TOP and then kills the process, so the game starts
	 * again in a new process. Two of the re-login messages use it as their dialog button.
	 */
	public DialogInterface.OnClickListener mreLoginDialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);// 正常退出App
		}
	};
    
    protected DialogInterface.OnClickListener updateOcl = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Toast.makeText(MyActivity.this, "开始下载。。。", Toast.LENGTH_LONG).show();
			// Starts the self-update worker with the activity's handler, then shows a toast.
			new UpdateSelf(handler, (Activity) thisContext).start();
		}
	};
	
	/**
	 * State of the loading overlay. run stops both the progress animation and the polling
	 * runnable, and loopCount is the value shown on the progress bar.
	 */
	private LinearLayout layout_loading;	
	private int screenWidth;
	private float eachWidth;
	private ImageView img_sleep;

	private ProgressBar progressBar;
	private int loopCount;
	private Handler loadingHandler;
	private Runnable animThread;
	private Runnable checkThread;
	private boolean run;
	private Resources localResources;
	
	/**
	 * Inflates the overlay by resource name and starts two runnables on the main thread.
	 * animThread advances the bar every 100 ms and stops reposting once loopCount reaches 90,
	 * leaving 89 shown. checkThread polls PlatformHandler.progress every 200 ms. At 100 it sets
	 * loopCount to 91 and restarts animThread, which runs through 99, then fades the overlay for
	 * 500 ms and removes it.
	 */
	public void addLoadingView() {
        localResources = getResources();
		
		layout_loading = (LinearLayout)LayoutInflater.from(this).inflate(localResources.getIdentifier("activity_loading","layout", getPackageName() ), null);
		framelayout.addView(layout_loading);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;

		eachWidth = screenWidth / 300f;

		run = true;
		
		// Reset so a value left over from an earlier load cannot finish the bar at once.
		PlatformHandler.progress = 0;
		
		initViews();
		
		((AnimationDrawable) img_sleep.getBackground()).start();

		loadingHandler = new Handler();
		animThread = new Runnable() {
			public void run() {
				if (run) {
					progressBar.setProgress(loopCount);
					loopCount++;
					if (loopCount != 90) {
						loadingHandler.postDelayed(this, 100);
					}
					if (loopCount == 100) {
						((AnimationDrawable) img_sleep.getBackground()).stop();
						run = false;

						AlphaAnimation anima = new AlphaAnimation(1f, 0f);
						anima.setDuration(500);
						anima.setFillAfter(true);
						anima.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {
								
							}
							public void onAnimationRepeat(Animation animation) {
								
							}
							public void onAnimationEnd(Animation animation) {
								if(layout_loading != null) {
									framelayout.removeView(layout_loading);
									layout_loading = null;
								} 
							}
						});
						layout_loading.startAnimation(anima);
					}
				}
			}
		};
		loadingHandler.post(animThread);
		
		checkThread = new Runnable() {
			public void run() {
				if(run) {
					if (PlatformHandler.progress >= 100) {
						// Jumps past the 90 stop point so animThread keeps reposting until it
						// reaches 100. checkThread does not repost itself after this.
						loopCount = 91;
						loadingHandler.post(animThread);
					} else {
						loadingHandler.postDelayed(this, 200);
					}
				}
			}
		};
		loadingHandler.post(checkThread);		
	}
	
	/**
	 * Can be called from any thread. Clearing run makes both runnables do nothing on their next
	 * tick, and the removal itself is posted to the UI thread.
	 */
	public void stopLoadingView() {
		run = false;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(layout_loading != null) {
					framelayout.removeView(layout_loading);
					layout_loading = null;
				} 
			}
		});
	}
	
	private void initViews() {
		// The progress bar is looked up through the whole content view and the sleep image inside
		// the overlay, so addLoadingView must have added the overlay first. The image is a square
		// 60% of screen width, for example 648 px on a 1080 px wide screen.
		progressBar = (ProgressBar) findViewById(localResources.getIdentifier("progressbar", "id", getPackageName()));
		img_sleep = (ImageView) layout_loading.findViewById(localResources.getIdentifier("img_sleep", "id", getPackageName()));
		img_sleep.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (screenWidth * 0.6f), (int) (screenWidth * 0.6)));
	}
	
	/**
	 * Covers the screen with the logo image and fades it out over 2000 ms, starting 500 ms after
	 * the call, then removes it. It uses loadingHandler and localResources, so addLoadingView must
	 * have run first.
	 */
	private void addLogoView() {
		final ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		imageView.setBackgroundResource(localResources.getIdentifier("logo1","drawable", getPackageName()));
		framelayout.addView(imageView);
		
		final AlphaAnimation anima = new AlphaAnimation(1f, 0f);
		anima.setDuration(2000);
		anima.setFillAfter(true);
		anima.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {				
				framelayout.removeView(imageView);
			}
		});
		
		loadingHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageView.startAnimation(anima);
			}
		},500);
		
	}
	    
    /**
     * Base download address returned by the first step. Every later step and each file request
     * builds on it.
     */
    private String HD_DOWNLOAD_URL = "";
    
    /* 第一步 获取下载地址*/
    private void HD_GetResourceURL() {
    	// Step one asks the server for the resource address, sending the app version. A result of
    	// 1 means success, and resultString becomes HD_DOWNLOAD_URL. If hd_loading was cleared
    	// while the request was in flight, the Stop error is reported and the chain ends.
    	String serverlistUrl = "http://testac.example/api/getgameinformation.aspx?gameid=50&version="+Utils.getVersion(this)+"&channelid=200100700";
    	Log.d("LJ", "MyActivity::HD_GetResourceURL() URL: "+serverlistUrl);
    	PlatformHandler.downloadHDResourceStatus(PlatformHandler.HDResourceStatus_URL); 
    	MyApplication.getInstance().getBusinessService().requestNetWork(RequestMaker.getInstance().getServerListRequest(serverlistUrl), new MTHttp.OnCompleteListener() {
            @Override
            public void onComplete(Object result, String resultString) {
            	if (hd_loading == false) {
            		PlatformHandler.downloadHDResourceFailed(PlatformHandler.HDResourceError_Stop);
            	} else {
                    if (result != null && 1 == (Integer)result) {
                    	Log.d("LJ", "MyActivity::HD_GetResourceURL() onComplete（） success ! URL:"+resultString);
                    	HD_DOWNLOAD_URL = resultString;
                    	HD_CheckVersion();
                    	
                    } else {
                    	PlatformHandler.downloadHDResourceFailed(PlatformHandler.HDResourceError_URL);
                    	Log.d("LJ", "MyActivity::HD_GetResourceURL() onComplete（）  failed !");
                    }	
            	}
            }
    	});
    }
    
    /* 第二步 获取版本信息*/
    private void HD_CheckVersion() {
    	Log.d("LJ", "MyActivity::HD_CheckVersion()");
    	PlatformHandler.downloadHDResourceStatus(PlatformHandler.HDResourceStatus_Version);
    	// Fetches VERSION into the HD base path. Only checkHDUpdateVersion returning 1 continues
    	// to the file list. Any other state, or a failed request, reports the Version error.
    	MyApplication.getInstance().getBusinessService().requestNetWork(RequestMaker.getInstance().getFileRequest(HD_DOWNLOAD_URL,"", FileUitls.getInstance().getAssertHDBasePath(this), "VERSION", "-1"), new MTHttp.OnCompleteListener() {
            @Override
            public void onComplete(Object result, String resultString) {
            	if (hd_loading == false) {
            		PlatformHandler.downloadHDResourceFailed(PlatformHandler.HDResourceError_Stop);
            	} else {
            		if (result != null && (Integer)result == 1) {
            			Log.d("LJ", "MyActivity::HD_CheckVersion() onComplete（） success !");
            			int state = FileUitls.getInstance().checkHDUpdateVersion(MyActivity.this);
            			if (state == 1) {
            				HD_DownloadAssert();
            			} else {
            				PlatformHandler.downloadHDResourceFailed(PlatformHandler.HDResourceError_Version);
            				Log.d("LJ", "MyActivity::HD_CheckVersion() onComplete（） success update version isn't consist !");
            			}
            			
                    } else {
                    	PlatformHandler.downloadHDResourceFailed(PlatformHandler.HDResourceError_Version);
                    	Log.d("LJ", "MyActivity::HD_CheckVersion() onComplete（） failed !");
                    }	
            	}
            }
    	});
    }
    
    /* 第三步 下载更新文件列表*/
    private void HD_DownloadAssert() {
    	Log.d("LJ", "MyActivity::HD_DownloadAssert()");
    	PlatformHandler.downloadHDResourceStatus(PlatformHandler.HDResourceStatus_FileList);
        // Fetches file.list into the HD base path, then passes the callback's resultString to
        // HD_DownloadResources as the list to parse.
        MyApplication.getInstance().getBusinessService().requestNetWork(RequestMaker.getInstance().getFileRequest(HD_DOWNLOAD_URL, "", FileUitls.getInstance().getAssertHDBasePath(this), "file.list" , "-1"), new MTHttp.OnCompleteListener() {
            @Override
            public void onComplete(Object result, String resultString) {
                if (hd_loading == false) {    
                	PlatformHandler.downloadHDResourceFailed(PlatformHandler.HDResourceError_Stop);
                } else {
                    if (result != null && (Integer)result == 1) {
                    	Log.d("LJ", "MyActivity::HD_DownloadAssert() onComplete（） success !");
                    	HD_DownloadResources(resultString);
                    } else {
                    	PlatformHandler.downloadHDResourceFailed(PlatformHandler.HDResourceError_FileList);
                    	Log.d("LJ", "MyActivity::HD_DownloadAssert() onComplete（） failed !");
                    }	
                }
            }
        });
    }
    
    
    /* 第四步 下载更新文件*/
    private void HD_DownloadResources(String resultString) {
    	// Parses the list into listBeans_HD and works out need_HD. If either is empty, success is
    	// reported with zero errors and the stored version is updated. Otherwise a shared key
    	// iterator is created, the counters are reset, and only the first file is requested. Each
    	// completed file then triggers the next one.
    	Log.d("LJ", "MyActivity::HD_DownloadResources()");
    	PlatformHandler.downloadHDResourceStatus(PlatformHandler.HDResourceStatus_UpdateFile);
    	hd_errornum = 0;
    	try {
    		FileUitls.getInstance().parseList(resultString, FileUitls.listBeans_HD);
        } catch (IOException e) {
        	PlatformHandler.downloadHDResourceFailed(PlatformHandler.HDResourceError_UpdateFile);
            e.printStackTrace();
            return;
        }
    	if (FileUitls.listBeans_HD == null || FileUitls.listBeans_HD.size() == 0) {
    		PlatformHandler.downloadHDResourceSuccess(hd_errornum);
    		if (hd_errornum == 0) {
    			FileUitls.getInstance().updateHDVERSION(this);
    		}
    		 Log.d("LJ", "MyActivity::HD_DownloadResources() no files need update !");
    		 return;
        } else {
        	Log.d("LJ", "MyActivity::HD_DownloadResources() update files !");
        }
        
        FileUitls.getInstance().getHDNeedUpdate();
    	if (FileUitls.need_HD == null || FileUitls.need_HD.size() <= 0) {
    		PlatformHandler.downloadHDResourceSuccess(hd_errornum);
    		if (hd_errornum == 0) {
    			FileUitls.getInstance().updateHDVERSION(this);
    		}
    		Log.d("LJ", "MyActivity::HD_DownloadResources() no files need update !");
            return;
        }
        
    	hd_it = FileUitls.need_HD.keySet().iterator();  
    	hd_errornum = 0;
    	hd_currindex = 0;
    	
    	PlatformHandler.downloadHDResourceStatus(PlatformHandler.HDResourceStatus_File);
    	HD_DownloadFiles(1);
    }
    
    /**
     * Shared download state. hd_errornum counts failed files, hd_currindex counts finished
     * callbacks whether they succeeded or failed, hd_loading is the cancel flag checked in every
     * callback, and hd_it is the iterator over need_HD keys.
     */
    private int hd_errornum = 0;
    private int hd_currindex = 0;
    private boolean hd_loading = false;
    private Iterator<String> hd_it = null; 
    
    /**
     * Starts up to downloadCount requests from the shared iterator. With 1, as every caller here
     * passes, files download one after another. Once the iterator is exhausted, calls do nothing.
     */
    private void HD_DownloadFiles(int downloadCount) {
    	Log.d("LJ", "MyActivity::HD_DownloadFiles() "+downloadCount);
    	int downloadindex = 0;
        while(hd_it != null && hd_it.hasNext()) {  
              String key = hd_it.next();  
              
              HD_DownloadFile(key);
              
              downloadindex++;
              if (downloadindex >= downloadCount) {
            	  break;
              }
        }
    }
    
    private void HD_DownloadFile(final String key) {
    	Log.d("LJ", "MyActivity::HD_DownloadFile() key:"+key);
    	ListBean bean = FileUitls.need_HD.get(key);
        String newmd5 = bean.md5;
        // Splits at the last slash. For example, ui/a/b.png gives directory ui/a and name b.png,
        // while a name with no slash keeps an empty directory. The file's md5 goes with the
        // request.
        int i = bean.filename.lastIndexOf("/");
        String filepath = "";
        String filename = "";
        if (i == -1) {
           filename = bean.filename;
        } else {
           filepath = (String) bean.filename.subSequence(0, i);
           filename = (String) bean.filename.subSequence(i + 1, bean.filename.length());
        }
        
        MyApplication.getInstance().getBusinessService().requestNetWork(RequestMaker.getInstance().getFileRequest(HD_DOWNLOAD_URL,filepath, FileUitls.getInstance().getAssertHDBasePath(MyActivity.this), filename, newmd5), new MTHttp.OnCompleteListener() {
            @Override
            public void onComplete(Object result, String resultString) {
            	if (hd_loading == false) {    
            		PlatformHandler.downloadHDResourceFailed(PlatformHandler.HDResourceError_Stop);
            	} else {
            		// Queues the next download before recording this result. The message runs
            		// later on the main thread, so the counters below are already updated when the
            		// next file starts.
            		handler.sendEmptyMessage(UiMsg.DOWNLOAD_HD_RESOURCES);
            		if (result != null && (Integer)result == 1) {
            			FileUitls.getInstance().updateHDLocal(key);
            			Log.d("LJ", "MyActivity::HD_DownloadFile() key:"+key+" result:"+result+" success !");
            		} else {
            			hd_errornum++;
            			Log.d("LJ", "MyActivity::HD_DownloadFile() key:"+key+" result:"+result+" failed !");
            		}
            		
            		PlatformHandler.doanloadHDResourceSchedule(FileUitls.need_HD.size(), ++hd_currindex);
            		// Completes once every needed file has a callback. The local list is saved and
            		// success is reported with the error count. The version is recorded only when
            		// nothing failed, so with 5 files and 1 failure success(1) is reported and the
            		// old version stays.
            		if (hd_currindex >= FileUitls.need_HD.size()) {
    					FileUitls.getInstance().saveHDToFile(MyActivity.this);
    					PlatformHandler.downloadHDResourceSuccess(hd_errornum);
                		if (hd_errornum == 0) {
                			FileUitls.getInstance().updateHDVERSION(MyActivity.this);
                		}
    				}
            	}
            }
        });
    }
    
   /**
    * Created in initOther on the main thread, so every case runs there. Each case turns a UiMsg
    * code into a dialog, an SDK call, a web or map action, or a step of the HD download.
    */
   public class MyHandler extends Handler {
	   protected MyHandler() {    		   
	   }
    	
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    			case UiMsg.TIP1:
    				Utils.showDialog(MyActivity.thisContext, null, "重新取得了小米数据，重新登录游戏。", "确定", Utils.exitOcl, null, null);
    				break;
    			case UiMsg.MT_ASK_UPDATE:
    				Utils.showDialog(MyActivity.thisContext, null, "MT有新版本，您确定要下载更新吗？", "确定", updateOcl, "取消", Utils.exitOcl);
    				break;
    			case UiMsg.MT_CHECK_UPDATE:
    				progressDlg.setMessage("正在请求MT更新...");
    				progressDlg.show();
    				break;
    			case UiMsg.MT_NO_UPDATE:
    				progressDlg.hide();
    				Utils.showDialog(MyActivity.thisContext, null, "没有找到MT的更新...", "确定", Utils.exitOcl, null, null);
    				break;
    				
    			case UiMsg.MT_DLFINISH_UPDATE:
    				android.os.Process.killProcess(android.os.Process.myPid());
    				break;
    			case UiMsg.MT_DLFAIL_UPDATE:
    				Utils.showDialog(MyActivity.thisContext, null, "下载失败，请重新下载！", "确定", Utils.exitOcl, null, null);
    				break;
    			case 4080:
    				Utils.showDialog(MyActivity.thisContext, null, "更换账号后需要退出重新启动游戏", "确定", Utils.exitOcl, null, null);
    				break;
    			case UiMsg.TIP2:
    				progressDlg.dismiss();
    				// Reached from the back key. The SDK receives appExistListener, which pauses
    				// the renderer if the app is left.
    				sdk.destroy(appExistListener);
    				break;
    			case UiMsg.INIT_PLATFORM:
    				sdk.init((InitBundle)msg.obj, new InitResultListener() {
						@Override
						public void onInitResult(int result) {
							Log.d("LJ", "UiMsg.INIT_PLATFORM-----result " + result);
							// A failed init kills the process. On success, a login that was
							// requested earlier is re-posted, except on channels 200105200 and
							// 200100600.
							if ( result == ResultCode.LJ_INIT_FAIL ) {
								android.os.Process.killProcess(android.os.Process.myPid());
							} else if ( result == ResultCode.LJ_INIT_SUCCESS ) {
								sdkInited = true;
								if ( loginInited ) {
									if ( !"200105200".equals(PlatformHandler.mainChannelId) &&
											!"200100600".equals(PlatformHandler.mainChannelId)) {
										handler.sendEmptyMessage(UiMsg.LOGIN_PLATFORM);
									} 
								}
							}
						}
    				});
    				break;
    				
    			case UiMsg.LOGIN_PLATFORM:
    				loginInited = true;
    				Log.d("LJ", "UiMsg.LOGIN_PLATFORM-----sdkInited " + sdkInited);
    				// On channel 200104400, once the SDK is initialised, the stored auto-login
    				// flag is passed to the SDK before login. Login is called here whether or not
    				// init has finished.
    				if ( sdkInited && PlatformHandler.mainChannelId.equals("200104400")) {
    					sdk.setState( sp_qidian.getInt(QIDIAN_AUTO_LOGIN_KEY, 0));
    					Log.d("LJ","qidianAutoLoginState-----"+sp_qidian.getInt(QIDIAN_AUTO_LOGIN_KEY, 0));
    				}
    				sdk.login(loginResult);
    				break;
    				
    			case UiMsg.ENTER_BBS:
    				sdk.enterBBS();
    				break;
    				
    			case UiMsg.ENTER_PLATFORM:
    				sdk.enterPlatform();
    				break;

    			case UiMsg.BUY_ITEM:
    				sdk.buyItem((BuyBundle)msg.obj, buyItemResult);
    				break;
    				
    			case UiMsg.SHARE_WEIBO:
    				sdk.shareWeibo(msg.getData().getString("CONTENT"), msg.getData().getInt("TYPE"), msg.getData().getString("PATH"));
    				break;
    				
    			case UiMsg.SEND_DATA:
    				sdk.sendStaticsToSdk((Bundle) msg.obj);
    				break;
    				
    			case UiMsg.REQUEST_ALIPAY_TASK:{
    				String strInfo = (String) msg.obj;
    				sdk.AliPayBuyItem(strInfo, buyItemResult);
    			}
    				break;
    				
    			case UiMsg.ALIPAY_TASK:{
    				String rawResult = (String) msg.obj;
    				String resultStatus = "";
    				
    				String result = "";
    			
    				// An empty raw result skips all parsing and no pay callback is sent. Otherwise
    				// the string is split on ';', the braced values of resultStatus and result are
    				// taken, and result is split on '&' to get out_trade_no and subject.
    				if(!TextUtils.isEmpty(rawResult)){
    					String[] resultParams = rawResult.split(";");
    					for(String resultParam: resultParams){
    						if(resultParam.startsWith("resultStatus")){
    							resultStatus = getValue(resultParam, "resultStatus");
    							}
    						if(resultParam.startsWith("result")){
    							result = getValue(resultParam, "result");
    							}
    						}
    					// 获取参数，根据参数判定结果
    					String out_trade_no = "";
    					String subject = "";
    		
    				String[] resultSecondParams = result.split("&");
    					for(String resultSecondParam: resultSecondParams){
    						if(resultSecondParam.startsWith("out_trade_no")){
    							out_trade_no = getParamsValue(resultSecondParam, "out_trade_no");
    					}
    						if(resultSecondParam.startsWith("subject")){
    							subject = getParamsValue(resultSecondParam, "subject");
    					}
    				}
    				Log.d("LJ", "LJ out_trade_no= " + out_trade_no);
    				Log.d("LJ", "LJ subject= " + subject);
    		
    				// Following the toasts, 9000 is reported as success with 1. 8000 shows that
    				// the result is being confirmed and reports 0, as does every other status.
    				if (TextUtils.equals(resultStatus, "9000")) {
    					Toast.makeText(thisContext, "支付成功",
    							Toast.LENGTH_SHORT).show();
    					PlatformHandler.PayResultCB(out_trade_no, subject, 1);
    				} else if(TextUtils.equals(resultStatus, "8000")){
    					Toast.makeText(thisContext, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
    					PlatformHandler.PayResultCB(out_trade_no, subject, 0);
    				} else {
    					Toast.makeText(thisContext, "支付失败",
							Toast.LENGTH_SHORT).show();
    					PlatformHandler.PayResultCB(out_trade_no, subject, 0);
    					} 
    				}
    			}
    				break;
    				
    			case UiMsg.RE_LOGIN:
    				// The flag is committed before the exit dialog, so the next launch on that
    				// channel sees 1 even if the user quits at once.
    				SharedPreferences.Editor editor = sp_qidian.edit();
					editor.putInt(QIDIAN_AUTO_LOGIN_KEY,1);
					editor.commit();
    				Utils.showDialog(thisContext, null, "需要退出重新启动游戏进行更换账号", "确定", Utils.exitOcl, null, null);
    				break;

    			case UiMsg.RE_LOGIN_QQ_ACCOUNT:
    				sdk.reLogin(loginResult);
    				Utils.showDialog(thisContext, null, "需要退出重新启动游戏进行更换账号", "确定", Utils.exitOcl, null, null);
    				break;
    				
    			case UiMsg.RE_LOGIN_QQ:
    				sdk.reLogin(loginResult);
    				Utils.showDialog(thisContext, null, "需要退出,重新启动游戏,进行重新登录授权", "确定", Utils.exitOcl, null, null);
    				break;
    				
    			case UiMsg.RE_LOGIN_91:
    				Utils.showDialog(thisContext, null, "需要退出重新启动游戏进行更换账号", "确定", mreLoginDialog, null, null);
    				break;
    				
    			case UiMsg.RE_LOGIN_BAIDU:
    				Utils.showDialog(thisContext, null, "需要退出重新启动游戏进行更换账号", "确定", mreLoginDialog, null, null);
    				break;
    				
    			case UiMsg.STARTDOWNLOAD_HD_RESOURCES:
    				startDownloadHDAssert();
    				break;
    				
    			case UiMsg.STOPDOWNLOAD_HD_RESOURCES:
    				stopDownloadHDAssert();
    				break;
    				
    			case UiMsg.DOWNLOAD_HD_RESOURCES:
    				// Posted by each finished file callback. It requests the next file from the
    				// shared iterator.
    				HD_DownloadFiles(1);
    				break;
    				
    			case UiMsg.SHOW_WEB_PAGE:
    				showWebPage(msg.getData().getInt("x"),msg.getData().getInt("y"),msg.getData().getInt("width"),msg.getData().getInt("height"),msg.getData().getString("url"));
    				break;
    				
    			case UiMsg.HIDE_WEB_PAGE:
    				hideWebPage();
    				break;
    			
    			case UiMsg.REFRESH_WEB_PAGE:
    				refreshWebPage();
    				break;

    			case UiMsg.GET_USER_LVUP_SUCCESS:
					sdk.onSetrolerdata();
					break;
					
    			case UiMsg.MPVIEW_SHOW:
    				Log.d("lcs-map", "ddddddddddddddd");
    				AMapManager.getInstance(MyActivity.this).showMapView();
    				break;
    				
    			case UiMsg.MPVIEW_HIDE:
    				AMapManager.getInstance(MyActivity.this).hideMapView();
    				break;
    				
    			case UiMsg.MPVIEW_ADDONE:

    				// All seven values come from the message bundle. Missing keys read as 0 or
    				// null, following Bundle's defaults.
    				double la = msg.getData().getDouble("la");
    				double lo = msg.getData().getDouble("lo");
    				String icon = msg.getData().getString("icon");
    				int userid = msg.getData().getInt("userid");
    				int level = msg.getData().getInt("level");
    				int index = msg.getData().getInt("index");
    				int  count= msg.getData().getInt("count");
    				AMapManager.getInstance(MyActivity.this).addOnePlayer(la,lo,icon,userid,level,index,count);
					break;
					
    			case UiMsg.MPVIEW_INIT:
    				int x = msg.getData().getInt("x");
    				int y = msg.getData().getInt("y");
    				int w = msg.getData().getInt("width");
    				int h = msg.getData().getInt("height");
    				AMapManager.getInstance(MyActivity.this).init(x,y,w,h);
    				break;
    				
    			case UiMsg.SHOW_TOAST:
					String text = msg.getData().getString("text");
					Toast.makeText(MyActivity.this, text, Toast.LENGTH_LONG).show();    					
					break;
					
    			case UiMsg.TDCPA_EVENT:
    				sdk.sendToAppCpa(msg.arg1, (String)msg.obj);
    				break;
    				
    			case UiMsg.GET_CHANGE_ACCOUNT:
    				sdk.changUserAccount();
    				break;    				
    				
    			default:
    				break;
    		}
    	}
    }
   
    protected LoginResultListener loginResult = new LoginResultListener() {
		@Override
		public void onLoginResult(LoginResultBundle loginBundle) {
			try {
				// Copies every bundle field into JSON. Android's JSONObject.put drops a key whose
				// value is null, so missing fields are absent from the string rather than sent as
				// null.
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("userId", loginBundle.userId);
				jsonObj.put("userName", loginBundle.userName);
				jsonObj.put("nickName", loginBundle.nickName);
				jsonObj.put("session", loginBundle.session);
				jsonObj.put("accessToken", loginBundle.accessToken);
				jsonObj.put("authorizationCode", loginBundle.authorizationCode);
				jsonObj.put("unid", loginBundle.unid);
				jsonObj.put("pf", loginBundle.pf);
				jsonObj.put("pfKey", loginBundle.pfKey);
				jsonObj.put("payToken", loginBundle.payToken);

				// Only a success result is forwarded to the engine. On channel 200104400 it also
				// resets the auto-login flag to 0.
				if (loginBundle.resultCode == ResultCode.LJ_LOGIN_SUCCESS) {
					if ( PlatformHandler.mainChannelId.equals("200104400") ) {
						SharedPreferences.Editor editor = sp_qidian.edit();
						editor.putInt(QIDIAN_AUTO_LOGIN_KEY,0);
						editor.commit();
						
					}
					PlatformHandler.LoginPlatformResultCB(jsonObj.toString());	
					PlatformHandler.checkMac();
					Log.d("appcpa","appcpa:: userId "+loginBundle.userId+"| bd.userName"+loginBundle.userName+"| bd.nickName");
					String macdata="_";
					try {
						SharedPreferences preference = MyActivity.this.getSharedPreferences("locojoymac", Context.MODE_PRIVATE);
						if(preference != null){
							String sta=preference.getString("mac", null);
							macdata=macdata+sta;
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	
	protected BuyItemResultListener buyItemResult = new BuyItemResultListener() {
		@Override
		public void onBuyItemResult(boolean result, String order, String productId) {
			// Each purchase result is reported with 1 or 0. On failure, if the order string is the
			// token-expired marker, a re-login message is posted, which re-logs in and asks the
			// user to restart.
			if ( result ) {
				PlatformHandler.PayResultCB(order, productId, 1);
			} else {
				PlatformHandler.PayResultCB(order, productId, 0);
				if ( order.equals("qq_token_expired")) {
					Bundle bundle = new Bundle();
					Message msg = new Message();
					msg.obj = bundle;
					msg.what = UiMsg.RE_LOGIN_QQ;
					handler.sendMessage(msg);
				}
			}
		}
	};
	
	protected AppExistListener appExistListener = new AppExistListener() {
		@Override
		public void onAppExist() {
			// Pauses the renderer when the SDK reports that the app is being left.
			if ( mRenderer != null ) {
				mRenderer.handleOnPause();
			}
		}
    };
    
    private void startDownloadHDAssert() {
		// hd_loading is set before the first request so its callback continues the chain. The
		// local list is loaded only on the first start for as long as the class stays loaded.
		hd_loading = true;
		if (hd_loadlocalfilelist == false) {
			FileUitls.getInstance().loadHDLocalFileList(this);
			hd_loadlocalfilelist = true;
		}
		
    	HD_GetResourceURL();
    }
    
    private void stopDownloadHDAssert() {
    	// In-flight callbacks see the cleared flag, report the Stop error and queue no more files.
    	// Saving now keeps the entries already recorded by updateHDLocal for completed files.
    	hd_loading = false;
    	FileUitls.getInstance().saveHDToFile(this);
    }
}
