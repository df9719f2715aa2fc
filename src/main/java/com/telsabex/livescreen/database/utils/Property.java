/*
 * Carries one column's description from getProperties to the rest of the mapping code. That is the
 * column name, an optional default, the Java type that picks the SQL type and cursor getter, and
 * the reflected field whose value is read or written.
 */
package com.telsabex.livescreen.database.utils;

import java.lang.reflect.Field;

/**
 * 数据表中一列的描述
 */
public class Property {
	private String column;
	private String defaultValue;
	private Class<?> dataType;
	private Field field;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Class<?> getDataType() {
		return dataType;
	}

	public void setDataType(Class<?> dataType) {
		this.dataType = dataType;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}
}
