// Stand-in for Doodle 5.x (cn.hzw.doodle), which no registry serves: what the doodle screen opens and where it
// saves. Fields as the callers name them: a mImagePath, b mSavePath, c mSavePathIsDir.
package cn.hzw.doodle;

import android.os.Parcel;
import android.os.Parcelable;

public class DoodleParams implements Parcelable {
    public String a;
    public String b;
    public boolean c;

    public DoodleParams() {
    }

    protected DoodleParams(Parcel in) {
        a = in.readString();
        b = in.readString();
        c = in.readInt() != 0;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeInt(c ? 1 : 0);
    }
}
