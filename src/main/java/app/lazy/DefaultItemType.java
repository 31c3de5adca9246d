/*
 * Item-type provider that returns -1 for every object it is given.
 */
package app.lazy;

public final class DefaultItemType implements ItemTypeProvider {
    public static final DefaultItemType INSTANCE = new DefaultItemType();

    @Override
    public final int itemType(Object obj) {
        return -1;
    }
}
