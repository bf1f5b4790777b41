package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of staff as a schedule item or an appointment names them.
 */
public class Staff implements Parcelable {
    private Long id;
    private String name;
    private String firstName;
    private String lastName;
    private String imageUrl;
    private String bio;

    public Staff() {
    }

    protected Staff(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        imageUrl = in.readString();
        bio = in.readString();
    }

    public Long getId() { return id; }

    public void setId(Long id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getFirstName() { return firstName; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }

    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getBio() { return bio; }

    public void setBio(String bio) { this.bio = bio; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(imageUrl);
        dest.writeString(bio);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Staff> CREATOR = new Creator<Staff>() {
        @Override
        public Staff createFromParcel(Parcel in) { return new Staff(in); }

        @Override
        public Staff[] newArray(int size) { return new Staff[size]; }
    };
}
