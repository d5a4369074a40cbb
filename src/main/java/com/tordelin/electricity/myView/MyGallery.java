/*
 * Plain Gallery subclass exposing only the constructor used when inflating from layout XML.
 */
package com.tordelin.electricity.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class MyGallery extends Gallery{

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
