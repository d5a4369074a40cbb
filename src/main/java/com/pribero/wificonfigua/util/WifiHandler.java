/*
 * Wraps Android's WifiManager and ConnectivityManager in a process-wide singleton: toggling the
 * radio, checking connection state, building and enabling saved network configurations, and
 * reading the current connection's SSID, addresses and IDs. Scan results and saved configurations
 * are cached by startScan and re-read only when the cache is null or startScan is called again.
 * SSIDs are compared both bare and wrapped in double quotes, the form the framework stores, and
 * createWifiInfo adds the quotes when missing. A lock must be made with createWifiLock before
 * acquireWifiLock or releaseWifiLock have any effect.
 */
package com.pribero.wificonfigua.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

/**
 * 类描述：该类主要处理Wifi信息
 * 
 */
public class WifiHandler {

	public enum WifiCipherType { WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID }//WIFI加密等级，加密类型
	
	public final static int  WIFI_CONNECTED = 1;
	public final static int  WIFI_CONNECT_FAILED = 2;
	public final static int  WIFI_CONNECTING = 3;
	
	private static WifiHandler instance = null;
	private WifiManager mWifiManager;
	private WifiManager.WifiLock mWifiLock;
	private List<ScanResult> mWifiList;
	private List<WifiConfiguration> mWifiConfigurations;
	private ConnectivityManager connetManager;
	
	private Context context;

	private WifiHandler(Context context){
		this.context = context;
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		connetManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The first call builds the managers from the given context; later calls only replace the
	 * stored context, so the managers stay bound to the first one. synchronized keeps two first
	 * callers from each creating an instance.
	 */
	public static synchronized WifiHandler getInstance(Context context){
		if (instance != null) {
			instance.context = context;
		}else{
			instance = new WifiHandler(context);
		}

		return instance;
	}
	
	/**
	 * 方法描述：判断Wifi是否可用，且已经连接
	 * 
	 * @param
	 * @return boolean 是否连接wifi,true 连接，false 没连接
	 */
	public boolean isAvailableNetWork(){
		// True only when a Wi-Fi NetworkInfo exists, is available and is in the CONNECTED detailed
		// state; a link still connecting or authenticating yields false.
		boolean result = false;
		NetworkInfo netWorkInfo = connetManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netWorkInfo != null && netWorkInfo.isAvailable() && 
				netWorkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 方法描述：打开Wifi网络，如果Wifi是关闭的
	 */
	public void openWifi(){
		if( !mWifiManager.isWifiEnabled() )
			mWifiManager.setWifiEnabled(true);
	}
	
	/**
	 * 方法描述：关闭Wifi网络，如果Wifi是打开的
	 */
	public void closeWifi(){
		if( mWifiManager.isWifiEnabled() )
			mWifiManager.setWifiEnabled(false);
	}
	
	//----------------------------------Wifi相关状态查询

	/**
	 * 方法描述：判断Wifi当前状态
	 * 
	 * @param
	 * @return int 返回Wifi状态标识
	 */
	public int checkState(){
		return mWifiManager.getWifiState();
	}
	
	
	//----------------------------------设置Wifi锁

	/**
	 * 方法描述：获得对当前Wifi的锁
	 * 
	 * @param
	 * @return
	 * @see WifiHandler#releaseWifiLock()
	 */
	public void acquireWifiLock(){
		// Does nothing until createWifiLock has set mWifiLock.
		if (mWifiLock != null) {
			mWifiLock.acquire();
		}
	}
	
	/**
	 * 方法描述：当不再对Wifi锁的时候，释放所占用Wifi锁的资源
	 * 
	 * @param
	 * @return
	 * @see WifiHandler#acquireWifiLock()
	 */
	public void releaseWifiLock(){
		// The isHeld check means calling this without a prior acquire makes no release call.
		if( mWifiLock != null && mWifiLock.isHeld() )
			mWifiLock.release();
	}
	
	/**
	 * 方法描述：创建一个新Wifi 锁
	 * 
	 * @param lockName 要创建的Wifi锁的名字
	 * @return
	 * @see WifiHandler#acquireWifiLock()
	 * @see WifiHandler#releaseWifiLock()
	 */
	public void createWifiLock(String lockName){
		// Only the first call creates a lock; names passed later are ignored.
		if (mWifiLock == null) {
			mWifiLock = mWifiManager.createWifiLock(lockName);
		}
		
	}
	
	//---------------------------------配置wifi操作

	/**
	 * 方法描述：获得配置好的网络
	 * 
	 * @param
	 * @return List<WifiConfiguration> 配置好网络的列表
	 */
	public List<WifiConfiguration> getConfiguration(){
		// Scans only when nothing is cached, so later calls return the list from the last
		// startScan even if networks were saved since.
		if (mWifiConfigurations == null) {
			startScan();
		}
		
		return mWifiConfigurations;
	}
	
	/**
	 * 判断当前是否连接在指定ssid的wifi上
	 * @param oldSSID
	 * @return
	 */
	public boolean isCurrentConnected(String oldSSID){
		// Compares against the SSID with surrounding quotes stripped, so oldSSID must be given
		// bare, e.g. home rather than "home".
		if(oldSSID != null)
			return oldSSID.equals(getCurrentWifiInfoSSID());
		return false;
	}

	/**
	 * 方法描述：连接指定配置好的网络
	 * 
	 * @param wifiConfiguration 配置好的网络
	 * @return
	 * @see WifiHandler#getConfiguration()
	 */
	public boolean connetionConfiguration(WifiConfiguration wifiConfiguration){
		boolean success = false;
		if(wifiConfiguration == null){
			System.out.println("connetionConfiguration:null");
			success = false;
		}else{
			// When a saved entry with the same SSID exists it is enabled by its own networkId and
			// the passed fields are not used; otherwise the config is added and the returned id
			// enabled, with true asking the system to disable other networks.
			WifiConfiguration tempConfig = IsExsits(wifiConfiguration.SSID);
			if( tempConfig != null ){
				// 这个已经配好了
				System.out.println("connetionConfiguration:存在wifi:" + wifiConfiguration.SSID);
				success = mWifiManager.enableNetwork(tempConfig.networkId, true);
				mWifiManager.saveConfiguration();
			}
			else{
				// 没配好
				System.out.println("connetionConfiguration:不存在wifi:" + wifiConfiguration.SSID);
				int netId = mWifiManager.addNetwork(wifiConfiguration);
				success = mWifiManager.enableNetwork(netId, true);
			}
		}
		
		return success;
	}
	
	/**
	 * 方法描述：根据指定的SSID判断一个WiFi是否存在
	 * 
	 * @param SSID wiFi的SSID
	 * @return 返回当有该SSID的WiFi存在时，返回该WiFi，否则返回空
	 */
	public WifiConfiguration IsExsits(String SSID){
		// Matches either the quoted form the framework stores or the raw string, so both home and
		// "home" find a saved entry "home".
		List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
		if (existingConfigs == null) return null;
		for( WifiConfiguration existingConfig : existingConfigs )
		{
			if( existingConfig.SSID.equals("\"" + SSID + "\"") || existingConfig.SSID.equals(SSID))
			{
				return existingConfig;
			}
		}
		
		return null;
	}
	
	//--------------------------------------System Wifi API
	
	/**
	 * 方法描述：开启一轮对附近热点的扫描,并把可用的WiFi网络存放在mWifiList中，而把配置好的WiFi网络放在mWifiConfigurations中，以便下一次直接使用，不用再执行该操作
	 * 
	 * @param
	 * @return
	 * @see WifiHandler#getWifiList()
	 * @see WifiHandler#getConfiguration()
	 */
	public void startScan(){
		// startScan only requests a scan; the lists read right after are the results the system
		// already holds, not those of this request.
		mWifiManager.startScan();
		
		mWifiList = mWifiManager.getScanResults();
		mWifiConfigurations = mWifiManager.getConfiguredNetworks();
	}
	
	/**
	 * 方法描述：获得可用的WiFi网络列表并返回，如果WiFi列表为空,将执行扫描
	 * 
	 * @param
	 * @return List<ScanResult> WiFi热点列表
	 */
	public List<ScanResult> getWifiList(){
		if (mWifiList == null) {
			startScan();
		}
		
		return mWifiList;
	}
	
	/**
	 * 得到wifi的mac地址
	 * @return
	 */
	public String getMacAddress(){
		// Returns the string "NULL", not null, when there is no connection info; getBSSID returns
		// null instead and the int getters return 0.
		return (mWifiManager.getConnectionInfo()==null)?"NULL":mWifiManager.getConnectionInfo().getMacAddress();
	}
	
	/**
	 * 得到接入点的BSSID
	 * 
	 * @return
	 */
	public String getBSSID() {
		return (mWifiManager.getConnectionInfo() == null) ? null : mWifiManager
				.getConnectionInfo().getBSSID();
	}
	/**
	 * 得到IP地址
	 * @return
	 */
	public int getIpAddress(){
		return (mWifiManager.getConnectionInfo()==null)?0:mWifiManager.getConnectionInfo().getIpAddress();
	}
	
	/**
	 * 在得到WIFI的id
	 * @return
	 */
	public int getNetWordId(){
		return (mWifiManager.getConnectionInfo()==null)?0:mWifiManager.getConnectionInfo().getNetworkId();
	}
	
	/**
	 * 断开当前的连接
	 * @return
	 */
	public boolean breakCurrentConnect(){
		return mWifiManager.disconnect();
	}
	
	/**
	 * 方法描述：获得当前连接上的WiFi的Info信息
	 * 
	 * @param
	 * @return WifiInfo 当前连接上的WiFi信息
	 */
	public WifiInfo getCurrentWifiInfo(){
		return mWifiManager.getConnectionInfo();
	}
	
	/**
	 * Strips one pair of surrounding quotes, e.g. "home" becomes home, and maps a null or empty
	 * SSID to an empty string.
	 */
	public String getCurrentWifiInfoSSID(){
		
		String ssid = getCurrentWifiInfo().getSSID();
		System.out.println("Current ssid:"+ssid);
		if( ssid != null && ssid.length() > 0 ){
			if( ssid.charAt(0) == '"' && ssid.charAt(ssid.length()-1) == '"' ){
				ssid = ssid.substring(1, ssid.length()-1);
			}
		}else{
			ssid = "";
		}
		return ssid;
	}
	
	/**
	 * 方法描述：添加一个新的WiFi网络，并连接
	 * 
	 * @param wifiConfiguration 要添加的WiFi的配置信息
	 * @return
	 */
	public void addNetWork(WifiConfiguration wifiConfiguration){
		
		int wcgId = mWifiManager.addNetwork(wifiConfiguration);
		mWifiManager.enableNetwork(wcgId, true);
	}
	
	/**
	 * 方法描述：删除一个已存储的WiFi网络
	 * 
	 * @param wifiId Wifi的id
	 * @return 是否删除成功
	 */
	public boolean deleteNetWork(int wifiId){
		if (mWifiManager == null) return false;
		
		return mWifiManager.removeNetwork(wifiId);
	}
	
	/**
	 * 法描述：断开指定ID的网络
	 * 
	 * @param netId 要断开的网络ID
	 * @return
	 */
	public void disConnectionWifi(int netId){
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	/**
	 * 描述：查看wi-fi是否启用
	 * 
	 * @return
	 */
	public boolean isWiFiENABLE() {
		 
		return mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	/**
	 * 根据已有的WifiConfiguration的加密方式和指定的password 创建一个WifiConfiguration
	 * 
	 * @param Password WiFi密码
	 * @param info 已有的WiFi配置信息
	 * @return 返回创建好的WiFi配置信息
	 */
	public WifiConfiguration createWifiInfoExist(String Password, WifiConfiguration info) {

		WifiConfiguration config = null;
		// Only the first set key-management bit decides, because of the break; e.g. a config with
		// only index 1 set is rebuilt as WPA with the new password, and an empty bit set leaves
		// config null.
		for (int i = 0; i < info.allowedKeyManagement.size(); i++) {
			if (info.allowedKeyManagement.get(i)) {
				// 按KeyMgmt下标(NONE, WPA_PSK, WPA_EAP, IEEE8021X, WPA2_PSK)对应的加密类型，EAP及表外的方式返回null
				WifiCipherType[] types = { WifiCipherType.WIFICIPHER_NOPASS, WifiCipherType.WIFICIPHER_WPA,
						WifiCipherType.WIFICIPHER_INVALID, WifiCipherType.WIFICIPHER_WPA, WifiCipherType.WIFICIPHER_WPA };
				if (i < types.length) {
					config = createWifiInfo(info.SSID, Password, types[i]);
				}
				break;
			}
		}
		return config;
	}

	/**
	 * WifiConfiguration根据指定的ssid，password和WifiCipherType 创建一个
	 * 
	 * @param SSID WiFi的SSID
	 * @param Password WiFi密码
	 * @param Type WiFi加密类型
	 * @return 返回创建好的WiFi配置信息
	 */
	public WifiConfiguration createWifiInfo(String SSID, String Password, WifiCipherType Type) {
		// Returns a fresh config with all bit sets cleared and filled per Type; the WEP and WPA
		// branches also set hiddenSSID so the network can be joined when it does not broadcast its
		// name.
		WifiConfiguration config = new WifiConfiguration();

		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		if( SSID.startsWith("\"") && SSID.endsWith("\"") ){
			// 如果原来有
			config.SSID = SSID;
		}else{
			config.SSID = "\"" + SSID + "\"";
		}


		// A null password forces an open network whatever Type says; WIFICIPHER_INVALID falls to
		// the final branch and returns null.
		if (Password == null	|| Type == WifiCipherType.WIFICIPHER_NOPASS) {
			// 没有密码
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (Type == WifiCipherType.WIFICIPHER_WEP) {
			// WEP keys and the pre-shared key are wrapped in quotes, which marks them as ASCII
			// passphrases rather than hex.
			config.wepKeys[0] = "\"" + Password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (Type == WifiCipherType.WIFICIPHER_WPA) {
			config.preSharedKey = "\"" + Password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);

			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedProtocols
					.set(WifiConfiguration.Protocol.WPA);
			config.status = WifiConfiguration.Status.ENABLED;
		} else {
			return null;
		}

		return config;
	}
	
	/**
	 * Reads the cached list, so a network saved after the last scan is not found; returns true
	 * only when enableNetwork accepts the first matching entry.
	 */
	public boolean setEnnable(String ssid){
		// 搜索该ssid是否已经在配置文件中
		List<WifiConfiguration> cfgs = getConfiguration();
		if (cfgs == null) return false;
		for (WifiConfiguration cfg : cfgs) {
			if( cfg.SSID.equals(ssid) || cfg.SSID.equals("\"" + ssid + "\"")){
				return mWifiManager.enableNetwork(cfg.networkId, true);
			}
		}
		return false;
	}

	/**
	 * 描述：得到本地IP地址
	 * @return
	 */
	public String getLocalIpAddress()
    {
        try 
        {
            // Returns the first non-loopback address of any interface in enumeration order, which
            // may be IPv6 or belong to a non-Wi-Fi interface; null if none is found or on
            // SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) 
                    {
                        System.out.println("得到连接IP为： "+inetAddress.getHostAddress());
                        return inetAddress.getHostAddress(); 
                    }
                }
            }
        } 
        catch (SocketException ex)
        {

            ex.printStackTrace();
        }
        return null;

    }	
	
	/**
	 * 方法描述：判断Wifi是否可用，且已经连接(方法2)
	 * 
	 * @param context
	 *            上下文
	 * @return int Wifi连接状态代码
	 */
	public int getWifiConnectState(Context context) {

		// Queries a fresh ConnectivityManager from the passed context instead of the cached one;
		// OBTAINING_IPADDR counts as connecting, and every state other than CONNECTING or
		// CONNECTED, including DISCONNECTED, maps to WIFI_CONNECT_FAILED.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if ( wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.OBTAINING_IPADDR
				|| wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTING) {
			return WIFI_CONNECTING;
		}
		if ( wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED){
			return WIFI_CONNECTED;
		}
		return WIFI_CONNECT_FAILED;

	}

	/**
	 * Static form of the stripping in getCurrentWifiInfoSSID, except that null or empty input is
	 * returned unchanged.
	 */
	public static String removeDoubleQuotationMark(String ssid) {
		
		String temp = ssid;
		if (ssid != null && ssid.length() > 0) {
			if (ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
				temp = ssid.substring(1, ssid.length() - 1);
			}
		}
		return temp;
	}
}
