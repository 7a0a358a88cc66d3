/*
 * Mutable record for one directory entry: id, title, city, type, QR image address and link, each
 * with a getter and a setter. SosList.Utils fills type from the JSON key cat.
 */
package ipsp.my.com.myipsp.Model;

public class Bank {
    private int id;
    private String title, city, type, qrimage, link;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getQrimage() { return qrimage; }
    public void setQrimage(String qrimage) { this.qrimage = qrimage; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
}
