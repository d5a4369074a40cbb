/*
 * Collects integer result codes as public static constants, with no behaviour of its own. Negative
 * values are the app's local codes and the others are positive, so the two sets never overlap, and
 * no two constants share a value.
 */
package com.selsavel.network;

public class MessageElementSet {
	//应用程序本地错误码集合
	public static final int BROAST_SUCCESS=-8;
	/**
	 * The local codes run from -2 to -9 here and from -16 to -19 below; -10 to -15 are unused.
	 */
	public static final int CONTROL_SUCCESS=-9;
	public static final int ERROR_5=-5;
	public static final int LAN_CONTROL_FAILED_ERROR=-6;
	public static final int RECEIVE_KEY_SUCCESS=-7;
	
	/**
	 * ARG1_E1 and ARG1_E2 are negative like the local codes, although their suffixes look
	 * hexadecimal.
	 */
	public static final int ARG1_E1=-3;
	public static final int ARG1_E2=-2;

	
	/**
	 * From here on each value equals its suffix read as hexadecimal, e.g. ARG1_21 is 33 and
	 * ARG1_6E is 110.
	 */
	public static final int ARG1_1=1;
	public static final int ARG1_3=3;
	public static final int ARG1_5=5;
	public static final int ARG1_7=7;
	public static final int ARG1_9=9;
	public static final int ARG1_0B=11;
	public static final int ARG1_0D=13;
	public static final int ARG1_0F=15;
	public static final int ARG1_11=17;
	public static final int ARG1_13=19;
	public static final int ARG1_15=21;
	public static final int ARG1_19=25;
	public static final int ARG1_21=33;
	public static final int ARG1_23=35;
	public static final int ARG1_25=37;
	public static final int ARG1_52=82;
	public static final int ARG1_53=83;
	public static final int ARG1_59=89;
	public static final int ARG1_61=97;	
	public static final int ARG1_63=99;
	public static final int ARG1_65=101;	
	public static final int ARG1_67=103;
	public static final int ARG1_69=105;
	public static final int ARG1_6B=107;
	public static final int ARG1_6D=109;
	public static final int ARG1_6E=110;

	public static final int ARG1_70=112;
	public static final int ARG1_72=114;

	public static final int ARG1_74=116;
	public static final int ARG1_76=118;
	public static final int ARG1_78=120;
	public static final int ARG1_7A=122;
	public static final int ARG1_7C=124;
	public static final int ARG1_80=128;
	public static final int ARG1_82=130;
	public static final int ARG1_84=132;
	public static final int ARG1_86=134;
	public static final int ARG1_88=136;
	public static final int ARG1_8A=138;
	public static final int ARG1_8C=140;
	public static final int ARG1_8E=142;
	
	
	public static final int ARG1_96=150;
	public static final int ARG1_98=152;
	public static final int ARG1_9A=154;
	public static final int ARG1_9C=156;
	
	
	public static final int ARG1_CA=202;
	public static final int ARG1_CB=203;
	public static final int ARG1_CC=204;
	public static final int ARG1_CD=205;

	
	/**
	 * Photo load results take -16 and -17, and upload results take -18 and -19.
	 */
	public static final int ARG1_LOAD_PHOTO_SUCCESS=-16;
	public static final int ARG1_LOAD_PHOTO_FAIL=-17;
	
	public static final int ARG1_UPLOAD_PHOTO_SUCCESS=-18;
	public static final int ARG1_UPLOAD_PHOTO_FAIL=-19;

	/**
	 * The largest positive codes, 251 to 255, are listed in descending order but still follow the
	 * hexadecimal-suffix rule.
	 */
	public static final int ARG1_FF=255;
	public static final int ARG1_FD=253;
	public static final int ARG1_FB=251;
}
