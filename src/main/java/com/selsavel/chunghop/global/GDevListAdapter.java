/*
 * Binds each CommonDevice into a group_item_layout row, showing its name and its cached bitmap or
 * a default image. Taps on the row's delete icon are passed to a registered MyItemClickListener
 * along with that row's device.
 */
package com.selsavel.chunghop.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.tordelin.electricity1.R;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.List;

import dalvolix.adapter_holder.XMBaseAdapter;
import dalvolix.adapter_holder.XMBaseHolder;

public class GDevListAdapter extends XMBaseAdapter<CommonDevice> {

    public GDevListAdapter(Context mContext, List<CommonDevice> mDatas) {
        super(mContext, mDatas, R.layout.group_item_layout);
    }

    private MyItemClickListener itemClickListener;

    public void setItemClickListener(MyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void convert(XMBaseHolder holder, final CommonDevice t, int position) {

        // A position equal to mDatas.size() skips all binding.
        if (position != mDatas.size()) {
            holder.setText(R.id.group_name, t.getName());

            // The icon is looked up by device id; when none is cached the default drawable is set
            // so the view gets an image either way.
            Bitmap b = GlobalData.getImageByDid(t.getId());
            if (b != null) {
                ImageView imageView = (ImageView) holder.getView(R.id.header_icon);
                imageView.setImageBitmap(b);
            } else
                ((ImageView) holder.getView(R.id.header_icon)).setImageResource(R.drawable.defalut_header);

            // The click listener is set again on every bind and captures this call's device, so a
            // tap reports the device last bound to the row; with no listener registered the tap
            // does nothing.
            holder.getView(R.id.del_icon).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (itemClickListener != null) {
                        itemClickListener.click(t);
                    }
                }
            });
        }

    }

    public interface MyItemClickListener {
        void click(CommonDevice device);
    }
}
