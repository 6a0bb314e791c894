package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Makes the game's Players over android MediaPlayers and picks the audio stream that the volume
 * keys control.
 */
public final class SoundManager {
	public static final String LOG_TAG = "SoundManager";

	private static int volumeMode = AudioManager.USE_DEFAULT_STREAM_TYPE;
	private static Context context;
	private static final ArrayList players = new ArrayList();

	/**
	 * @param mode an AudioManager stream, e.g. 3 for STREAM_MUSIC.
	 */
	protected static void setVolumeMode(int mode) {
		volumeMode = mode;
	}

	protected static void setup(Context activity) {
		context = activity;
		((Activity) activity).setVolumeControlStream(volumeMode);
	}

	/**
	 * Releases every player made, started or not.
	 */
	protected static void onDestroy() {
		for (int i = 0; i < players.size(); i++) {
			((MediaPlayer) players.get(i)).release();
		}
		players.clear();
	}

	/**
	 * A player of the raw resource of that name. As with MIDP, the sound is fetched and prepared
	 * only when the player first starts or seeks; a failure then is a MediaException.
	 *
	 * @throws IOException R has no such raw resource.
	 */
	public static Player createPlayer(String rawName) throws IOException {
		final Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/"
				+ ResourceUtils.rawId(rawName));
		final MediaPlayer mediaPlayer = new MediaPlayer();
		players.add(mediaPlayer);
		return new Player() {
			private boolean prefetched = false;

			private void prefetch() throws MediaException {
				if (!this.prefetched) {
					try {
						mediaPlayer.setDataSource(context, uri);
						mediaPlayer.prepare();
					} catch (Exception e) {
						throw new MediaException("Fail to prefetch " + uri + ": " + e);
					}
					this.prefetched = true;
				}
			}

			/**
			 * Started (400), prefetched (300) or not yet realized (100).
			 */
			@Override
			public int getState() {
				if (!this.prefetched) {
					return 100;
				}
				return mediaPlayer.isPlaying() ? STARTED : 300;
			}

			@Override
			public void start() throws MediaException {
				prefetch();
				mediaPlayer.start();
			}

			/**
			 * Pauses a started player: MIDP's stop keeps the position for a later start.
			 */
			@Override
			public void stop() throws MediaException {
				if (getState() == STARTED) {
					mediaPlayer.pause();
				}
			}

			/**
			 * -1 loops until stopped; any other count plays once.
			 */
			@Override
			public void setLoopCount(int count) {
				mediaPlayer.setLooping(count == -1);
			}

			/**
			 * @param now microseconds; a negative time means the start.
			 */
			@Override
			public long setMediaTime(long now) throws MediaException {
				prefetch();
				mediaPlayer.seekTo(now < 0 ? 0 : (int) (now / 1000));
				return mediaPlayer.getCurrentPosition() * 1000L;
			}
		};
	}
}
