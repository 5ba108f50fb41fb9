/*
 * Main mode picker with three stacked panels for time attack, endurance and sequence, plus a way
 * back to MainMenuScreen. Each mode has a first-time flag in Settings, and the first tap while it
 * is set opens that mode's help screen. Later taps go to DifficultyScreen for time attack, or
 * straight to BuyPowerupScreen for the other two. show builds the sprites and, when online and the
 * user has not rejected them, asks for Scoreloop's terms of service on the UI thread.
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
import com.quarorel.android.candyfall.Settings;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.utils.OverlapTester;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class GameModeScreen extends TransitionScreen {
    /**
     * Set when leaving for the main menu so the Back key or back button starts only one
     * transition.
     */
    private boolean back = false;
    private Rectangle itemTimeAttackBounds;
    private Rectangle itemEnduranceBounds;
    private Rectangle itemSequenceBounds;
    
    private Sprite title;
    private Sprite itemTimeAttack;
    private Sprite itemEndurance;
    private Sprite itemSequence;
    
    public GameModeScreen(CandyFallGame game) {
        super(game);
    }
    
    @Override
    public void createScreen() {
        // Same layout as the difficulty panels: 420 by 120, centred, bottoms at 470, 310 and 150,
        // with 40-unit gaps so no two overlap.
        this.itemTimeAttackBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 470, 420, 120);
        this.itemEnduranceBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 310, 420, 120);
        this.itemSequenceBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 150, 420, 120);
    }

    @Override
    public void renderScreen(float deltaTime) {
        if (Gdx.input.justTouched()) {
            guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            
            if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
                back = true;
                Assets.playSound(Assets.menuClickSound);
                nextScreen(new MainMenuScreen(game));
                
            } else if (OverlapTester.pointInRectangle(itemTimeAttackBounds, touchPoint)) {
                Assets.playSound(Assets.menuClickSound);
                // The flag is cleared before navigating, so only the first tap while it is true
                // shows help; this screen does not call a save itself.
                if (Settings.firstTimeTimeAttack) {
                    Settings.firstTimeTimeAttack = false;
                    nextScreen(new HelpTimeAttackScreen(game, 0));
                } else {
                    nextScreen(new DifficultyScreen(game));
                }
                
            } else if (OverlapTester.pointInRectangle(itemEnduranceBounds, touchPoint)) {
                Assets.playSound(Assets.menuClickSound);
                if (Settings.firstTimeEndurance) {
                    Settings.firstTimeEndurance = false;
                    nextScreen(new HelpEnduranceScreen(game));
                } else {
                    // Modes without a difficulty choice pass 0 where DifficultyScreen passes a
                    // difficulty constant.
                    nextScreen(new BuyPowerupScreen(game, GameMode.MODE_ENDURANCE, 0));
                }
                
            } else if (OverlapTester.pointInRectangle(itemSequenceBounds, touchPoint)) {
                Assets.playSound(Assets.menuClickSound);
                if (Settings.firstTimeSequence) {
                    Settings.firstTimeSequence = false;
                    nextScreen(new HelpSequenceScreen(game));
                } else {
                    nextScreen(new BuyPowerupScreen(game, GameMode.MODE_SEQUENCE, 0));
                }
            }
        }
        // Polled every frame; without the back flag a held key would start a new transition each
        // frame.
        if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
            back = true;
            Assets.playSound(Assets.menuClickSound);
            nextScreen(new MainMenuScreen(game));
        }
        
        // The background is drawn opaque with blending off, and blending is re-enabled before the
        // curtain and panels.
        batch.disableBlending();
        batch.begin();
        
        Assets.backgroundMenuRegion.draw(batch);
        
        batch.enableBlending();
        renderMenuCurtain(back);
        
        title.setPosition(World.WORLD_WIDTH / 2 - 210, 640);
        title.draw(batch);
        
        // Sprites sit at each panel's vertical middle, with the right-aligned description drawn
        // from the same y across the panel width.
        itemTimeAttack.setPosition(itemTimeAttackBounds.x, itemTimeAttackBounds.y + 60);
        itemTimeAttack.draw(batch);
        Assets.vag24.draw(batch, "catch as many sweets as possible.\nthe game lasts 60 seconds.", itemTimeAttackBounds.x, itemTimeAttackBounds.y + 60, itemTimeAttackBounds.width, Align.right, false);
        
        itemEndurance.setPosition(itemEnduranceBounds.x, itemEnduranceBounds.y + 60);
        itemEndurance.draw(batch);
        Assets.vag24.draw(batch, "get all the falling candies.\nyou can miss only 10.", itemEnduranceBounds.x, itemEnduranceBounds.y + 60, itemEnduranceBounds.width, Align.right, false);
        
        itemSequence.setPosition(itemSequenceBounds.x, itemSequenceBounds.y + 60);
        itemSequence.draw(batch);
        Assets.vag24.draw(batch, "collect only particular sweets\nin a certain order.", itemSequenceBounds.x, itemSequenceBounds.y + 60, itemSequenceBounds.width, Align.right, false);
        
        batch.end();
    }
    
    @Override
    public void show() {
        // Everything here waits for Assets.loadedAssets, and resume reruns it.
        if (Assets.loadedAssets) {
            Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
            
            title = Assets.atlas.createSprite("menu/title-gamemode");
            itemTimeAttack = Assets.atlas.createSprite("menu/item-gamemode-timeattack");
            itemEndurance = Assets.atlas.createSprite("menu/item-gamemode-endurance");
            itemSequence = Assets.atlas.createSprite("menu/item-gamemode-sequence");
            
            // Asking user to accept scoreloop TOS
            boolean rejectedScoreloopTOS = ScoreloopManagerSingleton.get().userRejectedTermsOfService(null);
            // The prompt is requested only when the resolver reports connectivity and the user has
            // not already rejected the terms; because resume calls show, it can be requested again
            // on each resume.
            if (game.resolver.checkConnectivity() && !rejectedScoreloopTOS) {
                // The dialog call is posted as a Runnable to the resolver's uiThread instead of
                // running on the render thread that calls show.
                game.resolver.uiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(null, null);
                    }
                });
            }
            
            game.adHandler.showAds(true);
        }
    }
    
    @Override
    public void resume() {
        this.show();
    }
}
