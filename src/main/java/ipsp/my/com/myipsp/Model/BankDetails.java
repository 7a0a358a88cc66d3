/*
 * Mutable record with an int id and seven string fields (city, state, group, image, link, title
 * and status). Each field has a plain getter and setter with no checks or defaults, so unset
 * fields stay null and id stays 0.
 */
package ipsp.my.com.myipsp.Model;

public class BankDetails {
    private int id;
    private String city, state, group, image, link, title, status;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
