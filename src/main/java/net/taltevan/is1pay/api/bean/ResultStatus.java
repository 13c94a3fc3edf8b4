/*
 * Plain data holder for the outcome of a call: a success flag, a message, and an error code that
 * stays 0 when never set.
 */
package net.taltevan.is1pay.api.bean;

public class ResultStatus {

	boolean success;
	String msg;
	int errorCode;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
