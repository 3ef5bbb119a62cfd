package bof.param;

import com.freequery.expression.ParamValue;

/**
 * A report parameter, implemented by the caller.
 */
public interface IParameter {
	String getId();

	ParamType getParamType();

	ParamValue getParamValue();

	void setValue(String value, String displayValue);
}
