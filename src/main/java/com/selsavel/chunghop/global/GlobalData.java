/*
 * Holds static state shared across the app: login results and credentials, an in-memory bitmap
 * cache, and the lists of devices and groups. The bitmap lookups expect keys made of "D" plus a
 * device id or "G" plus a group id. Each method that touches a list locks on the list object held
 * at that moment. The getters return the live list rather than a copy, so callers read it outside
 * the lock.
 */
package com.selsavel.chunghop.global;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.devices.MGroupInfo;
import com.valrirex.protocol.app.cmd.server.CMD74_ServerReturnParameter;
import com.valrirex.protocol.app.object.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalData {
	/**
	 * Null until login data is stored here.
	 */
	public static CMD74_ServerReturnParameter cmd74=null;//登入信息
	public static String usernameL;
	public static String passwordL;
	//列表中的图片放在内存当中
	public static Map<String,Bitmap> images=new HashMap<String,Bitmap>();
	private  static List<DeviceInfo> devInfos=new ArrayList<DeviceInfo>();
	private static  List<MGroupInfo> groupInfos=new ArrayList<MGroupInfo>();
	/**
	 * Starts as true whenever the class is loaded.
	 */
	public static boolean isAppFirstStart=true;//应用是否第一次开始
	public static void removeImage(String key){
		if(images.containsKey(key)){
			images.remove(key);
		}
	}
	public static void addImage(String key,Bitmap bm){
		// Replaces any bitmap already stored under the same key.
		images.put(key, bm);
	}
	public static Bitmap getImageByDid(String did){
		return images.get("D"+did);
	}
	public static Bitmap getImageByGid(String gid){
		return images.get("G"+gid);
	}
	public static void setImageViewByImgKey(String key,ImageView view){
		// A key with no bitmap passes null, which clears the view's image.
		view.setImageBitmap(images.get(key));
	}
	public static GroupInfo getGroupInfoById(String id){
		// Linear search that returns the wrapped info of the first matching group, or null if none
		// matches; it takes no lock.
		for(int i=0;i<groupInfos.size();i++){
			if(groupInfos.get(i).getGroupId().equals(id))
				return groupInfos.get(i).getInfo();
		}
		return null;
	}
	
	public static List<MGroupInfo> getGroupInfos() {
		synchronized (groupInfos) {
			return groupInfos;
		}
	}
	public static void setGroupInfos(List<MGroupInfo> temp) {
		synchronized (groupInfos) {
			// A null argument becomes a new empty list, so getGroupInfos never returns null.
			GlobalData.groupInfos =temp==null?new ArrayList<MGroupInfo>():temp;
		}
	}
	public static List<DeviceInfo> getInfos() {
		synchronized (devInfos) {
			return devInfos;
		}
	}
	public static void setInfos(List<DeviceInfo> infos) {
		synchronized (devInfos) {
			// Unlike setGroupInfos, a null list is stored as given.
			GlobalData.devInfos = infos;
		}
	}
	public static DeviceInfo getInfo(int pos) {
		synchronized (devInfos) {
			// Throws IndexOutOfBoundsException for any position outside 0 to size-1.
			return devInfos.get(pos);
		}
	}
	public static void addInfo(DeviceInfo deviceInfo) {
		synchronized (devInfos) {
			GlobalData.devInfos.add(deviceInfo);
		}
	}
	public static int getSize(){
		synchronized (devInfos) {
			return devInfos.size();
		}
	}
	public static void clearDeviceInfos(){
		synchronized (devInfos) {
			devInfos.clear();
		}
	}
	public static void removeInfos(DeviceInfo deviceInfo) {
		synchronized (devInfos) {
			// Removes the first element equal to deviceInfo; the int overload below removes by
			// position.
			GlobalData.devInfos.remove(deviceInfo);
		}
	}
	public static void removeInfos(int index) {
		synchronized (devInfos) {
			GlobalData.devInfos.remove(index);
		}
	}
	public static void replaceInfo(DeviceInfo deviceInfo, int pos) {
		synchronized (devInfos) {
			// pos must already exist; the list does not grow.
			GlobalData.devInfos.set(pos, deviceInfo);
		}
	}
}
