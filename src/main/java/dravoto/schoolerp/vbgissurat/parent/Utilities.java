package dravoto.schoolerp.vbgissurat.parent;

import java.io.File;
import java.util.ArrayList;

/**
 * Gallery files kept on the device, and the video that VideoPlayerActivity plays next.
 */
public class Utilities {

    /** Names of the files already saved under school_app/images. */
    public static ArrayList<String> FILENAME = new ArrayList<String>();

    /** An http URL or a file:// URI, set just before VideoPlayerActivity starts. */
    public static String VIDEOPATH;

    /** Adds the name of every file in dir to FILENAME; a missing dir adds nothing. */
    public static void listAllFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                FILENAME.add(file.getName());
            }
        }
    }
}
