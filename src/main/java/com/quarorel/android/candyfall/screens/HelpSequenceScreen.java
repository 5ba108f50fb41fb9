/*
 * Shows one full-screen help image and waits for a tap before a sequence game. A tap on
 * backBounds, or the BACK key, returns to the main menu; any other tap starts a sequence
 * GameScreen with GameMode.POWERUP_NONE. The texture is loaded in show, which resume calls again,
 * and released in pause, hide and dispose.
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

public class HelpSequenceScreen extends TransitionScreen {

    private Texture screenImage;
    private Sprite screenRegion;
    private int helpIndex;
    /**
     * Becomes true once leaving for the menu is chosen and is never cleared, so further touches
     * and a held BACK key do not request it again.
     */
    private boolean back = false;

    public HelpSequenceScreen(CandyFallGame game) {
        super(game);
    }

    @Override
    public void createScreen() {
        helpIndex = 0;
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
                // createScreen set helpIndex to 0, so this increment makes it 1 and the game
                // starts on the first tap off the back bounds.
                helpIndex++;
                if (helpIndex > 0) {
                    // mode 2: sequence
                    nextScreen(new GameScreen(game, GameMode.MODE_SEQUENCE, 0, GameMode.POWERUP_NONE));
                }
            }
        }

        if (Gdx.input.isKeyPressed(Keys.BACK) && !back) {
            back = true;
            Assets.playSound(Assets.menuClickSound);
            nextScreen(new MainMenuScreen(game));
        }

        // draw all
        batch.disableBlending();
        // The image covers the whole screen, so it is drawn with blending off; blending returns
        // before renderMenuCurtain draws over it.
        batch.begin();
            screenRegion.draw(batch);
        batch.enableBlending();
		renderMenuCurtain(back);
        batch.end();

    }

    @Override
    public void show() {

        if (Assets.loadedAssets) {

            screenImage = Assets.loadTexture("screen-help-2.png");
            screenImage.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            // Uses the 480 by 800 region at x 544 of screen-help-2, the same area as HelpScreen's
            // last page, stretched to the world size.
            screenRegion = new Sprite(screenImage, 544, 0, 480, 800);
            screenRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);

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
