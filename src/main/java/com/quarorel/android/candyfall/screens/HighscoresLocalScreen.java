/*
 * Shows the locally saved best results for each game mode, one table at a time, over the menu
 * background. Each tap outside backBounds moves mode from time attack to endurance to sequence,
 * and the tap after the sequence table goes to the highscores menu; a tap on backBounds or the
 * BACK key goes there at once. show creates the title, mode-title and next-button sprites from the
 * atlas, renderScreen draws the current mode's table from values read in Settings, and resume
 * calls show again.
 */
package com.quarorel.android.candyfall.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.GameMode;
import com.quarorel.android.candyfall.GameUtils;
import com.quarorel.android.candyfall.Settings;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.utils.OverlapTester;

public class HighscoresLocalScreen extends TransitionScreen {

    private Sprite title;
    private Sprite buttonNext;
    private Sprite titleTimeAttack;
    private Sprite titleEndurance;
    private Sprite titleSequence;
    /**
     * Values must be GameMode MODE_ ids. Any other value matches no case in either switch, so no
     * table is drawn and touches do nothing.
     */
    private int mode = GameMode.MODE_TIME_ATTACK;
	/**
	 * Set once leaving for the highscores menu is chosen, so the back paths do not fire again; it
	 * is also passed to renderMenuCurtain.
	 */
	private boolean back = false;

    public HighscoresLocalScreen(CandyFallGame game) {
        super(game);
    }

    @Override
    public void createScreen() {

    }

    @Override
    public void renderScreen(float delta) {

        if (Gdx.input.justTouched()) {
            guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
                back = true;
                Assets.playSound(Assets.menuClickSound);
                nextScreen(new HighscoresMenuScreen(game));
            } else {
                // Any tap that does not take the back path advances the table; on the sequence
                // table it requests the highscores menu instead and leaves mode unchanged.
                Assets.playSound(Assets.menuClickSound);
                // switch highscore table
                switch (mode) {
                    case GameMode.MODE_TIME_ATTACK:
                        mode = GameMode.MODE_ENDURANCE;
                        break;
                    case GameMode.MODE_ENDURANCE:
                        mode = GameMode.MODE_SEQUENCE;
                        break;
                    case GameMode.MODE_SEQUENCE:
                        nextScreen(new HighscoresMenuScreen(game));
                        break;
                }
            }
        }

        if (Gdx.input.isKeyPressed(Keys.BACK) && !back) {
            back = true;
            Assets.playSound(Assets.menuClickSound);
            nextScreen(new HighscoresMenuScreen(game));
        }

        // draw all
        batch.disableBlending();
        // The background is opaque and drawn with blending off; blending is turned back on for the
        // curtain, titles and text drawn over it.
        batch.begin();
            Assets.backgroundMenuRegion.draw(batch);
        batch.enableBlending();
		renderMenuCurtain(back);
        title.setPosition(World.WORLD_WIDTH / 2 - 210, 640);
        title.draw(batch);

        // cheri60 is shared through Assets, so its vertical scale is reduced only for the table
        // values and reset to 1 after the switch; otherwise other text drawn with it would stay
        // squashed.
        Assets.cheri60.getData().setScale(1.0f,0.9f);

        switch (mode) {
            // Every row uses one layout: a vag24 label left-aligned and a cheri60 value
            // right-aligned in the same 380-unit box starting at WORLD_WIDTH / 2 - 190, with the
            // value 10 units above its label. Rows step down by 80 units, for example 560, 480,
            // 400.
            case GameMode.MODE_TIME_ATTACK:
			
					// The mode title sits at WORLD_WIDTH / 2 - 160, 580, just above the first row.
					titleTimeAttack.setPosition(World.WORLD_WIDTH / 2 - 160, 580);
					titleTimeAttack.draw(batch);

				Assets.vag24.draw(batch, "diet cakes best score", World.WORLD_WIDTH / 2 - 190, 560, 380, Align.left, false);
				Assets.cheri60.draw(batch, Integer.toString(Settings.timeAttackBestScoreDietCakes), World.WORLD_WIDTH / 2 - 190, 570, 380,
						Align.right, false);

				Assets.vag24
						.draw(batch, "sugar rush best score", World.WORLD_WIDTH / 2 - 190, 480, 380, Align.left, false);
				Assets.cheri60
						.draw(batch, Integer.toString(Settings.timeAttackBestScoreSugarRush), World.WORLD_WIDTH / 2 - 190, 490, 380,
								Align.right, false);

				Assets.vag24.draw(batch, "hyperglicemia best score", World.WORLD_WIDTH / 2 - 190, 400, 380, Align.left, false);
				Assets.cheri60.draw(batch, Integer.toString(Settings.timeAttackBestScoreHyperGlycemia), World.WORLD_WIDTH / 2 - 190,
						410, 380, Align.right, false);
				
					// Time attack has five rows, reaching down to 240 for the time-stop count,
					// while the other two modes stop at 400.
					Assets.vag24.draw(batch, "max sweets got", World.WORLD_WIDTH / 2 - 190, 320, 380, Align.left, false);
					Assets.cheri60.draw(batch, Integer.toString(Settings.timeAttackMaxPickupsGot), World.WORLD_WIDTH/ 2 - 190, 330,
							380, Align.right, false);
					
					Assets.vag24.draw(batch, "max time stops", World.WORLD_WIDTH / 2 - 190, 240, 380, Align.left, false);
					Assets.cheri60.draw(batch, Integer.toString(Settings.timeAttackMaxTimeStops), World.WORLD_WIDTH / 2 - 190,
							250, 380, Align.right, false);
                break;
            case GameMode.MODE_ENDURANCE:

                titleEndurance.setPosition(World.WORLD_WIDTH / 2 - 160, 580);
                titleEndurance.draw(batch);

                Assets.vag24.draw(batch, "longest play time", World.WORLD_WIDTH / 2 - 190, 560, 380, Align.left, false);
                // Times are shown as text from GameUtils.convertTime rather than as raw integers.
                Assets.cheri60.draw(batch, GameUtils.convertTime(Settings.enduranceBestTime), World.WORLD_WIDTH / 2 - 190, 570, 380,
                        Align.right, false);

                Assets.vag24
                        .draw(batch, "max sweets in a row", World.WORLD_WIDTH / 2 - 190, 480, 380, Align.left, false);
                Assets.cheri60
                        .draw(batch, Integer.toString(Settings.enduranceMaxCombo), World.WORLD_WIDTH / 2 - 190, 490, 380,
                                Align.right, false);

                Assets.vag24.draw(batch, "max lives collected", World.WORLD_WIDTH / 2 - 190, 400, 380, Align.left, false);
                Assets.cheri60.draw(batch, Integer.toString(Settings.enduranceMaxTotalLives), World.WORLD_WIDTH / 2 - 190, 410, 380,
                        Align.right, false);

                break;
				
            case GameMode.MODE_SEQUENCE:

                    titleSequence.setPosition(World.WORLD_WIDTH / 2 - 160, 580);
                    titleSequence.draw(batch);

                    Assets.vag24.draw(batch, "best total score", World.WORLD_WIDTH / 2 - 190, 560, 380, Align.left, false);
                    Assets.cheri60.draw(batch, Integer.toString(Settings.sequenceBestScore), World.WORLD_WIDTH / 2 - 190, 570, 380,
                            Align.right, false);

                    Assets.vag24.draw(batch, "fastest sequence time", World.WORLD_WIDTH / 2 - 190, 480, 380, Align.left, false);
                    Assets.cheri60.draw(batch, GameUtils.convertTime(Settings.sequenceBestTime), World.WORLD_WIDTH / 2 - 190, 490, 380,
                            Align.right, false);

                    Assets.vag24.draw(batch, "max total sequences", World.WORLD_WIDTH / 2 - 190, 400, 380, Align.left, false);
                    Assets.cheri60.draw(batch, Integer.toString(Settings.sequenceMaxTotalSequences), World.WORLD_WIDTH / 2 - 190, 410, 380,
                            Align.right, false);

                break;

        }

        Assets.cheri60.getData().setScale(1.0f,1.0f);

        // next button
        buttonNext.setPosition(World.WORLD_WIDTH / 2 - 105, 80);
        // The next button is only drawn and has no hit test of its own, because any tap outside
        // backBounds already advances the table.
        buttonNext.draw(batch);
        batch.end();

    }

    @Override
    public void show() {

        if (Assets.loadedAssets) {

            // init background
            Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);

            // These sprites are created again on every show, including through resume; only the
            // background region is shared through Assets and resized here.
            title = Assets.atlas.createSprite("menu/title-localscores");
            titleTimeAttack = Assets.atlas.createSprite("menu/menu-t");
            titleEndurance = Assets.atlas.createSprite("menu/menu-e");
            titleSequence = Assets.atlas.createSprite("menu/menu-s");
            buttonNext = Assets.atlas.createSprite("buttons/button-next");


            game.adHandler.showAds(true);

        }

    }

    @Override
    public void resume() {
        // Reruns show, which rebuilds all five sprites from the atlas.
        show();
    }

}
