/*
 * Lets the player browse costumes in a swipeable carousel and buy or equip them with coins kept in
 * Settings. Pan and fling gestures from the nested listener write scrollVelocity and
 * currSpritePosition. renderScreen then slows that motion, snaps it back to the centre and wraps
 * it, shifting the prev/curr/next indices each time the centre sprite leaves its band. A tap on
 * the buy area does one of three things: equips an owned costume, asks for another app to be
 * installed, or deducts the price and marks the costume owned, saving Settings where it changes
 * them. show must run before rendering, since it creates the sprites and sets the three indices.
 */
package com.quarorel.android.candyfall.screens;

import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.Settings;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.utils.OverlapTester;

public class CostumeShopScreen extends TransitionScreen {
    /**
     * Set once the player leaves, so a held Back key or a repeated tap starts only one transition;
     * it is also passed to renderMenuCurtain.
     */
    private boolean back = false;
    /**
     * World units added to currSpritePosition each frame; set by fling, cleared by touchDown and
     * pan, and decayed in renderScreen.
     */
    private float scrollVelocity = 0;
    private GestureDetector detector;
    private GestureController controller;
    
    private Sprite title;
    private Sprite buttonBuy;
    private Sprite buttonUse;
    
    /**
     * X of the centre costume's scroll anchor; its resting value is half the world width, and the
     * neighbours are drawn half a world width to either side of it.
     */
    private float currSpritePosition;
    /**
     * Indices into Assets.costumes, kept in the range 0 to totalCostumes-1 by the wrap-around
     * steps in renderScreen.
     */
    private int prevCostumeIndex;
    private int currCostumeIndex;
    private int nextCostumeIndex;
    private int totalCostumes;
    
    private Rectangle buyBounds;
    
    public CostumeShopScreen(CandyFallGame game) {
        super(game);
    }
    
    @Override
    public void createScreen() {
        // Buy/use area, centred horizontally, 210 by 80 at y 100; the buy and use sprites are
        // drawn at this same origin, so taps land on what is shown.
        this.buyBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210 / 2, 100, 210, 80);
        controller = new GestureController();
        detector = new GestureDetector(controller);
        // The gesture detector becomes the input processor, while justTouched and the Back key are
        // still polled directly in renderScreen.
        Gdx.input.setInputProcessor(detector);
        currSpritePosition = World.WORLD_WIDTH / 2;
    }

    @Override
    public void renderScreen(float deltaTime) {
        if (Gdx.input.justTouched()) {
            guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            
            if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
                back = true;
                Assets.playSound(Assets.menuClickSound);
                nextScreen(new ItemShopScreen(game));
                
            } else if (OverlapTester.pointInRectangle(buyBounds, touchPoint) && Settings.selectedCostume != Assets.costumes.get(currCostumeIndex).index) {
                if (Settings.costumes[Assets.costumes.get(currCostumeIndex).index]) {
                    Assets.playSound(Assets.menuClickSound);
                    Settings.selectedCostume = Assets.costumes.get(currCostumeIndex).index;
                    Settings.saveEncrypt();
                    game.resolver.showToast("Costume changed.", Toast.LENGTH_SHORT);
                    
                } else if (Assets.costumes.get(currCostumeIndex).price <= Settings.credits) {
                    // A costume with a non-empty appName stays locked until that app's appFile
                    // exists on external storage; no coins are taken in this branch.
                    if (Assets.costumes.get(currCostumeIndex).appName.length() > 0 && !Gdx.files.external(Assets.costumes.get(currCostumeIndex).appFile).exists()) {
                        // Need to install other app to unlock this costume
                        Assets.playSound(Assets.menuClickSound);
                        sb.setLength(0);
                        game.resolver.showGooglePlayAlertBox("Install required",
                                sb.append("You need to install another game by Candyworks (").append(Assets.costumes.get(currCostumeIndex).appName)
                                .append(") to unlock this costume! Do you want to open Google Play?").toString(), 
                                Assets.costumes.get(currCostumeIndex).appPackage);
                        game.resolver.vibrate(50);
                        
                    } else {
                        // Buying this costume
                        Assets.playSound(Assets.menuClickSound);
                        // Ownership, coin deduction and selection all change before a single
                        // saveEncrypt call, so they are stored together.
                        Settings.costumes[Assets.costumes.get(currCostumeIndex).index] = true;
                        Settings.credits -= Assets.costumes.get(currCostumeIndex).price;
                        Settings.selectedCostume = Assets.costumes.get(currCostumeIndex).index;
                        Settings.saveEncrypt();
                        
                        game.resolver.showToast("Costume bought!", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
        if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
            back = true;
            Assets.playSound(Assets.menuClickSound);
            nextScreen(new ItemShopScreen(game));
        }
        
        // Update sprite scrolling, snapping back to the center when idle
        scrollVelocity *= 0.97f;
        // While not panning and slow, move 5 units per frame toward centre; within 5 units it
        // snaps exactly to centre, and since each step is 5 the glide always lands inside that
        // band.
        if (!detector.isPanning() && Math.abs(scrollVelocity) < 5) {
            if (currSpritePosition > (World.WORLD_WIDTH / 2) + 5) {
                scrollVelocity = -5;
            } else if (currSpritePosition < (World.WORLD_WIDTH / 2) - 5) {
                scrollVelocity = 5;
            } else {
                currSpritePosition = World.WORLD_WIDTH / 2;
                scrollVelocity = 0;
            }
        }
        currSpritePosition += scrollVelocity;
        // Past the left edge (below 120), all three indices advance with wrap-around and the
        // anchor jumps right by half the world width, so the next costume becomes the centre one;
        // e.g. with 3 costumes, 2/0/1 becomes 0/1/2.
        if (currSpritePosition < 120) {
            // If exceed bounds, jump to opposite
            prevCostumeIndex++;
            if (prevCostumeIndex >= totalCostumes) {
                prevCostumeIndex = 0;
            }
            currCostumeIndex++;
            if (currCostumeIndex >= totalCostumes) {
                currCostumeIndex = 0;
            }
            nextCostumeIndex++;
            if (nextCostumeIndex >= totalCostumes) {
                nextCostumeIndex = 0;
            }
            currSpritePosition += World.WORLD_WIDTH / 2;
            
        } else if (currSpritePosition > World.WORLD_WIDTH - 125 + 5) {
            // If exceed bounds, jump to opposite
            prevCostumeIndex--;
            if (prevCostumeIndex < 0) {
                prevCostumeIndex = totalCostumes - 1;
            }
            currCostumeIndex--;
            if (currCostumeIndex < 0) {
                currCostumeIndex = totalCostumes - 1;
            }
            nextCostumeIndex--;
            if (nextCostumeIndex < 0) {
                nextCostumeIndex = totalCostumes - 1;
            }
            currSpritePosition -= World.WORLD_WIDTH / 2;
        }
        
        // Blending is off for the opaque full-screen background and turned back on before the
        // curtain, text and translucent sprites.
        batch.disableBlending();
        batch.begin();
        
        Assets.backgroundMenuRegion.draw(batch);
        
        batch.enableBlending();
        this.renderMenuCurtain(back);
        
        title.setPosition(World.WORLD_WIDTH / 2 - 210, 640);
        title.draw(batch);
        
        sb.setLength(0);
        Assets.cheri30.draw(batch, sb.append("your coins: ").append(Settings.credits), 0, 645, World.WORLD_WIDTH, Align.center, false);
        
        sb.setLength(0);
        Assets.vag24.draw(batch, "costume:", 0, 590, World.WORLD_WIDTH, Align.center, false);
        Assets.cheri60.draw(batch, Assets.costumes.get(currCostumeIndex).costumeName, 0, 595, World.WORLD_WIDTH, Align.center, false);
        
        // Draw arrows
        Assets.vag24.draw(batch, "<                          >", 0, 270, World.WORLD_WIDTH, Align.center, false);
        
        // Draw previous, current and next costume sprites
        Assets.costumes.get(prevCostumeIndex).shopSprite.setPosition(currSpritePosition - (World.WORLD_WIDTH / 2) - 125, 130);
        // Owned costumes are drawn fully opaque and locked ones at 0.4 alpha.
        Assets.costumes.get(prevCostumeIndex).shopSprite.draw(batch, (Settings.costumes[Assets.costumes.get(prevCostumeIndex).index] ? 1 : 0.4f));
        
        Assets.costumes.get(currCostumeIndex).shopSprite.setPosition(currSpritePosition - 125, 130);
        Assets.costumes.get(currCostumeIndex).shopSprite.draw(batch, (Settings.costumes[Assets.costumes.get(currCostumeIndex).index] ? 1 : 0.4f));
        
        Assets.costumes.get(nextCostumeIndex).shopSprite.setPosition(currSpritePosition + (World.WORLD_WIDTH / 2) - 125, 130);
        Assets.costumes.get(nextCostumeIndex).shopSprite.draw(batch, (Settings.costumes[Assets.costumes.get(nextCostumeIndex).index] ? 1 : 0.4f));
        
        sb.setLength(0);
        // Mirrors the tap logic: selected shows a note, owned shows the use button, and unowned
        // shows the price plus either the buy button or a coins warning.
        if (Settings.costumes[Assets.costumes.get(currCostumeIndex).index]) {
            if (Settings.selectedCostume == Assets.costumes.get(currCostumeIndex).index) {
                Assets.vag24.draw(batch, "you are using this costume.", 0, 130, World.WORLD_WIDTH, Align.center, false);
            } else {
                // Draw button use
                this.buttonUse.setPosition(buyBounds.x, buyBounds.y);
                this.buttonUse.draw(batch);
            }
            
        } else {
            Assets.cheri30.draw(batch, sb.append("price: ").append(Assets.costumes.get(currCostumeIndex).price), 0, 495, World.WORLD_WIDTH, Align.center, false);
            
            if (Assets.costumes.get(currCostumeIndex).price <= Settings.credits) {
                // Draw button buy
                buttonBuy.setBounds(buyBounds.x, buyBounds.y, 210, 80);
                buttonBuy.draw(batch);
                
            } else {
                // Not enough credits...
                Assets.vag24.draw(batch, "not enough coins.", 0, 130, World.WORLD_WIDTH, Align.center, false);
            }
        }
        
        batch.end();
    }

    @Override
    public void show() {
        // Runs only once assets are loaded; resume calls it too, which resets the carousel to the
        // first costume with the last one on its left.
        if (Assets.loadedAssets) {
            Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
            
            title = Assets.atlas.createSprite("menu/title-costumeshop");
            buttonBuy = Assets.atlas.createSprite("buttons/button-buy");
            buttonUse = Assets.atlas.createSprite("buttons/button-use");
            totalCostumes = Assets.costumes.size;
            prevCostumeIndex = Assets.costumes.size - 1;
            currCostumeIndex = 0;
            nextCostumeIndex = 1;
            
            game.adHandler.showAds(true);
        }
    }
    
    @Override
    public void resume() {
        this.show();
    }
    
    /**
     * Turns gestures into the carousel state that renderScreen reads; every callback returns
     * false, so none reports the event as handled.
     */
    class GestureController implements GestureDetector.GestureListener {
        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            // Touching the screen stops any glide in progress.
            scrollVelocity = 0;
            return false;
        }
        @Override
        public boolean tap(float x, float y, int count, int button) { return false; }
        @Override
        public boolean longPress(float x, float y) { return false; }
        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            // Ignored until the transition's fadeinCompleted is set; dividing the per-second fling
            // speed by 40 gives the per-frame step.
            if (fadeinCompleted) scrollVelocity = velocityX / 40;
            return false;
        }
        @Override
        public boolean panStop(float x, float y, int pointer, int button) { return false; }
        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {
            if (fadeinCompleted) {
                scrollVelocity = 0;
                // Dragging moves the anchor directly by the pan delta scaled by
                // Settings.SCREEN_RATIO; renderScreen's snap and wrap logic then works from the
                // new position.
                currSpritePosition += Settings.SCREEN_RATIO * deltaX;
                Assets.costumes.get(currCostumeIndex).shopSprite.setPosition(currSpritePosition, 0);
            }
            return false;
        }
        @Override
        public boolean zoom(float originalDistance, float currentDistance) { return false; }
        @Override
        public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) { return false; }
        @Override
        public void pinchStop() { }
    }
}
