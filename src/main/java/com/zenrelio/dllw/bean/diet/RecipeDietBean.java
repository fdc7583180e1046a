/*
 * Models a diet recipe or user meal combination, both as a row in a local table and as content of
 * a response. CREATE_RECIPE_TABLE gives the row layout for the outer bean, and its columns follow
 * the bean's public fields. The nested types carry day pictures, foods and per-day items.
 * DietResponse gathers lists of these nested types together with single RecipeDietBean values, so
 * reading one response yields outer beans and nested rows at once. DietFoodSameType only groups
 * DietFood entries in memory under a display index.
 */
package com.zenrelio.dllw.bean.diet;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.utils.gymnastics.FieldConstraint;

import java.io.Serializable;
import java.util.List;

public class RecipeDietBean extends BaseDataObject {

    /**
     * IF NOT EXISTS lets this run again on an existing database without error. The columns follow
     * the fields below, except choose, which has no column, and id and recordTime, which this
     * class declares no field for.
     */
    public static final String CREATE_RECIPE_TABLE = "CREATE TABLE IF NOT EXISTS RecipeDietBean(id INTEGER PRIMARY KEY," +
            "name varchar(64), " +
            "comm varchar(256)," +
            "useDesc varchar(256), " +
            "picUrl varchar(256)," +
            "picUrl1 varchar(256)," +
            "picUrl2 varchar(256)," +
            "picUrl3 varchar(256)," +
            "recipeId INTEGER, " +
            "userRecipeId LONG, " +
            "days INTEGER, " +
            "persons INTEGER, " +
            "jfShipuId INTEGER, " +
            "orderNum INTEGER," +
            "totalDays INTEGER, " +
            "totalUsed INTEGER," +
            "gmtCreate  varchar(20)," +
            "showType INTEGER, " +
            "recordTime varchar(20))";

    public String name;         //名称
    public String comm;         //说明
    public int days;            //天数
    public int persons;         //适合人数
    public long userRecipeId;    //自定义用户搭配ID,食谱/搭配必有一个值
    public int recipeId;        //后台食谱ID，食谱/搭配必有一个值
    public int jfShipuId;
    public int orderNum;        //排序
    public String useDesc;      //食谱标签
    public String picUrl;       //图片
    public String picUrl1;       //图片
    public String picUrl2;       //图片
    public String picUrl3;       //图片

    public String gmtCreate;
    public int totalDays;       //总天数，多天食谱才有
    public int totalUsed;       //已经食用天数，多天食谱才有

    public int showType;        //展示类别
    /**
     * Marked canOverwrite = false and left out of CREATE_RECIPE_TABLE, so the selection flag is
     * not kept in the recipe table.
     */
    @FieldConstraint(canOverwrite = false)
    public int choose;         //是否选定,0：未选；1：已经选定

    //后台返回内容
    public static class DietPic implements Serializable {


        public int recipeId;
        public String dayPic;
        public int dayOrder;

        /**
         * Declaring the one-argument constructor removes Java's implicit no-argument one, so it is
         * written out to keep no-argument creation possible.
         */
        public DietPic() {

        }


        /**
         * Sets only the picture; recipeId and dayOrder stay 0.
         */
        public DietPic(String dayPic) {
            this.dayPic = dayPic;

        }

    }

    /**
     * Unlike DietPic, this extends BaseDataObject rather than only implementing Serializable.
     */
    public static class DietFood extends BaseDataObject {
        public int foodId;
        public String foodName;
        public String foodClassCom; //食物描述
        public int unit;            //0：克；1：个；2：件;
        /**
         * For example, unit 1 (pieces) with unitNum 8 means eight pieces make up one kilogram.
         */
        public int unitNum;         //组成1公斤食物时，所需单位数量
        public int classId;     //大类id
        public int unitCom;     //描述单位
        public String eatTime;  //摄入时间   1：早餐，2：上午加餐，3：午餐，4：下午加餐，5：晚餐,6:夜宵，如1,2；
        public String picName;  //名称
        public String picPath;  //图片
        public int heat;
        public int protein;
        public int carbohydrate;
        public int fat;
        public int recipeId;
        public int rootId;
        public int ratio;
        public String aliasName;
        public String foodStatus;   //食物状态，空，1，2
        public int xStart;
        public int xEnd;
        public int rangeNum;

    }

    /**
     * Not a BaseDataObject and not Serializable, so it serves only as a display grouping.
     */
    public static class DietFoodSameType {
        public int showIndex;
        public List<DietFood> dietFoods;

        /**
         * Stores the given list itself, not a copy, so later changes to that list show through
         * dietFoods.
         */
        public DietFoodSameType(int showIndex, List<DietFood> dietFoods) {
            this.showIndex = showIndex;
            this.dietFoods = dietFoods;
        }

    }

    public static class DietItem extends BaseDataObject {
        public int recipeId;
        public int rootId;
        public int foodId;  //包括食物和搭配
        public int classId; //1=食物,2=搭配 ,3=水果
        public String foodName;
        public String picUrl;
        public int dayOrder;
        public String eatTime;  //摄入时间   1：早餐，2：上午加餐，3：午餐，4：下午加餐，5：晚餐,6:夜宵，如1,2；
        public String gmtCreate;
        /**
         * These unit codes differ from DietFood.unit: here 1 means kilograms, while in DietFood 1
         * means pieces.
         */
        public int unit;        //单位，0:克，1:千克,2:瓶,3:只
        public int unitNum;     //与单位有关

    }

    /**
     * One envelope serves several calls; a given response may fill only some of these lists and
     * objects.
     */
    public static class DietResponse extends BaseResponseBean {
        public List<RecipeDietBean> recipes;
        public List<DietItem> datas;
        public List<DietFood> infos;
        public List<DietPic> pics;
        public RecipeDietBean userRecipe;    //用户选餐信息
        public RecipeDietBean recipe;    //新增修改操作返回的饮食信息
        /**
         * Declared int here, while RecipeDietBean.userRecipeId is long, so this field cannot carry
         * values beyond int range.
         */
        public int userRecipeId;
    }


}
