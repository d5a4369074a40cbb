/*
 * Receives decoded server commands, switches on each command's byte code, updates the device and
 * group caches in GlobalData when a reply carries state, and posts a result code (plus any
 * payload) through NotificationCenter. Several replies close a loop by sending a follow-up query.
 * Timer changes re-query with CMD24, group-membership changes re-query with CMD83 and then CMD7B,
 * group-timer changes re-query with CMD8B, and group control fetches the device list again with
 * CMD04. Device-cache edits other than the full-list rebuild lock on the list returned by
 * GlobalData.getInfos(). Device and group icons are fetched by starting a PhotoThread as each
 * full-list reply arrives.
 */
package com.selsavel.chunghop.global;

import android.util.Log;

import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.devices.MGroupInfo;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.NotificationCenter;
import com.selsavel.network.PublicCmdHelper;
import com.pribero.photo.PhotoThread;
import com.tordelin.electricity.activity.LoginActivity;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD53_JumpSucc;
import com.valrirex.protocol.app.cmd.client.CMD7B_GetAllGroupInfo;
import com.valrirex.protocol.app.cmd.client.CMD83_QueryGroupDevices;
import com.valrirex.protocol.app.cmd.client.CMD8B_QueryGroupTimer;
import com.valrirex.protocol.app.cmd.server.CMD01_ServerLoginPermit;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD07_ServerRespondDeviceStatus;
import com.valrirex.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD0B_ServerRegisterResult;
import com.valrirex.protocol.app.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD0F_ServerAddSlaveDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD11_ServerDelDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD13_ServerModifyDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD15_ServerModifyUserResult;
import com.valrirex.protocol.app.cmd.server.CMD19_ServerAddTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD21_ServerModifyTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD23_ServerDelTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD52_ServerJump;
import com.valrirex.protocol.app.cmd.server.CMD59_ServerChangePwdResponse;
import com.valrirex.protocol.app.cmd.server.CMD61_ServerForgetPwdResponse;
import com.valrirex.protocol.app.cmd.server.CMD63_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMD65_ServerForgetPassSucc;
import com.valrirex.protocol.app.cmd.server.CMD67_ServerCheckUsernameAvailable;
import com.valrirex.protocol.app.cmd.server.CMD69_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMD6B_ServerRegisterSucc;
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
import com.valrirex.protocol.app.cmd.server.CMD96_ServerReturnTriggerList;
import com.valrirex.protocol.app.cmd.server.CMDFB_ServerIdle;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields of its own; each effect lands in GlobalData, PublicCmdHelper, a started
 * PhotoThread or a notification.
 */
public class CMDReceiveListenerImpl implements PublicCmdHelper.CMDReceiveListener {

    @Override
    public void receiveCMD(ServerCommand cmd) {
        // Dispatches on CMDByte and casts cmd to the class whose Command constant matched; a byte
        // with no case below is ignored and nothing is posted.
        switch (cmd.CMDByte) {
            case CMD01_ServerLoginPermit.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_1);
                break;
            case CMD03_ServerLoginRespond.Command:
                CMD03_ServerLoginRespond rc03 = (CMD03_ServerLoginRespond) cmd;
                // Icon version and name are read before the result check; they are passed on only
                // on success, while failure posts ARG1_E1, the same code errorMessage posts.
                int version = rc03.getInfo().getIconVer();
                String name = rc03.getInfo().getName();
                if (rc03.isResult()) {
                    NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_3, version, name);
                } else {
                    NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_E1);
                }
                break;
            case CMD05_ServerRespondAllDeviceList.Command:
                CMD05_ServerRespondAllDeviceList cc = (CMD05_ServerRespondAllDeviceList) cmd;
                List<CommonDevice> _devices = cc.getDeviceList();
                // The device cache is cleared and rebuilt from this full list, so it keeps only
                // devices in the latest reply; only devices whose type equals AppSets.TSocketDType
                // are kept, and each kept one starts an icon download.
                GlobalData.clearDeviceInfos();
                for (CommonDevice device : _devices) {
                    if (device.getType() == AppSets.TSocketDType) {
                        DeviceInfo deviceInfo = new DeviceInfo(device);
                        GlobalData.addInfo(deviceInfo);
                        downloadDPhoto(device);
                    }
                }
                // Posted once after the whole list is rebuilt, with -1 as its argument rather than
                // a single index as in CMD07.
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_5, -1);
                break;
            case CMD07_ServerRespondDeviceStatus.Command:
                // Finds the cached entry with the same device id, replaces its device object and
                // posts its index as a string; a match at index 2 posts "2". An id not in the
                // cache changes nothing and posts nothing.
                synchronized (GlobalData.getInfos()) {
                    CMD07_ServerRespondDeviceStatus cc7 = (CMD07_ServerRespondDeviceStatus) cmd;
                    for (int i = 0; i < GlobalData.getInfos().size(); i++) {
                        if (GlobalData.getInfo(i).getDevice().getId().equals(cc7.getDevice().getId())) {
                            GlobalData.getInfo(i).setDevice((cc7.getDevice()));
                            NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_7, i + "");
                            break;
                        }
                    }
                }
                break;
            case CMD09_ServerControlResult.Command://修改单个设备状态后的结果返回

                // Replaces the matching cached device, then either calls startTimer9 when
                // PublicCmdHelper.isWait3sToFreshView is set, posting nothing here, or cancels
                // timer 9 and posts ARG1_9 with the whole reply at once.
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
                        NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_9, cc9);
                    }
                }
                break;
            case CMD0B_ServerRegisterResult.Command:
                // Registration and add-master-device results carry only a boolean, which is posted
                // unchanged and leaves the cache alone.
                CMD0B_ServerRegisterResult cc0b = (CMD0B_ServerRegisterResult) cmd;
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_0B, cc0b.isResult());
                break;
            case CMD0D_ServerAddMasterDeviceResult.Command:
                CMD0D_ServerAddMasterDeviceResult cc0d = (CMD0D_ServerAddMasterDeviceResult) cmd;
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_0D, cc0d.isResult());
                break;
            case CMD0F_ServerAddSlaveDeviceResult.Command:
                synchronized (GlobalData.getInfos()) {
                }
                break;
            case CMD11_ServerDelDeviceResult.Command:
                synchronized (GlobalData.getInfos()) {
                    CMD11_ServerDelDeviceResult cc11 = (CMD11_ServerDelDeviceResult) cmd;
                    // The cached entry and its icon, stored under "D" plus the device id, are
                    // removed only when the server reports success; the result flag is posted in
                    // both cases.
                    if (cc11.isResult()) {
                        for (int i = 0; i < GlobalData.getInfos().size(); i++) {
                            if (GlobalData.getInfo(i).getDevice().getId().equals(cc11.getDevice().getId())) {
                                GlobalData.removeImage("D" + cc11.getDevice().getId());
                                // The loop stops at the first match, so indexes shifted by the
                                // removal are never read.
                                GlobalData.removeInfos(i);
                                break;
                            }
                        }
                    }

                    NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_11, cc11.isResult());
                }
                break;
            case CMD13_ServerModifyDeviceResult.Command:

                synchronized (GlobalData.getInfos()) {

                    CMD13_ServerModifyDeviceResult cc13 = (CMD13_ServerModifyDeviceResult) cmd;
                    // Copies the server's device into the matching entry whatever isResult()
                    // returns; the flag only travels in the notification.
                    for (int i = 0; i < GlobalData.getInfos().size(); i++) {
                        if (GlobalData.getInfo(i).getDevice().getId().equals(cc13.getDevice().getId())) {
                            GlobalData.getInfo(i).setDevice((cc13.getDevice()));
                            break;
                        }
                    }
                    NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_13, cc13.isResult());
                }
                break;
            case CMD15_ServerModifyUserResult.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_15, cmd);
                break;
            case CMD19_ServerAddTimerResult.Command:
                //成功返回 刷新定时器 重新请求一下
                CMD19_ServerAddTimerResult rsp19 = (CMD19_ServerAddTimerResult) cmd;
                // Asks again for this device's timers with CMD24 so the CMD25 reply rebuilds its
                // timer list in the cache; the notification goes out without waiting for that
                // reply.
                PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(rsp19.getDevice().getId()));
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_19, cmd);
                break;
            case CMD21_ServerModifyTimerResult.Command:
                CMD21_ServerModifyTimerResult cc21 = (CMD21_ServerModifyTimerResult) cmd;
                // Same refresh as CMD19: a CMD24 query for the modified device's timers.
                PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(cc21.getDevice().getId()));

                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_21, cmd);
                break;
            case CMD23_ServerDelTimerResult.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_23, cmd);
                break;
            case CMD25_ServerQueryTimerResult.Command:
                synchronized (GlobalData.getInfos()) {
                    CMD25_ServerQueryTimerResult rsp25 = (CMD25_ServerQueryTimerResult) cmd;
                    List<DeviceInfo> _list = GlobalData.getInfos();
                    List<TimerInfo> tList = rsp25.getTimerList();
                    // A null timer list becomes an empty list, so the device counts as received in
                    // the check below and is not queried again.
                    if (tList == null)
                        tList = new ArrayList<TimerInfo>();
                    // Every entry with the reply's device id gets the list; this loop does not
                    // stop at the first match.
                    for (int i = 0; i < _list.size(); i++) {
                        if (_list.get(i).getId().equals(rsp25.getDevid())) {
                            _list.get(i).settInfo(tList);
                        }
                    }
                    GlobalData.setInfos(_list);
                    // 是否判断全部已接收完成
                    boolean allReceived = true;
                    // Timer lists are fetched one device at a time: the first entry still holding
                    // a null list gets a CMD24 query and the scan stops, and that query's CMD25
                    // reply runs this check again. With devices A, B and C, after A's reply B is
                    // still null and is queried; after B's reply C is queried; after C's reply no
                    // list is null and ARG1_25 is posted once.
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
                        NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_25);
                    }
                }
                break;
            case CMD52_ServerJump.Command:
                // The current thread and socket are released and closed before the reply's IP and
                // port overwrite the static PublicCmdHelper.host and port; both values are then
                // posted to handlers.
                PublicCmdHelper.getInstance().releaseThread();
                PublicCmdHelper.getInstance().closeSocket();
                CMD52_ServerJump rsp52 = (CMD52_ServerJump) cmd;
                PublicCmdHelper.host = rsp52.getIp();
                PublicCmdHelper.port = rsp52.getPort();
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_52, rsp52.getPort(), rsp52.getIp());
                break;
            case CMD53_JumpSucc.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_53);
                break;
            case CMD59_ServerChangePwdResponse.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_59);
                break;
            case CMD61_ServerForgetPwdResponse.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_61);
                break;
            case CMD63_ServerReturnValidateCode.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_63, cmd);
                break;
            case CMD65_ServerForgetPassSucc.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_65);
                break;
            case CMD67_ServerCheckUsernameAvailable.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_67);
                break;
            case CMD69_ServerReturnValidateCode.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_69, cmd);
                break;
            case CMD6B_ServerRegisterSucc.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_6B);
                break;
            case CMD6D_ServerRespIRMode.Command:
                CMD6D_ServerRespIRMode rC6D = (CMD6D_ServerRespIRMode) cmd;
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_6D, rC6D);
                break;
            case CMD6E_ServerIRBindSetup1.Command:
                CMD6E_ServerIRBindSetup1 rC6E = (CMD6E_ServerIRBindSetup1) cmd;

                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_6E, rC6E);
                break;
            case CMD70_ServerBingSucc.Command:
                CMD70_ServerBingSucc rC70 = (CMD70_ServerBingSucc) cmd;

                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_70, rC70);
                break;
            case CMD72_ServerVerifyCodeSucc.Command:
                CMD72_ServerVerifyCodeSucc rC72 = (CMD72_ServerVerifyCodeSucc) cmd;
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_72, rC72);
                break;
            case CMD74_ServerReturnParameter.Command:
                // The whole reply is kept in GlobalData.cmd74 and the notification carries no
                // payload, so handlers read the parameters from there.
                GlobalData.cmd74 = (CMD74_ServerReturnParameter) cmd;
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_74);
                break;
            case CMD76_ServerAddGroupSucc.Command:
                CMD76_ServerAddGroupSucc rc76 = (CMD76_ServerAddGroupSucc) cmd;
                // Adding a group leaves the group cache untouched; only the new group id is
                // posted.
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_76, rc76.getGroupId());
                break;
            case CMD78_ServerDelGroupSucc.Command:
                CMD78_ServerDelGroupSucc rc78 = (CMD78_ServerDelGroupSucc) cmd;
                // Removes the first group with this id plus its icon stored under "G" plus the id;
                // the break keeps shifted indexes from being read. The notification is posted even
                // when no group matched.
                for (int i = 0; i < GlobalData.getGroupInfos().size(); i++) {
                    if (rc78.getGroupId().equals(GlobalData.getGroupInfos().get(i).getGroupId())) {
                        GlobalData.removeImage("G" + rc78.getGroupId());
                        GlobalData.getGroupInfos().remove(i);
                        break;
                    }
                }
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_78);
                break;
            case CMD7A_ServerModifyGroupSucc.Command:
                CMD7A_ServerModifyGroupSucc rc7A = (CMD7A_ServerModifyGroupSucc) cmd;
                // Renames the cached group in place and sends no follow-up query.
                for (MGroupInfo gInfo : GlobalData.getGroupInfos()) {
                    if (gInfo.getGroupId().equals(rc7A.getGroupId())) {
                        gInfo.getInfo().setGroupName(rc7A.getGroupName());
                        break;
                    }
                }
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_7A);
                break;
            case CMD7C_ServerReturnAllGroupInfo.Command:
                CMD7C_ServerReturnAllGroupInfo rc7C = (CMD7C_ServerReturnAllGroupInfo) cmd;
                // The group cache is cleared and rebuilt from this full list, wrapping each
                // GroupInfo in an MGroupInfo and starting its icon download. This reply is also
                // the last step of the refresh chain started in CMD84.
                GlobalData.getGroupInfos().clear();
                for (int i = 0; i < rc7C.getGroupInfoList().size(); i++) {
                    GlobalData.getGroupInfos().add(new MGroupInfo(rc7C.getGroupInfoList().get(i)));
                    downloadGPhoto(rc7C.getGroupInfoList().get(i));
                }
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_7C);
                break;
            case CMD7E_ServerAddDevice2GroupSucc.Command:
                CMD7E_ServerAddDevice2GroupSucc rc7E = (CMD7E_ServerAddDevice2GroupSucc) cmd;
                // Membership changes (CMD7E, CMD80, CMD82) each query the group's devices with
                // CMD83; its CMD84 reply then asks for all groups with CMD7B, whose CMD7C reply
                // rebuilds the group cache.
                PublicCmdHelper.getInstance().sendCmd(new CMD83_QueryGroupDevices(rc7E.getGroupId()));
                NotificationCenter.sendResult2Handler(126);
                break;
            case CMD80_ServerDelDeviceFromGroupSucc.Command:
                CMD80_ServerDelDeviceFromGroupSucc rc80 = (CMD80_ServerDelDeviceFromGroupSucc) cmd;
                PublicCmdHelper.getInstance().sendCmd(new CMD83_QueryGroupDevices(rc80.getGroupId()));
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_80);
                break;
            case CMD82_ServerModifyGroupDevicesSucc.Command:
                CMD82_ServerModifyGroupDevicesSucc rc82 = (CMD82_ServerModifyGroupDevicesSucc) cmd;
                PublicCmdHelper.getInstance().sendCmd(new CMD83_QueryGroupDevices(rc82.getGroupId()));
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_82);
                break;
            case CMD84_ServerRetrunGroupDevices.Command:
                CMD84_ServerRetrunGroupDevices rc84 = (CMD84_ServerRetrunGroupDevices) cmd;
                // A group id not in the cache is only logged, and a null device list leaves the
                // group's current list as it is; in every case CMD7B is still sent and the group
                // id is posted.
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
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_84, rc84.getGroupId());
                break;
            case CMD86_ServerAddGroupTimerSucc.Command:
                CMD86_ServerAddGroupTimerSucc rc86 = (CMD86_ServerAddGroupTimerSucc) cmd;
                // Group-timer additions and edits query that group's timers again with CMD8B;
                // deletions (CMD88) only notify.
                PublicCmdHelper.getInstance().sendCmd(new CMD8B_QueryGroupTimer(rc86.getGroupId()));
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_86);
                break;
            case CMD88_ServerDelGroupTimerSucc.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_88);
                break;
            case CMD8A_ServerModifyGroupTImerSucc.Command:
                CMD8A_ServerModifyGroupTImerSucc rc8A = (CMD8A_ServerModifyGroupTImerSucc) cmd;
                PublicCmdHelper.getInstance().sendCmd(new CMD8B_QueryGroupTimer(rc8A.getGroupId()));
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_8A);
                break;
            case CMD8C_ServerReturnGroupTimer.Command:
                CMD8C_ServerReturnGroupTimer rc8C = (CMD8C_ServerReturnGroupTimer) cmd;
                // The timer list is stored only if the group is cached; the group id is posted
                // either way.
                GroupInfo timerGroup = GlobalData.getGroupInfoById(rc8C.getGroupId());
                if (timerGroup != null) {
                    timerGroup.setGroupTimerList(rc8C.getGroupTimerList());
                }
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_8C, rc8C.getGroupId());
                break;
            case CMD8E_ServerControlGroupDeviceSucc.Command:
                CMD8E_ServerControlGroupDeviceSucc rc8E = (CMD8E_ServerControlGroupDeviceSucc) cmd;
                // Every cached group with this id gets the reply's control device list, then CMD04
                // requests all devices so the CMD05 reply rebuilds the device cache.
                for (MGroupInfo myGroupInfo : GlobalData.getGroupInfos()) {
                    if (myGroupInfo.getGroupId().equals(rc8E.getGroupId())) {
                        myGroupInfo.getInfo().setDeviceList(rc8E.getCtrlinfoList());
                    }
                }
                PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_8E);
                break;
            case CMD96_ServerReturnTriggerList.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_96, cmd);
                break;
            case CMDFB_ServerIdle.Command:
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_FB);
                break;
            case CMDFF_ServerException.Command:
                CMDFF_ServerException exce = (CMDFF_ServerException) cmd;
                // The exception reply itself is posted so handlers can read its contents.
                NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_FF, exce);
                break;
        }
    }

    @Override
    public void errorMessage(int errorID) {
        NotificationCenter.sendResult2Handler(MessageElementSet.ARG1_E1);
    }

    /**
     * Starts a new PhotoThread for one device with LoginActivity.contextL, the device id, a null
     * third argument and the icon version; the last flag is true here and false in downloadGPhoto,
     * the only difference between the two helpers.
     */
    private void downloadDPhoto(CommonDevice device) {
        (new PhotoThread(LoginActivity.contextL,
                device.getId(), null, device.getIconVer(), true)).start();
    }

    private void downloadGPhoto(GroupInfo group) {
        (new PhotoThread(LoginActivity.contextL,
                group.getGroupId(), null, group.getIconVer(), false)).start();
    }

    /**
     * Maps a one-letter level ('i', 'e', 'w', 'v', 'd') to the matching android.util.Log call
     * under a fixed tag; any other character logs at info level.
     */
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
