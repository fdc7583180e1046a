/*
 * Groups definitions for one device kind. CREATE_FJT_DEVICE creates the table for FjtDeviceItem
 * rows, fjtMode names training modes and DeviceUrlRes carries a sync url. FjtDeviceItem compares
 * by MAC address only, so collections keep one item per address. Its canOverwrite = false fields
 * hold connection and training state that has no table column.
 */
package com.zenrelio.dllw.bean.device;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.model.device.Type02DeviceParser;
import com.zenrelio.dllw.utils.gymnastics.FieldConstraint;

/**
 * 懒人仪设备类
 */
public class FjtDeviceBean {
	/**
	 * No IF NOT EXISTS, so this only succeeds while fjt_device_item is absent. isChecked is
	 * declared boolean, which SQLite accepts as a column type name.
	 */
	public static final String CREATE_FJT_DEVICE = "CREATE TABLE fjt_device_item ("
			+ "id"
			+ " integer PRIMARY KEY autoincrement ,"
			+ "deviceName"
			+ " varchar(32),"
			+ "deviceMac"
			+ " varchar(32) ,"
			+ "deviceLabel"
			+ " varchar(12),"
			+ "deviceId"
			+ " varchar(12),"
			+ "part"
			+ " integer ,"
			+ "type"
			+ " integer, "
			+ "isChecked"
			+ " boolean ,"
			+ "sn"
			+ " varchar(20) ,"
			+ "recordTime" + " varchar(20)" + ");";
	/**
	 * Six names at indexes 0 to 5.
	 */
	public static final String[] fjtMode = {"懒人仪适应性训练", "懒人仪舒缓按摩训练", "懒人仪塑形训练",
			"懒人仪增肌训练", "懒人仪初级减脂训练", "懒人仪高级减脂训练"};

	// 懒人仪设备信息
	public static class FjtDeviceItem extends BaseDataObject {
		public String deviceName = "";//设备名称
		public String deviceMac = "";//设备mac地址
		public String deviceLabel = "";//设备label
		public String deviceId = "";//设备id(后台产生的)
		public String sn; //系列号
		/**
		 * type and part start at -1 rather than 0, so an unset value differs from a reported zero.
		 */
		public int type = -1;
		public boolean isChecked; //是否被选中
		public int part = -1;//总部位数
		/**
		 * This and the following canOverwrite = false fields have no column in CREATE_FJT_DEVICE.
		 */
		@FieldConstraint(canOverwrite = false)
		public boolean isBack = false;
		@FieldConstraint(canOverwrite = false)
		public boolean isPower = false;//是否已经给设备第一次开机
		@FieldConstraint(canOverwrite = false)
		public int retryCount = 0; //重试连接次数
		@FieldConstraint(canOverwrite = false)
		public boolean isOpened = false;//是否开启训练
		@FieldConstraint(canOverwrite = false)
		public int oldMode = 0;//原来的模式
		@FieldConstraint(canOverwrite = false)
		public int allTime = 0; //训练总时间
		@FieldConstraint(canOverwrite = false)
		public int drviceState = 0;
		@FieldConstraint(canOverwrite = false)
		public int partCount = 0;//当前总部位数
		/**
		 * Holds device info in the form defined by Type02DeviceParser.
		 */
		@FieldConstraint(canOverwrite = false)
		public Type02DeviceParser.DeviceInfo deviceInfo;

		/**
		 * Null gives false, the same instance gives true, and a different runtime class gives
		 * false. Otherwise only deviceMac is compared, so two fresh items with deviceMac "" are
		 * equal. A null deviceMac on this object throws.
		 */
		@Override
		public boolean equals(Object o) {
			if (o == null)
				return false;
			if (o == this) {
				return true;
			} else {
				if (getClass() != o.getClass()) {
					return false;
				}
				FjtDeviceItem item = (FjtDeviceItem) o;
				return deviceMac.equals(item.deviceMac);
			}
		}

		/**
		 * Derived from deviceMac alone, consistent with equals.
		 */
		@Override
		public int hashCode() {
			return deviceMac.hashCode();
		}
	}

	// 设备同步返回url
	public static class DeviceUrlRes extends BaseResponseBean {
		public String url;
	}
}
