/*
 * Holds a memory reading as total and available amounts in doubles plus an error flag, with plain
 * accessors and no checking. Both amounts are 0 and the flag is false until they are set.
 */
package com.zalravo.sstube.vo;

public class MemoryVo {
	
	private boolean isExistError;
	private double totalMemory;
	private double availableMemory;

	public boolean isExistError() {
		return isExistError;
	}

	public void setExistError(boolean isExistError) {
		this.isExistError = isExistError;
	}

	public double getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(double totalMemory) {
		this.totalMemory = totalMemory;
	}

	public double getAvailableMemory() {
		return availableMemory;
	}

	public void setAvailableMemory(double availableMemory) {
		this.availableMemory = availableMemory;
	}
	
}
