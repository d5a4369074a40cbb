package com.selsavel.chunghop.global;

import android.util.Log;

import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.devices.MGroupInfo;
import com.selsavel.network.NotificationCenter;
import com.selsavel.network.PublicCmdHelper;
import com.pribero.photo.PhotoThread;
import com.tordelin.electricity.activity.LoginActivity;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD7B_GetAllGroupInfo;
import com.valrirex.protocol.app.cmd.client.CMD83_QueryGroupDevices;
import com.valrirex.protocol.app.cmd.client.CMD8B_QueryGroupTimer;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD07_ServerRespondDeviceStatus;
import com.valrirex.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD0B_ServerRegisterResult;
import com.valrirex.protocol.app.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD11_ServerDelDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD13_ServerModifyDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD19_ServerAddTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD21_ServerModifyTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD23_ServerDelTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD52_ServerJump;
import com.valrirex.protocol.app.cmd.server.CMD6D_ServerRespIRMode;
import com.valrirex.protocol.app.cmd.server.CMD6E_ServerIRBindSetup1;
import com.valrirex.protocol.app.cmd.server.CMD70_ServerBingSucc;
import com.valrirex.protocol.app.cmd.server.CMD72_ServerVerifyCodeSucc;
import com.valrirex.protocol.app.cmd.server.CMD74_ServerReturnParameter;
import com.valrirex.protocol.app.cmd.server.CMD76_ServerAddGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD78_ServerDelGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD7A_ServerModifyGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD7C_ServerReturnAllGroupInfo;
import com.valrirex.protocol.app.cmd.server.CMD7E_ServerAddDevice2GroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD80_ServerDelDeviceFromGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD82_ServerModifyGroupDevicesSucc;
import com.valrirex.protocol.app.cmd.server.CMD84_ServerRetrunGroupDevices;
import com.valrirex.protocol.app.cmd.server.CMD86_ServerAddGroupTimerSucc;
import com.valrirex.protocol.app.cmd.server.CMD88_ServerDelGroupTimerSucc;
import com.valrirex.protocol.app.cmd.server.CMD8A_ServerModifyGroupTImerSucc;
import com.valrirex.protocol.app.cmd.server.CMD8C_ServerReturnGroupTimer;
import com.valrirex.protocol.app.cmd.server.CMD8E_ServerControlGroupDeviceSucc;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

public class CMDReceiveListenerImpl implements PublicCmdHelper.CMDReceiveListener {

    @Override
    public void receiveCMD(ServerCommand cmd) {
        switch (cmd.CMDByte) {
            case 1:
                NotificationCenter.sendResult2Handler(1);
                break;
            case 3:
                CMD03_ServerLoginRespond rc03 = (CMD03_ServerLoginRespond) cmd;
                int version = rc03.getInfo().getIconVer();
                String name = rc03.getInfo().getName();
                if (rc03.isResult()) {
                    NotificationCenter.sendResult2Handler(3, version, name);
                } else {
                    NotificationCenter.sendResult2Handler(-3);
                }
                break;
            case 5:
                CMD05_ServerRespondAllDeviceList cc = (CMD05_ServerRespondAllDeviceList) cmd;
                List<CommonDevice> _devices = cc.getDeviceList();
                GlobalData.clearDeviceInfos();
                for (CommonDevice device : _devices) {
                    if (device.getType() == 1) {
                        DeviceInfo deviceInfo = new DeviceInfo(device);
                        GlobalData.addInfo(deviceInfo);
                        downloadDPhoto(device);
                    }
                }
                NotificationCenter.sendResult2Handler(5, -1);
                break;
            case 7:
                synchronized (GlobalData.getInfos()) {
                    CMD07_ServerRespondDeviceStatus cc7 = (CMD07_ServerRespondDeviceStatus) cmd;
                    for (int i = 0; i < GlobalData.getInfos().size(); i++) {
                        if (GlobalData.getInfo(i).getDevice().getId().equals(cc7.getDevice().getId())) {
                            GlobalData.getInfo(i).setDevice((cc7.getDevice()));
                            NotificationCenter.sendResult2Handler(7, i + "");
                            break;
                        }
                    }
                }
                break;
            case 9://修改单个设备状态后的结果返回

                synchronized (GlobalData.getInfos()) {
                    CMD09_ServerControlResult cc9 = (CMD09_ServerControlResult) cmd;
                    for (int i = 0; i < GlobalData.getInfos().size(); i++) {
                        if (GlobalData.getInfo(i).getDevice().getId().equals(cc9.getDevice().getId())) {
                            GlobalData.getInfo(i).setDevice((cc9.getDevice()));
                            break;
                        }
                    }

                    if (PublicCmdHelper.getInstance().isWait3sToFreshView) {
                        PublicCmdHelper.getInstance().startTimer9();
                    } else {
                        PublicCmdHelper.getInstance().cancelTimer9();
                        NotificationCenter.sendResult2Handler(9, cc9);
                    }
                }
                break;
            case 11:
                CMD0B_ServerRegisterResult cc0b = (CMD0B_ServerRegisterResult) cmd;
                NotificationCenter.sendResult2Handler(11, cc0b.isResult());
                break;
            case 13:
                CMD0D_ServerAddMasterDeviceResult cc0d = (CMD0D_ServerAddMasterDeviceResult) cmd;
                NotificationCenter.sendResult2Handler(13, cc0d.isResult());
                break;
            case 15:
                synchronized (GlobalData.getInfos()) {
                }
                break;
            case 17:
                synchronized (GlobalData.getInfos()) {
                    CMD11_ServerDelDeviceResult cc11 = (CMD11_ServerDelDeviceResult) cmd;
                    if (cc11.isResult()) {
                        for (int i = 0; i < GlobalData.getInfos().size(); i++) {
                            if (GlobalData.getInfo(i).getDevice().getId().equals(cc11.getDevice().getId())) {
                                GlobalData.removeImage("D" + cc11.getDevice().getId());
                                GlobalData.removeInfos(i);
                                break;
                            }
                        }
                    }

                    NotificationCenter.sendResult2Handler(17, cc11.isResult());
                }
                break;
            case 19:

                synchronized (GlobalData.getInfos()) {

                    CMD13_ServerModifyDeviceResult cc13 = (CMD13_ServerModifyDeviceResult) cmd;
                    for (int i = 0; i < GlobalData.getInfos().size(); i++) {
                        if (GlobalData.getInfo(i).getDevice().getId().equals(cc13.getDevice().getId())) {
                            GlobalData.getInfo(i).setDevice((cc13.getDevice()));
                            break;
                        }
                    }
                    NotificationCenter.sendResult2Handler(19, cc13.isResult());
                }
                break;
            case 21:
                NotificationCenter.sendResult2Handler(21, cmd);
                break;
            case 25:
                //成功返回 刷新定时器 重新请求一下
                CMD19_ServerAddTimerResult rsp19 = (CMD19_ServerAddTimerResult) cmd;
                PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(rsp19.getDevice().getId()));
                NotificationCenter.sendResult2Handler(25, cmd);
                break;
            case 33:
                CMD21_ServerModifyTimerResult cc21 = (CMD21_ServerModifyTimerResult) cmd;
                PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(cc21.getDevice().getId()));

                NotificationCenter.sendResult2Handler(33, cmd);
                break;
            case 35:
                CMD23_ServerDelTimerResult rsp23 = (CMD23_ServerDelTimerResult) cmd;

                NotificationCenter.sendResult2Handler(35, cmd);
                break;
            case 37:
                synchronized (GlobalData.getInfos()) {
                    CMD25_ServerQueryTimerResult rsp25 = (CMD25_ServerQueryTimerResult) cmd;
                    List<DeviceInfo> _list = GlobalData.getInfos();
                    List<TimerInfo> tList = rsp25.getTimerList();
                    if (tList == null)
                        tList = new ArrayList<TimerInfo>();
                    for (int i = 0; i < _list.size(); i++) {
                        if (_list.get(i).getId().equals(rsp25.getDevid())) {
                            _list.get(i).settInfo(tList);
                        }
                    }
                    GlobalData.setInfos(_list);
                    // 是否判断全部已接收完成
                    boolean allReceived = true;
                    for (DeviceInfo dInfo : GlobalData.getInfos()) {

                        if (dInfo.getAllTInfo() == null) {
                            //为空接着查询
                            System.out.println(dInfo.getId() + "------------" + "为空");
                            PublicCmdHelper.getInstance().sendCmd(new
                                    CMD24_QueryTimer(dInfo.getId()));
                            allReceived = false;
                            break;
                        }
                    }
                    if (allReceived) {
                        //完成刷新
                        System.out.println("------------全部接收完定时器");
                        NotificationCenter.sendResult2Handler(37);
                    }
                }
                break;
            case 82:
                PublicCmdHelper.getInstance().releaseThread();
                PublicCmdHelper.getInstance().closeSocket();
                CMD52_ServerJump rsp52 = (CMD52_ServerJump) cmd;
                PublicCmdHelper.host = rsp52.getIp();
                PublicCmdHelper.port = rsp52.getPort();
                NotificationCenter.sendResult2Handler(82, rsp52.getPort(), rsp52.getIp());
                break;
            case 83:
                NotificationCenter.sendResult2Handler(83);
                break;
            case 89:
                NotificationCenter.sendResult2Handler(89);
                break;
            case 97:
                NotificationCenter.sendResult2Handler(97);
                break;
            case 99:
                NotificationCenter.sendResult2Handler(99, cmd);
                break;
            case 101:
                NotificationCenter.sendResult2Handler(101);
                break;
            case 103:
                NotificationCenter.sendResult2Handler(103);
                break;
            case 105:
                NotificationCenter.sendResult2Handler(105, cmd);
                break;
            case 107:
                NotificationCenter.sendResult2Handler(107);
                break;
            case 109:
                CMD6D_ServerRespIRMode rC6D = (CMD6D_ServerRespIRMode) cmd;
                NotificationCenter.sendResult2Handler(109, rC6D);
                break;
            case 110:
                CMD6E_ServerIRBindSetup1 rC6E = (CMD6E_ServerIRBindSetup1) cmd;

                NotificationCenter.sendResult2Handler(110, rC6E);
                break;
            case 112:
                CMD70_ServerBingSucc rC70 = (CMD70_ServerBingSucc) cmd;

                NotificationCenter.sendResult2Handler(112, rC70);
                break;
            case 114:
                CMD72_ServerVerifyCodeSucc rC72 = (CMD72_ServerVerifyCodeSucc) cmd;
                NotificationCenter.sendResult2Handler(114, rC72);
                break;
            case 116:
                GlobalData.cmd74 = (CMD74_ServerReturnParameter) cmd;
                NotificationCenter.sendResult2Handler(116);
                break;
            case 118:
                CMD76_ServerAddGroupSucc rc76 = (CMD76_ServerAddGroupSucc) cmd;
                NotificationCenter.sendResult2Handler(118, rc76.getGroupId());
                break;
            case 120:
                CMD78_ServerDelGroupSucc rc78 = (CMD78_ServerDelGroupSucc) cmd;
                for (int i = 0; i < GlobalData.getGroupInfos().size(); i++) {
                    if (rc78.getGroupId().equals(GlobalData.getGroupInfos().get(i).getGroupId())) {
                        GlobalData.removeImage("G" + rc78.getGroupId());
                        GlobalData.getGroupInfos().remove(i);
                        break;
                    }
                }
                NotificationCenter.sendResult2Handler(120);
                break;
            case 122:
                CMD7A_ServerModifyGroupSucc rc7A = (CMD7A_ServerModifyGroupSucc) cmd;
                for (MGroupInfo gInfo : GlobalData.getGroupInfos()) {
                    if (gInfo.getGroupId().equals(rc7A.getGroupId())) {
                        gInfo.getInfo().setGroupName(rc7A.getGroupName());
                        break;
                    }
                }
                NotificationCenter.sendResult2Handler(122);
                break;
            case 124:
                CMD7C_ServerReturnAllGroupInfo rc7C = (CMD7C_ServerReturnAllGroupInfo) cmd;
                GlobalData.getGroupInfos().clear();
                for (int i = 0; i < rc7C.getGroupInfoList().size(); i++) {
                    GlobalData.getGroupInfos().add(new MGroupInfo(rc7C.getGroupInfoList().get(i)));
                    downloadGPhoto(rc7C.getGroupInfoList().get(i));
                }
                NotificationCenter.sendResult2Handler(124);
                break;
            case 126:
                CMD7E_ServerAddDevice2GroupSucc rc7E = (CMD7E_ServerAddDevice2GroupSucc) cmd;
                PublicCmdHelper.getInstance().sendCmd(new CMD83_QueryGroupDevices(rc7E.getGroupId()));
                NotificationCenter.sendResult2Handler(126);
                break;
            case -128:
                CMD80_ServerDelDeviceFromGroupSucc rc80 = (CMD80_ServerDelDeviceFromGroupSucc) cmd;
                PublicCmdHelper.getInstance().sendCmd(new CMD83_QueryGroupDevices(rc80.getGroupId()));
                NotificationCenter.sendResult2Handler(128);
                break;
            case -126:
                CMD82_ServerModifyGroupDevicesSucc rc82 = (CMD82_ServerModifyGroupDevicesSucc) cmd;
                PublicCmdHelper.getInstance().sendCmd(new CMD83_QueryGroupDevices(rc82.getGroupId()));
                NotificationCenter.sendResult2Handler(130);
                break;
            case -124:
                CMD84_ServerRetrunGroupDevices rc84 = (CMD84_ServerRetrunGroupDevices) cmd;
                GroupInfo g = GlobalData.getGroupInfoById(rc84.getGroupId());
                if (g == null) {
                    System.err.println("cmd84 error! group is not exit!");
                } else {
                    if (rc84.getDeviceList() != null) {
                        g.setDeviceList(rc84.getDeviceList());
                    }
                }

                //再请求总组信息一次刷新
                CMD7B_GetAllGroupInfo cmd7b = new CMD7B_GetAllGroupInfo();
                PublicCmdHelper.send(cmd7b);
                NotificationCenter.sendResult2Handler(132, rc84.getGroupId());
                break;
            case -122:
                CMD86_ServerAddGroupTimerSucc rc86 = (CMD86_ServerAddGroupTimerSucc) cmd;
                PublicCmdHelper.getInstance().sendCmd(new CMD8B_QueryGroupTimer(rc86.getGroupId()));
                NotificationCenter.sendResult2Handler(134);
                break;
            case -120:
                CMD88_ServerDelGroupTimerSucc rc88 = (CMD88_ServerDelGroupTimerSucc) cmd;
                NotificationCenter.sendResult2Handler(136);
                break;
            case -118:
                CMD8A_ServerModifyGroupTImerSucc rc8A = (CMD8A_ServerModifyGroupTImerSucc) cmd;
                PublicCmdHelper.getInstance().sendCmd(new CMD8B_QueryGroupTimer(rc8A.getGroupId()));
                NotificationCenter.sendResult2Handler(138);
                break;
            case -116:
                CMD8C_ServerReturnGroupTimer rc8C = (CMD8C_ServerReturnGroupTimer) cmd;
                GroupInfo timerGroup = GlobalData.getGroupInfoById(rc8C.getGroupId());
                if (timerGroup != null) {
                    timerGroup.setGroupTimerList(rc8C.getGroupTimerList());
                }
                NotificationCenter.sendResult2Handler(140, rc8C.getGroupId());
                break;
            case -114:
                CMD8E_ServerControlGroupDeviceSucc rc8E = (CMD8E_ServerControlGroupDeviceSucc) cmd;
                for (MGroupInfo myGroupInfo : GlobalData.getGroupInfos()) {
                    if (myGroupInfo.getGroupId().equals(rc8E.getGroupId())) {
                        myGroupInfo.getInfo().setDeviceList(rc8E.getCtrlinfoList());
                    }
                }
                PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
                NotificationCenter.sendResult2Handler(142);
                break;
            case -106:
                NotificationCenter.sendResult2Handler(150, cmd);
                break;
            case -5:
                NotificationCenter.sendResult2Handler(251);
                break;
            case -1:
                CMDFF_ServerException exce = (CMDFF_ServerException) cmd;
                NotificationCenter.sendResult2Handler(255, exce);
                break;
        }
    }

    @Override
    public void errorMessage(int errorID) {
        NotificationCenter.sendResult2Handler(-3);
    }

    private void downloadDPhoto(CommonDevice device) {
        (new PhotoThread(LoginActivity.contextL,
                device.getId(), null, device.getIconVer(), true)).start();
    }

    private void downloadGPhoto(GroupInfo group) {
        (new PhotoThread(LoginActivity.contextL,
                group.getGroupId(), null, group.getIconVer(), false)).start();
    }

    public static void logPrint(String msg, char l) {
        String TAG = "CMDReceiveListenerImpl";
        switch (l) {
            case 'i':
                Log.i(TAG, msg);
                break;
            case 'e':
                Log.e(TAG, msg);
                break;
            case 'w':
                Log.w(TAG, msg);
                break;
            case 'v':
                Log.v(TAG, msg);
                break;
            case 'd':
                Log.d(TAG, msg);
                break;
            default:
                Log.i(TAG, msg);
                break;
        }
    }

}
