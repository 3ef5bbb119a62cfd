/*
 * The parameter kinds; a value provider is registered per kind.
 */
package bof.param;

public enum ParamType {
	RELATIONAL,
	OLAP,
	;
}
