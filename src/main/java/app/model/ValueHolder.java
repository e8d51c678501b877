/*
 * Mutable holder that pairs any value with an int index. The index is -1 unless a constructor sets
 * it; setValue leaves the index unchanged, while setValueAndIndex replaces both together.
 */
package app.model;

/**
 * 保存值和索引的类
 */
public class ValueHolder {
    /** 值 */
    private Object value;
    /** 索引 */
    private int index = -1;

    public ValueHolder() {
    }

    public ValueHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object object) {
        value = object;
    }

    public void setValueAndIndex(Object object, int i) {
        index = i;
        value = object;
    }
}
