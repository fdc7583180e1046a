package com.zenrelio.dllw.resistive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.dao.IndoorPlanDao;
import app.dao.IndoorUnitMotionDao;
import app.dao.IndoorUnitPlanDao;
import app.dao.MotionLibraryDao;
import app.dao.PlanMotionDao;
import app.dao.SysPartDao;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.bean.resistive.SysMotionResource;
import com.zenrelio.dllw.bean.resistive.SysPart;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.model.resistive.ResistiveSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A system plan and its motions stored the way the plan sync stores them, then read back for training. */
@RunWith(RobolectricTestRunner.class)
public class PlanStoreTest {

    private static SysMotionLibrary motion(int id, String name, int measure, String video) {
        SysMotionLibrary m = new SysMotionLibrary();
        m.motionId = id;
        m.motionName = name;
        m.measure = measure;
        SysMotionResource r = new SysMotionResource();
        r.flag = 1; // video
        r.resourceType = 2;
        r.resourcePath = "http://cdn.example.com/motion/";
        r.resourceName = video;
        r.resourceSize = 2048;
        m.resources = new ArrayList<>(Arrays.asList(r));
        return m;
    }

    private static SysIndoorUnitMotion step(int sort, int motionId, int num, int seconds) {
        SysIndoorUnitMotion s = new SysIndoorUnitMotion();
        s.unitSort = sort;
        s.motionId = motionId;
        s.motionNum = num;
        s.motionDuration = seconds;
        return s;
    }

    @Test
    public void aPlanWithItsMotionsIsStoredAndReadBackInOrderWithMedia() {
        new MotionLibraryDao(DbHelper.getInstance(App.getAppContext()))
                .saveAll(new ArrayList<>(Arrays.asList(motion(101, "深蹲", 1, "squat.mp4"), motion(102, "平板支撑", 2, "plank.mp4"))), false);

        SysIndoorPlan plan = new SysIndoorPlan();
        plan.planId = 7;
        plan.planName = "臀腿塑形";
        plan.difficulty = 1;
        SysIndoorUnitPlan unit = new SysIndoorUnitPlan();
        unit.unitId = 1;
        unit.unitName = "第一单元";
        unit.motions = new ArrayList<>(Arrays.asList(step(2, 102, 0, 45), step(1, 101, 12, 0)));
        plan.units = new ArrayList<>(Arrays.asList(unit));
        new IndoorPlanDao().saveWithUnits(plan, 1);

        SysIndoorPlan stored = new IndoorPlanDao().findPlanById(7);
        assertNotNull(stored);
        assertEquals("臀腿塑形", stored.planName);

        List<PlanMotionDetailsResource> motions = new PlanMotionDao().findSysResources(7, 1, true);
        assertEquals(2, motions.size());
        assertEquals("深蹲", motions.get(0).motionName); // ordered by unit_sort
        assertEquals(101, motions.get(0).motionId);
        assertEquals(12, motions.get(0).motionNum);
        assertEquals(1, motions.get(0).measure);
        assertEquals("http://cdn.example.com/motion/squat.mp4", motions.get(0).video_url); // "url##size" split
        assertEquals(2048, motions.get(0).video_size);
        assertEquals(45, motions.get(1).motionDuration);
        assertEquals(0, new PlanMotionDao().findSysResources(7, 2, true).size());
    }

    private static SysPart part(int id, String name) {
        SysPart p = new SysPart();
        p.partId = id;
        p.partName = name;
        return p;
    }

    @Test
    public void aStoredPartKeepsItsIdWhenASyncBringsANewPartBeforeIt() {
        SysPartDao parts = new SysPartDao(DbHelper.getInstance(App.getAppContext()));
        parts.saveAll(new ArrayList<>(Arrays.asList(part(1, "腹部"))));
        parts.saveAll(new ArrayList<>(Arrays.asList(part(2, "腿部"), part(1, "腹部"))));

        assertEquals("腹部", parts.joinNames(new String[]{"1"}));
    }

    @Test
    public void theLevelMarkerIsDroppedAtTheEndsAndNotRepeatedInATrainingRead() {
        int level = ResistiveSettings.getInstance().level; // the marker motion's id
        new MotionLibraryDao(DbHelper.getInstance(App.getAppContext()))
                .saveAll(new ArrayList<>(Arrays.asList(motion(level, "难度", 2, "level.mp4"), motion(101, "深蹲", 1, "squat.mp4"), motion(102, "弓步", 1, "lunge.mp4"))), false);
        SysIndoorPlan plan = new SysIndoorPlan();
        plan.planId = 8;
        SysIndoorUnitPlan unit = new SysIndoorUnitPlan();
        unit.unitId = 1;
        unit.motions = new ArrayList<>(Arrays.asList(step(1, level, 0, 10), step(2, 101, 12, 0), step(3, level, 0, 10),
                step(4, level, 0, 10), step(5, 102, 10, 0), step(6, level, 0, 10)));
        plan.units = new ArrayList<>(Arrays.asList(unit));
        new IndoorPlanDao().saveWithUnits(plan, 1);

        List<PlanMotionDetailsResource> read = new PlanMotionDao().findSysResources(8, 1, false);
        assertEquals(3, read.size());
        assertEquals(101, read.get(0).motionId);
        assertEquals(1, read.get(1).exeFlag);
        assertEquals(102, read.get(2).motionId);
        assertEquals(6, new PlanMotionDao().findSysResources(8, 1, true).size()); // a plain resource read keeps every row
    }

    @Test
    public void aPlanSyncUpdatesTheVideoOfAStoredMotion() {
        MotionLibraryDao motions = new MotionLibraryDao(DbHelper.getInstance(App.getAppContext()));
        motions.saveAll(new ArrayList<>(Arrays.asList(motion(101, "深蹲", 1, "squat.mp4"))), false); // the motion library
        motions.saveAll(new ArrayList<>(Arrays.asList(motion(101, "深蹲", 1, "squat2.mp4"))), true); // a plan's motions

        assertEquals("squat2.mp4", motions.findByMotionId(101).montionResource.get(0).resourceName);
    }

    @Test
    public void aUnitSavedWithAPlainUnitDaoStoresItsMotions() {
        SysIndoorUnitPlan unit = new SysIndoorUnitPlan();
        unit.planId = 9;
        unit.unitId = 1;
        unit.motions = new ArrayList<>(Arrays.asList(step(1, 101, 12, 0)));
        new IndoorUnitPlanDao().saveWithChildren(unit, 1);

        assertEquals(1, new IndoorUnitMotionDao(DatabaseHelper.getInstance(App.getAppContext())).listByPlanAndUnit(9, 1).size());
    }
}
