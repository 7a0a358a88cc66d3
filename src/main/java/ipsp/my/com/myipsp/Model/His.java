/*
 * Mutable record for one history entry, filled from JSON by HistoryLists.Utils; the history grid
 * adapter shows its title and qrimage.
 */
package ipsp.my.com.myipsp.Model;

public class His {
    private int id;
    private String title, qrimage, link, status;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getQrimage() { return qrimage; }
    public void setQrimage(String qrimage) { this.qrimage = qrimage; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
