package com.syrivex.traveldoc.objects.models.lookups;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lookup model for a rule tag: an id, a name (the filter label) and a description (shown on the
 * rule details). JSON key of the id: "TagID". It travels in a Rule's parcel.
 */
public class Tag extends DescribedLookup implements Parcelable {

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        public Tag createFromParcel(Parcel in) {
            Tag tag = new Tag();
            tag.setId(in.readInt());
            tag.setName(in.readString());
            tag.setDescription(in.readString());
            return tag;
        }

        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    public Tag() {
        super("TagID");
    }

    /**
     * Tags are the same tag when their ids are equal, so a set of rule tags holds each once.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Tag && ((Tag) other).getId() == getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeString(getName());
        dest.writeString(getDescription());
    }
}
