/*
 * Plays short sound effects through one SoundPool, picking at random from a set of five primary
 * clips and a set of three secondary clips. The constructor has to create the pool before the load
 * calls, because each load asks the pool for a sound id. Each map links a raw resource id to the
 * id the pool returned, and playSound looks up that id and plays it once.
 */
package com.misaza.babsonchess;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SoundPlayer {
  private SoundPool soundPool;
  /**
   * Raw resource id mapped to pool sound id for the primary clips.
   */
  private HashMap primarySounds;
  private HashMap secondarySounds;

  public SoundPlayer(Context context) {
    primarySounds = new HashMap();
    secondarySounds = new HashMap();

    initSoundPool();
    loadPrimarySounds(context);
    loadSecondarySounds(context);
  }

  /**
   * Picks a key uniformly, using a new Random on each call; Random.nextInt needs a positive bound,
   * so an empty map would throw here.
   */
  public void playRandomPrimary() {
    List<Object> keys = new ArrayList<Object>(primarySounds.keySet());
    Object randomKey = keys.get(new Random().nextInt(keys.size()));
    playSound(randomKey, primarySounds);
  }
  public void loadPrimarySounds(Context context) {
    primarySounds.put(R.raw.wood1, soundPool.load(context, R.raw.wood1, 1));
    primarySounds.put(R.raw.wood4, soundPool.load(context, R.raw.wood4, 1));
    primarySounds.put(R.raw.wood6, soundPool.load(context, R.raw.wood6, 1));
    primarySounds.put(R.raw.wood7, soundPool.load(context, R.raw.wood7, 1));
    primarySounds.put(R.raw.wood8, soundPool.load(context, R.raw.wood8, 1));
  }

  public void playSound(Object key, HashMap sounds) {
    float leftVolume = 0.99f;
    float rightVolume = 0.99f;
    int priority = 0;         //Priority of sound, 0 being lowest
    int loop = 0;             //Number of loops, -1 means loop forever
    float rate = 1.0f;        //1 for normal playback, 0.5 for half speed, 2.0 for double speed
    // Unboxes the stored sound id; a key that is not in the map gives null, and this cast then
    // throws.
    int loadedSound = (int) sounds.get(key);

    soundPool.play(loadedSound, leftVolume, rightVolume, priority, loop, rate);
  }

  public void playRandomSecondary() {
    List<Object> keys = new ArrayList<Object>(secondarySounds.keySet());
    Object randomKey = keys.get(new Random().nextInt(keys.size()));
    playSound(randomKey, secondarySounds);
  }
  public void loadSecondarySounds(Context context) {
    secondarySounds.put(R.raw.wood2, soundPool.load(context, R.raw.wood2, 1));
    secondarySounds.put(R.raw.wood3, soundPool.load(context, R.raw.wood3, 1));
    secondarySounds.put(R.raw.wood5, soundPool.load(context, R.raw.wood5, 1));
  }

  public void initSoundPool() {
    // SoundPool.Builder is available from API level 21; older devices use the constructor with the
    // music stream. Both allow up to 10 streams at once.
    if (Build.VERSION.SDK_INT >= 21) {
      soundPool = new SoundPool.Builder()
              .setMaxStreams(10)
              .build();
    } else {
      soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
    }
  }
}
