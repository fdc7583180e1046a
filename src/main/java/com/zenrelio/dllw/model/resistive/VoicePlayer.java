/*
 * Voices a workout by chaining short audio clips through the MediaPlayer inherited from
 * BasePlayer. Each public play method fills queue with raw resource ids (or a 0 whose slot plays
 * the file at currentPath), resets queueIndex and queueSize, sets playMode and starts the first
 * clip. The completion and error callbacks then call onPlaybackComplete or onPlaybackError, which
 * use playMode to pick the next clip. When the queue or repeat run is used up, they report the
 * mode to the PlaybackListener. Numbers are spoken digit by digit with unit and zero clips
 * inserted by queueCountWithUnits or queueCount, and while the base class reports paused the
 * callbacks advance nothing.
 */
package com.zenrelio.dllw.model.resistive;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.model.BasePlayer;

import java.io.IOException;
import java.util.ArrayList;

public class VoicePlayer extends BasePlayer {
    /**
     * Has the same value as the number of gogo clips in gogoSounds.
     */
    public static  int  voiceClipCount = 11;
    private final int digit0Sound;
    private final int digit1Sound;
    private final int digit2Sound;
    private final int digit3Sound;
    private final int digit4Sound;
    private final int digit5Sound;
    private final int digit6Sound;
    private final int digit7Sound;
    private final int digit8Sound;
    private final int digit9Sound;
    private final int   tensSound;
    private final int   extraSound;
    private final int   hundredSound;
    private final int   thousandSound;
    private final int   largeUnitSound;
    private final int   headFirstSound;
    private final int   headNextSound;
    private final int   headLastSound;
    private final int   sectionFirstSound;
    private final int   sectionNextSound;
    private final int   go321Sound;
    private final int   unitsSound;
    private final int   unitaSound;
    private final int   restStartSound;
    private final int   restEndSound;
    private final int tickSound;
    private final int emptySound;
    private final int   insist5sSound;
    private final int   insist5s54321Sound;
    private final int  trainingEndSound;
    private  final int  testEndSound;
    /**
     * Played in order by startRepeat; playInsistItem indexes it by repeatIndex with no bounds
     * check, so its length must cover repeatCount.
     */
    private int[] insistSounds;
    /**
     * Indexed by level - 1 in playNumberWithGogo, so levels 1 to 11 each map to one clip.
     */
    private int[] gogoSounds;
    private VoicePlayer.PlaybackListener listener;
    /**
     * Shared by every queued mode; each starter clears and rebuilds it, so starting a new
     * announcement discards whatever the previous one had left.
     */
    private ArrayList<Integer> queue;
    private int queueIndex;
    /**
     * Snapshot of queue.size() taken when a sequence starts; the callbacks compare queueIndex with
     * this value, not with the live list.
     */
    private int queueSize;
    private int repeatIndex;
    private int repeatCount;
    /**
     * File played when a mode 1 or 4 queue reaches index 1, and by playSoundFile.
     */
    private String currentPath;
    private boolean metric;
    /**
     * Decides what the callbacks do: 0 single clip, 1 head announcement, 2 insist repeat, 3 spoken
     * number, 4 section, 5 file, 6 number with gogo. Reset to 0 when a sequence ends.
     */
    private int playMode;

    /**
     * Passes the base class the preference keys for volume and disable plus a 1.0 default, then
     * maps each field to its raw clip. hundredSound, thousandSound and largeUnitSound all hold
     * R.raw.a11, and tensSound is the same R.raw.a10 that queueCount adds directly.
     */
    public VoicePlayer(Context context, VoicePlayer.PlaybackListener listener) {
        super(context, "voiceVolume", "voiceDisable", 1.0F);
        this.digit0Sound =  R.raw.a0;
        this.digit1Sound =  R.raw.a1;
        this.digit2Sound =  R.raw.a2;
        this.digit3Sound =  R.raw.a3;
        this.digit4Sound =  R.raw.a4;
        this.digit5Sound =  R.raw.a5;
        this.digit6Sound =  R.raw.a6;
        this.digit7Sound =  R.raw.a7;
        this.digit8Sound =  R.raw.a8;
        this.digit9Sound =  R.raw.a9;
        this.tensSound =   R.raw.a10;
        this.extraSound =  R.raw.a12;
        this.hundredSound =   R.raw.a11;
        this.thousandSound =   R.raw.a11;
        this.largeUnitSound =   R.raw.a11;
        this.headFirstSound =   R.raw.headfirst;
        this.headNextSound =   R.raw.headnext;
        this.headLastSound =   R.raw.headlast;
        this.sectionFirstSound =   R.raw.sectionfirst;
        this.sectionNextSound =   R.raw.sectionnext;
        this.go321Sound =   R.raw.go321;
        this.unitsSound =   R.raw.units;
        this.unitaSound =   R.raw.unita;
        this.restStartSound =   R.raw.reststart;
        this.restEndSound =   R.raw.restend;
        this.tickSound =   R.raw.tick;
        this.emptySound =   R.raw.empty;
        this.insist5sSound =   R.raw.insist5s;
        this.insist5s54321Sound =   R.raw.insist5s54321;
        this.trainingEndSound =   R.raw.trainingend;
        this.testEndSound =   R.raw.testend;
        this.insistSounds = new int[]{R.raw.insist5s, R.raw.insist5s54321};
        this.gogoSounds = new int[]{ R.raw.gogo1,R.raw.gogo2,R.raw.gogo3,R.raw.gogo4,R.raw.gogo5,R.raw.gogo6,
                R.raw.gogo7,R.raw.gogo8,R.raw.gogo9,R.raw.gogo10,R.raw.gogo11};
        this.queue = new ArrayList<>();
        this.queueIndex = 0;
        this.queueSize = 0;
        this.repeatIndex = 0;
        this.repeatCount = 0;
        this.currentPath = "";
        this.metric = false;
        this.playMode = 0;
        this.listener = listener;
        // Each finished clip drives the state machine in onPlaybackComplete; this listener is what
        // moves a sequence from one clip to the next.
        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                VoicePlayer.this.onPlaybackComplete();
            }
        });
        this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                VoicePlayer.this.onPlaybackError();
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener and the queue is advanced only once.
                return true;
            }
        });
    }

    /**
     * Maps 0 to 9 to their clips; any other value, such as a negative remainder or a thousands
     * part of 10 or more, falls back to the zero clip.
     */
    private int digitSound(int digit) {
        switch(digit) {
            case 0:
                return this.digit0Sound;
            case 1:
                return this.digit1Sound;
            case 2:
                return this.digit2Sound;
            case 3:
                return this.digit3Sound;
            case 4:
                return this.digit4Sound;
            case 5:
                return this.digit5Sound;
            case 6:
                return this.digit6Sound;
            case 7:
                return this.digit7Sound;
            case 8:
                return this.digit8Sound;
            case 9:
                return this.digit9Sound;
            default:
                return this.digit0Sound;
        }
    }
    //分段提示
    public void playSection(String path, int times) {
        // Queues the section clip, then the file at path in slot 1, then emptySound, and plays
        // them in mode 4. A times value of 1 or less picks the first-section clip, 2 or more the
        // next-section clip.
        this.currentPath = path;
        int sectionSound;
        if (times > 1) {
            sectionSound = this.sectionNextSound;
        } else {
            sectionSound = this.sectionFirstSound;
        }

        this.queue.clear();
        this.queue.add(sectionSound);
        // This entry must stay at index 1, because playCurrentQueued tests the index rather than
        // the stored value.
        this.queue.add(0);
        this.queue.add(this.emptySound);
        this.queueIndex = 0;
        this.queueSize = this.queue.size();
        this.playMode = 4;
        this.setPaused(false);
        this.playCurrentQueued();
    }
    //分段休息
    public void playRestStart() {
        this.playSingle(this.restStartSound);
    }

    public void playTestEnd() {
        this.playSingle(this.testEndSound);
    }

    /**
     * Mode 5 makes the completion callback report onSequenceEnd(5) after this one file.
     */
    public void playSoundFile(String path) {
        this.currentPath = path;
        this.playMode = 5;
        this.setPaused(false);
        this.playFile(this.currentPath);
    }

    public void playTick() {
        this.playSingle(this.tickSound);
    }

    /**
     * Resets the player before each new source; an IOException from setDataSource or prepare is
     * only printed.
     */
    public void playFile(String path) {
        this.player.reset();

        try {
            this.player.setDataSource(path);
            this.player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.player.start();
    }

    /**
     * Mode 0 ends silently: its completion queues no next clip and calls no listener.
     */
    public void playSingle(int resId) {
        this.playMode = 0;
        this.setPaused(false);
        this.playResource(resId);
    }

    /**
     * 译出文本中个元素的语音名称后依序存入提示语音队列
     * @param number 待朗读的次数
     */
    public void queueCountWithUnits(int number) {
        // Appends without clearing the queue, so callers clear it first. Each nonzero thousands or
        // hundreds place adds its digit and the largeUnitSound clip, and zero clips mark skipped
        // places. For example, 15 gives tens then five, 20 gives two then tens, and 25 gives two
        // then five with no tens clip. 305 gives three, unit, zero, five, while a number of 0
        // appends nothing.
        int thousand = number / 1000;
        int hundred = number / 100 % 10;
        int ten = number / 10 % 10;
        int single = number % 10;
        if (thousand != 0) {
            this.queue.add(this.digitSound(thousand));
            this.queue.add(this.largeUnitSound);
        }

        if (hundred != 0) {
            this.queue.add(this.digitSound(hundred));
            this.queue.add(this.largeUnitSound);
        }

        // Zero between a thousands part and a nonzero tens part: 1050 gives one, unit, zero, five,
        // tens.
        if (thousand != 0 && hundred == 0 && ten != 0) {
            this.queue.add(this.digit0Sound);
        }

        if (thousand != 0 && hundred == 0 && ten == 0 && single != 0) {
            this.queue.add(this.digit0Sound);
        }

        // With a nonzero hundreds place the tens digit is always followed by the tens clip.
        // Without one, a tens digit of 1 is said as the tens clip alone, and higher digits get the
        // tens clip only when the units digit is 0.
        if (ten != 0) {
            if (hundred != 0) {
                this.queue.add(this.digitSound(ten));
                this.queue.add(this.tensSound);
            } else if (ten > 1) {
                this.queue.add(this.digitSound(ten));
                if (single == 0) {
                    this.queue.add(this.tensSound);
                }
            } else {
                this.queue.add(this.tensSound);
            }
        }

        if ((thousand != 0 || hundred != 0) && ten == 0 && single != 0) {
            this.queue.add(this.digit0Sound);
        }

        if (single != 0) {
            this.queue.add(this.digitSound(single));
        }

    }

    /**
     * Same place splitting and zero insertion as queueCountWithUnits, but every nonzero tens place
     * is spoken as its digit followed by the tens clip, so 15 gives one, tens, five and 25 gives
     * two, tens, five. Also appends without clearing.
     */
    public void queueCount(int number) {
        int thousand = number / 1000;
        int hundred = number / 100 % 10;
        int ten = number / 10 % 10;
        int single = number % 10;
        if (thousand != 0) {
            this.queue.add(this.digitSound(thousand));
            this.queue.add(this.largeUnitSound);
        }

        if (hundred != 0) {
            this.queue.add(this.digitSound(hundred));
            this.queue.add(this.largeUnitSound);
        }

        if (thousand != 0 && hundred == 0 && ten != 0) {
            this.queue.add(this.digit0Sound);
        }

        if (thousand != 0 && hundred == 0 && ten == 0 && single != 0) {
            this.queue.add(this.digit0Sound);
        }

        if (ten != 0) {
            this.queue.add(this.digitSound(ten));
            this.queue.add( R.raw.a10);
        }

        if ((thousand != 0 || hundred != 0) && ten == 0 && single != 0) {
            this.queue.add(this.digit0Sound);
        }

        if (single != 0) {
            this.queue.add(this.digitSound(single));
        }

    }

    /**
     * Only affects playHeadAnnouncement, choosing unitsSound when true and unitaSound when false.
     */
    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * While paused it returns without moving, leaving the indexes as they are. Queued modes
     * increment queueIndex and play the next entry, and repeat mode increments repeatIndex. When
     * the end is reached, the listener gets the mode that just finished before playMode returns to
     * 0.
     */
    public void onPlaybackComplete() {
        if (!this.isPaused()) {
            switch(this.playMode) {
                case 0:
                    this.playMode = 0;
                    return;
                case 1:
                case 4:
                    ++this.queueIndex;
                    if (this.queueIndex >= this.queueSize) {
                        if (this.listener != null) {
                            // playMode still holds the finished mode here, which is why it is
                            // reset only after this call.
                            this.listener.onSequenceEnd(this.playMode);
                        }

                        this.playMode = 0;
                    } else {
                        this.playCurrentQueued();
                    }
                    break;
                case 2:
                    ++this.repeatIndex;
                    if (this.repeatIndex >= this.repeatCount) {
                        if (this.listener != null) {
                            this.listener.onSequenceEnd(this.playMode);
                        }

                        this.playMode = 0;
                    } else {
                        this.playInsistItem();
                    }
                    break;
                case 3:
                    ++this.queueIndex;
                    if (this.queueIndex >= this.queueSize) {
                        if (this.listener != null) {
                            this.listener.onSequenceEnd(this.playMode);
                        }

                        this.playMode = 0;
                    } else {
                        this.playQueuedItem();
                    }
                    break;
                // Mode 5 and any unknown mode end after one clip with a listener call.
                case 5:
                default:
                    if (this.listener != null) {
                        this.listener.onSequenceEnd(this.playMode);
                    }

                    this.playMode = 0;
                    break;
                // Mode 6 queues advance through playQueueItemDirect, which has no file slot and no
                // empty check.
                case 6:
                    ++this.queueIndex;
                    if (this.queueIndex >= this.queueSize) {
                        if (this.listener != null) {
                            this.listener.onSequenceEnd(this.playMode);
                        }

                        this.playMode = 0;
                    } else {
                        this.playQueueItemDirect();
                    }
            }

        }
    }

    /**
     * Mirrors onPlaybackComplete so a clip that fails is skipped and the sequence goes on. Modes 0
     * and 5 take no action here, so a failed single clip or file sends no onSequenceEnd and
     * playMode keeps its value.
     */
    public void onPlaybackError() {
        if (!this.isPaused()) {
            switch(this.playMode) {
                case 1:
                case 4:
                    ++this.queueIndex;
                    if (this.queueIndex >= this.queueSize) {
                        if (this.listener != null) {
                            this.listener.onSequenceEnd(this.playMode);
                        }

                        this.playMode = 0;
                    } else {
                        this.playCurrentQueued();
                    }
                    break;
                case 2:
                    ++this.repeatIndex;
                    if (this.repeatIndex >= this.repeatCount) {
                        if (this.listener != null) {
                            this.listener.onSequenceEnd(this.playMode);
                        }

                        this.playMode = 0;
                    } else {
                        this.playInsistItem();
                    }
                    break;
                case 3:
                    ++this.queueIndex;
                    if (this.queueIndex >= this.queueSize) {
                        if (this.listener != null) {
                            this.listener.onSequenceEnd(this.playMode);
                        }

                        this.playMode = 0;
                    } else {
                        this.playQueuedItem();
                    }
                    break;
                case 6:
                    ++this.queueIndex;
                    if (this.queueIndex >= this.queueSize) {
                        if (this.listener != null) {
                            this.listener.onSequenceEnd(this.playMode);
                        }

                        this.playMode = 0;
                        return;
                    }

                    this.playQueueItemDirect();
                    break;
                case 0:
                case 5:
            }

        }
    }

    /**
     * Builds the spoken form with queueCountWithUnits and plays it in mode 3. For 0 the queue
     * stays empty, playQueuedItem starts nothing, and with no completion the listener is never
     * called.
     */
    public void playNumber(int number) {
        this.playMode = 3;
        this.queue.clear();
        this.queueCountWithUnits(number);
        this.queueIndex = 0;
        this.queueSize = this.queue.size();
        this.playQueuedItem();
    }

    /**
     * The size check covers an empty queue; queueIndex must be below queueSize, which the
     * callbacks check before calling here.
     */
    public void playQueuedItem() {
        if (this.queue != null && this.queue.size() != 0) {
            int resId = (Integer)this.queue.get(this.queueIndex);
            this.playResource(resId);
        }

    }

    public void playTrainingEnd() {
        this.playSingle(this.trainingEndSound);
    }

    /**
     * Position -1 picks the last-head clip, 0 the first, and any other value the next. With metric
     * off and count 12 the queue is: head clip, the file at path, emptySound, one, tens, two,
     * unitaSound, emptySound, go321Sound, all played in mode 1.
     */
    public void playHeadAnnouncement(String path, int position, int count) {
        this.currentPath = path;
        int headSound;
        switch(position) {
            case -1:
                headSound = this.headLastSound;
                break;
            case 0:
                headSound = this.headFirstSound;
                break;
            case 1:
                headSound = this.headNextSound;
                break;
            default:
                headSound = this.headNextSound;
        }

        this.queue.clear();
        this.queue.add(headSound);
        this.queue.add(0);
        this.queue.add(this.emptySound);
        this.queueCount(count);
        if (this.metric) {
            this.queue.add(this.unitsSound);
        } else {
            this.queue.add(this.unitaSound);
        }

        this.queue.add(this.emptySound);
        this.queue.add(this.go321Sound);
        this.queueIndex = 0;
        this.queueSize = this.queue.size();
        this.playMode = 1;
        this.setPaused(false);
        this.playCurrentQueued();
    }

    /**
     * Modes 1 and 4 play through here because their queues put the file at index 1; modes 3 and 6
     * use playQueuedItem or playQueueItemDirect instead.
     */
    public void playCurrentQueued() {
        // The second queue slot is a placeholder for the sound file at currentPath
        if (this.queueIndex == 1) {
            this.playFile(this.currentPath);
        } else {
            int resId = (Integer)this.queue.get(this.queueIndex);
            this.playResource(resId);
        }

    }

    /**
     * Plays insist5s then insist5s54321 in mode 2; repeatCount 2 equals insistSounds.length, and a
     * larger value would index past the array in playInsistItem.
     */
    public void startRepeat() {
        this.repeatIndex = 0;
        this.repeatCount = 2;
        this.playMode = 2;
        this.setPaused(false);
        this.playInsistItem();
    }

    public void playInsistItem() {
        this.playResource(this.insistSounds[this.repeatIndex]);
    }

    /**
     * Reads a raw clip through its AssetFileDescriptor offset and length; the descriptor is closed
     * in finally even if setDataSource throws. Any exception is printed and start is still
     * reached.
     */
    public void playResource(int resId) {
        this.player.reset();

        try {
            AssetFileDescriptor descriptor = this.context.getResources().openRawResourceFd(resId);
            if (descriptor != null) {
                try {
                    this.player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                } finally {
                    descriptor.close();
                }
            }

            this.player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.player.start();
    }

    public void playRestEnd() {
        this.playSingle(this.restEndSound);
    }

    /**
     * Plays the same clip as playRestStart.
     */
    public void playRestBegin() {
        this.playSingle(this.restStartSound);
    }

    /**
     * With save nonzero, the count is queued by queueCount followed by unitsSound regardless of
     * metric. A level from 1 to gogoSounds.length adds gogoSounds[level - 1], so level 3 gives
     * gogo3. At least one of the two must queue something, since playQueueItemDirect reads index 0
     * with no size check.
     */
    public void playNumberWithGogo(int number, int level, int save) {
        this.queue.clear();
        if (save != 0) {
            this.queueCount(number);
            this.queue.add(this.unitsSound);
        }

        if (level > 0 && level <= this.gogoSounds.length) {
            this.queue.add(this.gogoSounds[level - 1]);
        }

        this.queueIndex = 0;
        this.queueSize = this.queue.size();
        this.playMode = 6;
        this.playQueueItemDirect();
    }

    public void playQueueItemDirect() {
        int resId = (Integer)this.queue.get(this.queueIndex);
        this.playResource(resId);
    }

    /**
     * Receives the playMode of the sequence that just ended; it is never 0, because single clips
     * end without a listener call.
     */
    public interface PlaybackListener {
        void onSequenceEnd(int mode);
    }
}
