/*
 * Error codes for parameter panels, each rendered as a message looked up by the constant's name.
 */
package bof.param;

import bof.util.MessageHelper;

public enum ParamErrorCode {
	PARAM_TYPE_ERROR,
	PANEL_NOT_FOUND_ERROR,
	;
	private static final MessageHelper helper = MessageHelper.getInstance(ParamErrorCode.class);
	@Override
	public String toString() {
		return helper.getMessage(name());
	}
}
