package editor.photo.video.frame.besty.setcallertune.utils;

/**
 * The pending tone choice, kept while a permission request or the write-settings screen is open,
 * and the tone Uri that a picked contact gets.
 */
public class Const {
    public static String selFile;
    public static String selTone;
    public static String selUrl;
    public static int selType;
}
