/*
 * Pages through four help images, one screen instance per page, starting from the index given to
 * the constructor. Each tap outside backBounds creates a new HelpScreen for the next index until
 * index 3, where the next tap returns to the main menu; a tap on backBounds or the BACK key leaves
 * for the main menu at once. show picks the texture and the 480 by 800 region for the current
 * index, and the texture is released in pause, hide and dispose and loaded again by resume.
 */
package com.quarorel.android.candyfall.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.utils.OverlapTester;

public class HelpScreen extends TransitionScreen {

    private Texture screenImage;
    private Sprite screenRegion;
    /**
     * Page number, fixed for the life of this instance; advancing builds a new screen rather than
     * changing it. Only 0 to 3 select an image in show.
     */
    private int helpIndex;
    private boolean back = false;

    public HelpScreen(CandyFallGame game, int startIndex) {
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
                // helpIndex does not change between the two checks, so at most one fires: index 2
                // opens page 3, and index 3 goes to the menu.
                if (helpIndex < 3) {
                    nextScreen(new HelpScreen(game, helpIndex + 1));
                }
                if (helpIndex == 3) {
                    nextScreen(new MainMenuScreen(game));
                }
            }
        }

        // The back flag keeps a held BACK key, which reads as pressed on every frame, from
        // requesting the menu again.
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

            // Pages come in pairs from two textures: even indices take the region at x 0 and odd
            // ones the region at x 544, so index 3 is screen-help-2 at x 544.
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
            } else if (helpIndex == 2) {
                screenImage = Assets.loadTexture("screen-help-2.png");
                screenImage.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                screenRegion = new Sprite(screenImage, 0, 0, 480, 800);
                screenRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
            } else if (helpIndex == 3) {
                screenImage = Assets.loadTexture("screen-help-2.png");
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
