/*
 * Wraps a socket device together with its timer list and its picture. Id and name come straight
 * from the wrapped device. getBitmap first asks the shared GlobalData image store, then falls back
 * to reading a file, and keeps any bitmap it finds under the device id prefixed with "D".
 */
package com.selsavel.chunghop.devices;

import android.graphics.Bitmap;

import com.selsavel.chunghop.global.GlobalData;
import com.pribero.photo.DownloadPhotoHelper;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
	
	private TSocketDevice device;
	
	private List<TimerInfo> tInfo;
	
	public DeviceInfo(CommonDevice device) {
		// The cast throws ClassCastException unless the device is a TSocketDevice; setDevice has
		// the same precondition.
		this.device = (TSocketDevice) device;
	}
	
	public TSocketDevice getDevice() {
		return device;
	}
	
	public void setDevice(CommonDevice device) {
		this.device = (TSocketDevice) device;
	}
	
	public List<TimerInfo> getAllTInfo() {
		return tInfo;
	}
	
	/**
	 * A null argument is replaced by a new empty list, so after any call to this method gettInfo
	 * returns a list rather than null.
	 */
	public synchronized void settInfo(List<TimerInfo> tInfo) {
		if (tInfo == null) {
			tInfo = new ArrayList<TimerInfo>();
		}
		this.tInfo = tInfo;
	}
	
	public List<TimerInfo> gettInfo() {
		return tInfo;
	}
	
	public String getId() {
		return device.getId();
	}
	
	public String getName() {
		return device.getName();
	}
	
	public Bitmap getBitmap() {
		Bitmap bp = GlobalData.getImageByDid(getId());
		if (bp == null) {
			try {
				bp = DownloadPhotoHelper.readFile("D" + getId());
				if (bp != null) {
					setBitmap(bp);
				}
			} catch (IOException e) {
				// A failed read is only printed, and the method then returns null.
				e.printStackTrace();
			}
		}
		return bp;
	}
	
	public void setBitmap(Bitmap bitmap) {
		GlobalData.addImage("D" + device.getId(), bitmap);
	}
	
}
