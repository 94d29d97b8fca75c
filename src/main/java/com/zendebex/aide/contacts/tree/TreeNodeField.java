/*
 * Runtime-kept marker for data fields. TreeHelper compares its value with the four constants below
 * and ignores any other value.
 */
package com.zendebex.aide.contacts.tree;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注数据类中组成树节点的字段（值为 ID、PID、NAME 或 IS_PERSON），由 TreeHelper 反射读取
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeField {
	String ID = "id";
	String PID = "pId";
	String NAME = "name";
	String IS_PERSON = "isPerson";

	String value();
}
