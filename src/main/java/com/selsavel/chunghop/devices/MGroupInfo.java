/*
 * Wraps a protocol group record, passing its id, name, timers and devices straight through, and
 * resolves the group picture. getBitmap asks the GlobalData store first and reads the "G"-prefixed
 * file only on a miss. It then stores the result under the same key that setBitmap writes.
 */
package com.selsavel.chunghop.devices;

import android.graphics.Bitmap;

import com.selsavel.chunghop.global.GlobalData;
import com.pribero.photo.DownloadPhotoHelper;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.app.object.GroupTimerInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.List;

public class MGroupInfo {
	
	private GroupInfo info;
	
	public MGroupInfo(GroupInfo info) {
		this.info = info;
	}
	
	public GroupInfo getInfo() {
		return info;
	}
	
	public void setInfo(GroupInfo info) {
		this.info = info;
	}
	
	public Bitmap getBitmap() {
		Bitmap bp = GlobalData.getImageByGid(info.getGroupId());
		// With an icon version of 0 or below the file is never read, so a cache miss returns null.
		if (getInfo().getIconVer() > 0 && bp == null) {
			try {
				bp = DownloadPhotoHelper.readFile("G" + getGroupId());
				if (bp != null) {
					GlobalData.addImage("G" + getGroupId(), bp);
				}
			} catch (IOException e) {
				// Read errors are printed and swallowed, leaving bp null.
				e.printStackTrace();
			}
		}
		return bp;
	}
	
	public void setBitmap(Bitmap bitmap) {
		GlobalData.addImage("G" + getGroupId(), bitmap);
	}
	
	public String getGroupId() {
		return info.getGroupId();
	}
	
	public String getGroupName() {
		return info.getGroupName();
	}
	
	public List<GroupTimerInfo> getTimers() {
		return info.getGroupTimerList();
	}
	
	public List<CommonDevice> getDevices() {
		return info.getDeviceList();
	}
}
