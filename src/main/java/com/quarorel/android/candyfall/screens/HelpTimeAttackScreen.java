/*
 * Two-page help before a time attack game, one screen instance per page. A tap outside backBounds
 * on page 0 opens a new instance for page 1, and a tap on page 1 starts a time attack GameScreen
 * with GameMode.DIFFICULTY_DIETCAKES and no power-up; a tap on backBounds or the BACK key returns
 * to the main menu. show loads the page's region of screen-help-1, resume reloads it, and pause,
 * hide and dispose release the texture.
 */
package com.quarorel.android.candyfall.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.GameMode;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.utils.OverlapTester;

public class HelpTimeAttackScreen extends TransitionScreen {

    private Texture screenImage;
    private Sprite screenRegion;
    private boolean back = false;
    /**
     * Page number set by the constructor and never changed; only 0 and 1 select an image in show.
     */
    private int helpIndex;

    public HelpTimeAttackScreen(CandyFallGame game, int startIndex) {
        super(game);
        helpIndex = startIndex;
    }

    @Override
    public void createScreen() {

    }

    @Override
    public void renderScreen(float deltaTime) {

        if (Gdx.input.justTouched()) {
            guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
                back = true;
                Assets.playSound(Assets.menuClickSound);
                nextScreen(new MainMenuScreen(game));
            } else {
                Assets.playSound(Assets.menuClickSound);
                // helpIndex is not changed in between, so page 0 fires only the first check and
                // page 1 only the second.
                if (helpIndex < 1) {
                    nextScreen(new HelpTimeAttackScreen(game, helpIndex + 1));
                }
                if (helpIndex == 1) {
                    // mode 0: time attack
                    nextScreen(new GameScreen(game, GameMode.MODE_TIME_ATTACK, GameMode.DIFFICULTY_DIETCAKES, GameMode.POWERUP_NONE));
                }
            }
        }

        // Without the back check, a held BACK key, which reads as pressed on every frame, would
        // request the menu repeatedly.
        if (Gdx.input.isKeyPressed(Keys.BACK) && !back) {
            back = true;
            Assets.playSound(Assets.menuClickSound);
            nextScreen(new MainMenuScreen(game));
        }

        // draw all
        batch.disableBlending();
        batch.begin();
            screenRegion.draw(batch);
        batch.enableBlending();
		renderMenuCurtain(back);
        batch.end();

    }

    @Override
    public void show() {

        if (Assets.loadedAssets) {

            // Both pages share screen-help-1: page 0 uses the 480 by 800 region at x 0 and page 1
            // the one at x 544, each stretched to the world size.
            if (helpIndex == 0) {
                screenImage = Assets.loadTexture("screen-help-1.png");
                screenImage.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                screenRegion = new Sprite(screenImage, 0, 0, 480, 800);
                screenRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
            } else if (helpIndex == 1) {
                screenImage = Assets.loadTexture("screen-help-1.png");
                screenImage.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                screenRegion = new Sprite(screenImage, 544, 0, 480, 800);
                screenRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
            }

            game.adHandler.showAds(true);

        }

    }

    @Override
    public void resume() {
        show();
    }

    @Override
    public void pause() {
        super.pause();
        if (screenImage != null) screenImage.dispose();
    }

    @Override
    public void hide() {
        super.hide();
        if (screenImage != null) screenImage.dispose();
    }

    @Override
    public void dispose() {
        super.dispose();
        if (screenImage != null) screenImage.dispose();
    }

}
