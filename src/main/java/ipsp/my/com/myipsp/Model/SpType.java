/*
 * Immutable pair of an id and a title, with no accessors.
 */
package ipsp.my.com.myipsp.Model;

public class SpType {
    private final int id;
    private final String title;

    public SpType(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
