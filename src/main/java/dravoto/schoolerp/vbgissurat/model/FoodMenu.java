/*
 * Holds two static maps from string keys to string lists, shared by all callers, plus three
 * instance fields for a single time, name and calorie entry.
 */
package dravoto.schoolerp.vbgissurat.model;

import java.util.HashMap;
import java.util.List;

public class FoodMenu {
    public static HashMap<String, List<String>> getArrayfood_menu() {
        return arrayfood_menu;
    }

    /**
     * Replaces the shared map reference rather than its contents, so anyone still holding the old
     * map keeps the old data.
     */
    public static void setArrayfood_menu(HashMap<String, List<String>> arrayfood_menu) {
        FoodMenu.arrayfood_menu = arrayfood_menu;
    }

    public static HashMap<String, List<String>> getArrayfood_cal() {
        return arrayfood_cal;
    }

    public static void setArrayfood_cal(HashMap<String, List<String>> arrayfood_cal) {
        FoodMenu.arrayfood_cal = arrayfood_cal;
    }

    static HashMap<String, List<String>> arrayfood_menu = new HashMap<String, List<String>>();
    static HashMap<String, List<String>> arrayfood_cal = new HashMap<String, List<String>>();
    public String foodtime;
    public String foodname;

    public String getFoodtime() {
        return foodtime;
    }

    public void setFoodtime(String foodtime) {
        this.foodtime = foodtime;
    }

    public String getFoodname() {
        return foodname;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

    public String getFoodcal() {
        return foodcal;
    }

    public void setFoodcal(String foodcal) {
        this.foodcal = foodcal;
    }

    public String foodcal;
}
