/*
 * Public fields holding one computed body-composition result; every value starts at zero, and bmr
 * is an integer.
 */
package com.zenrelio.dllw.bean.losingweight;

public class CalcResult {
	// 脂肪
	public float bodyfat = 0;
	// 水
	public float moisture = 0;
	// 骨
	public float bone = 0;
	// 蛋白质
	public float protein = 0;

	public float muscle = 0;

	public float viscusfat = 0;

	// 骨骼肌
	public float skeletal = 0;

	public int bmr = 0;

	public float bmi = 0;

}
