/*
 * Runs one play session as a four-state machine (ready, running, paused, game over). renderScreen
 * first updates according to the current state, then draws the world through WorldRenderer and
 * overlays the state's HUD inside one batch begin/end. The World receives tilt input each frame
 * and reports events back through the listener, which plays sounds and vibrates. When the World
 * reports game over, the screen stores results in Settings, saves them, and, unless the user
 * rejected the Scoreloop terms, posts uploads to the UI thread. The touch rectangles and the
 * string builder are created in createScreen and used by every later update and draw.
 */
package com.quarorel.android.candyfall.screens;

import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.GameMode;
import com.quarorel.android.candyfall.GameUtils;
import com.quarorel.android.candyfall.Settings;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.candyfall.WorldRenderer;
import com.quarorel.android.lib.utils.OverlapTester;
import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class GameScreen extends TransitionScreen {

    /**
     * The transitions are: READY to RUNNING on a touch; RUNNING to PAUSED on BACK or pause();
     * RUNNING to OVER when the World reports game over; PAUSED to RUNNING or READY, or to the main
     * menu; OVER to READY on retry, or to the main menu.
     */
    static final int GAME_READY = 0;
    static final int GAME_RUNNING = 1;
    static final int GAME_PAUSED = 2;
    static final int GAME_OVER = 3;

    /**
     * Holds one of the four constants above, and both switches in renderScreen select on it.
     */
    private int state;
    private World world;
    private World.WorldListener worldListener;
    private WorldRenderer renderer;
    private Rectangle pausedResumeBounds;
    private Rectangle pausedRestartBounds;
    private Rectangle pausedQuitBounds;
    private Rectangle gameOverRetryBounds;
    private Rectangle gameOverReturnBounds;

    /**
     * This is a staged reveal counter for the game-over panel. It climbs from 0 to 6 on a timer,
     * then jumps to 10. The value 10 is above every threshold in presentGameOver, so everything
     * shows, and it is also the only value at which the retry and return buttons accept touches.
     */
    private int vGameOverState;
    /**
     * Seconds spent so far in the current reveal stage; reset to 0 each time the stage advances.
     */
    private float vGameOverTimer;
    /**
     * Latch for the BACK key. isKeyPressed stays true for every frame the key is held, so without
     * this flag nextScreen would be called once per frame.
     */
    private boolean back = false;

    /**
     * These bar widths, in pixels, are recomputed each frame in presentRunning before they are
     * used.
     */
    private float comboBarSize;
    private float effectBarSize;
    /**
     * Reused for every HUD string; each use starts with setLength(0) so text from the previous
     * string does not carry over.
     */
    private StringBuilder s;

    /**
     * Read once in the constructor. A true value stops every score and achievement upload in
     * updateRunning.
     */
    private boolean rejectedScoreloopTOS = true;


    /**
     * gameMode, difficulty and powerup go to World unchanged. The listener maps each World event
     * to a sound. Only a missed pickup and a special pickup also vibrate, and only when vibration
     * is enabled in Settings.
     */
    public GameScreen(final CandyFallGame game, int gameMode, int difficulty, int powerup) {
        super(game);

        worldListener = new World.WorldListener() {
            public void pickupCollect() {
                Assets.playSound(Assets.pickupCollectSound);
            }

            public void pickupBounce() {
                Assets.playSound(Assets.pickupBounceSound);
            }

            public void pickupMiss() {
                Assets.playSound(Assets.pickupMissSound);
                if (Settings.vibrationEnabled) game.resolver.vibrate(50);
            }

            public void menuClick() {
                Assets.playSound(Assets.menuClickSound);
            }

            public void effectStart() {
                Assets.playSound(Assets.effectStartSound);
            }

            public void effectEnd() {
                Assets.playSound(Assets.effectEndSound);
            }

            public void comboMax() {
                Assets.playSound(Assets.comboMaxSound);
            }

            public void specialPickupCollect() {
                Assets.playSound(Assets.pickupCollectSound);
                if (Settings.vibrationEnabled) game.resolver.vibrate(50);
            }
        };

        world = new World(worldListener, gameMode, difficulty, powerup);
        // The renderer shares this screen's batch, so world drawing and HUD drawing use the same
        // SpriteBatch.
        renderer = new WorldRenderer(batch, world);

        // Asked once per screen, so a change in the terms decision during this session is not seen
        // until a new GameScreen is built.
        rejectedScoreloopTOS = ScoreloopManagerSingleton.get().userRejectedTermsOfService(null);
    }

    @Override
    public void createScreen() {
        // Every call to createScreen restarts at READY, waiting for the first touch.
        state = GAME_READY;
        // Three 320×70 pause buttons are centred on the world width and stacked 70 apart, so they
        // meet edge to edge: quit spans y 295–365, restart 365–435 and resume 435–505.
        pausedResumeBounds = new Rectangle(World.WORLD_WIDTH / 2 - 160, 435, 320, 70);
        pausedRestartBounds = new Rectangle(World.WORLD_WIDTH / 2 - 160, 365, 320, 70);
        pausedQuitBounds = new Rectangle(World.WORLD_WIDTH / 2 - 160, 295, 320, 70);
        // Retry ends at W/2−10 and return starts at W/2+10, leaving a 20-unit gap centred on the
        // screen.
        gameOverRetryBounds = new Rectangle(World.WORLD_WIDTH / 2 - 170, 200, 160, 64);
        gameOverReturnBounds = new Rectangle(World.WORLD_WIDTH / 2 + 10, 200, 160, 64);
        s = new StringBuilder();
    }

    @Override
    public void show() {
        // Passing false keeps ads off while the game screen is shown.
        game.adHandler.showAds(false);
    }

    @Override
    public void renderScreen(float delta) {

        // Caps the step at 0.1 s, so a long stall (for example a 0.5 s frame after resuming)
        // advances the world by only 0.1 s instead of jumping.
        if (delta > 0.1f) delta = 0.1f;

        // The update runs before drawing, so any state change made this frame is already reflected
        // in what is drawn below.
        switch (state) {
            case GAME_READY:
                updateReady();
                break;
            case GAME_RUNNING:
                updateRunning(delta);
                break;
            case GAME_PAUSED:
                updatePaused();
                break;
            case GAME_OVER:
                updateGameOver(delta);
                break;
        }

        // The world is drawn outside the batch begin/end; only the HUD and overlays below are
        // drawn between them.
        renderer.render();

        batch.enableBlending();
        batch.begin();
        // PAUSED and OVER draw the running HUD first, so score and timer stay visible beneath
        // their overlays.
        switch (state) {
            case GAME_READY:
                presentReady();
                break;
            case GAME_RUNNING:
                presentRunning();
                break;
            case GAME_PAUSED:
                presentRunning();
                presentPaused();
                break;
            case GAME_OVER:
                presentRunning();
                presentGameOver();
                break;
        }

        batch.end();
    }

    private void updateReady() {
        if (Gdx.input.justTouched()) {
            guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            // A touch resets the World before play starts, so a game begun from READY (including a
            // retry or restart) starts from fresh world state.
            world.reset();
            state = GAME_RUNNING;
        }
        // BACK on the ready screen leaves for the main menu; the latch keeps a held key from
        // requesting it again.
        if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
            back = true;
            Assets.playSound(Assets.menuClickSound);
            nextScreen(new MainMenuScreen(game));
        }
    }

    private void updateRunning(float deltaTime) {
        // After pausing, the rest of this method still runs for the current frame, so the world
        // advances one more step before the pause takes effect.
        if (Gdx.input.isKeyPressed(Keys.BACK) && state == GAME_RUNNING) {
            Assets.playSound(Assets.menuClickSound);
            state = GAME_PAUSED;
        }

        // The World is advanced with the clamped delta and the negated accelerometer X as its
        // steering input.
        world.update(deltaTime, -Gdx.input.getAccelerometerX());

        // Because state becomes GAME_OVER here, updateRunning is not called again for this game,
        // so the saving and uploading below happen exactly once per game.
        if (world.vState == World.STATE_GAME_OVER) {
            state = GAME_OVER;
            // Active effects are ended before results are recorded and before achievements are
            // checked.
            world.mode.endActiveEffects();

            // Restarts the staged reveal of the game-over panel from nothing.
            vGameOverState = 0;
            vGameOverTimer = 0;

            // In each mode branch, the check runs before the add, so the toast compares this game
            // against the records as they stood before it.
            if (world.vMode == GameMode.MODE_TIME_ATTACK) {
                if (Settings.checkHighScoreTimeAttack(world.vScore, world.vDifficulty)) {
                    game.resolver.showToast("New highscore!", Toast.LENGTH_LONG);
                }
                Settings.addScoreTimeAttack(world.vScore, world.vDifficulty, world.bCaughtPickups, world.bMaxCombos);

                if (!rejectedScoreloopTOS) {
                    // The upload runs later on the UI thread and reads the best values stored in
                    // Settings at that moment, not this game's raw score. One try block wraps
                    // every call, so the first failure logs and skips the remaining submissions in
                    // this runnable.
                    game.resolver.uiThread.post(new Runnable() {
                        public void run() {
                            try {
                                Log.i("Scoreloop", "ScoreLoop: uploading scores.");
                                // The difficulty selects which score board receives the best
                                // score. A difficulty not listed here submits no score, but the
                                // sweets and time-stop counts below are still sent.
                                switch (world.vDifficulty) {
                                    case GameMode.DIFFICULTY_DIETCAKES:
                                        ScoreloopManagerSingleton.get().onGamePlayEnded((double) Settings.timeAttackBestScoreDietCakes, HighscoresOnlineScreen.SCORES_TIMEATTACK_DIET);
                                        break;
                                    case GameMode.DIFFICULTY_SUGARRUSH:
                                        ScoreloopManagerSingleton.get().onGamePlayEnded((double) Settings.timeAttackBestScoreSugarRush, HighscoresOnlineScreen.SCORES_TIMEATTACK_SUGAR);
                                        break;
                                    case GameMode.DIFFICULTY_HYPERGLYCEMIA:
                                        ScoreloopManagerSingleton.get().onGamePlayEnded((double) Settings.timeAttackBestScoreHyperGlycemia, HighscoresOnlineScreen.SCORES_TIMEATTACK_HYPER);
                                        break;
                                }
                                ScoreloopManagerSingleton.get().onGamePlayEnded((double) Settings.timeAttackMaxPickupsGot, HighscoresOnlineScreen.SCORES_TIMEATTACK_SWEETS);
                                ScoreloopManagerSingleton.get().onGamePlayEnded((double) Settings.timeAttackMaxTimeStops, HighscoresOnlineScreen.SCORES_TIMEATTACK_TIMESTOPS);
                            } catch (Exception e) {
                                Log.w("Scoreloop", "Scoreloop failed to post score: " + e.getMessage());
                            }
                        }
                    });
                }
            } else if (world.vMode == GameMode.MODE_ENDURANCE) {
                // In endurance mode the record is the level timer, that is, how long the player
                // lasted, and the upload submits best time, best row and lives.
                if (Settings.checkBestTimeEndurance(world.vLevelTimer)) {
                    game.resolver.showToast("New best time!", Toast.LENGTH_LONG);
                }
                Settings.addScoreEndurance(world.vLevelTimer, world.vMaxCombo, world.bTotalAttempts);

                if (!rejectedScoreloopTOS) {
                    game.resolver.uiThread.post(new Runnable() {
                        public void run() {
                            try {
                                Log.i("Scoreloop", "ScoreLoop: uploading scores.");
                                ScoreloopManagerSingleton.get().onGamePlayEnded((double) Settings.enduranceBestTime, HighscoresOnlineScreen.SCORES_ENDURANCE_BESTTIME);
                                ScoreloopManagerSingleton.get().onGamePlayEnded((double) Settings.enduranceMaxCombo, HighscoresOnlineScreen.SCORES_ENDURANCE_MAXROW);
                                ScoreloopManagerSingleton.get().onGamePlayEnded((double) Settings.enduranceMaxTotalLives, HighscoresOnlineScreen.SCORES_ENDURANCE_MAXLIVES);
                            } catch (Exception e) {
                                Log.w("Scoreloop", "Scoreloop failed to post score: " + e.getMessage());
                            }
                        }
                    });
                }
            } else if (world.vMode == GameMode.MODE_SEQUENCE) {
                // Sequence mode records its score together with the count of sequences and the
                // best sequence time.
                if (Settings.checkHighScoreSequence(world.vScore)) {
                    game.resolver.showToast("New highscore!", Toast.LENGTH_LONG);
                }
                Settings.addScoreSequence(world.vScore, world.vTotalSequences, world.vSequenceBestTime);

                if (!rejectedScoreloopTOS) {
                    game.resolver.uiThread.post(new Runnable() {
                        public void run() {
                            try {
                                Log.i("Scoreloop", "ScoreLoop: uploading scores.");
                                ScoreloopManagerSingleton.get().onGamePlayEnded((double) Settings.sequenceBestScore, HighscoresOnlineScreen.SCORES_SEQUENCE_SCORE);
                                ScoreloopManagerSingleton.get().onGamePlayEnded((double) Settings.sequenceMaxTotalSequences, HighscoresOnlineScreen.SCORES_SEQUENCE_MAXNUM);
                            } catch (Exception e) {
                                Log.w("Scoreloop", "Scoreloop failed to post score: " + e.getMessage());
                            }
                        }
                    });
                }
            }

            // Coins earned become credits in every mode, including a mode that matches none of the
            // branches above.
            Settings.addCredits(world.vCoins);

            // Saved after all the Settings updates above, so the stored record includes this
            // game's scores and credits.
            Settings.saveEncrypt();

            // Achievements!
            if (!rejectedScoreloopTOS) {
                // The achievement list is computed here on the game thread and captured as final.
                // Each achievement has its own try, so one failed lookup or award does not stop
                // the rest. Names are lowercased before lookup.
                final Array<String> vAchievements = world.mode.checkAchievements();
                game.resolver.uiThread.post(new Runnable() {
                    public void run() {
                        for (int i = 0; i < vAchievements.size; i++) {
                            try {
                                Log.i("Scoreloop", "ScoreLoop: uploading achievement.");
                                Achievement a = ScoreloopManagerSingleton.get().getAchievement(vAchievements.get(i).toLowerCase());
                                ScoreloopManagerSingleton.get().achieveAward(a.getAward().getIdentifier(), true, true);
                            } catch (Exception e) {
                                Log.w("Scoreloop", "Scoreloop failed to post achievement: " + e.getMessage());
                            }
                        }
                    }
                });
            }
        }
    }

    private void updatePaused() {
        if (Gdx.input.justTouched()) {
            // The touch is converted from screen pixels into GUI camera coordinates, the same
            // space as the button rectangles.
            guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            if (OverlapTester.pointInRectangle(pausedResumeBounds, touchPoint)) {
                Assets.playSound(Assets.menuClickSound);
                state = GAME_RUNNING;
            } else if (OverlapTester.pointInRectangle(pausedRestartBounds, touchPoint)) {
                Assets.playSound(Assets.menuClickSound);
                // Restart resets the world and clears the powerup, so the restarted game runs
                // without one; the game-over retry does not clear it.
                state = GAME_READY;
                world.reset();
                world.vPowerup = GameMode.POWERUP_NONE;
            } else if (OverlapTester.pointInRectangle(pausedQuitBounds, touchPoint)) {
                Assets.playSound(Assets.menuClickSound);
                nextScreen(new MainMenuScreen(game));
            }
        }
    }

    private void updateGameOver(float deltaTime) {
        // During stages 1 to 9, a touch only skips the reveal to 10. At stage 0 a touch is
        // ignored. At 10 a touch is tested against the buttons. The frame that skips the reveal
        // does not call world.updateGameOver.
        if (vGameOverState > 0 && vGameOverState < 10 && Gdx.input.justTouched()) {
            vGameOverState = 10;
        } else {
            if (vGameOverState == 10 && Gdx.input.justTouched()) {
                guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                if (OverlapTester.pointInRectangle(gameOverRetryBounds, touchPoint)) {
                    Assets.playSound(Assets.menuClickSound);
                    state = GAME_READY;
                    world.reset();
                    // Returning here keeps the rest of this method, including the reveal timer,
                    // from running in the same frame that restarts the game.
                    return;
                }
                if (OverlapTester.pointInRectangle(gameOverReturnBounds, touchPoint)) {
                    Assets.playSound(Assets.menuClickSound);
                    nextScreen(new MainMenuScreen(game));
                    return;
                }
            }
            if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
                back = true;
                Assets.playSound(Assets.menuClickSound);
                nextScreen(new MainMenuScreen(game));
            }

            // The World keeps animating its game-over scene while the panel reveals.
            world.updateGameOver(deltaTime);

            // Each stage lasts 1.2 s and plays a sound when it advances, so stage 6 arrives after
            // about 7.2 s. The next frame then sets 10, enabling the buttons.
            if (vGameOverState >= 6) {
                vGameOverState = 10;
            } else {
                vGameOverTimer += deltaTime;
                if (vGameOverTimer > 1.2f) {
                    vGameOverTimer = 0;
                    vGameOverState++;
                    Assets.playSound(Assets.pickupCollectSound);
                }
            }
        }
    }

    private void presentReady() {
        // The ready banner sits 160 left of centre at y 330, the same place as the game-over
        // banner.
        Assets.uiTextReady.setPosition(World.WORLD_WIDTH / 2 - 160, 330);
        Assets.uiTextReady.draw(batch);
    }

    private void presentRunning() {
        // The level timer is centred across the full width, 20 units above the world height.
        Assets.cheri60.draw(batch, GameUtils.convertTime(world.vLevelTimer), 0, World.WORLD_HEIGHT + 20, World.WORLD_WIDTH, Align.center, false);

        // A positive vPowerup shows a 50×50 icon at the top left. The three modes share one icon
        // for passive powerups and one for initial powerups.
        if (world.vPowerup > 0) {
            switch (world.vPowerup) {
                case GameMode.POWERUP_COINS:
                    Assets.powerupCoins.setBounds(20, World.WORLD_HEIGHT - 70, 50, 50);
                    Assets.powerupCoins.draw(batch);
                    break;
                case GameMode.POWERUP_TIMEATTACK_PASSIVE:
                case GameMode.POWERUP_ENDURANCE_PASSIVE:
                case GameMode.POWERUP_SEQUENCE_PASSIVE:
                    Assets.powerupPassive.setBounds(20, World.WORLD_HEIGHT - 70, 50, 50);
                    Assets.powerupPassive.draw(batch);
                    break;
                case GameMode.POWERUP_TIMEATTACK_INITIAL:
                case GameMode.POWERUP_ENDURANCE_INITIAL:
                case GameMode.POWERUP_SEQUENCE_INITIAL:
                    Assets.powerupInitial.setBounds(20, World.WORLD_HEIGHT - 70, 50, 50);
                    Assets.powerupInitial.draw(batch);
                    break;
            }
        }

        switch (world.vMode) {
            case GameMode.MODE_TIME_ATTACK:
                s.setLength(0);
                Assets.cheri30.draw(batch, s.append("score ").append(world.vScore), 20, World.WORLD_HEIGHT - 70, World.WORLD_WIDTH - 40, Align.left, false);

                s.setLength(0);
                Assets.cheri30.draw(batch, s.append(world.vComboGauge).append(" combo"), 20, World.WORLD_HEIGHT - 70, World.WORLD_WIDTH - 40, Align.right, false);
                if (world.vComboTimer > 0) {
                    // Each second on the combo timer adds a third of MAX_BAR_WIDTH, so the bar is
                    // full at 3.0 s and half width at 1.5 s.
                    comboBarSize = (Assets.MAX_BAR_WIDTH / 3) * world.vComboTimer;
                    // The −8 centres the 16-high bar on y = H−120. The start cap is at x 20, the
                    // stretched centre begins at 23, and the end cap follows right after the
                    // centre's width.
                    Assets.redBarStart.setPosition(20, World.WORLD_HEIGHT - 120 - 8);
                    Assets.redBarStart.draw(batch);
                    Assets.redBarCenter.setPosition(23, World.WORLD_HEIGHT - 120 - 8);
                    Assets.redBarCenter.setSize(comboBarSize, 16);
                    Assets.redBarCenter.draw(batch);
                    Assets.redBarEnd.setPosition(23 + comboBarSize, World.WORLD_HEIGHT - 120 - 8);
                    Assets.redBarEnd.draw(batch);
                }

                // Only one effect label is shown, for the single active effect; an unlisted value
                // shows no label.
                switch (world.vActiveEffect) {
                    case GameMode.EFFECT_TIME_STOP:
                        Assets.cheri30.draw(batch, "effect: time stop", 20, World.WORLD_HEIGHT - 130, World.WORLD_WIDTH - 40, Align.left, false);
                        break;
                    case GameMode.EFFECT_HEAVY_RAIN:
                        Assets.cheri30.draw(batch, "effect: heavy rain", 20, World.WORLD_HEIGHT - 130, World.WORLD_WIDTH - 40, Align.left, false);
                        break;
                    case GameMode.EFFECT_FROZEN:
                        Assets.cheri30.draw(batch, "effect: freeze", 20, World.WORLD_HEIGHT - 130, World.WORLD_WIDTH - 40, Align.left, false);
                        break;
                    case GameMode.EFFECT_SLOW:
                        Assets.cheri30.draw(batch, "effect: slowness", 20, World.WORLD_HEIGHT - 130, World.WORLD_WIDTH - 40, Align.left, false);
                        break;
                    case GameMode.EFFECT_CURSE:
                        Assets.cheri30.draw(batch, "effect: curse", 20, World.WORLD_HEIGHT - 130, World.WORLD_WIDTH - 40, Align.left, false);
                        break;
                    case GameMode.EFFECT_GRAVITY_HOLE:
                        Assets.cheri30.draw(batch, "effect: gravity hole", 20, World.WORLD_HEIGHT - 130, World.WORLD_WIDTH - 40, Align.left, false);
                        break;
                    case GameMode.EFFECT_LARGE_BASKET:
                        Assets.cheri30.draw(batch, "effect: large basket", 20, World.WORLD_HEIGHT - 130, World.WORLD_WIDTH - 40, Align.left, false);
                        break;
                    case GameMode.EFFECT_SCORE_MULTIPLIER:
                        Assets.cheri30.draw(batch, "effect: score x5", 20, World.WORLD_HEIGHT - 130, World.WORLD_WIDTH - 40, Align.left, false);
                        break;
                    case GameMode.EFFECT_SHORT_SIGHT:
                        Assets.cheri30.draw(batch, "effect: short sight", 20, World.WORLD_HEIGHT - 130, World.WORLD_WIDTH - 40, Align.left, false);
                        break;
                    case GameMode.EFFECT_CLONE:
                        Assets.cheri30.draw(batch, "effect: clone", 20, World.WORLD_HEIGHT - 130, World.WORLD_WIDTH - 40, Align.left, false);
                        break;
                }
                if (world.vEffectTimer > 0) {
                    // The width is the remaining share of the effect's length. For example, a
                    // length of 10 with 5 remaining gives half of MAX_BAR_WIDTH.
                    effectBarSize = (Assets.MAX_BAR_WIDTH / world.vEffectLenght) * world.vEffectTimer;
                    Assets.blueBarStart.setPosition(20, World.WORLD_HEIGHT - 180 - 8);
                    Assets.blueBarStart.draw(batch);
                    Assets.blueBarCenter.setPosition(23, World.WORLD_HEIGHT - 180 - 8);
                    Assets.blueBarCenter.setSize(effectBarSize, 16);
                    Assets.blueBarCenter.draw(batch);
                    Assets.blueBarEnd.setPosition(23 + effectBarSize, World.WORLD_HEIGHT - 180 - 8);
                    Assets.blueBarEnd.draw(batch);
                }
                break;
            case GameMode.MODE_ENDURANCE:
                s.setLength(0);
                Assets.cheri30.draw(batch, s.append("max row ").append(world.vMaxCombo), 20, World.WORLD_HEIGHT - 70, World.WORLD_WIDTH - 40, Align.left, false);

                s.setLength(0);
                Assets.cheri30.draw(batch, s.append(world.vAttempts).append(" lives"), 20, World.WORLD_HEIGHT - 70, World.WORLD_WIDTH - 40, Align.right, false);
                if (world.vComboGauge > 0) {
                    Assets.cheri30.draw(batch, "bonus:", 20, World.WORLD_HEIGHT - 110, World.WORLD_WIDTH - 40, Align.left, false);
                    // Each combo adds 1/50 of the shortened bar, and the modulo makes the bar fill
                    // and restart every 50 catches; a combo of 75 gives 25, which is half. The bar
                    // starts at x 140, right of the "bonus:" label, which is why 120 is taken off
                    // its maximum width.
                    comboBarSize = ((Assets.MAX_BAR_WIDTH - 120) / 50) * (world.vComboGauge % 50);
                    Assets.yellowBarStart.setPosition(140, World.WORLD_HEIGHT - 130 - 8);
                    Assets.yellowBarStart.draw(batch);
                    Assets.yellowBarCenter.setPosition(143, World.WORLD_HEIGHT - 130 - 8);
                    Assets.yellowBarCenter.setSize(comboBarSize, 16);
                    Assets.yellowBarCenter.draw(batch);
                    Assets.yellowBarEnd.setPosition(143 + comboBarSize, World.WORLD_HEIGHT - 130 - 8);
                    Assets.yellowBarEnd.draw(batch);
                }

                // Endurance labels only the large-basket effect; its effect bar sits lower to
                // clear the bonus bar.
                switch (world.vActiveEffect) {
                    case GameMode.EFFECT_LARGE_BASKET:
                        Assets.cheri30.draw(batch, "effect: large basket", 20, World.WORLD_HEIGHT - 150, World.WORLD_WIDTH - 40, Align.left, false);
                        break;
                }
                if (world.vEffectTimer > 0) {
                    effectBarSize = (Assets.MAX_BAR_WIDTH / world.vEffectLenght) * world.vEffectTimer;
                    Assets.blueBarStart.setPosition(20, World.WORLD_HEIGHT - 200 - 8);
                    Assets.blueBarStart.draw(batch);
                    Assets.blueBarCenter.setPosition(23, World.WORLD_HEIGHT - 200 - 8);
                    Assets.blueBarCenter.setSize(effectBarSize, 16);
                    Assets.blueBarCenter.draw(batch);
                    Assets.blueBarEnd.setPosition(23 + effectBarSize, World.WORLD_HEIGHT - 200 - 8);
                    Assets.blueBarEnd.draw(batch);
                }
                break;
            case GameMode.MODE_SEQUENCE:
                s.setLength(0);
                Assets.cheri30.draw(batch, s.append("score ").append(world.vScore), 20, World.WORLD_HEIGHT - 70, World.WORLD_WIDTH - 40, Align.left, false);

                s.setLength(0);
                Assets.cheri30.draw(batch, s.append(world.vAttempts).append(" lives"), 20, World.WORLD_HEIGHT - 70, World.WORLD_WIDTH - 40, Align.right, false);
                if (world.vLevelTimer < 12.0f) {
                    Assets.cheri30.draw(batch, "bonus:", 20, World.WORLD_HEIGHT - 110, World.WORLD_WIDTH - 40, Align.left, false);
                    // The width is proportional to 12 − timer: it is full at a timer of 0 and half
                    // at 6, and the bar is hidden from 12 on.
                    comboBarSize = ((Assets.MAX_BAR_WIDTH - 120) / 12.0f) * (12.0f - world.vLevelTimer);
                    Assets.yellowBarStart.setPosition(140, World.WORLD_HEIGHT - 130 - 8);
                    Assets.yellowBarStart.draw(batch);
                    Assets.yellowBarCenter.setPosition(143, World.WORLD_HEIGHT - 130 - 8);
                    Assets.yellowBarCenter.setSize(comboBarSize, 16);
                    Assets.yellowBarCenter.draw(batch);
                    Assets.yellowBarEnd.setPosition(143 + comboBarSize, World.WORLD_HEIGHT - 130 - 8);
                    Assets.yellowBarEnd.draw(batch);
                }
                break;
        }
    }

    private void presentPaused() {
        // The overlay is drawn before the button labels so the labels appear on top of it.
        Assets.pauseOverlay.setPosition(World.WORLD_WIDTH / 2 - 142, 198);
        Assets.pauseOverlay.draw(batch);

        // Each label is drawn at its rectangle's origin, so what is shown lines up with the area
        // that updatePaused tests.
        Assets.uiTextPausedResume.setPosition(pausedResumeBounds.x, pausedResumeBounds.y);
        Assets.uiTextPausedResume.draw(batch);

        Assets.uiTextPausedRestart.setPosition(pausedRestartBounds.x, pausedRestartBounds.y);
        Assets.uiTextPausedRestart.draw(batch);

        Assets.uiTextPausedQuit.setPosition(pausedQuitBounds.x, pausedQuitBounds.y);
        Assets.uiTextPausedQuit.draw(batch);
    }

    private void presentGameOver() {
        Assets.uiTextGameOver.setPosition(World.WORLD_WIDTH / 2 - 160, 330);
        Assets.uiTextGameOver.draw(batch);

        // Each further stage adds one element: the overlay at 1, the four mode text lines at 2 to
        // 5, and the buttons at 6.
        if (vGameOverState >= 1) {
            Assets.winOverlay.setPosition(World.WORLD_WIDTH / 2 - 240, 0);
            Assets.winOverlay.draw(batch);
        }

        // The four text lines come from the game mode and are spaced 50 units apart, from y 500
        // down to 350.
        if (vGameOverState >= 2) Assets.cheri30.draw(batch, world.mode.getGameOverText(0),  World.WORLD_WIDTH / 2 - 150, 500);
        if (vGameOverState >= 3) Assets.cheri30.draw(batch, world.mode.getGameOverText(1), World.WORLD_WIDTH / 2 - 150, 450);
        if (vGameOverState >= 4) Assets.cheri30.draw(batch, world.mode.getGameOverText(2), World.WORLD_WIDTH / 2 - 150, 400);
        if (vGameOverState >= 5) Assets.cheri30.draw(batch, world.mode.getGameOverText(3), World.WORLD_WIDTH / 2 - 150, 350);

        // The buttons appear at stage 6, the same stage after which updateGameOver jumps to 10 and
        // starts accepting touches on them.
        if (vGameOverState >= 6) {
            Assets.uiTextGameOverReturn.setPosition(gameOverReturnBounds.x, gameOverReturnBounds.y);
            Assets.uiTextGameOverReturn.draw(batch);

            Assets.uiTextGameOverRetry.setPosition(gameOverRetryBounds.x, gameOverRetryBounds.y);
            Assets.uiTextGameOverRetry.draw(batch);
        }
    }

    @Override
    public void pause() {
        // When the app is interrupted mid-play, the game returns on the pause menu instead of live
        // play; the other states are left unchanged.
        if (state == GAME_RUNNING) state = GAME_PAUSED;
    }

}
