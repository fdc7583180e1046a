/*
 * Groups the three indoor parameter lists (apparatus, muscle and body part) behind plain getters
 * and setters. Each list starts null, and each setter stores the caller's list itself, so later
 * changes made through either reference are shared.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

import java.util.List;

public class ResponseIndoorParamater extends BaseDataObject {
	private static final long serialVersionUID = -2380857571669290046L;
	private List<SysApparatus> apparatusParamater;
	private List<SysMuscle> muscleParamater;
	private List<SysPart> partParamater;

	public List<SysApparatus> getApparatusParamater() {
		return apparatusParamater;
	}
	public List<SysMuscle> getMuscleParamater() {
		return muscleParamater;
	}
	public List<SysPart> getPartParamater() {
		return partParamater;
	}
	public void setApparatusParamater(List<SysApparatus> apparatusParamater) {
		this.apparatusParamater = apparatusParamater;
	}
	public void setMuscleParamater(List<SysMuscle> muscleParamater) {
		this.muscleParamater = muscleParamater;
	}
	public void setPartParamater(List<SysPart> partParamater) {
		this.partParamater = partParamater;
	}
}
