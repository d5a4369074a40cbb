/*
 * Shows every known device in a list and lets the user tap rows to pick which ones belong to a
 * group. The picked devices live in GroupInfoActivity.deviceList, a static list shared with that
 * screen, so the choice survives after this screen closes. Each row shows the device name and
 * image, plus a check icon when isSelected finds the device's id in that shared list; a tap
 * toggles membership and redraws the list.
 */
package com.tordelin.electricity.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.global.GlobalData;
import com.tordelin.electricity.activity.annotation.FindView;
import com.tordelin.electricity.activity.annotation.XMAutoBindView;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.common.device.CommonDevice;

import dalvolix.adapter_holder.XMBaseAdapter;
import dalvolix.adapter_holder.XMBaseHolder;

public class GroupDListActivity extends ParActivity {

    @FindView
    private ListView list;

    /**
     * Renders GlobalData.getInfos(); the click handler indexes the same list by position, so both
     * must see it unchanged.
     */
    XMBaseAdapter<DeviceInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_layout);
        XMAutoBindView.bindViews(this);
        adapter = new XMBaseAdapter<DeviceInfo>(context, GlobalData.getInfos(),
                R.layout.group_item_layout) {
            @Override
            public void convert(XMBaseHolder holder, DeviceInfo t, int position) {
                holder.setText(R.id.group_name, t.getName());
                Bitmap bm = t.getBitmap();
                if (bm != null) {
                    ((ImageView) holder.getView(R.id.header_icon)).setImageBitmap(bm);
                } else {
                    ((ImageView) holder.getView(R.id.header_icon)).setImageResource(R.drawable.defalut_header);
                }
                // Selection is looked up by id on every bind instead of being stored per row.
                if (isSelected(t.getId())) {
                    ((ImageView) holder.getView(R.id.del_icon)).setImageResource(R.drawable.account_check);
                } else {
                    ((ImageView) holder.getView(R.id.del_icon)).setImageDrawable(null);
                }
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceInfo dInfo = GlobalData.getInfos().get(position);
                if (isSelected(dInfo.getId())) {
                    remove(dInfo.getId());
                } else {
                    add(dInfo.getDevice());
                }
                // Needed so the check icons are rebound to match the updated shared list.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Linear scan by id over the shared group list; returns false for an empty list.
     */
    public static boolean isSelected(String did) {
        for (int i = 0; i < GroupInfoActivity.deviceList.size(); i++) {
            if (GroupInfoActivity.deviceList.get(i).getId().equals(did)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops any entry with the same id before appending, so the list holds each id once and a
     * re-added device moves to the end.
     */
    public static void add(CommonDevice dev) {
        for (int i = 0; i < GroupInfoActivity.deviceList.size(); i++) {
            if (GroupInfoActivity.deviceList.get(i).getId().equals(dev.getId())) {
                GroupInfoActivity.deviceList.remove(i);
                break;
            }
        }
        GroupInfoActivity.deviceList.add(dev);
    }

    /**
     * Removes only the first match, which is enough because add keeps ids unique; an unknown id
     * leaves the list unchanged.
     */
    public static void remove(String did) {
        for (int i = 0; i < GroupInfoActivity.deviceList.size(); i++) {
            if (GroupInfoActivity.deviceList.get(i).getId().equals(did)) {
                GroupInfoActivity.deviceList.remove(i);
                break;
            }
        }
    }

}
