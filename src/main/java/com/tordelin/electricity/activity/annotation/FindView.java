/*
 * Runtime field marker read by the view binder: view id, tag, enabled state and self-click flag.
 */
package com.tordelin.electricity.activity.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FindView {
	// Values not above zero mean lookup by the field's name.
	public int id() default -1; // view id

	public boolean ennable() default true;

	public int tag() default -1;

	public boolean isSelfClickListener() default false; // 本身绑定onclickListener
}
