package editor.photo.video.frame.besty.setcallertune.sqLite;

/**
 * One row of the tone list. type is ExpandableRecyclerView.HEADER or CHILD, dText the name shown
 * and fileName the tone's file name with its extension; the raw resource is named after it.
 */
public class Item {
    public int type;
    public String dText;
    public String fileName;

    public Item(int type, String dText, String fileName) {
        this.type = type;
        this.dText = dText;
        this.fileName = fileName;
    }
}
