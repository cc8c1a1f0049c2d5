/*
 * A plain holder of three public, mutable fields, all set together by the one constructor.
 */
package com.ralteno.iptvmate.util2;

/**
 * The IPTV account kept by PrefStore.
 */
public final class UserAccount {
	public String name;
	public String password;
	public boolean savePassword;

	public UserAccount(String name, String password, boolean savePassword) {
		this.name = name;
		this.password = password;
		this.savePassword = savePassword;
	}
}
