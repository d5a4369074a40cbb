/*
 * Maps the negative protocol error codes -1 to -5 to short English messages; CommandFactory throws
 * CommandException with both a code and the message getErrMsg gives for it.
 */
package com.valrirex.protocol.exception;

public class ErrorCode {

    
    public static final int CODE_CHECKDATA_FAIL = -1;  //校验码不符
    public static final int CODE_UNKNOWN_COMMAND = -2; //未知的协议命令
    public static final int CODE_PRAMETER_ERROR = -3;  //参数错误
    public static final int CODE_PARSE_ERROR = -4;  //协议帧解析错误
    public static final int CODE_ERROR_VER = -5;

    /**
     * Returns null for any code other than the five constants, so callers that print the message
     * must expect null.
     */
    public static final String getErrMsg(int code) {
        String msg = null;

        switch (code) {
            case CODE_CHECKDATA_FAIL:
                msg = "Check data fail!";
                break;
            case CODE_UNKNOWN_COMMAND:
                msg = "Unknown command!";
                break;
            case CODE_PRAMETER_ERROR:
                msg = "Error parameter!";
                break;
            case CODE_PARSE_ERROR:
                msg = "Parse command error!";
                break;
            case CODE_ERROR_VER:
                msg = "Error version";
                break;
            default:
                break;
        }

        return msg;
    }
}
