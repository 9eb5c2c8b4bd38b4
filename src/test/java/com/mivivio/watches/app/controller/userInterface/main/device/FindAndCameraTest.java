/*
 * Drives the Device tab's find and camera features against a simulated AceBand watch under
 * Robolectric. Two shadows make the camera screen testable. ShownSurface gives each SurfaceView a
 * single holder with a real Surface. HeldCamera makes Camera.open fail while its static flag is
 * set. The first test links the watch by hand, keeping the AceBandPeer so that it can press the
 * watch's buttons, then checks find-watch, find-phone, and a picture taken by the watch's shutter
 * and saved. The second test opens the camera screen directly to check a held camera, a pause and
 * resume, and a save that cannot create its folder.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import static com.mivivio.watches.app.controller.userInterface.StartTest.current;
import static com.mivivio.watches.app.controller.userInterface.StartTest.main;
import static com.mivivio.watches.app.controller.userInterface.StartTest.session;
import static com.mivivio.watches.app.controller.userInterface.main.device.Linked.await;
import static com.mivivio.watches.app.controller.userInterface.main.device.Linked.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.mivivio.watches.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

import standin.SimulatedWatch;
import standin.aceband.AceBandPeer;

/** Find the watch, the watch finds the phone, and the watch's shutter takes the picture (an AceBand Fit). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FindAndCameraTest.ShownSurface.class, FindAndCameraTest.HeldCamera.class})
public class FindAndCameraTest {
    // Starts the StandInServer before each test. After the test it waits for the app's server sync
    // to end, stops the server and resets the simulated watch.
    @Rule
    public final ExternalResource server = Linked.server();

    /** A preview with a real surface, which the system creates once the view is on screen. */
    @Implements(SurfaceView.class)
    public static class ShownSurface extends ShadowSurfaceView {
        /**
         * One holder per shadowed view, returned by both getHolder and getFakeSurfaceHolder, so
         * that the callbacks the app registers are the same ones the tests fire.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            // Backed by a SurfaceTexture, so getSurface hands the camera an actual Surface object.
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() { return surface; }
        };

        /**
         * Overridden so that the app's own getHolder calls receive the same holder the tests read.
         */
        @Implementation
        protected SurfaceHolder getHolder() { return holder; }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() { return holder; }
    }

    /** The camera, which another app may be holding: opening it then fails as on a phone. */
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        /**
         * Set by the test to make the next open fail, and cleared again before the camera is meant
         * to open.
         */
        static boolean held;

        @Implementation
        protected static Camera open(int cameraId) {
            // The platform's Camera.open reports a camera in use by throwing a RuntimeException,
            // so this exercises the app's handling of that failure.
            if (held) throw new RuntimeException("Fail to connect to camera service");
            // Otherwise falls back to Robolectric's shadow, which needs camera info added first,
            // as both tests do.
            return ShadowCamera.open(cameraId);
        }
    }

    @Test
    public void findTheWatchTheWatchFindsThePhoneAndItsShutterTakesThePicture() {
        // Linked as LinkedWatch links, keeping the watch's peer on the air to press its buttons
        session();
        // The serial 9624000001 carries the same 9624 prefix as the SMARTEE FIT entry in
        // DeviceRowsTest.
        SimulatedWatch w = SimulatedWatch.reset();
        w.name = "SMARTEE FIT";
        // Kept in a variable, unlike in LinkedWatch.connect, so the test can later press the
        // watch's find and camera buttons.
        AceBandPeer peer = AceBandPeer.install(RuntimeEnvironment.getApplication());
        AppDeviceManager.getInstance().setModel("9624000001");
        AppDeviceManager.getInstance().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address));
        // State 3 is the value LinkedWatch.connect asserts as connected. await runs the main
        // looper in 100 ms steps and fails after 30 seconds of real time.
        await(() -> AppDeviceManager.getInstance().getConnectState() == 3);
        // Lets the first sync finish, so its messages do not mix with the find command that
        // follows.
        settle(w);
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigation_device);
        shadowOf(Looper.getMainLooper()).idle();
        View device = current(main).getView();

        // Tapping the find row must make the watch's findDevice field become 1.
        device.findViewById(R.id.findLL).performClick();
        await(() -> w.findDevice == 1);

        // Two presses of the watch's button ring the phone, at full volume
        AudioManager audio = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // The test can only observe the ring as the music stream's volume reaching its maximum.
        peer.findPhone();
        peer.findPhone();
        await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        // Must come before the camera screen opens camera 0 through the shadow.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        device.findViewById(R.id.cameraLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CameraFragment camera = (CameraFragment) current(main);
        // Opening the screen puts the watch into camera mode, which the simulated watch records as
        // the camera setting being true.
        await(() -> Boolean.TRUE.equals(w.settings.get("camera")));
        SurfaceView preview = (SurfaceView) ((FrameLayout) camera.getView().findViewById(R.id.previewFL)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        // Fires surfaceCreated by hand, because nothing creates the preview's surface on its own
        // here.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        // The shutter press. The keep-or-discard buttons becoming visible shows that a picture was
        // taken.
        peer.cameraButton();
        await(() -> camera.getView().findViewById(R.id.buttonsLL).getVisibility() == View.VISIBLE);
        // Keeps the picture. The assertions below expect a return to the Device tab.
        camera.getView().findViewById(R.id.download_installB).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(current(main) instanceof DeviceFragment);
        String[] pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").list();
        // Exactly one file, so the shutter produced one saved picture.
        assertEquals(1, pictures.length);
        // The name is IMG_, eight digits, an underscore, six digits and .jpg.
        assertTrue(pictures[0].matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // Leaving the camera screen must also turn the watch's camera setting back to false.
        await(() -> Boolean.FALSE.equals(w.settings.get("camera")));
    }

    /** The camera screen when another app holds the camera, after a pause with a picture unanswered, and when the picture can't be written. */
    @Test
    public void cameraScreenOverAHeldCameraAPauseAndAFailedSave() throws Exception {
        session();
        MainActivity main = main();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The screen must still come up when open throws. Going back then leaves it, so the next
        // open starts fresh.
        HeldCamera.held = true;
        main.openFragment(CameraFragment.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof CameraFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        HeldCamera.held = false;
        main.openFragment(CameraFragment.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        CameraFragment camera = (CameraFragment) current(main);
        FrameLayout previews = camera.getView().findViewById(R.id.previewFL);
        View buttons = camera.getView().findViewById(R.id.buttonsLL);
        shoot(previews);
        assertEquals(View.VISIBLE, buttons.getVisibility());

        // Screen off and on: one preview, and the watch's button takes the next picture
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(camera, Lifecycle.State.STARTED).commitNow();
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(camera, Lifecycle.State.RESUMED).commitNow();
        // The resume must not add a second preview to previewFL. The picture left unanswered is
        // dropped, so the buttons hide.
        assertEquals(1, previews.getChildCount());
        assertEquals(View.GONE, buttons.getVisibility());
        shoot(previews);
        assertEquals(View.VISIBLE, buttons.getVisibility());

        // No folder for the picture: the screen stays with the picture to keep or discard
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // A plain file named Camera sits where the folder should be, so saving the picture fails.
        dcim.mkdirs();
        assertTrue(new File(dcim, "Camera").createNewFile());
        camera.getView().findViewById(R.id.download_installB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed save the camera screen stays, its buttons remain shown, and no
        // media-scan broadcast is sent.
        assertSame(camera, current(main));
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertTrue(shadowOf(App.getInstance()).getBroadcastIntents().stream().noneMatch(i -> "android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction())));
    }

    /** The preview's surface comes up, then the watch's shutter is pressed. */
    private static void shoot(FrameLayout previews) {
        // The last child is the preview added most recently.
        SurfaceView preview = (SurfaceView) previews.getChildAt(previews.getChildCount() - 1);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        // Sends the broadcast this test uses as the shutter press, with no watch involved.
        // setPackage limits delivery to this app.
        App.getInstance().sendBroadcast(new Intent("android.settings.ACTION_DEVICE_CAMERA_SHOOT").setPackage(App.getInstance().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
