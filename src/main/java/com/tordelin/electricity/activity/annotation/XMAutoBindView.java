/*
 * Fills annotated view fields of a View, Activity or Fragment by reflection. The root view is
 * chosen by the object's type. Each marked field's view is found by its explicit id, or by an id
 * resource named after the field. The click listener, tag and enabled state are then applied
 * before the field is assigned.
 */
package com.tordelin.electricity.activity.annotation;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;

import com.xm.codetection.ec.CrashApplication;

import java.lang.reflect.Field;

public class XMAutoBindView {
	/**
	 * 绑定布局
	 *
	 * @param currentClass
	 *            View、Activity 或 Fragment
	 */

	public static void bindViews(Object currentClass) {
		View context;
		if (currentClass instanceof View) {
			context = (View) currentClass;
		} else if (currentClass instanceof Activity) {
			Activity activity = (Activity) currentClass;
			// The search starts from the window's decor view, so the layout must already be set.
			context = activity.getWindow().getDecorView();
		} else if (currentClass instanceof Fragment) {
			Fragment fragment = (Fragment) currentClass;
			context = fragment.getView();
		} else {
			return;
		}
		// Only fields declared on the runtime class itself are scanned; inherited fields are not
		// bound.
		Field[] fields = currentClass.getClass().getDeclaredFields();

		for (Field field : fields) {
			FindView findView = field.getAnnotation(FindView.class);

			if (findView != null) {
				field.setAccessible(true);

				View view;
				System.out.println(field.getName());
				if(findView.id() > 0){// 用id绑定控件
					view = context.findViewById(findView.id());
				}else{// 用命名绑定控件
					Resources resources = context.getResources();
					// Looks up an id resource whose name equals the field name, so a field named
					// btn_ok resolves the id btn_ok in the package held by
					// CrashApplication.pakageName.
					view = context.findViewById(resources.getIdentifier(field.getName(), "id", CrashApplication.pakageName));
				}
				if (findView.isSelfClickListener() && currentClass instanceof OnClickListener) {
					view.setOnClickListener((OnClickListener) currentClass);
				}

				if (findView.tag() != -1) {
					view.setTag(findView.tag());
				}
				if (!findView.ennable()) {
					view.setEnabled(false);
				}

				try {
					field.set(currentClass, view);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
