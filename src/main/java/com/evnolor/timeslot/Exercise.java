/*
 * Holds the plan of an interval session and steps through it. The constructor lays out one or two
 * purposes per lap plus a closing rest, and getNextPurpose advances the lap and purpose indices to
 * return each segment in turn, counting completed sets in npp. The whole position, including the
 * current segment p, travels through a Parcel, so it survives being saved and restored.
 */
package com.evnolor.timeslot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Класс с параметрами занятия
 */
public class Exercise implements Parcelable {
    public Exercise(int mLaps, int mType, long mPurpose1Duration, long mPurpose2Duration, long mRestDuration) {
        this.npp = 1;

        this.laps = mLaps;
        this.type = mType;

        // rest after the last lap
        e_rest = new Purpose(Purpose.TYPE_REST, mRestDuration);

        // Type 2 alternates a workout and a rest within each lap; type 1, and any other value,
        // gives a single workout.
        switch (type) {
            case 1:
            default:
                purposes = new Purpose[]{new Purpose(Purpose.TYPE_WORKOUT, mPurpose1Duration)};
                break;
            case 2:
                purposes = new Purpose[]{new Purpose(Purpose.TYPE_WORKOUT, mPurpose1Duration), new Purpose(Purpose.TYPE_REST, mPurpose2Duration)};
                break;
        }
        p = purposes[0];
    }

    /**
     * Fields are read back in exactly the order writeToParcel writes them, so changing one side
     * requires changing the other.
     */
    protected Exercise(Parcel in) {
        npp = in.readInt();
        laps = in.readInt();
        type = in.readInt();
        lap = in.readInt();
        cp = in.readInt();
        purposes = in.createTypedArray(Purpose.CREATOR);
        e_rest = in.readParcelable(Purpose.class.getClassLoader());
        p = in.readParcelable(Purpose.class.getClassLoader());
    }

    /**
     * Определить следующий отрезок
     */
    public Purpose getNextPurpose() {
        // Example with type 2 and three laps, starting from a reset: calls return workout and rest
        // for laps 1 and 2, then workout and e_rest for lap 3. The next call finds lap exceeding
        // laps, wraps it to 1 and increments npp.
        if (cp == 0) {
            if (++lap > laps) {
                lap = 1; // reset start
                npp = npp + 1;
            }
        }
        // On the final lap, the purpose after the first one is swapped for e_rest; cp still
        // advances, so the wrap below applies as usual.
        if (lap == laps && cp > 0) {
            p = e_rest;
            cp++;
        } else {
            p = purposes[cp++];
        }
        if (cp >= purposes.length) cp = 0;
        return p;
    }

    /**
     * Текущий отрезок
     */
    public Purpose getCurPurpose() {
        // Falls back to the first purpose if p is null.
        if (p == null) p = purposes[0];
        return p;
    }

    /**
     * Обнулить упражнения
     */
    public void reset() {
        // Clears the position only; npp and p keep their values, and the next getNextPurpose
        // starts again at lap 1 with the first purpose.
        cp = 0;
        lap = 0;
    }

    public int getLap() {
        return lap;
    }

    public void setLap(int lap) {
        this.lap = lap;
    }

    public int getCount() {
        return laps;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(npp);
        dest.writeInt(laps);
        dest.writeInt(type);
        dest.writeInt(lap);
        dest.writeInt(cp);
        dest.writeTypedArray(purposes, flags);
        dest.writeParcelable(e_rest, flags);
        dest.writeParcelable(p, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static public class Purpose implements Parcelable {
        public static int TYPE_WORKOUT = 1;
        public static int TYPE_REST = 2;

        public Purpose(int type, long duration) {
            this.type = type;
            this.duration = duration;
        }

        protected Purpose(Parcel in) {
            type = in.readInt();
            duration = in.readLong();
        }

        public static final Creator<Purpose> CREATOR = new Creator<Purpose>() {
            @Override
            public Purpose createFromParcel(Parcel in) {
                return new Purpose(in);
            }

            @Override
            public Purpose[] newArray(int size) {
                return new Purpose[size];
            }
        };

        public int getType() {
            return type;
        }

        int type = TYPE_WORKOUT;
        long duration = 0;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeLong(duration);
        }
    }

    Purpose[] purposes = null;
    Purpose e_rest;
    Purpose p;

    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    int npp = 0;
    int laps = 1;
    int type = 1;
    int lap = 0;
    int cp = 0;

}
