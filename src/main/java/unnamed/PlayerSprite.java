/*
 * Moves the player along the play scene's note track, judges key presses against the selected
 * note, and draws the sprite with a particle overlay. initialize must run before reset, update or
 * render, because all three use the animation and overlay it creates. Each update first judges any
 * pending key, then advances worldX by the current speed and adjusts that speed for the slope
 * under the player. It then runs the state machine through running, rising, airborne, stopped and
 * dead. A failed or missed note goes through die, and the stopped and dead states then lead back
 * to running at the start of a track segment.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 플레이어 캐릭터의 스프라이트와 입력 동작을 관리합니다.
 * 이동, 경사 이동, 입력 판정 및 정지 상태 등을 처리합니다.
 */
public final class PlayerSprite extends Entity {
    private static final int STATE_RUNNING = 0;
    private static final int STATE_RISING = 1;
    private static final int STATE_AIRBORNE = 2;
    private static final int STATE_STOPPED = 3;
    private static final int STATE_DEAD = 4;
    /** 캐릭터의 애니메이션 시퀀스를 관리하는 인스턴스 */
    public AnimatedSprite animation;
    /** 속도 및 가속도 관련 고정소수점 값 */
    private static int startSpeed = FixedMath.parseFixed("8");
    private static int minSpeed = FixedMath.parseFixed("8");
    private static int maxSpeed = FixedMath.parseFixed("10");
    /**
     * Each of these rates is applied per frame as delta * value / 100, so a 50 ms frame changes
     * the speed by 0.04 through speedDrift.
     */
    private static int speedDrift = FixedMath.parseFixed("0.08");
    private static int slopeUpAccel = FixedMath.parseFixed("0.2");
    private static int slopeDownAccel = FixedMath.parseFixed("-0.3");
    private static int jumpSpeed = FixedMath.parseFixed("-20");
    private static int gravity = FixedMath.parseFixed("3");
    /**
     * brakeFactor is applied once per frame regardless of delta, so braking takes a fixed number
     * of frames rather than a fixed time.
     */
    private static int brakeFactor = FixedMath.parseFixed("0.8");
    private static int stopSpeed = FixedMath.parseFixed("0.5");
    private int idleAnim;
    private int runAnim;
    private int jumpAnim;
    private int leftAnim;
    private int landAnim;
    private int rightAnim;
    private int fallAnim;
    private int hitAnim;
    /** 현재 캐릭터의 활동 상태 (STATE_RUNNING, STATE_AIRBORNE 등) */
    public int state;
    /**
     * Fixed-point speed that advances worldX each frame; the slope logic and state branches below
     * adjust and clamp it.
     */
    private int verticalSpeed;
    /**
     * Fixed-point x; position.x is derived from it, so sub-pixel movement builds up across frames
     * instead of being lost to rounding.
     */
    private int worldX;
    private int stateTimer;
    /**
     * Pixel offset added only at render time, so the idle bob never changes position.y.
     */
    private int bobOffset;
    /** 특정 상태에서 표시되는 파티클 이펙트 */
    private ParticleEmitter overlay;

    /**
     * 스프라이트 애니메이션, 상태, 파티클 오버레이 등을 초기 할당합니다.
     */
    public final void initialize() {
        animation = Game.resources.loadSprite(5382413701513L);
        // Each addFrame result is a sequence index that setFrame selects later; frames 1 and 2
        // appear in the jump, land and fall sequences.
        idleAnim = animation.addFrame(new int[]{7, 8, 9, 10, 11});
        runAnim = animation.addFrame(new int[]{20, 21, 22, 23, 24, 25, 26});
        jumpAnim = animation.addFrame(new int[]{0, 1, 2});
        leftAnim = animation.addFrame(new int[]{15, 16, 17});
        landAnim = animation.addFrame(new int[]{2, 3, 4, 5});
        rightAnim = animation.addFrame(new int[]{12, 13, 14});
        fallAnim = animation.addFrame(new int[]{2, 1, 6});
        hitAnim = animation.addFrame(new int[]{18, 19});
        overlay = new ParticleEmitter(40, Game.resources.loadSprite(2097385664178L));
        overlay.spawnCount = 4;
        overlay.lifetime = 600;
        overlay.offset = new Point(2, 2);
        overlay.relative = false;
        overlay.fixedFrame = 4;
        overlay.looping = true;
    }

    /**
     * 플레이어 상태 및 속성을 게임 시작 시의 기본값으로 초기화합니다.
     */
    public final void reset() {
        state = STATE_RUNNING;
        position.x = 80;
        position.y = 0;
        // Keeps worldX in step with position.x; otherwise the next update would move the player
        // back to the old worldX.
        worldX = FixedMath.shiftLeft(position.x);
        verticalSpeed = startSpeed;
        stateTimer = 0;
        bobOffset = 0;
        // With delta 0, every speed and position increment is zero, so this call only snaps y to
        // the ground, sets the idle animation and clamps the start speed into 8..10.
        update(0);
    }

    /**
     * 매 프레임마다 플레이어의 이동, 애니메이션 상태 변경 및 키 인풋 판정을 갱신합니다.
     *
     * @param delta 이전 프레임으로부터 경과한 시간(ms)
     */
    public final void update(int delta) {
        // Cleared every frame, so looping stays on only in frames where the airborne branch sets
        // it again.
        overlay.looping = false;
        PlayerSprite self = this;
        int key = Game.keyCode;
        NoteTrack track = PlayScene.currentPlayScene.track;
        track.selectNearest(self.position.x);
        int[] note = track.getSelectedNote();
        // A key is judged only while running, only when the selected note's third field is still
        // -1, and only once, because keyPending is cleared at once.
        if (track.activeIndex != -1 && note[2] == -1 && Game.keyPending == 1 && self.state == 0) {
            boolean judged = track.judgeInput(key);
            Game.keyPending = 0;
            if (judged) {
                // Keys 1 and 2 both jump at jumpSpeed and differ only in animation sequence and
                // speed; keys 4 and 8 advance the scene's fall instead.
                if (key == 1) {
                    PlayerSprite target = self;
                    PlayScene.currentPlayScene.restart();
                    target.state = 1;
                    target.velocity.y = jumpSpeed;
                    target.animation.setFrame(target.runAnim);
                    target.animation.mode = 2;
                    target.animation.speed = 180;
                }
                if (key == 2) {
                    PlayerSprite target = self;
                    PlayScene.currentPlayScene.restart();
                    target.state = 1;
                    target.velocity.y = jumpSpeed;
                    target.animation.setFrame(target.jumpAnim);
                    target.animation.mode = 2;
                    target.animation.speed = 300;
                }
                if (key == 4) {
                    PlayScene.currentPlayScene.advanceFall();
                }
                if (key == 8) {
                    PlayScene.currentPlayScene.advanceFall();
                }
            } else if (note[0] == 0 || note[0] == 1) {
                self.die();
            } else {
                PlayScene.currentPlayScene.clearFall();
            }
        }

        int scale = FixedMath.shiftLeft(100);
        int deltaFix = FixedMath.shiftLeft(delta);
        int velX;
        // Distance is delta * speed / 100 in fixed point; at speed 8, a 50 ms frame adds 4 to
        // worldX, which moves position.x by 4.
        worldX += velX = FixedMath.divide(FixedMath.multiply(deltaFix, verticalSpeed), scale);
        self.position.x = FixedMath.shiftRight(worldX);
        int[] slope = PlayScene.currentPlayScene.track.getPosition(self.position.x);

        // slope[1] is the track angle at the new x. A -45 slope lowers the speed by 0.3 per 100 ms
        // and +45 raises it by 0.2. Any other angle drifts it toward 11 by 0.08 per 100 ms, but
        // the running and airborne branches clamp it back into 8..10.
        if (slope[1] == FixedMath.shiftLeft(-45)) {
            verticalSpeed += FixedMath.divide(FixedMath.multiply(deltaFix, slopeDownAccel), scale);
        } else if (slope[1] == FixedMath.shiftLeft(45)) {
            verticalSpeed += FixedMath.divide(FixedMath.multiply(deltaFix, slopeUpAccel), scale);
        } else if (verticalSpeed < FixedMath.shiftLeft(11)) {
            verticalSpeed += FixedMath.divide(FixedMath.multiply(deltaFix, speedDrift), scale);
        } else if (verticalSpeed > FixedMath.shiftLeft(11)) {
            verticalSpeed -= FixedMath.divide(FixedMath.multiply(deltaFix, speedDrift), scale);
        }

        int activeIdx = PlayScene.currentPlayScene.track.activeIndex;
        int lastIdx = PlayScene.currentPlayScene.track.lastIndex;
        int[] activeNote;
        // Catches a note passed without input: either a running player has left the selection
        // (active is -1 while last is set) or the selection has moved to another note, and the
        // active note is still unjudged.
        if ((self.state == STATE_RUNNING && activeIdx == -1 && lastIdx != -1 ||
             activeIdx != lastIdx && activeIdx != -1 && lastIdx != -1) &&
            (activeNote = PlayScene.currentPlayScene.track.getActiveNote()) != null && activeNote[2] == -1) {
            if (activeNote[0] == 0 || activeNote[0] == 1) {
                self.die();
            } else {
                PlayScene.currentPlayScene.clearFall();
                PlayScene.currentPlayScene.track.markHit();
            }
        }

        if (self.state == STATE_RUNNING) {
            animation.setFrame(idleAnim);
            animation.mode = 0;
            animation.speed = 400;
            // Animation progress 0..100 maps to 0..360 degrees, and the sine is scaled by 5 before
            // conversion back to whole pixels.
            bobOffset = FixedMath.shiftRight(FixedMath.multiply(
                Renderer.sin(Renderer.interpolate(0, 360, 0, 100, animation.getProgress())),
                FixedMath.shiftLeft(5)));
            position.y = slope[0];
            if (verticalSpeed < minSpeed) {
                verticalSpeed = minSpeed;
            } else if (verticalSpeed > maxSpeed) {
                verticalSpeed = maxSpeed;
            }
        }

        if (state == STATE_AIRBORNE) {
            overlay.looping = true;
            animation.mode = 3;
            animation.speed = 180;
            bobOffset = 0;
            // The airborne player rides 5 pixels above the ground, or 10 on either 45-degree
            // slope. The emitter is 10 pixels left on +45, 10 right on -45, 2 right on flat
            // ground, and always 6 below y.
            position.y = slope[0] - 5;
            if (slope[1] == FixedMath.shiftLeft(45)) {
                animation.setFrame(rightAnim);
                position.y -= 5;
                overlay.emitterPos.x = FixedMath.shiftLeft(position.x - 10);
                overlay.emitterPos.y = FixedMath.shiftLeft(position.y + 6);
            } else if (slope[1] == FixedMath.shiftLeft(-45)) {
                animation.setFrame(leftAnim);
                position.y -= 5;
                overlay.emitterPos.x = FixedMath.shiftLeft(position.x + 10);
                overlay.emitterPos.y = FixedMath.shiftLeft(position.y + 6);
            } else {
                animation.setFrame(landAnim);
                overlay.emitterPos.x = FixedMath.shiftLeft(position.x + 2);
                overlay.emitterPos.y = FixedMath.shiftLeft(position.y + 6);
            }
            int token;
            // Token 13 under the player ends the airborne run with a jump at half of jumpSpeed:
            // -20 / 2 = -10.
            if ((token = PlayScene.currentPlayScene.track.getTokenAt(position.x)) == 13) {
                PlayerSprite target = self;
                state = STATE_RISING;
                target.velocity.y = FixedMath.divide(jumpSpeed, FixedMath.shiftLeft(2));
                target.animation.setFrame(target.fallAnim);
                target.animation.mode = 2;
                target.animation.speed = 300;
                PlayScene.currentPlayScene.restart();
            }
            if (verticalSpeed < minSpeed) {
                verticalSpeed = minSpeed;
            } else if (verticalSpeed > maxSpeed) {
                verticalSpeed = maxSpeed;
            }
        } else if (state == STATE_RISING) {
            bobOffset = 0;
            // Gravity adds delta * 3 / 100 to the velocity each frame, so a -20 start stops rising
            // after about 667 ms.
            velocity.y = FixedMath.add(velocity.y, FixedMath.divide(FixedMath.multiply(deltaFix, gravity), scale));
            position.y += FixedMath.shiftRight(FixedMath.divide(FixedMath.multiply(deltaFix, velocity.y), scale));
            // Landing is detected only once y passes below the ground height, and y is then
            // snapped back onto it.
            if (position.y > slope[0]) {
                position.y = slope[0];
                int token = PlayScene.currentPlayScene.track.getTokenAt(position.x);
                System.out.println("type " + token);
                // Landing on token 0 resumes running. Any other token switches to airborne and
                // starts the gauge.
                if (token == 0) {
                    state = STATE_RUNNING;
                } else {
                    state = STATE_AIRBORNE;
                    PlayScene.currentPlayScene.startGauge();
                }
            }
        } else if (state == STATE_STOPPED) {
            bobOffset = 0;
            velocity.y = 0;
            // Each frame multiplies the speed by 0.8, so from 10 it takes 14 frames to reach 0.5
            // or less and enter the dead state.
            verticalSpeed = FixedMath.multiply(brakeFactor, verticalSpeed);
            if (verticalSpeed <= stopSpeed) {
                state = STATE_DEAD;
                PlayScene.currentPlayScene.clearFall();
            }
        } else if (state == STATE_DEAD) {
            bobOffset = 0;
            verticalSpeed = 0;
            stateTimer += delta;
            // After 1000 ms of accumulated delta, the player respawns at the start of the segment
            // found for the current x. The skipped range is marked, and the speed comes from
            // restTarget[1].
            if (stateTimer >= 1000) {
                state = STATE_RUNNING;
                stateTimer = 0;
                int[] restTarget = PlayScene.currentPlayScene.track.findSegment(position.x);
                PlayScene.currentPlayScene.track.markRange(restTarget[0], position.x);
                position.x = restTarget[0];
                // worldX must follow the new position.x, or the next frame's movement would start
                // from the death position.
                worldX = FixedMath.shiftLeft(position.x);
                verticalSpeed = restTarget[1];
            }
        }

        animation.advance(delta);
        overlay.update(delta);
    }

    /**
     * 플레이어를 정지 상태로 전환하고 현재 노트 선택을 해제합니다.
     */
    private void die() {
        // Clearing both track indices stops the missed-note check from firing on the next frame,
        // and leaving the running state blocks further input judging.
        state = STATE_STOPPED;
        animation.mode = 2;
        animation.setFrame(hitAnim);
        PlayScene.currentPlayScene.track.activeIndex = -1;
        PlayScene.currentPlayScene.track.lastIndex = -1;
    }

    /**
     * 플레이어 스프라이트와 오버레이 이펙트를 화면에 렌더링합니다.
     *
     * @param graphics 렌더링에 사용할 Graphics 컨텍스트
     */
    public final void render(Graphics graphics) {
        int screenX = position.x - Camera.offset.x;
        int screenY = position.y - Camera.offset.y + bobOffset;
        AnimatedSprite anim = animation;
        int frame = 0;
        AnimatedSprite copy = anim;
        // The sprite is lifted by half of property 3 of frame 0, and bobOffset affects only this
        // drawn y.
        int drawY = screenY - anim.getFrameProperty(frame, 3) / 2;
        animation.drawCurrent(graphics, screenX, drawY);
        overlay.paint(graphics);
    }
}
