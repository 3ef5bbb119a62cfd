package bof;

/**
 * Unchecked error of the library; its message is the error code's text followed by the detail.
 */
public class BOFException extends RuntimeException {
	private Object errorCode;
	private String detail;

	public BOFException(Object errorCode) {
		this.errorCode = errorCode;
	}

	public BOFException(Object errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public BOFException setDetail(String detail) {
		this.detail = detail;
		return this;
	}

	@Override
	public String getMessage() {
		return detail == null ? errorCode.toString() : errorCode + ": " + detail;
	}
}
