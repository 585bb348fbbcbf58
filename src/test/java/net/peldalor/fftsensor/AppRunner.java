package net.peldalor.fftsensor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Plays the device for the tests and the start: the three sensors, their samples, the screen that
 * Robolectric's SurfaceView lacks, and the user's drawer choices and touches.
 */
public class AppRunner {
    public static final int[] SENSOR_TYPES = {
            Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR};

    /** Adds the sensors, then opens the app the way the launcher does. */
    public static ActivityController<MainActivity> Start() {
        for (int nType : SENSOR_TYPES) {
            SensorManagerShadow().addSensor(ShadowSensor.newInstance(nType));
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static SensorManager GetSensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    public static ShadowSensorManager SensorManagerShadow() {
        return shadowOf(GetSensorManager());
    }

    /** One sample of the sensor of the given type, delivered to its listeners. */
    public static void Feed(int nType, float x, float y, float z) {
        Sensor sensor = GetSensorManager().getDefaultSensor(nType);
        SensorManagerShadow().sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).setTimestamp(1).build(), sensor);
    }

    /** Chooses a screen in the drawer, as the user does. */
    public static Fragment Open(MainActivity ma, int nMenuId) {
        ((NavigationView) ma.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(nMenuId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ma.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Gives the surface a size, as the screen does, and draws the screen of the given kind (1 Home,
     * 2 File) onto a bitmap, as MySurfaceView does.
     */
    public static Bitmap Draw(MainActivity ma, SurfaceView surfaceView, int nKind, int nWidth, int nHeight) {
        shadowOf(surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(0, nWidth, nHeight);
        Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        ma.m_SensorObj.DrawObj(new Canvas(bitmap), nKind);
        return bitmap;
    }

    /** A touch event with one pointer per x, y pair, sent to the screen's root view. */
    public static void Touch(View root, int nAction, float... xy) {
        int nCount = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[nCount];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[nCount];
        for (int i = 0; i < nCount; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long lTime = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(lTime, lTime, nAction, nCount, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }
}
