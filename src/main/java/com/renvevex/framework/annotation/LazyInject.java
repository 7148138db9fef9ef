/*
 * Marks a method with the id of a bean to inject; runtime retention lets reflection read beanId,
 * and having no default makes it required on every use.
 */
package com.renvevex.framework.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在方法上,指定需要注入的beanId
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface LazyInject {
	
	String beanId();
}
