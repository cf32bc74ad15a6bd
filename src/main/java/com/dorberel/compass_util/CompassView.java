/*
 * Turns device orientation into the angle between the current heading and a target azimuth (292
 * degrees unless setAzimuth changes it). The rotation-vector sensor is used when it registers;
 * otherwise the accelerometer and magnetometer are used together. Each sensor event computes
 * mDirection in [0, 360) and animates the kaabaStick image the short way to it, while onDraw
 * rotates an arrow bitmap by a smoothed per-frame delta. Sensors and a 16 ms invalidate loop start
 * on attach or setEnabled(true) and stop on detach or setEnabled(false). onDraw relies on the
 * bitmap and matrix that onSizeChanged builds.
 */
package com.dorberel.compass_util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dorberel.R;

/**
 * Custom view to draw the compass itself.
 */
public class CompassView extends View implements SensorEventListener {

    /**
     * Fraction of the view width used for ring thickness; a width of 500 gives a 10 px stroke in
     * updateOuterCircle and 20 px in updateAzimuthArc.
     */
    private static final float THICKNESS_SCALE = 0.02f;

    private Sensor mGravitySensor;
    private Sensor mMagneticSensor;
    private Sensor mRotationSensor;
    private Display mDefaultDisplay;

    private OrientationEventListener mOrientationEventListener;

    /**
     * These three flags are set only in startSensors and choose which source onSensorChanged turns
     * into a rotation matrix.
     */
    private boolean mUseRotation = false;
    private boolean mUseAccelerometer = false;
    private boolean mUseMagnetic = false;

    private SensorManager mSensorManager;

    private float[] mGravity = new float[3];
    private float[] mGeomagnetic = new float[3];
    private float[] mRotationVector = new float[3];
    /**
     * mRotation holds the 3x3 device rotation matrix, mRotationMapped the same matrix remapped for
     * the display rotation, and mOrientation the azimuth, pitch and roll in radians.
     */
    private float[] mRotation = new float[9];
    private float[] mRotationMapped = new float[9];
    private float[] mOrientation = new float[3];

    private int mDeviceOrientation = Surface.ROTATION_0;

    private Bitmap mArrowBitmap;
    private Matrix mArrowRotator;

    /**
     * mDirection is the target angle relative to the heading; mDirectionDelta is the signed change
     * between two frames; mLastDirection is the value seen on the previous frame.
     */
    private float mDirection;
    private float mDirectionDelta;
    private float mLastDirection;

    private ElapsedUpdater mUpdater;
    private Paint mCirclePaint;
    private RectF mCircleInnerBounds;

    private int mPrimaryColor;
    private int mSecondaryColor;

    /**
     * Target bearing in degrees clockwise from north.
     */
    private float mAzimuth = 292.0f;

    private Paint mWhiteArrowPaint;
    /**
     * Smoothing state that onDraw eases toward its targets each frame.
     */
    private float smoothDelta;
    private float smoothSweep;
    private RectF mArcCenterBounds;
    private RectF mArcInnerBounds;

    private float azimuth = 0.0f;
    /**
     * Angle the last animation in adjustArrow ended on, used as the start of the next one.
     */
    private float currentAzimuth = 0.0f;


    /**
     * Guards against posting more than one updater at a time.
     */
    private boolean isUpdateTaskRunning = false;

    /**
     * Bound to the looper of the thread that constructs the view, so the updater runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * Image rotated by adjustArrow; while null, sensor updates are only logged.
     */
    public ImageView kaabaStick=null;
    public CompassView(final Context context) {
        this(context, null);
    }

    public CompassView(final Context context, final AttributeSet attrs) {
        // Falls back to the compassStyle theme attribute for default styling.
        this(context, attrs, R.attr.compassStyle);
    }

    /**
     * Looks up sensors, reads both colours (defaulting to colorPrimary and white), and builds the
     * orientation listener, which startSensors enables later.
     */
    public CompassView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initSensors();

        int primaryColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CompassView);
        mPrimaryColor = attributes.getColor(R.styleable.CompassView_compassPrimaryColor, primaryColor);
        mSecondaryColor = attributes.getColor(R.styleable.CompassView_compassSecondaryColor, Color.WHITE);
        attributes.recycle();

        mOrientationEventListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The reported angle is ignored; any change simply re-reads the display rotation.
                configureOrientation();
            }
        };
    }

    private void initPaints(final int w, final int h) {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mPrimaryColor);
    }

    private void updateOuterCirclePaint(final float percent) {
        swapColor(mPrimaryColor, mSecondaryColor, percent);
    }

    /**
     * getDefaultSensor returns null for hardware the device lacks, which makes the matching
     * registration in startSensors fail.
     */
    private void initSensors() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mDefaultDisplay = windowManager.getDefaultDisplay();

        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mRotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    /**
     * Creates a transparent bitmap the size of the view and a fresh identity matrix. For w = 400:
     * cX = 200, hWidth = 140, hHeight = 20, so l1 = (180,200), l2 = (220,200), t = (200,60) and b
     * = (200,340).
     */
    private void initArrows(final int w, final int h) {
        mArrowBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mArrowBitmap.eraseColor(Color.TRANSPARENT);
        Canvas bitmapCanvas = new Canvas(mArrowBitmap);

        mArrowRotator = new Matrix();

        final int cX = w / 2;
        final int cY = h / 2;
        final int hWidth = (int) (w * 0.35);
        final int hHeight = (int) (w * 0.05);

        final Point l1 = new Point(cX - hHeight, cY);
        final Point l2 = new Point(cX + hHeight, cY);
        final Point t = new Point(cX, cY - hWidth);
        final Point b = new Point(cX, cY + hWidth);

        Path mPathBottom = new Path();
        mPathBottom.setFillType(Path.FillType.EVEN_ODD);
        mPathBottom.moveTo(l1.x, l1.y);
        mPathBottom.lineTo(l2.x, l2.y);
        mPathBottom.lineTo(t.x, t.y);
        mPathBottom.close();

        Path mPathTop = new Path();
        mPathTop.setFillType(Path.FillType.EVEN_ODD);
        mPathTop.moveTo(l1.x, l1.y);
        mPathTop.lineTo(l2.x, l2.y);
        mPathTop.lineTo(b.x, b.y);
        mPathTop.close();

        bitmapCanvas.save();
    }

    private void configureOrientation() {
        mDeviceOrientation = mDefaultDisplay.getRotation();
    }

    private void startSensors() {
        // registerListener returns false when the sensor is null or cannot be registered, which
        // triggers the fallback pair.
        boolean rotationRegistered = mSensorManager.registerListener(this, mRotationSensor, SensorManager.SENSOR_DELAY_GAME);
        boolean accelerometerRegistered = false;
        boolean magneticRegistered;
        if (rotationRegistered) {
            mUseRotation = true;
            magneticRegistered = false;
        } else {
            accelerometerRegistered = mSensorManager.registerListener(this, mGravitySensor, SensorManager.SENSOR_DELAY_GAME);
            magneticRegistered = mSensorManager.registerListener(this, mMagneticSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // The accelerometer/magnetic fallback is only usable when both sensors are available
        if (accelerometerRegistered && magneticRegistered) {
            mUseAccelerometer = true;
            mUseMagnetic = true;
        }

        // Lets later display rotations change the axis remapping.
        mOrientationEventListener.enable();
    }

    private void stopSensors() {
        // Unregisters every sensor this listener holds in one call.
        mSensorManager.unregisterListener(this);

        mOrientationEventListener.disable();
    }

    private void startUpdating() {
        // The runnable is created lazily and reused across start and stop cycles.
        if (mUpdater == null)
            mUpdater = new ElapsedUpdater();
        if (!isUpdateTaskRunning) {

            // The first run happens on the next loop pass; after that the runnable reposts itself.
            mHandler.post(mUpdater);
            isUpdateTaskRunning = true;
        }
    }

    private void stopUpdating() {
        if (isUpdateTaskRunning) {
            // Removing the pending repost ends the self-scheduling loop.
            mHandler.removeCallbacks(mUpdater);
            isUpdateTaskRunning = false;
        }
    }

    /**
     * Remaps axes so the azimuth is measured from the top of the screen for each display rotation;
     * an unknown rotation value leaves mRotationMapped unchanged.
     */
    private void configureDeviceAngle() {
        switch (mDeviceOrientation) {
            case Surface.ROTATION_0: {
                SensorManager.remapCoordinateSystem(mRotation, SensorManager.AXIS_X, SensorManager.AXIS_Y, mRotationMapped);
                break;
            }
            case Surface.ROTATION_90: {
                SensorManager.remapCoordinateSystem(mRotation, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_Z, mRotationMapped);
                break;
            }
            case Surface.ROTATION_180: {
                SensorManager.remapCoordinateSystem(mRotation, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, mRotationMapped);
                break;
            }
            case Surface.ROTATION_270: {
                SensorManager.remapCoordinateSystem(mRotation, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_Z, mRotationMapped);
                break;
            }
        }
    }

    /**
     * Keeps the latest readings per sensor type by referencing the event's own values array.
     */
    private void loadSensorData(final SensorEvent event) {
        final int type = event.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER)
            mGravity = event.values;
        if (type == Sensor.TYPE_MAGNETIC_FIELD)
            mGeomagnetic = event.values;
        if (type == Sensor.TYPE_ROTATION_VECTOR)
            mRotationVector = event.values;

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            startSensors();
            startUpdating();
        } else {
            stopSensors();
            stopUpdating();
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        loadSensorData(event);

        // If neither source is active, mRotation keeps its previous contents.
        if (mUseRotation) {
            SensorManager.getRotationMatrixFromVector(mRotation, mRotationVector);
        } else if (mUseAccelerometer && mUseMagnetic) {
            SensorManager.getRotationMatrix(mRotation, null, mGravity, mGeomagnetic);
        }

        configureDeviceAngle();
        // getOrientation yields the azimuth in radians in [-pi, pi].
        SensorManager.getOrientation(mRotationMapped, mOrientation);

        float bearing = (float) Math.toDegrees(mOrientation[0]);
        // Maps the heading into [0, 360); for example, -90 becomes 270.
        if (bearing < 0.0f)
            bearing += 360.0f;

        azimuth = mAzimuth - bearing;

        // Target minus heading, wrapped into [0, 360): heading 300 with target 292 gives -8, which
        // becomes 352.
        mDirection = mAzimuth - bearing;
        mDirection = mDirection < 0.0f ? mDirection + 360 : mDirection;


        adjustArrow();
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    public void setAzimuth(final float aAzimuth) {
        mAzimuth = aAzimuth;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // smoothDelta moves 10% toward the last delta; smoothSweep moves 20% toward the direction
        // expressed as a signed angle, so 350 is treated as -10.
        smoothDelta += (mDirectionDelta - smoothDelta) * 0.1;
        if (mDirection > 180) {
            smoothSweep += (-(360.0f - mDirection) - smoothSweep) * 0.2;
        } else {
            smoothSweep += (mDirection - smoothSweep) * 0.2;
        }


        // The delta is computed after it is used, so the applied rotation trails by one frame;
        // postRotate adds to the matrix's accumulated rotation around the centre.
        mDirectionDelta = calculateAngleDifference(mLastDirection, mDirection);
        mArrowRotator.postRotate(smoothDelta, getWidth() / 2, getHeight() / 2);
        mLastDirection = mDirection;

        canvas.drawBitmap(mArrowBitmap, mArrowRotator, null);
    }





    /**
     * The animation starts at mDirection minus the shortest difference from currentAzimuth. With
     * currentAzimuth 350 and mDirection 10, the difference is 20, so it animates from -10 to 10
     * instead of sweeping back 340 degrees.
     */
    private void adjustArrow() {

        if (kaabaStick == null) {
            Log.i("TAG", "arrow view is not set");
            return;
        }

        // Animates the short way from the last target to the new one around the view's centre;
        // fillAfter keeps the final angle after 500 ms.
        Animation animation = new RotateAnimation(mDirection - calculateAngleDifference(currentAzimuth, mDirection), mDirection, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        currentAzimuth =  mDirection;

        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);

        kaabaStick.startAnimation(animation);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSize < heightSize) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        // Order matters: updateOuterCircle reads the mArcInnerBounds that updateAzimuthArc has
        // just set.
        if (w != oldW || h != oldH) {
            initPaints(w, h);
            updateAzimuthArc(w, h);
            updateOuterCircle(w, h);
            initArrows(w, h);
        }

        super.onSizeChanged(w, h, oldW, oldH);

        this.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts sensing and redrawing; detaching stops both so no sensor listener
        // outlives the window.
        startSensors();
        startUpdating();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSensors();
        stopUpdating();
    }

    /**
     * Percent goes from 0 (primary color) to 1 (secondary color).
     * We need to show secondary color when user is facing the QIBLA_GEODESIC_COORDS
     * i.e. when angle between current heading direction and the one to the QIBLA_GEODESIC_COORDS
     * is small.
     */
    private float getQiblaHintColorPercentage() {
        // Below 2 degrees this returns 0; below 7 degrees it ramps linearly as absDiff / 5 - 0.4,
        // reaching 0 at 2 and 1 at 7 (4.5 gives 0.5); beyond that it returns 1.
        float hintDiff = 5;
        float absDiff = Math.abs(calculateAngleDifference(0, mDirection));

        if (absDiff < hintDiff / 2.5f) {
            return 0.0f;
        }
        if (absDiff < hintDiff * 1.4f)
            return (absDiff / hintDiff - 0.4f);
        return 1.0f;
    }

    /**
     * Returns a2 - a1 folded into [-180, 180). Java's % keeps the sign of the dividend, hence the
     * extra +360: for (350, 10), -340 becomes -160, then -340, then 20.
     */
    private static float calculateAngleDifference(final float a1, final float a2) {
        float difference = a2 - a1;
        difference = (difference + 180) % 360 - 180;
        return difference < -180 ? difference + 360 : difference;
    }

    private void updateAzimuthArc(final int w, final int h) {
        // For w = 500, thick is 20, so the inner bounds sit 20 px inside the view and the
        // centre-line bounds 10 px inside.
        final float thick = w * THICKNESS_SCALE * 2.0f;

        RectF rF = new RectF(0, 0, w, h);
        mArcInnerBounds = new RectF(rF.left + thick, rF.top + thick, rF.right - thick, rF.bottom - thick);
        mArcCenterBounds = new RectF(rF.left + thick / 2, rF.top + thick / 2, rF.right - thick / 2, rF.bottom - thick / 2);
    }

    private void updateOuterCircle(final int w, final int h) {
        final float stroke = w * THICKNESS_SCALE;
        // Insets twice more by the stroke from the arc's inner bounds; for w = 500, the inner
        // circle ends up 40 px from the view edge.
        RectF rF = new RectF(mArcInnerBounds.left + stroke, mArcInnerBounds.top + stroke, mArcInnerBounds.right - stroke, mArcInnerBounds.bottom - stroke);
        mCircleInnerBounds = new RectF(rF.left + stroke, rF.top + stroke, rF.right - stroke, rF.bottom - stroke);
    }

    /**
     * Blends each RGB channel linearly and forces full opacity; percent 0.5 of red (255,0,0) and
     * white gives (255,127,127).
     */
    private static int swapColor(final int color1, final int color2, final float percent) {
        final int alpha = 255;
        final float inversePercent = 1.0f - percent;
        final int red = (int) (Color.red(color1) * inversePercent + Color.red(color2) * percent);
        final int green = (int) (Color.green(color1) * inversePercent + Color.green(color2) * percent);
        final int blue = (int) (Color.blue(color1) * inversePercent + Color.blue(color2) * percent);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Invalidates the view and reposts itself every 16 ms, about 60 frames a second, driving
     * onDraw's smoothing until stopUpdating removes it.
     */
    private class ElapsedUpdater implements Runnable {
        @Override
        public void run() {
            CompassView.this.invalidate();
            mHandler.postDelayed(this, 16L);
        }
    }
}
