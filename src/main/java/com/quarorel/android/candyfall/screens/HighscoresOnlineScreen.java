/*
 * Shows a grid of eleven online leaderboard cells grouped into three game modes. On touch, a cell
 * asks the platform resolver to open the Scoreloop leaderboard for its mode id, and BACK returns
 * to the highscores menu. createScreen fixes the cell rectangles, and show creates three mode
 * sprites sized to one cell (160 by 90). Each frame, renderScreen handles input and then draws
 * every cell by moving a sprite onto its rectangle and writing the label. Because the same
 * rectangles drive both hit tests and drawing, a cell's position is changed in one place. The
 * sequence best-time cell shows a message box instead of a leaderboard.
 */
package com.quarorel.android.candyfall.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.utils.OverlapTester;

public class HighscoresOnlineScreen extends TransitionScreen {
	
	/**
	 * Leaderboard ids passed to startScoreloopLeaderboards. They are grouped here by game mode but
	 * numbered across the groups: time attack uses 0, 1, 2, 6 and 7, endurance uses 3, 4 and 8,
	 * and sequence uses 5, 9 and 10. Each value from 0 to 10 appears once, so a new id must not
	 * reuse one of these.
	 */
	public static final int SCORES_TIMEATTACK_DIET = 0;
	public static final int SCORES_TIMEATTACK_SUGAR = 1;
	public static final int SCORES_TIMEATTACK_HYPER = 2;
	public static final int SCORES_TIMEATTACK_SWEETS = 6;
	public static final int SCORES_TIMEATTACK_TIMESTOPS = 7;
	
	public static final int SCORES_ENDURANCE_BESTTIME = 3;
	public static final int SCORES_ENDURANCE_MAXROW = 4;
	public static final int SCORES_ENDURANCE_MAXLIVES = 8;
	
	public static final int SCORES_SEQUENCE_SCORE = 5;
	public static final int SCORES_SEQUENCE_MAXNUM = 9;
	public static final int SCORES_SEQUENCE_BESTTIME = 10;

	private Sprite title;
	/**
	 * One sprite per mode, reused to draw every cell of that mode.
	 */
	private Sprite itemTimeAttack;
	private Sprite itemEndurance;
	private Sprite itemSequence;
	private Rectangle itemTimeAttackScoreDietBounds;
	private Rectangle itemTimeAttackScoreSugarBounds;
	private Rectangle itemTimeAttackScoreHyperBounds;
	private Rectangle itemTimeAttackMaxCandiesBounds;
	private Rectangle itemTimeAttackTimeStopsBounds;
	private Rectangle itemEnduranceBestTimeBounds;
	private Rectangle itemEnduranceMaxRowBounds;
	private Rectangle itemEnduranceMaxLivesBounds;
	private Rectangle itemSequenceScoreBounds;
	private Rectangle itemSequenceMaxNumberBounds;
	private Rectangle itemSequenceBestTimeBounds;
	/**
	 * Set by the first back touch or BACK key so nextScreen runs once, even though isKeyPressed
	 * stays true on every frame the key is held.
	 */
	private boolean back = false;

	public HighscoresOnlineScreen(CandyFallGame game) {
		super(game);
	}

	@Override
	public void createScreen() {
		
		// Time attack score bounds
		itemTimeAttackScoreDietBounds = new Rectangle(World.WORLD_WIDTH / 2 - 240, 530, 160, 90);
		// Three-cell rows start at WORLD_WIDTH/2 - 240, - 80 and + 80, each 160 wide. The row
		// therefore spans 480 centred on the middle (-240 + 3 × 160 = +240).
		itemTimeAttackScoreSugarBounds = new Rectangle(World.WORLD_WIDTH / 2 - 80, 530, 160, 90);
		itemTimeAttackScoreHyperBounds = new Rectangle(World.WORLD_WIDTH / 2 + 80, 530, 160, 90);
		
		// Time attack items bounds
		itemTimeAttackMaxCandiesBounds = new Rectangle(World.WORLD_WIDTH / 2 - 160, 390, 160, 90);
		// The two-cell row starts at WORLD_WIDTH/2 - 160 and WORLD_WIDTH/2, spanning 320 centred
		// on the middle.
		itemTimeAttackTimeStopsBounds = new Rectangle(World.WORLD_WIDTH / 2, 390, 160, 90);		
		
		// Endurance mode bounds
		itemEnduranceBestTimeBounds = new Rectangle(World.WORLD_WIDTH / 2 - 240, 260, 160, 90);
		// Rows are 90 high at y 530, 390, 260 and 130. That leaves a 50-unit gap below the top row
		// (530 - 390 - 90) and 40 units between the others.
		itemEnduranceMaxRowBounds = new Rectangle(World.WORLD_WIDTH / 2 - 80, 260, 160, 90);
		itemEnduranceMaxLivesBounds = new Rectangle(World.WORLD_WIDTH / 2 + 80, 260, 160, 90);
		
		// Sequence mode bounds
		itemSequenceScoreBounds = new Rectangle(World.WORLD_WIDTH / 2 - 240, 130, 160, 90);
		itemSequenceMaxNumberBounds = new Rectangle(World.WORLD_WIDTH / 2 - 80, 130, 160, 90);
		itemSequenceBestTimeBounds = new Rectangle(World.WORLD_WIDTH / 2 + 80, 130, 160, 90);
	}

	@Override
	public void renderScreen(float delta) {

		// Handle touch events
		if (Gdx.input.justTouched()) {
			// Maps the touch from screen pixels to the GUI camera's world coordinates so it
			// matches the rectangles.
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			// Checks run in order and only the first rectangle containing the point acts.
			if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
				back = true;
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new HighscoresMenuScreen(game));
			} else if (OverlapTester.pointInRectangle(itemTimeAttackScoreDietBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				// The resolver opens the leaderboard for the given id while this screen stays
				// current. Returning from it leaves the user here.
				game.resolver.startScoreloopLeaderboards(SCORES_TIMEATTACK_DIET);
			} else if (OverlapTester.pointInRectangle(itemTimeAttackScoreSugarBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				game.resolver.startScoreloopLeaderboards(SCORES_TIMEATTACK_SUGAR);
			} else if (OverlapTester.pointInRectangle(itemTimeAttackScoreHyperBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				game.resolver.startScoreloopLeaderboards(SCORES_TIMEATTACK_HYPER);
			} else if (OverlapTester.pointInRectangle(itemTimeAttackMaxCandiesBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				game.resolver.startScoreloopLeaderboards(SCORES_TIMEATTACK_SWEETS);
			} else if (OverlapTester.pointInRectangle(itemTimeAttackTimeStopsBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				game.resolver.startScoreloopLeaderboards(SCORES_TIMEATTACK_TIMESTOPS);
			} else if (OverlapTester.pointInRectangle(itemEnduranceBestTimeBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				game.resolver.startScoreloopLeaderboards(SCORES_ENDURANCE_BESTTIME);
			} else if (OverlapTester.pointInRectangle(itemEnduranceMaxRowBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				game.resolver.startScoreloopLeaderboards(SCORES_ENDURANCE_MAXROW);
			} else if (OverlapTester.pointInRectangle(itemEnduranceMaxLivesBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				game.resolver.startScoreloopLeaderboards(SCORES_ENDURANCE_MAXLIVES);
			} else if (OverlapTester.pointInRectangle(itemSequenceScoreBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				game.resolver.startScoreloopLeaderboards(SCORES_SEQUENCE_SCORE);
			} else if (OverlapTester.pointInRectangle(itemSequenceMaxNumberBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				game.resolver.startScoreloopLeaderboards(SCORES_SEQUENCE_MAXNUM);
			} else if (OverlapTester.pointInRectangle(itemSequenceBestTimeBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				// This cell opens no leaderboard. It shows a message box and calls vibrate(50)
				// instead.
				game.resolver.showAlertBox("Message", "Not available yet.", "Close");
				game.resolver.vibrate(50);
			}
		}
		// Polled every frame. The back flag stops a held key from starting the transition
		// repeatedly.
		if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
			back = true;
			Assets.playSound(Assets.menuClickSound);
			nextScreen(new HighscoresMenuScreen(game));
		}

		/*
		 ****************************************************************************************
		 * DRAWING -----------------------------------------------------------------------------
		 ****************************************************************************************
		 */

		batch.disableBlending();
		// The full-screen background is opaque, so it is drawn without blending. Blending is
		// re-enabled for everything drawn over it.
		batch.begin();

		Assets.backgroundMenuRegion.draw(batch);

		batch.enableBlending();

		// Gets the back flag so the curtain drawing can depend on whether the screen is leaving.
		renderMenuCurtain(back);

		// Title
		title.setPosition(World.WORLD_WIDTH / 2 - 210, 640);
		title.draw(batch);

		// Time attack mode
		itemTimeAttack.setPosition(itemTimeAttackScoreDietBounds.x, itemTimeAttackScoreDietBounds.y);
		// The sprite's corner is placed at the cell's corner, and since show sized it to 160 by 90
		// it fills the cell. In libGDX a font's y is the top of the text, so the label starts at
		// the cell's bottom edge and sits below the sprite. A second line, "score", is placed 20
		// lower.
		itemTimeAttack.draw(batch);
		Assets.vag24.draw(batch, "diet cakes", itemTimeAttackScoreDietBounds.x, itemTimeAttackScoreDietBounds.y, itemTimeAttackScoreDietBounds.width, Align.center, false);
		Assets.vag24.draw(batch, "score", itemTimeAttackScoreDietBounds.x, itemTimeAttackScoreDietBounds.y - 20, itemTimeAttackScoreDietBounds.width, Align.center, false);
		
		// The same sprite object is reused. Moving it right before each draw is enough because the
		// batch records each draw at that moment's position.
		itemTimeAttack.setPosition(itemTimeAttackScoreSugarBounds.x, itemTimeAttackScoreSugarBounds.y);
		itemTimeAttack.draw(batch);
		Assets.vag24.draw(batch, "sugar rush", itemTimeAttackScoreSugarBounds.x, itemTimeAttackScoreSugarBounds.y, itemTimeAttackScoreSugarBounds.width, Align.center, false);
		Assets.vag24.draw(batch, "score", itemTimeAttackScoreSugarBounds.x, itemTimeAttackScoreSugarBounds.y - 20, itemTimeAttackScoreSugarBounds.width, Align.center, false);
		
		itemTimeAttack.setPosition(itemTimeAttackScoreHyperBounds.x, itemTimeAttackScoreHyperBounds.y);
		itemTimeAttack.draw(batch);
		// The font is shared through Assets, so narrowing it to 90% width for this long label must
		// be undone right after. Otherwise every later label drawn with vag24 would also be
		// squeezed.
		Assets.vag24.getData().setScale(0.9f, 1f);
		Assets.vag24.draw(batch, "hyperglycemia", itemTimeAttackScoreHyperBounds.x, itemTimeAttackScoreHyperBounds.y, itemTimeAttackScoreHyperBounds.width, Align.center, false);
		Assets.vag24.getData().setScale(1f, 1f);
		Assets.vag24.draw(batch, "score", itemTimeAttackScoreHyperBounds.x, itemTimeAttackScoreHyperBounds.y - 20, itemTimeAttackScoreHyperBounds.width, Align.center, false);
		
		itemTimeAttack.setPosition(itemTimeAttackMaxCandiesBounds.x, itemTimeAttackMaxCandiesBounds.y);
		// The candies and time-stops cells carry a single label line.
		itemTimeAttack.draw(batch);
		Assets.vag24.draw(batch, "candies", itemTimeAttackMaxCandiesBounds.x, itemTimeAttackMaxCandiesBounds.y, itemTimeAttackMaxCandiesBounds.width, Align.center, false);
		
		itemTimeAttack.setPosition(itemTimeAttackTimeStopsBounds.x, itemTimeAttackTimeStopsBounds.y);
		itemTimeAttack.draw(batch);
		Assets.vag24.draw(batch, "time stops", itemTimeAttackTimeStopsBounds.x, itemTimeAttackTimeStopsBounds.y, itemTimeAttackTimeStopsBounds.width, Align.center, false);
		
		// Endurance mode
		itemEndurance.setPosition(itemEnduranceBestTimeBounds.x, itemEnduranceBestTimeBounds.y);
		// Endurance cells use their own sprite, placed and labelled the same way as the
		// time-attack cells.
		itemEndurance.draw(batch);
		Assets.vag24.draw(batch, "best time", itemEnduranceBestTimeBounds.x, itemEnduranceBestTimeBounds.y, itemEnduranceBestTimeBounds.width, Align.center, false);
		
		itemEndurance.setPosition(itemEnduranceMaxRowBounds.x, itemEnduranceMaxRowBounds.y);
		itemEndurance.draw(batch);
		Assets.vag24.draw(batch, "max row", itemEnduranceMaxRowBounds.x, itemEnduranceMaxRowBounds.y, itemEnduranceMaxRowBounds.width, Align.center, false);
		
		itemEndurance.setPosition(itemEnduranceMaxLivesBounds.x, itemEnduranceMaxLivesBounds.y);
		itemEndurance.draw(batch);
		Assets.vag24.draw(batch, "max lives", itemEnduranceMaxLivesBounds.x, itemEnduranceMaxLivesBounds.y, itemEnduranceMaxLivesBounds.width, Align.center, false);
		
		// Sequence mode
		itemSequence.setPosition(itemSequenceScoreBounds.x, itemSequenceScoreBounds.y);
		// Sequence cells follow the same pattern with the sequence sprite.
		itemSequence.draw(batch);
		Assets.vag24.draw(batch, "score", itemSequenceScoreBounds.x, itemSequenceScoreBounds.y, itemSequenceScoreBounds.width, Align.center, false);
		
		itemSequence.setPosition(itemSequenceMaxNumberBounds.x, itemSequenceMaxNumberBounds.y);
		itemSequence.draw(batch);
		Assets.vag24.draw(batch, "sequences", itemSequenceMaxNumberBounds.x, itemSequenceMaxNumberBounds.y, itemSequenceMaxNumberBounds.width, Align.center, false);
		
		itemSequence.setPosition(itemSequenceBestTimeBounds.x, itemSequenceBestTimeBounds.y);
		itemSequence.draw(batch);
		Assets.vag24.draw(batch, "best time", itemSequenceBestTimeBounds.x, itemSequenceBestTimeBounds.y, itemSequenceBestTimeBounds.width, Align.center, false);
		

		// Ends the batch begun before the background, which flushes all queued sprites and text.
		batch.end();
	}

	@Override
	public void show() {

		// Create textures
		if (Assets.loadedAssets) {
			// Stretches the shared background region to the full world size.
			Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);

			title = Assets.atlas.createSprite("menu/title-onlinescores");
			itemTimeAttack = Assets.atlas.createSprite("buttons/mode-timeattack");
			// Sized to one cell so a sprite placed at a rectangle's corner covers exactly that
			// rectangle. The other two mode sprites are sized the same way.
			itemTimeAttack.setSize(160, 90);
			itemEndurance = Assets.atlas.createSprite("buttons/mode-endurance");
			itemEndurance.setSize(160, 90);
			itemSequence = Assets.atlas.createSprite("buttons/mode-sequence");
			itemSequence.setSize(160, 90);

			// Ads are shown only inside the loadedAssets branch, together with sprite creation.
			game.adHandler.showAds(true);
		}
	}

	@Override
	public void resume() {
		// Repeats show on resume, so the sprites are created again and ads are re-enabled.
		show();
	}
}
