/*
 * Pairs one task's status with its configuration as two nested holders that the outer object only
 * returns. After parsing, the only value that can change is the status code.
 */
package com.daldafen.stock.bean.money;

/**
 * 铜板任务：任务状态与任务配置；字段名即服务器 JSON 的键
 */
public class MoneyTaskBean {
	private TaskStatus StatusInfo; // 任务状态
	private TaskConfig ConfigInfo; // 任务配置

	public TaskStatus getStatusInfo() {
		return StatusInfo;
	}

	public TaskConfig getConfigInfo() {
		return ConfigInfo;
	}

	/**
	 * 任务状态：0 未完成，1 可领取，100 牛券已达上限
	 */
	public static class TaskStatus {
		private String TaskId; // 任务ID
		private int TaskStatus; // 状态

		public String getTaskId() {
			return TaskId;
		}

		public int getTaskStatus() {
			return TaskStatus;
		}

		/**
		 * The only setter across these nested types; TaskId and the three config strings have no
		 * setters.
		 */
		public void setTaskStatus(int taskStatus) {
			TaskStatus = taskStatus;
		}
	}

	/**
	 * 任务配置：标题、说明、奖励
	 */
	public static class TaskConfig {
		private String Title; // 标题
		private String Intro; // 说明
		private String AwardStr; // 奖励说明

		public String getTitle() {
			return Title;
		}

		public String getIntro() {
			return Intro;
		}

		public String getAwardStr() {
			return AwardStr;
		}
	}

}
