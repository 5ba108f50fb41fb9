/*
 * Shows a swipeable carousel of baskets, lets the player buy a basket with coins or select one
 * already owned, and returns to the item shop on back. The inner gesture listener writes a shared
 * scroll velocity and centre position. Each render frame decays that velocity, drifts the carousel
 * back to centre, wraps the three visible indices around the basket list and draws the previous,
 * current and next baskets. A touch on the button area acts on the centred basket and saves the
 * static settings after each change of ownership or selection. show must have run after assets
 * load, so the sprites and indices exist before rendering.
 */
package com.quarorel.android.candyfall.screens;

import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.Settings;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.utils.OverlapTester;

public class BasketShopScreen extends TransitionScreen {

    private Sprite title, buttonBuy, buttonUse;
    /**
     * Set once the screen starts leaving, so repeated back touches or key presses start only one
     * transition to the item shop.
     */
    private boolean back = false;

    private Rectangle buyBounds;
    /**
     * Indices into Assets.baskets for the baskets drawn left, centre and right; they stay
     * consecutive modulo totalBaskets, so all three shift together when the carousel wraps.
     */
    private int prevBasketIndex, currBasketIndex, nextBasketIndex, totalBaskets;
    /**
     * Horizontal movement in world units per frame: set by a fling, cleared by a touch or pan, and
     * decayed in renderScreen.
     */
    private float scrollVelocity = 0f;
    /**
     * World x of the centre basket's middle; its neighbours are drawn half a world width to each
     * side, and its resting value is the screen centre.
     */
    private float currSpritePosition;

    private GestureController controller;
    private GestureDetector detector;

    public BasketShopScreen(CandyFallGame game) {
        super(game);

    }

    /**
     * Builds the buy/use button area, 210 by 80 world units centred horizontally at y 100, and
     * routes input through the gesture detector so touches reach the gesture listener.
     */
    @Override
    public void createScreen() {

        // create bounds for menu buttons
        buyBounds = new Rectangle((World.WORLD_WIDTH / 2f) - 105, 100f, 210f, 80f);

        // inputs handling
        controller = new GestureController();
        detector = new GestureDetector(controller);
        Gdx.input.setInputProcessor(detector);

        currSpritePosition = World.WORLD_WIDTH / 2f;
    }

    @Override
    public void renderScreen(float deltaTime) {

        // check for inputs
        if (Gdx.input.justTouched()) {
            // Converts the touch from screen pixels into camera coordinates so it can be tested
            // against world-space bounds.
            guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0f));

            if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
                back = true;
                Assets.playSound(Assets.menuClickSound);
                nextScreen(new ItemShopScreen(game));
            } else if (OverlapTester.pointInRectangle(buyBounds, touchPoint)) {
                // The button does nothing if the centred basket is already selected; otherwise an
                // owned basket is selected, and an unowned one is bought only when affordable.
                if (Settings.selectedBasket != Assets.baskets.get(currBasketIndex).index) {
                    if (Settings.baskets[Assets.baskets.get(currBasketIndex).index]) {
                        Assets.playSound(Assets.menuClickSound);

                        Settings.selectedBasket = Assets.baskets.get(currBasketIndex).index;
                        Settings.saveEncrypt();

                        game.resolver.showToast("Basket changed.", Toast.LENGTH_SHORT);
                    } else {
                        if (Assets.baskets.get(currBasketIndex).price <= Settings.credits) {
                            // A basket with a non-empty appName is bought only if that app's file
                            // exists in external storage; otherwise an alert with the app's
                            // package is shown and no coins are spent.
                            if (Assets.baskets.get(currBasketIndex).appName.length() > 0 && !Gdx.files.external(Assets.baskets.get(currBasketIndex).appFile).exists()) {
                                // the app required by this basket is not installed, offer to open Google Play
                                Assets.playSound(Assets.menuClickSound);
                                sb.setLength(0);
                                game.resolver.showGooglePlayAlertBox(
                                        "Install required",
                                        sb.append("You need to install another game by Examplesoft (").append(Assets.baskets.get(currBasketIndex).appName).append(") to unlock this basket! Do you want to open Google Play?").toString(),
                                        Assets.baskets.get(currBasketIndex).appPackage);
                                game.resolver.vibrate(50);
                            } else {
                                Assets.playSound(Assets.menuClickSound);

                                // Marks the basket owned, deducts its price and selects it before
                                // a single save, so ownership, balance and selection are stored
                                // together.
                                Settings.baskets[Assets.baskets.get(currBasketIndex).index] = true;
                                Settings.credits -= Assets.baskets.get(currBasketIndex).price;
                                Settings.selectedBasket = Assets.baskets.get(currBasketIndex).index;
                                Settings.saveEncrypt();

                                game.resolver.showToast("Basket bought!", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            }
        }
        // Polls the back key each frame; the back flag keeps a held key from creating a new screen
        // on every frame.
        if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
            back = true;
            Assets.playSound(Assets.menuClickSound);
            nextScreen(new ItemShopScreen(game));
        }

        // decrease basket flying velocity
        scrollVelocity *= 0.97f;
        // Velocity drops 3 percent per frame: a fling giving 50 units per frame falls below 5
        // after about 76 frames. Once it is slower than 5 and no drag is active, the carousel
        // moves toward centre at 5 units per frame and snaps exactly to centre when within 5
        // units.
        if (!detector.isPanning() && Math.abs(scrollVelocity) < 5f) {
            if (currSpritePosition > (World.WORLD_WIDTH / 2f) + 5f) scrollVelocity = -5f;
            else if (currSpritePosition < (World.WORLD_WIDTH / 2f) - 5f) scrollVelocity = 5f;
            else {
                currSpritePosition = (World.WORLD_WIDTH / 2f);
                scrollVelocity = 0f;
            }
        }
        currSpritePosition += scrollVelocity;

        // When the centre basket passes x 55 on the left, each index advances by one with
        // wrap-around and the position jumps right by half a world width, so the right neighbour
        // becomes the centre without a visible jump; with four baskets, indices 3, 0, 1 become 0,
        // 1, 2. The mirror case below moves them back by one.
        if (currSpritePosition < 55f) {
            prevBasketIndex++;
            if (prevBasketIndex >= totalBaskets) prevBasketIndex = 0;
            currBasketIndex++;
            if (currBasketIndex >= totalBaskets) currBasketIndex = 0;
            nextBasketIndex++;
            if (nextBasketIndex >= totalBaskets) nextBasketIndex = 0;

            currSpritePosition += World.WORLD_WIDTH / 2f;
        } else if (currSpritePosition > World.WORLD_WIDTH - 60f + 5f) {
            prevBasketIndex--;
            if (prevBasketIndex < 0) prevBasketIndex = totalBaskets - 1;
            currBasketIndex--;
            if (currBasketIndex < 0) currBasketIndex = totalBaskets - 1;
            nextBasketIndex--;
            if (nextBasketIndex < 0) nextBasketIndex = totalBaskets - 1;

            currSpritePosition -= World.WORLD_WIDTH / 2f;
        }

        // render background
        batch.disableBlending();
        // The background is drawn with blending disabled, and blending is turned back on before
        // the curtain and everything after it.
        batch.begin();
        Assets.backgroundMenuRegion.draw(batch);
        batch.enableBlending();

        renderMenuCurtain(back);

        // title
        title.setPosition((World.WORLD_WIDTH / 2f) - 210f, 640f);
        title.draw(batch);

        // coins
        sb.setLength(0);
        Assets.cheri30.draw(batch, sb.append("your coins: ").append(Settings.credits), 0, 645, World.WORLD_WIDTH, Align.center, false);

        // basket title
        sb.setLength(0);
        Assets.vag24.draw(batch, "basket:", 0, 590, World.WORLD_WIDTH, Align.center, false);
        Assets.cheri60.draw(batch, Assets.baskets.get(currBasketIndex).basketName, 0, 595, World.WORLD_WIDTH, Align.center, false);

        Assets.vag24.draw(batch, "<                          >", 0, 270f, World.WORLD_WIDTH, Align.center, false);

        // basket sprite
        Assets.baskets.get(prevBasketIndex).sprite.setBounds(currSpritePosition - (World.WORLD_WIDTH / 2f) - 100, 230, 200, 96);
        // Baskets that are not owned are drawn at 40 percent opacity and owned ones fully opaque,
        // for all three visible slots.
        Assets.baskets.get(prevBasketIndex).sprite.draw(batch, Settings.baskets[Assets.baskets.get(prevBasketIndex).index] ? 1f : 0.4f);
        Assets.baskets.get(currBasketIndex).sprite.setBounds(currSpritePosition - 100, 230, 200, 96);
        Assets.baskets.get(currBasketIndex).sprite.draw(batch, Settings.baskets[Assets.baskets.get(currBasketIndex).index] ? 1f : 0.4f);
        Assets.baskets.get(nextBasketIndex).sprite.setBounds(currSpritePosition + (World.WORLD_WIDTH / 2f) - 100, 230, 200, 96);
        Assets.baskets.get(nextBasketIndex).sprite.draw(batch, Settings.baskets[Assets.baskets.get(nextBasketIndex).index] ? 1f : 0.4f);

        // basket price or use button
        sb.setLength(0);
        // Owned baskets show either the in-use message or the use button; unowned ones show the
        // price and either the buy button or a not-enough-coins message, matching the cases the
        // touch handling acts on.
        if (Settings.baskets[Assets.baskets.get(currBasketIndex).index]) {
            if (Settings.selectedBasket == Assets.baskets.get(currBasketIndex).index)
                Assets.vag24.draw(batch, "you are using this basket.", 0, 130, World.WORLD_WIDTH, Align.center, false);
            else {
                buttonUse.setPosition(buyBounds.x, buyBounds.y);
                buttonUse.draw(batch);
            }
        } else {
            Assets.cheri30.draw(batch, sb.append("price: ").append(Assets.baskets.get(currBasketIndex).price), 0, 495, World.WORLD_WIDTH, Align.center, false);
            if (Assets.baskets.get(currBasketIndex).price <= Settings.credits) {
                // The buy sprite is stretched to the full button bounds, while the use sprite
                // keeps its own size and is only moved to the bounds' corner.
                buttonBuy.setBounds(buyBounds.x, buyBounds.y, buyBounds.width, buyBounds.height);
                buttonBuy.draw(batch);
            } else {
                Assets.vag24.draw(batch, "not enough coins.", 0, 130, World.WORLD_WIDTH, Align.center, false);
            }
        }

        batch.end();
    }

    @Override
    public void show() {
        // Runs only once assets are loaded: it creates the sprites, sets the carousel to show the
        // last, first and second baskets, and turns ads on. Because resume calls this, returning
        // to the app resets the carousel to the first basket.
        if (Assets.loadedAssets) {
            Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
            title = Assets.atlas.createSprite("menu/title-basketshop");
            buttonBuy = Assets.atlas.createSprite("buttons/button-buy");
            buttonUse = Assets.atlas.createSprite("buttons/button-use");

            // start from the first basket
            totalBaskets = Assets.baskets.size;
            prevBasketIndex = Assets.baskets.size - 1;
            currBasketIndex = 0;
            nextBasketIndex = 1;

            game.adHandler.showAds(true);
        }
    }

    @Override
    public void resume() {
        show();
    }

    /**
     * Feeds gestures into the outer screen's scroll state; every callback returns false, so none
     * of them consumes the event.
     */
    class GestureController implements GestureListener {

        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            // A finger going down cancels any remaining fling velocity, so the carousel stops
            // under the touch.
            scrollVelocity = 0.0f;
            return false;
        }

        @Override
        public boolean tap(float x, float y, int count, int button) {
            return false;
        }

        @Override
        public boolean longPress(float x, float y) {
            return false;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            // Fling speed is divided by 40 to get units per frame, so a fling of 2000 gives 50;
            // flings are ignored until the fade-in has completed.
            if (fadeinCompleted) scrollVelocity = velocityX / 40f;
            return false;
        }

        @Override
        public boolean panStop(float x, float y, int pointer, int button) {
            return false;
        }

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {
            if (fadeinCompleted) {
                scrollVelocity = 0.0f;
                // Dragging moves the carousel directly, scaled by SCREEN_RATIO, and zeroes
                // velocity so nothing drifts while the drag lasts; renderScreen's return to centre
                // waits until panning ends.
                currSpritePosition += (deltaX * Settings.SCREEN_RATIO);
                Assets.baskets.get(currBasketIndex).sprite.setPosition(currSpritePosition, 0);
            }
            return false;
        }

        @Override
        public boolean zoom(float originalDistance, float currentDistance) {
            return false;
        }

        @Override
        public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
            return false;
        }

        @Override
        public void pinchStop() {
        }

    }

}
