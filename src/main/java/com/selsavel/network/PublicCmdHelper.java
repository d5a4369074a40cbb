/*
 * Keeps one TCP session to a command server, held as a singleton. `initConnected` opens the
 * socket, starts a read thread that hands the input stream to the shared `ClientCMDHelper`, and
 * starts two `WriteThread` queues: one for ordinary commands and one for the commands
 * `isOpimizeCMD` lists. Every decoded server command passes through the listener set in
 * `initClientCMDHelper`. That listener answers heartbeats and restarts a watchdog timer, resends a
 * listed command when the server reports busy, stores user info and can start a periodic task that
 * resends unanswered 08 commands. `sendCmd` reconnects on demand when no socket is held, and it
 * throttles 08 commands. The `readThreadFlag` field is shared by all threads; it stops error
 * reports after a deliberate `releaseThread`.
 */
package com.selsavel.network;

import android.util.Log;

import com.valrirex.protocol.app.ClientCMDHelper;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD00_ConnectRequet;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.cmd.client.CMD0A_Register;
import com.valrirex.protocol.app.cmd.client.CMD0C_AddMasterDevice;
import com.valrirex.protocol.app.cmd.client.CMD0E_AddSlaveDevice;
import com.valrirex.protocol.app.cmd.client.CMD10_DelDevice;
import com.valrirex.protocol.app.cmd.client.CMD58_ChangePwd;
import com.valrirex.protocol.app.cmd.client.CMD60_ForgetPwd;
import com.valrirex.protocol.app.cmd.client.CMD62_ForgetPassWithVerifySetup1;
import com.valrirex.protocol.app.cmd.client.CMD64_ForgetPassWithVerifySetup2;
import com.valrirex.protocol.app.cmd.client.CMD66_CheckUsername;
import com.valrirex.protocol.app.cmd.client.CMD68_RegisterWithVerifySetup1;
import com.valrirex.protocol.app.cmd.client.CMD6A_RegisterWithVerifySetup2;
import com.valrirex.protocol.app.cmd.client.CMDFC_IdleSucc;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD15_ServerModifyUserResult;
import com.valrirex.protocol.app.cmd.server.CMDFB_ServerIdle;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PublicCmdHelper{

	/**
	 * Monitor used only by `getInstance` to create the single instance.
	 */
	public static Object lock = new Object();
	
	private static PublicCmdHelper instance;
	
	private Thread readThread;
	private WriteThread writeThread;
	private WriteThread busyWriteThread;

	/**
	 * Set to null by `closeSocket`, which is what makes `isConnected` return false.
	 */
	private Socket socket;
	/**
	 * Prototype devices: `parseDevice` creates a fresh object of each element's class and matches
	 * it on `getType`.
	 */
	private List<CommonDevice> cls;

	/**
	 * Static values set by `init` and read by `sendCmd` when it reconnects.
	 */
	public static String  host;
	public static int port;
	
	
	private ClientCMDHelper helper;
	
	private CMDReceiveListener cmdlistener;
	
	/**
	 * Heartbeat watchdog; `startTimer` restarts it on the login response and on every heartbeat.
	 */
	private Timer timer;
	/**
	 * Period in ms of the online-check task.
	 */
	private final int TRAVELTIME=5000;
	/**
	 * When true, the login response starts the online-check task.
	 */
	private boolean is2judgeDeviceOnline=false;
	/**
	 * 超过此时间未收到心跳包，认为是断线情况，此时调用CmdListener返回错误信息。
	 */
	private int TIMEOUT=90*1000;

	/**
	 * Filled from the 03 and 15 responses; cleared by `releaseThread`.
	 */
	public UserInfo userInfo;
	private final String TAG = "PublicCmdHelper";
	
	private Timer timer9;
	
	/**
	 * Non-null while the 08 throttle window is open.
	 */
	private Timer timerSend08; 
	/**
	 * Length of the 08 throttle window in ms, passed as the `Timer.schedule` delay.
	 */
	public int SEND_CMD8_SLEEP_TIME=60;
	
	/**
	 * Set false by `releaseThread`. The first thread or call that then finds it false sets it back
	 * to true and skips its error report or reconnect.
	 */
	private boolean readThreadFlag=true;

	/**
	 * Newest 08 command held while the throttle window is open; a later one replaces an earlier
	 * one.
	 */
	private CMD08_ControlDevice cmd08Temp;


	/**
	 * `receiveCMD` gets each server command after internal handling, except a busy command that
	 * was resent. `errorMessage` is called from the watchdog, the read thread, the write thread
	 * and a failed reconnect.
	 */
	public interface CMDReceiveListener {
		void receiveCMD(ServerCommand cmd);
		/**参数对应code<br>
		 * -3 socket断开连接或超时；-2 重新连接时抛出异常
		 * */
		void errorMessage(int code);
	}

	/**
	 * One-shot window. When it expires, it sends the held 08 command, if any, and clears itself,
	 * so the next 08 goes out at once. Example: A is sent at 0 ms, B arrives at 20 ms and C at 40
	 * ms; at 60 ms only C is sent, and B never is.
	 */
	public void start08Timer(){
		cancel08Timer();
		timerSend08 = new Timer();
		timerSend08.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(cmd08Temp!=null){
					writeThread.sendCMD(cmd08Temp);
					cmd08Temp = null;
				}
				cancel08Timer();
			}
		}, SEND_CMD8_SLEEP_TIME);
	}
	
	public void cancel08Timer(){
		if(timerSend08!=null){
			timerSend08.cancel();
			timerSend08 = null;
		}
	}
	
	/**
	 * Record for one device: last 08 send time, last 09 receive time (-1 means never), the 08 to
	 * resend, and whether to check it at all.
	 */
	public class InfoOfJudgeDOnline{
		private String deviceId = null;
		private long send8Time = -1;
		private long rec9Time = -1;
		private CMD08_ControlDevice cmd8 = null;
		private boolean needCheck = true;
		
		public InfoOfJudgeDOnline() {}
		
		public InfoOfJudgeDOnline(String id) {
			deviceId = id;
		}
		
		
		public String getDeviceId() {
			return deviceId;
		}
		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}
		public long getSend8Time() {
			return send8Time;
		}
		public void setSend8Time(long send8Time) {
			this.send8Time = send8Time;
		}
		public long getRec9Time() {
			return rec9Time;
		}
		public void setRec9Time(long rec9Time) {
			this.rec9Time = rec9Time;
		}
		public CMD08_ControlDevice getCmd8() {
			return cmd8;
		}
		public void setCmd8(CMD08_ControlDevice cmd8) {
			this.cmd8 = cmd8;
		}
		
		public boolean isNeedCheck() {
			return needCheck;
		}
		
		public void setNeedCheck(boolean needCheck) {
			this.needCheck = needCheck;
		}
		
		/**
		 * `needCheck` follows the device's reported online flag, so the check task skips devices
		 * reported offline.
		 */
		public void setRec9TimeAndCheckable(long rec9Time, boolean onLine) {
			log("setRec9Time:"+rec9Time+"And Checkable:"+(onLine?"true":"false"));
			this.rec9Time = rec9Time;
			this.needCheck = onLine;
		}
		
		public void setSend8TimeAndCmd8(long send8Time, CMD08_ControlDevice cmd8) throws IOException {
			log("setSend8Time:"+send8Time +"AndCmd8 id:"+cmd8.getDevice().getId());
			// The send time moves only when a 09 came after the last send, or when nothing was
			// sent yet. While a reply is still awaited, the retry window counts from the first
			// unanswered send; `cmd8` is still replaced by the newest command.
			if(this.rec9Time > this.send8Time || this.send8Time == -1){
				this.send8Time = send8Time;
			}
			this.cmd8 = cmd8;
		}
	}
	
	/**
	 * Runs every `TRAVELTIME` ms. It resends the stored 08 for any device whose last send has no
	 * later 09, for as long as `isTimeout` allows.
	 */
	public class TimerTask2JudgeDeviceOnline extends TimerTask{

		private List<InfoOfJudgeDOnline> list = new ArrayList<InfoOfJudgeDOnline>();
		
		/**
		 * Together these give a retry span of 5000 ms × 5 = 25 s after the first unanswered send.
		 */
		private int longTime = 5*1000;
		private int times = 5;
		
		/**
		 * If the id is not in the list, a new record is returned but not added, so a 09 for such a
		 * device is recorded on an object nobody keeps.
		 */
		public synchronized InfoOfJudgeDOnline getItemInfo(String dId){
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getDeviceId().equals(dId)){
					return list.get(i);
				}
			}
			return new InfoOfJudgeDOnline(dId);
		}
		
		/**
		 * Replaces any entry with the same id, so each device appears once.
		 */
		public synchronized boolean addItem(InfoOfJudgeDOnline newInfo){
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getDeviceId().equals(newInfo.getDeviceId())){
					list.remove(i);
				}
			}
			return list.add(newInfo);
		}
		
		public synchronized boolean removeOnList(InfoOfJudgeDOnline info){
			return list.remove(info);
		}
		
		/**
		 * Removes the first entry with a matching id only.
		 */
		public synchronized boolean removeOnList(String deviceId){
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getDeviceId().equals(deviceId)){
					return list.remove(list.get(i));
				}
			}
			return false;
		}
		
		public synchronized void clearOnList(){
			list.clear();
		}

		/**
		 * Each entry is handled in its own try, so an exception on one device does not stop the
		 * checks for the rest.
		 */
		@Override
		public synchronized void run() {
			for (int i = 0; i < list.size(); i++) {
				try {
					InfoOfJudgeDOnline info = list.get(i);
					if(!info.isNeedCheck()){
						continue;
					}
					if(info.getSend8Time() > info.getRec9Time()){
						if(isTimeout(info.getSend8Time())){
							// The resend goes through `sendCmd`, including the 08 throttle and the
							// write thread. That thread re-records the entry, but its send time
							// stays, because no 09 came in between.
							sendCmd(info.getCmd8());
							log("send cmd8 to judge online!");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
		}
		
		/**
		 * Returns true while the span has not expired. Example: a send 12 s ago gives t =
		 * 12000/5000 = 2 < 5, so it resends; at 25 s t = 5 and it stops. A time of -1 gives false.
		 */
		private boolean isTimeout(long time){
			boolean result = false;
			if(time != -1){
				int t = (int) ((System.currentTimeMillis() - time)/longTime);
				log("repeat time:"+t);
				if(t < times){
					result = true;
				}
			}
			
			return result;
		}
	}
	
	/**
	 * Nulls the task so that 09 handling and the write thread stop recording device entries.
	 */
	private void cancelT2judgeDeviceOnline(){
		if(tt2judgeDeviceOnline != null){
			tt2judgeDeviceOnline.cancel();
			tt2judgeDeviceOnline = null;
		}
		if(t2judgeDeviceOnline != null){
			t2judgeDeviceOnline.cancel();
			t2judgeDeviceOnline = null;
		}
	}
	
	private Timer t2judgeDeviceOnline;
	private TimerTask2JudgeDeviceOnline tt2judgeDeviceOnline;
	
	/**open this switch to auto judge device's status<p/>(by <u>repeat send command08 and check command09</u>) */
	public void openTimer2judgeDeviceOnline(){
		// Only sets the switch; the task starts at the next login response.
		is2judgeDeviceOnline = true;
	}
	
	/**close this switch will not judge device's status<p/>it`s the defalut method*/
	public void closeTimer2judgeDeviceOnline(){
		cancelT2judgeDeviceOnline();
		is2judgeDeviceOnline = false;
	}
	
	/**
	 * Creates a new task with an empty list; the first run is immediate, then one run every
	 * `TRAVELTIME` ms.
	 */
	private void startT2judgeDeviceOnline(){
		cancelT2judgeDeviceOnline();
		t2judgeDeviceOnline = new Timer();
		tt2judgeDeviceOnline = new TimerTask2JudgeDeviceOnline();
		t2judgeDeviceOnline.schedule(tt2judgeDeviceOnline, 0, TRAVELTIME);
	}
	
	public void setMaxTimeReceiveCMDFB(int time){
		// Minimum of 70 s: 30000 becomes 70000, 120000 stays. The value applies from the next
		// `startTimer`.
		if(time < 70*1000){
			TIMEOUT = 70*1000;
		} else {
			TIMEOUT = time;
		}
	}

	public static PublicCmdHelper getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new PublicCmdHelper();
			}
			return instance;
		}
	}
	
	public static void send(ClientCommand cmd){
		getInstance().sendCmd(cmd);
	}
	
	/**请不要使用这个函数，位于init中*/
	public void devicesRegister(List<CommonDevice> dClassList) {
		// Keeps the list reference itself; `parseDevice` reads it later.
		this.cls = dClassList;
	}

	/** 初始化 */
	public void init(String address, int port, boolean wait3sToNotifyDeviceStatus,
			boolean is2judgeDeviceOnline, List<CommonDevice> modelInstances,
			CMDReceiveListener receiveListener) {
		// Only stores settings; no connection is made until `initConnected` or the first
		// `sendCmd`.
		PublicCmdHelper.host = address;
		PublicCmdHelper.port = port;
		getInstance().isWait3sToFreshView = wait3sToNotifyDeviceStatus;
		getInstance().is2judgeDeviceOnline = is2judgeDeviceOnline;
		getInstance().setCmdlistener(receiveListener);

		devicesRegister(modelInstances);
	}
	
	/**开始连接到后台*/
	public synchronized void initConnected(String host , int port) throws UnknownHostException,
			IOException {
		// Set back to true so failures on the new connection are reported.
		readThreadFlag = true;
		socket = new Socket();
		socket.setSoTimeout(10*1000);

		log("Address: " + host + " " + port);
		socket.connect(new InetSocketAddress(host, port));
		// A read timeout of 0 blocks reads with no limit; lost connections are found by the
		// heartbeat watchdog instead.
		socket.setSoTimeout(0);

		// The listener must be set before the read thread begins parsing.
		initClientCMDHelper();

		try {
			startReadThread(helper, socket.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			writeThread = new WriteThread(helper,socket.getOutputStream());
			writeThread.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A second writer on the same output stream, for the listed commands; this also resets the
		// busy-retry state.
		initWriteThread(helper,socket.getOutputStream());
		
		isWait3sToFreshView = false;
		
		// The connect request goes straight to the write queue and skips `sendCmd` routing.
		writeThread.sendCMD(new CMD00_ConnectRequet());
	}

	private void initClientCMDHelper() {
		helper = ClientCMDHelper.getInstance();
		helper.setCommandListener(new ClientCMDHelper.CommandListener() {
			@Override
			public void onReceiveCommand(ServerCommand cmd) {
				switch(cmd.CMDByte){
					case CMDFB_ServerIdle.Command:
						// Receive heartbeat.
						sendCmd(new CMDFC_IdleSucc());
						startTimer();
						break;
					case CMDFF_ServerException.Command:
						isWait3sToFreshView=false;
						// Code 40 is handled as busy. If it names the pending listed command, that
						// command is resent while `busy_time` is 0 to 3, and the listener is
						// skipped. At 4 the state is cleared and the listener is told. A null
						// `busy_cmd` throws, the exception is caught, and the listener is told.
						if(((CMDFF_ServerException)cmd).getCode()==40)
						{
							try {
								if(isOpimizeCMD(((CMDFF_ServerException)cmd).getCMDCode())){
									// This break leaves the switch only, so the listener still
									// gets the command.
									if(!(getBusy_cmd().CMDByte == ((CMDFF_ServerException)cmd).getCMDCode())){
										break;
									} else{
										if(getBusy_time() < 4){
											sendCmd(getBusy_cmd());
											busyTimeIncrease();
											return;
										} else {
											setCmdAndTime(null, 0);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					case CMD03_ServerLoginRespond.Command:
						// Receive Login.
						CMD03_ServerLoginRespond cmd03 = (CMD03_ServerLoginRespond) cmd;
						userInfo = cmd03.getInfo();
						if(is2judgeDeviceOnline){
							startT2judgeDeviceOnline();
						}
						startTimer();
						break;
					case CMD09_ServerControlResult.Command:
						//维护一份最后一次设备状态信息
						CMD09_ServerControlResult cmd09 = (CMD09_ServerControlResult) cmd;
						// Only when the check task exists; the device's online flag decides
						// whether it is checked further.
						if(tt2judgeDeviceOnline!=null){
							tt2judgeDeviceOnline.getItemInfo(cmd09.getDevice().getId()).setRec9TimeAndCheckable(System.currentTimeMillis(),cmd09.getDevice().isOnline());
						}
						break;
						
					case CMD15_ServerModifyUserResult.Command:
						CMD15_ServerModifyUserResult cmd15 = (CMD15_ServerModifyUserResult) cmd;
						userInfo = cmd15.getInfo();
						break;
				default:
					break;
				}
				if (cmdlistener != null) {
					cmdlistener.receiveCMD(cmd);
				}
			}

			@Override
			public CommonDevice parseDevice(String sn, int type, String state) {
				System.out.println("设备类型：" + type);
				List<CommonDevice> dList = cls;
				try {
					if ((dList != null)) {
						for (int i = 0; i < cls.size(); i++) {
							CommonDevice cd = cls.get(i)
									.getClass().newInstance();
							if (type == cd.getType()) {
								return cd;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		});
	}

	
	public CMDReceiveListener getCmdlistener() {
		return cmdlistener;
	}

	public void setCmdlistener(CMDReceiveListener cmdlistener) {
		this.cmdlistener = cmdlistener;
	}

	/**
	 * One-shot timer: without a restart within TIMEOUT ms (90 s by default) it closes the socket
	 * and reports `ARG1_E1`.
	 */
	private void startTimer() {
		cancelTimer();
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				closeSocket();
				if (cmdlistener != null) {
					cmdlistener.errorMessage(MessageElementSet.ARG1_E1);
				}
			}
		};

		timer.schedule(task, TIMEOUT);
		log("Timer start!");
	}

	/**
	 * If `parseCMD` throws, a replaced thread just exits. The current thread closes the socket,
	 * then stays silent after a deliberate release or reports `ARG1_E1` otherwise.
	 */
	private void startReadThread(final ClientCMDHelper helper,
			final InputStream inputStream) {

		 readThread = new Thread(new Runnable() {
		 @Override
		 public void run() {
		 try {
		 helper.parseCMD(inputStream);

		 } catch (Exception e) {
		 e.printStackTrace();
		 if (readThread != Thread.currentThread()) { readThreadFlag = true; return; } // 已被releaseThread替换的读线程，不能关闭新的连接
		 closeSocket();

		 if (!readThreadFlag) {
		 readThreadFlag = true;
		 } else {
		
		 if (cmdlistener != null) {
		 cmdlistener.errorMessage(MessageElementSet.ARG1_E1);
		 }
		 }
		 }
		 }
		 });
		 readThread.start();
	}

	public boolean isConnected() {
		// `Socket.isConnected` stays true after the peer goes away, so this is false only after
		// `closeSocket` or before the first connect.
		return socket != null && socket.isConnected();
	}

	public void sendCmd(ClientCommand cmd) {
		boolean isconnect = isConnected();
		// With no socket and the flag false, the command is dropped and the flag reset. Otherwise
		// the session is rebuilt; if that fails, both writers stay null, so the command is not
		// sent and `ARG1_E2` is reported.
		if (!isconnect) {
			if(!readThreadFlag){
				readThreadFlag = true;
				return;
			}

			try {
				releaseThread();
				closeSocket();
				initConnected(host, port);
			} catch (Exception e) {
				closeSocket();
				if (cmdlistener != null) {
					cmdlistener.errorMessage(MessageElementSet.ARG1_E2);
				}
				e.printStackTrace();
			}
		}
		
		// Listed commands bypass the 08 throttle and go to the busy writer.
		if(isOpimizeCMD(cmd.CMDByte)){
			sendCmdBusy(cmd);
		} else {
			if (writeThread != null) {
					//拦截08包
					if(cmd.CMDByte==CMD08_ControlDevice.Command){
						//计时器未运行则直接发送并启动计时器
						if(timerSend08==null){
							writeThread.sendCMD(cmd);
							start08Timer();
						} else{
							//计时器运行中则暂存，计时结束后发送
							cmd08Temp = (CMD08_ControlDevice)cmd;
						}
					} else{
						writeThread.sendCMD(cmd);
					}
			}
		}
	}

	/**socket设为null**/
	public synchronized void closeSocket() {
		// The watchdog is cancelled first so it cannot fire for a socket that is already closed.
		// The threads are left running.
		cancelTimer();
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}

	private void cancelTimer() {
		if(timer!=null){
			timer.cancel();
		}
	}

	public synchronized void closeSession() {
		// Release comes first, so the threads that fail on the closed socket find the flag false
		// and report nothing.
		releaseThread();
		closeSocket();
	}

	public synchronized void releaseThread() {
		userInfo = null;
		releaseThreadBusy();
		cancelTimer();
		cancel08Timer();
		cmd08Temp = null;
		cancelT2judgeDeviceOnline();
		try {
			if(writeThread!=null){
			writeThread.interrupt();
			}
			writeThread = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tells the read and write threads that their coming I/O failure is expected. An interrupt
		// does not unblock a blocking socket read; closing the socket does.
		this.readThreadFlag = false;
		if(readThread!=null){
			try {
				readThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			readThread = null;
		}
		userInfo = null;
	}
	
	
	public void cancelTimer9(){
		// Also clears `isWait3sToFreshView`.
		isWait3sToFreshView=false;
		if(timer9!=null)
		{
			timer9.cancel();
		}
	}
	
	/**
	 * One-shot: posts `ARG1_9` through `NotificationCenter` 3 s later; calling it again cancels
	 * any pending post.
	 */
	public void startTimer9(){
		log("start");
		cancelTimer9();
		timer9  = new Timer();
		TimerTask task9 = new TimerTask() {
			@Override
			public void run() {
				log("send cmd09 to view");
				NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_9);
			}
		};
		timer9.schedule(task9, FRESH_VIEW_WAIT_TIME);
	}


	
	/**
	 * Set by `init`; cleared on connect, on a server exception and by `cancelTimer9`.
	 */
	public boolean isWait3sToFreshView = false;
	private final int FRESH_VIEW_WAIT_TIME = 3*1000;
	
	public void initWriteThread(ClientCMDHelper helper, OutputStream os){
		// Any previous busy writer is stopped before its replacement starts.
		releaseThreadBusy();
		
		busyWriteThread = new WriteThread(helper,os);
		busyWriteThread.start();
		busy_cmd = null;
		busy_time = 0;
	}
	/**
	 * 优化指令，服务器返回繁忙时重发<br>
	 * 1、用busyWriteThread处理 <br/>
	 * 2、只接受指定命令，其他指令走WriteThread <br/>
	 **/
	public void sendCmdBusy(ClientCommand cmd){
		// The command is dropped when no busy writer exists.
		if(busyWriteThread != null){
			busyWriteThread.sendCMD(cmd);
		}
	}
	
	public void releaseThreadBusy(){
		cancelTimer9();
		try {
			if (busyWriteThread != null) {
				busyWriteThread.interrupt();
			}
			busyWriteThread = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listed command the busy writer last began sending, and how many busy resends it has had.
	 */
	private ClientCommand busy_cmd = null;
	private int busy_time = 0;
	/**
	 * When false, the writer neither records `busy_cmd` nor waits; the handling of server
	 * exceptions does not read this flag.
	 */
	private boolean isOpimizeBusy = true;
	
	public void setOpimizeBusy(boolean isOpimizeBusy){
		this.isOpimizeBusy = isOpimizeBusy;
	}
	
	public boolean isOpimizeBusy(){
		return isOpimizeBusy;
	}
	
	public void setCmdAndTime(ClientCommand cmd04, int t) {
		busy_cmd = cmd04;
		busy_time = t;
	}

	public boolean isOpimizeCMD(int cmdByte) {
		 // Eleven command codes: these go to the busy writer and qualify for busy resends.
		 return (cmdByte == CMD0A_Register.Command
		 ||cmdByte == CMD0C_AddMasterDevice.Command
		 ||cmdByte == CMD0E_AddSlaveDevice.Command
		 ||cmdByte == CMD10_DelDevice.Command
		 ||cmdByte == CMD58_ChangePwd.Command
		 ||cmdByte == CMD60_ForgetPwd.Command
		 ||cmdByte == CMD62_ForgetPassWithVerifySetup1.Command
		 ||cmdByte == CMD64_ForgetPassWithVerifySetup2.Command
		 ||cmdByte == CMD66_CheckUsername.Command
		 ||cmdByte == CMD68_RegisterWithVerifySetup1.Command
		 ||cmdByte == CMD6A_RegisterWithVerifySetup2.Command
		 );
	}

	public void setBusy_cmd(ClientCommand busy_cmd) {
		this.busy_cmd = busy_cmd;
	}

	public ClientCommand getBusy_cmd() {
		return busy_cmd;
	}

	public void busyTimeIncrease() {
		busy_time++;
	}

	public void setBusy_time(int busy_time) {
		this.busy_time = busy_time;
	}

	public int getBusy_time() {
		return busy_time;
	}

	/**log**/
	private boolean isLog = true;

	public void closeLogPrint() {
		isLog = false;
	}

	public void openLogPrint() {
		isLog = true;
	}

	/**
	 * Logs under the fixed tag only while logging is switched on.
	 */
	private void log(String msg) {
		if (isLog) {
			Log.i("PublicCmdHelper", msg);
		}
	}

	/**
	 * FIFO queue drained by one thread. The head is removed only after `helper.sendCMD` returns,
	 * so a send that throws leaves the command queued.
	 */
	class WriteThread extends Thread {
		public boolean stop = false;
		private List<ClientCommand> cmdList = Collections.synchronizedList(new ArrayList<ClientCommand>());
		private ClientCMDHelper helper;
		private OutputStream os;


		public WriteThread(ClientCMDHelper helper, OutputStream os) {
			this.helper = helper;
			this.os = os;
		}

		public void sendCMD(ClientCommand cmd) {
			// The add and `notifyAll` share the list's own monitor, since `synchronizedList` locks
			// on itself, so `hasCMD` cannot miss the wakeup.
			cmdList.add(cmd);
			synchronized (cmdList) {
				cmdList.notifyAll();
			}
		}

		@Override
		public void run() {
			while (!interrupted()) {
				try {
					try {
						// `hasCMD` returns false after waking, so the loop checks the queue again.
						if (!hasCMD()) {
							continue;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						try {
							// Sets the interrupt flag again so the loop condition ends the thread.
							interrupt();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						continue;
					}

					if (stop) {
						return;
					}
					ClientCommand cmd = cmdList.get(0);
					
					// Before a busy resend the writer waits. With `busy_time` 1 or 2 it waits
					// 1*1000+1000 = 2000 ms; with 3 it waits 4000 ms. A command that is not listed
					// clears the retry state.
					if(isOpimizeBusy){
						if(isOpimizeCMD(cmd.CMDByte)){
							setBusy_cmd(cmd);
							if(getBusy_time() != 0){
								try {
									long t = ((getBusy_time()==2)?1:getBusy_time())*1000+1000;
									log("busy_count is "+getBusy_time()+"; wait "+" "+t+"s to send cmd");
									Thread.sleep(t);
								} catch (InterruptedException e) {
									e.printStackTrace();
									// An interrupt during the wait ends the thread with the
									// command still queued.
									interrupt();
									continue;
								}
							}
						} else {
							busy_cmd = null;
							busy_time = 0;
						}
					}
					//记录08包时间
					if(cmd.CMDByte==CMD08_ControlDevice.Command){
						// Records the send time before writing, so the check task knows a 09 is
						// due.
						if(tt2judgeDeviceOnline != null){ 
							InfoOfJudgeDOnline info = tt2judgeDeviceOnline.getItemInfo(((CMD08_ControlDevice)cmd).getDevice().getId());
							info.setSend8TimeAndCmd8(System.currentTimeMillis(), (CMD08_ControlDevice)cmd);
							tt2judgeDeviceOnline.addItem(info);
						}
					}
					helper.sendCMD(os, cmd);
					cmdList.remove(cmd);
				} catch (IOException e) {
					e.printStackTrace();
					// On a real failure the thread stops, closes the socket and reports `ARG1_E1`.
					// After a deliberate release it only resets the flag and exits.
					if(readThreadFlag){
						try {
						interrupt();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						closeSocket();
						if(cmdlistener!=null){
							cmdlistener.errorMessage(MessageElementSet.ARG1_E1);
						}
					} else{
						readThreadFlag = true;
						return;
					}
				}
			}
			cmdList=null;
		}

		/**
		 * Waits on the list's monitor while the list is empty.
		 */
		private boolean hasCMD() throws InterruptedException {
			synchronized (cmdList) {
				if (cmdList.size() > 0) {
					return true;
				}

				cmdList.wait();
			}

			return false;
		}


	}
}
