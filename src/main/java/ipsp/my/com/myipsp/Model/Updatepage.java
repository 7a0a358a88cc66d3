/*
 * Immutable holder for one string, down, which is read through getDown.
 */
package ipsp.my.com.myipsp.Model;

public class Updatepage {
    private final String down;

    public Updatepage(String down) {
        this.down = down;
    }

    public String getDown() {
        return down;
    }
}
