/*
 * Provisions a device's Wi-Fi on a background thread in fixed steps: scan for an access point
 * whose SSID starts with the device prefix, join that open network, wait until it is usable, take
 * the device MAC from the BSSID, then hand over the home network name and password over TCP or
 * UDP. Each step retries with sleeps and, when its limit is reached, posts an error code to the
 * Handler and ends the run. The socket clients report the device's answer through operate(), which
 * sets the volatile state that the send loops poll once a second. stop() interrupts the thread and
 * closes the clients, and a success posts the collected DeviceInfo.
 */
package com.pribero.wificonfigua;

import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Message;

import com.pribero.wificonfigua.ap.tcp.TcpSocket;
import com.pribero.wificonfigua.ap.udp.ClientWiFiConfigCmd;
import com.pribero.wificonfigua.ap.udp.UDPClient;
import com.pribero.wificonfigua.ap.udp.WifiInformation;
import com.pribero.wificonfigua.other.CGlobalDatas;
import com.pribero.wificonfigua.other.DeviceInfo;
import com.pribero.wificonfigua.util.WifiHandler;

import java.io.IOException;
import java.net.SocketException;

/**
 * @description 用于自动发送配置消息
 * 
 */
public class ConfigRunnable implements Runnable,UDPClient.MyUDPServerListerner {

    /**
     * Set by stop() and cleared by start(); run() checks it on entry and uses it to tell a
     * requested stop from an unexpected interrupt.
     */
    private boolean isStop = false;

    /**
     * Written by operate() from the socket client's thread and read by the send loops on the
     * worker thread, hence volatile; reset to the no-respond value once a success is seen so it is
     * not reused.
     */
    private volatile int CONFIG_STATE;//WiFi连接状态
    private Handler handler;
    private String wifi = "";
    private String wifiPwd = "";
    /**
     * Static, so setUdpHost and setUdpPort change the target for every instance, not only this
     * one.
     */
    public static String udpHost = "192.168.1.100";
    public static int udpPort = 50000;
    private UDPClient udpClient;
    
    private TcpSocket tcpClient;
    /**
     * Any value other than TCP_CLIENT makes step five use udpCommunication.
     */
    private Config.TYPE_CONFIG socketClient  = Config.TYPE_CONFIG.UDP_CLIENT;
    
    private Thread thread;
    private WifiHandler wifiHandler;
    /**
     * Created anew at the start of each run; it holds the BSSID-derived mac and, over TCP, the MAC
     * text the device returned, and it is the object of the success message.
     */
    private DeviceInfo macs;
    /**
     * @param wifiHandler WiFi设备
     * @param handler 接收消息的句柄
     * @param wifi WiFi名称
     * @param wifiPwd wifi密码
     * @param socketClient 通讯类型
     */
    public ConfigRunnable(WifiHandler wifiHandler,Handler handler,String wifi,String wifiPwd, Config.TYPE_CONFIG socketClient) {
	this.wifiHandler = wifiHandler;
	this.handler = handler;
	this.wifi = wifi;
	this.wifiPwd = wifiPwd;
	this.socketClient = socketClient;
    }
    
    public void setSocketClient(Config.TYPE_CONFIG socketClient){
	this.socketClient = socketClient;
    }
    
    public void setUdpHost(String udpHost){
	this.udpHost = udpHost;
    }
    public void setUdpPort(int udpPort){
	this.udpPort = udpPort;
    }
    
    /**
     * Delays are in milliseconds and limits are counts; e.g. the availability check can take up to
     * 20 × 2000 ms = 40 s.
     */
    final int SLEEP_RE_WAIT_TIME = 3000;
    final int FOUND_RE_TIMES = 3;//发现设备重复3次
    final int CONNECT_RE_TIMES = 3;
    final int SLEEP_CHECK_CONNECTED = 2000;
    final int CHECK_TIMES = 20;
    final int READ_MAC_TIMES = 20;
    final int SLEEP_RE_READ_MAC = 1000;
    final int SEND_INFO_TO_DEVICE_TIMES = 20;
    final int SLEEP_RE_SEND_INFO = 1000;
    @Override
    public void run() {
	macs = new DeviceInfo();
        if(isStop){
            return;
        }
        try {
            // One initial scan plus up to FOUND_RE_TIMES retries gives at most 4 scans, 3 s apart,
            // before ERROR_NO_DEVICE is posted.
            int step1_times = 0;
            //发现设备
            boolean foundDevice = this.foundDevice();
            while(!foundDevice){
        	if(step1_times>=FOUND_RE_TIMES){
        	    handlerSend(CGlobalDatas.ERROR_NO_DEVICE);
        	    return;
        	}
        	Thread.sleep(SLEEP_RE_WAIT_TIME);
        	foundDevice = this.foundDevice();
        	step1_times++;
            }
            
            int step2_times = 0;
            //连接到设备Wifi。
            boolean changeDeviceConnect = this.changeWIFIConnectToDeviceWIFI();
            while(!changeDeviceConnect){
        	if(step2_times>=CONNECT_RE_TIMES){
        	    handlerSend(CGlobalDatas.ERROR_CONNECT_TO_DEVICE);
        	    return;
        	}
        	Thread.sleep(SLEEP_RE_WAIT_TIME);
        	changeDeviceConnect = this.changeWIFIConnectToDeviceWIFI();
        	
        	step2_times++;
            }
            
            //检查连接是否可用。
            int step3_times = 0;
            // The sleep comes before every check, so even a network that is already usable waits 2
            // s; after 20 failed checks the run ends with a timeout error.
            do {
        	if(step3_times >= CHECK_TIMES){
        	    handlerSend(CGlobalDatas.ERROR_CONNECT_DEVICE_TIMEOUT);
        	    return;
        	}
        	Thread.sleep(SLEEP_CHECK_CONNECTED);
        	step3_times++;
            } while (!wifiHandler.isAvailableNetWork());
            
            //读取连接到的设备的BSSID，拆分得到mac地址
            int step4_times = 0;
            // A null BSSID or any other exception leaves mac null and the read is retried; only a
            // 12-character result is accepted, e.g. 0:1a:2b:3c:4d:5e becomes 001a2b3c4d5e.
            while(step4_times<READ_MAC_TIMES){
        	try {
                    macs.mac = this.getMACAddress(wifiHandler.getCurrentWifiInfo().getBSSID());
                } catch (Exception e) {
                    System.err.println(e);
                    macs.mac = null;
                }
                if(macs.mac != null && macs.mac.length()==12){
                    break;
                }
                Thread.sleep(SLEEP_RE_READ_MAC);
                step4_times++;
            }
            // Reached only when all 20 reads failed, because a good read breaks out with the
            // counter still below the limit.
            if(step4_times>=READ_MAC_TIMES){
        	handlerSend(CGlobalDatas.ERROR_READ_DEVICE_MAC);
        	return;
            }
           
            int step5_times = 0;
            if(socketClient == Config.TYPE_CONFIG.TCP_CLIENT){
        	step5_times = tcpCommunication(step5_times);
	    }else{
		step5_times = udpCommunication(step5_times);
	    }
	    // -100 means the send step gave up and has already posted ERROR_READ_DEVICE_STATU, so
	    // nothing more is sent.
	    if(step5_times == -100){
		return;
	    }
          
            // Closes the clients and sets isStop before the success message is posted.
            stop();
            
            handlerSend(CGlobalDatas.SUCCESS_CONFIG); 
        } catch (InterruptedException e) {
            // Only an interrupt that stop() did not request is reported to the handler.
            if(!isStop){
        	handlerSend(CGlobalDatas.ERROR_CONFIGTHREAD_BREAK);
            }
            System.err.println(e);
            return;
        } catch(SocketException e){
            handlerSend(CGlobalDatas.ERROR_UDPSERVICE_START);
            System.err.println(e);
            return;
        }finally{
            // Runs on every exit path, so a UDP socket left by a failed or interrupted run is
            // closed; stop() may already have cleared it.
            if(udpClient !=null){
        	udpClient.stopReciveThread();
        	udpClient.closeSocket();
            }
        }
    }
    
    /**
     * 连接设备WIFI,连接成功后，Wifi连接状态回调函数会触发
     * 
     * @return true 连接设备wifi成功/ false 失败
     */
    private boolean changeWIFIConnectToDeviceWIFI() {
        String dWifi = wifiHandler.getCurrentWifiInfo().getSSID();
        // The current SSID is compared both bare and wrapped in double quotes; with Wi-Fi disabled
        // the attempt fails without trying to connect.
        if (wifiHandler.isWiFiENABLE()) {
            // 发现设备了，正进行连接
            if (dWifi.equals(CGlobalDatas.deviceWifi)
        	    || dWifi.equals("\"" + CGlobalDatas.deviceWifi + "\"")) {
                return true;
            } else {
                // Builds an open configuration with no password for the device SSID and returns
                // whatever the connection attempt reports.
                WifiConfiguration configuration = wifiHandler.createWifiInfo(
                        CGlobalDatas.deviceWifi, null, WifiHandler.WifiCipherType.WIFICIPHER_NOPASS);

                return wifiHandler.connetionConfiguration(configuration);
            }
        }
        return false;
    }

    /**
     * 查找设备，列出所有的WIFI并搜索新匹配设备前缀的WIFI，搜索到，连接该设备的WIFI
     * 
     * @return TRUE:搜索到预置的接入设备前缀  FALSE:未发现预置设备前缀
     */
    private boolean foundDevice() {
        wifiHandler.startScan();// 开始扫描
        if (wifiHandler.getWifiList() != null) {
            for (int i = 0; i < wifiHandler.getWifiList().size(); i++) {
        	String wssid = wifiHandler.getWifiList().get(i).SSID;
        	// An SSID shorter than the prefix is skipped; otherwise it matches if it starts with
        	// the prefix either as is or after dropping its first character, e.g. a leading quote.
        	if (wssid != null) {
        	    //也匹配去掉首字符后的SSID。
        	    if (wssid.length()>=CGlobalDatas.deviceWifi.length() &&(
        		    wssid.startsWith(CGlobalDatas.deviceWifi)
        			    ||
        		    wssid.substring(1).startsWith(CGlobalDatas.deviceWifi))) {
        		// Overwrites the shared static prefix with the full SSID found, so step two and
        		// the send loops compare against this exact name, and later scans match only names
        		// that start with it.
        		CGlobalDatas.deviceWifi = wssid;
                        System.out.println("发现设备ssid: "+ wifiHandler.getWifiList().get(i).SSID);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    
    private int udpCommunication(int time) throws InterruptedException, SocketException{
        // A SocketException here goes up to run, which reports ERROR_UDPSERVICE_START.
        udpClient = new UDPClient(udpHost, udpPort);
        udpClient.startReciveThread();
        udpClient.setMyUDPServerListerner(this);
        int step5_times = time;
        // Each pass resends the same command, waits 1 s and checks the outcome; the counter starts
        // at 0 and gives up when it reaches 20, so there are up to 21 sends.
        while (true) {
 	   try {
 	       byte[] cmd = new ClientWiFiConfigCmd().getSendCmd(new WifiInformation(
 		       wifi, wifiPwd));
 	       udpClient.send(cmd);
 	       System.out.println("UDP SEND---WIFI:"+wifi);
 	   } catch (IOException e) {
 	       System.err.println(e);
 	   }
 	   Thread.sleep(1000);
 	   if (CONFIG_STATE == CGlobalDatas.CONFIG_STATE_SUCC) {// 发现配置成功消息
 	       CONFIG_STATE = CGlobalDatas.CONFIG_STATE_DEVICE_NO_RESPOND;
 	       return step5_times;
 	   }
 	   try {
 	       // Leaving the device network or losing the connection is taken as the device having
 	       // accepted the settings, so both return as success; a failed SSID read is only logged
 	       // and the loop goes on.
 	       String ssid = wifiHandler.getCurrentWifiInfo().getSSID();
 	       // 发现设备WIFI已经断开，那么配置可能已经成功.
 	       if (!ssid.equals(CGlobalDatas.deviceWifi)
 		       && !ssid.equals("\"" + CGlobalDatas.deviceWifi + "\"")) {
 		   return step5_times;
 	       }
 	       if (!wifiHandler.isAvailableNetWork()) {// 已经无网络了，配置成功。
 		   return step5_times;
 	       }
 	   } catch (Exception e) {
 	       System.err.println(e);
 	   }
 	   // Closes and clears the UDP client here, so the finally block in run has nothing left to
 	   // close.
 	   if (step5_times == SEND_INFO_TO_DEVICE_TIMES) {
 	       udpClient.stopReciveThread();
 	       udpClient.closeSocket();
 	       udpClient = null;
 	       handlerSend(CGlobalDatas.ERROR_READ_DEVICE_STATU);
 	       step5_times =-100;//超过尝试最大限定次数，配置失败。
 		   return step5_times;
 	   }
 	   step5_times++;
        }
    }
    /**
     * Creates the TCP client once and sends a single command, e.g. wificonfig/Home/secret followed
     * by a newline. Unlike UDP it is not resent, and the loop only polls the state that TcpSocket
     * reports through operate().
     */
    private int tcpCommunication(int time) throws InterruptedException {
	if(tcpClient==null){
	    tcpClient = new TcpSocket();
	    tcpClient.setListerner(this);
	}
	int step5_times = time;
	tcpClient.sendMessage(("wificonfig"+"/"+wifi+"/"+wifiPwd+"\n").getBytes());
	 while (true) {
	       Thread.sleep(1000);
	       if (CONFIG_STATE == CGlobalDatas.CONFIG_STATE_SUCC) {// 发现配置成功消息
		   CONFIG_STATE = CGlobalDatas.CONFIG_STATE_DEVICE_NO_RESPOND;
		   // The MAC text the device sent after CONFIG: is kept beside the BSSID-derived one for
		   // the success message.
		   this.macs.readedMac = tcpClient.getMacReaded();
		   return step5_times;
	       }
	       try {
		   String ssid = wifiHandler.getCurrentWifiInfo().getSSID();
		   // 发现设备WIFI已经断开，那么配置可能已经成功.
		   if (!ssid.equals(CGlobalDatas.deviceWifi)
			   && !ssid.equals("\"" + CGlobalDatas.deviceWifi + "\"")) {
		       return step5_times;
		   }
		   if (!wifiHandler.isAvailableNetWork()) {// 已经无网络了，配置成功。
		       return step5_times;
		   }
	       } catch (Exception e) {
		   System.err.println(e);
	       }
	       // Same 21-pass limit as UDP; release and clearing the field make the next run build a
	       // new client.
	       if (step5_times == SEND_INFO_TO_DEVICE_TIMES) {
		   tcpClient.release();
		   tcpClient = null;
		   handlerSend(CGlobalDatas.ERROR_READ_DEVICE_STATU);
		   step5_times =-100;//超过尝试最大限定次数，配置失败。
		   return step5_times;
	       }
	       step5_times++;
	   }
    }

    
    
    /**
     * Clears the stop flag and runs this object on a new thread, keeping the reference so stop()
     * can interrupt it.
     */
    public void start(){
        isStop =false;
        thread = new Thread(this);
        thread.start();
    }
    public void restart(){
	stop();
	start();
    }
    /**
     * Sets the flag first, then closes each client and interrupts the worker; each part has its
     * own try, so a failure in one does not skip the others, and the cleared fields make repeated
     * calls do nothing more.
     */
    public void stop() {
        isStop = true;
        try{
            if(udpClient!=null){
        	udpClient.stopReciveThread();
        	udpClient.closeSocket();
        	udpClient = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if(tcpClient!=null){
        	tcpClient.release();
        	tcpClient = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        try{
            if(thread!=null){
        	thread.interrupt();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * 发送消息
     * 
     * @param what 消息代码
     */
    private void handlerSend(int what) {
	// A success carries the DeviceInfo as the message object; any other code is used as an index
	// into ERRORS_CONFIG to pick its text, so error codes must be valid indexes. With no handler
	// nothing is sent.
	if(what == CGlobalDatas.SUCCESS_CONFIG && macs!=null){
	    if (handler != null) {
		Message message = handler.obtainMessage(what, macs);
		message.sendToTarget();
	    }
	}else{
	    if (handler != null) {
		Message message = handler.obtainMessage(what, CGlobalDatas.ERRORS_CONFIG[what]);
		message.sendToTarget();
	    }
	}
    }

    /**
     * TcpSocket calls this from its receive thread; it only stores the state for the polling
     * loops.
     */
    @Override
    public void operate(int CONFIG_STATE) {
	this.CONFIG_STATE = CONFIG_STATE;
    }

    /**
     * 拆分mac地址
     * 
     * @param mac
     *            mac地址字符串 形如 xx:xx:xx:xx:xx:xx
     * @return 无分割格式的mac地址字符串
     */
    public String getMACAddress(String mac) {
        // A null argument throws here, and run treats that as a failed read.
        String[] temp = mac.split(":");
        String st = "";
        for (int i = 0; i < temp.length; i++) {
            st += format2numberString(temp[i]);
        }
        // Fewer than six groups gets 00 appended once, e.g. a:b:c:d:e gives 0a0b0c0d0e00. A group
        // longer than two characters becomes null and is appended as the text null, so for a
        // six-group address the length check in run fails.
        if(temp.length<6){
            System.out.println("读取到mac的最后两位数为空，用“00”补齐！");
            st +="00";
        }
        System.out.println("Mac 地址为： " + st);
        return st;
    }

    private String format2numberString(String digits) {
        // Group lengths 0 and 1 are zero-padded to two characters, 2 is kept, and anything longer
        // gives null.
        switch (digits.length()) {
          case 0 :
            digits = "00";
            break;
          case 1 :
            digits = "0" + digits;
            break;
          case 2 :
            break;
          default :
            digits = null;
            break;
        }
        return digits;
    }
}
