/*
 * Login session kept in static fields, so every caller in the process reads and writes the same
 * single user; isLogin treats any positive userId as logged in.
 */
package com.daldafen.stock.bean.info;

import com.daldafen.stock.tool.UtilTool;

/**
 * 用户信息
 * 
 * 
 */ 
public class User {
	private static long userId;
	private static String vUserId;
	private static String nicname;
	private static String token;
	private static String image = "";
	
	/**
	 * Resets the session so isLogin returns false; vUserId keeps its previous value.
	 */
	public static void clear(){
		userId = 0;
		nicname = "";
		token = "";
		image = "";
	}
	
	public static boolean isLogin(){
		return userId > 0;
	}
	
	public static long getUserId() {
		return userId;
	}
	public static void setUserId(long userId) {
		User.userId = userId;
	}
	public static String getNicname() {
		return UtilTool.toString(nicname);
	}
	public static void setNicname(String nicname) {
		User.nicname = nicname;
	}
	public static String getToken() {
		return UtilTool.toString(token);
	}
	public static void setToken(String token) {
		User.token = token;
	}
	/**
	 * Replaces a value that UtilTool.isNull flags with an empty string and stores it back, so
	 * later reads skip that check.
	 */
	public static String getImage() {
		if(UtilTool.isNull(image)){
			image="";
		}
		return image;
	}
	public static void setImage(String image) {
		User.image = image;
	}
	public static String getvUserId() {
		return vUserId;
	}
	public static void setvUserId(String vUserId) {
		User.vUserId = vUserId;
	}
}
