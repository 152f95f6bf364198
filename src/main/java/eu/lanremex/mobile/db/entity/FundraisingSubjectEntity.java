/*
 * Room entity for the fundraising_subject table, with an int primary key and three text columns.
 * save writes the entity through the app database's DAO, and toString renders its fields as JSON.
 */
package eu.lanremex.mobile.db.entity;

import android.content.Context;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;

import eu.lanremex.mobile.db.AppDatabase;
import eu.lanremex.mobile.db.AppDbHelper;

@Entity(tableName = "fundraising_subject")
public class FundraisingSubjectEntity {
    @PrimaryKey
    private int id;

    private String name;

    private String city;

    private String address;

    /**
     * Throws NullPointerException on null. The check covers only this setter, so a new instance
     * holds a null address until the setter is called; setCity and setName behave the same way.
     */
    public void setAddress(final String address) {
        if (address == null) {
            throw new NullPointerException("address is marked non-null but is null");
        }
        this.address = address;
    }

    public void setCity(final String city) {
        if (city == null) {
            throw new NullPointerException("city is marked non-null but is null");
        }
        this.city = city;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setName(final String name) {
        if (name == null) {
            throw new NullPointerException("name is marked non-null but is null");
        }
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getCity() {
        return this.city;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * Update-or-insert by hand: looks the row up by id through the DAO, updates it when found and
     * inserts it otherwise. Both DAO calls run on the calling thread.
     */
    public void save(Context context) {
        AppDatabase db = AppDbHelper.getInstance(context);
        if (db.fundraisingSubjectDao().getOne(this.getId()) != null) {
            db.fundraisingSubjectDao().update(this);
        } else {
            db.fundraisingSubjectDao().insert(this);
        }
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return this.getClass().getSimpleName() + ": " + gson.toJson(this);
    }
}
