/*
 * Listens on UDP port 50000 on its own thread and reports each reply two ways. The raw bytes go to
 * a data listener, and replies with the 0xEE 0xEE header and zero checksum bytes also send SUCC or
 * FAIL to a Handler. Each init call first releases any running thread, so one instance listens on
 * at most one thread. release stops that thread by clearing the life flag and closing its socket.
 */
package com.pribero.wificonfigua.ap.udp;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

/**
 * <b>UDPServer监听数据包类</b>
 * <p>用于监听数据包，并执行相应操作</p>
 */
public class UDPServer{

	/**
	 * Sent as the Handler message code: SUCC when byte 11 of a valid reply is 0x01, FAIL
	 * otherwise.
	 */
	public static final int SUCC=1;
	public static final int FAIL=0;
	
	public UDPServer() {
	}

	private ServerRunnable runnable;
	
	private Thread udpThread;
	
	private void init(Handler handler,MyUDPDataListerner udpSListerner){
		// Releasing first closes the previous socket, so the new thread can bind the same port.
		release();
		this.runnable=new ServerRunnable(handler,udpSListerner);
		this.udpThread=new Thread(this.runnable);
		this.udpThread.start();
	}
	
	public void initDefaut(Handler handler){
		this.init(handler, null);
	}
	
	public void init(MyUDPDataListerner udpSListerner){
		this.init(null, udpSListerner);
	}
	
	public void release(){
		if(this.udpThread!=null){
			try{
				this.runnable.setLife(false);
				if(this.runnable.dSocket!=null)
					this.runnable.dSocket.close();  //receive不响应interrupt，关闭socket使其返回并释放端口
				this.runnable=null;
				this.udpThread.interrupt();
			}catch(Exception e){
				e.printStackTrace();
			}
			this.udpThread=null;
		}
	}
	
	public interface MyUDPDataListerner{
		void operate(byte[] data);
	}
	
	class ServerRunnable implements Runnable{
		private static final int PORT=50000;
		/**
		 * Datagrams longer than 1024 bytes are truncated. The buffer is reused for every receive,
		 * which is why the listener is given a copy.
		 */
		private byte[] msg=new byte[1024];
		private Handler handler;
		private MyUDPDataListerner udpSListerner;
		
		private volatile DatagramSocket dSocket=null;
		private boolean life=true;
		public boolean isSuccess=false;
		
		public ServerRunnable(Handler handler,MyUDPDataListerner udpSListerner) {
			this.handler=handler;
			this.udpSListerner=udpSListerner;
		}
		
		public boolean isLife() {
			return life;
		}

		public void setLife(boolean life) {
			this.life = life;
		}

		public void run(){
			/**
			 * 创建服务端DatagramSocket，指定端口（无参则随机）
			 * 创建DatagramPacket，指定接收的数据包，字节数组和长度
			 */
			
			DatagramPacket dPacket=new DatagramPacket(msg, msg.length);
			try {
				// UDPClient binds this same port. If the port is held, the SocketException is
				// caught below and the thread ends without listening.
				dSocket=new DatagramSocket(PORT);
				
				while(life){
					/* 接收客户端数据，相当于读取 */
					try{
						dSocket.receive(dPacket);
						int length=dPacket.getLength();
						/* debug */
						Log.v("msg length", length+"");
						
						/* 如果事件为非空，执行该操作 */
						if(udpSListerner!=null){
							// The listener sees every datagram, including ones the checks below
							// reject, and sees it before the Handler is told.
							udpSListerner.operate(Arrays.copyOf(dPacket.getData(), length));
						}
						
						byte[] data=splitByte(dPacket.getData(), length);
						// A packet that fails either check ends the loop and closes the socket, so
						// one bad or empty datagram stops all further listening.
						if(checkCheckSum(data)&&data[0]==((byte)0xEE)&&data[1]==((byte)0xEE)){
							if(data[11]==0x01){
								this.isSuccess=true;
								/* debug */
								Log.v("data[11]", data[11]+"");
							}else{
								this.isSuccess=false;
							}
							/* 如果事件为非空，执行该操作 */
							if(handler!=null)
								handler.sendEmptyMessage(this.isSuccess?SUCC:FAIL);
							dumpByte(data);
						}else{
							/* 无效数据包，结束监听 */
							break;
						}
					}catch(IOException e){
						// After release closes the socket, receive throws into this catch, and the
						// cleared life flag then ends the loop.
						e.printStackTrace();
					}
				}
				dSocket.close();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		
		public void check(){
		}
		
		private boolean checkCheckSum(byte[] recData){
			boolean flag=false;
			try{
				if(recData[6]==0x00&&recData[7]==0x00&&recData[8]==0x00&&recData[9]==0x00)
					flag=true;
			}catch(Exception e){
				flag = false;
			}
			return flag;
		}
		
		/**
		 * split the byte[] to effective length of byte[]
		 * @param data 数据集
		 * @param length 实际长度
		 * @return 截取后的数据
		 */
		private byte[] splitByte(byte[] data,int length){
			byte[] temp=null;
			if(data!=null&&length>0){
				temp=new byte[length>data.length?data.length:length];
				for(int i=0;i<temp.length;i++){
					temp[i]=data[i];
				}
			}
			return temp;
		}
		
		private void dumpByte(byte[] data){
			StringBuilder builder=new StringBuilder();
			for(int i=0;i<data.length;i++){
				String s=String.format("0x%x ", data[i]);
				builder.append(s);
			}
			System.out.println(builder.toString());
		}
	}
}
