package com.zalravo.sstube.vo;

/**
 * Result of a task that returns no data, only whether it succeeded.
 */
public class ResultVo {

	private boolean isSuccess;

	public ResultVo(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
}
