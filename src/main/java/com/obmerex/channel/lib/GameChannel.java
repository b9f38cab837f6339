/*
 * Turns a channel plugin APK from the app's assets into a file in the disk-cache "plugins"
 * directory, loads it through DLPluginManager, and passes init, verifySign, login and pay on to a
 * PlugInterface created by reflection from the plugin. initPluginsResource takes one of three
 * paths. On first run it copies the files on a worker thread. If a pending channelsdk2.apk exists,
 * it swaps that file in on a worker thread. Otherwise it loads and initializes on the calling
 * thread. The worker paths post INIT so that init runs on the handler's thread. Each forwarding
 * call does nothing if the plugin object cannot be created.
 */
package com.obmerex.channel.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ryg.dynamicload.internal.DLPluginManager;
import com.ralleren.myinterface.LoginCallBack;
import com.ralleren.myinterface.PayCallBack;
import com.ralleren.myinterface.PlugInterface;

import java.io.File;
import java.io.IOException;

public class GameChannel  {
	private static GameChannel gameChannel;
	private static final Object lockObj = new Object();
	private static final int INIT = 0x22;
	private Context context;
	private PlugInterface plugInterface = null;
	/**
	 * A Handler built without a Looper binds to the Looper of the thread that creates this object,
	 * so createInstance must be called on a thread that has one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				init(context);
				break;
			}
		}
	};

	private GameChannel(Context mContext){
		// Keeps the application context so that the singleton does not hold an Activity.
		context = mContext.getApplicationContext();
	}
	
	/**
	 * The context is used only by the first call. Later calls return the existing instance.
	 */
	public static GameChannel createInstance(Context mContext) {

		if (gameChannel == null) {
			synchronized (lockObj) {
				if (gameChannel == null) {
					gameChannel = new GameChannel(mContext);
				}
			}
		}
		return gameChannel;
	}

	public void initPluginsResource() {
		boolean isCopyApk = false;
		// 初始化复制APK文件工具
		final AssetCopyer copy = AssetCopyer.getInstance();
		copy.init(context);
		final String pluginsPath = new StringBuilder(FileUtil.getDiskCacheDir(context).getAbsolutePath()).append(File.separator).append("plugins").toString();
		File file = new File(pluginsPath);
		// Only the directory's existence decides whether to copy, not what it contains.
		if (!file.exists())
			isCopyApk = true;
		if(isCopyApk){
			Thread mthread = new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						// copy native so
						copy.copySo();
						// copy plugins apk
						copy.copy();
						loadAPK(pluginsPath);
						initPlug();
					} catch (IOException e) {
						e.printStackTrace();
						// 复制失败时删掉不完整的插件目录，下次启动重新复制
						File[] copied = file.listFiles();
						if (copied != null) {
							for (File f : copied) {
								f.delete();
							}
						}
						file.delete();
					}
				}
			});
			mthread.start();
		}else{
			final String apkPath2 = FileUtil.getDiskCacheDir(context)+File.separator+"plugins"+File.separator+"channelsdk2.apk";
			File file2 = new File(apkPath2);
			if(file2.exists()){
				Thread mthread = new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							//替换旧版SDK为新版SDK APK 
							final String apkPath1 = FileUtil.getDiskCacheDir(context)+File.separator+"plugins"+File.separator+"channelsdk.apk";
							final String apkPath3 = FileUtil.getDiskCacheDir(context)+File.separator+"plugins"+File.separator+"channelsdk3.apk";
							// The new APK is swapped in three steps. channelsdk.apk is first moved
							// to channelsdk3.apk as a backup, then channelsdk2.apk takes the name
							// channelsdk.apk, and finally the backup is deleted.
							FileUtil.reNamePath(apkPath1, apkPath3);
							FileUtil.reNamePath(apkPath2, apkPath1);
							File file3 = new File(apkPath3);
							file3.delete();
							loadAPK(pluginsPath);
							initPlug();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				mthread.start();
			}else{
				// This path runs on the caller's thread and initializes right away with the
				// application context.
				loadAPK(pluginsPath);
				init(context);
			}
		}
	}

	private void initPlug() {
		handler.sendEmptyMessage(INIT);
	}
	

	// 加载插件APK文件
	private void loadAPK(String pluginsPath) {
		// Only channelsdk.apk is loaded from the plugins directory.
		DLPluginManager.getInstance(context).loadApk(
				new StringBuilder(pluginsPath).append("/channelsdk.apk").toString(), false);
	}

	 /** 
     * 初始化
     * @param context 启动activity
     * */ 
	public void init(Context context) {
		if (getPlug() != null) {
			plugInterface.init(context);
		}
	}
	
	public void verifySign(boolean status) {
		if (getPlug() != null) {
			plugInterface.verifySign(status);
		}
	}
	
	/** 
     * 登录
     * @param check 传给插件的登录参数
     * @param callback --登陆回调接口
     * */ 
	public void login(boolean check, LoginCallBack callback) {
		if (getPlug() != null) {
			plugInterface.login(check, callback);
		}
	}
	
	/** 
     * 支付
     * @param callBack  --支付接口回调
     * */ 
	public void pay(String amount, String appName, String appOrderId,
			String appUserId, String appUserName, String productId, String productName,
			String productContent, String ext, PayCallBack callBack) {
		if (getPlug() != null) {
			plugInterface.pay(amount, appName, appOrderId, appUserId, appUserName, productId, productName, productContent, ext, callBack);
		}
	}
	
	/**
	 * If creation fails, plugInterface stays null and the next call tries again.
	 */
	public PlugInterface getPlug() {
		if (plugInterface == null) {
			try {
				DLPluginManager pluginManager = DLPluginManager.getInstance(context);
                Class<PlugInterface> cls = (Class<PlugInterface>) pluginManager.loadPluginClass(pluginManager.getPackage("com.obmerex.channel.sdk").classLoader, "com.obmerex.channel.sdk.GameChannelAPI");
				plugInterface = cls.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return plugInterface;
	}
	
	public void destory(){
		final String apkPath2 = FileUtil.getDiskCacheDir(context)+File.separator+"plugins"+File.separator+"channelsdk2.apk";
		File file2 = new File(apkPath2);
		// The process exits only when channelsdk2.apk is waiting, so that the next launch's
		// initPluginsResource can swap it in.
		if(file2.exists())
			System.exit(0);
	}
}
