/*
 * Runs the app's self-update check. init stores the activity, resets per-run state, builds the
 * dialogs and asks the update URL for the newest packet version. If the server's packetVersion is
 * higher than the local one, it installs an APK whose saved record shows a complete download, or
 * prompts the user and downloads through FileDownloadManager with a progress dialog, then opens
 * the package installer with a FileProvider URI. An empty or failing response, no newer version, a
 * declined optional update or a failed optional download all lead to goToLogin. Download progress
 * is kept as DownLoadInfor JSON under the package name in the "downlaodFlag" preferences.
 */
package com.belreza.sdk.updata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.download.DownloadListener;
import com.belreza.sdk.download.DownloadStatus;
import com.belreza.sdk.download.FileDownload;
import com.belreza.sdk.download.FileDownloadManager;
import com.belreza.sdk.inter.IActivityCallback;
import com.belreza.sdk.plugin.TempUser;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.DeviceInfo;
import com.belreza.sdk.utils.GsonCreator;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;
import com.belreza.sdk.view.CommonDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApkUpdata {

    public static final int HANDLE_DOWNLOAD = 1;

    // 上下文对象
    private Context appContext;
    /**
     * Activity passed to init, used for toasts, dialogs and the installer launch after a download
     * finishes.
     */
    private Activity mContext;
    
    private CommonDialog mDialog;

    /**
     * Both are set from the server response. A true forceStatus makes a cancel or a failed
     * download end the activity instead of continuing to login.
     */
    public String downloadUrl;
    public boolean forceStatus;
    /**
     * Server's newest version number, compared with the local packet version and stored as the
     * record's versionCode.
     */
    private int packetVersion;
    /**更新进度条*/
    private ProgressDialog mProgressDlg;
    /**
     * Built in setDownLoadPath, or lazily in download() if it is still null.
     */
    private FileDownload download;
    private static ApkUpdata instance;
    /**
     * Largest jump in percent between two progress callbacks in this download, used to decide when
     * the dialog shows its final stage.
     */
    private int maxDowSpeed;//下载进度每次下载最大值
    /**
     * Record of the current download, written to preferences on every progress callback.
     */
    private DownLoadInfor loadInfor;
	
	
    /**
     * Registers an activity callback on TempSDK in which only onStop acts. After installApk has
     * run and no failure dialog exists yet, it shows an install-failed dialog whose button
     * finishes the SDK's activity.
     */
    private ApkUpdata(){
    	appContext = TempSDK.getInstance().getApplication();
    	TempSDK.getInstance().setActivityCallback(new IActivityCallback() {
			
			@Override
			public void onStop() {
				LogUtils.w("ApkUpdata", "ApkUpdata onStop");
				// The builder null check keeps the dialog to one showing until init resets
				// builder.
				if(isInstallAPK && builder == null){
					LogUtils.w("ApkUpdata", "ApkUpdata builder");
					builder = new AlertDialog.Builder(mContext);
					builder.setTitle("安装失败");
					builder.setMessage("新版本安装失败");
					builder.setCancelable(true);
					builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TempSDK.getInstance().getContext().finish();
						}
					});
					builder.show();
				}
			}
			
			@Override
			public void onRestart() {
				
			}
			
			@Override
			public void onResume() {
				
			}
			
			@Override
			public void onPause() {
				
			}
			
			@Override
			public void onNewIntent(Intent intent) {
				
			}
			
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return false;
			}
			
			@Override
			public void onDestroy() {
				
			}
			
			@Override
			public void onCreate() {
				
			}
			
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				
			}
			
			@Override
			public void onBackPressed() {
				
			}
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				
			}

            @Override
            public void onStart() {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
		});
    }
    
    /**
     * Lazy singleton, so the activity callback is registered only on the first call.
     */
    public static ApkUpdata getInstance() {

        if (instance == null) {
            instance = new ApkUpdata();
        }

        return instance;
    }
    
    /**
     * Resets the install flag, failure dialog, step size and record so init can run again. The
     * dialogs must exist before the version response can show them.
     */
    public void init(Activity context){
    	maxDowSpeed = 0;
        mContext = context;
        isInstallAPK = false;
        builder = null;
        loadInfor = new DownLoadInfor();
        initDialog();
        checkUpdata();
    }

    /**检查更新*/
    private void checkUpdata()
    {
    	Map<String,String> map = new HashMap<String, String>();
    	map.put("appId", "" + DevelopInfoUtils.getInstance().getAppID());
    	map.put("channelId", "" + DevelopInfoUtils.getInstance().getCurrChannel());
        map.put("subID", "" + TempSDK.getInstance().getSubId());
        map.put("logicChannelID", "" + TempSDK.getLogicChannel(TempSDK.getInstance().getContext()));
    	map.put("packetVersion", DevelopInfoUtils.getInstance().getPacketVersion());
    	map.put("imei", PhoneUtils.getPhoneIMEI(TempSDK.getInstance().getContext()));
    	map.put("androidid", PhoneUtils.getAndroidID(TempSDK.getInstance().getContext()));
        map.put("oaid", PhoneUtils.getOAID());
    	map.put("mac", PhoneUtils.getPhoneMAC(TempSDK.getInstance().getContext()));
    	map.put("time",""+System.currentTimeMillis());
    	HttpParamsUtils.getSDKVersionParms(map);

        // The device info JSON is URL-encoded before it is added. If encoding throws, the key is
        // left out and the request is still sent.
        try {
            String deviceData = GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData());
            deviceData = URLEncoder.encode(deviceData, "UTF-8");
            map.put("device_info",deviceData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Signed the same way as other requests: the sign value covers the sorted map before
        // "sign" itself is added.
        Map<String, String> queryMap = JsonUtils.sortMapByKey(map);
        String signStr = JsonUtils.reqDataMD5(queryMap);
        queryMap.put("sign", signStr);

        LogUtils.d("the params is:"+queryMap, "update url："+TempSDK.getInstance().getURL(TempConstants.KEY_UPDATE_URL));
        final RequestParams params = new RequestParams(queryMap,TempSDK.getInstance().getURL(TempConstants.KEY_UPDATE_URL));
        new RequestTask(new ReqResult() {
            @Override
            public void requestResult(final String result) {
            	LogUtils.d("请求检查游戏版本更新结果：", result);
            	// The result goes to the main thread because handling it shows toasts and dialogs.
            	TempSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                    	postCheckNewestVersionCommand2Server(result);
                    }
                });
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestParams[]{params});

    }
    
    /**
    * 处理检查更新的返回结果
    */
    private void postCheckNewestVersionCommand2Server(final String result) {
        // A null or empty response shows a toast and continues to login without updating.
        if (TextUtils.isEmpty(result)) {
    		Toast.makeText(mContext, "版本验证失败！", Toast.LENGTH_SHORT).show();
    		goToLogin();
        } else {
            try {
            	JSONObject object = new JSONObject(result);
                int state = object.getInt("code");
                if (state != 0) {
                    LogUtils.w("auth failed. the state is " + state);
                    goToLogin();
                } else {
	            	JSONObject jsonObject = object.getJSONObject("data");
	            	LogUtils.v("检查的信息：" + jsonObject.toString());
					// Read only when the data text contains the key, otherwise "test". It is only
					// logged.
					String sdkUsername = "test";
					if (jsonObject.toString().contains("sdkUserName")){
						sdkUsername = jsonObject.getString("sdkUserName");
					}
					LogUtils.v("sdkUsername:" + sdkUsername);
	            	packetVersion = jsonObject.getInt("packetVersion");
	            	downloadUrl = jsonObject.getString("downloadUrl");
	            	// Forced only when the value is exactly 1.
	            	forceStatus = (jsonObject.getInt("forceStatus")==1);
	            	// A non-numeric local version throws, and the catch below sends the user to
	            	// login. Example: server 12 and local "11" leads to the update path, while 11
	            	// and "11" deletes old files and goes to login.
	            	int currVersionNum = Integer.valueOf(DevelopInfoUtils.getInstance().getPacketVersion());
	            	if(packetVersion > currVersionNum) {
	            		TempSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                setDownLoadPath(downloadUrl);
                            }
                        });
	            	} else {
	            		/**删除已下载的上版本信息*/
            		    fileDelete();
            		    goToLogin();
	            	}
                }
            } catch (Exception e) {
                e.printStackTrace();
                goToLogin();
            }
        }
    }

    /**
    * 初始化进度条和更新对话框
    */
    private void initDialog() {
		mProgressDlg = new ProgressDialog(mContext, 2);
		mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDlg.setIndeterminate(false);
		// Not cancelable, so only the download callbacks dismiss it.
		mProgressDlg.setCancelable(false);
		mProgressDlg.setCanceledOnTouchOutside(false);
		//初始化dialog
		mDialog = new CommonDialog(mContext).setTitleText("版本更新").setContentText("当前版本过低，是否更新？").setCancelText("暂不更新").setCancelClickListener(new CommonDialog.OnMessageTipClickListener() {
			@Override
			public void onClick(CommonDialog bullDialog) {
				bullDialog.dismissWithAnimation();
				// Declining a forced update finishes the activity instead of continuing.
				if(forceStatus){
					mContext.finish();
				} else {
					goToLogin();
				}
			}
		}).setConfirmText("更新").setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
			@Override
			public void onClick(CommonDialog bullDialog) {
				bullDialog.dismissWithAnimation();
				download();		
			}
		});
		mDialog.setCancelable(false);
    }
    
    /**设置下载地址*/
	private void setDownLoadPath(String downloadUrl2) {
		// Downloads go to the app's external files directory under "TempSDK". If that directory is
		// unavailable, getExternalFilesDir returns null and this line throws.
		String downloadDir = appContext.getExternalFilesDir("TempSDK").getAbsolutePath();
		// Built from the downloadUrl field. The parameter is used only in the saved record
		// comparison, and the caller passes the same value.
		download = new FileDownload(downloadUrl);
		//下载到
		download.setDownloadDir(downloadDir);
		download.setSuffix(".apk");
		//本地安装包文件
	    File file = new File(download.getDownloadDir(), download.getFileName() + download.getSuffix());
		DownLoadInfor downLoadInfor = getDownloadFlagValue();
		// Installs without prompting only when the file exists and the record matches this version
		// and URL with value 100. Example: record {"12", same URL, 100} with server version 12
		// installs directly.
		if(file.exists() && downLoadInfor != null && downLoadInfor.same("" + packetVersion, downloadUrl2, 100)) {
			/**直接更新*/
			installApk(appContext, Uri.fromFile(file.getAbsoluteFile()));
		} else {
			// A finished record for another version or URL has its files and preferences cleared.
			// A partial record is left for download() to overwrite.
			if(downLoadInfor != null && downLoadInfor.value == 100) {
				LogUtils.w("ApkUpdata", "删掉已下载的上版本信息");
				fileDelete();
			}
			doNewVersionUpdate();
		}
	}
	
    protected void download() {
		if(download == null) {
			download = new FileDownload(downloadUrl);
			//下载到
			download.setDownloadDir(appContext.getExternalFilesDir("TempSDK").getAbsolutePath());
			download.setSuffix(".apk");
		}
		// The record is reset to 0 for this download. It is saved only on the first progress
		// callback.
		loadInfor.downloadUrl = downloadUrl;
		loadInfor.path = download.getDownloadDir() + download.getSuffix();
		loadInfor.versionCode = "" + packetVersion;
		loadInfor.value = 0;
		FileDownloadManager.getInstance().registerListener(new DownloadListener() {
			@Override
			public void onProgress(DownloadStatus status) {
				// Example: progress 40 then 55 gives a step of 15, which becomes maxDowSpeed if it
				// is larger.
				int maxDown = (status.getProgress() - loadInfor.value);
				maxDowSpeed = maxDown > maxDowSpeed ? maxDown : maxDowSpeed;
				loadInfor.value = status.getProgress();
				setDownloadFlagValue(loadInfor);
				// Within one largest step of 100, the dialog switches to its final stage at 100.
				// Example: with maxDowSpeed 15, progress 86 qualifies because 86 >= 85.
				if(status.getProgress() >= (100 - maxDowSpeed)){
					mProgressDlg.setTitle("正在解压");
					mProgressDlg.setMessage("请稍候...");
					mProgressDlg.setProgress(100);
					return;
				}
                // Divides getFileSize by 1024*1024 for the MB figure. Example: 52428800 gives
                // 50.00, and at progress 30 the current size shows 15.00.
                float totalSize = (float) (status.getFileSize() / (1024.0 * 1024));

                float currSize = (float) ((double) totalSize * (status.getProgress() / 100.0));

                String totalSizeStr = String.format("%.2f", totalSize).toString();
                String currSizeStr = String.format("%.2f", currSize).toString();
				mProgressDlg.setMessage("已经下载：" + currSizeStr + "M/" + totalSizeStr + "M");
				mProgressDlg.setProgress(status.getProgress());
			}
			
			@Override
			public void onPrepare() {
				DownLoadInfor downLoadInfor = getDownloadFlagValue();
				// The stored record still holds the previous run's progress, because the reset in
				// download() is not saved yet. At 98 or more the dialog opens in its final stage
				// and fills to 100 after 250 ms.
				if(downLoadInfor != null && downLoadInfor.value >= 98) {
					mProgressDlg.setTitle("正在解压");
					mProgressDlg.setMessage("请稍候...");
					mProgressDlg.show();
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mProgressDlg.setProgress(100);
						}
					}, 250L);
				} else {
					mProgressDlg.setTitle("正在更新");
					mProgressDlg.setMessage("请稍候...");
					mProgressDlg.show();
				}
			}
			
			@Override
			public void onFinish(final DownloadStatus statues) {
				LogUtils.d(ApkUpdata.class.getSimpleName(), "下载完成");
				// Reset so the next attempt measures its own steps.
				maxDowSpeed = 0;
				loadInfor.value = statues.getProgress();
				TempSDK.getInstance().runOnMainThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    	mProgressDlg.dismiss();
                    	// Saves the final progress. setDownLoadPath needs a value of 100 here
                    	// before it will skip a later download.
                    	setDownloadFlagValue(loadInfor);
                		installApk(mContext, Uri.fromFile(new File(statues.getSavePath())));
                    }
                });
			}
			
			@Override
			public void onFail(final String errorInfo) {
				maxDowSpeed = 0;
				TempSDK.getInstance().runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                    	mProgressDlg.dismiss();
    					// A forced update offers a retry, which calls download() again, or a quit.
    					// An optional update just continues to login.
    					if(forceStatus){
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        					builder.setTitle("下载失败");
        					builder.setMessage(errorInfo);
        					builder.setCancelable(true);
        					builder.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
        						
        						@Override
        						public void onClick(DialogInterface dialog, int which) {
        							download();
        						}
        					});
        					builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
        						
        						@Override
        						public void onClick(DialogInterface dialog, int which) {
        							TempSDK.getInstance().getContext().finish();
        						}
        					});
        					builder.show();
    						
    					} else {
    						goToLogin();
    					}
                    }
                });
			}
		});
		FileDownloadManager.getInstance().start(download);
    }
    
    /**有新版本进入更新界面*/
    private void doNewVersionUpdate() {
    	LogUtils.d("ApkUpdata", "进入更新界面");
		// The prompt is shown on the activity's UI thread. Its buttons lead to download() or to
		// cancel handling.
		mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.show();
            }
        });
    }
    
    /**
     * Returns the installed versionCode, or 0 if the package lookup fails. versionName is only
     * logged.
     */
    public static int getAPPVersionCode(Context context) {
        int versionCode = 0;
        String versionName = null;

        PackageManager pManager = context.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;

            LogUtils.d(ApkUpdata.class.getSimpleName(), versionCode + " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }
    
    private boolean isInstallAPK = false;
    private AlertDialog.Builder builder;
    private void installApk(Context context,Uri fileUri) {
    	// Set before the installer starts so the onStop hook can tell that an install was
    	// launched.
    	isInstallAPK = true;
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Replaces ACTION_INSTALL_PACKAGE, so the intent is sent as ACTION_VIEW.
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The file path is turned into a content URI under the "<package>.fileprovider" authority
        // with a read grant. getUriForFile throws if no provider with that authority covers the
        // path.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(fileUri.getPath())),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
    
	private DownLoadInfor getDownloadFlagValue() {
		SharedPreferences dataPreferences = appContext.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE);
		try {
			// An empty stored string makes Gson return null, and parse errors are swallowed, so
			// callers get null for a missing or unreadable record.
			String json = dataPreferences.getString(appContext.getPackageName() , "");
			if(json == null){
				return null;
			}
			LogUtils.d(ApkUpdata.class.getSimpleName(), "获取本地下载信息：" + json);
			Gson gson = new Gson();
			return gson.fromJson(json , DownLoadInfor.class);
		} catch (Exception e) {
		}
		return null;
	}
	
	private void setDownloadFlagValue(DownLoadInfor value) {
		SharedPreferences dataPreferences = appContext.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = dataPreferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(value);
		editor.putString(appContext.getPackageName(), json);
		// apply writes in the background. fileDelete uses commit, which writes synchronously.
		editor.apply();
		LogUtils.d(ApkUpdata.class.getSimpleName(), "进度：" + value.value);
	}

    //进入游戏/进入登录界面
    public void goToLogin() {
        // Reports an InitResult built with false to TempSDK and clears its isUpdate flag. Login
        // starts here only when TempSDK.isLogin is set.
        InitResult result = new InitResult(false);
        TempSDK.getInstance().onInitResult(result);
        LogUtils.d("onInitResult goToLogin");
        TempSDK.getInstance().isUpdate = false;

        if(TempSDK.getInstance().isLogin){
            TempUser.getInstance().login();
        }
    }

	/**
	 * Deletes the entries directly inside the TempSDK directory, then the directory itself, then
	 * clears the whole download preferences file.
	 */
	private void fileDelete(){
		/**文件夹的路径*/
		File file = new File(appContext.getExternalFilesDir("TempSDK").getAbsolutePath());
		if (file.isDirectory()){
			File files[] = file.listFiles();
			if(files == null || files.length == 0){
				file.delete();
				return;
			}
			for(int i = 0; i < files.length; i++){
				delete(files[i]);
			}
			file.delete();
		}
		appContext.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE).edit().clear().commit();
	}  
	
	/**
	 * Removes the entry only when it is a plain file.
	 */
	private void delete(File file){
		if (file.isFile()) {
            file.delete();
            return;
        }
	}
}
