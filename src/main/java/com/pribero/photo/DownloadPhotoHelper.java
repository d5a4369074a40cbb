/*
 * Downloads and uploads device and group icons over HTTP and caches icon bitmaps as PNG files on
 * external storage. The public device and group methods only build the remote name, "D" or "G"
 * plus the id, and pass it to download or upload. Both of those get their connection from open,
 * which needs the image server address in GlobalData.cmd74 to be set first; without it every
 * transfer fails. download reports failure as null and upload as ICON_ERROR, so no exception
 * reaches their callers. readFile and saveFile share the local directory returned by getDir.
 */
package com.pribero.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.selsavel.chunghop.global.GlobalData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 设备(D+设备id)、群组(G+群组id)图标的上传、下载和本地缓存；
 * 图标服务器地址为登录时CMD74返回的imageServer，图标地址为 imageServer/icon/名称
 */
public class DownloadPhotoHelper {
	/**
	 * Result codes returned by upload; ICON_OK is returned only for an HTTP 200 reply.
	 */
	private static final int ICON_OK = 1, ICON_ERROR = -1;

	public static Bitmap downloadDPhoto(String did) {
		return download("D" + did);
	}

	public static Bitmap downloadGPhoto(String gid) {
		return download("G" + gid);
	}

	public static int upDPhoto(String did, Bitmap bitmap) {
		return upload("D" + did, bitmap);
	}

	public static int upGPhoto(String gid, Bitmap bitmap) {
		return upload("G" + gid, bitmap);
	}

	/** 读取本地缓存的图标，不存在时返回null **/
	public static Bitmap readFile(String name) throws IOException {
		File file = new File(getDir(), name);
		// A missing file gives null, and BitmapFactory also returns null for a file it cannot
		// decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void saveFile(Bitmap bitmap, String name) throws IOException {
		File dir = getDir();
		// exists is checked first because mkdirs returns false for a directory that is already
		// there.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		OutputStream os = new FileOutputStream(new File(dir, name));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			os.close();
		}
	}

	private static File getDir() {
		return new File(Environment.getExternalStorageDirectory(), "wifisocket");
	}

	private static Bitmap download(String name) {
		HttpURLConnection conn = null;
		try {
			conn = open(name);
			// Any status other than 200 yields null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			// Every failure, including a missing image server thrown by open, ends here as null.
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static int upload(String name, Bitmap bitmap) {
		HttpURLConnection conn = null;
		try {
			// The PNG is built in memory before connecting so its exact size is known for
			// setFixedLengthStreamingMode.
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			conn = open(name);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(png.size());
			OutputStream os = conn.getOutputStream();
			png.writeTo(os);
			os.close();
			// Reading the response code completes the request once the body has been written.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? ICON_OK : ICON_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			return ICON_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String name) throws IOException {
		// Thrown as an IOException so the catch blocks in download and upload turn it into their
		// usual failure result.
		if (GlobalData.cmd74 == null || GlobalData.cmd74.getImageServer() == null) {
			throw new IOException("No image server");
		}
		// For the name "D42" the address is the image server followed by "/icon/D42".
		HttpURLConnection conn = (HttpURLConnection) new URL(GlobalData.cmd74.getImageServer() + "/icon/" + name)
				.openConnection();
		// Connecting and reading each give up after 10 seconds, and the exception becomes the
		// caller's failure result.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}
}
