/*
 * Plays a fixed set of sound clips through MIDP media players. allocate sizes the per-sound
 * arrays, load records each clip's type and data, and play only records a request; the sounds
 * start in update, which must be called repeatedly. In state 1 update creates a missing player on
 * one call and starts it on a later call, once no other sound is busy. Pause and resume are flags
 * that update carries out, and states 5 and 6 rebuild every player over two updates. playStates
 * tracks each sound: 0 no player, 1 ready, 2 playing, 3 a looping sound stopped by a pause.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
  private static final String[] mimeTypes = { "audio/amr", "audio/midi", "audio/mpeg", "audio/x-wav", "Nokia tone format" };

  /**
   * Index 0 stays 0, so the volume argument 0 to 3 selects levels of 0, 25, 50 and 100.
   */
  private static final int[] volumeLevels = new int[4];

  private int state;

  private int soundCount;

  private Player[] players;

  private int[] loops;

  private int[] playStates;

  private int[] volumeValues;

  private VolumeControl[] volumeControls;

  private int[] soundTypes;

  private SoundData[] sources;

  private int activeIndex;

  private long muteUntil;
  static 
  {
    volumeLevels[1] = 25;
    volumeLevels[2] = 50;
    volumeLevels[3] = 100;
  }

  public final void allocate(int count)
  {
    players = new Player[count];
    loops = new int[count];
    playStates = new int[count];
    volumeValues = new int[count];
    volumeControls = new VolumeControl[count];
    soundTypes = new int[count];
    sources = new SoundData[count];
    this.soundCount = 0;
    this.activeIndex = -1;
    this.state = 0;
  }

  /**
   * Any sounds already loaded are released first; the arrays from allocate must have at least
   * ids.length slots.
   */
  public final int load(Resources lookup, long[] ids, int[] types) {
    if (this.soundCount != 0) {
      releaseAll();
    }

    soundCount = ids.length;

    for (int i = 0; i < soundCount; i++) {
      soundTypes[i] = types[i];
      sources[i] = lookup.loadSound(ids[i]);
    }

    activeIndex = -1;
    this.state = 1;

    return 0;
  }

  public final void play(int index, int volume, int loopCount) {
    // After a start, muteUntil is one millisecond ahead, so requests in that same millisecond are
    // dropped.
    if (muteUntil > System.currentTimeMillis()) {
      return;
    }

    // An infinite-loop request for a sound already playing with a finite loop count stops it
    // first, so the new loop can begin.
    if ((loopCount == -1) && (isPlaying(index)) && (loops[index] != -1))
    {
      stopSound(index);
    }

    if (loopCount == -1) {
      loopCount = -1;
    }
    loops[index] = loopCount;

    volumeValues[index] = volumeLevels[volume];

    activeIndex = index;
  }

  private boolean isPlaying(int playerIndex)
  {
    if (players[playerIndex] != null) {
      // A looping sound marked playing counts as playing whatever the player reports.
      if (((playStates[playerIndex] == 2) && (loops[playerIndex] == -1)) || (players[playerIndex].getState() == Player.STARTED))
      {
        return true;
      }
    }
    return false;
  }

  public final void pause() {
    // Only a running player can pause; pauseAll stops the sounds and marks looping ones 3 so that
    // resume can bring them back.
    if (state == 1) {
      DebugLog.log("INFO: Start pause");

      pauseAll();
      state = 3;
    }
  }

  public final void resume() {
    if (state == 3) {
      state = 4;
    }
  }

  private void stopSound(int playerIndex)
  {
    // stopPlayer closes and drops the player, so the next start has to create it again.
    stopPlayer(playerIndex);

    if (playStates[playerIndex] == 3) {
      playStates[playerIndex] = 1;
    }

    if (activeIndex == playerIndex)
      activeIndex = -1;
  }

  public final void stopAll()
  {
    for (int i = 0; i < soundCount; i++)
      if (players[i] != null)
        stopSound(i);
  }

  public final int releaseAll()
  {
    for (int i = 0; i < soundCount; i++)
    {
      killPlayer(i);
      soundTypes[i] = -1;
      sources[i] = null;
    }

    soundCount = 0;
    state = 0;

    return 0;
  }

  /**
   * Stops and frees every player; allocate and load make the player usable again.
   */
  public final void close()
  {
    releaseAll();
  }

  public final void reset()
  {
    releaseAll();
  }

  public final int update()
  {
    // bool means no other sound is busy; it is cleared by the first sound found playing, and the
    // scan then stops.
    boolean bool = true;

    switch (state) {
    case 1:
      if (activeIndex == -1) break;

      // A missing or closed player has to be created before it can start
      if ((players[activeIndex] == null) || (players[activeIndex].getState() == Player.CLOSED)) {
        createPlayer(activeIndex);
        break;
      }

      // A sound marked playing blocks the start on this call even if it has finished; it is only
      // marked ready, so the start waits for the next update.
      for (int i = 0; (i < soundCount) && (bool); i++)
        if (playStates[i] == 2) {
          if (!isPlaying(i)) {
            playStates[i] = 1;
          }
          bool = false; continue;
        }
      else {
          if ((playStates[i] != 4) || (isPlaying(i))) continue;
          playStates[i] = 1;
          bool = false;
        }
      // A failed start keeps activeIndex and is retried on the next update; a successful one
      // clears the request.
      if ((!bool) || (startPlayer(activeIndex) != 0)) break;
      activeIndex = -1;
      muteUntil = (System.currentTimeMillis() + 1L);

      break;
    case 5:
      for (int i = 0; i < soundCount; i++)
        killPlayer(i);
      state = 6;
      break;
    case 6:
      for (int i = 0; i < soundCount; i++)
        createPlayer(i);
      state = 1;
      break;
    case 2:
      pauseAll();
      state = 3;
      break;
    case 4:
      DebugLog.log("INFO: Resuming all paused audio");

      // Only when nothing is requested: every looping sound stopped by the pause is marked ready
      // and becomes the request, so with sounds 1 and 3 paused only sound 3 restarts.
      if (activeIndex == -1) {
        for (int i = 0; i < soundCount; i++) {
          if (playStates[i] != 3) continue;
          playStates[i] = 1;
          activeIndex = i;
        }

      }

      // Falls through into case 3, which does nothing.
      state = 1;
    case 3:
    }

    return 0;
  }

  public final int createPlayer(int index)
  {
    // soundTypes values index mimeTypes, so they must be 0 to 4.
    DebugLog.log(new StringBuffer().append("INFO: Loading sound ").append(index).append(" of type ").append(mimeTypes[soundTypes[index]]).toString());
    try
    {
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(sources[index].getBytes(), sources[index].getOffset(), sources[index].getLength());

      players[index] = Manager.createPlayer(localByteArrayInputStream, mimeTypes[soundTypes[index]]);
      // Realizing and prefetching here leaves start with less work when the sound is played.
      players[index].realize();
      players[index].prefetch();

      volumeControls[index] = (VolumeControl) players[index].getControl("VolumeControl");

      playStates[index] = 1;

      localByteArrayInputStream.close();
      return 0;
    }
    catch (Exception localException)
    {
      DebugLog.logError(new StringBuffer().append("ERROR: cannot load sound ").append(index).append(" of type ").append(mimeTypes[soundTypes[index]]).toString(), localException);

      // A sound that fails to load drops the pending request rather than retrying every tick, and
      // a half-made player is closed so that the next request creates it again.
      activeIndex = -1;
      killPlayer(index);
    }return -1;
  }

  private void pauseAll()
  {
    DebugLog.log("INFO: Pausing all audio");

    for (int i = 0; i < soundCount; i++)
      if ((playStates[i] == 2) || (isPlaying(i))) {
        if (!isPlaying(i)) {
          playStates[i] = 1;
        } else {
          stopSound(i);

          if (loops[i] == -1)
            playStates[i] = 3;
        }
      }
  }

  private int stopPlayer(int index)
  {
    DebugLog.log(new StringBuffer().append("INFO: Stopping sound ").append(index).toString());
    try
    {
      players[index].stop();
      players[index].close();
      players[index] = null;

      return 0;
    }
    catch (Exception localException)
    {
      DebugLog.logError(new StringBuffer().append("ERROR: failed to stop sound ").append(index).toString(), localException);
    }return -1;
  }

  private int killPlayer(int index) {
    try {
      // Unlike stopPlayer, this also deallocates the player, and it accepts a slot with no player,
      // always resetting the state to 0.
      if (players[index] != null) {
        players[index].stop();
        players[index].deallocate();
        players[index].close();
        players[index] = null;
      }

      playStates[index] = 0;

      return 0;
    }
    catch (Exception localException)
    {
      DebugLog.log(new StringBuffer().append("ERROR: failed to kill sound ").append(index).toString());
    }return -1;
  }

  private int startPlayer(int index)
  {
    // An already sounding player is marked playing and -1 is returned, so update keeps the request
    // and tries again.
    if (isPlaying(index)) {
      DebugLog.log(new StringBuffer().append("WARN: Failed to play sound ").append(index).append(" because it is already playing!").toString());

      playStates[index] = 2;

      return -1;
    }
    try
    {
      volumeControls[index].setMute(false);
      volumeControls[index].setLevel(volumeValues[index]);

      // The loop count has to be set before start; -1 loops until the player is stopped.
      players[index].setLoopCount(loops[index]);
      players[index].start();

      playStates[index] = 2;

      return 0;
    }
    catch (Exception localException)
    {
      DebugLog.logError(new StringBuffer().append("ERROR: failed to play sound ").append(index).append(" (isStarted:").append(isPlaying(index)).append(" status:").append(this.playStates[index]).append(")").toString(), localException);
    }return -1;
  }
}
