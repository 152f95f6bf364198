/*
 * Room entity for the notification table: a plain holder for a notification's text, icon, link,
 * type and flags. It has public fields plus matching getters and setters. It implements
 * Serializable, so an instance can be put into an Intent or Bundle whole.
 */
package eu.lanremex.mobile.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "notification")
public class NotificationEntity implements Serializable {
    /**
     * With autoGenerate, Room treats an id of 0 as unset and assigns the next id on insert. A
     * non-zero id is inserted as given.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * The fields are public as well as wrapped in accessors, so Room and other code may read and
     * write them directly; the setters add no checks.
     */
    public String created;
    public String title;
    public String body;
    public String bigIcon;
    public int itemId;
    public String action;
    public String url;
    public int read;
    public String type;
    public String extra;
    /**
     * The Java field is status but the SQL column is confirmed, so raw queries and migrations must
     * use the name confirmed.
     */
    @ColumnInfo(name = "confirmed")
    public int status;


    public void setAction(final String action) {
        this.action = action;
    }

    public void setBigIcon(final String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setCreated(final String created) {
        this.created = created;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setItemId(final int itemId) {
        this.itemId = itemId;
    }

    public void setRead(final int read) {
        this.read = read;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public int getId() {
        return this.id;
    }

    public String getCreated() {
        return this.created;
    }

    public String getTitle() {
        return this.title;
    }

    public String getBody() {
        return this.body;
    }

    public String getBigIcon() {
        return this.bigIcon;
    }

    public int getItemId() {
        return this.itemId;
    }

    public String getAction() {
        return this.action;
    }

    public String getUrl() {
        return this.url;
    }

    public int getRead() {
        return this.read;
    }

    public String getType() {
        return this.type;
    }

    public int getStatus() {
        return this.status;
    }

    public String getExtra() {
        return this.extra;
    }
}
