/*
 * Runs on a worker thread to upload a given icon bitmap, or to fetch one when the bitmap is null,
 * for a device or a group id. A fetch compares the version cached in SPUtil under "D"+id or "G"+id
 * with iconVer: a mismatch fetches from the server, and a match with iconVer above 0 reads the
 * local file. On success the bitmap is set on the first GlobalData entry with that id and, when
 * the versions differ, saved with its version recorded; on failure the cached version becomes -1.
 * The outcome is then posted through NotificationCenter.
 */
package com.pribero.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.NotificationCenter;
import com.selsavel.network.thread.base.ThreadBase;
import com.xm.codetection.util.SPUtil;

import java.io.IOException;

/** 用于上传或下载图标的线程 **/
public class PhotoThread extends ThreadBase {
	private Context ctx;
	private String id;// 设备或群组id
	private boolean isDevice;// 是否是设备
	private int iconVer = 0;// 图标版本号
	private Bitmap bitmap;// 位图

	public PhotoThread(Context ctx, String id, Bitmap bitmap, int ver, boolean devOrGroup) {
		this.ctx = ctx;
		this.id = id;
		this.bitmap = bitmap;
		this.isDevice = devOrGroup;
		this.iconVer = ver;
	}

	@Override
	public void running() {
		int ICON_OK = 1, ICON_ERROR = -1;// 表示图标操作成功，失败
		int re = ICON_ERROR;// 当前操作结果标识
		// Taken before either branch can assign bitmap, so a completed download is still reported
		// as a load.
		boolean down = bitmap == null;// 是下载还是上传
		if (isDevice) {
			// For example, stored 3 with iconVer 3 reads the file, stored 0 with iconVer 5
			// downloads, and equal versions at 0 or below leave bitmap null and fail.
			int tempver = SPUtil.getInt(ctx, "D" + id, 0);
			if (bitmap != null) {// 上传
				re = DownloadPhotoHelper.upDPhoto(id, bitmap);
			} else {// 下载
				if (tempver != iconVer) {// 图标版本不相等，到服务器下载
					bitmap = DownloadPhotoHelper.downloadDPhoto(id);
				} else if (iconVer > 0) {
					try {
						bitmap = DownloadPhotoHelper.readFile("D" + id);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				re = bitmap != null ? ICON_OK : ICON_ERROR;
			}
			// 返回结果
			if (bitmap == null || re != ICON_OK) {
				// Writing -1 makes a later request with any other iconVer go to the server.
				SPUtil.putInt(ctx, "D" + id, -1);
			} else {
				for (int i = 0; i < GlobalData.getSize(); i++) {
					if (GlobalData.getInfo(i).getId().equals(id)) {
						GlobalData.getInfo(i).setBitmap(bitmap);
						// tempver was read before the operation, so an upload also saves the file
						// when the versions differ; if saveFile throws, the version is not
						// recorded and the next fetch downloads again.
						if (tempver != iconVer) {
							try {
								DownloadPhotoHelper.saveFile(bitmap, "D" + id);
								SPUtil.putInt(ctx, "D" + id, iconVer);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						break;
					}
				}
			}

		} else {
			int tempver = SPUtil.getInt(ctx, "G" + id, 0);
			if (bitmap != null) {// 上传
				re = DownloadPhotoHelper.upGPhoto(id, bitmap);
			} else {// 下载
				if (tempver != iconVer) {// 图标版本不相等，到服务器下载
					bitmap = DownloadPhotoHelper.downloadGPhoto(id);
				} else if (iconVer > 0) {
					try {
						bitmap = DownloadPhotoHelper.readFile("G" + id);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				re = bitmap != null ? ICON_OK : ICON_ERROR;
			}
			// 返回结果
			if (bitmap == null || re != ICON_OK) {
				SPUtil.putInt(ctx, "G" + id, -1);
			} else {
				for (int i = 0; i < GlobalData.getGroupInfos().size(); i++) {
					if (GlobalData.getGroupInfos().get(i).getGroupId().equals(id)) {
						GlobalData.getGroupInfos().get(i).setBitmap(bitmap);
						if (tempver != iconVer) {
							try {
								DownloadPhotoHelper.saveFile(bitmap, "G" + id);
								SPUtil.putInt(ctx, "G" + id, iconVer);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						break;
					}
				}
			}
		}
		int whatSuccess = 0, whatFail = 0;

		if (down) {
			whatSuccess = MessageElementSet.ARG1_LOAD_PHOTO_SUCCESS;
			whatFail = MessageElementSet.ARG1_LOAD_PHOTO_FAIL;
		} else {
			whatSuccess = MessageElementSet.ARG1_UPLOAD_PHOTO_SUCCESS;
			whatFail = MessageElementSet.ARG1_UPLOAD_PHOTO_FAIL;
		}
		// 第二个参数：1 为设备，0 为群组
		NotificationCenter.sendResult2Handler(re == ICON_OK ? whatSuccess : whatFail,
				isDevice ? 1 : 0);
	}
}
