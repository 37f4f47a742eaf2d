package com.zalravo.sstube.vo;

/**
 * An application chosen for background multitasking, stored as Gson JSON.
 */
public class PackageVo {

	private String label;
	private String packageName;

	public PackageVo(String label, String packageName) {
		this.label = label;
		this.packageName = packageName;
	}

	public String getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}
}
