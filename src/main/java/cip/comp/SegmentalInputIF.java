package cip.comp;

/**
 * An input field edited segment by segment (date, time, IP address).
 */
public interface SegmentalInputIF {

    void initEditStr();

    void restoreEditStr(String str);

    String getEditingString();

    void setEditingString(String editingString);

    int getEditingIndex();

    void setEditingIndex(int index);

    void changeEditingField(int index);
}
