/*
 * Holds one lap: its number, session time and total time, each both as a raw millisecond value and
 * as a display string, plus exercise, set and type numbers. The constructors derive the strings
 * from the raw values with TSLib. The Parcelable methods copy every field in one fixed order so
 * the item can pass between Android components.
 */
package com.evnolor.timeslot;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeSpotItem implements Parcelable {

    public String npp = "", session = "", total = "";
    long vNpp, vSession, vTotal;
    /**
     * These stay 0 when the three-value constructor is used.
     */
    int nExercise = 0, nSet = 0, typeExercise = 0;

    public static final Creator<TimeSpotItem> CREATOR = new Creator<TimeSpotItem>() {
        @Override
        public TimeSpotItem createFromParcel(Parcel in) {
            return new TimeSpotItem(in);
        }

        @Override
        public TimeSpotItem[] newArray(int size) {
            return new TimeSpotItem[size];
        }
    };

    public TimeSpotItem(long npp, long session, long total) {
        vNpp = npp;
        vSession = session;
        vTotal = total;
        this.npp = Long.toString(npp);
        // The session and total strings are the TSLib minute-second text and fraction text joined
        // by a dot, while the number string is the plain decimal value.
        this.session = TSLib.getStringTime(vSession)+"."+TSLib.getStringFragSec(vSession);
        this.total = TSLib.getStringTime(vTotal)+"."+TSLib.getStringFragSec(vTotal);
    }
    public TimeSpotItem(long npp, long session, long total, int nEx, int nSet, int typeEx) {
        vNpp = npp;
        vSession = session;
        vTotal = total;
        this.npp = Long.toString(npp);
        this.session = TSLib.getStringTime(vSession)+"."+TSLib.getStringFragSec(vSession);
        this.total = TSLib.getStringTime(vTotal)+"."+TSLib.getStringFragSec(vTotal);
        nExercise = nEx;
        this.nSet = nSet;
        typeExercise = typeEx;
    }

    public TimeSpotItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read order must match writeToParcel exactly.
     */
    public void readFromParcel(Parcel in) {

        npp = in.readString();
        session = in.readString();
        total = in.readString();
        nExercise = in.readInt();
        nSet = in.readInt();
        typeExercise = in.readInt();
        vNpp = in.readLong();
        vSession = in.readLong();
        vTotal = in.readLong();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is strings, then ints, then longs. readFromParcel reads them back in the same
        // order, so a field added here must be added there at the same position.
        dest.writeString(npp);
        dest.writeString(session);
        dest.writeString(total);
        dest.writeInt(nExercise);
        dest.writeInt(nSet);
        dest.writeInt(typeExercise);
        dest.writeLong(vNpp);
        dest.writeLong(vSession);
        dest.writeLong(vTotal);
    }
}
