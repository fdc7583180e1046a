/*
 * Holds one body-composition reading together with the user's id, sex, age and height. The
 * constructor or setUserDatas fills the four user fields at once. The measurement setters take
 * integers: those for BMI, bone, fat and water divide by ten, so a raw 235 is stored as 23.5,
 * while calorie, muscle and visceral fat keep the integer as given.
 */
package com.zenrelio.dllw.bean.losingweight;

public class BlueItem {
    // 用户id
    private int userId = 0;
    // 用户性别
    private int userSex = 0;
    // 用户年龄
    private int userAge = 0;
    // 用户身高
    private int userHeight = 0;
    // 用户体重
    private int userWeight = 0;

    /**
     * Weight as text, kept apart from the integer userWeight; toString prints only userWeight.
     */
    private String weight;

    // 脂肪
    private float fat = 0;
    // 水
    private float water = 0;
    // 骨
    private float bone = 0;

    private float muscle = 0;

    private float visceraFat = 0;

    private float calorie = 0;

    private float BMI = 0;

    /**
     * Leaves weight null and every measurement at zero until the setters run.
     */
    public BlueItem(int userId, int userSex, int userAge, int userHeight) {
        this.userId = userId;
        this.userSex = userSex;
        this.userAge = userAge;
        this.userHeight = userHeight;
    }

    public float getBMI() {
        return BMI;
    }

    public float getBone() {
        return bone;
    }

    public float getCalorie() {
        return calorie;
    }

    public float getFat() {
        return fat;
    }

    public float getMuscle() {
        return muscle;
    }

    public int getUserAge() {
        return userAge;
    }

    public int getUserHeight() {
        return userHeight;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserSex() {
        return userSex;
    }

    public int getUserWeight() {
        return userWeight;
    }

    public float getVisceraFat() {
        return visceraFat;
    }

    public float getWater() {
        return water;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Stores a tenth of the input, so 215 becomes 21.5; the getter returns the scaled float.
     */
    public void setBMI(int BMI) {
        this.BMI = Math.round(BMI) / 10f;
    }

    public void setBone(int bone) {
        this.bone = Math.round(bone) / 10f;
    }

    /**
     * Unlike fat, bone, water and BMI, stored without dividing by ten.
     */
    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setFat(int fat) {
        this.fat = Math.round(fat) / 10f;
    }

    public void setMuscle(int muscle) {
        this.muscle = muscle;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    /**
     * Same assignments as the constructor, so one instance can be reused for another user.
     */
    public void setUserDatas(int userId, int userSex, int userAge, int userHeight) {
        this.userId = userId;
        this.userSex = userSex;
        this.userAge = userAge;
        this.userHeight = userHeight;
    }

    public void setUserHeight(int userHeight) {
        this.userHeight = userHeight;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public void setUserWeight(int userWeight) {
        this.userWeight = userWeight;
    }

    public void setVisceraFat(int visceraFat) {
        this.visceraFat = visceraFat;
    }

    /**
     * Same tenths scaling as setFat: 560 is stored as 56.0.
     */
    public void setWater(int water) {
        this.water = Math.round(water) / 10f;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "UserInfo [userId=" + userId + ", userSex=" + userSex + ", userAge=" + userAge + ", userHeight="
                + userHeight + ", userWeight=" + userWeight + ", fat=" + fat + ", water=" + water + ", bone=" + bone
                + ", muscle=" + muscle + ", visceraFat=" + visceraFat + ", calorie=" + calorie + ", BMI=" + BMI + "]";
    }
}
