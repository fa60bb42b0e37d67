/*
 * Carries one permission request between components as a Parcelable. The constructor stores each
 * requested type with state 0 in an insertion-ordered map, and updatePermissionState later changes
 * those states. writeToParcel and the Parcel constructor copy the map and the four dialog texts in
 * the same fixed order. The map's order decides the order of getFPermissionTypes.
 */
package com.milavia.sdk.base.permissions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One permission request: the types with their states (0 until known, see FPermissionType),
 * and the texts of the dialog that sends the user to the settings when one was refused.
 * Handed to FPPermissionActivity in its intent.
 */
public class FPPermissionParam implements Parcelable {

    /**
     * Insertion order is kept, so the parcel and getFPermissionTypes follow the constructor's
     * order, and each type appears at most once.
     */
    private final LinkedHashMap<FPermissionType, Integer> permissions = new LinkedHashMap<>();
    private String title;
    private String content;
    private String go;
    private String cancel;

    /**
     * A null array or null element is skipped and a repeated type collapses into one entry. For
     * example, (CAMERA, null, CAMERA, GPS) gives {CAMERA=0, GPS=0}.
     */
    public FPPermissionParam(FPermissionType... types) {
        if (types != null) {
            for (FPermissionType type : types) {
                if (type != null) {
                    permissions.put(type, 0);
                }
            }
        }
    }

    /**
     * Reads must follow writeToParcel's order exactly: first the count, then name and state pairs,
     * then title, content, go and cancel. An unknown name makes valueOf throw
     * IllegalArgumentException.
     */
    protected FPPermissionParam(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            FPermissionType type = FPermissionType.valueOf(in.readString());
            permissions.put(type, in.readInt());
        }
        title = in.readString();
        content = in.readString();
        go = in.readString();
        cancel = in.readString();
    }

    public Map<FPermissionType, Integer> getPermissions() {
        // Returns the field itself, so changes through this map change this request.
        return permissions;
    }

    public FPermissionType[] getFPermissionTypes() {
        return permissions.keySet().toArray(new FPermissionType[0]);
    }

    /** Marks the type granted. **/
    public void updatePermissionState(FPermissionType type) {
        updatePermissionState(type, 1);
    }

    /**
     * Null is ignored, and a type not yet in the map is appended at the end. The state values
     * follow FPermissionType: 1 granted, 0 not yet, -1 refused.
     */
    public void updatePermissionState(FPermissionType type, int state) {
        if (type != null) {
            permissions.put(type, state);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGo() {
        return go;
    }

    public void setGo(String go) {
        this.go = go;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count is written first so that the reader knows how many name and state pairs
        // follow.
        dest.writeInt(permissions.size());
        for (Map.Entry<FPermissionType, Integer> entry : permissions.entrySet()) {
            dest.writeString(entry.getKey().name());
            // A null state is written as 0, the same as a state not yet known.
            dest.writeInt(entry.getValue() == null ? 0 : entry.getValue());
        }
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(go);
        dest.writeString(cancel);
    }

    public static final Creator<FPPermissionParam> CREATOR = new Creator<FPPermissionParam>() {
        @Override
        public FPPermissionParam createFromParcel(Parcel in) {
            return new FPPermissionParam(in);
        }

        @Override
        public FPPermissionParam[] newArray(int size) {
            return new FPPermissionParam[size];
        }
    };

    @Override
    public String toString() {
        // Only the map and the title are printed; content, go and cancel are left out.
        return "FPPermissionParam{" + permissions + ", title=" + title + "}";
    }
}
