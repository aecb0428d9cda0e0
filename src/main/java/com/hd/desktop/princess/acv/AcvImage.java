/*
 * Shows one wallpaper image full-screen and lets the user zoom it, set it as wallpaper or save it
 * as a JPEG. The image comes from the "bigURL" intent extra, which initData cuts down to a base
 * name. DownloadTask then fills mBitmap off the UI thread, either from the cache file
 * app_local+name+"_b.dat" or by fetching name+".jpg" from the main server through fetchData. On
 * success it sizes mImage and sets clickable, which the button handlers check. The static
 * stopDownload and progress flags link the back key, is2dataImage's read loop, the retries and
 * MyHandler's progress ticks.
 */
package com.hd.desktop.princess.acv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.hd.desktop.princess.DirectoryPicker;
import com.hd.desktop.princess.MySharedPreferences;
import com.hd.desktop.princess.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AcvImage extends AcvBase {
	/**
	 * Dialog ids given to showDialog and matched in onCreateDialog.
	 */
	final static int SHOW_PROGRESS_DIALOG = 51;
	final static int SHOW_ALERT_DIALOG =52;
	WebView mWebView;
	ImageView mImage;
	ProgressBar mProgressSmall;

	ImageView mWallpaper;
	ImageView mSave;
	ImageView mZoomIn;
	ImageView mZoomOut;
	ImageView mRefresh;
	ProgressBar mProgress;
	
	float screenHeight;
	float screenWidth;
	String id,w,h;
	/**
	 * After initData this holds only the base name, with no directory and no ".jpg", and it names
	 * both the cache file and the saved file; mPath keeps the full extra, and refresh only runs
	 * when that is non-null.
	 */
	String bigURL=null;
	String mPath=null;	
	
	/**
	 * Kept between 0 and 8 by zoomIn and zoomOut, and mapped to a scale of 1+0.5*zoomLevel, so the
	 * image is 1x to 5x the screen width.
	 */
	int zoomLevel=0;
	/**
	 * Height divided by width of the loaded bitmap; zoom sizing multiplies by it to keep the
	 * aspect ratio.
	 */
	float h2w=0.0f;
	Bitmap mBitmap=null;

	
	MyHandler mHandler=new MyHandler();
	/**
	 * Stays false until DownloadTask succeeds, so zoom, wallpaper and save clicks do nothing while
	 * mBitmap is missing or being replaced.
	 */
	boolean clickable=false;
	String type=null;
	String app_local="/sdcard/cache/";
	LinearLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags and requestWindowFeature must be set before setContentView, or the feature
		// request throws.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acv_image);

		// Order matters: initAD adds the banner to the layout that initView looks up, and
		// DownloadTask reads bigURL set by initData.
		initData();
		initView();
		initAD();
		
		new DownloadTask().execute("");

	}
	private AdView adView;
	
	@Override
	protected void onResume() {
		super.onResume();
		if(adView!=null){
			adView.resume();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(adView!=null){
			adView.pause();
		}
	}	
	/**
	 * Must run after initView, because it adds the banner to the layout found there; the request
	 * marks the emulator as a test device.
	 */
	void initAD(){
		adView=new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdListener(adListener);
		layout.addView(adView);
		AdRequest adRequest=new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
	}
	/**
	 * Given an extra ending in "/images/abc.jpg", mPath keeps the whole value and bigURL becomes
	 * "abc" after both cuts; without "/" or ".jpg" the matching cut is skipped.
	 */
	void initData() {
		app_local="/sdcard/cache/com.hd.desktop.princess/";
		new File(app_local).mkdirs();
		Intent intent = getIntent();
		if (intent != null) {
			bigURL=intent.getStringExtra("bigURL");
			mPath=bigURL;
		}
		if(bigURL!=null){
			int start=bigURL.lastIndexOf("/");
			if(start!=-1){
			bigURL=bigURL.substring(start+1);
			}
			int ended=bigURL.lastIndexOf(".jpg");
			if(ended!=-1){
			bigURL=bigURL.substring(0,ended);
			}
		}
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Both sizes are already in pixels, e.g. 720 px wide gives 720.
		screenWidth = outMetrics.widthPixels;
		screenHeight= outMetrics.heightPixels;
		
	}

	/**
	 * Does nothing at level 8. From level 2 it goes to level 3, scale 2.5, so a 720 px wide screen
	 * with h2w 1.5 gives 1800 x 2700 px.
	 */
	private void zoomIn() {
		if(zoomLevel>=8||zoomLevel<0){return;}
        zoomLevel+=1;
        float scale=(float)(1+zoomLevel*0.5);
		ViewGroup.LayoutParams params = mImage.getLayoutParams();
		params.width = (int)(screenWidth*scale);
		params.height = (int) (screenWidth * h2w*scale);
		mImage.setLayoutParams(params);
	}
	
	/**
	 * Does nothing at level 0. Level 0 gives scale 1.0, which is exactly the screen width.
	 */
	private void zoomOut() {
		if(zoomLevel>8||zoomLevel<=0){return;}
        zoomLevel-=1;
        float scale=(float)(1+zoomLevel*0.5);
		ViewGroup.LayoutParams params = mImage.getLayoutParams();
		params.width = (int)(screenWidth*scale);
		params.height = (int) (screenWidth * h2w*scale);
		mImage.setLayoutParams(params);
	}
	void initView() {
		layout=(LinearLayout)findViewById(R.id.mainLayout);
		mImage=(ImageView)findViewById(R.id.image);
		mProgressSmall=(ProgressBar)findViewById(R.id.image_progress_small);
		mWallpaper=(ImageView)findViewById(R.id.image_wallpaper);
		mWallpaper.setOnClickListener(mOnClickListener);
		mSave=(ImageView)findViewById(R.id.image_save);
		mSave.setOnClickListener(mOnClickListener);
        mZoomIn=(ImageView)findViewById(R.id.image_zoomin);
        mZoomIn.setOnClickListener(mOnClickListener);
        mZoomOut=(ImageView)findViewById(R.id.image_zoomout);
        mZoomOut.setOnClickListener(mOnClickListener);
        mRefresh=(ImageView)findViewById(R.id.image_refresh);
        mRefresh.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	String syncRemoteData(String id){
	  return null;	
	}
	
	/**
	 * A cache file of 400 bytes or less, including a missing one (length 0), is treated as bad and
	 * downloaded again instead of decoded.
	 */
	void getImageLocal(String id){
		int start=id.lastIndexOf("/");
		if(start!=-1){
		id=id.substring(start+1);
		}
		String path=app_local+id+"_b.dat";
		File f=new File(path);
		int size=(int)f.length();
		if(size>400){
		   mBitmap=BitmapFactory.decodeFile(path);
		}else{
		  downloadImage(id, 0);
		}
	}
	
	/**
	 * Strips any directory the same way getImageLocal does, so both look at the same cache path.
	 */
	boolean checkFileExist(String id){
		int start=id.lastIndexOf("/");
		if(start!=-1){
		id=id.substring(start+1);
		}
		String path=app_local+id+"_b.dat";
		File f=new File(path);
		return f.exists();
	}
	/**
	 * Runs on the background thread. It writes the fetched bytes to the cache file and then
	 * decodes them into mBitmap.
	 */
	private void downloadImage(String name,int retryTimes){
		try {
			contentLength=0;
			String imageURL=name+".jpg";
		    MySharedPreferences mySharedPreferences=new MySharedPreferences(this);
		    String mainServer=mySharedPreferences.getMainServer();
	        
	        byte[] data=fetchData(this, mainServer, imageURL, type);	
	        if(data!=null){
	           try{
	        	 String  path2 =app_local+name+"_b.dat";
	        	 File f=new File(path2);
	        	 if(!f.exists()){
	        	    f.createNewFile();
	        	 }
	        	 FileOutputStream fos=new FileOutputStream(f);
	        	 try{
	        	    fos.write(data);
	        	 }finally{
	        	    fos.close();
	        	 }
	           }catch(Exception e){
	        	  e.printStackTrace();
	           }
	        	// The bytes are decoded from memory even when writing the cache file failed,
	        	// because that failure is caught separately above.
	        	BitmapFactory.Options options=new BitmapFactory.Options();
	        	options.inTempStorage=new byte[16*1024];
	        	mBitmap=BitmapFactory.decodeByteArray(data, 0, data.length,options);
	        	}
		    } catch (Exception e) {
			e.printStackTrace();
	    }
		// Calls itself again while no bitmap has been produced, giving at most four attempts
		// (retryTimes 0 to 3); it stops early once stopDownload is set.
		if(mBitmap==null&&retryTimes<3&&stopDownload==false){
			downloadImage(name, retryTimes+1);	
		}
	}
	/**
	 * Back sets stopDownload before finishing, so a running read loop or retry chain stops instead
	 * of going on after the screen closes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			stopDownload = true;
			finish();
			break;
		default:
			result=super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}


	/**
	 * Zoom, wallpaper and save need clickable; refresh needs only mPath and hides its own button
	 * while a new DownloadTask runs.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_zoomin:
			    if(clickable==true){
				zoomIn();}
				break;
			case R.id.image_zoomout:
				if(clickable==true){
				 zoomOut();}
				break;
			case R.id.image_wallpaper:
			    if(clickable==true&& mBitmap!=null){
			    	try {
			    		setWallpaper(mBitmap);
						Toast.makeText(AcvImage.this, "Set Wallpaper Done!", Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.image_save:
				if(clickable==true){
		    		Intent intent=new Intent(AcvImage.this,DirectoryPicker.class);
		    		intent.putExtra(DirectoryPicker.FILE_NAME, bigURL+".jpg");
		    		startActivityForResult(intent, 1);
				}
				break;
			case R.id.image_refresh:
				if(mPath!=null){
					new DownloadTask().execute();
					mRefresh.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	/**
	 * The DirectoryPicker started with request code 1 returns the chosen folder in "M_DIR". The
	 * bitmap is written there at JPEG quality 100 and then passed to the media scanner.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);	   
			if(requestCode==1&&resultCode==Activity.RESULT_OK){
				//获取选择的目录
				String dir =  data.getStringExtra("M_DIR");
				try{
					if(mPath!=null){
						int start=mPath.lastIndexOf("/");
						if(start!=-1){
						mPath=mPath.substring(start+1);
						
						}
						// dir is joined directly to the name, so the picked folder string must end
						// with a separator.
						String filename=dir+bigURL+".jpg";
					    File f=new File(filename);
					    FileOutputStream fOut = new FileOutputStream(f); 
					    // compress reports a failed write (e.g. a full storage) by returning false.
					    if(mBitmap!=null&&mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)){
					    	new SingleMediaScanner(this, f);
					        Toast toast=Toast.makeText(this, "Save Picture Done", Toast.LENGTH_LONG);
					        toast.show();
					    }
					    fOut.close(); 
					 
					    }
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		 
	}
	
	/**
	 * Connects to the media scanner, scans the single file once connected, and disconnects when
	 * the scan completes.
	 */
	class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient{
		private MediaScannerConnection mMs;
		private File mFile;
		public SingleMediaScanner(Context context, File f) {
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}
		
		public void onMediaScannerConnected(){
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}
		
		public void onScanCompleted(String path, Uri uri) {
			mMs.disconnect();
		}
	}
	
	/**
	 * Once started, it sends itself a message every 1000 ms while progress is below 100 and no
	 * stop was requested, and pushes the value to mProgress on each tick.
	 */
	class MyHandler extends Handler{
		final static int SHOW_DOWNLOAD_PROGRESS = 1;
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DOWNLOAD_PROGRESS:
				if (progress < 100&&stopDownload==false) {
					showDownloadProgress();
				} 
				mProgress.setProgress(progress);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
		
		public void showDownloadProgress(){
			sendEmptyMessageDelayed(SHOW_DOWNLOAD_PROGRESS, 1000);
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch (id) {
		case SHOW_PROGRESS_DIALOG:
			   ProgressDialog progressDialog=new ProgressDialog(this);
			   dialog=progressDialog;
		       progressDialog.setTitle("Loading");
		       progressDialog.setMessage("Please Wait");
		       progressDialog.show();
			break;
		case SHOW_ALERT_DIALOG:
				dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage("Do you want to exit " + getString(R.string.app_name) + "?")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// YES ends the whole process, not just this activity.
						System.exit(0);
					}
				}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
			break;
		default:
			dialog=super.onCreateDialog(id);
			break;
		}
		return dialog;
	}	

	/**
	 * Fills an array of exactly contentLength bytes in 1 KB reads and updates progress, e.g. 51200
	 * of 204800 bytes gives 25. Data is returned only if the stream reached its end (k == -1). A
	 * stop request, non-positive length or exception returns null, and so does a stream longer
	 * than contentLength, because arraycopy then throws.
	 */
	byte[] is2dataImage(InputStream is,int contentLength){
			try {
				if(is!=null&&contentLength>0){
					byte[] temp=new byte [1024];
					byte[] data=new byte[contentLength];
					int k=0,z=0;
					float  per=0;
					while (((k = is.read(temp)) != -1)&&stopDownload==false) {	
							System.arraycopy(temp, 0, data, z, k);
							z+=k;
							per=((float)z)/contentLength;
							progress=(int)(100*per);
					 }
					is.close();
					if(k==-1){
						return data;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
	}
	
	/**
	 * The container is shown only once an ad loads and is hidden when loading fails.
	 */
	AdListener adListener=new AdListener(){
		public void onAdLoaded() {
		   layout.setVisibility(View.VISIBLE);
	    }
		
		public void onAdFailedToLoad(int errorCode) {
		   layout.setVisibility(View.GONE);
		}		  
	};
	
	/**
	 * Background half picks cache or network and trims the bitmap. UI half applies zoom level 2 on
	 * success, or on failure sets stopDownload and shows refresh.
	 */
	class DownloadTask extends AsyncTask<String, Bitmap, Boolean>{

		@Override
		protected void onPreExecute() {
			mProgressSmall.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		protected void onPostExecute(Boolean result) {
			mProgressSmall.setVisibility(View.GONE);
			if(result){
				mImage.setImageBitmap(mBitmap);
				// A 1080 x 1620 bitmap gives 1.5, so at level 2 on a 720 px screen the view
				// becomes 1440 x 2160 px.
				h2w=(float) mBitmap.getHeight() / mBitmap.getWidth();
				zoomLevel=2;
		        float scale=(float)(1+zoomLevel*0.5);
				ViewGroup.LayoutParams params = mImage.getLayoutParams();
				params.width = (int)(screenWidth*scale);
				params.height = (int) (screenWidth * h2w*scale);
				mImage.setLayoutParams(params);
				clickable = true;
			}else{
				Toast toast=Toast.makeText(AcvImage.this, "Download failed,try again.", Toast.LENGTH_LONG);
				toast.show();
				stopDownload=true;
				mRefresh.setVisibility(View.VISIBLE);	
			}
		}
		@Override
		protected Boolean doInBackground(String... params) {
			   // Reset so that a refresh after an earlier stop or failure can download again.
			   stopDownload = false;
			   clickable=false;
			   if(checkFileExist(bigURL)){
				   getImageLocal(bigURL);
			   }else{
			     downloadImage(bigURL, 0);
			   }
				if(mBitmap!=null){
					int initWidth=mBitmap.getWidth();
					int initheight=mBitmap.getHeight();
					// Crops away the bottom 10 pixel rows of the decoded image before it is shown,
					// set as wallpaper or saved.
					mBitmap=Bitmap.createBitmap(mBitmap, 0,0, initWidth, initheight-10);		
					return true;
				}else{
					return false;
				}
		}
	
	}
	
	/**
	 * Shows a modal progress dialog, asks syncRemoteData for a path and starts DownloadTask if one
	 * comes back. As shown, syncRemoteData returns null, so it ends with the failure toast and the
	 * refresh button.
	 */
	@SuppressWarnings("unused")
	class SyncData extends AsyncTask<String, Bitmap, Boolean>{

		@Override
		protected void onPreExecute() {
			showDialog(SHOW_PROGRESS_DIALOG);
			super.onPreExecute();
		}
                
		protected void onPostExecute(Boolean result) {
			try {
				dismissDialog(SHOW_PROGRESS_DIALOG);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(result){
				new DownloadTask().execute();
				clickable = true;
			}else{
				Toast toast=Toast.makeText(AcvImage.this, "Download failed,try again.", Toast.LENGTH_LONG);
				toast.show();
				mRefresh.setVisibility(View.VISIBLE);
			}		
		}

		@Override
		protected Boolean doInBackground(String... params) {
			clickable = false;
			mPath=syncRemoteData(bigURL);
			if(mPath !=null){
		        return true;
			}else{
				return false;			
			}
		}
	}

	/**
	 * Static, so every instance of this activity shares them; stopDownload is volatile because the
	 * UI thread writes it while background loops read it.
	 */
	static boolean isOk=false;
	static  int retry=0;
	static int progress=0;
	static volatile boolean stopDownload=false;
	/**
	 * Recycles the bitmap so its pixel memory is freed when the screen closes; it is nulled so
	 * nothing draws the recycled bitmap.
	 */
	@Override
	protected void onDestroy() {
		if(adView!=null){
		   adView.destroy();
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		super.onDestroy();
	}
	
	
}
