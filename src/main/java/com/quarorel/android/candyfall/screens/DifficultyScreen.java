/*
 * Offers the three time-attack difficulty levels as stacked tappable panels, each with a sprite
 * and a short description. A tap in a panel opens BuyPowerupScreen in time-attack mode with the
 * matching difficulty constant, while the back button or Back key returns to GameModeScreen.
 * Sprites are created in show, so it must run before renderScreen draws them.
 */
package com.quarorel.android.candyfall.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.GameMode;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.utils.OverlapTester;

public class DifficultyScreen extends TransitionScreen {
    /**
     * Stops the return transition from starting more than once and tells renderMenuCurtain that
     * the screen is leaving.
     */
    private boolean back = false;
    private Rectangle itemDifficultyDietBounds;
    private Rectangle itemDifficultySugarBounds;
    private Rectangle itemDifficultyHyperBounds;
    
    private Sprite title;
    private Sprite itemDifficultyDiet;
    private Sprite itemDifficultySugar;
    private Sprite itemDifficultyHyper;
    
    public DifficultyScreen(CandyFallGame game) {
        super(game);
    }
    
    @Override
    public void createScreen() {
        // Each panel is 420 by 120 and centred horizontally; bottoms at 470, 310 and 150 leave
        // 40-unit gaps, so the hit areas never overlap and one tap matches at most one panel.
        this.itemDifficultyDietBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 470, 420, 120);
        this.itemDifficultySugarBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 310, 420, 120);
        this.itemDifficultyHyperBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 150, 420, 120);
    }

    @Override
    public void renderScreen(float deltaTime) {
        if (Gdx.input.justTouched()) {
            guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            
            // Back is tested first, so a touch inside backBounds never falls through to the
            // panels.
            if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
                back = true;
                Assets.playSound(Assets.menuClickSound);
                nextScreen(new GameModeScreen(game));
                
            } else if (OverlapTester.pointInRectangle(itemDifficultyDietBounds, touchPoint)) {
                Assets.playSound(Assets.menuClickSound);
                nextScreen(new BuyPowerupScreen(game, GameMode.MODE_TIME_ATTACK, GameMode.DIFFICULTY_DIETCAKES));
                
            } else if (OverlapTester.pointInRectangle(itemDifficultySugarBounds, touchPoint)) {
                Assets.playSound(Assets.menuClickSound);
                nextScreen(new BuyPowerupScreen(game, GameMode.MODE_TIME_ATTACK, GameMode.DIFFICULTY_SUGARRUSH));
                
            } else if (OverlapTester.pointInRectangle(itemDifficultyHyperBounds, touchPoint)) {
                Assets.playSound(Assets.menuClickSound);
                nextScreen(new BuyPowerupScreen(game, GameMode.MODE_TIME_ATTACK, GameMode.DIFFICULTY_HYPERGLYCEMIA));
            }
        }
        // Polled each frame; the back flag keeps a held key from queuing a new screen on every
        // frame.
        if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
            back = true;
            Assets.playSound(Assets.menuClickSound);
            nextScreen(new GameModeScreen(game));
        }
        
        // The opaque background is drawn with blending off, then blending returns for the curtain,
        // sprites and text.
        batch.disableBlending();
        batch.begin();
        
        Assets.backgroundMenuRegion.draw(batch);
        
        batch.enableBlending();
        renderMenuCurtain(back);
        
        title.setPosition(World.WORLD_WIDTH / 2 - 210, 640);
        title.draw(batch);
        
        // Each sprite is placed at the vertical middle of its panel, and its description is drawn
        // from the same y, right-aligned across the panel width.
        itemDifficultyDiet.setPosition(itemDifficultyDietBounds.x, itemDifficultyDietBounds.y + 60);
        itemDifficultyDiet.draw(batch);
        Assets.vag24.draw(batch, "a normal difficulty level.\ntake it easy.", itemDifficultyDietBounds.x, itemDifficultyDietBounds.y + 60, itemDifficultyDietBounds.width, Align.right, false);
        
        itemDifficultySugar.setPosition(itemDifficultySugarBounds.x, itemDifficultySugarBounds.y + 60);
        itemDifficultySugar.draw(batch);
        Assets.vag24.draw(batch, "things are speeded up a little.\nbe confident and have fun.", itemDifficultySugarBounds.x, itemDifficultySugarBounds.y + 60, itemDifficultySugarBounds.width, Align.right, false);
        
        itemDifficultyHyper.setPosition(itemDifficultyHyperBounds.x, itemDifficultyHyperBounds.y + 60);
        itemDifficultyHyper.draw(batch);
        Assets.vag24.draw(batch, "sweets are falling very fast.\nyou will need good reflexes.", itemDifficultyHyperBounds.x, itemDifficultyHyperBounds.y + 60, itemDifficultyHyperBounds.width, Align.right, false);
        
        batch.end();
    }
    
    @Override
    public void show() {
        // Skipped until Assets.loadedAssets is true; resume calls this again, creating fresh
        // sprites from the atlas.
        if (Assets.loadedAssets) {
            Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
            
            title = Assets.atlas.createSprite("menu/title-difficulty");
            itemDifficultyDiet = Assets.atlas.createSprite("menu/item-difficulty-dietcakes");
            itemDifficultySugar = Assets.atlas.createSprite("menu/item-difficulty-sugarrush");
            itemDifficultyHyper = Assets.atlas.createSprite("menu/item-difficulty-hyperglycemia");
            
            game.adHandler.showAds(true);
        }
    }
    
    @Override
    public void resume() {
        this.show();
    }
}
