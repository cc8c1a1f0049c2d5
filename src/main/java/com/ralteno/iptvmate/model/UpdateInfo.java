/*
 * An immutable value: every field is final and set once by the constructor, so an instance can be
 * passed around and read without copying.
 */
package com.ralteno.iptvmate.model;

/**
 * A newer version offered by the version check.
 */
public final class UpdateInfo {
	private final String versionName;
	private final String downloadUrl;
	private final String desc;
	private final boolean forceUpdate;

	public UpdateInfo(String versionName, String downloadUrl, String desc, boolean forceUpdate) {
		this.versionName = versionName;
		this.downloadUrl = downloadUrl;
		this.desc = desc;
		this.forceUpdate = forceUpdate;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}
}
