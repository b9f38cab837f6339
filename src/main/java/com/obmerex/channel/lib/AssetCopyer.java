/*
 * Copies every file directly under an assets folder onto disk, byte for byte, into a target
 * directory. init must be called with a Context before either copy method, because both read the
 * assets and the target path from it. copySo writes under the app's files dir, and copy writes
 * under the cache dir that FileUtil.getDiskCacheDir picks.
 */
package com.obmerex.channel.lib;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 中的插件文件复制到磁盘
 */
public class AssetCopyer {

	private static AssetCopyer instance;
	private Context context;

	public static AssetCopyer getInstance() {
		if (instance == null) {
			instance = new AssetCopyer();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * assets/so 下的 so 库复制到 files/so（没有则不复制）
	 */
	public void copySo() throws IOException {
		copy("so", new File(context.getFilesDir(), "so"));
	}

	/**
	 * assets/plugins 下的插件复制到 缓存目录/plugins
	 */
	public void copy() throws IOException {
		copy("plugins", new File(FileUtil.getDiskCacheDir(context), "plugins"));
	}

	private void copy(String assetDir, File dir) throws IOException {
		AssetManager assets = context.getAssets();
		// An empty asset folder yields no names, so nothing is written and the target directory is
		// not created.
		for (String name : assets.list(assetDir)) {
			dir.mkdirs();
			InputStream in = assets.open(assetDir + "/" + name);
			OutputStream out = new FileOutputStream(new File(dir, name));
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream; each pass writes only the n bytes just read, so a
			// short last chunk is not padded.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		}
	}
}
