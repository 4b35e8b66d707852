// Stand-in for Doodle 5.x (cn.hzw.doodle), which no registry serves: what the doodle screen opens and where it
// saves.
package cn.hzw.doodle;

import android.os.Parcel;
import android.os.Parcelable;

public class DoodleParams implements Parcelable {
    public String mImagePath;
    public String mSavePath;
    public boolean mSavePathIsDir;

    public DoodleParams() {
    }

    protected DoodleParams(Parcel in) {
        mImagePath = in.readString();
        mSavePath = in.readString();
        mSavePathIsDir = in.readInt() != 0;
    }

    public static final Creator<DoodleParams> CREATOR = new Creator<DoodleParams>() {
        @Override
        public DoodleParams createFromParcel(Parcel in) {
            return new DoodleParams(in);
        }

        @Override
        public DoodleParams[] newArray(int size) {
            return new DoodleParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these three fields are parcelled here; the library's parameters carry more settings
     * that this stub does not have.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImagePath);
        dest.writeString(mSavePath);
        dest.writeInt(mSavePathIsDir ? 1 : 0);
    }
}
