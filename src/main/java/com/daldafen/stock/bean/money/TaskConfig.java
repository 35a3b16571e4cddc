package com.daldafen.stock.bean.money;

/**
 * 牛M币做任务时的config文件
 *
 */
public class TaskConfig {
}
