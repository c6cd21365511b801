/*
 * Starts the app once under Robolectric, in landscape with native graphics, and reports what the
 * player screen shows. It first gives the phone a connected Wi-Fi network, then builds
 * VideoPlayerActivity through its full lifecycle and taps the negative button of the dialog shown
 * at startup. Next it pumps the main looper until VLCApplication's static socket connects or the
 * activity sets notConnected. Finally it prints the connection state and the visible texts,
 * renders the decor view to a PNG, and drops the socket.
 */
package com.obletia.tachograph;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part of starting the app (README: mvn -q test -Dtest=AppStart), with the dash-cam
 * stand-in already running at dvr.host: the phone is on Wi-Fi, Robolectric creates the application
 * and the player screen from the manifest, the first-use notice is accepted; then it prints what the
 * screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class AppStart {

	@Test
	public void start() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Must come before buildActivity, so that ConnectivityManager already reports a connected
		// Wi-Fi network while the activity starts.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
		// The latest dialog is the one the activity showed during setup().
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_neg).performClick();
		// At most 400 passes of 25 ms, about 10 s of wall time. Each pass runs queued main-thread
		// work while the connection proceeds on other threads. The loop ends early on success or
		// on the activity's notConnected flag.
		for (int i = 0; i < 400 && !VLCApplication.isSocketConnected() && !activity.notConnected; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// Moves the looper clock on by 1.5 s, so that tasks posted with delays run before the
		// screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		System.out.println("Device " + (VLCApplication.isSocketConnected() ? "connected" : "not connected"));
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		// The decor view has its laid-out size after setup(). With NATIVE graphics mode, draw()
		// fills this bitmap with real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory. FileOutputStream fails if target/ does
		// not exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to target/screen.png");
		// The socket is static, so it would otherwise outlive this run.
		VLCApplication.disconnectSocket();
	}

	/**
	 * Walks the view tree depth first and prints each non-empty text indented. Buttons are
	 * TextViews, so their labels print too. isShown() is false when the view or any ancestor is
	 * not visible, so a hidden subtree is skipped entirely.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
