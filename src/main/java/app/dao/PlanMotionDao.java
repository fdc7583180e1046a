/*
 * Reads exercise rows for one plan id and unit id from one of four SQLite views and turns each row
 * into a PlanMotionDetailsResource. The four find methods only choose the view and the mode, and
 * queryMotions does the work. In details mode (isResource false), rows listed in motion_ignore are
 * left out. Rows whose motionId equals the current ResistiveSettings level become marker entries
 * with exeFlag 1, and those markers are thinned out by the neighbouring rows. Each kept row has
 * its packed "url##size" media fields split by fillMediaSizes.
 */
package app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.model.resistive.ResistiveSettings;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动明细
 *
 */
public class PlanMotionDao {
	/**
	 * View names passed to queryMotions as its table argument; they are concatenated into the SQL,
	 * not bound as parameters.
	 */
	public static final String sysMotionResourceView="v_sys_plan_motion_resource";
	public static final String userMotionResourceView="v_user_plan_motion_resource";
	public static final String sysMotionDetailsView="v_sys_plan_motion_details";
	public static final String userMotionDetailsView="v_user_plan_motion_details";

	private DbHelper dbHelper;

	public PlanMotionDao(DbHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Each of the five media fields holds a URL and a size joined by "##". For example, video_url
	 * "a.mp4##2048" becomes video_url "a.mp4" and video_size 2048. A blank field is left as it is,
	 * and its size field is not touched.
	 */
	private void fillMediaSizes(PlanMotionDetailsResource planMotionDetailsResource){
		if(StringUtils.isNotBlank(planMotionDetailsResource.pic_url)){
			String[] split=planMotionDetailsResource.pic_url.split("##");
			planMotionDetailsResource.pic_url=split[0];
			// The text after "##" goes through CommonUtils.parseIntOrDefault with 0 as the
			// fallback argument.
			planMotionDetailsResource.pic_size= CommonUtils.parseIntOrDefault(split[1],0);
		}
		if(StringUtils.isNotBlank(planMotionDetailsResource.video_url)){
			String[] split=planMotionDetailsResource.video_url.split("##");
			planMotionDetailsResource.video_url=split[0];
			planMotionDetailsResource.video_size= CommonUtils.parseIntOrDefault(split[1],0);
		}
		if(StringUtils.isNotBlank(planMotionDetailsResource.sound_url)){
			String[] split=planMotionDetailsResource.sound_url.split("##");
			planMotionDetailsResource.sound_url=split[0];
			planMotionDetailsResource.sound_size= CommonUtils.parseIntOrDefault(split[1],0);
		}
		if(StringUtils.isNotBlank(planMotionDetailsResource.pvideo_url)){
			String[] split=planMotionDetailsResource.pvideo_url.split("##");
			planMotionDetailsResource.pvideo_url=split[0];
			planMotionDetailsResource.pvideo_size= CommonUtils.parseIntOrDefault(split[1],0);
		}
		if(StringUtils.isNotBlank(planMotionDetailsResource.psound_url)){
			String[] split=planMotionDetailsResource.psound_url.split("##");
			planMotionDetailsResource.psound_url=split[0];
			planMotionDetailsResource.psound_size= CommonUtils.parseIntOrDefault(split[1],0);
		}

	}




	public void readRow(PlanMotionDetailsResource planMotionDetailsResource, Cursor cursor) {
		BeanUtils.readFromCursor(planMotionDetailsResource, cursor);
	}

	/**
	 * 查询运动项目
	 * @param planId
	 * @param unitId
	 * @param table
     * @return
     */
	public List<PlanMotionDetailsResource> queryMotions(int planId, int unitId, String table, boolean isResource) {
		// On any exception, the stack trace is printed and the rows gathered so far are returned,
		// so callers get a list and never null.
		List<PlanMotionDetailsResource> list = new ArrayList<PlanMotionDetailsResource>();
		Cursor cursor = null;
		String sql;
		if (isResource)
			sql = "select * from " + table + " where plan_id=? and unit_id=?";
		else
			sql = "select * from " + table + " where plan_id=? and unit_id=? and motion_id not in (select motionId from motion_ignore)";
		try {
			SQLiteDatabase db = DbHelper.acquireWritableDb();
			cursor = db.rawQuery(sql, new String[]{String.valueOf(planId), String.valueOf(unitId)});
			if (cursor != null && cursor.getCount() >= 0) {
				// True when the previous kept row had exeFlag 1 or 2. It is only updated in
				// details mode, so resource mode never skips a row.
				boolean isAddHead = false;
				while (cursor.moveToNext()) {
					PlanMotionDetailsResource planMotionDetailsResource = new PlanMotionDetailsResource();
					readRow(planMotionDetailsResource, cursor);
					if(planMotionDetailsResource.motionId== ResistiveSettings.getInstance().level) {
						// The skip happens before isAddHead is updated, so a run of level rows
						// after a flagged row is dropped in full.
						if (isAddHead) {//前一项已标记时跳过当前难度
							continue;
						}
						planMotionDetailsResource.exeFlag = 1;
					}
					if(!isResource) {
						// Example in details mode: rows with flags [level, 0, 2, level, 0] keep A
						// (set to 1), B and C. D is skipped because C has flag 2, and then E is
						// kept.
						isAddHead = planMotionDetailsResource.exeFlag == 2 || planMotionDetailsResource.exeFlag == 1;
					}
					fillMediaSizes(planMotionDetailsResource);
					list.add(planMotionDetailsResource);
				}
			}
			//删除头和尾的当前难度
			if(!isResource) {
				// The last element is trimmed first, then the first. Continuing the example,
				// [A,B,C,E] ends as [B,C,E] because A has exeFlag 1. A one-element marker list
				// ends empty.
				int len = list.size();
				if (len > 0) {
					if (list.get(len - 1).exeFlag == 1) {
						list.remove(len - 1);
					}
					if(list.size()>0) {
						if (list.get(0).exeFlag == 1) {
							list.remove(0);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * 系统的运动明细
	 * @param planId
	 * @param unitId
     * @return
     */
	public List<PlanMotionDetailsResource> findSysDetails(int planId, int unitId) {
		// Details mode: applies the motion_ignore filter and the marker trimming.
		return queryMotions(planId, unitId, sysMotionDetailsView, false);
	}

	/**
	 * 系统的运动资源
	 * @param planId
	 * @param unitId
	 * @param fromResource
     * @return
     */
	public List<PlanMotionDetailsResource> findSysResources(int planId, int unitId,boolean fromResource) {
		// fromResource is passed straight through. With false, this view gets the same filter and
		// trimming as findSysDetails.
		return queryMotions(planId, unitId, sysMotionResourceView, fromResource);
	}

	/**
	 * 用户的运动明细
	 * @param planId
	 * @param unitId
     * @return
     */
	public List<PlanMotionDetailsResource> findUserDetails(int planId, int unitId) {
		return queryMotions(planId, unitId, userMotionDetailsView, false);
	}

	/**
	 * 用户的运动资源
	 * @param planId
	 * @param unitId
	 * @param fromResource
     * @return
     */
	public List<PlanMotionDetailsResource> findUserResources(int planId, int unitId,boolean fromResource) {
		return queryMotions(planId, unitId, userMotionResourceView, fromResource);
	}

	public PlanMotionDao() {
	}

}
