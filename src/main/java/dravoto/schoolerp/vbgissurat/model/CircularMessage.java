/*
 * Holds circular messages, their files and their dates in three static lists that every instance
 * shares, so entries added through one object are visible through any other and through the static
 * fields.
 */
package dravoto.schoolerp.vbgissurat.model;

import java.util.ArrayList;

public class CircularMessage {
    public static String image_path;
    /**
     * Entries at the same index belong together only if callers add to all three lists in the same
     * order; the setters append, so callers clear each list before refilling it to avoid
     * duplicates.
     */
    public static ArrayList<String> circularmsg = new ArrayList<>();
    public static ArrayList<String> circularfile = new ArrayList<>();
    public static ArrayList<String> circulardate = new ArrayList<>();

    public static String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public void setCircularMsg(String circularmsg) {
        this.circularmsg.add(circularmsg);
    }

    public void clearCircularMsg() {
        this.circularmsg.clear();
    }

    public ArrayList<String> getCircularMsg() {
        return circularmsg;
    }

    public void setCircularfile(String circularfile) {
        this.circularfile.add(circularfile);
    }

    public void clearCircularfile() {
        this.circularfile.clear();
    }

    public ArrayList<String> getCircularfile() {
        return circularfile;
    }

    public void setCircularDate(String circulardate) {
        this.circulardate.add(circulardate);
    }

    public void clearCircularDate() {
        this.circulardate.clear();
    }

    public ArrayList<String> getCircularDate() {
        return circulardate;
    }
}
