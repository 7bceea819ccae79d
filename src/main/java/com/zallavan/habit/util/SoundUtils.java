package com.zallavan.habit.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.zallavan.habit.HabitSharedPre;

import java.io.IOException;

/**
 * 声音控制类
 */
public class SoundUtils {

	/**
	 * Each call makes its own player, so it is released once the sound has played.
	 */
	private static final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.release();
		}
	};

	/**
	 * The pool of the last sign sound; the next sound releases it, so at most one is held.
	 */
	private static SoundPool soundPool;


	public static void playSoundByMedia(Context context, int id){
		try{
			MediaPlayer playMP = new MediaPlayer();
			playMP.setAudioStreamType(AudioManager.STREAM_MUSIC);
			playMP.setOnCompletionListener(beepListener);
			// Any failure from opening, preparing or starting the resource releases the player.
			// IOExceptions are then ignored silently; any other failure is printed.
			try{
				AssetFileDescriptor file = context.getResources().openRawResourceFd(id);
				playMP.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				playMP.setVolume(0.5f, 0.5f);
				playMP.prepare();
				playMP.start();
			}catch(IOException e){
				playMP.release();
			}catch(RuntimeException e){
				playMP.release();
				throw e;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void playSignSound(Context context, int soundID){
		// Sound stays on unless the "sound_open" preference has been turned off.
		boolean soundOpen = HabitSharedPre.instance().getBooleanDefTrue("sound_open");
		if (!soundOpen){
			return;
		}
		playShotSound(context, soundID);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private static void playShotSound(Context context, int soundID){
		if (soundPool != null){
			soundPool.release();
		}
		// From Lollipop on, the pool is built with audio attributes on the music stream. Older
		// versions use the system stream. Both allow one stream at a time.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(1);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			soundPool= builder.build();
		} else {
			soundPool= new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		}
		// Playback happens only after the sample has loaded, through the listener.
		soundPool.load(context, soundID, 1);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				soundPool.play(1,1, 1, 0, 0, 1);
			}
		});
	}

	/**
	 * 震动设备
	 */
	public static void vibrator(Context context, long time) {
		// Vibration stays on unless "vibrate_open" is off. The time is in milliseconds.
		boolean vibrateOpen = HabitSharedPre.instance().getBooleanDefTrue("vibrate_open");
		if (!vibrateOpen){
			return;
		}
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(time);
	}
}
