/*
 * Immutable pair of a parameter's stored value and the text shown for it; the constructor accepts
 * null for either.
 */
package com.freequery.expression;

/**
 * A parameter's current value and display value.
 */
public class ParamValue {
	private String value;
	private String displayValue;

	public ParamValue(String value, String displayValue) {
		this.value = value;
		this.displayValue = displayValue;
	}

	public String getValue() {
		return value;
	}

	public String getDisplayValue() {
		return displayValue;
	}
}
