/*
 * Popup that inflates the photo-source layout and routes both of its items to one click listener,
 * filling the screen width and wrapping its content height.
 */
package com.tordelin.electricity.myView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tordelin.electricity1.R;

/** 选择图片来源（拍照或相册）的弹出框 **/
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = context.getLayoutInflater().inflate(R.layout.select_pic_popup, null);
		// Both items share itemsOnClick, so the listener has to tell them apart by view id.
		view.findViewById(R.id.tv_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.tv_photo).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A fully transparent background; together with setFocusable it lets a touch outside or
		// the back key close the popup.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
