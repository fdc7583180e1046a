/*
 * Holds an ordered list of indoor motions plus an index into that list, for walking through the
 * motions one at a time. Each nested IndoorSportMotion keeps descriptive text and a path, size and
 * tag for each of its resources: picture, voice, video, preview voice and preview video. Two
 * motions are equal when they share a name and an index, and hashCode follows the same two fields,
 * so the pair works as a key in hash-based collections.
 */
package com.zenrelio.dllw.bean.resistive;

import java.io.Serializable;
import java.util.List;

public class IndoorSportMotionsBean implements Serializable {
	private static final long serialVersionUID = 7205322514467264299L;
	/**
	 * Nothing here checks the index against the size of the list; callers must keep it within
	 * range before they use it with get on motions.
	 */
	private int motionIndex;
	private List<IndoorSportMotion> motions;

	public int getMotionIndex() {
		return motionIndex;
	}
	public List<IndoorSportMotion> getMotions() {
		return motions;
	}
	public void setMotionIndex(int motionIndex) {
		this.motionIndex = motionIndex;
	}
	public void setMotions(List<IndoorSportMotion> motions) {
		this.motions = motions;
	}



	public static class IndoorSportMotion implements Serializable {
		private static final long serialVersionUID = -8956779469712134016L;
		public String motionName;
		public String motionFullName;
		public int aim;
		public String parts;
		public String apparatus;
		public String breathe;
		public String essentials;
		public String picPath;
		public int sizePic;
		public int tagPic;
		public String voicePath;
		public int sizeVoice;
		public int tagVoice;
		public String videoPath;
		public int sizeVideo;
		public int tagVideo;
		public String previewVoicePath;
		public int sizePreviewVoice;
		public int tagPreviewVoice;
		public String previewVideoPath;
		public int sizePreviewVideo;
		public int tagPreviewVideo;
		public int index;
		public int difficulty;
		/**
		 * Defaults to false, so a motion counts as an exercise unless this is set.
		 */
		public boolean isRest = false;
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if (o == null) {
				result = false;
			} else if (o == this) {
				result = true;
			} else if (getClass() != o.getClass()) {
				result = false;
			} else {
				IndoorSportMotion other = (IndoorSportMotion) o;
				result = motionName.equals(other.motionName) && index == other.index;
			}
			return result;
		}

		@Override
		public int hashCode() {
			// Uses only the fields that equals compares, so equal motions get equal hashes; for
			// example, index 3 with a name hash h gives 3 * 29 * h = 87h, with int overflow
			// wrapping.
			int result = motionName.hashCode();
			return index * 29 * result;
		}
	}

}
