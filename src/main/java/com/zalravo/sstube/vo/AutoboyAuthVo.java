/*
 * Carries an authorization result as two boolean flags and a VersionVo reference, all behind plain
 * accessors; versionVo is null until setVersionVo is called.
 */
package com.zalravo.sstube.vo;

public class AutoboyAuthVo {

	public boolean isProVersion() {
		return isProVersion;
	}

	public void setProVersion(boolean isProVersion) {
		this.isProVersion = isProVersion;
	}

	public boolean isParentId() {
		return parentId;
	}

	public void setParentId(boolean parentId) {
		this.parentId = parentId;
	}

	public VersionVo getVersionVo() {
		return versionVo;
	}

	public void setVersionVo(VersionVo versionVo) {
		this.versionVo = versionVo;
	}

	private boolean isProVersion;
	private boolean parentId;
	private VersionVo versionVo;
	
}
