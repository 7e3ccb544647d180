/*
 * Holds the retry limits and millisecond timeouts used to build BLE connect and search options. It
 * also holds mutable UUID strings for the notify and write channels.
 */
package com.dalberio.littlenurse.helper.ble;

public class BleConfig {

	public static final int CONNECTRETRY = 3;             //连接重试的最大次数
	public static final int CONNECTTIMEOUT = 5000;        //连接超时时间（ms）
	public static final int SETVICEDISCOVERRETRY = 3;     //发现服务重试的最大次数
	public static final int SERVICEDISCOVERTIMEOUT = 6000;//发现服务超时时间（ms）
	public static final int SEARCHTIME = 5000;            //搜索超时时间（ms）
	public static final int RESPONSE_TIME_OUT = 2000;      //BLE响应时间

	/**
	 * These UUID strings start empty and are not final, so they can be assigned at run time.
	 */
	public static String NOTICE_SERVICE_UUID = "";
	public static String NOTICE_NOTIFICATION_UUID = "";
	
	public static String WRITE_SERVICE_UUID = "";
	public static String WRITE_NOTIFICATION_UUID = "";
	
}
