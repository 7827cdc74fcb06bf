/*
 * Public fields with no accessors or checks; id and flag default to 0, strings to null.
 */
package com.sellario.cloud.model;

/**
 * One row of the sys_config table.
 */
public class SysConfig {
	public int id;
	public String topic;
	public String itemkey;
	public String itemvalue;
	public int flag;
}
