package com.quarorel.android.candyfall.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.World;

/**
 * Provides fade-in and -out transitions to screens, and controls asset loading and display of the splash screen.
 *
 */
public abstract class TransitionScreen implements Screen {

    static final float FADEIN_DURATION = 0.5f;
    static final float FADEOUT_DURATION = 0.5f;

    protected CandyFallGame game;

    protected OrthographicCamera guiCam;
    protected Vector3 touchPoint;
    protected Rectangle backBounds;
    protected SpriteBatch batch;
    protected StringBuilder sb;
    private float fadeTime = 0;
    private float fadeAlpha = 0;

    private Screen nextScreen;
    private boolean loading = false;
    protected boolean fadeinCompleted = false;
    protected boolean loadedSplashScreen = false;
    private boolean goingToNextScreen = false;
    private boolean enteringScreen = false;

    public TransitionScreen(CandyFallGame game) {
        this(game, true);
    }

    public TransitionScreen(CandyFallGame game, boolean showFadeIn) {
        this.game = game;
        guiCam = new OrthographicCamera(World.WORLD_WIDTH, World.WORLD_HEIGHT);
        guiCam.position.set(World.WORLD_WIDTH / 2f, World.WORLD_HEIGHT / 2f, 0);
        touchPoint = new Vector3();
        batch = new SpriteBatch();
        sb = new StringBuilder();
        // This is the same 100x100 area at y=700 where renderMenuCurtain draws the back button.
        backBounds = new Rectangle(0, 700f, 100f, 100f);
        fadeTime = 0f;
        enteringScreen = showFadeIn;
        // This runs from the base constructor, before subclass field initialisers, so subclass
        // fields given values by initialisers are not yet set inside createScreen.
        createScreen();
    }

    public abstract void createScreen();

    public abstract void renderScreen(float deltaTime);

    /**
     * Set next screen and trigger transition to that.
     * @param next the screen to switch to
     */
    public void nextScreen(Screen next) {
        if (goingToNextScreen == false) { // avoid that multiple, concurrent calls to this method cause multiple transitions being processed!
            // If the fade-in is still running, the fade-out starts from the fade-in's current
            // alpha instead of restarting at 0.
            if (enteringScreen) {
                enteringScreen = false; // stop the fade-in and fade out from its alpha, 1 - 2t
                fadeTime = 0.5f - fadeTime;
            } else
                fadeTime = 0f;
            goingToNextScreen = true;
            nextScreen = next;
        }
    }

    @Override
    public void render(float deltaTime) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);

        guiCam.update();
        batch.setProjectionMatrix(guiCam.combined);

        // first load assets if that has not already been done
        if (Assets.manager == null) {
            // When there is no manager yet, this call only starts loading and hides ads. Nothing
            // else is drawn this frame.
            Assets.load();
            game.adHandler.showAds(false);

        } else {
            Assets.loadedAssets = Assets.manager.update();

            // if assets are NOT yet loaded, render the 'loading' screen
            if (!Assets.loadedAssets) {
                loading = true;

                // load the splash screen only once
                if (!loadedSplashScreen) {
                    // Guarded by loadedSplashScreen, so the splash texture and font are created
                    // once per screen instance, not on every loading frame.
                    Assets.splashScreen = Assets.loadTexture("splash.png");
                    Assets.splashScreen.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                    Assets.splashLogo = new Sprite(Assets.splashScreen, 0, 0, 400, 512);

                    // load the font for the progress text
                    Assets.vag24 = new BitmapFont(Gdx.files.internal("vag24.fnt"), false);
                    Assets.vag24.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                    loadedSplashScreen = true;
                }

                // now render logo and progress text
                Gdx.gl.glClearColor(1, 1, 1, 1);

                batch.begin();
                batch.enableBlending();

                // logo is loaded separately first
                Assets.splashLogo.setPosition(World.WORLD_WIDTH / 2f - 400 / 2, World.WORLD_HEIGHT / 2f - 512 / 2);
                // Centres the 400x512 region: each axis is offset by half the world size minus 200
                // and 256.
                Assets.splashLogo.draw(batch);

                sb.setLength(0);
                Assets.vag24.draw(batch,
                        sb.append("baking cakes... ").append((int) (Assets.manager.getProgress() * 100)).append("%"),
                        0f, 300f, World.WORLD_WIDTH, Align.center, false);

                batch.end();
            }

            // assets are just now completely loaded, it is time to init
            if (loading && Assets.loadedAssets) {
                // This runs once, on the first frame the manager reports completion after the
                // loading screen was shown. If loading was never seen as unfinished, this block
                // and its show() call are skipped.
                loading = false;
                Assets.initSprites();
                Assets.initMedia();
                show();
            }

            // if assets are arleady loaded, render the game screen
            if (!loading) {
                // Caps the step at 0.1 s so a long frame cannot skip most of a fade. For example,
                // a 0.3 s frame advances only 0.1.
                if (deltaTime > 0.1f) deltaTime = 0.1f;

                // active screen drawing
                renderScreen(deltaTime);

                // should we trigger the transition fade-in from previous screen?
                // note: enteringScreen is cleared once this screen starts going to another screen
                if (enteringScreen) {
                    if (fadeTime >= 0.5f) {
                        fadeTime = 0.5f;
                        fadeAlpha = 0f;
                    } else {
                        // Alpha falls linearly from 1 to 0 over 0.5 s. For example, fadeTime 0.2
                        // gives 1 - 0.4 = 0.6.
                        fadeAlpha = 1f - (fadeTime * 2f);
                    }

                    batch.begin();
                    batch.enableBlending();

                    Assets.fade.setBounds(guiCam.position.x - World.WORLD_WIDTH / 2f, guiCam.position.y - World.WORLD_HEIGHT / 2f, World.WORLD_WIDTH, World.WORLD_HEIGHT);
                    Assets.fade.draw(batch, fadeAlpha);
                    batch.end();

                    // This is checked after drawing, so the last fade-in frame is drawn at alpha 0
                    // before enteringScreen clears.
                    if (fadeTime >= 0.5f) {
                        fadeTime = 0.5f;
                        fadeinCompleted = true;
                        enteringScreen = false;
                    }

                    // Time advances after drawing, so the first frame of a fade uses the current
                    // fadeTime.
                    fadeTime += deltaTime;
                }

                // should we trigger the transition towards another screen?
                // note: this will trigger only if goingToNextScreen is true, that is manually set
                if (goingToNextScreen) {
                    // Alpha rises as fadeTime * 2. For example, 0.1 s gives 0.2, reaching 1 at 0.5
                    // s.
                    if (fadeTime >= 0.5f) {
                        fadeTime = 0.5f;
                        fadeAlpha = 1f;
                    } else
                        fadeAlpha = (fadeTime * 2f);

                    batch.begin();
                    batch.enableBlending();

                    Assets.fade.setBounds(guiCam.position.x - World.WORLD_WIDTH / 2f, guiCam.position.y - World.WORLD_HEIGHT / 2f, World.WORLD_WIDTH, World.WORLD_HEIGHT);
                    Assets.fade.draw(batch, fadeAlpha);
                    batch.end();

                    // when fade-out animation is completed, switch to new screen
                    if (fadeTime == 0.5f) {
                        fadeTime = 0.5f;
                        game.setScreen(nextScreen);
                        goingToNextScreen = false;
                    }

                    fadeTime += deltaTime;
                }
            }
        }
    }

    /**
     * Render the Action Curtain with the bar and optional back button.
     *
     * @param backPressed draw the back button in pressed state
     */
    protected void renderMenuCurtain(boolean backPressed) {
        Assets.titleCurtain.setBounds(0, 700, World.WORLD_WIDTH, 100);
        Assets.titleCurtain.draw(batch);
        if (backPressed) {
            Assets.actionButtonBackPressed.setPosition(0, 700);
            Assets.actionButtonBackPressed.draw(batch);
        } else {
            Assets.actionButtonBack.setPosition(0, 700);
            Assets.actionButtonBack.draw(batch);
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // Every screen is left for a new one and never shown again.
        batch.dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void dispose() {
    }
}
