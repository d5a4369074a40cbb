/*
 * Shows one device group for editing, or sets up a new one when no "gid" extra arrives. Save sends
 * a rename (CMD79) for an existing group or an add (CMD75) for a new one. The reply handler then
 * sends the current deviceList with CMD81, and the CMD81 reply closes the screen only if this
 * screen set isSendCMD81. Tapping the header icon starts a camera or gallery pick, then a crop
 * that writes into imageUri. The decoded crop is shown and, for an existing group, uploaded by
 * PhotoThread with the icon version raised by one.
 */
package com.tordelin.electricity.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavel.chunghop.global.GDevListAdapter;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.PublicCmdHelper;
import com.pribero.photo.PhotoThread;
import com.tordelin.electricity.activity.annotation.FindView;
import com.tordelin.electricity.activity.annotation.XMAutoBindView;
import com.tordelin.electricity.myView.RoundImageView;
import com.tordelin.electricity.myView.SelectPicPopupWindow;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD75_AddGroup;
import com.valrirex.protocol.app.cmd.client.CMD77_DelGroup;
import com.valrirex.protocol.app.cmd.client.CMD79_ModifyGroup;
import com.valrirex.protocol.app.cmd.client.CMD81_ModifyGroupDevices;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.common.device.CommonDevice;
import com.xm.codetection.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GroupInfoActivity extends ParActivity implements View.OnClickListener, GDevListAdapter.MyItemClickListener {
    @FindView
    private ListView list;

    // 组内设备列表
    public static List<CommonDevice> deviceList;

    private GroupInfo mInfo;
    private GDevListAdapter adapter;

    @FindView(isSelfClickListener = true)
    private RoundImageView header_icon;
    @FindView
    private TextView group_name;
    @FindView(isSelfClickListener = true)
    private ImageView add_btn;
    @FindView(isSelfClickListener = true)
    private Button del_btn;
    @FindView(isSelfClickListener = true)
    private Button save_btn;
    @FindView
    private EditText group_edit;
    @FindView
    private FrameLayout title;
    @FindView
    private LinearLayout header_layout;
    @FindView
    private RelativeLayout list_layout;
    @FindView
    private TextView group_list;

    /**
     * Null means new-group mode; initData, onCreate, onClick and dealWithResult all branch on it.
     */
    private String gid;
    private File tempFile;
    private Bitmap tempImage;
    /**
     * Set by takePhoto and photoSelect only while external storage is mounted. It is the crop's
     * output target and is decoded again by dealWithResult.
     */
    private Uri imageUri;
    /**
     * Request codes matched in onActivityResult; both the camera and gallery paths chain into
     * CROP_BIG_PICTURE.
     */
    private static final int TAKE_PHOTO = 1;// 拍照
    private static final int SELECT_PHOTO = 2;// 从相册选择
    private static final int CROP_BIG_PICTURE = 3;
    /**
     * Set just before each CMD81 send so that only a CMD81 reply caused by this screen finishes
     * it.
     */
    public boolean isSendCMD81 = false;
    private SelectPicPopupWindow menuWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_layout);
        XMAutoBindView.bindViews(this);
        // Built before the adapter and initData so both work on this same list instance.
        deviceList = new ArrayList<>();
        Object obj = getExtraByKey("gid");
        if (obj != null) {
            gid = (String) obj;
        }else {
            del_btn.setVisibility(View.INVISIBLE);
            del_btn.setClickable(false);
        }

        // 将数据源传递给Adapter
        adapter = new GDevListAdapter(context, deviceList);
        adapter.setItemClickListener(this);
        list.setAdapter(adapter); // 为list绑定Adapter对象

        initData();
        setCallbackListerner(new OnHandlerCallbackListerner() {
            @Override
            public void viewOperator(Message msg) {
                // Server replies are dispatched on msg.arg1; unknown codes are ignored.
                switch (msg.arg1) {
                    // gid is still null after an add, so the new group's id is taken from
                    // msg.obj's string to attach the devices.
                    case MessageElementSet.ARG1_76: { // 添加组返回：设置组内设备
                        List<ControlDeviceInfo> cdis = new ArrayList<ControlDeviceInfo>();
                        for (int i = 0; i < deviceList.size(); i++) {
                            cdis.add(new ControlDeviceInfo(deviceList.get(i)));
                        }
                        isSendCMD81 = true;
                        PublicCmdHelper.send(new CMD81_ModifyGroupDevices(msg.obj.toString(), cdis));
                        break;
                    }

                    // Delete confirmed by the server, so the screen closes.
                    case MessageElementSet.ARG1_78: // 删除组返回
                        finish();
                        break;

                    // Rename confirmed, so the device list is sent for the existing gid.
                    case MessageElementSet.ARG1_7A: { // 修改组返回：更新组内设备
                        List<ControlDeviceInfo> cdis = new ArrayList<ControlDeviceInfo>();
                        for (int i = 0; i < deviceList.size(); i++) {
                            cdis.add(new ControlDeviceInfo(deviceList.get(i)));
                        }
                        isSendCMD81 = true;
                        PublicCmdHelper.send(new CMD81_ModifyGroupDevices(gid, cdis));
                        break;
                    }

                    case MessageElementSet.ARG1_82: // 修改组内设备返回
                        // The flag is cleared before finishing, so any later CMD81 reply does
                        // nothing.
                        if (isSendCMD81) {
                            isSendCMD81 = false;
                            finish();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads the list on every resume so entries changed while another screen was in front
        // are shown.
        adapter.setDatas(deviceList);
        super.onResume();
    }

    /**
     * For an existing group, its devices are copied one by one into deviceList, so mInfo's own
     * list is not the list being edited. A new group gets a placeholder GroupInfo with empty id
     * and name that holds deviceList itself.
     */
    private void initData() {
        if (gid != null) {
            mInfo = GlobalData.getGroupInfoById(gid);
            if (mInfo.getDeviceList() != null) {
                for (CommonDevice dev : mInfo.getDeviceList()) {
                    deviceList.add(dev);

                }
            }
        } else {
            mInfo = new GroupInfo("", "", deviceList, new ArrayList());
        }
        if (gid != null) {
            // Uses the cached bitmap for the group if there is one, otherwise the default group
            // drawable.
            Bitmap bm = GlobalData.getImageByGid(mInfo.getGroupId());
            if (bm == null) {
                header_icon.setImageResource(R.drawable.group);
            } else {

                header_icon.setImageBitmap(bm);
            }
            group_edit.setText(mInfo.getGroupName());
            group_name.setText(mInfo.getGroupName());
        } else {
            // In new-group mode the title shows the "add" string instead of a name.
            group_name.setText(getString(R.string.add));
        }

    }

    @Override
    protected void onDestroy() {
        deviceList = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Delete asks for confirmation first; OK sends CMD77, and the ARG1_78 reply closes the
        // screen.
        if (v == del_btn) {
            Util.showAlertDialog(context, getString(R.string.del_group), null, getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PublicCmdHelper.send(new CMD77_DelGroup(gid));
                        }
                    });

        }else if (add_btn == v) {
            // Opens the device picker screen.
            startAcitivty(GroupDListActivity.class);
        }else if (save_btn == v) {
            String name = et2String(group_edit);
            // An empty name only shows a toast, and nothing is sent.
            if(isNullString(name)){
                Util.showToast(context,getString(R.string.name_cannot_null));
            }else {
                if (gid != null) {
                    CMD79_ModifyGroup cmd79 = new CMD79_ModifyGroup(gid, name);
                    PublicCmdHelper.send(cmd79);

                } else {

                    // In new-group mode, a name equal to mInfo's name sends the device list
                    // directly with CMD81 using gid and returns without adding a group.
                    if(name.equals(mInfo.getGroupName())){
                        List<ControlDeviceInfo> cdis = new ArrayList<ControlDeviceInfo>();
                        for (int i = 0; i < deviceList.size(); i++) {
                            cdis.add(new ControlDeviceInfo(deviceList.get(i)));
                        }
                        isSendCMD81 = true;
                        PublicCmdHelper.send(new CMD81_ModifyGroupDevices(gid, cdis));
                        return;
                    }
                    // Otherwise the group is added, and the ARG1_76 reply follows up with the
                    // device list.
                    CMD75_AddGroup cmd75 = new CMD75_AddGroup(name);
                    PublicCmdHelper.send(cmd75);
                }

            }

        }else if (v==header_icon) {

            // 实例化SelectPicPopupWindow
            menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
            // 显示窗口
            menuWindow.showAtLocation((View) this.findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

        }
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // The popup is dismissed first, then the clicked item's id picks the camera or the
        // gallery.
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_take_photo:
                    takePhoto();
                    break;
                case R.id.tv_photo:
                    photoSelect();
                    break;
                default:
                    break;
            }

        }

    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        System.out.println("在onActivityResult 返回");

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, so the icon stays unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // The camera wrote to imageUri, which is cropped to a square twice the icon width; for
            // example, a 120 px icon gives a 240x240 crop.
            case TAKE_PHOTO:
                Log.e("swg", "TAKE_BIG_PICTURE: data = " + data);
                //纯拍照--裁剪

                cropImageUri(imageUri, header_icon.getWidth() * 2, header_icon.getWidth() * 2, CROP_BIG_PICTURE);

                break;
            // The gallery returns the picked image's Uri in data. The crop still writes its output
            // to imageUri.
            case SELECT_PHOTO:
                Log.e("swg", "CHOOSE_BIG_PICTURE: data = " + data);
                Log.e("swg", "CHOOSE_BIG_PICTURE: imageUri = " + imageUri);
                //纯相册--裁剪

                Uri selectedImage = data.getData();
                cropImageUri(selectedImage, header_icon.getWidth() * 2, header_icon.getWidth() * 2, CROP_BIG_PICTURE);

                break;

            // The crop result is read from imageUri, not from data, because return-data was set to
            // false.
            case CROP_BIG_PICTURE:
                Log.e("swg", "CROP_BIG_PICTURE: data = " + data);
                dealWithResult();
                break;

        }

    }


    /**
     * A null decode leaves the icon as it was. An image picked for a new group is only shown
     * locally because no gid exists to upload under.
     */
    private void dealWithResult() {
        if (imageUri != null) {
            Bitmap bm = decodeUriAsBitmap(imageUri);
            if (bm == null)
                return;
            tempImage = bm;
            header_icon.setImageBitmap(tempImage);
            if (gid != null) {
                // The upload uses the group's stored icon version plus one.
                PhotoThread pt = new PhotoThread(context,gid,tempImage,(GlobalData.getGroupInfoById(gid).getIconVer()+1),false);
                pt.start();
            }

        }

    }

    /**
     * 获取到Bitmap
     *
     * @param uri
     * @return
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream. BitmapFactory returns null for data it cannot
        // decode, and an IOException also yields null.
        try (InputStream is = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // The temporary file lives at wifisocket/temp.png on external storage, and its parent
        // folders are created if the file is missing. EXTRA_OUTPUT makes the camera write the full
        // image there. When storage is not mounted, no output is set and imageUri keeps its
        // earlier value.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory() + "/wifisocket", "temp.png");
            if (!tempFile.exists()) {
                File vDirPath = tempFile.getParentFile();
                vDirPath.mkdirs();

            }
            System.out.println(tempFile.getAbsolutePath());
            imageUri = Uri.fromFile(tempFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        startActivityForResult(intent, TAKE_PHOTO);

    }

    /**
     * 选择图片
     */
    public void photoSelect() {
        // The same temporary file is prepared here only as the crop destination; the gallery
        // picker itself does not use it.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory() + "/wifisocket", "temp.png");
            if (!tempFile.exists()) {
                File vDirPath = tempFile.getParentFile();
                vDirPath.mkdirs();

            }
            System.out.println(tempFile.getAbsolutePath());
            imageUri = Uri.fromFile(tempFile);
        }
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PHOTO);
    }

    /**
     * 裁减图片
     * @param uri
     * @param outputX
     * @param outputY
     * @param requestCode
     */
    private void cropImageUri(Uri uri, int outputX, int outputY,
                              int requestCode) {
        // The aspect extras equal the output size so the crop ratio matches it. return-data is
        // false, so the result comes back through the file at imageUri. The caller supplies the
        // request code under which the result returns.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, requestCode);
    }
    @Override
    public void click(CommonDevice t) {
        // Tapping a listed device removes it by id through GroupDListActivity, then reloads the
        // adapter from deviceList.
        GroupDListActivity.remove(t.getId());
        adapter.setDatas(deviceList);
    }

}
