/*
 * Keeps the local resource files in step with a server before handing over to IamMT, on a single
 * activity that shows progress throughout. onCreate compares stored version values, clears local
 * resources when they differ, then loads the local file list on a worker thread and posts
 * GETSERVERLIST. Each later step runs from a network completion callback or a delayed mHandler
 * message, in this order: getServerList stores the download base URL, checkVersion fetches
 * VERSION, downloadAssert fetches file.list, downloadRES parses it and asks the user, and
 * downloadFiles pulls one file at a time. The shared iterator it, the counters and the error flag
 * carry state between these steps, and each failure re-posts a message to retry its stage after a
 * delay.
 */
package com.zenranex.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenranex.IamMT;
import com.zenranex.comm.application.Constant;
import com.zenranex.comm.application.MyApplication;
import com.zenranex.comm.http.MTHttp;
import com.zenranex.comm.http.MTHttp.OnCompleteListener;
import com.zenranex.comm.http.RequestMaker;
import com.zenranex.comm.http.bean.ListBean;
import com.zenranex.comm.service.BusinessService;
import com.zenranex.comm.utils.FileUitls;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * T is the result type handed to the completion listeners; each callback casts a non-null result
 * to Integer and treats 1 as success.
 */
public class WelActivity<T> extends Activity
{
    /**
     * Set when file.list or any single file fails and cleared only after file.list downloads
     * again; read once a batch reaches 100% to choose between retry and entering the game. Being
     * static, it and the counters below outlive one instance within the process.
     */
    private static boolean bHasError = false;
    private MyApplication myApplication;
    private BusinessService business;
    /**
     * These counters appear only in status text and are reset to 0 when their stage succeeds; no
     * limit is placed on retries.
     */
    private static int mErrorCount = 0;
    private static int mCheckVersionCount = 0;
    private static int mGetServerlistCount = 0;
    /**
     * pb shows overall batch progress, pb_curfile_downloading and curtv show the current file's
     * percentage, and pb_load is an indeterminate bar kept hidden.
     */
    private ProgressBar pb = null;
    private ProgressBar pb_curfile_downloading = null;
    private TextView tv = null;
    private TextView curtv = null;
    private ProgressBar pb_load = null;
    
    /**
     * Re-shows the update prompt built in downloadRES; it can only be reached from the cancel
     * dialog, which exists only after mUpDateBuilder has been assigned.
     */
    protected DialogInterface.OnClickListener nullOcl = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            mUpDateBuilder.create().show();
        }
    };
    
    /**
     * Non-cancelable confirmation after the user declines the update, so the only ways out are
     * exiting through Utils.exitOcl or going back to the prompt through nullOcl.
     */
    protected DialogInterface.OnClickListener cancelOcl = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            AlertDialog.Builder builder = new AlertDialog.Builder(WelActivity.this);
            builder.setTitle("强制更新");
            builder.setMessage("本次版本为强制更新，取消更新将无法进入游戏，是否确定不再更新?");
            builder.setPositiveButton("确定", Utils.exitOcl);
            builder.setNegativeButton("取消", nullOcl);
            Dialog notice = builder.create();
            notice.setCancelable(false);
            notice.setCanceledOnTouchOutside(false);
            notice.show();
        }
    };
    /**
     * Created on the main thread with no Looper argument, so every message posted here, including
     * the one sent from the worker thread in onCreate, is handled on the UI thread where the views
     * can be touched.
     */
    private Handler mHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Restarts from the VERSION check, not from the server list, so the stored download
            // URL is reused.
            case REDOWNLOADASSERT:
                checkVersion();
                break;
            // Pulls the next single file from the shared iterator; each file's completion sends
            // this.
            case REDOWNLOADASSERT_FILE:
                downloadFiles(1);
                break;
            case GETSERVERLIST:
                getServerList();
                break;
            default:
                break;
            }
        }
    };
    // 重新下载文件 间隔 
    private static final long REDOWNLOAD_DY_TIME = 5 *1000 ;
    // 重新获取服务器列表等待时间
    private static final long GETSERVERLIST_TIME = 3 *1000 ;
    // 加载本地file.list后获取服务器列表的等待时间
    private static final long GETSERVERLIST_DL_TIME = 1 *1000 ;
    /**
     * These codes only need to differ from each other, since mHandler is the only handler that
     * receives them.
     */
    private static final int REDOWNLOADASSERT = 4660;
    private static final int REDOWNLOADASSERT_FILE = 4661;
    private static final int GETSERVERLIST = 4662;
    /**
     * Carries only the progress-polling runnable, separate from the message-driven flow on
     * mHandler.
     */
    private final Handler downloadHandler = new Handler();
       
    /**
     * downloadRun decides whether task keeps rescheduling itself; isDownloading records that a
     * file download has started, so onResume knows the polling may be restarted.
     */
    private boolean downloadRun=false;
    private boolean isDownloading = false;
    /**
     * Reschedules itself every 50 ms while downloadRun is true; clearing the flag ends the chain
     * on the next tick. For example, 1536 of 4096 bytes gives 153600/4096 = 37 after integer
     * truncation, with results above 100 clamped. A file size of 0 is skipped so nothing divides
     * by zero.
     */
    private final Runnable task = new Runnable() {  
        public void run() {  
            if(downloadRun){            //每50毫秒刷新一次
                downloadHandler.postDelayed(this, 50);  
                
                long curFileSize = MTHttp.curFileSize;
                
                if(curFileSize !=0){
                  
                    int curDownLoadPer = (int) (FileUitls.getInstance().curFileDownLoadSize*100/curFileSize);
                    if(curDownLoadPer>=100){
                        curDownLoadPer=100;
                    }
                    
                    if(pb_curfile_downloading!=null){
                        pb_curfile_downloading.setProgress(curDownLoadPer);
                        curtv.setText("当前下载进度:"+curDownLoadPer+"%");
                    }
                }
            }
        }  
    }; 
    
    // 准备下载的文件
    HashMap<String, ListBean> needupdate ;
    
    /**
     * Shared across downloadFiles calls and replaced each time downloadRES finds updates; every
     * call advances it, so files download in the key set's iteration order.
     */
    Iterator<String> it;
    
    /**
     * Layout and views are looked up by name through getIdentifier at runtime instead of through
     * compiled resource IDs.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Log.d("LJ WelActivity::onCreate()", Utils.getCurrentTime());
        Utils.getDevicesInformation(this);
        
        int resource = getResources().getIdentifier("activity_main", "layout", getPackageName());
        RelativeLayout activity_main = (RelativeLayout)LayoutInflater.from(this).inflate(resource, null);
        setContentView(activity_main);
        
        tv = (TextView)activity_main.findViewById(getResources().getIdentifier("tv", "id", getPackageName()));
        curtv = (TextView)activity_main.findViewById(getResources().getIdentifier("curtv", "id", getPackageName()));
        pb_load = (ProgressBar) activity_main.findViewById(getResources().getIdentifier("pb_load",
                "id", getPackageName()));
        pb_load.setVisibility(View.GONE);
                
        pb_load.setIndeterminate(true);
        
        // 当前APK最终版本 与之前保存的版本号 对比
        SharedPreferences sp = getSharedPreferences("BACKUP", MODE_PRIVATE);
        
        // A stored value of -1 means nothing has been saved yet, so a first run always clears
        // local resources. Afterwards, stored 5 against a current 6 also clears them, and the new
        // value is written to both fversion and version.
        long fversion = sp.getLong("fversion",-1);
        long resversion = FileUitls.getInstance().loadResVersion(this);
        // 当前APK版本 与之前保存的版本号不同 则清除本地资源文件
        if(fversion == -1 || resversion != fversion){
            SharedPreferences.Editor e = sp.edit();
            e.putLong("fversion", resversion);
            e.putLong("version", resversion);
            e.commit();
            
            FileUitls.getInstance().clearLocalRes(this);
        }
        
        Log.d("LJ WelActivity::onCreate()" , " resversion =  " + resversion);
        Log.d("LJ WelActivity::onCreate()" , " fversion =  " + fversion);
            
        
        // 初始化本地file.list
        tv.setText("初始化file.list");
        Log.d("LJ WelActivity::onCreate()","初始化本地file.list");
    	// Disk work runs off the UI thread. Version codes are compared after dividing by 10:
    	// stored 1203 against current 1215 gives 120 < 121 and clears resources, while 1211
    	// against 1219 gives 121 = 121 and keeps them. Both branches load the local list before
    	// posting GETSERVERLIST, so the server request always follows the load.
    	new Thread(){
			@Override
			public void run() {
				// Shadows the outer sp; both read the same "BACKUP" preferences.
				SharedPreferences sp = getSharedPreferences("BACKUP", MODE_PRIVATE);
		         
                int versioncode = sp.getInt("versioncode_", 0);
                if((versioncode == 0) || 
                          (versioncode/10)<(FileUitls.getInstance().getVersionCode(WelActivity.this)/10)){
                	FileUitls.getInstance().clearLocalRes(WelActivity.this);
                    SharedPreferences.Editor e = sp.edit();
                    e.putInt("versioncode_", FileUitls.getInstance().getVersionCode(WelActivity.this));
                    e.commit();  
                    
                	FileUitls.getInstance().loadLocalFileList(WelActivity.this);
                	mHandler.sendEmptyMessageDelayed(GETSERVERLIST, GETSERVERLIST_DL_TIME);  
                }else{
                	FileUitls.getInstance().loadLocalFileList(WelActivity.this);
                	mHandler.sendEmptyMessageDelayed(GETSERVERLIST, GETSERVERLIST_DL_TIME);  
                }
			}
    	}.start();
        
        pb = (ProgressBar)activity_main.findViewById(getResources().getIdentifier("pb", "id", getPackageName()));
        
        pb.setMax(100);
        pb.setProgress(0); // 从0开始
        
        pb.setVisibility(View.VISIBLE);
        
        int resource_pb_curfile_downloading = getResources().getIdentifier("progressBarDownloading", "id", getPackageName());
        pb_curfile_downloading = (ProgressBar)activity_main.findViewById(resource_pb_curfile_downloading);
        pb_curfile_downloading.setMax(100);
        pb_curfile_downloading.setProgress(0); // 从0开始
        pb_curfile_downloading.setVisibility(View.VISIBLE);
        
        curtv.setVisibility(View.VISIBLE);
        curtv.setText("当前下载进度..");
        
        tv.setText("获取服务器地址。。");
        Log.d("LJ WelActivity::onCreate()","获取服务器地址。。");
        
        // Assigned last, yet getServerList can still rely on it: the GETSERVERLIST message is
        // handled on the main thread, which cannot process messages until onCreate returns.
        myApplication = MyApplication.getInstance();
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Restarts polling only when a download has begun and onStop halted the chain, so a second
        // concurrent chain is not started.
        if(isDownloading && !downloadRun){  
            downloadRun = true;
            downloadHandler.post(task);  
        }
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isDownloading && downloadRun){
            downloadRun = false;
        }
    }
    
    
    @Override
    protected void onStop() {
        super.onStop();
        // Only clearing the flag is needed; the pending task sees it and does not post itself
        // again.
        if(isDownloading && downloadRun){
            downloadRun = false;
        }
    }


    /**
     * 获取服务器列表
     */
    private void getServerList(){
    
        // 根据渠道号获取服务器列表  

        // 联网模块
        BusinessService s = myApplication.getBusinessService();
        // The business service may not exist yet, so the request is retried every 3 s until it
        // does.
        if(s == null){
            mHandler.sendEmptyMessageDelayed(GETSERVERLIST, GETSERVERLIST_TIME);
        }else{
            
            // The request URL carries the app version from Utils.getVersion, a fixed channel id
            // and type 1.
            String serverlistUrl = "http://testac.gamestudio.example/api/getgameinformation.aspx?gameid=50&version="+Utils.getVersion(this)+"&channelid=200100700&type=" + 1;
            Log.d("LJ WelActivity::getServerList()",Utils.getCurrentTime()+"url: "+serverlistUrl);
            
            s.requestNetWork(RequestMaker.getInstance().getServerListRequest(serverlistUrl), 
                    new OnCompleteListener<T>() {
 
                @Override
                public void onComplete(T result, String resultString) {
                    Log.d("LJ WelActivity::getServerList()","onComplete（） " + resultString);
                    // A null result and a result other than 1 take the same path: a status update
                    // and a retry after GETSERVERLIST_TIME.
                    if(result == null){
                        tv.setText("获取服务器地址失败");
                        Log.d("LJ WelActivity::getServerList()","获取服务器地址失败 0");
                        ++ mGetServerlistCount;
                        if(mHandler!=null){
                            tv.setText("获取服务器地址失败,重新获取 尝试次数="+mGetServerlistCount);
                            mHandler.sendEmptyMessageDelayed(GETSERVERLIST, GETSERVERLIST_TIME);  
                        }
                    }else{
                        if(1 != (Integer)result){
                            tv.setText("获取服务器地址失败");
                            Log.d("LJ WelActivity::getServerList()","获取服务器地址失败 1");
                            ++ mGetServerlistCount;
                            if(mHandler!=null){
                                tv.setText("获取服务器地址失败,重新获取 尝试次数="+mGetServerlistCount);
                                mHandler.sendEmptyMessageDelayed(GETSERVERLIST, GETSERVERLIST_TIME);  
                            }
                        }else{
                            Log.d("LJ WelActivity::getServerList()", "获取服务器地址成功");
                            
                            // The returned string becomes the base URL for every later request:
                            // VERSION, file.list and each resource file.
                            Constant.CONFIG_DOWNLOAD_URL = resultString;
                            
                            checkVersion();
                            
                            mGetServerlistCount = 0;
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Downloads VERSION into the asset base path; "-1" fills the slot where downloadFile passes a
     * file's md5.
     */
    private void checkVersion(){
        tv.setText("获取VERSION信息。。。");
        Log.d("LJ WelActivity::checkVersion()",Utils.getCurrentTime()+"获取VERSION信息。。。");
        
        MyApplication myApplication = MyApplication.getInstance();
        BusinessService s = myApplication.getBusinessService();
        s.requestNetWork(
                RequestMaker.getInstance().getFileRequest(Constant.CONFIG_DOWNLOAD_URL, "",
                        FileUitls.getInstance().getAssertBasePath(this), "VERSION", "-1"),
                new OnCompleteListener<T>() {
                    @Override
                    public void onComplete(T result, String resultString) {
                        
                        // A null result is mapped to 0 so it fails the success check, and the
                        // failure path then retries this method after 3 s through
                        // REDOWNLOADASSERT.
                        int res = result == null ? 0 : (Integer) result;
                        Log.d("LJ WelActivity::checkVersion()","onComplete（） " + resultString);
                        if (result == null || (res != 1)) {
                            tv.setText("获取VERSION信息失败");
                            Log.d("LJ WelActivity::checkVersion()","获取VERSION信息失败");
                            ++ mCheckVersionCount;
                            if(mHandler!=null){
                                tv.setText("获取version失败,重新获取 尝试次数="+mCheckVersionCount);
                                mHandler.sendEmptyMessageDelayed(REDOWNLOADASSERT, GETSERVERLIST_TIME);  
                            }
                        } else {
                            tv.setText("获取VERSION信息成功");
                            Log.d("LJ WelActivity::checkVersion()","获取VERSION信息成功");

                            // Only 3 is handled here, by starting IamMT without finishing this
                            // activity; every other value goes to downloadAssert, where 0 enters
                            // directly and anything else fetches file.list.
                            int state = FileUitls.getInstance().checkUpdateVersion(WelActivity.this);

                            // 3: 需要下载新版apk
                            if(state == 3){
                                tv.setText("前往下载新版apk");
                                Log.d("LJ WelActivity::checkVersion()","前往下载新版apk");
                                startActivity(new Intent(WelActivity.this,
                                        IamMT.class));
                            }else{
                                downloadAssert(state);
                            }
                            
                            mCheckVersionCount = 0;
                        }
                    }
                });
    }
    
    private void initFileList(){
    	FileUitls.getInstance().initLocalFile(this);
    }
    
    /**
     * Entering directly calls finish, so pressing back from IamMT does not return to this screen.
     */
    protected void downloadAssert(int needRedownloadfileList){
        MyApplication myApplication = MyApplication.getInstance();
        if(needRedownloadfileList == 0){
            // 直接进入游戏
            Log.d("LJ WelActivity::downloadAssert()", "startActivity IamMT");
            startActivity(new Intent(this, IamMT.class));
            finish();
        }else{
            tv.setText("下载 file.list");
            Log.d("LJ WelActivity::downloadAssert()",Utils.getCurrentTime()+"下载 file.list");
        	
        	BusinessService s = myApplication.getBusinessService();
	        s.requestNetWork(
	                RequestMaker.getInstance().getFileRequest(Constant.CONFIG_DOWNLOAD_URL, "",
	                        FileUitls.getInstance().getAssertBasePath(this), "file.list", "-1"),
	                new OnCompleteListener<T>() {
	                    @Override
	                    public void onComplete(T result, String resultString) {
	                    	Log.d("LJ WelActivity::downloadAssert()","onComplete（）");
	                    	// Reset on every file.list completion so the batch count restarts from
	                    	// zero for the new needupdate set.
	                    	curIndex = 0;
	                        int res = result == null ? 0 : (Integer) result;
	                        // 2% on the overall bar marks that file.list has been handled.
	                        pb.setProgress(2);
	                        if (result == null || (res != 1)) {
	                            tv.setText("下载 file.list失败");
	                            Log.d("LJ WelActivity::downloadAssert()","下载 file.list失败");
        
	                            Log.d("LJ WelActivity::downloadAssert()",resultString);
	                            // A failed file.list download retries from the VERSION check after
	                            // 5 s.
	                            bHasError = true;
                                
	                            ++ mErrorCount;
	                            mHandler.sendEmptyMessageDelayed(REDOWNLOADASSERT, REDOWNLOAD_DY_TIME);
	                        } else {
	                            tv.setText("下载 file.list成功");
	                            Log.d("LJ WelActivity::downloadAssert()","下载 file.list成功");
	                            
	                            downloadRES(myApplication, resultString);
	                            // These resets run before any file download callback can arrive,
	                            // because downloads start only after the user confirms the dialog
	                            // shown inside downloadRES.
	                            bHasError = false;
	                            mErrorCount = 0;
	                        }
	                    }
	                });
        }
    }

    /**
     * The string returned by the file.list request is what gets parsed. An IOException is only
     * logged, which leaves the map null, so a parse failure and an empty list both show a toast
     * and retry from VERSION after 5 s.
     */
    private void downloadRES(MyApplication myApplication,String resultString){
        // 解析 file.list
        HashMap<String, ListBean> listBeans = null;
        try {
            listBeans = FileUitls.getInstance().parseList(resultString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listBeans == null || listBeans.size() == 0) {
            // listBeans为空 数据错误 file.list 请查看
            Toast.makeText(WelActivity.this, "网络连接失败请查看网络", Toast.LENGTH_LONG).show();
            Log.d("LJ WelActivity::downloadRES()","parse " + resultString + " error");
            mHandler.sendEmptyMessageDelayed(REDOWNLOADASSERT, REDOWNLOAD_DY_TIME);
        } else {
            Log.d("LJ WelActivity::downloadRES()","parse " + resultString + " success");
 
            // 筛选需要更新的文件
            needupdate = FileUitls.getInstance().getNeedUpdate();
            // With nothing to update, the stored version is advanced through updateVERSION and the
            // game starts at once.
            if(needupdate == null || needupdate.size() == 0){
                // 游戏无更新 什么都不用干  进入游戏
                Log.d("LJ WelActivity::downloadRES()","no updateneadupdate:"+needupdate);
                pb.setProgress(100);
                
                pb.setVisibility(View.INVISIBLE); 
                Toast.makeText(WelActivity.this, "无资源更新", Toast.LENGTH_LONG).show();
                tv.setText("无资源更新");
                Log.d("LJ WelActivity::downloadRES()","update:: 无资源更新");
                FileUitls.getInstance().updateVERSION(WelActivity.this);
                startMT();
            }else{
                // 开始下载 提示 对话框 
                it = needupdate.keySet().iterator(); 
                
                // Kept in a field so nullOcl can rebuild this same prompt after the user backs out
                // of cancelling.
                mUpDateBuilder = new AlertDialog.Builder(WelActivity.this);  
                mUpDateBuilder.setTitle("游戏有更新，是否下载")
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){  
                        public void onClick(DialogInterface dialog, int which) {  
                            pb.setVisibility(View.VISIBLE); 
                            pb_load.setVisibility(View.GONE);
                            
                            // Starts just one download; every later file is chained from the
                            // previous file's completion through REDOWNLOADASSERT_FILE.
                            downloadFiles(1);
                            
                            tv.setText(needupdate.size()+"个更新文件");
                            Log.d("LJ WelActivity::downloadRES()","update:: "+needupdate.size()+"个更新文件");
                         }  
                      }) 
                .setNegativeButton("取消", cancelOcl).create().show();  
                
            }
        }
    }

    /**
     * Takes at most downloadCount keys from the shared iterator and does nothing once it is
     * exhausted. The limit is checked after a download, so a count of 0 still downloads one file.
     */
    private void downloadFiles(int downloadCount){
   
        int downloadindex = 0;
        while(it!=null  && it.hasNext()){
            String key = it.next();
            System.out.println(key);
    
            downloadFile(myApplication,needupdate,key);
            downloadindex++;
            if(downloadindex >= downloadCount){
                break;
            }
        }
    }

	/**
	 * Number of files in the current batch that have reported, whether they succeeded or failed.
	 */
	int curIndex = 0;
	boolean firstTime = true;
	/**
	 * Splits the name at the last '/': "res/img/a.png" gives filepath "res/img" and filename
	 * "a.png", and a name without '/' gives an empty filepath. Per-file polling is switched on
	 * before the request.
	 */
	private void downloadFile(MyApplication myApplication,
			final HashMap<String, ListBean> listBeans, final String key) {
		Log.d("LJ WelActivity::downloadFile()", key);
		ListBean bean = listBeans.get(key);
		String absFileName = bean.filename;
		int s = absFileName.lastIndexOf("/");
		// filename 不含路径  filepath 为所在路径
		String newmd5 = bean.md5;
		String filepath;
		String filename;
		
		if(s== -1){
		    filepath="";
		    filename = absFileName;
		}else{
			filepath = (String) absFileName.subSequence(0, s);
			filename = (String) absFileName.subSequence(s + 1,
					absFileName.length());
		}
		
   		pb_curfile_downloading.setVisibility(View.VISIBLE); 
   		
   		downloadRun=true;
		isDownloading= true;
        downloadHandler.post(task);  
            
		String basePath = FileUitls.getInstance().getAssertBasePath(this);
		OnCompleteListener<T> listener =
				new OnCompleteListener<T>() {
					@Override
					public void onComplete(T result, String resultString) {
						
					    // 继续下载下一个文件
					    mHandler.sendEmptyMessage(REDOWNLOADASSERT_FILE);
						Log.i("LJ result =" + result, "LJ result =" + result);

						if (result == null || (((Integer) result) != 1)) {
							bHasError = true;
							++mErrorCount;
							++curIndex;
							Log.d("LJ WelActivity::downloadFile()", "download " + resultString + " error");
							tv.setText(resultString + "下载失败");
							Log.d("LJ WelActivity::downloadFile()", "update:: 下载失败");
						} else {
							++curIndex;
							Log.d("LJ WelActivity::downloadFile()", "download " + resultString + " success");
							// The local record is updated only for a file that succeeded, so
							// failed files stay pending for the next file.list comparison.
							FileUitls.getInstance().updateLocal(key);
						}

						double cur = 0;
						if (listBeans.size() != 0) {
							// Integer division happens before the value becomes a double: 1 of 3
							// gives 33, and 3 of 3 gives exactly 100. That exact value is what the
							// check below waits for.
							cur = curIndex * 100 / listBeans.size();
							System.out.println(curIndex);
							System.out.println(listBeans.size());
							System.out.println(cur);
							if (mErrorCount == 0) {
								tv.setText("资源下载进度:" + curIndex + "/"
										+ listBeans.size());
							} else {
								tv.setText("资源下载进度:" + curIndex + "/"
										+ listBeans.size() + " 资源下载失败:"
										+ mErrorCount);
							}
							pb.setProgress((int) cur);
						}

						if (cur == 100) {
						    
							// If any file in the batch failed, the partial state is saved with
							// false and the whole flow retries from VERSION after 5 s, which
							// recomputes needupdate. Otherwise the version is advanced, the state
							// is saved with true and the game starts.
							if (bHasError) {
								Toast.makeText(
										WelActivity.this,
										"下载失败",
										Toast.LENGTH_LONG).show();

								FileUitls.getInstance().saveToFile(
										WelActivity.this, false);

								mHandler.sendEmptyMessageDelayed(
										REDOWNLOADASSERT, REDOWNLOAD_DY_TIME);
							} else {

								FileUitls.getInstance().updateVERSION(
										WelActivity.this);

								Toast.makeText(
										WelActivity.this,
										"更新成功 进入游戏",
										Toast.LENGTH_LONG).show();

								FileUitls.getInstance().saveToFile(
										WelActivity.this, true);

								startMT();

							}
						}
					}
				};

		// A name that resolves outside basePath is reported through the same listener with a null
		// result. It therefore counts toward curIndex and sets bHasError, and the batch can still
		// reach 100%.
		if (!staysInBasePath(basePath, absFileName)) {
			Log.d("LJ WelActivity::downloadFile()", "invalid path " + absFileName);
			listener.onComplete(null, absFileName);
			return;
		}

		BusinessService s2 = myApplication.getBusinessService();
		s2.requestNetWork(
				RequestMaker
						.getInstance()
						.getFileRequest(Constant.CONFIG_DOWNLOAD_URL, filepath,
								basePath,
								filename, newmd5),
				listener);
	}

	/**
	 * Both paths are canonicalized, which resolves ".." and symbolic links, and the target must
	 * begin with the base plus a separator. A sibling such as "assets2" next to "assets" is
	 * therefore rejected, as is a name that resolves to the base itself, such as "." or "". A null
	 * basePath resolves against the working directory, and an IOException counts as outside.
	 */
	private boolean staysInBasePath(String basePath, String relativeName) {
		try {
			File base = new File(basePath == null ? "" : basePath).getCanonicalFile();
			File target = new File(base, relativeName).getCanonicalFile();
			String basePrefix = base.getPath().endsWith(File.separator)
					? base.getPath() : base.getPath() + File.separator;
			return target.getPath().startsWith(basePrefix);
		} catch (IOException e) {
			return false;
		}
	}

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    

    /**
     * Clears both flags so the polling chain stops, and calls finish so this screen leaves the
     * back stack.
     */
    public void startMT(){

        Intent intent = new Intent(WelActivity.this,
                IamMT.class);

        pb_load.setVisibility(View.GONE);
        pb_curfile_downloading.setVisibility(View.GONE);
        curtv.setVisibility(View.GONE);
        
        downloadRun = false;
        isDownloading = false;
        
        startActivity(intent);
        finish();
    }
    
    /**
     * Replaces the default back action with a confirmation that kills the whole process. There is
     * no negative button, so dismissing the dialog leaves the update running.
     */
    @Override
    public void onBackPressed()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认停止更新并退出？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog,
                    int which)
            {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.create().show();
    }
    
    /**
     * Stays null until downloadRES finds files to update; nullOcl reads it.
     */
    AlertDialog.Builder mUpDateBuilder = null;
}
