package app.list;

/** A row of a list: its view type, its data and its media (may be null). */
public class ListItem {

    private final int type;
    private final Object data;
    private final ItemInfo info;

    public ListItem(int type, Object data, ItemInfo info) {
        this.type = type;
        this.data = data;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public ItemInfo getInfo() {
        return info;
    }
}
