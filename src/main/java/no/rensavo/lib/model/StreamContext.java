/*
 * An immutable pair of an entity id and an entity type that tells where a track is played from. It
 * goes through a Parcel as two strings, the type written by its enum name and rebuilt with
 * valueOf.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a track is played from: the album, artist or playlist whose id is given.
 */
public class StreamContext implements Parcelable {

    public enum EntityType { ALBUM, ARTIST, PLAYLIST }

    private final String entityId;
    private final EntityType entityType;

    public StreamContext(String entityId, EntityType entityType) {
        this.entityId = entityId;
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    protected StreamContext(Parcel in) {
        entityId = in.readString();
        // valueOf throws for any name other than ALBUM, ARTIST or PLAYLIST, so renaming a constant
        // makes a parcel written with the old name fail to read.
        entityType = EntityType.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entityId);
        // name() is called on the type, so a null entityType throws here.
        dest.writeString(entityType.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StreamContext> CREATOR = new Creator<StreamContext>() {
        @Override
        public StreamContext createFromParcel(Parcel in) {
            return new StreamContext(in);
        }

        @Override
        public StreamContext[] newArray(int size) {
            return new StreamContext[size];
        }
    };
}
