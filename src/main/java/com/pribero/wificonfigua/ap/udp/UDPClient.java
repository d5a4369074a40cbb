/*
 * Sends command datagrams from local port 50000 to a configured host and port, and reads the
 * device's replies on that same socket on a background thread. Each reply is reported to a
 * listener as a success, failure or checksum-error state. closeSocket nulls the socket and
 * startReciveThread opens a new one, so a client is reused by closing and then starting again. The
 * listener is stored on the thread, so it can only be attached after startReciveThread.
 */
package com.pribero.wificonfigua.ap.udp;

import com.pribero.wificonfigua.other.CGlobalDatas;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UDPClient {
	private String host=null;
	private int port;
	
	/**
	 * Binding here makes the constructor throw SocketException when the port is already held.
	 */
	private DatagramSocket ds=new DatagramSocket(50000);  //UDPClient's port
	private ReciveThread reciveThread;
	
	public interface MyUDPServerListerner{
		void operate(int flag);
	}

	
	public UDPClient(String host, int port) throws SocketException {
		this.host = host;
		this.port = port;
	}
	
	public void startReciveThread() throws SocketException{
		if(ds==null)
			this.ds=new DatagramSocket(50000);
		this.reciveThread=new ReciveThread(ds);
		this.reciveThread.start();
	}
	
	public void stopReciveThread(){
		if(this.reciveThread!=null){
			// receive does not return on interrupt. The loop stops after the next datagram
			// arrives, or once closeSocket closes the socket and makes receive throw.
			this.reciveThread.flag=false;
			try{
				this.reciveThread.interrupt();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void setMyUDPServerListerner(MyUDPServerListerner listerner){
		// Before startReciveThread there is no thread, so the listener is dropped.
		if(this.reciveThread!=null){
			this.reciveThread.setUdpSListerner(listerner);
		}
	}
	
	public void closeSocket(){
		try{
			if(this.ds!=null) //客户端Socket
				this.ds.close();
			this.ds=null;  //再次启动接收线程时新建socket
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized so that concurrent callers do not interleave on the shared socket; does nothing
	 * while no host is set.
	 */
	public synchronized void send(byte[] data) throws IOException{
		if(host!=null)
			this.send(host, port, data);
	}
	
	private DatagramPacket send(String host,int port,byte[] data) throws IOException{
		String t="";
		for(int i=0;i<data.length;i++){
			t+=String.format("0x%x ", data[i]);
		}
		System.out.println("host:"+host+";port:"+port+"; data: "+t);
		System.out.println("data length: "+data.length);
		//发送
		DatagramPacket dp=null;		
		// After closeSocket this returns null without sending. The host name is resolved again on
		// every send.
		if(ds==null){
			return dp;
		}else{
			dp=new DatagramPacket(data, data.length,InetAddress.getByName(host),port);  
			ds.send(dp);
			return dp;
		}
	}
	
	class ReciveThread extends Thread{
		private DatagramSocket ds=null;  //shared client socket
		public boolean flag=true;
		/**
		 * Replies longer than 64 bytes are cut to this buffer.
		 */
		private byte[] msg=new byte[64];
		DatagramPacket dPacket;
		private MyUDPServerListerner udpSListerner;
		
		public void setUdpSListerner(MyUDPServerListerner udpSListerner) {
			this.udpSListerner = udpSListerner;
		}

		public ReciveThread(DatagramSocket ds) {
			this.ds=ds;
		}
		
		public void run(){
			/**
			 * 创建DatagramPacket，指定接收的数据包，字节数组和长度
			 */
			dPacket=new DatagramPacket(msg, msg.length);
			
			while(flag&&!ds.isClosed()){  //socket已关闭则结束
				/* 接收客户端数据，相当于读取 */
				try{
					ds.receive(dPacket);
					int length=dPacket.getLength();
					System.out.println("Recive msg :"+length);
					
					byte[] data=splitByte(dPacket.getData(), length);
					dumpByte(data);

					// Only packets starting with 0xEE 0xEE reach the listener. In those, byte 11
					// equal to 0x01 maps to success and any other value to failure, while a
					// nonzero checksum byte maps to the checksum-error state instead.
					if(data[0]==((byte)0xEE)&&data[1]==((byte)0xEE)){
						int CONFIG_STATE=0;
						if(checkCheckSum(data)){
							if(data[11]==0x01){
								CONFIG_STATE=CGlobalDatas.CONFIG_STATE_SUCC;
								System.out.println("Recive config success!");
							}else{
								System.out.println("Recive config fail!");
								CONFIG_STATE=CGlobalDatas.CONFIG_STATE_FAIL;
							}
						}else
							CONFIG_STATE=CGlobalDatas.CONFIG_STATE_CHECKSUM_ERROR;
						if(udpSListerner!=null){
							udpSListerner.operate(CONFIG_STATE);
						}
					}else{
						System.err.println("数据头不正确！！丢弃");
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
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
		
		/**
		 * 解析字节流输出
		 * @param data
		 */
		private void dumpByte(byte[] data){
			StringBuilder builder=new StringBuilder();
			for(int i=0;i<data.length;i++){
				String s=String.format("0x%x ", data[i]);
				builder.append(s);
			}
			System.out.println("Recive data: "+builder.toString());
		}
		
		private boolean checkCheckSum(byte[] recData){
			boolean flag=false;
			try{
				// A reply passes only when bytes 6 to 9 are all zero. A reply too short to hold
				// them throws, which yields false.
				if(recData[6]==0x00&&recData[7]==0x00&&recData[8]==0x00&&recData[9]==0x00)
					flag=true;
			}catch(Exception e){
				flag=false;
			}
			return flag;
		}
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
