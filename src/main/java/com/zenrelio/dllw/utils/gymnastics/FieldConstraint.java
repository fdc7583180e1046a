package com.zenrelio.dllw.utils.gymnastics;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段约束 [新增字段约束注解]
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldConstraint {

	/** 是否可以为空 */
	boolean isCanEmpty() default true;

	/** 是否可以为NULL */
	boolean isCanNull() default true;

	/** 是否可覆盖 */
	boolean canOverwrite() default true;
}
