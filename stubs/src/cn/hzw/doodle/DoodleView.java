// Stand-in for Doodle 5.x (cn.hzw.doodle), which no registry serves: shows a bitmap fitted and rotated in the
// view and draws strokes over it in the bitmap's pixels. save() hands the drawn, rotated copy to the
// listener's onSaved(IDoodle, Bitmap, Runnable).
package cn.hzw.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import cn.hzw.doodle.core.IDoodle;

public class DoodleView extends FrameLayout implements IDoodle {
    private final Bitmap mBitmap;
    private final IDoodleListener mListener;
    private final List<Path> mPaths = new ArrayList<>();
    private final List<Paint> mPaints = new ArrayList<>();
    private final Matrix mMatrix = new Matrix();
    private float mScale = 1;
    private float mSize = 6;
    private DoodleColor mColor = new DoodleColor(Color.RED);
    private DoodlePen mPen = DoodlePen.BRUSH;
    private DoodleShape mShape = DoodleShape.HAND_WRITE;
    private int mRotation;
    private DoodleTouchDetector mTouchDetector;
    private boolean mReady;

    public DoodleView(Context context, Bitmap bitmap, IDoodleListener listener) {
        super(context);
        setWillNotDraw(false);
        mBitmap = bitmap;
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mReady && w > 0 && h > 0) {
            mReady = true;
            mListener.onReady(this);
        }
    }

    /**
     * Fits the rotated bitmap in the middle of the view.
     */
    private void updateMatrix() {
        boolean sideways = mRotation % 180 != 0;
        float width = sideways ? mBitmap.getHeight() : mBitmap.getWidth();
        float height = sideways ? mBitmap.getWidth() : mBitmap.getHeight();
        mScale = getWidth() > 0 && getHeight() > 0 ? Math.min(getWidth() / width, getHeight() / height) : 1;
        mMatrix.reset();
        mMatrix.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
        mMatrix.postRotate(mRotation);
        mMatrix.postScale(mScale, mScale);
        mMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateMatrix();
        canvas.save();
        canvas.concat(mMatrix);
        drawDoodle(canvas);
        canvas.restore();
    }

    private void drawDoodle(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
        for (int i = 0; i < mPaths.size(); i++) {
            canvas.drawPath(mPaths.get(i), mPaints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchDetector != null && mTouchDetector.onTouchEvent(event);
    }

    float[] toDoodle(float x, float y) {
        updateMatrix();
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    void addPath(Path path) {
        // The pen's width is in view pixels, so it is divided by the scale the bitmap is shown at.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mSize / mScale);
        mColor.config(paint);
        mPaths.add(path);
        mPaints.add(paint);
        invalidate();
    }

    public void setDefaultTouchDetector(DoodleTouchDetector touchDetector) {
        mTouchDetector = touchDetector;
    }

    @Override
    public void setSize(float size) {
        mSize = size;
    }

    /**
     * In this stub the pen and shape are stored but never read when drawing, so every stroke is a
     * free-hand brush line.
     */
    @Override
    public void setPen(DoodlePen pen) {
        mPen = pen;
    }

    @Override
    public void setShape(DoodleShape shape) {
        mShape = shape;
    }

    @Override
    public void setColor(DoodleColor color) {
        mColor = color;
    }

    public DoodleColor getColor() {
        return mColor;
    }

    public void setDoodleRotation(int degree) {
        mRotation = (degree % 360 + 360) % 360;
        invalidate();
    }

    public int getDoodleRotation() {
        return mRotation;
    }

    public boolean undo() {
        if (mPaths.isEmpty()) {
            return false;
        }
        mPaths.remove(mPaths.size() - 1);
        mPaints.remove(mPaints.size() - 1);
        invalidate();
        return true;
    }

    public void save() {
        Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawDoodle(new Canvas(bitmap));
        if (mRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(mRotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        mListener.onSaved(this, bitmap, new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
}
