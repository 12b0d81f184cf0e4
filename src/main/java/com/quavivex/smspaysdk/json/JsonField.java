/*
 * Runtime field annotation read by BaseJsonModel; key names the JSON entry, and elementClass names
 * the item model for JsonList fields.
 */
package com.quavivex.smspaysdk.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonField {

	public String key();
	public Class<?> elementClass() default JsonField.class;
	
}
