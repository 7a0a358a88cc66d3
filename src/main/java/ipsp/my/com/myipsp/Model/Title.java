/*
 * Immutable pair of an id and a title, set once by the constructor.
 */
package ipsp.my.com.myipsp.Model;

public class Title {
    private final int id;
    private final String title;

    public Title(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
