/*
 * Sends one byte message to a fixed host and port over a new TCP connection on a background thread
 * and reports the outcome to a listener. Each sendMessage first releases any earlier exchange,
 * then a ReceiveThread makes up to three attempts. Each attempt writes the message, reads replies
 * until the peer closes the stream, and keeps any text after CONFIG: as the read MAC. A 10-second
 * timer closes the socket to cut off a read that does not end, and the resulting IOException
 * counts as a failed attempt.
 */
package com.pribero.wificonfigua.ap.tcp;

import com.pribero.wificonfigua.ap.udp.UDPClient;
import com.pribero.wificonfigua.other.CGlobalDatas;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class TcpSocket{
    public static String HOST="192.168.1.100";
    public static final int PORT =50000;
    private String macReaded;
    private Socket socket;
    private boolean isStop = false;
    private ReceiveThread thread;
    /**
     * 0 until an attempt ends; set by the receive thread and then passed to the listener.
     */
    private int CONFIG_STATE = 0;
    private UDPClient.MyUDPServerListerner listerner;
    
    public void setListerner(UDPClient.MyUDPServerListerner listerner){
	this.listerner = listerner;
    }
    
    public String getMacReaded(){
	return macReaded;
    }
    
    /**
     * Releasing first sets isStop and drops the old thread, so its result is not reported; isStop
     * is then cleared for the new thread.
     */
    public void sendMessage(byte[] bytes){
	this.release();
	isStop = false;
	thread = new ReceiveThread(bytes);
	thread.start();
    }
    
    
    
    
    Timer timer;
    /**
     * Only one timer runs at a time: any earlier one is cancelled before the new 10 s task is
     * scheduled.
     */
    private void startTimer(){
	cancelTimer();
	timer =new Timer();
	timer.schedule(new TimerTask() {
	    
	    @Override
	    public void run() {
	        closeSocket();
	        cancelTimer();
	    }
	}, 10000);
    }
    private void cancelTimer(){
	if(timer!=null){
	    timer.cancel();
	}
	timer =null;
    }
    
    private class ReceiveThread extends Thread {
        private BufferedInputStream read;
        private BufferedOutputStream write;
        private int tryTime  = 0;
        private int Max_tryTime  = 3;
        private byte[] message;
        
        public ReceiveThread(byte[] data){
            message = data;
        }
        @Override
        public void run() {
            super.run();
            try {
                tryTime = 0;
                // Stops after a successful exchange, after three failed ones, or once release sets
                // isStop; each failure waits 1 s before retrying.
                while (tryTime < Max_tryTime && !isStop) {
                    tryTime++;
            	try{
            	    exchange();
            	    break;
            	}catch (IOException e) {
            	    CONFIG_STATE= CGlobalDatas.CONFIG_STATE_FAIL;
            	    sleep(1000);
            	    if(isStop)return;
            	}
                }
            } catch (InterruptedException e) {
        	e.printStackTrace();
            }
            if(thread != this)return;//已被新的发送取代或已释放，socket与状态不再属于本线程
            closeSocket();
            if(listerner!=null){
        	listerner.operate(CONFIG_STATE);
            }
        }
        private void exchange() throws UnknownHostException, IOException{
            closeSocket();//关闭上一次尝试的socket
            socket = new Socket(HOST, PORT);
            read = new BufferedInputStream(socket.getInputStream());
            write = new BufferedOutputStream(socket.getOutputStream());
                
            //socket输出
            write.write(message);
            write.flush();
            
            //socket读取回复
            int count = -1;
            byte[] receiveBytes = new byte[1024];
            startTimer();
            // read returns -1 when the peer closes, which ends the loop and marks success; each
            // chunk of up to 1024 bytes is decoded alone, and only a chunk that begins with
            // CONFIG: sets macReaded.
            while ((count =read.read(receiveBytes)) > 0) {
                for (int i = 0; i < count; i++) {
                    System.out.println((receiveBytes[i] & 0xff));
                }
                String received = new String(receiveBytes, 0, count);
                System.out.println(received);
                if(received.startsWith("CONFIG:")){
                    macReaded = received.substring(7);
                }
                receiveBytes = new byte[1024];
            }
            CONFIG_STATE = CGlobalDatas.CONFIG_STATE_SUCC;
        }
    }
    /**
     * isStop is set before the thread is interrupted, so its retry loop ends instead of starting
     * another attempt.
     */
    public void release(){
	isStop = true;
	cancelTimer();
	stopReadThread();
	closeSocket();
    }
    public void stopReadThread() {
	if (thread != null) {
	    try{
	    thread.interrupt();
	    }catch(Exception e){
	    }
	    thread = null;
	}
    }

    public void closeSocket() {
	if (socket != null) {
	    try {
		socket.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	    socket = null;
	}

    }
    public InputStream byteTOInputStream(byte[] in) throws Exception {
	ByteArrayInputStream is = new ByteArrayInputStream(in);
	return is;
    }
    public String byteTOString(byte[] in) throws Exception {
	InputStream is = byteTOInputStream(in);
	return InputStreamTOString(is);
    }
    public String InputStreamTOString(InputStream in) throws Exception {
	int BUFFER_SIZE = 1024;
	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	byte[] data = new byte[BUFFER_SIZE];
	int count = -1;
	while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
	    outStream.write(data, 0, count);
	}
	// ISO-8859-1 maps each byte to exactly one character, so any byte sequence converts without
	// loss.
	return new String(outStream.toByteArray(), "ISO-8859-1");
    }
}
