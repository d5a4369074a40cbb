/*
 * Builds the byte command that carries an SSID, password, host and port to the device, and
 * computes a four-byte checksum over a command. getSendCmd zeroes the shared checksum field and
 * then lays out the packet. getcheckSum writes its result into that same field, so a later
 * getSendCmd discards it.
 */
package com.pribero.wificonfigua.ap.udp;

import android.annotation.SuppressLint;
import android.util.Log;

public class ClientWiFiConfigCmd {
	private byte[] start=new byte[]{(byte) 0xEE,(byte) 0xEE};  //包头标记
	private byte version=0x00;  //版本号
	private int length=0;
	private byte[] serialno=new byte[]{0,1};  //序列号
	private byte[] checksum=new byte[4];  //校验和
	private byte coding=0x00;  //命令代码
	private int ssid_length=0;
	private int pw_length=0;
	private int host_length=0;
	private byte[] key=new byte[]{0,0,0,0};
	
	public static String infoString=null;

	public byte[] getSendCmd(WifiInformation wifiinfo){
		/* 生成一个新的校验和 */
		if(checksum!=null)
			this.checksum=new byte[4];
		return this.getCmd(wifiinfo, this.checksum);
	}

	private byte[] getCmd(WifiInformation wifiinfo,byte[] checksum){
		byte[] ssid=wifiinfo.getSsidString().getBytes();
		byte[] password=wifiinfo.getPwString().getBytes();
		byte[] host=wifiinfo.getHost().getBytes();
		byte[] port=int2byte((short)wifiinfo.getPort());
		
		// Layout is 12 header bytes (marker, version, length, serial, checksum, code, SSID
		// length), then the SSID, a password length byte, the password, a host length byte, the
		// host and two port bytes. For example, SSID "ab", password "123" and host "h" give
		// 12+2+1+3+1+1+2 = 22. The strings are encoded with the platform default charset.
		length=12+ssid.length+1+password.length+1+host.length+2;
		ssid_length=ssid.length;
		pw_length=password.length;
		host_length=host.length;
		byte[] cmd=new byte[length];

		cmd[0]=this.start[0];
		cmd[1]=this.start[1];
		cmd[2]=this.version;
		// Only the low eight bits of the total length, and of each field length below, are stored,
		// so a length over 255 wraps.
		cmd[3]=(byte) (length&0xFF);
		cmd[4]=this.serialno[0];
		cmd[5]=this.serialno[1];
		cmd[6]=checksum[0];
		cmd[7]=checksum[1];
		cmd[8]=checksum[2];
		cmd[9]=checksum[3];
		cmd[10]=this.coding;

		cmd[11]=(byte)(ssid_length&0xFF);
		for(int i=0;i<ssid.length;i++){
			cmd[i+12]=ssid[i];
		}

		cmd[ssid_length+12]=(byte)(pw_length&0xFF);
		for(int i=0;i<password.length;i++){
			cmd[ssid_length+13+i]=password[i];
		}
		
		try{
			Log.v("cmd[ssid_length+13]", (int)cmd[ssid_length+13]+"");
		} catch(Exception e){
			e.printStackTrace();
		}
		
		cmd[ssid_length+13+pw_length]=(byte)(host_length&0xFF);
		for(int i=0;i<host.length;i++){
			cmd[ssid_length+14+pw_length+i]=host[i];
		}
		for(int i=0;i<port.length;i++){
			cmd[ssid_length+14+pw_length+host_length+i]=port[i];
		}
		return cmd;
	}
	@SuppressLint("UseValueOf")
	private static byte[] int2byte(short res){
		byte[] targets=new byte[2];
		
		for(int i=0;i<targets.length;i++){
			targets[i]=new Integer(res&0xff).byteValue();
			res>>=8;
		}
		return targets;
	}
	
	/*
	 * CheckSum[n] = SerialNo + (cmd[n] + cmd[n+4] + cmd[n+8] + ……) + Key[n]
	 * 	+ CheckSum[n-1] (n>0)
	 * */
	public byte[] getcheckSum(byte[] cmd){
		byte temp1=0;
		byte temp2=0;
		byte temp3=0;
		byte temp4=0;
		// Each pass adds every fourth byte from one offset, wrapping modulo 256; for a 10-byte
		// command temp1 sums indices 0, 4 and 8, and temp4 sums 3 and 7.
		for(int i=0;i<cmd.length;i++){
			if(i*4<cmd.length){
				temp1=(byte) (cmd[i*4]+temp1);
			}
		}
		for(int i=0;i<cmd.length;i++){
			if(i*4+1<cmd.length){
				temp2=(byte) (cmd[i*4+1]+temp2);
			}
		}
		for(int i=0;i<cmd.length;i++){
			if(i*4+2<cmd.length){
				temp3=(byte) (cmd[i*4+2]+temp3);
			}
		}
		for(int i=0;i<cmd.length;i++){
			if(i*4+3<cmd.length){
				temp4=(byte) (cmd[i*4+3]+temp4);
			}
		}
		// Every byte after the first also adds the previous checksum byte, and the result is
		// stored in the shared field that getCmd reads.
		checksum[0]=(byte) (serialno[1]+temp1+key[0]);
		checksum[1]=(byte) (serialno[1]+temp2+key[1]+checksum[0]);
		checksum[2]=(byte) (serialno[1]+temp3+key[2]+checksum[1]);
		checksum[3]=(byte) (serialno[1]+temp4+key[3]+checksum[2]);
		return checksum;
	}
}
