/*
 * Plain data holder for an administrator login: user name, a password with its salt, a real name
 * and an enabled or disabled state.
 */
package net.taltevan.is1pay.admin.bean;

public class Admin {

	public enum State {
		enabled, disabled
	}

	String id;
	String userName;
	/**
	 * Kept beside salt; this bean neither hashes nor checks it.
	 */
	String pass;
	String salt;
	String realName;
	State state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}
}
