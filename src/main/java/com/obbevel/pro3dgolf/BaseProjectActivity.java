/*
 * Hosts the native golf game on a GLES2 activity and connects it to ads, billing, update checks
 * and logging: game code calls the public Show*, order and update methods, which post numbered
 * messages to mHandler so the actual work runs on the main looper. onCreate sets the layout,
 * creates the handler, then starts one background thread that checks the version with the server
 * and reports the daily login. A version answer other than the expected code posts message 27,
 * which shows an update dialog; accepting it starts DownFileThread. That thread streams the
 * package to downLoadPath while downloadHandler drives a progress bar, and the file is opened for
 * install only when its package name and signatures match the installed app. The static
 * isPressBack and isOrderBack carry back-key and purchase results to callers that read them
 * through the getters.
 */
package com.obbevel.pro3dgolf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import billing.Billing;
import com.ltad.core.Adunion;
import com.surprise.pluginSdk.utils.Util_PostLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import pa.chidori.graphics.GLES2Activity;
import pa.chidori.io.Gesture;
import pa.chidori.io.KeyInput;

public class BaseProjectActivity extends GLES2Activity
{
	private static final String APPID = "YOUR_APPID";
	private static final String APPKEY = "YOUR_APPKEY";
	private static final String LEASE_PAYCODE = "YOUR_PAYCODE";
	/**
	 * PAYCODE and SERVER are keys in the "data" SharedPreferences file; when a key is absent,
	 * readPaycode and readServer fall back to LEASE_PAYCODE and PUSH_SERVER.
	 */
	private static final String PAYCODE = "Paycode";
	private static final String PUSH_SERVER = "http://download.example/android_push/";
	private static final String SERVER = "Server";

	/**
	 * Re-read from preferences on every order_MM call, so a changed stored paycode applies to the
	 * next order.
	 */
	private static String mPaycode;
	private static String mPayBack;

	//***************************************定义的变量*********************************************/
	public static String isFirstInOneDay; 

	//加载so文件
	static
	{
		// The static block runs when the class is initialised, so both libraries are loaded before
		// any instance exists and before the native getters below can be called; openal is loaded
		// before base.
		System.loadLibrary("openal");
		System.loadLibrary("base");
	}

	static BaseProjectActivity _instance = null;

	public static BaseProjectActivity getInstance(){
		return _instance;
	}

	public BaseProjectActivity()
	{
		// Only the first constructed activity is stored; later constructions leave _instance
		// unchanged.
		if(_instance==null)
			_instance = this;
	}

	//banner广告
	private RelativeLayout bannerLayout;
	RelativeLayout.LayoutParams layoutParams;
	/**
	 * isPressBack becomes 1 in onBackPressed and returns to 0 only through setinitIsPressBack;
	 * isOrderBack is 1 only after message 15 (paid) and 0 after fail, restore or cancel.
	 */
	static int isPressBack = 0;
	static int isOrderBack = 0;
	private Button btb;
	private TextView showResult = null;

	public void  letsfinish()
	{
	}
	public static int getIsPressBack()
	{

		return isPressBack;
	}
	public static int getIsOrderBack()
	{
		return isOrderBack;
	}
	/**
	 * Always leaves the flag at 0 and returns that 0.
	 */
	public static int setinitIsPressBack()
	{
		isPressBack = 0;
		return isPressBack;
	}



	public void onClickAd() {
	    Log.i("AdViewSample", "onClickAd");
	}

	public void onDisplayAd() {
	    Log.i("AdViewSample", "onDisplayAd");
	}

	protected void closeBannerAD(){
		Log.e("close banner ad","3333333333333");
		Adunion.getInstance(this).closeBannerAd(); 
		Log.e("close banner ad","44444444444444");
		Log.e("aaaaaaaaa", "aaaaaaaaaaaaaa");
	}
	
	protected void socialShare(){
		
	}
	
	/**
	 * Callable from any thread: each Show* method only enqueues a code, and MyHandler maps 9 to
	 * share, 11 to more games and 10 to feedback on the main looper.
	 */
	public void ShowSocialShare(){
		Message m = mHandler.obtainMessage(9);
		mHandler.sendMessage(m);
	}
	
	public void ShowMoreGames(){
		Message m = mHandler.obtainMessage(11);
		mHandler.sendMessage(m);
	}
	
	public void ShowFeedGames(){
		Message m = mHandler.obtainMessage(10);
		mHandler.sendMessage(m);
	}
	
	protected void moreGames(){
		Adunion.getInstance(this).linkTo("moregame");
	}
	
	
	protected void feedBack(){
		Adunion.getInstance(this).linkTo("gamescore");
	}
	
	protected void showExitAD(){
		
	}
	
	public void ShowADEx(){
		Message m = mHandler.obtainMessage(20);
		mHandler.sendMessage(m);
	}
	
	public void ShowADPause(){
		Message m = mHandler.obtainMessage(22);
		mHandler.sendMessage(m);
	}
	
	public void READPause(){
		Message m = mHandler.obtainMessage(23);
		mHandler.sendMessage(m);
	}
	
	/**
	 * Code 24 shows the "gamestart" interstitial, and code 25 from ShowADEnd shows the "gamepause"
	 * one.
	 */
	public void ShowADStart(){
		Message m = mHandler.obtainMessage(24);
		mHandler.sendMessage(m);
	}
	
	public void ShowADEnd(){
		Message m = mHandler.obtainMessage(25);
		mHandler.sendMessage(m);
	}
	
	/**
	 * Code 26 closes the banner inside the handler itself, without going through closeBannerAD.
	 */
	public void CloseADBanner(){
		Message m = mHandler.obtainMessage(26);
		mHandler.sendMessage(m);
	}
	
	protected void ADPause(){
		
	}
	
	protected void reADPause(){
		// The rule is added to the view's current params and then set again so the layout is
		// recomputed with the banner aligned to the parent's bottom.
		layoutParams = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerLayout.setLayoutParams(layoutParams);
		bannerLayout.setGravity(Gravity.BOTTOM);
	}
	
	protected void ExitADinit(){
		Log.e("aaaaaaaaa", "showExitAD");
	}

	protected void showBannerAD(){
		Log.e("ccccccccccccccc", "bbbbbbbbbbbbb");
	    Adunion.getInstance(this).showBannerAd(7);
	    Log.e("aaaaaaaaa", "bbbbbbbbbbbbb");
	}
	
	
	public void sentData(){
		
	}

	private String filename;
	private URLConnection conn;
	private ProgressDialog progressDialog ;
	public boolean isDownFile;
	private int downLoadFileSize;

	/**
	 * Runs on DownFileThread. The name is everything after the last '/', so ".../g.apk" is saved
	 * as path + "g.apk". The body is copied in 1 KB chunks, posting progress after each one, until
	 * end of stream or until isDownFile is cleared by a cancel. Message 2 (done) is sent only when
	 * the copy was not cancelled.
	 */
	public void down_file(String url, String path) throws IOException
	{         
		// 下载函数              
		// 获取文件名              
		filename=url.substring(url.lastIndexOf("/") + 1);
		Log.e("aaaaaaaaaaaaaa", filename);
		URL myURL = new URL(url); 
		conn = myURL.openConnection();    	
		conn.setConnectTimeout(2000); 
		conn.setReadTimeout(3000);
		conn.connect();
		InputStream is =conn.getInputStream();        
		// Content-Length as an int; a missing header gives -1, which like 0 aborts with an
		// IOException that DownFileThread turns into message -1.
		this.fileSize =conn.getContentLength();  //根据响应获取文件大小             
		if(this.fileSize <=0){           
			throw new IOException("\u95ba\u51aa\u59f5\u7ead\u5815\u61e2\u690b\u5ea3\ufffd?\ufffd\ufffd\u509a\u6d23\u5a06\u3221\u5f84\u890d\u9428\ufffd");    
		} 
		if(is == null){           
			throw new RuntimeException("stream is null"); 
		}    
		FileOutputStream fos =new FileOutputStream(path + filename); 
		  //把数据存入路径+文件名        
		byte buf[] =new byte[1024];              
		this.downLoadFileSize = 0;
		// Message 0 sets the bar's maximum to fileSize before any chunk arrives.
		sendMsg(0);
		// A do-while, so at least one read happens, and isDownFile is checked only after a chunk
		// has been written; a cancel therefore takes effect one chunk later and leaves a partial
		// file.
		do
		{                           
			//循环读取        
			int numread =is.read(buf);                    
			if (numread ==-1)
			{                     
				break;              
			}                    
			
			fos.write(buf,0,numread);                
			this.downLoadFileSize += numread; 
			sendMsg(1);
		} while (isDownFile);                 //点击取消就停止下载.              
		fos.close();
		// isDownFile still true means the stream ended normally, so only then is completion
		// reported and the file opened.
		if(isDownFile)
		{
			sendMsg(2);
			try
			{                    
				is.close(); 
			} 
			catch (Exception ex) 
			{                    
				Log.e("tag", "error: " + ex.getMessage(), ex);             
			}   
		}  
		else
		{
			is.close();
		}
	}        
	/**
	 * Codes are 0 start, 1 progress, 2 finished and -1 failed, all handled by downloadHandler.
	 */
	private void sendMsg(int flag)
	{              
		Message msg = new Message(); 
		msg.what = flag;           
		downloadHandler.sendMessage(msg);
	}   
	private String[] resultStrings;
	private int fileSize;
	private String fileEx;
	private String fileNa;     
	private String downLoadPath;       

	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to that
	 * thread's looper and the progress dialog is updated there even though fileSize and
	 * downLoadFileSize are written by the download thread.
	 */
	private Handler downloadHandler = new Handler() 
	{              

		public void handleMessage(Message msg) 
		{   

			if (!Thread.currentThread().isInterrupted())
			{                    

				switch (msg.what)
				{                      
					case 0: 
						progressDialog.setMax(fileSize);
						progressDialog.setProgress(downLoadFileSize);
						break;  
					case 1:                             
						progressDialog.setProgress(downLoadFileSize);
						break;                  
					case 2:  //下载完成                          
						// On success the bar closes, a toast is shown, the file is checked and
						// handed to the installer, and the activity finishes.
						progressDialog.cancel();                       
						Toast.makeText(BaseProjectActivity.this, "\u95ba\u509a\u6d23\u5a06\u3221\u7a09\u7023\ue15f\u7970\u940e\u7470\u672c\u9368\ufffd", Toast.LENGTH_LONG).show();
						openFile(filename);    //打开文件    
						finish();                                       
						break;                   
					// On failure the bar closes, a toast is shown and the activity finishes.
					case -1:                              
						progressDialog.cancel(); //下载文件失败，则取消                        
						Toast.makeText(BaseProjectActivity.this,"\u7f02\u51a9\u57b9\u7eee\u5815\u5d22\u9414\u950b\u7908\u95bf\u6d98\u5954\u7ed7\u546e\u6f6a\u9498\u5908\u4ebc\u9420\u6129\u513b\u7ef1\ufffd?", 
						Toast.LENGTH_LONG).show();                 
						finish(); 
					default:                       
						break;                 
				}              
			}              
			super.handleMessage(msg);               
		}        
	};        

	private String result;
	private HttpClient httpClient;
	private int[] mBannerPosition = {0,1,2,3,4,5,6,7,8};
	/**
	 * Builds the same path down_file wrote to, because DownFileThread passes downLoadPath as its
	 * directory. A file that fails the package check is deleted; otherwise it is opened with
	 * ACTION_VIEW and the package-archive MIME type in a new task.
	 */
	private void openFile(String apkName) 
	{        
		File apkFile = new File(downLoadPath+apkName);
		if (!matchesInstalledPackage(apkFile))
		{
			Log.e("tag", "package check failed: " + apkFile.getAbsolutePath());
			apkFile.delete();
			return;
		}
		Intent intent = new Intent();              
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(apkFile); 
		intent.setDataAndType(uri, "application/vnd.android.package-archive");    
		startActivity(intent);
	}           

	/**
	 * Returns true only if the archive parses, carries at least one signature, declares this app's
	 * package name, and its signature array equals the installed app's element by element in the
	 * same order; a missing installed package gives false.
	 */
	private boolean matchesInstalledPackage(File apkFile)
	{
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName))
		{
			return false;
		}
		try
		{
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
	
	/**
	 * Reassigned by init_MM, onCreate, StartOrder and UpdataTotal, always with a new MyHandler on
	 * the main looper, so senders always target the main thread.
	 */
	MyHandler mHandler;
	/**
	 * Set in init_MM and used as the context for the order-result toasts, so init_MM must run
	 * before any order completes.
	 */
	private Context context;
	/**
	 * 在主线程处理广告与计费消息
	 */
	public class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Each message matches at most one of the independent checks below: 0/1 banner, 7 order, 8
		 * sentData, 9–11 share and links, 13–16 order results, 20/24/25 interstitials, 26 banner
		 * close, 27 update dialog.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				closeBannerAD();
			}
			if (msg.what == 0) {
				showBannerAD();
			}
			if (msg.what == 7) {
				order_MM();
			}
			if (msg.what == 8) {
				sentData();
			}
			
			if (msg.what == 9) {
				socialShare();
			}
			if (msg.what == 10) {
				feedBack();
			}
			if (msg.what == 11) {
				moreGames();
			}
			// Codes 13 to 16 come from the Billing listener in order_MM; only 15 sets isOrderBack
			// to 1.
			if (msg.what == 13) {
				Log.e("111", "..........");
				isOrderBack = 0;
				Toast.makeText(context, "Order Fail!", Toast.LENGTH_LONG).show();

			}
			if (msg.what == 14) {
				Log.e("111", "restore");
				isOrderBack = 0;
				Toast.makeText(context, "Order Restore!", Toast.LENGTH_LONG).show();

			}
			if (msg.what == 15) {
				Log.e("111", "ordersuccess");
				isOrderBack = 1;
				Toast.makeText(context, "Order Success!", Toast.LENGTH_LONG).show();

			}
			if (msg.what == 16) {
				Log.e("111", "orderback");
				isOrderBack = 0;
				Toast.makeText(context, "Order Cancel!", Toast.LENGTH_LONG).show();

			}
			//退出广告
			if (msg.what == 20) {
				Adunion.getInstance(BaseProjectActivity.this).showInterstitialAd("gameexit");
			}
			//游戏暂停
			if (msg.what == 21) {
				mHandler.postDelayed(delayedRunnable, 3000);
			}
			
			//插屏广告
			if(msg.what == 24){
				Adunion.getInstance(BaseProjectActivity.this).showInterstitialAd("gamestart");
			}
			
			//插屏广告
			if(msg.what == 25){
				Adunion.getInstance(BaseProjectActivity.this).showInterstitialAd("gamepause");
			}
			
			//关闭广告条
			if(msg.what == 26){
				Log.e("close banner ad","111111111111");
				Adunion.getInstance(BaseProjectActivity.this).closeBannerAd(); 
				Log.e("close banner ad","22222222222222");
			}
			//升级对话框
			if (msg.what == 27) {
				// Posted by checkUpdate from the background thread, so the dialog is built here on
				// the main looper.
				showUpdateDialog();
			}
		}
	}

	private Runnable delayedRunnable = new Runnable() {

		@Override
		public void run() {
		}
	};
	private String backInfo = "BackInit";


	/**
	 * A fresh handler is created before posting 7, so order_MM runs on the main thread whatever
	 * thread calls this.
	 */
	public void StartOrder() {
		mHandler = new MyHandler(Looper.getMainLooper());
		Message m = mHandler.obtainMessage(7);
		mHandler.sendMessage(m);
	}

	/**
	 * The spinner is shown before the order and dismissed first in the listener. The result is
	 * then mapped to a code: PAID gives 15, RESTORED 14, CANCELLED 16 and anything else 13;
	 * MyHandler turns that code into a toast and the isOrderBack value.
	 */
	public void order_MM() {
		showProgressDialog();
		mPaycode = readPaycode();
		Billing.order(this, mPaycode, new Billing.Listener() {
			public void onResult(int result) {
				dismissProgressDialog();
				mHandler.sendEmptyMessage(result == Billing.PAID ? 15
						: result == Billing.RESTORED ? 14 : result == Billing.CANCELLED ? 16 : 13);
			}
		});
	}

	/** 功能说明：初始化上下文与消息处理器
	 * */
	public void init_MM() {
		context=this;
		mHandler = new MyHandler(Looper.getMainLooper());
	}


	private ProgressDialog mProgressDialog;

	/**
	 * The dialog is created once and reused, and show is skipped while it is already visible, so
	 * repeated orders do not stack spinners.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(BaseProjectActivity.this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("Loading....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 隐藏加载进度条
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 读取Paycode
	 */
	private String readPaycode() {
		SharedPreferences sp = this.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		return sp.getString(PAYCODE, LEASE_PAYCODE);
	}

	/**
	 * 读取推送服务器地址
	 */
	private String readServer() {
		// Request names such as "userLogin.php" are appended directly, so a stored server value
		// must end with '/'.
		return getSharedPreferences("data", Context.MODE_PRIVATE).getString(SERVER, PUSH_SERVER);
	}

	/******************************************************************************************/

	@Override
	protected void onCreate(final Bundle icicle)
	{
		//禁止休眠
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The layout, handler and view3d are set up before super.onCreate runs.
		setContentView(R.layout.main);
		view3d = findViewById(R.id.SurfaceView01);
		Log.e("aaaaaaaaaaaaaaaa", "bbbbbbbbbbbbbbbbbb");

		init_MM();
		Log.e("bbbbbbbbbbbbbbbbb", "ccccccccccccccccc");

		try
		{
			// The class is loaded by name; if it is missing, the stack trace is printed and
			// startup continues.
			getClassLoader().loadClass("pa.io.APKFileHelper");
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}

		// Replaces the handler init_MM just created with another one on the same main looper.
		mHandler = new MyHandler(Looper.getMainLooper());
		
		super.onCreate(icicle);
		
		Util_PostLog.postStatisLog(this);

		// downLoadPath is set before the update thread starts, so openFile and DownFileThread can
		// use it later.
		downLoadPath = setMkdir(this);
		// Network calls stay off the main thread; the update check runs first, then the login
		// report, one after the other on the same thread.
		new Thread() {
			public void run() {
				checkUpdate();
				reportDailyLogin();
			}
		}.start();
	}

	/**
	 *  功能说明：判断有木有插SD卡
	 *  @return boolean     
	 *  */
	public static boolean checkSDCard() {
		// True only when the external storage state is exactly MEDIA_MOUNTED.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	
	/** * 返回存储路径，没有SD卡时使用 data分区里的缓存目录 * */
	public static String setMkdir(Context context) {
		// The returned path always ends with a separator so callers can append a file name; it is
		// the external storage root when mounted, else the app cache directory.
		String filePath = null;
		
		if (checkSDCard()) {
			filePath = Environment.getExternalStorageDirectory()
					+ File.separator;
		} else {			
			filePath = context.getCacheDir().getAbsolutePath()
					+ File.separator;
		}
		return filePath;
	}
	
	/**
	 * 向服务器上报当天的登录信息
	 * */
	private String appVersion;
	private String packageName;
	/**
	 * Posts the local date as yyyy-MM-dd, the device code and the Java package name to
	 * userLogin.php; only an HTTP 200 body is kept in isFirstInOneDay.
	 */
	private void reportDailyLogin() {     
		String url = readServer() + "userLogin.php";
		HttpPost  httpRequest =new HttpPost(url);
		packageName = com.obbevel.pro3dgolf.BaseProjectActivity.class.getPackage().getName();
		try { 
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(),0); 
			appVersion = info.versionName; 
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace(); 
		}          
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String nowTime = format.format(new Date());
		Log.e("aaaaaaa", nowTime);

		String boardString = android.os.Build.BOARD;
		String brandString = android.os.Build.BRAND;
		String cpu_abiString = android.os.Build.CPU_ABI;
		String deviceString = android.os.Build.DEVICE;
		String displayString = android.os.Build.DISPLAY;
		String hostString = android.os.Build.HOST;
		String idString = android.os.Build.ID;
		String manufacturerString = android.os.Build.MANUFACTURER;
		String modelString = android.os.Build.MODEL;
		String productString = android.os.Build.PRODUCT;
		String tagsString = android.os.Build.TAGS;
		String typeString = android.os.Build.TYPE;
		String userString = android.os.Build.USER;
		// "35" followed by one digit per Build string, each its length mod 10, 15 characters in
		// all; a 7-character BOARD adds '7' and a 12-character MODEL adds '2'. Since the left
		// operand is a String, each term is appended as text, not added.
		String UniqueID = "35"+boardString.length()%10+
				brandString.length()%10+
				cpu_abiString.length()%10+
				deviceString.length()%10+
				displayString.length()%10+
				hostString.length()%10+
				idString.length()%10+
				manufacturerString.length()%10+
				modelString.length()%10+
				productString.length()%10+
				tagsString.length()%10+
				typeString.length()%10+
				userString.length()%10;
		Log.e("aaaaaaaaa", UniqueID);

		List<NameValuePair> params =new ArrayList<NameValuePair>();        
		params.add(new BasicNameValuePair("time",nowTime));
		params.add(new BasicNameValuePair("imsi_code",UniqueID));
		params.add(new BasicNameValuePair("gameName",packageName));
		try
		{            
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");// 设置请求参数项            
			httpRequest.setEntity(httpEntity);            
			httpClient =new DefaultHttpClient();  // 取得默认的HttpClient            
			// Socket and connect timeouts of 5000 ms each bound the background thread's wait.
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 5000); 
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
			HttpResponse httpResponse = httpClient.execute(httpRequest);// 取得HttpResponse 
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
				isFirstInOneDay = EntityUtils.toString(httpResponse.getEntity());
				Log.e("aaaaaaaaa", isFirstInOneDay);
				
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		}catch (ConnectTimeoutException e) {
		e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace(); } catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each request builds its own client and shuts down its connections when it ends.
				httpClient.getConnectionManager().shutdown();
			}
	}
	

    private boolean isServiceRunning = false; // 判断服务是否开启
    private String serviceClassName = "com.obbevel.pro3dgolf.CheckUpdate"; // 服务类的全名.
    /**
     * 去服务器端比对游戏的版本号，需要升级时弹出升级对话框
     * */
    private void checkUpdate() {
    	
		String url = readServer() + "ver_cmp.php";
		HttpPost  httpRequest =new HttpPost(url);
		// The Java package of this class is sent, which is not necessarily the same as
		// getPackageName().
		packageName = com.obbevel.pro3dgolf.BaseProjectActivity.class.getPackage().getName();
		try { 
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(),0); 
			appVersion = info.versionName; 
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace(); 
		}       

		List<NameValuePair> params =new ArrayList<NameValuePair>();        
		params.add(new BasicNameValuePair("packageName",packageName));
		// If the package lookup fails, appVersion keeps its previous value, which may be null.
		params.add(new BasicNameValuePair("appVersion",appVersion));
		try
		{            
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");// 设置请求参数项            
			httpRequest.setEntity(httpEntity);            
			httpClient =new DefaultHttpClient();  // 取得默认的HttpClient            
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 5000); 
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
			HttpResponse httpResponse = httpClient.execute(httpRequest);// 取得HttpResponse 
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
				result = EntityUtils.toString(httpResponse.getEntity());
				// Takes the characters at indices 6 to 9 of the body, so "abcdef1234*..." yields
				// "1234"; any code other than the fixed one in the comparison posts 27. The full
				// body stays in result for showUpdateDialog.
				String answerCode = result.substring(6, 10);
				Log.e("updata:", result);
				if(!answerCode.equals("0791")){
					mHandler.sendEmptyMessage(27);
				}
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		}catch (ConnectTimeoutException e) {
		e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace(); } catch (IOException e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
	}
	
    protected void showUpdateDialog() 
    { 
    	// Splits result on '*': index 2 is the dialog message and index 1 the download URL that
    	// DownFileThread later reads from resultStrings.
    	resultStrings = result.split("\\*");
    	AlertDialog.Builder builder = new AlertDialog.Builder(this); 
    	builder.setMessage(resultStrings[2]); 
    	// Not cancelable, so the dialog closes only through one of its two buttons.
    	builder.setCancelable(false);
    	builder.setTitle("\u7ecb\u5b2a\u7c2d\u93c7\u5b58\u67ca"); 
    	builder.setPositiveButton("\u7ead\ue1bc\ufffd?", new DialogInterface.OnClickListener() 
    	{ 
    		public void onClick(DialogInterface dialog, int which) 
    		{        
    			dialog.dismiss();
    			// A new horizontal dialog is created on each accept and stored in the field that
    			// downloadHandler updates.
    			progressDialog = new ProgressDialog(BaseProjectActivity.this);
    			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    			progressDialog.setCanceledOnTouchOutside(false);
    			progressDialog.setMessage("\u6d93\u5b2d\u6d47\u6d93\ufffd?..."); 
    			progressDialog.setTitle("\u7ecb\u5b2a\u7c2d\u6d93\u5b2d\u6d47\u6d93\ufffd");  
    			progressDialog.show();    
    			final Thread downFileThread = new Thread(new DownFileThread());

    			// Outside touches are disabled, so only a cancel such as the back key gets here;
    			// it clears isDownFile, which ends the copy loop after its current chunk, and
    			// interrupts the thread.
    			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    			{
    				public void onCancel(DialogInterface dialog) 
    				{ 
    					isDownFile = false;              
    					downFileThread.interrupt();
    				} 
    			});            
    			downFileThread.start(); 
    		} 
    	});   
    	builder.setNegativeButton("\u9359\u6828\ufffd?", new DialogInterface.OnClickListener() 
    	{ 
    		public void onClick(DialogInterface dialog, int which) 
    		{   
    			dialog.dismiss(); 
    		} 
    	});    
    	AlertDialog dialog = builder.create(); 
    	dialog.show(); 
    } 

	@Override
	public boolean dispatchTouchEvent(final MotionEvent motionevent)
	{
		// Every touch goes to Gesture first and is then dispatched normally.
		Gesture.onTouchEvent(motionevent);
		return super.dispatchTouchEvent(motionevent);
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent keyevent) 
	{
		// If KeyInput consumes the key, the event is reported as handled and never reaches the
		// activity.
		if(!KeyInput.onKeyEvent(keyevent))
			return super.dispatchKeyEvent(keyevent);
		else
			return true;
	}
	
	@Override
	public void onDestroy() 
	{
		// Ad cleanup and ExitGame run before super.onDestroy, and then the process is killed, so
		// static fields and native state start fresh on the next launch.
		Adunion.getInstance(this).destory();
		ExitGame();
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());    //结束进程 
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onBackPressed() 
	{
		Log.e("aaaaaaa111111", "aaaaa1111111");
		// The back key never finishes the activity here; it only sets the flag that getIsPressBack
		// reports.
		isPressBack = 1; 
		Log.e("aaaaaaaa11111", "aaaaaa11111111");
	}

	/**
	 * Implemented in the native libraries loaded by the static block.
	 */
	public native int GetPlayTime();
	public native int GetMission();
	public native int GetHitNum();
	
	



	public void ExitGame(){
	}
	
	/**
	 * Code 0 shows the banner and code 1 from NotShowAD closes it.
	 */
	public void ShowAD(){
		Message m = mHandler.obtainMessage(0);
		mHandler.sendMessage(m);
	}
	
	public void NotShowAD(){
		Message m = mHandler.obtainMessage(1);
		mHandler.sendMessage(m);
	}
	
	public void UpdataTotal(){
		// A new handler is created before posting 8, which runs sentData on the main looper.
		mHandler = new MyHandler(Looper.getMainLooper());
		Message m = mHandler.obtainMessage(8);
		mHandler.sendMessage(m);
	}
	
	// 下载到本地的内部类。
	public class DownFileThread implements Runnable
	{
		public void run()
		{
			try 
			{  
				// Set before the download starts, so the copy loop runs until the end of the
				// stream or until the cancel listener clears it.
				isDownFile = true;

				// resultStrings is filled by showUpdateDialog before this thread is started; index
				// 1 is the URL. Any IOException, including an empty length, is reported to
				// downloadHandler as -1.
				down_file(resultStrings[1], downLoadPath);
			} 
			catch (ClientProtocolException e) 
			{  
				e.printStackTrace();  
				sendMsg(-1); 
			}
			catch (IOException e) 
			{  
				e.printStackTrace();  
				sendMsg(-1);            
			}        
		}
	}
}
