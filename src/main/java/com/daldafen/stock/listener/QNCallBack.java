/*
 * Implemented by objects that accept a CallBackListener registration.
 */
package com.daldafen.stock.listener;

/**
 * 全局的回调函数
 *
 */
public interface QNCallBack{
  public void setCallBackListener(CallBackListener listener);
}
